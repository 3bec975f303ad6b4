package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

@SuppressWarnings("ConstantConditions")
public class SaleOrderReservActivity extends AppCompatActivity{
    static Context ctx;
    String strXSactBook,strMobilePosRefType,strXSactSuffix,strToday;
    static DecimalFormat dfRunning;
    int intSelectedItem =0;

    public void onClickSelectFree(View view) {
        // In view-only mode no selection is made. Instead the promotion screen opens for the gid
        // of the stored head.
        if(!_Global.boolPageViewOnly) {
            // The activity's class name is the key that links the promotion rows to this screen.
            String sActivityName = ctx.getClass().getName();
            dbPromotionDoc dbProDoc = new dbPromotionDoc(this);
            // If a free-item selection already exists, the promotion screen opens directly.
            // Otherwise the user must first confirm starting a new selection.
            if(dbProDoc.hasSelectFree(sActivityName)) {
                Intent i = new Intent(getApplicationContext(), PromotionDocumentActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("s_pro_doc_head_from_document", sActivityName);
                startActivity(i);
            }else{
                DialogInterface.OnClickListener dialogConfirmed = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent i = new Intent(ctx, PromotionDocumentActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("s_pro_doc_head_from_document", sActivityName);
                                SaleOrderReservActivity.this.startActivity(i);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //Nothing
                                break;
                        }
                    }
                };
                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.alert_dialog_warning, null);
                AlertWarningDialog alert_warning = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", v);
                alert_warning.setsDetail1("ต้องการเลือกของแถมใหม่");
                alert_warning.setShowImage(false);
                alert_warning.setTextFromDb();
                alert_warning.setPositiveButton("ใช่", dialogConfirmed)
                        .setNegativeButton("ไม่",dialogConfirmed)
                        .show();
            }
            dbProDoc.close();
        }else{
            String sActivityName = ctx.getClass().getName();
            dbSOTemp sot = new dbSOTemp(this);
            Cursor cHead = sot.getPOSHead();
            if(cHead!=null) {
                if (cHead.getCount() > 0) {
                    cHead.moveToFirst();
                    String sGid = cHead.getString(cHead.getColumnIndex("s_gid"));
                    Intent i = new Intent(ctx, PromotionDocumentActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("s_gid", sGid);
                    i.putExtra("s_pro_doc_head_from_document", sActivityName);
                    startActivity(i);
                }
                cHead.close();
            }
        }
    }

    private void moveFreeToProDoc(){
        String sActivityName = ctx.getClass().getName();
        dbPromotionDoc dbPDHelper = new dbPromotionDoc(this);
        dbSOTemp dbSOT = new dbSOTemp(this);
        Cursor c = dbSOT.getPosHead();
        ContentValues cv = new ContentValues();
        // With no sale-order head, nothing is copied, and the helpers are still closed.
        if(c.getCount()>0) {
            c.moveToFirst();
            String sGPersonBarcode = c.getString(c.getColumnIndex("s_so_head_member_barcode"));
            String sGPersonCode = c.getString(c.getColumnIndex("s_so_head_gperson_code"));
            String sGPersonName = c.getString(c.getColumnIndex("s_so_head_gperson_name"));
            String sGPersonTaxid = c.getString(c.getColumnIndex("s_so_head_gperson_taxid"));
            String sGPersonBranch = c.getString(c.getColumnIndex("s_so_head_gperson_branch"));
            String sGPersonBranchName = c.getString(c.getColumnIndex("s_so_head_gperson_branch_name"));
            String sMemberContactId = c.getString(c.getColumnIndex("s_member_contact_id"));
            String sMemberName = c.getString(c.getColumnIndex("s_member_name"));

            // The temporary promotion tables for this activity are reset before the head is
            // copied, so free items from an earlier selection are not mixed in.
            dbPDHelper.resetAllTemp(sActivityName);
            cv.put("s_pro_doc_head_member_barcode", sGPersonBarcode);
            cv.put("s_pro_doc_head_gperson_name", sGPersonName);
            cv.put("s_pro_doc_head_gperson_code", sGPersonCode);
            cv.put("s_pro_doc_head_gperson_taxid", sGPersonTaxid);
            cv.put("s_pro_doc_head_gperson_branch", sGPersonBranch);
            cv.put("s_pro_doc_head_gperson_branch_name", sGPersonBranchName);
            cv.put("s_pro_doc_head_from_document", sActivityName);
            cv.put("s_member_contact_id", sMemberContactId);
            cv.put("s_member_name", sMemberName);

            dbPDHelper.updateHeadTemp(cv, sActivityName);

            // free items are listed as "name=balance" pairs separated by commas
            String strFreeItem = ((TextView) findViewById(R.id.txtProFree)).getText().toString().trim();
            // Each comma-separated entry is split at "=". For example, "Cup=2" gives name "Cup"
            // and balance 2. Entries without "=" are skipped.
            String[] arrFreeItem = strFreeItem.split(",");
            for (String item : arrFreeItem) {
                String[] arrFree = item.split("=");
                if (arrFree.length > 1) {
                    String freeName = arrFree[0];
                    String balance = arrFree[1];
                    double balance_qty = 0;
                    try {
                        // The balance is parsed using the device locale's number format. If
                        // parsing fails, the balance stays 0 and the item is still added.
                        balance_qty = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(balance).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dbMProductFree dbProFree = new dbMProductFree(this);
                    Cursor cPro = dbProFree.getItemByName(freeName);
                    if (cPro != null) {
                        int iLenPro = cPro.getCount();
                        if (iLenPro > 0) {
                            cPro.moveToFirst();
                            // Every product row that matches the free name becomes one promotion
                            // item. Each starts with quantity 0 and the full balance left to
                            // choose.
                            for (int z = 0; z < iLenPro; z++) {
                                // cv is reused as a scratch buffer for each product row. The head
                                // values it held before were already written by updateHeadTemp.
                                cv.clear();
                                DatabaseUtils.cursorRowToContentValues(cPro, cv);
                                ContentValues cvProDocItem = new ContentValues();
                                cvProDocItem.put("s_pro_doc_head_from_document", sActivityName);
                                cvProDocItem.put("s_pro_doc_item_free_code", cv.getAsString("s_m_product_free_code"));
                                cvProDocItem.put("s_pro_doc_item_free_name", freeName);
                                cvProDocItem.put("s_pro_doc_item_barcode", cv.getAsString("s_product_free_item_barcode"));
                                cvProDocItem.put("s_pro_doc_item_code", cv.getAsString("s_product_free_item_code"));
                                cvProDocItem.put("s_pro_doc_item_name", cv.getAsString("s_product_free_item_name"));
                                cvProDocItem.put("s_pro_doc_item_qty", 0);
                                cvProDocItem.put("s_pro_doc_item_price", cv.getAsString("s_product_free_item_price"));
                                cvProDocItem.put("s_pro_doc_item_balance", balance_qty);
                                cvProDocItem.put("s_unitm_code", cv.getAsString("s_product_free_item_unit"));
                                cvProDocItem.put("s_orgcode", _Global.getOrgCode());
                                cvProDocItem.put("s_cuacc", _Global.getUserEmail());
                                dbPDHelper.AddItemsTemp(cvProDocItem);
                                cPro.moveToNext();
                            }
                        }
                        cPro.close();
                    }
                }
            }
        }
        c.close();
        dbPDHelper.close();
    }

    private int savePromotionFreeDoc(String sInternalNumber, String sGId){
        int iResult = 0;
        final String sActivityName = ctx.getClass().getName();
        dbPromotionDoc dbProDoc = new dbPromotionDoc(this);
        Cursor c = dbProDoc.getBalanceByActivity(sActivityName);
        if(c!=null){
            // Items may be written only when no free item in this activity still has an open
            // balance. Otherwise the else branch lists the first open item, sends the user back to
            // choose, and returns -1.
            if(c.getCount()<=0){
                TextView txtRefType = (TextView)findViewById(R.id.textRefType);
                TextView txtBook = (TextView)findViewById(R.id.textXSactBook);
                TextView txtRunning = (TextView)findViewById(R.id.textXSactRunning);
                TextView txtSuffix = (TextView)findViewById(R.id.textXSactSuffix);
                String strRefType = txtRefType.getText().toString().trim();
                String strBook = txtBook.getText().toString().trim();
                String strDate = ((TextView)findViewById(R.id.textXSactDate)).getText().toString().trim();
                strDate = _Global.toDbDateFormat(strDate, null, null);
                String strXSactRunning = getXSactFRMRunning();
                String[] arrRunning = strXSactRunning.split("/");
                String sRunning = "";
                // A running string with no "/" cannot yield a running number, so the save stops
                // with -1 before any table is touched.
                if(arrRunning.length>1){
                    sRunning = arrRunning[1];
                }else{
                    return -1;
                }
                // The item tables for this internal number are cleared first, so saving again with
                // the same running number does not add duplicate rows.
                dbProDoc.resetItemTables(strXSactRunning);
                Cursor cItem = dbProDoc.getItemByActivity(sActivityName);
                int iLen = cItem.getCount();
                String strBarcode = "";
                long lRet = -1;
                if(iLen>0){
                    int i=0;
                    for(;i<iLen;i++) {
                        ContentValues cv = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cItem, cv);
                        cv.put("s_pro_doc_item_head_internal_number",strXSactRunning);
                        // The sequence number starts at 0 and follows the cursor order.
                        cv.put("s_pro_doc_item_seq", i);
                        cv.put("my_pro_doc_new_or_view", "V");
                        // The report date keeps only the first ten characters of the database
                        // date. This assumes toDbDateFormat returns a string of at least that
                        // length.
                        cv.put("pro_doc_item_date_report", strDate.substring(0, 10));
                        cv.put("s_docdate", strDate);
                        cv.put("s_cuacc", _Global.getUserEmail());
                        cv.put("s_orgcode", _Global.getOrgCode());
                        cv.put("s_company", _Global.getCompanyCode());

                        strBarcode = cItem.getString(cItem.getColumnIndex("s_pro_doc_item_barcode"));
                        // The price is written with two decimals and the chosen quantity with
                        // four. For example, a price of 12.5 becomes "12.50" and a quantity of 2
                        // becomes "2.0000".
                        String price = String.format("%.2f" , cItem.getDouble(cItem.getColumnIndex("s_pro_doc_item_price")));
                        double dQty = cItem.getDouble(cItem.getColumnIndex("s_pro_doc_item_qty"));
                        String quantity1 = String.format("%.4f" , dQty) ;
                        cv.put("s_pro_doc_item_price", price);
                        cv.put("s_pro_doc_item_qty",quantity1);//ใช้ยอดที่เลือกมา
                        lRet = dbProDoc.AddItemsInDb(strXSactRunning,cv);
                        // The first failed insert stops the loop. lRet then holds that failure and
                        // becomes the result, so the head is written only after every item row was
                        // stored.
                        if(lRet<=0) break;
                        cItem.moveToNext();
                    }
                    iResult = (int)lRet;
                    if(lRet>0){//ทุก order บันทึกสำเร็จ
                        cItem.close();
                        Cursor cHead = dbProDoc.getHeadByActivity(sActivityName);
                        TextView txtCusCode = (TextView)findViewById(R.id.textCusCode);
                        TextView txtCusName = (TextView)findViewById(R.id.textCusName);
                        TextView txtCusTaxID = (TextView)findViewById(R.id.textCusTaxID);
                        TextView txtCusBranch = (TextView)findViewById(R.id.textCusBranch);
                        TextView txtCusBranchName = (TextView)findViewById(R.id.textCusBranchName);

                        String strCusCode = txtCusCode.getText().toString().trim();
                        String strCusName = txtCusName.getText().toString().trim();
                        String strCusTaxID = txtCusTaxID.getText().toString().trim();
                        String strCusBranch = txtCusBranch.getText().toString().trim();
                        String strCusBranchName = txtCusBranchName.getText().toString().trim();

                        ContentValues cv = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cHead, cv);
                        // An existing reference number on the head is kept. Only an empty or
                        // missing one is replaced by this document's internal number.
                        if(cv.getAsString("s_ref_number")==null || cv.getAsString("s_ref_number").isEmpty()) {
                            cv.put("s_ref_number", strXSactRunning);
                        }
                        cv.put("s_ref_type","PRM");
                        cv.put("s_pro_doc_head_gperson_code", strCusCode);
                        cv.put("s_pro_doc_head_gperson_name", strCusName);
                        cv.put("s_pro_doc_head_gperson_taxid", strCusTaxID);
                        cv.put("s_pro_doc_head_gperson_branch", strCusBranch);
                        cv.put("s_pro_doc_head_gperson_branch_name", strCusBranchName);
                        cv.put("s_pro_doc_head_inv_doc_no",sInternalNumber);
                        cv.put("s_pro_doc_head_inv_doc_gid",sGId);
                        cv.put("s_pro_doc_head_from_type", "SRM");
                        // sRunning is the part after "/", so cutting at the first "-" keeps only
                        // the running digits. For example, "100001-X1" becomes "100001". A running
                        // part with no "-" makes indexOf return -1, and substring then throws.
                        String strRunning = sRunning.substring(0, sRunning.indexOf("-"));
                        cv.put("s_pro_doc_head_running", strRunning);
                        cv.put("pro_doc_head_get_running", strRunning);
                        cv.put("xsact_suffix", strXSactSuffix);
                        cv.put("s_book", "@" + strBook);
                        cv.put("my_pro_doc_new_or_view","V");
                        cv.put("s_addchgdelcancel", "");

                        cv.put("s_pro_doc_head_inumber", strXSactRunning);
                        cv.put("s_code_inumber", strXSactRunning);
                        cv.put("s_orgcode", _Global.getOrgCode());
                        cv.put("s_company", _Global.getCompanyCode());
                        cv.put("s_cuacc", _Global.getUserEmail());
                        cv.put("s_activity_name", this.getClass().getSimpleName());
                        cv.put("s_docdate", strDate);
                        // The copied row's "_id" is dropped so the insert gets a new row id, and a
                        // new gid is generated so this head gets its own identifier.
                        cv.remove("_id");
                        cv.put("s_gid", dbProDoc.genTableGID(null));

                        lRet = dbProDoc.InsertPosHead(strXSactRunning,cv);
                        iResult = (int)lRet;
                        cHead.close();
                    }
                }
            }else{
                c.moveToFirst();
                String strItem = c.getString(c.getColumnIndex("s_pro_doc_item_name"));
                String strUnit = c.getString(c.getColumnIndex("s_unitm_code"));
                double dBalance = c.getDouble(c.getColumnIndex("s_pro_doc_item_balance"));
                String sCountWord = "";
                sCountWord+=strItem;
                sCountWord +=" สามารถเลือกของแถมได้อีก ";
                sCountWord += CsgProviderHelper.Format(1,dBalance);
                sCountWord+= " "+strUnit;

                String titleOk = ctx.getString(android.R.string.yes);

                LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
                AlertWarningDialog alert_warning = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);
                alert_warning.setsDetail1(sCountWord);
                alert_warning.setShowImage(false);
                alert_warning.setTextFromDb();
                alert_warning.setPositiveButton(titleOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(ctx, PromotionDocumentActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("s_pro_doc_head_from_document", sActivityName);
                        startActivity(i);
                        dialog.dismiss();
                    }
                })
                        .show();
                iResult = -1;
            }
            c.close();
        }
        return iResult;
    }

    private String getXSactFRMRunning(){
        dbCookie dbCookie = new dbCookie(this);
        // The amount format is set here because the balance message in savePromotionFreeDoc
        // formats amounts after this call.
        CsgProviderHelper.setDecimalDigit(2,2,0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        this.strToday = _Global.CurrentInputDate(0);
        this.strXSactSuffix = _Global.getXSactSuffix();
        this.strMobilePosRefType = "PRM";
        this.strXSactBook = dbCookie.getXSactBook(strMobilePosRefType);
        dbPromotionDoc m_dbDoc = new dbPromotionDoc(this);

        String strRegNo = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so the document number always ends in a
        // register digit.
        if (strRegNo.equalsIgnoreCase("--")) strRegNo = "1";

        int iRuning = m_dbDoc.getXsactRunning(this.strMobilePosRefType +
                this.strXSactBook + "/" + 1, this.strXSactBook, this.strXSactSuffix);
        SharedPreferences preferences_run_no = getSharedPreferences("DocRuning", 0);
        // A stored value of -1 means no running number has been saved locally yet. The running
        // numbers for every ref type are then requested, each starting at book "/1", in a
        // comma-separated list such as "AAbook/1,BBbook/1".
        if(preferences_run_no.getInt("ProRuning", -1) == -1){
            String strRefTypes = "";
            int iLen = _gb.sRefTypes.length;
            for(int i = 0; i < iLen; i++){
                String strRefType = _gb.sRefTypes[i];
                String strRunning = strXSactBook + "/1";
                if(i==0){
                    strRefTypes = strRefType + strRunning;
                }else{
                    strRefTypes = strRefTypes + "," + strRefType + strRunning;
                }
            }
            requestData(strRefTypes, strXSactSuffix);
        }else if(!preferences_run_no.getBoolean("UseProRuning",false)){
            int iPrefRuning = preferences_run_no.getInt("ProRuning", -1);
            iPrefRuning++;
            if(iPrefRuning>=iRuning){
                //ใช้ข้อมูลใน Shared Prefer
                iRuning = iPrefRuning;
            }
        }
        // Any non-negative running number below 100000 is raised to 100001. For example, 5 becomes
        // 100001 and 100234 stays as it is. Negative values pass through unchanged.
        if(iRuning>=0){
            if(iRuning<100000){
                iRuning = 100001;
            }
        }

        // The result has the form ref type, book, "/", the padded running number, "-", suffix and
        // register number. For example, with book "A", running 100001, suffix "X" and register
        // "1", it gives "PRMA/100001-X1", assuming dfRunning prints the number unchanged.
        return this.strMobilePosRefType + this.strXSactBook + "/" + dfRunning.format(iRuning) + "-" + strXSactSuffix + strRegNo;
    }

    public void onClickItemReserv(View v){

        if(!_Global.boolPageViewOnly) {
            View parentRow = (View) v.getParent();
            // Walk up the view tree from the tapped view until its TableRow is reached. The row's
            // tag holds the 1-based position of the item.
            while (!(parentRow instanceof TableRow)) {
                parentRow = (View) parentRow.getParent();
            }
            String strID = parentRow.getTag().toString();
            intSelectedItem = Integer.parseInt(strID);
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

            // The tag is 1-based, but getChildAt is 0-based.
            int iID = intSelectedItem - 1;
            TableRow tr = (TableRow) tl.getChildAt(iID);
            TextView txtRowID = (TextView) tr.findViewById(R.id.txtRowID);
            String strRowID = txtRowID.getText().toString().trim();
            dbSOTemp dbSOT = new dbSOTemp(this);
            // The reserve marker is set on the selected row before the reserve screen opens with
            // the same row id.
            dbSOT.updateReservIDByID(strRowID);
            Intent intent = new Intent(this, SaleOrderSaleReservActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("_id", strRowID);
            startActivity(intent);
        }
    }

    private int genReservDoc(String sInternalNumber, String strDate, ContentValues cValue, double dQty, String sDocDate, String sReservDate, String sHeadGid, boolean isBach){
        int iResult = 0;
        dbReserv dbDoc = new dbReserv(this);
        ContentValues cv = new ContentValues();
        cv.put("s_reserv_item_head_internal_number", sInternalNumber);
        cv.put("my_reserv_new_or_view", "V");
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_docdate", sDocDate);
        cv.put("s_reserv_item_barcode", cValue.getAsString("s_item_reserv_item_barcode"));
        cv.put("s_reserv_item_code", cValue.getAsString("s_item_reserv_item_code"));
        cv.put("s_reserv_item_name", cValue.getAsString("s_item_reserv_item_name"));
        cv.put("s_reserv_item_sale_cuacc", cValue.getAsString("s_item_reserv_cuacc"));
        // The sale quantity and the approved quantity are both stored as the same two-decimal
        // text. For example, 3.456 is stored as "3.46".
        cv.put("s_reserv_item_sale_qty", String.format("%.2f", dQty));
        cv.put("s_reserv_item_end_reserv_date1", sReservDate);
        cv.put("s_unitm_code", cValue.getAsString("s_unitm_code"));
        cv.put("s_unitm_name", cValue.getAsString("s_unitm_name"));
        cv.put("s_reserv_item_approve_qty", String.format("%.2f", dQty));
        cv.put("s_head_gid", sHeadGid);
        // Batch items also store the lot and the warehouse code and name. Both branches write
        // through the same AddItemsInDb call.
        if(isBach){
            // batch items also carry their lot and warehouse
            cv.put("s_reserv_item_lot", cValue.getAsString("s_item_reserv_lot"));
            cv.put("s_reserv_item_wh_code", cValue.getAsString("s_item_reserv_wh_code"));
            cv.put("s_reserv_item_wh_name", cValue.getAsString("s_item_reserv_wh_name"));
            iResult = dbDoc.AddItemsInDb(sInternalNumber, cv);
        }else{
            iResult = dbDoc.AddItemsInDb(sInternalNumber, cv);
        }
        return iResult;
    }

    private int getRunningReserv(){
        int iRet = -1;
        dbCookie dbCookie = new dbCookie(this);
        dbReserv dbReserv = new dbReserv(this);
        String strXSactSuffix = _Global.getXSactSuffix();
        String sRefType = "SRV";
        String strXSactBook = dbCookie.getXSactBook(sRefType);
        iRet = dbReserv.getXsactRunning(sRefType+strXSactBook + "/" + 1, strXSactBook, strXSactSuffix);
        SharedPreferences preferences_run_no = getSharedPreferences("DocRuning", 0);
        // otherwise the running number from the server is used
        if(!preferences_run_no.getBoolean("UseResRuning",false)){
            int iPrefRet = preferences_run_no.getInt("ResRuning", -1);
            iPrefRet++;
            // The saved reserve running number plus one replaces the database value when it is at
            // least as high. The same clamp as the promotion running number follows.
            if(iRet<=iPrefRet){
                iRet = iPrefRet;
            }
        }
        if(iRet>=0){
            if(iRet<100000){
                iRet = 100001;
            }
        }

        return iRet;
    }

    private int getRunningPR(){
        int iRet = -1;
        dbCookie dbCookie = new dbCookie(this);
        dbPR dbPR = new dbPR(this);
        String strXSactSuffix = _Global.getXSactSuffix();
        String sRefType = "PRM";
        String strXSactBook = dbCookie.getXSactBook(sRefType);
        iRet = dbPR.getXsactRunning(sRefType+strXSactBook + "/" + 1, strXSactBook, strXSactSuffix);
        SharedPreferences preferences_run_no = getSharedPreferences("DocRuning", 0);
        // otherwise the running number from the server is used
        if(!preferences_run_no.getBoolean("UsePRRuning",false)){
            int iPrefRet = preferences_run_no.getInt("PRRuning", -1);
            iPrefRet++;
            // This uses the same rule as getRunningReserv, applied to the PR keys "UsePRRuning"
            // and "PRRuning".
            if(iRet<=iPrefRet){
                iRet = iPrefRet;
            }
        }
        if(iRet>=0){
            if(iRet<100000){
                iRet = 100001;
            }
        }
        return iRet;
    }
}
