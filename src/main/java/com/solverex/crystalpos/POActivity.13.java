/*
 * Purchase-order entry screen that keeps running totals in fields and recalculates VAT, discount
 * and amount due whenever the discount or VAT mode changes. onPause writes the unsaved header
 * (reference, discount, delivery, receiver, warehouse) back through dbPO. The discount number and
 * percent fields drive each other through two text watchers that share the isEditDiscount guard.
 * Both watchers lead into reCalculate, which pushes results to the summary TextViews.
 * setSpinnerWHAndAutoComplete must run before onPause, because it fills the warehouse arrays that
 * onPause indexes with iSpWH. Most editing handlers return early when _Global.boolPageViewOnly is
 * set.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class POActivity extends AppCompatActivity {
    /**
     * Static, so another screen can reach it: once onClickInvList installs it, any message it
     * receives reloads the item list and header here.
     */
    public static Handler mHandlerInvList;

    /**
     * Request code handed to the barcode scanner; scanWallet overwrites it with 20 before
     * scanning, so its value reflects the last scan started.
     */
    static int iSCAN=2;
    String strToday;
    /**
     * dVATRate starts at 7 and keeps that value until onClickSetVat loads the company rate or sets
     * it to 0 for the no-VAT mode.
     */
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7, dVATAmt = 0, dReceivedAmt = 0, dChangeAmt = 0;
    double dTempAmt=0;
    /**
     * boolInclude true means prices already contain VAT; isSave true stops onPause from writing
     * the draft header.
     */
    boolean  boolInclude=true,isSave=false;
    double dDiscountNumber=0,dDiscountPercent=0,dTotalNet=0;
    String s="";
    /**
     * Re-entrancy guard shared by both discount watchers, so text one watcher writes into the
     * other field is not parsed back again.
     */
    boolean isEditDiscount=false;
    /**
     * Index into the parallel sApWhCode and sApWhName arrays, kept in step with the warehouse
     * spinner.
     */
    int iSpWH;

    @Override
    public void onPause() {
        super.onPause();
        dbPO dbTemp = new dbPO(this);
        // The draft header is persisted only while the order is unsaved and the page is editable;
        // otherwise nothing is written.
        if(!isSave) {
            if(!_Global.boolPageViewOnly) {
                ContentValues value2 = new ContentValues();
                value2.put("s_po_head_pr_ref_number", ((EditText) findViewById(R.id.editInv)).getText().toString().trim());
                // gidReferenceNew is empty unless the reference text still equals the one picked
                // from the list, as kept by setPORef.
                value2.put("s_po_head_pr_ref_gid", gidReferenceNew);

                value2.put("s_po_head_discount_percent", String.format("%.2f", dDiscountPercent));
                value2.put("s_po_head_discount_number", String.format("%.2f", dDiscountNumber));

                EditText eName = ((EditText) findViewById(R.id.edtDeliveryName));
                EditText ePrice = ((EditText) findViewById(R.id.edtDeliveryPrice));
                EditText eTrackingNo = ((EditText) findViewById(R.id.edtDeliveryTrackno));
                TextView eDate = ((TextView) findViewById(R.id.txtDeliveryDate));

                CheckBox ckIsVat = ((CheckBox) findViewById(R.id.ckDeliveryVat));

                EditText eRcName = ((EditText) findViewById(R.id.edtReceivedName));
                EditText eRcEmail = ((EditText) findViewById(R.id.edtReceivedEmail));
                EditText eRcPhone = ((EditText) findViewById(R.id.edtReceivedTel));
                EditText eRcAdress = ((EditText) findViewById(R.id.edtReceivedAddress));

                RadioButton rdReceived = ((RadioButton) findViewById(R.id.rdTransfered));
                RadioButton rdWaitTranfer = ((RadioButton) findViewById(R.id.rdWaitTransfer));
                Spinner spWarehouse = ((Spinner) findViewById(R.id.spWh));

                // Converts the shown delivery date into the database format before storing it.
                String eDateDb = _Global.toDbDateFormat(eDate.getText().toString().trim(), null, null);
                String sIsVat = "0";
                if (ckIsVat.isChecked()) {
                    sIsVat = "1";
                }

                value2.put("s_po_head_delivery_date", eDateDb);
                value2.put("s_po_head_delivery_name", eName.getText().toString().trim());
                // Thousands separators are stripped so the stored delivery price is a plain
                // number.
                value2.put("s_po_head_delivery_price", ePrice.getText().toString().trim().replaceAll(",", ""));
                value2.put("s_po_head_delivery_is_vat", sIsVat);
                value2.put("s_po_head_delivery_tracking_no", eTrackingNo.getText().toString().trim());

                value2.put("s_po_head_received_name", eRcName.getText().toString().trim());
                value2.put("s_po_head_received_email", eRcEmail.getText().toString().trim());
                value2.put("s_po_head_received_phone", eRcPhone.getText().toString().trim());
                value2.put("s_po_head_received_adddress", eRcAdress.getText().toString().trim());

                // Only the transferred radio button changes the status; any other state stores
                // "wait".
                String sWarehouseStatus = "wait";
                if (rdReceived.isChecked()) {
                    sWarehouseStatus = "Transfer";
                }

                value2.put("s_po_head_warehouse_branch_status", sWarehouseStatus);
                // Code and name are taken at the same index, so the two arrays must have equal
                // length, and iSpWH must be within it.
                value2.put("s_po_head_warehouse_branch_code", sApWhCode[iSpWH]);
                value2.put("s_po_head_warehouse_branch_name", sApWhName[iSpWH]);

                dbTemp.updatePosImage(value2);
            }
        }

    }

    /**
     * Wires the two discount fields so that typing an amount recomputes the percent and typing a
     * percent recomputes the amount.
     */
    private void setEditDiscount(){
        EditText edtNumber=((EditText) findViewById(R.id.edtNumber));
        EditText edtPercent=((EditText) findViewById(R.id.edtPercent));

        // Limits entry through DecimalDigitsInputFilter, with (6,2) for the amount and (2,2) for
        // the percent.
        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6,2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2,2) });

        TextWatcher dicNum= new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do nothing
            }
            @Override
            public void afterTextChanged(Editable text) {
                // Skips the update when the other watcher is already writing, which stops the two
                // fields from ping-ponging updates.
                if(!isEditDiscount) {
                    isEditDiscount = true;
                    // Detaches itself while the fields are rewritten, then reattaches at the end,
                    // so its own changes do not fire it again.
                    edtNumber.removeTextChangedListener(this);
                    dDiscountPercent = 0;
                    // Commas are removed before parsing; empty or unparsable text raises
                    // ParseException and the discount falls back to 0.
                    String sStr = text.toString().replaceAll(",", "");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sStr);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }
                    // Totals are refreshed first, and then the percent is derived from dTotalNet,
                    // e.g. a discount of 100 on a net of 1000 gives 10.00.
                    reCalculate();
                    if (dTotalNet > 0){
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    }else{
                        dDiscountPercent=0;
                    }
                    edtPercent.setText(String.format("%.2f",dDiscountPercent));
                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing

            }
        };

        TextWatcher dicPercent=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do nothing
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Unlike the amount watcher, this one ignores edits entirely in view-only mode.
                if(_Global.boolPageViewOnly)return;

                if (!isEditDiscount) {
                    isEditDiscount=true;
                    edtPercent.removeTextChangedListener(this);
                    dDiscountNumber = 0;
                    String sStr = text.toString().replaceAll(",", "");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sStr);
                        dDiscountPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }

                    EditText numberDiscount = ((EditText) POActivity.this.findViewById(R.id.edtNumber));
                    // The amount is rounded to two decimals via format and parse, e.g. 10% of 1000
                    // gives "100.00", so dDiscountNumber is 100.0.
                    String sValue = String.format("%.2f", ((dDiscountPercent * dTotalNet) / 100));
                    dDiscountNumber = Double.valueOf(sValue);
                    String dvalue = CsgProviderHelper.Format(1,(dDiscountNumber));
                    // This setText fires the amount watcher, but isEditDiscount is still true, so
                    // it returns at once.
                    numberDiscount.setText(dvalue);
                    reCalculate();
                    edtPercent.addTextChangedListener(this);
                    isEditDiscount=false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Do nothing

            }
        };

        edtNumber.addTextChangedListener(dicNum);
        edtPercent.addTextChangedListener(dicPercent);

    }


    /**
     * Derives VAT, net-of-VAT and payable amounts from dTotalNet minus the discount and shows
     * them; it does nothing in view-only mode.
     */
    public void reCalculate(){
        if(_Global.boolPageViewOnly)return;

        double dDeductAmt=dTotalNet - dDiscountNumber;
        dTotalPaidAmt=dDeductAmt;

        if(boolInclude){
            // VAT is included in the amount: extract it from the gross total
            dVATAmt = (dDeductAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
            dTotalEarnedAmt = dDeductAmt - dVATAmt;
            dTempAmt = dDeductAmt - dVATAmt;
        } else {
            // Exclusive example: net 1000 at 7% adds 70 VAT on top, so 1000 is earned and 1070 is
            // paid.
            dVATAmt = dDeductAmt * dVATRate / 100;
            dTotalEarnedAmt = dDeductAmt;
            dTotalPaidAmt = dDeductAmt + dVATAmt;
        }
        // Change is negative while the received amount is below the payable total.
        dChangeAmt = dReceivedAmt - dTotalPaidAmt;
        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        TextView totalAmt2 = (TextView) findViewById(R.id.textNetAmt);

        totalAmt2.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        showBigChange();
        showButtonOK(false);
    }
    /**
     * Starts the wallet scan only when the wallet box is checked, at least one item exists, the
     * total is positive and the user or organisation is on a fixed list; each other case ends in a
     * toast.
     */
    public void onClickWallet(View v) {
        CheckBox radioWallet=(CheckBox) findViewById(R.id.radioWallet);
        if(radioWallet.isChecked()) {
            dbPO sales = new dbPO(this);
            int iRec = 0;

            Cursor res = sales.getPOSItems();
            if (res != null) {
                iRec = res.getCount();
                res.moveToFirst();
            }
            if(iRec>0){
                if(dTotalPaidAmt<=0){
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return;
                }

                // Wallet payment is enabled only for a hard-coded set of user emails and
                // organisation codes.
                if(_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") ||
                        _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example")||
                        _Global.getOrgCode().equalsIgnoreCase("@demo")||
                        _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
                    scanWallet();
                }else{
                    Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                }

            }else{
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }
    }

    private void scanWallet() {
        // 20 is the request code the scan result returns with.
        iSCAN = 20;
        BarcodeLibZxing.onScan(POActivity.this, iSCAN,false);
    }

    public void onClickInvList(View v) {
        Intent myActivity = new Intent(POActivity.this,PRListActivity.class);
        myActivity.putExtra("po_head", "");
        startActivity(myActivity);
        // The handler is created after the list screen starts; each message it gets reloads items
        // and header.
        mHandlerInvList=new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                RefreshAllItems();
                RefreshHeader();
            }
        };
    }

    /**
     * Keeps gidReferenceNew linked to the picked reference only while the text still matches it,
     * case-insensitively; any other edit clears the link.
     */
    private void setPORef(){
        EditText eInv=((EditText) findViewById(R.id.editInv));
        eInv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do nothing
            }
            @Override
            public void afterTextChanged(Editable text) {
                String sText=text.toString();
                if(sText.equalsIgnoreCase(sInvSelect)){
                    gidReferenceNew=gidReferenceOld;
                }else{
                    gidReferenceNew="";
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing

            }
        });
    }

    /**
     * gidReferenceOld and sInvSelect hold the gid and text of the reference last picked;
     * gidReferenceNew is what onPause stores.
     */
    String gidReferenceOld="";
    String gidReferenceNew="";
    String sInvSelect="";

    public void onClickAccList(View v) {
        Intent myActivity = new Intent(POActivity.this, BankMetroPOS.class);
        myActivity.putExtra("Select", "");
        myActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 51 identifies the account picker's result.
        startActivityForResult(myActivity, 51);
    }



    /**
     * Both orientations rebuild the activity so the matching layout loads; recreate passes through
     * onPause, so the unsaved header is written first.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            Toast.makeText(this, "ORIENTATION LANDSCAPE", Toast.LENGTH_SHORT).show();
            // code for landscape mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                recreate();
            } else {
                // Before Honeycomb, the same intent is restarted after finish, since recreate is
                // unavailable there.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }

        }
        else
        {
            Toast.makeText(this, "ORIENTATION PORTRAIT", Toast.LENGTH_SHORT).show();
            // code for portrait mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                recreate();
            } else {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }

        }
    }


    public void onClickNumber(View view) {
        if(_Global.boolPageViewOnly)return;
        Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();


    }

    String[] sApWhCode;
    String[] sApWhName;
    /**
     * Fills the warehouse spinner and sets today as the delivery date. In view-only mode, the only
     * entry is the stored warehouse name. Otherwise, index 0 is a placeholder with an empty code,
     * followed by one row per warehouse record.
     */
    private void setSpinnerWHAndAutoComplete(String sWarehouse){
        TextView eDate= ((TextView)findViewById(R.id.txtDeliveryDate));
        eDate.setText(strToday);


        if(_Global.boolPageViewOnly){
            sApWhCode=new String[]{""};
            sApWhName= new String[]{sWarehouse};
        }else {

            sApWhCode = new String[]{""};
            sApWhName = new String[]{"-------ไม่ระบุ--------"};
            dbWarehouse dbTemp = new dbWarehouse(this);


            Cursor resW = dbTemp.getAllData();
            if (resW != null) {
                int iC = resW.getCount();
                if (iC > 0) {
                    // The arrays are one longer than the row count, so database row i lands at
                    // index i+1 behind the placeholder.
                    sApWhCode = new String[iC + 1];
                    sApWhName = new String[iC + 1];

                    sApWhCode[0] = "";
                    sApWhName[0] = "-------ไม่ระบุ--------";

                    int iPos = 1;
                    resW.moveToFirst();
                    for (int i = 0; i < iC; i++) {
                        String warehouse_branch_code = resW.getString(resW.getColumnIndex("s_warehouse_branch_code"));
                        String warehouse_branch_name = resW.getString(resW.getColumnIndex("s_warehouse_branch_name"));

                        sApWhCode[iPos] = warehouse_branch_code;
                        sApWhName[iPos] = warehouse_branch_name;
                        iPos += 1;
                        resW.moveToNext();
                    }
                }
                resW.close();
            }
        }


        Spinner spWh = ((Spinner)findViewById(R.id.spWh));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sApWhName);
        spWh.setAdapter(adapter);
        // Reads the adapter's default selection, which stays in effect when no name matches below.
        iSpWH=spWh.getSelectedItemPosition();

        if(sWarehouse!=null) {
            if (!sWarehouse.isEmpty()) {
                for (int i = 0; i < sApWhName.length; i++) {
                    // Matching is by name, case-insensitively, and the first hit wins, so
                    // duplicate names always pick the lower index.
                    if (sApWhName[i].equalsIgnoreCase(sWarehouse)) {
                        spWh.setSelection(i);
                        iSpWH=i;
                        break;
                    }
                }
            }
        }


        spWh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int ii=iSpWH;
                // Only the index is kept; onPause reads the code and name through it.
                iSpWH=position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }




    /**
     * Copies the customer's name, email, phone and assembled address into the receiver fields;
     * when no customer row exists, all four fields are cleared to empty strings.
     */
    public void onClickCopyContact(View view) {
        String customer_name="";
        String customer_email="";
        String customer_phone="";
        String customer_address="";

        String customer_code = ((TextView) findViewById(R.id.textCusCode)).getText().toString().trim();
        dbPartner cusDB=new dbPartner(this);
        Cursor dataRow = cusDB.getCustomer(customer_code, 0);

        if(dataRow!=null) {
            dataRow.moveToFirst();
            if (dataRow.getCount() > 0) {
                customer_name = dataRow.getString(dataRow.getColumnIndex("s_partner_name"));
                customer_email = dataRow.getString(dataRow.getColumnIndex("s_partner_email"));
                customer_phone = dataRow.getString(dataRow.getColumnIndex("s_partner_phone"));

                // Fax and branch are read but their values are discarded.
                dataRow.getString(dataRow.getColumnIndex("s_partner_fax"));

                dataRow.getString(dataRow.getColumnIndex("s_partner_branch"));
                String customer_address_number = dataRow.getString(dataRow.getColumnIndex("s_partner_address_number"));
                String customer_floor = dataRow.getString(dataRow.getColumnIndex("s_partner_floor"));
                String customer_room = dataRow.getString(dataRow.getColumnIndex("s_partner_room"));
                String customer_building = dataRow.getString(dataRow.getColumnIndex("s_partner_building"));
                String customer_village_no = dataRow.getString(dataRow.getColumnIndex("s_partner_village_no"));
                String customer_lane = dataRow.getString(dataRow.getColumnIndex("s_partner_lane"));
                String customer_road = dataRow.getString(dataRow.getColumnIndex("s_partner_road"));
                String customer_sub_district = dataRow.getString(dataRow.getColumnIndex("s_partner_sub_district"));
                String customer_district = dataRow.getString(dataRow.getColumnIndex("s_partner_district"));
                String customer_province = dataRow.getString(dataRow.getColumnIndex("s_partner_province"));
                String customer_zipcode = dataRow.getString(dataRow.getColumnIndex("s_partner_zip_code"));

                // Null columns become empty strings, so the isEmpty checks below can run on every
                // part.
                if (customer_address_number == null) customer_address_number = "";
                if (customer_floor == null) customer_floor = "";
                if (customer_room == null) customer_room = "";
                if (customer_building == null) customer_building = "";
                if (customer_village_no == null) customer_village_no = "";
                if (customer_lane == null) customer_lane = "";
                if (customer_road == null) customer_road = "";
                if (customer_sub_district == null) customer_sub_district = "";
                if (customer_district == null) customer_district = "";
                if (customer_province == null) customer_province = "";
                if (customer_zipcode == null) customer_zipcode = "";

                // Parts are appended in a fixed order, each with its own label and only when
                // non-empty; the zip code is appended with no label.
                if (!customer_address_number.isEmpty()) {
                    customer_address = "เลขที่ " + customer_address_number;
                }
                if (!customer_floor.isEmpty()) {
                    customer_address += " ชั้น " + customer_floor;
                }
                if (!customer_room.isEmpty()) {
                    customer_address += " ห้อง " + customer_room;
                }
                if (!customer_building.isEmpty()) {
                    customer_address += " อาคาร " + customer_building;
                }
                if (!customer_village_no.isEmpty()) {
                    customer_address += " หมู่ที่ " + customer_village_no;
                }
                if (!customer_lane.isEmpty()) {
                    customer_address += " ซอย " + customer_lane;
                }
                if (!customer_road.isEmpty()) {
                    customer_address += " ถนน " + customer_road;
                }
                if (!customer_sub_district.isEmpty()) {
                    customer_address += " ตำบล/แขวง " + customer_sub_district;
                }
                if (!customer_district.isEmpty()) {
                    customer_address += " อำเภอ/เขต " + customer_district;
                }
                if (!customer_province.isEmpty()) {
                    customer_address += " จังหวัด " + customer_province;
                }
                if (!customer_zipcode.isEmpty()) {
                    customer_address += " " + customer_zipcode;
                }
            }
            dataRow.close();
        }
        cusDB.close();

        TextView eRcName = ((EditText) findViewById(R.id.edtReceivedName));
        TextView eRcEmail = ((EditText) findViewById(R.id.edtReceivedEmail));
        TextView eRcPhone = ((EditText) findViewById(R.id.edtReceivedTel));
        TextView eRcAdress = ((EditText) findViewById(R.id.edtReceivedAddress));

        eRcName.setText(customer_name);
        eRcPhone.setText(customer_phone);
        eRcEmail.setText(customer_email);
        eRcAdress.setText(customer_address);

    }

    /**
     * Never assigned here, so the delivery picker's request code is the int default of 0.
     */
    int SELECT_DELIVERY;

    /**
     * Input filter that accepts or rejects each edit by matching a pattern built from the two
     * digit counts.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;
        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            // Each quantifier bound is one less than its argument, so (6,2) yields {0,5} integer
            // digits and {0,1} decimal digits.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero-1) + "}+((\\.[0-9]{0," + (digitsAfterZero-1) + "})?)||(\\.)?");
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Matching runs on dest, the field's current content; returning "" drops the incoming
            // text, while null keeps it as typed.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }
    public void onClickDelivery(View v){
        Intent myActivity = new Intent(POActivity.this,How2DeliveryListActivity.class);
        myActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myActivity.putExtra("select", "");
        startActivityForResult(myActivity, SELECT_DELIVERY);


    }

    boolean boolInVat=false;

    /**
     * Switches between VAT-included, VAT-excluded and no-VAT modes and stores the choice in
     * dbOptionCookie. Choosing no VAT leaves po_vat_is_out as it was.
     */
    public void onClickSetVat(View view) {
        if(_Global.boolPageViewOnly)return;
        dbOptionCookie dbOt=new dbOptionCookie(this);

        int id = view.getId();
        if (id == R.id.rdVatIN) {
            dbOt.setString("po_vat_is_out", "0");
            dbOt.setString("po_in_vat","1");
            boolInclude=true;
            boolInVat=true;
        } else if (id == R.id.rdVatOut) {
            dbOt.setString("po_vat_is_out", "1");
            dbOt.setString("po_in_vat","1");
            boolInclude=false;
            boolInVat=true;
        } else if (id == R.id.rdOutVat) {
            dbOt.setString("po_in_vat","0");
            boolInclude=false;
            boolInVat=false;
        }

        if (!boolInVat){
            // With no VAT, the rate is set to 0 and the VAT rows are hidden, so the later
            // recalculation yields zero VAT.
            dVATRate = 0;
            TableRow rwVatTable=(TableRow)findViewById(R.id.rwVatTable);
            TableRow rwVatRate=(TableRow)findViewById(R.id.rwVatRate);
            rwVatTable.setVisibility(View.GONE);
            rwVatRate.setVisibility(View.GONE);

        }else {
            dbCompany dbTemp = new dbCompany(this);
            ContentValues vCompany = dbTemp.getVatByCompany2();
            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);

            // The rate is reloaded from the company record each time a VAT mode is chosen,
            // replacing the default of 7.
            dVATRate = vCompany.getAsDouble("s_company_vat_rate");
            String s = String.format("VAT %.0f",dVATRate) + "%";
            textVATRate.setText(s);

            TableRow rwVatTable=(TableRow)findViewById(R.id.rwVatTable);
            TableRow rwVatRate=(TableRow)findViewById(R.id.rwVatRate);
            rwVatTable.setVisibility(View.VISIBLE);
            rwVatRate.setVisibility(View.VISIBLE);
        }

        // Item totals are rebuilt under the new mode and rate.
        RefreshAllItems();

        dbOt.close();
    }
}
