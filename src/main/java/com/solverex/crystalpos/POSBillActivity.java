/*
 * Runs a point-of-sale bill screen. It opens product and customer pickers, keeps a transaction
 * date inside a fixed window around today, and recalculates totals when an item row is deleted or
 * the VAT-included box changes. It also lays out a wrapping row of receiver entries that ends with
 * an input box. Deletion and customer refresh go through public static Handlers, whose bodies read
 * iMemRowCount and adjust dSumQty and dTotalPaidAmt before calling RefreshAllItems. The receiver
 * layout methods share intReceiverListTotalWidth and boolJustNewLine, and every editing action
 * first checks _Global.boolPageViewOnly and shows a toast instead when the page is view-only.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.widget.RadioGroup;
import java.text.DecimalFormat;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.widget.ProgressBar;
import org.json.JSONArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.view.Gravity;
import android.view.WindowManager;
import java.util.Iterator;

public class POSBillActivity extends AppCompatActivity {

    /**
     * Running totals behind the footer labels; ResetItems sets each of them back to zero.
     */
    double dSumQty = 0;
	/**
	 * Deposit values; after a successful save the balance written back is dDepositBalance -
	 * dDeposit, e.g. 1000 - 300 = 700.
	 */
	double dDeposit=0,dDepositBalance=0,dDepVatRate =0;
    /**
     * dVATRate starts at 7 and is replaced by the head's stored rate on the view-only path; the
     * editable path uses whatever value is held here. dReceivedAmt minus dTempAmt gives
     * dChangeAmt.
     */
    double dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7, dVATAmt = 0, dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0;

    /**
     * Amount due that showBigChange compares received money against to derive the credit part and
     * the change.
     */
    double dTotalDiffDeposit;
    /**
     * Gross sum of qty times price over all item rows, captured before any discount or VAT is
     * applied.
     */
    double dTotalNet;
    /**
     * Each discount and withholding value is kept twice, as an amount and as a percent; the
     * watchers keep the two in step, so changing one without the other leaves the screen
     * inconsistent.
     */
    double dDiscountNumber, dDiscountPercent, dWhtNumber, dWhtPercent, dTotalWht = 0, dAllWht = 0, dDcWht = 0, dWhtAfDc = 0, dDiscountInvNumber = 0, dDiscountInvPercent = 0;


  /**
   * Static so other screens can post to these handlers: the customer screen sends a message to
   * mHandlerCustomerMetro once a customer is chosen, and a message to mHandlerScanMore starts
   * another product scan.
   */
  public static Handler mHandlerCustomerMetro;

    /**
     * Static context used for dbPOSBill, the date dialog and its toasts, so it must be set before
     * those paths run.
     */
    static Context ctx;

    /**
     * Date the picker opens on; onClickDate loads today's date into these before showing the
     * dialog.
     */
    int mYear, mDay, mMonth;
    String strToday;
	/**
	 * Passed with every QR lookup and insert, so QR-to-partner mappings are kept separately for
	 * each value of this field.
	 */
	String strXSactBook;

	String strXSactSuffix;

    private Menu menu0;
    /**
     * One-based position of the item row to delete; the handler reads child iMemRowCount - 1,
     * matching the one-based tags on each row's images.
     */
    int iMemRowCount;
    /**
     * Starts as an empty handler and is replaced with the row-deletion logic when OnclickSellList
     * runs.
     */
    public static Handler mHandlerDel = new Handler();


    /**
     * intCUACCCount1 is both the number of receiver entries and the index where the next one is
     * inserted, so it must move with every add and remove.
     */
    int intCUACCCount1, intCUACC_ReceiverBlockWidth;
    /**
     * Width used on the last row of receiver entries, written by RedrawLayout and read by
     * setEditTextPosition.
     */
    int intReceiverListTotalWidth;
    /**
     * boolJustNewLine is true when RedrawLayout's last placed child wrapped, and
     * setEditTextPosition then leaves the input box alone; boolInclude records whether prices
     * include VAT.
     */
    boolean boolJustNewLine = true, boolInclude = true;

    EditText  edtCUACC1;
    String s;

    /** Starts the screen as the other document screens do: layout, statics, inputs, running number. */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_pos_bill);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ctx = this;
        thisapp = this;
        if (!_Global.boolPageViewOnly) {
            new dbPOSBill(this).resetView();
        }
        img = new ArrayList<>(java.util.Arrays.asList(null, null, null));
        boolChangeImg = new boolean[3];
        dfRunning = new DecimalFormat("*0####0");
        setMoney();
        setEditDiscount();
        ResetXSactRunning();
    }

    /**
     * Opens the product picker with request code 4 and marks boolPageProduct. The delete handler
     * is installed whether or not the page is view-only.
     */
    public void OnclickSellList(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetroAddActivity.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("POProduct", "Product");
            intent.putExtra("ListProduct", "ProductList");
            this.startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                new dbPOSBill(ctx);

                // Example: iMemRowCount 3 selects child 2, the third row.
                int iListRow = iMemRowCount - 1;
                double dQty = 0.000;
                double dAmount = 0.00;

                String strAmount;


                getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                View v = tlInvItems.getChildAt(iListRow);

                // If no TableRow is at that index, dQty and dAmount stay zero, so the totals are
                // unchanged but RefreshAllItems still runs.
                if (v instanceof TableRow) {
                    TableRow row = (TableRow) v;
                    String strQtyAndPrice = String.valueOf(((TextView) row.findViewById(R.id.textItemQtyAndPrice)).getText());

                    // The row text must hold an "@"; for "2 @ 1,250.00" this gives dQty 2 and
                    // strAmount "1,250.00", which the default-locale NumberFormat parses to
                    // 1250.0.
                    dQty = Double.parseDouble(strQtyAndPrice.substring(0, strQtyAndPrice.indexOf("@")).trim());
                    strAmount = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@") + 1).trim();

                    try {
                        // On a ParseException dAmount stays 0, so only the quantity is taken off
                        // the totals.
                        dAmount = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strAmount).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

//                      Delete only from item list
                    tlInvItems.removeView(row);

//                                    refresh tags
                    for (int x = 0; x < tlInvItems.getChildCount(); x++) {
                        // Renumbers the detail and delete image tags to each row's new one-based
                        // position, so the numbering iMemRowCount uses still matches the rows
                        // after a removal.
                        TableRow row1 = (TableRow) tlInvItems.getChildAt(x);
                        ImageView ivDetail = (ImageView) row1.findViewById(R.id.imageItemsDetails);
                        ivDetail.setTag(Integer.toString(x + 1));
                        ImageView ivDel = (ImageView) row1.findViewById(R.id.imageDeleteItem);
                        ivDel.setTag(Integer.toString(x + 1));
                    }
                }


                dSumQty = dSumQty - dQty;
                // Continuing the example, 2 × 1250.0 = 2500.0 is taken off the paid amount.
                dTotalPaidAmt = dTotalPaidAmt - (dQty * dAmount);

                RefreshAllItems();
            }
        };
    }

    public void OnclickCusMetro(View view) {
        if (!_Global.boolPageViewOnly) {
            // Started without a result; the handler is set after startActivity, so the refresh
            // depends on a message being sent to mHandlerCustomerMetro.
            Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
            intent.putExtra("SelectCustomer", "SelectMetroPOSBill");
            intent.putExtra("FirstCustomer", "Second");
            this.startActivity(intent);

            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDate(final View v) {
        // Process to get Current Date
        if (!_Global.boolPageViewOnly) {
            // The clicked view must be a TextView; the accepted or clamped date is written into
            // it.
            final TextView txtdate = (TextView) v;
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);

            DatePickerDialog date = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker viewer, int year, int monthOfYear, int dayOfMonth) {

                    // Only year, month and day are set, so c1 keeps the current time of day.
                    Calendar c1 = Calendar.getInstance();
                    c1.set(Calendar.YEAR, year);
                    c1.set(Calendar.MONTH, monthOfYear);
                    c1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The picked date is formatted for display, then converted to database form
                    // for comparison.
                    String ad = _Global.toInputDateFormat(c1.getTime(), null, null);

                    TextView tvSactDate = (TextView) findViewById(R.id.textXSactDate);
                    String strSelect = _Global.toDbDateFormat(ad, null, null);

                    // The allowed window runs from 60 days before today to 7 days after. Example:
                    // picking today + 10 fails the second check, so the field shows today + 7 in
                    // dd-MM-yyyy and a long toast appears.
                    Calendar beforeCal = Calendar.getInstance();
                    Calendar afterCal = Calendar.getInstance();
                    beforeCal.add(Calendar.DAY_OF_MONTH, -60);
                    afterCal.add(Calendar.DAY_OF_MONTH, 7);

                    Date beforDate = beforeCal.getTime();
                    Date afterDate = afterCal.getTime();

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                    // The bounds are formatted as dd-MM-yyyy and then passed through
                    // toDbDateFormat, so they compare in the same form as strSelect.
                    String strBefore = sdf.format(beforDate);
                    String strOver = sdf.format(afterDate);

                    String strBefore1 = _Global.toDbDateFormat(strBefore, null, null);
                    String strOver1 = _Global.toDbDateFormat(strOver, null, null);

                    ValidateFuction sDateRange = new ValidateFuction(ctx);
                    // Both checks must pass for the picked date to be shown; failing the first
                    // writes the earliest allowed date instead.
                    if (sDateRange.date1BeforDate2(strBefore1, strSelect)) {
                        if (sDateRange.date1BeforDate2(strSelect, strOver1)) {
                            txtdate.setText(ad);
                        } else {
                            txtdate.setText(strOver);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        txtdate.setText(strBefore);
                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                    }

                    // Runs whatever the outcome, after the field text has been set.
                    CheckChangeDate();

                    mDay = dayOfMonth;
                    mMonth = monthOfYear;
                    mYear = year;
                }

            }, mYear, mMonth, mDay);
            // The dialog opens on today's date, loaded into mYear, mMonth and mDay above.
            date.show();
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    private void CheckChangeDate(){
        TextView txtdate = (TextView) findViewById(R.id.textXSactDate);
        String[] RequestDate = txtdate.getText().toString().split("-");
        String NewDate = "";
        if (RequestDate.length>=3){
            NewDate = RequestDate[2] + "-" + RequestDate[1] + "-" + RequestDate[0];
        }

        dbCompany dbBr = new dbCompany(ctx);
        Cursor cur = dbBr.getCompany();
        String s_company_cal_date = cur.getString(cur.getColumnIndex("s_company_cal_date"));

        // a date before the company's start date is reset to that date
        if (s_company_cal_date.length() == 10) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1;
            try {
                date1 = sdf.parse(s_company_cal_date);
                Date date2 = sdf.parse(NewDate);
                if (date1.getTime() > date2.getTime()) {
                    txtdate.setText(_Global.toInputDateFormat(date1, 1, null));
                    Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e40\u0e23\u0e34\u0e48\u0e21\u0e43\u0e0a\u0e49\u0e23\u0e30\u0e1a\u0e1a", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }
        }
    }

    /**
     * Toggling the box sets boolInclude and recalculates every item; in view-only mode the box is
     * disabled instead.
     */
    public void onClickCheckInclude(View v) {
        CheckBox CheckInclude = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

        if(!_Global.boolPageViewOnly) {
            // Is the Vat Checked or not?
            if (!CheckInclude.isChecked()) {
                boolInclude = true;
                txtNameVat.setText("VAT Included");
                RefreshAllItems();
            } else {
                boolInclude = false;
                txtNameVat.setText("");
                RefreshAllItems();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            CheckInclude.setEnabled(false);

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);

        // Width left for receiver entries beside the label. It is recomputed on every focus
        // change, when both views have been laid out.
        intCUACC_ReceiverBlockWidth = llCUACCList1.getWidth() - textCUACCLabel.getWidth();
    }


    /**
     * Flow-wraps the receiver children left to right. Example: a usable width of 300 and children
     * of 120, 100 and 90 px give x = 120, then 220 with END_OF the first, then 310 > 300, so the
     * third wraps BELOW the first child and the row width restarts at 90.
     */
    protected void RedrawLayout() {    //get the container layout
        RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

// get the available width inside the container's start and end padding

        int intCurrentParentWidth = llCUACCList1.getMeasuredWidth()
                - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());

        int intChildCount = llCUACCList1.getChildCount();
        int intXPosition = 0;    //width used on the current row

        //ignore the children if the container has just one child or lesser
        if (intChildCount > 1) {
            // first child of the row above the current one
            TextView textRowAbove = null;
            // first child of the current row
            TextView textRowStart = (TextView) llCUACCList1.getChildAt(0);

            for (int i = 0; i < llCUACCList1.getChildCount(); i++) {
                // Fresh params for each child, so rules from an earlier pass never carry over.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // measure(0, 0) uses unspecified specs, giving each child its natural width.
                llCUACCList1.getChildAt(i).measure(0, 0);
                int j = llCUACCList1.getChildAt(i).getMeasuredWidth();

// if its the first child
                if (i == 0) {
                    intXPosition += j;
                } else {
                    params.addRule(RelativeLayout.END_OF, llCUACCList1.getChildAt(i - 1).getId());

// calculate the row width with this child added
                    int intNewXPosition = intXPosition + j;

// based on the overall width of the container, check whether the current item
// can be placed on the existing row or needs to be wrapped over to a new line
                    if (intNewXPosition > intCurrentParentWidth) {
                        // Wrapping: the END_OF rule is dropped, the old row start becomes the row
                        // above, and this child starts the new row with its own width.
                        boolJustNewLine = true;

                        TextView current;
// the last child is the input box
                        if (i == llCUACCList1.getChildCount() - 1)
                            current = (EditText) llCUACCList1.getChildAt(i);
                        else
                            current = (TextView) llCUACCList1.getChildAt(i);

                        params.removeRule(RelativeLayout.END_OF);

                        textRowAbove = textRowStart;
                        textRowStart = current;
                    } else {
                        boolJustNewLine = false;
                        j = intNewXPosition;
                    }

                    // Once any wrap has happened, every later child, including those sharing a
                    // row, is anchored BELOW the first child of the row above.
                    if (textRowAbove != null) {
                        params.addRule(RelativeLayout.BELOW, (textRowAbove.getId()));
                    }

                    intXPosition = j;
                }

// apply the layout params
                llCUACCList1.getChildAt(i).setLayoutParams(params);
            }

            // add1RecAddress inserts entries as GONE; this reveals the child just before the last
            // one, only after positions have been set.
            llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // Stays 0 when there is one child or none.
        intReceiverListTotalWidth = intXPosition;
    }

    /**
     * Places the input box after the last entry when it fits, or below that entry when it does
     * not. Nothing changes when RedrawLayout's last child wrapped.
     */
    protected void setEditTextPosition() {
        if (!boolJustNewLine) {
            //get the container layout
            RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

// get the available width inside the container's start and end padding

            int intCurrentParentWidth = llCUACCList1.getMeasuredWidth()
                    - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());

//ignore the children if the container has just one child or lesser

            if (llCUACCList1.getChildCount() > 1) {
                TextView textEditCUACC;
                TextView textPreviousChild = null;

                textPreviousChild = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
                textEditCUACC = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);

                textEditCUACC.measure(0, 0);
                int j = textEditCUACC.getMeasuredWidth();

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // Example: row width 200 plus box width 120 is 320, more than 300, so the box goes
                // below the previous entry.
                if (intReceiverListTotalWidth + j > intCurrentParentWidth) {
// does not fit on the current row: move below the last entry
                    params.addRule(RelativeLayout.BELOW, (textPreviousChild.getId()));

                } else {

                    params.addRule(RelativeLayout.END_OF, (textPreviousChild.getId()));

                    // With no BELOW rule, the top margin lines the box up with the previous
                    // entry's row.
                    params.topMargin = (textPreviousChild.getTop());
                }

                // apply the layout params
                textEditCUACC.setLayoutParams(params);
            }
        }
    }

    /**
     * Adds one receiver entry before the input box and schedules a re-layout.
     */
    private void add1RecAddress(String value) {

        RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
        TextView textCUACC = new TextView(this);
        LinearLayout.LayoutParams p;
        p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Margins are in pixels; RedrawLayout later replaces these params with RelativeLayout
        // ones.
        p.setMargins(6, 0, 0, 0);
        textCUACC.setLayoutParams(p);
        textCUACC.setVisibility(View.GONE);
        // The ID is set so END_OF and BELOW rules in RedrawLayout can refer to this view.
        textCUACC.setId((int) System.currentTimeMillis());
        textCUACC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking an entry removes it and lowers the count, keeping the insert index in
                // step with the children.
                intCUACCCount1--;

                RelativeLayout parentLayout = (RelativeLayout) v.getParent();
                parentLayout.removeView(v);

                llCUACCList1.post(new Runnable() {
                    @Override
                    public void run() {
                        // Post in the parent's message queue to make sure the parent
                        // lays out its children before the redraw
                        RedrawLayout();
                    }
                });

            }
        });
        textCUACC.setText(value.trim());
        textCUACC.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        // Inserts at the current count and then increments it, so entries stay in the order they
        // were added.
        llCUACCList1.addView(textCUACC, intCUACCCount1++);
        llCUACCList1.post(new Runnable() {
            @Override
            public void run() {
                // Post in the parent's message queue to make sure the parent
                // lays out its children before the redraw
                RedrawLayout();
            }
        });

        // Resets the input box to a single space after each entry.
        edtCUACC1.setText(" ");

    }

    /**
     * Pastes clipboard text into v. When focusOnTextView is true the whole text is replaced;
     * otherwise the text is inserted at the cursor.
     */
    public void paste(View v, boolean focusOnTextView) {

        // Below API 11 only the older text-only clipboard service exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // check the string is empty or not
            if (clipboard.getText() != null) {

                if (focusOnTextView) {
                    ((TextView) v).setText(clipboard.getText());
                } else {
                    EditText pasteEt = (EditText) v;
                    pasteEt.getText().insert(pasteEt.getSelectionStart(),
                            clipboard.getText());
                }
            }
        } else {

            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // nothing to paste when the clipboard is empty
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            // check the string is empty or not
            android.content.ClipData.Item item = clip.getItemAt(0);
            // Only the first clip item is used; items without text leave the view unchanged.
            if (item.getText() != null) {

                if (focusOnTextView) {
                    ((TextView) v).setText(item.getText());
                } else {
                    EditText pasteEt = (EditText) v;
                    pasteEt.getText().insert(pasteEt.getSelectionStart(),
                            item.getText());
                }
            }

        }

    }

    // Sets up the menu for edit mode or view-only mode.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Edit mode inflates the edit menu with its lock item hidden, while view-only mode
        // inflates the print menu with print and cancel hidden.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // The menu is kept in menu0 before RefreshPayment3 runs.
            this.menu0 = menu;

            RefreshPayment3();

            MenuItem lock = menu.findItem(R.id.action_lock);
            lock.setVisible(false);

            setupEncrypt();
            setupHelpTip();
        }else{
            getMenuInflater().inflate(R.menu.menu_print, menu);

            MenuItem printer = menu.findItem(R.id.action_print);
            printer.setVisible(false);
            MenuItem cancel = menu.findItem(R.id.action_cancel);
            cancel.setVisible(false);

        }
        return true;
    }

    /**
     * Saves the transaction by passing the "save_trans" action to runAction.
     */
    private void SaveTransactionWithNonTip() { runAction("save_trans");}

    /*
     * Drives a point-of-sale bill screen: menu actions save, clear, print or cancel the current bill,
     * and click handlers record the banknotes received and work out the change. Most handlers first
     * check _Global.boolPageViewOnly, which splits the screen into an editable mode and a view-only
     * mode where edits only show a toast. The banknote buttons update per-note counters and
     * dReceivedAmt, then showBigChange recomputes the received total and the change from the cash and
     * credit amounts against dTotalDiffDeposit and writes them to the views. Bill data is read through
     * dbPOSBill cursors, and the static ctx and mHandlerCustomer let dialog and handler code reach
     * this screen.
     */
    /**
     * Records which kind of barcode scan was started last: ScanProdBarcode sets 2 and
     * ScanCustomerBarcode sets 3. It is static, so it is shared across instances and keeps its
     * value between screens.
     */
    static int iSCAN = 2;
    /**
     * Stays null until onClickCustomerDetails runs in editable mode; after that any message sent
     * to it makes the screen refresh its header.
     */
    static Handler mHandlerCustomer = null;

    /**
     * Per-amount received counters, cleared by ResetItems together with dReceivedAmt and
     * dChangeAmt.
     */
    int iReceived1000 = 0;
    /**
     * Each counter holds how many notes of that value were tapped; calBank multiplies each by its
     * face value, and clearChangeAmt resets them all to zero.
     */
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    /**
     * Cash and credit parts of the payment; showBigChange sums them into dReceivedAmt and may
     * overwrite the credit part.
     */
    double dReceivedCashAmt;
    double dReceivedCreditAmt;
    /**
     * Dispatches every toolbar and menu item. Each branch that handles an item returns true to
     * consume it, except the print branch, which shows its dialog and then falls through to the
     * superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();


        // Settings is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        // Routes the toolbar up button through onBackPressed so the same dbPOSBill view reset
        // happens as with the hardware back key.
        if (id == android.R.id.home) {   //back button action optional
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }
        // Save path: in order, the device must use automatic time, the input must validate, and
        // the system start date must be before the bill's date; only then is the bill saved
        // without tip and the OK button enabled.
        if (id == R.id.action_done) {
            if (!_Global.boolPageViewOnly) {
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(POSBillActivity.this)) {
                    return true;
                }
                if (!ValidateInput()) {
                    return true;
                }
                // The company database is closed right after reading the start date, before the
                // date comparison, so no handle stays open.
                dbCompany mgCompany = new dbCompany(this);
                String sDate1 = mgCompany.getStartDateSystem();
                mgCompany.close();
                TextView tsActDate = (TextView) findViewById(R.id.textXSactDate);
                // The displayed bill date is converted to database format so both dates compare in
                // the same format.
                String sDate2 = _Global.toDbDateFormat(tsActDate.getText().toString(), null, null);

                // When the start date is not before the bill date, nothing is saved and only the
                // date warning is shown.
                if (new ValidateFuction(this).date1BeforDate2(sDate1, sDate2)) {
                    SaveTransactionWithNonTip();
                    showButtonOK(true);

                } else {
                    /** warning for old date */
                    warrningDate();
                }
            } else {
                Toast.makeText(POSBillActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // Clearing is blocked in view-only mode the same way as saving.
        if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(POSBillActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (id == R.id.action_helptip) {
            // One listener serves both buttons: positive stores 0 and negative stores 1, written
            // both to the cookie database under the current user's email and to _Global, then
            // setupHelpTip reapplies the choice. Closing the dialog without a button changes
            // nothing.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookieDB = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            cookieDB.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            cookieDB.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };


            new AlertDialog.Builder(this)
                    .setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", listener)
                    .setNegativeButton("ไม่เตือน", listener)
                    .show();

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
        //*** Print, File, Gen Doc
        if (id == R.id.action_print) {   // ****

            // custom dialog
            final View alertDialog = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);

            // The dialog offers a picture/PDF file type and three independent actions; each
            // checked action triggers its own loadFileFromserver call with codes 0 print, 1 save,
            // 2 share.
            AlertDialog.Builder builder2 = new AlertDialog.Builder(POSBillActivity.this);
            builder2.setView(alertDialog);
            final RadioButton rdPicture = (RadioButton) alertDialog.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) alertDialog.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) alertDialog.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) alertDialog.findViewById(R.id.rdShare);

            // Set up the buttons
            builder2.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    boolean state1 = rdPrint.isChecked();
                    boolean state2 = rdSave.isChecked();
                    boolean state3 = rdShare.isChecked();

                    String fileType = "";
                    // Any state other than the picture option checked means PDF.
                    if (!rdPicture.isChecked()) {
                        fileType = "pdf";
                    } else {
                        fileType = "jpg";
                    }

                    // 0 = print, 1 = save, 2 = share
                    if (state1) {
                        loadFileFromserver(0, fileType);
                    }
                    if (state2) {
                        loadFileFromserver(1, fileType);
                    }
                    if (state3) {
                        loadFileFromserver(2, fileType);
                    }


                }
            });

            builder2.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder2.show();
        }
        if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        }

        // *** cancel page
        if (id == R.id.action_cancel) {
            // Cancelling only acts in view-only mode; in editable mode this branch does nothing
            // and control reaches the superclass call.
            if (_Global.boolPageViewOnly) {
                dbPOSBill bData = new dbPOSBill(this);
                Cursor mHeadCursor = bData.getPOSHead();
                if (mHeadCursor.getCount() > 0) {
                    mHeadCursor.moveToFirst();
                    // All columns are read before the cursor is closed below, because a closed
                    // cursor can no longer be read.
                    final String sHeadNum = mHeadCursor.getString(mHeadCursor.getColumnIndex("s_pos_lay_head_inumber"));
                    mHeadCursor.getString(mHeadCursor.getColumnIndex("s_req_cancel"));
                    mHeadCursor.getString(mHeadCursor.getColumnIndex("s_req_closed"));
                    final String sRefList = mHeadCursor.getString(mHeadCursor.getColumnIndex("s_ref_by_list"));
                    // The add/change/delete/cancel status and the referencing list are normalised
                    // to empty strings so the equalsIgnoreCase and isEmpty checks below never meet
                    // null.
                    final String sACDC = mHeadCursor.getString(mHeadCursor.getColumnIndex("s_addchgdelcancel")) != null ? mHeadCursor.getString(mHeadCursor.getColumnIndex("s_addchgdelcancel")) : "";
                    final String sCCRN = (sRefList != null) ? sRefList : "";
                    final String sACDC2 = (sACDC != null) ? sACDC : "";
                    // The version is looked up by the head row's s_gid; only a version equal to 50
                    // (ignoring case) opens the cancel dialog, any other value gets the upload
                    // warning.
                    String cmVersion = bData.getPosByGID(mHeadCursor.getString(mHeadCursor.getColumnIndex("s_gid")));
                    mHeadCursor.close();
                    cmVersion = (cmVersion != null) ? cmVersion : "";
                    if (cmVersion.equalsIgnoreCase("50")) {

                        String strYes = POSBillActivity.ctx.getString(android.R.string.yes);
                        String strMsg = "";

                        // Three cases pick the message: a bill already closed or cancelled only
                        // gets a notice; a bill referenced by another document can be closed but
                        // not cancelled, so the positive button is relabelled; otherwise the user
                        // confirms a plain cancel.
                        if (sACDC2.equalsIgnoreCase("close") || sACDC2.equalsIgnoreCase("cancel")) {
                            strMsg = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";

                        } else if (!sCCRN.isEmpty()) {
                            strMsg = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            strYes = "ปิด";
                        } else {
                            strMsg = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }

                        LayoutInflater factory = (LayoutInflater) POSBillActivity.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View deleteDialogView = factory.inflate(R.layout.alert_dialog_warning, null);


                        AlertWarningDialog wDialog = new AlertWarningDialog(POSBillActivity.ctx, "ALERT_DOC_CANCEL", deleteDialogView);
                        wDialog.setsDetail1(strMsg);
                        wDialog.setShowImage(false);
                        wDialog.setTextFromDb();
                        wDialog.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // For a bill already closed or cancelled the positive button takes
                                // no action.
                                if (sACDC2.equalsIgnoreCase("close") || sACDC2.equalsIgnoreCase("cancel")) {

                                } else {
                                    // *** check cancel and closed
                                    dbPOSBill bdbData = new dbPOSBill(POSBillActivity.ctx);
                                    String cmTmp;

                                    // Same rule as the message: a referenced bill is closed with
                                    // ClosePos, an unreferenced one is cancelled with CancelPos.
                                    if (!sCCRN.isEmpty()) {
                                        cmTmp = "close";
                                        bdbData.ClosePos(sHeadNum);
                                    } else {
                                        cmTmp = "cancel";
                                        bdbData.CancelPos(sHeadNum);
                                    }
                                    // The resulting status, close or cancel, goes back to the
                                    // caller as the status extra on this screen's own intent with
                                    // RESULT_OK, then the screen finishes.
                                    getIntent().putExtra("status", cmTmp);
                                    setResult(RESULT_OK, getIntent());
                                    POSBillActivity.this.finish();
                                }


                            }
                        });
                        wDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        wDialog.show();


                    } else {
                    // Reached while the upload has not finished: a warning-only dialog whose single
                    // button just dismisses it.
                    String strYes = POSBillActivity.ctx.getString(android.R.string.yes);

                    LayoutInflater factory = (LayoutInflater) POSBillActivity.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View deleteDialogView = factory.inflate(R.layout.alert_dialog_warning, null);


                    AlertWarningDialog wDialog = new AlertWarningDialog(POSBillActivity.ctx, "ALERT_DOC_CANCEL", deleteDialogView);
                    wDialog.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    wDialog.setShowImage(false);
                    wDialog.setTextFromDb();
                    wDialog.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                        }
                    });

                    wDialog.show();
                    }
                } else {
                    mHeadCursor.close();
                }
            }
        }


        return super.onOptionsItemSelected(item);
    }

    //*** Print, File, Gen Doc
    private boolean loadFileFromserver(int iStatus, String fileType) {
        if (_Global.boolPageViewOnly) {
            dbPOSBill bData = new dbPOSBill(this);
            Cursor sCursor = bData.getPOSItemsView();
            if (sCursor.getCount() > 0) {
                sCursor.moveToFirst();
                final String sItemNum = sCursor.getString(sCursor.getColumnIndex("s_pos_lay_item_head_internal_number"));
                Cursor mHeadCursor = bData.getPOSHead();
                if (mHeadCursor.getCount() > 0) {
                    mHeadCursor.moveToFirst();
                    String s_gid = mHeadCursor.getString(mHeadCursor.getColumnIndex("s_gid"));
                    // The request object receives the action code but is not passed on in the code
                    // shown here.
                    RequestDocumentCloudPrint obCloudPrint = new RequestDocumentCloudPrint();
                    obCloudPrint.setiStatus(iStatus);
                    if (fileType.equalsIgnoreCase("jpg")) {
                        genInvJPG(s_gid, sItemNum);
                    }

                }
            }
        } else {
            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(POSBillActivity.this)) {
                return true;
            }
            dbCompany mgCompany = new dbCompany(this);
            String sDate1 = mgCompany.getStartDateSystem();
            mgCompany.close();
            TextView tsActDate = (TextView) findViewById(R.id.textXSactDate);
            String sDate2 = _Global.toDbDateFormat(tsActDate.getText().toString(), null, null);

            if (new ValidateFuction(this).date1BeforDate2(sDate1, sDate2)) {
                SaveTransactionWithTip();
                showButtonOK(true);

            } else {
                /** warning for old date */

                warrningDate();
            }
        }
        return true;
    }

    /**
     * Opens the bill layout screen for the given group id and document number, tagged with
     * reference type POM.
     */
    private void genInvJPG(String grpRef, String sDocnum) {

        // Slashes are removed so the document number can serve as a file name; for example A/01/5
        // becomes A015.
        String s_file_display_name = sDocnum.replace("/", "");

        Intent i = new Intent(this, PrinterBillLayoutActivity.class);
        i.putExtra("s_gid", grpRef);
        i.putExtra("s_file_display_name", s_file_display_name);
        i.putExtra("doccode", sDocnum);
        i.putExtra("s_ref_type", "POM");
        startActivity(i);
    }


    /**
     * Reads the stream line by line and appends a newline after every line, including the last, so
     * any line ending becomes a single newline and non-empty input always ends with one. Closing
     * the reader also closes the wrapped stream. Text is decoded with the platform default
     * charset.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Returns the whole file as text through convertStreamToString; a missing file throws from the
     * FileInputStream constructor before anything is read.
     */
    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }


    @Override
    public void onBackPressed() {   //back button android default
        // The superclass call comes first, so the dbPOSBill view reset runs after the screen has
        // begun finishing.
        super.onBackPressed();

        dbPOSBill bData = new dbPOSBill(this);
        bData.resetView();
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
     * Signs out through CsgProviderHelper first, then opens the main screen.
     */
    private void SignOut() {
        CsgProviderHelper helper = new CsgProviderHelper();
        helper.SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }


    /**
     * Opens the store page of the barcode scanner package through a market URI; startActivity
     * throws if no app can handle that URI.
     */
    private void InstallZXingFromPlayStore() {
        String packageName = "com.google.zxing.client.android";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        startActivity(intent);
    }


    public void ClickCustomerLookup(View v) {


        Toast.makeText(POSBillActivity.this.getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing while nothing has been received; otherwise it zeroes the note counters and the
     * cash field, recomputes the change and enables the OK button.
     */
    public void onClickBigChangeAmt(View view) {

        if (dReceivedAmt == 0) {

        } else {
            clearChangeAmt();
            dReceivedCashAmt = 0;
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }

    }

    /**
     * Resets the note counters and dReceivedAmt only; dReceivedCashAmt and dReceivedCreditAmt keep
     * their values, and showBigChange reads those.
     */
    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }

    /**
     * Only touches the field when it holds text, so an empty field leaves dReceivedAmt as it is.
     */
    private void clearEditCash() {
        EditText editMoney;
        editMoney = (EditText) findViewById(R.id.editMoney);
        if (!editMoney.getText().toString().isEmpty()) {
            editMoney.setText("");
            dReceivedAmt = 0;
        }
    }

    /**
     * Rebuilds the received amount from the counters, replacing whatever was added before; for
     * example two 1000 notes and one 500 note give 2500.
     */
    private void calBank() {
        dReceivedAmt = (iReceived20 * 20) + (iReceived50 * 50) + (iReceived100 * 100) + (iReceived500 * 500) + (iReceived1000 * 1000);
        dReceivedCashAmt = dReceivedAmt;
    }

    /**
     * Counts one more 1000 note, then recomputes totals and change and disables the OK button
     * until the payment is confirmed again. The four handlers below follow the same steps for
     * their own note value.
     */
    public void onClick1000(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived1000 = iReceived1000 + 1;
            dReceivedAmt = dReceivedAmt + 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived500 = iReceived500 + 1;
            dReceivedAmt = dReceivedAmt + 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived100 = iReceived100 + 1;
            dReceivedAmt = dReceivedAmt + 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived50 = iReceived50 + 1;
            dReceivedAmt = dReceivedAmt + 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived20 = iReceived20 + 1;
            dReceivedAmt = dReceivedAmt + 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works out received money and change from the cash and credit amounts. With both cash and
     * credit ticked, credit covers whatever cash leaves unpaid: due 750 and cash 500 give credit
     * 250, received 750, change 0. With cash 900, credit becomes 0 and change 150. With only
     * credit ticked and an overpayment, credit is cut to the full amount due and change to 0.
     */
    public void showBigChange() {

        // The received amount is rebuilt here from cash plus credit; calBank keeps the notes'
        // sum as the cash part.
        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        boolean cashCheck = radioCash.isChecked();
        boolean creditCheck = radioCredit.isChecked();
        EditText radioIn = (EditText) findViewById(R.id.editMoneyCredit);

        //if tick both cash and credit card
        if (cashCheck && creditCheck) {
            if (dReceivedCashAmt <= dTotalDiffDeposit) {
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            } else if (dReceivedCashAmt > dTotalDiffDeposit) {
                dReceivedCreditAmt = 0.00;
            }

            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            CsgProviderHelper helper = new CsgProviderHelper();
            // The derived credit part is written back into the credit field so the user sees what
            // the card must cover.
            radioIn.setText(helper.Format(1, dReceivedCreditAmt));
        } else if (creditCheck && dChangeAmt > 0) {
            dReceivedCreditAmt = dTotalDiffDeposit;
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = 0;
            CsgProviderHelper helper = new CsgProviderHelper();
            radioIn.setText(helper.Format(1, dReceivedCreditAmt));
        }

        TextView vBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
        // Zero or negative change, meaning the payment is short or exact, is shown as 0.00.
        if (dChangeAmt > 0) {
            CsgProviderHelper helper = new CsgProviderHelper();
            vBigChange.setText(helper.Format(1, dChangeAmt));
        } else {
            vBigChange.setText("0.00");
        }
    }


    public void ClickProductLookup(View v) {

        Toast.makeText(POSBillActivity.this.getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();

    }

    public void ClickPaymentLookup(View v) {

        Toast.makeText(POSBillActivity.this.getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();

    }

    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scan Barcode for Product
     */
    public void ScanProdBarcode() {
        // The scan type is stored before the scan starts; the same code 2 is passed to the
        // scanner.
        iSCAN = 2;
        BarcodeLibZxing.onScan(POSBillActivity.this, 2, false);
    }


    /**
     * Toggles the totals panel; INVISIBLE and GONE both count as hidden, and hiding uses GONE so
     * the panel gives up its space. The icon switches between reduce and expand to match.
     */
    public void onClickTotal(View view) {
        ImageView total = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout totalLayOut = (RelativeLayout) findViewById(R.id.rlTotal);
        int v = totalLayOut.getVisibility();
        if (v == View.INVISIBLE || v == View.GONE) {
            totalLayOut.setVisibility(View.VISIBLE);
            total.setImageResource(R.drawable.reduce);
        } else {
            totalLayOut.setVisibility(View.GONE);
            total.setImageResource(R.drawable.expand);


        }
        totalLayOut.requestLayout();
    }

    public void onClickMemberDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickMemberDetailsQR(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scan Barcode for Customer
     */
    public void ScanCustomerBarcode() {
        // Customer scans use code 3 both in iSCAN and in the scanner call.
        iSCAN = 3;
        BarcodeLibZxing.onScan(POSBillActivity.this, 3, false);
    }

    public void onClickCustomerDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            /****  handler that refreshes the header when it gets a message ****/
            mHandlerCustomer = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView memBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView cusNumber = (TextView) findViewById(R.id.textCusCode);
            TextView cusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView cusName = (TextView) findViewById(R.id.textCusName);
            TextView cusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView cusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView cusContactID = (TextView) findViewById(R.id.textCusContactID);
            // Each value is trimmed, so text made only of spaces reaches the dialog as an empty
            // string.
            String mem_barcode = memBarcode.getText().toString().trim();
            String cus_barcode = cusNumber.getText().toString().trim();
            String cus_tax_id = cusTaxID.getText().toString().trim();
            String cus_name = cusName.getText().toString().trim();
            String cus_branch = cusBranch.getText().toString().trim();
            String cus_branch_name = cusBranchName.getText().toString().trim();
            String cus_contact_id = cusContactID.getText().toString().trim();

            // The bundle keys are what the customer dialog receives; the customer code view is
            // stored under cus_barcode.
            Bundle bundle = new Bundle();
            bundle.putString("mem_barcode", mem_barcode);
            bundle.putString("cus_barcode", cus_barcode);
            bundle.putString("cus_name", cus_name);
            bundle.putString("cus_tax_id", cus_tax_id);
            bundle.putString("cus_branch", cus_branch);
            bundle.putString("cus_branch_name", cus_branch_name);
            bundle.putString("cus_contact_id", cus_contact_id);
            getCustomerDetailsDialog(bundle);
        } else {
            Toast.makeText(POSBillActivity.this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /*
     * Builds and shows a point-of-sale bill screen from bill data stored on the device.
     * ResetXSactRunning makes the document number from the date suffix, the hardware code and a
     * running counter. The counter comes from the local database or shared preferences. When no
     * counter is stored, ResetXSactRunning calls requestData, which polls a server request on the main
     * looper and calls ResetXSactRunning again once the result is stored. RefreshHeader copies the
     * head row (customer, discounts, deposit, withholding, VAT, images) into views and fields, then
     * recalculates. RefreshPayment shows the payment section, using the edit or the view-only query
     * according to _Global.boolPageViewOnly.
     */


    /**
     * Request code passed with the crop chooser in CropImage, so that result can be told apart
     * from other activity results.
     */
    int CROPED_IMAGE_OK = 13;
    /**
     * Static, so every instance shares it; it formats only the numeric running part, before the
     * dash and suffix are appended in ResetXSactRunning.
     */
    static DecimalFormat dfRunning; //format of running number
    /**
     * Static customer code from the last RefreshHeader; it is written into both the member barcode
     * view and the customer code view.
     */
    static String sCode;
    /**
     * Ref type the cookie returns for "SL"; it is shown as the ref type of the document number.
     */
    String strMobilePosRefType;
    /**
     * Raw comma-separated list from the head row; getInvNum keeps only the entries at even
     * positions.
     */
    String sSCNRefs;
    /**
     * Image slots filled by setImgBill by index: 0 for the main image, 1 for the customer image, 2
     * for the transfer image; the view-only path reads slot 2 to decide whether the deposit photo
     * is shown.
     */
    ArrayList<byte[]> img;
    /**
     * boolChangeImg has one flag per image slot and is set true when a slot is loaded from stored
     * data; boolInVat is false only for VAT type "4".
     */
    boolean boolChangeImg[], boolInVat = true;


    /**
     * Get max xSact number in table
     */
    private void ResetXSactRunning() {

        // The cookie supplies the mobile ref types and the book codes for each ref type.
        dbCookie cookie     = new dbCookie(POSBillActivity.this);
        int fDigit         = 2;
        int fAmount         = 2;
        int fSatang         = 0;
        // Sets CsgProviderHelper's decimal settings before any number is formatted on this screen.
        CsgProviderHelper.setDecimalDigit(fDigit, fAmount, fSatang);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        // Today's input date, with offset 0, is shown in the document date view.
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix          = _Global.getXSactSuffix();

        strMobilePosRefType   = cookie.getMobileRefType("SL");
        strXSactBook  = cookie.getXSactBook(strMobilePosRefType);

        dbPOSBill dbBill = new dbPOSBill(POSBillActivity.this);

        String sHardwareCode = _Global.getHardwareNumber();
        // A hardware code of "--" becomes "1", so the number always ends in a usable hardware
        // part; with suffix S the tail reads "-S1".
        if(sHardwareCode.equalsIgnoreCase("--")){sHardwareCode="1";}

        // Highest running number found in local bills, keyed by ref type + book + "/1" and
        // filtered by book and suffix; it is kept in xActRun1 so the comparison below can fall
        // back to it.
        int xActRun1 = dbBill.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", strXSactBook, strXSactSuffix);
        int xActRun = xActRun1;

        // Preferences file "DocRuning", opened in private mode, holds the keys "SLRuning" and
        // "UseSLRuning".
        SharedPreferences share = getSharedPreferences("DocRuning", MODE_PRIVATE);
        int intRunning = share.getInt("SLRuning", -1);
        // -1 is the default for a missing key, so this branch runs only when no counter has been
        // stored yet.
        if (intRunning == -1) {
            // no stored running yet: ask the server for the last document numbers
            String strPrefix        = strXSactSuffix +sHardwareCode;
            String strRefType       = cookie.getMobileRefType("POS");
            String strBk            ="";
            strXSactBook            = cookie.getXSactBook(strRefType);
            String strConcat        = "";
            // Builds one "refType+book/suffix" entry per element of _gb.sRefTypes, joined
            // by commas; for types A and B with book K and suffix S the result is "AK/S,BK/S".
            for(String str:_gb.sRefTypes) {
                strBk = cookie.getXSactBook(strRefType);
                if(strConcat.equalsIgnoreCase("")) strConcat =str + strBk + "/" + strXSactSuffix;
                else strConcat = strConcat +","+str + strBk + "/" + strXSactSuffix;
            }

            // The request runs asynchronously, so this call continues with the local value. The
            // screen is rebuilt when the poll completes and calls ResetXSactRunning again.
            requestData(strConcat);

        } else {
            // When UseSLRuning is false, the next number is the stored counter + 1 unless the
            // database value is higher. Stored 100005 gives 100006, but a database value of 100010
            // wins. When it is true, the database value is used unchanged.
            boolean boolUseSRunning = share.getBoolean("UseSLRuning", false);
            if (!boolUseSRunning) {
                intRunning = share.getInt("SLRuning", -1);
                ++intRunning;
                if(xActRun>intRunning)xActRun = xActRun1;else xActRun =intRunning;
            }
        }

        // Values from 0 to 99999 are raised to 100001, so an empty book starts at 100001; negative
        // values and values of 100000 or more pass unchanged.
        if(xActRun<100000 && xActRun>=0)xActRun=100001;

        // Running 100001 with suffix S and hardware 1 gives dfRunning.format(100001) + "-S1".
        String sXSactRunning = dfRunning.format(xActRun) + "-" + strXSactSuffix + sHardwareCode;

        TextView textXSactYear = (TextView) findViewById(R.id.textXSactDate);
        textXSactYear.setText(strToday);
        TextView textXSactRefType = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);


        textXSactRefType.setText(strMobilePosRefType);
        // In the no-counter branch strXSactBook was replaced by the book of the "POS" ref type, so
        // that book is the one shown here.
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(sXSactRunning);

    }

    /**
     * Requests the last document numbers for the given prefixes and resets the running number when done.
     */
    public void requestData(String sInputRefCode){

        // User email and org code are packed into one JSON string, sent as the
        // s_get_last_doc_number parameter.
        String sCuacc   = _Global.getUserEmail();
        String sOrgCode = _Global.getOrgCode();
        JSONObject objCuacc = new JSONObject();
        try {
            objCuacc.put("s_cuacc", sCuacc);
            objCuacc.put("s_orgcode", sOrgCode);
        } catch (JSONException e) {}

        String sLastRefNo = objCuacc.toString();


        Bundle params = new Bundle();
        // s_prefix carries the comma list built in ResetXSactRunning; s_function selects the
        // server function to run.
        params.putString("s_prefix", sInputRefCode);
        params.putString("s_company", _Global.getCompanyCode());
        params.putString("s_function", "s_get_last_doc_number_v2");
        params.putString("s_get_last_doc_number", sLastRefNo);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // Starts the request with a waiting message; its outcome is read later by polling rr, not
        // through a callback.
        rr.DownloadingContinue(this,params,"รอค้นเลขที่เอกสาร",15);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main thread. On completion it stores the result with setRunning and rebuilds
        // the number. On an error it finishes the activity only if rr.isClose(); an error without
        // close ends polling and leaves the screen as it is.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                if(rr.isComplete){
                    JSONObject jsonObject = rr.jResult;
                    rr.setRunning(jsonObject,getApplicationContext());
                    ResetXSactRunning();
                }else{
                    if(rr.isError()){
                        if(rr.isClose()){
                            POSBillActivity.this.finish();
                        }
                    }else{
                        // Checks again every 300 ms while the request is neither complete nor
                        // failed.
                        handler.postDelayed(this, 300);
                    }
                }
            }
        };
        // The first check runs as soon as the main looper reaches it, not after a delay.
        handler.post(r);
    }

    /**
     * Shows the payment panel from the first row of the payment query and hides it when there is
     * no row. Edit mode reads getPosPayment; view-only mode reads getPosPaymentView and also fills
     * in the received cash amount.
     */
    private void RefreshPayment() {
        dbPOSBill dbBill = new dbPOSBill(POSBillActivity.this);

        if (!_Global.boolPageViewOnly){
            Cursor objCursor = dbBill.getPosPayment();
            TextView txtpay = (TextView) findViewById(R.id.payType);
            TextView txtcre = (TextView) findViewById(R.id.txtcredit);
            TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtOtp = (TextView) findViewById(R.id.txtotp);
            TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
            EditText editMoney = (EditText) findViewById(R.id.editMoney);

            if (objCursor.getCount() > 0) {
                objCursor.moveToFirst();

                LinearLayout rlreczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlBank = (RelativeLayout) findViewById(R.id.rlbank);

                rlreczonePayment.setVisibility(View.VISIBLE);

                String Paymenttype = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_payment_type"));
                String CreditCard = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_credit_card"));
                String IdCard = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_id_card"));
                String OtpPromptPay = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_otp_promptpay"));
                // Nulls become "" so the string switch below gets a value, and an empty type falls
                // back to "Cash".
                if(Paymenttype == null){
                    Paymenttype = "";
                }
                if (CreditCard == null){
                    CreditCard = "";
                }
                if (IdCard == null){
                    IdCard = "";
                }
                if (OtpPromptPay == null){
                    OtpPromptPay = "";
                }
                if(Paymenttype.isEmpty()){
                    Paymenttype = "Cash";
                }
                txtpay.setText(Paymenttype);
                // PromptPay shows the ID and OTP labels with the ID card and OTP values.
                // CreditCard shows only the card value. Any other type, Cash included, clears both
                // details and shows the money entry. The bank row is hidden in every case.
                switch (Paymenttype) {
                    case "PromptPay":
                        txtcre.setVisibility(View.VISIBLE);
                        txtOtp.setVisibility(View.VISIBLE);

                        txtcre.setText("ID:");
                        txtOtp.setText("OTP:");
                        txtDetailPay.setText(IdCard);
                        txtDetailPay2.setText(OtpPromptPay);
                        txtDetailPay2.setVisibility(View.VISIBLE);
                        rlBank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        txtcre.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText(CreditCard);
                        txtDetailPay2.setVisibility(View.GONE);
                        rlBank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    default:
                        txtcre.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText("");
                        txtDetailPay2.setText("");
                        rlBank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                        break;
                }
            }else{
                LinearLayout rlreczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                rlreczonePayment.setVisibility(View.GONE);
            }
        }else{
            // View-only mode reads the saved payment row instead of the one being edited.
            Cursor objCursor = dbBill.getPosPaymentView();
            if (objCursor.getCount() > 0) {


                objCursor.moveToFirst();
                LinearLayout rlreczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlBank = (RelativeLayout) findViewById(R.id.rlbank);

                rlreczonePayment.setVisibility(View.VISIBLE);

                TextView txtpay = (TextView) findViewById(R.id.payType);
                TextView txtcre = (TextView) findViewById(R.id.txtcredit);
                TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
                TextView txtOtp = (TextView) findViewById(R.id.txtotp);
                TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
                EditText editMoney = (EditText) findViewById(R.id.editMoney);

                // These values are used as read, so Paymenttype must be non-null here; a switch on
                // a null String throws NullPointerException.
                String Paymenttype = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_payment_type"));
                String CreditCard = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_credit_card"));
                String IdCard = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_id_card"));
                String OtpPromptPay = objCursor.getString(objCursor.getColumnIndex("s_pos_lay_head_otp_promptpay"));
                // The received cash is kept in dReceivedAmt and shown in editMoney, formatted with
                // mode 1.
                dReceivedAmt = objCursor.getDouble(objCursor.getColumnIndex("s_pos_lay_head_payment_cash"));

                CsgProviderHelper providerHelper = new CsgProviderHelper();
                editMoney.setText(providerHelper.Format(1, dReceivedAmt));

                txtpay.setText(Paymenttype);
                switch (Paymenttype) {
                    case "PromptPay":
                        txtcre.setVisibility(View.VISIBLE);
                        txtOtp.setVisibility(View.VISIBLE);
                        txtcre.setText("ID:");
                        txtOtp.setText("OTP:");
                        txtDetailPay.setText(IdCard);
                        txtDetailPay2.setText(OtpPromptPay);
                        txtDetailPay2.setVisibility(View.VISIBLE);
                        editMoney.setVisibility(View.GONE);
                        rlBank.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        txtcre.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText(CreditCard);
                        txtDetailPay2.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        rlBank.setVisibility(View.GONE);
                        break;
                    default:
                        // Only the view-only default case makes the payment type view visible
                        // again.
                        txtpay.setVisibility(View.VISIBLE);
                        txtcre.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText("");
                        txtDetailPay2.setText("");
                        editMoney.setVisibility(View.VISIBLE);
                        rlBank.setVisibility(View.GONE);
                        break;
                }

            }else{
                LinearLayout rlreczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                rlreczonePayment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills header views and fields from the first head row. An empty cursor changes nothing, so
     * fields keep their earlier values and no recalculation runs.
     */
    private void RefreshHeader() {
        dbPOSBill dbBill = new dbPOSBill(POSBillActivity.this);
        Cursor objC = dbBill.getPosHead();

        if (objC.getCount() > 0) {
            objC.moveToFirst();

            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textContact = (TextView) findViewById(R.id.textCusContactID);

            String sMemBarcode = objC.getString(objC.getColumnIndex("s_pos_lay_head_member_barcode"));
            sCode = objC.getString(objC.getColumnIndex("s_pos_lay_head_gperson_code"));
            String sCusName = objC.getString(objC.getColumnIndex("s_pos_lay_head_gperson_name"));
            String sCusTaxID = objC.getString(objC.getColumnIndex("s_pos_lay_head_gperson_taxid"));
            String sCusBranch = objC.getString(objC.getColumnIndex("s_pos_lay_head_gperson_branch"));
            String sCusBranchName = objC.getString(objC.getColumnIndex("s_pos_lay_head_gperson_branch_name"));
            String sCusConTactID = objC.getString(objC.getColumnIndex("s_contact_id"));
            TextView txtQrcode = (TextView) findViewById(R.id.textCusQrcode);
            txtQrcode.setText(objC.getString(objC.getColumnIndex("s_pos_lay_head_gperson_qrcode")));
            // Several views here are filled and then hidden, so they hold values without showing
            // them.
            txtQrcode.setVisibility(View.GONE);

            String sInvRefNumber = objC.getString(objC.getColumnIndex("s_pos_lay_head_inv_ref_number"));
            EditText editInv = (EditText) findViewById(R.id.editInv);
            editInv.setText(sInvRefNumber);
            textCusName.setText(sCusName);
            textMemBarcode.setText(sCode);
            textCusCode.setText(sCode);
            textCusCode.setVisibility(View.GONE);
            textCusTaxID.setText(sCusTaxID);
            textCusTaxID.setVisibility(View.GONE);
            textCusBranch.setText(sCusBranch);
            textCusBranch.setVisibility(View.GONE);
            textCusBranchName.setText(sCusBranchName);
            textCusBranchName.setVisibility(View.GONE);
            textContact.setText(sCusConTactID);
            textContact.setVisibility(View.GONE);


            String mainImg = objC.getString(objC.getColumnIndex("pos_lay_head_main_image_data"));
            String cusImg = objC.getString(objC.getColumnIndex("pos_lay_head_customer_image_data"));
            String transferImg = objC.getString(objC.getColumnIndex("pos_lay_head_transfer_image_data"));

            // The discount amount is shown in edtNumber; the percent is kept only in its field.
            dDiscountNumber = objC.getDouble(objC.getColumnIndex("s_pos_lay_head_discount_number"));
            dDiscountPercent = objC.getDouble(objC.getColumnIndex("s_pos_lay_head_discount_percent"));
            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

            dDiscountInvNumber = objC.getDouble(objC.getColumnIndex("s_pos_lay_invoice_discount_number"));
            dDiscountInvPercent = objC.getDouble(objC.getColumnIndex("s_pos_lay_invoice_discount_percent"));
            EditText edtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
            edtInvNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));

            // Slots 0, 1 and 2 take the main, customer and transfer images; null or empty data
            // leaves that slot and its change flag as they were.
            setImgBillFromData(mainImg, 0);
            setImgBillFromData(cusImg, 1);
            setImgBillFromData(transferImg, 2);

            //get deposit data
            dDepositBalance =objC.getDouble(objC.getColumnIndex("s_pos_lay_head_deposit_balance"));
            // Total paid and balance of the deposit are both shown formatted with mode 1.
            dDeposit =objC.getDouble(objC.getColumnIndex("s_pos_lay_head_deposit_total_paid_amt"));
            TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);
            TextView txtDepBalance = (TextView) findViewById(R.id.txtDepBalance);
            txtDepBalance.setText(CsgProviderHelper.Format(1, dDepositBalance));
            textDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));

            //get whtrate
            dWhtNumber =objC.getDouble(objC.getColumnIndex("s_wht_amt"));
            // Withholding amount and rate are kept only in fields; no view shows them here.
            dWhtPercent =objC.getDouble(objC.getColumnIndex("s_wht_rate"));

            sSCNRefs = objC.getString(objC.getColumnIndex("s_pos_lay_head_scn_ref"));
            TextView txtSCN = (TextView) findViewById(R.id.txtSCN);
            // getInvNum also shows or hides the SCN row as a side effect.
            txtSCN.setText(getInvNum(sSCNRefs));

            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);
            CheckBox CheckInclude = (CheckBox) findViewById(R.id.CheckInclude);
            TextView txtVatRate = (TextView) findViewById(R.id.txtNameVat);
            //get VAT data
            String sVATIncluded = objC.getString(objC.getColumnIndex("s_pos_lay_head_vat_included"));
            // The rate is read as a double and shown with no decimals, so 7.0 appears as "VAT 7%".
            dVATRate = objC.getDouble(objC.getColumnIndex("s_pos_lay_head_vat_rate"));

            String sVatType = objC.getString(objC.getColumnIndex("s_pos_lay_head_vat_type"));
            RadioGroup rdoVat = (RadioGroup) findViewById(R.id.rdGroupVat);
            if (sVatType == null) {
                sVatType = "";
            }
            if (sVATIncluded == null) {
                sVATIncluded = "";
            }

            // Type "4" is treated as no VAT: the rate becomes 0, and the VAT radio group and VAT
            // rows are hidden.
            if(sVatType.equalsIgnoreCase("4")){
                boolInVat = false;
                rdoVat.setVisibility(View.GONE);
                dVATRate = 0;
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }else{
                boolInVat = true;
                rdoVat.setVisibility(View.VISIBLE);
                textVATRate.setText("VAT " + String.format("%.0f", dVATRate) + "%");
                RadioButton rbVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                RadioButton rbVatIn = (RadioButton) findViewById(R.id.rdVatIN);
                // Only "N" means VAT is added on top; anything else, including empty, counts as
                // included. CheckInclude is checked exactly when boolInclude is false.
                if (sVATIncluded.equalsIgnoreCase("N")) {
                    // Vat Out
                    boolInclude = false;
                    CheckInclude.setChecked(true);
                    rbVatOut.setChecked(true);
                } else {
                    boolInclude = true;
                    CheckInclude.setChecked(false);
                    rbVatIn.setChecked(true);
                }
            }

            // Runs only after every amount, rate and VAT flag above is loaded, applying the
            // discount change first and then recalculating the totals.
            onDiscountChange();
            reCalculate();
        }

    }

    /**
     * Returns each entry at an even index followed by a newline: "INV1,10,INV2,20" gives
     * "INV1\nINV2\n". Empty input splits into one empty entry, so it returns "\n".
     */
    private String getInvNum(String sSCNRefs) {
        LinearLayout llSCN=(LinearLayout)findViewById(R.id.llSCN);
        if(sSCNRefs==null) sSCNRefs = "";
        if(sSCNRefs.isEmpty()) {
            llSCN.setVisibility(View.GONE);
            sSCNRefs = "";
        }else{
            llSCN.setVisibility(View.VISIBLE);
        }

        // every other entry of the comma separated list is an invoice number
        String[] itemsList = sSCNRefs.split(",");
        String invno = "";
        for(int i=0; i<itemsList.length; i++) {
            if(i%2==0){
                invno = invno + itemsList[i]+"\n";
            }
        }

        return invno;
    }

    private void setImgBillFromData(String imgData, int i) {
        if (imgData != null && !imgData.isEmpty()) {
            if (imgData != null) {
                // Decodes with Base64 flag 0 (DEFAULT) into slot i, replacing what was there, then
                // marks the slot as changed.
                img.set(i, Base64.decode(imgData, 0));
                boolChangeImg[i] = true;
            }
        }
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one such
     * dialog is shown. The back stack entry lets Back undo the show. The bundle goes to
     * CustomerDetailDialog with the Holo light dialog theme.
     */
    private void getCustomerDetailsDialog(Bundle bundle){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        CustomerDetailDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog,bundle).show(ft, "dialog");
    }

    /**
     * Sends a CROP intent for the image through a chooser. The result comes back to
     * onActivityResult with CROPED_IMAGE_OK as its request code.
     */
    private void CropImage(Uri uriImg) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriImg,"image/*");

        startActivityForResult(
                Intent.createChooser(intent, "Crop a picture with"),CROPED_IMAGE_OK);

    }

	/*
	 * Drives the side flows of a point-of-sale bill screen. It toggles transaction encryption and help
	 * tips from the menu, and sends guarded actions such as clearing items and saving through an
	 * optional help-tip dialog. It also handles every result that comes back from other activities.
	 * onActivityResult is the hub: scanner results either set the bill's customer or add a product
	 * line; image results are decoded, rotated, shrunk and regrown, then shown in image1 and kept as
	 * JPEG bytes in img1; wallet QR results pay the bill and then save it. menu0 must be set before
	 * setupEncrypt, setupHelpTip or SwitchHelpTip run.
	 */

	/**
	 * Uri of the captured or picked image, used when a returning Intent carries no data Uri; the
	 * camera branch copies it from CameraAndGallery.fileUri1.
	 */
	private static Uri fileUri = null;

    /**
     * Request code passed with the camera intent.
     */
    int CAMERA_CAPTURE = 11;

  /**
   * A single bundle reused for every help-tip dialog; each call to RunByHelpTip overwrites all
   * four keys.
   */
  Bundle bundleHelpTipSet = new Bundle();

	/**
	 * After each call to SwitchEncrypt this is true when encryption is on, because the method
	 * flips it after writing the new state.
	 */
	boolean isLock;

	/**
	 * The save routine; it is always posted to a Handler with a 100 ms delay and is never run
	 * inline.
	 */
	private Runnable SaveLoopRunnable = new Runnable() {
		@Override
		public void run() {
			if (SaveTransaction() <= 0) {
				Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
			}
		}
	};

  int SELECT_FILE = 12;
	int REQ_CODE_PICK_IMAGE = 14;
	/**
	 * Latest JPEG bytes of the bill image, written by both resizePic and the crop branch.
	 */
	byte[] img1;
  boolean boolChangeImg1 = false;

    /**
     * Last full-resolution bitmap decoded by decodeUri; the confirm button saves it when it is
     * non-null and clears the slot when it is null after Remove.
     */
    Bitmap tmpBill;

  ImageView image1;
    /**
     * Request code for the QR screen's result.
     */
    int QR_PAYMENT = 16;

	/**
	 * Reapplies the stored encryption state by setting isLock to the opposite of the stored flag,
	 * then calling SwitchEncrypt. Example: a stored "1" gives isLock false, so SwitchEncrypt
	 * writes "1", shows the lock icon and leaves isLock true.
	 */
	private void setupEncrypt() {
		dbCookies dbCookies = new dbCookies(this);
		dbCookies.getLockTrx();
		dbCookies.close();

		// The stored flag is read from _gb.iEncryptTrx after the call to getLockTrx.
		if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
			isLock = false;
		} else {
			isLock = true;
		}

		SwitchEncrypt();
	}

	/**
	 * Flips encryption and keeps three things in step: the menu icon, the "is_encrypt" cookie, and
	 * _gb.iEncryptTrx. isLock is flipped last, so it always names the state that was just written.
	 */
	private void SwitchEncrypt() {
		dbCookies dbCookies = new dbCookies(this);
    MenuItem lockItem = menu0.findItem(R.id.action_lock);
    if (!isLock) {
      lockItem.setIcon(getResources().getDrawable(R.drawable.lock));
      dbCookies.setString("is_encrypt", "1");
      _gb.iEncryptTrx = "1";
    } else {
      lockItem.setIcon(getResources().getDrawable(R.drawable.unlock));
      dbCookies.setString("is_encrypt", "0");
      _gb.iEncryptTrx ="0";
    }

    dbCookies.close();
    isLock = !isLock;
  }

	/**
	 * Posts the save when the change is not negative, or when the large change field is empty. The
	 * button is hidden at the same moment, so it cannot be tapped again while the delayed save is
	 * pending.
	 */
	public void onClickOK(View button) 
	{
		TextView edtBigChangeAmt = (TextView)findViewById(R.id.textBigChangeAmt);
		String strBigChangeAmt = edtBigChangeAmt.getText().toString().trim();
		if (dChangeAmt >= 0 || strBigChangeAmt.isEmpty()) {
			Handler loopHandler = new Handler(Looper.myLooper()); 
			loopHandler.postDelayed(SaveLoopRunnable, 100);
			button.setVisibility(View.GONE);
		} else {
			warrningDialog();
		}
	}
  ////////////////////Resize for picture big

  private Bitmap resizePic(Bitmap bit, int maxSize) {
    while (true) {
      if ((bit.getWidth() * bit.getHeight()) > 180000) {
      } else {
        break;
      }
      int bFile = (bit.getWidth() * bit.getHeight());
      if (bFile > 1000000) {
        bit = Bitmap.createScaledBitmap(bit, (int) (bit.getWidth() * 0.5), (int) (bit.getHeight() * 0.5), true);
        // A 0.5 or 0.7 step skips the encoding, so img1 is only refreshed after a 0.9 step.
        continue;
      } else if (bFile > 600000) {
        bit = Bitmap.createScaledBitmap(bit, (int) (bit.getWidth() * 0.7), (int) (bit.getHeight() * 0.7), true);
        continue;
      } else {
        bit = Bitmap.createScaledBitmap(bit, (int) (bit.getWidth() * 0.9), (int) (bit.getHeight() * 0.9), true);
      }

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
      // this will now hold the compressed image.
      img1 = baos.toByteArray();
      // Integer division happens before the widening to double, so the size is whole kilobytes
      // rounded down; adding 1 makes the test roughly "under 149 KB".
      double kbs = img1.length / 1024;
      if ((kbs + 1) < 150) {
        break;
      }
    }
    tmpBill = bit;
    return bit;
  }

  /**
   * Stretches the bitmap to exactly newWidth x newHeight and ignores its aspect ratio. The bitmap
   * is drawn centred on the target and then scaled about the target's centre. Example: a 200x100
   * source into 100x100 gives ratioX 0.5; it is drawn at x -50, and scaling about x 50 maps the
   * range -50..150 onto 0..100.
   */
  public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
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
	 * Grows the bitmap by 1.2 per side until its width reaches maxSize. Example: 630 becomes 756.
	 * The width must be at least 5, because truncation keeps smaller widths from growing (4 × 1.2
	 * = 4.8, which becomes 4).
	 */
	private Bitmap upsizePic(Bitmap bit, int maxSize) {
		while (bit.getWidth() < maxSize) {
			bit = Bitmap.createScaledBitmap(bit, (int) (bit.getWidth() * 1.2), (int) (bit.getHeight() * 1.2), true);
		}
		return bit;
	}

  static Handler mHandlerHelpTip;

  /**
   * Loads this user's help-tip setting into _Global, where 0 means tips are on, and sets the icon
   * to match. It then installs the handler that the help-tip dialog reports clicks to.
   */
  private void setupHelpTip() {
    String userEmail = _Global.getUserEmail();
    int helpTip = new dbCookie(this).getHelpTip(userEmail);
    MenuItem helpItem = menu0.findItem(R.id.action_helptip);
    _Global.setHelpTip(helpTip);
    if (helpTip == 0) {
      helpItem.setIcon(getResources().getDrawable(R.drawable.info_96));
    } else {
      helpItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
    }
    // The dialog sends a Bundle holding CLICK and ACTION_CODE; any CLICK other than 0 or 2 drops
    // the action.
    mHandlerHelpTip = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        Bundle clickData = (Bundle) msg.obj;
        int click = clickData.getInt("CLICK");
        // A click of 2 switches the help tips off and then runs the action
        if (click == 2) {
          click = 0;
          menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }
        if (click == 0) {
          String actionCode = clickData.getString("ACTION_CODE");
          runAction(actionCode);
        }
      }
    };
  }

  /**
   * With tips on, the action waits for the dialog and runs only when the handler receives a
   * confirming click. With tips off, it runs at once. A null action becomes "None", which
   * runAction ignores.
   */
  private void RunByHelpTip(String action, String clickedOn, String explain, String confirmation) {
    if (_Global.getHelpTip() == 0) {
      if (action == null) action = "None";
      if (clickedOn == null) clickedOn = "Clicked on : ??";
      if (explain == null) explain = "That mean...";
      if (confirmation == null) confirmation = getString(R.string.helptips_confirm);
      bundleHelpTipSet.putString("ACTION_CODE", action);
      bundleHelpTipSet.putString("CLICKED_ON", clickedOn);
      bundleHelpTipSet.putString("EXPLAINATION", explain);
      bundleHelpTipSet.putString("CONFIRMATION", confirmation);
      openHelpTip(bundleHelpTipSet);
    } else {
      runAction(action);
    }
  }


  /**
   * Action codes that are not listed here do nothing.
   */
  private void runAction(String action) {
    switch (action) {
      case "clear_1_item":
        Clear1Item();
        break;
      case "clear_all_item":
        ClearAllItem();
        break;
      case "save_trans":
        // Saving is allowed when the change is not negative, or when its size equals the deposit
        // difference. Example: a change of -50 with dTotalDiffDeposit 50 passes.
        if (!(dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit))) {
          warrningDialog();
        } else {
          Handler loopHandler = new Handler(Looper.myLooper());
          loopHandler.postDelayed(SaveLoopRunnable, 100);
        }
        break;
    }
  }

  /**
   * Removes any dialog already shown under the tag "dialog" so only one exists. It adds the
   * transaction to the back stack so Back dismisses the dialog.
   */
  private void openHelpTip(Bundle bundle) {
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    Fragment prev = getFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      ft.remove(prev);
    }
    ft.addToBackStack(null);
    HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle)
        .show(ft, "dialog");
  }

  /**
   * Reverses the stored help-tip setting for the current user, updates the icon and shows a toast.
   */
  private void SwitchHelpTip(){
    dbCookie dbCookie = new dbCookie(this);
    String user= _Global.getUserEmail();
    MenuItem helpItem = menu0.findItem(R.id.action_helptip);

    if(_Global.getHelpTip()==0){
      dbCookie.setHelpTip(user,1);
      helpItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
      (Toast.makeText(this.getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG)).show();
    }else{
      dbCookie.setHelpTip(user,0);
      helpItem.setIcon(getResources().getDrawable(R.drawable.info_96));
      (Toast.makeText(this.getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG)).show();
    }
  }
    /**
     * Assigned only when the dialog opens for a blank new item; a message on it calls
     * ScanProdBarcode.
     */
    public static Handler mHandlerScanMore;

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  // A non-null result means the result came from an IntentIntegrator scan; other request codes
  // fall through to the branches below.
  IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
  if (scanResult != null) {
    if (scanResult.getContents() == null){
      Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();// handle cancel
    } else {
      if( iSCAN == 3) {
        if (resultCode == RESULT_OK) {
          String contents = scanResult.getContents();
          String format = scanResult.getFormatName();
          int len = CrystalPosConstants.isBarcodeFormat(contents,this.getApplicationContext());
          // Only a valid barcode or a QR code is used to pick the customer; anything else is
          // ignored without a message.
          if (len == 1 || format.equalsIgnoreCase("QR_CODE")) {
            dbPartner  dbcus = new dbPartner(this);
            String sCustCode = "",sCustName="",sCustTax="",sCustBranchName="",sCustBranch="",sCustContactId="";
            if ( format.equalsIgnoreCase("QR_CODE")) {
              Cursor cusQrcode = dbcus.getQrode(contents,strXSactBook);
              int rcount = (cusQrcode != null ? cusQrcode.getCount() : 0  );
              // An unknown QR code opens the customer picker. The handler installed here refreshes
              // the header and saves the mapping from this QR code to sCode, so the same code
              // resolves directly next time.
              if (rcount == 0) {
                Intent i = new Intent(this.getApplicationContext(), com.solverex.crystalpos.CustomerMetro.class);
                i.putExtra("SelectCustomer", "SelectMetroPOSBill");
                i.putExtra("FirstCustomer", "Second");
                i.putExtra("Qrcode", contents);
                this.startActivity(i);
                mHandlerCustomerMetro= new Handler() {
                  @Override
                  public void handleMessage( Message msg) {
                    RefreshHeader();
                    dbcus.insertQrode(contents, sCode,strXSactBook);
                  }
                };
                Toast.makeText(this,"เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
              } else {
                // A known QR code resolves to a partner code first; the customer details are then
                // loaded by that code.
                String sCode = cusQrcode.getString(cusQrcode.getColumnIndex("partner_qrcode_partner_code"));
                Cursor cusDetails = dbcus.getCusDetail(sCode, "Barcode");
                if ( cusDetails == null) {
                  Toast.makeText(this, "Not Result" , Toast.LENGTH_SHORT).show();
                } else {
                  sCustCode = cusDetails.getString(cusDetails.getColumnIndex("s_gperson_code"));
                  sCustName = cusDetails.getString(cusDetails.getColumnIndex("s_partner_name"));
                  sCustTax = cusDetails.getString(cusDetails.getColumnIndex("s_partner_tax_id"));
                  sCustBranch = cusDetails.getString(cusDetails.getColumnIndex("s_partner_branch"));
                  sCustBranchName = cusDetails.getString(cusDetails.getColumnIndex("s_partner_branch_name"));
                  sCustContactId = cusDetails.getString(cusDetails.getColumnIndex(dbcus.CONTACT_ID));
                  dbPOSBill objdata =new dbPOSBill(this);
                  // The QR path passes the QR text as a tenth argument, which the plain barcode
                  // path below leaves out.
                  objdata.updatePosHead(null, contents, sCustCode, sCustName, sCustTax, sCustBranch, sCustBranchName, null, sCustContactId, contents);
                  RefreshHeader();
                }
              }
            } else {
              Cursor cusDetails = dbcus.getCusDetail(contents, "Barcode");
              if (cusDetails == null) {
                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
              } else {
                sCustCode = cusDetails.getString(cusDetails.getColumnIndex("s_gperson_code"));
                sCustName = cusDetails.getString(cusDetails.getColumnIndex("s_partner_name"));
                sCustTax = cusDetails.getString(cusDetails.getColumnIndex("s_partner_tax_id"));
                sCustBranch = cusDetails.getString(cusDetails.getColumnIndex("s_partner_branch"));
                sCustBranchName = cusDetails.getString(cusDetails.getColumnIndex("s_partner_branch_name"));
                sCustContactId = cusDetails.getString(cusDetails.getColumnIndex(dbcus.CONTACT_ID));
                dbPOSBill objdata =new dbPOSBill(this);
                objdata.updatePosHead(null, contents, sCustCode, sCustName, sCustTax, sCustBranch, sCustBranchName, null, sCustContactId);
                RefreshHeader();
              }
            }
            dbcus.close();
          }
        }
      } else {
        // handle scan result
        String barcode = scanResult.getContents();
        int len = CrystalPosConstants.isBarcodeFormat(barcode,getApplicationContext());
        // Product scan: a product that is found and marked for sale is added as one unit at its
        // cost price. A product that is not found opens the item-detail form with whatever was
        // read and a quantity of 1.
        if (len == 1) {
          int RowCount = 0;
          double dPrice = 0;
          String sCode ="",sUnit ="",sTypeProd="",sName = "";
          dbProduct objdata = new dbProduct(this);
          Cursor cusDetails = objdata.getProdDetail(barcode, "Barcode");

          if (cusDetails != null) {
            RowCount = cusDetails.getCount();
            cusDetails.moveToFirst();
            dPrice = cusDetails.getDouble(cusDetails.getColumnIndex("s_gprod_cost_price"));
            sCode = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_code"));
            sUnit = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_umpurch"));
            sName = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_name"));
          }
          if (RowCount > 0) {
            String sProdForSale = cusDetails.getString(cusDetails.getColumnIndex("s_prod_for_sale"));
            if (sProdForSale.equalsIgnoreCase("1")) {
              sTypeProd = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_type"));
              addItems(barcode, sName, 1, dPrice, sCode, sTypeProd);
            } else {
              Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
            }
          } else {
            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", sName);
            bundle.putString("price", CsgProviderHelper.Format(2, dPrice));
            bundle.putString("qty", CsgProviderHelper.Format(2, 1.0));
            bundle.putString("unit", sUnit);
            bundle.putString("code", sCode);
            // Receives the bill's current item row count together with the prefilled values.
            GetItemDetails(new dbPOSBill(this).getPosItemRowCount(), bundle);
          }
          // Display a toast
          Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(this, "Barcode fail: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
        }
      }
    }
  } else if (requestCode == 2) {
    if (resultCode == RESULT_OK) {
      String contents = data.getStringExtra("SCAN_RESULT");
      data.getStringExtra("SCAN_RESULT_FORMAT");

      int len = CrystalPosConstants.isBarcodeFormat(contents,getApplicationContext());
      if (len == 1) {
        int RowCount = 0;
        double dPrice = 0;
        String sCode ="",sUnit ="",sTypeProd="",sName = "";
        dbProduct objdata = new dbProduct(this);
        Cursor cusDetails = objdata.getProdDetail(contents, "Barcode");

        if (cusDetails != null) {
          RowCount = cusDetails.getCount();
          cusDetails.moveToFirst();
          dPrice = cusDetails.getDouble(cusDetails.getColumnIndex("s_gprod_cost_price"));
          sCode = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_code"));
          sUnit = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_umpurch"));
          sName = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_name"));
        }
        if (RowCount > 0) {
          String sProdForSale = cusDetails.getString(cusDetails.getColumnIndex("s_prod_for_sale"));
          if (sProdForSale.equalsIgnoreCase("1")) {
            sTypeProd = cusDetails.getString(cusDetails.getColumnIndex("s_gprod_type"));
            addItems(contents, sName, 1, dPrice, sCode, sTypeProd);
          } else {
            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
          }
        } else {
          Bundle bundle = new Bundle();
          bundle.putString("barcode", contents);
          bundle.putString("pdname", sName);
          bundle.putString("price", CsgProviderHelper.Format(2, dPrice));
          bundle.putString("qty", CsgProviderHelper.Format(2, 1.0));
          bundle.putString("unit", sUnit);
          bundle.putString("code", sCode);
          GetItemDetails(new dbPOSBill(this).getPosItemRowCount(), bundle);
        }
      }
      // Installed after every successful scan of this kind, so a message sent to it starts the
      // next product scan.
      mHandlerScanMore = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          ScanProdBarcode();
        }};
    }
  }

  // Checked separately from the chains above, so the item list is refreshed for request 4 whatever
  // else matched.
  if (requestCode == 4)
    RefreshAllItems();

  if (resultCode == RESULT_OK) {
    // All image and payment results below need RESULT_OK and are tried in this order, so the first
    // matching request code wins.
    if (requestCode == SELECT_FILE) {
      Uri uri = data.getData();
      if (uri != null) {
        Log.i("TAG", "Start Crop!!");
        CropImage(uri);
      }
    } else if (requestCode == REQ_CODE_PICK_IMAGE) {
      if (data != null) {
        boolean isFromGallery = false;
        Uri imageUri = data.getData();
        if (imageUri == null) {
          imageUri = fileUri;
        }
        // Defaults to false; it becomes true only if the query below returns without throwing.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        try {
          // The image counts as coming from the gallery when the content resolver can find it
          this.getContentResolver().query(imageUri, filePathColumn, null, null, null).moveToFirst();
          isFromGallery = true;
        } catch (Exception e) {
        }

        getTempFile();

        // Read as a fallback thumbnail, which is used only when there is no image Uri.
        String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
        System.out.println("path " + path);

        CsgProviderHelper posUtils = new CsgProviderHelper();
        Bitmap imgResult = null;
        try {
          imgResult = posUtils.getThumbNailByPath(path, 3);

          if (isFromGallery) {
            new ImageBeforeCropActivity();
            Bitmap bitmap = ImageBeforeCropActivity.checkRotate(imageUri, decodeUri(this, imageUri, 350));
            tmpBill = bitmap;
            // Every image path decodes at 350, shrinks through resizePic and then grows back to a
            // width of at least 700.
            bitmap = resizePic(bitmap, 700 );
            bitmap = upsizePic(bitmap, 700 );

            image1.setImageBitmap(bitmap);
          } else if (imageUri != null) {
            Bitmap bit = decodeUri(this, imageUri, 350);
            bit = resizePic(bit, 700 );
            bit = upsizePic(bit, 700 );
            image1.setImageBitmap(bit);
          } else {
            if (imgResult != null) {
              imgResult = resizePic(imgResult, 700 );
              imgResult = upsizePic(imgResult, 700 );
              image1.setImageBitmap(imgResult);
            }
          }

        } catch (IOException e) {
          e.printStackTrace();
        }
      }

    } else if (requestCode == CROPED_IMAGE_OK) {
      Uri imageUri = data.getData();
      if (imageUri == null) {
        imageUri = fileUri;
      }
      Log.i("TAG", "Start Crop!!");

      data.getExtras();
      try {
        new ImageBeforeCropActivity();
        Bitmap bitmap;
        bitmap = ImageBeforeCropActivity.checkRotate(imageUri, decodeUri(this, imageUri, 350));
          tmpBill = bitmap;
        bitmap = resizePic(bitmap, 700 );
        bitmap = upsizePic(bitmap, 700 );
        image1.setImageBitmap(bitmap);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      // Reads back whatever image1 now shows, even if decoding above failed, and encodes it as a
      // full-quality JPEG for saving.
      Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

      img1 = stream.toByteArray();
      // Set only in this crop branch, so this flag marks a cropped image as changed.
      boolChangeImg1 = true;

    } else if (requestCode == CAMERA_CAPTURE) {
        Uri imageUri = null;
        try {
          fileUri = CameraAndGallery.fileUri1;
          new ImageBeforeCropActivity();
          imageUri = fileUri;
          Bitmap bitmap = ImageBeforeCropActivity.checkRotate(imageUri, decodeUri(this, imageUri, 350));
          tmpBill = bitmap;
            bitmap = resizePic(bitmap,700);
            bitmap = upsizePic(bitmap, 700);
            image1.setImageBitmap(bitmap);
          } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Cannot load image", Toast.LENGTH_LONG).show();
          }
      } else if (requestCode == QR_PAYMENT) {
      SaveTransaction();
     } else if (iSCAN == 20 && resultCode == RESULT_OK) {
    String contents = scanResult.getContents();
    scanResult.getFormatName();

      GenWalletQrcode objwlqrcode = new GenWalletQrcode();
      objwlqrcode.setQrcode(contents);
      objwlqrcode.DecodeQrcode();
      if ( !objwlqrcode.getTypeid().equalsIgnoreCase("02") ) {
        Toast.makeText(this,"Type incorrect", Toast.LENGTH_LONG).show();
            return;
      }
      objwlqrcode.getWalletid();
      dbWallet dbwl = new dbWallet(ctx);
      ContentValues returnV = dbwl.payWallet(objwlqrcode.getWalletid(), dTotalPaidAmt );
      String dbMsgReturn = returnV.getAsString("s_wallet_msg");
      double dbPointReturn = returnV.getAsDouble("s_wallet_point");

      String sTranPoint= String.format("%.2f", dbPointReturn);
      AlertDialog.Builder adb = new AlertDialog.Builder(ctx);

      // Pressing OK finishes the activity whatever the payment outcome was.
      adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          finish();
          dialog.dismiss();
        }});

      adb.setTitle(R.string.app_name);
      adb.setIcon(R.mipmap.ic_launcher);
      if (dbMsgReturn.equalsIgnoreCase("success")) {
        // The transaction is saved only after the wallet reports success. The remaining balance,
        // formatted to two decimals, is shown only when SaveTransaction returns a positive value.
        int rcv = SaveTransaction();
        if (rcv > 0) {
          adb.setMessage("ยอดเงินคงเหลือ " + sTranPoint + " บาท" );
        } else {
          adb.setMessage("ทำรายการไม่สำเร็จ");
        }

      } else if ( dbMsgReturn.equalsIgnoreCase("not enough")) {
        adb.setMessage("ยอดเงินคงเหลือไม่พอ");
      } else if ( dbMsgReturn.equalsIgnoreCase("no data")) {
        adb.setMessage("ไม่มี wallet นี้ในระบบ");
      }

      adb.show();
   }
  }
}

	/*
	 * Runs the bill screen of a point-of-sale sale. It deletes one or all pending items, confirms a
	 * save through help-tip and warning dialogs, and copies the pending items and header from
	 * dbPOSBill into a saved document keyed by an internal number. Amount fields such as paid, earned,
	 * VAT, received, change, discount, withholding and deposit are instance state that CheckChangeAmt
	 * and SaveTransaction read. Deletion and save both pass an event name to RunByHelpTip, and
	 * Clear1Item reads back the id that DeleteItemWithTip stored in the shared bundle. SaveTransaction
	 * writes the items first and the head only if every item insert succeeded. It then updates the
	 * deposit, preferences, credit header and temp tables, resets the screen and finishes.
	 */
	/**
	 * Set true only after a save has inserted the head row.
	 */
	boolean isSave;

	/**
	 * Click handler for an item's delete button; the view tag must hold the item id as a decimal
	 * string, or parseInt throws.
	 */
	public void onClickDeleteItem(View view)
	{
		// Page-view-only mode blocks every deletion and only shows a toast.
		if (!_Global.boolPageViewOnly) {
			String strSqlID = (String) view.getTag();
			// Help-tip value 0 is what the positive button of the first-run question stores, so
			// deletion then goes through the tip; any other value deletes at once.
			if (_Global.getHelpTip() == 0) {
				DeleteItemWithTip(strSqlID);
			} else {
				deleteItem(Integer.parseInt(strSqlID)); // tag is id of pos_lay_item
				Toast.makeText(getApplicationContext(), "Delete item " + strSqlID, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Saves the id under PARAM1 before starting the tip, so Clear1Item can read it later; null is
	 * passed as the last argument.
	 */
	private void DeleteItemWithTip(String id) {
		String sEventName = "clear_1_item";
		String sExpTitle = getString(R.string.helptips_click_delete_item);
		String sExplanation = getString(R.string.helptips_click_delete_item_exp);
		bundleHelpTipSet.putString("PARAM1", id );
		RunByHelpTip(sEventName,sExpTitle,sExplanation,null);
	}

	/**
	 * Must run after DeleteItemWithTip has stored PARAM1; a missing value makes parseInt throw
	 * NumberFormatException.
	 */
	private void Clear1Item() {
		String strSqlID = bundleHelpTipSet.getString("PARAM1");;
		deleteItem(Integer.parseInt(strSqlID)); // tag is id of pos_lay_item
		Toast.makeText(getApplicationContext(), "Delete item " + strSqlID, Toast.LENGTH_LONG).show();
	}

	/**
	 * Same pattern as DeleteItemWithTip, but no parameter is needed because every item is cleared.
	 */
	private void ClearAllItemWithTip(){
		String sEventName = "clear_all_item";
		String sExpTitle = getString(R.string.helptips_click_delete_all_item);
		String sExplanation = getString(R.string.helptips_click_delete_all_item_exp);
		RunByHelpTip(sEventName,sExpTitle,sExplanation,null);
	}

	/**
	 * Items and change are cleared first, then showBigChange and showButtonOK(true) refresh the
	 * screen.
	 */
	private void ClearAllItem(){
		ResetItems();
		clearChangeAmt();
		showBigChange();
		showButtonOK(true);
	}

	/**
	 * On the first run, when the stored flag is -1, asks whether help tips should be shown and
	 * stores the answer before starting the save tip; later runs start the tip directly.
	 */
	private void SaveTransactionWithTip(){
		// Initialize SharedPreferences
		SharedPreferences getPrefs = getSharedPreferences("HelpTip",
				MODE_PRIVATE);
		SharedPreferences.Editor e = getPrefs.edit();

		// Get the stored flag; -1 when the help-tip question has not been asked yet.
		int isFirstTime = getPrefs.getInt("firstTime", -1);
		// Positive stores help tip 0 and negative stores 1, in both dbCookie for the user and
		// _Global; both then start the same save tip, and setupHelpTip runs after either choice.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dbCookie LC = new dbCookie(POSBillActivity.ctx);
				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						LC.setHelpTip(_Global.getUserEmail(),0);
						_Global.setHelpTip(0);
						RunByHelpTip("save_trans",
								getString(R.string.helptips_click_save_transaction),
								getString(R.string.helptips_click_save_transaction_exp), null);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						LC.setHelpTip(_Global.getUserEmail(),1);
						_Global.setHelpTip(1);
						RunByHelpTip("save_trans",
								getString(R.string.helptips_click_save_transaction),
								getString(R.string.helptips_click_save_transaction_exp), null);
						break;
				} // end switch
				setupHelpTip();
			} // end onClick
		};

		// The question dialog appears only while the preference has never been written.
		if (isFirstTime == -1) {
			// First time: ask whether help tips should be shown
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ");
			builder.setPositiveButton("เตือน", dialogClickListener);
			builder.setNegativeButton("ไม่เตือน", dialogClickListener);
			builder.show();

		} else {
			RunByHelpTip("save_trans",
					getString(R.string.helptips_click_save_transaction),
					getString(R.string.helptips_click_save_transaction_exp),
					null);
		}

		// The flag is written right after the dialog is shown, before any button is pressed, so
		// the question appears at most once even if it is dismissed without a choice.
		e.putInt("firstTime", 1);
		// commit writes synchronously, so the flag is stored before the method returns.
		e.commit(); // confirm the changes

	}

	/**
	 * Sets dChangeAmt as a side effect; e.g. received 500 and due 480 give change 20 and true,
	 * while received 0 and due 480 give -480, a toast and false.
	 */
	private boolean CheckChangeAmt() {
		dChangeAmt = dReceivedAmt - dTempAmt;
		if(dChangeAmt<0){
			   Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Warns that the document date is earlier than the system start date; yes continues to
	 * SaveTransactionWithTip, no cancels, and edit opens Company2Activity.
	 */
	private void warrningDate(){
		LayoutInflater layoutInflater =  getLayoutInflater();
		View dialogLayout = layoutInflater.inflate(R.layout.alert_dialog_warning, null);

		// Header, detail and image setting are applied before setTextFromDb is called with the key
		// passed here.
		AlertWarningDialog warninlDoc = new AlertWarningDialog(this,"ALERT_DOC_START_DATE", dialogLayout);
		String alertDetail1 = "วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ";
		warninlDoc.setsDetail1(alertDetail1);
		String alertHeader = "Warrning";
		warninlDoc.setsHeader(alertHeader);
		warninlDoc.setShowImage(false);
		warninlDoc.setTextFromDb();
		warninlDoc.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SaveTransactionWithTip();
			}
		});

		warninlDoc.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		warninlDoc.setNeutralButton("edit" ,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(getApplicationContext(), Company2Activity.class);
				startActivity(i);
				dialog.cancel();
			}
		});
		warninlDoc.show();
	}

	// Asks whether to save although the paid amount is below the purchase value
	private void warrningDialog(){
		LayoutInflater layoutInflater =  getLayoutInflater();
		View dialogLayout = layoutInflater.inflate(R.layout.alert_dialog_warning, null);

		AlertWarningDialog warninlDoc = new AlertWarningDialog(this,"ALERT_DOC_SAVE", dialogLayout);
		String alertDetail1 = "ท่านใส่ยอดชำระน้อยกว่ามูลค่าที่ซื้อ บันทึกรายการต่อหรือไม่";
		warninlDoc.setsDetail1(alertDetail1);
		String alertHeader = "Warning";
		warninlDoc.setsHeader(alertHeader);
		warninlDoc.setShowImage(false);
		warninlDoc.setTextFromDb();
		warninlDoc.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The Handler is bound to the current looper, so SaveLoopRunnable runs on this
				// thread 100 ms after the click handler returns and the dialog is cancelled.
				Handler handler = new Handler(Looper.myLooper());
				handler.postDelayed(SaveLoopRunnable, 100);
				dialog.cancel();
			}
		});

		warninlDoc.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		warninlDoc.show();
	}

	/**
	 * Returns the result of the last insert, which is positive on success and 0 when nothing was
	 * saved.
	 */
	private int SaveTransaction() {
		int inserts = 0;

		if (!_Global.boolPageViewOnly) {
			dbPOSBill POSBill = new dbPOSBill(this);

			// A null cursor is treated the same as an empty one.
			Cursor curItem = POSBill.getPOSItems();
			int curItemCount;
			if (curItem != null) {
				curItemCount = curItem.getCount();
				curItem.moveToFirst();
			} else {
				curItemCount = 0;
			}
			if (curItemCount>0){
				// A non-positive total stops the save before any table is touched.
				if(dTotalPaidAmt<=0){
					Toast.makeText(POSBillActivity.this,"ราคารวมต้องมากกว่า 0",Toast.LENGTH_LONG).show();
					return inserts;
				}

				// get inumber
				TextView txtDocRefType = (TextView) findViewById(R.id.textRefType);
				TextView txtDocRefBook = (TextView) findViewById(R.id.textXSactBook);
				TextView txtDocRefRunning = (TextView) findViewById(R.id.textXSactRunning);
				TextView txtDocRefRsuffix = (TextView) findViewById(R.id.textXSactSuffix);

				String tid = ((EditText)findViewById(R.id.textCusTid)).getText().toString().trim();
				String ref_type = txtDocRefType.getText().toString().trim();
				String ref_book_code = txtDocRefBook.getText().toString().trim();
				String running_number = txtDocRefRunning.getText().toString().trim();
				String running_affix = txtDocRefRsuffix.getText().toString().trim();
				// Internal number is type and book joined, then a slash and the running text; e.g.
				// "A", "B" and "12-X" give "AB/12-X".
				String inumber = ref_type+ref_book_code+"/"+running_number;
				TextView txtDocDate = (TextView) findViewById(R.id.textXSactDate);

				String docDate = _Global.toDbDateFormat(txtDocDate.getText().toString().trim(),null,null);

				// month and year are taken from the db date format (yyyy-MM-...)
				String month;
				String year;
				if (docDate != null) {
					// Positions assume the yyyy-MM-dd layout: characters 5-6 are the month and 0-3
					// the year.
					month = docDate.substring(5, 7);
					year = docDate.substring(0, 4);
				} else {
					month = "";
					year = "";
				}

				///////////////////////////////////////////////////////
				/////// PART 1: Transfer  POS Items to Process
				///////////////////////////////////////////////////////

				dbProduct dbProduct = new dbProduct(this);
				dbPOSBill dbProcess = new dbPOSBill(this);

				// first, must delete all of old data first
				dbProcess.resetItemTables(inumber);

				// Copies each pending row into the process table, moving the cursor forward once
				// per pass.
				for (int i=0;i<curItemCount;i++){
					ContentValues valList = new ContentValues();
					// Every column of the current row is copied, then the fields below override or
					// add values.
					DatabaseUtils.cursorRowToContentValues(curItem, valList);

					valList.put("s_pos_lay_item_head_internal_number", inumber);
					// Sequence is the 0-based loop index, so it follows the cursor order.
					valList.put("s_pos_lay_item_seq", i);
					valList.put("my_pos_lay_new_or_view", "V");
					// The report date keeps only the first ten characters, the date part of
					// docDate.
					valList.put("pos_lay_item_date_report", docDate.substring(0, 10));
					valList.put("s_docdate", docDate);
					valList.put("s_cuacc", _Global.getUserEmail());
					valList.put("s_orgcode", _Global.getOrgCode());

					String barcodeCode = curItem.getString(curItem.getColumnIndex("s_pos_lay_item_barcode"));
					double dPrice = curItem.getDouble(curItem.getColumnIndex("s_pos_lay_item_price"));
					double dQty = curItem.getDouble(curItem.getColumnIndex("s_pos_lay_item_qty"));

					// Price is stored as a two-decimal string and quantity as a four-decimal
					// string.
					valList.put("s_pos_lay_item_price", String.format("%.2f",dPrice));
					valList.put("s_pos_lay_item_qty", String.format("%.4f",dQty));
					// _id is dropped so the inserted row does not reuse the pending row's id.
					valList.remove("_id");
					// inserts keeps only the latest result, so one failure leaves it at 0 or below
					// and the head step is skipped.
					inserts = dbProcess.AddItemsInDb(inumber,valList);

					if(inserts<=0) { // stop when an item could not be inserted
						break;
					}
					curItem.moveToNext();
				} // end for



				///////////////////////////////////////////////////////
				/////// PART 2: Transfer Main Fields to Process
				///////////////////////////////////////////////////////

				// 2.1) move head
				if(inserts>0) {

					// The head starts as a copy of the pending head row and is then overridden
					// with the customer, payment and amount fields read from the screen.
					Cursor curHead = POSBill.getPosHead();
					TextView txtCusID = (TextView) findViewById(R.id.textMemBarcode);
					TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
					TextView txtCusName = (TextView) findViewById(R.id.textCusName);
					TextView txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
					TextView txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
					TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
					TextView txtCutContact = (TextView) findViewById(R.id.textCusContactID);
					TextView txtCutQRcode = (TextView) findViewById(R.id.textCusQrcode);

					String cust_id = txtCusCode.getText().toString().trim();
					String cust_name = txtCusName.getText().toString().trim();
					String cust_taxID = txtCusTaxID.getText().toString().trim();
					String cust_branch = txtCusBranch.getText().toString().trim();
					String cust_branchName = txtCusBranchName.getText().toString().trim();
					String cust_contact = txtCutContact.getText().toString().trim();
					String cust_Qrcode = txtCutQRcode.getText().toString().trim();

					TextView txtPayType = (TextView) findViewById(R.id.payType);
					TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
					TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
					String pay_type = txtPayType.getText().toString().trim();
					String detailpay = txtDetailPay.getText().toString().trim();
					String detailpay2 = txtDetailPay2.getText().toString().trim();

					ContentValues valList = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(curHead, valList);

					valList.put("s_ref_type", "SLM");
					valList.put("s_hasret", "Y");

					// main fields

					valList.put("s_pos_lay_head_gperson_code", cust_id);
					valList.put("s_pos_lay_head_gperson_name", cust_name);
					valList.put("s_pos_lay_head_gperson_taxid", cust_taxID);
					valList.put("s_pos_lay_head_gperson_branch", cust_branch);
					valList.put("s_pos_lay_head_gperson_branch_name", cust_branchName);
					valList.put("s_pos_lay_head_gperson_qrcode", cust_Qrcode);
					valList.put("s_book","@"+ref_book_code);
					// running number is the part before the '-'
					int indexRunning = running_number.indexOf("-");
					// Keeps only the text before the first dash, e.g. "12-X" gives "12".
					String strRunning = running_number.substring(0,indexRunning);
					valList.put("xsact_suffix", strXSactSuffix);
					valList.put("s_pos_lay_head_running", strRunning);
					valList.put("pos_lay_head_get_running", strRunning);

					valList.put("s_pos_lay_head_vat_rate", String.format("%.2f",dVATRate));

					valList.put("s_pos_lay_head_vat_type", _Global.getCompanyVatType());
					valList.put("s_pos_lay_head_currency", _Global.getXSactBookCurrencyCode());
					// In both branches the VAT type comes from AppHelper.mapVatCode, using a description
					// that depends on boolInVat.
					if (boolInVat) {
						valList.put("s_pos_lay_head_vat_rate", String.format("%.2f",dVATRate));
						valList.put("s_pos_lay_head_vat_type", AppHelper.mapVatCode(dVATRate,"อยู่ในระบบภาษีมูลค่าเพิ่ม",this));

					}else {
						valList.put("s_pos_lay_head_vat_type", AppHelper.mapVatCode(dVATRate,"ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม",this));
					}
					// The included flag comes from the company book setting, or is "N" when VAT is
					// excluded.
					if(boolInclude)
						valList.put("s_pos_lay_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
					else
						valList.put("s_pos_lay_head_vat_included", "N");
					valList.put("s_pos_lay_head_total_earned_amt", String.format("%.2f",dTotalEarnedAmt));
					valList.put("s_pos_lay_head_vat_amt", String.format("%.2f",dVATAmt));
					valList.put("s_pos_lay_head_total_paid_amt", String.format("%.2f",dTotalPaidAmt));
					valList.put("s_pos_lay_head_disc_amt", String.format("%.2f",dDiscountNumber));
					valList.put("s_pos_lay_head_discount_percent", String.format("%.2f",dDiscountPercent));
					valList.put("s_pos_lay_head_discount_number", String.format("%.2f",dDiscountNumber));
					valList.put("s_pos_lay_invoice_discount_number", String.format("%.2f",dDiscountInvNumber));
					valList.put("s_pos_lay_invoice_discount_percent", String.format("%.2f",dDiscountInvPercent));
					valList.put("s_wht_amt", String.format("%.2f", dWhtNumber));
					valList.put("s_wht_rate", String.format("%.2f", dWhtPercent));
					valList.put("s_wht_total_earned_amt", String.format("%.2f", dTotalWht));
					valList.put("s_wht_dc_number", String.format("%.2f", dDcWht));
					valList.put("s_wht_dc_percent", String.format("%.2f", dDiscountInvPercent));
					valList.put("s_wht_before_discount", String.format("%.2f", dWhtAfDc));

					valList.put("s_pos_lay_head_payment_type",pay_type);
					// Credit card and PromptPay store the full paid amount with zero change; any
					// other type is handled as cash.
					if (pay_type.equalsIgnoreCase("CreditCard")) {
						valList.put("s_pos_lay_head_credit_card", detailpay);
						valList.put("s_pos_lay_head_payment_credit", String.format("%.2f", dTotalPaidAmt));
						valList.put("s_pos_lay_head_change_amt", "0");
					} else if(pay_type.equalsIgnoreCase("PromptPay")){
						valList.put("s_pos_lay_head_id_card", detailpay);
						valList.put("s_pos_lay_head_otp_promptpay", detailpay2);
						valList.put("s_pos_lay_head_payment_promptpay", String.format("%.2f", dTotalPaidAmt));
						valList.put("s_pos_lay_head_change_amt", "0");
					}else {

						// With nothing received, cash is taken as exact payment with change 0.00;
						// otherwise the received amount is stored with dChangeAmt as last set,
						// e.g. by CheckChangeAmt.
						if (dReceivedAmt==0){

							if (boolInclude)
								valList.put("s_pos_lay_head_payment_cash", String.format("%.2f",dTotalPaidAmt));
							else
								valList.put("s_pos_lay_head_payment_cash", String.format("%.2f",dTempAmt));
							valList.put("s_pos_lay_head_change_amt","0.00");

						}else {
							valList.put("s_pos_lay_head_payment_cash", String.format("%.2f",dReceivedAmt));
							valList.put("s_pos_lay_head_change_amt", String.format("%.2f", dChangeAmt));
						}
					}
					valList.put("pos_lay_head_month", month);
					valList.put("pos_lay_head_year", year);
					valList.put("pos_lay_head_tid", tid);

					valList.put("my_pos_lay_new_or_view", "V");
					valList.put("s_addchgdelcancel", "");
					valList.put("s_pos_lay_head_inumber", inumber);
					valList.put("s_code_inumber", inumber);
					valList.put("s_orgcode", _Global.getOrgCode());
					valList.put("s_company", _Global.getCompanyCode());

					valList.put("s_cuacc", _Global.getUserEmail());
					valList.put("s_activity_name", this.getClass().getSimpleName());
					valList.put("s_docdate", docDate);
					valList.put("pos_lay_head_date_report", docDate.substring(0,10));
					TextView txtRefNo = findViewById(R.id.editInv);
					String strRefNo = txtRefNo.getText().toString().trim();
					valList.put("s_ref_number", strRefNo);
					String encodedImage;
					dbImage dbImage;
					// Each changed image is Base64-encoded, passed to dbImage.saveImage, and the
					// returned string is stored in its column.
					if(boolChangeImg[0]==true) {
						encodedImage = Base64.encodeToString(img.get(0), Base64.DEFAULT);
						dbImage = new dbImage(this);
						encodedImage = dbImage.saveImage(encodedImage);
						valList.put("s_main_image", encodedImage);
					}
					if(boolChangeImg[1]==true) {
						encodedImage = Base64.encodeToString(img.get(1), Base64.DEFAULT);
						dbImage = new dbImage(this);
						encodedImage = dbImage.saveImage(encodedImage);
						valList.put("s_pos_lay_head_customer_image", encodedImage);}
					if(boolChangeImg[2]==true) {
						encodedImage = Base64.encodeToString(img.get(2), Base64.DEFAULT);
						dbImage = new dbImage(this);
						encodedImage = dbImage.saveImage(encodedImage);
						valList.put("s_pos_lay_head_transfer_image", encodedImage);}
					String doc = ((TextView)findViewById(R.id.textDepositDoc)).getText().toString().trim();
					// Deposit fields are stored only when a deposit was applied.
					if(dDeposit>0) {
						valList.put("s_pos_lay_head_deposit_doc", doc);
						valList.put("s_pos_lay_head_deposit_total_paid_amt", dDeposit);
						valList.put("s_pos_lay_head_deposit_balance", dDepositBalance);
						valList.put("s_pos_lay_head_deposit_vat_rate", dDepVatRate);
					}
					// Besides _id, the raw image-data columns copied from the head row are dropped
					// before the insert.
					valList.remove("_id");
					if (valList.containsKey("pos_lay_head_main_image_data"))
						valList.remove("pos_lay_head_main_image_data");
					if (valList.containsKey("pos_lay_head_customer_image_data"))
						valList.remove("pos_lay_head_customer_image_data");
					if (valList.containsKey("pos_lay_head_transfer_image_data"))
						valList.remove("pos_lay_head_transfer_image_data");
					// Payment items are saved before the head insert and do not depend on its
					// result.
					SavePaymentItem(inumber,true);
					valList.remove("s_contact_id");
					valList.remove("s_objective"); // a working-table column the head table lacks
					// The head insert result, narrowed to int, replaces the item count and decides
					// whether the save counts as done.
					inserts = (int) dbProcess.InsertPosHead(inumber, valList);

					if(inserts>0){
						if(dDeposit>0){
							// Reduces the deposit document's balance by the deposit used, e.g.
							// 1000 - 300 = 700.
							double dBalance = dDepositBalance- dDeposit;
							dbDeposit DB = new dbDeposit(this);
							DB.updateBalance(doc,dBalance);

						}

					// Records in preferences that the running number has been used, only after the
					// head insert succeeded.
					SharedPreferences getPrefs = getSharedPreferences("DocRuning",
							MODE_PRIVATE);
					SharedPreferences.Editor e = getPrefs.edit();
					e.putBoolean("UseSLRuning",true);
					e.commit();
						dbPOSCredit payment = new dbPOSCredit(POSBillActivity.ctx);
						ContentValues updateByInumber = new ContentValues();
						updateByInumber.put("s_inv_process_status","bill");
						// Finds the credit header by the invoice reference copied from the head
						// row, marks it "bill", and links that reference to the new internal
						// number.
						String search = valList.getAsString("s_pos_lay_head_inv_ref_number");
						payment.updateHeader(search,updateByInumber);
						updateDocRef(search,inumber);
						dbSCNTemp dbSCN = new  dbSCNTemp(this);
						// Temporary SCN tables are cleared once the save has finished.
						dbSCN.resetTables();
					}



				}

			} else {
				Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
			}
			// When the save succeeded, change and items are cleared, the running number is reset,
			// the screen is refreshed and the activity closes.
			if (inserts > 0) {
				isSave = true;
				clearChangeAmt();
				ResetItems();
				ResetXSactRunning();
				showBigChange();
				showButtonOK(true);
				Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
				finish();
			}
		}else { // page view only
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
		// Page-view-only mode returns 0 without touching the database.
		return inserts;
	}

    /*
     * Keeps the bill's item rows in step with the POS bill store. Rows in the tlInvItems table are
     * read back into Bundles that open either the ItemDetailsDialog fragment or a read-only alert.
     * Additions and deletions go through dbPOSBill, and RefreshAllItems then clears the table and
     * reloads it. The dialog reports back through the static handlers, which are reassigned before
     * each dialog opens so that only the latest callback runs. intSelectedItem holds the 1-based row
     * being handled between the tap and that callback, and ResetItems zeroes totals, received counters
     * and payment labels before calling resetTablesT.
     */

    // Bill item handling of POSBillActivity: opening and viewing item details,
    // adding and deleting rows, resetting the bill totals, and disabling a few controls.
    /**
     * Static, so the dialog can post to it without holding the activity. Every path that opens a
     * dialog replaces it with a handler that calls RefreshAllItems, so only the most recent
     * assignment receives messages.
     */
    static Handler mHandlerItemDetails;

    /**
     * 1-based row number of the item last opened for details, set by GetItemDetails and
     * onClickItemDetails before the dialog shows.
     */
    int intSelectedItem = 0;

    /**
     * Looks up the bill head for intBillID and passes its s_gid along with the document reference
     * to the credit store. If the cursor is null or empty nothing is updated, but both database
     * helpers are still closed.
     */
    public void updateDocRef(String strDocRef, String intBillID) {
        dbPOSCredit db = new dbPOSCredit(this);
        dbPOSBill posbill = new dbPOSBill(this);
        Cursor cPOS = posbill.getPosHead(intBillID);
        if (cPOS != null) {
            if (cPOS.getCount() > 0) {
                // The cursor must be moved to its first row before getString works; any later head
                // rows are ignored.
                cPOS.moveToFirst();
                db.UpdateDocRef(strDocRef, cPOS.getString(cPOS
                        .getColumnIndex("s_gid")), intBillID);
            }
            cPOS.close();
        }
        db.close();
        posbill.close();
    }

    /**
     * Every field in the Bundle is empty, so the dialog starts as a blank new-item entry. In
     * page-view-only mode this method only shows a toast.
     */
    public void onClickAddItemFromBar(View v) {

        if (!_Global.boolPageViewOnly) {

            // Both handlers are set before the dialog is shown, so the dialog's first message
            // already reaches the new callbacks.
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
        } else {
            Toast.makeText(getApplicationContext(),
                    "Page View Only",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Entry for callers that already hold a row's Bundle. It stores the index and replaces the
     * refresh handler, but unlike onClickAddItemFromBar it leaves mHandlerScanMore as it was.
     */
    public void GetItemDetails(int iIndex, Bundle b) {
        intSelectedItem = iIndex;
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(b);
    }

    /**
     * The tapped view sits two levels below its TableRow, and the row's tag holds its 1-based
     * number. In edit mode the Bundle also gets prod_row and opens the editable dialog; in
     * view-only mode it goes to ViewItemDetails instead.
     */
    public void onClickItemDetails(View v) {
        if (!_Global.boolPageViewOnly) {
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent()
                    .getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            TableLayout t = (TableLayout) findViewById(R.id.tlInvItems);
            // The tag is 1-based but getChildAt is 0-based, hence the minus one.
            TableRow tr = (TableRow) t.getChildAt(intSelectedItem - 1);
            TextView pBarcode = (TextView) tr
                    .findViewById(R.id.textItemBarcode);
            TextView pdname = (TextView) tr.findViewById(R.id.textItemName);
            TextView price = (TextView) tr
                    .findViewById(R.id.textItemQtyAndPrice);
            TextView unitName = (TextView) tr.findViewById(R.id.textUnitname);

            TextView pBarcodeS = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView pCodeS = (TextView) tr.findViewById(R.id.textValCode);

            String barcode = pBarcodeS.getText().toString().trim();
            String code = pCodeS.getText().toString().trim();
            String itemname = pdname.getText().toString().trim();
            String unit = unitName.getText().toString().trim();
            String sPrice = String.valueOf(price.getText());
            // Qty and price share one label split at "@". For "2 @ 15.00", price is the trimmed
            // text after "@", giving "15.00", and qty ends one character before "@", giving "2".
            // The label must therefore contain "@" with at least one character before it.
            String strPrice = sPrice.substring(sPrice.indexOf("@") + 1).trim();
            String strQty = sPrice.substring(0, sPrice.indexOf("@") - 1).trim();
            Bundle b = new Bundle();
            b.putString("barcode", barcode);
            b.putString("pdname", itemname);
            b.putString("price", strPrice);
            b.putString("qty", strQty);
            b.putString("unit", unit);
            b.putString("code", code);
            // prod_row carries the row's txtRowID text, the same id that deleteItem passes to
            // deleteItemByID; only this edit path sets it.
            b.putString("prod_row", ((TextView) tr.findViewById(R.id.txtRowID))
                    .getText().toString().trim());
            getItemDetailsDialog(b);
        } else {
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent()
                    .getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            TableLayout t = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) t.getChildAt(intSelectedItem - 1);
            TextView pBarcode = (TextView) tr
                    .findViewById(R.id.textItemBarcode);
            TextView pdname = (TextView) tr.findViewById(R.id.textItemName);
            TextView price = (TextView) tr
                    .findViewById(R.id.textItemQtyAndPrice);
            TextView unitName = (TextView) tr.findViewById(R.id.textUnitname);

            TextView pBarcodeS = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView pCodeS = (TextView) tr.findViewById(R.id.textValCode);

            String barcode = pBarcodeS.getText().toString().trim();
            String code = pCodeS.getText().toString().trim();
            String itemname = pdname.getText().toString().trim();
            String unit = unitName.getText().toString().trim();
            String sPrice = String.valueOf(price.getText());
            String strPrice = sPrice.substring(sPrice.indexOf("@") + 1).trim();
            String strQty = sPrice.substring(0, sPrice.indexOf("@") - 1).trim();
            Bundle b = new Bundle();
            b.putString("barcode", barcode);
            b.putString("pdname", itemname);
            b.putString("price", strPrice);
            b.putString("qty", strQty);
            b.putString("unit", unit);
            b.putString("code", code);
            // View-only mode builds the same Bundle without prod_row and shows a plain alert
            // instead of the editable dialog.
            ViewItemDetails(b);
        }
    }

    // read-only view of an item's details
    private void ViewItemDetails(Bundle b) {
        String barcode = b.getString("barcode");
        String code = b.getString("code");
        String itemname = b.getString("pdname");
        String price = b.getString("price");
        String qty = b.getString("qty");
        String unit = b.getString("unit");
        String message = "Barcode : " + barcode + "\nCode : " + code + "\nProduct : "
                + itemname + "\nPrice : " + price + "\nQTY : " + qty + "\nUNIT : "
                + unit;
        final AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Item Detail");
        ad.setMessage(message);
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.show();
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so only one item
     * dialog is ever shown. addToBackStack lets Back pop the transaction and close the dialog.
     */
    private void getItemDetailsDialog(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Create and show the dialog.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog, b);
        newFragment.show(ft, "dialog");
    }

    /**
     * Scans the rows for a barcode match, ignoring case, and stops at the first hit. Both branches
     * call AddPosItem with the same arguments: quantity 1, the product's buy unit for both unit
     * slots and a null in the eighth position. So every call reaches AddPosItem exactly once and
     * then rebuilds the table.
     */
    @SuppressWarnings("deprecation")
    private void addItems(String sBarcode, String sCode, double nQty, double nPrice,
                          String strTextNotes, String strExtra) {
        getLayoutInflater();
        boolean newItem = true;
        TableLayout t = (TableLayout) findViewById(R.id.tlInvItems);
        dbPOSBill posX = new dbPOSBill(this);

        for (int i = 0; i < t.getChildCount(); i++) {
            View v = t.getChildAt(i);
            if (v instanceof TableRow) {
                TextView pBarcode = (TextView) ((TableRow) v)
                        .findViewById(R.id.textItemBarcode);

                if (pBarcode.getText().toString().equalsIgnoreCase(sBarcode)) {
                    newItem = false;
                    dbProduct dproduct = new dbProduct(this);
                    String strUnit = dproduct.getUnitBuy(sBarcode);
                    posX.AddPosItem(sBarcode, sCode, 1, nQty, nPrice,
                            strUnit, strUnit, null, strTextNotes, strExtra);
                    break;
                }
            }
        }

        if (newItem) {
            dbProduct dproduct = new dbProduct(this);
            String strUnit = dproduct.getUnitBuy(sBarcode);
            posX.AddPosItem(sBarcode, sCode, 1, nQty, nPrice,
                    strUnit, strUnit, null, strTextNotes, strExtra);

        }
        RefreshAllItems();

    }

    // iIndex is the 1-based row number in the items table
    private void deleteItem(int iIndex) {
        getLayoutInflater();
        TableLayout t = (TableLayout) findViewById(R.id.tlInvItems);
        dbPOSBill posX = new dbPOSBill(this);
        View v = t.getChildAt(iIndex - 1);

        if (v instanceof TableRow) {
            TextView pBarcode = (TextView) ((TableRow) v)
                    .findViewById(R.id.txtRowID);
            posX.deleteItemByID(pBarcode.getText().toString().trim());

        }
        RefreshAllItems();
    }

    // table reset
    private void ResetItems() {
        TableLayout t = (TableLayout) findViewById(R.id.tlInvItems);
        t.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;
        dTotalNet = 0;
        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : " +
                CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
        textNetAmt.setText(textTotalPaidAmt.getText());
        textBigTotalAmt.setText(textTotalPaidAmt.getText());

        iMemRowCount = 0;
        dReceivedAmt = 0;
        dChangeAmt = 0;
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        // Payment labels are blanked and the payType, credit and otp views hidden, so nothing from
        // the previous bill's payment stays on screen.
        TextView payType = (TextView) findViewById(R.id.payType);
        TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
        TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
        TextView txtotp = (TextView) findViewById(R.id.txtotp);
        TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);
        payType.setText("");
        payType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);
        Detailpay.setText("");
        Detailpay2.setText("");

        dbPOSBill posX = new dbPOSBill(this);
        posX.resetTablesT();
    }

    /**
     * Only a true argument changes anything, and it sets textButtonOK to GONE; false leaves the
     * current visibility untouched.
     */
    public void showButtonOK(boolean visible) {
        TextView buttonOK = (TextView) findViewById(R.id.textButtonOK);
        if (visible) {
            buttonOK.setVisibility(View.GONE);
        }
    }

    /**
     * In view-only mode, items and payment are rebuilt on every resume. In edit mode the reload
     * happens only while iMemRowCount is zero, so a nonzero count keeps the current table as it
     * is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment3();
        } else {
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        }

    }

    /**
     * Shows the view's tag followed by a period, so a tag of "3" reads "3.". The tag must be a
     * String, or the cast throws.
     */
    public void AddItemNumber(View view) {
        TextView tvBarNum = (TextView) view.findViewById(R.id.textItemNum);
        tvBarNum.setText(((String) view.getTag()) + ".");
    }

    /**
     * Empties the table and then calls ReloadAllItems; adding, deleting and both dialog handlers
     * all end here.
     */
    private void RefreshAllItems() {
        TableLayout t = (TableLayout) findViewById(R.id.tlInvItems);
        t.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Turns off editing of editMoney; nothing in this class turns it back on.
     */
    private void EditMoneyIsDisable() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    /*
     * Loads the current POS bill's item lines from dbPOSBill into the tlInvItems table and works out
     * the totals shown on screen: quantity, gross, discounts, VAT, withholding tax, deposit balance
     * and change. ReloadAllItems picks one of two paths from _Global.boolPageViewOnly. The view-only
     * path reads a saved head record and item view, fills the customer, VAT, deposit, image and
     * reference fields, and locks money entry. The editable path reads the working item list and
     * reuses the discount and VAT settings already held in this object's fields. Both paths inflate
     * one table row per cursor row, add up the totals in the shared double fields, and then derive VAT
     * and withholding amounts from those totals.
     */

    /**
     * Rebuilds the item table and all totals. Each loop adds to dSumQty, dTotalPaidAmt and
     * dTotalWht, so the sums that are not reset here rely on being reset before the loop.
     */
    private void ReloadAllItems() {
        // Withholding views stay hidden unless at least one product-type-3 line calls ShowWht
        // during the loop.
        HideWht();

        // These four are reset on every reload because the loops add to dTotalWht with +=; without
        // this, a second reload would count every withholding line twice.
        dTotalWht = 0;dDcWht = 0;dAllWht = 0;dWhtAfDc = 0;

        // View-only mode shows a saved bill from its head and item view; the else branch builds
        // totals for the bill still being entered.
        if (_Global.boolPageViewOnly) {
            dbPOSBill dataSource = new dbPOSBill(this);

            Cursor crs;
            // Saved item lines come from the item view here, unlike getPOSItems on the editable
            // path.
            crs = dataSource.getPOSItemsView();

            // Money entry is disabled because a saved bill is only displayed.
            this.EditMoneyIsDisable();

            // The head internal number is read from the item view cursor, not from the head
            // cursor; its part after the slash becomes the displayed running number.
            String sItemHeadInternalNumber = crs.getString(crs.getColumnIndex("s_pos_lay_item_head_internal_number"));
            // The stored document date is converted with toInputDateFormat, with both extra
            // arguments passed as null, before it is shown.
            String sDocDate = _Global.toInputDateFormat(crs.getString(crs.getColumnIndex("s_docdate")), null, null);
            ((TextView) findViewById(R.id.textXSactDate)).setText(sDocDate);

            TextView InView = (TextView) findViewById(R.id.textVATRate);

            // RowCount stays 0 when getPOSHead returns null, so every head field below is skipped
            // for a missing head.
            int RowCount = 0;
            Cursor crsHead;
            crsHead = dataSource.getPOSHead();
            if (crsHead != null) {
                RowCount = crsHead.getCount();
                crsHead.moveToFirst();
            }

            if (RowCount > 0) {
                // Any "@" characters are removed from the book code before display.
                String sXSactBook = crsHead.getString(crsHead.getColumnIndex("s_book")).replace("@", "");

                String sXSactRefType = crsHead.getString(crsHead.getColumnIndex("s_ref_type"));
                // The running number shown is everything after the first "/" in the internal
                // number; for "ABC/00012" that is "00012", and with no slash indexOf gives -1, so
                // substring(0) shows the whole string.
                this.EditMoneyIsDisable();
                ((TextView) findViewById(R.id.textRefType)).setText(sXSactRefType);
                ((TextView) findViewById(R.id.textXSactBook)).setText(sXSactBook);
                ((TextView) findViewById(R.id.textXSactRunning)).setText(sItemHeadInternalNumber.substring(sItemHeadInternalNumber.indexOf("/") + 1));

                String sGPersonCode = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_gperson_code"));
                String sGPersonName = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_gperson_name"));
                String sTaxId = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_gperson_taxid"));
                String sTid = crsHead.getString(crsHead.getColumnIndex("pos_lay_head_tid"));
                String sBranch = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_gperson_branch"));
                String sBranchName = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_gperson_branch_name"));

                String sIncludeVat = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_vat_included"));
                // Line discount, line discount percent and withholding amount and rate are copied
                // into fields; dDiscountNumber and dWhtNumber feed the totals further down.
                this.dDiscountNumber = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_discount_number"));
                this.dDiscountPercent = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_discount_percent"));
                this.dWhtNumber = crsHead.getDouble(crsHead.getColumnIndex("s_wht_amt"));
                this.dWhtPercent = crsHead.getDouble(crsHead.getColumnIndex("s_wht_rate"));
                final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
                final EditText edtWhtNumber = (EditText) findViewById(R.id.edtWHTNumber);
                final EditText edtWhtPercent = (EditText) findViewById(R.id.edtWHTPercent);
                // Withholding amount and rate are shown with format style 1, the same style used
                // for the money totals.
                edtWhtNumber.setText(CsgProviderHelper.Format(1, this.dWhtNumber));
                edtWhtPercent.setText(CsgProviderHelper.Format(1, this.dWhtPercent));

                TextView textBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textTaxId = (TextView) findViewById(R.id.textCusTaxID);
                TextView textName = (TextView) findViewById(R.id.textCusName);
                TextView textBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText textTid = (EditText) findViewById(R.id.textCusTid);
                CheckBox check = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txtEnv = (TextView) findViewById(R.id.txtNameVat);

                TextView txtbigchangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
                // A negative stored change is shown as 0: a stored -15 displays as 0 while 20
                // displays as 20.
                double dChangeAmts = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_change_amt"));
                if (dChangeAmts < 0) {
                    txtbigchangeAmt.setText(CsgProviderHelper.Format(1, 0d));
                } else {
                    txtbigchangeAmt.setText(CsgProviderHelper.Format(1, dChangeAmts));
                }

                String sVatInc = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_vat_included"));
                // The VAT rate is copied from the head before the type check; the type "4" branch
                // then sets it to 0.
                this.dVATRate = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_vat_rate"));

                String sVatType = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_vat_type"));
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rdGroupVat);
                // VAT type "4" hides the In/Out selector and both VAT table rows and zeroes the
                // rate; boolInclude keeps its current value in that case.
                if (sVatType.equalsIgnoreCase("4")) {
                    boolInVat = false;
                    radioGroup.setVisibility(View.GONE);
                    this.dVATRate = 0d;

                    // TABLE ROW vat type = 4
                    TableRow vatType4Row = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow vatType4RowAtVat = (TableRow) findViewById(R.id.rwVatRate);

                    vatType4Row.setVisibility(View.GONE);
                    vatType4RowAtVat.setVisibility(View.GONE);


                } else {
                    boolInVat = true;
                    radioGroup.setVisibility(View.VISIBLE);
                    InView.setText(String.format("VAT %.0f", this.dVATRate) + "%");
                    RadioButton rdIn = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdOut = (RadioButton) findViewById(R.id.rdVatOut);

                    // A stored inclusion flag of "N" (any case) means VAT Out: boolInclude false,
                    // the checkbox checked and rdOut selected; any other value selects VAT In with
                    // the checkbox cleared.
                    if (sVatInc.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        check.setChecked(true);
                        rdOut.setChecked(true);
                    } else {
                        boolInclude = true;
                        check.setChecked(false);
                        rdIn.setChecked(true);
                    }

                }

                // The rate is read from the head again and the label is rewritten, so the VAT
                // figures below use the stored rate whichever branch ran.
                this.dVATRate = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_vat_rate"));
                InView.setText(String.format("VAT %.0f", this.dVATRate) + "%");

                textBarcode.setText(sGPersonCode);

                textTaxId.setText(sTaxId);
                textName.setText(sGPersonName);
                textBranch.setText(sBranch);
                textBranchName.setText(sBranchName);
                // The tid field is made non-focusable with its hint cleared, so the saved value is
                // shown but cannot be typed over.
                textTid.setFocusable(false);
                textTid.setHint("");
                textTid.setText(sTid);

                // Total deposit paid is later subtracted from the payable total; the deposit
                // balance is kept in dDepositBalance.
                this.dDeposit = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_deposit_total_paid_amt"));
                this.dDepositBalance = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_deposit_balance"));
                String sDepDoc = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_deposit_doc"));

                TextView textDepDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDep = (TextView) findViewById(R.id.textDepositNum);
                textDepDoc.setTextColor(Color.BLACK);
                textDepDoc.setText(sDepDoc);
                textDep.setText(CsgProviderHelper.Format(1, this.dDeposit));

                TextView textAmt = (TextView) findViewById(R.id.textDepositฺBalance);

                this.dDepVatRate = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_deposit_vat_rate"));

                String sMainImage = crsHead.getString(crsHead.getColumnIndex("s_main_image"));
                String sCustomerImg = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_customer_image"));
                String sTransferImg = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_transfer_image"));
                // Each stored image string goes to its slot index (0 main, 1 customer, 2
                // transfer); the check below depends on that order.
                setImgBill(sMainImage, 0);
                setImgBill(sCustomerImg, 1);
                setImgBill(sTransferImg, 2);

                // The deposit photo view is made visible only when the transfer image slot is
                // non-null.
                if(img.get(2) != null){
                    ImageView imgDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    imgDeposit.setVisibility(View.VISIBLE);
                }


                String InvText = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_inv_ref_number"));
                final EditText editInv = (EditText) findViewById(R.id.editInv);
                editInv.setText(InvText);


                String SCNRefs = crsHead.getString(crsHead.getColumnIndex("s_pos_lay_head_scn_ref"));
                TextView textSCN = (TextView) findViewById(R.id.txtSCN);
                // The SCN text shows getInvNum of the stored reference, while the raw reference is
                // kept in sSCNRefs.
                textSCN.setText(getInvNum(SCNRefs));

                this.sSCNRefs = SCNRefs;

                // iRowCount stays 0 when the item cursor is null, which sends control to the else
                // branch that only hides the hint.
                int iRowCount = 0;
                if (crs != null) {
                    iRowCount = crs.getCount();
                    crs.moveToFirst();
                }



                if (iRowCount > 0) {
                    this.iMemRowCount = iRowCount;

                    LayoutInflater inflater = this.getLayoutInflater();
                    TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

                    // Sums are zeroed before the loop because each row adds to them.
                    this.dSumQty = 0;
                    this.dTotalPaidAmt = 0;
                    this.dTotalDiffDeposit = 0;

                    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlitemHint);

                    // The hint layout is hidden once there are items to list.
                    relativeLayout.setVisibility(View.GONE);

                    for (int iConnt = 0; iConnt < iRowCount; iConnt++) {

                        TableRow tableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
                        // Tag = current child count + 1, the 1-based position the row will have
                        // once addView runs below; every clickable child gets the same tag so
                        // handlers can find the row.
                        tableRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        String sCodeColValue = crs.getString(crs.getColumnIndex("s_pos_lay_item_barcode"));
                        String s_temp = crs.getString(crs.getColumnIndex("s_pos_lay_item_code"));
                        // The barcode is shown when present; a null or empty barcode falls back to
                        // the item code, e.g. barcode "" and code "A01" shows "A01".
                        String sReal = sCodeColValue == null ? "" : sCodeColValue;
                        sReal = sReal.isEmpty() ? s_temp : sReal;

                        TextView tvValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                        TextView tvValCode = (TextView) tableRow.findViewById(R.id.textValCode);

                        // Both raw values are kept in hidden fields, separate from the display
                        // text chosen above.
                        tvValBarcode.setText(sCodeColValue);
                        tvValCode.setText(s_temp);

                        TextView tv = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                        tv.setText(sReal);
                        tv.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvName = (TextView) tableRow.findViewById(R.id.textItemName);
                        tvName.setText(crs.getString(crs.getColumnIndex("s_pos_lay_item_name")));
                        tvName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvUnit = (TextView) tableRow.findViewById(R.id.textUnitname);
                        tvUnit.setText(crs.getString(crs.getColumnIndex("s_unitm_name")));
                        tvUnit.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView tvQtyPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                        tvQtyPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        TextView textTotalvar = (TextView) tableRow.findViewById(R.id.textItemAmt);
                        textTotalvar.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        ((TextView) tableRow.findViewById(R.id.textCurrency)).setText(_Global.getXSactBookCurrencyCode());


                        // Line amount is qty times price, e.g. 3 @ 25.00 gives 75.00; quantity and
                        // price use format style 2, the amount style 1.
                        double dItemQty = crs.getDouble(crs.getColumnIndex("s_pos_lay_item_qty"));
                        double dItemPrice = crs.getDouble(crs.getColumnIndex("s_pos_lay_item_price"));

                        tvQtyPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));
                        double dTotal = dItemQty * dItemPrice;
                        textTotalvar.setText(CsgProviderHelper.Format(1, dTotal));


                        ImageView imgdetail = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                        imgdetail.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        ImageView img = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                        img.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        // The database _id is stored in the row's txtRowID view so later actions
                        // on the row can refer back to the record.
                        String sRowID = crs.getString(crs.getColumnIndex("_id"));
                        TextView txt = (TextView) tableRow.findViewById(R.id.txtRowID);
                        txt.setText(sRowID);

                        textBarcode.setTextColor(Color.BLACK);
                        tvName.setTextColor(Color.BLACK);
                        tvQtyPrice.setTextColor(Color.BLACK);
                        // The delete icon is hidden on every row, so lines cannot be removed from
                        // this table.
                        img.setVisibility(View.GONE);


                        // A null product type is treated as empty so the comparison below never
                        // throws.
                        String sTypeProduct = crs.getString(crs.getColumnIndex("s_gprod_type"));
                        if(sTypeProduct == null)
                            sTypeProduct = "";

                        // product type 3 is subject to withholding tax
                        if(sTypeProduct.equalsIgnoreCase("3")){
                            ShowWht();
                            this.dTotalWht += dTotal;

                        }

                        // AddItemNumber receives the row before addView, while the row is not yet
                        // a child of tlInvItems.
                        AddItemNumber(tableRow);

                        tableLayout.addView(tableRow);
                        this.dSumQty += dItemQty;
                        this.dTotalPaidAmt += dTotal;

                        crs.moveToNext();
                    }
                    // dTotalNet keeps the gross sum before discounts; dTotalPaidAmt is changed
                    // from here on.
                    this.dTotalNet = dTotalPaidAmt;
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    // The gross total goes to both txtTotalNet and textTotalPaidAmt before
                    // discounts are applied.
                    TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

                    ((TextView) findViewById(R.id.txtTotalNet)).setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, this.dTotalPaidAmt));
                    // The invoice discount figures are read only in this branch, after the item
                    // loop.
                    this.dDiscountInvNumber = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_invoice_discount_number"));
                    this.dDiscountInvPercent = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_invoice_discount_percent"));

                    EditText edtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
                    edtInvNumber.setText(CsgProviderHelper.Format(1, this.dDiscountInvNumber));

                    // Both the line discount and the invoice discount are taken off the gross,
                    // e.g. 500 - 20 - 30 = 450, before VAT is worked out.
                    this.dTotalPaidAmt = this.dTotalPaidAmt - this.dDiscountNumber - this.dDiscountInvNumber;


                    if (this.dTotalDiffDeposit <= 0) {
                        this.dTotalDiffDeposit = 0;
                    }

                    this.dAllWht  = this.dTotalWht;
                    // The withholding base is cut by the invoice discount percent, e.g. 214 at 10%
                    // gives dDcWht 21.4 and dWhtAfDc 192.6.
                    this.dDcWht = this.dDiscountInvPercent * this.dTotalWht / 100;
                    this.dWhtAfDc = this.dTotalWht - this.dDcWht;

                    if (boolInclude) {  // Vat In
                        // With VAT In the VAT inside the base is removed: 192.6 -
                        // (192.6*0.07)/1.07 = 180; the VAT on a total of 107 at 7% is 7.49/1.07 =
                        // 7, leaving 100 earned.
                        this.dTotalWht = this.dWhtAfDc - (dWhtAfDc * this.dVATRate / 100) / ((this.dVATRate + 100) / 100);
                        dVATAmt = dTotalPaidAmt * dVATRate / 100 / ((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else { // Vat Out
                        // With VAT Out VAT is added on top: 100 at 7% gives VAT 7 and a payable
                        // 107, while earned and dTempAmt stay 100 and the withholding base is used
                        // as it stands.
                        dVATAmt = dTotalPaidAmt * dVATRate / 100;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                        this.dTotalWht = this.dWhtAfDc;

                    }

                    // The amount still due is the payable total minus deposit and withholding,
                    // e.g. 107 - 50 - 3 = 54; this is the big total shown below.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dWhtNumber;
                    ((TextView) findViewById(R.id.txtTotalWht)).setText(CsgProviderHelper.Format(1, this.dTotalWht));

                    // Change is received minus the pre-VAT amount, e.g. 120 received against 100
                    // gives 20.
                    dChangeAmt = this.dReceivedAmt - dTempAmt;


                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textItemVatAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

                    textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textItemVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

                    // The OK button is hidden on the view-only screen.
                    this.showButtonOK(false);
                    // The computed change is replaced by the change stored on the head.
                    dChangeAmt = crsHead.getDouble(crsHead.getColumnIndex("s_pos_lay_head_change_amt"));
                }
                else {
                    // The hint is hidden for an empty saved bill as well, leaving an empty table.
                    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlitemHint);

                    relativeLayout.setVisibility(View.GONE);
                }


            }

        } else {
            dbPOSBill dataSource = new dbPOSBill(this);

            int RowCount = 0;
            Cursor crs;
            // The editable path reads the working item lines through getPOSItems; the head is not
            // read, so discounts and VAT settings come from the fields.
            crs = dataSource.getPOSItems();
            if (crs != null) {
                RowCount = crs.getCount();
                crs.moveToFirst();
            }

            if (RowCount > 0) {
                this.iMemRowCount = RowCount;

                LayoutInflater inflater = this.getLayoutInflater();
                TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

                this.dSumQty = 0;
                this.dTotalPaidAmt = 0;
                this.dTotalDiffDeposit = 0;

                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlitemHint);

                relativeLayout.setVisibility(View.GONE);

                for (int iConnt = 0; iConnt < RowCount; iConnt++) {
                    TableRow tableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
                    tableRow.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    String sCodeColValue = crs.getString(crs.getColumnIndex("s_pos_lay_item_barcode"));
                    String s_temp = crs.getString(crs.getColumnIndex("s_pos_lay_item_code"));
                    // Same barcode-or-code fallback as the view-only loop, written as one
                    // expression.
                    String sReal = (sCodeColValue == null || sCodeColValue.isEmpty()) ? s_temp : sCodeColValue;

                    TextView tvValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    TextView tvValCode = (TextView) tableRow.findViewById(R.id.textValCode);

                    tvValBarcode.setText(sCodeColValue);
                    tvValCode.setText(s_temp);

                    TextView tv = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                    tv.setText(sReal);
                    tv.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvName = (TextView) tableRow.findViewById(R.id.textItemName);
                    tvName.setText(crs.getString(crs.getColumnIndex("s_pos_lay_item_name")));
                    tvName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvUnit = (TextView) tableRow.findViewById(R.id.textUnitname);
                    tvUnit.setText(crs.getString(crs.getColumnIndex("s_unitm_name")));
                    tvUnit.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView tvQtyPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                    tvQtyPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    TextView textTotalvar = (TextView) tableRow.findViewById(R.id.textItemAmt);
                    textTotalvar.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    ((TextView) tableRow.findViewById(R.id.textCurrency)).setText(_Global.getXSactBookCurrencyCode());

                    double dItemQty = crs.getDouble(crs.getColumnIndex("s_pos_lay_item_qty"));
                    double dItemPrice = crs.getDouble(crs.getColumnIndex("s_pos_lay_item_price"));

                    tvQtyPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));
                    double dTotal = dItemQty * dItemPrice;
                    textTotalvar.setText(CsgProviderHelper.Format(1, dTotal));


                    ImageView imgdetail = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                    imgdetail.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    ImageView img = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                    img.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    String sRowID = crs.getString(crs.getColumnIndex("_id"));
                    TextView txt = (TextView) tableRow.findViewById(R.id.txtRowID);
                    txt.setText(sRowID);


                    tv.setTextColor(Color.BLACK);
                    tvName.setTextColor(Color.BLACK);
                    tvQtyPrice.setTextColor(Color.BLACK);
                    // The delete icon is hidden on the editable path as well.
                    img.setVisibility(View.GONE);


                    String sTypeProduct = crs.getString(crs.getColumnIndex("s_gprod_type"));
                    if (sTypeProduct == null)
                        sTypeProduct = "";

                    // product type 3 is subject to withholding tax
                    if (sTypeProduct.equalsIgnoreCase("3")) {
                        ShowWht();
                        this.dTotalWht += dTotal;

                    }

                    AddItemNumber(tableRow);

                    tableLayout.addView(tableRow);
                    this.dSumQty += dItemQty;
                    this.dTotalPaidAmt += dTotal;

                    crs.moveToNext();
                }


            } else {
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlitemHint);

                relativeLayout.setVisibility(View.GONE);
                this.dSumQty = 0;
                this.dTotalPaidAmt = 0;
                this.dTotalDiffDeposit = 0;
            }

            // The totals below run even with no rows, from sums reset to 0.
            this.dTotalNet = dTotalPaidAmt;

            TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            ((TextView) findViewById(R.id.txtTotalNet)).setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            // Only the line discount held in the field is taken off here; the invoice discount
            // amount is not subtracted on this path.
            this.dTotalPaidAmt = this.dTotalPaidAmt - this.dDiscountNumber;
            if (this.dTotalDiffDeposit <= 0) {
                this.dTotalDiffDeposit = 0;
            }

            this.dAllWht  = this.dTotalWht;
            // The invoice discount percent is the value already in the field, since this path does
            // not read the head.
            this.dDcWht = this.dDiscountInvPercent * this.dTotalWht / 100;
            this.dWhtAfDc = this.dTotalWht - this.dDcWht;

            // Same VAT In / VAT Out formulas as the view-only path, using the current boolInclude
            // and dVATRate.
            if (boolInclude) {  // Vat In
                this.dTotalWht = this.dWhtAfDc - (dWhtAfDc * this.dVATRate / 100) / ((this.dVATRate + 100) / 100);
                dVATAmt = dTotalPaidAmt * dVATRate / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else { // Vat Out
                dVATAmt = dTotalPaidAmt * dVATRate / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
                this.dTotalWht = this.dWhtAfDc;

            }

            // Deposit and withholding amounts come from the fields, which the head read does not
            // fill on this path.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dWhtNumber;
            ((TextView) findViewById(R.id.txtTotalWht)).setText(CsgProviderHelper.Format(1, this.dTotalWht));

            // The change here is kept as computed and then displayed by showBigChange, unlike the
            // view-only path, which shows the stored change.
            dChangeAmt = this.dReceivedAmt - dTempAmt;


            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textItemVatAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textItemVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

            this.showBigChange();

            // The OK button is hidden after every reload of the editable bill.
            this.showButtonOK(false);

            // re-set the discount field with its own text
            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            // setText notifies any TextWatcher attached to the field, so handlers that react to
            // discount edits run again with the same value.
            edtNumber.setText(edtNumber.getText().toString());
        }
    }

    /*
     * Runs the point-of-sale bill screen: the payment-details dialog, cash and credit amount fields,
     * and three photo slots (main document, customer, payment transfer). A photo moves from the
     * camera, the gallery or the database into the shared img list, is shown in an attach dialog, and
     * is saved as a Base64 column through dbPOSBill. Image1 records which slot the open attach dialog
     * works on, so OnclickTakePhoto must set it before setPicTemp, onClickRotate or the confirm button
     * read img at Image1 - 1. tmpBill carries the last decoded bitmap from decodeUri to the confirm
     * button, and the Remove option clears it.
     */
    /**
     * Static so code outside this activity can post to it; delivering a message runs
     * RefreshPayment3 on the thread that created it.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Static companion to mHandlerPaymentDetails; a message delivered here runs SaveTransaction.
     */
    static Handler mHandlerPaymentDetailSave;
    View.OnClickListener onClickFunctionPhoto;
    /**
     * Remembers the choice made before the storage permission request: false for camera, true for
     * gallery.
     */
    boolean boolCemareOrGallery;

    /**
     * Photo slot of the open attach dialog, 1-based (1 to 3); 0 after the slot has been cleared.
     */
    int Image1;

    ContentValues cvText;

    /**
     * Loads one stored photo into a slot. A null or empty id leaves the slot untouched, and a
     * missing row (null string) changes nothing.
     */
    private void setImgBill(String strImageId, int index){
        if(strImageId != null && !strImageId.isEmpty()){
            dbImage dbImg = new dbImage(this);
            String strImage = dbImg.getImage(strImageId);
            if(strImage != null){
                // Flag 0 is Base64.DEFAULT, which matches the encodeToString(..., 0) used when
                // saving.
                img.set(index, Base64.decode(strImage, 0));
                boolChangeImg[index] = true;
            }
            dbImg.close();
        }
    }

    /**
     * The handlers are created before the dialog is shown, so they exist by the time any message
     * is posted to them. In view-only mode no dialog opens.
     */
    public void onClickPayment(View v){

        if(_Global.boolPageViewOnly == false){
            mHandlerPaymentDetails = new Handler(){
                @Override
                public void handleMessage(Message msg){
                    RefreshPayment3();
                }
            };

            mHandlerPaymentDetailSave = new Handler(){
                @Override
                public void handleMessage(Message msg){
                    SaveTransaction();
                }
            };

            TextView tvPayCreditCal = (TextView) findViewById(R.id.Detailpay);
            TextView tvPayBack = (TextView) findViewById(R.id.Detailpay2);
            Bundle bdle = new Bundle();
            String strPayment = ((TextView) findViewById(R.id.payType)).getText().toString();

            // All four keys are always put, so the dialog can read every one. For example,
            // PromptPay sends the Detailpay text as id_card and the Detailpay2 text as otp; any
            // other type sends empty strings.
            switch (strPayment){
                case "CreditCard":
                    bdle.putString("payment_type", strPayment);
                    bdle.putString("credit_number", tvPayCreditCal.getText().toString());
                    bdle.putString("id_card", "");
                    bdle.putString("otp", "");
                    break;

                case "PromptPay":
                    bdle.putString("payment_type", strPayment);
                    bdle.putString("credit_number", "");
                    bdle.putString("id_card", tvPayCreditCal.getText().toString());
                    bdle.putString("otp", tvPayBack.getText().toString());
                    break;

                default:
                    bdle.putString("payment_type", strPayment);
                    bdle.putString("credit_number", "");
                    bdle.putString("id_card", "");
                    bdle.putString("otp", "");
                    break;
            }
            getPaymentDetailsDialog(bdle);
        }
        else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes any fragment already tagged "dialog" so that only one payment dialog is shown.
     * Adding to the back stack lets Back dismiss it.
     */
    private void getPaymentDetailsDialog(Bundle bdle){

        FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if(prev != null){
            mFragmentTransaction.remove(prev);
        }

        mFragmentTransaction.addToBackStack(null);
        PaymentDetailsDialog dlgPayDetails = PaymentDetailsDialog.newInstance(0
                , android.R.style.Theme_Holo_Light_Dialog
                , bdle);

        dlgPayDetails.show(mFragmentTransaction, "dialog");

    }

    /**
     * Each tap toggles the llCus panel between GONE and VISIBLE.
     */
    public void onClickSupplier(View v){
        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);
        if(llCus.getVisibility() == View.GONE){

            llCus.setVisibility(View.VISIBLE);

        }
        else{

            llCus.setVisibility(View.GONE);

        }

    }

    private void setMoney(){

        final EditText ed = (EditText) findViewById(R.id.editMoney);
        // Both amount fields are formatted with the global front and decimal digit limits; the
        // cash field passes 32 and the credit field 33 as the watcher's fourth argument.
        ed.addTextChangedListener(new TextWatcher_Bath(ed
                , _Global.getPriceFrontDigit()
                , _Global.getPriceDecimalDigit()
                , 32
                , this
        ));

        ed.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){

                // Returning true consumes Done, so the keyboard is hidden here and not by the
                // default action; other actions return false and keep their default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE){

                    iReceived100 = 0; iReceived50 = 0; iReceived20 = 0; iReceived500 = 0; iReceived1000 = 0;
                    showBigChange();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }

                return false;
            }

        });

        final EditText edCredit = (EditText) findViewById(R.id.editMoneyCredit);
        edCredit.addTextChangedListener(new TextWatcher_Bath(edCredit
                , _Global.getPriceFrontDigit()
                , _Global.getPriceDecimalDigit()
                , 33
                , this
        ));

    }

    /**
     * Copies the current slot into img1 and shows a 700-sized version. Image1 must already be 1 to
     * 3; an empty slot leaves the placeholder image in view.
     */
    public void setPicTemp(){

        Bitmap image2;
        byte[] imgTemp = img.get(Image1 - 1);
        img1 = imgTemp;

        if(imgTemp != null){

            image2 = BitmapFactory.decodeByteArray(imgTemp, 0, imgTemp.length);
            image1.setImageBitmap(upsizePic(image2, 700));

        }

    }

    public void OnclickTakePhoto(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_image_view_function, null);
        builder.setView(view);
        image1 = (ImageView) view.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView txtHeader = (TextView) view.findViewById(R.id.txtHeader);
        // Maps the tapped view to a slot: for example imgPhotoCus sets Image1 = 2, which later
        // reads img index 1 and writes pos_lay_head_customer_image_data. imgPhotoDeposit and
        // photoImage share slot 3. Any other id keeps the previous Image1.
        switch (v.getId()){
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปเอกสาร");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                txtHeader.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            case R.id.photoImage:
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
        }

        ImageView imgTakePhoto = (ImageView) view.findViewById(R.id.imgTakePhoto);
        ImageView imgSelectPhoto = (ImageView) view.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = (ImageView) view.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView) view.findViewById(R.id.imgClear);

        imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);

        int intDtbRtn = 0;
        Cursor cursorXlate;

        dbUserProfile db = new dbUserProfile(this);
        String mLanguage = db.getMyLanguage();

        // The translation key is built from the slot, e.g. slot 2 looks up "txtHeader2" under
        // BUY_ACTIVITY in the user's language.
        String sCtrlId = "txtHeader" + String.valueOf(Image1);
        dbTranslate dbXlate = new dbTranslate(this.getApplicationContext());
        cursorXlate = dbXlate.getItemFromActivityView("BUY_ACTIVITY", sCtrlId, mLanguage);

        if(cursorXlate != null){
            intDtbRtn = cursorXlate.getCount();
            if(intDtbRtn > 0){
                cursorXlate.moveToFirst();
                for(int tmpX = 0; tmpX < intDtbRtn; tmpX++){

                    dbXlate.genView(this, view, R.id.txtHeader
                            , cursorXlate.getString(cursorXlate.getColumnIndex("s_translate_item_text"))
                            , "1", sCtrlId, mLanguage, "BUY_ACTIVITY");
                }

            }
            else{
                // No translation yet: generate the texts, then look them up again
                dbXlate.genTextFromActivityBuy(null);
                // The default and empty entries are generated for the language first, so the
                // second lookup can find the header text.
                dbXlate.genEmptyTextActivityBuy(mLanguage);
                cursorXlate.close();
                cursorXlate = dbXlate.getItemFromActivityView("BUY_ACTIVITY", sCtrlId, mLanguage);

                if(cursorXlate != null){
                    intDtbRtn = cursorXlate.getCount();

                    if(intDtbRtn > 0){
                        cursorXlate.moveToFirst();
                        for(int tmpX = 0; tmpX < intDtbRtn; tmpX++){

                            dbXlate.genView(this, view, R.id.txtHeader
                                    , cursorXlate.getString(cursorXlate.getColumnIndex("s_translate_item_text"))
                                    , "1", sCtrlId, mLanguage, "BUY_ACTIVITY");

                        }

                    }
                }

            }
            cursorXlate.close();
            dbXlate.close();
        }

        tmpBill = null;
        boolChangeImg1 = false;
        setPicTemp();

        // In view-only mode an empty slot shows a toast and returns before the dialog is built.
        // Otherwise the dialog shows the image with only a back button.
        if(_Global.boolPageViewOnly){
            if(img1 == null){
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
            else{
                BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                image1.setImageBitmap(upsizePic(bitmap, 700));
                // Size in kilobytes rounded up by adding one: 2048 bytes gives 3, and 100 bytes
                // gives 1.
                int imageInByte = img1.length / 1024 + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(imageInByte) + "Kilobyte", Toast.LENGTH_LONG).show();
                builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
            }
        }
        else{
            image1.setOnClickListener(new View.OnClickListener(){

                public void onClick(View v){
                }

            });

            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int whichButton){
                    // A non-null tmpBill means a new picture was decoded, so it is saved. A null
                    // tmpBill after Remove clears the slot; otherwise the slot is left as it is.
                    if (tmpBill != null) {
                        BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                        Bitmap bitmap = drawable.getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        // The picture is saved at JPEG quality 100, and the same bytes go to img
                        // and, Base64-encoded, to the database column for this slot.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();
                        int imageInByte = img1.length / 1024 + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(imageInByte) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int intId = Image1 - 1;
                        String strBase64 = Base64.encodeToString(img.get(intId), 0);

                        //ContentValues Update
                        ContentValues cv = new ContentValues();
                        // Slot index to column: 0 main image, 1 customer image, 2 transfer image;
                        // exactly one column is put.
                        if(intId == 0)
                            cv.put("pos_lay_head_main_image_data", strBase64);
                        if(intId == 1)
                            cv.put("pos_lay_head_customer_image_data", strBase64);
                        if(intId == 2)
                            cv.put("pos_lay_head_transfer_image_data", strBase64);
                        dbPOSBill dbPOSLay = new dbPOSBill(getApplicationContext());
                        dbPOSLay.updatePosImage(cv);
                        dbPOSLay.close();

                    }
                    else if (boolChangeImg1) {
                        boolChangeImg1 = false;
                        int intId = Image1 - 1;
                        //ContentValues Update
                        ContentValues cv = new ContentValues();
                        // Clearing writes an empty string to the column and null to img. It also
                        // resets Image1 to 0, so a slot must be chosen again before the next slot
                        // access.
                        if(intId == 0)
                            cv.put("pos_lay_head_main_image_data", "");
                        if(intId == 1)
                            cv.put("pos_lay_head_customer_image_data", "");
                        if(intId == 2)
                            cv.put("pos_lay_head_transfer_image_data", "");
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                        Image1 = 0;
                        dbPOSBill dbPOSLay = new dbPOSBill(getApplicationContext());
                        dbPOSLay.updatePosImage(cv);
                        dbPOSLay.close();

                    }
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int whichButton){
                    dialog.cancel();
                }
            });
        }

        builder.setView(view);
        builder.show();

    }

    /**
     * Each call adds 90 degrees to the view's rotation, so it cycles 90, 180, 270, 360. The
     * drawable is redrawn through the view's matrix and re-encoded, and the slot is marked
     * changed.
     */
    public void onClickRotate(){
        if(image1 != null){
            image1.setRotation(image1.getRotation() + 90);
            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            Matrix matrix = image1.getMatrix();
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            // The JPEG bytes were already written to baos from the unscaled bitmap above, so this
            // resized bitmap does not affect what is stored.
            scaledBitmap = resizePic(scaledBitmap, 700);

            img1 = baos.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;

        }

    }

    public void onClickAddPhoto(View v){

        // Choices are matched by their label text below, so a change to a label must also change
        // its comparison.
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int item){
                if(items[item].toString().equalsIgnoreCase("Take photo")){
                    // Storage permission is checked at runtime only from API 23 on; older versions
                    // go straight to the camera or gallery.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                            cameraIntent();

                        }
                        else{
                            // The pending choice is stored before the request because the
                            // permission answer arrives later, through a separate callback.
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);

                        }

                    }
                    else{
                        cameraIntent();

                    }

                }
                else if(items[item].toString().equalsIgnoreCase("Choose from gallery")){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                            galleryIntent();

                        }
                        else{
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);

                        }

                    }
                    else{
                        galleryIntent();

                    }

                }
                else if(items[item].toString().equalsIgnoreCase("Rotate")){
                    onClickRotate();

                }
                else if(items[item].toString().equalsIgnoreCase("Remove")){

                    // Remove swaps in the placeholder image and nulls tmpBill. The slot is cleared
                    // in img and the database only when the attach dialog's confirm button is
                    // pressed.
                    image1.setImageResource(R.drawable.change_attach);
                    BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    tmpBill = null;
                    boolChangeImg1 = true;

                }
                else if(items[item].toString().equalsIgnoreCase("Cancel")){
                    dialog.dismiss();

                }

            }

        });
        builder.show();

    }

    /**
     * Requests the permission only when it is not held; both rationale branches make the same
     * request. The returned flag stays false on every path, and the callers here ignore it.
     */
    private boolean askForPermission(String permission, Integer requestCode){

        boolean rtnVal = false;

        if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            }
            else{
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            }

        }

        return rtnVal;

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

    private void galleryIntent(){

        // Picks from shared external images. The crop and output extras ask the picker to write
        // the result as JPEG to a new file under Pictures/MyCameraApp.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        galleryIntent.putExtra("crop", "true");

        fileUri = getOutputMediaFileUri();

        galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        galleryIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(galleryIntent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);

    }

    String mCurrentPhotoPath;

    /**
     * Makes a uniquely named temp file (prefix JPEG_TEMP_) in Pictures/CSGCamera and stores its
     * path with a "file:" prefix in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_TEMP_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CSGCamera");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Hands the camera launch to CameraAndGallery with this activity and the CAMERA_CAPTURE
     * request code.
     */
    private void cameraIntent() {

        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);

    }

    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Builds a timestamped path such as IMG_yyyyMMdd_HHmmss.jpg under Pictures/MyCameraApp without
     * creating the file itself. It returns null only when the folder is missing and cannot be
     * created.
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

        String imageFileName = "IMG_"+ timeStamp + ".jpg";

        mediaFile = new File(mediaStorageDir.getPath() + File.separator + imageFileName);

        return mediaFile;
    }

    /**
     * Opens the stream twice: first with inJustDecodeBounds to read only the size, then for the
     * full decode. inSampleSize 1 keeps full resolution, and the bitmap is also kept in tmpBill
     * for the confirm button.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        InputStream isBounds = c.getContentResolver().openInputStream(uri);
        o.inJustDecodeBounds = true; BitmapFactory.decodeStream(isBounds, null, o);
        CameraAndGallery.closeStream(isBounds);
        int width_tmp = o.outWidth , height_tmp = o.outHeight;

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        InputStream isFull = c.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(isFull, null, o2);
        CameraAndGallery.closeStream(isFull);
        return tmpBill;
    }

    private Uri getTempUri(){
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns temporary_holder.jpg in the external storage root, creating it if needed. A creation
     * error is only reported through _Global.setStrToastMsg2, and the File is still returned.
     * Without mounted storage the result is null.
     */
    private File getTempFile(){
        if(isSDCARDMounted()){
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            try{
                f.createNewFile();
            }catch(IOException e){
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        }
        else{
            return null;
        }
    }

    /**
     * Only the writable MEDIA_MOUNTED state counts; states such as read-only or removed return
     * false.
     */
    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();

        if(status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /*
     * Drives a point-of-sale bill screen: it picks products, adds scanned items, deletes rows and
     * tracks the running quantity and amount, then sets up and restores the payment method and starts
     * a QR payment request. Item rows live in a TableLayout whose rows show "qty @ price" text, and
     * dSumQty and dTotalPaidAmt are kept in step with them. Payment choices are written through
     * dbPOSBill as each checkbox is tapped and read back by RefreshPayment3, with
     * _Global.boolPageViewOnly switching every path between editable and read-only. onDestroy stops
     * the barcode timer and, unless the bill was saved, persists the discount and payment before
     * leaving.
     */
    private Menu menu;
    /**
     * Set while a timer post is pending so TimerRefresh schedules at most one; onDestroy clears
     * it.
     */
    boolean isRefresh;
    /**
     * Request id of the last QR payment, kept so getLoadItemFromCloud can poll the same request
     * again.
     */
    String sq;
    /**
     * Set once a QR payment request has been sent; while true, QRPayment only shows a wait
     * message.
     */
    boolean reqLitecall;
	
	public void OnclickGroupProd(View view) {
		// In page-view-only mode no product picker opens, but the delete handler below is still
		// installed.
		if (!_Global.boolPageViewOnly) {
			Intent intent = new Intent(this, ProductMetro.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("POProduct", "Product");
			intent.putExtra("HashTag", "");
			intent.putExtra("ListProduct", "ProductList");
			// Request code 4 lets the result for the product picker be told apart in this
			// activity's result handling.
			startActivityForResult(intent, 4);

			_Global.boolPageProduct = true;
			CrystalPosConstants.intPageProduct = 15;
		} else {
			Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
		}

		// Start Delete Items
		POSBillActivity.mHandlerDel = new Handler() {
            @Override 
            public void handleMessage(Message msg) {
    			// iMemRowCount is one-based while TableLayout children are zero-based, so row 3 is
    			// child 2.
    			int intSelectedItem = iMemRowCount - 1;
    			getLayoutInflater();
    			TableLayout tableLayoutProd = (TableLayout) findViewById(R.id.tlInvItems);
                new dbPOSBill(ctx);
    			View child = tableLayoutProd.getChildAt(intSelectedItem);
    
    			TextView itemQtyPrice;
    			ImageView imgInfo;
    			String strItemQtyPrice;
    
    			double dQty = 0, dPrice = 0;
    
    			if (child instanceof TableRow) {
                    TableRow tr = (TableRow) child;
                    int i;
    				itemQtyPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
    				strItemQtyPrice = String.valueOf(itemQtyPrice.getText());
    				// The row text has the form "qty @ price"; for "2 @ 1,250.00" the price part
    				// is "1,250.00" and the quantity part is "2 ".
    				String strQtyPrice = strItemQtyPrice.substring(strItemQtyPrice.indexOf("@") + 1).trim();
					String strQuantity = strItemQtyPrice.substring(0, strItemQtyPrice.indexOf("@"));

    				dQty = Double.parseDouble(strQuantity.trim());

                    // The price is parsed with the device locale so grouping separators such as
                    // the comma in "1,250.00" are accepted, giving 1250.0.
                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                    try { 
                        dPrice = Double.parseDouble(nf.parse(strQtyPrice).toString());
                    } catch(ParseException e){
                        // If parsing fails dPrice stays 0, so the quantity is still subtracted but
                        // the amount is not.
                        e.printStackTrace();
                    }
    
    				tableLayoutProd.removeView(tr);
    				
    				// renumber the remaining rows
    				for (i = 0; i < tableLayoutProd.getChildCount(); i++) {
    					tr = (TableRow)tableLayoutProd.getChildAt(i);
    					imgInfo = (ImageView) tr.findViewById(R.id.imageItemsDetails);
    					imgInfo.setTag(Integer.toString(i + 1));
    
    					imgInfo = (ImageView) tr.findViewById(R.id.imageDeleteItem);
    					imgInfo.setTag(Integer.toString(i + 1));
    				}
    			}
    
    			// Continuing the example, dSumQty drops by 2 and dTotalPaidAmt by 2 × 1250.0 =
    			// 2500.0; if the child was not a TableRow both deltas are 0.
    			dSumQty = dSumQty - dQty;
    			dTotalPaidAmt  = dTotalPaidAmt - (dQty * dPrice);
    			RefreshAllItems();
            }
    	};
		// End Delete Items
	}

	@Override
    protected void onStart() {
    	super.onStart();
    	TimerRefresh();
    }

	private void TimerRefresh() {
    	// The guard keeps repeated onStart calls from stacking extra timer posts; clearing
    	// lastBarcode first means a barcode read before this screen is not reused.
    	if (!isRefresh) {
    		_gb.lastBarcode = "";
    		isRefresh = true;
    		// First run is delayed 3000 ms; onDestroy removes the pending runnable.
    		timerHandler.postDelayed(timerRunnable, 3000);	
    	}
	}

	final Handler timerHandler = new Handler();
    // While refreshing, picks up a scanned barcode once it ends with CR or LF.
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    String barcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(barcode);
                    _gb.lastBarcode = "";
                }
                timerHandler.postDelayed(this, 300);
            }
        }
    };

	private void SetNewItem(String strBarcode) {
		String strBarcodeType = "";
		// Only input that isBarcodeFormat accepts with result 1 is looked up; anything else just
		// falls through to the toast at the end.
		if (CrystalPosConstants.isBarcodeFormat(strBarcode, getApplicationContext()) == 1) {
			double dPrice = 0, dQty = 0;
			String strProdCode = "";
			String strProdName = "";
			
			// Get Product Detail
			dbProduct dbProd = new dbProduct(this);
			Cursor cprod = dbProd.getProdDetail(strBarcode, "Barcode");
			
			if (cprod != null) {
				int intReccount = cprod.getCount();
				if (intReccount > 0) {
					cprod.moveToFirst();
					
					// The product's cost price column is used as the bill price, and each scan
					// adds a quantity of 1.
					dPrice = cprod.getDouble(cprod.getColumnIndex("s_gprod_cost_price"));
					strProdCode = cprod.getString(cprod.getColumnIndex("s_gprod_code"));
					cprod.getString(cprod.getColumnIndex("s_gprod_umpurch"));
					strProdName = cprod.getString(cprod.getColumnIndex("s_gprod_name"));
					// The for-sale flag counts as set only when the column holds "1", compared
					// case-insensitively.
					boolean boolProdForSale = cprod.getString(cprod.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1");
					
					dQty = 1;
					if (boolProdForSale) {
						strBarcodeType = cprod.getString(cprod.getColumnIndex("s_gprod_type"));
						addItems(strBarcode, strProdName, dQty, dPrice, strProdCode, strBarcodeType);
					} else {
						// Products not marked for sale are refused with a message and nothing is
						// added.
						Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย",Toast.LENGTH_LONG).show();
					}
				} else {
					// An unknown barcode opens item entry only if it has at least 12 characters,
					// pre-filled with price 0.00 and qty 1.00; shorter unknown codes are ignored.
					if (strBarcode.length() >= 12) {
						Bundle bundle = new Bundle();
						bundle.putString("barcode", strBarcode);
						bundle.putString("pdname", "");
						bundle.putString("price", CsgProviderHelper.Format(2, 0));
						bundle.putString("qty", CsgProviderHelper.Format(2, 1));
						bundle.putString("unit", "");
						bundle.putString("code", "");

						dbPOSBill a_posBill = new dbPOSBill(this);
						// The current item row count is passed so GetItemDetails knows where the
						// new item goes.
						GetItemDetails(a_posBill.getPosItemRowCount(), bundle);
					}
				}
			}
		}
		// The scanned code is always shown, whether or not an item was added, and the cash field
		// loses focus so it does not take the next input.
		Toast.makeText(this, strBarcode, Toast.LENGTH_LONG).show();
		((EditText) findViewById(R.id.editMoney)).clearFocus();
		
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Stopping the timer here keeps the runnable from posting to a destroyed activity.
    	isRefresh = false;
		timerHandler.removeCallbacks(timerRunnable);
		
		dbPOSBill a_posBill = new dbPOSBill(this);
		
		// Unsaved, editable bills keep their discount and payment so they can be resumed; saved
		// bills and view-only pages skip this.
		if (!isSave) {
	    	if (!_Global.boolPageViewOnly) {
    			ContentValues values = new ContentValues();
				// Discounts are stored as text with two decimals, e.g. 5.0 becomes "5.00".
				values.put("s_pos_lay_head_discount_percent", String.format("%.2f", dDiscountPercent));
				values.put("s_pos_lay_head_discount_number", String.format("%.2f", dDiscountNumber));
				a_posBill.updatePosImage(values);
    			
    			TextView txtRefType = (TextView) findViewById(R.id.textRefType);
    			TextView txtXSactBook = (TextView) findViewById(R.id.textXSactBook);
    			TextView txtXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
    			// The invoice number is type + book + "/" + running, so "IV", "A01" and "0005"
    			// give "IVA01/0005".
    			String strInvRunning = txtRefType.getText().toString().trim() +
    			txtXSactBook.getText().toString().trim() + "/" +
    			txtXSactRunning.getText().toString().trim();
    			SavePaymentItem(strInvRunning, false);
	    	}
		}
		
		// View-only mode is reset on every exit so the next opening of the screen starts editable.
		_Global.boolPageViewOnly = false;
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    return super.dispatchKeyEvent(event); 
	}
	
	/**
	 * Restores the payment checkboxes and fields from stored rows, first clearing and disabling
	 * everything so only stored types end up checked and enabled.
	 */
	private void RefreshPayment3() {
		dbPOSBill pos = new dbPOSBill(this);
		EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
		TextView payType = (TextView) findViewById(R.id.payType);
		CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
		CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
		CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
		CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

		radioCash.setChecked(false);
		radioCredit.setChecked(false);
		radioPrompt.setChecked(false);
		radioWallet.setChecked(false);

		edtCredit.setEnabled(false);
		editMoney.setEnabled(false);
		editMoneyCredit.setEnabled(false);

		// Bank
		EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
		EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

		edtAccNo.setEnabled(false);
		edtAccRef.setEnabled(false);

		if (!_Global.boolPageViewOnly) {
			// Editable mode reads one row per payment type; cash and credit rows can both be
			// present, so both boxes may end up checked.
			Cursor cur = pos.getPOSPayment2();
			int iCounter = cur.getCount();
			if (iCounter > 0) {
				String strPaytype;
				String strPaymentAmt;
				cur.moveToFirst();
				for (int i = 0; i < iCounter; i++) {
					strPaytype = cur.getString(cur.getColumnIndex("s_pos_lay_payment_type"));
					strPaymentAmt = cur.getString(cur.getColumnIndex("s_pos_lay_payment_amt"));
					if (strPaytype.equalsIgnoreCase("Cash")) {
						radioCash.setChecked(true);
						editMoney.setText(strPaymentAmt);
						editMoney.setEnabled(true);
						dReceivedCashAmt = cur.getDouble(cur.getColumnIndex("s_pos_lay_payment_amt"));
					} else if (strPaytype.equalsIgnoreCase("CreditCard")) {
						String strPayCardNumber = cur.getString(cur.getColumnIndex("s_pos_lay_payment_card_number"));
						radioCredit.setChecked(true);
						editMoneyCredit.setText(strPaymentAmt);
						edtCredit.setText(strPayCardNumber);
						editMoneyCredit.setEnabled(true);
						edtCredit.setEnabled(true);
						dReceivedCreditAmt = cur.getDouble(cur.getColumnIndex("s_pos_lay_payment_amt"));
					} else if (strPaytype.equalsIgnoreCase("PromptPay") || strPaytype.equalsIgnoreCase("Transfer")) {
						radioPrompt.setChecked(true);
						String strAccNo = cur.getString(cur.getColumnIndex("s_po_payment_acc_no"));
						String strAccRef = cur.getString(cur.getColumnIndex("s_po_payment_acc_ref"));

						edtAccNo.setText(strAccNo);
						edtAccRef.setText(strAccRef);

						edtAccNo.setEnabled(true);
						edtAccRef.setEnabled(true);

					} else if (strPaytype.equalsIgnoreCase("Wallet")) {
						radioWallet.setChecked(true);
						if (menu != null) {
							// A wallet payment hides the done action; the null check covers calls
							// made before the options menu exists.
							menu.findItem(R.id.action_done).setVisible(false);
						}
					}

					cur.moveToNext();
				}
				cur.close();
			} else {
				// With no stored payment, cash is the default and its amount field is opened for
				// entry.
				radioCash.setChecked(true);
				editMoney.setEnabled(true);
			}
		} else {
			// View-only mode shows stored payments with every field left disabled.
			Cursor cur = pos.getPOSPaymentView2();
			int iCounter = cur.getCount();
			if (iCounter > 0) {
				String strPaytype;
				String strPaymentAmt;
				cur.moveToFirst();
				for (int i = 0; i < iCounter; i++) {
					strPaytype = cur.getString(cur.getColumnIndex("s_pos_lay_payment_type"));
					strPaymentAmt = cur.getString(cur.getColumnIndex("s_pos_lay_payment_amt"));
					if (strPaytype.equalsIgnoreCase("Cash")) {
						radioCash.setChecked(true);
						dReceivedCashAmt = cur.getDouble(cur.getColumnIndex("s_pos_lay_payment_amt"));
						// When the cash row equals the outstanding difference, the change is added
						// back to show what was handed over, e.g. 500.00 cash with 20.00 change
						// shows 520.00.
						if (dTotalDiffDeposit == dReceivedCashAmt) {
							dReceivedCashAmt += dChangeAmt;
						}
						editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
					} else if (strPaytype.equalsIgnoreCase("CreditCard")) {
						String strPayCardNumber = cur.getString(cur.getColumnIndex("s_pos_lay_payment_card_number"));
						radioCredit.setChecked(true);
						editMoneyCredit.setText(strPaymentAmt);
						edtCredit.setText(strPayCardNumber);
						dReceivedCreditAmt = cur.getDouble(cur.getColumnIndex("s_pos_lay_payment_amt"));
					} else if (strPaytype.equalsIgnoreCase("Transfer")) {
						radioPrompt.setChecked(true);
						String strAccNo = cur.getString(cur.getColumnIndex("s_po_payment_acc_no"));
						String strAccRef = cur.getString(cur.getColumnIndex("s_po_payment_acc_ref"));

						edtAccNo.setText(strAccNo);
						edtAccRef.setText(strAccRef);
					} else if (strPaytype.equalsIgnoreCase("Wallet")) {
						radioWallet.setChecked(true);
					}

					cur.moveToNext();
				}

				cur.close();
			} else {
				// Without per-type rows, the bill-header payment is used instead; if that is empty
				// too, the payment area is hidden.
				cur = pos.getPosPaymentView();
				iCounter = cur.getCount();
				if (iCounter > 0) {
					cur.moveToFirst();
					LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
					RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
					reczonePayment.setVisibility(View.VISIBLE);
					String strPayType = cur.getString(cur.getColumnIndex("s_pos_lay_head_payment_type"));
					String strCradNo = cur.getString(cur.getColumnIndex("s_pos_lay_head_credit_card"));
					cur.getString(cur.getColumnIndex("s_pos_lay_head_id_card"));
					cur.getString(cur.getColumnIndex("s_pos_lay_head_otp_promptpay"));

					dReceivedAmt = cur.getDouble(cur.getColumnIndex("s_pos_lay_head_payment_cash"));
					dReceivedCashAmt = cur.getDouble(cur.getColumnIndex("s_pos_lay_head_payment_cash"));
					editMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));
					payType.setText(strPayType);
					// Any header type other than CreditCard, PromptPay or Wallet is shown as cash.
					switch (strPayType) {
						case "CreditCard":
							edtCredit.setText(strCradNo);
							radioCredit.setChecked(true);
							rlbank.setVisibility(View.GONE);
							break;
						case "PromptPay":
							radioPrompt.setChecked(true);
							rlbank.setVisibility(View.GONE);
							break;
						case "Wallet":
							radioWallet.setChecked(true);
							rlbank.setVisibility(View.GONE);
							break;
						default:
							radioCash.setChecked(true);
							rlbank.setVisibility(View.GONE);
							break;
					}
				} else {
					LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
					reczonePayment.setVisibility(View.GONE);
				}

				cur.close();
			}
		}
	}
		
	/**
	 * Wires the payment checkboxes so each tap records the chosen type through updatePosPayment
	 * and sets which fields are usable. Cash and credit may be combined, while PromptPay and
	 * Wallet each clear all the others.
	 */
	private void setUpRadioType() {
		final EditText editMoney = (EditText) findViewById(R.id.editMoney);
		final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
		final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
		final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
		final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
		final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
		final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
		final TextView txtPaytype = (TextView) findViewById(R.id.payType);
		final ImageView imgQRPrompt= (ImageView) findViewById(R.id.imgQRPrompt);

		final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
		
		// Bank
		final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
		final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
		
		if (!_Global.boolPageViewOnly) {
			radioCash.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menu.findItem(R.id.action_done).setVisible(true);
					radioPrompt.setChecked(false);
					radioWallet.setChecked(false);

					dbPOSBill posPay = new dbPOSBill(ctx);
					posPay.updatePosPayment("Cash", "", "", "");
					editMoney.setEnabled(true);
					
					// The checkbox has already toggled when onClick runs, so these values are the
					// states after the tap.
					boolean isRadioCash = radioCash.isChecked();
					boolean isRadioCredit = radioCredit.isChecked();
					
					// Unchecking cash while credit stays checked zeroes and locks the cash amount.
					if (isRadioCredit) {
						if (isRadioCash) {
							editMoney.setEnabled(true);
						} else {
							editMoney.setText("0.00");
							editMoney.setEnabled(false);
						}
					} else {
						editMoney.setEnabled(true);

						// without credit card, fall back to Cash
						radioCash.setChecked(true);
					}

					// The label follows cash first, so with both checked it reads "Cash".
					if (isRadioCash) {
						txtPaytype.setText("Cash");
					} else if (isRadioCredit) {
						txtPaytype.setText("CreditCard");
					}

					rlbank.setVisibility(View.GONE);
					
					edtAccNo.setEnabled(false);
					edtAccRef.setEnabled(false);
				}
			});
			
			radioCredit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menu.findItem(R.id.action_done).setVisible(true);
					boolean isRadioCash = radioCash.isChecked();
					boolean isRadioCredit = radioCredit.isChecked();

					radioPrompt.setChecked(false);
					radioWallet.setChecked(false);

					dbPOSBill posPay = new dbPOSBill(ctx);
					posPay.updatePosPayment("CreditCard", "", "", "");
					
					// Mirrors the cash listener: credit can be unchecked only while cash remains,
					// and is otherwise forced back on.
					if (isRadioCash) {
						if (isRadioCredit) {
							edtCredit.setEnabled(true);
							editMoneyCredit.setEnabled(true);
						} else {
							editMoneyCredit.setText("0.00");
							edtCredit.setEnabled(false);
							editMoneyCredit.setEnabled(false);
						}
					} else {
						edtCredit.setEnabled(true);
						editMoneyCredit.setEnabled(true);
						radioCredit.setChecked(true);
					}

					if (isRadioCredit) {
						txtPaytype.setText("CreditCard");
					} else if (isRadioCash) {
						txtPaytype.setText("Cash");
					}

					rlbank.setVisibility(View.GONE);
					
					edtAccNo.setEnabled(false);
					edtAccRef.setEnabled(false);
				}
			});
			
			radioPrompt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Transfer is paid via the QR flow, so the done action is hidden and the cash
					// and credit amounts are reset to zero.
					menu.findItem(R.id.action_done).setVisible(false);
					radioCash.setChecked(false);
					radioCredit.setChecked(false);
					radioPrompt.setChecked(true);
					radioWallet.setChecked(false);

					dbPOSBill posPay = new dbPOSBill(ctx);
					posPay.updatePosPayment("Transfer", "", "", "");
					txtPaytype.setText("Transfer");

					edtCredit.setEnabled(false);
					edtCredit.setText("");
					editMoneyCredit.setText(CsgProviderHelper.Format(1, 0));
					editMoney.setText(CsgProviderHelper.Format(1, 0));
					editMoney.setEnabled(false);
					imgQRPrompt.setVisibility(View.VISIBLE);

					rlbank.setVisibility(View.GONE);

					edtAccNo.setEnabled(true);
					edtAccRef.setEnabled(true);
					
					// An empty account number is filled with the book number that dbBookBank maps
					// to this context's class name; a typed value is kept.
					if (edtAccNo.getText().toString().trim().isEmpty()) {
						dbBookBank bankBook = new dbBookBank(ctx);
						String strBookNo = bankBook.getBookNoFromActivity(ctx.getClass().getName());
						edtAccNo.setText(strBookNo);
					}
				}
			});
			
			radioWallet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menu.findItem(R.id.action_done).setVisible(false);
					radioCash.setChecked(false);
					radioCredit.setChecked(false);
					radioPrompt.setChecked(false);
					radioWallet.setChecked(true);

					dbPOSBill posPay = new dbPOSBill(ctx);
					posPay.updatePosPayment("Wallet", "", "", "");
					txtPaytype.setText("Wallet");

					edtCredit.setEnabled(false);
					edtCredit.setText("");
					editMoneyCredit.setText(CsgProviderHelper.Format(1, 0));
					editMoney.setText(CsgProviderHelper.Format(1, 0));
					editMoney.setEnabled(false);

					rlbank.setVisibility(View.GONE);

					edtAccNo.setEnabled(false);
					edtAccRef.setEnabled(false);
				}
			});
		} else {
			// In view-only mode the checkboxes are disabled and no listeners are attached, so
			// stored choices cannot be changed.
			radioCash.setEnabled(false);
			radioCredit.setEnabled(false);
			radioPrompt.setEnabled(false);
			radioWallet.setEnabled(false);
		}
	}
		
	/**
	 * Starts a QR payment only when PromptPay is selected, the bill has at least one stored item
	 * and the total is above zero; otherwise a message is shown.
	 */
	public void onClickQRPrompt(View view) {
		CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
		if (radioPrompt.isChecked()) {
			dbPOSBill posPay = new dbPOSBill(this);
			int iCounter = 0;
			Cursor cur;
			cur = posPay.getPOSItems();
			if (cur != null) {
				// A null cursor leaves iCounter at 0, which counts as an empty bill.
				iCounter = cur.getCount();
				cur.moveToFirst();
			}

			if (iCounter > 0) {
				if (dTotalPaidAmt > 0) {
					QRPayment();
				} else {
					Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
		}
	}

	private void QRPayment() {
		// QR payment is only enabled for these accounts and organisations
		if (_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") ||
				(_Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example")) ||
				(_Global.getUserEmail().equalsIgnoreCase("tester.three@mail.example")) ||
				(_Global.getOrgCode().equalsIgnoreCase("@demo")) ||
				(_Global.getOrgCode().equalsIgnoreCase("@akk6"))) {
			// Only one request is allowed at a time: once reqLitecall is set, further taps only
			// get a wait message.
			if (reqLitecall) {
				Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
				return;
			} else {

				boolean t;
				// If getUpCsgAccount returns false no request is created and reqLitecall stays
				// unset, so the user can retry.
				t = AppHelper.getUpCsgAccount(ctx, this);
				if (!t)
					return;

				reqLitecall = true;
				dbCsgsysPayment pay = new dbCsgsysPayment(this);
				// A new id from _Global.getGID keys both the stored request and the cloud load.
				String strPayGid = _Global.getGID("request");

				ContentValues values = new ContentValues();
				values.put("s_teminal_id", "12340000");
				// The amount is sent as two-decimal text, e.g. 125.5 becomes "125.50".
				values.put("s_total_price", String.format("%.2f", dTotalPaidAmt));

				pay.InsertData(strPayGid, values);

				LoadItemFromCloud(strPayGid);
				// The id is saved after the load starts so getLoadItemFromCloud can repeat the
				// load for the same request.
				sq = strPayGid;
			}
		} else {
			Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
		}
	}

	public void getLoadItemFromCloud(View view) {
    	// Reloads using the last request id; before any QR request sq is still null.
    	reqLitecall = true;
    	LoadItemFromCloud(sq);
	}

    /*
     * Works out a bill's totals, VAT, outstanding amount and change, records the chosen payment
     * methods for a bill header, and polls a content provider for QR payment data, opening a QR screen
     * when the data arrives. reCalculate fills the shared amount fields (dTotalPaidAmt,
     * dTotalDiffDeposit, dChangeAmt). SavePaymentItem reads those fields, so the totals must be
     * recalculated before payments are saved. LoadItemFromCloud posts a self-repeating runnable on the
     * main thread, and the reqLitecall flag gates it. The runnable sets the flag false on every final
     * outcome and ends on a 30 second window. ValidateInput checks the cash and credit inputs and can
     * untick the credit box before a save.
     */

    /**
     * Static references that the polling runnable uses for Intents and the database helper; they
     * must be set before LoadItemFromCloud runs.
     */
    static AppCompatActivity thisapp;

    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;

    /**
     * Shows the waiting panel, then posts a runnable to the main looper that asks the provider for
     * download data and reposts itself every 300 ms while the provider reports non-zero results.
     * Returns true as soon as the runnable is posted, whatever the poll later yields, and false
     * only if posting throws.
     */
    private boolean LoadItemFromCloud(final String sQuest){

        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar)  findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The first countdown text comes from the global timeout; later ticks overwrite it with a
        // countdown from the fixed 30 seconds computed below.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            // Captured once, outside the runnable, so every reposted tick measures time elapsed
            // since the first post, not since the previous tick.
            final long lStartTimeLoop = System.currentTimeMillis();
            Handler handler;
            // With the main looper, the runnable can update views directly. The synchronous
            // ContentResolver.call therefore also runs on the UI thread on every tick.
            handler = new Handler(Looper.getMainLooper());
            // A final copy so the anonymous runnable can repost itself through the same handler.
            final Handler finalHandler = handler;
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Cancel point checked at the start of every tick, including the first.
                    if(!reqLitecall) {
                        return; //cancel
                    }

                    String secureKey = CsgProviderHelper.getSecureKey();
                    Bundle params = new Bundle();
                    params.putString("s_quest_num", sQuest);
                    params.putString("s_cuacc", _Global.getUserEmail());
                    params.putString("s_orgcode", _Global.getOrgCode());
                    Uri testvUri = Uri.parse("content://" + "com.solverex.csgaccount.contentprovider" + "/" + "GET_DOWNLOADING_DATA");
                    // The secure key goes in as the call's arg and the request fields travel in
                    // the extras bundle.
                    Bundle bundle = getContentResolver().call(testvUri, "GET_DOWNLOADING_DATA", secureKey, params);
                    // No bundle back means the provider gave no answer; polling stops with the
                    // server-error text and the "(rn)" suffix.
                    if (bundle == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(rn)");
                        reqLitecall = false;
                    } else {
                        // An iResult of 0 is a final answer and ends polling; any other value
                        // means the data is not ready yet and the loop continues.
                        int iResult = bundle.getInt("iResult");
                        if (iResult == 0) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                            String ja_list_data = bundle.getString("ja_list_data");
                            RelativeLayout rlLinkPP = (RelativeLayout) findViewById(R.id.rlLinkPP);
                            // A missing list ends with the "(a)" suffix and an empty JSON array
                            // ends with the not-found text; neither one opens the QR screen.
                            if (ja_list_data == null) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(a)");
                                reqLitecall = false;
                                return;
                            }
                            if (ja_list_data.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall = false;
                                return;
                            }

                            try {
                                JSONArray jArray = new JSONArray(ja_list_data);
                                // Only the first element of the array is read. The panel is hidden
                                // before parsing, so a failure below leaves it hidden.
                                if (jArray.length() > 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.GONE);

                                    JSONObject jsonRespond = jArray.getJSONObject(0);
                                    String status = jsonRespond.getString("status");
                                    String err_msg = jsonRespond.getString("err_msg");
                                    // A status of "1" opens the QR screen with the transaction id,
                                    // quest number, QR code and current gross total; its result
                                    // comes back under request code QR_PAYMENT. A status of "-1"
                                    // offers registration, and any other status shows err_msg.
                                    if (status.equalsIgnoreCase("1")) {
                                        String qrCode = jsonRespond.getString("qrCode");
                                        String transactionId = jsonRespond.getString("transactionId");
                                        Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                        intent.putExtra("transactionId", transactionId);
                                        intent.putExtra("s_quest_num", sQuest);
                                        intent.putExtra("qrCode", qrCode);
                                        intent.putExtra("q_price", dTotalPaidAmt);
                                        startActivityForResult(intent, QR_PAYMENT);

                                    } else if (status.equalsIgnoreCase("-1")) {
                                        alertLinkRegister();
                                    } else {
                                        txtErrorMsg.setText(err_msg);
                                    }
                                }
                            } catch (JSONException e) {
                                // getString throws when a key is missing, so a reply without
                                // qrCode or transactionId ends up here and nothing is launched.
                                e.printStackTrace();
                            }
                            // Cleared after any zero result, including a JSON failure, so the loop
                            // never continues past a final answer.
                            reqLitecall = false;
                        } else if(iResult != 0) {
                            // The provider's message goes to the log. Within the window the status
                            // text below replaces it on screen in the same tick.
                            if(bundle.getString("s_err_msg") != null){
                                if(!bundle.getString("s_err_msg").isEmpty()) {
                                    String err_msg = bundle.getString("s_err_msg");
                                    Log.d("error_msg", bundle.getString("s_err_msg"));
                                    txtErrorMsg.setText(err_msg);
                                }
                            }
                            // The window is 30,000 ms. For example, 12,400 ms elapsed gives
                            // 12400/1000 = 12 by integer division, so the countdown shows 30 - 12
                            // = 18.
                            if(System.currentTimeMillis() - lStartTimeLoop < 30000) {
                                int iCountDown = (int) (30 - (System.currentTimeMillis() - lStartTimeLoop)/1000);
                                txtCountDown.setText(String.valueOf(iCountDown).trim());
                                txtCountDown.setVisibility(View.VISIBLE);

                                // A new database helper is made on every 300 ms tick. Its confirm
                                // flag for sq only chooses between the two waiting texts.
                                dbCsgsysPayment mdbCsgsysPayment = new dbCsgsysPayment(ctx);
                                boolean isGet = mdbCsgsysPayment.getDataConfirm(sq);
                                if(isGet) {
                                    txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                                } else {
                                    txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                                }
                                // Reposts this same runnable, so the window allows about 100
                                // ticks.
                                finalHandler.postDelayed(this, 300);
                            }else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                // The global timeout grows by one step per timeout while it is
                                // below the maximum. Because the check comes before the add, it
                                // can pass the maximum: timeout 25, step 10 and maximum 30 give
                                // 35.
                                if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout +=_Global.intGCM_UP;
                                }
                                reqLitecall = false;
                            }
                        }
                    }
                }
            });
            return true;
        }catch (Exception ex) {
            // Only an exception thrown while posting lands here; failures inside the runnable
            // happen later on the looper.
            AppHelper.errWaitCsgaccount(ctx, thisapp, ex.getMessage());
            return false;
        }
    }

    /**
     * Positive opens the vendor contact page in a browser; negative closes this activity.
     */
    private void alertLinkRegister(){
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        goToUrl("http://www.posvendor.example/contact.html");
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };

        // Inflated with no parent because the dialog hosts this view itself.
        View vx = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialogb1 = new AlertWarningDialog(this, "", vx);
        dialogb1.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\n" +
                "โปรดสมัครเพื่อเปิดบัญชีได้ที่\n" +
                "http://www.posvendor.example/contact.html");
        dialogb1.setShowImage(false);
        dialogb1.setTextFromDb();
        dialogb1.setPositiveButton(android.R.string.yes, onClickListener)
                .setNegativeButton(android.R.string.no, onClickListener).show();
    }

    /**
     * Its public signature with a View parameter fits a layout onClick handler. The clicked view
     * must be a TextView whose text is the address to open, or the cast throws.
     */
    public void goToPP(View view) {
        TextView textView = (TextView) view;
        String url = textView.getText().toString();
        goToUrl (url);
    }
    /**
     * Opens with ACTION_VIEW; startActivity throws ActivityNotFoundException if no installed app
     * can handle the address.
     */
    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    //========================================
    private boolean ValidateInput() {
        //Validate Credit Card
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        // When the credit box is ticked, a card number is required before anything else is
        // checked.
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        String sTmpCredit = edtCredit.getText().toString().trim();
        boolean isSelect = radioCredit.isChecked();
        if (isSelect && sTmpCredit.isEmpty()) {
            edtCredit.requestFocus();
            Toast.makeText(POSBillActivity.this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }

        //Validate editMoney,  editMoneyCredit
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        // The amount checks below apply only when cash and credit are both ticked; a single method
        // passes with any amount.
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        double dTmpCash = 0;
        double dTmpCredit = 0;
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        if (radioCash.isChecked() && radioCredit.isChecked()) {

            String sTmpAmt = editMoney.getText().toString().trim();
            String sTmpCreditAmt = editMoneyCredit.getText().toString().trim();
            // Starts at 0, so text that fails to parse counts as zero. The default-locale
            // NumberFormat accepts grouping separators, so "1,250.50" parses to 1250.5 in locales
            // that use those separators.
            Number tmpCash = 0;
            try {
                tmpCash = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sTmpAmt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // parse returns a Long or a Double, and both print in a form parseDouble accepts.
            dTmpCash = Double.parseDouble(tmpCash.toString());

            Number tmpCredit = 0;
            try {
                tmpCredit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sTmpCreditAmt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dTmpCredit = Double.parseDouble(tmpCredit.toString());

            // Both amounts zero is rejected. A zero credit amount unticks the credit box, so the
            // next save records cash only.
            if ((dTmpCash == 0) && (dTmpCredit == 0)) {
                editMoney.requestFocus();
                Toast.makeText(POSBillActivity.this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            } else if (dTmpCredit == 0) {
                radioCredit.setChecked(false);
            }
        }

        return true;
    }
    /**
     * With isPost true, writes the final payment rows marked "V" using amounts from reCalculate.
     * With false, writes the temp table with the raw input text and an empty flag. Each branch
     * first deletes the header's existing rows, so repeated calls replace rows instead of
     * duplicating them.
     */
    private void SavePaymentItem (String sPosHeaderKey, boolean isPost) {

        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);

        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolean b_Cash = radioCash.isChecked();
        boolean b_Credit = radioCredit.isChecked();
        boolean b_prompt = radioPrompt.isChecked();
        boolean b_Wallet = radioWallet.isChecked();
        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        // The account number and reference are stored only on the Transfer row.
        String sAccNo = edtAccNo.getText().toString().trim();
        String sAccRef = edtAccRef.getText().toString().trim();

        if (isPost) {
            //Items Payment ******
            String sPayType;
            dbPOSBill mPOSBill = new dbPOSBill(POSBillActivity.this);
            //Delete Items
            mPOSBill.deleteItemByHeaderKey(sPosHeaderKey, "pos_lay_item_payment");

            String sCashAmt;
            if (b_Cash) {
                sCashAmt = editMoney.getText().toString().trim().replace(",", "");
                // Cash only: records the received cash, or the outstanding amount when nothing was
                // received or change is due, so the cash row never exceeds the amount due. For
                // example, due 480, received 500 and change 20 record "480.00".
                if (!b_Credit) {
                    sCashAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCashAmt == 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                    if (dChangeAmt > 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                } else {
                    // Cash with credit: records the received cash, and uses the outstanding amount
                    // only when no credit was received and change is due.
                    sCashAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0) {
                        if (dChangeAmt > 0) {
                            sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                        }
                    }
                }
                sPayType = "Cash";
                ContentValues valuesCSH = new ContentValues();
                valuesCSH.put("my_pos_lay_new_or_view", "V");
                valuesCSH.put("s_pos_lay_payment_type", sPayType);
                valuesCSH.put("s_pos_lay_payment_amt", sCashAmt);
                valuesCSH.put("s_cuacc", _Global.getUserEmail());
                valuesCSH.put("s_orgcode", _Global.getOrgCode());
                valuesCSH.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDb(sPosHeaderKey, valuesCSH);
            }
            String sCreditNo;
            if (b_Credit) {
                sCashAmt = editMoneyCredit.getText().toString().trim().replace(",", "");
                // Credit only records the received credit, or the outstanding amount when it is
                // zero. With cash, it records the received credit, falling back to the outstanding
                // amount only when no cash was received.
                if (!b_Cash) {
                    sCashAmt = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCreditAmt == 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                } else {
                    sCashAmt = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCashAmt == 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }
                sPayType = "CreditCard";
                sCreditNo = edtCredit.getText().toString().trim();
                ContentValues valuesCREDIT = new ContentValues();
                valuesCREDIT.put("my_pos_lay_new_or_view", "V");
                valuesCREDIT.put("s_pos_lay_payment_type", sPayType);
                valuesCREDIT.put("s_pos_lay_payment_amt", sCashAmt);
                valuesCREDIT.put("s_pos_lay_payment_card_number", sCreditNo);
                valuesCREDIT.put("s_cuacc", _Global.getUserEmail());
                valuesCREDIT.put("s_orgcode", _Global.getOrgCode());
                valuesCREDIT.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDb(sPosHeaderKey, valuesCREDIT);
            }
            if (b_prompt) {
                // Transfer and Wallet always record the full gross total, not the amount left
                // after deposit, discount and withholding.
                sCashAmt = String.format("%.2f", dTotalPaidAmt);
                sPayType = "Transfer";
                ContentValues valuesPromptpay = new ContentValues();
                valuesPromptpay.put("my_pos_lay_new_or_view", "V");
                valuesPromptpay.put("s_pos_lay_payment_type", sPayType);
                valuesPromptpay.put("s_pos_lay_payment_amt", sCashAmt);
                valuesPromptpay.put("s_pos_bill_payment_acc_no", sAccNo);
                valuesPromptpay.put("s_pos_bill_payment_acc_ref", sAccRef);
                valuesPromptpay.put("s_cuacc", _Global.getUserEmail());
                valuesPromptpay.put("s_orgcode", _Global.getOrgCode());
                valuesPromptpay.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDb(sPosHeaderKey, valuesPromptpay);
            }
            if (b_Wallet) {
                sCashAmt = String.format("%.2f", dTotalPaidAmt);
                sPayType = "Wallet";
                ContentValues valuesWallet = new ContentValues();
                valuesWallet.put("my_pos_lay_new_or_view", "V");
                valuesWallet.put("s_pos_lay_payment_type", sPayType);
                valuesWallet.put("s_pos_lay_payment_amt", sCashAmt);
                valuesWallet.put("s_cuacc", _Global.getUserEmail());
                valuesWallet.put("s_orgcode", _Global.getOrgCode());
                valuesWallet.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDb(sPosHeaderKey, valuesWallet);
            }
            // Closed after all inserts, on the same helper that did the delete.
            mPOSBill.close();

        } else {
            //Items Payment ******
            String sPayType;
            dbPOSBill mPOSBill = new dbPOSBill(POSBillActivity.this);
            //Delete Items
            mPOSBill.deleteItemByHeaderKey(sPosHeaderKey, "pos_lay_item_payment_temp");

            String sCashAmt;
            if (b_Cash) {
                // The raw field text is stored as typed, grouping separators included; the posted
                // branch strips commas instead.
                sCashAmt = editMoney.getText().toString().trim();
                sPayType = "Cash";
                ContentValues valuesCSH = new ContentValues();
                valuesCSH.put("my_pos_lay_new_or_view", "");
                valuesCSH.put("s_pos_lay_payment_type", sPayType);
                valuesCSH.put("s_pos_lay_payment_amt", sCashAmt);
                valuesCSH.put("s_cuacc", _Global.getUserEmail());
                valuesCSH.put("s_orgcode", _Global.getOrgCode());
                valuesCSH.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDbTemp(sPosHeaderKey, valuesCSH);
            }
            String sCreditNo;
            if (b_Credit) {
                sCashAmt = editMoneyCredit.getText().toString().trim();
                if (!b_Cash) {
                    // Credit only records the gross total; with cash, the typed credit amount is
                    // kept.
                    sCashAmt = String.format("%.2f", dTotalPaidAmt);
                }
                sPayType = "CreditCard";
                sCreditNo = edtCredit.getText().toString().trim();
                ContentValues valuesCREDIT = new ContentValues();
                valuesCREDIT.put("my_pos_lay_new_or_view", "");
                valuesCREDIT.put("s_pos_lay_payment_type", sPayType);
                valuesCREDIT.put("s_pos_lay_payment_amt", sCashAmt);
                valuesCREDIT.put("s_pos_lay_payment_card_number", sCreditNo);
                valuesCREDIT.put("s_cuacc", _Global.getUserEmail());
                valuesCREDIT.put("s_orgcode", _Global.getOrgCode());
                valuesCREDIT.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDbTemp(sPosHeaderKey, valuesCREDIT);
            }
            if (b_prompt) {
                sCashAmt = String.format("%.2f", dTotalPaidAmt);
                sPayType = "Transfer";
                ContentValues valuesPromptpay = new ContentValues();
                valuesPromptpay.put("my_pos_lay_new_or_view", "");
                valuesPromptpay.put("s_pos_lay_payment_type", sPayType);
                valuesPromptpay.put("s_pos_lay_payment_amt", sCashAmt);
                valuesPromptpay.put("s_pos_bill_payment_acc_no", sAccNo);
                valuesPromptpay.put("s_pos_bill_payment_acc_ref", sAccRef);
                valuesPromptpay.put("s_cuacc", _Global.getUserEmail());
                valuesPromptpay.put("s_orgcode", _Global.getOrgCode());
                valuesPromptpay.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDbTemp(sPosHeaderKey, valuesPromptpay);
            }
            if (b_Wallet) {
                sCashAmt = String.format("%.2f", dTotalPaidAmt);
                sPayType = "Wallet";
                ContentValues valuesWallet = new ContentValues();
                valuesWallet.put("my_pos_lay_new_or_view", "");
                valuesWallet.put("s_pos_lay_payment_type", sPayType);
                valuesWallet.put("s_pos_lay_payment_amt", sCashAmt);
                valuesWallet.put("s_cuacc", _Global.getUserEmail());
                valuesWallet.put("s_orgcode", _Global.getOrgCode());
                valuesWallet.put("s_company", _Global.getCompanyCode());
                mPOSBill.AddPaymentsInDbTemp(sPosHeaderKey, valuesWallet);
            }
            mPOSBill.close();
        }
    }
    /**
     * Does nothing in view-only mode. Otherwise it derives VAT, the net and gross amounts, the
     * outstanding amount and the change, then refreshes the totals on screen.
     */
    public void reCalculate() {

        if (!_Global.boolPageViewOnly) {

            // The invoice discount is taken off before VAT, so it lowers both the VAT and the
            // gross.
            double dNetAmt = dTotalNet - dDiscountInvNumber;
            dTotalPaidAmt = dNetAmt;
            // Inclusive case: a net of 1070 at 7% gives VAT 1070*0.07/1.07 = 70, net before VAT
            // 1000 and gross 1070. Exclusive case: 1000 gives VAT 70, net 1000 and gross 1070.
            if (boolInclude) {
                dTotalEarnedAmt = dTotalPaidAmt;
                dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
                dTempAmt = dTotalEarnedAmt - dVATAmt;
                dTotalEarnedAmt = dTempAmt;
            } else {
                dVATAmt = (dTotalPaidAmt * dVATRate / 100);
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalPaidAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }

            // Gross 1070 minus deposit 200 and withholding 30, with no discount, leaves 840.
            // Anything at or below zero is clamped to 0.
            dTotalDiffDeposit = dTotalPaidAmt - dDiscountNumber - dDeposit - dWhtNumber;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }

            //Receive and Change
            double dReceiveAmt = dReceivedAmt;
            // The change goes negative when too little was received: 800 received against 840 due
            // gives -40. SavePaymentItem only reacts to values above zero.
            double dChangeValue = dReceiveAmt - dTotalDiffDeposit;
            dChangeAmt = dChangeValue;

            //Update Display
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            // The net-amount label shows the gross figure, while the big total shows the
            // outstanding amount after deposit, discount and withholding.
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            //Show Change
            showBigChange();
            showButtonOK(false);
        }
    }
    /**
     * Hides both withholding rows together. dWhtNumber keeps its value, so reCalculate still
     * subtracts it.
     */
    private void HideWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);
        rwWHT.setVisibility(View.GONE);
        rwTotalWHT.setVisibility(View.GONE);
    }
    /**
     * Shows both withholding rows together; no amounts are recalculated here.
     */
    private void ShowWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);
        rwWHT.setVisibility(View.VISIBLE);
        rwTotalWHT.setVisibility(View.VISIBLE);
    }

    /*
     * Runs the point-of-sale bill screen. It keeps the bill's item discount, invoice discount,
     * withholding-tax and payment amounts in fields, and ties each pair of amount and percent inputs
     * together with text watchers. Editing either field of a pair parses the text and derives the
     * other value from dTotalNet or dTotalWht. It writes that value back while a per-pair flag blocks
     * the echo, then calls onDiscountChange() and reCalculate() as that pair requires. Click handlers
     * open the credit list, the credit note list and the wallet scan, and onPause stores the item
     * discount unless the bill was saved or is view-only.
     */
    /**
     * Re-entrancy guards, one per amount/percent pair: while a watcher is writing into its partner
     * field, the partner's watcher sees the flag set and skips its own update.
     */
    boolean isEditDiscount, isEditWht, isEditDiscountInv;

    /**
     * Copies dWhtPercent into the withholding percent field with two decimals, only while the
     * withholding row is visible; setting that text fires the percent watcher from setEditDWHT(),
     * which recomputes the amount from the current dTotalWht.
     */
    private void checkWht() {
        TableRow vwRwWHT = findViewById(R.id.rwWHT);
        if (vwRwWHT.getVisibility() == View.VISIBLE) {
            EditText vwEdtWHTPercent = findViewById(R.id.edtWHTPercent);
            vwEdtWHTPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
        }
    }

    /**
     * Static so that code outside this activity can reach it; any message posted to it resets the
     * payment fields and redraws the bill.
     */
    public static Handler mHandlerInvList;

    public void onClickWallet(View v) {
        boolean isChecked;
        CheckBox vwWallet = findViewById(R.id.radioWallet);
        isChecked = vwWallet.isChecked();
        if (isChecked) {
            // A null cursor leaves isRow at 0 and is treated the same as a bill with no items.
            Cursor cursor = new dbPOSBill(this).getPOSItems();
            int isRow = 0;
            if (cursor != null) {
                isRow = cursor.getCount();
                cursor.moveToFirst();
            }
            if (isRow > 0) {
                // The toasts are checked in order: no items first, then a total of zero or less,
                // then whether wallet payment is enabled for the current user or organisation.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                } else if (_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
                    // Wallet payment is only enabled for selected accounts and organisations
                    scanWallet();
                } else {
                    Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached when the wallet checkbox is not ticked, so the click only reminds the user
            // to choose wallet payment.
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }
    }
    private void scanWallet() {
        // The static iSCAN is set to 20 before the scan starts and is passed to
        // BarcodeLibZxing.onScan() as its second argument.
        iSCAN = 20;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickInvList(View view) {
        Intent pos_credit_list = new Intent(this, POSCreditListActivity.class);
        pos_credit_list.putExtra("pos_lay_head", "");
        startActivity(pos_credit_list);
        // The handler is created after the list activity starts; its no-argument constructor binds
        // it to the looper of the calling thread, here the UI thread of this click.
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dReceivedAmt = 0;
                dChangeAmt = 0;
                dTempAmt = 0d;
                dDeposit = 0d;
                dDepositBalance = 0;
                dDepVatRate = 0;
                dDiscountNumber = 0d;
                dDiscountPercent = 0d;
                dWhtNumber = 0;
                // Withholding is reset to 3 percent, not to zero, while every other amount goes
                // back to zero before the items, header and payment sections are redrawn.
                dWhtPercent = 3;
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        };
    }

    private void setCamera() {

    }

    private void setEditDiscount() {
        EditText vwEdtNumber = findViewById(R.id.edtNumber);
        EditText vwEdtPercent = findViewById(R.id.edtPercent);
        // For the item discount the amount field is limited to six digits before the point and the
        // percent field to two, both with two decimals.
        vwEdtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        vwEdtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});
        TextWatcher tW1 = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // Typing an amount clears the percent first, so if parsing fails both the amount
                // and the percent end up at zero.
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    // The watcher detaches itself while it changes state and reattaches at the
                    // end, so its own later updates do not fire it again.
                    vwEdtNumber.removeTextChangedListener(this);
                    dDiscountPercent = 0;
                    // Commas are removed before the locale-aware parse, so a value shown as
                    // "1,250.00" parses as 1250; empty text throws ParseException and is taken as
                    // 0.
                    String sVal = s.toString().replaceAll(",", "");
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = numberFormat.parse(sVal);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }
                    // A zero net total would divide by zero, so the percent is forced to 0;
                    // otherwise, for example, 20 on a net of 200 gives 10.00 percent.
                    if (dTotalNet == 0) {
                        dDiscountPercent = 0;
                    } else {
                        dDiscountPercent = dDiscountNumber * 100 / dTotalNet;
                    }
                    // Setting the percent text fires tW2, but isEditDiscount is still true, so tW2
                    // returns without overwriting the amount just typed.
                    vwEdtPercent.setText(String.format("%.2f", dDiscountPercent));
                    onDiscountChange();
                    reCalculate();
                    vwEdtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };

        TextWatcher tW2 = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // In view-only mode the percent field is left unprocessed, so filling the screen
                // with stored values does not recompute the discount.
                if (_Global.boolPageViewOnly) {
                    return;
                }
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    vwEdtPercent.removeTextChangedListener(this);
                    dDiscountNumber = 0;
                    String sVal = s.toString().replaceAll(",", "");
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = numberFormat.parse(sVal);
                        dDiscountPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }
                    EditText vwEdtNumber = findViewById(R.id.edtNumber);
                    // The amount is rounded to two decimals through a string before it is stored,
                    // for example 10 percent of 200 gives "20.00" and so 20.
                    String sNumber = String.format("%.2f", (dDiscountPercent * dTotalNet) / 100);
                    dDiscountNumber = Double.valueOf(sNumber);
                    vwEdtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    // The net total is not recomputed from the discount here; only
                    // onDiscountChange() and reCalculate() react to the new amounts.
                    onDiscountChange();
                    reCalculate();
                    vwEdtPercent.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };
        vwEdtNumber.addTextChangedListener(tW1);
        vwEdtPercent.addTextChangedListener(tW2);
    }

    private void setEditDWHT() {
        EditText vwEdtNumber = findViewById(R.id.edtWHTNumber);
        EditText vwEdtPercent = findViewById(R.id.edtWHTPercent);
        vwEdtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        vwEdtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});
        TextWatcher tW1 = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Editing the withholding amount only derives the percent and does not call
            // reCalculate(), unlike the percent watcher below.
            public void afterTextChanged(Editable s) {
                if (_Global.boolPageViewOnly) {
                    return;
                }
                if (!isEditWht) {
                    isEditWht = true;
                    vwEdtNumber.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    String sVal = s.toString().replaceAll(",", "");
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = numberFormat.parse(sVal);
                        dWhtNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dWhtNumber = 0;
                        e.printStackTrace();
                    }
                    // When dTotalWht is zero or less the percent stays at the zero set above,
                    // which avoids a division by zero.
                    if (dTotalWht > 0) {
                        dWhtPercent = dWhtNumber * 100 / dTotalWht;
                    }
                    vwEdtPercent.setText(String.format("%.2f", (dWhtPercent)));
                    vwEdtNumber.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };

        TextWatcher tW2 = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                if (_Global.boolPageViewOnly) {
                    return;
                }
                if (!isEditWht) {
                    isEditWht = true;
                    vwEdtPercent.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    String sVal = s.toString().replaceAll(",", "");
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = numberFormat.parse(sVal);
                        dWhtPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dWhtPercent = 0;
                        e.printStackTrace();
                    }
                    // The amount is dWhtPercent of dTotalWht rounded to two decimals, for example
                    // 3 percent of 1,000 gives 30.00.
                    String sNumber = String.format("%.2f", (dWhtPercent * dTotalWht) / 100);
                    dWhtNumber = Double.valueOf(sNumber);
                    vwEdtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                    reCalculate();
                    vwEdtPercent.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };
        vwEdtNumber.addTextChangedListener(tW1);
        vwEdtPercent.addTextChangedListener(tW2);
    }

    /**
     * Derives the withholding base dTotalWht from dAllWht after the invoice discount percent, and
     * does nothing while dAllWht is zero or below, so the previous base and label stay as they
     * were.
     */
    public void onDiscountChange() {
        if (dAllWht > 0) {
            // For example, an invoice discount of 5 percent on 1,000 gives dDcWht 50 and dWhtAfDc
            // 950.
            dDcWht = dDiscountInvPercent * dAllWht / 100;
            dWhtAfDc = dAllWht - dDcWht;
            if (boolInclude) {
                // Remove the VAT part when prices include VAT
                dTotalWht = dWhtAfDc - (dVATRate * dWhtAfDc) / 100 / (1 + dVATRate / 100);
            } else {
                dTotalWht = dWhtAfDc;
            }
            TextView txtTotalWht = findViewById(R.id.txtTotalWht);
            txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));
            // Refreshing the percent field makes the withholding amount follow the new base,
            // through the percent watcher and its call to reCalculate().
            checkWht();
        }
    }

    private void setEditDiscountInv() {
        EditText vwEdtNumber = findViewById(R.id.edtInvNumber);
        EditText vwEdtPercent = findViewById(R.id.edtInvPercent);
        vwEdtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        vwEdtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});

        TextWatcher tW1 = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Unlike the percent watcher, this one also runs in view-only mode.
            public void afterTextChanged(Editable s) {
                if (!isEditDiscountInv) {
                    isEditDiscountInv = true;
                    vwEdtNumber.removeTextChangedListener(this);
                    dDiscountInvPercent = 0;
                    String sVal = s.toString().replaceAll(",", "");
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = numberFormat.parse(sVal);
                        dDiscountInvNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountInvNumber = 0;
                        e.printStackTrace();
                    }
                    // reCalculate() runs before the percent is derived, so the percent is measured
                    // against whatever dTotalNet holds after that call.
                    reCalculate();
                    // A net total of zero or below gives 0 percent instead of a division by zero.
                    if (dTotalNet > 0) {
                        dDiscountInvPercent = dDiscountInvNumber * 100 / dTotalNet;
                    } else {
                        dDiscountInvPercent = 0;
                    }
                    vwEdtPercent.setText(String.format("%.2f", dDiscountInvPercent));
                    vwEdtNumber.addTextChangedListener(this);
                    isEditDiscountInv = false;
                }

            }
        };

        TextWatcher tW2 = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                if (_Global.boolPageViewOnly) {
                    return;
                }
                if (!isEditDiscountInv) {
                    isEditDiscountInv = true;
                    vwEdtPercent.removeTextChangedListener(this);
                    dDiscountInvNumber = 0;
                    String sVal = s.toString().replaceAll(",", "");
                    try {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = numberFormat.parse(sVal);
                        dDiscountInvPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountInvPercent = 0;
                        e.printStackTrace();
                    }
                    // The invoice discount amount is the percent of dTotalNet rounded to two
                    // decimals, for example 5 percent of 400 gives 20.00.
                    String sNUmber = String.format("%.2f", (dDiscountInvPercent * dTotalNet) / 100);
                    dDiscountInvNumber = Double.valueOf(sNUmber);
                    vwEdtNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));
                    reCalculate();
                    vwEdtPercent.addTextChangedListener(this);
                    isEditDiscountInv = false;
                }
            }
        };
        vwEdtNumber.addTextChangedListener(tW1);
        vwEdtPercent.addTextChangedListener(tW2);
    }

    @Override
    public void onPause() {
        super.onPause();
        dbPOSBill mDB = new dbPOSBill(this);
        // Only the item discount is written back, and only when the bill was neither saved nor
        // opened view-only; both values are stored as strings with two decimals.
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                ContentValues values = new ContentValues();

                values.put("s_pos_lay_head_discount_percent", String.format("%.2f", dDiscountPercent));
                values.put("s_pos_lay_head_discount_number", String.format("%." +
                        "2f", dDiscountNumber));
                mDB.updatePosImage(values);
            }
        }
    }

    public void onClickNumber(View view) {
        if (!_Global.boolPageViewOnly) {
            Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }

    public void ClickCustomerDetail(View view) {
    }

    public void onClickSCN(View view) {
        // A null reference is treated like an empty one, so the list is opened only when there is
        // at least one reference to pass.
        String sRefs = sSCNRefs == null ? "" : sSCNRefs;
        if (sRefs.isEmpty()) {
            return;
        }
        Intent sale_Credit_NoteList = new Intent(this, SaleCreditNoteListActivity.class);
        sale_Credit_NoteList.putExtra("s_pos_lay_head_scn_ref", sSCNRefs);
        startActivity(sale_Credit_NoteList);
    }

    public void showTotal() {

    }

    // Limits input to a number of digits before and after the decimal point
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        /**
         * For the arguments (6, 2) the pattern allows up to five digits, then an optional point
         * with up to one digit, or an empty string, or a lone point.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern is matched against dest, the field's text before this edit; returning ""
            // drops the inserted text and returning null keeps it as typed.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }

    }

    /*
     * Runs the POS bill screen's dialogs for a bill's customer details and item details.
     * CustomerDetailDialog fills its fields from its arguments Bundle. It can complete them from a
     * local partner row found by tax ID, or from a remote gperson lookup made through the account
     * content provider. On confirmation it writes them to the POS bill head and posts them to
     * mHandlerCustomer. The remote lookup is one request call, then a once-per-second poll on the main
     * looper that ends on a final result, on timeout or once the dialog is closed. The static ctx and
     * mHandlerCustomer are shared with the static nested dialogs and must be set before a dialog uses
     * them.
     */

    /**
     * Dialog for viewing and editing the bill's customer, seeded from the argument keys read in
     * onCreateView and completed by local or remote lookups by tax ID.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode;
        EditText edtCusName;
        EditText edtCusCode;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText editContact;
        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * Tax ID sent with the lookup and compared with the tax ID in the reply, so it must still
         * hold the value that was searched when the reply arrives.
         */
        String strTaxIDForSearch;
        /**
         * True while the view is in use; the poll uses it to choose between filling the fields and
         * writing the POS head directly, and it stops reposting pending polls once this is false.
         */
        boolean boolDialogOpen = false;

        // quest number of the pending gperson lookup; null starts a new one
        String strQuestForGPerson = null;

        /**
         * iStyle and iTheme are assigned through the class name, so they are static and shared by
         * every dialog instance rather than kept per dialog; the Bundle becomes the arguments read
         * in onCreateView.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle objPropertys) {
            CustomerDetailDialog iS = new CustomerDetailDialog();
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;
            iS.setArguments(objPropertys);
            return iS;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Marked open as soon as the view is built; only the yes and no buttons clear it
            // again.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            String memBarcode = "", cusBarcode = "", cusName = "", cusBranch = "",cusBranchName = "",contactId = "";
            Bundle objPropertys = this.getArguments();
            // Without arguments every field starts empty, including the tax ID used for searching.
            if (objPropertys == null) {
                strTaxIDForSearch = "";
                memBarcode = "";
                cusName = "";
                cusBarcode = "";
                cusBranch = "";
                cusBranchName = "";
                contactId = "";
            }else{
                memBarcode = objPropertys.getString("mem_barcode");
                cusBarcode = objPropertys.getString("cus_barcode");
                cusName = objPropertys.getString("cus_name");
                strTaxIDForSearch = objPropertys.getString("cus_tax_id");
                cusBranch = objPropertys.getString("cus_branch");
                cusBranchName = objPropertys.getString("cus_branch_name");
                contactId = objPropertys.getString("cus_contact_id");
            }
            getDialog().setTitle("Contact details");
            // Touches outside are ignored so the dialog is closed through its yes and no buttons.
            getDialog().setCanceledOnTouchOutside(false);

            // Wrap the dialog to its content and center it horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(params);
            // Created once per view and captured by the tax ID focus listener for local lookups.
            final dbPartner dbcus = new dbPartner(this.getActivity());
            edtMemBarcode = (EditText) v.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) v.findViewById(R.id.editCusCode);
            edtCusName = (EditText) v.findViewById(R.id.editCusName);
            edtTaxID = (EditText) v.findViewById(R.id.editTaxId);
            edtB = (EditText) v.findViewById(R.id.editCusBranch);
            edtBName = (EditText) v.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);
            editContact = (EditText) v.findViewById(R.id.editContactID);
            editContact.setText(contactId);
            edtMemBarcode.setText(memBarcode);
            edtCusCode.setText(memBarcode);
            edtCusName.setText(cusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cusBranch);
            edtBName.setText(cusBranchName);
            imgRefreshGPerson = (ImageView) v.findViewById(R.id.imageRefreshGPerson);
            // The refresh button does not clear strQuestForGPerson, so retrying keeps the same
            // quest number until a focus-loss lookup clears it.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // request gperson lookup through the account provider
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    // Spinner, a countdown starting at intGCM_Timeout seconds and the status text
                    // are shown, and the refresh button is hidden so it can't be pressed again
                    // while this lookup polls.
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            // On leaving the tax ID field, a local partner row for the typed tax ID fills every
            // field; only when none is found and the tax ID is non-empty is a remote lookup
            // started.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText et = (EditText) v;
                        // The trimmed text is searched; a null return, not an empty cursor, is
                        // what leads to the remote lookup.
                        Cursor cus = dbcus.getCustomer(et.getText().toString().trim(),2);
                        if(cus!=null){
                            edtCusCode.setText(cus.getString(cus
                                    .getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cus.getString(cus
                                    .getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cus.getString(cus
                                    .getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cus.getString(cus
                                    .getColumnIndex("s_partner_branch")));
                            edtBName.setText(cus.getString(cus
                                    .getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cus.getString(cus
                                    .getColumnIndex("s_gperson_member_barcode")));
                        }else{
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if(!strTaxIDForSearch.isEmpty()){
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..."+strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Cleared so RequestGPerson creates a fresh quest number for this
                                // tax ID instead of reusing the previous search's.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView b = (TextView) v.findViewById(R.id.textDialogButtonYes);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // strName holds the code field and strCode the name field; the checks below
                    // run in the order contact, code, name, tax ID, branch, branch name and stop
                    // at the first empty one, focusing that field.
                    String strMemBarcode = edtMemBarcode.getText().toString()
                            .trim();
                    String strCode = edtCusName.getText().toString().trim();
                    String strName = edtCusCode.getText().toString();
                    String strTaxID = edtTaxID.getText().toString();
                    String strB = edtB.getText().toString();
                    String strBName = edtBName.getText().toString();
                    String strContact = editContact.getText().toString();

                    if(strContact.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                        return;
                    }
                    else if (strName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                        return;
                    } else if (strCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                        return;
                    } else if (strTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                        return;
                    } else if (strB.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                        return;
                    } else if(strBName.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                        return;
                    }

                    // The POS head is updated before the Bundle is posted, so the handler's
                    // message always follows the update call.
                    dbPOSBill db=new dbPOSBill(getActivity().getApplicationContext());
                    db.updatePosHead(null,strMemBarcode,strName,strCode,strTaxID,strB,strBName,null, strContact);

                    // Keys match those read from the arguments in onCreateView, so this Bundle can
                    // be passed back to newInstance to reopen the dialog with the same values;
                    // cus_barcode carries the code field.
                    Bundle objPropertys = new Bundle();
                    objPropertys.putString("mem_barcode", strMemBarcode);
                    objPropertys.putString("cus_name", strCode);
                    objPropertys.putString("cus_barcode", strName);
                    objPropertys.putString("cus_tax_id", strTaxID);
                    objPropertys.putString("cus_branch", strB);
                    objPropertys.putString("cus_branch_name", strBName);
                    objPropertys.putString("cus_contact_id", strContact);
                    Message msg = new Message();
                    msg.obj = objPropertys;
                    mHandlerCustomer.sendMessage(msg);

                    // Cleared before dismissing, so a lookup still polling stops reposting on
                    // pending replies, and a final result is written to the POS head instead of
                    // the fields.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            TextView btnNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel button
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        /**
         * Starts a remote gperson lookup for strTaxIDForSearch and schedules polling for its
         * answer. Returns false without calling when no key is available, and false when the
         * request call throws. Returns true once that call returns without throwing, even if it
         * returned null.
         */
        boolean RequestGPerson()
        {
            String ms;
            boolean boolResult = false;

            final String strKey = CsgProviderHelper.getSecureKey();
            if (strKey.isEmpty()) return false;

            Bundle objProperty = new Bundle();
            // A quest number is created only when none is pending, so repeated calls refer to the
            // same request.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }

            // The request carries the package, a timestamp, the quest number, table gperson and
            // the tax ID; the later result call sends only the quest number and user email to
            // fetch the answer.
            objProperty.putString("package_name",_Global.getPackageName());
            objProperty.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0, 0, 0));
            objProperty.putString("s_quest_num", strQuestForGPerson);
            objProperty.putString("s_priority", "000"); // use in service lite
            objProperty.putString("s_common_tabname", "gperson");
            objProperty.putString("s_g_person_tax_id", strTaxIDForSearch);
            objProperty.putString("s_function", "s_g_person_tax_id");

            objProperty.putString("s_cuacc", _Global.getUserEmail());
            objProperty.putString("s_orgcode", _Global.getOrgCode());

            // Request and result calls go to the same provider, differing only in path segment and
            // method name; the secure key is passed as the call's argument.
            Uri proURIreq = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            String sCallUpdReq = "REQ_LOOKUP_LITE_CALL";

            try
            {
                Bundle bResultReq = ctx.getContentResolver().call(proURIreq, sCallUpdReq, strKey, objProperty);
                // A null Bundle means the provider gave no answer: the spinner is hidden and the
                // refresh button restored, with "(n)" marking the request step as opposed to
                // "(rn)" for polling.
                if (bResultReq == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                }
                else
                {
                    // Captured once, so every repost measures elapsed time from the original
                    // request, not from the previous poll.
                    final long lStartTimeLoop = System.currentTimeMillis();

                    final Handler handler = new Handler(Looper.getMainLooper());
                    final int delay = 1000; //milliseconds
                    // poll the provider for the lookup result
                    handler.post(new Runnable(){
                        public void run(){
                            String strKey= CsgProviderHelper.getSecureKey();
                            Bundle objProperty = new Bundle();

                            objProperty.putString("s_quest_num", strQuestForGPerson);
                            objProperty.putString("s_cuacc", _Global.getUserEmail());

                            Uri proURIres = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_RESULT");
                            String sCallUpdRes = "REQ_LOOKUP_LITE_RESULT";

                            Bundle bundRes = ctx.getContentResolver().call(proURIres, sCallUpdRes, strKey, objProperty);
                            // A null result ends polling with the "(rn)" marker.
                            if(bundRes==null){
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            }
                            else if(bundRes.getInt("iResult") == 8) {
                                Toast.makeText(ctx,"Lookup GPerson not found...",Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                            }
                            else if(bundRes.getInt("iResult") == 0) {
                                // ok, analyze list
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");
                                String sQuestNum = bundRes.getString("s_quest_num");
                                String sPartnerTaxID = bundRes.getString("s_g_person_tax_id");
                                String sJaListData =bundRes.getString("ja_list_data");
                                // A reply is used only when it has list data and its tax ID equals
                                // the searched one, ignoring case; a reply for another tax ID ends
                                // as "Server result fail." and fills nothing.
                                if (sJaListData != null && strTaxIDForSearch.equalsIgnoreCase(sPartnerTaxID)) {
                                    if (sJaListData.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        ContentValues cvGPerson = new ContentValues();
                                        try {
                                            // parse Json
                                            JSONArray jaMobileD = new JSONArray(sJaListData);
                                            // Only the first element of the array is used; a parse
                                            // failure leaves cvGPerson empty, which is reported
                                            // below as "Not found."
                                            if(jaMobileD.length() > 0) {
                                                JSONObject jo = (JSONObject) jaMobileD.get(0);
                                                cvGPerson = new CsgProviderHelper().toContentValues(jo);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if(cvGPerson.size()==0){
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        }else{
                                            dbPartner dbcus = new dbPartner(ctx);
                                            // While the dialog is open, found values only fill the
                                            // fields and leave the user to confirm; branch fields
                                            // keep their current text.
                                            if (boolDialogOpen) {
                                                edtMemBarcode.setText(cvGPerson
                                                        .getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(cvGPerson.getAsString("gperson_name"));
                                                edtCusCode.setText(cvGPerson
                                                        .getAsString("s_gperson_code"));
                                                editContact.setText(cvGPerson
                                                        .getAsString("partner_contact"));
                                            } else {
                                                // Once the dialog has closed, found values go
                                                // straight to the POS head with an empty contact ID,
                                                // taking branch and branch name from the fields as
                                                // left; any empty value stops the write with a toast
                                                // and ends this poll.
                                                String strMemBarcode = cvGPerson
                                                        .getAsString("s_gperson_member_barcode");
                                                String strCode = cvGPerson.getAsString("gperson_name");
                                                String strName = cvGPerson
                                                        .getAsString("s_gperson_code");
                                                String strTaxID = sPartnerTaxID;
                                                String strB = edtB.getText().toString();
                                                String strBName = edtBName.getText().toString();

                                                if (strName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                    return;
                                                } else if (strCode.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                    return;
                                                } else if (strTaxID.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                    return;
                                                } else if (strB.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                    return;
                                                } else if (strBName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                    return;
                                                }else{
                                                    dbPOSBill db=new dbPOSBill(getActivity().getApplicationContext());
                                                    db.updatePosHead(null,strMemBarcode,strName,strCode,strTaxID,strB,strBName,null,"");
                                                }

                                            }
                                        }
                                    }
                                }
                                else {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                }
                            }
                            else if(bundRes.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    // check for time out
                                    if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                        // show down count
                                        int iShow = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(iShow).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, delay);
                                    } else {
                                        // show time out
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // refresh time out value
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
                // Set as soon as the request call has returned, whatever its result, before any
                // poll has run.
                boolResult = true;
            }catch (Throwable thw) {
                ms = thw.getMessage();
                // check exception
                AppHelper.errWaitCsgaccount(ctx, thisapp, ms);
            }
            return boolResult;

        }
    }

    /**
     * Dialog for a bill item with code, name, unit, quantity, price and barcode edits. It also has
     * lookup fields (quest number, search barcode, progress bar, countdown, open flag) that mirror
     * the customer dialog's gperson lookup.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        /**
         * Starts as the "unit" argument, is replaced by s_gprod_umpurch when the local lookup
         * finds the barcode, and is read back from edtUnit on confirm.
         */
        String sSelectUm = "";
        /**
         * Nothing in this class assigns it, so AddPosItem and insertFromBuy get whatever value it
         * holds.
         */
        String sUnitCode = "";
        /**
         * Taken from the "prod_row" argument and passed through to AddPosItem unchanged.
         */
        String sRowID = "";
        /**
         * Dialog root view; on a successful lookup the edit fields are found through it.
         */
        View v;
        LinearLayout llRequestGProduct;
        ImageView imgRefreshGProduct, imgRefreshGPerson;
        EditText edtCode;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtQty;
        EditText edtPrice;
        EditText edtBarcode;
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * The barcode most recently used for a lookup: set from the arguments, then rewritten by
         * the refresh click and by the barcode field losing focus.
         */
        String strBarcodeForSearch;
        /**
         * Polls check this flag: when it is false, a pending answer stops the loop and the fields
         * are not written.
         */
        boolean boolDialogOpen = false;
        /**
         * Id of the current request; each poll sends it back so the provider can return that
         * request's answer.
         */
        String strQuestForGProduct = null;
        /**
         * Set while a request or its polling is in progress, so a second call returns false
         * instead of starting an overlapping request; each finishing branch resets it.
         */
        boolean reqLitecall = false;

        /**
         * Same pattern as CustomerDetailDialog.newInstance: style and theme go to the shared
         * static fields, and the Bundle becomes the fragment's arguments.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle objPropertys) {
            ItemDetailsDialog iS = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;
            iS.setArguments(objPropertys);
            return iS;
        }

        /*
         * Runs the item-details dialog of the POS bill screen, where the user enters barcode, code, name,
         * price, quantity and unit. Fields come from the dialog arguments or from a local dbProduct
         * lookup, and RequestGProduct is called when a barcode arrives without a name. On confirm the
         * fields are validated and written through dbPOSBill and dbProduct, and the values are posted as a
         * Bundle to the static mHandlerItemDetails. The nested dialog reads the outer static fields ctx,
         * cvTextItem and mHandlerItemDetails, so they must be set before the dialog is shown.
         */

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            boolDialogOpen = true;
            // Runs on the freshly inflated view before any field is filled, so the setText calls
            // further down take precedence over translated text on those views.
            getTranslateFromDbItem(v);
            Bundle bundle = this.getArguments();
            String strBarcode;
            String strProdName ="";
            String strPrice ="";
            String strQty = "";
            boolean boolEdit = false;
            String strCode = "";
            // With no arguments the dialog opens as a blank new item; strBarcodeForSearch is set
            // to "" rather than null because isEmpty is called on it later.
            if (bundle == null) {
                strBarcode = "";
                strBarcodeForSearch = strBarcode;  // for search GProduct
                strCode = "";
                strProdName = "";
                strPrice = "";
                strQty = "";
                sRowID = "";
            } else {
                strBarcode = bundle.getString("barcode");
                strBarcodeForSearch = strBarcode;
                strProdName = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                // When arguments are given, "code" must be present because isEmpty is called on
                // it; a non-empty code turns boolEdit on, which later skips the duplicate-code
                // check.
                strCode = bundle.getString("code");
                boolEdit = !strCode.isEmpty();  // ถ้า CODE ไม่ว่าง ยงั งั น ดว่าเป็น แก้ ไข
                sRowID = bundle.getString("prod_row");
            }

            getDialog().setTitle("Item details");
            // Touches outside the window do not close the dialog.
            getDialog().setCanceledOnTouchOutside(false);

            // ปรั บ ขนาด และ หน้ า จอ
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            // The window sizes to its content and is centred horizontally.
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            edtBarcode = v.findViewById(R.id.editBarcode);
            edtProdName = v.findViewById(R.id.editName);
            edtPrice = v.findViewById(R.id.editPrice);
            edtQty = v.findViewById(R.id.editQty);
            edtUnit = v.findViewById(R.id.editTextUnitM);
            edtCode = v.findViewById(R.id.editCode);

            llRequestGProduct = v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = v.findViewById(R.id.imageRefreshGProduct);
            // The refresh icon reruns the remote lookup for whatever barcode is typed now: it
            // shows the progress bar and a countdown starting at _Global.intGCM_Timeout, hides
            // itself, and empties name, price, qty and unit before calling RequestGProduct.
            this.imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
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
            // These two are looked up after the listener above is attached; that is fine because
            // the listener runs later, but they must be assigned before the automatic-lookup block
            // below uses them.
            txtCountDown  = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // The automatic lookup starts only when a barcode is known and no name came with it,
            // for example arguments with barcode "885..." and pdname "". Unlike the refresh click,
            // it does not clear the fields first.
            if (strBarcodeForSearch!=null && !strBarcodeForSearch.isEmpty()){
                if (strProdName == null || strProdName.isEmpty()){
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
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strProdName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);
            final dbProduct dbprod = new dbProduct(getActivity());

            // The watchers are added after every initial setText, so the prefilled values are not
            // passed through them.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,14,false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(), null));


            // A blank barcode puts focus on the barcode field; otherwise focus goes to price, the
            // usual next entry for a scanned item.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            }
            else {
                edtPrice.requestFocus();
            }
            // When the barcode field loses focus with text in it, dbProduct.getProd(barcode, 0) is
            // tried first. A non-null cursor fills the form from that product and locks its
            // identity fields; a null cursor starts the same remote lookup as the refresh icon.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edtObject = (EditText) v;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {  // เอาข้อ มู ลสิ นค้า ที่เคยขาย ไปใส ในช่ อง อั ต โนมั ติ
                            Cursor cur = dbprod.getProd(edtObject.getText().toString().trim(), 0);
                            if (cur != null) {  // ถ้ า บาร์ โค้ ด ซ้ ำ ให้ ทำ การ auto
                                edtBarcode.setText(cur.getString(cur.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(cur.getString(cur.getColumnIndex("s_gprod_name")));
                                // The price comes from the stored cost price and the quantity is
                                // set to 1.
                                edtPrice.setText(cur.getString(cur.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");
                                // Barcode, code, unit and name stay read-only for a known product,
                                // so only price and quantity can change.
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            } else {  // ถ้า ไม่ ซ้ ำ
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

            final boolean finalBoolEdit = boolEdit;  // ค่ า ตั ว แปร  ที ใ่ ช้ ร่ ว มกั บ anonymous inner class ต้ อ ง setting เป็น final

            TextView textDialogButton = (TextView) v.findViewById(R.id.textDialogButtonYes);
            textDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button validates the form, and only on success does it write and
                    // close.
                    String strBarcode = edtBarcode.getText().toString().trim();
                    String strName = edtProdName.getText().toString().trim();
                    String text_price = edtPrice.getText().toString();
                    String text_qty = edtQty.getText().toString();
                    String text_edit_code = edtCode.getText().toString();
                    dbProduct productD =new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();
                    // Both values stay 0 when parsing fails. Because they share one try block, a
                    // bad price also leaves qty at 0. Parsing follows the device locale: under
                    // en-US "1,250.50" gives 1250.5, "12abc" gives 12, and "" throws
                    // ParseException.
                    Number price = 0, qty = 0;
                    try {
                        price = NumberFormat.getNumberInstance(Locale.getDefault()).parse(text_price);
                        qty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(text_qty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The Number may be a Long or a Double, so it goes through toString; a Long 3
                    // becomes "3" and then 3.0.
                    double pprice = Double.parseDouble(price.toString());
                    double pqty = Double.parseDouble(qty.toString());
                    // The checks run in order: empty code, duplicate code (new items only), empty
                    // name, quantity not above 0, empty unit. The first failure shows a toast and
                    // the dialog stays open. A price of 0 passes.
                    if (text_edit_code.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if (!finalBoolEdit && productD.CheckCode(text_edit_code)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (strName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    } else if (pqty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    }  else {
                        // On success the item is written to the bill first, then recorded in the
                        // product table, and only then is the result sent to the handler.
                        dbPOSBill dbposbill = new dbPOSBill(getActivity().getApplicationContext());   //  insert เข้ าไปใน pos  ก่ อ น
                        dbposbill.AddPosItem(strBarcode, strName, 2, pqty, pprice, sUnitCode, sSelectUm, null, text_edit_code, "", sRowID);

                        String my_day = _Global.getToday().substring(0, 10);
                        dbProduct dbproduct = new dbProduct(getActivity().getApplicationContext());
                        dbproduct.insertFromBuy(strBarcode, text_edit_code, sUnitCode, sSelectUm, strName, pprice, 0);
                        // Price and qty go into the Bundle as the raw text typed by the user, not
                        // as the parsed doubles.
                        Bundle obBundle = new Bundle();
                        obBundle.putString("barcode", strBarcode);
                        obBundle.putString("pdname", strName);
                        obBundle.putString("price", text_price);
                        obBundle.putString("qty", text_qty);
                        obBundle.putString("unit", sSelectUm);
                        obBundle.putString("code", text_edit_code);
                        Message msg = new Message();
                        msg.obj = obBundle;
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;
                        dismiss();
                    }
                    // Runs on every path, including a failed check, so the helper built for
                    // CheckCode is always closed.
                    productD.close();
                }
            });

            TextView textDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without writing anything.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // ผล ส า ห รั บ แก้ ไ ข ร า ย ก า ร
            if (bundle != null) {
                String strBarSearch;
                int searchBy;
                if (strBarcodeForSearch.isEmpty()) {
                    strBarSearch = strCode;
                    searchBy = 3;  // search by code
                }
                else {
                    strBarSearch = strBarcodeForSearch ;
                    searchBy = 0;  // search by barcode
                }
                dbProduct dbprodSearch = new dbProduct(ctx);
                Cursor cursor = dbprodSearch.getProd(strBarSearch, searchBy);
                if (cursor != null && cursor.getCount() > 0) {
                    edtBarcode.setEnabled(false);
                    edtCode.setEnabled(false);
                    edtUnit.setEnabled(false);
                    edtProdName.setEnabled(false);
                    edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }
            return v;
        }


        /**
         * Loads the POS_ITEM_DIALOG translation rows for the user's language. When there are none,
         * or fewer than 15, the rows are regenerated with genTextForPOSItemDialog and
         * genEmptyTextPOSItemDialog and queried again. Each row names a view id that genView fills
         * on the given view.
         */
        private void getTranslateFromDbItem(View view){
            final dbUserProfile dbuser = new dbUserProfile(ctx);
            final String myLanguage = dbuser.getMyLanguage();

            // การ translation
            String strTransActivity = "POS_ITEM_DIALOG";

            dbTranslate dbtrans = new dbTranslate(ctx);
            Cursor curActivity = dbtrans.getAllItemFromActivity(strTransActivity, myLanguage);

            if (curActivity!= null){
                curActivity.moveToFirst();
                int iRecordCount = curActivity.getCount();

                if (iRecordCount>0){
                    // A count between 1 and 14 is treated as an incomplete set, so the rows are
                    // rebuilt before use.
                    if (iRecordCount<15) {
                        dbtrans.genTextForPOSItemDialog(null);
                        dbtrans.genEmptyTextPOSItemDialog(myLanguage);
                        curActivity.close();
                        curActivity = dbtrans.getAllItemFromActivity(strTransActivity, myLanguage);
                        curActivity.moveToFirst();
                        iRecordCount = curActivity.getCount();
                    }

                    String strRid;
                    String strTransText;
                    String strTransType;


                    for (int i = 0; i< iRecordCount; i++){
                        int iRid;
                        strRid = curActivity.getString(curActivity.getColumnIndex("s_translate_item_r_id"));
                        strTransText = curActivity.getString(curActivity.getColumnIndex("s_translate_item_text"));
                        strTransType = curActivity.getString(curActivity.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 when no view id has that name, so such rows are
                        // skipped.
                        iRid= getResources().getIdentifier(strRid, "id", ctx.getPackageName());
                        if (iRid>0){
                            dbtrans.genView(ctx, view, iRid, strTransText, strTransType, strRid, myLanguage, strTransActivity,cvTextItem.getAsString(strRid));
                        }
                        curActivity.moveToNext();
                    }

                }
                else{
                    String strRid;
                    String strTransText;
                    String strTransType;

                    dbtrans.genTextForPOSItemDialog(null);
                    dbtrans.genEmptyTextPOSItemDialog(myLanguage);
                    curActivity.close();
                    curActivity = dbtrans.getAllItemFromActivity(strTransActivity, myLanguage);
                    if (curActivity != null) {
                        curActivity.moveToFirst();
                        iRecordCount = curActivity.getCount();
                        for (int i = 0; i< iRecordCount; i++){
                            int iRid;
                            strRid = curActivity.getString(curActivity.getColumnIndex("s_translate_item_r_id"));
                            strTransText = curActivity.getString(curActivity.getColumnIndex("s_translate_item_text"));
                            strTransType = curActivity.getString(curActivity.getColumnIndex("s_translate_item_type"));
                            iRid= getResources().getIdentifier(strRid, "id", ctx.getPackageName());
                            if (iRid>0){
                                dbtrans.genView(ctx, view, iRid, strTransText, strTransType, strRid, myLanguage, strTransActivity,cvTextItem.getAsString(strRid));
                            }
                            curActivity.moveToNext();
                        }
                    }
                }
                // The cursor is closed only when the first query returned a cursor.
                curActivity.close();
            }
            dbtrans.close();
        }


        /**
         * The views are looked up again from v and then emptied; barcode and code keep their text
         * so the lookup and later validation still have them.
         */
        public void clearItem() {
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The flag is reset when the fragment is destroyed.
            reqLitecall = false;
        }

        /*
         * Drives the POS bill screen's two pop-ups: a product lookup by barcode and a payment-method
         * picker. The lookup sends a request through another app's content provider, then polls that
         * provider once a second on the main thread until a matching answer or a timeout arrives, and
         * fills the item fields from the first record returned. The payment dialog keeps the chosen type
         * in sPayType, saves it through dbPOSBill or dbPOSTemp, and passes a Bundle to the static
         * mHandlerPaymentDetails. Both dialogs read the static ctx and thisapp, so these must be set
         * before either dialog runs.
         */

        /**
         * Returns false when the time check fails, a request is already running, the token is
         * empty, or the first call throws; otherwise it returns true as soon as the first call
         * returns, before any result arrives.
         */
        boolean  RequestGProduct() {
            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }
            if (reqLitecall) {
                return false;
            }

            // Set before the token is read, so a second call made while this one is still running
            // is refused.
            reqLitecall = true;
            String token = CsgProviderHelper.getSecureKey();
            if (token.isEmpty()) {
                reqLitecall = false;
                return false;
            }

            Bundle bundle = new Bundle();
            // A new id is made for every request, so answers left over from an earlier search
            // carry a different id.
            strQuestForGProduct = _Global.getGID("request");


            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit",  _Global.CurrentDbDate(0,0,0));

            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");

            bundle.putString("s_g_product_barcode",strBarcodeForSearch);


            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());


            bundle.putString("s_function", "s_g_product_barcode");


            // The provider authority belongs to the separate account app; the token goes as the
            // call's arg and the request fields go in the extras Bundle.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle resultBundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", token, bundle);
                // A null Bundle means the request was not accepted; the spinner is swapped for the
                // refresh icon so the user can try again.
                if (resultBundle == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // Taken once, so every later poll measures the elapsed time from the original
                    // request rather than from the previous poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Polls run on the main looper because they change views directly; each one
                    // also makes a blocking provider call on that thread.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The token is read again on each poll instead of reusing the first
                            // one.
                            String token = CsgProviderHelper.getSecureKey();
                            Bundle BundleQuah = new Bundle();
                            BundleQuah.putString("s_quest_num", strQuestForGProduct);
                            BundleQuah.putString("s_cuacc", _Global.getUserEmail());
                            Bundle resultBundle;
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" +
                                    "REQ_LOOKUP_LITE_RESULT");
                            resultBundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", token, BundleQuah);
                            if (resultBundle == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else if (resultBundle.getInt("iResult") == -3) {

                                // Result not ready yet: poll again every second until the timeout
                                if (boolDialogOpen) {
                                    // Example: with intGCM_Timeout at 30 and 12.5 s gone, 12500 ms
                                    // is under 30000, and the whole-second division gives 30 - 12
                                    // = 18 shown in the countdown.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                        int diffTime = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(diffTime).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // Re-posts this same Runnable, so the loop goes on until a
                                        // non-pending result, a timeout or a closed dialog.
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After each timeout the allowed wait grows by intGCM_UP
                                        // until it reaches intGCM_MaxTimeout, so later lookups
                                        // wait longer.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                    }
                                } else {
                                    // Dialog closed while the answer was still pending: polling
                                    // stops quietly and no views change.
                                    reqLitecall = false;
                                }
                            } else if (resultBundle.getInt("iResult") == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                String quest = resultBundle.getString("s_quest_num");
                                String barcode = resultBundle.getString("s_g_product_barcode");

                                // The payload is a JSON array held as a string; a null here counts
                                // as a server error rather than as not found.
                                String jalistData = resultBundle.getString("ja_list_data");
                                if (jalistData == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                // The result belongs to another barcode than the one searched for
                                if (strBarcodeForSearch.equalsIgnoreCase(barcode) == false) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                }
                                // An empty array is not parsed: it is reported as not found and
                                // the item fields are cleared.
                                if (jalistData.equalsIgnoreCase("[]")) {
                                    // กรณีไม่มีข้อมูล ไม่ต้องค้น
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();

                                    reqLitecall = false;
                                    return;
                                }
                                // Starts empty, so a JSON parse failure below leaves size zero and
                                // ends in the not-found branch.
                                ContentValues cv = new ContentValues();
                                try {
                                    JSONArray jaData = new JSONArray(jalistData);
                                    JSONObject jObject = jaData.getJSONObject(0);
                                    if (jaData.length() > 0) {
                                        // The first element holds another JSON document as a
                                        // string in _plain_app_upload_field; that is parsed again,
                                        // and only the value under its first key is turned into
                                        // ContentValues.
                                        String jsonData = (String) jObject.get("_plain_app_upload_field");
                                        JSONObject jData = new JSONObject(jsonData);
                                        Iterator<?> keys = jData.keys();
                                        if (keys.hasNext()) {
                                            String key = (String) keys.next();
                                            JSONObject myObject = (JSONObject) jData.get(key);
                                            cv = new CsgProviderHelper().toContentValues(myObject);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Covers both a parse failure and a record with no values; both
                                // are shown as not found.
                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                ContentValues cvTemp = new ContentValues();
                                //For Show in EditView
                                if (boolDialogOpen) {
                                    llRequestGProduct.setVisibility(View.GONE);

                                    // Views are found again through v on every success instead of
                                    // relying on earlier lookups.
                                    edtBarcode = v.findViewById(R.id.editBarcode);
                                    edtProdName = v.findViewById(R.id.editName);
                                    edtPrice = v.findViewById(R.id.editPrice);
                                    edtQty = v.findViewById(R.id.editQty);
                                    edtUnit = v.findViewById(R.id.editTextUnitM);
                                    edtCode = v.findViewById(R.id.editCode);
                                    edtProdName.setText(cv.getAsString("s_gprod_name"));
                                    edtPrice.setText(cv.getAsString("s_gprod_cost_price"));
                                    edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                    // The code field gets the product's barcode column, and
                                    // quantity starts at 1 for a new line.
                                    edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                    edtQty.setText("1");


                                }

                                reqLitecall = false;

                            } else {
                                // Of the other result codes, only 8 is handled: it shows a toast
                                // plus the table-not-found message and ends the request.
                                if (resultBundle.getInt("iResult") == 8) {
                                    Toast.makeText(POSBillActivity.ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();

                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                    return;
                                }
                            }
                        }
                    });
                }
                return true;
            } catch (Throwable e) {
                // Catches failures of the first call only; the posted polls run later, outside
                // this try block.
                AppHelper.errWaitCsgaccount(ctx, POSBillActivity.thisapp, e.getMessage());
                reqLitecall = false;
                return false;
            }
        }

    }
    /**
     * Default texts keyed by the resource-id name read from s_translate_item_r_id;
     * getAsString(strRid) supplies the last argument of each genView call.
     */
    static ContentValues cvTextItem;

    /////////////////////////////////////////////////////////
    //Show PaymentDetails on DialogBox
    /////////////////////////////////////////////////////////
    public static class PaymentDetailsDialog extends myDialogFragment {

        String sPayType;

        /**
         * iStyle and iTheme are assigned with no instance, so they are static in myDialogFragment
         * and each call changes them for every instance; the arguments carry any earlier payment
         * values to show again.
         */
        static PaymentDetailsDialog newInstance(int styleDialog, int theme, Bundle bundle) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = styleDialog;
            iTheme = theme;
            f.setArguments(bundle);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View rootView = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);


            String number = "";
            String idCard = "";
            String otp = "";

            Bundle bN = getArguments();
            // With no arguments the dialog opens as Cash with empty fields.
            if (bN == null) {
                sPayType = "Cash";
            } else {
                sPayType = bN.getString("payment_type");
                 number = bN.getString("credit_number");
                 idCard = bN.getString("id_card");
                 otp = bN.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false); // Disable user to touch outside the dialog to dismiss.

            // Sizes the window to its content and centres it horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final RadioButton radioCash = (RadioButton) rootView.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) rootView.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) rootView.findViewById(R.id.radioPrompt);

            final EditText editCredit = (EditText) rootView.findViewById(R.id.editCredit);
            final EditText editid = (EditText) rootView.findViewById(R.id.editid);
            final EditText editotp = (EditText) rootView.findViewById(R.id.editOTP);

            final LinearLayout llcredit = (LinearLayout) rootView.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) rootView.findViewById(R.id.llprompt);

            RadioGroup radiogroup = rootView.findViewById(R.id.radiogroup);

                // Earlier values are shown whatever the type, so switching to Credit or PromptPay
                // shows what was entered before.
                editCredit.setText(number);
                editid.setText(idCard);
                editotp.setText(otp);

            // Any unknown type falls to the default and is stored back as Cash. The buttons are
            // checked here before the group listener is set, so the initial selection does not
            // fire the listener's Cash case, which would save and close the dialog.
            switch (sPayType) {
                case ("Cash"):
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                     llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
                case ("PromptPay"):
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                case ("CreditCard"):
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
            }

            // The click listener also fires when Cash was already checked, where the group's
            // change listener does not; choosing Cash then saves empty details through dbPOSBill,
            // sends them, and closes with no confirmation.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);

                        dbPOSBill dbpos = new dbPOSBill(ctx);
                        dbpos.updatePosPayment(sPayType, "", "", "");
                        Bundle bundleData = new Bundle();
                        bundleData.putString("payment_type", sPayType);
                        bundleData.putString("credit_number", "");
                        bundleData.putString("id_card", "");
                        bundleData.putString("otp", "");

                        // The Bundle travels as msg.obj with the same keys the dialog reads from
                        // its arguments, so the receiver can pass it back when reopening.
                        Message msg = new Message();
                        msg.obj = bundleData;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    }
                }
            });

            // Fires only when the checked button changes. Cash saves through dbPOSTemp and closes
            // at once; Credit and PromptPay only change sPayType and show their input rows, and
            // are saved only on confirm.
            RadioGroup.OnCheckedChangeListener r = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {

                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            dbPOSTemp temp = new dbPOSTemp(ctx);
                            temp.updatePosPayment(sPayType, "", "", "");
                            Bundle bundleData = new Bundle();
                            bundleData.putString("payment_type", sPayType);
                            bundleData.putString("credit_number", "");
                            bundleData.putString("id_card", "");
                            bundleData.putString("otp", "");

                            Message msg = new Message();
                            msg.obj = bundleData;
                            mHandlerPaymentDetails.sendMessage(msg);
                            dismiss();
                            break;

                        case R.id.radioCredit:
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);

                            break;
                        case R.id.radioPrompt:
                            radioPrompt.setChecked(true);
                            sPayType = "PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                            break;
                    }

                }
            };
            radiogroup.setOnCheckedChangeListener(r);

            // Confirm checks only the fields the chosen type needs, focusing the first one that is
            // empty and keeping the dialog open.
            TextView textDialogButtonYes = (TextView) rootView.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the card number is trimmed; ID and OTP are kept exactly as typed.
                    String cre =  editCredit.getText().toString().trim();
                    String id =  editid.getText().toString();
                    String otp = editotp.getText().toString();

                    dbPOSBill dbpos = new dbPOSBill(ctx);

                    // Cash skips every check. PromptPay needs both fields, and the ID is checked
                    // before the OTP.
                    if(!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (cre.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if(radioPrompt.isChecked()){
                            if (id.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }  else if(otp.isEmpty()){
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }

                    // Saves all three text values whatever the type, so with Cash chosen any text
                    // still in the hidden fields is stored too.
                    dbpos.updatePosPayment(sPayType, cre,id,otp);


                    Bundle bundleData = new Bundle();
                    bundleData.putString("payment_type", sPayType);
                    bundleData.putString("credit_number", cre);
                    bundleData.putString("id_card", id);
                    bundleData.putString("otp", otp);

                    // Sent before dismiss, so the screen gets the choice even while the dialog is
                    // closing.
                    Message msg = new Message();
                    msg.obj = bundleData;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();

                }
            });
            // Cancel closes the dialog without saving or sending, so the payment already stored
            // stays as it was.
            TextView textDialogButtonNo = (TextView) rootView.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return rootView;
        }
    }

    /**************************************************************end item detail diaalog****************************************************************/
}
