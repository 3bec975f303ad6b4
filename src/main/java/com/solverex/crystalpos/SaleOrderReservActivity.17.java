package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderReservActivity extends AppCompatActivity {

    static Context ctx;

    ProgressDialog mProgressDialog;
    boolean reqLitecall;
    boolean isSuccess;

    private void RequestQtyFromServer(){
        mProgressDialog = new ProgressDialog(SaleOrderReservActivity.this);
        mProgressDialog.setTitle("Request Stock");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        // Cancel only clears the flag and closes the dialog. It does not withdraw the stored
        // request.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reqLitecall = false;
                        mProgressDialog.dismiss();
                    }
                });

        JSONArray myList = new JSONArray();
        dbSOTemp dbHelper5 = new dbSOTemp(this);
        Cursor mCursor = dbHelper5.getPOSItems();
        // A null cursor still sends a request with an empty product list. A cursor with no rows
        // returns before the dialog is shown or reqLitecall is set.
        if (mCursor != null) {
            int ac = mCursor.getCount();
            mCursor.moveToFirst();
            if(ac>0){
                for (int c = 0; c < ac; c++) {
                    String code = mCursor.getString(mCursor.getColumnIndex("s_so_item_code"));
                    String barcode = mCursor.getString(mCursor.getColumnIndex("s_so_item_barcode"));
                    JSONObject js = new JSONObject();
                    try {
                        js.put("s_gprod_code", code);
                        js.put("s_gprod_barcode", barcode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    myList.put(js);
                    mCursor.moveToNext();
                }
                mCursor.close();
            } else {
                return;
            }
        }

        mProgressDialog.show();
        reqLitecall = true;
        String strQuest = _Global.getGID("request");

        ContentValues contentValues = new ContentValues();
        contentValues.put("s_function", "s_get_reserv_prod_list_qty");
        contentValues.put("s_ja_prod_list", myList.toString());
        contentValues.put("s_report_source", "backenderp");
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());

        dbRequest dbHelper2 = new dbRequest(this.ctx);
        // Older pending requests for the same function are removed, so the poll below only sees
        // the request created now.
        dbHelper2.deleteByFunction("s_get_reserv_prod_list_qty");
        Bundle bundle = dbHelper2.ReqData(strQuest, contentValues);
        dbHelper2.close();
        // When the request cannot be stored, the dialog is dismissed and no polling starts.
        if (bundle.getInt("iResult") == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            try {
                final String finalStrQuest = strQuest;
                // Poll the account app's provider until the data arrives or the timeout passes
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A run that was already queued when Cancel was pressed ends here, so the
                        // dialog is not touched again.
                        if (!reqLitecall) {
                            return;
                        }
                        Bundle queryParams = new Bundle();
                        queryParams.putString("s_quest_num", finalStrQuest);
                        queryParams.putString("s_cuacc", _Global.getUserEmail());
                        queryParams.putString("s_orgcode", _Global.getOrgCode());
                        Uri callUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                        Bundle iXlist = ctx.getContentResolver().call(callUri, "GET_DOWNLOADING_DATA", "", queryParams);
                        if (iXlist == null) {
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                            return;
                        } else if (iXlist.getInt("iResult") == 0) {
                            isSuccess = true;
                            String ja_list_data = iXlist.getString("ja_list_data");
                            if (ja_list_data == null) {
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            } else if (ja_list_data.equalsIgnoreCase("[]")) {
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            } else {
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = new JSONArray(ja_list_data);
                                    JSONObject arr = jsonArray.getJSONObject(0);
                                    // An empty list never reaches this point, because "[]" already
                                    // returned above. Only the first element's
                                    // _plain_app_upload_field is stored.
                                    if (jsonArray.length() > 0) {
                                        // The field is parsed and re-serialised as a JSON object
                                        // before it is put back into iXlist and saved by
                                        // MyServiceSaveToDb. If it is not a JSON object, the
                                        // JSONException is caught and the save and refresh are
                                        // skipped.
                                        JSONObject jso = new JSONObject(arr.get("_plain_app_upload_field").toString());
                                        iXlist.putString("_plain_app_upload_field", jso.toString());
                                        dbStockLot cInfo = new dbStockLot(ctx);
                                        cInfo.MyServiceSaveToDb(iXlist);
                                        cInfo.close();

                                        RefreshAllItems();
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                mProgressDialog.setMessage("เสร็จสิ้น...");
                                _Global.boolHasDownload = true;
                                // The dialog stays open for one second so the finished message is
                                // visible.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressDialog.dismiss();
                                    }
                                }, 1000);

                                reqLitecall = false;
                                return;
                            }
                        } else {
                            // Any non-zero iResult counts as not ready yet and leads to a retry
                            // until the timeout.
                            _Global.boolHasDownload = true;
                            _Global.boolSendCompleted = true;
                            String s_result = "";
                            if (iXlist.getInt("iResult") != -3) {
                                s_result = iXlist.getString("sResult");
                                if (s_result != null && !s_result.isEmpty()) {
                                    s_result = s_result.replace("-1", "");
                                    s_result = s_result.replace("lost pw call fail", "");
                                    if (s_result.equalsIgnoreCase("Waiting")) {

                                    }
                                }
                            }
                            // intGCM_Timeout is in seconds, hence the * 1000 against milliseconds.
                            if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                // Remaining whole seconds shown in the dialog. For example, a
                                // timeout of 30 with 12.4 s elapsed gives 30 - 12 = 18.
                                int delta = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);

                                dbRequest dbHelper = new dbRequest(ctx);
                                boolean bConfirm = dbHelper.getDataConfirm(finalStrQuest);
                                String strComment = (bConfirm) ? "ร้องขอแล้วรอสักครู่..." : "กำลังร้องขอรอสักครู่...";
                                mProgressDialog.setMessage(strComment + String.valueOf(delta));

                                handler.postDelayed(this, 1000);
                            } else {
                                mProgressDialog.dismiss();
                                reqLitecall = false;
                            }
                        }
                    }
                });
            } catch (final Exception e) {
                AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
            }

        } else {
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }

    /**
     * Writes each lot's checked state for one product. The total use quantity is written only
     * after a lot row was actually updated. With no lot rows, nothing is written.
     */
    private void saveWhToTemp(String mprodcode,LinearLayout WH, double mQtyUse,String rowid) {
        LinearLayout a = WH;
        TextView valCode, valLot;
        CheckBox ck;
        String Code = "", Lot = "";
        Double numQtyUse = Double.valueOf(mQtyUse);
        dbSOTemp dbHelper6 = new dbSOTemp(SaleOrderReservActivity.this);
        for (int c = 0; c < a.getChildCount(); c++) {
            LinearLayout sl = (LinearLayout) a.getChildAt(c);
            ck = sl.findViewById(R.id.ckUse);
            valCode = sl.findViewById(R.id.valCode);
            valLot = sl.findViewById(R.id.valLot);
            Lot = valLot.getText().toString().trim();
            Code = valCode.getText().toString().trim();

            String ck_val = "0";
            if (ck.isChecked()) {
                ck_val = "1";
            }

            ContentValues createValues = new ContentValues();
            createValues.put("s_item_reserv_is_active", ck_val);
            if (dbHelper6.updateItemLot(mprodcode, Lot, Code, createValues) > 0) {
                createValues = new ContentValues();
                // The quantity is stored as text with two decimals in the default locale, so 12.5
                // becomes "12.50".
                createValues.put("s_item_reserv_all_qty", String.format("%.2f", numQtyUse));
                dbHelper6.updateReservByID(rowid, createValues);
            } else {
                Toast.makeText(SaleOrderReservActivity.this, "บันทึก temp ไม่สำเร็จ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same as saveWhToTemp for every table row. Rows with an empty use quantity are skipped
     * entirely, including their lot checkboxes. Thousands separators are stripped before parsing.
     */
    private void saveAllToTemp() {
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        for (int i = 0; i < tl.getChildCount(); i++) {
            TableRow tr = (TableRow) tl.getChildAt(i);

            TextView editUseQty = (TextView) tr.findViewById(R.id.editUseQty);
            TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);
            TextView txtRowID = (TextView) tr.findViewById(R.id.txtRowID);
            String tempRowID = txtRowID.getText().toString().trim();
            String tempValCode = textValCode.getText().toString().trim();
            String tempUseQty = editUseQty.getText().toString().trim().replaceAll(Pattern.quote(","), "");
            if (!tempUseQty.isEmpty()) {
                Double numQtyUse = Double.valueOf(tempUseQty);
                LinearLayout a = (LinearLayout) tr.findViewById(R.id.llItemReserv);
                TextView valCode, valLot;
                CheckBox ck;
                String Code = "", Lot = "";
                dbSOTemp dbHelper6 = new dbSOTemp(SaleOrderReservActivity.this);
                for (int c = 0; c < a.getChildCount(); c++) {
                    LinearLayout sl = (LinearLayout) a.getChildAt(c);
                    ck = sl.findViewById(R.id.ckUse);
                    valCode = sl.findViewById(R.id.valCode);
                    valLot = sl.findViewById(R.id.valLot);
                    Lot = valLot.getText().toString().trim();
                    Code = valCode.getText().toString().trim();

                    String ck_val = "0";
                    if (ck.isChecked()) {
                        ck_val = "1";
                    }
                    ContentValues createValues = new ContentValues();
                    createValues.put("s_item_reserv_is_active", ck_val);
                    int affectedRows = dbHelper6.updateItemLot(tempValCode, Lot, Code, createValues);
                    if (affectedRows > 0) {

                        createValues = new ContentValues();
                        createValues.put("s_item_reserv_all_qty", String.format("%.2f", numQtyUse));
                        dbHelper6.updateReservByID(tempRowID, createValues);
                    } else {
                        Toast.makeText(SaleOrderReservActivity.this, "บันทึก temp ไม่สำเร็จ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Fills one table row's reservation panel. A default reservation row is inserted first so
     * getSaleReservByID can find it. Products with no stock head row have the panel hidden.
     */
    private void setUpReserv(String sProdCode, String sItemLCode, String sItemUnit,
                             String sItemTaxType, String sRowID, double dQty, TableRow tr) {
        LayoutInflater inflater;
        inflater = getLayoutInflater();

        TextView editPOQty = (TextView) tr.findViewById(R.id.editPOQty);
        TextView txtPOQty = (TextView) tr.findViewById(R.id.txtPOQty);
        TextView editPRQty = (TextView) tr.findViewById(R.id.editPRQty);
        EditText editUseQty = (EditText) tr.findViewById(R.id.editUseQty);
        LinearLayout llItemReserv = (LinearLayout) tr.findViewById(R.id.llItemReserv);
        LinearLayout llReserv = (LinearLayout) tr.findViewById(R.id.llReserv);
        TextView txtPOList = (TextView) tr.findViewById(R.id.txtPOList);
        dbSOTemp dbHelper = new dbSOTemp(SaleOrderReservActivity.this);
        dbStockLot dbHelper2 = new dbStockLot(SaleOrderReservActivity.this);
        Cursor mCursor = dbHelper2.getHeadByCode(sProdCode);
        if (mCursor != null) {
            mCursor.moveToNext();

            String PurList = "";

            dbHelper.insertDefaultReserv(sRowID, _Global.getUserEmail(), sProdCode, sItemLCode, sItemUnit, sItemTaxType);
            int ac = mCursor.getCount();
            double po_qty = 0;
            if (ac > 0) {
                po_qty = mCursor.getDouble(mCursor.getColumnIndex("s_po_qty"));
                PurList = mCursor.getString(mCursor.getColumnIndex("s_po_list"));

                txtPOList.setText(PurList);
                editUseQty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
                editPOQty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
                txtPOQty.setText(CsgProviderHelper.Format(1, po_qty));

                Cursor mCursor3 = dbHelper.getSaleReservByID(sRowID);
                if (mCursor3 != null) {
                    int b = mCursor3.getCount();
                    double dResQty = 0;
                    if (b > 0) {
                        mCursor3.moveToFirst();
                        dResQty = mCursor3.getDouble(mCursor3.getColumnIndex("s_item_reserv_all_qty"));
                        // A stored quantity of 0 is taken as unset, and the row's own quantity
                        // dQty is used instead.
                        if (dResQty == 0) {
                            dResQty = dQty;
                        }
                        // The listeners are attached before the lot rows are inflated. The setText
                        // after the loop then fires the distribution once, with all lot rows
                        // present.
                        editUseQty.addTextChangedListener(new TextWatcher_Number(editUseQty,
                                _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
                        editUseQty.addTextChangedListener(new TextWatcher() {
                            public void afterTextChanged(Editable s) {

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(s.toString().replaceAll(Pattern.quote(","), ""));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // If parsing fails, number stays 0 and the distribution runs with
                                // nothing to assign.
                                double k = Double.parseDouble(number.toString());
                                // Spread the entered quantity over the checked lots; what is left goes to PO, then PR
                                double r = k;
                                for (int q = 0; q < llItemReserv.getChildCount(); q++) {
                                    LinearLayout a = (LinearLayout) llItemReserv.getChildAt(q);
                                    String nstr = ((TextView) a.findViewById(R.id.txtNumber)).getText().toString().trim()
                                            .replaceAll(Pattern.quote(","), "");
                                    double number2 = Double.valueOf(nstr);
                                    TextView tbNumber2 = a.findViewById(R.id.edtWhNumber);
                                    CheckBox ck = a.findViewById(R.id.ckUse);
                                    if (ck.isChecked()) {
                                        if (r > number2) {
                                            r = r - number2;
                                            tbNumber2.setText(CsgProviderHelper.Format(1, number2));
                                        } else {
                                            tbNumber2.setText(CsgProviderHelper.Format(1, r));
                                            r -= r;
                                        }
                                    }
                                }

                                double v = Double.valueOf(txtPOQty.getText().toString().trim().replaceAll(Pattern.quote(","), ""));

                                // The remainder goes to PO up to the PO quantity shown, and the
                                // rest goes to PR. PR is 0 whenever the remainder fits within PO.
                                if (r > v) {
                                    editPOQty.setText(CsgProviderHelper.Format(1, v));
                                    editPRQty.setText(CsgProviderHelper.Format(1, r - v));
                                } else {
                                    editPOQty.setText(CsgProviderHelper.Format(1, r));
                                    editPRQty.setText(CsgProviderHelper.Format(1, 0.0));
                                }
                            }

                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }


                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                        });

                        mCursor.close();
                        mCursor3.moveToNext();
                    }

                    Cursor mCursorWH = dbHelper2.getItemByCode(sProdCode);
                    if (mCursorWH != null) {
                        int p = mCursorWH.getCount();
                        if (p > 0) {
                            mCursorWH.moveToFirst();
                            for (int j = 0; j < p; j++) {
                                View tblayout = (View) inflater.inflate(R.layout.tablerow_inv_items_reserv_qty, llItemReserv, false);
                                TextView txtName = tblayout.findViewById(R.id.txtName);
                                TextView txtNumber = tblayout.findViewById(R.id.txtNumber);
                                TextView edtWhNumber = tblayout.findViewById(R.id.edtWhNumber);
                                final CheckBox ck = tblayout.findViewById(R.id.ckUse);
                                // A checkbox change is saved at once, using the current use
                                // quantity, and then all rows are rebuilt. The use quantity is
                                // parsed here without a guard, so this path expects the field to
                                // hold a number.
                                ck.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String temp = editUseQty.getText().toString().trim();
                                        Double ttQty = Double.parseDouble(temp.replaceAll(Pattern.quote(","), ""));

                                        saveWhToTemp(sProdCode,llItemReserv, ttQty,sRowID);
                                        RefreshAllItems();
                                    }
                                });

                                String s_whouse_name = mCursorWH.getString(mCursorWH.getColumnIndex("s_whouse_name"));
                                String s_whouse_code = mCursorWH.getString(mCursorWH.getColumnIndex("s_whouse_code"));
                                String s_lot = mCursorWH.getString(mCursorWH.getColumnIndex("s_lot"));
                                double n_qty = mCursorWH.getDouble(mCursorWH.getColumnIndex("s_qty"));
                                // Negative stock is shown and distributed as 0, so a lot never
                                // takes a negative share.
                                if (n_qty < 0) {
                                    n_qty = 0;
                                }
                                TextView valName = tblayout.findViewById(R.id.valName);
                                TextView valLot = tblayout.findViewById(R.id.valLot);
                                TextView valCode = tblayout.findViewById(R.id.valCode);
                                valName.setText(s_whouse_name);
                                valLot.setText(s_lot);
                                valCode.setText(s_whouse_code);
                                // The raw warehouse name, which may be null, is set on valName.
                                // Only the visible label gets the fallback name.
                                if (s_whouse_name == null) {
                                    s_whouse_name = "";
                                }
                                if (s_whouse_name.equalsIgnoreCase("")) {
                                    s_whouse_name = "คลัง POS";
                                }
                                txtName.setText(s_whouse_name + " " + s_lot);
                                txtNumber.setText(CsgProviderHelper.Format(1, n_qty));

                                // The checked state comes from the temp table, so choices saved
                                // earlier survive RefreshAllItems rebuilding the rows.
                                Boolean isActive = dbHelper.checkActive(sProdCode, s_whouse_code, s_lot);
                                ck.setChecked(isActive);
                                llItemReserv.addView(tblayout);
                                mCursorWH.moveToNext();
                            }
                        }
                        mCursorWH.close();
                    }
                    // This setText triggers the TextWatchers, which format the value and fill the
                    // lot, PO and PR fields.
                    editUseQty.setText(CsgProviderHelper.Format(1, dResQty));
                    mCursor3.close();
                }

            } else {
                llReserv.setVisibility(View.GONE);
            }

            mCursor.close();
        }
    }

    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        /**
         * Builds the pattern from the digit limits. With (6, 2) it accepts up to five digits
         * before the point and one after, an empty text, or a lone point. filter() checks the
         * field's current text (dest), not the text after the edit. Returning "" drops the
         * incoming characters and returning null keeps them.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    private void setCamera(){

    }
    public void ClickCustomerDetail(View e){

    }
}
