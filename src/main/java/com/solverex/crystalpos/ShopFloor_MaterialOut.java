/*
 * Runs the material requisition screen: onCreate loads the layout, checks for a company profile,
 * applies translated labels from the database over Thai defaults, then calls setMoney and
 * ResetXSactRunning. Control then moves through click handlers that open the product and customer
 * pickers, pick and clamp the transaction date, and toggle VAT-inclusive pricing. Static fields
 * (ctx, thisapp, the public handlers) hold the most recently created instance's state, so later
 * calls reach whichever screen was created last. SaveLoopRunnable retries SaveTransaction on the
 * thread it was posted to, and intTrySavingCount carries the failure count between attempts.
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
import android.view.MenuItem;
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
import android.view.LayoutInflater;
import android.widget.TableRow;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.content.pm.PackageManager;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import org.json.JSONArray;
import android.view.inputmethod.EditorInfo;
import java.text.NumberFormat;
import java.util.Locale;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import java.util.Iterator;

/*
 * Runs a material-out ("WRM") document screen: it shows the document date, ref type, book and
 * running number, lays out removable receiver chips that wrap across rows ahead of a trailing
 * input box, and routes menu actions to save, clear, print, sign-in, help-tip and encryption
 * toggles. Save, and print in edit mode, first check the device's automatic-time setting and
 * compare the document date with the company start date; a date before it raises a warning that
 * can still save. The running number comes from the local table and the "DocRuning" preferences,
 * and when none is stored the server is asked and the number is rebuilt once a polled reply
 * arrives. The static _Global.boolPageViewOnly flag puts the screen in view-only mode, where
 * editing actions show a toast and print opens or downloads the stored PDF; pressing back clears
 * that flag.
 */
/*
 * Runs a material-out screen where scanned barcodes or QR codes add item rows, a deposit is capped
 * and applied, and totals with VAT and change are recalculated and shown. onActivityResult is the
 * hub for everything returning from other screens: scanner results go through a product lookup to
 * either addItems or the manual item-details path, and image picks, crops and camera shots are
 * scaled into image1. Deposit-list results feed setDeposit, which clamps the amount and calls
 * reCalculate, which then writes every total label. Help tips route actions through a confirmation
 * dialog whose answer comes back on mHandlerHelpTip and ends in runAction; when tips are off,
 * runAction is called directly.
 */
// This file shows part of the ShopFloor_MaterialOut class: scan and image result handling,
// help tip switching and running, and the deposit and total recalculation.
// Members used here and declared in other parts of the class:
//   private void DeleteItemWithTip(String tag)
//   private void Clear1Item()
//   private void ClearAllItem()
//   public void GetItemDetails(int intSelectedItem, Bundle bundle)
//   private void addItems(String barcode, String name, double qty, double price, String code, String type, String unit)
//   private void deleteItem(int index)
//   private void RefreshAllItems()
//   private Bitmap resizePic(Bitmap tmpBill, int size)
//   private Bitmap upsizePic(Bitmap bitmap, int size)
//   public Bitmap decodeUri(Context context, Uri uri, int size) throws FileNotFoundException
//   private File getTempFile()
//   private void CropImage(Uri uri)
//   public void clearDeposit()
//   public void showBigChange()
//   public static class CustomerDetailDialog extends myDialogFragment
/*
 * Collects material items into an on-screen table and a temporary store, keeps running quantity
 * and amount totals, and writes everything out as one material-out document. Adding an item either
 * updates the row with the same barcode or inflates a new one, records the item through
 * dbMaterailOutTemp, then recomputes totals with VAT. Saving reads the temporary items and head
 * back and copies each row into ContentValues stamped with a document number built from on-screen
 * fields. Items are inserted first and the head only after every item succeeds, and the activity
 * finishes once the head is stored. Item dialogs are opened through a fragment transaction, and
 * the static handlers let those dialogs ask the activity to refresh or scan again.
 */
/*
 * Material-out screen: deleting, saving and viewing material-out items, the item
 * details dialog, adding rows to the item table and toggling the total panel.
 */
/*
 * Shows the material-out item list held in a local temporary store (dbMaterailOutTemp), rebuilds
 * it as table rows from a cursor and totals quantity, amount and VAT into the activity's fields.
 * onResume drives the flow: ReloadAllItems fills the rows and totals, then the header and payment
 * views are refreshed. When _Global.boolPageViewOnly is set, a saved document's head and items are
 * read instead, money entry is disabled and delete icons are hidden. Each row carries a 1-based
 * position tag that deleteItem uses to find it, and the payment button opens PaymentDetailsDialog
 * after installing static handlers that call back into RefreshPayment and SaveTransaction. A few
 * helpers scale bitmaps held in the img list.
 */
/**
 * The double fields are shared running totals. ReloadAllItems recomputes dSumQty, dTotalPaidAmt,
 * dTotalDiffDeposit, dVATAmt, dTotalEarnedAmt, dTempAmt and dChangeAmt on each load, and
 * ResetItems zeroes most of them.
 */
/*
 * Manages up to three photo attachments for a material-out document, alongside a deposit picker
 * and a product-group launcher. OnclickTakePhoto picks the slot and opens a preview dialog.
 * Tapping the preview calls onClickAddPhoto, which starts the camera or gallery, or rotates or
 * removes the picture. decodeUri leaves a chosen bitmap in tmpBill, and the dialog's confirm
 * button turns tmpBill into base64 and writes it to the slot's column through dbMaterailOutTemp.
 * The slot number Image1, the image1 view, img1, tmpBill and the img and boolChangeImg lists are
 * shared fields, and setImageDefault must fill the slot lists before any slot is set.
 */
/*
 * Collects the partner contact for a material-out document through a dialog fragment and saves it
 * as the document header. The dialog is filled from its argument Bundle and lets the user edit the
 * fields. When the tax ID field loses focus, it looks the tax ID up first in the local partner
 * table and then through a content provider request, which it polls once a second until it gets a
 * result, a "not found" or the timeout. On confirm it writes the header through
 * dbMaterailOutTemp.updatePosHead and hands the same values back as a Bundle through the static
 * mHandlerCustomer. The static ctx, thisapp and mHandlerCustomer are shared by the nested dialogs
 * and must be assigned before any dialog runs.
 */
/**
 * Hosts the dialogs as static nested classes, so they reach the activity only through the static
 * fields below, not through an enclosing instance.
 */
/*
 * Shows a dialog where the user enters or edits one item for a material-out list: barcode, code,
 * name, quantity and unit. The item can be filled from the local product table or from a remote
 * product request. Labels are first translated from rows stored in the database. On confirm, the
 * input is checked in a fixed order, then written to a temporary material-out table and to the
 * product table. The result is then posted as a Bundle through the shared static Handler, so the
 * host screen learns of the item only by message.
 */
/*
 * Holds two dialog fragments that share the activity's static context, handler and activity
 * reference. The payment dialog lets the user pick cash, credit card or PromptPay. It stores the
 * choice through dbMaterailOutTemp.updatePosPayment and posts the same values as a Bundle to
 * mHandlerPaymentDetails before closing. The item dialog sends a barcode lookup to a content
 * provider in the csgaccount package, then polls that provider on the main looper with the request
 * number until a result, a not-found code or a timeout arrives, and fills its edit fields from the
 * first product record returned. Both dialogs read the static fields directly, so those must be
 * set before any listener or lookup runs.
 */
public class ShopFloor_MaterialOut extends AppCompatActivity {
    /**
     * Request codes for started activities; METROSTYLE further down is the code OnclickSell uses
     * when it launches ProductMetro for a result.
     */
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MO_BARCODE = 3;
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    /**
     * Bundle keys shared between screens for item, customer and payment data.
     */
    static final String BD_CODE = "code";
    static final String BD_BARCODE = "barcode";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_UNIT = "unit";
    static final String BD_QTY = "qty";
    static final String BD_OTP = "otp";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_NUM_ID = "id_card";
    /**
     * Set in onCreate, so these static references always point at the last created instance of
     * this activity.
     */
    /**
     * Passed to AppHelper.errWaitCsgaccount when the lookup request throws.
     */
    /**
     * Passed to AppHelper.errWaitCsgaccount when the lookup request call throws.
     */
    static AppCompatActivity thisapp;
    /**
	 * Replaced every time an item dialog is opened, and any message it receives runs
	 * RefreshAllItems.
	 */
    static Handler mHandlerItemDetails;
    static Handler mHandlerUnit;
    /**
     * Receives a Message whose obj is a Bundle with payment_type, credit_number, id_card and otp
     * each time the payment dialog confirms a choice.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Static, so they are reachable through the class without an instance; both stay null until
     * onClickPayment first runs, and every click replaces them with handlers bound to the current
     * activity.
     */
    static Handler mHandlerPaymentDetailSave;
    /**
     * Receives one Message per confirmed dialog; its obj is a Bundle with the same keys the dialog
     * reads from its arguments.
     */
    static Handler mHandlerCustomer;
    /**
     * Created in setupHelpTip and handed to HelpTipDialog, so it stays null until setupHelpTip has
     * run.
     */
    static Handler mHandlerHelpTip;
    static String sCode;
    /**
     * Used by the dialogs for toasts and for every content provider call, including the ones
     * inside the polling runnable; a null value here makes those calls throw.
     */
    /**
     * Static state shared with the dialog; ctx, cvTextItem and mHandlerItemDetails are used
     * without null checks, so they must be set before the dialog is created or confirmed.
     */
    /**
     * Shared by every dialog here for toasts, database helpers and content provider calls; while
     * it is null the click handlers and RequestGProduct cannot run without a NullPointerException.
     */
    static Context ctx;
    /**
     * Formats the numeric part of the running number in ResetXSactRunning; its pattern decides the
     * digits shown.
     */
    static DecimalFormat dfRunning;
    /**
     * Holds a request code, SCAN_BARCODE by default, so it says which scan result is expected.
     */
    static int iSCAN = SCAN_BARCODE;
    static ContentValues cvTextItem;
    /**
     * Replaced on each customer-picker click; any message posted to it runs RefreshHeader on this
     * screen.
     */
    public static Handler mHandlerCustomerMetro;
    ImageView Metro;
    /**
	 * Assigned in onClickAddItemFromBar, and any message it receives calls ScanProdBarcode. Being
	 * static, it keeps the last handler assigned until another click replaces it.
	 */
    public static Handler mHandlerScanMore;
    public static Handler mHandlerDel = new Handler();
    static final int METROSTYLE = 4;
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_DEBIT = "cus_debit";
    String strMobilePosRefType;
    String strToday;
    String strXSactBook;
    /**
	 * Copied into the head's xsact_suffix column when the document is saved.
	 */
    String strXSactSuffix;
    /**
     * Running totals shared by reCalculate and setDeposit: dTotalPaidAmt is the gross item amount
     * the deposit is taken from, and dTotalEarnedAmt is rewritten on every recalculation.
     */
    /**
	 * Running totals kept by addItems. dVATRate is a percentage, and dTempAmt holds the after-VAT
	 * amount that CheckChangeAmt compares with dReceivedAmt.
	 */
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    /**
     * VAT rate in percent, used for both inclusive and exclusive pricing in reCalculate.
     */
    /**
     * Percent rate used in both VAT formulas; 7.0 means 7 percent.
     */
    double dVATRate = 7.0;
    private TextView txtCusName;
    private TextView txtCusBarcode;
    double dVATAmt = 0.0;
    /**
     * Net of deposit (and, in view-only mode, discount), clamped so it never goes below 0.
     */
    double dTotalDiffDeposit = 0.0;
    /**
     * Received cash amount; onClickBigChangeAmt only acts while it is non-zero.
     */
    double dReceivedAmt = 0.0;
    /**
     * Received minus total; it goes negative while the received amount is short of the total.
     */
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;
    /**
     * Applied deposit, always at most dDepositBalance and dTotalPaidAmt when it is set through
     * setDeposit.
     */
    double dDeposit = 0.0;
    double dDepositBalance = 0.0;
    double dDepVatRate = 0.0;
    double dDiscountNumber = 0.0;
    double dDiscountPercent = 0.0;
    double dWhtNumber = 0.0;
    double dWhtPercent = 3.00;
    /**
	 * One-based row number taken from a row's tag. onClickItemDetails subtracts 1 from it to get
	 * the TableLayout child index.
	 */
    int intSelectedItem = 0;
    /**
     * Reused for every help-tip request; RunByHelpTip overwrites all four keys each time before it
     * opens the dialog.
     */
    /**
	 * Carries parameters across a help-tip step. PARAM1 holds the item index string that
	 * Clear1Item reads back.
	 */
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * Number of receiver chips, also used as the insert index so chips stay in front of the
     * trailing EditText; incremented on add, decremented when a chip is tapped away.
     */
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last row computed by RedrawLayout, read by setEditTextPosition to decide
     * whether the EditText still fits beside it.
     */
    int intReceiverListTotalWidth = 0;
    /**
     * True when the last child handled by RedrawLayout had to start a new row; setEditTextPosition
     * only repositions when it is false.
     */
    boolean boolJustNewLine = true;
    /**
     * True means prices already include VAT, so reCalculate extracts VAT from the net amount
     * instead of adding it on top.
     */
    /**
	 * True means prices already include VAT, so VAT is taken out of the total. False means VAT is
	 * added on top.
	 */
    /**
     * True selects the VAT-inclusive formula, which extracts VAT from the total; false adds VAT on
     * top.
     */
    boolean boolInclude = true;
    /**
     * Default header texts keyed like "txtHeader2", read when a stored translation is applied; it
     * must be non-null before OnclickTakePhoto finds translation rows.
     */
    ContentValues cvText;
    /**
     * Menu kept from onCreateOptionsMenu; SwitchEncrypt reads the lock item from it, so it can
     * only run after the menu was inflated, which never happens in view-only mode.
     */
    private Menu menu0;
    Handler handlerReport = new Handler();
    /**
     * Request codes for startActivityForResult; onActivityResult matches returning results against
     * these values, so each must stay distinct from the scanner's code and from 2 and 4.
     */
    /**
     * Request codes passed to startActivityForResult; each must be distinct so results can be told
     * apart.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    ImageView image1;
    /**
     * Receiver input box; add1RecAddress resets its text after each chip is added.
     */
    EditText edtCUACC1;
    /**
     * Records which picker asked for storage permission: false for camera, true for gallery.
     */
    boolean boolCemareOrGallery = false;
    /**
     * JPEG bytes of the displayed bill image, filled only after a crop result arrives.
     */
    /**
     * Holds the most recent image bytes: setPicTemp loads it from img and resizePic overwrites it
     * with each JPEG it compresses.
     */
    byte[] img1 = null;
    /**
     * Encoded JPEG bytes per slot; null marks an empty slot, and set() needs setImageDefault to
     * have created the slots first.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    boolean boolChangeImg1 = false;
    int maxImage = 3;
    /**
     * One flag per slot, true once that slot holds new image bytes; it stays null until
     * setImageDefault runs.
     */
    boolean[] boolChangeImg;
    /**
     * Static, so it outlives this activity instance; crop and image-pick results fall back to it
     * when the returned Intent carries no data URI, and camera capture overwrites it.
     */
    /**
     * Output location handed to the gallery picker as EXTRA_OUTPUT; it is static, so it is shared
     * by every instance of this screen.
     */
    private static Uri fileUri = null;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    //Deposit
    /**
     * Request code for the deposit document picker, whose result carries the deposit number,
     * balance and VAT rate.
     */
    int DEPOSIT_LIST = 15;
    final String GET_DEPOSIT = "get_deposit";
    /**
     * Default label for the deposit document; getTranslateFromDb overwrites it when the
     * textDepositDoc translation is non-empty.
     */
    String sDepositDoc = "เอกสารมัดจำ"; //Default
    int mYear, mMonth, mDay;
    //Sigle Running
    /**
     * After every SwitchEncrypt call this is true exactly when "is_encrypt" was stored as "1";
     * setupEncrypt seeds it inverted so the toggle lands on the stored state.
     */
    boolean isLock = false;
    int lastRunning = 0;
    int intTrySavingCount = 0;
    // Retries the save once a second; after repeated failures asks the user to save again
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // A result of zero or less counts as a failure. intTrySavingCount is read, then
            // incremented. Counts 0 and 1 reschedule, and count 2 resets it and shows the toast,
            // so there are three attempts in all. A successful save stops the loop without
            // resetting the counter.
            if (SaveTransaction() <= 0) {
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Reposts to the looper of the thread now running the runnable, one second
                    // later.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000L);
                }
            }
        }
    };
    boolean isImageFitToScreen = false;
    /**
     * Bitmap waiting to be saved by the confirm button; null there means the slot is cleared.
     */
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    /**
     * 1-based position in img: setPicTemp reads img.get(Image1 - 1), so a value of 0 would ask for
     * index -1.
     */
    /**
     * Slot chosen in OnclickTakePhoto, counted from 1 (1 bill, 2 customer, 3 payment), so Image1 -
     * 1 indexes img and boolChangeImg; the confirm path with a picture sets it back to 0.
     */
    int Image1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set, so the default user is resolved before any
        // database-backed label or company lookup.
        CsgProviderHelper.getDefaultUser(ShopFloor_MaterialOut.this);

        setContentView(R.layout.activity_shop_floor_materail);
        ActionBar aBar = getSupportActionBar();
        aBar.setDisplayShowTitleEnabled(true);
        aBar.setHomeButtonEnabled(true);
        aBar.setDisplayHomeAsUpEnabled(true);

        setTitle("ใบเบิกวัตถุดิบ");

        // Both statics must be assigned before getTranslateFromDb and the click handlers, which
        // use ctx for dialogs, toasts and ValidateFuction.
        ctx = this;
        thisapp = this;

        setImageDefault();
        // Only shows a dialog when no company exists; onCreate keeps going, and the user's choice
        // is handled later in the listener.
        checkCompanyProfile();

        // Defaults must exist before getTranslateFromDb, which passes cvText values to genView as
        // fallback text keyed by control id name.
        setCvTextDefault();
        getTranslateFromDb();

        Metro = (ImageView) findViewById(R.id.MetroProduct);

        dfRunning = new DecimalFormat("*0####0");
        setMoney();
        ResetXSactRunning();
    }

    private void setCvTextDefault() {
        // Keys are resource id names such as "textDepositDoc", so each value can be looked up by
        // the s_translate_item_r_id column.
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
     * Loads the CREDIT_ACTIVITY translation rows for the user's language and applies each to the
     * view whose id name matches. An empty result or fewer than 27 rows first regenerates the rows
     * and queries again.
     */
    private void getTranslateFromDb() {
        dbUserProfile dbUser = new dbUserProfile(this);

        String myLanguage = dbUser.getMyLanguage();

        dbTranslate dbT = new dbTranslate(this);
        Cursor cTrans = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", myLanguage);
        if (cTrans != null) {
            cTrans.moveToFirst();
            int countCTrans = cTrans.getCount();
            if (countCTrans > 0) {
                // A partial set, for example 20 rows, is rebuilt so every expected control gets a
                // row before any text is applied.
                if (countCTrans < 27) {
                    dbT.genTextFromActivityCredit(null);
                    dbT.genEmptyTextActivityCredit(myLanguage);
                    cTrans.close();
                    cTrans = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", myLanguage);
                    cTrans.moveToFirst();
                    countCTrans = cTrans.getCount();
                }

                for (int i = 0; i < countCTrans; i++) {
                    String sControlRId = cTrans.getString(cTrans.getColumnIndex("s_translate_item_r_id"));
                    String sControlText = cTrans.getString(cTrans.getColumnIndex("s_translate_item_text"));
                    String sControlType = cTrans.getString(cTrans.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 for a name with no matching id, so rows for controls
                    // absent from this layout are skipped by the check below.
                    int ctrlResId = getResources().getIdentifier(sControlRId, "id", this.getPackageName());

                    if (ctrlResId > 0) {
                        dbT.genView(this, getWindow().getDecorView(), ctrlResId, sControlText, sControlType, sControlRId, myLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sControlRId));
                        if (ctrlResId == R.id.textDepositDoc) {
                            if (!sControlText.isEmpty()) {
                                sDepositDoc = sControlText;
                            }
                        }
                    }
                    // Moves after each row, including skipped ones, so the loop index and cursor
                    // position stay in step.
                    cTrans.moveToNext();
                }
            } else {
                // Zero rows: generate the defaults and empty entries for this language, then query
                // again and apply the new rows the same way.
                dbT.genTextFromActivityCredit(null);
                dbT.genEmptyTextActivityCredit(myLanguage);
                cTrans.close();
                cTrans = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", myLanguage);

                if (cTrans != null) {
                    cTrans.moveToFirst();
                    countCTrans = cTrans.getCount();
                    for (int i = 0; i < countCTrans; i++) {
                        String sControlRId = cTrans.getString(cTrans.getColumnIndex("s_translate_item_r_id"));
                        String sControlText = cTrans.getString(cTrans.getColumnIndex("s_translate_item_text"));
                        String sControlType = cTrans.getString(cTrans.getColumnIndex("s_translate_item_type"));

                        int ctrlResId = getResources().getIdentifier(sControlRId, "id", this.getPackageName());

                        if (ctrlResId > 0) {
                            dbT.genView(this, getWindow().getDecorView(), ctrlResId, sControlText, sControlType, sControlRId, myLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sControlRId));
                            if (ctrlResId == R.id.textDepositDoc) {
                                if (!sControlText.isEmpty()) {
                                    sDepositDoc = sControlText;
                                }
                            }
                        }
                        cTrans.moveToNext();
                    }
                }
            }
            cTrans.close();
        }
        dbT.close();

    }

    private void checkCompanyProfile() {
        dbCompany dbComp = new dbCompany(this);
        Cursor c = dbComp.getCompany();
        int countCount = 0;

        if (c != null) {
            countCount = c.getCount();
        }
        if (c != null) c.close();
        dbComp.close();
        // A null cursor leaves countCount at 0, so it is treated the same as an empty company
        // table.
        if (countCount <= 0) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent iCompany = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(iCompany);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // Declining closes this screen, because it cannot be used without a
                            // company profile.
                            finish();
                            break;
                    }
                }
            };

            View vAlert = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog awd = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", vAlert);
            awd.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            awd.setShowImage(false);
            awd.setTextFromDb();
            awd.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }
    }

    public void OnclickSell(View v) {
        // In view-only mode every editing handler here shows "Page View Only" instead of acting.
        if (!_Global.boolPageViewOnly) {
            Intent i = new Intent(ShopFloor_MaterialOut.this, ProductMetro.class);
            i.putExtra("SelectProduct", "ProductMetro");
            i.putExtra("ThirdProduct", "Product");


            // Started for a result with METROSTYLE as the request code; the global page flags are
            // set right after the launch.
            startActivityForResult(i, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 22;
        } else {
            Toast.makeText(ShopFloor_MaterialOut.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void OnclickCusMetro(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent metroCusIntent = new Intent(getApplicationContext(), CustomerMetro.class);
            metroCusIntent.putExtra("SelectCustomer", "SelectMetroCredit");
            metroCusIntent.putExtra("FirstCustomer", "Customer");
            startActivity(metroCusIntent);
            // Created after startActivity on the UI thread, so the no-argument Handler binds to
            // the main looper. The message content is ignored; any message refreshes the header.
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(ShopFloor_MaterialOut.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDate(View view) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) view;
            final Calendar c = Calendar.getInstance();
            // The picker always opens on the current date, not on the last stored selection.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);
            DatePickerDialog dp = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, month);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String sDate = _Global.toInputDateFormat(c.getTime(), null, null);
                    TextView txtDate = (TextView) findViewById(R.id.textXSactDate);

                    String sDateSql = _Global.toDbDateFormat(sDate, null, null);

                    // Builds the allowed window: 60 days before today through 7 days after. The
                    // bounds are formatted as dd-MM-yyyy, then converted with toDbDateFormat so
                    // they compare in the same format as the picked date.
                    Calendar c1 = Calendar.getInstance();
                    Calendar c2 = Calendar.getInstance();
                    c1.add(Calendar.DAY_OF_MONTH, -60);
                    c2.add(Calendar.DAY_OF_MONTH, 7);

                    Date dateBefore = c1.getTime();
                    Date dateAfter = c2.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    String fromDate = sdf.format(dateBefore);
                    String toDate = sdf.format(dateAfter);

                    String sDateFromSql = _Global.toDbDateFormat(fromDate, null, null);
                    String sDateToSql = _Global.toDbDateFormat(toDate, null, null);

                    ValidateFuction vF = new ValidateFuction(ctx);

                    // A date before the window is replaced by the lower bound, and one after it by
                    // the upper bound, each with a toast. The displayed text therefore never
                    // leaves the window.
                    if (vF.date1BeforDate2(sDateFromSql, sDateSql)) {
                        if (vF.date1BeforDate2(sDateSql, sDateToSql)) {
                            txtdate.setText(sDate);
                        } else {
                            txtdate.setText(toDate);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        txtdate.setText(fromDate);
                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                    }
                    // Runs after the window check, so the company start date can push the shown
                    // date forward again.
                    CheckChangeDate();
                    mDay = dayOfMonth;
                    mMonth = month;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);
            dp.show();
        } else {
            Toast.makeText(ShopFloor_MaterialOut.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reorders the displayed dd-MM-yyyy text into yyyy-MM-dd by splitting on "-" and reversing the
     * three parts. It then compares that with the company's s_company_cal_date and moves the
     * display to the value toInputDateFormat builds from that date when the picked date is
     * earlier.
     */
    private void CheckChangeDate() {
        TextView txtDate = (TextView) findViewById(R.id.textXSactDate);

        String sSQLdate = txtDate.getText().toString();

        String[] sOut = sSQLdate.split("-");

        // Text with fewer than three dash-separated parts becomes an empty string, which the parse
        // below rejects.
        if (sOut.length < 3) {
            sSQLdate = "";
        } else {
            sSQLdate = sOut[2] + "-" + sOut[1] + "-" + sOut[0];
        }

        dbCompany db = new dbCompany(ctx);
        Cursor c = db.getCompany();
        String sLastRec = c.getString(c.getColumnIndex("s_company_cal_date"));
        // Only a 10-character stored value, the length of yyyy-MM-dd, is compared; any other value
        // leaves the date unchanged.
        if (sLastRec.length() == 10) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date date1 = format.parse(sLastRec);
                Date date2 = format.parse(sSQLdate);

                if (date1.getTime() > date2.getTime()) {
                    txtDate.setText(_Global.toInputDateFormat(date1, Integer.valueOf(1), null));
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException Ex) {

            }
        }
    }

    public void onClickCheckInclude(View v) {
        final CheckBox CheckIn = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txt = (TextView) findViewById(R.id.txtNameVat);

        if (!_Global.boolPageViewOnly) {

            // boolInclude mirrors the checkbox, and RefreshAllItems is called in both cases so
            // totals are recalculated under the new VAT mode.
            if (CheckIn.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            // In view-only mode the checkbox is disabled after the first attempt, so later taps
            // never reach this handler.
            CheckIn.setEnabled(false);
        }
    }

    /**
     * By the time focus changes the views have been laid out, so getWidth returns real sizes; the
     * receiver area is the container minus its caption, e.g. 600 - 150 = 450.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout llCUACC = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCCaption = (TextView) findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = llCUACC.getWidth() - textCUACCCaption.getWidth();
    }


    /**
     * Flows the children of llCUACCList1 into wrapping rows: each child is placed END_OF its
     * predecessor until the running row width would exceed the padded container width, then it
     * starts a new row BELOW the first view of the previous row. Example with working width 300
     * and widths 120, 100, 90: 120, then 220 fits, then 310 overflows so the third child wraps
     * below child 0 and the row width restarts at 90.
     */
    protected void RedrawLayout() {
        int intLineWidth = 0;
        View vPrevLine = null;

        RelativeLayout llCUACC1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int leftPadding = llCUACC1.getPaddingLeft();
        int rightPadding = llCUACC1.getPaddingRight();
        // Uses the measured width, so this must run after a layout pass, which is why callers post
        // it to the view instead of calling it directly.
        int lineWorkingWidth = llCUACC1.getMeasuredWidth() - (leftPadding + rightPadding);

        // With only one child (the EditText) nothing is repositioned and the stored row width ends
        // as 0.
        if (llCUACC1.getChildCount() > 1) {

            // vPrev1 tracks the first view of the current row and vPrevLine the first view of the
            // row above; child 0 must be a TextView or the cast fails.
            View vPrev1 = (TextView) llCUACC1.getChildAt(0);
            vPrevLine =null;
            intLineWidth = 0;

            for (int i = 0; i < llCUACC1.getChildCount(); i++) {

                // Fresh params on every pass so rules from an earlier layout, such as one made
                // before a chip was removed, do not linger.
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Passing 0 for both specs means MeasureSpec UNSPECIFIED, so the view reports the
                // natural width of its content.
                llCUACC1.getChildAt(i).measure(0, 0);

                int iW = llCUACC1.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    intLineWidth += iW;
                } else {
                    // Rules refer to sibling ids, so every child needs a distinct id for END_OF
                    // and BELOW to resolve.
                    layoutParams1.addRule(RelativeLayout.END_OF, llCUACC1.getChildAt(i - 1).getId());
                    int largeLineWidth = intLineWidth + iW;
                    if (largeLineWidth > lineWorkingWidth) {
                        // Wrap to a new row: the row goes below the first view of the previous row.
                        boolJustNewLine = true;
                        // The last child must be an EditText and all others TextViews, otherwise
                        // these casts throw ClassCastException.
                        View vCurr = (i == llCUACC1.getChildCount() - 1) ? (EditText) llCUACC1.getChildAt(i)
                                : (TextView) llCUACC1.getChildAt(i);
                        layoutParams1.removeRule(RelativeLayout.END_OF);

                        vPrevLine = vPrev1;
                        vPrev1 = vCurr;

                        intLineWidth = iW;
                    } else {
                        boolJustNewLine = false;
                        intLineWidth = largeLineWidth;
                    }
                    // BELOW is added for every child on the second and later rows, including those
                    // that did not wrap, so a whole row stays under the first view of the row
                    // above.
                    if (vPrevLine!=null){
                        layoutParams1.addRule(RelativeLayout.BELOW, vPrevLine.getId());
                    }
                }

                llCUACC1.getChildAt(i).setLayoutParams(layoutParams1);
            }


            // The second-to-last child is the newest chip, inserted GONE by add1RecAddress; it
            // becomes visible only after all positions are set.
            llCUACC1.getChildAt((llCUACC1.getChildCount()) - 2).setVisibility(View.VISIBLE);

        }
        // Stores the width of the final row for setEditTextPosition.
        intReceiverListTotalWidth = intLineWidth;
    }


    /**
     * Places the trailing EditText after the last chip when the last row plus its width fits,
     * otherwise below it. Example: working width 300, row width 220, EditText 100 gives 320, so it
     * goes below.
     */
    protected void setEditTextPosition() {
        if (boolJustNewLine==false) {
            RelativeLayout llCUACCEdittextLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int leftPadding = llCUACCEdittextLayout.getPaddingLeft();
            int rightPadding = llCUACCEdittextLayout.getPaddingRight();

            int lineWorkingWidth = llCUACCEdittextLayout.getMeasuredWidth() - (leftPadding + rightPadding);

            if (llCUACCEdittextLayout.getChildCount() > 1) {
                View vPrev = (TextView) llCUACCEdittextLayout.getChildAt(llCUACCEdittextLayout.getChildCount() - 2);
                View v = (EditText) llCUACCEdittextLayout.getChildAt(llCUACCEdittextLayout.getChildCount() - 1);
                v.measure(0, 0);

                int iW = v.getMeasuredWidth();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                int largeLineWidth = intReceiverListTotalWidth + iW;
                if (largeLineWidth > lineWorkingWidth) {
                    layoutParams.addRule(RelativeLayout.BELOW, vPrev.getId());
                    layoutParams.topMargin = 0;
                } else {
                    layoutParams.addRule(RelativeLayout.END_OF, vPrev.getId());

                    // With END_OF but no BELOW rule the EditText would sit at the top of the
                    // container, so the chip's top is used as a margin to bring it down to that
                    // chip's row.
                    layoutParams.topMargin = vPrev.getTop();
                }

                v.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Adds one receiver as a tappable chip: it is inserted hidden in front of the EditText, and a
     * posted RedrawLayout lays it out and reveals it; tapping a chip removes it and redraws.
     */
    private void add1RecAddress(String strAddress) {
        RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView v = new TextView(this);
        LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        tparams.setMargins(6, 0, 0, 0);
        v.setLayoutParams(tparams);

        // Hidden until RedrawLayout has positioned it.
        v.setVisibility(View.GONE);
        // The id comes from the clock truncated to int; RedrawLayout's END_OF and BELOW rules
        // refer to these ids.
        v.setId((int) System.currentTimeMillis());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the insert index pointing just before the EditText once this chip is gone.
                intCUACCCount1--;

                final RelativeLayout parent1 = (RelativeLayout) view.getParent();

                parent1.removeView(view);

                // Posted so the redraw runs after the removal has been processed and measured.
                llCUACCList1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });

            }
        });

        v.setText(strAddress.trim());

        v.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // Inserted at the chip count, i.e. in front of the trailing EditText, and the count is
        // then advanced.
        llCUACCList1.addView(v, intCUACCCount1++);

        llCUACCList1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        // Resets the input to a single space, not to an empty string.
        edtCUACC1.setText(" ");
    }


    /**
     * Pastes the clipboard's text into pView: with bText true it replaces the text of a TextView,
     * otherwise it inserts at the cursor of an EditText, so pView must then be an EditText.
     */
    public void paste(View pView, boolean bText) {
        // Below API 11 only the legacy text-only clipboard exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (bText)
                    ((TextView) pView).setText(clipboard.getText());
                else {
                    ((EditText) pView).getText().insert(((EditText) pView).getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // A null or empty clip, or a first item without text, leaves the view unchanged.
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                if (item.getText() != null) {
                    if(bText) {
                        ((TextView)pView).setText(item.getText());
                    }
                    else{
                        ((EditText)pView).getText().insert(((EditText)pView).getSelectionStart(), item.getText());
                    }
                }
            }
        }

    }

    /**
     * Re-applies the stored encryption setting. Trace: a stored "1" makes isLock false,
     * SwitchEncrypt then shows the lock icon, writes "1" and flips isLock to true.
     */
    private void setupEncrypt() {
        dbCookies sp = new dbCookies(this);
        // Called before _gb.iEncryptTrx is read on the next line.
        sp.getLockTrx();
        sp.close();
        if (_gb.iEncryptTrx.equalsIgnoreCase("1"))
            isLock = false;
        else
            isLock = true;
        SwitchEncrypt();
    }

    /**
     * Toggles encryption: isLock false switches to the lock icon and "1", true to the unlock icon
     * and "0", writing both the cookie and _gb, then flips isLock so the next tap reverses
     * it.
     */
    private void SwitchEncrypt() {
        dbCookies sp = new dbCookies(this);
        MenuItem encrypt = menu0.findItem(R.id.action_lock);
        if (isLock == false) {
            encrypt.setIcon(getResources().getDrawable(R.drawable.lock));
            sp.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        }
        else{
            encrypt.setIcon(getResources().getDrawable(R.drawable.unlock));
            sp.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";

        }
        sp.close();
        isLock = !isLock;
    }

    /**
     * In view-only mode no items are inflated and menu0 stays unset, so the encryption and
     * help-tip setup are skipped; returning true still shows the (empty) menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // Must be assigned before setupEncrypt, because SwitchEncrypt looks up the lock item
            // through menu0.
            this.menu0 = menu;
            menu.findItem(R.id.action_lock).setVisible(true);
            setupEncrypt();
            setupHelpTip();
        }

        return true;
    }


    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////  MENU HANDLING  ///////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

    	if (id == android.R.id.home) {
    		this.onBackPressed();
    		return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_done) {
            //Save Transaction
            if (!_Global.boolPageViewOnly){
                // When the automatic-time check fails the action is consumed without saving.
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this))
                    return true;
                dbCompany company = new dbCompany(this);
                String strDocStartDate = company.getStartDateSystem();
                company.close();


                TextView TextXSActDate = (TextView)findViewById(R.id.textXSactDate);
                String strXsactDate = TextXSActDate.getText().toString();
                // The displayed date is converted to the database format before it is compared
                // with the start date.
                strXsactDate = _Global.toDbDateFormat(strXsactDate,null,null);

                ValidateFuction validateFuction = new ValidateFuction(this);
                // True saves with the tip flow; false shows warrningDate, whose yes button can
                // still save.
                boolean isAfterStartDateSystem = validateFuction.date1BeforDate2(strDocStartDate,strXsactDate);
                if(isAfterStartDateSystem){
                    SaveTransactionWithTip();
                }else{
                    warrningDate();
                }
            }
            else
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();

            return true;
        }

        if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly){
                ClearAllItemWithTip();
            }
            else
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return true;
        }

        if (id == R.id.action_helptip) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // One listener serves both buttons; which tells them apart, and the choice is stored
            // per user email through the static ctx and mirrored in _Global before setupHelpTip
            // runs.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookies = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // The positive button stores 0 and the negative button stores 1.
                            cookies.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            cookies.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };
            // The message lists saving and deleting items as the occasions that show the tip.
            String strSaveTip = "\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ";
            builder.setMessage("แจ้งเตือน"+strSaveTip).setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();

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

        if (id == R.id.action_print) {

            // View-only prints the document being viewed; in edit mode the same checks as done are
            // run and the document is saved instead.
            if(_Global.boolPageViewOnly){
                String xsact_internal_number = "";
                String docType = "WRM";
                String filetype = "pdf";
                String docBook = "";

                dbMaterailOutTemp dbHead = new dbMaterailOutTemp(this);
                // The items view supplies the internal number and the head supplies the book and
                // gid used for printing.
                Cursor cursors = dbHead.getPOSItemsView();
                if(cursors.getCount() > 0){
                    xsact_internal_number = cursors.getString(cursors.getColumnIndex("s_material_item_head_internal_number"));

                    cursors = dbHead.getPOSHead();
                    if(cursors.getCount() > 0){
                        // save gid, then print the file
                        docBook = cursors.getString(cursors.getColumnIndex("s_book"));
                        String mGid = cursors.getString(cursors.getColumnIndex("s_gid"));

                        dbMaterailOut dbPos = new dbMaterailOut(this);
                        // The header is updated by gid before the file is looked up.
                        dbPos.updateHeaderByGid(mGid);

                        dbDocument dbDod = new dbDocument(this);
                        String sFile = dbDod.getDocument(mGid);
                        RequestDocumentCloudPrint dsCloud = new RequestDocumentCloudPrint();

                        // A null or empty local document downloads the PDF from the cloud with
                        // type WRM, while a non-empty one is handed to savepdf by gid.
                        if(sFile==null){
                            dsCloud.DownloadPdf(this, xsact_internal_number, docType , docBook, mGid , filetype );
                        }else{
                            if(!sFile.isEmpty()){
                                dsCloud.savepdf(this,mGid);
                            }else{
                                dsCloud.DownloadPdf(this, xsact_internal_number, docType , docBook, mGid , filetype );
                            }
                        }
                    }
                }

            }else{
                // Neither print branch returns, so control continues past the lock check to the
                // result of super.onOptionsItemSelected.
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this))
                        return true;
                    dbCompany company = new dbCompany(this);
                    String strDocStartDate = company.getStartDateSystem();
                    company.close();


                    TextView TextXSActDate = (TextView)findViewById(R.id.textXSactDate);
                    String strXsactDate = TextXSActDate.getText().toString();
                    strXsactDate = _Global.toDbDateFormat(strXsactDate,null,null);

                    ValidateFuction validateFuction = new ValidateFuction(this);
                    boolean isAfterStartDateSystem = validateFuction.date1BeforDate2(strDocStartDate,strXsactDate);
                    if(isAfterStartDateSystem){
                        SaveTransactionWithTip();
                }else{
                    warrningDate();
                }
            }
        }

        if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Warns that the document date is earlier than the system start date: yes saves anyway, no
     * cancels, and edit opens Company2Activity and closes the dialog.
     */
    private void warrningDate() {


        View inflatedLayout= getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog warningDialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",inflatedLayout);
        warningDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        warningDialog.setsHeader("Warrning");
        warningDialog.setShowImage(false);
        warningDialog.setTextFromDb();
        warningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SaveTransactionWithTip();
            }
        });
        warningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        warningDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        warningDialog.show();

    }


    /**
     * After the activity is closed the view-only flag is cleared and the temp table's view state
     * is reset, so the next opening starts in edit mode.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        _Global.boolPageViewOnly=false;
        dbMaterailOutTemp dbSaleTmp = new dbMaterailOutTemp(this);
        dbSaleTmp.resetView();

    }


    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }


    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    /**
     * Signs out through CsgProviderHelper and then opens MainActivity.
     */
    private void SignOut() {
        CsgProviderHelper cProv = new CsgProviderHelper();
        cProv.SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }


    /**
     * Opens the store listing of the ZXing scanner through a market URI; without a store app
     * startActivity throws ActivityNotFoundException.
     */
    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }


    public void ClickCustomerLookup(View v) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only acts while an amount has been received; it zeroes it and clears the cash field before
     * showBigChange.
     */
    public void onClickBigChangeAmt(View v) {
        if (dReceivedAmt != 0) {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
        }
    }

    public void clearChangeAmt() {
        dReceivedAmt = 0;
    }

    /**
     * An already empty field is left alone; otherwise the field is emptied and the received amount
     * zeroed.
     */
    private void clearEditCash() {
        EditText cashfield = (EditText) ShopFloor_MaterialOut.this.findViewById(R.id.editMoney);
        if (!cashfield.getText().toString().isEmpty()) {
            cashfield.setText("");
            dReceivedAmt = 0;
        }
    }

    public void ClickProductLookup(View v) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View v) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View v) {
        if(!_Global.boolPageViewOnly){
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Records scan kind SCAN_BARCODE before starting the product scan.
     */
    public void ScanProdBarcode() {
        iSCAN = SCAN_BARCODE;
        BarcodeLibZxing.onScan(this, SCAN_BARCODE, false);
    }

    public void onClickMemberDetails(View v) {
        if(!_Global.boolPageViewOnly) {
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View v) {
        if(!_Global.boolPageViewOnly){
            ScanMoBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared by the member-details and customer-scan buttons; records scan kind SCAN_MO_BARCODE.
     */
    public void ScanMoBarcode() {
        iSCAN = SCAN_MO_BARCODE;
        BarcodeLibZxing.onScan(this, SCAN_MO_BARCODE, false);
    }

    /**
     * Builds the document number and shows it with the date, ref type and book. The running value
     * is taken from the local table, or from the stored "WRMRuning" preference plus one when that
     * is larger; when no preference exists a server request is started and this method runs again
     * once it completes.
     */
    private void ResetXSactRunning() {
        dbCookie cookie = new dbCookie(this);
        // Decimal and amount formatting is set up before anything is formatted.
        CsgProviderHelper.setDecimalDigit(2,2,0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = cookie.getMobileRefType("WRM");
        strXSactBook = cookie.getXSactBook(strMobilePosRefType);
        dbMaterailOut dbSaleTmp = new dbMaterailOut(this);
        String strHardNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1" in the suffix.
        if (strHardNumber.equalsIgnoreCase("--")) {
            strHardNumber = "1";
        }
        // Highest running value in the local table for the key ref type + book + "/1".
        int iXsactRunning = dbSaleTmp.getXsactRunning(strMobilePosRefType+ strXSactBook + "/" + 1, strXSactBook, strXSactSuffix);
        SharedPreferences sp = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        // -1 means no running number was ever stored.
        int lastRunning = sp.getInt("WRMRuning", -1);

        int iRuningCurr = iXsactRunning;
        if (lastRunning == -1) {
            // No stored running number yet: ask the server for the last document numbers.
            String _XSactSuffix = strXSactSuffix;

            // The book is re-read for the "BUY" ref type and kept in strXSactBook, which is what
            // the screen then shows.
            String _RefType = cookie.getMobileRefType("BUY");
            strXSactBook = cookie.getXSactBook(_RefType);
            String prefix = "";
            // Builds a comma-separated list, e.g. ref types A and B with book X and suffix 67 give
            // "AX/67,BX/67".
            for (int i = 0, size = _gb.sRefTypes.length; i < size; i++) {
                final String s = _gb.sRefTypes[i];
                final String bookAlphabet = cookie.getXSactBook(_RefType);
                if (i == 0)
                    prefix = s + bookAlphabet + "/" + _XSactSuffix;
                else
                    prefix += "," + s + bookAlphabet + "/" + _XSactSuffix;
            }

            // Asynchronous; meanwhile the local value is used below.
            requestData(prefix, _XSactSuffix);
        } else {
            // When UseWRMRuning is true the local table value is used as is.
            boolean useLastRunning = sp.getBoolean("UseWRMRuning", false);
            if (useLastRunning == false) {
                // Example: stored 100005 and local 100003 give 100006; a local 100009 would win
                // instead.
                iRuningCurr = (lastRunning + 1);
                if (iRuningCurr < iXsactRunning) {
                    iRuningCurr = iXsactRunning;
                }
            }
        }


        // Any value from 0 to 99999 becomes 100001, so every series starts there; negative values
        // pass unchanged.
        if ((iRuningCurr >= 0) && (iRuningCurr < 100000)) {
            iRuningCurr = 100001;
        }

        // Numeric part, a dash, then the suffix followed directly by the hardware number.
        String strXSactRunning = dfRunning.format(iRuningCurr) + "-" + strXSactSuffix + strHardNumber;

        TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
        TextView textxsactSymbol = (TextView) findViewById(R.id.textRefType);
        TextView textxsactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textxsactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textxsactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        textXSactDate.setText(strToday);
        textxsactSymbol.setText(strMobilePosRefType);
        textxsactBook.setText(strXSactBook);
        textxsactRunning.setText(strXSactRunning);
    }

    /**
     * Asks the server for the last document numbers matching the given prefixes, then polls on the
     * main thread until the reply arrives.
     */
    public void requestData(String fixnumber, String _suffix) {
        String sKey = CsgProviderHelper.getSecureKey();
        // Without a secure key no request is made and the number derived from local data stays on
        // screen.
        if (sKey.isEmpty())
            return;

        JSONObject j = new JSONObject();
        { //--- S_CUACC, S_ORGCODE ---
            try {
                j.put("s_cuacc", _Global.getUserEmail());
                j.put("s_orgcode", _Global.getOrgCode());
            } catch (JSONException ignore) {
            }
        }
        String filter = j.toString();

        Bundle b = new Bundle();
        String reqType = "request";
        _Global.getGID(reqType);
        b.putString("s_prefix", fixnumber);
        b.putString("xsact_suffix", _suffix);
        b.putString("s_function", "s_get_last_doc_number_v2");
        b.putString("s_get_last_doc_number", filter);


        RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // Starts the request with a waiting message and a timeout of 15.
        rr.DownloadingContinue(this, b, "รอค้นเลขที่เอกสาร", 15 /*timeout*/);
        // Bound to the main looper so polling and the UI updates run on the UI thread.
        final Handler requestHandler = new Handler(Looper.getMainLooper());
        // Poll for the result every 300 ms until the request completes or fails.
        requestHandler.post(new Runnable() {
            @Override
            public void run() {
                // A completed reply is passed to setRunning and the number is rebuilt from
                // whatever that stored.
                if (rr.isComplete) {
                    JSONObject jResult = rr.jResult;
                    rr.setRunning(jResult, getApplicationContext());
                    ResetXSactRunning();
                } else
                {
                    // On error the activity finishes only if isClose reports true; either way
                    // polling stops, while otherwise it repeats after 300 ms.
                    if (rr.isError()) {
                        if (rr.isClose())
                            finish();
                    } else
                        requestHandler.postDelayed(this, 300);
                }
            }
        });
    }


    //---------------------------------------------------------------------

    private void RefreshHeader()
    {
        // Shows the stored reference number from the first header row; if the header table is
        // empty, the label keeps whatever it showed before.
        TextView textMoRefNumber = (TextView) findViewById(R.id.refMoNumber);

        dbMaterailOutTemp _dbMaterailOutTemp = new dbMaterailOutTemp(ShopFloor_MaterialOut.this);

        Cursor posHeadInfo = _dbMaterailOutTemp.getPosHead();
        if (posHeadInfo.getCount() > 0)
        {
            posHeadInfo.moveToFirst();
            String s_material_head_mo_ref_number = posHeadInfo.getString(posHeadInfo.getColumnIndex("s_material_head_mo_ref_number"));

            textMoRefNumber.setText( s_material_head_mo_ref_number );

            posHeadInfo.close();
        }
    }

    /**
     * Removes any fragment already tagged "dialog" before showing the new one, so only one such
     * dialog is on screen, and adds the transaction to the back stack so Back dismisses it.
     */
    private void getCustomerDetailsDialog(Bundle _bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, _bundle ).show(ft, "dialog");
    }



    //---------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The zxing helper returns a non-null result only for its own request code, so every other
        // request falls through to the else-if chain and the image handling below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (scanResult != null) {
            //handle scan result
            if (scanResult.getContents() == null) {
                Toast.makeText(ShopFloor_MaterialOut.this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {

                // In this branch a QR code of at least 21 characters gives the header reference
                // number: its first 19 characters. The picked lines stay.
                if (iSCAN == SCAN_MO_BARCODE)
                {
                    if (resultCode== RESULT_OK)
                    {
                        String contents = scanResult.getContents();
                        String format = scanResult.getFormatName();

                        if (format.equalsIgnoreCase("QR_CODE")) {
                            // handle scan result

                            if (format.equalsIgnoreCase("QR_CODE") && contents.length() >= 21)
                            {
                                // Example: for a 25-character QR payload, characters 0 to 18
                                // become str35r and are stored as the item head number and as the
                                // header reference number.
                                String str35r = contents.substring(0,19);
                                contents.substring(19,21);

                                dbMaterailOutTemp _dbMaterailOutTemp = new dbMaterailOutTemp(ShopFloor_MaterialOut.this);
                                ContentValues cvHead = new ContentValues();
                                cvHead.put("s_material_head_mo_ref_number", str35r);
                                _dbMaterailOutTemp.updatePosHead(cvHead);

                                // The header is refreshed only after updatePosHead, so the label
                                // reads the reference number just written.
                                RefreshHeader();

                                RefreshAllItems();

                            }
                        }
                    }

                }
                else
                {
                    String _scanResult = scanResult.getContents();

                    // Only a result of 1 from the format check goes to product lookup; anything
                    // else shows the invalid-barcode toast and adds nothing.
                    if ( CrystalPosConstants.isBarcodeFormat(_scanResult,getApplicationContext()) == 1)
                    {
                        dbProduct _dbProduct = new dbProduct(ShopFloor_MaterialOut.this);
                        Cursor _prodDetail = _dbProduct.getProdDetail(_scanResult, "Barcode");
                        if (_prodDetail != null && _prodDetail.moveToFirst())
                        {
                            // Products whose for-sale flag is not 1 are rejected with a toast; a
                            // matching product is added with quantity 1 at its stored price.
                            if (_prodDetail.getString(_prodDetail.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {

                                double _dAmt = _prodDetail.getDouble(_prodDetail.getColumnIndex("s_gprod_price"));
                                String _sProdCode = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_code"));
                                String _sProdName = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_name"));
                                String _s_gprod_unitm = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_unitm"));

                                String _s_gprod_type = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_type"));

                                addItems(_scanResult, _sProdName, 1, _dAmt, _sProdCode, _s_gprod_type, _s_gprod_unitm);
                            } else {
                                Toast.makeText(ShopFloor_MaterialOut.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            // Unknown barcode: the item-details path is pre-filled with the
                            // scanned code, an empty name and unit, price 0.00 and quantity 1.00,
                            // formatted to two decimals.
                            Bundle bundleInput = new Bundle();
                            bundleInput.putString("barcode",_scanResult);
                            bundleInput.putString("pdname",	"");
                            bundleInput.putString("price", CsgProviderHelper.Format(2, 0.0));
                            bundleInput.putString("qty", CsgProviderHelper.Format(2, 1.0));
                            bundleInput.putString("unit",	"");
                            bundleInput.putString("code",	"");

                            // The current row count is passed as the selected index, so the new
                            // entry is placed after the last existing row.
                            int intSelectedItem = new dbMaterailOutTemp(ShopFloor_MaterialOut.this).getPosItemRowCount();
                            GetItemDetails(intSelectedItem, bundleInput);
                        }

                        Toast.makeText(ShopFloor_MaterialOut.this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ShopFloor_MaterialOut.this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == SCAN_BARCODE)
        {
            if (resultCode == RESULT_OK)
            {
                String _scanResult = data.getStringExtra("SCAN_RESULT");
                data.getStringExtra("SCAN_RESULT_FORMAT");

                if ( CrystalPosConstants.isBarcodeFormat(_scanResult,getApplicationContext()) == 1)
                {
                    // Search Barcode Product
                    dbProduct _dbProduct = new dbProduct(ShopFloor_MaterialOut.this);
                    Cursor _prodDetail = _dbProduct.getProdDetail(_scanResult, "Barcode");
                    if ( _prodDetail != null && _prodDetail.moveToFirst())
                    {
                        if (_prodDetail.getString(_prodDetail.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {

                            double _dAmt = _prodDetail.getDouble(_prodDetail.getColumnIndex("s_gprod_price"));
                            String _sProdCode = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_code"));
                            String _sProdName = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_name"));
                            String _s_gprod_unitm = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_unitm"));

                            String _s_gprod_type = _prodDetail.getString(_prodDetail.getColumnIndex("s_gprod_type"));

                            addItems(_scanResult, _sProdName, 1, _dAmt, _sProdCode,_s_gprod_type,_s_gprod_unitm);
                        } else {
                            Toast.makeText(ShopFloor_MaterialOut.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {

                        Bundle bundleInput = new Bundle();
                        bundleInput.putString("barcode",_scanResult);
                        bundleInput.putString("pdname",	"");
                        bundleInput.putString("price", CsgProviderHelper.Format(2,0.0));
                        bundleInput.putString("qty", CsgProviderHelper.Format(2,1.0));
                        bundleInput.putString("unit","");
                        bundleInput.putString("code","");

                        int intSelectedItem = new dbMaterailOutTemp(ShopFloor_MaterialOut.this).getPosItemRowCount();
                        GetItemDetails(intSelectedItem, bundleInput);

                    }
                }
            }
        }

        // Request code METROSTYLE marks the end of item-detail entry; the rows are reloaded so the table
        // and totals show the edit.
        if ( requestCode == METROSTYLE) {
            //Add Item Details Complete
            RefreshAllItems();
        }

        ////////////////////////////////////////----------------------------------------------------------------------> Capture Bill Image

        if ( resultCode == RESULT_OK) {
            // A gallery pick is not shown directly; its URI is handed to CropImage, and the
            // cropped image returns under CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE) {
                Uri uriGallery = data.getData();
                if (uriGallery != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(uriGallery);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE ) {

                if (data != null) {

                    Uri selectedImageUri = data.getData();

                    if (selectedImageUri == null) {
                        // With no data URI, the URI stored before the request started is used
                        // instead.
                        selectedImageUri = ShopFloor_MaterialOut.fileUri;
                    }

                    boolean isGallary = true;
                    // Any failure while querying the MediaStore DATA column, including a null
                    // cursor, marks the source as not from the gallery. That skips the rotation
                    // check below.
                    try {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        cursor.close();
                    } catch (Exception e) {
                        isGallary = false;
                    }

                    getTempFile();
                    String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

                    System.out.println("path " + path);

                    Bitmap bitmap;
                    try {
                        CsgProviderHelper _helper = new CsgProviderHelper();

                        // A scaled thumbnail of the temporary file on external storage, decoded
                        // with factor 3; it is shown only when neither URI branch below applies.
                        bitmap = _helper.getThumbNailByPath(path,3);

                        if (isGallary) {
                            // Preference order: a gallery URI is decoded at 350 and
                            // rotation-corrected, a non-gallery URI is decoded without rotation,
                            // and otherwise the thumbnail is used. All three are resized to 700
                            // and then upsized to 700 before display.
                            tmpBill = ImageBeforeCropActivity.checkRotate(selectedImageUri, decodeUri(this, selectedImageUri, 350));
                            Bitmap shown = upsizePic(resizePic(tmpBill,700), 700);
                            image1.setImageBitmap(shown);
                        } else if (selectedImageUri != null) {
                            Bitmap shown = upsizePic(resizePic(decodeUri(this, selectedImageUri, 350),700), 700);
                            image1.setImageBitmap(shown);
                        } else if (bitmap != null) {
                            Bitmap shown = upsizePic(resizePic(bitmap,700), 700);
                            image1.setImageBitmap( shown );
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            } else if (requestCode == CROPED_IMAGE_OK) {
                Uri uri = data.getData();
                if (uri == null) {
                    uri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                data.getExtras();

                try {
                    // If decoding throws FileNotFoundException, image1 keeps its previous bitmap,
                    // and that older image is what gets encoded below.
                    tmpBill = ImageBeforeCropActivity.checkRotate(uri, decodeUri(this, uri, 350));
                    Bitmap shown = upsizePic(resizePic(tmpBill,700), 700);
                    image1.setImageBitmap(shown);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The encoded bytes come from what image1 actually displays, the 700-scaled
                // bitmap, not from tmpBill. They are JPEG at quality 100.
                Bitmap tmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                tmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                img1 = baos.toByteArray();
            } else if (requestCode == CAMERA_CAPTURE) {
                // The camera flow stores its output URI in CameraAndGallery, so it is copied here
                // for the decode and for later crop fallbacks.
                fileUri = CameraAndGallery.fileUri1;
                // display the image captured
                try {
                    tmpBill = ImageBeforeCropActivity.checkRotate(fileUri, decodeUri(this, fileUri, 350));
                    Bitmap shown = upsizePic(resizePic(tmpBill,700), 700);
                    image1.setImageBitmap(shown);
                } catch (Exception ex) {
                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }

            }else if (requestCode == DEPOSIT_LIST)
            {
                TextView tv_doc_number = (TextView) findViewById(R.id.textDepositDoc);

                TextView tv_balance = (TextView) findViewById(R.id.textDepositฺBalance);



                String s_deposit_head_inumber        = data.getStringExtra("s_deposit_head_inumber");
                double d_deposit_head_balance       = data.getDoubleExtra("s_deposit_head_balance", 0.0);

                ImageView image = (ImageView) findViewById(R.id.imgPhotoDeposit);


                // Only a positive balance is applied: the deposit VAT rate and balance are stored
                // first because setDeposit clamps against dDepositBalance. A zero or missing
                // balance clears the deposit.
                if ( d_deposit_head_balance > 0.00) {

                    dDepVatRate = data.getDoubleExtra("s_deposit_head_deposit_vat_rate",0.00);

                    dDepositBalance = d_deposit_head_balance;


                    tv_doc_number.setText(s_deposit_head_inumber);
                    tv_balance.setText("คงเหลือ :" + CsgProviderHelper.Format(1, d_deposit_head_balance));

                    setDeposit(d_deposit_head_balance);

                    EditText textReceived = (EditText) findViewById(R.id.textDepositNum);
                    textReceived.requestFocus();

                    RefreshAllItems();

                    showBigChange();
                }
                else
                {
                    clearDeposit();
                }

                RefreshAllItems();
                showBigChange();
            }
        }
    }

    /**
     * Sets the deposit to the smallest of the requested amount, dDepositBalance and dTotalPaidAmt,
     * then recalculates; nothing happens in view-only mode. Example with balance 500 and paid 300:
     * a request of 400 is within the balance, but paid is less, so the deposit becomes 300. A
     * request of 600 is first cut to 500, then to 300, and the over-deposit toast is shown.
     */
    public void setDeposit(double _valDeposit)
    {
        if (  _Global.boolPageViewOnly == false)
        {
            EditText  textDepositNum = (EditText) findViewById(R.id.textDepositNum);

            if (_valDeposit <= dDepositBalance)
            {

                // The two conditions are complementary, so exactly one of them runs and the
                // deposit field always ends up showing the applied amount.
                if ( dTotalPaidAmt >= _valDeposit)
                {
                    textDepositNum.setText(CsgProviderHelper.Format(1,_valDeposit));

                    dDeposit = _valDeposit;

                    reCalculate();

                } else if (dTotalPaidAmt < _valDeposit )
                {
                    textDepositNum.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));

                    dDeposit = dTotalPaidAmt;

                    reCalculate();
                }


            }
            else
            {
                // The field first shows the full balance; the clamped branches below overwrite it
                // with the amount actually applied.
                textDepositNum.setText(CsgProviderHelper.Format(1,dDepositBalance));

                // the deposit cannot exceed the remaining deposit balance
                _valDeposit = dDepositBalance;

                if ( dTotalPaidAmt >= _valDeposit)
                {
                    textDepositNum.setText(CsgProviderHelper.Format(1,_valDeposit));

                    dDeposit = _valDeposit;

                    reCalculate();

                } else if (dTotalPaidAmt < _valDeposit )
                {
                    textDepositNum.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));

                    dDeposit = dTotalPaidAmt;

                    reCalculate();
                }


                Toast.makeText(ShopFloor_MaterialOut.this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();

            }

        }
    }

    /**
     * Derives the net amount, VAT, earned total and change from the shared fields, then writes
     * them to the labels; nothing happens in view-only mode. It must run after any change to the
     * paid amount, deposit, discount or received amount, or the labels go stale.
     */
    public void reCalculate() {

        if (  _Global.boolPageViewOnly == false) {


            // Net is paid minus deposit minus discount, floored at zero, so a large deposit or
            // discount never gives a negative base for VAT.
            dTotalDiffDeposit = (dTotalPaidAmt - dDeposit) - dDiscountNumber;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }

            if (boolInclude == true) {
                // Inclusive example at 7%: a net of 107 gives VAT (107*7/100)/1.07 = 7.00, and an
                // earned amount of 100.00.
                dVATAmt = (dTotalDiffDeposit * dVATRate / 100) / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                // Exclusive example at 7%: a net of 100 gives VAT 7.00 and a total of 107.00.
                dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            // Change is measured against dTempAmt, which is the pre-VAT amount when VAT is
            // included and the VAT-added total when it is not.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);


            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);


            // The net label shows the amount the customer pays: the floored net when VAT is
            // included, or the net plus VAT when it is added on top.
            if (boolInclude == true) {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));


            if (boolInclude == true) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            // The large total copies the already formatted net label, so both labels always show
            // the same text.
            textBigTotalAmt.setText(textNetAmt.getText());

            showBigChange();

        }

    }

    /**
     * Saving is deferred by 100 ms on the current thread's looper, and the button is hidden so it
     * cannot be tapped again while the save is pending.
     */
    public void onClickOK(View view) {

        new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);

        view.setVisibility(View.GONE);
    }

    /**
     * Delete buttons carry their row index as a String tag. With help tips on (flag 0) the tag
     * goes to DeleteItemWithTip; otherwise it must parse as an integer for deleteItem.
     */
    public void onClickDeleteItem(View view)
    {
        if ( _Global.boolPageViewOnly == false) {

            String tag = (String) view.getTag();

            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(tag);
            } else {
                deleteItem(Integer.parseInt(tag));
                Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    //-------------------------------------Help Tip----------------------------------------------
    private void SwitchHelpTip()
    {
        dbCookie _dbCookie = new dbCookie(ShopFloor_MaterialOut.this);

        // Requires menu0 to be set already, since findItem is called on it directly.
        MenuItem item = menu0.findItem(R.id.action_helptip);
        if (_Global.getHelpTip() == 0) {
            _dbCookie.setHelpTip(_Global.getUserEmail(), 1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            _dbCookie.setHelpTip(_Global.getUserEmail(), 0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Loads the stored help-tip flag for the current user into _Global and sets the matching icon;
     * it must run after menu0 is assigned. It also creates the handler that receives the help-tip
     * dialog's answer.
     */
    private void setupHelpTip()
    {
        String userEmail = _Global.getUserEmail();

        dbCookie _dbCookie = new dbCookie(ShopFloor_MaterialOut.this);
        int intCookiesHelpTipFlag = _dbCookie.getHelpTip(userEmail);

        MenuItem item = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(intCookiesHelpTipFlag);

        if (intCookiesHelpTipFlag == 0)
        {

            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        }
        else
        {
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // The no-argument Handler binds to the looper of the thread that calls setupHelpTip, so
        // handleMessage runs on that thread.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle resultHelpTip = (Bundle) message.obj;
                int intClick = resultHelpTip.getInt("CLICK");
                // CLICK 2 is treated like CLICK 0, so the action still runs, but the icon also
                // switches to the tips-off image; any other CLICK value runs nothing.
                if (intClick == 2) {
                    intClick = 0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (intClick == 0) {
                    String ActionCode = resultHelpTip.getString("ACTION_CODE");
                    runAction(ActionCode);
                }
            }
        };
    }


    /**
     * With help tips on (flag 0), the action is wrapped in a confirmation dialog, and null
     * arguments are replaced by placeholder texts. With tips off, the action runs at once.
     */
    private void RunByHelpTip(String _ActionCode, String _ClickedOn, String _Explanation, String _Confirmation)
    {

        if (_Global.getHelpTip() == 0) {
            String ActionCode = "None";
            String ClickedOn = "Clicked on : ??";
            String Explanation = "That mean...";
            String Confirmation = this.getString(R.string.helptips_confirm);

            if (_ActionCode != null) {
                ActionCode = _ActionCode;
            }

            if (_ClickedOn != null) {
                ClickedOn = _ClickedOn;
            }

            if (_Explanation != null) {
                Explanation = _Explanation;
            }

            if (_Confirmation != null) {
                Confirmation = _Confirmation;
            }

            // These keys, including the EXPLAINATION spelling, are the names HelpTipDialog is
            // given, so they must match what that dialog reads.
            bundleHelpTipSet.putString("ACTION_CODE", ActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", ClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", Explanation);
            bundleHelpTipSet.putString("CONFIRMATION", Confirmation);

            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(_ActionCode);
        }
    }

    /**
     * Unknown codes, including the placeholder None, fall through the switch and do nothing; a
     * null code throws NullPointerException, because switching on a null String does.
     */
    private void runAction(String _ActionCode)
    {
        switch (_ActionCode){
            case "save_trans"	:
                // Same deferred save as onClickOK, so a confirmed help tip and a direct tap take
                // the same save path.
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                break;
            case "clear_all_item"	:
                ClearAllItem();
                break;
            case "clear_1_item"	:
                Clear1Item();
                break;
        }
    }

    /**
     * Uses the same "dialog" tag as the customer dialog, so opening a help tip removes any
     * customer dialog still showing and the reverse; mHandlerHelpTip is passed in to receive the
     * answer.
     */
    private void openHelpTip(Bundle _bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog.newInstance(ShopFloor_MaterialOut.this,mHandlerHelpTip,0, android.R.style.Theme_Holo_Light_Dialog,_bundle ).show(ft, "dialog");
    }

	/**
	 * The index must be stored in the bundle before RunByHelpTip runs with the "clear_1_item" key,
	 * because Clear1Item reads it back from there.
	 */
	private void DeleteItemWithTip(String strItemIndex) {
		bundleHelpTipSet.putString("PARAM1", strItemIndex);
		RunByHelpTip("clear_1_item",
				getString(R.string.helptips_click_delete_item),
				getString(R.string.helptips_click_delete_item_exp),
				null);
	}

	/**
	 * Integer.parseInt throws NumberFormatException when PARAM1 is absent (null) or not numeric.
	 */
	private void Clear1Item() {
		String strItemIndex = bundleHelpTipSet.getString("PARAM1");
		deleteItem(Integer.parseInt(strItemIndex));
		Toast.makeText(getApplicationContext(), "Delete item " + strItemIndex, Toast.LENGTH_LONG).show();
	}

	private void ClearAllItemWithTip() {
		RunByHelpTip("clear_all_item",
				getString(R.string.helptips_click_delete_all_item),
				getString(R.string.helptips_click_delete_all_item_exp),
				null);
	}

	/**
	 * showBigChange runs last here and on a successful save, after the amounts have been reset.
	 */
	private void ClearAllItem() {
		ResetItems();
		clearChangeAmt();
		showBigChange();
	}

	private void SaveTransactionWithTip() {
		RunByHelpTip("save_trans",
				getString(R.string.helptips_click_save_transaction),
				getString(R.string.helptips_click_save_transaction_exp),
				null);
	}

	/**
	 * Worked example: received 100 and dTempAmt 107 give -7, so a toast is shown and false is
	 * returned. Equal amounts give 0, which passes. dChangeAmt is overwritten in both cases.
	 */
	private boolean CheckChangeAmt() {
		dChangeAmt = dReceivedAmt - dTempAmt;

		if (dChangeAmt >= 0) return true;
		else {
			Toast.makeText(ShopFloor_MaterialOut.this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	private void warrningDialog() {
		String sWarningMsg = "ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่" ;

		// Builds the dialog from the alert_dialog_warning layout under the alert code
		// ALERT_DOC_SAVE. Header and detail are set before setTextFromDb is called.
		View layout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
		String strAlertCode = "ALERT_DOC_SAVE";
		AlertWarningDialog mAlert = new AlertWarningDialog(ShopFloor_MaterialOut.this, strAlertCode, layout);

		mAlert.setsDetail1(sWarningMsg);
		mAlert.setsHeader("Warning");
		mAlert.setShowImage(false);
		mAlert.setTextFromDb();
		mAlert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// The handler is bound to the current thread's looper, which is the UI looper
				// inside a click callback. cancel() runs right after the post, so the dialog is
				// gone before the runnable fires.
				new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);

				arg0.cancel();
			}
		});
		mAlert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.cancel();
			}
		});
		mAlert.show();

	}
	/**
	 * Returns the head insert result when items and head are stored. Returns the failing item
	 * result when an item insert fails. Returns 0 when the page is view-only, there are no
	 * temporary items, or no MO reference is present.
	 */
	private int SaveTransaction() {
		if (!_Global.boolPageViewOnly) {
			dbMaterailOutTemp posTemp = new dbMaterailOutTemp(ShopFloor_MaterialOut.this);

			Cursor thisItem = posTemp.getPOSItems();
			int iRowsCount = 0;
			// A null cursor leaves the count at 0, which leads to the no-items toast.
			if (thisItem != null) {
				iRowsCount = thisItem.getCount();
				thisItem.moveToFirst();
			}
			if (iRowsCount > 0) {
				TextView textRefType = (TextView) findViewById(R.id.textRefType);
				TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
				TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
				TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
				EditText textTid = (EditText) findViewById(R.id.textCusTid);

				String sTid = textTid.getText().toString().trim();
				String sReportType = textRefType.getText().toString().trim();
				String sBook = textXSactBook.getText().toString().trim();
				String sRunning = textXSactRunning.getText().toString().trim();
				String sSuffix = textXSactSuffix.getText().toString().trim();
				// Document number, for example type "AB", book "01" and running "0005-X" give
				// "AB01/0005-X". It keys every item row and the head.
				String strNewXSactHead = sReportType + sBook + "/" + sRunning;

				// Year is taken from the first four characters of the database-format date, and
				// month from characters 5 to 6.
				String sDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);
				String sMonth, sYear;
				if (sDate != null) {
					sMonth = sDate.substring(5, 7);
					sYear = sDate.substring(0, 4);
				} else sYear = sMonth = "";

				dbMaterailOut dbx = new dbMaterailOut(ShopFloor_MaterialOut.this);
				// Called with the new document number before any item is added.
				dbx.resetItemTables(strNewXSactHead);

				///////////////////// Add Item ////////////////////
				int ItemSave = 0;
				if (iRowsCount >0) {
					// Walks the cursor in step with i and stops at the first insert that returns 0
					// or less. That leaves ItemSave non-positive, so no head is written.
					for (int i = 0; i < iRowsCount; i++) {
						ContentValues cv = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(thisItem, cv);

						cv.put("s_material_item_head_internal_number", strNewXSactHead);
						// The sequence number is zero-based, following the cursor order.
						cv.put("s_material_item_seq", i);
						cv.put("my_material_new_or_view", "V");

						cv.put("material_item_date_report",sDate.substring(0,10));

						cv.put("s_docdate",sDate);
						cv.put("s_cuacc",_Global.getUserEmail());
						cv.put("s_orgcode",_Global.getOrgCode());
						cv.put("s_company",_Global.getCompanyCode());
						String barCode = thisItem.getString(thisItem.getColumnIndex( "s_material_item_barcode"));
						Double dQty = thisItem.getDouble(thisItem.getColumnIndex( "s_material_item_qty"));
						Double dMaterialPrice = thisItem.getDouble(thisItem.getColumnIndex( "s_material_item_price"));
						// Price is stored as a string with 2 decimals and quantity with 4,
						// replacing the numeric values copied from the cursor.
						cv.put("s_material_item_price",String.format("%.2f", dMaterialPrice));
						cv.put("s_material_item_qty",String.format("%.4f", dQty));

						// Delete non-used field!
						cv.remove("_id");

						ItemSave = dbx.AddItemsInDb(strNewXSactHead, cv);
						if (ItemSave > 0) {
							thisItem.moveToNext();
						} else
							break;
					}
				}

				///////////////////// Add Head ////////////////////
				// Result of the last save step; stays the item result when no head is saved
				int intLogVoucher = ItemSave;

				if (ItemSave > 0) {						// Item Saved correctly
					// The head is read only after every item has been saved.
					thisItem = posTemp.getPosHead();	// Get XsactHead
					String strMoNumber=thisItem.getString(thisItem.getColumnIndex("s_material_head_mo_ref_number"));
					if(strMoNumber==null) strMoNumber="";
					// Returning here leaves the items already inserted by AddItemsInDb in place
					// while no head is written.
					if(strMoNumber.isEmpty())
					{
						Toast.makeText(ShopFloor_MaterialOut.this, "ไม่มี MO อ้างอิง กรุณาแสกน QRCode", Toast.LENGTH_LONG).show();
						return 0;
					}
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(thisItem, cv);

					// Edit field values here
					if(cv.getAsString("s_ref_number")==null||cv.getAsString("s_ref_number").isEmpty())
					{
						cv.put("s_ref_number",strNewXSactHead);
					}

					cv.put("s_ref_type","WRM");
					cv.put("s_hasret", "Y");
					// Keeps the running text before the first '-', so "0005-X" becomes "0005". The
					// running text must contain a '-'.
					String sRunningXs = sRunning.substring(0, sRunning.indexOf("-"));
					cv.put("xsact_suffix", strXSactSuffix);
					cv.put("s_book", "@" + sBook.trim());
					cv.put("s_material_head_running", sRunningXs);
					cv.put("material_head_get_running",sRunningXs);
					cv.put("s_material_head_currency", _Global.getXSactBookCurrencyCode());
					cv.put("material_head_month", sMonth);
					cv.put("material_head_year", sYear);
					cv.put("material_head_tid", sTid);
					// Add value here
					cv.put("my_material_new_or_view", "V");
					cv.put("s_addchgdelcancel", "");
					cv.put("s_material_head_inumber", strNewXSactHead);
					cv.put("s_code_inumber", strNewXSactHead);
					cv.put("s_orgcode", _Global.getOrgCode());
					cv.put("s_company", _Global.getCompanyCode());

					cv.put("s_cuacc", _Global.getUserEmail());
					cv.put("s_activity_name", ShopFloor_MaterialOut.this.getClass().getSimpleName());
					cv.put("s_docdate", sDate);

					cv.put("material_head_date_report",sDate.substring(0,10));
					cv.put("s_receive_by",   _Global.getUserEmail());

					// Delete non-used field!
					cv.remove("_id");
					// Image data columns are removed before the head insert.
					cv.remove("material_head_main_image_data");
					cv.remove("material_head_customer_image_data");
					cv.remove("material_head_transfer_image_data");

					intLogVoucher = (int) dbx.InsertPosHead(strNewXSactHead, cv);

					// Reset Runing
					if (intLogVoucher > 0) {
						// After a successful head insert, UseWRMRuning is set in the DocRuning
						// preferences.
						SharedPreferences settings = getSharedPreferences("DocRuning", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("UseWRMRuning", true);
						editor.commit();
					}
				}

				// Positive only when the head insert succeeded. A failed item loop leaves a
				// non-positive value, and the head branch overwrites it otherwise.
				if (intLogVoucher > 0) {
					// จบการทำงาน
					clearChangeAmt();
					ResetItems();
					ResetXSactRunning();
					showBigChange();
					Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
					// The activity closes after the reset calls have run.
					finish();
				}
				return intLogVoucher;
			} else {
				Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
				return 0;
			}
		}
		else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
		return 0;
	}

	/**
	 * Both handlers are set before the empty dialog opens, so the dialog can either refresh the
	 * list or request another scan.
	 */
	public void onClickAddItemFromBar(View v) {
		if (!_Global.boolPageViewOnly) {
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};
			mHandlerScanMore = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					ScanProdBarcode();
				}
			};

			Bundle invDet = new Bundle();
			invDet.putString("barcode", "");
			invDet.putString("pdname", "");
			invDet.putString("price", "");
			invDet.putString("qty", "");
			invDet.putString("unit", "");
			invDet.putString("code", "");
			getItemDetailsDialog(invDet);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Replaces only the refresh handler and leaves mHandlerScanMore as it was.
	 */
	public void GetItemDetails(int iItem, Bundle invDet) {
		intSelectedItem = iItem;
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RefreshAllItems();
			}
		};

		getItemDetailsDialog(invDet);
	}

	public void onClickItemDetails(View v) {
		if (!_Global.boolPageViewOnly) {
			// The tag belongs to the TableRow two parents above the clicked view. addItems sets it
			// as the one-based row number.
			intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			// For example, tag "3" selects child 2 of tlInvItems.
			int iIndex = intSelectedItem - 1;
			TableLayout tlaySet = (TableLayout) findViewById(R.id.tlInvItems);
			TableRow trow = (TableRow) tlaySet.getChildAt(iIndex);
			TextView barcodeInfo = trow.findViewById(R.id.textItemBarcode);
			TextView nameInfo = trow.findViewById(R.id.textItemName);
			TextView qtyInfo = trow.findViewById(R.id.textItemQtyAndPrice);
			TextView unitInfoName = trow.findViewById(R.id.textUnitname);
			TextView valInfo = trow.findViewById(R.id.textValBarcode);
			TextView valCodeInfo = trow.findViewById(R.id.textValCode);

			String barcode = valInfo.getText().toString().trim();
			String code = valCodeInfo.getText().toString().trim();
			String pdname = nameInfo.getText().toString().trim();
			// The editable path sends an empty price. The view-only branch below sends "0".
			String priceNum = "";
			String numQty = String.valueOf(qtyInfo.getText());
			String unit = unitInfoName.getText().toString().trim();

			Bundle invDet = new Bundle();

			invDet.putString("barcode", barcode);
			invDet.putString("pdname", pdname);
			invDet.putString("price", priceNum);
			invDet.putString("qty", numQty);
			invDet.putString("unit", unit);
			invDet.putString("code", code);

			getItemDetailsDialog(invDet);
		}
		else
		{
			// In view-only mode the same row fields are read, but they are shown in a read-only
			// AlertDialog instead of the editable fragment.
			intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			int iIndex = intSelectedItem - 1;
			TableLayout tlaySet = (TableLayout) findViewById(R.id.tlInvItems);
			TableRow trow = (TableRow) tlaySet.getChildAt(iIndex);

			TextView barcodeInfo = trow.findViewById(R.id.textItemBarcode);
			TextView nameInfo = trow.findViewById(R.id.textItemName);
			TextView qtyInfo = trow.findViewById(R.id.textItemQtyAndPrice);
			TextView unitInfoName = trow.findViewById(R.id.textUnitname);
			TextView valInfo = trow.findViewById(R.id.textValBarcode);
			TextView valCodeInfo = trow.findViewById(R.id.textValCode);


			String barcode = valInfo.getText().toString().trim();
			String code = valCodeInfo.getText().toString().trim();
			String pdname = nameInfo.getText().toString().trim();
			String priceNum = "0";
			String numQty = String.valueOf(qtyInfo.getText());
			String unit = unitInfoName.getText().toString().trim();

			Bundle invDet = new Bundle();

			invDet.putString("barcode", barcode);
			invDet.putString("pdname", pdname);
			invDet.putString("price", priceNum);
			invDet.putString("qty", numQty);
			invDet.putString("unit", unit);
			invDet.putString("code", code);
			ViewItemDetails(invDet);
		}
	}
	private void ViewItemDetails(Bundle invDet) {
		String barcode = invDet.getString("barcode");

		String code = invDet.getString("code");
		String pdname = invDet.getString("pdname");
		String priceNum = invDet.getString("price");
		String numQty = invDet.getString("qty");
		String unit = invDet.getString("unit");

		AlertDialog.Builder builder = new AlertDialog.Builder(ShopFloor_MaterialOut.this);
		builder.setTitle("Item Detail");
		builder.setMessage("Barcode : "+barcode+"\n"+"Code : "+code+ "\n" +"Product : "+pdname+"\n"+"QTY : "+numQty+"\n"+"UNIT : "+unit);
		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Removes any fragment already tagged "dialog" and adds the transaction to the back stack.
	 * Only one item dialog is shown at a time, and Back pops it.
	 */
	private void getItemDetailsDialog(Bundle invDet) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Passes 0, the Holo light dialog theme and the item bundle to ItemDetailsDialog.
		ItemDetailsDialog dl = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, invDet);
		dl.show(ft, "dialog");
	}

	private void addItems(String strItemBarcode, String strProdName,
						  double dQty, double dPrice,String strCode,String strExtraInfo,String strUnit) {
		TableLayout tlaySet;
		TableRow trNewRow;
		LayoutInflater mInflater = getLayoutInflater();
		tlaySet = (TableLayout) findViewById(R.id.tlInvItems);
		boolean boolIsAdded = false;
		dbMaterailOutTemp baht = new dbMaterailOutTemp(ShopFloor_MaterialOut.this);

		// Looks for an existing row whose barcode matches, ignoring case. The first match is
		// updated and the scan stops.
		for (int i = 0; i < tlaySet.getChildCount(); i++) {
			View v = tlaySet.getChildAt(i);
			if (v instanceof TableRow) {
				trNewRow = (TableRow) v;
				TextView textItemBarcode = trNewRow.findViewById(R.id.textItemBarcode);

				if (textItemBarcode.getText().toString()
						.equalsIgnoreCase(strItemBarcode)) { // Item already in the table
					TextView textItemQto = trNewRow.findViewById(R.id.textItemQtyAndPrice);
					String strItemQtyPrice = String.valueOf(textItemQto
							.getText());
					// The existing quantity is the text before the first '@' (or the whole text
					// without one) in the
					// quantity-and-price view. The scanned dQty is added to it, and the row amount
					// becomes the new quantity times dPrice.
					int iAtPos = strItemQtyPrice.indexOf("@", 0);
					double dItemQty = Double.parseDouble(strItemQtyPrice
							.substring(0, iAtPos >= 0 ? iAtPos : strItemQtyPrice.length())
							.trim());
					dItemQty += dQty;

					// Change item count
					textItemQto.setText(CsgProviderHelper.Format(1, dItemQty)
							+ " @" + CsgProviderHelper.Format(2, dPrice));

					// Sum Amont
					TextView textItemAmt = trNewRow.findViewById(R.id.textItemAmt);
					textItemAmt.setText(CsgProviderHelper.Format(1, dItemQty * dPrice));
					TextView textChkUnit = trNewRow.findViewById(R.id.textCurrency);
					TextView textValBarcode = trNewRow.findViewById(R.id.textValBarcode);
					TextView textValCode = trNewRow.findViewById(R.id.textValCode);

					textValBarcode.setText(strItemBarcode);
					textValCode.setText(strCode);
					textChkUnit.setText(_Global.getXSactBookCurrencyCode());
					TextView textUnitnamePrice = trNewRow.findViewById(R.id.textUnitname);
					textUnitnamePrice.setText(strUnit);


					// Passes only the scanned dQty, not the row's new total, with quantity factor
					// 1 and the unit given twice.
					baht.AddPosItem(strItemBarcode,strProdName,1,dQty,dPrice,strUnit,strUnit,null,strCode,strExtraInfo);


					boolIsAdded = true;

					break;
				}
			}
		}

		if (!boolIsAdded) {
			trNewRow = (TableRow) mInflater
					.inflate(R.layout.tablerow_inv_items, tlaySet, false);
			// childCount + 1 is the one-based position the row will hold once it is added. The
			// detail and delete click handlers later read this tag.
			trNewRow.setTag(Integer.toString((tlaySet.getChildCount() + 1)));

			TextView textItemBarcode = (TextView) trNewRow
					.findViewById(R.id.textItemBarcode);
			textItemBarcode.setText(strItemBarcode);
			textItemBarcode.setTag(Integer.toString((tlaySet.getChildCount() + 1)));

			TextView textItemName = (TextView) trNewRow
					.findViewById(R.id.textItemName);
			textItemName.setText(strProdName);
			textItemName.setTag(Integer.toString((tlaySet.getChildCount() + 1)));

			TextView textItemQty = (TextView) trNewRow
					.findViewById(R.id.textItemQtyAndPrice);
			TextView textItemAmt = (TextView) trNewRow
					.findViewById(R.id.textItemAmt);
			textItemAmt.setTag(Integer.toString((tlaySet.getChildCount() + 1)));

			TextView textChkUnit = (TextView) trNewRow
					.findViewById(R.id.textCurrency);
			textChkUnit.setText(_Global.getXSactBookCurrencyCode());

			ImageView imageItemsDetails = (ImageView) trNewRow
					.findViewById(R.id.imageItemsDetails);
			imageItemsDetails.setTag(Integer.toString((tlaySet.getChildCount() + 1)));

			ImageView imageDeleteItem = (ImageView) trNewRow
					.findViewById(R.id.imageDeleteItem);
			imageDeleteItem.setTag(Integer.toString((tlaySet.getChildCount() + 1)));

			textItemQty.setText(CsgProviderHelper.Format(1, dQty));
			textItemQty.setTag(Integer.toString((tlaySet.getChildCount() + 1)));
			textItemAmt.setText(CsgProviderHelper.Format(1, dPrice * dQty));

			// Amount and currency are hidden on newly added rows.
			textItemAmt.setVisibility(View.GONE);
			textChkUnit.setVisibility(View.GONE);

			TextView textValBarcode = (TextView) trNewRow.findViewById(R.id.textValBarcode);
			TextView textValCode = (TextView) trNewRow.findViewById(R.id.textValCode);
			textValBarcode.setText(strItemBarcode);
			textValCode.setText(strCode);

			// The item number is added before the row is attached to the table.
			AddItemNumber(trNewRow);

			tlaySet.addView(trNewRow);
			TextView textUnitnamePrice = (TextView) trNewRow
					.findViewById(R.id.textUnitname);
			textUnitnamePrice.setTag(Integer.toString((tlaySet.getChildCount() + 1)));
			textUnitnamePrice.setText(strUnit);

			baht.AddPosItem(strItemBarcode,strProdName,1,dQty,dPrice,strUnit,strUnit,null,strCode,strExtraInfo);

			// The empty-list hint is hidden once a first row exists.
			RelativeLayout rlitemHint=(RelativeLayout)findViewById(R.id.rlitemHint);
			rlitemHint.setVisibility(View.GONE);

		}
		// Totals grow by this scan only. Each scan adds dQty and dQty times dPrice, whether the
		// row is new or merged.
		dSumQty += dQty;
		dTotalPaidAmt += dQty * dPrice;
		dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

		// Worked example at 7 %: an inclusive total of 107 gives VAT (7*107/100)/1.07 = 7 and an
		// earned amount of 100. An exclusive total of 100 gives VAT 7 and an earned amount of 107.
		if (boolInclude) {
			dVATAmt = (dVATRate * dTotalDiffDeposit / 100.00)
					/ ((dVATRate + 100.00) / 100.00);
			dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
		} else {
			dVATAmt = (dVATRate * dTotalDiffDeposit / 100.00);
			dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
		}

		// dTempAmt is the amount CheckChangeAmt compares with the received amount.
		dTempAmt = dTotalEarnedAmt;
		dChangeAmt = dReceivedAmt - dTotalEarnedAmt;


		((TextView) findViewById(R.id.textSumQty)).setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

		showBigChange();
	}


	/**
	 * Toggles rlTotal between VISIBLE and GONE and swaps the icon to match. INVISIBLE is treated
	 * like GONE, so it opens the panel.
	 */
	public void onClickTotal(View view) {
		ImageView lookupImage = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout mRelTotal = (RelativeLayout) findViewById(R.id.rlTotal);
		if (mRelTotal.getVisibility() == View.INVISIBLE
				|| mRelTotal.getVisibility() == View.GONE) {
			mRelTotal.setVisibility(View.VISIBLE);
			lookupImage.setImageResource(R.drawable.reduce);
		} else {
			mRelTotal.setVisibility(View.GONE);
			lookupImage.setImageResource(R.drawable.expand);
		}
		mRelTotal.requestLayout();
	}

    /**
     * nIndex is the row's 1-based tag, so the row sits at child nIndex - 1. An out-of-range index
     * yields no TableRow, and then nothing is deleted, but the table is still rebuilt.
     */
    private void deleteItem(int nIndex) {
        getLayoutInflater();
        TableLayout tlItems;
        tlItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbMaterailOutTemp dbso = new dbMaterailOutTemp(this);
        View child = tlItems.getChildAt(nIndex - 1);
        if (child instanceof TableRow) {
            TableRow itemRow = (TableRow) child;
            TextView textItemBarcode = (TextView) itemRow.findViewById(R.id.textItemBarcode);
            TextView textItemQtyAndPrice = (TextView) itemRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textValBarcode = (TextView) itemRow.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) itemRow.findViewById(R.id.textValCode);
            // Key type 0 deletes by the hidden barcode value; the raw barcode is used here, not
            // the shown text, which falls back to the item code.
            String sKey = textValBarcode.getText().toString();
            String sItemCode = textValCode.getText().toString();
            int nKeyType = 0;
            if (sKey.isEmpty()) {
                // no barcode: delete by item code
                nKeyType = 3;
                sKey = sItemCode;
            }
            dbso.deleteItem(sKey, nKeyType);
        }
        showBigChange();
        // Rebuilding from the store renumbers the remaining rows 1..n, so later deletes still map
        // a tag to the right child.
        RefreshAllItems();
    }

    /**
     * Clears rows, totals and the temporary tables so that the next reload starts empty; dDeposit,
     * dDiscountNumber and dVATAmt keep their values.
     */
    private void ResetItems() {
        TableLayout tlInvetories;
        tlInvetories = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvetories.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0.00;
        dTempAmt = 0.00;
        dTotalEarnedAmt = 0.00;
        dTotalDiffDeposit = 0.00;
        TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        dReceivedAmt = 0.00;
        dChangeAmt = 0.00;
        dbMaterailOutTemp dbso2 = new dbMaterailOutTemp(this);
        // Without clearing the store, the next RefreshAllItems would bring the old rows back.
        dbso2.resetTables();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_Global.boolPageViewOnly ) {
            RefreshAllItems();

            RefreshPayment();
        }
        else {
            RefreshAllItems();
            RefreshHeader();
            RefreshPayment();
        }
    }
    /**
     * Writes the view's tag plus a dot into its textItemNum, e.g. tag "3" gives "3."; it is called
     * with the whole row, whose tag must be a String or the cast throws.
     */
    public void AddItemNumber(View view) {
        String sTag;
        String sItemNum;
        sTag = (String) view.getTag();
        TextView textItemNum;
        textItemNum = (TextView) view.findViewById(R.id.textItemNum);
        sItemNum = sTag + ".";
        textItemNum.setText(sItemNum);
    }
    /**
     * ReloadAllItems only appends rows, so the table must be emptied first or every refresh would
     * duplicate them.
     */
    private void RefreshAllItems()
    {
        TableLayout tlInvetories;
        tlInvetories = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvetories.removeAllViews();
        ReloadAllItems();
    }

    private void EditMoneyIsDisable() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    /**
     * Builds one row per cursor record and sums quantity and qty × price, then derives the net,
     * VAT, earned total and change. The view-only branch reads a saved document plus its head
     * record; the editable branch reads the working items.
     */
    private void ReloadAllItems() {
        TextView textUnitname, textItemQtyAndPrice, textCurrency, textItemAmt, textItemBarcode,
                textItemName;
        TextView textValBarcode, textValCode;
        ImageView imageItemsDetails, imageDeleteItem;
        LayoutInflater inflaterItems;
        TableLayout tlItems;
        int nCnt;

        if ( _Global.boolPageViewOnly ) {
            dbMaterailOutTemp dbro = new dbMaterailOutTemp(this);
            // Item rows of the saved document; the document number and date are also read from
            // this cursor.
            Cursor cur = dbro.getPOSItemsView();
            EditMoneyIsDisable();
            String sInternalNumber = cur.getString(cur.getColumnIndex("s_material_item_head_internal_number"));
            String sDocDate = cur.getString(cur.getColumnIndex("s_docdate"));
            sDocDate = _Global.toInputDateFormat(sDocDate, null, null);
            TextView textXSactDate;
            textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            textXSactDate.setText(sDocDate);
            TextView textView;
            textView = (TextView) findViewById(R.id.textVATRate);
            Cursor cur_order_head = dbro.getPOSHead();
            // A null head cursor counts as empty, and the whole view-only fill below is then
            // skipped.
            if (cur_order_head != null) {
                nCnt = cur_order_head.getCount();
                cur_order_head.moveToFirst();
            } else {
                nCnt = 0;
            }


            if (nCnt > 0) {
                String strBook;
                String strRunning;
                // Drops every "@" from the book text, e.g. "@MO" becomes "MO".
                strBook = cur_order_head.getString(cur_order_head.getColumnIndex("s_book")).replace("@", "");

                String sType = cur_order_head.getString(cur_order_head.getColumnIndex("s_ref_type"));

                EditMoneyIsDisable();
                TextView textRefType;
                textRefType = (TextView)findViewById(R.id.textRefType);
                textRefType.setText(sType);

                TextView textXSactBook;
                textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                textXSactBook.setText(strBook);

                TextView textXSactRunning;
                textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                // Keeps the text after the first "/", e.g. "A/15" gives "15"; with no "/" indexOf
                // returns -1, so the whole number is shown.
                strRunning = sInternalNumber.substring(sInternalNumber.indexOf("/") + 1);
                textXSactRunning.setText(strRunning);
                String sTID = cur_order_head.getString(cur_order_head.getColumnIndex("material_head_tid"));
                String incVAT = cur_order_head.getString(cur_order_head.getColumnIndex("s_material_head_vat_included"));
                String mo_num = cur_order_head.getString(cur_order_head.getColumnIndex("s_material_head_mo_ref_number"));
                TextView moNum = (TextView) findViewById(R.id.refMoNumber);
                moNum.setText(mo_num);

                // Same null-as-empty rule for the item cursor.
                if (cur != null) {
                    nCnt = cur.getCount();
                    cur.moveToFirst();
                } else {
                    nCnt = 0;
                }
                if (nCnt > 0) {
                    inflaterItems = this.getLayoutInflater();
                    tlItems = (TableLayout) findViewById(R.id.tlInvItems);

                    // Totals are zeroed before summing so that repeated reloads do not accumulate.
                    this.dSumQty = 0;
                    this.dTotalPaidAmt = 0.00;
                    this.dTotalDiffDeposit = 0.00;

                    RelativeLayout rlitemHint;
                    rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    // The empty-list hint is hidden once there is at least one item.
                    rlitemHint.setVisibility(View.GONE);
                    for (int i = 0; i < nCnt; i++) {
                        TableRow itemRow = (TableRow) inflaterItems.inflate(R.layout.tablerow_inv_items, tlItems, false);
                        // The tag is the child count + 1, taken before addView, so rows are
                        // numbered 1, 2, 3… in display order, matching getChildAt(n - 1) in
                        // deleteItem. Every clickable child gets the same tag, so a click on any
                        // of them identifies the row.
                        itemRow.setTag(Integer.toString(tlItems.getChildCount() + 1));

                        String sItemBarcode = cur.getString(cur.getColumnIndex("s_material_item_barcode"));
                        String sItemCode = cur.getString(cur.getColumnIndex("s_material_item_code"));
                        // A null barcode is treated like an empty one, and the item code is shown
                        // in its place.
                        String sShownBarcode = sItemBarcode;
                        if (sShownBarcode == null) sShownBarcode = "";
                        if (sShownBarcode.isEmpty()) {
                            sShownBarcode = sItemCode;// no barcode: show the item code
                        }
                        textValBarcode = (TextView) itemRow.findViewById(R.id.textValBarcode);
                        textValCode = (TextView) itemRow.findViewById(R.id.textValCode);
                        // The hidden fields keep the raw barcode and code, which deleteItem reads
                        // to pick its delete key.
                        textValBarcode.setText(sItemBarcode);
                        textValCode.setText(sItemCode);

                        textItemBarcode = (TextView) itemRow.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(sShownBarcode);
                        textItemBarcode.setTag(Integer.toString(tlItems.getChildCount() + 1));


                        textItemName = (TextView) itemRow.findViewById(R.id.textItemName);
                        textItemName.setText(cur.getString(cur.getColumnIndex("s_material_item_name")));
                        textItemName.setTag(Integer.toString(tlItems.getChildCount() + 1));


                        textUnitname = (TextView) itemRow.findViewById(R.id.textUnitname);
                        String sUnitname = cur.getString(cur.getColumnIndex("s_unitm_name"));
                        textUnitname.setText(sUnitname);
                        textUnitname.setTag(Integer.toString(tlItems.getChildCount() + 1));

                        textItemQtyAndPrice = (TextView) itemRow.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(tlItems.getChildCount() + 1));
                        textItemAmt = (TextView) itemRow.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tlItems.getChildCount() + 1));

                        textCurrency = (TextView) itemRow.findViewById(R.id.textCurrency);
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double dMODQty = cur.getDouble(cur.getColumnIndex("s_material_item_qty"));
                        double dCost = cur.getDouble(cur.getColumnIndex("s_material_item_price"));
                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dMODQty));

                        // Line amount is qty × price, e.g. 2.5 × 40 = 100; it is summed into
                        // dTotalPaidAmt but hidden on the row.
                        double dItemAmt = dMODQty * dCost;
                        textItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                        textItemAmt.setVisibility(View.GONE);
                        textCurrency.setVisibility(View.GONE);

                        imageItemsDetails = (ImageView) itemRow.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(tlItems.getChildCount() + 1));
                        imageDeleteItem = (ImageView) itemRow.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(tlItems.getChildCount() + 1));

                            textItemBarcode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textItemQtyAndPrice.setTextColor(Color.BLACK);


                        // Saved documents cannot be edited, so the delete icon is hidden.
                        imageDeleteItem.setVisibility(View.GONE);
                        String sProType = cur.getString(cur.getColumnIndex("s_gprod_type"));
                        AddItemNumber(itemRow);
                        tlItems.addView(itemRow);

                        this.dSumQty += dMODQty;
                        this.dTotalPaidAmt += dItemAmt;

                        cur.moveToNext();
                    }
                        // Net = paid − deposit − discount, e.g. 500 − 200 − 50 = 250; a negative
                        // result is clamped to 0.
                        this.dTotalDiffDeposit = dTotalPaidAmt-this.dDeposit - this.dDiscountNumber;


                        if (this.dTotalDiffDeposit <= 0) this.dTotalDiffDeposit = 0;
                        if (boolInclude) {

                            // Inclusive: VAT = net × rate / (100 + rate), e.g. 107 × 7 / 107 = 7,
                            // leaving 100 earned.
                            this.dVATAmt = this.dTotalDiffDeposit * this.dVATRate / 100.0 / ((100.0 + this.dVATRate) / 100.0);
                            this.dTotalEarnedAmt = this.dTotalDiffDeposit - this.dVATAmt;

                        } else {
                            // Exclusive: VAT = net × rate / 100, e.g. 100 × 7 / 100 = 7, giving
                            // 107 earned.
                            this.dVATAmt = this.dTotalDiffDeposit * this.dVATRate / 100;
                            this.dTotalEarnedAmt = this.dTotalDiffDeposit + this.dVATAmt;
                        }
                    this.dTempAmt = this.dTotalEarnedAmt;
                    this.dChangeAmt = this.dReceivedAmt - this.dTempAmt;
                        TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
                        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, this.dSumQty));


                } else {
                    RelativeLayout rlitemHint;
                    rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }
            }

        }
        else {
            // Editable mode reads the working item list; the delete icons stay visible here.
            dbMaterailOutTemp dbro = new dbMaterailOutTemp(this);
            Cursor cur = dbro.getPOSItems();
            if (cur != null) {
                nCnt = cur.getCount();
                cur.moveToFirst();
            } else {
                nCnt = 0;
            }

            this.dSumQty = 0;
            this.dTotalPaidAmt = 0.00;
            this.dTotalDiffDeposit = 0.00;
            if (nCnt > 0) {
                inflaterItems = this.getLayoutInflater();
                tlItems = (TableLayout) findViewById(R.id.tlInvItems);

                RelativeLayout rlitemHint;
                rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);
                for (int i = 0; i < nCnt; i++) {
                    TableRow itemRow = (TableRow) inflaterItems.inflate(R.layout.tablerow_inv_items, tlItems, false);
                    itemRow.setTag(Integer.toString(tlItems.getChildCount() + 1));
                    String sItemBarcode = cur.getString(cur.getColumnIndex("s_material_item_barcode"));
                    String sItemCode = cur.getString(cur.getColumnIndex("s_material_item_code"));
                    // An empty barcode shows the item code instead; here the barcode is not
                    // checked for null first.
                    String sShownBarcode = sItemBarcode.isEmpty() ? sItemCode : sItemBarcode;

                    textValBarcode = (TextView) itemRow.findViewById(R.id.textValBarcode);
                    textValCode = (TextView) itemRow.findViewById(R.id.textValCode);
                    textValBarcode.setText(sItemBarcode);
                    textValCode.setText(sItemCode);

                    textItemBarcode = (TextView) itemRow.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(sShownBarcode);
                    textItemBarcode.setTag(Integer.toString(tlItems.getChildCount() + 1));


                    textItemName = (TextView) itemRow.findViewById(R.id.textItemName);
                    textItemName.setText(cur.getString(cur.getColumnIndex("s_material_item_name")));
                    textItemName.setTag(Integer.toString(tlItems.getChildCount() + 1));


                    textUnitname = (TextView) itemRow.findViewById(R.id.textUnitname);
                    String sUnitname = cur.getString(cur.getColumnIndex("s_unitm_name"));
                    textUnitname.setText(sUnitname);
                    textUnitname.setTag(Integer.toString(tlItems.getChildCount() + 1));

                    textItemQtyAndPrice = (TextView) itemRow.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(tlItems.getChildCount() + 1));
                    textItemAmt = (TextView) itemRow.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tlItems.getChildCount() + 1));

                    textCurrency = (TextView) itemRow.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double dMODQty = cur.getDouble(cur.getColumnIndex("s_material_item_qty"));
                    double dCost = cur.getDouble(cur.getColumnIndex("s_material_item_price"));
                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dMODQty));

                    double dItemAmt = dMODQty * dCost;
                    textItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                    textItemAmt.setVisibility(View.GONE);
                    textCurrency.setVisibility(View.GONE);

                    imageItemsDetails = (ImageView) itemRow.findViewById(R.id.imageItemsDetails);
                    imageItemsDetails.setTag(Integer.toString(tlItems.getChildCount() + 1));
                    imageDeleteItem = (ImageView) itemRow.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString(tlItems.getChildCount() + 1));

                    String sProType = cur.getString(cur.getColumnIndex("s_gprod_type"));
                    AddItemNumber(itemRow);
                    tlItems.addView(itemRow);

                    this.dSumQty += dMODQty;
                    this.dTotalPaidAmt += dItemAmt;

                    cur.moveToNext();
                }

            } else {
                RelativeLayout rlitemHint;
                rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }
            // Only the deposit is subtracted in this mode, e.g. paid 300 − deposit 100 = 200; with
            // boolInclude VAT is 200 × 7 / 107 ≈ 13.08 and earned ≈ 186.92.
            this.dTotalDiffDeposit = dTotalPaidAmt-this.dDeposit;

            if (this.dTotalDiffDeposit <= 0) this.dTotalDiffDeposit = 0;
            if (boolInclude) {

                this.dVATAmt = this.dTotalDiffDeposit * this.dVATRate / 100.0 / ((100.0 + this.dVATRate) / 100.0);
                this.dTotalEarnedAmt = this.dTotalDiffDeposit - this.dVATAmt;

            } else {
                this.dVATAmt = this.dTotalDiffDeposit * this.dVATRate / 100;
                this.dTotalEarnedAmt = this.dTotalDiffDeposit + this.dVATAmt;
            }
            this.dTempAmt = this.dTotalEarnedAmt;
            this.dChangeAmt = this.dReceivedAmt - this.dTempAmt;
            TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, this.dSumQty));
            // Called after the totals are set, so it sees this load's figures.
            showBigChange();

        }
    }


    /**
     * In view-only mode only a toast is shown, and no handlers or dialog are created.
     */
    public void onClickPayment(View view) {
        if ( _Global.boolPageViewOnly == false ) {
            // Recreated on each click so that the messages reach this activity instance.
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

            TextView view1 = (TextView)findViewById(R.id.Detailpay);
            TextView view2 = (TextView)findViewById(R.id.Detailpay2);
            TextView pay = (TextView)findViewById(R.id.payType);
            String payType = pay.getText().toString();
            Bundle arg = new Bundle();
            // Picks which Detailpay texts go into the dialog arguments: PromptPay sends the ID
            // card and OTP, CreditCard sends the card number. All four keys are always present,
            // with empty strings for the unused ones.
            switch (payType) {
                case "PromptPay":
                    arg.putString("payment_type", payType);
                    arg.putString("credit_number", "");
                    arg.putString("id_card", view1.getText().toString());
                    arg.putString("otp", view2.getText().toString());
                    getPaymentDetailsDialog(arg);
                    break;
                case "CreditCard":
                    arg.putString("payment_type", payType);
                    arg.putString("credit_number", view1.getText().toString());
                    arg.putString("id_card", "");
                    arg.putString("otp", "");
                    getPaymentDetailsDialog(arg);
                    break;
                default:
                    arg.putString("payment_type", payType);
                    arg.putString("credit_number", "");
                    arg.putString("id_card", "");
                    arg.putString("otp", "");
                    getPaymentDetailsDialog(arg);
                    break;
            }
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one payment
     * dialog exists; addToBackStack lets Back dismiss it.
     */
    private void getPaymentDetailsDialog(Bundle arg) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        PaymentDetailsDialog PayDialog = null;
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        PayDialog = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, arg);
        PayDialog.show(ft, "dialog");
    }

    private void setMoney(){
        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        EditText textDepositNum = (EditText)findViewById(R.id.textDepositNum);
    }


    /**
     * Needs Image1 set and image1 bound to a view; a null entry in img leaves the image unchanged.
     */
    public void setPicTemp() {
        img1 = img.get(Image1-1);
        tmpBill = null;
        if (img1 != null) {
            Bitmap decodedByte = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = decodedByte;
            // Enlarged until it is at least 700 pixels wide before display.
            decodedByte = upsizePic(decodedByte,700);

            image1.setImageBitmap(decodedByte);
        }
    }

    /**
     * Shrinks until the area is at most 180000 pixels, using larger steps for larger images.
     * Example: 1200×1000 goes ×0.5 to 600×500, then ×0.9 to 540×450 and is compressed; if that is
     * under 150 KB it stops, otherwise 486×405, then 437×364 = 159,068, which ends the loop.
     */
    private Bitmap resizePic(Bitmap decodedByte, int pixels) {

        int _byte = 0 ;

        while(decodedByte.getWidth() * decodedByte.getHeight() > 180000) {


            int count = decodedByte.getWidth() * decodedByte.getHeight();

            if (count > 1000000) {
                decodedByte = Bitmap.createScaledBitmap(decodedByte, (int) (decodedByte.getWidth() * 0.5), (int) (decodedByte.getHeight() * 0.5), true);
            } else if(count > 600000 ){
                decodedByte = Bitmap.createScaledBitmap(decodedByte, (int) (decodedByte.getWidth() * 0.7), (int) (decodedByte.getHeight() * 0.7), true);
            } else {
                decodedByte = Bitmap.createScaledBitmap(decodedByte, (int) (decodedByte.getWidth() * 0.9), (int) (decodedByte.getHeight() * 0.9), true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                decodedByte.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                // Rounds up to whole KB, e.g. 100,000 bytes gives 97 + 1 = 98.
                _byte = (img1.length/1024)+1; //KB
                if(_byte < 150 )
                    break;
            }

        }

        // The last scaled result is also kept in tmpBill.
        tmpBill = decodedByte;
        return decodedByte;
    }



    /**
     * Scales both sides by 1.2 until the width reaches pixels, truncating each step, e.g. 300 →
     * 360 → 432 → 518 → 621 → 745 for a target of 700.
     */
    private Bitmap upsizePic(Bitmap decodedByte, int pixels) {

        while(decodedByte.getWidth() < pixels) {
                decodedByte = Bitmap.createScaledBitmap(decodedByte, (int) (decodedByte.getWidth() * 1.2), (int) (decodedByte.getHeight() * 1.2), true);
        }

        return decodedByte;
    }

    private void RefreshPayment() {



    }

    private void setCamera() {
    }

    public void ClickCustomerDetail(View v) {
    }

    public void showTotal() {
    }

    public void showBigChange() { // แสดงยอดเงินทอนบน
    }


    public void onClickAddPhoto(View view) {
        // Options are matched by their text, so renaming an entry also means changing the
        // comparison below it.
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // Runtime permission checks exist only from API 23; older versions go straight
                    // to the intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission("android.permission.READ_EXTERNAL_STORAGE", 1);
                        }
                    } else {
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission("android.permission.READ_EXTERNAL_STORAGE", 1);
                        }
                    } else {
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove puts back the placeholder and clears tmpBill, so a later confirm
                    // takes the branch that writes an empty column and empties the slot.
                    image1.setImageResource(R.drawable.change_attach);
                    // The drawable must be a BitmapDrawable or this cast throws; the placeholder's
                    // pixels are encoded into img1.
                    Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();    //*** เก็บ bitmap ในรูปแบบ stream
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);       //***
                    img1 = baos.toByteArray();
                    tmpBill = null;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void onClickRotate() {
        if (image1 != null) {
            // The rotation adds up on the view: each call turns it 90 more degrees, so 0 goes to
            // 90, then 180, then 270.
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            // getMatrix is the view's own transform, rotation included, so the new bitmap is drawn
            // with the same turn the user sees.
            Matrix matrix = image1.getMatrix();
            Bitmap	rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();    //*** เก็บ bitmap ในรูปแบบ stream
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);        //***
            resizePic(rotatedBitmap, 700);
            img1 = baos.toByteArray();
            // Saves the rotated JPEG into the current slot and marks it changed; Image1 must be 1
            // to 3 here or the index is out of range.
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    /**
     * Both branches send the same request, and the answer arrives in the permission-result
     * callback with requestCode; the returned value is false on every path.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        boolean permissionResult = false;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            //This is called if user has denied the permission before
            //In this case the permission is just asked again
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission}, requestCode);
            }
        }
        return permissionResult;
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


    private void galleryIntent() {
        // Asks a picker for an external image; the "crop" extra and the file target are hints that
        // the receiving app may or may not follow.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }


    private void cameraIntent() {
        // Hands off to CameraAndGallery; the result comes back under request code 11.
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }


    private static Uri getOutputMediaFileUri() {

        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Builds a path in the public Pictures folder under "MyCameraApp", named IMG_ plus a
     * second-resolution timestamp, so two calls in the same second get the same name; null when
     * the folder can't be made.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        //Add the date variation in the filename
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {

        BitmapFactory.Options o = new BitmapFactory.Options();
        // First pass: with inJustDecodeBounds only the size is read into outWidth and outHeight,
        // and no pixels are loaded.
        o.inJustDecodeBounds = true;

        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;     //orginal width and height

        BitmapFactory.Options o2 = new BitmapFactory.Options();

        // Second pass decodes at full size (sample size 1) and stores the result in tmpBill, which
        // is what the confirm button later compresses; an unreadable uri throws
        // FileNotFoundException.
        o2.inSampleSize = 1;
        // decode with inSampleSize

        InputStream in2 = c.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);

        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Gives a fixed temporary_holder.jpg at the external storage root; createNewFile leaves an
     * existing file alone, and on IOException a message is set but the File is still returned.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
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
        return status.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    private void CropImage(Uri ImageCrop) {
        // Sends the uri to any app that handles the crop action; the result comes back under code
        // 13.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(ImageCrop, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Loads one stored base64 image by id from dbImage into img1; a null or empty id, or no stored
     * image, leaves img1 as it was.
     */
    private void setImgBill(String iId) {
        if (iId != null) {
            if (!iId.isEmpty()) {
                String strImage;
                dbImage db = new dbImage(this);
                strImage = db.getImage(iId);
                if (strImage != null) {
                    img1 = Base64.decode(strImage, Base64.DEFAULT);
                }
                db.close();
            }
        }
    }

    public void onClickDepositList(View v) {
        // In view-only mode the deposit list does not open; otherwise the customer code on screen
        // goes along and the result returns under code 15.
        if (!_Global.boolPageViewOnly) {
            TextView textCusCode = findViewById(R.id.textCusCode);
            String strCusCode = textCusCode.getText().toString();
            Intent i = new Intent(this, DepositListActivity.class);
            i.putExtra("get_deposit", "");
            i.putExtra("s_gperson_code", strCusCode);
            startActivityForResult(i, DEPOSIT_LIST);
        }
    }

    public void clearDeposit() {
        TextView textDepositDoc = findViewById(R.id.textDepositDoc);
        TextView textDepositฺBalance = findViewById(R.id.textDepositฺBalance);
        // Sets the rate, the balance and both labels back to their empty state, then passes zero
        // on to setDeposit.
        dDepVatRate = 0.0;
        dDepositBalance = 0.0;
        textDepositDoc.setText("เอกสารมัดจำ");
        textDepositฺBalance.setText("");

        setDeposit(0.0);
    }

    /**
     * Same lookup as the single-image version, but the decoded bytes go into slot pos and that
     * slot is marked changed; pos must already exist in img.
     */
    private void setImgBill(String iId, int pos) {
        if (iId != null) {
            if (!iId.isEmpty()) {
                String strImage;
                dbImage db = new dbImage(this);
                strImage = db.getImage(iId);
                if (strImage != null) {
                    img.set(pos, Base64.decode(strImage, Base64.DEFAULT));
                    boolChangeImg[pos] = true;
                }
                db.close();
            }
        }
    }

    private void setImageDefault() {
        // Runs only while img is empty, so repeated calls keep pictures already loaded; it makes
        // maxImage null slots with false flags.
        if (img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    public void OnclickGroupProd(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent i = new Intent(this, ProductMetro.class);
            i.putExtra("SelectProduct", "ProductMetro");
            i.putExtra("ListProduct", "ProductList");
            i.putExtra("ThirdProduct", "Product");
            i.putExtra("HashTag", "");
            // Opens the product picker with request code METROSTYLE and sets the global page markers before
            // the result comes back.
            startActivityForResult(i, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 22;
        } else {
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }
    }

    public void OnclickTakePhoto(View view) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        LayoutInflater adbInflater = getLayoutInflater();
        View eulaLayout = adbInflater.inflate(R.layout.alert_image_view, null);
        ad.setView(eulaLayout);

        image1 = (ImageView) eulaLayout.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView txtHeader = (TextView) eulaLayout.findViewById(R.id.txtHeader);

        // Maps the tapped view to a slot; any other id leaves Image1 at its previous value.
        switch (view.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปเอกสารขายเชื่อ");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                txtHeader.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case  R.id.imgPhotoDeposit:
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
        }
        String g_translate_language = new dbUserProfile(this).getMyLanguage();
        // The translation key follows the slot, e.g. slot 2 looks up "txtHeader2" under
        // CREDIT_ACTIVITY.
        String strItem = "txtHeader" + String.valueOf(Image1);
        dbTranslate dbTran = new dbTranslate(getApplicationContext());
        Cursor res = dbTran.getItemFromActivityView("CREDIT_ACTIVITY", strItem, g_translate_language);
        if (res != null) {
            int iCount = res.getCount();
            if (iCount > 0) {
                res.moveToFirst();
                for (int i = 0; i < iCount; i++) {
                    // Applies the stored text to the header, passing the default from cvText for
                    // the same key.
                    dbTran.genView(this, eulaLayout, R.id.txtHeader, res.getString(res.getColumnIndex("s_translate_item_text")), "1", strItem, g_translate_language, "CREDIT_ACTIVITY", cvText.getAsString(strItem));
                }
            } else {
                // no translation stored yet: generate the texts and read again
                dbTran.genTextFromActivityCredit(null);
                dbTran.genEmptyTextActivityCredit(g_translate_language);
                res.close();
                res = dbTran.getItemFromActivityView("CREDIT_ACTIVITY", strItem, g_translate_language);
                if (res != null) {
                    iCount = res.getCount();
                    if (iCount > 0) {
                        res.moveToFirst();
                        for (int i = 0; i < iCount; i++) {
                            dbTran.genView(this, eulaLayout, R.id.txtHeader, res.getString(res.getColumnIndex("s_translate_item_text")), "1", strItem, g_translate_language, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            // Cursor and helper are closed only when the first query returned a cursor.
            res.close();
            dbTran.close();
        }
        setPicTemp();
        // View-only mode shows the stored picture with just a back button and never changes data;
        // with no picture it shows a message and returns without opening the dialog.
        if (_Global.boolPageViewOnly) {
            if (img1 != null) {
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                bitmap = upsizePic(bitmap, 700);
                image1.setImageBitmap(bitmap);
                // Size in kilobytes rounded up by adding one, e.g. 1500 bytes gives 1500 / 1024 +
                // 1 = 2.
                int file_size = (img1.length / 1024) + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(file_size) + "Kilobyte", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
            ad.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                    dialog.cancel();
                }
            });
        } else {
            // In edit mode, tapping the preview opens the photo menu for the current slot.
            View.OnClickListener normalClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAddPhoto(view);
                }
            };
            image1.setOnClickListener(normalClickListener);
            ad.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Ok.
                    if (tmpBill != null) {
                        ContentValues values = new ContentValues();
                        ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();    //*** เก็บ bitmap ในรูปแบบ stream
                        // Encodes the pending bitmap as quality-100 JPEG, so the stored bytes are
                        // what the user picked or rotated last.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);        //***
                        img1 = baos.toByteArray();
                        int file_size = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(file_size) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int pos = Image1 - 1;
                        String encodedImage = Base64.encodeToString(img.get(pos), Base64.DEFAULT);

                        // The slot decides the column: 0 is the main image, 1 the customer image,
                        // 2 the transfer image.
                        if (pos == 0) {
                            values.put("material_head_main_image_data", encodedImage);
                        }
                        if (pos == 1) {
                            values.put("material_head_customer_image_data", encodedImage);
                        }
                        if (pos == 2) {
                            values.put("material_head_transfer_image_data", encodedImage);
                        }
                        dbMaterailOutTemp dbmp = new dbMaterailOutTemp(getApplicationContext());
                        dbmp.updatePosImage(values);
                        dbmp.close();
                        Image1 = 0;
                    } else {
                        // With no pending bitmap the slot's column is set to an empty string and
                        // the slot is emptied; Image1 keeps its value on this path.
                        int pos = Image1 - 1;
                        ContentValues values = new ContentValues();
                        if (pos == 0) {
                            values.put("material_head_main_image_data", "");
                        }
                        if (pos == 1) {
                            values.put("material_head_customer_image_data", "");
                        }
                        if (pos == 2) {
                            values.put("material_head_transfer_image_data", "");
                        }
                        dbMaterailOutTemp dbmp = new dbMaterailOutTemp(getApplicationContext());
                        dbmp.updatePosImage(values);
                        dbmp.close();
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                    }
                    dialog.cancel();
                }
            });
            ad.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                    dialog.cancel();
                }
            });
        }
        ad.setView(eulaLayout);
        ad.show();
    }
    /**
     * Input filter for decimal text, allowing up to i - 1 digits before the point and up to j - 1
     * after.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int i, int j) {
            // For i = 5, j = 3 the pattern accepts "1234.56", "12." or a lone ".", and the "||"
            // alternative also lets an empty text match.
            mPattern = Pattern.compile("[0-9]{0," + (i - 1) + "}+((\\.[0-9]{0,"
                    + (j - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Tests dest, the field's text before this edit, against the pattern; returning ""
            // drops the typed text and null keeps it.
            Matcher matcher = mPattern.matcher(dest); if (!matcher.matches())
                return ""; return null; }
    }

    /**
     * Edits the contact fields and runs the remote tax ID lookup; boolDialogOpen and
     * strQuestForGPerson are shared between the view listeners and the polling runnable.
     */
    public static class  CustomerDetailDialog extends myDialogFragment{

        TextView txtCountDown;
        TextView txtErrorMsg;

        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;

        /**
         * The tax ID sent in the lookup request. It is reloaded from the field before each search,
         * and a returned s_g_person_tax_id is accepted only if it equals this value, ignoring
         * case.
         */
        String strTaxIDForSearch;

        EditText  editContact;
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;


        /**
         * True from onCreateView until Yes or No is pressed. Polling reads it to decide whether to
         * write results into the fields and whether to keep repeating.
         */
        boolean  boolDialogOpen = false;
        /**
         * Request number for the lookup. A null value makes RequestGPerson create a new one;
         * otherwise the same number is sent again, as happens with the refresh button.
         */
        String strQuestForGPerson = null;


        /**
         * iStyle and iTheme are assigned without an instance, so they are static members of
         * myDialogFragment; the last newInstance call sets them for every dialog.
         */
        static CustomerDetailDialog newInstance(int stype, int theme, Bundle bundle) {
            CustomerDetailDialog dialogFragment = new CustomerDetailDialog ();
            iStyle = stype;
            iTheme = theme;
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Set before any listener exists, so a poll started from this view sees the dialog as
            // open.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View vf = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);


            String strMembarcode = "";
            String strcus_barcode = "";
            String strcus_name = "";
            String strcus_branch = "";
            String strcus_branch_name = "";
            String strcus_contact = "";

            // With no arguments, every field starts empty and the tax ID used for searching is
            // empty.
            Bundle data = getArguments();
            if (data == null) {
                strMembarcode = "";
                strcus_barcode = "";
                strcus_name = "";
                strTaxIDForSearch = "";
                strcus_branch = "";
                strcus_branch_name = "";
                strcus_contact = "";
            }else{
                strMembarcode = data.getString("mem_barcode");
                strcus_barcode = data.getString("cus_barcode");
                strcus_name = data.getString("cus_name");
                strTaxIDForSearch = data.getString("cus_tax_id");
                strcus_branch = data.getString("cus_branch");
                strcus_branch_name = data.getString("cus_branch_name");
                strcus_contact = data.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            // Taps outside the dialog do not close it, so the Yes and No buttons, which clear
            // boolDialogOpen, are the normal way to close it.
            getDialog().setCanceledOnTouchOutside(false) ;
            // The window sizes to its content and is centred horizontally; the changed attributes
            // take effect only after setAttributes below.
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width  = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(lp);

            // Final so the focus listener can run the local lookup.
            final dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText)vf.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText)vf.findViewById(R.id.editCusCode);
            edtCusName = (EditText)vf.findViewById(R.id.editCusName);
            edtTaxID = (EditText)vf.findViewById(R.id.editTaxId);
            edtB= (EditText)vf.findViewById(R.id.editCusBranch);
            edtBName = (EditText)vf.findViewById(R.id.editCusBranchName);

            gPerProgressBar = (ProgressBar) vf.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView)vf.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView)vf.findViewById(R.id.textErrorMsg);
            editContact = (EditText)vf.findViewById(R.id.editContactID);

            editContact.setText(strcus_contact);
            edtMemBarcode.setText(strMembarcode);
            edtCusCode.setText(strcus_barcode);
            edtCusName.setText(strcus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strcus_branch);
            edtBName.setText(strcus_branch_name);

            imgRefreshGPerson = (ImageView) vf.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the current field text but keeps strQuestForGPerson, so a repeated
                    // refresh resends the earlier request number.
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();

                    gPerProgressBar.setVisibility(View.VISIBLE);

                    // The countdown starts at the current timeout in seconds; the polling loop
                    // updates it.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strTaxIDForSearch);
                    // The refresh icon is hidden while a search runs; the finishing branches of
                    // the poll show it again.
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID,17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Lookups run only when the field loses focus, not on each keystroke.
                    if(!hasFocus){
                        EditText ed = (EditText) v;
                        String taxId = ed.getText().toString().trim();
                        // The local partner table is checked first; a remote request is made only
                        // when it returns no cursor.
                        Cursor c = dbcus.getCustomer(taxId,2);
                        // A local match overwrites all six partner fields, including the tax ID
                        // the user typed, with the stored columns.
                        if(c!=null){
                            edtCusCode.setText(c.getString(c.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(c.getString(c.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(c.getString(c.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(c.getString(c.getColumnIndex("s_partner_branch")));
                            edtBName.setText(c.getString(c.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(c.getString(c.getColumnIndex("s_gperson_member_barcode")));
                        }else{
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();

                            // An empty tax ID starts no remote request.
                            if(!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);

                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Clearing the request number makes RequestGPerson create a new
                                // one for this search.
                                strQuestForGPerson = null; // ให้ค่าใหม่
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView txtYes = (TextView)vf.findViewById(R.id.textDialogButtonYes);
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sCode holds the name field and sN holds the code field, and the bundle keys
                    // below follow that mapping.
                    String sMaCode = edtMemBarcode.getText().toString().trim();
                    String sCode = edtCusName.getText().toString().trim();
                    String sN = edtCusCode.getText().toString();
                    String sT = edtTaxID.getText().toString();
                    String sB = edtB.getText().toString();
                    String sBN = edtBName.getText().toString();
                    String sC = editContact.getText().toString();

                    // Fields are checked in the order contact, code, name, tax ID, branch, branch
                    // name, and only the first empty one is reported and focused. The member
                    // barcode may be empty. Only the barcode and name are trimmed, so the other
                    // fields pass this check when they contain only spaces.
                    if(sC.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }else if(sN.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }else if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }else if (sT.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }else if (sB.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }else if (sBN.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    }else {

                        // The header is stored before the activity is notified, so a handler that
                        // reads the temp table sees the new values.
                        new dbMaterailOutTemp(getActivity().getApplicationContext()).updatePosHead(null, sMaCode, sN, sCode, sT, sB, sBN, null,sC);

                        Bundle reBundle = new Bundle();
                        reBundle.putString("mem_barcode", sMaCode);
                        reBundle.putString("cus_name", sCode);
                        reBundle.putString("cus_barcode", sN);
                        reBundle.putString("cus_tax_id", sT);
                        reBundle.putString("cus_branch", sB);
                        reBundle.putString("cus_branch_name", sBN);
                        reBundle.putString("cus_contact_id", sC);
                        // The result Bundle uses the argument keys, so it can be passed back into
                        // newInstance to reopen the dialog with the same values.
                        Message m = new Message();
                        m.obj = reBundle;
                        mHandlerCustomer.sendMessage(m);
                        // Cleared before dismiss so a poll still in progress stops repeating and
                        // no longer writes into these fields.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView txtNo = (TextView)vf.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return vf;

        }

        /**
         * Sends one lookup request for strTaxIDForSearch and then starts polling on the main
         * thread. It returns false when the secure key is empty, so that nothing is sent, and also
         * when the call throws. It returns true once the request call completes, even if its
         * result is null.
         */
        boolean RequestGPerson(){
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                return false;
            }

            Bundle callExtras = new Bundle();

            // Reusing a non-null number lets a retry ask for the same request again.
            if (strQuestForGPerson == null)
                strQuestForGPerson = _Global.getGID("request");
            callExtras.putString("package_name", _Global.getPackageName());
            callExtras.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            callExtras.putString("s_quest_num", strQuestForGPerson);
            callExtras.putString("s_priority", "000");
            callExtras.putString("s_common_tabname", "gperson");
            callExtras.putString("s_function", "s_g_person_tax_id");
            callExtras.putString("s_g_person_tax_id", strTaxIDForSearch);
            callExtras.putString("s_cuacc", _Global.getUserEmail());

            callExtras.putString("s_orgcode", _Global.getOrgCode());
            // The request goes through ContentResolver.call, with the secure key as the argument
            // and the search values in the extras.
            Uri uriToProvider = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                Bundle resultBundle = ctx.getContentResolver().call(uriToProvider, "REQ_LOOKUP_LITE_CALL", secureKey, callExtras);
                // With no reply, searching stops at once with the "(n)" error suffix and no
                // polling.
                if(resultBundle == null){
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                }else {
                    // Start time of the polling loop, used to measure the timeout across the
                    // repeats.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The runnable runs on the main looper, so it can update the views directly;
                    // each provider call in it also runs on the main thread.
                    final Handler mHandler = new Handler(Looper.getMainLooper());

                    // poll the provider for the lookup result
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Each poll gets the key again and asks for the result of the same
                            // request number.
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle callExtras = new Bundle();

                            callExtras.putString("s_quest_num", strQuestForGPerson);
                            callExtras.putString("s_cuacc", _Global.getUserEmail());

                            Uri uriToProvider = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            Bundle resultBundle = ctx.getContentResolver().call(uriToProvider, "REQ_LOOKUP_LITE_RESULT", secureKey, callExtras);
                            // A null result ends polling with the "(rn)" error suffix.
                            if (resultBundle == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else {
                                // Results other than 8, 0 and -3 change nothing in the view and
                                // are not polled again.
                                int iResult = resultBundle.getInt("iResult");
                                // Ends the search with a "not found" toast and message.
                                if (iResult == 8) {// ไม่พบข้อมูล
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");

                                } else if (iResult == 0) {
                                    // A result has arrived; the countdown stops whatever the data
                                    // turns out to be.
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    resultBundle.getString("s_quest_num");
                                    String strGPersonTaxID = resultBundle.getString("s_g_person_tax_id");
                                    String strJaListData = resultBundle.getString("ja_list_data");

                                    // Data is used only if it exists and belongs to the tax ID
                                    // that was searched for. Otherwise the branch below shows
                                    // "Server result fail." and returns.
                                    if (strJaListData != null && strTaxIDForSearch.equalsIgnoreCase(strGPersonTaxID)) {
                                        // An empty JSON array is reported as not found and nothing
                                        // is parsed.
                                        if(strJaListData.equalsIgnoreCase("[]")){ // ถ้า่ JSON สืบเนื่องมาจาก ฐานข้อมูล server เป็นค่าว่าง
                                            // ไม่พบข้อมูล
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                            return;
                                        }

                                        ContentValues cv = new ContentValues();
                                        JSONArray jsonArray = null;
                                        try {
                                            // Only the first array element is converted; a parse
                                            // error leaves cv empty, which the check below reports
                                            // as not found.
                                            jsonArray = new JSONArray(strJaListData);
                                            if (jsonArray.length() > 0) {
                                                JSONObject obj = (JSONObject) jsonArray.get(0);
                                                cv = new CsgProviderHelper().toContentValues(obj);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (cv.size() == 0) {
                                            // ไม่พบข้อมูล
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");

                                        }else{ // ค้นหาพบใน server แล้ว
                                            new dbPartner(ctx);

                                            // While the dialog is open, only the member barcode,
                                            // name and code are filled; the branch fields keep
                                            // what the user entered.
                                            if(boolDialogOpen) {
                                                edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(cv.getAsString("gperson_name"));
                                                edtCusCode.setText(cv.getAsString("s_gperson_code"));
                                            }else{
                                                // When the dialog has already closed, the result is
                                                // checked and saved directly, taking the branch
                                                // values from the fields that remain.
                                                String sMaCode = cv.getAsString("s_gperson_member_barcode");
                                                String sCode = cv.getAsString("gperson_name");
                                                String sN = cv.getAsString("s_gperson_code");
                                                String sT = strGPersonTaxID;
                                                String sB = edtB.getText().toString();
                                                String sBN = edtBName.getText().toString();

                                                if(sN.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                }else if (sCode.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                }else if (sT.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                }else if (sB.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                }else if (sBN.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                }else {
                                                    new dbMaterailOutTemp(getActivity().getApplicationContext()).updatePosHead(null, sMaCode, sN, sCode, sT, sB, sBN, null);
                                                }
                                            }
                                        }
                                    }else{
                                        // no data or a result for another tax ID
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                        return;
                                    }

                                } else if (iResult == -3) { // keep polling until the timeout runs out

                                    // Polling repeats only while the dialog is open; once it
                                    // closes, a pending result ends the loop without any view
                                    // update.
                                    if (boolDialogOpen) {

                                        // For example, with intGCM_Timeout at 30, polls repeat
                                        // until 30000 ms have passed since lStartTimeLoop.
                                        if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                            // repeat
                                            int nInterval = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            txtCountDown.setText(String.valueOf(nInterval).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            // Reposting this same runnable after one second keeps
                                            // the loop running without another request.
                                            mHandler.postDelayed(this, 1000);

                                        } else {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");
                                            // Each timeout adds intGCM_UP to the shared timeout,
                                            // so later searches wait longer. Growth stops once the
                                            // value reaches intGCM_MaxTimeout, which it can pass
                                            // by less than intGCM_UP.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

                return  true;

            } catch (Throwable e) {

                // Any throwable from the request, including from a missing provider, is passed to
                // AppHelper.errWaitCsgaccount with its message.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return  false;
            }
        }

    }

    /**
     * Holds the state for an item detail dialog: views for barcode, code, name, unit, price and
     * quantity, a product lookup request number, and the same open flag and countdown views the
     * contact dialog uses.
     */
    /**
     * The dialog reads the optional arguments barcode, pdname, price, qty, unit and code; a
     * non-empty code marks an edit of an existing item.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        /**
         * Unit text shown in the unit field; it is re-read from that field on confirm before being
         * saved.
         */
        String sSelectUm = "";
        /**
         * Never assigned here, so it is always saved as an empty unit code.
         */
        String sUnitCode = "";
        /**
         * Set on create and cleared on every dismiss path.
         */
        /**
         * While this is false the poll stops on a pending answer and a ready answer is not written
         * into the fields, so it has to follow whether the dialog is showing.
         */
        boolean  boolDialogOpen = false;
        /**
         * A null value here, as in the contact dialog, means no request number has been assigned
         * yet.
         */
        /**
         * Reset to null before each remote request started on open or on barcode focus loss.
         */
        /**
         * Request number from _Global.getGID; the result call sends it so the provider returns the
         * answer to this request and no other.
         */
        String strQuestForGProduct = null;
        /**
         * Barcode of the current remote lookup; the refresh button, the initial check and barcode
         * focus loss each overwrite it from the barcode field or the arguments.
         */
        /**
         * Barcode sent in the lookup and compared, ignoring case, with the barcode echoed in the
         * answer; it must be set and non-null before a result arrives.
         */
        String strBarcodeForSearch;
        /**
         * Shows the seconds left while the answer is still pending.
         */
        TextView txtCountDown;
        TextView txtErrorMsg;
        ImageView imgRefreshGProduct;
        ImageView imgRefreshGPerson;
        ProgressBar gProdProgressBar;

        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtPrice;
        EditText edtQty;
        /**
         * Root view of the dialog layout; the lookup result finds its edit fields again through it
         * before filling them.
         */
        View vFragDialog;
        LinearLayout llRequestGProduct;

        /**
         * Set to false when the dialog is created; the shown code never changes it.
         */
        /**
         * Keeps a second lookup from starting while one is running; the finished branches of the
         * poll set it back to false.
         */
        boolean  reqLitecall = false;

        /**
         * Like the contact dialog's factory, this overwrites the shared static iStyle and iTheme.
         */
        static ItemDetailsDialog newInstance(int stype, int theme, Bundle bundle) {
            ItemDetailsDialog dialogFragment = new ItemDetailsDialog();
            iStyle = stype;
            iTheme = theme;
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;

            View view = inflater.inflate(R.layout.frag_dialog_itemdetail_sale,container, false);
            vFragDialog = view;

            //***************List Language *********************************
            getTranslateFromDbItem(view);
            //End List Language

            Bundle bundle = getArguments();
            // Defaults used when no arguments are given, so a new item opens with empty fields.
            String productName = "";
            String strPrice = "";
            String strQty = "";
            String f_code = "";
            boolean boolFromEdit = false;

            if(bundle == null){ strBarcodeForSearch = "";}
            else{
                strBarcodeForSearch = bundle.getString("barcode");
                productName = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                f_code = bundle.getString("code");
                // Any non-empty code counts as editing; in that case the duplicate-code check on
                // confirm is skipped.
                boolFromEdit = !f_code.isEmpty();
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centres it horizontally;
            // setCanceledOnTouchOutside above keeps an outside tap from closing it.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            edtBarcode = (EditText) view.findViewById(R.id.editBarcode);
            edtProdName = (EditText) view.findViewById(R.id.editName);
            edtPrice = (EditText) view.findViewById(R.id.editPrice);
            edtQty = (EditText) view.findViewById(R.id.editQty);
            edtUnit = (EditText) view.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) view.findViewById(R.id.editCode);
            // The price field is always hidden, but its text is still read and parsed on confirm.
            edtPrice.setVisibility(View.GONE);

            gProdProgressBar = view.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = view.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = view.findViewById(R.id.llRequestGProduct);
            // The refresh button retries the remote lookup with whatever barcode is currently
            // typed. It shows the progress row with a countdown that starts at
            // _Global.intGCM_Timeout, and hides itself while the request runs.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    strBarcodeForSearch = edtBarcode.getText().toString().trim();

                    //*** Request Progress Bar
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    RequestGProduct();
                }
            });

            // These views are looked up after the click listener is attached; this works because
            // the listener only reads them when clicked.
            txtCountDown = view.findViewById(R.id.textCountDown);
            txtErrorMsg = view.findViewById(R.id.textErrorMsg);

            //=== Begin product request for a barcode without a name
            edtBarcode.setText(strBarcodeForSearch);
            // A lookup starts on open only when a barcode was passed without a product name, e.g.
            // barcode given and pdname empty; an edit that already has a name skips it.
            if( (strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty())
                    && (productName == null || productName.isEmpty()))
            {
                //*** Request Progress Bar
                gProdProgressBar.setVisibility(View.VISIBLE);
                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                txtCountDown.setVisibility(View.VISIBLE);
                txtErrorMsg.setVisibility(View.VISIBLE);
                txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                imgRefreshGProduct.setVisibility(View.GONE);
                strQuestForGProduct = null;
                llRequestGProduct.setVisibility(View.VISIBLE);

                RequestGProduct();
            }
            //=== End product request

            edtCode.setText(f_code);
            // Fields are filled before the text watchers are attached below, so these initial
            // values do not pass through them.
            edtUnit.setText(sSelectUm);
            edtProdName.setText(productName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);
            // Captured by the focus listener below for the local barcode lookup.
            dbProduct dbprod = new dbProduct(getActivity());
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),null));

            // With no barcode the user starts at the barcode field; otherwise focus goes to the
            // price field.
            if(strBarcodeForSearch.isEmpty())
            {
                edtBarcode.requestFocus();
            }else { edtPrice.requestFocus(); }

            // Runs only when the barcode field loses focus. An empty barcode does nothing. A
            // barcode found locally fills the form; one that is not found clears the other fields
            // and asks remotely.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        EditText editText = (EditText) v;
                        //============================
                        Cursor c = dbprod.getProd(editText.getText().toString().trim(), 0);
                        if (!edtBarcode.getText().toString().trim().isEmpty()) { // it have barcode
                            // On a local hit, the stored barcode, name, price and unit replace the
                            // typed values and the quantity defaults to "1". Barcode, code, unit
                            // and name are then locked so only the quantity stays editable.
                            if(c != null) { // had record in pos database
                                edtBarcode.setText(c.getString(c.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(c.getString(c.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(c.getString(c.getColumnIndex("s_gprod_price")));
                                sSelectUm = c.getString(c.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");

                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            } else{ // not found in pos database, then request it
                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if (!strBarcodeForSearch.isEmpty()) {
                                    gProdProgressBar.setVisibility(View.VISIBLE);
                                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    strQuestForGProduct = null;
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    // Clears name, price, quantity and unit so data from the
                                    // previous barcode does not stay while the remote result is
                                    // pending.
                                    clearItem();
                                    RequestGProduct();
                                }
                            }
                        }
                    }
                }
            });
            // Copied into an effectively final local so the click listener can read it.
            boolean finalBoolFromEdit = boolFromEdit;
            TextView btnDialogYes = (TextView) view.findViewById(R.id.textDialogButtonYes);
            btnDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects the raw field text. On confirm the checks run in this order: code
                    // present, code not a duplicate (new items only), name present, quantity above
                    // zero, unit present. The first failing check shows a toast, focuses that
                    // field and leaves the dialog open.
                    String bcode = edtBarcode.getText().toString().trim();
                    String productName = edtProdName.getText().toString().trim();
                    String strprice = edtPrice.getText().toString();
                    String strqty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String f_code = edtCode.getText().toString();
                    //=====================================

                    dbProduct mdbProd =  new dbProduct(ctx);

                    // Numbers are parsed with the default locale's grouping and decimal symbols. A
                    // ParseException is only printed, so any value not yet parsed stays 0; an
                    // unparsable quantity therefore fails the "more than 0" check.
                    Number number_p = 0,number_qty=0;
                    try {
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        number_qty = format.parse(strqty);
                        number_p = format.parse(strprice);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The parsed Number is turned back into a string and parsed again as a double,
                    // e.g. "1,234.5" in an English locale gives 1234.5.
                    double price = Double.parseDouble(number_p.toString());
                    double qty = Double.parseDouble(number_qty.toString());

                    if(f_code.isEmpty() )
                    {
                        Toast.makeText(ctx,"Please Fill Code",Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }

                    else if(!finalBoolFromEdit && mdbProd.CheckCode(f_code))
                    {
                        Toast.makeText(ctx,"Duplicate code",Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if(productName.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Name",Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    }
                    else if(qty <= 0)
                    {
                        Toast.makeText(ctx,"Please Fill Qty More Than 0",Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    }else if(sSelectUm.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Unit",Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    }
                    else {

                            // Success path: the item is added to the temporary material-out table
                            // with the fixed value 2. The product is also saved to the product
                            // table with the same barcode, code, unit, name and price.
                            dbMaterailOutTemp modal = new dbMaterailOutTemp(getActivity().getApplicationContext());
                            modal.AddPosItem(bcode, productName, 2, qty, price, sUnitCode, sSelectUm, null, f_code,"");

                            String todayx = _Global.getToday().substring(0, 10);
                            dbProduct dbProd = new dbProduct(getActivity().getApplicationContext());
                            dbProd.insertFromSale(bcode, f_code, sUnitCode, sSelectUm, productName, price, 0.0);

                            // The host receives the item as a Bundle with the same keys the dialog
                            // reads as arguments, so it can reopen the dialog for editing with it.
                            Bundle bundle = new Bundle();
                            bundle.putString("barcode",bcode);
                            bundle.putString("pdname",productName);
                            bundle.putString("price",strprice);
                            bundle.putString("qty",strqty);
                            bundle.putString("unit",sSelectUm);
                            bundle.putString("code",f_code);

                            Message msg = new Message();
                            msg.obj = bundle;
                            // Posted to the shared static handler before the dialog closes; this
                            // is the only way the result leaves the dialog.
                            mHandlerItemDetails.sendMessage(msg);
                            boolDialogOpen = false;
                            dismiss();
                    }

                    // Runs on every confirm click, whether validation passed or not.
                    mdbProd.close();
                }
            });

            // Cancel closes the dialog without saving or posting anything.
            TextView btnDialogNo = (TextView) view.findViewById(R.id.textDialogButtonNo);
            btnDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            //=== Editing an existing item
            if(bundle != null && boolFromEdit) {
                // Arguments with a code lock barcode, code, unit and name. The Done
                // action on the quantity field marks it as the last field to edit.
                edtBarcode.setEnabled(false);
                edtCode.setEnabled(false);
                edtUnit.setEnabled(false);
                edtProdName.setEnabled(false);
                edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            return view;
        }

        /**
         * Loads translated labels for the "POS_ITEM_DIALOG" screen in the user's language and
         * applies each row to the matching view. Rows are created when none exist, and regenerated
         * when fewer than 15 are found. When the first query returns null, nothing is translated
         * and nothing is closed.
         */
        private void getTranslateFromDbItem(View view) {
            //***************List Language *********************************
            String pLanguage = new dbUserProfile(ctx).getMyLanguage();
            dbTranslate tr = new dbTranslate(ctx);
            Cursor cTr = tr.getAllItemFromActivity("POS_ITEM_DIALOG",pLanguage);
            if(cTr != null) {
                cTr.moveToFirst();
                int intCountItem = cTr.getCount();
                if (intCountItem > 0) {

                    // A partial set, e.g. 10 rows, is treated as incomplete; texts are generated
                    // again and the cursor is queried anew before the loop.
                    if (intCountItem < 15 ) {
                        tr.genTextForPOSItemDialog(null);
                        tr.genEmptyTextPOSItemDialog(pLanguage);
                        cTr.close();
                        cTr = tr.getAllItemFromActivity("POS_ITEM_DIALOG", pLanguage);
                        cTr.moveToFirst();
                        intCountItem = cTr.getCount();
                    }

                    for (int i = 0; i < intCountItem; i++) {

                        // Each row names a view id as text; getIdentifier turns it into a resource
                        // id in this package. It returns 0 when no such id exists, so rows for
                        // views not in this layout are skipped.
                        String str_s_translate_item_r_id = cTr.getString(cTr.getColumnIndex("s_translate_item_r_id"));
                        String str_s_translate_item_text = cTr.getString(cTr.getColumnIndex("s_translate_item_text"));
                        String str_s_translate_item_type = cTr.getString(cTr.getColumnIndex("s_translate_item_type"));
                        int resourceId = getResources().getIdentifier(str_s_translate_item_r_id, "id", ctx.getPackageName());

                        if (resourceId > 0) {
                            // The last argument is the text that cvTextItem holds under the same
                            // view-id key.
                            tr.genView(ctx, view,
                                    resourceId, str_s_translate_item_text, str_s_translate_item_type,
                                    str_s_translate_item_r_id, pLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(str_s_translate_item_r_id));
                        }
                        cTr.moveToNext();
                    }
                } else { // When It don't have data, then create
                    // No rows yet: the texts are generated first and then read back with a fresh
                    // query.
                    tr.genTextForPOSItemDialog(null);
                    tr.genEmptyTextPOSItemDialog(pLanguage);

                    cTr.close();
                    cTr = tr.getAllItemFromActivity("POS_ITEM_DIALOG", pLanguage);
                    if(cTr != null) {
                        cTr.moveToFirst();
                        int cCount = cTr.getCount();

                        for (int i = 0; i < cCount; i++) {

                            String str_s_translate_item_r_id = cTr.getString(cTr.getColumnIndex("s_translate_item_r_id"));
                            String str_s_translate_item_text = cTr.getString(cTr.getColumnIndex("s_translate_item_text"));
                            String str_s_translate_item_type = cTr.getString(cTr.getColumnIndex("s_translate_item_type"));
                            int resourceId = getResources().getIdentifier(str_s_translate_item_r_id, "id", ctx.getPackageName());
                            if (resourceId > 0) {
                                tr.genView(ctx, view,
                                        resourceId, str_s_translate_item_text, str_s_translate_item_type,
                                        str_s_translate_item_r_id, pLanguage, "POS_ITEM_DIALOG",cvTextItem.getAsString(str_s_translate_item_r_id));
                            }
                            cTr.moveToNext();
                        }
                    }
                }
                // Closes the cursor that was used last; the cursors replaced by re-queries are
                // closed before them.
                cTr.close();
                //End List Language
            }
            tr.close();
        }

        /**
         * Clears name, price, quantity and unit but keeps barcode and code, so a new lookup can
         * run on the same barcode. The views are looked up again from the stored dialog view,
         * which must already be inflated.
         */
        public void clearItem(){

            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }

        /**
         * Sends a product lookup for strBarcodeForSearch and returns true once the request call
         * gives back a Bundle, false when a lookup is already running, the secure key is empty or
         * the call throws. The answer arrives later through the polling runnable below, which
         * updates the progress bar, refresh icon, countdown and error text.
         */
        boolean RequestGProduct() {
            if(reqLitecall) return false;
            reqLitecall = true;
            String secKey = CsgProviderHelper.getSecureKey();
            if(secKey.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
            Bundle bundleReq = new Bundle();
            strQuestForGProduct = _Global.getGID("request");
            bundleReq.putString("package_name", _Global.getPackageName());
            bundleReq.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            bundleReq.putString("s_quest_num", strQuestForGProduct);
            bundleReq.putString("s_priority", "000");
            bundleReq.putString("s_common_tabname", "gprod");
            bundleReq.putString("s_g_product_barcode", strBarcodeForSearch);
            bundleReq.putString("s_function", "s_g_product_barcode");
            bundleReq.putString("s_cuacc", _Global.getUserEmail());
            bundleReq.putString("s_orgcode", _Global.getOrgCode());

            Uri uParams = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // The secure key goes as the call's arg and the request fields as extras; a null
                // Bundle means the request was not taken and is shown as a server error with the
                // suffix (n).
                Bundle bundleCallBack = ctx.getContentResolver().call(uParams,"REQ_LOOKUP_LITE_CALL", secKey, bundleReq);
                if(bundleCallBack == null){
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // Start of the timeout window; every poll measures elapsed time from here.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The first poll runs as soon as the main thread is free, and later polls are
                    // reposted one second apart from inside the runnable, so provider calls and
                    // view updates all happen on the UI thread.
                    Handler mHandlertestB = new Handler(Looper.getMainLooper());
                    mHandlertestB.post(new Runnable() {
                        @Override
                        public void run() {
                            String secKey = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri uParams = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundleCallBack = ctx.getContentResolver().call(uParams, "REQ_LOOKUP_LITE_RESULT", secKey, bundle);

                            // A null answer ends polling with the suffix (rn), which tells it
                            // apart from a failed request call.
                            if(bundleCallBack == null){
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                                return;
                            } else if( bundleCallBack.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                                return;
                            }else if(bundleCallBack.getInt("iResult") == 0) {
                                /* รับข้อมูลเสร็จ */
                                reqLitecall = false;
                                // Code 0 means the answer is ready; it carries the echoed barcode
                                // and ja_list_data, a JSON array held as text.
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                bundleCallBack.getString("s_quest_num");
                                String sBarcodeResult = bundleCallBack.getString("s_g_product_barcode");
                                final String jaListData = bundleCallBack.getString("ja_list_data");

                                // Three early exits: missing data shows (a); an answer for a
                                // different barcode shows (b) and brings the request area back for
                                // a retry; an empty array clears the item fields as not found.
                                if(jaListData == null){
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                } else if(!strBarcodeForSearch.equalsIgnoreCase(sBarcodeResult)) { /* ถ้า server ส่งข้อมูลมาไม่ถูกต้อง */
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                } else if (jaListData.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                // Stays empty unless parsing reaches a record, so any parse
                                // failure below lands in the not-found branch.
                                ContentValues contentValues = new ContentValues();

                                JSONArray jsonArray = null;
                                try{
                                    // The first element holds _plain_app_upload_field, a string
                                    // that is itself a JSON object; only its first key is read,
                                    // and the object under that key becomes the ContentValues, so
                                    // for an inner object with keys a and b only the value under a
                                    // is used.
                                    jsonArray = new JSONArray(jaListData);
                                    /* อ่านไฟล์ JSON ได้จขอมูี1 plain text และ 1 object */
                                    JSONObject jBasicField = jsonArray.getJSONObject(0);
                                    if(jsonArray.length() > 0) {
                                        String sPlainText = (String) jBasicField.get("_plain_app_upload_field");
                                        JSONObject jPlainField = new JSONObject(sPlainText);
                                        /* อ่าน object ภายใน object */

                                        Iterator<String> keyID = jPlainField.keys();
                                        String strKey;
                                        if(keyID.hasNext()) {
                                            strKey = keyID.next();
                                            JSONObject jRoot = (JSONObject) jPlainField.get(strKey);
                                            /* ข้อมูลหลัก */
                                            contentValues = new CsgProviderHelper().toContentValues(jRoot);
                                        }
                                    }

                                } catch(JSONException e){
                                    // A JSONException leaves contentValues empty and is then
                                    // handled as not found.
                                    e.printStackTrace();
                                }


                                // An empty result shows not found and clears the item fields
                                // instead of filling them with nothing.
                                if(contentValues.size() == 0) { /* ตรวจสอบว่ามีการ getvalue ครบไหม ถ้าไม่ครบ */
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                /* searchBarcode */
                                ContentValues cvGSearchBarcode = new ContentValues();
                                cvGSearchBarcode = contentValues;
                                if(cvGSearchBarcode.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                /*     Entry Data    */
                                dbProduct dbProduct = new dbProduct(ctx);
                                // Fields are filled only while the dialog is open: name, cost
                                // price and purchase unit come from the s_gprod_ keys, the code
                                // field gets the product barcode, and the quantity starts at 1.
                                if(boolDialogOpen) {
                                    llRequestGProduct.setVisibility(View.GONE);
                                    edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
                                    edtProdName = vFragDialog.findViewById(R.id.editName);
                                    edtPrice = vFragDialog.findViewById(R.id.editPrice);
                                    edtQty = vFragDialog.findViewById(R.id.editQty);
                                    edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
                                    edtCode = vFragDialog.findViewById(R.id.editCode);
                                    edtProdName.setText(cvGSearchBarcode.getAsString("s_gprod_name"));
                                    edtPrice.setText(cvGSearchBarcode.getAsString("s_gprod_cost_price"));
                                    edtUnit.setText(cvGSearchBarcode.getAsString("s_gprod_umpurch"));
                                    edtCode.setText(cvGSearchBarcode.getAsString("s_gprod_barcode"));
                                    edtQty.setText("1");
                                }
                                reqLitecall = false;
                            } else if (bundleCallBack.getInt("iResult") == -3) {
                                // Code -3 means the answer is still pending; once the dialog has
                                // closed, polling simply stops.
                                if(!boolDialogOpen) return;
                                // Keeps polling once per second until intGCM_Timeout seconds have
                                // passed. The countdown uses whole elapsed seconds: with a 30
                                // second timeout and 12,400 ms elapsed, 12,400 / 1000 gives 12 and
                                // 18 is shown.
                                if(System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000){
                                    int txtCountInt = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000L);
                                    txtCountDown.setText(String.valueOf(txtCountInt).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    mHandlertestB.postDelayed(this, 1000);
                                } else {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                    // After a timeout the next lookup waits longer: intGCM_Timeout
                                    // grows by intGCM_UP while it is below intGCM_MaxTimeout, so
                                    // it can end up to one step short of intGCM_UP above that
                                    // maximum.
                                    if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout){
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                    reqLitecall = false;
                                }
                            }
                        }
                    });
                }

                // True only means the request was taken; the result is handled later by the
                // runnable.
                return true;
            } catch (Throwable e){
                // Any exception or error from the request call is reported through
                // AppHelper.errWaitCsgaccount with its message.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
        }

    }// class
    public static class PaymentDetailsDialog extends myDialogFragment{


        /**
         * Assigns num and theme to the static iStyle and iTheme, so the values belong to the class
         * rather than to f and the latest call wins for every later dialog; the bundle is kept as
         * the fragment's arguments and read back in onCreateView.
         */
        static PaymentDetailsDialog newInstance(int num, int theme, Bundle bundle) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = num;
            iTheme = theme;
          /* Save data */
            f.setArguments(bundle);
            return f;
        }
        /**
         * Current payment type, one of Cash, CreditCard or PromptPay once onCreateView has run;
         * the radio listeners change it and the Yes button saves whatever it holds.
         */
        String sPayType;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            Bundle bundle = getArguments();
            String sCreditNum = "";
            String sIdCard;
            String sOTP;
            // Without arguments every field starts empty, which the switch below turns into Cash.
            if (bundle == null){
                sPayType = "";
                sOTP = "";
                sIdCard = "";
            } else {
                sPayType = bundle.getString("payment_type");
                sCreditNum = bundle.getString("credit_number");
                sIdCard = bundle.getString("id_card");
                sOTP = bundle.getString("otp");
            }
            // Tapping outside does not close the dialog, so it only closes through Yes, No or
            // choosing cash.
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centers it horizontally.
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lp);


            RadioButton radioCash = v.findViewById(R.id.radioCash);
            RadioButton radioCredit = v.findViewById(R.id.radioCredit);
            RadioButton radioPrompt = v.findViewById(R.id.radioPrompt);
            EditText editCredit = v.findViewById(R.id.editCredit);
            EditText editId = v.findViewById(R.id.editid);
            EditText editOTP = v.findViewById(R.id.editOTP);
            LinearLayout llCredit = v.findViewById(R.id.llCredit);
            LinearLayout llPrompt = v.findViewById(R.id.llprompt);
            RadioGroup rgPayment = v.findViewById(R.id.radiogroup);
            // Pre-filled values come from the arguments so an earlier entry can be edited rather
            // than retyped.
            editCredit.setText(sCreditNum);
            editId.setText(sIdCard);
            editOTP.setText(sOTP);
            // Restores the saved choice before any listener is attached, so these setChecked calls
            // neither write to the table nor dismiss the dialog. Any value other than PromptPay or
            // CreditCard, including the empty default, falls to cash and is normalized to "Cash".
            switch (sPayType) {
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llCredit.setVisibility(View.GONE);
                    llPrompt.setVisibility(View.VISIBLE);
                    break;
                case "CreditCard":
                    radioCredit.setChecked(true);
                    llCredit.setVisibility(View.VISIBLE);
                    llPrompt.setVisibility(View.GONE);
                    break;
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llPrompt.setVisibility(View.GONE);
                    llCredit.setVisibility(View.GONE);
                    break;
            }
            /* ตัวเลือก Radio Button */

            radioCash.setOnClickListener(new View.OnClickListener() {
                // Cash needs no extra data, so it is saved with empty card, id and OTP, sent to
                // the handler, and the dialog closes at once without waiting for Yes.
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llPrompt.setVisibility(View.GONE);
                    llCredit.setVisibility(View.GONE);
                    /* update คิดเงินสดเสร็จ */
                    dbMaterailOutTemp dbMaterailOutTemp = new dbMaterailOutTemp(ctx);
                    dbMaterailOutTemp.updatePosPayment(sPayType,"","","");

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    Message m = new Message();
                    m.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(m); /* ส่งค่ากลับ handler หา pos */
                    dismiss();
                }
            });
            // Reacts to any change of the checked radio. Cash repeats the immediate save, post and
            // dismiss of the cash click listener; credit card and PromptPay only set sPayType and
            // show their own input section, leaving the save to the Yes button.
            rgPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGrp, int isChecked) {
                    switch (isChecked) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                                sPayType = "Cash";
                                llPrompt.setVisibility(View.GONE);
                                llCredit.setVisibility(View.GONE);

                        /* update คิดเงินสดเสร็จ */
                        dbMaterailOutTemp dbMaterailOutTemp = new dbMaterailOutTemp(ctx);
                        dbMaterailOutTemp.updatePosPayment(sPayType,"","","");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", "");
                        bundle.putString("otp", "");
                        Message m = new Message();
                        m.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(m); /* ส่งค่ากลับ handler หา pos */
                        dismiss();
                            break;
                        // Only the section for the chosen type is visible, but text already typed
                        // in the hidden fields is kept and is still read when Yes is pressed.
                        case R.id.radioCredit:
                            radioCredit.setChecked(true);
                                sPayType = "CreditCard";
                                llCredit.setVisibility(View.VISIBLE);
                                llPrompt.setVisibility(View.GONE);
                                break;
                        case R.id.radioPrompt:
                            radioPrompt.setChecked(true);
                                sPayType = "PromptPay";
                                llCredit.setVisibility(View.GONE);
                                llPrompt.setVisibility(View.VISIBLE);

                            break;
                    }
                }
            });

            /* Button Yes */
            TextView txtb = v.findViewById(R.id.textDialogButtonYes);
            txtb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card number is trimmed, so spaces alone count as empty; the id and OTP
                    // are taken as typed, so the PromptPay checks below see a value of only spaces
                    // as filled.
                    String sCredit = editCredit.getText().toString().trim();
                    String sId = editId.getText().toString();
                    String sOTP = editOTP.getText().toString();
                    /* อ้างอิง table */
                    dbMaterailOutTemp dbMaterailOutTemp = new dbMaterailOutTemp(ctx);
                    // Cash needs no input. Credit card needs a card number, and PromptPay needs a
                    // phone number and then an OTP; on the first empty one a toast is shown, focus
                    // moves to that field and the dialog stays open without saving.
                    if(radioCash.isChecked()){
                        /* ถ้าเป็นเงินสด */
                    } else if(radioCredit.isChecked()){
                        /* ถ้าเป็นบัตรเครดิต */
                        if( sCredit.isEmpty() ) {
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }
                    } else if (radioPrompt.isChecked()) {
                        /* ถ้าเป็น พร้อมเพ */
                        if( sId.isEmpty() ) {
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editId.requestFocus();
                            return;
                        } else if( sOTP.isEmpty() ) {
                            Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                            editOTP.requestFocus();
                            return;
                        }
                    }
                    // Saves all four values whatever the type and posts them under the same keys
                    // onCreateView reads, so a Bundle taken from the message can reopen the dialog
                    // with the same entries.
                    dbMaterailOutTemp.updatePosPayment(sPayType,sCredit,sId,sOTP);
                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", sCredit);
                    bundle.putString("id_card", sId);
                    bundle.putString("otp", sOTP);
                    Message m = new Message();
                    m.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(m);

                    dismiss();
                }
            });

            TextView txtNo = v.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without saving or posting, so the table and the handler keep the
                    // previous choice.
                    dismiss();
                }
            });
            return v;
        }
    }


}
