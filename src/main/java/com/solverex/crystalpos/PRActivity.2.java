/*
 * Runs an editing screen for a document with item rows, a customer header, a date, a VAT option
 * and a list of receiver tags. Other screens report back through the two public static handlers.
 * mHandlerDel removes the last item row and takes that row's quantity and amount off the running
 * totals. mHandlerCustomerMetro refreshes the header. Receiver tags wrap across lines inside
 * llCUACCList1 ahead of a trailing EditText; RedrawLayout is posted after each change and sets
 * boolJustNewLine and intReceiverListTotalWidth, which setEditTextPosition reads afterwards. When
 * _Global.boolPageViewOnly is set, every editing action shows "Page View Only" instead, and the
 * menu offers print and cancel.
 */
package com.solverex.crystalpos;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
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

public class PRActivity extends AppCompatActivity{
    EditText edtCUACC1;
    /**
     * The date dialog, its toasts, the validator and the delete handler all use this static
     * context, so it must hold a live Context before any of them run.
     */
    static Context ctx;
    String strToday;
    /**
     * Running totals that the delete handler reduces before RefreshAllItems is called.
     */
    double dSumQty = 0.0, dTotalPaidAmt = 0.0;
    /**
     * The delete handler always targets row iMemRowCount - 1. intCUACCCount1 is both the number of
     * receiver tags and the index where the next tag is inserted.
     */
    int mYear, mMonth, mDay, iMemRowCount = 0, intCUACCCount1 = 0, intCUACC_ReceiverBlockWidth = 0, intReceiverListTotalWidth = 0;
    private Menu menu0;
    /**
     * boolJustNewLine records whether the last child placed by RedrawLayout started a new line;
     * boolInclude is set by the VAT checkbox before each refresh.
     */
    boolean boolJustNewLine = true, boolInclude = true;
    String s = "";
    /**
     * Replaced with a new handler on every OnclickSellList call, so only the latest instance
     * receives messages.
     */
    public static Handler mHandlerDel = new Handler();
    public static Handler mHandlerCustomerMetro;

    /**
     * Opens ProductMetro with request code 4 and sets the product-page flags. The delete handler
     * is installed even in view-only mode.
     */
    public void OnclickSellList(View view){
        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(PRActivity.this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("PRProduct", "Product");
            intent.putExtra("ListProduct", "ProductList");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 20;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        mHandlerDel = new Handler() {
            // The message content is ignored: any message deletes the row at index iMemRowCount -
            // 1.
            public void handleMessage(Message msg) {
                int rowNumberToDelete = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                new dbPR(ctx);
                View childView = tl.getChildAt(rowNumberToDelete);
                double dItemQty = 0;
                double dItemPrice = 0;
                // An index past the end gives a null child, which fails this check. Nothing is
                // then removed and quantity and price stay 0, so the totals are unchanged.
                if (childView instanceof TableRow) {
                    TableRow taxRow = (TableRow) childView;
                    TextView txtQty = (TextView) taxRow.findViewById(R.id.textItemQtyAndPrice);
                    String sItemQPrice = String.valueOf(txtQty.getText());
                    // The row text must have the form "qty @ price" and contain "@". For example,
                    // "2 @ 1,250.00" gives a quantity of 2 and a price string of "1,250.00".
                    String sItemPrice = (sItemQPrice.substring(sItemQPrice.indexOf("@") + 1)).trim();
                    int iStart = sItemQPrice.indexOf("@");
                    dItemQty = Double.parseDouble(sItemQPrice.substring(0, iStart).trim());
                    try {
                        // The locale number parser accepts grouping separators that parseDouble
                        // rejects, so "1,250.00" becomes 1250.0. On a ParseException the price
                        // stays 0, so only the quantity is taken off.
                        dItemPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sItemPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tl.removeView((TableRow) childView);

                    // Tags on the remaining rows' detail and delete icons are reset to their
                    // 1-based positions, so after a removal they run "1", "2", … again.
                    for(int i = 0; i < tl.getChildCount(); i++) { // renumber the row tags
                        TableRow taxRow1 = (TableRow) tl.getChildAt(i);
                        ImageView imgDetail = (ImageView) taxRow1.findViewById(R.id.imageItemsDetails);
                        imgDetail.setTag(Integer.toString(i+1));
                        ImageView imgDelete = (ImageView) taxRow1.findViewById(R.id.imageDeleteItem);
                        imgDelete.setTag(Integer.toString(i+1));
                    }
                }
                // For example, a total of 5000 with a removed row of 2 @ 1250 leaves 2500 and
                // lowers the quantity by 2.
                dSumQty = dSumQty - dItemQty;
                dTotalPaidAmt = dTotalPaidAmt - dItemQty * dItemPrice;
                RefreshAllItems();  // refresh all display items
            }
        };
    }

    // Send data to Customers
    public void OnclickCusMetro(View view){
        // CustomerMetro is started without a result, so the chosen customer arrives back only
        // through mHandlerCustomerMetro, which redraws the header.
        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
            intent.putExtra("SelectCustomer", "SelectMetroPR");
            intent.putExtra("SecondSupplier", "Second");
            startActivity(intent);
            mHandlerCustomerMetro = new Handler() {
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDate(View view) {
        // The clicked view must be a TextView; it receives the chosen or clamped date.
        if(!_Global.boolPageViewOnly) {

            final TextView txtdate;
            txtdate = (TextView) view;
            // The dialog always opens on today, because the values saved in onDateSet are
            // overwritten here first.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            _Global.ToDate1(strToday, null, null);
            new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker datePicker, int year,
                                      int month, int dayOfMonth) {
                    Calendar pCal = Calendar.getInstance();
                    pCal.set(Calendar.YEAR, year);
                    pCal.set(Calendar.MONTH, month);
                    pCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The picked date is formatted for display, then converted with toDbDateFormat
                    // so it can be compared with the bounds.
                    String tempDate = _Global.toInputDateFormat(pCal.getTime(), null, null);

                    TextView txtHeadDocNumber = (TextView) findViewById(R.id.textXSactDate);
                    String dbDate = _Global.toDbDateFormat(tempDate, null, null);
                    // validate date: at most 60 days back and 7 days ahead
                    Calendar cMaxDate = Calendar.getInstance();
                    Calendar cMinDate = Calendar.getInstance();
                    cMinDate.add(Calendar.DATE, -60); //60 days
                    cMaxDate.add(Calendar.DATE, +7); //7 days
                    Date minDate = cMinDate.getTime();
                    Date maxDate = cMaxDate.getTime();
                    SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
                    String strMinDate = sdfDate.format(minDate); //dd-MM-yyyy to String
                    String strMaxDate = sdfDate.format(maxDate); //dd-MM-yyyy to String
                    String stryMinDate = _Global.toDbDateFormat(strMinDate, null, null);
                    String stryMaxDate = _Global.toDbDateFormat(strMaxDate, null, null);

                    ValidateFuction fuction = new ValidateFuction(ctx);
                    // The date is clamped between today minus 60 days and today plus 7 days. For
                    // example, with today on 10 March, picking 20 March shows the formatted
                    // maximum, 17 March, and a warning toast. Picking a date before 9 January
                    // shows the minimum instead. The fallback texts use dd-MM-yyyy.
                    if (fuction.date1BeforDate2(stryMinDate, dbDate)) {
                        if (fuction.date1BeforDate2(dbDate, stryMaxDate)) {
                            txtdate.setText(tempDate);
                        } else {
                            txtdate.setText(strMaxDate);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        txtdate.setText(strMinDate);
                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                    }
                    // Runs in every branch, after the field text has been set.
                    CheckChangeDate();

                    //保存记录年月日
                    mDay = dayOfMonth;
                    // The raw picked values are saved, not the clamped ones.
                    mMonth = month;
                    mYear = year;
                }
            }, mYear, mMonth, mDay).show();
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    //刷新金额
    public void onClickCheckInclude(View view) {
        // Checking the box labels it "VAT Included", while unchecking leaves the label as it was.
        // Either way the totals are refreshed under the new boolInclude.
        CheckBox checkInclude = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
        if(!_Global.boolPageViewOnly) {
            if (checkInclude.isChecked()) {
                boolInclude = true;
                txtNameVat.setText("VAT Included");
                RefreshAllItems();  // refresh all
            } else {
                boolInclude = false;
                RefreshAllItems();  // refresh all
            }
        } else {
            // In view-only mode boolInclude is left unchanged and the box is disabled for later
            // clicks.
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            checkInclude.setEnabled(false);
        }
    }
    // width left for the receiver list beside its label
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both gaining and losing focus, and recomputes each time. For example, a 600 px
        // block with a 150 px label leaves 450 px.
        super.onWindowFocusChanged(hasFocus);
        // 此时已经完成了布局，可以获取控件的大小了。切勿在onCreate()或者onResume()中获取 控件大小
        RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        int reWidth = relaCUACCreceiver.getWidth();
        int textCUACCWidth = textCUACCLabel.getWidth();
        intCUACC_ReceiverBlockWidth = reWidth - textCUACCWidth;
    }

    /**
     * Lays out children as a wrapping flow. Each child is placed END_OF the one before it until
     * the running width would exceed the usable width, and then it starts a new line. For example,
     * with a width of 300 and children of 120, 120 and 100, the running width goes 120, then 240,
     * then 340, which exceeds 300. The third child therefore starts a new line and accumWidth
     * resets to 100.
     */
    protected void RedrawLayout() {
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.llCUACCList1);
        int rlWidth = rl.getMeasuredWidth();
        rlWidth = rlWidth - (rl.getPaddingLeft() + rl.getPaddingRight());
        int accumWidth = 0;
        int chCount = rl.getChildCount();
        if(chCount > 1) {
            // tv: first element of the current line, tv2: first element of the line above
            TextView tv2 = null;
            TextView tv = (TextView) rl.getChildAt(0);
            for (int i = 0; i < rl.getChildCount(); i++) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // A measure spec of 0 is UNSPECIFIED, giving each child's natural width whatever
                // its current params are.
                rl.getChildAt(i).measure(0,0);
                int elWidth = rl.getChildAt(i).getMeasuredWidth();
                if(i == 0){accumWidth = accumWidth + elWidth;}
                else {
                    params.addRule(RelativeLayout.END_OF, rl.getChildAt(i - 1).getId());
                    if ((accumWidth + elWidth) > rlWidth) { // start a new line
                        boolJustNewLine = true;
                        // The last child is the input field, an EditText; all the others are tag
                        // TextViews.
                        TextView lineStart = (i == rl.getChildCount() - 1) ? (EditText) rl.getChildAt(i)
                                : (TextView) rl.getChildAt(i);
                        params.removeRule(RelativeLayout.END_OF);
                        tv2 = tv;
                        tv = lineStart;
                        accumWidth = elWidth;
                    } else {
                        boolJustNewLine = false;
                        accumWidth = accumWidth + elWidth;
                    }
                    // After the first wrap every child gets this rule, including those on the same
                    // line, so all of a line's items sit under the first element of the line
                    // above.
                    if(tv2 != null){params.addRule(RelativeLayout.BELOW, tv2.getId());}
                }
                rl.getChildAt(i).setLayoutParams(params);
            }
            // แสดง element ตัวสุดท้ายเสมอ
            rl.getChildAt(rl.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // Keeps the width used on the final line, or 0 when there is at most one child, for
        // setEditTextPosition.
        intReceiverListTotalWidth = accumWidth;
    }

    protected void setEditTextPosition(){
        // Does nothing when the last RedrawLayout ended by starting a new line.
        if(!boolJustNewLine){
            RelativeLayout rl = (RelativeLayout)findViewById(R.id.llCUACCList1);
            int rlWidth = rl.getMeasuredWidth();
            rlWidth = rlWidth - (rl.getPaddingLeft() + rl.getPaddingRight());
            int chCount = rl.getChildCount();
            if(chCount > 1) {
                TextView tv = (TextView) rl.getChildAt(rl.getChildCount() - 2);
                EditText et = (EditText) rl.getChildAt(rl.getChildCount() - 1);
                et.measure(0,0);
                int elWidth = et.getMeasuredWidth();
                RelativeLayout.LayoutParams eParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // For example, a last-line width of 250 plus an 80 px field exceeds 300, so the
                // field moves below the last tag.
                if((intReceiverListTotalWidth + elWidth) > rlWidth){
                    eParams.addRule(RelativeLayout.BELOW, tv.getId()); // next line
                } else {
                    eParams.addRule(RelativeLayout.END_OF, tv.getId()); // same line
                    // END_OF alone gives no vertical rule, so the top margin lines the field up
                    // with the last tag's row.
                    eParams.topMargin =  tv.getTop();
                }
                et.setLayoutParams(eParams);
            }
        }
    }

    /**
     * Adds one receiver tag, hidden until the posted RedrawLayout places it. The view id is what
     * the END_OF and BELOW rules in RedrawLayout refer to.
     */
    private void add1RecAddress(String sCuacc){ //Create TextView element
        // กำหนดตำแหน่งของกล่อง Receiver
        final RelativeLayout rLayout1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
        final TextView tv = new TextView(this);
        // These params last only until RedrawLayout replaces them with RelativeLayout params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.setMargins(6, 0, 0, 0);
        tv.setLayoutParams(lp);
        tv.setVisibility(View.GONE);
        tv.setId((int) System.currentTimeMillis());
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // remove the receiver
                intCUACCCount1 = intCUACCCount1 - 1;
                RelativeLayout rl = (RelativeLayout) v.getParent();
                rl.removeView(v);

                // Posting defers the redraw until after the removal, so the measured widths it
                // reads are current.
                rLayout1.post(new Runnable(){
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        tv.setText(sCuacc.trim());
        tv.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border)); //requires API level 16
        // Inserting at the tag count places the new tag after the existing tags and before the
        // views that follow them.
        rLayout1.addView(tv, intCUACCCount1);
        intCUACCCount1++;
        // RedrawLayout reads the container's measured width, which is valid only after a layout
        // pass, hence the post.
        rLayout1.post(new Runnable(){
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        // ล้าง text ที่ใส่ซ้ำ
        edtCUACC1.setText(" ");
    }

    /**
     * With focus set, the whole text is replaced. Otherwise the clip is inserted at the cursor,
     * which requires an EditText. Below HONEYCOMB the older text-only clipboard is used.
     */
    public void paste(View v, boolean focus){
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard2 = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // paste the text  from the ClipboardManager to TextView
            if(clipboard2.getText() != null){
                if(focus){
                    TextView etPaste = (TextView) v;
                    etPaste.setText(clipboard2.getText());
                }else{
                    EditText etPaste = (EditText) v;
                    etPaste.getText().insert( etPaste.getSelectionStart(), clipboard2.getText()); // insert at cursor position
                }
            }
        } else {
            android.content.ClipboardManager clipboard2 = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // paste the text  from the ClipboardManager to TextView
            ClipData clip = clipboard2.getPrimaryClip();
            // An empty clipboard leaves the view unchanged; only the first clip item is ever used.
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item pasteText = clip.getItemAt(0);
            if(pasteText.getText() != null){
                if(focus){
                    TextView etPaste = (TextView) v;
                    etPaste.setText(pasteText.getText());
                }else{
                    EditText etPaste = (EditText) v;
                    etPaste.getText().insert( etPaste.getSelectionStart(), pasteText.getText()); // insert at cursor position
                }
            }
        }
    }

//	显示 menu 菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Editable mode inflates the edit menu, keeps it in menu0, hides the lock item and then
        // runs the payment, encrypt and help setups. View-only mode shows print and cancel and
        // leaves menu0 unset.
        if(!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0=menu;
            RefreshPayment3();
            MenuItem locker = (MenuItem)menu.findItem(R.id.action_lock);
            locker.setVisible(false);
            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem printById = (MenuItem)menu.findItem(R.id.action_print);
            printById.setVisible(true);
            MenuItem cancelById = (MenuItem)menu.findItem(R.id.action_cancel);
            cancelById.setVisible(true);
        }
        return true;
    }
}
