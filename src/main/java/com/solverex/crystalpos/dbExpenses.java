/*
 * Stores expense documents in a local SQLite database: a head table keyed by s_code_inumber and an
 * item table linked by the same column, with most queries limited to the current org code from
 * _Global. The save methods work as upserts: they look for a matching row, update it when one is
 * found and insert otherwise. When the schema changes, onUpgrade copies rows into two backup
 * tables, drops the live tables and calls onCreate, which rebuilds them and copies the rows back.
 * The report methods build SUM queries over pos_head, pos_item, pos_item_report and pos_cus_sort.
 * They share the inherited boolDbBusy flag, which several readers poll before they run.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class dbExpenses  extends dbKlass{
        Context ctx;

    /**
     * Raising this number makes the platform call onUpgrade on an existing database, which
     * rebuilds both tables through the backup copies. A fresh install goes straight to onCreate.
     */
    final static private int DATABASE_VERSION = 57;
    final static private String DATABASE_NAME = "crytalpos_expenses";

    //temporary tables used to carry rows across an upgrade
    private final String TB_BACKUP1 = "tb_backup1";
    /**
     * TB_BACKUP1 carries head rows and TB_BACKUP2 carries item rows. onUpgrade fills them, and
     * onCreate reads them back and then drops both, so they exist only between those two steps.
     */
    private final String TB_BACKUP2 = "tb_backup2";

     /**
      * Opens the crytalpos_expenses database at version 57 and fills the inherited table-name
      * fields. The platform calls onCreate or onUpgrade only when a database is first requested,
      * which is after this constructor returns. Those callbacks can therefore rely on
      * strTableName, strTableType and strCommonTableName being set.
      */
     public dbExpenses(Context ctx) {
        super(ctx,DATABASE_NAME,null,DATABASE_VERSION);
        this.ctx = ctx;

        //prepare sub-class var
        strTableName = "expenses_head";
        strFK = "s_code_inumber";
        strItemList = new String[]{"expenses_item"};
        strCommonTableName = "expenses";
        strTableType = "xsact";

    }

    /**
     * Creates the head table from the shared prefix plus getAllColumnHead, then restores any rows
     * left in TB_BACKUP1. It does the same for the item table and TB_BACKUP2. Each restored row
     * passes through removeColNotUse before insert. On a first install no backup table exists, so
     * only empty tables are made. Both backups are dropped at the end, which is why onUpgrade must
     * fill them before calling this.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //head
        db.execSQL(_Global.GenCreateDbCommonString(strTableName,strTableType,strCommonTableName) + getAllColumnHead());
        //restore
        if(_gb.isTableExists(db,TB_BACKUP1)){
            // cursorRowToContentValues copies each column by name, so every insert maps onto the
            // rebuilt table's columns by name rather than by position.
            Cursor csr = db.query(TB_BACKUP1,null,null,null,null,null,null);
            if(csr.moveToFirst()){
                do {
                    ContentValues v = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(csr,v);
                    ContentValues vFinal = removeColNotUse(v);
                    //
                    db.insert(strTableName,null,vFinal);
                }while(csr.moveToNext());
            }
            csr.close();
        }


        //item
        db.execSQL(_Global.GenCreateDbCommonString("expenses_item","xsact",strCommonTableName) + getAllColumnItem());
        //restore
        if(_gb.isTableExists(db,TB_BACKUP2)) {
            Cursor csr = db.query(TB_BACKUP2, null, null, null, null, null, null);
            if (csr.moveToFirst()) {
                do {
                    ContentValues v = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(csr, v);
                    ContentValues vFinal = removeColNotUse(v);
                    //
                    db.insert("expenses_item", null, vFinal);
                } while (csr.moveToNext());
            }
            csr.close();
        }
        //


        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP1);
        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP2);

    }

    /**
     * Head rows are copied into a fresh TB_BACKUP1 after passing through cutColumn. Item rows are
     * copied into TB_BACKUP2 as read. Both live tables are then dropped, and onCreate rebuilds
     * them and restores the rows. The order matters, because dropping before copying would lose
     * every row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //
        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1,strTableType,strCommonTableName)+ getAllColumnHead() );

        // At this point the live head table still has its old columns, so every stored row is read
        // before the drop below.
        Cursor csr = db.query(strTableName,null,null,null,null,null,null);
        if(csr.moveToFirst()){
            do {
                ContentValues v = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(csr,v);
                ContentValues vFinal = cutColumn(v);
                db.insert(TB_BACKUP1,null,vFinal);
            }while(csr.moveToNext());
        }
        csr.close();
        //
        db.execSQL("DROP TABLE IF EXISTS "+ TB_BACKUP2);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP2, "xsact",strCommonTableName)+ getAllColumnItem());

        //
        csr = db.query("expenses_item",null,null,null,null,null,null);
        if(csr.moveToFirst()){
            do {
                ContentValues v = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(csr,v);
                // Item rows are inserted exactly as read, with no column trimming, unlike the head
                // rows above.
                db.insert(TB_BACKUP2,null,v);
            }while(csr.moveToNext());
        }
        csr.close();



        // The live tables are dropped by their literal names. onCreate then recreates them and
        // restores the rows from the backups.
        db.execSQL("DROP TABLE IF EXISTS expenses_head");
        db.execSQL("DROP TABLE IF EXISTS expenses_item");
        onCreate(db);

    }
    //
    private String getAllColumnHead(){
        // Builds the head column list that follows the prefix from GenCreateDbCommonString. Each
        // fragment ends in a comma, and the _id primary key comes last with the closing
        // parenthesis, so new columns must go above it.
        String strAdd = "";

        //common for import tran
        strAdd +=  _Global.GenCreateDbTailColumn();

        //suffix
        strAdd += "xsact_suffix TEXT , ";

        //from import
        strAdd += "import_doc_name TEXT , import_doc_time TEXT , import_doc_number TEXT , ";

        strAdd += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return strAdd;
    }
    /**
     * Builds the item column list in the same way. Several amount and reference columns default to
     * an empty string, so a row inserted without them holds '' rather than NULL.
     */
    private String getAllColumnItem(){
        String strAdd = "";

        strAdd += "s_barcode TEXT , ";
        strAdd += "s_expenses_name TEXT , ";
        strAdd += "s_expenses_supplier_name TEXT , ";
        strAdd += "s_expenses_supplier_tax_id TEXT , ";
        strAdd += "s_expenses_supplier_branch TEXT , ";
        strAdd += "s_expenses_supplier_branch_name TEXT , ";
        strAdd += "s_expenses_tax_detail TEXT , ";
        strAdd += "s_expenses_date_start TEXT , ";
        strAdd += "s_expenses_date_end TEXT , ";
        strAdd += "s_expenses_vat_rate TEXT DEFAULT '',";
        strAdd += "s_expenses_vat_included TEXT , ";

        strAdd += "s_expenses_vat_amt TEXT DEFAULT '',";
        strAdd += "s_expenses_total_amt TEXT DEFAULT '',";
        strAdd += "s_expenses_before_vat_amt TEXT DEFAULT '',";
        strAdd += "s_expenses_wht_amt TEXT DEFAULT '',";
        strAdd += "s_expenses_code_inumber TEXT DEFAULT '',";
        strAdd += "s_expenses_ref_number TEXT DEFAULT '',";


        //wht
        strAdd += "s_wht_rate TEXT , ";
        strAdd += "s_wht_amt TEXT , ";
        strAdd += "s_wht_tax_id TEXT , ";
        strAdd += "s_wht_doc TEXT , ";
        strAdd += "s_expenses_supplier_code TEXT , ";

        //common for import tran
        strAdd += "import_doc_name TEXT , import_doc_time TEXT , import_doc_number TEXT , ";

        strAdd +=  _Global.GenCreateDbTailColumn();

        strAdd += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";

        return strAdd;
    }

    /**
     * Deletes every head row for all orgs. Item rows are left in place.
     */
    public void resetTables(){
    SQLiteDatabase db = this.getWritableDatabase();
        db.delete("expenses_head",null,null);
        //
        db.close();
    }

    /**
     * Deletes one document within the current org, items first and then the head. COLLATE NOCASE
     * binds to the s_orgcode comparison, so the org matches case-insensitively while the document
     * number must match exactly.
     */
    public void resetExpenses(String i){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("expenses_item","s_code_inumber=?" + " AND " + "s_orgcode = ?" + " COLLATE NOCASE " ,new String[]{i, _Global.getOrgCode()});
        db.delete("expenses_head","s_code_inumber=?" + " AND " + "s_orgcode = ?" + " COLLATE NOCASE ",new String[]{i, _Global.getOrgCode()});
        db.close();
    }

    /**
     * Upserts one item line under the head number. The org, company, user and head number are
     * written into cv before the lookup, so an update rewrites them with the same values. A row
     * counts as existing when the org, head number and s_expenses_name all match. Two lines with
     * the same name under one head therefore collapse into one row. Returns the number of rows
     * updated, or the new rowid on insert, where a failed insert gives -1.
     */
    int AddItemsInDb(String head,ContentValues cv){
        //if update : return number or >0
        //if insert : new rowid
        SQLiteDatabase db = this.getWritableDatabase();
        //
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_code_inumber", head);
        //
        String barcode = cv.getAsString("s_expenses_name");
        // The same argument array serves both the lookup and the update, so the update touches
        // exactly the rows the count saw.
        String [] whereArg ={_Global.getOrgCode(),head,barcode};
        Cursor csr = db.query("expenses_item",null,"s_orgcode " + "=? COLLATE NOCASE AND s_code_inumber =? And s_expenses_name =?",whereArg,null,null,null,null);
        int count =  csr.getCount();
        csr.close();
        //
        if(count > 0){
            int i;
            i =  db.update("expenses_item",cv,"s_orgcode =? COLLATE NOCASE AND s_code_inumber " + "=? And s_expenses_name =?",whereArg);
            return i;
        }else{
            int _id = (int) db.insert("expenses_item",null,cv); //null=not nullable inser all null col.
            return _id;// return rowid, if ok > 0
        }
    }

    //check
    public int CheckExpenses(String codeInumber){
        int i = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor pc = db.query("expenses_head", null, "s_orgcode =? COLLATE NOCASE AND s_code_inumber =?",new String[]{_Global.getOrgCode(), codeInumber}, null, null, null, null);
        i = pc.getCount();
        pc.close();
        db.close();
        return i;
    }

    /**
     * Returns the item rows of one document in the current org, positioned on the first row when
     * any exist. The caller owns the cursor and must close it.
     */
    public Cursor GetExpensesTemp(String barcodeInumber){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor pc = db.query("expenses_item",null,"s_orgcode =? COLLATE NOCASE AND s_code_inumber =?",new String[]{_Global.getOrgCode(),barcodeInumber},null,null,null,null);
        if (pc.getCount() > 0){ pc.moveToFirst(); }
        //
        return pc;
    }

    /**
     * Saves a document head as an upsert within the current org. Returns the new rowid on insert
     * or the number of rows updated. When the user email or org code is empty, nothing is written
     * and 0 is returned, before boolDbBusy is touched.
     */
    long InsertExpenseHead(String codeInumber, ContentValues cv) {

        String email,company;
        email = _Global.getUserEmail();
        company = _Global.getOrgCode();
        if(email.isEmpty() || company.isEmpty()){
            return 0;
        }

        // The flag stays set until after AfterSaveTransaction has run, so readers that poll it
        // wait for the whole save.
        boolDbBusy = true;

        SQLiteDatabase db = this.getWritableDatabase();
        String[] arr = {codeInumber, company};
        // The existence check matches on s_code_inumber within the org, so a head with the same
        // number under another org is left alone.
        Cursor csr = db.query("expenses_head",new String[]{"s_code_inumber"}, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ",arr,null,null,null);
        int iCompare = csr.getCount();

        // These keys are set from _Global and codeInumber, replacing any values the caller put
        // under them. s_ref_number and s_code_inumber both get the document number.
        cv.put("s_cuacc", email);
        cv.put("s_orgcode", company);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());

        cv.put("s_ref_number", codeInumber);
        cv.put("s_code_inumber", codeInumber);

        cv = PleaseUploadToCloud(cv);

        // The edit timestamp is put after PleaseUploadToCloud returns, so it reaches the stored
        // row whatever that call does to cv.
        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        long lResult;
        // A new head gets a generated s_gid. An update writes whatever s_gid cv holds, so a gid
        // supplied by the caller would replace the stored one.
        if(iCompare == 0){
            //insert
            cv.put("s_gid", genTableGID(null));
            //
            lResult = db.insert("expenses_head", null, cv); //null=not nullable inser all null col.
        }else{
            //update
            lResult = db.update("expenses_head",cv,"s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", arr);
        }
        //
        db.close();
        // AfterSaveTransaction runs only after the database is closed and the cursor is released.
        csr.close();

        //
        AfterSaveTransaction();

        boolDbBusy = false;

        return  lResult;
    }

    //pos
    public Cursor getPosViewItems(String pitinumber){
        // Looks up item rows by document number alone, with no org filter, and positions the
        // cursor on the first row.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor pc = db.query("expenses_item",null,"s_code_inumber =? " ,new String[]{pitinumber},null,null,null,null);
        pc.moveToFirst();
        db.close();
        return  pc;
    }
    /**
     * Looks up the head row by document number across all orgs, positioned on the first row.
     */
    public Cursor getPosViewHead(String pitinumber){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor pc = db.query("expenses_head",null,"s_code_inumber =? " ,new String[]{pitinumber},null,null,null,null);
        pc.moveToFirst();

        db.close();
        return  pc;
    }
    /**
     * Applies a head row received with a known s_gid. One match updates that row by _id, no match
     * inserts cv as given, and more than one match writes nothing and returns 0. Unlike
     * InsertExpenseHead, it adds no org, user or timestamp fields to cv.
     */
    private int SavePosFromCloud(String gid,ContentValues cv){
        String email,company;
        email = _Global.getUserEmail();
        company = _Global.getOrgCode();
        if(email.isEmpty() || company.isEmpty()){
            return 0;
        }
        boolDbBusy = true;

        SQLiteDatabase db = this.getWritableDatabase();
        //look up in table
        String sqlTables = "expenses_head";
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_gid","s_gid");
        projectionMap.put("_id","_id");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(sqlTables);
        // The projection map limits the lookup to s_gid and _id, which is enough to find the row
        // to update.
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_gid = ");
        // appendWhereEscapeString quotes gid as an SQL string literal. String.valueOf turns a null
        // gid into the text null.
        qb.appendWhereEscapeString(String.valueOf(gid));
        Cursor pc = qb.query(db, null, null, null, null, null, null, null);

        int j=0;
        if(pc.getCount() == 1){
            pc.moveToFirst();
            j = db.update("expenses_head",cv,"_id=?",new String[]{Integer.toString(pc.getInt(pc.getColumnIndex("_id")))});
        }else if(pc.getCount() == 0){
            j = (int) db.insert("expenses_head",null,cv);
        }

        db.close();
        pc.close();
        boolDbBusy = false;
        return j;
    }

    //
    public void CancelPos(String i){

        // Marks a document cancelled, rather than deleting it, by setting s_addchgdelcancel to C
        // on its head and items across all orgs. Queries that require an empty s_addchgdelcancel,
        // such as getLastSPriceByProd, then leave that head out.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("s_addchgdelcancel","C");

        //expenses_head
        db.update("expenses_head", cv, "s_code_inumber =? ", new String[]{i} );

        //expenses_item
        db.update("expenses_item", cv, "s_code_inumber =? ", new String[]{i} );

        db.close();

    }
    /**
     * Returns one row with two totals of s_pos_head_total_earned_amt for customer code T: SaveYTD
     * over the current-year window and SaveLY over last year's window.
     */
    public Cursor getSalesYTDAndLY(String T){
        // Polls the flag once per second. An interrupt only prints the stack trace, and the loop
        // keeps waiting; the flag is then held until the cursor is built.
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        // Each bound keeps the first ten characters of the _Global value. BETWEEN compares them as
        // text and is inclusive at both ends, so pos_head_date_report must be stored in a format
        // that sorts the same way as text.
        String spYTDStart = _Global.getDateFirstYear().substring(0, 10);
        String spYTDEnd = _Global.getDateEndYTD().substring(0, 10);

        String spLYStart = _Global.getFirstDayYearFromPast().substring(0, 10);
        _Global.getYearFromPast().substring(0, 10);
        String spLYEnd = _Global.getDateLYEnd().substring(0, 10);
        // CASE inside SUM lets a single pass over the rows produce both windows, because a row
        // outside a window adds 0 to that total.
        String spYTD = "SUM(CASE WHEN pos_head_date_report BETWEEN " + "\'" + spYTDStart + "\'" + " AND " + "\'" + spYTDEnd + "\'" + " THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveYTD, ";
        String spLY = "SUM(CASE WHEN pos_head_date_report BETWEEN " + "\'" + spLYStart + "\'" + " AND " + "\'" + spLYEnd + "\'" + " THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveLY";
        String q = "SELECT " + spYTD + spLY +  " FROM pos_head WHERE s_pos_head_gperson_code = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q,new String[]{String.valueOf(T)});
        c.moveToFirst();
        db.close();

        boolDbBusy = false;
        return  c;
    }
    /**
     * Returns one row per s_pos_item_barcode with three sums of qty*price. SaveYTD covers this
     * year, SaveLY_YTD covers last year up to the getYearFromPast bound, and SaveTOTAL_LY covers
     * last year up to getDateLYEnd. Both last-year windows share the same start.
     */
    public Cursor getDataReportItem(){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String spYTDStart = _Global.getDateFirstYear().substring(0, 10);
        String spYTDEnd = _Global.getDateEndYTD().substring(0, 10);

        String spLYStart = _Global.getFirstDayYearFromPast().substring(0, 10);
        String spLYEnd = _Global.getYearFromPast().substring(0, 10);

        String spLYTotalStart = spLYStart;
        String spLYTotalEnd = _Global.getDateLYEnd().substring(0, 10);

        String spYTD = "SUM(CASE WHEN pos_item_date_report BETWEEN " + "\'" + spYTDStart + "\'" + " AND " + "\'"+ spYTDEnd + "\'" + " THEN s_pos_item_qty*s_pos_item_price ELSE 0 END) AS SaveYTD, ";
        String spLY = "SUM(CASE WHEN pos_item_date_report BETWEEN " + "\'" + spLYStart + "\'" + " AND " + "\'" + spLYEnd + "\'" + " THEN s_pos_item_qty*s_pos_item_price ELSE 0 END) AS SaveLY_YTD, ";
        String spTotalLY = "SUM(CASE WHEN pos_item_date_report BETWEEN " + "\'" + spLYTotalStart + "\'" + " AND " + "\'" + spLYTotalEnd + "\'" + " THEN s_pos_item_qty*s_pos_item_price ELSE 0 END) AS SaveTOTAL_LY";
        // With SELECT * and GROUP BY, SQLite fills each group's plain columns from one of its
        // rows, so only the three sums describe the whole barcode.
        String q = "SELECT *, " + spYTD + spLY + spTotalLY +  " FROM pos_item GROUP BY s_pos_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q,null);
        c.moveToFirst();
        db.close();

        boolDbBusy = false;
        return  c;
    }
    /**
     * Uses the same three windows as getDataReportItem but sums s_pos_item_qty alone, giving unit
     * counts instead of amounts.
     */
    public Cursor getDataReportQty(){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String spYTDStart = _Global.getDateFirstYear().substring(0, 10);
        String spYTDEnd = _Global.getDateEndYTD().substring(0, 10);

        String spLYStart = _Global.getFirstDayYearFromPast().substring(0, 10);
        String spLYEnd = _Global.getYearFromPast().substring(0, 10);

        String spLYTotalStart = spLYStart;
        String spLYTotalEnd = _Global.getDateLYEnd().substring(0, 10);

        String spYTD = "SUM(CASE WHEN pos_item_date_report BETWEEN " + "\'" + spYTDStart + "\'" + " AND " + "\'"+ spYTDEnd + "\'" + " THEN s_pos_item_qty ELSE 0 END) AS SaveYTD, ";
        String spLY = "SUM(CASE WHEN pos_item_date_report BETWEEN " + "\'" + spLYStart + "\'" + " AND " + "\'" + spLYEnd + "\'" + " THEN s_pos_item_qty ELSE 0 END) AS SaveLY_YTD, ";
        String spTotalLY = "SUM(CASE WHEN pos_item_date_report BETWEEN " + "\'" + spLYTotalStart + "\'" + " AND " + "\'" + spLYTotalEnd + "\'" + " THEN s_pos_item_qty ELSE 0 END) AS SaveTOTAL_LY";
        String q = "SELECT *, " + spYTD + spLY + spTotalLY +  " FROM pos_item GROUP BY s_pos_item_barcode";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q,null);
        c.moveToFirst();
        db.close();

        boolDbBusy = false;
        return  c;
    }
    /**
     * Upserts one barcode's report row in pos_item_report and returns the new rowid or the update
     * count. More than one existing row for the barcode writes nothing and returns 0. boolDbBusy
     * is set here without first waiting on it.
     */
    public long InsertReportItem(String barcode, String name, double ytdAmt, double lyYTD, double totalLY){
        //if update : return number or >0
        //if insert : new rowid

        boolDbBusy = true;
        long i;

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues c = new ContentValues();

        //select
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_pos_item_barcode","s_pos_item_barcode");
        projectionMap.put("s_pos_item_name","s_pos_item_name");
        projectionMap.put("pos_item_ytd_amt","pos_item_ytd_amt");
        projectionMap.put("pos_item_ly_ytd","pos_item_ly_ytd");
        projectionMap.put("pos_item_total_ly","pos_item_total_ly");
        projectionMap.put("pos_item_diff","pos_item_diff");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("pos_item_report");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_pos_item_barcode = ");
        qb.appendWhereEscapeString(String.valueOf(barcode));
        Cursor cursor = qb.query(db,null,null,null,null,null,null,null);

        double ty_amt = ytdAmt;
        double ly_ytd = lyYTD;
        double ltd_ly = totalLY;
        // pos_item_diff holds the change against last year to date as a fraction: ytdAmt 150 and
        // lyYTD 100 give (150 - 100) / 100 * 100 / 100 = 0.5. When lyYTD is 0 the value is 0,
        // which keeps an infinite or NaN result out of the row.
        double diff = (lyYTD != 0)? (ty_amt - ly_ytd)/ ly_ytd * 100 / 100 : 0 ;

        c.put("s_pos_item_barcode", barcode);
        c.put("s_pos_item_name", name);
        c.put("pos_item_ytd_amt", ty_amt);
        c.put("pos_item_ly_ytd", ly_ytd);
        c.put("pos_item_total_ly", ltd_ly);
        c.put("pos_item_diff", diff);

        int count = cursor.getCount();
        if(count == 1) //ทำการอัปเดต
        {
            String whereClause = "s_pos_item_barcode" +"=?";
            cursor.moveToFirst();
            i = db.update("pos_item_report",c,whereClause,new String[]{barcode});
        }else if(count == 0) //ทำการ INSERT
        {
            i = (int) db.insert("pos_item_report",null,c); //null=not nullable inser all null col.
        }else
        {
            i = 0;
        }

        cursor.close();
        db.close();
        boolDbBusy = false;
        return i;
    }

    /**
     * Sums the report columns of pos_item_report per barcode and orders by YTD amount descending,
     * breaking ties on last year to date, then last year's total, then diff. When rows come only
     * through InsertReportItem, each barcode has one row, so each sum equals that row's stored
     * value.
     */
    public Cursor getItemVol(){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String spVolYTD = "SUM(pos_item_ytd_amt) AS VolYTD, ";
        String spVolLYYTD = "SUM(pos_item_ly_ytd) AS YTD_LY, ";
        String spVolTotalLY = "SUM(pos_item_total_ly) AS TOTAL_LY, ";
        String spVolDiff = "SUM(pos_item_diff) AS DIFF ";
        String sort = "ORDER BY pos_item_ytd_amt DESC, pos_item_ly_ytd DESC, pos_item_total_ly DESC, pos_item_diff DESC";

        String q = "SELECT *, " + spVolYTD + spVolLYYTD + spVolTotalLY + spVolDiff + "FROM pos_item_report GROUP BY s_pos_item_barcode" + " " + sort;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q,null);
        c.moveToFirst();
        db.close();

        boolDbBusy = false;
        return  c;

    }

    /**
     * Builds per-customer totals from pos_head, grouped by s_pos_head_gperson_name, over three
     * windows of s_pos_head_total_earned_amt.
     */
    public Cursor getPosReport(){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String spYTDStart = _Global.getToday().substring(0, 10);
        String spYTDEnd = _Global.getFirstDayOfYear().substring(0, 10);

        String spLYStart = _Global.getDayFromPast().substring(0, 10);
        String spLYEnd = _Global.getYearFromPast().substring(0, 10);

        String spLYTotalStart = spLYStart;
        String spLYTotalEnd = _Global.getFirstDayToLastDayFromPreviousYear().substring(0, 10);

        // The YTD window runs from spYTDEnd, the getFirstDayOfYear value, up to spYTDStart, the
        // getToday value, because BETWEEN needs the lower bound first.
        String spYTD = "SUM(CASE WHEN pos_head_date_report BETWEEN " + "\'"  + spYTDEnd + "\'" + " AND " + "\'"+ spYTDStart + "\'" + " THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveYTD, ";
        String spLY = "SUM(CASE WHEN pos_head_date_report BETWEEN " + "\'" + spLYStart + "\'" + " AND " + "\'" + spLYEnd + "\'" + " THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveLY_YTD, ";
        String spTotalLY = "SUM(CASE WHEN pos_head_date_report BETWEEN " + "\'" + spLYTotalStart + "\'" + " AND " + "\'" + spLYTotalEnd + "\'" + " THEN s_pos_head_total_earned_amt ELSE 0 END) AS SaveTOTAL_LY";
        // The double-quoted "" matches an empty s_addchgdelcancel, which leaves out rows marked
        // with C. The org code is placed straight into the SQL text.
        String q = "SELECT *, " + spYTD + spLY + spTotalLY + " FROM pos_head WHERE s_addchgdelcancel = " + "\"\"" + " AND " + "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE " + " GROUP BY s_pos_head_gperson_name";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q,null);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return  c;
    }
    /**
     * Returns every non-cancelled expense head of the current org, oldest s_docdate first and by
     * document number within a date. The org code is inserted directly into the SQL text.
     */
    public Cursor getLastSPriceByProd(){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String q = "SELECT * FROM expenses_head WHERE s_addchgdelcancel = " + "\""+ "\"" + " AND " + "s_orgcode = " + "\"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE "
                 + " " + "ORDER BY s_docdate ASC , s_code_inumber ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q,null);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return  c;

    }
    /**
     * Returns per-customer sums of s_pos_head_total_earned_amt as Total_YTD, over s_docdate
     * between getDayFromPast2 and getYearFromPast2, for non-cancelled rows of the current org.
     * Unlike the other reports, these bounds are used in full rather than cut to ten characters.
     */
    public Cursor getLY2(){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String total = "SUM (s_pos_head_total_earned_amt)AS Total_YTD ";
        String s = "SELECT *, " + total +  "FROM pos_head WHERE s_docdate BETWEEN \"" + _Global.getDayFromPast2() + "\"" + " AND " + "\"" + _Global.getYearFromPast2() + "\"" + " " + "AND s_addchgdelcancel = \"\" AND s_orgcode = \"" + _Global.getOrgCode() + "\"" + " COLLATE NOCASE  GROUP BY s_pos_head_gperson_name ORDER BY s_docdate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(s,null);
        c.moveToFirst();

        db.close();
        boolDbBusy = false;
        return  c;

    }
    /**
     * Returns all of pos_cus_sort ordered by column T, descending when YOA is true and ascending
     * otherwise. T is placed into the SQL text as it is, so it must name a column of that table,
     * such as pos_ytd_amt.
     */
    public Cursor SaleByCusSort(String T, boolean YOA){
        String Day = _Global.getDayFromPast().substring(0, 10);
        String Year = _Global.getYearFromPast().substring(0, 10);

        String sort;
        if(YOA){sort = " ORDER BY " + T +  " DESC ";}else{sort =" ORDER BY " + T + " ASC ";}

        String q = "SELECT *" + " FROM pos_cus_sort" + sort;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor pc = db.rawQuery(q,null);
        pc.moveToFirst();

        db.close();
        return  pc;
    }

    /**
     * Upserts one customer's report row in pos_cus_sort, keyed on s_pos_head_gperson_name. More
     * than one existing row writes nothing and returns 0. LY is stored under pos_ly_ltd, and diff
     * is stored as given rather than computed as in InsertReportItem.
     */
    public long InsertPosReport(String t, double YTD, double LY, double LTD, double diff){
        //if update : return number or >0
        //if insert : new rowid

        boolDbBusy = true;
        long i;

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues c = new ContentValues();

        //select
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("s_pos_head_gperson_name","s_pos_head_gperson_name");
        projectionMap.put("pos_ytd_amt","pos_ytd_amt");
        projectionMap.put("pos_ly_ltd","pos_ly_ltd");
        projectionMap.put("pos_total_ly","pos_total_ly");
        projectionMap.put("pos_diff","pos_diff");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("pos_cus_sort");
        qb.setProjectionMap(projectionMap);
        qb.appendWhere("s_pos_head_gperson_name = ");
        qb.appendWhereEscapeString(String.valueOf(t));
        Cursor cursor = qb.query(db,null,null,null,null,null,null,null);

        String cus_name = t;
        double ytd = YTD;
        double ly = LY;
        double ltd = LTD;
        double dif = diff;

        c.put("s_pos_head_gperson_name", cus_name);
        c.put("pos_ytd_amt", ytd);
        c.put("pos_ly_ltd", ly);
        c.put("pos_total_ly", ltd);
        c.put("pos_diff", dif);

        int count = cursor.getCount();
        if(count == 1) //ทำการอัปเดต
        {
            String whereClause = "s_pos_head_gperson_name" +"=?";
            cursor.moveToFirst();
            i = db.update("pos_cus_sort",c,whereClause,new String[]{t});
        }else if(count == 0) //ทำการ INSERT
        {
            i = (int) db.insert("pos_cus_sort",null,c); //null=not nullable inser all null col.
        }else
        {
            i = 0;
        }

        cursor.close();
        db.close();
        boolDbBusy = false;
        return i;
    }
    /**
     * Returns expense items with the given s_barcode across all orgs, positioned on the last row.
     * With no ORDER BY, that is the last row in whatever order SQLite returns them.
     */
    public Cursor getPosItem(String barcode){
        while(boolDbBusy){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolDbBusy = true;

        String GetBarcode = barcode;

        String YTDStart = _Global.getToday().substring(0, 10);
        String YTDEnd = _Global.getDayFromPast2().substring(0, 10);

        String q = "SELECT * FROM expenses_item WHERE s_barcode = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q,new String[]{String.valueOf(GetBarcode)});
        c.moveToLast();

        db.close();
        boolDbBusy = false;
        return  c;
    }
    // Report


    public Cursor GetExpensesByDate(String startDate, String endDate){
        // Selects items of the current org whose s_code_inumber falls between startDate and
        // endDate, compared as text and inclusive at both ends; no date column is read. The cursor
        // is on the first row when any rows match.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor pc = db.query("expenses_item",null,"s_orgcode =? COLLATE NOCASE AND s_code_inumber >=? And s_code_inumber <=?",new String[]{_Global.getOrgCode(),startDate,endDate},null,null,null,null);
        if (pc.getCount() > 0){ pc.moveToFirst(); }
        //
        return pc;
    }

    /**
     * Works like InsertExpenseHead, with the same upsert, key values and return values. It differs
     * in that it neither sets boolDbBusy nor calls AfterSaveTransaction.
     */
    long InsertExpenseHeadService(String codeInumber, ContentValues cv) {

        String email,company;
        email = _Global.getUserEmail();
        company = _Global.getOrgCode();
        if(email.isEmpty() || company.isEmpty()){
            return 0;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        String[] arr = {codeInumber, company};
        Cursor csr = db.query("expenses_head",new String[]{"s_code_inumber"}, "s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ",arr,null,null,null);
        int iCompare = csr.getCount();

        cv.put("s_cuacc", email);
        cv.put("s_orgcode", company);
        cv.put("s_company", _Global.getCompanyCode());
        cv.put("s_teamcode", _Global.getTeamCode());

        cv.put("s_ref_number", codeInumber);
        cv.put("s_code_inumber", codeInumber);

        cv = PleaseUploadToCloud(cv);

        cv.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

        long lResult;
        if(iCompare == 0){
            //insert
            cv.put("s_gid", genTableGID(null));
            //
            lResult = db.insert("expenses_head", null, cv); //null=not nullable inser all null col.
        }else{
            //update
            cv.remove("s_gid");
            // s_gid is removed from cv just before this update, so the gid stored at insert is
            // kept whatever the caller sent.
            lResult = db.update("expenses_head",cv,"s_code_inumber = ? AND s_orgcode = ? COLLATE NOCASE ", arr);
        }
        //
        db.close();
        csr.close();

        //
        return  lResult;
    }

    /**
     * Returns items of one document in the current org that carry one fixed s_barcode value. The
     * cursor is not moved, so it starts before the first row.
     */
    public Cursor getExpenseOld(String customerFK){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor pc = db.query("expenses_item",null,"s_orgcode =? COLLATE NOCASE AND s_code_inumber =? AND s_barcode =?",new String[]{_Global.getOrgCode(),customerFK,"8859375903759"},null,null,null,null);
        pc.getCount();
        //
        return pc;
    }

}
