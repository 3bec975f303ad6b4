/*
 * Edits one tax-invoice record for an expense entry. It fills the supplier, date, VAT and
 * withholding-tax fields from the launching intent's extras, and recomputes VAT whenever an
 * amount, rate or inclusion mode changes. It lets the user attach a bill photo, and on save it
 * writes the record through dbExpensesTemp and sends the same values in a Bundle to
 * ExpensesActivity.mHandlerAfterSave before finishing. The amount fields share the doubles
 * dBeforeVat, dTempAmt and dVATAmt, and the meaning of the first two swaps with the VAT mode. A
 * photo passes from the camera, gallery or crop result through tmpBill into the img1 bytes, which
 * saving Base64-encodes; save and clear go through a help-tip dialog whose handler calls back into
 * runAction.
 */
package com.solverex.crystalpos;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaxDocActivity extends AppCompatActivity {
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Set to this activity in onCreate. The date picker and the help-tip preference handler use it
     * as their context, so it must be assigned before either can run.
     */
    static Context ctx;
    static String sCode;
    static DecimalFormat dfRunning = null;
    static Handler mHandlerCustomer;
    /**
     * Public and static so that CustomerMetro can post the chosen supplier's Bundle back.
     * onClickSupplier replaces it on every call.
     */
    public static Handler mHandlerCustomerMetro;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerUnit;
    /**
     * Receives the HelpTipDialog result. setupHelpTip installs it, and that runs from
     * onCreateOptionsMenu, so openHelpTip depends on the menu having been created.
     */
    static Handler mHandlerHelpTip;
    /**
     * Reused for every help-tip request, so keys such as PARAM1 stay from earlier calls until they
     * are overwritten.
     */
    Bundle bundleHelpTipSet = new Bundle();
    public static Handler mHandlerDel = new Handler();
    static Handler mHandlerItemDetails;
    private TextView txtCusName;
    private TextView txtCusBarcode;
    EditText edtCUACC1;
    /**
     * Name of the stored image passed in the s_main_image extra. SaveTransaction writes it back
     * unchanged when the picture was not changed.
     */
    String sMainImageEdit;
    /**
     * Default caption for each view resource name. getTranslateFromDb passes the matching entry to
     * dbTranslate.genView, and OnclickTakePhoto uses the txtHeader1 entry.
     */
    ContentValues cvText;

    int Image1;

    /**
     * Holds the VAT-inclusive total when sSelectIncludeVat equals strVAT_Included, and the pre-VAT
     * amount otherwise. CalculateVAT and CalculateVAT2 keep it that way, and SaveTransaction reads
     * it back on that basis.
     */
    double dBeforeVat;

    private Menu optionsMenu;

    static final String BD_PDNAME = "pdname";
    static final String BD_QTY = "qty";
    static final String BD_PRICE = "price";
    static final String BD_UNIT = "unit";

    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_NUM_ID = "id_card";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_PAYTYPE = "payment_type";

    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";

    static final String BD_BARCODE = "barcode";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_OTP = "otp";
    static final String BD_CUS_TID = "cus_tid";

    /**
     * Percentage used by both VAT calculations. It is set from sVatRate in LoadFromExpenses and
     * from the rate spinner, and is zero for the no-VAT entry.
     */
    double dVATRate;
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * Last computed VAT amount, stored as s_expenses_vat_amt.
     */
    double dVATAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    /**
     * Counterpart of dBeforeVat: the pre-VAT amount in included mode and the VAT-inclusive total
     * in excluded mode. The withholding-tax watchers use it as their base in included mode.
     */
    double dTempAmt = 0;
    int iMemRowCount= 0;

    /**
     * A one-decimal string such as "7.0", or the empty string for the no-VAT choice. It is saved
     * as s_expenses_vat_rate and matched against the spinner cases when the record is reopened.
     */
    String sVatRate;
    /**
     * Either the strVAT_Included or the strVAT_Excluded label, or the empty string when the extra
     * held neither. Any value other than strVAT_Included follows the excluded formulas.
     */
    String sSelectIncludeVat;
    String strToday;
    String strXSactSuffix, strXSactBook;

    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    String strMobilePosRefType;

    ImageView image1;

    // constant
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int METROSTYLE = 4;
    static final int PICK_CUSTOMER_REQUEST = 1;  // The request code
    static final int SCAN_BARCODE = 2;  // The request code
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS =   "save_trans";
    int intSelectedItem = 0;
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    boolean boolInclude = true;
    public static Handler mHandlerScanMore;
    /**
     * Name of the file that getTempFile creates in the external storage root. The gallery result
     * path reads this file as a thumbnail fallback.
     */
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    Handler handlerReport = new Handler();
    /**
     * Withholding-tax percent and amount, kept in step by the two watchers set up in setEditDWHT.
     */
    double dWhtPercent = 0;
    double dWhtNumber = 0;
    /**
     * Formatted net amount from the last VAT calculation. The BeforeVat focus listener skips
     * recalculation while the field text still equals it.
     */
    String sTempVat = "";

    /**
     * These two labels are both the spinner entries and the values stored in
     * s_expenses_vat_included, so the spinner order and the saved text must stay in step.
     */
    final String strVAT_Included = "VAT รวมใน";
    final String strVAT_Excluded = "VAT แยกนอก";

    /**
     * Order matters here. The layout must be set before getTranslateFromDb walks the decor view
     * and before LoadFromExpenses looks views up. ctx is assigned before any dialog can open, and
     * setEditDWHT attaches its watchers last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_tax_doc);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getTranslateFromDb();
        ctx = TaxDocActivity.this;
        dfRunning = new DecimalFormat("*0####0");
        LoadFromExpenses();
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String ahost = uri.getHost();
            List <String> aparam = uri.getPathSegments();
            String astrXSactBook = aparam.get(0);
        }
        setEditDWHT();
    }

    /**
     * Fourteen default captions keyed by view resource name. getTranslateFromDb regenerates the
     * stored translations when fewer rows than this come back.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtHeader", "บันทึกใบกำกับภาษี");
        cvText.put("txtMenuName","ชื่อรายการ :");
        cvText.put("txtDocDate","วันที่เอกสาร :");
        cvText.put("editInName","ผู้จำหน่าย");
        cvText.put("editInTaxid","เลขประจำตัวผู้เสียภาษี");
        cvText.put("editInBranchCode","รหัสสาขา");
        cvText.put("editInBranchName","ชื่อสาขา");
        cvText.put("editInDetailTax","รายละเอียดออกรายงานภาษี");
        cvText.put("txtBeforeVat","ยอดเงินก่อน VAT");
        cvText.put("txtTotal","รวม");
        cvText.put("txtAllowcat","Allocat ค่าใช้จ่าย สำหรับช่วงเวลา");
        cvText.put("textdatestart", "จากวันที่");
        cvText.put("txtDateEnd","ถึงวันที่");
        cvText.put("txtHeader1","แนบรูปเอกสารซื้อ");
    }

    /**
     * Loads the TAX_DOC_ACTIVITY translations for the user's language and applies each one to the
     * view whose resource name it carries. When the table returns no rows, or fewer than 14, it
     * asks dbTranslate to generate the defaults and the empty entries for that language. It then
     * closes the cursor and queries again before applying.
     */
    private void getTranslateFromDb() {
        Cursor cursor;
        // Must run first, because both loops pass cvText defaults to genView.
        setCvTextDefault();
        dbUserProfile dbUserProfile = new dbUserProfile(this);
        String lang = dbUserProfile.getMyLanguage();
        dbTranslate dbTrans = new dbTranslate(TaxDocActivity.this);
        cursor = dbTrans.getAllItemFromActivity("TAX_DOC_ACTIVITY",lang);
        if (cursor != null) {
            cursor.moveToFirst();
            int itemCount = cursor.getCount();
            if (itemCount > 0) {
                if(itemCount<14){
                    dbTrans.genTextFromTaxDoc(null);
                    dbTrans.genEmptyTextTaxDoc(lang);
                    cursor.close();
                    cursor = dbTrans.getAllItemFromActivity("TAX_DOC_ACTIVITY",lang);
                    cursor.moveToFirst();
                    itemCount = cursor.getCount();
                }
                for (int i = 0; i < itemCount; i++) {
                    String s_r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String s_value = cursor.getString(cursor.getColumnIndex("s_translate_item_text")); //value
                    String s_type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                    // Resolves the stored name to a view id at runtime. getIdentifier returns 0
                    // for a name with no such id, and those rows are skipped.
                    int trans_id = getResources().getIdentifier(s_r_id, "id", getPackageName()); //get id
                    if (trans_id > 0) {
                        dbTrans.genView(this, getWindow().getDecorView(), trans_id, s_value, s_type, s_r_id, lang,"TAX_DOC_ACTIVITY",cvText.getAsString(s_r_id));
                    }
                    // Advancing here makes each pass read the next row. The loop is bounded by
                    // itemCount, not by the result of moveToNext.
                    cursor.moveToNext();
                }
            } else {
                dbTrans.genTextFromTaxDoc(null);
                dbTrans.genEmptyTextTaxDoc(lang);
                cursor.close();
                cursor = dbTrans.getAllItemFromActivity("TAX_DOC_ACTIVITY", lang);
                if (cursor != null) {
                    cursor.moveToFirst();
                    itemCount = cursor.getCount();
                    for (int i = 0; i < itemCount; i++) {
                        String s_r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String s_value = cursor.getString(cursor.getColumnIndex("s_translate_item_text")); //value
                        String s_type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int trans_id = getResources().getIdentifier(s_r_id, "id", getPackageName()); //get id
                        if (trans_id > 0) {
                            dbTrans.genView(this, getWindow().getDecorView(), trans_id, s_value, s_type, s_r_id, lang, "TAX_DOC_ACTIVITY", cvText.getAsString(s_r_id));
                        }
                        cursor.moveToNext();
                    }
                }
            }
            // Closes whichever cursor is current, including the regenerated one.
            cursor.close();
        }
        dbTrans.close();
    }

    /**
     * Opens CustomerMetro in supplier-pick mode and installs mHandlerCustomerMetro to receive the
     * choice. The handler is created right after startActivity, which returns before the picker
     * runs, so it is in place before any reply can arrive. Each message is expected to carry a
     * Bundle with the s_expenses_supplier_* keys, and the supplier code goes into editCode.
     */
    public void onClickSupplier(View view) {
        Intent i = new Intent(getApplicationContext(), CustomerMetro.class);
        //define from where open Customer Activity
        i.putExtra("SelectCustomer","SelectMetroSupplier");
        i.putExtra("SecondSupplier", "Second");
        startActivity(i);
        mHandlerCustomerMetro = new Handler() {
            public void handleMessage(Message msg) {
                Bundle b = ((Bundle) msg.obj);
                final EditText editName, editTaxId, editBranchCode, editBranchName, editDetailTax;

                editName = ((EditText) findViewById(R.id.editName));
                editTaxId = ((EditText) findViewById(R.id.editTaxid));
                editBranchCode = ((EditText) findViewById(R.id.editBranchCode));
                editBranchName = ((EditText) findViewById(R.id.editBranchName));
                editDetailTax = ((EditText) findViewById(R.id.editDetailTax));

                editName.setText(b.getString("s_expenses_supplier_name"));
                editTaxId.setText(b.getString("s_expenses_supplier_tax_id"));
                editBranchCode.setText(b.getString("s_expenses_supplier_branch"));
                editBranchName.setText(b.getString("s_expenses_supplier_branch_name"));
                // The tax-report detail field is filled with the supplier name, not with a
                // separate detail value.
                editDetailTax.setText(b.getString("s_expenses_supplier_name"));
                ((EditText) findViewById(R.id.editCode)).setText(b.getString("s_expenses_supplier_code"));
            }
        };
    }

    /**
     * Copies the launching intent's extras into the form and wires up the amount fields, the VAT
     * spinners, the photo and the withholding-tax values. Supplier fields are overwritten only
     * when their extra is present, so layout defaults remain otherwise. The VAT-mode extra decides
     * which stored amount seeds dBeforeVat, matching the dual meaning that CalculateVAT keeps.
     */
    private void LoadFromExpenses() {
        EditText editName, editTaxId, editBranchCode, editBranchName, editRefNo, editDetailTax, editCode;
        TextView txtName, txtXSactDate, txtStartDate, txtEndDate;

        txtName = ((TextView)findViewById(R.id.textName));
        txtName.setText(getIntent().getStringExtra("s_expenses_name"));

        txtXSactDate = (TextView)findViewById(R.id.textXSactDate);
        txtStartDate = (TextView)findViewById(R.id.textStartDate);
        txtEndDate = (TextView)findViewById(R.id.textEndDate);

        String strDate = getIntent().getStringExtra("s_docdate");
        // With a document date, the start and end fields keep their layout text unless the start
        // and end extras below replace it. Without one, all three date fields show the raw
        // s_code_inumber value.
        if (strDate != null) {
            txtXSactDate.setText(_Global.toInputDateFormat(strDate,null,null));
        } else {
            txtXSactDate.setText(getIntent().getStringExtra("s_code_inumber"));
            txtStartDate.setText(getIntent().getStringExtra("s_code_inumber"));
            txtEndDate.setText(getIntent().getStringExtra("s_code_inumber"));
        }

        final Spinner spnIncludeVat = ((Spinner)findViewById(R.id.spnIncludedVat));
        final EditText editBeforeVat = (EditText)findViewById(R.id.BeforeVat);
        editName = ((EditText) findViewById(R.id.editName));
        editTaxId = ((EditText) findViewById(R.id.editTaxid));
        editBranchCode = ((EditText) findViewById(R.id.editBranchCode));
        editBranchName = ((EditText) findViewById(R.id.editBranchName));
        editDetailTax = ((EditText) findViewById(R.id.editDetailTax));

        editRefNo = ((EditText) findViewById(R.id.editRefNo));
        editRefNo.setText(getIntent().getStringExtra("s_expenses_ref_number"));

        String strSup_Delete = getIntent().getStringExtra("s_expenses_supplier_name");
        if (strSup_Delete != null) {
            editName.setText(strSup_Delete);
        }

        String strTexID = getIntent().getStringExtra("s_expenses_supplier_tax_id");
        if (strTexID != null) {
            editTaxId.setText(strTexID);
        }

        editCode = ((EditText) findViewById(R.id.editCode));
        String strCode = getIntent().getStringExtra("s_expenses_supplier_code");
        if (strCode != null) {
            editCode.setText(strCode);
        }

        String strBranchCode = getIntent().getStringExtra("s_expenses_supplier_branch");
        if (strBranchCode != null) {
            editBranchCode.setText(strBranchCode);
        }
        String sBranchName =  getIntent().getStringExtra("s_expenses_supplier_branch_name");
        if (sBranchName != null) {
            editBranchName.setText(sBranchName);
        }

        String strDetail =  getIntent().getStringExtra("s_expenses_tax_detail");
        if (strDetail != null) {
            editDetailTax.setText(strDetail);
        }

        // A missing rate extra means 7.0. A present value is reformatted to one decimal so it
        // matches the spinner cases below; for example "7" becomes "7.0". An empty value is left
        // empty and selects the no-VAT entry.
        sVatRate =  getIntent().getStringExtra("s_expenses_vat_rate") ==  null ?"7.0": getIntent().getStringExtra("s_expenses_vat_rate");
        if(!sVatRate.isEmpty()){
            sVatRate = String.format("%.1f", Double.parseDouble(sVatRate));
        }
        // A missing extra becomes the empty string, which the calculations treat like the excluded
        // mode.
        sSelectIncludeVat = getIntent().getStringExtra("s_expenses_vat_included") == null?"":getIntent().getStringExtra("s_expenses_vat_included");

        // In included mode dBeforeVat is seeded with the stored total amount. In excluded mode it
        // is seeded with the stored pre-VAT amount.
        if(sSelectIncludeVat.equalsIgnoreCase(strVAT_Included)){
            dBeforeVat = getIntent().getDoubleExtra("s_expenses_total_amt", 0);
        }else {
            dBeforeVat = getIntent().getDoubleExtra("s_expenses_before_vat_amt", 0);
        }

        String strStartDate = getIntent().getStringExtra("s_expenses_date_start");
        String strEndDate = getIntent().getStringExtra("s_expenses_date_end");
        if (strStartDate != null) {
            strStartDate = _Global.toInputDateFormat(strStartDate,null,null);
            txtStartDate.setText( strStartDate);
        }
        if (strEndDate != null) {
            strEndDate = _Global.toInputDateFormat(strEndDate,null,null);
            txtEndDate.setText(strEndDate);
        }

        // Format(1, ...) is used for every amount written to the form. TextWatcher_Number then
        // limits typing to the configured front and decimal digit counts.
        editBeforeVat.setText(CsgProviderHelper.Format(1, dBeforeVat));
        editBeforeVat.addTextChangedListener(new TextWatcher_Number(editBeforeVat,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null));
        // Recalculation happens when focus leaves the field, not on each keystroke.
        editBeforeVat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    EditText editText = (EditText)view;
                    double temAmt = dBeforeVat;
                    String temp = editText.getText().toString().isEmpty()?String.valueOf(editText.getText()):editText.getText().toString();
                    if(temp.isEmpty()){
                        editText.setText("");
                    }

                    // The text is parsed with the default locale's number format, so grouping
                    // separators are accepted. On a ParseException, dBeforeVat keeps its previous
                    // value.
                    try {
                        Locale locale =  Locale.getDefault();
                        Number number = NumberFormat.getNumberInstance(locale).parse(temp);
                        dBeforeVat = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // CalculateVAT is skipped while the text still equals the last formatted net
                    // value, so moving through the field without editing it does not re-derive the
                    // amounts.
                    if (!sTempVat.equalsIgnoreCase(temp)){
                        CalculateVAT(sSelectIncludeVat);
                    }
                }
            }
        });

        final EditText editTotalVat = (EditText)findViewById(R.id.TotalVat);

        editTotalVat.addTextChangedListener(new TextWatcher_Number(editTotalVat,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null));
        // On leaving the VAT field, the typed amount is parsed into dVATAmt. CalculateVAT then
        // derives dVATAmt again from dVATRate and dBeforeVat and rewrites all three amount fields.
        editTotalVat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    EditText editText = (EditText)view;
                    String temp = editText.getText().toString().isEmpty()?String.valueOf(editText.getText()):editText.getText().toString();
                    if(temp.isEmpty()){
                        editText.setText("");
                    }
                    try {
                        Locale locale =  Locale.getDefault();
                        Number number = NumberFormat.getNumberInstance(locale).parse(temp);
                        dVATAmt = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    CalculateVAT(sSelectIncludeVat);
                }
            }
        });

        final EditText editTotal = (EditText)findViewById(R.id.Total);
        editTotal.addTextChangedListener(new TextWatcher_Number(editTotal,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null));
        // Editing the total runs the reverse calculation in CalculateVAT2.
        editTotal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    EditText editText = (EditText) view;
                    String temp = editText.getText().toString().isEmpty()?String.valueOf(editText.getText()):editText.getText().toString();
                    if(temp.isEmpty()){
                        editText.setText("");
                    }
                    try {
                        Locale locale =  Locale.getDefault();
                        Number number = NumberFormat.getNumberInstance(locale).parse(temp);
                        // In included mode the total is the gross amount, which lives in
                        // dBeforeVat. In excluded mode it goes to dTempAmt, which CalculateVAT2
                        // uses when the field text is empty.
                        if(sSelectIncludeVat.equalsIgnoreCase(strVAT_Included)){
                            dBeforeVat = Double.parseDouble(number.toString());
                        }else {
                            dTempAmt = Double.parseDouble(number.toString());
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    CalculateVAT2(sSelectIncludeVat);
                }
            }
        });

        // Sets the adapter for the spinner and the selected item.
        String items[] = {"VAT รวมใน", "VAT แยกนอก"};
        // The entry order must match the switch below: position 0 is strVAT_Included and position
        // 1 is strVAT_Excluded.
        spnIncludeVat.setAdapter(new ArrayAdapter< String >(TaxDocActivity.this, R.layout.spn_row, items));
        switch (sSelectIncludeVat) {
            case "VAT รวมใน":
                spnIncludeVat.setSelection(0);
                break;
            case "VAT แยกนอก":
                spnIncludeVat.setSelection(1);
                break;
            default:
                // Anything other than the two labels is normalised to the empty string.
                sSelectIncludeVat = "";
                break;
        }

        // Choosing a mode stores the label text itself in sSelectIncludeVat and then recalculates.
        spnIncludeVat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sSelectIncludeVat = parent.getItemAtPosition(position).toString();
                CalculateVAT(sSelectIncludeVat);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Sets the adapter for the spinner and the selected item.
        final Spinner spnPerVat = ((Spinner)findViewById(R.id.spnPerVat));
        // The rate labels end in " %", and positions 0 to 3 strip it to get the number; for
        // example "1.5 %" becomes "1.5". Position 4 is the no-VAT entry.
        String items1[] = {"7.0 %", "1.5 %", "0.0 %", "10.0 %", "ไม่มี VAT"};
        spnPerVat.setAdapter(new ArrayAdapter < String > (TaxDocActivity.this, R.layout.spn_row, items1));
        // A rate string that is not listed leaves dVATRate at its current value.
        switch (sVatRate) {
            case "7.0":
                spnPerVat.setSelection(0);
                dVATRate = 7.0;
                break;
            case "1.5":
                spnPerVat.setSelection(1);
                dVATRate = 1.5;
                break;
            case "0.0":
                spnPerVat.setSelection(2);
                dVATRate = 0.0;
                break;
            case "10.0":
                spnPerVat.setSelection(3);
                dVATRate = 10.0;
                break;
            // The empty string is what position 4 stores, so a record saved without VAT reopens on
            // that entry with a zero rate.
            case "":
                spnPerVat.setSelection(4);
                dVATRate = 0.0;
                break;
            default:
                break;
        }

        spnPerVat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        sVatRate = parent.getItemAtPosition(position).toString();
                        sVatRate = sVatRate.replace("%", "").trim();
                        dVATRate = Double.parseDouble(sVatRate);
                        CalculateVAT(sSelectIncludeVat);
                        break;
                    case 1:
                        sVatRate = parent.getItemAtPosition(position).toString();
                        sVatRate = sVatRate.replace("%", "").trim();
                        dVATRate = Double.parseDouble(sVatRate);
                        CalculateVAT(sSelectIncludeVat);
                        break;
                    case 2:
                        sVatRate = parent.getItemAtPosition(position).toString();
                        sVatRate = sVatRate.replace("%", "").trim();
                        dVATRate = Double.parseDouble(sVatRate);
                        CalculateVAT(sSelectIncludeVat);
                        break;
                    case 3:
                        sVatRate = parent.getItemAtPosition(position).toString();
                        sVatRate = sVatRate.replace("%", "").trim();
                        dVATRate = Double.parseDouble(sVatRate);
                        CalculateVAT(sSelectIncludeVat);
                        break;
                    // No-VAT stores the empty string rather than "0.0". This keeps it distinct
                    // from the 0.0 % entry, both in the saved record and on reload.
                    case 4:
                        sVatRate = "";
                        dVATRate = Double.parseDouble("0");
                        CalculateVAT(sSelectIncludeVat);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The picture bytes are loaded into img1 now. They are decoded into a bitmap only when the
        // photo dialog opens.
        sMainImageEdit = getIntent().getStringExtra("s_main_image");
        setImgBill(sMainImageEdit);
        // dWhtNumber is restored from the extras, but it first reaches the screen when
        // CalculateVAT writes it to edtWHTNumber.
        dWhtNumber = getIntent().getDoubleExtra("s_expenses_wht_amt", 0);
        final String strWhtDoc = getIntent().getStringExtra("s_wht_doc");
        EditText editWhtDoc = (EditText) findViewById(R.id.edtWHTDoc);
        editWhtDoc.setText(strWhtDoc);
    }

    /**
     * Recalculates from the current dBeforeVat, rate and mode.
     */
    public void onClickTotal(View view) {
        CalculateVAT(sSelectIncludeVat);
    }

    /**
     * Derives the VAT and the other amount from dBeforeVat and dVATRate. Included mode treats
     * dBeforeVat as the gross: at rate 7, 107.00 gives VAT (7 × 107 / 100) / (107 / 100) = 7.00
     * and net 100.00, and BeforeVat shows 100.00 while Total shows 107.00. Excluded mode treats it
     * as the net: 100.00 at rate 7 gives VAT 7.00 and total 107.00. dTempAmt receives the other
     * amount and sTempVat the formatted net.
     */
    private void CalculateVAT(String temp) {
        EditText editBeforeVat = (EditText)findViewById(R.id.BeforeVat);
        EditText editTotalVat  = (EditText)findViewById(R.id.TotalVat);
        EditText editTotal  = (EditText)findViewById(R.id.Total);
        // Any value other than strVAT_Included, including the empty string, takes the excluded
        // branch.
        if(temp.equalsIgnoreCase(strVAT_Included)){
            dVATAmt = ((dVATRate * dBeforeVat) / 100 ) / ((100+dVATRate)/ 100);
            dTotalEarnedAmt = dBeforeVat - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
            editBeforeVat.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
            editTotalVat.setText(CsgProviderHelper.Format(1,dVATAmt));
            editTotal.setText(CsgProviderHelper.Format(1, dBeforeVat));
            sTempVat = CsgProviderHelper.Format(1, dTempAmt);
        }else{
            dVATAmt = (dVATRate * dBeforeVat) / 100;
            dTotalEarnedAmt = dBeforeVat + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
            editBeforeVat.setText(CsgProviderHelper.Format(1,dBeforeVat));
            editTotalVat.setText(CsgProviderHelper.Format(1,dVATAmt));
            editTotal.setText(CsgProviderHelper.Format(1, dTempAmt));
            sTempVat = CsgProviderHelper.Format(1, dBeforeVat);
        }
        // Rewriting the withholding amount triggers the watcher from setEditDWHT, which recomputes
        // the percent against the new base.
        EditText editWht = (EditText)findViewById(R.id.edtWHTNumber);
        editWht.setText(CsgProviderHelper.Format(1,dWhtNumber));
    }

    /**
     * Works like CalculateVAT but is used after the Total field is edited. Included mode is
     * identical. Excluded mode works backwards from the total: 107.00 at rate 7 gives a net of 107
     * / 1.07 = 100.00 and VAT 7.00.
     */
    private void CalculateVAT2(String temp) {
        EditText editBeforeVat = (EditText)findViewById(R.id.BeforeVat);
        EditText editTotalVat  = (EditText)findViewById(R.id.TotalVat);
        EditText editTotal  = (EditText)findViewById(R.id.Total);
        if(temp.equalsIgnoreCase(strVAT_Included)){
            dVATAmt = ((dVATRate * dBeforeVat) / 100 ) / ((100+dVATRate)/ 100);
            dTotalEarnedAmt = dBeforeVat - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
            editBeforeVat.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
            editTotalVat.setText(CsgProviderHelper.Format(1,dVATAmt));
            editTotal.setText(CsgProviderHelper.Format(1, dBeforeVat));
            sTempVat = CsgProviderHelper.Format(1, dTempAmt);
        }else{
            // Thousands separators are removed first because Double.parseDouble rejects them. A
            // blank Total field keeps the previous gross amount.
            String temp1 = editTotal.getText().toString().replace(",","");
            dTotalEarnedAmt = temp1.isEmpty() ? dTempAmt : Double.parseDouble(temp1);
            // Dividing by 1 + rate/100 undoes the excluded-mode addition made in CalculateVAT.
            // With rate 0 the net equals the total.
            dBeforeVat = dTotalEarnedAmt/((dVATRate/100) +1);
            dVATAmt = (dVATRate * dBeforeVat) / 100;
            dTempAmt = dTotalEarnedAmt;
            editBeforeVat.setText(CsgProviderHelper.Format(1,dBeforeVat));
            editTotalVat.setText(CsgProviderHelper.Format(1,dVATAmt));
            editTotal.setText(CsgProviderHelper.Format(1, dTempAmt));
            sTempVat = CsgProviderHelper.Format(1, dBeforeVat);
        }
        EditText editWht = (EditText)findViewById(R.id.edtWHTNumber);
        editWht.setText(CsgProviderHelper.Format(1,dWhtNumber));
    }

    /**
     * Opens a date picker for the tapped date field, starting at today because mYear, mMonth and
     * mDay are reset on each call. The chosen date is formatted with _Global.toInputDateFormat and
     * checked per field. The start date must fall in the same calendar year as the document date.
     * The end date must not be before the start date. The document date must share the year of the
     * s_code_inumber extra. A rejected date shows a toast and leaves the field unchanged.
     */
    public void onClickDate(View view) {
        final TextView txtdate = (TextView) view;
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    Calendar selected = Calendar.getInstance();
                    selected.set(Calendar.YEAR, year);
                    selected.set(Calendar.MONTH, monthOfYear);
                    selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    Date strDate = null;
                    String str_date = _Global.toInputDateFormat(selected.getTime(), null,null);
                    Date mydate;
                    switch (txtdate.getId()) {
                        case R.id.textStartDate:
                            TextView tvXSact = (TextView) findViewById(R.id.textXSactDate);
                            TextView tvEnd = (TextView) findViewById(R.id.textEndDate);
                            mydate = _Global.ToDate1(tvXSact.getText().toString(), null, null);
                            strDate = _Global.ToDate1(str_date, null, null);
                            // Date.getYear returns the year minus 1900 on both sides, so a zero
                            // difference means the same calendar year.
                            int year1 = mydate.getYear();
                            int year2 = strDate.getYear();
                            if (year1 - year2 == 0) {
                                txtdate.setText(str_date);
                                // Picking a start date also moves the end date to it, so the end
                                // date is not left before a new start.
                                tvEnd.setText(str_date);
                            } else {
                                Toast.makeText(ctx, "กรุณาเลือกวันที่เริ่มเป็นปีเดียวกับวันที่เอกสาร", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.id.textEndDate:
                            TextView tvStart = (TextView) findViewById(R.id.textStartDate);
                            mydate = _Global.ToDate1(tvStart.getText().toString(), null, null);
                            strDate = _Global.ToDate1(str_date, null, null);
                            // Equal dates are accepted, so a one-day period is allowed.
                            if (strDate.after(mydate) || mydate.equals(strDate)) {
                                txtdate.setText(str_date);
                            } else {
                                Toast.makeText(ctx, "ห้ามใส่วันที่น้อยกว่าวันที่เริ่มต้น", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.id.textXSactDate:
                            String s = TaxDocActivity.this.getIntent().getStringExtra("s_code_inumber");
                            mydate = _Global.ToDate1(s, null, null);
                            strDate = _Global.ToDate1(str_date, null, null);
                            int ay1 = mydate.getYear();
                            int ay2 = strDate.getYear();
                            if (ay1 - ay2 == 0) {
                                txtdate.setText(str_date);
                            } else {
                                Toast.makeText(ctx, "กรุณาเลือกวันที่ในปีนี้หรือปีถัดไป", Toast.LENGTH_SHORT).show();
                            }
                            break;

                    }
                    // The picked values are stored, though the next call resets them to today
                    // before opening.
                    mDay = dayOfMonth;
                    mMonth = monthOfYear;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Once the window has focus the views are laid out and their widths are real. The receiver
     * block width is the container width minus its label's width.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout llCUACCList = (RelativeLayout)findViewById(R.id.relaCUACCreceiver);
        TextView tv = (TextView)findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = llCUACCList.getWidth() - tv.getWidth();
    }

    /**
     * Flows the children of llCUACCList into wrapped rows inside a RelativeLayout. Each child
     * after the first is placed END_OF its predecessor until the running width would exceed the
     * padded container width. That child then starts a new row, anchored BELOW the first view of
     * the row above. For example, with 300 px and widths 120, 120 and 100, the third child wraps
     * and the new row's width starts at 100. The last row's width is left in
     * intReceiverListTotalWidth for setEditTextPosition.
     */
    protected void RedrawLayout() {
        RelativeLayout llCUACCList = (RelativeLayout)findViewById(R.id.llCUACCList1);
        int blockWidth = llCUACCList.getMeasuredWidth() - (llCUACCList.getPaddingLeft() + llCUACCList.getPaddingRight());
        int cumulatedWidth = 0;
        TextView vText = null;
        TextView vLineAbove = null;
        TextView v;

        // With a single child there is nothing to flow, and the recorded width becomes 0.
        if(llCUACCList.getChildCount() > 1){
            v = (TextView)llCUACCList.getChildAt(0);
            vText = v;
            cumulatedWidth = 0;
            for(int i = 0; i < llCUACCList.getChildCount(); i++){
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // measure(0, 0) passes UNSPECIFIED specs, which gives each child its natural width
                // regardless of the container.
                llCUACCList.getChildAt(i).measure(0, 0);
                int vTextWidth = llCUACCList.getChildAt(i).getMeasuredWidth();
                if(i == 0){
                    cumulatedWidth += vTextWidth;
                }else{
                    lp.addRule(RelativeLayout.END_OF, llCUACCList.getChildAt(i - 1).getId());
                    if(cumulatedWidth + vTextWidth > blockWidth){
                        boolJustNewLine = true;
                        // The last child is the text input, so it is read as an EditText; the
                        // others are address labels.
                        if(i == llCUACCList.getChildCount() - 1){
                            v = (EditText)llCUACCList.getChildAt(i);
                        }else{
                            v = (TextView)llCUACCList.getChildAt(i);
                        }
                        lp.removeRule(RelativeLayout.END_OF);
                        cumulatedWidth = 0;
                        // the first view of the finished line becomes the anchor for the new line
                        vLineAbove = vText;
                        vText = v;
                    }else{
                        boolJustNewLine = false;
                    }
                    // Every child after the first wrap keeps the BELOW rule of the row above it,
                    // including those chained END_OF on the same row.
                    if(vLineAbove != null){
                        lp.addRule(RelativeLayout.BELOW, vLineAbove.getId());
                    }
                    cumulatedWidth += vTextWidth;
                }
                llCUACCList.getChildAt(i).setLayoutParams(lp);
            }
            // Added labels start GONE. The one just before the input is made visible only after it
            // has been positioned.
            llCUACCList.getChildAt(llCUACCList.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        intReceiverListTotalWidth = cumulatedWidth;
    }

    /**
     * Acts only when the last redraw did not start a new row. It puts the input after the last
     * label if the last row still has room, and below that label otherwise. The top margin copies
     * the label's top so that both sit on one line.
     */
    protected void setEditTextPosition(){
        if(!boolJustNewLine){
            RelativeLayout llCUACCList = (RelativeLayout)findViewById(R.id.llCUACCList1);
            int blockWidth = llCUACCList.getMeasuredWidth() - (llCUACCList.getPaddingLeft() + llCUACCList.getPaddingRight());
            if(llCUACCList.getChildCount() > 1){
                TextView vText = (TextView)llCUACCList.getChildAt(llCUACCList.getChildCount() - 2);
                EditText v = (EditText)llCUACCList.getChildAt(llCUACCList.getChildCount() - 1);
                v.measure(0, 0);
                int vTextWidth = v.getMeasuredWidth();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if(intReceiverListTotalWidth + vTextWidth > blockWidth){
                    lp.addRule(RelativeLayout.BELOW, vText.getId());
                }else{
                    lp.addRule(RelativeLayout.END_OF, vText.getId());
                    lp.topMargin = vText.getTop();
                }
                v.setLayoutParams(lp);
            }
        }
    }

    /**
     * Adds one address label to llCUACCList before the trailing input and reflows the list. The
     * label is inserted at index intCUACCCount1, which counts the labels, so labels stay in entry
     * order ahead of the input. Tapping a label removes it and decrements the count. RedrawLayout
     * is posted rather than called, so it runs after the new view is attached.
     */
    private void add1RecAddress(String paramAddress) {
        final RelativeLayout llCUACCList = (RelativeLayout)findViewById(R.id.llCUACCList1);
        TextView t = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(6, 0, 0, 0);
        t.setLayoutParams(params);
        t.setVisibility(View.GONE);
        long id = System.currentTimeMillis();
        // The id comes from the clock truncated to int. RedrawLayout's END_OF and BELOW rules
        // refer to views by this id, so each label needs its own.
        int the_id = (int)(id);
        t.setId(the_id);

        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intCUACCCount1 -= 1;
                RelativeLayout vg = (RelativeLayout)v.getParent();
                vg.removeView(v);
                llCUACCList.post(new Runnable(){
                    @Override
                    public void run(){
                        RedrawLayout();
                    }
                });
            }
        });

        t.setText(paramAddress.trim());
        t.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        llCUACCList.addView(t, intCUACCCount1++);
        llCUACCList.post(new Runnable(){
            @Override
            public void run(){
                RedrawLayout();
            }
        });
        // The input is reset to a single space after each address is added.
        edtCUACC1.setText(" ");
    }
    /**
     * Pastes clipboard text into v. A TextView has its text replaced, and an EditText gets the
     * text inserted at the cursor. Before Honeycomb the old text clipboard is read. Later versions
     * use the first item of the primary clip, and an item with no text pastes nothing.
     */
    @SuppressWarnings("deprecation")
    public void paste(View v,  boolean isTextView) {
        if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard.getText() != null) {
                if (isTextView) {
                    ((TextView) v).setText(clipboard.getText());
                } else {
                    EditText et = (EditText) v;
                    et.getText().insert(et.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            // getPrimaryClip returns null when the clipboard is empty, and then nothing is pasted.
            ClipData clip = clipboard.getPrimaryClip();
            if(clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            if(item.getText() != null) {
                if(isTextView) {
                    ((TextView) v).setText(item.getText());
                } else {
                    EditText et = (EditText) v;
                    et.getText().insert(et.getSelectionStart(), item.getText());
                }
            }
        }
    }

    /**
     * setupHelpTip needs the inflated menu to set the help-tip icon, so it runs here rather than
     * in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        optionsMenu = menu;
        setupHelpTip();  /// for Menu setting for Show Tip
        return true;
    }

    /**
     * Done validates first and saves through the help-tip flow only if validation passes. The
     * help-tip item lets the user turn confirmation prompts on (0) or off (1) for the signed-in
     * user. The choice is stored in dbCookie and mirrored in _Global.
     */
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
        } else if (id == R.id.action_done) {
            boolean boolResult = checkValidate();
            if(boolResult) {
                SaveTransactionWithTip();
            }
            return true;
        } else if (id == R.id.action_clear) {
            ClearAllItemWithTip();
                return true;
        } else if (id == R.id.action_helptip) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie db = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            db.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            db.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    // Refreshes the menu icon and reinstalls the handler to match the new setting.
                    setupHelpTip();
                }
            };
            new AlertDialog.Builder(this)
                    .setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", listener)
                    .setNegativeButton("ไม่เตือน", listener)
                    .show();
            return true;
        } else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        } else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        } else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void SignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }
    private void SignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }
    /**
     * Signs out through CsgProviderHelper and then opens MainActivity.
     */
    private void SignOut() {
        new CsgProviderHelper().SignOut(this);
        startActivity(new Intent(this, MainActivity.class));
    }
    private void About() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Help Tip Area
     private void SwitchHelpTip() {  // update helptip on/off to cookie table
        // Stores the opposite of _Global's current help-tip value for the user and swaps the menu
        // icon and toast to match.
        dbCookie db = new dbCookie(this);
        MenuItem mi = optionsMenu .findItem(R.id.action_helptip);  // change picture on menu
        if (_Global.getHelpTip() == 0) {
            db.setHelpTip(_Global.getUserEmail(),1);
            mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            db.setHelpTip(_Global.getUserEmail(),0);
            mi.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the user's help-tip flag from dbCookie into _Global, where 0 means tips are shown, and
     * sets the menu icon. It then installs mHandlerHelpTip, which reads CLICK from the dialog's
     * Bundle. A value of 2 switches the icon to the off picture and is then handled like 0. A
     * value of 0 runs the action named by ACTION_CODE, and other values do nothing.
     */
    private void setupHelpTip() {  // setup helptip permission and install Handler for Call-Bak
        // read data from DB and set data to global value
        String strUserEmail = _Global.getUserEmail();
        dbCookie db = new dbCookie(this);
        int iTip = db.getHelpTip(strUserEmail);
        MenuItem mi = optionsMenu .findItem(R.id.action_helptip);
        _Global.setHelpTip(iTip);

        if (iTip == 0) {
            mi.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }
        //  note this handler is a call back for  get click result form HepTip Dialog
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = ((Bundle) msg.obj);
                int iClick = b.getInt("CLICK");

                if (iClick == 2) {   // user turned tips off: show the "off" icon and go on
                    iClick = 0;
                    MenuItem mi = optionsMenu.findItem(R.id.action_helptip);
                    mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (iClick == 0) {   // User click on OK click then run next action
                    String sAction = b.getString("ACTION_CODE");
                    runAction(sAction);
                }
            }
        };
    }  // end of install Handler for Call_back

    /**
     * With tips on, it fills any null argument with a default, stores the four values in
     * bundleHelpTipSet and opens the dialog. The dialog's confirmation reaches runAction through
     * mHandlerHelpTip. With tips off, the action runs at once.
     */
    private void RunByHelpTip(String sActionCode, String sClickOn, String sExplaination, String sConfirmation) {  // run and hook help tip
        if (_Global.getHelpTip() == 0) {   // if help tip is on then open a  Help tip Dialog
            if (sActionCode== null) {sActionCode = "None";}
            if (sClickOn == null) {sClickOn = "Clicked on : ??";}
            if (sExplaination == null) {sExplaination = "That mean...";}
            if (sConfirmation == null) {sConfirmation = getString(R.string.helptips_confirm);}

            bundleHelpTipSet.putString("ACTION_CODE",sActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", sClickOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExplaination);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirmation);

            openHelpTip(bundleHelpTipSet);
        } else {
            //  run action immediate
            runAction(sActionCode);
        }
    }

    /**
     * Clearing resets the amounts immediately. Saving is posted 100 ms later on the current looper
     * as SaveLoopRunnable, which retries on failure. Codes with no case here do nothing.
     */
    private void runAction(String sActionCode) {  // action for action code
        switch (sActionCode) {
            case  RUN_WITH_HELPTIP_CLEAR_ALL_ITEM: {
                ClearAllItem();
                break;
            }
            case RUN_WITH_HELPTIP_SAVE_TRANS:
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                break;

        }
    }

    /**
     * Removes any dialog already tagged "dialog" in the same transaction, so only one help tip
     * shows. The transaction is added to the back stack, so Back dismisses it.
     */
    private void openHelpTip(Bundle bundle1) {  // Use for open HelTip Dialog fragment
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        HelpTipDialog.newInstance(this
                , mHandlerHelpTip
                , 0
                , android.R.style.Theme_Holo_Light_Dialog, bundle1).show(ft, "dialog");
    }

    // Clear Intems and Variable in Activity
    //  Using with HelpTip
    //
    private void DeleteItemWithTip(String cRuning) {  // For delete item by running number
        // The running number rides along in the shared bundle under PARAM1.
        bundleHelpTipSet.putString("PARAM1", cRuning);
        RunByHelpTip(RUN_WITH_HELPTIP_CLEAR_1_ITEM
                , getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp)
                , null);
    }

    /**
     * Clear-all confirmation reuses the help-tip dialog, and the confirmed action only resets the
     * amounts.
     */
    private void ClearAllItemWithTip() {
        RunByHelpTip(RUN_WITH_HELPTIP_CLEAR_ALL_ITEM
                , getString(R.string.helptips_click_delete_all_item)
                , getString(R.string.helptips_click_delete_all_item_exp)
                , null);
    }

    /**
     * Clears only the amount state; the form's text fields keep their contents.
     */
    private void ClearAllItem() {
        ResetItems();
    }

    private void SaveTransactionWithTip() {
            RunByHelpTip(RUN_WITH_HELPTIP_SAVE_TRANS
                    , getString(R.string.helptips_click_save_transaction)
                    , getString(R.string.helptips_click_save_transaction_exp)
                    , null);
    }

    /**
     * The change is the received amount minus dTempAmt. A negative result shows a toast and
     * returns false; zero or more returns true.
     */
    private boolean CheckChangeAmt(){
        dChangeAmt = (dReceivedAmt) - dTempAmt;
            if ((dChangeAmt) >= 0) {
                return true;
            } else {
                Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }
    }

    /**
     * Builds the expense row from the form and the amount fields, inserts it through
     * dbExpensesTemp keyed by the document date, and returns the insert result. When both period
     * dates still show the placeholder, it returns 0 without writing. On a positive result it
     * sends the same values to ExpensesActivity.mHandlerAfterSave with the intent's Row_Number (0
     * if absent), clears the amounts and finishes. A result of 0 or less lets SaveLoopRunnable
     * retry.
     */
    private int SaveTransaction() {
        dbExpensesTemp dbSt = new dbExpensesTemp(this);
        EditText editName, editTaxId, editBranchCode, editBranchName, editRefNo, editDetailTax, editCode;
        editName = ((EditText) findViewById(R.id.editName));
        editTaxId = ((EditText) findViewById(R.id.editTaxid));
        editBranchCode = ((EditText) findViewById(R.id.editBranchCode));
        editBranchName = ((EditText) findViewById(R.id.editBranchName));
        editDetailTax = ((EditText) findViewById(R.id.editDetailTax));
        editRefNo = ((EditText) findViewById(R.id.editRefNo));

        EditText editText = (EditText) findViewById(R.id.editCode);
        String strCode = editText.getText().toString().trim();
        String strName = ((TextView) findViewById(R.id.textName)).getText().toString().trim();

        String strTaxID = editTaxId.getText().toString().trim();
        String strSupliantName = editName.getText().toString().trim();
        String strBCode = editBranchCode.getText().toString().trim();
        String strBName = editBranchName.getText().toString().trim();
        String strVatTex = editDetailTax.getText().toString().trim();
        String strRefNo = editRefNo.getText().toString().trim();

        TextView tvXSact, tvStart, tvEnd;
        tvXSact = (TextView) findViewById(R.id.textXSactDate);
        tvStart = (TextView) findViewById(R.id.textStartDate);
        tvEnd = (TextView) findViewById(R.id.textEndDate);

        String sXSactDate = tvXSact.getText().toString().trim();
        String sStartDate = tvStart.getText().toString().trim();
        String sEndDate = tvEnd.getText().toString().trim();
        // Dates are converted to the database format before storing. The document date is used for
        // s_ref_number, for s_code_inumber and as the insert key.
        sXSactDate = _Global.toDbDateFormat(sXSactDate,null,null);

        // Only both placeholders together stop the save here; checkValidate catches either one on
        // the Done path.
        if(sEndDate.equalsIgnoreCase("dd/mm/yyyy") && sStartDate.equalsIgnoreCase("dd/mm/yyyy")){
            return 0;
        }

        sStartDate = _Global.toDbDateFormat(sStartDate,null,null);
        sEndDate = _Global.toDbDateFormat(sEndDate,null,null);

        ContentValues cv = new ContentValues();
        cv.put("s_ref_number", sXSactDate);
        cv.put("s_expenses_name", strName);
        cv.put("s_expenses_supplier_name", strSupliantName);
        cv.put("s_expenses_supplier_tax_id", strTaxID);
        cv.put("s_expenses_supplier_branch", strBCode);
        cv.put("s_expenses_supplier_branch_name", strBName);
        cv.put("s_expenses_supplier_code", strCode);
        cv.put("s_expenses_tax_detail", strVatTex);
        cv.put("s_expenses_date_start", sStartDate);
        cv.put("s_expenses_date_end", sEndDate);
        cv.put("s_expenses_vat_rate", sVatRate);

        // Because the meanings of dBeforeVat and dTempAmt swap with the mode, the stored total is
        // dBeforeVat in included mode and dTempAmt in excluded mode, and the pre-VAT amount is the
        // other one. For example, included mode with 107.00 at 7 % stores a total of 107.00 and a
        // pre-VAT amount of 100.00.
        if(sSelectIncludeVat.equalsIgnoreCase(strVAT_Included)){
            cv.put("s_expenses_vat_included",strVAT_Included);
            cv.put("s_expenses_total_amt", dBeforeVat);
            cv.put("s_expenses_before_vat_amt", dTempAmt);
        }else {
            cv.put("s_expenses_vat_included",strVAT_Excluded);
            cv.put("s_expenses_total_amt", dTempAmt);
            cv.put("s_expenses_before_vat_amt", dBeforeVat);
        }
        cv.put("s_expenses_vat_amt", dVATAmt);
        cv.put("s_addchgdelcancel", "");
        cv.put("s_code_inumber", sXSactDate);
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_activity_name", getClass().getSimpleName());
        cv.put("s_expenses_ref_number", strRefNo);
        // The reference number typed by the user is stored under both the ref-number key and the
        // code-inumber key.
        cv.put("s_expenses_code_inumber", strRefNo);
        cv.put("s_wht_rate", dWhtPercent);
        cv.put("s_wht_amt", dWhtNumber);
        cv.put("s_expenses_wht_amt", dWhtNumber);
        EditText editWhtDoc = (EditText)findViewById(R.id.edtWHTDoc);
        String strWhtDoc = editWhtDoc.getText().toString().trim();
        cv.put("s_wht_doc", strWhtDoc);
        /*
         *  save image
         */
        String result = null;
        // A changed picture is Base64-encoded and handed to dbImage, and the name it returns is
        // stored in s_main_image.
        if(boolChangeImg1){
            result = Base64.encodeToString(img1, Base64.DEFAULT);
            dbImage dbImg = new dbImage(this);
            result = dbImg.saveImage(result);
            cv.put("s_main_image", result);
        }
        // keep the existing image when it was not changed
        if(result == null && !boolChangeImg1){
            result = sMainImageEdit;
            cv.put("s_main_image", result);
        }
        // The long insert result is cast to int, and its sign decides success.
        int iReturn100 = (int) dbSt.InsertExpenseItem(sXSactDate, cv);

        if(iReturn100>0){
            // Send backRefresh
            Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
            Bundle b = new Bundle();
            int iRowNo = getIntent().getIntExtra("Row_Number",0);

            if(sSelectIncludeVat.equalsIgnoreCase(strVAT_Included)){
                b.putDouble("s_expenses_total_amt", dBeforeVat);
                b.putString("s_expenses_vat_included",strVAT_Included);
                b.putDouble("s_expenses_before_vat_amt", dTempAmt);
            }else {
                b.putDouble("s_expenses_total_amt", dTempAmt);
                b.putString("s_expenses_vat_included",strVAT_Excluded);
                b.putDouble("s_expenses_before_vat_amt", dBeforeVat);
            }
            b.putInt("Row_Number",iRowNo);
            b.putString("s_expenses_name", strName);
            b.putString("s_expenses_supplier_name", strSupliantName);
            b.putString("s_expenses_supplier_tax_id", strTaxID);
            b.putString("s_expenses_supplier_branch", strBCode);
            b.putString("s_expenses_supplier_branch_name", strBName);
            b.putString("s_expenses_supplier_code", strCode);
            b.putString("s_expenses_tax_detail", strVatTex);
            b.putString("s_expenses_date_start", sStartDate);
            b.putString("s_expenses_date_end", sEndDate);
            b.putString("s_expenses_vat_rate", sVatRate);
            b.putDouble("s_expenses_vat_amt", dVATAmt);
            b.putDouble("s_expenses_wht_amt", dWhtNumber);
            b.putString("s_docdate", sXSactDate);
            b.putString("s_main_image", result);
            b.putString("s_expenses_ref_number", strRefNo);
            b.putString("s_expenses_code_inumber", strRefNo);
            b.putDouble("s_wht_rate", dWhtPercent);
            b.putDouble("s_wht_amt", dWhtNumber);
            b.putString("s_wht_doc", strWhtDoc);
            Message msg = new Message();
            msg.obj = b;
            // The handler must exist in ExpensesActivity before this runs. The Bundle mirrors the
            // stored values and adds s_docdate and Row_Number.
            ExpensesActivity.mHandlerAfterSave.sendMessage(msg);
            ResetItems();
            finish();
        }
        return iReturn100;
    }

    /**
     * Counts consecutive failed save attempts for SaveLoopRunnable.
     */
    int intTrySavingCount = 0;
    /**
     * Calls SaveTransaction and retries after 1 s when the result is 0 or less. The post-increment
     * check allows three attempts: failures at counts 0 and 1 reschedule, and the third (count 2 >
     * 1) resets the count and shows the retry toast. A successful save finishes the activity, so
     * no further run is scheduled.
     */
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (SaveTransaction() <= 0 ) {
                if(intTrySavingCount++ > 1){
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(),R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                }else{
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };


    /**
     * Strips emoji in place from every free-text field before validation reads them.
     */
    private void CheckValidEmoji() {
        EditText editName, editTaxId, editBranchCode, editBranchName, editRefNo, editDetailTax;
        editName = ((EditText) findViewById(R.id.editName));
        editTaxId = ((EditText) findViewById(R.id.editTaxid));
        editBranchCode = ((EditText) findViewById(R.id.editBranchCode));
        editBranchName = ((EditText) findViewById(R.id.editBranchName));
        editRefNo = (EditText) findViewById(R.id.editRefNo);
        editDetailTax = ((EditText) findViewById(R.id.editDetailTax));
        EditText edtWhtDoc = (EditText)findViewById(R.id.edtWHTDoc);

        AppHelper.removeEmoji(editDetailTax);
        AppHelper.removeEmoji(editName);
        AppHelper.removeEmoji(editTaxId);
        AppHelper.removeEmoji(editBranchCode);
        AppHelper.removeEmoji(editBranchName);
        AppHelper.removeEmoji(editRefNo);
        AppHelper.removeEmoji(edtWhtDoc);
    }

    /**
     * Checks the form in a fixed order and stops at the first problem, showing a toast and
     * focusing the field. The order is supplier name, tax id present and exactly 13 characters,
     * branch code, branch name, then the two period dates. The tax id check counts characters
     * only. An unset date shows the placeholder "dd/mm/yyyy"; in that case the hidden focus field
     * is focused and the picker opens on that date.
     */
    private boolean checkValidate() {

        // Runs before the fields are read, so the strings checked below are already free of emoji.
        CheckValidEmoji();
        EditText editName, editTaxId, editBranchCode, editBranchName;
        editName = ((EditText) findViewById(R.id.editName));
        editTaxId = ((EditText) findViewById(R.id.editTaxid));
        editBranchCode = ((EditText) findViewById(R.id.editBranchCode));
        editBranchName = ((EditText) findViewById(R.id.editBranchName));

        String strTaxID = editTaxId.getText().toString().trim();
        String strName = editName.getText().toString().trim();

        String strBCode = editBranchCode.getText().toString().trim();
        String strBName = editBranchName.getText().toString().trim();

        TextView tvXSact, tvStart, tvEnd;
        EditText efocusStartDate, efocusEndDate;
        tvXSact = (TextView) findViewById(R.id.textXSactDate);
        tvStart = (TextView) findViewById(R.id.textStartDate);
        tvEnd = (TextView) findViewById(R.id.textEndDate);
        efocusStartDate = (EditText) findViewById(R.id.efocusStartDate);
        efocusEndDate = (EditText) findViewById(R.id.efocusEndDate);

        String sXSactDate = tvXSact.getText().toString().trim();
        String sStartDate = tvStart.getText().toString().trim();
        String sEndDate = tvEnd.getText().toString().trim();

        // When the automatic-time check fails, this returns false and nothing is saved.
        if(!ValidateAutomaticTime.checkAutomaticTimeOnly(this))
            return false;

        if (strName.isEmpty()) {
            Toast.makeText(this, "กรุณากรอกเจ้าหนี้", Toast.LENGTH_LONG).show();
            editName.requestFocus();
            return false;
        } else if (strTaxID.isEmpty()) {
            Toast.makeText(this, "กรุณากรอกTaxID", Toast.LENGTH_LONG).show();
            editTaxId.requestFocus();
            return false;
        } else if (strTaxID.length() != 13) {
            Toast.makeText(this, "กรุณากรอกTaxID 13 หลัก", Toast.LENGTH_LONG).show();
            editTaxId.requestFocus();
            return false;
        } else if (strBCode.isEmpty()) {
            Toast.makeText(this, "กรุณากรอกรหัสสาขา", Toast.LENGTH_LONG).show();
            editBranchCode.requestFocus();
            return false;
        } else if (strBName.isEmpty()) {
            Toast.makeText(this, "กรุณากรอกชื่อสาขา", Toast.LENGTH_LONG).show();
            editBranchName.requestFocus();
            return false;
        } else if (sStartDate.equalsIgnoreCase("dd/mm/yyyy")) {
            efocusStartDate.requestFocus();
            onClickDate(tvStart);
            return false;
        } else if (sEndDate.equalsIgnoreCase("dd/mm/yyyy")) {
            efocusEndDate.requestFocus();
            onClickDate(tvEnd);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Zeros the amount and rate state and resets CsgProviderHelper's amount formatting. On-screen
     * text is left as it is.
     */
    private void ResetItems() {
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dVATAmt = 0;
        dVATRate = 0;
        dTempAmt = 0;
        dBeforeVat = 0;
        dTotalEarnedAmt = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the bill-photo dialog. Its header gets the txtHeader1 translation, and the stored
     * translations are regenerated once when none exist. Any existing img1 is displayed first. In
     * view-only mode it only shows the picture, widened to at least 700 px, with its size in
     * kilobytes; if there is no picture it shows a toast and no dialog. Otherwise, tapping the
     * picture opens the photo actions, and Confirm commits tmpBill.
     */
    public void OnclickTakePhoto(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_image_view, null);
        alertDialogBuilder.setView(dialogLayout);
        image1 = (ImageView)dialogLayout.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView txtHeader = (TextView)dialogLayout.findViewById(R.id.txtHeader);
        txtHeader.setText("แนบรูปบิลค่าใช้จ่าย");
        String lang = new dbUserProfile(this).getMyLanguage();

        dbTranslate dbTrans;
        int i = 1;
        Cursor cursor;
        // "txtHeader" + 1 gives "txtHeader1", the cvText key for this dialog's caption. The text
        // is applied to the dialog's own txtHeader view.
        String rId = "txtHeader" + String.valueOf(i);
        dbTrans = new dbTranslate(getApplicationContext());
        cursor = dbTrans.getItemFromActivityView("TAX_DOC_ACTIVITY", rId, lang);

        if (cursor != null) {
            int itemCount = cursor.getCount();
            if (itemCount > 0) {
                cursor.moveToFirst();
                for (int j = 0; j < itemCount; j++) {
                    String s_value = cursor.getString(cursor.getColumnIndex("s_translate_item_text")); //value
                    int trans_id = R.id.txtHeader;
                    dbTrans.genView(TaxDocActivity.this, dialogLayout, trans_id, s_value, "1", rId, lang,"TAX_DOC_ACTIVITY",cvText.getAsString(rId));
                }
            }else{
                dbTrans.genTextFromTaxDoc(null);
                dbTrans.genEmptyTextTaxDoc(lang);
                cursor.close();
                cursor = dbTrans.getItemFromActivityView("TAX_DOC_ACTIVITY",rId,lang);
                if (cursor != null) {
                    itemCount = cursor.getCount();
                    if(itemCount>0) {
                        cursor.moveToFirst();
                        for (int j = 0; j < itemCount; j++) {
                            String s_value = cursor.getString(cursor.getColumnIndex("s_translate_item_text")); //value
                            int trans_id = R.id.txtHeader;

                            dbTrans.genView(TaxDocActivity.this, dialogLayout, trans_id, s_value, "1", rId, lang,"TAX_DOC_ACTIVITY",cvText.getAsString(rId));
                        }
                    }
                }
            }
            cursor.close();
            dbTrans.close();
        }

        // setPicTemp needs image1, which was just found in this dialog's layout.
        if(img1 != null){
            setPicTemp();
        }

        if(_Global.boolPageViewOnly){
            if(img1 != null){
                Bitmap b = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                b = upsizePic(b,700);
                image1.setImageBitmap(b);
                // The size is shown as whole kilobytes plus one: 2,048 bytes gives 3 and 1,000
                // bytes gives 1.
                int imgLength = (img1.length/1024) + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(imgLength) + "Kilobyte", Toast.LENGTH_LONG).show();

                alertDialogBuilder.setNegativeButton("กลับ",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }else{
                Toast.makeText(this,"ไม่มีรูปใบเสร็จ",Toast.LENGTH_SHORT).show();
                return;
            }
        }else {

            image1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onClickAddPhoto(view);
                }
            });

            alertDialogBuilder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Confirming stores tmpBill as a JPEG at quality 100 in img1 and marks the
                    // picture as changed. When there is no tmpBill and the picture was not
                    // changed, img1 is cleared.
                    if (tmpBill != null) {
                        Bitmap b1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();

                        int imgLength = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(imgLength) + "Kilobyte", Toast.LENGTH_LONG).show();
                        // Marking the change makes SaveTransaction store img1 instead of the
                        // previous image name.
                        boolChangeImg1 = true;
                        Image1 = 0;
                    } else if (!boolChangeImg1) {
                        img1 = null;
                    }
                    dialog.cancel();
                }
            });

            alertDialogBuilder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }

        alertDialogBuilder.setView(dialogLayout);
        alertDialogBuilder.show();
    }

    /**
     * Adds 90° to the view's rotation, then bakes the view's transform matrix, which includes that
     * rotation, into a new bitmap. The result replaces both tmpBill and the JPEG bytes in img1,
     * and the picture is marked changed.
     */
    public void onClickRotate(){
        if(image1 != null){

            image1.setRotation(image1.getRotation() + 90);
            Bitmap b = ((BitmapDrawable)image1.getDrawable()).getBitmap();
            Matrix M = image1.getMatrix();
            Bitmap bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                    M, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            img1 = baos.toByteArray();
            tmpBill = bmp;
            boolChangeImg1 = true;
        }
    }
    /**
     * Shows the pending bitmap when there is one. Otherwise it decodes img1 twice: once for
     * display, widened to at least 700 px, and once at its own size into tmpBill, so a later
     * Confirm re-encodes the unwidened picture.
     */
    public void setPicTemp(){
        if(tmpBill != null){
            image1.setImageBitmap(tmpBill);
        }else if(img1 != null) {
            Bitmap b = BitmapFactory.decodeStream(new ByteArrayInputStream(img1));
            tmpBill = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            b = upsizePic(b, 700);
            image1.setImageBitmap(b);
        }
    }
    /**
     * Offers the photo actions. Camera and gallery need READ_EXTERNAL_STORAGE on API 23 and up.
     * When it is missing, boolCemareOrGallery records which one was asked for (false for camera,
     * true for gallery) and the permission is requested with code 1. onRequestPermissionsResult
     * then starts the recorded action.
     */
    public void onClickAddPhoto(final View v){
        final CharSequence[] items = {"Take photo","Choose from gallery","Remove","Cancel","Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(TaxDocActivity.this);
        builder.setItems(items,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int item){
                if(items[item].toString().equalsIgnoreCase("Take photo")){
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.
                                PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    }else{
                        cameraIntent();
                    }
                }
                else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.
                                PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else{
                        galleryIntent();
                    }
                }else if (items[item].toString().equalsIgnoreCase("Rotate")){
                    onClickRotate();
                }else if (items[item].toString().equalsIgnoreCase("Remove")){
                    // Remove stores the placeholder drawable itself as the JPEG in img1 and marks
                    // it changed, so saving writes that placeholder picture instead of keeping the
                    // old one.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap b1 = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    b1.compress(Bitmap.CompressFormat.JPEG,100,stream);
                    img1 = stream.toByteArray();
                    tmpBill = null;
                    boolChangeImg1 = true;
                    Image1 = 0;
                }else if (items[item].toString().equalsIgnoreCase("Cancel")){
                    dialog.dismiss();
                }
            }
        });
        builder.show(); //for alert Dialog .
    }

    /**
     * Requests the permission with the given code whenever it is not yet granted, whether or not a
     * rationale should be shown; no rationale is displayed.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only for request code 1 with the first result granted; a denial does nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (boolCemareOrGallery) {
                galleryIntent();
            } else {
                cameraIntent();
            }
        }
    }

    /**
     * Launches an image picker over external media through a chooser, with request code
     * REQ_CODE_PICK_IMAGE. fileUri is first set to a new output file location, and the result
     * handler falls back to it when the returned intent has no data URI.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop","true");
        intent.putExtra("output", fileUri = getOutputMediaFileUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent,"Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    /**
     * Shrinks b until its area is at most 600 × 300 = 180,000 px. Above 1,000,000 px it halves
     * each side, above 600,000 px it scales by 0.7, and otherwise it scales by 0.9. In the 0.9
     * case it also JPEG-encodes into img1 and stops early once that is under 150 KB. For example:
     * 2000×1500 → 1000×750 → 700×525 → 630×472 → 567×424 → 510×381 → 459×342, area 156,978. The
     * result also becomes tmpBill.
     */
    private Bitmap resizePic(Bitmap b, int bitmapWidth){

        while((b.getWidth() * b.getHeight()) > (600 * 300)){

            if ((b.getWidth() * b.getHeight()) > (1000 * 1000)) {
                b = Bitmap.createScaledBitmap(b, (int) (b.getWidth() *.5), (int) (b.getHeight() * 0.5), true);
            }else if((b.getWidth() * b.getHeight()) > (1000 * 600)){

                b = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * .7), (int) (b.getHeight() * 0.7), true);
            }else{
                b = Bitmap.createScaledBitmap(b, (int)(b.getWidth() * .9),(int) (b.getHeight() * 0.9),true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG,100,stream);
                // img1 is overwritten only in this branch, so a picture that is already small
                // leaves img1 as it was.
                img1 = stream.toByteArray();
                int imgLength = (img1.length/1024) + 1;
                if (imgLength<150 ){
                    break;
                }
            }
        }
        tmpBill = b;
        return b;
    }

    /**
     * Stretches bitmap to exactly newWidth × newHeight by scaling about the centre, ignoring the
     * aspect ratio. For example, 400×200 into 200×200 gives ratios 0.5 and 1.0. The source is
     * drawn at x = 100 − 200 = −100, and scaling about x = 100 maps −100…300 onto 0…200.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    /**
     * Enlarges b by 1.2 per step until its width reaches bitmapWidth, so the result can overshoot:
     * for a target of 700, 300 → 360 → 432 → 518 → 621 → 745. A bitmap that is already wide enough
     * is returned as is.
     */
    private Bitmap upsizePic(Bitmap b, int bitmapWidth){
        while(b.getWidth() < bitmapWidth){
            b = Bitmap.createScaledBitmap(b, (int)(b.getWidth() * 1.2), (int)(b.getHeight() * 1.2), true);
        }
        return b;
    }

    /**
     * Delegates to CameraAndGallery with request code CAMERA_CAPTURE. onActivityResult reads the
     * captured file's URI back from CameraAndGallery.fileUri1.
     */
    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    Uri fileUri = null;
    /**
     * Wraps the result of getOutputMediaFile as a file URI.
     */
    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }
    /**
     * Returns a new file named IMG_yyyyMMdd_HHmmss.jpg, not yet created, in the MyCameraApp folder
     * of the public Pictures directory. The folder is created if needed, and null is returned when
     * it cannot be made. Two calls within one second give the same name.
     */
    private static File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        String mImageName="IMG_"+ timeStamp +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    /**
     * The pending picture. It is set by decoding, resizing and rotating, shown in the dialog, and
     * encoded into img1 when the user confirms.
     */
    Bitmap tmpBill = null;

    /**
     * Opens the URI twice through the content resolver: first a bounds-only pass that decodes no
     * pixels, then a full decode at sample size 1. The result is stored in tmpBill and returned,
     * and a missing resource throws FileNotFoundException.
     */
    public Bitmap decodeUri(Context c, Uri uri, int distance) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null,o);
        CameraAndGallery.closeStream(in1);

        int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;

        int scale = 1;
        o = new BitmapFactory.Options();
        o.inSampleSize = scale;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(in2, null,o);
        CameraAndGallery.closeStream(in2);
        return tmpBill;
    }

    /**
     * Request codes that onActivityResult tells apart. galleryIntent uses REQ_CODE_PICK_IMAGE and
     * CropImage uses CROPED_IMAGE_OK.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false;
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }
    /**
     * Creates temporary_holder.jpg in the external storage root when storage is mounted; this does
     * nothing if the file already exists. An IOException only queues a toast message, and the File
     * is still returned. Returns null when storage is not mounted.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),
                    TEMP_PHOTO_FILE);
            try {
                f.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        }
        return null;
    }
    /**
     * True only when the external storage state equals MEDIA_MOUNTED, compared ignoring case.
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
    /**
     * Sends the picture to the platform crop action through a chooser; the result comes back as
     * CROPED_IMAGE_OK.
     */
    private void CropImage(Uri uri){
        Intent CropImageIntent = new Intent("com.android.camera.action.CROP");
        CropImageIntent.setDataAndType(uri, "image/*");
        startActivityForResult(Intent.createChooser(CropImageIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * JPEG bytes of the current bill picture. SaveTransaction Base64-encodes them when
     * boolChangeImg1 is set.
     */
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    boolean isImageFitToScreen = false;
    int maxRequiredSize = 300;
    /**
     * Handles results only when the result code is RESULT_OK. A SELECT_FILE result goes to
     * cropping. A picked image is decoded and shrunk by resizePic, then widened for display. When
     * the content resolver can query its URI, it is first orientation-corrected by
     * ImageBeforeCropActivity.checkRotate. The picked picture is committed later by the dialog's
     * Confirm. A cropped image is handled the same way but committed into img1 at once. A camera
     * image is read from CameraAndGallery.fileUri1, and a load failure shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) { //Select Gallery.
                Uri uri = data.getData();
                if (uri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(uri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        uri = fileUri;
                    }
                    // Querying the DATA column serves only to test whether the URI can be
                    // resolved. Any exception, including a null cursor failing on moveToFirst,
                    // selects the plain decode path.
                    String[] proj = {MediaStore.Images.Media.DATA};      //String array containing the column to return for each row.
                    Cursor cursor = null;
                    boolean boolContent = false;
                    try {
                        cursor = getContentResolver().query(uri, proj, null, null, null);  //Perform a query on the provided URI(content:// style)
                        cursor.moveToFirst();
                        boolContent = true;
                    } catch (Exception e) {
                        boolContent = false;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    String sPath = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;
                    System.out.println("path " + sPath);
                    try {
                        // A thumbnail of the temp file is read up front and used only when there
                        // is no URI at all.
                        Bitmap b = new CsgProviderHelper().getThumbNailByPath(sPath, 3);
                        if (boolContent) {
                            ImageBeforeCropActivity ibc = new ImageBeforeCropActivity();
                            tmpBill = ImageBeforeCropActivity.checkRotate(uri, decodeUri(TaxDocActivity.this, uri, 350));
                            b = resizePic(tmpBill, 700);
                            b = upsizePic(b, 700);
                            image1.setImageBitmap(b);
                        } else if (uri != null) {
                            b = decodeUri(TaxDocActivity.this, uri, 350);
                            b = resizePic(b, 700);
                            b = upsizePic(b, 700);
                            image1.setImageBitmap(b);
                        } else if (b != null) {
                            b = resizePic(b, 700);
                            b = upsizePic(b, 700);
                            image1.setImageBitmap(b);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else if (requestCode == CROPED_IMAGE_OK) {
                Uri uri = data.getData();
                if (uri == null) {
                    uri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                try {
                    ImageBeforeCropActivity ibc = new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(uri, decodeUri(TaxDocActivity.this, uri, 350));
                    Bitmap b = resizePic(tmpBill, 700);
                    b = upsizePic(b, 700);
                    image1.setImageBitmap(b);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }

                // This reads back what the image view now shows after the crop decode above
                // succeeded.
                Bitmap b1 = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                // Encoding what is displayed means img1 holds the widened picture here. The
                // Confirm path instead encodes tmpBill.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                b1.compress(Bitmap.CompressFormat.JPEG,100,stream);
                img1 = stream.toByteArray();
                boolChangeImg1 = true;
            } else if (requestCode == CAMERA_CAPTURE) {

                // The camera helper keeps the capture URI, which is copied into fileUri before
                // decoding.
                fileUri = CameraAndGallery.fileUri1;
                try {
                    ImageBeforeCropActivity ibc = new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(fileUri, decodeUri(TaxDocActivity.this, fileUri, 350));
                    Bitmap b = resizePic(tmpBill, 700);
                    b = upsizePic(b, 700);
                    image1.setImageBitmap(b);
                }catch(Exception e) {
                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    private void setImgBill(String imgName){
        if(imgName == null || imgName.isEmpty())
            return;
        // Loads the stored picture named imgName from dbImage and decodes its Base64 into img1. A
        // null or empty name, or no stored image, leaves img1 unchanged. boolChangeImg1 stays
        // false, so saving keeps the original name.
        dbImage dbImg = new dbImage(this);
        String b64 = dbImg.getImage(imgName);
        if(b64 != null)
            img1 = Base64.decode(b64, Base64.DEFAULT);
        dbImg.close();
    }

    /*
     * set editText for input number only edtWHTPercent
     * and Number edtWHTNumber
     */

    boolean isEditWht = false;
    /**
     * Links the withholding-tax amount and percent fields. Both watchers compute against the
     * pre-VAT amount: dTempAmt in included mode and dBeforeVat otherwise. Typing an amount sets
     * the percent; for example, 30 on a base of 1000 shows 3.00. Typing a percent sets the amount;
     * for example, 3 gives 30.00. isEditWht, plus detaching each watcher during its own update,
     * keeps the two from triggering each other in a loop.
     */
    private void setEditDWHT() {
        EditText editNumber = (EditText)findViewById(R.id.edtWHTNumber);
        EditText editPercent = (EditText)findViewById(R.id.edtWHTPercent);
        // The filters allow up to 6 digits before the point for the amount and 2 for the percent,
        // each with 2 decimals, as built in DecimalDigitsInputFilter.
        editNumber.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(6, 2)});
        editPercent.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2, 2)});

        TextWatcher watcherNumber = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!isEditWht){
                    isEditWht = true;
                    editNumber.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    // Commas are stripped and the rest is parsed with the default locale. Text
                    // that cannot be parsed counts as an amount of 0.
                    String str = s.toString().replaceAll(",", "");
                    try {
                        Locale locale = Locale.getDefault();
                        Number number = NumberFormat.getNumberInstance(locale).parse(str);
                        dWhtNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dWhtNumber = 0;
                        e.printStackTrace();
                    }
                    double bAmt = dBeforeVat, aAmt = 0;
                    if(sSelectIncludeVat.equalsIgnoreCase(strVAT_Included)) {
                        aAmt  = dTempAmt;
                    }else{
                        aAmt = bAmt;
                    }
                    dWhtPercent = (dWhtNumber * 100) / aAmt;
                    editPercent.setText(String.format("%.2f", dWhtPercent) );
                    editNumber.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };

        TextWatcher watcherPercent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if(!isEditWht){
                    isEditWht = true;
                    editPercent.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    String str = s.toString().replaceAll(",", "");
                    try {
                        Locale locale = Locale.getDefault();
                        Number number = NumberFormat.getNumberInstance(locale).parse(str);
                        dWhtPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dWhtPercent = 0;
                        e.printStackTrace();
                    }
                    double bAmt = dBeforeVat, aAmt = 0;
                    if(sSelectIncludeVat.equalsIgnoreCase(strVAT_Included)) {
                        aAmt  = dTempAmt;
                    }else{
                        aAmt = bAmt;
                    }
                    // The amount is rounded to two decimals by formatting and reparsing, then
                    // written back with the same Format used for the other amounts.
                    dWhtNumber = Double.valueOf(String.format("%.2f", (dWhtPercent * aAmt / 100)));
                    editNumber.setText(CsgProviderHelper.Format(1,dWhtNumber) );

                    editPercent.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };
        editNumber.addTextChangedListener(watcherNumber);
        editPercent.addTextChangedListener(watcherPercent);
    }

    /**
     * Rejects an edit when the field's current text does not match a pattern of limited digits, an
     * optional point and limited decimals. Returning an empty string drops the incoming
     * characters; returning null keeps them as typed.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;
        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            // digitsBeforeZero − 1 and digitsAfterZero − 1 become the repeat limits, so (6, 2)
            // gives "[0-9]{0,5}+((\.[0-9]{0,1})?)||(\.)?". The empty alternative between the two
            // bars lets an empty field match.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero-1) + "}+((\\.[0-9]{0," + (digitsAfterZero-1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The match is made against dest, the text before this change, not against the text
            // that would result from it.
            Matcher matcher = mPattern.matcher(dest);
            if(!matcher.matches())
                return "";
            return null;
        }

    }
}
