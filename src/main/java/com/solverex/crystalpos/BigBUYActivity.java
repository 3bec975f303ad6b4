package com.solverex.crystalpos;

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
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Date;
import java.util.Locale;

public class BigBUYActivity extends AppCompatActivity {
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
    static final int METROSTYLE = 4;
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    static Context ctx;
    static ContentValues cvTextItem;
    static DecimalFormat dfRunning;
    static Handler mHandlerCustomer;
    public static Handler mHandlerCustomerMetro;
    static Handler mHandlerHelpTip;
    static Handler mHandlerItemDetails;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;
    public static Handler mHandlerScanMore;
    static String sCode;
    static String sCredit;
    static AppCompatActivity thisapp;
    public static Handler mHandlerDel = new Handler();
    static int iSCAN = 2;
    private static Uri fileUri = null;
    int Image1;
    ImageView Metro;
    ContentValues cvText;
    EditText edtCUACC1;
    ImageView image1;
    String mCurrentPhotoPath;
    int mDay;
    int mMonth;
    int mYear;
    private Menu menu0;
    String strMobilePosRefType;
    String strToday;
    String strXSactBook;
    String strXSactSuffix;
    private TextView txtCusBarcode;
    private TextView txtCusName;
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;
    int iMemRowCount = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    int intSelectedItem = 0;
    Bundle bundleHelpTipSet = new Bundle();
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    boolean boolInclude = true;
    Handler handlerReport = new Handler();
    int lastRunning = 0;
    boolean isLock = false;
    int intTrySavingCount = 0;
    // Retries saving the transaction once a second, giving up after a few failed attempts
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // A result of zero or less counts as a failed save. Only failures reschedule, so a
            // success ends the loop.
            if (SaveTransaction() <= 0) {
                // The post-increment lets a failed save be retried twice more, a second apart. On
                // the first failure the count goes 0 to 1 and the save is rescheduled, and on the
                // second it goes 1 to 2 and is rescheduled again. On the third failure 2 > 1, so
                // the count resets and the user is asked to save again. A successful save does not
                // reset the count.
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG)
                            .show();
                } else {
                    new Handler(Looper.myLooper()).postDelayed(this, 1000L);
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
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();
    // Polls the last scanned barcode and adds the item once a line break has been received
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                // A barcode is taken only once a carriage return or line feed has arrived, so
                // partly received scanner input stays in lastBarcode until the terminator comes.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    // Both line-break characters are stripped before lookup, so "ABC\r\n" is
                    // looked up as "ABC".
                    String sBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(sBarcode);
                    // The shared buffer is cleared only after the item has been added, so the same
                    // scan is not added twice on the next poll.
                    _gb.lastBarcode = "";
                }
                // The poll repeats every 300 ms only while isRefresh is true. Setting it to false
                // stops the loop at the next tick.
                timerHandler.postDelayed(this, 300L);
            }
        }
    };
    String s = "";
    long timereceive = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_big_buy);
        setTitle("\u0e04\u0e25\u0e31\u0e07\u0e43\u0e2b\u0e0d\u0e48\u0e0b\u0e37\u0e49\u0e2d");
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        ctx = this;
        thisapp = this;
        checkCompanyProfile();
        setCvTextDefault();
        getTranslateFromDb();
        Metro = (ImageView) findViewById(R.id.MetroProduct);
        // This format is used for running document numbers.
        dfRunning = new DecimalFormat("*0####0");
        ResetXSactRunning();
        setMoney();
        if (_Global.boolPageViewOnly) {
            ((CheckBox) findViewById(R.id.CheckInclude)).setEnabled(false);
        } else {
            // The VAT rate is loaded from the company only when editing is allowed. In view-only
            // mode, the default of 7.0 stays.
            dVATRate = new dbCompany(this).getVatByCompany();
            ((TextView) findViewById(R.id.textVATRate))
                    .setText(String.format("VAT %.0f", Double.valueOf(dVATRate)) + "%");
        }
        final TextView txtChatText = (TextView) findViewById(R.id.textChatText);
        txtChatText.setLinksClickable(true);
        txtChatText.setAutoLinkMask(Linkify.ALL);
        final EditText edtChatText1 = (EditText) findViewById(R.id.editChatText);
        edtChatText1.setLinksClickable(true);
        edtChatText1.setAutoLinkMask(Linkify.ALL);
        edtChatText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Links are detected on every edit, and the text is mirrored into the read-only
                // chat view.
                Linkify.addLinks(editable, Linkify.ALL);
                txtChatText.setText(edtChatText1.getText());
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        edtCUACC1 = (EditText) findViewById(R.id.editCUACC1);
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both IME next or done and a hardware Enter key add the typed address. The
                // handled flag makes sure one event adds it only once.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    add1RecAddress(edtCUACC1.getText().toString());
                    handled = true;
                }
                if (!handled && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    add1RecAddress(edtCUACC1.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        edtCUACC1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                setEditTextPosition();
            }

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
        });
        Uri data = getIntent().getData();
        if (data != null) {
            // The scheme, host and first path segment of a launching URI are read but not used. A
            // URI with no path segments would fail on get(0).
            data.getScheme();
            data.getHost();
            String pathSegment = data.getPathSegments().get(0);
        }
        ((TextView) findViewById(R.id.textXSactDate)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                CheckChangeDate();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
    }

    /**
     * These are the default texts keyed by view id name. They are used when the translation rows
     * give no text.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("editMoney", "\u0e43\u0e2a\u0e48\u0e08\u0e33\u0e19\u0e27\u0e19\u0e40\u0e07\u0e34\u0e19\u0e17\u0e35\u0e48\u0e25\u0e39\u0e01\u0e04\u0e49\u0e32\u0e0a\u0e33\u0e23\u0e30");
        cvText.put("txtChangeAmt", "\u0e17\u0e2d\u0e19 :");
        cvText.put("txtHeader1", "\u0e41\u0e19\u0e1a\u0e23\u0e39\u0e1b\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e02\u0e32\u0e22\u0e2a\u0e14");
        cvText.put("Payment", "\u0e04\u0e25\u0e34\u0e01\u0e40\u0e25\u0e37\u0e2d\u0e01 \u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19 / Payment");
        cvText.put("textDocLabel", "\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48");
        cvText.put("textTotalQty", "\u0e0a\u0e34\u0e49\u0e19");

        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "\u0e0a\u0e37\u0e48\u0e2d\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32");
        cvTextItem.put("editInPrice", "\u0e23\u0e32\u0e04\u0e32\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32");
        cvTextItem.put("editInQty", "\u0e08\u0e33\u0e19\u0e27\u0e19\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32");
        cvTextItem.put("editInUnitM", "\u0e2b\u0e19\u0e48\u0e27\u0e22\u0e19\u0e31\u0e1a");
    }

    private void getTranslateFromDb() {
        dbUserProfile dbu = new dbUserProfile(this);
        String strLanguage = dbu.getMyLanguage();

        dbTranslate dbt = new dbTranslate(this);
        Cursor cTranslate = dbt.getAllItemFromActivity("BUY_ACTIVITY", strLanguage);
        if (cTranslate != null) {
            cTranslate.moveToFirst();
            int iCnt = cTranslate.getCount();
            if (iCnt > 0) {
                // A language with fewer than 26 translation rows for this screen is treated as
                // incomplete, so the default and empty texts are generated and the rows are read
                // again.
                if (iCnt < 26) {
                    dbt.genTextFromActivityBuy(null);
                    dbt.genEmptyTextActivityBuy(strLanguage);
                    cTranslate = dbt.getAllItemFromActivity("BUY_ACTIVITY", strLanguage);
                    cTranslate.moveToFirst();
                    iCnt = cTranslate.getCount();
                }

                for (int i = 0; i < iCnt; i++) {
                    String sItemCode = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                    String sItemText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                    String sTextType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));
                    // Each row names a view by its resource id name. Rows whose name matches no
                    // view in this layout are skipped.
                    int viewID = getResources().getIdentifier(sItemCode, "id", getPackageName());

                    if (viewID > 0) {
                        // The entry in cvText with the same key is passed along as the fallback
                        // text for that view.
                        dbt.genView(this, getWindow().getDecorView(), viewID, sItemText, sTextType, sItemCode, strLanguage, "BUY_ACTIVITY", cvText.getAsString(sItemCode));
                    }
                    cTranslate.moveToNext();
                }
            } else {
                dbt.genTextFromActivityBuy(null);
                dbt.genEmptyTextActivityBuy(strLanguage);
                cTranslate = dbt.getAllItemFromActivity("BUY_ACTIVITY", strLanguage);
                if (cTranslate != null) {
                    cTranslate.moveToFirst();
                    iCnt = cTranslate.getCount();

                    for (int i = 0; i < iCnt; i++) {
                        String sItemCode = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                        String sItemText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                        String sTextType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));
                        int viewID = getResources().getIdentifier(sItemCode, "id", getPackageName());

                        if (viewID > 0) {
                            dbt.genView(this, getWindow().getDecorView(), viewID, sItemText, sTextType, sItemCode, strLanguage, "BUY_ACTIVITY", cvText.getAsString(sItemCode));
                        }
                        cTranslate.moveToNext();
                    }
                }
            }
            // The cursor and helper are closed only on this path. When the first query returns
            // null, nothing is opened here.
            cTranslate.close();
            dbt.close();
        }
    }

    private void CheckChangeDate() {
        TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);
        String strDelimitedChar = "-";
        String txtDate = txtXSactDate.getText().toString();
        String[] token = txtDate.split(strDelimitedChar);

        String sDate = "";
        if (token.length >= 3) {
            // The displayed date is expected as day-month-year and is reversed into yyyy-MM-dd, so
            // "05-03-2024" becomes "2024-03-05". With fewer than three parts, sDate stays empty
            // and parsing it throws a ParseException, which leaves the date unchanged.
            sDate = token[2] + "-" + token[1] + "-" + token[0];
        }

        dbCompany db = new dbCompany(this);
        Cursor cComapny = db.getCompany();
        String sDateEnd = cComapny.getString(cComapny.getColumnIndex("s_company_cal_date"));

        // The company start date is compared only when it has the full ten-character yyyy-MM-dd
        // form. Otherwise any chosen date is accepted.
        if (sDateEnd.length() == 10) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date1 = sdf.parse(sDateEnd);
                Date date2 = sdf.parse(sDate);
                // A chosen date earlier than the company start date is replaced by the start date,
                // and a warning is shown. Setting the text fires this watcher again, but the new
                // date is no longer earlier, so it does not loop.
                if (date1.getTime() > date2.getTime()) {
                    txtXSactDate.setText(_Global.toInputDateFormat(date1, Integer.valueOf(1), null));
                    Toast.makeText(this, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e40\u0e23\u0e34\u0e48\u0e21\u0e43\u0e0a\u0e49\u0e23\u0e30\u0e1a\u0e1a", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }
        }
    }

    private void checkCompanyProfile() {
        dbCompany db = new dbCompany(this);
        Cursor cCompany = null;
        int iCompanyCount = 0;

        cCompany = db.getCompany();
        iCompanyCount = cCompany != null ? cCompany.getCount() : 0;

        if (iCompanyCount <= 0) {

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes opens company setup, and No closes this screen, because the sale cannot
                    // go ahead without a company profile.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intent);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;

                    }
                }
            };

            View viewXSactheader = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", viewXSactheader);
            alertWarningDialog.setsDetail1("\u0e01\u0e23\u0e38\u0e13\u0e32 Download \u0e2b\u0e23\u0e37\u0e2d \u0e01\u0e23\u0e2d\u0e01\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25 Company profile");
            alertWarningDialog.setShowImage(false);
            alertWarningDialog.setTextFromDb();
            alertWarningDialog.setPositiveButton("Yes", listener)
                    .setNegativeButton("No", listener)
                    .show();
        }
    }

    public void OnclickSell(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent Pro = new Intent(this, ProductMetro.class);
            Pro.putExtra("SelectProduct", "ProductMetro");
            Pro.putExtra("SecondProduct", "Product");

            // METROSTYLE is the request code by which the product picker's result is recognised.
            startActivityForResult(Pro, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 10;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // The delete handler is replaced on every call, including in view-only mode, so it always
        // refers to this activity's current table.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The row to remove is the one at iMemRowCount - 1, which makes iMemRowCount a
                // 1-based row number that must be set before the message is sent.
                int i = iMemRowCount - 1;
                double dQuantity = 0;
                double dPrice = 0;
                getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                new dbBigBUY(ctx);

                View vi = tlInvItems.getChildAt(i);

                if (vi instanceof TableRow) {
                    TableRow trChild = (TableRow) vi;
                    // Row text has the form "<qty> @ <price>"
                    String strQTYaPRICE = String.valueOf(((TextView) trChild.findViewById(R.id.textItemQtyAndPrice)).getText());
                    // The price is the text after "@", and the quantity is the text before it.
                    String strPrice = strQTYaPRICE.substring(strQTYaPRICE.indexOf("@") + 1).trim();

                    // The quantity is parsed as a plain number, so a row without "@" or with a
                    // grouped quantity throws here.
                    dQuantity = Double.parseDouble(strQTYaPRICE.substring(0, strQTYaPRICE.indexOf("@")).trim());
                    try {
                        // The price is parsed by the default locale because it may carry grouping,
                        // so "1,250.00" reads as 1250.0. If parsing fails, dPrice stays 0 and the
                        // paid total is not reduced for this row.
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The row is removed before renumbering so that the remaining rows get
                    // continuous numbers.
                    tlInvItems.removeView(trChild);

                    // Renumber the tags of the remaining rows
                    int iRow = 0;
                    // The detail and delete icons carry 1-based row numbers as string tags. For
                    // example, after the second of four rows is deleted, the rest are tagged "1",
                    // "2" and "3".
                    while (iRow < tlInvItems.getChildCount()) {
                        TableRow v = (TableRow) tlInvItems.getChildAt(iRow);

                        ImageView imageDetails = (ImageView) v.findViewById(R.id.imageItemsDetails);
                        iRow++;
                        imageDetails.setTag(Integer.toString(iRow));

                        ImageView trImageDelete = (ImageView) v.findViewById(R.id.imageDeleteItem);
                        trImageDelete.setTag(Integer.toString(iRow));
                    }
                }
                // The totals are reduced by the removed row. For a row of "2 @ 150.00", the
                // quantity falls by 2 and the paid amount by 300.
                dSumQty -= dQuantity;
                dTotalPaidAmt -= dQuantity * dPrice;
                // The list is redrawn after the totals change so that the displayed sums match the
                // remaining rows.
                RefreshAllItems();
            }
        };
    }

}
