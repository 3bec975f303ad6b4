package com.solverex.crystalpos;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BUYActivity extends AppCompatActivity{
    private Menu menu0;
    public static Handler mHandlerDel = new Handler();
    public static Handler mHandlerCustomerMetro;
    int intCUACCCount1=0;
    int intCUACC_ReceiverBlockWidth=0;
    int intReceiverListTotalWidth=0;
    boolean boolJustNewLine=true;
    boolean boolInclude=true;
    String s = "";
    ContentValues cvText;
    static ContentValues cvTextItem;
    static Context ctx;
    int mYear;
    int mMonth;
    int mDay;
    String strToday;
    EditText edtCUACC1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // In view-only mode the print menu is shown with printing hidden and only cancel offered.
        // menu0 is not set on this path.
        if(_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem mnuPrint = menu.findItem(R.id.action_print);
            mnuPrint.setVisible(false);

            MenuItem mnuCancel = menu.findItem(R.id.action_cancel);
            mnuCancel.setVisible(true);
        }else{
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            menu0 = menu;
            // menu0 is stored before RefreshPayment3 runs, since that refresh may use the menu.
            RefreshPayment3();
            // mnuPaidReceipt to off
            MenuItem mnuPaidReceipt = menu.findItem(R.id.action_lock);
            mnuPaidReceipt.setVisible(false);
            setupEncrypt();
            setupHelpTip();
        }

        return true;


    }

    /* Set texts */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
        cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel", "เลขที่");    // Docnumber Label
        cvText.put("textTotalQty", "ชิ้น"); //Total item qty


        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");
    }

    private void getTranslateFromDb(){
        dbUserProfile dbUP = new dbUserProfile(this);
        String strTargetLanguage = dbUP.getMyLanguage();
        dbTranslate dbCTS = new dbTranslate(this);


        Cursor crsText = dbCTS.getAllItemFromActivity("BUY_ACTIVITY", strTargetLanguage);
        int intCount = 0;

        if(crsText != null) {
            crsText.moveToFirst();
            intCount = crsText.getCount();
            if(intCount>0) {
                // Fewer than 26 stored texts counts as incomplete. The texts are generated again
                // and the cursor is re-read, so intCount reflects the new rows.
                if(intCount<26){
                    // too few texts stored: regenerate them and read again
                    dbCTS.genTextFromActivityBuy(null);
                    dbCTS.genEmptyTextActivityBuy(strTargetLanguage);
                    crsText = dbCTS.getAllItemFromActivity("BUY_ACTIVITY", strTargetLanguage);
                    crsText.moveToFirst();
                    intCount = crsText.getCount();

                }
                for(int i=0;i<intCount;i++){
                    String strID = crsText.getString(crsText.getColumnIndex("s_translate_item_r_id"));
                    String strText = crsText.getString(crsText.getColumnIndex("s_translate_item_text"));
                    String strType = crsText.getString(crsText.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 when no view id has that name, so rows naming
                    // unknown ids are skipped.
                    int intID = getResources().getIdentifier(strID, "id", getPackageName());
                    if(intID > 0) {
                        // The default text from cvText is looked up by the same resource id name.
                        // Names not put in setCvTextDefault give null.
                        dbCTS.genView(this, getWindow().getDecorView(), intID, strText,strType,strID,strTargetLanguage,"BUY_ACTIVITY",cvText.getAsString(strID));
                    }
                    crsText.moveToNext();
                }
            }else{
                dbCTS.genTextFromActivityBuy(null);
                dbCTS.genEmptyTextActivityBuy(strTargetLanguage);

                crsText = dbCTS.getAllItemFromActivity("BUY_ACTIVITY", strTargetLanguage);
                if(crsText != null) {
                    crsText.moveToFirst();
                    intCount = crsText.getCount();

                    for (int i = 0; i < intCount; i++) {
                        String strID = crsText.getString(crsText.getColumnIndex("s_translate_item_r_id"));
                        String strText = crsText.getString(crsText.getColumnIndex("s_translate_item_text"));
                        String strType = crsText.getString(crsText.getColumnIndex("s_translate_item_type"));
                        int intID = getResources().getIdentifier(strID, "id", getPackageName());
                        if (intID > 0) {
                            dbCTS.genView(this, getWindow().getDecorView(), intID, strText, strType, strID, strTargetLanguage, "BUY_ACTIVITY",cvText.getAsString(strID));
                        }
                        crsText.moveToNext();
                    }
                }
            }
            // Cursor and database are closed only when the first query returned a cursor.
            crsText.close();
            dbCTS.close();

        }
    }

    private void CheckChangeDate(){
        TextView txtSACTDate = (TextView) findViewById(R.id.textXSactDate);
        String strSACTDate = txtSACTDate.getText().toString();
        String artdate = "";

        String[] arrSACTDate = strSACTDate.split("-");
        if(arrSACTDate.length >= 3){
            // Turns the shown dd-MM-yyyy text into yyyy-MM-dd so it can be parsed with the same
            // pattern as the stored company date. With fewer than three parts artdate stays empty,
            // the parse throws, and the date is left as it is.
            artdate = arrSACTDate[2]+"-"+arrSACTDate[1]+"-"+arrSACTDate[0];

        }

        dbCompany dbCom = new dbCompany(this);
        Cursor cs_company = dbCom.getCompany();
        String date2 =  cs_company.getString(cs_company.getColumnIndex("s_company_cal_date"));
        // Only a stored date exactly 10 characters long, in yyyy-MM-dd form, is compared. Any
        // other length skips the check.
        if(date2.length()==10) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date3 = sdf.parse(date2);
                Date date4 = sdf.parse(artdate);
                // A chosen date earlier than the company's start date is replaced by the start
                // date, and a warning is shown.
                if(date3.getTime() > date4.getTime()){
                    txtSACTDate.setText(_Global.toInputDateFormat(date3,1,null));
                    Toast.makeText(this,"วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();

                }
            } catch (ParseException e) {

            }
        }

    }
    private void checkCompanyProfile(){
        dbCompany dbcp = new dbCompany(this);
        Cursor cvcp = dbcp.getCompany();
        int cropcp = 0;
        if(cvcp != null){
            cropcp = cvcp.getCount();
        }
        // A company record exists, so nothing is asked.
        if(cropcp > 0){

        }else{
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = null;
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes opens the company profile screen, while No closes this activity
                            // because it needs a company record.
                            intent = new Intent(getApplicationContext(),Company2Activity.class);
                            BUYActivity.this.startActivity(intent);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            BUYActivity.this.finish();
                            break;
                    }
                }
            };

            View view = BUYActivity.this.getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog alert = new AlertWarningDialog(this,"ALERT_HAS_COMPANY",view);
            alert.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            alert.setShowImage(false);
            alert.setTextFromDb();
            alert.setPositiveButton("Yes", onClickListener).setNegativeButton("No", onClickListener).show();
        }
    }

    public void OnclickSell(View view) {
        if(! _Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct","ProductMetro");
            intent.putExtra("SecondProduct","Product");

            // Request code 4 identifies the product picker result. The product page flags are set
            // after the launch.
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 1;
        }else{
            Toast.makeText(this,"Page View Only", Toast.LENGTH_SHORT).show();
        }
        // The static handler is replaced on every click, even in view-only mode, so a message
        // posted from another screen refreshes the items of this instance.
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
    }

    public void OnclickSellList(View view){
        if(! _Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct","ProductMetro");
            intent.putExtra("SecondProduct","Product");
            // The extra "ListProduct" is the only difference from OnclickSell.
            intent.putExtra("ListProduct","ProductList");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 1;
        }else{
            Toast.makeText(this,"Page View Only", Toast.LENGTH_SHORT).show();
        }
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
    }

    public void OnclickCusMetro(View view) {

        if (!_Global.boolPageViewOnly) {
            Intent intentSupplier = new Intent(getApplicationContext(), CustomerMetro.class);
            intentSupplier.putExtra("SelectCustomer","SelectMetroBuy");
            intentSupplier.putExtra("SecondSupplier","Second");
            startActivity(intentSupplier);
            // This handler is only assigned when not in view-only mode. Before the first such
            // click it is null.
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

        if (! _Global.boolPageViewOnly) {
            final TextView txtdate = (TextView)view;

            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            String datecontrol = strToday;
            _Global.ToDate1(datecontrol,null,null);

            // The picker opens on today's date, because mYear, mMonth and mDay are reset from the
            // current calendar each time. The values saved in onDateSet are overwritten on the
            // next open.
            DatePickerDialog dialog = new DatePickerDialog(BUYActivity.ctx,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                            Calendar cDate = Calendar.getInstance();
                            cDate.set(Calendar.YEAR, year);
                            cDate.set(Calendar.MONTH, monthOfYear);
                            cDate.set(Calendar.DATE, dayOfMonth);
                            String stInputDate = _Global.toInputDateFormat(cDate.getTime(), null, null);
                            TextView txtDate = (TextView) findViewById(R.id.textXSactDate);
                            String stDbDate = _Global.toDbDateFormat(stInputDate, null, null);

                            // allowed range: 60 days back to 7 days ahead
                            Calendar cdate3 = Calendar.getInstance();
                            Calendar cdate4 = Calendar.getInstance();
                            cdate3.add(Calendar.DATE,-60);
                            cdate4.add(Calendar.DATE,7);
                            Date dateBefore7Day = cdate3.getTime();
                            Date dateEqualNext7day = cdate4.getTime();

                            String dateBefore7DayInDb = "";
                            String dateEqualNext7dayInDb ="";
                            // The boundaries are first formatted as dd-MM-yyyy and then converted
                            // to the database format, so they compare in the same form as
                            // stDbDate.
                            SimpleDateFormat dateFormatter2 = new SimpleDateFormat("dd-MM-yyyy");
                            dateBefore7DayInDb = dateFormatter2.format(dateBefore7Day);
                            dateEqualNext7dayInDb = dateFormatter2.format(dateEqualNext7day);
                            dateBefore7DayInDb = _Global.toDbDateFormat(dateBefore7DayInDb, null, null);
                            dateEqualNext7dayInDb = _Global.toDbDateFormat(dateEqualNext7dayInDb, null, null);

                            ValidateFuction vlf = new ValidateFuction(ctx);
                            // A date outside the window is not rejected. The field is set to the
                            // nearer boundary, formatted dd-MM-yyyy, and a warning toast is shown.
                            if(vlf.date1BeforDate2(dateBefore7DayInDb,stDbDate)) {
                                if(vlf.date1BeforDate2(stDbDate,dateEqualNext7dayInDb)) {
                                    txtdate.setText(stInputDate);
                                }else {
                                    txtdate.setText(dateFormatter2.format(dateEqualNext7day));
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                txtdate.setText(dateFormatter2.format(dateBefore7Day));
                                Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                            }

                            // The picked values are stored even when the field was clamped to a
                            // boundary.
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;

                        }


                    }, mYear, mMonth, mDay);
            dialog.show();
        }else{
            Toast.makeText(this,"Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickCheckInclude(View v){
        CheckBox chkVAT = (CheckBox)findViewById(R.id.CheckInclude);
        TextView txtVat = (TextView)findViewById(R.id.txtNameVat);
        if(! _Global.boolPageViewOnly) {
            if (chkVAT.isChecked()) {
                boolInclude = true;
                txtVat.setText("VAT Included");
                RefreshAllItems();
            } else {
                // Unchecking does not change the VAT label text; only the items are recalculated.
                boolInclude = false;
                RefreshAllItems();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
            // In view-only mode the checkbox is disabled after the first tap, and the VAT mode is
            // left unchanged.
            chkVAT.setEnabled(false);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout llCUACC = (RelativeLayout)findViewById(R.id.relaCUACCreceiver);
        TextView textCUAccLabel = (TextView)findViewById(R.id.textCUACCLabel);
        // Widths are only known after layout, so the receiver block width is taken when the window
        // gains focus rather than in onCreate.
        intCUACC_ReceiverBlockWidth = llCUACC.getWidth()-textCUAccLabel.getWidth();
    }
    // Flows the receiver entries into rows that fit the list width
    protected void RedrawLayout(){

        RelativeLayout layCUACCList = (RelativeLayout)findViewById(R.id.llCUACCList1);
        int width = layCUACCList.getMeasuredWidth();
        int padding = layCUACCList.getPaddingLeft() + layCUACCList.getPaddingRight();
        int w=width-padding;
        int childCount = layCUACCList.getChildCount();
        int linewidth=0;
        View childView;
        TextView viewOfSpace2;
        TextView viewOfSpace;


        // The list must hold more than the edit box. The last child is the edit text, the one
        // before it is the spacer text, and the rest are receiver entries.
        if(childCount>1) {
            viewOfSpace2 = null;
            viewOfSpace = (TextView)layCUACCList.getChildAt(0);
            for (int i = 0; i < layCUACCList.getChildCount(); ++i) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                childView = layCUACCList.getChildAt(i);
                // measure(0, 0) measures each child unconstrained, so the widths are the natural
                // text widths used to fill rows.
                childView.measure(0, 0);

                if(i ==0) {
                    linewidth += childView.getMeasuredWidth();
                }else{
                    lp.addRule(RelativeLayout.END_OF,layCUACCList.getChildAt(i-1).getId());
                    // When adding this child would pass the usable width w (measured width minus
                    // left and right padding), it starts a new row. The first view of the previous
                    // row becomes the anchor that the new row is placed below.
                    if(linewidth + childView.getMeasuredWidth()>w){
                        boolJustNewLine = true;
                        TextView viewOfNewLine;
                        if (i == layCUACCList.getChildCount() - 1) {
                            viewOfNewLine = (EditText) layCUACCList.getChildAt(i);
                        } else {
                            viewOfNewLine = (TextView) layCUACCList.getChildAt(i);
                        }
                        lp.removeRule(RelativeLayout.END_OF);
                        // viewOfSpace holds the first view of the current row, and viewOfSpace2
                        // the first view of the row above. Children after the first row get BELOW
                        // that anchor in addition to END_OF the previous child.
                        viewOfSpace2 = viewOfSpace;
                        viewOfSpace = viewOfNewLine;
                        linewidth = 0;
                        // The running width restarts with the child that opened the row. For
                        // example, w = 300 with children 120, 120, 100 wraps at the third, and the
                        // row width becomes 100.
                        linewidth += childView.getMeasuredWidth();
                    }else{
                        boolJustNewLine = false;
                        linewidth += childView.getMeasuredWidth();
                    }
                    if(viewOfSpace2 != null) {

                        lp.addRule(RelativeLayout.BELOW, viewOfSpace2.getId());
                    }
                }
                childView.setLayoutParams(lp);
            }
            // The second-last child is the spacer. It is made visible after any relayout with at
            // least two children.
            TextView txtCUACCSpace = (TextView)layCUACCList.getChildAt(layCUACCList.getChildCount() - 2);
            txtCUACCSpace.setVisibility(View.VISIBLE);
        }
        // The width of the last row is kept for setEditTextPosition to decide whether the edit box
        // still fits on that row.
        intReceiverListTotalWidth = linewidth;
    }

    protected void setEditTextPosition(){
        // boolJustNewLine is set by RedrawLayout when the last child wrapped. The edit box was
        // then already placed on its own row.
        if(! boolJustNewLine) {// If new line is added by itself no need to set its position
            RelativeLayout layCUACCList = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int width = layCUACCList.getMeasuredWidth();
            int padding = layCUACCList.getPaddingLeft() + layCUACCList.getPaddingRight();
            int w = width - padding;
            if (layCUACCList.getChildCount() > 1) {
                TextView viewOfSpace = (TextView) layCUACCList.getChildAt(layCUACCList.getChildCount() - 2);
                EditText curEdt = (EditText) layCUACCList.getChildAt(layCUACCList.getChildCount() - 1);
                curEdt.measure(0, 0);
                int curEdtWidth = curEdt.getMeasuredWidth();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (intReceiverListTotalWidth + curEdtWidth > w) {
                    layoutParams.addRule(RelativeLayout.BELOW, viewOfSpace.getId());

                } else {
                    layoutParams.addRule(RelativeLayout.END_OF, viewOfSpace.getId());
                    // When the edit box stays on the spacer's row, the spacer's top is copied as
                    // margin so both line up vertically.
                    layoutParams.topMargin = viewOfSpace.getTop();
                }
                curEdt.setLayoutParams(layoutParams);
            }
        }
    }
    private void add1RecAddress(final String data){
        final RelativeLayout layCUACCList = (RelativeLayout)findViewById(R.id.llCUACCList1);
        final TextView textCUACCReceiver = new TextView(this);
        LinearLayout.LayoutParams	params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(6, 0, 0, 0);
        textCUACCReceiver.setLayoutParams(params);
        textCUACCReceiver.setVisibility(TextView.GONE);
        // The id comes from the current time cast to int, so that RelativeLayout rules (END_OF,
        // BELOW) in RedrawLayout can refer to this view.
        textCUACCReceiver.setId((int) System.currentTimeMillis());
        textCUACCReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing an entry decrements the count so that the next insert index stays in
                // front of the spacer and the edit box.
                intCUACCCount1--;
                RelativeLayout vg = (RelativeLayout) v.getParent();
                vg.removeView(v);
                layCUACCList.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        textCUACCReceiver.setText(data.trim());
        textCUACCReceiver.setBackground(getResources().getDrawable((R.drawable.csg_enabled_input_border)));
        // Entries are inserted at index intCUACCCount1, which keeps every receiver entry before
        // the spacer and edit text that RedrawLayout expects at the end.
        layCUACCList.addView(textCUACCReceiver, intCUACCCount1++);
        // Relayout is posted so that it runs after the new view is attached and measurable.
        layCUACCList.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        // The edit box is reset to a single space after an entry is added.
        edtCUACC1.setText(" ");
    }

    public void paste(final View view,final boolean boolTextView) {
        // Before Honeycomb only the older text clipboard exists. From Honeycomb on, the primary
        // clip's first item is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (boolTextView) {
                    ((TextView) view).setText(clipboard.getText());
                } else {
                    EditText et = (EditText)view;
                    // For an EditText the clipboard text is inserted at the cursor rather than
                    // replacing the content.
                    int start = et.getSelectionStart();
                    et.getText().insert(start, clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // An absent or empty clip pastes nothing.
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            if(item.getText() != null){
                if (boolTextView) {
                    ((TextView) view).setText(item.getText());
                } else {
                    EditText et = (EditText)view;
                    int start = et.getSelectionStart();
                    et.getText().insert(start, item.getText());
                }
            }
        }
    }

}
