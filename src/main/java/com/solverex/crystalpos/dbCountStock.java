/*
 * Stores stock-count documents locally, with head rows in count_stock_head and item rows in
 * count_stock_item; both tables carry the s_count_stock_head_docdate column. On a version change,
 * onUpgrade copies every row of both tables into two backup tables and drops the originals.
 * onCreate then recreates the tables and copies the backup rows back before dropping the backups.
 * Reads and deletes are limited to the current organisation code, compared case-insensitively. The
 * two write methods first look for an existing row and update it when found, inserting a new one
 * otherwise.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class dbCountStock extends dbKlass {
  Context ctx;
  /**
   * These names match dbCookies' backup table, but they live in a separate database file, so they
   * don't collide.
   */
  private final String TB_BACKUP1 = "tb_backup1";
  private final String TB_BACKUP2 = "tb_backup2";
  private static final String DATABASE_NAME = "crytalCountStock";
  private static final int DATABASE_VERSION = 1;

  public dbCountStock(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    this.ctx = context;
    // The table and key settings are held in inherited fields; onCreate and onUpgrade build the
    // head table from strTableName, strTableType and strCommonTableName.
    strTableName = "count_stock_head";
    strFK = "s_count_stock_head_docdate";
    strItemList = new String[] { "count_stock_item" };
    strCommonTableName = "count_stock";
    strTableType = "xsact";
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(
      (_Global.GenCreateDbCommonString(
          this.strTableName,
          this.strTableType,
          this.strCommonTableName
        ) +
        this.getAllColumnHead())
    );

    // The backup tables exist only when onCreate is reached from onUpgrade, so a fresh install
    // skips every restore step. Each backed-up head row passes through removeColNotUse before it
    // is inserted.
    if (_gb.isTableExists(db, this.TB_BACKUP1)) {
      Cursor cursor = db.query(
        this.TB_BACKUP1,
        null,
        null,
        null,
        null,
        null,
        null
      );
      if (cursor.moveToFirst()) {
        do {
          ContentValues cvTemp = new ContentValues();
          DatabaseUtils.cursorRowToContentValues(cursor, cvTemp);
          cvTemp = this.removeColNotUse(cvTemp);
          db.insert(this.strTableName, null, cvTemp);
        } while (cursor.moveToNext());
      }
      cursor.close();
    }

    db.execSQL("CREATE TABLE count_stock_item(" + this.getAllColumnItem());
    if (_gb.isTableExists(db, this.TB_BACKUP2)) {
      Cursor cursor = db.query(
        this.TB_BACKUP2,
        null,
        null,
        null,
        null,
        null,
        null
      );
      if (cursor.moveToFirst()) {
        do {
          ContentValues cvTemp = new ContentValues();
          DatabaseUtils.cursorRowToContentValues(cursor, cvTemp);
          cvTemp = this.removeColNotUse(cvTemp);
          db.insert("count_stock_item", null, cvTemp);
        } while (cursor.moveToNext());
      }
      cursor.close();
    }

    // Dropping both backups after restoring means the next upgrade starts from empty backup
    // tables.
    db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP1);
    db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP2);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The head backup uses the same schema builder as the live head table, and each head row
    // passes through cutColumn before it is copied.
    db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP1);
    db.execSQL(
      _Global.GenCreateDbCommonString(this.TB_BACKUP1, this.strTableType, this.strCommonTableName) +
      this.getAllColumnHead()
    );
    if (_gb.isTableExists(db, this.strTableName)) {
      Cursor cursor = db.query(
        this.strTableName,
        null,
        null,
        null,
        null,
        null,
        null
      );
      if (cursor.moveToFirst()) {
        do {
          ContentValues cvTemp = new ContentValues();
          DatabaseUtils.cursorRowToContentValues(cursor, cvTemp);
          cvTemp = this.cutColumn(cvTemp);
          db.insert(this.TB_BACKUP1, null, cvTemp);
        } while (cursor.moveToNext());
      }
      cursor.close();
    }

    db.execSQL("DROP TABLE IF EXISTS " + this.TB_BACKUP2);
    db.execSQL("CREATE TABLE " + this.TB_BACKUP2 + "(" + this.getAllColumnItem());
    if (_gb.isTableExists(db, "count_stock_item")) {
      Cursor cursor = db.query(
        "count_stock_item",
        null,
        null,
        null,
        null,
        null,
        null
      );
      if (cursor.moveToFirst()) {
        do {
          ContentValues cvTemp = new ContentValues();
          DatabaseUtils.cursorRowToContentValues(cursor, cvTemp);
          // Item rows are copied with no column filtering, unlike head rows.
          db.insert(this.TB_BACKUP2, null, cvTemp);
        } while (cursor.moveToNext());
      }
      cursor.close();
    }

    // The originals are dropped only after both copies are complete; onCreate then rebuilds them
    // from the backups.
    db.execSQL("DROP TABLE IF EXISTS count_stock_head");
    db.execSQL("DROP TABLE IF EXISTS count_stock_item");
    this.onCreate(db);
  }

  private String getAllColumnHead() {
    return (
      "s_count_stock_head_docdate TEXT , " +
      "s_remark TEXT , " +
      "s_iotype TEXT , " +
      "s_check_head_type TEXT , " +
      "s_check_head_date_time TEXT , " +
      "xsact_suffix TEXT , " +
      _Global.GenCreateDbTailColumn() +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
      " )"
    );
  }

  private String getAllColumnItem() {
    return (
      "s_count_stock_head_docdate TEXT , " +
      "s_count_stock_item_barcode TEXT , " +
      "s_count_stock_item_name TEXT , " +
      "s_count_stock_item_price TEXT , " +
      "s_count_stock_item_qty TEXT , " +
      "s_unitm_code TEXT , " +
      "s_unitm_name TEXT , " +
      "s_count_stock_item_code TEXT , " +
      "s_count_stock_item_is_check TEXT DEFAULT \'1\', " +
      "s_orgcode TEXT , " +
      "s_cuacc TEXT , " +
      "s_company TEXT , " +
      "s_docdate TEXT , " +
      "s_gid TEXT UNIQUE," +
      _Global.GenCreateDbTailColumn() +
      "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
      " )"
    );
  }

  public void resetTables() {
    // Unlike deleteAllItem, this clears both tables for every organisation.
    SQLiteDatabase db = this.getWritableDatabase();
    db.delete("count_stock_head", null, null);
    db.delete("count_stock_item", null, null);

    db.close();
  }

  public Cursor getItem() {
    // The caller owns the returned cursor and must close it; the database is left open so the
    // cursor stays usable.
    SQLiteDatabase db = this.getReadableDatabase();
    Cursor cursor = db.query(
      "count_stock_item",
      null,
      "s_orgcode =? COLLATE NOCASE ",
      new String[] { _Global.getOrgCode() },
      null,
      null,
      null
    );
    return cursor;
  }

  public Cursor getItem(String docDate) {
    SQLiteDatabase db = this.getReadableDatabase();
    // docDate is compared exactly, with no NOCASE.
    Cursor cursor = db.query(
      "count_stock_item",
      null,
      "s_orgcode =? COLLATE NOCASE AND s_count_stock_head_docdate =? ",
      new String[] { _Global.getOrgCode(), docDate },
      null,
      null,
      null
    );
    return cursor;
  }

  public Cursor getHead() {
    SQLiteDatabase db = this.getReadableDatabase();
    // Newest documents come first, ordered by date and then by time.
    Cursor cursor = db.query(
      "count_stock_head",
      null,
      "s_orgcode =? COLLATE NOCASE ",
      new String[] { _Global.getOrgCode() },
      null,
      null,
      "s_docdate DESC , s_doctime DESC"
    );
    return cursor;
  }

  public Cursor getHead(String docDate) {
    SQLiteDatabase db = this.getReadableDatabase();
    // This matches on the head's s_docdate, while getItem(docDate) matches items on
    // s_count_stock_head_docdate.
    Cursor cursor = db.query(
      "count_stock_head",
      null,
      "s_orgcode =? COLLATE NOCASE AND s_docdate =?",
      new String[] { _Global.getOrgCode(), docDate },
      null,
      null,
      "s_docdate DESC , s_doctime DESC"
    );
    return cursor;
  }

  /**
   * Does nothing and returns 0 when either the user email or the org code is empty. Otherwise it
   * fills cvAdd, which is the caller's object, and upserts on s_code_inumber and org. The result
   * is the new row id (or -1) after an insert, but the number of changed rows after an update.
   * AfterSaveTransaction runs only after a write.
   */
  public long InsertAdjustHead(String refNumber, ContentValues cvAdd) {
    long intResult = 0;
    String strUserEmail = _Global.getUserEmail();
    String strOrgcode = _Global.getOrgCode();

    if (
      !(strUserEmail.isEmpty() || strOrgcode.isEmpty())
    ) {
      SQLiteDatabase db = this.getWritableDatabase();
      String strTabName = "count_stock_head";
      String strWhere =
        "s_code_inumber = ? AND s_orgcode =? COLLATE NOCASE ";
      String strVal = refNumber;

      //查看有沒有存在
      Cursor cursor = db.query(
        strTabName,
        null,
        strWhere,
        new String[] { strVal, strOrgcode },
        null,
        null,
        null
      );
      int intNumRow = cursor.getCount();

      cvAdd.put("s_cuacc", strUserEmail);
      cvAdd.put("s_orgcode", strOrgcode);
      cvAdd.put("s_company", _Global.getCompanyCode());
      cvAdd.put("s_teamcode", _Global.getTeamCode());
      cvAdd.put("s_ref_number", refNumber);
      cvAdd.put("s_code_inumber", refNumber);
      // The object returned by PleaseUploadToCloud replaces cvAdd, so the edit timestamp is added
      // to that result.
      cvAdd = this.PleaseUploadToCloud(cvAdd);
      cvAdd.put(
        "s_save_timestamp_upd_edit",
        _Global.CurrentDbDate(0, 0, 0)
      );
      // s_gid and s_check_head_date_time are set only when the row is new, so an update keeps the
      // original check time and gid.
      if (intNumRow == 0) {
        cvAdd.put("s_gid", this.genTableGID(cvAdd));
        cvAdd.put("s_check_head_date_time", _Global.CurrentDbDate(0, 0, 0));
        intResult = db.insert(strTabName, null, cvAdd);
      } else {
        intResult =
          db.update(
            strTabName,
            cvAdd,
            strWhere,
            new String[] { strVal, strOrgcode }
          );
      }
      db.close();
      cursor.close();
      this.AfterSaveTransaction();
    }
    return intResult;
  }

  public int AddItemsInDb(
    String code,
    ContentValues cvAdd,
    String code_inumber
  ) {
    int intResult = 0;

    String strUserEmail = _Global.getUserEmail();
    String strOrgcode = _Global.getOrgCode();
    if (!(strUserEmail.isEmpty() || strOrgcode.isEmpty())) {
      String strTabName = "count_stock_item";
      String strWhere;
      String strCol;
      String strVal;
      // An empty code switches the lookup to the item code. For example, code "" with code_inumber
      // "A12" matches s_count_stock_item_code = A12, while code "4711" matches the barcode. The
      // lookup ignores the document date, so the same item in another count updates the existing
      // row.
      if (code.isEmpty()) {
        strCol = "s_count_stock_item_code";
        strVal = code_inumber;
      } else {
        strCol = "s_count_stock_item_barcode";
        strVal = code;
      }

      SQLiteDatabase db = this.getWritableDatabase();

      strWhere = strCol + " = ? AND s_orgcode =? COLLATE NOCASE ";

      //查看有沒有存在
      Cursor cursor = db.query(
        strTabName,
        null,
        strWhere,
        new String[] { strVal, strOrgcode },
        null,
        null,
        null
      );
      int intNumRow = cursor.getCount();
      cursor.close();

      cvAdd.put("s_orgcode", _Global.getOrgCode());
      cvAdd.put("s_company", _Global.getCompanyCode());
      cvAdd.put("s_cuacc", _Global.getUserEmail());
      cvAdd.put("s_save_milisec", System.currentTimeMillis());

      if (intNumRow == 0) {
        // The insert row id is narrowed to int; -1 means the insert failed.
        intResult = (int) db.insert(strTabName, null, cvAdd);
      } else {
        intResult =
          db.update(
            strTabName,
            cvAdd,
            strWhere,
            new String[] { strVal, strOrgcode }
          );
      }
    }
    return intResult;
  }

  //清單刪除
  public int deleteAllItem() {
    SQLiteDatabase db = this.getWritableDatabase();
    // Returns the number of item rows removed for the current organisation; head rows are not
    // touched.
    return db.delete(
      "count_stock_item",
      "s_orgcode =? COLLATE NOCASE ",
      new String[] { _Global.getOrgCode() }
    );
  }

  public int deleteAllItem(String docDate) {
    SQLiteDatabase db = this.getWritableDatabase();
    return db.delete(
      "count_stock_item",
      "s_orgcode =? COLLATE NOCASE  AND s_count_stock_head_docdate =? ",
      new String[] { _Global.getOrgCode(), docDate }
    );
  }
}
