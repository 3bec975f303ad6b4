/*
 * Runs a receipt-entry screen's button actions: it opens the product and customer pickers, keeps
 * the transaction date inside a fixed window, lays out a wrapping list of receiver tag blocks,
 * pastes clipboard text and builds the options menu with a lock toggle. dSumQty and dTotalPaidAmt
 * are running totals that the delete handler lowers when an item row is removed, and iMemRowCount
 * picks which row that is. Other screens reach back in through the static handlers. Each editing
 * action checks _Global.boolPageViewOnly first and only shows a toast when it is set.
 * onCreateOptionsMenu must store menu0 before setupEncrypt and SwitchEncrypt run, because both
 * look up the lock item in it.
 */
package com.solverex.crystalpos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.view.LayoutInflater;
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

public class ReceiptBuyActivity extends AppCompatActivity {
    EditText edtCUACC1;
    /**
     * Running sum of item quantities; the delete handlers subtract the removed row's quantity from
     * it.
     */
    double dSumQty = 0;
    /**
     * Running sum of quantity times unit price; a deleted row takes off its own quantity times its
     * price.
     */
    double dTotalPaidAmt = 0;
    /**
     * Treated as a one-based row position, matching the ir+1 tags on the row buttons; the delete
     * handler reads child iMemRowCount - 1.
     */
    int iMemRowCount = 0;
    /**
     * Seeded with today's date before each date dialog opens; the listener then stores the raw
     * picked values, even when the shown date was clamped.
     */
    int mYear,mMonth,mDay;
    String strToday;
    /**
     * Context used by the date dialog, its toasts, CheckChangeDate and the db helpers inside the
     * handlers.
     */
    static Context ctx;
    /**
     * SwitchEncrypt acts on the current value and then inverts it, so after a switch this holds
     * the opposite of the state just applied.
     */
    boolean isLock;
    private Menu menu0;
    /**
     * Replaced each time the customer picker opens; any message posted to it makes the screen call
     * RefreshHeader.
     */
    public static Handler mHandlerCustomerMetro;

    /**
     * Number of receiver tags added so far. It is also the insertion index, so each new tag lands
     * before the views that follow the tags.
     */
    int intCUACCCount1 = 0;

    /**
     * Receiver area width minus its label width, recomputed on every window focus change.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width used on the last line after RedrawLayout; setEditTextPosition adds the input width to
     * it to decide whether to wrap.
     */
    int intReceiverListTotalWidth = 0;
    /**
     * Set by RedrawLayout to whether its last placed child started a new line; setEditTextPosition
     * only moves the input when this is false.
     */
    boolean boolJustNewLine = true;
    /**
     * VAT-included flag driven by the checkbox and applied by RefreshAllItems.
     */
    boolean boolInclude=true;

    //handler
    public static Handler mHandlerDel = new Handler();

    /**
     * Opens the product picker with request code 4. In both modes it then installs a new
     * row-delete handler.
     */
    public void OnclickSell(View v) {
        if(_Global.boolPageViewOnly==false) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct","ProductMetro");
            intent.putExtra("ThirdProduct","Product");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = false;
            //open page for redirect
            CrystalPosConstants.intPageProduct = 2;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Installed even in view-only mode, replacing whatever handler was there before.
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {

                //get main gui instance
                Activity myGUI = ReceiptBuyActivity.this;
                LayoutInflater factory = ReceiptBuyActivity.this.getLayoutInflater();

                TableLayout tv1=(TableLayout) myGUI.findViewById(R.id.tlInvItems);
                // Example: with iMemRowCount 3 the handler reads child index 2, the third row.
                int itemrow = iMemRowCount -1;

                //เพิ่มหลังจากเลือกสินค้า
                dbPITemp dbpiTemp = new dbPITemp(ctx);
                double dQty = 0, dPrice = 0;
                //Get handle views and get edittext value by id
                //ข้อมูลแถว เลือก

                View view = tv1.getChildAt(itemrow);
                TableRow tr = null;
                if (view instanceof TableRow) {
                    tr = (TableRow) view;
                    TextView txtItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    // The row text has the form "quantity @ price". For "1,200 @ 35.50" the price
                    // part after "@" is "35.50", parsed with the default-locale NumberFormat.
                    String strPrice = String.valueOf(txtItemQtyAndPrice.getText()).substring(String.valueOf(txtItemQtyAndPrice.getText()).indexOf("@") + 1).trim();

                    String sQ = String.valueOf(txtItemQtyAndPrice.getText()).replace(",","");
                    // Commas are stripped before the quantity is read, so "1,200" becomes 1200. If
                    // the text has no "@", substring(0, -1) throws.
                    dQty = Double.parseDouble(sQ.substring(0, sQ.indexOf("@")).trim());
                    try {
                        // If the parse fails, dPrice stays 0, so only the quantity total changes
                        // and the amount total is left as it was.
                        NumberFormat f = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number n = f.parse(strPrice);
                        dPrice = Double.parseDouble(n.toString());
                    }catch(ParseException e){
                        e.printStackTrace();
                    }

                    //ลบแถว
                    tv1.removeView(tr);

                    //รีเฟรช ตำแหน่งแถว
                    TableRow trRefresh = null;
                    // Renumbers every remaining row so the tags on its details and delete buttons
                    // carry its new one-based position; every child is cast to TableRow.
                    for(int ir=0;ir<tv1.getChildCount();ir++){

                        trRefresh = (TableRow) tv1.getChildAt(ir);
                        ImageView btn = (ImageView) trRefresh.findViewById(R.id.imageItemsDetails);
                        btn.setTag(Integer.toString(ir+1));
                        ImageView ibtn = (ImageView) trRefresh.findViewById(R.id.imageDeleteItem);
                        ibtn.setTag(Integer.toString(ir+1));
                    }
                }
                //update totals
                dSumQty -= dQty;
                dTotalPaidAmt -= dQty * dPrice;
                RefreshAllItems();
            }
        };

    }

    /**
     * Does the same as OnclickSell but also sends the ListProduct extra; the delete handler it
     * installs is identical.
     */
    public void OnclickSellList(View v) {
        if(_Global.boolPageViewOnly==false) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct","ProductMetro");
            intent.putExtra("ListProduct","ProductList");
            intent.putExtra("ThirdProduct","Product");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = false;
            //open page for redirect
            CrystalPosConstants.intPageProduct = 2;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {

                //get main gui instance
                Activity myGUI = ReceiptBuyActivity.this;
                LayoutInflater factory = ReceiptBuyActivity.this.getLayoutInflater();

                TableLayout tv1=(TableLayout) myGUI.findViewById(R.id.tlInvItems);
                int itemrow = iMemRowCount -1;

                //เพิ่มหลังจากเลือกสินค้า
                dbPITemp dbpiTemp = new dbPITemp(ctx);
                double dQty = 0, dPrice = 0;
                //Get handle views and get edittext value by id
                //ข้อมูลแถว เลือก

                View view = tv1.getChildAt(itemrow);
                TableRow tr = null;
                if (view instanceof TableRow) {
                    tr = (TableRow) view;
                    TextView txtItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    String strPrice = String.valueOf(txtItemQtyAndPrice.getText()).substring(String.valueOf(txtItemQtyAndPrice.getText()).indexOf("@") + 1).trim();

                    String sQ = String.valueOf(txtItemQtyAndPrice.getText()).replace(",","");
                    dQty = Double.parseDouble(sQ.substring(0, sQ.indexOf("@")).trim());
                    try {
                        NumberFormat f = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number n = f.parse(strPrice);
                        dPrice = Double.parseDouble(n.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    //ลบแถว
                    tv1.removeView(tr);

                    //รีเฟรช ตำแหน่งแถว
                    TableRow trRefresh = null;
                    for (int ir = 0; ir < tv1.getChildCount(); ir++) {

                        trRefresh = (TableRow) tv1.getChildAt(ir);
                        ImageView btn = (ImageView) trRefresh.findViewById(R.id.imageItemsDetails);
                        btn.setTag(Integer.toString(ir + 1));
                        ImageView ibtn = (ImageView) trRefresh.findViewById(R.id.imageDeleteItem);
                        ibtn.setTag(Integer.toString(ir + 1));
                    }
                }
                //update totals
                dSumQty -= dQty;
                dTotalPaidAmt -= dQty * dPrice;
                RefreshAllItems();
            }
        };
    }

    /**
     * Starts the customer picker without waiting for a result; the header refresh arrives later
     * through mHandlerCustomerMetro, which is only installed outside view-only mode.
     */
    public void OnclickCusMetro(View v){
        if(_Global.boolPageViewOnly==false) {
            Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
            intent.putExtra("SelectCustomer","SelectMetroCredit");
            intent.putExtra("FirstCustomer","Customer");
            startActivity(intent);

            //refresh header when the customer is selected
            mHandlerCustomerMetro = new Handler() {
                public void handleMessage(Message msg) {
                    //CUSTOMER_METRO
                        RefreshHeader();
                }
            };
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDate(final View view) {
        if(_Global.boolPageViewOnly==false) {
            final TextView txtdate = (TextView) view;
            // The dialog always opens on today's date, because these fields are reset from a fresh
            // Calendar before each show.
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            //normal format วันเริ่มต้น
            _Global.ToDate1(strToday, null, null);

            DatePickerDialog tpd = new DatePickerDialog(ReceiptBuyActivity.ctx, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, month);
                    c.set(Calendar.DAY_OF_MONTH, day);
                    String dt = _Global.toInputDateFormat(c.getTime(), null, null);
                    final TextView txt_acc_act_date = (TextView) findViewById(R.id.textXSactDate);

                    String dt_to_db = _Global.toDbDateFormat(dt, null, null);
                    //set up variable for now and fix date until change date
                    Calendar cnow = Calendar.getInstance();
                    Calendar cfix = Calendar.getInstance();
                    //now - 60 for date before
                    cnow.add(Calendar.DATE, -60);
                    //now + 7 for date after
                    cfix.add(Calendar.DATE, 7);
                    Date date_now_bf = cnow.getTime();
                    Date date_fix_af = cfix.getTime();
                    SimpleDateFormat sdf_bf = new SimpleDateFormat("dd-MM-yyyy");
                    String date_bf = sdf_bf.format(date_now_bf);
                    String date_af = sdf_bf.format(date_fix_af);
                    String date_bf_db = _Global.toDbDateFormat(date_bf, null, null);
                    String date_af_db = _Global.toDbDateFormat(date_af, null, null);
                    ValidateFuction validate = new ValidateFuction(ctx);
                    // The picked date is kept only when both checks pass. Failing the first puts
                    // the lower bound in its place, and failing the second puts the upper bound.
                    // Example: a date 90 days back is shown as the day 60 days back.
                    if (validate.date1BeforDate2(date_bf_db, dt_to_db)) {
                        if (validate.date1BeforDate2(dt_to_db, date_af_db)) {
                            //set date
                            txtdate.setText(dt);
                        } else {
                            //set date 7 days after
                            txtdate.setText(date_af);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        //set date 60 days before
                        txtdate.setText(date_bf);
                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                    }
                    // Runs after the clamping, so the company start date can still push the shown
                    // date later than the 60-day lower bound.
                    CheckChangeDate();
                    mDay = day;
                    mMonth = month;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);
            tpd.show();
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverses the three dash-separated parts of textXSactDate, turning day-month-year into
     * year-month-day. With fewer than three parts, cs stays empty and its parse throws; the catch
     * leaves the text unchanged.
     */
    private void CheckChangeDate(){
        final TextView txt_acc_date = (TextView) findViewById(R.id.textXSactDate);
        String ss = txt_acc_date.getText().toString();
        String[] sdd = ss.split("-");

        String cs = "";
        if(sdd.length >= 3) {
            cs = sdd[2]+"-"+sdd[1]+"-"+sdd[0];
        }
        dbCompany dbc = new dbCompany(ReceiptBuyActivity.ctx);
        Cursor c = dbc.getCompany();
        String xs_cal_date = c.getString(c.getColumnIndex("s_company_cal_date"));
        // The check only runs when the stored company date is exactly 10 characters, the length of
        // yyyy-MM-dd.
        if(xs_cal_date.length() == 10) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d1 = f.parse(xs_cal_date);//cal date
                Date d2 = f.parse(cs);//curent change
                // A chosen date earlier than the stored company date is replaced by that company
                // date.
                if((d1.getTime()) > d2.getTime()){
                    //set date is == new date
                    txt_acc_date.setText(_Global.toInputDateFormat(d1,1,null));
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();

                }
            } catch (ParseException e) {
            }
        }
    }

    /**
     * Sets boolInclude from the checkbox and recomputes all items. In view-only mode it disables
     * the checkbox instead.
     */
    public void onClickCheckInclude(View v){
        CheckBox cb = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtVat = (TextView) findViewById(R.id.txtNameVat);
        if(_Global.boolPageViewOnly==false) {
            if (cb.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            cb.setEnabled(false);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout RelaCUACC = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView txtL = (TextView) findViewById(R.id.textCUACCLabel);

        // Widths are read here rather than at creation because views report 0 width until they
        // have been laid out.
        intCUACC_ReceiverBlockWidth = RelaCUACC.getWidth() - txtL.getWidth();
    }

    /**
     * Flow layout for the receiver list. Each child is measured and placed END_OF the one before
     * it. When the running line width plus the child's width would pass the container width, the
     * child starts a new line BELOW the first block of the finished line. Example: with a
     * container of 300 and widths 120, 120, 100, the first two share a line (240) and the third
     * wraps (340 > 300), leaving the cursor at 100.
     */
    protected void RedrawLayout() {
        RelativeLayout llReceiverList = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int iContainerWidth = llReceiverList.getMeasuredWidth() - (llReceiverList.getPaddingLeft() + llReceiverList.getPaddingRight());
        int iChildCount = llReceiverList.getChildCount();
        TextView tvPreviousBlock = null;
        TextView tvCurrentBlock = null;
        int iCursorWidth = 0;
        // With one child or none, nothing is repositioned and the saved width is 0.
        if(iChildCount > 1) {
            tvCurrentBlock = (TextView) llReceiverList.getChildAt(0);
            iCursorWidth = 0;
            for (int iind = 0; iind < llReceiverList.getChildCount(); iind++) {

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                llReceiverList.getChildAt(iind).measure(0, 0);
                int iPlusWidth = llReceiverList.getChildAt(iind).getMeasuredWidth();
                if (iind == 0) {
                    iCursorWidth = iCursorWidth + iPlusWidth;
                } else {
                    lp.addRule(RelativeLayout.END_OF, llReceiverList.getChildAt(iind - 1).getId());
                    if ((iCursorWidth + iPlusWidth) > iContainerWidth) {
                        boolJustNewLine = true;
                        //the first block of the finished line becomes the anchor for the next line
                        tvPreviousBlock = tvCurrentBlock;
                        // The last child is taken as the EditText; every other child is taken as a
                        // TextView.
                        if (iind == llReceiverList.getChildCount()-1) {
                            EditText obj = (EditText) llReceiverList.getChildAt(iind);
                            tvCurrentBlock = obj;
                        } else {
                            TextView obj = (TextView) llReceiverList.getChildAt(iind);
                            tvCurrentBlock = obj;
                        }
                        iCursorWidth = iPlusWidth;
                        lp.removeRule(RelativeLayout.END_OF);
                    } else {
                        boolJustNewLine = false;
                        iCursorWidth = iCursorWidth + iPlusWidth;
                    }

                    // The BELOW rule persists after a wrap, so every later block on that line sits
                    // under the same anchor from the previous line.
                    if (tvPreviousBlock != null) {
                        lp.addRule(RelativeLayout.BELOW, tvPreviousBlock.getId());
                    }
                }

                llReceiverList.getChildAt(iind).setLayoutParams(lp);
            }
            //show block
            llReceiverList.getChildAt(llReceiverList.getChildCount()-2).setVisibility(View.VISIBLE);
        }
        intReceiverListTotalWidth = iCursorWidth;
    }

    protected void setEditTextPosition() {
        if(boolJustNewLine == false) {
            RelativeLayout llReceiverList = (RelativeLayout) findViewById(R.id.llCUACCList1);
            // Usable width is the measured width minus the left and right padding, the same
            // measure RedrawLayout uses.
            int iContainerWidth = llReceiverList.getMeasuredWidth() - (llReceiverList.getPaddingLeft() + llReceiverList.getPaddingRight());

            if(llReceiverList.getChildCount() > 1) {
                TextView tvLastBlock = (TextView) llReceiverList.getChildAt(llReceiverList.getChildCount() - 2);
                EditText edtLastBlock = (EditText) llReceiverList.getChildAt(llReceiverList.getChildCount() - 1);
                edtLastBlock.measure(0, 0);
                int iEditTextWidth = edtLastBlock.getMeasuredWidth();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Example: a last line of 240 plus an input of 80 gives 320, which is more than
                // 300, so the input moves below the last tag; otherwise it stays beside it.
                if ((intReceiverListTotalWidth + iEditTextWidth) > iContainerWidth) {
                    lp.addRule(RelativeLayout.BELOW, tvLastBlock.getId());
                } else {
                    lp.addRule(RelativeLayout.END_OF, tvLastBlock.getId());
                    // END_OF sets no vertical position, so the top margin lines the input up with
                    // the last tag's row.
                    lp.topMargin = tvLastBlock.getTop();
                }
                edtLastBlock.setLayoutParams(lp);
            }
        }
    }

    /**
     * Adds a hidden tag with the given name before the input. Tapping the tag removes it, lowers
     * the count and redraws the layout.
     */
    private void add1RecAddress(String strIndName){
        RelativeLayout llReceiverList = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView tvAddRec = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT );
        lp.setMargins(6, 0, 0, 0);
        tvAddRec.setLayoutParams(lp);
        tvAddRec.setVisibility(View.GONE);

        //generate id with time
        tvAddRec.setId((int) System.currentTimeMillis());

        tvAddRec.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View view){
                        intCUACCCount1--;
                        //to delete
                        ((RelativeLayout)view.getParent()).removeView(view);
                        //refresh grid
                        llReceiverList.post(new Runnable() {
                            public void run() {
                                RedrawLayout();
                            }
                        });
                    }
                }
        );
        tvAddRec.setText(strIndName.trim());
        tvAddRec.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        // Inserts at the current count and then increments it, so tags stay in the order they were
        // added, ahead of the trailing views.
        llReceiverList.addView(tvAddRec, intCUACCCount1++);
        //redraw grid
        llReceiverList.post(new Runnable() {
            public void run() {
                RedrawLayout();
            }
        });
        // Resets the input to a single space after each tag is added.
        edtCUACC1.setText(" ");
    }

    /**
     * Pastes clipboard text into v. When order is true it replaces the whole text; when false it
     * inserts at the cursor of v, which must then be an EditText.
     */
    public void paste(View v,boolean order){

        // Below API 11 only the text-only android.text ClipboardManager exists, so that branch
        // reads plain text from it.
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard.getText() == null) {
            } else {
                //Direct Put
                if(order) {
                    ((TextView) v).setText(clipboard.getText());
                }else{
                    EditText edt = (EditText)v;
                    int start = edt.getSelectionStart();
                    Editable str = edt.getText();
                    str.insert(start,clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            //nothing to paste when the clipboard is empty
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            // Only the first clip item is used, and an item without text pastes nothing.
            ClipData.Item item = clip.getItemAt(0);
            if (item.getText() == null) {
            } else {
                //Direct Put
                if(order) {
                    ((TextView) v).setText(item.getText());
                }else{
                    EditText edt = (EditText)v;
                    int start = edt.getSelectionStart();
                    Editable str = edt.getText();
                    str.insert(start,item.getText());
                }
            }
        }
    }

    /**
     * Reads the stored lock flag into _gb.iEncryptTrx and then re-applies it. Example: a stored
     * "1" gives isLock false, so SwitchEncrypt sets the lock icon, writes "1" again and leaves
     * isLock true, and the next toggle writes "0".
     */
    private void setupEncrypt(){
        dbCookies dbcookies = new dbCookies(this);
        dbcookies.getLockTrx();
        dbcookies.close();

        String getEncror = _gb.iEncryptTrx;
        if(getEncror.equalsIgnoreCase("1"))
        {
            isLock = false;
        }else{
            isLock = true;
        }
        SwitchEncrypt();
    }

    /**
     * Sets the lock or unlock icon from isLock, stores "1" or "0" both in dbCookies under
     * is_encrypt and in _gb.iEncryptTrx, and then flips isLock. menu0 must already be set.
     */
    private void SwitchEncrypt(){

        dbCookies dbcookies = new dbCookies(this);
        MenuItem item = menu0.findItem(R.id.action_lock);

        if(!isLock)
        {
            item.setIcon(getResources().getDrawable(R.drawable.lock));
            dbcookies.setString("is_encrypt","1");
            _gb.iEncryptTrx = "1";
        }
        else
        {
            item.setIcon(getResources().getDrawable(R.drawable.unlock));
            dbcookies.setString("is_encrypt","0");
            _gb.iEncryptTrx = "0";
        }
        dbcookies.close();
        isLock = !isLock;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Outside view-only mode menu0 is stored before setupEncrypt, which needs it. The lock
        // item is hidden but still gets its icon updated.
        if(!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            RefreshPayment3();

            menu.findItem(R.id.action_lock).setVisible(false);
            setupEncrypt();
            setupHelpTip();
        }else{
            // In view-only mode the print menu is used, with cancel shown and print hidden.
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem item = menu.findItem(R.id.action_cancel);
            item.setVisible(true);
            item = menu.findItem(R.id.action_print);
            item.setVisible(false);
        }
        return true;
    }
}
