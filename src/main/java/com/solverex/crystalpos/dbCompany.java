/*
 * Stores the company profile for the current organisation in a local SQLite table and answers the
 * settings queries the rest of the app makes against it. Schema changes are handled by copying
 * every row into a backup table, dropping and rebuilding the main table, then copying the rows
 * back. Writes go through InsertCompany or UpdateLogo, which merge image entries into a JSON
 * attachment list, pass the values through PleaseUploadToCloud, and finish with
 * AfterSaveTransaction. Most reads filter by the organisation code from _Global,
 * case-insensitively, and many also require s_company_code equal to "@01". Each reader returns a
 * fixed default when no row matches.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbCompany extends dbKlass {

    private static final String DATABASE_NAME = "cloudreposcompany";
    /**
     * Raising this number makes the open helper call onUpgrade on existing installs, which runs
     * the backup-and-rebuild cycle below.
     */
    private static final int DATABASE_VERSION = 39;
    /**
     * Temporary table that exists only between onUpgrade and the end of onCreate; onCreate drops
     * it after restoring from it.
     */
    private final String TB_BACKUP1 = "tb_backup1";

    Context ctx;
    /**
     * Name of the first column emitted by getAllColumn.
     */
    public String CONTACT_ID = "s_contact_id";

    /**
     * The table name and foreign-key column set here are what InsertCompany and UpdateLogo use to
     * look up an existing row. The common table name and table type feed the shared CREATE
     * statement prefix.
     */
    public dbCompany(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
        this.strTableName = "local_company";
        this.strFK = "s_company_code";
        this.strItemList = new String[]{};
        this.strCommonTableName = "company_profile";
        this.strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The prefix from _Global opens the CREATE statement, and getAllColumn supplies the
        // columns and the closing parenthesis.
        String sql = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName) + getAllColumn();
        db.execSQL(sql);

        // Restore rows saved by onUpgrade
        if (_gb.isTableExists(db, TB_BACKUP1)) {
            Cursor mCursor = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (mCursor.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(mCursor, cv);
                    // Each row passes through removeColNotUse before the insert into the new
                    // table.
                    cv = removeColNotUse(cv);
                    db.insert(strTableName, null, cv);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
        // Runs even when no backup existed; IF EXISTS keeps this harmless on a fresh install.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Clears any backup left by an earlier interrupted upgrade so stale rows are not restored
        // twice.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
        db.execSQL(_Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName) + getAllColumn());

        // Every row is copied out before the table is dropped. Reversing these steps would lose
        // the data.
        Cursor mCursor = db.query(strTableName, null, null, null, null, null, null);
        if (mCursor.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(mCursor, cv);
                // cutColumn shapes each row before it goes into the backup table, which is built
                // from the same column list as the main table.
                db.insert(TB_BACKUP1, null, cutColumn(cv));
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        db.execSQL("DROP TABLE IF EXISTS " + strTableName);
        // Rebuilds the table with the current column list, and onCreate then restores the
        // backed-up rows.
        this.onCreate(db);
    }

    /**
     * Returns the column definitions that follow the shared CREATE prefix, ending with the closing
     * parenthesis of that statement. A new column added here reaches existing installs only
     * through the upgrade cycle, so DATABASE_VERSION must also rise.
     */
    private String getAllColumn() {
        String col = "";

        col += CONTACT_ID + " TEXT ";
        col += ", s_company_code TEXT ";
        col += ", s_company_branch TEXT ";
        col += ", s_company_name TEXT ";
        col += ", s_company_name2 TEXT ";
        col += ", s_company_address1 TEXT ";
        col += ", s_company_address2 TEXT ";
        col += ", s_company_address21 TEXT ";
        col += ", s_company_address22 TEXT ";
        col += ", s_company_tel TEXT ";
        col += ", s_company_fax TEXT ";
        col += ", s_company_tax_id TEXT ";
        col += ", s_company_vat_is_out TEXT ";
        col += ", s_company_in_vat_system TEXT ";
        col += ", s_company_vat_rate TEXT ";
        col += ", s_company_cal_date TEXT ";
        col += ", s_company_baccdate TEXT ";
        col += ", s_company_baccdmth TEXT ";
        col += ", s_company_goodstyp TEXT ";
        col += ", s_company_rawtype TEXT ";
        col += ", s_company_goodcos TEXT ";
        col += ", s_company_rawcost TEXT ";
        col += ", s_company_holder TEXT ";
        col += ", s_company_trade_no TEXT ";
        col += ", company_logo TEXT ";
        col += ", company_servic TEXT ";
        col += ", s_company_address_number TEXT ";
        col += ", s_company_floor TEXT ";
        col += ", s_company_room TEXT ";
        col += ", s_company_building TEXT ";
        col += ", s_company_village_no TEXT ";
        col += ", s_company_lane TEXT ";
        col += ", s_company_road TEXT ";
        col += ", s_company_sub_district TEXT ";
        col += ", s_company_district TEXT ";
        col += ", s_company_province TEXT ";
        col += ", s_company_zip_code TEXT ";
        col += ", s_company_vat_code TEXT ";
        col += ", s_company_servic TEXT ";
        col += ", s_company_business_type TEXT ";
        col += ", s_service_id_by_csg TEXT ";
        // These three columns carry defaults, so rows restored from a backup that lacks them still
        // get a value.
        col += ", s_lock_transaction TEXT DEFAULT '1'";
        col += ", s_signup_key TEXT ";
        col += ", s_exec_report_source TEXT ";
        col += ", s_compay_backup_by TEXT ";
        col += ", s_company_is_test_accounting TEXT DEFAULT '1'";
        col += ", s_company_join_baac TEXT DEFAULT '0'";
        // The shared tail columns come from _Global and are followed by the autoincrement _id,
        // which the update calls use as the row key.
        col += ", " + _Global.GenCreateDbTailColumn();
        col += "_id INTEGER PRIMARY KEY AUTOINCREMENT";
        col += " )";
        return col;
    }

    /**
     * Returns the first two characters of s_company_business_type from the first row for the
     * current organisation. For example, a stored "0512" yields "05". A missing row, a null or an
     * empty value yields "01".
     */
    String getBusinessType() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode()},
                null,
                null,
                null);

        int count = c.getCount();
        String res = "01";
        if (count != 0) {
            c.moveToFirst();
            // The local variable name does not describe its content: it holds the business type
            // column.
            String timestamp_upd_app = c.getString(c.getColumnIndex("s_company_business_type"));
            if (timestamp_upd_app == null) timestamp_upd_app = "";
            if (!timestamp_upd_app.isEmpty()) {
                res = timestamp_upd_app.substring(0, 2);
            }
        }
        c.close();

        return res;
    }

    /**
     * Saves company data for the row keyed by inumber and the organisation. With one match it
     * updates that row, with none it inserts, and with several it deletes them all and inserts one
     * fresh row. When images are given, both the logo attachment list and the file attachment list
     * are merged with the new entries.
     */
    void InsertCompany(String inumber, ContentValues cv, int imageIdx, String[] images) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues gv = new ContentValues();

        String whereClause = strFK + " =? AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{inumber, _Global.getOrgCode()};
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, null);
        int count = c.getCount();
        // Positioned here so the count == 1 branches below can read the existing row's JSON and
        // _id.
        c.moveToFirst();

        // First pass: each image i is stored in the company_logo JSON under the field name built
        // from imageIdx + i. For example, imageIdx 1 with {a, b} sets the entries for indices 1
        // and 2 to a and b.
        if (imageIdx >= 0 && images != null) {
            String cJson;
            CsgProviderHelper _tmpHelper = new CsgProviderHelper();
            DecimalFormat _tmpFormat = new DecimalFormat("*0###0");
            JSONArray jArray;

            if (count == 1) {
                cJson = c.getString(c.getColumnIndex("company_logo"));
                // An existing non-empty list is parsed and extended, so entries for other indices
                // stay as they were.
                jArray = (cJson != null && !cJson.isEmpty()) ? _tmpHelper.genAttachments(cJson) : null;
            } else {
                jArray = null;
            }
            if (jArray == null) {
                jArray = new JSONArray();
            }

            for (int i = 0; i < images.length; i++) {
                String fName = "s_Prod_Image" + _tmpFormat.format(imageIdx + i);
                String fValue = images[i];

                // An empty or null image removes its entry, so callers clear a slot by passing ""
                // at that position.
                if (fValue != null && !fValue.isEmpty()) {
                    _tmpHelper.addToAttachments(fName, "dbImage", fValue, jArray);
                } else {
                    _tmpHelper.removeFromAttachments(fName, "dbImage", jArray);
                }
            }

            cv.put("company_logo", jArray.toString());
        }

        // Second pass over the same images: images[0] becomes s_main_image, and the rest shift
        // down one index into s_file_attachments. With imageIdx 1 and {a, b}, a is the main image
        // and b is stored under index 1.
        if (imageIdx >= 0 && images != null) {
            String cJson;
            CsgProviderHelper _tmpHelper = new CsgProviderHelper();
            DecimalFormat _tmpFormat = new DecimalFormat("*0###0");
            JSONArray jArray;

            if (count == 1) {
                cJson = c.getString(c.getColumnIndex("s_file_attachments"));
                jArray = (cJson != null && !cJson.isEmpty()) ? _tmpHelper.genAttachments(cJson) : null;
            } else {
                jArray = null;
            }
            if (jArray == null) {
                jArray = new JSONArray();
            }

            cv.put("s_main_image", images[0]);
            for (int i = 1; i < images.length; i++) {
                String fName = "s_Prod_Image" + _tmpFormat.format(imageIdx + i - 1);
                String fValue = images[i];

                if (fValue != null && !fValue.isEmpty()) {
                    _tmpHelper.addToAttachments(fName, "dbImage", fValue, jArray);
                } else {
                    _tmpHelper.removeFromAttachments(fName, "dbImage", jArray);
                }
            }

            cv.put("s_file_attachments", jArray.toString());
        }

        // Marks the values for cloud upload before either the update or the insert uses them.
        cv = PleaseUploadToCloud(cv);

        // Duplicates are removed and the record is inserted again
        if (count > 1) {
            // Deletes every duplicate, not only the extras. Resetting count sends control into the
            // insert branch, so exactly one row remains.
            db.delete(strTableName, whereClause, whereArgs);
            count = 0;
        }
        if (count == 1) {
            db.update(strTableName, cv, "_id=?", new String[]{Integer.toString(c.getInt(c.getColumnIndex("_id")))});
            Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();
        } else if (count == 0) {
            // genTableGID builds the new row's s_gid from the otherwise empty gv.
            String max_item = genTableGID(gv);
            android.util.Log.d("table download", max_item);

            // Only newly inserted rows get the owner, organisation, company, team and inumber
            // stamps. Updates keep the values already stored.
            cv.put("s_cuacc", _Global.getUserEmail());
            cv.put("s_orgcode", _Global.getOrgCode());
            cv.put("s_company", _Global.getCompanyCode());
            cv.put("s_teamcode", _Global.getTeamCode());
            cv.put("s_code_inumber", inumber);
            cv.put("s_gid", max_item);

            try {
                // insert returns the new row id or -1 on failure, so a value of zero or less
                // reports that the save failed.
                if ((int) db.insert(strTableName, null, cv) <= 0) {
                    Toast.makeText(ctx, "Can not Saving..", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ctx, "Saving..", Toast.LENGTH_LONG).show();
                }
            } catch (SQLException e) {
                // SQL errors are only logged. AfterSaveTransaction still runs after the cleanup
                // below.
                android.util.Log.d("table download", e.toString());
            }
        }

        db.close();
        c.close();

        AfterSaveTransaction();
    }

    public Cursor getCompany() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE AND s_company_code =?",
                new String[]{_Global.getOrgCode(), "@01"},
                null,
                null,
                null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Filters only on partner_company, with no organisation filter, and returns the cursor already
     * moved to its first row. The caller must close it.
     */
    public Cursor getCompanyByID(String ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "partner_company =? ",
                new String[]{ID},
                null,
                null,
                null,
                null);
        c.moveToFirst();
        db.close();
        return c;
    }

    /**
     * Runs the same partner_company query as getCompanyByID and likewise hands the caller a cursor
     * moved to its first row.
     */
    public Cursor SelectCustomer(String ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor UnitCur = db.query(strTableName, null,
                "partner_company =? ", new String[]{ID},
                null, null, null, null);
        UnitCur.moveToFirst();
        db.close();
        return UnitCur;
    }

    /**
     * Deletes every row in the table for every organisation, not just the current one.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(strTableName, null, null);
        db.close();
    }

    /**
     * Parses a JSON array string. Malformed input is logged and replaced by an empty array, so
     * callers always get a non-null array.
     */
    private JSONArray genAttachments(String jsonArrayStr) {
        JSONArray jarrObj;
        try {
            jarrObj = new JSONArray(jsonArrayStr);
        } catch (JSONException e) {
            e.printStackTrace();
            jarrObj = new JSONArray();
        }
        return jarrObj;
    }

    /**
     * Looks for an entry whose field_name matches case-insensitively. When found, it sets db and
     * pk and moves the entry to the end of the array, returning true. Otherwise it appends a new
     * entry and returns false, so false means "added", not "failed".
     */
    private boolean addToAttachments(String field_name, String db, String pk, JSONArray jsonArray) {
        boolean res = false;
        try {
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                JSONObject jObject = (JSONObject) jsonArray.get(idx);
                if (field_name.equalsIgnoreCase(jObject.getString("field_name"))) {
                    jObject.put("db", db);
                    jObject.put("pk", pk);
                    // remove then put moves the updated entry to the end. The loop breaks right
                    // away, so the shifted indices are never revisited.
                    jsonArray.remove(idx);
                    jsonArray.put(jObject);
                    res = true;
                    break;
                }
            }
            if (!res) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("field_name", field_name);
                    jObject.put("db", db);
                    jObject.put("pk", pk);
                    jsonArray.put(jObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Removes the first entry whose field_name matches case-insensitively and returns true. It
     * returns false when nothing matched and leaves the array unchanged.
     */
    private boolean removeFromAttachments(String field_name, String db, String pk, JSONArray jsonArray) {
        boolean res = false;
        try {
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                JSONObject jObject = (JSONObject) jsonArray.get(idx);
                if (field_name.equalsIgnoreCase(jObject.getString("field_name"))) {
                    jObject.put("db", db);
                    jObject.put("pk", pk);
                    jsonArray.remove(idx);
                    res = true;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the VAT rate of the first row for the current organisation, or 7 when there is no
     * row. A negative stored rate is also replaced by 7, so callers never see a value below zero.
     */
    public double getVatByCompany() {
        double vatRate = 7d;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode()},
                null,
                null,
                null,
                null);

        if (c != null) {
            c.moveToFirst();
            if (c.getCount() > 0) {
                vatRate = c.getDouble(c.getColumnIndex("s_company_vat_rate"));
                c.close();
                db.close();
            } else {
                c.close();
                db.close();
            }
        }
        return vatRate >= 0 ? vatRate : 7d;
    }

    /**
     * Returns true when s_company_in_vat_system equals the Thai label used here as the null
     * default, compared case-insensitively. That means a missing row and a null value also give
     * true, and any other stored label gives false.
     */
    public boolean getVatTypeByCompany() {
        boolean bool = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode()},
                null,
                null,
                null,
                null);

        if (c != null) {
            c.moveToFirst();
            if (c.getCount() > 0) {
                String vatStatus = c.getString(c.getColumnIndex("s_company_in_vat_system"));
                if (vatStatus == null) {
                    vatStatus = "ไม่อยู่ระบบภาษีมูลค่าเพิ่ม";
                }
                bool = vatStatus.equalsIgnoreCase("ไม่อยู่ระบบภาษีมูลค่าเพิ่ม");
                c.close();
                db.close();
            } else {
                c.close();
                db.close();
            }
        }
        return bool;
    }

    /**
     * Updates only s_main_image and s_file_attachments on the row matching inumber and the
     * organisation, using the same shifting as the second pass in InsertCompany: images[0] is the
     * main image, and images[i] is stored under index imageIdx + i - 1. Unlike InsertCompany, it
     * writes only when exactly one row matches and never inserts.
     */
    void UpdateLogo(String inumber, int imageIdx, String[] images) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues gv = new ContentValues();

        String whereClause = strFK + " =? AND s_orgcode =? COLLATE NOCASE ";
        String[] whereArgs = new String[]{inumber, _Global.getOrgCode()};
        Cursor c = db.query(strTableName, null, whereClause, whereArgs, null, null, null);
        ContentValues cv = new ContentValues();

        int count = c.getCount();
        c.moveToFirst();

        if (imageIdx >= 0 && images != null) {
            String cJson;
            CsgProviderHelper _tmpHelper = new CsgProviderHelper();
            DecimalFormat _tmpFormat = new DecimalFormat("*0###0");
            JSONArray jArray;

            if (count == 1) {
                cJson = c.getString(c.getColumnIndex("s_file_attachments"));
                jArray = (cJson != null && !cJson.isEmpty()) ? _tmpHelper.genAttachments(cJson) : null;
            } else {
                jArray = null;
            }
            if (jArray == null) {
                jArray = new JSONArray();
            }

            cv.put("s_main_image", images[0]);
            for (int i = 1; i < images.length; i++) {
                String fName = "s_Prod_Image" + _tmpFormat.format(imageIdx + i - 1);
                String fValue = images[i];

                if (fValue != null && !fValue.isEmpty()) {
                    _tmpHelper.addToAttachments(fName, "dbImage", fValue, jArray);
                } else {
                    _tmpHelper.removeFromAttachments(fName, "dbImage", jArray);
                }
            }

            cv.put("s_file_attachments", jArray.toString());
        }

        // Upload marking and AfterSaveTransaction run even when no row was updated.
        cv = PleaseUploadToCloud(cv);

        if (count == 1) {
            db.update(strTableName, cv, "_id=?", new String[]{Integer.toString(c.getInt(c.getColumnIndex("_id")))});
            Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();
        }

        db.close();
        c.close();

        AfterSaveTransaction();
    }

    @Override
    protected ContentValues FilterData(ContentValues cv) {
        String s_company_vat_code = cv.getAsString("s_company_vat_code");
        String s_company_in_vat_system = cv.getAsString("s_company_in_vat_system");
        String s_company_vat_rate = cv.getAsString("s_company_vat_rate");

        // A null code is turned into "" because switching on a null String throws. The empty
        // string matches no case.
        if (s_company_vat_code == null) s_company_vat_code = "";
        switch (s_company_vat_code) {
            case "1":
                s_company_vat_rate = "7";
                s_company_in_vat_system = "อยู่ในระบบภาษีมูลค่าเพิ่ม";
                break;
            case "2":
                s_company_vat_rate = "1.5";
                s_company_in_vat_system = "อยู่ในระบบภาษีมูลค่าเพิ่ม";
                break;
            case "3":
                s_company_vat_rate = "0";
                s_company_in_vat_system = "อยู่ในระบบภาษีมูลค่าเพิ่ม";
                break;
            case "4":
                s_company_vat_rate = "0";
                s_company_in_vat_system = "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม";
                break;
            case "5":
                s_company_vat_rate = "10";
                s_company_in_vat_system = "อยู่ในระบบภาษีมูลค่าเพิ่ม";
                break;
        }
        // Both keys are always written back. If the code matched no case and a key was absent from
        // cv, that key is now stored as null.
        cv.put("s_company_in_vat_system", s_company_in_vat_system);
        cv.put("s_company_vat_rate", s_company_vat_rate);
        return cv;
    }

    /**
     * Returns s_company_cal_date from the first row for the current organisation. It gives "" when
     * no row matches and may give null when the column is empty.
     */
    public String getStartDateSystem() {
        String date = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode()},
                null,
                null,
                null,
                null);

        if (c != null) {
            c.moveToFirst();
            if (c.getCount() > 0) {
                date = c.getString(c.getColumnIndex("s_company_cal_date"));
            }
            c.close();
            db.close();
        }
        return date;
    }

    public String getExecutiveFrom() {
        String date = "backenderp";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE AND s_company_code =?",
                new String[]{_Global.getOrgCode(), "@01"},
                null,
                null,
                null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                final String tmp = c.getString(c.getColumnIndex("s_exec_report_source"));
                date = (tmp != null) ? tmp : "backenderp";
            }
            c.close();
        }
        db.close();
        return date;
    }

    /**
     * Both keys start as "" so callers get them even when no row exists. The s_company_phone key
     * is filled from the s_company_tel column.
     */
    public ContentValues getComNameAndPhone() {
        ContentValues cv = new ContentValues();
        cv.put("s_company_name", "");
        cv.put("s_company_phone", "");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE AND s_company_code =?",
                new String[]{_Global.getOrgCode(), "@01"},
                null,
                null,
                null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                String tmpName = c.getString(c.getColumnIndex("s_company_name"));
                String tmpPhone = c.getString(c.getColumnIndex("s_company_tel"));
                cv.put("s_company_name", tmpName);
                cv.put("s_company_phone", tmpPhone);
            }
            c.close();
        }
        db.close();
        return cv;
    }

    /**
     * Parses s_company_baccdmth as an integer. A missing row gives 0. A null or non-numeric value
     * makes parseInt throw NumberFormatException, which is logged, and the method also returns 0.
     */
    public int getComMonth() {
        int month = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE AND s_company_code =?",
                new String[]{_Global.getOrgCode(), "@01"},
                null,
                null,
                null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                String tmpMonth = c.getString(c.getColumnIndex("s_company_baccdmth"));
                try {
                    month = Integer.parseInt(tmpMonth);
                } catch (NumberFormatException ne) {
                    android.util.Log.e("getComMonth", ne.getMessage());
                }
            }
            c.close();
        }
        db.close();
        return month;
    }

    public int getComDay() {
        int day = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE AND s_company_code =?",
                new String[]{_Global.getOrgCode(), "@01"},
                null,
                null,
                null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                day = c.getInt(c.getColumnIndex("s_company_baccdate"));
            }
            c.close();
        }
        db.close();
        return day;
    }

    /**
     * Appends the organisation code in brackets to the company name. For example, name "Shop A"
     * with org "X1" gives "Shop A( X1 )", and a missing row gives "".
     */
    public String getCompanyHeaderName() {
        String name = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE AND s_company_code =?",
                new String[]{_Global.getOrgCode(), "@01"},
                null,
                null,
                null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                name = c.getString(c.getColumnIndex("s_company_name")) + "( " + _Global.getOrgCode() + " )";
            }
            c.close();
        }
        db.close();
        return name;
    }


    public String getCompanyName() {
        String name = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE AND s_company_code =?",
                new String[]{_Global.getOrgCode(), "@01"},
                null,
                null,
                null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                name = c.getString(c.getColumnIndex("s_company_name"));
            }
            c.close();
        }
        db.close();
        return name;
    }

    public void checkMyCompany() {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "s_orgcode =? COLLATE NOCASE AND s_company_code =?";
        String[] whereArgs = new String[]{_Global.getOrgCode(), "@01"};
        Cursor c = db.query(strTableName,
                null,
                whereClause,
                whereArgs,
                null,
                null,
                null);

        if (c != null) {
            if (c.getCount() > 1) {
                db.delete(strTableName, whereClause, whereArgs);
            }
            c.close();
        }
        db.close();
    }

    /**
     * Starts from the defaults rate 7 and the two Thai labels. The Integer default is then
     * replaced by a Double only when a row exists, so readers should use getAsDouble for the rate.
     */
    public ContentValues getVatByCompany2() {
        ContentValues cv = new ContentValues();
        cv.put("s_company_vat_rate", 7);
        cv.put("s_company_in_vat_system", "ไม่อยู่ระบบภาษีมูลค่าเพิ่ม");
        cv.put("s_company_vat_is_out", "ภาษีรวมใน");

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode()},
                null,
                null,
                "s_save_timestamp_upd_edit DESC",
                "1");

        if (c != null) {
            c.moveToFirst();
            if (c.getCount() > 0) {
                double vatRate = c.getDouble(c.getColumnIndex("s_company_vat_rate"));
                String vatStatus = c.getString(c.getColumnIndex("s_company_in_vat_system"));
                String vatOutInStatus = c.getString(c.getColumnIndex("s_company_vat_is_out"));

                cv.put("s_company_vat_rate", vatRate);
                cv.put("s_company_in_vat_system", vatStatus);
                cv.put("s_company_vat_is_out", vatOutInStatus);
            }
            c.close();
            db.close();
        }
        return cv;
    }

    /**
     * Returns true only when the first row for the organisation has s_company_join_baac equal to
     * "1", compared case-insensitively. It returns false when there is no row.
     */
    public boolean checkJoinBaac() {
        boolean bool = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(strTableName,
                null,
                "s_orgcode =? COLLATE NOCASE ",
                new String[]{_Global.getOrgCode()},
                null,
                null,
                null,
                null);

        if (c != null) {
            c.moveToFirst();
            if (c.getCount() > 0) {
                bool = c.getString(c.getColumnIndex("s_company_join_baac")).equalsIgnoreCase("1");
            }
            c.close();
        }
        return bool;
    }
}
