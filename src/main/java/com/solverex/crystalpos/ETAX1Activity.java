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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import android.content.ClipData;
import android.os.Build;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioButton;
import android.widget.TableLayout;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import androidx.appcompat.app.AlertDialog;
import android.content.SharedPreferences;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import android.app.Dialog;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.text.InputFilter;
import android.text.Spanned;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import java.util.Iterator;

public class ETAX1Activity extends AppCompatActivity {
    //remove Items
    public static Handler mHandlerDel = new Handler();
    public static Handler mHandlerInvList ;
    static final int PICK_CUSTOMER_REQUEST = 1;  // The request code
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int SCAN_COUPON_CASH = 18;
    static final int SCAN_COUPON_DISCOUNT = 19;
    static final int SCAN_WALLET = 20 ;
    static final int METROSTYLE =4;
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM       = "clear_1_item" ;
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM     = "clear_all_item" ;
    static final String RUN_WITH_HELPTIP_SAVE_TRANS         = "save_trans" ;

    /**
     * Static, so every instance of this screen shares one value. It is passed to
     * setDepositFromContact at the end of an editable reload.
     */
    static String sCode;
    static final String BD_CODE ="code" ;
    static final String BD_BARCODE ="barcode" ;
    static final String BD_PDNAME ="pdname" ;
    static final String BD_UNIT ="unit" ;
    static final String BD_QTY ="qty" ;
    static final String BD_PRICE ="price" ;
    static final String BD_OTP ="otp" ;
    static final String BD_NUM_ID ="id_card" ;
    static final String BD_CUS_TAX_ID ="cus_tax_id" ;
    static final String BD_CUS_CODE ="cus_barcode" ;
    static final String BD_CUS_TID ="cus_tid" ;
    static final String BD_CUS_NAME ="cus_name" ;
    static final String BD_CUS_BRANCH ="cus_branch" ;
    static final String BD_CUS_BRANCH_NAME ="cus_branch_name" ;
    static final String BD_CUS_DEBIT="cus_debit" ;
    static final String BD_CUS_CONTACT_ID="cus_contact_id" ;
    static final String BD_PAYTYPE ="payment_type" ;
    static final String BD_MEMBER_BARCODE="mem_barcode" ;
    static final String BD_NUM_CREDIT="credit_number" ;

    /**
     * Static context used by the dialog callbacks. Nothing in this file assigns it, so it has to
     * be set before the help-tip or cancel menu items run.
     */
    static Context ctx;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    private static Uri fileUri = null;

    private TextView txtCusName;
    private TextView txtCusBarcode;
    TextView txtErrorMsg;
    TextView txtCountDown;

    static AppCompatActivity thisapp;

    static DecimalFormat dfRunning ;
    static String sWalletID = "" ;
    static int iSCAN = 2;
    private Menu menu0;

    static ContentValues cvTextItem ;

    ContentValues cvText ;

    static Handler mHandlerItemDetails ;
    static Handler mHandlerPaymentDetails ;
    static Handler mHandlerPaymentDetailSave ;
    static Handler mHandlerCustomer ;
    public static Handler mHandlerCustomerMetro ;
    public static Handler mHandlerScanMore ;
    static Handler mHandlerHelpTip ;
    static Handler mHandlerUnit ;
    ImageView Metro;

    ImageView image1;
    int Image1;
    boolean[] boolChangeImg ;

    String strToday ;
    String strXSactBook ;
    String strXSactSuffix ;
    String strMobilePosRefType;
    double dTotalPaidAmt_NotTakeAway = 0 ;
    double dSumQty = 0 ;
    double dTotalPaidAmt = 0 ;
    double dTotalEarnedAmt = 0 ;
    double dVATRate = 7.0 ;
    double dVATAmt = 0 ;
    double dTotalDiffDeposit = 0.0 ;
    double dReceivedAmt = 0 ;
    double dChangeAmt = 0 ;
    double dTempAmt = 0 ;
    double dDeposit = 0 ;
    double dDepositBalance = 0 ;
    double dDepVatRate =0 ;
    double dServiceRate = 0.0 ;
    double dTotalNetpoint = 0.0 ;
    double dTempServiceAmtIncludeVat =0 ;
    double dTotalNet = 0 ;
    double dTotalWht=0 ;
    double dWhtNumber =0.0;
    double dWhtPercent=3.0;

    int mYear;
    int mMonth;
    int mDay;

    int iMemRowCount = 0 ;
    int iReceived1000 = 0 ;
    int iReceived500 = 0 ;
    int iReceived100 = 0 ;
    int iReceived50 = 0 ;
    int iReceived20 = 0 ;
    int intSelectedItem = 0 ;
    //help tip about

    Bundle bundleHelpTipSet = new Bundle();   // send text to help tip dialog
    EditText edtCUACC1 ;
	//CUACC email recipients flow blocks
	int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0 ;
    int intReceiverListTotalWidth = 0 ;
    boolean boolJustNewLine = true ;
    /**
     * When true, prices already include VAT and VAT is taken out of the total. When false, VAT is
     * added on top.
     */
    boolean boolInclude = true;
    Handler handlerReport = new Handler();
    ProgressBar gProdProgressBar;
    //loadgroup
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct ;

    int CAMERA_CAPTURE = 11;
    int CROPED_IMAGE_OK = 13;
    int SELECT_FILE = 12;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false ;
    byte[] img1 = null ;
    ArrayList<byte[]> img = new ArrayList<byte[]>() ;

    boolean boolChangeImg1 = false ;
    int maxImage = 3 ;
    String sDepositDoc = "เอกสารมัดจำ" ;//textDepositDoc

    int DEPOSIT_LIST = 15 ;
    final String GET_DEPOSIT = "get_deposit" ;
    boolean isSave = false ;

    int QR_PAYMENT = 16;

    int lastRunning = 0 ;
    boolean isLock = false ;

    int intTrySavingCount = 0 ;
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // SaveTransactioneTax returns a count; zero or below is treated as a failed save and
            // retried.
            int iCount = SaveTransactioneTax();
            if (iCount <=0)
            {
                // Post-increment means the first two failures (count 0 and 1) schedule a retry and
                // the third shows the toast, so at most three attempts run before the user is
                // asked to save again; the counter is reset so a later manual save gets its own
                // three tries.
                if ((intTrySavingCount++)>1)
                {
                    intTrySavingCount=0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                }else {
                    // Each retry is posted one second later on the current thread's looper, so the
                    // runnable must run on a thread that has one.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };

    boolean isImageFitToScreen = false ;
    Bitmap tmpBill = null ;
    int maxRequiredSize = 300 ;
    String s = "" ;
    long timereceive = 0 ;
    boolean isEditWht = false ;
    String sq = "" ;
    boolean reqLitecall = false ;
    boolean isRefresh = false ;
    final Handler timerHandler = new Handler();
    // Polls the last scanned barcode and adds it as an item once a line ending arrives
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The poll stops rescheduling itself as soon as isRefresh is false; setting it back to
            // true does not restart it, the runnable must be posted again.
            if (isRefresh)
            {
                // A barcode counts as complete only once a CR or LF has arrived, so a scan still
                // being typed in is left alone until the next tick.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1))
                {
                    // Both CR and LF are stripped so "ABC\r\n" and "ABC\n" give the same code
                    // "ABC".
                    String s = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(s);
                    // Cleared after use so the same scan is not added again on the next 300 ms
                    // tick.
                    _gb.lastBarcode = "" ;
                }
                timerHandler.postDelayed(this, 300);
            }
        }
    };
    String sInvSelect = "" ;
    String gidReferenceOld = "" ;
    String gidReferenceNew = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the default user before the layout so later database and translation calls see the
        // current user.
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_etax1);

        ActionBar actBar = getSupportActionBar();
        actBar.setDisplayShowTitleEnabled(true);
        actBar.setHomeButtonEnabled(true);
        actBar.setDisplayHomeAsUpEnabled(true);

        String subTitle = "Inv" ;
        setTitle(subTitle) ;

        ctx = this ;
        thisapp = this ;

        // setCvTextDefault must run before getTranslateFromDb because genView reads default texts
        // from cvText; calling them in the other order throws on a null cvText.
        setImageDefault();

        checkCompanyProfile();

        setCvTextDefault();
        getTranslateFromDb();
        Metro = (ImageView) findViewById(R.id.MetroProduct);
        // Pattern pads the running number: the trailing "0####0" keeps at least two digits, so 7
        // formats as "07"; the leading "*" is literal text in the output.
        dfRunning = new DecimalFormat("*0####0");
        setMoney();
        ResetXSactRunning();

        // View-only mode disables the VAT-inclusive checkbox and keeps the 7% default in dVATRate
        // instead of the company rate.
        if (_Global.boolPageViewOnly)
        {
            CheckBox vinclude = (CheckBox) findViewById(R.id.CheckInclude);
            vinclude.setEnabled(false);
        }
        else
        {
            dbCompany dbc = new dbCompany(this);
            dVATRate = dbc.getVatByCompany();
            // Rate is shown with no decimals, so 7.0 shows as "VAT 7%" and 7.5 is rounded in the
            // label only.
            String svat = "VAT " + String.format("%.0f", dVATRate) + "%" ;
            TextView txtVat = (TextView)findViewById(R.id.textVATRate) ;
            txtVat.setText(svat);
        }
        final TextView txtChatText = (TextView)findViewById(R.id.textChatText);
        txtChatText.setLinksClickable(true);
        final int MASK_ALL = Linkify.ALL;
        txtChatText.setAutoLinkMask(MASK_ALL);
        final EditText edtChatText1 = (EditText)findViewById(R.id.editChatText);
        edtChatText1.setLinksClickable(true);
        edtChatText1.setAutoLinkMask(MASK_ALL);

        edtChatText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Links are found in the edited text first, and the mirrored TextView then gets
                // the already linkified text.
                Linkify.addLinks(s, MASK_ALL);
                txtChatText.setText(edtChatText1.getText());
            }
        });

        edtCUACC1 = (EditText)findViewById(R.id.editCUACC1);
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // Next, Done and a hardware Enter all add the typed address; event is null for
                // soft-keyboard actions, hence the check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    add1RecAddress(edtCUACC1.getText().toString());
                    handled = true;
                }

                if (!handled && event != null) {
                    if (event.getKeyCode()== KeyEvent.KEYCODE_ENTER)
                    {
                        add1RecAddress(edtCUACC1.getText().toString());
                        handled = true;
                    }
                }
                return handled;
            }
        });
        edtCUACC1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Re-layout on every keystroke so the input field keeps its place after the
                // address blocks as it grows.
                setEditTextPosition();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Uri data = this.getIntent().getData();
        if (data!=null)
        {
            final String scheme = data.getScheme();
            final String host = data.getHost();
            final java.util.List<String> params = data.getPathSegments();
            // Throws IndexOutOfBoundsException when the incoming URI has no path segments.
            final String first = params.get(0);
        }

        final LinearLayout llCoupon = (LinearLayout)findViewById(R.id.llCoupon);

        TextView textTotalNet = (TextView)findViewById(R.id.textTotalNet);

        String defCur = _Global.getXSactBookCurrencyCode();
        // Currency code may be null; the label then keeps its layout text.
        if (defCur!=null)
            textTotalNet.setText(defCur.toLowerCase());

        setEditDWHT();
        setUpRadioType();

        // Clears any barcode left from an earlier screen so the poll does not add it as an item
        // here.
        _gb.lastBarcode = "" ;
        // Deposit and reference-invoice zones are shown only when running under this exact package
        // name.
        if (_Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos"))
        {
            ((LinearLayout)findViewById(R.id.reczoneDeposit)).setVisibility(View.VISIBLE);
            ((RelativeLayout)findViewById(R.id.rlRefInv)).setVisibility(View.VISIBLE);
        }

        setSORef();

    }
    private void setCvTextDefault()
    {
        cvText = new ContentValues();
        cvText.put("editMoney","ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt","ทอน :");
        cvText.put("textDepositDoc","เอกสารมัดจำ");

        cvText.put("txtHeader1","แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2","แนบรูปลูกค้า");
        cvText.put("txtHeader3","แนบรูปการชำระเงิน");
        cvText.put("Payment","รับเงิน");
        cvText.put("textDocLabel","เลขที่");
        cvText.put("textTotalQty","ชิ้น");

        cvTextItem = new ContentValues();
        cvTextItem.put("editInName","ชื่อสินค้า");
        cvTextItem.put("editInPrice","ราคาสินค้า");
        cvTextItem.put("editInQty","จำนวนสินค้า");
        cvTextItem.put("editInUnitM","หน่วยนับ");

    }
    private void HideWht()
    {
        TableRow rwWHT = (TableRow)findViewById(R.id.rwWHT);
        TableRow rwWHTDoc = (TableRow)findViewById(R.id.rwWHTDoc);

        rwWHT.setVisibility(View.GONE);
        rwWHTDoc.setVisibility(View.GONE);
    }
    private void ShowWht()
    {
        TableRow rwWHT = (TableRow)findViewById(R.id.rwWHT);
        TableRow rwWHTDoc = (TableRow)findViewById(R.id.rwWHTDoc);
        rwWHT.setVisibility(View.VISIBLE);
        rwWHTDoc.setVisibility(View.VISIBLE);
    }
    private void getTranslateFromDb()
    {
        dbUserProfile user = new dbUserProfile(this);
        String pLang = user.getMyLanguage() ;
        dbTranslate dbt = new dbTranslate(this);
        Cursor c = dbt.getAllItemFromActivity("POS_ACTIVITY", pLang);
        // If the query returns null, nothing is translated.
        if (c!=null)
        {
            c.moveToFirst();
            int iCount = c.getCount();
            if (iCount>0)
            {
                // Too few translated items: regenerate the defaults and reload
                if (iCount<39)
                {
                    dbt.genTextFromActivityPOS(null);
                    dbt.genEmptyTextActivityPOS(pLang);
                    c.close();
                    c = dbt.getAllItemFromActivity("POS_ACTIVITY",pLang);
                    c.moveToFirst();
                    iCount = c.getCount() ;
                }

                for (int i=0 ; i < iCount ; i++)
                {
                    String _id = c.getString(c.getColumnIndex("s_translate_item_r_id")) ;
                    String _text = c.getString(c.getColumnIndex("s_translate_item_text")) ;
                    String _type = c.getString(c.getColumnIndex("s_translate_item_type")) ;

                    // Resource ids are looked up by name at runtime; rows whose name has no
                    // matching view id give 0 and are skipped.
                    int rId = getResources().getIdentifier(_id, "id", getPackageName());
                    if (rId>0)
                    {
                        dbt.genView(this, getWindow().getDecorView(), rId, _text, _type, _id, pLang,"POS_ACTIVITY",cvText.getAsString(_id));
                        // A non-empty translation for the deposit-document label also replaces the
                        // Thai default used elsewhere in sDepositDoc.
                        if (rId==R.id.textDepositDoc)
                        {
                            if (!_text.isEmpty())
                            {
                                sDepositDoc = _text ;
                            }
                        }
                    }
                    c.moveToNext();
                }
            }else {
                dbt.genTextFromActivityPOS(null);
                dbt.genEmptyTextActivityPOS(pLang);
                c.close();
                c = dbt.getAllItemFromActivity("POS_ACTIVITY",pLang);
                if (c!=null)
                {
                    c.moveToFirst();
                    iCount = c.getCount() ;

                    for (int i=0 ; i < iCount ; i++)
                    {
                        String _id = c.getString(c.getColumnIndex("s_translate_item_r_id")) ;
                        String _text = c.getString(c.getColumnIndex("s_translate_item_text")) ;
                        String _type = c.getString(c.getColumnIndex("s_translate_item_type")) ;

                        int rId = getResources().getIdentifier(_id, "id", getPackageName());
                        if (rId>0)
                        {
                            dbt.genView(this, getWindow().getDecorView(), rId, _text, _type, _id, pLang,"POS_ACTIVITY", cvText.getAsString(_id));
                            if (rId==R.id.textDepositDoc)
                            {
                                if (!_text.isEmpty())
                                {
                                    sDepositDoc = _text ;
                                }
                            }

                        }
                        c.moveToNext();
                    }
                }
            }
            // Only the last cursor is closed here; the first one is closed before each reload.
            c.close();
        }
        dbt.close();

    }
    private void checkCompanyProfile()
    {
        dbCompany dbCom = new dbCompany(this) ;
        Cursor cCom = dbCom.getCompany();
        int iCount = 0 ;
        if (cCom!=null)
        {
            iCount = cCom.getCount();
        }
        if (cCom != null) cCom.close();
        dbCom.close();
        // A null cursor counts as no company, so the prompt also appears when the query fails.
        if (iCount<=0)
        {
            final DialogInterface.OnClickListener yesnoClick =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // No leaves the screen since selling needs a company profile; Yes
                            // opens the profile screen on top of this one without finishing it.
                            if (whichButton==DialogInterface.BUTTON_NEGATIVE)
                            {
                                finish();
                            }else if (whichButton==DialogInterface.BUTTON_POSITIVE)
                            {
                                Intent a = new Intent(getApplicationContext(), Company2Activity.class) ;
                                startActivity(a);
                            }
                        }
                    };

            final View textAlert = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog myAlert = new AlertWarningDialog(this, "ALERT_HAS_COMPANY",textAlert);

            myAlert.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            myAlert.setShowImage(false);
            myAlert.setTextFromDb();
            myAlert.setPositiveButton("Yes",yesnoClick)
                    .setNegativeButton("No",yesnoClick)
                    .show();
        }
    }

	//METRO
	public void OnclickSell(View v)
	{
		if (!_Global.boolPageViewOnly)
		{
			Intent intent = new Intent(this, ProductMetro.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("FirstProduct", "Product");
			startActivityForResult(intent, METROSTYLE);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 0;
		}
		else
		{
			Toast.makeText(this,
					"Page View Only",
					Toast.LENGTH_SHORT).show();

		}

		mHandlerDel = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{

				int row = iMemRowCount;
                row = row-1;
				getLayoutInflater();
				TableLayout table = (TableLayout)findViewById(R.id.tlInvItems);
				new dbEtaxTemp(ctx);

				View del_row = table.getChildAt(row);

				double dTemp = 0;
				double dTempQty = 0;
				if (del_row instanceof TableRow)
				{
					TableRow del_tab_row = (TableRow)del_row;
					TextView uprice = (TextView)del_tab_row.findViewById(R.id.textItemQtyAndPrice);

					String price = String.valueOf(uprice.getText());
					int intByPos = price.indexOf("@");
					String prc = price.substring(intByPos + 1);
					prc = prc.trim();
					int intByPos1 = price.indexOf("@");
					String prc1 = price.substring(0, intByPos1);
					prc1 = prc1.trim();

					double dqty = Double.parseDouble(prc1);
					NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.getDefault());
					try {
						Number number = nf_in.parse(prc);
						double doubleUprice = Double.parseDouble(number.toString());
						dTemp = doubleUprice;
					}
					catch (ParseException e) {
						e.printStackTrace();
					}
					dTempQty = dqty;
					table.removeView(del_tab_row);

					for (int i = 0; i < table.getChildCount(); i++)
					{
						TableRow row1 = (TableRow)table.getChildAt(i);

						ImageView prev_img1 = (ImageView) row1.findViewById(R.id.imageItemsDetails);
						prev_img1.setTag(Integer.toString(i+1));
						ImageView prev_img2 = (ImageView) row1.findViewById(R.id.imageDeleteItem);
						prev_img2.setTag(Integer.toString(i + 1));
					}


				}
				dSumQty -= dTempQty;
				dTotalPaidAmt -= dTemp*dTempQty;
				RefreshAllItems();

			}
		};
	}
	public void OnclickSellList(View v)
	{
		if (!_Global.boolPageViewOnly)
		{
			Intent intent = new Intent(this, ProductMetro.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("ListProduct", "ProductList");
			intent.putExtra("FirstProduct", "Product");
			startActivityForResult(intent, METROSTYLE);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 0;
		}
		else
		{
			Toast.makeText(this,
					"Page View Only",
					Toast.LENGTH_SHORT).show();

		}

		mHandlerDel = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{

				int row = iMemRowCount;
                row = row-1;
				getLayoutInflater();
				TableLayout table = (TableLayout)findViewById(R.id.tlInvItems);
				new dbEtaxTemp(ctx);

				View del_row = table.getChildAt(row);

				double dTemp = 0;
				double dTempQty = 0;
				if (del_row instanceof TableRow)
				{
					TableRow del_tab_row = (TableRow)del_row;
					TextView uprice = (TextView)del_tab_row.findViewById(R.id.textItemQtyAndPrice);

					String price = String.valueOf(uprice.getText());
					int intByPos = price.indexOf("@");
					String prc = price.substring(intByPos + 1);
					prc = prc.trim();
					int intByPos1 = price.indexOf("@");
					String prc1 = price.substring(0, intByPos1);
					prc1 = prc1.trim();

					double dqty = Double.parseDouble(prc1);
					NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.getDefault());
					try {
						Number number = nf_in.parse(prc);
						double doubleUprice = Double.parseDouble(number.toString());
						dTemp = doubleUprice;
					}
					catch (ParseException e) {
						e.printStackTrace();
					}
					dTempQty = dqty;
					table.removeView(del_tab_row);

					for (int i = 0; i < table.getChildCount(); i++)
					{
						TableRow row1 = (TableRow)table.getChildAt(i);

						ImageView prev_img1 = (ImageView) row1.findViewById(R.id.imageItemsDetails);
						prev_img1.setTag(Integer.toString(i+1));
						ImageView prev_img2 = (ImageView) row1.findViewById(R.id.imageDeleteItem);
						prev_img2.setTag(Integer.toString(i + 1));
					}


				}
				dSumQty -= dTempQty;
				dTotalPaidAmt -= dTemp*dTempQty;
				RefreshAllItems();

			}
		};
	}
	public void OnclickCusMetro(View v)
	{
		if (!_Global.boolPageViewOnly)
		{
			Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
			intent.putExtra("SelectCustomer", "SelectMetroPos");
			intent.putExtra("FirstCustomer", "Customer");
			startActivity(intent);

			mHandlerCustomerMetro = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					String sTemp = (String)msg.obj;
					if (!sTemp.equalsIgnoreCase(sCode))
					{
						dbEtaxTemp db_del = new dbEtaxTemp(ctx);
						dDepositBalance = 0;
						ContentValues hdValues = new ContentValues();
						hdValues.put("s_etax_head_deposit_balance",dDepositBalance);
						db_del.updatePosHead(hdValues);
						setDeposit(dDepositBalance);
					}

					RefreshHeader();

				}
			};

		}
		else {
			Toast.makeText(this,
					"Page View Only",
					Toast.LENGTH_SHORT).show();

		}
	}
    //Do not Edit
    public void onClickDate(View v)
    {
        Toast.makeText(this,
                "Do not Edit",
                Toast.LENGTH_SHORT).show();
    }

	public void onClickCheckInclude(View v) {
		CheckBox chkinc = (CheckBox) findViewById(R.id.CheckInclude);
		TextView txtnamevat = (TextView) findViewById(R.id.txtNameVat);
		if (!_Global.boolPageViewOnly) {
			if (chkinc.isChecked()) {
				boolInclude = true;
				RefreshAllItems();
			} else {
				boolInclude = false;
				RefreshAllItems();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only",
					Toast.LENGTH_LONG).show();
			chkinc.setEnabled(false);
		}
	}
	//EMAIL
	// Calculate the width of the first TextView and subtract that from the width of the TableRow to allow for elastic space
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
		TextView tv_w = (TextView)findViewById(R.id.textCUACCLabel);
		
		int intLblW = tv_w.getWidth();
		int intRL_W = rl.getWidth();
		intCUACC_ReceiverBlockWidth = intRL_W-intLblW;
	}
	protected void RedrawLayout()
	{
		RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
		
		int viewWidth = rl1.getMeasuredWidth()-(rl1.getPaddingLeft()+rl1.getPaddingRight());
		int currentWidth = 0;

		TextView tv=null;
		TextView tv_end=null;
		// First view of the line above the current one
		TextView tvAbove=null;
        if ((rl1.getChildCount() > 1) )
        {

			tv = (TextView)rl1.getChildAt(0);
			for( int i = 0; i < rl1.getChildCount(); i++)
            {
        		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

            	rl1.getChildAt(i).measure(0, 0);
          		int viewWidthHere = rl1.getChildAt(i).getMeasuredWidth();
          		
           		if (i==0)
           		{
           			currentWidth = currentWidth+viewWidthHere;
           		}
           		else
           		{
           			//Add this rule only after the previous view has been adjusted.
           			lp1.addRule(RelativeLayout.END_OF, rl1.getChildAt(i-1).getId());
 
           			
           			if (currentWidth+viewWidthHere <= viewWidth )
           			{
           				boolJustNewLine = false;
           				currentWidth = currentWidth+viewWidthHere;
           			}
           			else
           			{
           				boolJustNewLine = true;
           				if (i == rl1.getChildCount()-1)
           				{
           					tv_end = (EditText)rl1.getChildAt(i);
                   			//Drop down a line if empty EditText is going to navigate in a new line.
           				}
           				else
           					tv_end = (TextView)rl1.getChildAt(i);
           				
           				lp1.removeRule(RelativeLayout.END_OF);

           				tvAbove = tv;
           				tv = tv_end;
           				currentWidth = viewWidthHere;
           			}

           			if (tvAbove != null )
           				lp1.addRule(RelativeLayout.BELOW, tvAbove.getId());
           		}
           		rl1.getChildAt(i).setLayoutParams(lp1); 
            }
            
            View edtTX = rl1.getChildAt(rl1.getChildCount()-2);
   			edtTX.setVisibility(View.VISIBLE);
        }
        intReceiverListTotalWidth = currentWidth;
	}
	protected void setEditTextPosition()
	{
		//If not a new line than position the edittext to the margin to the top of the text prior.
		
		if (!boolJustNewLine) 
		{
			RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
			
			int viewWidth = rl1.getMeasuredWidth()-(rl1.getPaddingLeft()+rl1.getPaddingRight());
	        if ((rl1.getChildCount() > 1) )
	        {
	    		TextView tv=null;
	    		tv = (TextView)rl1.getChildAt(rl1.getChildCount()-2);
	    		int viewTop = 0;

	    		EditText ev=null;
	    		ev = (EditText)rl1.getChildAt(rl1.getChildCount()-1);
	    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    		ev.measure(0, 0);
	        	int viewWidthHere = ev.getMeasuredWidth();
	    		
	        	if (intReceiverListTotalWidth+viewWidthHere > viewWidth)
	     			lp.addRule(RelativeLayout.BELOW, tv.getId());
	        	else
	        	{
	         		lp.addRule(RelativeLayout.END_OF, tv.getId());
	         		viewTop = tv.getTop();
	         		lp.topMargin = viewTop;
	        	}
	        	
     			ev.setLayoutParams(lp); 
	        }
		}
	}
	// Add one of the receiver's address
	    private void     add1RecAddress(String strRecAdd)
	    {
	    	RelativeLayout llAdd1 = (RelativeLayout)findViewById(R.id.llCUACCList1);
	    	TextView tv=new TextView(this);
	    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    	lp.setMargins(6, 0, 0, 0);
			tv.setLayoutParams(lp);
			tv.setVisibility(View.GONE);
			tv.setId((int)System.currentTimeMillis());
			tv.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					intCUACCCount1 = intCUACCCount1-1;
					RelativeLayout rl = (RelativeLayout)v.getParent();
					rl.removeView(v);
	        		llAdd1.post(new Runnable()
					{
						@Override
						public void run() 
						{
							RedrawLayout();
						}
					});
				
				}
			});
			tv.setText(strRecAdd.trim());
			tv.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
			llAdd1.addView(tv, intCUACCCount1++);
			llAdd1.post(new Runnable()
			{
				@Override
				public void run() 
				{
					RedrawLayout();
				}
			});
			edtCUACC1.setText(" ");

	    }
	//Clipboard with compatibility check
	public void paste(View v, boolean boolTextView) //pass true for TextView// false for EditText
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
		{
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

			if (clipboard.getText() != null)
			{
				if (boolTextView)
				{
					TextView tvPa = (TextView)v;
					tvPa.setText(clipboard.getText());
				}
				else
				{
					EditText editText = (EditText)v;
					CharSequence Text = clipboard.getText();
					int start = editText.getSelectionStart();
					Editable str = editText.getText();
					str.insert(start,Text);
				}
			}
		} 
		else 
		{
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

			ClipData clip = clipboard.getPrimaryClip();
			// Nothing to paste when the clipboard is empty
			if (clip == null || clip.getItemCount() == 0)
				return;

			ClipData.Item item = clip.getItemAt(0);
			if (item.getText() != null)
			{
				if (boolTextView)
				{
					TextView tvPa = (TextView)v;
					tvPa.setText(item.getText());
				}
				else
				{
					EditText editText = (EditText)v;

					CharSequence Text = item.getText();
					int start = editText.getSelectionStart();
					Editable str = editText.getText();
					str.insert(start,Text);				}
			}


		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (!_Global.boolPageViewOnly) {
			getMenuInflater().inflate(R.menu.menu_edit, menu);
			menu0 = menu;
			MenuItem lock = menu.findItem(R.id.action_lock);
			MenuItem item = menu0.findItem(R.id.action_done);
			RadioButton radioPrompt = (RadioButton) findViewById(R.id.radioPrompt);
			RadioButton radioWallet = (RadioButton) findViewById(R.id.radioWallet);
			if (radioPrompt.isChecked() || radioWallet.isChecked()) {
				item.setVisible(false);
			}
			lock.setVisible(true);
			setupEncrypt();
			setupHelpTip();
		} else {
			getMenuInflater().inflate(R.menu.menu_edit, menu);
			menu0 = menu;
			MenuItem lock = menu.findItem(R.id.action_lock);
			lock.setVisible(false);
			MenuItem item = menu.findItem(R.id.action_done);
			item.setVisible(false);
			setupEncrypt();
			setupHelpTip();
		}

		return true;

	}

    /**
     * Screen for an e-tax document: the options menu saves, clears, prints, cancels or closes the
     * document, and cash buttons add banknotes to the amount received. _Global.boolPageViewOnly
     * decides whether the shown document is edited or only viewed.
     */

    /**
     * Almost every branch returns true to mark the item as handled. The print and cancel branches
     * do not return, so they fall through to super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home){

            onBackPressed();
            return true;
        }

        else if (id == R.id.action_about) {
            About();
            return true;
        }
        else if (id == R.id.action_done) {

            // Both branches below run the same steps: automatic-time check, start-date check, then
            // save. View-only mode makes no difference to "done".
            if(!_Global.boolPageViewOnly){
                // Nothing happens unless the device uses automatic time. Without this the
                // transaction date could come from a hand-set clock.
                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(ETAX1Activity.this))return true;

                dbCompany db = new dbCompany(ETAX1Activity.this);
                String startDate = db.getStartDateSystem();
                db.close();

                TextView TextXSactDate= (TextView) findViewById(R.id.textXSactDate);
                String XSactDate=_Global.toDbDateFormat(TextXSactDate.getText().toString(), null, null);



                ValidateFuction vf = new ValidateFuction(ETAX1Activity.this);
                // A transaction dated before the system start date is not saved directly.
                // warrningDate lets the user save anyway, cancel, or edit the company data.
                if(vf.date1BeforDate2(startDate,XSactDate)){
                    SaveTransactionWithTip();
                    showButtonOK(true);
                }else{
                    warrningDate();
                }

            }else{

                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(ETAX1Activity.this))return true;

                dbCompany db = new dbCompany(ETAX1Activity.this);
                String startDate = db.getStartDateSystem();
                db.close();

                TextView TextXSactDate= (TextView) findViewById(R.id.textXSactDate);
                String XSactDate=_Global.toDbDateFormat(TextXSactDate.getText().toString(), null, null);



                ValidateFuction vf = new ValidateFuction(ETAX1Activity.this);
                if(vf.date1BeforDate2(startDate,XSactDate)){
                    SaveTransactionWithTip();
                    showButtonOK(true);
                }else{
                    warrningDate();
                }


            }

            return true;
        }
        else if (id == R.id.action_clear) {
            if(!_Global.boolPageViewOnly){
                ClearAllItemWithTip();
            }else{
                Toast.makeText(ETAX1Activity.this,"Page View Only",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if (id == R.id.action_helptip) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The choice is written both to the cookie store for the current user and to
                    // _Global, so the current session and later launches agree. setupHelpTip then
                    // refreshes the screen.
                    dbCookie db = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked

                            db.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked

                            db.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String sHelpTip = "แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ";
            builder.setMessage(sHelpTip).setPositiveButton("เตือน", dialogClickListener)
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
        }        else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }
        else if (id == R.id.action_print) {

            // This array is never read; the radio buttons in alert_dialog_file decide the action.
            final CharSequence[] items = {"Print", "Save", "Share", "Cancel"};
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.alert_dialog_file, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(v);

            final RadioButton rdPicture=(RadioButton)v.findViewById(R.id.rdPicture);
            final RadioButton rdPrint=(RadioButton)v.findViewById(R.id.rdPrint);
            final RadioButton rdSave=(RadioButton)v.findViewById(R.id.rdSave);
            final RadioButton rdShare=(RadioButton)v.findViewById(R.id.rdShare);

            builder.setPositiveButton(android.R.string.yes,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String sType;

                    boolean rpPrint = rdPrint.isChecked();
                    boolean rdSave1 = rdSave.isChecked();
                    boolean rdShare1 = rdShare.isChecked();

                    // The picture option chooses jpg and anything else chooses pdf. The three
                    // action radios are checked one after another, so each checked one triggers
                    // its own request, with 0 for print, 1 for save and 2 for share.
                    if (rdPicture.isChecked() == false) {
                        sType = "pdf";
                    } else {
                        sType = "jpg";
                    }

                    if (rpPrint) {
                        loadFileFromserver(0, sType);
                    }
                    if (rdSave1) {
                        loadFileFromserver(1, sType);
                    }
                    if (rdShare1) {
                        loadFileFromserver(2, sType);
                    }

                }
            });

            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });


            builder.show();
        }
        else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        }
        else if (id == R.id.action_cancel) {

            // Cancelling only works on a document opened in view-only mode; otherwise this item
            // does nothing.
            if(_Global.boolPageViewOnly){
                dbEtaxTemp db = new dbEtaxTemp(ETAX1Activity.this);
                dbPOS dbPOS = new dbPOS(ETAX1Activity.this);
                Cursor cursorViewHead = db.getPOSHead();
                String sPrintStatus;
                if(cursorViewHead.getCount()>0){
                    cursorViewHead.moveToFirst();
                    String sHeadNum = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_etax_head_inumber"));
                    String sReqCancel = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_req_cancel"));
                    String sReqClose = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_req_closed"));
                    String sRefList = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_ref_by_list"));
                    String sAddChgdelCancel = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_addchgdelcancel"));

                    // Null columns become "" so the later isEmpty and equalsIgnoreCase calls
                    // cannot throw.
                    if(sRefList==null)sRefList="";
                    if(sAddChgdelCancel==null)sAddChgdelCancel="";


                    String sGid = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_gid"));
                    sPrintStatus = dbPOS.getPosByGID(sGid);
                    if(sPrintStatus==null) sPrintStatus="";
                    cursorViewHead.close();



                    // The cancel dialog appears only when the POS print status for this gid is
                    // "50". A head row with any other status gets no dialog. The upload warning
                    // below shows only when there is no head row at all.
                    if(sPrintStatus.equalsIgnoreCase("50")) {
                        String sAlertMessage;
                        String sCancelButton= ctx.getString(android.R.string.yes);

                        // A document already closed or cancelled only gets a message. A document
                        // referenced by another list can be closed but not cancelled, so the
                        // button is relabelled.
                        if(sAddChgdelCancel.equalsIgnoreCase("close")||sAddChgdelCancel.equalsIgnoreCase("cancel")){
                            sAlertMessage = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";

                        }else if(sRefList.isEmpty()==false){
                            sAlertMessage = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            sCancelButton="ปิด";

                        }else {
                            sAlertMessage = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }

                        String bPrintStatus = (sReqCancel==null)?"0":sReqCancel;
                        String bClosedStatus = (sReqClose==null)?"0":sReqClose;
                        // When a cancel or close has been requested but not yet applied,
                        // sAddChgdelCancel is forced to "close", and the positive button then does
                        // nothing. Example: s_req_cancel="1" with s_addchgdelcancel null leads to
                        // the "cannot cancel" message and no action.
                        if((sAddChgdelCancel.isEmpty()==true) && (bPrintStatus.equalsIgnoreCase("1")||bClosedStatus.equalsIgnoreCase("1"))){
                            sAlertMessage="เอกสารนี้ไม่สามารถยกเลิกได้";
                            sAddChgdelCancel="close";
                        }
                        // Copied into final locals so the anonymous listener can capture them.
                        final String sACDC=sAddChgdelCancel;
                        final String sRefList2=sRefList;

                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                        View dialogView = inflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alertDialog = new AlertWarningDialog(ctx,"ALERT_DOC_CANCEL",dialogView);
                        alertDialog.setsDetail1(sAlertMessage);
                        alertDialog.setShowImage(false);
                        alertDialog.setTextFromDb();
                        alertDialog.setPositiveButton(sCancelButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                if(sACDC.equalsIgnoreCase("close")||sACDC.equalsIgnoreCase("cancel")){
                                    return;
                                }

                                String sActResult;
                                dbPOS dbPos = new dbPOS(ctx);
                                if(sRefList2.isEmpty()==false){
                                    dbPos.ClosePos(sHeadNum);
                                    sActResult = "close";
                                }else {
                                    dbPos.CancelPos(sHeadNum);
                                    sActResult = "cancel";
                                }

                                // The outcome, "close" or "cancel", is returned to the caller
                                // through the result intent before the screen finishes.
                                getIntent().putExtra("status",sActResult);
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }

                        });

                        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();

                    }

                }else{
                    String sOkButton = ctx.getString(android.R.string.yes);

                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                    View dialogView = inflater.inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog alertDialog = new AlertWarningDialog(ctx,"ALERT_DOC_CANCEL",dialogView);
                    alertDialog.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    alertDialog.setShowImage(false);
                    alertDialog.setTextFromDb();
                    alertDialog.setPositiveButton(sOkButton, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }

            }
        }
        else if (id == R.id.action_help_alert) {

            if(!_Global.boolPageViewOnly){
                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(ETAX1Activity.this))return true;

                dbCompany db = new dbCompany(ETAX1Activity.this);
                String startDate = db.getStartDateSystem();
                db.close();

                TextView TextXSactDate= (TextView) findViewById(R.id.textXSactDate);
                String XSactDate=_Global.toDbDateFormat(TextXSactDate.getText().toString(), null, null);



                ValidateFuction vf = new ValidateFuction(ETAX1Activity.this);
                if(vf.date1BeforDate2(startDate,XSactDate)){
                    SaveTransactionWithTip();
                    showButtonOK(true);
                }else{
                    warrningDate();
                }

            }else{

                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(ETAX1Activity.this))return true;


                dbCompany db = new dbCompany(ETAX1Activity.this);
                String startDate = db.getStartDateSystem();
                db.close();

                TextView TextXSactDate= (TextView) findViewById(R.id.textXSactDate);
                String XSactDate=_Global.toDbDateFormat(TextXSactDate.getText().toString(), null, null);



                ValidateFuction vf = new ValidateFuction(ETAX1Activity.this);
                if(vf.date1BeforDate2(startDate,XSactDate)){
                    // In view-only mode "help alert" checks approval settings instead of saving.
                    // "1" asks for approval. "0" saves through SaveLoopRunnable only when change
                    // is not negative or matches the deposit difference; otherwise it shows a
                    // warning.
                    dbConfigEtaxController db2 = new dbConfigEtaxController(ETAX1Activity.this);
                    Cursor cursor = db2.getEtaxApprove();
                    String sHeadApprove;
                    if(cursor.getCount()>0) {
                        cursor.moveToFirst();
                        sHeadApprove = cursor.getString(cursor.getColumnIndex("s_etax_head_alert"));

                        // getString may return null for this column, and that would throw here.
                        if (sHeadApprove.equalsIgnoreCase("1")) {

                            AlertApprove();


                        } else if (sHeadApprove.equalsIgnoreCase("0")) {
                            if(dChangeAmt>=0||Math.abs(dChangeAmt)==Math.abs(dTotalDiffDeposit)){
                                Handler handler = new Handler(Looper.myLooper());
                                handler.postDelayed(SaveLoopRunnable, 100);

                            }else{
                                warrningDialog();
                            }
                        }

                    }
                    cursor.close();
                    db2.close();


                    // The OK button is shown whatever the approval outcome and even when no
                    // approval row exists.
                    showButtonOK(true);

                }else{
                    warrningDate();
                }


            }

            return true;
        }

        return super.onOptionsItemSelected(item);

    }





    /**
     * In view-only mode this fetches or reuses the stored document file. In edit mode it saves the
     * transaction instead, and iStatus and file_type are ignored. The return value is always true.
     */
    private boolean loadFileFromserver(int iStatus,String file_type){

        if(_Global.boolPageViewOnly){
            dbEtaxTemp db = new dbEtaxTemp(ETAX1Activity.this);

            Cursor cursorItems = db.getPOSItemsView();
            dbPOS dbPOS = new dbPOS(ETAX1Activity.this);

            if(cursorItems.getCount()>0){

                // Read without moving the cursor first, so it depends on the cursor already
                // sitting on a row. The head cursor below is read the same way.
                String sHeadNum = cursorItems.getString(cursorItems.getColumnIndex("s_etax_item_head_internal_number"));

                Cursor cursorViewHead = db.getPOSHead();
                if(cursorViewHead.getCount()>0){
                    String sBook = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_book"));
                    String sGid = cursorViewHead.getString(cursorViewHead.getColumnIndex("s_gid"));
                    String sPrintStatusLog = cursorViewHead.getString(cursorViewHead.getColumnIndex("inv_print_status"));

                    dbDocument dbDocument = new dbDocument(ETAX1Activity.this);
                    Cursor cursorDocument=null;
                    cursorDocument = dbDocument.getDocumentDetail(sGid);


                    String sPrinterFile="";
                    String sFile_type="";
                    if(cursorDocument!=null){
                        cursorDocument.moveToFirst();
                        if(cursorDocument.getCount()>0){
                            sPrinterFile = cursorDocument.getString(cursorDocument.getColumnIndex("s_file_data"));
                            sFile_type = cursorDocument.getString(cursorDocument.getColumnIndex("s_file_type"));
                        }
                    }

                    RequestDocumentCloudPrint printCloud = new RequestDocumentCloudPrint();
                    printCloud.setiStatus(iStatus);

                    // The file is downloaded again when nothing is cached, when the cache is
                    // empty, or when the cached type differs from the requested one. The cached
                    // copy is reused only when the print status log is not empty. Every download
                    // is recorded with updateDowload.
                    if(sPrinterFile==null){
                        printCloud.DownloadPdf(ETAX1Activity.this, sHeadNum, "SRM", sBook, sGid,file_type);
                        dbPOS.updateDowload(sGid);
                    }else if(sPrinterFile.isEmpty()||sFile_type.equalsIgnoreCase(file_type)==false){
                        printCloud.DownloadPdf(ETAX1Activity.this, sHeadNum, "SRM", sBook, sGid,file_type);
                        dbPOS.updateDowload(sGid);
                    }else if(sPrinterFile.isEmpty()==false && sFile_type.equalsIgnoreCase(file_type)){
                        // A null inv_print_status would throw here.
                        if(!sPrintStatusLog.isEmpty()) {
                            printCloud.savepdf(ETAX1Activity.this, sGid);
                        }else{
                            printCloud.DownloadPdf(ETAX1Activity.this, sHeadNum, "SRM", sBook, sGid,file_type);
                            dbPOS.updateDowload(sGid);
                        }
                    }
                }
            }

        }else{


            if(!ValidateAutomaticTime.checkAutomaticTimeOnly(ETAX1Activity.this))return true;

            dbCompany db = new dbCompany(ETAX1Activity.this);
            String startDate = db.getStartDateSystem();
            db.close();

            TextView TextXSactDate= (TextView) findViewById(R.id.textXSactDate);
            String XSactDate=_Global.toDbDateFormat(TextXSactDate.getText().toString(), null, null);



            ValidateFuction vf = new ValidateFuction(ETAX1Activity.this);
            if(vf.date1BeforDate2(startDate,XSactDate)){
                SaveTransactionWithTip();
                showButtonOK(true);
            }else{
                warrningDate();
            }

        }

        return true;
    }

    private void warrningDate(){
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertDialog = new AlertWarningDialog(ETAX1Activity.this,"ALERT_DOC_START_DATE",dialogView);
        alertDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertDialog.setsHeader("Warrning");
        alertDialog.setShowImage(false);
        alertDialog.setTextFromDb();
        // "Yes" saves even though the date is before the start date, so this dialog warns but does
        // not block.
        alertDialog.setPositiveButton(android.R.string.yes,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveTransactionWithTip();
            }
        });

        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);

                dialog.cancel();
            }
        });

        alertDialog.show();
    }

	/**
	 * Leaving the screen clears view-only mode and resets the temporary e-tax view, so the next
	 * document opens editable.
	 */
	@Override
	public void onBackPressed() {
            super.onBackPressed();

            _Global.boolPageViewOnly=false;
            dbEtaxTemp db = new dbEtaxTemp(this);
            db.resetView();
	}




	private void SignIn(){


		Intent intent = new Intent(this, SignInActivity.class);
		startActivity(intent);
    }
	
	private void SignUp(){
		
		
		Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
	}

    
    private void SignOut(){
    	CsgProviderHelper provider = new CsgProviderHelper();
        provider.SignOut(this);
        
    	Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        
    }

    private void About(){
    	
    	Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore(){


        Intent intentDownload = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intentDownload);
    }


    public void ClickCustomerLookup(View v){
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
       super.onConfigurationChanged(newConfig);
    }

    public void onClickBigChangeAmt(View v){
	    // Resetting is skipped when nothing has been received.
	    if(dReceivedAmt==0){
	    	// no cash received yet: nothing to clear
	    }else{
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    public void clearChangeAmt(){
        iReceived1000=0;
        iReceived500=0;
        iReceived100=0;
        iReceived50=0;
        iReceived20=0;
        dReceivedAmt=0;
    }

    private void clearEditCash(){
        EditText editMoney= (EditText)findViewById(R.id.editMoney);
        String sReceivedMoney = editMoney.getText().toString();
        // dReceivedAmt is zeroed only when the field held text. clearChangeAmt has already zeroed
        // it on the path through onClickBigChangeAmt.
        if(!sReceivedMoney.isEmpty()){
            editMoney.setText("");
            dReceivedAmt=0;
        }
    }

    /**
     * Each tap adds one 1000 note and recalculates the change and total. The OK button is hidden
     * until the change is cleared or the document is saved.
     */
    public void onClick1000(View v){

        if(!_Global.boolPageViewOnly) {
            iReceived1000++;
            dReceivedAmt += 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Received cash is always derived from the note counts. For example, two 500s and one 100 give
     * 1100. The click handlers rely on this call to set dReceivedAmt, whatever they added to it
     * just before.
     */
    private void calBank(){
        dReceivedAmt = (iReceived20*20)+(iReceived50*50)+
                (iReceived100*100)+(iReceived500*500)+(iReceived1000*1000);
    }

    /**
     * Each note button adds one note of its value and redraws the change and totals. It also hides
     * or disables OK through showButtonOK(false). In page-view-only mode the counts are never
     * touched.
     */
    public void onClick500(View view){
        if (!_Global.boolPageViewOnly) {
            iReceived500 = iReceived500 + 1;
            dReceivedAmt = dReceivedAmt + 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View view){
        if (!_Global.boolPageViewOnly) {
            iReceived100 = iReceived100 + 1;
            dReceivedAmt = dReceivedAmt + 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClick50(View view){
        if (!_Global.boolPageViewOnly) {
            iReceived50 = iReceived50 + 1;
            dReceivedAmt = dReceivedAmt + 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClick20(View view){
        if (!_Global.boolPageViewOnly) {
            iReceived20 = iReceived20 + 1;
            dReceivedAmt = dReceivedAmt + 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Change is measured against dTotalDiffDeposit when boolInclude is true, and against dTempAmt
     * otherwise. For example, receiving 1000 against a 750 total shows 250. A zero or negative
     * difference is shown as "0.00" rather than a negative amount. Note counts of zero show an
     * empty label, so only the notes actually used appear.
     */
    public void showBigChange(){
        if (boolInclude) {
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        }
        else {
            dChangeAmt = dReceivedAmt - dTempAmt;
        }
        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
        editMoney.setText(csgProviderHelper.Format(1, dReceivedAmt));

        TextView textBigChangeAmt = (TextView)findViewById(R.id.textBigChangeAmt);
        if (dChangeAmt > 0) {
            CsgProviderHelper csgProviderHelper2 = new CsgProviderHelper();
            textBigChangeAmt.setText(csgProviderHelper2.Format(1,dChangeAmt));
        }
        else {
            textBigChangeAmt.setText("0.00");
        }

        TextView text1000cnt = (TextView)findViewById(R.id.text1000cnt);
        if (iReceived1000 > 0) {
            text1000cnt.setText(Integer.toString(iReceived1000));
        }
        else {
            text1000cnt.setText("");
        }

        TextView text500cnt = (TextView)findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            text500cnt.setText(Integer.toString(iReceived500));
        }
        else {
            text500cnt.setText("");
        }

        TextView text100cnt = (TextView)findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            text100cnt.setText(Integer.toString(iReceived100));
        }
        else {
            text100cnt.setText("");
        }

        TextView text50cnt = (TextView)findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            text50cnt.setText(Integer.toString(iReceived50));
        }
        else {
            text50cnt.setText("");
        }

        TextView text20cnt = (TextView)findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            text20cnt.setText(Integer.toString(iReceived20));
        }
        else {
            text20cnt.setText("");
        }
    }

    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();

        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * iSCAN records which scan is in progress: 2 for a product barcode, 3 for a customer barcode.
     * It is static so the scan result handler can tell the two apart when the result comes back.
     */
    public void ScanProdBarcode()
    {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this,iSCAN,false);
    }
    public void onClickMemberDetails(View v){
        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }
    public void onClickMemberDetailsQR(View view){
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void onClickScanCustomerBarcode(View view){
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    public void ScanCustomerBarcode()
    {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this,iSCAN,false);
    }

    /**
     * This only toggles whether the customer panel is shown. It is not blocked in page-view-only
     * mode.
     */
    public void onClickCustomer(View view){
        LinearLayout llCus = (LinearLayout)findViewById(R.id.llCus);
        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        }
        else {
            llCus.setVisibility(View.GONE);
        }
    }
    public void onClickCustomerDetails(View view){
        if (!_Global.boolPageViewOnly) {
            // The handler is stored in a static field so the customer dialog can post to it. Any
            // message it receives refreshes the header. Each click replaces the previous handler.
            mHandlerCustomer = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                };
            };
            TextView textMemBarcode = (TextView)findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView)findViewById(R.id.textCusCode);
            TextView textCusTaxID = (TextView)findViewById(R.id.textCusTaxID);
            TextView textCusName = (TextView)findViewById(R.id.textCusName);
            TextView textCusBranch = (TextView)findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView)findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView)findViewById(R.id.textCusContactID);
            // The current header values are trimmed and passed to the dialog so it opens with the
            // customer data already on screen.
            String mem_barcode = textMemBarcode.getText().toString().trim();
            String cus_barcode = textCusCode.getText().toString().trim();
            String cus_tax_id = textCusTaxID.getText().toString().trim();
            String cus_name = textCusName.getText().toString().trim();
            String cus_branch = textCusBranch.getText().toString().trim();
            String cus_branch_name = textCusBranchName.getText().toString().trim();
            String cus_contact_id = textCusContactID.getText().toString().trim();
            Bundle bundle = new Bundle();
            bundle.putString("mem_barcode",mem_barcode);
            bundle.putString("cus_barcode",cus_barcode);
            bundle.putString("cus_name",cus_name);
            bundle.putString("cus_tax_id",cus_tax_id);
            bundle.putString("cus_branch",cus_branch);
            bundle.putString("cus_branch_name",cus_branch_name);
            bundle.putString("cus_contact_id",cus_contact_id);
            getCustomerDetailsDialog(bundle);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Fixed decimal settings are applied before any amount is formatted. The date, suffix, ref
     * type and book are then reloaded so the header and the withholding document field agree.
     */
    private void ResetXSactRunning() {
        dbCookie DB = new dbCookie(this);
        CsgProviderHelper.setDecimalDigit(2,2,0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = DB.getMobileRefType("POS");
        strXSactBook = DB.getXSactBook(strMobilePosRefType);

        dbPOS myPOS = new dbPOS(this);
        String strHW = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so the document prefix always carries a
        // digit suffix.
        if (strHW.equalsIgnoreCase("--"))
            strHW = "1";
        // The key passed here is ref type + book + "/" + suffix + hardware number. It must match
        // the prefix format built for the server request below, or the two counters would not line
        // up.
        int xsact_running = myPOS.getXsactRunning(strMobilePosRefType + strXSactBook + "/" + strXSactSuffix + strHW,
                strXSactBook);

        SharedPreferences settings = getSharedPreferences("DocRuning", MODE_PRIVATE);
        int POSRuning = settings.getInt("POSRuning", -1);
        int BuyRuning = settings.getInt("BuyRuning", -1);
        boolean isUsePOSDocRun = settings.getBoolean("UsePOSRuning",false);
        // A value of -1 means the key was never stored. The local numbering is then not trusted,
        // and the last document numbers are fetched from the server. Once requestData succeeds it
        // calls this method again, so the values are expected to be stored by then.
        if (POSRuning == -1 || BuyRuning == -1) {
            String suffixNumber = strXSactSuffix + strHW;
            String strBuyRefType = DB.getMobileRefType("BUY");
            // This overwrites the POS book with the BUY book. The text fields filled below then
            // show the BUY book until the method runs again after the download.
            strXSactBook = DB.getXSactBook(strBuyRefType);
            String strMobSRC = "";
            // This builds a comma-separated list with one prefix per entry in _gb.sRefTypes. Each
            // entry is Ref + book + "/" + suffix + hardware number, and the book always comes from
            // the BUY ref type. An empty sRefTypes sends an empty prefix string.
            for (String Ref : _gb.sRefTypes ) {
                String strbook = DB.getXSactBook(strBuyRefType);
                if (strMobSRC.equalsIgnoreCase("")) {
                    strMobSRC = Ref + strbook + "/" + suffixNumber;
                }
                else {
                    strMobSRC = strMobSRC + "," + Ref + strbook + "/" + suffixNumber;
                }
            }
            requestData(strMobSRC); //dialog download POSRuning,
        }
        else {
            // With UsePOSRuning false, the shown running number is raised to one past the stored
            // POS running number. For example, a local value of 5 with a stored POSRuning of 9
            // becomes 10. When the flag is true, the local value is kept unchanged.
            if(!isUsePOSDocRun){
                // never go below the stored POS running number + 1
                if (xsact_running <= POSRuning + 1) {
                    xsact_running = (POSRuning + 1);
                }
            }
        }
        // The running number is formatted with dfRunning, so that formatter must be set up before
        // this method first runs. The result reads suffix, hardware number, a dash, then the
        // padded running number.
        String xsactRunning = strXSactSuffix + strHW + "-" + dfRunning.format(xsact_running);
        TextView textXSactDate = (TextView)findViewById(R.id.textXSactDate);
        textXSactDate.setText(strToday);

        TextView textRefType = (TextView)findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView)findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView)findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView)findViewById(R.id.textXSactSuffix);
        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(xsactRunning);
        EditText edtWHTDoc = (EditText)findViewById(R.id.edtWHTDoc);
        // The withholding document number is ref type + book + "/" + the running text shown above.
        edtWHTDoc.setText(strMobilePosRefType + strXSactBook + "/" + xsactRunning);
    }
    public void requestData(String strMobSRC) {

        String secureKey = CsgProviderHelper.getSecureKey();
        // With no secure key, no request is sent. The running number shown then stays whatever the
        // local counter produced.
        if(secureKey.isEmpty()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // If building the JSON fails, the exception is swallowed and the request goes out with
        // whatever fields were put before the failure.
        try {
            jsonObject.put("s_cuacc", _Global.getUserEmail());
            jsonObject.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }
        String paramsData = jsonObject.toString();
        Bundle params = new Bundle();
        _Global.getGID("request");
        params.putString("s_prefix", strMobSRC);
        params.putString("s_function", "s_get_last_doc_number");
        params.putString("s_get_last_doc_number", paramsData);
        final RequestLiteCallWaitLiteResult requestLiteCallWaitResult = new RequestLiteCallWaitLiteResult();
        requestLiteCallWaitResult.DownloadingContinue(this, params
                ,"รอค้นเลขที่เอกสาร",15
        );
        final Handler handler = new Handler(Looper.getMainLooper());
        // poll until the request completes or fails
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(requestLiteCallWaitResult.isComplete) {
                    JSONObject jResult = requestLiteCallWaitResult.jResult;
                    requestLiteCallWaitResult.setRunning(jResult,getApplicationContext());
                    ResetXSactRunning();

                } else if(requestLiteCallWaitResult.isError()){
                    if(requestLiteCallWaitResult.isClose()) {
                        finish();
                        return;
                    }
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        });
    }
    /**
     * All payment radios are cleared and both inputs disabled first. Only the stored payment type
     * then re-enables its own control, so at most one choice is active. In edit mode the cash
     * field starts at dTotalDiffDeposit. In view mode it is replaced with the stored cash amount.
     */
    private void RefreshPayment2(){
        dbEtaxTemp dbTemp = new dbEtaxTemp(this);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        TextView txtpay = (TextView) findViewById(R.id.payType);
        RadioButton radioCash = (RadioButton) findViewById(R.id.radioCash);
        RadioButton radioCredit = (RadioButton) findViewById(R.id.radioCredit);
        RadioButton radioCChq = (RadioButton) findViewById(R.id.radioPrompt);
        RadioButton radioWallet = (RadioButton) findViewById(R.id.radioWallet);
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioCChq.setChecked(false);
        radioWallet.setChecked(false);

        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);

        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
        editMoney.setText(csgProviderHelper.Format(1, dTotalDiffDeposit));

        if (!_Global.boolPageViewOnly) {
            Cursor cursor = dbTemp.getPosPayment();
            String stretax_head_payment_type = "";
            String stretax_head_credit_card = "";
            String stretax_head_id_card = "";
            String stretax_head_otp_promptpay_code = "";

            ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);
                stretax_head_payment_type = cursor.getString(cursor.getColumnIndex("s_etax_head_payment_type"));
                stretax_head_credit_card = cursor.getString(cursor.getColumnIndex("etax_head_credit_card"));
                stretax_head_id_card = cursor.getString(cursor.getColumnIndex("s_etax_head_id_card"));
                stretax_head_otp_promptpay_code = cursor.getString(cursor.getColumnIndex("s_etax_head_otp_promptpay"));

                // A null or empty stored payment type is treated as "Cash". Any unrecognised value
                // also falls to the cash branch, which shows the note buttons.
                if (stretax_head_payment_type == null)
                    stretax_head_payment_type = "";
                if (stretax_head_credit_card == null)
                    stretax_head_credit_card = "";
                if(stretax_head_payment_type.isEmpty()) {
                    stretax_head_payment_type = "Cash";
                }
                txtpay.setText(stretax_head_payment_type);
                switch (stretax_head_payment_type) {
                    case "Wallet":
                        radioWallet.setChecked(true);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        edtCredit.setText(stretax_head_credit_card);
                        edtCredit.setEnabled(true);
                        radioCredit.setChecked(true);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        radioCChq.setChecked(true);
                        imgQRPrompt.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    default:
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);
                        rlbank.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
        else {
            Cursor cursor = dbTemp.getPosPaymentView();
            String stretax_head_payment_type = "";
            String stretax_head_credit_card = "";
            String stretax_head_id_card = "";
            String stretax_head_otp_promptpay_code = "";
            double dAmt = 0;

            // The view-only path has no null guard. A missing payment type here would fail in the
            // switch, since switching on a null String throws.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);
                stretax_head_payment_type = cursor.getString(cursor.getColumnIndex("s_etax_head_payment_type"));
                stretax_head_credit_card = cursor.getString(cursor.getColumnIndex("etax_head_credit_card"));
                stretax_head_id_card = cursor.getString(cursor.getColumnIndex("s_etax_head_id_card"));
                stretax_head_otp_promptpay_code = cursor.getString(cursor.getColumnIndex("s_etax_head_otp_promptpay"));
                dAmt = cursor.getDouble(cursor.getColumnIndex("s_etax_head_payment_cash"));

                // In view mode the received amount comes from the stored cash column instead of
                // the note counts, so showBigChange afterwards reflects the saved sale.
                dReceivedAmt = dAmt;
                CsgProviderHelper csgProviderHelper2 = new CsgProviderHelper();
                editMoney.setText(csgProviderHelper2.Format(1, dReceivedAmt));

                txtpay.setText(stretax_head_payment_type);
                switch (stretax_head_payment_type)
                {
                    case "Wallet":
                        radioWallet.setChecked(true);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        edtCredit.setText(stretax_head_credit_card);
                        radioCredit.setChecked(true);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        radioCChq.setChecked(true);
                        rlbank.setVisibility(View.GONE);
                        break;
                    default:
                        radioCash.setChecked(true);
                        rlbank.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
    }
    /**
     * This is the read-only layout counterpart of RefreshPayment2. CreditCard shows the card value
     * and PromptPay shows the ID and OTP pair. Any other type shows the cash entry and note
     * buttons. An empty cursor hides the whole payment zone.
     */
    private void RefreshPayment() {
        dbEtaxTemp dbTemp = new dbEtaxTemp(this);

        if (!_Global.boolPageViewOnly) {
            Cursor cursor = dbTemp.getPosPayment();
            String stretax_head_payment_type = "";
            String stretax_head_credit_card = "";
            String stretax_head_id_card = "";
            String stretax_head_otp_promptpay_code = "";
            TextView txtpay = (TextView) findViewById(R.id.payType);
            TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
            TextView detailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtotp = (TextView) findViewById(R.id.txtotp);
            TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);
            EditText editMoney =(EditText)findViewById(R.id.editMoney);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);
                stretax_head_payment_type = cursor.getString(cursor.getColumnIndex("s_etax_head_payment_type"));
                stretax_head_credit_card = cursor.getString(cursor.getColumnIndex("etax_head_credit_card"));
                stretax_head_id_card = cursor.getString(cursor.getColumnIndex("s_etax_head_id_card"));
                stretax_head_otp_promptpay_code = cursor.getString(cursor.getColumnIndex("s_etax_head_otp_promptpay"));

                // All four fields are defaulted to empty so the setText calls below never receive
                // null.
                if (stretax_head_payment_type == null)
                    stretax_head_payment_type = "";
                if (stretax_head_credit_card == null)
                    stretax_head_credit_card = "";
                if (stretax_head_id_card == null)
                    stretax_head_id_card = "";
                if (stretax_head_otp_promptpay_code == null)
                    stretax_head_otp_promptpay_code = "";
                if(stretax_head_payment_type.isEmpty()) {
                    stretax_head_payment_type = "Cash";
                }
                txtpay.setText(stretax_head_payment_type);
                    switch (stretax_head_payment_type) {
                        case "CreditCard":
                            txtcredit.setVisibility(View.GONE);
                            txtotp.setVisibility(View.GONE);
                            detailPay.setText(stretax_head_credit_card);
                            Detailpay2.setVisibility(View.GONE);
                            rlbank.setVisibility(View.GONE);
                            editMoney.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            txtcredit.setVisibility(View.VISIBLE);
                            txtotp.setVisibility(View.VISIBLE);
                            txtcredit.setText("ID:");
                            txtotp.setText("OTP:");
                            detailPay.setText(stretax_head_id_card);
                            Detailpay2.setText(stretax_head_otp_promptpay_code);
                            Detailpay2.setVisibility(View.VISIBLE);
                            rlbank.setVisibility(View.GONE);
                            editMoney.setVisibility(View.GONE);
                            break;
                        default:
                            txtcredit.setVisibility(View.GONE);
                            txtotp.setVisibility(View.GONE);
                            detailPay.setText("");
                            Detailpay2.setText("");
                            editMoney.setVisibility(View.VISIBLE);
                            rlbank.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
        else {
            // As in RefreshPayment2, the view path reads the stored values without null defaults.
            Cursor cursor = dbTemp.getPosPaymentView();
            String stretax_head_payment_type = "";
            String stretax_head_credit_card = "";
            String stretax_head_id_card = "";
            String stretax_head_otp_promptpay_code = "";
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);
                TextView txtpay = (TextView) findViewById(R.id.payType);
                TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
                TextView detailPay = (TextView) findViewById(R.id.Detailpay);
                TextView txtotp = (TextView) findViewById(R.id.txtotp);
                TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);
                EditText editMoney = (EditText)findViewById(R.id.editMoney);

                stretax_head_payment_type = cursor.getString(cursor.getColumnIndex("s_etax_head_payment_type"));
                stretax_head_credit_card = cursor.getString(cursor.getColumnIndex("etax_head_credit_card"));
                stretax_head_id_card = cursor.getString(cursor.getColumnIndex("s_etax_head_id_card"));
                stretax_head_otp_promptpay_code = cursor.getString(cursor.getColumnIndex("s_etax_head_otp_promptpay"));
                txtpay.setText(stretax_head_payment_type);
                switch (stretax_head_payment_type) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        detailPay.setText(stretax_head_credit_card);
                        Detailpay2.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        detailPay.setText(stretax_head_id_card);
                        Detailpay2.setText(stretax_head_otp_promptpay_code);
                        Detailpay2.setVisibility(View.VISIBLE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    default:
                        txtpay.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        detailPay.setText("");
                        Detailpay2.setText("");
                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
    }


	private void RefreshHeader() {
		Cursor curs = new dbEtaxTemp(ETAX1Activity.this).getPosHead();
		if (curs.getCount() > 0) {
			curs.moveToFirst();
			TextView tv = (TextView) findViewById(R.id.textMemBarcode);
			TextView tv2 = (TextView) findViewById(R.id.textCusCode);
			TextView tv3 = (TextView) findViewById(R.id.textCusName);
			TextView tv4 = (TextView) findViewById(R.id.textCusTaxID);
			TextView tv5 = (TextView) findViewById(R.id.textCusBranch);
			TextView tv6 = (TextView) findViewById(R.id.textCusBranchName);
			TextView tv7 = (TextView) findViewById(R.id.textCusContactID);

			TextView tv8 = (TextView) findViewById(R.id.textCusQrcode);


			String sMemberbarcode = curs.getString(curs
					.getColumnIndex("s_etax_head_member_barcode"));
			sCode = curs.getString(curs
					.getColumnIndex("s_etax_head_gperson_code"));
			String sName = curs.getString(curs
					.getColumnIndex("s_etax_head_gperson_name"));
			String sTaxId = curs.getString(curs
					.getColumnIndex("s_etax_head_gperson_taxid"));
			String sBranch = curs.getString(curs
					.getColumnIndex("s_etax_head_gperson_branch"));
			String sBranchName = curs.getString(curs
					.getColumnIndex("s_etax_head_gperson_branch_name"));
			String sContactId = curs.getString(curs
					.getColumnIndex("s_contact_id"));
			String sQrcode = curs.getString(curs
					.getColumnIndex("s_etax_head_gperson_qrcode"));

			tv8.setText(sQrcode);
			tv3.setText(sName);

			tv.setText(sMemberbarcode);

			tv2.setText(sCode);
			tv2.setVisibility(View.GONE);

			tv4.setText(sTaxId);
			tv4.setVisibility(View.GONE);

			tv5.setText(sBranch);
			tv5.setVisibility(View.GONE);

			tv6.setText(sBranchName);
			tv6.setVisibility(View.GONE);

			tv7.setText(sContactId);
			tv7.setVisibility(View.GONE);

			String BillImage1 = curs.getString(curs
					.getColumnIndex("etax_head_main_image_data"));
			String BillImage2 = curs.getString(curs
					.getColumnIndex("etax_head_customer_image_data"));
			String BillImage3 = curs.getString(curs
					.getColumnIndex("etax_head_transfer_image_data"));
			setImgBillFromData(BillImage1, 0);
			setImgBillFromData(BillImage2, 1);
			setImgBillFromData(BillImage3, 2);

			String sInvoice = curs.getString(curs
					.getColumnIndex("s_etax_head_so_ref_num"));
			String sInvGid = curs.getString(curs
					.getColumnIndex("s_etax_head_so_ref_gid"));
			// A missing invoice number or gid becomes an empty string, so the text fields and
			// later comparisons never get null.
			if(sInvGid==null){
				sInvGid = "";
			}
			if(sInvoice==null){
				sInvoice = "";
			}
			sInvSelect = sInvoice;
			// The old and new gid start out equal, so a later difference between them shows that
			// the user picked another invoice.
			gidReferenceNew = sInvGid;
			gidReferenceOld = sInvGid;
			EditText editTextInv = (EditText)findViewById(R.id.editInv);
			TextView txtInvGID = (TextView)findViewById(R.id.txtInvGID);

			editTextInv.setText(sInvoice);
			txtInvGID.setText(sInvGid);

			// Clearing first resets the deposit rate and UI. The balance is then set again from
			// the header row.
			clearDeposit();
			dDepositBalance = curs.getDouble(curs
					.getColumnIndex("s_etax_head_deposit_balance"));

			TextView txtDepBalance = (TextView)findViewById(R.id.txtDepBalance);
			txtDepBalance.setText(CsgProviderHelper.Format(1,dDepositBalance));

			// Deposit data for the contact loads only after sCode has been set from this header
			// row.
			setDepositFromContact(sCode);
			// The cursor is closed here when the header has a row, and in the else branch otherwise.
			curs.close();
			checkWht();
		} else {
			curs.close();
		}

	}
	private void getCustomerDetailsDialog(final Bundle bundle) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(
				"dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0,
				android.R.style.Theme_Holo_Light_Dialog, bundle);
		newFragment.show(ft, "dialog");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode,resultCode, data);
		if (scanningResult != null) {
			// ////// for scan barcode with zxing.integration
			if (scanningResult.getContents() == null) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			} else {
				// Scan results are routed by the static iSCAN mode: 20 pays from a wallet QR code,
				// 3 selects a customer, and any other value looks up a product.
				if(iSCAN==20){
					if (resultCode == RESULT_OK) {
						String contents = scanningResult.getContents();
						String scanFormat = scanningResult.getFormatName();
						GenMemberQrcode genMemberQrcode = new GenMemberQrcode();
						genMemberQrcode.setQrcode(contents);
						genMemberQrcode.DecodeQrcode();

						// Only a decoded type id of "02" is accepted as a wallet code; any other
						// type stops here and nothing is charged.
						if(!genMemberQrcode.getTypeid().equalsIgnoreCase("02")) {
							Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
						}else{

							sWalletID = genMemberQrcode.getWalletid();



							dbWallet dbWallet = new dbWallet(ctx);
							// The wallet is charged the amount in dTotalDiffDeposit, so that
							// amount must already be final before the scan starts.
							ContentValues contentValues = dbWallet.payWallet(genMemberQrcode.getWalletid(),dTotalDiffDeposit);
							String sWalletMsg = contentValues.getAsString("s_wallet_msg");
							String sBalance = String.format("%.2f",contentValues.getAsDouble("s_wallet_point").doubleValue());
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);

							alertDialog.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									// Pressing OK closes the whole activity, whatever message the
									// dialog shows.
									finish();
									dialog.dismiss();
								}
							});


							AlertDialog.Builder builder = alertDialog;
							builder.setTitle(R.string.app_name);
							builder.setIcon(R.mipmap.ic_launcher);
							// The sale is saved only after the wallet reports "success". A result
							// of zero or less from SaveTransactioneTax still leaves the wallet
							// charged, and the dialog then shows a failure message.
							if(sWalletMsg.equalsIgnoreCase("success")){

								int i = SaveTransactioneTax();
								if(i>0){

									builder.setMessage("ยอดเงินคงเหลือ "+sBalance+" บาท");
								}else{
									builder.setMessage("ทำรายการไม่สำเร็จ");
								}
							}else if(sWalletMsg.equalsIgnoreCase("not enough")){
								builder.setMessage("ยอดเงินคงเหลือไม่พอ");
							}else if(sWalletMsg.equalsIgnoreCase("no data")){
								builder.setMessage("ไม่มี wallet นี้ในระบบ");
							}


							builder.show();
						}
					}
				}
				else if (iSCAN == 3) {
					if (resultCode == RESULT_OK) {
						String contents = scanningResult.getContents();
						String scanFormat = scanningResult.getFormatName();
						if (CrystalPosConstants.isBarcodeFormat(contents,
								getApplicationContext()) == 1
								|| scanFormat.equalsIgnoreCase("QR_CODE")) {
							final dbPartner dbcus = new dbPartner(ETAX1Activity.this);
							if (scanFormat.equalsIgnoreCase("QR_CODE")) {
								Cursor cu = dbcus.getQrode(contents, strXSactBook);
								// A null cursor counts the same as an empty one, so an unknown QR
								// code opens the customer picker.
								if ((cu != null ? cu.getCount() : 0) == 0) {
									final String sBarcode = contents;
									Intent cmetro = new Intent(
											getApplicationContext(),
											CustomerMetro.class);
									cmetro.putExtra("SelectCustomer",
											"SelectMetroPos");
									cmetro.putExtra("SecondSupplier",
											"Second");
									cmetro.putExtra("Qrcode", contents);
									startActivity(cmetro);
									// CustomerMetro signals through this static handler when a
									// customer is chosen. The handler rereads the header to get
									// the new sCode, then links the scanned QR code to that
									// customer, so later scans resolve directly.
									mHandlerCustomerMetro = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											RefreshHeader();
											dbcus.insertQrode(sBarcode, sCode, strXSactBook);
										}
									};
									Toast.makeText(ETAX1Activity.this,
											"เลือกคู่ค้า", Toast.LENGTH_SHORT)
											.show();
								} else {
									// This reads the cursor returned by getQrode without calling
									// moveToFirst here.
									Cursor cus2 = dbcus.getCusDetail(cu.getString(cu.getColumnIndex("partner_qrcode_partner_code")),
											"Barcode");
									if(cus2==null){
										Toast.makeText(ETAX1Activity.this, "Not Result",
												Toast.LENGTH_SHORT).show();
									}else {
										String sCode = cus2.getString(cus2
												.getColumnIndex("s_gperson_code"));
										String sName = cus2
												.getString(cus2
														.getColumnIndex("s_partner_name"));
										String sTaxId = cus2
												.getString(cus2
														.getColumnIndex("s_partner_tax_id"));
										String sBranch = cus2
												.getString(cus2
														.getColumnIndex("s_partner_branch"));
										String sBranchName = cus2.getString(cus2
												.getColumnIndex("s_partner_branch_name"));
										String sContactId = cus2.getString(cus2
												.getColumnIndex(dbcus.CONTACT_ID));
										dbEtaxTemp dbpos = new dbEtaxTemp(ETAX1Activity.this);
										// Unlike the plain barcode branch below, this call passes
										// the QR contents as an extra last argument.
										dbpos.updatePosHead(null, contents, sCode, sName, sTaxId, sBranch, sBranchName, null, sContactId, contents);

										RefreshHeader();
									}
								}
							} else {
								Cursor cus2 = dbcus.getCusDetail(contents,
										"Barcode");

								if(cus2==null){
									Toast.makeText(ETAX1Activity.this, "Not Result",
											Toast.LENGTH_SHORT).show();
								}else {
									String sCode = cus2.getString(cus2
											.getColumnIndex("s_gperson_code"));
									String sName = cus2
											.getString(cus2
													.getColumnIndex("s_partner_name"));
									String sTaxId = cus2
											.getString(cus2
													.getColumnIndex("s_partner_tax_id"));
									String sBranch = cus2
											.getString(cus2
													.getColumnIndex("s_partner_branch"));
									String sBranchName = cus2.getString(cus2
											.getColumnIndex("s_partner_branch_name"));
									String sContactId = cus2.getString(cus2
											.getColumnIndex(dbcus.CONTACT_ID));
									dbEtaxTemp dbpos = new dbEtaxTemp(ETAX1Activity.this);

									dbpos.updatePosHead(null, contents, sCode, sName, sTaxId, sBranch, sBranchName, null, sContactId);
									RefreshHeader();
								}
							}
						}
					}
				} else {
					String contents = scanningResult.getContents();
					if (CrystalPosConstants.isBarcodeFormat(contents,
							getApplicationContext()) == 1) {

						Cursor cusor = new dbProduct(ETAX1Activity.this).getProdDetail(contents,
								"Barcode");
						// An unknown barcode opens the item dialog with price 0 and quantity 1.
						// The current item row count is passed as the index for the new row.
						if (cusor == null || !cusor.moveToFirst() ) {
							String sKey = "barcode";
							Bundle mBundle = new Bundle();
							mBundle.putString(sKey, contents);
							mBundle.putString("pdname", "");
							mBundle.putString("price", CsgProviderHelper.Format(2,0));
							mBundle.putString("qty", CsgProviderHelper.Format(2,1));
							mBundle.putString("unit", "");
							mBundle.putString("code", "");
							dbEtaxTemp dbEtaxTemp = new dbEtaxTemp(ETAX1Activity.this);
							GetItemDetails(dbEtaxTemp.getPosItemRowCount(),mBundle);

						} else if (cusor.getString(cusor
								.getColumnIndex("s_prod_for_sale"))
								.equalsIgnoreCase("1")) {
							double sprice = cusor.getDouble(cusor
									.getColumnIndex("s_gprod_price"));
							String scode = cusor.getString(cusor
									.getColumnIndex("s_gprod_code"));
							String sname = cusor.getString(cusor
									.getColumnIndex("s_gprod_name"));
							String sunit = cusor.getString(cusor
									.getColumnIndex("s_gprod_unitm"));
							String stype = cusor.getString(cusor
									.getColumnIndex("s_gprod_type"));
							addItems(contents, sname, 1, sprice, scode, stype);

						} else {
							Toast.makeText(ETAX1Activity.this,
									"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG)
									.show();
						}

						Toast.makeText(this, "Scanned: " + scanningResult.getContents(),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(this, "Barcode ไม่ถูกต้อง",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");

				if (CrystalPosConstants.isBarcodeFormat(contents,
						getApplicationContext()) == 1) {

					Cursor cusor = new dbProduct(ETAX1Activity.this).getProdDetail(contents,
							"Barcode");
					if (cusor == null || !cusor.moveToFirst() ) {
						String sKey = "barcode";
						Bundle mBundle = new Bundle();
						mBundle.putString(sKey, contents);
						mBundle.putString("pdname", "");
						mBundle.putString("price", CsgProviderHelper.Format(2,0));
						mBundle.putString("qty", CsgProviderHelper.Format(2,1));
						mBundle.putString("unit", "");
						mBundle.putString("code", "");
						dbEtaxTemp dbEtaxTemp = new dbEtaxTemp(ETAX1Activity.this);
						GetItemDetails(dbEtaxTemp.getPosItemRowCount(),mBundle);

					} else if (cusor.getString(cusor
							.getColumnIndex("s_prod_for_sale"))
							.equalsIgnoreCase("1")) {
						double sprice = cusor.getDouble(cusor
								.getColumnIndex("s_gprod_price"));
						String scode = cusor.getString(cusor
								.getColumnIndex("s_gprod_code"));
						String sname = cusor.getString(cusor
								.getColumnIndex("s_gprod_name"));
						String sunit = cusor.getString(cusor
								.getColumnIndex("s_gprod_unitm"));
						String stype = cusor.getString(cusor
								.getColumnIndex("s_gprod_type"));
						addItems(contents, sname, 1, sprice, scode, stype);

					} else {
						Toast.makeText(ETAX1Activity.this,
								"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
					}
				}
			}

		}
		// METROSTYLE reloads the item list whatever the result code is, including on cancel.
		if (requestCode == METROSTYLE) {
			RefreshAllItems();
		}
		else if(requestCode==SCAN_COUPON_CASH||requestCode==SCAN_COUPON_DISCOUNT){

			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				String format = data.getStringExtra("SCAN_RESULT_FORMAT");
			}
		}



		// The image and deposit results below are handled only when the result is OK.
		if(resultCode==RESULT_OK){
			if(requestCode==SELECT_FILE){

				Uri selectedImageUri = data.getData();
				if (null != selectedImageUri) {

					Log.i("TAG", "Start Crop!!");
					CropImage(selectedImageUri);
				}



			}
			else if(requestCode==REQ_CODE_PICK_IMAGE){
				Boolean fromgallery = false;
				if (data != null) {
					Uri selectedImage = data.getData();
					if (null == selectedImage) {
						// Some camera and gallery apps return no data URI, so fall back to the
						// shared fileUri.
						selectedImage = fileUri;
					}
					// the picture is rotated only when the content resolver can query it
					try {
						Cursor cq = getContentResolver()
								.query(selectedImage, new String[] { MediaStore.Images.Media.DATA }, null, null,
										null);
						cq.moveToFirst();
						cq.close();
						fromgallery = true;
					} catch (Exception e) {
					}
					getTempFile();
					String picturePath = Environment.getExternalStorageDirectory()
							+ "/temporary_holder.jpg";
					System.out.println("path " + picturePath);
					try {
						Bitmap pic = new CsgProviderHelper()
								.getThumbNailByPath(picturePath,
										3);
						if (fromgallery) {
							ImageBeforeCropActivity imageBeforeCropActivity = new ImageBeforeCropActivity();
							tmpBill = imageBeforeCropActivity
									.checkRotate(selectedImage,
											decodeUri(this,
													selectedImage,
													350));

							// Each image is scaled down to 700 and then back up to 700, so the
							// preview always has the same size whatever the source size.
							image1.setImageBitmap(upsizePic(resizePic(tmpBill, 700), 700));
						} else if(selectedImage != null) {

							image1.setImageBitmap(upsizePic(resizePic(decodeUri(this,
									selectedImage, 350), 700), 700));
						}else if(pic != null) {
							image1.setImageBitmap(upsizePic(resizePic(pic, 700), 700));
						}
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}
			else if(requestCode==CROPED_IMAGE_OK) {

				Uri selectedImage = data.getData();
				if (null == selectedImage) {
					selectedImage = fileUri;
				}
				Log.i("TAG", "Start Crop!!");


				Bundle Extras = data.getExtras();

				try {
					ImageBeforeCropActivity imageBeforeCropActivity = new ImageBeforeCropActivity();
					Bitmap changeImg = null;
					changeImg = decodeUri(this,
							selectedImage, 350);

					changeImg = imageBeforeCropActivity.checkRotate(selectedImage, changeImg);
					tmpBill = changeImg;
					image1.setImageBitmap(upsizePic(resizePic(tmpBill, 700), 700));

				} catch (FileNotFoundException e) {

					e.printStackTrace();
				}

				// img1 is taken from the ImageView, not from tmpBill. If decoding failed above,
				// this stores the previous drawable instead, and it fails if the view has no
				// BitmapDrawable.
				BitmapDrawable bitmapDrawable = (BitmapDrawable)image1.getDrawable();
				Bitmap bitmap = bitmapDrawable.getBitmap();

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Quality 100 keeps the JPEG as close to lossless as possible, so img1 can be
				// large.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

				img1 = stream.toByteArray();
			}
			else if(requestCode == CAMERA_CAPTURE){
				// The camera writes to the URI kept in CameraAndGallery, so it is copied into
				// fileUri before decoding.
				fileUri = CameraAndGallery.fileUri1;
				try {
					ImageBeforeCropActivity imageBeforeCropActivity = new ImageBeforeCropActivity();
					Bitmap changeImg = null;
					changeImg = decodeUri(this,
							fileUri, 350);

					changeImg = imageBeforeCropActivity.checkRotate(fileUri, changeImg);
					tmpBill = changeImg;

					image1.setImageBitmap(upsizePic(resizePic(tmpBill, 700), 700));
				} catch (Exception e) {

					Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
				}
			}else if(requestCode == DEPOSIT_LIST && !data.hasExtra("SCAN_RESULT")){
				TextView tvDeposDoc = (TextView)findViewById(R.id.textDepositDoc);
				ImageView imgDeposit = (ImageView)findViewById(R.id.imgPhotoDeposit);
				String  sDocNo = data.getStringExtra("s_deposit_head_inumber");
				double dBalance = data.getDoubleExtra("s_deposit_head_balance",0);
				// A deposit applies only when its balance is positive. Zero or a missing extra,
				// which defaults to 0, clears any deposit already chosen.
				if (dBalance > 0){
					dDepVatRate = data.getDoubleExtra("s_deposit_head_deposit_vat_rate",0);
					dDepositBalance = dBalance;
					tvDeposDoc.setText(sDocNo);
					setDeposit(dDepositBalance);
					EditText editText = (EditText)findViewById(R.id.textDepositNum);
					// Focus moves to the deposit amount field so the user can enter the amount to
					// apply next.
					editText.requestFocus();
				}else{
					clearDeposit();
				}

				// The items are refreshed after the deposit changes, so the totals and the change
				// shown afterwards use the new deposit.
				RefreshAllItems();

				showBigChange();
			}else if (requestCode == QR_PAYMENT){
				SaveTransactioneTax();
			}
		}
	}

	/**
	 * Resets the deposit rate, balance, label and amount to "no deposit". RefreshHeader calls this
	 * before it reads the stored balance, so a balance from an earlier session is not carried
	 * over.
	 */
	public void clearDeposit(){
		TextView tvDeposDoc = (TextView)findViewById(R.id.textDepositDoc);

		dDepVatRate = 0;
		dDepositBalance =0;
		tvDeposDoc.setText(sDepositDoc);
		setDeposit(0);
	}

    /**
     * The applied deposit is capped twice, first by the remaining deposit balance and then by the
     * paid total. The result always lies between those limits and num, and reCalculate runs after
     * each change.
     */
    public void setDeposit(double num){
        if (!_Global.boolPageViewOnly) {
            EditText textDepositNum = findViewById(R.id.textDepositNum);
            if (num <= dDepositBalance) {
                if (dTotalPaidAmt >= num) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, num));
                    dDeposit = num;
                    reCalculate();
                } else if (dTotalPaidAmt < num) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                textDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dTotalPaidAmt >= dDepositBalance) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                    dDeposit = dDepositBalance;
                    reCalculate();
                } else if (dTotalPaidAmt < dDepositBalance) {
                    textDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                // This warning shows only when the requested deposit exceeds the balance, even
                // though the value is still clamped silently to the paid total.
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
            EditText textrec = findViewById(R.id.editMoney);
            new CsgProviderHelper();
            // The received-money field is prefilled with the amount still due after the deposit.
            // reCalculate has already refreshed dTotalDiffDeposit at this point.
            textrec.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));
        }
    }
    public void reCalculate(){
        if (!_Global.boolPageViewOnly) {
            // The amount still due is the paid total minus the deposit applied. It is clamped at
            // zero so a deposit larger than the total never yields a negative base for VAT.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

            if(dTotalDiffDeposit <= 0){
                dTotalDiffDeposit = 0;
            }

            if (boolInclude) {
                // Inclusive VAT is backed out of a gross amount: with a rate of 7 and a gross of
                // 107, the VAT is 107*7/100/1.07 = 7 and the net is 100.
                dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100);
                dTempAmt = dTotalDiffDeposit - dVATAmt;
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            } else {
                // Exclusive VAT is added on top of the amount: with a rate of 7 and a base of 100,
                // the VAT is 7 and the total is 107.
                dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                dTempAmt = dTotalDiffDeposit + dVATAmt;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            }
            // The change is measured against dTempAmt, which is the net amount in inclusive mode
            // and the gross amount in exclusive mode. CheckChangeAmt repeats this subtraction.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);

            TextView textVATAmt = findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = findViewById(R.id.textBigTotalAmt);

            TextView textNetAmt = findViewById(R.id.textNetAmt);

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
            // The big total mirrors the net label: in inclusive mode it shows the amount due
            // including VAT, and in exclusive mode the amount plus VAT.
            textBigTotalAmt.setText(textNetAmt.getText());

            showBigChange();
            showButtonOK(false);
            checkWht();
        }
    }

    public void onClickOK(View v) {
        // Saving is allowed when the change is non-negative, or when its magnitude equals the
        // amount due. That holds when nothing has been received and dTempAmt equals
        // dTotalDiffDeposit, or when both are zero. Otherwise the user must confirm through the
        // warning dialog.
        if ((dChangeAmt >= 0) || ((Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)))) {
            // The save runnable is posted 100 ms later on the current looper rather than run
            // inline. The button is then hidden so a second tap cannot queue another save.
            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
            v.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }
    }


    private void SwitchHelpTip() {
        dbCookie cookie = new dbCookie(ETAX1Activity.this);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        if (_Global.getHelpTip() == 0) {
            cookie.setHelpTip(_Global.getUserEmail(), 1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            cookie.setHelpTip(_Global.getUserEmail(), 0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    private void setupEncrypt() {
        dbCookies dc = new dbCookies(ETAX1Activity.this);
        dc.getLockTrx();
        dc.close();

        // getLockTrx loads _gb.iEncryptTrx. isLock is set to the opposite of the stored
        // state because SwitchEncrypt flips it back, so the call reapplies the current setting
        // rather than changing it.
        isLock = !_gb.iEncryptTrx.equalsIgnoreCase("1");
        SwitchEncrypt();
    }

    private void SwitchEncrypt() {
        dbCookies dc = new dbCookies(ETAX1Activity.this);
        final MenuItem item = menu0.findItem(R.id.action_lock);


        if (!isLock) {
            item.setIcon(getResources().getDrawable(R.drawable.lock));
            dc.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.unlock));
            dc.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        dc.close();
        // The flag is flipped only after the preference and the global value are written. Each
        // call therefore toggles between the "1" and "0" states.
        isLock = !isLock;
    }



    private void setupHelpTip() {
        String user = _Global.getUserEmail();
        int helpType = new dbCookie(ETAX1Activity.this).getHelpTip(user);

        final MenuItem item = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(helpType);

        if (helpType == 0) {
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // The help-tip dialog reports through this handler. CLICK 2 turns tips off visually and
        // then continues like CLICK 0, which runs the pending action. Any other value cancels the
        // action.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bdl = (Bundle) msg.obj;

                int iClick = bdl.getInt("CLICK");

                if (iClick == 2) {
                    iClick = 0;
                    final MenuItem item = menu0.findItem(R.id.action_helptip);
                    item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if (iClick == 0) {
                    String s = bdl.getString("ACTION_CODE");
                    runAction(s);
                }
            }
        };
    }

    private void RunByHelpTip(String ActionCode, String Clicked, String Explanation, String Confirmation) {

        // A help-tip value of 0 means tips are on, so the action waits for confirmation in the
        // dialog. Otherwise it runs at once. Null texts fall back to generic wording.
        if (_Global.getHelpTip() == 0) {
            if (ActionCode == null) {
                ActionCode = "None";
            }
            if (Clicked == null) {
                Clicked = "Clicked on : ??";
            }
            if (Explanation == null) {
                Explanation = "That mean...";
            }
            if (Confirmation == null) {
                Confirmation = getString(R.string.helptips_confirm);
            }

            bundleHelpTipSet.putString("ACTION_CODE", ActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", Clicked);
            bundleHelpTipSet.putString("EXPLAINATION", Explanation);
            bundleHelpTipSet.putString("CONFIRMATION", Confirmation);
            openHelpTip(bundleHelpTipSet);


        } else {
            runAction(ActionCode);
        }


    }

    private void runAction(String ActionCode) {

        // An unknown action code does nothing. A null code reaches the switch only when tips are
        // off, and switching on a null String throws a NullPointerException.
        switch (ActionCode) {
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            case "save_trans":
                // This is the same save condition as onClickOK and must be kept in step with it.
                // Unlike onClickOK, no button is hidden here.
                if ((dChangeAmt >= 0) || ((Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)))) {
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
                } else {
                    warrningDialog();
                }
                break;

        }
    }

    private void openHelpTip(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        // Any earlier help-tip dialog is removed first, so only one is ever shown under the
        // "dialog" tag.
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        HelpTipDialog dialogFragment = HelpTipDialog.newInstance(ETAX1Activity.this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, b);
        dialogFragment.show(ft, "dialog");
    }


    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            String tag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(tag);
            } else {
                // The view tag must hold an integer index as text, or parseInt throws.
                deleteItem(Integer.parseInt(tag));
                Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void DeleteItemWithTip(String tag) {
        //show dialog click OK ,Cancel
        bundleHelpTipSet.putString("PARAM1", tag);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item), getString(R.string.helptips_click_delete_item_exp), null);
    }

    private void Clear1Item() {
        String tag = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(tag));
        Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item), getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip() {

        // Restore preferences
        SharedPreferences settings = getSharedPreferences("HelpTip", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // A value of -1 means the first save ever on this device. That case asks once whether to
        // warn on save and delete, then stores the choice before continuing with the save.
        int radioctr = settings.getInt("firstTime", -1);

        if (radioctr == -1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The static ctx is used because this listener runs later. It must already be
                    // set when the dialog is answered.
                    dbCookie cookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    setupHelpTip();

                }
            };


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        }else{
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
        }
        // The flag is written right away, even while the first-time dialog is still open, so the
        // question is never asked again.
        editor.putInt("firstTime",1);
        editor.commit();

    }


    private boolean CheckChangeAmt(){
        boolean boolCheck = false;
        // This recomputes the change from the latest received amount before checking it. A
        // negative change means payment is still short.
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt >= 0) {
            boolCheck = true;
        } else {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
        }
        return boolCheck;
    }

    private void warrningDialog(){
        LayoutInflater inflater = getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog builder = new AlertWarningDialog(this, "ALERT_DOC_SAVE", dialoglayout);
        builder.setsDetail1("ยืนยันการทำรายการ");
        builder.setsHeader("Warning");
        builder.setShowImage(false);
        builder.setTextFromDb();
        builder.setPositiveButton(android.R.string.yes, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
                dialog.cancel();
            }
        });

        builder.setNegativeButton(android.R.string.no, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    public void updateDocRef(String docref, String posheadGid) {
        dbSO so = new dbSO(this);
        dbPOS pos = new dbPOS(this);
        Cursor cTempHead = pos.getPosHead(posheadGid);
        if(cTempHead != null){
            if(cTempHead.getCount()>0){
                cTempHead.moveToFirst();
                // Only the first head row is used, and the s_gid column is read from it.
                so.UpdateDocRef(docref,cTempHead.getString(cTempHead.getColumnIndex("s_gid")),posheadGid);
            }
            cTempHead.close();
        }
        so.close();
        pos.close();
    }



        private void getDataSaveReportSaleByCus(){
        dbPOS pos = new dbPOS(this);
        Cursor c = pos.getPosReport();
        if(c != null){
            int iCount = c.getCount();
            c.moveToFirst();
            if(iCount > 0) {
                    for (int inc = 0; inc < iCount; inc++) {
                        String snameCus = c.getString(c.getColumnIndex("s_pos_head_gperson_name"));
                        double dSaveYTD = c.getDouble(c.getColumnIndex("SaveYTD"));
                        double dSaveLY_YTD = c.getDouble(c.getColumnIndex("SaveLY_YTD"));
                        double dSaveTOTAL_LY = c.getDouble(c.getColumnIndex("SaveTOTAL_LY"));
                        // growth against last year's YTD
                        double dSvaveGROWTH = 0;
                        // Growth is left at 0 when last year's YTD is zero or less, which avoids
                        // dividing by zero. The multiply by 100 and then divide by 100 cancel out,
                        // so the value is a ratio: YTD 120 against 100 gives 0.2.
                        if(dSaveLY_YTD>0) {
                            dSvaveGROWTH = ((dSaveYTD - dSaveLY_YTD) / dSaveLY_YTD) * 100 / 100;
                        }
                        pos.InsertPosReport(snameCus, dSaveYTD, dSaveLY_YTD, dSaveTOTAL_LY, dSvaveGROWTH);
                        c.moveToNext();
                    }
            }
        }
    }

    public void onClickAddItemFromBar(View v) {
        if (!_Global.boolPageViewOnly) {
            // Both handlers are static and replaced on every call. The dialog triggers a refresh,
            // or a further barcode scan, through whichever instances were set last.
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

            // A blank bundle opens the item-details dialog for manual entry. Empty strings mark
            // every field as unset.
            Bundle b = new Bundle();
            b.putString("barcode","");
            b.putString("pdname","");
            b.putString("price","");
            b.putString("qty","");
            b.putString("unit","");
            b.putString("code","");
            getItemDetailsDialog(b);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void GetItemDetails(int item,Bundle bundle) {
        // The selected index is stored so that the details dialog edits this row. RefreshAllItems
        // runs when the dialog signals the handler.
        this.intSelectedItem = item;
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(bundle);
    }

    /**
     * Point-of-sale screen for an e-tax invoice. It keeps running totals in fields, shows item rows in
     * tlInvItems and mirrors each item into dbEtaxTemp. The static handlers let the item and payment
     * dialogs call back into the screen.
     */

    public void onClickItemDetails(View v) {
        if(!_Global.boolPageViewOnly){
            TableRow trItem = (TableRow) v.getParent().getParent();
            // Row tags are 1-based positions set when rows are built and renumbered after a
            // delete, so they can be parsed as an int.
            intSelectedItem = Integer.parseInt(trItem.getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
            // The tag is 1-based while getChildAt is 0-based, hence the minus one.
            TableRow trItem1 = (TableRow) tlInvItems.getChildAt(intSelectedItem - 1);
            TextView tvBarcode           = (TextView) trItem1.findViewById(R.id.textItemBarcode);
            TextView tvItemName          = (TextView) trItem1.findViewById(R.id.textItemName);
            TextView tvItemQtyAndPrice   = (TextView) trItem1.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnitName          = (TextView) trItem1.findViewById(R.id.textUnitname);
            TextView tvBarcodePosWrapper = (TextView) trItem1.findViewById(R.id.textValBarcode);
            TextView tvCodeVal           = (TextView) trItem1.findViewById(R.id.textValCode);
            String sBarcode = tvBarcodePosWrapper.getText().toString().trim();
            String xsBcode = tvCodeVal.getText().toString().trim();

            String sItemName = tvItemName.getText().toString().trim();
            String sUnitName = tvUnitName.getText().toString().trim();
            String sItemQtyAndPrice = String.valueOf(tvItemQtyAndPrice.getText());

            // The qty/price text has the form "<qty> @<price>". The price is everything after '@'.
            // If '@' is absent, indexOf returns -1, so the price becomes the whole text.
            String sPrice = sItemQtyAndPrice.substring(sItemQtyAndPrice.indexOf("@") + 1).trim();
            // This stops one character before '@' to drop the space in " @". If '@' is missing,
            // the end index is -2 and substring throws.
            String sQty = sItemQtyAndPrice.substring(0, sItemQtyAndPrice.indexOf("@") - 1).trim();

            Bundle bl = new Bundle();
            bl.putString("barcode", sBarcode);
            bl.putString("code", xsBcode);
            bl.putString("pdname", sItemName);
            bl.putString("price", sPrice);
            bl.putString("qty", sQty);
            bl.putString("unit", sUnitName);

            getItemDetailsDialog(bl);
        }else{
            TableRow trItem = (TableRow) v.getParent().getParent();
            intSelectedItem = Integer.parseInt(trItem.getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow trItem1 = (TableRow) tlInvItems.getChildAt(intSelectedItem - 1);
            TextView tvBarcode = (TextView) trItem1.findViewById(R.id.textItemBarcode);
            TextView tvItemName = (TextView) trItem1.findViewById(R.id.textItemName);
            TextView tvItemQtyAndPrice = (TextView) trItem1.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnitName = (TextView) trItem1.findViewById(R.id.textUnitname);
            TextView tvBarcodePosWrapper = (TextView) trItem1.findViewById(R.id.textValBarcode);
            TextView tvCodeVal = (TextView) trItem1.findViewById(R.id.textValCode);
            String sBarcode = tvBarcodePosWrapper.getText().toString().trim();
            // This local hides the static sCode field, so the field is left unchanged in view-only
            // mode.
            String sCode = tvCodeVal.getText().toString().trim();

            String sItemName = tvItemName.getText().toString().trim();
            String sUnitName = tvUnitName.getText().toString().trim();
            String sItemQtyAndPrice = String.valueOf(tvItemQtyAndPrice.getText());

            String sPrice = sItemQtyAndPrice.substring(sItemQtyAndPrice.indexOf("@") + 1).trim();
            String sQty = sItemQtyAndPrice.substring(0, sItemQtyAndPrice.indexOf("@") - 1).trim();

            Bundle bl = new Bundle();
            bl.putString("barcode", sBarcode);
            bl.putString("pdname", sItemName);
            bl.putString("price", sPrice);
            bl.putString("qty", sQty);
            bl.putString("unit", sUnitName);
            bl.putString("code", sCode);

            // In view-only mode an alert that cannot be edited is shown instead of the editing
            // dialog.
            ViewItemDetails(bl);
        }

    }

    private void ViewItemDetails(Bundle bl) {
        String sBarcode = bl.getString("barcode");
        String xxCode = bl.getString("code");
        String sItemName = bl.getString("pdname");
        String sPrice = bl.getString("price");
        String sQty = bl.getString("qty");
        String sUnitName = bl.getString("unit");

        AlertDialog.Builder viewDetailBuilder = new AlertDialog.Builder(this);
        viewDetailBuilder.setTitle("Item Detail");
        viewDetailBuilder.setMessage("Barcode : " + sBarcode + "\nCode : "+xxCode+"\nProduct : " +
                sItemName + "\nPrice : " + sPrice + "\nQTY : " + sQty + "\nUNIT : " + sUnitName);

        viewDetailBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        viewDetailBuilder.show();
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so only one dialog
     * is shown at a time. Adding to the back stack lets Back undo the transaction.
     */
    private void getItemDetailsDialog(Bundle bl) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(
                0, android.R.style.Theme_Holo_Light_Dialog, bl);
        newFragment.show(ft, "dialog");
    }

    /**
     * An item whose barcode already has a row is merged into that row by adding its quantity.
     * Otherwise a new row is appended. In both cases the item is stored in dbEtaxTemp and the
     * totals are updated by dQty * dPrice.
     */
    private void addItems(String sBarcode, String sItemName, double dQty, double dPrice, String xcode, String taxtype) {
        LayoutInflater inflater = getLayoutInflater();
        boolean boolAlreadyAdded = false;

        final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        // Tax type "3" items trigger the withholding-tax display before the item is added.
        if(taxtype.equalsIgnoreCase("3")){
            ShowWht();
        }

        dbEtaxTemp dbETax = new dbEtaxTemp(this);//add to temp sqlite

        TableRow trItem;

        for (int i = 0; i < tlInvItems.getChildCount(); i++) {
            View vChild = tlInvItems.getChildAt(i);
            if (vChild instanceof TableRow) {
                trItem = (TableRow) vChild;
                TextView tvBarcode = (TextView) trItem.findViewById(R.id.textItemBarcode);
                // The match ignores case and compares against the untrimmed barcode text.
                if (tvBarcode.getText().toString().equalsIgnoreCase(sBarcode)) {

                    TextView tvQty = (TextView) trItem.findViewById(R.id.textItemQtyAndPrice);
                    String sQtyAndAmt = String.valueOf(tvQty.getText());

                    double dQtyToUpdate;
                    // Here the quantity is cut just before '@', not one character earlier, and
                    // trimmed. The trailing space is removed by trim instead.
                    dQtyToUpdate = Double.parseDouble(sQtyAndAmt.substring(0, sQtyAndAmt.indexOf("@")).trim());
                    dQtyToUpdate += dQty;
                    // A merged row is rewritten with the newly passed price. An existing quantity
                    // of 2 plus 1 at price 10 shows "3 @10" with an amount of 30, even if the row
                    // held a different price.
                    tvQty.setText(CsgProviderHelper.Format(1, dQtyToUpdate) + " @" + CsgProviderHelper.Format(2, dPrice));

                    TextView tvItemAmt = (TextView) trItem.findViewById(R.id.textItemAmt);
                    tvItemAmt.setText(CsgProviderHelper.Format(1, dQtyToUpdate * dPrice));
                    TextView tvCurrency = (TextView) trItem.findViewById(R.id.textCurrency);
                    tvCurrency.setText(_Global.getXSactBookCurrencyCode());

                    dbProduct dbPdu = new dbProduct(this);
                    String sUnit = dbPdu.getUnitSale(sBarcode);
                    TextView tvUnit = (TextView) trItem.findViewById(R.id.textUnitname);
                    TextView tvBarcode0         = (TextView) trItem.findViewById(R.id.textValBarcode);
                    TextView tvCodeVal0           = (TextView) trItem.findViewById(R.id.textValCode);
                    tvBarcode0.setText(sBarcode);
                    tvCodeVal0.setText(xcode);

                    tvUnit.setText(sUnit);
                    // The merge stores another record with only the added dQty, not the merged
                    // total.
                    dbETax.AddPosItem(sBarcode, sItemName, 1, dQty, dPrice, sUnit, sUnit, null,xcode,taxtype);
                    boolAlreadyAdded = true;
                    break;
                }
            }
        }

        if (boolAlreadyAdded == false) { // เพิ่มสินค้าเป็นรายการใหม่
            trItem = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // The new row's number is the current child count plus one, taken before addView. With
            // 2 rows present, the tag is "3".
            trItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


            TextView tvBarcode = (TextView) trItem.findViewById(R.id.textItemBarcode);
            tvBarcode.setText(sBarcode);
            tvBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView tvItemName = (TextView) trItem.findViewById(R.id.textItemName);
            tvItemName.setText(sItemName);
            tvItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView tvItemQty = (TextView) trItem.findViewById(R.id.textItemQtyAndPrice);
            TextView tvItemAmt = (TextView) trItem.findViewById(R.id.textItemAmt);
            tvItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView tvCurrency = (TextView) trItem.findViewById(R.id.textCurrency);
            tvCurrency.setText(_Global.getXSactBookCurrencyCode());

            ImageView imgItemDetail = (ImageView) trItem.findViewById(R.id.imageItemsDetails);
            imgItemDetail.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            ImageView imgDeleteItem = (ImageView) trItem.findViewById(R.id.imageDeleteItem);
            imgDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            // A new row formats the price with style 1, while a merged row uses style 2.
            tvItemQty.setText(CsgProviderHelper.Format(1, dQty) + " @" + CsgProviderHelper.Format(1, dPrice));
            tvItemQty.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            tvItemAmt.setText(CsgProviderHelper.Format(1, dQty * dPrice));

            TextView tvBarcode2         = (TextView) trItem.findViewById(R.id.textValBarcode);
            TextView tvCodeVal2           = (TextView) trItem.findViewById(R.id.textValCode);
            tvBarcode2.setText(sBarcode);
            tvCodeVal2.setText(xcode);
            // This must run after the row tag is set, because the number label is read from that
            // tag.
            AddItemNumber(trItem);

            tlInvItems.addView(trItem);

            dbProduct dbPdu = new dbProduct(this);
            String sUnit = dbPdu.getUnitSale(sBarcode);
            TextView tvUnit = (TextView) trItem.findViewById(R.id.textUnitname);
            // This tag is read after addView, so it is one higher than the other tags on this row.
            tvUnit.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
            tvUnit.setText(sUnit);
            dbETax.AddPosItem(sBarcode, sItemName, 1, dQty, dPrice, sUnit, sUnit, null, xcode,taxtype);

            RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlitemHint.setVisibility(View.GONE);

            iMemRowCount++;
        }
        // Sum qty and amt
        dSumQty += dQty;
        dTotalPaidAmt += dQty * dPrice;
        // Totals are based on the amount left after the deposit, and can be negative if the
        // deposit exceeds the items.
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        if (boolInclude) {
            // Inclusive VAT is extracted from a gross total. With 107 and a rate of 7: 107 * 7 /
            // 100 / 1.07 = 7 VAT, and the earned amount is 100.
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100);
            dTempAmt = dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
        } else {
            // Exclusive VAT is added on top. With 100 and a rate of 7: VAT is 7 and the total is
            // 107.
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTempAmt = dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
        }

        // A change amount below zero means the amount received does not yet cover the total.
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView tvSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView tvTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView tvVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView tvTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView tvBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView tvNetAmt = (TextView) findViewById(R.id.textNetAmt);

        if (boolInclude) {
            // For inclusive pricing the net shown is the total after deposit, which already
            // contains VAT. For exclusive pricing it is the total with VAT added.
            tvNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
        } else {
            tvNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }
        tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        tvTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        tvVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
        if (boolInclude) {
            tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        } else {
            tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        tvBigTotalAmt.setText(tvNetAmt.getText());

        TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
        TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
        txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
        txtTotalNet.setText(tvNetAmt.getText());

        showBigChange();
        showButtonOK(false);
        checkWht();
        setDepositFromContact(sCode);
    }

    public void onClickTotal(View v) {
        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }

        rlTotal.requestLayout();
    }

    /**
     * iRow is the 1-based row tag. The row's quantity times its parsed price is subtracted from
     * the totals, its dbEtaxTemp record is deleted, and the rest of the list is rebuilt.
     */
    private void deleteItem(int iRow) {
        LayoutInflater inflater = getLayoutInflater();
        double dQtyToDel = 0;
        final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbEtaxTemp dbETax = new dbEtaxTemp(this);
        String sPrice;
        double deductQty = 0;

        // A position outside the table returns null. The instanceof check then skips the removal,
        // but the totals below still run with a quantity of 0.
        View vChild = tlInvItems.getChildAt(iRow - 1);
        if (vChild instanceof TableRow) {
            TableRow trItem = (TableRow) vChild;
            TextView tvBarcode = (TextView) trItem.findViewById(R.id.textItemBarcode);
            TextView tvQty = (TextView) trItem.findViewById(R.id.textItemQtyAndPrice);
            String sBarcode = tvBarcode.getText().toString().trim();
            String sQtyAndAmt = String.valueOf(tvQty.getText());
            sPrice = sQtyAndAmt.substring(sQtyAndAmt.indexOf("@") + 1).trim();
            dQtyToDel = Double.parseDouble(sQtyAndAmt.substring(0, sQtyAndAmt.indexOf("@")).trim());
            try {
                // The price text may contain grouping separators from formatting, so it is parsed
                // with the default locale. If parsing fails, deductQty stays 0 and no amount is
                // subtracted.
                deductQty = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());

            } catch (ParseException e) {
                e.printStackTrace();
            }
            TextView tvBarcode2         = (TextView) trItem.findViewById(R.id.textValBarcode);
            TextView tvCodeVal2           = (TextView) trItem.findViewById(R.id.textValCode);
            String strBar = tvBarcode2.getText().toString();
            String strCon = tvCodeVal2.getText().toString();
            int rtnBar = 0 ;
            // Items without a barcode are stored by code with type 3
            if(strBar.isEmpty()){
                strBar = strCon;
                rtnBar = 3;
            }
            dbETax.deleteItem(strBar,rtnBar);
            tlInvItems.removeView(trItem);
            // Only the detail and delete icon tags are renumbered here, so later clicks hit the
            // right row. RefreshAllItems below rebuilds the rows anyway.
            for (int i = 0; i < tlInvItems.getChildCount(); i++) {
                TableRow trItem1 = (TableRow) tlInvItems.getChildAt(i);
                ImageView imgItemDetail = (ImageView) trItem1.findViewById(R.id.imageItemsDetails);
                imgItemDetail.setTag(Integer.toString(i + 1));
                ImageView imgDeleteItem = (ImageView) trItem1.findViewById(R.id.imageDeleteItem);
                imgDeleteItem.setTag(Integer.toString(i + 1));
            }
        }

        // Minus qty and amt
        dSumQty -= dQtyToDel;
        dTotalPaidAmt -= dQtyToDel * deductQty;
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;


        if (boolInclude) {
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100);
            dTempAmt = dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
        } else {
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTempAmt = dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
        }

        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView tvSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView tvTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView tvVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView tvTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView tvBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView tvNetAmt = (TextView) findViewById(R.id.textNetAmt);

        if (boolInclude) {
            tvNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
        } else {
            tvNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }
        tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        tvTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        tvVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
        if (boolInclude) {
            tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        } else {
            tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        tvBigTotalAmt.setText(tvNetAmt.getText());
        showBigChange();
        showButtonOK(false);

        // If this drops to 0, the next onResume reloads the items from storage.
        iMemRowCount--;
        RefreshAllItems();
    }

    /**
     * This clears the screen, the running totals, the cash counts, the alternative payment fields
     * and the dbEtaxTemp tables. dVATAmt and dDeposit are not reset here.
     */
    private void ResetItems() {
        final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;

        TextView tvSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView tvTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView tvVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView tvTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView tvBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        tvTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        tvVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
        tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));

        TextView tvNetAmt = (TextView) findViewById(R.id.textNetAmt);
        // The net and big total are copied from the already formatted paid amount so all three
        // show the same text.
        tvNetAmt.setText(tvTotalPaidAmt.getText());
        tvBigTotalAmt.setText(tvTotalPaidAmt.getText());

        iMemRowCount = 0;

        dReceivedAmt = 0;
        dChangeAmt = 0;

        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;


        //Clear Alternative Payment
        TextView payType = (TextView) findViewById(R.id.payType);
        TextView payTypecredit = (TextView) findViewById(R.id.txtcredit);
        TextView payTypedetail = (TextView)findViewById(R.id.Detailpay);
        TextView payTypedetailotp = (TextView)findViewById(R.id.txtotp);
        TextView payTypedetail2 = (TextView)findViewById(R.id.Detailpay2);

        payType.setText("");
        payType.setVisibility(View.GONE);
        payTypecredit.setVisibility(View.GONE);
        payTypedetailotp.setVisibility(View.GONE);
        payTypedetail.setText("");
        payTypedetail2.setText("");


        dbEtaxTemp dbETax = new dbEtaxTemp(this);
        dbETax.resetTables();

    }

    /**
     * The OK button is always hidden. The boolShow argument has no effect.
     */
    public void showButtonOK(boolean boolShow) {
        TextView tvBtnOK = (TextView) findViewById(R.id.textButtonOK);
        tvBtnOK.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // View-only pages always rebuild from storage. Editable pages rebuild only when no rows
        // were added in this session, so items added in memory are kept.
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment2();
        } else {
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment2();
            }
        }
    }

    public void AddItemNumber(View trItem) {
        // The tag must be a String, or this cast throws. Rows built here always get a String tag.
        final String sItemNumber = (String) trItem.getTag();

        TextView tvItemNumber = (TextView) trItem.findViewById(R.id.textItemNum);
        tvItemNumber.setText(sItemNumber + ".");
    }

    private void RefreshAllItems() {
        final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        // Rows are cleared first so that ReloadAllItems does not add duplicates of rows already
        // shown.
        tlInvItems.removeAllViews();

        ReloadAllItems();
    }

    private void EditMoneyIsDisable() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    public void onClickPayment(View v) {
        if (!_Global.boolPageViewOnly) {

            // These handlers are static. A newer activity instance replaces them, so dialogs
            // report back to the screen that opened them most recently.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransactioneTax();
                }
            };
            TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
            TextView txtpaytype = (TextView) findViewById(R.id.payType);
            String paytype = txtpaytype.getText().toString();

            Bundle bls = new Bundle();

            // Each payment type fills the details it uses and leaves the other keys empty, so the
            // dialog always finds all four keys.
            switch (paytype){
                case  "PromptPay":
                    bls.putString("payment_type", paytype);
                    bls.putString("credit_number", "");
                    bls.putString("id_card", txtDetailPay.getText().toString());
                    bls.putString("otp", txtDetailPay2.getText().toString());
                    break;
                case  "CreditCard":
                    bls.putString("payment_type", paytype);
                    bls.putString("credit_number", txtDetailPay.getText().toString());
                    bls.putString("id_card", "");
                    bls.putString("otp", "");
                    break;
                default:
                    bls.putString("payment_type", paytype);
                    bls.putString("credit_number", "");
                    bls.putString("id_card", "");
                    bls.putString("otp", "");
            }
            getPaymentDetailsDialog(bls);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void getPaymentDetailsDialog(Bundle bls) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog.newInstance(
                0, android.R.style.Theme_Holo_Light_Dialog, bls).show(ft, "dialog");
    }
    private void setMoney(){
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        EditText t1 = (EditText) findViewById(R.id.textDepositNum);

        editMoney.addTextChangedListener(
                new TextWatcher_Bath(editMoney,_Global.getPriceFrontDigit()
                        ,_Global.getPriceDecimalDigit(),39,this));
        t1.addTextChangedListener(
                new TextWatcher_Bath(t1,_Global.getPriceFrontDigit()
                        ,_Global.getPriceDecimalDigit(),40,this));
        editMoney.setOnEditorActionListener(
                new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // Pressing Done clears the note counts, so the change suggestion
                            // starts again from the amount entered.
                            iReceived1000 = iReceived500
                                    = iReceived100 = iReceived50
                                    = iReceived20 = 0;
                            showBigChange();
                            InputMethodManager mgr = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            editMoney.clearFocus();
                            return true;
                        }
                        return false;
                    }
                });
    }

    public void setPicTemp(){
        // Image1 runs from 1 to 3, so the slot is Image1-1. The img list must already hold
        // maxImage entries from setImageDefault, or get throws. An empty slot is null and leaves
        // the placeholder showing.
        byte[] b = img.get(Image1-1);
        img1 = b;
        tmpBill = null;
        if(img1 != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bitmap;
            image1.setImageBitmap(upsizePic(bitmap,700));
        }
    }
    private Bitmap resizePic(Bitmap bitmap, int width){
        // Shrinks in steps until the pixel count is at most 180,000 or a 0.9 step gives a JPEG
        // under 150 KB. Bigger images take bigger steps: above 1,000,000 pixels it halves each
        // side, above 600,000 it scales by 0.7, and otherwise by 0.9. For example, 1000x1000 is
        // exactly 1,000,000, so it goes to 700x700 (490,000), then to 630x630 (396,900). At that
        // point it compresses and stops if the JPEG is under 150 KB. The width argument plays no
        // part in the loop.
        while((bitmap.getWidth() * bitmap.getHeight()) > 180000) {
            if ((bitmap.getWidth() * bitmap.getHeight()) > 1000000) {
                bitmap = Bitmap.createScaledBitmap(bitmap
                        , (int) (bitmap.getWidth() * 0.5)
                        , (int) (bitmap.getHeight() * 0.5)
                        , true);
            } else if ((bitmap.getWidth() * bitmap.getHeight()) > 600000) {
                bitmap = Bitmap.createScaledBitmap(bitmap
                        , (int) (bitmap.getWidth() * 0.7)
                        , (int) (bitmap.getHeight() * 0.7)
                        , true);
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap
                        , (int) (bitmap.getWidth() * 0.9)
                        , (int) (bitmap.getHeight() * 0.9)
                        , true);
                // Only the 0.9 branch compresses, so img1 is overwritten as a side effect of
                // resizing and holds the bytes of the last 0.9 step.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                img1 = out.toByteArray();
                // Rounds up to whole kilobytes, so 150 KB or more keeps shrinking. For example,
                // 153,600 bytes gives 151 and the loop continues.
                int sizeInKB = img1.length / 1024 + 1;
                if (sizeInKB < 150) {
                    break;
                }
            }
        }
        // tmpBill is what the confirm button later saves, so the resized bitmap becomes the
        // pending image.
        tmpBill = bitmap;
        return bitmap;
    }
    private Bitmap upsizePic(Bitmap bitmap, int width){

        // Grows each side by 1.2 until the width reaches the target. For example, a width of 500
        // becomes 600 and then 720. The bitmap is never shrunk.
        while(bitmap.getWidth() < width) {
            bitmap = Bitmap.createScaledBitmap(bitmap
                    , (int) (bitmap.getWidth() * 1.2)
                    , (int) (bitmap.getHeight() * 1.2)
                    , true);
        }
        return bitmap;
    }


    /*------------- pic ---------------------*/
    public void OnclickTakePhoto(View view){
        AlertDialog.Builder dialog = new AlertDialog.Builder(ETAX1Activity.this);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_image_view, null);

        dialog.setView(alertLayout);

        image1 = (ImageView) alertLayout.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView txtHeader = (TextView) alertLayout.findViewById(R.id.txtHeader);
        // The tapped view decides the slot: 1 for the sales document, 2 for the customer and 3 for
        // the payment. These slots match the three image columns written on confirm.
        switch (view.getId()) {
            case R.id.imgPhoto:
                Image1 = 1;
                txtHeader.setText("แนบรูปเอกสารขายสด");
                break;
            case R.id.imgPhotoCus:
                Image1 = 2;
                txtHeader.setText("แนบรูปลูกค้า");
                break;
            case R.id.imgPhotoDeposit:
                Image1 = 3;
                txtHeader.setText("แนบรูปการชำระเงิน");
                break;
        }
        dbUserProfile dbus = new dbUserProfile(ETAX1Activity.this);
        String language_code = dbus.getMyLanguage();

        // The translation key is per slot, for example "txtHeader2" for the customer image.
        String strHeader = "txtHeader"+Image1;

        dbTranslate dbTrans = new dbTranslate(getApplicationContext());
        Cursor cs = dbTrans.getItemFromActivityView
                ("POS_ACTIVITY"
                        , strHeader, language_code);

        if (cs != null) {
            int total = cs.getCount();
            if(total>0) {
                cs.moveToFirst();
                for (int j = 0; j < total; j++) {

                    dbTrans.genView(this, alertLayout, R.id.txtHeader
                            , cs.getString(cs.getColumnIndex("s_translate_item_text"))
                            , "1", strHeader,language_code
                            ,"POS_ACTIVITY"
                            ,cvText.getAsString(strHeader));
                }
            }else{
                // No translation yet: generate the texts, then look it up again
                dbTrans.genTextFromActivityPOS(null);
                dbTrans.genEmptyTextActivityPOS(language_code);

                cs = dbTrans.getItemFromActivityView("POS_ACTIVITY"
                        , strHeader, language_code);
                if (cs != null) {
                    total = cs.getCount();
                    if(total>0) {
                        cs.moveToFirst();
                        for (int j = 0; j < total; j++) {
                            dbTrans.genView(this, alertLayout, R.id.txtHeader
                                    , cs.getString(cs.getColumnIndex("s_translate_item_text"))
                                    , "1", strHeader,language_code
                                    ,"POS_ACTIVITY"
                                    ,cvText.getAsString(strHeader));
                        }
                    }
                }
            }
            cs.close();
            dbTrans.close();
        }

        // setPicTemp also sets img1 for the slot, and the view-only check below relies on that.
        setPicTemp();
        if(_Global.boolPageViewOnly){
            if(img1 != null) {
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                image1.setImageBitmap(upsizePic(bitmap,700));
                int sizeInKB = img1.length / 1024 + 1;
                Toast.makeText(getApplicationContext(), (sizeInKB+"Kilobyte"),Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(ctx, "ไม่มีเอกสารแนบ",Toast.LENGTH_SHORT).show();
                // In view-only mode an empty slot shows a message and no dialog at all.
                return;
            }

            dialog.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Canceled.
                    dialog.cancel();
                }
            });
        }else{
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });

            dialog.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // A non-null tmpBill means a picture is in place. Null means Remove was chosen
                    // or the slot is empty, so the slot and its column are cleared.
                    if(tmpBill != null) {

                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // The saved bytes come from tmpBill, not from the ImageView drawable, so
                        // the preview upsizing does not enlarge what is stored.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        img1 = out.toByteArray();

                        int sizeInKB = img1.length / 1024 + 1;
                        Toast.makeText(getApplicationContext(), (sizeInKB+"Kilobyte"),Toast.LENGTH_LONG).show();

                        boolChangeImg[Image1-1] = true;
                        img.set(Image1-1, img1);
                        int index = Image1-1;
                        // The column is stored as Base64 text, and the index picks which of the
                        // three columns is updated.
                        String encodedImage = Base64.encodeToString(img.get(index), Base64.DEFAULT);

                        ContentValues cv = new ContentValues();
                        if(index==0){
                            cv.put("etax_head_main_image_data", encodedImage);
                        }
                        if(index==1){
                            cv.put("etax_head_customer_image_data", encodedImage);
                        }
                        if(index==2){
                            cv.put("etax_head_transfer_image_data", encodedImage);
                        }
                        dbEtaxTemp dbBuySell = new dbEtaxTemp(getApplicationContext());
                        dbBuySell.updatePosImage(cv);
                        dbBuySell.close();
                        // Resetting Image1 to 0 means any slot access before the next dialog would
                        // use index -1.
                        Image1 = 0;
                    }else{
                        int index = Image1-1;

                        ContentValues cv = new ContentValues();
                        if(index==0){
                            // An empty string marks the column as cleared in the temp table.
                            cv.put("etax_head_main_image_data", "");
                        }
                        if(index==1){
                            cv.put("etax_head_customer_image_data", "");
                        }
                        if(index==2){
                            cv.put("etax_head_transfer_image_data", "");
                        }
                        dbEtaxTemp dbBuySell = new dbEtaxTemp(getApplicationContext());
                        dbBuySell.updatePosImage(cv);
                        dbBuySell.close();


                        img1 = null;
                        img.set(Image1-1, img1);

                        boolChangeImg[Image1-1] = false;
                        Image1 = 0;
                    }
                    dialog.cancel();
                }
            });
            dialog.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Canceled.
                    dialog.cancel();
                }
            });
        }
        dialog.setView(alertLayout);
        dialog.show();
    }

    public void onClickRotate(){
        if(image1 != null) {
            // The ImageView is rotated first, so its matrix includes the extra 90 degrees when the
            // rotated bitmap is built.
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bm = ((BitmapDrawable) image1.getDrawable()).getBitmap();

            Matrix m = image1.getMatrix();

            Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            // The bytes are compressed from the rotated bitmap before resizePic runs. The slot
            // therefore gets the unresized rotation, and img1 is assigned again after resizePic
            // has overwritten it.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            rotated = resizePic(rotated,700);
            img1 = out.toByteArray();
            img.set((Image1-1),img1);
            boolChangeImg[Image1-1] = true;
        }
    }
    public void onClickAddPhoto(View view) {
        // Choices are matched by their text, so renaming an item changes which branch runs.
        final CharSequence[] items = { "Take photo", "Choose from gallery","Remove" ,"Cancel","Rotate" };
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ETAX1Activity.this);
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                        if (items[i].toString().equalsIgnoreCase("Take photo")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    cameraIntent();
                                } else {

                                    // This flag records which picker to open once the permission
                                    // result comes back: false for the camera, true for the
                                    // gallery.
                                    boolCemareOrGallery = false;
                                    askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                                }
                            } else {
                                cameraIntent();
                            }

                        } else if (items[i].toString().equalsIgnoreCase("Choose from gallery")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    galleryIntent();
                                } else {

                                    boolCemareOrGallery = true;
                                    askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                                }
                            }else{
                                galleryIntent();
                            }

                        }else if (items[i].toString().equalsIgnoreCase("Rotate")) {
                            onClickRotate();
                        }
                        else if (items[i].toString().equalsIgnoreCase("Remove")) {
                            // Remove puts placeholder bytes in img1 and clears tmpBill. On confirm
                            // the slot and its column are then emptied, not filled with the
                            // placeholder.
                            image1.setImageResource(R.drawable.change_attach);
                            Bitmap bm1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();

                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            bm1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            img1 = out.toByteArray();

                            tmpBill = null;
                        }
                        else if (items[i].toString().equalsIgnoreCase("Cancel")) {
                            dialog.dismiss();
                        }

                    }
                });

        alertDialog.show();
    }

    /**
     * This always returns false, whether or not the request was made. Callers rely on the
     * permission result callback instead.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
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
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (boolCemareOrGallery) {
                galleryIntent();
            } else {
                cameraIntent();
            }
        }
    }


    private void galleryIntent()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        // The gallery pick is asked to write its output to a file URI, which is null if the
        // directory could not be made.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"),REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent()
    {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }
    /** Create a timestamped file for saving an image */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // Returns null when the folder neither exists nor can be created.
        if ((!mediaStorageDir.exists()) && (!mediaStorageDir.mkdirs())){
            Log.d("MyCameraApp", "failed to create directory");
            return  null;
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;

        String mImageName = "IMG_"+ timeStamp +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {

        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // This first pass reads only the size, and no pixels are loaded.
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);

        int width_tmp=o.outWidth, height_tmp=o.outHeight;
        int scale=1;
        while (width_tmp / 2 >= requiredSize && height_tmp / 2 >= requiredSize) {
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // The scale halves the size while both sides stay at least requiredSize. The decoded
        // result also becomes the pending tmpBill.
        o2.inSampleSize=scale;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);
        return tmpBill;
    }
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }
    private File getTempFile() {
        if (isSDCARDMounted()) {

            // The file has a fixed name, so each call reuses the same file, and createNewFile
            // leaves an existing file in place. The method returns null when storage is not
            // mounted.
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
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
    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }
    private void CropImage(Uri fileUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(fileUri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    private void setImgBill(String data){
        if(data != null && !data.isEmpty()) {
            dbImage dbImage = new dbImage(this);

            // data is a key looked up in dbImage, not image data. A missing row leaves img1
            // unchanged.
            String baseImg1 = dbImage.getImage(data);
            if (baseImg1 != null) {
                img1 = Base64.decode(baseImg1, Base64.DEFAULT);
            }
            dbImage.close();
        }
    }
    public void onClickDepositList(View view){
    	if(!_Global.boolPageViewOnly) {
            TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
            String cusCode = txtCusCode.getText().toString();

            Intent i = new Intent(this, DepositListActivity.class);
            i.putExtra("get_deposit", "");

            i.putExtra("s_gperson_code", cusCode);
            startActivityForResult(i, DEPOSIT_LIST);
        }
    }
    private void setImgBill(String data, int index){
        if(data != null && !data.isEmpty()) {
            dbImage dbImage = new dbImage(this);
            String baseImg1 = dbImage.getImage(data);
            if (baseImg1 != null) {
                // This fills a slot from stored images and marks it changed. The index must be
                // from 0 to maxImage-1.
                img.set(index,Base64.decode(baseImg1, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }
            dbImage.close();
        }
    }
    private void setImgBillFromData(String data, int index){
        if(data != null && !data.isEmpty()) {

            if (data != null) {
                // Here data is the Base64 image itself, unlike setImgBill, where it is a key.
                img.set(index,Base64.decode(data, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }

        }
    }
    private void setImageDefault(){
        // The slots are set up only once, as maxImage nulls with matching unchanged flags. Later
        // calls keep any loaded images.
        if(img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }
public void onClickCouponCash(View view) {
    if(!_Global.boolPageViewOnly) {
        ScanQRcodeCoupon(SCAN_COUPON_CASH);
    }else{
        Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
    }
}
    public void onClickCouponDisCount(View view) {
        if(!_Global.boolPageViewOnly) {
            ScanQRcodeCoupon(SCAN_COUPON_DISCOUNT);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Input filter that accepts or rejects an edit, depending on whether the field's text matches
     * a digit pattern.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Each count is reduced by one inside the quantifiers. With (6,2) the integer part
            // allows 0 to 5 digits and the fraction a dot plus 0 to 1 digits. The trailing
            // alternation also accepts an empty string or a lone dot.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The match is run on dest, the text already in the field before this edit, not on the
            // text the edit would produce.
            Matcher matcher=mPattern.matcher(dest);
            // Returning "" discards the incoming characters. Returning null keeps the edit as
            // typed.
            if(!matcher.matches())
                return "";
            return null;
        }
    }

    public void ScanQRcodeCoupon(int requestcode) {

        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "TARGET_ALL_KNOWN");
        // startActivityForResult throws when no app handles the SCAN action. Users are then
        // offered an install.
        try {
            startActivityForResult(intent, requestcode);
        } catch (Exception zxing_not_installed) {
            Toast.makeText(getApplicationContext(), R.string.install_zxing, Toast.LENGTH_LONG).show();
            AlertDialog.Builder zxing_dialog = new AlertDialog.Builder(ETAX1Activity.this);
            zxing_dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    InstallZXingFromPlayStore();
                }
            });
            zxing_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes every key; only Back dismisses the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        dialog.dismiss();
                    return true;
                }
            });


            zxing_dialog.setTitle(R.string.app_name2);
            zxing_dialog.setIcon(R.mipmap.ic_launcher);
            zxing_dialog.setMessage(R.string.confirm_install_zxing);
            zxing_dialog.show();
        }

    }

    public void OnclickGroupProd(View view) {

        if (!_Global.boolPageViewOnly) {

            Intent i = new Intent(this, ProductMetro.class);
            i.putExtra("SelectProduct", "ProductMetro");
            i.putExtra("ListProduct", "ProductList");
            i.putExtra("HashTag", "");
            i.putExtra("FirstProduct", "Product");
            startActivityForResult(i, METROSTYLE);

            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 0;
        } else {
            Toast.makeText(ETAX1Activity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // removes the last item row and its totals when a message arrives
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {
                double dQtyEdit = 0.00;
                double dPriceEdit = 0;
                // Assumes the last row is the one to delete, at index iMemRowCount - 1. getChildAt
                // returns null if the index is out of range, and the instanceof check then skips
                // the removal.
                int iElementView = iMemRowCount - 1;

                getLayoutInflater();
                TableLayout tl = findViewById(R.id.tlInvItems);
                new dbEtaxTemp(ctx);

                View v = tl.getChildAt(iElementView);
                if (v instanceof TableRow) {
                    TableRow childRow = (TableRow) v;

                    TextView vItemTag = childRow.findViewById(R.id.textItemQtyAndPrice);
                    String xx = String.valueOf(vItemTag.getText());
                    //get Qty
                    String sQty = xx.substring(xx.indexOf("@") + 1).trim();
                    String strDec = xx.substring(0, xx.indexOf("@")).trim();
                    dQtyEdit = Double.parseDouble(strDec);
                    //get Price
                    NumberFormat nformat = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        Number n = nformat.parse(sQty);
                        dPriceEdit = Double.parseDouble(n.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    //remove view row
                    tl.removeView(childRow);
                    //set new tag
                    for (int j = 0; j < tl.getChildCount(); j++) {
                        TableRow rows = (TableRow)  tl.getChildAt(j);
                        ImageView imgView = rows.findViewById(R.id.imageItemsDetails);
                        int k = j + 1;
                        imgView.setTag(Integer.toString(k));
                        ImageView imageDeleteItem = rows.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(k));
                    }
                }

                dSumQty = dSumQty - dQtyEdit;

                // Totals are reduced even when no row was found, but then both quantity and price
                // stay 0, so nothing changes.
                dTotalPaidAmt = dTotalPaidAmt - (dQtyEdit * dPriceEdit);
                RefreshAllItems();
            }
        };
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed", String.valueOf(event.getKeyCode()));
            // Detect the event key code is sent from barcode scanner
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                SetNewItem(s);
                ScanbarcodeBluetooth scanbarcodeBluetooth = new ScanbarcodeBluetooth();
                scanbarcodeBluetooth.ResetScanner();
                s = "";
                return true;
            }

            long current = System.currentTimeMillis();
            // A gap of more than 1 s since the last key starts a new buffer, separating scanner
            // bursts from stray typing. timereceive updates only on these gaps, not on every key.
            if (current - timereceive > 1000) {
                timereceive = current;
                s = "";
            }

            char character = (char) event.getUnicodeChar();
            // Keys with no Unicode character, such as Shift, return 0 and are not appended.
            if (character != Character.MIN_VALUE) {
                s += character;
            }

        }
        // Key events are still passed on, so focused views receive scanner keys as well.
        return super.dispatchKeyEvent(event);
    }

    private void checkWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        // The percent field is refreshed only when the withholding row is visible. The Format call
        // uses one as its first argument.
        if (rwWHT.getVisibility() == View.VISIBLE) {
            EditText edtWHTPercent = (EditText) findViewById(R.id.edtWHTPercent);
            String wht_text = CsgProviderHelper.Format(1, dWhtPercent);
            edtWHTPercent.setText(wht_text);
        }
    }

    private void setEditDWHT() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtWHTNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtWHTPercent);
        // Six digits before the point gives at most 5 integer digits, per the pattern reduction
        // above.
        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6,2)});
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2,2)});

        final TextWatcher wht_number = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // isEditWht is shared by both watchers. Setting text in one field does not re-run
                // the other watcher, which avoids a feedback loop between amount and percent.
                if(!isEditWht) {
                    isEditWht = true;
                    edtNumber.removeTextChangedListener(this);
                    dWhtPercent = 0.00;
                    // Commas are removed as grouping separators before parsing. A parse failure
                    // falls back to 0.
                    String kk = s.toString().replaceAll(",","");
                    NumberFormat nformat = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        Number n = nformat.parse(kk);
                        dWhtNumber = Double.parseDouble(n.toString());
                    } catch (ParseException e) {
                        dWhtNumber = 0.00;
                        e.printStackTrace();
                    }

                    // The percent stays 0 when there is no positive base amount, which avoids a
                    // division by zero. For example, 30 on 1000 gives 3.00.
                    if (dTempAmt > 0.00) {
                        dWhtPercent = dWhtNumber * 100 / dTempAmt;
                    }
                    // String.format uses the default locale. A locale with a comma decimal is
                    // stripped of commas by the other watcher before parsing.
                    edtPercent.setText(String.format("%.2f", dWhtPercent));
                    edtNumber.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        };
        edtNumber.addTextChangedListener(wht_number);

        final TextWatcher wht_percent = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!isEditWht) {
                    isEditWht = true;
                    edtPercent.removeTextChangedListener(this);
                    dWhtPercent = 0.00;
                    String kk = s.toString().replaceAll(",","");
                    NumberFormat nformat = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        Number n = nformat.parse(kk);
                        dWhtPercent = Double.parseDouble(n.toString());
                    } catch (ParseException e) {
                        dWhtPercent = 0.00;
                        e.printStackTrace();
                    }
                    // The amount is derived from the percent, e.g. 3% of 1000 gives "30.00".
                    // Parsing that string back keeps dWhtNumber equal to the displayed value
                    // rounded to 2 places.
                    String newNumber = String.format("%.2f", (dWhtPercent * dTempAmt / 100));
                    edtNumber.setText(newNumber);
                    dWhtNumber = Double.valueOf(newNumber);
                    edtPercent.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        edtPercent .addTextChangedListener(wht_percent);
    }

    public void onClickQRPrompt(View view)
    {
        if(((RadioButton) findViewById(R.id.radioPrompt)).isChecked()) {
            //Get items
            dbEtaxTemp dbHelper = new dbEtaxTemp(this);
            Cursor cursor = dbHelper.getPOSItems();
            int totalItems = 0;
            if (cursor != null) {
                totalItems = cursor.getCount();
                cursor.moveToFirst();
            }

            if (totalItems > 0) {
                // A QR payment needs a positive outstanding amount as well as at least one item.
                if(dTotalDiffDeposit <= 0)
                {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0" , Toast.LENGTH_LONG).show();
                }
                else
                {
                    QRPayment();
                }
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    private void QRPayment(){
        // Only the listed accounts and org codes reach the payment request. Everyone else gets a
        // "not enabled" message.
        if(_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            // reqLitecall blocks a second request while one is being polled. Every exit path in
            // LoadItemFromCloud resets it, except an exception thrown inside the runnable.
            if(reqLitecall) {
                Toast.makeText(this, "กรุณารอสัก\u0e04\u0e23ู่...", Toast.LENGTH_LONG).show();
                return;
            }
            if (!AppHelper.getUpCsgAccount(ctx, this)) {
                return;
            }
            reqLitecall = true;
            dbCsgsysPayment paymentdb = new dbCsgsysPayment(this);
            String sQuest = _Global.getGID("request");

            ContentValues values = new ContentValues();
            // Fixed terminal id and price are stored with the request, while the amount passed to
            // the QR screen is dTotalDiffDeposit.
            values.put("s_teminal_id","12340000");
            values.put("s_total_price","1.00");
            paymentdb.InsertData(sQuest,values);

            LoadItemFromCloud(sQuest);
            // sq is assigned only after LoadItemFromCloud posts its runnable. The runnable reads
            // sq only in the retry branch, which runs after this line.
            sq = sQuest;

        } else {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }
    }

    public void getLoadItemFromCloud(View v) {
        LoadItemFromCloud(sq);
    }
    private boolean LoadItemFromCloud(final String sQuest) {
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสัก\u0e04\u0e23ู่...");

        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Clearing reqLitecall anywhere ends the polling loop at its next run.
                    if(!reqLitecall)
                        return;

                    String sAuthKey = CsgProviderHelper.getSecureKey();
                    Bundle b = new Bundle();
                    b.putString("s_quest_num",sQuest);
                    b.putString("s_cuacc", _Global.getUserEmail());
                    b.putString("s_orgcode",_Global.getOrgCode());

                    Uri downloaddata = Uri.parse("content://com.solverex.csgaccount.contentprovider/GET_DOWNLOADING_DATA");
                    Bundle data = getContentResolver().call(downloaddata,"GET_DOWNLOADING_DATA",sAuthKey,b);
                    // A null bundle from the provider is treated as a server error. The request
                    // stops with the refresh icon shown so the user can retry.
                    if (data == null) {
                        //crash download data
                        gProdProgressBar.setVisibility(View.GONE);

                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                        return;
                    }
                    int iSqlResult =  data.getInt("iResult");
                    if(iSqlResult == 0) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String xx = data.getString("ja_list_data");
                        if(xx == null) {
                            //Server Error return null
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                            return;
                        }

                        // An empty JSON array means not found and ends the request without
                        // retrying.
                        if(xx.equalsIgnoreCase("[]")) {
                            //No Data. []
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                            return;
                        }


                        try {
                            JSONArray  ja = new JSONArray(xx);
                            if (ja.length() > 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.GONE);

                                // Only the first element is used; any further entries in the array
                                // are ignored.
                                JSONObject objectQuestNumber = ja.getJSONObject(0);
                                    String qrCode = objectQuestNumber.getString("qrCode");
                                    String transactionId = objectQuestNumber.getString("transactionId");
                                    Intent it = new Intent(ctx, GenQrcodeActivity.class);
                                    it.putExtra( "transactionId" , transactionId);
                                    it.putExtra( "s_quest_num" , sQuest );
                                    it.putExtra( "qrCode" , qrCode);
                                    it.putExtra( "q_price" , dTotalDiffDeposit);
                                    startActivityForResult(it, QR_PAYMENT);

                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        reqLitecall = false;


                    } else if (iSqlResult != 0) {
                        //ERROR
                        String msg = null;
                        if (data.getString("s_err_msg") != null && data.getString("s_err_msg").isEmpty() == false) {
                            msg = data.getString("s_err_msg");
                            Log.d("error_msg", data.getString("s_err_msg"));
                            txtErrorMsg.setText(msg);
                        }

                        long lCurrentTimeLoop = System.currentTimeMillis();
                        long lElapsedTimeLoop = lCurrentTimeLoop - lStartTimeLoop;
                        // This window is always 30 s, independent of _Global.intGCM_Timeout shown
                        // in the countdown at start.
                        if (lElapsedTimeLoop < 30000) {
                                // Shows the seconds left in a fixed 30 second window. For example,
                                // 12,400 ms elapsed gives 30 - 12 = 18.
                                int iCountDown = (int) (30 - (lElapsedTimeLoop / 1000));
                                txtCountDown.setText(String.valueOf(iCountDown).trim());
                                txtCountDown.setVisibility(View.VISIBLE);

                                dbCsgsysPayment db = new dbCsgsysPayment(ctx);
                                // This status check uses the field sq rather than the sQuest
                                // captured by this loop.
                                boolean ss = db.getDataConfirm(sq);
                                if(ss) {
                                    txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                                } else {
                                    txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                                }
                                // Polls again every 300 ms until a zero result or the 30 second
                                // window runs out. Each pass calls the content provider on the
                                // main looper.
                                handler.postDelayed(this, 300);


                        } else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // lengthen the timeout for the next request
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                // Grows by intGCM_UP each timeout. It can pass intGCM_MaxTimeout
                                // by up to one step, because the check is made before adding.
                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                            }
                            reqLitecall = false;
                        }
                    }
                }
            });

            // true means only that the poll was posted. The outcome is reported through the views.
            return true;
        }
        catch(Exception err){
            AppHelper.errWaitCsgaccount(ctx,thisapp, err.getMessage());
            return false;
        }
    }

    private void setUpRadioType() {
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);

        final RadioButton radioCash = (RadioButton) findViewById(R.id.radioCash);
        final RadioButton radioCredit = (RadioButton) findViewById(R.id.radioCredit);
        final RadioButton radioPrompt = (RadioButton) findViewById(R.id.radioPrompt);
        final RadioButton radioWallet = (RadioButton) findViewById(R.id.radioWallet);

        final TextView paytype = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        String type = paytype.getText().toString();

        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);

        if (!_Global.boolPageViewOnly) {
            // Each radio unchecks the other three by hand, so exactly one payment type is checked
            // after any click. The chosen type is written to the temp table at once, with the
            // three detail fields cleared.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // menu0 is dereferenced without a null check, so a click before the options
                    // menu has been created throws.
                    menu0.findItem(R.id.action_done).setVisible(true); // Save Enable
                    radioCash.setChecked(true);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    {
                        dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(ctx);
                        mydbPOSTemp.updatePosPayment("Cash","","","");
                        paytype.setText("Cash");
                        edtCredit.setEnabled(false);
                        editMoney.setEnabled(true);
                        rlbank.setVisibility(View.VISIBLE);
                    }
                }
            });

            radioCredit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true); // Save Enable
                    radioCash.setChecked(false);
                    radioCredit.setChecked(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    {
                        dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(ctx);
                        mydbPOSTemp.updatePosPayment("CreditCard","","","");
                        paytype.setText("CreditCard");
                        edtCredit.setEnabled(true);
                        editMoney.setText(new CsgProviderHelper().Format(1, dTotalDiffDeposit));
                        editMoney.setEnabled(false);
                        rlbank.setVisibility(View.GONE);
                    }
                }
            });

            // PromptPay and Wallet hide the Save action, so a sale with either of these types
            // cannot be saved from the menu while it is selected.
            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    {
                        dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(ctx);
                        mydbPOSTemp.updatePosPayment("PromptPay","","","");
                        paytype.setText("PromptPay");
                        edtCredit.setEnabled(false);
                        // The amount is filled from dTotalDiffDeposit as it stands at click time,
                        // so a later change to the totals is not reflected until the radio is
                        // clicked again.
                        editMoney.setText(new CsgProviderHelper().Format(1, dTotalDiffDeposit));
                        editMoney.setEnabled(false);
                        // Only the PromptPay branch shows the QR image; no other branch here hides
                        // it again, so it stays visible after switching to another payment type.
                        imgQRPrompt.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                    }
                }
            });

            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);
                    {
                        dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(ctx);
                        mydbPOSTemp.updatePosPayment("Wallet","","","");
                        paytype.setText("Wallet");
                        edtCredit.setEnabled(false);
                        editMoney.setText(new CsgProviderHelper().Format(1, dTotalDiffDeposit));
                        editMoney.setEnabled(false);
                        rlbank.setVisibility(View.GONE);

                    }
                }
            });
        }
        else {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    /**
     * The isRefresh flag keeps onStart from queuing a second timer while one is already pending;
     * the first tick runs 3000 ms after start.
     */
    private void TimerRefresh(){

        if (!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stopping the timer here, together with clearing isRefresh, means a new instance of this
     * screen starts its own refresh cleanly.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        reqLitecall = false;
        timerHandler.removeCallbacks(timerRunnable);
        // When the screen closes without saving and is editable, the current payment fields and SO
        // reference are written back to the temp table. The effect is that a reopened screen can
        // show what was entered. The views are read after super.onDestroy, and any empty field is
        // stored as an empty string.
        if(!isSave && !_Global.boolPageViewOnly) {
            TextView paytype = (TextView) findViewById(R.id.payType);
            final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
            TextView id_card = (TextView) findViewById(R.id.Detailpay);
            TextView otp = (TextView) findViewById(R.id.Detailpay2);
            EditText editInv = (EditText) findViewById(R.id.editInv);
            String payType = paytype.getText().toString().trim();
            String creditCard = edtCredit.getText().toString().trim();
            String id_cardString = id_card.getText().toString().trim();
            String otpString = otp.getText().toString().trim();
            String inv = editInv.getText().toString().trim();

            dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(this);
            ContentValues cv = new ContentValues();

            cv.put("s_etax_head_payment_type", payType);
            cv.put("etax_head_credit_card", creditCard);
            cv.put("s_etax_head_id_card", id_cardString);
            cv.put("s_etax_head_otp_promptpay", otpString);
            cv.put("s_payment_new_or_view", "");
            cv.put("s_etax_head_so_ref_num", inv);
            // gidReferenceNew is empty unless the invoice text still equals the selected one, so
            // an edited invoice number is stored without a reference gid.
            cv.put("s_etax_head_so_ref_gid", gidReferenceNew);

            mydbPOSTemp.updatePosImage(cv);
        }
    }

    /**
     * Only barcodes classed as format 1 are looked up. A product found but not for sale shows a
     * message, and an unknown barcode opens the item-detail entry prefilled with price 0, qty 1
     * and unit "sku". Every other format falls through and only has its text shown.
     */
    private void SetNewItem(String str) {

        int BarcodeForm = CrystalPosConstants.isBarcodeFormat(str,getApplicationContext());
        if (BarcodeForm == 1) {//Barcode TISS
            dbProduct mydbProduct = new dbProduct(this);
            Cursor cursor = mydbProduct.getProdDetail(str, "Barcode");
            if (cursor != null && cursor.moveToFirst()) {
                String sProdSell = "0";
                sProdSell = cursor.getString(cursor.getColumnIndex("s_prod_for_sale"));
                // s_prod_for_sale must be "1" (any case) for the item to be added; a null column
                // value here would throw.
                if (sProdSell.equalsIgnoreCase("1")) {
                    double dQty = 1;
                    double dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                    String code = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                    String pd_name = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                    String type = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                    String unit = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
                    addItems(str, pd_name,  dQty,dPrice,code,type);
                } else {
                    Toast.makeText(ETAX1Activity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                }
            } else {
                Bundle b = new Bundle();
                b.putString("barcode", str);
                b.putString("pdname", str);
                b.putString("price", CsgProviderHelper.Format(2, 0.0));
                b.putString("qty", CsgProviderHelper.Format(2, 1.0));
                b.putString("unit", "sku");
                b.putString("code", str);
                int i = new dbEtaxTemp(this).getPosItemRowCount();
                GetItemDetails(i, b);
            }
        }
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
        // Clearing s and the amount field's focus readies the screen for the next scan.
        s = "";
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.clearFocus();
    }

    /**
     * Wallet payment needs the wallet radio checked, at least one item and a paid total above
     * zero. Beyond that it is only opened for the listed accounts and organisation codes; everyone
     * else gets a "not enabled" message.
     */
    public void onClickWallet(View v){

        RadioButton radioWallet = (RadioButton) findViewById(R.id.radioWallet);

        if(radioWallet.isChecked()) {
            dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(this);
            Cursor cursor = mydbPOSTemp.getPOSItems();
            int i = 0;
            // A null cursor counts as zero items.
            if (cursor != null) {
                i = cursor.getCount();
                cursor.moveToFirst();
            }
            if (i > 0) {
                if (dTotalPaidAmt > 0) {

                    if (_Global.getUserEmail().equalsIgnoreCase("staff.one@mail.example") || _Global.getUserEmail().equalsIgnoreCase("staff.two@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
                        scanWallet();
                    }else
                        Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }

            } else
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * iSCAN is set to 20 before scanning so the scan result can be told apart from the default
     * scan mode 2.
     */
    private void scanWallet() {
        iSCAN = 20;
        BarcodeLibZxing.onScan(this, 20, false);
    }

    /**
     * The contact code is not used; only a positive deposit balance is applied.
     */
    private void setDepositFromContact(String contact_code) {

        if (dDepositBalance > 0) {
            setDeposit(dDepositBalance);
        }
    }

    /**
     * Sums the positive balances of every deposit head for the current customer and stores the
     * total in the temp head. Zero, negative or unparsable balances add nothing, e.g. balances
     * "1,200.50" and "-50" give 1200.5. All head numbers are still collected for the item query.
     */
    private void setLoadItem(){

        final dbDeposit mydbDeposit = new dbDeposit(this);
        final dbEtaxTemp mydbPOSTemp = new dbEtaxTemp(this);

        final ArrayList<String> headIds = new ArrayList<>();
        Cursor cursor = mydbDeposit.getHeadDepositByContact(sCode);
        if (cursor != null) {
            int iCount = cursor.getCount();
            if (iCount > 0) {
                cursor.moveToFirst();
                double dBalance=0;

                for (int i = 0; i < iCount; i++) {
                    String s_deposit_head_inumber = cursor.getString(cursor.getColumnIndex("s_deposit_head_inumber"));
                    String s_deposit_head_balance = cursor.getString(cursor.getColumnIndex("s_deposit_head_balance"));
                    double temp=0.0;
                    try {
                        // The balance is parsed with the device locale, so grouping separators
                        // like "1,200.50" parse in a locale that uses comma grouping.
                        Number n = NumberFormat.getNumberInstance(Locale.getDefault()).parse(s_deposit_head_balance);
                        temp = Double.parseDouble(n.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if(temp>0){
                        dBalance+=temp;
                    }

                    headIds.add(s_deposit_head_inumber);
                    cursor.moveToNext();
                }
                dDepositBalance = dBalance;
                ContentValues cvData = new ContentValues();
                cvData.put("s_etax_head_deposit_balance", dDepositBalance);
                mydbPOSTemp.updatePosHead(cvData);
                RefreshHeader();
            } else {
                Toast.makeText(this, "ไม่มีรายการมัดจำ", Toast.LENGTH_LONG).show();
            }
            cursor.close();
        }

        //ItemDeposit
        final boolean itemResult = mydbDeposit.checkItemFromListSDP(headIds);

        // When any listed head has items, the user chooses between merging them into the current
        // list and replacing it.
        if (itemResult) {

            final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // "Merge" appends deposit items to the existing list; each is added with
                        // the unit used for both unit arguments.
                        case DialogInterface.BUTTON_POSITIVE:

                            for (String head : headIds) {
                                Cursor itemCursor = mydbDeposit.getItemDepositByHeadID(head);
                                if (itemCursor != null) {
                                    int dtCount = itemCursor.getCount();
                                    if (dtCount > 0) {
                                        itemCursor.moveToFirst();
                                        for (int i = 0; i < dtCount; i++) {
                                            String s_deposit_item_barcode = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_barcode"));
                                            String s_deposit_item_name = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_name"));
                                            String s_deposit_item_code = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_code"));

                                            String s_deposit_item_prod_type = itemCursor.getString(itemCursor.getColumnIndex("s_gprod_type"));
                                            String s_deposit_item_unit = itemCursor.getString(itemCursor.getColumnIndex("s_unitm_code"));
                                            String s_deposit_item_qty = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_qty"));
                                            String s_deposit_item_price = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_price"));

                                            double deposit_qty = itemCursor.getDouble(itemCursor.getColumnIndex("s_deposit_item_qty"));
                                            double deposit_price = itemCursor.getDouble(itemCursor.getColumnIndex("s_deposit_item_price"));

                                            mydbPOSTemp.AddPosItem(s_deposit_item_barcode, s_deposit_item_name, 1, deposit_qty, deposit_price,
                                                    s_deposit_item_unit, s_deposit_item_unit, null, s_deposit_item_code, s_deposit_item_prod_type);
                                            itemCursor.moveToNext();
                                        }
                                    }
                                    itemCursor.close();
                                }
                                // The list is refreshed once per head, not once per item.
                                RefreshAllItems();
                            }

                            break;

                        // "Replace" first clears the temp item table, then adds the same deposit
                        // items as the merge branch.
                        case DialogInterface.BUTTON_NEGATIVE:
                            mydbPOSTemp.resetTablesItem();
                            for (String head : headIds) {
                                Cursor itemCursor = mydbDeposit.getItemDepositByHeadID(head);
                                if (itemCursor != null) {
                                    int dtCount = itemCursor.getCount();
                                    if (dtCount > 0) {
                                        itemCursor.moveToFirst();
                                        for (int i = 0; i < dtCount; i++) {
                                            String s_deposit_item_barcode = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_barcode"));
                                            String s_deposit_item_name = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_name"));
                                            String s_deposit_item_code = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_code"));

                                            String s_deposit_item_prod_type = itemCursor.getString(itemCursor.getColumnIndex("s_gprod_type"));
                                            String s_deposit_item_unit = itemCursor.getString(itemCursor.getColumnIndex("s_unitm_code"));
                                            String s_deposit_item_qty = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_qty"));
                                            String s_deposit_item_price = itemCursor.getString(itemCursor.getColumnIndex("s_deposit_item_price"));

                                            double deposit_qty = itemCursor.getDouble(itemCursor.getColumnIndex("s_deposit_item_qty"));
                                            double deposit_price = itemCursor.getDouble(itemCursor.getColumnIndex("s_deposit_item_price"));

                                            mydbPOSTemp.AddPosItem(s_deposit_item_barcode, s_deposit_item_name, 1, deposit_qty, deposit_price,
                                                    s_deposit_item_unit, s_deposit_item_unit, null, s_deposit_item_code, s_deposit_item_prod_type);
                                            itemCursor.moveToNext();
                                        }
                                    }
                                    itemCursor.close();
                                }
                                RefreshAllItems();
                            }
                            break;
                    }
                }
            };
            View addView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog alertDia = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", addView);
            alertDia.setsDetail1("ต้องการเอาสินค้าในรายการมัดจำมา รวมหรือทับ");
            alertDia.setShowImage(false);
            alertDia.setTextFromDb();
            alertDia.setPositiveButton("รวม", dialogClickListener)
                    .setNegativeButton("ทับ", dialogClickListener).show();
        }
        // Both databases are closed as soon as the dialog is shown, before the user answers, while
        // the click handler still uses them afterwards.
        mydbPOSTemp.close();
        mydbDeposit.close();
    }

    private void getItemDepositDefault(String contact_code){
        setLoadItem();
    }

    public void onClickInvList(View v){

        Intent iKool = new Intent(this, SOListActivity.class);
        iKool.putExtra("pos_head", "");

        startActivity(iKool);

        // The handler is static and replaced on every click, so only the most recently opened list
        // refreshes this screen. Its message, whatever its content, reloads items, header and
        // payment.
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment();
            }
        };
    }


    private void setSORef(){

        EditText editInv2 = ((EditText) findViewById(R.id.editInv));
        editInv2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the reference gid only while the invoice text matches the selected invoice
            // exactly, ignoring case; any other text clears it.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equalsIgnoreCase(sInvSelect)){
                    gidReferenceNew = gidReferenceOld;
                }else
                {
                    gidReferenceNew = "";
                }
            }
        });
    }

    public void onClickDownloadDeposit(View v){
        if(!_Global.boolPageViewOnly) {
            getItemDepositDefault(sCode);
            ((TextView) findViewById(R.id.txtDepBalance)).setText(CsgProviderHelper.Format(1, dDepositBalance));
            setDepositFromContact(sCode);
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opening the deposit view is blocked in view-only mode, as are the other deposit actions.
     */
    public void onClickViewDeposit(View v){
        if(!_Global.boolPageViewOnly) {

            String customerName = ((TextView)findViewById(R.id.textCusName)).getText().toString().trim();
            Intent iDoposit = new Intent(this, POSViewDepositActivity.class);
            iDoposit.putExtra("CustomerCode", sCode);
            iDoposit.putExtra("CustomerName",customerName);
            startActivity(iDoposit);
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the staged items and head into the e-tax tables as one view-mode document and returns
     * a positive value on success, 0 otherwise. Nothing runs unless _Global.boolPageViewOnly is
     * set; in that case 0 is returned without any message.
     */
    private int SaveTransactioneTax() {

        int okSave = 0;
        if (_Global.boolPageViewOnly) {
            dbEtaxTemp dbTempesale = new dbEtaxTemp(this);

            Cursor itemsCursor = dbTempesale.getPOSItemsView();
            int items = 0;
            // A null cursor leaves items at 0, so the method falls through to the "no item" toast
            // instead of reading rows.
            if (itemsCursor != null) {
                items = itemsCursor.getCount();
                itemsCursor.moveToFirst();
            }

            if (items > 0) {
                // A document whose paid total is zero or negative is refused before any table is
                // touched.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }

                TextView textXSactCode = findViewById(R.id.textRefType);
                TextView textXSactBook = findViewById(R.id.textXSactBook);
                TextView textXSactRunning = findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = findViewById(R.id.textXSactSuffix);
                EditText edtCusTid = findViewById(R.id.textCusTid);

                String sCusTid = edtCusTid.getText().toString().trim();
                String sXSactCode = textXSactCode.getText().toString().trim();
                String sXSactBook = textXSactBook.getText().toString().trim();
                String sXSactRunning = textXSactRunning.getText().toString().trim();
                String sXSactSuffix = textXSactSuffix.getText().toString().trim();
                // The document number joins code, book and running, e.g. code "SRM", book "01" and
                // running "2024-0005" give "SRM01/2024-0005".
                String sInumber = sXSactCode + sXSactBook + "/" + sXSactRunning;
                // Keeps only the part after the first dash, so "2024-0005" becomes "0005"; with no
                // dash, indexOf gives -1 and the whole running is kept.
                String sRunning = sXSactRunning.substring(sXSactRunning.indexOf("-") + 1);

                TextView textXSactDate = findViewById(R.id.textXSactDate);
                String sDocDate = _Global.toDbDateFormat(textXSactDate.getText().toString().trim(), null, null);
                String yearDateReport = "";
                String monthDateReport = "";
                // The date is read as yyyy-MM-dd..., so characters 5 to 7 are the month and 0 to 4
                // the year. The later substring(0, 10) calls run even when sDocDate is null, so a
                // date that fails to convert stops the save with an exception.
                if (sDocDate != null) {
                    monthDateReport = sDocDate.substring(5, 7);
                    yearDateReport = sDocDate.substring(0, 4);
                }
                dbEtax1 dbsale = new dbEtax1(this);
                // Existing item rows for this document number are cleared first, so saving the
                // same number again replaces its lines instead of adding to them.
                dbsale.resetItemTables(sInumber);
                // The cursor is advanced by hand at the end of each pass, so the sequence number i
                // follows the order of the staged rows.
                for (int i = 0; i < items; i++) {
                    ContentValues values = new ContentValues();
                    // Every staged column is copied as it stands; only the keys put below are
                    // overridden.
                    DatabaseUtils.cursorRowToContentValues(itemsCursor, values);
                    values.put("s_etax_item_head_internal_number", sInumber);     //order id = head internal number
                    values.put("s_etax_item_seq", i);
                    values.put("s_payment_new_or_view", "V");
                    values.put("etax_item_date_report", sDocDate.substring(0, 10));
                    values.put("s_docdate", sDocDate);

                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_orgcode", _Global.getOrgCode());
                    values.put("s_company", _Global.getCompanyCode());

                    String sItemCode = itemsCursor.getString(itemsCursor.getColumnIndex("s_etax_item_barcode"));

                    double dQty = itemsCursor.getDouble(itemsCursor.getColumnIndex("s_etax_item_qty"));


                    double dPrice = itemsCursor.getDouble(itemsCursor.getColumnIndex("s_etax_item_price"));
                    String sPricenoVat;
                    // The price and quantity are stored as text, with 2 and 4 decimals, e.g. 12.5
                    // becomes "12.50" and 3 becomes "3.0000". String.format uses the default
                    // locale, so the decimal separator follows the device setting.
                    sPricenoVat = String.format("%.2f", dPrice);

                    values.put("s_etax_item_price", sPricenoVat);
                    values.put("s_etax_item_qty", String.format("%.4f", dQty));

                    // The staging row's _id is dropped so the target table assigns its own key.
                    values.remove("_id");
                    okSave = dbsale.AddItemsInDb(sInumber, values);
                    // The first failed item insert stops the loop, and the head is then never
                    // written. Rows already inserted stay in place.
                    if (okSave <= 0) {
                        break;
                    }
                    itemsCursor.moveToNext();
                }

                // The head is written only when the last item insert succeeded, and so only when
                // every item went in.
                if (okSave > 0) {
                    Cursor headCursor = dbTempesale.getPOSHead();

                    TextView textMemBarcode = findViewById(R.id.textMemBarcode);
                    TextView textCusCode = findViewById(R.id.textCusCode);
                    TextView textCusName = findViewById(R.id.textCusName);
                    TextView textCusTaxID = findViewById(R.id.textCusTaxID);
                    TextView textCusBranch = findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = findViewById(R.id.textCusBranchName);
                    TextView textCusContactID = findViewById(R.id.textCusContactID);
                    TextView textCusQrcode = findViewById(R.id.textCusQrcode);

                    String sContactID = textCusContactID.getText().toString().trim();
                    String sCusCode = textCusQrcode.getText().toString().trim();
                    String sMemBarcode = textMemBarcode.getText().toString().trim();
                    String sCusName = textCusName.getText().toString().trim();
                    String sCusTaxID = textCusTaxID.getText().toString().trim();
                    String sCusBranch = textCusBranch.getText().toString().trim();
                    String sCusBranchName = textCusBranchName.getText().toString().trim();

                    TextView sPayType = findViewById(R.id.payType);
                    TextView sDetailpay = findViewById(R.id.Detailpay);
                    TextView sDetailpay2 = findViewById(R.id.Detailpay2);
                    EditText sCreditCard = findViewById(R.id.edtCredit);
                    String sPayTypeText = sPayType.getText().toString().trim();
                    String sCreditCardText = sCreditCard.getText().toString().trim();
                    String sIdCardText = sDetailpay2.getText().toString().trim();

                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(headCursor, values);
                    // An existing reference number from the staged head is kept; only a missing or
                    // empty one is filled with this document number.
                    if (values.getAsString("s_ref_number") == null || values.getAsString("s_ref_number").isEmpty()) {
                        values.put("s_ref_number", sInumber);
                    }
                    values.put("s_ref_type", "SRM");
                    values.put("s_hasret", "Y");

                    values.put("s_etax_head_gperson_code", sMemBarcode);
                    values.put("s_etax_head_gperson_name", sCusName);
                    values.put("s_etax_head_gperson_taxid", sCusTaxID);
                    values.put("s_etax_head_gperson_branch", sCusBranch);
                    values.put("s_etax_head_gperson_branch_name", sCusBranchName);
                    values.put("s_etax_head_gperson_qrcode", sCusCode);

                    values.put("s_book", "@" + sXSactBook);

                    values.put("s_etax_head_running", sRunning);
                    values.put("etax_head_get_running", sRunning);
                    values.put("s_etax_head_vat_rate", String.format("%.2f", dVATRate));
                    values.put("s_etax_head_vat_type", _Global.getCompanyVatType());
                    values.put("s_etax_head_currency", _Global.getXSactBookCurrencyCode());
                    // When VAT is included, the company setting for the book decides the flag and
                    // the earned total comes from dTotalEarnedAmt. Otherwise the flag is forced to
                    // "N" and dTempAmt is used.
                    if (boolInclude) {
                        values.put("s_etax_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        values.put("s_etax_head_vat_included", "N");
                    }

                    if (boolInclude) {
                        values.put("s_etax_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    } else {
                        values.put("s_etax_head_total_earned_amt", String.format("%.2f", dTempAmt));
                    }

                    values.put("s_etax_head_vat_amt", String.format("%.2f", dVATAmt));
                    // The stored paid total adds the service amount (VAT included) to
                    // dTotalPaidAmt, e.g. 100.00 + 10.70 gives "110.70".
                    values.put("s_etax_head_total_paid_amt", String.format("%.2f", (dTotalPaidAmt + dTempServiceAmtIncludeVat)));
                    values.put("s_etax_head_service_total_paid_amt", String.format("%.2f", (dTempServiceAmtIncludeVat)));
                    values.put("s_etax_head_total_net_amt", String.format("%.2f", dTotalNetpoint));
                    values.put("s_etax_head_disc_amt", "0.0");
                    values.put("s_etax_head_payment_type", sPayTypeText);

                    String sDepositDoc = ((TextView) findViewById(R.id.textDepositDoc)).getText().toString().trim();

                    // Deposit fields are written only when a deposit was applied, and their values
                    // are stored as numbers, not formatted text.
                    if (dDeposit > 0) {
                        values.put("s_etax_head_deposit_doc", sDepositDoc);
                        values.put("s_etax_head_deposit_total_paid_amt", dDeposit);
                        values.put("s_etax_head_deposit_balance", dDepositBalance);
                        values.put("s_etax_head_deposit_vat_rate", dDepVatRate);
                    }
                    // The payment type is matched without regard to case. Card and PromptPay
                    // record the amount remaining after the deposit with no change. Any other type
                    // is treated as cash.
                    if (sPayTypeText.equalsIgnoreCase("CreditCard")) {
                        values.put("etax_head_credit_card", sCreditCardText);
                        values.put("s_etax_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                        values.put("s_etax_head_change_amt", 0);
                    } else if (sPayTypeText.equalsIgnoreCase("PromptPay")) {
                        values.put("s_etax_head_id_card", "");
                        values.put("s_etax_head_otp_promptpay", "");
                        values.put("s_etax_head_payment_promptpay", String.format("%.2f", (dTotalDiffDeposit)));
                        values.put("s_etax_head_change_amt", "0");
                    } else {
                        // When no cash amount was entered, the payment is taken as the exact
                        // amount due with zero change.
                        if (dReceivedAmt == 0) {
                            if (boolInclude) {
                                values.put("s_etax_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                            } else {
                                values.put("s_etax_head_payment_cash", String.format("%.2f", dTempAmt));
                            }
                            values.put("s_etax_head_change_amt", "0.00");
                        } else {
                            values.put("s_etax_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            values.put("s_etax_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }

                    values.put("etax_head_month", monthDateReport);
                    values.put("etax_head_year", yearDateReport);
                    values.put("etax_head_tid", sCusTid);
                    values.put("s_payment_new_or_view", "V");
                    values.put("s_addchgdelcancel", "");
                    values.put("s_etax_head_inumber", sInumber);
                    values.put("s_code_inumber", sInumber);
                    values.put("s_orgcode", _Global.getOrgCode());
                    values.put("s_company", _Global.getCompanyCode());
                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_activity_name", getClass().getSimpleName());

                    values.put("s_docdate", sDocDate);
                    values.put("etax_head_date_report", sDocDate.substring(0, 10));
                    values.put("s_etax_head_status_approve", "Approve");

                    // The flags and the img list are read by position: 0 is the main image, 1 the
                    // customer image and 2 the transfer image. Each flag must have a matching
                    // entry in img.
                    if (boolChangeImg[0]) {
                        String encodeImg = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                        dbImage dbImage = new dbImage(this);
                        String idImage = dbImage.saveImage(encodeImg);
                        values.put("s_main_image", idImage);
                    }
                    if (boolChangeImg[1]) {
                        String encodeImg = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                        dbImage dbImage = new dbImage(this);
                        String idImage = dbImage.saveImage(encodeImg);
                        values.put("s_etax_head_customer_image", idImage);
                    }
                    if (boolChangeImg[2]) {
                        String encodeImg = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                        dbImage dbImage = new dbImage(this);
                        String idImage = dbImage.saveImage(encodeImg);
                        values.put("s_etax_head_transfer_image", idImage);
                    }
                    values.put("s_etax_receive_by", _Global.getUserEmail());
                    values.put("s_wht_amt", String.format("%.2f", dWhtNumber));
                    values.put("s_wht_rate", String.format("%.2f", dWhtPercent));

                    String sWHTDoc = ((EditText) findViewById(R.id.edtWHTDoc)).getText().toString().trim();
                    values.put("s_wht_doc", sWHTDoc);

                    EditText editInv = findViewById(R.id.editInv);
                    TextView txtInvGID = findViewById(R.id.txtInvGID);
                    String sInv = editInv.getText().toString().trim();
                    String sInvGid = txtInvGID.getText().toString().trim();

                    // The sales order reference is set only when an invoice number was typed. Its
                    // gid comes from the gidReferenceNew field, not from txtInvGID.
                    if (!sInv.isEmpty()) {
                        values.put("s_etax_head_so_ref_num", sInv);
                        values.put("s_etax_head_so_ref_gid", gidReferenceNew);
                    }

                    // The _id key and the raw image data columns are removed, so only the image
                    // ids saved above reach the head row.
                    values.remove("_id");
                    values.remove("etax_head_main_image_data");
                    values.remove("etax_head_customer_image_data");
                    values.remove("etax_head_transfer_image_data");
                    // A new gid is generated for the head on every save. The same gid is passed to
                    // the deposit update so the two records stay linked.
                    String sGidTmp = dbsale.genTableGID(null);
                    values.put("s_gid", sGidTmp);
                    values.remove("s_contact_id");

                    okSave = (int) dbsale.InsertPosHead(sInumber, values);
                    if (okSave > 0) {
                        isSave = true;
                        // The deposit balance is reduced only after the head insert has succeeded.
                        if (dDeposit > 0) {
                            dbDeposit dbDeposit = new dbDeposit(this);
                            dbDeposit.updateBalanceByContact(sCode, dDeposit, sInumber, sGidTmp);
                        }
                        // This flag tells other screens that the POS running number has been used;
                        // commit() writes it at once.
                        SharedPreferences sp = getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("UsePOSRuning", true);
                        editor.commit();

                        updateDocRef(sInv, sInumber);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }

            // This also covers the no-items case, where okSave is still 0 and nothing is reset.
            if (okSave > 0) {
                // The payment type is read before the reset calls, which may clear the screen. A
                // Wallet payment keeps the activity open; every other type closes it.
                String sPayType = ((TextView) findViewById(R.id.payType)).getText().toString().trim();
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                if (sPayType.equalsIgnoreCase("Wallet")) {
                } else {
                    finish();
                }


            }
        }

        return okSave;
    }


    /**
     * Asks the user to confirm approval before saving. It uses the static ctx, which must already
     * be set to a live context when this is called.
     */
    public void AlertApprove() {
        String positiveButtonText = ctx.getString(android.R.string.yes);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", layout);
        alertWarningDialog.setsDetail1("แจ้งเตือนการอนุมัติ");
        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();
        alertWarningDialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving goes ahead when the change is not negative, or when the shortfall equals
                // the whole remaining amount. Any other negative change shows the warning instead.
                if ((dChangeAmt >= 0) || (Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit))) {
                    // The save runnable is posted with a 100 ms delay on the current thread's
                    // looper, so it runs after the dialog click has been handled.
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
            }
        });
        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertWarningDialog.show();
    }

    /**
     * Screen for an e-tax document. It lists the stored items, works out the VAT, service charge and
     * deposit totals, and shows them either read-only or for editing.
     */

    /**
     * Rebuilds the item table and every total from the temp e-tax tables. When
     * _Global.boolPageViewOnly is set, it reads the saved head and item view. Otherwise it reads
     * the live item rows and finishes with the change, OK-button, withholding and deposit steps.
     */
    private void ReloadAllItems() {
        // The withholding section starts hidden. It is shown again only when an item of product
        // type "3" is found below, so a reload never keeps a stale section visible.
        HideWht();
        if(_Global.boolPageViewOnly == true) {
            dbEtaxTemp dbT = new dbEtaxTemp(this);
            Cursor cursorItemsView = dbT.getPOSItemsView();

            EditMoneyIsDisable();

            TextView textVatRate = (TextView)findViewById(R.id.textVATRate);
            TextView textServiceRate = (TextView)findViewById(R.id.txtNameService);

            Cursor cursorHead = dbT.getPOSHead();
            int iHeadCount = 0;
            if (null != cursorHead) {
                iHeadCount = cursorHead.getCount();
                cursorHead.moveToFirst();
            }
            if(iHeadCount > 0) {
                String strDate = _Global.toInputDateFormat(cursorHead.getString(cursorHead.getColumnIndex("s_docdate")),null, null);
                TextView textDocDate = (TextView)findViewById(R.id.textXSactDate);
                textDocDate.setText(strDate);

                String strDocRunning = cursorHead.getString(cursorHead.getColumnIndex("s_code_inumber"));
                // The stored book value may contain "@" characters. All of them are removed before
                // display.
                String strBook = cursorHead.getString(cursorHead.getColumnIndex("s_book")).replace("@", "");
                String strRefType = cursorHead.getString(cursorHead.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();
                TextView textRefType = (TextView)findViewById(R.id.textRefType);
                textRefType.setText(strRefType);

                TextView textBook = (TextView)findViewById(R.id.textXSactBook);
                textBook.setText(strBook);
                TextView textRunning = (TextView)findViewById(R.id.textXSactRunning);
                // Only the text after the first "/" is shown. If there is no "/", indexOf returns
                // -1 and the whole string is kept.
                textRunning.setText(strDocRunning.substring(strDocRunning.indexOf("/") +1));
                String strCusID = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_gperson_code"));
                String strCusName = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_gperson_name"));
                String strCusTaxID = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_gperson_taxid"));
                String strCusTID = cursorHead.getString(cursorHead.getColumnIndex("etax_head_tid"));
                String strCusBranch = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_gperson_branch"));
                String strCusBranchName = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_gperson_branch_name"));
                String strVatInclude = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_vat_included"));


                TextView textCusID = (TextView)findViewById(R.id.textMemBarcode);
                TextView textCusTaxID = (TextView)findViewById(R.id.textCusTaxID);
                TextView textCusName = (TextView)findViewById(R.id.textCusName);
                TextView textCusBranch = (TextView)findViewById(R.id.textCusBranch);
                TextView textCusBranchName = (TextView)findViewById(R.id.textCusBranchName);
                EditText editCusTid = (EditText)findViewById(R.id.textCusTid);
                CheckBox checkBoxInclude = (CheckBox)findViewById(R.id.CheckInclude);
                TextView txtNameVat = (TextView)findViewById(R.id.txtNameVat);
                TextView textBigChanegAmt = (TextView)findViewById(R.id.textBigChangeAmt);

                double dChangeAmt = cursorHead.getDouble(cursorHead.getColumnIndex("s_etax_head_change_amt"));
                // A negative stored change is shown as 0.00, so an underpaid document never
                // displays a negative change.
                if (dChangeAmt<0){
                    textBigChanegAmt.setText(CsgProviderHelper.Format(1, 0.00));
                } else {
                    textBigChanegAmt.setText(CsgProviderHelper.Format(1, dChangeAmt));
                }
                // Only "Y" in any case means the prices include VAT. Any other value, including an
                // empty one, is treated as exclusive.
                if (strVatInclude.equalsIgnoreCase("Y")) {
                    boolInclude = true;
                    checkBoxInclude.setChecked(true);
                } else {
                    boolInclude = false;
                    checkBoxInclude.setChecked(false);
                }
                dVATRate = cursorHead.getDouble(cursorHead.getColumnIndex("s_etax_head_vat_rate"));
                // %.0f rounds the rate to a whole number for the label only. A rate of 7.5 is
                // shown as "VAT 8%", but the calculations still use 7.5.
                textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                dServiceRate = cursorHead.getDouble(cursorHead.getColumnIndex("s_etax_head_service_rate"));
                textServiceRate.setText(String.format("Service %.0f", dServiceRate) + "%");

                textCusID.setText(strCusID);
                textCusTaxID.setText(strCusTaxID);
                textCusName.setText(strCusName);
                textCusBranch.setText(strCusBranch);
                textCusBranchName.setText(strCusBranchName);

                editCusTid.setFocusable(false);
                editCusTid.setHint("");
                editCusTid.setText(strCusTID);

                dDeposit = cursorHead.getDouble(cursorHead.getColumnIndex("s_etax_head_deposit_total_paid_amt"));
                dDepositBalance = cursorHead.getDouble(cursorHead.getColumnIndex("s_etax_head_deposit_balance"));
                String strDepositDoc = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_deposit_doc"));

                TextView textDepositDoc = (TextView)findViewById(R.id.textDepositDoc);
                TextView textDepositNum = (TextView)findViewById(R.id.textDepositNum);

                textDepositDoc.setTextColor(Color.BLACK);
                textDepositDoc.setText(strDepositDoc);
                textDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));
                EditText editInv = (EditText)findViewById(R.id.editInv);
                editInv.setText(cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_so_ref_num")));
                // Only the last image slot controls the deposit photo icon below. The first two
                // slots are passed to setImgBill but are not checked here.
                dDepVatRate = cursorHead.getDouble(cursorHead.getColumnIndex("s_etax_head_deposit_vat_rate"));


                String img0 = cursorHead.getString(cursorHead.getColumnIndex("s_main_image"));
                String img1 = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_customer_image"));
                String img2 = cursorHead.getString(cursorHead.getColumnIndex("s_etax_head_transfer_image"));

                setImgBill(img0,0);
                setImgBill(img1,1);
                setImgBill(img2,2);
                // The deposit photo icon is made visible only when slot 2 of img is non-null. It
                // is never hidden here, so a visible icon stays visible.
                if(img.get(2) != null){
                    ImageView ImgDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    ImgDeposit.setVisibility(View.VISIBLE);
                }



                int iItemCount = 0;
                if (null != cursorItemsView) {
                    iItemCount = cursorItemsView.getCount();
                    cursorItemsView.moveToFirst();
                }
                if (iItemCount > 0) {
                    // The item count is kept in a field so other handlers can know how many rows
                    // were loaded.
                    iMemRowCount = iItemCount;
                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout tl = (TableLayout)findViewById(R.id.tlInvItems);

                    // The totals are reset before the loop because they are fields. Without the
                    // reset, a second reload would add onto the previous totals.
                    dSumQty = 0.0;
                    dTotalPaidAmt = 0.0;
                    dTotalDiffDeposit = 0.0;
                    dTotalPaidAmt_NotTakeAway = 0.0;

                    RelativeLayout rlItemHint = (RelativeLayout)findViewById(R.id.rlitemHint);
                    rlItemHint.setVisibility(View.GONE);
                    for(int i=0; i< iItemCount; i++) {
                        TableRow tr = (TableRow)inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                        // Each row and its child views are tagged with their 1-based position,
                        // taken from the child count before the row is added. The first row gets
                        // "1". Click handlers can then find the matching row.
                        tr.setTag(Integer.toString(tl.getChildCount()+1));

                        String strBarCode = cursorItemsView.getString(cursorItemsView.getColumnIndex("s_etax_item_barcode"));
                        String strItemsCode = cursorItemsView.getString(cursorItemsView.getColumnIndex("s_etax_item_code"));

                        // Items without a barcode are shown by their item code
                        String strDisplayCode = strBarCode;
                        // strBarCode must not be null here, because isEmpty would throw. An empty
                        // barcode falls back to the item code for display only. The raw barcode is
                        // still kept in textValBarcode.
                        if (strBarCode.isEmpty()) {
                            strDisplayCode = strItemsCode;
                        }

                        TextView textValBarCode = (TextView) tr.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);

                        textValBarCode.setText(strBarCode);
                        textValCode.setText(strItemsCode);

                        TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(strDisplayCode);
                        textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
                        textItemName.setText(cursorItemsView.getString(cursorItemsView.getColumnIndex("s_etax_item_name")));
                        textItemName.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textItemUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                        textItemUnitname.setText(cursorItemsView.getString(cursorItemsView.getColumnIndex("s_unitm_name")));
                        textItemUnitname.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textItemQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                        textItemQty.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double dQty = cursorItemsView.getDouble(cursorItemsView.getColumnIndex("s_etax_item_qty"));
                        double dPrice = cursorItemsView.getDouble(cursorItemsView.getColumnIndex("s_etax_item_price"));

                        textItemQty.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                        double dTmpItemAmt = dQty * dPrice;
                        textItemAmt.setText(CsgProviderHelper.Format(1, dTmpItemAmt));

                        ImageView imageDetail = (ImageView)tr.findViewById(R.id.imageItemsDetails);
                        imageDetail.setTag(Integer.toString(tl.getChildCount() + 1));
                        ImageView imageDelete = (ImageView)tr.findViewById(R.id.imageDeleteItem);
                        imageDelete.setTag(Integer.toString(tl.getChildCount() + 1));

                        if(_Global.boolPageViewOnly == true) {
                            textItemBarcode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textItemQty.setTextColor(Color.BLACK);
                            imageDelete.setVisibility(View.GONE);
                        }
                        String strGproType = cursorItemsView.getString(cursorItemsView.getColumnIndex("s_gprod_type"));
                        // A null product type is treated as empty, so equalsIgnoreCase never runs
                        // on null.
                        if (null == strGproType) {
                            strGproType = "";
                        }
                        // Any single item of type "3" turns the withholding section on for the
                        // whole document.
                        if (strGproType.equalsIgnoreCase("3")) {
                            ShowWht();
                        }

                        // AddItemNumber is called before addView, so it runs while the row is not
                        // yet in the table.
                        AddItemNumber(tr);
                        tl.addView(tr);
                        String strOrderTypeOnly = cursorItemsView.getString(cursorItemsView.getColumnIndex("s_etax_item_order_type_only"));
                        if (null == strOrderTypeOnly) {
                            strOrderTypeOnly = "";
                        }

                        dSumQty += dQty;
                        dTotalPaidAmt += dTmpItemAmt;
                        // The running total is rounded to two decimals after every item, not only
                        // once at the end. For example, 12.3456 becomes 12.35. This keeps the
                        // displayed sum consistent with the per-item amounts.
                        DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
                        dTotalPaidAmt = Double.valueOf(decimalFormat.format(dTotalPaidAmt));

                        // Only items whose order type is exactly "service" (case-sensitive) count
                        // toward the service-charge base.
                        if (strOrderTypeOnly.equals("service")) {
                            dTotalPaidAmt_NotTakeAway += dTmpItemAmt;
                        }
                        cursorItemsView.moveToNext();
                    }

                    dTotalNet = dTotalPaidAmt;

                    // The deposit is taken off the paid total, and the result is clamped at zero.
                    // A 500.00 bill with a 600.00 deposit leaves 0.00 due, never -100.00.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
                    if (dTotalDiffDeposit <= 0.0) {
                        dTotalDiffDeposit = 0.0;
                    }

                    if (boolInclude) {
                        // The service charge is a percentage of the "service" items only. A 10%
                        // rate on 200.00 gives 20.00.
                        dTempServiceAmtIncludeVat = dServiceRate * dTotalPaidAmt_NotTakeAway / 100;

                        // Prices include VAT: take the VAT out of the gross amount, then recompute it on the net
                        dTotalEarnedAmt = ((dTempServiceAmtIncludeVat + dTotalPaidAmt) - (((dTempServiceAmtIncludeVat + dTotalPaidAmt) * dVATRate / 100) / ((dVATRate + 100) / 100)));
                        dTempAmt = dTotalEarnedAmt;

                        dVATAmt = (dTotalEarnedAmt * dVATRate) / 100;
                        dTotalNetpoint = dTotalEarnedAmt + dVATAmt;
                        // In view mode with VAT included, the amount due is the service-plus-items
                        // gross. This replaces the deposit-adjusted value computed above.
                        dTotalDiffDeposit = dTotalNetpoint;
                    } else {
                        // With exclusive VAT, the tax is added on top of the deposit-adjusted
                        // amount. For example, 100.00 at 7% gives 7.00 VAT and 107.00 in total.
                        dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
                        dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;

                        dTempAmt = dTotalEarnedAmt;
                        dTotalNetpoint = dTotalEarnedAmt;
                    }

                    // The change is the amount received minus the amount due. dReceivedAmt is a
                    // field and is not read from the database here.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
                    TextView textTotalAmt = (TextView)findViewById(R.id.textTotalPaidAmt);
                    TextView textVatAmt = (TextView)findViewById(R.id.textVATAmt);
                    TextView textTotalAndVat = (TextView)findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigPaid = (TextView)findViewById(R.id.textBigTotalAmt);
                    TextView textNetAmt = (TextView)findViewById(R.id.textNetAmt);
                    if (boolInclude) {
                        // With VAT included, the net label shows the gross due. With exclusive
                        // VAT, it shows the total including the added VAT.
                        textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    } else {
                        textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }

                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textTotalAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

                    TextView textTotalAndVatService = (TextView) findViewById(R.id.textTotalEarnedAmtService);
                    textTotalAndVatService.setText(CsgProviderHelper.Format(1, dTempServiceAmtIncludeVat));


                    if(boolInclude) {
                        textTotalAndVat.setText(CsgProviderHelper.Format(1, dTempAmt));
                    } else {
                        textTotalAndVat.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    // The large paid label and the total-net label copy the net label's text. They
                    // always show the same formatted value.
                    textBigPaid.setText(textNetAmt.getText());

                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                    txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
                    txtTotalNet.setText(textNetAmt.getText());

                    // In view mode the OK button is always hidden.
                    showButtonOK(false);
                } else {
                    RelativeLayout rlItemHint = (RelativeLayout)findViewById(R.id.rlitemHint);
                    rlItemHint.setVisibility(View.VISIBLE);
                }

                if (null != cursorItemsView) cursorItemsView.close();
                if (null != cursorHead) cursorHead.close();
            }
        } else {
            dbEtaxTemp dbT = new dbEtaxTemp(this);
            Cursor cursorItems = dbT.getPOSItems();

            int iItemCount = 0;
            if (null != cursorItems) {
                iItemCount = cursorItems.getCount();
                cursorItems.moveToFirst();
            }
            if (iItemCount > 0) {
                // The editable path rebuilds the rows the same way as the view path. It does not
                // round the running total and does not track a service-charge base.
                iMemRowCount = iItemCount;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = (TableLayout)findViewById(R.id.tlInvItems);

                dSumQty = 0.0;
                dTotalPaidAmt = 0.0;
                dTotalDiffDeposit = 0.0;
                RelativeLayout rlItemHint = (RelativeLayout)findViewById(R.id.rlitemHint);
                rlItemHint.setVisibility(View.GONE);
                for(int i=0; i< iItemCount; i++) {
                    TableRow tr = (TableRow)inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                    tr.setTag(Integer.toString(tl.getChildCount()+1));

                    String strBarCode = cursorItems.getString(cursorItems.getColumnIndex("s_etax_item_barcode"));
                    String strItemsCode = cursorItems.getString(cursorItems.getColumnIndex("s_etax_item_code"));

                    // Items without a barcode are shown by their item code
                    String strDisplayCode = strBarCode;
                    if (strBarCode.isEmpty()) {
                        strDisplayCode = strItemsCode;
                    }

                    TextView textValBarCode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);

                    textValBarCode.setText(strBarCode);
                    textValCode.setText(strItemsCode);

                    TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(strDisplayCode);
                    textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
                    textItemName.setText(cursorItems.getString(cursorItems.getColumnIndex("s_etax_item_name")));
                    textItemName.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textItemUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                    textItemUnitname.setText(cursorItems.getString(cursorItems.getColumnIndex("s_unitm_name")));
                    textItemUnitname.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textItemQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    textItemQty.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double dQty = cursorItems.getDouble(cursorItems.getColumnIndex("s_etax_item_qty"));
                    double dPrice = cursorItems.getDouble(cursorItems.getColumnIndex("s_etax_item_price"));

                    textItemQty.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                    double dTmpItemAmt = dQty * dPrice;
                    textItemAmt.setText(CsgProviderHelper.Format(1, dTmpItemAmt));

                    ImageView imageDetail = (ImageView)tr.findViewById(R.id.imageItemsDetails);
                    imageDetail.setTag(Integer.toString(tl.getChildCount() + 1));
                    ImageView imageDelete = (ImageView)tr.findViewById(R.id.imageDeleteItem);
                    imageDelete.setTag(Integer.toString(tl.getChildCount() + 1));

                    if(_Global.boolPageViewOnly == true) {
                        textItemBarcode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQty.setTextColor(Color.BLACK);
                        imageDelete.setVisibility(View.GONE);
                    }
                    String strGproType = cursorItems.getString(cursorItems.getColumnIndex("s_gprod_type"));
                    if (null == strGproType) {
                        strGproType = "";
                    }
                    if (strGproType.equalsIgnoreCase("3")) {
                        ShowWht();
                    }

                    AddItemNumber(tr);
                    tl.addView(tr);

                    dSumQty += dQty;
                    dTotalPaidAmt += dTmpItemAmt;

                    cursorItems.moveToNext();
                }
            } else {
                RelativeLayout rlItemHint = (RelativeLayout)findViewById(R.id.rlitemHint);
                rlItemHint.setVisibility(View.VISIBLE);
            }
            if (null != cursorItems) cursorItems.close();

            // In edit mode the deposit clamp runs even when there are no items. The totals then
            // come out as zero, or from whatever was left in the fields.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0.0) {
                dTotalDiffDeposit = 0.0;
            }

            if (boolInclude) {
                // The VAT is extracted from an inclusive amount. At 7%, 107.00 * 7 / 100 / 1.07 =
                // 7.00, which leaves 100.00 net.
                dVATAmt = (dTotalDiffDeposit * dVATRate) / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;

                dTempAmt = dTotalEarnedAmt;

            } else {
                // Exclusive VAT is added on top. At 7%, 100.00 becomes 107.00.
                dVATAmt = (dTotalDiffDeposit * dVATRate) / 100;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;

                dTempAmt = dTotalEarnedAmt;
            }

            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView)findViewById(R.id.textSumQty);
            TextView textTotalAmt = (TextView)findViewById(R.id.textTotalPaidAmt);
            TextView textVatAmt = (TextView)findViewById(R.id.textVATAmt);
            TextView textTotalAndVat = (TextView)findViewById(R.id.textTotalEarnedAmt);
            TextView textBigPaid = (TextView)findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView)findViewById(R.id.textNetAmt);
            if (boolInclude) {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textTotalAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if(boolInclude) {
                textTotalAndVat.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalAndVat.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textBigPaid.setText(textNetAmt.getText());

            TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
            txtTotalNet.setText(textNetAmt.getText());

            // These steps run after the totals are set, because they read the values computed
            // above.
            showBigChange();
            showButtonOK(false);
            checkWht();
            // The deposit for the current contact code is applied last, after the item totals
            // already exist.
            setDepositFromContact(sCode);
        }
    }

    public void showTotal() {

    }

    private void setCamera() {

    }


    public void ClickCustomerDetail(View v) {

    }

    /**
     * Screen for e-tax customer entry. The static ctx, mHandlerCustomer and thisapp fields are read by
     * the nested dialogs, so they must be set before a dialog is shown.
     */

    /**
     * Dialog for entering or looking up an e-tax customer. On confirm it stores the customer in
     * the e-tax head and sends the values to mHandlerCustomer as a Bundle.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode, editContact;
        EditText edtTaxID;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtB;
        EditText edtBName;

        ProgressBar gPerProgressBar;
        TextView txtCountDown, txtErrorMsg;
        ImageView imgRefreshGPerson;
        String strTaxIDForSearch;

        boolean boolDialogOpen = false;
        String strQuestForGPerson = null;

        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bundleIn) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            // iStyle and iTheme are static, so every instance shares them and the latest
            // newInstance call wins.
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;

            f.setArguments(bundleIn);
            return f;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before anything else because the lookup poll only keeps running, and only fills
            // the fields, while this flag is true.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle bundleIn = getArguments();
            String cus_contact_id = "";
            String mem_barcode;
            String cus_barcode = "";
            String cus_name;
            String cus_branch;
            String cus_branch_name;
            // With no arguments every field starts blank, including the tax id used for searching.
            if (bundleIn == null) {
                strTaxIDForSearch = "";
                mem_barcode = "";
                cus_name = "";
                cus_branch = "";
                cus_branch_name = "";
            } else {
                mem_barcode = bundleIn.getString("mem_barcode");
                cus_barcode = bundleIn.getString("cus_barcode");
                cus_name = bundleIn.getString("cus_name");
                strTaxIDForSearch = bundleIn.getString("cus_tax_id");
                cus_branch = bundleIn.getString("cus_branch");
                cus_branch_name = bundleIn.getString("cus_branch_name");
                cus_contact_id = bundleIn.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            // Closing only happens through the Yes and No buttons, so boolDialogOpen is always
            // cleared on a normal close.
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);

            final dbPartner dbcus = new dbPartner(getActivity());
            edtMemBarcode = (EditText) v.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) v.findViewById(R.id.editCusCode);
            edtCusName = (EditText) v.findViewById(R.id.editCusName);
            edtTaxID = (EditText) v.findViewById(R.id.editTaxId);
            edtB = (EditText) v.findViewById(R.id.editCusBranch);
            edtBName = (EditText) v.findViewById(R.id.editCusBranchName);

            gPerProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);
            editContact= (EditText) v.findViewById(R.id.editContactID);
            editContact.setText(cus_contact_id);

            edtMemBarcode.setText(mem_barcode);
            edtCusCode.setText(cus_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson = (ImageView) v.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The refresh button does not reset strQuestForGPerson, so a retry reuses the
                    // current request number. The focus-loss path clears it first, which starts a
                    // new request.
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();

                }
            });

            // The tax id field gets its own text watcher. Its second argument is passed as it
            // stands.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID,17));

            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // look the tax id up when the field loses focus
                    if (!b) {
                        EditText edtTaxIdField = (EditText) view;

                        // A local hit fills every field and skips the server lookup. A server
                        // request is sent only when there is no local row and the field is not
                        // blank.
                        Cursor data = dbcus.getCustomer(edtTaxIdField.getText().toString().trim(), 2);
                        if (data != null) {
                            edtCusCode.setText(data.getString(data.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(data.getString(data.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(data.getString(data.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(data.getString(data.getColumnIndex("s_partner_branch")));
                            edtBName.setText(data.getString(data.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(data.getString(data.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();

                            if (strTaxIDForSearch.isEmpty() == false) {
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
            TextView textDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strMemBarcode= edtMemBarcode.getText().toString().trim();;
                    String strCusName = edtCusName.getText().toString().trim();
                    String strCusCode = edtCusCode.getText().toString();
                    String strTaxId = edtTaxID.getText().toString();
                    String strCusBranch = edtB.getText().toString();
                    String strCusBranchByName = edtBName.getText().toString();
                    String strContactID=editContact.getText().toString();

                    // Fields are checked in this order and the first empty one gets focus. Member
                    // barcode and contact id are not required. Only barcode and name are trimmed,
                    // so a field holding only spaces passes the other checks.
                    if (strCusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (strCusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (strTaxId.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (strCusBranch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (strCusBranchByName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        dbEtaxTemp dbEtax = new dbEtaxTemp(getActivity().getApplicationContext());
                        // The record is written before the handler message is sent and before the
                        // dialog closes, so whatever receives the message sees the saved head.
                        dbEtax.updatePosHead(null, strMemBarcode,strCusCode, strCusName, strTaxId, strCusBranch, strCusBranchByName,null,strContactID);

                        Bundle bundleOut = new Bundle();
                        bundleOut.putString("mem_barcode", strMemBarcode);
                        bundleOut.putString("cus_name", strCusName);
                        bundleOut.putString("cus_barcode", strCusCode);
                        bundleOut.putString("cus_tax_id", strTaxId);
                        bundleOut.putString("cus_branch", strCusBranch);
                        bundleOut.putString("cus_branch_name", strCusBranchByName);
                        bundleOut.putString("cus_contact_id",strContactID);

                        Message message = new Message();
                        message.obj = bundleOut;
                        // mHandlerCustomer is static and must already be set by the activity, or
                        // this line throws.
                        mHandlerCustomer.sendMessage(message);

                        // Clearing the flag stops a running lookup poll from reposting and from
                        // writing into the closed dialog's fields.
                        boolDialogOpen = false;
                        CustomerDetailDialog.this.dismiss();

                    }
                }
            });

            TextView textDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    CustomerDetailDialog.this.dismiss();
                }
            });
            return v;
        }

        /**
         * Sends a tax-id lookup request to the account provider, then polls for its result on the
         * main thread. Returns false when there is no secure key or the first call throws.
         * Otherwise it returns true, even when the provider gives back nothing.
         */
        boolean RequestGPerson() {

            String sSecureKey = CsgProviderHelper.getSecureKey();
            if (sSecureKey.isEmpty()) {
                return false;
            }
            final Bundle bundleOut = new Bundle();
            // The request number is created once per search and reused by every poll, because
            // results are fetched by this number.
            if (strQuestForGPerson == null) { // first request of this search
                strQuestForGPerson = _Global.getGID("request");
            }
            bundleOut.putString("package_name", _Global.getPackageName());
            bundleOut.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundleOut.putString("s_quest_num", strQuestForGPerson);
            bundleOut.putString("s_priority", "000");
            bundleOut.putString("s_common_tabname", "gperson");
            bundleOut.putString("s_function", "s_g_person_tax_id");
            bundleOut.putString("s_g_person_tax_id", strTaxIDForSearch);
            // The user email and org code may be empty when no one is logged in.
            bundleOut.putString("s_cuacc", _Global.getUserEmail());   //ถ้าไม่ login cuaccount จะเป็น ว่าง
            bundleOut.putString("s_orgcode", _Global.getOrgCode());  //ถ้าไม่ login cuaccount จะเป็น ว่าง
            Uri uri_USER = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // The secure key goes in the arg parameter. A null Bundle means the provider did
                // not accept the request.
                final Bundle bundleResult = ctx.getContentResolver().call(uri_USER, "REQ_LOOKUP_LITE_CALL", sSecureKey, bundleOut);
                if (bundleResult == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");

                } else {

                    // The start time is taken once, so the countdown measures from the first
                    // request and not from each poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // poll for the lookup result once a second until it arrives or times out
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String sSecureKeyLoop = CsgProviderHelper.getSecureKey();
                            final Bundle bundleOutLoop = new Bundle();
                            bundleOutLoop.putString("s_quest_num", strQuestForGPerson);
                            bundleOutLoop.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri_USER2 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            final Bundle bundleResultLoop = ctx.getContentResolver().call(uri_USER2, "REQ_LOOKUP_LITE_RESULT", sSecureKeyLoop, bundleOutLoop);
                            if (bundleResultLoop == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                            } else if (bundleResultLoop.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");

                            } else if (bundleResultLoop.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");


                                String s_quest_num = bundleResultLoop.getString("s_quest_num");
                                String s_g_person_tax_id = bundleResultLoop.getString("s_g_person_tax_id"); // tax id the server searched for
                                String sResultJsonArray = bundleResultLoop.getString("ja_list_data");
                                // The result is dropped if the server searched a different tax id
                                // than the current one. This guards against a stale answer after
                                // the user edits the field. The compare ignores case.
                                if (sResultJsonArray == null || !strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");

                                } else if (sResultJsonArray.equalsIgnoreCase("[]")) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");

                                } else {
                                    ContentValues cvJson = new ContentValues();
                                    try {
                                        JSONArray jsonArray = new JSONArray(sResultJsonArray);

                                        // Only the first match is used, even when several are
                                        // returned.
                                        if (jsonArray.length() > 0) {// only the first match is used
                                            JSONObject jObject = (JSONObject) jsonArray.get(0);
                                            cvJson = new CsgProviderHelper().toContentValues(jObject);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // An empty ContentValues covers both a JSON parse failure and
                                    // an array with no objects.
                                    if (cvJson.size() == 0) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        dbPartner dbcus = new dbPartner(ctx);

                                        // While the dialog is open the match only fills the fields
                                        // for the user to confirm. Once it is closed, the match is
                                        // validated and written straight to the e-tax head, using
                                        // the branch fields still held by the views.
                                        if (boolDialogOpen) {
                                            edtMemBarcode.setText(cvJson.getAsString("s_gperson_member_barcode"));
                                            edtCusName.setText(cvJson.getAsString("gperson_name"));
                                            edtCusCode.setText(cvJson.getAsString("s_gperson_code"));
                                        } else {
                                            String strMemBarcode= cvJson.getAsString("s_gperson_member_barcode");
                                            String strCusName= cvJson.getAsString("gperson_name");
                                            String strCusCode= cvJson.getAsString("s_gperson_code");
                                            String strCusBranch=edtB.getText().toString();
                                            String strCusBranchByName=edtBName.getText().toString();

                                            if (strCusCode.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                edtCusCode.requestFocus();
                                            } else if (strCusName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                edtCusName.requestFocus();
                                            } else if (s_g_person_tax_id.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                edtTaxID.requestFocus();
                                            } else if (strCusBranch.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                edtB.requestFocus();
                                            } else if (strCusBranchByName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                edtBName.requestFocus();
                                            } else {
                                                dbEtaxTemp dbEtax = new dbEtaxTemp(getActivity().getApplicationContext());
                                                dbEtax.updatePosHead(null, strMemBarcode,strCusCode, strCusName, s_g_person_tax_id, strCusBranch, strCusBranchByName,null);
                                            }
                                        }
                                    }

                                }

                            } else if (bundleResultLoop.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    // The poll stops silently if the dialog has closed while the
                                    // status is still pending.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                        // Remaining seconds are the timeout minus whole seconds
                                        // elapsed. For example, a 30 s timeout with 12.4 s elapsed
                                        // shows 30 - 12 = 18.
                                        int iCount = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iCount).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");

                                        // Each timeout raises the shared timeout by intGCM_UP for
                                        // later searches. The check is made before adding, so the
                                        // value can pass intGCM_MaxTimeout by up to one step.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }

                            }
                        }
                    });

                }
            } catch (Exception e) {
                // Any exception from the first provider call is reported through the helper. Polls
                // run later on the handler, outside this try block.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * Dialog for item details. It keeps the same open flag and request-number fields as the
     * customer dialog.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        ProgressBar gProdProgressBar;

        EditText edtBarcode, edtCode, edtPrice, edtProdName, edtQty, edtUnit;
        ImageView imgRefreshGPerson, imgRefreshGProduct;

        TextView txtCountDown, txtErrorMsg;
        View vFragDialog;
        String strBarcodeForSearch, sSelectUm = "", sUnitCode = "";
        LinearLayout llRequestGProduct;
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;
        /**
         * Like CustomerDetailDialog.newInstance, this sets static style and theme values that are
         * shared by all instances.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundleIn) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;

            f.setArguments(bundleIn);
            return f;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            this.boolDialogOpen = true;

            View view = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            vFragDialog = view;
            getTranslateFromDbItem(view);

            String pdName = "";
            String sPrice = "";
            String sQty = "";
            String sCode = "";

            boolean isEdit = false;
            Bundle data = getArguments();
            if (null == data) {
                this.strBarcodeForSearch = "";
            } else {
                this.strBarcodeForSearch = data.getString("barcode");
                pdName = data.getString("pdname");
                sPrice = data.getString("price");
                sQty = data.getString("qty");
                sSelectUm = data.getString("unit");
                sCode = data.getString("code");
                // Any non-empty code marks the dialog as editing an existing item, which later
                // turns off the duplicate code check on save. A bundle without a "code" key leaves
                // sCode null, and isEmpty then throws.
                if (!sCode.isEmpty())
                    isEdit = true;
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height =  WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);

            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct  = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Searches again for whatever barcode is in the field now, not the one the
                    // dialog was opened with.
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

            // These two lookups run after the refresh click listener is set, and the listener
            // reads txtCountDown and txtErrorMsg only when clicked, so they are bound by then.
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // Starts a product search on open only when a barcode was passed in without a name.
            // When a name is given, the caller already knows the item and the lookup is skipped.
            if ((strBarcodeForSearch != null) && !strBarcodeForSearch.isEmpty() &&
                    ((pdName == null) || pdName.isEmpty())) {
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
            edtProdName.setText(pdName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            final dbProduct dbprod = new dbProduct(getActivity());

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener( new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener( new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            //focus on barcode, edittext
            if (strBarcodeForSearch.isEmpty())
                edtBarcode.requestFocus();
            else
                edtPrice.requestFocus();

            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // The lookup runs only when the barcode field loses focus, so the product is
                    // fetched once the user leaves the field and not on every keystroke.
                    if (!hasFocus) {
                        Cursor cur;
                        EditText tv = (EditText) view;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {
                            cur = dbprod.getProd(tv.getText().toString().trim(), 0);
                            // A local match fills the form and locks barcode, code, unit and name
                            // so that only price and quantity stay editable. Quantity defaults to
                            // 1.
                            if (cur != null) { //found item
                                edtBarcode.setText(cur.getString(cur.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(cur.getString(cur.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(cur.getString(cur.getColumnIndex("s_gprod_price")));
                                sSelectUm = cur.getString(cur.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");

                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);

                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                // With no local match, the old name, price, quantity and unit are
                                // cleared before the remote request, so values from an earlier
                                // item are not saved under the new barcode.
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
                                    clearItem();
                                    RequestGProduct();
                                }
                            }
                        }
                    }
                }
            });
            // ########## Button yes ##################################
            final boolean finalIsEdit = isEdit;
            TextView btnYes = vFragDialog.findViewById(R.id.textDialogButtonYes);
            btnYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String sBarcodeNo = edtBarcode.getText().toString().trim();
                    String sProdName = edtProdName.getText().toString().trim();
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    String sCode = edtCode.getText().toString();

                    double dblPrice;
                    double dblQty;

                    dbProduct dbprod = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();

                    // Starts at 0 so that a field that cannot be parsed, such as an empty one,
                    // counts as 0 and fails the "more than 0" checks below instead of throwing.
                    Number numPrice = 0;
                    Number numQty = 0;
                    try {
                        // Parses with the device locale, so "1,5" reads as 1.5 where the comma is
                        // the decimal mark. If the price parse fails, the quantity parse is
                        // skipped too and both stay at 0.
                        numPrice = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(sPrice);
                        numQty = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(sQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Number is turned into a double through its string form, because the parser
                    // can return a Long or a Double. For example, Long 3 becomes "3" and then 3.0.
                    dblPrice = Double.parseDouble(numPrice.toString());
                    dblQty = Double.parseDouble(numQty.toString());

                    // The checks run in this order and stop at the first failure, which gets a
                    // toast and focus. Code, duplicate code, name, quantity, price and unit are
                    // checked in that order.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalIsEdit && dbprod.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (sProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (dblQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    } else if (dblPrice <= 0) {
                        Toast.makeText(ctx, "Please Fill Price More Than 0", Toast.LENGTH_SHORT).show();
                        edtPrice.requestFocus();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {

                        dbEtaxTemp dbPos = new dbEtaxTemp(getActivity().getApplicationContext());
                        // The item goes into the temporary e-tax list and is also written to the
                        // product table, so the same barcode is found locally next time.
                        dbPos.AddPosItem(sBarcodeNo, sProdName, 2, dblQty, dblPrice, sUnitCode, sSelectUm,
                                null, sCode, "");

                        String currentDate = _Global.getToday().substring(0, 10);
                        dbProduct mydb = new dbProduct(getActivity().getApplicationContext());
                        mydb.insertFromSale(sBarcodeNo, sCode, sUnitCode, sSelectUm, sProdName, dblPrice, 0);

                        // The raw price and quantity text is sent back, not the parsed doubles,
                        // using the same keys this dialog reads from its arguments.
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", sBarcodeNo);
                        bundle.putString("pdname", sProdName);
                        bundle.putString("price", sPrice);
                        bundle.putString("qty", sQty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", sCode);

                        Message exitItemDetails;
                        exitItemDetails = new Message();
                        exitItemDetails.obj = bundle;
                        // The handler is static and set by the activity, so it must be assigned
                        // before the dialog is shown, or sending this message throws.
                        mHandlerItemDetails.sendMessage(exitItemDetails);
                        boolDialogOpen = false;
                        dismiss();
                    }
                    // This runs on every path, including failed checks, so the product database
                    // opened for this click is always closed.
                    dbprod.close();
                }
            });

            // ########## Button no ##################################
            TextView btnNo = vFragDialog.findViewById(R.id.textDialogButtonNo);
            btnNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            //check, do we open for edit product? if yes, make fixed content.
            if (data != null) {
                String barcode = sCode;
                int find = 3;
                if (!strBarcodeForSearch.isEmpty()) {
                    barcode = strBarcodeForSearch;
                    find = 0;
                }
                dbProduct product;
                product = new dbProduct(ctx);
                Cursor cur = product.getProd(barcode, find);
                if ((cur != null) && cur.getCount() > 0) {
                    edtBarcode.setEnabled(false);
                    edtCode.setEnabled(false);
                    edtUnit.setEnabled(false);
                    edtProdName.setEnabled(false);
                    // With name and unit locked, quantity is the last field filled in, so its
                    // keyboard action becomes Done.
                    edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }
            return view;
        }
        /**
         * Applies translated texts from the database to the views of this dialog for the user's
         * language.
         */
        private void getTranslateFromDbItem(View itrView) {
            dbUserProfile dbUP = new dbUserProfile(ctx);
            String my_language = dbUP.getMyLanguage();
            dbTranslate dbTT = new dbTranslate(ctx);
            Cursor curTT = dbTT.getAllItemFromActivity("POS_ITEM_DIALOG", my_language);
            if (curTT != null) {
                curTT.moveToFirst();
                int count_tt = curTT.getCount();
                if (count_tt > 0) {
                    //if data is not complete ,will reinsert language default
                    if (count_tt < 15) {
                        dbTT.genTextForPOSItemDialog(null);
                        dbTT.genEmptyTextPOSItemDialog(my_language);
                        curTT.close();
                        curTT = dbTT.getAllItemFromActivity("POS_ITEM_DIALOG", my_language);
                        curTT.moveToFirst();
                        count_tt = curTT.getCount();
                    }

                    for (int itt = 0; itt < count_tt; itt++) {
                        String s_translate_item_r_id = curTT.getString(curTT.getColumnIndex("s_translate_item_r_id"));
                        String s_translate_item_text = curTT.getString(curTT.getColumnIndex("s_translate_item_text"));
                        String s_translate_item_type = curTT.getString(curTT.getColumnIndex("s_translate_item_type"));
                        // Each row names its view by resource id name. Rows whose name matches no
                        // id resolve to 0 and are skipped.
                        int viewID = getResources().getIdentifier(s_translate_item_r_id, "id", ctx.getPackageName());
                        if (viewID > 0) {
                            dbTT.genView(ctx, itrView,
                                    viewID,
                                    s_translate_item_text,
                                    s_translate_item_type,
                                    s_translate_item_r_id,
                                    my_language,
                                    "POS_ITEM_DIALOG",
                                    cvTextItem.getAsString(s_translate_item_r_id));

                        }
                        curTT.moveToNext();
                    }
                } else { //no texts yet: generate the default texts and read them again
                    dbTT.genTextForPOSItemDialog(null);
                    dbTT.genEmptyTextPOSItemDialog(my_language);
                    curTT.close();
                    curTT = dbTT.getAllItemFromActivity("POS_ITEM_DIALOG", my_language);
                    if (curTT != null) {
                        curTT.moveToFirst();
                        count_tt = curTT.getCount();
                        for (int itt = 0; itt < count_tt; itt++) {
                            String s_translate_item_r_id = curTT.getString(curTT.getColumnIndex("s_translate_item_r_id"));
                            String s_translate_item_text = curTT.getString(curTT.getColumnIndex("s_translate_item_text"));
                            String s_translate_item_type = curTT.getString(curTT.getColumnIndex("s_translate_item_type"));
                            int viewID = getResources().getIdentifier(s_translate_item_r_id, "id", ctx.getPackageName());
                            if (viewID > 0) {
                                dbTT.genView(ctx, itrView,
                                        viewID,
                                        s_translate_item_text,
                                        s_translate_item_type,
                                        s_translate_item_r_id,
                                        my_language,
                                        "POS_ITEM_DIALOG",
                                        cvTextItem.getAsString(s_translate_item_r_id));
                            }
                            curTT.moveToNext();
                        }
                    }
                }
                // The cursor is closed only when the first query returned a cursor.
                curTT.close();
            }
            dbTT.close();
        }
        /**
         * Views are looked up again from the stored dialog view before clearing. Barcode and code
         * are left as they are, so the search key stays.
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
        boolean RequestGProduct(){

            // This guard keeps a single lookup in flight at a time. The flag is set before the key
            // check, so an empty key clears it again before returning false.
            if(reqLitecall)return false ;
            reqLitecall = true ;
            String KEY = CsgProviderHelper.getSecureKey();
            if(KEY.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
            Bundle xbundle = new Bundle();
            // A fresh quest number is generated for each request. The result poll sends the same
            // number back, so the answer is matched to this request and not to an earlier one.
            strQuestForGProduct = _Global.getGID("request");
            xbundle.putString("package_name", _Global.getPackageName());
            xbundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            xbundle.putString("s_quest_num", strQuestForGProduct);
            xbundle.putString("s_priority", "000");
            xbundle.putString("s_common_tabname", "gprod");
            xbundle.putString("s_g_product_barcode", strBarcodeForSearch);
            xbundle.putString("s_function", "s_g_product_barcode");
            xbundle.putString("s_cuacc", _Global.getUserEmail());
            xbundle.putString("s_orgcode", _Global.getOrgCode());
            Uri GPROD_REQ_LOOKUP_LITE_CALL = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // This call only submits the request. A null bundle means the provider did not
                // accept it. A non-null bundle starts polling on the main looper for the result,
                // which arrives later.
                Bundle COUNT = ctx.getContentResolver().call(GPROD_REQ_LOOKUP_LITE_CALL, "REQ_LOOKUP_LITE_CALL", KEY, xbundle);
                if (COUNT == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText( getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false ;
                } else {
                    // The start time is captured once, outside the runnable, so every rescheduled
                    // tick measures elapsed time from the original submission and not from the
                    // previous tick.
                    long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler1 = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result once a second until it arrives or times out
                    handler1.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every terminal branch clears reqLitecall, so a pending tick that
                            // sees false stops here and does not poll for a request that has
                            // already finished.
                            if(!reqLitecall) return;
                            String KEY = CsgProviderHelper.getSecureKey();
                            Bundle resultbundle = new Bundle();
                            resultbundle.putString("s_quest_num", strQuestForGProduct);
                            resultbundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri GPROD_REQ_LOOKUP_LITE_RESULT = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle presult = ctx.getContentResolver().call(GPROD_REQ_LOOKUP_LITE_RESULT, "REQ_LOOKUP_LITE_RESULT", KEY, resultbundle);
                            if (presult == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText( getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false ;
                            } else if (presult.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText( getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false ;
                            } else if (presult.getInt("iResult") == 0) {
                                reqLitecall = false ;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText( getResources().getString(R.string.respond_ok));
                                String s_quest_num = presult.getString("s_quest_num");
                                String s_g_product_barcode = presult.getString("s_g_product_barcode");
                                String ja_list_data = presult.getString("ja_list_data");
                                if (ja_list_data == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false ;

                                    return;
                                }
                                // If the returned barcode differs from the one searched
                                // (case-insensitively), it was most likely a reply to a different
                                // lookup. The lookup panel stays visible so the user can retry.
                                if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                }
                                // An empty JSON array means the server answered but has no product
                                // for this barcode. This is reported as not-found and the item
                                // fields are cleared.
                                if (ja_list_data.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                ContentValues cv = new ContentValues();
                                try {
                                    // Only the first element of ja_list_data is read, and only the
                                    // first key of its "_plain_app_upload_field" object, which is
                                    // itself a JSON string parsed a second time. A parse failure
                                    // leaves cv empty and falls through to the not-found branch
                                    // below.
                                    JSONArray jArray = new JSONArray(ja_list_data);
                                    JSONObject jobj = jArray.getJSONObject(0);
                                    if(jArray.length() > 0){
                                        JSONObject jsObj=null;
                                        String pf=(String) jobj.get("_plain_app_upload_field");
                                        JSONObject ja = new JSONObject(pf);
                                        Iterator keyIter = ja.keys();
                                        if(keyIter.hasNext()){
                                            String key = (String)keyIter.next();
                                            jsObj = (JSONObject)ja.get(key);
                                            CsgProviderHelper SX = new CsgProviderHelper();
                                            cv = SX.toContentValues(jsObj);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                new ContentValues();
                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                dbProduct dbp = new dbProduct(ctx);
                                // Results are written into the dialog fields only while it is
                                // open. The views are looked up again from vFragDialog so the
                                // latest inflated layout is used. Quantity defaults to 1.
                                if (boolDialogOpen) {
                                    llRequestGProduct.setVisibility(View.GONE);
                                    edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                    edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                    edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                    edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                    edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                    edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

                                    edtProdName.setText(cv.getAsString("s_gprod_name"));
                                    edtPrice.setText(cv.getAsString("s_gprod_price"));
                                    edtUnit.setText(cv.getAsString("s_gprod_umsold"));
                                    edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                    edtQty.setText("1");
                                }
                                reqLitecall = false;

                            } else if (presult.getInt("iResult") == -3) {
                                // If the dialog has closed, this returns without rescheduling,
                                // which ends the polling loop. In that case reqLitecall stays
                                // true, so later RequestGProduct calls return false until
                                // something resets it.
                                if(!boolDialogOpen) return;
                                // Each poll tick re-checks the elapsed time against
                                // _Global.intGCM_Timeout seconds. While it is still inside the
                                // window, the tick reschedules itself one second later and shows
                                // the seconds left. For example, with a 30 s timeout and 12.4 s
                                // elapsed, the integer division gives 12, so the countdown shows
                                // 18.
                                if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                    int n = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    txtCountDown.setText(String.valueOf(n).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler1.postDelayed(this, 1000);
                                } else {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_timeout));
                                    // Each expiry makes the next request wait longer, growing by
                                    // intGCM_UP per timeout. Because the check runs before adding,
                                    // the value can end up above intGCM_MaxTimeout by less than
                                    // one step.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    reqLitecall = false;
                                }
                            }
                        }

                    });
                }
            } catch (Exception e) {
                // Any exception from the provider call is reported through AppHelper, and the
                // method returns false. The flag is cleared in this path too.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                reqLitecall = false;
                return false;
            }
            return true ;
        }
    }

    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;

        /**
         * iStyle and iTheme are static, so they apply to every PaymentDetailsDialog created
         * afterwards, not only to this instance.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle bd) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            f.setArguments(bd);
            return f;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            Bundle bundle = getArguments();
            String s_credit_number = "";
            String s_id_card = "";
            String s_otp = "";
            // Without arguments the dialog opens with empty fields and Cash selected.
            if (bundle == null) {
                sPayType = "";
                s_credit_number = "";
            } else {
                sPayType = bundle.getString("payment_type");
                s_credit_number = bundle.getString("credit_number");
                s_id_card = bundle.getString("id_card");
                s_otp = bundle.getString("otp");
            }
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid = (EditText) v.findViewById(R.id.editid);
            final EditText editotp = (EditText) v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);
            final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);
            editCredit.setText(s_credit_number);
            editid.setText(s_id_card);
            editotp.setText(s_otp);

            //fill data now
            switch (sPayType) {
                case "Cash":
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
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
            // Tapping Cash commits immediately: it clears the card and PromptPay details in
            // dbEtaxTemp, notifies the activity handler and closes the dialog without waiting for
            // the Yes button.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbEtaxTemp dbtmp = new dbEtaxTemp(ctx);
                    dbtmp.updatePosPayment(sPayType, "", "", "");
                    Message msgPayDetail = new Message();
                    Bundle BN = new Bundle();
                    BN.putString("payment_type", sPayType);
                    BN.putString("credit_number", "");
                    BN.putString("id_card", "");
                    BN.putString("otp", "");
                    msgPayDetail.obj = BN;
                    mHandlerPaymentDetails.sendMessage(msgPayDetail);
                    dismiss();
                }
            });

            // Selecting Cash through the group commits the same way as the click listener. It does
            // not hide llprompt, but the dialog is dismissed straight away, so this has no visible
            // effect. Credit and PromptPay only switch panels and wait for Yes.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llcredit.setVisibility(View.GONE);
                            dbEtaxTemp dbtmp = new dbEtaxTemp(ctx);
                            dbtmp.updatePosPayment(sPayType, "", "", "");
                            Message msgPayDetail = new Message();
                            Bundle BN = new Bundle();
                            BN.putString("payment_type", sPayType);
                            BN.putString("credit_number", "");
                            BN.putString("id_card", "");
                            BN.putString("otp", "");
                            msgPayDetail.obj = BN;
                            mHandlerPaymentDetails.sendMessage(msgPayDetail);
                            dismiss();
                            break;
                        // Switching to credit leaves llprompt in its current visibility.
                        case R.id.radioCredit:
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            break;
                        case R.id.radioPrompt:
                            radioPrompt.setChecked(true);
                            sPayType = "PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
            TextView tvButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            tvButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s_credit_number = editCredit.getText().toString().trim();
                    String s_id_card = editid.getText().toString();
                    String s_otp = editotp.getText().toString();
                    dbEtaxTemp dbtmp = new dbEtaxTemp(ctx);
                    // Required fields depend on the type: a card number for CreditCard, and both a
                    // phone number and an OTP for PromptPay. Cash needs neither. Only the card
                    // number is trimmed.
                    if (!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (s_credit_number.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if (radioPrompt.isChecked()) {
                            if (s_id_card.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }
                            if (s_otp.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }
                    // The dbEtaxTemp record is written before the handler is notified, so the
                    // receiver can read the stored payment and use the bundle to refresh the UI.
                    // All three detail fields are sent, including ones that do not apply to the
                    // chosen type.
                    dbtmp.updatePosPayment(sPayType, s_credit_number, s_id_card, s_otp);
                    Message msgPayDetail = new Message();
                    Bundle BN = new Bundle();
                    BN.putString("payment_type", sPayType);
                    BN.putString("credit_number", s_credit_number);
                    BN.putString("id_card", s_id_card);
                    BN.putString("otp", s_otp);
                    msgPayDetail.obj = BN;
                    mHandlerPaymentDetails.sendMessage(msgPayDetail);
                    dismiss();
                }
            });
            // Cancelling dismisses without writing or notifying, so the previously saved payment
            // stays in effect.
            TextView tvButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            tvButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return v;
        }
    }
}
