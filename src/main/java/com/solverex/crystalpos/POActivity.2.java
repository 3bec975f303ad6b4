/*
 * Runs a purchase-order screen: it opens product and customer pickers, removes item rows when
 * signalled, limits the chosen date, toggles VAT inclusion, lays out receiver chips with wrapping,
 * pastes from the clipboard and builds the options menu. Other screens reach back through the
 * static handlers: a message to mHandlerDel removes the last item row and lowers the running
 * totals, and a message to mHandlerCustomerMetro refreshes the header. The totals dSumQty and
 * dTotalPaidAmt and the row count iMemRowCount are shared by the delete handler and
 * RefreshAllItems. Every edit action first checks _Global.boolPageViewOnly and only shows a toast
 * in view-only mode.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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

public class POActivity extends AppCompatActivity {
    /**
     * Static context used by the delete handler, the date dialog and ValidateFuction instead of
     * this, so it must hold a live context before any of them run.
     */
    static Context ctx;
    /**
     * Starts as a plain Handler that ignores messages. Each call to OnclickSell or OnclickSellList
     * replaces it, and after that any message removes the row at iMemRowCount - 1.
     */
    public static Handler mHandlerDel = new Handler();
    /**
     * Stays null until OnclickCusMetro runs in edit mode, so code that sends to it must expect
     * null before then.
     */
    public static Handler mHandlerCustomerMetro;

    /**
     * In edit mode this starts ProductMetro for a result with request code 4 and sets the
     * product-page flags. The delete handler below is installed in both modes.
     */
    public void OnclickSell(View view)
    {
        if (!_Global.boolPageViewOnly) {
            Intent product = new Intent(this, ProductMetro.class);
            product.putExtra("SelectProduct", "ProductMetro");
            product.putExtra("POProduct","Product");
            startActivityForResult(product, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 15;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // iMemRowCount is used as a 1-based count, so this is the index of the last row.
                // For example, a count of 3 targets child 2.
                int intRow = iMemRowCount - 1;
                double a, b;
                a = b = 0;
                getLayoutInflater();
                TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
                dbPO dbPO = new dbPO(ctx);

                // getChildAt returns null for an index out of range, and the instanceof test then
                // fails. Nothing is removed, a and b stay 0, and only the refresh below has any
                // effect.
                if (table.getChildAt(intRow) instanceof TableRow) {
                    TableRow rowItem = (TableRow) table.getChildAt(intRow);
                    TextView textQtyAndGrPrice = (TextView) rowItem.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyAndGrPrice = String.valueOf(textQtyAndGrPrice.getText());
                    // The row text must contain "@" and look like "2 @ 1,250.00". The quantity is
                    // the part before "@" and the price is the part after it. The price is parsed
                    // with the default-locale number format so grouping separators are accepted,
                    // which gives a = 2 and b = 1250.
                    String strGrPrice = strQtyAndGrPrice.substring(+strQtyAndGrPrice.indexOf("@") + 1).trim();

                    a = Double.parseDouble(strQtyAndGrPrice.substring(0, strQtyAndGrPrice.indexOf("@")).trim()); // qty
                    try {
                        // If parsing fails, b stays 0 and only the quantity is taken off dSumQty.
                        // The amount is left unchanged.
                        b = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strGrPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    table.removeView(rowItem);

                    // Renumbers the detail and delete icons of the remaining rows with 1-based
                    // tags so they match the new positions. Every child is cast to TableRow.
                    for (int j = 0; j < table.getChildCount(); j++) {
                        TableRow row = (TableRow) table.getChildAt(j);
                        ImageView img1 = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        ImageView img2 = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        img1.setTag(Integer.toString(j + 1));
                        img2.setTag(Integer.toString(j + 1));
                    }
                }
                // Tracing the example: dSumQty drops by 2 and dTotalPaidAmt drops by 2 × 1250 =
                // 2500 before the item list is redrawn.
                dSumQty -= a;
                dTotalPaidAmt -= a*b ;
                RefreshAllItems();

            }
        };
    }

    /**
     * Same as OnclickSell, but it also passes the ListProduct extra to ProductMetro, and it
     * installs an identical delete handler.
     */
    public void OnclickSellList(View view)
    {
        if (!_Global.boolPageViewOnly) {
            Intent product = new Intent(this, ProductMetro.class);
            product.putExtra("SelectProduct", "ProductMetro");
            product.putExtra("POProduct","Product");
            product.putExtra("ListProduct","ProductList");
            startActivityForResult(product, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 15;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int intRow = iMemRowCount - 1;
                double a, b;
                a = b = 0;
                getLayoutInflater();
                TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
                dbPO dbPO = new dbPO(ctx);

                if (table.getChildAt(intRow) instanceof TableRow) {
                    TableRow rowItem = (TableRow) table.getChildAt(intRow);
                    TextView textQtyAndGrPrice = (TextView) rowItem.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyAndGrPrice = String.valueOf(textQtyAndGrPrice.getText());
                    String strGrPrice = strQtyAndGrPrice.substring(+strQtyAndGrPrice.indexOf("@") + 1).trim();

                    a = Double.parseDouble(strQtyAndGrPrice.substring(0, strQtyAndGrPrice.indexOf("@")).trim()); // qty
                    try {
                        b = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strGrPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    table.removeView(rowItem);

                    for (int j = 0; j < table.getChildCount(); j++) {
                        TableRow row = (TableRow) table.getChildAt(j);
                        ImageView img1 = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        ImageView img2 = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        img1.setTag(Integer.toString(j + 1));
                        img2.setTag(Integer.toString(j + 1));
                    }
                }
                dSumQty -= a;
                dTotalPaidAmt -= a*b ;
                RefreshAllItems();

            }
        };
    }


    /**
     * The customer picker is started without a result. The choice comes back as a message on
     * mHandlerCustomerMetro, which refreshes the header.
     */
    public void OnclickCusMetro(View view)
    {
        if (!_Global.boolPageViewOnly) {
            Intent customer = new Intent(getApplicationContext(), CustomerMetro.class);
            customer.putExtra("SelectCustomer", "SelectMetroPO");
            customer.putExtra("SecondSupplier", "Second");
            startActivity(customer);

            mHandlerCustomerMetro = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(this, "Page View Only",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The clicked view must be a TextView, and it receives the chosen date.
     */
    public void onClickDate(View view){
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) view;

            final Calendar c = Calendar.getInstance();
            // These fields are reset to today before the dialog reads them, so the picker always
            // opens on today rather than on the date stored after the last pick.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);


            _Global.ToDate1(strToday,null,null);

            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR,year);
                    c.set(Calendar.MONTH,month);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The picked date becomes an input-format string for display, then it is
                    // converted to the DB format so it can be compared with the bounds.
                    String mm = _Global.toInputDateFormat(c.getTime(), null, null);


                    final TextView edate;
                    edate = (TextView) findViewById(R.id.textXSactDate);

                    String dat = _Global.toDbDateFormat(mm, null, null);
                    // The allowed range is computed at the moment of selection: from 60 days
                    // before now to 7 days after now, keeping the current time of day.
                    final Calendar min = Calendar.getInstance();
                    final Calendar max = Calendar.getInstance();
                    min.add(Calendar.DAY_OF_MONTH, -60);
                    max.add(Calendar.DAY_OF_MONTH, 7);
                    final Date min1 = min.getTime();
                    final Date max1 = max.getTime();
                    // Each bound is formatted as dd-MM-yyyy. That same string is what the view
                    // shows when a pick is clamped, and its DB-format copy is used for the
                    // comparison.
                    final SimpleDateFormat mydate = new SimpleDateFormat("dd-MM-yyyy");
                    final String mindate = mydate.format(min1);
                    final String maxdate = mydate.format(max1);
                    final String min_db = _Global.toDbDateFormat(mindate, null, null);
                    final String max_db = _Global.toDbDateFormat(maxdate, null, null);

                    ValidateFuction v = new ValidateFuction(ctx);
                    // A pick earlier than the lower bound is replaced by mindate, and one later
                    // than the upper bound is replaced by maxdate, each with a long toast. For
                    // example, if today is the 10th and the 20th is picked, the view shows the
                    // 17th. Whether a boundary day itself passes depends on date1BeforDate2.
                    if(v.date1BeforDate2(min_db,dat)==true)
                    {
                        if(v.date1BeforDate2(dat,max_db)==true)
                        {
                            txtdate.setText(mm);
                        }
                        else {
                            txtdate.setText(maxdate);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        txtdate.setText(mindate);
                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                    }
                    // Runs after the text is set in every branch, so it always sees the final,
                    // clamped value.
                    CheckChangeDate();
                    mDay = dayOfMonth;
                    mMonth = month;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        } else {
            Toast.makeText(this, "Page View Only",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In edit mode this copies the checkbox state into boolInclude and recomputes the items. Only
     * the checked branch sets the VAT label text. In view-only mode the checkbox is disabled after
     * the toast so further taps are blocked.
     */
    public void onClickCheckInclude(View view){
        CheckBox chk = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtvat = (TextView) findViewById(R.id.txtNameVat);
        if (!_Global.boolPageViewOnly) {
            if (chk.isChecked()) {
                boolInclude = true;
                txtvat.setText("VAT Included");
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
            chk.setEnabled(false);
        }

    }


    /**
     * Running totals that RefreshAllItems uses. The delete handler subtracts the removed row's
     * quantity and quantity × price from them.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    /**
     * Number of item rows. The delete handler reads it as the 1-based position of the last row.
     */
    int iMemRowCount = 0;

    /**
     * Number of chip TextViews in llCUACCList1. It doubles as the insertion index, so new chips go
     * before the trailing input field.
     */
    int intCUACCCount1 = 0;
    EditText edtCUACC1;
    /**
     * Width left for the receiver block after the label. It is set on focus change, when real
     * widths are known.
     */
    int intCUACC_ReceiverBlockWidth = 0;

    /**
     * Set by RedrawLayout: true when the last chip it checked started a new line.
     * setEditTextPosition only moves the input when this is false.
     */
    boolean boolJustNewLine=true;

    /**
     * Width of the last line as left by RedrawLayout, which setEditTextPosition uses to decide
     * whether the input still fits.
     */
    int intReceiverListTotalWidth = 0;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout lay1 = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView txtCUACC = (TextView) findViewById(R.id.textCUACCLabel);

        // Widths are 0 until the views have been laid out, so this is read on focus change rather
        // than during creation.
        intCUACC_ReceiverBlockWidth = lay1.getWidth()-txtCUACC.getWidth();
    }

    /**
     * Arranges the children of llCUACCList1 as a wrapping flow. Each child after the first is
     * placed END_OF the one before it. When the running width plus the next child's width exceeds
     * the available width, the child starts a new line below the first view of the previous line,
     * and later children keep that BELOW rule. For example, with 300 available and widths 120, 120
     * and 100, the third child starts line two and the width resets to 100.
     */
    protected void RedrawLayout()
    {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);

        int availableWidth = relativeLayout.getMeasuredWidth() - (relativeLayout.getPaddingLeft() + relativeLayout.getPaddingRight());
        TextView viewLast = null;
        TextView viewNewPrev = null;

        int ViewWidth = 0;

        // With zero or one child nothing is repositioned and ViewWidth stays 0.
        if (relativeLayout.getChildCount() > 1) // if more than 1 view
        {
            // first view of the current line
            viewLast = (TextView) relativeLayout.getChildAt(0);

            ViewWidth = 0;
            for(int i=0;i<relativeLayout.getChildCount();i++) // each block of word
            {
                RelativeLayout.LayoutParams rpNowa = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // measure(0,0) asks for the unconstrained natural width, which is valid even
                // before the view is laid out.
                relativeLayout.getChildAt(i).measure(0,0);
                final int ChildWidth = relativeLayout.getChildAt(i).getMeasuredWidth();

                if(i==0) // first block rect of word
                {
                    ViewWidth = ViewWidth + ChildWidth;
                }
                else // more than 1 block
                {
                    rpNowa.addRule(RelativeLayout.END_OF, relativeLayout.getChildAt(i-1).getId());

                    if ((ViewWidth + ChildWidth) > availableWidth) // check width
                    {
                        TextView viewNew;
                        boolJustNewLine=true;
                        // The last child is cast to EditText because it is the input field that
                        // follows the chips.
                        if(i==relativeLayout.getChildCount() - 1) // if last view
                        {
                            viewNew = (EditText) relativeLayout.getChildAt(i);
                        }
                        else // if not last view
                        {
                            viewNew = (TextView) relativeLayout.getChildAt(i);
                        }
                        rpNowa.removeRule(RelativeLayout.END_OF);
                        // the new line goes below the first view of the previous line
                        viewNewPrev = viewLast;
                        viewLast = viewNew;
                        ViewWidth = ChildWidth;

                    } else // if not over
                    {
                        boolJustNewLine=false;
                        ViewWidth = ViewWidth + ChildWidth;

                    }
                    if (viewNewPrev != null) {
                        rpNowa.addRule(RelativeLayout.BELOW, viewNewPrev.getId());
                    }
                }
                relativeLayout.getChildAt(i).setLayoutParams(rpNowa);
            }

            // Chips are added as GONE, so the newest chip, which sits just before the input, only
            // becomes visible once it has been positioned.
            relativeLayout.getChildAt(relativeLayout.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        intReceiverListTotalWidth = ViewWidth;

    }

    /**
     * Puts the trailing input field after the last chip, or below it when it would not fit. It
     * relies on the width and line flag left by RedrawLayout, so RedrawLayout must run first.
     */
    protected void setEditTextPosition()
    {
        if(!boolJustNewLine)
        {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int availableWidth = relativeLayout.getMeasuredWidth() - (relativeLayout.getPaddingLeft() + relativeLayout.getPaddingRight());

            if (relativeLayout.getChildCount() > 1)
            {
                TextView viewLast2 = (TextView) relativeLayout.getChildAt(relativeLayout.getChildCount() - 2);
                TextView viewNew2 = (EditText) relativeLayout.getChildAt(relativeLayout.getChildCount() - 1);
                viewNew2.measure(0, 0);
                final int ChildWidth = viewNew2.getMeasuredWidth();

                RelativeLayout.LayoutParams rpNowa = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                if ((intReceiverListTotalWidth + ChildWidth) > availableWidth) // check width
                    {
                        rpNowa.addRule(RelativeLayout.BELOW, viewLast2.getId());
                    }
                    else // if not over
                    {
                        rpNowa.addRule(RelativeLayout.END_OF, viewLast2.getId());
                        // The top margin copies the last chip's top so the input lines up on that
                        // chip's row. The END_OF rule alone would leave it at the top.
                        rpNowa.topMargin = viewLast2.getTop();
                    }
                viewNew2.setLayoutParams(rpNowa);
            }
        }
    }

    /**
     * Adds one receiver chip before the input field and schedules a relayout. The chip starts GONE
     * until RedrawLayout places it and makes it visible.
     */
    private void add1RecAddress(String strCUACCdetail) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);

        final TextView recBlockItem = new TextView(this);
        final LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParam.setMargins(6, 0, 0, 0);
        recBlockItem.setLayoutParams(labelParam);
        recBlockItem.setVisibility(View.GONE);
        // RedrawLayout builds its positioning rules from view ids, so each chip needs its own id.
        // Here the id is taken from the clock.
        recBlockItem.setId((int) System.currentTimeMillis()); // set specific id
        recBlockItem.setOnClickListener(new View.OnClickListener() { // set action when click
            @Override
            public void onClick(View v) {
                // Tapping a chip deletes it and lowers the count, so the insertion index stays in
                // step with the number of chips.
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);

                // Posted so the relayout runs after the removal has taken effect, when measured
                // widths reflect the remaining views.
                relativeLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        recBlockItem.setText(strCUACCdetail.trim());
        recBlockItem.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // Inserting at the current count and then incrementing keeps the chips in order and ahead
        // of the input field.
        relativeLayout.addView(recBlockItem, intCUACCCount1++);
        relativeLayout.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });


        // Clears the input for the next entry by leaving a single space.
        edtCUACC1.setText(" ");

    }


    /**
     * Starts true, so prices are treated as VAT inclusive until the checkbox is unchecked.
     */
    boolean boolInclude = true;

    String s = "";


    /**
     * Takes text from the clipboard: the legacy text clipboard below HONEYCOMB, otherwise the
     * first item of the primary clip. With setOnTextView the view's text is replaced. Otherwise
     * the text is inserted at the cursor of the EditText.
     */
    public void paste(View v, boolean setOnTextView){
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard.getText() != null){
                if(setOnTextView)
                    ((TextView) v).setText(clipboard.getText());
                else
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(), clipboard.getText());
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = clipboard.getPrimaryClip();
            // An empty or missing clip returns without touching the view.
            if(clip == null || clip.getItemCount() == 0)
                return;
            android.content.ClipData.Item item = clip.getItemAt(0);
            if(item.getText() != null){
                if(setOnTextView)
                    ((TextView) v).setText(item.getText());
                else
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(), item.getText());
            }
        }
    }

    private Menu menu0;
    int mDay;
    int mMonth;
    int mYear;
    String strToday;


    /**
     * In edit mode this inflates the edit menu, keeps it, runs the payment, encrypt and help-tip
     * setup, and hides the lock item. In view-only mode it inflates the print menu and shows only
     * the print and cancel items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // The menu is kept before the calls below, so any use of menu0 inside them sees this
            // menu.
            this.menu0 = menu;

            RefreshPayment3();

            MenuItem m = menu.findItem(R.id.action_lock);
                m.setVisible(false);

            setupEncrypt();
            setupHelpTip();

        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            menu.findItem(R.id.action_print).setVisible(true);
            menu.findItem(R.id.action_cancel).setVisible(true);
        }

        return true;
    }

}
