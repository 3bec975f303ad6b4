/*
 * A purchase-entry screen. It opens the product and customer pickers, removes item rows and keeps
 * running quantity and amount totals, and limits the transaction date to a window around today and
 * to the company start date. It also toggles a VAT-inclusion flag, lays out receiver entries as
 * wrapping chips, pastes clipboard text and switches a lock setting from the menu. Each picker
 * call installs a new static Handler: messages to mHandlerDel delete an item row, and messages to
 * mHandlerCustomerMetro refresh the header. The chip layout depends on call order, because
 * RedrawLayout sets boolJustNewLine and intReceiverListTotalWidth, which setEditTextPosition then
 * reads.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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

public class QSBuyActivity extends AppCompatActivity {

    /**
     * Stays null until OnclickCusMetro runs outside view-only mode, and any message it receives
     * only calls RefreshHeader.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Starts as a plain Handler that does nothing special with messages, and each OnclickSellList
     * call replaces it with one bound to the current activity instance.
     */
    public static Handler mHandlerDel = new Handler();

    /**
     * Shared context used by the date picker, the toasts and the database helpers from inside
     * callbacks, where this would refer to the listener.
     */
    static Context ctx;

    /**
     * Running totals that the delete handler lowers: the quantity sum, and the amount sum built
     * from quantity × unit price.
     */
    double dSumQty = 0.00;
    double dTotalPaidAmt = 0.00;
    /**
     * The delete handler removes child iMemRowCount - 1, so this must hold the 1-based position of
     * the row to delete.
     */
    int iMemRowCount = 0;

    /**
     * Outside view-only mode, opens ProductMetro for a result with request code 4 and records 4 in
     * CrystalPosConstants.intPageProduct. The delete handler below is installed in both modes.
     */
    public void OnclickSellList(View v) {

        if (!_Global.boolPageViewOnly) {
            Intent callProductMetro = new Intent(QSBuyActivity.this, ProductMetro.class);
            callProductMetro.putExtra("SelectProduct", "ProductMetro");
            callProductMetro.putExtra("ListProduct", "ProductList");
            callProductMetro.putExtra("FiveProduct", "Product");
            startActivityForResult(callProductMetro, 4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 4;
        }else {
            Toast.makeText(this, "Page View Only",
                    Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Converts the 1-based row count to a child index, for example 3 → index 2.
                int iRow = iMemRowCount -1;
                ImageView imgDelete;

                LayoutInflater inflater = QSBuyActivity.this.getLayoutInflater();
                TableLayout table_layout = (TableLayout) findViewById(R.id.tlInvItems);

                dbQSBuyTemp dbQSBuyTemp = new dbQSBuyTemp(ctx);

                View rowView = table_layout.getChildAt(iRow);
                double dNQty = 0.00;
                double dNAmt = 0.00;

                // If the child is not a TableRow (including a null child for an index out of
                // range), the totals are left alone but RefreshAllItems still runs.
                if ( rowView instanceof TableRow) {
                    TableRow tableRow = (TableRow) rowView;
                    TextView textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);

                    // The text has the form "qty @ price". For "1,200 @ 35.50", strPrice becomes
                    // "35.50" here, before the commas are stripped.
                    String strUnitQty = String.valueOf(textItemQtyAndPrice.getText());
                    int iPos = strUnitQty.indexOf("@");
                    String strPrice = strUnitQty.substring(iPos + 1).trim();

                    strUnitQty = strUnitQty.replace(",", "");

                    // Stripping commas moves the "@", so its position is found again. For "1200 @
                    // 35.50" the quantity part "1200" parses to 1200.
                    iPos = strUnitQty.indexOf("@");

                    dNQty =  Double.parseDouble(strUnitQty.substring(0, iPos).trim());

                    try {
                        // The price is parsed with the default locale's NumberFormat so grouping
                        // separators are handled. On a ParseException dNAmt stays 0, so the amount
                        // total does not change.
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number n1 = format.parse(strPrice);
                        dNAmt = Double.parseDouble(n1.toString());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    table_layout.removeView(tableRow);

                    // Renumbers the detail and delete image tags from 1 after the removal, so tags
                    // match the new row positions. Every child is cast to TableRow here.
                    for (int i = 0, j = table_layout.getChildCount(); i < j; i++) {
                        TableRow trRow = (TableRow) table_layout.getChildAt(i);

                        ImageView imageItemXS = (ImageView) trRow.findViewById(R.id.imageItemsDetails);
                        imageItemXS.setTag(Integer.toString(i + 1));

                        imgDelete = (ImageView) trRow.findViewById(R.id.imageDeleteItem);
                        imgDelete.setTag(Integer.toString(i + 1));
                    }

                    // Update qty, amt last row
                    dSumQty = dSumQty - dNQty;
                    // Example: removing a row of 2 at 35.5 subtracts 2 from dSumQty and 71 from
                    // dTotalPaidAmt.
                    dTotalPaidAmt = dTotalPaidAmt - (dNQty * dNAmt);
                }
                RefreshAllItems();
            }
        };
    }

    /**
     * Starts CustomerMetro without asking for a result, so the only route back into this screen is
     * the handler installed here.
     */
    public void OnclickCusMetro(View v) {

        if (!_Global.boolPageViewOnly) {
            Intent CustomerMetro = new Intent(getApplicationContext(),
                    com.solverex.crystalpos.CustomerMetro.class);
            CustomerMetro.putExtra("SelectCustomer", "SelectMetroQS");
            CustomerMetro.putExtra("FirstCustomer", "Customer");
            startActivity(CustomerMetro);

            // Handler to process response coming from the CustomerMetro java
            // code
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(this, "Page View Only",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onClickDate resets these to today before every dialog, so the picker always opens on the
     * current date; the values stored after a pick are overwritten on the next open.
     */
    int mYear;
    int mMonth;
    int mDay;
    String strToday;

    /**
     * v must be a TextView; it receives the picked date, clamped to between 60 days back and 7
     * days ahead.
     */
    public void onClickDate(View v){

        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) v;

            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);

            DatePickerDialog dpd = new DatePickerDialog(QSBuyActivity.ctx,
                    new DatePickerDialog.OnDateSetListener(){
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            Calendar calendar = Calendar.getInstance();

                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // The picked date is formatted for display, then converted to database
                            // form for comparison with the limits.
                            String strDateFormat = _Global.toInputDateFormat(calendar.getTime(), null, null);
                            TextView textXSactDate = ((TextView)findViewById(R.id.textXSactDate));
                            String strDate = _Global.toDbDateFormat(strDateFormat, null, null);

                            // The window is computed when the date is set, not when the dialog
                            // opens. Example: if today is day 100 of the year, the allowed range
                            // runs from day 40 to day 107.
                            Calendar calendarMinDate = Calendar.getInstance();
                            Calendar calendarMaxDate = Calendar.getInstance();
                            calendarMinDate.add(Calendar.DATE, -60);// วันที่มินต่ำสิดย้อนหลัง 60 วัน
                            calendarMaxDate.add(Calendar.DATE, 7);

                            Date minDate = calendarMinDate.getTime();
                            Date maxDate = calendarMaxDate.getTime();

                            // The limits are formatted as dd-MM-yyyy so they can be shown directly
                            // in the view when clamping, and they are converted to database form
                            // for the comparisons.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            String strMinDate = dateFormat.format(minDate);
                            String strMaxDate = dateFormat.format(maxDate);

                            String strMinDateDB = _Global.toDbDateFormat(strMinDate, null, null);
                            String strMaxDateDB= _Global.toDbDateFormat(strMaxDate, null, null);

                            ValidateFuction validateFuction = new ValidateFuction(QSBuyActivity.ctx);

                            // A date before the minimum shows the minimum date, a date past the
                            // maximum shows the maximum date, and each case shows a warning toast.
                            // Otherwise the picked date is shown.
                            if ( validateFuction.date1BeforDate2(strMinDateDB, strDate) )
                            {
                                if ( validateFuction.date1BeforDate2(strDate, strMaxDateDB) )
                                {
                                    txtdate.setText(strDateFormat);
                                }
                                else
                                {
                                    txtdate.setText(strMaxDate);
                                    Toast.makeText( QSBuyActivity.ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }
                            }
                            else {
                                txtdate.setText(strMinDate);
                                Toast.makeText( QSBuyActivity.ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                            }
                            // Runs after clamping and may move the date later again, to the
                            // company start date. It reads R.id.textXSactDate, so that check
                            // applies to that view.
                            CheckChangeDate();

                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }

                    },mYear,mMonth,mDay);
            dpd.show();
        }else
        {
            Toast.makeText(this, "Page View Only",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the shown d-m-y text as y-m-d by splitting on '-', so "a-b-c" becomes "c-b-a". With
     * fewer than three parts the string stays empty, parsing throws, and the date is left
     * unchanged.
     */
    private void CheckChangeDate() {
        TextView textXSactDate = ((TextView)findViewById(R.id.textXSactDate));
        String strDateX = textXSactDate.getText().toString();

        String[] strSplitDate = strDateX.split("-");

        strDateX = "";

        if (strSplitDate.length >= 3) {
            strDateX = strSplitDate[2] + "-" + strSplitDate[1] + "-" + strSplitDate[0];
        }

        dbCompany _company = new dbCompany(ctx);

        Cursor cmp = _company.getCompany();
        String s_company_cal_date = cmp.getString(cmp.getColumnIndex("s_company_cal_date"));

        // The comparison runs only when the stored start date has exactly 10 characters, the
        // length of yyyy-MM-dd. Otherwise no start-date check is made.
        if ( s_company_cal_date.length() == 10 ) {
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date calDate = myFormat.parse(s_company_cal_date);
                Date chkDate = myFormat.parse(strDateX);

                // A date earlier than the start date is replaced by the start date, formatted
                // through toInputDateFormat, and a toast is shown.
                if ( calDate.getTime() > chkDate.getTime() ) {
                    s_company_cal_date = _Global.toInputDateFormat(calDate, 1, null );
                    textXSactDate.setText( s_company_cal_date );
                    Toast.makeText( ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException impossible){}
        }
    }

    /**
     * Defaults to including VAT, and the check box changes it. RefreshAllItems is run again after
     * each change.
     */
    boolean boolInclude = true;
    /**
     * In view-only mode the flag is left alone and the check box is disabled after the first tap.
     */
    public void onClickCheckInclude(View v) {
        CheckBox simpleCheckBox = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
        if (!_Global.boolPageViewOnly) {
            if (simpleCheckBox.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            }else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            simpleCheckBox.setEnabled(false);
        }
    }

    /**
     * Receiver chip state: the number of chip TextViews placed before the trailing EditText, that
     * EditText, the usable width, the width of the last laid-out row, and whether the last chip
     * started a new row.
     */
    int intCUACCCount1 = 0;
    EditText edtCUACC1;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;

    /**
     * Widths are read when focus changes because views report zero width before they are laid out.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout relaCUACCreceiver = (RelativeLayout)findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView)findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = relaCUACCreceiver.getWidth() - textCUACCLabel.getWidth();
    }

    /**
     * Flow layout for the chips. Children are measured unconstrained and placed END_OF the
     * previous child until the row width would pass the available width; the overflowing child
     * then starts a row BELOW the first view of the previous row. Example, width 300 and chips
     * 120, 120, 100: 120, then 240 fits, then 340 wraps.
     */
    protected void RedrawLayout() {
        RelativeLayout llCUACCList1 = (RelativeLayout)findViewById(R.id.llCUACCList1);

        int intLLWidth = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());
        int intLLCount = llCUACCList1.getChildCount();
        int intAddressRowWidth = 0;

        TextView textAddr = null, lastRow = null;
        // Layout runs only with at least one chip in addition to the EditText.
        if (intLLCount > 1) {
            lastRow = (TextView) llCUACCList1.getChildAt(0);

            for (int i=0; i<llCUACCList1.getChildCount(); i++) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                llCUACCList1.getChildAt(i).measure(0, 0);
                int intTVwidth = llCUACCList1.getChildAt(i).getMeasuredWidth();

                if (i == 0) { // first child
                    intAddressRowWidth += intTVwidth;
                }
                else {
                    layoutParams.addRule(RelativeLayout.END_OF, llCUACCList1.getChildAt(i - 1).getId());
                    int intNewRowWidth = intAddressRowWidth + intTVwidth;
                    if (intNewRowWidth > intLLWidth) {
                        boolJustNewLine = true;
                        if (i == (llCUACCList1.getChildCount() - 1)) {
                            textAddr = (EditText) llCUACCList1.getChildAt(i);
                        }
                        else {
                            textAddr = (TextView) llCUACCList1.getChildAt(i);
                        }
                        layoutParams.removeRule(RelativeLayout.END_OF);
                        intAddressRowWidth = intTVwidth;
                        // add new row
                        TextView prevTV = lastRow;
                        lastRow = textAddr;
                        // The swap leaves textAddr pointing at the previous row's first view and
                        // lastRow at this row's first view. textAddr is kept for the rest of the
                        // row, so those views also get the BELOW rule.
                        textAddr = prevTV;
                    }
                    else {
                        boolJustNewLine = false;
                        intAddressRowWidth += intTVwidth;
                    }
                    // place this view under the first view of the previous row
                    if (textAddr != null) {
                        layoutParams.addRule(RelativeLayout.BELOW, textAddr.getId());
                    }
                }
                llCUACCList1.getChildAt(i).setLayoutParams(layoutParams);
            }
            // Shows the newest chip, which add1RecAddress adds as GONE, only after it has been
            // positioned.
            llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // The width of the final row, which setEditTextPosition uses to decide whether the
        // EditText still fits.
        intReceiverListTotalWidth = intAddressRowWidth;
    }

    /**
     * Runs only when the last chip did not start a new row. If the row width plus the EditText
     * width passes the available width, the EditText goes below the last chip; otherwise it goes
     * after it and is aligned to the chip's top. Example: 250 + 80 > 300 moves it down.
     */
    protected void setEditTextPosition() {
        if (!boolJustNewLine) {
            RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int intLLWidth = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());
            if (llCUACCList1.getChildCount() > 1) {
                TextView lastRow = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
                EditText receiverET = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);
                receiverET.measure(0, 0);
                int intEditWidth = receiverET.getMeasuredWidth();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (intReceiverListTotalWidth + intEditWidth > intLLWidth) {
                    layoutParams.addRule(RelativeLayout.BELOW, lastRow.getId());
                }
                else {
                    layoutParams.addRule(RelativeLayout.END_OF, lastRow.getId());
                    layoutParams.topMargin = lastRow.getTop();
                }
                receiverET.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Adds a chip that stays hidden until RedrawLayout places it. Tapping the chip removes it and
     * lowers the count.
     */
    private void add1RecAddress(String strAddr) {
        RelativeLayout llCUACCList1 = (RelativeLayout)findViewById(R.id.llCUACCList1);

        TextView textReceiver = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(6, 0, 0, 0);
        textReceiver.setLayoutParams(layoutParams);
        textReceiver.setVisibility(View.GONE);

        // An id is required because the RelativeLayout rules in RedrawLayout refer to sibling ids.
        int viewId = (int) System.currentTimeMillis();
        textReceiver.setId(viewId);

        textReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intCUACCCount1--; // one receiver less
                RelativeLayout parentLayout = (RelativeLayout) v.getParent();
                parentLayout.removeView(v); // remove view & re-adjust list width

                // Posted so the redraw runs after the removal has taken effect.
                llCUACCList1.post(new Runnable() {
                    @Override
                    public void run() {
                        // redraw the list after the view is removed
                        RedrawLayout();
                    }
                });
            }
        });

        textReceiver.setText(strAddr.trim());
        textReceiver.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // The post-increment inserts at the current count and then bumps it, which keeps the chips
        // in front of the EditText.
        llCUACCList1.addView(textReceiver, intCUACCCount1 ++); // add TextView right before EditText

        llCUACCList1.post(new Runnable() {
            @Override
            public void run() {
                // set layout
                RedrawLayout();
            }
        });

        edtCUACC1.setText(" "); // force refresh
    }

    /**
     * boolMode true replaces a TextView's whole text; false inserts at the EditText cursor. Below
     * API 11 the legacy text clipboard is used; otherwise only the first clip item is used, and
     * nothing happens for an empty clip or an item without text.
     */
    public void paste(View v, boolean boolMode) {

        if(Build.VERSION.SDK_INT < 11){
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if( clipboard.getText() != null ){
                if (boolMode) { // TextView
                    TextView txtTarget = (TextView) v;
                    txtTarget.setText(clipboard.getText());
                }
                else { // EditText
                    EditText edtTarget = (EditText) v;
                    edtTarget.getText().insert(edtTarget.getSelectionStart(), clipboard.getText());
                }
            }
        }
        else{
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                if(item.getText() != null){
                    if (boolMode) { // TextView
                        TextView txtTarget = (TextView) v;
                        txtTarget.setText(item.getText());
                    }
                    else { // EditText
                        EditText edtTarget = (EditText) v;
                        edtTarget.getText().insert(edtTarget.getSelectionStart(), item.getText());
                    }
                }
            }
        }
    }

    private Menu menu;
    boolean isLock;

    /**
     * The menu field is set only in edit mode, so setupEncrypt and SwitchEncrypt depend on this
     * branch having run. View-only mode shows the print menu with cancel hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!_Global.boolPageViewOnly) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_edit, menu);
            this.menu =menu;
            this.menu.findItem(R.id.action_lock).setVisible(true);
            setupEncrypt();
            setupHelpTip();
        } else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_print, menu);
            menu.findItem(R.id.action_cancel).setVisible(false);
        }
        return true;
    }

    /**
     * After getLockTrx, "1" sets isLock to false, which SwitchEncrypt turns into the lock icon and
     * saves as "1" again. The saved state is reproduced, and isLock ends as true.
     */
    private void setupEncrypt() {
        dbCookies cook = new dbCookies(this);
        cook.getLockTrx();
        cook.close();

        if (_gb.iEncryptTrx.equalsIgnoreCase("1") ) {
            isLock = false;
        } else {
            isLock = true;
        }
        SwitchEncrypt();
    }

    /**
     * Applies the current isLock state to the icon, the cookie and _gb, then flips isLock
     * so the next call switches to the other state.
     */
    private void SwitchEncrypt() {
        dbCookies cook = new dbCookies(this);

        MenuItem itemLock = menu.findItem(R.id.action_lock);
        if (!isLock) {
            itemLock.setIcon(getResources().getDrawable(R.drawable.lock));
            cook.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            itemLock.setIcon(getResources().getDrawable(R.drawable.unlock));
            cook.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }

        cook.close();
        isLock = !isLock;
    }

    /**
     * Writes the delivery text back with emoji removed by AppHelper.removeEmoji and with
     * surrounding whitespace trimmed.
     */
    private void CheckValidEmoji() {
        EditText editDelivery = (EditText) findViewById(R.id.editDelivery);
        String strDelivery = editDelivery.getText().toString().trim();

        strDelivery = AppHelper.removeEmoji(strDelivery);

        editDelivery.setText(strDelivery);
    }
}
