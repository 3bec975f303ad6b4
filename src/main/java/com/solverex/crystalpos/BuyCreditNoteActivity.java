/*
 * Builds the purchase credit-note screen: onCreate loads the default user and company checks,
 * clears the temporary credit-note table unless the page is view-only, and sets the VAT mode from
 * company data and a saved option. OnclickSell opens ProductMetro for a result and installs
 * mHandlerDel, which removes the last item row and subtracts it from the running totals.
 * timerRunnable polls _gb for finished barcode lines. SaveLoopRunnable repeats
 * SaveTransaction until it succeeds or gives up. Static handlers, ctx and thisapp expose this
 * instance to other classes, so they only point at the most recently created activity.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class BuyCreditNoteActivity extends AppCompatActivity{

    static final String BD_BARCODE = "barcode";
    static final String BD_CODE = "code";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_NUM_ID = "id_card";
    static final String BD_OTP = "otp";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";

    /**
     * Set in onCreate to the newest instance; it keeps that activity reachable until another
     * instance replaces it.
     */
    static AppCompatActivity thisapp;
    static final int METROSTYLE=4;
    static final int PICK_CUSTOMER_REQUEST = 1;  // The request code
    static final int SCAN_BARCODE=2;
    static final int SCAN_MEMBER_BARCODE=3;
    static final int SCAN_WALLET = 0x14;
    private TextView txtCusName,txtCusBarcode;

    static Context ctx;
    static ContentValues cvTextItem;
    ContentValues cvText;
    public static Handler mHandlerInvList;
    public static Handler mHandlerScanMore;
    public static Handler mHandlerCustomerMetro;
    static Handler mHandlerItemDetails;
    static Handler mHandlerCustomer;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerUnit;
    static String sCode;
    public static Handler mHandlerDel = new Handler();
    static Handler mHandlerHelpTip;
    static boolean isDownload = false;
    ProgressBar gProdProgressBar;
    TextView txtErrorMsg;
    TextView txtCountDown;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    private static Uri fileUri = null;
    static DecimalFormat dfRunning;
    static int iSCAN=2;

    private Menu menu0;
    int mDay,mMonth,mYear;
    String sInvSelect;

    /**
     * Running totals that mHandlerDel adjusts when a row is removed, so any code that adds rows
     * must keep them in step with the table.
     */
    double dSumQty=0.0,dTotalPaidAmt=0.0,dTotalEarnedAmt=0.0,dVATRate = 7.0,dVATAmt=0.0;
    double dTotalDiffDeposit=0.0,dReceivedAmt=0.0,dChangeAmt=0.0;

    double dTempAmt=0;

    double dDeposit = 0.0,dDepositBalance = 0.0,dDepVatRate=0.0;

    String strToday,strXSactBook,strXSactSuffix,strMobilePosRefType;
    String gidReferenceNew,gidReferenceOld;

    /**
     * iMemRowCount is the row count mHandlerDel uses to find the row to delete, at index
     * iMemRowCount-1.
     */
    int iMemRowCount=0,iReceived1000=0,iReceived500=0,iReceived100=0,iReceived50=0,iReceived20=0;
    int intSelectedItem=0;

    Bundle bundleHelpTipSet=new Bundle();
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM="clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM="clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS="save_trans";

    int intCUACCCount1=0,intCUACC_ReceiverBlockWidth=0,intReceiverListTotalWidth=0;
    boolean boolJustNewLine =true,boolInclude=true;
    EditText edtCUACC1;

    Handler handlerReport=new Handler();

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    int CAMERA_CAPTURE=11;
    int SELECT_FILE=12;
    int CROPED_IMAGE_OK=13;
    int REQ_CODE_PICK_IMAGE=14;
    /**
     * Records whether the pending storage permission request came from the gallery icon (true) or
     * the camera icon (false).
     */
    boolean boolCemareOrGallery =false;
    int Image1;
    ImageView image1,Metro;
    /**
     * Holds the JPEG bytes of the attached image; clearing it stores the placeholder picture's
     * bytes, not null.
     */
    byte[] img1=null;



    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean[] boolChangeImg;
    boolean boolChangeImg1=false;
    int maxImage=3;

    int DEPOSIT_LIST=15;
    final String GET_DEPOSIT="get_deposit";
    String sDepositDoc="เอกสารมัดจำ";
    boolean boolInVat=false;
    String sComVatSystem="";
    boolean isLock=false;
    int lastRunning=0;
    /**
     * Failure count for SaveLoopRunnable.
     */
    int intTrySavingCount=0;

    // retries saving every second, gives up after the third failed attempt
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (SaveTransaction() <= 0)
            {
                // Post-increment makes the test see 0, then 1, then 2, so the toast appears only
                // on the third failure. The count is reset to 0 there, so a later save gets its
                // own three tries.
                if (intTrySavingCount++ > 1)
                {
                    intTrySavingCount=0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Posts to the current thread's looper. Nothing is posted after a success, so
                    // the loop ends there.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };

    boolean isImageFitToScreen=false;
    Bitmap tmpBill=null;
    int maxRequiredSize=300;
    String s="";
    long timereceive=0;
    boolean isRefresh=false;
    final Handler timerHandler=new Handler();

    // polls the scanner input and adds the item once a full line has been read
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Once isRefresh is false the loop stops reposting itself, and it must be posted again
            // to resume.
            if (isRefresh)
            {
                // A barcode only counts once a CR or LF has arrived, so partly typed input is left
                // in lastBarcode for a later tick.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1))
                {
                    // Line ends are removed before lookup, so "12345\r\n" is passed as "12345".
                    // lastBarcode is then cleared so the same scan is not added twice.
                    String sBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(sBarcode);
                    _gb.lastBarcode = "";
                }
                // Polls every 300 ms while refreshing is on.
                timerHandler.postDelayed(this, 300);
            }
        }
    };

    boolean isSave=false;
    double dReceivedCashAmt=0.0;
    double dReceivedCreditAmt=0.0;
    int QR_PAYMENT=16;
    String sq="";
    boolean reqLitecall=false;


    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgTakePhoto) {
                // On API 23 and later the storage permission must be granted at runtime; on older
                // versions the intent starts at once.
                if (Build.VERSION.SDK_INT >= 23) //marshmallow
                {
                    if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        cameraIntent();

                    } else {
                        // Remembers that the camera was the action that asked for permission.
                        boolCemareOrGallery =false;
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                    }

                } else
                    cameraIntent();

            } else if (id == R.id.imgSelectPhoto) {
                if (Build.VERSION.SDK_INT >= 23) //marshmallow
                {
                    if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        galleryIntent();

                    } else {
                        boolCemareOrGallery =true;
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);//คลิกตัวเลือกเลือกรูปภาพ
                    }

                } else
                    galleryIntent();
            }else if (id == R.id.imgRotate){
                onClickRotate();
            } else if (id == R.id.imgClear){

            // Clearing resets the view to the placeholder drawable and re-encodes it as JPEG at
            // quality 100, so img1 always holds some image bytes. tmpBill is dropped.
            image1.setImageResource(R.drawable.change_attach);
            Bitmap bm111 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            ByteArrayOutputStream baos111 = new ByteArrayOutputStream();
            bm111.compress(Bitmap.CompressFormat.JPEG, 100, baos111);
            img1 = baos111.toByteArray();
            tmpBill=null;

            }
        }
    };

    final int SELECT_ACCOUNT=51;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the default user before the layout and the database-backed checks below run.
        CsgProviderHelper.getDefaultUser(BuyCreditNoteActivity.this);
        setContentView(R.layout.activity_bcn);
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Static references are set before the helpers run, because handlers and other classes
        // reach the activity through them.
        ctx=this;
        thisapp=this;


        setImageDefault();
        // May show a dialog but does not stop onCreate, so the rest of setup still runs when no
        // company row exists.
        checkCompanyProfile();
        setCvTextDefault();

        setTitle("ลดหนี้ซื้อ");

        // Rows left in the temporary credit-note table are cleared only when editing; in view-only
        // mode they are kept so they can be shown.
        if (!_Global.boolPageViewOnly)
        {
            dbBCNTemp clearDb = new dbBCNTemp(this);
            clearDb.resetView();
        }

        Metro = findViewById(R.id.MetroProduct);

        // Pattern used for running document numbers.
        dfRunning = new DecimalFormat("*0####0");

        setUpRadioType();
        setMoneyAndInv();

        ResetXSactRunning();

        String strPkgName=_Global.getPackageName();

        if (_Global.boolPageViewOnly)
        {
            // In view-only mode the VAT-inclusive checkbox cannot be changed, and the VAT rows are
            // hidden when the company lookup returns true.
            CheckBox ckBox=(CheckBox)findViewById(R.id.CheckInclude);
            ckBox.setEnabled(false);

            dbCompany myVatDb=new dbCompany(this);
            boolean boolIsNoSystem=myVatDb.getVatTypeByCompany();

            if (boolIsNoSystem)
            {
                TableRow rowVATTable=(TableRow)findViewById(R.id.rwVatTable);
                TableRow rowVATSubTable=(TableRow)findViewById(R.id.rwVatRate);

                rowVATTable.setVisibility(View.GONE);
                rowVATSubTable.setVisibility(View.GONE);
            }


        }
        else
        {
            ContentValues cv= new dbCompany(this).getVatByCompany2();
            TextView txtVatRate =(TextView)findViewById(R.id.textVATRate);

            // Rate and VAT type come from the company record. They drive the label, the inclusive
            // flag and, for companies outside the VAT system, a rate of zero.
            dVATRate = cv.getAsDouble("s_company_vat_rate");
            String sTypeVAT = cv.getAsString("s_company_vat_is_out");

            sComVatSystem = cv.getAsString("s_company_in_vat_system");

            RadioGroup rdGroup=(RadioGroup)findViewById(R.id.rdGroupVat);

            // Compared against a fixed label stored in the company record. On a match the VAT
            // choice and VAT rows are hidden, and the rate is forced to 0 so no VAT is added.
            if (sComVatSystem.equalsIgnoreCase("ไม่อยู่ระบบภาษีมูลค่าเพิ่ม"))
            {
                rdGroup.setVisibility(View.GONE);
                boolInVat=false;
                dVATRate = 0.0;

                TableRow rowVATTable=(TableRow)findViewById(R.id.rwVatTable);
                TableRow rowVATSubTable=(TableRow)findViewById(R.id.rwVatRate);

                rowVATTable.setVisibility(View.GONE);
                rowVATSubTable.setVisibility(View.GONE);
            }
            else
            {
                rdGroup.setVisibility(View.VISIBLE);
                boolInVat=true;
                // %.0f drops decimals, so a rate of 7.0 shows as "VAT 7%".
                txtVatRate.setText(String.format("VAT %.0f",dVATRate)+"%");

                // Company default: this label means VAT is added on top (boolInclude false); any
                // other value means prices already include VAT.
                if(sTypeVAT.equalsIgnoreCase("ภาษีแยกนอก"))
                {

                    boolInclude=false;
                }
                else {

                    boolInclude=true;
                }
            }

            // For these two package names the saved option overrides the company default. Other
            // packages hide the radio group and keep the company setting.
            if ((strPkgName.equalsIgnoreCase("com.solverex.crystalpos")) || (strPkgName.equalsIgnoreCase("com.solverex.clouderp")))
            {
                boolean boolIsIncVat=false;
                dbOptionCookie myCookie=new dbOptionCookie(this);

                // The default "0" selects VAT included, and only "1" selects VAT added on top. The
                // radio button is set to match the flag.
                String sCKIsIncVat=myCookie.getString("bcn_vat_is_out","0");

                if (sCKIsIncVat.equalsIgnoreCase("1"))
                {
                    boolIsIncVat=false;
                    RadioButton rdVatOut=(RadioButton)findViewById(R.id.rdVatOut);
                    rdVatOut.setChecked(true);
                }
                else
                {
                    boolIsIncVat=true;
                    RadioButton rdVatIn=(RadioButton)findViewById(R.id.rdVatIN);
                    rdVatIn.setChecked(true);
                }
                boolInclude=boolIsIncVat;

            }
            else
            {
                rdGroup.setVisibility(View.GONE);
            }
        }

        // Runs after the VAT settings are known.
        getProdSearch();


    }
    // check company profile
    private void checkCompanyProfile(){
        dbCompany getCom = new dbCompany(BuyCreditNoteActivity.this);
        Cursor com = getCom.getCompany();
        // A null cursor counts as zero rows, so the warning also shows when the query returns
        // nothing.
        if ((com!=null? com.getCount():0) <= 0) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes opens the company profile screen on top of this one, which stays
                            // open. No finishes this activity.
                            Intent p = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(p);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };
            LayoutInflater inflater = getLayoutInflater();
            View customLayout = inflater.inflate(R.layout.alert_dialog_warning, null);

            AlertWarningDialog builderWarning = new AlertWarningDialog(BuyCreditNoteActivity.this, "ALERT_HAS_COMPANY", customLayout);
            builderWarning.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            builderWarning.setShowImage(false);
            builderWarning.setTextFromDb();
            builderWarning.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener);
            builderWarning.show();
        }
    }

    private  void  setCvTextDefault(){

        // cvText holds this screen's label strings, keyed by the view names they belong to.
        // cvTextItem is static and holds the labels for the item entry fields.
        cvText=new ContentValues();

        cvText.put("editMoney","ใส่จำนวนเงินที่ลูกค้าชำระ");

        cvText.put("txtChangeAmt","ขอลดหนี้ :");

        cvText.put("txtHeader1","แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2","แนบรูปลูกค้า");
        cvText.put("txtHeader3","แนบรูปการชำระเงิน");

        cvText.put("Payment","คลิกเลือก ชำระเงิน / Payment");

        cvText.put("textDocLabel","เลขที่");
        cvText.put("texInv","Invoice อ้างอิง : ");

        cvText.put("ckReturn","คืนของ");
        cvText.put("ckNoReturn","ไม่คืนของ");

        cvText.put("textReturnRemark","สาเหตุการคืนของ : ");

        cvText.put("ckCash","สด");
        cvText.put("ckCredit","เชื่อ");

        cvText.put("textTotalQty","ชิ้น");

        cvTextItem=new ContentValues();

        cvTextItem.put("editInName","ชื่อสินค้า");
        cvTextItem.put("editInPrice","ยอดลดหนี้");
        cvTextItem.put("editInQty","จำนวนสินค้า");
        cvTextItem.put("editInUnitM","หน่วยนับ");



    }

    public void OnclickSell(View view)
    {


     // Products can be added only when the page is editable and no reference invoice has been
     // entered.
     if (_Global.boolPageViewOnly==false)
        {
            EditText edtInvCost=(EditText)findViewById(R.id.editInv);
            String inv=edtInvCost.getText().toString().trim();

            if (inv.isEmpty())
            {
                Intent product = new Intent(this, ProductMetro.class);
                product.putExtra("SelectProduct", "ProductMetro");
                product.putExtra("BcnProduct", "Product");
                // The pick comes back through onActivityResult with request code METROSTYLE. The
                // two global page settings are changed right after the launch.
                startActivityForResult(product, METROSTYLE);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 18;
            }
            else
            {
                Toast.makeText(this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // The handler is replaced every time this method runs, whichever branch was taken, so row
        // deletion works only after the method has run once.
        mHandlerDel=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                int intRowCount=iMemRowCount;
                // The handler ignores the message contents and always targets the row at
                // iMemRowCount-1.
                int intIndex=intRowCount-1;

                int x=0;
                double dTempQty=0.0,dTempPrice=0.0;

                LayoutInflater localLayoutInflater = getLayoutInflater();

                TableLayout myITables =(TableLayout)findViewById(R.id.tlInvItems);

                dbBCNTemp myBCNDb=new dbBCNTemp(ctx);
                View myChildRow = myITables.getChildAt(intIndex);

                // If there is no row at that index, getChildAt returns null, nothing is removed
                // and the totals drop by zero.
                if ( myChildRow instanceof TableRow)
                {
                    TableRow currRow = ((TableRow)myChildRow);
                    TextView myTxtItemQty=currRow.findViewById(R.id.textItemQtyAndPrice);

                    String strTPid = String.valueOf(myTxtItemQty.getText());
                    // The row text has the form "left @ right". Text after '@' keeps its commas
                    // and is parsed with the default locale's NumberFormat. Text before '@' has
                    // commas removed and is parsed with parseDouble.
                    String strQty = strTPid.substring(strTPid.indexOf("@")+1).trim();
                    strTPid=strTPid.replace(",","");
                    String strPrice = strTPid.substring(0,strTPid.indexOf("@")).trim();


                    // For "2 @ 1,250.00", dTempQty becomes 2 and dTempPrice 1250, so dSumQty falls
                    // by 2 and dTotalPaidAmt by 2500.
                    dTempQty=Double.parseDouble(strPrice);

                    try {
                        dTempPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty).toString());
                    }
                    catch (ParseException e){
                        e.printStackTrace();
                    }

                    myITables.removeView(currRow);

                    //resetView by Index
                    int iChildCount=myITables.getChildCount();

                    // After the removal, each remaining row's detail and delete icons are
                    // re-tagged with 1-based positions so the tags keep matching row order.
                    for (x=0;x < iChildCount;x++)
                    {
                        TableRow currentRow = (TableRow) myITables.getChildAt(x);
                        ImageView myIDetail = (ImageView) currentRow.findViewById(R.id.imageItemsDetails);
                        myIDetail.setTag(Integer.toString(x + 1));

                        ImageView myIDel = (ImageView) currentRow.findViewById(R.id.imageDeleteItem);
                        myIDel.setTag(Integer.toString(x + 1));
                    }
                }

                dSumQty-=dTempQty;
                dTotalPaidAmt-=(dTempQty*dTempPrice);

                // Redraws the rows and totals after the subtraction.
                RefreshAllItems();

            }
        };
    }


}
