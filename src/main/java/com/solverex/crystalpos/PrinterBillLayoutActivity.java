/*
 * Builds a one-page billing document from the staged print header and payments, the company
 * record, the customer record, a credit sale and any SCN records it references, then saves a
 * snapshot of that page as a JPEG. onCreate sets ctx and then calls loadDataFromTemp, which
 * inflates the page into llMainAll. loadDataFromTemp fills the page through GenHeaderFromCompany
 * (which calls loadFromLogo) and the row builders insertRow, insertRowHeadSCN, insertRowSCN and
 * genTableRowItem. Only after that does a delayed task capture llMainAll as a bitmap, hand the
 * JPEG bytes to RequestDocumentCloudPrint, and choose between closing the screen and showing a
 * dialog based on the save result and status. The intent extras are read after the page is built,
 * and a missing s_gid closes the activity without any capture.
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
import java.io.InputStream;
import java.util.ArrayList;

public class PrinterBillLayoutActivity extends AppCompatActivity{
    /**
     * Shared context used by loadFromLogo, the partner lookup and the delayed capture task; it
     * must be assigned before loadDataFromTemp runs.
     */
    Context ctx;
    String sGID = "";
    /**
     * Base name of the saved file, taken from the s_file_display_name extra; it is passed to
     * savepdf2 and shown with a ".jpg" suffix in the result dialogs.
     */
    String sFileName = "";
    String sDocNo = "";
    String sDocType = "jpg";

    /**
     * Created and shown only when s_gid is present; the delayed task dismisses it before any
     * result dialog appears.
     */
    ProgressDialog mProgressDialog;
    /**
     * When true, genTableRowItem hides the amount column of each filler row; it starts false.
     */
    boolean isNotComplete = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the page synchronously, then schedules the snapshot and save on the main thread.
        // Every path ends in finish(), either directly or from a dialog's Close button.
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.print_standard_layout);

        // ctx must be set here, before loadDataFromTemp, because loadFromLogo and the partner
        // lookup both build database helpers from it.
        ctx = this;
        final String title = "JPEG";
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        final LinearLayout reportLoadLayout = findViewById(R.id.llMainAll);

        // The page is inflated and filled here, before the extras are read, so llMainAll already
        // holds the bill when the delayed capture runs.
        loadDataFromTemp();

        sGID = getIntent().getStringExtra("s_gid");
        sFileName = getIntent().getStringExtra("s_file_display_name");
        sDocNo = getIntent().getStringExtra("doccode");

        sDocType = "jpg";

        // Without an s_gid extra nothing is saved and the activity closes at once, although the
        // page has already been built.
        if(sGID != null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("กำลังสร้างเอกสาร");
            mProgressDialog.setMessage("กรุณารอสักครู่...");
            // The dialog cannot be dismissed by the user, so it stays up until the capture task
            // finishes and dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            Handler mHandler = new Handler();
            // The 500 ms delay runs the capture after onCreate has returned, which gives the views
            // added by loadDataFromTemp a chance to be laid out before saveBitMap2 draws them.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Get Bitmap
                    Bitmap mLoadBitmap = AppHelper.saveBitMap2(ctx, reportLoadLayout);

                    // The captured bitmap is compressed to JPEG at quality 100 in memory, and the
                    // resulting byte array is what savepdf2 receives.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    mLoadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    //Save JPEG file
                    RequestDocumentCloudPrint _printJpg = new RequestDocumentCloudPrint();
                    // Two results are used below: the returned boolean says whether the save
                    // worked, and getiStatus() on the same object selects which branch handles it.
                    boolean _bSave = _printJpg.savepdf2(ctx, byteArray, sFileName);

                    mProgressDialog.dismiss();

                    // This path is built only for the dialog texts; savepdf2 receives just the
                    // bare file name.
                    String sPDFPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSG_DATA/pdf";
                    String sFilePdf = sPDFPath + "/" + sFileName + ".jpg";

                    // Status 0 and status 2 are handled the same way: a successful save closes
                    // silently and a failed one reports the expected file name. Status 1 always
                    // shows a dialog, and any other status closes without a message.
                    if (_printJpg.getiStatus() == 0) {
                        if (_bSave) {
                            finish();
                        } else {
                            AlertDialog.Builder _alert = new AlertDialog.Builder(ctx);
                            _alert.setTitle("File doesn't exist");
                            _alert.setMessage("Filename = " + sFilePdf);
                            _alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            _alert.show();
                        }

                    } else if (_printJpg.getiStatus() == 1) {

                        // For status 1 the user always sees a dialog: it shows the saved path on
                        // success and "Save not complete" on failure, and closing it finishes the
                        // activity.
                        AlertDialog.Builder _alert = new AlertDialog.Builder(ctx);
                        _alert.setTitle("Save File");
                        _alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });

                        if (_bSave) {
                            _alert.setMessage("Path " + sFilePdf);
                        } else {
                            _alert.setMessage("Save not complete");
                        }

                        _alert.show();
                    } else if (_printJpg.getiStatus() == 2) {
                        if (_bSave) {
                            finish();
                        } else {
                            AlertDialog.Builder _alert = new AlertDialog.Builder(ctx);
                            _alert.setTitle("File doesn't exist");
                            _alert.setMessage("Filename = " + sFilePdf);
                            _alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            _alert.show();
                        }
                    } else {
                        // Any status other than 0, 1 or 2 closes the screen without checking
                        // _bSave.
                        finish();
                    }


                }
            }, 500);
        } else {
            finish();
        }
    }
    /**
     * Fills the company block of the page from the first row of the company table: the name, a
     * composed address, phone, fax, branch, tax ID and logo. If the cursor is null or empty, those
     * views keep their layout defaults and the logo is not loaded.
     */
    private void GenHeaderFromCompany(View view){
        dbCompany com = new dbCompany(this);
        Cursor r = com.getCompany();
        if (r != null) {
            if(r.getCount() > 0) {
                r.moveToFirst();
                String company_address_number = r.getString(r.getColumnIndex("s_company_address_number"));
                String company_floor = r.getString(r.getColumnIndex("s_company_floor"));
                String company_room = r.getString(r.getColumnIndex("s_company_room"));
                String company_company_building = r.getString(r.getColumnIndex("s_company_building"));
                String company_village_no = r.getString(r.getColumnIndex("s_company_village_no"));
                String company_lane = r.getString(r.getColumnIndex("s_company_lane"));
                String company_road = r.getString(r.getColumnIndex("s_company_road"));
                String company_sub_district = r.getString(r.getColumnIndex("s_company_sub_district"));
                String company_district = r.getString(r.getColumnIndex("s_company_district"));
                String company_province = r.getString(r.getColumnIndex("s_company_province"));
                String company_zip_code = r.getString(r.getColumnIndex("s_company_zip_code"));
                String company_branch = r.getString(r.getColumnIndex("s_company_branch"));
                String sAddress = "";
                // Each address part is added with its Thai label only when it is non-null and
                // non-empty. For example, number "12", floor "3" and zip "10110" give "เลขที่ 12
                // ชั้น 3 10110". When the number is missing, the text starts with a space, for
                // example " ชั้น 3".
                if (company_address_number != null && !company_address_number.isEmpty()) {
                    sAddress = "เลขที่ " + company_address_number;
                }
                if (company_floor != null && !company_floor.isEmpty()) {
                    sAddress += " ชั้น " + company_floor;
                }
                if (company_room != null && !company_room.isEmpty()) {
                    sAddress += " ห้อง " + company_room;
                }
                if (company_company_building != null && !company_company_building.isEmpty()) {
                    sAddress += " อาคาร " + company_company_building;
                }
                if (company_village_no != null && !company_village_no.isEmpty()) {
                    sAddress += " หมู่ที่ " + company_village_no;
                }
                if (company_lane != null && !company_lane.isEmpty()) {
                    sAddress += " ซอย " + company_lane;
                }
                if (company_road != null && !company_road.isEmpty()) {
                    sAddress += " ถนน " + company_road;
                }
                if (company_sub_district != null && !company_sub_district.isEmpty()) {
                    sAddress += " ตำบล/แขวง " + company_sub_district;
                }
                if (company_district != null && !company_district.isEmpty()) {
                    sAddress += " อำเภอ/เขต " + company_district;
                }
                if (company_province != null && !company_province.isEmpty()) {
                    sAddress += " จังหวัด " + company_province;
                }
                if (company_zip_code != null && !company_zip_code.isEmpty()) {
                    sAddress += " " + company_zip_code;
                }
                String s_company_name = r.getString(r.getColumnIndex("s_company_name"));
                String s_company_name2 = r.getString(r.getColumnIndex("s_company_name2"));
                String s_company_tel = r.getString(r.getColumnIndex("s_company_tel"));
                String s_company_fax = r.getString(r.getColumnIndex("s_company_fax"));

                TextView tvTextHeadName = view.findViewById(R.id.txtHeadComName);
                TextView tvAddress = view.findViewById(R.id.txtAddress);
                TextView tvTel = view.findViewById(R.id.txtPhone);
                TextView tvFax = view.findViewById(R.id.txtFax);
                TextView tvBranch = view.findViewById(R.id.txtBranchNo);

                ImageView ivLogo = view.findViewById(R.id.imgLogo);

                tvTextHeadName.setText(s_company_name);
                tvAddress.setText(sAddress);
                tvTel.setText(s_company_tel);
                tvFax.setText(s_company_fax);

                // loadFromLogo opens its own company cursor instead of reusing r. If it returns
                // null, the ImageView is cleared.
                Bitmap bitMap = loadFromLogo();
                ivLogo.setImageBitmap(bitMap);

                tvBranch.setText(company_branch);
                TextView tvTaxId =view.findViewById(R.id.txtTaxID);
                final String s_company_tax_id = r.getString(r.getColumnIndex("s_company_tax_id"));
                tvTaxId.setText(s_company_tax_id);
            }
            // The cursor is closed only when it is non-null, but the helper is closed in every
            // case.
            r.close();
        }
        com.close();
    }
    /**
     * Returns the company logo as a bitmap. It reads the s_main_image key from the company row,
     * fetches the Base64 text stored under that key through dbImage, decodes it to bytes and then
     * to a Bitmap. The result is null if there is no company row, no image key or no stored image.
     */
    private Bitmap loadFromLogo(){
        Bitmap outBit = null;
        dbCompany mCompany = new dbCompany(ctx);
        Cursor mPOS = mCompany.getCompany();
        if (mPOS.getCount() > 0) {
            String sImage = mPOS.getString(mPOS.getColumnIndex("s_main_image"));
            String sStringBase64 = null;
            if (sImage != null) {
                dbImage mImage = new dbImage(ctx);
                sStringBase64 = mImage.getImage(sImage);
                mImage.close();
            }

            byte[] mImageBuffer = null;
            if (sStringBase64 != null) {
                // Base64.DEFAULT accepts line breaks in the stored text. Text that is not valid
                // Base64 makes decode throw IllegalArgumentException.
                mImageBuffer = Base64.decode(sStringBase64, Base64.DEFAULT);
            }
            if (mImageBuffer != null) {
                InputStream inputStream = new ByteArrayInputStream(mImageBuffer);
                // BitmapFactory.decodeStream returns null when the bytes are not an image format
                // it can read, so the caller can still get null here.
                outBit = BitmapFactory.decodeStream(inputStream);
            }
        }
        // The cursor and the helper are closed on every path through this method.
        mPOS.close();
        mCompany.close();
        return outBit;
    }
    /**
     * Builds the single bill page from the staged print data. It reads the header row, sums the
     * staged payments, and inflates one page. It fills the company header, the document date and
     * number, and the customer block, then adds one invoice row, any SCN rows, blank filler rows
     * and a total footer. Finally it attaches the page to llMainAll.
     */
    private void loadDataFromTemp() {
        // The decimal settings must be in place before any CsgProviderHelper.Format call below
        // formats amounts.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        dbGenPrint _genPrint = new dbGenPrint(this);
        // Only the first header row is used. If the cursor is null or empty, no page is added and
        // llMainAll stays empty for the capture.
        Cursor r = _genPrint.getHeader();
        if (r != null) {
            if (r.getCount() > 0) {
                r.moveToFirst();
                /* Header */
                final String s_print_head_inumber = r.getString(r.getColumnIndex("s_print_head_inumber"));
                final String s_print_head_gperson_code = r.getString(r.getColumnIndex("s_print_head_gperson_code"));
                final String s_print_head_gperson_name = r.getString(r.getColumnIndex("s_print_head_gperson_name"));
                final String s_print_head_gperson_taxid = r.getString(r.getColumnIndex("s_print_head_gperson_taxid"));

                double total_discount_amt = r.getDouble(r.getColumnIndex("s_print_discount_number"));
                double total_inv_discount_amt = r.getDouble(r.getColumnIndex("s_print_inv_discount_number"));
                double total_before_vat_amt = r.getDouble(r.getColumnIndex("s_print_head_total_earned_amt"));
                double total_vat_amt = r.getDouble(r.getColumnIndex("s_print_head_vat_amt"));
                double total_after_vat_amt = r.getDouble(r.getColumnIndex("s_print_head_total_paid_amt"));
                double vat_rate = r.getDouble(r.getColumnIndex("s_print_head_vat_rate"));

                // The stored document date is converted with _Global.toInputDateFormat before
                // display. The same conversion is used for the invoice and SCN row dates.
                String s_docdate = _Global.toInputDateFormat(r.getString(r.getColumnIndex("s_docdate")), null, null);

                // The first reference GID is used as the key for the credit sale lookup below. The
                // first reference number becomes the first line of the reference text, and SCN
                // numbers may be appended to it later.
                String docgpisohrer = r.getString(r.getColumnIndex("s_print_inv_ref_gid1"));
                String docgpsohrer = r.getString(r.getColumnIndex("s_print_inv_ref_number1"));

                // mDocGPISoHrer collects the SCN numbers that are looked up and printed. mDocGPi
                // collects the ones that are set aside.
                ArrayList<String> mDocGPISoHrer = new ArrayList<String>();
                ArrayList<String> mDocGPi = new ArrayList<String>();

                String sPaymentType = "";
                double d_payment_amt = 0;
                double d_paybill_amt = 0;
                // All payment rows are summed into d_paybill_amt; for example, payments of 100 and
                // 50.50 give 150.50. That total fills the pay column of the invoice row and the
                // footer. sPaymentType ends up holding the type of the last row.
                final Cursor rPayment = _genPrint.getAllPayment();
                if (rPayment != null) {
                    int rows = rPayment.getCount();
                    rPayment.moveToFirst();
                    for (int i = 0; i < rows; i++) {
                        sPaymentType = rPayment.getString(rPayment.getColumnIndex("s_print_payment_type"));
                        d_payment_amt = rPayment.getDouble(rPayment.getColumnIndex("s_print_payment_amt"));
                        d_paybill_amt += d_payment_amt;
                        rPayment.moveToNext();
                    }
                    rPayment.close();
                }

                LinearLayout llPager = (LinearLayout) findViewById(R.id.llMainAll);
                LayoutInflater inflater2 = getLayoutInflater();

                // The page count is fixed at one, so the loop body runs exactly once.
                int iTotalPages = 1;
                int rows = 0;
                for (int i = 0; i < iTotalPages; i++) {
                    //Always contain only one page
                    RelativeLayout mainLayout = (RelativeLayout) inflater2.inflate(R.layout.print_layout_pos_bill_main_page, llPager, false);

                    // The company header is filled while mainLayout is still detached; it is
                    // attached only at the end of the loop.
                    GenHeaderFromCompany(mainLayout);

                    TextView sdocdate = mainLayout.findViewById(R.id.txtDocDate);
                    TextView sDocNo = mainLayout.findViewById(R.id.txtDocNumber);
                    TextView sDocRef = mainLayout.findViewById(R.id.txtDocRef);

                    sdocdate.setText(s_docdate);
                    sDocNo.setText(s_print_head_inumber);

                    dbPartner mPartner = new dbPartner(ctx);
                    // Mode 0 is the lookup by the staged customer code. The phone, fax, branch and
                    // address come from the partner record, while the code, name and tax ID shown
                    // below come from the print header.
                    Cursor mCustomer = mPartner.getCustomer2(s_print_head_gperson_code, 0);

                    String s_partner_address = "";
                    String s_partner_fax = "";
                    String s_partner_phone = "";
                    String s_partner_branch = "";

                    // The customer is first looked up by code (mode 0). Only if that finds no rows
                    // is it looked up again by name with mode 4. The first cursor is closed before
                    // the second replaces it.
                    if (mCustomer != null) {
                        mCustomer.moveToFirst();
                        int rowReturn = mCustomer.getCount();
                        if (rowReturn <= 0) {
                            mCustomer.close();
                            mCustomer = mPartner.getCustomer2(s_print_head_gperson_name, 4);
                            if (mCustomer != null) {
                                rowReturn = mCustomer.getCount();
                                mCustomer.moveToFirst();
                            }
                        }
                        if(rowReturn > 0) {
                            s_partner_phone = mCustomer.getString(mCustomer.getColumnIndex("s_partner_phone"));
                            s_partner_fax = mCustomer.getString(mCustomer.getColumnIndex("s_partner_fax"));
                            s_partner_branch = mCustomer.getString(mCustomer.getColumnIndex("s_partner_branch"));

                            String s_partner_address_number = mCustomer.getString(mCustomer.getColumnIndex("s_partner_address_number"));
                            String s_partner_floor = mCustomer.getString(mCustomer.getColumnIndex("s_partner_floor"));
                            String s_partner_room = mCustomer.getString(mCustomer.getColumnIndex("s_partner_room"));
                            String s_partner_building = mCustomer.getString(mCustomer.getColumnIndex("s_partner_building"));
                            String s_partner_village_no = mCustomer.getString(mCustomer.getColumnIndex("s_partner_village_no"));
                            String s_partner_lane = mCustomer.getString(mCustomer.getColumnIndex("s_partner_lane"));
                            String s_partner_road = mCustomer.getString(mCustomer.getColumnIndex("s_partner_road"));
                            String s_partner_sub_district = mCustomer.getString(mCustomer.getColumnIndex("s_partner_sub_district"));
                            String s_partner_district = mCustomer.getString(mCustomer.getColumnIndex("s_partner_district"));
                            String s_partner_province = mCustomer.getString(mCustomer.getColumnIndex("s_partner_province"));
                            String s_partner_zip_code = mCustomer.getString(mCustomer.getColumnIndex("s_partner_zip_code"));

                            // Null columns become empty strings, so the isEmpty checks below never
                            // see null.
                            if (s_partner_address_number == null) s_partner_address_number = "";
                            if (s_partner_floor == null) s_partner_floor = "";
                            if (s_partner_room == null) s_partner_room = "";
                            if (s_partner_building == null) s_partner_building = "";
                            if (s_partner_village_no == null) s_partner_village_no = "";
                            if (s_partner_lane == null) s_partner_lane = "";
                            if (s_partner_road == null) s_partner_road = "";
                            if (s_partner_sub_district == null) s_partner_sub_district = "";
                            if (s_partner_district == null) s_partner_district = "";
                            if (s_partner_province == null) s_partner_province = "";
                            if (s_partner_zip_code == null) s_partner_zip_code = "";

                            // This follows the same labelled, skip-if-empty pattern as the company
                            // address. For example, only road "Sukhumvit" and province "Bangkok"
                            // give " ถนน Sukhumvit จังหวัด Bangkok", with a leading space because
                            // there is no house number.
                            if (!s_partner_address_number.isEmpty() ) {
                                s_partner_address  = "เลขที่ " + s_partner_address_number;
                            }

                            if (!s_partner_floor.isEmpty() ) {
                                s_partner_address += " ชั้น " + s_partner_floor;
                            }

                            if (!s_partner_room.isEmpty() ) {
                                s_partner_address += " ห้อง " + s_partner_room;
                            }

                            if (!s_partner_building.isEmpty() ) {
                                s_partner_address += " อาคาร " + s_partner_building;
                            }

                            if (!s_partner_village_no.isEmpty() ) {
                                s_partner_address += " หมู่ที่ " + s_partner_village_no;
                            }

                            if (!s_partner_lane.isEmpty() ) {
                                s_partner_address += " ซอย " + s_partner_lane;
                            }

                            if (!s_partner_road.isEmpty() ) {
                                s_partner_address += " ถนน " + s_partner_road;
                            }

                            if (!s_partner_sub_district.isEmpty() ) {
                                s_partner_address += " ตำบล/แขวง " + s_partner_sub_district;
                            }

                            if (!s_partner_district.isEmpty() ) {
                                s_partner_address += " อำเภอ/เขต " + s_partner_district;
                            }

                            if (!s_partner_province.isEmpty() ) {
                                s_partner_address += " จังหวัด " + s_partner_province;
                            }

                            if (!s_partner_zip_code.isEmpty() ) {
                                s_partner_address += " " + s_partner_zip_code;
                            }
                        }
                        // This closes whichever cursor is current, which is the name-based one if
                        // the fallback ran. If the fallback returned null, the address fields stay
                        // empty.
                        mCustomer.close();
                    }

                    TextView tvCusCode = mainLayout.findViewById(R.id.txtCusCode);
                    TextView sCustomerName = mainLayout.findViewById(R.id.txtCusName);
                    TextView sCustomerAddress = mainLayout.findViewById(R.id.txtCusAddress);
                    TextView sCustomerPhone = mainLayout.findViewById(R.id.txtCusPhone);
                    TextView sCustomerFax = mainLayout.findViewById(R.id.txtCusFax);
                    TextView sCustomerTaxId = mainLayout.findViewById(R.id.txtCusTaxID);
                    TextView sBranch = mainLayout.findViewById(R.id.txtCusBranch);

                    tvCusCode.setText(s_print_head_gperson_code);
                    sCustomerName.setText(s_print_head_gperson_name);
                    sCustomerAddress.setText(s_partner_address);
                    sCustomerPhone.setText(s_partner_phone);
                    sCustomerFax.setText(s_partner_fax);
                    sCustomerTaxId.setText(s_print_head_gperson_taxid);
                    sBranch.setText(s_partner_branch);

                    dbPOSCredit _dbPos = new dbPOSCredit(this);
                    Cursor rPOS = _dbPos.getPosHeadByGID(docgpisohrer);
                    if (rPOS != null) {
                        if (rPOS.getCount() > 0) {
                            String sRefBy = rPOS.getString(rPOS.getColumnIndex("s_ref_by_list"));
                            if (sRefBy == null) {
                                sRefBy = "";
                            }
                            // The invoice row is added before any SCN rows. Its pay column shows
                            // the summed payments rather than an amount from the sale record.
                            insertRow(rPOS, String.valueOf(1), mainLayout, d_paybill_amt);
                            // For example, with "SCN001,SCN002,INV3,SCN004": SCN001 at index 0 is
                            // listed, SCN002 at 1 and SCN004 at 3 are set aside, INV3 is ignored,
                            // and entries shorter than three characters are skipped. A null list
                            // becomes "", which splits into one empty entry and is skipped.
                            String sPos[] = sRefBy.split(",");
                            int iPos = sPos.length;
                            // SCN references at even positions are listed and looked up, odd ones are kept aside
                            for (int iPos2 = 0; iPos2 < iPos; iPos2++) {
                                String aPos = sPos[iPos2];
                                if (aPos.length() < 3) {
                                    continue;
                                }
                                String subRefBy = aPos.substring(0, 3);
                                if (subRefBy.equalsIgnoreCase("SCN")) {
                                    if (iPos2 % 2 != 0) {
                                        mDocGPi.add(aPos);
                                    } else {
                                        mDocGPISoHrer.add(aPos);
                                        docgpsohrer += "\n" + aPos;
                                    }
                                }
                            }
                        }
                        rPOS.close();
                    }
                    // rows is set to 1 even when no credit sale was found and no invoice row was
                    // added.
                    rows = 1;
                    // The reference text is the first reference number followed by each listed SCN
                    // number on its own line. For example, "INV9" plus SCN001 gives
                    // "INV9\nSCN001".
                    sDocRef.setText(docgpsohrer);

                    //Insert SCN
                    if (mDocGPISoHrer.size() > 0) {
                        // The SCN headers for all listed numbers are fetched in one query. Rows
                        // are added only if the query returns at least one record.
                        dbSCN mSCN = new dbSCN(this);
                        Cursor rSCN = mSCN.getHeadByRef(mDocGPISoHrer);
                        if (rSCN != null) {

                            int rowSCN = rSCN.getCount();
                            if (rowSCN > 0) {
                                // A blank row is inserted before the SCN rows. It is not counted
                                // in rows.
                                insertRowHeadSCN(mainLayout);
                                rSCN.moveToFirst();

                                for (int k = 0; k < rowSCN; k++) {
                                    rows++;
                                    // SCN rows are numbered from 2 on, following the invoice row's
                                    // 1.
                                    insertRowSCN(rSCN, String.valueOf(k + 2), mainLayout);
                                    rSCN.moveToNext();
                                }
                            }
                            rSCN.close();
                        }
                    }
                    // rows now holds the invoice row, plus each SCN row, plus one.
                    rows++;

                    // The table is padded to a fixed height with blank rows. For example, with two
                    // SCN rows, rows is 1 + 2 + 1 = 4, so 12 filler rows are added before the
                    // footer. When rows reaches 16, neither the filler rows nor the footer are
                    // added.
                    int maxRow = 16;
                    if (rows < maxRow) {
                        int end = maxRow - rows;
                        genTableRowItem(end, mainLayout);
                        TableLayout tl = (TableLayout) mainLayout.findViewById(R.id.llItem);
                        TableRow tr2 = (TableRow) inflater2.inflate(R.layout.print_pos_bill_footer, tl, false);
                        TextView txtPaymentAmount = (TextView) tr2.findViewById(R.id.txtPaymentAmount);
                        TextView txtTextTotal = (TextView) tr2.findViewById(R.id.txtTextTotal);

                        // The footer shows the payment total with two decimals, and in brackets
                        // the same amount converted by NumberToText.Text.
                        txtPaymentAmount.setText(CsgProviderHelper.Format(2, d_paybill_amt));
                        txtTextTotal.setText("(" + NumberToText.Text(d_paybill_amt) + ")");
                        tl.addView(tr2);
                    }
                    // The page is attached to llMainAll only after it is fully filled. That view
                    // is the one the delayed task captures.
                    llPager.addView(mainLayout);
                } //end Loop Page

            }
            r.close();
        }
    }

    /**
     * Appends iRow empty item rows to the page's item table so it keeps a fixed length. A value of
     * zero or less adds nothing.
     */
    private void genTableRowItem(int iRow, View item2) {
        TableLayout tlItem = item2.findViewById(R.id.llItem);
        int iHeight = tlItem.getMeasuredHeight();
        LayoutInflater inflater2 = getLayoutInflater();
        for (int i = 0; i < iRow; i++) {
            TableRow tr3 = (TableRow) inflater2.inflate(R.layout.print_pos_bill_item, tlItem, false);
            // With isNotComplete set, the amount cell of each filler row is hidden.
            if (isNotComplete) {
                TextView txtAmt = tr3.findViewById(R.id.txtAmt);
                txtAmt.setVisibility(View.GONE);
            }
            tlItem.addView(tr3);
        }
    }

    /**
     * Adds one item row built from the cursor's current position, which the caller must have
     * positioned. The balance column shows the sale's total paid amount, and the pay column shows
     * the paid argument, both with two decimals.
     */
    private void insertRow(Cursor mCursor, String sCount, View mainLayout, double paid) {
        TableLayout tlItem = mainLayout.findViewById(R.id.llItem);
        LayoutInflater inflaterItem = getLayoutInflater();
        TableRow tr = (TableRow) inflaterItem.inflate(R.layout.print_pos_bill_item, tlItem, false);

        TextView txtNo = tr.findViewById(R.id.txtNo);
        TextView txtInvoiceNo = tr.findViewById(R.id.txtInvoiceNo);
        TextView txtInvoiceDate = tr.findViewById(R.id.txtInvoiceDate);
        TextView txtDueDate = tr.findViewById(R.id.txtDueDate);
        TextView txtBalance = tr.findViewById(R.id.txtBalance);
        TextView txtPay = tr.findViewById(R.id.txtPay);

        String s_pos_credit_head_inumber = mCursor.getString(mCursor.getColumnIndex("s_pos_credit_head_inumber"));
        double s_pos_credit_head_total_paid_amt = mCursor.getDouble(mCursor.getColumnIndex("s_pos_credit_head_total_paid_amt"));
        String s_docdate = mCursor.getString(mCursor.getColumnIndex("s_docdate"));
        s_docdate = _Global.toInputDateFormat(s_docdate, null, null);

        txtNo.setText(sCount);
        txtInvoiceNo.setText(s_pos_credit_head_inumber);
        txtInvoiceDate.setText(s_docdate);
        // No separate due date is read, so the document date is shown as both the invoice date and
        // the due date.
        txtDueDate.setText(s_docdate);
        txtBalance.setText(CsgProviderHelper.Format(2, s_pos_credit_head_total_paid_amt));
        txtPay.setText(CsgProviderHelper.Format(2, paid));
        tlItem.addView(tr);
    }

    /**
     * Inflates an item row and appends it with no text set. It serves as a blank separator before
     * the SCN rows.
     */
    private void insertRowHeadSCN(View mainLayout) {
        TableLayout tlItem = mainLayout.findViewById(R.id.llItem);
        LayoutInflater inflaterItem = getLayoutInflater();
        TableRow tr = (TableRow) inflaterItem.inflate(R.layout.print_pos_bill_item, tlItem, false);

        TextView txtNo = tr.findViewById(R.id.txtNo);
        TextView txtInvoiceNo = tr.findViewById(R.id.txtInvoiceNo);
        TextView txtInvoiceDate = tr.findViewById(R.id.txtInvoiceDate);
        TextView txtDueDate = tr.findViewById(R.id.txtDueDate);
        TextView txtBalance = tr.findViewById(R.id.txtBalance);
        TextView txtPay = tr.findViewById(R.id.txtPay);

        tlItem.addView(tr);
    }

    /**
     * Adds one SCN row from the cursor's current position, using the same columns as insertRow
     * except that the pay column is left unset.
     */
    private void insertRowSCN(Cursor mCursor, String sCount, View mainLayout) {
        TableLayout tlItem = mainLayout.findViewById(R.id.llItem);
        LayoutInflater inflaterItem = getLayoutInflater();
        TableRow tr = (TableRow) inflaterItem.inflate(R.layout.print_pos_bill_item, tlItem, false);

        TextView txtNo = tr.findViewById(R.id.txtNo);
        TextView txtInvoiceNo = tr.findViewById(R.id.txtInvoiceNo);
        TextView txtInvoiceDate = tr.findViewById(R.id.txtInvoiceDate);
        TextView txtDueDate = tr.findViewById(R.id.txtDueDate);
        TextView txtBalance = tr.findViewById(R.id.txtBalance);
        TextView txtPay = tr.findViewById(R.id.txtPay);

        String s_scn_head_inumber = mCursor.getString(mCursor.getColumnIndex("s_scn_head_inumber"));
        double s_scn_head_total_paid_amt = mCursor.getDouble(mCursor.getColumnIndex("s_scn_head_total_paid_amt"));
        String s_docdate = mCursor.getString(mCursor.getColumnIndex("s_docdate"));
        s_docdate = _Global.toInputDateFormat(s_docdate, null, null);

        txtNo.setText(sCount);
        txtInvoiceNo.setText(s_scn_head_inumber);
        txtInvoiceDate.setText(s_docdate);
        txtDueDate.setText(s_docdate);
        // The SCN total is shown negated; for example, 250 is printed as the formatted value of
        // -250.
        txtBalance.setText(CsgProviderHelper.Format(2, s_scn_head_total_paid_amt * -1));
        tlItem.addView(tr);
    }
}
