/*
 * Edits one free-gift group: a name plus a list of products, staged in dbMProductFree's temporary
 * tables until the user confirms with the done action. Items reach the temp item table from camera
 * scans, a polled hardware scanner, the search field, the product picker activity or
 * ItemDetailsDialog, and loadDataFromDBTemp redraws the TableLayout from that table. Edit mode
 * first copies the stored group into the temp tables, and onPause and onResume carry the name
 * through the temp header. SaveTransaction copies the temp data into the permanent tables, and the
 * dialog can ask a content provider about barcodes it does not know.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionProdFreeActivity extends AppCompatActivity {
    /**
     * Static so that ItemDetailsDialog, a static nested class, can reach an activity context for
     * toasts, database helpers and content-provider calls. It is set in onCreate, so it holds
     * whichever instance ran onCreate last.
     */
    static Context ctx;
    /**
     * Row id from the launching intent's "_id" extra, or null for a new group. It makes onCreate
     * call loadDataFromDB, and it picks between the new-group and edit-mode duplicate-name checks
     * in CheckValidEditText.
     */
    String sBID = "";
    /**
     * Group code from the intent extra, or null for a new group. It is static so the dialog can
     * write it into temp rows. SaveTransaction generates a fresh gid when it is null, and the
     * picker launches and onDestroy act on it only when it is non-null.
     */
    static String sFreeCode = "";
    boolean isFirst = true;
    /**
     * Set only after SaveTransaction has inserted the head row. onPause then deletes all temp data
     * instead of saving the header name again.
     */
    boolean isSave = false;
    /**
     * Name read from the stored head in loadDataFromDB. SaveTransaction compares sFreeCode with it
     * to decide whether to reuse sGIDEdit and delete the old head and items first.
     */
    String sOldName = "";
    String sGIDEdit = "";

    /**
     * Time of the last accepted refresh request; onOptionsItemSelected accepts a new one only
     * after more than 10 000 ms.
     */
    long lStartTimeReq = 0;

    /**
     * Request codes for startActivityForResult: SCAN_BARCODE is passed to BarcodeLibZxing.onScan
     * and METROSTYLE to every ProductMetroForPromotion launch.
     */
    final static int SCAN_BARCODE = 2;
    final static int COMPANY_PROFILE = 3;
    final static int METROSTYLE = 4;

    /**
     * Bundle keys used for every item bundle in this class. ItemDetailsDialog reads the same
     * strings as literals, so a change here must also be made there.
     */
    static final String BD_BARCODE = "barcode";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";
    static final String BD_CODE = "pdcode";

    /**
     * Created each time an item dialog is opened. The dialog posts to it after a confirmed edit
     * so the table is rebuilt from the temp table.
     */
    static Handler mHandlerItemDetails;
    public static Handler mHandlerDel = new Handler();
    private int iMonth;
    private int iYear;
    private int iDay;
    /**
     * Static activity reference handed to AppHelper.errWaitCsgaccount from the dialog's error
     * paths.
     */
    static AppCompatActivity thisapp;

    /**
     * Guards the scanner poll: TimerRefresh starts it only while this is false, timerRunnable
     * re-posts itself only while it is true, and onDestroy sets it false.
     */
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();
    /**
     * Runs on timerHandler's thread, the main thread, every 300 ms once TimerRefresh has started
     * it. It reads the lastBarcode buffer filled elsewhere and hands each complete scan to
     * ScanBarcodeByDevice.
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            if (isRefresh) {
                if (!_gb.lastBarcode.isEmpty()) {

                    // A value counts as complete only when it holds a carriage return (13) or a
                    // line feed (10); partial input waits for a later tick. For example
                    // "8851234\r\n" is stripped to "8851234" and handled, and the buffer is then
                    // emptied so the same scan is not handled twice.
                    if (_gb.lastBarcode.indexOf((char) 13) != -1 || _gb.lastBarcode.indexOf((char) 10) != -1) {
                        String strBarcode = _gb.lastBarcode.replace("\r", "");
                        strBarcode = strBarcode.replace("\n", "");
                        ScanBarcodeByDevice(strBarcode);
                        _gb.lastBarcode = "";
                    }
                }

                // Posting again at the end puts the next tick 300 ms after this one; onDestroy
                // removes the pending post.
                timerHandler.postDelayed(this, 300);
            }
        }
    };
    private Calendar calendar;
    /**
     * One-based row position taken from the tapped row's tag in onClickItemDetails.
     */
    int intSelectedItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_promotion_prod_free);
        ActionBar ad = getSupportActionBar();
        ad.setDisplayShowTitleEnabled(true);
        ad.setHomeButtonEnabled(true);
        ad.setDisplayHomeAsUpEnabled(true);

        // Either extra may be absent; a new group starts with sBID and sFreeCode both null.
        sBID = getIntent().getStringExtra("_id");
        sFreeCode = getIntent().getStringExtra("s_m_product_free_code");
        setTitle("เพิ่มของแถม");
        ctx = this;
        thisapp = this;
        // Sets the shared decimal-digit settings used by CsgProviderHelper.Format on this screen.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        // Edit mode: loadDataFromDB resets the temp tables and copies the stored group into them,
        // so the onResume that follows redraws from the same data.
        if (sBID != null) {
            loadDataFromDB();
            EditText edit = (EditText) findViewById(R.id.editName);
        }

        EditText edtProdName = (EditText) findViewById(R.id.edtProdSearch);
        edtProdName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString();
                // Lets a hardware scanner or the Enter key run the search: once the text holds a
                // line feed, onClickProdSearch runs, and its trim() removes the line break before
                // querying.
                if (s1.indexOf("\n") != -1) {
                    EditText edtProdName = (EditText) findViewById(R.id.edtProdSearch);
                    String strProdName = edtProdName.getText().toString().replace("\r", "");
                    strProdName = strProdName.replace("\n", "");

                    // A field holding only line breaks does not start a search.
                    if (!strProdName.isEmpty())
                        onClickProdSearch(edtProdName);
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Keeps the soft keyboard closed when the screen opens, so scanner input can go straight
        // into the field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Runs after onCreate and again after every return from a launched activity, including after
     * onActivityResult. That redraw is what makes items staged only through addTempItem in
     * onActivityResult appear in the table.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadHeaderFromDBTemp();
        loadDataFromDBTemp();

    }


    public void onClickScanProdBarcode(View view) {
        ScanProdBarcode();

    }

    /**
     * Starts the camera scan; its result comes back through onActivityResult.
     */
    public void ScanProdBarcode() {
        BarcodeLibZxing.onScan(this, SCAN_BARCODE, false);

    }

    /**
     * Handles two result paths. ZXing's parseActivityResult returns a result only for its own
     * request code, and other results with request code SCAN_BARCODE are read from the SCAN_RESULT
     * extra. Both paths accept only codes for which isBarcodeFormat returns 1. A local product
     * that is for sale is staged with quantity "1", and an unknown code opens ItemDetailsDialog.
     * onResume redraws the table afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null) {
            // Null contents mean the scan was cancelled; only a toast is shown.
            if (scanResult.getContents() == null) {
                Toast toast = Toast.makeText(this,
                        "Cancelled", Toast.LENGTH_LONG);
                toast.show();
            } else {
                String strBarcode = scanResult.getContents();

                // Only codes that CrystalPosConstants accepts as format 1 are looked up; anything else shows
                // an invalid-barcode message.
                int iBarcodeFormat = CrystalPosConstants.isBarcodeFormat(strBarcode, getApplicationContext());
                if (iBarcodeFormat == 1) {
                    dbProduct db = new dbProduct(this);
                    //find product by barcode -----------------------------------------------
                    Cursor cur = db.getProdDetail(strBarcode, "Barcode");
                    double dAmt = 0;
                    String sCode = "";
                    String sName = "";
                    String sUnit = "";
                    // Local lookup outcome: a row that is for sale is staged directly, a row not
                    // for sale gives a toast, and no row or no cursor opens the dialog.
                    if (cur != null) {
                        int iCount = cur.getCount();
                        cur.moveToFirst();
                        if (iCount > 0) {
                            String sProdForSale = cur.getString(cur.getColumnIndex("s_prod_for_sale"));
                            if (sProdForSale.equalsIgnoreCase("1")) {
                                dAmt = cur.getDouble(cur.getColumnIndex("s_gprod_price"));
                                sCode = cur.getString(cur.getColumnIndex("s_gprod_code"));
                                sUnit = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));
                                sName = cur.getString(cur.getColumnIndex("s_gprod_name"));
                                String sPriceF = CsgProviderHelper.Format(1, dAmt);

                                if (iCount > 0) {
                                    Bundle bdl = new Bundle();
                                    bdl.putString(BD_BARCODE, strBarcode);
                                    bdl.putString(BD_PDNAME, sName);
                                    bdl.putString(BD_PRICE, sPriceF);
                                    bdl.putString(BD_QTY, "1");
                                    bdl.putString(BD_UNIT, sUnit);
                                    bdl.putString(BD_CODE, sCode);
                                    //Add Tempt ----------------------------------------------
                                    addTempItem(bdl);
                                }
                            } else {
                                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Unknown product: the dialog receives the barcode as both name and
                            // code. Because the name is filled, it does not search at once. Its
                            // closing check by barcode then posts the remote lookup 500 ms later
                            // if the product table has no row for that barcode. Price is the
                            // formatted 0, since dAmt was never set.
                            Bundle bdl = new Bundle();
                            bdl.putString(BD_BARCODE, strBarcode);
                            bdl.putString(BD_PDNAME, strBarcode);
                            bdl.putString(BD_PRICE, CsgProviderHelper.Format(2, dAmt));
                            bdl.putString(BD_QTY, CsgProviderHelper.Format(2, 1.0));
                            bdl.putString(BD_UNIT, "");
                            bdl.putString(BD_CODE, strBarcode);
                            getItemDetailsDialog(bdl);
                        }
                        cur.close();

                    } else {
                        Bundle bdl = new Bundle();
                        bdl.putString(BD_BARCODE, strBarcode);
                        bdl.putString(BD_PDNAME, strBarcode);
                        bdl.putString(BD_PRICE, CsgProviderHelper.Format(2, dAmt));
                        bdl.putString(BD_QTY, CsgProviderHelper.Format(2, 1.0));
                        bdl.putString(BD_UNIT, "");
                        bdl.putString(BD_CODE, strBarcode);
                        getItemDetailsDialog(bdl);
                    }
                    // This toast appears after every accepted scan, whichever branch handled it.
                    Toast toast = Toast.makeText(this,
                            "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG);
                    toast.show();

                } else {
                    Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                }

            }
        } else if (requestCode == SCAN_BARCODE) {

            // Only RESULT_OK is handled; a cancelled scan on this path shows nothing.
            if (resultCode == RESULT_OK) {
                String strBarcode = intent.getStringExtra("SCAN_RESULT");
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

                int iBarcodeFormat = CrystalPosConstants.isBarcodeFormat(strBarcode, getApplicationContext());
                if (iBarcodeFormat == 1) {
                    dbProduct db = new dbProduct(this);
                    //find product by barcode -----------------------------------------------
                    Cursor cur = db.getProdDetail(strBarcode, "Barcode");
                    double dAmt = 0;
                    String sCode = "";
                    String sName = "";
                    String sUnit = "";
                    // Unlike the branch above, a null cursor and an empty cursor share the dialog
                    // path here, and a product not for sale is passed over with no message.
                    if (cur != null && cur.getCount() > 0) {
                        int iCount = cur.getCount();
                        cur.moveToFirst();

                        String sProdForSale = cur.getString(cur.getColumnIndex("s_prod_for_sale"));
                        if (sProdForSale.equalsIgnoreCase("1")) {
                            dAmt = cur.getDouble(cur.getColumnIndex("s_gprod_price"));
                            sCode = cur.getString(cur.getColumnIndex("s_gprod_code"));
                            sUnit = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));
                            sName = cur.getString(cur.getColumnIndex("s_gprod_name"));
                            String sPriceF = CsgProviderHelper.Format(1, dAmt);

                            if (iCount > 0) {
                                Bundle bdl = new Bundle();
                                bdl.putString(BD_BARCODE, strBarcode);
                                bdl.putString(BD_PDNAME, sName);
                                bdl.putString(BD_PRICE, sPriceF);
                                bdl.putString(BD_QTY, "1");
                                bdl.putString(BD_UNIT, sUnit);
                                bdl.putString(BD_CODE, sCode);
                                //Add Tempt ----------------------------------------------
                                addTempItem(bdl);
                            }
                        }
                    } else {
                        // No cursor or no matching row: the dialog opens with only the barcode
                        // filled in, which makes it start a remote product lookup.
                        Bundle bdl = new Bundle();
                        bdl.putString(BD_BARCODE, strBarcode);
                        bdl.putString(BD_PDNAME, "");
                        bdl.putString(BD_PRICE, "");
                        bdl.putString(BD_QTY, "1");
                        bdl.putString(BD_UNIT, "");
                        bdl.putString(BD_CODE, "");
                        getItemDetailsDialog(bdl);
                    }
                    if (cur != null) cur.close();


                }
            }
            if (requestCode == METROSTYLE) {
                loadDataFromDBTemp();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product, menu);
        // The shared product menu is reused, and its clear action is hidden on this screen.
        MenuItem mi = menu.findItem(R.id.action_clear);
        mi.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings is consumed without action; home behaves like Back, so onPause keeps the staged
        // data.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {

            onBackPressed();
            return true;
        } else if (id == R.id.action_done) {
            //check edit name
            if (CheckValidEditText()) {
                // The activity closes after SaveTransaction even when the head insert did not
                // succeed; RESULT_OK and its extras are set only when the head row was written.
                SaveTransaction();
                finish();
            }
            return true;
        } else if (id == R.id.refresh) {
            // Accepts one request per 10 s. Example: 3 500 ms after the last accepted request,
            // lDiffTimeRA / 1000 is 3 in long division, so the toast asks the user to wait 10 - 3
            // = 7 seconds.
            long lDiffTimeRA = System.currentTimeMillis() - lStartTimeReq;
            if (lDiffTimeRA > (10000)) {
                lStartTimeReq = System.currentTimeMillis();
                Toast.makeText(this, "Request product from server....", Toast.LENGTH_LONG).show();

            } else {

                int iCount = (int) (10 - lDiffTimeRA / 1000);
                Toast.makeText(this, "Wait for request " + String.valueOf(iCount) + " sec", Toast.LENGTH_LONG).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the staged group to the permanent tables. It chooses the group id, clears that id's
     * items, copies each temp item row under the id, and inserts the head only if the last item
     * insert returned a positive value. The copy stops at the first insert that returns 0 or less,
     * and the head is then not written.
     */
    private void SaveTransaction() {
        dbMProductFree db = new dbMProductFree(this);


        ContentValues cv = new ContentValues();
        String sCodeHeader = ((EditText) findViewById(R.id.editName)).getText().toString().trim();
        String gid = sFreeCode;

        // Id choice: when the intent code equals the name loaded from the stored head, the stored
        // s_gid is reused and the old items and head under sFreeCode are deleted first. Any other
        // non-null code is used as the id. With no code, which means a new group, genTableGID
        // makes one.
        if (gid != null) {
            if (gid.equalsIgnoreCase(sOldName)) {
                gid = sGIDEdit;
                db.deleteAllItem(sFreeCode);
                db.deleteHeadByCode(sFreeCode);

            } else {
                gid = sFreeCode;
            }
        } else {
            gid = db.genTableGID(null);
        }


        int ltmp = 0;
        boolean isOkItems = false;

        // deleteAllItem must return 0 or more before any copying. With an empty temp table, ltmp
        // keeps that delete count, so the head would be written only if rows were removed.
        // CheckValidEditText stops an empty on-screen table before this point.
        if ((ltmp = db.deleteAllItem(gid)) >= 0) {
            dbMProductFree db1 = new dbMProductFree(this);
            Cursor c = db1.getItemTemp();
            c.moveToFirst();
            for (int number = 0; number < c.getCount(); number++) {
                String ln = c.getString(c.getColumnIndex("s_product_free_item_barcode"));
                String pn = c.getString(c.getColumnIndex("s_product_free_item_name"));
                String pNetPrice = c.getString(c.getColumnIndex("s_product_free_item_price"));
                double dPriceVat = c.getDouble(c.getColumnIndex("s_product_free_item_price"));
                String pu = c.getString(c.getColumnIndex("s_product_free_item_unit"));
                String pd = c.getString(c.getColumnIndex("s_product_free_item_code"));

                ContentValues cvItem = new ContentValues();

                cvItem.put("s_m_product_free_code", gid);
                cvItem.put("s_product_free_item_barcode", ln);
                cvItem.put("s_product_free_item_name", pn);
                cvItem.put("s_product_free_item_price", pNetPrice);
                cvItem.put("s_product_free_item_unit", pu);
                cvItem.put("s_product_free_item_code", pd);

                // The item code and gid go to AddItemsInDb alongside the row values; a result of 0
                // or less ends the copy early.
                ltmp = db.AddItemsInDb(cvItem, pd, gid);
                if (ltmp <= 0) {
                    break;
                }

                c.moveToNext();
            }
            c.close();
        }
        isOkItems = ltmp > 0;

        if (isOkItems) {
            cv.put("s_gid", gid);
            cv.put("s_m_product_free_code", gid);
            cv.put("s_m_product_free_name", sCodeHeader);
            // InsertHead must return a positive row id before the result is set. The "_id" extra
            // is looked up again by gid, so the caller receives the id of the row just written.
            long newId = db.InsertHead(gid, cv);

            if (newId > 0) {
                Intent intent = new Intent();

                intent.putExtra("s_m_product_free_code", gid);
                intent.putExtra("s_m_product_free_name", sCodeHeader);
                intent.putExtra("_id", new dbMProductFree(this).getIDByGID(gid));
                setResult(RESULT_OK, intent);
                Toast.makeText(this, "บันทึกสำเร็จ", Toast.LENGTH_SHORT).show();
                isSave = true;
            }
        }

    }

    private boolean isNullOrEmpty(String getString) {

        if (getString == null) {
            return false;
        }

        return !getString.trim().isEmpty();

    }

    /**
     * Returns true only when every check passes, in this order: the automatic date and time check,
     * at least one row on screen, a non-blank name, and a name not used by another group. A new
     * group fails on any existing name. In edit mode getIDFromName must return this group's own id
     * or "0". Example: editing _id "5" with a name mapped to "7" is rejected, while "0" or "5"
     * passes.
     */
    private boolean CheckValidEditText() {
//        Check Automatic Date and Time
        if (ValidateAutomaticTime.checkAutomaticTime(this)) {
            dbMProductFree db = new dbMProductFree(this);

            EditText edtName = (EditText) findViewById(R.id.editName);
            String sName = edtName.getText().toString().trim();

            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            // Counts the rows drawn on screen, not the temp rows, so it relies on the table having
            // been redrawn from the temp table.
            if (tl.getChildCount() == 0) {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
                return false;
            }

            if (sName.isEmpty()) {
                edtName.requestFocus();
                Toast.makeText(getApplicationContext(), "กรุณากรอกชื่อกลุ่มของแถม", Toast.LENGTH_SHORT).show();
                return false;
            }

            // The new-group check runs only when there is no intent id.
            if (sBID == null && db.hasName(sName)) {
                edtName.requestFocus();
                Toast.makeText(getApplicationContext(), "ชื่อกลุ่มของแถมซ้ำ", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (sBID != null) {
                String _id = db.getIDFromName(sName);
                if (!_id.equalsIgnoreCase(sBID) && !_id.equalsIgnoreCase("0")) {
                    edtName.requestFocus();
                    Toast.makeText(getApplicationContext(), "ชื่อกลุ่มของแถมซ้ำ", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Opens an empty dialog. With an empty code the dialog treats the entry as new, so its Yes
     * button also rejects codes already in the product table, and focus starts on the barcode
     * field.
     */
    public void onClickAdd(View view) {
        Bundle bdl = new Bundle();
        bdl.putString(BD_BARCODE, "");
        bdl.putString(BD_PDNAME, "");
        bdl.putString(BD_PRICE, "");
        bdl.putString(BD_QTY, "");
        bdl.putString(BD_UNIT, "");
        bdl.putString(BD_CODE, "");
        getItemDetailsDialog(bdl);
    }

    /**
     * The row's code, held in the hidden textValCode view, is the key for the temp delete. The
     * redraw that follows renumbers the remaining rows and their tags.
     */
    public void onClickDeleteItem(View view) {
        TableRow tr_cur = (TableRow) view.getParent();

        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        dbMProductFree db = new dbMProductFree(this);


        TextView tvbarcode = (TextView) tr_cur.findViewById(R.id.textItemBarcode);
        TextView tvbarcodeval = (TextView) tr_cur.findViewById(R.id.textValBarcode);

        TextView tvcode = (TextView) tr_cur.findViewById(R.id.textValCode);
        String sCode = tvcode.getText().toString();

        db.deleteTempByCode(sCode);
        db.close();
        loadDataFromDBTemp();
    }


    /**
     * Appends one row built from bdl to tlInvItems. Each tag and the visible number are the
     * current row count plus one, so rows are numbered from 1 and onClickItemDetails can find a
     * row again with getChildAt(tag - 1). This only holds while rows are added in order after
     * removeAllViews.
     */
    public void AddItemsTable(Bundle bdl) {
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        LayoutInflater li = getLayoutInflater();
        TableRow tr = (TableRow) li.inflate(R.layout.tablerow_prod_sale, tl, false);
        tr.setTag(Integer.toString(tl.getChildCount() + 1));

        String sBarCode = bdl.getString(BD_BARCODE);
        String sCode = bdl.getString(BD_CODE);
        String strBarcode = "";
        // The visible barcode falls back to the code when the barcode is empty; the hidden
        // textValBarcode and textValCode keep the raw values for delete and edit.
        if (sBarCode.isEmpty()) {
            strBarcode = sCode;
        } else {
            strBarcode = sBarCode;
        }
        TextView textValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
        TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);
        textValBarcode.setText(sBarCode);
        textValCode.setText(sCode);

        TextView txtTmp = (TextView) tr.findViewById(R.id.textItemBarcode);
        txtTmp.setText(strBarcode);
        txtTmp.setTag(Integer.toString(tl.getChildCount() + 1));

        TextView textItemNum = (TextView) tr.findViewById(R.id.textItemNum);
        textItemNum.setText(Integer.toString(tl.getChildCount() + 1));

        TextView txtItemName = (TextView) tr.findViewById(R.id.textItemName);
        txtItemName.setText(bdl.getString(BD_PDNAME));
        txtItemName.setTag(Integer.toString(tl.getChildCount() + 1));
        TextView txtItemUnitName = (TextView) tr.findViewById(R.id.textUnitname);
        txtItemUnitName.setText(bdl.getString(BD_UNIT));
        txtItemUnitName.setTag(Integer.toString(tl.getChildCount() + 1));

        TextView txtItemQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
        txtItemQty.setTag(Integer.toString(tl.getChildCount() + 1));

        TextView txtItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
        txtItemAmt.setTag(Integer.toString(tl.getChildCount() + 1));

        TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);
        String _offcurrcode = _Global.getXSactBookCurrencyCode();
        // Each row shows the currency code from _Global next to its amount.
        textCurrency.setText(_offcurrcode);

        TextView textItemPrice = (TextView) tr.findViewById(R.id.textItemPrice);
        TextView textItemQty = (TextView) tr.findViewById(R.id.textItemQty);

        // the quantity is not read from the bundle and stays 0
        Number nQty = 0;
        Number nPrice = 0;
        try {
            // The price text is parsed with the device locale, matching the way CsgProviderHelper.Format
            // produced it. On a parse failure the price stays 0.
            nPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(bdl.getString(BD_PRICE));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        double dItemQty = Double.parseDouble(nQty.toString());
        double dItemPrice = Double.parseDouble(nPrice.toString());

        String sItemQty = CsgProviderHelper.Format(2, dItemQty);
        String sItemPrice = CsgProviderHelper.Format(2, dItemPrice);
        textItemPrice.setText(sItemPrice);
        txtItemQty.setText(sItemQty + " @" + sItemPrice);
        // The amount is quantity times price; with the quantity fixed at 0 above, every row shows
        // a formatted zero amount.
        txtItemAmt.setText(CsgProviderHelper.Format(1, dItemQty * dItemPrice));
        tl.addView(tr);
        RelativeLayout rlVisible = (RelativeLayout) findViewById(R.id.rlitemHint);
        // Any added row hides the empty-list hint; loadDataFromDBTemp shows it again when the temp
        // table has no rows.
        rlVisible.setVisibility(View.GONE);
    }


    /**
     * Stages one item in the temp item table under the on-screen group name, keyed by the item
     * code passed to AddItemsInDbTemp. The quantity in bdl is not stored. It does not redraw the
     * table: callers either call loadDataFromDBTemp next or rely on the onResume that follows.
     */
    public void addTempItem(Bundle bdl) {
        dbMProductFree db = new dbMProductFree(this);
        String sCodeHeader = ((EditText) findViewById(R.id.editName)).getText().toString().trim();
        ContentValues cv = new ContentValues();
        cv.put("s_m_product_free_code", sCodeHeader);
        cv.put("s_product_free_item_barcode", bdl.getString(BD_BARCODE));
        cv.put("s_product_free_item_name", bdl.getString(BD_PDNAME));
        cv.put("s_product_free_item_price", bdl.getString(BD_PRICE));
        cv.put("s_product_free_item_unit", bdl.getString(BD_UNIT));
        cv.put("s_product_free_item_code", bdl.getString(BD_CODE));


        db.AddItemsInDbTemp(cv, bdl.getString(BD_CODE));
        db.close();


    }

    /**
     * Restores the group name from the first temp header row, which onPause wrote through
     * saveHeaderTemp. When there is no row the field keeps its current text.
     */
    public void loadHeaderFromDBTemp() {
        dbMProductFree db = new dbMProductFree(this);
        Cursor c = db.getHeaderTemp();
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                String sBID = "";
                sBID = c.getString(c.getColumnIndex("s_m_product_free_code"));
                String sName = c.getString(c.getColumnIndex("s_m_product_free_name"));

                EditText editName = (EditText) findViewById(R.id.editName);

                editName.setText(sName);
            }
            c.close();
        }
        db.close();
    }

    /**
     * Clears the table and adds one row per temp item in cursor order. It keeps the screen in step
     * with the temp table and is called from onResume, the delete button, the search and
     * device-scan paths, and the dialog handler. An empty temp table shows the hint layout; the
     * quantity is not copied into the bundle.
     */
    public void loadDataFromDBTemp() {

        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        tl.removeAllViews();
        dbMProductFree db = new dbMProductFree(this);
        Cursor c = db.getItemTemp();

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                int count = c.getCount();
                for (int number = 0; number < count; number++) {
                    Bundle bdl = new Bundle();
                    bdl.putString(BD_BARCODE, c.getString(c.getColumnIndex("s_product_free_item_barcode")));
                    bdl.putString(BD_PDNAME, c.getString(c.getColumnIndex("s_product_free_item_name")));
                    bdl.putString(BD_CODE, c.getString(c.getColumnIndex("s_product_free_item_code")));
                    bdl.putString(BD_PRICE, c.getString(c.getColumnIndex("s_product_free_item_price")));
                    bdl.putString(BD_UNIT, c.getString(c.getColumnIndex("s_product_free_item_unit")));
                    AddItemsTable(bdl);

                    c.moveToNext();
                }
            } else {
                RelativeLayout rlVisible = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlVisible.setVisibility(View.VISIBLE);
            }

            c.close();
        }
        db.close();
    }

    /**
     * Edit-mode loader. It empties the temp tables, reads the head by the intent id, keeps its
     * s_gid and name for SaveTransaction, and writes the name into the temp header. It then draws
     * each stored item and copies it into the temp items. Items are fetched by sFreeCode, not by
     * the code read from the head row.
     */
    public void loadDataFromDB() {
        dbMProductFree db = new dbMProductFree(this);
        db.resetTablesTemp();
        Cursor c = db.getHeadByBID(sBID);
        // This local shadows the field only from here on; the getHeadByBID call above was given
        // the field's value.
        String sBID = "";
        String sName = "";
        int iCount = 0;
        if (c != null) {
            iCount = c.getCount();
            if (iCount > 0) {
                c.moveToFirst();

                sBID = c.getString(c.getColumnIndex("s_m_product_free_code"));
                sName = c.getString(c.getColumnIndex("s_m_product_free_name"));
                sGIDEdit = c.getString(c.getColumnIndex("s_gid"));
                sOldName = sName;
                EditText editName = (EditText) findViewById(R.id.editName);
                editName.setText(sName);

                // saveHeaderTemp reads editName, so it has to run after the setText above.
                saveHeaderTemp();

                Cursor cItem = db.getItem(sFreeCode);
                if (cItem != null) {
                    if (cItem.getCount() > 0) {
                        cItem.moveToFirst();

                        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                        tl.removeAllViews();

                        for (int i = 0; i < cItem.getCount(); i++) {
                            Bundle bdl = new Bundle();
                            bdl.putString(BD_BARCODE, cItem.getString(cItem.getColumnIndex("s_product_free_item_barcode")));
                            bdl.putString(BD_PDNAME, cItem.getString(cItem.getColumnIndex("s_product_free_item_name")));
                            bdl.putString(BD_PRICE, cItem.getString(cItem.getColumnIndex("s_product_free_item_price")));
                            bdl.putString(BD_UNIT, cItem.getString(cItem.getColumnIndex("s_product_free_item_unit")));
                            bdl.putString(BD_CODE, cItem.getString(cItem.getColumnIndex("s_product_free_item_code")));

                            AddItemsTable(bdl);
                            // addTempItem also reads editName, so every copied item is staged
                            // under the loaded name.
                            addTempItem(bdl);
                            cItem.moveToNext();

                        }
                    }
                    cItem.close();
                }
            }

            c.close();
        }
        // The hint is hidden whenever the head row exists, even if it has no items.
        if (iCount > 0) {
            RelativeLayout rlVisible = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlVisible.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the scanner poll 3000 ms after the first start; later starts do nothing while
     * isRefresh is still true.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();

    }

    private void TimerRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    /**
     * Handles a hardware-scanner code the same way as the camera path, with three differences. A
     * product that is for sale is staged and the table redrawn at once. An unknown code opens the
     * dialog with a blank name and code, so the dialog starts the remote lookup straight away. A
     * product not for sale is skipped silently, yet the "Scanned" toast still appears.
     */
    public void ScanBarcodeByDevice(String sBarcode) {

        int iBarcodeFormat = CrystalPosConstants.isBarcodeFormat(sBarcode, this);

        String sCode = "";
        if (iBarcodeFormat == 1) {
            dbProduct db = new dbProduct(this);
            //find product by barcode -----------------------------------------------
            Cursor cur = db.getProdDetail(sBarcode, "Barcode");
            double dAmt = 0;
            String sName = "";
            String sUnit = "";
            if (cur != null) {
                int iCount = cur.getCount();
                cur.moveToFirst();
                if (iCount > 0) {
                    String sProdForSale = cur.getString(cur.getColumnIndex("s_prod_for_sale"));
                    if (sProdForSale.equalsIgnoreCase("1")) {

                        dAmt = cur.getDouble(cur.getColumnIndex("s_gprod_price"));
                        sCode = cur.getString(cur.getColumnIndex("s_gprod_code"));
                        sUnit = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));
                        sName = cur.getString(cur.getColumnIndex("s_gprod_name"));
                        String sPriceF = CsgProviderHelper.Format(1, dAmt);

                        if (iCount > 0) {
                            Bundle bdl = new Bundle();
                            bdl.putString(BD_BARCODE, sBarcode);
                            bdl.putString(BD_PDNAME, sName);
                            bdl.putString(BD_PRICE, sPriceF);
                            bdl.putString(BD_QTY, "1");
                            bdl.putString(BD_UNIT, sUnit);
                            bdl.putString(BD_CODE, sCode);
                            //Add Tempt ----------------------------------------------
                            addTempItem(bdl);
                            loadDataFromDBTemp();
                        }
                    }
                } else {
                    Bundle bdl = new Bundle();
                    bdl.putString(BD_BARCODE, sBarcode);
                    bdl.putString(BD_PDNAME, "");
                    bdl.putString(BD_PRICE, "");
                    bdl.putString(BD_QTY, "1");
                    bdl.putString(BD_UNIT, "");
                    bdl.putString(BD_CODE, "");
                    getItemDetailsDialog(bdl);
                }

            } else {
                Bundle bdl = new Bundle();
                bdl.putString(BD_BARCODE, sBarcode);
                bdl.putString(BD_PDNAME, "");
                bdl.putString(BD_PRICE, "");
                bdl.putString(BD_QTY, "1");
                bdl.putString(BD_UNIT, "");
                bdl.putString(BD_CODE, "");
                getItemDetailsDialog(bdl);
            }
            Toast toast = Toast.makeText(this,
                    "Scanned: " + sBarcode, Toast.LENGTH_LONG);
            toast.show();


        } else {
            Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops the scanner poll so no tick runs against a destroyed activity. The temp tables are
     * reset only when an intent code was given.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);

        if (sFreeCode != null) {

            dbMProductFree dbtaxcont = new dbMProductFree(this);
            dbtaxcont.resetTablesTemp();
        }


    }

    /**
     * Turns the search text into one staged product. With one result, the product is added if it
     * is for sale. With several, an exact barcode match is tried first and an exact code match
     * second, both ignoring case and skipping rows not for sale. If neither matches, the product
     * picker opens with the text as "HashTag". No result gives a toast, and each success redraws
     * the table and clears the field.
     */
    public void onClickProdSearch(View view) {

        EditText edtProdName = (EditText) findViewById(R.id.edtProdSearch);
        String sProdName = edtProdName.getText().toString().trim();
        // View-only mode blocks adding before any query runs.
        if (_Global.boolPageViewOnly) {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sProdName.isEmpty()) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the token of the view passed in; the text watcher passes the search field itself.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        dbProduct dbProd = new dbProduct(ctx);
        Cursor c = dbProd.getProductItem(sProdName, 0, "0", "10");
        if (c != null) {
            int iCount = c.getCount();
            if (iCount == 1) {
                c.moveToFirst();
                String sProdForSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                if (sProdForSale.equalsIgnoreCase("1")) {
                    String strBarcode = (c.getString(c.getColumnIndex("s_gprod_barcode")));
                    if (strBarcode == null) {
                        strBarcode = "";
                    }
                    double dPriceVat = (c.getDouble(c.getColumnIndex("s_gprod_price")));
                    String strCode = c.getString(c.getColumnIndex("s_gprod_code"));
                    String strName = c.getString(c.getColumnIndex("s_gprod_name"));
                    // Unit comes from s_gprod_unitm here, whereas the scan paths read
                    // s_gprod_umpurch.
                    String strUnit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                    c.getString(c.getColumnIndex("s_more_desc1"));
                    c.getString(c.getColumnIndex("s_gprod_type"));
                    String sPriceF = CsgProviderHelper.Format(1, dPriceVat);

                    Bundle bdl = new Bundle();
                    bdl.putString(BD_BARCODE, strBarcode);
                    bdl.putString(BD_PDNAME, strName);
                    bdl.putString(BD_PRICE, sPriceF);
                    bdl.putString(BD_QTY, "1");
                    bdl.putString(BD_UNIT, strUnit);
                    bdl.putString(BD_CODE, strCode);
                    addTempItem(bdl);
                    loadDataFromDBTemp();
                    edtProdName.setText("");

                } else {
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                }
            } else if (iCount > 1) {
                // Barcode pass: the first row that is for sale and whose barcode equals the search
                // text is staged, and the loop breaks.
                c.moveToFirst();
                boolean isFoundByBarcode = false;
                for (int i = 0; i < iCount; i++) {
                    String sProdForSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                    if (sProdForSale.equalsIgnoreCase("1")) {
                        String strBarcode = (c.getString(c.getColumnIndex("s_gprod_barcode")));
                        if (strBarcode == null) {
                            strBarcode = "";
                        }
                        if (strBarcode.equalsIgnoreCase(sProdName)) {
                            isFoundByBarcode = true;
                            double dPriceVat = (c.getDouble(c.getColumnIndex("s_gprod_price")));
                            String strCode = c.getString(c.getColumnIndex("s_gprod_code"));
                            String strName = c.getString(c.getColumnIndex("s_gprod_name"));
                            String strUnit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                            c.getString(c.getColumnIndex("s_more_desc1"));
                            c.getString(c.getColumnIndex("s_gprod_type"));

                            String sPriceF = CsgProviderHelper.Format(1, dPriceVat);

                            Bundle bdl = new Bundle();
                            bdl.putString(BD_BARCODE, strBarcode);
                            bdl.putString(BD_PDNAME, strName);
                            bdl.putString(BD_PRICE, sPriceF);
                            bdl.putString(BD_QTY, "1");
                            bdl.putString(BD_UNIT, strUnit);
                            bdl.putString(BD_CODE, strCode);
                            addTempItem(bdl);
                            loadDataFromDBTemp();
                            edtProdName.setText("");
                            break;
                        }
                    }
                    c.moveToNext();


                }
                // Code pass over the same cursor, run only when the barcode pass found nothing;
                // the cursor is rewound first.
                boolean isFoundByCode = false;
                if (!isFoundByBarcode) {
                    c.moveToFirst();

                    for (int i = 0; i < iCount; i++) {
                        String sProdForSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                        if (sProdForSale.equalsIgnoreCase("1")) {
                            String strCodeByProd = (c.getString(c.getColumnIndex("s_gprod_code")));
                            if (strCodeByProd == null) {
                                strCodeByProd = "";
                            }
                            if (strCodeByProd.equalsIgnoreCase(sProdName)) {
                                isFoundByCode = true;
                                String strBarcode = (c.getString(c.getColumnIndex("s_gprod_barcode")));
                                if (strBarcode == null) {
                                    strBarcode = "";
                                }
                                double dPriceVat = (c.getDouble(c.getColumnIndex("s_gprod_price")));
                                String strCode = c.getString(c.getColumnIndex("s_gprod_code"));
                                String strName = c.getString(c.getColumnIndex("s_gprod_name"));
                                String strUnit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                                c.getString(c.getColumnIndex("s_more_desc1"));
                                c.getString(c.getColumnIndex("s_gprod_type"));

                                String sPriceF = CsgProviderHelper.Format(1, dPriceVat);

                                Bundle bdl = new Bundle();
                                bdl.putString(BD_BARCODE, strBarcode);
                                bdl.putString(BD_PDNAME, strName);
                                bdl.putString(BD_PRICE, sPriceF);
                                bdl.putString(BD_QTY, "1");
                                bdl.putString(BD_UNIT, strUnit);
                                bdl.putString(BD_CODE, strCode);
                                addTempItem(bdl);
                                loadDataFromDBTemp();
                                edtProdName.setText("");
                                break;
                            }
                        }
                        c.moveToNext();
                    }

                }
                // No exact match among several results hands the text to the picker, which stages
                // choices itself; onResume redraws on return.
                if (!isFoundByBarcode && !isFoundByCode) {
                    String sName = ((EditText) findViewById(R.id.editName)).getText().toString().trim();

                    Intent intent = new Intent(PromotionProdFreeActivity.this, ProductMetroForPromotion.class);
                    intent.putExtra("HashTag", sProdName);
                    if (sFreeCode != null) {
                        intent.putExtra("s_m_product_free_code", sName);
                    }
                    // Resets the shared page flags that the picker reads.
                    startActivityForResult(intent, METROSTYLE);
                    _Global.boolPageProduct = false;
                    CrystalPosConstants.intPageProduct = 0;
                }
            } else {
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
            }

            c.close();
        }

    }

    /**
     * Opens ItemDetailsDialog with bdl. Each time a new mHandlerItemDetails is created on the main
     * thread; the dialog's Yes button posts to it, and handleMessage only redraws the table,
     * ignoring msg.obj. Any fragment already tagged "dialog" is removed in the same transaction,
     * so only one is shown at a time.
     */
    private void getItemDetailsDialog(Bundle bdl) {
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadDataFromDBTemp();
            }
        };
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ItemDetailsDialog dialog = ItemDetailsDialog.newInstance(ItemDetailsDialog.STYLE_NORMAL,
                android.R.style.Theme_Holo_Light_Dialog, bdl);

        dialog.show(ft, "dialog");
    }

    /**
     * The tapped view sits two levels below its TableRow, and the row's one-based tag selects the
     * same row again. Values are read back from the row's texts, so the dialog opens with what is
     * on screen rather than what is in the temp table.
     */
    public void onClickItemDetails(View view) {

        TableRow tr_cur = (TableRow) view.getParent().getParent();
        intSelectedItem = Integer.parseInt(tr_cur.getTag().toString());

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadDataFromDBTemp();
            }
        };

        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        TableRow tr;
        tr = (TableRow) tl.getChildAt(intSelectedItem - 1);
        TextView textItemBarcode, textName, textQty, textUm, textValBarcode, textValCode;

        textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
        textName = (TextView) tr.findViewById(R.id.textItemName);
        textQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
        textUm = (TextView) tr.findViewById(R.id.textUnitname);
        textValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
        textValCode = (TextView) tr.findViewById(R.id.textValCode);


        String sBarcode = textValBarcode.getText().toString().trim();
        String sCode = textValCode.getText().toString().trim();

        String sName = textName.getText().toString().trim();
        String sUm = textUm.getText().toString().trim();

        String sQtyAndPrice = String.valueOf(textQty.getText());


        // The text has the form "<qty> @<price>" written by AddItemsTable. Example: for "0.00
        // @12.50" the @ is at index 5, so the price is "12.50" and the quantity is substring(0, 4)
        // = "0.00"; the -1 drops the space before @.
        String sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
        String sQty = sQtyAndPrice.substring(0, (sQtyAndPrice.indexOf("@")) - 1).trim();

        Bundle bdl = new Bundle();
        bdl.putString(BD_BARCODE, sBarcode);
        bdl.putString(BD_PDNAME, sName);
        bdl.putString(BD_PRICE, sPrice);
        bdl.putString(BD_QTY, sQty);
        bdl.putString(BD_UNIT, sUm);
        bdl.putString(BD_CODE, sCode);
        getItemDetailsDialog(bdl);

    }

    /**
     * Opens the product picker in list mode. The current name is sent as the group code only when
     * editing an existing group, and onResume redraws after the picker returns.
     */
    public void OnclickSellList(View view) {

        String sName = ((EditText) findViewById(R.id.editName)).getText().toString().trim();
        Intent intent = new Intent(PromotionProdFreeActivity.this, ProductMetroForPromotion.class);
        intent.putExtra("ListProduct", "ProductList");
        if (sFreeCode != null) {
            intent.putExtra("s_m_product_free_code", sName);
        }
        startActivityForResult(intent, METROSTYLE);
        _Global.boolPageProduct = true;
    }

    /**
     * When unsaved, the name goes into the temp header so that loadHeaderFromDBTemp in onResume
     * can restore it after the picker or scanner. Once saved, all temp data is deleted, because
     * the permanent tables now hold the group.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isSave) {
            saveHeaderTemp();
        } else {
            dbMProductFree db = new dbMProductFree(this);
            db.deleteAllTemp();
            db.close();
        }
    }

    /**
     * Stores the on-screen name as both the code and the name of the temp header. It runs on every
     * pause of an unsaved screen and once during the edit-mode load.
     */
    private void saveHeaderTemp() {
        String sName = ((EditText) findViewById(R.id.editName)).getText().toString().trim();
        ContentValues cv = new ContentValues();
        cv.put("s_m_product_free_code", sName);
        cv.put("s_m_product_free_name", sName);
        new dbMProductFree(this).InsertHeadTemp(cv);
    }

    /**
     * Same launch as OnclickSellList but with an empty "Free" extra instead of the list flag, and
     * without touching boolPageProduct.
     */
    public void OnclickSell(View view) {

        String sName = ((EditText) findViewById(R.id.editName)).getText().toString().trim();
        Intent intent = new Intent(PromotionProdFreeActivity.this, ProductMetroForPromotion.class);
        if (sFreeCode != null) {
            intent.putExtra("s_m_product_free_code", sName);
        }
        intent.putExtra("Free", "");
        startActivityForResult(intent, METROSTYLE);
    }


    /**
     * Item form with barcode, code, name, price and unit; the quantity is fixed at 1 and hidden.
     * It fills itself from the bundle, the local product table or a remote lookup. On Yes it
     * writes the item to the temp item table and the product table, then signals the activity
     * through mHandlerItemDetails. Being static, it reaches the activity only through ctx, thisapp
     * and the static fields.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        /**
         * iStyle and iTheme are assigned from a static method, so they are class-wide and the last
         * call sets them for every instance.
         */
        static ItemDetailsDialog newInstance(int num, int theme, Bundle bdl) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = num;
            iTheme = theme;
            f.setArguments(bdl);
            return f;
        }

        EditText edtBarcode, edtUnit, edtProdName, edtPrice, edtQty, edtCode;
        String sSelectUm = "";
        String sUnitCode = "";
        View v;
        TextView txtErrorMsg, txtCountDown;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        /**
         * True from onCreateView until No is pressed; the poll loop fills the fields and keeps
         * waiting only while it is true.
         */
        boolean boolDialogOpen = false;
        ProgressBar gProdProgressBar;
        /**
         * Barcode sent in the remote request; the echoed barcode in the reply must equal it,
         * ignoring case.
         */
        String strBarcodeForSearch;
        /**
         * Request number from _Global.getGID, sent again on each poll to fetch the reply for this
         * request.
         */
        String strQuestForGProduct = null;
        /**
         * True while a remote request or its polling is in flight. It makes a second
         * RequestGProduct return false, and clearing it ends the poll loop.
         */
        boolean reqLitecall = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            v = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);

            boolDialogOpen = true;

            // The keys are the BD_ strings written as literals. A null bundle leaves the barcode
            // empty and every field blank.
            Bundle bundle = getArguments();
            String sName = "", sPrice = "", sCode = "";
            boolean isEdit = false;
            if (bundle == null) {
                strBarcodeForSearch = "";
            } else {
                strBarcodeForSearch = bundle.getString("barcode");
                sName = bundle.getString("pdname");
                sPrice = bundle.getString("price");
                String sQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                sCode = bundle.getString("pdcode");
                // A non-empty code marks an existing item, which skips the duplicate-code check on
                // Yes.
                if (sCode.isEmpty()) {
                    isEdit = false;
                } else {
                    isEdit = true;
                }
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width =ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height =ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);
            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v
                    .findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            // Retry: takes the barcode field's current text, shows progress and the countdown,
            // empties the other fields, then sends a new request.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    // show page
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    clearItem();
                    RequestGProduct();
                }
            });
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // A barcode without a name means nothing is known yet, so the remote lookup starts
            // now. The delayed call posted by the closing check then finds reqLitecall set and
            // returns false.
            if (strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty()) {
                if (sName == null || sName.isEmpty()) {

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
            }
            edtCode.setText(sCode);
            //set unit currency
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sName);
            edtPrice.setText(sPrice);
            // Quantity is forced to 1 and hidden whatever the bundle held; only price, name, code,
            // barcode and unit are editable.
            edtQty.setText(("1"));
            edtQty.setVisibility(View.GONE);
            final dbProduct dbprod = new dbProduct(getActivity());

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(), null));


            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }
            // Leaving the barcode field looks it up locally with getProd(text, 0). A hit fills
            // barcode, name, price and unit and hides the request panel; otherwise the fields are
            // cleared and the remote lookup starts.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText editText = (EditText) view;
                        if (edtBarcode.getText().toString().trim().isEmpty()) {
                            return;
                        }
                        Cursor c = dbprod.getProd(editText.getText().toString().trim(), 0);
                        if (c != null) {
                            edtBarcode.setText(c.getString(c.getColumnIndex("s_gprod_barcode")));
                            edtProdName.setText(c.getString(c.getColumnIndex("s_gprod_name")));
                            edtPrice.setText(c.getString(c.getColumnIndex("s_gprod_price")));
                            sSelectUm = c.getString(c.getColumnIndex("s_gprod_unitm"));
                            edtUnit.setText(sSelectUm);
                            edtQty.setText("1");
                            llRequestGProduct.setVisibility(View.GONE);
                            c.close();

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
            });

            // Captured so the click listener can decide whether to run the duplicate-code check.
            final boolean finalisEdit = isEdit;
            TextView textDialogButtonYes =
                    (TextView) v.findViewById(R.id.textDialogButtonYes);

            // Validates in order: code present, code not already in the product table (new items
            // only), name present, quantity above 0, and unit present. Only when all pass is the
            // item staged and the dialog closed; a failed check leaves the dialog open with a
            // toast.
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sName = edtProdName.getText().toString().trim();
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    String sCode = edtCode.getText().toString();

                    dbProduct db = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();
                    Number nQty = 0;
                    Number nPrice = 0;
                    // Price and quantity share one try block. If the price fails to parse, the
                    // quantity is never parsed and stays 0, so the quantity message appears.
                    try {
                        nPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        nQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    double dPrice = Double.parseDouble(nPrice.toString());
                    double dQty = Double.parseDouble(nQty.toString());

                   if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalisEdit && db.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (sName.trim().isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    } else if (dQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    }
                    else if (sSelectUm.trim().isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    } else {
                        ContentValues cv = new ContentValues();
                        // The temp row is filed under sFreeCode from the launching intent and
                        // keyed by the item code, the same key AddItemsInDbTemp receives from
                        // addTempItem.
                        cv.put("s_m_product_free_code", sFreeCode);
                        cv.put("s_product_free_item_barcode", sBarcode);
                        cv.put("s_product_free_item_code", sCode);
                        cv.put("s_product_free_item_name", sName);
                        // String.format uses the default locale; a price of 12.5 is stored as
                        // "12.50".
                        cv.put("s_product_free_item_price", String.format("%.2f", dPrice));
                        cv.put("s_product_free_item_unit", sSelectUm);


                        //+ call everytime for add items in table
                        dbMProductFree db1 = new dbMProductFree(ctx);
                        db1.AddItemsInDbTemp(cv, sCode);

                        db1.close();


                        // Also writes the product into the product table through insertFromSale,
                        // passing the unit for both unit arguments and 0.0 as the last argument.
                        dbprod.insertFromSale(sBarcode, sCode, sSelectUm, sSelectUm, sName, dPrice, 0.0);

                        Bundle bdl = new Bundle();
                        bdl.putString(BD_BARCODE, sBarcode);
                        bdl.putString(BD_PDNAME, sName);
                        bdl.putString(BD_PRICE, sPrice);
                        bdl.putString(BD_QTY, sQty);
                        bdl.putString(BD_UNIT, sSelectUm);
                        bdl.putString(BD_CODE, sCode);
                        Message msg = new Message();
                        msg.obj = bdl;
                        // the handler is created when the dialog is opened
                        if (mHandlerItemDetails != null) {
                            mHandlerItemDetails.sendMessage(msg);
                        }
                        dismiss();


                    }
                }
            });
            TextView textDialogButtonNo =
                    (TextView) v.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing boolDialogOpen makes a pending poll stop instead of waiting out the
                    // timeout.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // Closing check for dialogs opened with a bundle: the product table is searched by
            // barcode, or by code with selector 3 when the barcode is empty. A hit disables
            // barcode, code, unit and name, leaving price editable; no row or no cursor posts
            // RequestGProduct 500 ms later. With both values empty nothing runs.
            if (bundle != null) {
                String sCodeCkForE = strBarcodeForSearch;
                int iCkWhereCol = 0;
                if (strBarcodeForSearch.isEmpty()) {
                    iCkWhereCol = 3;
                    sCodeCkForE = sCode;
                }
                if (!sCodeCkForE.isEmpty()) {
                    // Uses the activity context ctx rather than getActivity().
                    Cursor c = new dbProduct(ctx).getProd(sCodeCkForE, iCkWhereCol);
                    if (c != null) {
                        if (c.getCount() > 0) {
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
                            // show page
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RequestGProduct();
                                }
                            }, 500);
                        }
                        c.close();
                    } else {

                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        // show page
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                }
            }
            return v;
        }

        /**
         * Empties name, price and unit and resets quantity to 1. Barcode and code keep their text,
         * so a retry still has something to search for.
         */
        public void clearItem() {
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("1");
            edtUnit.setText("");
        }

        /**
         * Clearing reqLitecall makes any queued poll return at its first check, which ends the
         * loop once the dialog is gone.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall = false;
        }

        /**
         * Sends a barcode lookup to the content provider named by URL through
         * ContentResolver.call, using method REQ_LOOKUP_LITE_CALL with the secure key as the
         * argument. It then polls REQ_LOOKUP_LITE_RESULT on the main looper with the same request
         * number. It returns false when a request is already running, when the key is empty or
         * when the call throws. It returns true once the request was sent, even if the reply is
         * null.
         */
        boolean RequestGProduct() {


            // Only one request per dialog at a time; a second call while one is pending does
            // nothing.
            if (reqLitecall) {
                return false;
            }
            reqLitecall = true;

            String authority = CsgProviderHelper.getSecureKey();
            // An empty key ends the request before anything is sent and shows the retry icon
            // again.
            if (authority.isEmpty()) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                reqLitecall = false;
                return false;
            }
            //prepare key + value to send
            Bundle bundleReq = new Bundle();

            // A new request number for every call, so a reply to an earlier request is not read as
            // this one.
            strQuestForGProduct = _Global.getGID("request");

            bundleReq.putString("package_name", _Global.getPackageName());

            bundleReq.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundleReq.putString("s_quest_num", strQuestForGProduct);
            bundleReq.putString("s_priority", "000");
            bundleReq.putString("s_common_tabname", "gprod");
            bundleReq.putString("s_g_product_barcode", strBarcodeForSearch);
            bundleReq.putString("s_cuacc", _Global.getUserEmail());
            bundleReq.putString("s_orgcode", _Global.getOrgCode());
            bundleReq.putString("s_function", "s_g_product_barcode");
            String URL = "content://com.solverex.csgaccount.contentprovider/";

            Uri requestLiteCall = Uri.parse(URL + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle reqLiteResult = ctx.getContentResolver().call(requestLiteCall, "REQ_LOOKUP_LITE_CALL", authority, bundleReq);
                if (reqLiteResult == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {

                    // Start time for the timeout measured by the poll loop.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler mainLoop = new Handler(Looper.getMainLooper());
                    // The first poll runs on the next main-looper turn, and every provider call in
                    // the loop runs on the main thread.
                    mainLoop.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops when the dialog was destroyed or another branch has already
                            // ended the request.
                            if (!reqLitecall) {
                                return;
                            }
                            //poll for the lookup result; re-posted below while the request is pending
                            String authority = CsgProviderHelper.getSecureKey();
                            Bundle bundleReq = new Bundle();
                            bundleReq.putString("s_quest_num", strQuestForGProduct);
                            bundleReq.putString("s_cuacc", _Global.getUserEmail());
                            String URL = "content://com.solverex.csgaccount.contentprovider/";
                            Uri requestLiteCall = Uri.parse(URL + "REQ_LOOKUP_LITE_RESULT");
                            Bundle reqLiteResult;
                            try {
                                reqLiteResult = ctx.getContentResolver().call(requestLiteCall, "REQ_LOOKUP_LITE_RESULT", authority, bundleReq);
                            } catch (Throwable e) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                reqLitecall = false;
                                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                                return;
                            }
                            if (reqLiteResult == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else {
                                // The outcome depends on iResult: 8 ends with a not-found toast
                                // and message, 0 carries the reply, and -3 keeps polling.
                                int iResult = reqLiteResult.getInt("iResult");


                                if (iResult == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                    return;
                                }
                                if (iResult == 0) {

                                    gProdProgressBar.setVisibility(View.GONE);
                                    // show refresh
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    // error msg
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                    String strQuestserver = reqLiteResult.getString("s_quest_num");
                                    String strReqBarcode = reqLiteResult.getString("s_g_product_barcode");
                                    String strListData = reqLiteResult.getString("ja_list_data");

                                    // Each check ends the request with its own message: no list
                                    // data gives "(a)", an echoed barcode different from
                                    // strBarcodeForSearch gives "(b)", and the exact text "[]"
                                    // gives not-found with the fields cleared.
                                    if (strListData == null) {

                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall = false;
                                        return;
                                    }
                                    if (!strBarcodeForSearch.equalsIgnoreCase(strReqBarcode)) {
                                        txtCountDown.setVisibility(View.GONE);

                                        llRequestGProduct.setVisibility(View.VISIBLE);

                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                        reqLitecall = false;
                                        return;
                                    }

                                    if (strListData.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        // show refresh
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        // error msg
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }
                                    ContentValues cv = new ContentValues();

                                    JSONArray _Array = null;
                                    JSONObject _obkJsonString = null;
                                    // Each element of the list is a JSON object whose
                                    // "_plain_app_upload_field" is itself JSON text. Only the
                                    // first element and the first key of that inner object are
                                    // read, and the value under that key becomes the
                                    // ContentValues.
                                    try {
                                        _Array = new JSONArray(strListData);

                                        _obkJsonString = _Array.getJSONObject(0);
                                        if (_Array.length() > 0) {
                                            JSONObject _subobject = new JSONObject((String) _obkJsonString.get("_plain_app_upload_field"));
                                            Iterator<?> key = _subobject.keys();
                                            if (key.hasNext()) {
                                                JSONObject _attrData = (JSONObject) _subobject.get((String) key.next());
                                                cv = new CsgProviderHelper().toContentValues(_attrData);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A JSON error or a missing key leaves cv empty, which is
                                    // reported as not found with the fields cleared.
                                    if (cv.size() == 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        // show refresh
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        // error msg
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }


                                    ContentValues cvTmp = new ContentValues();

                                    dbProduct dbProd = new dbProduct(ctx);

                                    // Fields are filled only while the dialog is open. The code
                                    // field receives s_gprod_barcode from the reply, and quantity
                                    // is reset to 1.
                                    if (boolDialogOpen) {
                                        // show page
                                        llRequestGProduct.setVisibility(View.GONE);


                                        edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                        edtProdName = (EditText) v.findViewById(R.id.editName);
                                        edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                        edtQty = (EditText) v.findViewById(R.id.editQty);
                                        edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                        edtCode = (EditText) v.findViewById(R.id.editCode);

                                        edtProdName.setText(cv.getAsString("s_gprod_name"));
                                        edtPrice.setText(cv.getAsString("s_gprod_price"));
                                        edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(cv.getAsString("s_gprod_barcode"));

                                        edtQty.setText("1");
                                    }
                                    reqLitecall = false;


                                } else if (iResult == -3) {

                                    if (boolDialogOpen) {

                                        // Example: with intGCM_Timeout 30 and 12 400 ms since the
                                        // request, the countdown shows 30 - 12 = 18 and the next
                                        // poll follows after 1000 ms.
                                        if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                            int iCount = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            txtCountDown.setText(String.valueOf(iCount).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            //Run the loop again
                                            mainLoop.postDelayed(this, 1000);
                                        } else {

                                            gProdProgressBar.setVisibility(View.GONE);
                                            // show refresh
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);

                                            txtCountDown.setVisibility(View.GONE);
                                            // error msg
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // On timeout the shared timeout grows by intGCM_UP
                                            // while it is below intGCM_MaxTimeout, so later
                                            // lookups anywhere in the app wait longer.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                            }
                                            //Prevent loop from continuing..
                                            reqLitecall = false;
                                        }
                                    } else
                                        reqLitecall = false;
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // A failed first call ends the request and returns false; the poll loop handles
                // its own failures the same way.
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                reqLitecall = false;
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true;

        }

    }

}
