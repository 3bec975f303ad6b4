/*
 * Keeps the app's report menu in a local SQLite table and copies it into the list fields of
 * _Global. Rows come either from a fixed default set written by addAllMenu, with captions in one
 * of two languages picked by a stored preference, or from a JSON reply passed to saveMenuToDb.
 * PopulateMenuAttr then reads the table five times to build parallel lists of URL, title,
 * subtitle, level and icon type. Each list falls back to a single placeholder entry when the table
 * is empty. A static flag tells a caller that the table was wiped, and the per-row status text can
 * be set or cleared by sequence number.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbMenuList extends SQLiteOpenHelper {

    static JSONObject jMenuList = null;
	String RESULT_CODE = "ResultCode";

	/**
	 * Static, so every instance shares it. DeleteAll raises it, and getNotifyNewDrawerList reads
	 * it and can lower it.
	 */
	public static Boolean boolNotifyNewDrawerList = false;

    /**
     * Used only as the one URL entry that getMenuURLFromDb returns when the table has no rows.
     */
    public static String MENU_GET_FROM_URL = "http://203.0.113.10/CSTimeSpaceReportService/AuthenService.svc/PostString";
	/**
	 * Level values stored in menu_level. Rows whose level equals "G", ignoring case, are treated
	 * as groups when captions are built. Every other value is treated as a detail row.
	 */
	String MENU_LEVEL_GROUP = "G"; // 'Group'
	String MENU_LEVEL_DETAIL = "D"; // 'Detail'
	String MENU_SYSTEM_ICON = "S1"; // 'System Icon'
	String MENU_REPORT_GROUP_ICON = "G1"; // 'Report-Group'
	String MENU_REPORT_ICON = "R1"; // 'Report-Detail'
	String MENU_GET_APPS_CODE	=	"sys_get_menu_list";
	/**
	 * Placeholder caption, returned as the single title and subtitle entry when the table is
	 * empty.
	 */
	String MENU_DISPLAY_CAPTION = "No any menu.";
	Handler mHandler;
	Context ctx;
	private JSONObject jControls;
	/**
	 * Private and only read in this class, so getErrMsg always returns 1.
	 */
	private static int  iErrMsg  =   1;
	public static final int GET_MENU_SUCCESS = 0;
	public static final int WS_WAITING = 1;
	public static final int WS_CONN_FAIL = -2;



	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops every stored menu
	 * row.
	 */
	private static final int DATABASE_VERSION = 14;
	private static final String DATABASE_NAME = "cloudreportmenulist";
	public static final String TABLE_NAME = "menulist";
	public static final String _ID = "_id";


	public static final String MENU_SEQ  = "menu_seq";
	public static final String MENU_CODE		= "menu_code";
	public static final String MENU_APP_ICON_TYPE	=	"menu_app_icon_type";
	public static final String MENU_CAPTION		= "menu_caption";
	public static final String MENU_LEVEL		= "menu_level";
	public static final String MENU_URL			= "menu_url";
	public static final String MENU_STATUS		= "menu_status";

	/**
	 * Only stores the context for reading preferences and creates an empty jControls object. The
	 * database is opened lazily by the get*Database calls in each method.
	 */
	public dbMenuList(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = context;
		jControls	=	new JSONObject();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The menu_seq column holds the menu position and is the key for the status methods. The
		// _id column is only the autoincrement row id.
		String CREATE_MASTER_PRODUCT_TABLE = "CREATE TABLE "
				+ TABLE_NAME + "("
				+ MENU_SEQ +  " INTEGER DEFAULT 0,"
				+ MENU_CODE	+	" TEXT DEFAULT ''," 
				+ MENU_APP_ICON_TYPE +  " TEXT DEFAULT ''," 
				+ MENU_CAPTION 	+ " TEXT DEFAULT ''," 
				+ MENU_LEVEL + " TEXT DEFAULT ''," 
				+ MENU_URL + " TEXT DEFAULT ''," 
				+ MENU_STATUS + " TEXT DEFAULT ''," 
				+ _ID 	+ " INTEGER PRIMARY KEY AUTOINCREMENT )";
		db.execSQL(CREATE_MASTER_PRODUCT_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Upgrades keep no data: the table is dropped and rebuilt empty, so the menu has to be
		// rewritten by addAllMenu or saveMenuToDb.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Empties the table and raises the shared notify flag, so a later getNotifyNewDrawerList call
	 * returns true.
	 */
	public void DeleteAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();

		boolNotifyNewDrawerList =  true;

	}

	/**
	 * Read-and-clear: with bResetNotify true, a first call after DeleteAll returns true and a
	 * second call returns false until the flag is raised again.
	 */
	public boolean getNotifyNewDrawerList(boolean bResetNotify){
		boolean boolReturn = boolNotifyNewDrawerList;
		if(bResetNotify)boolNotifyNewDrawerList = false;
		return boolReturn;
	}
	public void setNotifyNewDrawerList(boolean bSetNotify){
		boolNotifyNewDrawerList = bSetNotify;
	}

	/**
	 * Inserts one row into the caller's open database without closing it, so addAllMenu can write
	 * all its rows on one connection. URL and status are stored as empty strings.
	 */
	public void defaultMenu(SQLiteDatabase db,int iSeq, 			
			String AppLevel,
			String AppIconType,
			String AppCode,
			String AppCaption
			) 
	{	

		ContentValues cValues = new ContentValues();
		cValues.put(MENU_SEQ , iSeq);
		cValues.put(MENU_LEVEL , AppLevel);
		cValues.put(MENU_APP_ICON_TYPE , AppIconType);
		cValues.put(MENU_CODE	, AppCode);
		cValues.put(MENU_CAPTION , AppCaption);
		cValues.put(MENU_URL , "");
		cValues.put(MENU_STATUS , "");
		// Inserting Row
		db.insert(TABLE_NAME, null, cValues);

	}


	/**
	 * Writes 16 rows with menu_seq 0 to 15: four groups ("G"/"G1") at 0, 4, 9 and 13, followed by
	 * 3, 4, 3 and 2 detail rows ("D"/"R1"). Only the caption text depends on the language setting.
	 */
	public void addAllMenu() {
		SQLiteDatabase db = this.getWritableDatabase();
		// The table is cleared first, so the defaults are written on every call.
		db.delete(TABLE_NAME, null, null);
		{	
			_Global.getPackageName();
			SharedPreferences prefs = ctx.getSharedPreferences("LanguageChange", Context.MODE_PRIVATE);
			// A stored value of 0, which is also the default when the preference was never
			// written, selects the first caption set. Any other value selects the English
			// captions.
			int iSwitchLanguage = prefs.getInt("switchLanguage", 0);
			if(iSwitchLanguage == 0)
			{
				defaultMenu(db,0, "G", "G1", "Sales-Reports-1", "รายงานวิเคราะห์การขาย"); //root-menulist
				defaultMenu(db,1, "D", "R1", "Overall-Sales-Summary-1", "กราฟสรุปยอดขายเปรียบเทียบ 12 เดือน"); //menu-1
				defaultMenu(db,2, "D", "R1", "Sales-by-Customer-1", "ยอดขายลูกค้าสูงสุด 10 อันดับแรก"); //menu-2
				defaultMenu(db,3, "D", "R1", "Sales-by-Product-1", "สินค้าขายดี10 อันดับแรก");	//menu-3

				defaultMenu(db,4, "G", "G1", "Inventory-Reports-1", "รายงานวิเคราะห์ซื้อและสินค้าคงคลัง"); //root-menulist
				defaultMenu(db,5, "D", "R1", "Overall-Inventory-Summary-1", "ภาพรวมสินค้าคงเหลือทั้งหมด"); //menu-1
				defaultMenu(db,6, "D", "R1", "Inventory-Turnover-1", "Inventory Turnover"); //menu-2
				defaultMenu(db,7, "D", "R1", "Purchase-by-Vendor-1", "ซื้อสินค้าจากใครสูงสุด 10 อันดับแรก");	//menu-3
				defaultMenu(db,8, "D", "R1", "Product-Detail-1", "รายการสินค้าที่ซื้อสูงสุด-ต่ำสุดในรอบปี");	//menu-4

				defaultMenu(db,9, "G", "G1", "Financial-Reports-1", "รายงานลูกหนี้เจ้าหนี้"); //root-menulist
				defaultMenu(db,10, "D", "R1", "Overall-Financial-Summary-1", "Overall Financial Summary"); //menu-1
				defaultMenu(db,11, "D", "R1", "Account-Receivable-1", "ยอดลูกหนี้คงค้างและช่วงอายุหนี้(Aging)"); //menu-2
				defaultMenu(db,12, "D", "R1", "Account-Payable-1", "ยอดเจ้าหนี้คงค้างและช่วงอายุหนี้(Aging)");	//menu-3

				defaultMenu(db,13, "G", "G1", "List-of-data-1", "รายการฐานข้อมูล"); //root-menulist
				defaultMenu(db,14, "D", "R1", "Customer-Detail-1", "รายชื่อลูกค้าทั้งหมด"); //menu-1
				defaultMenu(db,15, "D", "R1", "Vendor-Detail-1", "รายชื่อผู้จำหน่ายทั้งหมด"); //menu-2
			}
			else
			{
				defaultMenu(db,0, "G", "G1", "Sales-Reports-1", "Sales analysis report"); //root-menulist
				defaultMenu(db,1, "D", "R1", "Overall-Sales-Summary-1", "Comparison chart of sales in 12 months"); //menu-1
				defaultMenu(db,2, "D", "R1", "Sales-by-Customer-1", "Top 10 customer sales"); //menu-2
				defaultMenu(db,3, "D", "R1", "Sales-by-Product-1", "Top 10 bestsellers");	//menu-3

				defaultMenu(db,4, "G", "G1", "Inventory-Reports-1", "Purchase and Inventory Analysis Report"); //root-menulist
				defaultMenu(db,5, "D", "R1", "Overall-Inventory-Summary-1", "Overview of all inventories"); //menu-1
				defaultMenu(db,6, "D", "R1", "Inventory-Turnover-1", "Inventory Turnover"); //menu-2
				defaultMenu(db,7, "D", "R1", "Purchase-by-Vendor-1", "Top 10 Vendor");	//menu-3
				defaultMenu(db,8, "D", "R1", "Product-Detail-1", "List Buy Product Highest-Lowest in the year");	//menu-4

				defaultMenu(db,9, "G", "G1", "Financial-Reports-1", "AR and AP Report"); //root-menulist
				defaultMenu(db,10, "D", "R1", "Overall-Financial-Summary-1", "Overall Financial Summary"); //menu-1
				defaultMenu(db,11, "D", "R1", "Account-Receivable-1", "Outstanding receivables and aging period (Aging)"); //menu-2
				defaultMenu(db,12, "D", "R1", "Account-Payable-1", "Outstanding payable and aging period  (Aging)");	//menu-3

				defaultMenu(db,13, "G", "G1", "List-of-data-1", "List Database"); //root-menulist
				defaultMenu(db,14, "D", "R1", "Customer-Detail-1", "List of all customers"); //menu-1
				defaultMenu(db,15, "D", "R1", "Vendor-Detail-1", "List of all suppliers"); //menu-2

			}
		}
		
		// Refresh the global menu lists from the database
		PopulateMenuAttr();

		db.close(); // Closing database connection
	}
	
	/**
	 * Expects jMenuList to hold the menu under "ResultValue" as the text of a JSON array. Each
	 * element must have Level, AppIconType, Code, Caption and Url, or getString throws and the
	 * transaction is rolled back. The _Global lists are not refreshed here.
	 */
	public void saveMenuToDb(JSONObject jMenuList) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// The row count only decides whether the delete below is needed; the cursor is closed
		// before the transaction starts.
		String countQuery = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		cursor.close();
		// Clearing and refilling run in one transaction, so a JSONException below leaves the
		// previous rows in place.
		db.beginTransaction();
		if(rowCount > 0)
		{	
			//clear
			db.delete(TABLE_NAME, null, null);		
		}
		
		
		try {
		String strMenuList = jMenuList.getString("ResultValue");	
		// ResultValue is a string, not a parsed array, so it is wrapped in an object under a
		// temporary key and parsed again to obtain a JSONArray.
		String strMenuListRef	=	"{\"tempMenuList\":" + strMenuList + "}";
		JSONObject jMenuListRef = new JSONObject(strMenuListRef);
		JSONArray jarrMenuList = jMenuListRef.getJSONArray("tempMenuList");
		
		//parse each data
		for(int i = 0; i < jarrMenuList.length(); i++)
		{	
			//Get items from JSON
			JSONObject menuItem = jarrMenuList.getJSONObject(i);
			String strMenuLevel	= menuItem.getString("Level");
			String strMenuAppIconType = menuItem.getString("AppIconType");
			String strMenuCode = menuItem.getString("Code");
			String strMenuCaption = menuItem.getString("Caption");
			String strMenuUrl = menuItem.getString("Url");
			//end - Get items from JSON
			
			ContentValues cValues = new ContentValues();
			// menu_seq takes the array position before the filter below, so a skipped element
			// leaves a gap. For example, if element 2 is skipped, the stored sequence runs 0, 1,
			// 3, and so on.
			cValues.put(MENU_SEQ , i);
			cValues.put(MENU_LEVEL , strMenuLevel);
			cValues.put(MENU_APP_ICON_TYPE , strMenuAppIconType);
			cValues.put(MENU_CODE	, strMenuCode);
			cValues.put(MENU_CAPTION , strMenuCaption);
			cValues.put(MENU_URL , strMenuUrl);
			// Inserting Row
			if(!strMenuCode.equalsIgnoreCase("Sales-by-Person-1"))
			{
				db.insert(TABLE_NAME, null, cValues);
			}
		}

		// Reached only when every element parsed, so only then are the delete and the inserts
		// committed when endTransaction runs.
		db.setTransactionSuccessful();
		} catch (JSONException e) {
			e.printStackTrace();
	    } finally {
			db.endTransaction();
		}
		
		db.close(); // Closing database connection
	}
	
	// Refresh the global menu lists from the database
	public void PopulateMenuAttr() {
		_Global.MenuURL	=	getMenuURLFromDb();
		_Global.MenuTitle	=	getMenuTitleFromDb();	
		_Global.MenuSubTitle	=	getMenuSubTitleFromDb();
		_Global.MenuLevel	=	getMenuLevelFromDb();
		_Global.MenuIconType	=	getMenuIconTypeFromDb();
	}

	 public int    getErrMsg()    {
        return   iErrMsg;
    }


	/**
	 * Fills the request header fields of jControls. Put calls on the same keys replace their
	 * earlier values, so repeated calls leave one set of fields.
	 */
	private void jControls() {

		try {
			jControls.put("AccessKey","YOUR_ACCESS_KEY");
			jControls.put("Hwid", _Global.getAndroidID());
			jControls.put("OS","ANDRIOD");
			jControls.put("Platform","ANDRIOD");
			jControls.put("TicketId","");
			jControls.put("DataSource","");
			jControls.put("AppName","CSTimeSpaceReport");
			jControls.put("AppVersion","2014.1.1.1");
			jControls.put("ServiceVersion","V20150130");
			jControls.put("MethodName","GET_REPORT_URL");
			jControls.put("MethodVersion","V20150130");
			jControls.put("TimeStamp","-8587962077899411490");
			jControls.put("NextTime","");

		} catch (JSONException e) {
			  e.printStackTrace();
		  }
	}
	
	/**
	 * Group rows keep their caption as stored, and every other row gets one leading space. For
	 * example, a detail caption "Top 10 bestsellers" becomes " Top 10 bestsellers".
	 */
	public ArrayList<String> getMenuTitleFromDb() {
		ArrayList<String> menuList = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		String countQuery = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		
		if(rowCount > 0)
		{
			cursor.moveToFirst();
			for (int i = 0; i < rowCount; i++) {
		    	// getString returns the stored text; equalsIgnoreCase is called on the constant,
		    	// so a null level falls to the detail branch instead of throwing.
		    	if(MENU_LEVEL_GROUP.equalsIgnoreCase((cursor.getString(cursor.getColumnIndex(MENU_LEVEL)))))
		    	{
		    		menuList.add(cursor.getString(cursor.getColumnIndex(MENU_CAPTION)));
		    	}
		    	else
		    	{
		    		menuList.add(" " + cursor.getString(cursor.getColumnIndex(MENU_CAPTION)));
		    	}
		    	cursor.moveToNext();
		    }
		}

		else
		{
			menuList.add(MENU_DISPLAY_CAPTION);
		}
		cursor.close();
		db.close(); // Closing database connection
		return menuList;
	}
	
	/**
	 * Builds the same caption list as getMenuTitleFromDb, with the same group/detail spacing and
	 * the same empty-table placeholder.
	 */
	public ArrayList<String> getMenuSubTitleFromDb() {
		ArrayList<String> menuList = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		String countQuery = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		
		if(rowCount > 0)
		{
			cursor.moveToFirst();
			for (int i = 0; i < rowCount; i++) {
		    	if(MENU_LEVEL_GROUP.equalsIgnoreCase((cursor.getString(cursor.getColumnIndex(MENU_LEVEL)))))
		    	{
		    		menuList.add(cursor.getString(cursor.getColumnIndex(MENU_CAPTION)));
		    	}
		    	else
		    	{
		    		menuList.add(" " + cursor.getString(cursor.getColumnIndex(MENU_CAPTION)));
		    	}
		    	cursor.moveToNext();
		    }
		}
		else
		{
			menuList.add(MENU_DISPLAY_CAPTION);
		}
		
		cursor.close();
		db.close(); // Closing database connection
		
		return menuList;
	}
	
	public ArrayList<String> getMenuURLFromDb() {
		ArrayList<String> menuList = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		String countQuery = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		
		if(rowCount > 0)
		{
			// The ready flag is only set here, when rows exist; an empty table leaves its previous
			// value unchanged.
			_Global.bMenuIsReady = true;
			cursor.moveToFirst();
			for (int i = 0; i < rowCount; i++) {
		    	menuList.add(cursor.getString(cursor.getColumnIndex(MENU_URL)));
		    	cursor.moveToNext();
		    }
		}
		else
		{
			// With no rows, the list holds the service URL instead of report URLs, so the lists
			// stay one entry long and index-aligned.
			menuList.add(MENU_GET_FROM_URL);
		}
		
		cursor.close();
		db.close(); // Closing database connection
		
		return menuList;
	}
	
	public ArrayList<String> getMenuLevelFromDb() {
		ArrayList<String> menuList = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		String countQuery = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		
		if(rowCount > 0)
		{
			cursor.moveToFirst();
			for (int i = 0; i < rowCount; i++) {
		    	menuList.add(cursor.getString(cursor.getColumnIndex(MENU_LEVEL)));
		    	cursor.moveToNext();
		    }
		}
		else
		{
			// With an empty table the single placeholder entry is marked as a detail, matching the
			// one title entry "No any menu.".
			menuList.add(MENU_LEVEL_DETAIL);
		}
		
		cursor.close();
		db.close(); // Closing database connection
		
		return menuList;
	}
	

	public ArrayList<String> getMenuIconTypeFromDb() {
		ArrayList<String> menuList = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		String countQuery = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();

		if(rowCount > 0)
		{
			cursor.moveToFirst();
			for (int i = 0; i < rowCount; i++) {
				menuList.add(cursor.getString(cursor.getColumnIndex(MENU_APP_ICON_TYPE)));
				cursor.moveToNext();
			}
		}
		else
		{
			// The placeholder entry uses the system icon type "S1", not a report icon type.
			menuList.add(MENU_SYSTEM_ICON);
		}

		cursor.close();
		db.close(); // Closing database connection

		return menuList;
	}
	
	/**
	 * Reads only the first row and takes columns by position. With the table layout from onCreate,
	 * positions 1 to 4 are menu_code, menu_app_icon_type, menu_caption and menu_level, stored
	 * under the keys shown. An empty table yields an empty map.
	 */
	public HashMap<String, String> getUserDetails(){
		HashMap<String,String> user = new HashMap<String,String>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;
		
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		
		if(cursor.getCount() > 0){
			user.put("android_id", cursor.getString(1));
			user.put("code", cursor.getString(2));
			user.put("name", cursor.getString(3));
			user.put("link", cursor.getString(4));
		}
		cursor.close();
		database.close();
		return user;
	}

	/**
	 * Counts rows by fetching them all with SELECT * instead of using COUNT(*).
	 */
	public int getRowCount() {
		String countQuery = "SELECT  * FROM " + TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		db.close();
		cursor.close();
		return rowCount;
	}
	
	/**
	 * Looks up by menu_seq. If several rows share that number, only the first returned row's
	 * status is read. A missing row yields an empty string.
	 */
	public String getStatus(int iSeq) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, MENU_SEQ + " =?",
				new String[] { String.valueOf(iSeq) }, null, null, null, null);
		cursor.moveToFirst();
		String strStatus="";
		if (cursor.getCount() > 0) {
			strStatus = cursor.getString(cursor.getColumnIndex(MENU_STATUS));
		}
		cursor.close();
		db.close();
		return strStatus;
	}
	
	/**
	 * AppLevel is matched against menu_seq, not menu_level. Sets status to "1" on every matching
	 * row and returns how many were changed, or 0 when none match.
	 */
	public int upDateStatus(int AppLevel) {

		SQLiteDatabase db = this.getWritableDatabase();
		int updated=0;
		Cursor cursor = db.query(TABLE_NAME, null, MENU_SEQ + " =?",new String[] { String.valueOf(AppLevel) }, null, null, null, null);
		cursor.moveToFirst();
		
		if (cursor.getCount() > 0) {
			
			ContentValues values = new ContentValues();
			values.put(MENU_STATUS, "1");
			updated = db.update(TABLE_NAME, values, MENU_SEQ + " =?", new String[] { String.valueOf(AppLevel) });
		}
		cursor.close();

		db.close();
		return updated;
	}
	
	/**
	 * Matches rows the same way as upDateStatus, but writes an empty status, the same value
	 * defaultMenu stores.
	 */
	public int upDateStatusHide(int AppLevel) {

		SQLiteDatabase db = this.getWritableDatabase();
		int updated=0;
		Cursor cursor = db.query(TABLE_NAME, null, MENU_SEQ + " =?",new String[] { String.valueOf(AppLevel) }, null, null, null, null);
		cursor.moveToFirst();
		
		if (cursor.getCount() > 0) {
			
			ContentValues values = new ContentValues();
			values.put(MENU_STATUS, "");
			updated = db.update(TABLE_NAME, values, MENU_SEQ + " =?", new String[] { String.valueOf(AppLevel) });
		}
		cursor.close();

		db.close();
		return updated;
	}
	
	/**
	 * Writes "0" to every row, which differs from the empty status written by defaultMenu and
	 * upDateStatusHide. Returns the number of rows updated.
	 */
	public int upDateStatusAll() {

		SQLiteDatabase db = this.getWritableDatabase();
		int updated=0;

			ContentValues values = new ContentValues();
			values.put(MENU_STATUS, "0");
			updated = db.update(TABLE_NAME, values, null, null);

		db.close();
		return updated;
	}
	
	/**
	 * Empties the table like DeleteAll but leaves the notify flag unchanged, so the drawer is not
	 * told about this wipe.
	 */
	public void resetTables() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Delete All Rows
		db.delete(TABLE_NAME, null, null);
		db.close();
	}

}
