/*
 * Builds a printable document from the rows held by dbGenPrint, renders it to a JPEG and hands the
 * bytes to RequestDocumentCloudPrint to be saved. The header labels it as a purchase order or a
 * deposit when the type is POM or SDP. onCreate first fills the llMainAll container through
 * loadDataFromTemp, which inflates one page per sixteen item rows. For each page it calls
 * GenHeaderFromCompany for the seller block, fills the buyer block from dbPartner, and adds item
 * rows with insertRow and blank filler rows with genTableRowItem. One item cursor is shared by all
 * pages, so each page starts where the previous one stopped. Half a second later the filled
 * container is turned into a bitmap and saved, and the activity either closes or reports the
 * result in a dialog.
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class TestPrinterLayout extends AppCompatActivity {

    /**
     * The activity itself, kept so the delayed Runnable, the dialogs and loadFromLogo can use it
     * as a Context.
     */
    Context ctx;
    ProgressDialog mProgressDialog;

    /**
     * Group id from the s_gid extra; when it is null, onCreate finishes without turning the pages
     * into an image or saving anything.
     */
    String sGID = "";
    /**
     * Base name passed to savepdf2 and shown, with ".jpg" appended, in the result dialogs.
     */
    String sFileName = "";
    String sDocNo = "";
    String sDocType = "jpg";
    /**
     * Document type from the s_ref_type extra; POM and SDP choose the header labels on every page.
     */
    String sInvType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.print_standard_layout);

        ctx = this;

        setTitle("JPEG");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The container that loadDataFromTemp fills with pages; this same view is later handed to
        // AppHelper.saveBitMap2, so all pages end up in one bitmap.
        LinearLayout reportLoadLayout = (LinearLayout)findViewById(R.id.llMainAll);

        // Must be read before loadDataFromTemp, because that method compares sInvType against POM
        // and SDP for every page it builds.
        sInvType = getIntent().getStringExtra("s_ref_type");

        // Pages are built before the s_gid check, so they are inflated and filled even when the
        // activity then finishes at once.
        loadDataFromTemp();

        sGID = getIntent().getStringExtra("s_gid");
        sFileName = getIntent().getStringExtra("s_file_display_name");
        sDocNo = getIntent().getStringExtra("doccode");
        sDocType = "jpg";

        if ( sGID != null ) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("กำลังสร้างเอกสาร");
            mProgressDialog.setMessage("กรุณารอสักครู่...");
            // Not cancelable, so the user cannot dismiss it while the delayed capture is pending;
            // it is dismissed only after savepdf2 returns.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            // The work is posted 500 ms later on this thread's Handler instead of running inside
            // onCreate, where the pages just added to llMainAll have not yet been measured or laid
            // out.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bm = AppHelper.saveBitMap2(ctx, reportLoadLayout);

                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                    // Quality 100 is the highest JPEG quality; the encoded bytes go to savepdf2 in
                    // memory, not as a file.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100 , blob);
                    byte[] bitmapdata = blob.toByteArray();

                    RequestDocumentCloudPrint obj = new RequestDocumentCloudPrint();
                    // isPrinted and the status read below choose the outcome together. Statuses 0
                    // and 2 close silently on success and show a missing-file dialog on failure.
                    // Status 1 always shows a dialog with either the path or a failure note. Any
                    // other status closes at once.
                    boolean isPrinted = obj.savepdf2(ctx, bitmapdata, sFileName);

                    mProgressDialog.dismiss();

                    // Built only for the dialog text and not passed to savepdf2; for sFileName
                    // INV001 it ends in /CSG_DATA/pdf/INV001.jpg.
                    String sPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSG_DATA/pdf";
                    String sFullPath = sPath + "/" + sFileName + ".jpg";

                    if ( obj.getiStatus() == 0 ) {
                        if ( isPrinted ) {
                            finish();
                        }
                        else {
                            // Closing this dialog also finishes the activity, so every branch
                            // below ends by leaving this screen.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                            alertDialog.setTitle("File doesn't exist").setMessage("Filename = " + sFullPath);
                            alertDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            alertDialog.show();
                        }
                    }
                    else if ( obj.getiStatus() == 1 ) {
                        // Status 1 shows a dialog even on success, so the user sees the file path
                        // before the activity closes.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                        alertDialog.setTitle("Save File");
                        alertDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if ( isPrinted ) {
                            alertDialog.setMessage("Path " + sFullPath);
                        }
                        else {
                            alertDialog.setMessage("Save not complete");
                        }
                        alertDialog.show();
                    }
                    else if ( obj.getiStatus() == 2 ) {
                        // Handled exactly like status 0.
                        if ( isPrinted ) {
                            finish();
                        }
                        else {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                            alertDialog.setTitle("File doesn't exist").setMessage("Filename = " + sFullPath);
                            alertDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            alertDialog.show();
                        }
                    }
                    else {
                        // Any other status closes without telling the user anything.
                        finish();
                    }
                }
            }, 500);
        }
        else {
            // With no group id there is nothing to save, and the screen closes straight after the
            // pages are built.
            finish();
        }
    }

    /**
     * Fills the seller block of one page from the first row of dbCompany.getCompany: name,
     * assembled address, phone, fax, branch, tax id and logo. It is called once per page, so the
     * company table is read again for every page, and once more inside loadFromLogo. If the cursor
     * is null or empty, the page keeps its layout defaults.
     */
    private void GenHeaderFromCompany(View item){
        dbCompany company = new dbCompany(this);
        Cursor c = company.getCompany();
        String sCompanyName = "";
        String sCompanyName2 = "";
        String sCompAddressNo = "";
        String sCompFloor = "";
        String sCompRoom = "";
        String sCompBuilding = "";
        String sCompVillageNo = "";
        String sCompLane = "";
        String sCompRoad = "";
        String sCompSubDistrict = "";
        String sCompDistrict = "";
        String sCompProvince = "";
        String sZipCode = "";
        String sCompTaxID = "";
        String sCompBranch = "";
        String sTel = "";
        String sFax = "";

        if ( c != null ) {
            if ( c.getCount() > 0){
                c.moveToFirst();

                // As with the partner address, NULL columns become "" before the isEmpty calls
                // below.
                sCompAddressNo = c.getString(c.getColumnIndex("s_company_address_number"));
                sCompFloor = c.getString(c.getColumnIndex("s_company_floor"));
                sCompRoom = c.getString(c.getColumnIndex("s_company_room"));
                sCompBuilding = c.getString(c.getColumnIndex("s_company_building"));
                sCompVillageNo = c.getString(c.getColumnIndex("s_company_village_no"));
                sCompLane = c.getString(c.getColumnIndex("s_company_lane"));
                sCompRoad = c.getString(c.getColumnIndex("s_company_road"));
                sCompSubDistrict = c.getString(c.getColumnIndex("s_company_sub_district"));
                sCompDistrict = c.getString(c.getColumnIndex("s_company_district"));
                sCompProvince = c.getString(c.getColumnIndex("s_company_province"));
                sZipCode = c.getString(c.getColumnIndex("s_company_zip_code"));
                sCompBranch = c.getString(c.getColumnIndex("s_company_branch"));
                if ( sCompAddressNo == null ) sCompAddressNo = "";
                if ( sCompFloor == null ) sCompFloor = "";
                if ( sCompRoom == null ) sCompRoom = "";
                if ( sCompBuilding == null ) sCompBuilding = "";
                if ( sCompVillageNo == null ) sCompVillageNo = "";
                if ( sCompLane == null ) sCompLane = "";
                if ( sCompRoad == null ) sCompRoad = "";
                if ( sCompSubDistrict == null ) sCompSubDistrict = "";
                if ( sCompDistrict == null ) sCompDistrict = "";
                if ( sCompProvince == null ) sCompProvince = "";
                if ( sZipCode == null ) sZipCode = "";

                // sCompAddressNo is reused to hold the whole address. Parts are added in a fixed
                // order (number, floor, room, building, village, lane, road, sub-district,
                // district, province, zip), each with its Thai label and skipped when empty. For
                // example, number 12, road Main and zip 10110 give "เลขที่ 12 ถนน Main 10110".
                // When the number is empty, the result starts with a space, as in " ชั้น 3".
                if ( !sCompAddressNo.isEmpty() ){
                    sCompAddressNo = "เลขที่ " + sCompAddressNo;
                }

                if ( !sCompFloor.isEmpty() ){
                    sCompAddressNo += " ชั้น " + sCompFloor;
                }

                if ( !sCompRoom.isEmpty() ){
                    sCompAddressNo += " ห้อง " + sCompRoom;
                }

                if ( !sCompBuilding.isEmpty() ){
                    sCompAddressNo += " อาคาร " + sCompBuilding;
                }

                if ( !sCompVillageNo.isEmpty() ){
                    sCompAddressNo += " หมู่ที่ " + sCompVillageNo;
                }

                if ( !sCompLane.isEmpty() ){
                    sCompAddressNo += " ซอย " + sCompLane;
                }

                if ( !sCompRoad.isEmpty() ){
                    sCompAddressNo += " ถนน " + sCompRoad;
                }

                if ( !sCompSubDistrict.isEmpty() ){
                    sCompAddressNo += " ตำบล/แขวง " + sCompSubDistrict;
                }

                if ( !sCompDistrict.isEmpty() ){
                    sCompAddressNo += " อำเภอ/เขต " + sCompDistrict;
                }

                if ( !sCompProvince.isEmpty() ){
                    sCompAddressNo += " จังหวัด " + sCompProvince;
                }

                // The zip code is added after a plain space, with no label.
                if ( !sZipCode.isEmpty() ){
                    sCompAddressNo += " " + sZipCode;
                }

                sCompanyName = c.getString(c.getColumnIndex("s_company_name"));
                sCompanyName2 = c.getString(c.getColumnIndex("s_company_name2"));
                sTel = c.getString(c.getColumnIndex("s_company_tel"));
                sFax = c.getString(c.getColumnIndex("s_company_fax"));

                TextView txtHeadComName = (TextView) item.findViewById(R.id.txtHeadComName);
                TextView txtAddress = (TextView) item.findViewById(R.id.txtAddress);
                TextView txtPhone = (TextView) item.findViewById(R.id.txtPhone);
                TextView txtFax = (TextView) item.findViewById(R.id.txtFax);
                TextView txtBranch = (TextView) item.findViewById(R.id.txtBranchNo);

                ImageView imgLogo =(ImageView) item.findViewById(R.id.imgLogo);

                txtHeadComName.setText(sCompanyName);
                txtAddress.setText(sCompAddressNo);
                txtPhone.setText(sTel);
                txtFax.setText(sFax);

                // loadFromLogo opens its own company cursor instead of reusing c.
                imgLogo.setImageBitmap(loadFromLogo());
                txtBranch.setText(sCompBranch);

                sCompTaxID = c.getString(c.getColumnIndex("s_company_tax_id"));

                TextView txtTaxID = (TextView) item.findViewById(R.id.txtTaxID);
                txtTaxID.setText(sCompTaxID);
            }
            c.close();
        }
        company.close();
    }

    /**
     * Returns the company logo as a Bitmap. The s_main_image value of the company row is a key
     * into dbImage; the string stored there is Base64-decoded and the bytes are decoded by
     * BitmapFactory. It returns null when there is no company row, no image key, no stored image,
     * or bytes BitmapFactory cannot decode, and the logo view then shows no image.
     */
    private Bitmap loadFromLogo(){
        dbCompany db = new dbCompany(ctx);
        Cursor c = db.getCompany();
        Bitmap bitmap = null;

        int iRec = c.getCount();

        if ( iRec > 0 ) {
            String sMainImage = c.getString(c.getColumnIndex("s_main_image"));
            String sData = null;

            if (sMainImage != null) {
                dbImage mydb = new dbImage(ctx);
                sData = mydb.getImage(sMainImage);
                mydb.close();
            }

            byte[] docdata = null;

            if (sData != null) {
                docdata = Base64.decode(sData, Base64.DEFAULT);
            }

            if (docdata != null) {
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(docdata));
            }
        }
        // The cursor and the database helper are both closed before returning, whether or not a
        // bitmap was produced.
        c.close();
        db.close();
        return bitmap;
    }

    /**
     * Builds all pages into llMainAll from the dbGenPrint header row and its item rows. Every page
     * repeats the same header, totals and customer block; only the item rows differ from page to
     * page.
     */
    private void loadDataFromTemp(){
        CsgProviderHelper.setDecimalDigit(2, 2, 0);

        dbGenPrint db = new dbGenPrint(this);
        Cursor c = db.getHeader();

        if ( c != null ){
            if ( c.getCount() > 0 ){
                c.moveToFirst();

                LinearLayout layout= (LinearLayout) findViewById(R.id.llMainAll);
                LayoutInflater inflater = getLayoutInflater();

                // Shown only for POM documents.
                String sInvRef1 = c.getString(c.getColumnIndex("s_print_inv_ref_number1"));

                Cursor detailCursor = db.getAllItem();
                int iRecCursor = 0;
                if ( detailCursor != null ) {
                    // The item cursor is positioned once here and then moved across pages by the
                    // row loop below; it is never rewound.
                    detailCursor.moveToFirst();

                    iRecCursor = detailCursor.getCount();
                    // item rows per printed page
                    int iMaxLine = 16;
                    // Integer division of the rows less one, plus one: 16 rows give 1 page, 17 rows
                    // give 2 pages and 0 rows give 1 page.
                    int iPageCount = ((iRecCursor - 1) / iMaxLine) + 1;

                    for (int iPage = 0; iPage < iPageCount; iPage++) {
                        // Inflated with attachToRoot false so the page takes its layout params
                        // from llMainAll; it is added only after it is fully filled.
                        final RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.print_standard_main_page, layout, false);

                        GenHeaderFromCompany(item);

                        TextView txtHeadLabelEN = (TextView) item.findViewById(R.id.txtHeadLabelEN);
                        TextView txtHeadLabelTH = (TextView) item.findViewById(R.id.txtHeadLabelTH);
                        TextView txtHeaderType = (TextView) item.findViewById(R.id.txtHeaderType);
                        TextView txtDocRef = (TextView) item.findViewById(R.id.textDocRef);

                        // Types other than POM and SDP leave the header labels as they are in the
                        // layout.
                        if (sInvType.equalsIgnoreCase("POM")) {
                            TextView txtDocRef1 = (TextView) item.findViewById(R.id.txtDocRef);

                            txtHeadLabelTH.setText("ใบสั่งซื้อ");
                            txtHeadLabelEN.setText("Purchase Order");
                            txtHeaderType.setText(sInvType);
                            txtDocRef1.setText(sInvRef1);
                            txtDocRef.setText("เลขที่อ้างอิง");

                        } else if (sInvType.equalsIgnoreCase("SDP")) {

                            txtHeadLabelTH.setText("มัดจำ");
                            txtHeadLabelEN.setText("Deposit");
                            txtHeaderType.setText(sInvType);

                        }

                        String sDocCode = c.getString(c.getColumnIndex("s_print_head_inumber"));
                        String sCusCode = c.getString(c.getColumnIndex("s_print_head_gperson_code"));
                        String sCusName = c.getString(c.getColumnIndex("s_print_head_gperson_name"));
                        String sCusTaxID = c.getString(c.getColumnIndex("s_print_head_gperson_taxid"));

                        // The header values are read again on each page, so every page shows the
                        // same totals.
                        double dDiscAmt = c.getDouble(c.getColumnIndex("s_print_discount_number"));
                        double dEarnAmt = c.getDouble(c.getColumnIndex("s_print_head_total_earned_amt"));
                        double dVatAmt = c.getDouble(c.getColumnIndex("s_print_head_vat_amt"));
                        double dNetAmt = c.getDouble(c.getColumnIndex("s_print_head_total_paid_amt"));
                        // The gross amount is rebuilt as earned plus VAT plus discount; for
                        // example, 1000.00 earned, 70.00 VAT and 50.00 discount show 1120.00.
                        double dAmt = dEarnAmt + dVatAmt + dDiscAmt;

                        String sDocDate = c.getString(c.getColumnIndex("s_docdate"));

                        String fullDate = _Global.toInputDateFormat(sDocDate, null, null);

                        TextView txtDocDate = (TextView) item.findViewById(R.id.txtDocDate);
                        TextView txtDocNumber = (TextView) item.findViewById(R.id.txtDocNumber);
                        TextView txtAmount = (TextView) item.findViewById(R.id.txtAmount);
                        TextView txtDiscount = (TextView) item.findViewById(R.id.txtDiscount);
                        TextView txtEarn = (TextView) item.findViewById(R.id.txtEarn);
                        TextView txtVatRate = (TextView) item.findViewById(R.id.txtVatRate);
                        TextView txtNet = (TextView) item.findViewById(R.id.txtNet);
                        TextView txtTotal = (TextView) item.findViewById(R.id.txtTextTotal);

                        txtAmount.setText(CsgProviderHelper.Format(2, dAmt));
                        txtDiscount.setText(CsgProviderHelper.Format(2, dDiscAmt));
                        txtEarn.setText(CsgProviderHelper.Format(2, dEarnAmt));
                        txtVatRate.setText(CsgProviderHelper.Format(2, dVatAmt));
                        txtNet.setText(CsgProviderHelper.Format(2, dNetAmt));
                        // The net total is also written out in words by NumberToText.Text and
                        // wrapped in parentheses.
                        txtTotal.setText("(" + NumberToText.Text(dNetAmt) + ")");

                        txtDocDate.setText(fullDate);
                        txtDocNumber.setText(sDocCode);

                        String sPhone = "";
                        String sFax = "";
                        String sBranchNo = "";
                        String sCusAddr= "";

                        dbPartner partnerDb = new dbPartner(ctx);
                        // Customer phone, fax, branch and address come from the partner table,
                        // looked up by the header's customer code, not from the print header.
                        Cursor mycursor = partnerDb.getCustomer(sCusCode,0);
                        if ( mycursor!= null ){
                            // moveToFirst runs before the count check; on an empty cursor it
                            // returns false, the block below is skipped, and phone, fax, branch
                            // and address stay empty.
                            mycursor.moveToFirst();

                            if ( mycursor.getCount()>0){
                                sPhone = mycursor.getString(mycursor.getColumnIndex("s_partner_phone"));
                                sFax = mycursor.getString(mycursor.getColumnIndex("s_partner_fax"));
                                sBranchNo = mycursor.getString(mycursor.getColumnIndex("s_partner_branch"));

                                String sCShipToAddress1 = mycursor.getString(mycursor.getColumnIndex("s_partner_address_number"));
                                String sName31 = mycursor.getString(mycursor.getColumnIndex("s_partner_floor"));
                                String sName41 = mycursor.getString(mycursor.getColumnIndex("s_partner_room"));
                                String sName51 = mycursor.getString(mycursor.getColumnIndex("s_partner_building"));
                                String sName61 = mycursor.getString(mycursor.getColumnIndex("s_partner_village_no"));
                                String sOfficeName71 = mycursor.getString(mycursor.getColumnIndex("s_partner_lane"));
                                String sOfficeName81 = mycursor.getString(mycursor.getColumnIndex("s_partner_road"));
                                String sOfficeName91 = mycursor.getString(mycursor.getColumnIndex("s_partner_sub_district"));
                                String sOfficeName101 = mycursor.getString(mycursor.getColumnIndex("s_partner_district"));
                                String sOfficeName111 = mycursor.getString(mycursor.getColumnIndex("s_partner_province"));
                                String sOfficeName121 = mycursor.getString(mycursor.getColumnIndex("s_partner_zip_code"));

                                if (sCShipToAddress1 == null) {
                                    sCShipToAddress1 = "";
                                }

                                if (sName31 == null) {
                                    sName31 = "";
                                }

                                if (sName41 == null) {
                                    sName41 = "";
                                }

                                if (sName51 == null) {
                                    sName51 = "";
                                }

                                if (sName61 == null) {
                                    sName61 = "";
                                }

                                if (sOfficeName71 == null) {
                                    sOfficeName71 = "";
                                }

                                if (sOfficeName81 == null) {
                                    sOfficeName81 = "";
                                }

                                if (sOfficeName91 == null) {
                                    sOfficeName91 = "";
                                }

                                if (sOfficeName101 == null) {
                                    sOfficeName101 = "";
                                }

                                if (sOfficeName111 == null) {
                                    sOfficeName111 = "";
                                }

                                if (sOfficeName121 == null) {
                                    sOfficeName121 = "";
                                }

                                // Same labelled order as the company address, with the same
                                // leading space when the number is empty.
                                if (!sCShipToAddress1.isEmpty()) {
                                    sCusAddr = "เลขที่ " + sCShipToAddress1;
                                }

                                if (!sName31.isEmpty()) {
                                    sCusAddr += " ชั้น " + sName31;
                                }

                                if (!sName41.isEmpty()) {
                                    sCusAddr += " ห้อง " + sName41;
                                }

                                if (!sName51.isEmpty()) {
                                    sCusAddr += " อาคาร " + sName51;
                                }

                                if (!sName61.isEmpty()) {
                                    sCusAddr += " หมู่ที่ " + sName61;
                                }

                                if (!sOfficeName71.isEmpty()) {
                                    sCusAddr += " ซอย " + sOfficeName71;
                                }

                                if (!sOfficeName81.isEmpty()) {
                                    sCusAddr += " ถนน " + sOfficeName81;
                                }

                                if (!sOfficeName91.isEmpty()) {
                                    sCusAddr += " ตำบล/แขวง " + sOfficeName91;
                                }

                                if (!sOfficeName101.isEmpty()) {
                                    sCusAddr += " อำเภอ/เขต " + sOfficeName101;
                                }

                                if (!sOfficeName111.isEmpty()) {
                                    sCusAddr += " จังหวัด " + sOfficeName111;
                                }

                                if (!sOfficeName121.isEmpty()) {
                                    sCusAddr += " " + sOfficeName121;
                                }
                            }
                            mycursor.close();
                        }
                        partnerDb.close();

                        TextView txtCusCode = (TextView) item.findViewById(R.id.txtCusCode);
                        TextView txtCusName = (TextView) item.findViewById(R.id.txtCusName);
                        TextView txtCusAddr = (TextView) item.findViewById(R.id.txtCusAddress);
                        TextView txtCusPhone = (TextView) item.findViewById(R.id.txtCusPhone);
                        TextView txtCusFax = (TextView) item.findViewById(R.id.txtCusFax);
                        TextView txtCusTaxID = (TextView) item.findViewById(R.id.txtCusTaxID);
                        TextView txtCusBranch = (TextView) item.findViewById(R.id.txtCusBranch);

                        txtCusCode.setText(sCusCode);
                        txtCusName.setText(sCusName);
                        txtCusAddr.setText(sCusAddr);
                        txtCusPhone.setText(sPhone);
                        txtCusFax.setText(sFax);
                        txtCusTaxID.setText(sCusTaxID);
                        txtCusBranch.setText(sBranchNo);

                        // i starts again at 0 on each page, so row numbers start again at 1 on
                        // every page. The loop stops after 16 rows once moveToNext has stepped
                        // past the 16th row, leaving the cursor on the first row of the next page.
                        // It also stops as soon as moveToNext finds no more rows.
                        if (iRecCursor > 0) {
                            for (int i = 0; i < iRecCursor; i++) {
                                insertRow(detailCursor, String.valueOf(i + 1), item);

                                if (detailCursor.moveToNext()) {
                                    if (i == (iMaxLine - 1)) {
                                        break;
                                    }
                                } else
                                    break;

                            }
                        }

                        // iRecCursor counts the rows still to place. With 20 rows, page 1 fills 16
                        // and the count drops to 4; page 2 places 4 rows numbered 1 to 4 and pads
                        // 12 blank rows, so each page shows 16 rows. With exactly 16 rows, the
                        // single page is full and gets no padding. With 0 rows, one page of 16
                        // blank rows is produced.
                        if (iRecCursor < iMaxLine) {
                            genTableRowItem(iMaxLine - iRecCursor, item);
                        } else {
                            iRecCursor -= iMaxLine;
                        }

                        layout.addView(item);
                    }
                }
                detailCursor.close();
            }
            c.close();
        }
        db.close();
    }

    /**
     * Appends iRows blank rows from print_item_empty to the page's llItem table, so a page with
     * fewer items still shows 16 rows.
     */
    private void genTableRowItem(int iRows,View item) {
        TableLayout tl = (TableLayout) item.findViewById(R.id.llItem);
        TableRow tableRow = null;
        int height = tl.getMeasuredHeight();
        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < iRows; i++) {
            tableRow = (TableRow) inflater.inflate(R.layout.print_item_empty, tl, false);
            tl.addView(tableRow);
        }
    }

    /**
     * Adds one filled row for the cursor's current row to the page's llItem table. It reads the
     * cursor but never moves it; the caller does that. The row uses the same print_item_empty
     * layout as the blank filler rows.
     */
    private void insertRow(Cursor c,String sRecno,View item){
        TableLayout tl = (TableLayout) item.findViewById(R.id.llItem);
        LayoutInflater inflater = getLayoutInflater();

        TableRow tableRow = (TableRow)inflater.inflate(R.layout.print_item_empty,tl, false);

        TextView txtNo = (TextView)tableRow.findViewById(R.id.txtNo);
        TextView txtCode = (TextView)tableRow.findViewById(R.id.txtCode);
        TextView txtDescription = (TextView)tableRow.findViewById(R.id.txtDesciption);
        TextView txtQty = (TextView)tableRow.findViewById(R.id.txtQty);
        TextView txtUnit = (TextView)tableRow.findViewById(R.id.txtUnit);
        TextView txtPriceUnit = (TextView)tableRow.findViewById(R.id.txtPriceUnit);
        TextView txtDiscount = (TextView)tableRow.findViewById(R.id.txtDiscount);
        TextView txtAmt = (TextView)tableRow.findViewById(R.id.txtAmt);

        String sCode = c.getString(c.getColumnIndex("s_print_item_barcode"));
        String sDesc = c.getString(c.getColumnIndex("s_print_item_name"));
        double dQty = c.getDouble(c.getColumnIndex("s_print_item_qty"));
        double dPrice = c.getDouble(c.getColumnIndex("s_print_item_price"));
        String sUnit = c.getString(c.getColumnIndex("s_print_item_currency"));
        double dAmt = c.getDouble(c.getColumnIndex("s_print_item_amt"));

        String sUnitName;
        String sUnitCode = "";

        // The unit column shows s_unitm_name.
        sUnitName = c.getString(c.getColumnIndex("s_unitm_name"));
        sUnitCode = c.getString(c.getColumnIndex("s_print_item_code"));

        // A NULL or empty barcode falls back to s_print_item_code.
        if ( sCode == null || sCode.isEmpty() ){
            sCode = sUnitCode;
        }

        txtNo.setText(sRecno);
        txtCode.setText(sCode);
        txtDescription.setText(sDesc);
        txtQty.setText(CsgProviderHelper.Format(2,dQty));
        txtUnit.setText(sUnitName);
        txtPriceUnit.setText(CsgProviderHelper.Format(2,dPrice));
        // The discount column on item rows is always left blank.
        txtDiscount.setText("");
        // The line amount is worked out here as price times quantity; for example, 3 × 25.50 shows
        // 76.50.
        txtAmt.setText(CsgProviderHelper.Format(2,(dPrice*dQty)));

        tl.addView(tableRow);
    }
}
