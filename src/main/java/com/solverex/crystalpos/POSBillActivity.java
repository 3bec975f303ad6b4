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

public class POSBillActivity extends AppCompatActivity {
    /**
     * Running totals for the bill: the delete handler subtracts a removed row's quantity, and its
     * quantity times unit price, from these before refreshing.
     */
    double dSumQty, dTotalPaidAmt = 0.00;

    /**
     * Replaced each time the customer picker is opened; any message it receives only triggers
     * RefreshHeader.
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

    /**
     * Toggling the box sets boolInclude and recalculates every item; in view-only mode the box is
     * disabled instead.
     */
    public void onClickCheckInclude(View v) {
        CheckBox CheckInclude = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

        if(!_Global.boolPageViewOnly) {
            // Is the Vat Checked or not?
            if (CheckInclude.isChecked()) {
                boolInclude = true;
                // The label is set only in the checked branch.
                txtNameVat.setText("VAT Included");
                RefreshAllItems();
            } else {
                boolInclude = false;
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
        if (Build.VERSION.SDK_INT < 11) {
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
}
