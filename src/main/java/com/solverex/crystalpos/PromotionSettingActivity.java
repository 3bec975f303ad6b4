/*
 * Edits one promotion: a header with a code, start, end and document dates and launch, member and
 * on-top flags, plus a table of sale and free product rows. The draft lives in dbPromotion temp
 * tables. saveAllTemp copies the screen into them on pause and before any row is added or deleted,
 * and ReloadAllItem rebuilds the screen from them on resume. A null sGidEdit means a new
 * promotion; otherwise it names the header being edited. SaveTransaction runs only after
 * CheckValidEditText passes. It writes the final item rows and header, clears the temp tables and
 * finishes the activity.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PromotionSettingActivity extends AppCompatActivity {
    static AppCompatActivity thisapp;
    private Calendar calendar;
    private Calendar dateCalendar;
    private int iYear;
    private int iMonth;
    private int iDay;
    /**
     * Id of the date TextView last tapped in onClickDate; showDate uses it to decide which field
     * receives the picked date.
     */
    private int textId;
    private Context ctx;
    boolean boolInclude = true;
    String strToday = "";
    /**
     * Header gid taken from the "s_gid" extra. Null selects the new-promotion paths throughout;
     * SaveTransaction assigns it when a new promotion is saved.
     */
    String sGidEdit = "";
    SeekBar sbZoom;
    /**
     * Static, so the zoom position outlives this activity instance and is reapplied when the
     * screen is opened again in the same process.
     */
    static int iProcess = 100;
    LinearLayout reportLoadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_promotion_setting);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ctx = this;
        setTitle("ตั้งค่า Promotion");
        // All three date fields start at today's date in input format; ReloadAllItem, which runs
        // from onResume after onCreate, overwrites them when a draft or stored header exists.
        strToday = _Global.CurrentInputDate(0);
        TextView textStart = (TextView) findViewById(R.id.textStartDate);
        TextView textEnd = (TextView) findViewById(R.id.textEndDate);
        TextView textDoc = (TextView) findViewById(R.id.textDocDate);

        textEnd.setText(strToday);
        textStart.setText(strToday);
        textDoc.setText(strToday);

        // Seeds the picker fields iYear, iMonth and iDay with today so a picker opened before any
        // date tap has a starting day.
        setCalenda(strToday);

        sGidEdit= getIntent().getStringExtra("s_gid");

        setZoom();
        // Re-applies the saved zoom half a second after creation, once the layout is in place.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sbZoom.setProgress(iProcess);
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here picks up rows changed by the product list activities started from a row,
        // and restores the draft after the screen returns from the background.
        ReloadAllItem();
    }


    /**
     * Parses an input-format date string and splits it into the year, zero-based month and day
     * used to open DatePickerDialog; the Calendar field keeps the parsed instant.
     */
    private void setCalenda(String _sText) {
        Date date = _Global.ToDate1(_sText, null, null);
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        iYear = calendar.get(Calendar.YEAR);
        iMonth = calendar.get(Calendar.MONTH);
        iDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The picker reports a zero-based month, which Calendar.set also expects, so the values pass
     * through unchanged before showDate formats them.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker,
                                      int year, int month, int dayOfMonth) {
                    Calendar selected = Calendar.getInstance();
                    selected.set(year, month, dayOfMonth);
                    showDate(selected.getTime());
                }
            };

    /**
     * Opens the picker on the day last loaded by setCalenda, so onClickDate must call setCalenda
     * first for the picker to show the tapped field's date.
     */
    public void setDate(View view) {
        new DatePickerDialog(PromotionSettingActivity.this, myDateListener, iYear, iMonth, iDay).show();
    }

    /**
     * Writes the picked date into the field named by textId while keeping start no later than end,
     * comparing the dates parsed back from the two TextViews.
     */
    private void showDate(Date _date) {

        String thaiDate = "";

        thaiDate = _Global.toInputDateFormat(_date, null, null);

        TextView text1 = (TextView) findViewById(R.id.textStartDate);
        TextView text2 = (TextView) findViewById(R.id.textEndDate);

        Date startDate = _Global.ToDate1(text1.getText().toString().trim(), null, null);
        Date endDate = _Global.ToDate1(text2.getText().toString().trim(), null, null);
        Date dateToCheck = _Global.ToDate1(thaiDate, null, null);

        // Only the start and end ids are handled here; for any other textId the picked date
        // changes nothing.
        switch (textId) {
            case R.id.textStartDate:
                // A start later than the current end moves both fields. For example, with start 10
                // and end 12 of the same month, picking the 15th for start sets both to the 15th.
                if (dateToCheck.getTime() > endDate.getTime()) {
                    text1.setText(thaiDate);
                    text2.setText(thaiDate);
                } else {
                    text1.setText(thaiDate);
                }
                break;

            case R.id.textEndDate:
                // An end equal to or after the start is accepted. With start on the 10th, picking
                // the 8th for end leaves the field unchanged and shows a toast.
                if (dateToCheck.after(startDate) || dateToCheck.equals(startDate)) {
                    text2.setText(thaiDate);
                } else {
                    Toast.makeText(ctx, "ห้ามใส่วันที่น้อยกว่าวันที่เริ่มต้น", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shared click handler for the date TextViews: it records which one was tapped and loads its
     * current text into the picker before opening it.
     */
    public void onClickDate(View view) {
        TextView text = (TextView) view;

        textId = text.getId();
        setCalenda(text.getText().toString().trim());
        setDate(view);
    }

    /**
     * Clears the table and refills it from the database. The header row always goes first at index
     * 0, which SaveTransaction and saveAllTemp rely on when they walk the rows.
     */
    private void ReloadAllItem() {
        TableLayout tb = ((TableLayout) findViewById(R.id.tbLayout));
        LayoutInflater inflater = getLayoutInflater();
        tb.removeAllViews();
        TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_promotion_header,
                tb, false);
        tb.addView(tr);
        // New mode reads the draft header and items from the temp tables. Edit mode reads the
        // stored header for sGidEdit and item rows from setAndGetItemTemp.
        if(sGidEdit==null){
            dbPromotion promotion=new dbPromotion(this);
            Cursor mCursor = promotion.getHeaderTemp();

                // With no draft header row, only the table header is shown and the fields keep the
                // values already on screen.
                if (mCursor != null) {
                    if (mCursor.getCount() > 0) {
                        mCursor.moveToFirst();
                        String sHeadStartDate = mCursor.getString(mCursor.getColumnIndex("s_promotion_head_start_date"));
                        String sHeadEndDate = mCursor.getString(mCursor.getColumnIndex("s_promotion_head_end_date"));
                        String sHeadIsLaunch = mCursor.getString(mCursor.getColumnIndex("s_promotion_head_is_luanch"));

                        String sCode = mCursor.getString(mCursor.getColumnIndex("s_promotion_head_code"));

                        TextView text1 = (TextView) findViewById(R.id.textStartDate);
                        TextView text2 = (TextView) findViewById(R.id.textEndDate);
                        EditText editText =(EditText)findViewById(R.id.editName) ;
                        editText.setText(sCode);

                        CheckBox checkBox = (CheckBox) findViewById(R.id.ckLaunch);

                        // Stored dates are parsed from their first ten characters as yyyy-MM-dd
                        // and reformatted for input. A shorter or unparsable value leaves the
                        // field's current text.
                        if (sHeadStartDate.length() >= 10) {
                            String sLocalS = sHeadStartDate.substring(0, 10);
                            SimpleDateFormat serverFormatDate = new SimpleDateFormat("yyyy-MM-dd");
                            Date newDate = null;
                            try {
                                newDate = new Date(serverFormatDate.parse(sLocalS).getTime());
                                text1.setText(_Global.toInputDateFormat(newDate, null, null));
                            } catch (ParseException e) {
                            }

                        }

                        if (sHeadEndDate.length() >= 10) {
                            String sLocalE = sHeadEndDate.substring(0, 10);
                            SimpleDateFormat serverFormatDate = new SimpleDateFormat("yyyy-MM-dd");
                            Date newDate = null;
                            try {
                                newDate = new Date(serverFormatDate.parse(sLocalE).getTime());
                                text2.setText(_Global.toInputDateFormat(newDate, null, null));
                            } catch (ParseException e) {
                            }

                        }
                        // A null flag counts as unchecked; only "1", in any case, checks the box.
                        String sLaunch = (sHeadIsLaunch == null ? "" : sHeadIsLaunch);
                        checkBox.setChecked(sLaunch.equalsIgnoreCase("1") ? true : false);

                        String sHeadIsMember = mCursor.getString(mCursor.getColumnIndex("s_promotion_head_is_member"));

                        String sMember = (sHeadIsMember == null ? "" : sHeadIsMember);
                        CheckBox cbMember = (CheckBox) findViewById(R.id.isMember);
                        CheckBox cbOntop = (CheckBox) findViewById(R.id.isOnTop);
                        cbMember.setChecked(sMember.equalsIgnoreCase("1") ? true : false);
                        sMember.equalsIgnoreCase("1");
                        String sHeadIsOnTop = mCursor.getString(mCursor.getColumnIndex("s_promotion_head_is_on_top"));
                        cbOntop.setChecked("1".equals(sHeadIsOnTop));

                        // Item rows are read only when a draft header exists.
                        Cursor cursor= promotion.getItemTemp();

                        if (cursor != null) {
                            int iRow = cursor.getCount();
                            int i=0;
                            cursor.moveToFirst();
                            // Rows are numbered from 1 in cursor order; the number shown becomes
                            // s_promotion_item_number when SaveTransaction saves.
                            while (i < iRow) {
                                i++;
                                genItemTemp(cursor, String.valueOf(i), tb);
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    }
                    mCursor.close();
                }
                promotion.close();

        }else {
            // Same loading as the new-mode branch, plus the document date, which only this branch
            // restores.
            dbPromotion promotion=new dbPromotion(this);
            Cursor mCursor = promotion.getHeader(sGidEdit);

            if (mCursor != null) {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    String sHeadStartDate = mCursor.getString(mCursor.getColumnIndex("s_promotion_head_start_date"));
                    String sHeadEndDate = mCursor.getString(mCursor.getColumnIndex("s_promotion_head_end_date"));
                    String sHeadIsLaunch = mCursor.getString(mCursor.getColumnIndex("s_promotion_head_is_luanch"));
                    String sDocDate = mCursor.getString(mCursor.getColumnIndex("s_docdate"));
                    String sCode = mCursor.getString(mCursor.getColumnIndex("s_promotion_head_code"));

                    TextView text1 = (TextView) findViewById(R.id.textStartDate);
                    TextView text2 = (TextView) findViewById(R.id.textEndDate);
                    TextView text3 = (TextView) findViewById(R.id.textDocDate);

                    CheckBox checkBox = (CheckBox) findViewById(R.id.ckLaunch);
                    EditText editText =(EditText)findViewById(R.id.editName) ;
                    editText.setText(sCode);
                    if (sHeadStartDate.length() >= 10) {
                        String sLocalS = sHeadStartDate.substring(0, 10);
                        SimpleDateFormat serverFormatDate = new SimpleDateFormat("yyyy-MM-dd");
                        Date newDate = null;
                        try {
                            newDate = new Date(serverFormatDate.parse(sLocalS).getTime());
                            text1.setText(_Global.toInputDateFormat(newDate, null, null));
                        } catch (ParseException e) {
                        }

                    }

                    if (sHeadEndDate.length() >= 10) {
                        String sLocalE = sHeadEndDate.substring(0, 10);
                        SimpleDateFormat serverFormatDate = new SimpleDateFormat("yyyy-MM-dd");
                        Date newDate = null;
                        try {
                            newDate = new Date(serverFormatDate.parse(sLocalE).getTime());
                            text2.setText(_Global.toInputDateFormat(newDate, null, null));
                        } catch (ParseException e) {
                        }

                    }
                    // The document date goes through the same ten-character yyyy-MM-dd parse as
                    // the start and end dates.
                    if (sDocDate.length() >= 10) {
                        String sLocalE = sDocDate.substring(0, 10);
                        SimpleDateFormat serverFormatDate = new SimpleDateFormat("yyyy-MM-dd");
                        Date newDate = null;
                        try {
                            newDate = new Date(serverFormatDate.parse(sLocalE).getTime());
                            text3.setText(_Global.toInputDateFormat(newDate, null, null));
                        } catch (ParseException e) {
                        }

                    }
                    String sLaunch = (sHeadIsLaunch == null ? "" : sHeadIsLaunch);
                    checkBox.setChecked(sLaunch.equalsIgnoreCase("1") ? true : false);

                    String sHeadIsMember = mCursor.getString(mCursor.getColumnIndex("s_promotion_head_is_member"));

                    String sMember = (sHeadIsMember == null ? "" : sHeadIsMember);
                    CheckBox cbMember = (CheckBox) findViewById(R.id.isMember);
                    CheckBox cbOntop = (CheckBox) findViewById(R.id.isOnTop);
                    sMember.equalsIgnoreCase("1");
                    cbMember.setChecked(sMember.equalsIgnoreCase("1"));
                    String sHeadIsOnTop = mCursor.getString(mCursor.getColumnIndex("s_promotion_head_is_on_top"));
                    cbOntop.setChecked("1".equals(sHeadIsOnTop));

                    // Item rows come from setAndGetItemTemp for this gid rather than getItemTemp;
                    // each has an _id that saveAllTemp and the delete button use.
                    Cursor cursor= promotion.setAndGetItemTemp(sGidEdit);

                    if (cursor != null) {
                        int iRow = cursor.getCount();
                        int i=0;
                        cursor.moveToFirst();
                        while (i < iRow) {
                            i++;
                            genItemTemp(cursor, String.valueOf(i), tb);
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                }
                mCursor.close();
            }
            promotion.close();
        }


    }

    /**
     * Inflates one editable item row from the cursor's current position and appends it to the
     * table. The row's hidden txtBID carries the temp row _id that links later saves and deletes
     * back to the database.
     */
    private void genItemTemp(Cursor _cursor, String _Row, TableLayout _table) {
        LayoutInflater inflater = getLayoutInflater();
        TableRow tr;
        tr = (TableRow) inflater.inflate(R.layout.tablerow_promotion_item, _table, false);


        String sFreeCode = _cursor.getString(_cursor.getColumnIndex("s_promotion_item_m_prod_free_code"));
        String sFreeName = _cursor.getString(_cursor.getColumnIndex("s_promotion_item_m_prod_free_name"));

        String sSaleCode = _cursor.getString(_cursor.getColumnIndex("s_promotion_item_m_prod_sale_code"));
        String sSaleName = _cursor.getString(_cursor.getColumnIndex("s_promotion_item_m_prod_sale_name"));
        String sProdSaleCode=_cursor.getString(_cursor.getColumnIndex("s_promotion_item_prod_sale_code"));
        String sProdSaleBarcode=_cursor.getString(_cursor.getColumnIndex("s_promotion_item_prod_sale_barcode"));
        String sProdSaleName=_cursor.getString(_cursor.getColumnIndex("s_promotion_item_prod_sale_name"));
        String sProdSaleUnit=_cursor.getString(_cursor.getColumnIndex("s_promotion_item_prod_sale_unit"));
        double iProdSaleQty = _cursor.getDouble(_cursor.getColumnIndex("s_promotion_item_prod_sale_qty"));
        double iProdFreeQty = _cursor.getDouble(_cursor.getColumnIndex("s_promotion_item_prod_free_qty"));
        double iPriority = _cursor.getDouble(_cursor.getColumnIndex("s_promotion_item_priority"));
        // Final so the click listeners below can pass it to the list activities and to the delete
        // call.
        final String sBID=_cursor.getString(_cursor.getColumnIndex("_id"));

        TextView txtNo = (TextView) tr.findViewById(R.id.txtNo);
        TextView txtSaleName = (TextView) tr.findViewById(R.id.txtSaleName);
        TextView txtSaleID = (TextView) tr.findViewById(R.id.txtSaleID);
        TextView txtFreeName = (TextView) tr.findViewById(R.id.txtFreeName);
        TextView txtFreeID = (TextView) tr.findViewById(R.id.txtFreeID);
        EditText edtPriority = (EditText) tr.findViewById(R.id.edtPriority);
        EditText edtNumSale = (EditText) tr.findViewById(R.id.edtNumSale);
        EditText edtNumFree = (EditText) tr.findViewById(R.id.edtNumFree);
        ImageView imgDel = (ImageView) tr.findViewById(R.id.imgDel);
        TextView txtBID=(TextView) tr.findViewById(R.id.txtBID);

        // saveAllTemp reads this id back to update the matching temp row.
        txtBID.setText(sBID);
        txtNo.setText(_Row);
        String sMSaleCode = (sSaleCode == null ? "" : sSaleCode);
        String sMFreeCode = (sFreeCode == null ? "" : sFreeCode);

        // Choosing the sale product happens in another activity keyed by this row's _id. On
        // return, onResume rebuilds the table to show the choice.
        txtSaleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(ctx,PromotionProdSaleListActivity.class);
                intent.putExtra("_id",sBID);
                startActivity(intent);
            }
        });
        // Name and code are shown only when a sale code is set; otherwise the layout's own text
        // stays.
        if (!sMSaleCode.isEmpty()) {
            txtSaleName.setText(sSaleName);
            txtSaleID.setText(sMSaleCode);

        }
        txtFreeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(ctx,PromotionProdFreeListActivity.class);
                intent.putExtra("_id",sBID);
                startActivity(intent);
            }
        });
        if (!sMFreeCode.isEmpty()) {
            txtFreeName.setText(sFreeName);
            txtFreeID.setText(sMFreeCode);

        }
        // Deletes this row's temp record and rebuilds the table.
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Saving first keeps edits typed into the other rows, because ReloadAllItem
                // rebuilds every row from the temp table.
                saveAllTemp();
                dbPromotion promotion=new dbPromotion(ctx);
                promotion.deleteTempFromID(sBID);
                ReloadAllItem();
            }
        });

        // Numeric columns are formatted through CsgProviderHelper.Format; SaveTransaction and
        // saveAllTemp parse them back with the default-locale NumberFormat.
        edtPriority.setText(new CsgProviderHelper().Format(3, iPriority));
        edtNumSale.setText(new CsgProviderHelper().Format(3, iProdSaleQty));
        edtNumFree.setText(new CsgProviderHelper().Format(3, iProdFreeQty));
        _table.addView(tr);
    }

    /**
     * Appends a blank item row to the draft, with priority 1, sale quantity 1 and free quantity 0.
     * Nothing is added while hasItemTempEmptyAdd, or hasItemTempEmptyEdit in edit mode, reports
     * true.
     */
    public void onClickAddPromotion(View view) {
        dbPromotion promotion=new dbPromotion(this);

        if(sGidEdit==null){
            if(!promotion.hasItemTempEmptyAdd()){
                // Flushes the screen into the temp tables before the reload below replaces every
                // row.
                saveAllTemp();
                ContentValues initialValues = new ContentValues();
                initialValues.put("s_orgcode", _Global.getOrgCode());
                initialValues.put("s_promotion_item_priority","1");
                initialValues.put("s_promotion_item_prod_free_qty", "0");
                initialValues.put("s_promotion_item_prod_sale_qty","1");
                long id =promotion.insertItemTemp(initialValues);
                if(id>0){
                    ReloadAllItem();
                }
            }
        }
        else{
            if(!promotion.hasItemTempEmptyEdit(sGidEdit)){
                saveAllTemp();
                ContentValues initialValues = new ContentValues();
                initialValues.put("s_orgcode", _Global.getOrgCode());
                initialValues.put("s_promotion_item_priority","1");
                initialValues.put("s_promotion_item_prod_free_qty", "0");
                initialValues.put("s_promotion_item_prod_sale_qty","1");
                // In edit mode the new row is tied to the header being edited.
                initialValues.put("s_promotion_item_head_gid",sGidEdit);
                long id =promotion.insertItemTemp(initialValues);
                if(id>0){
                    ReloadAllItem();
                }
            }
        }
        promotion.close();
    }


    /**
     * Wires the zoom SeekBar, which ranges over 0..iMax, to the width of reportLoadLayout.
     */
    public void setZoom() {
        reportLoadLayout = (LinearLayout) findViewById(R.id.reportLoadLayout);
        final float scale = getResources().getDisplayMetrics().density;
        sbZoom = (SeekBar) findViewById(R.id.sbZoom);
        sbZoom.setMax(iMax);
        sbZoom.setProgress(iMax / 2);
        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // With iMax 200 and iHalf 100: progress 100 gives zoom 1 and width 500dp; progress
                // 200 gives 1 + 100/140 ≈ 1.714, about 857dp; progress 0 gives about 0.286, about
                // 143dp. The result is multiplied by density to get pixels.
                iProcess = progress;
                // the report width scales around a 500dp base, centred on iHalf
                iZoom = 1 + (((double) progress - iHalf) / 140);
                int iWidth = (int) (500 * scale * iZoom);
                reportLoadLayout.setLayoutParams(new LinearLayout.LayoutParams(iWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Restores the last saved position; the else branch steps five from the midpoint set just
        // above.
        if (iProcess != -1) {
            sbZoom.setProgress(iProcess);
        } else {
            sbZoom.setProgress(sbZoom.getProgress() + 5);
        }
    }

    /**
     * Zoom factor from the last progress change; iMax and iHalf fix the SeekBar range and its
     * neutral point.
     */
    double iZoom = 1;
    int iMax = 200;
    int iHalf = 100;

    /**
     * Zoom buttons move the SeekBar by five steps; SeekBar clamps the result to 0..iMax, and the
     * listener resizes the layout.
     */
    public void onClickZoomIn(View view) {
        sbZoom.setProgress(sbZoom.getProgress() + 5);
    }

    public void onClickZoomOut(View view) {
        sbZoom.setProgress(sbZoom.getProgress() - 5);
    }

    /**
     * Writes the promotion from the screen into the final tables. One table row can produce
     * several inserts, one for each item that getItemByCode returns for the row's sale code. The
     * header is written only if the last attempted insert succeeded.
     */
    private void SaveTransaction(){
        dbPromotion promotion=new dbPromotion(this);
        EditText editText=(EditText)findViewById(R.id.editName);
        TextView textStart = (TextView) findViewById(R.id.textStartDate);
        TextView textEnd = (TextView) findViewById(R.id.textEndDate);
        TextView textDoc = (TextView) findViewById(R.id.textDocDate);
        CheckBox checkBox = (CheckBox) findViewById(R.id.ckLaunch);

        String sDate = textStart.getText().toString().trim();
        String sDateEnd = textEnd.getText().toString().trim();
        String sDocDate = textDoc.getText().toString().trim();

        // Dates go from input format to database format before storage.
        String sDateS = _Global.toDbDateFormat(sDate, null, null);
        String sDateE = _Global.toDbDateFormat(sDateEnd, null, null);
        String sDocDateS = _Global.toDbDateFormat(sDocDate, null, null);
        String sCode=editText.getText().toString().trim();

        String sLaunch = (checkBox.isChecked() ? "1" : "0");
        CheckBox cbMember = (CheckBox) findViewById(R.id.isMember);
        CheckBox cbOntop = (CheckBox) findViewById(R.id.isOnTop);
        String sIsMember = (cbMember.isChecked() ? "1" : "0");
        String sIsOnTop = (cbOntop.isChecked() ? "1" : "0");

        TableLayout tbLayout = (TableLayout) findViewById(R.id.tbLayout);
        int iRowCount = tbLayout.getChildCount();
        ContentValues values = new ContentValues();
        values.put("s_promotion_head_start_date", sDateS);
        values.put("s_promotion_head_end_date", sDateE);
        values.put("s_promotion_head_is_luanch", sLaunch);
        values.put("s_promotion_head_is_member",sIsMember);
        values.put("s_promotion_head_is_on_top",sIsOnTop);
        values.put("s_promotion_head_code",sCode);

        // Editing replaces the item rows: all rows of this header are deleted, then re-inserted
        // from the screen. A new promotion instead gets its document date and a gid from
        // genTableGID.
        if(sGidEdit!=null){
            promotion.deleteItemFromHID(sGidEdit);
        }else {
            values.put("s_docdate",sDocDateS);

            sGidEdit=promotion.genTableGID(values);

            values.put("s_gid",sGidEdit);
        }

        String Cuacc=_Global.getUserEmail();
        String sOrgCode=_Global.getOrgCode();
        long id = 0;
        // row 0 is the header row
        for (int row = iRowCount - 1; row > 0; row--) {
            // Rows are walked from last to first, stopping before index 0. For example, a header
            // and two items give a child count of 3, so rows 2 and then 1 are visited.
            TableRow tr = (TableRow) tbLayout.getChildAt(row);
            TextView txtNo = (TextView) tr.findViewById(R.id.txtNo);
            TextView txtSaleName = (TextView) tr.findViewById(R.id.txtSaleName);
            TextView txtSaleID = (TextView) tr.findViewById(R.id.txtSaleID);
            TextView txtFreeName = (TextView) tr.findViewById(R.id.txtFreeName);
            TextView txtFreeID = (TextView) tr.findViewById(R.id.txtFreeID);
            EditText edtPriority = (EditText) tr.findViewById(R.id.edtPriority);
            EditText edtNumSale = (EditText) tr.findViewById(R.id.edtNumSale);
            EditText edtNumFree = (EditText) tr.findViewById(R.id.edtNumFree);

            // The null check skips any row without the item views.
            if (txtSaleName == null) continue;

            String sLineNo=txtNo.getText().toString().trim();
            String sSaleName = txtSaleName.getText().toString().trim();
            String sSaleID = txtSaleID.getText().toString().trim();
            String sFreeName = txtFreeName.getText().toString().trim();
            String sFreeID = txtFreeID.getText().toString().trim();
            String sPriority = edtPriority.getText().toString().trim();
            String sNumSale = edtNumSale.getText().toString().trim();
            String sNumFree = edtNumFree.getText().toString().trim();

            // Rows with no sale product are skipped without touching id, so they never stop the
            // loop.
            if(sSaleID.isEmpty()){
                continue;
            }
            // A row without a free product stores an empty free name along with its empty code.
            if(sFreeID.isEmpty()){
                sFreeName = sFreeID;
            }
            // A field that fails to parse stays 0 and only a stack trace is printed.
            // Double.parseDouble then reads the Long or Double that NumberFormat returned, through
            // its string form.
            Number number = 0;
            try {
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPriority);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            Number number2 = 0;
            try {
                number2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumSale);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            Number number3 = 0;
            try {
                number3 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumFree);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            double dPriority = Double.parseDouble(number.toString());
            double dSale = Double.parseDouble(number2.toString());
            double dFree = Double.parseDouble(number3.toString());
            ContentValues initialValues = new ContentValues();
            initialValues.put("s_promotion_head_start_date", sDateS);
            initialValues.put("s_promotion_head_end_date", sDateE);
            initialValues.put("s_promotion_head_is_luanch", sLaunch);
            initialValues.put("s_orgcode",sOrgCode);
            initialValues.put("s_cuacc",Cuacc);

            initialValues.put("s_promotion_item_m_prod_sale_code", sSaleID);
            initialValues.put("s_promotion_item_m_prod_sale_name", sSaleName);
            initialValues.put("s_promotion_item_m_prod_free_code", sFreeID);
            initialValues.put("s_promotion_item_m_prod_free_name", sFreeName);
            // String.format here uses the default locale, as the parse above does. For example, a
            // sale quantity of 2 is stored as "2.00" in a locale that uses a dot.
            initialValues.put("s_promotion_item_prod_sale_qty", String.format(
                    "%.2f", dSale));
            initialValues.put("s_promotion_item_prod_free_qty", String.format(
                    "%.2f", dFree));
            initialValues.put("s_promotion_item_priority",String.format("%.2f",dPriority));

            initialValues.put("s_promotion_item_head_gid",sGidEdit);
            initialValues.put("s_promotion_head_code",sCode);
            initialValues.put("s_promotion_item_head_code",sCode);

            initialValues.put("s_promotion_item_number",sLineNo);

            initialValues.put("s_promotion_head_is_member",sIsMember);
            // The sale product's master record supplies the five quantity, value, price and
            // discount tiers and its type, copied onto every item inserted for this row.
            dbMProductSale mProductSale=new dbMProductSale(this);

            // No master match for the sale code means nothing is inserted for the row, and id
            // keeps its previous value.
            Cursor cursor=mProductSale.getHeadByCode(sSaleID);
            if (cursor != null) {
                int iColsCou = cursor.getCount();
                if(iColsCou>0){
                    cursor.moveToFirst();

                    String sProdSaleType = cursor.getString(cursor.getColumnIndex("s_m_product_sale_type"));
                    String sProdSaleIsOnTop = cursor.getString(cursor.getColumnIndex("s_m_product_sale_is_on_top"));

                    String sProdSaleQty1 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_qty_1"));
                    String sProdSaleQty2 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_qty_2"));
                    String sProdSaleQty3 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_qty_3"));
                    String sProdSaleQty4 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_qty_4"));
                    String sProdSaleQty5 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_qty_5"));

                    String sProdSaleValue1 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_value_1"));
                    String sProdSaleValue2 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_value_2"));
                    String sProdSaleValue3 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_value_3"));
                    String sProdSaleValue4 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_value_4"));
                    String sProdSaleValue5 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_value_5"));

                    String sProdSalePriceAmt1 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_price_amt_1"));
                    String sProdSalePriceAmt2 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_price_amt_2"));
                    String sProdSalePriceAmt3 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_price_amt_3"));
                    String sProdSalePriceAmt4 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_price_amt_4"));
                    String sProdSalePriceAmt5 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_price_amt_5"));

                    String sProdSalePriceDis1 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_price_dis_1"));
                    String sProdSalePriceDis2 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_price_dis_2"));
                    String sProdSalePriceDis3 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_price_dis_3"));
                    String sProdSalePriceDis4 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_price_dis_4"));
                    String sProdSalePriceDis5 = cursor.getString(cursor.getColumnIndex("s_m_product_sale_price_dis_5"));
                    String sProdSaleQtyOrPrice = cursor.getString(cursor.getColumnIndex("s_m_product_sale_qty_or_price"));

                    // Tiers are copied as raw strings, so null columns stay null in the inserted
                    // values.
                    initialValues.put("s_promotion_item_prod_sale_qty_1", sProdSaleQty1);
                    initialValues.put("s_promotion_item_prod_sale_qty_2", sProdSaleQty2);
                    initialValues.put("s_promotion_item_prod_sale_qty_3", sProdSaleQty3);
                    initialValues.put("s_promotion_item_prod_sale_qty_4", sProdSaleQty4);
                    initialValues.put("s_promotion_item_prod_sale_qty_5", sProdSaleQty5);

                    initialValues.put("s_promotion_item_prod_sale_value_1", sProdSaleValue1);
                    initialValues.put("s_promotion_item_prod_sale_value_2", sProdSaleValue2);
                    initialValues.put("s_promotion_item_prod_sale_value_3", sProdSaleValue3);
                    initialValues.put("s_promotion_item_prod_sale_value_4", sProdSaleValue4);
                    initialValues.put("s_promotion_item_prod_sale_value_5", sProdSaleValue5);

                    initialValues.put("s_promotion_item_prod_qty_or_price", sProdSaleQtyOrPrice);

                    initialValues.put("s_promotion_item_prod_sale_price_amt_1", sProdSalePriceAmt1);
                    initialValues.put("s_promotion_item_prod_sale_price_amt_2", sProdSalePriceAmt2);
                    initialValues.put("s_promotion_item_prod_sale_price_amt_3", sProdSalePriceAmt3);
                    initialValues.put("s_promotion_item_prod_sale_price_amt_4", sProdSalePriceAmt4);
                    initialValues.put("s_promotion_item_prod_sale_price_amt_5", sProdSalePriceAmt5);

                    initialValues.put("s_promotion_item_prod_sale_price_dis_1", sProdSalePriceDis1);
                    initialValues.put("s_promotion_item_prod_sale_price_dis_2", sProdSalePriceDis2);
                    initialValues.put("s_promotion_item_prod_sale_price_dis_3", sProdSalePriceDis3);
                    initialValues.put("s_promotion_item_prod_sale_price_dis_4", sProdSalePriceDis4);
                    initialValues.put("s_promotion_item_prod_sale_price_dis_5", sProdSalePriceDis5);

                    initialValues.put("s_promotion_item_prod_sale_type", sProdSaleType);
                    initialValues.put("s_promotion_item_prod_sale_is_on_top", sProdSaleIsOnTop);
                    // Each item of the sale product becomes its own promotion row. The same
                    // initialValues is reused and only the item fields below change between
                    // inserts.
                    Cursor curitem=mProductSale.getItemByCode(sSaleID);
                    if (curitem != null) {
                        int iRow = curitem.getCount();

                        int i=0;
                        curitem.moveToFirst();
                        while (i < iRow) {
                            i++;

                            String sFreeItemBarcode = curitem.getString(curitem.getColumnIndex("s_product_sale_item_barcode"));
                            String sFreeItemName = curitem.getString(curitem.getColumnIndex("s_product_sale_item_name"));
                            String sFreeItemPrice= curitem.getString(curitem.getColumnIndex("s_product_sale_item_price"));
                            String sFreeItemUnit=curitem.getString(curitem.getColumnIndex("s_product_sale_item_unit"));
                            String sFreeItemCode=curitem.getString(curitem.getColumnIndex("s_product_sale_item_code"));

                            initialValues.put("s_promotion_item_prod_sale_barcode",sFreeItemBarcode);
                            initialValues.put("s_promotion_item_prod_sale_code",sFreeItemCode);
                            initialValues.put("s_promotion_item_prod_sale_name",sFreeItemName);
                            initialValues.put("s_promotion_item_prod_sale_unit",sFreeItemUnit);
                            initialValues.put("s_promotion_item_prod_sale_price",sFreeItemPrice);

                            // A failed insert shows a toast, but the remaining items of this row
                            // are still tried; id ends as the result of the last insert.
                            id = promotion.insertItemPromotion(initialValues);
                            if (id<=0) {
                                Toast.makeText(this, "บันทึกไม่สำเร็จ",
                                        Toast.LENGTH_LONG).show();
                            }
                            curitem.moveToNext();
                        }
                        curitem.close();
                    }
                }
                cursor.close();
            }
            // A zero or negative id after a row stops the walk. This includes a row whose sale
            // code matched nothing while id was still 0.
            if(id<=0){
                break;
            }
        }
        // The header is written only after a successful last insert, using the gid from
        // genTableGID for a new promotion.
        if(id>0){
            long hh=promotion.InsertHead(sGidEdit,values,sCode);
            if (hh <= 0) {
                Toast.makeText(this, "บันทึกไม่สำเร็จ2",
                        Toast.LENGTH_LONG).show();
            }else {
                // isSave stops onPause, which follows finish(), from copying the screen back into
                // the temp tables that are cleared here.
                isSave=true;
                setResult(RESULT_OK,getIntent());

                promotion.resetTablesTemp();
                finish();
            }
        }
        promotion.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // In edit mode, leaving the screen removes the temp rows for this gid. New-mode drafts are
        // left in the temp tables for the next visit.
        if(sGidEdit!=null){
            dbPromotion promotion=new dbPromotion(this);

            promotion.deleteAllTempByID(sGidEdit);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause writes the current screen into the draft unless the promotion was already
        // saved.
        if(!isSave) {
            saveAllTemp();
        }
    }
    /**
     * Set only by SaveTransaction after the header insert succeeds.
     */
    boolean isSave=false;

    /**
     * Copies every screen row onto its temp row by txtBID, then writes the header fields into the
     * temp header. The document date is not part of this draft.
     */
    private void saveAllTemp(){
        dbPromotion promotion=new dbPromotion(this);
        TextView textStart = (TextView) findViewById(R.id.textStartDate);
        TextView textEnd = (TextView) findViewById(R.id.textEndDate);
        CheckBox checkBox = (CheckBox) findViewById(R.id.ckLaunch);
        EditText editText =(EditText)findViewById(R.id.editName);

        String sName=editText.getText().toString().trim();

        String sDate = textStart.getText().toString().trim();
        String sDateEnd = textEnd.getText().toString().trim();

        String sDateS = _Global.toDbDateFormat(sDate, null, null);
        String sDateE = _Global.toDbDateFormat(sDateEnd, null, null);

        String sLaunch = (checkBox.isChecked() ? "1" : "0");
        CheckBox cbMember = (CheckBox) findViewById(R.id.isMember);
        CheckBox cbOntop = (CheckBox) findViewById(R.id.isOnTop);
        String sIsMember = (cbMember.isChecked() ? "1" : "0");
        String sIsOnTop = (cbOntop.isChecked() ? "1" : "0");

        TableLayout tbLayout = (TableLayout) findViewById(R.id.tbLayout);
        int iRowCount = tbLayout.getChildCount();
        // This walk starts at row 0, so the null check below skips any row without the item views.
        for (int row = 0; row < iRowCount; row++) {
            TableRow tr = (TableRow) tbLayout.getChildAt(row);
            TextView txtNo = (TextView) tr.findViewById(R.id.txtNo);
            TextView txtSaleName = (TextView) tr.findViewById(R.id.txtSaleName);
            TextView txtSaleID = (TextView) tr.findViewById(R.id.txtSaleID);
            TextView txtFreeName = (TextView) tr.findViewById(R.id.txtFreeName);
            TextView txtFreeID = (TextView) tr.findViewById(R.id.txtFreeID);
            EditText edtPriority = (EditText) tr.findViewById(R.id.edtPriority);
            EditText edtNumSale = (EditText) tr.findViewById(R.id.edtNumSale);
            EditText edtNumFree = (EditText) tr.findViewById(R.id.edtNumFree);
            TextView txtBID=(TextView) tr.findViewById(R.id.txtBID);

            // Unlike SaveTransaction, rows with no sale code are kept in the draft so their other
            // edits persist.
            if (txtSaleName == null) continue;

            String sBID=txtBID.getText().toString().trim();
            String sSaleName = txtSaleName.getText().toString().trim();
            String sSaleID = txtSaleID.getText().toString().trim();
            String sFreeName = txtFreeName.getText().toString().trim();
            String sFreeID = txtFreeID.getText().toString().trim();
            String sPriority = edtPriority.getText().toString().trim();
            String sNumSale = edtNumSale.getText().toString().trim();
            String sNumFree = edtNumFree.getText().toString().trim();


            Number number = 0;
            try {
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPriority);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            Number number2 = 0;
            try {
                number2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumSale);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            Number number3 = 0;
            try {
                number3 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumFree);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            double dPriority = Double.parseDouble(number.toString());
            double dSale = Double.parseDouble(number2.toString());
            double dFree = Double.parseDouble(number3.toString());

            ContentValues initialValues = new ContentValues();


            initialValues.put("s_promotion_item_m_prod_sale_code", sSaleID);
            initialValues.put("s_promotion_item_m_prod_sale_name", sSaleName);
            initialValues.put("s_promotion_item_m_prod_free_code", sFreeID);
            initialValues.put("s_promotion_item_m_prod_free_name", sFreeName);
            initialValues.put("s_promotion_item_prod_sale_qty", String.format(
                    "%.2f", dSale));
            initialValues.put("s_promotion_item_prod_free_qty", String.format(
                    "%.2f", dFree));
            initialValues.put("s_promotion_item_priority",String.format("%.2f",dPriority));

            initialValues.put("s_orgcode",_Global.getOrgCode());
            // Edit mode keeps each draft row tied to its header gid.
            if(sGidEdit!=null){
                initialValues.put("s_promotion_item_head_gid",sGidEdit);
            }
            // Updates are matched by the temp row _id shown in txtBID.
            promotion.updateItemTemp(initialValues,sBID);
        }
        ContentValues values = new ContentValues();
        values.put("s_promotion_head_start_date", sDateS);
        values.put("s_promotion_head_end_date", sDateE);
        values.put("s_promotion_head_is_luanch", sLaunch);
        values.put("s_promotion_head_is_on_top",sIsOnTop);

        values.put("s_promotion_head_is_member",sIsMember);
        values.put("s_promotion_head_code",sName);
        if(sGidEdit!=null){
            values.put("s_gid",sGidEdit);
        }
        // The draft header carries the gid only in edit mode; a new draft has none until
        // SaveTransaction runs.
        promotion.insertHeaderTemp(values);
        promotion.close();
    }

    /**
     * Reuses the product screen's menu with its clear action hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_product, menu);

        MenuItem menuItem = menu.findItem(R.id.action_clear);
        menuItem.setVisible(false);
        return true;
    }

    /**
     * Home acts as back, done validates and saves, and refresh is limited to one request every ten
     * seconds.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_done) {
            // Saving only runs after the name check passes. SaveTransaction closes the screen after
            // a successful save. Otherwise the screen stays open with its draft, and a new
            // promotion drops the gid SaveTransaction gave it, so it stays in new mode.
            if(CheckValidEditText()) {
                String sGidBefore = sGidEdit;
                SaveTransaction();
                if(!isSave) sGidEdit = sGidBefore;
            }
            return true;
        }
        // Refresh only records the time and shows a toast, then falls through to the superclass.
        if (id == R.id.refresh) {
            long timeSecond= 10;
            if ((System.currentTimeMillis() - lStartTimeReq) > timeSecond * 1000) {

                lStartTimeReq = System.currentTimeMillis();
                Toast.makeText(this, "Request product from server....", Toast.LENGTH_LONG).show();

            } else {
                // Remaining whole seconds: a second press 3200 ms after the first gives 10 -
                // 3200/1000 = 10 - 3 = 7, so the toast says to wait 7 sec.
                int ii = (int) (timeSecond - ((System.currentTimeMillis() - lStartTimeReq) / 1000));
                Toast.makeText(this, "Wait for request " + String.valueOf(ii) + " sec", Toast.LENGTH_LONG).show();

            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Time of the last accepted refresh; 0 lets the first press through.
     */
    long lStartTimeReq = 0;

    /**
     * Checks that the promotion name is present and, for a new promotion only, not already used
     * according to CheckCode. On failure it shows a toast, focuses the name field and returns
     * false.
     */
    private boolean CheckValidEditText() {
        EditText editText = (EditText) findViewById(R.id.editName);
        String sName = editText.getText().toString().trim();
        dbPromotion dbPromotion=new dbPromotion(this);

        if (sName.isEmpty()) {
            Toast.makeText(this, "กรุณากรอกชื่อ",
                    Toast.LENGTH_LONG).show();
            editText.requestFocus();
            dbPromotion.close();
            return false;
        }
        // Edit mode skips the duplicate check, so an edited promotion can keep its own name.
        if (sGidEdit==null){
            if(dbPromotion.CheckCode(sName)){
                Toast.makeText(this, "ชื่อซ้ำ",
                        Toast.LENGTH_LONG).show();
                editText.requestFocus();
                dbPromotion.close();
                return false;
            }
        }
        dbPromotion.close();
        return true;
    }
}
