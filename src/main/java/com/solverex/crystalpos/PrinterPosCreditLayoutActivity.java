/*
 * Renders the temporary print tables as invoice pages and saves them together as a single JPEG
 * image. onCreate first calls loadDataFromTemp, which inflates one page for each block of up to 16
 * item rows into the llMainAll container. Each page is filled by GenHeaderFromCompany (company
 * block, with the logo from loadFromLogo), the customer block, SignFromUserProfile, and insertRow
 * or genTableRowItem for the item table. Only when an s_gid extra is present does the activity
 * wait 500 ms, capture the whole container as a bitmap, compress it to JPEG and pass the bytes to
 * RequestDocumentCloudPrint.savepdf2 under the s_file_display_name extra. After the save the
 * activity finishes, either at once or when the result dialog is closed.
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

public class PrinterPosCreditLayoutActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate. The delayed runnable, the dialogs and the database helpers
     * used by the page builders all rely on it, so the assignment must stay ahead of the
     * loadDataFromTemp call.
     */
    Context ctx;
    /**
     * Created and shown only on the s_gid path. The runnable dismisses it once savepdf2 returns,
     * before any result dialog is built.
     */
    ProgressDialog mProgressDialog;

    //receive
    String sGID = "";
    /**
     * Base name of the saved image. It is passed to savepdf2 and also used to build the path shown
     * in the result dialogs.
     */
    String sFileName = "";
    String sDocNo = "";
    /**
     * onCreate sets this to jpg again. The capture always compresses with the JPEG format
     * constant.
     */
    String sDocType = "jpg";
    String sInvType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.print_standard_layout);
        ctx = this;
        setTitle("JPEG");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);



        // The container that loadDataFromTemp fills with page views and that the delayed runnable
        // later captures. It is final so the anonymous Runnable can read it.
        final  LinearLayout reportLoadLayout = (LinearLayout) findViewById(R.id.llMainAll);

        sInvType =  getIntent().getStringExtra("s_ref_type");
        // Pages are built before the intent extras below are read, so the page content does not
        // depend on s_gid, s_file_display_name or doccode. This call runs even when the activity
        // is about to finish because s_gid is missing.
        loadDataFromTemp();
        //************** prepare to upload
        sGID= getIntent().getStringExtra("s_gid");
        sFileName= getIntent().getStringExtra("s_file_display_name");
        sDocNo= getIntent().getStringExtra("doccode");
        sDocType= "jpg";
        //********************************
        if(sGID != null){
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("กำลังสร้างเอกสาร");
            mProgressDialog.setMessage("กรุณารอสักครู่...");
            // The dialog cannot be cancelled, so the user cannot dismiss it while the capture and
            // save run. Only the runnable dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            // Posting with a 500 ms delay lets onCreate return first. The capture then runs after
            // the pages added by loadDataFromTemp have had time to be laid out, not on views that
            // were only just inflated.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {

                            // Draws the llMainAll container, with all its pages stacked, into one
                            // bitmap. That bitmap is then encoded as JPEG at quality 100 into an
                            // in-memory byte array.
                            Bitmap b = AppHelper.saveBitMap2(ctx, reportLoadLayout);
                            //
                            ByteArrayOutputStream bStream2 = new ByteArrayOutputStream();
                            b.compress(Bitmap.CompressFormat.JPEG, 100, bStream2);
                            byte[] byteArray = bStream2.toByteArray();
                            //
                            RequestDocumentCloudPrint request2 = new RequestDocumentCloudPrint();
                            // bSave is the save result, and getiStatus, read afterwards from the
                            // same request object, decides how the outcome is shown. Both must
                            // come from this one request after the call.
                            boolean bSave = request2.savepdf2(ctx, byteArray,sFileName);

                            // Dismissed before any result dialog is built, so the progress dialog
                            // never stays open under a result dialog.
                            mProgressDialog.dismiss();
                            //
                            String pathFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSG_DATA/pdf";
                            String filepath = pathFile + "/" + sFileName + ".jpg";
                            //
                            if(request2.getiStatus() == 0) {
                                if (bSave)
                                {
                                    finish();
                                }
                                else
                                {
                                    // Shown only when the save reported failure. The message
                                    // repeats the path assembled above.
                                    AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
                                    dlg.setTitle("File doesn't exist")
                                            .setMessage("Filename = " + filepath)
                                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Dismissing the dialog alone would leave the
                                                    // activity open, so Close also finishes it.
                                                    finish();
                                                }
                                            });
                                    dlg.show();
                                }
                            } else if(request2.getiStatus() == 1) {
                                AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
                                dlg.setTitle("Save File")
                                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });
                                // The message is set after the button. Order does not matter
                                // because show() builds the dialog from everything set on the
                                // builder so far.
                                if (bSave)
                                    dlg.setMessage("Path " + filepath);
                                else
                                    dlg.setMessage("Save not complete");

                                dlg.show();
                            }
                            else if(request2.getiStatus() == 2) {
                                if (bSave)
                                {
                                    finish();
                                }
                                else
                                {
                                    AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
                                    dlg.setTitle("File doesn't exist")
                                            .setMessage("Filename = " + filepath)
                                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                    dlg.show();
                                }
                            }//request2.getiStatus()==2
                            else
                            {
                                // Any other status finishes the activity with no message, whether
                                // or not the save succeeded.
                                finish();
                            }
                        }

                    },500);
        }
        else
        {
           finish();
        }//GID != null

    }//

    //**************************************************************************************************************************************************************************
    //*******************************************
    //Company
    private void GenHeaderFromCompany(View resultView)
    {
        //Company ---------------------------------------------------------------------------------------------------
        dbCompany dbCompx = new dbCompany(ctx);
        // Fills the company block of one page view. It is called once per page, so the company row
        // and the logo are read again for every page. Only the first row of getCompany is used.
        // With a null or empty cursor the block's views keep whatever the layout gives them.
        Cursor cComx = dbCompx.getCompany();

        if (cComx != null) {
            if (cComx.getCount() > 0)
            {
                cComx.moveToFirst();
                String sAddrNumberCom = cComx.getString(cComx.getColumnIndex("s_company_address_number"));
                String sAddrFloorCom = cComx.getString(cComx.getColumnIndex("s_company_floor"));
                String sAddrRoomCom = cComx.getString(cComx.getColumnIndex("s_company_room"));
                String sAddrBuildingCom = cComx.getString(cComx.getColumnIndex("s_company_building"));
                String sAddrVillageNoCom = cComx.getString(cComx.getColumnIndex("s_company_village_no"));
                String sAddrLaneCom = cComx.getString(cComx.getColumnIndex("s_company_lane"));
                String sAddrRoadCom = cComx.getString(cComx.getColumnIndex("s_company_road"));
                String sAddrSubDistrictCom = cComx.getString(cComx.getColumnIndex("s_company_sub_district"));
                String sAddrDistrictCom = cComx.getString(cComx.getColumnIndex("s_company_district"));
                String sAddrProvinceCom = cComx.getString(cComx.getColumnIndex("s_company_province"));
                String sAddrZipCodeCom = cComx.getString(cComx.getColumnIndex("s_company_zip_code"));
                String sBranchCom = cComx.getString(cComx.getColumnIndex("s_company_branch"));
                // Each address part is appended only when it is non-null and non-empty, with its
                // Thai label, in a fixed order that ends with the zip code. For number 12, road
                // Sukhumvit and zip 10110 the result is เลขที่ 12 ถนน Sukhumvit 10110. When the
                // house number is missing, the text begins with the space of the next part
                // present.
                String sAddr = "";
                if (sAddrNumberCom != null && !sAddrNumberCom.isEmpty())
                    sAddr = "เลขที่ " + sAddrNumberCom;

                if (sAddrFloorCom != null && !sAddrFloorCom.isEmpty())
                    sAddr += " ชั้น " + sAddrFloorCom;

                if (sAddrRoomCom != null && !sAddrRoomCom.isEmpty())
                    sAddr += " ห้อง " + sAddrRoomCom;

                if (sAddrBuildingCom != null && !sAddrBuildingCom.isEmpty())
                    sAddr += " อาคาร " + sAddrBuildingCom;

                if (sAddrVillageNoCom != null && !sAddrVillageNoCom.isEmpty())
                    sAddr += " หมู่ที่ " + sAddrVillageNoCom;

                if (sAddrLaneCom != null && !sAddrLaneCom.isEmpty())
                    sAddr += " ซอย " + sAddrLaneCom;

                if (sAddrRoadCom != null && !sAddrRoadCom.isEmpty())
                    sAddr += " ถนน " + sAddrRoadCom;

                if (sAddrSubDistrictCom != null && !sAddrSubDistrictCom.isEmpty())
                    sAddr += " ตำบล/แขวง " + sAddrSubDistrictCom;

                if (sAddrDistrictCom != null && !sAddrDistrictCom.isEmpty())
                    sAddr += " อำเภอ/เขต " + sAddrDistrictCom;

                if (sAddrProvinceCom != null && !sAddrProvinceCom.isEmpty())
                    sAddr += " จังหวัด " + sAddrProvinceCom;

                if (sAddrZipCodeCom != null && !sAddrZipCodeCom.isEmpty())
                    sAddr += " " + sAddrZipCodeCom;


                //***************************************************************************************************** >>
                String sThaiHeadCom = cComx.getString(cComx.getColumnIndex("s_company_name"));
                String sEngHeadCom = cComx.getString(cComx.getColumnIndex("s_company_name2"));
                String sPhoneCom = cComx.getString(cComx.getColumnIndex("s_company_tel"));
                String sFaxCom = cComx.getString(cComx.getColumnIndex("s_company_fax"));

                // These IDs are looked up in the page view passed in, not in the activity, so each
                // page gets its own company block.
                TextView txtHeadComName = (TextView) resultView.findViewById(R.id.txtHeadComName);

                TextView txtAddress = (TextView) resultView.findViewById(R.id.txtAddress);
                TextView txtPhone = (TextView) resultView.findViewById(R.id.txtPhone);
                TextView txtFax = (TextView) resultView.findViewById(R.id.txtFax);
                TextView txtBranch = (TextView) resultView.findViewById(R.id.txtBranchNo);
                ImageView imgLogo = (ImageView) resultView.findViewById(R.id.imgLogo);


                txtHeadComName.setText(sThaiHeadCom);

                txtAddress.setText(sAddr);
                txtPhone.setText(sPhoneCom);
                txtFax.setText(sFaxCom);

                //***********************
                Bitmap myBitmap = loadFromLogo();
                // loadFromLogo opens its own company cursor. A null result leaves the logo view
                // without an image.
                imgLogo.setImageBitmap(myBitmap);
                //end image-------------
                txtBranch.setText(sBranchCom);

                String sTaxIDCom = cComx.getString(cComx.getColumnIndex("s_company_tax_id"));
                TextView txtTaxID = (TextView) resultView.findViewById(R.id.txtTaxID);
                txtTaxID.setText(sTaxIDCom);
            }//End Com

            // The cursor is closed inside the null check, while the helper is closed in every case
            // below.
            cComx.close();
        }
        dbCompx.close();

    }//End GenHeaderFromCompany

    //*********************************************************************************************************************************************************************************

    private Bitmap loadFromLogo()
    {
        // Resolves the logo in two lookups. The company row gives the s_main_image code, and the
        // image table entry for that code holds Base64 text. The text is decoded with default
        // flags and then into a Bitmap. The result stays null when there is no company row, no
        // image code or no stored image, or when BitmapFactory cannot decode the bytes.
        dbCompany dbCompImg = new dbCompany(ctx);
        Cursor cGIDx = dbCompImg.getCompany();
        Bitmap myBitmap = null;

        if (cGIDx.getCount() > 0)
        {
            String imgComCode = cGIDx.getString(cGIDx.getColumnIndex("s_main_image"));
            String mImage = null;
            if (imgComCode != null) {
                dbImage dbImagex = new dbImage(ctx);
                mImage = dbImagex.getImage(imgComCode);
                dbImagex.close();
            }
            //***************************************
            byte[] decodedBytex = null;
            if (mImage != null) {
                decodedBytex = Base64.decode(mImage, 0);
            }

            if (decodedBytex != null) {
                myBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(decodedBytex));
            }

            //****************************************
        }

        cGIDx.close();
        dbCompImg.close();
        return myBitmap;
    }

    //*****************************************************************************************************************************
    private void loadDataFromTemp()
    {
        // Sets the helper's decimal settings before any CsgProviderHelper.Format call on this
        // screen. Each Format call below also passes 2 explicitly.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);

        // Builds every page from the temporary print tables: one header row, the item rows and the
        // payment rows. When the header cursor is null or empty nothing is added, and the later
        // capture gets an empty container.
        dbGenPrint dbPrint = new dbGenPrint(this);
        Cursor cHeader = dbPrint.getHeader();

        if (cHeader != null) {
            int nCount = cHeader.getCount();
            if (nCount > 0)
            {
                // Only the first header row is used. The cursor stays on it, so every per-page
                // read below returns the same header values.
                cHeader.moveToFirst();
                LinearLayout myroot = (LinearLayout) findViewById(R.id.llMainAll);
                LayoutInflater inflater = getLayoutInflater();
                RelativeLayout resultView;
                //** get ref
                String sRef = cHeader.getString(cHeader.getColumnIndex("s_print_inv_ref_number1"));
                //**Item ---------------------------------------------------------------------------------------------------
                Cursor cItem = dbPrint.getAllItem();
                //** Head ---------------------------------------------------------------------------------------------------

                final double dWhtRate = cHeader.getDouble(cHeader.getColumnIndex("s_wht_rate"));
                // These header values are read once, before the page loop. sIsService later
                // chooses the title labels on every page.
                final double dWhtAmt = cHeader.getDouble(cHeader.getColumnIndex("s_wht_amt"));
                final String sIsService = cHeader.getString(cHeader.getColumnIndex("s_print_is_service"));
                final double dDeopsitAmt = cHeader.getDouble(cHeader.getColumnIndex("s_print_head_deposit_balance"));

               //**Cash Payment ---------------------------------------------------------------------------------------------------
                Cursor curPayment = dbPrint.getAllPayment();
                //
                if (curPayment != null)
                {
                    // Reads exactly getCount payment rows from the first, advancing with
                    // moveToNext after each. The loop is bounded by the count rather than by the
                    // result of moveToNext.
                    int nCountPay = curPayment.getCount();
                    int nMaxPay = nCountPay;
                    curPayment.moveToFirst();
                    for (int d=0; d<nMaxPay; d++)
                    {
                        String sPaymentType = curPayment.getString(curPayment.getColumnIndex("s_print_payment_type"));
                        double dPayAmt = curPayment.getDouble(curPayment.getColumnIndex("s_print_payment_amt"));

                        //------------------
                        if (sPaymentType.equalsIgnoreCase("Cash"))
                        {

                        }
                        else if (sPaymentType.equalsIgnoreCase("CreditCard"))
                        {
                            String sNo = curPayment.getString(curPayment.getColumnIndex("s_print_payment_card_number"));

                        }
                        else if (sPaymentType.equalsIgnoreCase("PromptPay"))
                        {

                        }
                        else if (sPaymentType.equalsIgnoreCase("Wallet"))
                        {

                        }
                        else if (sPaymentType.equalsIgnoreCase("Transfer"))
                        {
                            String sAcc = curPayment.getString(curPayment.getColumnIndex("s_print_payment_acc_no"));
                            String sAccRef = curPayment.getString(curPayment.getColumnIndex("s_print_payment_acc_ref"));
                        }


                        curPayment.moveToNext();

                    }
                    curPayment.close();
                }//curPayment != Null


                //--------------------------------------------------------------------------------------------------------------------------------------------
                //Foreach Item
                if (cItem != null)
                {
                    // The item cursor is moved to the first row once, before the page loop, and
                    // only the row loop below advances it. Each page therefore continues from
                    // where the previous page stopped.
                    cItem.moveToFirst();
                    int nItemCount = cItem.getCount();
                    // The page count is the item count less one, divided by 16, plus one. For
                    // example, 20 items give 2 pages, 16 items give 1 page and 0 items give 1 page.
                    int nMaxPage = (nItemCount - 1) / 16;
                    nMaxPage++;

                    //******************************
                    for (int i = 0; i < nMaxPage; i++) {
                        // Head -------------------------------------------------------------------------------------------------------------------------------------------
                        resultView = (RelativeLayout)inflater.inflate(R.layout.print_layout_si_sv_main_page, myroot,false);

                        // Each page is a new inflation of print_layout_si_sv_main_page that is not
                        // yet attached. The header, customer block, signature and items are filled
                        // in before addView at the end of the iteration.
                        GenHeaderFromCompany(resultView);
                        //*******************************************************************************************************************

                        String sDoc_inumber = cHeader.getString(cHeader.getColumnIndex("s_print_head_inumber"));
                        // Header fields are read again for every page from the same first header
                        // row. All pages therefore carry identical document, customer and total
                        // values.
                        String sDesGpersonCode = cHeader.getString(cHeader.getColumnIndex("s_print_head_gperson_code"));
                        String sDesGpersonName = cHeader.getString(cHeader.getColumnIndex("s_print_head_gperson_name"));
                        String sGpersonTaxId = cHeader.getString(cHeader.getColumnIndex("s_print_head_gperson_taxid"));

                        double sdiscount = cHeader.getDouble(cHeader.getColumnIndex("s_print_discount_number"));
                        double sTotalEarn = cHeader.getDouble(cHeader.getColumnIndex("s_print_head_total_earned_amt")); //Net Before vat
                        double sVat = cHeader.getDouble(cHeader.getColumnIndex("s_print_head_vat_amt"));
                        double sTotalPaid = cHeader.getDouble(cHeader.getColumnIndex("s_print_head_total_paid_amt"));

                        String sDate = cHeader.getString(cHeader.getColumnIndex("s_docdate"));
                        // The stored s_docdate is passed through _Global.toInputDateFormat, with
                        // null for the other two arguments, before it is shown.
                        sDate = _Global.toInputDateFormat(sDate, null, null);

                        //Header
                        TextView txtDocDate = (TextView) resultView.findViewById(R.id.txtDocDate);
                        TextView txtDocNumber = (TextView) resultView.findViewById(R.id.txtDocNumber);

                        //Amount
                        TextView txtAmount = (TextView) resultView.findViewById(R.id.txtAmount);
                        TextView txtDiscount = (TextView) resultView.findViewById(R.id.txtDiscount);
                        TextView txtEarn = (TextView) resultView.findViewById(R.id.txtEarn);

                        TextView txtVatRate = (TextView) resultView.findViewById(R.id.txtVatRate);
                        TextView txtNet = (TextView) resultView.findViewById(R.id.txtNet);
                        TextView txtTextTotal = (TextView) resultView.findViewById(R.id.txtTextTotal);


                        // The gross amount is rebuilt as earned-before-VAT plus VAT plus discount.
                        // Earned 1000.00, VAT 70.00 and discount 50.00 give 1120 here, while the
                        // net line shows the total paid.
                        txtAmount.setText(CsgProviderHelper.Format(2, sTotalEarn + sVat+ sdiscount));
                        txtDiscount.setText(CsgProviderHelper.Format(2, sdiscount));
                        txtEarn.setText(CsgProviderHelper.Format(2,sTotalEarn));

                        txtVatRate.setText(CsgProviderHelper.Format(2, sVat));
                        txtNet.setText(CsgProviderHelper.Format(2, sTotalPaid));

                        // The total paid is also spelled out by NumberToText and shown in
                        // parentheses under the figures.
                        double dTestExample = Double.parseDouble(String.valueOf(sTotalPaid));
                        String read = NumberToText.Text(dTestExample);
                        txtTextTotal.setText("(" + read + ")");

                        txtDocDate.setText(sDate);
                        txtDocNumber.setText(sDoc_inumber);


                        //Header-----------------------------------------------------------
                        TextView txtHeaderType = (TextView) resultView.findViewById(R.id.txtHeaderType);
                        TextView txtHeadLabelEN = (TextView) resultView.findViewById(R.id.txtHeadLabelEN);
                        TextView txtHeadLabelTH = (TextView)resultView.findViewById(R.id.txtHeadLabelTH);


                        // The type code is the constant SIM on every page.
                        String sType = "SIM";
                        txtHeaderType.setText(sType);
                        //Name Head
                        if (sIsService.equalsIgnoreCase("1")) {
                            // An s_print_is_service value of 1, compared ignoring case, selects
                            // the labels without the tax-invoice title. Any other value adds that
                            // title.
                            txtHeadLabelTH.setText("ใบส่งของ / ใบแจ้งหนี้");
                            txtHeadLabelEN.setText("INVOICE/ STATEMENT");
                        } else {
                            txtHeadLabelTH.setText("ใบส่งของ /ใบกำกับภาษี/ ใบแจ้งหนี้");
                            txtHeadLabelEN.setText("INVOICE /TAX INVOICE/ STATEMENT");
                        }

                        //attach ref
                        TextView txtDocRef = (TextView) resultView.findViewById(R.id.txtDocRef);
                        // An empty or missing reference (an invoice without a sales order) leaves the field blank.
                        if(sRef != null && !sRef.isEmpty())
                            txtDocRef.setText(sRef);
                        else
                            txtDocRef.setText("");

                        //เรียกที่อยู่
                        String sBranch = "";
                        // The customer fields start as empty text, so a customer code with no
                        // partner row still fills the page with blanks. The tax ID comes from the
                        // print header, not from the partner record.
                        String sAddress = "";
                        String sPhoneTxt ="";
                        String sFax = "";
                        String sTaxId = sGpersonTaxId;

                        //Foreach master
                        dbPartner dbGpx = new dbPartner(ctx);
                        // Looks up the customer by the header's person code on every page, and
                        // only its first row is read.
                        Cursor cGpx = dbGpx.getCustomer(sDesGpersonCode, 0);


                        if (cGpx != null) {
                            // moveToFirst runs before the count test. On an empty cursor it
                            // returns false and the count test skips all the reads.
                            cGpx.moveToFirst();
                            if (cGpx.getCount() > 0)
                            {
                                sPhoneTxt = cGpx.getString(cGpx.getColumnIndex("s_partner_phone"));
                                sFax = cGpx.getString(cGpx.getColumnIndex("s_partner_fax"));
                                sBranch = cGpx.getString(cGpx.getColumnIndex("s_partner_branch"));
                                //***********************************************************************************************************
                                //Detail Custs
                                String sAddrNumber = cGpx.getString(cGpx.getColumnIndex("s_partner_address_number"));
                                String sAddrFloor = cGpx.getString(cGpx.getColumnIndex("s_partner_floor"));
                                String sAddrRoom = cGpx.getString(cGpx.getColumnIndex("s_partner_room"));
                                String sAddrBuilding = cGpx.getString(cGpx.getColumnIndex("s_partner_building"));
                                String sAddrVillageNo = cGpx.getString(cGpx.getColumnIndex("s_partner_village_no"));
                                String sAddrLane = cGpx.getString(cGpx.getColumnIndex("s_partner_lane"));
                                String sAddrRoad = cGpx.getString(cGpx.getColumnIndex("s_partner_road"));
                                String sAddrSubDistrict = cGpx.getString(cGpx.getColumnIndex("s_partner_sub_district"));
                                String sAddrDistrict = cGpx.getString(cGpx.getColumnIndex("s_partner_district"));
                                String sAddrProvince = cGpx.getString(cGpx.getColumnIndex("s_partner_province"));
                                String sAddrZipCode = cGpx.getString(cGpx.getColumnIndex("s_partner_zip_code"));
                                //*******************************************
                                if (sAddrNumber == null) sAddrNumber = "";
                                // Nulls are turned into empty strings first, so the isEmpty checks
                                // below need no null test of their own.
                                if (sAddrFloor == null) sAddrFloor = "";
                                if (sAddrRoom == null) sAddrRoom = "";
                                if (sAddrBuilding == null) sAddrBuilding = "";
                                if (sAddrVillageNo == null) sAddrVillageNo = "";
                                if (sAddrLane == null) sAddrLane = "";
                                if (sAddrRoad == null) sAddrRoad = "";
                                if (sAddrSubDistrict == null) sAddrSubDistrict = "";
                                if (sAddrDistrict == null) sAddrDistrict = "";
                                if (sAddrProvince == null) sAddrProvince = "";
                                if (sAddrZipCode == null) sAddrZipCode = "";
                                //********************************************
                                if (!sAddrNumber.isEmpty())
                                    sAddress = "เลขที่ " + sAddrNumber;
                                // Parts are joined in the same order and with the same labels as
                                // the company address. A partner with only district Bang Rak and
                                // province Bangkok gets " อำเภอ/เขต Bang Rak จังหวัด Bangkok",
                                // with a leading space because the house number is empty.
                                if (!sAddrFloor.isEmpty())
                                    sAddress += " ชั้น " + sAddrFloor;
                                if (!sAddrRoom.isEmpty())
                                    sAddress += " ห้อง " + sAddrRoom;
                                if (!sAddrBuilding.isEmpty())
                                    sAddress += " อาคาร " + sAddrBuilding;
                                if (!sAddrVillageNo.isEmpty())
                                    sAddress += " หมู่ที่ " + sAddrVillageNo;
                                if (!sAddrLane.isEmpty())
                                    sAddress += " ซอย " + sAddrLane;
                                if (!sAddrRoad.isEmpty())
                                    sAddress += " ถนน " + sAddrRoad;
                                if (!sAddrSubDistrict.isEmpty())
                                    sAddress += " ตำบล/แขวง " + sAddrSubDistrict;
                                if (!sAddrDistrict.isEmpty())
                                    sAddress += " อำเภอ/เขต " + sAddrDistrict;
                                if (!sAddrProvince.isEmpty())
                                    sAddress += " จังหวัด " + sAddrProvince;
                                if (!sAddrZipCode.isEmpty())
                                    sAddress += " " + sAddrZipCode;

                            }//cGpx.getCount() > 0
                            // The cursor is closed only when it is non-null. The helper is closed
                            // for every page.
                            cGpx.close();
                        }//cGpx != null
                        dbGpx.close();
                        //****************************************************************************************************************
                        //Print
                        TextView txtCusCode = (TextView) resultView.findViewById(R.id.txtCusCode);
                        TextView txtCusName = (TextView) resultView.findViewById(R.id.txtCusName);
                        TextView txtCusAddress = (TextView) resultView.findViewById(R.id.txtCusAddress);
                        //**************************************************************************************************************** >>
                        TextView txtCusPhone = (TextView) resultView.findViewById(R.id.txtCusPhone);
                        TextView txtCusFax = (TextView) resultView.findViewById(R.id.txtCusFax);
                        TextView txtCusTaxID = (TextView) resultView.findViewById(R.id.txtCusTaxID);
                        TextView txtCusBranch = (TextView) resultView.findViewById(R.id.txtCusBranch);
                        //***************************************************************************************************** >>
                        txtCusCode.setText(sDesGpersonCode);
                        txtCusName.setText(sDesGpersonName);
                        txtCusAddress.setText(sAddress);
                        //*****************************   >>
                        txtCusPhone.setText(sPhoneTxt);
                        txtCusFax.setText(sFax);
                        txtCusTaxID.setText(sTaxId);
                        txtCusBranch.setText(sBranch);
                        //Sign -------------------------------------------------------------
                        SignFromUserProfile(resultView);


                        //*****************************Detail ---------------------------------------------------------------------------------------------
                        if (nItemCount > 0) {
                            // nRow starts again at 1 on each page, so row numbers count within the
                            // page.
                            int nRow = 0;
                            // Runs up to nItemCount rows but stops early when moveToNext fails
                            // after the last item or once the page's 16th row (d == 15) is added.
                            // With 20 items, the first page stops at d == 15 after moving to item
                            // 17. The second page, with nItemCount now 4, prints items 17 to 20
                            // and stops when moveToNext fails.
                            for (int d = 0; d < nItemCount; d++)
                            {
                                nRow++;
                                // The current cursor row is printed before moveToNext is tried, so
                                // the first item is never skipped.
                                insertRow(cItem, String.valueOf(nRow), resultView);
                                if (!cItem.moveToNext())
                                    break;

                                // at most 16 rows per page
                                if (d == (15))
                                    break;
                            }//d

                        }

                        // nItemCount tracks the items still to print. A full page subtracts 16,
                        // and a last page with fewer than 16 items is padded with blank rows up to
                        // 16 lines. For 20 items the second page gets 16 − 4 = 12 blank rows. For
                        // exactly 16 items the single page needs none and nItemCount drops to 0.
                        // With 0 items the one page is 16 blank rows.
                        if (nItemCount < 16) {
                            int nDivRound = 16 - nItemCount;
                            genTableRowItem(nDivRound, resultView);
                        } else {
                            nItemCount = nItemCount - 16;
                        }

                        //Addview
                        myroot.addView(resultView);
                        //more pages-----------------------------------------------------------------------------------------------------------------------------------
                    }//MaxPages
                }//InvItem != null
                cItem.close();
            }//cHead > 0
            cHeader.close();
        }//cHead != null
        dbPrint.close();
    }//LoadData

    //********************************************************************************************************
    private void genTableRowItem(int nDiv, View resultView)
    {
        // Appends nDiv blank rows to the page's llItem table, so a short last page still shows 16
        // item lines. The rows come from the same print_item_empty layout that insertRow fills.
        // The caller passes 1 to 16, and zero or less adds nothing.
        TableLayout tbItem = (TableLayout) resultView.findViewById(R.id.llItem);
        int Height = tbItem.getMeasuredHeight();
        //-----------------------------------
        LayoutInflater mInflater = getLayoutInflater();

        TableRow rSingleRow;
        for (int i = 0; i < nDiv; i++) {
            // Each blank row is inflated against the table for its layout parameters and then
            // added explicitly, after any item rows already there.
            rSingleRow = (TableRow) mInflater.inflate(R.layout.print_item_empty, tbItem, false);
            //
            tbItem.addView(rSingleRow);
        }//nDiv

    }//genTableRowItem

    //********************************************************************************************************
    private void insertRow(Cursor cItem, String sRow, View resultView) {
        // Adds one item row to the page's llItem table from the cursor's current row. It does not
        // move the cursor, which the caller advances. Rows are appended after those already in the
        // table, so item rows must be added before the padding rows from genTableRowItem.
        TableLayout tbItem = (TableLayout) resultView.findViewById(R.id.llItem);

        LayoutInflater mInflater = getLayoutInflater();
        // Item rows reuse print_item_empty, the same layout used for padding, and are filled in
        // here.
        TableRow rSingleRow = (TableRow) mInflater.inflate(R.layout.print_item_empty, tbItem, false);

        TextView tvRowNo = (TextView) rSingleRow.findViewById(R.id.txtNo);
        TextView tvCode = (TextView) rSingleRow.findViewById(R.id.txtCode);
        TextView tvDesc = (TextView) rSingleRow.findViewById(R.id.txtDesciption);
        TextView tvQty = (TextView) rSingleRow.findViewById(R.id.txtQty);
        TextView tvUnit = (TextView) rSingleRow.findViewById(R.id.txtUnit);
        TextView tvPrice = (TextView) rSingleRow.findViewById(R.id.txtPriceUnit);
        TextView tvDiscper = (TextView) rSingleRow.findViewById(R.id.txtDiscount);
        TextView tvLineTotal = (TextView) rSingleRow.findViewById(R.id.txtAmt);

        //************************************************
        String sItemMasterBarcode = cItem.getString(cItem.getColumnIndex("s_print_item_barcode"));
        String sItemMasterName = cItem.getString(cItem.getColumnIndex("s_print_item_name"));
        double dItemQty = cItem.getDouble(cItem.getColumnIndex("s_print_item_qty"));
        //
        double dItemPrice = cItem.getDouble(cItem.getColumnIndex("s_print_item_price"));
        String sItemStatus = cItem.getString(cItem.getColumnIndex("s_print_item_currency"));
        double dLineTotal = cItem.getDouble(cItem.getColumnIndex("s_print_item_amt"));
        //******************************************************
        String sUnitMaster = cItem.getString(cItem.getColumnIndex("s_unitm_name"));
        //

        double dSubTotal = dItemQty * dItemPrice;
        //**************************************************
        String sItemCode = cItem.getString(cItem.getColumnIndex("s_print_item_code"));
        // The code column shows the barcode when present, otherwise the item code. An empty
        // barcode with code A100 shows A100.
        String sDescItem = "";
        //*********************************************
        if (sItemMasterBarcode == null || sItemMasterBarcode.isEmpty())
            sDescItem = sItemCode;
        else
            sDescItem = sItemMasterBarcode;
        //****************************************************************

        tvRowNo.setText(sRow);
        tvCode.setText(sDescItem);
        tvDesc.setText(sItemMasterName);
        tvQty.setText(CsgProviderHelper.Format(2, dItemQty));
        tvUnit.setText(sUnitMaster);
        tvPrice.setText(CsgProviderHelper.Format(2, dItemPrice));
        // The discount column is always blank. The amount column shows quantity times unit price
        // computed in this method, so 3 × 25.50 shows 76.50.
        tvDiscper.setText("");
        tvLineTotal.setText(CsgProviderHelper.Format(2, dSubTotal));



        tbItem.addView(rSingleRow);
        //---------------------------------------------------
    }//InsertRow
    //**********************************************************************************************************
    private void SignFromUserProfile(View resultView) {

        // Puts the current user's signature into the page's signature view and is called once per
        // page. The user_line_zen column holds the signature as Base64 text, which is decoded with
        // default flags and then into a Bitmap. A null or empty value, or no user row, leaves the
        // view as it was inflated.
        ImageView imgUserSign = (ImageView) resultView.findViewById(R.id.imgUserSign);

        dbUserProfile dbUser = new dbUserProfile(this);
        Cursor cUser = dbUser.getUserByCuacc();

        if (cUser != null) {
            if (cUser.getCount() > 0) {
                //

                cUser.moveToFirst();
                String imgSignCode = cUser.getString(cUser.getColumnIndex("user_line_zen"));

                // A null value is turned into an empty string so the single isEmpty test below
                // covers both cases.
                if (imgSignCode == null) imgSignCode = "";

                if (!imgSignCode.isEmpty()) {
                    byte[] resizeBytes = Base64.decode(imgSignCode, Base64.DEFAULT);
                    Bitmap bmpSign = BitmapFactory.decodeByteArray(resizeBytes, 0, resizeBytes.length);
                    imgUserSign.setImageBitmap(bmpSign);
                }//GetImageByte
            }//end cUser
            cUser.close();
        }
        dbUser.close();

    }//--------------------------------------------------------------------------------------------------------------------------------------

    private Bitmap resizePic(Bitmap bitmap, int Loop_height) {
        Bitmap scaledBitmap = bitmap;
        while (scaledBitmap.getHeight() > Loop_height) {
            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) (scaledBitmap.getWidth() * 0.8), (int) (scaledBitmap.getHeight() * 0.8), true);
        }
        return scaledBitmap;

    }

}
