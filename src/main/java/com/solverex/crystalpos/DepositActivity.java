/*
 * Runs the deposit screen of the point-of-sale app. On creation it loads translated labels for its
 * views from the local translation tables and clears the temporary deposit table unless the page
 * is view-only. It also reads the company VAT rate, hides the VAT rows for one VAT type, and wires
 * up barcode and receiver input. Scanned codes reach SetNewItem by two paths: the product search
 * field when its text gains a newline, and a 300 ms poll of _gb.lastBarcode while isRefresh
 * is set. Item rows live in the tlInvItems table, and their totals in dSumQty and dTotalPaidAmt,
 * which the handler that OnclickSell installs in mHandlerDel lowers when it removes the newest
 * row. Saving goes through SaveLoopRunnable, which retries a failed save before asking the user to
 * try again.
 */
package com.solverex.crystalpos;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import java.util.List;
import java.util.Locale;

/**
 * The static fields ctx, thisapp, cvTextItem, dfRunning and the handlers are shared across
 * instances and are overwritten each time onCreate or OnclickSell runs, so they always point at
 * the most recent activity.
 */
public class DepositActivity extends AppCompatActivity {
    /**
     * Starts as a plain Handler whose handleMessage does nothing, so messages sent before
     * OnclickSell has installed the row-deleting handler have no effect.
     */
    public static Handler mHandlerDel = new Handler();
    static final int SCAN_BARCODE = 2;
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int METROSTYLE = 4;
    static final String BD_QTY = "qty";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CODE = "code";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_NUM_ID = "id_card";
    static final String BD_OTP = "otp";
    static final String BD_BARCODE = "barcode";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_UNIT = "unit";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    private static Uri fileUri = null;
    final int SELECT_ACCOUNT = 51;
    int QR_PAYMENT = 16;
    boolean boolChangeImg[];
    ProgressBar gProdProgressBar;
    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;
    private TextView txtCusName, txtCusBarcode;
    EditText edtCUACC1;

    ImageView Metro;
    ImageView image1;

    /**
     * Set in onCreate and used later by the delete handler and onClickQtyStatus, which both run
     * after creation.
     */
    static Context ctx;
    ContentValues cvText;
    static ContentValues cvTextItem;
    /**
     * Assigned in onCreate with the pattern "*0####0"; it is static, so other users see the format
     * set by the latest instance.
     */
    static DecimalFormat dfRunning;
    static String sCode;
    String strMobilePosRefType;
    int mYear, mMonth, mDay;
    String strToday;
    String strXSactBook, strXSactSuffix;
    public static Handler mHandlerCustomerMetro;
    public static Handler mHandlerScanMore;

    static final int SCAN_WALLET = 20;
    /**
     * Running quantity and amount of the listed items; the delete handler subtracts the removed
     * row's quantity and quantity times price from these.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * Holds 7 until onCreate runs; in edit mode onCreate replaces it with the company rate and
     * copies it into dDepVatRate, while in view-only mode it keeps this value.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDepVatAmt = 0;
    double dDepVatRate = 0;
    double dDepNet = 0;
    double dDepEarnedAmt = 0;
    double dDepTempAmt = 0;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerUnit;
    static Handler mHandlerItemDetails;
    static Handler mHandlerHelpTip;
    static Handler mHandlerCustomer;
    /**
     * The delete handler takes iMemRowCount - 1 as the index of the newest row in tlInvItems, so
     * this must track the number of rows added.
     */
    int iMemRowCount = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    int intSelectedItem = 0;
    Bundle bundleHelpTipSet = new Bundle();
    TextView txtCountDown;
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int Image1;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    TextView txtErrorMsg;
    boolean boolInclude = true;
    Handler handlerReport = new Handler();
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which action was pending when storage permission was requested: false for camera,
     * true for gallery.
     */
    boolean boolCemareOrGallery = false;
    /**
     * JPEG bytes of the attachment; the clear button sets it to the encoded default picture rather
     * than null.
     */
    byte[] img1 = null;

    boolean boolChangeImg1 = false;
    private Menu menu0;
    static AppCompatActivity thisapp;
    boolean isLock = false;

    int lastRunning = 0;

    /**
     * Failure counter for SaveLoopRunnable; it is reset to zero once the retry limit is reached.
     */
    int intTrySavingCount = 0;
    /**
     * Calls SaveTransaction and treats a result of zero or less as a failure; a positive result
     * ends the loop without touching intTrySavingCount.
     */
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            int iResult = 0;
            iResult = SaveTransaction();
            if (iResult <= 0) {
                // Post-increment compares the old value: the first failure sees 0 and the second
                // sees 1, so both retry; the third sees 2, resets the counter and shows the retry
                // toast, giving three attempts in all.
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Retry saving after one second
                    Handler hnd = new Handler(Looper.myLooper());
                    // The runnable reposts itself on the looper of the calling thread, so the
                    // retry runs on that same thread.
                    hnd.postDelayed(this, 1000);
                }
            }
        }
    };


    ArrayList<byte[]> img = new ArrayList<byte[]>();
    int maxImage = 3;
    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();
    /**
     * Poll loop for barcode input from outside the search field; it acts only once
     * _gb.lastBarcode holds a CR or LF terminator, so a partly received code is left for
     * the next tick.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                if (!_gb.lastBarcode.isEmpty()) {
                    if (_gb.lastBarcode.indexOf(13) != -1 || _gb.lastBarcode.indexOf(10) != -1) {
                        // CR and LF are stripped before the code is passed on, and lastBarcode is
                        // then emptied so the same scan is not added twice.
                        String sCode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                        SetNewItem(sCode);
                        _gb.lastBarcode = "";
                    }
                }
                // Reposting only inside the isRefresh check means that clearing isRefresh ends the
                // loop after the current tick.
                timerHandler.postDelayed(this, 300);
            }
        }
    };

    boolean isSave = false;
    static boolean isDownload = false;
    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;
    String sq = "";
    boolean reqLitecall = false;

    /**
     * Shared click handler for the photo buttons, dispatching on the clicked view's id.
     */
    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int id = v.getId();
            Integer requestCode = 1;
            if (id == R.id.imgTakePhoto) {
                // From API 23 on, storage permission is checked at run time; before that, it is
                // granted at install and the intent starts at once.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                    } else {
                        // The flag is set before the request so the choice is still known when the
                        // permission answer arrives.
                        boolCemareOrGallery = false;
                        askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
                    }
                } else {
                    cameraIntent();
                }
            } else if (id == R.id.imgSelectPhoto) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        galleryIntent();
                    } else {
                        boolCemareOrGallery = true;
                        askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
                    }
                } else {
                    galleryIntent();
                }
            } else if (id == R.id.imgRotate) {
                onClickRotate();
            } else if (id == R.id.imgClear) {
                // Reset the attachment to the default picture
                image1.setImageResource(R.drawable.change_attach);
                // The default drawable is re-encoded as JPEG at quality 100, so img1 always holds
                // valid image bytes after a clear.
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                // Dropping tmpBill means no earlier bitmap outlives the cleared attachment.
                tmpBill = null;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the default user before the layout and any database-backed setup.
        CsgProviderHelper.getDefaultUser(DepositActivity.this);
        /* Set the application layout */
        setContentView(R.layout.activity_deposit);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Setting the static references here makes them point to this instance for the handlers
        // and callbacks used later.
        ctx = this;
        thisapp = this;

        // The company warning dialog is asynchronous, so onCreate keeps running even when no
        // company profile exists.
        checkCompanyProfile();

        // cvText must be filled before getTranslateFromDb, which passes cvText values to genView
        // as fallback text.
        setCvTextDefault();
        /* Get Translate for all Items in View */
        getTranslateFromDb();

        setImageDefault();

        if (!_Global.boolPageViewOnly)// If it is view only, don't reset View from temp
        {
            dbDepositTemp dbDT = new dbDepositTemp(this);
            dbDT.resetView();
        }

        Metro = (ImageView) findViewById(R.id.MetroProduct);
        // Assigned here on every creation; the field is static, so every instance shares the last
        // format set.
        dfRunning = new DecimalFormat("*0####0");

        setUpRadioType();
        setMoney();

        //Call xActBook no.
        ResetXSactRunning();

        // In view-only mode the include checkbox is disabled and only the first pair of VAT rows
        // is hidden; the rate and search listener are not set up.
        if (_Global.boolPageViewOnly) {
            CheckBox chkInclude = findViewById(R.id.CheckInclude);
            chkInclude.setEnabled(false);
            dbCompany datasourcecompany = new dbCompany(this);
            boolean boolVatType = datasourcecompany.getVatTypeByCompany();
            if (boolVatType) {
                TableRow rwVatTable = findViewById(R.id.rwVatTable);
                TableRow rwVatRate = findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
        } else {
            dbCompany datasourcecompany = new dbCompany(this);
            // The company rate replaces the default of 7 and is copied into dDepVatRate so deposit
            // VAT uses the same rate.
            dVATRate = datasourcecompany.getVatByCompany();
            dDepVatRate = dVATRate;


            TextView textVATRate = findViewById(R.id.textVATRate);
            TextView textVATRate1 = findViewById(R.id.textVATRate1);

            // %.0f rounds to a whole number, so a rate of 7.0 shows as "VAT 7%" on both labels.
            textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
            textVATRate1.setText(String.format("VAT %.0f", dVATRate) + "%");

            boolean boolVatType = datasourcecompany.getVatTypeByCompany();
            // When the company VAT type is true, both pairs of VAT table and rate rows are hidden.
            if (boolVatType) {
                TableRow rwVatTable = findViewById(R.id.rwVatTable);
                TableRow rwVatRate = findViewById(R.id.rwVatRate);

                TableRow rwVatTable1 = findViewById(R.id.rwVatTable1);
                TableRow rwVatRate1 = findViewById(R.id.rwVatRate1);

                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);

                rwVatTable1.setVisibility(View.GONE);
                rwVatRate1.setVisibility(View.GONE);
            }


            final EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
            edtProdSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                    // A scanner typing into this field ends its code with Enter; the item is added
                    // only once a newline arrives, then CR and LF are removed.
                    if (s.toString().indexOf("\n") != -1) {
                        String sCode = edtProdSearch.getText().toString().replace("\r", "").replace("\n", "");
                        if (!sCode.isEmpty()) {
                            SetNewItem(sCode);
                            // Clearing the field fires onTextChanged again with empty text, which
                            // has no newline, so the watcher does not loop.
                            edtProdSearch.setText("");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                }


                @Override
                public void afterTextChanged(final Editable s) {


                }
            });
        }

        edtCUACC1 = (EditText) findViewById(R.id.editCUACC1);
        // Adds the typed receiver entry when the keyboard sends Next or Done, or when a hardware
        // Enter key arrives.
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if ((actionId == EditorInfo.IME_ACTION_NEXT) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {
                    handled = true;
                    add1RecAddress(edtCUACC1.getText().toString());
                }
                // IME actions can come with a null event, so the event is checked before reading
                // its key code, and a second add is avoided once handled.
                if (!handled && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    handled = true;
                    add1RecAddress(edtCUACC1.getText().toString());
                }

                return handled;
            }
        });
        edtCUACC1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Runs on every change to the receiver field so its position stays in step with
                // the typed text.
                setEditTextPosition();
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }


            @Override
            public void afterTextChanged(final Editable s) {


            }
        });

        final Uri data = getIntent().getData();
        if (data != null) {
            final String scheme = data.getScheme();
            final String host = data.getHost();
            final List<String> params = data.getPathSegments();
            final String first = params.get(0);
        }
        getProdSearch();
    }

    /**
     * Fallback labels keyed by view id name; genView gets cvText.getAsString(r_id), which is null
     * for names missing here.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("txtHeader1", "แนบรูปเอกสารซื้อ");
        cvText.put("txtDeposit", "มัดจำ");
        cvText.put("txtMoneyDeposit", "เงินมัดจำ :");
        cvText.put("Payment", "คลิกเลือก ชำระเงินสด / โอนเงิน");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("textTotalQty", "ชิ้น");

        // Static labels for the item fields, shared by every instance.
        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");

    }

    /**
     * Reads the user's language, fetches the translation rows for DEPOSIT_ACTIVITY, and applies
     * each row to the view whose id name matches its r_id. If the cursor is null, nothing is
     * applied and nothing is closed.
     */
    private void getTranslateFromDb() {
        String sLang = "";
        int iLangCount = 0;
        dbUserProfile dbUser = new dbUserProfile(this);
        sLang = dbUser.getMyLanguage();

        dbTranslate dbtrans = new dbTranslate(this);
        Cursor curTrans = dbtrans.getAllItemFromActivity("DEPOSIT_ACTIVITY", sLang);
        if (curTrans != null) {
            curTrans.moveToFirst();
            iLangCount = curTrans.getCount();
            if (iLangCount > 0) {
                // Fewer than 29 rows is treated as an incomplete set: the rows are generated again
                // and the cursor re-queried before the labels are applied.
                if (iLangCount < 29) {
                    dbtrans.genTextFromActivityDeposit(null);
                    dbtrans.genEmptyTextActivityDeposit(sLang);
                    curTrans = dbtrans.getAllItemFromActivity("DEPOSIT_ACTIVITY", sLang);
                    curTrans.moveToFirst();
                    iLangCount = curTrans.getCount();
                }

                String r_id;
                String s_trans;
                String s_type;
                for (int i = 0; i < iLangCount; i++) {
                    r_id = curTrans.getString(curTrans.getColumnIndex("s_translate_item_r_id"));
                    s_trans = curTrans.getString(curTrans.getColumnIndex("s_translate_item_text"));
                    s_type = curTrans.getString(curTrans.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id of that name exists, so rows naming views
                    // that are not in this layout are skipped.
                    int resourceId = getResources().getIdentifier(r_id, "id", getPackageName());
                    if (resourceId > 0) {
                        dbtrans.genView(this, getWindow().getDecorView(), resourceId, s_trans, s_type, r_id, sLang, "DEPOSIT_ACTIVITY", cvText.getAsString(r_id));
                    }
                    curTrans.moveToNext();
                }
            } else//ไม่มีดาต้าสักที ให้ไปRead มาใส่ก่อน
            {
                // With no rows at all, the text is generated first and then read back; the second
                // query is checked for null because it is a new cursor.
                dbtrans.genTextFromActivityDeposit(null);
                dbtrans.genEmptyTextActivityDeposit(sLang);
                curTrans = dbtrans.getAllItemFromActivity("DEPOSIT_ACTIVITY", sLang);
                if (curTrans != null) {
                    curTrans.moveToFirst();
                    iLangCount = curTrans.getCount();
                    String r_id;
                    String s_trans;
                    String s_type;
                    for (int i = 0; i < iLangCount; i++) {
                        r_id = curTrans.getString(curTrans.getColumnIndex("s_translate_item_r_id"));
                        s_trans = curTrans.getString(curTrans.getColumnIndex("s_translate_item_text"));
                        s_type = curTrans.getString(curTrans.getColumnIndex("s_translate_item_type"));
                        int resourceId = getResources().getIdentifier(r_id, "id", getPackageName());
                        if (resourceId > 0) {
                            dbtrans.genView(this, getWindow().getDecorView(), resourceId, s_trans, s_type, r_id, sLang, "DEPOSIT_ACTIVITY", cvText.getAsString(r_id));
                        }
                        curTrans.moveToNext();
                    }
                }
            }
            // Closes the cursor last assigned to curTrans, which may be a re-queried one, and then
            // the translation database helper.
            curTrans.close();
            dbtrans.close();
        }
    }


    /**
     * Shows a Yes/No warning when no company row exists: Yes opens Company2Activity, and No
     * finishes this activity.
     */
    private void checkCompanyProfile() {
        dbCompany dbcom = new dbCompany(this);
        Cursor curCompany = dbcom.getCompany();
        // A null cursor counts as zero rows, so it also shows the warning.
        int cnt = curCompany != null ? curCompany.getCount() : 0;
        if (cnt <= 0) {
            DialogInterface.OnClickListener ll = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intent);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            };

            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.alert_dialog_warning, null);

            AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", view);
            String sDesc = "กรุณา Download หรือ กรอกข้อมูล Company profile";
            alert.setsDetail1(sDesc);
            alert.setShowImage(false);
            alert.setTextFromDb();

            alert.setPositiveButton("Yes", ll).setNegativeButton("No", ll).show();
        }
    }


    /**
     * Outside view-only mode this opens the product picker for a METROSTYLE result and updates the
     * product page globals.
     */
    public void OnclickSell(final View view) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("FourthProduct", "Product");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 3;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // The handler is replaced on every call, in both modes, and it is bound to the looper of
        // the UI thread that runs the click.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                //delete latest scanned
                int iLastRecAdded = iMemRowCount - 1;

                final LayoutInflater inflater = getLayoutInflater();
                final TableLayout tlInvoice = (TableLayout) findViewById(R.id.tlInvItems);
                final dbDepositTemp dbDT = new dbDepositTemp(ctx);
                // getChildAt returns null for an index that is out of range, so the instanceof
                // check below also covers the case of no rows.
                final View mRowView = tlInvoice.getChildAt(iLastRecAdded);
                String sCurQty = "", sCurPrice = "";
                double dDeleteQty = 0.00D, dDeletePrice = 0.00D;

                if (mRowView instanceof TableRow) {
                    final TableRow rSelect = (TableRow) mRowView;
                    // Row text is "qty @ price"
                    String sCurQtyNPrice = String.valueOf(((TextView) rSelect.findViewById(R.id.textItemQtyAndPrice)).getText());
                    // For the text "2 @ 1,250.00", the price is the text after "@", "1,250.00";
                    // the quantity has commas removed and is cut before "@", giving "2".
                    sCurPrice = sCurQtyNPrice.substring(sCurQtyNPrice.indexOf("@") + 1).trim();
                    sCurQty = sCurQtyNPrice.replace(",", "");
                    sCurQty = sCurQty.substring(0, sCurQty.indexOf("@")).trim();

                    dDeleteQty = Double.parseDouble(sCurQty);

                    try {
                        // The price is parsed with the default locale's number format so grouping
                        // separators are accepted; "1,250.00" gives 1250.0, and a ParseException
                        // leaves the price at 0.
                        NumberFormat f = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number num = f.parse(sCurPrice);
                        dDeletePrice = Double.parseDouble(num.toString());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tlInvoice.removeView(rSelect);

                    // After the removal, the remaining rows get their detail and delete icon tags
                    // renumbered from 1 so the tags match the new row positions.
                    for (int i = 0; i < tlInvoice.getChildCount(); i++) {
                        TableRow tableRow = (TableRow) tlInvoice.getChildAt(i);
                        ((ImageView) tableRow.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(i + 1));
                        ((ImageView) tableRow.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(i + 1));
                    }
                }

                // For the example row the quantity total drops by 2 and the paid total by 2 × 1250
                // = 2500; when no row was found, both amounts are 0 and the totals are unchanged.
                dSumQty -= dDeleteQty;
                dTotalPaidAmt -= (dDeleteQty * dDeletePrice);

                // The screen is redrawn even when nothing was removed.
                RefreshAllItems();
            }
        };


    }

    /**
     * Shows a short toast using the static ctx, so it relies on onCreate having run.
     */
    public void onClickQtyStatus(final View view) {
        Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
    }


    static int iSCAN = 2;
}
