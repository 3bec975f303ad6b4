/*
 * Screen logic for a sale order. It fills the receiver fields from the stored customer record,
 * opens the delivery-method picker, and confirms a warehouse transfer of the order header. It also
 * rebuilds the activity on every orientation change and supplies an input filter for decimal text.
 * Partner data comes from dbPartner, and the order header from dbSOTemp. A confirmed transfer is
 * written to both dbSO and dbSOTemp.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SaleOrderActivity extends AppCompatActivity {

    /**
     * Request code for the delivery picker; it is never assigned here, so it keeps the int default
     * of 0.
     */
    int SELECT_DELIVERY                 ;
    /**
     * Static context that the transfer dialog's button callbacks use to open the dbSO and dbSOTemp
     * helpers.
     */
    static Context ctx;
    /**
     * Copies name, phone, email and a one-line address from the customer whose code is shown in
     * textCusCode into the four receiver fields. If the cursor is null or has no row, all four
     * fields are set to empty strings.
     */
    public void onClickCopyContact(View v){
        String fullAddress = "";
        String name = "";
        String tel = "";
        String email = "";
        String addressNo = "";
        String floor = "";
        String room = "";
        String building = "";
        String moo = "";
        String soi = "";
        String street = "";
        String subDistrict = "";
        String district = "";
        String province = "";
        String zipcode  = "";
        dbPartner db = new dbPartner(this);
        TextView txtCusCode = (TextView)findViewById(R.id.textCusCode);
        Cursor c = db.getCustomer(txtCusCode.getText().toString().trim(),0);
        if (c != null){
            c.moveToFirst();
            int row = c.getCount();
            if(row > 0) {
                name = c.getString(c.getColumnIndex("s_partner_name"));
                email  = c.getString(c.getColumnIndex("s_partner_email"));
                tel  = c.getString(c.getColumnIndex("s_partner_phone"));
                c.getString(c.getColumnIndex("s_partner_fax"));
                c.getString(c.getColumnIndex("s_partner_branch"));

                addressNo  = c.getString(c.getColumnIndex("s_partner_address_number"));
                floor  = c.getString(c.getColumnIndex("s_partner_floor"));
                room  = c.getString(c.getColumnIndex("s_partner_room"));
                building  = c.getString(c.getColumnIndex("s_partner_building"));
                moo  = c.getString(c.getColumnIndex("s_partner_village_no"));
                soi  = c.getString(c.getColumnIndex("s_partner_lane"));
                street  = c.getString(c.getColumnIndex("s_partner_road"));
                subDistrict  = c.getString(c.getColumnIndex("s_partner_sub_district"));
                district  = c.getString(c.getColumnIndex("s_partner_district"));
                province  = c.getString(c.getColumnIndex("s_partner_province"));
                zipcode  = c.getString(c.getColumnIndex("s_partner_zip_code"));

                // Null columns become empty strings so that the isEmpty checks below can be called
                // on every part.
                if(addressNo == null) addressNo = "";
                if(floor == null) floor = "";
                if(room == null) room = "";
                if(building == null) building = "";
                if(moo == null) moo = "";
                if(soi == null) soi = "";
                if(street == null) street = "";
                if(subDistrict == null) subDistrict = "";
                if(district == null) district = "";
                if(province == null) province = "";
                if(zipcode == null) zipcode = "";

                // Parts are appended in a fixed order, and each non-empty part gets its label. For
                // example, house number "12", road "Main" and zip "10110", with everything else
                // empty, give "เลขที่ 12 ถนน Main 10110". When the house number is empty, the text
                // starts with a space.
                if(!addressNo.isEmpty()){
                    fullAddress = "เลขที่ " + addressNo;
                }
                if(!floor.isEmpty()){
                    fullAddress += " ชั้น " + floor;
                }
                if(!room.isEmpty()){
                    fullAddress += " ห้อง " + room;
                }
                if(!building.isEmpty()){
                    fullAddress += " อาคาร " + building;
                }
                if(!moo.isEmpty()){
                    fullAddress += " หมู่ที่ " + moo;
                }
                if(!soi.isEmpty()){
                    fullAddress += " ซอย " + soi;
                }
                if(!street.isEmpty()){
                    fullAddress += " ถนน " + street;
                }
                if(!subDistrict.isEmpty()){
                    fullAddress += " ตำบล/แขวง " + subDistrict;
                }
                if(!district.isEmpty()){
                    fullAddress += " อำเภอ/เขต " + district;
                }
                if(!province.isEmpty()){
                    fullAddress += " จังหวัด " + province;
                }
                if(!zipcode.isEmpty()){
                    fullAddress += " " + zipcode;
                }
            }
            // The cursor and the helper are closed before the views are filled, so nothing stays
            // open on any path.
            c.close();

        }
        db.close();
        EditText edtReceivedName = (EditText)findViewById(R.id.edtReceivedName);
        EditText edtReceivedEmail = (EditText)findViewById(R.id.edtReceivedEmail);
        EditText edtReceivedTel = (EditText)findViewById(R.id.edtReceivedTel);
        EditText edtReceivedAddress = (EditText)findViewById(R.id.edtReceivedAddress);
        edtReceivedName.setText(name);
        edtReceivedTel.setText(tel);
        edtReceivedEmail.setText(email);
        edtReceivedAddress.setText(fullAddress);
    }


    /**
     * Shows a toast for the new orientation, then rebuilds the activity whether it is landscape or
     * portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "ORIENTATION LANDSCAPE", Toast.LENGTH_SHORT).show();

            // recreate() exists only from Honeycomb on. Older platforms restart the activity by
            // finishing it and launching its own intent again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                recreate();
            else
            {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }

        } else {
            Toast.makeText(this, "ORIENTATION PORTRAIT", Toast.LENGTH_SHORT).show();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                recreate();
            else
            {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        }
    }

    private void setCamera(){
    }


    /**
     * Opens How2DeliveryListActivity for a result. The "select" extra is empty, and CLEAR_TOP
     * drops any activities above an existing instance of that screen.
     */
    public void onClickDelivery(View v){
        Intent i = new Intent(SaleOrderActivity.this, How2DeliveryListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("select","");
        startActivityForResult(i, SELECT_DELIVERY);
    }


    /**
     * Acts only in view-only mode and only when the "transferred" radio button is the view that
     * was clicked.
     */
    public void onClickTransfer(View v){
        if(_Global.boolPageViewOnly){
            if (v.getId() == R.id.rdTransfered){
                String status = "";
                String sGID = "";
                dbSOTemp db = new dbSOTemp(this);
                Cursor c = db.getPOSHead();
                if (c != null){
                    int row = c.getCount();
                    c.moveToFirst();
                    if(row > 0) {
                        status = c.getString(c.getColumnIndex("s_so_head_warehouse_branch_status"));
                        // A missing status counts as "Wait". The status stays "" when the cursor
                        // is null or empty, and then no dialog appears.
                        if(status == null) status = "Wait";
                        sGID =  c.getString(c.getColumnIndex("s_gid"));
                    }
                    c.close();
                }
                db.close();
                // The confirmation is offered only while the status is "Wait", compared without
                // regard to case. Orders that are already transferred are left alone.
                if(status.equalsIgnoreCase("Wait")) {
                    alertConfirmTransfer(sGID);
                }
            }
        }
    }

    /**
     * Asks the user to confirm the transfer of the order with this s_gid. Yes records the
     * transfer, and No puts the radio buttons back.
     */
    private void alertConfirmTransfer(final String sGID){
        final RadioButton rdTransfered = (RadioButton)findViewById(R.id.rdTransfered);
        final RadioButton rdWaitTransfer = (RadioButton)findViewById(R.id.rdWaitTransfer);

        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog
                (SaleOrderActivity.this, "ALERT_DOC_START_DATE", dialogView);
        dialog.setsDetail1("ยืนยันการโอนสินค้า");
        dialog.setsHeader("โอนสินค้า");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Both stores are updated. UpdateTransfer marks the saved order, and the temp
                // header's branch status is set to "Transfer", so a later click no longer sees
                // "Wait".
                dbSO dbHead = new dbSO(ctx);
                dbHead.UpdateTransfer(sGID);
                dbHead.close();

                dbSOTemp dbTemp = new dbSOTemp(ctx);
                ContentValues values = new ContentValues();
                values.put("s_so_head_warehouse_branch_status","Transfer");
                dbTemp.getUpdateTempByGID(sGID,values);
                dbTemp.close();

                dialogInterface.cancel();
            }
        });

        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Declining undoes the click, so the radio group shows "waiting for transfer"
                // again.
                rdTransfered.setChecked(false);
                rdWaitTransfer.setChecked(true);
                dialogInterface.cancel();
            }
        });

        dialog.show();
    }

    public void ClickCustomerDetail(View v){
    }

    /**
     * InputFilter that accepts or rejects a keystroke by testing the field's current text against
     * a pattern.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        /**
         * For digitsBeforeZero 5 and digitsAfterZero 2, the pattern is
         * "[0-9]{0,4}+((\.[0-9]{0,1})?)||(\.)?". It has three alternatives: up to four digits with
         * an optional dot and one digit, an empty string, or a lone dot.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero-1) + "}+((\\.[0-9]{0," + (digitsAfterZero-1) + "})?)||(\\" +
                    ".)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The match runs on dest, which is the text before this edit, not on the result of the
            // edit.
            Matcher matcher = mPattern.matcher(dest);
            // Under the InputFilter contract, returning "" discards the incoming characters, and
            // returning null keeps them unchanged.
            if(!matcher.matches()) return "";
            return null;
        }
    }
  }
