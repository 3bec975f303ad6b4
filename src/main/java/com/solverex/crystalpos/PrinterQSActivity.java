/*
 * Turns a sales document held in temporary print tables into one or more page layouts, captures
 * the filled container as a JPEG and hands the bytes to RequestDocumentCloudPrint, then reports
 * the outcome and closes. onCreate first calls loadDataFromTemp, which builds each page from the
 * header and item cursors. For each page it calls GenHeaderFromCompany (which uses loadFromLogo),
 * fills in the customer block, calls SignFromUserProfile, and then fills the item table with
 * insertRow and genTableRowItem. Only after the pages are in the view tree does a delayed task
 * capture the container. The intent extras read into fields decide whether the capture runs and
 * what name it is saved under.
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

public class PrinterQSActivity extends AppCompatActivity {
    /**
     * Intent extra "s_gid"; only its presence matters, since a null value makes onCreate finish
     * without capturing or saving anything.
     */
    String sGID = "";
    /**
     * Intent extra "s_file_display_name"; it is passed to savepdf2 and also used to build the
     * ".jpg" path shown in the result dialogs.
     */
    String sFileName = "";
    String sDocNo = "";
    String sDocType = "jpg";
    String sInvType = "";
    /**
     * Shown, and not cancelable, from just before the delayed capture is posted until savepdf2
     * returns; it is dismissed before any dialog or finish.
     */
    ProgressDialog mProgressDialog;
    /**
     * Set at the start of onCreate and used by the delayed Runnable, the dialogs, dbPartner and
     * loadFromLogo, so it must be assigned before loadDataFromTemp runs.
     */
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        // The layout must be set before llMainAll is looked up here and before loadDataFromTemp
        // inflates pages into it.
        setContentView(R.layout.print_standard_layout);

        // Assigned before loadDataFromTemp is called because the page-building helpers create
        // database objects with ctx.
        ctx = this;
        setTitle("JPEG");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // This is the same llMainAll container that loadDataFromTemp fills with pages, so the
        // capture later covers every sheet. It is final so the anonymous Runnable can read it.
        final LinearLayout reportLoadLayout = findViewById(R.id.llMainAll);


        sInvType = getIntent().getStringExtra("s_ref_type");

        // Pages are built before the intent extras below are checked, so they are inflated even
        // when sGID turns out to be null and the activity finishes at once.
        loadDataFromTemp();


        sGID = getIntent().getStringExtra("s_gid");
        sFileName = getIntent().getStringExtra("s_file_display_name");
        sDocNo = getIntent().getStringExtra("doccode");
        sDocType = "jpg";
        // With no "s_gid" extra, nothing is captured or saved and the activity closes straight
        // away.
        if (sGID != null) {
            mProgressDialog = new ProgressDialog(PrinterQSActivity.this);
            mProgressDialog.setTitle("กำลังสร้างเอกสาร");
            mProgressDialog.setMessage("กรุณารอสักครู่...");
            // Not cancelable, so the user cannot dismiss it while the capture and save run on the
            // main thread.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            // Give the layout time to render before capturing it as an image
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // AppHelper.saveBitMap2 returns the Bitmap of the filled container, which is
                    // then encoded below.
                    Bitmap bitmap = AppHelper.saveBitMap2(ctx, reportLoadLayout);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 100 is the highest setting Bitmap.compress accepts, so the JPEG
                    // keeps as much detail as the format allows.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    byte[] decodedString = stream.toByteArray();
                    RequestDocumentCloudPrint request = new RequestDocumentCloudPrint();
                    // The boolean result and request.getiStatus() read afterwards together choose
                    // which branch below runs.
                    boolean isResult = request.savepdf2(ctx, decodedString, sFileName);
                    mProgressDialog.dismiss();
                    // The path is only built for the dialog messages; none of the branches below
                    // reads or checks the file at this path.
                    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String url = root + "/CSG_DATA/pdf" + "/" + sFileName + ".jpg";
                    // Status 0 and status 2 are handled the same way: close on success, otherwise
                    // show the path in a "File doesn't exist" dialog. Status 1 always shows a
                    // "Save File" dialog, and any other status closes silently.
                    if (request.getiStatus() == 0) {
                        if (isResult) {
                            finish();
                        } else {

                            final AlertDialog.Builder mbuilder = new AlertDialog.Builder(ctx);
                            mbuilder.setTitle("File doesn't exist")
                                    .setMessage("Filename = " + url)
                                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // finish() runs inside the button handler, so the
                                            // activity stays open until the user has read the
                                            // message and pressed Close.
                                            finish();
                                        }
                                    });

                            mbuilder.show();
                        }

                    } else if (request.getiStatus() == 1) {
                        // Unlike status 0 and 2, this branch always shows a dialog, even on
                        // success. The dialog carries the path when isResult is true and "Save not
                        // complete" when it is false.
                        final AlertDialog.Builder mbuilder = new AlertDialog.Builder(ctx);
                        mbuilder.setTitle("Save File")
                                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });

                        // The message is chosen after the builder is created but before show(), so
                        // either text appears in the same dialog.
                        if (isResult) {
                            mbuilder.setMessage("Path " + url);
                        } else {
                            mbuilder.setMessage("Save not complete");
                        }

                        mbuilder.show();
                    } else if (request.getiStatus() == 2) {
                        // Same handling as status 0: close quietly when isResult is true,
                        // otherwise show the computed path before closing.
                        if (isResult) {
                            finish();
                        } else {

                            final AlertDialog.Builder mbuilder = new AlertDialog.Builder(ctx);
                            mbuilder.setTitle("File doesn't exist")
                                    .setMessage("Filename = " + url)
                                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });

                            mbuilder.show();
                        }

                    } else {
                        // Any status other than 0, 1 or 2 closes the activity without telling the
                        // user anything.
                        finish();
                    }

                }
            }, 500);
        } else {
            // Reached when the "s_gid" extra is absent. The pages built by loadDataFromTemp are
            // never captured.
            finish();
        }
    }

    /**
     * Fills the company block of one page from the first row of dbCompany.getCompany(). When the
     * cursor is null or empty, every header view keeps its layout default. The method is called
     * once per sheet, so the company query and the logo decode are repeated for each page.
     */
    private void GenHeaderFromCompany(View currentLayout) {
        String address = "";
        String company_name = "";
        String company_name2 = "";
        String tel = "";
        String fax = "";
        String branch = "";

        dbCompany db = new dbCompany(this);
        Cursor cu = db.getCompany();
        if (cu != null) {
            if (cu.getCount() > 0) {
                cu.moveToFirst();

                String address_number = cu.getString(cu.getColumnIndex("s_company_address_number"));
                String floor = cu.getString(cu.getColumnIndex("s_company_floor"));
                String room = cu.getString(cu.getColumnIndex("s_company_room"));
                String building = cu.getString(cu.getColumnIndex("s_company_building"));

                String village_no = cu.getString(cu.getColumnIndex("s_company_village_no"));
                String lane = cu.getString(cu.getColumnIndex("s_company_lane"));
                String road = cu.getString(cu.getColumnIndex("s_company_road"));
                String sub_district = cu.getString(cu.getColumnIndex("s_company_sub_district"));

                String district = cu.getString(cu.getColumnIndex("s_company_district"));
                String province = cu.getString(cu.getColumnIndex("s_company_province"));
                String zip_code = cu.getString(cu.getColumnIndex("s_company_zip_code"));
                branch = cu.getString(cu.getColumnIndex("s_company_branch"));

                // As in the customer address, a null company column is skipped like an empty one.
                if (address_number != null && !address_number.isEmpty()) {
                    // Each non-empty part adds its Thai label and value, separated by spaces, and
                    // the zip code is added bare. For example, address_number "12", road
                    // "Sukhumvit", province "Bangkok" and zip "10110" give "เลขที่ 12 ถนน
                    // Sukhumvit จังหวัด Bangkok 10110".
                    address += "เลขที่ " + address_number;
                }
                if (floor != null && !floor.isEmpty()) {
                    address += " ชั้น " + floor;
                }
                if (room != null && !room.isEmpty()) {
                    address += " ห้อง " + room;
                }
                if (building != null && !building.isEmpty()) {
                    address += " อาคาร " + building;
                }

                if (village_no != null && !village_no.isEmpty()) {
                    address += " หมู่ที่ " + village_no;
                }
                if (lane != null && !lane.isEmpty()) {
                    address += " ซอย " + lane;
                }
                if (road != null && !road.isEmpty()) {
                    address += " ถนน " + road;
                }
                if (sub_district != null && !sub_district.isEmpty()) {
                    address += " ตำบล/แขวง " + sub_district;
                }

                if (district != null && !district.isEmpty()) {
                    address += " อำเภอ/เขต " + district;
                }
                if (province != null && !province.isEmpty()) {
                    address += " จังหวัด " + province;
                }
                if (zip_code != null && !zip_code.isEmpty()) {
                    address += " " + zip_code;
                }

                company_name = cu.getString(cu.getColumnIndex("s_company_name"));
                company_name2 = cu.getString(cu.getColumnIndex("s_company_name2"));

                tel = cu.getString(cu.getColumnIndex("s_company_tel"));
                fax = cu.getString(cu.getColumnIndex("s_company_fax"));


                TextView txtHeadComName = (TextView) currentLayout.findViewById(R.id.txtHeadComName);
                txtHeadComName.setText(company_name);

                TextView txtHAddress = (TextView) currentLayout.findViewById(R.id.txtAddress);
                txtHAddress.setText(address);

                TextView txtHPhone = (TextView) currentLayout.findViewById(R.id.txtPhone);
                txtHPhone.setText(tel);

                TextView txtFax = (TextView) currentLayout.findViewById(R.id.txtFax);
                txtFax.setText(fax);

                // loadFromLogo opens its own dbCompany cursor, separate from cu, and may return
                // null, which leaves the logo view empty.
                ImageView imgLogo = (ImageView) currentLayout.findViewById(R.id.imgLogo);
                imgLogo.setImageBitmap(loadFromLogo());

                TextView txtBranchNo = (TextView) currentLayout.findViewById(R.id.txtBranchNo);
                txtBranchNo.setText(branch);

                TextView txtTaxID = (TextView) currentLayout.findViewById(R.id.txtTaxID);
                // The tax ID is read straight from the cursor here, so this must stay before
                // cu.close() below.
                txtTaxID.setText(cu.getString(cu.getColumnIndex("s_company_tax_id")));
            }
            cu.close();
        }
        db.close();
    }

    /**
     * Looks up the company's "s_main_image" id, fetches the stored Base64 text for it through
     * dbImage, and decodes that text into a Bitmap. It returns null when there is no company row,
     * no image id, no stored image, or bytes that BitmapFactory cannot decode.
     */
    private Bitmap loadFromLogo() {
        Bitmap myResult = null;
        dbCompany db = new dbCompany(ctx);
        Cursor c = db.getCompany();
        if (c.getCount() > 0) {
            String image_id = c.getString(c.getColumnIndex("s_main_image"));
            dbImage cs = null;
            String base64 = null;
            // A null id skips the dbImage lookup entirely, so base64 stays null and the method
            // returns null.
            if (image_id != null) {
                cs = new dbImage(ctx);
                base64 = cs.getImage(image_id);
                cs.close();
            }
            byte[] mBytes = null;
            // Base64.DEFAULT accepts line breaks in the stored text. Text that is not valid Base64
            // makes Base64.decode throw IllegalArgumentException instead of returning null.
            if (base64 != null) {
                mBytes = Base64.decode(base64, Base64.DEFAULT);
            }
            if (mBytes != null) {
                InputStream inputStream = new ByteArrayInputStream(mBytes);
                // BitmapFactory.decodeStream returns null for bytes that are not a recognised
                // image format, and that null is passed on to the caller.
                myResult = BitmapFactory.decodeStream(inputStream);
            }
        }
        c.close();
        db.close();
        return myResult;
    }

    /**
     * Builds the printed pages from dbGenPrint. Only the first header row is used. Item rows are
     * taken 16 per sheet in cursor order, and each sheet gets its own copy of the header, the
     * totals, the customer block and the signature.
     */
    private void loadDataFromTemp() {

        // Called before any CsgProviderHelper.Format call on the pages, so the digit setting is in
        // place for every amount formatted below.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);

        dbGenPrint db = new dbGenPrint(this);
        Cursor cu = db.getHeader();
        if (cu != null) {

            if (cu.getCount() > 0) {
                cu.moveToFirst();

                final LinearLayout llMainAll = (LinearLayout) findViewById(R.id.llMainAll);
                LayoutInflater inflater = getLayoutInflater();

                cu.getString(cu.getColumnIndex("s_print_inv_ref_number1"));


                Cursor cuItem = db.getAllItem();
                if (cuItem != null) {
                    // The item cursor must sit on its first row before the sheet loop; insertRow
                    // reads whatever row the cursor is on and never moves it.
                    cuItem.moveToFirst();
                    // Each page holds 16 item rows
                    final int maxRow = 16;
                    int numRow = cuItem.getCount();
                    // The sheet count is (numRow - 1) / 16 + 1 using integer division. For example,
                    // 20 items gives 19 / 16 = 1, so there are 2 sheets: 16 rows on the first and 4
                    // on the second. 0 items still gives one sheet with an empty item table.
                    int yRow = (numRow - 1) / maxRow;
                    int maxSheet = yRow + 1;
                    for (int iSheet = 0; iSheet < maxSheet; iSheet++) {
                        // Inflated with attachToRoot false so it takes llMainAll's layout
                        // parameters without being added yet. It joins the container at the end of
                        // the iteration, so sheets appear in order.
                        final RelativeLayout currentLayout = (RelativeLayout) inflater.inflate(R.layout.print_layout_qs_page, llMainAll, false);
                        // Every sheet repeats the company header, logo included.
                        GenHeaderFromCompany(currentLayout);

                        // The same first header row is read again on each sheet, so all sheets
                        // show the same document number, date and totals.
                        String docuno = cu.getString(cu.getColumnIndex("s_print_head_inumber"));
                        String code = cu.getString(cu.getColumnIndex("s_print_head_gperson_code"));
                        String name = cu.getString(cu.getColumnIndex("s_print_head_gperson_name"));
                        String gperson_taxid = cu.getString(cu.getColumnIndex("s_print_head_gperson_taxid"));
                        double sum_ex_vat_discount = cu.getDouble(cu.getColumnIndex("s_print_discount_number"));
                        double total_earned = cu.getDouble(cu.getColumnIndex("s_print_head_total_earned_amt"));
                        double total_vat = cu.getDouble(cu.getColumnIndex("s_print_head_vat_amt"));
                        double total_paid = cu.getDouble(cu.getColumnIndex("s_print_head_total_paid_amt"));
                        String docDate = cu.getString(cu.getColumnIndex("s_docdate"));
                        String date = _Global.toInputDateFormat(docDate, null, null);

                        TextView txtDocDate = (TextView) currentLayout.findViewById(R.id.txtDocDate);
                        TextView txtDocNumber = (TextView) currentLayout.findViewById(R.id.txtDocNumber);

                        TextView txtAmount = (TextView) currentLayout.findViewById(R.id.txtAmount);
                        TextView txtDiscount = (TextView) currentLayout.findViewById(R.id.txtDiscount);
                        TextView txtEarn = (TextView) currentLayout.findViewById(R.id.txtEarn);
                        TextView txtVatRate = (TextView) currentLayout.findViewById(R.id.txtVatRate);
                        TextView txtNet = (TextView) currentLayout.findViewById(R.id.txtNet);
                        TextView txtTextTotal = (TextView) currentLayout.findViewById(R.id.txtTextTotal);

                        // The amount shown is earned plus VAT plus discount. For example, earned
                        // 1000, VAT 70 and discount 50 display as 1120 before formatting. The
                        // discount line shows 50 and the net line shows total_paid.
                        txtAmount.setText(CsgProviderHelper.Format(2, (total_earned + total_vat + sum_ex_vat_discount)));
                        txtDiscount.setText(CsgProviderHelper.Format(2, sum_ex_vat_discount));
                        txtEarn.setText(CsgProviderHelper.Format(2, total_earned));
                        txtVatRate.setText(CsgProviderHelper.Format(2, total_vat));
                        txtNet.setText(CsgProviderHelper.Format(2, total_paid));
                        // The spelled-out total comes from total_paid, not from the amount line,
                        // and is wrapped in parentheses.
                        txtTextTotal.setText("(" + NumberToText.Text(total_paid) + ")");

                        txtDocDate.setText(date);
                        txtDocNumber.setText(docuno);

                        dbPartner p = new dbPartner(ctx);
                        // The customer is looked up by the header's person code. If nothing is
                        // found, phone, fax, branch and address stay empty strings.
                        Cursor cuCus = p.getCustomer(code, 0);
                        String phone = "";
                        String address = "";
                        String fax = "";
                        String branch = "";
                        if (cuCus != null) {
                            cuCus.moveToFirst();

                            if (cuCus.getCount() > 0) {
                                phone = cuCus.getString(cuCus.getColumnIndex("s_partner_phone"));
                                fax = cuCus.getString(cuCus.getColumnIndex("s_partner_fax"));
                                branch = cuCus.getString(cuCus.getColumnIndex("s_partner_branch"));
                                String address_number = cuCus.getString(cuCus.getColumnIndex("s_partner_address_number"));
                                String floor = cuCus.getString(cuCus.getColumnIndex("s_partner_floor"));
                                String room = cuCus.getString(cuCus.getColumnIndex("s_partner_room"));
                                String building = cuCus.getString(cuCus.getColumnIndex("s_partner_building"));

                                String village_no = cuCus.getString(cuCus.getColumnIndex("s_partner_village_no"));
                                String lane = cuCus.getString(cuCus.getColumnIndex("s_partner_lane"));
                                String road = cuCus.getString(cuCus.getColumnIndex("s_partner_road"));
                                String sub_district = cuCus.getString(cuCus.getColumnIndex("s_partner_sub_district"));

                                String district = cuCus.getString(cuCus.getColumnIndex("s_partner_district"));
                                String province = cuCus.getString(cuCus.getColumnIndex("s_partner_province"));
                                String zip_code = cuCus.getString(cuCus.getColumnIndex("s_partner_zip_code"));

                                // Null columns are turned into empty strings so that the isEmpty
                                // checks below can skip them without a separate null test.
                                if (address_number == null) {
                                    address_number = "";
                                }
                                if (floor == null) {
                                    floor = "";
                                }
                                if (room == null) {
                                    room = "";
                                }
                                if (building == null) {
                                    building = "";
                                }
                                if (village_no == null) {
                                    village_no = "";
                                }
                                if (lane == null) {
                                    lane = "";
                                }
                                if (road == null) {
                                    road = "";
                                }
                                if (sub_district == null) {
                                    sub_district = "";
                                }
                                if (district == null) {
                                    district = "";
                                }
                                if (province == null) {
                                    province = "";
                                }
                                if (zip_code == null) {
                                    zip_code = "";
                                }

                                // Assembled with the same labels and order as the company address
                                // in GenHeaderFromCompany.
                                if (!address_number.isEmpty()) {
                                    address += "เลขที่ " + address_number;
                                }
                                if (!floor.isEmpty()) {
                                    address += " ชั้น " + floor;
                                }
                                if (!room.isEmpty()) {
                                    address += " ห้อง " + room;
                                }
                                if (!building.isEmpty()) {
                                    address += " อาคาร " + building;
                                }

                                if (!village_no.isEmpty()) {
                                    address += " หมู่ที่ " + village_no;
                                }
                                if (!lane.isEmpty()) {
                                    address += " ซอย " + lane;
                                }
                                if (!road.isEmpty()) {
                                    address += " ถนน " + road;
                                }
                                if (!sub_district.isEmpty()) {
                                    address += " ตำบล/แขวง " + sub_district;
                                }


                                if (!district.isEmpty()) {
                                    address += " อำเภอ/เขต " + district;
                                }
                                if (!province.isEmpty()) {
                                    address += " จังหวัด " + province;
                                }
                                if (!zip_code.isEmpty()) {
                                    address += " " + zip_code;
                                }
                            }
                            cuCus.close();
                        }
                        p.close();

                        TextView txtCusCode = (TextView) currentLayout.findViewById(R.id.txtCusCode);
                        TextView txtCusName = (TextView) currentLayout.findViewById(R.id.txtCusName);
                        TextView txtCusAddress = (TextView) currentLayout.findViewById(R.id.txtCusAddress);
                        TextView txtCusPhone = (TextView) currentLayout.findViewById(R.id.txtCusPhone);
                        TextView txtCusFax = (TextView) currentLayout.findViewById(R.id.txtCusFax);
                        TextView txtCusTaxID = (TextView) currentLayout.findViewById(R.id.txtCusTaxID);
                        TextView txtCusBranch = (TextView) currentLayout.findViewById(R.id.txtCusBranch);

                        txtCusCode.setText(code);
                        txtCusName.setText(name);
                        txtCusAddress.setText(address);
                        txtCusPhone.setText(phone);
                        txtCusFax.setText(fax);
                        txtCusTaxID.setText(gperson_taxid);
                        txtCusBranch.setText(branch);

                        // Places the current user's signature image on this sheet, if one is
                        // stored.
                        SignFromUserProfile(currentLayout);

                        if (numRow > 0) {
                            // iItem is reset on every sheet, so row numbers restart at 1 on each
                            // page. With 20 items, the second page numbers its 4 rows 1 to 4.
                            int iItem = 0;
                            do {
                                iItem++;
                                insertRow(cuItem, String.valueOf(iItem), currentLayout);
                                // The cursor is advanced before the 16-row check. After the 16th
                                // row, the cursor therefore already points at row 17, and the next
                                // sheet starts there instead of repeating row 16.
                                if (!cuItem.moveToNext()) {
                                    break;
                                }
                                if (iItem == maxRow) {//Max One Sheet Row maxRow
                                    break;
                                }

                            } while (true);
                        }


                        // numRow holds the rows still to be printed. For 20 items, sheet 1 sees
                        // 20, prints 16 and drops to 4, then sheet 2 prints 4 and pads with 12
                        // blank rows. At exactly 16 or 32 items, the last sheet leaves numRow at 0
                        // and adds no padding.
                        if (numRow < maxRow) {
                            genTableRowItem(maxRow - numRow, currentLayout);
                        } else {
                            numRow -= maxRow;
                        }


                        // The sheet is added only after it is fully filled, and the delayed
                        // capture in onCreate sees every sheet added here.
                        llMainAll.addView(currentLayout);
                    }

                }
                cuItem.close();
            }
            cu.close();
        }
        db.close();
    }

    /**
     * Appends numRow blank rows, inflated from the same row layout that insertRow uses, so a short
     * last page keeps the full table height. A count of zero or less adds nothing.
     */
    private void genTableRowItem(int numRow, View currentLayout) {
        TableLayout ll = (TableLayout) currentLayout.findViewById(R.id.llItem);

        ll.getMeasuredHeight();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < numRow; i++) {
            final TableRow row = (TableRow) inflater.inflate(R.layout.print_item_empty, ll, false);
            ll.addView(row);
        }
    }

    /**
     * Adds one filled row to the sheet's item table from the cursor's current row; the caller is
     * responsible for moving the cursor. iItem is the row number as text, shown in the first
     * column.
     */
    private void insertRow(Cursor cuItem, String iItem, View currentLayout) {
        TableLayout ll = (TableLayout) currentLayout.findViewById(R.id.llItem);
        LayoutInflater inflater = getLayoutInflater();
        final TableRow row = (TableRow) inflater.inflate(R.layout.print_item_empty, ll, false);

        TextView txtNo = (TextView) row.findViewById(R.id.txtNo);
        TextView txtCode = (TextView) row.findViewById(R.id.txtCode);
        TextView txtDesciption = (TextView) row.findViewById(R.id.txtDesciption);
        TextView txtQty = (TextView) row.findViewById(R.id.txtQty);
        TextView txtUnit = (TextView) row.findViewById(R.id.txtUnit);
        TextView txtPriceUnit = (TextView) row.findViewById(R.id.txtPriceUnit);
        TextView txtDiscount = (TextView) row.findViewById(R.id.txtDiscount);
        TextView txtAmt = (TextView) row.findViewById(R.id.txtAmt);

        String barcode = cuItem.getString(cuItem.getColumnIndex("s_print_item_barcode"));
        String name = cuItem.getString(cuItem.getColumnIndex("s_print_item_name"));
        double qty = cuItem.getDouble(cuItem.getColumnIndex("s_print_item_qty"));
        double price = cuItem.getDouble(cuItem.getColumnIndex("s_print_item_price"));
        cuItem.getString(cuItem.getColumnIndex("s_print_item_currency"));
        cuItem.getDouble(cuItem.getColumnIndex("s_print_item_amt"));
        String unit = cuItem.getString(cuItem.getColumnIndex("s_unitm_name"));
        String item_code = cuItem.getString(cuItem.getColumnIndex("s_print_item_code"));

        // When the barcode is missing or empty, the item code is printed in its place.
        if (barcode == null || barcode.isEmpty()) {
            barcode = item_code;
        }
        txtNo.setText(iItem);
        txtCode.setText(barcode);
        txtDesciption.setText(name);
        txtQty.setText(CsgProviderHelper.Format(2, qty));
        txtUnit.setText(unit);
        txtPriceUnit.setText(CsgProviderHelper.Format(2, price));
        txtDiscount.setText("");
        // The line amount is recomputed as price times quantity, not read from the stored item
        // amount; for example, price 25.5 and quantity 3 give 76.5 before formatting. The discount
        // cell is always blank.
        txtAmt.setText(CsgProviderHelper.Format(2, (price * qty)));

        ll.addView(row);
    }

    /**
     * Reads the "user_line_zen" column of the profile returned by getUserByCuacc as Base64 image
     * data and shows it in the signature view.
     */
    private void SignFromUserProfile(View currentLayout) {
        ImageView imgUserSign = (ImageView) currentLayout.findViewById(R.id.imgUserSign);
        dbUserProfile prof = new dbUserProfile(this);
        Cursor cu = prof.getUserByCuacc();
        if (cu != null) {
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                String line_zen = cu.getString(cu.getColumnIndex("user_line_zen"));
                if (line_zen == null) {
                    line_zen = "";
                }
                // A null or empty value leaves the signature view as the layout defines it.
                if (!line_zen.isEmpty()) {
                    byte[] out = Base64.decode(line_zen, Base64.DEFAULT);
                    // decodeByteArray returns null for data that is not an image, and setting that
                    // null clears the view. Invalid Base64 makes Base64.decode throw before this
                    // line is reached.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(out, 0, out.length);
                    imgUserSign.setImageBitmap(bitmap);
                }
            }
            cu.close();
        }
        prof.close();
    }


    /**
     * Shrinks the bitmap to 80% in both dimensions, repeating until its height is at most targetH,
     * with each step truncating to int. For example, a height of 1000 with a target of 500 goes
     * 800, 640, 512 and stops at 409. targetH is expected to be above zero, since a dimension that
     * reaches 0 makes Bitmap.createScaledBitmap throw IllegalArgumentException.
     */
    private Bitmap resizePic(Bitmap bitmapOrg, int targetH) {
        while (bitmapOrg.getHeight() > targetH) {
            int width = (int) (bitmapOrg.getWidth() * 0.8);
            int height = (int) (bitmapOrg.getHeight() * 0.8);
            // Each pass scales the previous result rather than the first bitmap, so rounding
            // losses add up over the steps.
            bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
        }
        return bitmapOrg;
    }

}
