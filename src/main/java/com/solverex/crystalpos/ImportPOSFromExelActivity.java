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

public class ImportPOSFromExelActivity extends AppCompatActivity {

    Context ctx;
    String strXSactBook;
    String strXSactSuffix;
    String strMobilePosRefType;
    EditText edtNumberSec;
    File fExcel;
    ProgressDialog mProgressDialog;
    private final int READ_REQUEST_CODE = 42;

    private final String SHOP_LAZADA = "lazada";
    private final String SHOP_SHOPEE = "shopee";

    final String sTypeShip = "Orders-Other Credit";
    final String sTypePOS = "Orders-Item Charges";
    final String sTypeExpense = "Orders-Lazada Fees";
    final String sTypeScn1 = "Refunds-Item Charges";
    final String sTypeScn2 = "Refunds-Claims";

    final String SPLITWORD = "######";
    String sLazadaSvName = "ค่าขนส่ง"; //Thai
    String sLazadaSvCode = "lazadaShipping";
    String sDocName = "";
    String sDocTime = "";

    int iDocNum = 0;
    int iScnNum = 0;
    int iLastRow = 0;
    int iTotalRow = 0;

    String sFullPath = "";
    String sStartTime = "";
    String sSelectFile = "";
    double dTotalAmtAllDoc = 0;
    double dTotalExpenseAllDoc = 0;
    String sStartDoc = "";
    String sEndDoc = "";
    double dShiping = 0;
    double dAllTotal = 0;
    ArrayList<modelFileXls> arrFile;
    int iDelayPerInv = 1000;

    boolean isPayment = false;
    ContentValues cvSumPrice = new ContentValues();
    ContentValues cvPrice = new ContentValues();
    ContentValues cvCode  = new ContentValues();
    ContentValues cvQty = new ContentValues();

    //Scn
    ContentValues cvExpence = new ContentValues();
    ContentValues cvScnPrice = new ContentValues();
    ContentValues cvScnQty = new ContentValues();

    DecimalFormat dfRunning;
    int lastRunning = 0;
    ContentValues cvText;
    boolean reqLitecall = false;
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
        File exDir = Environment.getExternalStorageDirectory();
        String dirFileImportSent = exDir.getAbsolutePath() + "/CSG_DATA/xls";
        String dirFileImportSentDowdnlond = exDir.getAbsolutePath() + "/Download";
        File file = new File(dirFileImportSent);

        boolean bExcel = true;
        if (!file.exists()) {
            bExcel = file.mkdirs();
        }
        // The folder hint is shown only when the xls folder exists or was just created.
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

        setCvTextDefault();
        dbUserProfile dbuser = new dbUserProfile(this);
        String s_activity = "Import_POS_Activity";
        String s_lang_id = dbuser.getMyLanguage();
        dbTranslate dbtrn = new dbTranslate(this);
        Cursor c ;
        c =  dbtrn.getAllItemFromActivity(s_activity,s_lang_id);
        if (c != null) {
            c.moveToFirst();
            int iCount = c.getCount();
            if (iCount > 0) {
                // Fewer than 14 translation rows means the set is incomplete. The rows are
                // regenerated and the cursor re-read before the views are labelled.
                if(iCount<14)
                {
                    dbtrn.genTextFromPosImport(null);
                    dbtrn.genEmptyTextPosImport(s_lang_id);
                    c =  dbtrn.getAllItemFromActivity(s_activity,s_lang_id);
                    c.moveToFirst();
                    iCount = c.getCount();
                }
                for (int i = 0; i < iCount; i++) {
                    String r_code = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    String t_text = c.getString(c.getColumnIndex("s_translate_item_text"));
                    String t_type = c.getString(c.getColumnIndex("s_translate_item_type"));

                    // Rows whose id name has no matching view in this package are skipped.
                    int iID = getResources().getIdentifier(r_code, "id", getPackageName());
                    if (iID > 0) {
                        // cvText supplies the default Thai text for each view id. It is the
                        // fallback passed in alongside the stored translation.
                        dbtrn.genView(this, this.getWindow().getDecorView(), iID, t_text, t_type, r_code, s_lang_id, s_activity,cvText.getAsString(r_code));
                    }
                    c.moveToNext();
                }
            }
            else
            {
                dbtrn.genTextFromPosImport(null);
                dbtrn.genEmptyTextPosImport(s_lang_id);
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
            // The cursor and database are closed only when the first query returned a cursor.
            c.close();
            dbtrn.close();
        }
    }
    // Hides the test panel and enables payment for listed users and organisations
    private void checkPermistion()
    {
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
        // The running number is recomputed on every resume so that numbers used elsewhere are
        // picked up. The returned string is discarded here, and only the fields it sets remain.
        ResetXSactRunning();
    }

    public void onClickRead(View v)
    {
        // Reading requires a chosen path, and the file must still exist at that path. Otherwise an
        // alert is shown and nothing is copied.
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
     * Maps each sheet header text, exactly as the shop exports it, to the import_temp column it
     * fills. An unknown shop name gives an empty map.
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
     * Returns true only when every column this shop needs has an index other than -1. Each needed
     * key must be present in cvHeaderKey, because getAsInteger on a missing key yields null and
     * that cannot unbox to int.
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
            order_no = cvHeaderKey.getAsInteger("import_temp_order_no");
            detail = cvHeaderKey.getAsInteger("import_temp_detail");
            date = cvHeaderKey.getAsInteger("import_temp_date");
            amt = cvHeaderKey.getAsInteger("import_temp_amt");

            user_name = cvHeaderKey.getAsInteger("import_temp_user_name");
               code =cvHeaderKey.getAsInteger("import_temp_code");
            // Shopee files have no transaction type column, so type is set to 0 just to pass the
            // check below.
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
            // Lazada files have no buyer name column, so user_name is set to 0 for the same
            // reason.
            user_name = 0;
        }
        if(order_no !=-1 && detail!=-1 && date !=-1 && amt != -1 && user_name != -1  && code !=-1 && type != -1)
        {
            res = true;
        }
        return res;
    }
    private ArrayList<ContentValues> decodeDetail(String detail ,String sShopName)
    {
        ContentValues cv = new ContentValues();
        ArrayList<ContentValues> listCV = new ArrayList<>();
        // Lazada details are not split here, so Lazada always gets an empty list.
        if(sShopName.equalsIgnoreCase(SHOP_LAZADA))
        {

        }
        else if(sShopName.equalsIgnoreCase(SHOP_SHOPEE))
        {
        // Each item in the Shopee detail text is a run of ";"-separated label:value parts, and a
        // new item starts at every product-name label.
        String[] sDetailSpit = detail.split(";");
        for (String s_element:sDetailSpit)
        {
            if( s_element.indexOf("ชื่อสินค้า:")!=-1 )
            {
                // The previous item is stored only once it holds something, so the first name
                // label does not add an empty entry.
                if(cv.size() > 0)
                {
                    listCV.add(cv);
                }

                int i_start = s_element.indexOf("ชื่อสินค้า:") ;
                // The offset 11 is the length of the name label, including its colon. If the label
                // text changes, this number must change with it.
                String s_itemName = s_element.substring(i_start+11).trim();
                cv = new ContentValues();
                cv.put("s_pos_item_name",s_itemName);
                // Qty and price start at 0.0 and code at "", so an item whose price, qty or SKU
                // part is absent still has all four keys.
                cv.put("s_pos_item_qty",0.0);
                cv.put("s_pos_item_price",0.0);
                cv.put("s_pos_item_code","");
            }
            else if(s_element.indexOf("ราคา:")!=-1)
            {
                int i_start = s_element.indexOf("ราคา:") ;
                // Offset 5 is the price label length. The baht sign and thousands commas are
                // stripped, so "฿1,250.00" is stored as "1250.00". The value is kept as a string,
                // not a number.
                String s_itemPice = s_element.substring(i_start+5).replace("฿","").replace(",","").trim();
                cv.put("s_pos_item_price",s_itemPice);
            }
            else if(s_element.indexOf("จำนวน:")!=-1)
            {
                int i_start = s_element.indexOf("จำนวน:") ;
                // Offset 6 is the quantity label length. Commas are removed so that "1,000" is
                // stored as "1000".
                String s_itemQty = s_element.substring(i_start+6);
                s_itemQty = s_itemQty.trim();
                s_itemQty = s_itemQty.replace(",","");
                cv.put("s_pos_item_qty",s_itemQty);
            }
            else if(s_element.indexOf("เลขอ้างอิง SKU (SKU Reference No.):")!=-1)
            {
                int i_start = s_element.indexOf("เลขอ้างอิง SKU (SKU Reference No.):") ;

                // Offset 35 is the length of the full SKU label with its colon. Only the first
                // space-separated word is kept as the code.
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
        // The last item is added unconditionally, so Shopee text with no name label still returns
        // one entry holding only whatever price, qty or code parts were seen.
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
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");

        startActivityForResult(intent, READ_REQUEST_CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (requestCode == READ_REQUEST_CODE && resultCode == RESULT_OK) {
            // The path is read from the "path" extra of the result. A picker that returns only a
            // content URI leaves sFullPath null.
            sFullPath = data.getStringExtra("path");
            TextView txtView = (TextView)findViewById(R.id.txtChoosePath);
            txtView.setText(sFullPath);
            txtView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        dfRunning = new DecimalFormat("*0####0");
        dbCookie dbc = new dbCookie(this);

        // The decimal settings are reset before any amounts are formatted for the documents built
        // from this number.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbc.getMobileRefType("POS");

        strXSactBook = dbc.getXSactBook(strMobilePosRefType);

        dbPOS dbPOS = new dbPOS(this);
        String sHardwareNo = _Global.getHardwareNumber();
        // "--" means no hardware number has been assigned, and 1 is used in its place in the
        // document number.
        if (sHardwareNo.equalsIgnoreCase("--")) {
            sHardwareNo = "1";
        }
        int defRuning = dbPOS.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", strXSactBook, strXSactSuffix);
        SharedPreferences pref = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        int imobileRuning = -1;
        imobileRuning = pref.getInt("POSRuning", -1);
        // With no saved running number yet, the numbers are requested from the server for every
        // type in _gb.sRefTypes. The book is then taken from the "BUY" ref type, which replaces
        // the POS book read above.
        if (imobileRuning == -1) {

            String refCode = dbc.getMobileRefType("BUY");
            strXSactBook = dbc.getXSactBook(refCode);

            String StrXscRef = "";
            int i = 0;

            // Builds a comma-separated list such as "A" + book + "/" + suffix + "," + "B" + book +
            // "/" + suffix. Every entry uses the same "BUY" book.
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
            boolean bUseSever = pref.getBoolean("UsePOSRuning", false);
            if (bUseSever == false) {
                imobileRuning = pref.getInt("POSRuning", -1);
                imobileRuning = imobileRuning + 1;
                // The saved number wins only when it is not below the database value. This keeps
                // the result from going backwards when either source lags.
                if (defRuning <= imobileRuning) {
                    defRuning = imobileRuning;
                }
            }
        }
        // Any value from 0 to 99999 is raised to 100001, so the first document is 100001. Negative
        // values are left as they are.
        if (defRuning >= 0 && defRuning < 100000) {
            defRuning = 100001;  //defdata
        }
        // The result looks like refType + book + "/" + formatted running + "-" + suffix + hardware
        // number, for example "<ref><book>/100001-<suffix>1".
        String newRuning = strMobilePosRefType + strXSactBook + "/" + String.valueOf(dfRunning.format(defRuning)) + "-" + strXSactSuffix + sHardwareNo;

        return newRuning;
    }
    /**
     * Same steps as ResetXSactRunning but for the "SCN" ref type. It uses the dbSCN table and the
     * "SCNRuning" and "UseSCNRuning" preferences.
     */
    private String ResetXSactScnRunning() {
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
        // The floor of 100001 applies here too, from 0 up to 99999.
        if (defRuning >= 0 && defRuning < 100000) {
            defRuning = 100001;  //defdata
        }
        String newRuning = strMobilePosRefType + strXSactBook + "/" + String.valueOf(dfRunning.format(defRuning)) + "-" + strXSactSuffix + sHardwareNo;
        return newRuning;
    }
}
