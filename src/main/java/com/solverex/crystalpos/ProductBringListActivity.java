/*
 * Lets the user build and save a list of carried-forward stock quantities: items with cost price,
 * quantity and unit, under one document date and remark. Items are staged in the temporary
 * adjustment table (dbAdjustTemp), and loadDataFromDBTemp rebuilds the on-screen TableLayout from
 * it through AddItemsTable whenever it runs. Items come from a camera scan (onActivityResult), a
 * hardware scanner polled by timerRunnable, the add button, tapping an existing row, or
 * bulk-loading all purchasable products. Each route except the bulk load opens ItemDetailsDialog;
 * that dialog sends its confirmed Bundle through the static mHandlerItemDetails to AddItemsDialog,
 * which writes the temp table and redraws. On Done, SaveTransaction replaces the saved dbAdjust
 * items with the temp rows and inserts a head record. The activity's static ctx, thisapp and
 * cvTextItem exist so the static nested dialog class can reach the activity, its database context
 * and its default texts.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductBringListActivity extends AppCompatActivity {

    /**
     * Request code for the company profile screen started from loadDataFromDB; when a result
     * arrives with this code, onActivityResult re-reads the company date through checkCompany.
     */
    static final int COMPANY_PROFILE = 3;
    /**
     * Request code used when starting ProductMetroForAdjust from OnclickSellList and OnclickSell.
     */
    static final int METROSTYLE = 4;

    /**
     * Static handle to the running activity, set in onCreate; the static dialog class passes it to
     * AppHelper.errWaitCsgaccount when a provider call throws.
     */
    static AppCompatActivity thisapp;

    /**
     * Year, month (0-based, as Calendar and DatePicker use) and day that seed the date picker;
     * filled only by setCalenda.
     */
    private int iYear;
    private int iMonth;
    private int iDay;

    boolean isFirst = true;
    private Calendar calendar;

    /**
     * Bundle keys shared by the activity and ItemDetailsDialog. The six item keys (barcode to
     * code) are filled by every route that opens the dialog. The stock keys below them are filled
     * only by onClickItemDetails.
     */
    static final String BD_BARCODE = "barcode";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";
    static final String BD_CODE = "pdcode";
    static final String BD_STOCK_UNIT ="stock_unit";
    static final String BD_STOCK_ORG_QTY="stock_org_qty";
    static final String BD_STOCK_SHOP_QTY="stock_shop_qty";
    static final String BD_STOCK_USER_QTY="stock_user_qty";
    static final String BD_STOCK_ORG_STATUS="stock_org_status";
    static final String BD_STOCK_SHOP_STATUS="stock_shop_status";
    static final String BD_STOCK_USER_STATUS="stock_user_status";
    static final String BD_TYPE_PROD = "type_prod";

    /**
     * Fallback texts for the activity's views, keyed by view-id name; getTranslateFromDb passes
     * the matching entry to genView as the default.
     */
    ContentValues cvText;
    /**
     * Static so the static ItemDetailsDialog can read its fallback texts; filled in
     * setCvTextDefault before any dialog can open.
     */
    static ContentValues cvTextItem;
    /**
     * Static context set in onCreate and used by ItemDetailsDialog for database access, Toasts and
     * the content resolver.
     */
    static Context ctx;
    /**
     * Target of the dialog's Yes button; every route that opens the dialog for an existing product
     * assigns a new handler that forwards msg.obj to AddItemsDialog. It must be non-null before
     * the user confirms the dialog, or sendMessage fails.
     */
    static Handler mHandlerItemDetails;
    /**
     * Request code handed to BarcodeLibZxing.onScan; also matched in onActivityResult when
     * IntentIntegrator does not recognise the result.
     */
    static final int SCAN_BARCODE = 2;

    public static Handler mHandlerDel = new Handler();

    /**
     * Builds a Calendar from the picker's year, 0-based month and day, then writes the formatted
     * date into editDate.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, dayOfMonth);
            showDate(cal.getTime());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order. The default user is loaded first. The layout is set before
        // translation and before any findViewById. Decimal digits are set before any row is
        // formatted. Saved data is loaded before the temp table is drawn.
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_product_bring_list);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("ยอดสต๊อคยกมา");

        // Runs before ctx is assigned; it uses this directly, so the static field is not needed
        // yet.
        getTranslateFromDb();

        ctx = this;
        thisapp = this;

        TextView editDate = (TextView) findViewById(R.id.editDate);
        // Consuming every key event keeps the date field from being typed into; the only way to
        // change it is the picker opened on touch.
        editDate.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // Any touch event, including both down and up, calls setDate. setDate goes through
        // showDialog, so repeated calls show the same managed dialog.
        editDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setDate(v);
                return true;
            }
        });

        // Must run before loadDataFromDB, because AddItemsTable formats quantities and amounts
        // with CsgProviderHelper.Format, which uses these digit settings.
        CsgProviderHelper.setDecimalDigit(2,2,0);

        // loadDataFromDB copies saved items into the temp table and draws them. loadDataFromDBTemp
        // then clears the table and redraws it from the temp table, so the temp table is what the
        // user sees.
        loadDataFromDB();
        loadDataFromDBTemp();

        //Force SoftKeyboard hide when started activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Default texts used when a translation row for a view id has no text. The keys must match the
     * resource id names stored in the translation rows, because getTranslateFromDb looks them up
     * by sViewID.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtTitle","ยอดยกมา"); //ADJUST_ACTIVITY
        cvText.put("txtDate","วันที่ :"); //ADJUST_ACTIVITY
        cvText.put("txtRemark","หมายเหตุ :"); //ADJUST_ACTIVITY

        cvTextItem = new ContentValues();
        cvTextItem.put("editInName","ชื่อสินค้า");
        cvTextItem.put("editInPrice","ราคาทุน");
        cvTextItem.put("editInQty","จำนวนสินค้า");
        cvTextItem.put("editInUnitM","หน่วยนับ");
    }

    /**
     * Loads the ADJUST_ACTIVITY translation rows for the user's language and applies each to the
     * view whose resource id has the same name. When the table holds none, or only one or two
     * rows, it first regenerates the texts with genTextForAdjust and genEmptyTextAdjust and then
     * queries again. For example, a first query returning 2 rows triggers regeneration, and the
     * loop then runs over the fresh row count.
     */
    private void getTranslateFromDb() {
        setCvTextDefault();

        dbUserProfile userProfile = new dbUserProfile(this);
        String sLanguagecode = userProfile.getMyLanguage();

        dbTranslate translate = new dbTranslate(this);
        Cursor cursor = translate.getAllItemFromActivity("ADJUST_ACTIVITY",sLanguagecode);
        if (cursor != null) {
            cursor.moveToFirst();
            int iResult = cursor.getCount();
            if (iResult>0) {
                // Two or fewer rows are treated as an incomplete set, so regeneration runs before
                // applying; the cursor is closed first because it is replaced.
                if (iResult<=2) {
                    cursor.close();
                    translate.genTextForAdjust(null);
                    translate.genEmptyTextAdjust(sLanguagecode);
                    cursor = translate.getAllItemFromActivity("ADJUST_ACTIVITY",sLanguagecode);
                    cursor.moveToFirst();
                    iResult = cursor.getCount();
                }
                for (int i=0 ;i<iResult;i++) {
                    String sViewID = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String sText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String sType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 when no id of that name exists in this package; such
                    // rows are skipped instead of passed to genView.
                    int viewId = this.getResources().getIdentifier(sViewID, "id", getPackageName());
                    if (viewId>0) {
                        translate.genView(this,getWindow().getDecorView(),viewId,sText,sType,sViewID,sLanguagecode,"ADJUST_ACTIVITY",cvText.getAsString(sViewID));
                    }
                    cursor.moveToNext();
                }

            } else {
                cursor.close();
                translate.genTextForAdjust(null);
                translate.genEmptyTextAdjust(sLanguagecode);
                cursor = translate.getAllItemFromActivity("ADJUST_ACTIVITY",sLanguagecode);
                if (cursor != null) {
                    cursor.moveToFirst();
                    iResult = cursor.getCount();
                    for (int i=0;i<iResult;i++) {
                        String sViewID = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String sText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String sType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                        int viewId = this.getResources().getIdentifier(sViewID, "id", getPackageName());
                        if (viewId>0) {
                            translate.genView(this,getWindow().getDecorView(),viewId,sText,sType,sViewID,sLanguagecode,"ADJUST_ACTIVITY",cvText.getAsString(sViewID));
                        }
                        cursor.moveToNext();
                    }
                }

            }
            // Closes whichever cursor the branches above ended with, either the first query or the
            // re-query.
            cursor.close();
        }
        // The translation helper is closed once, after every branch, whether or not a cursor was
        // returned.
        translate.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs both when the window gains focus and when it loses it. Returning from the product
     * picker or the date dialog therefore redraws the table from the temp table.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        loadDataFromDBTemp();
    }

    public void onClickScanProdBarcode(View view) {
        ScanProdBarcode();
    }

    private void InstallZXingFromPlayStore() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android")));
    }

    /**
     * Starts the camera scanner; its result arrives in onActivityResult under SCAN_BARCODE.
     */
    public void ScanProdBarcode() {
        BarcodeLibZxing.onScan(this,SCAN_BARCODE, false);
    }

    /**
     * Handles two scan result shapes, then the company screen.
     * IntentIntegrator.parseActivityResult gives a non-null result for the integrator's own
     * request; otherwise a SCAN_BARCODE result is read from the raw extras. The COMPANY_PROFILE
     * check is independent of both and runs for any result with that code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // A result with null contents is the scanner being backed out of, reported as a
            // cancel.
            if (scanResult.getContents() == null){
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                String strBarcode = scanResult.getContents();

                // Only barcodes that CrystalPosConstants.isBarcodeFormat rates as 1 are looked up;
                // any other value shows an invalid-barcode Toast and opens no dialog.
                if (CrystalPosConstants.isBarcodeFormat(strBarcode,getApplicationContext())==1) {
                    dbProduct dbpd = new dbProduct(this);
                    Cursor cursorItems = dbpd.getProdDetail(strBarcode, "Barcode");
                    if (cursorItems != null) {
                        int iRet = cursorItems.getCount();
                        cursorItems.moveToFirst();

                        if (iRet > 0) {
                            // The product must have s_prod_for_purch equal to "1", compared
                            // without case. Otherwise only a Toast is shown and no dialog opens.
                            String isForSale = cursorItems.getString(cursorItems.getColumnIndex("s_prod_for_purch"));

                            if (isForSale.equalsIgnoreCase("1")) {
                                double dPrice;
                                String sPrice, sUnit;
                                String sCode = "";
                                String sProdName = "";

                                dPrice = cursorItems.getDouble(cursorItems.getColumnIndex("s_gprod_cost_price"));
                                sCode = cursorItems.getString(cursorItems.getColumnIndex("s_gprod_code"));
                                sUnit = cursorItems.getString(cursorItems.getColumnIndex("s_gprod_umpurch"));
                                sProdName = cursorItems.getString(cursorItems.getColumnIndex("s_gprod_name"));
                                // The cost price is formatted here, and the dialog and later
                                // AddItemsDialog parse it back with the default-locale
                                // NumberFormat.
                                sPrice = CsgProviderHelper.Format(1, dPrice);

                                if (iRet > 0) {
                                    // The handler is created on the main thread here, so
                                    // AddItemsDialog later runs on that thread when the dialog
                                    // posts its Bundle.
                                    mHandlerItemDetails = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            Bundle itemBundle = (Bundle) msg.obj;
                                            AddItemsDialog(itemBundle);
                                        }
                                    };

                                    Bundle itemArgs = new Bundle();

                                    itemArgs.putString(BD_BARCODE, strBarcode);
                                    itemArgs.putString(BD_PDNAME, sProdName);
                                    itemArgs.putString(BD_PRICE, sPrice);
                                    // A scan of a known product always starts at quantity 1;
                                    // AddItemsDialog adds it to any quantity already staged for
                                    // the same barcode.
                                    itemArgs.putString(BD_QTY, "1");
                                    itemArgs.putString(BD_UNIT, sUnit);
                                    itemArgs.putString(BD_CODE, sCode);

                                    getItemDetailsDialog(itemArgs);
                                }

                            } else {
                                Toast.makeText(this,"ไม่ใช่สินค้าสำหรับซื้อ",Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // No product matches the barcode: the barcode stands in for both name
                            // and code, with a zero price and quantity 1. Because the name is not
                            // empty, the dialog does not start its automatic remote lookup for
                            // this Bundle.
                            Bundle itemArgs = new Bundle();

                            itemArgs.putString(BD_BARCODE, strBarcode);
                            itemArgs.putString(BD_PDNAME, strBarcode);
                            itemArgs.putString(BD_PRICE, CsgProviderHelper.Format(2,0.00));
                            itemArgs.putString(BD_QTY, CsgProviderHelper.Format(2,1.0));
                            itemArgs.putString(BD_UNIT, "");
                            itemArgs.putString(BD_CODE, strBarcode);

                            getItemDetailsDialog(itemArgs);
                        }
                    } else {
                        // Same fallback as above for the case where the product query returned no
                        // cursor at all.
                        Bundle itemArgs = new Bundle();

                        itemArgs.putString(BD_BARCODE, strBarcode);
                        itemArgs.putString(BD_PDNAME, strBarcode);
                        itemArgs.putString(BD_PRICE, CsgProviderHelper.Format(2,0.00));
                        itemArgs.putString(BD_QTY, CsgProviderHelper.Format(2,1.0));
                        itemArgs.putString(BD_UNIT, "");
                        itemArgs.putString(BD_CODE, strBarcode);

                        getItemDetailsDialog(itemArgs);
                    }

                    if (cursorItems != null) cursorItems.close();
                    dbpd.close();

                    Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Barcode ไม่ถูกต้อง",Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == SCAN_BARCODE) {
            if (resultCode == Activity.RESULT_OK) {
                // This path reads the scanner's raw extras, because IntentIntegrator did not claim
                // the result. The format extra is read but only the text is used.
                String strBarcode = intent.getStringExtra("SCAN_RESULT");
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

                if (CrystalPosConstants.isBarcodeFormat(strBarcode,getApplicationContext())==1) {
                    dbProduct dbpd = new dbProduct(this);
                    double dPrice;
                    String sPrice, sUnit;
                    String sProdName, sCode;
                    Cursor cursorItems = dbpd.getProdDetail(strBarcode, "Barcode");
                    // A null cursor and an empty cursor are handled together here, unlike the
                    // first path, which treats them in separate branches.
                    if (cursorItems != null && cursorItems.getCount() > 0) {
                        //db can find barcode
                        int iRet = cursorItems.getCount();
                        cursorItems.moveToFirst();
                        String isForSale = cursorItems.getString(cursorItems.getColumnIndex("s_prod_for_purch"));
                        // A known product that is not for purchase falls through silently on this
                        // path: no dialog and no Toast.
                        if (isForSale.equalsIgnoreCase("1")) {
                            //For sale item
                            dPrice = cursorItems.getDouble(cursorItems.getColumnIndex("s_gprod_cost_price"));
                            sCode  = cursorItems.getString(cursorItems.getColumnIndex("s_gprod_code"));
                            sUnit  = cursorItems.getString(cursorItems.getColumnIndex("s_gprod_umpurch"));
                            sProdName = cursorItems.getString(cursorItems.getColumnIndex("s_gprod_name"));
                            sPrice =  CsgProviderHelper.Format(1,dPrice);

                            if (iRet>0) {
                                mHandlerItemDetails = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        Bundle itemBundle = (Bundle) msg.obj;
                                        AddItemsDialog(itemBundle);
                                    }
                                };

                                Bundle itemArgs = new Bundle();

                                itemArgs.putString(BD_BARCODE, strBarcode);
                                itemArgs.putString(BD_PDNAME, sProdName);
                                itemArgs.putString(BD_PRICE, sPrice);
                                itemArgs.putString(BD_QTY, "1");
                                itemArgs.putString(BD_UNIT, sUnit);
                                itemArgs.putString(BD_CODE, sCode);

                                getItemDetailsDialog(itemArgs);

                            }

                        }
                    } else {
                        // Unknown barcode: the name, price and code are left empty. Because the
                        // name is empty and the barcode is not, ItemDetailsDialog starts a remote
                        // product lookup as soon as it is created.
                        Bundle itemArgs = new Bundle();

                        itemArgs.putString(BD_BARCODE, strBarcode);
                        itemArgs.putString(BD_PDNAME, "");
                        itemArgs.putString(BD_PRICE, "");
                        itemArgs.putString(BD_QTY, "1");
                        itemArgs.putString(BD_UNIT, "");
                        itemArgs.putString(BD_CODE, "");

                        getItemDetailsDialog(itemArgs);
                    }
                    if (cursorItems != null) cursorItems.close();
                    dbpd.close();
                }
             } //(resultCode == Activity.RESULT_OK
          if (requestCode==METROSTYLE) {
              loadDataFromDBTemp();
          }
        }
        // checkCompany copies the company date, less one day, into editDate, or shows the company
        // prompt again if there is still no company row.
        if (requestCode==COMPANY_PROFILE) {
            checkCompany();
        }
    }

    /**
     * Parses the input-format date text with _Global.ToDate1 and stores its year, 0-based month
     * and day. These values seed the picker the next time onCreateDialog builds it.
     */
    private void setCalenda(String sDate) {
        Date dt = _Global.ToDate1(sDate,null,null);
        calendar = Calendar.getInstance();
        calendar.setTime(dt);

        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        iDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Uses the activity's managed-dialog mechanism with id 999. onCreateDialog builds the picker
     * only the first time, so the picker keeps the date it was first created with.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // The picker is seeded from iYear, iMonth and iDay, so setCalenda must have run first
            // or it opens at the fields' default zeros.
            return new DatePickerDialog(this,
                    myDateListener, iYear, iMonth, iDay);
        }
        return null;
    }

    /**
     * Formats the date with _Global.toInputDateFormat, the same form that SaveTransaction later
     * converts back with toDbDateFormat.
     */
    private void showDate(Date thisDate) {
        String sDate = _Global.toInputDateFormat(thisDate,null,null);
        TextView txtDate = (TextView) findViewById(R.id.editDate);
        txtDate.setText(sDate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product, menu);


        // The clear action from the shared product menu has no use on this screen, so it is
        // hidden.
        MenuItem menuItem = menu.findItem(R.id.action_clear);
        menuItem.setVisible(false);
        return true;
    }

    /**
     * Done validates and saves, and closes the screen only if validation passes. Home acts as
     * Back. Refresh is rate-limited to one accepted press per 10 seconds.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id==R.id.action_done) {
            // On a failed check the screen stays open and the return value still marks the item as
            // handled.
            if(CheckValidEditText()) {
                SaveTransaction();
                finish();
            }
            return true;
        } else if (id==R.id.refresh) {
            // lStartTimeReq starts at 0, so the first press is always accepted. Later presses
            // within 10,000 ms of the last accepted one only report the wait.
            if (System.currentTimeMillis()-lStartTimeReq> 10000 ) {
                lStartTimeReq = System.currentTimeMillis();
                Toast.makeText(this,"Request product from server....",Toast.LENGTH_LONG).show();
            } else {
                // The elapsed milliseconds are divided as a long before subtraction. For example,
                // 3,400 ms elapsed gives 3,400 / 1,000 = 3 and a wait of 10 − 3 = 7 seconds.
                String sWait = String.valueOf((int)(10 - (System.currentTimeMillis()-lStartTimeReq)/1000));
                Toast.makeText(this,"Wait for request " + sWait + " sec",Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }



    private void SaveTransaction() {
        dbAdjust adjHead = new dbAdjust(this);
        dbCookie dbc = new dbCookie(this);
        // The book code comes from the cookie store for the POS reference type and is stored below
        // with an "@" prefix.
        String s_sact_book = dbc.getXSactBook(dbc.getMobileRefType("POS"));

        TextView txtDate = (TextView) findViewById(R.id.editDate);
        EditText editRemark = (EditText) findViewById(R.id.editRemark);
        // The on-screen date is converted from input format to database format. Only the first 10
        // characters are kept, so any time part is dropped.
        String sHeadDate = _Global.toDbDateFormat(txtDate.getText().toString().trim(),null,null);
        if (sHeadDate.length()>=10) {
            sHeadDate = sHeadDate.substring(0,10); //date part only
        }
        String sRemark = editRemark.getText().toString().trim();
        // Every previously saved item is deleted before copying, so the saved document always
        // mirrors the temp table; a negative result skips the copy and the head.
        int ret = adjHead.deleteAllItem();
        if (ret>=0) {
            dbAdjustTemp adjustTemp = new dbAdjustTemp(this);
            Cursor cur = adjustTemp.getItem();
            cur.moveToFirst();
            dbProduct dbProducts = new dbProduct(this);

            ret = 0;
            for (int i = 0; i < cur.getCount(); i++) {
                String barcode = cur.getString(cur.getColumnIndex("s_adj_item_barcode"));
                String name = cur.getString(cur.getColumnIndex("s_adj_item_name"));
                String spice = cur.getString(cur.getColumnIndex("s_adj_item_price"));
                cur.getDouble(cur.getColumnIndex("s_adj_item_price"));
                String qty = cur.getString(cur.getColumnIndex("s_adj_item_qty"));
                String unit = cur.getString(cur.getColumnIndex("s_unitm_code"));
                String pdcode = cur.getString(cur.getColumnIndex("s_adj_item_code"));

                // Thousands separators are removed before storing, so "1,250.00" is saved as
                // "1250.00".
                spice = spice.replace(",","");
                qty = qty.replace(",","");

                ContentValues cv = new ContentValues();
                cv.put("s_adj_head_docdate", sHeadDate);
                cv.put("s_adj_item_barcode", barcode);
                cv.put("s_adj_item_name", name);
                cv.put("s_adj_item_price", spice);
                cv.put("s_adj_item_qty", qty);
                cv.put("s_unitm_name", unit);
                cv.put("s_unitm_code", unit);
                cv.put("s_adj_item_code", pdcode);
                // The loop stops at the first insert that returns zero or less. That result is
                // left in ret, so the head below is then skipped.
                ret = adjHead.AddItemsInDb(barcode, cv,pdcode);
                if (ret <= 0) {
                    break;
                }
                cur.moveToNext();
            }
            cur.close();
        }
        if (ret>0) {
            ContentValues cv = new ContentValues();
            cv.put("s_docdate", sHeadDate);
            cv.put("s_adj_head_docdate", sHeadDate);
            cv.put("s_remark", sRemark.trim());
            cv.put("s_iotype", "I");
            cv.put("s_book", "@" + s_sact_book);
            long lret = adjHead.InsertAdjustHead(sHeadDate, cv);
            if (lret > 0) {
                Toast.makeText(this, "บันทึกสำเร็จ",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Returns true only when s is non-null and contains a non-whitespace character; AddItemsDialog
     * uses it to decide whether to record the unit name.
     */
    private boolean isNullOrEmpty(String s) {
        if (s == null) {
            return false;
        }else {
            return !s.trim().isEmpty();
        }
    }

   /**
    * Saving requires two things: the automatic-time check from ValidateAutomaticTime must pass,
    * and the item table must have at least one row.
    */
   private boolean CheckValidEditText() {
       if (!ValidateAutomaticTime.checkAutomaticTime(this)) {
           return false;
        }
       TableLayout tbInvItems = (TableLayout) findViewById(R.id.tlInvItems);
       if (tbInvItems.getChildCount()==0) {
           Toast.makeText(getApplicationContext(),R.string.no_item_to_save,Toast.LENGTH_SHORT).show();
           return false;
       }
        return true;
    }

    /**
     * Opens the dialog blank. An empty barcode puts focus on the barcode field and starts no
     * lookup. An empty code makes the dialog treat the entry as new, so the duplicate-code check
     * applies.
     */
    public void onClickAdd(View v) {
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle itemBundle = (Bundle) msg.obj;
                AddItemsDialog(itemBundle);
            }
        };

        Bundle itemArgs = new Bundle();
        itemArgs.putString(BD_BARCODE, "");
        itemArgs.putString(BD_PDNAME, "");
        itemArgs.putString(BD_PRICE, "");
        itemArgs.putString(BD_QTY, "");
        itemArgs.putString(BD_UNIT, "");
        itemArgs.putString(BD_CODE, "");

        getItemDetailsDialog(itemArgs);
    }

    /*******************************************************************/
    /**                                                               **/
    /**                     DELETE TABLE ROW                          **/
    /**                                                               **/
    /*******************************************************************/
    public void onClickDeleteItem(View v) {

        // The delete control sits directly in the row, so its parent is the TableRow.
        TableRow tableRow = (TableRow) v.getParent();
        TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbAdjustTemp adjTemp = new dbAdjustTemp(this);

        TextView textBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
        String sBarcode = textBarcode.getText().toString().trim();

        TextView textvalBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
        TextView textCode = (TextView) tableRow.findViewById(R.id.textValCode);
        String sValBarcode = textvalBarcode.getText().toString();
        String sCode = textCode.getText().toString();

        int iStatus = 0;
        String sQuest = "";
        // The hidden barcode field decides the key. With a barcode, the row is deleted by barcode
        // (status 0); without one, it is deleted by product code with status 3. The same status
        // pair is used by the dialog's local lookup.
        if (sValBarcode.isEmpty()) {
            sQuest = sCode;
            iStatus = 3;
        } else {
            sQuest = sValBarcode;
        }

        adjTemp.deleteItem(sQuest, iStatus);
        adjTemp.close();

        // Redrawing from the temp table renumbers the remaining rows, keeping each row tag equal
        // to its position.
        loadDataFromDBTemp();
    }

    /**
     * Appends one row built from an item Bundle. The row, its number and several cells are tagged
     * with the 1-based position (child count + 1). The visible key is the barcode, or the code
     * when the barcode is empty. The amount is quantity times price, parsed with the
     * default-locale NumberFormat.
     */
    public  void AddItemsTable(Bundle itemBundle) {

        TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);

        //Inflate from XML layout
        LayoutInflater inflater = getLayoutInflater();
        TableRow tableRow = (TableRow) inflater.inflate(R.layout.tablerow_prod_yokma, tlItems, false);

        // onClickItemDetails reads this tag and fetches the row again with getChildAt(tag − 1).
        // The tag therefore has to match the row's index, which holds because the table is always
        // rebuilt from the start.
        tableRow.setTag(Integer.toString(tlItems.getChildCount()+1));

        //Set Value to textview
        String  sDisplay = "";
        String sThisBarcode, sCode;

        sThisBarcode = itemBundle.getString(BD_BARCODE);
        sCode = itemBundle.getString(BD_CODE);

        // The raw barcode and code go into hidden fields so that delete and edit can tell a
        // barcode entry from a code-only entry, whatever is displayed.
        sDisplay = (sThisBarcode.isEmpty()) ? sCode : sThisBarcode;

        TextView textvalBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
        TextView textCode = (TextView) tableRow.findViewById(R.id.textValCode);

        textvalBarcode.setText(sThisBarcode);
        textCode.setText(sCode);

        TextView textItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
        textItemBarcode.setText(sDisplay);
        textItemBarcode.setTag(Integer.toString(tlItems.getChildCount()+1));

        TextView textItemNum = (TextView) tableRow.findViewById(R.id.textItemNum);
        textItemNum.setText(Integer.toString(tlItems.getChildCount()+1));

        TextView textItemName = (TextView) tableRow.findViewById(R.id.textItemName);
        textItemName.setText(itemBundle.getString(BD_PDNAME));
        textItemName.setTag(Integer.toString(tlItems.getChildCount()+1));

        TextView txtUnitName = (TextView) tableRow.findViewById(R.id.textUnitname);
        txtUnitName.setText(itemBundle.getString(BD_UNIT));
        txtUnitName.setTag(Integer.toString(tlItems.getChildCount()+1));

        TextView textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
        textItemQtyAndPrice.setTag(Integer.toString(tlItems.getChildCount()+1));

        TextView textItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
        textItemAmt.setTag(Integer.toString(tlItems.getChildCount()+1));

        TextView textItemCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
        textItemCurrency.setText(_Global.getXSactBookCurrencyCode());

        TextView textItemPrice = (TextView) tableRow.findViewById(R.id.textItemPrice);
        TextView textItemQty = (TextView) tableRow.findViewById(R.id.textItemQty);
        Double dQty = 0.0, dPrice = 0.0;
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());

        String sQty = itemBundle.getString(BD_QTY);
        String sPrice = itemBundle.getString(BD_PRICE);
        textItemPrice.setText(sPrice);
        textItemQty.setText(sQty);
        Number numQty = 0, numPrice = 0;
        // If either parse fails, the exception is only printed and the value not yet parsed stays
        // 0. For example, a price of "abc" with quantity "2" shows an amount of 0.
        try {
                numQty = nf.parse(sQty);
                numPrice = nf.parse(sPrice);
        } catch (ParseException e) {
                e.printStackTrace();
        }
        // NumberFormat.parse returns a Long for whole numbers and a Double otherwise; toString
        // followed by parseDouble turns both into a double.
        dQty = Double.parseDouble(numQty.toString());
        dPrice = Double.parseDouble(numPrice.toString());

        // The " @" separator is part of a contract: onClickItemDetails splits this text at "@" to
        // recover the quantity and price.
        String sAmt = CsgProviderHelper.Format(2,dQty) + " @" +CsgProviderHelper.Format(2,dPrice);
        textItemQtyAndPrice.setText(sAmt);

        // For example, quantity 2 and price 15.5 give 31.0, formatted with mode 1.
        sAmt = CsgProviderHelper.Format(1, dQty * dPrice);
        textItemAmt.setText(sAmt);

        tlItems.addView(tableRow);

        RelativeLayout rlHint = (RelativeLayout) findViewById(R.id.rlitemHint);
        // Any drawn row hides the empty-list hint; loadDataFromDBTemp shows it again only when the
        // temp table is empty.
        rlHint.setVisibility(View.GONE);
    }

    /**
     * Copies one saved item into the temp table. The document date is stored as the text shown in
     * editDate, in input format, not the database format SaveTransaction uses.
     */
    public void addTempItem(Bundle itemBundle){
        dbAdjustTemp tmpAdj = new dbAdjustTemp(this);
        TextView txtDate = (TextView) findViewById(R.id.editDate);
        String sHeadDate = txtDate.getText().toString().trim();
        ContentValues cv2 = new ContentValues();
        cv2.put("s_adj_head_docdate", sHeadDate);
        cv2.put("s_adj_item_barcode", itemBundle.getString(BD_BARCODE));
        cv2.put("s_adj_item_name", itemBundle.getString(BD_PDNAME));
        cv2.put("s_adj_item_price", itemBundle.getString(BD_PRICE));
        cv2.put("s_adj_item_qty", itemBundle.getString(BD_QTY));
        cv2.put("s_unitm_name", itemBundle.getString(BD_UNIT));
        cv2.put("s_unitm_code", itemBundle.getString(BD_UNIT));

        cv2.put("s_adj_item_code", itemBundle.getString(BD_CODE));

        tmpAdj.AddItemsInDb(itemBundle.getString(BD_BARCODE),cv2,itemBundle.getString(BD_CODE));
        tmpAdj.close();
    }

    /**
     * Controls the scanner poll loop: set by TimerRefresh, cleared in onDestroy. While false,
     * timerRunnable neither reads the buffer nor reposts itself.
     */
    boolean isRefresh = false;
    /**
     * Created with the activity, so timerRunnable runs on the main thread and may touch views and
     * open dialogs.
     */
    final Handler timerHandler = new Handler();
    /**
     * Polls _gb.lastBarcode every 300 ms. A value is taken as a finished scan only once it
     * contains CR (13) or LF (10). Those characters are stripped before lookup, and the buffer is
     * then cleared so the same scan is not handled twice.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
         if (isRefresh) {
            if (!(_gb.lastBarcode.isEmpty())) {
                if ((_gb.lastBarcode.indexOf(13) != -1 || _gb.lastBarcode.indexOf(10) != -1)) {
                    String strBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    ScanBarcodeByDevice(strBarcode);
                    _gb.lastBarcode = "";
                }
            }
            // The next poll is scheduled whether or not a scan was handled, so the loop keeps
            // running every 300 ms until isRefresh is cleared.
            timerHandler.postDelayed(this, 300);
        }
       }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, but the isRefresh guard in TimerRefresh means only one poll loop is
        // ever scheduled. Nothing stops the loop in onStop, so it keeps polling while the screen
        // is in the background, until onDestroy.
        TimerRefresh();
    }

    private void TimerRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            // The first poll comes 3 seconds after start; later polls follow every 300 ms.
            timerHandler.postDelayed(timerRunnable, 3000);
        }

    }

    /**
     * Handles a barcode typed in by a hardware scanner, following the camera path's rules. It
     * checks the format, looks up the product, and opens the dialog either prefilled, for a
     * product that is for purchase, or blank apart from the barcode, which makes the dialog start
     * a remote lookup. A known product that is not for purchase opens nothing, though the scanned
     * Toast still shows.
     */
    public void ScanBarcodeByDevice(String strBarcode) {

        if (CrystalPosConstants.isBarcodeFormat(strBarcode,this)==1) {
            dbProduct dbpd = new dbProduct(this);
            double dPrice = 0.0;
            String sPrice;
            String sProdName;
            String sCode = "";
            String sUnit = "";

            Cursor cursorItems = dbpd.getProdDetail(strBarcode, "Barcode");
            if (cursorItems != null) {
                //db can find barcode
                int iRet = cursorItems.getCount();
                cursorItems.moveToFirst();
                if (iRet>0) {
                    String isForSale = cursorItems.getString(cursorItems.getColumnIndex("s_prod_for_purch"));
                    if (isForSale.equalsIgnoreCase("1")) {
                        //For sale item
                        dPrice = cursorItems.getDouble(cursorItems.getColumnIndex("s_gprod_cost_price"));
                        sCode  = cursorItems.getString(cursorItems.getColumnIndex("s_gprod_code"));
                        sUnit  = cursorItems.getString(cursorItems.getColumnIndex("s_gprod_umpurch"));
                        sProdName = cursorItems.getString(cursorItems.getColumnIndex("s_gprod_name"));
                        sPrice =  CsgProviderHelper.Format(1,dPrice);

                        mHandlerItemDetails = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                Bundle itemBundle = (Bundle) msg.obj;
                                AddItemsDialog(itemBundle);
                            }
                        };

                        Bundle itemArgs = new Bundle();

                        itemArgs.putString(BD_BARCODE, strBarcode);
                        itemArgs.putString(BD_PDNAME, sProdName);
                        itemArgs.putString(BD_PRICE, sPrice);
                        itemArgs.putString(BD_QTY, "1");
                        itemArgs.putString(BD_UNIT, sUnit);
                        itemArgs.putString(BD_CODE, sCode);

                        getItemDetailsDialog(itemArgs);
                    }
                } else {
                    Bundle itemArgs = new Bundle();

                    itemArgs.putString(BD_BARCODE, strBarcode);
                    itemArgs.putString(BD_PDNAME, "");
                    itemArgs.putString(BD_PRICE, "");
                    itemArgs.putString(BD_QTY, "1");
                    itemArgs.putString(BD_UNIT, "");
                    itemArgs.putString(BD_CODE, "");

                    getItemDetailsDialog(itemArgs);
                }
            } else {
                Bundle itemArgs = new Bundle();

                itemArgs.putString(BD_BARCODE, strBarcode);
                itemArgs.putString(BD_PDNAME, "");
                itemArgs.putString(BD_PRICE, "");
                itemArgs.putString(BD_QTY, "1");
                itemArgs.putString(BD_UNIT, "");
                itemArgs.putString(BD_CODE, "");

                getItemDetailsDialog(itemArgs);
            }

            if (cursorItems != null) cursorItems.close();
            dbpd.close();

            Toast.makeText(this, "Scanned: " + strBarcode, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Barcode ไม่ถูกต้อง",Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Stores the dialog's confirmed item in the temp table and redraws. If a temp row with the
     * same barcode exists, the quantity is added to it in add mode or replaces it when editing a
     * row. The price is then stored as String.valueOf of the parsed double, and the quantity with
     * four decimals. A new barcode is stored with the price to two decimals and the quantity to
     * four. Both use String.format with the default locale.
     */
    public void AddItemsDialog(Bundle itemBundle) {

        dbAdjustTemp adjItem = new dbAdjustTemp(this);
        // The match is by barcode only, so entries keyed by code alone are matched through
        // whatever getItemByBarcode returns for that barcode text.
        Cursor cur = adjItem.getItemByBarcode(itemBundle.getString(BD_BARCODE));
        TextView txtDate = (TextView) findViewById(R.id.editDate);
        String sHeadDate = txtDate.getText().toString().trim();
        int iResult = (cur!=null) ?cur.getCount() : 0;
        if (iResult>0) {
            cur.moveToFirst();

            Number numOldQty = 0, numQty = 0, numPrice = 0;
            Double dQty = 0.0, dPrice = 0.0, dOldQty = 0.0;

            NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());

            // The stored quantity is parsed with the same default-locale NumberFormat as the new
            // one, so the "%.4f" text written earlier must parse back in that locale.
            String sOldQty = cur.getString(cur.getColumnIndex("s_adj_item_qty"));
            String sQty = itemBundle.getString(BD_QTY);
            String sPrice = itemBundle.getString(BD_PRICE);

            try {
                numOldQty = nf.parse(sOldQty);
                numQty = nf.parse(sQty);
                numPrice = nf.parse(sPrice);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            dOldQty = Double.parseDouble(numOldQty.toString());
            dQty = Double.parseDouble(numQty.toString());
            // The entered quantity replaces the stored one only when the dialog was opened from a
            // table row (intSelectedItem set); otherwise it is added to the stored quantity.
            // intSelectedItem is reset to 0 below after every add.
            if (intSelectedItem<=0) {
                // Example in add mode: stored "3.0000" and a scanned quantity of 1 give 4.0,
                // stored as "4.0000". Editing the same row to 6 stores "6.0000".
                dQty = dOldQty + dQty;
            }
            // A price that fails to parse has already been reported by the catch above and is
            // stored as 0.
            dPrice = Double.parseDouble(numPrice.toString());

            ContentValues cv2 = new ContentValues();
            cv2.put("s_adj_head_docdate", sHeadDate);
            cv2.put("s_adj_item_barcode", itemBundle.getString(BD_BARCODE));
            cv2.put("s_adj_item_name", itemBundle.getString(BD_PDNAME));
            cv2.put("s_adj_item_price", String.valueOf(dPrice));
            cv2.put("s_adj_item_code", itemBundle.getString(BD_CODE));
            cv2.put("s_adj_item_qty", String.format("%.4f",dQty));
            cv2.put("s_unitm_name", itemBundle.getString(BD_UNIT));
            cv2.put("s_unitm_code", itemBundle.getString(BD_UNIT));

            adjItem.AddItemsInDb(itemBundle.getString(BD_BARCODE), cv2,itemBundle.getString(BD_CODE));
            adjItem.close();
            loadDataFromDBTemp();
        } else {
            Number numQty = 0, numPrice = 0;
            Double dQty = 0.0, dPrice = 0.0;

            String sQty = itemBundle.getString(BD_QTY);
            String sPrice = itemBundle.getString(BD_PRICE);
            try {
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                numQty = nf.parse(sQty);
                numPrice = nf.parse(sPrice);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            dQty = Double.parseDouble(numQty.toString());
            dPrice = Double.parseDouble(numPrice.toString());

            TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);
            LayoutInflater inflater = getLayoutInflater();

            String sAmt = CsgProviderHelper.Format(3, dQty);

            ContentValues cv = new ContentValues();
            cv.put("s_adj_head_docdate", sHeadDate);
            cv.put("s_adj_item_barcode", itemBundle.getString(BD_BARCODE));
            cv.put("s_adj_item_name", itemBundle.getString(BD_PDNAME));
            cv.put("s_adj_item_code", itemBundle.getString(BD_CODE));
            cv.put("s_adj_item_price", String.format("%.2f", dPrice));
            cv.put("s_adj_item_qty", String.format("%.4f", dQty));
            cv.put("s_unitm_name", itemBundle.getString(BD_UNIT));
            cv.put("s_unitm_code", itemBundle.getString(BD_UNIT));
            adjItem.AddItemsInDb(itemBundle.getString(BD_BARCODE), cv,itemBundle.getString(BD_CODE));
            adjItem.close();
            loadDataFromDBTemp();
        }

        if (cur != null) cur.close();

        // Units are recorded in dbUnitM only when the dialog gave a non-blank unit name.
        String sUnit = itemBundle.getString(BD_UNIT);
        if (isNullOrEmpty(sUnit)) {
            dbUnitM units = new dbUnitM(this);
            units.insertUnit(sUnit);
            units.close();
        }
        // Back to add mode, so the next scan of an existing barcode adds to its quantity instead
        // of replacing it.
        intSelectedItem = 0;

        RelativeLayout rlHint = (RelativeLayout) findViewById(R.id.rlitemHint);
        rlHint.setVisibility(View.GONE);
    }

    /**
     * Clears the item table and draws one row per temp record, in cursor order, through
     * AddItemsTable. It shows the empty-list hint when there are none. With a null cursor the
     * table stays empty and the hint keeps its current visibility.
     */
    public void loadDataFromDBTemp() {

        TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlItems.removeAllViews();

        dbAdjustTemp adjTmp = new dbAdjustTemp(this);
        Cursor cur = adjTmp.getItem();
        if (cur!=null) {
            int iResult = cur.getCount();
            if (iResult>0) {
                cur.moveToFirst();
                for (int i=0;i<cur.getCount();i++) {
                    Bundle itemArgs = new Bundle();
                    itemArgs.putString(BD_BARCODE,cur.getString(cur.getColumnIndex("s_adj_item_barcode")));
                    itemArgs.putString(BD_PDNAME, cur.getString(cur.getColumnIndex("s_adj_item_name")));
                    itemArgs.putString(BD_CODE, cur.getString(cur.getColumnIndex("s_adj_item_code")));
                    itemArgs.putString(BD_PRICE, cur.getString(cur.getColumnIndex("s_adj_item_price")));
                    itemArgs.putString(BD_QTY, cur.getString(cur.getColumnIndex("s_adj_item_qty")));

                    // The unit shown is the unit code column; addTempItem and AddItemsDialog write
                    // the same unit text into both the name and code columns.
                    itemArgs.putString(BD_UNIT, cur.getString(cur.getColumnIndex("s_unitm_code")));

                    AddItemsTable(itemArgs);
                    cur.moveToNext();
                }
            } else {
                RelativeLayout rlHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlHint.setVisibility(View.VISIBLE);
            }
            cur.close();
        }
        adjTmp.close();
    }


    /**
     * Restores a saved document, or sets up a new one. With a saved head, it takes the date from
     * the company profile (less one day), restores the remark, and copies each saved item into
     * both the table and the temp table. Without one, the date defaults to today and is then
     * overridden by the company date less one day. If there is no company row, the user is
     * prompted to open the company screen or leave.
     */
    public void loadDataFromDB(){

        int iResult = 0;
        TextView txtDate = (TextView) findViewById(R.id.editDate);
        EditText editRemark = (EditText) findViewById(R.id.editRemark);

        dbAdjust adjHead = new dbAdjust(this);
        Cursor cur = adjHead.getHead();

        if (cur!=null) {
            iResult = cur.getCount();
            if (iResult>0) {
                cur.moveToFirst();

                String sRemark = cur.getString(cur.getColumnIndex("s_remark"));

                // The head's own date is not read; checkCompany sets editDate from the company's
                // calculation date, and the picker is seeded from that text when present.
                checkCompany();
                // If checkCompany left the field empty (no company, a short date, or a parse
                // failure), the picker fields are not set here.
                if (txtDate.getText().length() > 0) {
                    setCalenda(txtDate.getText().toString().trim());
                }
                editRemark.setText(sRemark);
                dbAdjustTemp adjItem = new dbAdjustTemp(this);

                Cursor curItem = adjHead.getItem();

                if (curItem!=null) {
                    int iResultItem = curItem.getCount();

                    if (iResultItem>0) {
                        curItem.moveToFirst();

                        TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);
                        tlItems.removeAllViews();

                        for (int i = 0; i < curItem.getCount(); i++) {
                            Bundle itemArgs = new Bundle();
                            itemArgs.putString(BD_BARCODE, curItem.getString(curItem.getColumnIndex("s_adj_item_barcode")));
                            itemArgs.putString(BD_PDNAME, curItem.getString(curItem.getColumnIndex("s_adj_item_name")));
                            itemArgs.putString(BD_PRICE, curItem.getString(curItem.getColumnIndex("s_adj_item_price")));
                            itemArgs.putString(BD_QTY, curItem.getString(curItem.getColumnIndex("s_adj_item_qty")));
                            itemArgs.putString(BD_UNIT, curItem.getString(curItem.getColumnIndex("s_unitm_code")));
                            itemArgs.putString(BD_CODE, curItem.getString(curItem.getColumnIndex("s_adj_item_code")));

                            AddItemsTable(itemArgs);
                            // Each saved item is also staged in the temp table, because later
                            // edits, deletes and the final save all work from the temp table.
                            addTempItem(itemArgs);

                            curItem.moveToNext();
                        }
                    }
                    curItem.close();
                }
            }

            cur.close();
        }

        // iResult is still the head count here, so this branch separates an existing document from
        // a new one.
        if (iResult>0) {
            RelativeLayout rlHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlHint.setVisibility(View.GONE);
        } else {
            String sCurrentDate = _Global.CurrentDbDate(0,0,0);
            txtDate.setText(_Global.toInputDateFormat(sCurrentDate,null,null));
            // The picker is seeded with today. The company branch below changes only the field's
            // text, so the field and the picker can start on different days.
            setCalenda(_Global.toInputDateFormat(sCurrentDate,null,null));
            //default date current
            dbCompany comp = new dbCompany(this);
            Cursor cursor = comp.getCompany();
            if (cursor!= null) {
                iResult = cursor.getCount();
                cursor.moveToFirst();
                if (iResult>0) {
                    String sCalDate = cursor.getString(cursor.getColumnIndex("s_company_cal_date"));
                    // Dates shorter than 10 characters are ignored and today's date stays in the
                    // field.
                    if (sCalDate.length()>=10) {
                        sCalDate = sCalDate.substring(0,10);
                        Date date=null;
                        // The first 10 characters must be in year-month-day form; a parse failure
                        // is swallowed and leaves today's date in the field.
                        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            date = tempDate.parse(sCalDate);
                            // Subtracts 86,400,000 ms, one day, from the parsed midnight, giving
                            // the day before the company calculation date.
                            long lSubDate = date.getTime() - 24 * 60 * 60 * 1000; //-1 day
                            Date dateSubDate = new Date(lSubDate);
                            sCalDate = _Global.toInputDateFormat(dateSubDate,null,null);
                            txtDate.setText(sCalDate);
                        } catch (ParseException e) {
                        }
                    }
                } else {
                    // Yes opens Company2Activity for a result under COMPANY_PROFILE, so
                    // onActivityResult re-runs checkCompany when it returns. No closes this
                    // screen.
                    DialogInterface.OnClickListener yesButtonListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    finish();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    Intent intent2 = new Intent(getApplicationContext(), Company2Activity.class);
                                    startActivityForResult(intent2,COMPANY_PROFILE);
                                    break;

                                default: //Do nothing;
                            }
                        }
                    };

                    View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this,"ALERT_HAS_COMPANY", view);
                    alertWarningDialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
                    alertWarningDialog.setShowImage(false);
                    alertWarningDialog.setTextFromDb();
                    alertWarningDialog.setPositiveButton("Yes", yesButtonListener)
                            .setNegativeButton("No", yesButtonListener)
                            .show();
                }
                cursor.close();
                comp.close();
            }
        }
    }

    /**
     * Sets editDate to the company calculation date less one day, parsed and shifted as in
     * loadDataFromDB. When no company row exists it shows the same prompt, but Yes starts
     * Company2Activity without asking for a result, so nothing here re-checks on return. A null
     * cursor leaves the date untouched, and in that case the company helper is not closed here.
     */
    private void checkCompany() {
        TextView txtDate = (TextView) findViewById(R.id.editDate);
        dbCompany comp = new dbCompany(this);

        Cursor cursor = comp.getCompany();

        if (cursor!= null) {
            int iResult = cursor.getCount();
            cursor.moveToFirst();
            if (iResult>0) {
                String sCalDate = cursor.getString(cursor.getColumnIndex("s_company_cal_date"));
                if (sCalDate.length()>=10) {
                    sCalDate = sCalDate.substring(0,10);
                    Date date=null;
                    SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        date = tempDate.parse(sCalDate);
                        long lSubDate = date.getTime() - 24 * 60 * 60 * 1000; //-1 day
                        Date dateSubDate = new Date(lSubDate);
                        sCalDate = _Global.toInputDateFormat(dateSubDate,null,null);
                        txtDate.setText(sCalDate);
                    } catch (ParseException e) {
                    }
                }
            } else {
                DialogInterface.OnClickListener yesButtonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                finish();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent2 = new Intent(getApplicationContext(), Company2Activity.class);
                                startActivity(intent2);
                                break;

                            default: //Do nothing;
                        }
                    }
                };

                View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
                AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this,"ALERT_HAS_COMPANY", view);
                alertWarningDialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
                alertWarningDialog.setShowImage(false);
                alertWarningDialog.setTextFromDb();
                alertWarningDialog.setPositiveButton("Yes", yesButtonListener)
                        .setNegativeButton("No", yesButtonListener)
                        .show();
            }
            cursor.close();
            comp.close();
        }
    }


    /**
     * Item entry dialog used for every add and edit route. It shows barcode, code, name, price,
     * quantity and unit, plus optional stock figures, and can fetch an unknown barcode's product
     * from a content provider with polling. On Yes it validates the fields and posts a Bundle to
     * the activity's mHandlerItemDetails. It relies on the activity's static ctx, thisapp and
     * cvTextItem being set.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        /**
         * Unit text: taken from the arguments, replaced by the local lookup on focus loss, and
         * read from the unit field when Yes is pressed.
         */
        String sSelectUm = "";
        String sUnitCode = "";
        /**
         * Root view of the dialog, kept so clearItem and the lookup callback can find the fields
         * again after creation.
         */
        View v;

        TextView txtOrgStockQty;
        TextView txtShopStockQty;
        TextView txtUserStockQty;
        TextView txtOrgStockUnit;
        TextView txtShopStockUnit;
        TextView txtUserStockUnit;
        ImageView imgOrgStockStatus;
        ImageView imgShopStockStatus;
        ImageView imgUserStockStatus;
        ImageView imgRefreshGProduct;

        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;

        LinearLayout llOrgStock;
        LinearLayout llShopStock;
        LinearLayout llUserStock;
        /**
         * Barcode sent in the remote lookup and compared with the barcode in the reply, so a reply
         * for an earlier barcode is rejected.
         */
        String strBarcodeForSearch;




        /**
         * Stores the style and theme on the fields inherited from myDialogFragment, and the item
         * Bundle as the fragment arguments, which onCreateView reads back.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle itemArgs) {
            ItemDetailsDialog pdf = new ItemDetailsDialog();
            pdf.iStyle = iStyle;
            pdf.iTheme = iTheme;
            pdf.setArguments(itemArgs);
            return pdf;
        }

        /**
         * True from view creation until No is pressed. The lookup callback fills fields and keeps
         * polling only while it is true.
         */
        boolean boolDialogOpen = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Runs in this order: translate the texts, read the arguments, size the window, bind
            // views, start an automatic lookup for an unnamed barcode, fill the fields, attach
            // listeners, then check the local product table to lock the fields or start a delayed
            // lookup.
            super.onCreateView(inflater, container, savedInstanceState);

            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            //Translate
            getTranslateFromDb(v);

            boolDialogOpen = true;

            String sProdName = "";
            String sPrice = "";
            String sQty = "";
            String sCode = "";
            String sQstOrgQty = "";
            String sQstShopQty = "";
            String sQstUserQty = "";
            String sQstOrgStatus = "";
            String sQstShopStatus = "";
            String sQstUserStatus = "";
            String sStockUnit = "";
            String sTypeProd= "";
            boolean isBarcode = false;
            Bundle itemArgs = this.getArguments();

            if (itemArgs == null)
            {
                strBarcodeForSearch = "";
            }else {
                strBarcodeForSearch = itemArgs.getString(BD_BARCODE);
                sProdName = itemArgs.getString(BD_PDNAME);
                sPrice = itemArgs.getString(BD_PRICE);
                sQty = itemArgs.getString(BD_QTY);
                sSelectUm = itemArgs.getString(BD_UNIT);
                sCode = itemArgs.getString(BD_CODE);

                sQstOrgQty = itemArgs.getString(BD_STOCK_ORG_QTY);
                sQstShopQty = itemArgs.getString(BD_STOCK_SHOP_QTY);
                sQstUserQty = itemArgs.getString(BD_STOCK_USER_QTY);
                sQstOrgStatus = itemArgs.getString(BD_STOCK_ORG_STATUS);
                sQstShopStatus = itemArgs.getString(BD_STOCK_SHOP_STATUS);
                sQstUserStatus = itemArgs.getString(BD_STOCK_USER_STATUS);
                sStockUnit = itemArgs.getString(BD_STOCK_UNIT);
                sTypeProd =  itemArgs.getString(BD_TYPE_PROD);

                // A supplied code means an existing product or row. isEdit is derived from this,
                // and it skips the duplicate-code check on Yes.
                if (sCode.isEmpty())
                    isBarcode = false;
                else
                    isBarcode = true;

            }




            getDialog().setTitle("Item details");
            // Touching outside does not close the dialog; only Yes (after validation) or No does.
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM) ;
            edtCode = (EditText) v.findViewById(R.id.editCode);

            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            txtOrgStockQty = (TextView) v.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty = (TextView) v.findViewById(R.id.txtShopStockQty);
            txtUserStockQty = (TextView) v.findViewById(R.id.txtUserStockQty);

            txtOrgStockUnit = (TextView) v.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit = (TextView) v.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit = (TextView) v.findViewById(R.id.txtUserStockUnit);

            imgOrgStockStatus =     (ImageView) v.findViewById(R.id.imgQtyOrgStatus);
            imgUserStockStatus =    (ImageView) v.findViewById(R.id.imgQtyCuaccStatus);
            imgShopStockStatus =    (ImageView) v.findViewById(R.id.imgQtyShopStatus);

            llOrgStock =        (LinearLayout) v.findViewById(R.id.llOrgStock);
            llShopStock =       (LinearLayout) v.findViewById(R.id.llShopStock);
            llUserStock =       (LinearLayout) v.findViewById(R.id.llUserStock);

            // The refresh icon retries a lookup for whatever is now in the barcode field. It
            // clears name, price, quantity and unit first, so stale values do not mix with the
            // reply.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            // Bound here, after the click listener above but before the automatic lookup below,
            // which writes to both views at once.
            txtCountDown =      (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg =       (TextView) v.findViewById(R.id.textErrorMsg);

            /*********************/
            /***Barcode Details*/
            /*********************/
            edtBarcode.setText(strBarcodeForSearch);
            // Routes that know a barcode but no product name (unknown scans) start the remote
            // lookup straight away.
            if (strBarcodeForSearch!=null && !strBarcodeForSearch.isEmpty() && (sProdName==null || sProdName.isEmpty())) {
                gProdProgressBar.setVisibility(View.VISIBLE);
                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                txtCountDown.setVisibility(View.VISIBLE);
                txtErrorMsg.setVisibility(View.VISIBLE);
                txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                imgRefreshGProduct.setVisibility(View.GONE);
                // Cleared so no earlier request id remains; RequestGProduct assigns a new id
                // before sending.
                strQuestForGProduct = null;
                llRequestGProduct.setVisibility(View.VISIBLE);
                RequestGProduct();

            }
            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);

            edtProdName.setText(sProdName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            txtOrgStockQty.setText(sQstOrgQty);
            txtShopStockQty.setText(sQstShopQty);
            txtUserStockQty.setText(sQstUserQty);

            txtOrgStockUnit.setText(sStockUnit);
            txtShopStockUnit.setText(sStockUnit);
            txtUserStockUnit.setText(sStockUnit);

            // Status strings may be missing from the arguments; they are normalised to empty so
            // the checks below treat missing as no status.
            if (sQstOrgStatus==null) sQstOrgStatus = "";
            if (sQstShopStatus==null) sQstShopStatus = "";
            if (sQstUserStatus==null) sQstUserStatus = "";

            // Each stock status icon appears only when its status text is non-empty; otherwise the
            // layout's own visibility stays.
            if (!sQstOrgStatus.isEmpty()) {
                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }

            if (!sQstUserStatus.isEmpty()) {
                imgUserStockStatus.setVisibility(View.VISIBLE);
            }
            if (!sQstShopStatus.isEmpty()) {
                imgShopStockStatus.setVisibility(View.VISIBLE);
            }

            if (sTypeProd==null) sTypeProd ="";

            // Product type is supplied only by onClickItemDetails. For every other route it is
            // empty, so the three stock panels are hidden; they are also hidden for type "3".
            if (sTypeProd.equalsIgnoreCase("3") || sTypeProd.isEmpty()) {
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }


            // Kept open for the life of the view because the barcode focus listener below queries
            // it on every focus loss.
            final dbProduct dbprod = new dbProduct(getActivity());

            // The barcode field is limited by TextWatcher_Code, and price and qty by
            // TextWatcher_Number, using the digit settings from _Global.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(),null));

            // A blank dialog starts on the barcode field; a dialog that already has a barcode
            // starts on the price.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }
            // On leaving a non-blank barcode field, the local product table is searched first with
            // status 0. A hit fills the barcode, name, cost price, unit and quantity 1, and hides
            // the lookup panel. A miss clears the fields and starts a remote lookup for the typed
            // barcode.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edt = (EditText) v;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {

                            Cursor cur = dbprod.getProd(edt.getText().toString().trim(), 0);

                            if (cur != null && cur.moveToFirst()) {
                                edtBarcode.setText(cur.getString(cur.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(cur.getString(cur.getColumnIndex("s_gprod_name")));

                                edtPrice.setText(cur.getString(cur.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = cur.getString(cur.getColumnIndex("s_gprod_unitm"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");
                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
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

            // Copied into a final local so the Yes listener can read it.
            final boolean isEdit = isBarcode;

            TextView txt = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Checks run in this order, stopping at the first failure: code present; code not
            // already used (new entries only); name present; quantity greater than 0; unit
            // present. Price is not checked. A quantity of "0" or unparsable text leaves dQty at 0
            // and is rejected. On success the raw field texts go to the activity's handler, and
            // the dialog closes.
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sProdName = edtProdName.getText().toString().trim();
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    String sCode = edtCode.getText().toString();

                    dbProduct dbProduct = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();

                    Double dQty = 0.0, dPrice = 0.0;

                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                    Number numPrice = 0, numQty = 0;
                    try {
                        numPrice = nf.parse(sPrice);
                        numQty = nf.parse(sQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Both parses share one try block, so if the price fails to parse, the
                    // quantity is never parsed and stays 0, and the quantity check then rejects
                    // the entry.
                    dPrice = Double.parseDouble(numPrice.toString());
                    dQty = Double.parseDouble(numQty.toString());

                    if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!isEdit && dbProduct.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (sProdName.trim().isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    } else if (dQty<=0) {
                        Toast.makeText(ctx,"Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    } else if (sSelectUm.trim().isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    } else {
                        Bundle itemArgs = new Bundle();

                        itemArgs.putString(BD_BARCODE, sBarcode);
                        itemArgs.putString(BD_PDNAME, sProdName);
                        itemArgs.putString(BD_PRICE, sPrice);
                        itemArgs.putString(BD_QTY, sQty);
                        itemArgs.putString(BD_UNIT,sSelectUm);
                        itemArgs.putString(BD_CODE, sCode);

                        Message msg = new Message();
                        msg.obj = (Object) itemArgs;

                        // Delivered through the handler on the main thread, so AddItemsDialog runs
                        // after this click returns.
                        mHandlerItemDetails.sendMessage(msg);
                        dismiss();
                    }
                }
            });

            txt = (TextView) v.findViewById(R.id.textDialogButtonNo);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag first stops a pending lookup from writing into fields that
                    // are being dismissed.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

           // Looks the item up locally: by barcode with status 0, or by code with status 3 when
           // the barcode is empty. If found, the barcode, code, unit and name fields are locked,
           // so only price and quantity can be changed. If not found, or if no cursor comes back,
           // a remote lookup is started 500 ms later. The reqLitecall guard makes it return at
           // once if the automatic lookup above is still running.
           if (itemArgs != null) {
               String sQuest = strBarcodeForSearch;
               int isStatus = 3;
               if (sQuest.isEmpty()) {
                    sQuest = itemArgs.getString(BD_CODE);
               } else {
                    isStatus = 0;
               }
               // Nothing is looked up when there is neither a barcode nor a code, as in
               // onClickAdd.
               if (!sQuest.isEmpty()) {
                dbProduct dbProduct = new dbProduct(ctx);
                Cursor cur = dbProduct.getProd(sQuest, isStatus);
                if (cur != null) {
                    int iResult = cur.getCount();
                    if (iResult > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                    } else {
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);

                        Handler handlerSaveSalesConfirmAfterPrint = new Handler();
                        handlerSaveSalesConfirmAfterPrint.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                } else {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    Handler handlerSaveSalesConfirmAfterPrint = new Handler();
                    handlerSaveSalesConfirmAfterPrint.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RequestGProduct();
                        }
                    }, 500);
                }
                if (cur != null) cur.close();
                dbProduct.close();
              }
           }
            return v;
        }

        /**
         * Applies the POS_ITEM_DIALOG translations to the dialog's view, the same way the activity
         * does for its own screen. Here the set is regenerated when the table has three or fewer
         * rows, and cvTextItem supplies the fallback texts.
         */
        private void getTranslateFromDb(View view) {
            dbUserProfile userProfile = new dbUserProfile(ctx);
            String sLanguagecode = userProfile.getMyLanguage();

            dbTranslate translate = new dbTranslate(ctx);

            Cursor cursor = translate.getAllItemFromActivity("POS_ITEM_DIALOG",sLanguagecode);
            if (cursor != null) {
                cursor.moveToFirst();
                int iResult = cursor.getCount();
                if (iResult>0) {
                    // Three or fewer rows are treated as an incomplete set; the texts are
                    // regenerated and the query is run again before anything is applied.
                    if (iResult<=3) {
                        translate.genTextForItemDialog(null);
                        translate.genEmptyTextItemDialog(sLanguagecode);
                        cursor.close();
                        cursor = translate.getAllItemFromActivity("POS_ITEM_DIALOG",sLanguagecode);
                        cursor.moveToFirst();
                        iResult = cursor.getCount();
                    }
                    for (int i=0 ;i<iResult;i++) {
                        String sViewID = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String sText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String sType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                        // Resource ids are resolved by name within ctx's package; names with no
                        // matching id give 0 and are skipped.
                        int viewId = this.getResources().getIdentifier(sViewID, "id", ctx.getPackageName());
                        if (viewId>0) {
                            translate.genView(ctx,view,viewId,sText,sType,sViewID,sLanguagecode,"POS_ITEM_DIALOG",cvTextItem.getAsString(sViewID));
                        }
                        cursor.moveToNext();
                    }

                } else {
                    translate.genTextForItemDialog(null);
                    translate.genEmptyTextItemDialog(sLanguagecode);
                    cursor.close();
                    cursor = translate.getAllItemFromActivity("POS_ITEM_DIALOG",sLanguagecode);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        iResult = cursor.getCount();
                        for (int i=0;i<iResult;i++) {
                            String sViewID = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                            String sText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                            String sType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                            int viewId = this.getResources().getIdentifier(sViewID, "id", ctx.getPackageName());
                            if (viewId>0) {
                                translate.genView(ctx,view,viewId,sText,sType,sViewID,sLanguagecode,"POS_ITEM_DIALOG",cvTextItem.getAsString(sViewID));
                            }
                            cursor.moveToNext();
                        }
                    }

                }
                cursor.close();
            }
            translate.close();
        }

        /**
         * Blanks name, price, quantity and unit before a new lookup. The barcode and code are
         * kept, because the lookup is keyed by the barcode.
         */
        public void clearItem() {
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM) ;
            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }

        /**
         * True while a remote lookup is in flight. It blocks a second concurrent request, and the
         * poll runnable stops at its next run once it turns false. Every final outcome clears it,
         * and so does onDestroy.
         */
        boolean reqLitecall = false;
        /**
         * Request id from _Global.getGID, sent with the request and again with each poll, so the
         * provider can match the result to this request.
         */
        String strQuestForGProduct = null;
        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall = false;
        }

        /**
         * Submits a product lookup for strBarcodeForSearch through a content provider call, then
         * polls for its result on the main looper. The first poll runs right after submission,
         * then one per second while the result code is -3 and the dialog is open, until
         * _Global.intGCM_Timeout seconds pass. It returns false when a request is already running,
         * the secure key is empty, or the submit call throws. Otherwise it returns true, including
         * when the provider returns null and an error is shown.
         */
        boolean RequestGProduct() {

            if (reqLitecall) {
                return false;
            }
            reqLitecall = true;

            // The secure key is passed as the call argument; an empty key ends the attempt before
            // anything is sent.
            String sSecretKey = CsgProviderHelper.getSecureKey();
            if (sSecretKey.isEmpty()) {
                reqLitecall = false;
                return false;
            }

            Bundle Bundstring = new Bundle();
            strQuestForGProduct = _Global.getGID("request");
            Bundstring.putString("package_name", _Global.getPackageName());
            Bundstring.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            Bundstring.putString("s_quest_num",strQuestForGProduct);
            Bundstring.putString("s_priority", "000");
            Bundstring.putString("s_common_tabname", "gprod");
            Bundstring.putString( "s_g_product_barcode",strBarcodeForSearch);
            Bundstring.putString( "s_cuacc", _Global.getUserEmail());
            Bundstring.putString( "s_orgcode", _Global.getOrgCode());
            Bundstring.putString( "s_function", "s_g_product_barcode");

            String URL = "content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL";
            Uri uriAdmin = Uri.parse(URL);

            try {
                // ContentResolver.call runs synchronously on this, the main, thread and returns
                // the provider's reply Bundle; null is reported as a server error "(n)".
                Bundle bundContext = ctx.getContentResolver().call(uriAdmin, "REQ_LOOKUP_LITE_CALL", sSecretKey,  Bundstring);

                if (bundContext == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;

                } else {
                    // Start time for the timeout; captured once per request so every poll measures
                    // from the submission.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handlerLoop = new Handler(Looper.getMainLooper());
                    handlerLoop.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops the loop once the flag has been cleared, for example by
                            // onDestroy or a final outcome reached elsewhere.
                            if (!reqLitecall) return;

                            // The key is fetched again for every poll, not reused from the
                            // submission.
                            String sSecretKey = CsgProviderHelper.getSecureKey();
                            Bundle Bundstring = new Bundle();
                            Bundstring.putString("s_quest_num", strQuestForGProduct);
                            Bundstring.putString("s_cuacc", _Global.getUserEmail());

                            String URL = "content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT";
                            Uri uriAdmin = Uri.parse(URL);
                            Bundle bundResult = ctx.getContentResolver().call(uriAdmin, "REQ_LOOKUP_LITE_RESULT", sSecretKey, Bundstring);

                            if (bundResult == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else {
                                // Result codes handled here: 8 means the product data table is
                                // reported missing; 0 means a reply is ready; -3 means still
                                // pending. Any other code ends this run without a repost.
                                if (bundResult.getInt("iResult") == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                } else if (bundResult.getInt("iResult") == 0) {
                                    String s_quest_num, sListData;
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                    s_quest_num = bundResult.getString("s_quest_num");
                                    String sBarcode = bundResult.getString("s_g_product_barcode");
                                    sListData = bundResult.getString("ja_list_data");

                                    if (sListData == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall = false;
                                    } else {
                                        // The reply must be for the barcode currently being
                                        // searched, compared ignoring case. A reply for another
                                        // barcode is shown as error "(b)" and its data is not
                                        // used.
                                        if (!(strBarcodeForSearch.equalsIgnoreCase(sBarcode))) {
                                             txtCountDown.setVisibility(View.GONE);
                                             llRequestGProduct.setVisibility(View.VISIBLE);
                                             txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                             reqLitecall = false;
                                        } else {
                                         // An empty JSON array means the provider found no product
                                         // for the barcode.
                                         if (sListData.equalsIgnoreCase("[]")) {
                                                //JSON not found code.
                                                gProdProgressBar.setVisibility(View.GONE);
                                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                                clearItem();
                                                reqLitecall = false;
                                            } else {
                                                ContentValues cvProd = new ContentValues();
                                                try {
                                                    // The reply is a JSON array. Its first element's
                                                    // "_plain_app_upload_field" holds JSON text whose
                                                    // first key maps to the product object, which is
                                                    // converted to ContentValues. Any JSON error leaves
                                                    // cvProd empty, which is reported as not found
                                                    // below.
                                                    JSONArray jBrands = new JSONArray(sListData);
                                                    JSONObject jData = jBrands.getJSONObject(0);

                                                    if (jBrands.length() > 0) {
                                                        JSONObject jdeserial = new JSONObject((String) jData.get("_plain_app_upload_field"));
                                                        Iterator<?> keys = jdeserial.keys();
                                                        if (keys.hasNext()) {
                                                            JSONObject jProd = (JSONObject) jdeserial.get((String) keys.next());
                                                            CsgProviderHelper db = new CsgProviderHelper();
                                                            cvProd = db.toContentValues(jProd);
                                                        }
                                                    }
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                                if (cvProd.size() == 0) {
                                                    gProdProgressBar.setVisibility(View.GONE);
                                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                                    txtCountDown.setVisibility(View.GONE);
                                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                                    clearItem();
                                                    reqLitecall = false;
                                                } else {
                                                    ContentValues cvProdList = new ContentValues();
                                                    dbProduct dbPd = new dbProduct(ctx);
                                                    // Fields are filled only while the dialog is still
                                                    // open. The code field receives the product's
                                                    // barcode value, and the quantity resets to 1.
                                                    if (boolDialogOpen) {
                                                        llRequestGProduct.setVisibility(View.GONE);

                                                        // The fields are looked up again from the stored
                                                        // root view before writing the reply.
                                                        edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                                        edtProdName = (EditText) v.findViewById(R.id.editName);
                                                        edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                                        edtQty = (EditText) v.findViewById(R.id.editQty);
                                                        edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                                        edtCode = (EditText) v.findViewById(R.id.editCode);

                                                        edtProdName.setText(cvProd.getAsString("s_gprod_name"));
                                                        edtPrice.setText(cvProd.getAsString("s_gprod_cost_price"));
                                                        edtUnit.setText(cvProd.getAsString("s_gprod_umpurch"));
                                                        edtCode.setText(cvProd.getAsString("s_gprod_barcode"));
                                                        edtQty.setText("1");
                                                    }
                                                    reqLitecall = false;
                                                }
                                            }
                                        }
                                    }
                              } else if (bundResult.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    // Example: with a 10-second timeout and 3,500 ms elapsed,
                                    // 3,500 < 10,000. The remaining time shown is (int)(10 − 3,500
                                    // / 1,000) = 10 − 3 = 7, and the check repeats after 1 second.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                        int n_remaining_time = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);

                                        txtCountDown.setText(String.valueOf(n_remaining_time).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handlerLoop.postDelayed(this, (1 * 1000)); //Check every 1 sec.
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After a timeout, the shared timeout grows by
                                        // _Global.intGCM_UP while it is below
                                        // _Global.intGCM_MaxTimeout, so the next lookup in the app
                                        // waits longer.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                        //GCM Time out
                                    }
                                } else {
                                    // Once the dialog has been closed with No, a pending result is
                                    // no longer awaited.
                                    reqLitecall = false;
                                }
                              }
                            }
                       }
                    });
                }
            } catch (Throwable e) {
                // Covers only the submission call; the poll runnable runs later, outside this try
                // block.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                reqLitecall = false;
                return false;
            }
            return true;
        }
    }


    /**
     * Shows ItemDetailsDialog under the tag "dialog". Any earlier fragment with that tag is
     * removed in the same transaction, so at most one item dialog is open. The transaction is
     * added to the back stack.
     */
    private void getItemDetailsDialog(Bundle args) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ItemDetailsDialog pdf = ItemDetailsDialog.newInstance(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog, args);
        pdf.show(ft, "dialog");
    }

    /**
     * 1-based position of the row being edited, or 0 in add mode. It is set by onClickItemDetails,
     * read by AddItemsDialog to choose between replacing and adding the quantity, and reset there
     * after each add.
     */
    int intSelectedItem = 0;

    public void onClickItemDetails(View v) {

        // The clicked view sits two levels below the row, so the row is reached through two
        // parents.
        TableRow tableRow = (TableRow) v.getParent().getParent();
        String strNum = tableRow.getTag().toString();
        intSelectedItem = Integer.parseInt(strNum);

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle itemBundle = (Bundle) msg.obj;
                AddItemsDialog(itemBundle);
            }
        };

        Bundle itemArgs = new Bundle();

        TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);
        tableRow = (TableRow) tlItems.getChildAt(intSelectedItem-1);

        TextView textBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
        TextView textName = (TextView) tableRow.findViewById(R.id.textItemName);
        TextView textQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
        TextView textUnit = (TextView) tableRow.findViewById(R.id.textUnitname);

        TextView textvalBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
        TextView textCode = (TextView) tableRow.findViewById(R.id.textValCode);


        String sBarcode = textvalBarcode.getText().toString().trim();
        String sCode = textCode.getText().toString().trim();
        String sPrdName = textName.getText().toString().trim();
        String sUnitName = textUnit.getText().toString().trim();
        String sText = String.valueOf(textQtyAndPrice.getText());
        // Example: for "2.00 @15.50", indexOf("@") is 5. The price is substring(6), "15.50", and
        // the quantity is substring(0, 4), "2.00", which excludes the space before "@".
        String sPrice = sText.substring(sText.indexOf("@") + 1).trim();
        String sQty = sText.substring(0,sText.indexOf("@")-1).trim();

        /**************************************/
        /**   SET STOCK INFO FROM DBPRODUCT  **/
        /*************************************/
        dbProduct dbpd = new dbProduct(ctx);
        Cursor cur = dbpd.getProductByCode(sCode);
        double dOrgQty = 0, dShopQty = 0, dUserQty = 0;
        String sOrgStatus = "", sShopStatus = "", sUserStatus = "", sUnitName2 = "" , sTypeProd = "";
        if (cur!=null) {
          cur.moveToFirst();
          if (cur.getCount()>0) {
              sUnitName2 = cur.getString(cur.getColumnIndex("s_gprod_unitm"));
              dOrgQty = cur.getDouble(cur.getColumnIndex("gprod_qty_by_org"));
              dShopQty = cur.getDouble(cur.getColumnIndex("gprod_qty_by_shop"));
              dUserQty = cur.getDouble(cur.getColumnIndex("gprod_qty_by_cuacc"));
              sOrgStatus = cur.getString(cur.getColumnIndex("gprod_qty_org_status"));
              sShopStatus = cur.getString(cur.getColumnIndex("gprod_qty_shop_status"));
              sUserStatus = cur.getString(cur.getColumnIndex("gprod_qty_cuacc_status"));
              sTypeProd  = cur.getString(cur.getColumnIndex("s_gprod_type"));

              // Null statuses become empty strings, which the dialog reads as no status to show.
              if (sOrgStatus==null) sOrgStatus = "";
              if (sShopStatus==null) sShopStatus = "";
              if (sUserStatus==null) sUserStatus = "";
          }
          cur.close();
        }
        dbpd.close();

        itemArgs.putString(BD_BARCODE, sBarcode);
        itemArgs.putString(BD_PDNAME, sPrdName);
        itemArgs.putString(BD_PRICE, sPrice);
        itemArgs.putString(BD_QTY, sQty);
        itemArgs.putString(BD_UNIT, sUnitName);
        itemArgs.putString(BD_CODE, sCode);

        itemArgs.putString(BD_STOCK_UNIT, sUnitName2);
        // Stock quantities default to 0 when the code has no product row, and are formatted with
        // mode 1 like prices.
        itemArgs.putString(BD_STOCK_ORG_QTY, CsgProviderHelper.Format(1,dOrgQty));
        itemArgs.putString(BD_STOCK_SHOP_QTY, CsgProviderHelper.Format(1,dShopQty));
        itemArgs.putString(BD_STOCK_USER_QTY, CsgProviderHelper.Format(1,dUserQty));
        itemArgs.putString(BD_STOCK_ORG_STATUS, sOrgStatus);
        itemArgs.putString(BD_STOCK_SHOP_STATUS, sShopStatus);
        itemArgs.putString(BD_STOCK_USER_STATUS, sUserStatus);
        itemArgs.putString(BD_TYPE_PROD, sTypeProd);

        getItemDetailsDialog(itemArgs);

    }

    /**
     * Time, in epoch milliseconds, of the last accepted refresh press; it starts at 0 so the first
     * press is always accepted.
     */
    long lStartTimeReq = 0;

    /**
     * Opens the product picker in list mode with the current document date, and sets
     * _Global.boolPageProduct. Items added there show up when this window regains focus, because
     * onWindowFocusChanged redraws from the temp table.
     */
    public  void OnclickSellList(View view){
        String strBuy = "";
        TextView txtBuy = (TextView) findViewById(R.id.editDate);
        strBuy = txtBuy.getText().toString().trim();

        Intent intent3 = new Intent(this, ProductMetroForAdjust.class);
        intent3.putExtra("ListProduct","ProductList");
        intent3.putExtra("ProducBring",strBuy);
        startActivityForResult(intent3,METROSTYLE);

        _Global.boolPageProduct =true;
    }

    /**
     * Opens the same picker without the list extra and without setting _Global.boolPageProduct.
     */
    public void OnclickSell(View view) {
        String strBuy = "";
        TextView txtBuy = (TextView) findViewById(R.id.editDate);

        strBuy = txtBuy.getText().toString().trim();

        Intent intent4 = new Intent(this, ProductMetroForAdjust.class);
        intent4.putExtra("ProducBring",strBuy);
        startActivityForResult(intent4,METROSTYLE);

    }

    public void onClickLoadAllItem(View v) {
        loadAllItem();
    }

    /**
     * Stages every product returned by getProductItemForPurchaseIsProd into the temp table, each
     * with quantity "1.00", its formatted cost price, its purchase unit and the current date text.
     * Each product is added through AddItemsInDbInsertOnly with a temp helper opened and closed
     * per product, and the table is redrawn once at the end.
     */
    private void loadAllItem() {

        dbProduct dbItem = new dbProduct(this);

        TextView txtDate = (TextView) findViewById(R.id.editDate);
        String sDate = txtDate.getText().toString().trim();
        int iResultCheckItem = 0;
        dbAdjustTemp adjItem = new dbAdjustTemp(this);
        Cursor curItem = adjItem.getItem();
        if (curItem!= null) {
            iResultCheckItem = curItem.getCount();
            curItem.close();
        }
        modelProductXSact prdsact;
        Cursor cur = dbItem.getProductItemForPurchaseIsProd();
        double dPrice = 0;
        if (cur!=null) {
            int iResult = cur.getCount();
            cur.moveToFirst();
            CsgProviderHelper dbFn = new CsgProviderHelper();
            for (int i = 0; i < iResult; i++) {
                dPrice    = cur.getDouble(cur.getColumnIndex("s_gprod_cost_price"));
                String barcode = cur.getString(cur.getColumnIndex("s_gprod_barcode"));
                String prodName = cur.getString(cur.getColumnIndex("s_gprod_name"));
                String sPrice = CsgProviderHelper.Format(1,dPrice);
                prdsact = new modelProductXSact();
                prdsact.setBarcode(barcode);
                prdsact.setProductName(prodName);
                prdsact.setPrice(sPrice);
                byte[] img = null;
                prdsact.setImage(img);

                String sCode = cur.getString(cur.getColumnIndex("s_gprod_code")); //productcode
                prdsact.setStrCode(sCode);

                String sUnit = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));

                dbAdjustTemp tmpAdj = new dbAdjustTemp(this);
                ContentValues cv2 = new ContentValues();
                cv2.put("s_adj_head_docdate", sDate);
                cv2.put("s_adj_item_barcode", barcode);
                cv2.put("s_adj_item_name", prodName);
                cv2.put("s_adj_item_price", sPrice);
                cv2.put("s_adj_item_qty", "1.00");
                cv2.put("s_unitm_name", sUnit);
                cv2.put("s_unitm_code", sUnit);
                cv2.put("s_adj_item_code", sCode);

                tmpAdj.AddItemsInDbInsertOnly(barcode, cv2,sCode);
                tmpAdj.close();

                cur.moveToNext();
            }
            cur.close();
        }

        loadDataFromDBTemp();

    }

    @Override
    protected void onDestroy() {
        // Ends the scanner poll: clearing isRefresh stops any tick that still runs, and
        // removeCallbacks drops the tick already queued.
        super.onDestroy();

        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    private void genTableItem(ContentValues contentValues) {
    }
}
