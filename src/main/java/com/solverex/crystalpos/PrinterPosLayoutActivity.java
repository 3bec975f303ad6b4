/*
 * Builds a printed sales document from temporary print tables, captures it as a JPEG image and
 * hands the bytes to a RequestDocumentCloudPrint to be saved. onCreate first calls
 * loadDataFromTemp, which reads the header, payment and item cursors from dbGenPrint. For each
 * page of up to sixteen items, it inflates a page and fills the company header
 * (GenHeaderFromCompany with loadFromLogo), the totals, the payment marks, the customer block and
 * the item rows (insertRow, padded by genTableRowItem). Only when the intent carries s_gid does it
 * capture and save the filled layout, 500 ms later; otherwise the activity finishes at once. The
 * save status then decides whether it finishes silently or shows a dialog whose Close button
 * finishes it.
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
 * The activity exists only to build, capture and save one document, and it calls finish() itself
 * once the save result is known, either directly or from a dialog's Close button.
 */
public class PrinterPosLayoutActivity extends AppCompatActivity{
    /**
     * Holds the activity itself, so the delayed Runnable and the database helpers can reach a
     * Context without qualifying this.
     */
    Context ctx;
    /**
     * Shown while the page is captured and saved, and dismissed inside the delayed Runnable before
     * any result dialog appears.
     */
    ProgressDialog mProgressDialog;
    /**
     * sGID decides whether a save happens at all, and sFileName names the saved file and appears
     * in the messages; these three and sInvType are read from the intent in onCreate.
     */
    String sGID="",sFileName="",sDocNo="",sDocType="jpg",sInvType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.print_standard_layout);
        ctx=this;
        this.setTitle("JPEG");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // This container receives every page that loadDataFromTemp builds, and the same view is
        // what the delayed Runnable captures as the image; it is final so the anonymous Runnable
        // can use it.
        final LinearLayout reportLoadLayout = findViewById(R.id.llMainAll);
        sInvType=getIntent().getStringExtra("s_ref_type");
        // Must run before the capture is scheduled, because it is what puts the pages into
        // llMainAll; capturing an unfilled container would save an empty layout.
        loadDataFromTemp();
        sGID=getIntent().getStringExtra("s_gid");
        sFileName=getIntent().getStringExtra("s_file_display_name");
        sDocNo=getIntent().getStringExtra("doccode");
        sDocType="jpg";
        // Without s_gid nothing is captured or saved, and the activity finishes at once.
        if (sGID!=null){
            mProgressDialog= new ProgressDialog(this);
            mProgressDialog.setTitle("กำลังสร้างเอกสาร");
            mProgressDialog.setMessage("กรุณารอสักครู่...");
            // Not cancelable, so the user cannot dismiss it while the image is being written.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            // The Handler is created on the main thread, so the Runnable also runs there and may
            // show dialogs and touch views.
            final Handler handler = new Handler();
            // The capture waits 500 ms rather than running in onCreate, because views added in
            // onCreate have not yet been measured or drawn at that point.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bit=AppHelper.saveBitMap2(ctx,reportLoadLayout);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Quality 100 is the highest JPEG quality setting, so the whole layout is
                    // encoded with the least loss.
                    bit.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] b = bytes.toByteArray();
                    RequestDocumentCloudPrint rcp = new RequestDocumentCloudPrint();
                    // isSave reports whether the bytes were written; the status read below from
                    // the same object then picks how that result is shown.
                    boolean isSave = rcp.savepdf2(ctx, b,sFileName);//true=save complete
                    mProgressDialog.dismiss();
                    // sfile is built here only for the messages below; the save call itself
                    // receives just the bytes and the file name.
                    String path2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSG_DATA/pdf";
                    String sfile = path2 + "/" + sFileName+".jpg";
                    // Statuses 0 and 2 are handled the same way: on success the activity closes
                    // silently, and on failure a dialog names the expected file before closing.
                    if(rcp.getiStatus()==0) {
                        if (isSave) {
                            finish();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                            builder.setTitle("File doesn't exist").setMessage("Filename = " + sfile).setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    }else if(rcp.getiStatus()==1){//save
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle("Save File").setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if(isSave) {
                            builder.setMessage("Path " + sfile);
                        }else{
                            builder.setMessage("Save not complete");
                        }
                        builder.show();
                    }else if(rcp.getiStatus()==2){
                        if (isSave) {
                            finish();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                            builder.setTitle("File doesn't exist").setMessage("Filename = " + sfile).setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    }else{
                        finish();
                    }
                }
            }, 500);
        }else{
            finish();
        }
    }

    /**
     * Fills the company block of one page from the first company row; when the cursor is null or
     * empty the page keeps whatever its layout shows by default.
     */
    private void GenHeaderFromCompany(View _view){
        dbCompany cdb = new dbCompany(this);
        Cursor curComp = cdb.getCompany();
        if (curComp != null) {
            if (curComp.getCount() > 0) {
                curComp.moveToFirst();
                String sAddNumber = curComp.getString(curComp.getColumnIndex("s_company_address_number"));
                String sFloor = curComp.getString(curComp.getColumnIndex("s_company_floor"));
                String sRoom = curComp.getString(curComp.getColumnIndex("s_company_room"));
                String sBuilding = curComp.getString(curComp.getColumnIndex("s_company_building"));
                String sVillageNo = curComp.getString(curComp.getColumnIndex("s_company_village_no"));
                String sLane = curComp.getString(curComp.getColumnIndex("s_company_lane"));
                String sRoad = curComp.getString(curComp.getColumnIndex("s_company_road"));
                String sSubDistrict = curComp.getString(curComp.getColumnIndex("s_company_sub_district"));
                String sDistrict = curComp.getString(curComp.getColumnIndex("s_company_district"));
                String sProvince = curComp.getString(curComp.getColumnIndex("s_company_province"));
                String sZipCode = curComp.getString(curComp.getColumnIndex("s_company_zip_code"));
                String sBranch = curComp.getString(curComp.getColumnIndex("s_company_branch"));
                String sAddress="";
                // As in the partner block, missing company fields become empty strings, so each
                // address part can be tested with isEmpty.
                if (sAddNumber==null) sAddNumber="";
                if (sFloor==null) sFloor="";
                if (sRoom==null) sRoom="";
                if (sBuilding==null) sBuilding="";
                if (sVillageNo==null) sVillageNo="";
                if (sLane==null) sLane="";
                if (sRoad==null) sRoad="";
                if (sSubDistrict==null) sSubDistrict="";
                if (sDistrict==null) sDistrict="";
                if (sProvince==null) sProvince="";
                if (sZipCode==null) sZipCode="";
                // Each non-empty part is appended with its Thai label, the address number first
                // and without a leading space; for example, number 12, road Main and zip 10110
                // give "เลขที่ 12 ถนน Main 10110".
                if (!sAddNumber.isEmpty())
                    sAddress =sAddress+ "เลขที่ "+sAddNumber;
                if (!sFloor.isEmpty())
                    sAddress =sAddress+ " ชั้น "+sFloor;
                if (!sRoom.isEmpty())
                    sAddress =sAddress+ " ห้อง "+sRoom;
                if (!sBuilding.isEmpty())
                    sAddress =sAddress+ " อาคาร "+sBuilding;
                if (!sVillageNo.isEmpty())
                    sAddress =sAddress+ " หมู่ที่ "+sVillageNo;
                if (!sLane.isEmpty())
                    sAddress =sAddress+ " ซอย "+sLane;
                if (!sRoad.isEmpty())
                    sAddress =sAddress+ " ถนน "+sRoad;
                if (!sSubDistrict.isEmpty())
                    sAddress =sAddress + " ตำบล/แขวง "+sSubDistrict;
                if (!sDistrict.isEmpty())
                    sAddress =sAddress+ " อำเภอ/เขต "+sDistrict;
                if (!sProvince.isEmpty())
                    sAddress =sAddress+ " จังหวัด "+sProvince;
                if (!sZipCode.isEmpty())
                    sAddress =sAddress+ " "+sZipCode;
                String sName = curComp.getString(curComp.getColumnIndex("s_company_name"));
                String sName2 = curComp.getString(curComp.getColumnIndex("s_company_name2"));
                String sPhone = curComp.getString(curComp.getColumnIndex("s_company_tel"));
                String sFax = curComp.getString(curComp.getColumnIndex("s_company_fax"));
                TextView lblCompName = (TextView) _view.findViewById(R.id.txtHeadComName);
                TextView lblAddress = (TextView) _view.findViewById(R.id.txtAddress);
                TextView lblPhone = (TextView) _view.findViewById(R.id.txtPhone);
                TextView lblFax = (TextView) _view.findViewById(R.id.txtFax);
                TextView lblBranch = (TextView) _view.findViewById(R.id.txtBranchNo);
                ImageView imgLogo = (ImageView) _view.findViewById(R.id.imgLogo);
                lblCompName.setText(sName);
                lblAddress.setText(sAddress);
                lblPhone.setText(sPhone);
                lblFax.setText(sFax);
                // The logo comes from a separate company query in loadFromLogo; when no image is
                // found, the bitmap is null and setImageBitmap(null) leaves the logo view blank.
                imgLogo.setImageBitmap(loadFromLogo());
                lblBranch.setText(sBranch);
                TextView lblTaxID = (TextView) _view.findViewById(R.id.txtTaxID);
                // The tax ID goes straight from the cursor to the view with no null check, unlike
                // the address parts.
                lblTaxID.setText(curComp.getString(curComp.getColumnIndex("s_company_tax_id")));
            }
            curComp.close();
        }
        cdb.close();
    }

    /**
     * Returns the company logo as a Bitmap, or null when there is no company row, no image key, no
     * stored image text, or bytes that do not decode as an image.
     */
    private Bitmap loadFromLogo(){
        dbCompany cdb = new dbCompany(ctx);
        Cursor mCur = cdb.getCompany();
        Bitmap imgBmp=null;
        if (mCur.getCount() > 0) {
            // s_main_image is not the picture itself but a key, which dbImage turns into the
            // stored image text.
            String sImage = mCur.getString(mCur.getColumnIndex("s_main_image"));
            String strImage = null;
            if (sImage!=null) {
                dbImage img = new dbImage(ctx);
                strImage = img.getImage(sImage);
                img.close();
            }
            byte[] mArray = null;
            if (strImage!=null){
                // The stored text is treated as Base64 with the DEFAULT flags; text that is not
                // valid Base64 makes Base64.decode throw IllegalArgumentException, which is not
                // caught here.
                mArray = Base64.decode(strImage, Base64.DEFAULT);
            }
            if (mArray!=null)
                imgBmp=BitmapFactory.decodeStream(new ByteArrayInputStream(mArray));//set bitmap back
        }
        // Both the cursor and the helper are closed whatever was found, so each call opens and
        // releases its own database handle.
        mCur.close();
        cdb.close();
        return imgBmp;
    }

    /**
     * Reads the print header row, all payment rows and all item rows from dbGenPrint and adds one
     * filled page to llMainAll for every sixteen items. The header, customer, totals and payment
     * blocks repeat on each page, while the item rows continue from page to page.
     */
    private void loadDataFromTemp(){
        CsgProviderHelper.setDecimalDigit(2,2,0);
        dbGenPrint db=new dbGenPrint(this);
        Cursor mCur = db.getHeader();
        if (mCur!=null) {
            if (mCur.getCount() > 0) {
                mCur.moveToFirst();
                LinearLayout llMain = (LinearLayout) findViewById(R.id.llMainAll);
                LayoutInflater inflater = this.getLayoutInflater();
                // Items per page; it sets the page count, ends each page's item loop and sizes the
                // blank-row padding.
                int loop_item = 16;

                String aRef1,aRef2;
                aRef1=mCur.getString(mCur.getColumnIndex("s_print_inv_ref_number1"));
                aRef2=mCur.getString(mCur.getColumnIndex("s_print_inv_ref_number2"));
                // Null references become empty strings so the isEmpty checks that build the
                // reference text can run safely.
                if (aRef1==null) aRef1="";
                if (aRef2==null) aRef2="";
                Cursor itm=db.getAllItem();
                double whtRate=mCur.getDouble(mCur.getColumnIndex("s_wht_rate"));
                double whtNum=mCur.getDouble(mCur.getColumnIndex("s_wht_amt"));
                String isSer=mCur.getString(mCur.getColumnIndex("s_print_is_service"));
                double depBal=mCur.getDouble(mCur.getColumnIndex("s_print_head_deposit_balance"));
                //payment
                double amtCredit=0,amtCash=0,amtTotal=0;
                boolean isCredit=false,isCash=false,isPromptPay=false,isTransfer=false,isWallet=false;
                Cursor pay=db.getAllPayment();
                String cashNumber="",bnText="",bnRef="";
                if (pay!=null) {
                    // Payments are walked by row count after a single moveToFirst, so each
                    // iteration reads the current row and then advances with moveToNext at the
                    // loop's end.
                    int pos = pay.getCount();
                    pay.moveToFirst();
                    for (int j = 0; j < pos; j++) {
                        String pType = pay.getString(pay.getColumnIndex("s_print_payment_type"));
                        double amtP = pay.getDouble(pay.getColumnIndex("s_print_payment_amt"));
                        // amtTotal adds up every payment row, and amtCash adds up the Cash rows,
                        // while amtCredit keeps only the last CreditCard row. For example, two
                        // Cash rows of 50 and 30 give amtCash 80 and add 80 to the total.
                        amtTotal += amtP;
                        if (pType.equalsIgnoreCase("Cash")) {
                            isCash = true;
                            amtCash += amtP;
                        } else if (pType.equalsIgnoreCase("CreditCard")) {
                            isCredit = true;
                            // The credit amount and card number are overwritten by each CreditCard
                            // row, so with two card rows only the second row's amount and number
                            // are printed.
                            amtCredit = amtP;
                            cashNumber = pay.getString(pay.getColumnIndex("s_print_payment_card_number"));
                        } else if (pType.equalsIgnoreCase("PromptPay")) {
                            isPromptPay = true;
                        } else if (pType.equalsIgnoreCase("Wallet")) {
                            isWallet = true;
                        } else if (pType.equalsIgnoreCase("Transfer")) {
                            isTransfer = true;
                            // Like the card details, the transfer account number and reference
                            // come from the last Transfer row only.
                            bnText = pay.getString(pay.getColumnIndex("s_print_payment_acc_no"));
                            bnRef = pay.getString(pay.getColumnIndex("s_print_payment_acc_ref"));
                        }
                        pay.moveToNext();
                    }
                    pay.close();
                }
                if (itm!=null) {
                    // The item cursor is positioned once and never reset, so each page picks up at
                    // the row where the previous page stopped.
                    itm.moveToFirst();
                    int row_item = itm.getCount();//16 item pet sheet
                    // The number of pages is the item count divided by 16, rounded up, and at
                    // least one. For example, 5 items give 1 page, 16 items give 1 page, 33 items
                    // give 3 pages, and 0 items still give 1 page.
                    int loop = Math.max(1, (row_item + loop_item - 1) / loop_item);
                    for (int i = 0; i < loop; i++) {
                        int irow = 0;
                        // The page is inflated with attachToRoot false so it can be filled first
                        // and added to llMain only at the end of the iteration.
                        RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.print_layout_sr_su_main_page, llMain, false);
                        GenHeaderFromCompany(rl);
                        //head
                        String aInumber = mCur.getString(mCur.getColumnIndex("s_print_head_inumber"));
                        String aCusCode = mCur.getString(mCur.getColumnIndex("s_print_head_gperson_code"));
                        String aCusName = mCur.getString(mCur.getColumnIndex("s_print_head_gperson_name"));
                        String aCusTaxID = mCur.getString(mCur.getColumnIndex("s_print_head_gperson_taxid"));
                        double discount = mCur.getDouble(mCur.getColumnIndex("s_print_discount_number"));
                        double total = mCur.getDouble(mCur.getColumnIndex("s_print_head_total_earned_amt"));
                        double vatAmt = mCur.getDouble(mCur.getColumnIndex("s_print_head_vat_amt"));
                        double gTotal = mCur.getDouble(mCur.getColumnIndex("s_print_head_total_paid_amt"));
                        String aDate=_Global.toInputDateFormat(mCur.getString(mCur.getColumnIndex("s_docdate")),null,null);
                        TextView txtDate= (TextView) rl.findViewById(R.id.txtDocDate);
                        TextView txtDocNumber= (TextView) rl.findViewById(R.id.txtDocNumber);
                        TextView txtAmount= (TextView) rl.findViewById(R.id.txtAmount);
                        TextView txtDiscount= (TextView) rl.findViewById(R.id.txtDiscount);
                        TextView txtEarn= (TextView) rl.findViewById(R.id.txtEarn);
                        TextView txtVatRate= (TextView) rl.findViewById(R.id.txtVatRate);
                        TextView txtNet= (TextView) rl.findViewById(R.id.txtNet);
                        TextView txtTextTotal= (TextView) rl.findViewById(R.id.txtTextTotal);
                        // The gross amount is rebuilt from the stored parts; for example, earned
                        // 1000, VAT 70 and discount 50 give 1120.
                        double amt=total+vatAmt+discount;
                        txtAmount.setText(CsgProviderHelper.Format(2,amt));
                        txtDiscount.setText(CsgProviderHelper.Format(2,discount));
                        txtEarn.setText(CsgProviderHelper.Format(2,total));
                        txtVatRate.setText(CsgProviderHelper.Format(2,vatAmt));
                        txtNet.setText(CsgProviderHelper.Format(2,gTotal));
                        txtTextTotal.setText("("+NumberToText.Text(gTotal)+")");
                        txtDate.setText(aDate);
                        txtDocNumber.setText(aInumber);
                        ImageView imgCash= (ImageView) rl.findViewById(R.id.imgPayCash);
                        ImageView imgCredit= (ImageView) rl.findViewById(R.id.imgPayCredit);
                        ImageView imgPromptpay= (ImageView) rl.findViewById(R.id.imgPayPromptpay);
                        ImageView imgWallet= (ImageView) rl.findViewById(R.id.imgPayWallet);
                        ImageView imgTransfer= (ImageView) rl.findViewById(R.id.imgPayTransfer);
                        // The payment flags and sums were collected once before the page loop, so
                        // every page shows the same ticks and amounts.
                        if (isCash){
                            imgCash.setImageDrawable(this.getDrawable(R.drawable.check));
                            TextView txtCash= (TextView) rl.findViewById(R.id.txtCashVal);
                            txtCash.setText(CsgProviderHelper.Format(2,amtCash));
                        }
                        if (isCredit){
                            imgCredit.setImageDrawable(this.getDrawable(R.drawable.check));
                            TextView txtCardNo= (TextView) rl.findViewById(R.id.txtCreditNo);
                            TextView txtCardAmt= (TextView) rl.findViewById(R.id.txtCreditVal);
                            if (cashNumber==null) cashNumber="";
                            String sMaskedCardNo="";
                            // Card numbers of four characters or fewer leave the masked text
                            // empty. Longer ones keep their last four characters and their dashes,
                            // and every other character becomes x; for example, "1234-5678"
                            // becomes "xxxx-5678".
                            if (cashNumber.length()>4){
                                for (int k=0;k<cashNumber.length();k++){
                                    String sc1=cashNumber.substring(k,k+1);
                                    if (k<(cashNumber.length()-4)) {
                                        if (sc1.equalsIgnoreCase("-"))
                                            sMaskedCardNo = sMaskedCardNo + "-";
                                        else
                                            sMaskedCardNo = sMaskedCardNo + "x";
                                    }else{
                                        sMaskedCardNo=sMaskedCardNo+sc1;
                                    }
                                }
                            }
                            txtCardNo.setText(sMaskedCardNo);
                            txtCardAmt.setText(CsgProviderHelper.Format(2,amtCredit));
                        }
                        if (isPromptPay){
                            imgPromptpay.setImageDrawable(this.getDrawable(R.drawable.check));
                        }
                        if (isWallet){
                            imgWallet.setImageDrawable(this.getDrawable(R.drawable.check));
                        }
                        if (isTransfer){
                            TextView txtBnRef=(TextView)rl.findViewById(R.id.txtAccRef);
                            TextView txtBnNo=(TextView)rl.findViewById(R.id.txtAccNo);
                            imgTransfer.setImageDrawable(this.getDrawable(R.drawable.check));
                            txtBnRef.setText(bnRef);
                            txtBnNo.setText(bnText);
                        }
                        // The total line shows the sum of all payment rows, which can differ from
                        // the net amount shown above it.
                        TextView txtTotalAmt=(TextView)rl.findViewById(R.id.txtTotalAmt);
                        TextView txtWhtNumber=(TextView)rl.findViewById(R.id.txtWhtNumber);
                        txtTotalAmt.setText(CsgProviderHelper.Format(2,amtTotal));
                        txtWhtNumber.setText(CsgProviderHelper.Format(2,whtNum));
                        TextView txtHeaderType=(TextView)rl.findViewById(R.id.txtHeaderType);
                        TextView txtHeadLabelEN=(TextView)rl.findViewById(R.id.txtHeadLabelEN);
                        TextView txtHeadLabelTH=(TextView)rl.findViewById(R.id.txtHeadLabelTH);
                        txtHeadLabelTH.setText("ใบส่งของ /ใบกำกับภาษี/ ใบเสร็จรับเงิน");
                        txtHeadLabelEN.setText("INVOICE /TAX INVOICE/ RECEIPT");
                        isSer.equalsIgnoreCase("1");
                        TextView txtDocRef=(TextView)rl.findViewById(R.id.txtDocRef);
                        String aRef="";
                        // The two references are joined with no separator; for example, "A1" and
                        // "B2" print as "A1B2", and only the second one prints when the first is
                        // empty.
                        if (!aRef1.isEmpty()) aRef=aRef1;
                        if (!aRef2.isEmpty()) aRef=aRef+aRef2;
                        txtDocRef.setText(aRef);
                        //customer
                        String cAddress="",cPhone="",cFax="",cBranch="";
                        // The customer is looked up by code on every page, and its helper is
                        // closed before the next page opens a new one.
                        dbPartner partner = new dbPartner(ctx);//get Partner
                        Cursor cCur = partner.getCustomer(aCusCode,0);
                        if (cCur != null) {
                            // The cursor is moved to its first row before the count check, and the
                            // fields are read only when that row exists; otherwise the customer
                            // phone, fax, branch and address stay empty.
                            cCur.moveToFirst();
                            if (cCur.getCount() > 0) {
                                cPhone = cCur.getString(cCur.getColumnIndex("s_partner_phone"));
                                cFax = cCur.getString(cCur.getColumnIndex("s_partner_fax"));
                                cBranch = cCur.getString(cCur.getColumnIndex("s_partner_branch"));
                                String sAddNumber = cCur.getString(cCur.getColumnIndex("s_partner_address_number"));
                                String sFloor = cCur.getString(cCur.getColumnIndex("s_partner_floor"));
                                String sRoom = cCur.getString(cCur.getColumnIndex("s_partner_room"));
                                String sBuilding = cCur.getString(cCur.getColumnIndex("s_partner_building"));
                                String sVillageNo = cCur.getString(cCur.getColumnIndex("s_partner_village_no"));
                                String sLane = cCur.getString(cCur.getColumnIndex("s_partner_lane"));
                                String sRoad = cCur.getString(cCur.getColumnIndex("s_partner_road"));
                                String sSubDistrict = cCur.getString(cCur.getColumnIndex("s_partner_sub_district"));
                                String sDistrict = cCur.getString(cCur.getColumnIndex("s_partner_district"));
                                String sProvince = cCur.getString(cCur.getColumnIndex("s_partner_province"));
                                String sZipCode = cCur.getString(cCur.getColumnIndex("s_partner_zip_code"));
                                if (sAddNumber==null) sAddNumber="";
                                if (sFloor==null) sFloor="";
                                if (sRoom==null) sRoom="";
                                if (sBuilding==null) sBuilding="";
                                if (sVillageNo==null) sVillageNo="";
                                if (sLane==null) sLane="";
                                if (sRoad==null) sRoad="";
                                if (sSubDistrict==null) sSubDistrict="";
                                if (sDistrict==null) sDistrict="";
                                if (sProvince==null) sProvince="";
                                if (sZipCode==null) sZipCode="";
                                // The customer address is assembled exactly like the company
                                // address, so the same labels and order appear in both blocks.
                                if (!sAddNumber.isEmpty())
                                    cAddress = "เลขที่ "+sAddNumber;
                                if (!sFloor.isEmpty())
                                    cAddress = cAddress+" ชั้น "+sFloor;
                                if (!sRoom.isEmpty())
                                    cAddress = cAddress+" ห้อง "+sRoom;
                                if (!sBuilding.isEmpty())
                                    cAddress = cAddress+" อาคาร "+sBuilding;
                                if (!sVillageNo.isEmpty())
                                    cAddress = cAddress+" หมู่ที่ "+sVillageNo;
                                if (!sLane.isEmpty())
                                    cAddress = cAddress+" ซอย "+sLane;
                                if (!sRoad.isEmpty())
                                    cAddress = cAddress+" ถนน "+sRoad;
                                if (!sSubDistrict.isEmpty())
                                    cAddress = cAddress+" ตำบล/แขวง "+sSubDistrict;
                                if (!sDistrict.isEmpty())
                                    cAddress = cAddress+" อำเภอ/เขต "+sDistrict;
                                if (!sProvince.isEmpty())
                                    cAddress = cAddress+" จังหวัด "+sProvince;
                                if (!sZipCode.isEmpty())
                                    cAddress = cAddress+" "+sZipCode;
                            }
                            cCur.close();
                        }
                        partner.close();
                        TextView txtCusCode=(TextView)rl.findViewById(R.id.txtCusCode);
                        TextView txtCusName=(TextView)rl.findViewById(R.id.txtCusName);
                        TextView txtCusAddress=(TextView)rl.findViewById(R.id.txtCusAddress);
                        TextView txtCusPhone=(TextView)rl.findViewById(R.id.txtCusPhone);
                        TextView txtCusFax=(TextView)rl.findViewById(R.id.txtCusFax);
                        TextView txtCusTaxID=(TextView)rl.findViewById(R.id.txtCusTaxID);
                        TextView txtcusBranch=(TextView)rl.findViewById(R.id.txtCusBranch);
                        txtCusCode.setText(aCusCode);
                        txtCusName.setText(aCusName);
                        txtCusAddress.setText(cAddress);
                        txtCusPhone.setText(cPhone);
                        txtCusFax.setText(cFax);
                        txtCusTaxID.setText(aCusTaxID);
                        txtcusBranch.setText(cBranch);
                        //item
                        if (row_item>0) {
                            int x = 0;
                            for (int k = 0; k < row_item; k++) {
                                x++;
                                // x is local to the page, so the row numbers start again at 1 on
                                // every page.
                                insertRow(itm,x+"", rl);
                                if (itm.moveToNext()){
                                    irow = irow + 1;
                                    if (irow==loop_item)
                                        break;
                                }else{
                                    break;
                                }
                            }
                        }
                        // row_item tracks how many items are still to print. For 33 items it goes
                        // 33, then 17, then 1, and the last page adds 15 blank rows. With exactly
                        // 16 items the single page is full and nothing is padded, and with 0 items
                        // one page gets 16 blank rows.
                        if (row_item<loop_item){
                            int cl=loop_item-row_item;
                            genTableRowItem(cl,rl);
                        }else{
                            row_item=row_item-loop_item;
                        }
                        // The page is added only after all its fields and rows are filled, in page
                        // order, so llMainAll stacks the pages top to bottom for the capture.
                        llMain.addView(rl);
                    }
                }
                itm.close();
            }
            mCur.close();
        }
        db.close();
    }

    /**
     * Appends the given number of blank rows to the page's item table, so a short last page keeps
     * the same table height as a full one.
     */
    private void genTableRowItem(int row,View _view){
        TableLayout itemList=(TableLayout)_view.findViewById(R.id.llItem);
        int rowH=itemList.getMeasuredHeight();
        LayoutInflater inflater1 = this.getLayoutInflater();
        for(int i=0;i<row;i++) {
            // The padding rows use the same layout as insertRow but are left unfilled.
            TableRow newRow = (TableRow) inflater1.inflate(R.layout.print_item_pos_empty,itemList,false);
            itemList.addView(newRow);
        }
    }

    /**
     * Fills one table row from the cursor's current row without moving the cursor; the caller
     * advances it after each call.
     */
    private void insertRow(Cursor cCur,String no, View _view){
        TableLayout itemList=(TableLayout)_view.findViewById(R.id.llItem);
        LayoutInflater inflater = this.getLayoutInflater();
        TableRow newRow = (TableRow) inflater.inflate(R.layout.print_item_pos_empty,itemList,false);
        TextView viewno = (TextView) newRow.findViewById(R.id.txtNo);
        TextView viewcd = (TextView) newRow.findViewById(R.id.txtCode);
        TextView viewdes = (TextView) newRow.findViewById(R.id.txtDesciption);
        TextView viewqy = (TextView) newRow.findViewById(R.id.txtQty);
        TextView viewun = (TextView) newRow.findViewById(R.id.txtUnit);
        TextView viewp = (TextView) newRow.findViewById(R.id.txtPriceUnit);
        TextView viewdis = (TextView) newRow.findViewById(R.id.txtDiscount);
        TextView viewt = (TextView) newRow.findViewById(R.id.txtAmt);
        String aInumber=cCur.getString(cCur.getColumnIndex("s_print_item_barcode"));
        String aItemName=cCur.getString(cCur.getColumnIndex("s_print_item_name"));
        double qty=cCur.getDouble(cCur.getColumnIndex("s_print_item_qty"));
        double price=cCur.getDouble(cCur.getColumnIndex("s_print_item_price"));
        String aCurrency=cCur.getString(cCur.getColumnIndex("s_print_item_currency"));
        double amt=cCur.getDouble(cCur.getColumnIndex("s_print_item_amt"));
        String aUnit=cCur.getString(cCur.getColumnIndex("s_unitm_name"));
        String sCode=cCur.getString(cCur.getColumnIndex("s_print_item_code"));
        String btext=aInumber;
        // The code column shows the barcode, and falls back to the item code when the barcode is
        // missing or empty.
        if(aInumber==null || aInumber.isEmpty()) btext=sCode;
        viewno.setText(no);
        viewcd.setText(btext);
        viewdes.setText(aItemName);
        viewqy.setText(CsgProviderHelper.Format(2,qty));
        viewun.setText(aUnit);
        viewp.setText(CsgProviderHelper.Format(2,price));
        // The discount column is left blank for every item.
        viewdis.setText("");
        // The amount column is worked out here as price times quantity, not read from the cursor;
        // for example, quantity 3 at 25.5 gives 76.5 before formatting.
        viewt.setText(CsgProviderHelper.Format(2,price*qty));
        itemList.addView(newRow);
    }

}
