/*
 * Builds a sales document from a temporary print store into a column of fixed-size pages, then
 * captures that column as a JPEG and passes the bytes to a cloud-print helper to save. onCreate
 * calls loadDataFromTemp first. For each page it fills a company header through
 * GenHeaderFromCompany, which takes its logo from loadFromLogo, then the document totals and
 * customer block, then up to 16 item rows through insertRow, with empty rows from genTableRowItem.
 * After a 500 ms delay the whole llMainAll container is turned into a bitmap and saved, and the
 * helper's status decides whether the activity closes at once or shows a dialog first. Each
 * database helper is opened and closed in the method that uses it, and the item cursor is shared
 * across pages so its position carries from one page to the next.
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
 * The pages are built into the content view during onCreate, and the same view is captured later,
 * so the layout must be filled before the delayed capture runs.
 */
public class PrinterSOActivity extends AppCompatActivity {
    /**
     * Created and shown only when an s_gid extra is present, and dismissed inside the delayed
     * capture before any result dialog appears.
     */
    ProgressDialog mProgressDialog;
    /**
     * Taken from the s_gid extra. In this class it is only tested for null, and that test decides
     * whether a capture happens at all.
     */
    String sGID = "";
    /**
     * Used both as the name passed to savepdf2 and as the base of the path shown in the result
     * dialogs, with ".jpg" appended there.
     */
    String sFileName = "";
    String sDocNo = "";
    String sDocType = "jpg";
    Context ctx;

    /**
     * Read from the s_ref_type extra before the pages are built.
     */
    String sInvType = "";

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
        final LinearLayout reportLoadLayout = (LinearLayout)findViewById(R.id.llMainAll);
        sInvType = getIntent().getStringExtra("s_ref_type");
        // Runs before the extras below are read, so page building does not depend on sGID,
        // sFileName or sDocNo.
        loadDataFromTemp();
        sGID = getIntent().getStringExtra("s_gid");
        sFileName = getIntent().getStringExtra("s_file_display_name");
        sDocNo = getIntent().getStringExtra("doccode");
        sDocType = "jpg";
        // A missing s_gid skips the capture and closes the activity. The progress dialog is not
        // cancelable, so the user cannot dismiss it while the capture is pending.
        if(sGID!=null){
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("กำลังสร้างเอกสาร");
            mProgressDialog.setMessage("กรุณารอสักครู่...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            // Give the layout time to render before capturing it
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap pic = null;
                    // Converts the filled reportLoadLayout into a Bitmap. This runs on the main
                    // thread after the delay, so the inflated pages have had a layout pass.
                    pic = AppHelper.saveBitMap2(ctx,reportLoadLayout);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG quality 100 is the maximum on Android's 0 to 100 scale. The whole
                    // compressed image is then held in memory as one byte array for savepdf2.
                    pic.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    byte[] b = stream.toByteArray();
                    RequestDocumentCloudPrint cloudPrint = new RequestDocumentCloudPrint();
                    // bStatusSave is the success flag from the save, while getiStatus, read next,
                    // picks which result branch runs.
                    boolean bStatusSave = cloudPrint.savepdf2(ctx, b, sFileName);
                    mProgressDialog.dismiss();
                    // sFull is built only to be displayed in the dialogs. It is the external
                    // storage root plus /CSG_DATA/pdf/<sFileName>.jpg.
                    String sPath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/CSG_DATA/pdf";
                    String sFull = sPath +"/"+sFileName + ".jpg";
                    // Statuses 0 and 2 behave the same: a successful save closes the activity
                    // silently, and a failed one shows the file path before closing.
                    if (cloudPrint.getiStatus() == 0) {
                        if (bStatusSave == true) {
                            finish();
                        } else {
                            AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
                            dlg.setTitle("File doesn't exist")
                                    .setMessage("Filename = " + sFull)
                                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            dlg.show();
                        }
                    } else if (cloudPrint.getiStatus() == 1) {
                        AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
                        dlg.setTitle("Save File").setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if (bStatusSave == true) {
                            dlg.setMessage("Path " + sFull);
                        } else {
                            dlg.setMessage("Save not complete");
                        }
                        dlg.show();
                    } else if (cloudPrint.getiStatus() == 2) {
                        if (bStatusSave == true) {
                            finish();
                        } else {
                            AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
                            dlg.setTitle("File doesn't exist")
                                    .setMessage("Filename = " + sFull)
                                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            dlg.show();
                        }
                    } else {
                        finish();
                    }
                }
            }, 500);
        }else{
            finish();
        }
    }

    /**
     * Fills one page's header views from the first company row: name, a composed address, phone,
     * fax, branch, tax id and the logo. If there is no company cursor or no rows, the header views
     * keep their layout defaults.
     */
    private void GenHeaderFromCompany(View view){
        dbCompany dbcompany = new dbCompany(this);
        Cursor cursor = dbcompany.getCompany();
        if (cursor != null) {
            int recCount=cursor.getCount();
            if (recCount > 0) {
                cursor.moveToFirst();
                String sAddress_no ="";
                String sFloor ="";
                String sRoom = "";
                String sBuilding = "";
                String sMoo = "";
                String  sLane ="";
                String sRoad ="";
                String sTumbon = "";
                String sAmphur = "";
                String sProvince = "";
                String sZipcode = "";
                String sBranchNo = "";
                // As with the partner fields in loadDataFromTemp, null values become ""
                // before the isEmpty calls below.
                sAddress_no = cursor.getString(cursor.getColumnIndex("s_company_address_number"));
                sFloor = cursor.getString(cursor.getColumnIndex("s_company_floor"));
                sRoom = cursor.getString(cursor.getColumnIndex("s_company_room"));
                sBuilding = cursor.getString(cursor.getColumnIndex("s_company_building"));
                sMoo = cursor.getString(cursor.getColumnIndex("s_company_village_no"));
                sLane = cursor.getString(cursor.getColumnIndex("s_company_lane"));
                sRoad = cursor.getString(cursor.getColumnIndex("s_company_road"));
                sTumbon = cursor.getString(cursor.getColumnIndex("s_company_sub_district"));
                sAmphur = cursor.getString(cursor.getColumnIndex("s_company_district"));
                sProvince = cursor.getString(cursor.getColumnIndex("s_company_province"));
                sZipcode = cursor.getString(cursor.getColumnIndex("s_company_zip_code"));
                sBranchNo= cursor.getString(cursor.getColumnIndex("s_company_branch"));
                sAddress_no = sAddress_no == null ? "":sAddress_no;
                sFloor = sFloor == null ? "":sFloor;
                sRoom = sRoom == null ? "":sRoom;
                sBuilding = sBuilding == null ? "":sBuilding;
                sMoo = sMoo == null ? "":sMoo;
                sLane = sLane == null ? "":sLane;
                sRoad = sRoad == null ? "":sRoad;
                sTumbon = sTumbon == null ? "":sTumbon;
                sAmphur = sAmphur == null ? "":sAmphur;
                sProvince = sProvince == null ? "":sProvince;
                sZipcode = sZipcode == null ? "":sZipcode;
                String sAddress = "";
                // Only non-empty parts are added, each with its Thai label. Every part after the
                // first starts with a space, so an address with only floor "3" and province "X"
                // becomes " ชั้น 3 จังหวัด X", with a leading space.
                if(sAddress_no.isEmpty() == false){sAddress=sAddress+"เลขที่ "+sAddress_no;}
                if(sFloor.isEmpty() == false){sAddress=sAddress+" ชั้น "+sFloor;}
                if(sRoom.isEmpty() == false){sAddress=sAddress+" ห้อง "+sRoom;}
                if(sBuilding.isEmpty() == false){sAddress=sAddress+" อาคาร "+sBuilding;}
                if(sMoo.isEmpty() == false){sAddress=sAddress+" หมู่ที่ "+sMoo;}
                if(sLane.isEmpty() == false){sAddress=sAddress+" ซอย "+sLane;}
                if(sRoad.isEmpty() == false){sAddress=sAddress+" ถนน "+sRoad;}
                if(sTumbon.isEmpty() == false){sAddress=sAddress+" ตำบล/แขวง "+sTumbon;}
                if(sAmphur.isEmpty() == false){sAddress=sAddress+" อำเภอ/เขต "+sAmphur;}
                if(sProvince.isEmpty() == false){sAddress=sAddress+" จังหวัด "+sProvince;}
                if(sZipcode.isEmpty() == false){sAddress=sAddress+" "+sZipcode;}
                // The name, tel and fax values are read without a null check and passed straight
                // to setText.
                String sName = cursor.getString(cursor.getColumnIndex("s_company_name"));
                String sName2 = cursor.getString(cursor.getColumnIndex("s_company_name2"));
                String sTel = cursor.getString(cursor.getColumnIndex("s_company_tel"));
                String sFax = cursor.getString(cursor.getColumnIndex("s_company_fax"));
                TextView txtComName = (TextView) view.findViewById(R.id.txtHeadComName);
                TextView txtAddress = (TextView) view.findViewById(R.id.txtAddress);
                TextView txtPhone = (TextView) view.findViewById(R.id.txtPhone);
                TextView txtFax = (TextView) view.findViewById(R.id.txtFax);
                TextView txtBranchNo = (TextView) view.findViewById(R.id.txtBranchNo);
                ImageView imv = (ImageView) view.findViewById(R.id.imgLogo);
                txtComName.setText(sName);
                txtAddress.setText(sAddress);
                txtPhone.setText(sTel);
                txtFax.setText(sFax);
                // Each header fill opens its own company and image lookups through loadFromLogo,
                // so a document of N pages reads the logo N times.
                imv.setImageBitmap(loadFromLogo());
                    txtBranchNo.setText(sBranchNo);
                    String sTax = cursor.getString(cursor.getColumnIndex("s_company_tax_id"));
                    TextView txtTaxID = (TextView) view.findViewById(R.id.txtTaxID);
                    txtTaxID.setText(sTax);
            }
            cursor.close();
        }
        dbcompany.close();
    }

    /**
     * Returns the company logo as a Bitmap, or null when there is no company row, no s_main_image
     * key, no stored image for that key, or bytes that BitmapFactory cannot decode.
     */
    private Bitmap loadFromLogo() {
        dbCompany comp = new dbCompany(this.ctx);
        Cursor cursor=comp.getCompany();
        int recCount=cursor.getCount();
        if(recCount > 0) {
            // Read without moveToFirst, so it relies on the cursor already being positioned on a
            // row. This cursor and the dbCompany helper are closed once the key is read.
            String sMainImage = cursor.getString(cursor.getColumnIndex("s_main_image"));
            cursor.close();
            comp.close();
            String sImage=null;
            // s_main_image is used as a lookup key into dbImage, and the value found there is
            // Base64 text rather than a file path.
            if(sMainImage != null) {
                dbImage dbimage = new dbImage(this.ctx);
                    sImage = dbimage.getImage(sMainImage);
                dbimage.close();
            }
            byte[] imgByte = null;
            if (sImage != null) {
                // Base64.DEFAULT accepts line breaks in the stored text. Malformed Base64 makes
                // decode throw IllegalArgumentException, and that is not caught here.
                imgByte = Base64.decode(sImage, Base64.DEFAULT);
            }
            //Convert bytes into bitmap
            Bitmap bmp = null;
            if (imgByte != null) {
                // decodeStream returns null for data it cannot decode, and that null is passed up
                // to setImageBitmap unchanged.
                bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(imgByte));
            }
            return bmp;
        }
        cursor.close();
        comp.close();
        return null;
    }

    /**
     * Builds every page from the print header row and the item rows. All pages repeat the same
     * header, totals and customer block, and the items are spread over the pages 16 at a time.
     */
    private void loadDataFromTemp(){
        int iDecimal = 2;
        CsgProviderHelper.setDecimalDigit(2,iDecimal,0);
        dbGenPrint genPrint = new dbGenPrint(this);
        // Only the first header row is used. With no header cursor or no rows, nothing is added to
        // the layout and the later capture shows the empty container.
        Cursor c = genPrint.getHeader();
        if(c != null){
            int iRec = c.getCount();
            if(iRec > 0){
                c.moveToFirst();
                final LinearLayout reportLoadLayout = (LinearLayout)findViewById(R.id.llMainAll);
                LayoutInflater inflater = getLayoutInflater();
                String sDocRef = c.getString(c.getColumnIndex("s_print_inv_ref_number1"));
                // c2 is moved to its first row once, outside the page loop, and only moves forward
                // after that. Each page therefore continues from where the previous page stopped.
                Cursor c2 = genPrint.getAllItem();
                if(c2 != null) {
                    c2.moveToFirst();
                    int iRecItem = c2.getCount();
                    int iMaxItems = 16;
                    // Pages of up to 16 items, at least one. For example, 16 items gives 1 page,
                    // and 17 items gives 2 pages.
                    int iPages =((iRecItem - 1) / iMaxItems);
                    iPages=iPages+1;
                    // With zero items, (0 - 1) / 16 truncates to 0 in Java, so iPages is still 1
                    // and a single page is built with 16 empty rows.
                    for(int iLoop=0;iLoop<iPages;iLoop++) {
                        int j = 0;
                        // Each page is a new inflation of the page template, attached to
                        // reportLoadLayout only at the end of the iteration, after all its views
                        // are filled.
                        RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.print_layout_so_main_page,reportLoadLayout, false);
                        //----- Add Header to main pane
                               GenHeaderFromCompany(item);
                        // These values come from the one header row and are read again on each
                        // page, so every page shows the same totals.
                        String sDocno = c.getString(c.getColumnIndex("s_print_head_inumber"));
                        String sPartnerCode = c.getString(c.getColumnIndex("s_print_head_gperson_code"));
                        String sPartnerName = c.getString(c.getColumnIndex("s_print_head_gperson_name"));
                        String sTaxID = c.getString(c.getColumnIndex("s_print_head_gperson_taxid"));
                        Double dDiscount = c.getDouble(c.getColumnIndex("s_print_discount_number"));
                        Double dEarn = c.getDouble(c.getColumnIndex("s_print_head_total_earned_amt"));
                        Double dVatRate = c.getDouble(c.getColumnIndex("s_print_head_vat_amt"));
                        Double dNet = c.getDouble(c.getColumnIndex("s_print_head_total_paid_amt"));
                        String sDocDate = c.getString(c.getColumnIndex("s_docdate"));
                        sDocDate = _Global.toInputDateFormat(sDocDate, null,null);
                        TextView txtDocDate = (TextView)item.findViewById(R.id.txtDocDate);
                        TextView txtDocNumber = (TextView)item.findViewById(R.id.txtDocNumber);
                        TextView txtAmount = (TextView)item.findViewById(R.id.txtAmount);
                        TextView txtDiscount=(TextView)item.findViewById(R.id.txtDiscount);
                        TextView txtEarn= (TextView)item.findViewById(R.id.txtEarn);
                        TextView txtVat=(TextView)item.findViewById(R.id.txtVatRate);
                        TextView txtNet=(TextView)item.findViewById(R.id.txtNet);
                        TextView txtTextTotal=(TextView)item.findViewById(R.id.txtTextTotal);
                        // The amount shown is earned plus vat plus discount, for example 100 + 7 +
                        // 5 = 112.00. The net is shown separately from its own column.
                        txtAmount.setText(CsgProviderHelper.Format(2, dEarn+dVatRate+dDiscount));
                        txtDiscount.setText(CsgProviderHelper.Format(2,dDiscount));
                        txtEarn.setText(CsgProviderHelper.Format(2,dEarn));
                        txtVat.setText(CsgProviderHelper.Format(2,dVatRate));

                        txtNet.setText(CsgProviderHelper.Format(2,dNet));
                        // NumberToText converts the net value into words, and the words are shown
                        // in parentheses.
                        txtTextTotal.setText("("+NumberToText.Text(dNet)+")");

                        txtDocDate.setText(sDocDate);
                        txtDocNumber.setText(sDocno);
                        TextView txtDocRef = (TextView) item.findViewById(R.id.txtDocRef);
                        // A null or empty ref shows as blank; a non-empty value is
                        // shown as-is.
                        txtDocRef.setText(sDocRef == null || sDocRef.isEmpty() ? "":sDocRef);
                        //----- Get Address From customer
                        String sAddress = "";
                        String sPhone = "";
                        String sFax = "";
                        String sBranchNo ="";
                        dbPartner partner = new dbPartner(this.ctx);
                        // The customer is looked up by the partner code from the header, so every
                        // page repeats this query.
                        Cursor cursor = partner.getCustomer(sPartnerCode,0);
                        if(cursor != null){
                            cursor.moveToFirst();
                            // moveToFirst is called before this count check. With zero rows, the
                            // customer address, phone, fax and branch stay "".
                            if(cursor.getCount()>0){
                                sPhone = cursor.getString(cursor.getColumnIndex("s_partner_phone"));
                                sFax = cursor.getString(cursor.getColumnIndex("s_partner_fax"));
                                sBranchNo = cursor.getString(cursor.getColumnIndex("s_partner_branch"));
                                String sAddress_no ="";
                                String sFloor ="";
                                String sRoom = "";
                                String sBuilding = "";
                                String sMoo = "";
                                String  sLane ="";
                                String sRoad ="";
                                String sTumbon = "";
                                String sAmphur = "";
                                String sProvince = "";
                                String sZipcode = "";
                                sAddress_no = cursor.getString(cursor.getColumnIndex("s_partner_address_number"));
                                sFloor = cursor.getString(cursor.getColumnIndex("s_partner_floor"));
                                sRoom = cursor.getString(cursor.getColumnIndex("s_partner_room"));
                                sBuilding = cursor.getString(cursor.getColumnIndex("s_partner_building"));
                                sMoo = cursor.getString(cursor.getColumnIndex("s_partner_village_no"));
                                sLane = cursor.getString(cursor.getColumnIndex("s_partner_lane"));
                                sRoad = cursor.getString(cursor.getColumnIndex("s_partner_road"));
                                sTumbon = cursor.getString(cursor.getColumnIndex("s_partner_sub_district"));
                                sAmphur = cursor.getString(cursor.getColumnIndex("s_partner_district"));
                                sProvince = cursor.getString(cursor.getColumnIndex("s_partner_province"));
                                sZipcode = cursor.getString(cursor.getColumnIndex("s_partner_zip_code"));
                                // Nulls become "" so the isEmpty chain below cannot throw for the
                                // partner, as in the company header.
                                sAddress_no = sAddress_no == null ? "":sAddress_no;
                                sFloor = sFloor == null ? "":sFloor;
                                sRoom = sRoom == null ? "":sRoom;
                                sBuilding = sBuilding == null ? "":sBuilding;
                                sMoo = sMoo == null ? "":sMoo;
                                sLane = sLane == null ? "":sLane;
                                sRoad = sRoad == null ? "":sRoad;
                                sTumbon = sTumbon== null ? "":sTumbon;
                                sAmphur = sAmphur == null ? "":sAmphur;
                                sProvince = sProvince == null ? "":sProvince;
                                sZipcode = sZipcode == null ? "":sZipcode;
                                if(sAddress_no.isEmpty() == false){sAddress=sAddress+"เลขที่ "+sAddress_no;}
                                if(sFloor.isEmpty() == false){sAddress=sAddress+" ชั้น "+sFloor;}
                                if(sRoom.isEmpty() == false){sAddress=sAddress+" ห้อง "+sRoom;}
                                if(sBuilding.isEmpty() == false){sAddress=sAddress+" อาคาร "+sBuilding;}
                                if(sMoo.isEmpty() == false){sAddress=sAddress+" หมู่ที่ "+sMoo;}
                                if(sLane.isEmpty() == false){sAddress=sAddress+" ซอย "+sLane;}
                                if(sRoad.isEmpty() == false){sAddress=sAddress+" ถนน "+sRoad;}
                                if(sTumbon.isEmpty() == false){sAddress=sAddress+" ตำบล/แขวง "+sTumbon;}
                                if(sAmphur.isEmpty() == false){sAddress=sAddress+" อำเภอ/เขต "+sAmphur;}
                                if(sProvince.isEmpty() == false){sAddress=sAddress+" จังหวัด "+sProvince;}
                                if(sZipcode.isEmpty() == false){sAddress=sAddress+" "+sZipcode;}
                            }
                            cursor.close();
                        }
                        partner.close();
                        TextView txtCusCode = (TextView)item.findViewById(R.id.txtCusCode);
                        TextView txtCusName = (TextView)item.findViewById(R.id.txtCusName);
                        TextView txtCusAddress = (TextView)item.findViewById(R.id.txtCusAddress);
                        TextView txtCusPhone = (TextView)item.findViewById(R.id.txtCusPhone);
                        TextView txtCusFax = (TextView)item.findViewById(R.id.txtCusFax);
                        TextView txtCusTaxID = (TextView)item.findViewById(R.id.txtCusTaxID);
                        TextView txtCusBranch = (TextView)item.findViewById(R.id.txtCusBranch);
                        txtCusCode.setText(sPartnerCode);
                        txtCusName.setText(sPartnerName);
                        txtCusAddress.setText(sAddress);
                        txtCusPhone.setText(sPhone);
                        txtCusFax.setText(sFax);
                        txtCusTaxID.setText(sTaxID);
                        txtCusBranch.setText(sBranchNo);
                        // Inserts rows while items remain, stopping after the 16th row on this
                        // page. Numbering restarts at 1 on every page because it comes from j.
                        if (iRecItem > 0) {
                            for (j = 0; j < iRecItem; j++) {
                                insertRow(c2, String.valueOf(j+1), item);
                                // The cursor moves forward before the break test, so when a page
                                // stops at its 16th row, the next page starts on the 17th item
                                // rather than repeating the 16th.
                                boolean bReturnNext2 = c2.moveToNext();
                                if(bReturnNext2 == false || j == iMaxItems-1){break;}
                            }
                        }
                        // iRecItem holds the count still to place. For 20 items: page 1 has 20 ≥
                        // 16, places 16 and drops the count to 4; page 2 places 4 and pads 12
                        // empty rows, for 16 rows in all.
                        if(iRecItem < iMaxItems ){
                            int iRowSpace = iMaxItems-iRecItem;
                            genTableRowItem(iRowSpace, item);
                        }else{
                            // A page filled to exactly 16 gets no padding, so a document of
                            // exactly 16 items has one full page.
                            iRecItem=iRecItem-iMaxItems;
                        }
                        // Pages are appended in order to the same container that onCreate later
                        // captures as one image.
                        reportLoadLayout.addView(item);
                    }
                }
                c2.close();
            }
            c.close();
        }
        genPrint.close();
    }

    /**
     * Adds iRowSpace blank rows from the item template to the page's item table, so a partly
     * filled page reaches 16 rows. A zero or negative count adds nothing.
     */
    private void genTableRowItem(int iRowSpace, View item){
        TableLayout table;
        table = (TableLayout)item.findViewById(R.id.llItem);
        int imaxHeight = table.getMeasuredHeight();
        LayoutInflater inflater = getLayoutInflater();
        int iLoop = 0;
        // The blank rows use the same template as insertRow, so they match the height of a filled
        // item row.
        for(iLoop=0;iLoop<iRowSpace;iLoop++){
            TableRow tr = (TableRow)inflater.inflate(R.layout.print_item_empty,table, false);
            table.addView(tr);
        }
    }

    /**
     * Appends one filled row for the cursor's current item. The caller owns the cursor position
     * and advances it after each call.
     */
    private void insertRow(Cursor cursor, String sNo, View item) {
        TableLayout table;
        table = (TableLayout)item.findViewById(R.id.llItem);
        LayoutInflater inflater = getLayoutInflater();
        TableRow tr = (TableRow)inflater.inflate(R.layout.print_item_empty,table, false);
        //--- Add data for template item
        TextView txtNo= (TextView)tr.findViewById(R.id.txtNo);
        TextView txtCode= (TextView)tr.findViewById(R.id.txtCode);
        TextView txtDescription= (TextView)tr.findViewById(R.id.txtDesciption);
        TextView txtQty= (TextView)tr.findViewById(R.id.txtQty);
        TextView txtUnit= (TextView)tr.findViewById(R.id.txtUnit);
        TextView txtPriceUnit= (TextView)tr.findViewById(R.id.txtPriceUnit);
        TextView txtDiscount = (TextView)tr.findViewById(R.id.txtDiscount);
        TextView txtAmt = (TextView)tr.findViewById(R.id.txtAmt);
        String sBarcode = cursor.getString(cursor.getColumnIndex("s_print_item_barcode"));
        String sDescription = cursor.getString(cursor.getColumnIndex("s_print_item_name"));
        Double dQty = cursor.getDouble(cursor.getColumnIndex("s_print_item_qty"));
        Double dPrice = cursor.getDouble(cursor.getColumnIndex("s_print_item_price"));
        String sCurrency = cursor.getString(cursor.getColumnIndex("s_print_item_currency"));
        Double dAMt = cursor.getDouble(cursor.getColumnIndex("s_print_item_amt"));
        String sUnit = cursor.getString(cursor.getColumnIndex("s_unitm_name"));
        String sItemCode = cursor.getString(cursor.getColumnIndex("s_print_item_code"));
        // The barcode is preferred over the item code; a null or empty barcode falls back to it.
        String sUseCode = sBarcode == null || sBarcode.isEmpty() ? sItemCode:sBarcode;
        txtNo.setText(sNo);
        txtCode.setText(sUseCode);
        txtDescription.setText(sDescription);
        txtQty.setText(CsgProviderHelper.Format(2,dQty));
        txtUnit.setText(sUnit);

        txtPriceUnit.setText(CsgProviderHelper.Format(2,dPrice));
        // The per-line discount cell is always left blank.
        txtDiscount.setText("");
        // The line amount is computed here as price times quantity, for example 3 × 12.50 = 37.50.
        txtAmt.setText(CsgProviderHelper.Format(2,dPrice*dQty));
        table.addView(tr);
    }
}
