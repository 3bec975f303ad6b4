/*
 * Drives the sale-receipt screen. It opens product and customer pickers and keeps running quantity
 * and amount totals in step with the item table. The public static handlers let code outside the
 * activity post messages back: one removes the last item row and the other refreshes the header.
 * Picked transaction dates are clamped to a window around today and to the company start date.
 * Receiver entries are laid out as wrapping chips before a trailing EditText, using the width
 * found in onWindowFocusChanged. The options menu restores and toggles the stored lock flag.
 */
package com.solverex.crystalpos;
import android.annotation.SuppressLint;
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

public class ReceiptSaleActivity extends AppCompatActivity {
    /**
     * Static context used by the date dialog, toasts, validation and database helpers below, so it
     * must be set before those calls run.
     */
    static Context ctx;
    /**
     * Starts as a plain Handler that ignores messages; OnclickSellList replaces it with one that
     * removes the last item row.
     */
    public static Handler mHandlerDel = new Handler();
    /**
     * Stays null until OnclickCusMetro runs in editable mode.
     */
    public static Handler mHandlerCustomerMetro;

    /**
     * Running totals; the delete handler subtracts the removed row's quantity and quantity times
     * price from them.
     */
    double dSumQty = 0, dTotalPaidAmt = 0;

    /**
     * Set by onClickCheckInclude just before each RefreshAllItems call.
     */
    boolean boolInclude = true;
    private Menu menu0;
    /**
     * After setupEncrypt, true means the stored flag is "1", because SwitchEncrypt flips this
     * value after writing.
     */
    boolean isLock;

    String strToday;
    /**
     * The delete handler uses this minus one as the child index of the row to remove, so 3 means
     * index 2.
     */
    int iMemRowCount = 0;

    // Receiver address list
    int intCUACCCount1 = 0, intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width used on the last line by the previous RedrawLayout pass, read by setEditTextPosition.
     */
    int intReceiverListTotalWidth = 0;
    /**
     * Reset to a single space after each receiver chip is added.
     */
    EditText edtCUACC1;
    /**
     * Reflects whether the last child placed by RedrawLayout, the trailing EditText, started a new
     * line; while true, setEditTextPosition does nothing.
     */
    boolean boolJustNewLine = true;
    /**
     * Reset to today each time the picker opens, so the dialog always starts on today.
     */
    int mYear, mMonth, mDay;

    /**
     * Opens ProductMetro for result code 4 and clears the product-page flags. The delete handler
     * is installed even in view-only mode.
     */
    public void OnclickSellList(View v){
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("ThirdProduct", "Product");
            startActivityForResult(intent, 4);

            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        } else {
            Toast.makeText(ReceiptSaleActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // A new handler is created on every click; it refers to this activity's views and totals.
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {
                getLayoutInflater();
                TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
                new dbRITemp(ctx);

                double dRow = iMemRowCount - 1;
                double dQty = 0, dPrice = 0;
                String str = "";

                // row of the last item
                View viewThis_ll = tableLayout.getChildAt((int) dRow);
                if (viewThis_ll instanceof  TableRow) {
                    TableRow trThisRow = (TableRow) viewThis_ll;
                    TextView txtQtyAndPrice = (TextView) trThisRow.findViewById(R.id.textItemQtyAndPrice);
                    // Row text has the form "qty @ price". For "1,000 @ 12.50", str2 is "1000 @
                    // 12.50", giving dQty 1000. str1 is "12.50", giving dPrice 12.5 where '.' is
                    // the decimal mark, so 12500 is taken off the amount.
                    str = String.valueOf(txtQtyAndPrice.getText());

                    String str1 = str.substring(str.indexOf("@") + 1).trim();
                    String str2 = str.replace(",", "");
                    dQty = Double.parseDouble(str2.substring(0, str2.indexOf("@")).trim());
                    // price is parsed with the default locale's number format
                    try {
                        // If parsing fails, dPrice stays 0, so only the quantity total changes.
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(str1).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    //Remove View_TR
                    tableLayout.removeView(trThisRow);

                    // renumber the remaining rows
                    for (int idx = 0; idx < tableLayout.getChildCount(); idx++) {
                        TableRow trNextRow = (TableRow) tableLayout.getChildAt(idx);
                        ImageView imgItems = (ImageView) trNextRow.findViewById(R.id.imageItemsDetails);
                        imgItems.setTag(Integer.toString(idx + 1));
                        ImageView imgDel = (ImageView) trNextRow.findViewById(R.id.imageDeleteItem);
                        imgDel.setTag(Integer.toString(idx + 1));
                    }
                }
                // If the child at that index is not a TableRow, both values stay 0 and the totals
                // are unchanged, but the items are still refreshed.
                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dPrice);
                RefreshAllItems();
            }
        };
    }

    /**
     * Uses startActivity rather than a result request; the picked customer reaches this screen
     * only via messages posted to mHandlerCustomerMetro, which calls RefreshHeader.
     */
    public void OnclickCusMetro(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
            intent.putExtra("SelectCustomer", "SelectMetroCredit");
            intent.putExtra("FirstCustomer", "Customer");
            startActivity(intent);
            mHandlerCustomerMetro = new Handler(){
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        }else {
            Toast.makeText(ReceiptSaleActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The clicked view is the TextView that receives the chosen date.
     */
    public void onClickDate(View view){
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) view;
            // default to today
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // The return value is discarded.
            _Global.ToDate1(strToday,null,null);

            DatePickerDialog dpd = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    //DatePicker Date> Buddhist > Input Date
                    Calendar date = Calendar.getInstance();
                    date.set(Calendar.YEAR, year);
                    date.set(Calendar.MONTH, monthOfYear);
                    date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The picked day is formatted for display, then converted to database form so
                    // it can be compared with the bounds.
                    String strDate = _Global.toInputDateFormat(date.getTime(), null, null);

                    TextView txtDate = (TextView) findViewById(R.id.textXSactDate);

                    // Input Date to DB Date
                    String dbDate = _Global.toDbDateFormat(strDate,null,null);

                    // allowed range: Min - Max
                    Calendar currentTime1 = Calendar.getInstance();
                    Calendar currentTime2 = Calendar.getInstance();

                    int minDay = -60;
                    currentTime1.add(Calendar.DATE, minDay);
                    int maxDay = +7;
                    currentTime2.add(Calendar.DATE, maxDay);

                    Date today1 = currentTime1.getTime();
                    Date today2 = currentTime2.getTime();

                    SimpleDateFormat dtf = new SimpleDateFormat("dd-MM-yyyy");
                    String minCurrentDate = dtf.format(today1);
                    String maxCurrentDate = dtf.format(today2);
                    String minDbDate = _Global.toDbDateFormat(minCurrentDate, null,null);
                    String maxDbDate = _Global.toDbDateFormat(maxCurrentDate, null,null);

                    ValidateFuction valDate = new ValidateFuction(ctx);

                    // A pick outside the window is replaced by the nearest bound in dd-MM-yyyy
                    // text, and a long toast is shown.
                    if (valDate.date1BeforDate2(minDbDate, dbDate)){
                        if (valDate.date1BeforDate2(dbDate, maxDbDate)){
                            txtdate.setText(strDate);
                        }else {
                            txtdate.setText(maxCurrentDate);
                            Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48 \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e21\u0e32\u0e40\u0e1b\u0e47\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e25\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32\u0e40\u0e01\u0e34\u0e19 7 \u0e27\u0e31\u0e19\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        txtdate.setText(minCurrentDate);
                        Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48 \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e21\u0e32\u0e40\u0e1b\u0e47\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e22\u0e49\u0e2d\u0e19\u0e2b\u0e25\u0e31\u0e07\u0e40\u0e01\u0e34\u0e19 60 \u0e27\u0e31\u0e19\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49", Toast.LENGTH_LONG).show();
                    }

                    // Runs after the field text is set, so the company start-date check also
                    // applies to a clamped value.
                    CheckChangeDate();
                    mDay = dayOfMonth;
                    mMonth = monthOfYear;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);
            dpd.show();
        }else {
            Toast.makeText(ReceiptSaleActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverses the field's dd-MM-yyyy text into yyyy-MM-dd. With fewer than three parts NewDate
     * stays empty, parsing throws, and the exception is swallowed, so the field is left unchanged.
     */
    private void CheckChangeDate(){
        TextView txtdate = (TextView) findViewById(R.id.textXSactDate);
        String[] RequestDate = txtdate.getText().toString().split("-");
        String NewDate = "";
        if (RequestDate.length>=3){
            NewDate = RequestDate[2] + "-" + RequestDate[1] + "-" + RequestDate[0];
        }

        dbCompany dbBr = new dbCompany(ctx);
        Cursor cur = dbBr.getCompany();
        // Reads the start date from the row the cursor is on when getCompany returns it.
        String s_company_cal_date = cur.getString(cur.getColumnIndex("s_company_cal_date"));

        // a date before the company's start date is reset to that date
        if (s_company_cal_date.length() == 10) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1;
            try {
                date1 = sdf.parse(s_company_cal_date);
                Date date2 = sdf.parse(NewDate);
                // An equal date passes; only an earlier pick is replaced by the start date.
                if (date1.getTime() > date2.getTime()) {
                    txtdate.setText(_Global.toInputDateFormat(date1, 1, null));
                    Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e40\u0e23\u0e34\u0e48\u0e21\u0e43\u0e0a\u0e49\u0e23\u0e30\u0e1a\u0e1a", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }
        }
    }
    //============================================= [onClickCheckInclude] Include VAT ===========================================\\
    public void onClickCheckInclude(View v) {
        // In view-only mode boolInclude is left as it was and the box is disabled, so later taps
        // cannot change it.
        CheckBox Check = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtVat = (TextView) findViewById(R.id.txtNameVat);

        if (!_Global.boolPageViewOnly) {
            if (Check.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            Check.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout rla = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView txPlaceHolder = (TextView) findViewById(R.id.textCUACCLabel);
        // The room for receiver chips is the container width minus the label width. This is
        // recomputed on every focus change and is 0 before layout.
        intCUACC_ReceiverBlockWidth = rla.getWidth() - txPlaceHolder.getWidth();
    }
    //============================================= [Add Receiver ] ===========================================\\
    protected void RedrawLayout() {
        // Flows children left to right, each placed after the previous one. When the running width
        // would pass the usable width, the child starts a new line below the first view of the
        // previous line. With widthSum 300 and widths 100, 120 and 90: 100, then 220, then 310 >
        // 300, so the third wraps and widthLeft becomes 90.
        RelativeLayout llItemView = (RelativeLayout) findViewById(R.id.llCUACCList1);

        // Uses the measured width minus padding, so the container must already have been measured.
        int widthSum = llItemView.getMeasuredWidth() - (llItemView.getPaddingLeft() + llItemView.getPaddingRight());
        int widthLeft = 0;
        if (llItemView.getChildCount() > 1) {
            TextView tmpView = null;
            View childView = null;
            View topView = null;
            tmpView = (TextView) llItemView.getChildAt(0);
            widthLeft = 0;

            for (int i = 0; i < llItemView.getChildCount(); i++) {
                int newWidthLeft;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                childView = llItemView.getChildAt(i);

                // UNSPECIFIED lets each child report its natural width.
                childView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int viewWidth = childView.getMeasuredWidth();

                if (i == 0) {
                    // Hold
                    tmpView = (TextView) llItemView.getChildAt(i);
                    newWidthLeft = (widthLeft + viewWidth);
                    widthLeft = newWidthLeft;
                } else {
                    params.addRule(RelativeLayout.END_OF, llItemView.getChildAt(i - 1).getId());   // Other childs to the RHS
                    newWidthLeft = (widthLeft + viewWidth);
                    if (newWidthLeft > widthSum) {
                        boolJustNewLine = true;
                        TextView nextLineStart;
                        // The last child is the trailing EditText; every earlier child is a chip
                        // TextView.
                        if (i == llItemView.getChildCount() - 1) {
                            nextLineStart = (EditText) llItemView.getChildAt(i);
                        }else {
                            nextLineStart = (TextView) llItemView.getChildAt(i);
                        }
                        params.removeRule(RelativeLayout.END_OF);  // this will make it start from a new line
                        // the new line goes below the first view of the previous line
                        topView = tmpView;
                        tmpView = nextLineStart;
                        widthLeft = viewWidth;
                    } else {
                        widthLeft = newWidthLeft;
                        boolJustNewLine = false;
                    }

                    // Once a wrap has happened, every later child on that line gets both BELOW
                    // that line's anchor and END_OF its predecessor.
                    if (topView != null) {
                        params.addRule(RelativeLayout.BELOW, topView.getId()); // Below the previous line
                    }
                }

                childView.setLayoutParams(params);
            }

            // Shows the newest chip, which add1RecAddress adds as GONE until it has been
            // positioned.
            llItemView.getChildAt(llItemView.getChildCount() - 2).setVisibility(View.VISIBLE);
        }

        intReceiverListTotalWidth = widthLeft;
    }

    protected void setEditTextPosition() {
        // Places the EditText right of the last chip, with its top margin matching that chip, when
        // the last-line width plus the EditText's natural width fits. Otherwise it goes below that
        // chip.
        if (!boolJustNewLine) {
            RelativeLayout llItemView = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int widthSum = llItemView.getMeasuredWidth() - (llItemView.getPaddingLeft() + llItemView.getPaddingRight());
            if (llItemView.getChildCount() > 1) {
                TextView lastTextView = (TextView) llItemView.getChildAt(llItemView.getChildCount() - 2);
                EditText lastEditText = (EditText) llItemView.getChildAt(llItemView.getChildCount() - 1);

                lastEditText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int maxWidth = lastEditText.getMeasuredWidth();

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                if (intReceiverListTotalWidth + maxWidth > widthSum) {
                    params.addRule(RelativeLayout.BELOW, lastTextView.getId());
                } else {
                    params.addRule(RelativeLayout.END_OF, lastTextView.getId()); // Right of the last entry
                    // END_OF sets only the horizontal position, so the top margin puts the
                    // EditText on the chip's row.
                    params.topMargin = lastTextView.getTop();
                }

                lastEditText.setLayoutParams(params);
            }
        }

    }

    /**
     * Inserts a chip at index intCUACCCount1, keeping every chip before the trailing EditText.
     * Tapping a chip removes it, decrements the count and posts a redraw.
     */
    private void add1RecAddress(String inString) {
        final RelativeLayout llItemView = (RelativeLayout) findViewById(R.id.llCUACCList1);
        TextView tvEdt = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.setMargins(6, 0, 0, 0);
        // These params are replaced by RelativeLayout params when RedrawLayout runs.
        tvEdt.setLayoutParams(lp);
        tvEdt.setVisibility(View.GONE);

        // Generate a non-conflict ID
        tvEdt.setId((int)System.currentTimeMillis());

        tvEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrement count
                intCUACCCount1--;
                // Remove from view
                ((RelativeLayout) v.getParent()).removeView(v);
                // Refresh Size
                llItemView.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        tvEdt.setText(inString.trim());
        tvEdt.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        llItemView.addView(tvEdt, intCUACCCount1++);

        //Redraw
        llItemView.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        edtCUACC1.setText(" ");
    }

    @SuppressLint("NewApi")
    public void paste(View v, boolean boolTextView ) {
        ClipboardManager clipboard = null;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            clipboard = (ClipboardManager) this.getSystemService(ReceiptSaleActivity.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (boolTextView) {
                    ((TextView) v).setText(clipboard.getText());
                } else {
                    EditText editText = (EditText) v;
                    editText.getText().insert(editText.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipManager = (android.content.ClipboardManager) this.getSystemService(ReceiptSaleActivity.CLIPBOARD_SERVICE);
            ClipData clip = clipManager.getPrimaryClip();
            // the clipboard may be empty
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                if (item.getText() != null ) {
                    if (boolTextView) {
                        ((TextView) v).setText(item.getText());
                    } else {
                        EditText editText = (EditText) v;
                        editText.getText().insert(editText.getSelectionStart(), item.getText());
                    }
                }
            }
        }
    }


    //========================================================= setupEncrypt ==================================================\\
    private void setupEncrypt() {
        // getLockTrx is called before _gb.iEncryptTrx is read.
        dbCookies dbC = new dbCookies(ReceiptSaleActivity.this);
        dbC.getLockTrx();
        dbC.close();

        // isLock is set to the opposite of the stored state because SwitchEncrypt flips it. For
        // "1": isLock becomes false, SwitchEncrypt shows the lock icon and writes "1", and isLock
        // ends as true.
        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        }else{
            isLock = true;
        }
        SwitchEncrypt();
    }
    private void SwitchEncrypt() {
        MenuItem action_lock = null;
        dbCookies dbC = new dbCookies(ReceiptSaleActivity.this);

        // Needs menu0, so this works only after onCreateOptionsMenu has run in edit mode. Each
        // call writes is_encrypt and _gb.iEncryptTrx and flips isLock, so the next call writes the
        // opposite value.
        action_lock = menu0.findItem(R.id.action_lock);
        if (!isLock) {
            action_lock.setIcon(getResources().getDrawable(R.drawable.lock));
            dbC.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            action_lock.setIcon(getResources().getDrawable(R.drawable.unlock));
            dbC.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        dbC.close();
        isLock = !isLock;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In edit mode menu0 is stored before setupEncrypt needs it. The lock item is hidden, but
        // its icon is still updated. View-only mode inflates the print menu and shows Cancel.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            menu0 = menu;
            RefreshPayment3();

            MenuItem MenuView = menu.findItem(R.id.action_lock);
            MenuView.setVisible(false);
            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem MenuCancel = menu.findItem(R.id.action_cancel);
            MenuCancel.setVisible(true);
        }
        return true;
    }
}
