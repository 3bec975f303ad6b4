/*
 * Activity for a FIFO stock movement report. onCreate sets up the layout and the action bar, and
 * sets CsgProviderHelper's decimal digits. The refresh menu item sends a report request through
 * dbRequest. It then polls a content provider once a second on the main thread until data, an
 * empty answer, a failure, Cancel or the timeout ends the loop. The raw JSON text that arrives is
 * kept as the tag of the txtData view. setTableItem renders one cursor record as a table row, and
 * the image menu item saves reportLoadLayout as a bitmap and opens it in an image viewer.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportStockMoveMentFiFoActivity  extends AppCompatActivity {
    Context ctx;
    ProgressDialog mProgressDialog;
    LinearLayout reportLoadLayout;

    String strPACKAGE_NAME;
    /**
     * Three parallel arrays indexed together: source keys, spinner labels and images. setSpinner
     * reads entry i of each, so all three must have the same length.
     */
    String[] sExecAdapterVal = {"storage", "backenderp"};
    String[] sExecAdapterNew = {"1.มาจาก Cloud Storage", "2.มาจาก Formula ที่บริษัท"};
    int[] intImgRes = {R.drawable.server_storage1, R.drawable.server_storage1};

    SeekBar sbZoom;
    double iZoom = 1.0;
    int iMax = 200;
    int iHalf = 100;
    static int iProcess = -1;
    boolean isFistTime = true;

    /**
     * State shared by successive setTableItem calls: the product code of the previous row and the
     * count of product groups numbered so far.
     */
    String sLastCode = "";
    int iIndex = 0;
    int iCurrentSelectionSource = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_report_daily_stock_movement);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Stock movement FIFO");
        ctx = this;
        sbZoom = (SeekBar) findViewById(R.id.sbZoom);
        reportLoadLayout = (LinearLayout) findViewById(R.id.reportLoadLayout);
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
    }

    // Adds one table row for the cursor's current record
    private void setTableItem(String key, Cursor cData, TableLayout tl) {

        LayoutInflater inflater = getLayoutInflater();

        String sCode = cData.getString(cData.getColumnIndex("s_gprod_code"));
        String sName = cData.getString(cData.getColumnIndex("s_gprod_name"));
        String sInFlow = cData.getString(cData.getColumnIndex("s_in_flow_inum_from"));
        cData.getString(cData.getColumnIndex("s_real_price_org_cur"));
        String sOutFlow = cData.getString(cData.getColumnIndex("s_out_flow_inum_list"));
        cData.getString(cData.getColumnIndex("s_sum_cut_out_qty"));
        cData.getString(cData.getColumnIndex("s_out_amt_fifo_org_cur"));
        String sDocDate = cData.getString(cData.getColumnIndex("s_doc_date"));

        // Price, cut quantity and FIFO amount are read as doubles so they can be rendered with
        // CsgProviderHelper.Format(1, ...).
        double dRealPrice = cData.getDouble(cData.getColumnIndex("s_real_price_org_cur"));
        double dCutQty = cData.getDouble(cData.getColumnIndex("s_sum_cut_out_qty"));
        double dAmountFifo = cData.getDouble(cData.getColumnIndex("s_out_amt_fifo_org_cur"));

        // Passing tl as the parent with attach false gives the row the table's layout params
        // without adding it; it is added once by addView at the end.
        TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_report_dialy_stock_movement_main_item, tl, false);
        TextView txtd = (TextView) tr.findViewById(R.id.txtDocDate);
        TextView txt1 = (TextView) tr.findViewById(R.id.txtNo);
        TextView txt2 = (TextView) tr.findViewById(R.id.txtCode);
        TextView txt3 = (TextView) tr.findViewById(R.id.txtName);
        TextView txt4 = (TextView) tr.findViewById(R.id.txtInFlow);
        TextView txt5 = (TextView) tr.findViewById(R.id.txtRealPrice);
        TextView txt6 = (TextView) tr.findViewById(R.id.txtOutFlow);
        TextView txt7 = (TextView) tr.findViewById(R.id.txtCutQty);
        TextView txt8 = (TextView) tr.findViewById(R.id.txtAmtFIFO);

        // Number, code and name are filled only when the code changes. For codes A, A, B the rows
        // show "1 A name", a blank lead, then "2 B name". The check ignores case, so "a" after "A"
        // counts as the same product. Rows must arrive grouped by code, or one product is numbered
        // again each time it reappears.
        if (sLastCode.equalsIgnoreCase(sCode) == false)
            {
                txt1.setText(String.valueOf(iIndex + 1));
                txt2.setText(sCode);
                txt3.setText(sName);
                iIndex++;
                sLastCode = sCode;
            }

        txtd.setText(_Global.toInputDateFormat(sDocDate, null, null));
        txt4.setText(sInFlow);
        txt6.setText(sOutFlow);
        txt5.setText(new CsgProviderHelper().Format(1, dRealPrice));
        txt7.setText(new CsgProviderHelper().Format(1, dCutQty));
        txt8.setText(new CsgProviderHelper().Format(1, dAmountFifo));
        // Add the TableRow to the TableLayout
        tl.addView(tr);
    }

    public void onClickGenFile(View view) {
        // Does nothing while reportLoadLayout is null or AppHelper.saveBitMap returns null.
        if (reportLoadLayout != null) {
            File fImagePath = AppHelper.saveBitMap(this, reportLoadLayout);
            if (fImagePath != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri apkURI = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.parse("file://" + fImagePath.getAbsolutePath()) : FileProvider.getUriForFile(
                        ctx,
                        "com.solverex.crystalpos.provider", fImagePath);
                intent.setDataAndType(apkURI, "image/*");
                // Lets the receiving viewer read the content URI without holding storage
                // permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }

    public void onClickZoomIn(View view) {
        // SeekBar clamps progress to its 0..max range, so taps past either end change nothing.
        sbZoom.setProgress(sbZoom.getProgress() + 5);
    }

    public void onClickZoomOut(View view) {
        sbZoom.setProgress(sbZoom.getProgress() - 5);
    }

    /**
     * Picks the source arrays by the app's package name, binds them to the spSource spinner and
     * restores the last chosen source key saved under "report_daily" in dbOptionCookie.
     */
    private void setSpinner() {
        strPACKAGE_NAME =  getApplicationContext().getPackageName();
        if (strPACKAGE_NAME.equalsIgnoreCase("com.solverex.eaccditor") ||
                strPACKAGE_NAME.equalsIgnoreCase("com.solverex.crystalpos")) {
            sExecAdapterVal = new String[]{"storage", "backenderp"};
            sExecAdapterNew = new String[]{"1.มาจาก Acme Online", "2.มาจาก Formula ที่บริษัท"};
            intImgRes = new int[]{R.drawable.server_storage1, R.drawable.server_storage1};
        }
        else if (strPACKAGE_NAME.equalsIgnoreCase("com.solverex.technopos2") ){
            // This package has only one source, so the source row is hidden rather than offering a
            // single choice.
            LinearLayout llSource = findViewById(R.id.llSource);
            llSource.setVisibility(View.GONE);
            sExecAdapterVal = new String[]{"storage"};
            sExecAdapterNew = new String[]{"1.มาจาก Acme Online"};
            intImgRes = new int[]{R.drawable.server_storage1};
        }
        Spinner spPrinter = (Spinner)findViewById(R.id.spSource);
        dbOptionCookie dbC = new dbOptionCookie(this);

        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), intImgRes, sExecAdapterNew, sExecAdapterVal);

        spPrinter.setAdapter(customAdapter);
        iCurrentSelectionSource =  spPrinter.getSelectedItemPosition();
        String sCustom = "";
        sCustom = dbC.getString("report_daily", "");
        Bundle b = new Bundle();
        for(int i = 0; i< sExecAdapterVal.length;i++)
        {
           b.putString(sExecAdapterVal[i], sExecAdapterNew[i]);
        }
        int idx = 0;
        // The cookie holds a key from sExecAdapterVal, not a label, and its position is looked up
        // through CustomAdapter.getPosition.
        if (!sCustom.isEmpty()) {
            idx = customAdapter.getPosition(sCustom);
            spPrinter.setSelection(idx);
            iCurrentSelectionSource = idx;
        } else {
            spPrinter.setSelection(0);
            iCurrentSelectionSource = 0;
        }
        // The selection is set before the listener is attached. Every later selection writes the
        // chosen key back to the cookie, and isFistTime is cleared on the first callback.
        spPrinter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                iCurrentSelectionSource = position;
                dbC.setString("report_daily", sExecAdapterVal[position]);
                if (isFistTime) {
                    isFistTime = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_daily, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // No return here, so home falls through to the superclass result after going back.
            onBackPressed();
        } else if (id == R.id.refresh)  {
            RequestReportBuy();

            return true;
        } else if (id == R.id.imgView) {
            onClickGenFile(null);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True while a report request is in flight. The Cancel button and every exit of the polling
     * loop set it false, and the runnable returns at once when it is false. That is how the loop
     * stops.
     */
    boolean reqLitecall = false;
    /**
     * Shows a blocking progress dialog, stores a new request with a fresh request id, then polls
     * GET_DOWNLOADING_DATA with that id until an outcome arrives.
     */
    private void RequestReportBuy()
    {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Report");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        // The dialog is not cancelable by back or outside touch, so only its Cancel button can
        // stop polling early.
        mProgressDialog.setCancelable(false);

        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqLitecall = false;
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();
        reqLitecall = true;
        String strQuest = _Global.getGID("request");
        // The source key sent is always the first entry of sExecAdapterVal.
        String sSource = sExecAdapterVal[0];
        String sLayout = "1";
        ContentValues cvQ = new ContentValues();
        cvQ.put("s_report_source", sSource);
        cvQ.put("s_report_layout", sLayout);
        cvQ.put("s_function", "s_get_report_stock_movement_fifo");
        cvQ.put("s_cuacc", _Global.getUserEmail());
        cvQ.put("s_orgcode", _Global.getOrgCode());

        cvQ.put("s_role_access", _gb.getAccessRoleComma(_gb.ACCESS_REPORT_DAILY_STOCK_MOVEMENT, true));

        dbRequest dbRus = new dbRequest(ctx);
        // Earlier stored requests for this same function are removed before the new one is sent.
        dbRus.deleteByFunction("s_get_report_stock_movement_fifo");
        Bundle bResult = dbRus.ReqData(strQuest, cvQ);
        dbRus.close();

        // iResult 0 means the request was stored and polling begins; any other value closes the
        // dialog at once.
        if (bResult.getInt("iResult") == 0)
        {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler;
            // A main-looper handler lets the runnable update the dialog and views directly.
            handler = new Handler(Looper.getMainLooper());
            // Polls the content provider until the report data arrives or the timeout passes
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!reqLitecall) return;

                    Bundle pBN;
                    Bundle bdR = new Bundle();
                    bdR.putString("s_quest_num", strQuest);
                    bdR.putString("s_cuacc", _Global.getUserEmail());
                    bdR.putString("s_orgcode", _Global.getOrgCode());
                    Uri u;
                    u = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");

                    pBN = ctx.getContentResolver().call(u, "GET_DOWNLOADING_DATA", "", bdR);
                    // A null reply from the provider ends polling silently.
                    if(pBN == null) {
                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }

                    // iResult 0 means the report is ready; any other value means keep waiting
                    // until the timeout.
                    if (pBN.getInt("iResult") == 0) { // Ok
                        String tagIn = pBN.getString("ja_list_data");

                        if (tagIn == null) {
                            reqLitecall = false;
                            mProgressDialog.dismiss();
                            return;
                        }
                        // An empty JSON array ends the request with nothing stored.
                        if (tagIn.equalsIgnoreCase("[]")) {  //No Data...
                            reqLitecall = false;
                            mProgressDialog.dismiss();

                            return;
                        }
                        JSONArray jArray;
                        // The parse only logs a JSONException, so malformed text still reaches the
                        // tag below.
                        try {
                            jArray = new JSONArray(tagIn);
                            jArray.getJSONObject(0);
                            jArray.length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        TextView txtData = findViewById(R.id.txtData);
                        // The raw JSON text is stored as the view's tag; no rows are built from it
                        // here.
                        txtData.setTag(tagIn);

                        mProgressDialog.dismiss();
                        reqLitecall = false;
                        return;
                    }
                    else {

                        // A not-ready reply sets both global download flags on every poll.
                        _Global.boolHasDownload = true;
                        _Global.boolSendCompleted = true;

                        if (pBN.getInt("iResult") != -3) {
                            String hasResult = pBN.getString("sResult");
                            if (hasResult != null && !hasResult.isEmpty()) {
                                hasResult.replace("-1", "").replace("lost pw call fail", "").equalsIgnoreCase("Waiting");
                            }
                        }
                        // Example: intGCM_Timeout 30 and 12,400 ms elapsed gives 12,400 < 30,000,
                        // so polling continues. The countdown is 30 - 12400/1000 = 30 - 12 = 18,
                        // since the long division truncates.
                        if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                            int iCountDown = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                            String sMessage;
                            dbRequest dbR = new dbRequest(ctx);
                            // The message changes once dbRequest reports the request as confirmed.
                            if (dbR.getDataConfirm(strQuest)) {
                                sMessage = "ร้องขอแล้วรอสักครู่...";
                            } else {
                                sMessage = "กำลังร้องขอรอสักครู่...";
                            }
                            mProgressDialog.setMessage(sMessage + String.valueOf(iCountDown));
                            // Re-posts itself after one second. Only the reqLitecall flag and the
                            // exits above end the chain.
                            handler.postDelayed(this, 1000);
                        } else {
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                        }
                    }
                }
            });
        } else {
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }
}
