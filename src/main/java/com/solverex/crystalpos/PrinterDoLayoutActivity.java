/*
 * Renders a delivery order from the temporary print tables as on-screen pages, captures them as
 * one JPEG and passes the bytes to RequestDocumentCloudPrint to be saved. onCreate sets the
 * layout, then loadDataFromTemp reads the header, item and customer rows and inflates one page per
 * started block of 16 items into llMainAll. Each page gets its company header from
 * GenHeaderFromCompany (with the logo from loadFromLogo) and its item table from insertRow and
 * genTableRowItem. gCusCode is written while each page is built and read by insertRow, so the
 * customer must be set before that page's rows are added. After a 500 ms delay the container
 * becomes a bitmap, is saved, and the save status decides between closing at once and showing a
 * dialog that closes the activity.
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
 * Builds all pages during onCreate and, when an s_gid extra is present, saves them once as an
 * image, then always ends with finish().
 */
public class PrinterDoLayoutActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the delayed runnable, dialogs and database helpers use it
     * instead of the outer this.
     */
    Context ctx;

    ProgressDialog mProgressDialog;
    /**
     * Only the null check in onCreate uses it: a null s_gid skips the capture entirely.
     */
    String sGID = "";
    /**
     * Passed to savepdf2 as the output name and used, with a .jpg suffix, in the path shown in
     * dialogs.
     */
    String sFileName = "";
    String sDocNo = "";
    String sDocType = "jpg";
    String sInvType = "";
    /**
     * Customer code of the page being built; loadDataFromTemp sets it from the header before that
     * page's rows are added, and insertRow uses it for the customer item mapping.
     */
    String gCusCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before any layout or database work.
        CsgProviderHelper.getDefaultUser(this);

        // Must come before loadDataFromTemp, which looks up llMainAll in this content view to add
        // the pages.
        setContentView(R.layout.print_standard_layout);
        ctx = this;
        setTitle("JPEG");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The same container that loadDataFromTemp fills; the runnable captures this whole view,
        // so every page built ends up in one image.
        LinearLayout reportLoadLayout = (LinearLayout) findViewById(R.id.llMainAll);

        sInvType = getIntent().getStringExtra("s_ref_type");
        // Pages are built synchronously here, before the extras below are read and before the
        // delayed capture runs.
        loadDataFromTemp();

        sGID = getIntent().getStringExtra("s_gid");
        sFileName = getIntent().getStringExtra("s_file_display_name");
        sDocNo = getIntent().getStringExtra("doccode");
        sDocType = "jpg";

        // Without s_gid the pages are still built but nothing is captured or saved.
        if(sGID!=null){
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("กำลังสร้างเอกสาร");
            mProgressDialog.setMessage("กรุณารอสักครู่...");
            // Not cancelable, so the user cannot dismiss it while the capture is pending; it is
            // dismissed only inside the runnable.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            Handler mHandler = new Handler();

            // Give the layout time to render before capturing it as an image
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // AppHelper.saveBitMap2 produces the Bitmap from the filled container; the
                    // JPEG bytes below come from it.
                    Bitmap bitmap = AppHelper.saveBitMap2(ctx, reportLoadLayout);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 100 on a 0 to 100 scale, so the whole capture is written as a
                    // full-quality JPEG into memory.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , stream);
                    byte[] imageBytes = stream.toByteArray();

                    boolean saveImageFile = false;

                    RequestDocumentCloudPrint mRequestDocumentCloudPrint = new RequestDocumentCloudPrint();
                    // Returns whether the image was saved; the request object's status, read
                    // afterwards, selects how the result is reported.
                    saveImageFile = mRequestDocumentCloudPrint.savepdf2(ctx, imageBytes, sFileName);

                    // Dismissed before any outcome dialog is shown, so the two never overlap.
                    mProgressDialog.dismiss();
                    // This path is built only for the dialog messages; savepdf2 receives the file
                    // name alone.
                    String sPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSG_DATA/pdf";
                    String sFullFileName = sPath + "/" +sFileName + ".jpg";
                    // Status 0 and status 2 act the same: close silently on success, or show the
                    // expected file path before closing.
                    if(mRequestDocumentCloudPrint.getiStatus()== 0){
                        if(saveImageFile){
                            finish();
                        }else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                            builder.setTitle("File doesn't exist").setMessage("Filename = " + sFullFileName).setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    }else if(mRequestDocumentCloudPrint.getiStatus()== 1){
                        // Status 1 always shows a dialog, with the saved path on success or a
                        // failure message otherwise; closing it finishes the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle("Save File").setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if(saveImageFile){
                            builder.setMessage("Path " + sFullFileName);
                        }else{
                            builder.setMessage("Save not complete");
                        }
                        builder.show();
                    }else if(mRequestDocumentCloudPrint.getiStatus()== 2){
                        if(saveImageFile){
                            finish();
                        }else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                            builder.setTitle("File doesn't exist").setMessage("Filename = " + sFullFileName).setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    }else{
                        // Any other status closes the activity without feedback.
                        finish();
                    }
                }
            }, 500);
        }else{
            // Reached when s_gid is missing.
            finish();
        }
    }

    /**
     * Fills the company block of one page from the first company row; it is called once per page,
     * so the table is queried again for each page.
     */
    private void GenHeaderFromCompany(View data){
        dbCompany mdbCompany = new dbCompany(this);
        Cursor cursor = mdbCompany.getCompany();
        // With a null cursor or no rows the header views keep their layout defaults, and the
        // helper is still closed below.
        if (cursor != null) {
            int rowCount = cursor.getCount();
            if (rowCount > 0) {
                cursor.moveToFirst();
                String sAddressNumber = cursor.getString(cursor.getColumnIndex("s_company_address_number"));
                String sFloor = cursor.getString(cursor.getColumnIndex("s_company_floor"));
                String sRoom = cursor.getString(cursor.getColumnIndex("s_company_room"));
                String sBuilding = cursor.getString(cursor.getColumnIndex("s_company_building"));
                String sVillageNo = cursor.getString(cursor.getColumnIndex("s_company_village_no"));
                String sLane = cursor.getString(cursor.getColumnIndex("s_company_lane"));
                String sRoad = cursor.getString(cursor.getColumnIndex("s_company_road"));
                String sSubDistrict = cursor.getString(cursor.getColumnIndex("s_company_sub_district"));
                String sDistrict = cursor.getString(cursor.getColumnIndex("s_company_district"));
                String sProvince = cursor.getString(cursor.getColumnIndex("s_company_province"));
                String sZipCode = cursor.getString(cursor.getColumnIndex("s_company_zip_code"));
                String sBranch = cursor.getString(cursor.getColumnIndex("s_company_branch"));
                // Non-empty parts are joined in a fixed order, each after its Thai label, e.g.
                // number 12 and a road give "เลขที่ 12 ถนน ..." with floor, room and the rest left
                // out; if the number is empty the text starts with a space.
                String sAddress = "";
                if(sAddressNumber != null && !sAddressNumber.isEmpty()){ sAddress += "เลขที่ "+ sAddressNumber; }
                if(sFloor != null && !sFloor.isEmpty()){ sAddress += " ชั้น "+ sFloor; }
                if(sRoom != null && !sRoom.isEmpty()){ sAddress += " ห้อง "+ sRoom; }
                if(sBuilding != null && !sBuilding.isEmpty()){ sAddress += " อาคาร "+ sBuilding; }
                if(sVillageNo != null && !sVillageNo.isEmpty()){ sAddress += " หมู่ที่ "+ sVillageNo; }
                if(sLane != null && !sLane.isEmpty()){ sAddress += " ซอย "+ sLane; }
                if(sRoad != null && !sRoad.isEmpty()){ sAddress += " ถนน "+ sRoad; }
                if(sSubDistrict != null && !sSubDistrict.isEmpty()){ sAddress += " ตำบล/แขวง "+ sSubDistrict; }
                if(sDistrict != null && !sDistrict.isEmpty()){ sAddress += " อำเภอ/เขต "+ sDistrict; }
                if(sProvince != null && !sProvince.isEmpty()){ sAddress += " จังหวัด "+ sProvince; }
                // The zip code is appended with no label.
                if(sZipCode != null && !sZipCode.isEmpty()){ sAddress += " " + sZipCode; }
                String sCompanyName = cursor.getString(cursor.getColumnIndex("s_company_name"));
                cursor.getString(cursor.getColumnIndex("s_company_name2"));
                String sTel = cursor.getString(cursor.getColumnIndex("s_company_tel"));
                String sFax = cursor.getString(cursor.getColumnIndex("s_company_fax"));
                TextView txtHeadComName = (TextView) data.findViewById(R.id.txtHeadComName);
                TextView txtAddress = (TextView) data.findViewById(R.id.txtAddress);
                TextView txtPhone = (TextView) data.findViewById(R.id.txtPhone);
                TextView txtFax = (TextView) data.findViewById(R.id.txtFax);
                TextView txtBranchNo = (TextView) data.findViewById(R.id.txtBranchNo);
                ImageView img = (ImageView) data.findViewById(R.id.imgLogo);

                txtHeadComName.setText(sCompanyName);
                txtAddress.setText(sAddress);
                txtPhone.setText(sTel);
                txtFax.setText(sFax);
                // loadFromLogo opens its own company cursor; a null result leaves the image view
                // with no bitmap.
                img.setImageBitmap(loadFromLogo());
                txtBranchNo.setText(sBranch);

                TextView txtTaxID = (TextView) data.findViewById(R.id.txtTaxID);
                // Read while the cursor is still open; the cursor is closed just after.
                txtTaxID.setText(cursor.getString(cursor.getColumnIndex("s_company_tax_id")));
            }
            cursor.close();
        }
        mdbCompany.close();
    }

    /**
     * Returns the company logo as a Bitmap, or null when there is no company row, no image key, no
     * stored image or undecodable bytes.
     */
    private Bitmap loadFromLogo() {
        Bitmap bitmap = null;
        dbCompany mdbCompany = new dbCompany(ctx);
        Cursor data = mdbCompany.getCompany();
        if(data.getCount() > 0){
            // s_main_image holds a key, not the image itself; the image is looked up by that key
            // in dbImage.
            String sMainImage = data.getString(data.getColumnIndex("s_main_image"));
            String sImage = null;
            if(sMainImage!=null){
                dbImage mIm = new dbImage(ctx);
                sImage = mIm.getImage(sMainImage);
                mIm.close();
            }

            byte[] imageAsBytes = null;
            if(sImage!=null){
                // The stored image is Base64 text, decoded here to raw bytes before BitmapFactory
                // reads them.
                imageAsBytes = Base64.decode(sImage, Base64.DEFAULT);
            }

            if (imageAsBytes != null) {
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageAsBytes));
            }
        }
        // Closed on every path, including when there is no company row.
        data.close();
        mdbCompany.close();

        return bitmap;
    }

    /**
     * Builds every page of the delivery order into llMainAll from the temporary print tables,
     * using the header's first row for all pages.
     */
    private void loadDataFromTemp(){
        // Sets CsgProviderHelper's decimal settings before any Format call below.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);

        dbGenPrint mDB_GEN_PRINT = new dbGenPrint(this);
        // All page data comes from this one header row; with a null cursor or no rows no page is
        // added and the capture later gets an empty container.
        Cursor data = mDB_GEN_PRINT.getHeader();
        if(data!=null){
            int rowCount = data.getCount();
            if(rowCount > 0){
                data.moveToFirst();

                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llMainAll);

                LayoutInflater layoutInflater = getLayoutInflater();
                RelativeLayout itemView;

                String sRefNumber1 = data.getString(data.getColumnIndex("s_print_inv_ref_number1"));
                // Normalised to "" so the isEmpty test on each page cannot fail on null.
                if(sRefNumber1 == null){
                    sRefNumber1 = "";
                }

                Cursor cursorItem = mDB_GEN_PRINT.getAllItem();

                data.getDouble(data.getColumnIndex("s_wht_rate"));
                data.getDouble(data.getColumnIndex("s_wht_amt"));
                data.getString(data.getColumnIndex("s_print_is_service"));

                data.getDouble(data.getColumnIndex("s_print_head_deposit_balance"));
                Cursor cursorPayment = mDB_GEN_PRINT.getAllPayment();

                int totalPayLoop = 0;
                if(cursorPayment != null){
                    totalPayLoop = cursorPayment.getCount();
                    cursorPayment.moveToFirst();
                    for(int cp=0; cp < totalPayLoop; cp++){
                        String sPaymentType = cursorPayment.getString(cursorPayment.getColumnIndex("s_print_payment_type"));

                        cursorPayment.getDouble(cursorPayment.getColumnIndex("s_print_payment_amt"));
                        if(sPaymentType.equalsIgnoreCase("Cash")){
                            //***** PAYMENT CASH *****//
                        }else if(sPaymentType.equalsIgnoreCase("CreditCard")){
                            //***** PAYMENT CREDIT CARD *****//
                            cursorPayment.getString(cursorPayment.getColumnIndex("s_print_payment_card_number"));

                        }else if(sPaymentType.equalsIgnoreCase("PromptPay")){
                            //***** PAYMENT PROMPTPAY *****//

                        }else if(sPaymentType.equalsIgnoreCase("Wallet")){
                            //***** PAYMENT WALLET *****//

                        }else if(sPaymentType.equalsIgnoreCase("Transfer")){
                            //***** PAYMENT TRANSFER *****//
                            cursorPayment.getString(cursorPayment.getColumnIndex("s_print_payment_acc_no"));
                            cursorPayment.getString(cursorPayment.getColumnIndex("s_print_payment_acc_ref"));

                        }

                        cursorPayment.moveToNext();
                    }
                    cursorPayment.close();
                }
                if (cursorItem != null) {
                    // Positioned on the first item once; the page loop below then moves this same
                    // cursor forward, so rows are spread across pages in cursor order.
                    cursorItem.moveToFirst();
                    int iTotalItem = cursorItem.getCount();
                    double dShowMaxItem = 16;

                    // One page per started block of 16 items. For example, 20 items give
                    // 19 / 16 = 1, plus 1 = 2 pages; 16 items give 1 page and 0 items 1 page.
                    int iTotalPage = (iTotalItem - 1) / (int) dShowMaxItem;
                    iTotalPage = iTotalPage + 1;

                    // Each iteration builds one complete page: company header, document header,
                    // customer block and item table.
                    for (int i = 0; i < iTotalPage; i++) {
                        // Inflated without attaching, so the page is filled first and added to the
                        // container only at the end of the iteration.
                        itemView = (RelativeLayout) layoutInflater.inflate(R.layout.print_layout_do_main_page, linearLayout, false);
                        GenHeaderFromCompany(itemView);

                        // Header fields are read again for every page, so the same document
                        // number, customer and totals appear on each page.
                        String sINumber = data.getString(data.getColumnIndex("s_print_head_inumber"));
                        String sPersonCode = data.getString(data.getColumnIndex("s_print_head_gperson_code"));
                        String sPersonName = data.getString(data.getColumnIndex("s_print_head_gperson_name"));
                        String sPersonTaxId = data.getString(data.getColumnIndex("s_print_head_gperson_taxid"));

                        double dBalance = data.getDouble(data.getColumnIndex("s_print_discount_number"));
                        double dExtra1 = data.getDouble(data.getColumnIndex("s_print_head_total_earned_amt"));
                        double dExtra2 = data.getDouble(data.getColumnIndex("s_print_head_vat_amt"));
                        double dDueAmt = data.getDouble(data.getColumnIndex("s_print_head_total_paid_amt"));

                        String sDocDate = _Global.toInputDateFormat(data.getString(data.getColumnIndex("s_docdate")), null, null);

                        TextView txtDocDate = (TextView) itemView.findViewById(R.id.txtDocDate);
                        TextView txtDocNumber = (TextView) itemView.findViewById(R.id.txtDocNumber);
                        TextView txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
                        TextView txtDiscount = (TextView) itemView.findViewById(R.id.txtDiscount);
                        TextView txtEarn = (TextView) itemView.findViewById(R.id.txtEarn);
                        TextView txtVatRate = (TextView) itemView.findViewById(R.id.txtVatRate);
                        TextView txtNet = (TextView) itemView.findViewById(R.id.txtNet);
                        TextView txtTextTotal = (TextView) itemView.findViewById(R.id.txtTextTotal);

                        // The amount shown is earned plus VAT plus the discount column, e.g. 1000
                        // + 70 + 50 = 1120.00; the net shown below is the paid total taken as
                        // stored.
                        txtAmount.setText(CsgProviderHelper.Format(2, (dExtra1 + dExtra2 + dBalance)));
                        txtDiscount.setText(CsgProviderHelper.Format(2, dBalance));
                        txtEarn.setText(CsgProviderHelper.Format(2, dExtra1));
                        txtVatRate.setText(CsgProviderHelper.Format(2, dExtra2));
                        txtNet.setText(CsgProviderHelper.Format(2, dDueAmt));
                        // Shows the text from NumberToText.Text for the net amount, wrapped in
                        // parentheses.
                        txtTextTotal.setText("(" + NumberToText.Text(dDueAmt) + ")");
                        txtDocDate.setText(sDocDate);
                        txtDocNumber.setText(sINumber);

                        TextView txtHeaderType = (TextView) itemView.findViewById(R.id.txtHeaderType);
                        TextView txtHeadLabelEN = (TextView) itemView.findViewById(R.id.txtHeadLabelEN);
                        TextView txtHeadLabelTH = (TextView) itemView.findViewById(R.id.txtHeadLabelTH);

                        String sTxtLabelTH = "ใบส่งของ" ;
                        String sTxtLabelEN = "Delivery Order" ;

                        txtHeadLabelTH.setText(sTxtLabelTH);
                        txtHeadLabelEN.setText(sTxtLabelEN);
                        txtHeaderType.setText("DOA");

                        TextView txtDocRef = (TextView) itemView.findViewById(R.id.txtDocRef);
                        // The else branch sets an explicit empty string, clearing any text the
                        // layout had in that view.
                        if(!sRefNumber1.isEmpty()) {
                            txtDocRef.setText(sRefNumber1);
                        }else{
                            txtDocRef.setText("");
                        }

                        //******* MATCH CUSTOMER INFO ******
                        dbPartner mdbCustomer = new dbPartner(ctx);
                        String sAddAll = "";
                        String sTel = "";
                        String sFax = "";
                        String sBranch = "";
                        // Set before the item rows of this page are inserted, because insertRow
                        // reads gCusCode for its lookup.
                        gCusCode = sPersonCode;
                        // With a null cursor or no matching row, address, phone, fax and branch
                        // stay empty on the page.
                        Cursor mCus = mdbCustomer.getCustomer(sPersonCode, 0);
                        if (mCus != null) {
                            mCus.moveToFirst();
                            int numRows = mCus.getCount();
                            if (numRows > 0) {
                                sTel = mCus.getString(mCus.getColumnIndex("s_partner_phone"));
                                sFax = mCus.getString(mCus.getColumnIndex("s_partner_fax"));
                                sBranch = mCus.getString(mCus.getColumnIndex("s_partner_branch"));
                                String sAddressNumber = mCus.getString(mCus.getColumnIndex("s_partner_address_number"));
                                String sFloor = mCus.getString(mCus.getColumnIndex("s_partner_floor"));
                                String sRoom = mCus.getString(mCus.getColumnIndex("s_partner_room"));
                                String sBuilding = mCus.getString(mCus.getColumnIndex("s_partner_building"));
                                String sVillageNo = mCus.getString(mCus.getColumnIndex("s_partner_village_no"));
                                String sLane = mCus.getString(mCus.getColumnIndex("s_partner_lane"));
                                String sRoad = mCus.getString(mCus.getColumnIndex("s_partner_road"));
                                String sSubDistrict = mCus.getString(mCus.getColumnIndex("s_partner_sub_district"));
                                String sDistrict = mCus.getString(mCus.getColumnIndex("s_partner_district"));
                                String sProvince = mCus.getString(mCus.getColumnIndex("s_partner_province"));
                                String sZipCode = mCus.getString(mCus.getColumnIndex("s_partner_zip_code"));
                                // Nulls become "" so the isEmpty checks below can run without null
                                // tests.
                                if(sAddressNumber == null){ sAddressNumber = ""; }
                                if(sFloor == null){ sFloor = ""; }
                                if(sRoom == null){ sRoom = ""; }
                                if(sBuilding == null){ sBuilding = ""; }
                                if(sVillageNo == null){ sVillageNo = "";}
                                if(sLane == null){ sLane = ""; }
                                if(sRoad == null){ sRoad = ""; }
                                if(sSubDistrict == null){ sSubDistrict =""; }
                                if(sDistrict == null){ sDistrict = ""; }
                                if(sProvince == null){ sProvince = "";}
                                if(sZipCode == null){ sZipCode = "";}
                                // Same fixed order and labels as the company address, e.g. only a
                                // province gives " จังหวัด ..." with a leading space.
                                if(!sAddressNumber.isEmpty()){ sAddAll += "เลขที่ "+ sAddressNumber;}
                                if(!sFloor.isEmpty()){ sAddAll += " ชั้น "+ sFloor; }
                                if(!sRoom.isEmpty()){ sAddAll += " ห้อง "+ sRoom; }
                                if(!sBuilding.isEmpty()){ sAddAll += " อาคาร "+ sBuilding; }
                                if(!sVillageNo.isEmpty()){ sAddAll += " หมู่ที่ "+ sVillageNo;}
                                if(!sLane.isEmpty()){ sAddAll += " ซอย "+ sLane; }
                                if(!sRoad.isEmpty()){ sAddAll += " ถนน "+ sRoad; }
                                if(!sSubDistrict.isEmpty()){ sAddAll += " ตำบล/แขวง "+ sSubDistrict; }
                                if(!sDistrict.isEmpty()){ sAddAll += " อำเภอ/เขต "+ sDistrict;}
                                if(!sProvince.isEmpty()){ sAddAll += " จังหวัด "+ sProvince; }
                                if(!sZipCode.isEmpty()){ sAddAll += " " + sZipCode;}
                            }
                            mCus.close();
                        }
                        mdbCustomer.close();
                        TextView txtCusCode = (TextView) itemView.findViewById(R.id.txtCusCode);
                        TextView txtCusName = (TextView) itemView.findViewById(R.id.txtCusName);
                        TextView txtCusAddress = (TextView) itemView.findViewById(R.id.txtCusAddress);
                        TextView txtCusPhone = (TextView) itemView.findViewById(R.id.txtCusPhone);
                        TextView txtCusFax = (TextView) itemView.findViewById(R.id.txtCusFax);
                        TextView txtCusTaxID = (TextView) itemView.findViewById(R.id.txtCusTaxID);
                        TextView txtCusBranch = (TextView) itemView.findViewById(R.id.txtCusBranch);
                        txtCusCode.setText(sPersonCode);
                        txtCusName.setText(sPersonName);
                        txtCusAddress.setText(sAddAll);
                        txtCusPhone.setText(sTel);
                        txtCusFax.setText(sFax);
                        txtCusTaxID.setText(sPersonTaxId);

                        String sPersonBranch = data.getString(data.getColumnIndex("s_print_head_gperson_branch"));
                        String sPersonBranchName = data.getString(data.getColumnIndex("s_print_head_gperson_branch_name"));
                        if(sPersonBranch == null){ sPersonBranch = ""; }
                        // The header's branch takes precedence; the customer record's branch is
                        // used only when the header has none.
                        if (sPersonBranch.isEmpty()) {
                            txtCusBranch.setText(sBranch);
                        } else {
                            txtCusBranch.setText(sPersonBranch + " " + sPersonBranchName);
                        }

                        // At most 16 item rows per page
                        if (iTotalItem > 0) {
                            // Rows are numbered from 1 on every page, since j starts again at 0
                            // for each page.
                            for (int j = 0; j < iTotalItem; j++) {
                                insertRow(cursorItem, String.valueOf(j + 1), itemView);
                                if (cursorItem.moveToNext()) {
                                    // For 20 items, page one stops after its 16th row with the
                                    // cursor on item 17; page two inserts items 17 to 20 as rows 1
                                    // to 4.
                                    if (j == 15) {
                                        break;
                                    }
                                } else {
                                    // Stops once the cursor passes the last item; with exactly 16
                                    // items this happens on the 16th row.
                                    break;
                                }
                            }
                        }

                        // A short page is padded with empty rows to 16, e.g. 4 remaining items get
                        // 12 blanks, and 0 items give 16 blanks.
                        if (iTotalItem < 16) {
                            int tbItemRow = 16 - iTotalItem;
                            genTableRowItem(tbItemRow, itemView);
                        } else {
                            // On a full page, the count of items still waiting for later pages is
                            // reduced by the 16 just placed, e.g. 20 becomes 4.
                            iTotalItem = iTotalItem - 16;
                        }

                        // Pages are added in order, so the captured image stacks them top to
                        // bottom.
                        linearLayout.addView(itemView);
                    }

                }
                // Closed after all pages, since every page reads from this same cursor.
                cursorItem.close();
            }
            data.close();
        }
        // Closed after the header and item cursors are done.
        mDB_GEN_PRINT.close();
    }

    /**
     * Appends iCount blank rows from the same row template insertRow uses, so padded pages keep a
     * 16-row table.
     */
    private void genTableRowItem(int iCount, View view) {
        TableLayout mtlItem = (TableLayout) view.findViewById(R.id.llItem);
        mtlItem.getMeasuredHeight();
        LayoutInflater layoutInflater = getLayoutInflater();
        TableRow trItem;
        for (int i = 0; i < iCount; i++) {
            trItem = (TableRow) layoutInflater.inflate(R.layout.print_item_empty, mtlItem, false);
            mtlItem.addView(trItem);
        }
    }

    /**
     * Adds one item row for the cursor's current position to the page's item table; the caller
     * moves the cursor afterwards.
     */
    private void insertRow(Cursor cursorItem, String iCount, View view) {
        TableLayout mtlItem = (TableLayout) view.findViewById(R.id.llItem);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated from the same template as the blank padding rows, then filled in.
        TableRow trDynamic = (TableRow) layoutInflater.inflate(R.layout.print_item_empty, mtlItem, false);

        TextView txtNo = (TextView) trDynamic.findViewById(R.id.txtNo);
        TextView txtCode = (TextView) trDynamic.findViewById(R.id.txtCode);
        TextView txtDesciption = (TextView) trDynamic.findViewById(R.id.txtDesciption);
        TextView txtQty = (TextView) trDynamic.findViewById(R.id.txtQty);
        TextView txtUnit = (TextView) trDynamic.findViewById(R.id.txtUnit);
        TextView txtPriceUnit = (TextView) trDynamic.findViewById(R.id.txtPriceUnit);
        TextView txtDiscount = (TextView) trDynamic.findViewById(R.id.txtDiscount);
        TextView txtAmt = (TextView) trDynamic.findViewById(R.id.txtAmt);

        String sItemBarcode = cursorItem.getString(cursorItem.getColumnIndex("s_print_item_barcode"));
        String sItemName = cursorItem.getString(cursorItem.getColumnIndex("s_print_item_name"));

        double dQty = cursorItem.getDouble(cursorItem.getColumnIndex("s_print_item_qty"));
        double dPricePerUnit = cursorItem.getDouble(cursorItem.getColumnIndex("s_print_item_price"));
        cursorItem.getString(cursorItem.getColumnIndex("s_print_item_currency"));
        cursorItem.getDouble(cursorItem.getColumnIndex("s_print_item_amt"));
        String sUnitName = cursorItem.getString(cursorItem.getColumnIndex("s_unitm_name"));
        String sItemCode = cursorItem.getString(cursorItem.getColumnIndex("s_print_item_code"));

        // The barcode is shown when present; otherwise the item code is used.
        String sDispCode = sItemBarcode;
        if(sItemBarcode == null || sItemBarcode.isEmpty()){
            sDispCode = sItemCode;
        }

        // Customer-specific code, name and unit override the item's own
        dbPartnerPDMap mdbPartnerPDMap = new dbPartnerPDMap(this);
        // Looked up by the current customer code and this item's code; with no matching row the
        // values read above are kept.
        Cursor mPartnerPdCursor = mdbPartnerPDMap.getItemFromCusCodeAndProdCode(gCusCode, sItemCode);
        if(mPartnerPdCursor!=null){
            int iRowCount = mPartnerPdCursor.getCount();
            if(iRowCount > 0){
                // Only the first mapping row is used if several match.
                mPartnerPdCursor.moveToFirst();
                sDispCode = mPartnerPdCursor.getString(mPartnerPdCursor.getColumnIndex("s_partner_pdmap_item_partner_code"));
                sItemName = mPartnerPdCursor.getString(mPartnerPdCursor.getColumnIndex("s_partner_pdmap_item_partner_name"));
                sUnitName = mPartnerPdCursor.getString(mPartnerPdCursor.getColumnIndex("s_partner_unitm_name"));
            }
            mPartnerPdCursor.close();
        }
        mdbPartnerPDMap.close();

        // iCount is the row number within the page, already turned into text by the caller.
        txtNo.setText(iCount);
        txtCode.setText(sDispCode);
        txtDesciption.setText(sItemName);
        txtQty.setText(CsgProviderHelper.Format(2, dQty));
        txtUnit.setText(sUnitName);
        txtPriceUnit.setText(CsgProviderHelper.Format(2, dPricePerUnit));
        // The discount column is left blank on every row.
        txtDiscount.setText("");

        double dTotal = 0;
        // The line amount is recomputed from quantity and unit price, e.g. 3 × 12.50 = 37.50,
        // rather than taken from the stored item amount.
        dTotal = dQty * dPricePerUnit;
        txtAmt.setText(CsgProviderHelper.Format(2, dTotal));

        // Rows are appended in call order, so the table follows the cursor's item order.
        mtlItem.addView(trDynamic);
    }
}
