/*
 * Edits one day's list of gold prices per gold type, keeping a draft header and item rows in
 * dbGoldDaily temporary tables until the user saves them into the permanent tables. Without a
 * "s_gold_daily_head_doc_no" extra the activity starts a new document and seeds the draft from the
 * latest document of the same day, or from defaults. With that extra it shows an existing document
 * from the "View" temp tables. onResume redraws the header fields and rows from the temp tables,
 * and onPause and onDestroy write the header fields back so the draft survives. Tapping a row name
 * opens ItemDetailsDialog, whose result returns through the static mHandlerItemDetails to update
 * that temp row.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GoldPriceForDailyListActivity extends AppCompatActivity {
    /**
     * Replaced on every tap of a row name, so the dialog's result always goes to the handler of
     * the most recently tapped row. It is static because the static ItemDetailsDialog has no
     * reference to the activity.
     */
    static Handler mHandlerItemDetails;

    static final String BD_NAME = "name";
    static final String BD_CODE = "code";
    static final String BD_PRICE_G = "price_g";
    static final String BD_PRICE_BAHT = "price_baht";

    int GOLD_EDIT = 1;
    /**
     * Document number taken from the launching intent. Null means new-document mode. A value
     * selects the view temp tables, hides the menu and makes onDestroy clear those tables.
     */
    String sEditCode = "";
    /**
     * Document number under which items and the header are written. It starts as sEditCode. In new
     * mode it is rebuilt as the first ten characters of the date, "_", and a running number.
     */
    String sHeadCode = "";
    /**
     * Raw database date of today. It is set only when at least ten characters long, and later
     * substring(0, 10) calls depend on that length.
     */
    String sDateNow = "";
    String sTimeStart = "";
    String sDateUTC = "";
    /**
     * Running number read from the header temp row. Drafts store it unchanged, the draft's
     * sHeadCode uses iTime + 1, and SaveTransaction writes iTime + 1, so all three agree.
     */
    int iTime = 0;
    /**
     * Set only after a successful save, so onPause and onDestroy do not write back a draft header
     * that SaveTransaction has just cleared.
     */
    boolean isSave = false;

    /**
     * Shared with the row listeners, the time picker and the static dialog class, which use it to
     * open database helpers and resolve resources.
     */
    static Context ctx;

    /**
     * Holds the date from setCalenda plus the last hour and minute read or picked in setTimeHHMM.
     */
    private Calendar calendar;
    /**
     * These stay 0. The picker opens at 00:00 before updateTime moves it to the field's time.
     */
    private int mHour, mMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_gold_daily);

        ctx = this;

        setTitle("ราคาทองคำตามประกาศของสมาคม ในแต่ละวัน");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        CsgProviderHelper.setDecimalDigit(2, 2, 0);

        CsgProviderHelper.resetAmtToSmartFormat(true);

        Intent iminent = getIntent();
        sEditCode = iminent.getStringExtra("s_gold_daily_head_doc_no");
        sHeadCode = sEditCode;

        // The parser below shows this string is in "yyyy-MM-dd'T'HH:mm:ss.SSSZ" form. If parsing
        // fails, txtDate keeps its layout text.
        String dt = _Global.CurrentDbDate(0, 0, 0);
        // This must run before any tap on the end time, because setTimeHHMM writes into calendar.
        setCalenda(_Global.toInputDateFormat(dt, null, null));
        if (dt.length() >= 10) {
            sDateNow = dt;

            TextView txtdate = findViewById(R.id.txtDate);
            SimpleDateFormat oParser0 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Date oTime0;
            try {
                oTime0 = oParser0.parse(dt);
                txtdate.setText(_Global.toInputDateFormat(oTime0, null, null));
            } catch (ParseException ignored) {
            }

        }

        // checkDataTemp reads the date text set just above, so this block must follow it. If no
        // draft exists for that date, the temp tables are emptied and loadLastData seeds them.
        if (sEditCode == null) {
            new dbGoldDaily(this).resetTablesTempView();

            if (!checkDataTemp(sDateNow)) {
                loadLastData();
            }
        }

        // Only the end time gets the picker. The start time is set from data or defaults.
        TextView txtEndTime = findViewById(R.id.txtEndTime);
        txtEndTime.setOnClickListener(setTimeHHMM);
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadDataHeaderTemp();
        loadItemFromDBTemp();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (sEditCode == null)
            getMenuInflater().inflate(R.menu.menu_product, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_done) {
            if (CheckValidEditText()) {
                SaveTransaction();
            }

            return true;
        }


        if (id == R.id.action_clear) {
            ClearAllItem();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the start time, end time and remark views but returns true whatever they hold, so
     * action_done always reaches SaveTransaction.
     */
    private boolean CheckValidEditText() {
        TextView txtStartTime = findViewById(R.id.txtStartTime);
        TextView txtEndTime = findViewById(R.id.txtEndTime);
        EditText editRemark = findViewById(R.id.editRemark);

        return true;
    }

    /**
     * In view mode this only redraws from the view temp tables. In new mode it wipes the temp
     * tables, reseeds them from the latest same-day document or defaults, and redraws.
     */
    private void ClearAllItem() {
        if (sEditCode != null) {
            loadDataHeaderTemp();
            loadItemFromDBTemp();
        } else {
            dbGoldDaily dbgd = new dbGoldDaily(this);
            dbgd.resetTablesTemp();

            loadLastData();
            loadDataHeaderTemp();

            loadItemFromDBTemp();
        }
    }

    /**
     * Writes items first and the header only if every item insert returned a positive result. loop
     * starts at 0, so with no temp items nothing is saved and the failure toast appears.
     */
    private void SaveTransaction() {
        TextView txtStartTime = findViewById(R.id.txtStartTime);
        TextView txtEndTime = findViewById(R.id.txtEndTime);
        EditText editRemark = findViewById(R.id.editRemark);

        TextView txtDate = findViewById(R.id.txtDate);
        // The document date is taken from the displayed text converted to database form. The
        // header date column below uses the raw sDateNow instead.
        String sDate = _Global.toDbDateFormat(txtDate.getText().toString().trim(), null, null);

        ContentValues cvDetail;
        dbGoldDaily dbgd = new dbGoldDaily(this);

        int loop = 0;

        String sStartTime = txtStartTime.getText().toString().trim();
        String sEndTime = txtEndTime.getText().toString().trim();
        String sRemark = editRemark.getText().toString().trim();

        Cursor c = dbgd.getAllItemTemp();
        if (c != null) {
            // Existing rows under sHeadCode are deleted first, so saving the same number again
            // replaces its items instead of adding to them.
            dbgd.deleteAllItemByHead(sHeadCode);

            c.moveToFirst();
            int count = c.getCount();
            for (int i = 0; i < count; i++) {
                cvDetail = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, cvDetail);

                String sGoldTypeCode = cvDetail.getAsString("s_gold_daily_item_gold_type_code");

                // The head number is overwritten so every copied row lands under sHeadCode
                // whatever the temp row held.
                cvDetail.put("s_gold_daily_head_doc_no", sHeadCode);
                cvDetail.put("s_docdate", sDate);
                cvDetail.put("s_cuacc", _Global.getUserEmail());
                cvDetail.put("s_orgcode", _Global.getOrgCode());

                loop = dbgd.AddItemsInDb(sHeadCode, cvDetail, sGoldTypeCode);
                // Stops at the first failed insert. The zero or negative loop then also skips the
                // header insert.
                if (loop <= 0)
                    break;

                c.moveToNext();
            }
            c.close();
        }

        if (loop > 0) {
            cvDetail = new ContentValues();
            cvDetail.put("s_gold_daily_head_doc_date", sDateNow);
            cvDetail.put("s_gold_daily_head_doc_no", sHeadCode);
            cvDetail.put("s_gold_daily_head_remark", sRemark);
            cvDetail.put("s_gold_daily_head_start_time", sStartTime);
            cvDetail.put("s_gold_daily_head_end_time", sEndTime);
            // The running number is one above the value read into iTime, matching the suffix that
            // loadDataHeaderTemp built into sHeadCode. For example, iTime 2 gives running "3" and
            // a number ending "_3".
            cvDetail.put("s_gold_daily_head_doc_running", String.valueOf(iTime + 1));
            cvDetail.put("s_docdate", sDate);
            loop = dbgd.insertHeader(sHeadCode, cvDetail);
        }
        if (loop > 0) {
            // The temp tables are reset and isSave is set before finish, so the lifecycle
            // callbacks that follow leave no draft behind.
            isSave = true;
            Toast.makeText(this, "บันทึกสำเร็จ", Toast.LENGTH_SHORT).show();
            dbgd.resetTablesTemp();
            dbgd.close();
            finish();
        } else {
            Toast.makeText(this, "บันทึกไม่สำเร็จ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds a zero-priced temp row for every gold type, then redraws the header and rows.
     */
    public void onClickLoadAllItem(View v) {
        loadAllItem();

        loadDataHeaderTemp();
        loadItemFromDBTemp();
    }

    /**
     * Builds one temp item per row of dbGoldType under sHeadCode. Both prices start at "0", and
     * the VAT rate is kept as text with one decimal, e.g. 7 becomes "7.0" (formatted with the
     * default locale).
     */
    private void loadAllItem() {
        dbGoldType dbdol = new dbGoldType(this);
        dbGoldDaily dbdoli = new dbGoldDaily(this);
        Cursor c = dbdol.getAll();
        if (c != null) {
            int count = c.getCount();
            if (count > 0) {
                c.moveToFirst();

                for (int i = 0; i < count; i++) {
                    String sCode = c.getString(c.getColumnIndex("s_gold_type_code"));
                    String sName = c.getString(c.getColumnIndex("s_gold_type_name"));

                    double dVatRate = c.getDouble(c.getColumnIndex("s_gold_type_vat_rate"));
                    String sVatType = c.getString(c.getColumnIndex("s_gold_type_vat_type"));
                    String sDescription = c.getString(c.getColumnIndex("s_gold_type_description"));

                    ContentValues cv_item = new ContentValues();
                    cv_item.put("s_gold_daily_item_gold_type_code", sCode);
                    cv_item.put("s_gold_daily_item_gold_type_name", sName);

                    cv_item.put("s_gold_daily_item_gold_type_vat_rate", String.format("%.1f", dVatRate));
                    cv_item.put("s_gold_daily_item_gold_type_vat_type", sVatType);
                    cv_item.put("s_gold_daily_item_gold_type_description", sDescription);

                    cv_item.put("s_gold_daily_item_gold_price_per_baht", "0");
                    cv_item.put("s_gold_daily_item_gold_type_price_per_g", "0");

                    cv_item.put("s_gold_daily_head_doc_no", sHeadCode);

                    dbdoli.AddItemsInDbInsertOnly(sHeadCode, cv_item, sCode);

                    c.moveToNext();
                }
            }

            c.close();
        }

        dbdol.close();
    }

    /**
     * Rebuilds the whole table: clears it, adds a heading row, then one row per temp record
     * numbered from 1. When there are zero records the hint layout is shown instead.
     */
    private void loadItemFromDBTemp() {
        Cursor csor;

        dbGoldDaily dbGd = new dbGoldDaily(this);
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tlInvItems = findViewById(R.id.tlInvItems);
        RelativeLayout rl = findViewById(R.id.rlitemHint);
        tlInvItems.removeAllViews();

        if (sEditCode == null)
            csor = dbGd.getAllItemTemp();
        else
            csor = dbGd.getAllItemTempView();

        // A null cursor returns with the table already emptied and the hint visibility left
        // unchanged.
        if (csor == null)
            return;
        int loop = 0, count = csor.getCount();

        if (count > 0) {
            rl.setVisibility(View.GONE);

            LinearLayout h = (LinearLayout) inflater.inflate(R.layout.tablerow_report_gold_daily_head, tlInvItems, false);
            tlInvItems.addView(h);

            csor.moveToFirst();
            while (loop < count) {
                int i = loop + 1;
                setItem(String.valueOf(i), csor, tlInvItems);
                loop++;
                csor.moveToNext();
            }
        } else {
            rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the first header row of the temp table (or view temp table) into the date, time and
     * remark fields. It also sets sHeadCode and iTime, which the row handlers and SaveTransaction
     * later use.
     */
    private void loadDataHeaderTemp() {
        dbGoldDaily dbGd = new dbGoldDaily(this);
        String sDocDate, sStartTime, sEndTime, sRemark;
        TextView txtDate = findViewById(R.id.txtDate);

        Cursor curH;

        if (sEditCode == null)
            curH = dbGd.getHeaderTemp();
        else
            curH = dbGd.getHeaderTempView();

        if (curH != null) {
            int countHead = curH.getCount();
            if (countHead > 0) {
                curH.moveToFirst();

                sDocDate = curH.getString(curH.getColumnIndex("s_gold_daily_head_doc_date"));
                sStartTime = curH.getString(curH.getColumnIndex("s_gold_daily_head_start_time"));
                sEndTime = curH.getString(curH.getColumnIndex("s_gold_daily_head_end_time"));
                sRemark = curH.getString(curH.getColumnIndex("s_gold_daily_head_remark"));

                sHeadCode = curH.getString(curH.getColumnIndex("s_gold_daily_head_doc_no"));
                iTime = curH.getInt(curH.getColumnIndex("s_gold_daily_head_doc_running"));

                // In new mode the draft number is the date prefix plus iTime + 1, e.g. running 2
                // gives a number ending "_3". This needs sDocDate to have at least ten characters.
                if (sEditCode == null)
                    sHeadCode = sDocDate.substring(0, 10) + "_" + String.valueOf(iTime + 1);

                TextView txtStartTime = findViewById(R.id.txtStartTime);
                TextView txtEndTime = findViewById(R.id.txtEndTime);
                EditText editRemark = findViewById(R.id.editRemark);

                SimpleDateFormat df;
                // Only the yyyy-MM-dd part is kept and reformatted for display. If parsing fails,
                // the ten raw characters are shown.
                if (sDocDate.length() >= 10) {
                    sDocDate = sDocDate.substring(0, 10);
                    df = new SimpleDateFormat("yyyy-MM-dd");
                    Date oTime1;

                    try {
                        oTime1 = df.parse(sDocDate);
                        sDocDate = _Global.toInputDateFormat(oTime1, null, null);

                    } catch (ParseException ignored) {
                    }
                }

                txtDate.setText(sDocDate);
                txtStartTime.setText(sStartTime);
                txtEndTime.setText(sEndTime);
                editRemark.setText(sRemark);
            }
            curH.close();
        }
    }

    /**
     * Inflates one table row showing the name and both prices with two decimals. It wires a delete
     * button keyed by the row's _id and a name tap that opens the price dialog for this gold code.
     */
    private void setItem(String l, Cursor c, TableLayout tlInvItems) {
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout tr = (LinearLayout) inflater.inflate(R.layout.tablerow_report_gold_daily_item, tlInvItems, false);

        final String sGoldCode = c.getString(c.getColumnIndex("s_gold_daily_item_gold_type_code"));
        final String sGoldName = c.getString(c.getColumnIndex("s_gold_daily_item_gold_type_name"));

        double dPriceBaht = c.getDouble(c.getColumnIndex("s_gold_daily_item_gold_price_per_baht"));
        double dPriceG = c.getDouble(c.getColumnIndex("s_gold_daily_item_gold_type_price_per_g"));

        final String sBaseID = c.getString(c.getColumnIndex("_id"));

        TextView txtNo = tr.findViewById(R.id.txtNo);
        TextView txtName = tr.findViewById(R.id.txtName);

        TextView txtPriceG = tr.findViewById(R.id.txtPriceG);
        TextView txtPriceBaht = tr.findViewById(R.id.txtPriceBaht);

        txtNo.setText(l);
        txtName.setText(sGoldName);
        txtPriceG.setText(CsgProviderHelper.Format(2, dPriceG));
        txtPriceBaht.setText(CsgProviderHelper.Format(2, dPriceBaht));

        RelativeLayout rlDelete = tr.findViewById(R.id.rlDelete);
        // Deleting redraws only the rows. The header fields and sHeadCode stay as they are.
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbGoldDaily dbgi = new dbGoldDaily(ctx);
                dbgi.deleteItemByBaseID(sBaseID);
                dbgi.close();

                loadItemFromDBTemp();
            }
        });

        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handler() binds to the calling thread's looper. This tap runs on the UI thread,
                // so handleMessage can update views directly.
                mHandlerItemDetails = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dbGoldDaily dbgi = new dbGoldDaily(ctx);

                        Bundle b = (Bundle) msg.obj;
                        String sPriceG = b.getString("price_g");
                        String sPriceBaht = b.getString("price_baht");
                        // The dialog text can carry grouping separators from Format or its text
                        // watcher, so commas are stripped before storing, e.g. "1,234.50" becomes
                        // "1234.50".
                        sPriceG = sPriceG.replace(",", "");
                        sPriceBaht = sPriceBaht.replace(",", "");

                        ContentValues cv_item = new ContentValues();
                        cv_item.put("s_gold_daily_item_gold_price_per_baht", sPriceBaht);
                        cv_item.put("s_gold_daily_item_gold_type_price_per_g", sPriceG);


                        // The update is keyed by the current sHeadCode and the gold code captured
                        // when this row was built.
                        dbgi.AddItemsInDbUpdate(sHeadCode, cv_item, sGoldCode);

                        loadItemFromDBTemp();
                    }
                };

                // These keys match the ones ItemDetailsDialog.onCreateView reads. The prices are
                // preformatted with two decimals.
                Bundle bundle = new Bundle();
                bundle.putString("code", sGoldCode);
                bundle.putString("name", sGoldName);
                bundle.putString("price_g", CsgProviderHelper.Format(2, dPriceG));
                bundle.putString("price_baht", CsgProviderHelper.Format(2, dPriceBaht));

                getItemDetailsDialog(bundle);
            }
        });

        tlInvItems.addView(tr);
    }

    /**
     * Seeds a new draft from the latest document returned by getLastData. This happens only if
     * that document's s_docdate is today. Otherwise, or if none exists, the fields get defaults.
     */
    private void loadLastData() {
        dbGoldDaily dbSaDaily = new dbGoldDaily(this);

        Cursor curH = dbSaDaily.getLastData();
        if (curH != null) {
            int countHead = curH.getCount();
            if (countHead > 0) {
                curH.moveToFirst();

                String sDocDate = curH.getString(curH.getColumnIndex("s_gold_daily_head_doc_date"));
                String sDocRunning = curH.getString(curH.getColumnIndex("s_gold_daily_head_doc_running"));
                String sStartTime = curH.getString(curH.getColumnIndex("s_gold_daily_head_start_time"));
                String sEndTime = curH.getString(curH.getColumnIndex("s_gold_daily_head_end_time"));
                String sRemark = curH.getString(curH.getColumnIndex("s_gold_daily_head_remark"));
                String sHeadCodeLast = curH.getString(curH.getColumnIndex("s_gold_daily_head_doc_no"));

                String sdate = curH.getString(curH.getColumnIndex("s_docdate"));
                // Both this and sDateNow must have at least ten characters, because only the
                // yyyy-MM-dd part is compared.
                sdate = sdate.substring(0, 10);
                if (!sdate.equalsIgnoreCase(sDateNow.substring(0, 10))) {
                    setDefault();

                    curH.close();
                    return;
                }

                int iDocRunning = curH.getInt(curH.getColumnIndex("s_gold_daily_head_doc_running"));

                ContentValues cvDetail = new ContentValues();
                cvDetail.put("s_gold_daily_head_doc_date", sDocDate);
                cvDetail.put("s_gold_daily_head_doc_running", sDocRunning);
                // The new draft starts where the last one ended: both its start and end time take
                // the previous end time.
                cvDetail.put("s_gold_daily_head_start_time", sEndTime);
                cvDetail.put("s_gold_daily_head_end_time", sEndTime);
                int iNextRunning = iDocRunning + 1;
                // The stored number column uses the whole sDocDate text. sHeadCode, which keys
                // this insert and the items, uses the ten-character s_docdate prefix. Both end
                // with the running number plus one.
                cvDetail.put("s_gold_daily_head_doc_no", sDocDate + "_" + String.valueOf(iNextRunning));
                cvDetail.put("s_cuacc", _Global.getUserEmail());
                cvDetail.put("s_orgcode", _Global.getOrgCode());
                sHeadCode = sdate + "_" + String.valueOf(iNextRunning);
                dbSaDaily.insertHeaderTemp(sHeadCode, cvDetail);


                // Copies every item of the previous document, prices included, under the new
                // sHeadCode, so the user edits only the prices that changed.
                Cursor c = dbSaDaily.getItemByCode(sHeadCodeLast);
                if (curH != null) {
                    int count = c.getCount();
                    int loop = 0;
                    c.moveToFirst();
                    if (count > 0) {
                        while (loop < count) {
                            String sGoldTypeCode = c.getString(c.getColumnIndex("s_gold_daily_item_gold_type_code"));
                            String sGoldTypeName = c.getString(c.getColumnIndex("s_gold_daily_item_gold_type_name"));

                            String sGoldTypeVatRate = c.getString(c.getColumnIndex("s_gold_daily_item_gold_type_vat_rate"));
                            String sGoldTypeVatType = c.getString(c.getColumnIndex("s_gold_daily_item_gold_type_vat_type"));
                            String sGoldTypeDescription = c.getString(c.getColumnIndex("s_gold_daily_item_gold_type_description"));

                            String sGoldPricePerBaht = c.getString(c.getColumnIndex("s_gold_daily_item_gold_price_per_baht"));
                            String sGoldTypePricePerG = c.getString(c.getColumnIndex("s_gold_daily_item_gold_type_price_per_g"));

                            cvDetail = new ContentValues();
                            cvDetail.put("s_gold_daily_item_gold_type_code", sGoldTypeCode);
                            cvDetail.put("s_gold_daily_item_gold_type_name", sGoldTypeName);

                            cvDetail.put("s_gold_daily_item_gold_type_vat_rate", sGoldTypeVatRate);
                            cvDetail.put("s_gold_daily_item_gold_type_vat_type", sGoldTypeVatType);
                            cvDetail.put("s_gold_daily_item_gold_type_description", sGoldTypeDescription);

                            cvDetail.put("s_gold_daily_item_gold_price_per_baht", sGoldPricePerBaht);
                            cvDetail.put("s_gold_daily_item_gold_type_price_per_g", sGoldTypePricePerG);

                            cvDetail.put("s_gold_daily_head_doc_no", sHeadCode);
                            cvDetail.put("s_cuacc", _Global.getUserEmail());
                            cvDetail.put("s_orgcode", _Global.getOrgCode());


                            dbSaDaily.AddItemsInDbInsertOnly(sHeadCode, cvDetail, sGoldTypeCode);
                            c.moveToNext();
                            loop++;
                        }
                    }

                    c.close();
                }
            } else {
                setDefault();
            }

            curH.close();
        }
    }

    /**
     * Fills the date with today and both times with the current HH:mm. It sets sHeadCode to
     * today's prefix with running "_1". iTime stays 0, so the draft later reloads with the same
     * "_1" suffix.
     */
    private void setDefault() {
        _Global.CurrentInputDate(0);
        TextView txtDate = findViewById(R.id.txtDate);
        TextView txtStartTime = findViewById(R.id.txtStartTime);
        TextView txtEndTime = findViewById(R.id.txtEndTime);


        String sToDate = _Global.CurrentDbDate(0, 0, 0);
        SimpleDateFormat oParser0 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        String sDate = "";
        String sTime = "";
        try {
            Date oTime0 = oParser0.parse(sToDate);

            sDate = _Global.toInputDateFormat(oTime0, null, null);
            sTime = _Global.toInputDateFormatLocal(oTime0, PosColumnNames.YMDHMS, null);

        } catch (ParseException ignored) {
        }

        // The substring from character 11 to 16 of a "yyyy-MM-dd HH:mm:ss" style string is HH:mm.
        // The length check leaves the times blank when parsing failed and sTime stayed empty.
        if (sTime.length() > 17) {
            sTime = sTime.substring(11, 16);

            txtStartTime.setText(sTime);
            txtEndTime.setText(sTime);
        }

        txtDate.setText(sDate);

        // Depends on sDateNow having been set in onCreate with at least ten characters.
        sHeadCode = sDateNow.substring(0, 10) + "_1";
    }

    /**
     * Converts the displayed date to database form and asks whether a draft header exists for it.
     * It returns true to keep that draft. When none exists it clears the temp tables, so seeding
     * starts from empty.
     */
    private boolean checkDataTemp(String sCurDate) {
        TextView tvDate = findViewById(R.id.txtDate);
        String sDate = _Global.toDbDateFormat(tvDate.getText().toString().trim(), null, null);

        dbGoldDaily dbViewDaily = new dbGoldDaily(this);
        boolean chk = dbViewDaily.checkHeadTemp(sDate);
        if (!chk) {
            dbViewDaily.resetTablesTemp();
        }

        return chk;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (sEditCode == null) {
            if (!isSave) {
                dbGoldDaily dbGd = new dbGoldDaily(this);

                TextView txtStartTime = findViewById(R.id.txtStartTime);
                TextView txtEndTime = findViewById(R.id.txtEndTime);
                EditText editRemark = findViewById(R.id.editRemark);

                String sStartTime = txtStartTime.getText().toString().trim();
                String sEndTime = txtEndTime.getText().toString().trim();
                String sRemark = editRemark.getText().toString().trim();

                TextView txtDate = findViewById(R.id.txtDate);
                String sDate = _Global.toDbDateFormat(txtDate.getText().toString().trim(), null, null);


                ContentValues cvDetail;
                cvDetail = new ContentValues();
                cvDetail.put("s_gold_daily_head_doc_date", sDateNow);
                cvDetail.put("s_gold_daily_head_doc_no", sHeadCode);
                cvDetail.put("s_gold_daily_head_remark", sRemark);
                cvDetail.put("s_gold_daily_head_start_time", sStartTime);
                cvDetail.put("s_gold_daily_head_end_time", sEndTime);
                cvDetail.put("s_gold_daily_head_doc_running", String.valueOf(iTime));
                cvDetail.put("s_docdate", sDate);

                dbGd.insertHeaderTemp(sHeadCode, cvDetail);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sEditCode != null) {
            dbGoldDaily dbViewDaily = new dbGoldDaily(this);
            dbViewDaily.resetTablesTempView();
        } else {

            if (!isSave) {
                dbGoldDaily dbGd = new dbGoldDaily(this);

                TextView txtStartTime = findViewById(R.id.txtStartTime);
                TextView txtEndTime = findViewById(R.id.txtEndTime);
                EditText editRemark = findViewById(R.id.editRemark);

                String sStartTime = txtStartTime.getText().toString().trim();
                String sEndTime = txtEndTime.getText().toString().trim();
                String sRemark = editRemark.getText().toString().trim();

                ContentValues cvDetail;
                cvDetail = new ContentValues();
                cvDetail.put("s_gold_daily_head_doc_date", sDateNow);
                cvDetail.put("s_gold_daily_head_doc_no", sHeadCode);
                cvDetail.put("s_gold_daily_head_remark", sRemark);
                cvDetail.put("s_gold_daily_head_start_time", sStartTime);
                cvDetail.put("s_gold_daily_head_end_time", sEndTime);
                cvDetail.put("s_gold_daily_head_doc_running", String.valueOf(iTime));

                dbGd.insertHeaderTemp(sHeadCode, cvDetail);
            }
        }

        // Resets the shared view-only flag whichever mode the activity ran in.
        _Global.boolPageViewOnly = false;
    }

    /**
     * Opens the gold type screen with the current draft number and this activity's name. CLEAR_TOP
     * reuses an existing instance of that screen in the task.
     */
    public void onClickGoldType(View v) {
        Intent intent = new Intent(GoldPriceForDailyListActivity.this, GoldTypeMetroActivity.class);

        intent.putExtra("s_gold_daily_head_doc_no", sHeadCode);
        intent.putExtra("gold_daily_price", "GoldPriceForDailyListActivity");

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Parses the input-format date into calendar and resets the picker's initial hour and minute
     * to 0.
     */
    private void setCalenda(String sInputDate) {
        Date oCurDate;
        oCurDate = _Global.ToDate1(sInputDate, null, null);
        calendar = Calendar.getInstance();
        calendar.setTime(oCurDate);
        mHour = 0;
        mMinute = 0;
    }

    /**
     * Expects the tapped field to hold "HH:mm". Text without a colon or with non-digits makes the
     * array access or Integer.valueOf throw. The chosen time is written back as two-digit fields,
     * e.g. 9 and 5 become "09:05".
     */
    View.OnClickListener setTimeHHMM = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            TimePickerDialog.OnTimeSetListener mTimeSetListener;

            final TextView txtTime = (TextView) view;

            String sTime = txtTime.getText().toString().trim();
            sTime = sTime.trim();
            String[] sTmpTime = sTime.split(":");

            int iHour = Integer.valueOf(sTmpTime[0]);
            int iMin = Integer.valueOf(sTmpTime[1]);

            calendar.set(Calendar.HOUR_OF_DAY, iHour);
            calendar.set(Calendar.MINUTE, iMin);

            mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int i, int i1) {
                    txtTime.setText(String.format("%02d", i) + ":" + String.format("%02d", i1));
                    calendar.set(Calendar.HOUR_OF_DAY, i);
                    calendar.set(Calendar.MINUTE, i1);

                }
            };

            // The true flag selects 24-hour mode, and the theme is the Holo light dialog theme.
            TimePickerDialog dpd = new
                    TimePickerDialog(ctx, AlertDialog.THEME_HOLO_LIGHT,
                    mTimeSetListener, mHour, mMinute, true);

            dpd.updateTime(iHour, iMin);

            dpd.show();
        }
    };

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one details
     * dialog is shown. The back stack entry lets Back close it.
     */
    private void getItemDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = ItemDetailsDialog.newInstance(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog, bundle);

        newFragment.show(ft, "dialog");
    }

    /**
     * Shows a gold type's code and name read-only, with both prices editable. Yes sends the price
     * texts to mHandlerItemDetails and dismisses. No only dismisses.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View v;
        /**
         * Default label texts, keyed by view id name, that getTranslateFromDb passes to genView.
         * Being static, it is refilled on every dialog creation.
         */
        static ContentValues cvTextItem;

        String strBarcodeForSearch;
        EditText edtCode, edtName, edtPriceG, edtPriceBaht;

        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        /**
         * iStyle and iTheme are assigned without an instance, so they are static in
         * myDialogFragment and shared by every dialog built this way.
         */
        static ItemDetailsDialog newInstance(int style, int theme, Bundle bundle) {
            ItemDetailsDialog frag = new ItemDetailsDialog();

            iStyle = style;
            iTheme = theme;

            frag.setArguments(bundle);

            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            v = inflater.inflate(R.layout.frag_dialog_itemdetail_gold_daily, container, false);

            boolDialogOpen = true;

            // These defaults apply only when no arguments bundle was set.
            String sName = "", sCode = "", sPriceG = "0", sPriceBaht = "0";

            Bundle b = getArguments();
            if (b != null) {
                sName = b.getString("name");
                sCode = b.getString("code");

                sPriceG = b.getString("price_g");
                sPriceBaht = b.getString("price_baht");
            }


            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            edtCode = v.findViewById(R.id.editCode);
            edtName = v.findViewById(R.id.editName);
            edtPriceG = v.findViewById(R.id.editPriceG);
            edtPriceBaht = v.findViewById(R.id.editPriceBaht);

            // Labels are translated before the fields are filled and get their watchers.
            getTranslateFromDb(v);

            edtCode.setEnabled(false);
            edtName.setEnabled(false);
            edtPriceG.setEnabled(true);
            edtPriceBaht.setEnabled(true);
            edtPriceBaht.setImeOptions(EditorInfo.IME_ACTION_DONE);

            edtCode.setText(sCode);
            edtName.setText(sName);

            edtPriceG.setText(sPriceG);
            edtPriceBaht.setText(sPriceBaht);

            // The per-gram price uses the price digit limits, while the per-baht price uses the
            // quantity digit limits.
            edtPriceG.addTextChangedListener(new TextWatcher_Number(edtPriceG, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtPriceBaht.addTextChangedListener(new TextWatcher_Number(edtPriceBaht, _Global.getQtyFrontDigit(), _Global.getQtyDecimalDigit(), null));

            TextView textDialogButtonYes = v.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sCode = edtCode.getText().toString().trim();
                    String sName = edtName.getText().toString().trim();
                    String sPriceG = edtPriceG.getText().toString();
                    String sPriceBaht = edtPriceBaht.getText().toString();

                    // Parsing uses the default locale. On a ParseException the value stays 0 and
                    // the dialog still proceeds.
                    Number number_priceg = 0;
                    try {
                        number_priceg = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPriceG);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Number number_pricebaht = 0;
                    try {
                        number_pricebaht = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPriceBaht);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    double dPriceG = Double.parseDouble(number_priceg.toString());
                    double dPriceBaht = Double.parseDouble(number_pricebaht.toString());

                    // Creates Message to send data back to parent to update info on TextViews
                    Bundle b = new Bundle();
                    b.putString("code", sCode);
                    b.putString("name", sName);
                    b.putString("price_g", sPriceG);
                    b.putString("price_baht", sPriceBaht);

                    Message mMsg = new Message();
                    mMsg.obj = b;

                    // This goes to the handler created by the last name tap. It is queued and runs
                    // after this click returns.
                    mHandlerItemDetails.sendMessage(mMsg);

                    dismiss();
                }
            });

            TextView textDialogButtonNo = v.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        /**
         * Page product 5 gets a different price label. All other labels match in both branches.
         */
        private void setCvTextDefault() {
            cvTextItem = new ContentValues();

            if (CrystalPosConstants.intPageProduct == 5) {
                cvTextItem.put("editInName", "ชื่อสินค้า");
                cvTextItem.put("editInPrice", "ยอดลดหนี้");
                cvTextItem.put("editInQty", "จำนวนสินค้า");
                cvTextItem.put("editInUnitM", "หน่วยนับ");
            } else {
                cvTextItem.put("editInName", "ชื่อสินค้า");
                cvTextItem.put("editInPrice", "ราคาสินค้า");
                cvTextItem.put("editInQty", "จำนวนสินค้า");
                cvTextItem.put("editInUnitM", "หน่วยนับ");
            }
        }

        /**
         * Loads translation rows for this dialog's activity name and the user's language. If there
         * are fewer than four, or none, it regenerates the texts and queries again. Each row whose
         * id name resolves to a view id in this package is applied through genView.
         */
        private void getTranslateFromDb(View v) {
            setCvTextDefault();

            dbUserProfile dbup = new dbUserProfile(ctx);
            String strLang = dbup.getMyLanguage();

            String sActivityName = "PRODUCT_ITEM_DIALOG";
            if (CrystalPosConstants.intPageProduct == 5)
                sActivityName = "PRODUCT_ITEM_DIALOG_SCN";

            dbTranslate dbtrans = new dbTranslate(ctx);
            Cursor curAllItem = dbtrans.getAllItemFromActivity(sActivityName, strLang);

            if (curAllItem != null) {
                curAllItem.moveToFirst();
                int iCount = curAllItem.getCount();
                int pageProduct = CrystalPosConstants.intPageProduct;
                if (iCount > 0) {
                    // A partial set of fewer than four rows counts as incomplete and is
                    // regenerated like an empty one.
                    if (iCount < 4) {
                        if (CrystalPosConstants.intPageProduct == 5) {
                            dbtrans.genTextForSCNItemDialog(null);
                            dbtrans.genEmptyTextSCNItemDialog(strLang);
                        } else {
                            dbtrans.genTextForItemDialog(null);
                            dbtrans.genEmptyTextItemDialog(strLang);
                        }

                        curAllItem.close();
                        curAllItem = dbtrans.getAllItemFromActivity(sActivityName, strLang);
                        curAllItem.moveToFirst();
                        iCount = curAllItem.getCount();
                    }

                    for (int index = 0; index < iCount; index++) {
                        String sRId = curAllItem.getString(curAllItem.getColumnIndex("s_translate_item_r_id"));
                        String sText = curAllItem.getString(curAllItem.getColumnIndex("s_translate_item_text"));
                        String sType = curAllItem.getString(curAllItem.getColumnIndex("s_translate_item_type"));

                        // getIdentifier returns 0 when no such id exists, so rows naming absent
                        // views are skipped.
                        int iResID = getResources().getIdentifier(sRId, "id", ctx.getPackageName());
                        if (iResID > 0)
                            dbtrans.genView(ctx, v, iResID, sText, sType, sRId, strLang, sActivityName, cvTextItem.getAsString(sRId));
                        curAllItem.moveToNext();
                    }

                } else {
                    if (CrystalPosConstants.intPageProduct == 5) {
                        dbtrans.genTextForSCNItemDialog(null);
                        dbtrans.genEmptyTextSCNItemDialog(strLang);
                    } else {
                        dbtrans.genTextForItemDialog(null);
                        dbtrans.genEmptyTextItemDialog(strLang);
                    }

                    curAllItem.close();
                    curAllItem = dbtrans.getAllItemFromActivity(sActivityName, strLang);

                    if (curAllItem != null) {
                        curAllItem.moveToFirst();
                        iCount = curAllItem.getCount();

                        for (int index = 0; index < iCount; index++) {
                            String sRId = curAllItem.getString(curAllItem.getColumnIndex("s_translate_item_r_id"));
                            String sText = curAllItem.getString(curAllItem.getColumnIndex("s_translate_item_text"));
                            String sType = curAllItem.getString(curAllItem.getColumnIndex("s_translate_item_type"));

                            int iResID = getResources().getIdentifier(sRId, "id", ctx.getPackageName());
                            if (iResID > 0)
                                dbtrans.genView(ctx, v, iResID, sText, sType, sRId, strLang, sActivityName, cvTextItem.getAsString(sRId));
                            curAllItem.moveToNext();
                        }
                    }
                }

                curAllItem.close();
            }
            dbtrans.close();
        }

        /**
         * Needs onCreateView to have run first, because it looks up fields from the inflated view
         * v.
         */
        public void clearItem() {
            edtCode = v.findViewById(R.id.editCode);
            edtName = v.findViewById(R.id.editName);
            edtPriceG = v.findViewById(R.id.editPriceG);
            edtPriceBaht = v.findViewById(R.id.editPriceBaht);

            edtCode.setText("");
            edtName.setText("");

            edtPriceG.setText("");
            edtPriceBaht.setText("");
        }
    }
}
