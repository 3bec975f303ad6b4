/*
 * Lets the user choose free promotional items for the source document named in the intent extra,
 * and saves the choice as a promotion document. With an invoice id it copies the stored head and
 * items into temp tables and shows them. Otherwise it builds a new document number, lists the
 * candidate free items and the customer header, and may save at once. Tapping an item opens a
 * quantity dialog that writes the new quantity and the remaining balance, then redraws the list.
 * Saving goes ahead only when no remaining balance rows come back.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDocumentActivity extends AppCompatActivity {


    /**
     * Kept so the anonymous dialog and click listeners can build dialogs and toasts against this
     * activity.
     */
    Context ctx;
    /**
     * Key of the last running number stored in the "DocRuning" preferences; -1 (absent) makes
     * ResetXSactRunning ask the server.
     */
    final String DOC_RUNNING = "ProRuning";
    /**
     * Preference flag read by ResetXSactRunning: when true the locally found last number is used
     * as is, instead of stored number + 1.
     */
    final String USE_RUNNING = "UseProRuning";
    /**
     * Filled by ResetXSactRunning; strXSactSuffix is appended to the running number shown on
     * screen.
     */
    String strToday, strXSactSuffix, strMobilePosRefType, strXSactBook;
    DecimalFormat dfRunning;
    /**
     * sInvGID comes from the "s_gid" extra and selects view mode (also enabling the edit menu);
     * sFromDoc is the key for every temp-table query in this activity.
     */
    String sInvGID, sFromDoc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_promotion_free_select);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        setTitle("เลือกของแถม");
        ctx = this;
        dfRunning = new DecimalFormat("*0####0");


        // Without a source document there is nothing to select gifts for, so the activity is
        // closed.
        sFromDoc = getIntent().getStringExtra("s_pro_doc_head_from_document");
        if (sFromDoc == null) {
            finish();
        }

        // An invoice id means an already saved promotion document is being opened for viewing.
        sInvGID = getIntent().getStringExtra("s_gid");
        if(sInvGID != null){
            setViewFree();
        }else{
            // The order matters: ResetXSactRunning writes the ref type, book, running and date
            // into TextViews, and savetransactionSelectFree later reads the document number back
            // from those views.
            ResetXSactRunning();
            loadFreeAndSet();
            loadHeader();
            // When the caller asks for an immediate save, it uses the header just built and the
            // temp items as they stand.
            String want = getIntent().getStringExtra("s_pro_doc_head_want_save");
            if(want != null){
                savetransactionSelectFree();
            }
        }

    }

    /**
     * Clears the temp tables for sFromDoc, loads the stored head by sInvGID, and fills the header
     * views from it. It then copies each stored item back into the temp table and draws a row for
     * it, so later edits work on the copies.
     */
    private void setViewFree(){
        dbPromotionDoc dbpro = new dbPromotionDoc(this);
        dbpro.resetAllTemp(sFromDoc);
        Cursor cH = dbpro.getHeadByInvGID(sInvGID);
        if (cH != null) {
            if(cH.getCount() > 0){
                cH.moveToFirst();

                String sDocItemHead_iNumber = cH.getString(cH.getColumnIndex("s_pro_doc_head_inumber"));
                String sDocDate = cH.getString(cH.getColumnIndex("s_docdate"));
                // The stored date is converted from database format to the on-screen input format.
                sDocDate = _Global.toInputDateFormat(sDocDate, null, null);
                TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);
                txtXSactDate.setText(sDocDate);


                String sBook = cH.getString(cH.getColumnIndex("s_book"));
                sBook = sBook.replace("@", "");
                String sRefType = cH.getString(cH.getColumnIndex("s_ref_type"));
                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                textRefType.setText(sRefType);


                TextView textBook = (TextView) findViewById(R.id.textXSactBook);
                textBook.setText(sBook);
                TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
                // The running part is everything after the first "/", e.g. "PRMBK/100001-A1" gives
                // "100001-A1"; with no "/" indexOf is -1, so the whole string is kept.
                String sRunning = sDocItemHead_iNumber.substring(sDocItemHead_iNumber.indexOf("/") + 1);
                textRunning.setText(sRunning);

                TextView txtMemberDetail = (TextView) findViewById(R.id.txtMemberDetail);
                RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
                String sContactID = cH.getString(cH.getColumnIndex("s_member_contact_id"));
                String sMemName = cH.getString(cH.getColumnIndex("s_member_name"));
                if (sContactID == null) sContactID = "";
                if (!sContactID.isEmpty()) {
                    txtMemberDetail.setText(sContactID + " " + sMemName);
                    rlMember.setVisibility(View.VISIBLE);
                } else {
                    rlMember.setVisibility(View.GONE);
                }

                TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
                TextView textCusName = (TextView) findViewById(R.id.textCusName);
                TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                if (sContactID == null) sContactID = "";
                if (!sContactID.isEmpty()) {
                    txtMemberDetail.setText(sContactID + " " + sMemName);
                    rlMember.setVisibility(View.VISIBLE);
                } else {
                    rlMember.setVisibility(View.GONE);
                }

                //customer
                TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);
                String sCusCode = cH.getString(cH.getColumnIndex("s_pro_doc_head_gperson_code"));
                String sCusName = cH.getString(cH.getColumnIndex("s_pro_doc_head_gperson_name"));
                String sCusTaxID = cH.getString(cH.getColumnIndex("s_pro_doc_head_gperson_taxid"));
                String sCusBranch = cH.getString(cH.getColumnIndex("s_pro_doc_head_gperson_branch"));
                String sCusBranchName = cH.getString(cH.getColumnIndex("s_pro_doc_head_gperson_branch_name"));

                textCusName.setText(sCusName);
                textCusCode.setText(sCusCode);
                textCusTaxID.setText(sCusTaxID);
                textCusBranch.setText(sCusBranch);
                textCusBranchName.setText(sCusBranchName);

                // Of the customer fields only the name stays visible; the others are filled but
                // hidden.
                textCusContactID.setVisibility(View.GONE);
                textCusBranchName.setVisibility(View.GONE);
                textCusBranch.setVisibility(View.GONE);
                textCusCode.setVisibility(View.GONE);
                textCusTaxID.setVisibility(View.GONE);

                // Items are looked up by the head's internal number read above.
                Cursor cItem = dbpro.getItemByHeadDoc(sDocItemHead_iNumber);

                if (cItem != null) {
                    int iRows = cItem.getCount();
                    TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                    tlInvItems.removeAllViews();
                    cItem.moveToFirst();
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);
                    // Each stored row is copied into the temp table with "_id" removed, so the
                    // temp table assigns its own id. The first failed insert stops the loop, and
                    // only the rows drawn so far are shown.
                    for (int j = 0; j < iRows; j++) {
                        
                        // Row numbers shown to the user are one-based.
                        String i = String.valueOf(1 + j);
                        ContentValues arr = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cItem, arr);
                        arr.remove("_id");
                        int iResult = dbpro.AddItemsTemp(arr);
                        if (iResult > 0) {
                            addItem(i, tlInvItems, cItem);
                        } else {
                            break;
                        }
                        cItem.moveToNext();
                    }
                    cItem.close();
                }


            }
            cH.close();
        }
        dbpro.close();
    }

    /**
     * Saves the selected gifts as a promotion document, but only when getBalanceByActivity returns
     * no rows for sFromDoc; otherwise it warns about the first item that still has balance.
     */
    private void savetransactionSelectFree() {

        final dbPromotionDoc dbpro = new dbPromotionDoc(this);
        //ย้อนกลับไป Check ว่ามียอด 0 ไหม ?
        Cursor cFree = dbpro.getBalanceByActivity(sFromDoc);
        if (cFree != null) {
            // An empty result means no item has balance left to pick, so the document can be
            // written.
            if(cFree.getCount() <= 0){
                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                TextView textBook = (TextView) findViewById(R.id.textXSactBook);
                TextView tvRunning = (TextView) findViewById(R.id.textXSactRunning);
                TextView tvSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                //สร้าง HeadDoc
                String sRefType = textRefType.getText().toString().trim();
                String sBook = textBook.getText().toString().trim();
                String sRunning = tvRunning.getText().toString().trim();
                // The head number joins ref type, book and running, e.g. "PRM" + "BK" + "/" +
                // "100001-A1" gives "PRMBK/100001-A1".
                String sHeadDocNumber = sRefType + sBook + "/" + sRunning;
                TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                String sDocDate = textXSactDate.getText().toString().trim();
                sDocDate = _Global.toDbDateFormat(sDocDate, null, null);

                // Called with the head number before any item row is written under it.
                dbpro.resetItemTables(sHeadDocNumber);
                Cursor c = dbpro.getItemByActivity(sFromDoc);

                int iRows = c.getCount();
                int k = 0;
                // Each temp item is copied with the head number, a zero-based sequence, the "V"
                // mark, the report date (first 10 characters of the database date), and the user,
                // org and company codes.
                for (int j = 0; j < iRows; j++) {
                    ContentValues arrItemVal = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, arrItemVal);
                    arrItemVal.put("s_pro_doc_item_head_internal_number", sHeadDocNumber);
                    arrItemVal.put("s_pro_doc_item_seq", j);
                    arrItemVal.put("my_pro_doc_new_or_view", "V");
                    // substring(0, 10) assumes toDbDateFormat returns at least 10 characters.
                    arrItemVal.put("pro_doc_item_date_report", sDocDate.substring(0, 10));
                    arrItemVal.put("s_docdate", sDocDate);
                    arrItemVal.put("s_cuacc", _Global.getUserEmail());
                    arrItemVal.put("s_orgcode", _Global.getOrgCode());
                    arrItemVal.put("s_company", _Global.getCompanyCode());

                    String sBarcode = c.getString(c.getColumnIndex("s_pro_doc_item_barcode"));
                    double dQty = c.getDouble(c.getColumnIndex("s_pro_doc_item_qty"));
                    double dPrice = c.getDouble(c.getColumnIndex("s_pro_doc_item_price"));
                    // Price and quantity are stored as text with 2 and 4 decimals, e.g. 12.5
                    // becomes "12.50" and 3 becomes "3.0000".
                    arrItemVal.put("s_pro_doc_item_price", String.format("%.2f", dPrice));
                    arrItemVal.put("s_pro_doc_item_qty", String.format("%.4f", dQty));

                    //ลง Database
                    k = dbpro.AddItemsInDb(sHeadDocNumber, arrItemVal);
                    // The cursor advances only after a successful insert; on the first failure k
                    // stays at or below 0, so the loop stops and the head is not written.
                    if (k > 0) {
                        c.moveToNext();
                    } else {
                        break;//หลุดจาก For
                    }
                }

                // The head is written only if the last item insert succeeded; with no items k
                // stays 0, so nothing is saved and the screen stays open.
                if (k > 0) {
                    ContentValues arrHeadVal = new ContentValues();
                    arrHeadVal.put("s_addchgdelcancel", "");
                    arrHeadVal.put("s_orgcode", _Global.getOrgCode());
                    arrHeadVal.put("s_cuacc", _Global.getUserEmail());
                    int res = (int) dbpro.InsertPosHead(sHeadDocNumber, arrHeadVal);
                    if (res > 0) {
                        // The activity closes only once the head insert reports success; otherwise
                        // a failure toast is shown.
                        finish();
                    } else {
                        Toast.makeText(this, "บันทึกไม่สำเร็จ", Toast.LENGTH_LONG).show();
                    }
                }
                c.close();
            }else{
                // Only the first item with balance left is named, with its remaining amount and
                // unit.
                cFree.moveToFirst();
                String sItemName = cFree.getString(cFree.getColumnIndex("s_pro_doc_item_name"));
                double dButab = cFree.getDouble(cFree.getColumnIndex("s_pro_doc_item_balance"));
                String sUnitName = cFree.getString(cFree.getColumnIndex("s_unitm_code"));
                String sMsg = sItemName +" สามารถเลือกของแถมได้อีก "+ CsgProviderHelper.Format(1,dButab) +" " +sUnitName;

                String strYes = ctx.getString(android.R.string.yes);
                final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
                AlertWarningDialog alertWaringDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertLayout);
                alertWaringDialog.setsDetail1(sMsg);
                alertWaringDialog.setShowImage(false);
                alertWaringDialog.setTextFromDb();
                alertWaringDialog.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertWaringDialog.show();
            }

            cFree.close();
        }
        dbpro.close();
    }

    /**
     * Rebuilds the item table from the temp rows of sFromDoc. It is called on entry and again
     * after every quantity change, so rows and their captured values stay current.
     */
    private void loadFreeAndSet() {
        dbPromotionDoc dbPro = new dbPromotionDoc(this);
        Cursor cFree = dbPro.getItemByActivity(sFromDoc);

        TableLayout tlFreeItems = (TableLayout) findViewById(R.id.tlInvItems);
        // The table is cleared before the cursor check. An empty result leaves an empty table, and
        // the hint stays visible because it is hidden only when rows exist.
        tlFreeItems.removeAllViews();
        if (cFree != null) {
            int iRecordCount = cFree.getCount();
            if(iRecordCount > 0){
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);
                cFree.moveToFirst();
                int e = 0;
                // e is incremented before use, so rows are numbered from 1.
                while (e < iRecordCount) {
                    e++;
                    String i = String.valueOf(e);
                    addItem(i, tlFreeItems, cFree);
                    cFree.moveToNext();
                }
            }
            cFree.close();
        }
        dbPro.close();
    }

    /**
     * Draws one row from the cursor's current position; the caller moves and closes the cursor.
     * Values the click dialog needs are copied into finals here, because the cursor moves on after
     * this call.
     */
    private void addItem(String iNum, TableLayout tableLayout, final Cursor cItems) {
        LayoutInflater inflater1 = getLayoutInflater();

        TableRow tablerow = (TableRow) inflater1.inflate(R.layout.tablerow_free_items_select, tableLayout, false);

        final String sBarcode = cItems.getString(cItems.getColumnIndex("s_pro_doc_item_barcode"));
        String sCode = cItems.getString(cItems.getColumnIndex("s_pro_doc_item_code"));
        String sItemName = cItems.getString(cItems.getColumnIndex("s_pro_doc_item_name"));
        String sUnitCode = cItems.getString(cItems.getColumnIndex("s_unitm_code"));
        final double dQty = cItems.getDouble(cItems.getColumnIndex("s_pro_doc_item_qty"));
        double dPrice = cItems.getDouble(cItems.getColumnIndex("s_pro_doc_item_price"));
        final double dBalance = cItems.getDouble(cItems.getColumnIndex("s_pro_doc_item_balance"));
        final String sfreecode = cItems.getString(cItems.getColumnIndex("s_pro_doc_item_free_code"));
        final String sBID = cItems.getString(cItems.getColumnIndex("_id"));
        // Rows with zero balance and zero quantity are not drawn, but the caller's counter still
        // advances, so shown numbers can skip.
        if (dBalance == 0 && dQty == 0) {
            return;
        }
        View.OnClickListener onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("ใส่จำนวนของแถม");
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_promotion_qty, null);
                final EditText edtQty = (EditText) dialogView.findViewById(R.id.edtQty);
                TextView txtMax = (TextView) dialogView.findViewById(R.id.txtMax);
                // The current quantity is shown truncated to a whole number, e.g. 2.5 shows "2".
                String sQty = String.valueOf((int) dQty);
                edtQty.setText(sQty);

                txtMax.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "Max" fills in the whole allotment, balance plus current quantity, e.g.
                        // balance 3 and quantity 2 gives "5".
                        String sQty = String.valueOf((int) (dBalance + dQty));
                        edtQty.setText(sQty);
                    }
                });

                builder.setView(dialogView);
                builder.setCancelable(false);
                builder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int p) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int p) {

                        dbPromotionDoc dbTemp = new dbPromotionDoc(ctx);
                        // Integer.valueOf throws on empty or non-numeric input, so such input is
                        // ignored.
                        double dCurrQty;
                        try {
                            // Only whole numbers are accepted; empty text, other text, or "1.5"
                            // make Integer.valueOf throw.
                            dCurrQty = Integer.valueOf(edtQty.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            dbTemp.close();
                            return;
                        }
                        // An unchanged quantity needs no database write.
                        if (dQty == dCurrQty) {
                            dbTemp.close();
                            return;
                        } else if (dCurrQty - dQty > dBalance) {
                            Toast.makeText(ctx, "เกินจำนวนสูงสุด", Toast.LENGTH_LONG).show();
                            dbTemp.close();
                            return;
                        } else {
                            // Both branches make the new balance equal to (balance + old qty) -
                            // new qty. For example, balance 3, qty 2, new 4 gives 1,
                            // and new 1 gives 4.
                            double dMax;
                            if (dQty < dCurrQty) {
                                dMax = dBalance + dQty;
                            } else {
                                dMax = dBalance + dQty;
                            }
                            double dNewBalance = dMax - dCurrQty;

                            ContentValues arrValsTemp = new ContentValues();
                            // The quantity goes to the temp row by its _id; the new balance is
                            // written through updateByFreeCode with the free code and sFromDoc
                            // only if that update changed a row.
                            arrValsTemp.put("s_pro_doc_item_qty", dCurrQty);
                            int iResult = dbTemp.updateItemTemp(sBID, arrValsTemp);
                            if (iResult > 0) {
                                ContentValues arrValHead = new ContentValues();
                                arrValHead.put("s_pro_doc_item_balance", dNewBalance);
                                dbTemp.updateByFreeCode(sfreecode, sFromDoc, arrValHead);
                            }

                            dialog.dismiss();

                            // Redrawing rebuilds every row, so the listeners capture the new
                            // quantity and balance.
                            loadFreeAndSet();
                            dbTemp.close();
                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        };

        // The tag is the one-based position within the table, taken from the child count, and can
        // differ from iNum when rows were skipped.
        String num = Integer.toString(tableLayout.getChildCount() + 1);
        tablerow.setTag(num);
        TextView textItemBarcode = (TextView) tablerow.findViewById(R.id.textItemBarcode);
        TextView textUnitname = (TextView) tablerow.findViewById(R.id.textUnitname);
        TextView textItemName = (TextView) tablerow.findViewById(R.id.textItemName);
        TextView textItemQtyAndPrice = (TextView) tablerow.findViewById(R.id.textItemQtyAndPrice);
        TextView textValBarcode = (TextView) tablerow.findViewById(R.id.textValBarcode);
        TextView textValCode = (TextView) tablerow.findViewById(R.id.textValCode);
        TextView textItemNum = (TextView) tablerow.findViewById(R.id.textItemNum);
        TextView textItemAmt = (TextView) tablerow.findViewById(R.id.textItemAmt);
        TextView textCurrency = (TextView) tablerow.findViewById(R.id.textCurrency);
        TextView textQtyBalance = (TextView) tablerow.findViewById(R.id.textQtyBalance);

        // The same listener is set on the row and on four of its text views, so a tap on any of
        // them opens the quantity dialog.
        tablerow.setOnClickListener(onItemClick);
        textItemBarcode.setOnClickListener(onItemClick);
        textItemName.setOnClickListener(onItemClick);
        textItemQtyAndPrice.setOnClickListener(onItemClick);
        textQtyBalance.setOnClickListener(onItemClick);

        textItemBarcode.setText(sBarcode);
        textItemName.setText(sItemName);
        textCurrency.setText(_Global.getXSactBookCurrencyCode());
        // The balance is followed by " /", then quantity "@" price; the amount is quantity times
        // price, e.g. 2 @ 15 gives 30.
        textQtyBalance.setText(CsgProviderHelper.Format(1, dBalance) +" /");
        textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dQty) + " @" + CsgProviderHelper.Format(1, dPrice));
        textItemAmt.setText(CsgProviderHelper.Format(1, dQty * dPrice));
        textValBarcode.setText(sBarcode);
        textValCode.setText(sCode);
        textItemNum.setText(iNum);
        textUnitname.setText(sUnitCode);
        tableLayout.addView(tablerow);

    }

    /**
     * Fills the member line and customer fields from the head stored for sFromDoc; as in view
     * mode, only the customer name is left visible.
     */
    private void loadHeader() {
        dbPromotionDoc dbTemp = new dbPromotionDoc(this);
        Cursor cH = dbTemp.getHeadByActivity(sFromDoc);
        if (cH != null) {
            if (cH.getCount() > 0) {
                cH.moveToFirst();

                TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
                TextView textCusName = (TextView) findViewById(R.id.textCusName);
                TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);

                TextView txtMemberDetail = (TextView) findViewById(R.id.txtMemberDetail);
                RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
                String sContactID = cH.getString(cH.getColumnIndex("s_member_contact_id"));
                String sMemName = cH.getString(cH.getColumnIndex("s_member_name"));
                if (sContactID == null) sContactID = "";
                if (!sContactID.isEmpty()) {
                    txtMemberDetail.setText(sContactID + " " + sMemName);
                    rlMember.setVisibility(View.VISIBLE);
                } else {
                    rlMember.setVisibility(View.GONE);
                }

                //customer
                TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);
                String sCusCode = cH.getString(cH.getColumnIndex("s_pro_doc_head_gperson_code"));
                String sCusName = cH.getString(cH.getColumnIndex("s_pro_doc_head_gperson_name"));
                String sCusTaxID = cH.getString(cH.getColumnIndex("s_pro_doc_head_gperson_taxid"));
                String sCusBranch = cH.getString(cH.getColumnIndex("s_pro_doc_head_gperson_branch"));
                String sCusBranchName = cH.getString(cH.getColumnIndex("s_pro_doc_head_gperson_branch_name"));

                textCusName.setText(sCusName);
                textCusCode.setText(sCusCode);
                textCusTaxID.setText(sCusTaxID);
                textCusBranch.setText(sCusBranch);
                textCusBranchName.setText(sCusBranchName);

                textCusContactID.setVisibility(View.GONE);
                textCusBranchName.setVisibility(View.GONE);
                textCusBranch.setVisibility(View.GONE);
                textCusCode.setVisibility(View.GONE);
                textCusTaxID.setVisibility(View.GONE);

            }
            cH.close();
        }
    }

    /**
     * Works out the next running number and writes today's date, the "PRM" ref type, the book and
     * the running number into the header views that the save step reads back.
     */
    private void ResetXSactRunning() {

        final dbCookie dbcook = new dbCookie(this);
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();

        strMobilePosRefType = "PRM";
        strXSactBook = dbcook.getXSactBook(strMobilePosRefType);

        final dbPromotionDoc dbTemp = new dbPromotionDoc(this);
        String strHardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1" before it is appended.
        if (strHardwareNumber.equalsIgnoreCase("--")) {
            strHardwareNumber = "1";
        }

        // The local lookup key has the form ref type + book + "/1".
        String strKey = strMobilePosRefType + strXSactBook + "/1";
        int lastnum = dbTemp.getXsactRunning(strKey, strXSactBook, strXSactSuffix);
        
        SharedPreferences preferences = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        int currRun = preferences.getInt(DOC_RUNNING, -1);
        // No running number has been stored yet, so the last document numbers for every ref type
        // in _gb.sRefTypes are requested from the server. Each key has the form refType +
        // book + "/1", and the keys are joined with commas. The local lastnum is used until the
        // reply arrives; the reply then calls ResetXSactRunning again.
        if(currRun == -1){
              String sAllRefType = "";
              for (String sRefType : _gb.sRefTypes) {
                  if (sAllRefType.equalsIgnoreCase("")) {
                      sAllRefType = sRefType + strXSactBook + "/1";
                  } else {
                      sAllRefType = sAllRefType + "," + sRefType + strXSactBook + "/1";
                  }
              }
              requestData(sAllRefType, strXSactSuffix);
              currRun = lastnum;
        }else{
            boolean bUseRuninng = preferences.getBoolean(USE_RUNNING, false);
            // Without the flag, the next number is the stored one + 1, raised to lastnum if that
            // is higher. For example, stored 100004 and lastnum 100003 give 100005, while lastnum
            // 100010 gives 100010.
            if(!bUseRuninng){
                currRun = preferences.getInt(DOC_RUNNING, -1);
                currRun += 1;
                if(lastnum > currRun){
                    currRun = lastnum;
                }
            }else{
                currRun = lastnum;
            }

        }

        // Non-negative values below 100000 start the series at 100001, e.g. a first use with
        // lastnum 0 shows 100001.
        if (currRun >= 0 && currRun < 100000){
            currRun = 100001;
        }

        String strRun = dfRunning.format(currRun);
        // The shown running number is the formatted number, then "-", the suffix and the hardware
        // number, e.g. suffix "A" and hardware "1" append "-A1".
        strRun = strRun + "-" + strXSactSuffix+ strHardwareNumber;

        TextView textViewXSactDate = (TextView) findViewById(R.id.textXSactDate);
        textViewXSactDate.setText(strToday);
        TextView textRefType = (TextView) findViewById(R.id.textRefType);
        TextView textBook = (TextView) findViewById(R.id.textXSactBook);
        TextView tvRunning = (TextView) findViewById(R.id.textXSactRunning);
        textRefType.setText(strMobilePosRefType);
        textBook.setText(strXSactBook);
        tvRunning.setText(strRun);

    }

    /**
     * Sends the last-document-number request and polls its result every 300 ms on the main looper
     * until it completes or fails.
     */
    public void requestData(String sPreFix, String xsact_suffix){

        String s_cuacc = CsgProviderHelper.getSecureKey();
        // With an empty secure key no request is sent, so no reply comes and ResetXSactRunning is
        // not run again.
        if (s_cuacc.isEmpty()) {
            return;
        }

        Bundle mBundle = new Bundle();
        JSONObject qData = new JSONObject();
        try {
            qData.put("s_cuacc", _Global.getUserEmail());
            qData.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }

        String sCondition = qData.toString();
        mBundle.putString("s_prefix", sPreFix);
        mBundle.putString("xsact_suffix", xsact_suffix);
        mBundle.putString("s_function", "s_get_last_doc_number_v2");
        mBundle.putString("s_get_last_doc_number", sCondition);
        final RequestLiteCallWaitLiteResult rr  = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, mBundle, "รอค้นเลขที่เอกสาร", 15);

        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable runnable = new Runnable(){
            public void run() {
                // On completion the reply is handed to setRunning and the header is recomputed; if
                // the stored number is still -1, that recomputation sends another request.
                if (rr.isComplete) {
                    JSONObject jResult = rr.jResult;
                    rr.setRunning(jResult, getApplicationContext());
                    ResetXSactRunning();
                } else if (rr.isError()) {
                    // On error the activity closes only if the request reports it was closed;
                    // otherwise polling simply stops.
                    if (rr.isClose()) {
                    finish();
                    }
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        };
        handler.post(runnable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit menu, whose done action saves, appears only in view mode.
        if (sInvGID != null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_edit, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // The home arrow behaves like the back button.
            super.onBackPressed();
            return true;
        } else {
            // The done action runs the same save as the want-save extra in onCreate.
            if (id == R.id.action_done){
                savetransactionSelectFree();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }


}
