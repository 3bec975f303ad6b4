/*
 * Lists one warranty entry for each unit sold on a POS bill. onCreate takes the bill number,
 * customer and email from the "assetWarranty" bundle extra and puts them on screen.
 * LoadItemFromPOS then reads the bill number back from that screen field, walks the bill's item
 * rows, looks up each item's service code in the product table and builds the warranty list.
 * WarrantyAdapter renders that list into the ListView. Without the bundle extra the activity
 * closes at once.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class WarrantyActivity extends AppCompatActivity {

    /**
     * Rebuilt from scratch on each LoadItemFromPOS call; the adapter keeps a reference to this
     * same list.
     */
    ArrayList<modelWarranty> mXSactHeadList;

    /**
     * Set to true when the bill has no item rows; in that case no adapter is attached to the list.
     */
    boolean boolGetDataFromCloud = false;

    /**
     * Keys of the "assetWarranty" bundle read in onCreate; the sender must use the same strings.
     */
    final static String BD_NUMBER = "number";
    final static String BD_CUS ="cus";
    final static String BD_EMAIL = "email";
    final static String BD_NAME="name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_warranty);

        if (getIntent().getBundleExtra("assetWarranty") != null) {

            Bundle bDetail = getIntent().getBundleExtra("assetWarranty");
            TextView textPos=(TextView)findViewById(R.id.textPosNum);
            EditText editCus=(EditText)findViewById(R.id.editCustomer);
            EditText editEmail=(EditText)findViewById(R.id.editEmail);
            textPos.setText(bDetail.getString(BD_NUMBER));
            editCus.setText(bDetail.getString(BD_CUS));
            editEmail.setText(bDetail.getString(BD_EMAIL));
            // Must run after textPos is filled, since LoadItemFromPOS reads the bill number from
            // that view rather than from the bundle.
            LoadItemFromPOS();
        } else
            finish();
    }

    public void LoadItemFromPOS(){
        int Number=0;
        String WarrantyNumber="";

        TextView textPos=(TextView)findViewById(R.id.textPosNum);

        String sPosNumber = textPos.getText().toString();

        mXSactHeadList = new ArrayList<modelWarranty>();

        dbPOS _dbPos = new dbPOS(this);

        // A null cursor is treated like an empty bill.
        Cursor c=_dbPos.getPosViewItems(sPosNumber);
        if (c != null) {
            Number = c.getCount();
            c.moveToFirst();
        }else Number=0;

        if (Number == 0) {
            boolGetDataFromCloud = true;
        }else{
            // Counts warranty entries created, that is total units rather than bill lines; it
            // sizes the list below.
            int rowHead = 0;
            if (Number > 0) {
                 rowHead = 0;
                for (int i = 0; i < Number; i++) {
                    String sPosbarcode=c.getString(c.getColumnIndex("s_pos_item_barcode"));
                    String sPosName=c.getString(c.getColumnIndex("s_pos_item_name"));
                    String sPosQty=c.getString(c.getColumnIndex("s_pos_item_qty"));
                    // The quantity is read again as a number so it can drive the per-unit loop.
                    Double dbQty= c.getDouble(c.getColumnIndex("s_pos_item_qty"));

                    dbProduct _dbProduct=new dbProduct(this);
                    Cursor d=_dbProduct.getProduct(sPosbarcode);
                    // A barcode missing from the product table gives no service code.
                    String ServiceCode=d.moveToFirst() ? d.getString(d.getColumnIndex("s_gprod_service_code")) : null;

                    // One warranty entry per unit sold
                    int dblQty=dbQty.intValue();
                    // intValue drops the fraction, so a quantity of 2.7 gives two entries and a
                    // quantity of 0 or below gives none.
                    for(int j=0;j<dblQty;j++){
                        int QNumber=j+1;
                        // Service code, a dash, then the bill number and the unit index with no
                        // separator: service code SV1, bill P100 and quantity 3 give SV1-P1001,
                        // SV1-P1002 and SV1-P1003.
                        WarrantyNumber=ServiceCode+"-"+sPosNumber+Integer.toString(QNumber);
                        modelWarranty _mWar = new modelWarranty( WarrantyNumber,sPosName,sPosbarcode, Integer.toString(QNumber));
                        mXSactHeadList.add(_mWar);
                        rowHead += 1;
                    }

                    // Advances the bill cursor once per bill line, after every unit of that line
                    // has been added.
                    c.moveToNext();
                    _dbProduct.close();
                    d.close();
                }
            }

            WarrantyAdapter aa = new WarrantyAdapter(this, mXSactHeadList);
            ListView lv = (ListView) findViewById(R.id.listViewWarranty);;
            lv.setAdapter(aa);

            // Show at most 5 rows
            if (rowHead > 5)
                rowHead = 5;
            // Height is 110 pixels per entry, so 3 entries give 330, and 8 entries are capped at
            // 5, giving 550.
            lv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 110 * rowHead));
        }
        // Close the cursor object when it is no longer needed.
        if (c != null)
            c.close();
        // The helper is closed whether or not the bill had rows.
        _dbPos.close();
    }

    /**
     * Adapts the warranty list to lv_warranty_list rows showing the warranty code, product code
     * and product name.
     */
    public class WarrantyAdapter extends BaseAdapter {

        List<modelWarranty> warranties;

        Context context;

        public WarrantyAdapter(Context context, List<modelWarranty> warranties)
        {
            super();
            this.context = context;
            this.warranties = warranties;
        }

        @Override
        public int getCount()
        {
            return warranties.size();
        }

        @Override
        public Object getItem(int position)
        {
            return warranties.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The id is the index that indexOf finds for the entry at this position; it equals
            // position unless an earlier entry compares equal to it.
            return warranties.indexOf(getItem(position));
        }

        /**
         * Caches the row's text views so findViewById runs once per inflated row, not on every
         * getView call.
         */
        private class ViewHolder
        {
            TextView tWarrantyCode;
            TextView tProductCode;
            TextView tProductName;
            TextView tProductQty;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated once and reused; the text is filled for the current entry every time.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.lv_warranty_list, null);

                holder = new ViewHolder();
                holder.tWarrantyCode = (TextView) convertView.findViewById(R.id.textCode);
                holder.tProductCode = (TextView) convertView.findViewById(R.id.textName);
                holder.tProductName = (TextView) convertView.findViewById(R.id.textOrg);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            modelWarranty modelWarranty = warranties.get(position);

            holder.tWarrantyCode.setText(modelWarranty.getWanrrantyCode());
            holder.tProductCode.setText(modelWarranty.getProductCode());
            holder.tProductName.setText(modelWarranty.getProductName());

            return convertView;
        }

    }

}
