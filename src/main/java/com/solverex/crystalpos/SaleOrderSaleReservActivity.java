/*
 * Lets the user split a sale-order line's quantity into reservations held by sales users, drawing
 * first on warehouse stock, then on purchase-order stock, with any remainder booked as PR
 * quantity. The line is found by the "_id" extra in the local sale-order store, and the product's
 * stock head and lot rows come from the local stock-lot store. When that store has no head row,
 * they are fetched through the csgaccount content provider and the result is polled once a second.
 * The spinner index iSelect, the parallel lot arrays, the available totals dQtyW/dQtyPO and the
 * flag reqLitecall are shared by the list rebuild, the edit dialog and both server requests. Every
 * change to a reservation is written to the store first and the list is then rebuilt from it.
 */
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderSaleReservActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used by listeners, dialogs and delayed runnables that need a Context
     * after the method that created them has returned.
     */
    static Context ctx;
    static AppCompatActivity thisapp;

    /**
     * Identity of the sale-order line being reserved; sRowID is the key for every reservation read
     * or write, and sBarcode/sCode identify the product in stock requests.
     */
    String sRowID = "", sCode = "", sBarcode = "", sUnit = "", sName = "";

    /**
     * Quantities available to reserve: dQtyW starts as the head row's balance and is replaced by
     * the selected lot's quantity when the spinner reports a selection; dQtyPO is the PO quantity
     * from the head row.
     */
    double dQtyW = 0, dQtyPO = 0;
    /**
     * Sums over all reservation rows, recomputed from zero on each getAllSaleByID; dUseW only
     * counts warehouse parts that belong to the selected lot.
     */
    double dUseW = 0, dUsePO = 0, dUsePR = 0;

    String sPOList = "";

    TextView txtProdName, txtQtyWareHouse, txtQtyPO;

    ProgressDialog mProgressDialog;// progress dialog
    /**
     * True while a server request is polling; the progress dialog's Cancel button clears it, and
     * the next poll tick then stops instead of rescheduling.
     */
    boolean reqLitecall = false;
    /**
     * Set once stock quantities are known, either from the local head row or from a successful
     * download; onClickAddSale refuses to add users until then.
     */
    boolean isSuccess = false;
    int oo = 0;

    /**
     * Index into the five parallel lot arrays below, taken from the lot spinner.
     */
    int iSelect = 0;
    /**
     * The five arrays are parallel and are always replaced together, so any index valid in one is
     * valid in all. The default single entry has an empty lot and warehouse code and quantity 0,
     * which getAllSaleByID treats as "no specific lot".
     */
    String[] sAdapterLotWhName = {"ทั้งหมด"};
    String[] sAdapterLotWhCode = {""};
    String[] sAdapterLotNumber = {""};
    String[] sAdapterLotNoAndWhName = {"ทั้งหมด"};
    double[] dAdapterLotQty = {0};

    /**
     * Order matters: setLot attaches the default arrays before getQtyFromServer may replace them
     * and call setLot again, and getAllSaleByID then reads the arrays at iSelect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prepares the default user for the helper before any quantities are formatted or requests
        // are built.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_sale_reserv);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("จองสินค้า");

        SaleOrderSaleReservActivity.ctx = this;
        SaleOrderSaleReservActivity.thisapp = this;
        // Sets the decimal digits used by CsgProviderHelper.Format, which formats every quantity
        // on this screen with its first argument 2.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        // The "_id" extra is the row key of the sale-order line; without it the activity is asked
        // to finish.
        sRowID = getIntent().getStringExtra("_id");
        if (sRowID == null) {
            finish();
        }

        txtProdName = (TextView) findViewById(R.id.txtProdName);
        txtQtyWareHouse = (TextView) findViewById(R.id.txtQtyWareHouse);
        txtQtyPO = (TextView) findViewById(R.id.txtQtyPO);

        // Binds the spinner to the current (default) lot arrays so that a selection listener
        // exists before real lots are loaded.
        setLot();

        // Loads stock quantities from the local store, falling back to a server request;
        // getAllSaleByID then builds the reservation list against the selected lot.
        getQtyFromServer();
        getAllSaleByID();

    }

    /**
     * Pushes the five quantity fields to their TextViews; called after every recomputation so the
     * header always matches dQtyW/dQtyPO and the latest usage sums.
     */
    private void setQty() {
        TextView txtWareHouse = (TextView) findViewById(R.id.txtQtyWareHouse);
        TextView txtPO = (TextView) findViewById(R.id.txtQtyPO);
        TextView txtUseWareHouse = (TextView) findViewById(R.id.txtUseQtyWareHouse);
        TextView txtUsePO = (TextView) findViewById(R.id.txtUseQtyPO);
        TextView txtUsePR = (TextView) findViewById(R.id.txtUseQtyPR);

        txtWareHouse.setText(CsgProviderHelper.Format(2, dQtyW));
        txtPO.setText(CsgProviderHelper.Format(2, dQtyPO));
        txtUseWareHouse.setText(CsgProviderHelper.Format(2, dUseW));
        txtUsePO.setText(CsgProviderHelper.Format(2, dUsePO));
        txtUsePR.setText(CsgProviderHelper.Format(2, dUsePR));
    }

    /**
     * Reads the sale-order line by sRowID from the local store to get the product's barcode, code
     * and name, then loads its stock through setupQtyByDB. This is also the callback after a stock
     * download, so it re-reads what was just saved.
     */
    private void getQtyFromServer() {
        dbSOTemp db = new dbSOTemp(this);
        Cursor cursor = db.getSoByRowID(sRowID);
        if (cursor != null) {
            int o = cursor.getCount();
            if (o > 0) {
                cursor.moveToFirst();

                sBarcode = cursor.getString(cursor.getColumnIndex("s_so_item_barcode"));
                sCode = cursor.getString(cursor.getColumnIndex("s_so_item_code"));
                sName = cursor.getString(cursor.getColumnIndex("s_so_item_name"));
                // Continues with the stock lookup for this product code; setupQtyByDB may in turn
                // start a server request if no stock head is stored.
                setupQtyByDB(sCode);

            } else {
                // A row id with no matching order line leaves nothing to reserve, so the activity
                // is asked to close.
                finish();
            }
            cursor.close();
        }
    }

    /**
     * Asks the server, through the csgaccount content provider, for this product's reservable
     * stock and then polls for the reply once a second until data arrives, the user cancels, or
     * _Global.intGCM_Timeout seconds have passed. A successful reply is saved through dbStockLot
     * and re-read through getQtyFromServer, so the screen always shows data from the local store.
     */
    private void RequestQtyFromServer(String sProdBarcode, String sProdCode) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Stock");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        // Cancel only clears reqLitecall and closes the dialog; a poll already posted sees the
        // flag on its next tick and returns without rescheduling.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqLitecall = false;
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();

        // Set before the request is queued so that the first posted poll does not return
        // immediately.
        reqLitecall = true;
        String strQuest = _Global.getGID("request");

        //*** Prepare Valuable for request ***//
        ContentValues values = new ContentValues();
        // The request is keyed by the function name "s_get_reserv_prod_qty" together with product,
        // user and organisation; strQuest is the request number later used to collect the reply.
        values.put("s_function", "s_get_reserv_prod_qty");
        values.put("s_gprod_barcode", sProdBarcode);
        values.put("s_gprod_code", sProdCode);
        values.put("s_report_source", "backenderp");
        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_orgcode", _Global.getOrgCode());

        dbRequest request = new dbRequest(SaleOrderSaleReservActivity.ctx);
        // Deletes earlier queued requests for the same function before queuing a new one.
        request.deleteByFunction("s_get_reserv_prod_qty");

        // iResult 0 in the returned bundle means the request was queued; any other value closes
        // the progress dialog without polling.
        Bundle bResult = request.ReqData(strQuest, values);
        request.close();

        int rResult = bResult.getInt("iResult");
        if (rResult == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();
            // Polling is posted to the main looper because it updates the progress dialog and the
            // views on every tick.
            final Handler handler = new Handler(Looper.getMainLooper());
            try {
                final String RequestCode = strQuest;
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Stops here after Cancel or after an earlier tick has finished the
                        // request.
                        if (!reqLitecall) {
                            return;
                        }
                        //*** call contentprovider
                        Bundle bDataCP = new Bundle();
                        bDataCP.putString("s_quest_num", RequestCode);
                        bDataCP.putString("s_cuacc", _Global.getUserEmail());
                        bDataCP.putString("s_orgcode", _Global.getOrgCode());
                        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                        // Asks the provider whether the reply for RequestCode has arrived; a null
                        // bundle ends polling at once.
                        Bundle bResult = ctx.getContentResolver().call(uri, "GET_DOWNLOADING_DATA", "", bDataCP);
                        if (bResult == null) {
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                            return;
                        }
                        int rResult = bResult.getInt("iResult");
                        // iResult 0 means the reply is available in "ja_list_data"; any other
                        // value means still waiting, and the else branch reschedules.
                        if (rResult == 0) {// get it
                            isSuccess = true;
                            String strResult = bResult.getString("ja_list_data");
                            if (strResult == null) {
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            }
                            // An empty JSON array means the server had nothing for this product,
                            // so polling ends and the stored stock is left unchanged.
                            if (strResult.equalsIgnoreCase("[]")) {
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            }

                            JSONArray jArr = null;
                            try {
                                jArr = new JSONArray(strResult);
                                JSONObject jsonObj = jArr.getJSONObject(0);
                                if (jArr.length() > 0) {
                                    // The first element's "_plain_app_upload_field" is copied back
                                    // into the same bundle under that key, and the bundle is
                                    // handed to dbStockLot to save.
                                    JSONObject jFields = new JSONObject(jsonObj.get("_plain_app_upload_field").toString());
                                    bResult.putString("_plain_app_upload_field", jFields.toString());
                                    // *** Update Database
                                    dbStockLot db = new dbStockLot(ctx);
                                    // Saves the downloaded stock rows locally before re-reading
                                    // them; getQtyFromServer then finds the head row and fills the
                                    // lot arrays and totals.
                                    db.MyServiceSaveToDb(bResult);
                                    db.close();

                                    // Re-reading through the local store also calls setLot again,
                                    // so the spinner switches to the new lot list.
                                    getQtyFromServer();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            }


                            // The dialog shows a done message for one second before closing, and
                            // reqLitecall is cleared at once so a new request can start.
                            mProgressDialog.setMessage("เสร็จสิ้น...");
                            _Global.boolHasDownload = true;

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.dismiss();
                                }
                            }, 1000);
                            reqLitecall = false;
                        } else {
                            // Both global flags are set on every not-yet-ready tick, before the
                            // reply itself has arrived.
                            _Global.boolHasDownload = true;
                            _Global.boolSendCompleted = true;
                            if (rResult == -3) {

                            } else {
                                String strResult = bResult.getString("sResult");
                                if (strResult != null) {
                                    if (!strResult.isEmpty()) {
                                        strResult = strResult.replace("-1", "").replace("lost pw call fail", "");
                                        if (!strResult.equalsIgnoreCase("Waiting")) {
                                        }
                                    }

                                }
                            }

                            // Elapsed time is measured from when the first poll was posted, not
                            // from when each tick runs.
                            long lEndTimeLoop = System.currentTimeMillis();

                            // The timeout is in seconds, hence the factor 1000.
                            if ((lEndTimeLoop - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                // Remaining seconds shown to the user; elapsed milliseconds are
                                // divided as whole numbers first. With a 60-second timeout and
                                // 12,500 ms elapsed, 12,500 / 1000 = 12, so 48 is shown.
                                int xsec = (int) (_Global.intGCM_Timeout - (lEndTimeLoop - lStartTimeLoop) / 1000);
                                dbRequest db = new dbRequest(ctx);
                                // The message reflects whether the request store marks this
                                // request number as confirmed: one text when confirmed, another
                                // while the request is still being sent.
                                boolean check = db.getDataConfirm(RequestCode);
                                String strTxt = "";
                                if (check) {
                                    strTxt = "ร้องขอแล้วรอสักครู่...";
                                } else {
                                    strTxt = "กำลังร้องขอรอสักครู่...";
                                }
                                mProgressDialog.setMessage(strTxt + String.valueOf(xsec));
                                // Re-posts this same runnable one second later; it keeps its
                                // captured start time and request number, so the countdown
                                // continues from the first tick.
                                handler.postDelayed(this, 1000);
                            } else {
                                mProgressDialog.dismiss();
                                reqLitecall = false;
                            }
                        }

                    }
                });

            } catch (Exception ex) {
                AppHelper.errWaitCsgaccount(ctx, this, ex.getMessage());
            }

        } else {
            // The request could not be queued, so the dialog is closed and the flag cleared
            // immediately.
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }

    /**
     * Rebuilds the reservation list for this order line from the local store and recomputes the
     * usage sums in the same pass, so the sums and the rows shown always come from the same data.
     * Each row gets a delete action and an edit action, and both end by calling this method again.
     */
    private void getAllSaleByID() {
        dUseW = 0;
        dUsePO = 0;
        dUsePR = 0;

        // Snapshot of the selected lot; all rows are compared against it while computing dUseW.
        final String whcode = sAdapterLotWhCode[iSelect];
        final String lotNumber = sAdapterLotNumber[iSelect];

        LinearLayout llReServ = (LinearLayout) findViewById(R.id.llReserv);
        LayoutInflater inflater = getLayoutInflater();
        // Old rows are removed first, because each call re-adds every reservation row.
        llReServ.removeAllViews();

        dbSOTemp db = new dbSOTemp(this);
        // One cursor row for each user holding a reservation on this order line.
        Cursor c = db.getSaleReservByID(sRowID);
        if (c != null) {
            int rows = c.getCount();
            if (rows > 0) {
                c.moveToFirst();
                for (int i = 0; i < rows; i++) {

                    final String sReservCuacc = c.getString(c.getColumnIndex("s_item_reserv_cuacc"));
                    final String slot = c.getString(c.getColumnIndex("s_item_reserv_lot"));
                    final String lotWhCode = c.getString(c.getColumnIndex("s_item_reserv_wh_code"));
                    final String lotWhName = c.getString(c.getColumnIndex("s_item_reserv_wh_name"));
                    final double dQty = c.getDouble(c.getColumnIndex("s_item_reserv_all_qty"));
                    final double dWareHouseQty = c.getDouble(c.getColumnIndex("s_item_reserv_warehouse_qty"));
                    final double dPOQty = c.getDouble(c.getColumnIndex("s_item_reserv_po_qty"));
                    final double dPRQty = c.getDouble(c.getColumnIndex("s_item_reserv_pr_qty"));

                    // A null lot or warehouse code is treated as empty, so rows saved without a
                    // lot compare like the default entry.
                    String sTmpLot = slot == null ? "" : slot;
                    String sTmpWh = lotWhCode == null ? "" : lotWhCode;

                    // A row's warehouse part counts toward dUseW only if it was taken from the
                    // selected lot, or if it has neither lot nor warehouse code. With lot L1 in
                    // warehouse W1 selected, a row of 5 from L1/W1 adds 5, while a row of 5 from
                    // L2/W1 adds 0.
                    final double dOwnW = (sTmpLot.equalsIgnoreCase(lotNumber) && sTmpWh.equalsIgnoreCase(whcode))
                            || (sTmpLot.isEmpty() && sTmpWh.isEmpty()) ? dWareHouseQty : 0;
                    dUseW += dOwnW;

                    // PO and PR parts are not tied to a lot, so they are always summed.
                    dUsePO += dPOQty;
                    dUsePR += dPRQty;

                    LinearLayout llItem = (LinearLayout) inflater.inflate(R.layout.ll_sale_reserv_item, llReServ, false);
                    TextView txtCuacc = (TextView) llItem.findViewById(R.id.txtCuacc);
                    TextView txtQty = (TextView) llItem.findViewById(R.id.txtQty);
                    LinearLayout llQty = (LinearLayout) llItem.findViewById(R.id.llQty);
                    LinearLayout llWareHouse = (LinearLayout) llItem.findViewById(R.id.llWareHouse);
                    LinearLayout llPO = (LinearLayout) llItem.findViewById(R.id.llPO);
                    LinearLayout llPR = (LinearLayout) llItem.findViewById(R.id.llPR);
                    ImageView imgDelete = (ImageView) llItem.findViewById(R.id.imgDeleteRow);

                    txtCuacc.setText(sReservCuacc);
                    txtQty.setText(CsgProviderHelper.Format(2, dQty));

                    // Each of the warehouse, PO and PR sections stays hidden unless that part is
                    // positive. The warehouse section shows the warehouse name and lot next to the
                    // quantity.
                    if (dWareHouseQty > 0) {
                        llWareHouse.setVisibility(View.VISIBLE);
                        TextView txtWareHouse = (TextView) llItem.findViewById(R.id.txtWareHouse);
                        TextView txtLot = (TextView) llItem.findViewById(R.id.txtWareHouseLot);
                        txtWareHouse.setText(CsgProviderHelper.Format(2, dWareHouseQty));
                        txtLot.setText(lotWhName + " " + sTmpLot + " :");
                    }

                    if (dPOQty > 0) {
                        llPO.setVisibility(View.VISIBLE);
                        TextView txtPO = (TextView) llItem.findViewById(R.id.txtPO);
                        txtPO.setText(CsgProviderHelper.Format(2, dPOQty));
                    }

                    if (dPRQty > 0) {
                        llPR.setVisibility(View.VISIBLE);
                        TextView txtPR = (TextView) llItem.findViewById(R.id.txtPR);
                        txtPR.setText(CsgProviderHelper.Format(2, dPRQty));
                    }

                    // Deletion is keyed by order line and user, and the list and sums are rebuilt
                    // at once so the header totals drop by the removed amounts.
                    imgDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dbSOTemp db = new dbSOTemp(ctx);
                            db.delSaleReservByID(sRowID, sReservCuacc);
                            getAllSaleByID();
                        }
                    });

                    // dQtyW, dUseW, dQtyPO and dUsePO are fields read when the click happens, so
                    // they hold the totals after the whole loop (and any later lot change), not
                    // the running sum at the point this row was built.
                    View.OnClickListener clickEditQty = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Edit limits for one reservation row. The row's own PO share, and its
                            // warehouse share when that share is counted in the selected lot's
                            // usage, are added back, so its current amount is not counted against
                            // itself. For example, 100 in the lot with 70 already used (30 of it
                            // by this row) gives 100 - 70 + 30 = 60 available to this row.
                            double canUseW = (dQtyW - dUseW) + dOwnW;
                            double canUsePO = (dQtyPO - dUsePO) + dPOQty;
                            onClickAlertEditQty(sReservCuacc, dQty, canUseW, canUsePO);
                        }
                    };
                    // Both the row container and the quantity text open the same edit dialog.
                    llQty.setOnClickListener(clickEditQty);
                    txtQty.setOnClickListener(clickEditQty);

                    llReServ.addView(llItem);
                    c.moveToNext();
                }
            }
            c.close();
        }

        setQty();
    }

    /**
     * Asks for a new total for one user's reservation and splits it greedily: warehouse first up
     * to dBeforeWareHouse, then PO up to dBeforPO, and the rest as PR. The total and all three
     * parts are saved with two decimals, and the list is rebuilt.
     */
    private void onClickAlertEditQty(final String sCuacc, final double dQty, final double dBeforeWareHouse, final double dBeforPO) {
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(ctx);
        builder.setTitle("ระบุจำนวนที่จอง");
        View v = inflater.inflate(R.layout.dialog_sale_reserv_qty, null);
        final EditText edtQty = (EditText) v.findViewById(R.id.edtQty);

        // Pre-filled with the row's current total so that confirming without edits re-splits the
        // same amount against the current limits.
        edtQty.setText(CsgProviderHelper.Format(2, dQty));

        builder.setView(v);

        builder.setCancelable(false);

        builder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Grouping commas are removed before parsing; "1,250.5" becomes "1250.5".
                String sQty = edtQty.getText().toString().trim().replace(",", "");

                double d = 0, dWareHouse = 0, dPO = 0, dPR = 0;

                // If parsing fails, d stays 0, so every part is saved as 0.
                try {
                    Number f = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                    d = Double.parseDouble(f.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // total entered quantity, split below into warehouse, PO and PR parts
                double dTotal = d;

                // Only a positive amount is split; otherwise the warehouse, PO and PR parts all
                // remain 0.
                if (d > 0) {
                    // With no warehouse room left (limit 0 or below) this step is skipped and the
                    // whole amount goes on to PO and PR.
                    if (dBeforeWareHouse > 0) {
                        if (d > dBeforeWareHouse) {
                            dWareHouse = dBeforeWareHouse;
                            d -= dBeforeWareHouse;
                        } else {
                            dWareHouse = d;
                            d = 0;
                        }
                    }

                    // Example: with limits 30 and 20 and an entry of 60, the warehouse takes 30
                    // leaving 30, PO takes 20 leaving 10, and PR gets 10.
                    if (dBeforPO > 0) {
                        dPO = d;
                        if (d > dBeforPO) {
                            dPO = d;
                            d -= dBeforPO;
                            dPO = dBeforPO;
                        } else {
                            dPO = d;
                            d = 0;
                        }
                    }

                    // Whatever neither warehouse nor PO could absorb becomes PR, so warehouse + PO
                    // + PR equals the entered total.
                    if (d > 0) {
                        dPR = d;
                    } else {
                        dPR = 0;
                    }
                }

                // The selected lot's number and warehouse are saved only when a warehouse part
                // exists; a reservation made of PO/PR only is stored with empty lot fields, which
                // getAllSaleByID matches as "no lot".
                String sLot = "", sWhCode = "", sWhName = "";
                if (dWareHouse > 0) {
                    sLot = sAdapterLotNumber[iSelect];
                    sWhCode = sAdapterLotWhCode[iSelect];
                    sWhName = sAdapterLotWhName[iSelect];
                }

                dbSOTemp db = new dbSOTemp(ctx);
                // All quantities are stored as text with two decimals.
                db.updateQtyReserv(sRowID, sCuacc, String.format("%.2f", dTotal), String.format("%.2f", dWareHouse), String.format("%.2f", dPO), String.format("%.2f", dPR),
                        sLot, sWhCode, sWhName);
                // The rebuild recomputes the usage sums, so the next edit's limits already reflect
                // this change.
                getAllSaleByID();
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        // Shows the soft keyboard as soon as the dialog opens, since the dialog exists only to
        // type a number.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alert.show();
    }

    /**
     * Adding users is allowed only once stock quantities are loaded, with an exception for one
     * fixed account; otherwise a toast asks the user to load the quantities first.
     */
    public void onClickAddSale(View view) {
        if (isSuccess || _Global.getUserEmail().equalsIgnoreCase("demo.user@mail.example")) {
            alertChooseSale();
        } else {
            Toast.makeText(this, "กรุณาโหลดจำนวนสินค้าก่อน", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a checkbox list of users from the local role table who have sign-in access and hold
     * no reservation on this line yet. On confirm, each checked user is added as a reservation
     * with no quantity set by this code. If the role table is empty, the server is asked for the
     * user list once the dialog is showing.
     */
    private void alertChooseSale() {
        int rows = 0;
        boolean isWait = false;
        LayoutInflater inflater = getLayoutInflater();
        android.app.AlertDialog.Builder builder =
                new android.app.AlertDialog.Builder(this);

        View v = inflater.inflate(R.layout.alert_dialog_sale_list, null);
        final LinearLayout llItem = (LinearLayout) v.findViewById(R.id.llItem);
        ImageView imgRefresh = (ImageView) v.findViewById(R.id.imgRefresh);

        builder.setView(v);
        // The checkbox text holds the user's account, so it doubles as the key saved for the
        // reservation.
        builder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int child = llItem.getChildCount();

                        String sCustName = "";
                        for (int i = 0; i < child; i++) {
                            LinearLayout vv = (LinearLayout) llItem.getChildAt(i);
                            CheckBox cb = (CheckBox) vv.findViewById(R.id.ckSale);

                            // Unchecked entries are skipped; the toast lists the added accounts,
                            // one per line.
                            if (cb.isChecked()) {
                                String cuacc = cb.getText().toString().trim();
                                sCustName += "\n" + cuacc;
                                dbSOTemp db = new dbSOTemp(ctx);
                                db.addSaleReserv(sRowID, cuacc);
                            }
                        }

                        // The list is rebuilt once after all inserts rather than after each one.
                        getAllSaleByID();

                        Toast.makeText(ctx, sCustName, Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        android.app.AlertDialog dlg1 = builder.create();

        // The role table supplies candidates, and the sale-order store is checked to filter out
        // users already reserved on this line.
        dbUserRole roleDb = new dbUserRole(this);
        dbSOTemp db = new dbSOTemp(this);

        Cursor cRole = roleDb.getAllUserList(null);
        if (cRole != null) {
            rows = cRole.getCount();
            if (rows > 0) {
                cRole.moveToFirst();

                for (int i = 0; i < rows; i++) {
                    String cuacc = cRole.getString(cRole.getColumnIndex("s_user_role_cuacc"));
                    String sAccess = cRole.getString(cRole.getColumnIndex("s_access_signin"));
                    sAccess = sAccess == null ? "" : sAccess;
                    // Only users whose s_access_signin is "1" are offered; a null value is
                    // compared as empty and excluded.
                    if (sAccess.equalsIgnoreCase("1")) {
                        // Prevents the same user from being offered twice on one order line.
                        if (!db.checkHasSale(sRowID, cuacc)) {
                            LinearLayout vv = (LinearLayout) inflater.inflate(R.layout.alert_dialog_sale_item, llItem, false);
                            CheckBox cb = (CheckBox) vv.findViewById(R.id.ckSale);
                            cb.setText(cuacc);
                            llItem.addView(vv);
                        }
                    }

                    cRole.moveToNext();
                }
            } else {
                Toast.makeText(this, "ไม่มี Sale", Toast.LENGTH_LONG).show();
                // no local user list yet, load it from the server
                isWait = true;
            }

            cRole.close();
        }

        // The refresh icon reloads the user list from the server; a successful load closes this
        // dialog and opens a new one.
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestListCuacc(dlg1);
            }
        });

        dlg1.setCanceledOnTouchOutside(false);
        dlg1.show();

        // Runs after show() so that the new dialog's progress indicator appears over the list
        // dialog it may later replace.
        if (isWait) {
            RequestListCuacc(dlg1);
        }

    }

    /**
     * Hides the add action and shows refresh (re-request stock) and done (leave the screen) with a
     * receipt icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_metro2, menu);

        MenuItem mScan = menu.findItem(R.id.action_add);
        MenuItem mLoad = menu.findItem(R.id.refresh);
        mScan.setVisible(false);
        mLoad.setVisible(true);

        MenuItem item = menu.findItem(R.id.action_done);
        item.setVisible(true);
        item.setIcon(R.drawable.ic_receipt);
        return true;
    }

    /**
     * Home and done both go back; refresh always forces a new stock request, even when local stock
     * exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // Respond to the action bar's Up/Home button
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.refresh) {
            RequestQtyFromServer(sBarcode, sCode);
        } else if (id == R.id.action_done) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Attaches the current lot labels to the spinner and resets the selection to the first entry,
     * matching a new adapter's starting position. When the spinner reports a selection, the lot's
     * quantity replaces dQtyW and the list is rebuilt so that dUseW is counted for that lot.
     */
    private void setLot() {
        Spinner spLot = (Spinner) findViewById(R.id.spLot);
        iSelect = spLot.getSelectedItemPosition();

        spLot.setAdapter(new ArrayAdapter(this, R.layout.simple_dropdown_item_small, sAdapterLotNoAndWhName));
        iSelect = 0;
        spLot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                iSelect = position;
                // Example: with lots quantities {40, 25}, choosing the second entry sets dQtyW to
                // 25 even if the head row's total balance was 65.
                dQtyW = dAdapterLotQty[iSelect];
                getAllSaleByID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Downloads the organisation's user list through the content provider and merges it into the
     * local role table, then reopens the user picker. It refuses to start while reqLitecall is
     * set, which is the same flag the stock request uses.
     */
    private boolean RequestListCuacc(final android.app.AlertDialog dialog) {

        // A request already in progress (stock or users) blocks a second one; the user just gets a
        // toast.
        if (reqLitecall) {
            Toast.makeText(this, "กำลัง Download", Toast.LENGTH_LONG).show();
            return false;
        }

        reqLitecall = true;

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("โหลดข้อมูลพนักงาน");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqLitecall = false;
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.show();

        // A new request number ties this lookup to its later reply.
        final String strQuestForCuacc = _Global.getGID("request");
        final String sk = CsgProviderHelper.getSecureKey();
        // The secure key is passed as the provider call argument; without a key the request is
        // abandoned and the flag cleared.
        if (sk.isEmpty()) {
            reqLitecall = false;
            mProgressDialog.dismiss();
            return false;
        }

        //*** callcontentprovider
        Bundle bData = new Bundle();
        bData.putString("package_name", _Global.getPackageName());
        bData.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
        bData.putString("s_quest_num", strQuestForCuacc);
        bData.putString("s_priority", "000");
        bData.putString("s_cuacc", _Global.getUserEmail());
        bData.putString("s_orgcode", _Global.getOrgCode());
        bData.putString("s_function", "s_get_user_in_org");
        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
        try {
            // REQ_LOOKUP_LITE_CALL queues the "s_get_user_in_org" lookup; a null bundle means it
            // was not accepted and no polling starts.
            Bundle bResult = getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sk, bData);
            if (bResult == null) {
                mProgressDialog.dismiss();
                reqLitecall = false;
            } else {
                // From here polling works like the stock request: one provider call per second on
                // the main looper until data, cancel, or _Global.intGCM_Timeout seconds.
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (!reqLitecall) {
                            reqLitecall = false;
                            return;
                        }
                        //*** call contentprovider
                        String sk = CsgProviderHelper.getSecureKey();
                        Bundle bData = new Bundle();
                        bData.putString("s_quest_num", strQuestForCuacc);
                        bData.putString("s_cuacc", _Global.getUserEmail());
                        bData.putString("s_orgcode", _Global.getOrgCode());

                        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                        Bundle bResult = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", sk, bData);
                        if (bResult == null) {
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                            return;
                        }
                        // iResult 0 means the reply is ready; anything else counts as still
                        // waiting.
                        int rResult = bResult.getInt("iResult");
                        if (rResult == 0) {// get it
                            String strResult = bResult.getString("ja_list_data");
                            if (strResult == null) {
                                mProgressDialog.dismiss();
                                reqLitecall = false;
                                return;
                            }
                            if (strResult.equals("[]")) {
                                mProgressDialog.dismiss();
                                reqLitecall = false;
                                return;
                            }

                            JSONArray jArr = null;
                            boolean result = false;
                            try {
                                jArr = new JSONArray(strResult);
                                JSONObject jsonObj = jArr.getJSONObject(0);
                                if (jArr.length() > 0) {
                                    // Here the upload field is read directly as a JSON object, and
                                    // only its first key is used; that key's value is an array
                                    // holding one JSON string per user.
                                    JSONObject jFields = (JSONObject) jsonObj.get("_plain_app_upload_field");
                                    Iterator<String> iter = jFields.keys();
                                    if (iter.hasNext()) {
                                        String key = iter.next();
                                        JSONArray jList = (JSONArray) jFields.get(key);
                                        int rows = jList.length();
                                        dbUserRole role = new dbUserRole(getApplicationContext());

                                        if (rows > 0) {
                                            for (int i = 0; i < rows; i++) {
                                                ContentValues v = new ContentValues();
                                                ContentValues v2 = new ContentValues();
                                                CsgProviderHelper ja = new CsgProviderHelper();
                                                // Each array element is converted to ContentValues,
                                                // then renamed into the role table's columns
                                                // (s_cuacc into s_user_role_cuacc, and so on) before
                                                // saving.
                                                v2 = ja.toContentValues(jList.getString(i));

                                                v.put("s_user_role_cuacc", v2.getAsString("s_cuacc"));
                                                v.put("s_user_role_role", v2.getAsString("s_role"));
                                                v.put("s_user_role_status", v2.getAsString("s_status"));
                                                v.put("s_isteam", v2.getAsString("s_isteam"));
                                                v.put("s_access_signin", v2.getAsString("s_access_signin"));
                                                // Rows are written by account, so downloading again
                                                // updates existing users instead of adding
                                                // duplicates.
                                                role.UpdateRoleNotChange(v2.getAsString("s_cuacc"), v);
                                            }
                                        }

                                        role.close();
                                    }

                                    // The old picker is closed and a new one is built, so users
                                    // that now have sign-in access and are not yet reserved appear
                                    // in the list.
                                    dialog.dismiss();
                                    alertChooseSale();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The progress dialog is closed whether or not parsing succeeded, and
                            // the flag is then cleared.
                            mProgressDialog.dismiss();
                            if (!result) {
                                reqLitecall = false;
                                return;
                            }
                            reqLitecall = false;
                        } else {
                            // Result -3 skips the status-text handling; the timeout countdown
                            // below still applies to every not-ready reply.
                            if (rResult != -3) {
                                String strResult = bResult.getString("sResult");
                                if (strResult != null) {
                                    if (!strResult.isEmpty()) {
                                        strResult = strResult.replace("-1", "").replace("lost pw call fail", "");
                                        if (!strResult.equalsIgnoreCase("Waiting")) {
                                        }
                                    }

                                }
                            }

                            long lEndTimeLoop = System.currentTimeMillis();

                            // Same countdown as the stock request: a 60-second timeout with 5,900
                            // ms elapsed shows 60 - 5 = 55.
                            if ((lEndTimeLoop - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                int xsec = (int) (_Global.intGCM_Timeout - (lEndTimeLoop - lStartTimeLoop) / 1000);
                                mProgressDialog.setMessage("กำลังร้องขอรอสักครู่..." + String.valueOf(xsec));
                                handler.postDelayed(this, 1000);
                            } else {
                                mProgressDialog.dismiss();
                                reqLitecall = false;
                            }
                        }


                    }
                });
            }

            // True means the lookup call returned without throwing; the download itself finishes
            // later in the poll.
            return true;
        } catch (Exception e) {
            // Failures from the provider call are passed to the shared error helper, and the flag
            // is cleared so a new request can start.
            AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
            reqLitecall = false;
        }
        return false;
    }

    /**
     * Parses a stock reply given as a JSON string: the first element's "reserv_prod_qty" entry
     * supplies the balance, PO quantity, PO list and a nested lot array. These fill the same
     * fields that setupQtyByDB fills from the database.
     */
    private void setupQty(String str) {
        try {
            JSONArray jArr = new JSONArray(str);
            if (jArr.length() > 0) {
                JSONObject jO = jArr.getJSONObject(0);
                JSONObject jFields = (JSONObject) jO.get("_plain_app_upload_field");
                // Only the first entry of "reserv_prod_qty" is read as the product's totals.
                JSONArray jAField = jFields.getJSONArray("reserv_prod_qty");
                if (jAField.length() > 0) {
                    JSONObject jTotal = (JSONObject) jAField.get(0);
                    String sWareHouseQty = jTotal.getString("s_bal_qty");
                    String sPOQty = jTotal.getString("s_po_qty");
                    sPOList = jTotal.getString("s_po_list");

                    try {
                        // s_stocks_lot is itself a JSON array encoded as a string; a parse error
                        // here keeps the previous lot arrays but still applies the totals below.
                        String sStockLots = jTotal.getString("s_stocks_lot");
                        JSONArray jLots = new JSONArray(sStockLots);
                        int rRows = jLots.length();
                        // The arrays are replaced only when at least one lot exists, so an empty
                        // lot list leaves the previous or default entries in place.
                        if (jLots.length() > 0) {
                            sAdapterLotWhCode = new String[rRows];
                            sAdapterLotWhName = new String[rRows];
                            sAdapterLotNumber = new String[rRows];
                            sAdapterLotNoAndWhName = new String[rRows];
                            dAdapterLotQty = new double[rRows];
                            for (int i = 0; i < rRows; i++) {
                                JSONObject jLot = (JSONObject) jLots.get(i);
                                String lot = jLot.getString("s_lot");
                                String qty = jLot.getString("s_qty");
                                String lotWhCode = jLot.getString("s_whouse_code");
                                String lotWhName = jLot.getString("s_whouse_name");

                                // An empty warehouse name is shown with a fixed POS warehouse
                                // label so the spinner entry is never just a lot number.
                                if(lotWhName.isEmpty()) {
                                    lotWhName = "คลัง POS";
                                }

                                sAdapterLotWhCode[i] = lotWhCode;
                                sAdapterLotWhName[i] = lotWhName;
                                sAdapterLotNumber[i] = lot;
                                // The spinner label is warehouse name, a space, then lot number;
                                // the lot number and warehouse code keep their own arrays for
                                // matching.
                                sAdapterLotNoAndWhName[i] = lotWhName + " " + lot;
                                double dQty = 0;
                                // Quantities are parsed with the device locale's number format; a
                                // value that fails to parse is stored as 0.
                                try {
                                    Number f = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                                    dQty = Double.parseDouble(f.toString());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                dAdapterLotQty[i] = dQty;
                            }

                        }
                    } catch (JSONException er) {
                        er.printStackTrace();
                    }

                    // The spinner is re-bound to the new arrays and reset to the first entry.
                    setLot();

                    double dWareHouse = 0, dPO = 0;
                    try {
                        Number f = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sWareHouseQty);
                        dWareHouse = Double.parseDouble(f.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    try {
                        Number f = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPOQty);
                        dPO = Double.parseDouble(f.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Header totals are set after the lots, and setQty shows them immediately; the
                    // spinner's selection may later replace dQtyW with a lot quantity.
                    dQtyW = dWareHouse;
                    dQtyPO = dPO;
                    setQty();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the product's stock from the local stock-lot store: a head row with balance, PO
     * quantity and PO list, and lot rows that fill the parallel lot arrays. With no head row, it
     * starts a server request instead, whose success calls back through getQtyFromServer into this
     * method.
     */
    private void setupQtyByDB(String sCode) {
        dbStockLot db = new dbStockLot(this);
        Cursor items = db.getHeadByCode(sCode);
        if (items != null) {
            int rows = items.getCount();
            if (rows > 0) {
                // Stored stock counts as loaded, which enables adding users.
                isSuccess = true;
                items.moveToFirst();

                String sWareHouseQty = items.getString(items.getColumnIndex("s_bal_qty"));
                String sPOQty = items.getString(items.getColumnIndex("s_po_qty"));
                sPOList = items.getString(items.getColumnIndex("s_po_list"));

                // Lot rows are read by the same product code; each becomes one spinner entry at
                // the same index in all five arrays.
                Cursor cLots = db.getItemByCode(sCode);
                // setLot runs whenever the lot cursor exists, even with zero rows; in that case
                // the previous arrays are kept and the selection returns to the first entry.
                if(cLots != null) {
                    int rRows = cLots.getCount();
                    if (rRows > 0) {
                        cLots.moveToFirst();
                        sAdapterLotWhCode = new String[rRows];
                        sAdapterLotWhName = new String[rRows];
                        sAdapterLotNumber = new String[rRows];
                        sAdapterLotNoAndWhName = new String[rRows];
                        dAdapterLotQty = new double[rRows];
                        for (int i = 0; i < rRows; i++) {
                            String lot = cLots.getString(cLots.getColumnIndex("s_lot"));
                            String qty = cLots.getString(cLots.getColumnIndex("s_qty"));
                            String lotWhCode = cLots.getString(cLots.getColumnIndex("s_whouse_code"));
                            String lotWhName = cLots.getString(cLots.getColumnIndex("s_whouse_name"));

                            if(lotWhName.isEmpty()) {
                                lotWhName = "คลัง POS";
                            }

                            sAdapterLotWhCode[i] = lotWhCode;
                            sAdapterLotWhName[i] = lotWhName;
                            sAdapterLotNumber[i] = lot;
                            sAdapterLotNoAndWhName[i] = lotWhName + " " + lot;
                            double dQty = 0;
                            try {
                                Number f = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                                dQty = Double.parseDouble(f.toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            dAdapterLotQty[i] = dQty;
                            cLots.moveToNext();
                        }

                    }
                    // Must come after the arrays are filled, since the adapter is built from
                    // sAdapterLotNoAndWhName at this point.
                    setLot();
                    cLots.close();
                }


                double dWareHouse = 0, dPO = 0;
                try {
                    Number f = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sWareHouseQty);
                    dWareHouse = Double.parseDouble(f.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    Number f = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPOQty);
                    dPO = Double.parseDouble(f.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The head row's balance becomes the warehouse total; a later spinner selection
                // replaces it with that lot's quantity.
                dQtyW = dWareHouse;
                dQtyPO = dPO;
                setQty();
            } else {
                // No stored head row for this product, so the stock is requested from the server.
                RequestQtyFromServer( sBarcode, sCode);
            }
            items.close();
        }
        db.close();

    }
}
