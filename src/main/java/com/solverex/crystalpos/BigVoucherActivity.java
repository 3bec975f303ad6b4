package com.solverex.crystalpos;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BigVoucherActivity extends AppCompatActivity {
    static Context ctx;
    static AppCompatActivity thisapp;
    private TextView txtCusBarcode;
    private TextView txtCusName;
    static final String BD_QTY = "qty";
    static final String BD_PDNAME = "pdname";
    static final String BD_CODE = "code";
    static final String BD_UNIT = "unit";
    static final String BD_BARCODE = "barcode";
    static final String BD_PRICE = "price";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_OTP = "otp";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_NUM_ID = "id_card";
    static final String BD_NUM_CREDIT = "credit_number";
    String strMobilePosRefType;
    static final int PICK_CUSTOMER_REQUEST = 1;  // The request code
    static final int SCAN_BARCODE = 2;
    static final int
            SCAN_MEMBER_BARCODE = 3;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    private static Uri fileUri = null;
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;

    double dVATRate = 7;
    double dVATAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    int iMemRowCount = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    static int iSCAN = 2;
    static DecimalFormat dfRunning;
    static String[] radioValue = {"send", "receive", "pay", "adjust"};
    static String sCode;
    static String sCredit;

    int intSelectedItem = 0;
    Bundle bundleHelpTipSet = new Bundle();

    private Menu menu0;

    final static String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM="clear_all_item";
    final static String RUN_WITH_HELPTIP_CLEAR_1_ITEM="clear_1_item";
    final static String RUN_WITH_HELPTIP_SAVE_TRANS="save_trans";

    final static int METROSTYLE = 0x4;
    public static Handler mHandlerCustomerMetro;

    static Handler mHandlerItemDetails;
    public static Handler mHandlerScanMore;
    public static Handler mHandlerDel = new Handler();
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerHelpTip;
    static Handler mHandlerCustomer;

    ContentValues cvText;
    static ContentValues cvTextItem;

    int mYear, mMonth, mDay;
    String strXSactSuffix;
    String strXSactBook;
    String strToday;
    EditText edtCUACC1;
    int intCUACCCount1 = 0;

    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    boolean boolInclude = true;
    Handler handlerReport = new Handler();

    RadioGroup rg1;
    RadioGroup rg2;


    int radioIndex = 0;

    private RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                // Detach rg2's listener while clearing it, because clearCheck() fires
                // onCheckedChanged and would otherwise clear rg1 straight back. The two groups
                // together act as one four-way choice.
                rg2.setOnCheckedChangeListener(null);
                rg2.clearCheck();
                rg2.setOnCheckedChangeListener(listener2);
                if (checkedId == R.id.radioSend) {
                    // radioIndex indexes radioValue: 0 is "send" and 1 is "receive" from this
                    // group; 2 and 3 come from rg2.
                    radioIndex = 0;
                }
                else if (checkedId == R.id.radioReceive) {
                    radioIndex = 1;
                }
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                // This mirrors listener1: silence rg1 while clearing it so the clear does not
                // bounce back into rg2.
                rg1.setOnCheckedChangeListener(null);
                rg1.clearCheck();
                rg1.setOnCheckedChangeListener(listener1);
                if (checkedId == R.id.radioPay) {
                    radioIndex = 2;
                }
                else if (checkedId == R.id.radioAdjust) {
                    radioIndex = 3;
                }
            }
        }
    };

    int lastRunning = 0;
    boolean isLock = false;
    int intTrySavingCount = 0;

    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // The save is retried on a non-positive result. intTrySavingCount is checked before it
            // is incremented, so attempts happen at counts 0 and 1 and are re-posted one second
            // apart. The third failure, at count 2, resets the counter and shows the toast
            // instead. That makes three attempts at most per run.
            if (SaveTransaction() <= 0) {
                // retry the save a few times before asking the user to do it again
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                }
                else {
                    // The retry is posted on the current thread's looper, so it runs on the same
                    // thread as this attempt.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };

    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    String s = "";
    long timereceive = 0;
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Polling stops for good once isRefresh is false, because the runnable is only
            // re-posted inside this branch.
            if (isRefresh) {
                // a scanned barcode is complete once a line break has arrived
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    // Both CR and LF are stripped so that scanners ending with either "\r", "\n"
                    // or "\r\n" give the same code.
                    String s = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(s);
                    // Clear the buffer only after SetNewItem so the next scan starts empty and the
                    // same code is not added twice.
                    _gb.lastBarcode = "";
                }
                // The scanner buffer is re-checked every 300 ms while refreshing is on.
                timerHandler.postDelayed(this, 300);
            }
        }
    };

    ImageView Metro;
    int Image1;
    ImageView image1;
    String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_big_voucher);

        setTitle("ใบสำคัญรับจ่าย");

        ActionBar aBar = getSupportActionBar();
        aBar.setDisplayShowTitleEnabled(true);
        aBar.setHomeButtonEnabled(true);
        aBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;
        thisapp = this;

        checkCompanyProfile();
        setCvTextDefault();
        getTranslateFromDb();
        Metro = (ImageView)this.findViewById(R.id.MetroProduct);
        // dfRunning is created here, before ResetXSactRunning, which comes next.
        dfRunning = new DecimalFormat("*0####0");

        ResetXSactRunning();
        setMoney();

        // In view-only mode the include check box is locked and the VAT rate keeps its field
        // default of 7. Otherwise the rate is forced to 0 and the label reads "VAT 0%".
        if (_Global.boolPageViewOnly) {
            CheckBox chk = (CheckBox)findViewById(R.id.CheckInclude);
            chk.setEnabled(false);
        }
        else {
            dVATRate = 0;
            TextView tvVATRate = (TextView)findViewById(R.id.textVATRate);
            tvVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
        }

        TextView tvXSactDate = (TextView)findViewById(R.id.textXSactDate);
        // Every change to the date text, including one made by code, is validated against the
        // company start date.
        tvXSactDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                CheckChangeDate();
            }
        });

        setRadioCheck();
    }

    private void setRadioCheck() {
        rg1 = (RadioGroup) findViewById(R.id.radiogroup1);
        rg2 = (RadioGroup) findViewById(R.id.radiogroup2);
        rg1.setOnCheckedChangeListener(listener1);
        rg2.setOnCheckedChangeListener(listener2);
    }

    private void setCvTextDefault() {

        cvText = new ContentValues();

        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
        cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");

        cvText.put("textDocLabel", "เลขที่");
        cvText.put("textTotalQty", "ชิ้น");

        cvTextItem = new ContentValues();

        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");
    }

    /**
     * The text is expected as day-month-year separated by "-". It is reversed into year-month-day
     * so it can be parsed with the same pattern as the stored company date, for example
     * "dd-MM-yyyy" becomes "yyyy-MM-dd".
     */
    private void CheckChangeDate() {
        TextView tvXSactDate = (TextView)findViewById(R.id.textXSactDate);

        String strBD = tvXSactDate.getText().toString();
        String str01 = "";
        String str02 = "";
        String[] arr1 =strBD.split("-");

        // With fewer than three parts str01 stays empty, the parse below throws ParseException,
        // and the date is left unchanged.
        if (arr1.length >= 3) {
            str01 = arr1[2] + "-" + arr1[1] + "-" + arr1[0];
        }

        dbCompany dpc = new dbCompany(this);
        Cursor cursor = dpc.getCompany();
        str02 = cursor.getString(cursor.getColumnIndex("s_company_cal_date"));

        // Only a full "yyyy-MM-dd" value, which is 10 characters, is compared. Any other stored
        // value skips the check.
        if (str02.length() == 10) {
            SimpleDateFormat ft01;
            ft01 = new SimpleDateFormat("yyyy-MM-dd");
            Date date01 = null;
            Date date02 = null;
            try{
                date01 = ft01.parse(str02);
                date02 = ft01.parse(str01);

                // A date earlier than the company start date is replaced by the start date.
                // Setting the text re-enters this method through the watcher; on that pass the
                // dates are equal, so it does not loop.
                if (date01.getTime() > date02.getTime()) {
                    tvXSactDate.setText(_Global.toInputDateFormat(date01, 1, null));
                    Toast toast = Toast.makeText(BigVoucherActivity.this, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG);
                    toast.show();
                }
            }catch (ParseException e){
            }
        }
    }

    private void checkCompanyProfile() {
        int int_no_company = 0;

        dbCompany dc = new dbCompany(this);
        Cursor cursor = dc.getCompany();
        // A null cursor counts as zero companies, which shows the prompt.
        int_no_company = cursor != null ? cursor.getCount() : 0;
        if ( int_no_company <= 0) {
            final String ALERT_HAS_COMPANY = "ALERT_HAS_COMPANY";
            AlertWarningDialog alertNew;

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        // Yes opens the company profile screen. No closes this screen, because
                        // vouchers need a company record.
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent01 = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intent01);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };

            LayoutInflater inflater = getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
            alertNew = new AlertWarningDialog(this, ALERT_HAS_COMPANY, alertLayout);
            alertNew.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            alertNew.setShowImage(false);
            alertNew.setTextFromDb();
            alertNew.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }
    }

    public void OnclickSell(View view){
        if (!_Global.boolPageViewOnly) {
            Intent intent_sell = new Intent(this, ProductMetro.class);
            intent_sell.putExtra("SelectProduct", "ProductMetro");
            intent_sell.putExtra("FTRProduct", "Product");
            // METROSTYLE is the request code the product screen's result comes back with.
            // intPageProduct 12 and boolPageProduct are set for that screen to read.
            startActivityForResult(intent_sell, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 12;
        }
        else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // The handler is replaced on every call. It always deletes the row at iMemRowCount - 1,
        // not a row chosen from the message.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int IMemRowCount = iMemRowCount - 1;

                LayoutInflater inflater = getLayoutInflater();
                TableRow trRow;
                TableLayout tlBoard = (TableLayout) findViewById(R.id.tlInvItems);
                dbBigVoucher dpc = new dbBigVoucher(ctx);
                double dItemQty = 0;
                double dItemPrice = 0;
                View v;
                v = tlBoard.getChildAt(IMemRowCount);
                if (v instanceof TableRow) {
                    trRow = (TableRow) v;
                    TextView tvItemQtyAndUnit = (TextView) trRow.findViewById(R.id.textItemQtyAndPrice);
                    String sItemQtyAndPrice = String.valueOf(tvItemQtyAndUnit.getText());
                    // The row text has the form "qty @ price". For example "2 @ 1,250.00" gives
                    // qty 2 and price 1250 when the default locale uses "," for grouping.
                    String sItemPrice = sItemQtyAndPrice.substring((sItemQtyAndPrice.indexOf("@")+1)).trim();

                    String sItemQtyAndUnit = sItemQtyAndPrice.substring(0, sItemQtyAndPrice.indexOf("@")).trim();
                    // The quantity is parsed with Double.parseDouble, so it must have no grouping
                    // separators, unlike the price.
                    dItemQty = Double.parseDouble(sItemQtyAndUnit);

                    try {
                        // The price is parsed through the default-locale NumberFormat so that
                        // grouping separators are accepted. If parsing fails the price stays 0 and
                        // only the quantity is taken off.
                        dItemPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sItemPrice).toString());
                    }
                    catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tlBoard.removeView(trRow);
                    // After removal the remaining rows are renumbered, and the detail and delete
                    // icons get 1-based tags matching their new positions.
                    for (int i = 0; i < tlBoard.getChildCount(); i++) {
                        trRow = (TableRow) tlBoard.getChildAt(i);
                        ImageView imgDetails = (ImageView) trRow.findViewById(R.id.imageItemsDetails);
                        imgDetails.setTag(Integer.toString(i + 1));
                        ImageView imgDelete = (ImageView) trRow.findViewById(R.id.imageDeleteItem);
                        imgDelete.setTag(Integer.toString(i + 1));
                    }
                }

                // The totals are reduced by qty × price. With the example above, dSumQty drops by
                // 2 and dTotalPaidAmt by 2500. If no TableRow was found, both drop by 0.
                dSumQty = dSumQty - dItemQty;
                dTotalPaidAmt = dTotalPaidAmt - (dItemQty * dItemPrice);
                RefreshAllItems();
            }
        };

    }

    public void OnclickSellList(View view){
        if (!_Global.boolPageViewOnly) {
            Intent intent_sell = new Intent(this, ProductMetro.class);
            intent_sell.putExtra("SelectProduct", "ProductMetro");
            intent_sell.putExtra("FTRProduct", "Product");
            intent_sell.putExtra("ListProduct", "ProductList");
            startActivityForResult(intent_sell, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 12;
        }
        else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // This is the same delete handler as in OnclickSell. It is installed again here so that
        // deletes work after opening the product list view as well.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int IMemRowCount = iMemRowCount - 1;

                LayoutInflater inflater1 = getLayoutInflater();
                TableRow trRow;
                TableLayout tlBoard = (TableLayout) findViewById(R.id.tlInvItems);
                dbBigVoucher dpc = new dbBigVoucher(ctx);
                double dItemQty = 0;
                double dItemPrice = 0;
                View v;
                v = tlBoard.getChildAt(IMemRowCount);
                if (v instanceof TableRow) {
                    trRow = (TableRow) v;
                    TextView tvItemQtyAndUnit = (TextView) trRow.findViewById(R.id.textItemQtyAndPrice);
                    String sItemQtyAndPrice = String.valueOf(tvItemQtyAndUnit.getText());
                    String sItemPrice = sItemQtyAndPrice.substring((sItemQtyAndPrice.indexOf("@")+1)).trim();

                    String sItemQtyAndUnit = sItemQtyAndPrice.substring(0, sItemQtyAndPrice.indexOf("@")).trim();
                    dItemQty = Double.parseDouble(sItemQtyAndUnit);

                    try {
                        dItemPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sItemPrice).toString());
                    }
                    catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tlBoard.removeView(trRow);
                    for (int i = 0; i < tlBoard.getChildCount(); i++) {
                        trRow = (TableRow) tlBoard.getChildAt(i);
                        ImageView imgDetails = (ImageView) trRow.findViewById(R.id.imageItemsDetails);
                        imgDetails.setTag(Integer.toString(i + 1));
                        ImageView imgDelete = (ImageView) trRow.findViewById(R.id.imageDeleteItem);
                        imgDelete.setTag(Integer.toString(i + 1));
                    }
                }

                dSumQty = dSumQty - dItemQty;
                dTotalPaidAmt = dTotalPaidAmt - (dItemQty * dItemPrice);

                RefreshAllItems();
            }
        };

    }



    public void OnclickCusMetro(View view){

        if (!_Global.boolPageViewOnly) {
            // This opens in the same way on both product paths except that the customer picker is
            // started without a result code. It reports back through mHandlerCustomerMetro
            // instead.
            Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
            intent.putExtra("SelectCustomer", "SelectMetroBigVoucher");
            intent.putExtra("SecondSupplier", "Second");

            startActivity(intent);

            // The handler is static so the customer screen can post to it. Any message refreshes
            // the header, whatever its content.
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        }
        else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

    }

    public void onClickDate(View view) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate;

            txtdate = (TextView) view;

            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            // The picker always opens on today's date, not on the date already shown in the field.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            final Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // The chosen date is formatted with _Global.toInputDateFormat. Setting
                            // the text triggers CheckChangeDate, which may replace it with the
                            // company start date.
                            String strIDate = _Global.toInputDateFormat(c.getTime(), null, null);

                            txtdate.setText(strIDate);

                            // The picked values are kept only in these fields. The next
                            // onClickDate overwrites them with today's date before the picker is
                            // shown.
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }
                    }, mYear, mMonth, mDay);
            dpd.show();
        }
        else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

}
