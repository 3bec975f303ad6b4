/*
 * Handles a purchase document screen: items come from a product picker, camera or hardware barcode
 * scans, or a manual item dialog, are written to dbBigBUY working tables, and are redrawn from
 * them as numbered rows whose tags drive delete and detail taps. Each change recomputes shared
 * quantity, VAT, net and change fields that showBigChange and SaveTransaction read. The nested
 * dialogs report back only through static Handlers assigned just before they open. SaveTransaction
 * stores the rows under a number built by ResetXSactRunning, and _Global.boolPageViewOnly switches
 * to showing a saved document that can be printed, cancelled or closed.
 */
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
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import java.util.Calendar;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import org.json.JSONArray;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import java.util.Iterator;

public class BigBUYActivity extends AppCompatActivity {
    /**
     * Bundle keys for the item, customer and payment dialogs. Most code below passes the same
     * literal strings ("barcode", "cus_name", "payment_type" and so on) instead of these
     * constants, so a changed value here must also be changed at those call sites or the dialogs
     * read null.
     */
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
     * Request code used by OnclickSell for the product picker; onActivityResult rebuilds the rows
     * when requestCode is 4, which this value and the literal 4 used by the list and group pickers
     * both match.
     */
    static final int METROSTYLE = 4;
    static final int PICK_CUSTOMER_REQUEST = 1;
    /**
     * Action codes passed through the help-tip dialog; runAction matches them as literal strings,
     * so these values and its case labels must agree.
     */
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    /**
     * Scan kinds stored in iSCAN: 2 means a product barcode, 3 a customer barcode or QR code. For
     * results that ZXing's IntentIntegrator recognizes, onActivityResult branches on iSCAN, not on
     * the request code.
     */
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    /**
     * Activity context kept statically so the static dialog classes below can open databases, show
     * toasts and call content providers; it is set in onCreate and replaced by each new instance.
     */
    static Context ctx;
    /**
     * Fallback labels for the item dialog keyed by view-id name; getTranslateFromDbItem passes the
     * matching entry to dbTranslate.genView.
     */
    static ContentValues cvTextItem;
    static DecimalFormat dfRunning;
    /**
     * Static callbacks that the dialog fragments and picker activities post to when they finish.
     * Each is assigned right before the matching dialog or activity is opened, so a message only
     * reaches the handler set by the latest opening.
     */
    static Handler mHandlerCustomer;
    public static Handler mHandlerCustomerMetro;
    static Handler mHandlerHelpTip;
    // Fields End
    static Handler mHandlerItemDetails;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;
    public static Handler mHandlerScanMore;
    /**
     * Partner code read by RefreshHeader; the QR-code handler in onActivityResult links a new QR
     * code to this value, so RefreshHeader must run first.
     */
    static String sCode;
    static String sCredit;
    static AppCompatActivity thisapp;
    /**
     * Removes the last item row when messaged; OnclickSell, OnclickSellList and OnclickGroupProd
     * each replace it with their own handler before opening the product picker.
     */
    public static Handler mHandlerDel = new Handler();
    /**
     * Pending scan kind, set by ScanProdBarcode (2) and ScanCustomerBarcode (3) just before the
     * scanner starts and read back in onActivityResult.
     */
    static int iSCAN = 2;
    /**
     * Output Uri for gallery picks and camera captures; onActivityResult falls back to it when the
     * returned Intent carries no data Uri.
     */
    private static Uri fileUri = null;
    int Image1;
    ImageView Metro;
    /**
     * Fallback labels for this screen keyed by view-id name, filled by setCvTextDefault and handed
     * to genView in getTranslateFromDb and OnclickTakePhoto.
     */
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
    // Fields Begin
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;
    /**
     * Number of rows currently in the item table; the delete handlers use iMemRowCount − 1 as the
     * index of the last row, and onResume reloads in edit mode only when it is 0.
     */
    int iMemRowCount = 0;
    // received banknote counts
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * 1-based row number of the item being edited, taken from a row tag or from the working-table
     * row count.
     */
    int intSelectedItem = 0;
    /**
     * Shared arguments for the help-tip dialog; DeleteItemWithTip stores the row number under
     * PARAM1 here before RunByHelpTip adds the texts, and Clear1Item reads it back after
     * confirmation, so both must use this one Bundle.
     */
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * Layout state for the receiver chips: chip count (also the insert index for the next chip),
     * width left beside the label, width of the last chip row, and whether the last redraw started
     * a new row.
     */
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    /**
     * True when prices already include VAT; switches every total formula between extracting VAT
     * from the gross and adding VAT on top.
     */
    boolean boolInclude = true;
    Handler handlerReport = new Handler();
    int lastRunning = 0;
    /**
     * Inverted by each SwitchEncrypt call; false means the next call will lock.
     */
    boolean isLock = false;
    /**
     * Failed save attempts counted by SaveLoopRunnable.
     */
    int intTrySavingCount = 0;
    // Retries saving the transaction once a second, giving up after a few failed attempts
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (SaveTransaction() <= 0) {
                // Three attempts in all: after the first failure 0 > 1 is false and the count
                // becomes 1, after the second 1 > 1 is false and it becomes 2, after the third 2 >
                // 1 is true, so the count is reset and the retry message shown.
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG)
                            .show();
                } else {
                    // Retries one second later on the looper of the current thread.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000L);
                }
            }
        }
    };
    /**
     * Request codes for the image flows handled at the end of onActivityResult; they are distinct
     * from the scan codes 2 and 3 and the picker code 4.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Remembers whether the permission request came from the gallery (true) or the camera (false)
     * so onRequestPermissionsResult starts the right one.
     */
    boolean boolCemareOrGallery = false;
    /**
     * JPEG bytes of the attached document image; SaveTransaction stores them through dbImage only
     * when boolChangeImg1 is true.
     */
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    boolean isImageFitToScreen = false;
    /**
     * Bitmap last decoded or resized for the attachment; the confirm button in OnclickTakePhoto
     * saves it, and a null value there clears the stored image.
     */
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    /**
     * Keeps timerRunnable rescheduling; set by TimerRefresh, cleared in onDestroy.
     */
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();
    // Polls the last scanned barcode and adds the item once a line break has been received
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                // Waits for a line break because a scanner writing into _gb.lastBarcode ends each
                // code with CR or LF; partial text is left alone until a later poll.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    // Removes every CR and LF, so "12345\r\n" becomes "12345" before lookup, and
                    // the shared buffer is cleared so the same code is not added twice.
                    String sBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(sBarcode);
                    _gb.lastBarcode = "";
                }
                // Polls every 300 ms as long as isRefresh stays true.
                timerHandler.postDelayed(this, 300L);
            }
        }
    };
    /**
     * Keystroke buffer and time of the last key for dispatchKeyEvent, which treats keys more than
     * one second apart as the start of a new scan.
     */
    String s = "";
    long timereceive = 0L;

    /**
     * Startup order matters: the layout must be set before any findViewById, cvText must be filled
     * before getTranslateFromDb reads it as fallback text, and dfRunning must exist before
     * ResetXSactRunning formats the running number with it.
     */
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
        // Stored before checkCompanyProfile and the dialogs run, since they reach the activity
        // through these static fields.
        ctx = this;
        thisapp = this;
        checkCompanyProfile();
        setCvTextDefault();
        getTranslateFromDb();
        Metro = (ImageView) findViewById(R.id.MetroProduct);
        dfRunning = new DecimalFormat("*0####0");
        ResetXSactRunning();
        setMoney();
        // In view-only mode the VAT box is locked and the rate keeps its default until
        // ReloadAllItems reads it from the saved head; otherwise the company rate is shown, for
        // example 7.0 as "VAT 7%".
        if (_Global.boolPageViewOnly) {
            ((CheckBox) findViewById(R.id.CheckInclude)).setEnabled(false);
        } else {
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
        // Mirrors the chat text into the read-only TextView, with links detected on every change.
        edtChatText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Linkify.addLinks(editable, Linkify.ALL);
                txtChatText.setText(edtChatText1.getText());
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        edtCUACC1 = (EditText) findViewById(R.id.editCUACC1);
        // Pressing Next or Done turns the typed text into a receiver chip; a hardware Enter does
        // the same when the IME sends another action id.
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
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
        // Recomputes where the input box sits beside the chips as the typed text grows.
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
            data.getScheme();
            data.getHost();
            String pathSegment = data.getPathSegments().get(0);
        }
        ((TextView) findViewById(R.id.textXSactDate)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each date change is checked against the company's start date; when
                // CheckChangeDate resets the text this watcher fires again, but the reset date
                // equals the start date, so no further reset happens.
                CheckChangeDate();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
    }

    /**
     * Keys are view-id names as stored in the translation table, so getTranslateFromDb can pass
     * cvText.getAsString(sItemCode) as the fallback text for each view.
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

    /**
     * Applies translated texts for "BUY_ACTIVITY" in the user's language. When the table has no
     * rows, or fewer than 26, default and empty entries are generated and the query is repeated,
     * so a partial table is refilled before use.
     */
    private void getTranslateFromDb() {
        dbUserProfile dbu = new dbUserProfile(this);
        String strLanguage = dbu.getMyLanguage();

        dbTranslate dbt = new dbTranslate(this);
        Cursor cTranslate = dbt.getAllItemFromActivity("BUY_ACTIVITY", strLanguage);
        if (cTranslate != null) {
            cTranslate.moveToFirst();
            int iCnt = cTranslate.getCount();
            if (iCnt > 0) {
                if (iCnt < 26) {
                    dbt.genTextFromActivityBuy(null);
                    dbt.genEmptyTextActivityBuy(strLanguage);
                    cTranslate.close();
                    cTranslate = dbt.getAllItemFromActivity("BUY_ACTIVITY", strLanguage);
                    cTranslate.moveToFirst();
                    iCnt = cTranslate.getCount();
                }

                for (int i = 0; i < iCnt; i++) {
                    String sItemCode = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                    String sItemText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                    String sTextType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));
                    // Resolves the stored id name to a view id of this package; getIdentifier
                    // returns 0 for names with no such id, so those rows are skipped.
                    int viewID = getResources().getIdentifier(sItemCode, "id", getPackageName());

                    if (viewID > 0) {
                        dbt.genView(this, getWindow().getDecorView(), viewID, sItemText, sTextType, sItemCode, strLanguage, "BUY_ACTIVITY", cvText.getAsString(sItemCode));
                    }
                    cTranslate.moveToNext();
                }
            } else {
                dbt.genTextFromActivityBuy(null);
                dbt.genEmptyTextActivityBuy(strLanguage);
                cTranslate.close();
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
            // The cursor is closed only on this path.
            cTranslate.close();
        }
        dbt.close();
    }

    /**
     * Keeps the document date from falling before the company's start date. The shown date is
     * dd-MM-yyyy; reversing its three tokens gives yyyy-MM-dd for parsing. With fewer than three
     * tokens sDate stays empty, parsing throws, and the date is left unchanged.
     */
    private void CheckChangeDate() {
        TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);
        String strDelimitedChar = "-";
        String txtDate = txtXSactDate.getText().toString();
        String[] token = txtDate.split(strDelimitedChar);

        String sDate = "";
        if (token.length >= 3) {
            sDate = token[2] + "-" + token[1] + "-" + token[0];
        }

        dbCompany db = new dbCompany(this);
        Cursor cComapny = db.getCompany();
        String sDateEnd = cComapny.getString(cComapny.getColumnIndex("s_company_cal_date"));
        cComapny.close();

        // Only a full yyyy-MM-dd value of 10 characters is compared; an earlier chosen date is
        // replaced by the start date and a warning toast is shown.
        if (sDateEnd.length() == 10) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date1 = sdf.parse(sDateEnd);
                Date date2 = sdf.parse(sDate);
                if (date1.getTime() > date2.getTime()) {
                    txtXSactDate.setText(_Global.toInputDateFormat(date1, Integer.valueOf(1), null));
                    Toast.makeText(this, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e40\u0e23\u0e34\u0e48\u0e21\u0e43\u0e0a\u0e49\u0e23\u0e30\u0e1a\u0e1a", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }
        }
    }

    /**
     * With no company row, asks the user to set one up: Yes opens Company2Activity, No closes this
     * screen.
     */
    private void checkCompanyProfile() {
        dbCompany db = new dbCompany(this);
        Cursor cCompany = null;
        int iCompanyCount = 0;

        cCompany = db.getCompany();
        iCompanyCount = cCompany != null ? cCompany.getCount() : 0;
        if (cCompany != null) cCompany.close();
        db.close();

        if (iCompanyCount <= 0) {

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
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

    /**
     * Opens the product picker with request code 4; onActivityResult rebuilds the rows from the
     * database when it returns. The handler installed afterward removes the last table row when
     * messaged.
     */
    public void OnclickSell(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent Pro = new Intent(this, ProductMetro.class);
            Pro.putExtra("SelectProduct", "ProductMetro");
            Pro.putExtra("SecondProduct", "Product");

            startActivityForResult(Pro, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 10;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Index of the last row, since children are 0-based and iMemRowCount counts them.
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
                    // The price comes after '@' and is parsed with the device locale so grouping
                    // is accepted, for example "1,250.00" gives 1250.0 in an English locale; the
                    // quantity before '@' is parsed plainly.
                    String strPrice = strQTYaPRICE.substring(strQTYaPRICE.indexOf("@") + 1).trim();

                    dQuantity = Double.parseDouble(strQTYaPRICE.substring(0, strQTYaPRICE.indexOf("@")).trim());
                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tlInvItems.removeView(trChild);

                    // Renumber the tags of the remaining rows
                    int iRow = 0;
                    // Renumbers tags 1..n so onClickDeleteItem and onClickItemDetails, which use
                    // tag − 1 as the child index, still find the right row.
                    while (iRow < tlInvItems.getChildCount()) {
                        TableRow v = (TableRow) tlInvItems.getChildAt(iRow);

                        ImageView imageDetails = (ImageView) v.findViewById(R.id.imageItemsDetails);
                        iRow++;
                        imageDetails.setTag(Integer.toString(iRow));

                        ImageView trImageDelete = (ImageView) v.findViewById(R.id.imageDeleteItem);
                        trImageDelete.setTag(Integer.toString(iRow));
                    }
                }
                // Totals are reduced by the removed line; RefreshAllItems then rebuilds rows from
                // the database and recomputes totals only when rows remain, so with an empty table
                // these reduced values are what stay.
                dSumQty -= dQuantity;
                dTotalPaidAmt -= dQuantity * dPrice;
                RefreshAllItems();
            }
        };
    }

    /**
     * Same flow as OnclickSell with an extra asking the picker for its list layout; the literal 4
     * routes the result to the row rebuild in onActivityResult.
     */
    public void OnclickSellList(View v){
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(BigBUYActivity.this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("SecondProduct", "Product");
            intent.putExtra("ListProduct", "ProductList");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 10;
        } else {
            Toast.makeText(BigBUYActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        //delete
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                TableRow tableRow = null;
                int iSgIndex = iMemRowCount -1;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
                dbBigBUY dbBigBUY = new dbBigBUY(ctx);
                View view = table.getChildAt(iSgIndex);
                double dQty=0,dPrice=0;
                if (view instanceof TableRow) {
                    tableRow = (TableRow) view;
                    String strQtyPrice = String.valueOf(((TextView) tableRow.findViewById(R.id.textItemQtyAndPrice)).getText());
                    String strPrice =strQtyPrice.substring(strQtyPrice.indexOf("@")+1).trim();
                    dQty = Double.parseDouble(strQtyPrice.substring(0, strQtyPrice.indexOf("@")).trim());
                    //convert a string to a number according to the locale of the device
                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    table.removeView(tableRow);
                    // Re-tags the remaining rows with their new 1-based positions.
                    for(int i = 0; i < table.getChildCount(); i++) {
                        view = table.getChildAt(i);
                        TableRow row = (TableRow)view;
                        ImageView imgAddItems =row.findViewById(R.id.imageItemsDetails);
                        imgAddItems.setTag(Integer.toString(i+1));
                        ImageView imageDeleteItem =row.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(i+1));
                    }
                }
                dSumQty = dSumQty - dQty;
                dTotalPaidAmt = dTotalPaidAmt - (dPrice*dQty);
                RefreshAllItems();
            }
        };
    }
    /**
     * Opens the customer picker and installs the handler it posts to when a customer is chosen;
     * the handler reloads the header fields from the working head row.
     */
    public void OnclickCusMetro(View view){
        if (!_Global.boolPageViewOnly) {
            Intent intentCusMetro = new Intent(getApplicationContext(), CustomerMetro.class);
            intentCusMetro.putExtra("SelectCustomer", "SelectMetroBigBuy");
            intentCusMetro.putExtra("SecondSupplier", "Second");
            this.startActivity(intentCusMetro);

            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(BigBUYActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picker opens on today's date, not the shown one. The chosen day is formatted with
     * _Global.toInputDateFormat and written to the view passed in, which for the date field fires
     * CheckChangeDate.
     */
    public void onClickDate(final View v) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate;
            txtdate = (TextView) v;
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            _Global.ToDate1(strToday, null, null);
            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // DatePicker months are 0-based like Calendar.MONTH, so monthOfYear is
                            // set unchanged.
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.MONTH, monthOfYear);
                            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String currentDateTime = _Global.toInputDateFormat(cal.getTime(), null, null);
                            txtdate.setText(currentDateTime);
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }
                    }, mYear, mMonth, mDay
            );
            datePickerDialog.show();
        } else {
            Toast.makeText(BigBUYActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Switching VAT mode rebuilds rows and totals so every amount is recomputed with the other
     * formula; the label shows "VAT Included" only while checked.
     */
    public void onClickCheckInclude(View v){
        CheckBox chBoxSup=(CheckBox) findViewById(R.id.CheckInclude);
        TextView txtVat=(TextView) findViewById(R.id.txtNameVat);
        if (!_Global.boolPageViewOnly) {
            if (chBoxSup.isChecked()) {
                boolInclude = true;
                // Checking labels VAT as included; unchecking clears the label.
                txtVat.setText("VAT Included");
                RefreshAllItems();
            } else {
                boolInclude = false;
                txtVat.setText("");
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            chBoxSup.setEnabled(false);
        }
    }

    /**
     * Widths are only known once the window has been laid out, so the space for receiver chips is
     * taken here as the container width minus the label width.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout llCUACCList=(RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel=(TextView) findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = llCUACCList.getWidth() - textCUACCLabel.getWidth();
    }
    //这个是计算横向占用的宽给下面加还是上面算一次放到这边
    protected void RedrawLayout(){
        // Lays the receiver chips out as wrapping rows inside a RelativeLayout: each child is
        // measured and placed END_OF the previous one, and when the running width would pass the
        // available width it starts a new row BELOW the first view of the previous row. Example
        // with 300 px available and widths 120, 120, 120: the second fits (240), the third would
        // make 360, so it wraps and the row width restarts at 120.
        RelativeLayout llCUACCList=(RelativeLayout) findViewById(R.id.llCUACCList1);

        int intBoxWidth=0, paddingWidth, intTotalWidth=0;
        int intWidthAvailable = llCUACCList.getMeasuredWidth() - (llCUACCList.getPaddingLeft() + llCUACCList.getPaddingRight());
        if (llCUACCList.getChildCount() >1) {
            TextView textEDITList = (TextView) llCUACCList.getChildAt(0);
            TextView tvStartVew = null;
            for (int j = 0; j < llCUACCList.getChildCount(); j++) {
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llCUACCList.getChildAt(j).measure(0, 0);

                TextView text;

                paddingWidth = llCUACCList.getChildAt(j).getMeasuredWidth();
                if (j == 0) {
                    intBoxWidth = paddingWidth;
                    intTotalWidth += intBoxWidth;
                } else {
                    relativeParams.addRule(RelativeLayout.END_OF, llCUACCList.getChildAt(j - 1).getId());//后一个组件位于前一个组件的右侧
                    int nextWidth=intTotalWidth + paddingWidth;
                    if (nextWidth > intWidthAvailable) {//一排写满了，换就换
                        boolJustNewLine = true;
                        // The last child is the input EditText; earlier children are chips.
                        if(j == (llCUACCList.getChildCount()-1))
                            text = (EditText) llCUACCList.getChildAt(j);
                        else
                            text = (TextView) llCUACCList.getChildAt(j);
                        intBoxWidth = paddingWidth;
                        intTotalWidth = intBoxWidth;
                        relativeParams.removeRule(RelativeLayout.END_OF);
                        // The view that began the finished row becomes the BELOW anchor for this
                        // and later rows, and the current child begins the new row.
                        tvStartVew = textEDITList;
                        textEDITList = text;
                    } else {
                        boolJustNewLine = false;
                        intBoxWidth = nextWidth;
                        intTotalWidth = intBoxWidth;
                    }
                    if (tvStartVew != null) {
                        relativeParams.addRule(RelativeLayout.BELOW, tvStartVew .getId());
                    }
                }
                llCUACCList.getChildAt(j).setLayoutParams(relativeParams);
            }
            // Chips are added GONE by add1RecAddress just before the input field; when the field
            // is the last child, this reveals the newest chip after its rules are set.
            llCUACCList.getChildAt(llCUACCList.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // Width of the last row, used by setEditTextPosition to decide whether the input box still
        // fits beside it.
        intReceiverListTotalWidth = intTotalWidth;
    }

    /**
     * Runs only when the last redraw did not start a new row. The input box goes END_OF the last
     * chip, with the chip's top as its margin, when its measured width fits in what the last row
     * leaves; otherwise BELOW that chip.
     */
    protected void setEditTextPosition(){
        if (!boolJustNewLine) {
            TextView t;
            EditText ed;
            // 需要取得框内最后一个Recipient Id是多少
            RelativeLayout llCUACCList = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int intWidthAvailable = llCUACCList.getMeasuredWidth() - (llCUACCList.getPaddingLeft() + llCUACCList.getPaddingRight());
            if (llCUACCList.getChildCount() > 1) {
                t = (TextView) llCUACCList.getChildAt(llCUACCList.getChildCount() - 2);
                ed = (EditText) llCUACCList.getChildAt(llCUACCList.getChildCount() - 1);
                ed.measure(0, 0);
                int paddingWidth = ed.getMeasuredWidth();
                RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if ((intReceiverListTotalWidth + paddingWidth) > intWidthAvailable) {
                    tParams.addRule(RelativeLayout.BELOW, t.getId());
                } else {
                    tParams.addRule(RelativeLayout.END_OF, t.getId());
                    tParams.topMargin=t.getTop();
                }
                ed.setLayoutParams(tParams);
            }
        }
    }

    /**
     * Adds a chip for the typed receiver text. The chip needs an id because RedrawLayout anchors
     * END_OF and BELOW rules on child ids; here the id is the current time truncated to int.
     */
    private void add1RecAddress(String sAddressText){
        RelativeLayout ll = (RelativeLayout) findViewById(R.id.llCUACCList1);
        final TextView NewView = new TextView(BigBUYActivity.this);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(6, 0, 0, 0);
        NewView.setLayoutParams(llParams);
        NewView.setVisibility(View.GONE);
        NewView.setId((int) System.currentTimeMillis());
        // Tapping a receiver removes it and redraws the list
        NewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the chip count in step so the next chip is inserted at the right index.
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);
                ll.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        NewView.setText(sAddressText.trim());
        NewView.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        // Inserting at the chip count keeps chips ahead of the input field; the redraw is posted
        // so it runs after the new view is attached and can be measured.
        ll.addView(NewView, intCUACCCount1++);

        ll.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        // The field is reset to a single space; chip text is trimmed, so a later " abc" becomes
        // the chip "abc".
        edtCUACC1.setText(" ");
    }

    /**
     * Pastes clipboard text into v: with bView true it replaces a TextView's text, otherwise it
     * inserts at the EditText's cursor. Before Honeycomb the text-only clipboard service is used;
     * later the first ClipData item is taken, and an empty clip does nothing.
     */
    public void paste(View v, boolean bView) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager myClipboard;
            myClipboard = (android.text.ClipboardManager) (this
                    .getSystemService(this.CLIPBOARD_SERVICE));
            if (myClipboard.getText() != null) {
                if (bView) {
                    ((TextView) v).setText(myClipboard.getText());
                } else {
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(), myClipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager myClipboard;
            myClipboard = (android.content.ClipboardManager) (this
                    .getSystemService(this.CLIPBOARD_SERVICE));
            ClipData clip = myClipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null) {
                if (bView) {
                    ((TextView) v).setText(item.getText());
                } else {
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(), item.getText());
                }
            }
        }
    }

    /**
     * Edit mode inflates the edit menu and sets menu0 before setupEncrypt and setupHelpTip, which
     * look up menu items through it; view-only mode hides print and shows cancel.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            menu.findItem(R.id.action_lock).setVisible(true);
            setupEncrypt();
            setupHelpTip();
        }else{
            getMenuInflater().inflate(R.menu.menu_print, menu);
            menu.findItem(R.id.action_print).setVisible(false);
            menu.findItem(R.id.action_cancel).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        // Saving is blocked unless the device uses automatic time. A document date on or after the
        // system start date saves right away; an earlier date shows warrningDate, which still
        // offers to save.
        if (id == R.id.action_done) {
            if (!_Global.boolPageViewOnly) {
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(BigBUYActivity.this)) {
                    return true;
                }

                dbCompany dbCompany = new dbCompany(this);
                String startDateSystem = dbCompany.getStartDateSystem();
                dbCompany.close();
                String sToday = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString(), null, null);
                ValidateFuction vali = new ValidateFuction(BigBUYActivity.this);
                        if (vali.date1BeforDate2(startDateSystem, sToday)){
                            SaveTransactionWithTip();
                            // Hides the OK text; passing true is the only case in which
                            // showButtonOK changes anything.
                            showButtonOK(true);
                        }else{
                            warrningDate();
                        }
            }else{
                Toast.makeText(BigBUYActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            }else{
                Toast.makeText(BigBUYActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (id == R.id.action_helptip) {

            // Positive stores 0 (tips on), negative stores 1 (tips off), both in the cookie table
            // and in _Global; setupHelpTip then refreshes the menu icon.
            DialogInterface.OnClickListener HelpTipListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE://恢复HelpTip
                            cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE://关闭HelpTip
                            cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();//Help Tip setup
                }
            };
            new AlertDialog.Builder(BigBUYActivity.this)
                    .setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", HelpTipListener)
                    .setNegativeButton("ไม่เตือน", HelpTipListener)
                    .show();
            return true;


        }

        if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }

        if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }

        if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }

        // Prints the saved document: the internal number comes from the first row of the item view
        // and the book and gid from the head, then a PDF of type "BRM" is requested. No true is
        // returned here, so the item also reaches super.
        if (id == R.id.action_print) {
            dbBigBUY dbBigBUY =new dbBigBUY(this);
            Cursor cItem =  dbBigBUY.getPOSItemsView();

            if(cItem.getCount() > 0){
                String strRefNum = cItem.getString(cItem.getColumnIndex("s_bigstore_buy_item_head_internal_number"));

                Cursor cPoshead = dbBigBUY.getPOSHead();
                if(cPoshead.getCount() > 0){
                    String strDoccode = cPoshead.getString(cPoshead.getColumnIndex("s_book"));
                    String strGid = cPoshead.getString(cPoshead.getColumnIndex("s_gid"));
                    //Print PDF
                    String strMenType = "BRM";
                    String strFormat = "pdf";
                    RequestDocumentCloudPrint requestDocumentCloudPrint = new RequestDocumentCloudPrint();
                    requestDocumentCloudPrint.DownloadPdf(BigBUYActivity.this,strRefNum,strMenType,strDoccode,strGid,strFormat);

                }
            }
        }else if(id == R.id.action_lock){
            // Flips the lock state and its menu icon.
            SwitchEncrypt();
            return true;
        }else if(id == R.id.action_cancel){
            // Cancelling a saved document is only offered in view-only mode and only when the
            // status from getPosByGID is "50"; any other status shows nothing.
            if ((_Global.boolPageViewOnly)) {
                String strUpdateTime;
                String strRef_Num = "";
                String strRefList = "";
                String strAddChgDelCancel = "";
                dbBigBUY db = new dbBigBUY(BigBUYActivity.this);

                Cursor cPosHead = db.getPOSHead();
                if (cPosHead.getCount() > 0) {
                    cPosHead.moveToFirst();
                    strRef_Num = cPosHead.getString(cPosHead.getColumnIndex("s_bigstore_buy_head_inumber"));
                    cPosHead.getString(cPosHead.getColumnIndex("s_req_cancel"));
                    cPosHead.getString(cPosHead.getColumnIndex("s_req_closed"));
                    strRefList = cPosHead.getString(cPosHead.getColumnIndex("s_ref_by_list"));
                    strAddChgDelCancel = cPosHead.getString(cPosHead.getColumnIndex("s_addchgdelcancel"));
                    if (strRefList == null) strRefList = "";
                    if (strAddChgDelCancel == null) strAddChgDelCancel = "";
                    strUpdateTime = db.getPosByGID(cPosHead.getString(cPosHead.getColumnIndex("s_gid")));
                    cPosHead.close();

                    if (strUpdateTime == null) strUpdateTime = "";
                    // The message depends on state: an already closed or cancelled document only
                    // informs; one referenced by others (s_ref_by_list non-empty) can only be
                    // closed, so the confirm label changes; otherwise it can be cancelled.
                    if (strUpdateTime.equalsIgnoreCase("50")) {
                        String strConfirm = ctx.getString(android.R.string.yes);
                        String strMsg2;
                        String strTitele = "ALERT_DOC_CANCEL";
                        if (strAddChgDelCancel.equalsIgnoreCase("close") || strAddChgDelCancel.equalsIgnoreCase("cancel")) {
                            //ปิดเอกสาร
                            strMsg2 = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {
                            if (!strRefList.isEmpty()) {
                                strMsg2 = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                strConfirm = "ปิด";
                            } else {
                                strMsg2 = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }
                        }

                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
                        final View v1 = inflater.inflate(R.layout.alert_dialog_warning, null);
                        final AlertWarningDialog aa = new AlertWarningDialog(ctx, strTitele, v1);
                        aa.setsDetail1(strMsg2);
                        aa.setShowImage(false);
                        aa.setTextFromDb();
                        final String sACDC = strAddChgDelCancel;
                        final String finalStrRef_Num = strRef_Num;
                        final String sRefList =  strRefList ;
                        aa.setPositiveButton(strConfirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String TitleStatus="close";
                                // Confirming on a closed or cancelled document does nothing;
                                // otherwise the document is closed or cancelled and the caller
                                // receives RESULT_OK with "status" set to "close" or "cancel".
                                if (!sACDC.equalsIgnoreCase("close") && !sACDC.equalsIgnoreCase("cancel")) {
                                    dbBigBUY db = new dbBigBUY(ctx) ;
                                    if (!sRefList.isEmpty()) {
                                        db.ClosePos(finalStrRef_Num);
                                    } else {
                                        db.CancelPos(finalStrRef_Num);
                                        TitleStatus="cancel";
                                    }
                                    getIntent().putExtra("status",TitleStatus);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });
                        aa.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        aa.show();
                    }
                } else {
                    // With no head row, a single-button warning is shown instead.
                    String strConfirm = ctx.getString(android.R.string.yes);
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
                    final View v1 = inflater.inflate(R.layout.alert_dialog_warning, null);
                    final AlertWarningDialog aa = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v1);
                    aa.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    aa.setShowImage(false);
                    aa.setTextFromDb();
                    aa.setPositiveButton(strConfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    aa.show();
                }
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the whole stream line by line and appends "\n" after each line, so "a\r\nb" becomes
     * "a\nb\n"; closing the reader also closes the stream.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
    /**
     * Reads a file into a String through convertStreamToString.
     */
    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * Leaving the screen ends view-only mode and resets the view tables, so the next opening
     * starts in edit mode.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        _Global.boolPageViewOnly=false;
        dbBigBUY myDB = new dbBigBUY(this);
        myDB.resetView();
    }
    private void SignIn()
    {
        Intent newActivity = new Intent(this, SignInActivity.class);
        startActivity(newActivity);
    }
    private void SignUp()
    {
        Intent newActivity = new Intent(this, SignUpActivity.class);
        startActivity(newActivity);
    }
    private void SignOut()
    {
        CsgProviderHelper myHelper=new CsgProviderHelper();
        myHelper.SignOut(this);
        Intent newActivity = new Intent(this, MainActivity.class);
        startActivity(newActivity);
    }
    private void About()
    {
        Intent newActivity = new Intent(this, AboutActivity.class);
        startActivity(newActivity);
    }
    private void InstallZXingFromPlayStore()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }
    public void ClickCustomerLookup(View view)
    {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clears counted notes, the typed amount and the change; with nothing received it returns
     * early.
     */
    public void onClickBigChangeAmt(View view){
        if (dReceivedAmt==0){
            // nothing received yet, nothing to clear
            return;
        }
        clearChangeAmt();
        clearEditCash();
        showBigChange();
        showButtonOK(true);
    }
    /**
     * Zeroes the note counts and the received amount; the shown change is only updated by a later
     * showBigChange.
     */
    public void clearChangeAmt(){
        iReceived1000=0;iReceived500=0;iReceived100=0;iReceived50=0;iReceived20=0;dReceivedAmt=0;
    }
    /**
     * Blanks the money field only when it has text, and then zeroes dReceivedAmt.
     */
    private void clearEditCash(){
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        String str= editMoney.getText().toString();
        if (!str.isEmpty())
        {
            editMoney.setText("");
            dReceivedAmt=0;
        }
    }
    /**
     * Recomputes the received amount from the note counts alone, e.g. 2 × 1000 + 1 × 50 = 2050, so
     * an amount typed into the money field is replaced once a note button is pressed.
     */
    private void calBank(){
        dReceivedAmt=iReceived20*20+iReceived50*50+iReceived100*100+iReceived500*500+iReceived1000*1000;
    }
    /**
     * Each note button adds one note and recomputes received and change; the += before calBank is
     * overwritten by calBank's sum of counts. Example: after Done on a typed 300 the counts are
     * zero, so one tap on 100 gives 100, not 400.
     */
    public void onClick1000(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ++iReceived1000;
            dReceivedAmt += 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClick500(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ++iReceived500;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClick100(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ++iReceived100;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClick50(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ++iReceived50;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClick20(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ++iReceived20;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Change is received minus the amount due: the gross dTotalPaidAmt when VAT is included, or
     * dTempAmt (gross plus VAT) when not. Example: gross 1070 with VAT included and 1100 received
     * gives 30. A result of 0 or less shows 0.00, and note counts of 0 show blank.
     */
    public void showBigChange(){
        if (boolInclude){
            dChangeAmt=dReceivedAmt-dTotalPaidAmt;
        }
        else{
            dChangeAmt=dReceivedAmt-dTempAmt;
        }
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CsgProviderHelper myHelper=new CsgProviderHelper();
        // The money field shows the received amount, so this is how note taps reach it.
        String strF=myHelper.Format(1,dReceivedAmt);
        editMoney.setText(strF);
        TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        if (dChangeAmt > 0) {
            myHelper=new CsgProviderHelper();
            textBigChangeAmt.setText(myHelper.Format(1,dChangeAmt));
        } else {
            textBigChangeAmt.setText("0.00");
        }

        TextView text1000cnt = findViewById(R.id.text1000cnt);
        if (iReceived1000 > 0) {
            text1000cnt.setText(Integer.toString(iReceived1000));
        } else {
            text1000cnt.setText("");
        }
        TextView text500cnt = findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            text500cnt.setText(Integer.toString(iReceived500));
        } else {
            text500cnt.setText("");
        }
        TextView text100cnt = findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            text100cnt.setText(Integer.toString(iReceived100));
        } else {
            text100cnt.setText("");
        }
        TextView text50cnt = findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            text50cnt.setText(Integer.toString(iReceived50));
        } else {
            text50cnt.setText("");
        }
        TextView text20cnt = findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            text20cnt.setText(Integer.toString(iReceived20));
        } else {
            text20cnt.setText("");
        }
    }
    public void ClickProductLookup(View view)
    {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }
    public void ClickPaymentLookup(View view)
    {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }
    public void onClickScanProdBarcode(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * iSCAN must be set before scanning because onActivityResult uses it to tell a product scan
     * from a customer scan.
     */
    public void ScanProdBarcode(){
        iSCAN=2;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }
    /**
     * Toggles the totals panel and swaps the expand and reduce icons.
     */
    public void onClickTotal(View view)
    {
        ImageView imgTotalLookup = (ImageView)findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout)findViewById(R.id.rlTotal);

        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }
    public void onClickMemberDetails(View view)
    {
        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClickMemberDetailsQR(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks the pending scan as a customer scan (3) before starting the scanner.
     */
    public void ScanCustomerBarcode(){
        iSCAN=3;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }
    /**
     * The handler is set before the dialog opens because the dialog's Yes button posts to it; it
     * then reloads the header from the working head. The dialog is filled from the header
     * TextViews, including the hidden ones RefreshHeader fills.
     */
    public void onClickCustomerDetails(View view)
    {
        if (!_Global.boolPageViewOnly) {
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    RefreshHeader();

                }
            };
            TextView etMemCode = (TextView) findViewById(R.id.textMemBarcode);
            TextView etCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView etCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView etCusName = (TextView) findViewById(R.id.textCusName);
            TextView etCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView etCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView etCusContactId = (TextView) findViewById(R.id.textCusContactID);

            String strMemCode = etMemCode.getText().toString().trim();
            String strCusCode = etCusCode.getText().toString().trim();
            String strCusTaxID = etCusTaxID.getText().toString().trim();
            String strCusName = etCusName.getText().toString().trim();
            String strCusBranch = etCusBranch.getText().toString().trim();
            String strCusBranchName = etCusBranchName.getText().toString().trim();
            String strCusLocationId = etCusContactId.getText().toString().trim();

            Bundle dataReturn = new Bundle();
            dataReturn.putString("mem_barcode", strMemCode);
            dataReturn.putString("cus_barcode", strCusCode);
            dataReturn.putString("cus_name", strCusName);
            dataReturn.putString("cus_tax_id", strCusTaxID);
            dataReturn.putString("cus_branch", strCusBranch);
            dataReturn.putString("cus_branch_name", strCusBranchName);
            dataReturn.putString("cus_contact_id", strCusLocationId);
            getCustomerDetailsDialog(dataReturn);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Builds the next document number. The prefix is refType + book + "/" + suffix + serial, and
     * the database gives the next running for it. Runnings stored in the "DocRuning" preferences
     * can raise it: with the database at 5 and BigBuyRuning 9, the candidate 10 is used. When
     * either stored key is missing, the server is asked and this method runs again once the answer
     * is stored.
     */
    private void ResetXSactRunning() {
        dbCookie myDBCookie = new dbCookie(this);
        int iXSactRunning=0;
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix=_Global.getXSactSuffix();
        strMobilePosRefType=myDBCookie.getMobileRefType("BigBUY");
        strXSactBook=myDBCookie.getXSactBook(strMobilePosRefType);

        dbBigBUY myDB = new dbBigBUY(this);
        String strXSactSerial = _Global.getHardwareNumber();
        // A serial of "--" is replaced by "1" so the prefix always ends in a serial.
        if (strXSactSerial.equalsIgnoreCase("--")){
            strXSactSerial="1";
        }
        String strPrefix=strMobilePosRefType+strXSactBook+"/"+strXSactSuffix+strXSactSerial;
        iXSactRunning = myDB.getXsactRunning(strPrefix,strXSactBook);

        SharedPreferences sharedRuning = getSharedPreferences("DocRuning", MODE_PRIVATE);
        if ((sharedRuning.getInt("POSRuning",-1)==-1) || (sharedRuning.getInt("BigBuyRuning",-1)==-1)){
            // No stored runnings yet: ask the server for the last document numbers
            String strPosRefType=myDBCookie.getMobileRefType("POS");
            // In this branch the book shown below is the POS book read here, not the BigBUY book
            // read above.
            strXSactBook=myDBCookie.getXSactBook(strPosRefType);
            strPrefix=strXSactSuffix+strXSactSerial;
            String strListReftype="";
            // This builds a comma-separated list with one entry per ref type in
            // _gb.sRefTypes, in the form refType + book + "/" + suffix + serial. The book
            // always comes from the POS ref type, not from the ref type of each entry.
            for (String everyp : _gb.sRefTypes) {
                String strBook=myDBCookie.getXSactBook(strPosRefType);
                if(strListReftype.isEmpty()){
                    strListReftype= everyp+strBook+"/"+strPrefix;
                }else{
                    strListReftype= strListReftype+","+everyp+strBook+"/"+strPrefix;
                }
            }
            // Runs asynchronously; the number shown now comes from the database, and the request's
            // callback calls ResetXSactRunning again after storing the runnings.
            requestData(strListReftype);
        }else{
            // After the first successful save sets UseBigBuyRuning, the stored running is no
            // longer consulted and the database value is used alone.
            if (!sharedRuning.getBoolean("UseBigBuyRuning", false)){
                int iRunning = sharedRuning.getInt("BigBuyRuning",-1);
                iRunning++;
                if (iXSactRunning<=iRunning){
                    iXSactRunning=iRunning;
                }
            }

        }

        // The shown running is suffix + serial + "-" + the number formatted by dfRunning;
        // SaveTransaction later keeps the part after '-' as the head's running.
        String strCurrentXSactRunning=strXSactSuffix+strXSactSerial+"-"+dfRunning.format(iXSactRunning).toString();


        TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
        TextView textRefType = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        textXSactDate.setText(strToday);
        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(strCurrentXSactRunning);
    }
    /**
     * Asks the server for the last document numbers of every prefix in strListReftype. The answer
     * is polled on the main thread every 300 ms: on completion the runnings are stored and
     * ResetXSactRunning repeats; on an error that asks to close, the activity finishes; any other
     * error ends the polling without further action.
     */
    public void requestData(String strListReftype) {
        JSONObject json = new JSONObject();
        try {
            json.put("s_cuacc",_Global.getUserEmail());
            json.put("s_orgcode",_Global.getOrgCode());
        } catch (JSONException ex) {
        }
        String strJson=json.toString();

        // Request the last document numbers
        Bundle dataToSend = new Bundle();
        dataToSend.putString("s_prefix",strListReftype);
        dataToSend.putString("s_company",_Global.getCompanyCode());
        dataToSend.putString("s_function","s_get_last_doc_number");

        dataToSend.putString("s_get_last_doc_number",strJson);
        final RequestLiteCallWaitLiteResult rr=new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, dataToSend, "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23", 15);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable(){
            @Override
            public void run() {
                // The first check runs as soon as the post is handled; each later check is
                // scheduled by the else branch.
                if (rr.isComplete) {
                    // Request finished: store the runnings and refresh
                    JSONObject jResult = rr.jResult;
                    rr.setRunning(jResult,getApplicationContext());
                    ResetXSactRunning();
                } else if (rr.isError()) {
                    // Request failed
                    if (rr.isClose()) {
                        finish();
                    }
                } else {
                    // Still waiting: poll again in 300 ms
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Shows the chosen payment. Edit mode reads the working payment row: an empty or null type
     * counts as Cash, a card shows its number, PromptPay shows ID and OTP, and cash shows the
     * money field. View-only mode reads the saved payment and also restores dReceivedAmt into the
     * money field. No payment row hides the whole zone.
     */
    private void RefreshPayment(){
        TextView payType, txtcredit, txtDetailCard, txtotp, txtDetailOTP;

        dbBigBUY myDb = new dbBigBUY(this);
        if (!_Global.boolPageViewOnly) {
            Cursor cursor = myDb.getPosPayment();

            payType = (TextView)findViewById(R.id.payType);
            txtcredit = (TextView)findViewById(R.id.txtcredit);
            txtDetailCard = (TextView)findViewById(R.id.Detailpay);
            txtotp = (TextView)findViewById(R.id.txtotp);
            txtDetailOTP = (TextView)findViewById(R.id.Detailpay2);
            EditText editMoney = (EditText) findViewById(R.id.editMoney);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                LinearLayout reczonePayment = findViewById(R.id.reczonePayment);

                reczonePayment.setVisibility(View.VISIBLE);
                RelativeLayout llbank = (RelativeLayout) findViewById(R.id.rlbank);

                String strPayType = cursor.getString(cursor.getColumnIndex("s_bigstore_buy_head_payment_type"));
                String strCardNo = cursor.getString(cursor.getColumnIndex("bigstore_buy_head_credit_card"));
                String strOTPNo = cursor.getString(cursor.getColumnIndex("s_bigstore_buy_head_id_card"));
                String strOTPval = cursor.getString(cursor.getColumnIndex("s_bigstore_buy_head_otp_promptpay"));

                // Nulls become empty so the isEmpty check and the switch on the String below can
                // run.
                if (strPayType == null ) { strPayType = ""; } ;
                if (strCardNo == null ) { strCardNo = ""; } ;
                if (strOTPNo == null ) { strOTPNo = ""; } ;
                if (strOTPval == null ) { strOTPval = ""; } ;

                if (strPayType.isEmpty()) {
                    // No payment type saved yet: treat it as cash
                    strPayType = "Cash";
                }
                payType.setText(strPayType);

                switch (strPayType) {  // Payment type (DB field)
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtDetailCard.setText(strCardNo);
                        txtDetailOTP.setVisibility(View.GONE);
                        llbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        txtDetailCard.setText(strOTPNo);
                        txtDetailOTP.setText(strOTPval);
                        txtDetailOTP.setVisibility(View.VISIBLE);
                        llbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    default:
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtDetailCard.setText("");
                        txtDetailOTP.setText("");
                        llbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                        break;
                }

            } else {
                LinearLayout reczonePayment = findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        } else {
            // View-only path: values come from the saved document's payment view instead of the
            // working row.
            Cursor cursor = myDb.getPosPaymentView();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                LinearLayout llPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout llBank = (RelativeLayout) findViewById(R.id.rlbank);
                llPayment.setVisibility(View.VISIBLE);

                payType = (TextView) findViewById(R.id.payType);
                txtcredit = (TextView) findViewById(R.id.txtcredit);
                txtDetailCard = (TextView) findViewById(R.id.Detailpay);
                txtotp = (TextView) findViewById(R.id.txtotp);
                txtDetailOTP = (TextView) findViewById(R.id.Detailpay2);
                EditText editMoney = (EditText) findViewById(R.id.editMoney);

                String strPayType = cursor.getString(cursor.getColumnIndex("s_bigstore_buy_head_payment_type"));
                String strCardNo = cursor.getString(cursor.getColumnIndex("bigstore_buy_head_credit_card"));
                String strOTPNo = cursor.getString(cursor.getColumnIndex("s_bigstore_buy_head_id_card"));
                String strOTPval = cursor.getString(cursor.getColumnIndex("s_bigstore_buy_head_otp_promptpay"));
                // The saved cash payment becomes dReceivedAmt, so change is shown against the
                // stored amount.
                dReceivedAmt = cursor.getDouble(cursor.getColumnIndex("s_bigstore_buy_head_payment"));

                CsgProviderHelper myHelper = new CsgProviderHelper();
                String strF = myHelper.Format(1, dReceivedAmt);
                editMoney.setText(strF);

                payType.setText(strPayType);

                switch (strPayType) {  // Payment type (DB field)
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtDetailCard.setText(strCardNo);
                        txtDetailOTP.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        llBank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        txtDetailCard.setText(strOTPNo);
                        txtDetailOTP.setText(strOTPval);
                        txtDetailOTP.setVisibility(View.VISIBLE);
                        editMoney.setVisibility(View.GONE);
                        llBank.setVisibility(View.GONE);
                        break;
                    default:
                        payType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtDetailCard.setText("");
                        txtDetailOTP.setText("");
                        editMoney.setVisibility(View.VISIBLE);
                        llBank.setVisibility(View.GONE);
                        break;
                }

            } else {
                LinearLayout reczonePayment = findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
    }
	
	/**
	 * Reloads header fields from the first working head row. Member barcode and name stay visible;
	 * code, tax id, branch, branch name, contact id and QR code are written into hidden views
	 * because onClickCustomerDetails and SaveTransaction read them back from there. The column
	 * read into each view tells what it holds, whatever the local variable is called.
	 */
	private void RefreshHeader() {
		dbBigBUY dbPos = new dbBigBUY(this);
		Cursor csrPosHead = dbPos.getPosHead();
		if (csrPosHead.getCount() > 0) {
			csrPosHead.moveToFirst();
			TextView Num = (TextView) findViewById(R.id.textMemBarcode);
			TextView StartDate = (TextView) findViewById(R.id.textCusCode);
			TextView Customer = (TextView) findViewById(R.id.textCusName);
			TextView PriceList = (TextView) findViewById(R.id.textCusTaxID);
			TextView DefaultTax = (TextView) findViewById(R.id.textCusBranch);
			TextView DefaultTaxName = (TextView) findViewById(R.id.textCusBranchName);
			TextView ContactID = (TextView) findViewById(R.id.textCusContactID);

			String sNum = csrPosHead.getString(csrPosHead.getColumnIndex("s_bigstore_buy_head_member_barcode"));
            // Also sets the static sCode that the QR-code link handler uses.
            sCode = csrPosHead.getString(csrPosHead.getColumnIndex("s_bigstore_buy_head_gperson_code"));
            String sName = csrPosHead.getString(csrPosHead.getColumnIndex("s_bigstore_buy_head_gperson_name"));
            String taxid = csrPosHead.getString(csrPosHead.getColumnIndex("s_big_buystore_head_gperson_taxid"));
            String brh =csrPosHead.getString(csrPosHead.getColumnIndex("s_bigstore_buy_head_gperson_branch"));
            String brhN =csrPosHead.getString(csrPosHead.getColumnIndex("s_bigstore_buy_head_gperson_branch_name"));
            String contId = csrPosHead.getString(csrPosHead.getColumnIndex("s_big_contact_id"));
			
			TextView qrCode = (TextView) findViewById(R.id.textCusQrcode);
			String sqrCode = csrPosHead.getString(csrPosHead.getColumnIndex("s_bigstore_buy_head_gperson_qrcode"));
            qrCode.setText(sqrCode);			
			qrCode.setVisibility(View.GONE);
			
			Customer.setText(sName);
			Num.setText(sNum);
			
			StartDate.setText(sCode);
			StartDate.setVisibility(View.GONE);
										
			PriceList.setText(taxid);
			PriceList.setVisibility(View.GONE);
			
			DefaultTax.setText(brh);
			DefaultTax.setVisibility(View.GONE);
			
			DefaultTaxName.setText(brhN);
			DefaultTaxName.setVisibility(View.GONE);
			
			ContactID.setText(contId);
			ContactID.setVisibility(View.GONE);
						
            // Loads any image data stored on the working head into img1.
            String sImageData = csrPosHead.getString(csrPosHead.getColumnIndex("bigstore_pos_head_main_image_data"));
    		setImgBillFromData(sImageData, 0);
		}
	}
	
	 /**
	  * Decodes Base64 image text into img1 and marks it changed so the next save stores it again;
	  * null or empty text leaves img1 as it was.
	  */
	 private void setImgBillFromData(String sImageData, int ImageType) {
			
		 if(sImageData != null ){
		 if (!sImageData.isEmpty() && sImageData!=null) {
				byte[] bytesImg1 = Base64.decode(sImageData, Base64.DEFAULT);
				img1 = bytesImg1;
				boolChangeImg1 = true;		
		    }
		}
	 }
	/**
	 * Any fragment already tagged "dialog" is removed first so only one of this screen's dialogs
	 * shows at a time, and the transaction joins the back stack so Back closes the dialog.
	 */
	private void getCustomerDetailsDialog(Bundle args) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
	    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);

	    CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, args);
	    
	    newFragment.show(ft, "dialog");
	}

	
	/**
	 * Sends the image to any app handling the crop action, through a chooser; the result returns
	 * with CROPED_IMAGE_OK.
	 */
	private void CropImage(Uri $img_uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType($img_uri, "image/*");
		
		startActivityForResult(
				Intent.createChooser(intent, "Crop a picture with"),
				CROPED_IMAGE_OK);

	}
	
	/**
	 * IntentIntegrator recognizes ZXing scan results first, whatever the request code; only when
	 * it returns null are the external scanner result (request code 2), the product picker (4) and
	 * the image flows checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (scanResult != null) {

			// handle scan result
			if ( null == scanResult.getContents() ) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
				
			} else {
				// 3: the scan looks up a customer by member barcode or QR code
				if (iSCAN == 3 ) {
					if (resultCode == RESULT_OK) {
						String sBarcode = scanResult.getContents();
						String BarcodeType = scanResult.getFormatName();
						boolean isBarcode = false;
						// A code counts when it passes the app's barcode-format check or the
						// scanner reports QR_CODE.
						if ( CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext()) == 1) {
							isBarcode = true;
						} else if (BarcodeType.equalsIgnoreCase("QR_CODE")){
							isBarcode = true;
						}
						if ( isBarcode ) {
							final dbPartner dbcus = new dbPartner(this);
							Cursor csr=null;
						    if (BarcodeType.equalsIgnoreCase("QR_CODE")) {
						    	// QR codes are looked up in the partner QR table for the current
						    	// book.
						    	csr = dbcus.getQrode(sBarcode,strXSactBook);
						    	int iCnt = 0;
								if (csr != null) { iCnt = csr.getCount(); }
								if (iCnt==0) {
									// unknown QR code: let the user pick the partner, then link the code to it
									Intent intent1 = new Intent(getApplicationContext(), CustomerMetro.class);
									intent1.putExtra("SelectCustomer", "SelectMetroBigBuy");
									intent1.putExtra("SecondSupplier", "Second");
									intent1.putExtra("Qrcode", sBarcode);
									startActivity(intent1);																		
									 final String sqrcode = sBarcode;
									// The handler runs after the picker reports a choice:
									// RefreshHeader first sets sCode to the chosen partner, then
									// the QR code is stored against that code, so the order of
									// these two calls matters.
									mHandlerCustomerMetro = new Handler() {

												@Override
												public void handleMessage(Message msg) {
													RefreshHeader();
													dbcus.insertQrode(sqrcode,sCode,strXSactBook);
												}
											};
									Toast.makeText(this, "\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e04\u0e39\u0e48\u0e04\u0e49\u0e32", Toast.LENGTH_SHORT).show();
								} else {
												// Known QR code: the partner code it maps to is used
												// to fetch the partner, and the head is updated with
												// the partner and the QR value.
												String sCode =csr.getString(csr.getColumnIndex("partner_qrcode_partner_code"));
												
												Cursor cCus = dbcus.getCusDetail(sCode,"Barcode");					
												if (cCus == null) {
													Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
												} else {				
													String sCusCode = "";
													String sCusName = ""; 
													String sTaxID 	= "";
													String sTaxBrn 	= "";
													String sTaxBrnN=""; 
													String sContId  = "";
														sCusCode 	= cCus.getString(cCus.getColumnIndex("s_gperson_code"));
														sCusName 	= cCus.getString(cCus.getColumnIndex("s_partner_name"));
														sTaxID 		= cCus.getString(cCus.getColumnIndex("s_partner_tax_id"));
														sTaxBrn 	= cCus.getString(cCus.getColumnIndex("s_partner_branch"));
														sTaxBrnN	= cCus.getString(cCus.getColumnIndex("s_partner_branch_name"));
														sContId		= cCus.getString(cCus.getColumnIndex(dbcus.CONTACT_ID));						
																								
														dbBigBUY dbBigBuy = new dbBigBUY(this);
														dbBigBuy.updatePosHead(null, sBarcode, sCusCode, sCusName,sTaxID, sTaxBrn,sTaxBrnN, null, sContId,sBarcode);
														RefreshHeader();
											}							
								}			
						}else {
							// Ordinary customer barcode: the partner is looked up by barcode and
							// written to the working head.
							Cursor cCus = dbcus.getCusDetail(sBarcode,"Barcode");					
							if (cCus == null) {
								Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
							} else {				
								String sCusCode = "";
								String sCusName = ""; 
								String sTaxID 	= "";
								String sTaxBrn 	= "";
								String sTaxBrnN=""; 
								String sContId  = "";
									sCusCode 	= cCus.getString(cCus.getColumnIndex("s_gperson_code"));
									sCusName 	= cCus.getString(cCus.getColumnIndex("s_partner_name"));
									sTaxID 		= cCus.getString(cCus.getColumnIndex("s_partner_tax_id"));
									sTaxBrn 	= cCus.getString(cCus.getColumnIndex("s_partner_branch"));
									sTaxBrnN	= cCus.getString(cCus.getColumnIndex("s_partner_branch_name"));
									sContId	= cCus.getString(cCus.getColumnIndex(dbcus.CONTACT_ID));										
								
									dbBigBUY dbBigBuy = new dbBigBUY(this);
									dbBigBuy.updatePosHead(null, sBarcode, sCusCode, sCusName,sTaxID, sTaxBrn,sTaxBrnN, null, sContId);
									RefreshHeader();
							}									}
						dbcus.close();
							
						}
					}
				} else {
				
					// Product scan: a barcode found locally and marked for purchase ("1") adds one
					// unit at its cost price; a product not marked for purchase only shows a
					// toast.
					String sBarcode = scanResult.getContents();
					boolean isBarcode = false;
					if (CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext()) == 1) {
						isBarcode = true;
					}
		
					if ( isBarcode ) {
			
						dbProduct dbProd = new dbProduct(this);
						String sProdCode = "";
						String sProdName = "";
						String sProdUnit = "";
						double dCntSpc = 0;
						double dQty = 1;
						double dPrice = 0;
	
						Cursor cProd = dbProd.getProdDetail(sBarcode,"Barcode");
						if (cProd != null) {
							dCntSpc = cProd.getCount();
							cProd.moveToFirst();
							dPrice = cProd.getDouble(cProd.getColumnIndex("s_gprod_cost_price"));
							sProdCode = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
							sProdUnit = cProd.getString(cProd.getColumnIndex("s_gprod_umpurch"));
			
							sProdName = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
						}
			
						if (dCntSpc > 0) {
							String isforSale=cProd.getString(cProd.getColumnIndex("s_prod_for_purch"));
							if(isforSale.equalsIgnoreCase("1")){
							String	sd_gprod_type=cProd.getString(cProd.getColumnIndex("s_gprod_type")); addItems(sBarcode,sProdName, 1, dPrice, sProdCode,sd_gprod_type);
							}else{Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e0b\u0e37\u0e49\u0e2d", Toast.LENGTH_LONG).show();}						
						} else {
							// Unknown barcode: the item dialog opens with the barcode, price 0 and
							// quantity 1 prefilled, for the row after the current working rows.
							Bundle args = new Bundle();
							args.putString("barcode", sBarcode);
							args.putString("pdname", sProdName);
							args.putString("price", CsgProviderHelper.Format(2, dPrice));
							args.putString("qty", CsgProviderHelper.Format(2, dQty));
							args.putString("unit", sProdUnit);
							args.putString("code", sProdCode);
			
							int iPosItem = 0;
							iPosItem = new dbBigBUY(this).getPosItemRowCount();
							GetItemDetails(iPosItem, args);
						}
			
						Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "Barcode fail: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		// 2: product barcode from the external scanner app
		else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
	            // Result from an external scanner app, read from the SCAN_RESULT extra; handled
	            // the same way as a ZXing product scan.
	            String contents = data.getStringExtra("SCAN_RESULT");
	            data.getStringExtra("SCAN_RESULT_FORMAT");
			
	            boolean isBarcode = false;
	            if ( CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext()) == 1) {
				isBarcode = true;
	            }
			
	            if ( isBarcode ) {

	            	dbProduct dbProd = new dbProduct(this);
				String sProdCode = "";
				String sProdName = "";
				String sProdUnit = "";
				double dCntSpc = 0;
				double dQty = 1;
				double dPrice = 0;
			
				Cursor cProd = dbProd.getProdDetail(contents,"Barcode");
				if (cProd != null) { 
					dCntSpc = cProd.getCount();
					cProd.moveToFirst();
					dPrice = cProd.getDouble(cProd.getColumnIndex("s_gprod_cost_price"));
					sProdCode = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
					sProdUnit = cProd.getString(cProd.getColumnIndex("s_gprod_umpurch"));
				
					sProdName = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
				}

				if (dCntSpc > 0) {
					String isforSale=cProd.getString(cProd.getColumnIndex("s_prod_for_purch"));
					if(isforSale.equalsIgnoreCase("1")){					
						String	sd_gprod_type=cProd.getString(cProd.getColumnIndex("s_gprod_type")); addItems(contents,sProdName, 1, dPrice, sProdCode,sd_gprod_type);
					}else{Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e0b\u0e37\u0e49\u0e2d", Toast.LENGTH_LONG).show();}

					
				}
				else {
					Bundle args = new Bundle();
					args.putString("barcode", contents);
					args.putString("pdname", sProdName);
					args.putString("price", CsgProviderHelper.Format(2, dPrice));
					args.putString("qty", CsgProviderHelper.Format(2, dQty));
					args.putString("unit", sProdUnit);
					args.putString("code", sProdCode);
				
					int iPosItem = 0;
					iPosItem = new dbBigBUY(this).getPosItemRowCount();
					GetItemDetails(iPosItem, args);
				}
			}
				
				// Set whenever the scan returned RESULT_OK, so the item dialog can start another
				// product scan.
				mHandlerScanMore = new Handler() {

							@Override
							public void handleMessage(Message msg) {
								ScanProdBarcode();
							}
						};
				
			}
		}

		// Product picker returned: rows are rebuilt from the database whatever the result code.
		if (requestCode == 4) {
			RefreshAllItems();
		}	
		
		if (resultCode == RESULT_OK) {			
			if(requestCode == SELECT_FILE){
				
				// A picked gallery file is sent on to cropping.
				Uri $img_uri = data.getData();
				if ($img_uri != null) {
					Log.i("TAG", "Start Crop!!");
					CropImage($img_uri);
				}
				
			}
			else if (requestCode == REQ_CODE_PICK_IMAGE) {
				if (data != null) {
					Uri $img_uri = data.getData();
					// Falls back to the output Uri given to the gallery when the result has no
					// data Uri.
					if ($img_uri == null){$img_uri=fileUri;}
					String[] filePathColumn = new String[] { MediaStore.Images.Media.DATA };
					
        			// isGet becomes true only if querying the Uri for its file path succeeds; it
        			// selects which decoding path runs below.
        			boolean isGet = false;
					try {
						Cursor cursor = getContentResolver().query(
						$img_uri, filePathColumn, null, null,
						null);
						cursor.moveToFirst();
						isGet = true;
						cursor.close();
					} catch (Exception e) { 
						}
					
					// Ensures the temporary file exists; its thumbnail is the last fallback when
					// there is no Uri.
					getTempFile();			
					String path = Environment.getExternalStorageDirectory()
							+ "/temporary_holder.jpg";
					System.out.println("path " + path);
					try {
						CsgProviderHelper hPos = new CsgProviderHelper();
						Bitmap filePath = hPos.getThumbNailByPath(path, 3);
						if (isGet){
				
						new ImageBeforeCropActivity();
						// Decodes, corrects rotation, shrinks to at most 180,000 pixels of area
						// with resizePic, then enlarges to at least 700 px wide with upsizePic for
						// display in the dialog's image1.
						Bitmap btmap = resizePic(tmpBill = ImageBeforeCropActivity.checkRotate($img_uri,decodeUri(BigBUYActivity.this, $img_uri, 350)),700);
						Bitmap finalBitmap = upsizePic(btmap,700);
						image1.setImageBitmap(finalBitmap);
					
						}else if ($img_uri != null) {
							Bitmap btmap = resizePic(decodeUri(BigBUYActivity.this,$img_uri, 350),700);
							Bitmap finalBitmap = upsizePic(btmap,700);
							image1.setImageBitmap(finalBitmap);

						} else if (filePath != null) {
							Bitmap btmap = resizePic(filePath,700);
							Bitmap finalBitmap = upsizePic(btmap,700);
							image1.setImageBitmap(finalBitmap);
							
						}
					} catch (IOException e) {

						e.printStackTrace();
					}

				}
			}	
			else if (requestCode == CROPED_IMAGE_OK) {
				Uri $img_uri = data.getData();
				if ($img_uri == null){$img_uri=fileUri;}

				Log.i("TAG", "Start Crop!!");
				data.getExtras();
			
				try {					
					new ImageBeforeCropActivity();
					Bitmap btmap = resizePic(tmpBill = ImageBeforeCropActivity.checkRotate($img_uri,decodeUri(BigBUYActivity.this, $img_uri, 350)),700);
					Bitmap finalBitmap = upsizePic(btmap,700);
					image1.setImageBitmap(finalBitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				// After cropping, the displayed bitmap is encoded as JPEG at quality 100 into img1
				// and marked for saving.
				Bitmap bmp= ((BitmapDrawable)image1.getDrawable()).getBitmap(); 
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] imgByte=stream.toByteArray();		
				 img1 = imgByte;
				 boolChangeImg1 = true;	
				 
				
			}
	         else if (requestCode == CAMERA_CAPTURE) {
					try {

						// The capture was written to the Uri that CameraAndGallery created; any
						// failure while decoding shows a toast.
						fileUri = CameraAndGallery.fileUri1;
					
						new ImageBeforeCropActivity();
						Bitmap btmap = resizePic(tmpBill = ImageBeforeCropActivity.checkRotate(fileUri,decodeUri(BigBUYActivity.this, fileUri, 350)),700);
						Bitmap finalBitmap = upsizePic(btmap,700); 
						image1.setImageBitmap(finalBitmap);
					
						} catch (Exception e) {
							Toast.makeText(this, "Image load failed", Toast.LENGTH_LONG).show();
							}
			 }
			
		}
		
	}

	/**
	 * Saves when change is 0 or more or the change text is empty; otherwise warrningDialog asks
	 * first. The save is posted 100 ms later through SaveLoopRunnable, which retries, and the OK
	 * view is hidden at once.
	 */
	public void onClickOK(View v) {	
			TextView printCompInfo = (TextView) findViewById(R.id.textBigChangeAmt);
			String ChngamT = printCompInfo.getText().toString().trim();
		   if(dChangeAmt >= 0 || ChngamT.isEmpty()) {
		   }else {warrningDialog();return;}
		   	final Handler handler = new Handler(Looper.myLooper());
		   	handler.postDelayed(SaveLoopRunnable, 100);		   	
		   	v.setVisibility(View.GONE);
	}
	
	/**
	 * Shrinks until width × height is at most 180,000: above 1,000,000 by half per side, above
	 * 600,000 by 0.7, otherwise by 0.9, encoding a JPEG into img1 after each 0.9 step and stopping
	 * early once it is under 150 KB. Example: 2000×1500 becomes 1000×750, 700×525, 630×472,
	 * 567×424, 510×381, then 459×342 (156,978) ends the loop. The final bitmap is also kept in
	 * tmpBill.
	 */
	private Bitmap resizePic(Bitmap selectedImage,int maxSize){
		
		 while(selectedImage.getWidth()*selectedImage.getHeight() >  180000){
			 int areaImg = selectedImage.getWidth()*selectedImage.getHeight() ;
		       if(areaImg > 1000000 ){
		    	   selectedImage = Bitmap.createScaledBitmap(selectedImage,(int)(selectedImage.getWidth()*0.5), (int)(selectedImage.getHeight()*0.5), true);
		       }else if(areaImg >  600000){
		    	   selectedImage = Bitmap.createScaledBitmap(selectedImage,(int)(selectedImage.getWidth()*0.7), (int)(selectedImage.getHeight()*0.7), true);
		       }else{
		    	   selectedImage = Bitmap.createScaledBitmap(selectedImage,(int)(selectedImage.getWidth()*0.9), (int)(selectedImage.getHeight()*0.9), true);
			    ByteArrayOutputStream stream = new ByteArrayOutputStream();
				selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] imgByte=stream.toByteArray();	
				this.img1 = imgByte;	
				// stop once the JPEG is under about 150 KB
				if((imgByte.length/1024)+1 < 150 ){break;}
		       }
		}
		this.tmpBill = selectedImage;	
		
		return selectedImage;
	}
	
	/**
	 * Draws the bitmap into a new newWidth × newHeight bitmap, scaling x and y separately about
	 * the centre, so the aspect ratio is not kept: 200×100 into 100×100 uses 0.5 across and 1.0
	 * down.
	 */
	public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
	Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

	float ratioX = newWidth / (float) bitmap.getWidth();
	float ratioY =  newHeight/ (float) bitmap.getHeight();
	float middleX = newWidth / 2.0f;
	float middleY = newHeight / 2.0f;

	Matrix scaleMatrix = new Matrix();
	scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

	Canvas canvas = new Canvas(scaledBitmap);
	canvas.setMatrix(scaleMatrix);
	// The source is drawn centred on the target's middle; the scale matrix around that point then
	// stretches it to fill the target exactly.
	canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


	return scaledBitmap;
}
	
	/**
	 * Enlarges by 1.2 per side until the width reaches maxSize, truncating each step: 459 becomes
	 * 550, 660, then 792 for maxSize 700. A bitmap already that wide is returned unchanged.
	 */
	private Bitmap upsizePic(Bitmap selectedImage,int maxSize){
		while(selectedImage.getWidth() < maxSize){
			selectedImage = Bitmap.createScaledBitmap(selectedImage,(int)(selectedImage.getWidth()*1.2), (int)(selectedImage.getHeight()*1.2), true);
		}
		return selectedImage;
		
	}
	
	/**
	 * Flips the stored help-tip flag for the user (0 on, 1 off), updates the menu icon and toasts
	 * the new state.
	 */
	private void SwitchHelpTip() {
		dbCookie dbHelp = new dbCookie(this);
		MenuItem item;
		item = menu0.findItem(R.id.action_helptip);
		if (_Global.getHelpTip() == 0) {
		    	dbHelp.setHelpTip(_Global.getUserEmail(),1);
		    	item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
		    	Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();   		
		} else {
		    	dbHelp.setHelpTip(_Global.getUserEmail(),0);
		    	item.setIcon(getResources().getDrawable(R.drawable.info_96));
		    	Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
		}
    	
	}
	
	/**
	 * Reads the stored lock setting into _gb.iEncryptTrx and sets isLock to the opposite state,
	 * because SwitchEncrypt applies the state opposite to isLock; the net effect re-applies the
	 * stored setting. Stored "1" gives isLock false, so SwitchEncrypt shows the lock icon, writes
	 * "1" and leaves isLock true.
	 */
	private void setupEncrypt() {
		dbCookies sCook = new dbCookies(this);
		sCook.getLockTrx();
		sCook.close();
		if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
			isLock = false;
		} else {
			isLock = true;
		}
		
		SwitchEncrypt();
	}
	
	/**
	 * With isLock false, shows the lock icon and stores "1" in both the cookie and _gb; with true,
	 * the unlock icon and "0". isLock is then inverted so the next call does the reverse.
	 */
	private void SwitchEncrypt() {
		dbCookies sCook=new dbCookies(this);
		MenuItem item;
		item = menu0.findItem(R.id.action_lock);
		if (isLock == false) {
			item.setIcon(getResources().getDrawable(R.drawable.lock));
			sCook.setString("is_encrypt", "1");
			_gb.iEncryptTrx = "1";
		} else {
			item.setIcon(getResources().getDrawable(R.drawable.unlock));
			sCook.setString("is_encrypt", "0");
			_gb.iEncryptTrx = "0";
		}
		 sCook.close();

		
		isLock = !isLock;
	}

    /**
     * Reads the user's help-tip state into _Global, sets the icon, and installs the handler the
     * help-tip dialog posts to. CLICK 2 switches the icon off and is then treated like 0, which
     * runs the stored action; other CLICK values run nothing.
     */
    private void setupHelpTip() {
        String sEmail = _Global.getUserEmail();
        dbCookie dbC = new dbCookie(this);
        int current_status = dbC.getHelpTip(sEmail);
        MenuItem mi = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(current_status);
        if (current_status == 0) {
            mi.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = (Bundle) msg.obj;
                int nAction = bundle.getInt("CLICK");
                if (nAction == 2) {
                    nAction = 0;
                    MenuItem mi = menu0.findItem(R.id.action_helptip);
                    mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if (nAction == 0) {
                    String sAction = bundle.getString("ACTION_CODE");
                    runAction(sAction);
                }
            }
        };
    }

    /**
     * With tips on (0), missing texts get defaults and the help-tip dialog shows; the action runs
     * later only if the dialog posts CLICK 0 or 2. With tips off, the action runs at once.
     */
    private void RunByHelpTip(String sAction, String sClickedOn, String sExplanation, String sConfirmation) {
        if (_Global.getHelpTip() == 0) {
            if (sAction==null) { sAction = "None"; }
            if (sClickedOn==null) { sClickedOn = "Clicked on : ??"; }
            if (sExplanation==null) { sExplanation = "That mean..."; }
            if (sConfirmation==null) { sConfirmation = getString(R.string.helptips_confirm); }
            // Writes into the shared bundle, so a PARAM1 stored earlier by DeleteItemWithTip is
            // still there when Clear1Item reads it.
            bundleHelpTipSet.putString("ACTION_CODE", sAction);
            bundleHelpTipSet.putString("CLICKED_ON", sClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExplanation);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirmation);

            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(sAction);
        }
    }

    /**
     * Unknown action codes fall through without effect.
     */
    private void runAction(String sAction) {
        switch (sAction) {
            case "None":
                break;
            case "save_trans":
                // Saving is allowed when the change is 0 or more, or when its size equals the
                // gross total, which is the case when nothing was received with VAT included:
                // gross 1070 and 0 received give −1070 from showBigChange. Receiving 500 gives
                // −570 and asks first.
                if ((dChangeAmt >= 0)||(Math.abs(dChangeAmt) == Math.abs(dTotalPaidAmt))) {
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(SaveLoopRunnable,1 * 100);
                } else {
                    warrningDialog();
                }
                break;
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
        }
    }

    /**
     * Same single-dialog pattern as getCustomerDetailsDialog; the dialog reports back through
     * mHandlerHelpTip, which setupHelpTip must have created.
     */
    private void openHelpTip(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        HelpTipDialog.newInstance(this, mHandlerHelpTip,0, android.R.style.Theme_Holo_Light_Dialog,bundle).show(ft, "dialog");
    }

    /**
     * The delete icon's tag is its row's 1-based number. With tips on, deletion waits for
     * confirmation; otherwise it happens now.
     */
    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            String vtag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(vtag);
            } else {
                int index = Integer.parseInt(vtag);
                deleteItem(index);
                Toast.makeText(getApplicationContext(),"Delete item " + vtag,Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the row number where Clear1Item finds it after the dialog confirms.
     */
    private void DeleteItemWithTip(String sIndex) {
        String sAction = "clear_1_item";
        bundleHelpTipSet.putString("PARAM1",sIndex);
        RunByHelpTip(sAction,getString(R.string.helptips_click_delete_item),getString(R.string.helptips_click_delete_item_exp),null);
    }

    /**
     * Runs the delete that DeleteItemWithTip queued, using the row number left in PARAM1.
     */
    private void Clear1Item() {
        String sIndex = bundleHelpTipSet.getString("PARAM1");
        int index = Integer.parseInt(sIndex);
        deleteItem(index);
        Toast.makeText(getApplicationContext(),"Delete item " + sIndex,Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        String sAction = "clear_all_item";
        RunByHelpTip(sAction,getString(R.string.helptips_click_delete_all_item),getString(R.string.helptips_click_delete_all_item_exp),null);
    }

    /**
     * Clears rows, working tables, totals and cash, then refreshes the change display and hides
     * the OK view.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    /**
     * The first time on this device (no "firstTime" preference) the user chooses whether tips are
     * shown, and the save goes through RunByHelpTip with that choice. The preference is written at
     * once, whichever choice is later made, so the question appears only once.
     */
    private void SaveTransactionWithTip() {
        // Show message for the first user
        SharedPreferences prefs = getSharedPreferences("HelpTip",MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        int ifirstTime = prefs.getInt("firstTime",-1);
        if (ifirstTime == -1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie dbC = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dbC.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans",getString(R.string.helptips_click_save_transaction),getString(R.string.helptips_click_save_transaction_exp),null);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dbC.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans",getString(R.string.helptips_click_save_transaction),getString(R.string.helptips_click_save_transaction_exp),null);
                            break;
                    }
                    setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String sDialog = "แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ";
            builder.setMessage(sDialog).setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        } else {
            RunByHelpTip("save_trans",getString(R.string.helptips_click_save_transaction),getString(R.string.helptips_click_save_transaction_exp),null);
        }
        prefEditor.putInt("firstTime",1);
        prefEditor.commit();

    }

    /**
     * Checks the received amount against dTempAmt, storing the change; negative change shows a
     * toast and returns false.
     */
    private boolean CheckChangeAmt() {
        boolean bOK = false;
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt >= 0) {
            bOK = true;
        } else {
            Toast.makeText(this,"ยังไม่ได้ชำระเงิน",Toast.LENGTH_SHORT).show();
        }
        return bOK;
    }

    /**
     * Warns that the document date is before the start date; Yes still saves, edit opens company
     * settings, No closes.
     */
    private void warrningDate() {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning,null);
        AlertWarningDialog dialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",alertLayout);
        dialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        dialog.setsHeader("Warrning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                SaveTransactionWithTip();
            }
        });
        dialog.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();
            }
        });
        dialog.setNeutralButton("edit",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(getApplicationContext(),Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Warns that less was received than the total; Yes schedules the same retrying save as
     * onClickOK.
     */
    private void warrningDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning,null);
        AlertWarningDialog dialog = new AlertWarningDialog(this,"ALERT_DOC_SAVE",alertLayout);
        dialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าที่ซื้อ บันทึกรายการต่อหรือไม่");
        dialog.setsHeader("Warning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(SaveLoopRunnable,1 * 100);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Copies the working tables into a saved document and returns a positive row id on success, or
     * 0 or less so SaveLoopRunnable retries. Items are written first and the head only when every
     * item succeeded; on success the screen is cleared, the next number prepared and the activity
     * finished.
     */
    private int SaveTransaction() {
        int iRows = 0;
        if (!_Global.boolPageViewOnly) {
            dbBigBUY db = new dbBigBUY(this);
            String sRefType = "";
            String sBook = "";
            String sRunning = "";
            String sSuffix = "";
            Cursor C = db.getPOSItems();
            int iCount = 0;
            if (C != null) {
                iCount = C.getCount();
                C.moveToFirst();
            }
            if (iCount>0) {
                //------------------------------------------------------------------------------
                // POS ITEMS
                //------------------------------------------------------------------------------
                String sItemBarcode;
                // A gross total of 0 or less is refused before anything is written.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this,"ราคารวมต้องมากกว่า 0",Toast.LENGTH_LONG).show();
                    return 0;
                }
                TextView sDocRefType = findViewById(R.id.textRefType);
                TextView sDocBook = findViewById(R.id.textXSactBook);
                TextView sDocRunning = findViewById(R.id.textXSactRunning);
                TextView sDocSuffix = findViewById(R.id.textXSactSuffix);
                EditText sDTid = findViewById(R.id.textCusTid);
                String sDTidA = sDTid.getText().toString().trim();

                sRefType = sDocRefType.getText().toString().trim();
                sBook = sDocBook.getText().toString().trim();
                sRunning = sDocRunning.getText().toString().trim();
                sSuffix = sDocSuffix.getText().toString().trim();
                // Internal number = ref type + book + "/" + running; ref type "R", book "01" and
                // running "S1-00007" give "R01/S1-00007", and sSubRun is the part after '-',
                // "00007". With no '-' in the running, indexOf gives −1 and the whole running is
                // kept.
                String sInumber = sRefType + sBook + "/" + sRunning;
                String sSubRun = "";
                sSubRun = sRunning.substring(sRunning.indexOf("-")+1);
                TextView sDate = findViewById(R.id.textXSactDate);
                String sDateA = sDate.getText().toString().trim();
                String sDocDate = _Global.toDbDateFormat(sDateA,null,null);
                String sMonth="",sYear="";
                // sDocDate is expected to start with yyyy-MM-dd, so characters 5–6 are the month
                // and 0–3 the year.
                if (sDocDate!=null) {
                    sMonth = sDocDate.substring(5,7);
                    sYear = sDocDate.substring(0,4);
                }
                dbProduct dbP = new dbProduct(this);
                dbBigBUY dbRig = new dbBigBUY(this);
                ContentValues cV;
                // Existing rows for this number are cleared first, so a retry after a partial
                // failure does not duplicate items.
                dbRig.resetItemTables(sInumber);
                for (int i = 0; i < iCount; i++) {
                    cV = new ContentValues();
                    // Each working row is copied whole, then stamped with the internal number, its
                    // 0-based sequence, the view flag "V", the date and the user; price is kept to
                    // 2 decimals and quantity to 4, and _id is dropped so the saved table assigns
                    // its own.
                    DatabaseUtils.cursorRowToContentValues(C,cV);
                    cV.put("s_bigstore_buy_item_head_internal_number",sInumber);
                    cV.put("s_bigstore_buy_item_seq",i);
                    cV.put("bigstore_buy_new_or_view","V");
                    cV.put("bigstore_buy_item_date_report",sDocDate.substring(0,10));
                    cV.put("s_docdate",sDocDate);
                    cV.put("s_cuacc",_Global.getUserEmail());
                    cV.put("s_orgcode",_Global.getOrgCode());

                    sItemBarcode = C.getString(C.getColumnIndex("s_bigstore_buy_item_barcode"));
                    double qty = C.getDouble(C.getColumnIndex("s_bigstore_buy_item_qty"));
                    double price = C.getDouble(C.getColumnIndex("s_bigstore_buy_item_price"));
                    cV.put("s_bigstore_buy_item_price",String.format("%.2f",price));
                    cV.put("s_bigstore_buy_item_qty",String.format("%.4f",qty));
                    cV.remove("_id");
                    iRows = dbRig.AddItemsInDb(sInumber,cV);
                    // Stops at the first failed insert; iRows then stays 0 or less and the head is
                    // not written.
                    if (iRows <= 0) {
                        break;
                    }
                    C.moveToNext();
                }
                //------------------------------------------------------------------------------
                if (iRows > 0) {
                    EditText sRefNo;
                    // The head starts from the working head row and is overwritten with the
                    // customer, payment and totals shown on screen.
                    Cursor C2 = db.getPosHead();
                    ContentValues cVH = new ContentValues();
                    TextView smemBarcode = findViewById(R.id.textMemBarcode);
                    TextView scusCode = findViewById(R.id.textCusCode);
                    TextView scusName = findViewById(R.id.textCusName);
                    TextView scusTaxId = findViewById(R.id.textCusTaxID);
                    TextView scusBranch = findViewById(R.id.textCusBranch);

                    TextView scusBranchName = findViewById(R.id.textCusBranchName);
                    TextView scusContactId = findViewById(R.id.textCusContactID);
                    TextView scusQrcode = findViewById(R.id.textCusQrcode);
                    String scusCodeA = scusCode.getText().toString().trim();
                    String scusNameA = scusName.getText().toString().trim();
                    String scusTaxIdA = scusTaxId.getText().toString().trim();
                    String scusBranchA = scusBranch.getText().toString().trim();
                    String scusBranchNameA = scusBranchName.getText().toString().trim();
                    String scusContactIdA = scusContactId.getText().toString().trim();
                    String scusQrcodeA = scusQrcode.getText().toString().trim();

                    TextView paytype = findViewById(R.id.payType);
                    TextView DetailPay = findViewById(R.id.Detailpay);
                    TextView DetailPay2 = findViewById(R.id.Detailpay2);
                    String strpaytype = paytype.getText().toString().trim();
                    String strpaytype1 = DetailPay.getText().toString().trim();
                    String strpaytype2 = DetailPay2.getText().toString().trim();

                    DatabaseUtils.cursorRowToContentValues(C2,cVH);
                    // The stored ref type is always "BRN", while the internal number above uses
                    // the ref type shown on screen.
                    cVH.put("s_ref_type","BRN");
                    cVH.put("s_bigstore_hasret","Y");
                    cVH.put("s_bigstore_buy_head_gperson_code",scusCodeA);
                    cVH.put("s_bigstore_buy_head_gperson_name",scusNameA);
                    cVH.put("s_big_buystore_head_gperson_taxid",scusTaxIdA);
                    cVH.put("s_bigstore_buy_head_gperson_branch",scusBranchA);
                    cVH.put("s_bigstore_buy_head_gperson_branch_name",scusBranchNameA);
                    cVH.put("s_bigstore_buy_head_gperson_qrcode",scusQrcodeA);
                    // The book is stored with a leading '@', which ReloadAllItems strips when
                    // showing a saved document.
                    cVH.put("s_book","@" + sBook);
                    cVH.put("s_bigstore_buy_head_running",sSubRun);
                    cVH.put("bigstore_buy_head_get_running",sSubRun);
                    cVH.put("s_bigstore_buy_head_vat_rate",String.format("%.2f",dVATRate));
                    cVH.put("s_bigstore_buy_head_vat_type",_Global.getCompanyVatType());
                    cVH.put("s_bigstore_buy_head_currency",_Global.getXSactBookCurrencyCode());
                    if (boolInclude) {
                        cVH.put("s_bigstore_buy_head_vat_included",_Global.getCompanyXSactBookVatIncluded());
                    }
                    else {
                        cVH.put("s_bigstore_buy_head_vat_included","N");
                    }
                    if (boolInclude) {
                        cVH.put("s_bigstore_buy_head_total_earned_amt",String.format("%.2f",dTotalEarnedAmt));
                    } else {
                        cVH.put("s_bigstore_buy_head_total_earned_amt",String.format("%.2f",dTempAmt));
                    }
                    cVH.put("s_bigstore_buy_head_vat_amt",String.format("%.2f",dVATAmt));
                    cVH.put("s_bigstore_buy_head_total_paid_amt",String.format("%.2f",dTotalPaidAmt));
                    cVH.put("s_bigstore_buy_head_disc_amt","0.0");
                    cVH.put("s_bigstore_buy_head_payment_type",strpaytype);
                    // Card and PromptPay record the gross total as paid with no change. Cash with
                    // nothing received records the amount due (gross when VAT is included,
                    // dTempAmt otherwise) with change 0.00; otherwise the received amount and the
                    // change.
                    if (strpaytype.equalsIgnoreCase("CreditCard")) {
                        cVH.put("bigstore_buy_head_credit_card",strpaytype1);
                        cVH.put("s_bigstore_buy_head_payment_credit",String.format("%.2f",dTotalPaidAmt));
                        cVH.put("s_bigstore_buy_head_change","0");
                    } else if (strpaytype.equalsIgnoreCase("PromptPay")) {
                        cVH.put("s_bigstore_buy_head_id_card",strpaytype1);
                        cVH.put("s_bigstore_buy_head_otp_promptpay",strpaytype2);
                        cVH.put("s_bigstore_buy_head_payment_promptpay",String.format("%.2f",dTotalPaidAmt));
                        cVH.put("s_bigstore_buy_head_change","0");
                    } else {
                        if (dReceivedAmt == 0) {
                            if (boolInclude) {
                                cVH.put("s_bigstore_buy_head_payment",String.format("%.2f",dTotalPaidAmt));
                            } else {
                                cVH.put("s_bigstore_buy_head_payment",String.format("%.2f",dTempAmt));
                            }
                            cVH.put("s_bigstore_buy_head_change","0.00");
                        } else {
                            cVH.put("s_bigstore_buy_head_payment",String.format("%.2f",dReceivedAmt));
                            cVH.put("s_bigstore_buy_head_change",String.format("%.2f",dChangeAmt));
                        }
                    }
                    cVH.put("bigstore_buy_head_month",sMonth);
                    cVH.put("bigstore_buy_head_year",sYear);
                    cVH.put("bigstore_buy_head_tid",sDTidA);
                    cVH.put("bigstore_buy_new_or_view","V");
                    cVH.put("s_addchgdelcancel","");
                    cVH.put("s_bigstore_buy_head_inumber",sInumber);
                    cVH.put("s_code_inumber",sInumber);
                    cVH.put("s_orgcode",_Global.getOrgCode());
                    cVH.put("s_company",_Global.getCompanyCode());
                    cVH.put("s_cuacc",_Global.getUserEmail());
                    cVH.put("s_activity_name",BigBUYActivity.this.getClass().getSimpleName());
                    cVH.put("s_docdate",sDocDate);
                    cVH.put("s_bigstore_buy_head_date_report",sDocDate.substring(0,10));
                    sRefNo = findViewById(R.id.editRefNo);
                    cVH.put("s_ref_number",sRefNo.getText().toString().trim());
                    // A changed image is stored through dbImage and only its returned key goes
                    // into s_main_image; the raw image column is removed so it is not copied into
                    // the saved head.
                    if (boolChangeImg1) {
                        String sImageBase64 = Base64.encodeToString(img1,Base64.DEFAULT);
                        cVH.put("s_main_image",new dbImage(BigBUYActivity.this).saveImage(sImageBase64));
                    }
                    cVH.remove("_id");
                    cVH.remove("bigstore_pos_head_main_image_data");
                    long id = dbRig.InsertPosHead(sInumber,cVH);
                    iRows = (int) id;
                    // A stored head marks the BigBUY running as in use, so ResetXSactRunning stops
                    // raising the number from the stored preference.
                    if (iRows > 0) {
                        // Set Using Runing
                        SharedPreferences sharedPreferences = getSharedPreferences("DocRuning",Context.MODE_PRIVATE);
                        SharedPreferences.Editor sharedPreferencesEdit = sharedPreferences.edit();
                        sharedPreferencesEdit.putBoolean("UseBigBuyRuning",true);
                        sharedPreferencesEdit.commit();

                    }
                }
                //------------------------------------------------------------------------------
            }
            else {
                Toast.makeText(getApplicationContext(),R.string.no_item_to_save,Toast.LENGTH_SHORT).show();
                iRows = 0;
            }
            // Order matters: rows and tables are reset before ResetXSactRunning computes the next
            // number from the new database state.
            if (iRows > 0) {
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(),"Saving",Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
        return iRows;
    }



	//region On_Click_Item_From_bar
	public void onClickAddItemFromBar(View v) {

		// Opens an empty item dialog, which then focuses its barcode field. Its Yes button reaches
		// mHandlerItemDetails, which rebuilds the rows, and mHandlerScanMore lets it start a
		// product scan.
		if(!_Global.boolPageViewOnly) {
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			// Added handler for scan More
			mHandlerScanMore = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ScanProdBarcode();
				}
			};

			Bundle bundle = new Bundle();
			bundle.putString("barcode", "");
			bundle.putString("pdname", "");
			bundle.putString("price", "");
			bundle.putString("qty", "");
			bundle.putString("unit", "");
			bundle.putString("code", "");

			getItemDetailsDialog(bundle);
		}
		else{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}

	}



	/**
	 * Remembers the target row and opens the item dialog with prefilled values; saving it rebuilds
	 * the rows.
	 */
	public void GetItemDetails(int IntSelectedItem, Bundle bundle) {
		intSelectedItem = IntSelectedItem;

		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RefreshAllItems();
			}
		};

		getItemDetailsDialog(bundle);
	}

	//endregion

	//region Details
	public void onClickItemDetails(View v) {
		//v: imageItemsDetails
		if(!_Global.boolPageViewOnly)
		{
			// The row tag, two parents up from the icon, is the 1-based row number, so the child
			// index is tag − 1.
			intSelectedItem =  Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};
			//TL_INV_Items ===========================================================================
			TableLayout tl = (TableLayout)findViewById(R.id.tlInvItems);
			int iRowNumber = intSelectedItem - 1;
			TableRow tr = (TableRow)tl.getChildAt(iRowNumber);
			TextView textItemBarcode = (TextView)tr.findViewById(R.id.textItemBarcode);
			TextView textItemName = (TextView)tr.findViewById(R.id.textItemName);
			TextView textItemQtyAndPrice = (TextView)tr.findViewById(R.id.textItemQtyAndPrice);
			TextView textUnitname = (TextView)tr.findViewById(R.id.textUnitname);
			TextView textValBarcode = (TextView)tr.findViewById(R.id.textValBarcode);
			TextView textValCode = (TextView)tr.findViewById(R.id.textValCode);
			//========================================================================================
			String sValBarcode = textValBarcode.getText().toString().trim();
			String sValCode = textValCode.getText().toString().trim();
			String sItemName = textItemName.getText().toString().trim();
			String sUnitName = textUnitname.getText().toString().trim();
			String sQtyPrice = String.valueOf(textItemQtyAndPrice.getText());
			int iAtPosition = sQtyPrice.indexOf("@");
			String sPrice = sQtyPrice.substring(iAtPosition + 1).trim();
			// Row text is "qty @price"; the quantity ends one character before '@' to drop the
			// space, so "2 @50.00" gives "2" and "50.00".
			String sQty = sQtyPrice.substring(0, iAtPosition - 1).trim();

			Bundle bundle = new Bundle();
			bundle.putString("barcode", sValBarcode);
			bundle.putString("pdname", sItemName);
			bundle.putString("price", sPrice);
			bundle.putString("qty", sQty);
			bundle.putString("unit", sUnitName);
			bundle.putString("code", sValCode);

			getItemDetailsDialog(bundle);
		}
		else
		{
			// View-only: the same values are shown in a read-only alert instead of the editable
			// dialog.
			intSelectedItem =  Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};
			//TL_INV_Items ===========================================================================
			TableLayout tl = (TableLayout)findViewById(R.id.tlInvItems);
			int iRowNumber = intSelectedItem - 1;
			TableRow tr = (TableRow)tl.getChildAt(iRowNumber);
			TextView textItemBarcode = (TextView)tr.findViewById(R.id.textItemBarcode);
			TextView textItemName = (TextView)tr.findViewById(R.id.textItemName);
			TextView textItemQtyAndPrice = (TextView)tr.findViewById(R.id.textItemQtyAndPrice);
			TextView textUnitname = (TextView)tr.findViewById(R.id.textUnitname);
			TextView textValBarcode = (TextView)tr.findViewById(R.id.textValBarcode);
			TextView textValCode = (TextView)tr.findViewById(R.id.textValCode);
			//========================================================================================
			String sValBarcode = textValBarcode.getText().toString().trim();
			String sValCode = textValCode.getText().toString().trim();
			String sItemName = textItemName.getText().toString().trim();
			String sUnitName = textUnitname.getText().toString().trim();
			String sQtyPrice = String.valueOf(textItemQtyAndPrice.getText());
			int iAtPosition = sQtyPrice.indexOf("@");
			String sPrice = sQtyPrice.substring(iAtPosition + 1).trim();
			String sQty = sQtyPrice.substring(0, iAtPosition - 1).trim();

			Bundle bundle = new Bundle();
			bundle.putString("barcode", sValBarcode);
			bundle.putString("pdname", sItemName);
			bundle.putString("price", sPrice);
			bundle.putString("qty", sQty);
			bundle.putString("unit", sUnitName);
			bundle.putString("code", sValCode);

			ViewItemDetails(bundle);
		}

	}
	/**
	 * Shows an item's barcode, code, name, price, quantity and unit in a plain alert with one OK
	 * button.
	 */
	private void ViewItemDetails(Bundle bundle){

		String barcode =  bundle.getString("barcode");
		String code =  bundle.getString("code");
		String pdname =  bundle.getString("pdname");
		String price =  bundle.getString("price");
		String qty =  bundle.getString("qty");
		String unit =  bundle.getString("unit");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Item Detail");
		builder.setMessage("Barcode : " + barcode + "\nCode : " +code + "\nProduct : " + pdname
				+ "\nPrice : " + price + "\nQTY : " + qty + "\nUNIT : " + unit);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();

	}
//endregion
	//region get dialog
	private void getItemDetailsDialog(Bundle bundle) {

		// Same single-dialog pattern as getCustomerDetailsDialog, opening ItemDetailsDialog with
		// the given values.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}
		fragmentTransaction.addToBackStack(null);

		// Create and show the dialog.
		ItemDetailsDialog item = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);
		item.show(fragmentTransaction, "dialog");

	}
	//endregion

	//region Add item
	private void addItems(String sValBarcode, String sItemName, double fQty, double fPrice, String sValCode, String Memo) {
		// Adds fQty of an item. A row whose barcode text matches (ignoring case) gets the quantity
		// old + fQty and the amount new quantity × fPrice; otherwise a new row is appended with
		// tag childCount + 1. Either way the database records fQty, and totals are updated
		// incrementally rather than rebuilt.
		double fAmt = 0;

		LayoutInflater inflater = getLayoutInflater();
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		boolean boolUpdate = false; // We use this after the for loop is finished.
		dbBigBUY objBigBUY = new dbBigBUY(this);

		for (int i = 0; i < tl.getChildCount(); i++) {
			View vv = tl.getChildAt(i);
			if (vv instanceof TableRow) {
				TableRow tr = (TableRow) vv;
				TextView tv = (TextView)tr.findViewById(R.id.textItemBarcode);
				if (tv.getText().toString().equalsIgnoreCase(sValBarcode)) {
					TextView textItemQtyAndPrice = (TextView)tr.findViewById(R.id.textItemQtyAndPrice);
					String s = String.valueOf(textItemQtyAndPrice.getText());
					int iAtPosition = s.indexOf("@");
					String sQtyTemp = s.substring(0, iAtPosition).trim();
					// The added quantity is summed with what the row showed; the line amount uses
					// the price passed now.
					double fQtyTemp = Double.parseDouble(sQtyTemp) + fQty;
					fAmt = fQtyTemp * fPrice;
					textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, fQtyTemp) + " @" + CsgProviderHelper.Format(2, fPrice));
					TextView textItemAmt = (TextView)tr.findViewById(R.id.textItemAmt);
					textItemAmt.setText(CsgProviderHelper.Format(1, fAmt));
					TextView textCurrency = (TextView)tr.findViewById(R.id.textCurrency);
					textCurrency.setText(_Global.getXSactBookCurrencyCode());
					//==============================================================================
					//Make sure that Barcode, Code and UnitName are shown.
					TextView textValBarcode = (TextView)tr.findViewById(R.id.textValBarcode);
					TextView textValCode = (TextView)tr.findViewById(R.id.textValCode);
					textValBarcode.setText(sValBarcode);
					textValCode.setText(sValCode);
					//------------------------------------------------------------------------------
					dbProduct objProduct = new dbProduct(this);
					String sUnitName = objProduct.getUnitBuy(sValBarcode);
					TextView textUnitname = (TextView)tr.findViewById(R.id.textUnitname);
					textUnitname.setText(sUnitName);
					//store the added quantity in dbBigBUY
					objBigBUY.AddPosItem(sValBarcode, sItemName, 1, fQty, fPrice, sUnitName, sUnitName, null, sValCode, Memo);
					//------------------------------------------------------------------------------
					boolUpdate = true; break;
				}
			}
		}
		if (boolUpdate == false) {
			TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
			// Tags the new row and its views with its future 1-based position, read before
			// addView.
			row.setTag(Integer.toString(tl.getChildCount()+1));
			TextView textItemBarcode = (TextView)row.findViewById(R.id.textItemBarcode);
			textItemBarcode.setText(sValBarcode);
			textItemBarcode.setTag(Integer.toString(tl.getChildCount()+1));
			TextView textItemName = (TextView)row.findViewById(R.id.textItemName);
			textItemName.setText(sItemName);
			textItemName.setTag(Integer.toString(tl.getChildCount()+1));
			TextView textItemQtyAndPrice = (TextView)row.findViewById(R.id.textItemQtyAndPrice);
			TextView textItemAmt = (TextView)row.findViewById(R.id.textItemAmt);
			textItemAmt.setTag(Integer.toString(tl.getChildCount()+1));
			TextView textCurrency = (TextView)row.findViewById(R.id.textCurrency);
			textCurrency.setText(_Global.getXSactBookCurrencyCode());
			ImageView imageItemsDetails = (ImageView)row.findViewById(R.id.imageItemsDetails);
			imageItemsDetails.setTag(Integer.toString(tl.getChildCount()+1));
			ImageView imageDeleteItem = (ImageView)row.findViewById(R.id.imageDeleteItem);
			imageDeleteItem.setTag(Integer.toString(tl.getChildCount()+1));
			//Except Qty and Amt, others should happen only once.
			//------------------------------------------------------------------------------------
			textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, fQty) + " @" + CsgProviderHelper.Format(1, fPrice));
			textItemQtyAndPrice.setTag(Integer.toString(tl.getChildCount()+1));
			fAmt = fQty * fPrice;
			textItemAmt.setText(CsgProviderHelper.Format(1, fAmt));
			//------------------------------------------------------------------------------------
			TextView textValBarcode = (TextView)row.findViewById(R.id.textValBarcode);
			TextView textValCode = (TextView)row.findViewById(R.id.textValCode);
			textValBarcode.setText(sValBarcode);
			textValCode.setText(sValCode);
			//------------------------------------------------------------------------------------
			AddItemNumber(row);
			// The row is numbered from its tag before being appended.
			tl.addView(row);
			//region Get Unit from product
			dbProduct objProduct = new dbProduct(this);
			String sUnitName = objProduct.getUnitBuy(sValBarcode);
			TextView textUnitname = (TextView)row.findViewById(R.id.textUnitname);
			textUnitname.setTag(Integer.toString(tl.getChildCount() + 1));
			textUnitname.setText(sUnitName);
			objBigBUY.AddPosItem(sValBarcode, sItemName, 1, fQty, fPrice, sUnitName, sUnitName, null, sValCode, Memo);
			RelativeLayout rlItemHint = (RelativeLayout)findViewById(R.id.rlitemHint);
			rlItemHint.setVisibility(View.GONE);
			// Counted only for new rows; merging into an existing row leaves the count unchanged.
			iMemRowCount+= 1;
			//endregion
		}
		dSumQty += fQty;
		dTotalPaidAmt += fQty * fPrice;

		if (boolInclude) {
			// VAT included: r% of the gross divided by (100 + r)/100 equals gross × r / (100 + r);
			// gross 1070 at 7% gives VAT 70 and net 1000.
			dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
			dTempAmt = dTotalPaidAmt - ((dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate)/100));
			dTotalEarnedAmt = dTempAmt;

		} else {
			// VAT on top: gross 1000 at 7% gives VAT 70 and an amount due of 1070.
			dVATAmt = dTotalPaidAmt * dVATRate / 100;
			dTempAmt = dTotalPaidAmt + (dTotalPaidAmt * dVATRate / 100);
			dTotalEarnedAmt = dTempAmt;
		}
		dChangeAmt = dReceivedAmt - dTempAmt;

		TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt = (TextView)findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt = (TextView)findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt = (TextView)findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt = (TextView)findViewById(R.id.textBigTotalAmt);
		TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
		// The shown net is the gross when VAT is included, otherwise the gross plus VAT.
		if (boolInclude) {
			textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt)); /* On Including VAT = (Only Total Paid Amt) */
		} else { textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt)); /* On NOT Including VAT = (Total Paid Amt + VAT Amt) */ }
		textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
		if (boolInclude) {
			textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
		} else { textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt)); }
		textBigTotalAmt.setText(textNetAmt.getText());

		TextView txtTotalQty = (TextView)findViewById(R.id.txtTotalQty);
		TextView txtTotalNet = (TextView)findViewById(R.id.txtTotalNet);
		txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
		txtTotalNet.setText(textNetAmt.getText());

		// Refreshes the change for the new total.
		showBigChange();
		showButtonOK(/*show*/false);
	}
//endregion
	//region delete item
	private void deleteItem(int ItemNumber)
	{
		// Deletes the row at 1-based ItemNumber (child index ItemNumber − 1) from the database and
		// the table, renumbers the rest, adjusts totals, then rebuilds from the database. Rows are
		// deleted by barcode (type 0), or by product code (type 3) when the stored barcode is
		// empty.
		LayoutInflater inflater = getLayoutInflater();
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		dbBigBUY objBigBUY = new dbBigBUY(this);

		String sValBarcode, sQtyPrice, sPrice;
		double fQty = 0, fPrice = 0;
		View vv = tl.getChildAt(ItemNumber-1);

		if (vv instanceof TableRow) {
			TableRow tr = (TableRow) vv;
			TextView textItemBarcode = (TextView)tr.findViewById(R.id.textItemBarcode);
			TextView textItemQtyAndPrice = (TextView)tr.findViewById(R.id.textItemQtyAndPrice);
			sValBarcode = textItemBarcode.getText().toString().trim();
			sQtyPrice = String.valueOf(textItemQtyAndPrice.getText());
			int iAtPosition = sQtyPrice.indexOf("@");
			sPrice = sQtyPrice.substring(iAtPosition + 1).trim();
			// Quantity is read before '@' and price after it, the price parsed with the device
			// locale.
			fQty = Double.parseDouble(sQtyPrice.substring(0, iAtPosition).trim());
			try {
				NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
				Number number = nf.parse(sPrice);
				fPrice = Double.parseDouble(number.toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			TextView textValBarcode = (TextView)tr.findViewById(R.id.textValBarcode);
			TextView textValCode = (TextView)tr.findViewById(R.id.textValCode);
			// textValBarcode holds the raw barcode, which is empty for items entered by code only;
			// the shown barcode falls back to the code, so it is not used here.
			String Code = textValBarcode.getText().toString();
			int iCodeType;
			if(Code.isEmpty())
			{
				// no barcode: delete by product code instead
				Code = textValCode.getText().toString();
				iCodeType = 3;
			}
			else
			{
				iCodeType = 0;
			}
			objBigBUY.deleteItem(Code, iCodeType);

			tl.removeView(tr);

			//region Re-Set the tags of imageItemsDetails and imageDeleteItem
			for	(int index=0; index<tl.getChildCount(); index++) {
				TableRow rr = (TableRow) tl.getChildAt(index);
				ImageView imageItemsDetails = (ImageView)rr.findViewById(R.id.imageItemsDetails);
				imageItemsDetails.setTag(Integer.toString(index+1));
				ImageView imageDeleteItem = (ImageView)rr.findViewById(R.id.imageDeleteItem);
				imageDeleteItem.setTag(Integer.toString(index+1));
			}
			//endregion
		}

		// The reduced totals remain when no rows are left, since ReloadAllItems resets its sums
		// only when rows exist.
		dSumQty -= fQty;
		dTotalPaidAmt -= fQty * fPrice;

		if (boolInclude) {
			dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
			dTempAmt = dTotalPaidAmt - ((dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate)/100));
			dTotalEarnedAmt = dTempAmt;
		} else { dVATAmt = dTotalPaidAmt * dVATRate / 100;
			dTempAmt = dTotalPaidAmt + (dTotalPaidAmt * dVATRate / 100);
			dTotalEarnedAmt = dTempAmt; }

		dChangeAmt = dReceivedAmt - dTempAmt;
		TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt = (TextView)findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt = (TextView)findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt = (TextView)findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt = (TextView)findViewById(R.id.textBigTotalAmt);
		TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

		if (boolInclude) {
			textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt)); /* On Including VAT = (Only Total Paid Amt) */
		} else { textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt)); /* On NOT Including VAT = (Total Paid Amt + VAT Amt) */ }
		textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
		if (boolInclude) { textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
		} else { textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt)); }
		textBigTotalAmt.setText(textNetAmt.getText());
		showBigChange();
		showButtonOK(/*show*/false);
		iMemRowCount-=1;
		// Rebuilds rows from the database; with rows left, totals are recomputed from them.
		RefreshAllItems();
	}
//endregion

	//region reset Items
	private void ResetItems() {
		// Empties the item table, totals, cash and payment labels, then clears the working tables.
		// The VAT label is set to 0 without changing dVATAmt.
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		tl.removeAllViews();

		//FORMAT NUMBER =============================================================================
		CsgProviderHelper.resetAmtToSmartFormat(true);
		//===========================================================================================

		dSumQty = 0;
		dTotalPaidAmt = 0;
		dTempAmt = 0;
		dTotalEarnedAmt = 0;

		TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt = (TextView)findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt = (TextView)findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt = (TextView)findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt = (TextView)findViewById(R.id.textBigTotalAmt);
		textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, 0));
		textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
		TextView textNetAmt = (TextView)findViewById(R.id.textNetAmt);
		textNetAmt.setText(textTotalPaidAmt.getText());
		textBigTotalAmt.setText(textTotalPaidAmt.getText());
		iMemRowCount = 0;
		//region Reset received amounts
		dReceivedAmt = 0;
		dChangeAmt = 0;
		iReceived1000 = 0; iReceived500 = 0; iReceived100 = 0; iReceived50 = 0; iReceived20 = 0;
		//endregion

		TextView payType = (TextView)findViewById(R.id.payType);
		TextView txtcredit = (TextView)findViewById(R.id.txtcredit);
		TextView Detail = (TextView)findViewById(R.id.Detailpay);
		TextView txtotp = (TextView)findViewById(R.id.txtotp);
		TextView Detail2 = (TextView)findViewById(R.id.Detailpay2);

		payType.setText("");

		payType.setVisibility(View.GONE);
		txtcredit.setVisibility(View.GONE);
		txtotp.setVisibility(View.GONE);

		Detail.setText("");
		Detail2.setText("");

		dbBigBUY objReset = new dbBigBUY(this);
		objReset.resetTablesT();
	}
	//endregion

	//region OK button, resume and item rows
	public void showButtonOK(boolean show) {
		// true hides the OK view; false leaves it as it is.
		TextView textButtonOK = (TextView)findViewById(R.id.textButtonOK);
		if(show) {
			textButtonOK.setVisibility(View.GONE);
		}
	}

	/**
	 * View-only always redraws rows and payment. In edit mode the reload happens only when the
	 * table is empty, so returning from a dialog with rows shown keeps them; product picker
	 * results are rebuilt through onActivityResult instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(_Global.boolPageViewOnly) {
			RefreshAllItems();
			RefreshPayment();
		}
		else if(iMemRowCount==0) {
			ReloadAllItems();
			RefreshHeader();
			RefreshPayment();
		}
	}

	/**
	 * Writes the row's tag followed by a dot, so tag "3" shows "3.".
	 */
	public void AddItemNumber(View v) {
		String tag = (String) v.getTag();
		TextView textItemNum = (TextView)v.findViewById(R.id.textItemNum);
		textItemNum.setText(tag + ".");
	}

	/**
	 * Rows are removed first because ReloadAllItems appends and tags rows by the current child
	 * count.
	 */
	private void RefreshAllItems() {
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		tl.removeAllViews();
		ReloadAllItems();
	}

	private void EditMoneyIsDisable() {
		EditText editMoney = (EditText)findViewById(R.id.editMoney);
		editMoney.setEnabled(false);
	}

    /**
     * Rebuilds the item table and totals from the database. View-only reads the saved item view
     * and head: date, book, ref type, ref number, running, customer, VAT flag and rate, change and
     * image are restored before the rows. Edit mode reads the working items. Rows are tagged 1..n
     * by child count, which the delete and detail taps rely on.
     */
    private void ReloadAllItems(){

        if (_Global.boolPageViewOnly) {

            dbBigBUY db = new dbBigBUY(this);

            Cursor c = db.getPOSItemsView();

            String internal_number, docdate;

            internal_number = c.getString(c.getColumnIndex("s_bigstore_buy_item_head_internal_number"));
            docdate = c.getString(c.getColumnIndex("s_docdate"));

            docdate = _Global.toInputDateFormat(docdate, null, null);
            ((TextView) findViewById(R.id.textXSactDate)).setText(docdate);

            TextView vatLabel = (TextView) findViewById(R.id.textVATRate);

            Cursor head = db.getPOSHead();

            int rowCount = 0;

            if (head != null) {
                rowCount = head.getCount();

                /** Move cursor to first row */
                head.moveToFirst();
            }

            if (rowCount > 0) {

                String book, refType;

                // Saved books carry a leading '@' from SaveTransaction, removed for display; the
                // running shown is the part of the internal number after '/', so "R01/S1-00007"
                // shows "S1-00007".
                book = head.getString(head.getColumnIndex("s_book"));
                book = book.replace("@", "");
                refType = head.getString(head.getColumnIndex("s_ref_type"));
                String refNo = head.getString(head.getColumnIndex("s_ref_number"));
                ((EditText) findViewById(R.id.editRefNo)).setText(refNo);
                // The money field is locked so a saved document's received amount cannot be
                // edited.
                EditMoneyIsDisable();
                ((TextView) findViewById(R.id.textRefType)).setText(refType);
                ((TextView) findViewById(R.id.textXSactBook)).setText(book);
                ((TextView) findViewById(R.id.textXSactRunning)).setText(internal_number.substring(internal_number.indexOf("/") + 1));

                String pCode, pName, pTaxID, tid, pBranchNo, pBranchName, pVatIncluded;
                pCode = head.getString(head.getColumnIndex("s_bigstore_buy_head_gperson_code"));
                pName = head.getString(head.getColumnIndex("s_bigstore_buy_head_gperson_name"));
                pTaxID = head.getString(head.getColumnIndex("s_big_buystore_head_gperson_taxid"));
                tid = head.getString(head.getColumnIndex("bigstore_buy_head_tid"));
                pBranchNo = head.getString(head.getColumnIndex("s_bigstore_buy_head_gperson_branch"));
                pBranchName = head.getString(head.getColumnIndex("s_bigstore_buy_head_gperson_branch_name"));
                pVatIncluded = head.getString(head.getColumnIndex("s_bigstore_buy_head_vat_included"));

                TextView pCodeTv = (TextView) findViewById(R.id.textMemBarcode);
                TextView pTaxIdTv = (TextView) findViewById(R.id.textCusTaxID);
                TextView pNameTv = (TextView) findViewById(R.id.textCusName);
                TextView pBranchTv = (TextView) findViewById(R.id.textCusBranch);
                TextView pBranchNAmeTv = (TextView) findViewById(R.id.textCusBranchName);
                EditText tidTv = (EditText) findViewById(R.id.textCusTid);

                CheckBox tag_include = (CheckBox) findViewById(R.id.CheckInclude);

                TextView nameVat = (TextView) findViewById(R.id.txtNameVat);

                TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

                // A negative stored change is shown as 0.
                double pChange = head.getDouble(head.getColumnIndex("s_bigstore_buy_head_change"));
                if (pChange < 0) {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, pChange));
                }


                // "Y" restores VAT-included mode; any other value means VAT on top, and the saved
                // rate replaces the company rate.
                if (pVatIncluded.equalsIgnoreCase("Y")) {
                    boolInclude = true;
                    tag_include.setChecked(true);
                } else {
                    boolInclude = false;
                    tag_include.setChecked(false);
                }

                dVATRate = head.getDouble(head.getColumnIndex("s_bigstore_buy_head_vat_rate"));
                vatLabel.setText(String.format("VAT %.0f", dVATRate) + "%");

                pCodeTv.setText(pCode);
                pTaxIdTv.setText(pTaxID);
                pNameTv.setText(pName);
                pBranchTv.setText(pBranchNo);
                pBranchNAmeTv.setText(pBranchName);
                tidTv.setFocusable(false);
                tidTv.setHint("");
                tidTv.setText(tid);

                String maintain_image = head.getString(head.getColumnIndex("s_main_image"));
                // Loads the saved image into img1 without marking it changed.
                setImgBill(maintain_image);

                rowCount = 0;

                if (c != null) {
                    rowCount = c.getCount();

                    /** Move cursor to first row */
                    c.moveToFirst();
                }

                // The sums restart here so the loop's totals cover exactly the saved rows.
                if (rowCount > 0) {

                    String _barcode, _code, _item_name, _unitm_code, _display_code;
                    double _qty, _price, _items_amount;

                    iMemRowCount = rowCount;

                    // get the layout inflater from the activity
                    LayoutInflater inflater = this.getLayoutInflater();
                    final TableLayout TL = (TableLayout) findViewById(R.id.tlInvItems);

                    dSumQty = 0;
                    dTotalPaidAmt = 0;

                    (findViewById(R.id.rlitemHint)).setVisibility(RelativeLayout.GONE);

                    for (int i = 0; i < rowCount; i++) {

                        TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, TL, false);

                        row.setTag(Integer.toString(TL.getChildCount() + 1));

                        _barcode = c.getString(c.getColumnIndex("s_bigstore_buy_item_barcode"));
                        _code = c.getString(c.getColumnIndex("s_bigstore_buy_item_code"));

                        // Items without a barcode show their product code in the barcode column;
                        // the raw values stay in the hidden columns.
                        if (_barcode.isEmpty()) _display_code = _code;
                        else _display_code = _barcode;
                        TextView cellItemBarcodeValView = (TextView) row.findViewById(R.id.textValBarcode);
                        TextView cellItemCodeValView = (TextView) row.findViewById(R.id.textValCode);
                        cellItemBarcodeValView.setText(_barcode);
                        cellItemCodeValView.setText(_code);

                        TextView cellItemBarcodeView = (TextView) row.findViewById(R.id.textItemBarcode);
                        cellItemBarcodeView.setText(_display_code);
                        cellItemBarcodeView.setTag(Integer.toString(TL.getChildCount() + 1));

                        TextView cellItemNameView = (TextView) row.findViewById(R.id.textItemName);
                        _item_name = c.getString(c.getColumnIndex("s_bigstore_buy_item_name"));
                        cellItemNameView.setText(_item_name);
                        cellItemNameView.setTag(Integer.toString(TL.getChildCount() + 1));

                        TextView itemUnitmNameView = (TextView) row.findViewById(R.id.textUnitname);
                        _unitm_code = c.getString(c.getColumnIndex("s_unitm_name"));
                        itemUnitmNameView.setText(_unitm_code);
                        itemUnitmNameView.setTag(Integer.toString(TL.getChildCount() + 1));

                        TextView cellItemQtyNPriceView = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                        cellItemQtyNPriceView.setTag(Integer.toString(TL.getChildCount() + 1));

                        TextView cellItemAmountView = (TextView) row.findViewById(R.id.textItemAmt);
                        cellItemAmountView.setTag(Integer.toString(TL.getChildCount() + 1));

                        ((TextView) row.findViewById(R.id.textCurrency)).setText(_Global.getXSactBookCurrencyCode());

                        _qty = c.getDouble(c.getColumnIndex("s_bigstore_buy_item_qty"));
                        _price = c.getDouble(c.getColumnIndex("s_bigstore_buy_item_price"));
                        // Written as "qty @price"; deleteItem, onClickItemDetails and the delete
                        // handlers split on '@' to read it back.
                        cellItemQtyNPriceView.setText(CsgProviderHelper.Format(1, _qty) + " @" + CsgProviderHelper.Format(2, _price));
                        _items_amount = _qty * _price;
                        cellItemAmountView.setText(CsgProviderHelper.Format(1, _items_amount));

                        ((ImageView) row.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(TL.getChildCount() + 1));

                        ImageView doc_delete = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        doc_delete.setTag(Integer.toString(TL.getChildCount() + 1));

                        // Saved rows are shown in black with no delete icon.
                        if (_Global.boolPageViewOnly) {
                            pCodeTv.setTextColor(Color.BLACK);
                            cellItemNameView.setTextColor(Color.BLACK);
                            cellItemQtyNPriceView.setTextColor(Color.BLACK);
                            doc_delete.setVisibility(ImageView.GONE);
                        }

                        AddItemNumber(row);

                        TL.addView(row);

                        dSumQty += _qty;
                        dTotalPaidAmt += _items_amount;

                        c.moveToNext();
                    }

                    // calculate total amount
                    if (boolInclude) {
                        // Same formulas as addItems: included, gross 535 at 7% gives VAT 35 and
                        // earned 500; on top, gross 500 gives VAT 35 and 535.
                        dVATAmt = (dVATRate * dTotalPaidAmt / 100.00) / ((dVATRate + 100.00) / 100.00);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        dVATAmt = (dVATRate * dTotalPaidAmt / 100.00);
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }

                    dChangeAmt = dReceivedAmt - dTempAmt;

                    // update value
                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView pNet = (TextView) findViewById(R.id.textNetAmt);

                    if (boolInclude) {
                        pNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    } else {
                        pNet.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

                    if (boolInclude) {
                        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    } else {
                        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    textBigTotalAmt.setText(pNet.getText());

                    TextView tqty = (TextView) findViewById(R.id.txtTotalQty);
                    TextView tTotalinvoice = (TextView) findViewById(R.id.txtTotalNet);
                    tqty.setText(CsgProviderHelper.Format(1, dSumQty));
                    tTotalinvoice.setText(pNet.getText());

                    // View-only leaves the change display as restored from the head.
                    showButtonOK(false);

                } else {
                    (findViewById(R.id.rlitemHint)).setVisibility(RelativeLayout.VISIBLE);
                }
            }
            if (c != null) c.close();

        } else {
            dbBigBUY db = new dbBigBUY(this);

            Cursor c = db.getPOSItems();

            int rowCount = 0;

            if (c != null) {
                rowCount = c.getCount();

                /** Move cursor to first row */
                c.moveToFirst();
            }

            // Edit mode: rows come from the working items; with none, the hint shows and dSumQty
            // and dTotalPaidAmt keep their previous values.
            if (rowCount > 0) {

                String _barcode, _code, _item_name, _unitm_code, _display_code;
                double _qty, _price, _items_amount;

                iMemRowCount = rowCount;

                // get the layout inflater from the activity
                LayoutInflater inflater = this.getLayoutInflater();
                final TableLayout TL = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;

                (findViewById(R.id.rlitemHint)).setVisibility(RelativeLayout.GONE);

                for (int i = 0; i < rowCount; i++) {

                    TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, TL, false);

                    row.setTag(Integer.toString(TL.getChildCount() + 1));

                    _barcode = c.getString(c.getColumnIndex("s_bigstore_buy_item_barcode"));
                    _code = c.getString(c.getColumnIndex("s_bigstore_buy_item_code"));

                    if (_barcode.isEmpty()) _display_code = _code;
                    else _display_code = _barcode;

                    TextView cellItemBarcodeValView = (TextView) row.findViewById(R.id.textValBarcode);
                    TextView cellItemCodeValView = (TextView) row.findViewById(R.id.textValCode);
                    cellItemBarcodeValView.setText(_barcode);
                    cellItemCodeValView.setText(_code);

                    TextView cellItemBarcodeView = (TextView) row.findViewById(R.id.textItemBarcode);
                    cellItemBarcodeView.setText(_display_code);
                    cellItemBarcodeView.setTag(Integer.toString(TL.getChildCount() + 1));

                    TextView cellItemNameView = (TextView) row.findViewById(R.id.textItemName);
                    _item_name = c.getString(c.getColumnIndex("s_bigstore_buy_item_name"));
                    cellItemNameView.setText(_item_name);
                    cellItemNameView.setTag(Integer.toString(TL.getChildCount() + 1));

                    TextView itemUnitmNameView = (TextView) row.findViewById(R.id.textUnitname);
                    _unitm_code = c.getString(c.getColumnIndex("s_unitm_name"));
                    itemUnitmNameView.setText(_unitm_code);
                    itemUnitmNameView.setTag(Integer.toString(TL.getChildCount() + 1));

                    TextView cellItemQtyNPriceView = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    cellItemQtyNPriceView.setTag(Integer.toString(TL.getChildCount() + 1));

                    TextView cellItemAmountView = (TextView) row.findViewById(R.id.textItemAmt);
                    cellItemAmountView.setTag(Integer.toString(TL.getChildCount() + 1));

                    ((TextView) row.findViewById(R.id.textCurrency)).setText(_Global.getXSactBookCurrencyCode());

                    _qty = c.getDouble(c.getColumnIndex("s_bigstore_buy_item_qty"));
                    _price = c.getDouble(c.getColumnIndex("s_bigstore_buy_item_price"));
                    cellItemQtyNPriceView.setText(CsgProviderHelper.Format(1, _qty) + " @" + CsgProviderHelper.Format(2, _price));
                    _items_amount = _qty * _price;
                    cellItemAmountView.setText(CsgProviderHelper.Format(1, _items_amount));

                    ((ImageView) row.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(TL.getChildCount() + 1));

                    ImageView doc_delete = (ImageView) row.findViewById(R.id.imageDeleteItem);
                    doc_delete.setTag(Integer.toString(TL.getChildCount() + 1));


                    if (_Global.boolPageViewOnly) {
                        cellItemBarcodeView.setTextColor(Color.BLACK);
                        cellItemNameView.setTextColor(Color.BLACK);
                        cellItemQtyNPriceView.setTextColor(Color.BLACK);
                        doc_delete.setVisibility(ImageView.GONE);
                    }

                    AddItemNumber(row);

                    TL.addView(row);

                    dSumQty += _qty;
                    dTotalPaidAmt += _items_amount;

                    c.moveToNext();
                }
            } else {
                (findViewById(R.id.rlitemHint)).setVisibility(RelativeLayout.VISIBLE);
            }
            if (c != null) c.close();

            // calculate total amount
            if (boolInclude) {
                // Recomputed whether or not rows were found, from whatever dTotalPaidAmt now
                // holds.
                dVATAmt = (dVATRate * dTotalPaidAmt / 100.00) / ((dVATRate + 100.00) / 100.00);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = (dVATRate * dTotalPaidAmt / 100.00);
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            dChangeAmt = dReceivedAmt - dTempAmt;

            // update value
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView pNet = (TextView) findViewById(R.id.textNetAmt);

            if (boolInclude) {
                pNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            } else {
                pNet.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

            if (boolInclude) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textBigTotalAmt.setText(pNet.getText());

            TextView tqty = (TextView) findViewById(R.id.txtTotalQty);
            TextView tTotalinvoice = (TextView) findViewById(R.id.txtTotalNet);
            tqty.setText(CsgProviderHelper.Format(1, dSumQty));
            tTotalinvoice.setText(pNet.getText());

            // Updates the change for the rebuilt total.
            showBigChange();

            showButtonOK(false);
        }
    }

    /**
     * Looks the stored image key up in dbImage and decodes the Base64 text into img1;
     * boolChangeImg1 stays as it is, so viewing does not cause a re-save.
     */
    private void setImgBill(String image_guid) {

        if (image_guid != null && !image_guid.isEmpty()) {

            String cimg = "";

            dbImage db = new dbImage(this);
            cimg = db.getImage(image_guid);

            if (cimg != null) {
                img1 = Base64.decode(cimg, Base64.DEFAULT);
            }

            db.close();
        }
    }

    /**
     * Installs the handlers the payment dialog uses: one refreshes the payment display, one saves
     * the transaction. The dialog starts from the current type and its details: card number for
     * CreditCard, ID and OTP for PromptPay, nothing else otherwise.
     */
    public void onClickPayment(View view) {

        if (!_Global.boolPageViewOnly) {

            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };

            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };

            TextView id_card = (TextView) findViewById(R.id.Detailpay);
            TextView otp = (TextView) findViewById(R.id.Detailpay2);

            TextView payType = (TextView) findViewById(R.id.payType);
            String payment_type = payType.getText().toString();

            Bundle args = new Bundle();

            switch (payment_type) {
                case "CreditCard":
                    args.putString("payment_type", payment_type);
                    args.putString("credit_number", id_card.getText().toString());
                    args.putString("id_card", "");
                    args.putString("otp", "");
                    break;

                case "PromptPay":
                    args.putString("payment_type", payment_type);
                    args.putString("credit_number", "");
                    args.putString("id_card", id_card.getText().toString());
                    args.putString("otp", otp.getText().toString());
                    break;

                default:
                    args.putString("payment_type", payment_type);
                    args.putString("credit_number", "");
                    args.putString("id_card", "");
                    args.putString("otp", "");
            }

            getPaymentDetailsDialog(args);

        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void getPaymentDetailsDialog(Bundle paymentArgs) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        // Create and show the dialog.

        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, paymentArgs);

        newFragment.show(ft, "dialog");
    }

    /**
     * Shows or hides the customer block.
     */
    public void onClickSupplier(View view) {
        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);

        if (llCus.getVisibility() == LinearLayout.GONE) {
            llCus.setVisibility(LinearLayout.VISIBLE);
        } else {
            llCus.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Formats typed amounts in the money field with the price digit settings and a 16-character
     * limit. Done clears the note counts so a typed amount replaces counted notes, recomputes
     * change and hides the keyboard; dReceivedAmt itself is not read from the field here.
     */
    private void setMoney() {
        // ------------------ Edit Money ----------------
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.addTextChangedListener(new TextWatcher_Bath(
                editMoney,
                _Global.getPriceFrontDigit(),
                _Global.getPriceDecimalDigit(),
                16,
                BigBUYActivity.this));

        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;

                    showBigChange();

                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Shows img1 in the dialog image, enlarged to at least 700 px wide, and keeps the decoded
     * bitmap in tmpBill so confirming saves it again.
     */
    public void setPicTemp() {
        if (img1 != null) {
            Bitmap bitmap1;
            bitmap1 = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bitmap1;
            image1.setImageBitmap(upsizePic(bitmap1, 700));
        }
    }

    /**
     * Opens the attachment dialog. image1 is pointed at this dialog's image view, so later camera,
     * gallery and crop results draw into it. View-only shows the stored image and its size, or a
     * toast when there is none; edit mode lets a tap on the image open the photo menu, and confirm
     * stores or clears the image.
     */
    public void OnclickTakePhoto(View v) {
        LayoutInflater li;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        li = getLayoutInflater();
        View view = li.inflate(R.layout.alert_image_view, null);
        builder.setView(view);

        image1 = view.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView tv = view.findViewById(R.id.txtHeader);
        tv.setText("แนบรูปเอกสารซื้อ");

        dbUserProfile dbU = new dbUserProfile(BigBUYActivity.this);
        String strLang = dbU.getMyLanguage();

        String idControl = "txtHeader" + String.valueOf(1);

        String fromActivity = "BUY_ACTIVITY";
        dbTranslate dbT = new dbTranslate(getApplicationContext());
        Cursor curs = dbT.getItemFromActivityView(fromActivity, idControl, strLang);
        // The header text is translated like the main screen, regenerating default entries when
        // none exist.
        if(curs != null) {
            int max = curs.getCount();
            String vHint;
            if (max > 0) {
                curs.moveToFirst();
                String bText;
                for (int i = 0; i < max; i++) {
                    bText = curs.getString(curs.getColumnIndex("s_translate_item_text"));
                    vHint = cvText.getAsString(idControl);
                    dbT.genView(BigBUYActivity.this, view, R.id.txtHeader, bText, "1", idControl, strLang, fromActivity, vHint);
                }
            } else {
                dbT.genTextFromActivityBuy(null);
                dbT.genEmptyTextActivityBuy(strLang);
                curs.close();
                curs = dbT.getItemFromActivityView(fromActivity, idControl, strLang);
                if(curs != null) {
                    max = curs.getCount();
                    if (max > 0) {
                        curs.moveToFirst();
                        String bText;
                        for (int i = 0; i < max; i++) {
                            bText = curs.getString(curs.getColumnIndex("s_translate_item_text"));
                            dbT.genView(BigBUYActivity.this, view, R.id.txtHeader, bText, "1", idControl, strLang, fromActivity);
                        }
                    }
                }
            }
            curs.close();
            dbT.close();
        }

        if (img1 != null)
            setPicTemp();

        if (_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Bitmap bitmapImg1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                image1.setImageBitmap(upsizePic(bitmapImg1, 700));

                // Size in KB rounded up by adding one: 153,600 bytes gives 150 + 1 = 151.
                int size = img1.length / 1024;
                ++size;
                String strImageSize = String.valueOf(size);
                Toast.makeText(getApplicationContext(), strImageSize + "Kilobyte", Toast.LENGTH_LONG).show();

                builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }
        } else {
            image1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });

            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // tmpBill is set when a picture is decoded from the camera, the gallery or the
                    // stored image, and cleared by "Remove"; with no picture, confirming clears both
                    // the stored image and the saved image column.
                    if (tmpBill != null) {

                        Bitmap bitmapImg1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // The current tmpBill is re-encoded at JPEG quality 100, and its Base64
                        // text is stored on the working head so RefreshHeader can restore it
                        // later.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        img1 = bos.toByteArray();
                        int size = img1.length / 1024;
                        ++size;
                        String strImageSize = String.valueOf(size);
                        Toast.makeText(getApplicationContext(), strImageSize + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg1 = true;
                        Image1 = 0;

                        String strBase64Img1 = Base64.encodeToString(img1, Base64.DEFAULT);
                        ContentValues cvImage = new ContentValues();
                        cvImage.put("bigstore_pos_head_main_image_data", strBase64Img1);
                        dbBigBUY dbSealed = new dbBigBUY(getApplicationContext());
                        dbSealed.updatePosImage(cvImage);
                        dbSealed.close();
                    } else {
                        // Without a picture, the image is dropped and the head's image column
                        // emptied.
                        img1 = null;
                        boolChangeImg1 = false;
                        ContentValues cvImage = new ContentValues();
                        cvImage.put("bigstore_pos_head_main_image_data", "");
                        dbBigBUY dbSealed = new dbBigBUY(getApplicationContext());
                        dbSealed.updatePosImage(cvImage);
                        dbSealed.close();
                    }

                    dialog.cancel();
                }
            });

            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }
        builder.setView(view);
        builder.show();
    }

    /**
     * Rotates the view by 90° and builds a rotated bitmap through the view's matrix. img1 receives
     * the JPEG encoded before resizePic runs, replacing any smaller JPEG resizePic wrote into it.
     */
    public void onClickRotate() {
        if(image1 != null) {
            image1.setRotation(image1.getRotation() + 90);
            // Get the source bitmap
            Bitmap bitmapOrg = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            // Use the view's matrix
            Matrix matrix = image1.getMatrix();
            // Create the rotated bitmap from the source bitmap
            Bitmap bitmapRotate = Bitmap.createBitmap(
                    bitmapOrg,
                    0, 0, // Starting pixel
                    bitmapOrg.getWidth(), // Width pixels
                    bitmapOrg.getHeight(), // Height pixels
                    matrix, // Transformation matrix
                    true // Filter the source
            );

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmapRotate.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bitmapRotate = resizePic(bitmapRotate, 700);
            img1 = bos.toByteArray();
            boolChangeImg1 = true;
        }
    }

    /**
     * Photo menu. On Android M and later, storage read permission is checked first; when missing,
     * the chosen action is remembered in boolCemareOrGallery and started by
     * onRequestPermissionsResult once granted. Remove shows the placeholder, stores its JPEG in
     * img1 and sets tmpBill to null, so confirming clears the stored image.
     */
    public void onClickAddPhoto(View view) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(BigBUYActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            cameraIntent();
                        else {
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else
                        cameraIntent();
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                            galleryIntent();
                        else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else
                        galleryIntent();
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap bitmapOrg = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    img1 = bos.toByteArray();
                    tmpBill = null;
                    boolChangeImg1 = true;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Requests the permission when not granted, the same way whether or not a rationale is due; it
     * always returns false, and the outcome arrives in onRequestPermissionsResult.
     */
    private boolean askForPermission(String strPermission, final Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, strPermission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, strPermission)) {
                ActivityCompat.requestPermissions(this, new String[]{strPermission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{strPermission}, requestCode);
            }
            return false;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the storage request from onClickAddPhoto; a grant resumes the action
        // chosen there, a denial does nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (boolCemareOrGallery) {
                galleryIntent();
            } else {
                cameraIntent();
            }
        }
    }

    /**
     * Opens the gallery through a chooser for an image, asking for cropped JPEG output in the Uri
     * below; the result returns with REQ_CODE_PICK_IMAGE.
     */
    private void galleryIntent() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        intent.putExtra("crop", "true");

        // The output Uri points to a timestamped file in Pictures/MyCameraApp; if that directory
        // cannot be created, getOutputMediaFile returns null and the output Uri is null.
        fileUri = getOutputMediaFileUri();

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent,
                "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void setCamera() {
    }

    /**
     * Creates a temporary "JPEG_TEMP_*.jpg" file in Pictures/CSGCamera and keeps its path,
     * prefixed with "file:", in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageFile = File.createTempFile(
                "JPEG_TEMP_",   /* prefix */
                ".jpg",         /* suffix */
                new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "CSGCamera")       /* directory */
        );

        // Save a file: path
        mCurrentPhotoPath = "file:" + imageFile.getAbsolutePath();
        return imageFile;
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(BigBUYActivity.this, CAMERA_CAPTURE);
    }

    /** Create a file Uri for saving an image */
    private static Uri getOutputMediaFileUri() {
        // Returns null when no file could be prepared.
        File mediaFile = getOutputMediaFile();
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Names the file IMG_ followed by a yyyyMMdd_HHmmss stamp and .jpg.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    /**
     * Reads the image bounds in a first pass, then decodes the whole image with sample size 1, so
     * the result keeps the source's full pixel size; the bitmap is also stored in tmpBill. Each
     * stream is closed through CameraAndGallery.closeStream.
     */
    public Bitmap decodeUri(Context context, Uri selectedImage, int REQUIRED_SIZE) throws FileNotFoundException {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream boundsStream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(boundsStream, null, o);
        CameraAndGallery.closeStream(boundsStream);

        int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        tmpBill = BitmapFactory.decodeStream(imageStream, null, o2);
        CameraAndGallery.closeStream(imageStream);

        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Creates temporary_holder.jpg in external storage when it is mounted, setting an error
     * message if creation fails, and returns null when it is not mounted.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else {
            return null;
        }
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    public void showTotal() {
    }

    public void ClickCustomerDetail(View v) {
    }

    /**
     * Opens the product picker in list mode with an empty hashtag; like the other picker buttons,
     * it installs the last-row delete handler.
     */
    public void OnclickGroupProd(View v) {
        if(!_Global.boolPageViewOnly) {
            Intent i = new Intent(this, ProductMetro.class);
            i.putExtra("SelectProduct", "ProductMetro");
            i.putExtra("SecondProduct", "Product");
            i.putExtra("HashTag", "");
            i.putExtra("ListProduct", "ProductList");
            startActivityForResult(i, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 10;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // Removes the last item row, renumbers the remaining rows and updates the totals
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The last row is removed and re-tagged, totals reduced, then rows rebuilt from
                // the database.
                int iSelectedItem = iMemRowCount - 1;
                double dQtyDel = 0, dPriDel = 0;
                TextView tVDel;

                LayoutInflater mInflater = getLayoutInflater();
                TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
                dbBigBUY prM = new dbBigBUY(ctx);
                View view = tableLayout.getChildAt(iSelectedItem);
                if (view instanceof TableRow) {
                    TableRow row = (TableRow) view;
                    tVDel = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    String Pri = tVDel.getText()+"";
                    String strPrice = Pri.substring(Pri.indexOf("@")+1).trim();
                    dQtyDel = Double.parseDouble(Pri.substring(0, Pri.indexOf("@")).trim());

                    try {
                        dPriDel = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
                    }  catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tableLayout.removeView(row);

                    for (int i = 0; i < tableLayout.getChildCount(); i++) {
                        TableRow r = (TableRow) tableLayout.getChildAt(i);

                        ImageView imgDetails = r.findViewById(R.id.imageItemsDetails);
                        imgDetails.setTag(Integer.toString(i+1));

                        ImageView img = r.findViewById(R.id.imageDeleteItem);
                        img.setTag(Integer.toString(i+1));
                    }
                } // if END
                dSumQty -= dQtyDel;
                dTotalPaidAmt -= dQtyDel * dPriDel;
                RefreshAllItems();
            }
        };

    }

//region Handler Timer
private void TimerRefresh() {
    // Starts polling once: the shared barcode buffer is cleared so nothing stale is added, the
    // first check runs after 3 seconds and later ones every 300 ms.
    if (!isRefresh) {
        _gb.lastBarcode = "";
        isRefresh = true;
        timerHandler.postDelayed(timerRunnable, 3000); //Waiting for 3 sec
    }
}

@Override
protected void onStart() {
    super.onStart();
    // Calling this on every start is harmless because TimerRefresh does nothing while polling is
    // already on.
    TimerRefresh();
}

@Override
protected void onDestroy() {
    super.onDestroy();
    // Clearing the flag and removing the callback together end the poll loop.
    isRefresh = false;
    timerHandler.removeCallbacks(timerRunnable);
}

//region Usb Scan code
private void SetNewItem(String barcode) {
    // Adds a scanned code from a hardware scanner. A local product marked for purchase adds one
    // unit at cost price; one not marked shows a toast. An unknown code of 12 or more characters
    // opens the item dialog prefilled; shorter unknown codes, and codes failing the format check,
    // are only echoed in a toast.
    if(CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
            dbProduct dbPD = new dbProduct(BigBUYActivity.this);
            Cursor cursor = dbPD.getProdDetail(barcode, "Barcode");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    double d = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));

                    String str = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                    String s = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                    String n = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                    String VETrade = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                    if(cursor.getString(cursor.getColumnIndex("s_prod_for_purch")).equalsIgnoreCase("1"))
                        addItems(barcode, n, 1, d, str, VETrade);
                    else
                        Toast.makeText(BigBUYActivity.this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                } else {
                    if(barcode.length() >= 12) {
                            Bundle bundle = new Bundle();
                            bundle.putString("barcode", barcode);
                            bundle.putString("pdname", "");
                            bundle.putString("price", CsgProviderHelper.Format(2, 0.0));
                            bundle.putString("qty", CsgProviderHelper.Format(2, 1.0));
                            bundle.putString("unit", "");
                            bundle.putString("code", "");
                            dbBigBUY dbBb = new dbBigBUY(BigBUYActivity.this);
                            GetItemDetails(dbBb.getPosItemRowCount(), bundle);
                    }
                }
        }
    }

        // The code is always echoed, and focus leaves the money field so the scanner's keys do not
        // type into it.
        Toast.makeText(BigBUYActivity.this, barcode, Toast.LENGTH_LONG).show();
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.clearFocus();
    }
    /**
     * Collects scanner keystrokes and passes the collected text to SetNewItem on Enter.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys within one second of each other build one code; a gap over a second starts a new
        // one. A scanner typing "12345" then Enter passes "12345" to SetNewItem and the Enter is
        // consumed; other keys still reach super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed",String.valueOf(event.getKeyCode()));
            // An Enter after more than a second of silence clears the buffer first, so SetNewItem
            // receives an empty string.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (System.currentTimeMillis() - timereceive > 1000) {
                    timereceive = System.currentTimeMillis();
                    s = "";
                }
                SetNewItem(s);
                s = "";
                return true;
            } else {
                if (System.currentTimeMillis() - timereceive > 1000) {
                    timereceive = System.currentTimeMillis();
                    s = "";
                }
                // Keys with no Unicode character, such as Shift, give 0 and are skipped.
                char decodeUnicode = (char) event.getUnicodeChar();
                if (decodeUnicode != 0)
                    s += decodeUnicode;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Dialog for entering or looking up the customer of the current document. Leaving the tax id
     * looks up a local partner and, when none is found, asks the remote provider; Yes validates
     * the fields, writes them to the working head and posts to mHandlerCustomer.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText editContact;
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        ProgressBar gPerProgressBar;
        TextView txtErrorMsg;
        TextView txtCountDown;
        ImageView imgRefreshGPerson;
        String strTaxIDForSearch;
        /**
         * True while the dialog is open; remote answers fill the fields only then.
         */
        boolean boolDialogOpen = false;

        /**
         * Request id for the remote lookup; each poll uses it to fetch the matching answer. It is
         * reset before a focus-triggered search so a new id is made, while a refresh-button search
         * reuses the last one.
         */
        String strQuestForGPerson = null;

        /**
         * iStyle and iTheme are assigned as statics of the shared base class, so the values of the
         * last created dialog are the ones stored.
         */
        static CustomerDetailDialog newInstance(int style, int theme, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String sMemBarcode = "";
            String sCusBarcode = "";
            String sCusName = "";
            String sB = "";
            String sBName = "";
            String sContact = "";

            // Without arguments every field starts empty.
            Bundle extras = getArguments();
            if (extras == null) {
                // ไม่มีค่า
                strTaxIDForSearch = "";
                sMemBarcode = "";
                sCusBarcode = "";
                sCusName = "";
                sB = "";
                sBName = "";
                sContact = "";
            } else {
                sMemBarcode = extras.getString("mem_barcode");
                sCusBarcode = extras.getString("cus_barcode");
                sCusName = extras.getString("cus_name");
                strTaxIDForSearch = extras.getString("cus_tax_id");
                sB = extras.getString("cus_branch");
                sBName = extras.getString("cus_branch_name");
                sContact = extras.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);

            // Wrap the dialog to its content and center it horizontally
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            final dbPartner dbcus = new dbPartner(getActivity());
            edtMemBarcode = (EditText) view.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) view.findViewById(R.id.editCusCode);
            edtCusName = (EditText) view.findViewById(R.id.editCusName);
            edtTaxID = (EditText) view.findViewById(R.id.editTaxId);
            edtB = (EditText) view.findViewById(R.id.editCusBranch);
            edtBName = (EditText) view.findViewById(R.id.editCusBranchName);

            gPerProgressBar = (ProgressBar) view.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) view.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) view.findViewById(R.id.textErrorMsg);

            editContact = (EditText) view.findViewById(R.id.editContactID);
            editContact.setText(sContact);

            edtMemBarcode.setText(sMemBarcode);
            edtCusCode.setText(sCusBarcode);
            edtCusName.setText(sCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(sB);
            edtBName.setText(sBName);

            imgRefreshGPerson = (ImageView) view.findViewById(R.id.imageRefreshGPerson);

            // Refresh searches the remote provider for the tax id now in the field, showing
            // progress and a countdown.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(ProgressBar.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(TextView.VISIBLE);
                    txtErrorMsg.setVisibility(TextView.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(ImageView.GONE);
                    RequestGPerson();
                }
            });

            TextWatcher_TaxID textwatcherTaxID = new TextWatcher_TaxID(edtTaxID, 17);
            edtTaxID.addTextChangedListener(textwatcherTaxID);

            edtTaxID.setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                EditText edtTaxID = (EditText) v;
                                // Mode 2 looks the partner up by tax id; a hit fills every field
                                // from the local record.
                                Cursor cusCursor = dbcus.getCustomer(edtTaxID.getText().toString().trim(), 2);
                                if (cusCursor != null) {
                                    edtCusCode.setText(cusCursor.getString(cusCursor.getColumnIndex("s_gperson_code")));
                                    edtCusName.setText(cusCursor.getString(cusCursor.getColumnIndex("s_partner_name")));
                                    edtTaxID.setText(cusCursor.getString(cusCursor.getColumnIndex("s_partner_tax_id")));
                                    edtB.setText(cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch")));
                                    edtBName.setText(cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch_name")));
                                    edtMemBarcode.setText(cusCursor.getString(cusCursor.getColumnIndex("s_gperson_member_barcode")));
                                } else {
                                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                                    if (!strTaxIDForSearch.isEmpty()) {
                                        gPerProgressBar.setVisibility(ProgressBar.VISIBLE);
                                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                        txtCountDown.setVisibility(TextView.VISIBLE);
                                        txtErrorMsg.setVisibility(TextView.VISIBLE);
                                        txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                        imgRefreshGPerson.setVisibility(ImageView.GONE);
                                        strQuestForGPerson = null;				//คำขอที่ต้องไปค้นบน Server csg

                                        RequestGPerson();
                                    }
                                }
                            }
                        }
                    }
            );

            TextView txtButtonYes = (TextView) view.findViewById(R.id.textDialogButtonYes);
            txtButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {

                    String sMemBarcode = edtMemBarcode.getText().toString().trim();

                    String sGPerName = edtCusName.getText().toString().trim();
                    String sGPerCode = edtCusCode.getText().toString();
                    String sGPerTaxId = edtTaxID.getText().toString();
                    String sB = edtB.getText().toString();
                    String sBName = edtBName.getText().toString();
                    String sContactID = editContact.getText().toString();
                    // Checks run in this order and stop at the first empty field, focusing it:
                    // contact id, code, name, tax id, branch, branch name.
                    if (sContactID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if (sGPerCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (sGPerName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (sGPerTaxId.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (sB.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (sBName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // Writes the customer to the working head, then posts the values to the
                        // activity, whose handler reloads the header.
                        new dbBigBUY(getActivity().getApplicationContext()).updatePosHead(null, sMemBarcode, sGPerCode,sGPerName,sGPerTaxId,sB,sBName,null,sContactID);

                        final Bundle bundle = new Bundle();
                        bundle.putString("mem_barcode", sMemBarcode);
                        bundle.putString("cus_name", sGPerName);
                        bundle.putString("cus_barcode", sGPerCode);
                        bundle.putString("cus_tax_id", sGPerTaxId);
                        bundle.putString("cus_branch", sB);
                        bundle.putString("cus_branch_name", sBName);
                        bundle.putString("cus_contact_id", sContactID);

                        Message msgCus = new Message();
                        msgCus.obj = bundle;
                        mHandlerCustomer.sendMessage(msgCus);

                        boolDialogOpen = false;
                        CustomerDetailDialog.this.dismiss();
                    }
                }
            });
            TextView txtButtonNo = (TextView) view.findViewById(R.id.textDialogButtonNo);
            txtButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen = false;
                    CustomerDetailDialog.this.dismiss();
                }
            });

            return view;
        }

        // Asks the CSG account provider to look up a person by tax ID, then polls for the result
        boolean RequestGPerson() {
            // Sends a lookup request to the account content provider and then polls for its answer
            // every second on the main thread. With no secure key it returns false at once,
            // leaving the progress views as the caller set them.
            String secureKey = CsgProviderHelper.getSecureKey();

            if (secureKey.isEmpty()) {
                return false;
            }

            Bundle txBundle = new Bundle();
            if ((strQuestForGPerson == null))
                strQuestForGPerson = _Global.getGID("request");
            txBundle.putString("package_name", _Global.getPackageName());
            txBundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

            txBundle.putString("s_quest_num", strQuestForGPerson);

            txBundle.putString("s_priority", "000");
            txBundle.putString("s_common_tabname", "gperson");

            txBundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            txBundle.putString("s_function", "s_g_person_tax_id");

            txBundle.putString("s_cuacc", _Global.getUserEmail());
            txBundle.putString("s_orgcode", _Global.getOrgCode());

            String callName = "REQ_LOOKUP_LITE_CALL";
            String CSGAccount_content = "content://com.solverex.csgaccount.contentprovider/";
            final Uri callUri = Uri.parse(CSGAccount_content + callName);
            try {
                // A null Bundle from the call means the request was not accepted; the error text
                // ends in "(n)".
                Bundle result = ctx.getContentResolver().call(callUri, callName, secureKey, txBundle);
                if (result == null) {
                    gPerProgressBar.setVisibility(ProgressBar.GONE);
                    imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n" + ")");
                } else {
                    // Polling stops on a null answer ("(rn)"), not found (8), a result (0), or a
                    // pending answer (-3) once intGCM_Timeout seconds have passed or the dialog is
                    // closed. Example: timeout 20 and 7.4 s elapsed shows 13 seconds left.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    final Runnable runnablePerson = new Runnable() {
                        @Override
                        public void run() {
                            final String secureKey = CsgProviderHelper.getSecureKey();

                            Bundle rxBundle = new Bundle();
                            rxBundle.putString("s_quest_num", strQuestForGPerson);
                            rxBundle.putString("s_cuacc", _Global.getUserEmail());
                            final Uri queryUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            final Bundle responseBundle = ctx.getContentResolver().call(queryUri,
                                    "REQ_LOOKUP_LITE_RESULT", secureKey, rxBundle);
                            if (responseBundle == null) {
                                gPerProgressBar.setVisibility(ProgressBar.GONE);
                                imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn" + ")");
                            } else {
                                int iResult = responseBundle.getInt("iResult");
                                //-3(OffLine 0(OK)
                                if (iResult == 8) {//notfound
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(ProgressBar.GONE);
                                    txtCountDown.setVisibility(TextView.GONE);
                                    imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                } else if (iResult == 0) {//OK
                                    gPerProgressBar.setVisibility(ProgressBar.GONE);
                                    imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                                    txtCountDown.setVisibility(TextView.GONE);
                                    txtErrorMsg.setText("Search OK.");
                                    responseBundle.getString("s_quest_num");
                                    String sGPerTaxId = responseBundle.getString("s_g_person_tax_id");
                                    String ja_list_data = responseBundle.getString("ja_list_data");
                                    // A missing list, or an answer for a different tax id than the
                                    // one now searched, is rejected so a stale answer cannot fill
                                    // the fields.
                                    if ((ja_list_data == null) || (!strTaxIDForSearch.equalsIgnoreCase(sGPerTaxId))) {
                                        txtCountDown.setVisibility(TextView.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                        return;
                                    } else if (ja_list_data.equalsIgnoreCase("[]")) {
                                        //ja_list_data=[]
                                        gPerProgressBar.setVisibility(ProgressBar.GONE);
                                        imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                                        txtCountDown.setVisibility(TextView.GONE);
                                        txtErrorMsg.setText("Not found.");
                                        return;
                                    }
                                    ContentValues CVPartner = new ContentValues();
                                    try {
                                        JSONArray jaListData = new JSONArray(ja_list_data);
                                        if (jaListData.length() > 0) {
                                            // Only the first partner in the list is used.
                                            JSONObject joList = (JSONObject) jaListData.get(0);
                                            CVPartner = new CsgProviderHelper().toContentValues(joList);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (CVPartner.size() == 0) {
                                        gPerProgressBar.setVisibility(ProgressBar.GONE);
                                        imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                                        txtCountDown.setVisibility(TextView.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        new dbPartner(ctx);
                                        // With the dialog open, member barcode, name, code and
                                        // contact are filled for the user to confirm; when it was
                                        // closed, the answer is validated and written straight to
                                        // the working head with an empty contact id.
                                        if (boolDialogOpen) {
                                            edtMemBarcode.setText(CVPartner.getAsString("s_gperson_member_barcode"));
                                            edtCusName.setText(CVPartner.getAsString("gperson_name"));
                                            edtCusCode.setText(CVPartner.getAsString("s_gperson_code"));
                                            editContact.setText(CVPartner.getAsString("partner_contact"));
                                        } else {
                                            String sGPerMemberBarcode = CVPartner.getAsString("s_gperson_member_barcode");
                                            String sGPerName = CVPartner.getAsString("gperson_name");
                                            String sGPerCode = CVPartner.getAsString("s_gperson_code");
                                            sGPerTaxId = responseBundle.getString("s_g_person_tax_id");
                                            String sB = edtB.getText().toString();
                                            String sBName = edtBName.getText().toString();
                                            if (sGPerCode.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                edtCusCode.requestFocus();
                                            } else if (sGPerName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                edtCusName.requestFocus();
                                            } else if (sGPerTaxId.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                edtTaxID.requestFocus();
                                            } else if (sB.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                edtB.requestFocus();
                                            } else if (sBName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                edtBName.requestFocus();
                                            } else {
                                                new dbBigBUY(getActivity().getApplicationContext()).updatePosHead(null, sGPerMemberBarcode, sGPerCode, sGPerName, sGPerTaxId, sB, sBName, null, "");
                                            }
                                        }
                                    }
                                } else if (iResult==-3){
                                    if (boolDialogOpen) {
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            final int iLoop = (_Global.intGCM_Timeout - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            txtCountDown.setText(String.valueOf(iLoop).trim());
                                            txtCountDown.setVisibility(TextView.VISIBLE);
                                            handler.postDelayed(this, 1000);
                                        } else {
                                            gPerProgressBar.setVisibility(ProgressBar.GONE);
                                            imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                                            txtCountDown.setVisibility(TextView.GONE);
                                            txtErrorMsg.setText("Time out.");
                                            // Each timeout raises the shared timeout by intGCM_UP,
                                            // up to intGCM_MaxTimeout, giving later searches more
                                            // time.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    };
                    handler.post(runnablePerson);
                }
            } catch (Throwable e) {
                // Any failure while calling the provider is passed to AppHelper.errWaitCsgaccount
                // and reported as false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * Dialog for adding or editing an item. Known products fill and lock their fields; unknown
     * barcodes are looked up remotely. Yes writes the quantity to the working items, saves the
     * product in the catalog and posts to mHandlerItemDetails, which rebuilds the rows.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        String sSelectUm = "";
        String sUnitCode = "";
        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtQty;
        EditText edtUnit;
        EditText edtPrice;
        ProgressBar gProdProgressBar;
        LinearLayout llRequestGProduct;
        String strBarcodeForSearch;
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        TextView txtErrorMsg;
        TextView txtCountDown;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        View v;
        /**
         * True while a remote product lookup is running, so a second one is refused until the
         * first ends.
         */
        boolean reqLitecall=false;

        static ItemDetailsDialog newInstance(int style, int theme, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(args);
            return f;
        }

        /**
         * A non-empty code in the arguments marks an edit, which skips the duplicate-code check. A
         * barcode given without a product name triggers a remote lookup at once.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            boolDialogOpen = true;
            getTranslateFromDbItem( v);

            String sProdName = "", sPrice, sQty, sCode;

            Bundle args = this.getArguments();
            boolean boolEdit = false;
            if (args == null) {
                strBarcodeForSearch = "";
                sPrice = "";
                sQty = "";
                sCode = "";
            } else {
                strBarcodeForSearch = args.getString("barcode");
                sProdName = args.getString("pdname");
                sPrice = args.getString("price");
                sQty = args.getString("qty");
                sSelectUm = args.getString("unit");
                sCode = args.getString("code");
                if (!sCode.isEmpty())
                    boolEdit = true;
            }


            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);


            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);

            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);

                    llRequestGProduct.setVisibility(View.VISIBLE);

                    clearItem();
                    RequestGProduct();
                }
            });

            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            if ((strBarcodeForSearch != null)&&(!(strBarcodeForSearch.isEmpty()))&&((sProdName == null)||(sProdName.isEmpty()))) {
                // No product name yet: look the barcode up
                gProdProgressBar.setVisibility(View.VISIBLE);
                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                txtCountDown.setVisibility(View.VISIBLE);
                txtErrorMsg.setVisibility(View.VISIBLE);
                txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                imgRefreshGProduct.setVisibility(View.GONE);

                strQuestForGProduct = null;

                llRequestGProduct.setVisibility(View.VISIBLE);

                RequestGProduct();
            }

            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sProdName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            final dbProduct dbprod = new dbProduct(getActivity());
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,14 ,false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            // Focus goes to the barcode field for a blank entry, otherwise to the price.
            if(strBarcodeForSearch.isEmpty())
            {
                edtBarcode.requestFocus();
            }
            else
            {
                edtPrice.requestFocus();
            }
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus)
                    {
                        EditText editText = (EditText) view;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {
                            // Mode 0 looks up by barcode; a hit fills name, cost price and
                            // purchase unit, sets quantity 1 and locks the identifying fields.
                            Cursor crPd = dbprod.getProd(editText.getText().toString().trim(),0);
                            if (crPd != null){
                                edtBarcode.setText(crPd.getString(crPd.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(crPd.getString(crPd.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(crPd.getString(crPd.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = crPd.getString(crPd.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");

                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);

                                llRequestGProduct.setVisibility(View.GONE);
                            }else{
                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if(!strBarcodeForSearch.isEmpty()) {

                                    gProdProgressBar.setVisibility(View.VISIBLE);
                                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                                    imgRefreshGProduct.setVisibility(View.GONE);

                                    strQuestForGProduct = null;

                                    llRequestGProduct.setVisibility(View.VISIBLE);

                                    clearItem();
                                    RequestGProduct();
                                }
                            }
                        }
                    }
                }
            });


            final boolean isEdit = boolEdit;
            TextView tvDialogYesBtn = (TextView) v.findViewById(R.id.textDialogButtonYes);
            tvDialogYesBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String tbarcode = edtBarcode.getText().toString().trim();
                    String tproname = edtProdName.getText().toString().trim();
                    String tprice = edtPrice.getText().toString();
                    String tqty = edtQty.getText().toString();
                    String tucode = edtCode.getText().toString();
                    dbProduct dbpp = new dbProduct(ctx);

                    // The unit is read from the field each time, since lookups may have changed
                    // it.
                    sSelectUm = edtUnit.getText().toString();

                    // Both numbers default to 0 and parse with the device locale; if the price
                    // fails to parse, the quantity is never parsed and stays 0, so the quantity
                    // check reports the problem.
                    Number number1 = 0, number2 = 0;
                    try {
                        number1 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(tprice);
                        number2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(tqty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    double dPrice, dQty;
                    dPrice = Double.parseDouble(number1.toString());
                    dQty = Double.parseDouble(number2.toString());

                    if(tucode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if (!isEdit && dbpp.CheckCode(tucode)) {
                        // A new item whose code is already in the catalog is refused; edits skip
                        // this check.
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if(tproname.isEmpty())
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    else if(dQty <= 0)
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    else if(sSelectUm.isEmpty())
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    else
                    {
                        dbBigBUY dbBigBuy = new dbBigBUY(getActivity().getApplicationContext());
                        // Mode 2 stores the quantity typed in the dialog; addItems uses mode 1
                        // when adding a scanned unit.
                        dbBigBuy.AddPosItem(tbarcode, tproname, 2,dQty,
                                dPrice, sUnitCode, sSelectUm,null, tucode, "");

                        double dRetail = 0;
                        String sDate = _Global.getToday().substring(0, 10);
                        dbProduct dbProd = new dbProduct(getActivity().getApplicationContext());
                        // The item is also saved to the product catalog with the dialog's cost
                        // price and a retail price of 0.
                        dbProd.insertFromBuy(tbarcode,tucode,sUnitCode,sSelectUm,tproname,dPrice,dRetail);

                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", tbarcode);
                        bundle.putString("pdname", tproname);
                        bundle.putString("price", tprice);
                        bundle.putString("qty", tqty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", tucode);

                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerItemDetails.sendMessage(msg);

                        boolDialogOpen = false;
                        dismiss();
                    }
                    dbpp.close();

                }
            });

            TextView tvDialogNoBtn = (TextView) v.findViewById(R.id.textDialogButtonNo);
            tvDialogNoBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            if (args!=null) {
                // Look up by barcode (mode 0), or by code (mode 3) when no barcode was given
                int searchMode = 0;
                String tBarcodeInputed = strBarcodeForSearch;
                if(tBarcodeInputed.isEmpty()){
                    tBarcodeInputed = sCode;
                    searchMode = 3;
                }
                Cursor crPro = new dbProduct(ctx).getProd(tBarcodeInputed,searchMode);
                // An existing product keeps its identifying fields locked, and the quantity
                // field's keyboard action becomes Done.
                if ((crPro != null) && (crPro.getCount() > 0)) {
                    edtBarcode.setEnabled(false);
                    edtCode.setEnabled(false);
                    edtUnit.setEnabled(false);
                    edtProdName.setEnabled(false);
                    edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }

            return v;
        }

        /**
         * Applies the translated texts stored in the database to the dialog's views.
         * @param view the dialog's root view
         */
        private void getTranslateFromDbItem(View view) {
            // Same translation refresh as getTranslateFromDb for "POS_ITEM_DIALOG": fewer than 15
            // rows, or none, regenerates the entries before they are applied to the dialog's
            // views.
            dbUserProfile dbLockScreen = new dbUserProfile(ctx);
            String language = dbLockScreen.getMyLanguage();

            dbTranslate dbtr = new dbTranslate(ctx);
            Cursor cursor1 = dbtr.getAllItemFromActivity("POS_ITEM_DIALOG",language);
            if( cursor1 != null ){
                cursor1.moveToFirst();
                int count_cursor1 = cursor1.getCount();
                if(count_cursor1 > 0) {
                    if(count_cursor1 < 15) {
                        dbtr.genTextForPOSItemDialog(null);
                        dbtr.genEmptyTextPOSItemDialog(language);
                        cursor1.close();
                        cursor1 = dbtr.getAllItemFromActivity("POS_ITEM_DIALOG",language);
                        cursor1.moveToFirst();
                        count_cursor1 = cursor1.getCount();
                    }
                    for (int i=0; i<count_cursor1; i++){
                        String sRId = cursor1.getString(cursor1.getColumnIndex("s_translate_item_r_id"));
                        String sTranslate = cursor1.getString(cursor1.getColumnIndex("s_translate_item_text"));
                        String sType = cursor1.getString(cursor1.getColumnIndex("s_translate_item_type"));

                        int r_id = getResources().getIdentifier(sRId, "id", ctx.getPackageName());
                        if(r_id > 0)
                            dbtr.genView(ctx,view ,r_id,sTranslate,sType,sRId,language,"POS_ITEM_DIALOG",cvTextItem.getAsString(sRId));
                        cursor1.moveToNext();
                    }
                }
                else {
                    dbtr.genTextForPOSItemDialog(null);
                    dbtr.genEmptyTextPOSItemDialog(language);
                    cursor1.close();
                    cursor1 = dbtr.getAllItemFromActivity("POS_ITEM_DIALOG",language);
                    if( cursor1 != null ){
                        cursor1.moveToFirst();
                        count_cursor1 = cursor1.getCount();
                        for (int i=0; i<count_cursor1; i++){
                            String sRId = cursor1.getString(cursor1.getColumnIndex("s_translate_item_r_id"));
                            String sTranslate = cursor1.getString(cursor1.getColumnIndex("s_translate_item_text"));
                            String sType = cursor1.getString(cursor1.getColumnIndex("s_translate_item_type"));

                            int r_id = getResources().getIdentifier(sRId, "id", ctx.getPackageName());

                            if(r_id > 0)
                                dbtr.genView(ctx,view ,r_id,sTranslate,sType,sRId,language,"POS_ITEM_DIALOG",cvTextItem.getAsString(sRId));
                            cursor1.moveToNext();
                        }
                    }
                }
                cursor1.close();
            }
            dbtr.close();

        }

        /**
         * Looks the fields up again from the dialog view and blanks name, price, quantity and
         * unit; barcode and code are kept.
         */
        public void clearItem(){
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }
        /**
         * Remote product lookup by barcode. It needs automatic device time, no lookup already
         * running, and a secure key; each call makes a new request id. The answer is polled every
         * second until found, not found, failed or timed out, and every ending clears reqLitecall.
         */
        boolean RequestGProduct() {

            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }
            if (reqLitecall) {
                return false;
            }
            // Set before the secure key check; an empty key clears the flag again before
            // returning false.
            reqLitecall = true;

            String strClientSecure = CsgProviderHelper.getSecureKey();
            if (strClientSecure.isEmpty()) { reqLitecall = false; return false; }

            final Bundle bundleRequest = new Bundle();

            strQuestForGProduct = _Global.getGID("request");

            bundleRequest.putString("package_name", _Global.getPackageName());
            bundleRequest.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            bundleRequest.putString("s_quest_num", strQuestForGProduct);
            bundleRequest.putString("s_priority", "000");
            bundleRequest.putString("s_common_tabname","gprod");
            bundleRequest.putString("s_g_product_barcode",strBarcodeForSearch);
            bundleRequest.putString("s_cuacc", _Global.getUserEmail());
            bundleRequest.putString("s_orgcode",_Global.getOrgCode());
            bundleRequest.putString("s_function","s_g_product_barcode");

            Uri uCallContent = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            String method = "REQ_LOOKUP_LITE_CALL";
            try {
                Bundle bOut = ctx.getContentResolver().call(uCallContent, method, strClientSecure, bundleRequest);
                if (bOut == null) {

                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(n)");
                    reqLitecall = false;

                } else {
                    /// loop for result
                    long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String strClientSecure = CsgProviderHelper.getSecureKey();

                            Bundle bundleRequest = new Bundle();
                            bundleRequest.putString("s_quest_num", strQuestForGProduct);
                            bundleRequest.putString("s_cuacc", _Global.getUserEmail());

                            Uri uCallContent = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            String method = "REQ_LOOKUP_LITE_RESULT";
                            Bundle bOut = ctx.getContentResolver().call(uCallContent, method, strClientSecure, bundleRequest);
                            if (bOut == null) {

                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                                return;

                            } else {

                                // -3 means the answer is still pending; polling continues while
                                // the dialog is open and the timeout has not passed.
                                if (bOut.getInt("iResult") == -3) {
                                    // countdown time
                                    if (boolDialogOpen) {
                                        int iCurrentTimeOut = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop)/1000));
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000)
                                        {
                                            txtCountDown.setText(String.valueOf(iCurrentTimeOut).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handler.postDelayed(this, 1000);
                                        }
                                        else
                                        {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                            reqLitecall = false;
                                            return;
                                        }
                                    } else {
                                        reqLitecall = false;
                                        return;
                                    }
                                } else if (bOut.getInt("iResult") == 0) {
                                    reqLitecall = false;

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                    String strQuestId = bOut.getString("s_quest_num");
                                    String sGproductBaecode = bOut.getString("s_g_product_barcode");
                                    String strDataList = bOut.getString("ja_list_data");
                                    if (strDataList == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall = false;
                                        return;
                                    } else {

                                        // The answer must be for the barcode now searched, so a
                                        // stale answer is rejected with "(b)".
                                        if (strBarcodeForSearch.equalsIgnoreCase(sGproductBaecode)) {
                                            if (strDataList.equalsIgnoreCase("[]")) {
                                                gProdProgressBar.setVisibility(View.GONE);
                                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                                clearItem();
                                                reqLitecall = false;
                                                return;
                                            } else {
                                                ContentValues cvList = new ContentValues();
                                                try {
                                                    JSONArray jData = new JSONArray(strDataList);
                                                    JSONObject row = jData.getJSONObject(0);
                                                    if (jData.length() > 0) {
                                                        // The product sits in the first element's
                                                        // "_plain_app_upload_field" JSON text, under its
                                                        // first key; that object is turned into
                                                        // ContentValues.
                                                        JSONObject jAppJson = new JSONObject((String) row.get("_plain_app_upload_field"));
                                                        Iterator<String> iter = jAppJson.keys();

                                                        if (iter.hasNext()) {
                                                            String key = iter.next();
                                                            JSONObject appValue = (JSONObject) jAppJson.get(key);
                                                            CsgProviderHelper cph = new CsgProviderHelper();
                                                            cvList = cph.toContentValues(appValue);
                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                if (cvList.size() == 0) {
                                                    gProdProgressBar.setVisibility(View.GONE);
                                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                                    txtCountDown.setVisibility(View.GONE);
                                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                                    clearItem();
                                                    reqLitecall = false;
                                                    return;
                                                } else {
                                                    ContentValues cvEditProduct = new ContentValues();
                                                    dbProduct db = new dbProduct(ctx);
                                                    if (boolDialogOpen) {
                                                        llRequestGProduct.setVisibility(View.GONE);
                                                        edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                                        edtProdName = (EditText) v.findViewById(R.id.editName);
                                                        edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                                        edtQty = (EditText) v.findViewById(R.id.editQty);
                                                        edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                                        edtCode = (EditText) v.findViewById(R.id.editCode);

                                                        edtProdName.setText(cvList.getAsString("s_gprod_name"));
                                                        edtPrice.setText(cvList.getAsString("s_gprod_cost_price"));
                                                        edtUnit.setText(cvList.getAsString("s_gprod_umpurch"));
                                                        // The code field is filled with the product's
                                                        // barcode.
                                                        edtCode.setText(cvList.getAsString("s_gprod_barcode"));
                                                        edtQty.setText("1");

                                                    }
                                                    reqLitecall = false;
                                                }
                                            }

                                        } else {
                                            txtCountDown.setVisibility(View.GONE);
                                            llRequestGProduct.setVisibility(View.VISIBLE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                            reqLitecall = false;
                                            return;

                                        }
                                    }
                                } else if (bOut.getInt("iResult") == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                    return;

                                }
                            }
                        }
                    });

                }
            } catch (Throwable e) {
                reqLitecall = false;
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true;

        }
    }

    /************************** Dialog for payment details *********************************/

    public static class PaymentDetailsDialog extends myDialogFragment {
        /**
         * Selected payment type: "Cash", "CreditCard" or "PromptPay".
         */
        String sPayType;
        /**
         * Stores style and theme through the instance on the shared base-class fields.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {

            PaymentDetailsDialog fDialog = new PaymentDetailsDialog();
            fDialog.iStyle = iStyle;
            fDialog.iTheme = iTheme;
            fDialog.setArguments(bundle);
            return fDialog;
        }


        /**
         * Starts from the given type and details; no arguments or an unknown type mean Cash.
         * Choosing Cash saves at once and closes; card and PromptPay reveal their fields and wait
         * for Yes, which checks them, saves the payment and tells the activity to refresh.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View viewdialog = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            Bundle bundle = this.getArguments();
            String sPaymentCredit = "";
            String sPaymentId = "";
            String sPaymentOTP = "";
            if (bundle == null){
                sPayType = "Cash";
            } else {
                sPayType = bundle.getString("payment_type");
                sPaymentCredit = bundle.getString("credit_number");
                sPaymentId = bundle.getString("id_card");
                sPaymentOTP = bundle.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            RadioButton radioCash = (RadioButton)viewdialog.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton)viewdialog.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton)viewdialog.findViewById(R.id.radioPrompt);
            final EditText edtCrenumber = (EditText) viewdialog.findViewById(R.id.editCredit);
            final EditText edtId = (EditText) viewdialog.findViewById(R.id.editid);
            final EditText edtOTP = (EditText) viewdialog.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout)viewdialog.findViewById(R.id.llCredit);
            final LinearLayout llotpid = (LinearLayout)viewdialog.findViewById(R.id.llprompt);
            RadioGroup radioGroup = (RadioGroup)viewdialog.findViewById(R.id.radiogroup);

            edtCrenumber .setText(sPaymentCredit);
            edtId .setText(sPaymentId);
            edtOTP .setText(sPaymentOTP);
            switch (sPayType){
                case "Cash" :
                    radioCash .setChecked(true);
                    sPayType = "Cash";
                    llcredit .setVisibility(View.GONE);
                    llotpid .setVisibility(View.GONE);

                    break;
                case "CreditCard" :
                    radiocredit .setChecked(true);
                    llcredit .setVisibility(View.VISIBLE);
                    llotpid .setVisibility(View.GONE);
                    break;
                case "PromptPay" :
                    radioPrompt .setChecked(true);
                    llcredit .setVisibility(View.GONE);
                    llotpid .setVisibility(View.VISIBLE);
                    break;
                default:
                    radioCash .setChecked(true);
                    sPayType = "Cash";
                    llcredit .setVisibility(View.GONE);
                    llotpid .setVisibility(View.GONE);
                    break;
            }

            radioCash .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the already checked Cash button also saves cash with empty details
                    // through dbBigBUY and closes.
                    if (radioCash .isChecked() != true){

                    } else {
                        radioCash .setChecked(true);
                        sPayType = "Cash";
                        llcredit .setVisibility(View.GONE);
                        llotpid .setVisibility(View.GONE);
                        dbBigBUY dbBig = new dbBigBUY(ctx);
                        dbBig .updatePosPayment(sPayType,"","","");
                        Bundle bPaymentDetail = new Bundle();

                        bPaymentDetail.putString("payment_type",sPayType );
                        bPaymentDetail.putString("credit_number","" );
                        bPaymentDetail.putString("id_card","" );
                        bPaymentDetail.putString("otp","" );
                        Message msgPayment = new Message();
                        msgPayment.obj = bPaymentDetail;
                        mHandlerPaymentDetails.sendMessage(msgPayment);
                        dismiss();

                    }
                }
            });
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch ( i){
                        // Switching to Cash writes through dbPOSTemp and closes; the other choices
                        // only change which fields show.
                        case R.id.radioCash :
                            radioCash .setChecked(true);
                            sPayType = "Cash";
                            llcredit .setVisibility(View.GONE);
                            llotpid .setVisibility(View.GONE);
                            dbPOSTemp dpt = new dbPOSTemp(ctx);
                            dpt .updatePosPayment(sPayType,"","","");
                            Bundle bPaymentDetail = new Bundle();

                            bPaymentDetail.putString("payment_type",sPayType );
                            bPaymentDetail.putString("credit_number","" );
                            bPaymentDetail.putString("id_card","" );
                            bPaymentDetail.putString("otp","" );
                            Message msgPayment = new Message();
                            msgPayment.obj = bPaymentDetail;
                           mHandlerPaymentDetails.sendMessage(msgPayment);
                            dismiss();
                            break;
                        case R.id.radioCredit :
                            radiocredit .setChecked(true);
                            sPayType = "CreditCard";
                            llcredit .setVisibility(View.VISIBLE);
                            llotpid .setVisibility(View.GONE);
                            break;
                        case R.id.radioPrompt :
                            radioPrompt .setChecked(true);
                            sPayType = "PromptPay";
                            llcredit .setVisibility(View.GONE);
                            llotpid .setVisibility(View.VISIBLE);
                            break;


                    }
                }
            });
            TextView txtYes = (TextView) viewdialog.findViewById(R.id.textDialogButtonYes);
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strCredit = edtCrenumber.getText().toString().trim();
                    String strIdcard = edtId.getText().toString();
                    String strOTP = edtOTP.getText().toString();
                    dbBigBUY dbBig = new dbBigBUY(ctx);
                    // Cash needs no details; a card needs its number, PromptPay needs both ID and
                    // OTP.
                    if (radioCash .isChecked() != true){
                        if (radiocredit .isChecked() == true ){
                            if (strCredit .isEmpty()){
                                Toast.makeText(ctx,"Please Fill NumberCreditCard",Toast.LENGTH_SHORT).show();
                                edtCrenumber .requestFocus();
                                return;
                            }
                        } else if (radioPrompt .isChecked() == true ){
                            if (strIdcard .isEmpty()){
                                Toast.makeText(ctx,"Please Fill Phone Number",Toast.LENGTH_SHORT).show();
                                edtId .requestFocus();
                                return;
                            }
                            if (strOTP .isEmpty()){
                                Toast.makeText(ctx,"Please Fill OTP",Toast.LENGTH_SHORT).show();
                                edtOTP .requestFocus();
                                return;
                            }
                        }
                    }
                    // The same details are stored and posted so RefreshPayment shows them.
                    dbBig .updatePosPayment(sPayType,strCredit,strIdcard,strOTP);

                    Bundle bPaymentDetail = new Bundle();
                    bPaymentDetail.putString("payment_type",sPayType );
                    bPaymentDetail.putString("credit_number",strCredit );
                    bPaymentDetail.putString("id_card",strIdcard );
                    bPaymentDetail.putString("otp",strOTP );
                    Message msgPayment = new Message();
                    msgPayment.obj = bPaymentDetail;

                    mHandlerPaymentDetails.sendMessage(msgPayment);
                    dismiss();
                }
            });


            TextView txtNo = (TextView) viewdialog.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });



            return viewdialog;
        }
    }

    //endregion
    //BigBuy
}
