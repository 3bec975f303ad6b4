/*
 * Runs the screen for entering a purchase credit note. Its parts are the item table, supplier
 * selection, document date, VAT-inclusive toggle, a wrapping list of receiver addresses, clipboard
 * paste and the options menu. The item delete path and the supplier picker talk back to this
 * screen through the static handlers mHandlerDel and mHandlerCustomerMetro. OnclickSellList and
 * OnclickCusMetro install those handlers, so a message only has its intended effect after the
 * matching click. Item deletes change the running totals dSumQty and dTotalPaidAmt, and then
 * RefreshAllItems redraws from them. The address chips are placed by RedrawLayout, which fills
 * intReceiverListTotalWidth and boolJustNewLine for setEditTextPosition to read.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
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

/**
 * Every editing action first checks _Global.boolPageViewOnly; when it is true, the action only
 * shows a "Page View Only" toast.
 */
public class BuyCreditNoteActivity extends AppCompatActivity {
    /**
     * Static context used by the database helpers, the date dialog and the toasts; it must be
     * non-null before any of them runs.
     */
    static Context ctx;
    String strToday;
    int mYear, mMonth, mDay;
    /**
     * Running quantity total; the delete handler lowers it by the removed row's quantity.
     */
    double dSumQty = 0;
    /**
     * Running amount total; the delete handler lowers it by quantity times unit price of the
     * removed row.
     */
    double dTotalPaidAmt = 0;
    /**
     * Number of item rows; the delete handler always removes the row at iMemRowCount - 1.
     */
    int iMemRowCount = 0;

    /**
     * Number of address chips. It is also the insert index in add1RecAddress, so new chips go
     * before the trailing edit field.
     */
    int intCUACCCount1 = 0;
    EditText edtCUACC1;
    /**
     * Width left for receiver chips once the label is taken off; set on every window focus change.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last chip row, computed by RedrawLayout and compared against the parent width
     * in setEditTextPosition.
     */
    int intReceiverListTotalWidth = 0;
    /**
     * False only when RedrawLayout's last placed child stayed on the current row;
     * setEditTextPosition does nothing while this is true.
     */
    boolean boolJustNewLine = true;
    /**
     * Whether prices include VAT; changed by the checkbox before RefreshAllItems recomputes the
     * items.
     */
    boolean boolInclude = true;
    /**
     * A non-empty value blocks changing the supplier in OnclickCusMetro; it must be non-null
     * there, or isEmpty throws.
     */
    String gidReferenceNew;
    private Menu menu;

    /**
     * Any message sent to this handler makes the header refresh; OnclickCusMetro assigns it.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Starts as a handler that ignores messages; OnclickSellList replaces it with the row-delete
     * logic.
     */
    public static Handler mHandlerDel=new Handler();


    String s;

    /**
     * Opens the product picker only while editing and while the invoice field is blank. The delete
     * handler is installed on every call, view-only or not.
     */
    public void OnclickSellList(final View v) {

        if (_Global.boolPageViewOnly == false) {
            EditText editInv = (EditText)findViewById(R.id.editInv);
            String strInv = editInv.getText().toString().trim();
            if (strInv.isEmpty()) {

                Intent intent = new Intent(this, ProductMetro.class);
                intent.putExtra("SelectProduct", "ProductMetro");
                intent.putExtra("ListProduct", "ProductList"); //use list
                intent.putExtra("BcnProduct", "Product");
                // Request code 4 identifies this picker's result when it comes back to the
                // activity.
                startActivityForResult(intent, 4);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 18;
            } else {
                Toast.makeText(BuyCreditNoteActivity.this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }


        } else {
            Toast.makeText(BuyCreditNoteActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // A new handler replaces the old one on each call; the message's contents are never read.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
              int rowcount = iMemRowCount - 1; // index of the last item row
                LayoutInflater inflater = getLayoutInflater();

                TableLayout elv = (TableLayout)findViewById(R.id.tlInvItems);
                dbBCNTemp dbHelperBCNProduct = new dbBCNTemp(ctx);

                double dQty=0;
                double dPrice=0;
                String strPric = "";
                int intPriceStartPos;
                int intAtPos;

                // An out-of-range index gives null, so nothing is removed and both totals drop by
                // zero.
                View rowView = elv.getChildAt(rowcount);
                String strQtyPriceUni=null;

                if (rowView instanceof TableRow) {
                    TableRow tableRow1 = (TableRow) rowView;
                    TextView textViewQtyAndPrice= (TextView) tableRow1.findViewById(R.id.textItemQtyAndPrice);
                    strQtyPriceUni=String.valueOf(textViewQtyAndPrice.getText());
                    // Example: "2 @ 1,250.00" gives "1,250.00" after the @. With a comma-grouping
                    // locale, that parses to 1250, the quantity part parses to 2, and
                    // dTotalPaidAmt falls by 2500.
                    intPriceStartPos = strQtyPriceUni.indexOf("@");
                    // Need to add 1 to move start pos from @ forward
                    strPric=strQtyPriceUni.substring(intPriceStartPos+1).trim();
                    // Clear , in quantity
                    strQtyPriceUni = strQtyPriceUni.replace(",", "");
                    // The @ is looked up again because removing commas shifts it. In "1,000 @ 5"
                    // it moves from index 6 to 5.
                    intAtPos = strQtyPriceUni.indexOf("@");
                    // With no @, indexOf gives -1 and substring throws; text that is not a number
                    // throws NumberFormatException.
                    dQty = Double.parseDouble(strQtyPriceUni.substring(0, intAtPos).trim());
                    try {
                        // On ParseException dPrice stays 0, so the quantity total still drops but
                        // the amount total does not.
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault())
                                .parse(strPric).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    elv.removeView(tableRow1);

                    // Item numbers change after a row is removed, so the tags are set again
                    for(int i=0;i<elv.getChildCount();i++){
                        // The cast assumes every child of the table is a TableRow.
                        TableRow table= (TableRow) elv.getChildAt(i);
                        ImageView imageViewDetails= (ImageView) table.findViewById(R.id.imageItemsDetails);
                        imageViewDetails.setTag(Integer.toString(i+1));
                        ImageView imageViewDeleteItem= (ImageView) table.findViewById(R.id.imageDeleteItem);
                        imageViewDeleteItem.setTag(Integer.toString(i+1));
                    }
                }



                // Totals change only after the row is gone, and RefreshAllItems then redraws from
                // these values.
                dSumQty-=dQty;
                dTotalPaidAmt-=(dQty*dPrice);

                RefreshAllItems();
            }

        };
    }
    /**
     * A referenced document locks the supplier; otherwise the supplier picker opens and the
     * refresh handler is set up.
     */
    public void OnclickCusMetro(final View v) {
        if (_Global.boolPageViewOnly == false) {
            if (!gidReferenceNew.isEmpty()) {
                DialogInterface.OnClickListener dialogClickListene = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }};
                new AlertDialog.Builder(BuyCreditNoteActivity.this)
                        .setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
                        .setPositiveButton("ปิด", dialogClickListene).show();
            } else {

                Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
                intent.putExtra("SelectCustomer", "SelectMetroBCN");
                intent.putExtra("FirstCustomer", "Customer");
                // The picker is started without a result code, so the header refresh comes only
                // through mHandlerCustomerMetro.
                startActivity(intent);


                // Assigned right after startActivity. The new screen starts later on the same main
                // thread, so the handler is in place before that screen can post to it.
                mHandlerCustomerMetro = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        RefreshHeader();
                    }
                };
            }
        } else {
            Toast.makeText(BuyCreditNoteActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The dialog always opens at the current date, because the values from the last pick are
     * overwritten just below.
     */
    public void onClickDate(View v) {
        if (_Global.boolPageViewOnly == false) {
            TextView txtdate = (TextView) v;
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            _Global.ToDate1(strToday, null, null);

            DatePickerDialog oDatePickerDialog =new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            Calendar mydate = Calendar.getInstance();
                            mydate.set(Calendar.YEAR, year);
                            mydate.set(Calendar.MONTH, monthOfYear);
                            mydate.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                            String selectedDate = "";
                            selectedDate = _Global.toInputDateFormat(mydate.getTime(), null, null);
                            TextView txtInvoiceDate = (TextView) findViewById(R.id.textXSactDate);

                            // Add Validate Date
                            String strToday = _Global.toDbDateFormat(selectedDate, null, null);
                            // Allowed range is today minus 60 days through today plus 7 days. For
                            // day 100 of a year, that is days 40 to 107.
                            Calendar cal = Calendar.getInstance();
                            Calendar calNow = Calendar.getInstance();
                            cal.add(Calendar.DATE, -60);
                            calNow.add(Calendar.DATE, 7);
                            Date dateLimit = cal.getTime();
                            Date dateLimitNext = calNow.getTime();

                            // The limits are formatted as dd-MM-yyyy because they are both shown
                            // in the field and passed to toDbDateFormat, just as selectedDate is.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            String reportLimitDate = dateFormat.format(dateLimit);
                            String reportLimitDateNext = dateFormat.format(dateLimitNext);

                            String strTodayLimit=_Global.toDbDateFormat(reportLimitDate, null, null);
                            String strTodayLimitNext=_Global.toDbDateFormat(reportLimitDateNext, null, null);

                            ValidateFuction mValidateFuction = new ValidateFuction(ctx);
                            // A pick outside the range is replaced by the nearer limit, and a
                            // toast names the 60-day or 7-day rule.
                            if(mValidateFuction.date1BeforDate2(strTodayLimit, strToday)){
                                if(mValidateFuction.date1BeforDate2(strToday, strTodayLimitNext)){
                                    txtdate.setText(selectedDate);
                                }else{
                                    txtdate.setText(reportLimitDateNext);
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                 txtdate.setText(reportLimitDate);
                                Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                            }
                            // End Validate Date

                            CheckChangeDate();

                            // Kept for reference only; the next onClickDate resets them to today
                            // before the dialog opens.
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }
                    }, mYear, mMonth, mDay);
            oDatePickerDialog.show();
        } else {
            Toast.makeText(BuyCreditNoteActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Raises the document date to the company's system start date when the picked date is earlier.
     */
    private void  CheckChangeDate(){
        TextView txtdate_from = (TextView)findViewById(R.id.textXSactDate);
        String inputdate = txtdate_from.getText().toString();
        String[] splitDate = inputdate.split("-");
        String Date_Input = "";
        if (splitDate.length >=3) {
            // Reverses dd-MM-yyyy into yyyy-MM-dd, so "aa-bb-cccc" becomes "cccc-bb-aa", matching
            // the company date's pattern.
            Date_Input = splitDate[2]+"-"+splitDate[1]+"-"+splitDate[0];
        }

        dbCompany dbHelperCompanyDate = new dbCompany(ctx);
        Cursor company = dbHelperCompanyDate.getCompany();
        String Company_Date = company.getString(company.getColumnIndex("s_company_cal_date"));
        // Only a ten-character yyyy-MM-dd company date is compared; any other length skips the
        // check.
        if (Company_Date.length()==10){
            SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date D_Company_Date=  dateformat1.parse(Company_Date);
                // An empty Date_Input, from text with fewer than three parts, throws
                // ParseException here; it is swallowed and the field is left as is.
                Date D_Input_date = dateformat1.parse(Date_Input);
                if (D_Company_Date.getTime() > D_Input_date.getTime()){
                    txtdate_from.setText(_Global.toInputDateFormat(D_Company_Date, 1, null));
                    // A duration of 1 is Toast.LENGTH_LONG.
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ" ,1).show();
                }
            } catch (ParseException e1) {}
        }
    }
    /**
     * Both branches store the checkbox state and recompute; in view-only mode the checkbox is
     * disabled instead.
     */
    public void onClickCheckInclude(View v) {

        CheckBox cb = (CheckBox) findViewById(R.id.CheckInclude);
        TextView cbNane = (TextView) findViewById(R.id.txtNameVat);
        if (_Global.boolPageViewOnly == false) {
            if (cb.isChecked()) {

                boolInclude = true;

                RefreshAllItems();
            } else {

                boolInclude = false;

                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            cb.setEnabled(false);
        }

    }
    /**
     * View widths are zero until layout, so the receiver block width is measured here, once the
     * window has been drawn and gains or loses focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout rlCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);

        intCUACC_ReceiverBlockWidth = rlCUACCreceiver.getWidth() - textCUACCLabel.getWidth();
    }

    /**
     * Example with parent width 300 and chips 100, 120, 90 and 80 wide. The first two share row 1
     * (total 220). The third would make 310, so it wraps below the first child and resets the
     * width to 90. The fourth follows it at 170, which becomes intReceiverListTotalWidth.
     */
    protected void RedrawLayout()
    {
        // Flow layout: children are placed in rows, wrapping when a row is full
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.llCUACCList1);
        RelativeLayout.LayoutParams layoutParams;
        TextView prev = null;
        int intWidth = 0;

        int parentwidth=0;

        // Start reclaculate parent width here
        parentwidth = parent.getMeasuredWidth() - (parent.getPaddingLeft() + parent.getPaddingRight());
        // End reclaculate parent width here

        if (parent.getChildCount() > 1) { //have at least 2 items
            TextView mEditText;
            mEditText = (TextView) parent.getChildAt(0);

            for (int i = 0; i < parent.getChildCount(); i++) {

                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // measure(0,0) uses UNSPECIFIED specs, so getMeasuredWidth gives each child's
                // natural width.
                parent.getChildAt(i).measure(0,0);
                int childWidth = parent.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    intWidth = intWidth + childWidth;
                } else {
                    // END_OF the previous child keeps this child on the same row unless the wrap
                    // branch removes the rule.
                    layoutParams.addRule(RelativeLayout.END_OF, parent.getChildAt(i - 1).getId());

                    if (intWidth + childWidth > parentwidth) {
                        boolJustNewLine = true;

                        // The first view of the previous row is the anchor for the new row
                        prev = mEditText;
                        // The last child is cast to EditText, so the layout expects the edit field
                        // to sit at the end.
                        if (i == parent.getChildCount() - 1){
                            mEditText = (EditText) parent.getChildAt(i);
                        }else{
                            mEditText = (TextView) parent.getChildAt(i);
                        }

                        layoutParams.removeRule(RelativeLayout.END_OF);
                        intWidth = 0 + childWidth;
                    } else{
                        boolJustNewLine = false;
                        intWidth = intWidth + childWidth;
                    }

                    // prev stays null until the first wrap, so first-row children get no BELOW
                    // rule, and later rows stack under the first child of the row above.
                    if (prev != null) {
                        layoutParams.addRule(RelativeLayout.BELOW, prev.getId());
                    }
                }
                parent.getChildAt(i).setLayoutParams(layoutParams);
            }
            // Chips are added GONE, so the newest chip, second to last before the edit field, only
            // becomes visible here after being positioned.
            parent.getChildAt(parent.getChildCount()-2).setVisibility(View.VISIBLE);
        }
        //calculate container width
        intReceiverListTotalWidth = intWidth;

    }
    /**
     * Puts the edit field after the last chip when it fits, or on a new row below it. Example: a
     * row width of 170 plus an edit field of 150 exceeds 300, so it goes below.
     */
    protected void setEditTextPosition()
    {
        if (boolJustNewLine == false) {
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int parentwidth = parent.getMeasuredWidth() - (parent.getPaddingLeft() + parent.getPaddingRight());

            if (parent.getChildCount() > 1) {
                RelativeLayout.LayoutParams layoutParams;
                TextView txtLast;
                EditText edtLast;

                int txtWidth;
                txtLast = (TextView) parent.getChildAt(parent.getChildCount() - 2);
                edtLast = (EditText) parent.getChildAt(parent.getChildCount() - 1);

                edtLast.measure(0,0);
                txtWidth = edtLast.getMeasuredWidth();

                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                if (intReceiverListTotalWidth + txtWidth > parentwidth) { //start from new line
                    layoutParams.addRule(RelativeLayout.BELOW, txtLast.getId());
                } else {  //continue the same line
                    layoutParams.addRule(RelativeLayout.END_OF, txtLast.getId());
                    // END_OF sets only the horizontal place; the top margin moves the field down
                    // to the last chip's row.
                    layoutParams.topMargin = txtLast.getTop();
                }
                edtLast.setLayoutParams(layoutParams);
            }
        }
    }
    /**
     * Adds one address chip before the edit field. A tap on the chip removes it and lowers
     * intCUACCCount1 so later inserts stay before the edit field.
     */
    private void add1RecAddress(String strAddr) {
        final RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        // RedrawLayout later replaces these with RelativeLayout parameters, so only the margin set
        // here matters until then.
        LinearLayout.LayoutParams lTVparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // constructing a textview
        final TextView cuButton1 = new TextView(this);
        lTVparams.setMargins(6,0,0,0);

        cuButton1.setLayoutParams(lTVparams);
        cuButton1.setVisibility(View.GONE);

        // RelativeLayout rules in RedrawLayout refer to children by id, so the chip gets one here
        // from the current time cut to int.
        int idEd = (int) System.currentTimeMillis();
        cuButton1.setId(idEd);

        cuButton1.setOnClickListener(new View.OnClickListener (){
            @Override
            public void onClick(View v)
            {
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);
                // Redraw is posted so it runs after the removal, in a later pass of the main loop.
                layout1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });

        cuButton1.setText(strAddr.trim());
        cuButton1.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        layout1.addView(cuButton1,intCUACCCount1++);

        layout1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        // reset the value in edittext
        edtCUACC1.setText(" ");
    }
    /**
     * With isText true the view's text is replaced; otherwise the clip is inserted at the
     * EditText's cursor. Below API 11 the older text-only clipboard service is used.
     */
    public void paste(View v,boolean isText) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        ClipboardManager cmb;
        ClipData getClipData;
        ClipData.Item clipdataItem;
        if (currentapiVersion < 11){
            cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

            if(cmb.getText()!=null){
                if(isText)
                    ((TextView) v).setText(cmb.getText());
                else{
                    EditText tag = (EditText) v;
                    tag.getText().insert(tag.getSelectionStart(),cmb.getText());
                }
            }
        }else{
            android.content.ClipboardManager contentCmb = (android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            getClipData = contentCmb.getPrimaryClip();
            // An empty clipboard has no primary clip
            if (getClipData == null || getClipData.getItemCount() == 0) {
                return;
            }
            // Only the first clip item is pasted, and only when it carries text.
            clipdataItem = getClipData.getItemAt(0);
            if(clipdataItem.getText()!=null){
                if(isText)
                    ((TextView) v).setText(clipdataItem.getText());
                else{
                    EditText tag = (EditText) v;
                    tag.getText().insert(tag.getSelectionStart(),clipdataItem.getText());
                }
            }
        }
    }
    /**
     * Edit mode gets the edit menu with lock and clear hidden, plus the payment and helper setup.
     * View-only mode gets the print menu with cancel shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept in a field so it can still be reached after this callback returns.
        this.menu = menu;
        if (_Global.boolPageViewOnly == false) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            RefreshPayment3();

            MenuItem menuItem = menu.findItem(R.id.action_lock);
            MenuItem menuItem1 = menu.findItem(R.id.action_clear);
            menuItem.setVisible(false);
            menuItem1.setVisible(false);
            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
                MenuItem menuItem = menu.findItem(R.id.action_cancel);
            menuItem.setVisible(true);
        }
        return true;
    }
    /**
     * Strips emoji from the invoice number and return remark fields using AppHelper.removeEmoji.
     */
    private void CheckValidEmoji(){
        EditText editText_quotation=(EditText)findViewById(R.id.editInv);
        EditText editText_Remark=(EditText)findViewById(R.id.editReturnRemark);
        AppHelper.removeEmoji(editText_quotation);
        AppHelper.removeEmoji(editText_Remark);
    }
}
