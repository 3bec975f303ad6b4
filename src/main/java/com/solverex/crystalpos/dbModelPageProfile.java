/*
 * Keeps page-profile rows for the "advertising" table in a local SQLite database, mostly keyed by
 * organisation code and product barcode, with up to five Base64 image strings and header and
 * footer text styling per row. The constructor sets the table name and related settings held in
 * dbKlass fields. onCreate and onUpgrade rebuild the table from getAllColumnHead and carry
 * existing rows across through a temporary backup table. Read methods query, mostly filtered by
 * _Global.getOrgCode(), move to the first row and return the cursor. Most write methods check for
 * matching rows first, then update when exactly one exists or insert when none do.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class dbModelPageProfile extends dbKlass
{
	/**
	 * Passed to the superclass as the schema version; onUpgrade below carries rows through
	 * TB_BACKUP1 whenever the table is rebuilt.
	 */
	private static final int DATABASE_VERSION = 12;
	/**
	 * Holding table that lives only from onUpgrade until onCreate has copied its rows back and
	 * dropped it.
	 */
	private final String TB_BACKUP1 = "tb_backup1";
	private static final String DATABASE_NAME = "ModelPageProfile";
	/**
	 * Parallel seed arrays for genPageFromDefault: index i of orgName is paired with index i of
	 * lvProImg, and each array currently has one entry.
	 */
	String[] orgName = new String[] { "@BMWShop" };
	String[] lvProName = new String[] { "BMW" };
	int[] lvProImg = new int[] { R.drawable.c6 };
	/**
	 * Kept for Toast messages and, in genPageFromDefault, for loading drawables and opening
	 * dbImage.
	 */
	Context ctx=null;

	public dbModelPageProfile(Context context)
	{
		super("advertising", null, null, context, DATABASE_NAME,
				DATABASE_VERSION);
		ctx=context;
		// strTableName names the table in every query below; strTableType and strCommonTableName
		// also feed the CREATE prefix built in onCreate and onUpgrade.
		strTableName = "advertising";
		strFK = "s_modelpageprofile_product_barcode";
		strItemList = new String[] {};
		strCommonTableName = strTableName;
		strTableType = "db";
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The full statement is the prefix from _Global followed by getAllColumnHead(), whose
		// closing parenthesis ends the column list.
		String tb_model = _Global.GenCreateDbCommonString(strTableName,strTableType, strCommonTableName);
		tb_model += getAllColumnHead();
		db.execSQL(tb_model);
		// Restore rows saved by onUpgrade
		if (_gb.isTableExists(db, TB_BACKUP1))
		{
			Cursor c = db.query(TB_BACKUP1, null, null, null, null, null, null);
			if (c.moveToFirst())
			{
				do
				{
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, cv);
					// Each backed-up row passes through removeColNotUse before insertion, so the
					// restored values match what the new table accepts.
					ContentValues in = removeColNotUse(cv);
					db.insert(strTableName, null, in);
				} while (c.moveToNext());
			}
			c.close();
		}
		// Dropping the backup after restoring means a later onCreate finds no TB_BACKUP1 and
		// starts empty instead of inserting the same rows again.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Clears any leftover backup first, so the CREATE below cannot fail on an existing table
		// and stale rows are not mixed in.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BACKUP1);
		// The backup table is built with the current column list; rows pass through cutColumn, as
		// in the other helpers, so columns an older table still holds do not fail the insert.
		String tb_model = _Global.GenCreateDbCommonString(TB_BACKUP1,strTableType, strCommonTableName);
		tb_model += getAllColumnHead();
		db.execSQL(tb_model);

		// On a database where the live table was never created there is nothing to copy, and
		// onCreate then builds an empty table.
		if (_gb.isTableExists(db, strTableName))
		{
			Cursor c = db.query(strTableName, null, null, null, null, null,null);
			if (c.moveToFirst())
			{
				do
				{
					ContentValues cv = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, cv);
					db.insert(TB_BACKUP1, null, cutColumn(cv));
				} while (c.moveToNext());
			}
			c.close();
		}
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + strTableName);
		db.execSQL("DROP TABLE IF EXISTS " + strTableName);
		// Create tables again
		onCreate(db);
	}

	/**
	 * Every profile column is stored as TEXT, including colour channels and alignment values. Each
	 * entry ends in ", " so the tail columns from _Global.GenCreateDbTailColumn() and the _id
	 * primary key follow in one list, and _id must stay last because it carries the closing
	 * parenthesis.
	 */
	private String getAllColumnHead()
	{
		String tempString = "";

		tempString += "s_modelpageprofile_type TEXT , ";
		tempString += "s_modelpageprofile_product_barcode TEXT , ";
		tempString += "s_modelpageprofile_product_gid TEXT , ";
		tempString += "s_modelpageprofile_product_code TEXT , ";
		tempString += "s_modelpageprofile_product_name TEXT , ";
		tempString += "s_modelpageprofile_product_org_code TEXT , ";
		tempString += "s_modelpageprofile_image1 TEXT , ";
		tempString += "s_modelpageprofile_image2 TEXT , ";
		tempString += "s_modelpageprofile_image3 TEXT , ";
		tempString += "s_modelpageprofile_image4 TEXT , ";
		tempString += "s_modelpageprofile_image5 TEXT , ";
		tempString += "s_modelpageprofile_comments1 TEXT , ";
		tempString += "s_modelpageprofile_comments2 TEXT , ";
		tempString += "s_modelpageprofile_comments3 TEXT , ";
		tempString += "s_modelpageprofile_comments4 TEXT , ";
		tempString += "s_modelpageprofile_comments5 TEXT , ";
		tempString += "s_modelpageprofile_comments_json TEXT , ";
		tempString += "s_modelpageprofile_rating_scale TEXT , ";
		tempString += "s_modelpageprofile_text TEXT , ";
		tempString += "s_modelpageprofile_text_size_type TEXT , ";
		tempString += "s_modelpageprofile_text_colorA TEXT , ";
		tempString += "s_modelpageprofile_text_colorR TEXT , ";
		tempString += "s_modelpageprofile_text_colorG TEXT , ";
		tempString += "s_modelpageprofile_text_colorB TEXT , ";
		tempString += "s_modelpageprofile_text_Alignment TEXT , ";
		tempString += "s_modelpageprofile_tab_colorA TEXT , ";
		tempString += "s_modelpageprofile_tab_colorR TEXT , ";
		tempString += "s_modelpageprofile_tab_colorG TEXT , ";
		tempString += "s_modelpageprofile_tab_colorB TEXT , ";

		tempString += "s_modelpageprofile_text_footer TEXT , ";
		tempString += "s_modelpageprofile_text_size_type_footer TEXT , ";
		tempString += "s_modelpageprofile_text_colorA_footer TEXT , ";
		tempString += "s_modelpageprofile_text_colorR_footer TEXT , ";
		tempString += "s_modelpageprofile_text_colorG_footer TEXT , ";
		tempString += "s_modelpageprofile_text_colorB_footer TEXT , ";
		tempString += "s_modelpageprofile_text_Alignment_footer TEXT , ";
		tempString += "s_modelpageprofile_tab_colorA_footer TEXT , ";
		tempString += "s_modelpageprofile_tab_colorR_footer TEXT , ";
		tempString += "s_modelpageprofile_tab_colorG_footer TEXT , ";
		tempString += "s_modelpageprofile_tab_colorB_footer TEXT , ";

		tempString += "s_modelpageprofile_new_or_view TEXT , ";
		tempString += "s_modelpageprofile_product_catalog TEXT , ";
		tempString += _Global.GenCreateDbTailColumn();
		tempString += "_id INTEGER PRIMARY KEY AUTOINCREMENT )";
		return tempString;
	}

	/**
	 * Returns the current organisation's rows for one barcode, already on the first row; with no
	 * match moveToFirst returns false and the cursor is empty.
	 */
	public Cursor getProductFromBarcode(String barcode)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(strTableName, null,
				
				"s_orgcode =? AND s_modelpageprofile_product_barcode =?",
				new String[]
				{ _Global.getOrgCode(), barcode }, null, null, null, null);
		cursor.moveToFirst();

		db.close();
		return cursor;
	}

	public Cursor getProductFromOrgcode()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(strTableName, null,
				
				 "s_orgcode =? ",
				new String[]
				{ _Global.getOrgCode() }, null, null, null, null);
		cursor.moveToFirst();

		db.close();
		return cursor;
	}

	/**
	 * Unlike the methods around it, this filters on s_createprofile_org_code with the caller's
	 * value and ignores the current organisation code.
	 */
	public Cursor getPageFromOrgcodeId(String orgcodeId)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(strTableName, null,
				
				 "s_createprofile_org_code =? ",
				new String[]
				{ orgcodeId }, null, null, null, null);
		cursor.moveToFirst();

		db.close();
		return cursor;
	}

	/**
	 * Returns every row of the table, from all organisations, newest _id first.
	 */
	public Cursor getAllModel()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;

		cursor = db.query(strTableName, null, null, null, null, null, "_id DESC", null);

		cursor.moveToFirst();

		db.close();
		return cursor;
	}

	/**
	 * Removes only the current organisation's rows; rows stored under other organisation codes
	 * stay.
	 */
	public void resetTables()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(strTableName, "s_orgcode =?",
				new String[] { _Global.getOrgCode() });
		db.close();
	}
	
	/**
	 * Builds one item row whose content depends on strType: "image" stores the image id and style
	 * image, "text" stores the text id and style, and "image_text" stores both plus
	 * ITEM_IMG_TEXT_ID. Any other strType stores only the owner and status columns. Returns the
	 * row id from insert, or -1 when the insert fails.
	 */
	public int AddPosItem(String strType,String ITEM_IMG_ID,String ITEM_STYLE_IMG,String ITEM_TEXT_ID,String ITEM_STYLE_TEXT,String ITEM_IMG_TEXT_ID,String s_createprofile_org_code)
	{
		int autoID = -1;
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.query(strTableName, null,
				
				 "s_createprofile_org_code =? ",
				new String[]
				{ s_createprofile_org_code }, null, null, null);

		ContentValues values = new ContentValues();
		values.put("s_orgcode", _Global.getOrgCode());
		values.put("s_cuacc", _Global.getUserEmail());
		values.put("s_company", _Global.getCompanyCode());		
		// An empty s_createprofile_new_or_view is the value getPOSItems filters on.
		values.put("s_createprofile_new_or_view", "");
		values.put("s_createprofile_new_or_view_v", "V");
		values.put("s_createprofile_org_code", s_createprofile_org_code);
	
		if (strType.equals("image"))
		{
		
			values.put("s_createprofile_item_type", strType);
			values.put("s_createprofile_item_img_id", ITEM_IMG_ID);
			values.put("s_createprofile_item_style_img", ITEM_STYLE_IMG);
			// Image items get all four tab channels set to "255" and a "Left" position; text items
			// get tab channels of 255, text colour A=138 with R, G and B at 0, size "small" and
			// alignment "2".
			values.put("s_createprofile_item_style_tab_colorA", "255");
			values.put("s_createprofile_item_style_tab_colorR", "255");
			values.put("s_createprofile_item_style_tab_colorG", "255");
			values.put("s_createprofile_item_style_tab_colorB", "255");
			values.put("s_createprofile_item_style_position_type", "Left");
			// The style image string is copied into s_main_image as well, for both "image" and
			// "image_text".
			values.put("s_main_image",ITEM_STYLE_IMG);
		}
		else if (strType.equals("text"))
		{
			values.put("s_createprofile_item_type", strType);
			values.put("s_createprofile_item_text_id", ITEM_TEXT_ID);
			values.put("s_createprofile_item_style_text", ITEM_STYLE_TEXT);
		
			values.put("s_createprofile_item_style_tab_colorA", "255");
			values.put("s_createprofile_item_style_tab_colorR", "255");
			values.put("s_createprofile_item_style_tab_colorG", "255");
			values.put("s_createprofile_item_style_tab_colorB", "255");
			values.put("s_createprofile_item_style_text_size_type", "small");
			values.put("s_createprofile_item_style_text_colorA", "138");
			values.put("s_createprofile_item_style_text_colorR", "0");
			values.put("s_createprofile_item_style_text_colorG", "0");
			values.put("s_createprofile_item_style_text_colorB", "0");
			values.put("s_createprofile_item_style_text_Alignment", "2");
		}
		else if (strType.equals("image_text"))
		{
			values.put("s_createprofile_item_type", strType);
			values.put("s_createprofile_item_img_id", ITEM_IMG_ID);
			values.put("s_createprofile_item_text_id", ITEM_TEXT_ID);
			values.put("s_createprofile_item_style_img", ITEM_STYLE_IMG);
			values.put("s_createprofile_item_style_text", ITEM_STYLE_TEXT);
			values.put("s_createprofile_ITEM_IMG_TEXT_ID", ITEM_IMG_TEXT_ID);
			values.put("s_createprofile_item_style_tab_colorA", "255");
			values.put("s_createprofile_item_style_tab_colorR", "255");
			values.put("s_createprofile_item_style_tab_colorG", "255");
			values.put("s_createprofile_item_style_tab_colorB", "255");
			values.put("s_createprofile_item_style_position_type", "Left");
			values.put("s_createprofile_item_style_text_size_type", "small");
			values.put("s_createprofile_item_style_text_colorA", "138");
			values.put("s_createprofile_item_style_text_colorR", "0");
			values.put("s_createprofile_item_style_text_colorG", "0");
			values.put("s_createprofile_item_style_text_colorB", "0");
			values.put("s_createprofile_item_style_text_Alignment", "2");
			values.put("s_main_image",ITEM_STYLE_IMG);
		}
		
	
		autoID = (int) db.insert(strTableName, null, values);
		// insert returns -1 on failure and row ids start at 1, so anything below 1 means nothing
		// was saved; the message goes to _Global rather than being shown here.
		if (autoID < 1)
		{
			_Global.setStrToastMsg2("Error on save pos item in temp");
		}

		cursor.close();
		db.close();
		return autoID;
	}

	/**
	 * Both the organisation code and the _id must match, so an id belonging to another
	 * organisation deletes nothing.
	 */
	public void deleteItem(String strId)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(strTableName, "s_orgcode =? AND _id =?", new String[]
		{ _Global.getOrgCode(), strId });
		db.close();// Closing database connection
	}


		/**
		 * Upserts a single row per organisation: one existing row for the current organisation
		 * code is updated with values, none leads to an insert with the owner columns added. With
		 * two or more rows neither branch runs and nothing is written or shown.
		 */
		public void updatePageImage(ContentValues values)
		{
			SQLiteDatabase db = this.getWritableDatabase();
	
			Cursor cursor = db.query(strTableName, null,
					 
					"s_orgcode =? ",
					new String[]
					{_Global.getOrgCode()}, null, null, null);
	
			int cursor_count = cursor.getCount();
	
			cursor.moveToFirst();
		
			if (cursor_count == 1)
			{
				db.update(strTableName, values,
						"s_orgcode =? ",
						new String[]
						{_Global.getOrgCode()});
				Toast.makeText(ctx,
						"Update...",
						Toast.LENGTH_LONG).show();
			}
			else if (cursor_count == 0)
			{
		
				// Owner columns are added only on insert, so an update leaves the stored s_cuacc,
				// s_orgcode and s_company unchanged.
				values.put("s_cuacc", _Global.getUserEmail());
				values.put("s_orgcode",_Global. getOrgCode());
				values.put("s_company", _Global.getCompanyCode());
			
				db.insert(strTableName, null, values);
				Toast.makeText(ctx, "Saving..",
						Toast.LENGTH_LONG).show();
		
		
			}
	
	
			cursor.close();
			db.close();
		}
	/**
	 * Same one-row upsert as updatePageImage, but the match is on s_orgcode equal to the caller's
	 * value, while an inserted row still takes s_orgcode from _Global.getOrgCode().
	 */
	public void updatePageRatingScale(String s_createprofile_org_code,ContentValues values)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.query(strTableName, null,
				
				"s_orgcode =? ",
				new String[]
				{s_createprofile_org_code}, null, null, null);

		int cursor_count = cursor.getCount();

		cursor.moveToFirst();
	
		if (cursor_count == 1)
		{
			db.update(strTableName, values,
					"s_orgcode =? ",
					new String[]
					{s_createprofile_org_code});
			Toast.makeText(ctx,
					"Update...",
					Toast.LENGTH_LONG).show();
		}
		else if (cursor_count == 0)
		{

			values.put("s_cuacc", _Global.getUserEmail());
			values.put("s_orgcode",_Global. getOrgCode());
			values.put("s_company", _Global.getCompanyCode());
		
			db.insert(strTableName, null, values);
			Toast.makeText(ctx, "Saving..",
					Toast.LENGTH_LONG).show();
	
	
		}


		cursor.close();
		db.close();
	}
	/**
	 * Returns the current organisation's rows whose s_createprofile_new_or_view is the empty
	 * string, ordered by _id ascending, which matches how AddPosItem writes that column.
	 */
	public Cursor getPOSItems()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(strTableName, null, 
				"s_orgcode =? AND s_createprofile_new_or_view =?", new String[]
				{ _Global.getOrgCode(), "" }, null, null, "_id", null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}

	public Cursor getProfileList()
	{

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(strTableName, null, 
				"s_orgcode =? ", new String[]
				{ _Global.getOrgCode() }, null, null, "_id", null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}
	public Cursor getContentFromID(String InventoryID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db
				.query(strTableName,
						null,
						"s_orgcode =? AND _id =?",
						new String[]
						{ _Global.getOrgCode(), InventoryID }, null, null,
						null, null);
		cursor.moveToFirst();
		db.close(); // Closing database connection
		return cursor;
	}


	/**
	 * Looks up one row by _id under an explicit s_createprofile_org_code, not the current
	 * organisation.
	 */
	public Cursor getContentFromIDMarketPlace(String s_createprofile_org_code,String InventoryID)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db
				.query(strTableName,
						null,
						"s_createprofile_org_code =? AND _id =?",
						new String[]
						{ s_createprofile_org_code, InventoryID }, null, null,
						null, null);
		cursor.moveToFirst();
		db.close(); // Closing database connection
		return cursor;
	}

	/**
	 * Collects the _id of each row for the current organisation as strings, in query order; the
	 * array length equals the row count, so no rows gives an empty array rather than null.
	 */
	String[] getProfileImage()
	{

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		int cursor_count = 0;
		cursor = db.query(strTableName, null, 
				"s_orgcode =? ",
				new String[]
				{_Global.getOrgCode()}, null, null, null, null);
		if (cursor != null)
		{
			cursor_count = cursor.getCount();
			cursor.moveToFirst();
		}
		String[] getProfile = new String[cursor_count];
		if (cursor_count > 0)
		{

			// The loop runs exactly getCount() times from the first row, so moveToNext never needs
			// its return value checked.
			for (int i = 0; i < cursor_count; i++)
			{
				getProfile[i] = cursor.getString(cursor
						.getColumnIndex("_id"));
				cursor.moveToNext();
			}
		}
		cursor.close();

		db.close();
		return getProfile;
	}

	/**
	 * Same _id collection as getProfileImage, filtered on s_createprofile_org_code instead of
	 * s_orgcode.
	 */
	String[] getProfileListImage(String s_createprofile_org_code)
	{

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		int cursor_count = 0;
		cursor = db.query(strTableName, null, 
				"s_createprofile_org_code =? ",
				new String[]
				{s_createprofile_org_code}, null, null, null, null);
		if (cursor != null)
		{
			cursor_count = cursor.getCount();
			cursor.moveToFirst();
		}
		String[] getProfileListImage = new String[cursor_count];
		if (cursor_count > 0)
		{

			for (int i = 0; i < cursor_count; i++)
			{
				getProfileListImage[i] = cursor.getString(cursor
						.getColumnIndex("_id"));
				cursor.moveToNext();
			}
		}
		cursor.close();

		db.close();
		return getProfileListImage;
	}
	/**
	 * Groups all rows by s_createprofile_org_code, so each distinct value appears once, across
	 * every organisation.
	 */
	String[] getOrgAllGroup()
	{

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(strTableName, null, null,
				null, "s_createprofile_org_code", null, null, null);
		int cursor_count = 0;
		if (cursor != null)
		{
			cursor_count = cursor.getCount();
			cursor.moveToFirst();
		}

		String[] getAllGroup = new String[cursor_count];
		if (cursor_count > 0)
		{

			for (int i = 0; i < cursor_count; i++)
			{
				getAllGroup[i] = cursor.getString(cursor
						.getColumnIndex("s_createprofile_org_code"));
				cursor.moveToNext();
			}
		}
		cursor.close();

		db.close();
		return getAllGroup;
	}
	/**
	 * Returns rows whose s_orgcode equals the argument, not the current organisation code.
	 */
	public Cursor getCompanyListOrg(String s_createprofile_org_code)
	{

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(strTableName, null, 
				"s_orgcode =? ", new String[]
				{ s_createprofile_org_code }, null, null, null);
		cursor.moveToFirst();
		db.close();
		return cursor;
	}
	/**
	 * Seeds default page items only when the running package name matches the one checked here;
	 * for any other package it does nothing. With one entry in each seed array the loop runs once,
	 * with i = 0 less than imageTotal = 1, so only the image branch runs.
	 */
	public void genPageFromDefault(SQLiteDatabase db)
	{
		if (_Global.getPackageName().equalsIgnoreCase("com.solverex.thunyawatplace"))
		{
			dbImage db_image = new dbImage(ctx);
			String strPath = null;
			byte[] MyProduct = null;
			Bitmap mBitmap;
			ByteArrayOutputStream baos;

			int textTotal = lvProName.length;
			int imageTotal = lvProImg.length;
			int totalAll = orgName.length;
			for (int i = 0; i < totalAll; i++)
			{
				if (i < imageTotal)
				{
					mBitmap = BitmapFactory.decodeResource(ctx.getResources(),
							lvProImg[i]);
					baos = new ByteArrayOutputStream();
					// The drawable is re-encoded as JPEG at quality 100 and then Base64 text,
					// because AddPosItem stores images as strings.
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

					MyProduct = baos.toByteArray();
					// Below FROYO strPath is not assigned here, so saveImageNoUpload receives null
					// on the first pass or the previous string on later ones.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					{
						strPath = Base64.encodeToString(MyProduct,
								Base64.DEFAULT);
					}
					// The string returned by dbImage replaces the Base64 data, and that returned
					// value is what AddPosItem stores as the style image.
					strPath = db_image.saveImageNoUpload(strPath);
					String strText = "";

					AddPosItem("image", "", strPath, "", strText, "",
							orgName[i]);

				}
				else
				{
					AddPosItem("text", "", "", "", lvProName[textTotal - i],
							"", orgName[( textTotal - i )]);
				}
			}
			db_image.close();
		}
	}

	/**
	 * Upserts by current organisation (compared ignoring case) and barcode. Images are written
	 * into values first, then values pass through PleaseUploadToCloud. One match updates and
	 * returns the updated row count, none inserts and returns the new row id, and more than one
	 * returns -1 without writing. AfterSaveTransaction runs in every case.
	 */
	public int InsertData(String s_modelpageprofile_product_barcode,ContentValues values,String[] strImageBase64)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(strTableName, null,
				 "s_orgcode =? COLLATE NOCASE AND s_modelpageprofile_product_barcode =? ", new String[]
				 { _Global.getOrgCode(),s_modelpageprofile_product_barcode }, null, null, null);

		int cursor_count = cursor.getCount();

		cursor.moveToFirst();
		
		if(strImageBase64!=null)
		{
		  // Array slots map in order to image1 to image5; for a two-element array only image1 and
		  // image2 are set and the other image columns keep their stored values on update. Entries
		  // past the fifth are ignored, and a null array changes no image column.
		  for(int i=0;i<strImageBase64.length;i++)
		  {
			  String str=strImageBase64[i];
			  if(i==0)
			  {
				  values.put("s_modelpageprofile_image1", str);
			  }
			  if(i==1)
			  {
				  values.put("s_modelpageprofile_image2", str);
			  }
			  if(i==2)
			  {
				  values.put("s_modelpageprofile_image3", str);
			  }
			  if(i==3)
			  {
				  values.put("s_modelpageprofile_image4", str);
			  }
			  if(i==4)
			  {
				  values.put("s_modelpageprofile_image5", str);
			  }
			  
		  }
		}
		int autoID=-1;
		values= PleaseUploadToCloud(values);
		if (cursor_count == 1)
		{
			autoID =autoID= db.update(strTableName, values,
					 "s_orgcode =? COLLATE NOCASE AND s_modelpageprofile_product_barcode =? ",
					new String[]
					{ _Global.getOrgCode(), s_modelpageprofile_product_barcode });
			Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();

		}
		else if (cursor_count == 0)
		{
			// A new row gets owner, team and sync columns, send_status "20", mark "C", the barcode
			// as s_code_inumber, an s_gid from genTableGID and a save timestamp; updates touch
			// none of these unless the caller set them.
			values.put("s_cuacc", _Global.getUserEmail());
			values.put("s_orgcode", _Global.getOrgCode());
			values.put("s_company", _Global.getCompanyCode());	
			String strTeamCode=_Global.getTeamCode();
			values.put("s_teamcode",strTeamCode);
			values.put("s_code_inumber",s_modelpageprofile_product_barcode);
			values.put("send_status",  "20");
			values.put("mark",  "C");
			// genTableGID is called after the other columns are put, so it sees the completed
			// values.
			String strGUID=genTableGID(values);
			values.put("s_gid", strGUID);
			
			values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));		
			autoID = (int) db.insert(strTableName, null, values);
			Toast.makeText(ctx, "Saving..",Toast.LENGTH_LONG).show();
		}

		db.close();
		cursor.close();
		AfterSaveTransaction();
		return autoID;
	}

	/**
	 * Upserts by barcode and current organisation. In this WHERE clause COLLATE NOCASE applies
	 * only to the s_orgcode comparison, so the barcode must match case exactly. Returns the
	 * updated row count, the new row id, or 0 when several rows match.
	 */
	int InsertModel(String ProfileName,
			ContentValues values)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(strTableName, null, 
				"s_modelpageprofile_product_barcode =? AND s_orgcode =?  COLLATE NOCASE ",
				new String[]
				{ ProfileName ,_Global.getOrgCode()}, null, null, null);

		int cursor_count = cursor.getCount();

		cursor.moveToFirst();
	
		int autoID = 0;
		values.put("s_code_inumber",ProfileName);	
		values= PleaseUploadToCloud(values);
		if (cursor_count == 1)
		{
			// An existing row with a null or empty s_gid gets a new one on update; a row that
			// already has an s_gid keeps it because values is left without that key.
			String strGUID = cursor.getString(cursor.getColumnIndex("s_gid"));
			strGUID = (strGUID == null) ? "" : strGUID;
			if (strGUID.isEmpty())
			{
				strGUID=genTableGID(values);
				values.put("s_gid", strGUID);			
			}			
			autoID = db.update(strTableName, values, 
					"s_modelpageprofile_product_barcode =? AND s_orgcode =?  COLLATE NOCASE ",
					new String[]{ProfileName, _Global.getOrgCode()});
			Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();

		}
		else if (cursor_count == 0)
		{ 
			values.put("s_cuacc", _Global.getUserEmail());
			values.put("s_orgcode", _Global.getOrgCode());
			values.put("s_company", _Global.getCompanyCode());		
			values.put("s_teamcode", _Global.getTeamCode());
			values.put("send_status",  "20");
			values.put("mark",  "C");
			String strGUID=genTableGID(values);
			values.put("s_gid", strGUID);
			values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));		
			autoID = (int) db.insert(strTableName, null, values);
			Toast.makeText(ctx, "Saving..", Toast.LENGTH_LONG).show();

		}
		
		db.close();// Closing database connection
		cursor.close();
		AfterSaveTransaction();
		return autoID;
	}

	/**
	 * Upserts the single row of the current organisation, matched without a barcode, so each
	 * organisation holds at most one row written this way; images map to image1 to image5 as in
	 * InsertData. Returns -1 when several rows match.
	 */
	public int InsertModelNew(ContentValues values,String[] strImageBase64)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.query(strTableName, null, 
				 "s_orgcode =? ", new String[]
				 { _Global.getOrgCode() }, null, null, null);

		int cursor_count = cursor.getCount();

		cursor.moveToFirst();
		
		if(strImageBase64!=null)
		{
		  for(int i=0;i<strImageBase64.length;i++)
		  {
			  String str=strImageBase64[i];
			  if(i==0)
			  {
				  values.put("s_modelpageprofile_image1", str);
			  }
			  if(i==1)
			  {
				  values.put("s_modelpageprofile_image2", str);
			  }
			  if(i==2)
			  {
				  values.put("s_modelpageprofile_image3", str);
			  }
			  if(i==3)
			  {
				  values.put("s_modelpageprofile_image4", str);
			  }
			  if(i==4)
			  {
				  values.put("s_modelpageprofile_image5", str);
			  }
			  
		  }
		}
		int autoID=-1;
		values= PleaseUploadToCloud(values);
		if (cursor_count == 1)
		{
			autoID =autoID= db.update(strTableName, values,
					 "s_orgcode =? ",
					new String[]
					{ _Global.getOrgCode() });
			Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();

		}
		else if (cursor_count == 0)
		{
			values.put("s_cuacc", _Global.getUserEmail());
			values.put("s_orgcode", _Global.getOrgCode());
			values.put("s_company", _Global.getCompanyCode());		
			values.put("s_teamcode", _Global.getTeamCode());
			values.put("send_status",  "20");
			values.put("mark",  "C");
			String strGUID=genTableGID(values);
			values.put("s_gid", strGUID);
			values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));		
			autoID = (int) db.insert(strTableName, null, values);
			Toast.makeText(ctx, "Saving..", Toast.LENGTH_LONG).show();

		}

		db.close();
		cursor.close();
		AfterSaveTransaction();
		return autoID;
	}
	/**
	 * Returns the rows for one barcode under the current organisation, whose code is compared
	 * ignoring case.
	 */
	Cursor getAdsViewHead(String s_modelpageprofile_product_barcode)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(strTableName, null, 
				"s_modelpageprofile_product_barcode =? AND s_orgcode =? COLLATE NOCASE ",
				new String[]
				{ s_modelpageprofile_product_barcode, _Global.getOrgCode() }, null, null, null, null);
		cursor.moveToFirst();
		db.close();// Closing database connection
		return cursor;
	}

	/**
	 * Serialises access on the boolDbBusy flag by polling once a second until it is false; an
	 * interrupt only prints the stack trace and the wait continues. For hStart = 40 and hLimit =
	 * 20 the limit string is "40 , 20", returning up to 20 rows after the first 40 of the
	 * organisation.
	 */
	public Cursor getPosHead(int hLimit, int hStart, String strWhere)
	{
		while (boolDbBusy)
		{
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		boolDbBusy = true;
		String strLimit = Integer.valueOf(hLimit).toString().trim();
		String strStart = Integer.valueOf(hStart).toString().trim();
		SQLiteDatabase db = this.getReadableDatabase();
		// Limit clause is "offset , count"
		Cursor cursor = db.query(strTableName, null,
				"s_orgcode =?", new String[]
				{ _Global.getOrgCode() }, null, null,
				null, strStart.trim() + " , " + strLimit.trim());

		cursor.moveToFirst();
		db.close();// Closing database connection
		// The flag is cleared only after the query and moveToFirst finish, so other callers of
		// this method stay in their wait loop until then.
		boolDbBusy = false;
		return cursor;
	}

	/**
	 * Upserts the row whose s_orgcode equals OrgGroupName ignoring case. The save timestamp is set
	 * before branching, so updates refresh it too. Inserts take s_orgcode from
	 * _Global.getOrgCode() rather than from OrgGroupName.
	 */
	int InsertModelMap(String OrgGroupName,ContentValues values)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(strTableName, null,  
				"s_orgcode =? COLLATE NOCASE ",
				new String[]
				{  OrgGroupName }, null, null, null);

		int cursor_count = cursor.getCount();

		cursor.moveToFirst();

		int autoID = 0;
		values= PleaseUploadToCloud(values);
		values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
		if (cursor_count == 1)
		{
			autoID = db.update(strTableName, values, 
					"s_orgcode =? COLLATE NOCASE ",
					new String[]
					{ OrgGroupName });
			Toast.makeText(ctx, "Update...", Toast.LENGTH_LONG).show();

		}
		else if (cursor_count == 0)
		{
			values.put("s_cuacc", _Global.getUserEmail());
			values.put("s_orgcode", _Global.getOrgCode());
			values.put("s_company", _Global.getCompanyCode());	
			values.put("s_teamcode", _Global.getTeamCode());
			values.put("send_status",  "20");
			values.put("mark",  "C");
			String strGUID=genTableGID(values);
			values.put("s_gid", strGUID);	
			values.put("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));	
			autoID = (int) db.insert(strTableName, null, values);

			Toast.makeText(ctx, "Saving..", Toast.LENGTH_LONG).show();

		}

		db.close();// Closing database connection
		cursor.close();
		AfterSaveTransaction();
		return autoID;
	}
	/**
	 * Matches rows whose s_orgcode equals the argument, ignoring case, and returns them on the
	 * first row.
	 */
	public Cursor getIDModel(String s_modelpageprofile_product_barcode)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db
				.query(strTableName,
						null,
						 "s_orgcode =?  COLLATE NOCASE ",
						new String[]
						{s_modelpageprofile_product_barcode}, null, null, null,
						null);
		cursor.moveToFirst();
		db.close(); // Closing database connection
		return cursor;
	}
}
