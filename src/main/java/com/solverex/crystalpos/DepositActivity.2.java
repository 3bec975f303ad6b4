/*
 * Runs a deposit entry screen. It opens product and customer pickers and keeps running quantity
 * and amount totals for the item table. It limits the transaction date to a window around today
 * and to the company start date, lays out receiver chips in a wrapping flow, pastes clipboard text
 * and shows an encryption toggle in the menu. Row deletion and header refresh go through the
 * static handlers mHandlerDel and mHandlerCustomerMetro, which only the picker click methods
 * install. add1RecAddress inserts a hidden chip and posts RedrawLayout, which places every child
 * and records the last line's width for setEditTextPosition. Menu creation stores the menu before
 * setupEncrypt, because SwitchEncrypt reads its lock item.
 */
package com.solverex.crystalpos;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

public class DepositActivity extends AppCompatActivity {

    /**
     * Context used from inside listeners for the date dialog, toasts, database helpers and the
     * date validator.
     */
    static Context ctx;

    /**
     * Installed only by OnclickCusMetro, and only outside view-only mode; every message it
     * receives runs RefreshHeader.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Starts as a plain Handler; each product-picker click replaces it with one that deletes row
     * number iMemRowCount and takes that row's values out of the totals.
     */
    public static Handler mHandlerDel = new Handler();

    private Menu menu0;

    String strToday;
    /**
     * Reduced by the delete handler by the removed row's quantity.
     */
    double dSumQty = 0;
    /**
     * Reduced by the delete handler by the removed row's quantity times its unit price.
     */
    double dTotalPaidAmt = 0;

    /**
     * 1-based number of the row the delete handler removes; the handler reads child
     * iMemRowCount-1, and row icons are tagged 1-based to match.
     */
    int iMemRowCount = 0;

    /**
     * Reset to today each time the date dialog opens, then overwritten with the picked date.
     */
    int mYear,mMonth,mDay;

    /**
     * Also the index where the next chip is inserted, so chips keep their order ahead of the
     * children after them.
     */
    int intCUACCCount1 = 0;         // no. of address (to)
    /**
     * Recomputed on each focus change as the receiver block width minus the label width.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last line found by RedrawLayout, or 0 when it has one child or none;
     * setEditTextPosition adds the box width to it to test for a fit.
     */
    int intReceiverListTotalWidth = 0;

    /**
     * Set by RedrawLayout for the last child it places; when true, setEditTextPosition does
     * nothing.
     */
    boolean boolJustNewLine = true;
    /**
     * Follows the CheckInclude box; RefreshAllItems runs after each change.
     */
    boolean boolInclude = true;
    /**
     * After setupEncrypt this is true exactly when the stored flag is "1"; each SwitchEncrypt call
     * applies the state opposite to this value and then flips it.
     */
    boolean isLock = false;

    EditText edtCUACC1;

    /**
     * Opens ProductMetro for a result with request code 4 and sets the global product flags
     * (boolPageProduct true, intPageProduct 3), unless the screen is view-only.
     */
    public void OnclickGroupProd(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(DepositActivity.this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("FourthProduct", "Product");
            intent.putExtra("HashTag", "");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 3;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // Replaced on every click, even in view-only mode. The handler reads the row's "quantity @
        // price" text, removes the row, renumbers the rest and subtracts from the totals.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                double iSumQtyList = 0;
                double iPaidAmtList = 0;

                // An index out of range makes getChildAt return null, the instanceof test fails,
                // and the totals stay unchanged because both amounts remain 0.
                int i = iMemRowCount-1; //rowcount
                getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                new dbDepositTemp(ctx);

                View v = (View) tl.getChildAt(i);
                if (v instanceof TableRow) {
                    TableRow row = (TableRow) v;
                    TextView TxTQty = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyPrice = String.valueOf(TxTQty.getText());

                    // The text must contain "@". Example: "2 @ 1,250.00" gives the price text
                    // "1,250.00" with commas kept for the locale parser, and quantity 2 from "2 @
                    // 1250.00".
                    int priceAt = strQtyPrice.indexOf("@");
                    String strProductPrice = strQtyPrice.substring(priceAt + 1).trim();
                    strQtyPrice = strQtyPrice.replace(",", "");
                    double curQty = Double.parseDouble(strQtyPrice.substring(0, strQtyPrice.indexOf("@")).trim());
                    double curProdPrice = 0;

                    // In a locale that groups with commas this reads "1,250.00" as 1250; if
                    // parsing fails the price stays 0, so only the quantity is taken out.
                    try {
                        curProdPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strProductPrice).toString());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    iSumQtyList = curQty;
                    iPaidAmtList = curProdPrice;

                    // Later rows shift down one index. The loop rewrites the detail and delete
                    // icon tags to their new 1-based positions so the next delete finds the right
                    // row; every remaining child must be a TableRow or the cast throws.
                    tl.removeView(row);
                    int idx = tl.getChildCount();

                    for (int c = 0; c < idx; c++) {
                        TableRow tr = (TableRow) tl.getChildAt(c);
                        ImageView imgDetail = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        imgDetail.setTag(Integer.toString(c + 1));
                        ImageView imgDel = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        imgDel.setTag(Integer.toString(c + 1));
                    }
                }
                // With the example row, dSumQty falls by 2 and dTotalPaidAmt by 2 × 1250 = 2500.
                dSumQty -= iSumQtyList;
                dTotalPaidAmt -= (iPaidAmtList * iSumQtyList);

                // Runs on every message, even when no row was removed.
                RefreshAllItems();
            }
        };
    }

    /**
     * Works like OnclickGroupProd, but sets boolPageProduct false and sends no HashTag extra; its
     * delete handler behaves the same way.
     */
    public void OnclickSellList(View v) {
        if (!_Global.boolPageViewOnly) {
        Intent intent = new Intent(DepositActivity.this, ProductMetro.class);
        intent.putExtra("SelectProduct", "ProductMetro");
        intent.putExtra("ListProduct", "ProductList");
        intent.putExtra("FourthProduct", "Product");
        startActivityForResult(intent, 4);
            _Global.boolPageProduct = false;
        CrystalPosConstants.intPageProduct = 3;

        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                double iSumQtyList = 0;
                double iPaidAmtList = 0;

                int i = iMemRowCount-1; //rowcount
                getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                new dbDepositTemp(ctx);

                View v = (View) tl.getChildAt(i);
                if (v instanceof TableRow) {
                    TableRow row = (TableRow) v;
                    TextView TxTQty = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyPrice = String.valueOf(TxTQty.getText());

                    int priceAt = strQtyPrice.indexOf("@");
                    String strProductPrice = strQtyPrice.substring(priceAt + 1).trim();
                    strQtyPrice = strQtyPrice.replace(",", "");
                    double curQty = Double.parseDouble(strQtyPrice.substring(0, strQtyPrice.indexOf("@")).trim());
                    double curProdPrice = 0;

                    try {
                        curProdPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strProductPrice).toString());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    iSumQtyList = curQty;
                    iPaidAmtList = curProdPrice;

                    tl.removeView(row);
                    int idx = tl.getChildCount();

                    for (int c = 0; c < idx; c++) {
                        TableRow tr = (TableRow) tl.getChildAt(c);
                        ImageView imgDetail = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        imgDetail.setTag(Integer.toString(c + 1));
                        ImageView imgDel = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        imgDel.setTag(Integer.toString(c + 1));
                    }
                }
                dSumQty -= iSumQtyList;
                dTotalPaidAmt -= (iPaidAmtList * iSumQtyList);

                RefreshAllItems();
            }
        };
    }

    /**
     * Starts CustomerMetro as a plain activity with no result; the header is refreshed only when a
     * message reaches the handler installed here.
     */
    public void OnclickCusMetro(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent intentC = new Intent(getApplicationContext(), CustomerMetro.class);
            intentC.putExtra("SelectCustomer", "SelectMetroDeposit");
            intentC.putExtra("FirstCustomer", "Customer");
            startActivity(intentC);

            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        }else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a date picker seeded with today. A date within 60 days back and 7 days ahead is kept;
     * otherwise the field gets the nearest bound and a long toast. CheckChangeDate can then move
     * the date forward to the company start date.
     */
    public void onClickDate(View v) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) v;

            // Reads the current date every time, so the previous pick saved at the end of
            // onDateSet is not used to seed the next opening.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday,null,null);

            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, monthOfYear);
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // The same date in two forms: input format for the field, database format for
                    // comparing with the bounds.
                    String str_date = _Global.toInputDateFormat(cal.getTime(),null,null);
                    TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);
                    String strSetDateOutput = _Global.toDbDateFormat(str_date, null, null);


                    // Bounds are taken from the current clock on each pick: 60 days back and 7
                    // days ahead.
                    Calendar calMinDate = Calendar.getInstance();
                    Calendar calMaxDate = Calendar.getInstance();
                    calMinDate.add(Calendar.DATE,-60);
                    calMaxDate.add(Calendar.DATE, 7);

                    Date dateMinDate = calMinDate.getTime();
                    Date dateMaxDate = calMaxDate.getTime();

                    // Bounds are formatted dd-MM-yyyy, which is also what a clamped field shows,
                    // then converted to database format so both sides of each comparison match.
                    SimpleDateFormat dateFormatCurDate = new SimpleDateFormat("dd-MM-yyyy");
                    String strMinDate = dateFormatCurDate.format(dateMinDate);
                    String strMaxDate = dateFormatCurDate.format(dateMaxDate);

                    String strMinDateDb = _Global.toDbDateFormat(strMinDate,null,null);
                    String strMaxDateDb = _Global.toDbDateFormat(strMaxDate,null,null);

                    ValidateFuction validateFuction = new ValidateFuction(DepositActivity.ctx);
                    // Lower check first; picking 90 days back fails it and the field shows the
                    // date 60 days back.
                    boolean isFarOld = validateFuction.date1BeforDate2(strMinDateDb,strSetDateOutput);
                    if(isFarOld) {
                        // Upper check; picking 10 days ahead fails it and the field shows the date
                        // 7 days ahead.
                        boolean isOverFeatureThanAWeek = validateFuction.date1BeforDate2(strSetDateOutput,strMaxDateDb);
                        if (isOverFeatureThanAWeek) {
                            txtdate.setText(str_date+"");
                        }else {
                            txtdate.setText(strMaxDate +"");
                            Toast.makeText(DepositActivity.ctx,"วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้",Toast.LENGTH_LONG).show();
                        }
                    } else {
                        txtdate.setText(strMinDate +"");
                        Toast.makeText(DepositActivity.ctx,"วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้",Toast.LENGTH_LONG).show();
                    }

                    // Runs after the field is set, because it reads textXSactDate.
                    CheckChangeDate();

                    mDay = dayOfMonth;
                    mMonth = monthOfYear;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);


            datePickerDialog.show();
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rewrites the field text from DD-MM-YYYY to YYYY-MM-DD and compares it with
     * s_company_cal_date. If the company date is later, the field gets that date and a toast. Text
     * with fewer than three dash parts becomes empty, the parse throws, the exception is swallowed
     * and the field stays. A company date whose length is not 10 skips the check.
     */
    private void CheckChangeDate(){
        TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
        String strTrxDate = textXSactDate.getText().toString();
        String strYear = "";
        String strMonth = "";
        String strDay = "";

        String[] strChkTrx;
        strChkTrx = strTrxDate.split("-");

        if (strChkTrx.length >= 3) {
            strDay = strChkTrx[0];
            strMonth = strChkTrx[1];
            strYear = strChkTrx[2];
            strTrxDate = strYear+"-"+strMonth+"-"+strDay;
        }else{
            strTrxDate = "";
        }

        dbCompany lc = new dbCompany(ctx);
        Cursor toDate = lc.getCompany();
        String strToCalDate = toDate.getString(toDate.getColumnIndex("s_company_cal_date"));
        if (strToCalDate.length() == 10) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date cal1 = dateFormat.parse(strToCalDate);
                Date cal2 = dateFormat.parse(strTrxDate);

                // Only a strictly later company date replaces the field; an equal date is kept.
                if (cal1.getTime() > cal2.getTime()) {
                    textXSactDate.setText(_Global.toInputDateFormat(cal1, 1, null));
                    Toast.makeText(ctx,"วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ",Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }
        }
    }


    /**
     * In view-only mode the tap's new checked state is ignored and the box is disabled.
     */
    public void onClickCheckInclude(View v) {
        CheckBox chk = (CheckBox) this.findViewById(R.id.CheckInclude);
        TextView textNameVat = (TextView) this.findViewById(R.id.txtNameVat);

        if (!_Global.boolPageViewOnly) {
            if (chk.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only" ,Toast.LENGTH_LONG).show();
            chk.setEnabled(false);
        }
    }

    /**
     * Widths are read here, after the window has been laid out; the block width is recomputed on
     * every focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        final RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);

        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = relaCUACCreceiver.getWidth() - textCUACCLabel.getWidth();
    }

    /**
     * Flow layout over llCUACCList1. Each child is placed END_OF the previous one while the
     * running width fits the padded width; otherwise it starts a new line BELOW the first view of
     * the previous line.
     */
    protected void RedrawLayout(){

        final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        int intParentWidth = llCUACCList1.getMeasuredWidth();
        int intTotalWidth = intParentWidth - (llCUACCList1.getPaddingLeft()+llCUACCList1.getPaddingRight());

        // first view of the previous line, rows below are placed under it
        TextView tempView = null;
        // first view of the current line
        TextView lineStartView;
        int intThisViewTotalWidth = 0;
        int intThisViewWidth = 0;

        // With one child or none nothing is rearranged and intReceiverListTotalWidth becomes 0.
        if(llCUACCList1.getChildCount()>1) {

            lineStartView = (TextView) llCUACCList1.getChildAt(0);

            int i;
            for (i = 0; i < llCUACCList1.getChildCount(); i++) {

                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // measure(0, 0) passes UNSPECIFIED specs, so the width is the child's natural
                // width, whatever the parent's size.
                llCUACCList1.getChildAt(i).measure(0, 0);

                intThisViewWidth = llCUACCList1.getChildAt(i).getMeasuredWidth();

                if(i == 0){
                    intThisViewTotalWidth += intThisViewWidth;
                }else{

                    lparams.addRule(RelativeLayout.END_OF, llCUACCList1.getChildAt(i-1).getId());

                    int intNewWidth = intThisViewTotalWidth+intThisViewWidth;

                    // Example: available 300, widths 120, 100, 110. Child 1 sums to 220 and stays
                    // END_OF child 0; child 2 sums to 330, wraps BELOW child 0, and the running
                    // width restarts at 110.
                    if(intNewWidth > intTotalWidth){
                        boolJustNewLine = true;

                        // The last child is cast to EditText, so it must be one; either cast
                        // yields a TextView.
                        TextView newLineView = i == llCUACCList1.getChildCount()-1
                                ? (EditText) llCUACCList1.getChildAt(i)
                                : (TextView) llCUACCList1.getChildAt(i);
                        lparams.removeRule(RelativeLayout.END_OF);
                        // The previous line's first view becomes the BELOW anchor for every later
                        // child.
                        tempView = lineStartView;
                        lineStartView = newLineView;
                    }else{
                        boolJustNewLine = false;

                        intThisViewWidth = intNewWidth;
                    }
                    // Children on the first line have no anchor; after the first wrap, every later
                    // child also gets BELOW, including ones that continue the same line.
                    if(tempView!=null){
                        lparams.addRule(RelativeLayout.BELOW, tempView.getId());
                    }
                    intThisViewTotalWidth = intThisViewWidth;
                }

                // Fresh params replace whatever the child had, including the LinearLayout params
                // set in add1RecAddress.
                llCUACCList1.getChildAt(i).setLayoutParams(lparams);
            }
            // Reveals the second-to-last child; chips start GONE in add1RecAddress and appear only
            // after they are placed.
            llCUACCList1.getChildAt(llCUACCList1.getChildCount()-2).setVisibility(View.VISIBLE);
        }

        intReceiverListTotalWidth = intThisViewTotalWidth;
    }

    protected void setEditTextPosition(){
        if(!boolJustNewLine) {
            final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int intParentWidth = llCUACCList1.getMeasuredWidth();
            int intTotalWidth = intParentWidth - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());
            EditText lastBox;
            TextView tempView;
            if (llCUACCList1.getChildCount() > 1) {
                tempView = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
                lastBox = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);

                lastBox.measure(0, 0);
                int intLastBoxWidth = lastBox.getMeasuredWidth();

                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if (intReceiverListTotalWidth + intLastBoxWidth > intTotalWidth) {
                    lparams.addRule(RelativeLayout.BELOW, tempView.getId());
                } else {
                    lparams.addRule(RelativeLayout.END_OF, tempView.getId());
                    // The top margin copies the chip's top so the box sits on that chip's row.
                    lparams.topMargin = tempView.getTop();
                }


                lastBox.setLayoutParams(lparams);
            }
        }
    }

    /**
     * Adds a receiver chip: a hidden TextView inserted at intCUACCCount1, after which the count
     * goes up. RedrawLayout is posted to run after this call returns, and the edit box is reset to
     * a single space.
     */
    private void add1RecAddress(String strReceiver){
        final RelativeLayout  llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView x1TxtRec = new TextView(this);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(6,0,0, 0);
        x1TxtRec.setLayoutParams(p);

        x1TxtRec.setVisibility(View.GONE);
        // The id is the current time cut to an int; the END_OF and BELOW rules in RedrawLayout
        // refer to children by these ids.
        x1TxtRec.setId((int) System.currentTimeMillis());

        // Tapping a chip removes it, lowers the count and posts a redraw of the rest.
        x1TxtRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intCUACCCount1--;
                RelativeLayout vwParentRow = (RelativeLayout)v.getParent();
                vwParentRow.removeView(v);

                llCUACCList1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        x1TxtRec.setText(strReceiver.trim());
        x1TxtRec.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        llCUACCList1.addView(x1TxtRec, intCUACCCount1++);
        llCUACCList1.post(new Runnable(){
            @Override
            public void run(){
                RedrawLayout();
            }
        });
        edtCUACC1.setText(" ");
    }


    /**
     * With judge1 true the text of x1 is replaced; with false, x1 must be an EditText and the text
     * is inserted at its selection start. Only text is pasted; an empty clipboard or a non-text
     * first item leaves the view unchanged.
     */
    public void paste(View x1, boolean judge1) {
        CharSequence paste = "";
        // Below API 11 only the text clipboard in android.text exists; later levels use ClipData.
        if(Build.VERSION.SDK_INT < 11){
            ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            if (!(clipboard.getText() == null)) {
                paste = clipboard.getText();
                if (judge1) {
                    TextView tv = (TextView) x1;
                    tv.setText(paste);
                } else {
                    EditText et = (EditText) x1;
                    et.getText().insert(et.getSelectionStart(), paste);
                }
            }
        } else {

            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData abc = clipboard.getPrimaryClip();
            // the clipboard may be empty
            if (abc == null || abc.getItemCount() == 0) {
                return;
            }
            // Only the first clip item is used.
            ClipData.Item item = abc.getItemAt(0);

            if (item.getText() != null) {
                paste = item.getText();
                if (judge1) {
                    TextView tv = (TextView) x1;
                    tv.setText(paste);
                } else {
                    EditText et = (EditText) x1;
                    et.getText().insert(et.getSelectionStart(), paste);
                }

            }
        }
    }

    /**
     * Applies the stored encryption flag. "1" gives the lock icon, keeps the flag "1" and leaves
     * isLock true; any other value gives the unlock icon, rewrites the flag as "0" and leaves
     * isLock false. isLock is set to the opposite first because SwitchEncrypt applies the state
     * for !isLock.
     */
    private void setupEncrypt(){
        dbCookies sds = new dbCookies(this);
        sds.getLockTrx();;
        sds.close();

        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        } else{
            isLock = true;
        }
        SwitchEncrypt();
    }

    /**
     * Needs menu0, so it only works after the edit branch of onCreateOptionsMenu. isLock false
     * writes the lock icon and "1"; true writes the unlock icon and "0". The cookie and
     * _gb.iEncryptTrx are written together, then isLock flips so the next call applies the other
     * state.
     */
    private void SwitchEncrypt(){
        dbCookies cookies = new dbCookies(this);
        MenuItem mn = menu0.findItem(R.id.action_lock);

        if(!isLock){
            mn.setIcon(getResources().getDrawable(R.drawable.lock));
            cookies.setString("is_encrypt","1");
            _gb.iEncryptTrx = "1";
        }else{
            mn.setIcon(getResources().getDrawable(R.drawable.unlock));
            cookies.setString("is_encrypt","0");
            _gb.iEncryptTrx = "0";
        }
        cookies.close();
        isLock = !isLock;
    }

    /**
     * Edit mode inflates menu_edit and stores it before setupEncrypt; the lock item is hidden but
     * its icon is still updated. View-only mode shows the print menu with cancel visible and
     * leaves menu0 unset.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);

            this.menu0 = menu;

            RefreshPayment3();
            MenuItem mn = menu.findItem(R.id.action_lock);
            mn.setVisible(false);
            setupEncrypt();
            setupHelpTip();
        }else{
            getMenuInflater().inflate(R.menu.menu_print,menu);
            MenuItem actionCancel = menu.findItem(R.id.action_cancel);
            actionCancel.setVisible(true);
        }
        return true;
    }

}
