/*
 * Keeps the signed-in user's profile in a local SQLite table, local_userprofile, keyed by account
 * (s_user_accout) and read back as language, name, signature bitmap, encryption value or wallet.
 * An upgrade keeps the data: onUpgrade copies each row into tb_backup1 through cutColumn, drops
 * the main table and calls onCreate, which copies the backup rows back through PleaseUploadToCloud
 * and removeColNotUse and then drops the backup. InsertUserProfile saves profile data, merging
 * image links into JSON attachment lists, then updates the account's row or inserts a new one with
 * ownership fields, a gid and a MyWallet value. The getters look up the row for
 * _Global.getUserEmail().
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.json.JSONArray;

public class dbUserProfile extends dbKlass {
    /**
     * Raising this number runs onUpgrade, which carries existing rows over through the backup
     * table instead of discarding them.
     */
    private static final int DATABASE_VERSION = 20;
    private static final String DATABASE_NAME = "crystal_userprofile";
    String CONTACT_ID = "s_contact_id";
    /**
     * Holding table for rows during an upgrade; it exists only between onUpgrade and the end of
     * onCreate.
     */
    private final String TB_BACKUP1 = "tb_backup1";
    Context ctx;

    public dbUserProfile(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
        strTableName = "local_userprofile";
        strFK = "s_contact_id";
        strItemList = new String[]{};
        strCommonTableName = "userprofile";
        strTableType = "db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTableString = _Global.GenCreateDbCommonString(strTableName, strTableType, strCommonTableName);
        String createTableList = getAllColumnHead();

        db.execSQL(createTableString + createTableList);

        // On a fresh install there is no backup table, so only the CREATE runs; after an upgrade
        // the backup holds the old rows.
        if (_gb.isTableExists(db, TB_BACKUP1)) {

            Cursor cursor1 = db.query(TB_BACKUP1, null, null, null, null, null, null);
            if (cursor1.moveToFirst()) {
                do {

                    ContentValues values = new ContentValues();

                    DatabaseUtils.cursorRowToContentValues(cursor1, values);

                    // The restored row's code number is set from its contact id, matching what
                    // InsertUserProfile stores for new rows.
                    values.put("s_code_inumber", values.getAsString("s_contact_id"));

                    // Each restored row passes through PleaseUploadToCloud and removeColNotUse
                    // before the insert, mirroring the cutColumn step used when the backup was
                    // written.
                    values = PleaseUploadToCloud(values);
                    values = removeColNotUse(values);

                    db.insert(strTableName, null, values);
                    AfterSaveTransaction();
                } while (cursor1.moveToNext());
            }
            cursor1.close();

        }
        // Runs whether or not a backup existed, so the backup is removed once its rows have been
        // copied back.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any leftover backup from an earlier upgrade is cleared so the copy starts empty.
        db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);

        // The backup uses the same prefix and column list as the main table, so
        // cursorRowToContentValues can copy rows in both directions by column name.
        String createTableString = _Global.GenCreateDbCommonString(TB_BACKUP1, strTableType, strCommonTableName);
        String createTableList = getAllColumnHead();

        db.execSQL(createTableString + createTableList);

        Cursor cursor = db.query(strTableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {

                ContentValues values = new ContentValues();

                DatabaseUtils.cursorRowToContentValues(cursor, values);

                values = cutColumn(values);

                db.insert(TB_BACKUP1, null, values);

            } while (cursor.moveToNext());

        }
        cursor.close();

        // Dropping the main table before onCreate lets onCreate rebuild it from the current
        // getAllColumnHead and refill it from the backup.
        db.execSQL("DROP TABLE IF EXISTS local_userprofile");
        onCreate(db);
    }

    /**
     * Column list shared by the main and backup tables. It ends with the common tail, the _id key
     * and the closing parenthesis, so it must be appended last, after GenCreateDbCommonString. A
     * column added here appears in both tables on the next upgrade.
     */
    private String getAllColumnHead() {
        return "s_contact_id" + " TEXT , " +
                "s_user_accout" + " TEXT , " +
                "s_user_name" + " TEXT , " +
                "s_user_phone" + " TEXT , " +
                "s_user_org" + " TEXT , " +
                "s_user_position" + " TEXT , " +
                "s_user_pic" + " TEXT , " +
                "user_encrypt" + " TEXT , " +
                "s_language" + " TEXT DEFAULT '',"+
                "s_user_display_name" + " TEXT , " +
                "s_msg_from" + " TEXT , " +
                "s_send_msg_to" + " TEXT , " +
                "user_line_zen" + " TEXT , " +
                "s_user_register_serial" + " TEXT , " +
                "s_user_register_position" + " TEXT , " +
                "user_wallet" + " TEXT , " +
                "s_user_tax_id" + " TEXT , " +
                _Global.GenCreateDbTailColumn() +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT )";
    }

    /**
     * Removes every profile row but keeps the table.
     */
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("local_userprofile", null, null);
        db.close();
    }

    /**
     * Saves a profile for userAccount. If one row has that account, it is updated with values; if
     * none does, a new row is inserted with ownership fields, send_status 20, mark C, a new gid
     * and a wallet value. It returns the count of updated rows for an update, the new row id for
     * an insert (-1 if the insert fails), and -1 when more than one row matches, since neither
     * branch runs. The attachment steps put their fields into the caller's values object.
     */
    public int InsertUserProfile(String userAccount, ContentValues values, int indexFirst, String[] links) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues val = new ContentValues();

        // The account lookup comes before the attachment merges because both merges read stored
        // s_user_pic and s_file_attachments from this cursor's first row.
        Cursor cursor = db.query("local_userprofile", null, "s_user_accout =? ", new String[]{userAccount}, null, null, null);
        int exist = cursor.getCount();
        cursor.moveToFirst();

        // When indexFirst and links are given, each link is stored under a key built from
        // "s_Prod_Image" and the formatted index and merged into the attachments already saved in
        // s_user_pic. A null or empty link removes that key instead.
        if (indexFirst >= 0 && links != null) {
            String oldAttachments;
            JSONArray attachments = null;
            CsgProviderHelper csgHelper = new CsgProviderHelper();
            DecimalFormat df0 = new DecimalFormat("*0###0");

            if (exist == 1) {
                oldAttachments = cursor.getString(cursor.getColumnIndex("s_user_pic"));
                if (oldAttachments != null && !oldAttachments.isEmpty()) {
                    attachments = csgHelper.genAttachments(oldAttachments);
                }
            }
            if (attachments == null) {
                attachments = new JSONArray();
            }

            for (int i = 0; i < links.length; i++) {
                String key = "s_Prod_Image" + df0.format(indexFirst + i);
                String value = links[i];
                if (value != null && !value.isEmpty()) {
                    // add or update the attachments
                    csgHelper.addToAttachments(key, "dbImage", value, attachments);
                } else {
                    // remove from the attachments
                    csgHelper.removeFromAttachments(key, "dbImage", attachments);
                }
            }

            values.put("s_user_pic", attachments.toString());

        }

        //ถ้ามีรูปเก็บลง attach
        if (indexFirst >= 0 && links != null) {
            String oldAttachments;
            JSONArray attachments = null;
            CsgProviderHelper csgHelper = new CsgProviderHelper();
            DecimalFormat df0 = new DecimalFormat("*0###0");

            if (exist == 1) {
                oldAttachments = cursor.getString(cursor.getColumnIndex("s_file_attachments"));
                if (oldAttachments != null && !oldAttachments.isEmpty()) {
                    attachments = csgHelper.genAttachments(oldAttachments);
                }
            }
            if (attachments == null) {
                attachments = new JSONArray();
            }

            // In this second pass links[0] becomes s_main_image and the rest shift down by one.
            // Example: indexFirst 1 with three links puts links[0] in s_main_image, and links[1]
            // and links[2] under the keys for 1 and 2 in s_file_attachments.
            values.put("s_main_image", links[0]);

            // Runs links.length - 1 times, so a single link sets only the main image and leaves
            // the loaded attachment list unchanged.
            for (int i = 0; i < links.length - 1; i++) {
                String key = "s_Prod_Image" + df0.format(indexFirst + i);
                String value = links[i + 1];
                if (value != null && !value.isEmpty()) {
                    // add or update the attachments
                    csgHelper.addToAttachments(key, "dbImage", value, attachments);
                } else {
                    // remove from the attachments
                    csgHelper.removeFromAttachments(key, "dbImage", attachments);
                }
            }

            values.put("s_file_attachments", attachments.toString());
        }

        // Runs on both the update and insert paths, after the attachment fields are in values.
        values = PleaseUploadToCloud(values);
        int rowCode = -1;

        if (exist == 1) {
            rowCode = db.update("local_userprofile", values, "_id" + "=?",
                    new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});

            Toast.makeText(this.ctx, "Update...", Toast.LENGTH_LONG).show();
        } else if (exist == 0) {
            // The same gid is stored in s_gid and passed to MyWallet.genWallet, so the stored
            // wallet value is derived from this row's gid.
            String gid = genTableGID(val);

            //สร้าง qr wallet id user
            MyWallet myWallet = new MyWallet();
            String userWalletFromQr = myWallet.genWallet(gid);

            values.put("s_cuacc",_Global.getUserEmail());
            values.put("s_orgcode",_Global.getOrgCode());
            values.put("s_company",_Global.getCompanyCode());
            values.put("s_teamcode",_Global.getTeamCode());

            values.put("s_ref_number",userAccount);
            // Reads s_contact_id from the caller's values, so it is null when the caller did not
            // supply one.
            values.put("s_code_inumber",values.getAsString("s_contact_id"));
            values.put("send_status", "20");
            values.put("mark", "C");
            values.put("s_gid", gid);
            values.put("user_wallet",userWalletFromQr);
            values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

            rowCode = (int) db.insert("local_userprofile", null, values);

            Toast.makeText(this.ctx, "Saving..", Toast.LENGTH_LONG).show();
        }
        db.close();
        cursor.close();

        AfterSaveTransaction();

        return rowCode;
    }

    /**
     * Returns the rows for the given account, positioned on the first; callers must check getCount
     * because the cursor may be empty.
     */
    public Cursor getUserByAccount(String strMe) {
        SQLiteDatabase db;
        db = this.getReadableDatabase();
        Cursor cursor = db.query("local_userprofile", null, "s_user_accout =? ", new String[]{strMe}, null, null, null, null);
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    //getUserByCuacc
    public Cursor getUserByCuacc() {
        SQLiteDatabase db;
        db = this.getReadableDatabase();

        Cursor cursor = db.query("local_userprofile", null, "s_user_accout =? ", new String[]{_Global.getUserEmail()}, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            cursor.getString(cursor.getColumnIndex("user_wallet"));
            String rid  = cursor.getString(cursor.getColumnIndex("_id"));
            String gid  = cursor.getString(cursor.getColumnIndex("s_gid"));
            ContentValues values = new ContentValues();
            MyWallet myWallet = new MyWallet();
            String userWalletFromQr = myWallet.genWallet(gid);

            values.put("user_wallet", userWalletFromQr);
            String[] selectArgs = {rid};
            db.update("local_userprofile", values, "_id" + "=?", selectArgs);
            cursor.close();
            cursor = db.query("local_userprofile", null, "_id" + "=?", selectArgs, null, null, null, null);
        }

        return cursor;
    }

    /**
     * Returns the first two characters of the stored s_language (e.g. "en_US" gives "en"). It
     * returns "th" when no profile exists, the value unchanged when it is shorter than two
     * characters, and null when the column is null.
     */
    public String getMyLanguage() {

        SQLiteDatabase db;
        db = this.getReadableDatabase();
        Cursor cursor = db.query("local_userprofile", null, "s_user_accout =? ", new String[]{_Global.getUserEmail()}, null, null, null, null);
        String strLang = "th";
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                strLang = cursor.getString(cursor.getColumnIndex("s_language"));
                if (strLang != null) {
                    if (strLang.length() >= 2) {
                        strLang = strLang.substring(0, 2);
                    }
                }
            }
            cursor.close();
        }
        db.close();
        return strLang;

    }

    /**
     * Decodes the Base64 user_line_zen value into a bitmap. It shrinks the bitmap in 0.8 steps
     * while both sides exceed 100, then grows it in 1.2 steps until the width is at least 100. It
     * returns null when there is no profile or the value is empty.
     */
    public Bitmap getMySign() {
        SQLiteDatabase db;
        db = this.getReadableDatabase();
        Cursor cursor = db.query("local_userprofile", null, "s_user_accout =? ", new String[]{_Global.getUserEmail()}, null, null, null, null);
        Bitmap bitmap;
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                String sign = cursor.getString(cursor.getColumnIndex("user_line_zen"));
                if (sign != null && !sign.isEmpty()) {

                    byte[] decodedImg = Base64.decode(sign, Base64.DEFAULT);
                    InputStream inputStream  = new ByteArrayInputStream(decodedImg);
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    bitmap = resizePic(bitmap,100);
                    bitmap = upsizePic(bitmap,100);
                    cursor.close();
                    return bitmap;
                }
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Example: width 60 grows to 72, 86 and 103 and then stops, because each step truncates to int
     * and the loop ends at the first width at or above minSize; the height scales by the same
     * factor.
     */
    private Bitmap upsizePic(Bitmap bitmap, int minSize) {
        Bitmap mutableBitmap = bitmap;
        while (mutableBitmap.getWidth() < minSize) {
            // Getting width & height of the given image.
            int w = (int) (mutableBitmap.getWidth() * 1.2);
            int h = (int) (mutableBitmap.getHeight() * 1.2);
            // Setting post width and height of the Bitmap image.
            mutableBitmap = Bitmap.createScaledBitmap(mutableBitmap, w, h, true);
        }
        return mutableBitmap;
    }

    /**
     * Stops as soon as either side is at or below maxSize, so the width can stay above it.
     * Example: 300x120 becomes 240x96 and stops because the height is now under 100.
     */
    private Bitmap resizePic(Bitmap bitmap, int maxSize) {
        Bitmap mutableBitmap = bitmap;
        while (mutableBitmap.getWidth() > maxSize && mutableBitmap.getHeight() > maxSize) {
            // Getting width & height of the given image.
            int w = (int) (mutableBitmap.getWidth() * 0.8);
            int h = (int) (mutableBitmap.getHeight() * 0.8);
            // Setting post width and height of the Bitmap image.
            mutableBitmap = Bitmap.createScaledBitmap(mutableBitmap, w, h, true);
        }
        return mutableBitmap;
    }




    /**
     * Returns the stored s_user_name for the current user: an empty string when no profile exists,
     * or null when the column is null.
     */
    public String getUserName() {
        SQLiteDatabase db;
        db = this.getReadableDatabase();
        Cursor cursor = db.query("local_userprofile", null, "s_user_accout =? ", new String[]{_Global.getUserEmail()}, null, null, null, null);
        String strUserName = "";
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                strUserName = cursor.getString(cursor.getColumnIndex("s_user_name"));
            }
            cursor.close();
        }
        db.close();
        return strUserName;
    }

    /**
     * Loads the current user's user_encrypt value into _gb.keyEncode, or an empty string
     * when no profile exists.
     */
    public void getEncrypt() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "local_userprofile", null, "s_user_accout =? ", new String[]{_Global.getUserEmail()}, null, null, null, null);

        String encrypt = "";
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                // A null column value is passed through, so keyEncode can end up null as well as
                // empty.
                encrypt = cursor.getString(cursor.getColumnIndex("user_encrypt"));
            }
            cursor.close();
        }
        _gb.keyEncode = encrypt;
        db.close();
    }
  
}
