package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Sale credit note screen. It keeps running totals (dSumQty, dTotalPaidAmt) in step with the item
 * rows shown in tlInvItems, and blocks edits when _Global.boolPageViewOnly is set.
 */
public class SaleCreditNoteActivity extends AppCompatActivity {

    /**
     * Set in OnclickCusMetro just before the customer picker opens. A message to it makes this
     * screen reload its header.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Position of the row to delete, 1-based. The delete handler removes child iMemRowCount - 1 of
     * tlInvItems.
     */
    int iMemRowCount = 0;
    String s;
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    /**
     * Replaced with a new handler each time OnclickSell or OnclickSellList runs. Until then a
     * message to it does nothing.
     */
    public static Handler mHandlerDel = new Handler();
    static Context ctx;
    ContentValues cvText;
    String gidReferenceNew;
    String strToday;
    // calendar ##########################################################
    int mDay, mMonth, mYear;

    //getTranslateFromDb
    private void getTranslateFromDb() {
        // Applies translated labels to this screen's views. Rows come from the "SCN_ACTIVITY" set
        // for the user's language.
        dbUserProfile dbUser = new dbUserProfile(SaleCreditNoteActivity.this);
        String myLanguage = dbUser.getMyLanguage();
        dbTranslate dbTrans = new dbTranslate(SaleCreditNoteActivity.this);
        Cursor curTSCN = dbTrans.getAllItemFromActivity("SCN_ACTIVITY", myLanguage);
        if (curTSCN != null) {
            curTSCN.moveToFirst();
            int iCurTRecords = curTSCN.getCount();
            if (iCurTRecords > 0) {
                // Fewer than 31 rows means the set is incomplete. The texts are generated again
                // and the cursor is queried again before labels are applied.
                if (iCurTRecords < 31) {
                    dbTrans.genTextFromActivitySCN(null);
                    dbTrans.genEmptyTextActivitySCN(myLanguage);
                    curTSCN = dbTrans.getAllItemFromActivity("SCN_ACTIVITY", myLanguage);
                    curTSCN.moveToFirst();
                    iCurTRecords = curTSCN.getCount();
                }
                for (int i = 0; i < iCurTRecords; i++) {
                    String sRId = curTSCN.getString(curTSCN.getColumnIndex("s_translate_item_r_id"));
                    String sTextTranslated = curTSCN.getString(curTSCN.getColumnIndex("s_translate_item_text"));
                    String sTextTranslateType = curTSCN.getString(curTSCN.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no view id has that name. Such rows are skipped
                    // instead of being passed to genView.
                    int intPkID = getResources().getIdentifier(sRId, "id", getPackageName());
                    if (intPkID > 0) {
                        dbTrans.genView(SaleCreditNoteActivity.this, getWindow().getDecorView(),
                                intPkID, sTextTranslated, sTextTranslateType, sRId, myLanguage, "SCN_ACTIVITY", cvText.getAsString(sRId));
                    }
                    curTSCN.moveToNext();
                }
            } else {
                // No rows at all for this language. The texts are generated first, then the same
                // apply loop runs on the new cursor.
                dbTrans.genTextFromActivitySCN(null);
                dbTrans.genEmptyTextActivitySCN(myLanguage);
                curTSCN = dbTrans.getAllItemFromActivity("SCN_ACTIVITY", myLanguage);
                if (curTSCN != null) {
                    curTSCN.moveToFirst();
                    iCurTRecords = curTSCN.getCount();
                    for (int i = 0; i < iCurTRecords; i++) {
                        String sRId = curTSCN.getString(curTSCN.getColumnIndex("s_translate_item_r_id"));
                        String sTextTranslated = curTSCN.getString(curTSCN.getColumnIndex("s_translate_item_text"));
                        String sTextTranslateType = curTSCN.getString(curTSCN.getColumnIndex("s_translate_item_type"));
                        int intPkID = getResources().getIdentifier(sRId, "id", getPackageName());
                        if (intPkID > 0) {
                            dbTrans.genView(SaleCreditNoteActivity.this, getWindow().getDecorView(),
                                    intPkID, sTextTranslated, sTextTranslateType, sRId, myLanguage, "SCN_ACTIVITY", cvText.getAsString(sRId));
                        }
                        curTSCN.moveToNext();
                    }
                }
            }
            // Only reached when the first query gave a cursor. This closes the cursor last
            // assigned to curTSCN.
            curTSCN.close();
            dbTrans.close();
        }
    }

    /**
     * With no company record, asks whether to open the company screen. Yes opens Company2Activity;
     * No finishes this screen.
     */
    private void checkCompanyProfile() {
        dbCompany mydbComp = new dbCompany(SaleCreditNoteActivity.this);
        Cursor myComp = mydbComp.getCompany();
        int recordCount = 0;
        if (myComp != null) {
            recordCount = myComp.getCount();
        }
        //*** ถ้าไม่มีข้อมูลบริษัท ให้แสดง Message
        if (recordCount <= 0) {
            //############ dialog ไปหน้าข้อมูลบริษัท ##############
            DialogInterface.OnClickListener dialogListenerBackLogin = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        //Yes button clicked
                        case DialogInterface.BUTTON_POSITIVE: {
                            Intent intLogin = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intLogin);
                        }
                        break;
                        //No button clicked
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };

            LayoutInflater mInflaterHasCompany = getLayoutInflater();
            View viewHasCompany = mInflaterHasCompany.inflate(R.layout.alert_dialog_warning, null);

            AlertWarningDialog mAlertDialogHasCompany = new AlertWarningDialog(SaleCreditNoteActivity.this, "ALERT_HAS_COMPANY", viewHasCompany);

            mAlertDialogHasCompany.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");

            mAlertDialogHasCompany.setShowImage(false);
            mAlertDialogHasCompany.setTextFromDb();

            mAlertDialogHasCompany.setPositiveButton("Yes", dialogListenerBackLogin)
                    .setNegativeButton("No", dialogListenerBackLogin)
                    .show();

        }
    }

    /**
     * Opens the product picker with request code 4, but only while the invoice reference field is
     * empty. An entered reference blocks adding items.
     */
    public void OnclickSell(View v) {
        if(!_Global.boolPageViewOnly){
            EditText editInv = (EditText) findViewById(R.id.editInv);
            boolean boolText = editInv.getText().toString().trim().isEmpty();
            if (boolText) {
                Intent intentProduct = new Intent(this, ProductMetro.class);
                intentProduct.putExtra("SelectProduct", "ProductMetro");
                intentProduct.putExtra("SixProduct", "Product");
                startActivityForResult(intentProduct, 4);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 5;
            } else {
                Toast.makeText(SaleCreditNoteActivity.this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // The delete handler is set up here, whether or not the picker opened.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int intRowCnt = (iMemRowCount - 1);
                LayoutInflater LayoutInflater = getLayoutInflater();
                TableLayout tableItems = (TableLayout) findViewById((R.id.tlInvItems));
                dbSCNTemp dbSaleSrn = new dbSCNTemp(ctx);
                double dPrice = 0.0;
                double dQty = 0.0;
                // Rows after the deleted one shift down by one. If the index is past the end,
                // getChildAt gives null and the totals are reduced by 0.
                View vRow = tableItems.getChildAt(intRowCnt);
                if (vRow instanceof TableRow) {
                    final TableRow rowSelect = (TableRow) vRow;
                    TextView textItemQtyAndPrice = (TextView) rowSelect.findViewById((R.id.textItemQtyAndPrice));
                    String sQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
                    // The text is "qty @ price". The price part keeps its grouping commas, which
                    // the locale NumberFormat parses below. The quantity is cut only after commas
                    // are removed, because Double.parseDouble rejects them. Example: "1,200 @
                    // 1,500.00" gives qty 1200 and price 1500. The total then drops by 1,800,000.
                    String sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
                    sQtyAndPrice = sQtyAndPrice.replace(",", "");
                    int i = sQtyAndPrice.indexOf("@");
                    String sQty = sQtyAndPrice.substring(0, i).trim();

                    dQty = Double.parseDouble(sQty);

                    try {
                        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number num = nf.parse(sPrice);
                        sPrice = num.toString();
                        dPrice = Double.parseDouble(sPrice);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tableItems.removeView(rowSelect);
                    // Tags on the detail and delete icons are set again as 1..n, so each tag keeps
                    // matching the row's new 1-based position.
                    for (int j = 0; j < tableItems.getChildCount(); j++) {
                        TableRow tabletr = (TableRow) tableItems.getChildAt(j);
                        ImageView imageViewDetail = (ImageView) tabletr.findViewById((R.id.imageItemsDetails));
                        int tempTag = j + 1;
                        imageViewDetail.setTag(Integer.toString(tempTag));
                        ImageView imageViewDelete = (ImageView) tabletr.findViewById((R.id.imageDeleteItem));
                        imageViewDelete.setTag(Integer.toString(tempTag));
                    }
                }
                // Subtracts the removed line so the running totals still match the rows left.
                // RefreshAllItems then redraws from them.
                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dPrice);
                RefreshAllItems();
            }
        };
    }

    //function [OnclickSellList]
    public void OnclickSellList(View v) {
        if(!_Global.boolPageViewOnly){
            EditText editInv = (EditText) findViewById(R.id.editInv);
            boolean boolText = editInv.getText().toString().trim().isEmpty();
            if (boolText) {
                Intent intentProduct = new Intent(this, ProductMetro.class);
                intentProduct.putExtra("SelectProduct", "ProductMetro");
                intentProduct.putExtra("ListProduct", "ProductList");
                intentProduct.putExtra("SixProduct", "Product");
                startActivityForResult(intentProduct, 4);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 5;

            } else {
                Toast.makeText(this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Same delete handler as in OnclickSell. See the comments there for the "qty @ price"
        // parsing and the re-tagging.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int intRowCnt = (iMemRowCount - 1);
                LayoutInflater LayoutInflater = getLayoutInflater();
                TableLayout tableItems = (TableLayout) findViewById((R.id.tlInvItems));
                dbSCNTemp dbSaleSrn = new dbSCNTemp(ctx);
                double dPrice = 0.0;
                double dQty = 0.0;
                View vRow = tableItems.getChildAt(intRowCnt);
                if (vRow instanceof TableRow) {
                    final TableRow rowSelect = (TableRow) vRow;
                    TextView textItemQtyAndPrice = (TextView) rowSelect.findViewById((R.id.textItemQtyAndPrice));
                    String sQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
                    String sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
                    sQtyAndPrice = sQtyAndPrice.replace(",", "");
                    int i = sQtyAndPrice.indexOf("@");
                    String sQty = sQtyAndPrice.substring(0, i).trim();

                    dQty = Double.parseDouble(sQty);

                    try {
                        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number num = nf.parse(sPrice);
                        sPrice = num.toString();
                        dPrice = Double.parseDouble(sPrice);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tableItems.removeView(rowSelect);
                    for (int j = 0; j < tableItems.getChildCount(); j++) {
                        TableRow tabletr = (TableRow) tableItems.getChildAt(j);
                        ImageView imageViewDetail = (ImageView) tabletr.findViewById((R.id.imageItemsDetails));
                        int tempTag = j + 1;
                        imageViewDetail.setTag(Integer.toString(tempTag));
                        ImageView imageViewDelete = (ImageView) tabletr.findViewById((R.id.imageDeleteItem));
                        imageViewDelete.setTag(Integer.toString(tempTag));
                    }
                }
                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dPrice);
                RefreshAllItems();
            }
        };
    }

    //function [OnclickCusMetro]
    public void OnclickCusMetro(View v) {
        // Once gidReferenceNew refers to a document, the customer is fixed and only a notice is
        // shown.
        if(!_Global.boolPageViewOnly){
            if (gidReferenceNew.isEmpty()) {
                Intent mGoToCustomer = new Intent(this.getApplicationContext(), CustomerMetro.class);
                mGoToCustomer.putExtra("SelectCustomer", "SelectMetroSCN");
                mGoToCustomer.putExtra("FirstCustomer", "Customer");
                startActivity(mGoToCustomer);

                mHandlerCustomerMetro = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        RefreshHeader();
                    }
                };
            } else {
                DialogInterface.OnClickListener dialogListenerHuman = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                            }
                            break;
                        }
                    }
                };

                AlertDialog mAlertDialogNotChangeCustomer = new AlertDialog.Builder(SaleCreditNoteActivity.this)
                        .setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
                        .setPositiveButton("ปิด", dialogListenerHuman)
                        .show();
            }
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    //function [Date  Calendar
    public void onClickDate(View v) {
        if(!_Global.boolPageViewOnly){
            final TextView txtdate = (TextView) v;
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            _Global.ToDate1(strToday, null, null);

            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view,
                                      int year, int monthOfYear, int dayOfMonth) {
                    Calendar mCal = Calendar.getInstance();
                    mCal.set(Calendar.YEAR, year);
                    mCal.set(Calendar.MONTH, monthOfYear);
                    mCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String sDate = _Global.toInputDateFormat(mCal.getTime(), null, null);
                    TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);

                    String sStartDate = _Global.toDbDateFormat(sDate, null, null);
                    Calendar cal1 = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();
                    // Range limits are counted from the current time, not from the date picked.
                    cal1.add(Calendar.DAY_OF_MONTH, -60);
                    cal2.add(Calendar.DAY_OF_MONTH, 7);
                    Date dateStart = cal1.getTime();
                    Date dateEnd = cal2.getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    String sStartText = dateFormat.format(dateStart);
                    String sEndText = dateFormat.format(dateEnd);

                    sStartText = _Global.toDbDateFormat(sStartText, null, null);
                    sEndText = _Global.toDbDateFormat(sEndText, null, null);

                    ValidateFuction vFunc = new ValidateFuction(ctx);
                    // A date too far ahead is replaced with today + 7. A date too far back is
                    // replaced with today - 60. Either way a toast is shown.
                    if (vFunc.date1BeforDate2(sStartText, sStartDate)) {
                        if (vFunc.date1BeforDate2(sStartDate, sEndText)) {
                            txtdate.setText(sDate);
                        } else {
                            dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            sEndText = dateFormat.format(dateEnd);
                            txtdate.setText(sEndText);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        sStartText = dateFormat.format(dateStart);
                        txtdate.setText(sStartText);
                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                    }

                    //ตรวจสอบว่าวันที่เลือกมาน้อยกว่าวันเปิดใช้ระบบหรือไม่
                    CheckChangeDate();

                    // These fields are read from today's date again each time the picker opens.
                    mDay = dayOfMonth;
                    mMonth = monthOfYear;
                    mYear = year;
                }

            };
            DatePickerDialog dpd = new DatePickerDialog(ctx, listener, mYear, mMonth, mDay);
            dpd.show();

        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    //private void [CheckChangeDate
    private void CheckChangeDate() {
        //ตรวจสอบว่าวันที่เลือกมาน้อยกว่าวันเปิดใช้ระบบหรือไม่
        TextView txtdate = (TextView) findViewById(R.id.textXSactDate);
        String sDate = txtdate.getText().toString();
        // The field holds dd-MM-yyyy. Reversing the parts gives yyyy-MM-dd, so both dates parse
        // with one format. Example: "05-03-2024" becomes "2024-03-05".
        String[] arrSplitDate = sDate.split("-");
        String sDateFormat = "";
        if (arrSplitDate.length >= 3) {
            sDateFormat = arrSplitDate[2] + "-" + arrSplitDate[1] + "-" + arrSplitDate[0];
        }
        dbCompany mydb = new dbCompany(ctx);
        Cursor mCompany = mydb.getCompany();
        String sCalDate = mCompany.getString(mCompany.getColumnIndex("s_company_cal_date"));
        // Only a 10-character yyyy-MM-dd start date is compared. Any other value, or a date that
        // fails to parse, leaves the field unchanged.
        if (sCalDate.length() == 10) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date startDate = dateFormat.parse(sCalDate);
                Date endDate = dateFormat.parse(sDateFormat);
                long enddate = endDate.getTime();
                long startdate = startDate.getTime();
                if (startdate > enddate) {
                    sCalDate = _Global.toInputDateFormat(startDate, 1, null);
                    txtdate.setText(sCalDate);
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {

            }
        }
    }

    /**
     * Whether prices include VAT. onClickCheckInclude sets it from CheckInclude before
     * recalculating.
     */
    boolean boolInclude = true;

    //function [onClickCheckInclude]
    public void onClickCheckInclude(View v) {
        CheckBox box = (CheckBox) findViewById(R.id.CheckInclude);
        TextView textNameVat = (TextView) findViewById((R.id.txtNameVat));

        // In view-only mode the checkbox is disabled. boolInclude keeps its last value.
        if(!_Global.boolPageViewOnly){
            if (box.isChecked() == true) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            box.setEnabled(false);
        }
    }

    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;

    /**
     * View widths are 0 until layout is done. Focus change is the first point where the receiver
     * block has real sizes. The space left for receivers is the block width minus the label width.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout mRelaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView mTextCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        this.intCUACC_ReceiverBlockWidth = mRelaCUACCreceiver.getWidth() - mTextCUACCLabel.getWidth();
    }

    //protected void [RedrawLayout()]
    protected void RedrawLayout() {
        RelativeLayout LL = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int totalWidth = LL.getMeasuredWidth() - (LL.getPaddingLeft() + LL.getPaddingRight());
        int totalView = LL.getChildCount();
        int iWidth = 0;
        // With one child or none, no layout is changed and the stored width becomes 0.
        if (totalView > 1) {
            TextView prev = null;
            TextView current = null;
            current = (TextView) LL.getChildAt(0);
            iWidth = 0;
            for (int i = 0; i < LL.getChildCount(); i++) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                View view = LL.getChildAt(i);
                // measure(0, 0) gives the child's own wrap-content width, independent of where it
                // sits now.
                view.measure(0, 0);
                int width = view.getMeasuredWidth();

                if (i == 0) {
                    iWidth += width;
                } else {

                    params.addRule(RelativeLayout.END_OF, LL.getChildAt(i - 1).getId());
                    if (iWidth + width > totalWidth) {
                        // Records whether the last child placed started a new line.
                        // setEditTextPosition skips its work when this is true.
                        boolJustNewLine = true;
                        // the row that just ended becomes the anchor for the next line
                        prev = current;
                        if (i == LL.getChildCount() - 1) {
                            // The last child is the input field, so it is cast as EditText rather
                            // than TextView.
                            current = (EditText) LL.getChildAt(i);
                        } else {
                            current = (TextView) LL.getChildAt(i);
                        }
                        params.removeRule(RelativeLayout.END_OF);
                        iWidth = 0;
                        iWidth += width;

                    } else {
                        boolJustNewLine = false;
                        iWidth += width;
                    }
                    if (prev != null) {
                        params.addRule(RelativeLayout.BELOW, prev.getId());
                    }
                }
                LL.getChildAt(i).setLayoutParams(params);
            }
            // Set Visible
            LL.getChildAt(LL.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // Width used on the current last line. setEditTextPosition uses it to decide whether the
        // input still fits.
        this.intReceiverListTotalWidth = iWidth;
    }

    //protected void [setEditTextPosition]
    protected void setEditTextPosition() {
        if (!boolJustNewLine) {
            RelativeLayout LL = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int totalWidth = LL.getMeasuredWidth() - (LL.getPaddingLeft() + LL.getPaddingRight());
            if (LL.getChildCount() > 1) {
                TextView prev = (TextView) LL.getChildAt(LL.getChildCount() - 2);
                EditText view = (EditText) LL.getChildAt(LL.getChildCount() - 1);
                view.measure(0, 0);
                int width = view.getMeasuredWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                if (intReceiverListTotalWidth + width > totalWidth) {
                    params.addRule(RelativeLayout.BELOW, prev.getId());
                } else {
                    params.addRule(RelativeLayout.END_OF, prev.getId());
                    // Top margin is matched to the previous entry so the input lines up on the
                    // same row.
                    params.topMargin = prev.getTop();
                }
                view.setLayoutParams(params);
            }
        }
    }
}
