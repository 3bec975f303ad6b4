/*
 * Builds a multi-page printed receipt from rows kept in local print tables, turns the filled
 * screen layout into a JPEG and hands the bytes to RequestDocumentCloudPrint to save. onCreate
 * first calls loadDataFromTemp, which reads the print header, payment rows, item rows and any
 * linked credit-note items. It inflates one page view per 16 items into llMainAll and fills each
 * page with company, customer, payment and signature details through the helper methods. While
 * building, it sets the isNotComplete field when payments and deposit fall short of the amount
 * due, and every row helper called after that reads the field to hide the amount column. After a
 * 500 ms delay the layout is captured and saved, and the activity either finishes or shows a
 * dialog that finishes it when Close is pressed.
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
import java.util.ArrayList;

public class PrinterRiLayoutActivity extends AppCompatActivity {

    /**
     * The activity itself, kept so the delayed Runnable, the dialogs and the database helpers can
     * all use it as a Context.
     */
    Context ctx;

    /**
     * Shown from the start of the delayed capture until savepdf2 returns, then dismissed before
     * any result dialog appears.
     */
    ProgressDialog mProgressDialog;
    /**
     * Comes from the s_gid intent extra; when it is null, onCreate finishes without capturing,
     * although the pages have already been built by then.
     */
    String sGID = "";
    /**
     * Passed to savepdf2 as the name, and used with a .jpg suffix in the path shown in the result
     * dialogs.
     */
    String sFileName = "";
    String sDocNo = "";
    String sDocType = "jpg";

    /**
     * Set to true by loadDataFromTemp when payments plus deposit fall short of the amount due.
     * Nothing here clears it, so every item, credit-note, separator and filler row added after
     * that hides its amount cell.
     */
    boolean isNotComplete = false;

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

        // The delayed Runnable captures this container, and loadDataFromTemp adds its page views
        // to the same llMainAll, so it holds every page at capture time.
        final LinearLayout reportLoadLayout = (LinearLayout) findViewById(R.id.llMainAll);

        // Runs before the intent extras are read, so the pages are built and isNotComplete is set
        // even when s_gid is missing and the activity finishes at once.
        loadDataFromTemp();

        sGID = getIntent().getStringExtra("s_gid");
        sFileName = getIntent().getStringExtra("s_file_display_name");
        sDocNo = getIntent().getStringExtra("doccode");
        sDocType = "jpg";

        if (sGID != null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("กำลังสร้างเอกสาร");
            mProgressDialog.setMessage("กรุณารอสักครู่...");
            // Not cancelable, so the user cannot dismiss it while the delayed capture and save are
            // still pending.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            // wait for the layout to be drawn before capturing it as an image
            final Handler h = new Handler();
            // The Handler was created on the main thread inside onCreate, so this Runnable also
            // runs there and may touch views and show dialogs directly.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // AppHelper.saveBitMap2 supplies the Bitmap for the filled container. It is
                    // compressed to JPEG at quality 100, the top of the 0 to 100 range, and the
                    // bytes are passed on in memory.
                    Bitmap bitmap = AppHelper.saveBitMap2(ctx, reportLoadLayout);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    RequestDocumentCloudPrint requestPDF = new RequestDocumentCloudPrint();
                    // savepdf2 reports success through its return value and also sets a status
                    // that getiStatus reads below; the branch taken depends on both.
                    boolean isSaved = requestPDF.savepdf2(ctx, byteArray, sFileName);
                    mProgressDialog.dismiss();

                    // This path is built here only for the dialog text; nothing in this method
                    // checks that savepdf2 wrote the file to this place.
                    String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/APP_DATA";
                    String source_path = mPath + "/" + "pdf";

                    // Status 0 and status 2 take the same path: on success the activity finishes
                    // silently, and on failure a dialog shows the file name that was expected.
                    if (requestPDF.getiStatus() == 0) {

                        String oldPath =  source_path + "/" + sFileName +".jpg";
                        if (isSaved) {
                            finish();
                        } else {

                            String msgPath = "Filename = " + oldPath;

                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                            builder.setTitle("File doesn't exist")
                                    .setMessage(msgPath)
                                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Close both dismisses the dialog and finishes the
                                            // activity, so the user leaves this screen only after
                                            // acknowledging the message.
                                            PrinterRiLayoutActivity.this.finish();
                                        }
                                    });
                            builder.show();
                        }
                    } else if (requestPDF.getiStatus() == 1) {

                        String oldPath =  source_path + "/" + sFileName +".jpg";
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle("Save File")
                                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        PrinterRiLayoutActivity.this.finish();
                                    }
                                });

                        if (isSaved){
                            String msgPath = "Path " + oldPath;
                            builder.setMessage(msgPath);
                        }else{
                            builder.setMessage("Save not complete");
                        }
                        builder.show();
                    } else if (requestPDF.getiStatus() == 2) {

                        String oldPath = source_path + "/" + sFileName + ".jpg";

                        if (isSaved) {
                            finish();
                        } else {

                            String msgPath = "Filename = " + oldPath;

                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                            builder.setTitle("File doesn't exist")
                                    .setMessage(msgPath)
                                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            PrinterRiLayoutActivity.this.finish();
                                        }
                                    });
                            builder.show();
                        }
                    } else {
                        // Any other status finishes without any message, whatever isSaved holds.
                        finish();
                    }

                }
            }, 500);
        } else {
            // Without s_gid no capture is scheduled and no progress dialog is shown.
            finish();
        }
    }

    /**
     * Fills the company block of one page view from the first row of the company table: name,
     * built address, phone, fax, branch, tax id and the logo from loadFromLogo. It is called once
     * per page, so the company table is queried again for every page. A null cursor or an empty
     * table leaves the page's header views exactly as inflated, and the helper is closed in every
     * case.
     */
    private void GenHeaderFromCompany(View vWrap){
        dbCompany dbCom = new dbCompany(this);
        Cursor mCursor = dbCom.getCompany();
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                // Only the first company row is used, even if the table holds more.
                mCursor.moveToFirst();

                String s_address_number = mCursor.getString(mCursor.getColumnIndex("s_company_address_number"));
                String s_floor = mCursor.getString(mCursor.getColumnIndex("s_company_floor"));
                String s_room = mCursor.getString(mCursor.getColumnIndex("s_company_room"));
                String s_building = mCursor.getString(mCursor.getColumnIndex("s_company_building"));
                String s_village_no = mCursor.getString(mCursor.getColumnIndex("s_company_village_no"));
                String s_lane = mCursor.getString(mCursor.getColumnIndex("s_company_lane"));
                String s_road = mCursor.getString(mCursor.getColumnIndex("s_company_road"));
                String s_sub_district = mCursor.getString(mCursor.getColumnIndex("s_company_sub_district"));
                String s_district = mCursor.getString(mCursor.getColumnIndex("s_company_district"));
                String s_province = mCursor.getString(mCursor.getColumnIndex("s_company_province"));
                String s_zip_code = mCursor.getString(mCursor.getColumnIndex("s_company_zip_code"));
                String strAddress = "";

                String s_branch = mCursor.getString(mCursor.getColumnIndex("s_company_branch"));

                // Company columns can be null. Defaulting them to "" lets the isEmpty checks below
                // skip them, as the partner address below does.
                if (s_address_number == null) s_address_number = "";
                if (s_floor == null) s_floor = "";
                if (s_room == null) s_room = "";
                if (s_building == null) s_building = "";
                if (s_village_no == null) s_village_no = "";
                if (s_lane == null) s_lane = "";
                if (s_road == null) s_road = "";
                if (s_sub_district == null) s_sub_district = "";
                if (s_district == null) s_district = "";
                if (s_province == null) s_province = "";
                if (s_zip_code == null) s_zip_code = "";
                // Each part is appended only when it is non-empty, with a Thai label in front and
                // a space between parts; the zip code gets a space but no label. For example,
                // number 12, road Rama 4 and zip 10110 give เลขที่ 12 ถนน Rama 4 10110. When the
                // number is empty, the result begins with a space before the first label that is
                // present.
                if (!s_address_number.isEmpty()) {
                    strAddress = "เลขที่ " + s_address_number;;
                }

                if (!s_floor.isEmpty()) {
                    strAddress = strAddress + " ชั้น " + s_floor;
                }

                if (!s_room.isEmpty()) {
                    strAddress = strAddress + " ห้อง " + s_room;
                }

                if (!s_building.isEmpty()) {
                    strAddress = strAddress + " อาคาร " + s_building;
                }

                if (!s_village_no.isEmpty()) {
                    strAddress = strAddress + " หมู่ที่ " + s_village_no;
                }

                if (!s_lane.isEmpty()) {
                    strAddress = strAddress + " ซอย " + s_lane;
                }

                if (!s_road.isEmpty()) {
                    strAddress = strAddress + " ถนน " + s_road;
                }

                if (!s_sub_district.isEmpty()) {
                    strAddress = strAddress + " ตำบล/แขวง " + s_sub_district;
                }

                if (!s_district.isEmpty()) {
                    strAddress = strAddress + " อำเภอ/เขต " + s_district;
                }

                if (!s_province.isEmpty()) {
                    strAddress = strAddress + " จังหวัด " + s_province;
                }

                if (!s_zip_code.isEmpty()) {
                    strAddress = strAddress + " " + s_zip_code;
                }

                // Name, phone and fax go to setText exactly as read, without the empty-string
                // defaults that the address parts get.
                String s_name = mCursor.getString(mCursor.getColumnIndex("s_company_name"));
                String s_name2 = mCursor.getString(mCursor.getColumnIndex("s_company_name2"));
                String s_phone = mCursor.getString(mCursor.getColumnIndex("s_company_tel"));
                String s_fax = mCursor.getString(mCursor.getColumnIndex("s_company_fax"));

                // The views are looked up inside vWrap, the page passed in, and not in the
                // activity, so each page gets its own values.
                TextView tvName = (TextView) vWrap.findViewById(R.id.txtHeadComName);
                TextView tvName2 = (TextView) vWrap.findViewById(R.id.txtAddress);
                TextView tvPhone = (TextView) vWrap.findViewById(R.id.txtPhone);
                TextView tvFax = (TextView) vWrap.findViewById(R.id.txtFax);
                TextView tvBranch = (TextView) vWrap.findViewById(R.id.txtBranchNo);
                ImageView mImageView = (ImageView) vWrap.findViewById(R.id.imgLogo);
                TextView tvTaxNo = (TextView) vWrap.findViewById(R.id.txtTaxID);

                tvName.setText(s_name);
                tvName2.setText(strAddress);
                tvPhone.setText(s_phone);
                tvFax.setText(s_fax);

                // loadFromLogo opens its own company cursor; when it returns null, that null goes
                // straight to setImageBitmap.
                mImageView.setImageBitmap(loadFromLogo());
                tvBranch.setText(s_branch);
                tvTaxNo.setText(mCursor.getString(mCursor.getColumnIndex("s_company_tax_id")));
            }

            // The cursor is closed whether or not it had a row, and the helper is closed even when
            // the cursor was null.
            mCursor.close();
        }
        dbCom.close();
    }

    /**
     * Builds the company logo. The company row's s_main_image value is a key into dbImage, and the
     * text stored under that key is Base64-decoded and then decoded as an image. Returns null when
     * the table has no row, the key is null, nothing is stored under the key, or the bytes are not
     * an image, since BitmapFactory.decodeStream returns null in that case.
     */
    private Bitmap loadFromLogo(){
        Bitmap bitmap = null;
        dbCompany dbCom = new dbCompany(ctx);
        Cursor mCursorCom = dbCom.getCompany();
        if (mCursorCom.getCount() > 0) {
            String mainImage1 = mCursorCom.getString(mCursorCom.getColumnIndex("s_main_image"));

            String encodeImg1 = null;
            if (mainImage1 != null) {
                dbImage dbImg = new dbImage(ctx);
                encodeImg1 = dbImg.getImage(mainImage1);
                dbImg.close();
            }

            byte[] decodeImage = null;
            if (encodeImg1 != null) {
                decodeImage = Base64.decode(encodeImg1, Base64.DEFAULT);
            }

            if (decodeImage != null) {
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(decodeImage));
            }

        }
        mCursorCom.close();
        dbCom.close();

        return bitmap;
    }

    /**
     * Builds every page of the receipt inside llMainAll from the print tables. It reads the single
     * header row, collects credit-note references from the linked sale and totals the payment
     * rows. It then inflates one page per 16 items and fills each page with header, totals,
     * payments, customer, signature and item rows. Credit-note items are placed only on the last
     * page. Every helper it opens is closed on the way out when no exception occurs.
     */
    private void loadDataFromTemp(){
        // Sets the decimal digit settings used by CsgProviderHelper.Format before any amount is
        // formatted on these pages.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        // dpTemp stays open for the header, payment and item cursors and is closed only at the
        // very end.
        dbGenPrint dpTemp = new dbGenPrint(this);
        Cursor myCur = dpTemp.getHeader();
        if (myCur != null) {
            if (myCur.getCount() > 0) {
                myCur.moveToFirst();

                String inumber =  myCur.getString(myCur.getColumnIndex("s_print_head_inumber"));
                String gperson_code =  myCur.getString(myCur.getColumnIndex("s_print_head_gperson_code"));
                String gperson_nam =  myCur.getString(myCur.getColumnIndex("s_print_head_gperson_name"));
                String gperson_tax = myCur.getString(myCur.getColumnIndex("s_print_head_gperson_taxid"));
                // Two discount amounts are read. inv_discount is shown in txtDiscount and added
                // back into totalAmount, while discount is shown in txtDiscountSod; both are
                // subtracted in the shortfall check.
                double discount = myCur.getDouble(myCur.getColumnIndex("s_print_discount_number"));
                double inv_discount = myCur.getDouble(myCur.getColumnIndex("s_print_inv_discount_number"));

                double earn_amt = myCur.getDouble(myCur.getColumnIndex("s_print_head_total_earned_amt"));
                double vat_amt = myCur.getDouble(myCur.getColumnIndex("s_print_head_vat_amt"));
                double total_paid_amt =  myCur.getDouble(myCur.getColumnIndex("s_print_head_total_paid_amt"));
                double vat_rate = myCur.getDouble(myCur.getColumnIndex("s_print_head_vat_rate"));
                // totalAmount adds the invoice discount back onto earned amount plus VAT. For
                // example, earned 900, VAT 63 and invoice discount 37 give 1000.
                double totalAmount = earn_amt + vat_amt + inv_discount;

                // The document date is formatted once and printed on every page.
                String docDate = _Global .toInputDateFormat(myCur.getString(myCur.getColumnIndex("s_docdate")), null, null);
                String ref_gid = myCur.getString(myCur.getColumnIndex("s_print_inv_ref_gid1"));
                String ref_num = myCur.getString(myCur.getColumnIndex("s_print_inv_ref_number1"));
                String sRefByList = "";
                ArrayList<String> listPaySCN = new ArrayList<>();
                ArrayList<String> listPayLOV = new ArrayList<>();
                dbPOSCredit dbHead = new dbPOSCredit(this);
                // The s_ref_by_list of the referenced sale is scanned for credit-note entries,
                // which become extra references in the header and extra item rows on the last
                // page.
                Cursor cur = dbHead.getPosHeadByGID(ref_gid);

                if (cur != null) {
                    if (cur.getCount() > 0) {
                        sRefByList = cur.getString(cur.getColumnIndex("s_ref_by_list"));

                        if (sRefByList == null){
                            sRefByList = "";
                        }

                        // A null or empty list becomes one empty element after the split; its
                        // prefix is not SCN, so both lists stay empty.
                        String[] arrSplites = sRefByList.split(",");

                        int i = 0;
                        for (String retval: arrSplites){

                            // An element shorter than three characters is compared whole, which
                            // keeps substring within range.
                            String frontString = retval.length() >= 3 ? retval.substring(0, 3) : retval;

                            // Only elements that start with SCN, in any letter case, are kept, and
                            // their position in the whole split array picks the list, since i also
                            // counts the elements that are skipped. Even positions go to
                            // listPaySCN and are added to ref_num on a new line; odd positions go
                            // to listPayLOV. For example, SCN01,SCN-X,SCN02 puts SCN01 and SCN02,
                            // at positions 0 and 2, into listPaySCN and SCN-X, at position 1, into
                            // listPayLOV.
                            if (frontString.equalsIgnoreCase("SCN")){
                                if (i%2 !=0){
                                    listPayLOV.add(arrSplites[i]);
                                }else {
                                    listPaySCN.add(arrSplites[i]);
                                    ref_num = ref_num + "\n" + arrSplites[i];
                                }
                            }

                            i++;
                        }

                    }

                    cur.close();
                }
                dbHead.close();

                double wht_rate = myCur.getDouble(myCur.getColumnIndex("s_wht_rate"));
                double wht_amt = myCur.getDouble(myCur.getColumnIndex("s_wht_amt"));
                String isService = myCur.getString(myCur.getColumnIndex("s_print_is_service"));

                double totalPayAll = 0;
                double amt_cash = 0;
                double amt_credit = 0;
                String credit_no = "";
                String acc_no = "";
                String acc_ref = "";

                int status_cash = 0;
                int status_credit = 0;
                int status_transfer = 0;
                int status_promptpay = 0;
                int status_wallet = 0;

                // The deposit balance counts as paid in the shortfall check made on every page.
                double deposit = myCur.getDouble(myCur.getColumnIndex("s_print_head_deposit_balance"));

                Cursor myCurPay = dpTemp.getAllPayment();
                if (myCurPay != null){
                    int iCountPay = myCurPay.getCount();
                    myCurPay.moveToFirst();

                    // The loop runs getCount times and advances with moveToNext, so it starts from
                    // the row that moveToFirst selected.
                    for (int i=0; i <  iCountPay; i++){
                        String typeVal =  myCurPay.getString(myCurPay.getColumnIndex("s_print_payment_type"));
                        double amtVal = myCurPay.getDouble(myCurPay.getColumnIndex("s_print_payment_amt"));
                        // totalPayAll sums every payment row, and amt_cash sums the Cash rows. The
                        // other per-type amounts and details hold only the last row seen for that
                        // type.
                        totalPayAll += amtVal;

                        // Payment types other than the five checked here still add to totalPayAll
                        // but set no flag.
                        if (typeVal.equalsIgnoreCase("Cash")) {
                            amt_cash += amtVal;
                            status_cash = 1;
                        } else if (typeVal.equalsIgnoreCase("CreditCard")) {
                            credit_no = myCurPay.getString(myCurPay.getColumnIndex("s_print_payment_card_number"));
                            amt_credit = amtVal;
                            status_credit = 1;
                        } else if (typeVal.equalsIgnoreCase("PromptPay")) {
                            // PromptPay and Wallet only set their flags; their amounts reach the
                            // page only through totalPayAll.
                            status_promptpay = 1;
                        } else if (typeVal.equalsIgnoreCase("Wallet")) {
                            status_wallet = 1;
                        } else if (typeVal.equalsIgnoreCase("Transfer")) {
                            acc_no = myCurPay.getString(myCurPay.getColumnIndex("s_print_payment_acc_no"));
                            acc_ref = myCurPay.getString(myCurPay.getColumnIndex("s_print_payment_acc_ref"));
                            status_transfer = 1;
                        }

                        myCurPay.moveToNext();
                    }

                    myCurPay.close();
                }

                LinearLayout langList = (LinearLayout) findViewById(R.id.llMainAll);
                LayoutInflater inflater = getLayoutInflater();
                Cursor myCurItem = dpTemp.getAllItem();

                if (myCurItem != null){

                    // The item cursor is positioned once here and then only moves forward, so each
                    // page carries on from the row where the previous page's loop stopped.
                    myCurItem.moveToFirst();
                    // item rows per printed page
                    int one_page = 16;

                    int iCountItemAll = myCurItem.getCount();

                    // Integer division of the count less one, plus one. For example, 10 items give
                    // 1 page, 20 items give 2 pages, and 16 items give 1 page.
                    int iTotalPage = ((iCountItemAll - 1)/one_page) + 1;
                    // With no items, (0 - 1) / 16 truncates to 0 in Java integer division, so one
                    // page is still printed, holding only filler rows.
                    for (int i =0; i < iTotalPage; i++){

                        // Inflated with langList as parent only for its layout parameters, since
                        // attachToRoot is false; the page is attached by addView at the end of
                        // this pass, after it has been filled.
                        RelativeLayout vwRow =
                                (RelativeLayout) inflater.inflate(R.layout.print_layout_ri_main_page, langList, false);
                        GenHeaderFromCompany(vwRow);

                        TextView tvDocDate = (TextView) vwRow.findViewById(R.id.txtDocDate);
                        TextView tvDocNumber = (TextView) vwRow.findViewById(R.id.txtDocNumber);
                        TextView tvHeadTotal = (TextView) vwRow.findViewById(R.id.txtAmount);
                        TextView tvDisHeadTotal = (TextView) vwRow.findViewById(R.id.txtDiscount);
                        TextView tvTotalEarn = (TextView) vwRow.findViewById(R.id.txtEarn);
                        TextView tvTotalVat = (TextView) vwRow.findViewById(R.id.txtVatRate);
                        TextView tvTotalPaid = (TextView) vwRow.findViewById(R.id.txtNet);

                        TextView tvTextTotal = (TextView) vwRow.findViewById(R.id.txtTextTotal);
                        TextView tvHeadRef = (TextView) vwRow.findViewById(R.id.txtDocRef);
                        TextView tvDisHeadSod = (TextView) vwRow.findViewById(R.id.txtDiscountSod);
                        // ref_num already holds the SCN references appended earlier, one per line.
                        tvHeadRef.setText(ref_num);

                        // payments plus deposit do not cover the amount due: hide the totals
                        if ((totalPayAll + deposit)< (totalAmount - inv_discount - discount)){
                            // The amount due is totalAmount less both discounts, which equals
                            // earned plus VAT less discount. For example, earned 900, VAT 63 and
                            // discount 10 give 953 due, and payments of 900 with no deposit fall
                            // short. The label is hidden and isNotComplete turns on before the
                            // first page receives any item row.
                            TextView tvHeadTotalTh = (TextView) vwRow.findViewById(R.id.txtHeadTotal);
                            tvHeadTotalTh.setVisibility(View.GONE);
                            isNotComplete = true;
                        }

                        // tvHeadTotal shows the gross totalAmount, while txtNet and the amount in
                        // words both use total_paid_amt.
                        tvHeadTotal.setText(CsgProviderHelper.Format(2, (totalAmount)));
                        tvDisHeadTotal.setText(CsgProviderHelper.Format(2, (inv_discount)));
                        tvTotalEarn.setText(CsgProviderHelper.Format(2, (earn_amt)));
                        tvTotalVat.setText(CsgProviderHelper.Format(2, (vat_amt)));
                        tvTotalPaid.setText(CsgProviderHelper.Format(2, (total_paid_amt)));
                        tvDisHeadSod.setText(CsgProviderHelper.Format(2, (discount)));
                        tvTextTotal.setText("(" + NumberToText.Text(total_paid_amt) + ")");

                        tvDocDate.setText(docDate);
                        tvDocNumber.setText(inumber);

                        // Each payment type seen in the payment rows gets a check mark; a type
                        // that was not seen keeps whatever the layout shows.
                        ImageView imgCash = (ImageView) vwRow.findViewById(R.id.imgPayCash);
                        ImageView imgCredit = (ImageView) vwRow.findViewById(R.id.imgPayCredit);
                        ImageView imgPromptpay = (ImageView) vwRow.findViewById(R.id.imgPayPromptpay);
                        ImageView imgWallet = (ImageView) vwRow.findViewById(R.id.imgPayWallet);
                        ImageView imgTransfer = (ImageView) vwRow.findViewById(R.id.imgPayTransfer);

                        if (status_cash != 0){
                            imgCash.setImageDrawable(getDrawable(R.drawable.check));

                            TextView tvCashVal = (TextView) vwRow.findViewById(R.id.txtCashVal);
                            tvCashVal.setText(CsgProviderHelper.Format(2, (amt_cash)));
                        }

                        if (status_credit != 0){
                            imgCredit.setImageDrawable(getDrawable(R.drawable.check));

                            TextView tvCreditNo = (TextView) vwRow.findViewById(R.id.txtCreditNo);
                            TextView tvCreditVal = (TextView) vwRow.findViewById(R.id.txtCreditVal);

                            if (credit_no == null) credit_no = "";
                            // mask the card number except its last four characters
                            String credit_no_f = "";
                            // A number of four characters or fewer leaves credit_no_f empty, so no
                            // card number is shown. Dashes in the masked part are kept, so
                            // 1234-5678-9012-3456 becomes xxxx-xxxx-xxxx-3456.
                            if (credit_no.length() > 4){
                                for (int j = 0; j < credit_no.length(); j++){

                                    String sSplit = credit_no.substring(j, j+1);

                                    if (j < (credit_no.length() - 4)){
                                        if (sSplit.equalsIgnoreCase("-")){
                                            credit_no_f += "-";
                                        }else {
                                            credit_no_f += "x";
                                        }
                                    }else {
                                        credit_no_f += sSplit;
                                    }

                                }
                            }

                            tvCreditNo.setText(credit_no_f);
                            tvCreditVal.setText(CsgProviderHelper.Format(2, (amt_credit)));
                        }

                        if (status_promptpay != 0){
                            imgPromptpay.setImageDrawable(getDrawable(R.drawable.check));
                        }

                        if (status_wallet != 0){
                            imgWallet.setImageDrawable(getDrawable(R.drawable.check));
                        }

                        if (status_transfer != 0){

                            TextView tvAccountRef = (TextView) vwRow.findViewById(R.id.txtAccRef);
                            TextView tvAccountNo = (TextView) vwRow.findViewById(R.id.txtAccNo);

                            imgTransfer.setImageDrawable(getDrawable(R.drawable.check));
                            tvAccountRef.setText(acc_ref);
                            tvAccountNo.setText(acc_no);
                        }

                        // txtTotalAmt shows the sum of all payment rows, and txtWhtNumber shows
                        // the withholding amount from the header.
                        TextView tvTotAmt = (TextView) vwRow.findViewById(R.id.txtTotalAmt);
                        TextView tvWHTNo = (TextView) vwRow.findViewById(R.id.txtWhtNumber);
                        tvTotAmt.setText(CsgProviderHelper.Format(2, (totalPayAll)));
                        tvWHTNo.setText(CsgProviderHelper.Format(2, (wht_amt)));

                        TextView tvDocHeaderType = (TextView) vwRow.findViewById(R.id.txtHeaderType);
                        // Only the value 1 replaces the page titles; any other value keeps the
                        // titles from the layout.
                        if (isService.equalsIgnoreCase("1")){
                            TextView tvHeadLabelEN = (TextView) vwRow.findViewById(R.id.txtHeadLabelEN);
                            TextView tvHeadLabelTH = (TextView) vwRow.findViewById(R.id.txtHeadLabelTH);
                            tvHeadLabelTH.setText("ใบเสร็จรับเงิน / ใบกำกับภาษี");
                            tvHeadLabelEN.setText("RECEIPT / TAX INVOICE");
                        }

                        // Customer details are read again for every page from the partner table by
                        // gperson_code. Phone, fax and branch are taken as stored, while the
                        // address is built with the same labels and skipping rules as the company
                        // address.
                        dbPartner dbPartner = new dbPartner(ctx);
                        Cursor myCur_part = dbPartner.getCustomer(gperson_code, 0);

                        String sBranch = "";
                        String sAdr_b = "";
                        String sPhone = "";
                        String sFax = "";

                        if (myCur_part != null) {
                            myCur_part.moveToFirst();

                            if (myCur_part.getCount() > 0) {

                                sPhone = myCur_part.getString(myCur_part.getColumnIndex("s_partner_phone"));
                                sFax = myCur_part.getString(myCur_part.getColumnIndex("s_partner_fax"));
                                sBranch = myCur_part.getString(myCur_part.getColumnIndex("s_partner_branch"));
                                String s_address_number = myCur_part.getString(myCur_part.getColumnIndex("s_partner_address_number"));
                                String s_floor = myCur_part.getString(myCur_part.getColumnIndex("s_partner_floor"));
                                String s_room = myCur_part.getString(myCur_part.getColumnIndex("s_partner_room"));
                                String s_building = myCur_part.getString(myCur_part.getColumnIndex("s_partner_building"));
                                String s_village_no = myCur_part.getString(myCur_part.getColumnIndex("s_partner_village_no"));
                                String s_lane = myCur_part.getString(myCur_part.getColumnIndex("s_partner_lane"));
                                String s_road = myCur_part.getString(myCur_part.getColumnIndex("s_partner_road"));
                                String s_sub_district = myCur_part.getString(myCur_part.getColumnIndex("s_partner_sub_district"));
                                String s_district = myCur_part.getString(myCur_part.getColumnIndex("s_partner_district"));
                                String s_province = myCur_part.getString(myCur_part.getColumnIndex("s_partner_province"));
                                String s_zip_code = myCur_part.getString(myCur_part.getColumnIndex("s_partner_zip_code"));

                                if (s_address_number == null) s_address_number = "";
                                if (s_floor == null) s_floor = "";
                                if (s_room == null) s_room = "";
                                if (s_building == null) s_building = "";
                                if (s_village_no == null) s_village_no = "";
                                if (s_lane == null) s_lane = "";
                                if (s_road == null) s_road = "";
                                if (s_sub_district == null) s_sub_district = "";
                                if (s_district == null) s_district = "";
                                if (s_province == null) s_province = "";
                                if (s_zip_code == null) s_zip_code = "";

                                if (!s_address_number.isEmpty()) {
                                    sAdr_b = "เลขที่ " + s_address_number;;
                                }

                                if (!s_floor.isEmpty()) {
                                    sAdr_b = sAdr_b + " ชั้น " + s_floor;
                                }

                                if (!s_room.isEmpty()) {
                                    sAdr_b = sAdr_b + " ห้อง " + s_room;
                                }

                                if (!s_building.isEmpty()) {
                                    sAdr_b = sAdr_b + " อาคาร " + s_building;
                                }

                                if (!s_village_no.isEmpty()) {
                                    sAdr_b = sAdr_b + " หมู่ที่ " + s_village_no;
                                }

                                if (!s_lane.isEmpty()) {
                                    sAdr_b = sAdr_b + " ซอย " + s_lane;
                                }

                                if (!s_road.isEmpty()) {
                                    sAdr_b = sAdr_b + " ถนน " + s_road;
                                }

                                if (!s_sub_district.isEmpty()) {
                                    sAdr_b = sAdr_b + " ตำบล/แขวง " + s_sub_district;
                                }

                                if (!s_district.isEmpty()) {
                                    sAdr_b = sAdr_b + " อำเภอ/เขต " + s_district;
                                }

                                if (!s_province.isEmpty()) {
                                    sAdr_b = sAdr_b + " จังหวัด " + s_province;
                                }

                                if (!s_zip_code.isEmpty()) {
                                    sAdr_b = sAdr_b + " " + s_zip_code;
                                }
                            }

                            myCur_part.close();
                        }
                        dbPartner.close();

                        TextView tvCusCode = (TextView) vwRow.findViewById(R.id.txtCusCode);
                        TextView tvCusName = (TextView) vwRow.findViewById(R.id.txtCusName);
                        TextView tvCusAddress = (TextView) vwRow.findViewById(R.id.txtCusAddress);
                        TextView tvCusPhone = (TextView) vwRow.findViewById(R.id.txtCusPhone);
                        TextView tvCusFax = (TextView) vwRow.findViewById(R.id.txtCusFax);
                        TextView tvCusTaxId = (TextView) vwRow.findViewById(R.id.txtCusTaxID);
                        TextView tvCusBranch = (TextView) vwRow.findViewById(R.id.txtCusBranch);

                        tvCusCode.setText(gperson_code);
                        tvCusName.setText(gperson_nam);
                        tvCusAddress.setText(sAdr_b);
                        tvCusPhone.setText(sPhone);
                        tvCusFax.setText(sFax);
                        tvCusTaxId.setText(gperson_tax);
                        tvCusBranch.setText(sBranch);

                        // Puts the current user's signature image on this page.
                        SignFromUserProfile(vwRow);

                        // up to one_page item rows on this page
                        int iCountItem = 0;
                        // The bound is the number of items still left, and the k == 15 check stops
                        // the loop after 16 rows. With 20 items, page one adds rows 1 to 16 and
                        // leaves the cursor on the 17th item. iCountItemAll then drops to 4, so
                        // page two adds 4 rows numbered 1 to 4 and breaks when moveToNext fails.
                        for (int k = 0; k < iCountItemAll; k++) {

                            String sCountInt = String.valueOf(k + 1);
                            insertRow(myCurItem, sCountInt, vwRow);
                            // iCountItem records how many item rows this page holds, so
                            // credit-note row numbers can continue after them.
                            iCountItem = k + 1;
                            if (myCurItem.moveToNext()) {
                            } else {
                                break;
                            }

                            if (k == 15) {
                                break;
                            }
                            iCountItem = k + 1;
                        }

                        if (listPaySCN.size() > 0){
                            // Credit-note items are added only on the last page, after its regular
                            // items.
                            if (i == iTotalPage-1){
                                dbSCN dbSCN = new dbSCN(ctx);
                                // The query receives listPaySCN, the SCN references found at even
                                // positions.
                                Cursor curCN = dbSCN.getItemByRef(listPaySCN);
                                if (curCN != null) {
                                    int iCountCN = curCN.getCount();
                                    // Adding the credit-note rows to iCountItemAll shrinks the
                                    // filler below. For example, 4 items and 3 credit-note rows
                                    // are numbered 1 to 4 and 5 to 7, and 16 - 7 = 9 empty rows
                                    // follow.
                                    iCountItemAll += iCountCN;

                                    if (iCountCN > 0) {

                                        insertRowHeadSCN(vwRow);
                                        curCN.moveToFirst();
                                        for (int k = 0; k < iCountCN; k++) {

                                            int iCountInt = iCountItem + (k + 1);
                                            String sCountInt = String.valueOf(iCountInt);
                                            insertRowSCN(curCN, sCountInt, vwRow);
                                            if (curCN.moveToNext()) {
                                            } else {
                                                break;
                                            }
                                        }
                                    }

                                    curCN.close();
                                }
                                dbSCN.close();
                            }
                        }

                        // fill the rest of the page with empty rows
                        if (iCountItemAll < 16){
                            int iRightData = (one_page - iCountItemAll);

                            genTableRowItem(iRightData, vwRow);
                        }else {
                            // When a page is full, the count still remaining becomes the next
                            // page's loop bound; on the last page the value is not read again.
                            iCountItemAll = (iCountItemAll - one_page);
                        }

                        langList.addView(vwRow);
                    }
                }

                myCurItem.close();
            }

            myCur.close();
        }
        dpTemp.close();

    }


    /**
     * Appends row blank item rows to the llItem table of the given page, padding a short page
     * toward 16 rows. A row count of zero or less adds nothing. Each blank row hides its amount
     * cell when isNotComplete is set, matching the filled rows.
     */
    private void genTableRowItem(int row, View vwWrap){

        TableLayout llItem = (TableLayout) vwWrap.findViewById(R.id.llItem);
        int iRow = row;
        int heightItem = llItem.getMeasuredHeight();

        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < iRow; i++) {
            TableRow dataItem =
                    (TableRow) inflater.inflate(R.layout.print_item_empty, llItem, false);

            if (isNotComplete){
                TextView txtAmt = (TextView)dataItem.findViewById(R.id.txtAmt);
                txtAmt.setVisibility(View.GONE);
            }

            llItem.addView(dataItem);
        }
    }

    private void insertRow(Cursor myCurr, String iCountInt, View vwWrap) {

        // llItem is looked up inside vWrap, so the row goes to the page passed in and not to an
        // earlier one.
        TableLayout itemLayout = (TableLayout) vwWrap.findViewById(R.id.llItem);

        LayoutInflater inflater = getLayoutInflater();
        TableRow dataItem =
                (TableRow) inflater.inflate(R.layout.print_item_empty, itemLayout, false);

        TextView tvNo = (TextView) dataItem.findViewById(R.id.txtNo);
        TextView tvCode = (TextView) dataItem.findViewById(R.id.txtCode);
        TextView tvDescription = (TextView) dataItem.findViewById(R.id.txtDesciption);
        TextView tvQty = (TextView) dataItem.findViewById(R.id.txtQty);
        TextView tvUnit = (TextView) dataItem.findViewById(R.id.txtUnit);
        TextView tvPriceUnit = (TextView) dataItem.findViewById(R.id.txtPriceUnit);
        TextView tvDiscount = (TextView) dataItem.findViewById(R.id.txtDiscount);
        TextView tvAmt = (TextView) dataItem.findViewById(R.id.txtAmt);

        String sBarcode =  myCurr.getString(myCurr.getColumnIndex("s_print_item_barcode"));
        String sItemName =  myCurr.getString(myCurr.getColumnIndex("s_print_item_name"));
        double qty =  myCurr.getDouble(myCurr.getColumnIndex("s_print_item_qty"));
        double price =  myCurr.getDouble(myCurr.getColumnIndex("s_print_item_price"));
        String sItemCurrency =  myCurr.getString(myCurr.getColumnIndex("s_print_item_currency"));
        double amount =  myCurr.getDouble(myCurr.getColumnIndex("s_print_item_amt"));
        String sUnitName =  myCurr.getString(myCurr.getColumnIndex("s_unitm_name"));
        String sItemCode =  myCurr.getString(myCurr.getColumnIndex("s_print_item_code"));

        // The code column shows the barcode, or the item code when the barcode is null or empty.
        if (sBarcode == null || sBarcode.isEmpty()){
            sBarcode = sItemCode;
        }

        tvNo.setText(iCountInt);
        tvCode.setText(sBarcode);
        tvDescription.setText(sItemName);
        tvQty.setText(CsgProviderHelper.Format(2, (qty)));
        tvUnit.setText(sUnitName);
        tvPriceUnit.setText(CsgProviderHelper.Format(2, (price)));
        tvDiscount.setText("");
        // The amount is computed as price times qty, so qty 2.5 at price 40 is formatted from 100;
        // the discount cell stays blank.
        tvAmt.setText(CsgProviderHelper.Format(2, (price * qty)));

        if (isNotComplete){
            tvAmt.setVisibility(View.GONE);
        }

        itemLayout.addView(dataItem);
    }

    /**
     * Adds a blank row, built from the same item-row layout, just before the credit-note rows.
     * Only its code cell is cleared, and its amount cell is hidden when isNotComplete is set.
     */
    private void insertRowHeadSCN(View vwWrap) {

        TableLayout itemLayout = (TableLayout) vwWrap.findViewById(R.id.llItem);

        LayoutInflater inflater = getLayoutInflater();
        TableRow dataItem =
                (TableRow) inflater.inflate(R.layout.print_item_empty, itemLayout, false);

        TextView tvNo = (TextView) dataItem.findViewById(R.id.txtNo);
        TextView tvCode = (TextView) dataItem.findViewById(R.id.txtCode);
        if (isNotComplete){
            TextView tvAmt = (TextView)dataItem.findViewById(R.id.txtAmt);
            tvAmt.setVisibility(View.GONE);
        }

        tvCode.setText("");

        itemLayout.addView(dataItem);
    }

    /**
     * Adds one credit-note item row from the current row of curCN; the caller moves the cursor.
     * The code cell shows the note's internal number in brackets before the barcode, or before the
     * item code when the barcode is empty. Quantity, price and amount are shown negated. For
     * example, internal number CN01, barcode 885, qty 2 and price 50 show (CN01)885, and the other
     * cells are formatted from -2, -50 and -100.
     */
    private void insertRowSCN(Cursor myCurr, String iCountInt, View vwWrap) {

        TableLayout itemLayout = (TableLayout) vwWrap.findViewById(R.id.llItem);

        LayoutInflater inflater = getLayoutInflater();
        TableRow dataItem =
                (TableRow) inflater.inflate(R.layout.print_item_empty, itemLayout, false);

        TextView tvNo = (TextView) dataItem.findViewById(R.id.txtNo);
        TextView tvCode = (TextView) dataItem.findViewById(R.id.txtCode);
        TextView tvDescription = (TextView) dataItem.findViewById(R.id.txtDesciption);
        TextView tvQty = (TextView) dataItem.findViewById(R.id.txtQty);
        TextView tvUnit = (TextView) dataItem.findViewById(R.id.txtUnit);
        TextView tvPriceUnit = (TextView) dataItem.findViewById(R.id.txtPriceUnit);
        TextView tvDiscount = (TextView) dataItem.findViewById(R.id.txtDiscount);
        TextView tvAmt = (TextView) dataItem.findViewById(R.id.txtAmt);

        String sInternalNumber =  myCurr.getString(myCurr.getColumnIndex("s_scn_item_head_internal_number"));
        String sBarcode =  myCurr.getString(myCurr.getColumnIndex("s_scn_item_barcode"));
        String sItemName =  myCurr.getString(myCurr.getColumnIndex("s_scn_item_name"));
        double qty =  myCurr.getDouble(myCurr.getColumnIndex("s_scn_item_qty"));
        double price =  myCurr.getDouble(myCurr.getColumnIndex("s_scn_item_price"));
        String sItemCurrency =  myCurr.getString(myCurr.getColumnIndex("s_scn_item_currency"));
        double amount =  myCurr.getDouble(myCurr.getColumnIndex("s_scn_item_amt"));
        String sUnitName =  myCurr.getString(myCurr.getColumnIndex("s_unitm_name"));
        String sItemCode =  myCurr.getString(myCurr.getColumnIndex("s_scn_item_code"));

        if (sBarcode == null || sBarcode.isEmpty()){
            sBarcode = sItemCode;
        }

        tvNo.setText(iCountInt);
        tvCode.setText("(" + sInternalNumber + ")" + sBarcode);
        tvDescription.setText(sItemName);
        tvQty.setText(CsgProviderHelper.Format(2, (qty) * (-1)));
        tvUnit.setText(sUnitName);
        tvPriceUnit.setText(CsgProviderHelper.Format(2, (price * (-1))));
        tvDiscount.setText("");
        tvAmt.setText(CsgProviderHelper.Format(2, (price * qty * (-1))));

        if (isNotComplete){
            tvAmt.setVisibility(View.GONE);
        }

        itemLayout.addView(dataItem);
    }

    /**
     * Loads the Base64 image stored in the user_line_zen column of the row returned by
     * getUserByCuacc and sets it on imgUserSign of the given page. A null or empty value leaves
     * the view as inflated. Bytes that are not an image make BitmapFactory.decodeByteArray return
     * null, and that null is set on the view. The helper is closed even when the cursor is null.
     */
    private void SignFromUserProfile(View vwWrap) {
        ImageView imgSign = (ImageView) vwWrap.findViewById(R.id.imgUserSign);
        dbUserProfile db = new dbUserProfile(this);
        Cursor mCursorSign = db.getUserByCuacc();
        if (mCursorSign != null) {
            if (mCursorSign.getCount() > 0) {
                mCursorSign.moveToFirst();
                String encodeData = mCursorSign.getString(mCursorSign.getColumnIndex("user_line_zen"));

                if (encodeData == null){
                    encodeData = "";
                }

                if (!encodeData.isEmpty()) {
                    byte[] decodeData = Base64.decode(encodeData, Base64.DEFAULT);

                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodeData, 0, decodeData.length);
                    imgSign.setImageBitmap(bitmap);
                }
            }

            mCursorSign.close();
        }
        db.close();
    }
}
