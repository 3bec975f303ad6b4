/*
 * Builds a multi-page printable document from temporary print tables and saves it as a JPEG image.
 * onCreate first calls loadDataFromTemp. That method reads one header row and all item rows from
 * dbGenPrint and inflates one page view per 16 items into the llMainAll container. It fills each
 * page with a company block from GenHeaderFromCompany, a customer block from dbPartner, item rows
 * from insertRow and blank padding rows from genTableRowItem. After the pages are attached, a
 * delayed task renders the container to a bitmap and passes the JPEG bytes to
 * RequestDocumentCloudPrint.savepdf2. The save result and status then decide whether the activity
 * closes at once or shows a dialog first.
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

/**
 * The intent extras below are read once in onCreate; the fields hold them for the delayed capture
 * task.
 */
public class PrinterPOActivity extends AppCompatActivity {
    /**
     * Only its null check matters here: null skips the capture and finishes the activity, and any
     * other value starts the delayed capture.
     */
    String sGID = "";
    /**
     * Passed to savepdf2 as the file name, and reused with sDocType as the extension in the path
     * shown by the result dialogs.
     */
    String sFileName = "";
    String sDocNo = "";
    /**
     * Used only to build the path text shown in dialogs; onCreate sets it to jpg again, which
     * matches the JPEG compression of the captured bitmap.
     */
    String sDocType = "jpg";
    String sInvType = "";
    /**
     * The activity itself, kept so the anonymous Runnable and the dialog builders can use it as a
     * Context.
     */
    Context ctx;
    /**
     * Shown while the delayed capture runs and dismissed once savepdf2 returns, before any result
     * dialog is built.
     */
    ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.print_standard_layout);
        ctx = this;

        setTitle("JPEG");
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // This is the container that loadDataFromTemp fills with page views and that the delayed
        // task later renders to a bitmap.
        LinearLayout llMain_All = (LinearLayout) findViewById(R.id.llMainAll);
        this.sInvType = getIntent().getStringExtra("s_ref_type");

        // Pages are built before the intent extras below are read and before the s_gid check, so
        // the layout is filled even when the activity is about to finish because s_gid is missing.
        loadDataFromTemp();
        sGID = getIntent().getStringExtra("s_gid");
        sFileName = getIntent().getStringExtra("s_file_display_name");
        sDocNo = getIntent().getStringExtra("doccode");

        sDocType = "jpg";

        if (sGID != null) {
            // Created only on the capture path; setCancelable(false) stops the user from
            // dismissing it by tapping outside or pressing back while the save runs.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("กำลังสร้างเอกสาร");
            mProgressDialog.setMessage("กรุณารอสักครู่...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            // Render the page to an image after the layout has been drawn
            new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            // Renders the whole container, with every page added by
                            // loadDataFromTemp, into one bitmap.
                            Bitmap bitmap = AppHelper.saveBitMap2(ctx, llMain_All);

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // Quality 100 is the highest JPEG setting; the encoded bytes stay in
                            // memory and are handed whole to savepdf2 rather than written here.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] byteArray = stream.toByteArray();

                            RequestDocumentCloudPrint cloudPrint = new RequestDocumentCloudPrint();
                            // okSave is the result of the save call, and the status read
                            // afterwards from the same cloudPrint object selects which branch
                            // below handles that result.
                            boolean okSave = cloudPrint.savepdf2(ctx, byteArray, sFileName);

                            // The progress dialog is dismissed on every status branch, before any
                            // result dialog is created.
                            mProgressDialog.dismiss();

                            // The path is assembled only for the dialog text. For example, the
                            // name ABC gives the external storage root plus /CSG_DATA/pdf/ABC.jpg;
                            // nothing here checks that a file exists there.
                            String s_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSG_DATA/pdf";
                            String s_filename = s_path + "/" + sFileName + "." + sDocType;
                            // Status 0 and status 2 are handled the same way: a successful save
                            // finishes the activity silently, and a failed one shows the file-name
                            // dialog whose Close button finishes it.
                            if (cloudPrint.getiStatus() == 0) {
                                if (okSave) {
                                    finish();
                                } else {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
                                    builder1.setTitle("File doesn't exist")
                                            .setMessage("Filename = " + s_filename)
                                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Closing this dialog also finishes the activity, so
                                                    // each outcome of status 0 ends the screen.
                                                    finish();
                                                }
                                            });
                                    builder1.show();
                                }
                            } else if (cloudPrint.getiStatus() == 1) {
                                // Status 1 shows a dialog even on success, with either the saved
                                // path or a failure message, and the activity finishes only when
                                // Close is pressed.
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
                                builder1.setTitle("Save File")
                                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });
                                if(okSave){
                                    builder1.setMessage("Path " + s_filename);
                                }else{
                                    builder1.setMessage("Save not complete");
                                }




                                builder1.show();

                            } else if (cloudPrint.getiStatus() == 2) {

                                if (okSave) {
                                    finish();
                                } else {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);

                                    builder1.setTitle("File doesn't exist")
                                            .setMessage("Filename = " + s_filename)
                                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                    builder1.show();

                                }

                            } else {
                                // Any other status finishes the activity without a message,
                                // whatever okSave holds.
                                finish();
                            }
                        }
                    }
                    , 500);

        } else {
            // Without s_gid no image is made, and the pages already built by loadDataFromTemp go
            // away with the activity.
            finish();
        }
    }




    /**
     * Fills the company block of one page view from the first company row: name, address, phone,
     * fax, branch, tax ID and logo. It is called once per page, so each page opens its own
     * dbCompany and, through loadFromLogo, a second one for the logo. If the cursor is null or
     * empty, the company views keep whatever the page layout gives them.
     */
    private void GenHeaderFromCompany(View v) {
        String sCom_name = "";
        String sCom_name2 = "";
        String sCom_address = "";
        String sCom_tel = "";
        String sCom_fax = "";
        String sAddressNumber = "";
        String sFloor = "";
        String sRoom = "";
        String sBuilding = "";
        String sVillageNo = "";
        String sLane = "";
        String sRoad = "";
        String sSubDistrict = "";
        String sDistrict = "";
        String sProvince = "";
        String sZipCode = "";
        String sBranchNo = "";

        dbCompany dbCom = new dbCompany(this);
        Cursor cCom = dbCom.getCompany();

        if (cCom != null) {
            if (cCom.getCount() > 0) {
                cCom.moveToFirst();
                sAddressNumber = cCom.getString(cCom.getColumnIndex("s_company_address_number"));
                sFloor = cCom.getString(cCom.getColumnIndex("s_company_floor"));
                sRoom = cCom.getString(cCom.getColumnIndex("s_company_room"));
                sBuilding = cCom.getString(cCom.getColumnIndex("s_company_building"));
                sVillageNo = cCom.getString(cCom.getColumnIndex("s_company_village_no"));
                sLane = cCom.getString(cCom.getColumnIndex("s_company_lane"));
                sRoad = cCom.getString(cCom.getColumnIndex("s_company_road"));
                sSubDistrict = cCom.getString(cCom.getColumnIndex("s_company_sub_district"));
                sDistrict = cCom.getString(cCom.getColumnIndex("s_company_district"));
                sProvince = cCom.getString(cCom.getColumnIndex("s_company_province"));
                sZipCode = cCom.getString(cCom.getColumnIndex("s_company_zip_code"));
                sBranchNo = cCom.getString(cCom.getColumnIndex("s_company_branch"));

                // Only the address parts are changed from null to empty, because the isEmpty
                // checks below would throw on null. Name, phone, fax, branch and tax ID go to
                // setText exactly as read.
                if(sAddressNumber == null){sAddressNumber = "";}
                if(sFloor == null){sFloor = "";}
                if(sRoom == null){sRoom = "";}
                if(sBuilding == null){sBuilding = "";}
                if(sVillageNo == null){sVillageNo = "";}
                if(sLane == null){sLane = "";}
                if(sRoad == null){sRoad = "";}
                if(sSubDistrict == null){sSubDistrict = "";}
                if(sDistrict == null){sDistrict = "";}
                if(sProvince == null){sProvince = "";}
                if(sZipCode == null){sZipCode = "";}

                // Each non-empty part is appended with its Thai label in a fixed order, number
                // first and zip code last. For example, number 5, road R and zip 10110 give
                // "เลขที่ 5 ถนน R 10110". When the number is empty, the text starts with a space,
                // as in " ชั้น 2".
                if (!sAddressNumber.isEmpty()) {
                    sCom_address = "เลขที่ " + sAddressNumber;
                }
                if (!sFloor.isEmpty()) {
                    sCom_address += " ชั้น " + sFloor;
                }
                if (!sRoom.isEmpty()) {
                    sCom_address += " ห้อง " + sRoom;
                }
                if (!sBuilding.isEmpty()) {
                    sCom_address += " อาคาร " + sBuilding;
                }
                if (!sVillageNo.isEmpty()) {
                    sCom_address += " หมู่ที่ " + sVillageNo;
                }
                if (!sLane.isEmpty()) {
                    sCom_address += " ซอย " + sLane;
                }
                if (!sRoad.isEmpty()) {
                    sCom_address += " ถนน " + sRoad;
                }
                if (!sSubDistrict.isEmpty()) {
                    sCom_address += " ตำบล/แขวง " + sSubDistrict;
                }
                if (!sDistrict.isEmpty()) {
                    sCom_address += " อำเภอ/เขต " + sDistrict;
                }
                if (!sProvince.isEmpty()) {
                    sCom_address += " จังหวัด " + sProvince;
                }
                if (!sZipCode.isEmpty()) {
                    sCom_address += " " + sZipCode;
                }

                sCom_name = cCom.getString(cCom.getColumnIndex("s_company_name"));
                sCom_name2 = cCom.getString(cCom.getColumnIndex("s_company_name2"));
                sCom_tel = cCom.getString(cCom.getColumnIndex("s_company_tel"));
                sCom_fax = cCom.getString(cCom.getColumnIndex("s_company_fax"));

                TextView txtHeadComName = v.findViewById(R.id.txtHeadComName);
                TextView txtAddress = v.findViewById(R.id.txtAddress);
                TextView txtPhone = v.findViewById(R.id.txtPhone);
                TextView txtFax = v.findViewById(R.id.txtFax);
                TextView txtBranch = v.findViewById(R.id.txtBranchNo);
                TextView txtTaxID = v.findViewById(R.id.txtTaxID);

                ImageView imgLogo = v.findViewById(R.id.imgLogo);

                txtHeadComName.setText(sCom_name);
                txtAddress.setText(sCom_address);
                txtPhone.setText(sCom_tel);
                txtFax.setText(sCom_fax);

                // The logo is fetched and decoded again on every call, so once per page; a null
                // bitmap from loadFromLogo leaves the ImageView with no image.
                imgLogo.setImageBitmap(loadFromLogo());
                txtBranch.setText(sBranchNo);
                txtTaxID.setText(cCom.getString(cCom.getColumnIndex("s_company_tax_id")));

            }
            // The cursor is closed only when it is non-null, but the helper is closed in every
            // case.
            cCom.close();
        }
        dbCom.close();


    }

    /**
     * Reads the company's main image name, fetches the stored Base64 text for that name from
     * dbImage and decodes it into a Bitmap. Returns null when there is no company row, no image
     * name or no stored image, or when BitmapFactory cannot decode the bytes.
     */
    private Bitmap loadFromLogo() {

        byte[] imgbyte = null;
        Bitmap bitmapLogo = null;
        dbCompany dbCompany = new dbCompany(ctx);

        Cursor cCompany = dbCompany.getCompany();
        if(cCompany.getCount() > 0){
            String s_imageName = cCompany.getString(cCompany.getColumnIndex("s_main_image"));
            String s_imgbase64 = null;

            if(s_imageName != null){
                dbImage dbImg = new dbImage(ctx);
                s_imgbase64 = dbImg.getImage(s_imageName);
                dbImg.close();
            }

            if(s_imgbase64 != null){
                imgbyte = Base64.decode(s_imgbase64,Base64.DEFAULT);
            }

            if(imgbyte != null){
                bitmapLogo = BitmapFactory.decodeStream(new ByteArrayInputStream(imgbyte));
            }
        }
        // Both the cursor and the helper are closed before returning, so the caller receives only
        // the decoded bitmap.
        cCompany.close();
        dbCompany.close();
        return bitmapLogo;
    }

    /**
     * Builds every page from the temporary print tables. One header row supplies the document
     * number, date, totals and customer, and the item rows are spread over pages of at most 16.
     * Pages are inflated detached, filled, and then added to llMainAll in order, so page j holds
     * items 16*j+1 to 16*j+16 of the item cursor.
     */
    private void loadDataFromTemp() {
        // set decimal
        CsgProviderHelper.setDecimalDigit(2, 2, 0);

        Cursor cHeader = null;
        String sInumber = "";

        // Maximum item rows per page; the item loop breaks when its index reaches i_row - 1. The
        // page-count formula and the padding below use the literal 16, so all three must change
        // together.
        int i_row = 16;

        dbGenPrint dbGP = new dbGenPrint(this);

        cHeader = dbGP.getHeader();

        if (cHeader != null) {

            if (cHeader.getCount() > 0) {
                cHeader.moveToFirst();

                LinearLayout r_all = (LinearLayout) findViewById(R.id.llMainAll);
                LayoutInflater inflater = this.getLayoutInflater();
                sInumber = cHeader.getString(cHeader.getColumnIndex("s_print_inv_ref_number1"));

                // One item cursor is shared by all pages; it is moved to the first row once, and
                // each page continues from the row where the previous page stopped.
                Cursor cLine = dbGP.getAllItem();

                if(cLine != null)
                {

                    cLine.moveToFirst();


                    // i_rows starts as the total item count and drops by 16 after each full page,
                    // so at the start of each page it holds the number of items not yet placed.
                    int i_rows = cLine.getCount();
                    // Page count is (rows - 1) / 16 + 1. For example, 0 rows give 1 page, 16 rows
                    // give 1 page, 17 rows give 2 pages and 20 rows give 2 pages.
                    int i_loop = ((i_rows - 1) / 16) + 1;

                    //สร้าง ตาม หน้ากระดาษ
                    for (int j = 0; j < i_loop; j++) {
                        // แต่ละ หน้า
                        RelativeLayout r_page = (RelativeLayout) inflater.inflate(R.layout.print_layout_po_page, r_all, false);
                        // Company header, document fields and totals are reread from the same
                        // header row on every page, so every page shows the full document totals.
                        GenHeaderFromCompany(r_page);
                        //set ส่วนหัว
                        String sDocCode = cHeader.getString(cHeader.getColumnIndex("s_print_head_inumber"));
                        String sCusCode = cHeader.getString(cHeader.getColumnIndex("s_print_head_gperson_code"));
                        String sCusName = cHeader.getString(cHeader.getColumnIndex("s_print_head_gperson_name"));
                        String sCusTaxID = cHeader.getString(cHeader.getColumnIndex("s_print_head_gperson_taxid"));
                        double dDisPa = cHeader.getDouble(cHeader.getColumnIndex("s_print_discount_number"));
                        double dEarn = cHeader.getDouble(cHeader.getColumnIndex("s_print_head_total_earned_amt"));
                        double dVatAmt = cHeader.getDouble(cHeader.getColumnIndex("s_print_head_vat_amt"));
                        double dNetPaid = cHeader.getDouble(cHeader.getColumnIndex("s_print_head_total_paid_amt"));
                        String sDocDate = cHeader.getString(cHeader.getColumnIndex("s_docdate"));

                        sDocDate = _Global.toInputDateFormat(sDocDate, null, null);


                        TextView txtDocDate = r_page.findViewById(R.id.txtDocDate);
                        TextView txtDocNumber = r_page.findViewById(R.id.txtDocNumber);
                        TextView txtAmount = r_page.findViewById(R.id.txtAmount);
                        TextView txtDiscount = r_page.findViewById(R.id.txtDiscount);
                        TextView txtEarn = r_page.findViewById(R.id.txtEarn);
                        TextView txtVatRate = r_page.findViewById(R.id.txtVatRate);
                        TextView txtNet = r_page.findViewById(R.id.txtNet);
                        TextView txtTextTotal = r_page.findViewById(R.id.txtTextTotal);

                        // The gross amount is rebuilt as earned plus VAT plus discount instead of
                        // being read from a column. For example, earned 1000.00, VAT 70.00 and
                        // discount 50.00 show 1120.00.
                        txtAmount.setText(CsgProviderHelper.Format(2, (dEarn + dVatAmt + dDisPa)));
                        txtDiscount.setText(CsgProviderHelper.Format(2, dDisPa));
                        txtEarn.setText(CsgProviderHelper.Format(2, dEarn));
                        txtVatRate.setText(CsgProviderHelper.Format(2, dVatAmt));
                        txtNet.setText(CsgProviderHelper.Format(2, dNetPaid));
                        // The net paid amount is also written out in words by NumberToText and
                        // wrapped in parentheses.
                        txtTextTotal.setText("(" + NumberToText.Text(dNetPaid) + ")");
                        txtDocDate.setText(sDocDate);
                        txtDocNumber.setText(sDocCode);

                        dbPartner mdbPartner = new dbPartner(ctx);
                        // The customer is looked up by the code from the header row. Name and tax
                        // ID come from the header, while phone, fax, branch and address come from
                        // this partner row, so those stay empty when no partner row matches.
                        Cursor mCustomer = mdbPartner.getCustomer(sCusCode, 0);

                        String sCusAddress = "";
                        String sCusPhone = "";
                        String sCusFax = "";
                        String sCusBranch = "";
                        String sAddressNumber = "";
                        String sFloor = "";
                        String sRoom = "";
                        String sBuilding = "";
                        String sVillageNo = "";
                        String sLane = "";
                        String sRoad = "";
                        String sSubDistrict = "";
                        String sDistrict = "";
                        String sProvince = "";
                        String sZipCode = "";
                        if (mCustomer != null) {
                            mCustomer.moveToFirst();
                            if (mCustomer.getCount() > 0) {


                                sCusPhone = mCustomer.getString(mCustomer.getColumnIndex("s_partner_phone"));
                                sCusFax = mCustomer.getString(mCustomer.getColumnIndex("s_partner_fax"));
                                sCusBranch = mCustomer.getString(mCustomer.getColumnIndex("s_partner_branch"));
                                sAddressNumber = mCustomer.getString(mCustomer.getColumnIndex("s_partner_address_number"));
                                sFloor = mCustomer.getString(mCustomer.getColumnIndex("s_partner_floor"));
                                sRoom = mCustomer.getString(mCustomer.getColumnIndex("s_partner_room"));
                                sBuilding = mCustomer.getString(mCustomer.getColumnIndex("s_partner_building"));
                                sVillageNo = mCustomer.getString(mCustomer.getColumnIndex("s_partner_village_no"));
                                sLane = mCustomer.getString(mCustomer.getColumnIndex("s_partner_lane"));
                                sRoad = mCustomer.getString(mCustomer.getColumnIndex("s_partner_road"));
                                sSubDistrict = mCustomer.getString(mCustomer.getColumnIndex("s_partner_sub_district"));
                                sDistrict = mCustomer.getString(mCustomer.getColumnIndex("s_partner_district"));
                                sProvince = mCustomer.getString(mCustomer.getColumnIndex("s_partner_province"));
                                sZipCode = mCustomer.getString(mCustomer.getColumnIndex("s_partner_zip_code"));


                                // The customer address uses the same null handling and labelled
                                // order as the company address in GenHeaderFromCompany. Phone, fax
                                // and branch are not changed from null.
                                if(sAddressNumber == null){sAddressNumber = "";}
                                if(sFloor == null){sFloor = "";}
                                if(sRoom == null){sRoom = "";}
                                if(sBuilding == null){sBuilding = "";}
                                if(sVillageNo == null){sVillageNo = "";}
                                if(sLane == null){sLane = "";}
                                if(sRoad == null){sRoad = "";}
                                if(sSubDistrict == null){sSubDistrict = "";}
                                if(sDistrict == null){sDistrict = "";}
                                if(sProvince == null){sProvince = "";}
                                if(sZipCode == null){sZipCode = "";}

                                if (!sAddressNumber.isEmpty()) {
                                    sCusAddress = "เลขที่ " + sAddressNumber;
                                }
                                if (!sFloor.isEmpty()) {
                                    sCusAddress += " ชั้น " + sFloor;
                                }
                                if (!sRoom.isEmpty()) {
                                    sCusAddress += " ห้อง " + sRoom;
                                }
                                if (!sBuilding.isEmpty()) {
                                    sCusAddress += " อาคาร " + sBuilding;
                                }
                                if (!sVillageNo.isEmpty()) {
                                    sCusAddress += " หมู่ที่ " + sVillageNo;
                                }
                                if (!sLane.isEmpty()) {
                                    sCusAddress += " ซอย " + sLane;
                                }
                                if (!sRoad.isEmpty()) {
                                    sCusAddress += " ถนน " + sRoad;
                                }
                                if (!sSubDistrict.isEmpty()) {
                                    sCusAddress += " ตำบล/แขวง " + sSubDistrict;
                                }
                                if (!sDistrict.isEmpty()) {
                                    sCusAddress += " อำเภอ/เขต " + sDistrict;
                                }
                                if (!sProvince.isEmpty()) {
                                    sCusAddress += " จังหวัด " + sProvince;
                                }
                                if (!sZipCode.isEmpty()) {
                                    sCusAddress += " " + sZipCode;
                                }

                            }
                            mCustomer.close();
                        }
                        mdbPartner.close();
                        TextView txtCusCode = r_page.findViewById(R.id.txtCusCode);
                        TextView txtCusName = r_page.findViewById(R.id.txtCusName);
                        TextView txtCusAddress = r_page.findViewById(R.id.txtCusAddress);
                        TextView txtCusPhone = r_page.findViewById(R.id.txtCusPhone);
                        TextView txtCusFax = r_page.findViewById(R.id.txtCusFax);
                        TextView txtCusTaxID = r_page.findViewById(R.id.txtCusTaxID);
                        TextView txtCusBranch = r_page.findViewById(R.id.txtCusBranch);


                        txtCusCode.setText(sCusCode);
                        txtCusName.setText(sCusName);
                        txtCusAddress.setText(sCusAddress);
                        txtCusPhone.setText(sCusPhone);
                        txtCusFax.setText(sCusFax);
                        txtCusTaxID.setText(sCusTaxID);
                        txtCusBranch.setText(sCusBranch);

                        // Items are numbered from 1 on every page because i restarts at 0, so the
                        // second page of a 20-item document shows 1 to 4. Each insertRow call
                        // reads the cursor's current row, and the loop then advances the cursor.
                        if (i_rows > 0) {
                            for (int i = 0; i < i_rows; i++) {
                                //insert Item
                                insertRow(cLine, String.valueOf(i + 1), r_page);
                                boolean isMoveNext = cLine.moveToNext();
                                // Stops after 16 items even if more remain, leaving the cursor on
                                // the first item of the next page. For 20 items, page one inserts
                                // 16 and i_rows drops to 4; page two inserts 4, and moveToNext
                                // returning false ends the loop.
                                if (i == (i_row - 1)) {
                                    break;
                                }
                                if (!isMoveNext) {
                                    break;
                                }
                            }
                        }

                        // On a last page with fewer than 16 items this count fills the table up to
                        // 16 rows; for example, 4 items get 12 blank rows. On a full page it is
                        // zero or negative and is not used.
                        int i_loop_foridem = 16 - i_rows;

                        if (i_rows < 16) {
                            genTableRowItem(i_loop_foridem, r_page);
                        } else {
                            // Only full pages reduce the remaining count. With exactly 16 items it
                            // becomes 0, and since i_loop is 1, no further page is built.
                            i_rows = i_rows - 16;
                        }


                        // The page is attached only here, after it is filled, because inflate was
                        // called with attachToRoot false.
                        r_all.addView(r_page);


                    }

                }
                cLine.close();
            }
            cHeader.close();
        }
        dbGP.close();
    }

    /**
     * Appends i_loop blank rows from print_item_empty to the page's item table, so a short last
     * page has the same number of rows as a full one. A zero or negative count adds nothing.
     */
    private void genTableRowItem(int i_loop, View v) {
        TableLayout tlItem = v.findViewById(R.id.llItem);
        int i_height = tlItem.getMeasuredHeight();
        LayoutInflater inflater = this.getLayoutInflater();
        for (int i = 0; i < i_loop; i++) {
            TableRow r_Row1 = (TableRow) inflater.inflate(R.layout.print_item_empty, tlItem, false);
            tlItem.addView(r_Row1);
        }

    }

    /**
     * Adds one filled item row to the given page's table, reading the cursor's current row without
     * moving it. The row uses the same print_item_empty layout as the padding rows, so filled and
     * blank rows share one column layout.
     */
    private void insertRow(Cursor cLine, String sNo, View v) {

        TableLayout tlItem = v.findViewById(R.id.llItem);
        TableRow r_Row = (TableRow) getLayoutInflater().inflate(R.layout.print_item_empty, tlItem, false);

        TextView txtNo = r_Row.findViewById(R.id.txtNo);
        TextView txtCode = r_Row.findViewById(R.id.txtCode);
        TextView txtDesciption = r_Row.findViewById(R.id.txtDesciption);
        TextView txtQty = r_Row.findViewById(R.id.txtQty);
        TextView txtUnit = r_Row.findViewById(R.id.txtUnit);
        TextView txtPriceUnit = r_Row.findViewById(R.id.txtPriceUnit);
        TextView txtDiscount = r_Row.findViewById(R.id.txtDiscount);
        TextView txtAmt = r_Row.findViewById(R.id.txtAmt);


        String sBarcode = cLine.getString(cLine.getColumnIndex("s_print_item_barcode"));
        String sName = cLine.getString(cLine.getColumnIndex("s_print_item_name"));
        Double dQty = cLine.getDouble(cLine.getColumnIndex("s_print_item_qty"));
        Double dPrice = cLine.getDouble(cLine.getColumnIndex("s_print_item_price"));
        String sPriceMode = cLine.getString(cLine.getColumnIndex("s_print_item_currency"));
        Double dTotal = cLine.getDouble(cLine.getColumnIndex("s_print_item_amt"));
        String sUnit = cLine.getString(cLine.getColumnIndex("s_unitm_name"));
        String sCodeItem = cLine.getString(cLine.getColumnIndex("s_print_item_code"));
        if (sBarcode == null || sBarcode.isEmpty()) {
            sBarcode = sCodeItem;//ถ้าบาโค๊ดว่างให้ใช้ โค๊ดแทน
        }

        txtNo.setText(sNo);
        txtCode.setText(sBarcode);
        txtDesciption.setText(sName);
        txtQty.setText(CsgProviderHelper.Format(2, dQty));
        txtUnit.setText(sUnit);
        txtPriceUnit.setText(CsgProviderHelper.Format(2, dPrice));
        // The discount cell of an item row is always left blank.
        txtDiscount.setText("");
        // The line amount is computed here from quantity and price; for example, 3 × 12.50 shows
        // 37.50.
        txtAmt.setText(CsgProviderHelper.Format(2, (dQty * dPrice)));

        // Rows are appended in call order, after any rows already in the table.
        tlItem.addView(r_Row);

    }

}
