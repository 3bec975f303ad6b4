package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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

public class SaleOrderReservActivity extends AppCompatActivity {

    //Sum
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;

    //menu
    private Menu menu0;

    String gidReferenceNew;

    EditText edtCUACC1;
    int mYear, mMonth, mDay;
    String strToday;

    int iMemRowCount = 0;

    static Context ctx;

    boolean boolJustNewLine = true;

    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;

    int intCUACCCount1 = 0;

    boolean boolInclude = true;

    public static Handler mHandlerCustomerMetro;
    public static Handler mHandlerDel = new Handler();

    public void OnclickSell(View v) {

        if(!_Global.boolPageViewOnly){

            Intent SelectProductMetro = new Intent(SaleOrderReservActivity.this, ProductMetro.class);
            SelectProductMetro.putExtra("SelectProduct","ProductMetro");
            SelectProductMetro.putExtra("FirstProduct_so","Product");
            startActivityForResult(SelectProductMetro, 4);

            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 7;

        }else{

            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();

        }

        // Each product pick replaces the shared static delete handler. A message sent to
        // mHandlerDel always runs the handler from the most recent OnclickSell or OnclickSellList
        // call, even in view-only mode.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // iMemRowCount is treated as a 1-based row count, so the last row is at index
                // iMemRowCount - 1. If the count is 0, getChildAt(-1) returns null and nothing is
                // removed.
                int RowCount = iMemRowCount - 1;

                double Qty = 0;
                double Price = 0;

                getLayoutInflater();

                TableLayout tblItemsSO = (TableLayout) findViewById(R.id.tlInvItems);

                dbSOTemp SaleOrderTemp = new dbSOTemp(ctx);

                View child = tblItemsSO.getChildAt(RowCount);
                if (child instanceof TableRow) {
                    //Ensure you are dealing with most recent row to be added.
                    //Since child Views are added upto bottom we must always target last row.
                    TableRow row = (TableRow) child;
                    //Find out specific child
                    String pQtyandPrice = String.valueOf(((TextView) row.findViewById(R.id.textItemQtyAndPrice)).getText());
                    // The price is taken before commas are stripped, so it is parsed with the
                    // default-locale NumberFormat, which accepts grouping separators. The quantity
                    // is taken after stripping, so Double.parseDouble sees "1200" rather than
                    // "1,200". With "1,200 @ 35.50", Qty is 1200 and Price is 35.5.
                    String StrPrice = pQtyandPrice.substring(pQtyandPrice.indexOf("@") + 1).trim();
                    pQtyandPrice = pQtyandPrice.replace(",", "");
                    // If the text holds no '@', chk is -1 and substring(0, -1) throws. Each row's
                    // text must contain the "qty @ price" separator.
                    int chk = pQtyandPrice.indexOf('@');
                    String sQty = pQtyandPrice.substring(0, chk).trim();

                    // Double.parseDouble does not read locale separators. A quantity written with
                    // a comma as the decimal mark would lose the comma and be read a thousand
                    // times too large, or would fail to parse.
                    Qty = Double.parseDouble(sQty);

                    NumberFormat NumConvert = NumberFormat.getNumberInstance(Locale.getDefault());

                    // On a ParseException, Price stays 0, the row is still removed, and only the
                    // quantity is taken off the running totals.
                    try {
                        Number number = NumConvert.parse(StrPrice);
                        Price = number.doubleValue();

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The row is removed before the delete tags are renumbered, so the remaining
                    // rows get tags "1" to "n" with no gap. Only the row at iMemRowCount - 1 is
                    // ever removed, not the row whose delete icon was tapped.
                    tblItemsSO.removeView(row);

                    int Row = tblItemsSO.getChildCount();

                    for (int i = 0; i < Row; i++) {
                        TableRow TBROW = (TableRow) tblItemsSO.getChildAt(i);
                        ImageView ImgView = (ImageView) TBROW.findViewById(R.id.imageDeleteItem);
                        ImgView.setTag(Integer.toString(i + 1));
                    }

                }

                // The totals are reduced by the removed row's amounts, Qty and Qty * Price. When
                // no TableRow is found at that index, both stay 0 and the totals are left
                // unchanged.
                dSumQty = dSumQty - Qty;
                dTotalPaidAmt = dTotalPaidAmt - (Qty * Price);
                RefreshAllItems();

            }
        };
    }

    public void OnclickSellList(View v) {

        if(!_Global.boolPageViewOnly){

            Intent SelectProductList = new Intent(SaleOrderReservActivity.this, ProductMetro.class);
            SelectProductList.putExtra("SelectProduct","ProductMetro");
            SelectProductList.putExtra("ListProduct","ProductList");
            SelectProductList.putExtra("FirstProduct_so","Product");
            startActivityForResult(SelectProductList, 4);

            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 7;

        }else{

            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();

        }

        // This is the same delete handler as in OnclickSell. The two copies must be changed
        // together or the totals will differ depending on which button opened the product picker.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                int RowCount = iMemRowCount - 1;

                double Qty = 0;
                double Price = 0;

                getLayoutInflater();

                TableLayout tblItemsSO = (TableLayout) findViewById(R.id.tlInvItems);

                dbSOTemp SaleOrderTemp = new dbSOTemp(ctx);

                View child = tblItemsSO.getChildAt(RowCount);
                if (child instanceof TableRow) {
                    //Ensure you are dealing with most recent row to be added.
                    //Since child Views are added upto bottom we must always target last row.
                    TableRow row = (TableRow) child;
                    //Find out specific child
                    String pQtyandPrice = String.valueOf(((TextView) row.findViewById(R.id.textItemQtyAndPrice)).getText());
                    String StrPrice = pQtyandPrice.substring(pQtyandPrice.indexOf("@") + 1).trim();
                    pQtyandPrice = pQtyandPrice.replace(",", "");
                    int chk = pQtyandPrice.indexOf('@');
                    String sQty = pQtyandPrice.substring(0, chk).trim();

                    Qty = Double.parseDouble(sQty);

                    NumberFormat NumConvert = NumberFormat.getNumberInstance(Locale.getDefault());

                    try {
                        Number number = NumConvert.parse(StrPrice);
                        Price = number.doubleValue();

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tblItemsSO.removeView(row);

                    int Row = tblItemsSO.getChildCount();

                    for (int i = 0; i < Row; i++) {
                        TableRow TBROW = (TableRow) tblItemsSO.getChildAt(i);
                        ImageView ImgView = (ImageView) TBROW.findViewById(R.id.imageDeleteItem);
                        ImgView.setTag(Integer.toString(i + 1));
                    }

                }

                dSumQty = dSumQty - Qty;
                dTotalPaidAmt = dTotalPaidAmt - (Qty * Price);
                RefreshAllItems();

            }
        };
    }

    public void OnclickCusMetro(View v) {

        if(!_Global.boolPageViewOnly){

            // Once a reference document is attached, the counterparty is locked. gidReferenceNew
            // must be non-null here or isEmpty throws.
            if (gidReferenceNew.isEmpty() == false) {

                DialogInterface.OnClickListener DialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้").setPositiveButton("ปิด", DialogClickListener).show();

                return;
            }

            Intent Intent = new Intent(getApplicationContext(), CustomerMetro.class);
            Intent.putExtra("SelectCustomer", "SelectMetroSO");
            Intent.putExtra("FirstCustomer", "Customer");
            Intent.putExtra("reserv", "Customer");
            startActivity(Intent);

            // The handler is created after startActivity returns, so CustomerMetro can only
            // refresh the header through it once the selection screen is open.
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

    public void onClickDate(final View view) {

        if(!_Global.boolPageViewOnly){

            final int id = view.getId();
            final TextView txtdate = (TextView) view;
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);

            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar SetDate = Calendar.getInstance();

                            SetDate.set(Calendar.YEAR, year);
                            SetDate.set(Calendar.MONTH, monthOfYear);
                            SetDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            if (id == R.id.textEndDate) {
                                String eDate = _Global.toInputDateFormat(SetDate.getTime(), null, null);
                                String endDate = _Global.toDbDateFormat(eDate, null, null);
                                String todayDb = _Global.toDbDateFormat(strToday, null, null);

                                ValidateFuction valFuction = new ValidateFuction(ctx);
                                // The end date must be after today. Any other choice falls back to
                                // today's date.
                                if (valFuction.date1BeforDate2(todayDb, endDate)) {
                                    txtdate.setText(eDate);
                                } else {
                                    txtdate.setText(strToday);
                                }
                            } else {

                                String mDate = _Global.toInputDateFormat(SetDate.getTime(), null, null);
                                TextView textSactDate = (TextView) findViewById(R.id.textXSactDate);

                                mDate = _Global.toDbDateFormat(mDate, null, null);

                                // Allowed range: 60 days back to 7 days ahead
                                Calendar start = Calendar.getInstance();
                                Calendar end = Calendar.getInstance();
                                start.add(Calendar.DATE, -60);
                                end.add(Calendar.DATE, 7);

                                Date startDate = start.getTime();
                                Date endDate = end.getTime();

                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

                                String startDate1 = formatter.format(startDate);
                                String endDate1 = formatter.format(endDate);

                                startDate1 = _Global.toDbDateFormat(startDate1, null, null);
                                endDate1 = _Global.toDbDateFormat(endDate1, null, null);

                                ValidateFuction valFuction = new ValidateFuction(ctx);
                                if (valFuction.date1BeforDate2(startDate1, mDate)) {
                                    if (valFuction.date1BeforDate2(mDate, endDate1)) {
                                        txtdate.setText(_Global.toInputDateFormat(SetDate.getTime(), null, null));
                                    } else {
                                        formatter = new SimpleDateFormat("dd-MM-yyyy");
                                        txtdate.setText(formatter.format(endDate));
                                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // The clamped value is written in dd-MM-yyyy. Elsewhere
                                    // _Global.toInputDateFormat is used, so the two formats must
                                    // stay the same for CheckChangeDate to split the text
                                    // correctly.
                                    txtdate.setText(formatter.format(startDate));
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }

                                // This runs after clamping, so a date inside the 60-day window but
                                // earlier than the company start date is raised to the start date.
                                CheckChangeDate();

                            }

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

    private void CheckChangeDate() {
        TextView txt = (TextView) findViewById(R.id.textXSactDate);

        String dateS = txt.getText().toString();
        // The "dd-MM-yyyy" text is reversed into "yyyy-MM-dd", for example "05-03-2024" becomes
        // "2024-03-05". Text with fewer than three parts becomes "", which then fails to parse,
        // and the method returns without changing anything.
        String[] res = dateS.split("-");


        if (res.length >= 3) {
            dateS = res[2] + "-" + res[1] + "-" + res[0];
        } else {
            dateS = "";
        }

        dbCompany db = new dbCompany(ctx);
        Cursor c = db.getCompany();
        String dateSD = c.getString(c.getColumnIndex("s_company_cal_date"));
        String dateC = dateSD;

        // The comparison only runs when the stored start date is exactly ten characters long,
        // which is the length of a yyyy-MM-dd date.
        if (dateC.length() == 10) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd");

            try {

                Date dateCal = sdf.parse(dateC);
                Date dateSel = sdf.parse(dateS);

                if (dateCal.getTime() > dateSel.getTime()) {
                    txt.setText(_Global.toInputDateFormat(dateCal, 1, null));

                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException ex) {
                return;
            }
        }


    }

    public void onClickCheckInclude(View view) {
        CheckBox chkInc = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

        if (!_Global.boolPageViewOnly) {
            if (chkInc.isChecked()) {

                boolInclude = true;
                RefreshAllItems();

            } else {
                boolInclude = false;

                RefreshAllItems();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            chkInc.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout rellayCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        // The receiver area's usable width is known only after layout. That is why it is read when
        // window focus changes rather than in onCreate.
        intCUACC_ReceiverBlockWidth = rellayCUACCreceiver.getWidth() - textCUACCLabel.getWidth();
    }

    // Lays the receiver entries out in rows, wrapping to a new row when the width is exceeded
    protected void RedrawLayout() {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int maximumWidthAllowed = mainLayout.getMeasuredWidth() - (mainLayout.getPaddingLeft() + mainLayout.getPaddingRight());
        int neededWidth = 0;
        TextView textView = null;
        if (mainLayout.getChildCount() > 1) {
            TextView lastTextView = null;
            textView = (TextView) mainLayout.getChildAt(0);
            neededWidth = 0;
            for (int index = 0; index < mainLayout.getChildCount(); index++) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mainLayout.getChildAt(index).measure(0, 0);
                int neededIncrement = mainLayout.getChildAt(index).getMeasuredWidth();
                if (index == 0) {
                    neededWidth += neededIncrement;
                } else {
                    // Each entry is placed after the previous one until adding it would exceed the
                    // padded width. Then it starts a new row below the entry that began the
                    // previous row.
                    layoutParams.addRule(RelativeLayout.END_OF, mainLayout.getChildAt(index - 1).getId());
                    if (neededWidth + neededIncrement > maximumWidthAllowed) {
                        boolJustNewLine = true;
                        lastTextView = textView;
                        if (index == mainLayout.getChildCount() - 1)
                            textView = (EditText) mainLayout.getChildAt(index);
                        else
                            textView = (TextView) mainLayout.getChildAt(index);
                        neededWidth = neededIncrement;
                        layoutParams.removeRule(RelativeLayout.END_OF);
                    } else {
                        boolJustNewLine = false;
                        neededWidth += neededIncrement;
                    }
                    if (lastTextView != null)
                        layoutParams.addRule(RelativeLayout.BELOW, lastTextView.getId());
                }
                mainLayout.getChildAt(index).setLayoutParams(layoutParams);
            }
            // The second-to-last child is forced visible after every redraw, because new entries
            // are added as GONE.
            mainLayout.getChildAt(mainLayout.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // The width used on the last row is kept so that setEditTextPosition can decide whether
        // the input box fits beside it.
        intReceiverListTotalWidth = neededWidth;
    }

    protected void setEditTextPosition() {
        // This runs only when the last redraw did not wrap. After a wrap, the input box keeps the
        // position RedrawLayout gave it.
        if (!boolJustNewLine) {
            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int maximumWidthAllowed = mainLayout.getMeasuredWidth() - (mainLayout.getPaddingLeft() + mainLayout.getPaddingRight());
            if (mainLayout.getChildCount() > 1) {
                TextView lastTextView = null;
                TextView tvAfterEditText = (TextView) mainLayout.getChildAt(mainLayout.getChildCount() - 2);
                lastTextView = (EditText) mainLayout.getChildAt(mainLayout.getChildCount() - 1);

                lastTextView.measure(0, 0);
                int neededWidth = lastTextView.getMeasuredWidth();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (intReceiverListTotalWidth + neededWidth > maximumWidthAllowed) {
                    layoutParams.addRule(RelativeLayout.BELOW, tvAfterEditText.getId());
                } else {
                    layoutParams.addRule(RelativeLayout.END_OF, tvAfterEditText.getId());
                    layoutParams.topMargin = tvAfterEditText.getTop();
                }
                lastTextView.setLayoutParams(layoutParams);
            }
        }
    }

    ////////// Add in Receiver String
    private void add1RecAddress(String strAddress) {

        final RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
        final TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        lp.setMargins(6, 0, 0, 0); //substitute parameters for left, top, right, bottom
        tv.setLayoutParams(lp);
        tv.setVisibility(View.GONE);

        // The id comes from the clock truncated to int. Views added within the same millisecond
        // would share an id, which would confuse the BELOW and END_OF rules.
        tv.setId((int) System.currentTimeMillis());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an entry removes it. The counter is the insert index for the next entry,
                // so it has to drop with every removal.
                intCUACCCount1--;
                RelativeLayout itemContainer = (RelativeLayout) v.getParent();
                itemContainer.removeView(v);
                layout1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });

            }
        });
        strAddress = strAddress.trim();
        tv.setText(strAddress);
        Drawable d = getResources().getDrawable(R.drawable.csg_enabled_input_border);
        tv.setBackground(d);
        // The entry is inserted at intCUACCCount1, which keeps entries ahead of the trailing
        // views. The count then increases for the next one.
        layout1.addView(tv, intCUACCCount1++);

        // The redraw is posted so it runs after the new view is attached and can be measured.
        layout1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        edtCUACC1.setText(" ");
    }
    //// End Add in Receiver String

    public void paste(View v, boolean isTextView) {

        // Before Honeycomb, only the text clipboard exists. On later versions, only the first clip
        // item is pasted, and an empty clip does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (isTextView) {
                    ((TextView) v).setText(clipboard.getText());
                } else {
                    int startPos = ((EditText) v).getSelectionStart();
                    ((EditText) v).getText().insert(startPos, clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }

            ClipData.Item item = clip.getItemAt(0);

            if (item.getText() != null) {
                if (isTextView) {
                    ((TextView) v).setText(item.getText());
                } else {
                    int startPos = ((EditText) v).getSelectionStart();
                    ((EditText) v).getText().insert(startPos, item.getText());
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        if(!_Global.boolPageViewOnly){
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            menu0 = menu;

            MenuItem putmenu = (MenuItem) menu.findItem(R.id.action_refresh);
            putmenu.setVisible(true);

            // The payment values are refreshed only after the edit menu exists. In view-only mode
            // the print menu is shown instead and no refresh is made.
            RefreshPayment3();

            setupHelpTip();
        }else{
            getMenuInflater().inflate(R.menu.menu_print, menu);

            MenuItem putmenu = (MenuItem) menu.findItem(R.id.action_cancel);
            putmenu.setVisible(true);
        }



        return true;
    }

}
