/*
 * Imports marketplace sales exports from .xls workbooks into local POS sales documents and credit
 * notes. A workbook picked from Download, CSG_DATA/xls or a file browser goes to CheckFileImport,
 * which finds the header columns for the chosen platform, checks them and copies the rows into the
 * temp table of dbLogImport. After the user confirms, ImportThreadOverSme groups the temp rows by
 * order number, or ImportThreadSme groups them by date, summing quantities per name, code and
 * price in shared ContentValues maps. Each group's savetransaction creates missing products,
 * splits the lines into batches of 15 and writes items, a cash payment and a head under numbers
 * from ResetXSactRunning or ResetXSactScnRunning. The task's onPostExecute then logs the run.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import org.json.JSONArray;
import jxl.CellType;
import jxl.DateCell;
import jxl.NumberCell;

/**
 * Activity behind the import screen. Its fields carry state between the UI thread and the
 * AsyncTask subclasses: each task resets and fills totals, counters and aggregation maps in
 * doInBackground, and reads them back in onPostExecute to write the import log.
 */
public class ImportPOSFromExelActivity extends AppCompatActivity {
    //Context
    Context ctx;
    /**
     * Book code of the number being generated. ResetXSactRunning or ResetXSactScnRunning sets it,
     * and savetransaction writes it as "@" plus the book on every head. When no running has been
     * stored yet, it is replaced by the book of the "BUY" reference type.
     */
    String strXSactBook;
    /**
     * Suffix read from _Global on every number reset. It follows the "-" in a generated number,
     * before the hardware number, and is written as xsact_suffix on each head.
     */
    String strXSactSuffix;
    /**
     * Reference type fetched for "POS" or "SCN" by the two reset methods. It forms the first part
     * of every generated document number, so sale and credit-note numbers differ from their first
     * characters on.
     */
    String strMobilePosRefType;
    /**
     * Field for the number of seconds to wait between written documents. ImportThreadOverSme and
     * ImportThreadCheckOrderJump multiply it by 1000. They fall back to 2000 ms when it is empty
     * or gives a value of zero or less.
     */
    EditText edtNumberSec;
    File fExcel;
    ProgressDialog mProgressDialog;
    /**
     * Request code shared by performFileSearch and the browse dialog in genAndChooseFile.
     * onActivityResult reads a path back only for this code together with RESULT_OK.
     */
    private final int READ_REQUEST_CODE = 42;

    /**
     * Platform keys. loadHeadKey, checkFormate and decodeDetail compare against them ignoring
     * case, while the tasks compare against the same words written as literals, so both spellings
     * must stay equal.
     */
    private final String SHOP_LAZADA = "lazada";
    private final String SHOP_SHOPEE = "shopee";

    /**
     * Values of the transaction type column in the lazada layout. In the final stage, Item Charges
     * rows become sale lines and Other Credit rows add to dShiping. Lazada Fees rows are skipped,
     * and both Refunds types become credit-note lines. The loops spell these strings out instead
     * of using these constants.
     */
    final String sTypeShip = "Orders-Other Credit";
    final String sTypePOS = "Orders-Item Charges";
    final String sTypeExpense = "Orders-Lazada Fees";
    final String sTypeScn1 = "Refunds-Item Charges";
    final String sTypeScn2 = "Refunds-Claims";

    /**
     * Separator placed between name, code and price in the keys of cvPrice, cvQty, cvScnPrice and
     * cvScnQty. The loops and the check methods write the same six characters as a literal, so a
     * change must reach both sides.
     */
    final String SPLITWORD = "######";
    /**
     * Name of the service product that carries the dShiping amount. CheckFileImport creates it
     * with sLazadaSvCode before a lazada import starts, and savetransaction fetches it again by
     * this name through getBarcodeByProdName.
     */
    String sLazadaSvName = "ค่าขนส่ง"; //Thai
    String sLazadaSvCode = "lazadaShipping";
    /**
     * Name of the imported file, set when a task opens it. It is stored as import_doc_name on
     * every item, head and log row. Together with sDocTime and the current document count, it is
     * passed to checkDuplicateDoc to find documents already written from the same file.
     */
    String sDocName = "";
    /**
     * Last-modified time of the workbook in the form yyyy-MM-dd:HH:mm:ss. Reading the same
     * unchanged file again gives the same value, which the duplicate lookups depend on.
     */
    String sDocTime = "";

    /**
     * Absolute path of the chosen workbook. alertListFile and onActivityResult set it, and
     * onClickRead refuses to start while it is empty. The tasks clear it in onPostExecute, so
     * every import needs a fresh choice.
     */
    String sFullPath = "";
    /**
     * Database time taken when a task begins reading. It is logged as import_start_time.
     */
    String sStartTime = "";

    /**
     * Count of POS heads written in the current import, reset at the start of each task. Its value
     * before a document is that document's import_doc_number and the number passed to
     * checkDuplicateDoc, so the first document of an import is number 0.
     */
    int iDocNum = 0;
    /**
     * Temp-table row index where the last saved group ended. It is set to the full row count after
     * the final save and logged as import_doc_last_row, so a failed run shows how far it got.
     */
    int iLastRow = 0;
    /**
     * Row count of the sheet or temp table being processed. onPostExecute writes a log row only
     * when it is above zero.
     */
    int iTotalRow = 0;
    /**
     * Milliseconds to sleep after each written head in the final stage. ImportThreadSme fixes it
     * at 1000, while the other tasks derive it from edtNumberSec.
     */
    int iDelayPerInv = 1000;
    /**
     * Count of credit-note heads written. It plays the role that iDocNum plays for POS heads: its
     * current value is the import_doc_number and duplicate-lookup number of the next credit note.
     */
    int iScnNum = 0;
    String sSelectFile = "";
    /**
     * Sum of the paid totals of all POS heads written in this import, logged as
     * import_total_price.
     */
    double dTotalAmtAllDoc = 0;
    /**
     * Total logged as import_total_expense. Credit-note totals are added to it, and saveExpense
     * adds the fees it writes.
     */
    double dTotalExpenseAllDoc = 0;
    /**
     * Sum of the Other Credit amounts in the current group. savetransaction writes it as one extra
     * line on the group's last document, and the loops zero it after each successful save.
     */
    double dShiping = 0;
    /**
     * First and last POS numbers written in the import, logged as import_start_doc and
     * import_end_doc. sStartDoc is set only while iDocNum is still 0.
     */
    String sStartDoc = "";
    String sEndDoc = "";
    /**
     * Running sum of quantity times amount over every row read, accumulated across all groups.
     */
    double dAllTotal = 0;
    /**
     * Candidate workbooks collected by getListFiles. genAndChooseFile rebuilds the list on every
     * search, and alertListFile shows it.
     */
    ArrayList<modelFileXls> arrFile;

    /**
     * Set by checkPermistion. When it is false, CheckFileImport stops after copying seven data
     * rows into the temp table.
     */
    boolean isPayment = false;
    ContentValues cvSumPrice = new ContentValues();
    /**
     * Map from aggregation key to unit price for the current group. The check methods read it with
     * each key of cvQty, so every key put into cvQty must also be put here.
     */
    ContentValues cvPrice = new ContentValues();
    /**
     * Map from aggregation key to summed quantity for the current group; its key set drives
     * checkProdFromMyDB. Example: two rows with the same name, code and price 99, each with
     * quantity 1, give one key with quantity 2.
     */
    ContentValues cvQty = new ContentValues();

    //Scn
    ContentValues cvExpence = new ContentValues();
    ContentValues cvCode  = new ContentValues();
    /**
     * Refund counterparts of cvPrice and cvQty, read by checkScn to build credit-note lines. The
     * import loops reset them after every successful save.
     */
    ContentValues cvScnPrice = new ContentValues();
    ContentValues cvScnQty = new ContentValues();

    /**
     * Formatter for the running part of a document number. Each reset method builds a new one
     * before formatting.
     */
    DecimalFormat dfRunning;
    int lastRunning = 0;
    /**
     * Default texts keyed by view-id name. getTranslateFromDb passes the entry matching each view
     * to genView.
     */
    ContentValues cvText;
    boolean reqLitecall = false;
    /**
     * Builds the screen, applies the translated texts and creates CSG_DATA/xls under external
     * storage if it is missing. The hint naming both scanned folders is set only when that folder
     * exists or was just created. checkPermistion then decides isPayment and whether the test
     * panel shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_import_excel_from_xls);
        ctx = this;
        setTitle("Import xls");
        ActionBar ab = this.getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        getTranslateFromDb();
        // Both folders are built from the external storage root. genAndChooseFile and
        // copyFileToTemp build the same two paths on their own, so all of these must agree on the
        // folder names.
        File exDir = Environment.getExternalStorageDirectory();
        String dirFileImportSent = exDir.getAbsolutePath() + "/CSG_DATA/xls";
        String dirFileImportSentDowdnlond = exDir.getAbsolutePath() + "/Download";
        File file = new File(dirFileImportSent);

        boolean bExcel = true;
        if (!file.exists()) {
            bExcel = file.mkdirs();
        }
        // mkdirs returns false when the folder could not be created; the path hint then keeps its
        // layout text.
        if (bExcel) {
            ((TextView) findViewById(R.id.txtPath)).setText("บันทึก File ไว้ที่ Folder \n" + dirFileImportSent + "\nหรือ\n" + dirFileImportSentDowdnlond);
        }
        edtNumberSec =(EditText)findViewById(R.id.edtNumberSec);

            for (String email : _gb.listSPUSer) {
                if (_Global.getUserEmail().equalsIgnoreCase(email)) {
                    break;
                }
            }
        checkPermistion();
    }
    private void setCvTextDefault()
    {
        // A new map is created on each call, so the defaults are restored before any translation
        // is applied.
        cvText = new ContentValues();
        cvText.put("txtHeader","บันทึกค่าใช้จ่าย");
        cvText.put("txtDate","วันที่ :");
        cvText.put("txtMenu","รายการ");
        cvText.put("txtTotalVat","มูลค่ารวม VAT");
        cvText.put("txtTotal","รวม");
        cvText.put("txtTotalAmt","รวมทั้งสิ้น");
    }
    private void getTranslateFromDb()
    {

        // The default texts must exist first, because every genView call below takes its fallback
        // from cvText.
        setCvTextDefault();
        dbUserProfile dbuser = new dbUserProfile(this);
        String s_activity = "Import_POS_Activity";
        String s_lang_id = dbuser.getMyLanguage();
        dbTranslate dbtrn = new dbTranslate(this);
        Cursor c ;
        // Rows are selected by the activity key "Import_POS_Activity" and the user's language id.
        // Each row names a view id, a text and a type.
        c =  dbtrn.getAllItemFromActivity(s_activity,s_lang_id);
        if (c != null) {
            c.moveToFirst();
            int iCount = c.getCount();
            if (iCount > 0) {
                // Fewer than 14 rows means the set for this language is incomplete. The defaults
                // are generated, and the query is repeated so that the loop below works on the
                // full set.
                if(iCount<14)
                {
                    dbtrn.genTextFromPosImport(null);
                    dbtrn.genEmptyTextPosImport(s_lang_id);
                    c.close();
                    c =  dbtrn.getAllItemFromActivity(s_activity,s_lang_id);
                    c.moveToFirst();
                    iCount = c.getCount();
                }
                for (int i = 0; i < iCount; i++) {
                    String r_code = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    String t_text = c.getString(c.getColumnIndex("s_translate_item_text"));
                    String t_type = c.getString(c.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 when this package has no view id with the row's
                    // name. Such rows are skipped by the check that follows.
                    int iID = getResources().getIdentifier(r_code, "id", getPackageName());
                    if (iID > 0) {
                        dbtrn.genView(this, this.getWindow().getDecorView(), iID, t_text, t_type, r_code, s_lang_id, s_activity,cvText.getAsString(r_code));
                    }
                    c.moveToNext();
                }
            }
            else
            {
                // No rows at all: generate the defaults for this language, query again and apply
                // the new rows in the same way.
                dbtrn.genTextFromPosImport(null);
                dbtrn.genEmptyTextPosImport(s_lang_id);
                c.close();
                c =  dbtrn.getAllItemFromActivity(s_activity,s_lang_id);
                if (c != null) {
                    c.moveToFirst();
                    iCount = c.getCount();

                    for (int i = 0; i < iCount; i++) {
                        String r_code = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String t_text = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String t_type = c.getString(c.getColumnIndex("s_translate_item_type"));

                        int iID = getResources().getIdentifier(r_code, "id", getPackageName());
                        if (iID > 0) {
                            dbtrn.genView(this, this.getWindow().getDecorView(), iID, t_text, t_type, r_code, s_lang_id, s_activity,cvText.getAsString(r_code));
                        }
                        c.moveToNext();
                    }

                }
            }
            // The cursor is closed only when the first query returned a cursor.
            c.close();
        }
        dbtrn.close();
    }
    // Hides the test panel and enables payment for listed users and organisations
    private void checkPermistion()
    {
        // bShow turns true when the signed-in email equals any entry of _gb.listSPUSer, ignoring
        // case. The condition below also admits one fixed address and one organisation code.
        boolean bShow = false;

        for (String email : _gb.listSPUSer) {
            if (_Global.getUserEmail().equalsIgnoreCase(email)) {
                bShow = true;
                break;
            }
        }
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlTest);

        if(bShow || _Global.getUserEmail().equalsIgnoreCase("special.user@mail.example")  || _Global.getOrgCode().equalsIgnoreCase("@tgs001"))
        {
            // Admitted users get the full import: the test panel is hidden, and isPayment lifts
            // the seven-row limit in CheckFileImport.
            rl.setVisibility(View.GONE);
            isPayment = true;
        }
        else
        {
            rl.setVisibility(View.VISIBLE);
            isPayment = false;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The returned number is discarded here. The call still matters: when no POS running has
        // been stored yet, ResetXSactRunning asks the server for the last numbers through
        // requestData before any import begins.
        ResetXSactRunning();
    }

    /**
     * Starts the first import stage for sFullPath. An empty path, or a path whose file no longer
     * exists, only shows a warning dialog with an empty button handler.
     */
    public void onClickRead(View v)
    {
        if(sFullPath.isEmpty()== false)
        {
            File fxls = new File(sFullPath);
            if(fxls.exists())
            {
                copyFileToTemp(fxls);
            }
            else
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(this.ctx);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                };

                alert.setTitle("แจ้งเตือน");
                alert.setMessage("File Not exists").setPositiveButton("ตกลง", dialogClickListener).show();
            }
        }
        else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this.ctx);
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            };

            alert.setTitle("แจ้งเตือน");
            alert.setMessage("กรุณาเลือก File").setPositiveButton("ตกลง", dialogClickListener).show();
        }
    }

    /**
     * Maps each expected header text of a platform's export to the temp-table column its values go
     * to. CheckFileImport looks every header cell up in both maps to find the column indexes. The
     * shopee map has seven headers, including quantity; the lazada map has six, including the
     * transaction type. Any other name gives an empty map.
     */
    private ContentValues loadHeadKey(String sShopName)
    {
      ContentValues cv = new ContentValues();
        if(sShopName.equalsIgnoreCase(SHOP_SHOPEE))
        {
            cv.put("หมายเลขคำสั่งซื้อ","import_temp_order_no");
            cv.put("ชื่อสินค้า","import_temp_detail");
            cv.put("เวลาการชำระสินค้า","import_temp_date");
            cv.put("ราคาขาย","import_temp_amt");
            cv.put("ชื่อผู้ใช้ (ผู้ซื้อ)","import_temp_user_name");
            cv.put("เลขอ้างอิง SKU (SKU Reference No.)","import_temp_code");
            cv.put("จำนวน","import_temp_qty");
        }
        else if(sShopName.equalsIgnoreCase(SHOP_LAZADA))
        {
            cv.put("Transaction Date","import_temp_date");
            cv.put("Transaction Type","import_temp_type");
            cv.put("Details","import_temp_detail");
            cv.put("Seller SKU","import_temp_code");
            cv.put("Amount","import_temp_amt");
            cv.put("Order No.","import_temp_order_no");
        }

      return cv;
    }
    /**
     * Decides whether every required column was found. cvHeaderKey comes from setDefaultIndex,
     * with found columns overwritten by their index. The column a platform lacks (type for shopee,
     * user name for lazada) is set to 0 so that it passes. Example: a lazada sheet without a
     * Seller SKU header keeps import_temp_code at -1, and the result is false.
     */
    private boolean checkFormate(String sShopName, ContentValues cvHeaderKey)
    {
        boolean res = false;
        int order_no = -1 ;
        int detail =-1 ;
        int date =-1 ;
        int amt = -1 ;
        int user_name = -1 ;
        int code    =-1;
        int type = -1 ;

        if(sShopName.equalsIgnoreCase(SHOP_SHOPEE))
        {
            // cvHeaderKey must hold every key read here; a missing key makes getAsInteger return
            // null, and unboxing that null throws.
            order_no = cvHeaderKey.getAsInteger("import_temp_order_no");
            detail = cvHeaderKey.getAsInteger("import_temp_detail");
            date = cvHeaderKey.getAsInteger("import_temp_date");
            amt = cvHeaderKey.getAsInteger("import_temp_amt");

            user_name = cvHeaderKey.getAsInteger("import_temp_user_name");
               code =cvHeaderKey.getAsInteger("import_temp_code");
            type = 0;
        }
        else if(sShopName.equalsIgnoreCase(SHOP_LAZADA))
        {
            order_no = cvHeaderKey.getAsInteger("import_temp_order_no");
            detail = cvHeaderKey.getAsInteger("import_temp_detail");
            date = cvHeaderKey.getAsInteger("import_temp_date");
            amt = cvHeaderKey.getAsInteger("import_temp_amt");

            code = cvHeaderKey.getAsInteger("import_temp_code");
            type = cvHeaderKey.getAsInteger("import_temp_type");
            user_name = 0;
        }
        if(order_no !=-1 && detail!=-1 && date !=-1 && amt != -1 && user_name != -1  && code !=-1 && type != -1)
        {
            res = true;
        }
        return res;
    }
    /**
     * Splits a shopee detail text on ';' into one map per product. Each element holding the first
     * label starts a new map, with quantity 0.0, price 0.0 and an empty code, and the label's text
     * becomes s_pos_item_name. The price, quantity and SKU labels then fill the current map. For
     * lazada, or any other name, the list stays empty.
     */
    private ArrayList<ContentValues> decodeDetail(String detail ,String sShopName)
    {
        ContentValues cv = new ContentValues();
        ArrayList<ContentValues> listCV = new ArrayList<>();
        if(sShopName.equalsIgnoreCase(SHOP_LAZADA))
        {

        }
        else if(sShopName.equalsIgnoreCase(SHOP_SHOPEE))
        {
        String[] sDetailSpit = detail.split(";");
        for (String s_element:sDetailSpit)
        {
            if( s_element.indexOf("ชื่อสินค้า:")!=-1 )
            {
                // The map being filled is pushed before a new one starts. The empty initial map is
                // skipped, so the first name label adds no empty entry.
                if(cv.size() > 0)
                {
                    listCV.add(cv);
                }

                int i_start = s_element.indexOf("ชื่อสินค้า:") ;
                // Each offset added to indexOf equals the length of its label in characters, so
                // the substring starts just after the label.
                String s_itemName = s_element.substring(i_start+11).trim();
                cv = new ContentValues();
                cv.put("s_pos_item_name",s_itemName);
                cv.put("s_pos_item_qty",0.0);
                cv.put("s_pos_item_price",0.0);
                cv.put("s_pos_item_code","");
            }
            else if(s_element.indexOf("ราคา:")!=-1)
            {
                int i_start = s_element.indexOf("ราคา:") ;
                // The currency sign and the thousands separators are removed, so a text of
                // ฿1,250.00 is stored as 1250.00.
                String s_itemPice = s_element.substring(i_start+5).replace("฿","").replace(",","").trim();
                cv.put("s_pos_item_price",s_itemPice);
            }
            else if(s_element.indexOf("จำนวน:")!=-1)
            {
                int i_start = s_element.indexOf("จำนวน:") ;
                String s_itemQty = s_element.substring(i_start+6);
                s_itemQty = s_itemQty.trim();
                s_itemQty = s_itemQty.replace(",","");
                cv.put("s_pos_item_qty",s_itemQty);
            }
            else if(s_element.indexOf("เลขอ้างอิง SKU (SKU Reference No.):")!=-1)
            {
                int i_start = s_element.indexOf("เลขอ้างอิง SKU (SKU Reference No.):") ;

                // Only the first space-separated word after the label is kept as the code, with
                // commas removed.
                String s_itemCode = s_element.substring(i_start+35);
                s_itemCode = s_itemCode.trim();
                String[]  s_codeArray = s_itemCode.split(" ");
                if(s_codeArray.length>0)
                {
                    s_itemCode = s_codeArray[0];
                    s_itemCode = s_itemCode.replace(",","");
                    cv.put("s_pos_item_code",s_itemCode);
                }
            }
        }
        // The last map is appended after the loop, so a detail text without any labels still
        // yields a list holding one empty map.
        listCV.add(cv);
    }

        return listCV;
    }
    public void onClickChooseFile(View v)
    {
        genAndChooseFile();
    }
    public void performFileSearch()
    {
        // Opens the system content picker for any MIME type. The answer comes back through
        // onActivityResult under READ_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");

        startActivityForResult(intent, READ_REQUEST_CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // The path is taken from the result's "path" string extra, shown under the chooser and
        // stored in sFullPath for onClickRead. Other request codes, or a cancelled result, change
        // nothing.
        if (requestCode == READ_REQUEST_CODE && resultCode == RESULT_OK) {
            sFullPath = data.getStringExtra("path");
            TextView txtView = (TextView)findViewById(R.id.txtChoosePath);
            txtView.setText(sFullPath);
            txtView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back. The settings, clear and refresh items are consumed without any action,
        // and everything else goes to the superclass.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        else if (id ==android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (id ==R.id.action_clear) {
            return true;
        }
        else if (id ==R.id.action_refresh) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    // Builds the next POS document number from the local running number and the saved preferences
    private String ResetXSactRunning() {
        // Numbers are built as reference type + book + "/" + running + "-" + suffix + hardware
        // number. Example: type R, book B, running 100001, suffix S and hardware "--" give
        // "RB/100001-S1". savetransaction later cuts the running part back out from between "/"
        // and "-".
        dfRunning = new DecimalFormat("*0####0");
        dbCookie dbc = new dbCookie(this);

        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbc.getMobileRefType("POS");

        strXSactBook = dbc.getXSactBook(strMobilePosRefType);

        dbPOS dbPOS = new dbPOS(this);
        String sHardwareNo = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so the generated number ends with "1"
        // instead.
        if (sHardwareNo.equalsIgnoreCase("--")) {
            sHardwareNo = "1";
        }
        // Running number found in the local sales data for this type and book. The stored
        // preference below may raise it.
        int defRuning = dbPOS.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", strXSactBook, strXSactSuffix);
        SharedPreferences pref = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        int imobileRuning = -1;
        imobileRuning = pref.getInt("POSRuning", -1);
        // -1 means no POS running was ever stored, so none is merged in. Instead the server is
        // asked for the last numbers of every type in _gb.sRefTypes, each joined with the book of
        // the "BUY" type. Example: types A and C with book X and suffix S give "AX/S,CX/S".
        if (imobileRuning == -1) {

            String refCode = dbc.getMobileRefType("BUY");
            strXSactBook = dbc.getXSactBook(refCode);

            String StrXscRef = "";
            int i = 0;

            for (String sRefType : _gb.sRefTypes) {
                String sRefBook = dbc.getXSactBook(refCode);
                if (i == 0) {
                    StrXscRef = sRefType + sRefBook + "/" + strXSactSuffix;
                } else {
                    StrXscRef += "," + sRefType + sRefBook + "/" + strXSactSuffix;
                }
                i++;
            }
            requestData(StrXscRef, strXSactSuffix);
        } else {
            // UsePOSRuning turns true once an import has written a POS head, and from then on the
            // preference is ignored. Before that, the stored value plus one wins when it is at
            // least the local value. Example: stored 100050 and local 100040 give 100051.
            boolean bUseSever = pref.getBoolean("UsePOSRuning", false);
            if (bUseSever == false) {
                imobileRuning = pref.getInt("POSRuning", -1);
                imobileRuning = imobileRuning + 1;
                if (defRuning <= imobileRuning) {
                    defRuning = imobileRuning;
                }
            }
        }
        // Runnings from 0 to 99999 are replaced by 100001, so numbering starts at six digits; a
        // local running of 57 gives 100001.
        if (defRuning >= 0 && defRuning < 100000) {
            defRuning = 100001;  //defdata
        }
        return strMobilePosRefType + strXSactBook + "/" + String.valueOf(dfRunning.format(defRuning)) + "-" + strXSactSuffix + sHardwareNo;
    }
    private String ResetXSactScnRunning() {
        // Mirrors ResetXSactRunning for credit notes. It uses the "SCN" reference type, dbSCN's
        // local running and the SCNRuning and UseSCNRuning preferences, so sale and credit-note
        // numbers advance independently.
        dfRunning = new DecimalFormat("*0####0");
        dbCookie dbc = new dbCookie(this);

        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbc.getMobileRefType("SCN");

        strXSactBook = dbc.getXSactBook(strMobilePosRefType);

        dbSCN dbScn = new dbSCN(this);

        String sHardwareNo = _Global.getHardwareNumber();
        if (sHardwareNo.equalsIgnoreCase("--")) {
            sHardwareNo = "1";
        }
        int defRuning = dbScn.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", strXSactBook, strXSactSuffix);
        SharedPreferences pref = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        int imobileRuning = -1;
        imobileRuning = pref.getInt("SCNRuning", -1);
        if (imobileRuning == -1) {

            String refCode = dbc.getMobileRefType("BUY");
            strXSactBook = dbc.getXSactBook(refCode);

            String StrXscRef = "";
            int i = 0;

            for (String sRefType : _gb.sRefTypes) {
                String sRefBook = dbc.getXSactBook(refCode);
                if (i == 0) {
                    StrXscRef = sRefType + sRefBook + "/" + strXSactSuffix;
                } else {
                    StrXscRef += "," + sRefType + sRefBook + "/" + strXSactSuffix;
                }
                i++;
            }
            // As in the POS case, the server is only asked here, and the number returned by this
            // call is built from the local running alone.
            requestData(StrXscRef, strXSactSuffix);
        } else {
            boolean bUseSever = pref.getBoolean("UseSCNRuning", false);
            if (bUseSever == false) {
                imobileRuning = pref.getInt("SCNRuning", -1);
                imobileRuning = imobileRuning + 1;
                if (defRuning <= imobileRuning) {
                    defRuning = imobileRuning;
                }
            }
        }
        if (defRuning >= 0 && defRuning < 100000) {
            defRuning = 100001;  //defdata
        }
        return strMobilePosRefType + strXSactBook + "/" + String.valueOf(dfRunning.format(defRuning)) + "-" + strXSactSuffix + sHardwareNo;
    }


    /**
     * Asks the account service for the last used document numbers of the given prefixes. When the
     * answer arrives, it is handed to setRunning, and ResetXSactRunning runs again. Nothing is
     * sent when the secure key is empty.
     */
    public void requestData(String sPrefix, final String sXsAct) {


        String sApp = CsgProviderHelper.getSecureKey();

        if (sApp.isEmpty())
            return;

        JSONObject jBody = new JSONObject();
        try {

            // The body carries only the user email and organisation code; the prefixes and suffix
            // travel as separate bundle entries.
            jBody.put("s_cuacc", _Global.getUserEmail());
            jBody.put("s_orgcode", _Global.getOrgCode());

        } catch (JSONException e) {
        }

        String sBody = jBody.toString();

        Bundle bun = new Bundle();
        _Global.getGID("request");

        bun.putString("s_prefix", sPrefix);
        bun.putString("xsact_suffix", sXsAct);

        bun.putString("s_function", "s_get_last_doc_number_v2");

        bun.putString("s_get_last_doc_number", sBody);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // The request object shows a waiting message while it runs; the runnable below checks its
        // isComplete and error flags on the main looper.
        rr.DownloadingContinue(this, bun, "รอค้นเลขที่เอกสาร", 15);
        final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        // Poll the request result on the main thread until it completes or fails
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete) {
                    JSONObject x = rr.jResult;
                    // The result is handed to setRunning before the POS number is recomputed.
                    rr.setRunning(x, getApplicationContext());
                    ResetXSactRunning();
                } else {
                    if (rr.isError()) {
                        // An error that the user closed ends the whole activity. An error that is
                        // not closed stops the polling with no retry.
                        if (rr.isClose()) {

                            ImportPOSFromExelActivity.this.finish();
                        }
                    } else
                        handler.postDelayed(this, 300);
                }

            }

        });


    }

    public void onClickPOSHistory(View view) {
        Intent intent = new Intent(this, ImportHistoryPOSListActivity.class);
        startActivity(intent);
    }

    public void onClickHistory(View view) {
        Intent intent = new Intent(this, ImportXlsHistoryListActivity.class);
        startActivity(intent);
    }

    /**
     * Scans Download and then CSG_DATA/xls under external storage for workbooks of the selected
     * platform. With at least one match the user picks from alertListFile. With none, a dialog
     * offers ImportChooseFileActivity, whose result arrives in onActivityResult.
     */
    private void genAndChooseFile() {
        String sExternalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String sPath = "";
        arrFile = new ArrayList<>();
        File dir;
        sPath = sExternalPath + "Download/";
        dir = new File(sPath);
        if (dir.exists())
            getListFiles(dir, sPath);

        sPath = sExternalPath + "CSG_DATA/xls/";
        dir = new File(sPath);
        if (dir.exists())
            getListFiles(dir, sPath);
        if (arrFile.size() > 0) {
            alertListFile();
        } else {
            // The platform word comes from the radio buttons: lazada when rdLazada is checked,
            // otherwise shopee.
            String str = "lazada";
            RadioButton rs = (RadioButton) findViewById(R.id.rdLazada);
            if (!rs.isChecked())
                str = "shopee";
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(ctx, ImportChooseFileActivity.class);
                            startActivityForResult(intent, READ_REQUEST_CODE);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("Result");
            // sPath is the last folder scanned at this point, so the message names CSG_DATA/xls.
            builder.setMessage("ไม่พบ file " + str + " ที่ " + sPath + " จะค้นหาที่ folder อื่นหรือไม่")
                    .setPositiveButton("ใช่", dialogClickListener)
                    .setNegativeButton("ไม่", dialogClickListener).show();
        }
    }

    /**
     * Shows one checkbox per entry of arrFile, and the boxes behave like a radio group. Yes shows
     * the chosen path; No clears sFullPath and hides the label. Touching outside the dialog does
     * not dismiss it.
     */
    private void alertListFile() {
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_file_xls, null);
        builder.setView(dialogLayout);
        builder.setTitle("กรุณาเลือกไฟล์");

        LinearLayout llItem = (LinearLayout) dialogLayout.findViewById(R.id.llItem);
        int iCount = arrFile.size();
        for (int i = 0; i < iCount; i++) {
            final modelFileXls md = arrFile.get(i);
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.lv_xls_list, llItem, false);
            final CheckBox ckXls = (CheckBox) ll.findViewById(R.id.ckXls);
            ckXls.setText(md.getsName() + " " + md.getsSize());
            ckXls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout ll;
                    // A click unchecks every row and then checks only the clicked one. sFullPath
                    // is set at once, which is why No must clear it again.
                    for (int i = 0; i < llItem.getChildCount(); i++) {
                        ll = (LinearLayout) llItem.getChildAt(i);
                        CheckBox ck = (CheckBox) ll.findViewById(R.id.ckXls);
                        ck.setChecked(false);
                    }
                    ckXls.setChecked(true);
                    sFullPath = md.getsPath() + md.getsName();

                }
            });
            llItem.addView(ll);
        }

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextView txt = (TextView) findViewById(R.id.txtChoosePath);
                txt.setText(sFullPath);
                txt.setVisibility(View.VISIBLE);
                dialog.cancel();
            }
        });

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sFullPath = "";
                TextView txt = (TextView) findViewById(R.id.txtChoosePath);
                txt.setText(sFullPath);
                txt.setVisibility(View.GONE);
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Adds the plain files of one folder, without descending into subfolders, whose lower-case
     * name ends with ".xls" and contains the selected platform word. Example: "Lazada_Orders.XLS"
     * is taken while the lazada radio button is checked, but "lazada_orders.xlsx" is not.
     */
    private void getListFiles(File root, String path) {
        File[] listFile = root.listFiles();
        // listFiles returns null for a path that is not a readable directory, so there is nothing
        // to add.
        if (listFile == null)
            return;
        String sFilter = ".xls";
        String name, sType, sUcName, size;
        modelFileXls md;
        for (File file : listFile) {
            if (!file.isDirectory()) {
                name = file.getName();
                sUcName = name.toLowerCase();
                // Size in whole kilobytes; the integer division drops the remainder.
                size = sizeOfFile((int) (file.length() / 1024));
                if (sUcName.endsWith(sFilter)) {
                    boolean isLazada = ((RadioButton) findViewById(R.id.rdLazada)).isChecked();
                    sType = "lazada";
                    if (!isLazada)
                        sType = "shopee";
                    if (sUcName.indexOf(sType) != -1) {
                        md = new modelFileXls();
                        md.setsPath(path);
                        md.setsName(name);
                        md.setsSize(size);
                        arrFile.add(md);
                    }
                }
            }
        }
    }

    /**
     * Turns a size in kilobytes into a label. Above 1024 KB it is shown in MB, rounded to a whole
     * number; otherwise it stays in KB. Examples: 1024 gives "1024 KB"; 1536 gives 1.5 MB, which
     * the "0" pattern rounds half-even to "2 MB".
     */
    public String sizeOfFile(int value) {
        double sizeInM = (double) value / 1024;
        DecimalFormat df = new DecimalFormat("0");
        return sizeInM > 1 ? df.format(sizeInM).concat(" MB")
                : df.format(value).concat(" KB");
    }

    private void copyFileToTemp(File file) {
        String name = file.getName();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/CSG_DATA/xls/";
        String sTo = path + name;
        String str = "lazada";
        RadioButton rs = (RadioButton) findViewById(R.id.rdLazada);
        if (!rs.isChecked())
            str = "shopee";
        // Starts CheckFileImport with the chosen path, a path of the same name under CSG_DATA/xls
        // and the platform word from the radio buttons.
        new CheckFileImport().execute(sFullPath, sTo, str);

    }


    /**
     * Sets every temp column to -1, meaning its header was not found. CheckFileImport overwrites
     * the found ones with their column index, and checkFormate compares them against -1. Because
     * every key is present, getAsInteger never meets a missing key here.
     */
    private ContentValues setDefaultIndex() {
        ContentValues values = new ContentValues();
        int iIndex = -1;

        values.put("import_temp_date", iIndex);
        values.put("import_temp_order_no", iIndex);
        values.put("import_temp_detail", iIndex);
        values.put("import_temp_amt", iIndex);
        values.put("import_temp_code", iIndex);
        values.put("import_temp_type", iIndex);
        values.put("import_temp_user_name", iIndex);
        values.put("import_temp_qty", iIndex);
        return values;
    }

    /**
     * Normalises a date text to yyyy-MM-dd. It returns an empty string when the text is null,
     * shorter than 10 characters or matches no format. Only the first 10 characters are
     * considered.
     */
    private String CheckFormateDate(String sDate) {
        if (sDate != null && sDate.length() >= 10) {
            Date now = new Date();  // get current date
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            int iYear = calendar.get(Calendar.YEAR);

            sDate = sDate.substring(0, 10);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String sDateWant = "";
            int i;
            // Replace Thai month abbreviations with two-digit month numbers
            String[] monthName = {"ม.ค.", "ก.พ.", "มี.ค.", "เม.ย.", "พ.ค.",
                    "มิ.ย.", "ก.ค.", "ส.ค.", "ก.ย.", "ต.ค.", "พ.ย.", "ธ.ค."};
            for (i = 0; i < 12; i++) {
                sDate = sDate.replace(monthName[i], String.format("%02d", (i + 1)));
            }
            // Accept the first format whose parsed year is within two years of now
            String[] monthName2 = {"yyyy-MM-dd", "d-MM-yy", "dd-MM-yyyy", "dd-MMMM-yyyy", "dd-MMMM-yy", "dd-MM-yy"};
            for (i = 0; i < 6; i++) {
                String dateFormat = monthName2[i];
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);

                try {
                    // Parsing is lenient, so a wrong pattern can still succeed with a strange
                    // year, and the year window rejects those results. A day-first text parsed
                    // with yyyy-MM-dd yields a year near the start of the calendar and is skipped.
                    // d-MM-yy then reads a four-digit year literally and accepts it.
                    Date date = sdf.parse(sDate);
                    Calendar calendarCheck = Calendar.getInstance();
                    calendarCheck.setTime(date);
                    int iYear2 = calendarCheck.get(Calendar.YEAR);
                    if (!(iYear - 2 <= iYear2 && iYear2 <= iYear + 2))
                        continue;
                    sDateWant = simpleDateFormat.format(date);
                    break;
                } catch (ParseException ex) {
                    // A failure on the last format returns what was found, which is empty here,
                    // because any success would already have left the loop.
                    if (i == 5)
                        return sDateWant;
                }
            }
            return sDateWant;
        }
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the options menu shows no items of its own.
        return true;
    }
    /**
     * MyBackground import task that runs the checks on a POS export workbook. It uses the activity's
     * ctx, edtNumberSec and sFullPath, and stores its running totals and the cvPrice, cvQty and
     * cvExpence maps in activity fields.
     */
    private class ImportThreadCheckOrderJump extends AsyncTask<String, Integer, String> {
        /**
         * Progress dialog bound to the activity context. onPreExecute shows it, and onPostExecute
         * dismisses it.
         */
        private final ProgressDialog dialog = new ProgressDialog(ctx);
        /**
         * iMax blocks progress updates until the row count is known. iTimeOut is requestProduct's
         * polling limit in seconds, and iReqCount counts its attempts within this task instance.
         */
        int iMax = 0,iTimeOut = 60, iReqCount=0;
        ContentValues cvKeyShoopee, cvKeyLazada;
        /**
         * Reads the delay per document from edtNumberSec in seconds, so "3" gives 3000 ms. An
         * empty field or a value of zero or less gives 2000 ms. A non-cancelable horizontal
         * progress dialog is then shown.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iDelayPerInv = 2000;
            String sNumSlepp = edtNumberSec.getText().toString().trim();
            if(!sNumSlepp.isEmpty()){
                iDelayPerInv = (Integer.valueOf(sNumSlepp)*1000);
                if(iDelayPerInv<=0){
                    iDelayPerInv = 2000;
                }
            }
        /*
        * #<<.First step show a progress bar, in order to let user know that is processing data*
        * */
            dialog.setTitle("กรุณารอ และ อย่าปิดโปรแกรม");
            dialog.setMessage("กำลัง import ขั้นสุดท้าย");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setMax(100);
            dialog.show();
        }
        /*
        * #<<. Second step process the data*
        * */
        @Override
        protected String doInBackground(String... params) {
            // params[0] is a fallback path and params[1] the platform; a non-empty sFullPath takes
            // the place of params[0]. The task fetches products, checks the header row and then
            // scans the data rows for repeated order numbers. It returns "success" only when no
            // forbidden repeat appears.
            String sResult="error", sValue=params[0];
            cvPrice = new ContentValues();
            cvQty = new ContentValues();
            cvExpence = new ContentValues();
            dTotalAmtAllDoc = 0;
            dTotalExpenseAllDoc = 0;
            dShiping = 0.0;
            // Column positions here are fixed per platform rather than read from the header.
            // sOrderNo comes from column iColKey (11 for lazada, 0 for shopee), and sType from
            // column iColType (1 for lazada).
            int iCol=0, iColKey =0, iColType=-1;
            String sPlatformName = params[1];
            if(sPlatformName.equalsIgnoreCase("lazada")){
                sPlatformName="lazada";
                iColKey=11;
                iColType=1;
            }else if (sPlatformName.equalsIgnoreCase("shopee")){
                iCol=4;
                sPlatformName="shopee";
            }else {
                return "Unknow File";
            }
            cvKeyShoopee = loadHeadKey("shopee");
            cvKeyLazada = loadHeadKey("lazada");
            try{
                iDocNum=0;
                iMax = 0;
                iLastRow = 0;
                iTotalRow = 0;
                if(!sFullPath.isEmpty()){
                    sValue =sFullPath;
                }
                File exelFile= new File(sValue);
                if(exelFile.exists()) {
                    // Products are fetched before reading. requestProduct blocks this worker for
                    // at least the final ten-second pause, plus any polling time.
                    requestProduct();
                    Workbook workbook;
                    sStartTime = _Global.CurrentDbDate(0, 0, 0);
                    sDocName = exelFile.getName();
                    Date date = new Date(exelFile.lastModified());
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", Locale.US);
                    sDocTime = format.format(date);
                    try {
                        workbook = Workbook.getWorkbook(exelFile);
                        Sheet sheet = workbook.getSheet(0);
                        int row = sheet.getRows();
                        iTotalRow=row;
                        iMax = iTotalRow;
                        dialog.setMax(iMax);
                        JSONArray jArrayTotl = new JSONArray();
                        ContentValues cvTotal = new ContentValues();
                        // checkS and checkL start at 1 and drop to 0 when a header cell differs
                        // from the entry that the key map holds under the column's index written
                        // as text. A column with no such entry leaves the flag unchanged.
                        int checkS=1, checkL = 1;
                        for (int col = 0; col < sheet.getColumns(); col++) {
                            Cell cell = sheet.getCell(col, 0);
                            String sOldLZ = cvKeyShoopee.getAsString(String.valueOf(col));
                            String sOldLZADA = cvKeyLazada.getAsString(String.valueOf(col));
                            if(sOldLZ!=null) {
                                if (!cell.getContents().equalsIgnoreCase(sOldLZ)) {
                                    checkS=0;
                                }
                            }
                            if(sOldLZADA!=null) {
                                if (!cell.getContents().equalsIgnoreCase(sOldLZADA)) {
                                    checkL=0;
                                }
                            }
                        }
                        // Both flags at 0 means neither layout matched. A layout that matched
                        // while the other platform was chosen gives a mismatch message naming the
                        // chosen one.
                        if(checkL==0&&checkS==0){
                            return "Unknow formate";
                        } else {
                            if(checkS!=0){
                                if(!sPlatformName.equalsIgnoreCase("shopee")){
                                    return "Formate ไม่ตรงกับ Shopee";
                                }
                            }
                            if(checkL!=0){
                                if (!sPlatformName.equalsIgnoreCase("lazada")){
                                    return "Formate ไม่ตรงกับ Lazada ";
                                }
                            }
                        }
                        // Row 0 is the header, so scanning starts at 1. cvTotal keeps, for each
                        // order number, the last row where it appeared.
                        for (int rowFind = 1; rowFind < row; rowFind++) {
                            onProgressUpdate(rowFind);
                            Log.e("exel", String.valueOf(rowFind));
                            Cell cellFindOrder = sheet.getCell(iCol, rowFind);
                            String sOrderNo = sheet.getCell(iColKey, rowFind).getContents().toString().trim();
                            String sOldData = cellFindOrder.getContents();
                            String sType = sheet.getCell(iColType, rowFind).getContents();
                            {
                                // An order number may repeat only as a charge/credit line right after it, or as a Lazada fee line
                                if (cvTotal.getAsString(sOrderNo) != null) {
                                    // Example: order 123 on sheet rows 5 and 6, with type
                                    // Orders-Item Charges on row 6, passes. If it appears again on
                                    // row 9 as an item charge, the recorded row is 6, not 8, and
                                    // the result is "Dup 123 row 10", with the row counted from 1.
                                    if (cvTotal.getAsInteger(sOrderNo) == (rowFind-1)
                                            && (sType.equalsIgnoreCase("Orders-Item Charges")||sType.equalsIgnoreCase("Orders-Other Credit"))) {
                                        Log.e("","");
                                    }
                                    else if(!sType.equalsIgnoreCase("Orders-Lazada Fees")){
                                        return "Dup "+sOrderNo+" row "+String.valueOf(rowFind+1);
                                    }
                                }
                                cvTotal.put(sOrderNo, rowFind);
                            }
                        }
                    }catch (BiffException b){ b.printStackTrace();return b.getMessage(); } catch (Exception e) { e.printStackTrace(); return e.getMessage();}
                    sResult="success";
                }
                else{
                    sResult="ไม่พบเอกสาร";
                }
            }catch (Exception e){
                e.printStackTrace();
                return "error insert head"+e.getMessage();
            }
            return sResult;
        }
        // Adds the Lazada expense of the date in the key to that day's expense record
        private String saveExpense(String sPlatformName, String sOrderNo){
            // sOrderNo is split on spaces and rebuilt as part 2 - part 1 - part 0, so tokens "A B
            // C" become "C-B-A". Fewer than three parts, or a result shorter than 10 characters,
            // gives "Expense Date fail".
            if(sPlatformName.equalsIgnoreCase("lazada")){
                String[] sozDate = sOrderNo.split(" ");
                String sExpDate = "";
                if(sozDate.length>2)
                    sExpDate = sozDate[2]+"-"+sozDate[1]+"-"+sozDate[0];
                if(sExpDate.length()>=10) {
                    sExpDate = (_Global.toDbDateFormat(sExpDate.substring(0,10), 2, null)).substring(0,10);
                }else{
                    return "Expense Date fail";
                }
                dbExpenses dbe = new dbExpenses(ctx);
                double totalAmtOld=0.0;
                String sOldDocName = "";
                // The stored expense of that day is read, and its total is carried over only when
                // sDocName does not contain the stored name text.
                Cursor csExpense = dbe.getExpenseOld(sExpDate);
                if (csExpense!=null){
                    if(csExpense.getCount()>0){
                        csExpense.moveToFirst();
                        sOldDocName = csExpense.getString(csExpense.getColumnIndex("import_doc_name"));
                        if(sOldDocName==null){
                            sOldDocName="";
                        }
                        if(sDocName.indexOf(sOldDocName)==-1){
                            totalAmtOld = csExpense.getDouble(csExpense.getColumnIndex("s_expenses_total_amt"));
                        }
                    }
                    csExpense.close();
                }


                // The same condition decides whether this file joins the stored name list. Stored
                // "a.xls" and file "b.xls" give "a.xls,b.xls".
                if(sDocName.indexOf(sOldDocName)==-1) {
                    if (sOldDocName.isEmpty()) {
                        sOldDocName = sDocName;
                    } else {
                        sOldDocName = sOldDocName+","+sDocName;
                    }
                }
               // The expense is written only when cvExpence has entries and the absolute fee for
               // this key is above zero. The item row holds the new day total. A second call
               // writes the head keyed by the date, and then the fee is added to
               // dTotalExpenseAllDoc.
               if(cvExpence.size()>0) {
                   ContentValues cvEx = new ContentValues();
                   double dExpense = Math.abs(cvExpence.getAsDouble(sOrderNo));
                   cvEx.put("s_barcode", "8859375903759");
                   cvEx.put("s_expenses_name", "ค่าใช้จ่ายอื่น");
                   cvEx.put("s_expenses_vat_amt", String.format("%.2f", 0.0));
                   cvEx.put("s_expenses_before_vat_amt", String.format("%.2f", 0.0));
                   cvEx.put("s_expenses_vat_amt", String.format("%.2f", 0.0));
                   cvEx.put("s_expenses_wht_amt", String.format("%.2f", 0.0));
                   cvEx.put("s_expenses_vat_rate", String.format("%.2f", 0.0));
                   cvEx.put("s_wht_amt", String.format("%.2f", 0.0));
                   cvEx.put("s_wht_rate", String.format("%.2f", 0.0));
                   cvEx.put("s_expenses_total_amt",  String.format("%.2f", (dExpense+totalAmtOld)));
                   cvEx.put("import_doc_name", sOldDocName);
                   cvEx.remove("Row_Number");

                   if(dExpense>0){
                       long lAddExpense = dbe.AddItemsInDb(sExpDate, cvEx);
                       if(lAddExpense<=0){
                           return "Expense item fail";
                       }
                       else if(lAddExpense>0){
                           cvEx = new ContentValues();
                           cvEx.put("s_ref_number", sExpDate);
                           cvEx.put("s_code_inumber", sExpDate);
                           cvEx.put("s_orgcode", _Global.getOrgCode());
                           cvEx.put("s_company", _Global.getCompanyCode());
                           cvEx.put("s_cuacc", _Global.getUserEmail());
                           cvEx.put("s_activity_name", this.getClass().getSimpleName());
                           cvEx.put("s_docdate", sExpDate);

                           cvEx.put("import_doc_name", sOldDocName);
                           cvEx.put("import_doc_number", "0");
                           cvEx.put("import_doc_time", sDocTime);
                           int iUpHead = (int)dbe.InsertExpenseHeadService(sExpDate, cvEx);
                           if (iUpHead <= 0) {
                               return "Expense head fail";
                           }
                           dTotalExpenseAllDoc= dTotalExpenseAllDoc+dExpense;
                       }
                   }
               }
            }
            return  "Success";
        }
        /*
        * #>>.Show progre when process data
        * */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if(iMax>0) {
                // Called directly from doInBackground rather than through publishProgress. Updates
                // are ignored until iMax holds the row count.
                dialog.setProgress(progress[0]);
            }
        }
        /*
        * Show result after do import data from exel
           */
        @Override
        protected void onPostExecute(String result) {
            // Clears the chosen path, shows the result text in a dialog and hides the path label,
            // so the next run needs a fresh choice.
            sFullPath = "";
            this.dialog.dismiss();
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ctx);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            };
            dlgAlert.setTitle("Result");
            dlgAlert.setMessage(result).setPositiveButton("ตกลง",listener);
            AlertDialog alert = dlgAlert.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
            sFullPath="";
            TextView txtPath = (TextView) findViewById(R.id.txtChoosePath);
            txtPath.setText(sFullPath);
            txtPath.setVisibility(View.GONE);
        }
        /* Asks the account app's provider for the user's products, waits for the download
        * and saves it; tries up to four times in all */
        private void requestProduct(){
            // Each attempt sends a new request number to the account provider and then polls
            // GET_DOWNLOADING_DATA until a non-empty ja_list_data arrives or iTimeOut seconds
            // pass. The first element's _plain_app_upload_field is parsed, put back into the
            // bundle and saved through dbProduct.
            iReqCount++;
            Bundle bdQty= new Bundle();
            String sQT = _Global.getGID("request");
            JSONObject joQty= new JSONObject();
            try {
                joQty.put("s_cuacc", _Global.getUserEmail());
                joQty.put("s_orgcode", _Global.getOrgCode());

            }catch (JSONException e){}
            String sAppData = joQty.toString();
            String sSecKey = CsgProviderHelper.getSecureKey();
            bdQty.putString("package_name", _Global.getPackageName());

            bdQty.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            bdQty.putString("s_quest_num",sQT);
            bdQty.putString("s_priority","000");
            bdQty.putString("s_cuacc", _Global.getUserEmail());
            bdQty.putString("s_orgcode",_Global.getOrgCode());
            bdQty.putString("s_function","s_get_my_product");
            bdQty.putString("s_get_my_product",sAppData);
            _gb.afterSignin=false;

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_CALL");
            boolean boolSaved = false;
            try {
                Bundle bdCXOD = getContentResolver().call(uri,"REQ_LOOKUP_LITE_CALL",sSecKey,bdQty);
                if(bdCXOD!=null){
                    long lStartTime = System.currentTimeMillis();
                    long lEndTime = System.currentTimeMillis();
                    // This loop has no sleep, so the provider is called again at once until data
                    // arrives or the time limit passes.
                    while ((lEndTime - lStartTime) < (iTimeOut*1000)) {
                        Bundle bdWhileWait = new Bundle();
                        bdWhileWait.putString("s_quest_num",sQT);
                        Uri uriDown = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                        Bundle bdDownLoad = ctx.getContentResolver().call(uriDown, "GET_DOWNLOADING_DATA", "", bdWhileWait);
                        if(bdDownLoad!=null){
                            if(bdDownLoad.getInt("iResult")==0){
                                String sPermission = bdDownLoad.getString("ja_list_data");
                                if(sPermission!=null){
                                    if(!sPermission.equalsIgnoreCase("[]")){
                                        try {
                                            JSONArray jArrary = new JSONArray(sPermission);
                                            JSONObject object = jArrary.getJSONObject(0);
                                            if(jArrary.length()>0){
                                                JSONObject jo= new JSONObject(object.get("_plain_app_upload_field").toString());
                                                sPermission = jo.toString();
                                                bdDownLoad.putString("_plain_app_upload_field",sPermission);
                                                dbProduct dbProSave= new dbProduct(ctx);
                                                dbProSave.MyServiceSaveToDb(bdDownLoad);
                                                dbProSave.close();
                                                boolSaved=true;
                                                break;

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                            }
                        }
                        lEndTime = System.currentTimeMillis();
                    }
                }else{
                    Log.d("table download","Request product fail");
                }
            }catch (Exception e){
            }

            // Only the innermost attempt reaches the ten-second pause, whether it succeeded or was
            // the fourth; earlier attempts return straight after their recursive call.
            if(!boolSaved&&iReqCount<4)
            {
                requestProduct();
            }else {
                int i = 0;
                while (i<10){
                    i++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Makes sure every imported item exists as a product, adding missing ones under new codes,
        // and returns the items in batches of 15
        private ArrayList<ArrayList<modelImportPOS>> checkProdFromMyDB(String sPlatformName){
            ArrayList<ArrayList<modelImportPOS>> arrLoop = new ArrayList<>();
            ArrayList<modelImportPOS> sArrPost = new ArrayList<>();
            DecimalFormat df = new DecimalFormat("*0###0");
            if(sPlatformName.equalsIgnoreCase("lazada")){
                sPlatformName = "lazada";
            }else if(sPlatformName.equalsIgnoreCase("shopee")){
                sPlatformName = "shopee";
            }else {
                sPlatformName="";
            }
            // iAddPush is the sequence number for generated codes. It starts at 1 on every call
            // and rises with each product created.
            int iRun=0, iAddPush=1;
            for (String sKey : cvQty.keySet()) {
                String[] sKeyBarcode = sKey.split("######");
                dbProduct dbPro = new dbProduct(ctx);
                boolean bHasPro = false;
                String sTemProName="";
                String sBarCode;
                double dTemProPrice=0.0, dTemProQty=0.0;
                // Keys built by the import loops have three parts, name, code and price, so the
                // code is checked directly. A key with fewer parts is treated as a bare name and
                // looked up by name.
                if(sKeyBarcode.length>2){
                    sBarCode = sKeyBarcode[1];dTemProPrice = cvPrice.getAsDouble(sKey);
                    dTemProQty = cvQty.getAsDouble(sKey);
                    bHasPro = dbPro.CheckCode(sBarCode);
                    sTemProName = sKeyBarcode[0];
                }else {
                    sTemProName = sKey;
                    dTemProPrice = cvPrice.getAsDouble(sKey);
                    dTemProQty= cvQty.getAsDouble(sKey);

                    sBarCode = dbPro.getCodeByName(sKey);
                    if(!sBarCode.isEmpty()){
                        bHasPro=true;
                    }
                }

                // A generated code is the platform word followed by the formatted sequence, and it
                // is used only when the key gave no code.
                String sNewCode = sPlatformName+df.format(iAddPush);
                if(sBarCode.isEmpty()) {

                    sBarCode = sNewCode;
                    // A free code is searched for only when the product does not exist. Because
                    // iAddPush keeps rising across keys, two products created in one call get
                    // different codes.
                    while (dbPro.CheckCode(sBarCode) && !bHasPro) {
                        iAddPush++;
                        sBarCode = sPlatformName+df.format(iAddPush);
                    }
                }
                if(!bHasPro){
                    // The new product gets its price as both of its price fields and the unit
                    // "sku"; a one-second pause follows each creation.
                    dbPro.AddProdWithImageList2("",sBarCode,sTemProName, "sku", "sku", "sku", dTemProPrice, dTemProPrice, 0, new String[]{null, null, null}, "sku", "1", "1","","", 0.0, "1","","",0.0,"0","0","");
                    iAddPush++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                modelImportPOS exq= new modelImportPOS();
                exq.setsProdName(sTemProName);
                exq.setsProdPrice(dTemProPrice);
                exq.setsProdQty(dTemProQty);
                exq.setsProdCode(sBarCode);
                sArrPost.add(exq);
                iRun++;
                // Every 15 entries close a batch, and any rest forms the last one, so 16 keys give
                // batches of 15 and 1.
                if(iRun>=(15)){
                    arrLoop.add(sArrPost);
                    sArrPost= new ArrayList<>();
                    iRun=0;
                }
            }
            if(iRun>0){
                arrLoop.add(sArrPost);
            }
            return arrLoop;
        }
    }

    /**
     * First import stage: reads sheet 0 of the workbook into the temp table of dbLogImport, one
     * temp row per data row, after checking the headers for the chosen platform. It returns an
     * error text for any problem it detects and "ok" otherwise. On "ok", onPostExecute lets the
     * user start the final stage.
     */
    private class CheckFileImport extends AsyncTask<String, Integer, String> {
        private final ProgressDialog dialog2 = new ProgressDialog(ctx);
        int iMax=0;
        String sDstFile = "";
        TextView txtView;

        /**
         * Maps each temp column name to its sheet column index, starting from the -1 values of
         * setDefaultIndex.
         */
        ContentValues cvKeyCheck;
        ContentValues cvKeyShoopee;
        ContentValues cvKeyLazada;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog2.setTitle("กรุณารอ และ อย่าปิดโปรแกรม");
            dialog2.setMessage("กำลัง import ขั้นแรก");
            dialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog2.setCancelable(false);
            dialog2.setMax(100);
            dialog2.show();
        }
        @Override
        protected String doInBackground(String... fileParams) {

            // fileParams holds the chosen path, a path under CSG_DATA/xls and the platform word; a
            // non-empty sFullPath takes the place of the first.
            String sFileName = fileParams[0];
            dTotalAmtAllDoc = 0;
            dTotalExpenseAllDoc = 0;
            dShiping = 0;

            String sMPName="";


            String sFormate = fileParams[2];
            if(sFormate.equalsIgnoreCase("lazada")) {
                sMPName = "lazada";

            }
            else if(sFormate.equalsIgnoreCase("shopee")) {
                sMPName = "shopee";

            }
            else{
                return "Unknow File";
            }



            cvKeyCheck = setDefaultIndex();


            cvKeyShoopee = loadHeadKey("shopee");
            cvKeyLazada= loadHeadKey("lazada");




            String sCell;
            String sOrderNo;
            String sDate;


            String sExpense;

            String sCode;
            String sDetail;
            String sType;
            String sUserName;
            String sPPS="1";


            //Setup Date Format
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


            Sheet sheet;


                try{
                dbLogImport dbas= new dbLogImport(ctx);
                iDocNum = 0;
                iMax = 0;
                iLastRow =0;
                iTotalRow = 0;

                if(sFullPath.isEmpty()==false) {
                    sFileName = sFullPath;
                }


                //Exel
                File Exels = new File(sFileName);

                // A missing file skips the reading and goes straight to the final wait
                if (Exels.exists() == true) {


                sStartTime = _Global.CurrentDbDate(0,0,0);



                sDocName = Exels.getName();

                Date lastModDate = new Date(Exels.lastModified());
//Format Date For Insert in DB
                SimpleDateFormat dateFormatcountry = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", Locale.US);
                // The file's last-modified time becomes sDocTime. With sDocName, it marks the
                // documents of this file in the final stage.
                sDocTime = dateFormatcountry.format(lastModDate);




                try{
                Workbook workbook = Workbook.getWorkbook(Exels);
                sheet = workbook.getSheet(0);


                int iRow = sheet.getRows();
                iTotalRow = iRow;

                iMax = iRow;
                dialog2.setMax(iRow);

                // Each header cell is looked up in both platform maps, and a match stores its
                // column index under the temp column name. Example: a lazada header "Amount" in
                // column 4 sets import_temp_amt to 4.
                for (int x = 0; x < sheet.getColumns(); x++) {

                    sCell = sheet.getCell(x, 0).getContents();

                    String sTypeLZ ="";
                    String sTypeSH ="";
                    //Map the header text to its column index
                    sTypeSH = cvKeyShoopee.getAsString(sCell);
                    sTypeLZ = cvKeyLazada.getAsString(sCell);

                    if(sTypeSH!=null) cvKeyCheck.put(sTypeSH,x);
                    if(sTypeLZ!=null) cvKeyCheck.put(sTypeLZ,x);
                }



                //Check For Formate
                boolean ChkFm = checkFormate(sMPName,cvKeyCheck);


                // A failed check returns a message naming the chosen platform. A passing check
                // means every index it tested is at least 0.
                if((ChkFm == false) && sMPName.equalsIgnoreCase("shopee") ){
                    return "Formate ไม่ตรงกับ Shopee";
                }
                else if((ChkFm == false) && sMPName.equalsIgnoreCase("lazada") ){
                    return "Formate ไม่ตรงกับ Lazada ";

                }





                //Load Index Of Header Title on EXEl
                int iOrderNo = cvKeyCheck.getAsInteger("import_temp_order_no");
                int iDetail = cvKeyCheck.getAsInteger("import_temp_detail");
                int iDate = cvKeyCheck.getAsInteger("import_temp_date");
                int iAmt = cvKeyCheck.getAsInteger("import_temp_amt");
                int iUserName = cvKeyCheck.getAsInteger("import_temp_user_name");
                int iCode = cvKeyCheck.getAsInteger("import_temp_code");
                int iType = cvKeyCheck.getAsInteger("import_temp_type");
                int iQty = cvKeyCheck.getAsInteger("import_temp_qty");


                // The temp table is cleared only after the headers pass, so a rejected file leaves
                // the earlier temp rows in place.
                dbas.resetTempData();

                //Row 0 holds the headers, data starts at row 1

                for (int iR = 1; iR < iRow; iR++) {

                    onProgressUpdate(iR);
                    Log.e("exel", String.valueOf(iR));


                    if(sMPName.equalsIgnoreCase("lazada")){


                        Cell cDate = sheet.getCell(iDate, iR);
                        Cell cOrderNo = sheet.getCell(iOrderNo, iR);
                        Cell cAmt =sheet.getCell(iAmt, iR);
                        Cell cDetail = sheet.getCell(iDetail, iR);
                        Cell cType = sheet.getCell(iType, iR);
                        Cell cCode = sheet.getCell(iCode, iR);



                        // Numeric lazada amounts become their absolute value with two decimals, so
                        // -12.5 becomes "12.50". Text cells keep their displayed contents.
                        sExpense = cAmt.getContents();
                        //Numeric amounts are stored as absolute values with two decimals
                        if (cAmt.getType() == CellType.NUMBER) {
                            NumberCell nAmt  = (NumberCell)cAmt;
                            double dAmt = Math.abs(nAmt.getValue());
                            sExpense = String.format("%.2f", dAmt);
                        }

                        // Date cells are formatted as yyyy-MM-dd. Any other cell keeps its
                        // displayed text, which the final stage cuts to 10 characters.
                        if(cDate.getType() == CellType.DATE) {
                            DateCell dmDate  = (DateCell)cDate;
                            try{
                                sDate = sdf.format(dmDate.getDate() );
                            }catch (Exception e){
                                return "Can not convert date "+String.valueOf(iR);
                            }

                        }
                        else{
                            sDate  = cDate.getContents();
                        }


                        sOrderNo = cOrderNo.getContents();
                        sDetail = cDetail.getContents();
                        sType= cType.getContents();
                        sUserName = "";
                        sCode = cCode.getContents();
                        // The lazada layout has no quantity column, so every row is stored with
                        // quantity "1".
                        sPPS = "1";



                    }
                    else if(sMPName.equalsIgnoreCase("shopee")){

                        Cell cDate = sheet.getCell(iDate, iR);
                        Cell cOrderNo = sheet.getCell(iOrderNo, iR);
                        Cell cUserName =sheet.getCell(iUserName, iR);
                        Cell cAmt = sheet.getCell(iAmt, iR);
                        Cell cDetail = sheet.getCell(iDetail, iR);

                        Cell cCode = sheet.getCell(iCode, iR);


                        Cell cQty = sheet.getCell(iQty, iR);




                        sExpense = cAmt.getContents();
                        sCode = cCode.getContents();
                        sDetail = cDetail.getContents();



                        if(cDate.getType() == CellType.DATE) {
                            DateCell dmDate  = (DateCell)cDate;
                            try{
                                sDate = sdf.format(dmDate.getDate() );
                            }catch (Exception e){
                                return "Can not convert date "+String.valueOf(iR);
                            }


                        }
                        else{
                            sDate = cDate.getContents();

                        }

                        sOrderNo = cOrderNo.getContents();
                        sUserName = cUserName.getContents();

                        // Shopee rows carry no type, and the final stage treats every shopee row
                        // as a sale line.
                        sType= "";
                        sPPS = cQty.getContents();
                        // Thousands separators are removed so that the temp column holds a plain
                        // number: "1,200" becomes "1200".
                        sPPS = sPPS.replace(",","");







                    }
                    else{
                        sDate = "";
                        sOrderNo = "";
                        sDetail = "";
                        sExpense = "";
                        sCode = "";
                        sType = "";
                        sUserName = "";
                        sPPS = "1";
                    }

                    //A blank date stops the import
                    if(sDate.isEmpty()){
                        // The reported index counts the header as row 0, so the first data row is
                        // reported as 1.
                        return "Can not convert date "+String.valueOf(iR);
                    }




                    ContentValues cvTemp = new ContentValues();
                    cvTemp.put("import_temp_date",sDate);
                    cvTemp.put("import_temp_order_no",sOrderNo);
                    cvTemp.put("import_temp_detail",sDetail);
                    cvTemp.put("import_temp_amt",sExpense);
                    cvTemp.put("import_temp_code",sCode);
                    cvTemp.put("import_temp_type",sType);
                    cvTemp.put("import_temp_user_name",sUserName);
                    cvTemp.put("import_temp_qty",sPPS);


                    // Every value is stored as text. The final stage reads quantity with getDouble
                    // and the amount with Double.valueOf.
                    long iTempDBOK =  dbas.insertTempData(cvTemp);
                    if(iTempDBOK <=0){
                        return "Error import Temp data row "+String.valueOf(iR);

                    }

                    // Without isPayment the loop stops after inserting row 7, so at most seven
                    // data rows reach the temp table.
                    if(isPayment != true && iR > 6) break;




                }

                }catch (Exception ex){
                    // Any exception while reading the sheet, not only a date problem, returns this
                    // message.
                    return "Can not convert date ";
                }

                }



                }
                catch (Exception ex){
                    // Setup errors also go straight to the final wait
                }



            // Wait before reporting success
            for(int pg=0;pg<10;pg++){

                try {
                    Thread.sleep(1000);

                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if(iMax > 0){
                dialog2.setProgress(progress[0]);
            }
        }


        @Override
        protected void onPostExecute(String result) {
            // On "ok", a non-cancelable confirmation lets the user start the final stage. Any
            // other result is shown after a failure message, and nothing else runs.
            dialog2.dismiss();

            if(result.equalsIgnoreCase("ok")){
                AlertDialog.Builder dlgbd = new AlertDialog.Builder(ctx);
                // Add the buttons
                DialogInterface.OnClickListener dlgcl = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // sDstFile is empty at this point, so sFullPath is cleared. Both
                            // final-stage tasks read their rows from the temp table rather than
                            // from the file.
                            sFullPath = sDstFile;

                            String sMpName = "shopee";

                            if(((RadioButton)findViewById(R.id.rdLazada)).isChecked() ){
                                sMpName = "lazada";


                                //Generate the Lazada service
                                dbProduct dbms = new dbProduct(ctx);
                                // The shipping service product must exist before a lazada import,
                                // because savetransaction fetches it by sLazadaSvName for any
                                // group whose dShiping is above zero.
                                dbms.genServiceLazada(sLazadaSvCode,sLazadaSvName);
                            }

                            // With rdOver checked, each order number becomes its own group in
                            // ImportThreadOverSme. Otherwise rows are grouped by date in
                            // ImportThreadSme.
                            if(((RadioButton)findViewById(R.id.rdOver)).isChecked()){
                                new ImportThreadOverSme().execute(new String[]{sFullPath,sMpName});
                            }
                            else{
                                new ImportThreadSme().execute(new String[]{sFullPath,sMpName});
                            }

                       }
                    }
                };


                dlgbd.setTitle("แจ้งเตือน");
                dlgbd.setMessage("เสร็จสินการ import ขั้นแรก ระบบจะดำเนินการตรวจสอบข้อมูลและทยอยดำเนินการ import ขั้นสุดท้ายต่อไป").setPositiveButton("ตกลง", dlgcl);
                // Create the AlertDialog
                AlertDialog dlg = dlgbd.create();
                dlg.setCanceledOnTouchOutside(false);

                dlg.show();
                 }
            else{
                AlertDialog.Builder dlgbd = new AlertDialog.Builder(ctx);
                // Add the buttons
                DialogInterface.OnClickListener dlgcl = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                        }
                    }
                };


                dlgbd.setTitle("แจ้งเตือน");
                dlgbd.setMessage("Import ขั้นแรกไม่สำเร็จ กรุณาลองใหม่ "+result).setPositiveButton("ตกลง", dlgcl);
                // Create the AlertDialog
                AlertDialog dlg = dlgbd.create();
                dlg.setCanceledOnTouchOutside(false);

                dlg.show();
            }

        }

    }

    /**
     * Final stage grouped by order. It walks the temp rows in table order, sums each run of rows
     * with the same order number and saves the run through savetransaction as POS documents and
     * credit notes. The order number becomes import_order_number, and the collected user names
     * become the head description.
     */
    private class ImportThreadOverSme extends AsyncTask<String, Integer, String> {


        private final ProgressDialog dialog = new ProgressDialog(ctx);
        int iMax=0;

        /**
         * iTimeOut bounds each polling attempt of requestProduct in seconds, and iReqCount counts
         * the attempts of this task instance.
         */
        int iTimeOut = 60;
        int iReqCount = 0;

        ContentValues cvKeyShoopee;
        ContentValues cvKeyLazada;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //Delay per invoice in milliseconds
            iDelayPerInv = 2000;
            String slInv = edtNumberSec.getText().toString().trim();
            if(!slInv.isEmpty()){
                iDelayPerInv = Integer.valueOf(slInv) * 1000;

                if(iDelayPerInv <=  0)
                    iDelayPerInv = 2000;
            }



            dialog.setTitle("กรุณารอ และ อย่าปิดโปรแกรม");
            dialog.setMessage("กำลัง import ขั้นสุดท้าย");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setMax(100);
            dialog.show();

        }



          @Override
        protected String doInBackground(String... params) {
            String sReturn = "success";
            String sChannel = params[0];


            cvPrice = new ContentValues();
            cvQty = new ContentValues();
            cvExpence = new ContentValues();

            dTotalAmtAllDoc = 0;
            dTotalExpenseAllDoc = 0;
            dShiping = 0.00;

            // params[1] replaces params[0], so from here on sChannel holds the platform word.
            sChannel = params[1];

            String sCell;
            double dQty = 0;

            double dAmt = 0;



             cvKeyShoopee = loadHeadKey("shopee");
            cvKeyLazada = loadHeadKey("lazada");


            Cursor c = null;
            try {

                iDocNum = 0;

                iMax = 0;

                iLastRow = 0;
                iTotalRow = 0;
                   // Reads every temp row written by CheckFileImport. requestProduct runs first so
                   // that the product lookups below see the downloaded list.
                   c = new dbLogImport(ctx).getAllTempData();
                if(c != null) {
                    requestProduct();
                    sStartTime = _Global.CurrentDbDate(0, 0, 0);
                    int countRow = c.getCount();
                    if(countRow > 0)
                    {
                        c.moveToFirst();
                        iTotalRow = countRow;
                        iMax = countRow;
                        dialog.setMax(iMax);

                        String sTranNo ="";
                        String sSaleDate = "";
                        String sCode = "";

                        JSONArray jArr = new JSONArray();
                        for (int i = 0; i < countRow; i++) {
                            onProgressUpdate(i);
                            Log.e("exel",String.valueOf(i));
                            c.getString(c.getColumnIndex("import_temp_detail"));

                            String sOrderNo = c.getString(c.getColumnIndex("import_temp_order_no"));
                            String sType = c.getString(c.getColumnIndex("import_temp_type"));
                            String sDate = c.getString(c.getColumnIndex("import_temp_date"));
                            // Rows without a date are skipped before the order check, so they
                            // neither start nor end a group.
                            if(sDate.isEmpty())
                            {
                                c.moveToNext();
                                continue;
                            }
                            if(sDate.length() >10)  sDate = sDate.substring(0,10);
                            // Rows of one order must be adjacent. When the order number changes,
                            // the group of the previous order is saved, and the maps, dShiping and
                            // the name list start over. An order that shows up again later forms a
                            // new group.
                            if(! sOrderNo.equalsIgnoreCase(sTranNo))
                            {
                                if(! sTranNo.isEmpty())
                                {
                                    sReturn =savetransaction(sChannel,sSaleDate,jArr.toString(),sTranNo);
                                    if(! sReturn.equalsIgnoreCase("success"))
                                    {
                                        c.close();
                                        return sReturn;
                                    }

                                    // iLastRow records the first row of the new group, which is
                                    // the row where the saved group ended.
                                    iLastRow = i;
                                    cvPrice = new ContentValues();
                                    cvQty = new ContentValues();
                                    cvScnPrice= new ContentValues();
                                    cvScnQty= new ContentValues();
                                    dShiping  = 0.00;
                                    jArr = new JSONArray();
                                }
                                sSaleDate = sDate;
                                sTranNo = sOrderNo;
                            }

                            boolean bCharge=false,bCredit=false,bCancel=false;
                            // Types are sorted after the order check, so a skipped fee row of a
                            // new order still closes the previous group.
                            if(sChannel.equalsIgnoreCase("lazada"))
                            {
                                if(sType.equalsIgnoreCase("Orders-Item Charges")){
                                    bCharge = true;
                                }
                                else if(sType.equalsIgnoreCase("Orders-Lazada Fees"))
                                {
                                    c.moveToNext();
                                    continue;
                                }
                                else if(sType.equalsIgnoreCase("Orders-Other Credit"))
                                {
                                    bCredit = true;
                                }
                                else if(sType.equalsIgnoreCase("Refunds-Item Charges") ||  sType.equalsIgnoreCase("Refunds-Claims"))
                                {
                                    bCancel = true;
                                }
                                else
                                {
                                    c.moveToNext();
                                    continue;
                                }
                            }


                            sCell = c.getString(c.getColumnIndex("import_temp_code"));
                            if(sCell != null) {

                                // Only the first space-separated word of the code cell is used.
                                String[] sOut = sCell.trim().split(" ");

                                if (sOut.length > 0) {
                                    sCode = sOut[0].trim();
                                } else {
                                    // close cursor
                                    c.close();
                                    return "Code is empty row =" + i;
                                }
                            }
                            sCell = c.getString(c.getColumnIndex("import_temp_user_name"));

                            // Each non-empty user name is added to jArr as an object under the key
                            // "lazada". jArr's text becomes the head description of the group.
                            if (sCell != null && ! sCell.isEmpty())
                            {

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("lazada",sCell);
                                jArr.put(jsonObject);
                            }


                            String sDetail = c.getString(c.getColumnIndex("import_temp_detail"));
                            if (sDetail == null)
                            {
                                 // close cursor
                                c.close();
                                return "Name is empty row =" + i;
                            }
                            // Quantity comes from the temp column: 1 for lazada rows and the sheet
                            // quantity for shopee rows.
                            dQty = c.getDouble(c.getColumnIndex("import_temp_qty"));

                            sCell = c.getString(c.getColumnIndex("import_temp_amt"));


                            if(sCell == null){
                                // close cursor
                                c.close();
                                return "Amt is empty row =" + i;
                            }
                            // Commas are removed before parsing, and refund amounts are made
                            // positive.
                            dAmt = Double.valueOf(sCell.replace(",", "").trim());
                            if(bCancel)
                            {
                                dAmt = Math.abs(dAmt);
                            }

                            dAllTotal += (dQty* dAmt);

                            if(sChannel.equalsIgnoreCase("lazada"))
                            {
                                if(bCharge)
                                {
                                    // Rows with the same name, code and price to four decimals
                                    // share a key, so their quantities add up, while the same
                                    // product at another price gets its own line. Example: name
                                    // Cap, code C1 and price 99 give Cap######C1######99.0000.
                                    String sHashKey = sDetail + "######" + sCode + "######" + String.format("%.4f", dAmt);

                                    double dTempQty = 0;
                                    if (cvQty.getAsString(sHashKey) != null)
                                    {
                                        dTempQty =cvQty.getAsDouble(sHashKey);
                                    }
                                    cvPrice.put(sHashKey, dAmt);
                                    dTempQty += dQty;
                                    cvQty.put(sHashKey, dTempQty);
                                }
                                else if(bCredit)
                                {
                                    // Other Credit amounts are not product lines; they sum into
                                    // the single shipping line of the group.
                                    dShiping += dAmt;
                                }
                                else if(bCancel)
                                {


                                    String sHashKey = sDetail + "######" + sCode + "######" + String.format("%.4f", dAmt);

                                    double dTempQty = 0;
                                    if (cvScnQty.getAsString(sHashKey) != null) {
                                        dTempQty = cvScnQty.getAsDouble(sHashKey);
                                    }

                                    cvScnPrice.put(sHashKey, dAmt);
                                    dTempQty += dQty;
                                    cvScnQty.put(sHashKey, dTempQty);

                                }
                            }
                            else
                            {
                                String sHashKey = sDetail + "######" + sCode + "######" + String.format("%.4f", dAmt);

                                double dTempQty = 0;
                                if (cvQty.getAsString(sHashKey) != null) {
                                    dTempQty = cvQty.getAsDouble(sHashKey);
                                }

                                cvPrice.put(sHashKey, dAmt);

                                dTempQty += dQty;
                                cvQty.put(sHashKey, dTempQty);
                            }
                            c.moveToNext();

                        }

                        // The last group is saved only if it holds sale lines, refund lines or a
                        // shipping amount, and iLastRow then equals the row count.
                        if((cvPrice.size() > 0) || (cvScnPrice.size() > 0 ) || (dShiping > 0)) {
                            sReturn =savetransaction(sChannel,sSaleDate,jArr.toString(),sTranNo);
                            if(! sReturn.equalsIgnoreCase("success"))
                            {
                                c.close();
                                return sReturn;
                            }

                            cvPrice = new ContentValues();
                            cvQty = new ContentValues();
                            cvScnPrice= new ContentValues();
                            cvScnQty= new ContentValues();

                            iLastRow = countRow;

                        }

                    }
                    c.close();

                }
                else
                {
                    sReturn = "ไม่พบเอกสาร";
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (c != null) c.close();
                return "error insert head" + e.getMessage();
            }


            return sReturn;
        }

        /**
         * Writes one order group: docID is the platform word, date the group's date, dueDate the
         * JSON list of user names and simple the order number. Sale lines are split into documents
         * of up to 15 lines, each with a new POS number, its items, a cash payment and a head.
         * Refund lines then become credit notes in the same way. It returns "Success" or the first
         * error text.
         */
        private String savetransaction(String docID, String date, String dueDate,String simple){
            iMax=cvQty.size();
            ArrayList<ArrayList<modelImportPOS>> dataList = checkProdFromMyDB(docID);
            int docs = dataList.size();
            try {
                Thread.sleep(100);
                dbCompany dbcompany = new dbCompany(ctx);

                // When getVatTypeByCompany returns true, the rate is 0 and lines are marked "0".
                // Otherwise the company rate is used, and lines are marked "1".
                boolean vat_inc = dbcompany.getVatTypeByCompany();
                String vatCode = "";
                double taxRate = 0;
                if ( vat_inc) {
                    taxRate = 0.00;
                    vatCode="0";
                }
                else{
                    taxRate = dbcompany.getVatByCompany();
                    vatCode="1";
                }
                //date
                String docDate="";
                // A date shorter than 10 characters leaves docDate empty; a null result from
                // toDbDateFormat is reported inside the loop.
                if(date.length()>=10) {
                    docDate = _Global.toDbDateFormat(date.substring(0, 10), 2, null);
                }

                int iUpdate = 0;
                dbPOS dbpos = new dbPOS(ctx);
                dbProduct dbprod = new dbProduct(ctx);
                String strHeadInternal;
                int itemcount;
                double dTotalAmt;
                ContentValues itemValue;
                boolean bDoItem = false;
                //No product rows: one document for the Lazada fee only
                if(docs==0 && dShiping>0){
                    docs+=1;
                }
                for(int i = 0; i < docs; i++) {
                    // A new number is computed for every document and is replaced below when the
                    // duplicate lookup finds one.
                    strHeadInternal = ResetXSactRunning();
                    if(docDate==null){
                        Log.e("exel date ",date);
                        return "Date is NUll Row="+String.valueOf(iLastRow);
                    }
                    String month = docDate.substring(5, 7);
                    String year = docDate.substring(0, 4);
                    final ArrayList<modelImportPOS> salesdetails = i < dataList.size() ? dataList.get(i) : new ArrayList<modelImportPOS>();
                    itemcount = salesdetails.size();
                    String sDocNum = String.valueOf(iDocNum);
                    // The lookup receives the file name, the file time and the current document
                    // count. A non-empty s_pos_head_inumber in its answer takes the place of the
                    // new number and gid, and resetItemTablesImport is called with that number
                    // before any item is added.
                    ContentValues chk = dbpos.checkDuplicateDoc(sDocName,sDocTime,sDocNum);
                    String sGid = dbpos.genTableGID(null);
                    String strHeadInternal2 = chk.getAsString("s_pos_head_inumber");
                    String strGid = chk.getAsString("s_gid");
                    if(!strHeadInternal2.isEmpty()){
                        strHeadInternal=strHeadInternal2;
                        sGid=strGid;
                    }
                    dbpos.resetItemTablesImport(strHeadInternal);
                    String payment = "Cash";
                    dTotalAmt =0;
                    double dTotalPayment=0;

                    for(int k = 0; k < itemcount; k++){
                        modelImportPOS salesdetail = salesdetails.get(k);
                        final String prodName = salesdetail.getsProdName();
                        double prodPrice = salesdetail.getsProdPrice();
                        double qty = salesdetail.getsProdQty();
                        String barcode = salesdetail.getsProdCode();
                        // Barcode and unit come from the product found by code. When getProd
                        // returns null, the barcode stays empty and the unit stays "sku".
                        Cursor barcodeCursor = dbprod.getProd(barcode,3);
                        String unitCode = "sku";
                        String sBarcode ="";
                        if(barcodeCursor!=null){
                            sBarcode = barcodeCursor.getString(barcodeCursor.getColumnIndex("s_gprod_barcode"));
                            unitCode = barcodeCursor.getString(barcodeCursor.getColumnIndex("s_unitm_code"));
                            barcodeCursor.close();
                        }
                        itemValue = new ContentValues();
                        itemValue.put("s_pos_item_head_internal_number",strHeadInternal);
                        itemValue.put("s_pos_item_barcode", sBarcode);
                        itemValue.put("s_pos_item_name", prodName);
                        itemValue.put("s_pos_item_code", barcode);
                        itemValue.put("s_unitm_code", unitCode);
                        itemValue.put("s_unitm_name", unitCode);
                        itemValue.put("s_pos_item_seq", k);
                        itemValue.put("my_pos_new_or_view", "V");
                        itemValue.put("pos_item_date_report",docDate.substring(0,10));
                        itemValue.put("s_docdate",docDate);
                        itemValue.put("s_cuacc", _Global.getUserEmail());
                        itemValue.put("s_orgcode", _Global.getOrgCode());
                        itemValue.put("s_company", _Global.getCompanyCode());

                        itemValue.put("s_pos_item_price",String.format("%.2f", prodPrice));
                        itemValue.put("s_pos_item_qty",String.format("%.4f",qty));

                        itemValue.put("s_pos_item_vat_included",vatCode);
                        itemValue.put("s_pos_item_vat_rate",String.format("%.2f", taxRate));
                        // VAT contained in a gross price is price × rate / (100 + rate). Example:
                        // a price of 107 at 7 % gives 7.00.
                        double prodVat = (prodPrice * taxRate / 100)/((taxRate+100)/100);
                        itemValue.put("s_pos_item_vat_amt",String.format("%.2f",prodVat));

                        itemValue.put("import_doc_name",sDocName);
                        itemValue.put("import_doc_number",sDocNum);
                        itemValue.put("import_doc_time",sDocTime);
                        itemValue.put("import_order_number",simple);
                        itemValue.put("s_gprod_type", "1");
                        itemValue.put("s_head_gid",sGid);
                        itemValue.remove("_id");
                        if ((iUpdate = dbpos.AddItemsInDb(strHeadInternal,itemValue)) <= 0){
                            return "Insert item error";
                        }else{
                            dTotalAmt += (qty*prodPrice);
                            bDoItem = true;
                        }
                    }

                    //Item Lazada Fee
                    if(i==docs-1 && dShiping>0){

                        // The shipping line goes only on the group's last document. It has
                        // sequence 16, after at most 15 product lines, and product type "3", and
                        // it uses the service product created before the import.
                        Cursor dbprodlazada = dbprod.getBarcodeByProdName(sLazadaSvName);
                        String sBarcodeLazada = dbprodlazada.getString(dbprodlazada.getColumnIndex("s_gprod_barcode"));
                        String sUnitMLazada = dbprodlazada.getString(dbprodlazada.getColumnIndex("s_unitm_code"));
                        String barcodeLazada = dbprodlazada.getString(dbprodlazada.getColumnIndex("s_gprod_code"));
                        dbprodlazada.close();
                        itemValue = new ContentValues();
                        itemValue.put("s_pos_item_head_internal_number",strHeadInternal);
                        itemValue.put("s_pos_item_barcode", sBarcodeLazada);
                        itemValue.put("s_pos_item_name", sLazadaSvName);
                        itemValue.put("s_pos_item_code", barcodeLazada);
                        itemValue.put("s_unitm_code", sUnitMLazada);
                        itemValue.put("s_unitm_name", sUnitMLazada);
                        itemValue.put("s_pos_item_seq", 16);
                        itemValue.put("my_pos_new_or_view", "V");
                        itemValue.put("pos_item_date_report",docDate.substring(0,10));
                        itemValue.put("s_gprod_type", "3");
                        itemValue.put("s_docdate",docDate);
                        itemValue.put("s_cuacc", _Global.getUserEmail());
                        itemValue.put("s_orgcode", _Global.getOrgCode());
                        itemValue.put("s_company", _Global.getCompanyCode());
                        itemValue.put("s_pos_item_price",String.format("%.2f", dShiping));
                        itemValue.put("s_pos_item_qty",String.format("%.4f",1.0));
                        double prodVat = (1 * dShiping *taxRate/100)/((taxRate+100)/100);
                        itemValue.put("s_pos_item_vat_included",vatCode);
                        itemValue.put("s_pos_item_vat_rate",String.format("%.2f", taxRate));

                        itemValue.put("s_pos_item_vat_amt",String.format("%.2f",prodVat));

                        itemValue.put("import_doc_name",sDocName);
                        itemValue.put("import_doc_number",sDocNum);
                        itemValue.put("import_doc_time",sDocTime);
                        itemValue.put("s_head_gid",sGid);
                        itemValue.remove("_id");
                        if ((iUpdate = dbpos.AddItemsInDb(strHeadInternal,itemValue)) <= 0){
                            return "Insert item error";
                        }else{
                            dTotalAmt += (1 * dShiping);
                            bDoItem = true;
                        }
                    }

                    // A head is written only after an item insert succeeded. The paid amount is
                    // the gross total, and VAT is taken out of it. Example: a total of 214 at 7 %
                    // gives VAT 14.00 and earned 200.00.
                    if(iUpdate > 0 && bDoItem) {
                        dTotalPayment=dTotalAmt - 0;
                        if(dTotalPayment<=0){
                            dTotalPayment=0;
                        }
                        //Vat
                        double dVat = (dTotalPayment * taxRate/100)/((taxRate+100)/100);
                        //Amt
                        double dNewTotalAmt = dTotalPayment - dVat;
                        ContentValues headervalue = new ContentValues();
                        headervalue.put("s_ref_number", strHeadInternal);
                        headervalue.put("s_ref_type", "SRM");
                        headervalue.put("s_hasret", "Y");
                        headervalue.put("s_pos_head_gperson_code", "0000000000000");
                        headervalue.put("s_pos_head_gperson_name", "สด");
                        headervalue.put("s_pos_head_gperson_taxid", "");
                        headervalue.put("s_pos_head_gperson_branch", "");
                        headervalue.put("s_pos_head_gperson_branch_name", "");
                        headervalue.put("s_pos_head_gperson_qrcode", "");
                        // The description holds the JSON list of user names collected for this
                        // order.
                        headervalue.put("s_pos_head_gperson_description", dueDate);
                        //Get Suffix
                        String[] strArr = strHeadInternal.split("/");
                        // The text between "/" and "-" is the running part: "RB/100001-S1" gives
                        // "100001".
                        String strTemp = strArr[1];
                        String inumber = strTemp.substring(0,strTemp.indexOf("-"));
                        headervalue.put("xsact_suffix", strXSactSuffix);
                        headervalue.put("s_book", "@"+strXSactBook);
                        headervalue.put("s_pos_head_running", inumber);
                        headervalue.put("pos_head_get_running",inumber);
                        headervalue.put("s_pos_head_vat_rate", String.format("%.2f", taxRate));
                        headervalue.put("s_pos_head_vat_type", AppHelper.mapVatCode(taxRate,"อยู่ในระบบภาษีมูลค่าเพิ่ม",ctx));

                        headervalue.put("s_pos_head_currency", _Global.getXSactBookCurrencyCode());
                        headervalue.put("s_pos_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        headervalue.put("s_pos_head_total_earned_amt", String.format("%.2f", dNewTotalAmt));
                        headervalue.put("s_pos_head_vat_amt", String.format("%.2f", dVat));
                        headervalue.put("s_pos_head_total_paid_amt", String.format("%.2f", dTotalAmt));
                        payment="Cash";
                        headervalue.put("s_pos_head_payment_type", payment);
                        headervalue.put("s_pos_head_payment_cash", String.format("%.2f", dTotalPayment));
                        headervalue.put("s_pos_head_change_amt", "0.00");
                        headervalue.put("pos_head_month", month);
                        headervalue.put("pos_head_year", year);
                        headervalue.put("my_pos_new_or_view", "V");
                        headervalue.put("s_addchgdelcancel", "");
                        headervalue.put("s_pos_head_inumber", strHeadInternal);
                        headervalue.put("s_code_inumber", strHeadInternal);
                        headervalue.put("s_orgcode", _Global.getOrgCode());
                        headervalue.put("s_company", _Global.getCompanyCode());
                        headervalue.put("s_cuacc", _Global.getUserEmail());

                        headervalue.put("s_activity_name", this.getClass().getSimpleName());


                        headervalue.put("s_docdate", docDate);
                        headervalue.put("pos_head_date_report",docDate.substring(0,10));
                        headervalue.put("s_receive_by", _Global.getUserEmail());
                        headervalue.put("s_pos_head_disc_amt", String.format("%.2f", 0.00));
                        headervalue.put("s_pos_head_discount_percent", String.format("%.2f", 0.00));
                        headervalue.put("s_pos_head_discount_number", String.format("%.2f", 0.00));
                        headervalue.put("s_wht_amt", String.format("%.2f", 0.00));
                        headervalue.put("s_wht_rate", String.format("%.2f", 0.00));

                        //ช่องสำหรับ Payment
                        ContentValues paymentvalue = new ContentValues();

                        paymentvalue.put("my_pos_new_or_view", "V");
                        paymentvalue.put("s_pos_payment_type", payment);

                        paymentvalue.put("s_pos_payment_amt", dTotalPayment);
                        paymentvalue.put("s_cuacc", _Global.getUserEmail());
                        paymentvalue.put("s_orgcode", _Global.getOrgCode());
                        paymentvalue.put("s_company", _Global.getCompanyCode());
                        paymentvalue.put("s_head_gid",sGid);
                        // The cash payment equals the paid total and shares the head's gid.
                        dbpos.AddPaymentsInDb(strHeadInternal,paymentvalue);
                        headervalue.put("s_gid",sGid);
                        headervalue.put("import_doc_name",sDocName);
                        headervalue.put("import_doc_number",sDocNum);
                        headervalue.put("import_doc_time",sDocTime);
                        headervalue.put("import_order_number",simple);

                        if((iUpdate = (int)dbpos.InsertPosHeadServic(strHeadInternal, headervalue)) <= 0){
                            return "error insert head";
                        }
                        // Only after the head insert succeeds do the import totals, the first and
                        // last numbers and iDocNum advance. Setting UsePOSRuning makes later
                        // numbers come from the local running alone.
                        dTotalAmtAllDoc+=dTotalAmt;
                        if(iDocNum==0){
                            sStartDoc = strHeadInternal;
                        }
                        sEndDoc = strHeadInternal;
                        iDocNum +=1;

                        SharedPreferences sharedPref = getSharedPreferences("DocRuning",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("UsePOSRuning", true);
                        editor.commit();
                        // A fixed one-second pause follows each POS head here, while credit notes
                        // wait iDelayPerInv.
                        Thread.sleep(1000);
                    }
                }
                //SCN
                dbSCN dbscn = new dbSCN(ctx);
                // Credit notes come from cvScnQty and cvScnPrice through checkScn and take their
                // numbers from ResetXSactScnRunning.
                ArrayList<ArrayList<modelImportPOS>> scnList = checkScn(docID);
                int docs2 = scnList.size();
                for(int i = 0; i < docs2; i++) {
                    strHeadInternal = ResetXSactScnRunning();
                    if(docDate==null){
                        Log.e("exel date ",date);
                        return "Date is NUll Row="+String.valueOf(iLastRow);
                    }
                    String month = docDate.substring(5, 7);
                    String year = docDate.substring(0, 4);
                    final ArrayList<modelImportPOS> salesdetails = scnList.get(i);
                    itemcount = salesdetails.size();
                    String sDocNum = String.valueOf(iScnNum);
                    // Credit notes use iScnNum as their document count for the duplicate lookup,
                    // separately from the POS count.
                    ContentValues chk = dbscn.checkDuplicateDoc(sDocName,sDocTime,sDocNum);
                    String sGid = dbscn.genTableGID(null);
                    String strHeadInternal2 = chk.getAsString("s_scn_head_inumber");
                    String strGid = chk.getAsString("s_gid");
                    if(!strHeadInternal2.isEmpty()){
                        strHeadInternal=strHeadInternal2;
                        sGid=strGid;
                    }
                    dbscn.resetItemTablesImport(strHeadInternal);
                    dTotalAmt =0;
                    for(int k = 0; k < itemcount; k++){
                        modelImportPOS salesdetail = salesdetails.get(k);
                        final String prodName = salesdetail.getsProdName();
                        double prodPrice = salesdetail.getsProdPrice();
                        double qty = salesdetail.getsProdQty();
                        String barcode = salesdetail.getsProdCode();
                        Cursor dbprod_cursor = dbprod.getProd(barcode,3);
                        String unitCode = "sku";
                        String sBarcode ="";
                        if(dbprod_cursor!=null){
                            sBarcode = dbprod_cursor.getString(dbprod_cursor.getColumnIndex("s_gprod_barcode"));
                            unitCode = dbprod_cursor.getString(dbprod_cursor.getColumnIndex("s_unitm_code"));
                            dbprod_cursor.close();
                        }
                        itemValue = new ContentValues();

                        itemValue.put("s_scn_item_head_internal_number",strHeadInternal);
                        itemValue.put("s_scn_item_barcode", sBarcode);
                        itemValue.put("s_scn_item_name", prodName);
                        itemValue.put("s_scn_item_code", barcode);
                        itemValue.put("s_unitm_code", unitCode);
                        itemValue.put("s_unitm_name", unitCode);
                        itemValue.put("s_scn_item_seq", k);
                        itemValue.put("my_scn_new_or_view", "V");
                        itemValue.put("scn_item_date_report",docDate.substring(0,10));

                        itemValue.put("s_docdate",docDate);
                        itemValue.put("s_cuacc", _Global.getUserEmail());
                        itemValue.put("s_orgcode", _Global.getOrgCode());
                        itemValue.put("s_company", _Global.getCompanyCode());

                        itemValue.put("s_scn_item_price",String.format("%.2f", prodPrice));
                        itemValue.put("s_scn_item_qty",String.format("%.4f", qty));


                        itemValue.put("import_doc_name",sDocName);
                        itemValue.put("import_doc_number",sDocNum);
                        itemValue.put("import_doc_time",sDocTime);
                        itemValue.put("import_order_number","");
                        itemValue.put("s_gprod_type", "1");
                        itemValue.put("s_head_gid",sGid);
                        itemValue.remove("_id");
                        if ((iUpdate = dbscn.AddItemsInDb(strHeadInternal,itemValue)) <= 0){
                            return "Insert item error";
                        }else{
                            // The running credit total is kept positive at every step.
                            dTotalAmt = Math.abs(dTotalAmt + qty*prodPrice);
                        }
                    }

                    if(iUpdate > 0) {
                        double dTotalPayment=dTotalAmt - 0;
                        if(dTotalPayment<=0){
                            dTotalPayment=0;
                        }
                        //Vat
                        double dVat = (dTotalPayment * taxRate/100)/((taxRate+100)/100);
                        //Amt
                        double dNewTotalAmt = dTotalPayment - dVat;
                        ContentValues headervalue = new ContentValues();
                        headervalue.put("s_ref_number", strHeadInternal);
                        headervalue.put("s_ref_type", "SCN");
                        headervalue.put("s_hasret", "Y");


                        headervalue.put("s_scn_head_gperson_code", "0000000000000");
                        headervalue.put("s_scn_head_gperson_name", "สด");
                        headervalue.put("s_scn_head_gperson_taxid", "");
                        headervalue.put("s_scn_head_gperson_branch", "");
                        headervalue.put("s_scn_head_gperson_branch_name", "");
                        headervalue.put("s_scn_head_gperson_qrcode", "");
                        //Get Suffix
                        String[] strArr = strHeadInternal.split("/");
                        String strTemp = strArr[1];
                        String inumber = strTemp.substring(0,strTemp.indexOf("-"));
                        headervalue.put("xsact_suffix", strXSactSuffix);
                        headervalue.put("s_book", "@"+strXSactBook);
                        headervalue.put("s_scn_head_running", inumber);
                        headervalue.put("scn_head_get_running",inumber);
                        headervalue.put("s_scn_head_vat_rate", String.format("%.2f", taxRate));
                        headervalue.put("s_scn_head_vat_type", AppHelper.mapVatCode(taxRate,"อยู่ในระบบภาษีมูลค่าเพิ่ม",ctx));

                        headervalue.put("s_scn_head_currency", _Global.getXSactBookCurrencyCode());
                        headervalue.put("s_scn_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        headervalue.put("s_scn_head_total_earned_amt", String.format("%.2f", dNewTotalAmt));
                        headervalue.put("s_scn_head_vat_amt", String.format("%.2f", dVat));
                        headervalue.put("s_scn_head_total_paid_amt", String.format("%.2f", dTotalAmt));
                        String payment="Cash";
                        headervalue.put("s_scn_head_payment_type", payment);
                        headervalue.put("s_scn_head_payment_cash", String.format("%.2f", dTotalPayment));
                        headervalue.put("s_scn_head_change_amt", "0.00");
                        headervalue.put("scn_head_month", month);
                        headervalue.put("scn_head_year", year);
                        headervalue.put("my_scn_new_or_view", "V");
                        headervalue.put("s_addchgdelcancel", "");
                        headervalue.put("s_scn_head_inumber", strHeadInternal);
                        headervalue.put("s_code_inumber", strHeadInternal);
                        headervalue.put("s_orgcode", _Global.getOrgCode());
                        headervalue.put("s_company", _Global.getCompanyCode());
                        headervalue.put("s_cuacc", _Global.getUserEmail());

                        headervalue.put("s_activity_name", this.getClass().getSimpleName());


                        headervalue.put("s_docdate", docDate);
                        headervalue.put("scn_head_date_report",docDate.substring(0,10));
                        headervalue.put("s_receive_by", _Global.getUserEmail());
                        headervalue.put("s_scn_head_disc_amt", String.format("%.2f", 0.00));

                        // Credit-note heads also carry the total as s_scn_head_credit_note, with
                        // the return and bill flags set.
                        headervalue.put("s_scn_head_credit_note", String.format("%.2f", dTotalAmt));
                        headervalue.put("s_scn_head_is_return_prod","1");
                        headervalue.put("s_scn_head_is_convert_to_deposit","0");

                        headervalue.put("s_scn_head_is_bill","1");
                        headervalue.put("s_scn_head_cash_or_credit","1");

                        ContentValues paymentvalue = new ContentValues();

                        paymentvalue.put("my_scn_new_or_view", "V");
                        paymentvalue.put("s_scn_payment_type", payment);

                        paymentvalue.put("s_scn_payment_amt", dTotalPayment);
                        paymentvalue.put("s_head_gid",sGid);
                        paymentvalue.put("s_cuacc", _Global.getUserEmail());
                        paymentvalue.put("s_orgcode", _Global.getOrgCode());
                        paymentvalue.put("s_company", _Global.getCompanyCode());
                        dbscn.AddPaymentsInDb(strHeadInternal,paymentvalue);
                        headervalue.put("s_gid",sGid);
                        headervalue.put("import_doc_name",sDocName);
                        headervalue.put("import_doc_number",sDocNum);
                        headervalue.put("import_doc_time",sDocTime);
                        headervalue.put("import_order_number","");
                        if((iUpdate = (int)dbscn.InsertPosHeadServic(strHeadInternal, headervalue)) <= 0){
                            return "error insert head";
                        }
                        iScnNum +=1;
                        // Credit-note totals are added to dTotalExpenseAllDoc, which is logged as
                        // the expense total of the import.
                        dTotalExpenseAllDoc+=dTotalAmt;
                        SharedPreferences sharedPref = getSharedPreferences("DocRuning",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("UseSCNRuning", true);
                        editor.commit();
                        Thread.sleep(iDelayPerInv);
                    }

                }
                return "Success";

            }catch (InterruptedException ex){
                ex.printStackTrace();
                return "error insert head"+ex.getMessage();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (iMax > 0) {
                dialog.setProgress(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            // Writes one dbLogImport row describing the run, marked success when the result equals
            // "Success" ignoring case, which covers both the task's "success" and
            // savetransaction's "Success". The result is then shown, and the chosen path is
            // cleared.
            sFullPath = "";
            this.dialog.dismiss();

            dbLogImport log = new dbLogImport(ctx);
            String sDocNum = String.valueOf(iDocNum);
            String slastRow = String.valueOf(iLastRow);
            String sTotalRow = String.valueOf(iTotalRow);

            ContentValues cv = new ContentValues();
            cv.put("import_doc_name", sDocName);
            cv.put("import_doc_number", sDocNum);
            cv.put("import_doc_time", sDocTime);
            cv.put("import_doc_last_row", slastRow);
            cv.put("import_doc_total_row", sTotalRow);
            cv.put("import_exp_number", sTotalRow);
            cv.put("import_start_time", sStartTime);
            cv.put("import_total_expense", String.format("%.2f", dTotalExpenseAllDoc));
            cv.put("import_total_price", String.format("%.2f", dTotalAmtAllDoc));
            cv.put("import_start_doc", sStartDoc);
            cv.put("import_end_doc", sEndDoc);
            if (result.equalsIgnoreCase("Success")) {
                cv.put("import_doc_status", "success");
            } else {
                cv.put("import_doc_status", "fail");
            }
            // Nothing is logged when no temp rows were read.
            if (iTotalRow > 0) {
                log.insertLog(cv);
            }
            AlertDialog.Builder b = new AlertDialog.Builder(ctx);
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            b.setTitle("Result");
            b.setMessage(result).setPositiveButton("ตกลง", dialogClickListener);
            AlertDialog dialog = b.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            //clear path
            sFullPath = "";
            TextView txtChoosePath = findViewById(R.id.txtChoosePath);
            txtChoosePath.setText(sFullPath);
            txtChoosePath.setVisibility(View.GONE);
        }

        private void requestProduct() {
            // Same provider request as in the other tasks, but here each poll sleeps one second
            // between calls. A null or empty answer simply waits for the next round.
            boolean bFound = false;

            iReqCount++;

            Bundle params = new Bundle();
            // Each attempt uses a new request number from _Global.getGID, and the polls ask only
            // for that number, so a late answer to an earlier attempt is not picked up.
            String rNum = _Global.getGID("request");
            JSONObject jsnRequest = new JSONObject();
            try {
                jsnRequest.put("s_cuacc", _Global.getUserEmail());
                jsnRequest.put("s_orgcode", _Global.getOrgCode());
            } catch (JSONException e) {
            }
            String sValue = jsnRequest.toString();

            String sValueEncrypt = sValue;
            String sKey = CsgProviderHelper.getSecureKey();

            params.putString("package_name", _Global.getPackageName());
            params.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            params.putString("s_quest_num", rNum);
            params.putString("s_priority", "000");
            params.putString("s_cuacc", _Global.getUserEmail());
            params.putString("s_orgcode", _Global.getOrgCode());
            params.putString("s_function", "s_get_my_product");
            params.putString("s_get_my_product", sValueEncrypt);
            _gb.afterSignin = false;
            Bundle bundle;
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                bundle = getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sKey, params);

                if (bundle == null) {
                    //no service
                    Log.d("table download", "Request product fail");
                } else {
                    long timeStart;
                    long timeCurrent;
                    timeStart = System.currentTimeMillis();
                    timeCurrent = System.currentTimeMillis();

                    while ((timeCurrent - timeStart) < (iTimeOut * 1000)) {
                        Bundle bundleGetData = new Bundle();
                        bundleGetData.putString("s_quest_num", rNum);
                        bundleGetData.putString("s_cuacc", _Global.getUserEmail());
                        bundleGetData.putString("s_orgcode", _Global.getOrgCode());
                        Uri uriGetData = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                        bundle = ctx.getContentResolver().call(uriGetData, "GET_DOWNLOADING_DATA", "", bundleGetData);
                        if (bundle == null) {
                            //no data yet
                        } else {
                            if (bundle.getInt("iResult") == 0) {
                                String sJson = bundle.getString("ja_list_data");
                                if (sJson == null || sJson.equalsIgnoreCase("[]")) {
                                    //no data yet

                                } else {
                                    JSONArray ja;

                                    String Jdesc = "";
                                    try {
                                        ja = new JSONArray(sJson);
                                        JSONObject jTmp = ja.getJSONObject(0);
                                        Jdesc = jTmp.get("_plain_app_upload_field").toString();
                                        if (ja.length() > 0) {
                                            JSONObject jTmpDocDetail = new JSONObject(Jdesc);
                                            Jdesc = jTmpDocDetail.toString();

                                            bundle.putString("_plain_app_upload_field", Jdesc);
                                            dbProduct dbPosMain = new dbProduct(ctx);
                                            dbPosMain.MyServiceSaveToDb(bundle);
                                            dbPosMain.close();

                                            //have data
                                            bFound = true;
                                            break;

                                        } else {
                                            break;
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            } else {
                                //no data yet
                            }

                        }
                        timeCurrent = System.currentTimeMillis();
                        Thread.sleep(1000L);

                    }
                }
            } catch (Exception e) {
                bFound = false;
            }
            // retry up to 4 requests; otherwise (also after success) pause before returning
            if (!bFound && iReqCount < 4) {
                requestProduct();
            } else {
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Turns cvQty and cvPrice into batches of up to 15 modelImportPOS entries and creates
         * products that are missing. A three-part key is checked by its code. A key with fewer
         * parts is taken as a bare name and looked up by name. New products get the first code,
         * made of the platform word and iSeq, that CheckCode reports free, and each creation waits
         * one second.
         */
        private ArrayList<ArrayList<modelImportPOS>> checkProdFromMyDB(String sMode) {
            int iCntGroup = 0;
            boolean bFound = false;
            ArrayList<ArrayList<modelImportPOS>> lsAllPm = new ArrayList<ArrayList<modelImportPOS>>();
            ArrayList<modelImportPOS> lsPm = new ArrayList<modelImportPOS>();
            DecimalFormat formatter = new DecimalFormat("*0###0");
            String sAutoPreCode = "";
            int iSeq = 1;

            if (sMode.equalsIgnoreCase("lazada")) {
                sAutoPreCode = "lazada";
            } else if (sMode.equalsIgnoreCase("shopee")) {
                sAutoPreCode = "shopee";
            }

            for (String key : cvQty.keySet()) {
                String[] sTmpArray = key.split("######");
                dbProduct dbProdTmp = new dbProduct(ctx);
                String sName;
                double dQty;
                double dPrice;
                String sCode;
                if (sTmpArray.length > 2) {
                    sCode = sTmpArray[1];
                    sName = sTmpArray[0];
                    dPrice = cvPrice.getAsDouble(key);
                    dQty = cvQty.getAsDouble(key);
                    bFound = dbProdTmp.CheckCode(sCode);
                } else {
                    dPrice = cvPrice.getAsDouble(key);
                    dQty = cvQty.getAsDouble(key);
                    sName = key;
                    sCode = dbProdTmp.getCodeByName(sName);
                    if (!sCode.isEmpty()) {
                        bFound = true;
                    } else {
                        bFound = false;
                    }

                }

                String sNewCode = sAutoPreCode + formatter.format(iSeq);

                if (sCode.isEmpty()) {
                    sCode = sNewCode;
                    // The search runs only for a product that does not exist. iSeq keeps rising
                    // across keys, so products created in one call get distinct codes.
                    while (dbProdTmp.CheckCode(sCode) && !bFound) {
                        iSeq = iSeq + 1;
                        sNewCode = sAutoPreCode + formatter.format(iSeq);
                        sCode = sNewCode;
                    }
                }
                if (!bFound) {
                    dbProdTmp.AddProdWithImageList2("", sCode, sName, "sku", "sku", "sku", dPrice, dPrice, 0, new String[]{null, null, null}, "sku", "1", "1", "", "", 0.0, "1", "", "", 0.0, "0", "0", "");
                    iSeq = iSeq + 1;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                modelImportPOS pmTmp = new modelImportPOS();
                pmTmp.setsProdName(sName);
                pmTmp.setsProdPrice(dPrice);
                pmTmp.setsProdQty(dQty);
                pmTmp.setsProdCode(sCode);
                lsPm.add(pmTmp);
                iCntGroup++;
                // Every 15 entries close a batch, and any rest forms the last one, so 31 keys give
                // batches of 15, 15 and 1.
                if (iCntGroup >= 15) {
                    lsAllPm.add(lsPm);
                    lsPm = new ArrayList<modelImportPOS>();
                    iCntGroup = 0;
                }
            }
            if (iCntGroup > 0) {
                lsAllPm.add(lsPm);
            }

            return lsAllPm;
        }

        /**
         * Works like checkProdFromMyDB over the refund maps cvScnQty and cvScnPrice, so refunded
         * products missing from the database are created as well.
         */
        private ArrayList<ArrayList<modelImportPOS>> checkScn(String sMode) {
            int iCntGroup = 0;
            boolean bFound = false;
            ArrayList<ArrayList<modelImportPOS>> lsAllPm = new ArrayList<ArrayList<modelImportPOS>>();
            ArrayList<modelImportPOS> lsPm = new ArrayList<modelImportPOS>();
            DecimalFormat formatter = new DecimalFormat("*0###0");
            String sAutoPreCode = "";
            int iSeq = 1;

            if (sMode.equalsIgnoreCase("lazada")) {
                sAutoPreCode = "lazada";
            } else if (sMode.equalsIgnoreCase("shopee")) {
                sAutoPreCode = "shopee";
            }

            for (String key : cvScnQty.keySet()) {
                String[] sTmpArray = key.split("######");
                dbProduct dbProdTmp = new dbProduct(ctx);
                String sName;
                double dQty;
                double dPrice;
                String sCode;
                if (sTmpArray.length > 2) {
                    sCode = sTmpArray[1];
                    sName = sTmpArray[0];
                    dPrice = cvScnPrice.getAsDouble(key);
                    dQty = cvScnQty.getAsDouble(key);
                    bFound = dbProdTmp.CheckCode(sCode);
                } else {
                    dPrice = cvScnPrice.getAsDouble(key);
                    dQty = cvScnQty.getAsDouble(key);
                    sName = key;
                    sCode = dbProdTmp.getCodeByName(sName);
                    if (!sCode.isEmpty()) {
                        bFound = true;
                    } else {
                        bFound = false;
                    }

                }

                String sNewCode = sAutoPreCode + formatter.format(iSeq);

                if (sCode.isEmpty()) {
                    sCode = sNewCode;
                    while (dbProdTmp.CheckCode(sCode) && !bFound) {
                        iSeq = iSeq + 1;
                        sNewCode = sAutoPreCode + formatter.format(iSeq);
                        sCode = sNewCode;
                    }
                }
                if (!bFound) {
                    dbProdTmp.AddProdWithImageList2("", sCode, sName, "sku", "sku", "sku", dPrice, dPrice, 0, new String[]{null, null, null}, "sku", "1", "1", "", "", 0.0, "1", "", "", 0.0, "0", "0", "");
                    iSeq = iSeq + 1;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                modelImportPOS pmTmp = new modelImportPOS();
                pmTmp.setsProdName(sName);
                pmTmp.setsProdPrice(dPrice);
                pmTmp.setsProdQty(dQty);
                pmTmp.setsProdCode(sCode);
                lsPm.add(pmTmp);
                iCntGroup++;
                if (iCntGroup >= 15) {
                    lsAllPm.add(lsPm);
                    lsPm = new ArrayList<modelImportPOS>();
                    iCntGroup = 0;
                }
            }
            if (iCntGroup > 0) {
                lsAllPm.add(lsPm);
            }

            return lsAllPm;
        }
    }

    // Writes the imported sales documents (items, payment, head) and then the credit notes
    private class ImportThreadSme extends AsyncTask<String, Integer, String> {
        private final ProgressDialog dialog = new ProgressDialog(ctx);
        int iMax = 0;
        int iTimeOut = 60;
        int iReqCount = 0;

        ContentValues cvKeyLazada;
        ContentValues cvKeyShoopee;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike the other tasks, the delay per document is fixed at 1000 ms, and edtNumberSec
            // is not read.
            iDelayPerInv = 1000;

            dialog.setTitle("กรุณารอ และ อย่าปิดโปรแกรม");
            dialog.setMessage("กำลัง import ขั้นสุดท้าย");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setMax(100);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... str) {
            // str[0] is the path and str[1] the platform word. Rows come from the temp table and
            // are grouped by date rather than by order.
            String sMode = str[0];

            cvPrice = new ContentValues();
            cvQty = new ContentValues();
            cvExpence = new ContentValues();
            dTotalAmtAllDoc = 0;
            dTotalExpenseAllDoc = 0;
            dShiping = 0;
            String sPlatform = str[1];
            cvKeyShoopee = loadHeadKey("shopee");
            cvKeyLazada = loadHeadKey("lazada");

            Cursor cTempData = null;
            try {
                iDocNum = 0;
                iMax = 0;
                dbLogImport dbLog = new dbLogImport(ctx);
                iLastRow = 0;
                iTotalRow = 0;
                cTempData = dbLog.getAllTempData();
                String result = "success";
                if (cTempData != null) {
                    requestProduct();
                    sStartTime = _Global.CurrentDbDate(0, 0, 0);
                    String sCode = "";
                    String[] arrCode = null;
                    double dQty = 0;
                    int iRowCount = cTempData.getCount();
                    if (iRowCount > 0) {
                        cTempData.moveToFirst();
                        iTotalRow = iRowCount;
                        iMax = iRowCount;
                        dialog.setMax(iRowCount);
                        String sDocDateV = "";
                        JSONArray jaUser = new JSONArray();
                        for (int i = 0; i < iRowCount; i++) {
                            onProgressUpdate(i);
                            Log.e("exel", String.valueOf(i));
                            cTempData.getString(cTempData.getColumnIndex("import_temp_order_no"));
                            boolean bChkRow = false;
                            boolean bChkRowSCN = false;
                            boolean bChkRowShipping = false;
                            // For lazada the type decides first: fee rows and unknown types are
                            // skipped before any other check, unlike in the order-grouped task.
                            if (sPlatform.equalsIgnoreCase("lazada")) {
                                String sLazType = cTempData.getString(cTempData.getColumnIndex("import_temp_type"));
                                if (sLazType.equalsIgnoreCase("Orders-Item Charges")) {
                                    bChkRow = true;
                                } else if (sLazType.equalsIgnoreCase("Orders-Lazada Fees")) {
                                    cTempData.moveToNext();
                                    continue;
                                } else if (sLazType.equalsIgnoreCase("Orders-Other Credit")) {
                                    bChkRowShipping = true;
                                } else if (sLazType.equalsIgnoreCase("Refunds-Item Charges")) {
                                    bChkRowSCN = true;
                                } else if (sLazType.equalsIgnoreCase("Refunds-Claims")) {
                                    bChkRowSCN = true;
                                } else {
                                    cTempData.moveToNext();
                                    continue;
                                }

                            }
                            sCode = cTempData.getString(cTempData.getColumnIndex("import_temp_code"));
                            // A null code ends the task with an error naming the temp row index.
                            if (sCode == null) {
                                result = "Prod is empty row =" + i;
                                cTempData.close();
                                return result;
                            }
                            arrCode = sCode.trim().split(" ");
                            if (arrCode.length > 0) {
                                sCode = arrCode[0].trim();
                            } else {
                                result = "Code is empty row =" + i;
                                cTempData.close();
                                return result;
                            }
                            String sDate = cTempData.getString(cTempData.getColumnIndex("import_temp_date"));
                            // The date is cut to its first 10 characters, and rows without a date
                            // are skipped.
                            if (!sDate.isEmpty()) {
                                if (sDate.length() > 10) {
                                    sDate = sDate.substring(0, 10);
                                }
                            } else {
                                //no date skip this
                                cTempData.moveToNext();
                                continue;
                            }

                            // Consecutive rows with the same date form one group. The first
                            // different date saves the collected group, and on success the maps,
                            // dShiping and the name list restart with the new date. Example: dates
                            // A, A, B, A give three saves, for A, B and A again.
                            if (!sDate.equalsIgnoreCase(sDocDateV)) {
                                if (sDocDateV.isEmpty()) {
                                    sDocDateV = sDate;
                                } else {
                                    result = savetransaction(sPlatform, sDocDateV, jaUser.toString());

                                    if (result.equalsIgnoreCase("success")) {
                                        iLastRow = i;
                                        cvPrice = new ContentValues();
                                        cvQty = new ContentValues();
                                        cvScnPrice = new ContentValues();
                                        cvScnQty = new ContentValues();
                                        sDocDateV = sDate;
                                        dShiping = 0;
                                        jaUser = new JSONArray();
                                    } else {
                                        cTempData.close();
                                        return result;
                                    }

                                }
                            }

                            String sCusName = cTempData.getString(cTempData.getColumnIndex("import_temp_user_name"));
                            if (sCusName != null && !sCusName.isEmpty()) {
                                JSONObject jTmp = new JSONObject();
                                // Every customer name is stored under the key "lazada", whatever
                                // the platform, and jaUser is cleared for each new document.
                                jTmp.put("lazada", String.valueOf(sCusName));
                                jaUser.put(jTmp);
                            }

                            String sName = cTempData.getString(cTempData.getColumnIndex("import_temp_detail"));
                            if (sName == null) {
                                result = "Name is empty row =" + i;
                                cTempData.close();
                                return result;
                            }
                            Double dCntQTY = cTempData.getDouble(cTempData.getColumnIndex("import_temp_qty"));
                            dQty = dCntQTY;
                            String sAmt = cTempData.getString(cTempData.getColumnIndex("import_temp_amt"));
                            if (sAmt == null) {
                                result = "Amt is empty row =" + i;
                                cTempData.close();
                                return result;
                            }
                            double dAmt = Double.valueOf(sAmt.replace(",", "").trim());
                            // Refund amounts are made positive, as in the order-grouped task.
                            if (bChkRowSCN) {
                                dAmt = Math.abs(dAmt);
                            }
                            dAllTotal = dAllTotal + (dQty * dAmt);


                            if (sPlatform.equalsIgnoreCase("lazada")) {
                                if (bChkRow) {

                                    // The key joins name, code and price to four decimals, so
                                    // equal lines on one date merge their quantities.
                                    String sKey = sName + "######" + sCode + "######" + String.format("%.4f", dAmt);

                                    Double dOldQty = 0.0;
                                    if (cvQty.getAsString(sKey) != null) {
                                        dOldQty = Double.valueOf(cvQty.getAsDouble(sKey));
                                    }
                                    cvPrice.put(sKey, dAmt);
                                    cvQty.put(sKey, (dCntQTY + dOldQty));

                                } else if (bChkRowShipping) {
                                    dShiping = dShiping + dAmt;
                                } else if (bChkRowSCN) {
                                    String sKey = sName + "######" + sCode + "######" + String.format("%.4f", dAmt);
                                    Double dOldQty = 0.0;
                                    if (cvScnQty.getAsString(sKey) != null) {
                                        dOldQty = Double.valueOf(cvScnQty.getAsDouble(sKey));
                                    }
                                    cvScnPrice.put(sKey, dAmt);
                                    cvScnQty.put(sKey, (dCntQTY + dOldQty));

                                }


                            } else {
                                String sKey = sName + "######" + sCode + "######" + String.format("%.4f", dAmt);

                                Double dOldQty = 0.0;
                                if (cvQty.getAsString(sKey) != null) {
                                    dOldQty = Double.valueOf(cvQty.getAsDouble(sKey));
                                }
                                cvPrice.put(sKey, dAmt);
                                cvQty.put(sKey, (dCntQTY + dOldQty));

                            }

                            cTempData.moveToNext();
                        }

                        // The final date group is saved after the loop if it holds anything.
                        if (cvPrice.size() > 0 || cvScnPrice.size() > 0 || dShiping > 0) {
                            result = savetransaction(sPlatform, sDocDateV, jaUser.toString());
                            if (result.equalsIgnoreCase("success")) {
                                cvPrice = new ContentValues();
                                cvQty = new ContentValues();
                                cvScnPrice = new ContentValues();
                                cvScnQty = new ContentValues();
                                iLastRow = iRowCount;
                            } else {
                                cTempData.close();
                                return result;
                            }
                        }

                    }

                    cTempData.close();
                    return result;
                } else {
                    return "ไม่พบเอกสาร";
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (cTempData != null) cTempData.close();
                return "error insert head" + e.getMessage();
            }
        }



        /**
         * Writes one date group: strDocNum is the platform word, strDocDate the group's date and
         * strCN the JSON list of customer names, which becomes the head description. It works like
         * the order-grouped version, except that import_order_number stays empty and every
         * document, sale or credit, waits iDelayPerInv.
         */
        private String  savetransaction (String strDocNum,String strDocDate,String strCN){
            iMax = cvQty.size();

            ArrayList<ArrayList<modelImportPOS>> mInv = checkProdFromMyDB(strDocNum);
            int iMaxInv = mInv.size();

            try {

                Thread.sleep(100);

                dbCompany dbCompany = new dbCompany(ctx);
                String vat_included = "";
                double vat_rate = 0.0;
                // A true result gives rate 0 with lines marked "0"; otherwise the company rate is
                // used, with lines marked "1".
                boolean isExcludeVat = dbCompany.getVatTypeByCompany();
                if (isExcludeVat) {
                    vat_included = "0";
                } else {
                    vat_rate = dbCompany.getVatByCompany();
                    vat_included = "1";
                }

                //Head
                String s_docdate = "";
                String pos_head_month = "";
                String pos_head_year = "";

                // A date shorter than 10 characters leaves s_docdate empty.
                if(strDocDate.length()>=10){
                    String sDocDate = strDocDate.substring(0,10);
                    s_docdate = sDocDate;
                    s_docdate = _Global.toDbDateFormat(s_docdate, 2, null);
                }

                dbPOS dbPOS = new dbPOS(ctx);
                //items
                dbProduct dbProduct = new dbProduct(ctx);

                int imax_items = iMaxInv;

                // a document with no items still gets one head for the shipping line
                if (iMaxInv == 0 && dShiping>0) {
                    iMaxInv =1;
                }
                int iReturn =0;
                int iItemsReturn=0;
                for (int i = 0; i < iMaxInv; i++) {
                    // A new number is drawn for every document and replaced below when the lookup
                    // finds an existing one.
                    String strXSactRunning = ResetXSactRunning();
                    //head
                    //1.check your docdate
                    if(s_docdate==null){
                        Log.e("exel date ",strDocDate);
                        return "Date is NUll Row=" + String.valueOf(iLastRow);

                    }
                    //2. month and year of the document date
                    pos_head_month = s_docdate.substring(5,7);
                    pos_head_year = s_docdate.substring(0,4);



                    ArrayList<modelImportPOS> m = i < mInv.size() ? mInv.get(i) : new ArrayList<modelImportPOS>();
                    imax_items = m.size();
                    //TableNumberFromImport
                    String sNumber = String.valueOf(iDocNum);
                    // A non-empty head number returned for this file, file time and document count
                    // replaces the new number and gid.
                    ContentValues cv = dbPOS.checkDuplicateDoc(sDocName,sDocTime,sNumber);
                    String s_gid = dbPOS.genTableGID(null);
                    if(!cv.getAsString("s_pos_head_inumber").isEmpty()){
                        strXSactRunning = cv.getAsString("s_pos_head_inumber");
                        s_gid = cv.getAsString("s_gid");
                    }
                    dbPOS.resetItemTablesImport(strXSactRunning);
                    //items
                    double _total_amt = 0.0;
                    for (int j = 0; j < imax_items; j++) {
                        modelImportPOS mdlImportpos = m.get(j);

                        String s_prodname = mdlImportpos.getsProdName();
                        double d_prodprice = mdlImportpos.getsProdPrice();
                        double d_prodqty = mdlImportpos.getsProdQty();
                        String sProdCode = mdlImportpos.getsProdCode();


                        Cursor cccc = dbProduct.getProd(sProdCode,3);
                        String sBarcode ="";
                        String sUnitName= "sku";
                        if(cccc!=null){
                            sBarcode = cccc.getString(cccc.getColumnIndex("s_gprod_barcode"));
                            sUnitName = cccc.getString(cccc.getColumnIndex("s_unitm_code"));
                            cccc.close();
                        }

                        // VAT inside the gross unit price is rate × price / (100 + rate), so 7 %
                        // of 53.50 gives 3.50.
                        double vat_amt = ((vat_rate * d_prodprice) / 100) / ((vat_rate + 100) / 100);

                        ContentValues cvItems = new ContentValues();

                        cvItems.put("s_pos_item_head_internal_number", strXSactRunning);
                        cvItems.put("s_pos_item_barcode", sBarcode);
                        cvItems.put("s_pos_item_name", s_prodname);
                        cvItems.put("s_pos_item_code", sProdCode);
                        cvItems.put("s_unitm_code", sUnitName);
                        cvItems.put("s_unitm_name", sUnitName);
                        cvItems.put("s_pos_item_seq", j);
                        cvItems.put("my_pos_new_or_view", "V");
                        cvItems.put("pos_item_date_report", s_docdate.substring(0, 10));
                        cvItems.put("s_docdate", s_docdate);
                        cvItems.put("s_cuacc", _Global.getUserEmail());
                        cvItems.put("s_orgcode", _Global.getOrgCode());
                        cvItems.put("s_company", _Global.getCompanyCode());
                        cvItems.put("s_pos_item_price", String.format("%.2f", d_prodprice));
                        cvItems.put("s_pos_item_qty", String.format("%.4f", d_prodqty));
                        cvItems.put("s_pos_item_vat_included", vat_included);
                        cvItems.put("s_pos_item_vat_rate", String.format("%.2f", vat_rate));
                        cvItems.put("s_pos_item_vat_amt", String.format("%.2f", vat_amt));

                        cvItems.put("import_doc_name", sDocName);
                        cvItems.put("import_doc_number", sNumber);
                        cvItems.put("import_doc_time", sDocTime);
                        cvItems.put("import_order_number", "");
                        cvItems.put("s_gprod_type", "1");
                        cvItems.put("s_head_gid", s_gid);
                        cvItems.remove("_id");



                        iReturn = dbPOS.AddItemsInDb(strXSactRunning, cvItems);
                        if (iReturn <= 0 ) {
                            return "Insert item error";

                        }

                        // iItemsReturn marks that at least one line was inserted, which the head
                        // condition below requires.
                        iItemsReturn  =1;
                        _total_amt += (d_prodqty * d_prodprice);

                    }




                    if (i ==iMaxInv - 1 && dShiping > 0) {
                        String sShipingCode = "";
                        String sShipingUnit = "";
                        // The shipping line is added only to the last document of the group and
                        // uses the service product found by sLazadaSvName.
                        Cursor cc = dbProduct.getBarcodeByProdName(sLazadaSvName);
                        sShipingCode = cc.getString(cc.getColumnIndex("s_gprod_barcode"));
                        sShipingUnit = cc.getString(cc.getColumnIndex("s_unitm_code"));
                        String sProdCode = cc.getString(cc.getColumnIndex("s_gprod_code"));
                        cc.close();

                        //Items
                        double vat_amt = ((vat_rate * dShiping) / 100) / ((vat_rate + 100) / 100);

                        ContentValues cvItems = new ContentValues();

                        cvItems.put("s_pos_item_head_internal_number", strXSactRunning);
                        cvItems.put("s_pos_item_barcode", sShipingCode);
                        cvItems.put("s_pos_item_name", sLazadaSvName);
                        cvItems.put("s_pos_item_code", sProdCode);
                        cvItems.put("s_unitm_code", sShipingUnit);
                        cvItems.put("s_unitm_name", sShipingUnit);
                        cvItems.put("s_pos_item_seq", 16);
                        cvItems.put("my_pos_new_or_view", "V");
                        cvItems.put("pos_item_date_report", s_docdate.substring(0, 10));
                        cvItems.put("s_gprod_type", "3");
                        cvItems.put("s_docdate", s_docdate);
                        cvItems.put("s_orgcode", _Global.getOrgCode());
                        cvItems.put("s_company", _Global.getCompanyCode());
                        cvItems.put("s_cuacc", _Global.getUserEmail());
                        cvItems.put("s_pos_item_price", String.format("%.2f", dShiping));
                        cvItems.put("s_pos_item_qty", String.format("%.4f", 1.0));
                        cvItems.put("s_pos_item_vat_included", vat_included);
                        cvItems.put("s_pos_item_vat_rate", String.format("%.2f", vat_rate));
                        cvItems.put("s_pos_item_vat_amt", String.format("%.2f", vat_amt));
                        cvItems.put("import_doc_name", sDocName);
                        cvItems.put("import_doc_number", sNumber);
                        cvItems.put("import_doc_time", sDocTime);
                        cvItems.put("s_head_gid", s_gid);
                        cvItems.remove("_id");


                        iReturn = dbPOS.AddItemsInDb(strXSactRunning, cvItems);
                        if (iReturn <= 0) {
                            return "Insert item error";

                        }
                        iItemsReturn = 1;
                        _total_amt += (dShiping * 1.0);


                    }



                    // Example: lines totalling 321.00 at 7 % give VAT 21.00 and earned 300.00;
                    // with rate 0, VAT is 0 and earned equals the total.
                    if(iReturn>0 && iItemsReturn>0) {

                        double my_change_amt = 0.00;
                        double _cash = _total_amt - my_change_amt;
                        if(_cash<=0) {
                            _cash = 0;
                        }

                        double _vat_amt =  ( (vat_rate * _cash)/ 100) / ((100 + vat_rate) / 100);
                        double _line_discount_total = _cash - _vat_amt;


                        ContentValues cvRef = new ContentValues();
                        cvRef.put("s_ref_number", strXSactRunning);
                        cvRef.put("s_ref_type","SRM");
                        cvRef.put("s_hasret","Y");
                        cvRef.put("s_pos_head_gperson_code","0000000000000");
                        cvRef.put("s_pos_head_gperson_name","สด");
                        cvRef.put("s_pos_head_gperson_taxid","");
                        cvRef.put("s_pos_head_gperson_branch","");
                        cvRef.put("s_pos_head_gperson_branch_name","");
                        cvRef.put("s_pos_head_gperson_qrcode","");
                        cvRef.put("s_pos_head_gperson_description",strCN);
                        String[] aXsactRunning = strXSactRunning.split("/");
                        String sXSactRunning = aXsactRunning[1];
                        int x = sXSactRunning.indexOf("-");
                        // The running part lies between "/" and "-", so "RB/100001-S1" gives
                        // "100001".
                        String strGetOnlyRunning = sXSactRunning.substring(0,x);
                        cvRef.put("xsact_suffix", strXSactSuffix);
                        cvRef.put("s_book", "@" + strXSactBook);
                        cvRef.put("s_pos_head_running", strGetOnlyRunning);
                        cvRef.put("pos_head_get_running", strGetOnlyRunning);

                        cvRef.put("s_pos_head_vat_rate", String.format("%.2f", vat_rate));
                        cvRef.put("s_pos_head_vat_type", AppHelper.mapVatCode(vat_rate, "อยู่ในระบบภาษีมูลค่าเพิ่ม" ,ctx));
                        cvRef.put("s_pos_head_currency", _Global.getXSactBookCurrencyCode());
                        cvRef.put("s_pos_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        cvRef.put("s_pos_head_total_earned_amt", String.format("%.2f", _line_discount_total));
                        cvRef.put("s_pos_head_vat_amt", String.format("%.2f", _vat_amt));
                        cvRef.put("s_pos_head_total_paid_amt", String.format("%.2f", _total_amt));
                        cvRef.put("s_pos_head_payment_type", "Cash");
                        cvRef.put("s_pos_head_payment_cash", String.format("%.2f", _cash));
                        cvRef.put("s_pos_head_change_amt", "0.00");
                        cvRef.put("pos_head_month", pos_head_month);
                        cvRef.put("pos_head_year",pos_head_year);
                        cvRef.put("my_pos_new_or_view", "V");
                        cvRef.put("s_addchgdelcancel", "");
                        String s_pos_head_inumber = strXSactRunning;
                        cvRef.put("s_pos_head_inumber", s_pos_head_inumber);
                        cvRef.put("s_code_inumber", s_pos_head_inumber);
                        cvRef.put("s_orgcode", _Global.getOrgCode());
                        cvRef.put("s_company", _Global.getCompanyCode());
                        cvRef.put("s_cuacc",_Global.getUserEmail());
                        String s_activity_name = this.getClass().getSimpleName();
                        cvRef.put("s_activity_name", s_activity_name);
                        cvRef.put("s_docdate", s_docdate);
                        cvRef.put("pos_head_date_report", s_docdate.substring(0,10));

                        cvRef.put("s_receive_by", _Global.getUserEmail());
                        cvRef.put("s_pos_head_disc_amt", String.format("%.2f", my_change_amt));


                        cvRef.put("s_pos_head_discount_percent", String.format("%.2f", 0.0));
                        cvRef.put("s_pos_head_discount_number", String.format("%.2f", 0.0));
                        cvRef.put("s_wht_amt", String.format("%.2f", 0.0));
                        cvRef.put("s_wht_rate", String.format("%.2f", 0.0));
                        //payment
                        ContentValues cvPayment = new ContentValues();
                        cvPayment.put("my_pos_new_or_view", "V");
                        String payment_type = "Cash";
                        cvPayment.put("s_pos_payment_type", payment_type);
                        cvPayment.put("s_pos_payment_amt", _cash);
                        cvPayment.put("s_head_gid", s_gid);
                        cvPayment.put("s_cuacc",_Global.getUserEmail());
                        cvPayment.put("s_orgcode",_Global.getOrgCode());
                        cvPayment.put("s_company",_Global.getCompanyCode());


                        dbPOS.AddPaymentsInDb(s_pos_head_inumber, cvPayment);

                        cvRef.put("s_gid",s_gid);
                        cvRef.put("import_doc_name", sDocName);
                        cvRef.put("import_doc_number", sNumber);
                        cvRef.put("import_doc_time", sDocTime);
                        cvRef.put("import_order_number", "");
                        iReturn = (int) dbPOS.InsertPosHeadServic(strXSactRunning, cvRef);
                        if (iReturn <= 0) {
                            return  "error insert head";
                        }

                        // Totals, the first and last numbers and iDocNum advance only after the
                        // head insert succeeds.
                        dTotalAmtAllDoc +=_total_amt;
                        if(iDocNum==0) sStartDoc = strXSactRunning;
                        sEndDoc = strXSactRunning;
                        iDocNum++;
                        SharedPreferences pref = ImportPOSFromExelActivity.this.getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("UsePOSRuning", true);
                        editor.commit();
                        Thread.sleep(iDelayPerInv);
                    }

                }

                dbSCN dbSCN = new dbSCN(ctx);
                // Refund lines of the same date group become credit notes after its sale
                // documents.
                ArrayList<ArrayList<modelImportPOS>> mScnInv = checkScn(strDocNum);
                int iMaxScnInv = mScnInv.size();


                for (int i = 0; i < iMaxScnInv; i++) {
                    String strXSactScnRunning = ResetXSactScnRunning();
                    //head
                    //1.check your docdate
                    if (s_docdate == null) {
                        Log.e("exel date ", strDocDate);
                        return "Date is NUll Row=" + String.valueOf(iLastRow);

                    }
                    //2. month and year of the document date
                    pos_head_month = s_docdate.substring(5, 7);
                    pos_head_year = s_docdate.substring(0, 4);

                    double _total_amt = 0.0;


                    ArrayList<modelImportPOS> mItems = mScnInv.get(i);
                    imax_items = mItems.size();

                    //TableNumberFromImport
                    String sNumber = String.valueOf(iScnNum);
                    // Credit notes use iScnNum as their document count in the duplicate lookup.
                    ContentValues cv = dbSCN.checkDuplicateDoc(sDocName,sDocTime,sNumber);
            //NEWgid
            String docgid = dbSCN.genTableGID(null);
            if(!cv.getAsString("s_scn_head_inumber").isEmpty()){
                strXSactScnRunning = cv.getAsString("s_scn_head_inumber");
                docgid = cv.getAsString("s_gid");
            }
            dbSCN.resetItemTablesImport(strXSactScnRunning);
            //items

            for (int j = 0; j < imax_items; j++) {
                modelImportPOS mdlImportScnpos = mItems.get(j);

                String s_prodname = mdlImportScnpos.getsProdName();
                double d_prodprice = mdlImportScnpos.getsProdPrice();
                double d_prodqty = mdlImportScnpos.getsProdQty();
                String sProdCode = mdlImportScnpos.getsProdCode();


                //Items
                Cursor prod = dbProduct.getProd(sProdCode,3);
                String sBarcode = "";
                String sUnitName = "sku";
                if (prod != null) {
                    sBarcode = prod.getString(prod.getColumnIndex("s_gprod_barcode"));
                    sUnitName = prod.getString(prod.getColumnIndex("s_unitm_code"));
                    prod.close();
                }



                ContentValues cvSCNItems = new ContentValues();

                cvSCNItems.put("s_scn_item_head_internal_number", strXSactScnRunning);
                cvSCNItems.put("s_scn_item_barcode", sBarcode);
                cvSCNItems.put("s_scn_item_name", s_prodname);
                cvSCNItems.put("s_scn_item_code", sProdCode);
                cvSCNItems.put("s_unitm_code", sUnitName);
                cvSCNItems.put("s_unitm_name", sUnitName);
                cvSCNItems.put("s_scn_item_seq", j);
                cvSCNItems.put("my_scn_new_or_view", "V");
                cvSCNItems.put("scn_item_date_report", s_docdate.substring(0,10));
                cvSCNItems.put("s_docdate", s_docdate);
                cvSCNItems.put("s_cuacc",_Global.getUserEmail());
                cvSCNItems.put("s_orgcode",_Global.getOrgCode());
                cvSCNItems.put("s_company", _Global.getCompanyCode());
                cvSCNItems.put("s_scn_item_price", String.format("%.2f", d_prodprice));
                cvSCNItems.put("s_scn_item_qty", String.format("%.4f", d_prodqty));
                cvSCNItems.put("import_doc_name", sDocName);
                cvSCNItems.put("import_doc_number",sNumber);
                cvSCNItems.put("import_doc_time", sDocTime);
                cvSCNItems.put("import_order_number", "");
                cvSCNItems.put("s_gprod_type", "1");
                cvSCNItems.put("s_head_gid",docgid);
                cvSCNItems.remove("_id");
                iReturn = dbSCN.AddItemsInDb(strXSactScnRunning, cvSCNItems);
                if (iReturn <= 0) {
                    return  "Insert item error";

                }


                // The running credit total is kept positive at every step.
                _total_amt = Math.abs(_total_amt + d_prodqty * d_prodprice);



            }

                    // The head is written when the last insert made for this document succeeded.
                    if (iReturn > 0) {
                        double my_change_amt = 0.00;
                        double _cash = _total_amt - my_change_amt;
                        if(_cash<=0) {
                            _cash = 0;
                        }

                        double _vat_amt =  ( (vat_rate * _cash)/ 100) / ((100 + vat_rate) / 100);
                        double _line_discount_total = _cash - _vat_amt;


                        ContentValues cvRef = new ContentValues();
                        cvRef.put("s_ref_number", strXSactScnRunning);
                        cvRef.put("s_ref_type","SCN");
                        cvRef.put("s_hasret","Y");
                        cvRef.put("s_scn_head_gperson_code","0000000000000");
                        cvRef.put("s_scn_head_gperson_name","สด");
                        cvRef.put("s_scn_head_gperson_taxid","");
                        cvRef.put("s_scn_head_gperson_branch","");
                        cvRef.put("s_scn_head_gperson_branch_name","");
                        cvRef.put("s_scn_head_gperson_qrcode","");

                        String[] aXsactRunning = strXSactScnRunning.split("/");
                        String sXSactRunning = aXsactRunning[1];
                        int x = sXSactRunning.indexOf("-");
                        String strGetOnlyRunning = sXSactRunning.substring(0,x);
                        cvRef.put("xsact_suffix", strXSactSuffix);
                        cvRef.put("s_book", "@" + strXSactBook);
                        cvRef.put("s_scn_head_running", strGetOnlyRunning);
                        cvRef.put("scn_head_get_running", strGetOnlyRunning);

                        cvRef.put("s_scn_head_vat_rate", String.format("%.2f", vat_rate));
                        cvRef.put("s_scn_head_vat_type", AppHelper.mapVatCode(vat_rate,"อยู่ในระบบภาษีมูลค่าเพิ่ม",ctx));
                        cvRef.put("s_scn_head_currency", _Global.getXSactBookCurrencyCode());
                        cvRef.put("s_scn_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        cvRef.put("s_scn_head_total_earned_amt", String.format("%.2f", _line_discount_total));
                        cvRef.put("s_scn_head_vat_amt", String.format("%.2f", _vat_amt));
                        cvRef.put("s_scn_head_total_paid_amt", String.format("%.2f", _total_amt));
                        cvRef.put("s_scn_head_payment_type", "Cash");
                        cvRef.put("s_scn_head_payment_cash", String.format("%.2f", _cash));
                        cvRef.put("s_scn_head_change_amt", "0.00");
                        cvRef.put("scn_head_month", pos_head_month);
                        cvRef.put("scn_head_year",pos_head_year);
                        cvRef.put("my_scn_new_or_view", "V");
                        cvRef.put("s_addchgdelcancel", "");
                        String s_scn_head_inumber = strXSactScnRunning;
                        cvRef.put("s_scn_head_inumber", s_scn_head_inumber);
                        cvRef.put("s_code_inumber", s_scn_head_inumber);
                        cvRef.put("s_orgcode", _Global.getOrgCode());
                        cvRef.put("s_company", _Global.getCompanyCode());
                        cvRef.put("s_cuacc",_Global.getUserEmail());
                        String s_activity_name = this.getClass().getSimpleName();
                        cvRef.put("s_activity_name", s_activity_name);
                        cvRef.put("s_docdate", s_docdate);
                        cvRef.put("scn_head_date_report", s_docdate.substring(0,10));
                        cvRef.put("s_receive_by", _Global.getUserEmail());
                        cvRef.put("s_scn_head_disc_amt", String.format("%.2f", my_change_amt));
                        // The credit-note amount equals the paid total, with the return and bill
                        // flags set.
                        cvRef.put("s_scn_head_credit_note", String.format("%.2f", _total_amt));
                        cvRef.put("s_scn_head_is_return_prod", "1");
                        cvRef.put("s_scn_head_is_convert_to_deposit", "0");
                        cvRef.put("s_scn_head_is_bill", "1");
                        cvRef.put("s_scn_head_cash_or_credit", "1");

                        //payment
                        ContentValues cvPayment = new ContentValues();
                        cvPayment.put("my_scn_new_or_view", "V");
                        String payment_type = "Cash";
                        cvPayment.put("s_scn_payment_type", payment_type);
                        cvPayment.put("s_scn_payment_amt", _cash);
                        cvPayment.put("s_head_gid",docgid);
                        cvPayment.put("s_cuacc", _Global.getUserEmail());
                        cvPayment.put("s_orgcode", _Global.getOrgCode());
                        cvPayment.put("s_company",_Global.getCompanyCode());

                        dbSCN.AddPaymentsInDb(s_scn_head_inumber, cvPayment);


                        cvRef.put("s_gid",docgid);
                        cvRef.put("import_doc_name", sDocName);
                        cvRef.put("import_doc_number", sNumber);
                        cvRef.put("import_doc_time", sDocTime);
                        cvRef.put("import_order_number", "");

                        iReturn = (int ) dbSCN.InsertPosHeadServic(s_scn_head_inumber, cvRef);
                        if (iReturn <= 0) {
                            return "error insert head";
                        }

                        iScnNum++;
                        // Credit-note totals are added to dTotalExpenseAllDoc, which the log
                        // reports as the expense total.
                        dTotalExpenseAllDoc+=(_total_amt);
                        SharedPreferences pref = ImportPOSFromExelActivity.this.getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("UseSCNRuning", true);
                        editor.commit();
                        Thread.sleep(iDelayPerInv);



                    }


                }

            } catch (InterruptedException e) {
                e.printStackTrace();
                return "error insert head" + e.getMessage();
            }
            return "Success";
        }

    // Builds groups of up to 15 scanned items, adding products that are not in the database yet.
    private ArrayList <ArrayList <modelImportPOS>> checkScn(String sp){
        // A full batch is pushed when the next key arrives, so 31 refund keys give batches of 15,
        // 15 and 1. For a three-part key the loop variable is reassigned to the name part, which
        // becomes the product name. For a key with fewer parts the whole key is the name.
        int count = 0;
        int sq = 1;
        ArrayList <ArrayList <modelImportPOS>> modelImportPOSGroup = new ArrayList <>();
        ArrayList <modelImportPOS> modelImportPOSArrayList = new ArrayList <>();

        DecimalFormat formatter = new DecimalFormat("*0###0");
        String code = "";
        double price = 0.0d;
        double qty = 0.0d;
        boolean meProd = false;
        String codeInit = "";
        if (sp.equalsIgnoreCase("lazada")) {
            codeInit = "lazada";
        }else if (sp.equalsIgnoreCase("shopee")) {
            codeInit = "shopee";
        }

        for (String s : cvScnQty.keySet()) {
            if (count >= 15) {
                modelImportPOSGroup.add(modelImportPOSArrayList);
                modelImportPOSArrayList = new ArrayList <>();
                count = 0;
            }
            String [] splitText = s.split("######");

            // meProd starts false for each key and turns true when the product exists, by code or
            // by name; a product found this way is not created again.
            meProd = false;
            dbProduct dbProduct = new dbProduct(ctx);
            if (splitText.length > 2){
                code = splitText[1];
                price = cvScnPrice.getAsDouble(s);
                qty = cvScnQty.getAsDouble(s);
                s = splitText[0];
                if (dbProduct.CheckCode(code)) {
                    meProd = true;
                }

            } else {
                price = cvScnPrice.getAsDouble(s);
                qty = cvScnQty.getAsDouble(s);
                code = dbProduct.getCodeByName(s);

                // same name must be one prod
                if (!code.isEmpty()) {
                    meProd = true;
                }
            }


            String tempCode = codeInit + formatter.format(sq);

            if (code.isEmpty()) {
                code = tempCode;
                // A free code is searched for only when the product does not exist. sq keeps
                // rising, so products created in one call get distinct codes.
                while (dbProduct.CheckCode(code)) {
                    if (meProd) {
                        break;
                    }
                    sq++;
                    code = codeInit + formatter.format(sq);

                }
            }

            if (!meProd) {
                // The new product gets its price as both of its price fields and the unit "sku",
                // followed by a one-second pause.
                dbProduct.AddProdWithImageList2("", code, s, "sku", "sku", "sku", price, price, 0, new String[]{null, null, null}, "sku", "1", "1", "", "", 0d, "1", "", "", 0d, "0", "0", "");
                sq++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            modelImportPOS modelImportPOS = new modelImportPOS();
            modelImportPOS.setsProdName(s);
            modelImportPOS.setsProdPrice(price);
            modelImportPOS.setsProdQty(qty);
            modelImportPOS.setsProdCode(code);
            modelImportPOSArrayList.add(modelImportPOS);
            count++;
        }

        if (count > 0) {
            modelImportPOSGroup.add(modelImportPOSArrayList);
        }

        return modelImportPOSGroup;
    }

    @Override
    protected void onProgressUpdate(Integer ... values) {
        // Called directly from doInBackground; updates are ignored until iMax holds the row count.
        if(iMax > 0) {
            dialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String Result) {

        sFullPath = "";
        this.dialog.dismiss();
        dbLogImport dbLogImport = new dbLogImport(ctx);
        // These local strings shadow the activity's counters, so the counters are read through
        // ImportPOSFromExelActivity.this.
        String iDocNum = String.valueOf(ImportPOSFromExelActivity.this.iDocNum);
        String iLastRow = String.valueOf(ImportPOSFromExelActivity.this.iLastRow);
        String iTotalRow = String.valueOf(ImportPOSFromExelActivity.this.iTotalRow);
        ContentValues cv = new ContentValues();
        cv.put("import_doc_name", sDocName);
        cv.put("import_doc_number", iDocNum);
        cv.put("import_doc_time", sDocTime);
        cv.put("import_doc_last_row", iLastRow);
        cv.put("import_doc_total_row", iTotalRow);
        cv.put("import_exp_number", iTotalRow);
        cv.put("import_start_time", sStartTime);

        cv.put("import_total_expense", String.format("%.2f", dTotalExpenseAllDoc));
        cv.put("import_total_price", String.format("%.2f", dTotalAmtAllDoc));
        cv.put("import_start_doc", sStartDoc);
        cv.put("import_end_doc", sEndDoc);
        if (Result.equalsIgnoreCase("Success")) {
            cv.put("import_doc_status", "success");            
        } else {
            cv.put("import_doc_status", "fail");            
        }
        // A log row is written only when rows were read; the result is then shown and the chosen
        // path cleared.
        if(ImportPOSFromExelActivity.this.iTotalRow > 0) {
            dbLogImport.insertLog(cv);            
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        builder.setTitle("Result");
        builder.setMessage(Result).setPositiveButton("ตกลง", listener);
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        sFullPath = "";
        TextView txtPath1 = (TextView) findViewById(R.id.txtChoosePath);
        txtPath1.setText(sFullPath);
        txtPath1.setVisibility(View.GONE);
    }

    /**
     * Fetches the user's products from the account provider. Each attempt gets a new request
     * number and polls GET_DOWNLOADING_DATA about once a second for up to iTimeOut seconds, saving
     * the first element's _plain_app_upload_field through dbProduct. Failed attempts are retried
     * up to four in all, except for one fixed account, and the last attempt reached then sleeps
     * ten seconds.
     */
    private void requestProduct() {
        iReqCount++;
        Bundle result = null;
        String quest_uuid = _Global.getGID("request");
        JSONObject s_get_my_product_obj = new JSONObject();
        try {
            s_get_my_product_obj.put("s_cuacc", _Global.getUserEmail());
            s_get_my_product_obj.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }
        String s_get_my_product_str = s_get_my_product_obj.toString();

        String strKey = CsgProviderHelper.getSecureKey();

        Bundle bundle = new Bundle();
        bundle.putString("package_name", _Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bundle.putString("s_quest_num", quest_uuid);
        bundle.putString("s_priority", "000");
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode", _Global.getOrgCode());
        bundle.putString("s_function", "s_get_my_product");
        bundle.putString("s_get_my_product", s_get_my_product_str);

        Uri uri;
        boolean bSuccessRequest = false;

        _gb.afterSignin = false;
        String auth = "com.solverex.csgaccount.contentprovider";
        String method = "REQ_LOOKUP_LITE_CALL";

        uri = Uri.parse("content://" + auth + "/" + method);


        try {
            result = getContentResolver().call(uri, method, strKey, bundle);
            if (result == null) {
                Log.d("table download", "Request product fail");
                bSuccessRequest = false;
            } else {

                long initialTime = System.currentTimeMillis();
                long secondTime = System.currentTimeMillis();

                // poll the provider for the requested product data until the timeout
                while ((secondTime - initialTime) < iTimeOut * 1000) {
                    secondTime = System.currentTimeMillis();

                    Bundle args = new Bundle();
                    args.putString("s_quest_num", quest_uuid);
                    auth = "com.solverex.csgaccount.contentprovider";
                    method = "GET_DOWNLOADING_DATA";

                    uri = Uri.parse("content://" + auth + "/" + method);

                    Bundle resultReq = null;

                    resultReq = ctx.getContentResolver().call(uri, method, "", args);
                    if (resultReq == null) {
                        // These continue statements skip the sleep at the end of the loop, so an
                        // empty answer is polled again at once.
                        continue;
                    } else if (resultReq.getInt("iResult") == 0) {
                        String ja_list_data = resultReq.getString("ja_list_data");
                        if (ja_list_data == null) {
                            continue;
                        }
                        if (ja_list_data.equalsIgnoreCase("[]")) {
                            continue;
                        }
                        try {
                            JSONArray jaListData = new JSONArray(ja_list_data);
                            JSONObject contentJA = jaListData.getJSONObject(0);

                            if (jaListData.length() > 0) {
                                JSONObject _plain_app_upload_field = new JSONObject(contentJA.get("_plain_app_upload_field").toString());
                                resultReq.putString("_plain_app_upload_field", _plain_app_upload_field.toString());
                                dbProduct dbProduct = new dbProduct(ctx);
                                dbProduct.MyServiceSaveToDb(resultReq);
                                dbProduct.close();

                                bSuccessRequest = true;
                                break;
                            } else {
                                break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    secondTime = System.currentTimeMillis();
                    Thread.sleep(1000);

                }
            }
        } catch (Exception e) {
            bSuccessRequest = false;
        }

        // The retry is also skipped when the signed-in email equals one fixed address; that run
        // goes straight to the ten-second pause.
        if (!bSuccessRequest && iReqCount < 4 && !_Global.getUserEmail().equalsIgnoreCase("excluded.account@mail.example")) {
            requestProduct();
        } else {
            for (int i = 0; i < 10; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Builds groups of up to 15 imported items, adding products that are not in the database yet.
    private ArrayList <ArrayList <modelImportPOS>> checkProdFromMyDB(String sp) {

        // Follows the same procedure as checkScn, over cvQty and cvPrice. Example: for the key
        // Cap######C1######99.0000, where code C1 exists, the entry is named Cap with code C1,
        // price 99 and the summed quantity, and no product is created.
        int count = 0;
        int sq = 1;
        ArrayList <ArrayList <modelImportPOS>> modelImportPOSGroup = new ArrayList <>();
        ArrayList <modelImportPOS> modelImportPOSArrayList = new ArrayList <>();

        DecimalFormat formatter = new DecimalFormat("*0###0");
        String code = "";
        double price = 0.0d;
        double qty = 0.0d;
        boolean meProd = false;
        String codeInit = "";
        if (sp.equalsIgnoreCase("lazada")) {
            codeInit = "lazada";
        }else if (sp.equalsIgnoreCase("shopee")){
            codeInit = "shopee";
        }

        for (String s : cvQty.keySet()) {
            // The batch is pushed when a sixteenth key arrives, so batches never exceed 15
            // entries.
            if (count >= 15) {
                modelImportPOSGroup.add(modelImportPOSArrayList);
                modelImportPOSArrayList = new ArrayList <>();
                count = 0;
            }
            String [] splitText = s.split("######");

            meProd = false;
            dbProduct dbProduct = new dbProduct(ctx);
            if (splitText.length > 2){
                code = splitText[1];
                price = cvPrice.getAsDouble(s);
                qty = cvQty.getAsDouble(s);
                s = splitText[0];
                if (dbProduct.CheckCode(code)) {
                    meProd = true;
                }

            } else {
                price = cvPrice.getAsDouble(s);
                qty = cvQty.getAsDouble(s);
                code = dbProduct.getCodeByName(s);

                // same name must be one prod
                if (!code.isEmpty()) {
                    meProd = true;
                }
            }


            String tempCode = codeInit + formatter.format(sq);

            if (code.isEmpty()) {
                code = tempCode;
                // A free code is searched for only while the product is unknown, and sq keeps
                // rising across keys.
                while (dbProduct.CheckCode(code)) {
                    if (meProd) {
                        break;
                    }
                    sq++;
                    code = codeInit + formatter.format(sq);

                }
            }

            if (!meProd) {
                dbProduct.AddProdWithImageList2("", code, s, "sku", "sku", "sku", price, price, 0, new String[]{null, null, null}, "sku", "1", "1", "", "", 0d, "1", "", "", 0d, "0", "0", "");
                sq++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            modelImportPOS modelImportPOS = new modelImportPOS();
            modelImportPOS.setsProdName(s);
            modelImportPOS.setsProdPrice(price);
            modelImportPOS.setsProdQty(qty);
            modelImportPOS.setsProdCode(code);
            modelImportPOSArrayList.add(modelImportPOS);
            count++;
        }

        if (count > 0) {
            modelImportPOSGroup.add(modelImportPOSArrayList);
        }

        return modelImportPOSGroup;

    }
    }
}
