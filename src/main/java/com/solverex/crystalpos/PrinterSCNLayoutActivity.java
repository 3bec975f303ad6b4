/*
 * Builds printable credit-note pages from the temporary print tables read through dbGenPrint, then
 * captures the page container as a JPEG and passes the bytes to
 * RequestDocumentCloudPrint.savepdf2. onCreate reads the intent extras and calls loadDataFromTemp,
 * which inflates one page view per 16 items and fills it through GenHeaderFromCompany,
 * SignFromUserProfile, insertRow and genTableRowItem; the capture is then posted to run 500 ms
 * later. isRefSI must be set before loadDataFromTemp runs, because it picks the page layout and
 * the heading labels. isNotComplete is set while pages are built and makes the row methods hide
 * the amount cells. The save result and the request status decide whether the activity closes at
 * once or after a dialog.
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PrinterSCNLayoutActivity extends AppCompatActivity {
    /**
     * Read from the "s_gid" extra after the pages are built; it is only tested for null, which
     * decides between capturing the pages and finishing straight away.
     */
    String sGID = "";
    /**
     * Read from the "s_file_display_name" extra; it is the name passed to savepdf2 and the base of
     * the path shown in the result dialogs.
     */
    String sFileName = "";
    /**
     * Read from the "doccode" intent extra in onCreate.
     */
    String sDocNo = "";
    String sDocType = "jpg";
    /**
     * Holds the activity itself so that the posted Runnable and the dialog listeners, where this
     * would mean the anonymous class, can still reach it for dialogs and database helpers.
     */
    Context ctx;
    /**
     * Read from the boolean extra "s_scn_head_cash_or_credit", defaulting to false; when true,
     * pages use the print_layout_sn_sm_main_page layout, the payment section is not filled, and
     * the heading labels follow the isRefSI branches in loadDataFromTemp.
     */
    boolean isRefSI = false;
    /**
     * Shown before the capture is posted and dismissed inside the posted Runnable once savepdf2
     * has returned; it is not cancelable, so the user cannot dismiss it while the save runs.
     */
    ProgressDialog mProgressDialog;
    /**
     * Set to true in loadDataFromTemp when payments plus deposit fall short of the amount due, and
     * never reset in this class. Its inputs are the same for every page, so it is set on the first
     * page before any rows are added, and every item and blank row then hides its amount cell.
     */
    boolean isNotComplete = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // The base class must run before setContentView and getSupportActionBar are used.
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        // The layout has to be set before findViewById can find llMainAll here and inside
        // loadDataFromTemp.
        setContentView(R.layout.print_standard_layout);
        ctx = this;
        setTitle("JPEG");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Marked final so the posted Runnable can capture it; it is the same llMainAll container
        // that loadDataFromTemp adds the page views to, so the capture sees every page.
        final LinearLayout reportLoadLayout=(LinearLayout)findViewById(R.id.llMainAll);
        // Read before loadDataFromTemp because that method chooses the page layout and labels from
        // isRefSI; moving this line below the call would always render the default layout.
        isRefSI = getIntent().getBooleanExtra("s_scn_head_cash_or_credit",false);
        // Pages are built here whatever the intent holds; a missing s_gid only skips the capture
        // below.
        loadDataFromTemp();
        sGID = getIntent().getStringExtra("s_gid");
        sFileName = getIntent().getStringExtra("s_file_display_name");
        sDocNo = getIntent().getStringExtra("doccode");
        sDocType = "jpg";

        // Without s_gid nothing is saved, and the activity finishes straight after building the
        // pages.
        if(sGID!=null)
        {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("กำลังสร้างเอกสาร");
            mProgressDialog.setMessage("กรุณารอสักครู่...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            // A Handler created with no arguments uses the current thread's looper, so the
            // Runnable runs on the main thread, which is where views may be read and dialogs
            // shown.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                // Runs 500 ms after onCreate posts it. Views have no laid-out size during onCreate
                // itself, so the capture is deferred rather than done inline. The progress dialog
                // is dismissed only after savepdf2 returns, and every branch below ends in finish,
                // either directly or from a dialog's Close button.
                @Override
                public void run() {

                    // The returned bitmap is compressed at JPEG quality 100, the highest setting,
                    // so the bytes handed to savepdf2 are a JPEG image of the whole page
                    // container.
                    Bitmap b = AppHelper.saveBitMap2(ctx, reportLoadLayout);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    RequestDocumentCloudPrint request = new RequestDocumentCloudPrint();
                    // saveStatus together with request.getiStatus() chooses one of the outcomes
                    // below; getiStatus is read after savepdf2 returns, so the status comes from
                    // that call.
                    boolean saveStatus = request.savepdf2(ctx,byteArray,sFileName);
                    mProgressDialog.dismiss();
                    // Path and filename are built only for the text of the dialogs; nothing in
                    // this method writes to them.
                    String Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSG_DATA/pdf";
                    String filename = Path + "/"+ sFileName + ".jpg";
                    // Status 0 and status 2 are handled the same way: a successful save finishes
                    // the activity silently, and a failed save shows the "File doesn't exist"
                    // dialog with the path.
                    if(request.getiStatus()==0)
                    {
                        if(saveStatus)
                        {
                            finish();
                        }
                        else
                        {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                            alertDialog.setTitle("File doesn't exist")
                                    .setMessage("Filename = " + filename)
                                    .setPositiveButton("Close", new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            alertDialog.show();
                        }
                    }
                    else if(request.getiStatus()==1)
                    {
                        // Status 1 always shows a dialog: the saved path when saveStatus is true,
                        // "Save not complete" otherwise; Close finishes the activity.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                        alertDialog.setTitle("Save File")
                                .setPositiveButton("Close", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        if(saveStatus)
                            alertDialog.setMessage("Path " + filename);
                        else
                            alertDialog.setMessage("Save not complete");

                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    }
                    else if(request.getiStatus()==2)
                    {
                        if(saveStatus)
                        {
                            finish();
                        }
                        else
                        {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                            alertDialog.setTitle("File doesn't exist")
                                    .setMessage("Filename = " + filename)
                                    .setPositiveButton("Close", new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });

                            alertDialog.show();
                        }
                    }
                    else
                    {
                        // Any status other than 0, 1 or 2 finishes the activity without telling
                        // the user.
                        finish();
                    }

                }
            }, 500);
        }
        else
        {
            // The pages were already built by loadDataFromTemp; with no s_gid they are discarded
            // as the activity closes.
            finish();
        }

    }

    /**
     * Fills the company block of one page from the first row of dbCompany.getCompany. It is called
     * once per page, so the company table is queried again for every page. If the table is empty
     * or the cursor is null, the views keep their layout defaults, and the helper is closed in
     * every case.
     */
    private void GenHeaderFromCompany(View Parent)
    {
        dbCompany mComp = new dbCompany(this);
        Cursor dbc = mComp.getCompany();
        if(dbc != null)
        {
            int cnt = 0;
            cnt = dbc.getCount();

            if(cnt>0)
            {
                dbc.moveToFirst();

                String address_number = dbc.getString(dbc.getColumnIndex("s_company_address_number"));
                String floor = dbc.getString(dbc.getColumnIndex("s_company_floor"));
                String room = dbc.getString(dbc.getColumnIndex("s_company_room"));
                String building = dbc.getString(dbc.getColumnIndex("s_company_building"));
                String village_no = dbc.getString(dbc.getColumnIndex("s_company_village_no"));
                String lane = dbc.getString(dbc.getColumnIndex("s_company_lane"));
                String road = dbc.getString(dbc.getColumnIndex("s_company_road"));
                String sub_district = dbc.getString(dbc.getColumnIndex("s_company_sub_district"));
                String district = dbc.getString(dbc.getColumnIndex("s_company_district"));
                String province = dbc.getString(dbc.getColumnIndex("s_company_province"));
                String zip_code = dbc.getString(dbc.getColumnIndex("s_company_zip_code"));
                String branch = dbc.getString(dbc.getColumnIndex("s_company_branch"));

                // Null columns become empty strings so the isEmpty tests below can drop them;
                // branch is not converted and goes to setText as read.
                if(address_number==null)address_number="";
                if(floor==null)floor="";
                if(room==null)room="";
                if(building==null)building="";
                if(village_no==null)village_no="";
                if(lane==null)lane="";
                if(road==null)road="";
                if(sub_district==null)sub_district="";
                if(district==null)district="";
                if(province==null)province="";
                if(zip_code==null)zip_code="";

                // Each non-empty part is appended after its Thai label and a space. For example,
                // address number "12", no floor, room or building, and road "Rama 4" give "เลขที่
                // 12 ถนน Rama 4". When the address number is empty, the string starts with a
                // space, as in " ชั้น 3".
                String fulladdress = "";

                if(!address_number.isEmpty())
                {
                    fulladdress = "เลขที่ "+address_number;
                }
                if(!floor.isEmpty())
                {
                    fulladdress = fulladdress+" ชั้น "+floor;
                }
                if(!room.isEmpty())
                {
                    fulladdress = fulladdress+" ห้อง "+room;
                }
                if(!building.isEmpty())
                {
                    fulladdress = fulladdress+" อาคาร "+building;
                }
                if(!village_no.isEmpty())
                {
                    fulladdress = fulladdress+" หมู่ที่ "+village_no;
                }
                if(!lane.isEmpty())
                {
                    fulladdress = fulladdress+" ซอย "+lane;
                }
                if(!road.isEmpty())
                {
                    fulladdress = fulladdress+" ถนน "+road;
                }
                if(!sub_district.isEmpty())
                {
                    fulladdress = fulladdress+" ตำบล/แขวง "+sub_district;
                }
                if(!district.isEmpty())
                {
                    fulladdress = fulladdress+" อำเภอ/เขต "+district;
                }
                if(!province.isEmpty())
                {
                    fulladdress = fulladdress+" จังหวัด "+province;
                }
                if(!zip_code.isEmpty())
                {
                    // The zip code is appended with a space but no label.
                    fulladdress = fulladdress+" "+zip_code;
                }


                String s_company_name = dbc.getString(dbc.getColumnIndex("s_company_name"));
                String company_name2 = dbc.getString(dbc.getColumnIndex("s_company_name2"));
                String s_company_tel = dbc.getString(dbc.getColumnIndex("s_company_tel"));
                String s_company_fax = dbc.getString(dbc.getColumnIndex("s_company_fax"));

                TextView tvCompName = (TextView)Parent.findViewById(R.id.txtHeadComName);
                TextView tvAddress = (TextView)Parent.findViewById(R.id.txtAddress);
                TextView tvPhone = (TextView)Parent.findViewById(R.id.txtPhone);
                TextView tvFax = (TextView)Parent.findViewById(R.id.txtFax);
                TextView tvBranch = (TextView)Parent.findViewById(R.id.txtBranchNo);
                ImageView imv = (ImageView)Parent.findViewById(R.id.imgLogo);


                tvCompName.setText(s_company_name);
                tvAddress.setText(fulladdress);
                tvPhone.setText(s_company_tel);
                tvFax.setText(s_company_fax);
                // loadFromLogo opens its own helper and cursor on the same company table, so the
                // logo comes from a separate query rather than from dbc.
                Bitmap bitmap = loadFromLogo();

                // A null bitmap from loadFromLogo clears the logo image.
                imv.setImageBitmap(bitmap);
                tvBranch.setText(branch);

                TextView tvTaxid = (TextView)Parent.findViewById(R.id.txtTaxID);
                String taxid = dbc.getString(dbc.getColumnIndex("s_company_tax_id"));
                tvTaxid.setText(taxid);

            }
            // Only the cursor is closed inside the null check; the helper is closed below in every
            // case.
            dbc.close();
        }
        mComp.close();
    }
    /**
     * Returns the company logo or null. It takes the s_main_image key from the company row,
     * fetches the stored string for that key from dbImage, Base64-decodes it with flags 0
     * (Base64.DEFAULT) and decodes the bytes as an image. Null is returned when there are no
     * company rows, the key is null, dbImage returns null, or BitmapFactory cannot decode the
     * bytes; Base64.decode throws IllegalArgumentException on text that is not valid Base64.
     */
    private Bitmap loadFromLogo()
    {
        Bitmap comp_bitmap = null;
        dbCompany dbcomp = new dbCompany(ctx);
        Cursor compad = dbcomp.getCompany();
        int cnt = compad.getCount();
        String s_main_logo = "";
        String bit_s="";
        if(cnt>0)
        {
            s_main_logo = compad.getString(compad.getColumnIndex("s_main_image"));

            // With a null key the image table is not opened at all and bit_s stays null, so no
            // decode is attempted.
            if(s_main_logo!=null)
            {
                dbImage db = new dbImage(ctx);
                bit_s = db.getImage(s_main_logo);
                db.close();
            }
            else
                bit_s = null;
            byte[] array_byte = null;
            if(bit_s!=null)
                array_byte = Base64.decode(bit_s, 0);

            if(array_byte!=null)
            {
                InputStream inputStream  = new ByteArrayInputStream(array_byte);
                comp_bitmap = BitmapFactory.decodeStream(inputStream);
            }
        }
        // The cursor and the helper are both closed before returning, whatever the row count.
        compad.close();
        dbcomp.close();
        return comp_bitmap;
    }
    /**
     * Reads the print header once, then the payments, then the items, and builds one page view per
     * 16 items into llMainAll. Header values, the payment totals and the referenced sale's earned
     * amount are computed once, before the page loop, and reused on every page. The item cursor is
     * shared by all pages and only moves forward, so each page continues where the previous one
     * stopped.
     */
    private void loadDataFromTemp()
    {
        // Set before any amount is formatted, since every CsgProviderHelper.Format call below
        // comes after it.
        CsgProviderHelper.setDecimalDigit(2,2,0);
        dbGenPrint dbPrint = new dbGenPrint(this);
        //start header
        Cursor pHead = dbPrint.getHeader();
        // With no header cursor or no header row, no pages are added and the helper is just
        // closed.
        if(pHead != null)
        {
            int cnt = 0;
            cnt = pHead.getCount();
            if(cnt>0)
            {
                pHead.moveToFirst();

                String inumber = pHead.getString(pHead.getColumnIndex("s_print_head_inumber"));
                String gperson_code = pHead.getString(pHead.getColumnIndex("s_print_head_gperson_code"));
                String gperson_name = pHead.getString(pHead.getColumnIndex("s_print_head_gperson_name"));
                String gperson_tax_id = pHead.getString(pHead.getColumnIndex("s_print_head_gperson_taxid"));

                double discount_multi = pHead.getDouble(pHead.getColumnIndex("s_print_discount_number"));
                double discount_inv = pHead.getDouble(pHead.getColumnIndex("s_print_inv_discount_number"));
                double earn = pHead.getDouble(pHead.getColumnIndex("s_print_head_total_earned_amt"));
                double vat = pHead.getDouble(pHead.getColumnIndex("s_print_head_vat_amt"));
                double net = pHead.getDouble(pHead.getColumnIndex("s_print_head_total_paid_amt"));
                double vat_rate = pHead.getDouble(pHead.getColumnIndex("s_print_head_vat_rate"));

                // The gross amount adds the invoice discount back on top of earned plus VAT. For
                // example, earned 900, VAT 63 and discount 100 give 1063, which is shown in
                // txtAmount.
                double g_amt = earn + vat + discount_inv;

                String docdate = pHead.getString(pHead.getColumnIndex("s_docdate"));
                // The stored date is reformatted once here and then shown unchanged on every page.
                docdate = _Global.toInputDateFormat(docdate,null,null);

                String ref_gid = pHead.getString(pHead.getColumnIndex("s_print_inv_ref_gid1"));
                String ref_number = pHead.getString(pHead.getColumnIndex("s_print_inv_ref_number1"));
                String remark = pHead.getString(pHead.getColumnIndex("s_print_remark"));
                // A null reference number becomes empty so the length test below can run without a
                // null check.
                if(ref_number==null)ref_number="";
                double ref_earn = 0;

                // The prefix is taken only when the number has at least four characters. "SRM0001"
                // gives "SRM" and reads the sale head from dbPOS; a "SIM" prefix reads the credit
                // head from dbPOSCredit. Any other prefix, or a shorter number, leaves ref_earn at
                // 0.
                if(ref_number.length()>3)
                {
                    dbPOSCredit dbPOSCr = new dbPOSCredit(this);
                    dbPOS dbPOSSa = new dbPOS(this);

                    // the document prefix decides which table holds the referenced sale
                    String docformat = ref_number.substring(0,3);
                    if(docformat.equalsIgnoreCase("SRM"))
                    {
                        Cursor phref = dbPOSSa.getPosHeadByGID(ref_gid);
                        if(phref!=null)
                        {
                            // moveToFirst comes before the count test, and on an empty cursor the
                            // test skips the read, so ref_earn stays 0 when the referenced head is
                            // not found.
                            phref.moveToFirst();
                            if(phref.getCount()>0)
                            {
                                ref_earn = phref.getDouble(phref.getColumnIndex("s_pos_head_total_earned_amt"));
                            }
                            phref.close();
                        }
                    }
                    else if(docformat.equalsIgnoreCase("SIM"))
                    {
                        Cursor phref = dbPOSCr.getPosHeadByGID(ref_gid);
                        if(phref!=null)
                        {
                            phref.moveToFirst();
                            if(phref.getCount()>0)
                            {
                                ref_earn = phref.getDouble(phref.getColumnIndex("s_pos_credit_head_total_earned_amt"));
                            }
                            phref.close();
                        }
                    }

                    // Both helpers are opened together and closed here, whichever prefix matched.
                    dbPOSCr.close();
                    dbPOSSa.close();
                }

                double wht_rate = pHead.getDouble(pHead.getColumnIndex("s_wht_rate"));
                double wht_amt = pHead.getDouble(pHead.getColumnIndex("s_wht_amt"));
                String is_service = pHead.getString(pHead.getColumnIndex("s_print_is_service"));
                double deposit_balance = pHead.getDouble(pHead.getColumnIndex("s_print_head_deposit_balance"));
                //end header
                //start payment
                String credit_card_no = "";
                String trans_acc_no = "";
                String trans_acc_ref = "";
                double credit_val = 0;
                double cash_val = 0;
                double total_val = 0;

                // The payment flags start false and are set only by matching rows; the page code
                // later uses them to tick the payment images.
                Cursor paydata = dbPrint.getAllPayment();
                boolean isCash = false;
                boolean isCredit = false;
                boolean isPerptpay = false;
                boolean isWallet = false;
                boolean isTransfer = false;
                if(paydata!=null)
                {
                    int rec_payment_cnt = 0;
                    String payment_type = "";
                    double pay_amt = 0;
                    rec_payment_cnt = paydata.getCount();
                    // The loop is bounded by getCount, and moveToNext at its end walks the rows in
                    // order. For Transfer, like CreditCard, only the last matching row's account
                    // number and reference are kept. PromptPay and Wallet only set their flags,
                    // and a type matching none of the names still adds its amount to total_val.
                    paydata.moveToFirst();
                    // Cash sums its payment rows and CreditCard keeps only the last matching row,
                    // while total_val sums every payment row. With two cash rows of 100 and 50,
                    // cash shows 150 and the total shows 150.
                    for(int p=0;p<rec_payment_cnt;p++)
                    {

                        payment_type = paydata.getString(paydata.getColumnIndex("s_print_payment_type"));
                        pay_amt = paydata.getDouble(paydata.getColumnIndex("s_print_payment_amt"));
                        total_val = total_val + pay_amt;

                        // Type names are compared case-insensitively, so "cash" and "CASH" both
                        // count as cash.
                        if(payment_type.equalsIgnoreCase("Cash"))
                        {
                            cash_val = cash_val + pay_amt;
                            isCash = true;
                        }
                        else if(payment_type.equalsIgnoreCase("CreditCard"))
                        {
                            credit_card_no = paydata.getString(paydata.getColumnIndex("s_print_payment_card_number"));
                            credit_val = pay_amt;
                            isCredit = true;
                        }
                        else if(payment_type.equalsIgnoreCase("PromptPay"))
                        {
                            isPerptpay = true;
                        }
                        else if(payment_type.equalsIgnoreCase("Wallet"))
                        {
                            isWallet = true;
                        }
                        else if(payment_type.equalsIgnoreCase("Transfer"))
                        {
                            trans_acc_no = paydata.getString(paydata.getColumnIndex("s_print_payment_acc_no"));
                            trans_acc_ref = paydata.getString(paydata.getColumnIndex("s_print_payment_acc_ref"));
                            isTransfer = true;
                        }

                        // Advancing at the end of each pass keeps the row reads above aligned with
                        // the loop counter.
                        paydata.moveToNext();

                    }
                    paydata.close();
                }
                //end payment
                LinearLayout mainLayout = (LinearLayout)findViewById(R.id.llMainAll);
                LayoutInflater inflater = getLayoutInflater();

                Cursor itData = dbPrint.getAllItem();
                if(itData!=null)
                {
                    int it_cnt = 0;
                    itData.moveToFirst();
                    int all_page = 0;
                    double diff_amt = 0;
                    it_cnt = itData.getCount();
                    // each page holds up to 16 item rows
                    int max_rec_page = 16;
                    // Page count is (it_cnt-1)/16 + 1, so 16 items give 1 page and 0 items still give
                    // 1 page; 17 items give 2 pages.
                    all_page = ((it_cnt-1)/16)+1;

                    for(int page=0;page<all_page;page++)
                    {
                        // The default layout is inflated first and replaced when isRefSI is true.
                        // attachToRoot is false, so the view stays detached until it is filled and
                        // added to mainLayout at the end of the loop.
                        View child = inflater.inflate(R.layout.print_layout_sc_sa_main_page, mainLayout, false);
                        if(isRefSI)
                            child = inflater.inflate(R.layout.print_layout_sn_sm_main_page, mainLayout, false);
                        //start Header
                        GenHeaderFromCompany(child);
                        //end Header
                        //start midle
                        TextView doc_date = (TextView)child.findViewById(R.id.txtDocDate);
                        TextView doc_number = (TextView)child.findViewById(R.id.txtDocNumber);

                        // These views are looked up in whichever page layout was inflated above;
                        // the setText calls below rely on both layouts having these ids.
                        TextView amt = (TextView)child.findViewById(R.id.txtAmount);
                        TextView tvDiscount = (TextView)child.findViewById(R.id.txtDiscount);
                        TextView tvEarn = (TextView)child.findViewById(R.id.txtEarn);
                        TextView vatrate = (TextView)child.findViewById(R.id.txtVatRate);
                        TextView net_amt = (TextView)child.findViewById(R.id.txtNet);

                        TextView tvTotal = (TextView)child.findViewById(R.id.txtTextTotal);

                        TextView doc_ref_number = (TextView) child.findViewById (R.id.txtDocRef);

                        // Because g_amt minus discount_inv equals earned plus VAT, the test reads:
                        // payments plus deposit below earned plus VAT minus discount_multi. With
                        // earned 900, VAT 63, no multi discount, 500 paid and no deposit, 500 <
                        // 963, so the total heading is hidden and isNotComplete turns on. None of
                        // these inputs change between pages, so every page gets the same result.
                        if(((total_val+deposit_balance) < (g_amt - discount_inv - discount_multi)))
                        {
                            TextView tvHeadTotal = (TextView) child.findViewById(R.id.txtHeadTotal);
                            tvHeadTotal.setVisibility(View.GONE);
                            isNotComplete = true;
                        }

                        // All amounts are formatted with 2 as the first argument; txtVatRate
                        // receives the VAT amount vat rather than vat_rate.
                        amt.setText(CsgProviderHelper.Format(2, g_amt));
                        tvDiscount.setText(CsgProviderHelper.Format(2,discount_inv));
                        tvEarn.setText(CsgProviderHelper.Format(2,earn));
                        vatrate.setText(CsgProviderHelper.Format(2,vat));
                        net_amt.setText(CsgProviderHelper.Format(2,net));

                        String txtTotal = "("+ NumberToText.Text(net)+")";
                        tvTotal.setText(txtTotal);
                        doc_date.setText(docdate);
                        doc_number.setText(inumber);
                        // The payment ticks, the paid total and the withholding amount are filled
                        // only when isRefSI is false, so the views looked up below are expected
                        // only in the sc_sa layout.
                        if(!isRefSI)
                        {
                            //start payment payment
                            ImageView imgCash = (ImageView)child.findViewById(R.id.imgPayCash);
                            ImageView imgCredit = (ImageView)child.findViewById(R.id.imgPayCredit);
                            ImageView imgPerptpay = (ImageView)child.findViewById(R.id.imgPayPromptpay);
                            ImageView imgWallet = (ImageView)child.findViewById(R.id.imgPayWallet);
                            ImageView imgTransfer = (ImageView)child.findViewById(R.id.imgPayTransfer);

                            if(isCash)
                            {
                                imgCash.setImageDrawable(getDrawable(R.drawable.check));
                                TextView cash = (TextView)child.findViewById(R.id.txtCashVal);
                                cash.setText(CsgProviderHelper.Format(2,cash_val));
                            }
                            if(isCredit)
                            {
                                imgCredit.setImageDrawable(getDrawable(R.drawable.check));
                                TextView tvcrno = (TextView)child.findViewById(R.id.txtCreditNo);
                                TextView tvcrval = (TextView)child.findViewById(R.id.txtCreditVal);

                                tvcrno.setText(credit_card_no);
                                tvcrval.setText(CsgProviderHelper.Format(2,credit_val));
                            }
                            if(isPerptpay)
                            {
                                imgPerptpay.setImageDrawable(getDrawable(R.drawable.check));
                            }
                            if(isWallet)
                            {
                                imgWallet.setImageDrawable(getDrawable(R.drawable.check));
                            }
                            if(isTransfer)
                            {
                                TextView tvAccRef = (TextView)child.findViewById (R.id.txtAccRef);
                                TextView tvAccNo = (TextView)child.findViewById (R.id.txtAccNo);

                                imgTransfer.setImageDrawable(getDrawable(R.drawable.check));
                                tvAccRef.setText(trans_acc_ref);
                                tvAccNo.setText(trans_acc_no);
                            }
                            //end payment payment

                            TextView tvtotal = (TextView)child.findViewById (R.id.txtTotalAmt);
                            TextView tvwht= (TextView)child.findViewById (R.id.txtWhtNumber);
                            tvtotal.setText(CsgProviderHelper.Format(2,total_val));
                            tvwht.setText(CsgProviderHelper.Format(2,wht_amt));
                        }

                        // The raw column is read again instead of ref_number, so a null reference
                        // reaches setText as null rather than as the empty string substituted
                        // earlier.
                        doc_ref_number.setText(pHead.getString(pHead.getColumnIndex("s_print_inv_ref_number1")));

                        TextView header_type = (TextView)child.findViewById(R.id.txtHeaderType);
                        // Every page shows "SCN" as its header type, whatever the layout or
                        // service flag.
                        header_type.setText("SCN");
                        // Four branches cover is_service "1" or "0" combined with isRefSI. Only
                        // "1" with isRefSI gets the plain "CREDIT NOTE" heading and hides the
                        // received block, and "1" without isRefSI also blanks the approve heading
                        // and sets the approve label. Any other is_service value leaves the
                        // layout's own labels.
                        if(is_service.equalsIgnoreCase("1") && isRefSI)
                        {
                            TextView head_type_th = (TextView)child.findViewById(R.id.txtHeadLabelTH);
                            TextView head_type_en = (TextView)child.findViewById(R.id.txtHeadLabelEN);
                            LinearLayout recive_layout = (LinearLayout)child.findViewById(R.id.llReceived);

                            head_type_en.setText("CREDIT NOTE");
                            head_type_th.setText("ใบลดหนี้");
                            recive_layout.setVisibility(View.GONE);
                        }
                        else if(is_service.equalsIgnoreCase("0") && isRefSI)
                        {
                            TextView head_type_th = (TextView)child.findViewById(R.id.txtHeadLabelTH);
                            TextView head_type_en = (TextView)child.findViewById(R.id.txtHeadLabelEN);

                            head_type_en.setText("CREDIT NOTE/TAX INVOICE");
                            head_type_th.setText("ใบลดหนี้/ใบกำกับภาษี");
                        }
                        else if(is_service.equalsIgnoreCase("1") && !isRefSI)
                        {
                            TextView head_type_th = (TextView)child.findViewById(R.id.txtHeadLabelTH);
                            TextView head_type_en = (TextView)child.findViewById(R.id.txtHeadLabelEN);
                            TextView head_appro = (TextView)child.findViewById(R.id.txtHeadApprove);
                            TextView appro = (TextView)child.findViewById(R.id.txtApprove);

                            head_type_en.setText("CREDIT NOTE/TAX INVOICE");
                            head_type_th.setText("ใบลดหนี้/ใบกำกับภาษี");
                            head_appro.setText("");
                            appro.setText("อนุมัติโดย / Approved By");
                        }
                        else if(is_service.equalsIgnoreCase("0") && !isRefSI)
                        {
                            TextView head_type_th = (TextView)child.findViewById(R.id.txtHeadLabelTH);
                            TextView head_type_en = (TextView)child.findViewById(R.id.txtHeadLabelEN);

                            head_type_en.setText("CREDIT NOTE/TAX INVOICE");
                            head_type_th.setText("ใบลดหนี้/ใบกำกับภาษี");
                        }

                        // txtInvPrice shows the referenced sale's earned amount, txtDiffPrice
                        // shows this document's earned amount, and txtRealPrice shows what remains
                        // after subtracting it.
                        TextView tvInvPrice = (TextView)child.findViewById(R.id.txtInvPrice);
                        TextView tvRealPrice = (TextView)child.findViewById(R.id.txtRealPrice);
                        TextView tvDiffPrice = (TextView)child.findViewById(R.id.txtDiffPrice);
                        TextView tvRemark = (TextView)child.findViewById(R.id.txtRemark);
                        tvRemark.setText(remark);

                        tvDiffPrice.setText(CsgProviderHelper.Format(2,earn));
                        tvInvPrice.setText(CsgProviderHelper.Format(2,ref_earn));
                        // The remainder is clamped at zero. A referenced sale of 1000 with earned
                        // 300 shows 700; earned 1200 shows 0.00 instead of -200. diff_amt is
                        // recomputed on every page from values that do not change.
                        diff_amt = ref_earn-earn;
                        if(diff_amt<=0)diff_amt = 0;
                        tvRealPrice.setText(CsgProviderHelper.Format(2,diff_amt));
                        //end midle

                        //Start Customer
                        String cus_phone = "";
                        String cus_fax = "";
                        String cus_branch = "";
                        String cus_full_add = "";
                        // The customer is looked up again on every page with the same code, so
                        // every page shows the same customer block.
                        dbPartner dbCus = new dbPartner(ctx);
                        Cursor customer = dbCus.getCustomer(gperson_code,0);
                        if(customer!=null)
                        {
                            customer.moveToFirst();
                            // Reuses cnt from the header block; the header count is no longer
                            // needed at this point.
                            cnt = 0;
                            cnt = customer.getCount();
                            if(cnt>0)
                            {
                                cus_phone = customer.getString(customer.getColumnIndex("s_partner_phone"));
                                cus_fax = customer.getString(customer.getColumnIndex("s_partner_fax"));
                                cus_branch = customer.getString(customer.getColumnIndex("s_partner_branch"));
                                String address_number = customer.getString(customer.getColumnIndex("s_partner_address_number"));
                                String floor = customer.getString(customer.getColumnIndex("s_partner_floor"));
                                String room = customer.getString(customer.getColumnIndex("s_partner_room"));
                                String building = customer.getString(customer.getColumnIndex("s_partner_building"));
                                String village_no = customer.getString(customer.getColumnIndex("s_partner_village_no"));
                                String lane = customer.getString(customer.getColumnIndex("s_partner_lane"));
                                String road = customer.getString(customer.getColumnIndex("s_partner_road"));
                                String sub_district = customer.getString(customer.getColumnIndex("s_partner_sub_district"));
                                String district = customer.getString(customer.getColumnIndex("s_partner_district"));
                                String province = customer.getString(customer.getColumnIndex("s_partner_province"));
                                String zip_code = customer.getString(customer.getColumnIndex("s_partner_zip_code"));


                                // Null address parts become empty strings so the isEmpty checks
                                // below can skip them, as in GenHeaderFromCompany.
                                if(address_number==null)address_number="";
                                if(floor==null)floor="";
                                if(room==null)room="";
                                if(building==null)building="";
                                if(village_no==null)village_no="";
                                if(lane==null)lane="";
                                if(road==null)road="";
                                if(sub_district==null)sub_district="";
                                if(district==null)district="";
                                if(province==null)province="";
                                if(zip_code==null)zip_code="";

                                if(!address_number.isEmpty())
                                {
                                    cus_full_add = "เลขที่ "+address_number;
                                }
                                if(!floor.isEmpty())
                                {
                                    cus_full_add = cus_full_add+" ชั้น "+floor;
                                }
                                if(!room.isEmpty())
                                {
                                    cus_full_add = cus_full_add+" ห้อง "+room;
                                }
                                if(!building.isEmpty())
                                {
                                    cus_full_add = cus_full_add+" อาคาร "+building;
                                }
                                if(!village_no.isEmpty())
                                {
                                    cus_full_add = cus_full_add+" หมู่ที่ "+village_no;
                                }
                                if(!lane.isEmpty())
                                {
                                    cus_full_add = cus_full_add+" ซอย "+lane;
                                }
                                if(!road.isEmpty())
                                {
                                    cus_full_add = cus_full_add+" ถนน "+road;
                                }
                                if(!sub_district.isEmpty())
                                {
                                    cus_full_add = cus_full_add+" ตำบล/แขวง "+sub_district;
                                }
                                if(!district.isEmpty())
                                {
                                    cus_full_add = cus_full_add+" อำเภอ/เขต "+district;
                                }
                                if(!province.isEmpty())
                                {
                                    cus_full_add = cus_full_add+" จังหวัด "+province;
                                }
                                if(!zip_code.isEmpty())
                                {
                                    cus_full_add = cus_full_add+" "+zip_code;
                                }

                            }
                            // Only a non-null cursor is closed; the helper itself is closed in
                            // every case.
                            customer.close();
                        }
                        dbCus.close();



                        // Code, name and tax ID come from the print header, while address, phone,
                        // fax and branch come from the partner lookup, so an unknown customer
                        // still shows the header values with empty contact fields.
                        TextView tvcusCode = (TextView)child.findViewById(R.id.txtCusCode);
                        TextView tvcusName = (TextView)child.findViewById(R.id.txtCusName);
                        TextView tvcusaddress = (TextView)child.findViewById(R.id.txtCusAddress);
                        TextView tvcusPhone = (TextView)child.findViewById(R.id.txtCusPhone);
                        TextView tvcusFax = (TextView)child.findViewById(R.id.txtCusFax);
                        TextView tvcusTaxID = (TextView)child.findViewById(R.id.txtCusTaxID);
                        TextView tvcusBranch = (TextView)child.findViewById(R.id.txtCusBranch);

                        tvcusCode.setText(gperson_code);
                        tvcusName.setText(gperson_name);
                        tvcusaddress.setText(cus_full_add);
                        tvcusPhone.setText(cus_phone);
                        tvcusFax.setText(cus_fax);
                        tvcusTaxID.setText(gperson_tax_id);
                        tvcusBranch.setText(cus_branch);

                        //End Customer
                        //start signature
                        SignFromUserProfile(child);

                        // insertRow reads the cursor's current row, then the loop advances it. The
                        // loop stops after 16 rows or when moveToNext fails, leaving the cursor on
                        // the first row of the next page. Numbering restarts at 1 on each page:
                        // with 20 items, page one shows 1 to 16 and page two shows 1 to 4.
                        if(it_cnt>0)
                        {
                            int loop_break = 0;
                            for(int i=0;i<max_rec_page;i++)
                            {
                                {
                                    int running_ui = i+1;
                                    insertRow(itData, String.valueOf(running_ui), child);

                                    if(!itData.moveToNext())
                                        break;
                                    // Since i only goes up to 15, running_ui reaches 16 exactly
                                    // when the for loop would end anyway, so this break matches
                                    // the page limit.
                                    loop_break = running_ui;
                                    if(loop_break==16)
                                    {
                                        break;
                                    }

                                }

                            }

                        }
                        // it_cnt counts the items still to print. When fewer than 16 remain, the
                        // page is padded to 16 rows with blanks; otherwise 16 are subtracted for
                        // the next page. With 20 items, page one leaves 4 and page two gets 12
                        // blank rows. With 0 items, the single page is 16 blank rows.
                        if(it_cnt < max_rec_page)
                        {
                            int blank_row = max_rec_page-it_cnt;
                            genTableRowItem(blank_row,child);
                        }
                        else
                        {
                            it_cnt = it_cnt - max_rec_page;
                        }

                        // The page is added only after it is fully filled, and pages are appended
                        // in order.
                        mainLayout.addView(child);
                    }


                }
                itData.close();


            }
            pHead.close();
        }
        dbPrint.close();
    }

    /**
     * Appends rowCnt empty item rows to the page's llItem table, so a count of zero or less adds
     * nothing. Each blank row hides its amount cell when isNotComplete is set, so blank rows match
     * the item rows above them.
     */
    private void genTableRowItem(int rowCnt,View parent)
    {
        int ll_height = 0;
        TableLayout llMain = (TableLayout) parent.findViewById(R.id.llItem);
        ll_height = llMain.getMeasuredHeight();

        LayoutInflater inflater = getLayoutInflater();
        for(int i=0;i<rowCnt;i++)
        {
            TableRow rowItem =(TableRow) inflater.inflate(R.layout.print_item_empty, llMain, false);
            if(isNotComplete)
            {
                TextView clear = (TextView)rowItem.findViewById(R.id.txtAmt);
                clear.setVisibility(View.GONE);

            }

            llMain.addView(rowItem);
        }
    }

    /**
     * Adds one item row from the cursor's current position without moving the cursor;
     * loadDataFromTemp advances it after each call. The code cell falls back to the item code when
     * the barcode is missing. The amount shown is recomputed as price times quantity rather than
     * taken from s_print_item_amt, so price 25.5 and quantity 2 show 51.00.
     */
    private void insertRow(Cursor itData, String running,View parent)
    {
        TableLayout itRow = (TableLayout)parent.findViewById(R.id.llItem);
        LayoutInflater inflater = getLayoutInflater();
        TableRow rowItem =(TableRow) inflater.inflate(R.layout.print_item_empty, itRow, false);
        TextView txtNo = (TextView)rowItem.findViewById(R.id.txtNo);
        TextView txtItCode = (TextView)rowItem.findViewById(R.id.txtCode);
        TextView txtDes = (TextView)rowItem.findViewById(R.id.txtDesciption);
        TextView txtQty = (TextView)rowItem.findViewById(R.id.txtQty);
        TextView txtUnit = (TextView)rowItem.findViewById(R.id.txtUnit);
        TextView txtUnitPrice = (TextView)rowItem.findViewById(R.id.txtPriceUnit);
        TextView txtUnitDis = (TextView)rowItem.findViewById(R.id.txtDiscount);
        TextView txtUnitAmt = (TextView)rowItem.findViewById(R.id.txtAmt);

        String bc = itData.getString(itData.getColumnIndex("s_print_item_barcode"));
        String itname = itData.getString(itData.getColumnIndex("s_print_item_name"));
        double itqty = itData.getDouble(itData.getColumnIndex("s_print_item_qty"));
        double itprice = itData.getDouble(itData.getColumnIndex("s_print_item_price"));
        String itunit = itData.getString(itData.getColumnIndex("s_print_item_currency"));
        double itamt = itData.getDouble(itData.getColumnIndex("s_print_item_amt"));
        String unit_name = itData.getString(itData.getColumnIndex("s_unitm_name"));
        String it_code = itData.getString(itData.getColumnIndex("s_print_item_code"));

        // A null or empty barcode falls back to the item code.
        if(bc==null || bc.isEmpty())
        {
            bc = it_code;
        }

        txtNo.setText(running);
        txtItCode.setText(bc);
        txtDes.setText(itname);

        txtQty.setText(CsgProviderHelper.Format(2,itqty));
        txtUnit.setText(unit_name);
        txtUnitPrice.setText(CsgProviderHelper.Format(2,itprice));
        // The discount cell is always blank on these rows.
        txtUnitDis.setText("");
        txtUnitAmt.setText(CsgProviderHelper.Format(2, (itprice*itqty) ));
        if(isNotComplete)
        {
            txtUnitAmt.setVisibility(View.GONE);
        }
        itRow.addView(rowItem);
    }
    /**
     * Adds a row from print_item_empty to the page's llItem table with a blank code cell, hiding
     * its amount cell when isNotComplete is set; it reads no cursor data.
     */
    private void insertRowHeadSCN(View parent)
    {
        TableLayout itRow = (TableLayout)parent.findViewById(R.id.llItem);
        LayoutInflater inflater = getLayoutInflater();
        TableRow rowItem =(TableRow) inflater.inflate(R.layout.print_item_empty, itRow, false);

        TextView txtNo = (TextView)rowItem.findViewById(R.id.txtNo);
        TextView txtItCode = (TextView)rowItem.findViewById(R.id.txtCode);
        if(isNotComplete)
        {
            TextView clear = (TextView)rowItem.findViewById(R.id.txtAmt);
            clear.setVisibility(View.GONE);
        }
        txtItCode.setText("");

        itRow.addView(rowItem);
    }

    /**
     * Like insertRow but reads the s_scn_item_* columns. The code cell is prefixed with the
     * internal number in parentheses, for example "(SO1)ABC". Quantity, price and amount are each
     * multiplied by -1, so quantity -2 at price 50 shows 2.00, -50.00 and 100.00.
     */
    private void insertRowSCN(Cursor itData, String running,View parent)
    {
        TableLayout itRow = (TableLayout)parent.findViewById(R.id.llItem);
        LayoutInflater inflater = getLayoutInflater();
        TableRow rowItem =(TableRow) inflater.inflate(R.layout.print_item_empty, itRow, false);
        TextView txtNo = (TextView)rowItem.findViewById(R.id.txtNo);
        TextView txtItCode = (TextView)rowItem.findViewById(R.id.txtCode);
        TextView txtDes = (TextView)rowItem.findViewById(R.id.txtDesciption);
        TextView txtQty = (TextView)rowItem.findViewById(R.id.txtQty);
        TextView txtUnit = (TextView)rowItem.findViewById(R.id.txtUnit);
        TextView txtUnitPrice = (TextView)rowItem.findViewById(R.id.txtPriceUnit);
        TextView txtUnitDis = (TextView)rowItem.findViewById(R.id.txtDiscount);
        TextView txtUnitAmt = (TextView)rowItem.findViewById(R.id.txtAmt);

        String so = itData.getString(itData.getColumnIndex("s_scn_item_head_internal_number"));
        String bc = itData.getString(itData.getColumnIndex("s_scn_item_barcode"));
        String itname = itData.getString(itData.getColumnIndex("s_scn_item_name"));
        double itqty = itData.getDouble(itData.getColumnIndex("s_scn_item_qty"));
        double itprice = itData.getDouble(itData.getColumnIndex("s_scn_item_price"));
        String itunit = itData.getString(itData.getColumnIndex("s_scn_item_currency"));
        double itamt = itData.getDouble(itData.getColumnIndex("s_scn_item_amt"));
        String unit_name = itData.getString(itData.getColumnIndex("s_unitm_name"));
        String it_code = itData.getString(itData.getColumnIndex("s_scn_item_code"));

        // A null or empty barcode falls back to the item code, as in insertRow.
        if(bc==null || bc.isEmpty())
        {
            bc = it_code;
        }

        txtNo.setText(running);
        txtItCode.setText("("+so+")"+bc);
        txtDes.setText(itname);

        txtQty.setText(CsgProviderHelper.Format(2,(itqty*-1)));
        txtUnit.setText(unit_name);
        txtUnitPrice.setText(CsgProviderHelper.Format(2,(itprice*-1)));
        txtUnitDis.setText("");
        txtUnitAmt.setText(CsgProviderHelper.Format(2, (itprice*itqty*-1) ));
        if(isNotComplete)
        {
            txtUnitAmt.setVisibility(View.GONE);
        }
        itRow.addView(rowItem);

    }

    /**
     * Puts the current user's signature on the page from the first row of
     * dbUserProfile.getUserByCuacc. The user_line_zen column is Base64-decoded with flags 0 and
     * decoded as an image. A null or empty value, no rows or a null cursor leave the image view as
     * the layout sets it, and the helper is closed in every case.
     */
    private void SignFromUserProfile(View Parent)
    {
        ImageView signature = (ImageView) Parent.findViewById(R.id.imgUserSign);
        dbUserProfile dbUser = new dbUserProfile(this);
        Cursor curUser = dbUser.getUserByCuacc();
        if(curUser!=null)
        {
            int cnt = 0;
            cnt = curUser.getCount();
            if(cnt>0)
            {
                curUser.moveToFirst();
                String user_thumb_sign = curUser.getString(curUser.getColumnIndex("user_line_zen"));
                if(user_thumb_sign==null)user_thumb_sign="";
                if(!user_thumb_sign.isEmpty())
                {
                    byte[] toByte =  Base64.decode(user_thumb_sign,0);
                    // decodeByteArray returns null for bytes that are not an image, which leaves
                    // the signature view empty.
                    Bitmap thumb_sign = BitmapFactory.decodeByteArray(toByte, 0, toByte.length);
                    signature.setImageBitmap(thumb_sign);
                }
            }
            curUser.close();
        }
        dbUser.close();
    }

}
