/*
 * Runs a transaction-entry screen. onCreate sets up the action bar, checks that a company profile
 * exists, loads default labels into cvText, then overrides view texts from a translation table,
 * and resets running-number state. Click handlers open the product and customer pickers, a date
 * picker limited to a window around today, and a VAT-inclusive toggle; each is refused while
 * _Global.boolPageViewOnly is set. The static fields ctx, thisapp and the public Handlers let
 * other screens reach this activity. SaveLoopRunnable repeats SaveTransaction on the current
 * looper until it succeeds or the retries run out.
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
import android.view.LayoutInflater;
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
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.TableLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.widget.TableRow;
import android.graphics.Color;
import android.Manifest;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import org.json.JSONArray;
import java.text.NumberFormat;
import java.util.Locale;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import java.util.Iterator;

/*
 * Drives the instant-sale screen of the point-of-sale app. It works out the next document number
 * from the local database, stored preferences and a server lookup, and it lays out a list of
 * receiver entries that wraps onto new rows ahead of a trailing input box. Options-menu actions
 * come through onOptionsItemSelected: save and print both check the device clock and the company
 * start date first, lock toggles encryption, and help tips, sign-in and about open dialogs or
 * other activities. _Global.boolPageViewOnly switches the screen between editing and a read-only
 * view. In read-only mode, print fetches an existing document, and going back clears the read-only
 * state.
 */
/*
 * Runs a point-of-sale screen that builds a list of sold items from barcode or QR scans, applies a
 * deposit, discount and VAT to the running totals, and attaches a photo taken by camera, picked
 * from the gallery or cropped. Scan and picker activities report back through onActivityResult,
 * which adds items through addItems or GetItemDetails and then calls RefreshAllItems. Money state
 * lives in the double fields, and reCalculate turns it into the totals shown on screen. setDeposit
 * and the DEPOSIT_LIST result update dDeposit and dDepositBalance before a recalculation, so
 * reCalculate must run after any of those fields change.
 */
/*
 * Runs a point-of-sale item screen where the user adds items by hand or by scan, views or edits
 * item rows, deletes one or all rows, and saves the pending transaction. Actions the user starts
 * pass through a help-tip gate. When tips are on (value 0), a dialog explains the action and sends
 * the answer back through a handler message; otherwise the action runs at once. Saving copies
 * every line of the temporary POS table into finished item rows under a document number, then
 * copies the head row, sets a running-number preference and closes the screen. Item dialogs report
 * back through static handlers that refresh the list, and a shared bundle holds the row to delete
 * until the help-tip dialog answers.
 */
/*
 * Runs a point-of-sale instant sale screen that shows sale lines in a table, keeps running
 * quantity, VAT and change totals in fields, and opens a payment dialog. Sale lines are stored
 * through dbFinishTemp, and the table is rebuilt from those stored rows on resume and after a
 * delete, so the rows on screen follow the stored state. A global flag `_Global.boolPageViewOnly`
 * switches the screen into a read-only view of a finished sale: data is read from other queries,
 * editing controls are disabled, and payment is refused. The totals fields are shared by addItems,
 * ReloadAllItems and ResetItems, and each of them overwrites them.
 */
// Instant sale screen: builds and refreshes the item table, recalculates totals and change,
// and starts the payment dialog.
/*
 * Manages up to three photo attachments for a sale, plus links out to deposit and product screens.
 * OnclickTakePhoto sets the 1-based slot in Image1, builds a dialog with a translated header and
 * shows the slot's stored image through setPicTemp. In edit mode, tapping the image opens the
 * onClickAddPhoto menu, which launches camera or gallery intents or rotates or removes the image.
 * Confirming turns tmpBill into JPEG bytes, stores them in the img list and writes them
 * Base64-encoded to one dbFinishTemp column chosen by slot. img, boolChangeImg, Image1, img1 and
 * tmpBill are shared by all of these, and setImageDefault must fill img before any slot is read.
 */
/*
 * Collects customer details for a point-of-sale sale through a dialog hosted by this activity, and
 * declares an item-details dialog. The activity keeps a static Context, activity reference and
 * Handler that the nested dialogs use directly, so these must be assigned before a dialog is
 * shown. The customer dialog fills its fields from the argument Bundle. When the tax ID field
 * loses focus, it looks the tax ID up in a local dbPartner table first; if no record is found, it
 * sends a lookup request through a content provider call and polls on the main looper for the
 * answer. On confirmation it validates the fields, writes them to the sale header through
 * dbFinishTemp, and passes them back to the activity as a Bundle sent through mHandlerCustomer.
 */
/*
 * Shows a modal item-details dialog for the point-of-sale floor and hands a confirmed line item
 * back to the hosting screen. The dialog is pre-filled from its arguments, or by looking the
 * barcode up in the local product table, with a remote request as fallback. On confirm it checks
 * the fields in a fixed order, writes the item to the temporary sale table and the product table,
 * then posts the values in a Bundle to a static Handler. The static fields of the outer activity
 * carry the Context, default label texts and result Handler into the static nested dialog, so they
 * must be set before the dialog is shown.
 */
/*
 * Provides two dialogs: one looks up a product by barcode through an external content provider and
 * fills an item form from the reply, and the other picks a payment type with card or phone
 * details. Both dialogs work through static fields of the enclosing activity. ctx supplies the
 * content resolver, Toasts and database helpers; thisapp goes to the error helper; and
 * mHandlerPaymentDetails receives each accepted payment. Neither dialog checks these statics for
 * null, so they must be assigned before a dialog runs. The lookup has two steps: one provider call
 * submits a request, then a Runnable on the main thread polls for its result once a second.
 */
public class ShopFloor_Instant extends AppCompatActivity {

    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String BD_CODE = "code";
    static final String BD_OTP = "otp";
    static final String BD_PDNAME = "pdname";
    static final String BD_NUM_ID = "id_card";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_BARCODE = "barcode";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_NUM_CREDIT = "credit_number";
    /**
     * Default label text keyed by view id entry name; getTranslateFromDb passes
     * cvText.getAsString(sRID) as the fallback, so a key only takes effect when it matches a
     * layout id name exactly.
     */
    /**
	 * Source of the override header text passed to genView; when translation rows are found it
	 * must be non-null, or getAsString throws.
	 */
    ContentValues cvText;
    /**
     * Static, so it outlives the instance and is replaced each time setCvTextDefault runs.
     */
    /**
     * Default label texts keyed by view resource-id name, passed to genView as the fallback text
     * for each translated view; must be non-null when the dialog is created.
     */
    static ContentValues cvTextItem;
    private TextView txtCusName;
    private TextView txtCusBarcode;
    /**
       * Written into the head row's xsact_suffix column when the transaction is saved.
       */
    String strXSactSuffix;
    String strXSactBook;
    /**
     * Reassigned to the newest instance in onCreate, so static users always see the most recently
     * created activity.
     */
    /**
     * Passed to AppHelper.errWaitCsgaccount when a remote lookup call throws.
     */
    /**
     * Used only as an argument to AppHelper.errWaitCsgaccount when the lookup call throws.
     */
    static AppCompatActivity thisapp;
    private Menu menu0;
    /*
	* Which barcode is being scanned:
	* 2 = product
	* 3 = member*/
    /**
	 * Static, so it is shared by every instance of this activity; onActivityResult takes the QR
	 * branch only when it equals 3 and the product-barcode branch otherwise.
	 */
    static int iSCAN = 2;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MO_BARCODE = 3;
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int METROSTYLE = 4;
    static String sCode;

    /**
     * Shared by both dialogs for content-resolver calls and toasts; a null value here makes the
     * remote lookup throw inside RequestGPerson, where the catch block reports the error.
     */
    /**
     * Context used by the dialog for database helpers, toasts and resource lookups, because the
     * static nested class has no access to an activity instance.
     */
    /**
     * Shared by both nested dialogs for provider calls, Toasts and database helpers; being static,
     * it holds whichever context was assigned last.
     */
    static Context ctx;
    /**
     * Formats the running number in ResetXSactRunning; it is static, so all instances share it.
     */
    static DecimalFormat dfRunning;
    /**
     * Running totals that addItems and ReloadAllItems share. dVATRate is a percentage, so 7 means
     * 7 percent. dTotalPaidAmt is the gross sum of quantity times price over all lines.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * VAT rate in percent; the default 7 applies until something else assigns it.
     */
    /**
	 * Percent rate used by reCalculate; with the default of 7, an inclusive total of 107 splits
	 * into 100 net and 7 VAT.
	 */
    double dVATRate = 7;
    double dVATAmt = 0;
    /**
     * dTotalDiffDeposit is the paid amount minus the deposit, and in view-only reload also minus
     * the discount. dTempAmt is the amount due that change is measured against. dChangeAmt is
     * received minus due, so it is negative while the customer still owes money.
     */
    double dTotalDiffDeposit = 0;

    /**
     * Cash received for the current sale; zero means nothing has been received, and
     * onClickBigChangeAmt then does nothing.
     */
    /**
       * CheckChangeAmt computes dChangeAmt from this field as dReceivedAmt minus dTempAmt.
       */
    double dReceivedAmt = 0;
    /**
       * Holds the last computed change. For example, 100 received against 85.5 gives 14.5, while
       * 80 received gives -5.5.
       */
    double dChangeAmt = 0;
    double dTempAmt = 0;

    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0;

    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    double dWhtNumber = 0;
    /**
     * Withholding percentage default of 3, alongside dWhtNumber for the amount.
     */
    double dWhtPercent = 3;

    /**
       * A 1-based row sequence; the table child index used for it is this value minus 1.
       */
    int intSelectedItem = 0;
    /**
       * Reused for every help-tip request, so keys from earlier calls, such as PARAM1, stay in it
       * until they are overwritten.
       */
    Bundle bundleHelpTipSet = new Bundle();
    public static Handler mHandlerDel = new Handler();
    String strToday;

    /**
     * Number of receiver entries; it is also the index where add1RecAddress inserts the next one,
     * which keeps the input box as the last child.
     */
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last row after RedrawLayout, which setEditTextPosition uses to decide whether
     * the input still fits beside it.
     */
    int intReceiverListTotalWidth = 0;

    /**
     * True when the last child RedrawLayout placed began a new row; setEditTextPosition does
     * nothing in that case.
     */
    boolean boolJustNewLine = true;
    /**
	 * Chooses how reCalculate treats VAT: true means prices already include it, false means VAT is
	 * added on top.
	 */
    /**
     * When true, prices are treated as VAT-inclusive and VAT is taken out of the total. When
     * false, VAT is added on top of the total.
     */
    boolean boolInclude = true;

    Handler handlerReport = new Handler();
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    /**
	 * Static fallback image URI, used when a returned intent carries no data; CAMERA_CAPTURE
	 * overwrites it from CameraAndGallery.fileUri1.
	 */
    private static Uri fileUri = null;
    //Photo
    ImageView image1;
    /**
	 * Current slot, 1 to 3 as set by OnclickTakePhoto; the confirm button resets it to 0.
	 */
    int Image1;
    /**
	 * Request codes 11 to 15 are distinct, so each picker or camera result reaches exactly one
	 * branch of onActivityResult.
	 */
    /**
	 * Request codes passed to startActivityForResult so each result can be told apart.
	 */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
	 * Records which action waited on the storage permission: false for camera, true for gallery.
	 */
    boolean boolCemareOrGallery = false;
    /**
	 * JPEG bytes of the shown image, filled only after a CROPED_IMAGE_OK result.
	 */
    /**
	 * Working JPEG bytes for the slot being viewed or edited; several methods overwrite it as a
	 * side effect.
	 */
    byte[] img1 = null;
    /**
	 * One byte array per slot, indexed by Image1 - 1; entries stay null until an image is set.
	 */
    ArrayList<byte[]> img = new ArrayList<>();
    boolean boolChangeImg1 = false;
    /**
	 * Per-slot flag, same indexing as img, set when a slot's bytes are replaced.
	 */
    boolean[] boolChangeImg;
    int maxImage = 3;
    int DEPOSIT_LIST = 15;

    final String GET_DEPOSIT = "get_deposit";
    /**
     * Starts with the built-in label and is replaced in getTranslateFromDb only when the
     * translation row for textDepositDoc has non-empty text.
     */
    String sDepositDoc = "เอกสารมัดจำ";

    ImageView Metro;
    /**
     * Receives the confirmed customer Bundle (keys mem_barcode, cus_name, cus_barcode, cus_tax_id,
     * cus_branch, cus_branch_name, cus_contact_id) from the dialog's Yes button; it must be set
     * before the dialog is confirmed.
     */
    static Handler mHandlerCustomer;
    public static Handler mHandlerCustomerMetro;
    int mYear, mMonth, mDay;
    EditText edtCUACC1;
    /**
       * Static so the item-details dialog can post to it; each manual add replaces it with a new
       * handler that starts another barcode scan.
       */
    public static Handler mHandlerScanMore;
    /**
     * Set alongside mHandlerPaymentDetails in onClickPayment. A message posted to it runs
     * SaveTransaction.
     */
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerUnit;
    /**
     * Receives the confirmed item as a Message whose obj is a Bundle (barcode, pdname, price, qty,
     * unit, code); it must be non-null before the Yes button succeeds.
     */
    static Handler mHandlerItemDetails;
    /**
     * Static, so one handler is shared by every instance of the screen. onClickPayment replaces it
     * on each click, and a message posted to it reruns RefreshPayment.
     */
    /**
     * Receives a Message whose obj is a Bundle with the keys payment_type, credit_number, id_card
     * and otp each time the payment dialog accepts a choice.
     */
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerHelpTip;
    /**
     * Records the state the next SwitchEncrypt call will apply: false means lock, true means
     * unlock.
     */
    boolean isLock = false;
    int lastRunning = 0;
    /**
     * Counts consecutive failed attempts for SaveLoopRunnable; it lives on the instance so the
     * count survives between reposts.
     */
    int intTrySavingCount = 0;
    String strMobilePosRefType;

    // Retries saving the transaction once a second, giving up with a message after a few failures
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // A result of zero or less counts as a failed save. Trace: the first failure tests 0 >
            // 1, which is false, sets the count to 1 and reposts; the second tests 1 > 1, also
            // false, sets it to 2 and reposts; the third tests 2 > 1, which is true, so the count
            // resets and the toast shows. That gives three attempts in all.
            if (SaveTransaction() <= 0) {
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Reposts to the looper of the thread that is running, so the runnable must be
                    // started on a thread that has a Looper, such as the UI thread.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };
    boolean isImageFitToScreen = false;
    /**
	 * Latest bitmap from resizePic or decodeUri; confirm saves it when non-null, and Remove sets
	 * it to null so confirm clears the slot instead.
	 */
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;

    /**
     * The order matters: setContentView must come before getTranslateFromDb because genView works
     * on the decor view, and setCvTextDefault must come before it too, so that the fallback texts
     * exist when rows are applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the default user before any database-backed lookups below, such as the language
        // used for translations.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_shop_floor_finish);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        setTitle("ใบรับสินค้าสำเร็จรูป");

        ctx = this;
        thisapp = this;
        // Static references are set before the helpers below run, because ctx is used by later
        // dialogs and handlers.
        setImageDefault();


        // Only shows a dialog when no company row exists; the rest of onCreate still runs behind
        // it.
        checkCompanyProfile();
        setCvTextDefault();
        getTranslateFromDb();

        Metro = (ImageView) findViewById(R.id.MetroProduct);


        dfRunning = new DecimalFormat("*0####0");

        setMoney();
        ResetXSactRunning();



    }

    /**
     * Every key here is a view id entry name looked up by getTranslateFromDb, and each value is
     * the text used when the translation row gives none.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("textDepositDoc", "เอกสารมัดจำ");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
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
     * Reads every translation row for "CREDIT_ACTIVITY" in the user's language and applies each
     * one to the view whose id name matches its s_translate_item_r_id. If there are no rows, or
     * fewer than 27, the defaults are regenerated and the query runs again before the rows are
     * applied. Rows whose name resolves to no id are skipped.
     */
    private void getTranslateFromDb() {
        dbUserProfile dbUserProfile = new dbUserProfile(this);
        String mLang = dbUserProfile.getMyLanguage();

        dbTranslate dbTranslate = new dbTranslate(this);
        Cursor cursor = dbTranslate.getAllItemFromActivity("CREDIT_ACTIVITY", mLang);

        if (cursor != null) {
            cursor.moveToFirst();
            int iTotal = cursor.getCount();
            if (iTotal > 0) {
                // A result holding fewer than 27 rows is treated as incomplete. The cursor is
                // replaced after regeneration, so iTotal is read again from the new cursor.
                if (iTotal < 27) {
                    dbTranslate.genTextFromActivityCredit(null);
                    dbTranslate.genEmptyTextActivityCredit(mLang);
                    cursor.close();
                    cursor = dbTranslate.getAllItemFromActivity("CREDIT_ACTIVITY", mLang);
                    cursor.moveToFirst();
                    iTotal = cursor.getCount();
                }
                for (int i = 0; i < iTotal; i++) {
                    String sRID = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String sNewText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String sViewTypr = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id of that name exists, which is why only
                    // positive values reach genView.
                    int resId = getResources().getIdentifier(sRID, "id", getPackageName());
                    if (resId > 0) {
                        dbTranslate.genView(this, getWindow().getDecorView(), resId, sNewText, sViewTypr, sRID, mLang, "CREDIT_ACTIVITY", cvText.getAsString(sRID));
                        // Besides updating the view, this keeps the translated deposit label in
                        // sDepositDoc for later use; an empty translation keeps the previous
                        // value.
                        if (resId == R.id.textDepositDoc && !sNewText.isEmpty()) {
                            sDepositDoc = sNewText;
                        }
                    }
                    cursor.moveToNext();
                }
            } else {
                dbTranslate.genTextFromActivityCredit(null);
                dbTranslate.genEmptyTextActivityCredit(mLang);
                cursor.close();
                cursor = dbTranslate.getAllItemFromActivity("CREDIT_ACTIVITY", mLang);
                // The requery after regeneration is null-checked here before the rows are walked;
                // when it is null, the loop is skipped.
                if (cursor != null) {
                    cursor.moveToFirst();
                    iTotal = cursor.getCount();
                    for (int i = 0; i < iTotal; i++) {
                        String sRID = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String sNewText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String sViewTypr = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int resId = getResources().getIdentifier(sRID, "id", getPackageName());
                        if (resId > 0) {
                            dbTranslate.genView(this, getWindow().getDecorView(), resId, sNewText, sViewTypr, sRID, mLang, "CREDIT_ACTIVITY", cvText.getAsString(sRID));
                            if (resId == R.id.textDepositDoc && !sNewText.isEmpty()) {
                                sDepositDoc = sNewText;
                            }
                        }
                        cursor.moveToNext();
                    }
                }
            }

            /**************
             * close
             */
            cursor.close();
        }
        dbTranslate.close();
    }

    /**
     * A null cursor is treated the same as an empty one. With no company rows, a warning dialog
     * offers Yes, which opens Company2Activity, or No, which finishes this activity.
     */
    private void checkCompanyProfile() {
        dbCompany db = new dbCompany(this);
        Cursor cursor = db.getCompany();
        int iTotal = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) cursor.close();
        db.close();
        if (iTotal <= 0) {
            final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any other button value falls through and leaves the dialog's effect to the
                    // dialog itself.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intentDownload = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intentDownload);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };
            LayoutInflater inf = getLayoutInflater();
            View view = inf.inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog awDialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", view);
            awDialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            awDialog.setShowImage(false);
            awDialog.setTextFromDb();
            awDialog.setPositiveButton("Yes", clickListener)
                    .setNegativeButton("No", clickListener).show();
        }
    }

    /**
     * Opens the product picker for a result under request code METROSTYLE, so the chosen product
     * comes back through the activity-result path with that code. The global page flags are set
     * after the launch call; the picker starts asynchronously, so that ordering is fine.
     */
    public void OnclickSell(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ThirdProduct", "Product");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 24;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The customer picker is started without a result. Instead, mHandlerCustomerMetro is
     * installed, and any message sent to it makes this screen call RefreshHeader. The handler is
     * replaced on every click, and it stays null until this method has run once.
     */
    public void OnclickCusMetro(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
            intent.putExtra("SelectCustomer", "SelectMetroCredit");
            intent.putExtra("FirstCustomer", "Customer");
            startActivity(intent);
            // The no-argument Handler binds to the calling thread's looper, which here is the UI
            // thread, so RefreshHeader runs on the UI thread.
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The clicked view must be a TextView, because the chosen date is written back into it. The
     * picker always opens on the current date, because mYear, mMonth and mDay are reloaded from
     * Calendar before the dialog is built.
     */
    public void onClickDate(View v) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) v;
            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);

            // Create a DatePickerDialog
            DatePickerDialog datepickerdialog = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.MONTH, monthOfYear);
                            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // The chosen date is turned into the input display format and then
                            // into the database format, so it can be compared with bounds produced
                            // the same way.
                            String sDate = _Global.toInputDateFormat(cal.getTime(), null, null);
                            TextView textXSactDate = findViewById(R.id.textXSactDate);
                            sDate = _Global.toDbDateFormat(sDate, null, null);

                            Calendar calToday = Calendar.getInstance();
                            Calendar calNextWeek = Calendar.getInstance();
                            // The allowed window runs from 60 days before now to 7 days after now.
                            // Example: picking 10 days ahead passes the first check, fails the
                            // second, and shows today plus 7. Picking 90 days back fails the first
                            // check and shows today minus 60. Each case shows a toast.
                            calToday.add(Calendar.DAY_OF_MONTH, -60);
                            calNextWeek.add(Calendar.DAY_OF_MONTH, 7);
                            Date dateToday = calToday.getTime();
                            Date dateNextWeek = calNextWeek.getTime();

                            // The bounds are formatted as dd-MM-yyyy so they can be shown directly
                            // as fallback text and also converted to database format for the
                            // checks.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                            String sDate1 = format.format(dateToday);
                            String sDate2 = format.format(dateNextWeek);
                            String sDbDate1 = _Global.toDbDateFormat(sDate1, null, null);
                            String sDbDate2 = _Global.toDbDateFormat(sDate2, null, null);

                            ValidateFuction vf = new ValidateFuction(ctx);
                            if (vf.date1BeforDate2(sDbDate1, sDate)) {
                                if (vf.date1BeforDate2(sDate, sDbDate2)) {
                                    txtdate.setText(_Global.toInputDateFormat(cal.getTime(), null, null));
                                } else {
                                    txtdate.setText(sDate2);
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                txtdate.setText(sDate1);
                                Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                            }

                            // Runs after the text is set, so a date that is inside the window but
                            // earlier than the company start date is pushed forward again.
                            CheckChangeDate();
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }
                    }, mYear, mMonth, mDay);

            datepickerdialog.show();
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the displayed date as dd-MM-yyyy and reverses its three parts into yyyy-MM-dd, then
     * compares it with the company's s_company_cal_date. If the start date is later, the field is
     * replaced with the start date and a toast is shown.
     */
    private void CheckChangeDate() {
        TextView textDue = findViewById(R.id.textXSactDate);
        String sDue = textDue.getText().toString();
        String[] aDate = sDue.split("-");
        String sDueDate;
        // Text with fewer than three dash-separated parts gives an empty string, and parsing an
        // empty string throws ParseException.
        if (aDate.length >= 3) {
            sDueDate = aDate[2] + "-" + aDate[1] + "-" + aDate[0];
        } else {
            sDueDate = "";
        }
        dbCompany db = new dbCompany(ctx);
        Cursor c = db.getCompany();
        String s = c.getString(c.getColumnIndex("s_company_cal_date"));
        // The comparison runs only when the stored start date has exactly the 10 characters of a
        // yyyy-MM-dd value; otherwise the displayed date is left unchanged.
        if (s.length() == 10) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d = format.parse(s);
                Date dd = format.parse(sDueDate);
                long dat = d.getTime();
                long dat2 = dd.getTime();
                if (dat > dat2) {
                    textDue.setText(_Global.toInputDateFormat(d, 1, null));
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException pe) {

            }

        }
    }

    /**
     * Copies the checkbox state into boolInclude and recalculates through RefreshAllItems, so
     * totals follow the VAT-inclusive choice. In view-only mode nothing is recalculated; the
     * checkbox is disabled instead, so it cannot be clicked again.
     */
    public void onClickCheckInclude(View V) {
        CheckBox checkBox = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtvat = (TextView) findViewById(R.id.txtNameVat);
        if (!_Global.boolPageViewOnly) {
            if (checkBox.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            checkBox.setEnabled(false);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView tvCUACC2 = (TextView) findViewById(R.id.textCUACCLabel);
        // Sizes are only known after layout, so the space left for receivers is read here: the
        // receiver block's width minus its label's width, e.g. 600 - 150 = 450 pixels.
        intCUACC_ReceiverBlockWidth =  (relaCUACCreceiver.getWidth()-tvCUACC2.getWidth());
    }

    /**
     * Flow layout for the receiver list, rebuilt from scratch on each call by giving every child
     * fresh RelativeLayout rules; it returns early with no changes when the list holds only the
     * input box.
     */
    protected void RedrawLayout(){
        final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        int intLayoutWidth = llCUACCList1.getMeasuredWidth();
        int intLayoutPadding = llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight();
        // Space usable on one row, e.g. measured 500 minus padding 10 + 10 gives 480.
        int totwidth = intLayoutWidth - intLayoutPadding;

        int width = 0;
        // Flow the children left to right, wrapping to a new row when the width runs out
        if(llCUACCList1.getChildCount()>1) {
            TextView btnAbove = null;
            // btnPrevious holds the first child of the current row and btnAbove the first child of
            // the row above, so every child in a row is anchored BELOW the same view.
            TextView btnPrevious = (TextView) llCUACCList1.getChildAt(0);
            for (int i = 0; i < llCUACCList1.getChildCount(); i++) {

                RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                llCUACCList1.getChildAt(i).measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);
                int buttonwidth = llCUACCList1.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    width += buttonwidth;
                } else {
                    // By default each child follows the previous one on the same row.
                    buttonLayoutParams.addRule(RelativeLayout.END_OF,
                            llCUACCList1.getChildAt(i - 1).getId());

                    // Wrap check, e.g. with totwidth 300 and widths 120, 120, 120: child 1 gives
                    // 240, which fits, while child 2 would give 360, so it starts a new row and
                    // width restarts at 120.
                    if (width + buttonwidth > totwidth) {
                        boolJustNewLine = true;
                        TextView btnCurrent;
                        // The last child is always the input EditText, so it is cast to that type.
                        if( i == llCUACCList1.getChildCount() - 1)
                            btnCurrent = (EditText) llCUACCList1.getChildAt(i);
                        else
                            btnCurrent = (TextView) llCUACCList1.getChildAt(i);
                        width = buttonwidth;

                        // Dropping END_OF puts a wrapped child at the left edge of its new row.
                        buttonLayoutParams.removeRule(RelativeLayout.END_OF);

                        btnAbove = btnPrevious;
                        btnPrevious = btnCurrent;
                    } else {
                        boolJustNewLine = false;
                        width += buttonwidth;
                    }

                    // Children on the first row have no btnAbove and stay at the top.
                    if (btnAbove != null) {
                        buttonLayoutParams.addRule(RelativeLayout.BELOW,
                                btnAbove.getId());
                    }
                }

                llCUACCList1.getChildAt(i).setLayoutParams(
                        buttonLayoutParams);
            }
            // Entries are added GONE, so the newest one, second from the end just before the
            // input, is shown only after its position has been set.
            llCUACCList1.getChildAt(llCUACCList1.getChildCount()-2).setVisibility(View.VISIBLE);
        }
        // Only the width of the final row is kept, not the total over all rows.
        intReceiverListTotalWidth = width;
    }

    /**
     * Repositions only the input box, using the row width that RedrawLayout stored last, so it
     * must run after RedrawLayout.
     */
    protected void setEditTextPosition(){
        if(!boolJustNewLine){
            final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int intLayoutWidth = llCUACCList1.getMeasuredWidth();
            int intLayoutPadding = llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight();
            int totwidth = intLayoutWidth - intLayoutPadding;

            // Place the input after the last entry, or below it when it no longer fits
            if(llCUACCList1.getChildCount()>1) {
                TextView btnPrevious = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
                TextView btnCurrent = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);

                btnCurrent.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);
                int buttonwidth = btnCurrent.getMeasuredWidth();

                RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // If the last row plus the input is wider than the row, the input drops below the
                // last entry; otherwise it sits to the right of it.
                if (intReceiverListTotalWidth + buttonwidth > totwidth) {
                    buttonLayoutParams.addRule(RelativeLayout.BELOW, btnPrevious.getId());
                } else {
                    buttonLayoutParams.addRule(RelativeLayout.END_OF, btnPrevious.getId());
                    // The top margin copies the last entry's top, so the input lines up with that
                    // entry's row.
                    buttonLayoutParams.topMargin = btnPrevious.getTop();
                }

                btnCurrent.setLayoutParams(buttonLayoutParams);
            }
        }
    }

    /**
     * Adds one receiver as a tappable TextView ahead of the input, and tapping the entry removes
     * it. Layout is posted rather than run at once, so the new view is attached before
     * RedrawLayout measures it.
     */
    private void add1RecAddress(String strRec){
        final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView tvRec2Delete = new TextView(this);
        LinearLayout.LayoutParams layoutparamsCUACC = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparamsCUACC.setMargins(6, 0, 0, 0);
        tvRec2Delete.setLayoutParams(layoutparamsCUACC);
        // The entry starts hidden and RedrawLayout makes it visible after placing it; the
        // LinearLayout params set here are replaced there by RelativeLayout ones.
        tvRec2Delete.setVisibility(View.GONE);
        // RedrawLayout anchors views by id, so each entry needs one; it is taken from the clock
        // truncated to int.
        tvRec2Delete.setId((int) System.currentTimeMillis());
        tvRec2Delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count is decremented so later inserts still land just before the input.
                --intCUACCCount1;
                RelativeLayout parent = (RelativeLayout) v.getParent();
                parent.removeView(v);
                // Flow is rebuilt after removal, so the remaining entries close the gap.
                llCUACCList1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        tvRec2Delete.setText(strRec.trim());
        Drawable dDrawable =getResources().getDrawable(R.drawable.csg_enabled_input_border);
        tvRec2Delete.setBackground(dDrawable);

        // Inserts at the current count and then increments it, e.g. with two entries the new one
        // goes to index 2 and the input shifts to index 3.
        llCUACCList1.addView(tvRec2Delete,intCUACCCount1++);

        llCUACCList1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        // The input is reset to a single space rather than to empty text.
        edtCUACC1.setText(" ");
    }

    /**
     * Pastes the first clipboard text into v: with is_set_text the text replaces v's content,
     * otherwise it is inserted at the cursor, in which case v must be an EditText. Devices below
     * Honeycomb use the older text-only clipboard API.
     */
    @SuppressWarnings("deprecation")
    public void paste(View v, boolean is_set_text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (is_set_text) {
                    TextView tv = (TextView) v;
                    tv.setText(clipboard.getText());
                } else {
                    EditText et = (EditText) v;
                    et.getText().insert(et.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // Nothing to paste from an empty clipboard
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            // Only the first clip item is used, and items without text are ignored.
            ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null) {
                if (is_set_text) {
                    TextView tv = (TextView) v;
                    tv.setText(item.getText());
                } else {
                    EditText et = (EditText) v;
                    et.getText().insert(et.getSelectionStart(), item.getText());
                }
            }
        }
    }

    private Menu menu;

    /**
     * Re-applies the saved encryption setting through SwitchEncrypt. For example, when iEncryptTrx
     * is "1", isLock is set to false, SwitchEncrypt shows the lock icon and stores "1", then flips
     * isLock to true, so the next tap unlocks. getLockTrx is called before iEncryptTrx is read,
     * and menu must already be set.
     */
    private void setupEncrypt(){

        dbCookies cookies = new dbCookies(this);
        cookies.getLockTrx();
        cookies.close();
        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        }else{
            isLock = true;
        }

        SwitchEncrypt();
    }

    private void SwitchEncrypt(){
        dbCookies cookies = new dbCookies(this);
        MenuItem item = menu.findItem(R.id.action_lock);
        if (!isLock) {
            item.setIcon(getResources().getDrawable(R.drawable.lock));
            cookies.setString("is_encrypt","1");
            _gb.iEncryptTrx="1";
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.unlock));
            cookies.setString("is_encrypt","0");
            _gb.iEncryptTrx="0";
        }
        cookies.close();
        // Flipping after applying makes each menu tap alternate between the two states.
        isLock=!isLock;
    }

    //****************************************************************************************************************************
    //*
    //*                                                    Option Menu
    //*
    //****************************************************************************************************************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In read-only mode no menu is inflated, so menu stays unset and setupEncrypt is not
        // called.
        if (!_Global.boolPageViewOnly) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // menu has to be stored before setupEncrypt, because SwitchEncrypt looks up the lock
            // item through it.
            this.menu = menu0 = menu;
            MenuItem itemLock = menu.findItem(R.id.action_lock);
            itemLock.setVisible(true);
            setupEncrypt();
            setupHelpTip();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if(id==android.R.id.home){
            onBackPressed();
            return true;
        }

        if(id==R.id.action_about){
            About();
            return true;
        }

        if(id==R.id.action_done)
        {
            if(!_Global.boolPageViewOnly) {
                // Saving stops when the automatic-time check fails.
                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) return true;
                dbCompany company = new dbCompany(this);
                String d2 = company.getStartDateSystem();
                company.close();
                String sRealDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
                String d1 = _Global.toDbDateFormat(sRealDate, null, null);

                ValidateFuction validate = new ValidateFuction(this);
                // d2 is the company's system start date and d1 is the transaction date shown on
                // screen, converted to database format; the sale is saved directly only when d2
                // comes before d1, otherwise warrningDate asks first.
                if(validate.date1BeforDate2(d2, d1)){
                    SaveTransactionWithTip();
                }else{
                    warrningDate();
                }

            }else{
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        if(id==R.id.action_clear){
            if(!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            }else{
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if(id==R.id.action_helptip){
            // The positive button stores help-tip value 0 and the negative button stores 1, both
            // for the current user's email and in _Global, then setupHelpTip refreshes the tips.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookies = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            cookies.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            cookies.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ");
            builder.setPositiveButton("เตือน", dialogClickListener);
            builder.setNegativeButton("ไม่เตือน", dialogClickListener);
            builder.show();
            return true;
        }
        if(id == R.id.action_sign_in){
            SignIn();
            return true;
        }

        if(id == R.id.action_sign_up){
            SignUp();
            return true;
        }

        if(id== R.id.action_sign_out){
            SignOut();
            return true;
        }

        if(id== R.id.action_print){
            if(_Global.boolPageViewOnly){
                // In read-only mode the displayed document is printed. Its head gives the book and
                // gid, and the header is updated by gid before the stored document is looked up.
                dbFinishTemp finishTemp = new dbFinishTemp(this);
                Cursor cursor = finishTemp.getPOSItemsView();
                if (cursor.getCount()>0){
                    String sfile = cursor.getString(cursor.getColumnIndex("s_finish_item_head_internal_number"));
                    Cursor c = finishTemp.getPOSHead();
                    if (c.getCount()>0){
                        dbDocument document = new dbDocument(this);
                        String sBook = c.getString(c.getColumnIndex("s_book"));
                        String pk_id = c.getString(c.getColumnIndex("s_gid"));
                        dbFinish finish = new dbFinish(this);
                        finish.updateHeaderByGid(pk_id);

                        String url_pdf = document.getDocument(pk_id);
                        RequestDocumentCloudPrint requestDocumentCloudPrint = new RequestDocumentCloudPrint();

                        // A null or empty stored document means the PDF is downloaded first; a
                        // non-empty one is saved again by gid.
                        if (url_pdf == null){
                            requestDocumentCloudPrint.DownloadPdf(this, sfile, "FRM", sBook, pk_id, "pdf");
                        }else if(!url_pdf.isEmpty()){
                            requestDocumentCloudPrint.savepdf(this, pk_id);
                        }else{
                            requestDocumentCloudPrint.DownloadPdf(this, sfile, "FRM", sBook, pk_id, "pdf");
                        }

                    }
                }
            }else {
                // Outside read-only mode, print runs the same date checks and save as the done
                // action; this branch does not return, so control reaches
                // super.onOptionsItemSelected.
                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) return true;
                dbCompany company = new dbCompany(this);
                String d2 = company.getStartDateSystem();
                company.close();
                String sRealDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
                String d1 = _Global.toDbDateFormat(sRealDate, null, null);

                ValidateFuction validate = new ValidateFuction(this);
                if(validate.date1BeforDate2(d2, d1)){
                    SaveTransactionWithTip();
                }else{
                    warrningDate();
                }
            }
        }

        if(id==R.id.action_lock){
            SwitchEncrypt();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void warrningDate(){
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog builder = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", promptsView);
        builder.setsDetail1("\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e17\u0e33\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e23\u0e34\u0e48\u0e21\u0e23\u0e30\u0e1a\u0e1a");
        builder.setsHeader("Warrning");
        builder.setShowImage(false);
        builder.setTextFromDb();
        // Yes saves despite the date warning, no only closes the dialog, and edit opens
        // Company2Activity so the start date can be changed.
        builder.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveTransactionWithTip();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(i);
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving clears read-only mode and the finish-temp view, so the screen opens editable
        // next time.
        _Global.boolPageViewOnly=false;

        dbFinishTemp finishTemp = new dbFinishTemp(this);
        finishTemp.resetView();
    }


    //****************************************************************************************************************************
    //*                          End than Option Menu
    //****************************************************************************************************************************

    private void SignIn(){
        final Intent i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    private void SignUp(){
        final Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    private void SignOut(){
        CsgProviderHelper provider = new CsgProviderHelper();
        provider.SignOut(this);
        final Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private void About(){
        final Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    private void InstallZXingFromPlayStore()
    {
        Intent downloadIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(downloadIntent);
    }

	/*
	 *
	 * Lookup Functions
	 *
	 * */

    public void ClickCustomerLookup(View v) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Acts only when a received amount exists: it clears the amount and the cash input, then shows
     * the change display.
     */
    public void onClickBigChangeAmt(View v) {
        if (dReceivedAmt != 0) {

            clearChangeAmt();
            // Clear input cash
            clearEditCash();

            showBigChange();
        }
    }
    public void clearChangeAmt(){
        dReceivedAmt=0;
    }
    // Clear input cash
    private void clearEditCash(){
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        String sMoney = editMoney.getText().toString();
        // An already empty cash field is left as it is, and the amount is then not reset here.
        if(!sMoney.isEmpty()) {
            editMoney.setText("");
            dReceivedAmt=0;
        }
    }
    public void ClickProductLookup(View v) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }
    public void ClickPaymentLookup(View v) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View v) {
        if(!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode() {

        // iSCAN records the kind of scan last started, SCAN_BARCODE for product and SCAN_MO_BARCODE for member, matching
        // the code passed to BarcodeLibZxing.onScan.
        iSCAN = SCAN_BARCODE;
        BarcodeLibZxing.onScan(this, SCAN_BARCODE, false);
    }

    public void onClickMemberDetails(View v) {
        if(!_Global.boolPageViewOnly) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View v) {
        if(!_Global.boolPageViewOnly) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void ScanMoBarcode() {
        iSCAN=SCAN_MO_BARCODE;
        BarcodeLibZxing.onScan(this, SCAN_MO_BARCODE, false);
    }

    /**
     * Builds and displays the next document number from the ref type, book, running number, suffix
     * and hardware id. The running number is the larger of the local database maximum and the
     * stored preference plus one; when no preference is stored yet, a server lookup is started as
     * well, and its callback calls this method again.
     */
    private void ResetXSactRunning()
    {
        dbCookie db=new dbCookie(this);
        int usePrefix=0;
        CsgProviderHelper.setDecimalDigit(2, 2, usePrefix);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix= _Global.getXSactSuffix();
        strMobilePosRefType=db.getMobileRefType("FRM");
        strXSactBook= db.getXSactBook(strMobilePosRefType);

        dbFinish dbFinish = new dbFinish(this);

        String hardwareId = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so the number always ends with a value.
        if(hardwareId.equalsIgnoreCase("--"))
            hardwareId= "1";

        // Local maximum running number, looked up by ref type plus book with "/1" appended.
        int iMaxLocal = dbFinish.getXsactRunning(strMobilePosRefType+strXSactBook+"/1", strXSactBook, strXSactSuffix);

        //----------------------------------------------------------------------------------------------------------------------------------------
        SharedPreferences share = getSharedPreferences("DocRuning", MODE_PRIVATE);

        // A value of -1 means no running number has been stored yet.
        if(share.getInt("FRMRuning", -1) == -1){

            // Builds a comma-separated prefix list, one entry per ref type, each using the book
            // for the "BUY" ref type and the suffix. For two ref types R1 and R2 with book B and
            // suffix S, it gives "R1B/S,R2B/S". strXSactBook is also switched to that book and is
            // shown on screen.
            String[] itemsPrefix = _gb.sRefTypes;
            String tmpPrefix="";
            String refType = db.getMobileRefType("BUY");
            strXSactBook= db.getXSactBook(refType);
            int i = 0;
            for (String item : itemsPrefix) {
                String book = db.getXSactBook(refType);

                if (i == 0)
                    tmpPrefix = item + book + "/" + strXSactSuffix;
                else
                    tmpPrefix = tmpPrefix + "," + item + book + "/" + strXSactSuffix;
                i++;
            }

            // requestData returns at once and polls later, so this method goes on to display the
            // local number.
            requestData(tmpPrefix, strXSactSuffix);
        }else {
            // When UseFRMRuning is true, the stored number is ignored and only the local maximum
            // is used.
            boolean useBoth = share.getBoolean("UseFRMRuning",false);

            if(!useBoth) {
                int runningNumber = share.getInt("FRMRuning", -1);

                runningNumber ++;

                // The stored value is incremented before the comparison, e.g. local 100003 and
                // stored 100007 give 100008.
                iMaxLocal = (iMaxLocal>runningNumber) ? iMaxLocal : runningNumber;
            }

        }
        //----------------------------------------------------------------------------------------------------------------------------------------

        int runningNumber = iMaxLocal;
        // Running numbers from 0 to 99999 are raised to 100001, e.g. 42 becomes 100001; negative
        // values and values of 100000 or more pass through unchanged.
        if (runningNumber >= 0 && runningNumber < 100000) {
            runningNumber = 100001;
        }

        // The result is the formatted number, a dash, then the suffix and the hardware id, e.g.
        // suffix S and hardware 1 give "<number>-S1".
        String sRunning = dfRunning.format(runningNumber)+"-"+strXSactSuffix+hardwareId;

        ((TextView) findViewById(R.id.textXSactDate)).setText(strToday);
        TextView tvXSactRefType = (TextView) findViewById(R.id.textRefType);
        TextView tvXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView tvXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView tvXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        tvXSactRefType.setText(strMobilePosRefType);
        tvXSactBook.setText(strXSactBook);
        tvXSactRunning.setText(sRunning);
    }

    /**
     * Asks the server for the last document numbers for the given prefixes, then polls for the
     * result on the main thread. It does nothing when there is no secure key, so ResetXSactRunning
     * keeps the local number.
     */
    public void requestData(final String tmpPrefix, final String strXSactSuffix) {
        // Without a secure key there is nothing to request
        String secureKey = CsgProviderHelper.getSecureKey();

        if(secureKey.isEmpty())
            return;

        final JSONObject jSon = new JSONObject();
        try {
            jSon.put("s_cuacc", _Global.getUserEmail());
            jSon.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }

        final String sData = jSon.toString();
        final Bundle params = new Bundle();
        _Global.getGID("request");

        params.putString("s_prefix", tmpPrefix);
        params.putString("xsact_suffix", strXSactSuffix);
        // The server function name and the JSON of user email and org code go in the bundle
        // together with the prefixes and the suffix.
        params.putString("s_function", "s_get_last_doc_number_v2");
        params.putString("s_get_last_doc_number", sData);

        // A main-looper handler is needed because the polling callback touches views and may
        // finish the activity.
        final Handler handler = new Handler(Looper.getMainLooper());

        //**********************************************************************************************************************************


        final RequestLiteCallWaitLiteResult callwait = new RequestLiteCallWaitLiteResult();

        // Starts the download with a progress message and the value 15; the result is read later
        // through isComplete, isError and jResult.
        callwait.DownloadingContinue(this, params, "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23", 15);
        handler.post(new Runnable() {
            @Override
            public void run() {

                // On success the returned numbers are stored through setRunning and the document
                // number is rebuilt, so the server value can raise the shown running number.
                if (callwait.isComplete) {
                    JSONObject jResult = callwait.jResult;
                    callwait.setRunning(jResult, getApplicationContext());

                    // get running no
                    ResetXSactRunning();


                } else if (callwait.isError()) {
                    // On an error the activity finishes only when isClose is set; while neither
                    // complete nor failed, the check repeats every 300 ms with no limit.
                    if(callwait.isClose())
                        finish();
                } else {
                    // not done yet, poll again
                    handler.postDelayed(this, 300);
                }
            }
        });

        //**********************************************************************************************************************************
    }

	/**
	 * Shows the reference number from the first row of the temporary POS header table; if the
	 * table is empty the label stays unchanged.
	 */
	private void RefreshHeader() {
		dbFinishTemp db = new dbFinishTemp(this);
		Cursor item = db.getPosHead();
		if (item.getCount()>0) {
			item.moveToFirst();

			TextView textNumberRef = (TextView) findViewById(R.id.refMoNumber);
			textNumberRef.setText(item.getString(
					item.getColumnIndex("s_finish_head_mo_ref_number") ));
			item.close();
		}
	}



	private void getCustomerDetailsDialog(Bundle data) {

		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.  We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.


		FragmentTransaction ft =  getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		// Putting the transaction on the back stack lets the Back key reverse it and close the
		// dialog.
		ft.addToBackStack(null);

		// Create and show the dialog.
		CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(
				0 ,
				android.R.style.Theme_Holo_Light_Dialog ,
				data
		);
		// The "dialog" tag is what the findFragmentByTag lookup above searches for, so a second
		// call replaces the first dialog rather than stacking another.
		newFragment.show(ft, "dialog");
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The ZXing helper returns null for request codes it did not issue, so only its own scan
		// results reach the first branch; other results fall through to the request-code checks
		// below.
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		boolean boolNewProduct = false;
		if (scanningResult != null) {

			if (scanningResult.getContents() == null) {
				Toast toast = Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG);
				toast.show();
			} else {
				// handle scan result
				if (iSCAN ==SCAN_MO_BARCODE) {
					if (resultCode == RESULT_OK) {
						String contents = scanningResult.getContents();
						String format = scanningResult.getFormatName();
						if (format.equalsIgnoreCase("QR_CODE")) {
							if (format.equalsIgnoreCase("QR_CODE")) {
								//  send to call a formatted Alert Popup
								dbFinishTemp dbItemTemp = new dbFinishTemp(this);
								String sBarcode  ;
								String sType ;
								String sAnswer ;
								String sHeader ;
								// A usable QR payload needs at least 21 characters: characters 0
								// to 18 become sBarcode and 19 to 20 become sType. For example, a
								// 21-character code ending in "01" gives the type "01" and a
								// 19-character barcode.
								if (contents.length() >= 21) {
									sBarcode = contents.substring(0, 19);
									sType = contents.substring(19, 21);
									View viewAlert = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

									final AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_SAVE", viewAlert);
									// Only type "01" gets a Yes button that sets the MO reference;
									// every other type gets a warning whose button just closes the
									// dialog.
									if (sType.equalsIgnoreCase("01")) {
										//Type 1
										alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												ContentValues headerValues = new ContentValues();
												// The scanned 19-character barcode becomes the
												// header reference number, and RefreshHeader then
												// shows it.
												headerValues.put("s_finish_head_mo_ref_number", sBarcode);
												dbItemTemp.updatePosHead(headerValues);
												RefreshHeader();

												RefreshAllItems();
												dialog.cancel();
											}
										});
										alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												dialog.cancel();

											}
										});
										sHeader = "\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19";
										sAnswer = "\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23 copy \u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e08\u0e32\u0e01\u0e43\u0e1a\u0e2a\u0e31\u0e48\u0e07\u0e1c\u0e25\u0e34\u0e15\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48";
									}
									else {
										alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												dialog.cancel();
											}
										});
										sHeader = "Warning";
										sAnswer = "\u0e40\u0e21\u0e19\u0e39\u0e19\u0e35\u0e49\u0e23\u0e2d\u0e07\u0e23\u0e31\u0e1a\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08\u0e23\u0e39\u0e1b (Type:1)";
									}

									alert.setsDetail1(sAnswer);
									alert.setsHeader(sHeader);
									alert.setShowImage(false); // set the show image flag
									// Called after setsDetail1 and setsHeader and before show, so
									// the dialog is built with the texts chosen in the branch
									// above.
									alert.setTextFromDb(); //set the TEXT from the TABLE_GLOBAL
									alert.show(); // display the alert
								}
								else  {
									Toast.makeText(this, "format not correct", Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				}else{
					String contents = scanningResult.getContents();

					//check barcode format
					if (CrystalPosConstants.isBarcodeFormat(contents,getApplicationContext())==1) {

						dbProduct db = new dbProduct(this);
						Cursor product_Row = db.getProdDetail(contents,"Barcode");

						if (product_Row!=null) {
							if (product_Row.moveToFirst()) {

								//check if it can be sold
								if ((product_Row.getString(product_Row.getColumnIndex("s_prod_for_sale")))
										.equalsIgnoreCase("1")) {
									double dPrice = product_Row.getDouble(product_Row.getColumnIndex("s_gprod_price"));
									String sCode = product_Row.getString(product_Row.getColumnIndex("s_gprod_code"));
									String sName = product_Row.getString(product_Row.getColumnIndex("s_gprod_name"));
									String sUnit = product_Row.getString(product_Row.getColumnIndex("s_gprod_unitm"));
									String sType = product_Row.getString(product_Row.getColumnIndex("s_gprod_type"));
									// A scan always adds a quantity of 1 at the stored product
									// price.
									addItems(contents, sName, 1, dPrice, sCode, sType, sUnit);
								} else {
									Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e02\u0e32\u0e22", Toast.LENGTH_LONG).show();
								}
							} else {
								boolNewProduct = true;
							}
						} else {
							boolNewProduct = true;
						}
						// Unknown barcodes, where the cursor is null or has no rows, open the
						// item-details entry with the barcode filled in, price 0.00 and quantity
						// 1.0, at the index given by the current item-row count.
						if (boolNewProduct) {
							Bundle data = new Bundle();
							data.putString("barcode",contents);
							data.putString("pdname","");
							data.putString("price",   CsgProviderHelper.Format(2,0.00));
							data.putString("qty",   CsgProviderHelper.Format(2,1.0));
							data.putString("unit","");
							data.putString("code","");
							dbFinishTemp dbtemp = new dbFinishTemp(this);
							GetItemDetails(dbtemp.getPosItemRowCount(),data);
						}
						Toast toast = Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_LONG);
						toast.show();
					} else {
						Toast toast = Toast.makeText(this, "Barcode \u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07", Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
		} else if (requestCode == SCAN_BARCODE) {
			boolean bProductOk = false;
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				//check barcode format
				if (CrystalPosConstants.isBarcodeFormat(contents,getApplicationContext())==1) {
					dbProduct db = new dbProduct(this);
					Cursor product_Row = db.getProdDetail(contents,"Barcode");
					if (product_Row!=null) {
						if (product_Row.moveToFirst()) {
							// Set as soon as the product row exists, so a product that is not for
							// sale shows the toast but never opens the new-item entry.
							bProductOk = true;

							//check if it can be sold
							if ((product_Row.getString(product_Row.getColumnIndex("s_prod_for_sale")))
									.equalsIgnoreCase("1")) {
								double dPrice = product_Row.getDouble(product_Row.getColumnIndex("s_gprod_price"));
								String sCode = product_Row.getString(product_Row.getColumnIndex("s_gprod_code"));
								String sName = product_Row.getString(product_Row.getColumnIndex("s_gprod_name"));
								String sUnit = product_Row.getString(product_Row.getColumnIndex("s_gprod_unitm"));
								String sType = product_Row.getString(product_Row.getColumnIndex("s_gprod_type"));
								addItems(contents, sName, 1, dPrice, sCode, sType, sUnit);
							} else {
								Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e02\u0e32\u0e22", Toast.LENGTH_LONG).show();
							}
						}
					}
					if (!bProductOk) {
						Bundle data = new Bundle();
						data.putString("barcode",contents);
						data.putString("pdname","");
						data.putString("price",   CsgProviderHelper.Format(2,0.00));
						data.putString("qty",   CsgProviderHelper.Format(2,1.0));
						data.putString("unit","");
						data.putString("code","");
						dbFinishTemp dbtemp = new dbFinishTemp(this);
						GetItemDetails(dbtemp.getPosItemRowCount(),data);
					}
				}
			}
		}

		// Runs whether or not resultCode is RESULT_OK, so the item list is rebuilt even after a
		// cancel.
		if (requestCode == METROSTYLE) {
			RefreshAllItems();
		}

		// All image and deposit results below are ignored unless the called activity returned
		// RESULT_OK.
		if (resultCode == RESULT_OK) {
			if ((requestCode == SELECT_FILE)) {
				Uri selectedImageUri = intent.getData();
				if (selectedImageUri != null) {
					Log.i("TAG", "Start Crop!!");
					// A gallery pick goes through cropping first; the cropped image comes back
					// later as a CROPED_IMAGE_OK result.
					CropImage(selectedImageUri);
				}
			} else if (requestCode == REQ_CODE_PICK_IMAGE) {
				if (intent != null) {
					Uri selectedImageUri = intent.getData();
					if (selectedImageUri == null) {
						// Some pickers return no data URI, so the stored fileUri is used instead.
						selectedImageUri = fileUri;
					}
					boolean check = true;

					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Get the cursor
					Cursor cursor;
					try {
						cursor = getContentResolver()
								.query(selectedImageUri, filePathColumn, null,
										null, null);

						cursor.moveToFirst();
					} catch (Exception e) {
						// If the media query fails, check becomes false and the code below falls
						// back to decoding the URI directly, or to the thumbnail when the URI is
						// null.
						check = false;
					}

					getTempFile();
					String path = (Environment.getExternalStorageDirectory() +"/temporary_holder.jpg");

					System.out.println("path " + path);

					CsgProviderHelper ch = new CsgProviderHelper();
					try {

						Bitmap thumbNail =  ch.getThumbNailByPath(path,3);

						if (check) {

							ImageBeforeCropActivity tmpImage = new ImageBeforeCropActivity();
							int sizeW = 700;

							// Decodes the image with the argument 350, corrects its rotation, then
							// resizes and upsizes it to 700 wide before showing it.
							tmpBill = tmpImage.checkRotate(selectedImageUri, decodeUri(this, selectedImageUri, 350));

							Bitmap bitmap = resizePic(tmpBill, sizeW);
							bitmap = upsizePic(bitmap,sizeW);


							image1.setImageBitmap(bitmap);
						} else {
							if (selectedImageUri != null) {

								image1.setImageBitmap(upsizePic(resizePic(decodeUri(this,selectedImageUri,350), 700),700 ));

							} else {
								if (thumbNail != null) {
									image1.setImageBitmap(upsizePic(resizePic(thumbNail, 700),700 ));

								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (requestCode == CROPED_IMAGE_OK) {

				Uri selectedImageUri = intent.getData();
				if (selectedImageUri == null) {
					selectedImageUri = fileUri;
				}
				Log.i("TAG", "Start Crop!!");
				intent.getExtras();

				try {
					ImageBeforeCropActivity tmpImage = new ImageBeforeCropActivity();
					int sizeW = 700;
					tmpBill = tmpImage.checkRotate(selectedImageUri, decodeUri(this, selectedImageUri, 350));
					Bitmap bitmap = resizePic(tmpBill, sizeW);
					bitmap = upsizePic(bitmap,sizeW);

					image1.setImageBitmap(bitmap);


				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				// Reads back the bitmap just placed in image1 and stores it as JPEG at quality 100
				// in img1. If decoding failed above, this is the image that was shown before.
				Bitmap image = ((BitmapDrawable) image1.getDrawable()).getBitmap();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				img1 = baos.toByteArray();
			} else if (requestCode == CAMERA_CAPTURE) {
				// Image captured and saved to fileUri specified in the Intent
				fileUri = CameraAndGallery.fileUri1;
				try {
					ImageBeforeCropActivity tmpImage = new ImageBeforeCropActivity();
					int sizeW = 700;
					tmpBill = tmpImage.checkRotate(fileUri, decodeUri(this, fileUri, 350));
					Bitmap bitmap = resizePic(tmpBill, sizeW);
					bitmap = upsizePic(bitmap,sizeW);

						image1.setImageBitmap(bitmap);

				} catch (Exception e) {

					Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == DEPOSIT_LIST) {

				TextView textDoc = (TextView) findViewById(R.id.textDepositDoc);
				TextView textBalance = (TextView) findViewById(R.id.textDepositฺBalance);

				String docNo = intent.getStringExtra("s_deposit_head_inumber");
				double dbBalance = intent.getDoubleExtra("s_deposit_head_balance", 0);

				ImageView imageDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);


				// A positive balance loads the deposit's VAT rate and balance and then applies the
				// whole balance as the requested deposit; zero or missing balances clear the
				// deposit.
				if (dbBalance > 0) {
					dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0);
					dDepositBalance = dbBalance;
					textDoc.setText(docNo);
					textBalance.setText("\u0e04\u0e07\u0e40\u0e2b\u0e25\u0e37\u0e2d :" + CsgProviderHelper.Format(1, dbBalance));

					// dDepositBalance must be set before this call because setDeposit compares
					// against it.
					setDeposit(dbBalance);

					EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
					textDepositNum.requestFocus();

					RefreshAllItems();
					showBigChange();

				} else {
					clearDeposit();
				}

				// Runs after both branches, so the totals and change display are refreshed again
				// even when the deposit was cleared.
				RefreshAllItems();
				showBigChange();
			}
		}
	}

	/**
	 * Sets dDeposit to the smaller of the requested amount and the total paid, and recalculates;
	 * nothing happens in view-only mode. For example, with a balance of 500 and a total paid of
	 * 300, a request of 200 sets 200 and a request of 400 sets 300.
	 */
	public void setDeposit(double setBahtAmount) {

		if (!_Global.boolPageViewOnly) {
			EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);


			if (setBahtAmount <= dDepositBalance) {
				if (dTotalPaidAmt >= setBahtAmount) {
					textDepositNum.setText(CsgProviderHelper.Format(1, setBahtAmount));
					dDeposit = setBahtAmount;
					reCalculate();
				} else if (dTotalPaidAmt < setBahtAmount) {
					textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					dDeposit = dTotalPaidAmt;
					reCalculate();
				}
			} else {
				textDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
				if (dTotalPaidAmt >= setBahtAmount) {
					textDepositNum.setText(CsgProviderHelper.Format(1, setBahtAmount));
					dDeposit = setBahtAmount;
					reCalculate();
				} else if (dTotalPaidAmt < setBahtAmount) {
					textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					dDeposit = dTotalPaidAmt;
					reCalculate();
				}
				Toast.makeText(this, "\u0e40\u0e01\u0e34\u0e19\u0e08\u0e33\u0e19\u0e27\u0e19\u0e21\u0e31\u0e14\u0e08\u0e33", Toast.LENGTH_LONG).show();
			}
		}
	}





	/**
	 * Works out net, VAT and change from the total paid, deposit, discount and received fields,
	 * then writes them to the screen; nothing happens in view-only mode.
	 */
	public void reCalculate() {
		if (!_Global.boolPageViewOnly) {
			// The amount still due is floored at zero, so a deposit plus discount larger than the
			// bill never produces a negative total. For example, 150 paid minus a 40 deposit minus
			// a 3 discount gives 107.
			dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;
			if (dTotalDiffDeposit <= 0) {
				dTotalDiffDeposit = 0;
			}
			if (boolInclude) {

				// Inclusive case: the VAT portion is taken out of a gross amount, so 107 at 7%
				// gives 107*7/100/1.07 = 7 VAT and 100 earned.
				dVATAmt = (dTotalDiffDeposit * dVATRate) / 100 / ((dVATRate + 100) / 100);
				dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			} else {
				// Exclusive case: VAT is added on top, so 100 at 7% gives 7 VAT and 107 earned.
				dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
				dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			}
			// Change can be negative when less than the earned total has been received.
			dChangeAmt = dReceivedAmt - dTempAmt;


			TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
			TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
			TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);

			TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);

			TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
			TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
			// The net shown is the amount due before VAT is split out in inclusive mode, and the
			// VAT-added total in exclusive mode.
			if (boolInclude) {
				textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
			} else {
				textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
			}
			textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
			textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
			textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
			if (boolInclude) {
				textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
			} else {
				textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
			}
			// The large total simply copies the net label text, so it always matches textNetAmt
			// after this call.
			textBigTotalAmt.setText(textNetAmt.getText());
			showBigChange();
		}
	}


	/**
	 * Runs SaveLoopRunnable after 100 ms on the calling thread's looper and hides the tapped view
	 * at once, so the same button cannot be tapped again while the save is pending.
	 */
	public void onClickOK(View view) {
		Handler handler = new Handler(Looper.myLooper());
		handler.postDelayed(SaveLoopRunnable,100);
		view.setVisibility(View.GONE);
	}


	/**
	 * Flips the help-tip setting between 0 and 1 for the current user and changes the menu icon to
	 * match; menu0 must already hold the options menu with action_helptip.
	 */
	private void SwitchHelpTip() {
		dbCookie cookiedb = new dbCookie(this);
		MenuItem xtem = menu0.findItem(R.id.action_helptip);
		if (_Global.getHelpTip()==0) {
			cookiedb.setHelpTip(_Global.getUserEmail() ,1);
			xtem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
			Toast toast_ = Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG);
			toast_.show();

		} else {
			cookiedb.setHelpTip(_Global.getUserEmail() ,0);
			xtem.setIcon(getResources().getDrawable(R.drawable.info_96));
			Toast toast_ = Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG);
			toast_.show();
		}
	}
      /**
       * Must run after the options menu is created, because it looks up the help-tip item in
       * menu0. It reads the per-user setting from dbCookie and copies it into _Global so later
       * checks need no database access. It also sets the icon (0 means tips on) and installs the
       * handler that openHelpTip passes to the dialog.
       */
      private void setupHelpTip(){
            String strUserEmail = _Global.getUserEmail();
            dbCookie c = new dbCookie(this);
            int iHelpTip = c.getHelpTip(strUserEmail);
            MenuItem myItem = menu0.findItem(R.id.action_helptip);

            _Global.setHelpTip(iHelpTip);
            if(iHelpTip == 0) {
                  myItem.setIcon(getResources().getDrawable(R.drawable.info_96));
            }else{
                  myItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            }

            // handler waiting for change helptip...
            mHandlerHelpTip = new Handler(){
                  @Override
                  public void handleMessage(Message msg){
                        Bundle bundle = (Bundle) msg.obj;
                        int iClickOnButton = bundle.getInt("CLICK");

                        // 2: help tips switched off, then continue as 0: run the action
                        if(iClickOnButton == 2){
                              iClickOnButton = 0;
                              // The menu item is looked up again here because the outer myItem
                              // belongs to the enclosing method and is not kept.
                              MenuItem myItem = menu0.findItem(R.id.action_helptip);
                              myItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                        }
                        if(iClickOnButton == 0){
                              // The action code comes back from the dialog's bundle, which is the
                              // same bundle RunByHelpTip filled, so runAction receives the code
                              // that opened the dialog.
                              String strActionCode = bundle.getString("ACTION_CODE");

                              runAction(strActionCode);
                        }
                  }
            };
      }
      /**
       * Either shows the explanation dialog, when tips are on, or runs the action directly. Null
       * texts are replaced with defaults so the dialog always gets all four strings.
       */
      private void RunByHelpTip(String s_ActionCode, String s_ClickedOn,
                                String s_Explain, String s_Confirmation){
            if(_Global.getHelpTip() == 0){
                  if(s_ActionCode == null){
                        s_ActionCode = "None";
                  }
                  if(s_ClickedOn == null){
                        s_ClickedOn = "Clicked on : ??";
                  }
                  if(s_Explain == null){
                        s_Explain = "That mean...";
                  }
                  if(s_Confirmation == null){
                        s_Confirmation = getString(R.string.helptips_confirm);
                  }
                  // The values go into the shared bundle instead of a new one, so extra parameters
                  // that a caller set beforehand, such as PARAM1, travel with the request.
                  bundleHelpTipSet.putString("ACTION_CODE", s_ActionCode);
                  bundleHelpTipSet.putString("CLICKED_ON", s_ClickedOn);
                  bundleHelpTipSet.putString("EXPLAINATION", s_Explain);
                  bundleHelpTipSet.putString("CONFIRMATION", s_Confirmation);

                  openHelpTip(bundleHelpTipSet);
            }else{
                  runAction(s_ActionCode);
            }
      }
      /**
       * Unknown action codes fall through the switch and do nothing.
       */
      private void runAction(String s_ActionCode){
            switch(s_ActionCode){
                  case "save_trans":
                        // Saving is posted 100 ms later on the current thread's looper rather than
                        // run inline.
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
      /**
       * Any fragment already shown under the "dialog" tag is removed first, so only one such
       * dialog is open at a time. Adding the transaction to the back stack lets Back close the
       * dialog. mHandlerHelpTip must already exist, which means setupHelpTip has to have run.
       */
      private void openHelpTip(Bundle bundle){
            // show dialog fragment
            FragmentTransaction myFT = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if(prev != null){
                  myFT.remove(prev);
            }
            myFT.addToBackStack(null);
            // create & show dialog with fragment
            HelpTipDialog.newInstance(this, mHandlerHelpTip, 0,
                        android.R.style.Theme_Holo_Light_Dialog, bundle)
                        .show(myFT, "dialog");
      }
      // Called when the user taps the delete button of an item row
      public void onClickDeleteItem(View view) {
            // In view-only mode every edit path is blocked and only a toast is shown.
            if(_Global.boolPageViewOnly == false) {
                  // The button's tag carries the item sequence as text. The direct path parses it
                  // at once, while the tip path stores it and parses it later.
                  String str_vDeleteItem = (String) view.getTag();
                  if (_Global.getHelpTip() == 0) {
                        DeleteItemWithTip(str_vDeleteItem);
                  } else {
                        deleteItem(Integer.parseInt(str_vDeleteItem));
                        Toast.makeText(getApplicationContext(), "Delete item " + str_vDeleteItem, Toast.LENGTH_LONG).show();
                  }
            }else{
                  Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            }
      }
      private void ClearAllItemWithTip(){
            RunByHelpTip("clear_all_item",
                         getString(R.string.helptips_click_delete_all_item),
                         getString(R.string.helptips_click_delete_all_item_exp),
                         null);
      }
      /**
       * Clears the item rows, then the change amount, then refreshes the large change display, so
       * the display shows the cleared value.
       */
      private void ClearAllItem(){
            ResetItems();   // Reset line item
            clearChangeAmt();
            showBigChange();
      }
      /**
       * PARAM1 is stored before the dialog opens because Clear1Item runs later, from the handler,
       * and reads the row from the shared bundle.
       */
      private void DeleteItemWithTip(String str_DelItem){
            // show helptip fragment
            bundleHelpTipSet.putString("PARAM1", str_DelItem);
            RunByHelpTip("clear_1_item",
                         getString(R.string.helptips_click_delete_item),
                         getString(R.string.helptips_click_delete_item_exp),
                         null);
      }
      /**
       * Runs after the help-tip confirmation. Integer.parseInt throws if PARAM1 is missing or not
       * a number.
       */
      private void Clear1Item(){
            // get parameter
            String str_DelItem = bundleHelpTipSet.getString("PARAM1");

            deleteItem(Integer.parseInt(str_DelItem));
            Toast.makeText(getApplicationContext(), "Delete item " + str_DelItem, Toast.LENGTH_LONG).show();
      }
      private void SaveTransactionWithTip(){
            RunByHelpTip("save_trans",
                         getString(R.string.helptips_click_save_transaction),
                         getString(R.string.helptips_click_save_transaction_exp),
                         null);
      }
      /**
       * Returns true when the received amount covers the total, including exact payment. For
       * example, 50 received against 50 gives change 0, which passes.
       */
      private boolean CheckChangeAmt(){
            dChangeAmt = dReceivedAmt - dTempAmt;
            if(dChangeAmt >= 0){
                  return true;
            }else{
                  Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
                  return false;
            }
      }
      /**
       * Yes posts the same delayed save as the save_trans action and then closes the dialog; No
       * only closes it.
       */
      private void warrningDialog(){
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog builder = new AlertWarningDialog(this, "ALERT_DOC_SAVE", dialogLayout);
            builder.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
            builder.setsHeader("Warning");
            builder.setShowImage(false);
            builder.setTextFromDb();
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                        Handler handler = new Handler(Looper.myLooper());
                        handler.postDelayed(SaveLoopRunnable, 100);
                        dialog.cancel();
                  }
            });

            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                  }
            });
            builder.show();
      }
      /**
       * Returns a value above 0 only when every item row and the head row were inserted. That
       * value is the new head id cast to int. It returns 0 for view-only mode, an empty or null
       * cursor, a failed insert or a missing MO reference.
       */
      private int SaveTransaction(){
            int intResult = 0;

            if(_Global.boolPageViewOnly == false) {
                  dbFinishTemp dbTemp = new dbFinishTemp(this);
                  Cursor cursor = dbTemp.getPOSItems();
                  int iTotalLineItems = 0;
                  // A null cursor leaves the count at 0, which leads to the no-items toast.
                  if(cursor != null) {
                        iTotalLineItems = cursor.getCount();
                        // move cursor to start point
                        cursor.moveToFirst();
                  }

                  if(iTotalLineItems > 0){
                        TextView txtRefType = (TextView) findViewById(R.id.textRefType);
                        TextView txtBook = (TextView) findViewById(R.id.textXSactBook);
                        TextView txtRunning = (TextView) findViewById(R.id.textXSactRunning);
                        TextView txtSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                        EditText txtCusTid = (EditText) findViewById(R.id.textCusTid);
                        String strCusTid = txtCusTid.getText().toString().trim();
                        String s_RefType = txtRefType.getText().toString().trim();
                        String s_Book = txtBook.getText().toString().trim();
                        String s_Running = txtRunning.getText().toString().trim();
                        String s_Suffix = txtSuffix.getText().toString().trim();
                        // The document number joins the reference type, book and running number.
                        // For example, "AB", "01" and "0005-1" give "AB01/0005-1". Every copied
                        // item and head row is keyed by this number.
                        String s_NumberSet = s_RefType + s_Book + "/" + s_Running;
                        TextView txtDocDate = (TextView) findViewById(R.id.textXSactDate);
                        String dbDate = txtDocDate.getText().toString().trim();
                        String d_DocDate = _Global.toDbDateFormat(dbDate, null, null);
                        String s_xsactYear = "";
                        String s_xsactMonth = "";
                        if(d_DocDate != null){
                              // Takes characters 5–6 as the month and 0–3 as the year of the
                              // database-formatted date. The first 10 characters are used as the
                              // report date.
                              s_xsactMonth = d_DocDate.substring(5, 7);
                              s_xsactYear = d_DocDate.substring(0, 4);
                        }

                        dbFinish dbFinish = new dbFinish(this);
                        dbFinish.resetItemTables(s_NumberSet);     // make sure item table is clean
                        // copy data from POS table to data table
                        for (int i=0; i < iTotalLineItems; i++){
                              ContentValues values = new ContentValues();
                              // Copies every column of the POS row first, then overrides the
                              // document fields below.
                              DatabaseUtils.cursorRowToContentValues(cursor, values);
                              values.put("s_finish_item_head_internal_number", s_NumberSet);
                              // The sequence is 0-based and follows cursor order.
                              values.put("s_finish_item_seq", i);
                              values.put("my_finish_new_or_view", "V");
                              values.put("finish_item_date_report", d_DocDate.substring(0,10));
                              values.put("s_docdate", d_DocDate);
                              values.put("s_cuacc", _Global.getUserEmail());
                              values.put("s_orgcode", _Global.getOrgCode());
                              values.put("s_company", _Global.getCompanyCode());
                              String s_Barcode = cursor.getString(cursor.getColumnIndex("s_finish_item_barcode"));
                              double dQty = cursor.getDouble(cursor.getColumnIndex("s_finish_item_qty"));
                              double dPrice = cursor.getDouble(cursor.getColumnIndex("s_finish_item_price"));
                              // Price is stored with 2 decimals and quantity with 4. For example,
                              // 12.5 becomes "12.50" and 3 becomes "3.0000".
                              values.put("s_finish_item_price", String.format("%.2f", dPrice));
                              values.put("s_finish_item_qty", String.format("%.4f", dQty));
                              // _id is dropped so the target table assigns its own key instead of
                              // reusing the temporary row's id.
                              values.remove("_id");
                              intResult = dbFinish.AddItemsInDb(s_NumberSet, values);
                              // The loop stops at the first insert that returns 0 or less. The
                              // cursor advances only after a successful insert, and the head is
                              // then not written.
                              if(intResult <= 0){
                                    break;
                              }else{
                                    cursor.moveToNext();
                              }
                        }
                        if(intResult > 0){
                              // copy header table from POS table to data head table
                              Cursor cursorHead = dbTemp.getPosHead();
                              String moRef = cursorHead.getString(cursorHead.getColumnIndex("s_finish_head_mo_ref_number"));
                              if(moRef == null){moRef = "";}
                              // A head without an MO reference ends the save with 0 before the
                              // head insert, so the screen stays open and nothing is reset.
                              if(moRef.isEmpty() == true){
                                    Toast.makeText(this, "ไม่มี MO อ้างอิง กรุณาแสกน QRCode", Toast.LENGTH_LONG).show();
                                    return 0;
                              }else {
                                    ContentValues headValues = new ContentValues();
                                    DatabaseUtils.cursorRowToContentValues(cursorHead, headValues);
                                    // A reference number already present in the head is kept; only
                                    // a null or empty one is replaced by the document number.
                                    if (headValues.getAsString("s_ref_number") == null || headValues.getAsString("s_ref_number").isEmpty()) {
                                       headValues.put("s_ref_number", s_NumberSet);
                                    }
                                    headValues.put("s_ref_type", "FRM");
                                    headValues.put("s_hasret", "Y");
                                    // Keeps the text before the first '-'. For example, "0005-1"
                                    // becomes "0005" for the head's running columns, while the
                                    // item rows and s_NumberSet keep the full value.
                                    s_Running = s_Running.substring(0, s_Running.indexOf("-"));
                                    headValues.put("xsact_suffix", strXSactSuffix);
                                    headValues.put("s_book", "@" + s_Book);
                                    headValues.put("s_finish_head_running", s_Running);
                                    headValues.put("finish_head_get_running", s_Running);
                                    headValues.put("s_finish_head_currency", _Global.getXSactBookCurrencyCode());
                                    headValues.put("finish_head_month", s_xsactMonth);
                                    headValues.put("finish_head_year", s_xsactYear);
                                    headValues.put("finish_head_tid", strCusTid);
                                    headValues.put("my_finish_new_or_view", "V");
                                    headValues.put("s_addchgdelcancel", "");
                                    headValues.put("s_finish_head_inumber", s_NumberSet);
                                    headValues.put("s_code_inumber", s_NumberSet);
                                    headValues.put("s_orgcode", _Global.getOrgCode());
                                    headValues.put("s_company", _Global.getCompanyCode());
                                    headValues.put("s_cuacc", _Global.getUserEmail());
                                    headValues.put("s_activity_name", this.getClass().getSimpleName());
                                    headValues.put("s_docdate", d_DocDate);
                                    headValues.put("finish_head_date_report", d_DocDate.substring(0, 10));
                                    headValues.put("s_receive_by", _Global.getUserEmail());
                                    // The key and the image columns are removed before the head
                                    // row is inserted.
                                    headValues.remove("_id");
                                    headValues.remove("finish_head_main_image_data");
                                    headValues.remove("finish_head_customer_image_data");
                                    headValues.remove("finish_head_transfer_image_data");
                                    long newHeadId = dbFinish.InsertPosHead(s_NumberSet, headValues);
                                    intResult = (int) newHeadId;
                                    if (intResult > 0) {
                                          // This flag is set only after the head insert returns a
                                          // positive id.
                                          SharedPreferences myPrefs1 = getSharedPreferences("DocRuning", MODE_PRIVATE);
                                          SharedPreferences.Editor prefsEditor = myPrefs1.edit();
                                          prefsEditor.putBoolean("UseFRMRuning", true);
                                          prefsEditor.commit();
                                    }
                              }
                        }

                  }else{
                        Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
                  }
                  // After a successful save, the totals, items and running number are reset, the
                  // display is refreshed, and the activity closes.
                  if(intResult > 0){
                        clearChangeAmt();
                        ResetItems();
                        ResetXSactRunning();
                        showBigChange();
                        // Save transaction successful
                        Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();

                        finish();
                  }
            }else{
                  Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            }

            return intResult;
      }
      // Called when the user adds an item manually
      public void onClickAddItemFromBar(View view) {
            if(_Global.boolPageViewOnly == false) {
                  // for manual add
                  mHandlerItemDetails = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                              RefreshAllItems();
                        }
                  };
                  mHandlerScanMore = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                              ScanProdBarcode();
                        }
                  };
                  Bundle b = new Bundle();
                  b.putString("barcode", "");
                  b.putString("pdname", "");
                  b.putString("price", "");
                  b.putString("qty", "");
                  b.putString("unit", "");
                  b.putString("code", "");
                  getItemDetailsDialog(b);
            }else{
                  Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            }
      }

      /**
       * Public entry point that records the sequence, replaces the refresh handler and opens the
       * details dialog with the given bundle.
       */
      public void GetItemDetails(int iSeq, final Bundle b){
            intSelectedItem = iSeq;

            mHandlerItemDetails = new Handler(){
                  @Override
                  public void handleMessage(Message msg){
                        RefreshAllItems();
                  }
            };
            getItemDetailsDialog(b);
      }
      // Called when the user taps an item row
      public void onClickItemDetails(View view) {
            if(_Global.boolPageViewOnly == false) {
                  // The row sequence is read from the tag of the view's grandparent TableRow.
                  intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());
                  mHandlerItemDetails = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                              RefreshAllItems();
                        }
                  };

                  final TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                  // Converts the 1-based sequence to a child index. For example, sequence 3 reads
                  // table child 2.
                  int row = intSelectedItem - 1;

                  String s_ItemBarcode = ""; // barcode in unit for double check
                  String s_ItemCode = "";    // system code of product in unit double check
                  String s_ItemName = "";    // product name
                  String s_ItemUnit = "";    // unit name

                  TableRow tbr = (TableRow) tl.getChildAt(row);

                  TextView tvValBarcode = (TextView) tbr.findViewById(R.id.textItemBarcode);
                  TextView tvValName = (TextView) tbr.findViewById(R.id.textItemName);
                  TextView tvValQty = (TextView) tbr.findViewById(R.id.textItemQtyAndPrice);
                  TextView tvValUnit = (TextView) tbr.findViewById(R.id.textUnitname);
                  TextView tvValBarcode2 = (TextView) tbr.findViewById(R.id.textValBarcode);
                  TextView tvValCode = (TextView) tbr.findViewById(R.id.textValCode);

                  s_ItemBarcode = tvValBarcode2.getText().toString().trim();
                  s_ItemCode = tvValCode.getText().toString().trim();
                  s_ItemName = tvValName.getText().toString().trim();
                  s_ItemUnit = tvValUnit.getText().toString().trim();

                  // The quantity text is passed as shown, without trimming.
                  String s_ItemQty = String.valueOf(tvValQty.getText());

                  Bundle b = new Bundle();
                  b.putString("barcode", s_ItemBarcode);
                  b.putString("pdname", s_ItemName);
                  // Price is left empty for editing. The view-only branch sends "0" instead.
                  b.putString("price", "");
                  b.putString("qty", s_ItemQty);
                  b.putString("unit", s_ItemUnit);
                  b.putString("code", s_ItemCode);

                  getItemDetailsDialog(b);
            }else{
                  // Page view only
                  intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());
                  mHandlerItemDetails = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                              RefreshAllItems();
                        }
                  };

                  final TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                  int row = intSelectedItem - 1;

                  String s_ItemBarcode = ""; // barcode in unit for double check
                  String s_ItemCode = "";    // system code of product in unit double check
                  String s_ItemName = "";    // product name
                  String s_ItemUnit = "";    // unit name

                  TableRow tbr = (TableRow) tl.getChildAt(row);

                  TextView tvValBarcode = (TextView) tbr.findViewById(R.id.textItemBarcode);
                  TextView tvValName = (TextView) tbr.findViewById(R.id.textItemName);
                  TextView tvValQty = (TextView) tbr.findViewById(R.id.textItemQtyAndPrice);
                  TextView tvValUnit = (TextView) tbr.findViewById(R.id.textUnitname);
                  TextView tvValBarcode2 = (TextView) tbr.findViewById(R.id.textValBarcode);
                  TextView tvValCode = (TextView) tbr.findViewById(R.id.textValCode);

                  s_ItemBarcode = tvValBarcode2.getText().toString().trim();
                  s_ItemCode = tvValCode.getText().toString().trim();
                  s_ItemName = tvValName.getText().toString().trim();
                  s_ItemUnit = tvValUnit.getText().toString().trim();

                  String s_ItemQty = String.valueOf(tvValQty.getText());

                  Bundle b = new Bundle();
                  b.putString("barcode", s_ItemBarcode);
                  b.putString("pdname", s_ItemName);
                  b.putString("price", "0");
                  b.putString("qty", s_ItemQty);
                  b.putString("unit", s_ItemUnit);
                  b.putString("code", s_ItemCode);

                  ViewItemDetails(b);
            }
      }
      /**
       * Builds a simple message from the bundle's barcode, code, name, quantity and unit. OK only
       * dismisses the dialog.
       */
      private void ViewItemDetails(Bundle b){
            String strBarcodeSet = b.getString("barcode");
            String strCodeSet = b.getString("code");
            String strItemnameSet = b.getString("pdname");
            String strPriceSet = b.getString("price");
            String strQtySet = b.getString("qty");
            String strUnitSet = b.getString("unit");

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Item Detail");
            alertDialogBuilder.setMessage("Barcode : "+strBarcodeSet
                                        +"\nCode : "+strCodeSet
                                        +"\nProduct : "+strItemnameSet
                                        +"\nQTY : "+strQtySet
                                        +"\nUNIT : "+strUnitSet);
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                  @Override
                  public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                  }
            });
            alertDialogBuilder.show();
      }
      /**
       * Uses the same "dialog" tag as openHelpTip, so opening item details replaces a help-tip
       * dialog that is still showing, and the reverse.
       */
      private void getItemDetailsDialog(Bundle bundle){
            // show dialog fragment
            FragmentTransaction myFT = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if(prev != null){
                  myFT.remove(prev);
            }
            myFT.addToBackStack(null);

            // Create a new itemDetails and show it with fragment
            ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle)
                             .show(myFT, "dialog");
      }

    /**
     * Adds a scanned or chosen item to the table, or merges it into an existing row that has the
     * same barcode. In both cases the added quantity is passed to AddPosItem, and the running
     * totals and change are then recalculated.
     */
    private void addItems(String barcode,String item_name,double qty,double price,String val_code,String remark,String unit_name) {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tl = findViewById(R.id.tlInvItems);
        boolean barcode_exist = false;
        // A new dbFinishTemp is created on each call; the stored rows it writes are what
        // ReloadAllItems later rebuilds the table from.
        dbFinishTemp fta = new dbFinishTemp(this);

        //--- search for duplicate barcode ---
        for (int i = 0; i < tl.getChildCount(); i++) {
            View row_view = tl.getChildAt(i);
            if (row_view instanceof TableRow) {
                TableRow row = (TableRow) row_view;
                TextView itemBarcode = row.findViewById(R.id.textItemBarcode);
                String _barcode = itemBarcode.getText().toString();
                // The match is case-insensitive and is made against the visible barcode text.
                // After a reload, that text holds the item code when the stored barcode is empty,
                // so a code can match too.
                if (_barcode.equalsIgnoreCase(barcode)) {
                    barcode_exist = true;

                    TextView itemQtyAndPrice = row.findViewById(R.id.textItemQtyAndPrice);
                    String xQtyAndPrice = String.valueOf(itemQtyAndPrice.getText());
                    // The existing quantity is the text before "@" in the qty-and-price label,
                    // or the whole label when it has no "@", trimmed and parsed as a double.
                    int iPos = xQtyAndPrice.indexOf("@");
                    String xQty = (iPos >= 0 ? xQtyAndPrice.substring(0, iPos) : xQtyAndPrice).trim();
                    double _xQty = Double.parseDouble(xQty);
                    // Example: a row showing 2 with 3 more added becomes 5, and the amount becomes
                    // 5 times the price.
                    double _xSumQty = qty + _xQty;
                    String sQtyAndPrice = CsgProviderHelper.Format(1,_xSumQty)+" @"+ CsgProviderHelper.Format(2,price);
                    itemQtyAndPrice.setText(sQtyAndPrice);

                    TextView itemAmt = row.findViewById(R.id.textItemAmt);
                    itemAmt.setText(CsgProviderHelper.Format(1,_xSumQty*price));
                    TextView textCurrency = row.findViewById(R.id.textCurrency);
                    TextView textItemval_barcode = row.findViewById(R.id.textValBarcode);
                    TextView textItemval_code = row.findViewById(R.id.textValCode);
                    textItemval_barcode.setText(barcode);
                    textItemval_code.setText(val_code);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    TextView itemUnitname = row.findViewById(R.id.textUnitname);
                    itemUnitname.setText(unit_name);
                    // Only the newly added quantity is passed here, not the merged total, so the
                    // stored side receives each addition separately.
                    fta.AddPosItem(barcode, item_name, 1, Double.valueOf(qty),
                            Double.valueOf(price), unit_name, unit_name, null, val_code, remark);

                    // Only the first matching row is updated.
                    break;
                }
            }
        }

        //--- if barcode is new, create item ---
        if (barcode_exist==false) {
            // Inflated with the table as parent for layout params but not attached (false), so it
            // is added explicitly below after its tags are set.
            TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

            // Tags are the 1-based position the row will take, for example 3 when two rows already
            // exist. deleteItem uses this as getChildAt(tag - 1).
            row.setTag(Integer.toString(tl.getChildCount()+1));

            TextView itemBarcode = row.findViewById(R.id.textItemBarcode);
            itemBarcode.setText(barcode);
            itemBarcode.setTag(Integer.toString(tl.getChildCount()+1));

            TextView itemNamee = row.findViewById(R.id.textItemName);
            itemNamee.setText(item_name);
            itemNamee.setTag(Integer.toString(tl.getChildCount()+1));

            TextView itemQtyAndPrice = row.findViewById(R.id.textItemQtyAndPrice);
            TextView itemAmt = row.findViewById(R.id.textItemAmt);
            itemAmt.setTag(Integer.toString(tl.getChildCount()+1));
            TextView textCurrency = row.findViewById(R.id.textCurrency);
            textCurrency.setText(_Global.getXSactBookCurrencyCode());
            ImageView ImageItemsDetails = row.findViewById(R.id.imageItemsDetails);
            ImageItemsDetails.setTag(Integer.toString(tl.getChildCount()+1));
            ImageView ImageDeleteItem = row.findViewById(R.id.imageDeleteItem);
            ImageDeleteItem.setTag(Integer.toString(tl.getChildCount()+1));

            itemQtyAndPrice.setText(CsgProviderHelper.Format(1,qty));
            itemQtyAndPrice.setTag(Integer.toString(tl.getChildCount()+1));
            itemAmt.setText(CsgProviderHelper.Format(1,qty*price));
            // The line amount and currency are filled in but hidden on new rows. Only the number,
            // name, barcode and quantity stay visible.
            itemAmt.setVisibility(View.GONE);
            textCurrency.setVisibility(View.GONE);
            // These hidden fields keep the raw barcode and item code. deleteItem reads them to
            // decide which key to delete by.
            TextView textItemval_barcode = row.findViewById(R.id.textValBarcode);
            TextView textItemval_code = row.findViewById(R.id.textValCode);
            textItemval_barcode.setText(barcode);
            textItemval_code.setText(val_code);

            // Must run before addView so the row tag is already set; it turns tag "3" into the
            // label "3.".
            AddItemNumber(row);
            tl.addView(row);

            TextView itemUnitname = row.findViewById(R.id.textUnitname);
            itemUnitname.setTag(Integer.toString(tl.getChildCount()+1));
            itemUnitname.setText(unit_name);
            fta.AddPosItem(barcode, item_name, 1, Double.valueOf(qty),
                    Double.valueOf(price), unit_name, unit_name, null, val_code, remark);

            // The empty-list hint is hidden once at least one row exists.
            RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
            rlitemHint.setVisibility(View.GONE);
        }
        // Totals are updated incrementally here. Unlike ReloadAllItems, this path subtracts only
        // the deposit and does not clamp the result at zero.
        dSumQty += qty;
        dTotalPaidAmt += qty*price;

        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        if (boolInclude) {
            // Inclusive VAT: with 107 net and a 7 percent rate, 107 × 7 / 100 = 7.49, divided by
            // 1.07 gives 7, so the earned amount is 100.
            dVATAmt = dTotalDiffDeposit * dVATRate / (100);
            dVATAmt = dVATAmt / ((100 + dVATRate) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            // Exclusive VAT: with 100 net, VAT is 7 and the amount due becomes 107.
            dVATAmt = dTotalDiffDeposit * dVATRate / (100);
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        // Example: received 0 with 107 due gives change of -107.
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView textSumQty = findViewById(R.id.textSumQty);
        textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));
        showBigChange();
    }


    /**
     * Toggles the totals panel between shown and collapsed, and swaps the arrow icon to match. An
     * INVISIBLE panel is treated the same as GONE.
     */
    public void onClickTotal(View view) {
        ImageView image = findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = findViewById(R.id.rlTotal);

        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.reduce);
        }
        else {
            rlTotal.setVisibility(View.GONE);
            image.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }


    /**
     * Deletes the stored line behind the row at the given 1-based tag, then rebuilds the table
     * from storage so that numbering and totals follow what is left.
     */
    private void deleteItem(int ItemTag) {

        LayoutInflater inflater = getLayoutInflater();
        TableLayout tl = findViewById(R.id.tlInvItems);
        dbFinishTemp fta = new dbFinishTemp(this);

        int iTag = ItemTag;
        // Assumes tag n sits at child index n - 1. This holds because RefreshAllItems rebuilds
        // every row with fresh consecutive tags.
        View view = tl.getChildAt(iTag-1);

        // If the index holds no TableRow, nothing is deleted, but the screen is still refreshed.
        if (view instanceof TableRow) {
            TableRow row = (TableRow) view;
            TextView itemBarcode = row.findViewById(R.id.textItemBarcode);
            TextView itemQtyAndPrice = row.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemval_barcode = row.findViewById(R.id.textValBarcode);
            TextView textItemval_code = row.findViewById(R.id.textValCode);
            String barcode = textItemval_barcode.getText().toString();
            int qty_unit_price_type=0;
            String val_code = textItemval_code.getText().toString();
            // items without a barcode are deleted by their code
            if (barcode.isEmpty()){
                barcode = val_code;
                qty_unit_price_type=3;
            }

            fta.deleteItem(barcode,qty_unit_price_type);

        }
        showBigChange();
        // The reload, not this method, recomputes dSumQty and dTotalPaidAmt from the remaining
        // stored lines.
        RefreshAllItems();
    }


    /**
     * Clears the table, the quantity, paid, earned, received and change totals, and the stored
     * temporary tables. dVATAmt, dDeposit and dDiscountNumber keep their values.
     */
    private void ResetItems() {
        TableLayout tl = findViewById(R.id.tlInvItems);
        tl.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;

        TextView textSumQty = findViewById(R.id.textSumQty);
        textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));

        dReceivedAmt = 0;
        dChangeAmt = 0;

        new dbFinishTemp(this).resetTables();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_Global.boolPageViewOnly){
            RefreshAllItems();
            RefreshPayment();
        }else{
            RefreshAllItems();
            RefreshHeader();
            RefreshPayment();
        }
    }

    /**
     * Reads the row tag set by the caller, so it must be called after setTag. The tag plus "."
     * becomes the visible line number.
     */
    public void AddItemNumber(View view) {
        String tag = (String) view.getTag();
        TextView textItemNum = view.findViewById(R.id.textItemNum);
        tag += ".";
        textItemNum.setText(tag);
    }


    /**
     * Removes all rows before reloading; without this, stored lines would be appended again after
     * rows that are already shown.
     */
    private void RefreshAllItems() {
        TableLayout tl = findViewById(R.id.tlInvItems);
        tl.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Used only in view-only mode, to block entry of a received amount for a finished sale.
     */
    private void EditMoneyIsDisable(){
        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        editMoney.setEnabled(false);

    }


    /**
     * Fills the table from storage in one of two modes. View-only mode reads a finished sale's
     * items and header, shows its book, running number, date and reference, and hides delete
     * icons. Otherwise it reads the current temporary sale lines. Both modes recompute quantity,
     * paid, VAT, earned and change totals from scratch.
     */
    private void ReloadAllItems() {
        if (_Global.boolPageViewOnly){
            dbFinishTemp fta = new dbFinishTemp(this);
            Cursor cursor = fta.getPOSItemsView();

            EditMoneyIsDisable();

            String xxInternal_number  = cursor.getString(cursor.getColumnIndex("s_finish_item_head_internal_number"));
            String xx_date = cursor.getString(cursor.getColumnIndex("s_docdate"));
            String fx_date =  _Global.toInputDateFormat(xx_date,null,null);
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            textXSactDate.setText(fx_date);

            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);
            int count = 0;

            Cursor cursorHead = fta.getPOSHead();
            if (cursorHead != null) {
                count = cursorHead.getCount();
                cursorHead.moveToFirst();
            }
            if (count > 0) {
                String finish_head_s_book  = cursorHead.getString(cursorHead.getColumnIndex("s_book"));
                // Every "@" is stripped from the stored book value before it is displayed.
                finish_head_s_book = finish_head_s_book.replace("@","");
                String finish_head_refType  = cursorHead.getString(cursorHead.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();
                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                textRefType.setText(finish_head_refType);
                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                textXSactBook.setText(finish_head_s_book);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                // Only the part after the first "/" is shown. If there is no "/", indexOf returns
                // -1 and the whole number is shown.
                int i = xxInternal_number.indexOf("/");
                textXSactRunning.setText(xxInternal_number.substring(i+1));
                String finish_head_tid  = cursorHead.getString(cursorHead.getColumnIndex("finish_head_tid"));
                String finish_head_vat_included  = cursorHead.getString(cursorHead.getColumnIndex("s_finish_head_vat_included"));
                String finish_head_mo_ref_number=cursorHead.getString(cursorHead.getColumnIndex("s_finish_head_mo_ref_number"));
                TextView refMoNumber = (TextView) findViewById(R.id.refMoNumber);
                refMoNumber.setText(finish_head_mo_ref_number);

                count = 0;
                if (cursor != null) {
                    count = cursor.getCount();
                    cursor.moveToFirst();
                }
                if (count > 0) {
                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout tl = findViewById(R.id.tlInvItems);
                    // Totals restart at zero so that they are rebuilt from the stored lines alone,
                    // not added to earlier values.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);

                    for (int i1 = 0; i1 < count; i1++) {
                        TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

                        row.setTag(Integer.toString(tl.getChildCount() + 1));

                        String itemBarcode = cursor.getString(cursor.getColumnIndex("s_finish_item_barcode"));
                        String val_code = cursor.getString(cursor.getColumnIndex("s_finish_item_code"));
                        // A null barcode is turned into "" here. The shown key falls back to the
                        // item code when the barcode is empty, while the hidden field keeps the
                        // raw barcode.
                        if (itemBarcode == null) itemBarcode = "";
                        if (!itemBarcode.isEmpty())
                            val_code = itemBarcode;
                        TextView textItemval_barcode = row.findViewById(R.id.textValBarcode);
                        TextView textItemval_code = row.findViewById(R.id.textValCode);
                        textItemval_barcode.setText(itemBarcode);
                        textItemval_code.setText(cursor.getString(cursor.getColumnIndex("s_finish_item_code")));

                        TextView itemBarcode1 = row.findViewById(R.id.textItemBarcode);
                        itemBarcode1.setText(val_code);
                        itemBarcode1.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView itemNamee = row.findViewById(R.id.textItemName);
                        String itemName = cursor.getString(cursor.getColumnIndex("s_finish_item_name"));
                        itemNamee.setText(itemName);
                        itemNamee.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView itemUnitname = row.findViewById(R.id.textUnitname);
                        String unitName = cursor.getString(cursor.getColumnIndex("s_unitm_name"));
                        itemUnitname.setText(unitName);
                        itemUnitname.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView itemQty = row.findViewById(R.id.textItemQtyAndPrice);
                        itemQty.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView itemAmt = row.findViewById(R.id.textItemAmt);
                        itemAmt.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView textCurrency = row.findViewById(R.id.textCurrency);
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double xQty = cursor.getDouble(cursor.getColumnIndex("s_finish_item_qty"));
                        double xPrice = cursor.getDouble(cursor.getColumnIndex("s_finish_item_price"));
                        itemQty.setText(CsgProviderHelper.Format(2,xQty));
                        double dPrice = xQty*xPrice;
                        itemAmt.setText(CsgProviderHelper.Format(1,dPrice));
                        itemAmt.setVisibility(View.GONE);
                        textCurrency.setVisibility(View.GONE);

                        ImageView ImageItemsDetails = row.findViewById(R.id.imageItemsDetails);
                        ImageItemsDetails.setTag(Integer.toString(tl.getChildCount() + 1));
                        ImageView ImageDeleteItem = row.findViewById(R.id.imageDeleteItem);
                        ImageDeleteItem.setTag(Integer.toString(tl.getChildCount() + 1));
                        // Read-only rows get black text, and their delete icon is hidden so lines
                        // of a finished sale cannot be removed.
                        itemBarcode1.setTextColor(Color.BLACK);
                        itemNamee.setTextColor(Color.BLACK);
                        itemQty.setTextColor(Color.BLACK);
                        ImageDeleteItem.setVisibility(View.GONE);

                        String finish_head_tax = cursor.getString(cursor.getColumnIndex("s_gprod_type"));

                        AddItemNumber(row);
                        tl.addView(row);


                        dSumQty += xQty;
                        dTotalPaidAmt += dPrice;

                        cursor.moveToNext();

                    }

                    // In view-only mode the discount is also subtracted. A result at or below zero
                    // is clamped to 0, so VAT and earned amounts are never negative.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;
                    if (dTotalDiffDeposit <= 0)
                        dTotalDiffDeposit = 0;
                    if (boolInclude) {
                        dVATAmt = dTotalDiffDeposit * dVATRate / (100);
                        dVATAmt = dVATAmt / ((100 + dVATRate) / 100);
                        dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        dVATAmt = dTotalDiffDeposit * dVATRate / (100);
                        dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView textSumQty = findViewById(R.id.textSumQty);
                    textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));
                } else {
                    RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }
            }
        }else {
            // Edit mode: rows come from the current temporary sale lines.
            dbFinishTemp fta = new dbFinishTemp(this);
            Cursor cursor = fta.getPOSItems();
            int count = 0;

            if (cursor != null) {
                count = cursor.getCount();
                cursor.moveToFirst();
            }
            if (count > 0) {
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = findViewById(R.id.tlInvItems);
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);

                for (int i = 0; i < count; i++) {
                    TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

                    row.setTag(Integer.toString(tl.getChildCount() + 1));

                    String itemBarcode = cursor.getString(cursor.getColumnIndex("s_finish_item_barcode"));
                    String val_code= cursor.getString(cursor.getColumnIndex("s_finish_item_code"));
                    // An empty stored barcode is shown as the item code. The hidden barcode field
                    // still gets the raw, possibly empty, value so deleteItem can choose the
                    // code-based delete.
                    if (itemBarcode.isEmpty())
                        itemBarcode = val_code;
                    TextView textItemval_barcode = row.findViewById(R.id.textValBarcode);
                    TextView textItemval_code = row.findViewById(R.id.textValCode);
                    textItemval_barcode.setText(cursor.getString(cursor.getColumnIndex("s_finish_item_barcode")));
                    textItemval_code.setText(val_code);

                    TextView itemBarcode1 = row.findViewById(R.id.textItemBarcode);
                    itemBarcode1.setText(itemBarcode);
                    itemBarcode1.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView itemNamee = row.findViewById(R.id.textItemName);
                    String itemName = cursor.getString(cursor.getColumnIndex("s_finish_item_name"));
                    itemNamee.setText(itemName);
                    itemNamee.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView itemUnitname = row.findViewById(R.id.textUnitname);
                    String unitName = cursor.getString(cursor.getColumnIndex("s_unitm_name"));
                    itemUnitname.setText(unitName);
                    itemUnitname.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView itemQty = row.findViewById(R.id.textItemQtyAndPrice);
                    itemQty.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView itemAmt = row.findViewById(R.id.textItemAmt);
                    itemAmt.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView textCurrency = row.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double xQty = cursor.getDouble(cursor.getColumnIndex("s_finish_item_qty"));
                    double xPrice = cursor.getDouble(cursor.getColumnIndex("s_finish_item_price"));
                    itemQty.setText(CsgProviderHelper.Format(2, xQty));
                    double dPrice = xQty*xPrice;
                    itemAmt.setText(CsgProviderHelper.Format(1,dPrice));
                    itemAmt.setVisibility(View.GONE);
                    textCurrency.setVisibility(View.GONE);

                    ImageView ImageItemsDetails = row.findViewById(R.id.imageItemsDetails);
                    ImageItemsDetails.setTag(Integer.toString(tl.getChildCount() + 1));
                    ImageView ImageDeleteItem = row.findViewById(R.id.imageDeleteItem);
                    ImageDeleteItem.setTag(Integer.toString(tl.getChildCount() + 1));

                    String finish_head_tax = cursor.getString(cursor.getColumnIndex("s_gprod_type"));

                    AddItemNumber(row);
                    tl.addView(row);

                    dSumQty += xQty;
                    dTotalPaidAmt += dPrice;

                    cursor.moveToNext();

                }
            } else {
                // With no stored lines the hint is shown and the quantity and paid totals are
                // cleared before the totals below are computed.
                RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
                dSumQty = 0;
                dTotalPaidAmt = 0;
            }

            if (cursor != null) cursor.close();
            // Edit mode subtracts only the deposit, then clamps at zero. For example, 50 paid with
            // a 60 deposit gives 0, not -10.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0)
                dTotalDiffDeposit = 0;
            if (boolInclude) {
                dVATAmt = dTotalDiffDeposit * dVATRate / (100);
                dVATAmt = dVATAmt / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = dTotalDiffDeposit * dVATRate / (100);
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = findViewById(R.id.textSumQty);
            textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));

            // Called only in edit mode; the view-only branch does not call it.
            showBigChange();
        }
    }


    /**
     * Opens the payment dialog for an editable sale, after installing the two static handlers that
     * the dialog flow can post to. In view-only mode it shows a toast instead.
     */
    public void onClickPayment(View view) {
        if (!_Global.boolPageViewOnly){
            // Assigned before the dialog opens so that a message posted to it reaches this
            // instance.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    int ref_number = SaveTransaction();
                }
            };
            TextView textitemDetailpay = findViewById(R.id.Detailpay);
            TextView textitemDetailpay2 = findViewById(R.id.Detailpay2);
            String  xPayType = ((TextView) findViewById(R.id.payType)).getText().toString();
            Bundle bundle = new Bundle();
            // The bundle always carries the same four keys, with unused ones set to "". CreditCard
            // fills credit_number from the first detail field; PromptPay fills id_card and otp
            // from the two detail fields; any other type sends only payment_type.
            switch (xPayType){
                case "CreditCard":
                    bundle.putString("payment_type", xPayType);
                    bundle.putString("credit_number", textitemDetailpay.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                case "PromptPay":
                    bundle.putString("payment_type", xPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", textitemDetailpay.getText().toString());
                    bundle.putString("otp", textitemDetailpay2.getText().toString());
                    break;
                default:
                    bundle.putString("payment_type", xPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
            }

            getPaymentDetailsDialog(bundle);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

	/**
	 * Removes any fragment already tagged "dialog" and adds the transaction to the back stack, so
	 * only one payment dialog is shown and Back dismisses it.
	 */
	private void getPaymentDetailsDialog(Bundle args) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("dialog");
		if (prev != null) ft.remove(prev);
		ft.addToBackStack(null);
		// Create and show the dialog
		PaymentDetailsDialog dialog = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, args);
		dialog.show(ft, "dialog");
	}

	private void setMoney() {
		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		EditText editDepositNum = (EditText) findViewById(R.id.textDepositNum);
	}


	/**
	 * Requires img to be filled and Image1 to be 1 to 3; with Image1 at 0, get(-1) throws. The
	 * decoded image is enlarged to at least 700 pixels wide.
	 */
	public void setPicTemp() {
		// Load image
		img1 = img.get(Image1 - 1);
		tmpBill = null;
		if (img1 != null) {
			Bitmap bmp = BitmapFactory.decodeByteArray(img1, 0, img1.length);
			tmpBill = bmp;
			bmp = upsizePic(bmp, 700);
			image1.setImageBitmap(bmp);
		}
	}

	/**
	 * Shrinks in steps sized to the pixel count until it is at most 180000 pixels. Example:
	 * 2000x1500 becomes 1000x750 (x0.5), then 700x525 (x0.7), then 630x472 (x0.9). Also updates
	 * img1 and tmpBill.
	 */
	private Bitmap resizePic(Bitmap bmp, int maxSize) {
		int sc = 100;
		while ((bmp.getWidth() * bmp.getHeight()) > 180000) {
			int currentSize = bmp.getWidth() * bmp.getHeight();
			if (currentSize > 1000000) {
				// Scaling down the image
				bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.5), (int) (bmp.getHeight() * 0.5), true);
			} else if (currentSize > 600000) {
				// Scaling down the image
				bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.7), (int) (bmp.getHeight() * 0.7), true);
			} else {
				// Scaling down the image
				bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.9), (int) (bmp.getHeight() * 0.9), true);
				// Only the x0.9 band also checks JPEG size; the loop stops early once the encoded
				// image is under szKB.
				int len1 = 0;
				int szKB = 150;
				// Resize bitmap
				ByteArrayOutputStream blob = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, sc, blob);
				img1 = blob.toByteArray();
				// Integer kilobytes plus one, so 153600 bytes gives 151, which does not pass the
				// under-150 check.
				len1 = img1.length / 1024 + 1;
				if (len1 < szKB) {
					break;
				}
			}
		}
		tmpBill = bmp;
		return bmp;
	}

	/**
	 * Scales by 1.2 until the width reaches maxSize; a 300-pixel width goes 360, 432, 518, 621,
	 * 745.
	 */
	private Bitmap upsizePic(Bitmap bmp, int maxSize) {
		int currentSize = bmp.getWidth();
		while (currentSize < maxSize) {
			// Scaling up the image
			bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 1.2), (int) (bmp.getHeight() * 1.2), true);
			currentSize = bmp.getWidth();
		}
		return bmp;
	}

	public void OnclickTakePhoto(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater li = getLayoutInflater();
		dbTranslate mTranslate;

		View layout = li.inflate(R.layout.alert_image_view, null);
		builder.setView(layout);

		image1 = (ImageView) layout.findViewById(R.id.imageAlert);
		image1.setImageResource(R.drawable.change_attach);
		TextView header1 = (TextView) layout.findViewById(R.id.txtHeader);

		// If the view id matches no case, Image1 keeps its earlier value.
		switch (v.getId()) {
			case R.id.imgPhoto:
				header1.setText("แนบรูปเอกสารขายเชื่อ");
				Image1 = 1;
				break;
			case R.id.imgPhotoCus:
				header1.setText("แนบรูปลูกค้า");
				Image1 = 2;
				break;
			case R.id.imgPhotoDeposit:
				header1.setText("แนบรูปการชำระเงิน");
				Image1 = 3;
				break;
		}
		String language = new dbUserProfile(this).getMyLanguage();
		// Translation key per slot, such as "txtHeader2" for the customer photo.
		String id = "txtHeader" + String.valueOf(Image1);

		mTranslate = new dbTranslate(getApplicationContext());
		String page = "CREDIT_ACTIVITY";

		Cursor cGenView = mTranslate.getItemFromActivityView(page, id, language);
		if (cGenView != null) {
			int rowsNum = cGenView.getCount();
			if (rowsNum > 0) {
				cGenView.moveToFirst();
				for (int i = 0; i < rowsNum; i++) {
					mTranslate.genView(this, layout, R.id.txtHeader, cGenView.getString(cGenView.getColumnIndex("s_translate_item_text")), "1", id, language, page, cvText.getAsString(id));
				}
			} else {
				// When no translation rows exist, generates the defaults for this language and
				// then queries again.
				mTranslate.genTextFromActivityCredit(null);
				mTranslate.genEmptyTextActivityCredit(language);
				cGenView.close();
				cGenView = mTranslate.getItemFromActivityView(page, id, language);
				if (cGenView != null) {
					rowsNum = cGenView.getCount();
					if (rowsNum > 0) {
						cGenView.moveToFirst();
						for (int i = 0; i < rowsNum; i++) {
							mTranslate.genView(this, layout, R.id.txtHeader, cGenView.getString(cGenView.getColumnIndex("s_translate_item_text")), "1", id, language, page);
						}
					}
				}
			}
			// Cursor and helper are closed only on the non-null cursor path.
			cGenView.close();
			mTranslate.close();
		}
		// Loads this slot's bytes into img1, so the null check below reflects the chosen slot.
		setPicTemp();
		if (_Global.boolPageViewOnly) {
			if (img1 == null) {
				Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
				return;
			}
			Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
			bmp = upsizePic(bmp, 700);
			image1.setImageBitmap(bmp);
			// Size shown as integer kilobytes plus one, for example 51200 bytes gives 51.
			int length = img1.length / 1024 + 1;
			Toast.makeText(getApplicationContext(), String.valueOf(length) + "Kilobyte", Toast.LENGTH_LONG).show();
			builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		} else {
			image1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onClickAddPhoto(v);
				}
			});

			// With a new bitmap, saves it at JPEG quality 100 into the slot and the matching
			// column. Without one, for example after Remove, writes an empty string to that column
			// and sets the slot to null.
			builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (tmpBill != null) {
						((BitmapDrawable) image1.getDrawable()).getBitmap();
						ByteArrayOutputStream blob = new ByteArrayOutputStream();

						int sc = 100;
						tmpBill.compress(Bitmap.CompressFormat.JPEG, sc, blob);
						img1 = blob.toByteArray();

						int length = img1.length / 1024 + 1;
						Toast.makeText(getApplicationContext(), String.valueOf(length) + "Kilobyte", Toast.LENGTH_LONG).show();
						boolChangeImg[Image1 - 1] = true;
						img.set(Image1 - 1, img1);

						int ImgNo = Image1 - 1;
						String strHex;
						strHex = Base64.encodeToString(img.get(ImgNo), 0);

						ContentValues values = new ContentValues();
						// Slot index picks the column: 0 main, 1 customer, 2 transfer. Any other
						// index leaves values empty.
						if (ImgNo == 0) {
							values.put("finish_head_main_image_data", strHex);
						}
						if (ImgNo == 1) {
							values.put("finish_head_customer_image_data", strHex);
						}
						if (ImgNo == 2) {
							values.put("finish_head_transfer_image_data", strHex);
						}

						dbFinishTemp db = new dbFinishTemp(getApplicationContext());
						db.updatePosImage(values);
						db.close();
						// Resets the slot so that later rotate or preview calls need
						// OnclickTakePhoto to run again.
						Image1 = 0;
					} else {
						int ImgNo = Image1 - 1;
						ContentValues values = new ContentValues();
						if (ImgNo == 0) {
							values.put("finish_head_main_image_data", "");
						}
						if (ImgNo == 1) {
							values.put("finish_head_customer_image_data", "");
						}
						if (ImgNo == 2) {
							values.put("finish_head_transfer_image_data", "");
						}

						dbFinishTemp db = new dbFinishTemp(getApplicationContext());
						db.updatePosImage(values);
						db.close();

						img1 = null;
						img.set(Image1 - 1, img1);
						boolChangeImg[Image1 - 1] = false;
					}
					dialog.cancel();
				}
			});

			builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		} // if else
		builder.setView(layout);
		builder.show();
	}

	// ======================================================================
	// def onClickRotate function !!
	// ======================================================================
	public void onClickRotate() {
		// Each call adds 90 degrees to the view's rotation. The bitmap is redrawn with the view's
		// matrix and stored as the slot's bytes, marked as changed.
		if (image1 != null) {
			image1.setRotation(image1.getRotation() + 90);
			Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
			Matrix m = image1.getMatrix();
			Bitmap rotate = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

			ByteArrayOutputStream blob = new ByteArrayOutputStream();
			rotate.compress(Bitmap.CompressFormat.JPEG, 100, blob);
			// Called for its side effect on tmpBill, so a later confirm saves the rotated and
			// reduced bitmap.
			rotate = resizePic(rotate, 700);
			img1 = blob.toByteArray();
			img.set(Image1 - 1, img1);
			boolChangeImg[Image1 - 1] = true;
		}
	}

	/**
	 * Menu choices are matched by label text, so renaming an item also means changing the
	 * comparison below. On API 23 and up, camera and gallery first need READ_EXTERNAL_STORAGE; if
	 * it is missing, the choice is recorded and permission is requested with code 1.
	 */
	public void onClickAddPhoto(View view) {
		final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].toString().equalsIgnoreCase("Take photo")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							cameraIntent();
						} else {
							//Ask for permission
							boolCemareOrGallery = false;
							askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
						}
					} else {
						//below API 23
						cameraIntent();
					}
				} else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							galleryIntent();
						} else {
							//Ask for permission
							boolCemareOrGallery = true;
							askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
						}
					} else {
						//below API 23
						galleryIntent();
					}
				} else if (items[item].toString().equalsIgnoreCase("Rotate")) {
					onClickRotate();
				} else if (items[item].toString().equalsIgnoreCase("Remove")) {
					// Reset image, img1
					image1.setImageResource(R.drawable.change_attach);
					Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
					ByteArrayOutputStream blob = new ByteArrayOutputStream();
					b.compress(Bitmap.CompressFormat.JPEG, 100, blob);
					img1 = blob.toByteArray();
					tmpBill = null;
				} else if (items[item].toString().equalsIgnoreCase("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	// ======================================================================
	// def askForPermission function !!
	// ======================================================================
	private boolean askForPermission(String permission, Integer requestCode) {
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				// Should we show an explanation?
				ActivityCompat.requestPermissions(this,
						new String[]{permission},
						requestCode);
			} else {
				ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
			}
		} else {
			return false;
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (boolCemareOrGallery) {
				galleryIntent();
			} else {
				cameraIntent();
			}
		}
	}

	// ======================================================================
	// def galleryIntent function !!
	// ======================================================================
	private void galleryIntent() {
		// Pick an image from storage and ask for a crop
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.putExtra("crop", "true");

		fileUri = getOutputMediaFileUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
	}

	// ======================================================================
	// def cameraIntent function !!
	// ======================================================================
	private void cameraIntent() {
		CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
	}

	// ======================================================================
	// def getOutputMediaFileUri function !!
	// ======================================================================
	private static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	// ======================================================================
	// def getOutputMediaFile function !!
	// ======================================================================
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
		File mediaFile;
		String mImageName = "IMG_" + timeStamp + ".jpg";
		mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

		return mediaFile;
	}

	// ======================================================================
	// def decodeUri function !!
	// ======================================================================
	public Bitmap decodeUri(Context ctx, Uri uri, final int requiredSize) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in1 = ctx.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in1, null, options);
		CameraAndGallery.closeStream(in1);

		int width_tmp = options.outWidth, height_tmp = options.outHeight;
		// decode with inSampleSize
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inSampleSize = 1;
		InputStream in2 = ctx.getContentResolver().openInputStream(uri);
		Bitmap bmp2 = BitmapFactory.decodeStream(in2, null, options2);
		CameraAndGallery.closeStream(in2);

		tmpBill = bmp2;
		return bmp2;
	}


	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Fixed name at the external storage root; createNewFile does nothing if the file exists. An
	 * IO error only sets a global message and the file is still returned. Returns null when
	 * storage is not mounted.
	 */
	private File getTempFile() {
		if (isSDCARDMounted()) {
			File f = new File(Environment.getExternalStorageDirectory(),
					"temporary_holder.jpg");
			try {
				f.createNewFile();
			} catch (IOException e) {
				_Global.setStrToastMsg2("File open error..");
			}
			return f;
		} else
			return null;
	}

	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();

		if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	/**
	 * Sends the image to any app handling the crop action, through a chooser; the result returns
	 * with CROPED_IMAGE_OK.
	 */
	private void CropImage(Uri picUri) {
		// call the standard crop action intent
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(picUri, "image/*");
		Intent intent = Intent.createChooser(cropIntent, "Crop a picture with");
		startActivityForResult(intent, CROPED_IMAGE_OK);

	}

	// ======================================================================
	// def setImgBill function !!
	// ======================================================================
	private void setImgBill(String t_doc_no) {
		if (t_doc_no == null || t_doc_no.isEmpty()) {
			return;
		}

		dbImage dbo = new dbImage(this);
		String strImage = dbo.getImage(t_doc_no);
		if (strImage != null) {
			img1 = Base64.decode(strImage, 0);
		}
		dbo.close();
	}

	// ======================================================================
	// def onClickDepositList function !!
	// ======================================================================
	public void onClickDepositList(View view) {
		// Only in edit mode; passes the customer code so the list can show that customer's
		// deposits, with the result on DEPOSIT_LIST.
		if (!_Global.boolPageViewOnly) {
			String customer_code = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
			Intent intent = new Intent(this, DepositListActivity.class);
			intent.putExtra("get_deposit", "");
			intent.putExtra("s_gperson_code", customer_code);
			startActivityForResult(intent, DEPOSIT_LIST);
		}
	}

	public void clearDeposit() {
		TextView docDeposit = (TextView) findViewById(R.id.textDepositDoc);
		TextView docDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
		// Zeroes the balance and VAT rate together before the labels are reset and setDeposit is
		// called with 0.
		dDepositBalance = dDepVatRate = 0;
		docDeposit.setText("เอกสารมัดจำ");
		docDepositBalance.setText("");
		setDeposit(0);
	}

	// ======================================================================
	// def setImgBill function !!
	// ======================================================================
	private void setImgBill(String t_doc_no, int ImgNo) {
		if (t_doc_no == null || t_doc_no.isEmpty()) {
			return;
		}

		dbImage dbo = new dbImage(this);
		String strImage = dbo.getImage(t_doc_no);
		if (strImage != null) {
			img.set(ImgNo, Base64.decode(strImage, 0));
			boolChangeImg[ImgNo] = true;
		}
		dbo.close();
	}

	// ======================================================================
	// def setImageDefault function !!
	// ======================================================================
	private void setImageDefault() {
		// Runs only while img is empty, so repeated calls keep loaded images. Fills maxImage null
		// slots and false flags.
		if (img.size() == 0) {
			boolChangeImg = new boolean[maxImage];
			img.clear();
			for (int i = 0; i < maxImage; i++) {
				img.add(i, null);
				boolChangeImg[i] = false;
			}
		}
	}

	// ======================================================================
	// def OnclickGroupProd function !!
	// ======================================================================
	public void OnclickGroupProd(View v) {
		if (!_Global.boolPageViewOnly) {
			Intent i = new Intent(this, ProductMetro.class);
			i.putExtra("SelectProduct", "ProductMetro");
			i.putExtra("ListProduct", "ProductList");
			i.putExtra("ThirdProduct", "Product");
			i.putExtra("HashTag", "");
			// Request code METROSTYLE with the three product-level extras; the globals are set after the
			// launch.
			startActivityForResult(i, METROSTYLE);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 24;
		} else {
			Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
	}

	private void setCamera() {
	}


	public class DecimalDigitsInputFilter implements InputFilter {
		Pattern mPattern;

		// input as 5,2  for 99999.99
		public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
			// For (5,2) the pattern is [0-9]{0,4}+ followed by an optional dot and up to 1 digit.
			// The "||" also adds an empty alternative, and a lone dot matches too.
			mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			// Tests the existing text dest, not the incoming source. Returning "" rejects the
			// edit; null keeps it unchanged.
			Matcher matcher = mPattern.matcher(dest);
			if (!matcher.matches()) return "";
			return null;
		}
	}

	public void ClickCustomerDetail(View view) {

	}

	public void showBigChange() {
	}

	private void RefreshPayment() {
	}

	public void showTotal() {
	}

    /**
     * Edits the customer attached to the current sale, filling itself from the local partner table
     * or from a remote lookup, and saves the result to the sale header only when every required
     * field is non-empty.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtB;
        EditText edtTaxID;
        EditText edtBName;
        EditText editContact;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * Holds the tax ID of the search in progress; the polling callback compares the server's
         * tax ID against it, so it must not change while a request is pending.
         */
        String strTaxIDForSearch;
        /**
         * Set true on view creation and cleared only by the Yes and No handlers; the polling
         * callback reads it to decide whether to fill the fields, write directly to the header, or
         * stop polling.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number sent with the lookup and reused by every poll; null means RequestGPerson
         * generates a new one.
         */
        String strQuestForGPerson = null;

        /**
         * The num and style values go into the inherited static fields iStyle and iTheme, so they
         * apply to the class and not only to this instance; the Bundle becomes the fragment
         * arguments read in onCreateView.
         */
        static CustomerDetailDialog newInstance(int num, int style, Bundle fromActArgs) {
            CustomerDetailDialog f = new CustomerDetailDialog();

            iStyle = num;
            iTheme = style;
            f.setArguments(fromActArgs);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Set before any lookup can start so that results arriving while the view exists fill
            // the on-screen fields.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle fromActBundle = getArguments();
            String mem_barcode = "";
            String cus_barcode = "";
            String cus_name = "";
            String cus_branch = "";
            String cus_branch_name = "";
            String cus_contact_id = "";
            // With no arguments every field starts empty and the search tax ID is "", so the focus
            // listener will not start a remote search until something is typed.
            if (fromActBundle == null) {
                strTaxIDForSearch = "";
            } else {
                mem_barcode = fromActBundle.getString("mem_barcode");
                cus_barcode = fromActBundle.getString("cus_barcode");
                cus_name = fromActBundle.getString("cus_name");
                strTaxIDForSearch = fromActBundle.getString("cus_tax_id");
                cus_branch = fromActBundle.getString("cus_branch");
                cus_branch_name = fromActBundle.getString("cus_branch_name");
                cus_contact_id = fromActBundle.getString("cus_contact_id");
            }
            getDialog().setTitle("Contact details");
            // Outside touches are ignored, so the dialog closes only through the Yes or No
            // buttons, which are the only places boolDialogOpen is cleared.
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);

            // Captured by the focus listener below for local lookups by tax ID.
            dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) v.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) v.findViewById(R.id.editCusCode);
            edtCusName = (EditText) v.findViewById(R.id.editCusName);
            edtTaxID = (EditText) v.findViewById(R.id.editTaxId);
            edtB = (EditText) v.findViewById(R.id.editCusBranch);
            edtBName = (EditText) v.findViewById(R.id.editCusBranchName);

            gPerProgressBar =  (ProgressBar) v.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);
            editContact = (EditText) v.findViewById(R.id.editContactID);
            editContact.setText(cus_contact_id);

            edtMemBarcode.setText(mem_barcode);
            edtCusCode.setText(cus_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson = (ImageView) v.findViewById(R.id.imageRefreshGPerson);
            // The refresh icon re-runs the remote search for the current tax ID text. It keeps any
            // previous request number, so repeated taps reuse it; the focus path at 158 resets it
            // instead.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts at the current global timeout in seconds; the poll loop
                    // later counts it down.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    // Hiding the refresh icon blocks a second concurrent search; every end state
                    // of the poll loop except the polling case shows it again.
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            // The lookup runs when focus leaves the tax ID field, not on each keystroke.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edtTemp=(EditText)v;
                        String strTaxID=edtTemp.getText().toString().trim();
                        // Look up the customer locally first; fall back to the remote lookup
                        Cursor cursor = dbcus.getCustomer(strTaxID, 2);
                        // The local branch reads the columns without moving the cursor, so it
                        // depends on getCustomer returning either null or a cursor already
                        // positioned on a row.
                        if (cursor != null) {
                            edtCusCode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursor.getString(cursor.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cursor.getString(cursor.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            // The remote search starts only for a non-empty tax ID; an empty field
                            // leaves the form unchanged.
                            strTaxIDForSearch=edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                // A fresh request number is forced for each focus-triggered search
                                // so its results cannot be mixed with an earlier request.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView tvOK = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Checks the fields in a fixed order (contact ID, code, name, tax ID, branch, branch
            // name) and stops at the first empty one, focusing it. The member barcode is never
            // checked, so it may be empty.
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String custbarcode = edtMemBarcode.getText().toString().trim();
                    String cusname = edtCusName.getText().toString().trim();
                    String cuscode = edtCusCode.getText().toString();
                    String cusTaxID = edtTaxID.getText().toString();
                    String cusBranch = edtB.getText().toString();
                    String cusBranchName = edtBName.getText().toString();
                    String editContactID = editContact.getText().toString();

                    if (editContactID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }else if (cuscode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (cusname.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (cusTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (cusBranch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (cusBranchName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // The header is written before the Bundle is sent, so the activity's
                        // handler sees values that are already stored.
                        dbFinishTemp dbPos = new dbFinishTemp(getActivity().getApplicationContext());
                        dbPos.updatePosHead(null, custbarcode, cuscode, cusname, cusTaxID, cusBranch, cusBranchName, null,editContactID);
                        Bundle data = new Bundle();
                        data.putString("mem_barcode", custbarcode);
                        data.putString("cus_name", cusname);
                        data.putString("cus_barcode", cuscode);
                        data.putString("cus_tax_id", cusTaxID);
                        data.putString("cus_branch", cusBranch);
                        data.putString("cus_branch_name", cusBranchName);
                        data.putString("cus_contact_id", editContactID);
                        // A plain Message with only obj set, so the handler has to tell it apart
                        // by its Bundle payload rather than by its what code.
                        Message msg = new Message();
                        msg.obj = data;
                        mHandlerCustomer.sendMessage(msg);

                        // Cleared before dismissal so a lookup result that arrives later no longer
                        // treats the dialog as open.
                        boolDialogOpen = false;
                        CustomerDetailDialog.this.dismiss();
                    }
                }
            });
            // Closes without saving; a poll still pending will then stop on its next -3 response
            // because boolDialogOpen is false.
            TextView tvNO = (TextView) v.findViewById(R.id.textDialogButtonNo);
            tvNO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    CustomerDetailDialog.this.dismiss();
                }
            });
            return v;
        }

        /**
         * Sends one lookup request by tax ID and, if it is accepted, starts a main-thread poll
         * loop that ends on a result code other than -3, on a null result, when the dialog is
         * closed, or on timeout. Returns true once the request was sent, false when there is no
         * secure key or the call threw.
         */
        boolean RequestGPerson() {
            String securekey = CsgProviderHelper.getSecureKey();
            if (securekey.isEmpty()) {
                return false;
            }
            Bundle data = new Bundle();
            // The request number is kept in the field because each poll must send the same value
            // to fetch this request's result.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }
            data.putString("package_name", _Global.getPackageName());
            data.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            data.putString("s_quest_num", strQuestForGPerson);
            data.putString("s_priority", "000");
            data.putString("s_common_tabname", "gperson");
            data.putString("s_function", "s_g_person_tax_id");
            data.putString("s_g_person_tax_id", strTaxIDForSearch);
            data.putString("s_cuacc", _Global.getUserEmail());
            data.putString("s_orgcode", _Global.getOrgCode());

            final Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // A null Bundle means the request was not accepted; "(n)" in the message separates
                // this from the poll-stage failure marked "(rn)".
                Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", securekey, data);
                if (result == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // The start time is captured once, so the timeout covers the whole polling
                    // period and not a single poll.
                    final long lStartTimeLoop=System.currentTimeMillis();
                    // Posting to the main looper keeps all the view updates in the callback on the
                    // UI thread; the first post runs as soon as the queue allows, and only the -3
                    // branch reschedules it.
                    final Handler   CheckCsgHandlerRespond = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result every second until it arrives or times out
                    CheckCsgHandlerRespond.post(new Runnable(){
                        @Override
                        public void run(){
                            String securekey = CsgProviderHelper.getSecureKey();
                            Bundle reqData = new Bundle();
                            reqData.putString("s_quest_num", strQuestForGPerson);
                            reqData.putString("s_cuacc", _Global.getUserEmail());
                            final Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", securekey, reqData);
                            if (result == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else {
                                // Code 8 ends the search as not found, 0 delivers data, and -3
                                // keeps polling; any other code ends the loop without changing the
                                // view.
                                int iResult=result.getInt("iResult");
                                if (iResult==8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                    return;
                                }
                                if (iResult==0){
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    String s_quest_num=result.getString("s_quest_num");
                                    String strTaxID=result.getString("s_g_person_tax_id");
                                    String listData=result.getString("ja_list_data");
                                    // A reply whose tax ID differs from the current search,
                                    // compared without case, or that has no list data, is shown as
                                    // a failure and its contents are ignored.
                                    if (listData==null||!strTaxIDForSearch.equalsIgnoreCase(strTaxID)){
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    } else {
                                        // An empty JSON array text means the lookup found nothing;
                                        // only the first element of a non-empty array is used.
                                        if (listData.equalsIgnoreCase("[]")){
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            // Starts empty so that a JSON parse error or an empty
                                            // array both reach the size-zero check below and show
                                            // "Not found.".
                                            ContentValues cvOfGperSon= new ContentValues();

                                            try {
                                                JSONArray jarr = new JSONArray(listData);
                                                if (jarr.length() > 0) {
                                                    JSONObject jobj = (JSONObject) jarr.get(0);
                                                    CsgProviderHelper pHelper = new CsgProviderHelper();
                                                    cvOfGperSon = pHelper.toContentValues(jobj);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            if (cvOfGperSon.size()==0){
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            } else {
                                                dbPartner dbPartner = new dbPartner(ctx);

                                                // While the dialog is open, only barcode, name and
                                                // code are filled and the user still confirms with
                                                // Yes; once it is closed, the values go straight to
                                                // the sale header after the same empty-field checks.
                                                if (boolDialogOpen){
                                                    edtMemBarcode.setText(cvOfGperSon.getAsString("s_gperson_member_barcode"));
                                                    edtCusName.setText(cvOfGperSon.getAsString("gperson_name"));
                                                    edtCusCode.setText(cvOfGperSon.getAsString("s_gperson_code"));
                                                } else {
                                                    String cus_barcode=cvOfGperSon.getAsString("s_gperson_member_barcode");
                                                    String cus_name=cvOfGperSon.getAsString("gperson_name");
                                                    String cus_code=cvOfGperSon.getAsString("s_gperson_code");
                                                    String cus_tax_id=strTaxID;
                                                    String cus_branch=edtB.getText().toString();
                                                    String cus_branch_name=edtBName.getText().toString();

                                                    if (cus_code.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                        edtCusCode.requestFocus();
                                                    } else if (cus_name.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                        edtCusName.requestFocus();
                                                    } else if (cus_tax_id.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                        edtTaxID.requestFocus();
                                                    } else if (cus_branch.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                        edtB.requestFocus();
                                                    } else if (cus_branch_name.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                        edtBName.requestFocus();
                                                    } else {

                                                        dbFinishTemp dbPos = new dbFinishTemp(getActivity().getApplicationContext());
                                                        dbPos.updatePosHead(null, cus_barcode, cus_code, cus_name, cus_tax_id, cus_branch, cus_branch_name, null);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (iResult==-3) {
                                    // If the dialog was closed while the request was pending, the
                                    // loop stops here without rescheduling.
                                    if (boolDialogOpen) {
                                        if (System.currentTimeMillis()-lStartTimeLoop<(1000*_Global.intGCM_Timeout)){
                                            // The remaining seconds come from integer division of
                                            // elapsed milliseconds; for example, a timeout of 10
                                            // and 3400 ms elapsed gives 10 - 3 = 7.
                                            int intCDownSecond=(int)(_Global.intGCM_Timeout-((System.currentTimeMillis()-lStartTimeLoop)/1000));
                                            txtCountDown.setText(String.valueOf(intCDownSecond).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            CheckCsgHandlerRespond.postDelayed(this,1000);
                                        } else {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");

                                            // After each timeout the global timeout grows by
                                            // intGCM_UP while it is below intGCM_MaxTimeout, so
                                            // later searches wait longer; because the check
                                            // happens before the add, the value can end above the
                                            // maximum by less than one step.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Any exception from the provider call, including a null ctx, is reported through
                // AppHelper and the method returns false, leaving the UI as the click or focus
                // handler set it.
                AppHelper.errWaitCsgaccount(ctx,thisapp,e.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * Holds the fields for editing a single item (barcode, code, name, unit, price, quantity)
     * together with the state for a remote product lookup, mirroring the customer dialog's fields.
     */
    /**
     * Dialog that collects barcode, code, name, quantity and unit for one sale line; with
     * arguments it edits a given item, without them it starts blank for a new entry.
     */
    /**
     * Item form dialog whose barcode lookup fills the name, price, unit, code and quantity fields.
     * RequestGProduct uses imgRefreshGProduct, gProdProgressBar, txtErrorMsg, txtCountDown and
     * llRequestGProduct without binding them, so they must already point at this dialog's views.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtPrice;
        EditText edtQty;
        TextView txtErrorMsg;
        TextView txtCountDown;
        ImageView imgRefreshGProduct;
        ImageView imgRefreshGPerson;
        ProgressBar gProdProgressBar;
        LinearLayout llRequestGProduct;
        /**
         * Barcode most recently sent for lookup; refreshed from the barcode field before every
         * retry or focus-loss search.
         */
        String strBarcodeForSearch;
        /**
         * Both start as empty strings rather than null, so string operations on them are valid
         * before a unit is chosen.
         */
        /**
         * Unit-of-measure text; set from the arguments, from a local product match, or from the
         * unit field when Yes is pressed.
         */
        String sSelectUm = "";
        String sUnitCode = "";
        /**
         * Read by the poller: while false, a success result does not write into the form, and a
         * pending result ends the polling loop instead of rescheduling it.
         */
        boolean boolDialogOpen = false;
        /**
         * Root of the inflated layout, kept so clearItem can find the child views again later.
         */
        View vFragDialog;
        /**
         * Like strQuestForGPerson, null means no product lookup request number has been assigned
         * yet.
         */
        /**
         * Reset to null before every RequestGProduct call so each search starts fresh.
         */
        /**
         * Request id kept in a field because the poller must send the same id back to fetch this
         * request's result.
         */
        String strQuestForGProduct = null;
        /**
         * Guards against overlapping lookups; it is set when a request starts and cleared on the
         * poller's error, not-found, success and timeout branches.
         */
        boolean reqLitecall = false;

        /**
         * Like the customer factory, this writes the shared static iStyle and iTheme and attaches
         * the Bundle as the fragment arguments.
         */
        static ItemDetailsDialog newInstance(int num, int style, Bundle fromActArgs) {
            ItemDetailsDialog f = new ItemDetailsDialog();

            iStyle = num;
            iTheme = style;
            f.setArguments(fromActArgs);
            return f;
        }

        /**
         * Builds the view, fills it from the arguments and wires the barcode lookup, the Yes and
         * No buttons and the input watchers; returns the inflated root.
         */
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            this.boolDialogOpen = true;
            this.vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            getTranslateFromDbItem(this.vFragDialog);
            String qty = "";
            String price = "";
            String prodname = "";
            String code = "";
            boolean isEditing = false;
            Bundle args = getArguments();
            if (args == null) {
                this.strBarcodeForSearch = "";
            } else {
                this.strBarcodeForSearch = args.getString("barcode");
                prodname = args.getString("pdname");
                price = args.getString("price");
                qty = args.getString("qty");
                this.sSelectUm = args.getString("unit");
                code = args.getString("code");
                // A non-empty code marks an edit of an existing line, which later skips the
                // duplicate-code check; with arguments, code must not be null here.
                isEditing = !code.isEmpty();
            }
            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // The window sizes to its content.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);
            this.edtBarcode = (EditText) this.vFragDialog.findViewById(R.id.editBarcode);
            this.edtProdName = (EditText) this.vFragDialog.findViewById(R.id.editName);
            this.edtPrice = (EditText) this.vFragDialog.findViewById(R.id.editPrice);
            this.edtQty = (EditText) this.vFragDialog.findViewById(R.id.editQty);
            this.edtUnit = (EditText) this.vFragDialog.findViewById(R.id.editTextUnitM);
            this.edtCode = (EditText) this.vFragDialog.findViewById(R.id.editCode);
            this.edtPrice.setVisibility(View.GONE);
            this.gProdProgressBar = (ProgressBar) this.vFragDialog.findViewById(R.id.progressWebConnect);
            this.imgRefreshGProduct = (ImageView) this.vFragDialog.findViewById(R.id.imageRefreshGProduct);
            this.llRequestGProduct = (LinearLayout) this.vFragDialog.findViewById(R.id.llRequestGProduct);
            // The listener reads txtCountDown and txtErrorMsg only when clicked, so it is fine
            // that they are assigned a few lines below.
            this.imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A retry searches whatever barcode is in the field now, not the one first
                    // passed in.
                    ItemDetailsDialog.this.strBarcodeForSearch = ItemDetailsDialog.this.edtBarcode.getText().toString().trim();
                    ItemDetailsDialog.this.gProdProgressBar.setVisibility(View.VISIBLE);
                    ItemDetailsDialog.this.txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    ItemDetailsDialog.this.txtCountDown.setVisibility(View.VISIBLE);
                    ItemDetailsDialog.this.txtErrorMsg.setVisibility(View.VISIBLE);
                    ItemDetailsDialog.this.txtErrorMsg.setText("Searching..." + ItemDetailsDialog.this.strBarcodeForSearch);
                    ItemDetailsDialog.this.imgRefreshGProduct.setVisibility(View.GONE);
                    ItemDetailsDialog.this.llRequestGProduct.setVisibility(View.VISIBLE);
                    ItemDetailsDialog.this.RequestGProduct();
                }
            });
            this.txtCountDown = (TextView) this.vFragDialog.findViewById(R.id.textCountDown);
            this.txtErrorMsg = (TextView) this.vFragDialog.findViewById(R.id.textErrorMsg);
            this.edtBarcode.setText(this.strBarcodeForSearch);
            // A barcode without a product name: look the product up
            if (!(this.strBarcodeForSearch == null || this.strBarcodeForSearch.isEmpty() || (prodname != null && !prodname.isEmpty()))) {
                this.gProdProgressBar.setVisibility(View.VISIBLE);
                this.txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                this.txtCountDown.setVisibility(View.VISIBLE);
                this.txtErrorMsg.setVisibility(View.VISIBLE);
                this.txtErrorMsg.setText("Searching..." + this.strBarcodeForSearch);
                this.imgRefreshGProduct.setVisibility(View.GONE);
                this.strQuestForGProduct = null;
                this.llRequestGProduct.setVisibility(View.VISIBLE);
                RequestGProduct();
            }
            // The fields are filled after the search starts, so the passed values show until the
            // request result replaces them.
            this.edtCode.setText(code);
            this.edtUnit.setText(this.sSelectUm);
            this.edtProdName.setText(prodname);
            this.edtPrice.setText(price);
            this.edtQty.setText(qty);
            final dbProduct dbprod = new dbProduct(getActivity());
            this.edtBarcode.addTextChangedListener(new TextWatcher_Code(this.edtBarcode, 14, false));
            this.edtPrice.addTextChangedListener(new TextWatcher_Number(this.edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            this.edtQty.addTextChangedListener(new TextWatcher_Number(this.edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            // With no barcode the cursor starts in the barcode field; otherwise the barcode is
            // taken as given and focus moves on to the price field.
            if (this.strBarcodeForSearch.isEmpty()) {
                this.edtBarcode.requestFocus();
            } else {
                this.edtPrice.requestFocus();
            }
            // When the barcode field loses focus, the local product table is tried first; only
            // when it has no match and the field is not empty does the remote search run.
            this.edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        Cursor cGP = dbprod.getProd(((EditText) v).getText().toString().trim(), 0);
                        if (!ItemDetailsDialog.this.edtBarcode.getText().toString().trim().isEmpty()) {
                            // A local match fills every field, sets quantity to 1, locks the
                            // identifying fields so they stay consistent with the stored product,
                            // and hides the remote-search panel.
                            if (cGP != null) {
                                ItemDetailsDialog.this.edtBarcode.setText(cGP.getString(cGP.getColumnIndex("s_gprod_barcode")));
                                ItemDetailsDialog.this.edtProdName.setText(cGP.getString(cGP.getColumnIndex("s_gprod_name")));
                                ItemDetailsDialog.this.edtPrice.setText(cGP.getString(cGP.getColumnIndex("s_gprod_price")));
                                ItemDetailsDialog.this.sSelectUm = cGP.getString(cGP.getColumnIndex("s_gprod_umsold"));
                                ItemDetailsDialog.this.edtUnit.setText(ItemDetailsDialog.this.sSelectUm);
                                ItemDetailsDialog.this.edtQty.setText("1");
                                ItemDetailsDialog.this.edtBarcode.setEnabled(false);
                                ItemDetailsDialog.this.edtCode.setEnabled(false);
                                ItemDetailsDialog.this.edtUnit.setEnabled(false);
                                ItemDetailsDialog.this.edtProdName.setEnabled(false);
                                ItemDetailsDialog.this.llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                ItemDetailsDialog.this.strBarcodeForSearch = ItemDetailsDialog.this.edtBarcode.getText().toString().trim();
                                if (!ItemDetailsDialog.this.strBarcodeForSearch.isEmpty()) {
                                    ItemDetailsDialog.this.gProdProgressBar.setVisibility(View.VISIBLE);
                                    ItemDetailsDialog.this.txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    ItemDetailsDialog.this.txtCountDown.setVisibility(View.VISIBLE);
                                    ItemDetailsDialog.this.txtErrorMsg.setVisibility(View.VISIBLE);
                                    ItemDetailsDialog.this.txtErrorMsg.setText("Searching..." + ItemDetailsDialog.this.strBarcodeForSearch);
                                    ItemDetailsDialog.this.imgRefreshGProduct.setVisibility(View.GONE);
                                    ItemDetailsDialog.this.strQuestForGProduct = null;
                                    ItemDetailsDialog.this.llRequestGProduct.setVisibility(View.VISIBLE);
                                    // Clears the previous item's name, price, quantity and unit so
                                    // stale values cannot be confirmed against the new barcode.
                                    ItemDetailsDialog.this.clearItem();
                                    ItemDetailsDialog.this.RequestGProduct();
                                }
                            }
                        }
                    }
                }
            });
            // isEditing is reassigned above, so a final copy is needed for the anonymous listener
            // to capture it.
            final boolean isEdit = isEditing;
            ((TextView) this.vFragDialog.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String sBarcode = ItemDetailsDialog.this.edtBarcode.getText().toString().trim();
                    String sPdname = ItemDetailsDialog.this.edtProdName.getText().toString().trim();
                    String str = ItemDetailsDialog.this.edtPrice.getText().toString();
                    String strQty = ItemDetailsDialog.this.edtQty.getText().toString();
                    ItemDetailsDialog.this.sSelectUm = ItemDetailsDialog.this.edtUnit.getText().toString();
                    String sCode = ItemDetailsDialog.this.edtCode.getText().toString();
                    // Opened for the duplicate-code check and closed at the end of the handler on
                    // every path, including the validation failures.
                    dbProduct dbCode = new dbProduct(ShopFloor_Instant.ctx);
                    Number valStr = 0;
                    Number nF_Qty = 0;
                    try {
                        // Parsing uses the device locale, so "1,5" in a comma-decimal locale gives
                        // 1.5. Text that fails to parse leaves the value at its default of 0.
                        valStr = NumberFormat.getNumberInstance(Locale.getDefault()).parse(str);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        nF_Qty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // NumberFormat.parse returns a Long or a Double; its toString, for example "2"
                    // or "1.5", is turned into a double for the checks and the database writes.
                    double priceF = Double.parseDouble(valStr.toString());
                    double doubleQty2 = Double.parseDouble(nF_Qty.toString());
                    // Checks run in this order and stop at the first failure, showing a toast and
                    // focusing the field at fault: code present, code not already used (new items
                    // only), name present, quantity above 0, unit present.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ShopFloor_Instant.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        ItemDetailsDialog.this.edtCode.requestFocus();
                    } else if (!isEdit && dbCode.CheckCode(sCode)) {
                        Toast.makeText(ShopFloor_Instant.ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        ItemDetailsDialog.this.edtCode.requestFocus();
                    } else if (sPdname.isEmpty()) {
                        Toast.makeText(ShopFloor_Instant.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        ItemDetailsDialog.this.edtProdName.requestFocus();
                    } else if (doubleQty2 <= 0.0d) {
                        Toast.makeText(ShopFloor_Instant.ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        ItemDetailsDialog.this.edtQty.requestFocus();
                    } else if (ItemDetailsDialog.this.sSelectUm.isEmpty()) {
                        Toast.makeText(ShopFloor_Instant.ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        ItemDetailsDialog.this.edtUnit.requestFocus();
                    } else {
                        // Adds the line to the temporary sale table, then records or updates the
                        // product so the barcode is found locally next time.
                        new dbFinishTemp(ItemDetailsDialog.this.getActivity().getApplicationContext()).AddPosItem(sBarcode, sPdname, 2, Double.valueOf(doubleQty2), Double.valueOf(priceF), ItemDetailsDialog.this.sUnitCode, ItemDetailsDialog.this.sSelectUm, null, sCode, "");
                        _Global.getToday().substring(0, 10);
                        new dbProduct(ItemDetailsDialog.this.getActivity().getApplicationContext()).insertFromSale(sBarcode, sCode, ItemDetailsDialog.this.sUnitCode, ItemDetailsDialog.this.sSelectUm, sPdname, priceF, 0.0d);
                        Bundle b = new Bundle();
                        b.putString("barcode", sBarcode);
                        b.putString("pdname", sPdname);
                        b.putString("price", str);
                        b.putString("qty", strQty);
                        b.putString("unit", ItemDetailsDialog.this.sSelectUm);
                        b.putString("code", sCode);
                        // The raw price and quantity strings are sent rather than the parsed
                        // numbers, so the receiver gets the text exactly as the user typed it.
                        Message msg = new Message();
                        msg.obj = b;
                        ShopFloor_Instant.mHandlerItemDetails.sendMessage(msg);
                        ItemDetailsDialog.this.boolDialogOpen = false;
                        // Dismisses only on success; after a validation failure the dialog stays
                        // open with focus on the field at fault.
                        ItemDetailsDialog.this.dismiss();
                    }
                    dbCode.close();
                }
            });
            ((TextView) this.vFragDialog.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {
                // Cancels without writing anything or sending a message.
                public void onClick(View v) {
                    ItemDetailsDialog.this.boolDialogOpen = false;
                    ItemDetailsDialog.this.dismiss();
                }
            });
            // When opened with arguments that carry a code only the quantity stays editable, and
            // the keyboard shows a Done action there.
            if (args != null && isEditing) {
                this.edtBarcode.setEnabled(false);
                this.edtCode.setEnabled(false);
                this.edtUnit.setEnabled(false);
                this.edtProdName.setEnabled(false);
                this.edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            return this.vFragDialog;
        }

        // Applies the translated texts to the dialog's views, regenerating the defaults when missing or incomplete
        private void getTranslateFromDbItem(View vParent) {
            // Reads the user's language and loads the stored texts for the POS_ITEM_DIALOG screen.
            String mySelectedLAnguageFields = new dbUserProfile(ShopFloor_Instant.ctx).getMyLanguage();
            dbTranslate dbTranslate = new dbTranslate(ShopFloor_Instant.ctx);
            Cursor cItem2 = dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", mySelectedLAnguageFields);
            if (cItem2 != null) {
                cItem2.moveToFirst();
                int iCnt = cItem2.getCount();
                int c;
                if (iCnt > 0) {
                    // Fewer than 15 stored rows is treated as an incomplete set: the texts are
                    // regenerated and the cursor is queried again before applying.
                    if (iCnt < 15) {
                        dbTranslate.genTextForPOSItemDialog(null);
                        dbTranslate.genEmptyTextPOSItemDialog(mySelectedLAnguageFields);
                        cItem2.close();
                        cItem2 = dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", mySelectedLAnguageFields);
                        cItem2.moveToFirst();
                        iCnt = cItem2.getCount();
                    }
                    for (c = 0; c < iCnt; c++) {
                        String itemR_ID = cItem2.getString(cItem2.getColumnIndex("s_translate_item_r_id"));
                        String itemDesc = cItem2.getString(cItem2.getColumnIndex("s_translate_item_text"));
                        String itemType = cItem2.getString(cItem2.getColumnIndex("s_translate_item_type"));
                        // Maps each stored id name to a view id in this package; getIdentifier
                        // returns 0 for names with no matching view, and those rows are skipped.
                        int rid = getResources().getIdentifier(itemR_ID, "id", ShopFloor_Instant.ctx.getPackageName());
                        if (rid > 0) {
                            dbTranslate.genView(ShopFloor_Instant.ctx, vParent, rid, itemDesc, itemType, itemR_ID, mySelectedLAnguageFields, "POS_ITEM_DIALOG", ShopFloor_Instant.cvTextItem.getAsString(itemR_ID));
                        }
                        cItem2.moveToNext();
                    }
                } else {
                    // With no stored rows at all, the default texts are generated for this
                    // language and then applied the same way as above.
                    dbTranslate.genTextForPOSItemDialog(null);
                    dbTranslate.genEmptyTextPOSItemDialog(mySelectedLAnguageFields);
                    cItem2.close();
                    cItem2 = dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", mySelectedLAnguageFields);
                    if (cItem2 != null) {
                        cItem2.moveToFirst();
                        c = cItem2.getCount();
                        for (int c2 = 0; c2 < c; c2++) {
                            String itemR_ID2 = cItem2.getString(cItem2.getColumnIndex("s_translate_item_r_id"));
                            String itemDesc2 = cItem2.getString(cItem2.getColumnIndex("s_translate_item_text"));
                            String itemType2 = cItem2.getString(cItem2.getColumnIndex("s_translate_item_type"));
                            int rid2 = getResources().getIdentifier(itemR_ID2, "id", ShopFloor_Instant.ctx.getPackageName());
                            if (rid2 > 0) {
                                dbTranslate.genView(ShopFloor_Instant.ctx, vParent, rid2, itemDesc2, itemType2, itemR_ID2, mySelectedLAnguageFields, "POS_ITEM_DIALOG", ShopFloor_Instant.cvTextItem.getAsString(itemR_ID2));
                            }
                            cItem2.moveToNext();
                        }
                    }
                }
                // Runs only when the first query returned a cursor; it closes the cursor in use at
                // that point.
                cItem2.close();
            }
            dbTranslate.close();
        }

        /**
         * Empties name, price, quantity and unit but leaves barcode and code alone, so a new
         * search keeps the barcode being looked up.
         */
        public void clearItem() {
            this.edtProdName = (EditText) this.vFragDialog.findViewById(R.id.editName);
            this.edtPrice = (EditText) this.vFragDialog.findViewById(R.id.editPrice);
            this.edtQty = (EditText) this.vFragDialog.findViewById(R.id.editQty);
            this.edtUnit = (EditText) this.vFragDialog.findViewById(R.id.editTextUnitM);
            this.edtProdName.setText("");
            this.edtPrice.setText("");
            this.edtQty.setText("");
            this.edtUnit.setText("");
        }

        /**
         * Submits one barcode lookup and starts polling for its answer. It returns false when a
         * lookup is already running, when the secure key is empty, or when the call throws.
         * Otherwise it returns true, including when the first reply is null. The product data
         * arrives later and asynchronously through the Runnable, not through the return value.
         */
        boolean RequestGProduct() {
            if (reqLitecall == true) return false;
            reqLitecall = true;

            String sConKey = CsgProviderHelper.getSecureKey();
            if (sConKey.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }

            Bundle bundle = new Bundle();
            strQuestForGProduct = _Global.getGID("request");

            // The request names the calling package, a timestamp, the user and org, and the gprod
            // table; s_function carries the same name as the key that holds strBarcodeForSearch.
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");
            bundle.putString("s_g_product_barcode", strBarcodeForSearch);
            bundle.putString("s_function", "s_g_product_barcode");
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());

            String REQ_URI = "content://com.solverex.csgaccount.contentprovider/";
            Uri uriProvider = Uri.parse(REQ_URI + "REQ_LOOKUP_LITE_CALL");

            Bundle respond;
            try {
                // This call only submits the request, and its reply is checked for null alone; the
                // product comes from the separate result call that the poller makes.
                respond = ctx.getContentResolver().call(uriProvider, "REQ_LOOKUP_LITE_CALL", sConKey, bundle);

                // A null reply ends the lookup at once. The (n) suffix tells this path apart from
                // the poller's null reply, which shows (rn).
                if (respond == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Uses a main-looper handler so the Runnable can touch views directly; each
                    // repost runs one second later.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Polls the provider for the lookup result until it arrives or the timeout passes
                    final Runnable r = new Runnable() {
                        // Each run makes one result call keyed by request id and user. Reply 8
                        // shows the table-not-found message, 0 processes the result, and -3 waits
                        // and tries again; each branch except the rescheduling one clears
                        // reqLitecall.
                        public void run() {

                            String sConKey = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());

                            String REQ_URI = "content://com.solverex.csgaccount.contentprovider/";
                            Uri uriProvider = Uri.parse(REQ_URI + "REQ_LOOKUP_LITE_RESULT");
                            Bundle respond1 = ctx.getContentResolver().call(uriProvider, "REQ_LOOKUP_LITE_RESULT", sConKey, bundle);

                            if (respond1 == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else if (respond1.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (respond1.getInt("iResult") == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                respond1.getString("s_quest_num");
                                String s_g_product_barcode = respond1.getString("s_g_product_barcode");
                                String ja_list_data = respond1.getString("ja_list_data");

                                ContentValues cv = new ContentValues();

                                // A ready reply without ja_list_data is reported as server error
                                // (a).
                                if (ja_list_data == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }

                                // Rejects a result whose barcode differs from the one now searched
                                // for, for example if strBarcodeForSearch was changed after the
                                // request went out; the form is left as it was and the request
                                // panel is shown again.
                                if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                }

                                // An empty JSON array means nothing matched; clearItem resets the
                                // form so an earlier product does not stay on screen.
                                if (ja_list_data.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                try {
                                    JSONObject json;
                                    // Expected shape: the first array element holds
                                    // _plain_app_upload_field as a JSON string, which parses to an
                                    // object keyed by an id. Only the first key's object becomes
                                    // ContentValues. For example,
                                    // [{"_plain_app_upload_field":"{\"k\":{\"s_gprod_name\":\"Tea\"}}"}]
                                    // gives cv with s_gprod_name=Tea.
                                    JSONArray jsonArrayData = new JSONArray(ja_list_data);

                                    json = jsonArrayData.getJSONObject(0);
                                    if (jsonArrayData.length() > 0) {
                                        JSONObject jObjPlain = new JSONObject((String) json.get("_plain_app_upload_field"));
                                        Iterator<?> keysPlain = jObjPlain.keys();
                                        if (keysPlain.hasNext()) {
                                            String gid_o = (String) keysPlain.next();
                                            JSONObject jText = (JSONObject) jObjPlain.get(gid_o);

                                            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                                            cv = csgProviderHelper.toContentValues(jText);
                                        }
                                    }

                                } catch (JSONException e) {
                                    // A malformed payload leaves cv empty, so the size check below
                                    // reports not found instead of throwing out of the Runnable.
                                    e.printStackTrace();
                                }

                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                ContentValues contentValues = new ContentValues();
                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                dbProduct dbproduct = new dbProduct(ctx);
                                // The form is filled only while the dialog is open, and the views
                                // are looked up again from vFragDialog. The price field takes
                                // s_gprod_cost_price, the code field takes s_gprod_barcode, and
                                // quantity always restarts at 1.
                                if(boolDialogOpen){
                                    llRequestGProduct.setVisibility(View.GONE);

                                edtBarcode =	(EditText)vFragDialog.findViewById(R.id.editBarcode);
                                edtProdName =	(EditText)vFragDialog.findViewById(R.id.editName);
                                edtPrice =	(EditText)vFragDialog.findViewById(R.id.editPrice);
                                edtQty =	(EditText)vFragDialog.findViewById(R.id.editQty);
                                edtUnit =	(EditText)vFragDialog.findViewById(R.id.editTextUnitM);
                                edtCode =	(EditText)vFragDialog.findViewById(R.id.editCode);
                                edtProdName.setText(cv.getAsString("s_gprod_name"));
                                edtPrice.setText(cv.getAsString("s_gprod_cost_price"));
                                edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                edtQty.setText("1");
                                }


                                reqLitecall = false;
                                return;


                            } else if (respond1.getInt("iResult") == -3) {
                                // While the dialog is open and the timeout has not passed, the
                                // remaining seconds are shown and this same Runnable is posted
                                // again after one second.
                                if (boolDialogOpen) {
                                    if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                        // Seconds left, worked through: with intGCM_Timeout 30 and
                                        // 12,400 ms elapsed, integer division gives 12, so 30 - 12
                                        // = 18 is displayed.
                                        int intSecLeft = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(intSecLeft).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // Each timeout raises the shared limit by intGCM_UP for
                                        // later lookups until it is no longer below
                                        // intGCM_MaxTimeout. For example, with a start of 30, a
                                        // step of 10 and a max of 60, the limit grows to 40, 50,
                                        // 60 and then stays.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    };
                    // The first poll runs as soon as the main thread is free, not after a
                    // one-second wait.
                    handler.post(r);
                }

                return true;

            } catch (Throwable e) {
                // Any Throwable from building or making the first call is passed to the error
                // helper and reported as false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
        }
    }
    /**
     * Payment dialog offering Cash, CreditCard or PromptPay. Each accepted choice is saved through
     * dbFinishTemp.updatePosPayment and sent to mHandlerPaymentDetails under the same four keys
     * the dialog reads from its arguments.
     */
    public static class PaymentDetailsDialog extends myDialogFragment{
        /**
         * Current payment type; it starts from the arguments and changes with each radio
         * selection, so the Yes button saves the last one picked.
         */
        String sPayType;

        /**
         * Style and theme are assigned without going through pf, so they are static fields shared
         * by every dialog of the base class created afterwards.
         */
        static PaymentDetailsDialog newInstance(int numStyle, int numTheme, Bundle bundle){
            PaymentDetailsDialog pf = new PaymentDetailsDialog();
            iStyle = numStyle;	iTheme = numTheme;
            pf.setArguments(bundle);
            return pf;
        }
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail,
                    container, false);
            Bundle mArgs = getArguments();
            String sCreditCard;
            String sIDCard;
            String sOTP;
            // Without arguments every value starts empty, which the switch below turns into Cash.
            if (mArgs==null) {
                sPayType = "";
                sCreditCard = "";
                sIDCard = "";
                sOTP = "";
            } else {
                sPayType = mArgs.getString("payment_type");
                sCreditCard = mArgs.getString("credit_number");
                sIDCard = mArgs.getString("id_card");
                sOTP = mArgs.getString("otp");
            }
            getDialog().setTitle("Payment Details");
            // Touching outside doesn't dismiss the dialog; the window wraps its content and is
            // centred horizontally.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lp);

            final RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt =(RadioButton) v.findViewById(R.id.radioPrompt);
            final EditText  editCredit = (EditText)v.findViewById(R.id.editCredit);
            final EditText  editid = (EditText)v.findViewById(R.id.editid);
            final EditText  editotp = (EditText)v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);
            RadioGroup payGroup = (RadioGroup) v.findViewById(R.id.radiogroup);



            editCredit.setText(sCreditCard);
            editid.setText(sIDCard);
            editotp.setText(sOTP);
            // Any type other than PromptPay or CreditCard, including the empty default, is shown
            // and stored as Cash.
            switch (sPayType) {
                case "PromptPay":{
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                }
                case "CreditCard":{
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                }
                default:{
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
                }
            }
            // Tapping Cash saves and closes at once with empty details, even when Cash was already
            // checked and the change listener below would not fire.
            radioCash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbFinishTemp db = new dbFinishTemp(ctx);
                    db.updatePosPayment(sPayType,"","","");
                    // A new Message carries the Bundle in obj, with empty card, id and OTP values
                    // for Cash.
                    Message msg = new Message();
                    Bundle bPlainData = new Bundle();
                    bPlainData.putString("payment_type",sPayType);
                    bPlainData.putString("credit_number","");
                    bPlainData.putString("id_card","");
                    bPlainData.putString("otp","");
                    msg.obj = bPlainData;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();

                }
            });

            // Attached after the initial setChecked, so the preselection above doesn't save or
            // close anything. Choosing Cash saves and closes; CreditCard and PromptPay only reveal
            // their panels and wait for the Yes button.
            payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (checkedId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        dbFinishTemp db = new dbFinishTemp(ctx);
                        db.updatePosPayment(sPayType,"","","");
                        Message msg = new Message();
                        Bundle bPlainData = new Bundle();
                        bPlainData.putString("payment_type",sPayType);
                        bPlainData.putString("credit_number","");
                        bPlainData.putString("id_card","");
                        bPlainData.putString("otp","");
                        msg.obj = bPlainData;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    } else if (checkedId == R.id.radioCredit) {
                        radiocredit.setChecked(true);
                        sPayType = "CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (checkedId == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType = "PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }


                }
            });
            TextView textDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Only the card number is trimmed; the phone number and OTP are saved exactly
                    // as typed.
                    String sCreditCard = editCredit.getText().toString().trim();
                    String sIDCard = editid.getText().toString();
                    String sOTP = editotp.getText().toString();
                    boolean ready = true;
                    dbFinishTemp db = new dbFinishTemp(ctx);
                    // Cash needs no input. CreditCard needs a card number, and PromptPay needs the
                    // phone number in editid first and then the OTP. Only the first missing field
                    // is reported and focused.
                    if (!radioCash.isChecked()){
                        if (radiocredit.isChecked()){
                            if (sCreditCard.isEmpty()){
                                ready = false;
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                            }
                        } else if(radioPrompt.isChecked()){
                            if(sIDCard.isEmpty()){
                                ready = false;
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                            }else if(sOTP.isEmpty()){
                                ready = false;
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                            }

                        }
                    }

                    if (ready){
                        // All three fields are saved whatever type is chosen; for example, picking
                        // PromptPay after typing a card number stores both.
                        db.updatePosPayment(sPayType,sCreditCard,sIDCard, sOTP);
                        Message msg = new Message();
                        Bundle bPlainData = new Bundle();
                        bPlainData.putString("payment_type",sPayType);
                        bPlainData.putString("credit_number",sCreditCard);
                        bPlainData.putString("id_card",sIDCard);
                        bPlainData.putString("otp",sOTP);
                        msg.obj = bPlainData;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    }
                }
            });
            TextView textDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            // Closes without a database write or message, leaving the stored payment unchanged.
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            return v;
        }
    }

}
