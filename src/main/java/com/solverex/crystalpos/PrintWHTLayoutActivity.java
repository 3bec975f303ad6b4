/*
 * Lays out a printable document from the temporary print tables and saves a JPEG snapshot of it.
 * onCreate reads the intent extras, then loadDataFromTemp inflates pages into llMainAll, each
 * filled from the dbGenPrint header, the partner row, GenHeaderFromCompany and
 * SignFromUserProfile. After a 500 ms delay the whole container is turned into a bitmap,
 * compressed to JPEG and passed to RequestDocumentCloudPrint.savepdf3. The save status and result
 * then choose between finishing at once and showing a dialog that finishes on Close. The ctx field
 * and the intent-backed fields must be set before loadDataFromTemp runs, since the page builders
 * read them.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class PrintWHTLayoutActivity extends AppCompatActivity {
    /**
     * Blocks the screen from the time the pages are built until the snapshot has been saved; it is
     * dismissed in the delayed task before any result dialog opens.
     */
    ProgressDialog mProgressDialog;
    /**
     * Only checked for null: a missing s_gid extra ends the activity after the pages are built,
     * without saving.
     */
    String sGID;
    /**
     * Set in onCreate before loadDataFromTemp, because the partner lookup and the delayed task
     * both use it.
     */
    Context ctx;
    /**
     * Base name given to savepdf3 and shown in the result dialogs as the pdf directory plus
     * name.jpg.
     */
    String sFileName;
    String sDocNo;
    /**
     * Printed into the txtHead7 field of every page.
     */
    String sWhtNo;
    String sDocType;
    boolean isPerson;
    boolean isNotComplete;

    /**
     * Defaults only; onCreate replaces the intent-backed fields, and getStringExtra gives null for
     * any extra that is absent.
     */
    public PrintWHTLayoutActivity() {
        sGID = "";
        sFileName = "";
        sDocNo = "";
        sWhtNo = "";
        sDocType= "jpg";
        isPerson = true;
        isNotComplete = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.print_standard_layout);

        ctx=this;

        setTitle("JPEG");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Final so the delayed Runnable can snapshot the same container that loadDataFromTemp
        // fills.
        final LinearLayout reportLoadLayout =(LinearLayout)findViewById(R.id.llMainAll);

           sGID = getIntent().getStringExtra("s_gid");
           sFileName =getIntent().getStringExtra("s_file_display_name");
           sDocNo =getIntent().getStringExtra("doccode");
           sDocType ="jpg";
           sWhtNo =getIntent().getStringExtra("s_wht_head_inumber");
           // Pages are inflated here, before the sGID check, so they are in the layout by the time
           // the delayed snapshot runs; with a null sGID they are built and then dropped by
           // finish().
           loadDataFromTemp();
        if(sGID != null){
            // Not cancelable, so the user cannot leave the wait while the snapshot and save are
            // still pending.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("กำลังสร้างเอกสาร");
            mProgressDialog.setMessage("กรุณารอสักครู่...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            // Delay so the inflated pages are laid out before the snapshot
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    // The bitmap is taken from the whole llMainAll container, so every inflated
                    // page ends up in one image.
                    Bitmap widgetBitmap =AppHelper.saveBitMap2(ctx,reportLoadLayout);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Quality 100 gives the least lossy JPEG; the bytes stay in memory and are
                    // handed to savepdf3 rather than written here.
                    widgetBitmap.compress(Bitmap.CompressFormat.JPEG,100,bos);
                    byte[] bArray = bos.toByteArray();
                    RequestDocumentCloudPrint reqObj = new RequestDocumentCloudPrint();
                    // isSave and the status read just after are the only results used: the status
                    // picks the branch, and isSave picks the message or whether to finish at once.
                    boolean isSave = reqObj.savepdf3(ctx,bArray,sFileName);

                    // Dismissed first so the result dialog is not shown behind it.
                    mProgressDialog.dismiss();

                            // Built only for the dialog text; for example a file name WHT01 shows
                            // as the external storage path followed by /CSG_DATA/pdf/WHT01.jpg.
                            // Nothing here reads that path back.
                            String pdfDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/CSG_DATA/pdf";
                            String Filename = pdfDir+"/"+sFileName+".jpg";

                            // Statuses 0 and 2 behave the same: a successful save finishes the
                            // activity without a dialog, and a failed one shows the path and
                            // finishes on Close.
                            if(reqObj.getiStatus() == 0){

                                if(isSave){
                                    finish();
                                }else{
                                    AlertDialog.Builder a_builder = new AlertDialog.Builder(ctx);
                                    a_builder.setTitle("File doesn't exist")
                                            .setMessage("Filename = "+Filename)
                                            .setPositiveButton("Close",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,int which) {
                                                            dialog.dismiss();
                                                            finish();
                                                        }
                                                    });
                                    AlertDialog alert = a_builder.create();
                                    alert.show();


                                }

                            }else if(reqObj.getiStatus() == 1){

                                // Status 1 always shows a dialog, whether the save worked or not,
                                // and the activity only ends from its Close button.
                                AlertDialog.Builder a_builder = new AlertDialog.Builder(ctx);
                                a_builder.setTitle("Save File")
                                        .setPositiveButton("Close",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                // A success shows the saved path and a failure a short notice;
                                // both share the same Close handler.
                                if(isSave){
                                    a_builder.setMessage("Path "+Filename);
                                }else{
                                    a_builder.setMessage("Save not complete");
                                }
                                AlertDialog alert = a_builder.create();
                                alert.show();

                            }else if(reqObj.getiStatus() == 2){

                                if(isSave){
                                    finish();
                                }else{
                                    AlertDialog.Builder a_builder = new AlertDialog.Builder(ctx);
                                    a_builder.setTitle("File doesn't exist")
                                            .setMessage("Filename = "+Filename)
                                            .setPositiveButton("Close",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,int which) {
                                                            dialog.dismiss();
                                                            finish();
                                                        }
                                                    });
                                    AlertDialog alert = a_builder.create();
                                    alert.show();


                                }

                            }else{
                                // Any other status ends the activity without telling the user
                                // whether the save worked.
                                finish();
                            }


                        }

            }, 500);

        }else{
            finish();
        }

    }

    /**
     * Fills the company block of one page from the first dbCompany row: name, the assembled
     * address and tax id. It runs once per page, so each call opens and closes its own helper and
     * cursor; with no row the fields keep their layout text.
     */
    private void GenHeaderFromCompany(View v){


        dbCompany db = new dbCompany(this);
        Cursor cursor = db.getCompany();
        if(cursor!=null){
            if(cursor.getCount()>0) {
                cursor.moveToFirst();

                String ca_num=cursor.getString(cursor.getColumnIndex("s_company_address_number"));
                String floor=cursor.getString(cursor.getColumnIndex("s_company_floor"));
                String room=cursor.getString(cursor.getColumnIndex("s_company_room"));
                String oa=cursor.getString(cursor.getColumnIndex("s_company_building"));
                String moo=cursor.getString(cursor.getColumnIndex("s_company_village_no"));
                String lane=cursor.getString(cursor.getColumnIndex("s_company_lane"));
                String road=cursor.getString(cursor.getColumnIndex("s_company_road"));
                String tumbol=cursor.getString(cursor.getColumnIndex("s_company_sub_district"));
                String amp=cursor.getString(cursor.getColumnIndex("s_company_district"));
                String ty=cursor.getString(cursor.getColumnIndex("s_company_province"));
                String zip=cursor.getString(cursor.getColumnIndex("s_company_zip_code"));
                cursor.getString(cursor.getColumnIndex("s_company_branch"));

                // Each non-empty part is added with a leading space and its Thai label, so the
                // result starts with a space, e.g. " 12 ถนน Main 10110". A null column is
                // skipped, like the partner address below, which maps null to "".
                String s_address="";
                if(ca_num!=null && !ca_num.isEmpty()){
                    s_address+=" "+ca_num;
                }

                if(floor!=null && !floor.isEmpty()){
                    s_address+=" ชั้น "+floor;
                }

                if(room!=null && !room.isEmpty()){
                    s_address+=" ห้อง "+room;
                }

                if(oa!=null && !oa.isEmpty()){
                    s_address+=" อาคาร "+oa;
                }

                if(moo!=null && !moo.isEmpty()){
                    s_address+=" หมู่ที่ "+moo;
                }

                if(lane!=null && !lane.isEmpty()){
                    s_address+=" ซอย "+lane;
                }
                if(road!=null && !road.isEmpty()){
                    s_address+=" ถนน "+road;
                }

                if(tumbol!=null && !tumbol.isEmpty()){
                    s_address+=" ตำบล/แขวง "+tumbol;
                }
                if(amp!=null && !amp.isEmpty()){
                    s_address+=" อำเภอ/เขต "+amp;
                }
                if(ty!=null && !ty.isEmpty()){
                    s_address+=" จังหวัด "+ty;
                }
                if(zip!=null && !zip.isEmpty()){
                    s_address+=" "+zip;
                }
                String s_company_name = cursor.getString(cursor.getColumnIndex("s_company_name"));
                String txt = "";
                TextView txtHead = (TextView) v.findViewById(R.id.txtHeadComName);
                TextView txtHead2 = (TextView) v.findViewById(R.id.txtAddress);
                txtHead.setText(s_company_name);
                txtHead2.setText(s_address);

                txt = cursor.getString(cursor.getColumnIndex("s_company_tax_id"));
                TextView txtTaxID = (TextView) v.findViewById(R.id.txtTaxID);
                txtTaxID.setText(txt);
            }

            // Closed whether or not a row was found; the helper itself is closed even when the
            // cursor is null.
            cursor.close();
        }
        db.close();
    }

    /**
     * Resolves the company logo in three steps: the s_main_image code from the company row, the
     * base64 text stored for that code in dbImage, and a decode to a Bitmap. Returns null when the
     * code, the stored text or the decoded bytes are missing.
     */
    private Bitmap loadFromLogo(){
        Bitmap header_userBMP = null;
        dbCompany dbc = new dbCompany(ctx);
        Cursor c=dbc.getCompany();
        int c_rec = c.getCount();
        if (c_rec>0){
            String s_main_image_code  = c.getString(c.getColumnIndex("s_main_image"));

            String base64=null;
            if(s_main_image_code!=null){
                dbImage dbi = new dbImage(ctx);
                base64 = dbi.getImage(s_main_image_code);
                dbi.close();
            }

            byte[] decodedString=null;
            if(base64!=null){
                // Base64.DEFAULT accepts line breaks in the stored text; malformed input throws
                // IllegalArgumentException rather than returning null.
                decodedString = Base64.decode(base64, Base64.DEFAULT);
            }

            if(decodedString!=null) {
                // decodeStream returns null for bytes that are not a supported image, so the
                // result can still be null here.
                header_userBMP = BitmapFactory.decodeStream(new ByteArrayInputStream(decodedString));
            }
        }

        return header_userBMP;

    }

    /**
     * Inflates the pages into llMainAll from the dbGenPrint header and item tables. Every page
     * shows the same header values; the item rows only decide how many pages are made. With no
     * header row nothing is added, and the later snapshot sees an empty container.
     */
    private void loadDataFromTemp(){

        // Called ahead of the Format calls below, which each pass 2 as their first argument.
        CsgProviderHelper.setDecimalDigit(2,2,0);
        dbGenPrint dbgp = new dbGenPrint(this);
        Cursor header = dbgp.getHeader();

        String s_print_head_gperson_code = "";
        String s_print_head_gperson_name = "";
        String s_print_head_gperson_taxid = "";
        double dAmtVat = 0.00;
        double d_wht_total_earned_amt = 0.00;
        String sDocDate = "";

        if(header != null) {
            if(header.getCount()>0) {
                header.moveToFirst();
                header.getString(header.getColumnIndex("s_print_head_inumber"));
                s_print_head_gperson_code = header.getString(header.getColumnIndex("s_print_head_gperson_code"));
                s_print_head_gperson_name = header.getString(header.getColumnIndex("s_print_head_gperson_name"));
                s_print_head_gperson_taxid = header.getString(header.getColumnIndex("s_print_head_gperson_taxid"));
                // s_wht_amt feeds the withheld amount, its total and the amount in words;
                // s_wht_total_earned_amt feeds the amount and total fields.
                dAmtVat = header.getDouble(header.getColumnIndex("s_wht_amt"));
                d_wht_total_earned_amt = header.getDouble(header.getColumnIndex("s_wht_total_earned_amt"));
                header.getDouble(header.getColumnIndex("s_print_discount_number"));
                sDocDate = header.getString(header.getColumnIndex("s_docdate"));
                // Converted once, then printed into both date fields of every page.
                sDocDate = _Global.toInputDateFormat(sDocDate,null,null);

                LinearLayout reportLoadLayout =(LinearLayout)findViewById(R.id.llMainAll);
                LayoutInflater inflater = getLayoutInflater();

                Cursor c = dbgp.getAllItem();
                int c_rec = 0;
                int c_page = 0;

                if(c!=null) {
                    // Only the row count is used from this cursor.
                    c.moveToFirst();
                    c_rec = c.getCount();
                    // Integer division plus one always gives at least one page: 0 rows give 1
                    // page, 15 give 1, 16 give 2, 20 give 2.
                    c_page = ((c_rec / 16) + 1);

                    // Each pass inflates and fills a fresh page; the partner, company and
                    // signature lookups are repeated per page and return the same data each time.
                    for(int p=0; p< c_page;p++){

                        //Add Header

                        String c_addr = "";
                        // Decides which layout the page uses; it is set to Y, the company layout,
                        // when the partner cursor is null or has no row.
                        String s_personty;

                        dbPartner dbpn = new dbPartner(ctx);
                        // Looks up the partner by the gperson code taken from the print header.
                        Cursor csr = dbpn.getCustomer(s_print_head_gperson_code,0);
                        if(csr!=null) {
                            // moveToFirst comes before the count check here, unlike the company
                            // lookup; on an empty cursor it just returns false.
                            csr.moveToFirst();
                            if (csr.getCount() > 0) {
                                String ca_num=csr.getString(csr.getColumnIndex("s_partner_address_number"));
                                String floor=csr.getString(csr.getColumnIndex("s_partner_floor"));
                                String room=csr.getString(csr.getColumnIndex("s_partner_room"));
                                String oa=csr.getString(csr.getColumnIndex("s_partner_building"));
                                String moo=csr.getString(csr.getColumnIndex("s_partner_village_no"));
                                String lane=csr.getString(csr.getColumnIndex("s_partner_lane"));
                                String road=csr.getString(csr.getColumnIndex("s_partner_road"));
                                String tumbol=csr.getString(csr.getColumnIndex("s_partner_sub_district"));
                                String amp=csr.getString(csr.getColumnIndex("s_partner_district"));
                                String ty=csr.getString(csr.getColumnIndex("s_partner_province"));
                                String zip=csr.getString(csr.getColumnIndex("s_partner_zip_code"));
                                s_personty=csr.getString(csr.getColumnIndex("s_personty"));

                                // Each null column becomes an empty string so the isEmpty checks
                                // below need no null guard; the address is built the same way as
                                // the company's, leading space included.
                                if(ca_num==null){
                                    ca_num="";
                                }

                                if(floor==null){
                                    floor="";
                                }

                                if(room==null){
                                    room="";
                                }

                                if(oa==null){
                                    oa="";
                                }

                                if(moo==null){
                                    moo="";
                                }

                                if(lane==null){
                                    lane="";
                                }

                                if(road==null){
                                    road="";
                                }

                                if(tumbol==null){
                                    tumbol="";
                                }

                                if(amp==null){
                                    amp="";
                                }

                                if(ty==null){
                                    ty="";
                                }

                                if(zip==null){
                                    zip="";
                                }

                                if(!ca_num.isEmpty()){
                                    c_addr+=" "+ca_num;
                                }

                                if(!floor.isEmpty()){
                                    c_addr+=" ชั้น "+floor;
                                }

                                if(!room.isEmpty()){
                                    c_addr+=" ห้อง "+room;
                                }

                                if(!oa.isEmpty()){
                                    c_addr+=" อาคาร "+oa;
                                }

                                if(!moo.isEmpty()){
                                    c_addr+=" หมู่ที่ "+moo;
                                }

                                if(!lane.isEmpty()){
                                    c_addr+=" ซอย "+lane;
                                }
                                if(!road.isEmpty()){
                                    c_addr+=" ถนน "+road;
                                }

                                if(!tumbol.isEmpty()){
                                    c_addr+=" ตำบล/แขวง "+tumbol;
                                }
                                if(!amp.isEmpty()){
                                    c_addr+=" อำเภอ/เขต "+amp;
                                }
                                if(!ty.isEmpty()){
                                    c_addr+=" จังหวัด "+ty;
                                }
                                if(!zip.isEmpty()){
                                    c_addr+=" "+zip;
                                }



                            }else {
                                // A partner code with no row is printed on the company layout.
                                s_personty="Y";
                            }
                            csr.close();
                        }else {
                            s_personty="Y";
                        }

                        // A null s_personty column becomes an empty string, which is not Y, so it
                        // selects the other layout.
                        if(s_personty==null) s_personty ="";
                        dbpn.close();

                        RelativeLayout rlHeadChild;

                        // Only Y in either letter case picks print_layout_wht_company_main_page;
                        // every other value, including an empty string, picks
                        // print_layout_wht_main_page.
                        if(!s_personty.equalsIgnoreCase("Y")){
                            // attachToRoot false returns the inflated RelativeLayout itself, with
                            // layout params from reportLoadLayout, so it can be filled before
                            // addView attaches it.
                            rlHeadChild = (RelativeLayout) inflater.inflate(R.layout.print_layout_wht_main_page, reportLoadLayout, false);
                        }else{
                            rlHeadChild = (RelativeLayout) inflater.inflate(R.layout.print_layout_wht_company_main_page, reportLoadLayout, false);
                        }

                        // Set Date
                        TextView txtDate = (TextView) rlHeadChild.findViewById(R.id.txtWhtDate);
                        TextView txtPndAmt = (TextView) rlHeadChild.findViewById(R.id.txtAmt);
                        TextView txtWhtAmt = (TextView) rlHeadChild.findViewById(R.id.txtWhtAmt);
                        TextView txtWhtSumAmt = (TextView) rlHeadChild.findViewById(R.id.txtTotalAmt);
                        TextView txtSumWhtAmt = (TextView) rlHeadChild.findViewById(R.id.txtTotalWhtAmt);
                        TextView txtTotal = (TextView) rlHeadChild.findViewById(R.id.txtTextTotal);
                        TextView txtDocDate = (TextView) rlHeadChild.findViewById(R.id.txtDocDate);
                        TextView txtWhtNo = (TextView) rlHeadChild.findViewById(R.id.txtHead7);

                        // The same header amounts go into both the line and total fields, so each
                        // total shows the same number as its line.
                        txtWhtNo.setText(sWhtNo);
                        txtPndAmt.setText(CsgProviderHelper.Format(2,d_wht_total_earned_amt));
                        txtWhtAmt.setText(CsgProviderHelper.Format(2,dAmtVat));

                        txtWhtSumAmt.setText(CsgProviderHelper.Format(2,d_wht_total_earned_amt));
                        txtSumWhtAmt.setText(CsgProviderHelper.Format(2,dAmtVat));

                        txtDate.setText(sDocDate);
                        txtDocDate.setText(sDocDate);

                        // NumberToText spells out dAmtVat; the parentheses are added here.
                        txtTotal.setText("("+NumberToText.Text(dAmtVat)+")");

                        // The company block is filled before the partner block; each writes only
                        // its own fields.
                        GenHeaderFromCompany(rlHeadChild);

                        TextView txtCusName = (TextView) rlHeadChild.findViewById(R.id.txtCusName);
                        TextView txtCusAddrss = (TextView) rlHeadChild.findViewById(R.id.txtCusAddress);
                        TextView txtCusTaxID = (TextView) rlHeadChild.findViewById(R.id.txtCusTaxID);

                        txtCusName.setText(s_print_head_gperson_name);
                        // c_addr stays an empty string when no partner row was found.
                        txtCusAddrss.setText(c_addr);
                        txtCusTaxID.setText(s_print_head_gperson_taxid);
                        SignFromUserProfile(rlHeadChild);
                        // Pages are appended in loop order, each one fully filled before it is
                        // attached.
                        reportLoadLayout.addView(rlHeadChild);

                    }
                }

                c.close();
            }
            header.close();
        }
        dbgp.close();

    }
    /**
     * Puts the signature image from the user_line_zen column of the getUserByCuacc row onto
     * imgUserSign. A null or empty column leaves the ImageView as it was inflated.
     */
    private void SignFromUserProfile(View v){
        ImageView imgUserSign = (ImageView) v.findViewById(R.id.imgUserSign);
        Bitmap userLineZenBMP = null;

        dbUserProfile dbup = new dbUserProfile(this);
        Cursor c = dbup.getUserByCuacc();
        if(c!=null) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                String s_image_code = c.getString(c.getColumnIndex("user_line_zen"));
                if (s_image_code == null) s_image_code = "";

                if (!s_image_code.isEmpty()) {
                    byte[] full_image = Base64.decode(s_image_code, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes it cannot decode, and
                    // setImageBitmap(null) then clears the image.
                    userLineZenBMP = BitmapFactory.decodeByteArray(full_image, 0, full_image.length);
                    imgUserSign.setImageBitmap(userLineZenBMP);
                }
            }
            c.close();
        }
        dbup.close();
    }

}
