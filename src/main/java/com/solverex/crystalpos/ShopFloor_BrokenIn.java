/*
 * Builds and saves a document of received items: lines are kept in the dbBrokenTemp store, rebuilt
 * into the tlInvItems table on each refresh, and totalled with deposit and VAT. Lines come from
 * barcode scans, the product picker or ItemDetailsDialog, and a QR scan supplies the reference
 * number that saving requires. ResetXSactRunning derives the document number from the local count,
 * stored preferences and a server request. SaveTransaction copies the temporary rows and head into
 * dbBroken and then closes the screen. The nested dialogs report back through the static handlers,
 * so each handler must be assigned before its dialog confirms, and ctx must already be set by
 * onCreate.
 */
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
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;
import android.database.DatabaseUtils;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.graphics.Color;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import android.view.inputmethod.EditorInfo;
import java.text.NumberFormat;
import java.util.Locale;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import java.util.Iterator;

// Broken-in shop floor screen: receiver list layout, clipboard pasting, lock/encryption toggling,
// the options menu, dialogs and the running document number display.
/*
 * Broken-in screen: adding and removing line items in the item table, totals and VAT
 * calculation, reloading items from the temporary store, and opening the payment dialog.
 */
public class ShopFloor_BrokenIn extends AppCompatActivity {

    /**
     * Assigned before each opening of ItemDetailsDialog, by onClickAddItemFromBar, GetItemDetails
     * or onClickItemDetails. The dialog sends its message here after storing a line, and every
     * handler assigned to it answers by rebuilding the item table. Being static, it is shared by
     * all instances of the screen, so the most recent assignment is the one that receives the
     * message.
     */
    static Handler mHandlerItemDetails;
    static Handler mHandlerUnit;
    static Handler mHandlerCustomer;
    // ====== การจัดการข้อมูล ======
    static Handler mHandlerPaymentDetailSave;
    /**
     * Set by onClickPayment. PaymentDetailsDialog writes the payment to the temporary store, then
     * sends a bundle with payment_type, credit_number, id_card and otp here, and the handler calls
     * RefreshPayment.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Created by setupHelpTip and handed to HelpTipDialog. Its message carries a bundle whose
     * CLICK value decides whether the pending ACTION_CODE runs.
     */
    static Handler mHandlerHelpTip;
    /**
     * Set by OnclickCusMetro just after CustomerMetro starts. A message sent to it only rereads
     * the reference number from the temporary head.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Set by onClickAddItemFromBar. A message sent to it starts another product barcode scan, so
     * the item dialog can chain scans.
     */
    public static Handler mHandlerScanMore;

    /**
     * Set to the activity in onCreate. The static nested dialogs use it for toasts, database
     * helpers and content resolver calls, so they work only after an instance has been created,
     * and each new instance overwrites it.
     */
    static Context ctx;
    /**
     * Set together with ctx in onCreate and passed to AppHelper.errWaitCsgaccount when a lookup
     * call throws inside the nested dialogs.
     */
    static AppCompatActivity thisapp;
    /**
     * Created in onCreate before ResetXSactRunning formats the running number with it. Any call of
     * ResetXSactRunning before onCreate reaches that line would find it null.
     */
    static DecimalFormat dfRunning ;
    static String sCode ;

    public static Handler mHandlerDel = new Handler();
    /**
     * Bundle keys with the same values as the literals the dialogs read, such as "pdname",
     * "cus_tax_id" and "payment_type". The shown code builds and reads those bundles with the
     * literals, so changing a value here changes none of them.
     */
    static final String
            BD_CODE             = "code",
            BD_PDNAME           = "pdname",
            BD_QTY              = "qty",
            BD_UNIT             = "unit",
            BD_PRICE    		= "price",
            BD_BARCODE          = "barcode",
            BD_OTP              = "otp",
            BD_CUS_CODE         = "cus_barcode",
            BD_CUS_TID          = "cus_tid",
            BD_CUS_NAME         = "cus_name",
            BD_CUS_BRANCH       = "cus_branch",
            BD_CUS_BRANCH_NAME  = "cus_branch_name",
            BD_CUS_TAX_ID       = "cus_tax_id",
            BD_CUS_CONTACT_ID   = "cus_contact_id",
            BD_CUS_DEBIT        = "cus_debit",
            BD_NUM_ID           = "id_card",
            BD_NUM_CREDIT       = "credit_number",
            BD_MEMBER_BARCODE   = "mem_barcode",
            BD_PAYTYPE          = "payment_type";

    /**
     * Request codes for activity results. SCAN_BARCODE and SCAN_MO_BARCODE also go to
     * BarcodeLibZxing.onScan and into iSCAN, and METROSTYLE marks the product picker.
     * onActivityResult branches on requestCode, so these values must stay distinct from the image
     * codes 11 to 14 and from DEPOSIT_LIST 15.
     */
    static final int
            PICK_CUSTOMER_REQUEST       = 1,
            SCAN_BARCODE                = 2,
            SCAN_MO_BARCODE             = 3,
            METROSTYLE                  = 4;


    /**
     * Action codes routed through RunByHelpTip. runAction matches the same values as string
     * literals, so both places must change together.
     */
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";

    /**
     * Default item dialog texts keyed by view resource name. setCvTextDefault fills it, and
     * ItemDetailsDialog.getTranslateFromDbItem passes the entry for each view to genView as the
     * fallback. It is static so the nested dialog can reach it, which again requires onCreate to
     * have run.
     */
    static ContentValues cvTextItem;
    /**
     * Today's date in input format, set by ResetXSactRunning and written into textXSactDate each
     * time a new number is prepared.
     */
    String strToday;
    // ====== ฟิลด์ สำหรับข้อมูลการเงิน ======
    double dSumQty          	= 0;
    /**
     * Sum of quantity times price over all lines. The deposit, discount, VAT and net figures are
     * all derived from it.
     */
    double dTotalPaidAmt    	= 0;
    double dTotalEarnedAmt    	= 0;
    /**
     * Percentage used by addItems, reCalculate and ReloadAllItems. boolInclude decides whether it
     * is extracted from the total or added on top of it.
     */
    double dVATRate             = 7.0;
    double dVATAmt              = 0;
    /**
     * Total paid minus the applied deposit, and minus the discount in reCalculate and the
     * view-only reload. Those paths and the edit-mode reload floor it at zero.
     */
    double dTotalDiffDeposit    = 0;
    double dReceivedAmt         = 0;
    double dChangeAmt           = 0;
    /**
     * Amount due after VAT, copied from dTotalEarnedAmt. CheckChangeAmt and the change figure
     * subtract it from dReceivedAmt.
     */
    double dTempAmt             = 0;
    /**
     * Deposit actually applied. setDeposit keeps it at or below both dDepositBalance and
     * dTotalPaidAmt.
     */
    double dDeposit             = 0;
    /**
     * Remaining balance of the deposit document picked through DepositListActivity. clearDeposit
     * sets it back to zero.
     */
    double dDepositBalance      = 0;
    double dDepVatRate          = 0;
    /**
     * Fixed amount subtracted together with the deposit in reCalculate and the view-only reload.
     * The edit-mode reload and addItems do not subtract it.
     */
    double dDiscountNumber      = 0;
    double dDiscountPercent     = 0;

    double dWhtNumber           = 0;
    double dWhtPercent          = 3.0;

    /**
     * Row number of the line being edited: the 1-based tag of a table row, or the temporary
     * store's row count when an unknown barcode opens the item dialog.
     */
    int intSelectedItem         = 0;
    /**
     * One bundle reused for every help tip. PARAM1 carries the row number from DeleteItemWithTip
     * to Clear1Item while the tip dialog is open, so the bundle must not be replaced between those
     * two calls.
     */
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * One flag per photo slot, sized maxImage by setImageDefault. True marks a slot whose bytes
     * were set or changed.
     */
    boolean boolChangeImg[];
    int mDay,mMonth,mYear;

    /**
     * Default screen texts keyed by view resource name. getTranslateFromDb and OnclickTakePhoto
     * pass the entry for each view to genView, so setCvTextDefault must fill it before either
     * runs.
     */
    ContentValues cvText;

    /**
     * Count of receiver tags in llCUACCList1. It serves as the insertion index, so every tag lands
     * before the edit text, which stays the last child.
     */
    int intCUACCCount1      =   0;
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width used so far on the current line of receiver tags. RedrawLayout builds it up, and
     * setEditTextPosition reads it to decide whether the edit text still fits on that line.
     */
    int intReceiverListTotalWidth   = 0;
    EditText edtCUACC1;
    /**
     * True when the last tag placed by RedrawLayout started a new line. setEditTextPosition moves
     * the edit text only when it is false.
     */
    boolean boolJustNewLine = true;

    /**
     * True treats line prices as VAT-inclusive and extracts the VAT from them; false adds VAT on
     * top. onClickCheckInclude sets it from the checkbox and then rebuilds the totals.
     */
    boolean boolInclude = true; //checkbox include vat

    private TextView txtCusName,txtCusBarcode;

    private Menu menu0;
    String strXSactSuffix;
    String strXSactBook,strMobilePosRefType;

    ImageView Metro;
    /**
     * ImageView inside the photo dialog, assigned by OnclickTakePhoto. The image branches of
     * onActivityResult draw into it, so they depend on that dialog having been opened first.
     */
    ImageView image1;

    Handler handlerReport = new Handler();


    /** For Capture Image */
    int CAMERA_CAPTURE = 11;
    /**
     * Image request codes 11 to 14, kept apart from the scan, picker and deposit codes handled in
     * the same onActivityResult.
     */
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Remembers which picker to launch once the storage permission is granted: true for the
     * gallery, false for the camera.
     */
    boolean boolCemareOrGallery = false;
    /** Temporary file name */
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    /**
     * Output file of the last gallery pick or camera capture. onActivityResult falls back to it
     * when the result intent carries no data URI.
     */
    private static Uri fileUri = null;
    /**
     * Selects the branch in onActivityResult. With SCAN_MO_BARCODE, a QR code loads the reference number and
     * items. Any other value treats the scan as a product barcode.
     */
    static int iSCAN = SCAN_BARCODE;
    /**
     * Photo slot chosen in OnclickTakePhoto: 1, 2 or 3, used as index Image1 - 1 into img and
     * boolChangeImg. Confirming a new image sets it back to 0, so a slot must be chosen again
     * before the next load.
     */
    int Image1;

    /**
     * JPEG bytes of the slot being shown. resizePic, onClickRotate, the crop result and the Remove
     * option all overwrite it.
     */
    byte[] img1=null;
    /**
     * Stored bytes per photo slot. setImageDefault fills it with maxImage null entries so that
     * set(index, ...) works for every slot without adding.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean boolChangeImg1 = false;
    int maxImage = 3;

    final String GET_DEPOSIT            = "get_deposit";
    /**
     * Request code of the deposit list. Its result sets the deposit balance, the VAT rate of the
     * deposit and the applied deposit.
     */
    int DEPOSIT_LIST                    = 15;
    /**
     * Label of the deposit field. getTranslateFromDb replaces it with the translated
     * textDepositDoc text when that text is not empty.
     */
    String sDepositDoc                  = "เอกสารมัดจำ";

    /**
     * Holds the encryption state inverted for SwitchEncrypt: after each SwitchEncrypt call it is
     * true exactly when is_encrypt was written as "1".
     */
    boolean isLock = false;
    int lastRunning = 0;
    /**
     * Failed save attempts counted by SaveLoopRunnable; it is reset to zero when the loop gives
     * up.
     */
    int intTrySavingCount = 0;

    /** Retries saving the transaction every second; after repeated failures asks the user to save again */
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // SaveTransaction returns the last insert result, so zero or less means nothing was
            // saved, including cases where it already showed its own toast, such as no items or no
            // reference number. Trace: the first failure sees count 0, stores 1 and reposts; the
            // second sees 1, stores 2 and reposts; the third sees 2, which is above 1, so the
            // count resets and the retry toast shows. That is three attempts one second apart. A
            // success finishes the activity instead.
            if (SaveTransaction() <= 0) {
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Reposts on the looper of the thread running this Runnable, which is the main
                    // looper when the first post came from a click or a dialog button.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000L);
                }
            }
        }
    };

    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;

    /**
     * Order matters here. ctx and thisapp must be set before any dialog runs, img must hold its
     * slots before a photo is shown, cvText must exist before getTranslateFromDb reads defaults
     * from it, and dfRunning must exist before ResetXSactRunning formats the document number.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_shop_floor_broken);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("ใบรับของเสีย");

        this.ctx = this;
        this.thisapp=this;

        // Creates the three empty photo slots and their change flags, only while img is still
        // empty.
        setImageDefault();
        // When no company row exists, a dialog asks the user to fill in the company profile;
        // answering no closes this screen.
        checkCompanyProfile();
        setCvTextDefault();
        getTranslateFromDb();

        Metro = (ImageView)findViewById(R.id.MetroProduct);

        dfRunning = new DecimalFormat("*0####0");
        setMoney();
        // Fills the date, reference type, book and running number fields. On the first run it also
        // starts the server request, whose completion calls it again.
        ResetXSactRunning();

    }

    /**
     * Keys are view resource names, because getTranslateFromDb looks up the default by each
     * translation row's resource name. txtHeader1 to txtHeader3 match the "txtHeader" plus slot
     * number name that OnclickTakePhoto builds.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("textDepositDoc", "เอกสารมัดจำ");
        cvText.put("txtHeader1",  "แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2", "แนบรูปลูกค้า");
        cvText.put("txtHeader3", "แนบรูปการชำระเงิน");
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
     * Each translation row holds a view resource name, a text and a type. The name is resolved to
     * a view id, and dbTranslate.genView applies the text to that view, with the cvText entry for
     * the same name as the default.
     */
    private void getTranslateFromDb() {

        dbUserProfile db = new dbUserProfile(this);
        String sLanguage = db.getMyLanguage();
        String sRId = "", sText = "", sType = "";
        int intViewId;

        dbTranslate dbT = new dbTranslate(this);
        Cursor cursor = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", sLanguage);
        if (cursor!=null) {

            // The cursor is placed on its first row before the loop, because each pass reads the
            // current row and then advances.
            cursor.moveToFirst();
            int intNumberOfRow = cursor.getCount();
            if(intNumberOfRow>0) {

                // Regenerate the texts when the stored set is incomplete
                if(intNumberOfRow<27){
                    // Fewer than 27 rows triggers regeneration: the first cursor is closed before
                    // being replaced, and the new one is moved to its first row before the rows
                    // are counted again, so the loop runs over the regenerated set.
                    dbT.genTextFromActivityCredit(null);
                    dbT.genEmptyTextActivityCredit(sLanguage);
                    cursor.close();
                    cursor = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", sLanguage);
                    cursor.moveToFirst();
                    intNumberOfRow = cursor.getCount();
                }

                for (int i = 0; i < intNumberOfRow; i++) {

                    sRId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    sText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    sType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 for a name with no matching id, so such rows are
                    // skipped rather than passed to genView.
                    intViewId = getResources().getIdentifier(sRId, "id", getPackageName());
                    if (intViewId>0) {
                        dbT.genView(this, getWindow().getDecorView(), intViewId, sText, sType, sRId, sLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sRId));
                        // The deposit label text is also kept in sDepositDoc, but an empty
                        // translation keeps the previous label.
                        if(intViewId==R.id.textDepositDoc){
                            if(!sText.isEmpty()) sDepositDoc = sText;
                        }
                    }
                    cursor.moveToNext();
                }
            } else {

                // No rows at all for this language: the texts and the empty entries are generated,
                // the query is repeated, and whatever rows now exist are applied the same way.
                dbT.genTextFromActivityCredit(null);
                dbT.genEmptyTextActivityCredit(sLanguage);
                cursor.close();
                cursor = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", sLanguage);
                if (cursor!=null) {
                    cursor.moveToFirst();
                    int intRows = cursor.getCount();

                    if (intRows > 0) {
                        for (int i = 0; i < intRows; i++) {

                            sRId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                            sText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                            sType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                            intViewId = getResources().getIdentifier(sRId, "id", getPackageName());
                            if (intViewId>0) {
                                dbT.genView(this, getWindow().getDecorView(), intViewId, sText, sType, sRId, sLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sRId));
                                if(intViewId==R.id.textDepositDoc){
                                    if(!sText.isEmpty()) sDepositDoc = sText;
                                }
                            }
                            cursor.moveToNext();
                        }
                    }
                }
            }

            // Closes whichever cursor was read last; the first cursor is closed before it is
            // replaced when either regenerate branch runs.
            cursor.close();
            dbT.close();
        }
    }

    private void checkCompanyProfile() {

        // Counts stored company rows, and a null cursor counts as zero. With none, Yes opens
        // Company2Activity and No closes this screen.
        dbCompany companyDB = new dbCompany(ShopFloor_BrokenIn.this);
        Cursor cursor3 = companyDB.getCompany();
        int intCountCompany = (cursor3 != null? cursor3.getCount() : 0 );
        if (cursor3 != null) cursor3.close();
        companyDB.close();
        if(intCountCompany <=0)
        {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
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

            View dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog dialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", dialogLayout);
            dialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            dialog.setShowImage(false);
            dialog.setTextFromDb();

            dialog.setPositiveButton("Yes", listener)
                    .setNegativeButton("No", listener)
                    .show();

        }
    }



    /**
     * Opens the product picker with request code METROSTYLE, which makes onActivityResult rebuild
     * the item table whatever the picker returns. In view-only mode only a toast is shown.
     */
    public void OnclickSell(View view) {

        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("BrokenProduct","Product");
            startActivityForResult(intent, METROSTYLE);

            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 9;
        }
        else
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();

    }

    /**
     * Starts CustomerMetro without asking for a result and then sets mHandlerCustomerMetro, so the
     * header is refreshed only when that screen sends a message.
     */
    public void OnclickCusMetro(View view) {

        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this.getApplicationContext(), CustomerMetro.class);
            intent.putExtra("SelectCustomer", "SelectMetroCredit");
            intent.putExtra("FirstCustomer","Customer");
            startActivity(intent);
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        }
        else
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
    }

    /**
     * The picker always opens on today's date, since mYear, mMonth and mDay are read from a fresh
     * Calendar on each call before the dialog is built.
     */
    public void onClickDate(View v){
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) v;

            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.MONTH, month);
                            cal.set(Calendar.DATE, dayOfMonth);
                            String mDate;
                            // The chosen date is formatted for display and converted to database
                            // format for the range checks below.
                            mDate = _Global.toInputDateFormat(cal.getTime(), null, null);
                            TextView xsDate = (TextView) findViewById(R.id.textXSactDate);


                            String mDateD = _Global.toDbDateFormat(mDate, null, null);

                            Calendar calD = Calendar.getInstance();
                            Calendar calE = Calendar.getInstance();
                            // Allowed range: 60 days back to 7 days ahead
                            calD.add(Calendar.DATE,-60);
                            calE.add(Calendar.DATE,+7);
                            Date currentD= calD.getTime();
                            Date currentE = calE.getTime();

                            // Out-of-range picks are replaced by the nearest limit formatted as
                            // dd-MM-yyyy, while in-range picks use _Global.toInputDateFormat.
                            // CheckChangeDate later splits the field on dashes as day, month and
                            // year. Example: a pick 61 days back writes the date 60 days back and
                            // shows the back-date toast; a pick 8 days ahead writes the date 7
                            // days ahead.
                            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd-MM-yyyy");
                            String minDate = sdf.format(currentD);
                            String dayE = sdf.format(currentE);
                            String minDateFilter = _Global.toDbDateFormat(minDate, null, null);
                            String maxDate = _Global.toDbDateFormat(dayE, null, null);

                            ValidateFuction validate = new ValidateFuction(ctx);
                            // The first check compares the lower limit with the pick and the
                            // second the pick with the upper limit, both as database-format dates.
                            if (validate.date1BeforDate2(minDateFilter, mDateD)) {
                                if (validate.date1BeforDate2(mDateD, maxDate)) {
                                    txtdate.setText(mDate);
                                } else {
                                    txtdate.setText(dayE);
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                txtdate.setText(minDate);
                                Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                            }

                            // Runs after the range checks, so the company start date is applied
                            // last and can replace a date that passed them.
                            CheckChangeDate();

                            mDay = dayOfMonth;
                            mMonth = month;
                            mYear = year;
                        }
                    }, mYear, mMonth, mDay);
            dpd.show();
        }else{
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverses the three dash-separated parts of the field into yyyy-MM-dd order and compares that
     * with the company calculation start date. Fewer than three parts leaves an empty string,
     * which fails to parse, so the field keeps its value.
     */
    private void CheckChangeDate() {
        TextView xsDate = (TextView) findViewById(R.id.textXSactDate);
        String strDate = xsDate.getText().toString();
        String[]sDate = strDate.split("-");
        String yMdd = "";
        if(sDate.length>=3) {
            yMdd =  sDate[2]+"-"+sDate[1]+"-"+sDate[0];
        }

        dbCompany db = new dbCompany(ctx);
        Cursor cs = db.getCompany();
        String sCalDate = cs.getString(cs.getColumnIndex("s_company_cal_date"));

        // Only a value of exactly 10 characters, the length of yyyy-MM-dd, is compared.
        if(sCalDate.length()==10){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date D1 = sdf.parse(sCalDate);
                Date D2 = sdf.parse(yMdd);
                // A start date later than the chosen date replaces the field with the start date
                // and shows a toast. A ParseException leaves the field unchanged.
                if(D1.getTime()>D2.getTime()) {
                    String date = _Global.toInputDateFormat(D1, 1, null);
                    xsDate.setText(date);
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {

            }
        }
    }


    /**
     * Sets boolInclude from the checkbox and rebuilds the table, so the totals are recomputed with
     * the new VAT mode. In view-only mode the checkbox is disabled on the first click and nothing
     * is recomputed.
     */
    public void onClickCheckInclude(View v){
        CheckBox checkBox = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
        if(!_Global.boolPageViewOnly) {
            if (checkBox.isChecked()) {
                boolInclude = true;
                RefreshAllItems();

            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
            checkBox.setEnabled(false);
        }
    }
    /**
     * Widths are known only once the window has been laid out, so the receiver block width, the
     * block minus its label, is taken here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout RelaCUACC = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView RelaCUACC_CUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = RelaCUACC.getWidth() - RelaCUACC_CUACCLabel.getWidth();
    }
    /**
     * Lays out receiver tags as wrapping lines in a RelativeLayout. Each child is placed END_OF
     * the previous one; when its measured width would pass the usable width it starts a new line
     * instead, and every child from then on also gets a BELOW rule pointing at the first child of
     * the line above. Example: width 300 and child widths 120, 120, 100: totals 120 then 240 fit,
     * 340 does not, so the third child starts line two at total 100, below the first child.
     */
    protected void RedrawLayout(){
        // viewv1: first tag of the current line, viewv2: first tag of the line above
        TextView viewv1 = null, viewv2 = null;

        RelativeLayout RelaCUACCList = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int iBlockWidth = RelaCUACCList.getMeasuredWidth()-(RelaCUACCList.getPaddingLeft()+RelaCUACCList.getPaddingRight());
        int iTemp;

        // Nothing to arrange unless at least one tag precedes the edit text, which is the last
        // child.
        if (RelaCUACCList.getChildCount() > 1)
        {
            intReceiverListTotalWidth = 0;
            viewv1 = (TextView) RelaCUACCList.getChildAt(0);

            for (int i=0; i<RelaCUACCList.getChildCount(); i++)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                //ขนาดของ Text
                RelaCUACCList.getChildAt(i)
                        .measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                // Measured with UNSPECIFIED specs so the natural text width is used whatever the
                // child's current layout params are.
                iTemp = RelaCUACCList.getChildAt(i).getMeasuredWidth();
                if (i==0)
                {
                    intReceiverListTotalWidth += iTemp;
                }
                else
                {
                    params.addRule(RelativeLayout.END_OF, RelaCUACCList.getChildAt(i - 1).getId());
                    if ((intReceiverListTotalWidth + iTemp) > iBlockWidth)
                    {
                        boolJustNewLine = true;
                        viewv2 = viewv1;
                        // The last child is the edit text, so it is cast to EditText when it is
                        // the one starting a new line.
                        if (i == RelaCUACCList.getChildCount() - 1)
                        {
                            viewv1 = (EditText) RelaCUACCList.getChildAt(i);
                        }
                        else {
                            viewv1 = (TextView) RelaCUACCList.getChildAt(i);
                        }
                        // Removing END_OF puts a line-starting child at the left edge, and the
                        // running width restarts with that child's width.
                        params.removeRule(RelativeLayout.END_OF);
                        intReceiverListTotalWidth = iTemp;
                    }
                    else //ไม่เต็ม
                    {
                        boolJustNewLine = false;
                        intReceiverListTotalWidth += iTemp;
                    }

                    if (viewv2 != null)
                    {
                        params.addRule(RelativeLayout.BELOW, viewv2.getId());
                    }
                }
                RelaCUACCList.getChildAt(i).setLayoutParams(params);
            }
            // The child before the edit text is the newest tag, added hidden by add1RecAddress; it
            // becomes visible only once its position has been set.
            RelaCUACCList.getChildAt(RelaCUACCList.getChildCount()-2).setVisibility(View.VISIBLE);
        }
        else
        {
            intReceiverListTotalWidth = 0;
        }
    }

    /**
     * Moves the edit text after the last tag when both fit on the current line, or below that tag
     * otherwise. It does nothing when the last tag already started a new line.
     */
    protected void setEditTextPosition(){
        TextView viewv1;
        if (!boolJustNewLine)
        {
            RelativeLayout RelaCUACCList = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int iBlockWidth = RelaCUACCList.getMeasuredWidth()-(RelaCUACCList.getPaddingLeft()+RelaCUACCList.getPaddingRight());

            if (RelaCUACCList.getChildCount() > 1)
            {
                viewv1 = (TextView)RelaCUACCList.getChildAt(RelaCUACCList.getChildCount()-2);//แท๊กที่ยังไม่บรรทัดเพิ่ม
                EditText edittextView = (EditText)RelaCUACCList.getChildAt(RelaCUACCList.getChildCount()-1);

                edittextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int iTemp = edittextView.getMeasuredWidth();

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                if ((intReceiverListTotalWidth + iTemp) > iBlockWidth)
                {
                    params.addRule(RelativeLayout.BELOW, viewv1.getId());//new line
                }
                else
                {
                    params.addRule(RelativeLayout.END_OF, viewv1.getId());
                    // A top margin equal to the last tag's top keeps the edit text level with that
                    // tag, since END_OF alone sets no vertical position.
                    params.topMargin = viewv1.getTop();
                }
                edittextView.setLayoutParams(params);
            }
        }
    }
    /**
     * Adds one receiver tag before the edit text; clicking a tag removes it. Both the add and the
     * removal post RedrawLayout, so the layout runs after the child list has changed and the new
     * children can be measured.
     */
    private void add1RecAddress(final String sRecAddress)
    {
        final RelativeLayout RelaCUACCList = (RelativeLayout) findViewById(R.id.llCUACCList1);

        View.OnClickListener onReceiverEmail = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                intCUACCCount1--;
                ((RelativeLayout)v.getParent()).removeView(v);
                RelaCUACCList.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                RedrawLayout();
                            }
                        }
                );
            }
        };

        TextView view = new TextView(this);//receiver tag
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(6, 0, 0, 0);

        view.setLayoutParams(params);
        view.setVisibility(View.GONE);
        // An id is needed because the BELOW and END_OF rules in RedrawLayout refer to children by
        // id; the current time cast to int serves as that id.
        view.setId((int)System.currentTimeMillis());//datetime
        view.setOnClickListener(onReceiverEmail);
        view.setText(sRecAddress.trim());
        view.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // Inserting at intCUACCCount1 and then incrementing keeps the tags in order and the edit
        // text last.
        RelaCUACCList.addView(view, intCUACCCount1++);
        RelaCUACCList.post(
                new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                }
        );

        // The input is reset to a single space rather than emptied.
        edtCUACC1.setText(" ");//clear text input
    }
    /**
     * With clearOldValue the clip text replaces the view's text, which works for any TextView;
     * otherwise it is inserted at the cursor, so tv must be an EditText. Old API levels use the
     * text clipboard; newer ones read only the first item of the primary clip, and an empty
     * clipboard changes nothing.
     */
    public void paste(View tv,boolean clearOldValue) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            if(clipboard.getText() != null){
                if(clearOldValue)
                    ((TextView)tv).setText(clipboard.getText());
                else{
                    EditText edt = (EditText)tv;
                    edt.getText().insert(edt.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = clipboard.getPrimaryClip();
            if(clip == null || clip.getItemCount() == 0){
                return;
            }
            ClipData.Item item = clip.getItemAt(0);

            if(item.getText() != null){
                if(clearOldValue)
                    ((TextView)tv).setText(item.getText());
                else{
                    EditText edt = (EditText)tv;
                    edt.getText().insert(edt.getSelectionStart(), item.getText());
                }
            }
        }
    }
    /**
     * getLockTrx runs before _gb.iEncryptTrx is read. isLock is set to the opposite of the stored
     * flag because SwitchEncrypt inverts it: stored "1" gives isLock false, so SwitchEncrypt shows
     * the lock icon, writes "1" again and leaves isLock true. The net effect is to show the stored
     * state.
     */
    private void setupEncrypt(){
        dbCookies dbco = new dbCookies(this);
        dbco.getLockTrx();
        dbco.close();

        if(_gb.iEncryptTrx.equalsIgnoreCase("1"))
            isLock = false;
        else
            isLock = true;

        SwitchEncrypt();
    }
    /**
     * Needs menu0, so it can run only after onCreateOptionsMenu. It writes the new state to the
     * is_encrypt cookie and to _gb.iEncryptTrx, sets the matching icon, then flips isLock for the
     * next call.
     */
    private void SwitchEncrypt(){
        dbCookies dbco;
        MenuItem mi;
        dbco = new dbCookies(this);
        mi = menu0.findItem(R.id.action_lock);

        if(isLock == false)
        {
            mi.setIcon(getResources().getDrawable(R.drawable.lock));
            dbco.setString("is_encrypt","1");
            _gb.iEncryptTrx = "1";
        }
        else
        {
            mi.setIcon(getResources().getDrawable(R.drawable.unlock));
            dbco.setString("is_encrypt","0");
            _gb.iEncryptTrx = "0";
        }
        dbco.close();
        isLock =!isLock;
    }
    /**
     * The menu, and with it menu0, exists only in edit mode. setupEncrypt and setupHelpTip both
     * look up items in menu0, so they run after it is stored.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            menu0 = menu;
            menu.findItem(R.id.action_lock).setVisible(true);

            setupEncrypt();
            setupHelpTip();
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        }else if(id == R.id.action_done){//Save
            // Saving needs automatic time to be on. The document date must then pass the system
            // start date check; otherwise warrningDate offers to save anyway, cancel, or edit the
            // company profile.
            if(!_Global.boolPageViewOnly) {
                //-----------------------Time---------------------- [start]
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    return true;
                } else {
                    dbCompany dbcom = new dbCompany(this);
                    String startDate = dbcom.getStartDateSystem();
                    dbcom.close();
                    TextView ET_xSactDate = (TextView) findViewById(R.id.textXSactDate);
                    String xSactDate = ET_xSactDate.getText().toString();
                    String ConvertxSactDate = _Global.toDbDateFormat(xSactDate, null, null);

                    if (new ValidateFuction(this).date1BeforDate2(startDate, ConvertxSactDate)) {
                        SaveTransactionWithTip();
                    } else {
                        warrningDate();
                    }
                }
                //-----------------------Time---------------------- [end]
            }else{
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if (id == R.id.action_clear) {//Clear
            if(!_Global.boolPageViewOnly){
                ClearAllItemWithTip();
            }else{
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if(id == R.id.action_helptip){
            // Positive stores 0 and negative stores 1. 0 means tips are shown, the value
            // RunByHelpTip checks before opening a tip. setupHelpTip then redraws the icon from
            // the stored value.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie dbc = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            dbc.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dbc.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
            return true;
        }
        else if(id == R.id.action_sign_in){
            SignIn();
            return true;
        }
        else if(id == R.id.action_sign_up){
            SignUp();
            return true;
        }
        else if(id == R.id.action_sign_out){
            SignOut();
            return true;
        }
        else if(id == R.id.action_print){
            // In view-only mode print reads the document number from the first saved item and the
            // gid from the head, then reuses the stored PDF when its entry is non-empty and
            // downloads it otherwise. In edit mode print goes through the same time and date
            // checks as save.
            if(_Global.boolPageViewOnly){
                dbBrokenTemp dbt = new dbBrokenTemp(this);

                Cursor cur = dbt.getPOSItemsView();
                if (cur.getCount() > 0) {
                    int colPrd = cur.getColumnIndex("s_broken_item_head_internal_number");
                    String sNumberCode = cur.getString(colPrd);

                    String sPDFgid = "";
                    String docNumberGid = "";


                    Cursor curh = dbt.getPOSHead();
                    if (curh.getCount() > 0) {
                        dbDocument dbdoc = new dbDocument(this);
                        String sBook = curh.getString(curh.getColumnIndex("s_book"));
                        docNumberGid = curh.getString(curh.getColumnIndex("s_gid"));
                        dbBroken dbt2 = new dbBroken(this);
                        dbt2.updateHeaderByGid(docNumberGid);

                        sPDFgid = dbdoc.getDocument(docNumberGid);


                        RequestDocumentCloudPrint R = new RequestDocumentCloudPrint();

                        // A null and an empty stored entry both lead to a download; only a
                        // non-empty one is reused through savepdf.
                        if(sPDFgid ==null) {
                            R.DownloadPdf(this, sNumberCode, "SEM", sBook, docNumberGid, "pdf");
                        }else if(!sPDFgid.isEmpty()){
                            R.savepdf(this,docNumberGid);
                        }else {
                            R.DownloadPdf(this, sNumberCode, "SEM", sBook, docNumberGid, "pdf");
                        }
                    }
                }
            }else {
                //-----------------------Time---------------------- [start]
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    return true;
                } else {
                    dbCompany dbcom = new dbCompany(this);
                    String startDate = dbcom.getStartDateSystem();
                    dbcom.close();
                    TextView ET_xSactDate = (TextView) findViewById(R.id.textXSactDate);
                    String xSactDate = ET_xSactDate.getText().toString();
                    String ConvertxSactDate = _Global.toDbDateFormat(xSactDate, null, null);

                    if (new ValidateFuction(this).date1BeforDate2(startDate, ConvertxSactDate)) {
                        SaveTransactionWithTip();
                    } else {
                        warrningDate();
                    }
                }
            //-----------------------Time---------------------- [end]
            }
        }else if(id == R.id.action_lock){
            SwitchEncrypt();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Shown when the document date fails the start-date check. Yes still saves through the help
     * tip path, and the neutral button opens the company profile so the start date can be changed.
     */
    private void warrningDate(){
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog aldialog = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", view);
        aldialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        aldialog.setsHeader("Warrning");
        aldialog.setShowImage(false);
        aldialog.setTextFromDb();
        aldialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SaveTransactionWithTip();
            }
        });
        aldialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        aldialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(i);
                dialog.cancel();
            }
        });
        aldialog.show();
    }
    /**
     * super finishes the activity first. The global view-only flag is then cleared and the
     * temporary store's view state reset, so the next screen relying on them starts in edit mode.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        _Global.boolPageViewOnly = false;
        dbBrokenTemp dbt = new dbBrokenTemp(this);
        dbt.resetView();
    }
    private void SignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    private void SignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    private void SignOut() {
        new CsgProviderHelper().SignOut(this);
        startActivity(new Intent(this, MainActivity.class));
    }

    private void About() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void InstallZXingFromPlayStore() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(marketIntent);
    }

    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
//-------------------------Big chage------------------------
    public void onClickBigChangeAmt(View view){
        // Nothing to clear when no cash has been received.
        if(dReceivedAmt==0){
            return;
        }
        clearChangeAmt();
        clearEditCash();
        showBigChange();
    }
    public void clearChangeAmt(){
        dReceivedAmt=0;
    }
    /**
     * Returns early when the cash field is already empty; onClickBigChangeAmt has zeroed
     * dReceivedAmt through clearChangeAmt before calling it.
     */
    private void clearEditCash(){
        EditText editMoeny = (EditText)findViewById(R.id.editMoney);
        if(editMoeny.getText().toString().isEmpty()){
            return;
        }
        editMoeny.setText("");
        dReceivedAmt=0;//clear value
    }
//-------------------------Big chage [END]------------------------
    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * iSCAN is static and set before the scan starts, because onActivityResult uses it, not the
     * request code, to tell a product scan from a reference scan.
     */
    public void ScanProdBarcode() {
        iSCAN = SCAN_BARCODE;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }
    public void onClickMemberDetails(View view){
        if (!_Global.boolPageViewOnly) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClickScanCustomerBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks the next scan result as a reference QR code, handled by the SCAN_MO_BARCODE branch of
     * onActivityResult.
     */
    public void ScanMoBarcode() {
        iSCAN = SCAN_MO_BARCODE;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }
    /**
     * Builds the next document number from the local document count and the server running numbers
     * kept in the DocRuning preferences. If POSRuning or WSTRuning is absent, the local count is
     * used and a server request starts, whose completion calls this method again. Otherwise the
     * higher of the local count and WSTRuning plus one is used, until the first successful save
     * sets UseWSTRuning; after that only the local count applies.
     */
    private void ResetXSactRunning() {
        dbCookie dbc = new dbCookie(this);
        int          iQueryResult = 0;

        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbc.getMobileRefType("WST");
        strXSactBook = dbc.getXSactBook(strMobilePosRefType);


        String hardwareNo = _Global.getHardwareNumber();//find number
        // A hardware number of "--" is replaced by "1" before it is appended to the running
        // number.
        if(hardwareNo.equalsIgnoreCase("--"))
        {
            hardwareNo = "1";
        }
        dbBroken ref = new dbBroken(this);
        // The local count is looked up with the prefix reference type + book + "/1", using the WST
        // book.
        int iLocalUsed = ref.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", strXSactBook, strXSactSuffix);
        int iWSTRuningPref;

        SharedPreferences sp = getSharedPreferences("DocRuning", MODE_PRIVATE);

        if (sp.getInt("POSRuning", -1) == -1 || sp.getInt("WSTRuning", -1) == -1){
            String buyRefType = dbc.getMobileRefType("BUY");
            strXSactBook = dbc.getXSactBook(buyRefType);
            String s="";
            int i=0;
            // Builds one prefix per entry in _gb.sRefTypes, each with the BUY book and the suffix,
            // joined by commas: entries A and B with book K and suffix S give "AK/S,BK/S". In this
            // branch strXSactBook, and so the displayed book, also becomes the BUY book.
            for (String X : _gb.sRefTypes) {
                String book = dbc.getXSactBook(buyRefType);
                if(i==0){
                    s= X + book + "/" + strXSactSuffix;
                }else{
                    s += "," + X + book + "/" + strXSactSuffix;
                }

                i++;
            }
            // requestData returns at once when no secure key is available; the preferences then
            // stay unset and this branch runs again on the next call.
            requestData(s, strXSactSuffix);
            iQueryResult = iLocalUsed; // local
        }else {
            // UseWSTRuning is set to true by SaveTransaction after a successful save. Until then
            // the server value plus one wins when it is higher: a local count of 5 and WSTRuning
            // 41 give 42.
            if (sp.getBoolean("UseWSTRuning", false) == false) {
                iWSTRuningPref = sp.getInt("WSTRuning", -1) + 1;
                if (iLocalUsed > iWSTRuningPref) {
                    iQueryResult = iLocalUsed; // local
                } else {
                    iQueryResult = iWSTRuningPref;
                }
            } else {
                iQueryResult = iLocalUsed; // local
            }
        }

        // Any result from 0 to 99999 becomes 100001, so the running number never starts lower: 42
        // from the example above becomes 100001, while 100120 stays as it is.
        if (iQueryResult >= 0 && iQueryResult < 100000)
            iQueryResult = 100000 + 1;//increase

        // The running text is the formatted number, a dash, then suffix and hardware number.
        // SaveTransaction later takes the part before the first dash as the running number, and
        // ReloadAllItems shows the part after the "/".
        String strDocNoPart2 = dfRunning.format(iQueryResult)+"-"+strXSactSuffix+hardwareNo;
        TextView ET_xSactDate  = (TextView) findViewById(R.id.textXSactDate);

        ET_xSactDate.setText(strToday);

        TextView TV_refType = (TextView) findViewById(R.id.textRefType);
        TextView TV_xSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView TV_xSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView TV_xSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        TV_refType.setText(strMobilePosRefType);
        TV_xSactBook.setText(strXSactBook);
        TV_xSactRunning.setText(strDocNoPart2);
    }

    /**
     * Starts a lite request for the last document numbers of the given prefixes and suffix, then
     * polls the request object every 300 ms on the main looper. On completion, setRunning receives
     * the result and ResetXSactRunning runs again; if the preferences are still absent at that
     * point, another request starts. An error that reports close finishes the activity; any other
     * state keeps polling.
     */
    public void requestData(String sPrefix, String sSuffix) {
        String sK = CsgProviderHelper.getSecureKey();
        // Without a secure key no request is made and nothing is polled.
        if (sK.isEmpty()) return;

        JSONObject p = new JSONObject();
        try {
            p.put("s_cuacc",_Global.getUserEmail());
            p.put("s_orgcode",_Global.getOrgCode());

        } catch (JSONException ignored) {
        }

        // A JSONException while filling the payload is ignored, so the request still goes out with
        // whatever fields were added.
        String sParam = p.toString();
        Bundle b1 = new Bundle();
        _Global.getGID("request");
        b1.putString("s_prefix",sPrefix);
        b1.putString("xsact_suffix",sSuffix) ;
        b1.putString("s_function","s_get_last_doc_number_v2");
        b1.putString("s_get_last_doc_number",sParam);
        final RequestLiteCallWaitLiteResult b = new RequestLiteCallWaitLiteResult() ;
        b.DownloadingContinue(ShopFloor_BrokenIn.this,b1,"\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",15);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (b.isComplete) {
                    JSONObject jo = b.jResult;
                    b.setRunning(jo,getApplicationContext());
                    ResetXSactRunning();
                }
                else if (b.isError()){
                    if (b.isClose())
                        finish();
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        });

        return;
    }
    
    /**
     * Shows the reference number stored in the temporary head. With no head row the field keeps
     * its current text.
     */
    private void RefreshHeader() {
        dbBrokenTemp dbh = new dbBrokenTemp(this);
        Cursor c1 = dbh.getPosHead();
        if (c1.getCount() > 0) {
            c1.moveToFirst();
            TextView textView = (TextView) findViewById(R.id.refMoNumber);
            textView.setText(c1.getString(c1.getColumnIndex("s_broken_head_mo_ref_number")));
        }
        c1.close();
    }

    /**
     * Removes any fragment tagged "dialog" and adds the transaction to the back stack before
     * showing. The item, help tip and payment dialogs use the same tag and pattern, so only one of
     * them is open at a time.
     */
    private void getCustomerDetailsDialog(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,b);
        newFragment.show(ft, "dialog");
    }

    /**
     * IntentIntegrator.parseActivityResult returns a result only for its own scan request code, so
     * the first branch handles that scanner and the static iSCAN picks reference or product
     * handling. Results with request code SCAN_BARCODE are read from the SCAN_RESULT extras
     * instead. The image and deposit results follow and need RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null)
        {
            // A null content means the scan was cancelled.
            if(scanResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                if (iSCAN == SCAN_MO_BARCODE) {
                    if (resultCode == RESULT_OK) {
                        // handle scan result
                        String s = scanResult.getContents();
                        String sFormat = scanResult.getFormatName();

                        // Only QR codes are accepted as references; any other format is ignored
                        // without a message.
                        if (sFormat.equalsIgnoreCase("QR_CODE"))
                            if (sFormat.equalsIgnoreCase("QR_CODE")) {
                                // Codes shorter than 21 characters are ignored silently. Example:
                                // a 25-character code stores characters 0 to 18 as the reference.
                                if (s.length() >= 21) {
                                    // the first 19 characters hold the reference number
                                    String sn = s.substring(0, 19);
                                    String sn2 = s.substring(19, 21);

                                    dbBrokenTemp db = new dbBrokenTemp(this);

                                    // The header reference is updated and then redisplayed.
                                    ContentValues cv2 = new ContentValues();
                                    cv2.put("s_broken_head_mo_ref_number", sn);
                                    // The reference is written to the temporary head first and
                                    // then reread for display, so the field shows what
                                    // SaveTransaction will check.
                                    db.updatePosHead(cv2);
                                    RefreshHeader();
                                }
                            }
                    }
                } else {
                    String sCode = scanResult.getContents();
                    String sFormatCode = "";

                    // isBarcodeFormat must return 1; any other result shows an invalid-barcode
                    // toast and adds nothing.
                    if (CrystalPosConstants.isBarcodeFormat(sCode, getApplicationContext()) == 1) {

                        sFormatCode = "Barcode";
                        dbProduct d = new dbProduct(this);
                        Cursor cItem = d.getProdDetail(sCode, sFormatCode);
                        if (cItem != null && cItem.moveToFirst()) {
                            double dPrice = cItem.getDouble(cItem.getColumnIndex("s_gprod_price"));
                            String sProdCode = cItem.getString(cItem.getColumnIndex("s_gprod_code"));
                            String sProdName = cItem.getString(cItem.getColumnIndex("s_gprod_name"));
                            String sUnit = cItem.getString(cItem.getColumnIndex("s_gprod_unitm"));
                            String sGProdType = cItem.getString(cItem.getColumnIndex("s_gprod_type"));

                            // A known product is added with quantity 1 at its stored price. The
                            // product code goes in as strValCode and the product type as the
                            // argument named strItemCode, in the order AddPosItem receives them.
                            addItems(sCode, sProdName, 1, dPrice, sProdCode, sGProdType, sUnit);
                        } else {
                            // An unknown barcode opens the item dialog prefilled with the barcode,
                            // price 0 and quantity 1; the empty name makes the dialog start a
                            // remote product lookup.
                            Bundle b = new Bundle();
                            b.putString("barcode", sCode);
                            b.putString("pdname", "");
                            b.putString("price", CsgProviderHelper.Format(2, 0));
                            b.putString("qty", CsgProviderHelper.Format(2, 1));
                            b.putString("unit", "");
                            b.putString("code", "");

                            // The current row count of the temporary store is passed as the
                            // selected row number.
                            int r = new dbBrokenTemp(this).getPosItemRowCount();
                            GetItemDetails(r, b);
                        }
                        if (cItem != null) cItem.close();
                        Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else if ( requestCode == SCAN_BARCODE){
            if (resultCode == RESULT_OK){
                // handle scan result
                String s  = data.getStringExtra("SCAN_RESULT");
                String sFormat = data.getStringExtra("SCAN_RESULT_FORMAT");


                if (CrystalPosConstants.isBarcodeFormat(s,getApplicationContext()) == 1) {

                    String sFormatCode = "Barcode";
                    dbProduct d = new dbProduct(this);
                    Cursor cItem = d.getProdDetail(s, sFormatCode);
                    if (cItem != null && cItem.moveToFirst()) {
                        // This path also requires the product to be marked for sale with "1";
                        // other products get a not-for-sale toast and nothing is added.
                        if (cItem.getString(cItem.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {
                            double dPrice = cItem.getDouble(cItem.getColumnIndex("s_gprod_price"));
                            String sProdCode = cItem.getString(cItem.getColumnIndex("s_gprod_code"));
                            String sProdName = cItem.getString(cItem.getColumnIndex("s_gprod_name"));
                            String sUnit = cItem.getString(cItem.getColumnIndex("s_gprod_unitm"));
                            String sGProdType = cItem.getString(cItem.getColumnIndex("s_gprod_type"));

                            addItems(s, sProdName, 1, dPrice, sProdCode, sGProdType, sUnit);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Bundle b = new Bundle();
                        b.putString("barcode", s);
                        b.putString("pdname", "");
                        b.putString("price", CsgProviderHelper.Format(2, 0));
                        b.putString("qty", CsgProviderHelper.Format(2, 1));
                        b.putString("unit", "");
                        b.putString("code", "");

                        int r = new dbBrokenTemp(this).getPosItemRowCount();
                        GetItemDetails(r, b);
                    }
                    if (cItem != null) cItem.close();
                }

            }
        }

        // Request code METROSTYLE refreshes the item list whatever the result code is.
        if(requestCode ==METROSTYLE)
            RefreshAllItems();

        // Image and deposit results are handled only on RESULT_OK, so a cancelled pick changes
        // nothing.
        if (resultCode == RESULT_OK) {
            // A selected file is handed to the crop activity, whose result comes back as
            // CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE) {
                Uri i = data.getData();

                if(i != null)
                {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(i);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                // The URI comes from the result or, when absent, from the output file set by
                // galleryIntent.
                if (data != null) {
                    Uri i = data.getData();
                    if (i == null) {
                        i = fileUri;
                    }

                    // A successful media store query for the DATA column marks the URI as a media
                    // image; a failed query is swallowed and leaves the flag false.
                    boolean ImageOrNot = false;

                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    try {
                        Cursor c = getContentResolver().query(i, filePathColumn, null, null, null);
                        if (c != null) {
                            c.moveToFirst();
                            ImageOrNot = true;
                            c.close();
                        }
                    } catch (Exception e) {
                    }

                    Bitmap bitmap = null;

                    // Ensures the temporary file exists, so its thumbnail can serve as the last
                    // fallback.
                    getTempFile();
                    String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + path);

                    Bitmap rotated = null;

                    try {
                        CsgProviderHelper c = new CsgProviderHelper();
                        Bitmap bm = c.getThumbNailByPath(path, 3);

                        // Three fallbacks in order: a media image is rotation-checked and decoded,
                        // any other URI is decoded directly, and with no URI the thumbnail of the
                        // temporary file is used. Each is shrunk by resizePic and then grown by
                        // upsizePic until at least 700 pixels wide.
                        if (ImageOrNot) {
                            ImageBeforeCropActivity obj = new ImageBeforeCropActivity();
                            tmpBill = obj.checkRotate(i, decodeUri(this, i, 350));
                            rotated = upsizePic(resizePic(tmpBill, 700), 700);
                            image1.setImageBitmap(rotated);
                        } else if(i != null) {
                            bitmap = decodeUri(this, i, 350);
                            bitmap = resizePic(bitmap,700);
                            rotated = upsizePic(bitmap,700);
                            image1.setImageBitmap(rotated);
                        } else if (bm != null) {
                            bm = resizePic(bm,700);
                            bm = upsizePic(bm,700);
                            image1.setImageBitmap(bm);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                // Crop result: the URI, or fileUri when absent, is decoded, rotation-checked,
                // resized and shown.
                Uri i = data.getData();

                if(i == null)
                    i =   fileUri ;

                Log.i("TAG", "Start Crop!!");

                final Bundle extras = data.getExtras();

                try {
                    Bitmap rotated = null;

                    ImageBeforeCropActivity obj = new ImageBeforeCropActivity();
                    tmpBill = obj.checkRotate(i, decodeUri(this, i, 350));

                    rotated = upsizePic(resizePic(tmpBill, 700), 700);

                    image1.setImageBitmap(rotated );
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The bitmap is read back from image1 and compressed at quality 100 into img1; if
                // decoding failed above, this compresses whatever image1 already showed.
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
            } else if (requestCode == CAMERA_CAPTURE){
                // The camera output URI is the one CameraAndGallery stored when the capture
                // started. Any failure while loading shows a toast and leaves the image unchanged.
                fileUri = CameraAndGallery.fileUri1;
                try {
                    Bitmap rotated = null;

                    ImageBeforeCropActivity obj = new ImageBeforeCropActivity();
                    tmpBill = obj.checkRotate(fileUri, decodeUri(this, fileUri, 350));

                    rotated = upsizePic(resizePic(tmpBill, 700), 700);

                    image1.setImageBitmap(rotated);
                }catch (Exception e) {
                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == DEPOSIT_LIST){
                // A positive balance becomes the deposit limit and is applied through setDeposit,
                // which caps it; a zero or negative balance clears the deposit. Either way the
                // table and totals are rebuilt afterwards.
                TextView tD = (TextView) findViewById(R.id.textDepositDoc);
                TextView tDB = (TextView) findViewById(R.id.textDepositฺBalance);
                String snumber = data.getStringExtra("s_deposit_head_inumber");
                double dbalance = data.getDoubleExtra("s_deposit_head_balance",0);
                ImageView img = (ImageView) findViewById(R.id.imgPhotoDeposit);

                if(dbalance > 0){
                    dDepVatRate = data.getDoubleExtra("s_deposit_head_deposit_vat_rate",0);
                    dDepositBalance = dbalance;

                    tD.setText(snumber);
                    tDB.setText("คงเหลือ :"+ CsgProviderHelper.Format(1,dbalance));
                    setDeposit(dbalance);

                    EditText ne = (EditText) findViewById(R.id.textDepositNum);
                    ne.requestFocus();

                    RefreshAllItems();
                    showBigChange();
                } else {
                    clearDeposit();
                }
                RefreshAllItems();
                showBigChange();
            }
        }
    }

    /**
     * Applies a requested deposit, capped first by dDepositBalance and then by dTotalPaidAmt,
     * writes it to the deposit field and recalculates. Example: balance 500 and total 300: a
     * request of 500 applies 300; a request of 800 is cut to 500, then to 300, and also shows the
     * over-deposit toast. View-only mode changes nothing.
     */
    public void setDeposit(double dDeposit) {
        if (_Global.boolPageViewOnly) return;
        EditText ne = (EditText) findViewById(R.id.textDepositNum);

        if (dDeposit <= dDepositBalance) {
            if (dTotalPaidAmt >= dDeposit) {
                ne.setText(CsgProviderHelper.Format(1, dDeposit));
                this.dDeposit = dDeposit;
                reCalculate();
            } else if (dTotalPaidAmt < dDeposit) {
                ne.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                this.dDeposit = dTotalPaidAmt;
                reCalculate();
            }
        } else {
            // In this branch the parameter itself is lowered to the balance, so the comparisons
            // below use the capped value, and the field receives its final value in the branch
            // that follows.
            ne.setText(CsgProviderHelper.Format(1, dDepositBalance));
            // the deposit used cannot exceed the remaining deposit balance
            dDeposit = dDepositBalance;
            if (dTotalPaidAmt >= dDeposit) {
                ne.setText(CsgProviderHelper.Format(1, dDeposit));
                this.dDeposit = dDeposit;
                reCalculate();
            } else if (dTotalPaidAmt < dDeposit) {
                ne.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                this.dDeposit = dTotalPaidAmt;
                reCalculate();
            }
            Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Recomputes the totals from dTotalPaidAmt, dDeposit and dDiscountNumber and shows them.
     * Example at 7 percent with a total of 1070 and no deposit or discount: inclusive gives VAT
     * 1070 x 7 / 100 / 1.07 = 70 and an earned amount of 1000; exclusive gives VAT 74.9 and
     * 1144.9.
     */
    public void reCalculate() {
        if (_Global.boolPageViewOnly) return;
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;

        // Deposit plus discount at or above the total gives a zero base rather than a negative
        // one, so the VAT is never negative.
        if (dTotalDiffDeposit <= 0) {
            dTotalDiffDeposit = 0 ;
        }

        if (boolInclude) {
            dTotalEarnedAmt = dTotalDiffDeposit -  (dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100));
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100);
            dTempAmt = dTotalEarnedAmt;
        } else {
            dTotalEarnedAmt = dTotalDiffDeposit + (dTotalDiffDeposit * dVATRate / 100);
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTempAmt = dTotalEarnedAmt;
        }

        // Positive means change is due; negative means the received amount does not cover the
        // total.
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView t1 = (TextView) findViewById(R.id.textSumQty);
        TextView t2 = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView t3 = (TextView) findViewById(R.id.textVATAmt);
        TextView t4 = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView t5 = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView t6 = (TextView) findViewById(R.id.textNetAmt);

        // Net shows the VAT-inclusive amount in both modes: the base itself when prices include
        // VAT, the base plus VAT otherwise. In the example above that is 1070 and 1144.9.
        if (boolInclude)
            t6.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));
        else
            t6.setText(CsgProviderHelper.Format(1,dTempAmt));


        t1.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        t2.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        t3.setText(CsgProviderHelper.Format(1,dVATAmt));

        // Both branches show dTempAmt, so textTotalEarnedAmt holds the pre-VAT amount in inclusive
        // mode and the VAT-added amount in exclusive mode.
        if (boolInclude)
            t4.setText(CsgProviderHelper.Format(1,dTempAmt));
        else
            t4.setText(CsgProviderHelper.Format(1,dTempAmt));

        // The big total repeats the net text as already formatted.
        t5.setText(t6.getText());

        showBigChange();
    }

    /**
     * Hiding the button after posting prevents a second save loop from starting while the first
     * one retries.
     */
    public void onClickOK(View v) {
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(SaveLoopRunnable, 100);
        v.setVisibility(View.GONE);
    }

    /**
     * Flips the help tip value stored for the user and the icon; 0 means tips on.
     */
    private void SwitchHelpTip() {
        dbCookie dk = new dbCookie(this);
        String sHelpTip = _Global.getUserEmail();
        MenuItem m = menu0.findItem(R.id.action_helptip);

        if (_Global.getHelpTip() == 0){
            dk.setHelpTip(sHelpTip, 1);
            m.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off,Toast.LENGTH_LONG).show();
        }else{
            dk.setHelpTip(sHelpTip, 0);
            m.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the user's stored help tip value, copies it into _Global so RunByHelpTip sees it, sets
     * the icon, and creates the handler the tip dialog answers to.
     */
    private void setupHelpTip() {
        String sHelpTip = _Global.getUserEmail();
        int m;
        dbCookie dk = new dbCookie(this);
        m = dk.getHelpTip(sHelpTip);
        MenuItem s = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(m);

        if (m == 0) {
            s.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            s.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String sActionCode;
                int iClick;
                Bundle b = (Bundle) msg.obj;
                iClick = b.getInt("CLICK");

                // CLICK 2 turns the icon off and then runs the action like a confirmation; CLICK 0
                // runs it; any other value drops the action.
                if (iClick == 2) { //Stop
                    iClick = 0;
                    MenuItem s = menu0.findItem(R.id.action_helptip);
                    s.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (iClick == 0) {
                    sActionCode = b.getString("ACTION_CODE");
                    runAction(sActionCode);
                }
            }
        };
    }

    /**
     * With tips on (0) the action waits for the tip dialog, and null texts get defaults; with tips
     * off it runs at once. The shared bundle keeps any PARAM1 set beforehand.
     */
    private void RunByHelpTip(String sActionCode, String sClickedOn, String sCodeExplain, String sConfirm) {
        if (_Global.getHelpTip() == 0) {
            if (sActionCode == null) sActionCode = "None";
            if (sClickedOn == null) sClickedOn = "Clicked on : ??";
            if (sCodeExplain == null) sCodeExplain = "That mean...";
            if (sConfirm == null) sConfirm = getString(R.string.helptips_confirm);
            bundleHelpTipSet.putString("ACTION_CODE", sActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", sClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", sCodeExplain);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirm);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(sActionCode);
        }
    }

    private void runAction(String Code) {

        // Unknown codes do nothing. Saving is posted into SaveLoopRunnable after 100 ms, so it
        // gets the retry behaviour rather than a single attempt.
        switch (Code) {

            case "save_trans":
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(SaveLoopRunnable, 100);
                break;
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
        }
    }


    private void openHelpTip(Bundle bundleHelpTipSet) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        HelpTipDialog newFragment = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog,bundleHelpTipSet);
        newFragment.show(ft, "dialog");
    }


    /**
     * The view's tag holds the 1-based row number as text, set when the row was built. With tips
     * on, deletion waits for confirmation; otherwise it happens immediately.
     */
    public void onClickDeleteItem(View view){
        if (!_Global.boolPageViewOnly) {
            String strValue = (String) view.getTag();

            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(strValue);
            } else {
                deleteItem(Integer.parseInt(strValue));
                Toast.makeText(getApplicationContext(), "Delete item " + strValue, Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    private void DeleteItemWithTip(String strValue) {
        bundleHelpTipSet.putString("PARAM1", strValue);
        RunByHelpTip(
                "clear_1_item",
                getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp),
                null
        );
    }

    /**
     * Reads the row number left in PARAM1 by DeleteItemWithTip; it is parsed as an int, so it must
     * be numeric text.
     */
    private void Clear1Item() {
        String strValue = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(strValue));
        Toast.makeText(getApplicationContext(), "Delete item " + strValue, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip(
                "clear_all_item",
                getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp),
                null
        );
    }

    /**
     * Clears the table, totals and temporary tables, then zeroes the received amount.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
    }

    private void SaveTransactionWithTip() {
        RunByHelpTip(
                "save_trans",
                getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp),
                null
        );
    }

    /**
     * Example: received 100 against 107 due gives -7, so it returns false with a toast; receiving
     * exactly the amount due returns true.
     */
    private boolean CheckChangeAmt()
    {
        boolean bolResult = true;

        dChangeAmt = dReceivedAmt - dTempAmt;

        if (dChangeAmt<0) {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();

            bolResult=false;
        }

        return bolResult;
    }

    /**
     * Asks whether to save when the payment is below the total; Yes starts the retrying save loop.
     */
    private void warrningDialog() {
        LayoutInflater layoutinflater = getLayoutInflater();
        View view2 = layoutinflater.inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog dialog = new AlertWarningDialog(ShopFloor_BrokenIn.this,"ALERT_DOC_SAVE",view2);
        dialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        dialog.setsHeader("Warning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which)
            {

                Handler mHandlerSaveLoop = new Handler(Looper.myLooper());
                mHandlerSaveLoop.postDelayed(SaveLoopRunnable,100);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {

                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Copies the temporary items into dBroken under the full document number, then the temporary
     * head, and returns the last insert result. The head is written only when every item insert
     * succeeded and a reference number is present. On success it sets UseWSTRuning, clears
     * everything, prepares the next number and finishes. It returns 0 in view-only mode, with no
     * items or with no reference number, and zero or less when an insert fails.
     */
    private int SaveTransaction() {

        int intInserted=0;

        if (!_Global.boolPageViewOnly) {
            dbBrokenTemp dbTmp = new dbBrokenTemp(this);

            Cursor c = dbTmp.getPOSItems();
            int counts = 0;
            if (c != null) {
                counts = c.getCount();
                c.moveToFirst();
            }
            // No rows means nothing to save; that cursor is closed in the else branch further
            // down.
            if (counts>0) {
                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

                String strCusTid = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();
                String strRefType = textRefType.getText().toString().trim();
                String strXSactBook = textXSactBook.getText().toString().trim();
                String strXSactRuning = textXSactRunning.getText().toString().trim();
                // The full document number is reference type + book + "/" + running text: "T", "B"
                // and "N-SH" give "TB/N-SH". It keys both the items and the head.
                String strXSactFull = strRefType + strXSactBook + "/" + strXSactRuning;
                textXSactSuffix.getText().toString().trim();
                String docDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();

                //Doc Date
                String strXSactDate = _Global.toDbDateFormat(docDate, null, null);
                String strMonth = "";
                String strYear = "";
                // Month and year are cut from the database date as characters 5 to 6 and 0 to 3,
                // which follows the yyyy-MM-dd layout.
                if(strXSactDate!=null){
                    strMonth = strXSactDate.substring(5,7);
                    strYear = strXSactDate.substring(0,4);
                }


                dbBroken dbBrk = new dbBroken(this);
                // Called with the full number before any item is copied; SaveLoopRunnable may call
                // this method again with the same number after a failure.
                dbBrk.resetItemTables(strXSactFull);

                for (int counter = 0; counter < counts; counter++) {
                    ContentValues cv = new ContentValues();

                    // Each row copies all temporary columns and then overrides the document
                    // fields; the sequence is the 0-based loop counter.
                    DatabaseUtils.cursorRowToContentValues(c, cv);

                    //Give Seq Number
                    cv.put("s_broken_item_head_internal_number", strXSactFull);
                    cv.put("s_broken_item_seq", counter);
                    cv.put("my_broken_new_or_view", "V");
                    cv.put("broken_item_date_report", strXSactDate.substring(0,10));
                    cv.put("s_docdate", strXSactDate);
                    cv.put("s_cuacc", _Global.getUserEmail());
                    cv.put("s_orgcode", _Global.getOrgCode());
                    cv.put("s_company", _Global.getCompanyCode());

                    //Doc Data
                    String strItemBarcode = c.getString(c.getColumnIndex("s_broken_item_barcode"));
                    double intQtyNo = c.getDouble(c.getColumnIndex("s_broken_item_qty"));
                    double intPrice = c.getDouble(c.getColumnIndex("s_broken_item_price"));
                    // Price and quantity are stored as text with 2 and 4 decimals through
                    // String.format, which uses the default locale's decimal separator.
                    cv.put("s_broken_item_price", String.format("%.2f", intPrice));
                    cv.put("s_broken_item_qty", String.format("%.4f", intQtyNo));

                    // _id is dropped so the insert does not reuse the temporary row's key.
                    cv.remove("_id");

                    //Add product to document table
                    intInserted = dbBrk.AddItemsInDb(strXSactFull, cv);

                    //if there is an error
                    if (intInserted <= 0) {
                        // The first failed insert stops the copy; later rows are not attempted and
                        // the head is not written.
                        break;
                    }
                    c.moveToNext();
                }
                c.close();

                //if there is no error, save head doc
                if (intInserted > 0) {

                    //Before Add the Head, check MO number
                    Cursor cHead = dbTmp.getPosHead();
                    // The head needs a reference number set by a QR scan. With none, the method
                    // returns 0 after the item rows have been added, and SaveLoopRunnable tries
                    // again.
                    String strMORefInum = cHead.getString(cHead.getColumnIndex("s_broken_head_mo_ref_number"));
                    if (strMORefInum==null){
                        strMORefInum="";
                    }

                    if (strMORefInum.isEmpty()){
                        Toast.makeText(this, "ไม่มี MO อ้างอิง กรุณาแสกน QRCode", Toast.LENGTH_LONG).show();
                        cHead.close();
                        return 0;
                    }else {

                        ContentValues cvHead = new ContentValues();

                        DatabaseUtils.cursorRowToContentValues(cHead, cvHead);
                        cHead.close();

                        // A head without its own reference number gets the full document number as
                        // one.
                        if (cvHead.getAsString("s_ref_number") == null || cvHead.getAsString("s_ref_number").isEmpty()) {
                            cvHead.put("s_ref_number", strXSactFull);
                        }
                        cvHead.put("s_ref_type", "WRM");
                        cvHead.put("s_hasret", "Y");

                        //Runing (split)
                        String strDSplit = strXSactRuning;
                        // The running number is the part of the running text before the first
                        // dash: "N-SH" gives "N".
                        String strXSactRunningOld = strDSplit.substring(0, strDSplit.indexOf("-"));

                        cvHead.put("xsact_suffix", strXSactSuffix);
                        // The book is stored with a leading "@"; ReloadAllItems removes it again
                        // for display.
                        cvHead.put("s_book", "@" + strXSactBook);
                        cvHead.put("s_broken_head_running", strXSactRunningOld);
                        cvHead.put("broken_head_get_running", strXSactRunningOld);
                        cvHead.put("s_broken_head_currency", _Global.getXSactBookCurrencyCode());
                        cvHead.put("broken_head_month", strMonth);
                        cvHead.put("broken_head_year", strYear);
                        cvHead.put("broken_head_tid", strCusTid);

                        cvHead.put("my_broken_new_or_view", "V");
                        cvHead.put("s_addchgdelcancel", "");

                        cvHead.put("s_broken_head_inumber", strXSactFull);
                        cvHead.put("s_code_inumber", strXSactFull);
                        cvHead.put("s_orgcode", _Global.getOrgCode());
                        cvHead.put("s_company", _Global.getCompanyCode());
                        cvHead.put("s_cuacc", _Global.getUserEmail());

                        cvHead.put("s_activity_name", this.getClass().getSimpleName());

                        cvHead.put("s_docdate", strXSactDate);
                        cvHead.put("broken_head_date_report", strXSactDate.substring(0,10));
                        cvHead.put("broken_head_remark", ((EditText) findViewById(R.id.editRemark)).getText().toString().trim());

                        cvHead.put("s_receive_by", _Global.getUserEmail());

                        // _id and the three image columns of the temporary head are left out of
                        // the saved head.
                        cvHead.remove("_id");
                        cvHead.remove("broken_head_main_image_data");
                        cvHead.remove("broken_head_customer_image_data");
                        cvHead.remove("broken_head_transfer_image_data");

                        intInserted = (int) dbBrk.InsertPosHead(strXSactFull, cvHead);

                        // After the first successful head insert, ResetXSactRunning stops
                        // consulting WSTRuning and uses the local count only.
                        if (intInserted > 0) {
                            SharedPreferences prefRuning = getSharedPreferences("DocRuning", MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefRuning.edit();
                            edit.putBoolean("UseWSTRuning", true);
                            edit.commit();
                        }
                    }

                }

            }else{
                if (c != null) c.close();
                intInserted=0;
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }

            // Success clears the screen state and temporary tables, prepares the next number and
            // closes the activity.
            if (intInserted > 0) {
                clearChangeAmt();
                this.ResetItems();
                this.ResetXSactRunning();

                this.showBigChange();
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();

                finish();
            }

        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

        // Zero or less tells SaveLoopRunnable to retry.
        return intInserted;
    }

    /**
     * Opens an empty item dialog. The empty code marks a new product, so the dialog checks the
     * code for duplicates, and the scan handler lets the dialog start another scan.
     */
    public void onClickAddItemFromBar(View view){
        if (!_Global.boolPageViewOnly) {
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    RefreshAllItems();
                }
            };

            mHandlerScanMore = new Handler(){
                @Override
                public void handleMessage(Message message){
                    ScanProdBarcode();
                }
            };

            Bundle bundleDefaultVal = new Bundle();
            bundleDefaultVal.putString("barcode", "");
            bundleDefaultVal.putString("pdname", "");
            bundleDefaultVal.putString("price", "");
            bundleDefaultVal.putString("qty", "");
            bundleDefaultVal.putString("unit", "");
            bundleDefaultVal.putString("code", "");
            getItemDetailsDialog(bundleDefaultVal);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    ////Get Item From List////
    public void GetItemDetails(int intSelectedItem, Bundle bundleSend) {
        // Used by onActivityResult for unknown barcodes: the dialog gets the given defaults, and
        // the handler rebuilds the table after it confirms.
        this.intSelectedItem = intSelectedItem;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message message) {
                RefreshAllItems();
            }
        };

        getItemDetailsDialog(bundleSend);
    }

    public void onClickItemDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            // The clicked view sits two levels inside the TableRow whose tag is the 1-based row
            // number; getChildAt needs the 0-based index, hence the minus one.
            intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    RefreshAllItems();
                }
            };

            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

            TableRow text = (TableRow) tl.getChildAt(intSelectedItem - 1);
            TextView textItemBarcode = (TextView) text.findViewById(R.id.textItemBarcode); //barcode
            TextView textItemName = (TextView) text.findViewById(R.id.textItemName); //name
            TextView textItemPrice = (TextView) text.findViewById(R.id.textItemQtyAndPrice); //price
            TextView textItemUnitName = (TextView) text.findViewById(R.id.textUnitname); //UNIT
            TextView textItemValBarcode = (TextView) text.findViewById(R.id.textValBarcode);
            TextView textItemValCode = (TextView) text.findViewById(R.id.textValCode);

            String strItemBarcode = textItemValBarcode.getText().toString().trim();
            String strItemCode = textItemValCode.getText().toString().trim();
            String strItemName = textItemName.getText().toString().trim();
            String strItemUnitName = textItemUnitName.getText().toString().trim();
            // The quantity comes from the combined quantity-and-price text. Rows rebuilt by
            // ReloadAllItems show the quantity only, while a row merged by addItems also holds "
            // @" and the price.
            String strItemPrice = String.valueOf(textItemPrice.getText());

            Bundle bundleSend = new Bundle();
            bundleSend.putString("barcode", strItemBarcode);
            bundleSend.putString("pdname", strItemName);
            // An empty price lets the dialog keep the stored price for this line, and the
            // non-empty code locks its identity fields.
            bundleSend.putString("price", "");
            bundleSend.putString("qty", strItemPrice);
            bundleSend.putString("unit", strItemUnitName);
            bundleSend.putString("code", strItemCode);

            getItemDetailsDialog(bundleSend);
        }else{
            // View-only mode shows the same row values in a plain AlertDialog instead of the
            // editable dialog.
            intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    RefreshAllItems();
                }
            };

            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

            TableRow text = (TableRow) tl.getChildAt(intSelectedItem - 1);
            TextView textItemBarcode = (TextView) text.findViewById(R.id.textItemBarcode); //barcode
            TextView textItemName = (TextView) text.findViewById(R.id.textItemName); //name
            TextView textItemPrice = (TextView) text.findViewById(R.id.textItemQtyAndPrice); //price
            TextView textItemUnitName = (TextView) text.findViewById(R.id.textUnitname); //UNIT
            TextView textItemValBarcode = (TextView) text.findViewById(R.id.textValBarcode);
            TextView textItemValCode = (TextView) text.findViewById(R.id.textValCode);

            String strItemBarcode = textItemValBarcode.getText().toString().trim();
            String strItemCode = textItemValCode.getText().toString().trim();
            String strItemName = textItemName.getText().toString().trim();
            String strItemUnitName = textItemUnitName.getText().toString().trim();
            String strItemPrice = String.valueOf(textItemPrice.getText());

            Bundle bundleSend = new Bundle();
            bundleSend.putString("barcode", strItemBarcode);
            bundleSend.putString("pdname", strItemName);
            bundleSend.putString("price", "0");
            bundleSend.putString("qty", strItemPrice);
            bundleSend.putString("unit", strItemUnitName);
            bundleSend.putString("code", strItemCode);

            ViewItemDetails(bundleSend);
        }

    }

    /**
     * Lists barcode, code, name, quantity and unit in one message with an OK button that only
     * closes it.
     */
    private void ViewItemDetails(Bundle bundleSend) {

        String strItemBarcode = bundleSend.getString("barcode");
        String strItemCode = bundleSend.getString("code");
        String strItemName = bundleSend.getString("pdname");
        String strItemPrice = bundleSend.getString("price");
        String strItemQty = bundleSend.getString("qty");
        String strItemUnit = bundleSend.getString("unit");


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Item Detail");
        builder.setMessage("Barcode : "+strItemBarcode+"\nCode : "+strItemCode+"\nProduct : "+strItemName+"\nQTY : "+strItemQty+"\nUNIT : "+strItemUnit);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    private void getItemDetailsDialog(Bundle bundleDefaultVal) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any fragment tagged "dialog" is removed in the same transaction, so opening this
        // replaces an open help tip, payment or item dialog.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.

        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,bundleDefaultVal);
        newFragment.show(ft, "dialog");


    }

    // ====== เมธอด สำหรับเพิ่มรายการสินค้าลงในตาราง ======
    private void addItems(String strItemBarcode, String strItemName, double dQty, double dPrice, String strValCode, String strItemCode, String STRunit) {
        // Adds a scanned product to the table and the temporary store. A row whose shown barcode
        // matches case-insensitively gets the quantity added; otherwise a new row is inflated and
        // numbered. The totals are then updated incrementally, and the next RefreshAllItems
        // recomputes them from the stored rows.
        TableRow trItemRow;
        TextView tlItemBarcode;
        LayoutInflater inflater = this.getLayoutInflater();
        TableLayout tableLayout = (TableLayout) this.findViewById(R.id.tlInvItems);
        boolean boolItemExist = false;
        dbBrokenTemp mydatabase = new dbBrokenTemp(this);
        
        // วนลูปตรวจสอบรายการสินค้าที่มีอยู่แล้ว
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            View viewItem = tableLayout.getChildAt(i);
            if (viewItem instanceof TableRow) {
                trItemRow = (TableRow) viewItem;
                TextView tlItemBarcodeTemp = (TextView) trItemRow.findViewById(R.id.textItemBarcode);
                String strBarcodeTemp = tlItemBarcodeTemp.getText().toString();
                
                // ตรวจสอบว่ามีบาร์โค้ดนี้อยู่แล้วหรือไม่
                if (strBarcodeTemp.equalsIgnoreCase(strItemBarcode)) {
                    // Matching compares the text shown in textItemBarcode, which holds the barcode
                    // or, for rows without one, the product code.
                    boolItemExist = true;
                    tlItemBarcode = (TextView) trItemRow.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyFoat = tlItemBarcode.getText().toString();
                    // The quantity is read back from the row text up to the "@" sign, or from the
                    // whole text when it holds no "@".
                    int iAt = strQtyFoat.indexOf("@");
                    String strQty = (iAt >= 0 ? strQtyFoat.substring(0, iAt) : strQtyFoat).trim();
                    // Example: "2 @10" gives 2; adding 1 makes 3, and the text becomes 3, " @" and
                    // the new price, with an amount of 3 times that price. A text that is not a
                    // number makes parseDouble throw.
                    double dQtyTemp = Double.parseDouble(strQty);
                    double dQtyNew = dQty + dQtyTemp;
                    tlItemBarcode.setText(CsgProviderHelper.Format(1, dQtyNew) + " @" + CsgProviderHelper.Format(2, dPrice));
                    TextView trAmt = (TextView) trItemRow.findViewById(R.id.textItemAmt);
                    trAmt.setText(CsgProviderHelper.Format(1, dQtyNew * dPrice));
                    TextView trCurrency = (TextView) trItemRow.findViewById(R.id.textCurrency);
                    TextView tvValBarcode = (TextView) trItemRow.findViewById(R.id.textValBarcode);
                    TextView tvValItemCode = (TextView) trItemRow.findViewById(R.id.textValCode);
                    tvValBarcode.setText(strItemBarcode);
                    tvValItemCode.setText(strValCode);
                    trCurrency.setText(_Global.getXSactBookCurrencyCode());
                    TextView tvUnit = (TextView) trItemRow.findViewById(R.id.textUnitname);
                    tvUnit.setText(STRunit);
                    boolItemExist = true;
                    // The store receives the added quantity dQty, not the new total, with mode 1;
                    // the display also switches the row to the new price.
                    mydatabase.AddPosItem(strItemBarcode, strItemName, 1, dQty, dPrice, STRunit, STRunit, null, strValCode, strItemCode);
                    break;
                }
            }
        }
        
        // ถ้ายังไม่มีสินค้าในรายการ ให้เพิ่มแถวใหม่
        if (!boolItemExist) {
            trItemRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
            // Tags are the 1-based row number taken from the child count before adding, matching
            // what onClickItemDetails and onClickDeleteItem parse back.
            trItemRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            tlItemBarcode = (TextView) trItemRow.findViewById(R.id.textItemBarcode);
            tlItemBarcode.setText(strItemBarcode);
            tlItemBarcode.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            
            TextView trItemName = (TextView) trItemRow.findViewById(R.id.textItemName);
            trItemName.setText(strItemName);
            trItemName.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            
            TextView trQtyAndPrice = (TextView) trItemRow.findViewById(R.id.textItemQtyAndPrice);
            TextView trAmt = (TextView) trItemRow.findViewById(R.id.textItemAmt);
            trAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            
            TextView trCurrency = (TextView) trItemRow.findViewById(R.id.textCurrency);
            trCurrency.setText(_Global.getXSactBookCurrencyCode());
            
            ImageView imgItemDetail = (ImageView) trItemRow.findViewById(R.id.imageItemsDetails);
            imgItemDetail.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            
            ImageView imgDeleteItem = (ImageView) trItemRow.findViewById(R.id.imageDeleteItem);
            imgDeleteItem.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            
            // A new row shows the quantity only; the amount and currency views are filled but
            // hidden.
            trQtyAndPrice.setText(CsgProviderHelper.Format(1, dQty));
            trQtyAndPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            trAmt.setText(CsgProviderHelper.Format(1, dQty * dPrice));
            trAmt.setVisibility(View.GONE);
            trCurrency.setVisibility(View.GONE);
            
            TextView tvValBarcode = (TextView) trItemRow.findViewById(R.id.textValBarcode);
            TextView tvValItemCode = (TextView) trItemRow.findViewById(R.id.textValCode);
            tvValBarcode.setText(strItemBarcode);
            tvValItemCode.setText(strValCode);
            // AddItemNumber reads the row tag, so the tag must be set before this call.
            AddItemNumber(trItemRow);
            tableLayout.addView(trItemRow);
            TextView tvUnit = (TextView) trItemRow.findViewById(R.id.textUnitname);
            tvUnit.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            tvUnit.setText(STRunit);
            // Mode 1 as in the merge path; the empty-list hint is hidden once a row exists.
            mydatabase.AddPosItem(strItemBarcode, strItemName, 1, dQty, dPrice, STRunit, STRunit, null, strValCode, strItemCode);
            RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlitemHint.setVisibility(View.GONE);
        }
        
        // ============ คำนวณสรุป ============
        dSumQty = dSumQty + dQty;
        // Example, inclusive at 7 percent: a total of 214 with no deposit gives VAT 214 x 7 / 100
        // / 1.07 = 14 and an earned amount of 200; exclusive gives VAT 14.98 and 228.98. Here no
        // discount is subtracted and the base is not floored at zero.
        dTotalPaidAmt += dQty * dPrice;
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        if (boolInclude) {
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        dChangeAmt = dReceivedAmt - dTempAmt;
        TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        showBigChange();
    }

    // ====== เมธอด สำหรับแสดง/ซ่อน ราคาทั้งหมด ======
    public void onClickTotal(View v) {
        // Toggles the totals panel between visible and gone and switches between the reduce and
        // expand icons.
        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlTotal);
        if (rl.getVisibility() == View.INVISIBLE || (rl.getVisibility() == View.GONE)) {
            rl.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rl.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }
        rl.requestLayout();
    }

    // ====== เมธอด สำหรับลบรายการสินค้า ======
    private void deleteItem(final int intDeleteItem) {
        // Deletes by the row's stored barcode, or by its code with mode 3 when the barcode is
        // empty, then rebuilds the table so rows and tags are renumbered. A row number with no row
        // deletes nothing but still refreshes.
        LayoutInflater inflater = this.getLayoutInflater();
        TableLayout tableLayout = (TableLayout) this.findViewById(R.id.tlInvItems);
        dbBrokenTemp mydatabase = new dbBrokenTemp(this);
        View v = tableLayout.getChildAt(intDeleteItem - 1);
        int intQtyStatus = 0;
        String strItemBarcode="";
        
        if (v instanceof TableRow) {
            TableRow trdeleteRow = (TableRow) v;
            TextView tlItemBarcode = (TextView) trdeleteRow.findViewById(R.id.textItemBarcode);
            TextView tvValBarcode = (TextView) trdeleteRow.findViewById(R.id.textValBarcode);
            TextView tvValItemCode = (TextView) trdeleteRow.findViewById(R.id.textValCode);
            String strItemBarcodeLookup = tvValBarcode.getText().toString();
            String strItemcodeLookup = tvValItemCode.getText().toString();
            
            if (strItemBarcodeLookup.isEmpty()) {
                strItemBarcode = strItemcodeLookup;
                intQtyStatus = 3;
            } else {
                strItemBarcode = strItemBarcodeLookup;
                intQtyStatus = 0;
            }
            mydatabase.deleteItem(strItemBarcode, intQtyStatus);
        }
        showBigChange();
        RefreshAllItems();
    }

    // ====== เมธอด สำหรับเซ็ต รายการขาย ใหม่ ======
    private void ResetItems() {
        // Clears rows, totals, received and change amounts and the temporary tables; deposit and
        // discount values are kept.
        TableLayout inv = (TableLayout) findViewById(R.id.tlInvItems);
        inv.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;
        TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        dReceivedAmt = 0;
        dChangeAmt = 0;
        dbBrokenTemp mydatabase = new dbBrokenTemp(this);
        mydatabase.resetTables();
    }

    // ====== เมธอด สำหรับรีเฟรชหน้าหลัก ======
    @Override
    protected void onResume() {
        // Rebuilds from the temporary store each time the screen returns, for example after the
        // product picker or a dialog; the header is reread in edit mode only.
        super.onResume();
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment();
        } else {
            RefreshAllItems();
            RefreshHeader();
            RefreshPayment();
        }
    }

    // ====== เมธอด สำหรับเพิ่ม ลำดับรายการ ======
    public void AddItemNumber(View newRow) {
        // Row tag "3" gives the label "3.".
        String tagGrab = (String) newRow.getTag();
        TextView trItemNum = (TextView) newRow.findViewById(R.id.textItemNum);
        trItemNum.setText(tagGrab + ".");
    }

    // ====== เมธอด สำหรับรีเฟรชข้อมูลรายการทั้งหมด ======
    private void RefreshAllItems() {
        // Removing all rows first makes the reload restart the tags at 1, so row numbers always
        // match table positions.
        TableLayout inv = (TableLayout) findViewById(R.id.tlInvItems);
        inv.removeAllViews();
        ReloadAllItems();
    }

    private void EditMoneyIsDisable(){
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    // ====== เมธอด สำหรับโหลดรายการทั้งหมด ======
    private void ReloadAllItems() {
        // View-only mode shows a saved document: it reads the items view and the head, fills date,
        // reference type, book, running number, remark and reference, and builds rows with black
        // text and no delete icon. Edit mode reads the temporary items. Both recompute the totals
        // from the rows read.
        if (_Global.boolPageViewOnly) {
            dbBrokenTemp orderHead = new dbBrokenTemp(this);
            Cursor cOrderHead = orderHead.getPOSItemsView();
            EditMoneyIsDisable();
            // The document number of the first item supplies the running number shown below.
            String document = cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_head_internal_number"));
            String docdate = cOrderHead.getString(cOrderHead.getColumnIndex("s_docdate"));
            docdate = _Global.toInputDateFormat(docdate, null, null);
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            textXSactDate.setText(docdate);
            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);
            int cntRec = 0;

            Cursor cTemp = orderHead.getPOSHead();

            if (cTemp != null) {
                cntRec = cTemp.getCount();
                cTemp.moveToFirst();
            }

            if (cntRec > 0) {
                String strXSactBook = cTemp.getString(cTemp.getColumnIndex("s_book"));
                String strXSactBookShowLen;
                // The "@" prefix added by SaveTransaction is removed for display.
                strXSactBookShowLen = strXSactBook.replace("@", "");

                String strRefType = cTemp.getString(cTemp.getColumnIndex("s_ref_type"));

                EditMoneyIsDisable();

                TextView textRefType = (TextView) this.findViewById(R.id.textRefType);
                TextView textXSactBook = (TextView) this.findViewById(R.id.textXSactBook);
                TextView textXSactRunning = (TextView) this.findViewById(R.id.textXSactRunning);
                textRefType.setText(strRefType);
                textXSactBook.setText(strXSactBookShowLen);
                // Everything after the first "/" is the running text: "TB/N-SH" gives "N-SH".
                textXSactRunning.setText(document.substring(document.indexOf("/") + 1));

                String remark = cTemp.getString(cTemp.getColumnIndex("broken_head_remark"));
                EditText editRemark = (EditText) findViewById(R.id.editRemark);
                editRemark.setText(remark);

                String mo_number = cTemp.getString(cTemp.getColumnIndex("s_broken_head_mo_ref_number"));
                TextView view_mo_number = (TextView) findViewById(R.id.refMoNumber);
                view_mo_number.setText(mo_number);

                int cntRecItems = 0;

                if (cOrderHead != null) {
                    cntRecItems = cOrderHead.getCount();
                    cOrderHead.moveToFirst();
                }

                if (cntRecItems > 0) {
                    String strGprodType = "";
                    LayoutInflater inflater = this.getLayoutInflater();
                    TableLayout tableLayout = (TableLayout) this.findViewById(R.id.tlInvItems);
                    TableRow trItemRow;
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);
                    for (int i = 0; i < cntRecItems; i++) {
                        trItemRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
                        trItemRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        String strItemBarcodeOrg = cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_barcode"));

                        String strItem_Code = cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_code"));

                        if (strItemBarcodeOrg == null) {
                            strItemBarcodeOrg = "";
                        }

                        String strUseUpc;
                        // Rows without a barcode show the product code in the barcode column; the
                        // raw barcode and code are kept in the hidden value views for editing and
                        // deletion.
                        if (strItemBarcodeOrg.isEmpty()) {
                           strUseUpc = strItem_Code;
                        } else {
                           strUseUpc = strItemBarcodeOrg;
                        }

                        TextView textValBarcode = (TextView) trItemRow.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) trItemRow.findViewById(R.id.textValCode);
                        textValBarcode.setText(strItemBarcodeOrg);
                        textValCode.setText(strItem_Code);

                        TextView tlItemBarcode = (TextView) trItemRow.findViewById(R.id.textItemBarcode);
                        tlItemBarcode.setText(strUseUpc);
                        tlItemBarcode.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvItemName = (TextView) trItemRow.findViewById(R.id.textItemName);
                        tvItemName.setText(cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_name")));
                        tvItemName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvUnitName = (TextView) trItemRow.findViewById(R.id.textUnitname);
                        tvUnitName.setText(cOrderHead.getString(cOrderHead.getColumnIndex("s_unitm_name")));
                        tvUnitName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvItemQty = (TextView) trItemRow.findViewById(R.id.textItemQtyAndPrice);
                        tvItemQty.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvItemAmt = (TextView) trItemRow.findViewById(R.id.textItemAmt);
                        tvItemAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvItemCur = (TextView) trItemRow.findViewById(R.id.textCurrency);
                        tvItemCur.setText(_Global.getXSactBookCurrencyCode());
                        
                        double dQty = cOrderHead.getDouble(cOrderHead.getColumnIndex("s_broken_item_qty"));
                        double dPrice = cOrderHead.getDouble(cOrderHead.getColumnIndex("s_broken_item_price"));

                        tvItemQty.setText(CsgProviderHelper.Format(2, dQty));
                        double dBaht = dQty * dPrice;
                        tvItemAmt.setText(CsgProviderHelper.Format(1, dBaht));
                        tvItemAmt.setVisibility(View.GONE);
                        tvItemCur.setVisibility(View.GONE);

                        ImageView imgItemDetail = (ImageView) trItemRow.findViewById(R.id.imageItemsDetails);
                        imgItemDetail.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                        ImageView imgDeleteItem = (ImageView) trItemRow.findViewById(R.id.imageDeleteItem);
                        imgDeleteItem.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                        int textColor = Color.BLACK;
                        tlItemBarcode.setTextColor(textColor);
                        tvItemName.setTextColor(textColor);
                        tvItemQty.setTextColor(textColor);
                        
                        // Saved lines cannot be deleted from here, so the delete icon is hidden.
                        imgDeleteItem.setVisibility(View.GONE);
                        strGprodType = cOrderHead.getString(cOrderHead.getColumnIndex("s_gprod_type"));
                        AddItemNumber(trItemRow);
                        tableLayout.addView(trItemRow);
                        dSumQty = dSumQty + dQty;
                        dTotalPaidAmt += dBaht;
                        cOrderHead.moveToNext();
                    }
                    // The view-only total subtracts both deposit and discount and floors at zero
                    // before the VAT is worked out.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;
                    if (dTotalDiffDeposit <= 0) {
                        dTotalDiffDeposit = 0;
                    }
                    if (boolInclude) {
                        dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100);
                        dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                        dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }
                    dChangeAmt = dReceivedAmt - dTempAmt;
                    TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                } else {
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }
            }
        } else {
            dbBrokenTemp orderHead = new dbBrokenTemp(this);
            Cursor cOrderHead = orderHead.getPOSItems();
            int cntRecItems = 0;

            if (cOrderHead != null) {
                cntRecItems = cOrderHead.getCount();
                cOrderHead.moveToFirst();
            }

            if (cntRecItems > 0) {
                String strGprodType = "";
                LayoutInflater inflater = this.getLayoutInflater();
                TableLayout tableLayout = (TableLayout) this.findViewById(R.id.tlInvItems);
                TableRow trItemRow;
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);
                // Each temporary row becomes a table row with its 1-based tag; quantity and amount
                // are summed for the totals.
                for (int i = 0; i < cntRecItems; i++) {
                    trItemRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
                    trItemRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    String  strItemBarcodeOrg = cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_barcode"));
                    String strItem_Code = cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_code"));
                    String strUseUpc;
                    if (strItemBarcodeOrg.isEmpty()) {
                        strUseUpc = strItem_Code;
                    } else {
                        strUseUpc = strItemBarcodeOrg;
                    }

                    TextView textValBarcode = (TextView) trItemRow.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) trItemRow.findViewById(R.id.textValCode);
                    textValBarcode.setText(strItemBarcodeOrg);
                    textValCode.setText(strItem_Code);

                    TextView tlItemBarcode = (TextView) trItemRow.findViewById(R.id.textItemBarcode);
                    tlItemBarcode.setText(strUseUpc);
                    tlItemBarcode.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvItemName = (TextView) trItemRow.findViewById(R.id.textItemName);
                    tvItemName.setText(cOrderHead.getString(cOrderHead.getColumnIndex("s_broken_item_name")));
                    tvItemName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvUnitname = (TextView) trItemRow.findViewById(R.id.textUnitname);
                    tvUnitname.setText(cOrderHead.getString(cOrderHead.getColumnIndex("s_unitm_name")));
                    tvUnitname.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvItemQty = (TextView) trItemRow.findViewById(R.id.textItemQtyAndPrice);
                    tvItemQty.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvItemAmt = (TextView) trItemRow.findViewById(R.id.textItemAmt);
                    tvItemAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvItemCur = (TextView) trItemRow.findViewById(R.id.textCurrency);
                    tvItemCur.setText(_Global.getXSactBookCurrencyCode());

                    double dQty = cOrderHead.getDouble(cOrderHead.getColumnIndex("s_broken_item_qty"));
                    double dPrice = cOrderHead.getDouble(cOrderHead.getColumnIndex("s_broken_item_price"));
                    tvItemQty.setText(CsgProviderHelper.Format(2,dQty));
                    double dBaht = dQty * dPrice;
                    tvItemAmt.setText(CsgProviderHelper.Format(1,dBaht));
                    tvItemAmt.setVisibility(View.GONE);
                    tvItemCur.setVisibility(View.GONE);

                    ImageView imgItemDetail = (ImageView) trItemRow.findViewById(R.id.imageItemsDetails);
                    imgItemDetail.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                    ImageView imgDeleteItem = (ImageView) trItemRow.findViewById(R.id.imageDeleteItem);
                    imgDeleteItem.setTag(Integer.toString(tableLayout.getChildCount() + 1));
                    strGprodType = cOrderHead.getString(cOrderHead.getColumnIndex("s_gprod_type"));
                    AddItemNumber(trItemRow);
                    tableLayout.addView(trItemRow);
                    dSumQty = dSumQty + dQty;
                    dTotalPaidAmt += dBaht;
                    cOrderHead.moveToNext();
                }
            } else {
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }
            if (cOrderHead != null) cOrderHead.close();
            // Edit-mode totals subtract only the deposit, floored at zero, and are computed after
            // the loop.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }
            if (boolInclude) {
                dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }
            dChangeAmt = dReceivedAmt - dTempAmt;
            TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            showBigChange();
        }
    }

    // ====== เมธอด สำหรับจัดการ การชำระเงิน ======
    public void onClickPayment(final View v) {
        // Sets both handlers first, then opens the payment dialog with the details currently shown
        // for the chosen payment type.
        if (!_Global.boolPageViewOnly) {
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                    return;
                }
            };

            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                    return;
                }
            };

            TextView creditCardNumber = (TextView) findViewById(R.id.Detailpay);
            TextView CreditidCard = (TextView) findViewById(R.id.Detailpay2);

            String getPaymentName = ((TextView) findViewById(R.id.payType)).getText().toString();

            Bundle bundle = new Bundle();
            // For PromptPay the first detail field goes in as id_card and the second as otp; for
            // CreditCard the first is the card number. Any other label, including an empty one,
            // sends blanks, and the dialog then defaults to Cash.
            switch (getPaymentName) {
                case "PromptPay":
                    bundle.putString("payment_type", getPaymentName);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", creditCardNumber.getText().toString());
                    bundle.putString("otp", CreditidCard.getText().toString());
                    break;
                case "CreditCard":
                    bundle.putString("payment_type", getPaymentName);
                    bundle.putString("credit_number", creditCardNumber.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                default:
                    bundle.putString("payment_type", getPaymentName);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
            }
            getPaymentDetailsDialog(bundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    private void getPaymentDetailsDialog(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        android.app.Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog, b);
        newFragment.show(ft, "dialog");
    }

    private void setMoney() {

        EditText et;

        et = (EditText)findViewById(R.id.editMoney);

        et = (EditText)findViewById(R.id.textDepositNum);

    }

    public void showTotal() {
    }


    public void ClickCustomerDetail(View v) {
    }

    private void RefreshPayment() {
    }

    public void showBigChange() {
    }


    /**
     * Shows slot Image1 when it holds bytes; Image1 must be 1 to 3. An empty slot leaves tmpBill
     * null, which the dialog's confirm treats as clearing the slot.
     */
    public void setPicTemp() {
        img1 = img.get(Image1 - 1);
        tmpBill = null;
        if (img1 != null) {
            Bitmap bitIn = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bitIn;
            image1.setImageBitmap(upsizePic(bitIn , 700 ));
        }
    }

    /**
     * Shrinks until at most 180000 pixels: sides times 0.5 above 1000000 pixels, 0.7 above 600000,
     * otherwise 0.9 with a JPEG check that stops once under 149 KB. Example: 2000 x 1500 goes to
     * 1000 x 750, 700 x 525, 630 x 472, 567 x 424, 510 x 381 and 459 x 342, unless the JPEG check
     * stops it sooner. The result is also stored in tmpBill.
     */
    private Bitmap resizePic(Bitmap pic, int pic_size) {
        while (true) {
            if(pic.getWidth() * pic.getHeight()<=180000)break;
            if(pic.getWidth() * pic.getHeight() > 1000000)
            {// Over 1 megapixel
                pic = Bitmap.createScaledBitmap(pic, (int) (pic.getWidth() * 0.5), (int) (pic.getHeight() * 0.5), true);
            }
            else if(pic.getWidth() * pic.getHeight() > 600000)
            {
                pic = Bitmap.createScaledBitmap(pic, (int) (pic.getWidth() * 0.7), (int) (pic.getHeight() * 0.7), true);
            }else{
                // Only the 0.9 step compresses, so only this branch overwrites img1 as a side
                // effect.
                pic = Bitmap.createScaledBitmap(pic, (int) (pic.getWidth() * 0.9), (int) (pic.getHeight() * 0.9), true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                pic.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                int filesize = img1.length / 1024;
                if(filesize + 1 < 150)
                {// Stop once the JPEG is under 150 KB
                    break;
                }
            }
        }
        tmpBill = pic ;
        return pic ;
    }

    /**
     * Grows by 1.2 per step until the width reaches pic_size: 459 becomes 550, 660, then 792. The
     * width must be above zero for the loop to end.
     */
    private Bitmap upsizePic(Bitmap pic, int pic_size) {
        while (true) {
            if(pic.getWidth() >= pic_size)break;
            pic = Bitmap.createScaledBitmap(pic, (int)(pic.getWidth() * 1.2),(int)(pic.getHeight() * 1.2), true);
        }
        return pic ;
    }

    /**
     * Opens the photo dialog for the slot of the clicked view (1 for imgPhoto, 2 for imgPhotoCus,
     * 3 for imgPhotoDeposit), applies the translated header and shows the stored image. View-only
     * mode only shows it; edit mode lets a click on the image change it, and confirming stores or
     * clears the slot.
     */
    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.alert_image_view, null);
        alertDialogBuilder.setView(promptsView);
        image1=(ImageView)promptsView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView tv;
        tv = (TextView)promptsView.findViewById(R.id.txtHeader);

        switch (v.getId()) {

            case R.id.imgPhoto:
                tv.setText("แนบรูปเอกสารขายเชื่อ");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                tv.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                tv.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break ;
        }

        // Replace text from translation
        String myLanguage =  new dbUserProfile(ShopFloor_BrokenIn.this).getMyLanguage();
        int myCount, iCnt;

        // The translation entry name is "txtHeader" plus the slot number, matching the keys in
        // cvText.
        String strTxtItemName = "txtHeader" + String.valueOf(Image1);

        dbTranslate dbTrn = new dbTranslate(getApplicationContext());
        Cursor trnCursor = dbTrn.getItemFromActivityView("CREDIT_ACTIVITY", strTxtItemName, myLanguage);
        if(trnCursor !=null)
        {
            myCount = trnCursor.getCount();
            if(myCount > 0)
            {
                trnCursor.moveToFirst();
                for(iCnt=0  ; iCnt<myCount ; iCnt++)
                {
                    dbTrn.genView(ShopFloor_BrokenIn.this, promptsView, R.id.txtHeader , trnCursor.getString(trnCursor.getColumnIndex("s_translate_item_text")) , "1" , strTxtItemName, myLanguage , "CREDIT_ACTIVITY", cvText.getAsString(strTxtItemName));
                }
            }
            else
            {
                // No entry yet: the texts and the empty entries for this language are generated,
                // then the query runs once more.
                dbTrn.genTextFromActivityCredit(null);

                // No entry for this language yet: generate it and look it up again
                dbTrn.genEmptyTextActivityCredit(myLanguage);
                trnCursor.close();
                trnCursor = dbTrn.getItemFromActivityView("CREDIT_ACTIVITY", strTxtItemName, myLanguage);
                if(trnCursor !=null) {
                    myCount = trnCursor.getCount();
                    if (myCount > 0) {
                        trnCursor.moveToFirst();
                        for(iCnt=0  ; iCnt<myCount ; iCnt++)
                        {
                            dbTrn.genView(ShopFloor_BrokenIn.this, promptsView, R.id.txtHeader , trnCursor.getString(trnCursor.getColumnIndex("s_translate_item_text")) , "1" , strTxtItemName , myLanguage , "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            trnCursor.close();
            dbTrn.close();
        }

        // Runs after Image1 is set so the right slot is loaded.
        setPicTemp();
        // End replace text from translation

        if(_Global.boolPageViewOnly)
        {
            // In view-only mode an empty slot shows a no-attachment toast and no dialog is built.
            if(img1 == null)
            {
                Toast.makeText(this,"ไม่มีเอกสารแนบ",Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap bitIn = ((BitmapDrawable)image1.getDrawable()).getBitmap();


            image1.setImageBitmap(upsizePic(bitIn , 700 ));
            // The size shown is the byte length divided by 1024, plus one: 2048 bytes shows 3.
            int filesize = img1.length / 1024;
            Toast.makeText(getApplicationContext(),String.valueOf(filesize + 1)+"Kilobyte",Toast.LENGTH_LONG).show();
            // set dialog message
            alertDialogBuilder
                    .setNegativeButton("กลับ",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
        }
        else
        {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });

            // set dialog message
            alertDialogBuilder
                    .setPositiveButton("ยืนยัน",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // tmpBill is set by resizePic, decodeUri and setPicTemp and
                                    // is cleared by Remove; when it is null, confirming clears the
                                    // slot in memory and in the database.
                                    if(tmpBill != null)
                                    {
                                        Bitmap bitIn = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                                        // The slot stores tmpBill, the resized bitmap, rather than
                                        // the one on screen, which upsizePic may have enlarged.
                                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                        img1 = stream.toByteArray();
                                        int filesize = img1.length / 1024;
                                        Toast.makeText(getApplicationContext(),String.valueOf(filesize + 1)+"Kilobyte",Toast.LENGTH_LONG).show();
                                        boolChangeImg[Image1 - 1] = true;

                                        img.set(Image1 - 1, img1);
                                        int index = Image1 - 1;
                                        // Base64.DEFAULT output includes line breaks. It goes into
                                        // the head column for the slot: index 0 the main image, 1
                                        // the customer image, 2 the transfer image.
                                        String encodedImage = Base64.encodeToString(img.get(index), Base64.DEFAULT);
                                        ContentValues value = new ContentValues();

                                        if (index == 0)value.put("broken_head_main_image_data", encodedImage);
                                        if (index == 1)
                                            value.put("broken_head_customer_image_data", encodedImage);
                                        if (index == 2)
                                            value.put("broken_head_transfer_image_data", encodedImage);

                                        dbBrokenTemp dbCrd = new dbBrokenTemp(getApplicationContext());
                                        dbCrd.updatePosImage(value);
                                        dbCrd.close();
                                        // Resetting Image1 to 0 means another slot must be chosen
                                        // before setPicTemp runs again.
                                        Image1 = 0;
                                    }
                                    else
                                    {
                                        // No new image: the slot's column is set to an empty
                                        // string, and the slot and its flag are cleared.
                                        int index = Image1 -1;
                                        ContentValues value = new ContentValues();

                                        if(index == 0)value.put("broken_head_main_image_data", "");
                                        if(index == 1)value.put("broken_head_customer_image_data", "");
                                        if(index == 2)value.put("broken_head_transfer_image_data", "");
                                        dbBrokenTemp dbCrd = new dbBrokenTemp(getApplicationContext());
                                        dbCrd.updatePosImage(value);
                                        dbCrd.close();


                                        img1 = null ;
                                        img.set(Image1 - 1, img1);
                                        boolChangeImg[Image1 - 1] = false;
                                    }

                                    dialog.cancel();
                                }
                            })
                    .setNegativeButton("กลับ",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
        }

        alertDialogBuilder.setView(promptsView);

        // show it
        alertDialogBuilder.show();

    }

    /**
     * Each call turns the view another 90 degrees and bakes the view's transformation matrix,
     * which includes that rotation, into a new bitmap.
     */
    public void onClickRotate()
    {
        if (image1 != null) {
            image1.setRotation(image1.getRotation() + 90);
            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
            Bitmap bmp = drawable.getBitmap();
            Matrix mtx = image1.getMatrix();
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mtx, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // The unresized rotated bitmap is compressed into img1 and stored in the slot;
            // resizePic runs for tmpBill, which confirm later saves. Its own write to img1 is
            // replaced on the following line.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            resizePic(bmp, 700);
            img1 = stream.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;

        }
    }
    /**
     * Camera and gallery both need the storage read permission on API 23 and up. Without it the
     * choice is remembered and the permission requested, and onRequestPermissionsResult launches
     * the picker once it is granted.
     */
    public void onClickAddPhoto(View v) {

        final CharSequence[] items = {"Take photo", "Choose from gallery","Remove", "Cancel","Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (items[which].toString().equalsIgnoreCase("Take photo")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED){
                            cameraIntent();
                        }
                        else {
                            boolCemareOrGallery = false ;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }else{
                        cameraIntent();
                    }

                    } else if (items[which].toString().equalsIgnoreCase("Choose from gallery")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED){
                            galleryIntent();
                        }
                        else {
                            boolCemareOrGallery = true ;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }else{
                        galleryIntent();
                    }

                }
                else if (items[which].toString().equalsIgnoreCase("Rotate")) {

                    onClickRotate();
                }
                else if (items[which].toString().equalsIgnoreCase("Remove")) {

                    // Remove shows the placeholder, stores its JPEG in img1 and sets tmpBill to
                    // null, so confirming the dialog clears the slot in the temporary head.
                    image1.setImageResource(R.drawable.change_attach);
                    BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();

                    Bitmap bmp = drawable.getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img1 = stream.toByteArray();
                    tmpBill = null ;
                }
                else if (items[which].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Requests the permission when it is not granted, the same way whether or not a rationale is
     * suggested. The grant arrives in onRequestPermissionsResult, so the return value is always
     * false.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED)
        {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this,new String[]{permission},requestCode);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,new String[]{permission},requestCode );
            }
        }
        return false ;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with the first permission granted launches the remembered picker; a
        // denial does nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (boolCemareOrGallery) {
                galleryIntent();
            } else {
                cameraIntent();
            }
        }
    }

    /**
     * Picks an image with crop extras and a new output file. The result arrives as
     * REQ_CODE_PICK_IMAGE, where fileUri serves as the fallback when no URI comes back.
     */
    private void galleryIntent(){
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setType("image/*");
        intent.putExtra("crop", "true");

        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(
                Intent.createChooser(intent, "Pick a picture with"),
                REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent(){

        CameraAndGallery.cameraIntent( this ,  CAMERA_CAPTURE);

    }
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Builds a timestamped path named IMG_ plus yyyyMMdd_HHmmss plus .jpg in a MyCameraApp folder
     * under the public Pictures directory; returns null when the folder cannot be created.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    /**
     * inSampleSize is 1, so the full image is decoded; the measured size and sizeReq are not used.
     * Each opened stream is closed after its decode.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int sizeReq)
            throws FileNotFoundException {
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, dbo);
        CameraAndGallery.closeStream(in1);
        int width = dbo.outWidth;
        int height = dbo.outHeight;
        BitmapFactory.Options Scaledbo = new BitmapFactory.Options();
        Scaledbo.inSampleSize = 1;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        // The decoded bitmap also becomes tmpBill, so every caller leaves tmpBill set even before
        // resizing.
        tmpBill = BitmapFactory.decodeStream(in2, null, Scaledbo);
        CameraAndGallery.closeStream(in2);
        return  tmpBill ;
    }

    /**
     * @return the Uri of the temporary file
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * @return the temporary file, or null if external storage is not mounted
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {


            // Uses the fixed name temporary_holder.jpg in the external storage root. createNewFile
            // leaves an existing file in place, and an IOException only sets a toast message.
            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
            try {
                f.createNewFile();
            }
            catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else {
            return null;
        }
    }

    /**
     * Checks whether external storage is mounted
     *
     * @return true if the external storage is mounted, else false
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Offers the generic crop action through a chooser and expects the result as CROPED_IMAGE_OK.
     */
    private void CropImage(Uri myUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(myUri, "image/*");

        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Loads a base64 image stored under the name into img1; when none is stored, img1 keeps its
     * value.
     */
    private void setImgBill(String user_name) {
        String strImg ;
        if (user_name == null || user_name.isEmpty())return ;

        dbImage dbCon = new dbImage(this);
        strImg = dbCon.getImage(user_name);

        if(strImg !=null)
        {
            img1 = Base64.decode(strImg, Base64.DEFAULT);
        }
        dbCon.close();

    }

    /**
     * Passes the shown customer code to the deposit list; the chosen document returns as
     * DEPOSIT_LIST. View-only mode ignores the click.
     */
    public void onClickDepositList(View view) {

        if(!_Global.boolPageViewOnly)
        {
            TextView
                    tvCusCode = (TextView) findViewById(R.id.textCusCode);

            String s_customer_code;

            s_customer_code = tvCusCode.getText().toString();

            Intent intent = new Intent(this, DepositListActivity.class);
            intent.putExtra("get_deposit", "");
            intent.putExtra("s_gperson_code", s_customer_code);
            startActivityForResult(intent, DEPOSIT_LIST);
        }
    }

    /**
     * Resets the deposit label, balance and rate. setDeposit(0) then applies no deposit and
     * recalculates, since 0 never exceeds the zero balance.
     */
    public void clearDeposit()
    {
        TextView
                tvDepositDoc = (TextView)findViewById(R.id.textDepositDoc),
                tvDepositBalance = (TextView)findViewById(R.id.textDepositฺBalance);

        dDepVatRate = 0 ;
        dDepositBalance = 0 ;
        tvDepositDoc.setText("เอกสารมัดจำ");
        tvDepositBalance.setText("");
        setDeposit(0);
    }

    /**
     * Works like the one-argument form, but stores the decoded bytes in slot count and marks that
     * slot changed.
     */
    private void setImgBill(String user_name, int count) {
        String strImg ;
        if (user_name == null || user_name.isEmpty())return ;

        dbImage dbCon = new dbImage(this);
        strImg = dbCon.getImage(user_name);

        if(strImg !=null)
        {
            img.set(count, Base64.decode(strImg, Base64.DEFAULT));
            boolChangeImg[count] = true;
        }
        dbCon.close();
    }

    /**
     * Runs only while img is empty, so a second call keeps existing images.
     */
    private void setImageDefault() {
        if (img.size() == 0) {  // case for first add image ,img size is 0

            boolChangeImg = new boolean[maxImage];

            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    /**
     * Works like OnclickSell, but also asks the picker for its list mode with an empty hash tag.
     */
    public void OnclickGroupProd(View v){

        if(!_Global.boolPageViewOnly) {

            Intent intent_pt = new Intent(this, ProductMetro.class);
            intent_pt.putExtra("SelectProduct", "ProductMetro");
            intent_pt.putExtra("ListProduct", "ProductList");
            intent_pt.putExtra("BrokenProduct", "Product");
            intent_pt.putExtra("HashTag", "");

            // Request code METROSTYLE marks the product picker result; the page state is set after the
            // launch, before that result comes back.
            startActivityForResult(intent_pt, METROSTYLE);
            _Global.boolPageProduct = false ;
            CrystalPosConstants.intPageProduct = 9 ;
        }
        else {
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }
    }

    private void setCamera() {

    }
    /**
     * Dialog for the document's customer. Fields start from the argument bundle, a tax id that
     * loses focus is looked up locally and then remotely, and Yes validates every field, writes
     * them to the temporary head and sends them to mHandlerCustomer.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode, edtCusCode, edtCusName, edtTaxID, edtB, edtBName;
        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        TextView txtCountDown,txtErrorMsg;
        EditText editContact;
        /**
         * iStyle and iTheme are assigned through the class name, so they are static and shared by
         * every dialog built on myDialogFragment.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle pBundle) {
            CustomerDetailDialog fdlgSearchBox = new CustomerDetailDialog();
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;
            fdlgSearchBox.setArguments(pBundle);
            return fdlgSearchBox;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // boolDialogOpen tells a lookup that is still polling whether to fill the fields or to
            // write its result straight to the temporary head.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View myFragmentView = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle mArgs= getArguments();
            String sMemBarcode ="";
            String sCusName ="";
            String sCusBranch ="";
            String sCusBranchName ="";
            String sContractID = "";
            // Without arguments all fields start empty.
            if (mArgs==null){
                sMemBarcode="";
                sCusName="";
                strTaxIDForSearch="";
                sCusBranch="";
                sCusBranchName="";
            }else{
                sMemBarcode =mArgs.getString("mem_barcode");
                mArgs.getString("cus_barcode");
                sCusName=mArgs.getString("cus_name");
                strTaxIDForSearch=mArgs.getString("cus_tax_id");
                sCusBranch=mArgs.getString("cus_branch");
                sCusBranchName=mArgs.getString("cus_branch_name");
                 sContractID = mArgs.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams param = getDialog().getWindow().getAttributes();
            param.width = WindowManager.LayoutParams.WRAP_CONTENT;
            param.height = WindowManager.LayoutParams.WRAP_CONTENT;
            param.gravity= Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(param);
            final dbPartner dbcus =new dbPartner(getActivity());
            edtMemBarcode=myFragmentView.findViewById(R.id.editMemBarcode);
            edtCusCode=myFragmentView.findViewById(R.id.editCusCode);
            edtCusName=myFragmentView.findViewById(R.id.editCusName);
            edtTaxID=myFragmentView.findViewById(R.id.editTaxId);
            edtB=myFragmentView.findViewById(R.id.editCusBranch);
            edtBName=myFragmentView.findViewById(R.id.editCusBranchName);
            gPerProgressBar =myFragmentView.findViewById(R.id.progressWebConnect);
            txtCountDown =myFragmentView.findViewById(R.id.textCountDown);
            txtErrorMsg =myFragmentView.findViewById(R.id.textErrorMsg);
            // For contact id
            editContact = myFragmentView.findViewById(R.id.editContactID);
            editContact.setText(sContractID);

            edtMemBarcode.setText(sMemBarcode);
            edtCusCode.setText(sMemBarcode);
            edtCusName.setText(sCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(sCusBranch);
            edtBName.setText(sCusBranchName);

            imgRefreshGPerson= myFragmentView.findViewById(R.id.imageRefreshGPerson);
            // The refresh icon repeats the remote lookup with the tax id now typed, reusing the
            // previous request number when one is kept.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch=edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    String sErr="Searching..."+ strTaxIDForSearch;
                    txtErrorMsg.setText(sErr);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            // The tax id watcher gets 17. When focus leaves the field, the id is looked up in the
            // partner table with mode 2.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                        EditText mEdt = (EditText) v;
                        // A local match fills all fields; otherwise a non-empty tax id starts a
                        // remote lookup under a new request number.
                        Cursor myCursor= dbcus.getCustomer(mEdt.getText().toString().trim(), 2);
                        if (myCursor!=null){
                            edtCusCode.setText(myCursor.getString(myCursor.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(myCursor.getString(myCursor.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(myCursor.getString(myCursor.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(myCursor.getString(myCursor.getColumnIndex("s_partner_branch")));
                            edtBName.setText(myCursor.getString(myCursor.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(myCursor.getString(myCursor.getColumnIndex("s_gperson_member_barcode")));
                        }else{
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                String sErr = "Searching..." + strTaxIDForSearch;
                                txtErrorMsg.setText(sErr);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                strQuestForGPerson=null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            //textDialogButtonYes
            TextView mtxtYesButton=(TextView) myFragmentView.findViewById(R.id.textDialogButtonYes);
            mtxtYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sMemBarcode= edtMemBarcode.getText().toString().trim();
                    String sCusName= edtCusName.getText().toString().trim();
                    String sCusCode= edtCusCode.getText().toString();
                    String sCusTaxID= edtTaxID.getText().toString();
                    String sCusBranch= edtB.getText().toString();
                    String sCusBranchName= edtBName.getText().toString();
                        String sContacID = editContact.getText().toString();
                    // Validation stops at the first empty field in this order: contact id, code,
                    // name, tax id, branch, branch name, and focuses that field.
                    if (sContacID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else  if (sCusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (sCusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (sCusTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }else if (sCusBranch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }else if (sCusBranchName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {

                        // The values go to the temporary head first; mHandlerCustomer then
                        // receives them, so it must be assigned before this button is pressed.
                        dbBrokenTemp dbh = new dbBrokenTemp(getActivity().getApplicationContext());
                        dbh.updatePosHead(null, sMemBarcode, sCusCode, sCusName, sCusTaxID, sCusBranch, sCusBranchName,
                                null, sContacID);

                        Bundle bDataCustomer = new Bundle();
                        bDataCustomer.putString("mem_barcode", sMemBarcode);
                        bDataCustomer.putString("cus_name", sCusName);
                        bDataCustomer.putString("cus_barcode", sCusCode);
                        bDataCustomer.putString("cus_tax_id", sCusTaxID);
                        bDataCustomer.putString("cus_branch", sCusBranch);
                        bDataCustomer.putString("cus_branch_name", sCusBranchName);
                        bDataCustomer.putString("cus_contact_id", sContacID);
                        Message msg = new Message();
                        msg.obj = bDataCustomer;
                        mHandlerCustomer.sendMessage(msg);
                        boolDialogOpen =false;
                        dismiss();
                    }
                }
            });

            TextView mtxtNoButton=(TextView) myFragmentView.findViewById(R.id.textDialogButtonNo);
            mtxtNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen =false;
                    dismiss();
                }
            });
            return myFragmentView;
        }
        /**
         * Tax id of the current lookup; a reply is used only when it carries the same id.
         */
        String strTaxIDForSearch;
        boolean boolDialogOpen =false;
        String strQuestForGPerson=null;
        /**
         * Sends a tax id lookup through the content provider's REQ_LOOKUP_LITE_CALL method, then
         * polls REQ_LOOKUP_LITE_RESULT on the main looper. Returns false without a secure key or
         * when the call throws, and true once the request is sent; the result arrives later
         * through the poll.
         */
        boolean RequestGPerson(){
            final String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) return false;
            Uri mUri;
            Bundle mBundle=new Bundle();
            // A request number is created only when none is kept, so the refresh icon reuses it,
            // while the focus path clears it first.
            if (strQuestForGPerson==null) strQuestForGPerson=_Global.getGID("request");
            mBundle.putString("package_name", _Global.getPackageName());
            mBundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            mBundle.putString("s_quest_num", strQuestForGPerson);
            mBundle.putString("s_priority", "000");
            mBundle.putString("s_common_tabname", "gperson");

            mBundle.putString("s_function", "s_g_person_tax_id");
            mBundle.putString("s_g_person_tax_id", strTaxIDForSearch);

            mBundle.putString("s_cuacc", _Global.getUserEmail());

            mBundle.putString("s_orgcode", _Global.getOrgCode());

            mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle bResult = ctx.getContentResolver().call(mUri, "REQ_LOOKUP_LITE_CALL", secureKey, mBundle);
                // A null reply means the request was not accepted; the refresh icon is shown again
                // with a server error.
                if (bResult==null){
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(n)");
                } else{
                    // Start time for the countdown. The first poll runs at once, and later ones
                    // are posted a second apart while the result is pending.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Polls for the lookup result every second until it arrives or the timeout passes
                    Runnable tickRun = new Runnable() {

                        @Override
                        public void run() {
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("s_quest_num", strQuestForGPerson);
                            mBundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bResult = ctx.getContentResolver().call(mUri, "REQ_LOOKUP_LITE_RESULT", secureKey, mBundle);
                            if (bResult==null){
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                String sErn="(rn)";
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +sErn);
                            }else{
                                // Result codes: 8 means not found, 0 done, and -3 still pending,
                                // which polls again.
                                if (bResult.getInt("iResult")==8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                }else if (bResult.getInt("iResult")==0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    bResult.getString("s_quest_num");
                                    String s_g_person_tax_id = bResult.getString("s_g_person_tax_id");
                                    String ja_list_data = bResult.getString("ja_list_data");
                                    // The answer must carry a list and the same tax id that was
                                    // asked for; otherwise it is reported as a server failure.
                                    if (ja_list_data==null || !strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id)){
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                        return;
                                    }
                                    // The loop body runs once; break leaves it early for not-found
                                    // results.
                                    do {
                                        if (ja_list_data.equalsIgnoreCase("[]")) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                            break;
                                        }
                                        ContentValues contentValues = new ContentValues();
                                        JSONArray jObj;
                                        try {
                                            // Only the first object of the list is used; a parse
                                            // error leaves the values empty, which then reports
                                            // not found.
                                            jObj = new JSONArray(ja_list_data);
                                            if (jObj.length() > 0) {
                                                JSONObject jGperson = (JSONObject) jObj.get(0);
                                                CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                                                contentValues = csgProviderHelper.toContentValues(jGperson);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (contentValues.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                            break;
                                        }

                                        new dbPartner(ctx);

                                        // While the dialog is open, the member barcode, name and
                                        // code are filled in. Once it has closed, the result is
                                        // checked against the branch fields still held by the
                                        // dialog and written straight to the temporary head.
                                        if (boolDialogOpen) {
                                            edtMemBarcode.setText(contentValues.getAsString("s_gperson_member_barcode"));
                                            edtCusName.setText(contentValues.getAsString("gperson_name"));
                                            edtCusCode.setText(contentValues.getAsString("s_gperson_code"));
                                        }else{
                                            String sMemberBarcode=contentValues.getAsString("s_gperson_member_barcode");
                                            String sGPersonName=contentValues.getAsString("gperson_name");
                                            String sGPersonCode=contentValues.getAsString("s_gperson_code");
                                            String sGPersonTaxID=s_g_person_tax_id;
                                            String sBranchCode=edtB.getText().toString();
                                            String sBranchName=edtBName.getText().toString();
                                            if (sGPersonCode.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                edtCusCode.requestFocus();
                                            } else if (sGPersonName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                edtCusName.requestFocus();
                                            } else if (sGPersonTaxID.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                edtTaxID.requestFocus();
                                            }else if (sBranchCode.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                edtB.requestFocus();
                                            }else if (sBranchName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                edtBName.requestFocus();
                                            } else {
                                                dbBrokenTemp dbh = new dbBrokenTemp(getActivity().getApplicationContext());
                                                dbh.updatePosHead(null, sMemberBarcode, sGPersonCode, sGPersonName, sGPersonTaxID, sBranchCode, sBranchName,
                                                        null);
                                            }
                                        }
                                        break;
                                    } while (true);
                                }else if (bResult.getInt("iResult")== -3){//Time Out
                                    // A pending result stops polling once the dialog has closed.
                                    if (!boolDialogOpen) return;
                                    if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                        // Seconds left are the timeout minus whole elapsed
                                        // seconds: with a 30-second timeout and 12.5 seconds
                                        // elapsed, 18 is shown.
                                        int iCddownTime = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop)/1000);
                                        txtCountDown.setText(String.valueOf(iCddownTime).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    }else{
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // After a time out the shared timeout grows by intGCM_UP
                                        // until it reaches intGCM_MaxTimeout, so later lookups
                                        // wait longer.
                                        if (_Global.intGCM_Timeout<_Global.intGCM_MaxTimeout) _Global.intGCM_Timeout=_Global.intGCM_Timeout+_Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    };
                    handler.post(tickRun);
                }
            } catch (Throwable e) {
                // Any failure of the provider call is reported through AppHelper.errWaitCsgaccount
                // and returns false.
                AppHelper.errWaitCsgaccount(ctx,thisapp, e.getMessage());
                return false;
            }
            return true;
        }

    }

    /**
     * Item editor. A new line gets its details from the barcode, either locally or through a
     * remote product lookup, while a line opened with a code allows changing the quantity only.
     * Yes validates and stores the line in the temporary store and in the product table, then
     * tells mHandlerItemDetails.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;
        EditText edtQty,edtPrice,edtUnit,edtBarcode,edtCode,edtProdName;
        ProgressBar gProdProgressBar;
        String sSelectUm="";
        String sUnitCode="";
        ImageView imgRefreshGPerson,imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        String strBarcodeForSearch;
        TextView txtCountDown,txtErrorMsg;
        boolean boolDialogOpen =false;
        String strQuestForGProduct =null;
        /**
         * Set while a product lookup is in progress so a second lookup cannot start; the finishing
         * paths of the poll clear it.
         */
        boolean reqLitecall = false;

        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle)
        {
            ItemDetailsDialog ItemDialogFragment = new ItemDetailsDialog();
            ItemDialogFragment.iStyle = iStyle;
            ItemDialogFragment.iTheme = iTheme;
            ItemDialogFragment.setArguments(bundle);
            return ItemDialogFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super.onCreateView(inflater, container, savedInstanceState);

            // Marks the dialog open so a running lookup fills fields only while it is showing.
            boolDialogOpen = true;


            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            getTranslateFromDbItem(vFragDialog);

            Bundle bundle = this.getArguments();
            boolean hasCode = false;
            String pdname = "", price = "", qty = "", code = "";
            if (bundle == null)
            {
                strBarcodeForSearch = "";
            }
            else
            {
                strBarcodeForSearch = bundle.getString("barcode");
                pdname = bundle.getString("pdname");
                price = bundle.getString("price");
                qty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                code = bundle.getString("code");

                // A non-empty code means an existing line: the code is not checked for duplicates,
                // and the identity fields are locked at the end of this method.
                if (!code.isEmpty())
                {
                    hasCode = true;
                }

            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);

            // The price field is hidden, but its text is still what Yes parses as the price.
            edtPrice.setVisibility(View.GONE);
            gProdProgressBar = vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = vFragDialog.findViewById(R.id.imageRefreshGProduct);

            llRequestGProduct = vFragDialog.findViewById(R.id.llRequestGProduct);

            imgRefreshGProduct.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    RequestGProduct();

                }
            });

            // These two views must be found before the automatic lookup below, which writes to
            // them at once.
            txtCountDown = vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // A barcode without a name, as from a scan of an unknown barcode, starts a remote
            // lookup straight away.
            if (strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty() && (pdname == null || pdname.isEmpty()))
            {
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

            edtCode.setText(code);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(pdname);
            edtPrice.setText(price);
            edtQty.setText(qty);

            final dbProduct dbprod = new dbProduct(getActivity());

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));

            // Focus goes to the barcode when none was given.
            if (strBarcodeForSearch.isEmpty())
                edtBarcode.requestFocus();
            else
                edtPrice.requestFocus();

            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus == false)
                    {
                        EditText editText = (EditText) v;
                        // When the barcode loses focus, the product table is searched with mode 0.
                        // A match fills the fields, sets quantity 1 and locks the identity fields;
                        // no match clears them and starts a remote lookup.
                        Cursor cBarcode = dbprod.getProd(editText.getText().toString().trim(), 0);

                        if (!edtBarcode.getText().toString().trim().isEmpty())
                        {
                            if (cBarcode != null)
                            {
                                edtBarcode.setText(cBarcode.getString(cBarcode.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(cBarcode.getString(cBarcode.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(cBarcode.getString(cBarcode.getColumnIndex("s_gprod_price")));
                                sSelectUm = cBarcode.getString(cBarcode.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            }
                            else
                            {
                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if (!strBarcodeForSearch.isEmpty())
                                {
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

            TextView txtDialogButtonYes = vFragDialog.findViewById(R.id.textDialogButtonYes);
            final boolean finalHasCode = hasCode;
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    String prodId = edtBarcode.getText().toString().trim();

                    String s_gprod_name = edtProdName.getText().toString().trim();
                    String UP = edtPrice.getText().toString();
                    String Qty = edtQty.getText().toString();

                    // Quantity and price are parsed with the default locale's number format.
                    Number priceU = 0;
                    Number qty = 0;

                    sSelectUm = edtUnit.getText().toString();
                    String sCode = edtCode.getText().toString();
                    dbProduct db = new dbProduct(ctx);
                    // the quantity is parsed first, so a price that cannot be parsed leaves it set
                    try
                    {
                        qty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(Qty);
                        priceU = NumberFormat.getNumberInstance(Locale.getDefault()).parse(UP);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    // Example: quantity "2" and an empty price give dQty 2 and dUP 0, because
                    // parsing the empty price throws; the empty price text then passes null to
                    // AddPosItem.
                    double dQty = Double.parseDouble(qty.toString());
                    double dUP = Double.parseDouble(priceU.toString());

                    // Checks run in order: code present, code not already used (new lines only),
                    // name present, quantity above zero, unit present. The first failure focuses
                    // its field and keeps the dialog open.
                    if (sCode.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if (!finalHasCode && db.CheckCode(sCode))
                    {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if (s_gprod_name.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();

                        edtProdName.requestFocus();
                    }
                    else if (dQty <= 0)
                    {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();

                        edtQty.requestFocus();
                    }
                    else if (sSelectUm.isEmpty())
                    {

                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    }
                    else
                    {
                        // sUnitCode is passed as it stands; the shown code never sets it after its
                        // initial empty value.
                        // An empty price (an edited row) keeps the line's stored price.
                        new dbBrokenTemp(getActivity().getApplicationContext()).AddPosItem(prodId, s_gprod_name, 2, dQty, UP.isEmpty() ? null : dUP, sUnitCode, sSelectUm, null, sCode, "");

                        _Global.getToday().substring(0, 10);
                        // The line's values are also written to the product table with the entered
                        // price.
                        new dbProduct(getActivity().getApplicationContext()).insertFromSale(prodId, sCode, sUnitCode, sSelectUm, s_gprod_name, dUP, 0.0);
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", prodId);
                        bundle.putString("pdname", s_gprod_name);
                        bundle.putString("price", UP);
                        bundle.putString("qty", Qty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", sCode);
                        Message msg = new Message();
                        msg.obj = bundle;

                        // mHandlerItemDetails must have been assigned by whichever method opened
                        // the dialog; its reply rebuilds the item table.
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;
                        dismiss();
                    }

                    db.close();


                }
            });
            TextView txtDialogButtonNo = vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // Opening with arguments that carry a code allows editing of quantity (and price) only.
            // The identity fields stay locked, and Done on the quantity keyboard ends input.
            if (bundle != null && hasCode)
            {
                // Existing lines keep barcode, code, unit and name fixed.
                edtBarcode.setEnabled(false);
                edtCode.setEnabled(false);
                edtUnit.setEnabled(false);
                edtProdName.setEnabled(false);
                edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

            return vFragDialog;
        }

        // Applies the translated texts to the dialog, regenerating them when too few are stored
        private void getTranslateFromDbItem(View viewDialog)
        {
            // Uses the same regeneration scheme as getTranslateFromDb, for the POS_ITEM_DIALOG
            // texts: fewer than 15 rows triggers regeneration, and cvTextItem supplies the
            // defaults.
            String sLanguage = new dbUserProfile(ctx).getMyLanguage();
            dbTranslate dbTranslate = new dbTranslate(ctx);
            Cursor cTranslate = dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);
            int iCountData;
            if (cTranslate != null)
            {
                cTranslate.moveToFirst();
                iCountData = cTranslate.getCount();
                if (iCountData > 0)
                {
                    if (iCountData < 15)
                    {
                        dbTranslate.genTextForPOSItemDialog(null);
                        dbTranslate.genEmptyTextPOSItemDialog(sLanguage);
                        cTranslate.close();
                        cTranslate = dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);
                        cTranslate.moveToFirst();
                        iCountData = cTranslate.getCount();
                    }
                    for (int i = 0; i < iCountData; i++)
                    {
                        String sRID = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                        String sText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                        String sType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));

                        int id1 = getResources().getIdentifier(sRID, "id", ctx.getPackageName());
                        if (id1 > 0)
                            dbTranslate.genView(ctx, viewDialog, id1, sText, sType, sRID, sLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sRID));
                        cTranslate.moveToNext();
                    }
                }
                else
                {
                    dbTranslate.genTextForPOSItemDialog(null);
                    dbTranslate.genEmptyTextPOSItemDialog(sLanguage);
                    cTranslate.close();
                    cTranslate = dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);
                    if (cTranslate != null)
                    {
                        cTranslate.moveToFirst();
                        iCountData = cTranslate.getCount();
                        for (int i = 0; i < iCountData; i++)
                        {
                            String sRID = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                            String sText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                            String type = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));
                            int id1 = getResources().getIdentifier(sRID, "id", ctx.getPackageName());
                            if (id1 > 0)
                                dbTranslate.genView(ctx, viewDialog, id1, sText, type, sRID, sLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sRID));
                            cTranslate.moveToNext();
                        }
                    }
                }
                cTranslate.close();
                dbTranslate.close();

            }
        }

        /**
         * Empties name, price, quantity and unit; barcode and code keep their text so a lookup can
         * still use them.
         */
        public void clearItem()
        {
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }

        /**
         * Sends a product barcode lookup under a new request number and polls for the result.
         * Returns false when a lookup is already running, no secure key exists or the call throws.
         */
        boolean RequestGProduct() {
            if (reqLitecall) return false;
            reqLitecall = true;
            String secret = CsgProviderHelper.getSecureKey();
            // reqLitecall is already true here, so an empty key clears it before returning.
            if (secret.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
            Bundle bData = new Bundle();
            strQuestForGProduct = _Global.getGID("request");
            bData.putString("package_name", _Global.getPackageName());
            bData.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bData.putString("s_quest_num", strQuestForGProduct);
            bData.putString("s_priority", "000");
            bData.putString("s_common_tabname", "gprod");
            bData.putString("s_g_product_barcode", strBarcodeForSearch);
            bData.putString("s_function", "s_g_product_barcode");
            bData.putString("s_cuacc", _Global.getUserEmail());
            bData.putString("s_orgcode", _Global.getOrgCode());

            Uri u = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                Bundle bResult = ctx.getContentResolver().call(u, "REQ_LOOKUP_LITE_CALL", secret, bData);
                if (bResult == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler mHandlerReq = new Handler(Looper.getMainLooper());
                    // Polls for the lookup result until it arrives or the timeout passes
                    final Runnable myRunnable = new Runnable() {
                        public void run() {
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle bData = new Bundle();
                            bData.putString("s_quest_num", strQuestForGProduct);
                            bData.putString("s_cuacc", _Global.getUserEmail());
                            Uri u = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            Bundle bResult = null;
                            bResult = ctx.getContentResolver().call(u, "REQ_LOOKUP_LITE_RESULT", secureKey, bData);
                            if (bResult == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else {
                                if (bResult.getInt("iResult") == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                } else if (bResult.getInt("iResult") == 0) {
                                    reqLitecall = false;
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                    String sRespoQuest = bResult.getString("s_quest_num");
                                    String sRespoBarcode = bResult.getString("s_g_product_barcode");
                                    String sJaList = bResult.getString("ja_list_data");
                                    if (sJaList == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall = false;
                                    } else if (!strBarcodeForSearch.equalsIgnoreCase(sRespoBarcode)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                        reqLitecall = false;
                                    } else if (sJaList.equalsIgnoreCase("[]")) { // empty list: product not found
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                    } else {
                                        ContentValues cvGProduct = new ContentValues();
                                        try {
                                            JSONArray jArray = new JSONArray(sJaList);
                                            JSONObject json_data = jArray.getJSONObject(0);
                                            if (jArray.length() > 0) {
                                                // The product data is a JSON string in
                                                // _plain_app_upload_field of the first list entry;
                                                // only its first child object is converted.
                                                JSONObject jFirst = new JSONObject((String) json_data.get("_plain_app_upload_field"));
                                                Iterator<String> iter = jFirst.keys();
                                                while (iter.hasNext()) {
                                                    String key = iter.next();
                                                    JSONObject jChild = (JSONObject) jFirst.get(key);
                                                    CsgProviderHelper csgProvider = new CsgProviderHelper();
                                                    cvGProduct = csgProvider.toContentValues(jChild);
                                                    break;
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (cvGProduct.size() == 0) {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                            clearItem();
                                            reqLitecall = false;
                                        } else {
                                            ContentValues cvCheck = new ContentValues();
                                            if (cvGProduct.size() == 0) {
                                                gProdProgressBar.setVisibility(View.GONE);
                                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                                clearItem();
                                                reqLitecall = false;
                                            } else {
                                                dbProduct gdb = new dbProduct(ctx);
                                                // While the dialog is open, name, cost price,
                                                // purchase unit and code (from the product barcode)
                                                // are filled in with quantity 1.
                                                if (boolDialogOpen) {
                                                    llRequestGProduct.setVisibility(View.GONE);
                                                    edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
                                                    edtProdName = vFragDialog.findViewById(R.id.editName);
                                                    edtPrice = vFragDialog.findViewById(R.id.editPrice);
                                                    edtQty = vFragDialog.findViewById(R.id.editQty);
                                                    edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
                                                    edtCode = vFragDialog.findViewById(R.id.editCode);
                                                    //แสดงหน้าเพิ่มสินค้าอัตโนมัติ
                                                    edtProdName.setText(cvGProduct.getAsString("s_gprod_name"));
                                                    edtPrice.setText(cvGProduct.getAsString("s_gprod_cost_price"));
                                                    edtUnit.setText(cvGProduct.getAsString("s_gprod_umpurch"));
                                                    edtCode.setText(cvGProduct.getAsString("s_gprod_barcode"));
                                                    edtQty.setText("1");

                                                }
                                                reqLitecall = false;
                                            }
                                        }
                                    }
                                } else if (bResult.getInt("iResult") == -3) {
                                    if (boolDialogOpen) {
                                        // Same countdown as the customer lookup: seconds left are
                                        // the timeout minus whole seconds elapsed.
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            int icdTime = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                            txtCountDown.setText(String.valueOf(icdTime).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            mHandlerReq.postDelayed(this, 1000);
                                        } else {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // A time out raises the shared timeout by intGCM_UP,
                                            // up to the maximum.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                            reqLitecall = false;
                                        }
                                    }
                                }
                            }
                        }
                    };
                    mHandlerReq.post(myRunnable);
                }
                // True means only that the request was sent; the fields are filled later by the
                // poll.
                return true;
            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx,thisapp,e.getMessage());
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
        }
    }
    /**
     * Input filter for decimal text. The pattern allows up to digitsBeforeZero - 1 digits, then
     * optionally a dot and up to digitsAfterZero - 1 digits: arguments 5 and 2 give the counts
     * {0,4} and {0,1}.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            mPattern=Pattern.compile("[0-9]{0,"+(digitsBeforeZero-1)+"}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The existing text dest, not the incoming characters, is matched; a mismatch returns
            // "" to reject the input, and null keeps it.
            Matcher mMatcher=mPattern.matcher(dest);
            if(!mMatcher.matches())
                return "";
            return null;
        }
    }
    /**
     * Payment choice. Cash is saved the moment it is picked; credit card and PromptPay show their
     * fields and are saved by Yes after validation. Every save writes to the temporary store and
     * informs mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle bundle) {
            PaymentDetailsDialog frag = new PaymentDetailsDialog();
            // Style and theme are static on myDialogFragment, so each call sets them for every
            // dialog sharing those fields.
            iStyle = style;
            iTheme = theme;
            frag.setArguments(bundle);
            return frag;
        }
        String sPayType;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            String numbercard = "", idcard = "", otp = "";


            Bundle bundle = getArguments();
            if (bundle == null) {
                sPayType = "";
            } else {
                sPayType = bundle.getString("payment_type");
                numbercard = bundle.getString("credit_number");
                idcard = bundle.getString("id_card");
                otp = bundle.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            final RadioButton radioCash = v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = v.findViewById(R.id.radioPrompt);
            final EditText editCredit = v.findViewById(R.id.editCredit);
            final EditText editid = v.findViewById(R.id.editid);
            final EditText editotp = v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = v.findViewById(R.id.llprompt);
            final RadioGroup group = v.findViewById(R.id.radiogroup);

            editCredit.setText(numbercard);
            editid.setText(idcard);
            editotp.setText(otp);

            // An unknown or empty type falls back to Cash.
            switch (sPayType) {
                case "CreditCard":
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }
            // Clicking Cash writes it with empty details, informs the screen and closes the dialog
            // at once.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);

                    dbBrokenTemp brokenTemp = new dbBrokenTemp(ctx);
                    brokenTemp.updatePosPayment(sPayType, "", "", "");

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    Message message = new Message();
                    message.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(message);

                    dismiss();
                }
            });
            // Credit card and PromptPay only switch the visible fields; choosing Cash through the
            // group saves and closes the same way as the click.
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkId) {
                    if (checkId == R.id.radioCredit) {
                        radiocredit.setChecked(true);
                        sPayType = "CreditCard";

                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (checkId == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType = "PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    } else if (checkId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);

                        dbBrokenTemp brokenTemp = new dbBrokenTemp(ctx);
                        brokenTemp.updatePosPayment(sPayType, "", "", "");

                        Bundle bun = new Bundle();
                        bun.putString("payment_type", sPayType);
                        bun.putString("credit_number", "");
                        bun.putString("id_card", "");
                        bun.putString("otp", "");
                        Message mess = new Message();
                        mess.obj = bun;
                        mHandlerPaymentDetails.sendMessage(mess);

                        dismiss();
                    }
                }
            });



            TextView btnYes = v.findViewById(R.id.textDialogButtonYes);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sCredit = editCredit.getText().toString().trim();
                    String sID = editid.getText().toString();
                    String sOTP = editotp.getText().toString();
                    dbBrokenTemp brokenTemp = new dbBrokenTemp(ctx);

                    // Cash needs nothing more, credit card needs a number, and PromptPay needs a
                    // phone number and an OTP. A missing value focuses its field and keeps the
                    // dialog open.
                    if (radioCash.isChecked()) {
                        // cash needs no further details
                    }else if (radiocredit.isChecked()){

                        if (sCredit.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }

                    } else if (radioPrompt.isChecked()){

                        if (sID.isEmpty()){
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editid.requestFocus();
                            return;
                        }

                        if (sOTP.isEmpty()){
                            Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                            editotp.requestFocus();
                            return;
                        }

                    }

                    // All three field texts are written with the chosen type, whichever type it
                    // is.
                    brokenTemp.updatePosPayment(sPayType, sCredit, sID, sOTP);

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", sCredit);
                    bundle.putString("id_card", sID);
                    bundle.putString("otp", sOTP);
                    Message message = new Message();
                    message.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(message);

                    dismiss();
                }
            });

            // Closes without writing anything.
            TextView btnNo = v.findViewById(R.id.textDialogButtonNo);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return v;
        }
    }

    //main activity
}
