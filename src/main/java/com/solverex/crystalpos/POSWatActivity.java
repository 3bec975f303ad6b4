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

public class POSWatActivity extends AppCompatActivity {
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    
    static final int SCAN_COUPON_CASH = 15;
    static final int SCAN_COUPON_DISCOUNT = 16;

    static DecimalFormat dfRunning;
    
    static Context ctx;
    private Menu menu0;
    private TextView txtCusName;
    private TextView txtCusBarcode;
    
    ContentValues cvText;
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
    boolean boolInclude = true;
    
    String strXSactBook, strXSactSuffix, 
    strToday,strMobilePosRefType;
    
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    
    Handler handlerReport = new Handler();
    private static Uri fileUri= null;
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE=12;
    int CROPED_IMAGE_OK=13;
    int REQ_CODE_PICK_IMAGE=14;
    
    boolean boolCemareOrGallery=false;
    
    int Image1,mYear, mMonth, mDay;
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
            mctms = (String) rcvUri.get(0);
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
        }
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
                 final dbBUYTemp db = new dbBUYTemp(ctx);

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
}
