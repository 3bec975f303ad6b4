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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.res.Configuration;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import android.database.DatabaseUtils;
import android.util.Base64;
import android.graphics.Color;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import org.json.JSONArray;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import java.util.Iterator;
import com.google.zxing.integration.android.IntentIntegrator;

public class POSWatActivity extends AppCompatActivity {
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    
    static final int SCAN_COUPON_CASH = 15;
    static final int SCAN_COUPON_DISCOUNT = 16;

    static DecimalFormat dfRunning;

    /**
     * Shared Context used by both the dialog's toasts and the provider calls. It must be set
     * before either runs.
     */
    static Context ctx;
    private Menu menu0;
    private TextView txtCusName;
    private TextView txtCusBarcode;
    
    ContentValues cvText;

    //Translation
    static ContentValues cvTextItem;
    
    static Handler mHandlerCustomer;
    public static Handler mHandlerCustomerMetro;
    public static Handler mHandlerScanMore;
    public static Handler mHandlerDel = new Handler();
    static Handler mHandlerItemDetails;
    static Handler mHandlerUnit;
    static String sCode;
    
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerHelpTip;
    
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    double dVATRate = 0;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0;
    int iMemRowCount = 0;
    /**
     * Only iReceived20 has an explicit initializer; the others rely on the int field default of 0.
     */
    int iReceived1000, iReceived500, iReceived100, iReceived50, iReceived20 = 0;
    int intSelectedItem = 0;
    
    Bundle bundleHelpTipSet = new Bundle();
    
    int intCUACCCount1 = 0;
    EditText edtCUACC1;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    /**
     * This flag decides whether prices include VAT (true) or have VAT added on top (false). It
     * changes both the reCalculate formulas and which figure is displayed.
     */
    boolean boolInclude = true; // ** Vat Include
    
    String strXSactBook, strXSactSuffix, 
    strToday,strMobilePosRefType;
    
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    
    Handler handlerReport = new Handler();

    // Crop  Image
    private static Uri fileUri = null ;
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE=12;
    int CROPED_IMAGE_OK=13;
    int REQ_CODE_PICK_IMAGE=14;
    
    boolean boolCemareOrGallery=false;
    
    int Image1,mYear, mMonth, mDay;
    /**
     * Parallel to img; true marks a slot whose bytes were set or loaded in this screen.
     */
    boolean[] boolChangeImg;
   
    byte[] img1 = null;
    ImageView image1,Metro;
    boolean boolChangeImg1 = false;
    static final int METROSTYLE=4;
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    int maxImage =3;
    
    /*Deposit Process*/
    int DEPOSIT_LIST = 15;
    final String GET_DEPOSIT = "get_deposit";
    
    // Bundle keys
    static final String 
    BD_CODE="code",
    BD_CUS_BRANCH_NAME="cus_branch_name",
    BD_CUS_NAME="cus_name",
    BD_CUS_CODE="cus_barcode",
    BD_CUS_CONTACT_ID="cus_contact_id",
    BD_CUS_TAX_ID="cus_tax_id",
    BD_CUS_BRANCH="cus_branch",
    BD_CUS_DEBIT="cus_debit",
    BD_CUS_TID="cus_tid",
    BD_PDNAME="pdname",
    BD_BARCODE="barcode",
    BD_NUM_CREDIT="credit_number",
    BD_NUM_ID="id_card",
    BD_MEMBER_BARCODE="mem_barcode",
    BD_QTY="qty",
    BD_PRICE="price",
    BD_UNIT="unit",
    BD_PAYTYPE="payment_type",
    BD_OTP="otp";
    
    String sDepositDoc="เอกสารมัดจำ";
    
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";

    int lastRunning = 0;
    int intTrySavingCount = 0;

    /*Retries saving the transaction every second, giving up after three failed attempts*/
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // A result of zero or less counts as a failed save; a positive result ends the loop
            // without resetting the counter.
            if (SaveTransaction() <= 0) {
                // Post-increment: the first two failures (counter 0 and 1) reschedule, the third
                // resets the counter and shows the retry message, so at most three attempts run
                // per start.
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Reposts this same runnable on the current thread's looper one second later,
                    // so the retry runs on the thread that started the loop.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };

    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        
        setContentView(R.layout.activity_pos_wat);
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // Stored statically because handlers and the translation helper use it as their context.
        ctx = this;
        
        setImageDefault();
        
        /*Check Has company*/
        checkCompanyProfile();
        setCvTextDefault();
        getTranslateFromDb();
        
        Metro = (ImageView) findViewById(R.id.MetroProduct);
        
        // Pattern used to format running document numbers.
        dfRunning = new DecimalFormat("*0####0");
        setMoney();
        ResetXSactRunning();
        
        // In view-only mode the VAT-inclusive checkbox is locked and the VAT rate label keeps its
        // layout text.
        if (_Global.boolPageViewOnly == true) {
            ((CheckBox) findViewById(R.id.CheckInclude)).setEnabled(false);
        } else {
            ((TextView) findViewById(R.id.textVATRate)).setText(String.format("VAT %.0f", dVATRate) + "%");
        }

        final TextView txtChatText = (TextView) findViewById(R.id.textChatText);
        txtChatText.setLinksClickable(true);
        txtChatText.setAutoLinkMask(Linkify.ALL);

        final EditText edtChatText1 = (EditText) findViewById(R.id.editChatText);
        edtChatText1.setLinksClickable(true);
        edtChatText1.setAutoLinkMask(Linkify.ALL);
        edtChatText1.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                Linkify.addLinks(arg0, Linkify.ALL);
                // Mirrors the edited chat text, with links added, into the read-only preview.
                txtChatText.setText(edtChatText1.getText());

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }


        });

        edtCUACC1 = (EditText) findViewById(R.id.editCUACC1);
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Both the Next and Done IME actions and a hardware Enter key add the typed
                // address as one receiver.
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_DONE) {

                    add1RecAddress(edtCUACC1.getText().toString());
                    handled = true;
                } else if (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    add1RecAddress(edtCUACC1.getText().toString());
                    handled = true;

                }
                return handled;

            }
        });
        
        edtCUACC1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Repositions the input on every change so it follows the receiver entries already
                // added.
                setEditTextPosition();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /*Receive a scheme event from other application*/
        Intent schemeIntent = this.getIntent();
        Uri uri = schemeIntent.getData();
        String mctms = "";
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            List<String> rcvUri = uri.getPathSegments();
             
            // Only the first path segment of an incoming link is read; a link with no path
            // segments throws here.
            mctms = rcvUri.get(0);
        }
        //voucher link layout
        LinearLayout llCoupon = (LinearLayout) findViewById(R.id.llCoupon);
        //deposit link layout
        TableRow tbDeposit = (TableRow) findViewById(R.id.tbDeposit);

        TextView txtBHTPOS1 = (TextView) findViewById(R.id.textTotalNet);
        
        // The deposit row is shown only under this package name and stays hidden otherwise.
        if(_Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos")){
            tbDeposit.setVisibility(View.VISIBLE);
        }
        
        // This local shadows the static sCode field, which is left unchanged.
        String sCode = _Global.getXSactBookCurrencyCode();
        if(sCode!=null){txtBHTPOS1.setText(sCode.toLowerCase());}
        
    }

    /**
     * Default Thai texts keyed by view id, passed to the translation helper as the fallback for
     * each view; the item keys are static so other screens can read them.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("textDepositDoc","เอกสารมัดจำ");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2", "แนบรูปลูกค้า");
        cvText.put("txtHeader3", "แนบรูปการชำระเงิน");
        
        cvText.put("Payment", "รับเงิน");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("textTotalQty", "ชิ้น");

        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty", "จำนวนสินค้า"); cvTextItem.put("editInUnitM", "หน่วยนับ");
    }

    private void getTranslateFromDb() {
      String sLanguage = new dbUserProfile(this).getMyLanguage();
      Cursor c=null;
      dbTranslate dbT = new dbTranslate(ctx);
      c = dbT.getAllItemFromActivity("POS_ACTIVITY", sLanguage);
      
      int i = 0;
      if (c != null) { 
          c.moveToFirst();
        int iCount = c.getCount();
        
        String sItemRId, sText, sType;
        int iViewId=0;

        if (iCount > 0) {
            // Fewer than 39 translation rows means the set is incomplete, so default and empty
            // language rows are generated and the cursor is queried again before views are filled.
            if (iCount < 39) {
                dbT.genTextFromActivityPOS(null);/*gen text translate POS_ACTIVITY (1)*/
                dbT.genEmptyTextActivityPOS(sLanguage);/*gen ทั้งหมด  text empty translate POS_ACTIVITY for Language*/
              c.close();
              c = dbT.getAllItemFromActivity("POS_ACTIVITY", sLanguage);
              c.moveToFirst();
              iCount = c.getCount();
            }
            for (i = 0; i < iCount; i++) {
                sItemRId = c.getString(c
                        .getColumnIndex("s_translate_item_r_id"));
                sText = c.getString(c
                        .getColumnIndex("s_translate_item_text"));
                sType = c.getString(c
                        .getColumnIndex("s_translate_item_type"));
                // Each stored item id is resolved to a view id by resource name; rows whose name
                // matches no id give 0 and are skipped.
                iViewId = getResources().getIdentifier(sItemRId,
                        "id", getPackageName());
                
                if (iViewId > 0) {
                    dbT.genView(this, this.getWindow().getDecorView(), iViewId, sText, sType,
                            sItemRId, sLanguage, "POS_ACTIVITY",
                            cvText.getAsString(sItemRId));
                    // The deposit document label is also kept in a field so it can be reused
                    // outside the view; an empty translation keeps the built-in default.
                    if(iViewId == R.id.textDepositDoc && !sText.isEmpty()){
                        sDepositDoc = sText;
                    }
                }
                c.moveToNext();
            }
        }else{
            dbT.genTextFromActivityPOS(null);/*gen text translate POS_ACTIVITY (1)*/
            dbT.genEmptyTextActivityPOS(sLanguage);/*gen ทั้งหมด  text empty translate POS_ACTIVITY for Language*/
            c.close();
            c = dbT.getAllItemFromActivity("POS_ACTIVITY", sLanguage);
            if(c!=null){
              c.moveToFirst();
            
            iCount = c.getCount();
            for (i = 0; i < iCount; i++) {
                sItemRId = c.getString(c
                        .getColumnIndex("s_translate_item_r_id"));
                sText = c.getString(c
                        .getColumnIndex("s_translate_item_text"));
                sType = c.getString(c
                        .getColumnIndex("s_translate_item_type"));
                iViewId = getResources().getIdentifier(sItemRId,
                        "id", getPackageName());
                
                if (iViewId > 0) {
                    dbT.genView(this, this.getWindow().getDecorView(), iViewId, sText, sType,
                            sItemRId, sLanguage, "POS_ACTIVITY",
                            cvText.getAsString(sItemRId));
                  if(iViewId == R.id.textDepositDoc && !sText.isEmpty()){
                    sDepositDoc = sText;
                  }
                }
                c.moveToNext();
            }
            }
        }
        // Runs only when the first query returned a cursor; the cursor requeried above is the one
        // closed, so c must not be null here.
        c.close(); 
        dbT.close();
      }
      
    }

    private void checkCompanyProfile() {
        dbCompany cb = new dbCompany(this);
        Cursor cCheck = cb.getCompany();
        int iCheckCount = 0;
        if (cCheck != null) {
            iCheckCount = cCheck.getCount();
            cCheck.close();
        }
        cb.close();
        // A saved company profile lets the screen load normally; otherwise the user must open the
        // company setup or close this screen.
        if (iCheckCount > 0) {
            return;//do nothing;
        } else {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(getApplicationContext(),
                                    Company2Activity.class);
                            startActivity(intent);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };
            LayoutInflater li = getLayoutInflater();
            View v = li.inflate(R.layout.alert_dialog_warning, null);

            AlertWarningDialog awd = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", v);
            awd.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            awd.setShowImage(false);
            awd.setTextFromDb();

            awd.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }
    }

    public void OnclickSell(View view){
      // Product picking is blocked in view-only mode; the chosen product comes back through
      // onActivityResult with METROSTYLE.
      if(_Global.boolPageViewOnly==false){
          Intent intent = new Intent(this, ProductMetro.class);
          intent.putExtra("SelectProduct", "ProductMetro");
          intent.putExtra("FirstProduct", "Product");
          startActivityForResult(intent, METROSTYLE);
          _Global.boolPageProduct = false;
          CrystalPosConstants.intPageProduct = 0;
      }else{
        Toast.makeText(this, "Page View Only" , Toast.LENGTH_SHORT).show();
      }
       
       // Installed on every tap, even in view-only mode, replacing the handler other screens post
       // delete requests to.
       mHandlerDel = new Handler(){
             @Override
             public void handleMessage(Message m) {
                 
                 // Deletes the last row: iMemRowCount counts rows from 1 while table children are
                 // indexed from 0, so a count of 3 removes child 2.
                 int iMemRowCount2 = iMemRowCount - 1;
                 getLayoutInflater();
                 TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                 final dbPOSTemp db = new dbPOSTemp(ctx);

                 double dQty = 0, dPrice = 0;
                
                 // If the index is out of range or the child is not a TableRow, nothing is
                 // removed, dQty and dPrice stay 0 and the totals below are unchanged.
                 View vRow = tlInvItems.getChildAt(iMemRowCount2);
                 if (vRow instanceof TableRow) {
                     TableRow rList = (TableRow) vRow;
                     TextView txtItemQtyAndPrice = (TextView) rList.findViewById(R.id.textItemQtyAndPrice);
                     CharSequence myQty = txtItemQtyAndPrice.getText();

                     String sRcvrHeader = String.valueOf(myQty);
                     // Row text is expected as "qty @ price"; "2 @ 1,250.00" gives price text
                     // "1,250.00" and quantity text "2". Text without "@" makes indexOf return -1,
                     // so the quantity substring throws.
                     String sRcvrQtyPrice = sRcvrHeader.substring(sRcvrHeader.indexOf("@") + 1).trim();
                     String sRcvrQty = sRcvrHeader.substring(0, sRcvrHeader.indexOf("@")).trim();
                     // Quantity uses plain Double parsing, so grouping separators or a locale
                     // decimal comma in the quantity throw NumberFormatException.
                     dQty = Double.parseDouble(sRcvrQty);

                     try {
                         // Price uses the device locale so grouped amounts like "1,250.00" parse
                         // to 1250.0; on a parse failure the price stays 0 and only the quantity
                         // is subtracted.
                         Number numberPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sRcvrQtyPrice);
                         dPrice = Double.parseDouble(numberPrice.toString());
                     } catch (ParseException e) {
                         e.printStackTrace();
                     }

                     tlInvItems.removeView(rList);
                     // After a removal the remaining rows are renumbered from 1 so the tags on the
                     // detail and delete icons match their new positions; every child is cast to
                     // TableRow here.
                     for (int ir = 0; ir < tlInvItems.getChildCount(); ir++) {
                         TableRow trItemList = (TableRow) tlInvItems.getChildAt(ir);
                         ImageView ivViewItemList = (ImageView) trItemList.findViewById(R.id.imageItemsDetails);
                         ivViewItemList.setTag(Integer.toString(ir + 1));
                         ImageView ivDelete = (ImageView) trItemList.findViewById(R.id.imageDeleteItem);
                         ivDelete.setTag(Integer.toString(ir + 1));
                     }
                 }

                 dSumQty = dSumQty - dQty;
                 // Subtracts this row's qty times price from the running total, e.g. 2 at 1250.0
                 // removes 2500.0.
                 dTotalPaidAmt = dTotalPaidAmt - (dQty * dPrice);
                 
                 RefreshAllItems();
             }
         };
       
    }

    public void OnclickSellList(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent myIntent = new Intent(POSWatActivity.this, ProductMetro.class);
            myIntent.putExtra("SelectProduct", "ProductMetro");
            myIntent.putExtra("ListProduct", "ProductList");
            myIntent.putExtra("FirstProduct", "Product");
            startActivityForResult(myIntent, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 0;
        } else {
            Toast.makeText(POSWatActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // delete the last item row
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int loopCount = iMemRowCount - 1;
                double dPrice = 0;
                double dQty = 0;
                double dLineTotal = 0d;

                getLayoutInflater();
                TableLayout tl;
                tl = (TableLayout) findViewById(R.id.tlInvItems);
                dbPOSTemp db = new dbPOSTemp(ctx);

                View childView = tl.getChildAt(loopCount);
                if (childView instanceof TableRow) {
                    TableRow tableRowChild = (TableRow) childView;
                    String s;
                    TextView textItemQtyAndPrice = (TextView) tableRowChild.findViewById(R.id.textItemQtyAndPrice);
                    s = String.valueOf(textItemQtyAndPrice.getText());
                    String sAmt = s.substring(s.indexOf("@")+1).trim();
                    dQty = Double.parseDouble(s.substring(0, s.indexOf("@")).trim());
                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sAmt).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tl.removeView(tableRowChild);

                    // update all image button tag
                    for (int i2 = 0; i2 < tl.getChildCount(); i2++) {
                        TableRow moveToView = (TableRow) tl.getChildAt(i2);
                        ImageView imageItemsDetails = (ImageView) moveToView.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(i2+1));
                        ImageView imageDeleteItem = (ImageView) moveToView.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(i2+1));
                    }
                }

                // update quantity and amount
                dSumQty -= dQty;
                dLineTotal = dQty * dPrice;
                dTotalPaidAmt -= dLineTotal;

                // refresh item list
                RefreshAllItems();
            }
        };
    }

    public void OnclickCusMetro(View v){
        if(!_Global.boolPageViewOnly) {
            Intent myIntent = new Intent(getApplicationContext(), CustomerMetro.class);
            myIntent.putExtra("SelectCustomer", "SelectMetroPos");
            myIntent.putExtra("FirstCustomer", "Customer");
            startActivity(myIntent);

            // refresh header on message
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        }
        else{
            Toast.makeText(POSWatActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

    }

    public void onClickDate(View v){
        Toast.makeText(this, "Do not Edit",Toast.LENGTH_SHORT).show();
    }

    public void onClickCheckInclude(View v){
        CheckBox checkInclude= (CheckBox) findViewById(R.id.CheckInclude);
        TextView textVat = (TextView) findViewById(R.id.txtNameVat);
        if (!_Global.boolPageViewOnly) {
            if (checkInclude.isChecked()){
                boolInclude = true;
                // refresh item list
                RefreshAllItems();
            }else {
                boolInclude = false;
                // refresh item list
                RefreshAllItems();
            }
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            checkInclude.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = llCUACCList1.getWidth() - textCUACCLabel.getWidth();
    }

    protected void RedrawLayout() {
        RelativeLayout linearLayoutParent = null;
        TextView textViewLast = null;
        TextView textViewPivot = null;
        int intRowWidth = 0;

        // find parent layout
        linearLayoutParent = (RelativeLayout) findViewById(R.id.llCUACCList1);
        // get layout width
        int width = linearLayoutParent.getMeasuredWidth() - (linearLayoutParent.getPaddingLeft()+linearLayoutParent.getPaddingRight());

        // has minimum one row
        if (linearLayoutParent.getChildCount() > 1) {
            textViewPivot = (TextView) linearLayoutParent.getChildAt(0);
            for (int i = 0; i < linearLayoutParent.getChildCount(); i++) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParent.getChildAt(i).measure(0, 0);
                int wText = linearLayoutParent.getChildAt(i).getMeasuredWidth();
                if (i == 0) {
                    intRowWidth += wText;
                }
                else {
                    layoutParams.addRule(RelativeLayout.END_OF, linearLayoutParent.getChildAt(i-1).getId());
                    if (intRowWidth + wText > width) {
                        boolJustNewLine = true;
                        textViewLast = textViewPivot;
                        layoutParams.removeRule(RelativeLayout.END_OF);
                        textViewPivot = (i == linearLayoutParent.getChildCount()-1)?(EditText) linearLayoutParent.getChildAt(i):(TextView) linearLayoutParent.getChildAt(i);
                        intRowWidth = wText;
                    }
                    else {
                        boolJustNewLine = false;
                        intRowWidth += wText;
                    }
                    if (textViewLast != null) {
                        layoutParams.addRule(RelativeLayout.BELOW, textViewLast.getId());
                    }
                }
                linearLayoutParent.getChildAt(i).setLayoutParams(layoutParams);
            }
            linearLayoutParent.getChildAt(linearLayoutParent.getChildCount()-2).setVisibility(View.VISIBLE);
        }
        intReceiverListTotalWidth = intRowWidth;
    }

    protected void setEditTextPosition() {
        RelativeLayout linearLayoutParent = null;
        TextView textViewLast = null;
        TextView lastAdded = null;

        if (boolJustNewLine == false) {
            linearLayoutParent = (RelativeLayout) findViewById(R.id.llCUACCList1);
            // get layout width
            int width = linearLayoutParent.getMeasuredWidth() - (linearLayoutParent.getPaddingLeft()+linearLayoutParent.getPaddingRight());

            // has minimum one row
            if (linearLayoutParent.getChildCount() > 1) {
                lastAdded = (TextView) linearLayoutParent.getChildAt(linearLayoutParent.getChildCount() - 2);
                textViewLast = (EditText) linearLayoutParent.getChildAt(linearLayoutParent.getChildCount() - 1);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textViewLast.measure(0, 0);
                int wText = textViewLast.getMeasuredWidth();
                if (intReceiverListTotalWidth + wText > width) {
                    layoutParams2.addRule(RelativeLayout.BELOW, lastAdded.getId());
                }
                else {
                    layoutParams2.addRule(RelativeLayout.END_OF, lastAdded.getId());
                    layoutParams2.topMargin = lastAdded.getTop();
                }
                textViewLast.setLayoutParams(layoutParams2);
            }
        }
    }

    private void add1RecAddress(String sAddressCode) {
        // find parent layout
        final RelativeLayout linearLayoutParent = (RelativeLayout) findViewById(R.id.llCUACCList1);
        // create new TextView
        final TextView textViewChild = new TextView(POSWatActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginLeftPX = 6;
        layoutParams.setMargins(marginLeftPX, 0, 0, 0);
        textViewChild.setLayoutParams(layoutParams);
        textViewChild.setVisibility(View.GONE);

        textViewChild.setId((int) System.currentTimeMillis());

        textViewChild.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intCUACCCount1--; // reset 1 row
                RelativeLayout vg = (RelativeLayout)v.getParent();
                vg.removeView(v);
                linearLayoutParent.post(new Runnable(){
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        // set value
        textViewChild.setText(sAddressCode.trim());

        textViewChild.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        linearLayoutParent.addView(textViewChild, intCUACCCount1++);

        linearLayoutParent.post(new Runnable(){
            public void run() {
                RedrawLayout();
            }
        });
        edtCUACC1.setText(" ");
    }

    @SuppressWarnings("deprecation")
    public void paste(View v, boolean editable) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            if(cm.getText() != null) {
                if (editable) {
                    ((TextView) v).setText(cm.getText());
                }
                else {
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(), cm.getText());
                }
            }
        }
        else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // clipboard may be empty
            if (clip != null) {
                ClipData.Item item = clip.getItemAt(0);
                if(item.getText() != null) {
                    if (editable) {
                        ((TextView) v).setText(item.getText());
                    }
                    else {
                        ((EditText) v).getText().insert(((EditText) v).getSelectionStart(), item.getText());
                    }
                }
            }
        }
    }

    // top right action menu
    private Menu optionsMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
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
        }
        else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (id == R.id.action_about) {
            About();
            return true;
        }
        else if (id == R.id.action_done) {
            if (!_Global.boolPageViewOnly) {
                // validate automatic time
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(POSWatActivity.this)) return true;

                // วันที่เริ่มระบบ
                String sCompanyStartSystemDate;
                dbCompany dbObj = new dbCompany(POSWatActivity.this);
                sCompanyStartSystemDate = dbObj.getStartDateSystem();
                dbObj.close();

                // date form client format
                TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                String s1 = textXSactDate.getText().toString();
                // date to db format
                s1 = _Global.toDbDateFormat(s1,null,null);
                if(new ValidateFuction(POSWatActivity.this).date1BeforDate2(sCompanyStartSystemDate, s1) ) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            }
            else {
                Toast.makeText(POSWatActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            }
            else {
                Toast.makeText(POSWatActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if (id == R.id.action_helptip) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie dbo = new dbCookie(ctx);

                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // ยินยอมเสนอแนะ
                            dbo.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // ปฏิเสธ
                            dbo.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    // refresh menu items
                    setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                    "แจ้งเตือน\n" +
                            "1.เมื่อทำการ save\n" +
                            "2.เมื่อทำการลบรายการ"
            ).setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
            return true;
        }
        else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }
        else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }
        else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }
        else if (id == R.id.action_print){
            dbPOSTemp dbo = new dbPOSTemp(POSWatActivity.this);
            Cursor cShowItems = dbo.getPOSItemsView();
            if (cShowItems.getCount() > 0){
                String sHeadInternalNumber = cShowItems.getString(
                        cShowItems.getColumnIndex("s_pos_item_head_internal_number"));
                Cursor cHeads = dbo.getPOSHead();

                if (cHeads.getCount() > 0) {
                    dbDocument dbDocObj = new dbDocument(POSWatActivity.this);
                    String sDocBook = cHeads.getString(cHeads.getColumnIndex("s_book"));
                    String sGid = cHeads.getString(cHeads.getColumnIndex("s_gid"));

                    String sDocPath = dbDocObj.getDocument(sGid);
                    RequestDocumentCloudPrint requestDocumentCloudPrint = new RequestDocumentCloudPrint();

                    if (sDocPath == null){
                        requestDocumentCloudPrint.DownloadPdf(POSWatActivity.this, sHeadInternalNumber, "SRM", sDocBook, sGid, "jpg");
                    }else if (!sDocPath.isEmpty()){
                        requestDocumentCloudPrint.DownloadPdf(POSWatActivity.this, sHeadInternalNumber, "SRM", sDocBook, sGid, "jpg");
                    }else {
                        requestDocumentCloudPrint.DownloadPdf(POSWatActivity.this, sHeadInternalNumber, "SRM", sDocBook, sGid, "jpg");
                    }
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    // warn that the transaction date is before the system start date
    private void warrningDate() {
        // set layout for this dialog
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(POSWatActivity.this,
                "ALERT_DOC_START_DATE", v);
        dialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        dialog.setsHeader("Warrning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // save data anyway
                SaveTransactionWithTip();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // edit start date system
                Intent intentToC2a = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intentToC2a);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        _Global.boolPageViewOnly = false;
        new dbPOSTemp(POSWatActivity.this).resetView();
    }


    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    private void SignOut() {
        CsgProviderHelper callHelper = new CsgProviderHelper();
        // sign out
        callHelper.SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View v) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    public void onClickBigChangeAmt(View v) {
        if(dReceivedAmt == 0) {
            if (iMemRowCount > 0) {
                // nothing received yet
            }
        } else {
            // clear received notes
            clearChangeAmt();
            // clear receiver cash
            clearEditCash();
            // show change
            showBigChange();
            showButtonOK(true);
        }
    }

    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }

    private void clearEditCash() {
        EditText editMoper = (EditText) findViewById(R.id.editMoney);
        if (!editMoper.getText().toString().isEmpty()) {
            editMoper.setText("");
            dReceivedAmt = 0;
        }
    }

    public void onClick1000(View v) {
        if(!_Global.boolPageViewOnly) {
            iReceived1000++;
            dReceivedAmt += 1000d;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
    }

    private void calBank() {
        dReceivedAmt = iReceived20 * 20 + iReceived50 * 50 + iReceived100 * 100 + iReceived500 * 500 + iReceived1000 * 1000;
    }

    public void onClick500(View v) {
        if(!_Global.boolPageViewOnly) {
            iReceived500++;
            dReceivedAmt += 500d;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
    }

    public void onClick100(View v) {
        if(!_Global.boolPageViewOnly) {
            iReceived100++;
            dReceivedAmt += 100d;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
    }

    public void onClick50(View v) {
        if(!_Global.boolPageViewOnly) {
            iReceived50++;
            dReceivedAmt += 50d;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
    }

    public void onClick20(View v) {
        if(!_Global.boolPageViewOnly) {
            iReceived20++;
            dReceivedAmt += 20d;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
    }

    /**
     * The change is the received amount minus either the full deposit difference (boolInclude) or
     * dTempAmt. For example, 1000 received against 850 gives 150.00. A zero or negative difference
     * is shown as "0.00".
     */
    public void showBigChange() {
        if (boolInclude==true)
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        else
            dChangeAmt = dReceivedAmt - dTempAmt;

        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        CsgProviderHelper cph = new CsgProviderHelper();
        editMoney.setText(cph.Format(1,dReceivedAmt));

        TextView textBigChangeAmt = (TextView)findViewById(R.id.textBigChangeAmt);
        if (dChangeAmt>0)
        {
            CsgProviderHelper cph2 = new CsgProviderHelper();
            textBigChangeAmt.setText(cph2.Format(1,dChangeAmt));
        } else
            textBigChangeAmt.setText("0.00");


        // A denomination count of zero is shown as blank rather than "0", so only notes actually
        // received show a number.
        TextView text1000cnt = (TextView)findViewById(R.id.text1000cnt);
        if(iReceived1000 > 0) {
            text1000cnt.setText(Integer.toString(iReceived1000));
        }
        else {
            text1000cnt.setText("");
        }
        TextView text500cnt = (TextView)findViewById(R.id.text500cnt);
        if(iReceived500 > 0) {
            text500cnt.setText(Integer.toString(iReceived500));
        }
        else {
            text500cnt.setText("");
        }
        TextView text100cnt = (TextView)findViewById(R.id.text100cnt);
        if(iReceived100 > 0) {
            text100cnt.setText(Integer.toString(iReceived100));
        }
        else {
            text100cnt.setText("");
        }
        TextView text50cnt = (TextView)findViewById(R.id.text50cnt);
        if(iReceived50 > 0) {
            text50cnt.setText(Integer.toString(iReceived50));
        }
        else {
            text50cnt.setText("");
        }
        TextView text20cnt = (TextView)findViewById(R.id.text20cnt);
        if(iReceived20 > 0) {
            text20cnt.setText(Integer.toString(iReceived20));
        }
        else {
            text20cnt.setText("");
        }
    }
    public void ClickProductLookup(View view){
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }
    public void ClickPaymentLookup(View view){
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    // Prod Barcode ->
    public void onClickScanProdBarcode(View view) {
        // In page-view-only mode, scanning is refused and only a toast is shown.
        if(_Global.boolPageViewOnly==false)
            ScanProdBarcode();
        else
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }
    public void ScanProdBarcode() {
        BarcodeLibZxing.onScan(this, 2, false);
    }

    // Customer ->
    public void onClickCustomer(View view) {
        LinearLayout llCus = (LinearLayout)findViewById(R.id.llCus);
        if(llCus.getVisibility() == View.GONE)
            llCus.setVisibility(View.VISIBLE);
        else
            llCus.setVisibility(View.GONE);
    }
    public void onClickCustomerDetails(View v) {
        if (_Global.boolPageViewOnly == false) {
            // This handler is created on the UI thread and stored statically, so the dialog can
            // post a message. Any message reloads the header from the temp POS head row.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);

            // The dialog is seeded from the hidden header TextViews, which RefreshHeader fills
            // from the stored POS head. The values are trimmed before being passed on.
            String MEM_CODE = textMemBarcode.getText().toString().trim();
            String CUS_CODE = textCusCode.getText().toString().trim();
            String CUS_TAX_ID = textCusTaxID.getText().toString().trim();
            String CUS_NAME = textCusName.getText().toString().trim();
            String CUS_BRANCH = textCusBranch.getText().toString().trim();
            String CUS_BRANCH_NAME = textCusBranchName.getText().toString().trim();
            String CUS_CONTACT_ID = textCusContactID.getText().toString().trim();
            Bundle data = new Bundle();

            data.putString("mem_barcode", MEM_CODE);
            data.putString("cus_barcode", CUS_CODE);
            data.putString("cus_name", CUS_NAME);
            data.putString("cus_tax_id", CUS_TAX_ID);
            data.putString("cus_branch", CUS_BRANCH);
            data.putString("cus_branch_name", CUS_BRANCH_NAME);
            data.putString("cus_contact_id", CUS_CONTACT_ID);
            getCustomerDetailsDialog(data);
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    private void ResetXSactRunning() {
        dbCookie dbc = new dbCookie(POSWatActivity.this);

        // The decimal settings are applied before any amount is formatted by CsgProviderHelper.
        CsgProviderHelper.setDecimalDigit(2,2,0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix = _Global.getXSactSuffix();


        strMobilePosRefType = dbc.getMobileRefType("POS");
        strXSactBook = dbc.getXSactBook(strMobilePosRefType);

        dbPOS dbpos = new dbPOS(POSWatActivity.this);

        String runningID = _Global.getHardwareNumber();

        // A hardware number of "--" is treated as device "1", so the document prefix always
        // carries a digit.
        if (runningID.equalsIgnoreCase("--")) runningID = "1";

        // The prefix has the form refType + book + "/" + suffix + runningID, for example
        // "RTBK/S1". It is the key that getXsactRunning looks up.
        String docnum = strMobilePosRefType+strXSactBook+"/"+strXSactSuffix+runningID;

        int keynumberPOS = dbpos.getXsactRunning(docnum,strXSactBook,strMobilePosRefType);

        SharedPreferences sp = this.getSharedPreferences("DocRuning", MODE_PRIVATE);
        int POSRuning = sp.getInt("POSRuning",-1);
        int BuyRuning = sp.getInt("BuyRuning",-1);
        boolean UsePOSRuning = sp.getBoolean("UsePOSRuning",false);

        // A stored value of -1 means no running number has been saved yet for either POS or BUY.
        // In that case the number is fetched from the server rather than computed here.
        if (POSRuning==-1 || BuyRuning==-1)
        {
            // No stored running numbers yet: ask the server for the last document numbers
            String postfix = strXSactSuffix+runningID;
            String buyRef = dbc.getMobileRefType("BUY");
            // From here on strXSactBook holds the BUY book. That is the value shown in
            // textXSactBook at the end of this method.
            strXSactBook = dbc.getXSactBook(buyRef);

            StringBuilder innerAllPrefix = new StringBuilder();
            // This builds one comma-separated prefix per entry of _gb.sRefTypes. Each entry is
            // refType + BUY book + "/" + suffix + running ID, for example "RT1BK/S1,RT2BK/S1".
            // Every entry uses the BUY book, not one looked up per refType.
            for (String refType : _gb.sRefTypes) {
                String innerBook = dbc.getXSactBook(buyRef);
                if (innerAllPrefix.length() == 0) {
                    innerAllPrefix.append(refType).append(innerBook).append("/").append(postfix);
                } else {
                    innerAllPrefix.append(",").append(refType).append(innerBook).append("/").append(postfix);
                }
            }
            // The request runs asynchronously. When it completes, the poller calls
            // ResetXSactRunning again, and the running number is rebuilt after rr.setRunning has
            // processed the result.
            this.requestData(String.valueOf(innerAllPrefix));
        }
        else {
            // Unless UsePOSRuning is set, the local key is raised to at least the stored POS
            // running + 1. For example, stored 41 with local 30 gives 42, while a local 50 stays
            // 50.
            if (!UsePOSRuning) {
                int posRuningPlus = POSRuning + 1;
                if (keynumberPOS <= posRuningPlus)
                    keynumberPOS = posRuningPlus;
            }
        }

        // The displayed running number is suffix + runningID + "-" + the key formatted by the
        // static dfRunning, which must be initialised before this runs.
        String strRUNNING = strXSactSuffix+runningID+"-"+ dfRunning.format(keynumberPOS);

        TextView textXSactDate = (TextView)findViewById(R.id.textXSactDate);
        textXSactDate.setText(strToday);


        TextView textRefType = (TextView)findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView)findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView)findViewById(R.id.textXSactRunning);
        TextView textXSactSuffixs = (TextView)findViewById(R.id.textXSactSuffix);

        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(strRUNNING);
    }
    public void requestData(String get_last_doc_number) {

        // Without a secure key no request is made. The running number then stays at the local
        // value computed by the caller.
        if (CsgProviderHelper.getSecureKey().isEmpty()) return;

        JSONObject parameter = new JSONObject();
        // If building the JSON fails, the exception is ignored and the request is sent with
        // whatever fields were added before the failure.
        try {
            parameter.put("s_cuacc",_Global.getUserEmail());
            parameter.put("s_orgcode",_Global.getOrgCode());
        } catch (JSONException e) {
        }

        String parameter_string = parameter.toString();

        Bundle data = new Bundle();

        _Global.getGID("request");
        data.putString("s_prefix",get_last_doc_number);
        data.putString("s_function","s_get_last_doc_number");

        data.putString("s_get_last_doc_number", parameter_string);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this,data,"รอค้นเลขที่เอกสาร",15);
        // The poller runs on the main looper because the completion branch updates views through
        // ResetXSactRunning.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Poll the request until it completes or fails
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Each tick checks the state once. Completion stops polling and applies the
                // result. An error stops polling and closes the activity only when rr reports
                // isClose. Any other state re-checks after 300 ms.
                if (rr.isComplete)
                {
                    JSONObject jbatch_result = rr.jResult;
                    rr.setRunning(jbatch_result,getApplicationContext());
                    ResetXSactRunning();

                }
                else if (rr.isError())
                {
                    if (rr.isClose())
                        finish();
                }
                else
                    handler.postDelayed(this,300);
            }
        });
    }

    private void RefreshPayment() {
        // Edit mode reads getPosPayment, and view-only mode reads getPosPaymentView. Both branches
        // lay out the same fields.
        dbPOSTemp dbBUY = new dbPOSTemp(POSWatActivity.this);
        if (_Global.boolPageViewOnly==false) {
            Cursor cur = dbBUY.getPosPayment();

            TextView payType = (TextView)findViewById(R.id.payType);
            TextView txtcredit = (TextView)findViewById(R.id.txtcredit);
            TextView txtidCard = (TextView)findViewById(R.id.Detailpay);
            TextView txtotp = (TextView)findViewById(R.id.txtotp);
            TextView Detailpay2 = (TextView)findViewById(R.id.Detailpay2);
            EditText editMoney = (EditText)findViewById(R.id.editMoney);

            // With no payment row, the whole payment zone is hidden.
            if (cur.getCount()>0) {
                cur.moveToFirst();
                LinearLayout reczonePayment = (LinearLayout)findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout)findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);
                String payment_type = cur.getString(cur.getColumnIndex("s_pos_head_payment_type"));
                String credit_card = cur.getString(cur.getColumnIndex("s_pos_head_credit_card"));
                String id_card = cur.getString(cur.getColumnIndex("s_pos_head_id_card"));
                String otp_promptpay = cur.getString(cur.getColumnIndex("s_pos_head_otp_promptpay"));

                // Null columns become "", so the switch below never sees null. An empty payment
                // type is displayed as "Cash".
                payment_type = payment_type == null ? "" : payment_type;
                credit_card = credit_card == null ? "" : credit_card;
                id_card = id_card == null ? "" : id_card;
                otp_promptpay = otp_promptpay == null ? "" : otp_promptpay;

                payType.setText(payment_type.isEmpty() ? "Cash" : payment_type);

                // Each payment type decides which detail fields show. Card shows the card number
                // only, PromptPay shows ID and OTP rows, and cash or an unknown type shows the
                // money entry box.
                switch (payment_type) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtidCard.setText(credit_card);
                        Detailpay2.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    case "Cash":
                        txtotp.setVisibility(View.GONE);
                        txtcredit.setVisibility(View.GONE);
                        txtidCard.setText("");
                        Detailpay2.setText("");
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        txtidCard.setText(id_card);
                        Detailpay2.setText(otp_promptpay);
                        Detailpay2.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    default:
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtidCard.setText("");
                        Detailpay2.setText("");
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout)findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
            cur.close();
        } else {
            Cursor cur = dbBUY.getPosPaymentView();

            if (cur.getCount()>0) {
                cur.moveToFirst();
                LinearLayout reczonePayment = (LinearLayout)findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout)findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);

                TextView payType = (TextView)findViewById(R.id.payType);
                TextView txtcredit = (TextView)findViewById(R.id.txtcredit);
                TextView txtidCard = (TextView)findViewById(R.id.Detailpay);
                TextView txtotp = (TextView)findViewById(R.id.txtotp);
                TextView Detailpay2 = (TextView)findViewById(R.id.Detailpay2);

                EditText editMoney = (EditText)findViewById(R.id.editMoney);

                String payment_type = cur.getString(cur.getColumnIndex("s_pos_head_payment_type"));
                String credit_card = cur.getString(cur.getColumnIndex("s_pos_head_credit_card"));
                String id_card = cur.getString(cur.getColumnIndex("s_pos_head_id_card"));
                String otp_promptpay = cur.getString(cur.getColumnIndex("s_pos_head_otp_promptpay"));

                payType.setText(payment_type);

                switch (payment_type) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtidCard.setText(credit_card);
                        Detailpay2.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        txtidCard.setText(id_card);
                        Detailpay2.setText(otp_promptpay);
                        Detailpay2.setVisibility(View.VISIBLE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    default:
                        // In view mode, an unrecognised or cash type also forces the payment type
                        // label visible.
                        payType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        txtidCard.setText("");
                        Detailpay2.setText("");
                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout)findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
            cur.close();
        }
        dbBUY.close();
    }

    private void RefreshHeader() {
        dbPOSTemp dbBUY = new dbPOSTemp(POSWatActivity.this);
        // Only the first head row is used.
        Cursor cur= dbBUY.getPosHead();
        if (cur.getCount()>0) {
            cur.moveToFirst();
            TextView textMemBarcode = (TextView)findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView)findViewById(R.id.textCusCode);
            TextView textCusName = (TextView)findViewById(R.id.textCusName);
            TextView textCusTaxID = (TextView)findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView)findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView)findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView)findViewById(R.id.textCusContactID);
            String mem_barcode = cur.getString(cur.getColumnIndex("s_pos_head_member_barcode"));
            String gperson_code = cur.getString(cur.getColumnIndex("s_pos_head_gperson_code"));
            // The customer code is also kept in the static sCode, so it stays readable outside
            // this activity instance.
            sCode = gperson_code;
            String gperson_name = cur.getString(cur.getColumnIndex("s_pos_head_gperson_name"));
            String gperson_taxid = cur.getString(cur.getColumnIndex("s_pos_head_gperson_taxid"));
            String branch_no = cur.getString(cur.getColumnIndex("s_pos_head_gperson_branch"));
            String branch_name = cur.getString(cur.getColumnIndex("s_pos_head_gperson_branch_name"));
            String contactID = cur.getString(cur.getColumnIndex("s_contact_id"));

            // The QR code and the customer identifiers are stored in hidden views.
            // onClickCustomerDetails reads them back when opening the dialog.
            TextView textCusQrcode = (TextView)findViewById(R.id.textCusQrcode);
            String gperson_qrcode = cur.getString(cur.getColumnIndex("s_pos_head_gperson_qrcode"));
            textCusQrcode.setText(gperson_qrcode);
            textCusQrcode.setVisibility(View.GONE);

            textCusName.setText(gperson_name);
            textMemBarcode.setText(mem_barcode);
            textCusCode.setText(gperson_code);
            textCusCode.setVisibility(View.GONE);
            textCusTaxID.setText(gperson_taxid);
            textCusTaxID.setVisibility(View.GONE);
            textCusBranch.setText(branch_no);
            textCusBranch.setVisibility(View.GONE);
            textCusBranchName.setText(branch_name);
            textCusBranchName.setVisibility(View.GONE);
            textCusContactID.setText(contactID);
            textCusContactID.setVisibility(View.GONE);
            String str1_data = cur.getString(cur.getColumnIndex("pos_head_main_image_data"));
            String str2_data = cur.getString(cur.getColumnIndex("pos_head_customer_image_data"));
            String str3_data = cur.getString(cur.getColumnIndex("pos_head_transfer_image_data"));
            // The three bill images go to slots 0, 1 and 2: main, customer and transfer.
            setImgBillFromData(str1_data,0);
            setImgBillFromData(str2_data,1);
            setImgBillFromData(str3_data,2);
            // Loading a header clears the deposit state so that amounts from an earlier customer
            // are not kept.
            clearDeposit();
            cur.close();

        }
    }

    private void getCustomerDetailsDialog(Bundle data) {
        // Any existing "dialog" fragment is removed first, so only one customer dialog is open at
        // a time.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets the back key dismiss the dialog and undo this transaction.
        ft.addToBackStack(null);
        // Create and show the dialog.
        CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, data);
        newFragment.show(ft, "dialog");
    }

     // POSWatActivity Class


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String contents="";
        String format="";

        // IntentIntegrator.REQUEST_CODE answers a product barcode scan. A known product that is for
        // sale is added with quantity 1, and then the scanner is started again so the next item can
        // be scanned. An unknown barcode opens the item-detail entry with the barcode filled in, a
        // price of 0 and a quantity of 1.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                contents = intent.getStringExtra("SCAN_RESULT");
                format = intent.getStringExtra("SCAN_RESULT_FORMAT");

                if (CrystalPosConstants.isBarcodeFormat(contents, this.getApplicationContext())==1 ) {
                    dbProduct db = new dbProduct(this);
                    Cursor prodDetail = db.getProdDetail(contents,"Barcode");
                    if (prodDetail!=null && prodDetail.moveToFirst()) {
                        String sprod_for_sale = prodDetail.getString(prodDetail.getColumnIndex("s_prod_for_sale"));
                        // Only products flagged "1" for sale may be added. Any other value only
                        // shows a message.
                        if (sprod_for_sale.equalsIgnoreCase("1")){
                            double dPrice = prodDetail.getDouble(prodDetail.getColumnIndex("s_gprod_price"));
                            String c_gprod_code = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_code"));
                            String g_prod_code = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_name"));
                            String g_prod_unit = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_unitm"));

                            addItems(contents, g_prod_code, 1,dPrice, c_gprod_code);
                            ScanProdBarcode();
                        } else {
                            Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("barcode", contents);
                        mBundle.putString("pdname", "");
                        mBundle.putString("price", CsgProviderHelper.Format(2,0.00d));
                        mBundle.putString("qty", CsgProviderHelper.Format(2,1.000d));
                        mBundle.putString("unit", "");
                        mBundle.putString("code", "");
                        dbPOSTemp db2 = new dbPOSTemp(this);
                        int intEmptyItem = db2.getPosItemRowCount();
                        GetItemDetails(intEmptyItem, mBundle);
                    }
                }
            }
        } else if (requestCode==3) {
            if (resultCode == Activity.RESULT_OK) {
                contents = intent.getStringExtra("SCAN_RESULT");
                format = intent.getStringExtra("SCAN_RESULT_FORMAT");

                final boolean bBarcodeOK =
                        (CrystalPosConstants.isBarcodeFormat(contents, this.getApplicationContext()) ==1 );

                if (bBarcodeOK || format.equalsIgnoreCase("QR_CODE")) {
                    final dbPartner dbcus = new dbPartner(this);

                    if ( format.equalsIgnoreCase("QR_CODE") ) {
                        final Cursor myQrcode = dbcus.getQrode(contents,strXSactBook);
                        int intQrcode_Count = 0;

                        if (myQrcode != null) {
                            intQrcode_Count = myQrcode.getCount();
                        }

                        // This QR code is not yet linked to a partner in this book, so the partner
                        // picker is opened. Once a partner has been chosen, the handler is sent a
                        // message from there, and it refreshes the header and saves the QR code
                        // against sCode, the selected partner.
                        if ( intQrcode_Count==0 ) {
                            // Not found - Add new Qrcode
                            Intent i = new Intent(getApplicationContext(),
                                    CustomerMetro.class);
                            i.putExtra("SelectCustomer", "SelectMetroPos");
                            i.putExtra("SecondSupplier", "Second");
                            i.putExtra("Qrcode", contents);
                            startActivity(i);
                            final String sScannedQrcode = contents;
                            // The handler is replaced on every unknown scan. It keeps the scanned
                            // value in a final copy because contents is not effectively final.
                            mHandlerCustomerMetro = new Handler() {
                                public void handleMessage(Message mMessage) {
                                    RefreshHeader();
                                    dbcus.insertQrode(sScannedQrcode, sCode,
                                            strXSactBook);
                                }
                            };
                            Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();

                        } else {
                            // The cursor is read at its current position without moveToFirst.
                            String sQrcode_partner_code = myQrcode.getString(myQrcode.getColumnIndex("partner_qrcode_partner_code"));
                            Cursor cusDetail = dbcus.getCusDetail(sQrcode_partner_code,"Barcode");

                            if (cusDetail == null) {
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            } else {
                                String p_ppperson_code = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                                String p_partner_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                                String p_partner_tax_id = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                                String p_partner_branch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                                String p_partner_branch_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                                String s_Contact_Id = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));

                                dbPOSTemp db = new dbPOSTemp(this);
                                // The QR code path passes the scanned value once more as an extra
                                // argument, unlike the barcode path below.
                                db.updatePosHead(null, contents, p_ppperson_code,
                                        p_partner_name, p_partner_tax_id, p_partner_branch,
                                        p_partner_branch_name, null,s_Contact_Id,contents);
                                RefreshHeader();
                            }
                        }

                    } else {
                        Cursor cusDetail = dbcus.getCusDetail(contents,"Barcode");
                        if (cusDetail == null) {
                            Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                        } else {
                            String p_ppperson_code = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                            String p_partner_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                            String p_partner_tax_id = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                            String p_partner_branch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                            String p_partner_branch_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                            String s_Contact_Id = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));

                            dbPOSTemp db = new dbPOSTemp(this);
                            db.updatePosHead(null, contents, p_ppperson_code,
                                    p_partner_name, p_partner_tax_id, p_partner_branch,
                                    p_partner_branch_name, null,s_Contact_Id);
                            RefreshHeader();
                        }
                    }
                }
            }
        } else if (requestCode==METROSTYLE) {
            RefreshAllItems();
        } else if (requestCode==SCAN_COUPON_CASH ||
                requestCode==SCAN_COUPON_DISCOUNT ) {
            if (resultCode == Activity.RESULT_OK) {
                contents = intent.getStringExtra("SCAN_RESULT");
                format = intent.getStringExtra("SCAN_RESULT_FORMAT");
            }
        }

        // The image and deposit results are handled separately from the scan results above, and
        // only when the result is OK.
        if (resultCode==RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                Uri targetUri = intent.getData();
                if (targetUri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(targetUri);
                }

            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                boolean flag = false;
                if (intent != null) {

                    Uri photoUri = intent.getData();
                    Bitmap bitmap = null;

                    // Some camera or gallery apps return no data URI. In that case the URI stored
                    // when the capture was started is used.
                    if (photoUri == null) {
                        photoUri = fileUri;
                    }

                    String[] filePath = {MediaStore.Images.Media.DATA};
                    try {
                        Cursor cursor_my = getContentResolver().query(photoUri, filePath, null, null, null);
                        cursor_my.moveToFirst();
                        // flag is true only when the media store query succeeded. It decides
                        // whether the rotation is corrected, or whether the image is decoded
                        // directly or taken from the temporary file.
                        flag = true;
                    } catch (Exception e) {
                    }
                    getTempFile();
                    String pathtemp = Environment.getExternalStorageDirectory()+"/temporary_holder.jpg";
                    System.out.println("path " + pathtemp);
                    try {
                        CsgProviderHelper helper = new CsgProviderHelper();
                        Bitmap pic = helper.getThumbNailByPath(pathtemp, 3);

                        if (flag) {
                            tmpBill = new ImageBeforeCropActivity().checkRotate(photoUri,
                                    decodeUri(this, photoUri, 350));

                            // The image is first scaled down and then scaled up, both to 700, so
                            // every source ends at the same display size.
                            bitmap = resizePic(tmpBill, 700);
                            bitmap = upsizePic(bitmap, 700);
                            image1.setImageBitmap(bitmap);
                        } else {
                            if (photoUri != null) {
                                bitmap = decodeUri(this, photoUri, 350);

                                bitmap = resizePic(bitmap, 700);
                                bitmap = upsizePic(bitmap, 700);
                                image1.setImageBitmap(bitmap);
                            } else {
                                if (pic != null) {
                                    pic = resizePic(pic, 700);
                                    pic = upsizePic(pic, 700);
                                    image1.setImageBitmap(pic);
                                }
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            } else if (requestCode == CROPED_IMAGE_OK) {
                Uri photoUri = intent.getData();
                if (photoUri == null) {
                    photoUri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                Bundle extras = intent.getExtras();
                // croped bitmap
                try {
                    tmpBill = new ImageBeforeCropActivity().checkRotate(photoUri,
                            decodeUri(this, photoUri, 350));

                    Bitmap bitmap = resizePic(tmpBill, 700);
                    bitmap = upsizePic(bitmap,700);
                    image1.setImageBitmap(bitmap);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The cropped image is stored as a JPEG at quality 100, read back from the
                // ImageView. This assumes the view currently holds a BitmapDrawable.
                Bitmap photo = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, bOutput);
                img1 = bOutput.toByteArray();

            } else if (requestCode == CAMERA_CAPTURE) {
                try {
                    tmpBill = new ImageBeforeCropActivity().checkRotate(fileUri,
                            decodeUri(this, fileUri, 350));

                    Bitmap bitmap = resizePic(tmpBill, 700);
                    bitmap = upsizePic(bitmap,700);
                    image1.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == this.DEPOSIT_LIST && !intent.hasExtra("SCAN_RESULT")) {
                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);

                String sDocNum = intent.getStringExtra("s_deposit_head_inumber");
                double dBalance = intent.getDoubleExtra("s_deposit_head_balance",0d);

                // A document with no balance left is handled as if no deposit had been chosen.
                if (dBalance>0.00d) {

                    // The deposit VAT rate and balance are stored before setDeposit runs, because
                    // setDeposit caps against dDepositBalance.
                    dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate",0d);
                    dDepositBalance = dBalance;

                    textDepositDoc.setText(sDocNum);

                    textDepositBalance.setText("คงเหลือ :" +
                            CsgProviderHelper.Format(1, dBalance));

                    setDeposit(dBalance);

                    EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
                    textDepositNum.requestFocus();

                } else clearDeposit();

                RefreshAllItems();
                showBigChange();
            }
        }
    }


    /**
     * This resets the deposit to none. The balance is zeroed before setDeposit(0) runs, so the cap
     * check passes and the totals are recalculated without a deposit.
     */
    public void clearDeposit() {
        TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
        TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);

        dDepVatRate = 0d;
        dDepositBalance = 0d;
        textDepositDoc.setText(sDepositDoc);
        textDepositBalance.setText("");
        setDeposit(0d);
    }


    public void setDeposit(double dInputDeposit) {
        if (!_Global.boolPageViewOnly) {
            EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum) ;

            // The deposit applied is the smaller of the requested amount, the remaining deposit
            // balance and the amount paid. This way the deposit can never use more than is
            // available or push the amount due below zero.
            if (dInputDeposit<=dDepositBalance) {
                if ( dTotalPaidAmt>=dInputDeposit ) {
                    textDepositNum.setText(CsgProviderHelper.Format(1,dInputDeposit));
                    dDeposit = dInputDeposit;
                    reCalculate();
                } else if (dTotalPaidAmt<dInputDeposit) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                // The requested amount is above the remaining balance. After capping, the same
                // paid-amount limit still applies, and the user is told that the request exceeded
                // the deposit.
                textDepositNum.setText(CsgProviderHelper.Format(1,dDepositBalance));
                // cap the deposit at the remaining balance
                dInputDeposit = dDepositBalance;
                if ( dTotalPaidAmt>=dInputDeposit ) {
                    textDepositNum.setText(CsgProviderHelper.Format(1,dInputDeposit));
                    dDeposit = dInputDeposit;
                    reCalculate();
                } else if (dTotalPaidAmt<dInputDeposit) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this,"เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
        }
    }


    public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            // The deposit is taken off before VAT is worked out, so VAT is charged only on the
            // part still owed. It is floored at zero, so a deposit at or above the paid amount
            // never gives a negative base.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0d) dTotalDiffDeposit = 0d;

            // ** VatIncludeExclude:
            if (boolInclude) {
                // Inclusive mode: the VAT is already inside dTotalDiffDeposit, so it is extracted
                // as rate/(100+rate) of the gross. Example: 107.00 at 7% gives 7 × 107 / 100 /
                // 1.07 = 7.00 VAT and 100.00 net.
                dVATAmt = ((dVATRate * dTotalDiffDeposit) / 100d)
                        / ((100d + dVATRate) / 100d);

                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;

                dTempAmt = dTotalEarnedAmt;

            } else {
                // Exclusive mode: VAT is added on top of the net. Example: 100.00 at 7% gives 7.00
                // VAT and a total of 107.00.
                dVATAmt = (dVATRate * dTotalDiffDeposit / 100d);
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;

                dTempAmt = dTotalEarnedAmt;
            }

            // A negative value means the customer has not yet handed over enough. onClickOK and
            // runAction read the sign of this field to decide whether saving may go ahead.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            // In inclusive mode the net shown is the gross after the deposit. In exclusive mode it
            // is the figure with VAT added, so the big total always shows what the customer must
            // pay.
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
            // The big display copies the formatted net text, so it always matches textNetAmt
            // exactly.
            textBigTotalAmt.setText(textNetAmt.getText());
            showBigChange();

            // Any recalculation hides the OK button until the totals are confirmed again.
            showButtonOK(false);
        }
    }


    public void onClickOK(final View view) {
        // Saving is allowed when the change is not negative. It is also allowed when the shortfall
        // equals the whole amount due, which is the case where nothing was received (dReceivedAmt
        // is 0). Any partial underpayment goes to the warning dialog.
        if (dChangeAmt >= 0d || Math.abs(dChangeAmt)
                == Math.abs(dTotalDiffDeposit) ) {
            Handler mHandler = new Handler(Looper.myLooper());
            // The save runs on the next pass of the current looper, 100 ms later, not inline.
            // Hiding the button stops a second tap from queueing the save twice.
            mHandler.postDelayed(SaveLoopRunnable, 100);
            view.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }
    }


    private void SwitchHelpTip() {
        dbCookie db = new dbCookie(this);

        MenuItem mHelpTipItem = menu0.findItem(R.id.action_helptip);

        // The stored help-tip value is 0 for on and 1 for off. This method turns it over: it saves
        // the opposite value and sets the icon to match.
        if (_Global.getHelpTip()==0) {
            db.setHelpTip(_Global.getUserEmail(), 1); // ** mode On:0 Off:1
            mHelpTipItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off,Toast.LENGTH_LONG).show();
        } else {
            db.setHelpTip(_Global.getUserEmail(), 0); // ** mode On:0 Off:1
            mHelpTipItem.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on,Toast.LENGTH_LONG).show();
        }

    }


    private void setupHelpTip() {
        String sUserName = _Global.getUserEmail();
        dbCookie mcookieDB = new dbCookie(this);
        int iHelpTip = mcookieDB.getHelpTip(sUserName);
        MenuItem mHelpTipItem = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(iHelpTip); // ** mode On:0 Off:1
        if (iHelpTip==0) {
            mHelpTipItem.setIcon(getResources().getDrawable(R.drawable.info_96));

        } else {
            mHelpTipItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // Prepare Handler
        mHandlerHelpTip = new Handler() {
            public void handleMessage(Message mMessage) {
                Bundle mBundle1 = (Bundle) mMessage.obj;
                // A value of 2 runs the action as 0 does, and also shows the tips-off icon.
                int iResult = mBundle1.getInt("CLICK"); // 0=Run, 2=Run with the tips-off icon
                if (iResult == 2) {
                    iResult = 0;
                    MenuItem mHelpTipItem = menu0
                            .findItem(R.id.action_helptip);
                    mHelpTipItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if (iResult == 0) {
                    String sActionCode = mBundle1.getString("ACTION_CODE");
                    runAction(sActionCode);
                }
            }
        };
    }


    private void RunByHelpTip(String actionCode, String clickedOn, String explanation, String confirmation) {
        String sActionCode, sClickedOn, sExplanation, sConfirmation;

        int iHelpTipMode = _Global.getHelpTip();  // 0=On
        // When tips are on, the action runs only after the dialog confirms it through
        // mHandlerHelpTip. Null arguments are replaced with placeholder text.
        if (iHelpTipMode==0) {
            if (actionCode != null)
                sActionCode = actionCode;
            else
                sActionCode = "None";

            if (clickedOn != null)
                sClickedOn = clickedOn;
            else
                sClickedOn = "Clicked on : ??";

            if (explanation != null)
                sExplanation = explanation;
            else
                sExplanation = "That mean...";

            if (confirmation != null)
                sConfirmation = confirmation;
            else
                sConfirmation = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", sActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", sClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExplanation);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirmation);

            openHelpTip(bundleHelpTipSet);
        } else {
            // When tips are off, the action runs at once with actionCode as given. A null value
            // here would make the string switch in runAction throw.
            runAction(actionCode);
        }
    }


    private void runAction(String sActionCode) {
        switch (sActionCode) {
            case "clear_all_item":
                ClearAllItem();
                break;
            case "clear_1_item":
                Clear1Item();
                break;
                case "save_trans":
                    // This is the same rule as onClickOK, for saves confirmed through the help-tip
                    // dialog. Keep the two conditions in step.
                    if (dChangeAmt >= 0d || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit) ) {
                        Handler mHandler = new Handler(Looper.myLooper());
                        mHandler.postDelayed(SaveLoopRunnable, 100);
                    } else {
                        warrningDialog();
                    }
                break;
            default:
                break;
        }
    }


    private void openHelpTip(Bundle b) {
        FragmentTransaction ft = getFragmentManager()
                .beginTransaction();
        // Any dialog already open under the "dialog" tag is removed first, so that only one help
        // tip is shown at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        HelpTipDialog hDalog = HelpTipDialog.newInstance(POSWatActivity.this, mHandlerHelpTip,
                DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog, b);
        hDalog.show(ft, "dialog");
    }


    public void onClickDeleteItem(View view) {
        if (!_Global.boolPageViewOnly) {
            String sTag = (String) view.getTag();
            if (_Global.getHelpTip()==0) {
                DeleteItemWithTip(sTag);
            } else {
                // The view tag has to be a numeric string holding the item index. A non-numeric
                // tag makes parseInt throw.
                deleteItem(Integer.parseInt(sTag));
                Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * The barcode is parked in the shared bundle so Clear1Item can read it after the help tip
     * step; the barcode must be a plain integer or parseInt throws there.
     */
    private void DeleteItemWithTip(String sBarcode){
        bundleHelpTipSet.putString("PARAM1", sBarcode);
        RunByHelpTip("clear_1_item",getString(R.string.helptips_click_delete_item),getString(R.string.helptips_click_delete_item_exp),null);
    }

    private void Clear1Item(){
        String sBarcode = bundleHelpTipSet.getString("PARAM1");
        deleteItem( Integer.parseInt(sBarcode) );
        Toast.makeText(getApplicationContext(), "Delete item "+sBarcode, Toast.LENGTH_LONG).show();

    }

    private void ClearAllItemWithTip(){
        RunByHelpTip("clear_all_item",getString(R.string.helptips_click_delete_all_item),getString(R.string.helptips_click_delete_all_item_exp),null);
    }


    private void ClearAllItem(){
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip(){


        // The save choice dialog is shown only the first time. "firstTime" is set to 1 afterwards
        // whichever path runs, so later calls go straight to the save tip.
        final SharedPreferences sh = getSharedPreferences("HelpTip", MODE_PRIVATE);
        final SharedPreferences.Editor editor = sh.edit();
        int firstTime=0;

        firstTime = sh.getInt("firstTime", -1);
        if(firstTime == -1) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookie = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // The positive answer stores 0 and the negative stores 1, both in the
                            // cookie table and in the global help tip setting, before the tip
                            // runs.
                            cookie.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans",getString(R.string.helptips_click_save_transaction),getString(R.string.helptips_click_save_transaction_exp),null);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            cookie.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans",getString(R.string.helptips_click_save_transaction),getString(R.string.helptips_click_save_transaction_exp),null);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
                .setNegativeButton("ไม่เตือน", dialogClickListener).show();

        }else{
            RunByHelpTip("save_trans",getString(R.string.helptips_click_save_transaction),getString(R.string.helptips_click_save_transaction_exp),null);
        }

        editor.putInt("firstTime", 1);
        editor.commit();
    }




    /**
     * Change is the received amount minus the amount due; a negative result means payment is
     * short, so the sale is blocked with a message.
     */
    private boolean CheckChangeAmt(){
        dChangeAmt= dReceivedAmt - dTempAmt;
        if(dChangeAmt >= 0){
            return true;
        }else{
            Toast.makeText(POSWatActivity.this,
                    "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void warrningDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog mWarningDialog = new AlertWarningDialog(POSWatActivity.this, "ALERT_DOC_SAVE", alertLayout);
        mWarningDialog.setsDetail1("ยืนยันการทำรายการ");
        mWarningDialog.setsHeader("Warning");
        mWarningDialog.setShowImage(false);
        mWarningDialog.setTextFromDb();
        mWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The save runs 100 ms later on the same looper, after the dialog has closed.
                new android.os.Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
                dialog.cancel();
            }
        });

        mWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        mWarningDialog.show();


    }

    private int SaveTransaction(){
          int iReturn= 0;
            if(!_Global.boolPageViewOnly) {
                dbPOSTemp mDb = new dbPOSTemp(this);
                Cursor c = mDb.getPOSItems();
                int iRowCount = 0;
                if (c != null) {
                    iRowCount = c.getCount();
                    c.moveToFirst();
                }
                if (iRowCount > 0) {
                    // A cart with items but a total of zero or less is refused before anything is
                    // written.
                    if(dTotalPaidAmt<=0) {
                        Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                        c.close();
                        return 0;
                    }

                    TextView txtRefType = (TextView) findViewById(R.id.textRefType);
                    TextView txtXSactBook = (TextView) findViewById(R.id.textXSactBook);
                    TextView txtXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                    TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                    final EditText editCusID = (EditText) findViewById(R.id.textCusTid);

                    String sCusID = editCusID.getText().toString().trim();

                    String sRefType = txtRefType.getText().toString().trim();
                    String sBook = txtXSactBook.getText().toString().trim();
                    String sRunning = txtXSactRunning.getText().toString().trim();
                    String sSuffix = textXSactSuffix.getText().toString().trim();
                    // Document number built from the on-screen type, book and running text, e.g.
                    // "IV" + "A" + "/" + "2024-0001" gives "IVA/2024-0001"; it keys both the item
                    // rows and the head row, so all writes below must use the same value.
                    String sInumber = sRefType + sBook + "/" + sRunning;
                    // Keeps only the part after the first "-", e.g. "2024-0001" becomes "0001"; a
                    // running value with no "-" is left whole because indexOf returns -1.
                    sRunning = sRunning.substring(sRunning.indexOf("-") + 1);
                    // sDate may come back null, but the item and head writes below call substring
                    // on it without a check, so a date the formatter rejects ends in an exception
                    // rather than a skipped field.
                    String sDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);
                    String s_documment_year = "";
                    String s_documment_month = "";
                    if (sDate != null) {
                        // Assumes a "yyyy-MM-dd..." layout: characters 5–6 are the month and 0–3
                        // the year, e.g. "2024-03-15" gives "03" and "2024".
                        s_documment_month = sDate.substring(5, 7);
                        s_documment_year = sDate.substring(0, 4);
                    }
                    dbProduct mProduct = new dbProduct(this);
                    dbPOS mPos = new dbPOS(this);
                    // Existing item rows for this document number are reset first, so saving the
                    // same number again replaces its items rather than adding to them.
                    mPos.resetItemTables(sInumber);

                    iReturn = 0;
                    // Copies each temp cart row into the POS item table in cursor order; the loop
                    // index becomes the item sequence, so sequences run 0..n-1 with no gaps.
                    for (int i = 0; i < iRowCount; i++) {
                        ContentValues val = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(c, val);
                        val.put("s_pos_item_head_internal_number", sInumber);
                        val.put("s_pos_item_seq", i);
                        val.put("my_pos_new_or_view", "V");
                        // The first ten characters of the database date give the report day, e.g.
                        // "2024-03-15 10:20:00" gives "2024-03-15".
                        val.put("pos_item_date_report", sDate.substring(0, 10));
                        val.put("s_docdate", sDate);
                        val.put("s_cuacc", _Global.getUserEmail());
                        val.put("s_orgcode", _Global.getOrgCode());
                        val.put("s_company", _Global.getCompanyCode());

                        String sPdbarcode = c.getString(c.getColumnIndex("s_pos_item_barcode"));
                        double dQty = c.getDouble(c.getColumnIndex("s_pos_item_qty"));
                        double dPrice = c.getDouble(c.getColumnIndex("s_pos_item_price"));
                        // Price is stored as text with two decimals and quantity with four, e.g.
                        // 12.5 becomes "12.50" and 3 becomes "3.0000"; the format uses the default
                        // locale.
                        val.put("s_pos_item_price", String.format("%.2f", dPrice));
                        val.put("s_pos_item_qty", String.format("%.4f", dQty));

                        // The temp row's own key is dropped so the target table assigns its own.
                        val.remove("_id");
                        iReturn = mPos.AddItemsInDb(sInumber, val);
                        // The first failed insert stops the loop and leaves iReturn at or below
                        // zero, which skips the head insert and the reset at the end; items
                        // already copied stay written.
                        if (iReturn > 0) {
                            c.moveToNext();
                        } else {
                            break;
                        }
                    }


                    if (iReturn > 0) {

                        //get Head values
                        Cursor c1 = mDb.getPosHead();

                        TextView txtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                        TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
                        TextView txtCusName = (TextView) findViewById(R.id.textCusName);
                        TextView txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                        TextView txtCusBranchNo = (TextView) findViewById(R.id.textCusBranch);
                        TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                        TextView txtCusContactID = (TextView) findViewById(R.id.textCusContactID);
                        TextView txtCusQrcode = (TextView) findViewById(R.id.textCusQrcode);

                        String sCusContactID = txtCusContactID.getText().toString().trim();
                        String sCusQrcode = txtCusQrcode.getText().toString().trim();
                        String sCusCode = txtCusCode.getText().toString().trim();
                        String sCusName = txtCusName.getText().toString().trim();
                        String sCusTaxID = txtCusTaxID.getText().toString().trim();
                        String sCusBranchNo = txtCusBranchNo.getText().toString().trim();
                        String sCusBranchName = txtCusBranchName.getText().toString().trim();


                        TextView txtPayType = (TextView) findViewById(R.id.payType);
                        TextView txtPayDetail = (TextView) findViewById(R.id.Detailpay);
                        TextView txtPayDetail2 = (TextView) findViewById(R.id.Detailpay2);
                        String sPayType = txtPayType.getText().toString().trim();
                        String sPayDetail = txtPayDetail.getText().toString().trim();
                        String sPayDetail2 = txtPayDetail2.getText().toString().trim();

                        ContentValues val1 = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(c1, val1);
                        c1.close();
                        // An existing reference number on the temp head is kept; only a missing or
                        // empty one is replaced with the new document number.
                        if(val1.getAsString("s_ref_number")==null || val1.getAsString("s_ref_number").isEmpty()){
                            val1.put("s_ref_number", sInumber);
                        }
                        val1.put("s_ref_type", "SRM");
                        val1.put("s_hasret", "Y");
                        val1.put("s_pos_head_gperson_code", sCusCode);
                        val1.put("s_pos_head_gperson_name", sCusName);
                        val1.put("s_pos_head_gperson_taxid", sCusTaxID);
                        val1.put("s_pos_head_gperson_branch", sCusBranchNo);
                        val1.put("s_pos_head_gperson_branch_name", sCusBranchName);
                        val1.put("s_pos_head_gperson_qrcode", sCusQrcode);

                        // The book code is stored with a leading "@".
                        val1.put("s_book", "@"+sBook);
                        val1.put("s_pos_head_running", sRunning);
                        val1.put("pos_head_get_running", sRunning);
                        val1.put("s_pos_head_vat_rate", String.format("%.2f", dVATRate));
                        val1.put("s_pos_head_vat_type", _Global.getCompanyVatType());
                        val1.put("s_pos_head_currency", _Global.getXSactBookCurrencyCode());

                        // With VAT included the company's included flag and the earned total are
                        // stored; otherwise "N" and dTempAmt are stored instead.
                        if (boolInclude) {
                            val1.put("s_pos_head_vat_included",  _Global.getCompanyXSactBookVatIncluded());
                        } else {
                            val1.put("s_pos_head_vat_included", "N");
                        }
                        if (boolInclude) {
                            val1.put("s_pos_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                        } else {
                            val1.put("s_pos_head_total_earned_amt", String.format("%.2f", dTempAmt));
                        }
                        val1.put("s_pos_head_vat_amt", String.format("%.2f", dVATAmt));
                        val1.put("s_pos_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));

                        // main deposit
                        val1.put("s_pos_head_disc_amt", "0.0");
                        val1.put("s_pos_head_payment_type", sPayType);
                        String sDepositDoc = ((TextView)findViewById(R.id.textDepositDoc)).getText().toString().trim();

                        // Deposit fields are written only when a deposit is applied, so heads
                        // without a deposit keep whatever the temp head held for them.
                        if(dDeposit >0){
                            val1.put("s_pos_head_deposit_doc", sDepositDoc);
                            val1.put("s_pos_head_deposit_total_paid_amt", dDeposit);
                            val1.put("s_pos_head_deposit_balance", dDepositBalance);
                            val1.put("s_pos_head_deposit_vat_rate", dDepVatRate);
                        }


                        // Card and PromptPay sales record the amount left after the deposit and
                        // never give change.
                        if (sPayType.equalsIgnoreCase("CreditCard")) {
                            val1.put("s_pos_head_credit_card", sPayDetail);
                            val1.put("s_pos_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                            val1.put("s_pos_head_change_amt", 0);
                        } else if (sPayType.equalsIgnoreCase("PromptPay")) {
                            val1.put("s_pos_head_id_card", sPayDetail);
                            val1.put("s_pos_head_otp_promptpay", sPayDetail2);
                            val1.put("s_pos_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                            val1.put("s_pos_head_change_amt", "0");
                        } else {// cash
                            // A received amount of exactly zero means no cash was entered, so the
                            // amount due is recorded as paid with zero change; otherwise the
                            // tendered cash and the change from CheckChangeAmt are stored.
                            if (dReceivedAmt == 0) {
                                if (boolInclude) {
                                    val1.put("s_pos_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                                } else {
                                    val1.put("s_pos_head_payment_cash", String.format("%.2f", dTempAmt));
                                }
                                val1.put("s_pos_head_change_amt", "0.00");
                            } else {
                                val1.put("s_pos_head_payment_cash", String.format("%.2f", dReceivedAmt));
                                val1.put("s_pos_head_change_amt", String.format("%.2f", dChangeAmt));
                            }
                        }
                        val1.put("pos_head_month", s_documment_month);
                        val1.put("pos_head_year", s_documment_year);
                        val1.put("pos_head_tid", sCusID);

                        val1.put("my_pos_new_or_view", "V");
                        val1.put("s_addchgdelcancel", "");
                        val1.put("s_pos_head_inumber", sInumber);
                        val1.put("s_code_inumber", sInumber);
                        val1.put("s_orgcode", _Global.getOrgCode());
                        val1.put("s_company", _Global.getCompanyCode());
                        val1.put("s_cuacc", _Global.getUserEmail());
                        val1.put("s_activity_name", this.getClass().getSimpleName());

                        val1.put("s_docdate", sDate);
                        val1.put("pos_head_date_report", sDate.substring(0, 10));



                        // Each flag selects one image slot: 0 is the main image, 1 the customer
                        // image, 2 the transfer image. The flag array and the list must both be
                        // filled before saving, as a null array or a short list throws here.
                        if (boolChangeImg[0]) {
                            String imgStr = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                            dbImage db = new dbImage(POSWatActivity.this);
                            String id = db.saveImage(imgStr);
                            val1.put("s_main_image", id);
                        }
                        if (boolChangeImg[1]) {
                            String imgStr = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                            dbImage db = new dbImage(POSWatActivity.this);
                            String id = db.saveImage(imgStr);
                            val1.put("s_pos_head_customer_image", id);
                        }
                        if (boolChangeImg[2]) {
                            String imgStr = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                            dbImage db = new dbImage(POSWatActivity.this);
                            String id = db.saveImage(imgStr);
                            val1.put("s_pos_head_transfer_image", id);
                        }

                        val1.put("s_receive_by", _Global.getUserEmail());
                        // Raw image data columns are dropped from the head row; only the saved
                        // image ids set above are kept.
                        val1.remove("_id");
                        val1.remove("pos_head_main_image_data");
                        val1.remove("pos_head_customer_image_data");
                        val1.remove("pos_head_transfer_image_data");
                        iReturn = (int) mPos.InsertPosHead(sInumber, val1);
                        if(iReturn>0){

                            // The deposit document's balance is reduced by the amount used, e.g. a
                            // balance of 500 with 200 used stores 300.
                            if(dDeposit>0){
                                // update balance deposit
                                double dDiffBalance = dDepositBalance - dDeposit;

                                dbDeposit dbDeposit = new dbDeposit(this);
                                dbDeposit.updateBalance(sDepositDoc,dDiffBalance);
                            }

                            // Marks that the POS running number has been used so the document
                            // numbering can move on.
                            SharedPreferences sharedPreferencesRef = getSharedPreferences("DocRuning", MODE_PRIVATE);
                            SharedPreferences.Editor editorRef = sharedPreferencesRef.edit();
                            editorRef.putBoolean("UsePOSRuning", true);
                            editorRef.commit();


                        }

                        TextView txtItem = (TextView) findViewById(R.id.textItemBarcode);
                        TextView txtName = (TextView) findViewById(R.id.textItemName);
                        TextView txtQtyPrice = (TextView) findViewById(R.id.textItemQtyAndPrice);

                        String sBarcode = txtItem.getText().toString();
                        String sName = txtName.getText().toString();
                        String sQtyPrice = String.valueOf(txtQtyPrice.getText());
                        // The label is expected as "qty @ price", e.g. "2 @ 1,250.00" gives qty
                        // "2" and price "1250.00" once commas are removed. A label with no "@"
                        // makes indexOf return -1 and the substring throws.
                        String sQty = sQtyPrice.substring(0, sQtyPrice.indexOf("@") - 1);
                        String sPrice = sQtyPrice.substring(sQtyPrice.indexOf("@") + 1);
                        Double dFinalQty = Double.valueOf(sQty.trim());
                        sPrice = sPrice.trim();
                        sPrice = sPrice.replace(",", "");
                        Double dFinalPrice = null;
                        // A price that will not parse leaves dFinalPrice null and does not stop
                        // the save.
                        try {
                            dFinalPrice = Double.valueOf(Double.parseDouble(sPrice));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        String sDate1 = sDate.substring(0, 10);

                        // The employee record gets the amount due for the report day of this sale.
                        dbEmployee mEmp = new dbEmployee(this);
                        mEmp.InsertEMP(_Global.getUserEmail(), dTempAmt, sDate1);

                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
                }


                if (c != null) c.close();
                // Screen state is cleared and the activity closed only after a successful save; on
                // failure the cart stays for another try.
                if (iReturn > 0) {
                    clearChangeAmt();
                    ResetItems();
                    ResetXSactRunning();
                    showBigChange();
                    showButtonOK(true);
                    Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                    finish();
                }
            }else{
                Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            }

          return iReturn;
    }

    private void getDataSaveReportSaleByCus(){

        dbPOS mPos = new dbPOS(this);
        Cursor cursor = mPos.getPosReport();

        int iCount = 0;
        if (cursor != null) {
            iCount = cursor.getCount();
            cursor.moveToFirst();
        }else{
            return;
        }

        if(iCount>0){
            for (int iIdx=0; iIdx<iCount; iIdx++ ){

                String sCusName = cursor.getString(cursor.getColumnIndex("s_pos_head_gperson_name"));
                double dYTD = cursor.getDouble(cursor.getColumnIndex("SaveYTD"));
                double dLYYTD = cursor.getDouble(cursor.getColumnIndex("SaveLY_YTD"));
                double dTOTALLY = cursor.getDouble(cursor.getColumnIndex("SaveTOTAL_LY"));
                double dGrowth = 0;

                if(dLYYTD > 0){
                    // Growth is the fraction change from last year, e.g. YTD 120 against last
                    // year's YTD 100 gives 0.2; the *100/100 cancels out. It stays 0 when last
                    // year is zero or less, to avoid dividing by zero.
                    dGrowth = (dYTD-dLYYTD)/dLYYTD*100/100;
                }
                mPos.InsertPosReport(sCusName, dYTD, dLYYTD, dTOTALLY,dGrowth);
                cursor.moveToNext();
            }

        }

    }


    public void onClickAddItemFromBar(View v2) {
        if (!_Global.boolPageViewOnly) {
            // The handlers are static fields, so the most recent dialog's callbacks replace any
            // earlier ones.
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

            Bundle bundle = new Bundle();
            bundle.putString("barcode", "");
            bundle.putString("pdname", "");
            bundle.putString("price", "");
            bundle.putString("qty", "");
            bundle.putString("unit", "");
            bundle.putString("code", "");
            getItemDetailsDialog(bundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void GetItemDetails(int iIndex, Bundle bsnd){

        // The selected row index is kept so the detail dialog's refresh applies to that row.
        intSelectedItem = iIndex;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };

        getItemDetailsDialog(bsnd);
    }

    /**
     * Opens the editable details dialog for the tapped row, or a read-only summary when the page
     * is view-only. The image's grandparent must be the TableRow whose tag holds the 1-based row
     * number.
     */
    public void onClickItemDetails(View view) {

        if (!_Global.boolPageViewOnly) {
            TableRow selected = (TableRow) view.getParent().getParent();
            // Throws NumberFormatException if the row tag is not numeric.
            intSelectedItem = Integer.parseInt(selected.getTag().toString());

            // reload the item list once the details dialog reports a change
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) tl.getChildAt(intSelectedItem - 1);
            TextView textBarcode = tr.findViewById(R.id.textItemBarcode);
            TextView textName = tr.findViewById(R.id.textItemName);
            TextView textQtyAndPrice = tr.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnit = tr.findViewById(R.id.textUnitname);
            TextView textValBarcode = tr.findViewById(R.id.textValBarcode);
            TextView textValCode = tr.findViewById(R.id.textValCode);
            String pdBarcode = textValBarcode.getText().toString().trim();
            String pdCode = textValCode.getText().toString().trim();
            String pdName = textName.getText().toString().trim();
            String pdUnit = textUnit.getText().toString().trim();

            String tagStr = String.valueOf(textQtyAndPrice.getText() ); // get qty and price like ( 1.00 @9000.00 ).
            String pdPrice = tagStr.substring(tagStr.indexOf("@") + 1); // using idx to separate qty and price and get price value.
            pdPrice = pdPrice.trim(); // remove white space
            // Takes the text before "@" minus one character, so it relies on exactly one separator
            // char before "@": for "1.00 @9000.00" this gives "1.00". If the text has no "@",
            // indexOf is -1 and substring(0, -2) throws.
            String pdQty = tagStr.substring(0, tagStr.indexOf("@") - 1);
            pdQty = pdQty.trim();

            Bundle item = new Bundle();
            item.putString("barcode", pdBarcode);
            item.putString("code", pdCode);
            item.putString("pdname", pdName);
            item.putString("price", pdPrice);
            item.putString("qty", pdQty);
            item.putString("unit", pdUnit);

            getItemDetailsDialog(item);

        } else {

            TableRow selected = (TableRow) view.getParent().getParent();
            intSelectedItem = Integer.parseInt(selected.getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) tl.getChildAt(intSelectedItem - 1);
            TextView textBarcode = tr.findViewById(R.id.textItemBarcode);
            TextView textName = tr.findViewById(R.id.textItemName);
            TextView textQtyAndPrice = tr.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnit = tr.findViewById(R.id.textUnitname);

            TextView textValBarcode = tr.findViewById(R.id.textValBarcode);
            String pdBarcode = textValBarcode.getText().toString().trim();
            TextView textValCode = tr.findViewById(R.id.textValCode);
            String pdCode = textValCode.getText().toString().trim();

            String pdName = textName.getText().toString().trim();
            String pdUnit = textUnit.getText().toString().trim();

            String tagStr = String.valueOf(textQtyAndPrice.getText() ); // get qty and price like ( 1.00 @9000.00 ).
            String pdPrice = tagStr.substring(tagStr.indexOf("@") + 1); // using idx to separate qty and price and get price value.
            pdPrice = pdPrice.trim(); // remove white space
            String pdQty = tagStr.substring(0, tagStr.indexOf("@") - 1);
            pdQty = pdQty.trim();

            Bundle item = new Bundle();
            item.putString("barcode", pdBarcode);
            item.putString("pdname", pdName);
            item.putString("price", pdPrice);
            item.putString("qty", pdQty);
            item.putString("unit", pdUnit);
            item.putString("code", pdCode);

            ViewItemDetails(item);
        }
    }


    // view item
    private void ViewItemDetails(Bundle item) {
        String barcode = item.getString("barcode");
        String code = item.getString("code");
        String pdName = item.getString("pdname");
        String price = item.getString("price");
        String qty = item.getString("qty");
        String unit = item.getString("unit");

        AlertDialog.Builder builder = new AlertDialog.Builder(POSWatActivity.this);
        builder.setTitle("Item Detail");
        builder.setMessage(
                "Barcode : " + barcode
                        + "\nCode : " + code
                        + "\nProduct : " + pdName
                        + "\nPrice : " + price
                        + "\nQTY : " + qty
                        + "\nUNIT : " + unit
        );
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Removes any dialog already shown under the tag "dialog" so two detail dialogs never stack.
     * The transaction is pushed to the back stack so Back closes the dialog.
     */
    private void getItemDetailsDialog( Bundle b)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ItemDetailsDialog dlog  =  ItemDetailsDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog, b);
        dlog.show(ft, "dialog");
    }

    /**
     * Adds qty of an item. If a row with the same barcode already exists (case-insensitive), that
     * row's quantity grows; otherwise a new row is appended. After that, running totals, VAT and
     * change are recomputed and shown.
     */
    private void addItems(String barcode, String pdname, double qty, double price, String code) {

        LayoutInflater inflater = getLayoutInflater();
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

        // persist item to database
        dbPOSTemp helper = new dbPOSTemp(POSWatActivity.this);


        boolean chkBarcode = false;
        // Only the first matching row is updated, because the loop breaks on the first match.
        for (int i = 0; i < tl.getChildCount(); i++) {
            View child = tl.getChildAt(i);
            if (child instanceof TableRow) {
                TableRow tr = (TableRow) child;
                TextView tvBarcode = tr.findViewById(R.id.textItemBarcode);
                String strBarcode1 = tvBarcode.getText().toString();

                if (strBarcode1.equalsIgnoreCase(barcode)) {
                    TextView tv1 = tr.findViewById(R.id.textItemQtyAndPrice);
                    String tagStr = String.valueOf(tv1.getText()); // get qty and price like ( 1.00 @9000.00 ).
                    // Unlike the details path, this cuts right at "@" and trims, so "1.00
                    // @9000.00" yields "1.00" whether or not a space precedes "@".
                    String pdQty = tagStr.substring(0, tagStr.indexOf("@"));
                    pdQty = pdQty.trim();
                    double sumQTY = Double.parseDouble(pdQty) + qty;
                    // Price is formatted with style 2 here and style 1 for new rows, so the text
                    // may differ between the two paths.
                    tv1.setText(CsgProviderHelper.Format(1, sumQTY) + " " + "@" + CsgProviderHelper.Format(2, price));

                    TextView pdPrice = tr.findViewById(R.id.textItemAmt);
                    double sumPrice = sumQTY * price;
                    pdPrice.setText(CsgProviderHelper.Format(1, sumPrice));

                    TextView textCurrency = tr.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    dbProduct pduc = new dbProduct(POSWatActivity.this);
                    String pdUnit = pduc.getUnitSale(barcode);

                    TextView textUnit = tr.findViewById(R.id.textUnitname);
                    TextView textValBarcode = tr.findViewById(R.id.textValBarcode);
                    TextView textValCode = tr.findViewById(R.id.textValCode);

                    textValBarcode.setText(barcode);
                    textValCode.setText(code);
                    textUnit.setText(pdUnit);

                    // The quantity is merged into the existing row on screen, but the database
                    // receives only this addition's qty, so that layer must combine repeated
                    // barcodes itself.
                    helper.AddPosItem(barcode, pdname, 1, qty, price, pdUnit, pdUnit, null, code, "", "");

                    chkBarcode = true;
                    break;
                }
            }
        }

        if (!chkBarcode) {
            TableRow rowItem = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

            TextView textBarcode;
            TextView textName;
            TextView textQtyAndPrice;
            TextView pdPrice;

            // Row tags are 1-based positions: the row added to a table holding 3 rows gets tag
            // "4". onClickItemDetails and deleteItem subtract 1 to reach the child again, so tags
            // must stay in step with row order.
            rowItem.setTag(Integer.toString(tl.getChildCount() + 1));

            textBarcode = rowItem.findViewById(R.id.textItemBarcode);
            textBarcode.setText(barcode);
            // The child count is read before addView below, so every tag set here matches the row
            // tag.
            textBarcode.setTag(Integer.toString(tl.getChildCount() + 1));

            textName = rowItem.findViewById(R.id.textItemName);
            textName.setText(pdname);
            textName.setTag(Integer.toString(tl.getChildCount() + 1));

            textQtyAndPrice = rowItem.findViewById(R.id.textItemQtyAndPrice);
            pdPrice = rowItem.findViewById(R.id.textItemAmt);
            pdPrice.setTag(Integer.toString(tl.getChildCount() + 1));

            TextView textCurrency = rowItem.findViewById(R.id.textCurrency);
            String currencyStr = _Global.getXSactBookCurrencyCode();
            textCurrency.setText(currencyStr);

            ImageView imageItemsDetails = rowItem.findViewById(R.id.imageItemsDetails);
            imageItemsDetails.setTag(Integer.toString(tl.getChildCount() + 1));

            ImageView imageDeleteItem = rowItem.findViewById(R.id.imageDeleteItem);
            imageDeleteItem.setTag(Integer.toString(tl.getChildCount() + 1));

            textQtyAndPrice.setText(CsgProviderHelper.Format(1, qty)  + " @" + CsgProviderHelper.Format(1, price));
            textQtyAndPrice.setTag(Integer.toString(tl.getChildCount() + 1));

            pdPrice.setText(CsgProviderHelper.Format(1, qty*price));

            TextView textValBarcode = rowItem.findViewById(R.id.textValBarcode);
            TextView textValCode = rowItem.findViewById(R.id.textValCode);
            textValBarcode.setText(barcode);
            textValCode.setText(code);

            // Must run before any later renumbering, since it copies the row tag into the visible
            // item number.
            AddItemNumber(rowItem);

            tl.addView(rowItem);

            dbProduct pduc = new dbProduct(POSWatActivity.this);
            String pdUnit = pduc.getUnitSale(barcode);
            TextView textUnit = rowItem.findViewById(R.id.textUnitname);
            // This runs after addView, so the child count already includes the new row and the
            // unit view's tag is one higher than the row's own tag.
            textUnit.setTag(Integer.toString(tl.getChildCount() + 1));
            textUnit.setText(pdUnit);

            helper.AddPosItem(barcode, pdname, 1, qty, price, pdUnit, pdUnit, null, code, "", "");

            RelativeLayout layout4txt = (RelativeLayout)findViewById(R.id.rlitemHint);
            layout4txt.setVisibility(View.GONE );

            iMemRowCount++;
        }

        // Totals are updated incrementally, not summed from the rows, so they stay correct only if
        // every add and delete goes through these methods or ResetItems.
        dSumQty += qty;
        dTotalPaidAmt += (price * qty) ;
        // The deposit is deducted before VAT is worked out, so VAT applies only to the remaining
        // amount.
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        if(boolInclude) {
            // VAT is included in the prices
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            // VAT is added on top of the prices
            dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        // Negative while the received amount is below the amount due.
        dChangeAmt = (dReceivedAmt - dTempAmt);


        TextView textQty = findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
        TextView textVATRate = findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = findViewById(R.id.textBigTotalAmt);
        TextView textNetAmt = findViewById(R.id.textNetAmt);

        if (boolInclude) {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
        } else {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }
        textQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText( CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATRate.setText( CsgProviderHelper.Format(1, dVATAmt));

        if (boolInclude) {
            textTotalEarnedAmt.setText( CsgProviderHelper.Format(1, dTempAmt));
        } else {
            textTotalEarnedAmt.setText( CsgProviderHelper.Format(1, dTempAmt));
        }

        // The big total shows the same text as the net amount, so both follow the
        // inclusive/exclusive choice above.
        textBigTotalAmt.setText(textNetAmt.getText());
        showBigChange();

        showButtonOK(false);

    }

    public void onClickTotal(View view) {

        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);
        if ((rlTotal.getVisibility() == View.GONE || rlTotal.getVisibility() == View.INVISIBLE)){
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }

    /**
     * Removes the row at 1-based position intSeq from both the table and the database, then
     * subtracts its quantity and amount from the running totals.
     */
    private void deleteItem(int intSeq) {

        LayoutInflater inflater = getLayoutInflater();
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

        // persist item to database
        dbPOSTemp helper = new dbPOSTemp(POSWatActivity.this);

        TextView textBarcode;
        TextView textQtyAndPrice;
        double qty = 0;
        double amount = 0;

        View child = tl.getChildAt(intSeq - 1);
        // If there is no row at that position, qty and amount stay 0 and the totals are left
        // unchanged apart from the recomputation.
        if (child instanceof TableRow) {
            TableRow tr = (TableRow) child;

            textBarcode = tr.findViewById(R.id.textItemBarcode);
            textQtyAndPrice = tr.findViewById(R.id.textItemQtyAndPrice);
            String strBarcode = textBarcode.getText().toString().trim();

            String tagStr = String.valueOf(textQtyAndPrice.getText());
            String pdPrice = tagStr.substring(tagStr.indexOf("@") + 1);
            pdPrice = pdPrice.trim();

            qty = Double.parseDouble(tagStr.substring(0, tagStr.indexOf("@")).trim());
            // The price is parsed with the device locale, so grouping separators such as
            // "9,000.00" are accepted; a parse failure leaves amount at 0, and then nothing is
            // subtracted from the paid total.
            NumberFormat df = NumberFormat.getNumberInstance(Locale.getDefault());

            try {
                amount = Double.parseDouble(df.parse(pdPrice).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            TextView textValBarcode = tr.findViewById(R.id.textValBarcode);
            TextView textValCode = tr.findViewById(R.id.textValCode);
            String valBarcode = textValBarcode.getText().toString();
            String valCode = textValCode.getText().toString();

            // without a barcode the item is deleted by its code
            int nscan = 0;
            if (valBarcode.isEmpty()) {
                valBarcode = valCode;
                // nscan 3 tells the database layer that the key passed is a code, not a barcode.
                nscan = 3;
            }

            helper.deleteItem(valBarcode, nscan); // delete in database
            tl.removeView(tr);

            // renumber the remaining rows
            for (int i = 0; i < tl.getChildCount(); i++) {
                // Only the details and delete icons get the new tags here; the row tag and item
                // number are left as they were, and RefreshAllItems below rebuilds the table
                // anyway.
                TableRow trAfter = (TableRow) tl.getChildAt(i);
                ImageView imageItemsDetails = (ImageView) trAfter.findViewById(R.id.imageItemsDetails);
                imageItemsDetails.setTag(Integer.toString(i + 1));

                ImageView imgDeleteItem = (ImageView) trAfter.findViewById(R.id.imageDeleteItem);
                imgDeleteItem.setTag(Integer.toString(i + 1));
            }
        }

        dSumQty -= qty;
        // Subtracts qty times the parsed unit price, which mirrors the price * qty added in
        // addItems.
        dTotalPaidAmt -= (qty * amount);
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

        if(boolInclude) {
            dVATAmt = (dTotalDiffDeposit * dVATRate) / 100 / ((dVATRate + 100) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }

        dChangeAmt = (dReceivedAmt - dTempAmt);

        TextView textQty = findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
        TextView textVATRate = findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView textNetAmt = findViewById(R.id.textNetAmt);

        if (boolInclude) {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
        } else {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }
        textQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText( CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATRate.setText( CsgProviderHelper.Format(1, dVATAmt));

        if (boolInclude) {
            textTotalEarnedAmt.setText( CsgProviderHelper.Format(1, dTempAmt));
        } else {
            textTotalEarnedAmt.setText( CsgProviderHelper.Format(1, dTempAmt));
        }

        textBigTotalAmt.setText(textNetAmt.getText());
        showBigChange();

        showButtonOK(false);
        // Keeps the count in step with the rows; onResume reloads from the database only when this
        // count is 0.
        iMemRowCount--;
        RefreshAllItems();
    }

    /**
     * Clears the table, the running totals, the received cash counts, the payment labels and the
     * temporary database tables. dVATRate, dDeposit and boolInclude are kept.
     */
    private void ResetItems() {
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        tl.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;

        TextView textQty = findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
        TextView textVATRate = findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = findViewById(R.id.textBigTotalAmt);

        textQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText( CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATRate.setText( CsgProviderHelper.Format(1, 0.0));

        textTotalEarnedAmt.setText( CsgProviderHelper.Format(1, dTotalEarnedAmt));

        TextView textNetAmt = findViewById(R.id.textNetAmt);

        // Both totals copy the paid total, which is zero at this point.
        textNetAmt.setText(textTotalPaidAmt.getText());
        textBigTotalAmt.setText(textTotalPaidAmt.getText());

        iMemRowCount=0;

        dReceivedAmt = 0;
        dChangeAmt = 0;

        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        TextView vPayType = findViewById(R.id.payType);
        TextView vPayTypeCredit = findViewById(R.id.txtcredit);
        TextView vPayDetail = findViewById(R.id.Detailpay);
        TextView vPayTypeOTP = (TextView) findViewById(R.id.txtotp);
        TextView vPayDetail2 = (TextView) findViewById(R.id.Detailpay2);

        vPayType.setText("");
        vPayType.setVisibility(View.GONE);
        vPayTypeCredit.setVisibility(View.GONE);
        vPayTypeOTP.setVisibility(View.GONE);
        vPayDetail.setText("");
        vPayDetail2.setText("");

        dbPOSTemp helper = new dbPOSTemp(POSWatActivity.this);
        helper.resetTables();

    }

    // the OK button is always hidden, whatever is passed
    public void showButtonOK(boolean isVisible) {

        TextView textButtonOK = (TextView)findViewById(R.id.textButtonOK);
        textButtonOK.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // View-only pages always rebuild items and payment from storage and skip the header
        // refresh.
        if (_Global.boolPageViewOnly){

            RefreshAllItems();
            RefreshPayment();

            return;
        }

        // Reloads only when no rows are held in memory, so returning to the activity mid-sale does
        // not duplicate the rows already shown.
        if (iMemRowCount == 0) {

            ReloadAllItems();

            RefreshHeader();
            RefreshPayment();

        }

    }

    // add item number
    public void AddItemNumber( View view ){

        // The view's tag must be a String; a non-String tag throws ClassCastException.
        String strItemSeq = (String) view.getTag();
        TextView textItemNum =  view.findViewById(R.id.textItemNum);
        textItemNum.setText( strItemSeq + ".");

    }

    /**
     * Rebuilds the table from storage; the rows are cleared first so the reload does not append
     * duplicates.
     */
    private void RefreshAllItems()
    {
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        tl.removeAllViews();

        ReloadAllItems();

    }

    // editMoney should be disabled
    private void EditMoneyIsDisable(){

        EditText editMoney = findViewById(R.id.editMoney);
        editMoney.setEnabled(false);

    }

	/**
	 * Point-of-sale screen that lists the items of a sale, totals them against any deposit, works out
	 * VAT and opens the payment dialog. The static handlers let the payment dialog call back into the
	 * instance that opened it.
	 */

	/**
	 * Fills the item table and the totals. In view-only mode it reads a saved sale: head,
	 * customer, deposit and images come from the stored record, and the table is read-only.
	 * Otherwise it reads the items of the sale still being edited. Rows are appended to tlInvItems
	 * without clearing it, so calling this twice adds the same items again.
	 */
	private void ReloadAllItems() {
		if (_Global.boolPageViewOnly) {
			dbPOSTemp g = new dbPOSTemp(this);

			Cursor cVIEW = g.getPOSItemsView();
			EditMoneyIsDisable();
			// This reads the view cursor before it has been moved or checked for null. It depends
			// on getPOSItemsView returning a cursor that is already on a row.
			String sTaxInvNo = cVIEW.getString(cVIEW.getColumnIndex("s_pos_item_head_internal_number"));
			String sTaxInvDate = _Global.toInputDateFormat(cVIEW.getString(cVIEW.getColumnIndex("s_docdate")), null,
					null);
			((TextView) findViewById(R.id.textXSactDate)).setText(sTaxInvDate);

			TextView tcustaxrate = (TextView) findViewById(R.id.textVATRate);

			Cursor cHead = g.getPOSHead();
			int rowcount2 = 0;

			if (cHead != null) {
				rowcount2 = cHead.getCount();
				cHead.moveToFirst();
			}
			// Everything that follows, including closing both cursors, runs only when a head
			// record exists.
			if (rowcount2 > 0) {
				String sSelectedBookCode = cHead.getString(cHead.getColumnIndex("s_book")).replace("@", "");
				String sRefType = cHead.getString(cHead.getColumnIndex("s_ref_type"));
				EditMoneyIsDisable();
				((TextView) findViewById(R.id.textRefType)).setText(sRefType);
				((TextView) findViewById(R.id.textXSactBook)).setText(sSelectedBookCode);
				((TextView) findViewById(R.id.textXSactRunning)).setText(sTaxInvNo.substring(sTaxInvNo.indexOf("/") + 1));

				String sCusCode = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_code"));
				String sCusName = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_name"));
				String sCusTaxID = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_taxid"));
				String sCusTid = cHead.getString(cHead.getColumnIndex("pos_head_tid"));
				String sCusBranch = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_branch"));
				String sCusBranchName = cHead.getString(cHead.getColumnIndex("s_pos_head_gperson_branch_name"));

				// vat type
				String sVATtype = cHead.getString(cHead.getColumnIndex("s_pos_head_vat_included"));
				TextView textBar = (TextView) findViewById(R.id.textMemBarcode);
				TextView textTaxID = (TextView) findViewById(R.id.textCusTaxID);
				TextView textName = (TextView) findViewById(R.id.textCusName);
				TextView textBranchName = (TextView) findViewById(R.id.textCusBranch);
				TextView textBranchDetail = (TextView) findViewById(R.id.textCusBranchName);
				EditText edTid = (EditText) findViewById(R.id.textCusTid);
				CheckBox checkInc = (CheckBox) findViewById(R.id.CheckInclude);
				TextView txtV = (TextView) findViewById(R.id.txtNameVat);
				TextView txtBc = (TextView) findViewById(R.id.textBigChangeAmt);
				double sCustChange = cHead.getDouble(cHead.getColumnIndex("s_pos_head_change_amt"));
				// A negative stored change is shown as 0.00.
				if (sCustChange <0) {
					txtBc.setText(CsgProviderHelper.Format(1, 0.00d));
				}
				else{
					txtBc.setText(CsgProviderHelper.Format(1, sCustChange));
				}
				// Only "Y", in any case, means VAT is included. Any other value means VAT is
				// excluded. sVATtype must not be null.
				if (sVATtype.equalsIgnoreCase("Y")) {
					boolInclude = true;
					checkInc.setChecked(true);
				} else {
					boolInclude = false;
					checkInc.setChecked(false);
				}
				dVATRate = cHead.getDouble(cHead.getColumnIndex("s_pos_head_vat_rate"));
				// The rate is shown with no decimals, so 7.0 becomes "VAT 7%".
				tcustaxrate.setText(String.format("VAT %.0f", dVATRate) + "%");
				textBar.setText(sCusCode);
				textTaxID.setText(sCusTaxID);
				textName.setText(sCusName);
				textBranchName.setText(sCusBranch);
				textBranchDetail.setText(sCusBranchName);
				edTid.setFocusable(false);
				edTid.setHint("");
				edTid.setText(sCusTid);

				// DEPOSIT
				dDeposit = cHead.getDouble(cHead.getColumnIndex("s_pos_head_deposit_total_paid_amt"));
				dDepositBalance = cHead.getDouble(cHead.getColumnIndex("s_pos_head_deposit_balance"));
				String DepositHead = cHead.getString(cHead.getColumnIndex("s_pos_head_deposit_doc"));
				TextView txtHeadDep = (TextView) findViewById(R.id.textDepositDoc);
				TextView txtDep = (TextView) findViewById(R.id.textDepositNum);
				txtHeadDep.setTextColor(Color.BLACK);
				txtHeadDep.setText(DepositHead);
				txtDep.setText(CsgProviderHelper.Format(1, dDeposit));
				txtDep.setEnabled(false);
				TextView txtBl = (TextView) findViewById(R.id.textDepositฺBalance);
				dDepVatRate = cHead.getDouble(cHead.getColumnIndex("s_pos_head_deposit_vat_rate"));

				// The balance label is filled only when something is left of the deposit.
				// Otherwise the text it already has is left as it is.
				if (dDepositBalance <= 0) {

				} else {
					txtBl.setText("คงเหลือ :" + CsgProviderHelper.Format(1, dDepositBalance));
					txtBl.setTextColor(Color.BLACK);
				}

				// ดึงรูป
				String sPic = cHead.getString(cHead.getColumnIndex("s_main_image"));
				String sPicC = cHead.getString(cHead.getColumnIndex("s_pos_head_customer_image"));
				String sPicCT = cHead.getString(cHead.getColumnIndex("s_pos_head_transfer_image"));
				
				// Index 0 holds the main image, 1 the customer image and 2 the transfer image. The
				// visibility check below reads index 2, so this order must not change.
				setImgBill(sPic, 0);
				setImgBill(sPicC, 1);
				setImgBill(sPicCT, 2);
				if (img.get(2) != null) {
					ImageView imgT = (ImageView) findViewById(R.id.imgPhotoDeposit);
					imgT.setVisibility(View.VISIBLE);
				}
				
				int rowcount = 0;

				if (cVIEW != null) {
					rowcount = cVIEW.getCount(); // get the number of rows
					cVIEW.moveToFirst();
				}

				if (rowcount > 0) {
					iMemRowCount = rowcount;
					LayoutInflater inflater = this.getLayoutInflater();
					TableLayout iTableLayout = (TableLayout) findViewById(R.id.tlInvItems);
					dSumQty = 0;
					dTotalPaidAmt = 0;
					dTotalDiffDeposit = 0;
					((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.GONE);
					for (int r = 0; r < rowcount; r++) {
						// RETRIEVE ITEMS
						TableRow iTableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, iTableLayout,
								false);
						// Each row and its child views are tagged with a 1-based row number, taken
						// from the table's child count before the row is added.
						iTableRow.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						String sItemBarcode = cVIEW.getString(cVIEW.getColumnIndex("s_pos_item_barcode"));
						String sItemCode = cVIEW.getString(cVIEW.getColumnIndex("s_pos_item_code"));
						String sItemInfo = sItemBarcode;
						// The item's own code is displayed when it has no barcode. sItemBarcode
						// must not be null.
						if (sItemBarcode.isEmpty())
							sItemInfo = sItemCode;

						TextView textBarcodeValue = (TextView) iTableRow.findViewById(R.id.textValBarcode);
						TextView textCodeValue = (TextView) iTableRow.findViewById(R.id.textValCode);
						textBarcodeValue.setText(sItemBarcode);
						textCodeValue.setText(sItemCode);

						TextView itembarcode = (TextView) iTableRow.findViewById(R.id.textItemBarcode);
						itembarcode.setText(sItemInfo);
						itembarcode.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						TextView itemname = (TextView) iTableRow.findViewById(R.id.textItemName);
						itemname.setText(cVIEW.getString(cVIEW.getColumnIndex("s_pos_item_name")));
						itemname.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						TextView unitname = (TextView) iTableRow.findViewById(R.id.textUnitname);
						unitname.setText(cVIEW.getString(cVIEW.getColumnIndex("s_unitm_name")));
						unitname.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						TextView itemqtyandprice = (TextView) iTableRow.findViewById(R.id.textItemQtyAndPrice);
						itemqtyandprice.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						TextView itemamt = (TextView) iTableRow.findViewById(R.id.textItemAmt);
						itemamt.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						TextView textCurrency = (TextView) iTableRow.findViewById(R.id.textCurrency);
						textCurrency.setText(_Global.getXSactBookCurrencyCode());

						double iQty = cVIEW.getDouble(cVIEW.getColumnIndex("s_pos_item_qty"));
						double iPrice = cVIEW.getDouble(cVIEW.getColumnIndex("s_pos_item_price"));
						itemqtyandprice.setText(CsgProviderHelper.Format(2, iQty) + " @" + CsgProviderHelper.Format(2, iPrice));

						// Line amount is price × qty. For example, 3 at 25.00 gives 75.00.
						double iAreaSum = iPrice * iQty;
						itemamt.setText(CsgProviderHelper.Format(1, iAreaSum));

						ImageView imagemoredetail = (ImageView) iTableRow.findViewById(R.id.imageItemsDetails);
						imagemoredetail.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						ImageView imagedelete = (ImageView) iTableRow.findViewById(R.id.imageDeleteItem);
						imagedelete.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

						// In this branch it is always true, so the row is drawn black and cannot
						// be deleted.
						if (_Global.boolPageViewOnly) {
							itembarcode.setTextColor(Color.BLACK);
							itemname.setTextColor(Color.BLACK);
							itemqtyandprice.setTextColor(Color.BLACK);
							imagedelete.setVisibility(View.GONE);
						}

						AddItemNumber(iTableRow);
						iTableLayout.addView(iTableRow);

						// TOTAL AMOUNT OF ALL ITEMS
						dSumQty = dSumQty + iQty;
						dTotalPaidAmt = dTotalPaidAmt + iAreaSum;
						cVIEW.moveToNext();
					}
					// The deposit already paid is taken off the item total first, so VAT is
					// charged only on the remainder. A deposit larger than the total is clamped to
					// 0 below, so neither VAT nor the net amount can go negative.
					dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

					if (dTotalDiffDeposit <= 0)
						dTotalDiffDeposit = 0;
					if (boolInclude == true) {
						double dVATRatePercent = dVATRate + 100;
						// VAT contained in a VAT-inclusive amount
						dVATAmt = (dTotalDiffDeposit * dVATRate) / 100 / (dVATRatePercent / 100);
						dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
						dTempAmt = dTotalEarnedAmt;
					} else {
						dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
						dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
						dTempAmt = dTotalEarnedAmt;
					}
					// The change is what was received minus the amount due. It goes negative while
					// the amount received is still short of the amount due.
					dChangeAmt = (dReceivedAmt - dTempAmt);
					TextView textSumQty, textTotalPaidAmt, textVATAmt, textTotalEarnedAmt, textBigTotalAmt, tTotalNet;
					textSumQty = (TextView) findViewById(R.id.textSumQty);
					textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
					textVATAmt = (TextView) findViewById(R.id.textVATAmt);
					textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
					textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
					tTotalNet = (TextView) findViewById(R.id.textNetAmt);

					// With VAT included, the net shown is the post-deposit amount, which already
					// contains the VAT. With VAT excluded, it is the amount with VAT added. Either
					// way, this is the figure copied into the big total and the summary total
					// below.
					if (boolInclude == true) {
						tTotalNet.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
					} else {
						tTotalNet.setText(CsgProviderHelper.Format(1, dTempAmt));
					}
					textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
					textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

					if (boolInclude == true) {
						textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
					} else {
						textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
					}
					textBigTotalAmt.setText(tTotalNet.getText());
					TextView textTotalQty = (TextView) findViewById(R.id.txtTotalQty);
					TextView textTotalNet = (TextView) findViewById(R.id.txtTotalNet);
					textTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
					textTotalNet.setText(tTotalNet.getText());
					showButtonOK(false);
				} else {
					((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.VISIBLE);
				}
				if (cVIEW != null)
					cVIEW.close();
				if (cHead != null)
					cHead.close();
			}
		} else {
			dbPOSTemp g = new dbPOSTemp(this);
			Cursor resP = g.getPOSItems();
			int iTotalRows = 0;
			if (resP != null) {
				iTotalRows = resP.getCount();
				resP.moveToFirst();
			}
			if (iTotalRows > 0) {
				iMemRowCount = iTotalRows;
				LayoutInflater inflater = this.getLayoutInflater();
				TableLayout iTableLayout = (TableLayout) findViewById(R.id.tlInvItems);
				dSumQty = 0;
				dTotalPaidAmt = 0;
				dTotalDiffDeposit = 0;
				((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.GONE);
				for (int r = 0; r < iTotalRows; r++) {
					// RETRIEVE ITEMS
					TableRow iTableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, iTableLayout, false);
					iTableRow.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					String sItemBarcode = resP.getString(resP.getColumnIndex("s_pos_item_barcode"));
					String sItemCode = resP.getString(resP.getColumnIndex("s_pos_item_code"));
					String sItemInfo = sItemBarcode;
					if (sItemBarcode.isEmpty())
						sItemInfo = sItemCode;

					TextView textBarcodeValue = (TextView) iTableRow.findViewById(R.id.textValBarcode);
					TextView textCodeValue = (TextView) iTableRow.findViewById(R.id.textValCode);
					textBarcodeValue.setText(sItemBarcode);
					textCodeValue.setText(sItemCode);

					TextView itembarcode = (TextView) iTableRow.findViewById(R.id.textItemBarcode);
					itembarcode.setText(sItemInfo);
					itembarcode.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					TextView itemname = (TextView) iTableRow.findViewById(R.id.textItemName);
					itemname.setText(resP.getString(resP.getColumnIndex("s_pos_item_name")));
					itemname.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					TextView unitname = (TextView) iTableRow.findViewById(R.id.textUnitname);
					unitname.setText(resP.getString(resP.getColumnIndex("s_unitm_name")));
					unitname.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					TextView itemqtyandprice = (TextView) iTableRow.findViewById(R.id.textItemQtyAndPrice);
					itemqtyandprice.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					TextView itemamt = (TextView) iTableRow.findViewById(R.id.textItemAmt);
					itemamt.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					TextView textCurrency = (TextView) iTableRow.findViewById(R.id.textCurrency);
					textCurrency.setText(_Global.getXSactBookCurrencyCode());

					double iQty = resP.getDouble(resP.getColumnIndex("s_pos_item_qty"));
					double iPrice = resP.getDouble(resP.getColumnIndex("s_pos_item_price"));
					itemqtyandprice.setText(CsgProviderHelper.Format(2, iQty) + " @" + CsgProviderHelper.Format(2, iPrice));

					double iAreaSum = iPrice * iQty;
					itemamt.setText(CsgProviderHelper.Format(1, iAreaSum));

					ImageView imagemoredetail = (ImageView) iTableRow.findViewById(R.id.imageItemsDetails);
					imagemoredetail.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					ImageView imagedelete = (ImageView) iTableRow.findViewById(R.id.imageDeleteItem);
					imagedelete.setTag(Integer.toString(iTableLayout.getChildCount() + 1));

					if (_Global.boolPageViewOnly) {
						itembarcode.setTextColor(Color.BLACK);
						itemname.setTextColor(Color.BLACK);
						itemqtyandprice.setTextColor(Color.BLACK);
						imagedelete.setVisibility(View.GONE);
					}

					AddItemNumber(iTableRow);
					iTableLayout.addView(iTableRow);

					// TOTAL AMOUNT OF ALL ITEMS
					dSumQty = dSumQty + iQty;
					dTotalPaidAmt = dTotalPaidAmt + iAreaSum;
					resP.moveToNext();
				}
			} else {
				((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.VISIBLE);
			}
			if (resP != null)
				resP.close();

			// Unlike view mode, this runs even when there are no rows. dTotalPaidAmt then keeps
			// whatever value it had before, and dDeposit keeps its current field value, since this
			// branch never reads it from the head record.
			dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

			if (dTotalDiffDeposit <= 0)
				dTotalDiffDeposit = 0;
			if (boolInclude == true) {
				double dVATRatePercent = dVATRate + 100;
				// VAT contained in a VAT-inclusive amount
				dVATAmt = (dTotalDiffDeposit * dVATRate) / 100 / (dVATRatePercent / 100);
				dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			} else {
				// Exclusive VAT is added on top: 1000 at a rate of 7 gives VAT 70 and a total of
				// 1070.
				dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
				dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			}
			dChangeAmt = (dReceivedAmt - dTempAmt);
			TextView textSumQty, textTotalPaidAmt, textVATAmt, textTotalEarnedAmt, textBigTotalAmt, tTotalNet;
			textSumQty = (TextView) findViewById(R.id.textSumQty);
			textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
			textVATAmt = (TextView) findViewById(R.id.textVATAmt);
			textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
			textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
			tTotalNet = (TextView) findViewById(R.id.textNetAmt);

			if (boolInclude == true) {
				tTotalNet.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
			} else {
				tTotalNet.setText(CsgProviderHelper.Format(1, dTempAmt));
			}
			textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
			textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
			textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

			if (boolInclude == true) {
				textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
			} else {
				textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
			}
			textBigTotalAmt.setText(tTotalNet.getText());
			TextView textTotalQty = (TextView) findViewById(R.id.txtTotalQty);
			TextView textTotalNet = (TextView) findViewById(R.id.txtTotalNet);
			textTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
			textTotalNet.setText(tTotalNet.getText());
			// The big change figure is refreshed only in edit mode. View mode shows the stored
			// change value instead.
			showBigChange();
			showButtonOK(false);
		}

	}

	/**
	 * Opens the payment dialog unless the page is view-only. Both static handlers are replaced on
	 * every call, so they always point at the latest instance of this activity.
	 */
	public void onClickPayment(View v) {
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
			TextView txtS1 = (TextView) findViewById(R.id.Detailpay);
			TextView txtS2 = (TextView) findViewById(R.id.Detailpay2);
			String sPayType = ((TextView) findViewById(R.id.payType)).getText().toString();

			Bundle bundle = new Bundle();
			// The default case comes first but still applies only when neither named case matches.
			// Each case fills the same four keys, and fields a payment type does not use are set
			// to "".
			switch (sPayType) {
			default:
				bundle.putString("payment_type", sPayType);
				bundle.putString("credit_number", "");
				bundle.putString("id_card", "");
				bundle.putString("otp", "");
				break;
			case "CreditCard":
				bundle.putString("payment_type", sPayType);
				bundle.putString("credit_number", txtS1.getText().toString());
				bundle.putString("id_card", "");
				bundle.putString("otp", "");
				break;
			case "PromptPay":
				bundle.putString("payment_type", sPayType);
				bundle.putString("credit_number", "");
				bundle.putString("id_card", txtS1.getText().toString());
				bundle.putString("otp", txtS2.getText().toString());
				break;
			}
			getPaymentDetailsDialog(bundle);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Removes any dialog already tagged "dialog" before showing the new one, so only one stays on
	 * screen. Because the transaction goes on the back stack, Back undoes the removal as well.
	 */
	private void getPaymentDetailsDialog(Bundle sHeadInfo) {
		FragmentTransaction ft = this.getFragmentManager().beginTransaction();
		Fragment prev = this.getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		PaymentDetailsDialog d = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,
				sHeadInfo);
		d.show(ft, "dialog");
	}

    /**
     * Screen for point-of-sale entry with up to three photo attachments, kept in img as JPEG bytes and
     * written to the temp POS record as Base64.
     */

    private void setMoney() {
        EditText txtViewMoney = (EditText) findViewById(R.id.editMoney);

        EditText txtDepositNum = (EditText)findViewById(R.id.textDepositNum);

        TextWatcher_Bath twb_ed = new TextWatcher_Bath(txtViewMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 9 , this);
        txtViewMoney.addTextChangedListener(twb_ed);

        txtViewMoney.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent arg2) {

                if(actionId == EditorInfo.IME_ACTION_DONE) {

                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;
                    showBigChange();

                    InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });
    }


    public void setPicTemp(){
        Bitmap bitmap = null;

        byte[] data = img.get(Image1 - 1);
        img1 = data;

        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            image1.setImageBitmap( upsizePic(bitmap, 700));
        }
        tmpBill = bitmap;
    }


    private Bitmap resizePic(Bitmap bitmap, int iLimitPic){
        long lLength = 180000;

        Bitmap resized = bitmap;

        // Shrinks in steps until the pixel count is at most 180000, with bigger steps for bigger
        // images. Example: 2000x1500 (3,000,000 px) is halved to 1000x750 (750,000), then scaled
        // by 0.7 to 700x525 (367,500), then by 0.9 until the limit or the size check stops it.
        // iLimitPic is not read here.
        while ( (resized.getWidth() * resized.getHeight()) > (lLength) ) {

            if ((resized.getWidth() * resized.getHeight()) > 1000000){
                resized = Bitmap.createScaledBitmap(resized, (int)(resized.getWidth() * 0.5) , (int)(resized.getHeight() * 0.5), true);
            }else{
                if ((resized.getWidth() * resized.getHeight()) > 600000) {
                    resized = Bitmap.createScaledBitmap(resized, (int)(resized.getWidth() * 0.7), (int)(resized.getHeight() * 0.7), true);
                }else{
                    resized = Bitmap.createScaledBitmap(resized, (int)(resized.getWidth() * 0.9) , (int)(resized.getHeight() * 0.9), true);

                    // Only in the smallest step is the JPEG re-encoded into img1. Once it is under
                    // 150 KB the loop stops early, even if the pixel count is still above the
                    // limit.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    resized.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    long ibyte = (img1.length/1024)+1;

                    if(ibyte<150){
                        break;
                    }


                }

            }
        }

        // Leaves the result in tmpBill, which the confirm button of the photo dialog saves.
        tmpBill = resized;

        return resized;
    }

    private Bitmap upsizePic(Bitmap bitmap, int iLimitPic){

        // Grows the width by 20% per pass until it reaches iLimitPic. A bitmap of width 0 or 1
        // never grows, because (int)(1 * 1.2) is 1, so the loop would not end.
        while (bitmap.getWidth() < iLimitPic) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * 1.2) , (int)(bitmap.getHeight() * 1.2), true);
        }

        return bitmap;

    }

    /**
     * Opens the attachment dialog for whichever photo button was tapped. Image1 picks the slot and
     * stays set until confirm resets it to 0, so rotate and remove act on that slot.
     */
    public void OnclickTakePhoto(final View v){

        AlertDialog.Builder dialog = new AlertDialog.Builder(POSWatActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View vImg = inflater.inflate(R.layout.alert_image_view, null);

        dialog.setView(vImg);

        image1 = vImg.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.iv_image);

        TextView txtViewHead = vImg.findViewById(R.id.txtHeader);

        // Any other view id leaves Image1 as it was, and that value then picks both the slot and
        // the header text key.
        switch(v.getId()){
            case R.id.imgPhoto:
                Image1 = 1;
                txtViewHead.setText("แนบรูปเอกสารขายสด");
                break;

            case R.id.imgPhotoCus:
                Image1 = 2;
                txtViewHead.setText("แนบรูปลูกค้า");
                break;

            case R.id.imgPhotoDeposit:
                Image1 = 3;
                txtViewHead.setText("แนบรูปการชำระเงิน");
                break;
        }

        // set language view
        String sLangCode = "EN";
        dbUserProfile db = new dbUserProfile(this);

        sLangCode = db.getMyLanguage();

        dbTranslate dbTran = new dbTranslate(getApplicationContext());
        Cursor CurTemp;

        int iListTemp = 0;
        String strTypeName = "";

        // The translation key is "txtHeader" plus the slot number, for example "txtHeader2" for
        // the customer photo.
        String sFieldname = "txtHeader"+String.valueOf(Image1);
        CurTemp = dbTran.getItemFromActivityView("POS_ACTIVITY", sFieldname, sLangCode);

        if (CurTemp != null) {
            iListTemp = CurTemp.getCount();
            // With no translation row yet, the rows are generated and the lookup runs once more.
            if (iListTemp > 0) {
                CurTemp.moveToFirst();
                for (int i = 0; i < iListTemp; i++) {

                    strTypeName = CurTemp.getString(CurTemp.getColumnIndex("s_translate_item_text"));
                    // cvText must be set before this dialog opens, or this line throws.
                    dbTran.genView(POSWatActivity.this, vImg, R.id.txtHeader, strTypeName, "1", sFieldname, sLangCode, "POS_ACTIVITY", cvText.getAsString(sFieldname));
                }
            }else{
                // generate
                dbTran.genTextFromActivityPOS(null);
                dbTran.genEmptyTextActivityPOS(sLangCode);

                CurTemp.close();
                CurTemp = dbTran.getItemFromActivityView("POS_ACTIVITY", sFieldname, sLangCode);

                if (CurTemp != null){
                    iListTemp = CurTemp.getCount();
                    if (iListTemp > 0) {
                        CurTemp.moveToFirst();
                        for (int i = 0; i < iListTemp; i++) {

                            strTypeName = CurTemp.getString(CurTemp.getColumnIndex("s_translate_item_text"));
                            dbTran.genView(POSWatActivity.this, vImg, R.id.txtHeader, strTypeName, "1", sFieldname, sLangCode, "POS_ACTIVITY", cvText.getAsString(sFieldname));
                        }
                    }
                }
            }

            CurTemp.close();
            dbTran.close();

        }

        // Loads the slot's stored bytes into img1 and the image view before the view-only check
        // below reads img1.
        setPicTemp();


        if(_Global.boolPageViewOnly){
            if(img1 == null){
                Toast.makeText(ctx,"ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }else{
                // The drawable is already scaled up by setPicTemp, so this only grows it further
                // when it is still under 700 px wide.
                Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();

                image1.setImageBitmap( upsizePic(bitmap, 700));

                //get size
                long ibyte = (img1.length/1024)+1;

                // The size shown is rounded up: for example, 2048 bytes shows as 3.
                Toast.makeText(getApplicationContext(),String.valueOf(ibyte)+"Kilobyte", Toast.LENGTH_LONG).show();
                dialog.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }
        }else{
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });

            dialog.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // tmpBill is set whenever an image is decoded or resized, and it is cleared by
                    // Remove. A null here means the slot is cleared in the record and in memory.
                    if(tmpBill!=null) {
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                        img1 = baos.toByteArray();

                        //get size
                        long ibyte = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(ibyte) + "Kilobyte", Toast.LENGTH_LONG).show();

                        // The array, the changed flag and the database column are updated together
                        // so the three stay the same.
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);

                        int iPositionImg = Image1 - 1;

                        String sImgAdd = Base64.encodeToString(img.get(iPositionImg), 0);
                        ContentValues cv = new ContentValues();

                        // Only one column is written, matching the slot. The other two are left as
                        // they are.
                        if (iPositionImg == 0) cv.put("pos_head_main_image_data", sImgAdd);
                        if (iPositionImg == 1) cv.put("pos_head_customer_image_data", sImgAdd);
                        if (iPositionImg == 2) cv.put("pos_head_transfer_image_data", sImgAdd);

                        dbPOSTemp dbPOS = new dbPOSTemp(getApplicationContext());

                        dbPOS.updatePosImage(cv);
                        dbPOS.close();

                        // Resets the slot selector so later rotate or remove calls need a new
                        // dialog to pick a slot.
                        Image1 = 0;
                    }else{
                        int iPositionImg = Image1 - 1;

                        ContentValues cv = new ContentValues();

                        // Clearing writes an empty string, not null, into the image column.
                        if (iPositionImg == 0) cv.put("pos_head_main_image_data", "");
                        if (iPositionImg == 1) cv.put("pos_head_customer_image_data", "");
                        if (iPositionImg == 2) cv.put("pos_head_transfer_image_data", "");

                        dbPOSTemp dbPOS = new dbPOSTemp(getApplicationContext());

                        dbPOS.updatePosImage(cv);
                        dbPOS.close();

                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                        Image1 = 0;
                    }

                    dialog.cancel();
                }
            });

            dialog.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }


        AlertDialog alert1 = dialog.create();
        alert1.show();
    }

    public void onClickRotate(){

        if (image1 != null) {

            // The view is rotated for display. The saved bytes come from the bitmap transformed by
            // the view's matrix.
            image1.setRotation(image1.getRotation() + 90);

            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix matrix = image1.getMatrix();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // The bytes are taken before resizePic runs, so the saved JPEG keeps its full size.
            // resizePic also changes img1 and tmpBill, and its img1 is replaced on the following
            // line.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            bitmap = resizePic(bitmap, 700);

            img1 = baos.toByteArray();

            // Needs Image1 to be 1–3, which holds only while the photo dialog for that slot is
            // open.
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    public void onClickAddPhoto(View v) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // Take photo from camera

                    //check permission read_External_storage
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // A missing permission only starts the request. boolCemareOrGallery
                        // records whether camera (false) or gallery (true) was asked for, so the
                        // flow can resume once the result comes back.
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        }else{
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else { //permission is automatically granted on sdk<23 upon installation
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    // Choose photo from galleryIntent

                    // check permission read_External_storage
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else { //permission is automatically granted on sdk<23 upon installation
                        galleryIntent();
                    }
                }else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    // photo rotate

                    onClickRotate();

                } else if (items[item].toString().equalsIgnoreCase("Remove")) {

                    // Shows the placeholder, and img1 takes the placeholder's JPEG bytes. Clearing
                    // tmpBill makes the later confirm wipe the slot.
                    image1.setImageResource(R.drawable.iv_image);

                    Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    tmpBill = null;

                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    POSWatActivity.this, permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
        // Always returns false. Whether the permission was granted comes back later through the
        // permission result callback.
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

    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        // The capture or crop output goes to a file URI under the public Pictures folder. When the
        // folder cannot be made, getOutputMediaFile returns null and Uri.fromFile throws.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(Intent.createChooser(intent, "Take a picture with"), CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }

    /*"MyCameraApp" folder for storing images */
    private static File getOutputMediaFile(){
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES),
                "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        //create file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    public Bitmap decodeUri(Context mContext, Uri selectedImage, final int REQUIRED_SIZE) throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the image bounds; no pixels are loaded.
        o.inJustDecodeBounds = true;
        InputStream isBounds = mContext.getContentResolver().openInputStream(selectedImage);
        try {
            BitmapFactory.decodeStream(isBounds, null, o);
        } finally {
            CameraAndGallery.closeStream(isBounds);
        }

        int width_tmp = o.outWidth, height_tmp = o.outHeight;

        // The scale stays at 1, so the full image is decoded and REQUIRED_SIZE and the bounds are
        // not used. Each decode opens its own stream from the resolver.
        int scale = 1;

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // Also stores the decoded bitmap in tmpBill, so a later confirm saves this image.
        InputStream isImage = mContext.getContentResolver().openInputStream(selectedImage);
        try {
            return  tmpBill = BitmapFactory.decodeStream(isImage, null, o2);
        } finally {
            CameraAndGallery.closeStream(isImage);
        }

    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (isSDCARDMounted()) {

            // Uses one fixed file name, so every call reuses the same holder file. A create
            // failure shows a message but still returns the File.
            File f = new File(Environment.getExternalStorageDirectory(),
                    "temporary_holder.jpg");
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

    private void CropImage(Uri fileUri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fileUri, "image/*");
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    private void setImgBill(String s_pos_id){

        if(s_pos_id!=null) {
            if (!s_pos_id.isEmpty()) {

                dbImage dbI = new dbImage(this);
                String sImg = dbI.getImage(s_pos_id);

                // Only fills img1; the slot array is left as it is.
                if (sImg != null) img1 = Base64.decode(sImg, 0);


                dbI.close();

            }
        }

    }

    // call deposit
    public void onClickDepositList(View view){

        if(!_Global.boolPageViewOnly) {
            TextView editCusName = (TextView) findViewById(R.id.textCusCode);


            Intent i = new Intent(POSWatActivity.this, com.solverex.crystalpos.DepositListActivity.class);
            i.putExtra("get_deposit", "");
            i.putExtra("s_gperson_code", editCusName.getText().toString());
            startActivityForResult(i, DEPOSIT_LIST);

        }
    }

    private void setImgBill(String s_pos_id, int posImage){

        if(s_pos_id!=null) {
            if (!s_pos_id.isEmpty()) {

                dbImage dbI = new dbImage(this);
                String sImg = dbI.getImage(s_pos_id);

                if (sImg != null) {
                    // posImage must be 0–2, and img must already hold maxImage entries from
                    // setImageDefault, or set() throws.
                    img.set(posImage, Base64.decode(sImg, 0));
                    boolChangeImg[posImage] = true;
                }

                dbI.close();

            }
        }

    }

    // set ระหว่างทางที่ได้ bill string มาแล้ว
    private void setImgBillFromData(String data, int posImage){

        if(data!=null) {
            if (!data.isEmpty()) {

                if (data != null) {
                    img.set(posImage, Base64.decode(data, 0));
                    boolChangeImg[posImage] = true;
                }
            }
        }

    }

    private void setImageDefault(){

        // Runs only once, when the list is empty, so data already loaded is kept. Both arrays are
        // sized to maxImage together.
        if (img.size() == 0 ){
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for(int i=0; i<maxImage; i++){
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    public void onClickCouponCash(View view) {

        if(!_Global.boolPageViewOnly) {

            // SCAN_COUPON_CASH has the same value as DEPOSIT_LIST.
            int iCoupon = SCAN_COUPON_CASH;

            ScanQRcodeCoupon(iCoupon);
        }
        else Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();

    }

    public void onClickCouponDisCount(View view) {


        if(!_Global.boolPageViewOnly) {

            int iCoupon = SCAN_COUPON_DISCOUNT;

            ScanQRcodeCoupon(iCoupon);

        }
        else Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
    }

    //----------------------------------

    public void ScanQRcodeCoupon(int iScanWhat) {
        // use ZXing library
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        // Asks the scanner to accept every format it knows, not just QR codes.
        intent.putExtra("SCAN_MODE", "TARGET_ALL_KNOWN");
        try {
            // The scan type is passed as the request code, so onActivityResult can tell scans
            // apart.
            startActivityForResult(intent, iScanWhat);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.install_zxing, Toast.LENGTH_LONG).show();
            AlertDialog.Builder dlgAbout = new AlertDialog.Builder(this);
            dlgAbout.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    InstallZXingFromPlayStore();
                }
            });
            dlgAbout.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Every key event is consumed, so the dialog ignores all other keys.
                    if (keyCode == KeyEvent.KEYCODE_BACK) dialog.dismiss();
                    return true;
                }
            });
            dlgAbout.setTitle(R.string.app_name2);
            dlgAbout.setIcon(R.mipmap.ic_launcher);
            dlgAbout.setMessage(R.string.confirm_install_zxing);
            dlgAbout.create().show();
        }
    }

    private void setCamera() {

    }

/////////////////////////////////////////////////////////////////////////////////////////////

    public void ClickCustomerDetail(View v) {

    }

    public void showTotal() {

    }

    //==========================================================

    public static class CustomerDetailDialog extends myDialogFragment {

        EditText edtMemBarcode, edtCusName, edtCusCode, edtTaxID, edtB, edtBName, editContact;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        TextView txtCountDown, txtErrorMsg;

        String strTaxIDForSearch;
        boolean boolDialogOpen = false;
        String strQuestForGPerson = null;

        /**
         * iStyle and iTheme are shared static fields set on the base class. The last call decides
         * them for every instance.
         */
        static CustomerDetailDialog newInstance(int iWhich, int iWhat, Bundle bu) {
            CustomerDetailDialog newFragment = new CustomerDetailDialog();
            iStyle = iWhich;
            iTheme = iWhat;
            newFragment.setArguments(bu);
            return newFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Marks the form as live for the polling Runnable. The Yes and No buttons clear it.
            boolDialogOpen = true;

            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String mem_barcode = "", cus_barcode = "", cus_name = "", cus_tax_id = "", cus_branch = "";
            String cus_branch_name = "", cus_contact_id="";

            Bundle func_bu = getArguments();
            // default value
            if (func_bu == null) {
                mem_barcode = "";
                cus_barcode = "";
                cus_name = "";
                cus_tax_id = "";
                cus_branch = "";
                cus_branch_name = "";
                cus_contact_id="";
            } else {
                mem_barcode = func_bu.getString("mem_barcode");
                cus_barcode = func_bu.getString("cus_barcode");
                cus_name = func_bu.getString("cus_name");
                cus_tax_id = func_bu.getString("cus_tax_id");
                cus_branch = func_bu.getString("cus_branch");
                cus_branch_name = func_bu.getString("cus_branch_name");
                cus_contact_id = func_bu.getString("cus_contact_id");
            }
            // Seeds the search key so a refresh with no edits searches the passed-in tax ID.
            strTaxIDForSearch = cus_tax_id;

            getDialog().setTitle("Contact details");
            // Outside taps do not close the dialog, so it closes only through Yes or No and
            // boolDialogOpen stays accurate.
            getDialog().setCanceledOnTouchOutside(false);

            // set the width and height of dialog
            WindowManager.LayoutParams wmLayoutParams = getDialog().getWindow().getAttributes();
            wmLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmLayoutParams);

            final dbPartner dbcus = new dbPartner(getActivity());
            edtMemBarcode = view.findViewById(R.id.editMemBarcode);
            edtCusCode = view.findViewById(R.id.editCusCode);
            edtCusName = view.findViewById(R.id.editCusName);
            edtTaxID = view.findViewById(R.id.editTaxId);
            edtB = view.findViewById(R.id.editCusBranch);
            edtBName = view.findViewById(R.id.editCusBranchName);
            gPerProgressBar = view.findViewById(R.id.progressWebConnect);
            txtCountDown = view.findViewById(R.id.textCountDown);
            txtErrorMsg = view.findViewById(R.id.textErrorMsg);
            editContact=view.findViewById(R.id.editContactID);

            editContact.setText(cus_contact_id);
            edtMemBarcode.setText(mem_barcode);
            edtCusCode.setText(cus_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson = view.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts at the current shared timeout, in seconds.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    // The refresh icon is hidden while a search runs, so a second request cannot
                    // start. Every end state shows it again, except a result mismatch and an
                    // unknown status.
                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });

            // The watcher is given the tax-ID field and 17.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Runs only when the tax-ID field loses focus. A local partner row takes
                    // priority, and the server is asked only when none matches and the field is
                    // not blank.
                    if (!b) {
                        String strTaxID = ((EditText) view).getText().toString().trim();
                        // check data in partner table
                        Cursor cus = dbcus.getCustomer(strTaxID, 2);
                        // Only null is checked here. The cursor's column values are read without
                        // moving it first.
                        if (cus != null) {
                            edtCusCode.setText(cus.getString(cus.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cus.getString(cus.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cus.getString(cus.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cus.getString(cus.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cus.getString(cus.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cus.getString(cus.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            // ask the server for the tax id
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if(!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                strQuestForGPerson = null;
                                RequestGPerson();
                            }

                        }
                    }
                }
            });

            TextView txtYes = view.findViewById(R.id.textDialogButtonYes);
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String strb_MemBarcode = edtMemBarcode.getText().toString().trim();
                    String strb_CusName = edtCusName.getText().toString().trim();
                    String strb_CusCode = edtCusCode.getText().toString();
                    String strb_TaxID = edtTaxID.getText().toString();
                    String strb_B = edtB.getText().toString();
                    String strb_BName = edtBName.getText().toString();
                    String strb_contactID = editContact.getText().toString();

                    // The fields are checked in form order and the first empty one gets focus.
                    // Only name and member barcode are trimmed, so a code of only spaces passes.
                    if (strb_CusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();

                    } else if (strb_CusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();

                    } else if (strb_TaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();

                    } else if (strb_B.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();

                    } else if (strb_BName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();

                    } else {
                        dbPOSTemp dbbuy = new dbPOSTemp(getActivity().getApplicationContext());
                        // The head row is saved before the activity is notified, so the handler
                        // can read the stored values.
                        dbbuy.updatePosHead(null
                                , strb_MemBarcode
                                , strb_CusCode
                                , strb_CusName
                                , strb_TaxID
                                , strb_B
                                , strb_BName
                                , null
                                , strb_contactID);

                        Bundle b = new Bundle();
                        b.putString("mem_barcode", strb_MemBarcode);
                        b.putString("cus_name", strb_CusName);
                        b.putString("cus_barcode", strb_CusCode);
                        b.putString("cus_tax_id", strb_TaxID);
                        b.putString("cus_branch", strb_B);
                        b.putString("cus_branch_name", strb_BName);
                        b.putString("cus_contact_id", strb_contactID);
                        Message msg = new Message();
                        msg.obj = b;
                        // mHandlerCustomer is a static field of the activity. It must be set
                        // before Yes is pressed, or this line throws.
                        mHandlerCustomer.sendMessage(msg);

                        // Cleared before dismiss so a poll still in flight stops instead of
                        // writing into a closed form.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            // textview button
            TextView txtNo = view.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return view;
        }

        /**
         * Starts a tax-ID lookup through the account app's content provider in two phases.
         * REQ_LOOKUP_LITE_CALL queues the request under strQuestForGPerson, then
         * REQ_LOOKUP_LITE_RESULT is polled with that same quest number until it yields a result,
         * not found, or the timeout. Returns true once the CALL was attempted without an
         * exception.
         */
        boolean RequestGPerson() {

            String strSecureKey = CsgProviderHelper.getSecureKey();
            // Without a secure key no request is sent and the progress UI stays as the caller set
            // it.
            if(strSecureKey.isEmpty()) return false;

            // put fields and data into the Bundle
            Bundle b = new Bundle();

            // The quest number is reused until it is reset to null. A retry from the refresh icon
            // keeps the same request ID. A tax-ID lookup on focus loss resets it first, so it gets
            // a new one.
            if (strQuestForGPerson == null) {
                // get random authentication key with userAccount for uri
                String strRAND = _Global.getGID("request");
                strQuestForGPerson = strRAND;
            }

            b.putString("package_name", _Global.getPackageName());
            b.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            b.putString("s_quest_num", strQuestForGPerson);
            b.putString("s_priority", "000");
            b.putString("s_common_tabname", "gperson");

            b.putString("s_function", "s_g_person_tax_id");
            b.putString("s_g_person_tax_id", strTaxIDForSearch);
            b.putString("s_cuacc", _Global.getUserEmail());
            b.putString("s_orgcode", _Global.getOrgCode());
            String strCall = "REQ_LOOKUP_LITE_CALL";
            Uri lookup = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + strCall);

            Bundle mLookupBundle;
            try {
                mLookupBundle = ctx.getContentResolver().call(
                        lookup,                                             // Uri
                        strCall,                                            // method
                        strSecureKey,                                       // arg
                        b);                                                 // extras

                // A null bundle from the CALL means the provider did not accept the request, so no
                // polling starts.
                if (mLookupBundle == null) {
                    // no response from the provider
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");

                } else {

                    // Record start time for timeout mechanism
                    long mLookupStartTime;
                    mLookupStartTime = System.currentTimeMillis();

                    // Polling runs on the main looper because every step updates views. Each
                    // RESULT call also runs on the UI thread.
                    final Handler mHandlerLookup = new Handler(Looper.getMainLooper());
                    mHandlerLookup.post(new Runnable() {
                        public void run() {

                            String strSecKey = CsgProviderHelper.getSecureKey();

                            // put fields and data into the Bundle
                            Bundle b = new Bundle();
                            b.putString("s_quest_num", strQuestForGPerson);
                            b.putString("s_cuacc", _Global.getUserEmail());

                            String strCall = "REQ_LOOKUP_LITE_RESULT";
                            Uri lookup = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + strCall);

                            Bundle mLookupResult = ctx.getContentResolver().call(
                                    lookup,                                             // Uri
                                    strCall,                                            // method
                                    strSecKey,                                          // arg
                                    b);                                                 // extras
                            if (mLookupResult == null) {
                                // no response from the provider
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                            } else {
                                // iResult 8 means the server answered "not found". 0 means a
                                // result is ready. -3 means still pending. Any other value leaves
                                // the progress UI showing and stops polling.
                                if (mLookupResult.getInt("iResult") == 8) {
                                    Toast.makeText(ctx,"Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");

                                } else if (mLookupResult.getInt("iResult") == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    // The returned quest number is read but not compared with the
                                    // one sent.
                                    mLookupResult.getString("s_quest_num");
                                    String tax_id = mLookupResult.getString("s_g_person_tax_id");
                                    String ja_str = mLookupResult.getString("ja_list_data");

                                    // The reply is accepted only if it echoes the tax ID searched
                                    // for now. A late reply for an earlier search is treated as a
                                    // failure instead of filling the form.
                                    if (ja_str == null || !strTaxIDForSearch.equalsIgnoreCase(tax_id)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");

                                    } else if (ja_str.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");

                                    } else {
                                        ContentValues obj_data = new ContentValues();
                                        try {
                                            JSONArray ja = new JSONArray(ja_str);
                                            if (ja.length() > 0) {
                                                JSONObject jo_data;     // 1 data record
                                                jo_data = (JSONObject) ja.get(0);

                                                obj_data = (new CsgProviderHelper()).toContentValues(jo_data);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // An empty ContentValues covers both a JSON parse failure
                                        // and an array with no first record. Both are shown as
                                        // "Not found."
                                        if (obj_data.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");

                                        } else {
                                            new dbPartner(ctx);

                                            // While the dialog is open, only the member barcode,
                                            // name and code fields are filled. The user still
                                            // confirms with Yes. When it is closed, the result
                                            // goes straight to the POS head after the same checks
                                            // as the Yes button.
                                            if (boolDialogOpen) {
                                                edtMemBarcode.setText(obj_data.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(obj_data.getAsString("gperson_name"));
                                                edtCusCode.setText(obj_data.getAsString("s_gperson_code"));

                                            } else {
                                                String xmem_barcode = obj_data.getAsString("s_gperson_member_barcode");
                                                String xcus_name = obj_data.getAsString("gperson_name");
                                                String xcus_code = obj_data.getAsString("s_gperson_code");
                                                String xcus_taxid = tax_id;
                                                String xcus_b = edtB.getText().toString();
                                                String xcus_bname = edtBName.getText().toString();

                                                if (xcus_code.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();

                                                } else if (xcus_name.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();

                                                } else if (xcus_taxid.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();

                                                } else if (xcus_b.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();

                                                } else if (xcus_bname.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();

                                                } else {

                                                    dbPOSTemp dbbuy = new dbPOSTemp(getActivity().getApplicationContext());
                                                    dbbuy.updatePosHead(null
                                                            , xmem_barcode
                                                            , xcus_code
                                                            , xcus_name
                                                            , xcus_taxid
                                                            , xcus_b
                                                            , xcus_bname
                                                            , null);

                                                }
                                            }

                                        }
                                    }


                                } else if (mLookupResult.getInt("iResult") == -3) {
                                    // still waiting for the server: poll again every second until the timeout
                                    if(boolDialogOpen) {

                                        // Polling window runs from mLookupStartTime, taken once
                                        // before the first post, so each re-post shares one
                                        // deadline. With intGCM_Timeout = 30 the loop stops once
                                        // 30000 ms have passed since the CALL returned.
                                        if (System.currentTimeMillis() < (mLookupStartTime + (_Global.intGCM_Timeout * 1000))) {
                                            // Seconds left, rounded down by integer division. With
                                            // timeout 30 and 12500 ms elapsed: 30 - 12 = 18 is
                                            // shown.
                                            int iDiffTime = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - mLookupStartTime) / 1000));
                                            txtCountDown.setText(String.valueOf(iDiffTime).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            // Re-posts this same Runnable, so each tick issues a
                                            // fresh RESULT call with the same quest number.
                                            // Polling stops as soon as the dialog is closed,
                                            // because boolDialogOpen is then false and nothing is
                                            // re-posted.
                                            mHandlerLookup.postDelayed(this, 1 * 1000);

                                        } else {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");
                                            // After a timeout the shared timeout grows by
                                            // intGCM_UP seconds, capped near intGCM_MaxTimeout.
                                            // The next search in any dialog waits longer. The
                                            // check is done before adding, so the value can end up
                                            // above the maximum by less than one step.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;    // unit: second
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    /**
     * Dialog for entering or editing one sale line. On confirm it writes the item to dbPOSTemp and
     * dbProduct, then posts the entered values as a Bundle to mHandlerItemDetails. Callers must
     * set ctx, cvTextItem and mHandlerItemDetails on POSWatActivity before showing it.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode, edtCode, edtPrice;
        EditText edtProdName;
        EditText edtQty;
        EditText edtUnit;

        View vFragDialog;

        ProgressBar gProdProgressBar;

        ImageView imgRefreshGProduct;

        ImageView imgRefreshGPerson;

        LinearLayout llRequestGProduct;
        String sSelectUm = "";
        String sUnitCode = "";
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null, strBarcodeForSearch;
        boolean reqLitecall = false;
        TextView txtCountDown;

        TextView txtErrorMsg;

        /**
         * iStyle and iTheme are assigned as static fields, so every ItemDetailsDialog created
         * afterwards shares the last style and theme passed in here.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;
            f.setArguments(args);
            return f;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            super.onCreateView(inflater, container, savedInstanceState);
            String sBarcode, sPdname, sPrice, sQty, sCode;


            boolDialogOpen = true;

            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            // Translation runs on the freshly inflated view, before any field is looked up or
            // filled, so translated labels are in place when the dialog first draws.
            getTranslateFromDbItem(vFragDialog);
            boolean booleanEx = false;
            Bundle bundle = getArguments();
            if (bundle == null) {
                strBarcodeForSearch = "";
                sBarcode = "";
                sPdname = "";
                sPrice = "";
                sQty = "";
                sCode = "";
            } else {

                strBarcodeForSearch = bundle.getString("barcode");
                sPdname = bundle.getString("pdname");
                sPrice = bundle.getString("price");
                sQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                sCode = bundle.getString("code");

                // A non-empty "code" argument marks an existing item. That flag later skips the
                // duplicate-code check when the user confirms. When a bundle is present it must
                // carry "code", because isEmpty() is called on it directly.
                if (!sCode.isEmpty()) {
                    booleanEx = true;
                }
            }

            // This is a final copy, so the click listener below can read the flag.
            final boolean blbooleanEx = booleanEx;

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(params);


            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);

            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Re-reads the barcode from the field, so a manual refresh searches for what
                    // the user typed rather than the barcode the dialog opened with.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    // txtCountDown and txtErrorMsg are assigned only after this listener is
                    // attached. That is fine, because the click cannot happen before onCreateView
                    // has returned.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    RequestGProduct();


                }
            });


            // These two views must be found before the automatic search below, which writes to
            // them straight away.
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);

            // Only a barcode passed in without a product name triggers a lookup on open. If the
            // caller already supplied a name, the dialog just shows it.
            if (strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty() && (sPdname == null || sPdname.isEmpty())) {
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

            edtProdName.setText(sPdname);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            dbProduct d = new dbProduct(getActivity());
            EditText edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            int maxLen = 14;                //max length you want to enter.
            boolean dec = false;
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, maxLen, dec));


            EditText txtEdit = (EditText) vFragDialog.findViewById(R.id.editPrice);
            int digit = _Global.getPriceFrontDigit();
            int digit2 = _Global.getPriceDecimalDigit();     // no of decimals
            txtEdit.addTextChangedListener(new TextWatcher_Number(txtEdit, digit, digit2, null));

            EditText txtEdit2 = (EditText) vFragDialog.findViewById(R.id.editQty);

            txtEdit2.addTextChangedListener(new TextWatcher_Number(txtEdit2, digit, digit2, null));
            // A bundle is expected to supply "barcode". With no bundle it becomes "", and focus
            // goes to the barcode field so it can be scanned or typed.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }

            // When the barcode field loses focus, the entry is resolved against the local products
            // first. A local match fills the fields and locks them. A miss clears the old item
            // fields and asks for a remote lookup. An empty barcode does nothing.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText et = (EditText) v;

                        if (!edtBarcode.getText().toString().trim().isEmpty()) {

                            // The second argument to getProd selects the lookup kind. 0 is used
                            // for barcode lookups here, and 3 for code lookups further down.
                            Cursor c = d.getProd(et.getText().toString().trim(), 0);
                            if (c != null) {

                                edtBarcode.setText(c.getString(c.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(c.getString(c.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(c.getString(c.getColumnIndex("s_gprod_price")));
                                sSelectUm = c.getString(c.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                // A product found locally defaults to a quantity of 1. The user
                                // can still change the price and quantity.
                                edtQty.setText("1");

                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);

                            } else {

                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if (strBarcodeForSearch.isEmpty()) {
                                    return;
                                } else {
                                    gProdProgressBar.setVisibility(View.VISIBLE);
                                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    strQuestForGProduct = null;
                                    llRequestGProduct.setVisibility(View.VISIBLE);

                                    // Clearing before the request stops the fields of the
                                    // previously found product from staying paired with the new
                                    // barcode.
                                    clearItem();
                                    RequestGProduct();


                                }

                            }
                        }


                    }

                }

            });


            TextView txtDialogYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            txtDialogYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    String sBarcode, sPdName, sPrice, sQty, sPdCode;


                    Number numPrice = 0;
                    Number numQty = 0;
                    sBarcode = edtBarcode.getText().toString().trim();
                    sPdName = edtProdName.getText().toString().trim();
                    sPrice = edtPrice.getText().toString();
                    sQty = edtQty.getText().toString();
                    sPdCode = edtCode.getText().toString();
                    dbProduct d = new dbProduct(ctx);


                    sSelectUm = edtUnit.getText().toString();


                    try {
                        // The price and quantity are parsed with the default locale's number
                        // format, so the grouping and decimal separators match the user's input.
                        // For example, under a comma-decimal locale "1.234,5" becomes 1234.5. If
                        // parsing fails, the value stays 0, which the checks below reject as "more
                        // than 0".
                        numPrice = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(sPrice);
                        numQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    double mPrice = Double.parseDouble(numPrice.toString());
                    double mQty = Double.parseDouble(numQty.toString());

                    // The checks run in this order: code, duplicate code, name, qty, price, unit.
                    // Only the first failure is reported, and focus moves to that field.
                    if (sPdCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();


                    } else if (!blbooleanEx && d.CheckCode(sPdCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();


                    } else if (sPdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();


                    } else if (mQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();


                    } else if (mPrice <= 0) {
                        Toast.makeText(ctx, "Please Fill Price More Than 0", Toast.LENGTH_SHORT).show();
                        edtPrice.requestFocus();


                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();


                    } else {
                        // The mode value 2 is passed to AddPosItem as the quantity update mode.
                        int pdQtyUpdateMode = 2;
                        dbPOSTemp db = new dbPOSTemp(getActivity().getApplicationContext());
                        // sUnitCode is never set in this dialog, so it is still "" when passed
                        // here and to insertFromSale.
                        db.AddPosItem(sBarcode, sPdName, pdQtyUpdateMode, mQty, mPrice, sUnitCode, sSelectUm, null, sPdCode, "", "");

                        String pcCddate = _Global.getToday().substring(0, 10);

                        //Insert to Product table for Product name to keyin automatically
                        dbProduct d2 = new dbProduct(getActivity().getApplicationContext());
                        // The sale is also recorded as a product, so its name can be filled
                        // automatically the next time this barcode or code is entered. The second
                        // numeric argument is 0.00.
                        d2.insertFromSale(sBarcode, sPdCode, sUnitCode, sSelectUm, sPdName, mPrice, 0.00);

                        final Bundle data2 = new Bundle();

                        data2.putString("barcode", sBarcode);
                        data2.putString("pdname", sPdName);
                        // The raw price and quantity text, not the parsed numbers, is sent back to
                        // the handler. The receiver gets the strings exactly as the user typed
                        // them, in locale format.
                        data2.putString("price", sPrice);
                        data2.putString("qty", sQty);
                        data2.putString("unit", sSelectUm);

                        data2.putString("code", sPdCode);

                        Message msgItem = new Message();
                        msgItem.obj=data2;
                        mHandlerItemDetails.sendMessage(msgItem);

                        // The flag is cleared before dismiss on both the confirm and cancel paths.
                        boolDialogOpen = false;
                        dismiss();


                    }
                    // This runs whether or not validation passed, so the connection opened for the
                    // duplicate check is always closed.
                    d.close();

                }
            });


            TextView txtDialogNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // Lock the fields when the product already exists
            Cursor c=null;

            // An item passed in by the caller that already exists in the products table gets its
            // identity fields locked, so only the quantity and price can be edited. Without a
            // barcode, the lookup goes by code (mode 3). With a barcode, it goes by barcode (mode
            // 0).
            if(bundle==null ) {

            }else {
                if (strBarcodeForSearch.isEmpty()) {

                    sBarcode = strBarcodeForSearch;
                    dbProduct d2 = new dbProduct(ctx);
                    c = d2.getProd(sCode, 3);

                    if (c != null && c.getCount() > 0) {


                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        // When fields are locked, the quantity field is the last editable input,
                        // so the keyboard action is set to Done.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }

                } else {
                    sBarcode = strBarcodeForSearch;
                    dbProduct d2 = new dbProduct(ctx);
                    c = d2.getProd(sBarcode, 0);

                    if (c != null && c.getCount() > 0) {


                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                }
            }


            return vFragDialog;
        }
        // Applies the translated texts to the dialog's views
        private void getTranslateFromDbItem(View vFragDialog)
        {
            dbUserProfile dbUP = new dbUserProfile(ctx);
            String sCurrentLanguage = dbUP.getMyLanguage();
            dbTranslate dbT = new dbTranslate(ctx);
            Cursor cCheckTrans = dbT.getAllItemFromActivity("POS_ITEM_DIALOG",sCurrentLanguage);
            if(cCheckTrans!=null) {
                cCheckTrans.moveToFirst();
                int totalItem = cCheckTrans.getCount();
                if(totalItem > 0) {
                    if (totalItem < 15) {
                        dbT.genTextForPOSItemDialog(null);
                        dbT.genEmptyTextPOSItemDialog(sCurrentLanguage);
                        cCheckTrans.close();
                        cCheckTrans = dbT.getAllItemFromActivity("POS_ITEM_DIALOG",sCurrentLanguage); //get new value from table
                        cCheckTrans.moveToFirst(); //move cursor to 1st position
                        totalItem = cCheckTrans.getCount();
                    }

                    for (int i = 0; i < totalItem; i++) {
                        String sRidRes = cCheckTrans.getString(cCheckTrans.getColumnIndex("s_translate_item_r_id"));
                        String sRidValue= cCheckTrans.getString(cCheckTrans.getColumnIndex("s_translate_item_text")); //show R.id's value
                        String sRidType = cCheckTrans.getString(cCheckTrans.getColumnIndex("s_translate_item_type"));

                        // Each row names a view id as a string. Rows whose name has no matching id
                        // in this package resolve to 0 and are skipped.
                        final int idRes = getResources().getIdentifier(sRidRes, "id", ctx.getPackageName());

                        if(idRes>0) {
                            // cvTextItem supplies the default text for each id. It must be
                            // initialised before the dialog is created.
                            dbT.genView(ctx, vFragDialog, idRes, sRidValue, sRidType, sRidRes, sCurrentLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sRidRes));
                        }
                        cCheckTrans.moveToNext();
                    }
                } else {
                    //No translated items yet: generate them, then apply
                    dbT.genTextForPOSItemDialog(null);
                    dbT.genEmptyTextPOSItemDialog(sCurrentLanguage);
                    cCheckTrans.close();
                    cCheckTrans = dbT.getAllItemFromActivity("POS_ITEM_DIALOG",sCurrentLanguage);
                    if(cCheckTrans!=null) {
                        cCheckTrans.moveToFirst();
                        int totalItemTrans = cCheckTrans.getCount();

                        for (int i = 0; i < totalItemTrans; i++) {
                            String sRidRes = cCheckTrans.getString(cCheckTrans.getColumnIndex("s_translate_item_r_id"));
                            String sRidValue= cCheckTrans.getString(cCheckTrans.getColumnIndex("s_translate_item_text")); //show R.id's value
                            String sRidType = cCheckTrans.getString(cCheckTrans.getColumnIndex("s_translate_item_type"));

                            final int idRes = getResources().getIdentifier(sRidRes, "id", ctx.getPackageName());

                            if(idRes>0) {
                                dbT.genView(ctx, vFragDialog, idRes, sRidValue, sRidType, sRidRes, sCurrentLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sRidRes));
                            }
                            cCheckTrans.moveToNext();
                        }
                    }
                }

                // This closes the last cursor obtained.
                cCheckTrans.close();
            }
            dbT.close();
        }

        /**
         * Clears only the name, price, quantity and unit fields. The barcode and code fields are
         * kept, because they drive the new search.
         */
        public void clearItem() {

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
         * Point-of-sale screen hosting the product-lookup and payment-details dialogs; the static ctx and
         * mHandlerPaymentDetails must be set before either dialog runs, since both use them without a null
         * check.
         */

        /**
         * Starts a remote product lookup for strBarcodeForSearch through the account content
         * provider and polls for the answer on the main looper. Returns true once the request is
         * accepted, false if a lookup is already running, the key is empty, or the call throws.
         */
        boolean RequestGProduct() {
            // reqLitecall is the single-flight guard: it is set here and every finishing path
            // below must clear it, or later lookups are refused for the life of the dialog.
            if(reqLitecall) return false;
            reqLitecall = true;
            String this_key = CsgProviderHelper.getSecureKey();
            // An empty key clears reqLitecall again, so a later lookup can start from this dialog.
            if(this_key.isEmpty()){
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
            Bundle bundle = new Bundle();
            // The quest number ties the request to its result; the polling loop sends it back to
            // fetch the answer for this request only.
            strQuestForGProduct = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority","000");
            bundle.putString("s_common_tabname", "gprod");
            bundle.putString("s_g_product_barcode", strBarcodeForSearch);
            bundle.putString("s_function", "s_g_product_barcode");
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());

            Uri CONTENT_URI = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // A null bundle means the provider gave no answer; the "(n)" suffix tells this
                // failure apart from the other server-error cases, which end in "(rn)", "(a)" and
                // "(b)".
                Bundle result = ctx.getContentResolver().call(CONTENT_URI, "REQ_LOOKUP_LITE_CALL", this_key, bundle);
                if(result==null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(this.getResources().getString(R.string.respond_servererror)+"(n)");
                    reqLitecall = false;
                } else {
                    // Start time of the whole wait, captured once; every poll measures the timeout
                    // from here, not from its own run.
                    long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result every second until it arrives or the timeout passes
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The key is fetched again on each poll instead of reusing the one
                            // from the request.
                            String this_key = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());

                            Uri CONTENT_URI = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle result = ctx.getContentResolver().call(CONTENT_URI, "REQ_LOOKUP_LITE_RESULT", this_key, bundle);
                            if (result == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                                reqLitecall = false;
                            } else {
                                // Result codes handled here: 8 means the lookup target was not
                                // found, 0 means the answer is ready, and -3 means keep polling.
                                // Any other code ends polling without clearing reqLitecall or
                                // hiding the progress bar.
                                int iResult = result.getInt("iResult");
                                if (iResult == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                }
                                else if (iResult == 0) {
                                    reqLitecall = false;
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                    // The returned quest number is read but not compared; only the
                                    // barcode check below filters the result.
                                    result.getString("s_quest_num");
                                    String s_g_product_barcode = result.getString("s_g_product_barcode");
                                    String ja_list_data = result.getString("ja_list_data");

                                    // A ready result without list data is treated as a server
                                    // error, code "(a)".
                                    if(ja_list_data == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                        reqLitecall = false;
                                        return;
                                    }

                                    // Ignore a result that belongs to a different barcode
                                    if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                        reqLitecall = false;
                                        return;
                                    }

                                    // An empty JSON array means the barcode has no product, so the
                                    // form is cleared instead of left with the previous item.
                                    if (ja_list_data.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    ContentValues values = new ContentValues();
                                    try {
                                        // Expected shape: an array whose first element holds
                                        // "_plain_app_upload_field", a JSON string whose first
                                        // value is the product object. Only that first entry is
                                        // used, and a parse failure leaves values empty so the
                                        // not-found path below runs.
                                        JSONArray json_ja = new JSONArray(ja_list_data);
                                        JSONObject ja_jb_app_upload_field = json_ja.getJSONObject(0);
                                        if (json_ja.length() > 0) {
                                            JSONObject json_qd = new JSONObject((String) ja_jb_app_upload_field.get("_plain_app_upload_field"));
                                            Iterator<?> keys = json_qd.keys();
                                            if (keys.hasNext()) {
                                                JSONObject json_qd2 = (JSONObject) json_qd.get((String) keys.next());
                                                values = new CsgProviderHelper().toContentValues(json_qd2);
                                            }
                                        }
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Both an empty product and a JSON failure end up here and are
                                    // reported as not found.
                                    if(values.size()==0)
                                    {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    ContentValues values_1 = new ContentValues();
                                    if(values.size()>0)
                                        values_1 = values;
                                    else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    // dbProduct is built for its constructor's side effects; the
                                    // instance itself is not kept.
                                    new dbProduct(ctx);

                                    // The fields are filled only while the dialog is showing,
                                    // because vFragDialog may not be usable after it closes. The
                                    // views are looked up again each time instead of relying on
                                    // earlier references. Quantity defaults to 1.
                                    if (boolDialogOpen) {//Dialog แสดงขึ้นมา จึงค่อยอัพเดต
                                        llRequestGProduct.setVisibility(View.GONE);
                                        edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                        edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                        edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                        edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                        edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                        edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);
                                        edtProdName.setText(values_1.getAsString("s_gprod_name"));
                                        edtPrice.setText(values_1.getAsString("s_gprod_price"));
                                        edtUnit.setText(values_1.getAsString("s_gprod_umsold"));
                                        edtCode.setText(values_1.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                    }
                                    reqLitecall = false;
                                    return;
                                } else if (iResult == -3) {
                                    // Retries happen only while the dialog is open; once it closes
                                    // polling stops silently, and reqLitecall stays true.
                                    if (boolDialogOpen) { //retry ...
                                        // intGCM_Timeout is in seconds. For example, with a
                                        // timeout of 30 and 12.4 s elapsed, the countdown shows 30
                                        // - 12 = 18 (integer division), and the next poll runs 1 s
                                        // later.
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            int intLiteCallTimer = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                            txtCountDown.setText(String.valueOf(intLiteCallTimer).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handler.postDelayed(this, 1000);
                                        } else {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // After each timeout the allowed wait grows by
                                            // intGCM_UP until it reaches intGCM_MaxTimeout, so a
                                            // slow server gets more time on the next try. The last
                                            // step can go past the maximum by less than one
                                            // intGCM_UP.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            reqLitecall = false;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
                // true only means the request was sent; the outcome arrives later through the
                // polling runnable.
                return true;
            } catch (Exception e) {
                reqLitecall = false;
                return false;
            }
        }

    }

    /**
     * Lets the cashier choose Cash, CreditCard or PromptPay. The choice is saved with
     * updatePosPayment and also sent as a Bundle in msg.obj to mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;

        static PaymentDetailsDialog newInstance(int num, int iTheme, Bundle bundle) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();

            // iStyle and iTheme are static, so every later instance of the dialog shares these
            // values, not just this one.
            iStyle = num;
            PaymentDetailsDialog.iTheme = iTheme;

            f.setArguments(bundle);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            super.onCreateView(inflater, container, savedInstanceState);
            final View vFragDialog = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            String credit_number;
            String id_card;
            String otp;

            Bundle bundle = getArguments();
            // With no arguments, or an unknown payment type, the dialog falls back to Cash through
            // the default branch below.
            if (bundle == null) {
                sPayType = "";
                credit_number = "";
                id_card = "";
                otp = "";
            } else {
                // A missing "payment_type" key leaves sPayType null, and the switch below would
                // then throw a NullPointerException.
                sPayType = bundle.getString("payment_type");
                credit_number = bundle.getString("credit_number");
                id_card = bundle.getString("id_card");
                otp = bundle.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            // Touching outside does not close the dialog, so it ends only through a button or a
            // Cash selection.
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final RadioButton radioCash = (RadioButton) vFragDialog.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) vFragDialog.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) vFragDialog.findViewById(R.id.radioPrompt);

            final EditText editCredit = (EditText) vFragDialog.findViewById(R.id.editCredit);
            final EditText editid = (EditText) vFragDialog.findViewById(R.id.editid);
            final EditText editotp = (EditText) vFragDialog.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) vFragDialog.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) vFragDialog.findViewById(R.id.llprompt);
            final RadioGroup type_group = vFragDialog.findViewById(R.id.radiogroup);

            editCredit.setText(credit_number);
            editid.setText(id_card);
            editotp.setText(otp);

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


            // Choosing Cash saves and closes at once: there are no details to enter, and the card,
            // id and OTP values are cleared.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    new dbPOSTemp(ctx).updatePosPayment(sPayType, "", "","");

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    Message msg = new Message();
                    msg.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(msg);

                    dismiss();
                }
            });

            // This listener also fires when the initial check is set in code, but it is attached
            // after the switch above, so the preselected Cash does not save and close the dialog
            // straight away.
            type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // This repeats the radioCash click handler; both can fire for one tap, so the
                    // save and the message may be sent twice.
                    if (checkedId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        new dbPOSTemp(ctx).updatePosPayment(sPayType, "", "","");

                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", "");
                        bundle.putString("otp", "");
                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(msg);

                        dismiss();
                    } else if (checkedId == R.id.radioCredit) {
                        // Card and PromptPay only show their input fields; nothing is saved until
                        // the Yes button is pressed.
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

            TextView txtBtn;

            txtBtn = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            txtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the card number is trimmed; id and OTP are saved as typed, including
                    // any surrounding spaces.
                    String credit_number= editCredit.getText().toString().trim();
                    String id_card = editid.getText().toString();
                    String otp = editotp.getText().toString();
                    dbPOSTemp dbB = new dbPOSTemp(ctx);

                    // Check required fields for the selected type: a card number for CreditCard,
                    // and a phone number and then an OTP for PromptPay. Cash needs no fields.
                    if (!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (credit_number.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if (radioPrompt.isChecked()) {
                            if (id_card.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            } else if (otp.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }
                    // Values not used by the chosen type are still saved as entered, for example a
                    // card number left over after switching to PromptPay.
                    dbB.updatePosPayment(sPayType,credit_number,id_card,otp);

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type",sPayType);
                    bundle.putString("credit_number", credit_number);
                    bundle.putString("id_card", id_card);
                    bundle.putString("otp", otp);
                    Message msg = new Message();
                    msg.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(msg);

                    dismiss();
                }
            });

            txtBtn = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            // No saves nothing and sends no message, so the earlier payment settings are kept.
            txtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            return vFragDialog;
        }
    }
}
