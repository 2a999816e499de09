/*
 * Stores wristband activity data in SQLite: one summary row per device, daily totals per device
 * and date, a session table, a table of recorded time zone offsets, and minute samples spread over
 * per-day tables that are created on demand. MinuteCreateData writes each minute record into the
 * table for its local date, opens extra split tables with suffixes _0, _1 ... when daylight saving
 * status changes within a batch, and records each table's offset and daylight flag through
 * TimeZoneTableUpdated. MinuteReadDataTableName reads a day back and shifts its times by the
 * difference between today's offset and the recorded one, found through GetTimeZoneTable.
 * DailyReCalcuateData walks a day's base and split tables, sums each one's minutes, turns its
 * sleep minutes into deep, light and wake totals with SleepData_Regrouping, and stores the result
 * through DailyUpdatDate. New daily rows get a unique code built from a seed that is read from
 * shared preferences.
 */
package com.solviria.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Every method opens the database through getReadableDatabase or getWritableDatabase on each call,
 * and none of them closes it, so the helper's single cached connection is reused throughout.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// ====================Database Version====================
	
	private static final int DATABASE_VERSION = 4;
	
	// ====================Database Name=======================
	
	private static final String DATABASE_NAME = "Aldi_Project.db";
	
	// ====================Global data==========================
	
	private SharedPreferences Prefs;
	
	// ====================M_Table=================================

	private static final String TABLE_DAILY            = "Analog_daily_data";
	/**
	 * Session rows hold a start and an end, each split into a minute column and a second column,
	 * plus distance, step and calories.
	 */
	private static final String TABLE_SESSION          = "Analog_session_data";
	/**
	 * Base name for minute samples. Data goes to per-day tables named base + "_" + yyyy_MM_dd.
	 * When a daylight saving change splits a day, data goes to further tables with a "_0", "_1"
	 * ... suffix, which are searched in that order until a gap.
	 */
	private static final String TABLE_MINUTE           = "Analog_minute_data";
	private static final String TABLE_SUMMARY          = "Analog_device_summary";
	/**
	 * Maps a minute table name to the raw UTC offset in minutes and a 0/1 daylight flag, both
	 * recorded when data was first written to that table. The same string also names
	 * TABLE_WRISTBAND_TIMEZONE.
	 */
	private static final String TABLE_TIMEZONE_CHECKING= "Analog_timezone_check_dst";

	// =====================TimeZone=================================

	private static final String TABLE_WRISTBAND_TIMEZONE ="Analog_timezone_check_dst";
	
	// ====================Table columns Total==========================
	
	private static final String KEY_ID                 ="id";
	private static final String KEY_UPDATE_TIME        ="update_time";
	private static final String KEY_EDIT               ="edit";
	
	// ====================Daily columns================================
	
	private static final String KEY_NAME               ="WB_ID";
	/**
	 * Daily date text. Writers add a "20" prefix and then parse it with yyyy-MM-dd, so it is held
	 * as yy-MM-dd, and rows for a split table append "_n". Lookups use LIKE date + "%", so a plain
	 * date also matches its split rows.
	 */
	private static final String KEY_DATE               ="data_date";
	private static final String KEY_DAILY_DISTANCE     ="distance";
	private static final String KEY_DAILY_STEP         ="step";
	private static final String KEY_DAILY_CALORIES     ="calories";
	/**
	 * The deep, light and wake columns hold the minute counts produced by SleepData_Regrouping.
	 */
	private static final String KEY_DAILY_DEEP_SLEEP   ="deep_time";
	private static final String KEY_DAILY_LIGHT_SLEEP  ="light_time";
	private static final String KEY_DAILY_WAKEUP       ="wake_time";
	/**
	 * Number of minute records flagged active for the day, as counted in DailyReCalcuateData.
	 */
	private static final String KEY_DAILY_ACTIVE       ="active_time";
	/**
	 * Every daily write in this class stores 0 in both sync and edit.
	 */
	private static final String KEY_SYNC               ="sync";
	/**
	 * Epoch milliseconds of local midnight on the row's date. When the date fails to parse, it
	 * holds the moment of the write instead.
	 */
	private static final String KEY_TIME_ORDERING      ="ordering";
	/**
	 * Text of the form seed + "-" + number. The seed is the stored user code, and each new row's
	 * number is one more than the highest found, never below 2000.
	 */
	private static final String KEY_UNIQUE             ="unique_code";
	private static final String KEY_MANUAL             ="manual";
	
	// ====================Session columns==============================
	
	private static final String KEY_SESSION_START_MINUTE  ="session_start_minute";
	private static final String KEY_SESSION_END_MINUTE    ="session_end_minute";
	private static final String KEY_SESSION_START_SECOND  ="session_start_second";
	private static final String KEY_SESSION_END_SECOND    ="session_end_second";
	private static final String KEY_SESSION_DISTANCE      ="session_distance";
	private static final String KEY_SESSION_STEP          ="session_step";
	private static final String KEY_SESSION_CALORIES      ="session_calories";
	
	// ====================Minute columns===============================
	
	private static final String KEY_DATE_M                ="date_time";
	private static final String KEY_MINUTE_TYPE           ="type";
	/**
	 * Same column text as KEY_DAILY_DISTANCE, and calories likewise matches KEY_DAILY_CALORIES;
	 * each lives in its own table.
	 */
	private static final String KEY_MINUTE_DISTANCE       ="distance";
	/**
	 * Holds a step count when the sleep flag is 0 and a movement amount when it is 1.
	 * DailyReCalcuateData adds it to steps only for non-sleep records, while SleepData_Regrouping
	 * compares it against movement limits.
	 */
	private static final String KEY_MINUTE_STEP_MOVE      ="move";
	private static final String KEY_MINUTE_CALORIES       ="calories";
	/**
	 * The sleep and active flags are stored as 1 or 0 and read back as true only when they equal
	 * 1.
	 */
	private static final String KEY_MINUTE_SLEEP          ="sleep";
	private static final String KEY_MINUTE_ACTIVE         ="active";
	
	
	// ====================Summary columns===============================
	
	private static final String KEY_TOTAL_DAILY          ="total_daily";
	/**
	 * Totals and pointers are copied as ints from Data_Summary on both create and update.
	 */
	private static final String KEY_TOTAL_SESSION        ="total_session";
	private static final String KEY_TOTAL_MINUTE         ="total_minute";
	private static final String KEY_POINTER_DAILY        ="pointer_daily";
	private static final String KEY_POINTER_SESSION      ="pointer_session";
	private static final String KEY_POINTER_MINUTE       ="pointer_minute";
	/**
	 * Latest time and date are kept as text, exactly as Data_Summary supplies them.
	 */
	private static final String KEY_LATEST_TIME          ="latest_time";
	private static final String KEY_LATEST_DATE          ="latest_date";
	private static final String KEY_RESET_TIME           ="reset_time";
	private static final String KEY_MODEL_AND_VERSION    ="model_and_version";
	
	// ====================TimeZone columns===============================
	
	private static final String KEY_TIMEZONE_TABLE       ="table_name";
	/**
	 * Raw offset from UTC in minutes, without daylight saving; for example, UTC+8 is stored as
	 * 480.
	 */
	private static final String KEY_TIMEZONE_TIMEZONE    ="table_timezone";
	/**
	 * 1 or 0: whether daylight saving was judged to be in effect for the table when the record was
	 * made.
	 */
	private static final String KEY_TIMEZONE_DST         ="table_dst";
	
	// ===================Data base Table========================================
	
	// ===================DailyData: Store wrist band device and it's Uuid number data

	private static final String CREATE_TABLE_DAILY     = "CREATE TABLE IF NOT EXISTS "+TABLE_DAILY+ "("
			+KEY_ID+" INTEGER PRIMARY KEY,"
			+KEY_NAME+" TEXT,"
			+KEY_DATE+" TEXT,"
			+KEY_DAILY_DISTANCE+" INTEGER,"
			+KEY_DAILY_STEP+" INTEGER,"
			+KEY_DAILY_CALORIES+" INTEGER,"
			+KEY_DAILY_DEEP_SLEEP+" INTEGER,"
			+KEY_DAILY_LIGHT_SLEEP+" INTEGER,"
			+KEY_DAILY_WAKEUP+" INTEGER,"
			+KEY_DAILY_ACTIVE+" INTEGER, "
			+KEY_TIME_ORDERING+" INTEGER, "
			+KEY_UNIQUE+" TEXT, "
			+KEY_MANUAL+" INTEGER, "
			+KEY_UPDATE_TIME+" INTEGER,"
			+KEY_SYNC+" INTEGER, "
			+KEY_EDIT+" TEXT "+
			" )";
	// ===================SessionData: Store wrist band device and it's Uuid number data
	
	private static final String CREATE_TABLE_SESSION   = "CREATE TABLE IF NOT EXISTS "+TABLE_SESSION+ "("
			+KEY_ID+" INTEGER PRIMARY KEY,"
			+KEY_NAME+" TEXT,"
			+KEY_DATE+" TEXT,"
			+KEY_SESSION_START_MINUTE+" INTEGER,"
			+KEY_SESSION_START_SECOND+" INTEGER,"
			+KEY_SESSION_END_MINUTE+" INTEGER,"
			+KEY_SESSION_END_SECOND+" INTEGER,"
			+KEY_SESSION_DISTANCE+" INTEGER,"
			+KEY_SESSION_STEP+" INTEGER,"
			+KEY_SESSION_CALORIES+" INTEGER" +
			" )";
	// ===================MinuteData: Store wrist band device and it's Uuid number data
	
	private static final String CREATE_TABLE_MINUTE    = "CREATE TABLE IF NOT EXISTS "+TABLE_MINUTE+ "("
			+KEY_ID+" INTEGER PRIMARY KEY,"
			+KEY_NAME+" TEXT,"
			+KEY_DATE_M+" Integer,"
			+KEY_MINUTE_TYPE+" INTEGER,"
			+KEY_MINUTE_DISTANCE+" INTEGER,"
			+KEY_MINUTE_STEP_MOVE+" INTEGER,"
			+KEY_MINUTE_CALORIES+" INTEGER,"
			+KEY_MINUTE_SLEEP+" INTEGER,"
			+KEY_MINUTE_ACTIVE+" INTEGER, "
			+KEY_SYNC+" INTEGER,"
			+KEY_EDIT+" TEXT"+
			" )";
	// ==================SummaryData: Store wrist band device and it's Uuid number data
	
	private static final String CREATE_TABLE_SUMMARY   = "CREATE TABLE IF NOT EXISTS "+TABLE_SUMMARY + "("
			+KEY_ID+" INTEGER PRIMARY KEY,"
			+KEY_NAME+" TEXT,"
			+KEY_TOTAL_DAILY+" INTEGER,"
			+KEY_TOTAL_SESSION+" INTEGER,"
			+KEY_TOTAL_MINUTE+" INTEGER,"
			+KEY_POINTER_DAILY+" INTEGER,"
			+KEY_POINTER_SESSION+" INTEGER,"
			+KEY_POINTER_MINUTE+" INTEGER,"
			+KEY_LATEST_TIME+" TEXT,"
			+KEY_LATEST_DATE+" TEXT,"
			+KEY_RESET_TIME+" INTEGER,"
			+KEY_MODEL_AND_VERSION+" TEXT"+
			" )";
	
	// =================TimeZoneData : Store the data basing on the dst on and off.
	
	private static final String CREATE_TABLE_TIMEZONE_CHECKING="CREATE TABLE IF NOT EXISTS "+TABLE_TIMEZONE_CHECKING + "("
			+KEY_ID+" INTEGER PRIMARY KEY,"
			+KEY_TIMEZONE_TABLE+" TEXT,"
			+KEY_TIMEZONE_TIMEZONE+" INTEGER,"
			+KEY_TIMEZONE_DST+" INTEGER"+
			" )";

	// ===== Constructor for initial
	public DatabaseHandler(Context context) {
		// DATABASE_VERSION is 4, so a file stored with a lower version goes through onUpgrade the
		// first time it is opened.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Private preferences file; the daily inserts read the "Setting_User_Unique_Code" entry
		// from it.
		Prefs=context.getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);
		// Opening the database here runs onCreate or onUpgrade first, so the CREATE statements
		// below always follow any drops. IF NOT EXISTS makes them harmless on every later
		// construction.
		SQLiteDatabase db            = this.getWritableDatabase();
		db.execSQL(CREATE_TABLE_SUMMARY);
		db.execSQL(CREATE_TABLE_DAILY);
		db.execSQL(CREATE_TABLE_MINUTE);
		db.execSQL(CREATE_TABLE_SESSION);
		db.execSQL(CREATE_TABLE_TIMEZONE_CHECKING);
	}

	// ===== Drops the data tables on upgrade
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drop older table if existed

		db.execSQL("DROP TABLE IF EXISTS "+TABLE_SUMMARY);
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_DAILY);
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_MINUTE);
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_SESSION);
		
		// onCreate has an empty body, so nothing is rebuilt at this point. The dropped tables come
		// back from the constructor's CREATE statements, which run right after
		// getWritableDatabase. The timezone table and the per-day minute tables are not dropped,
		// so their rows outlive an upgrade.
		onCreate(db);
	}
	
	/**
	 * Records the offset and daylight flag for a table name only when no record exists yet. The
	 * first call for a name wins, and later calls never change it.
	 */
	private void TimeZoneTableUpdated(String	tablename,int timezone,int dst){
		SQLiteDatabase db            = this.getWritableDatabase();
		// Ensures the check table exists, so the query below works even on a database where the
		// table was never created.
		db.execSQL(CREATE_TABLE_TIMEZONE_CHECKING);
		ContentValues values=new ContentValues();
		values.put(KEY_TIMEZONE_TABLE, tablename);
		values.put(KEY_TIMEZONE_TIMEZONE, timezone);
		values.put(KEY_TIMEZONE_DST, dst);
		
		Cursor cursor=db.query(TABLE_TIMEZONE_CHECKING, new String[] { 
				KEY_ID,
				KEY_TIMEZONE_TABLE,
				KEY_TIMEZONE_TIMEZONE,
				KEY_TIMEZONE_DST}, 
				KEY_TIMEZONE_TABLE + " = ?",
				new String[] { tablename }, null, null, null);
		
		// An existing record is left as it is, and the prepared values are discarded.
		if(!cursor.moveToFirst())
		{
			db.insert(TABLE_TIMEZONE_CHECKING, null, values);
		}
		cursor.close();
		
	}
	
	/**
	 * Returns the offset in minutes that a table's data was written with, adjusted for whether
	 * daylight saving applies now. With no record, it falls back to the current raw offset.
	 */
	public int GetTimeZoneTable(String	tablename){
		SQLiteDatabase db            = this.getReadableDatabase();
		// Converts the raw offset from milliseconds to minutes: 28,800,000 ms / 1000 / 60 = 480.
		int timezone = (TimeZone.getDefault().getRawOffset()/1000)/60;
		Cursor cursor=db.query(TABLE_TIMEZONE_CHECKING, new String[] { 
				KEY_ID,
				KEY_TIMEZONE_TABLE,
				KEY_TIMEZONE_TIMEZONE,
				KEY_TIMEZONE_DST}, 
				KEY_TIMEZONE_TABLE + " = ?",
				new String[] { 
						tablename
					}, null, null, null);
		if(cursor.moveToFirst())
		{
			// TimeZoneTableUpdated inserts only one record per name, but if several existed, the
			// last row read would decide the result.
			while (!cursor.isAfterLast()) {
				// Checks the current moment, not the time the data was recorded.
				if(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())){
					
					// Now in daylight saving but recorded without it: a stored 480 gives 420. If
					// the record has its flag set, timezone keeps the current raw offset instead
					// of the stored one.
					if(cursor.getInt(3)==0){
						timezone=cursor.getInt(2)-60;
					}
				}else{
					// Now outside daylight saving: a stored 480 gives 540 with flag 1 and stays
					// 480 with flag 0.
					timezone=cursor.getInt(2)+cursor.getInt(3)*60;
				}
				cursor.moveToNext();
				}
		}
		cursor.close();
		return timezone;
	}
	
	/**
	 * Counts one day's minute tables: 0 when the base table is missing, otherwise 1 plus the
	 * number of consecutive split tables starting at _0. With base, _0 and _1 present, the loop
	 * runs twice and returns 3; a gap ends the count.
	 */
	public int checkMaxTable(Calendar CalendarMth){
		int count=0;
		SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy_MM_dd");
		String table=TABLE_MINUTE+"_"+dateFormat.format(CalendarMth.getTime());
		if(isTableExists(table)){
			
			table=table+"_";
			count=1;
			int t=0;
			table=table+t;
			while(isTableExists(table)){
				count++;
				// Cuts the name back to its last underscore and appends the next index, so ..._0
				// becomes ..._1.
				table=table.substring(0, table.lastIndexOf("_")+1);
				t++;
				table=table+t;
			}
		}
		
		return count;
	}
	
	/**
	 * Asks sqlite_master whether a table with this exact name exists. A null name, a closed
	 * database or any exception gives false.
	 */
	private boolean isTableExists( String   tablename){
		SQLiteDatabase db            = this.getReadableDatabase();
		boolean tableexists           = false;
	    if      (     (tablename  ==    null         )  
	    		||  (db         ==    null         )  
	    		||  (db.isOpen( )  !=  true         )  
	    	)         {
	        return  false;
	    }  
	  
	    try                {  
	        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
	                                    new String[]  { "table", tablename }  
	                                   );  
	        // COUNT(*) returns one row even when nothing matches, so this early return is not the
	        // usual not-found path; the count below decides.
	        if ( !cursor.moveToFirst( ) )  {  
	            return  tableexists;  
	        }  
	        
	        int i = cursor.getInt(0);  
	        cursor.close(    );  
	        // Table names are unique in sqlite_master, so the count is 0 or 1.
	        if ( i > 0 ) { tableexists = true; }  
	    } 
	    
	    catch (Exception e)   { }  
	  
	    return tableexists;   
	}  	
	// Looks up the first split minute table of one day; true when that table exists
	public boolean DailyTableTimeZoneCounter(String	date){
		// The date is appended unchanged, so it must already be in yyyy_MM_dd form. Only the _0
		// split table of that day is asked about.
		String tablename=TABLE_MINUTE+"_"+date;
		tablename=tablename+"_0";
		
		SQLiteDatabase db            = this.getReadableDatabase();
	    if      (     (tablename  ==    null         )  
	    		||  (db         ==    null         )  
	    		||  (db.isOpen( )  !=  true         )  
	    		)         {
	    	return  false;
	    }  
		
	    Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
	                                new String[]  { "table", tablename }  
	                               );  
	    if ( !cursor.moveToFirst( ) )  {  
	        return  false;  
	    }  
	    
	    int i = cursor.getInt(0);  
	    cursor.close(    );  
		return i > 0;
	}
	
	
	// Position of the last row in one day's minute data table, -1 when it is empty or missing
	public int DailyTableRowCounter(String	date){
		int count=-1;
		// Takes a yy-MM-dd date, optionally with a split suffix. "20" is prefixed and dashes
		// become underscores, so yy-MM-dd_0 turns into the base name + _20yy_MM_dd_0.
		String tablename=TABLE_MINUTE+"_20"+date;
		tablename=tablename.replace("-", "_");
		SQLiteDatabase db            = this.getReadableDatabase();
		
	    if      (     ( tablename == null )
	    		||  ( db        == null )  
	    		||  ( db.isOpen() != true )  
	    		)         {
	        return  -1;
	    }  
	    
	    try {
	    	// A missing table makes rawQuery throw, and the catch then returns -1.
	    	String selectQuery = "SELECT "+KEY_NAME+" FROM "+tablename;
	    	Cursor cursor = db.rawQuery(selectQuery, null);
	    	if(!cursor.moveToFirst()){
	    		cursor.close();
	    		return -1;
	    	}
	    	cursor.moveToLast();
	    	// Positions are zero-based, so a table with 5 rows gives 4 and a single row gives 0.
	    	// Only a missing or empty table gives -1.
	    	count=cursor.getPosition();
	    	cursor.close();
	    	return count;
	    	
		} catch (Exception e) {
			return count;
		}
	}
	
	/**
	 * Checks sqlite_master rather than rows. It returns true exactly when no table of that name
	 * exists, and false when one exists or the database is unavailable.
	 */
	private boolean isTableEmpty( String   tablename)
	{
		SQLiteDatabase db            = this.getReadableDatabase();
	    if      (     (tablename  ==    null         )  
	    		||  (db         ==    null         )  
	    		||  (db.isOpen( )  !=  true         )  
	    		)         {
	        return  false;
	    }  
	    
	    Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
	                                new String[]  { "table", tablename }  
	                               );  
	    if ( !cursor.moveToFirst( ) )  {  
	        return  false;  
	    }  
	    
	    int i = cursor.getInt(0);  
	    cursor.close(    );  
	    return i <= 0;
	}
	
	/**
	 * Reports whether the daily table holds a row for this device whose date starts with the given
	 * text. A yy-MM-dd date also matches its split rows yy-MM-dd_n.
	 */
	private boolean isTableRowExists( String   name,String   date)
	{
		SQLiteDatabase db            = this.getReadableDatabase();
		boolean tableexists           = false;
	    if      (     (name  ==    null)){  
	        return  tableexists;
	    } 
	    if      (     (date  ==    null)){  
	        return  tableexists;
	    } 
	    if      (     (db         ==    null         )  
	    		||  (db.isOpen( )  !=  true         )  
	    		)         {
	        return  tableexists;
	    }  
	    
	    Cursor cursor = db.query(TABLE_DAILY, new String[] { 
	    		KEY_ID, 
	    		KEY_NAME,
	    		KEY_DATE,
	    		KEY_DAILY_DISTANCE,
	    		KEY_DAILY_STEP,
	    		KEY_DAILY_CALORIES,
	    		KEY_DAILY_DEEP_SLEEP,
	    		KEY_DAILY_LIGHT_SLEEP,
	    		KEY_DAILY_WAKEUP,
	    		KEY_DAILY_ACTIVE}, 
	    		KEY_NAME + " = ? AND "+KEY_DATE+" LIKE ?",
	            new String[] { 
	    		name,
	    		date+"%"
	    		}, null, null, null);
	    		
	    if ( !cursor.moveToFirst( ) )  {  
	        cursor.close(    );  
	        return  false;  
	    }  
	    
	    // Column 0 is the INTEGER PRIMARY KEY, which SQLite assigns from 1 upward, so any matched
	    // row makes the result true.
	    int i = cursor.getInt(0);  
	    cursor.close(    );  
	    if ( i > 0 ) { tableexists = true; }  
	    
	    return tableexists;
	}  	
	
	
	/**
	 * Adds a new summary row without checking for an existing one, so a device can hold several
	 * rows; SummaryDeleteData removes them by device id. Model and version are not written here.
	 */
	public void SummaryCreateData(Data_Summary data){
		SQLiteDatabase db            = this.getWritableDatabase();
		db.beginTransaction();
		
			ContentValues values     = new ContentValues();
			values.put(KEY_NAME, data.getUUID());
			values.put(KEY_TOTAL_DAILY, data.getTotalDaily());
			values.put(KEY_TOTAL_SESSION, data.getTotalSession());
			values.put(KEY_TOTAL_MINUTE, data.getTotalMinute());
			values.put(KEY_POINTER_DAILY, data.getPointerDaily());
			values.put(KEY_POINTER_SESSION, data.getPointerSession());
			values.put(KEY_POINTER_MINUTE, data.getPointerMinute());
			values.put(KEY_LATEST_TIME,   data.getLatestTime());
			values.put(KEY_LATEST_DATE,   data.getLatestDate());
			values.put(KEY_RESET_TIME,    data.getResetTimes());
			
			// Inserting Row
			db.insert(TABLE_SUMMARY , null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Builds a Data_Summary from the first row for the device, or returns null when there is none.
	 */
	public Data_Summary SummaryReadData(String name){
		SQLiteDatabase db            = this.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_SUMMARY, new String[] { 
				KEY_ID, 
				KEY_NAME,
				KEY_TOTAL_DAILY,
				KEY_TOTAL_SESSION,
				KEY_TOTAL_MINUTE,
				KEY_POINTER_DAILY,
				KEY_POINTER_SESSION,
				KEY_POINTER_MINUTE,
				KEY_LATEST_TIME,
				KEY_LATEST_DATE,
				KEY_RESET_TIME,
				KEY_MODEL_AND_VERSION}, 
				KEY_NAME + " = ?",
				new String[] { name }, 
				null, null, KEY_NAME+ " DESC");
		
		if(cursor.moveToFirst())
		{
			if (!cursor.isAfterLast()) {
					// Constructor order: the reset count from column 10 comes first, then the
					// three totals, the three pointers, the latest time and the latest date.
					Data_Summary data  = new Data_Summary(cursor.getInt(10), 
										cursor.getInt(2), 
										cursor.getInt(3), 
										cursor.getInt(4), 
										cursor.getInt(5), 
										cursor.getInt(6), 
										cursor.getInt(7), 
										cursor.getString(8),
										cursor.getString(9));
					data.setUUID(cursor.getString(1));
					data.setVersion(cursor.getString(10));
					cursor.close();
					return data;
					
				}
		}
		cursor.close();	
		return null;
	}

	/**
	 * Overwrites totals, pointers, latest time, latest date and reset count on every row with this
	 * device id. With no such row nothing is written, because this method never inserts.
	 */
	public void SummaryUpdatDate(Data_Summary updatedData){
		SQLiteDatabase db            = this.getWritableDatabase();
		
		ContentValues values         = new ContentValues();
		values.put(KEY_TOTAL_DAILY, 	updatedData.getTotalDaily());
		values.put(KEY_TOTAL_SESSION, 	updatedData.getTotalSession());
		values.put(KEY_TOTAL_MINUTE, 	updatedData.getTotalMinute());
		values.put(KEY_POINTER_DAILY, 	updatedData.getPointerDaily());
		values.put(KEY_POINTER_SESSION, updatedData.getPointerSession());
		values.put(KEY_POINTER_MINUTE, 	updatedData.getPointerMinute());
		values.put(KEY_LATEST_TIME, 	updatedData.getLatestTime());
		values.put(KEY_LATEST_DATE, 	updatedData.getLatestDate());
		values.put(KEY_RESET_TIME, 	updatedData. getResetTimes());
		db.update(TABLE_SUMMARY, values, KEY_NAME+"=?", new String[]{ updatedData.getUUID() });
		
	}
	
	public void SummaryDeleteData(String name){
		SQLiteDatabase db            = this.getWritableDatabase();
		// Removes every summary row for the device and logs how many were deleted.
		int rowaffected=db.delete(TABLE_SUMMARY, KEY_NAME+"=?", new String[]{ String.valueOf(name) });
		Log.d("DebugMessage", "Delete the old summary to prevent error: "+name+"  "+rowaffected);
	}
	
	/**
	 * Stores a batch of daily totals for one device in a single transaction. Each date either
	 * becomes a new row with a fresh unique code, or updates the existing row, but only when the
	 * new step or calorie figure is larger.
	 */
	public void DailyCreateData(String name,ArrayList<Data_Daily> dataset){
		SQLiteDatabase db            = this.getWritableDatabase();
		db.beginTransaction();
		
		for(Data_Daily seperateData:dataset)
		{
			ContentValues values     = new ContentValues();
			values.put(KEY_NAME, name);
			values.put(KEY_DATE, seperateData.getDate());
			values.put(KEY_DAILY_DISTANCE, seperateData.getDistance());
			values.put(KEY_DAILY_STEP, seperateData.getStep());
			values.put(KEY_DAILY_CALORIES, seperateData.getCalories());
			values.put(KEY_DAILY_DEEP_SLEEP, seperateData.getDeepSleepTime());
			values.put(KEY_DAILY_LIGHT_SLEEP, seperateData.getLightSleepTime());
			values.put(KEY_DAILY_WAKEUP, seperateData.getWakeUpTime());
			values.put(KEY_DAILY_ACTIVE, seperateData.getActiveTime());
			values.put(KEY_SYNC, 0);
			values.put(KEY_EDIT, 0);
			
			Log.d("DebugMessage", "Check Date & Step: "+seperateData.getDate()+" "+seperateData.getStep());

			// Dates arrive as yy-MM-dd, and the "20" prefix lets yyyy-MM-dd parse them. If parsing
			// throws, the catch leaves cal at the current time, so the ordering value holds that
			// moment rather than a midnight.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(dateFormat.parse("20"+seperateData.getDate()));
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				
			} catch (Exception e) {
			}
			values.put(KEY_TIME_ORDERING, cal.getTimeInMillis());
			
			// Inserting Row if there is no row or replacing the row if there exists an old one
			if(!isTableRowExists(name, seperateData.getDate()))
			{
				// Falls back to "---" when no code is stored.
				String unique_seed=Prefs.getString("Setting_User_Unique_Code", "---");
				// Scans all daily rows whose unique code contains the seed, for any device, to
				// find the highest number used so far.
				Cursor cur5=db.query(TABLE_DAILY, 
								new String[] { KEY_ID, KEY_NAME,KEY_DATE,KEY_DAILY_DISTANCE,KEY_DAILY_STEP,KEY_DAILY_CALORIES,KEY_DAILY_DEEP_SLEEP,
											   KEY_DAILY_LIGHT_SLEEP,KEY_DAILY_WAKEUP,KEY_DAILY_ACTIVE,KEY_TIME_ORDERING,KEY_UNIQUE,KEY_MANUAL,KEY_UPDATE_TIME,
											   KEY_SYNC,KEY_EDIT}, 
									KEY_UNIQUE + " LIKE ?",
								    new String[] { "%"+unique_seed+"%" }, null, null, KEY_UNIQUE+ " DESC");
				int subfix=0;
				if(cur5.moveToFirst()){
					while (!cur5.isAfterLast()) {
						
						// Takes the text after the last dash: with seed S, "S-2003" gives 2003 (also for the default seed "---").
						String sub_code=cur5.getString(11).substring(cur5.getString(11).lastIndexOf("-")+1);
						int sub_code_int=Integer.valueOf(sub_code);
						if(sub_code_int>subfix){
							subfix=sub_code_int;
						}
						cur5.moveToNext();
					}
				}
				// With no match, or only numbers below 2000, the new code gets 2000. Otherwise it
				// gets the maximum plus one, so a maximum of 2003 gives 2004.
				if(subfix<2000){
					subfix=2000;
				}else{
					subfix=subfix+1;
				}
				cur5.close();
				values.put(KEY_UNIQUE, unique_seed+"-"+subfix);
				db.insert(TABLE_DAILY , null, values);
				Log.d("DebugMessage", "Insert");
			}
			else
			{
				Log.d("DebugMessage", "Replace");
				// Matches the exact date and changes the row only when the new calories or steps
				// exceed the stored ones; the bound strings compare as numbers against these
				// INTEGER columns. With 5000 steps and 300 calories stored, new values of 4800 and
				// 320 update every column, while 4800 and 280 leave the row unchanged.
				db.update(TABLE_DAILY, values, "("+KEY_NAME+"=? AND "+KEY_DATE+"=? ) AND ( ? > "+KEY_DAILY_CALORIES+" OR ? > "+KEY_DAILY_STEP+" )", 
						new String[]{ 
						name,
						seperateData.getDate(),
						String.valueOf( seperateData.getCalories()),
						String.valueOf( seperateData.getStep())
						}	
					);
			}
		}
		// Commits all of the batch's inserts and updates together.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Updates one day's totals for a device, or creates the day when no row for it exists. Zero
	 * values for distance, step, calories or active time are left out so the stored values
	 * survive, while sleep, wake, sync, edit and ordering are always part of the update.
	 */
	public void DailyUpdatDate(String name,String date,int distance,int step,int calories,int deepSleep,int lightSleep,int WakeUp,int ActiveTime){
		SQLiteDatabase db            = this.getWritableDatabase();
		
		ContentValues values     = new ContentValues();
		if(distance!=0){
			values.put(KEY_DAILY_DISTANCE, distance);
		}
		
		if(step!=0){
			values.put(KEY_DAILY_STEP, step);
		}

		if(calories!=0){
			values.put(KEY_DAILY_CALORIES, calories);
		}
		
		if(ActiveTime!=0){
			values.put(KEY_DAILY_ACTIVE, ActiveTime);
		}
		
		// Sleep figures are written even when zero, so a recalculation that finds no sleep clears
		// them, provided the row passes the update condition below.
		values.put(KEY_DAILY_DEEP_SLEEP, deepSleep);
		values.put(KEY_DAILY_LIGHT_SLEEP, lightSleep);
		values.put(KEY_DAILY_WAKEUP, WakeUp);
		values.put(KEY_SYNC, 0);
		values.put(KEY_EDIT, 0);
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(dateFormat.parse("20"+date));
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			
		} catch (Exception e) {
		}
		values.put(KEY_TIME_ORDERING, cal.getTimeInMillis());
		
		// Uses the same larger-steps-or-calories rule as DailyCreateData. Called with step 0 and
		// calories 0 against a row with positive totals, both 0 > calories and 0 > step are false,
		// so nothing changes, sleep included.
		int EffectArea=db.update(TABLE_DAILY, values, "("+KEY_NAME+"=? AND "+KEY_DATE+"=? ) AND ( ? > "+KEY_DAILY_CALORIES+" OR ? > "+KEY_DAILY_STEP+" )", 
								new String[]{ 
										name,
										date,
										String.valueOf( calories),
										String.valueOf( step)
											}	);
		
		// A new row is added only when the update touched nothing and no row's date starts with
		// this text. A row that exists but failed the condition stays as it is.
		if(!isTableRowExists(name, date)&&EffectArea==0){

			ContentValues value_new     = new ContentValues();
			value_new.put(KEY_NAME, name);
			value_new.put(KEY_DATE, date);
			// The new row stores every value as given, zeros included.
			value_new.put(KEY_DAILY_DISTANCE, distance);
			value_new.put(KEY_DAILY_STEP, step);
			value_new.put(KEY_DAILY_CALORIES, calories);
			value_new.put(KEY_DAILY_DEEP_SLEEP, deepSleep);
			value_new.put(KEY_DAILY_LIGHT_SLEEP, lightSleep);
			value_new.put(KEY_DAILY_WAKEUP, WakeUp);
			value_new.put(KEY_DAILY_ACTIVE, ActiveTime);
			value_new.put(KEY_TIME_ORDERING, cal.getTimeInMillis());
			value_new.put(KEY_SYNC, 0);
			value_new.put(KEY_EDIT, 0);
			
			// Numbers the code the same way as DailyCreateData: the highest number after the
			// seed's dash plus one, and at least 2000.
			String unique_seed=Prefs.getString("Setting_User_Unique_Code", "---");
			Cursor cur5=db.query(TABLE_DAILY, 
							new String[] { KEY_ID, KEY_NAME,KEY_DATE,KEY_DAILY_DISTANCE,KEY_DAILY_STEP,KEY_DAILY_CALORIES,KEY_DAILY_DEEP_SLEEP,
										   KEY_DAILY_LIGHT_SLEEP,KEY_DAILY_WAKEUP,KEY_DAILY_ACTIVE,KEY_TIME_ORDERING,KEY_UNIQUE,KEY_MANUAL,KEY_UPDATE_TIME,
										   KEY_SYNC,KEY_EDIT}, 
								KEY_UNIQUE + " LIKE ?",
							    new String[] { "%"+unique_seed+"%" }, null, null, KEY_UNIQUE+ " DESC");
			int subfix=0;
			if(cur5.moveToFirst()){
				while (!cur5.isAfterLast()) {
					
					String sub_code=cur5.getString(11).substring(cur5.getString(11).lastIndexOf("-")+1);
					int sub_code_int=Integer.valueOf(sub_code);
					if(sub_code_int>subfix){
						subfix=sub_code_int;
					}
					cur5.moveToNext();
				}
			}
			
			if(subfix<2000){
				subfix=2000;
			}else{
				subfix=subfix+1;
			}
			cur5.close();
			value_new.put(KEY_UNIQUE, unique_seed+"-"+subfix);
			Log.d("DebugMessage", "Check insert 2");
			db.insert(TABLE_DAILY , null, value_new);
		}
	
	}
	
	/**
	 * Rebuilds daily rows from stored minute data for one yy-MM-dd date. It handles the base day
	 * table first, then each split table _0, _1 ... in turn until one is missing. Each table's
	 * minutes are summed and its sleep is regrouped, and the result is written through
	 * DailyUpdatDate under the date itself or under date_n.
	 */
	public void DailyReCalcuateData(String uuid,String Date,boolean DividedDateZeroSeched){
		
		SimpleDateFormat dateFormat  = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("yy_MM_dd");
		Calendar         cal         = Calendar.getInstance();
		// A date that fails to parse leaves cal at today, so today's tables are used instead.
		try {
			cal.setTime(dateFormat.parse(Date));
		} catch (Exception e) {
		}
		
		// The yy-MM-dd date becomes the minute base name + _20yy_MM_dd. If that table does not
		// exist, the loop never runs and nothing is written.
		String new_table_name=TABLE_MINUTE+"_20"+dateFormat2.format(cal.getTime());
		
		int divided_subscript=-1;
		while(isTableExists(new_table_name)){
			
			int DistanceTotal=0;
			int StepTotal=0;
			int CaloriesTotal=0;
			int DeepSleepTotal=0;
			int LightSleepTotal=0;
			int WakeUpTotal=0;
			int activeCount=0;
			
			// With true, only the chosen table's own rows are read, all of them.
			ArrayList<Data_Fourbyte> Data_MinuteMain = MinuteReadDataTableName(uuid, Date, true,divided_subscript);
			for (Data_Fourbyte SepData : Data_MinuteMain) {
				
				// Steps count only for minutes not marked as sleep, because in sleep minutes the
				// field holds movement.
				if(!SepData.getSleepStatus()){
					StepTotal+=SepData.getStep_or_Move();
				}
				
				// Distance is scaled by 1000 and calories by 100 before summing, so a minute with
				// distance 3 and calories 2 adds 3000 and 200.
				DistanceTotal+=SepData.getDistance()*1000;
				CaloriesTotal+=SepData.getCalories()*100;
				// Each minute flagged active adds one to the active total.
				activeCount+=SepData.getActiveStatus()?1:0;
			}
			// With false, the read also takes rows from the neighbouring days' tables in a window
			// starting at the previous midnight, which the sleep grouping uses.
			ArrayList<Data_Fourbyte> Data_SleepMain  = MinuteReadDataTableName(uuid, Date, false,divided_subscript);
			// The split index is passed on so the grouping can look up the matching table name.
			String SleepGroup=SleepData_Regrouping(Data_SleepMain,Date,divided_subscript);
			if(!SleepGroup.equals("Fail")){
				// Parses the "total_deep-light=wake" text: "130_70-40=20" gives deep 70, light 40
				// and wake 20, and the total is parsed but not kept. On "Fail", the sleep totals
				// stay 0.
				Integer.valueOf(SleepGroup.substring(0, SleepGroup.lastIndexOf("_")));
				DeepSleepTotal =Integer.valueOf(SleepGroup.substring(SleepGroup.lastIndexOf("_")+1, SleepGroup.lastIndexOf("-")));
				LightSleepTotal=Integer.valueOf(SleepGroup.substring(SleepGroup.lastIndexOf("-")+1, SleepGroup.lastIndexOf("=")));
				WakeUpTotal    =Integer.valueOf(SleepGroup.substring(SleepGroup.lastIndexOf("=")+1, SleepGroup.length()));
			}
			if(divided_subscript==-1){
				Log.d("DebugMessage","Data Update : "+divided_subscript+"  "+uuid+"  "+Date+"  "+DistanceTotal+"  "+StepTotal+"  "+CaloriesTotal+"  "+DeepSleepTotal+"  "+LightSleepTotal+"  "+WakeUpTotal+"  "+activeCount);
				
				// Zero the activity totals when the matching split table exists
				if(DividedDateZeroSeched&&isTableExists(new_table_name+"_"+(divided_subscript+1))){
					DistanceTotal=0;
					StepTotal=0;
					CaloriesTotal=0;
					activeCount=0;
				}
				
				// The base table's totals go under the plain date. Then the index becomes 0, and
				// the next name gets _0 appended.
				DailyUpdatDate(uuid,Date,DistanceTotal,StepTotal,CaloriesTotal,DeepSleepTotal,LightSleepTotal,WakeUpTotal,activeCount);
				divided_subscript++;
				new_table_name=new_table_name+"_"+divided_subscript;
			}else{
				Log.d("DebugMessage","Data Update : "+divided_subscript+"  "+uuid+"  "+Date+"_"+divided_subscript+"  "+DistanceTotal+"  "+StepTotal+"  "+CaloriesTotal+"  "+DeepSleepTotal+"  "+LightSleepTotal+"  "+WakeUpTotal+"  "+activeCount);
				// Split tables' totals go under date_n, such as yy-MM-dd_0.
				DailyUpdatDate(uuid,Date+"_"+divided_subscript,DistanceTotal,StepTotal,CaloriesTotal,DeepSleepTotal,LightSleepTotal,WakeUpTotal,activeCount);
				divided_subscript++;
				// Swaps the last index for the next one, ..._0 to ..._1, so the loop stops at the
				// first missing split.
				new_table_name=new_table_name.substring(0, new_table_name.lastIndexOf("_")+1)+divided_subscript;
			}
		}
	}
	
	/**
	 * Reads the first daily row for the device whose date starts with the given text. With none,
	 * it returns the placeholder with date "----" and all zeros, so the result is never null.
	 */
	public Data_Daily DailyReadData(String name,String date){
		Data_Daily DailyData = new Data_Daily("----", 0, 0, 0, 0, 0, 0, 0);
		SQLiteDatabase db            = this.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_DAILY, new String[] { 
				KEY_ID, 
				KEY_NAME,
				KEY_DATE,
				KEY_DAILY_DISTANCE,
				KEY_DAILY_STEP,
				KEY_DAILY_CALORIES,
				KEY_DAILY_DEEP_SLEEP,
				KEY_DAILY_LIGHT_SLEEP,
				KEY_DAILY_WAKEUP,
				KEY_DAILY_ACTIVE}, 
				KEY_NAME + " = ? AND "+KEY_DATE+" LIKE ?",
				new String[] { name,date+"%"}, null, null, null);
		
		if(cursor.moveToFirst())
		{
			if (!cursor.isAfterLast()) {
				// Argument order: date, distance, step, calories, deep, light, wake, active.
				DailyData = new Data_Daily(cursor.getString(2), 
								cursor.getInt(3), 
								cursor.getInt(4), 
								cursor.getInt(5), 
								cursor.getInt(6), 
								cursor.getInt(7), 
								cursor.getInt(8), 
								cursor.getInt(9));
				return DailyData;
					
				}
		}
		cursor.close();
		return DailyData;
	}
	
	/**
	 * Collects the daily rows matching the date and the value one below it. The date must be a
	 * whole number in text because it goes through Integer.valueOf; "1203" also searches "1202".
	 */
	public ArrayList<Data_Daily> DailyReadSetData(String name,String date){
		
		ArrayList<Data_Daily> DailyDataSet = new ArrayList<Data_Daily>();
		SQLiteDatabase db = this.getReadableDatabase();
		String last_date=String.valueOf(Integer.valueOf(date)-1);
		
		Cursor cursor = db.query(TABLE_DAILY, new String[] { 
				KEY_ID, 
				KEY_NAME,
				KEY_DATE,
				KEY_DAILY_DISTANCE,
				KEY_DAILY_STEP,
				KEY_DAILY_CALORIES,
				KEY_DAILY_DEEP_SLEEP,
				KEY_DAILY_LIGHT_SLEEP,
				KEY_DAILY_WAKEUP,
				KEY_DAILY_ACTIVE}, 
				KEY_NAME + " = ? AND ( "+KEY_DATE+" Like ? OR "+KEY_DATE+" Like ? )",
				new String[] { name, date+"%", last_date+"%"}, null, null, null);
		
		if(cursor.moveToFirst())
		{
			while (!cursor.isAfterLast()) {
				Data_Daily DailyData = new Data_Daily(cursor.getString(2), 
								cursor.getInt(3), 
								cursor.getInt(4), 
								cursor.getInt(5), 
								cursor.getInt(6), 
								cursor.getInt(7), 
								cursor.getInt(8), 
								cursor.getInt(9));
				DailyDataSet.add(DailyData);		
				cursor.moveToNext();
			}
		}
		cursor.close();
		return DailyDataSet;
	}
	
	public ArrayList<Data_Daily> DailyReadSetDataM(String name,String date){
		
		ArrayList<Data_Daily> DailyDataSet = new ArrayList<Data_Daily>();
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.query(TABLE_DAILY, new String[] { 
				KEY_ID, 
				KEY_NAME,
				KEY_DATE,
				KEY_DAILY_DISTANCE,
				KEY_DAILY_STEP,
				KEY_DAILY_CALORIES,
				KEY_DAILY_DEEP_SLEEP,
				KEY_DAILY_LIGHT_SLEEP,
				KEY_DAILY_WAKEUP,
				KEY_DAILY_ACTIVE}, 
				KEY_NAME + " = ? AND "+KEY_DATE+" Like ? OR "+KEY_DATE+" Like ?",
				new String[] { name, date+"%"}, null, null, null);
		
		if(cursor.moveToFirst())
		{
			while (!cursor.isAfterLast()) {
				Data_Daily DailyData = new Data_Daily(cursor.getString(2), 
								cursor.getInt(3), 
								cursor.getInt(4), 
								cursor.getInt(5), 
								cursor.getInt(6), 
								cursor.getInt(7), 
								cursor.getInt(8), 
								cursor.getInt(9));
				DailyDataSet.add(DailyData);		
				cursor.moveToNext();
			}
		}
		cursor.close();
		return DailyDataSet;
	}
	
	/**
	 * Reads up to seven days in one query, with one LIKE prefix per entry of date. The array needs
	 * at least seven entries, and any beyond the seventh are ignored. Days without rows are simply
	 * absent from the list, and split rows match their day's prefix too.
	 */
	public ArrayList<Data_Daily> DailyReadWeekData(String uuid,String date[]){
		
		ArrayList<Data_Daily> DailyDataSet = new ArrayList<Data_Daily>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_DAILY, new String[] { 
				KEY_ID, 
				KEY_NAME,
				KEY_DATE,
				KEY_DAILY_DISTANCE,
				KEY_DAILY_STEP,
				KEY_DAILY_CALORIES,
				KEY_DAILY_DEEP_SLEEP,
				KEY_DAILY_LIGHT_SLEEP,
				KEY_DAILY_WAKEUP,
				KEY_DAILY_ACTIVE}, 
				KEY_NAME + " = ? AND ( "+KEY_DATE+" Like ? OR "+KEY_DATE+" Like ? OR "+KEY_DATE+" Like ? OR "+KEY_DATE+" Like ? OR "+KEY_DATE+" Like ? OR "+KEY_DATE+" Like ? OR "+KEY_DATE+" Like ? )",
				new String[]{uuid,date[0]+"%",date[1]+"%",date[2]+"%",date[3]+"%",date[4]+"%",date[5]+"%",date[6]+"%"},
				null,null,null);
		
		if(cursor.moveToFirst())
		{
			while (!cursor.isAfterLast()) {
				Data_Daily DailyData = new Data_Daily(cursor.getString(2), 
								cursor.getInt(3), 
								cursor.getInt(4), 
								cursor.getInt(5), 
								cursor.getInt(6), 
								cursor.getInt(7), 
								cursor.getInt(8), 
								cursor.getInt(9));
				DailyDataSet.add(DailyData);		
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		return DailyDataSet;
	}
	
	/**
	 * Matches the date text exactly for every device, so split rows with a _n suffix remain.
	 */
	public void DailyDeleteDayData(String date){
		SQLiteDatabase db            = this.getWritableDatabase();
		db.delete(TABLE_DAILY, KEY_DATE+"=?", new String[]{ String.valueOf(date) });
	}
	
	/**
	 * Removes all daily rows of one device.
	 */
	public void DailyDeleteAllData(String name){
		SQLiteDatabase db            = this.getWritableDatabase();
		db.delete(TABLE_DAILY, KEY_NAME+"=?", new String[]{ name });
	}
	
	/**
	 * Writes minute records into their local-day tables inside one non-exclusive transaction, then
	 * records the offset and daylight flag of every table touched. Table_Avaliable picks between
	 * two paths that differ in how a daylight saving change is handled. The first path creates two
	 * split tables per change and writes one split back; the second creates one and writes to the
	 * newest.
	 */
	public void MinuteCreateData(String uuid, ArrayList<Data_Fourbyte> dataset,boolean Table_Avaliable){
		
		SQLiteDatabase db            = this.getWritableDatabase();
		db.beginTransactionNonExclusive();
		try {
		if(Table_Avaliable){
			String last_table_name="";
			String first_table_name="";
			ArrayList<String> All_table_name=new ArrayList<String>();
			
			Calendar mCalendar = Calendar.getInstance();
			int table_update_timezone=(TimeZone.getDefault().getRawOffset()/1000)/60;
			// An empty dataset throws here. The outer catch logs it, and the transaction ends
			// without being marked successful, so nothing is kept.
			mCalendar.setTimeInMillis(dataset.get(0).getStartTime()-1);
			// Daylight state of the first record; each later record is compared against the state
			// left by the one before it.
			boolean instate=TimeZone.getDefault().inDaylightTime(mCalendar.getTime());
			
			boolean table_dst_change=false;
			for (Data_Fourbyte seperateData:dataset) {
				
				ContentValues values     = new ContentValues();
				values.put(KEY_NAME, uuid);
				values.put(KEY_DATE_M, seperateData.getStartTime());
				values.put(KEY_MINUTE_TYPE, seperateData.getType());
				values.put(KEY_MINUTE_DISTANCE, seperateData.getDistance());
				values.put(KEY_MINUTE_STEP_MOVE, seperateData.getStep_or_Move());
				values.put(KEY_MINUTE_CALORIES, seperateData.getCalories());
				values.put(KEY_MINUTE_SLEEP, seperateData.getSleepStatus()?1:0);
				values.put(KEY_MINUTE_ACTIVE, seperateData.getActiveStatus()?1:0);
				
				String timetomill=null;
				// Subtracting 1 ms places a record stamped exactly at midnight into the previous
				// day, because 00:00:00.000 is read as 23:59:59.999.
				mCalendar.setTimeInMillis(seperateData.getStartTime()-1);
				SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy_MM_dd");
				String new_table_name=TABLE_MINUTE+"_"+dateFormat.format(mCalendar.getTime());
				
				// A daylight saving change starts a new split table for the day
					if (TimeZone.getDefault().inDaylightTime(mCalendar.getTime())!=instate){
						// The two calls create two tables. If the day's base table is missing, the
						// first call creates it and the second creates _0. If it exists, they
						// create the next two free splits, such as _0 and _1.
						MinuteDataTableCreate(mCalendar.getTimeInMillis(),true);
						MinuteDataTableCreate(mCalendar.getTimeInMillis(),true);
						instate=!instate;
						table_dst_change=true;
					}
				
					if(isTableExists(new_table_name)){
						
						// Take the last existing split table of this day
						
						int dayr_than_normal_day=0;
						String split_table_name=new_table_name+"_"+dayr_than_normal_day;
						// Steps through _0, _1 ... and keeps the last one found. With base, _0 and
						// _1 present, the record targets _1; with no split, the base name stays.
						while(isTableExists(split_table_name)){
							new_table_name=split_table_name;
							dayr_than_normal_day++;
							split_table_name=split_table_name.substring(0, split_table_name.lastIndexOf("_")+1)+dayr_than_normal_day;
						}
					}
				
				// Collects each table name in the order first reached, skipping only a repeat of
				// the name just before it. These are the names from the split search, before the
				// remapping below.
				if(!last_table_name.equals(new_table_name)){
					All_table_name.add(new_table_name);
					last_table_name=new_table_name;
				}
				
				// Writes go one table back from the last split found. A name ending in _0 maps to
				// the base day table, and one ending in _i maps to split _(i-1), so when _1 is the
				// newest, data lands in _0.
				if(new_table_name.equals(TABLE_MINUTE+"_"+dateFormat.format(mCalendar.getTime()))){
					timetomill="date_time =? ";
				}else if(new_table_name.endsWith("_0")){
					Log.d("DebugMessage", new_table_name+" Cond. 1");
					new_table_name=TABLE_MINUTE+"_"+dateFormat.format(mCalendar.getTime());
					timetomill="date_time =? ";
				}else{
					for(int i=1;;i++){
						if(new_table_name.endsWith("_"+i)){
							Log.d("DebugMessage", new_table_name+" Cond. 2 "+i);
							new_table_name=TABLE_MINUTE+"_"+dateFormat.format(mCalendar.getTime())+"_"+(i-1);
							timetomill="date_time =? ";
							break;
						}
					}
				}

				try {
					Log.d("DebugMessage","Table Change and write to "+new_table_name);
					// Keyed on date_time, so a minute sent again overwrites its earlier row, and a
					// new row is inserted only when none matched. A failure on one record is
					// swallowed so the others still go in.
					int rowaffected=db.update(new_table_name, values, timetomill, 
							new String[]{ 
							String.valueOf(seperateData.getStartTime())
					});
					if(rowaffected==0){
						db.insert(new_table_name , null, values);
					}
					
					// Remembers the first table written after a daylight saving change.
					if(table_dst_change&&first_table_name.equals("")){
						first_table_name=new_table_name;
					}
				} catch (Exception e) {
				}
				
			}
			boolean into_10_table=false;
			for(String table_name:All_table_name){
				// Without a change, every table is recorded with the current raw offset and the
				// daylight state of the present moment.
				if(!table_dst_change){
					TimeZoneTableUpdated(table_name, table_update_timezone,(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())?1:0));
				}else{
					// From the first table written after the change on, the tables count as switched
					if(first_table_name.equals(table_name)){
						into_10_table=true;
					}
					
					// Until a name equal to first_table_name is reached, tables get the inverted
					// daylight flag; from that name on, they get the current one. Tables already
					// recorded keep their first values.
					if(!into_10_table){
						TimeZoneTableUpdated(table_name, table_update_timezone,(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())?0:1));
					}else{
						TimeZoneTableUpdated(table_name, table_update_timezone,(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())?1:0));
					}
				}
			}
			
			if(!first_table_name.equals("")){
				while(isTableExists(first_table_name)){
					String replace_table_name=first_table_name.substring(0, first_table_name.lastIndexOf("_")+1);
					if(isTableExists(replace_table_name)){
						first_table_name=replace_table_name;
					}else{
						break;
					}
				}
				if(DatabaseUtils.queryNumEntries(db, first_table_name)==0){
					db.execSQL("DROP TABLE IF EXISTS "+first_table_name);
				}
			}
			
			Log.d("DebugMessage", "Minute Data Wrtie to the Last Database Size: "+dataset.size());
			
		}else{
			// Same write flow without the remapping: each record goes into the newest split table
			// of its day, and each change creates a single split table.
			Calendar mCalendar = Calendar.getInstance();
			int table_update_timezone=(TimeZone.getDefault().getRawOffset()/1000)/60;
			mCalendar.setTimeInMillis(dataset.get(0).getStartTime()-1);
			boolean instate=TimeZone.getDefault().inDaylightTime(mCalendar.getTime());
			boolean change_applea=false;


			ArrayList<String>	tableNames=new ArrayList<String>();
			String firsttabletable="";
			String end_tabletable="";
			for (Data_Fourbyte seperateData:dataset) {
				
				ContentValues values     = new ContentValues();
				values.put(KEY_NAME, uuid);
				values.put(KEY_DATE_M, seperateData.getStartTime());
				values.put(KEY_MINUTE_TYPE, seperateData.getType());
				values.put(KEY_MINUTE_DISTANCE, seperateData.getDistance());
				values.put(KEY_MINUTE_STEP_MOVE, seperateData.getStep_or_Move());
				values.put(KEY_MINUTE_CALORIES, seperateData.getCalories());
				values.put(KEY_MINUTE_SLEEP, seperateData.getSleepStatus()?1:0);
				values.put(KEY_MINUTE_ACTIVE, seperateData.getActiveStatus()?1:0);
				
				
				mCalendar.setTimeInMillis(seperateData.getStartTime()-1);
				
				String new_table_name=TABLE_MINUTE+"_"+new SimpleDateFormat("yyyy_MM_dd").format(mCalendar.getTime());
				
				// A daylight saving change starts a new split table for the day
				if (TimeZone.getDefault().inDaylightTime(mCalendar.getTime())!=instate){
					// One call per change: if the base table exists, the next free split is
					// created; if it is missing, the base table is created.
					MinuteDataTableCreate(mCalendar.getTimeInMillis(),true);
					instate=!instate;
					change_applea=true;
				}
				
				// ===============Search for the last split table of this day=================//
				
				if(isTableExists(new_table_name)){
					
					int dayr_than_normal_day=0;
					String split_table_name=new_table_name+"_"+dayr_than_normal_day;
					while(isTableExists(split_table_name)){
						new_table_name=split_table_name;
						dayr_than_normal_day++;
						split_table_name=split_table_name.substring(0, split_table_name.lastIndexOf("_")+1)+dayr_than_normal_day;
					}
				}
				
				try {
					// Same first-reached order list as in the other path.
					if(!end_tabletable.equals(new_table_name)){
						tableNames.add(new_table_name);
						end_tabletable=new_table_name;
					}
					
					int rowaffected=db.update(new_table_name, values, "date_time =? ", 
							new String[]{ String.valueOf(seperateData.getStartTime())});
					if(rowaffected==0){
						db.insert(new_table_name, null, values);
					}
					
					if(change_applea){
						if(firsttabletable.equals("")){
							firsttabletable=new_table_name;
						}
					}
				} catch (Exception e) {
				}
			}
			boolean into_table=false;
			for(String table_name:tableNames){
				if(!change_applea){
					TimeZoneTableUpdated(table_name, table_update_timezone,(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())?1:0));
				}else{
					if(firsttabletable.equals(table_name)){
						into_table=true;
					}
					
					// Same flags as the other path. When now is in daylight saving, tables before
					// firsttabletable get 0 and tables from it on get 1; outside daylight saving,
					// the reverse.
					TimeZoneTableUpdated(table_name, table_update_timezone,(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())?into_table?1:0:into_table?0:1));
				}
			}
			
			if(!firsttabletable.equals("")){
				while(isTableExists(firsttabletable)){
					String replace_table_name=firsttabletable.substring(0, firsttabletable.lastIndexOf("_")+1);
					if(isTableExists(replace_table_name)){
						firsttabletable=replace_table_name;
					}else{
						break;
					}
				}
				if(DatabaseUtils.queryNumEntries(db, firsttabletable)==0){
					db.execSQL("DROP TABLE IF EXISTS "+firsttabletable);
				}
			}
			
			Log.d("DebugMessage", "Minute Data Wrtie to the Database Size: "+dataset.size());
		}
		
		// Reached only when nothing escaped to the outer catch, and endTransaction in finally then
		// commits. Any escaped exception rolls back the whole batch, while per-record failures
		// caught inside are simply skipped.
		db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d("DebugMessage","Any Problem?");
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Creates a minute table for the local date of the timestamp. With TimeZoneExist false, it is
	 * always the base day table. With true, it is the base table when that is missing, and
	 * otherwise the first free split index.
	 */
	public void MinuteDataTableCreate(long  minuteTimeStamp,boolean TimeZoneExist){
		if(!TimeZoneExist){
			SQLiteDatabase db            = this.getWritableDatabase();
			db.beginTransaction();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(minuteTimeStamp);
			// Uses the local date in yyyy_MM_dd, so the name matches what the writer derives for
			// the same timestamp.
			String table_name=TABLE_MINUTE+"_"+new SimpleDateFormat("yyyy_MM_dd").format(mCalendar.getTime());
			db.execSQL("CREATE TABLE IF NOT EXISTS "+table_name+" (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER, sync INTEGER,edit TEXT )");
			db.setTransactionSuccessful();
			db.endTransaction();
		}else{
			SQLiteDatabase db            = this.getWritableDatabase();
			db.beginTransaction();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(minuteTimeStamp);
			String table_name=TABLE_MINUTE+"_"+new SimpleDateFormat("yyyy_MM_dd").format(mCalendar.getTime());
			
			if(isTableExists(table_name)){
				// isTableEmpty is true only for a missing table, so once the base table exists
				// this branch always runs. With base and _0 present, the loop skips _0 and the
				// table created is _1.
				if(!isTableEmpty(table_name))
				{
					table_name=table_name+"_";
					int t=0;
					table_name=table_name+t;
					while(isTableExists(table_name)){
						table_name=table_name.substring(0, table_name.lastIndexOf("_")+1);
						t++;
						table_name=table_name+t;
					}
				}
			}
			
			db.execSQL("CREATE TABLE IF NOT EXISTS "+table_name+" (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER, sync INTEGER,edit TEXT )");
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	/**
	 * Reads one yy-MM-dd day's minutes from the base tables of that day and its two neighbours.
	 * Each of the three tables is created first if missing and is kept afterwards, so the queries
	 * never hit a missing table.
	 */
	public ArrayList<Data_Fourbyte> MinuteReadData(String name,String givendate,boolean sychType){
		ArrayList<Data_Fourbyte> Dataset = new ArrayList<Data_Fourbyte>();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat mSDformat  = new SimpleDateFormat("yyyy_MM_dd");
		Calendar calWithTm          = Calendar.getInstance();
		Calendar calWithTmE         = Calendar.getInstance();
		Calendar cal                = Calendar.getInstance();
		Calendar cal_2              = Calendar.getInstance();
		Calendar cal_3              = Calendar.getInstance();
		
		try {
			cal.setTime(dateFormat.parse(givendate));
			cal_2.setTime(dateFormat.parse(givendate));
			cal_3.setTime(dateFormat.parse(givendate));
			// cal is the next day and cal_3 the previous day; a parse failure leaves all three at
			// the present moment.
			cal.add(Calendar.DAY_OF_YEAR, 1);
			cal_3.add(Calendar.DAY_OF_YEAR, -1);
		} catch (Exception e) {
		}
		
		
		SQLiteDatabase db            = this.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_MINUTE+"_"+mSDformat.format(cal.getTime())+" (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER, sync INTEGER,edit TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_MINUTE+"_"+mSDformat.format(cal_2.getTime())+" (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER, sync INTEGER,edit TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_MINUTE+"_"+mSDformat.format(cal_3.getTime())+" (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER, sync INTEGER,edit TEXT )");
		
		try {
			calWithTm.setTime(dateFormat.parse(givendate));
			calWithTmE.setTime(dateFormat.parse(givendate));
		} catch (Exception e) {
		}
		
		// The sync window runs from 00:01:00 of the day to 00:00:00 of the next, both inclusive,
		// so a midnight stamp belongs to the day before, matching the writer's 1 ms shift. The
		// other window starts at the previous day's midnight.
		if(sychType){
			calWithTm.set(Calendar.HOUR_OF_DAY,0);
			calWithTm.set(Calendar.MINUTE,0);
			calWithTm.set(Calendar.SECOND,0);
			calWithTm.add(Calendar.MINUTE,1);
			calWithTmE.set(Calendar.HOUR_OF_DAY,23);
			calWithTmE.set(Calendar.MINUTE,59);
			calWithTmE.set(Calendar.SECOND,59);
			calWithTmE.add(Calendar.SECOND,1);
		}else{
			calWithTm.add(Calendar.DAY_OF_YEAR, -1);
			calWithTm.set(Calendar.HOUR_OF_DAY,0);
			calWithTm.set(Calendar.MINUTE,0);
			calWithTm.set(Calendar.SECOND,0);
			calWithTmE.set(Calendar.HOUR_OF_DAY,23);
			calWithTmE.set(Calendar.MINUTE,59);
			calWithTmE.set(Calendar.SECOND,59);
			calWithTmE.add(Calendar.SECOND,1);
		}
	
		String current_name = "";
		
		// The same window applies to all three tables, so the neighbours only add rows whose time
		// falls inside it.
		Cursor previous = db.query(TABLE_MINUTE+"_"+mSDformat.format(cal_3.getTime()),
				new String[]{KEY_ID, KEY_NAME,KEY_DATE_M,KEY_MINUTE_TYPE,
						KEY_MINUTE_DISTANCE,KEY_MINUTE_STEP_MOVE, 
						KEY_MINUTE_CALORIES,KEY_MINUTE_SLEEP,KEY_MINUTE_ACTIVE}, 
				KEY_DATE_M + " >=? AND "+KEY_DATE_M + " <=? " ,
						new String[] { 
								String.valueOf(calWithTm.getTimeInMillis()),
								String.valueOf(calWithTmE.getTimeInMillis())}, null, null, null);
		
		if(previous.moveToFirst())
		{
			while (!previous.isAfterLast()) {
				Data_Fourbyte data = new Data_Fourbyte(previous.getInt(3),
						previous.getInt(4),
						previous.getInt(5), 
						previous.getInt(6),
						(previous.getInt(7)==1),
						(previous.getInt(8)==1));
				data.setStartTime(previous.getLong(2));
					
				boolean sameData=false;
				for(Data_Fourbyte s:Dataset){
					if(!current_name.equals(previous.getString(1))){
						current_name=previous.getString(1);
						if(s.getStartTime()==data.getStartTime()){
							sameData=true;
							break;
						}
					}else{
						break;
					}
				}
				if(!sameData){
					Dataset.add(data);
				}
				
				previous.moveToNext();
			}
			
		}
		previous.close();
		
		Cursor main = db.query(TABLE_MINUTE+"_"+mSDformat.format(cal_2.getTime()),
				new String[]{KEY_ID, KEY_NAME,KEY_DATE_M,KEY_MINUTE_TYPE,
						KEY_MINUTE_DISTANCE,KEY_MINUTE_STEP_MOVE, 
						KEY_MINUTE_CALORIES,KEY_MINUTE_SLEEP,KEY_MINUTE_ACTIVE}, 
				KEY_DATE_M + " >=? AND "+KEY_DATE_M + " <=? " ,
						new String[] { 
								String.valueOf(calWithTm.getTimeInMillis()),
								String.valueOf(calWithTmE.getTimeInMillis())}, null, null, null);
		
		if(main.moveToFirst())
		{
			while (!main.isAfterLast()) {
				
				Data_Fourbyte data = new Data_Fourbyte(main.getInt(3),
						main.getInt(4),
						main.getInt(5), 
						main.getInt(6),
						(main.getInt(7)==1),
						(main.getInt(8)==1));
				data.setStartTime(main.getLong(2));
				
				boolean sameData=false;
				for(Data_Fourbyte s:Dataset){
					if(!current_name.equals(main.getString(1))){
						current_name=main.getString(1);
						if(s.getStartTime()==data.getStartTime()){
							sameData=true;
							break;
						}
					}else{
						break;
					}
				}
				
				if(!sameData){
					Dataset.add(data);
				}
				
				main.moveToNext();
			}
		}
		main.close();
		
		Cursor post = db.query(TABLE_MINUTE+"_"+mSDformat.format(cal.getTime()),
				new String[]{KEY_ID, KEY_NAME,KEY_DATE_M,KEY_MINUTE_TYPE,
						KEY_MINUTE_DISTANCE,KEY_MINUTE_STEP_MOVE, 
						KEY_MINUTE_CALORIES,KEY_MINUTE_SLEEP,KEY_MINUTE_ACTIVE}, 
				KEY_DATE_M + " >=? AND "+KEY_DATE_M + " <=? " ,
						new String[] { 
								String.valueOf(calWithTm.getTimeInMillis()),
								String.valueOf(calWithTmE.getTimeInMillis())}, null, null, null);
		
		if(post.moveToFirst())
		{
			while (!post.isAfterLast()) {
				Data_Fourbyte data = new Data_Fourbyte(post.getInt(3),
						post.getInt(4),
						post.getInt(5), 
						post.getInt(6),
						(post.getInt(7)==1),
						(post.getInt(8)==1));
				data.setStartTime(post.getLong(2));
				
				boolean sameData=false;
				for(Data_Fourbyte s:Dataset){
					if(!current_name.equals(post.getString(1))){
						current_name=post.getString(1);
						if(s.getStartTime()==data.getStartTime()){
							sameData=true;
							break;
						}
					}else{
						break;
					}
				}
				if(!sameData){
					Dataset.add(data);
				}
				
				post.moveToNext();
			}
		}
		post.close();
		
		return Dataset;
	}
	
	/**
	 * Works like MinuteReadData, but on a chosen split set, and shifts times by the offset change
	 * since the data was written. A title below 0 selects the base tables; a value n selects the
	 * _n tables of the previous, given and next day.
	 */
	public ArrayList<Data_Fourbyte> MinuteReadDataTableName(String name,String givendate,boolean sychType,int title){
		
		ArrayList<Data_Fourbyte> Dataset = new ArrayList<Data_Fourbyte>();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat mSDformat  = new SimpleDateFormat("yyyy_MM_dd");
		Calendar calWithTm          = Calendar.getInstance();
		Calendar calWithTmE         = Calendar.getInstance();
		Calendar cal                = Calendar.getInstance();
		Calendar cal_2              = Calendar.getInstance();
		Calendar cal_3              = Calendar.getInstance();
		
		title=title<0?-1:title;
		
		String SearchTitle=title==-1?"":"_"+title;
		
		try {
			cal.setTime(dateFormat.parse(givendate));
			cal_2.setTime(dateFormat.parse(givendate));
			cal_3.setTime(dateFormat.parse(givendate));
			cal.add(Calendar.DAY_OF_YEAR, 1);
			cal_3.add(Calendar.DAY_OF_YEAR, -1);
		} catch (Exception e) {
		}
		
		// Notes which neighbour tables already existed, so the ones created only for this read can
		// be dropped at the end.
		boolean next=isTableExists(TABLE_MINUTE+"_"+mSDformat.format(cal.getTime())+SearchTitle);
		isTableExists(TABLE_MINUTE+"_"+mSDformat.format(cal_2.getTime())+SearchTitle);
		boolean last=isTableExists(TABLE_MINUTE+"_"+mSDformat.format(cal_3.getTime())+SearchTitle);
		
		SQLiteDatabase db            = this.getWritableDatabase();
		// Creating the three tables first keeps the queries from failing. The given day's table is
		// never dropped afterwards.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_MINUTE+"_"+mSDformat.format(cal.getTime())+SearchTitle+" (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER, sync INTEGER,edit TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_MINUTE+"_"+mSDformat.format(cal_2.getTime())+SearchTitle+" (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER, sync INTEGER,edit TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_MINUTE+"_"+mSDformat.format(cal_3.getTime())+SearchTitle+" (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER, sync INTEGER,edit TEXT )");
		
		try {
			calWithTm.setTime(dateFormat.parse(givendate));
			calWithTmE.setTime(dateFormat.parse(givendate));
		} catch (Exception e) {
		}
		
		// The window matters only for the neighbours. With sync, neighbour rows are skipped
		// entirely, and the given day's table is read in full.
		if(sychType){
			calWithTm.set(Calendar.HOUR_OF_DAY,0);
			calWithTm.set(Calendar.MINUTE,0);
			calWithTm.set(Calendar.SECOND,0);
			calWithTm.add(Calendar.MINUTE,1);
			calWithTmE.set(Calendar.HOUR_OF_DAY,23);
			calWithTmE.set(Calendar.MINUTE,59);
			calWithTmE.set(Calendar.SECOND,59);
			calWithTmE.add(Calendar.SECOND,1);
		}else{
			calWithTm.add(Calendar.DAY_OF_YEAR, -1);
			calWithTm.set(Calendar.HOUR_OF_DAY,0);
			calWithTm.set(Calendar.MINUTE,0);
			calWithTm.set(Calendar.SECOND,0);
			
			calWithTmE.set(Calendar.HOUR_OF_DAY,23);
			calWithTmE.set(Calendar.MINUTE,59);
			calWithTmE.set(Calendar.SECOND,59);
			calWithTmE.add(Calendar.SECOND,1);
			// The non-sync window ends at 00:01:00 of the next day, one minute later than in
			// MinuteReadData.
			calWithTmE.add(Calendar.MINUTE, 1);
		}
		
		db.execSQL(CREATE_TABLE_TIMEZONE_CHECKING);
		// Difference in minutes between today's raw offset and the offset the day's table was
		// written with. With today at 480 and a recorded 540 (flag 1, read outside daylight
		// saving), it is -60: the window moves an hour earlier, and every returned time moves an
		// hour later.
		int timezonezoneOK=(TimeZone.getDefault().getRawOffset()/1000)/60-GetTimeZoneTable(TABLE_MINUTE+"_"+mSDformat.format(cal_2.getTime())+SearchTitle);
		
		calWithTm.add(Calendar.MINUTE,timezonezoneOK);//timezone check up
		calWithTmE.add(Calendar.MINUTE,timezonezoneOK);//timezone check up
		String current_name = "";
		
		Cursor previous = db.query(TABLE_MINUTE+"_"+mSDformat.format(cal_3.getTime())+SearchTitle,
				new String[]{KEY_ID, KEY_NAME,KEY_DATE_M,KEY_MINUTE_TYPE,
						KEY_MINUTE_DISTANCE,KEY_MINUTE_STEP_MOVE, 
						KEY_MINUTE_CALORIES,KEY_MINUTE_SLEEP,KEY_MINUTE_ACTIVE}, 
				KEY_DATE_M + " >=? AND "+KEY_DATE_M + " <=? " ,
				new String[] { 
						String.valueOf(calWithTm.getTimeInMillis()),
						String.valueOf(calWithTmE.getTimeInMillis())}, null, null, null);
		
		if(previous.moveToFirst())
		{
			if(!sychType){
				while (!previous.isAfterLast()) {
					Data_Fourbyte data = new Data_Fourbyte(previous.getInt(3),
							previous.getInt(4),
							previous.getInt(5), 
							previous.getInt(6),
							(previous.getInt(7)==1),
							(previous.getInt(8)==1));
					// The shift fits in an int: even a full day, 1440 × 60 × 1000 = 86,400,000, is
					// well below the int limit.
					data.setStartTime(previous.getLong(2)-(timezonezoneOK*60*1000));
					boolean sameData=false;
					for(Data_Fourbyte s:Dataset){
						if(!current_name.equals(previous.getString(1))){
							current_name=previous.getString(1);
							if(s.getStartTime()==data.getStartTime()){
								sameData=true;
								break;
							}
						}else{
							break;
						}
					}
					if(!sameData){
						Dataset.add(data);
					}
					
					previous.moveToNext();
				}
			}
		}
		previous.close();
		
		// date_time >= 0 takes every row of the given day's table, with no time window.
		Cursor cursor = db.query(TABLE_MINUTE+"_"+mSDformat.format(cal_2.getTime())+SearchTitle,
				new String[]{KEY_ID, KEY_NAME,KEY_DATE_M,KEY_MINUTE_TYPE,
						KEY_MINUTE_DISTANCE,KEY_MINUTE_STEP_MOVE, 
						KEY_MINUTE_CALORIES,KEY_MINUTE_SLEEP,KEY_MINUTE_ACTIVE}, 
				KEY_DATE_M + " >=?",
				new String[]{
						String.valueOf(0)}, null, null, null);
		
		if(cursor.moveToFirst())
		{
			while (!cursor.isAfterLast()) {
				Data_Fourbyte data = new Data_Fourbyte(cursor.getInt(3),
						cursor.getInt(4),
						cursor.getInt(5), 
						cursor.getInt(6),
						(cursor.getInt(7)==1),
						(cursor.getInt(8)==1));
				data.setStartTime(cursor.getLong(2)-(timezonezoneOK*60*1000));
				boolean sameData=false;
				for(Data_Fourbyte s:Dataset){
					if(!current_name.equals(cursor.getString(1))){
						current_name=cursor.getString(1);
						if(s.getStartTime()==data.getStartTime()){
							sameData=true;
							break;
						}
					}else{
						break;
					}
				}
				
				if(!sameData){
					Dataset.add(data);
				}
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		Cursor curser = db.query(TABLE_MINUTE+"_"+mSDformat.format(cal.getTime())+SearchTitle,
				new String[]{KEY_ID, KEY_NAME,KEY_DATE_M,KEY_MINUTE_TYPE,
						KEY_MINUTE_DISTANCE,KEY_MINUTE_STEP_MOVE, 
						KEY_MINUTE_CALORIES,KEY_MINUTE_SLEEP,KEY_MINUTE_ACTIVE}, 
				KEY_DATE_M + " >=? AND "+KEY_DATE_M + " <=? " ,
				new String[] { 
						String.valueOf(calWithTm.getTimeInMillis()),
						String.valueOf(calWithTmE.getTimeInMillis())}, null, null, null);
		if(curser.moveToFirst())
		{
			if(!sychType){
			while (!curser.isAfterLast()) {
				
				Data_Fourbyte data = new Data_Fourbyte(curser.getInt(3),
						curser.getInt(4),
						curser.getInt(5), 
						curser.getInt(6),
						(curser.getInt(7)==1),
						(curser.getInt(8)==1));
				data.setStartTime(curser.getLong(2)-(timezonezoneOK*60*1000));
				boolean sameData=false;
				for(Data_Fourbyte s:Dataset){
					if(!current_name.equals(curser.getString(1))){
						current_name=curser.getString(1);
						if(s.getStartTime()==data.getStartTime()){
							sameData=true;
							break;
						}
					}else{
						break;
					}
				}
				if(!sameData){
					Dataset.add(data);
				}
				
				curser.moveToNext();
				}
			}
		}
		curser.close();
		
		Calendar.getInstance();
		
		// Remove the neighbour day tables that were only created for this read
		if(DailyTableRowCounter(dateFormat.format(cal_3.getTime())+SearchTitle) < 0)
		{
			// DailyTableRowCounter takes the yy-MM-dd date plus suffix and gives -1 for an empty
			// or missing table. A table that existed before this read stays even when it is empty.
			if(!last){
				db.execSQL("DROP TABLE IF EXISTS "+TABLE_MINUTE+"_"+mSDformat.format(cal_3.getTime())+SearchTitle);
			}
			
		}
		if(DailyTableRowCounter(dateFormat.format(cal.getTime())+SearchTitle) < 0)
		{
			if(!next){
				db.execSQL("DROP TABLE IF EXISTS "+TABLE_MINUTE+"_"+mSDformat.format(cal.getTime())+SearchTitle);
			}
			
		}
		
		return Dataset;
	}
	public void MinuteDeleteDayData(String uuid,long dateTime){
		SQLiteDatabase db            = this.getWritableDatabase();
		// The day's rows sit in its own minute table and that table's split tables (_0, _1 ...)
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(dateTime);
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name LIKE ?",
				new String[]{ "table", TABLE_MINUTE+"_"+new SimpleDateFormat("yyyy_MM_dd").format(mCalendar.getTime())+"%" });
		while(cursor.moveToNext()){
			db.delete(cursor.getString(0), 
				KEY_NAME+"=? AND "+KEY_DATE_M +" >= ?", 
				new String[]{ 
					String.valueOf(uuid),
					String.valueOf(dateTime) });
		}
		cursor.close();
	}
	
	public void MinuteDeleteAllData(String uuid){
		SQLiteDatabase db            = this.getWritableDatabase();
		// The rows sit in the per-day minute tables and their split tables, all named after TABLE_MINUTE
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name LIKE ?",
				new String[]{ "table", TABLE_MINUTE+"%" });
		while(cursor.moveToNext()){
			db.delete(cursor.getString(0), 
				KEY_NAME+"=?", 
				new String[]{ 
					String.valueOf(uuid) });
		}
		cursor.close();
	}
	
	// ======================Get sleeping time data==================================
	
	private String SleepData_Regrouping(ArrayList<Data_Fourbyte> mDataset,String Date,int search_divide_set){

		// Turns yy-MM-dd into yy_MM_dd. A date that still fails to parse, or an empty list, gives
		// "Fail".
		Date=Date.replace("-", "_");
		SimpleDateFormat SDformat = new SimpleDateFormat("yy_MM_dd");
		Calendar         cal      = Calendar.getInstance();
		try {
			cal.setTime(SDformat.parse(Date));
		} catch (Exception e) {
			return "Fail";
		}

		if(mDataset.size()==0)  return "Fail";

		ArrayList<HashMap<String, Object>> DeepSleepTime  = new ArrayList<HashMap<String,Object>>();
		ArrayList<HashMap<String, Object>> LightSleepTime = new ArrayList<HashMap<String,Object>>();
		ArrayList<HashMap<String, Object>> WakeUpTime     = new ArrayList<HashMap<String,Object>>();

		// Start fields hold a minute index, or -1 when no period is open; durations count the
		// minutes of the open period.
		int  StartDeepSleepTime = -1;
		int  StartLightSleepTime= -1;
		int  StartWakeUpTime    = -1;
		int  FirstSleepTime     = -1;
		int  min_cal            = 0 ;

		int  DeepSleepDuration  = 0;
		int  LightSleepDuration = 0;
		int  WakeUpDuration     = 0;

		int  WakeUpState        = 0 ;
		int  LightState         = 0 ;
		// NumberFromZero numbers each sleep stretch, and every stored period carries that number
		// so the last stretch can be removed later. CountBigger counts sleep minutes since the
		// last reset.
		int  NumberFromZero     = 0 ;
		int  CountBigger        = 0 ;
		int  tenMinuteAverage   = 0 ;
		int  tenMinuteSum       = 0 ;

		int  LimitBeforeInto    = 180;// movement above this counts as being awake

		Calendar   calMinute=Calendar.getInstance();
		Calendar   calWithTm=Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("HH");
		SimpleDateFormat _sdf=new SimpleDateFormat("mm");
		SimpleDateFormat cursor = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		
		// Minutes are counted from midnight of the previous day
		calWithTm.setTimeInMillis(cal.getTimeInMillis());
		calWithTm.add(Calendar.DAY_OF_YEAR, -1);
		calWithTm.set(Calendar.HOUR_OF_DAY,0);
		calWithTm.set(Calendar.MINUTE,0);
		calWithTm.set(Calendar.SECOND,0);
		calWithTm.set(Calendar.MILLISECOND,00);
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
		
		if(search_divide_set== -1){
			GetTimeZoneTable(TABLE_MINUTE+"_"+dateFormat.format(cal.getTime()));
		}else{
			GetTimeZoneTable(TABLE_MINUTE+"_"+dateFormat.format(cal.getTime())+"_"+search_divide_set);
		}

		for(int i=0;i<mDataset.size();i++){
			
			// Minute index counted from that midnight: the previous day covers 0 to 1439, and the
			// given day starts at 1440. A record 90 seconds after the start gives 1, because
			// integer division drops the remainder.
			calMinute.setTimeInMillis(mDataset.get(i).getStartTime()-calWithTm.getTimeInMillis());
			
			min_cal=(int) (calMinute.getTimeInMillis()/(60*1000));
			
			boolean SaveTime;
			try {
				// True when the next record follows within one minute, and also for the last
				// record, whose missing successor throws into the catch. A gap over 60,000 ms ends
				// the stretch just like a waking minute.
				SaveTime=((mDataset.get(i+1).getStartTime()-mDataset.get(i).getStartTime())>(60*1000)?false:true);
			} catch (Exception e) {
				SaveTime=true;
			}
			
			if(!mDataset.get(i).getSleepStatus()||SaveTime==false){
				// A stretch that ends at or before 1440, the given day's midnight, is discarded
				// along with everything collected so far, so only sleep running past that point
				// counts.
				if(min_cal<=1440){

					DeepSleepTime  = new ArrayList<HashMap<String,Object>>();
					LightSleepTime = new ArrayList<HashMap<String,Object>>();
					WakeUpTime     = new ArrayList<HashMap<String,Object>>();

					LightState         = 0  ;
					StartLightSleepTime= -1 ;
					LightSleepDuration = 0  ;
					FirstSleepTime     = -1 ;
					StartWakeUpTime    = -1 ;
					NumberFromZero     = 0  ;
					StartDeepSleepTime = -1 ;
					DeepSleepDuration  = 0  ;
					WakeUpDuration     = 0  ;
					CountBigger        = 0 ;
				}else{

					// After that point, open periods are closed into their lists, and the next
					// sleep minute starts a new stretch.
					if(StartDeepSleepTime != -1){
						HashMap<String, Object> item=new HashMap<String,Object>();
						item.put("Deep_Sleep_Time", StartDeepSleepTime);
						item.put("Deep_Sleep_Duration", DeepSleepDuration);
						item.put("Deep_Sleep_Number", NumberFromZero);
						DeepSleepTime.add(item);

						StartDeepSleepTime = -1 ;
						DeepSleepDuration  = 0  ;
					}

					if(StartLightSleepTime!= -1){
						HashMap<String, Object> item=new HashMap<String,Object>();
						item.put("Ligh_Sleep_Time", StartLightSleepTime);
						item.put("Ligh_Sleep_Duration", LightSleepDuration);
						item.put("Ligh_Sleep_Number", NumberFromZero);
						LightSleepTime.add(item);

						StartLightSleepTime= -1 ;
						LightSleepDuration = 0  ;
					}

					if(StartWakeUpTime   != -1){
						HashMap<String, Object> item=new HashMap<String,Object>();
						item.put("Wake_Up_Time", StartWakeUpTime);
						item.put("Wake_Up_Duration", WakeUpDuration);
						item.put("Wake_Up_Number", NumberFromZero);
						WakeUpTime.add(item);

						StartWakeUpTime = -1;
						WakeUpDuration  = 0 ;
					}

					LightState         = 0 ;
				}
				// Any pending wake countdown is cancelled.
				WakeUpState        = 0 ;
			}

			else{

				if(FirstSleepTime==-1)	{FirstSleepTime=min_cal;}
				// A new deep period opens the stretch and takes the next stretch number.
				if(StartDeepSleepTime ==-1){DeepSleepDuration =0; NumberFromZero+=1;StartDeepSleepTime= min_cal;}

				CountBigger          += 1;
				
				int steporMov=mDataset.get(i).getStep_or_Move();
				boolean TheUserHasAlreadyGetUp=false;
				boolean StrongMovement=false;
				// Movement above 180 in one minute counts as strong. So does an average above 180
				// over this minute and the previous one, once the stretch has two minutes.
				if(steporMov>LimitBeforeInto)
				{
					TheUserHasAlreadyGetUp=false;
					StrongMovement=true;
				}
				else if(CountBigger<2){
					// On the first minute of a stretch, 30 or more counts as having got up.
					TheUserHasAlreadyGetUp=(steporMov<30)?false:true;
				}
				else if(((mDataset.get(i).getStep_or_Move())+mDataset.get(i-1).getStep_or_Move())/2>LimitBeforeInto){
					TheUserHasAlreadyGetUp=false;
					StrongMovement=true;
				}
				else if(CountBigger>=10){
					tenMinuteSum=0;
					// A CountBigger of 10 means at least ten records were seen, so i is at least 9
					// and the loop stays in range.
					for(int hh=i;hh>i-10;hh--)
					{
						tenMinuteSum+=mDataset.get(hh).getStep_or_Move();
					}

					tenMinuteAverage=tenMinuteSum/10;

					if(mDataset.get(i).getStep_or_Move()>=30||tenMinuteAverage>=30)
					{
						TheUserHasAlreadyGetUp=true;
					}else{
						TheUserHasAlreadyGetUp=false;
					} 

				}else{ 
					if(mDataset.get(i).getStep_or_Move()<30){
						TheUserHasAlreadyGetUp=false;
					}else
					{TheUserHasAlreadyGetUp=true;}
				}

				// Strong movement queues 3 wake minutes followed by 10 light minutes. Getting up
				// with no wake queued queues 11 light minutes.
				if(StrongMovement==true)
				{
					WakeUpState = 3;
					LightState  = 10;
				}else if(TheUserHasAlreadyGetUp==true && WakeUpState==0)
				{
					LightState  = 11;
				}

				Calendar.getInstance().setTimeInMillis(mDataset.get(i).getStartTime());

				// Queued wake minutes are used first and close any open light period. When they
				// run out, queued light minutes count down and close any open wake period. Once
				// both are 0, an open light period is closed.
				if(WakeUpState != 0)
				{
					if(StartLightSleepTime != -1)
					{
						HashMap<String, Object> item=new HashMap<String,Object>();
						item.put("Ligh_Sleep_Time", StartLightSleepTime);
						item.put("Ligh_Sleep_Duration", LightSleepDuration);
						item.put("Ligh_Sleep_Number", NumberFromZero);
						LightSleepTime.add(item);

						StartLightSleepTime= -1 ;
						LightSleepDuration = 0  ;
					}

					if(StartWakeUpTime   == -1)
					{
						StartWakeUpTime    = min_cal;
					}

					WakeUpDuration   += 1 ;
					WakeUpState      -= 1 ;

				}
				else if(LightState != 0)
				{
					if(StartWakeUpTime != -1)
					{
						HashMap<String, Object> item=new HashMap<String,Object>();
						item.put("Wake_Up_Time", StartWakeUpTime);
						item.put("Wake_Up_Duration", WakeUpDuration);
						item.put("Wake_Up_Number", NumberFromZero);
						WakeUpTime.add(item);

						StartWakeUpTime = -1 ;
						WakeUpDuration  = 0  ;
					}

					if(StartLightSleepTime == -1)
					{
						StartLightSleepTime= min_cal;
					}

					LightSleepDuration   += 1 ;
					LightState           -= 1 ;

				}
				else if(StartLightSleepTime != -1)
				{
					HashMap<String, Object> item=new HashMap<String,Object>();
					item.put("Ligh_Sleep_Time", StartLightSleepTime);
					item.put("Ligh_Sleep_Duration", LightSleepDuration);
					item.put("Ligh_Sleep_Number", NumberFromZero);
					LightSleepTime.add(item);

					StartLightSleepTime= -1 ;
					LightSleepDuration = 0  ;
				}

				// Every sleep minute adds to the deep duration, whatever else it is classed as;
				// light and wake are subtracted at the end.
				DeepSleepDuration += 1 ;
			}
		}

		// Periods still open when the data ends are closed with their running durations.
		if(StartLightSleepTime != -1)
		{
			HashMap<String, Object> item=new HashMap<String,Object>();
			item.put("Ligh_Sleep_Time", StartLightSleepTime);
			item.put("Ligh_Sleep_Duration", LightSleepDuration);
			item.put("Ligh_Sleep_Number", NumberFromZero);
			LightSleepTime.add(item);
		}

		if(StartDeepSleepTime != -1)
		{
			HashMap<String, Object> item=new HashMap<String,Object>();
			item.put("Deep_Sleep_Time", StartDeepSleepTime);
			item.put("Deep_Sleep_Duration", DeepSleepDuration);
			item.put("Deep_Sleep_Number", NumberFromZero);
			DeepSleepTime.add(item);
		}

		if(StartWakeUpTime       != -1)
		{
			HashMap<String, Object> item=new HashMap<String,Object>();
			item.put("Wake_Up_Time", StartWakeUpTime);
			item.put("Wake_Up_Duration", WakeUpDuration);
			item.put("Wake_Up_Number", NumberFromZero);
			WakeUpTime.add(item);
		}

		// When the last record is a sleep minute at index 2881, one minute after the following
		// day's midnight, every period of the final stretch is removed.
		if(mDataset.get(mDataset.size()-1).getSleepStatus() && min_cal == 2881)
		{
			for(int i=DeepSleepTime.size()-1;i>=0;i--)
			{
				if(DeepSleepTime.get(i).get("Deep_Sleep_Number").equals(NumberFromZero))
				{
					DeepSleepTime.remove(i);
				}
			}

			for(int i=LightSleepTime.size()-1;i>=0;i--)
			{
				if(LightSleepTime.get(i).get("Ligh_Sleep_Number").equals(NumberFromZero))
				{
					LightSleepTime.remove(i);
				}
			}

			for(int i=WakeUpTime.size()-1;i>=0;i--)
			{
				if(WakeUpTime.get(i).get("Wake_Up_Number").equals(NumberFromZero))
				{
					WakeUpTime.remove(i);
				}
			}

			if(DeepSleepTime.size() != 0)
			{
				StartDeepSleepTime = (int) DeepSleepTime.get(DeepSleepTime.size()-1).get("Deep_Sleep_Time");
				DeepSleepDuration  = (int) DeepSleepTime.get(DeepSleepTime.size()-1).get("Deep_Sleep_Duration");

			}

		}
		
		int deepListSum = 0;
		for(int i=DeepSleepTime.size()-1;i>=0;i--)
		{
			deepListSum+=(int) DeepSleepTime.get(i).get("Deep_Sleep_Duration");
		}
		
		
		int lightSum = 0;
		for(int i=LightSleepTime.size()-1;i>=0;i--)
		{
			lightSum += (int) LightSleepTime.get(i).get("Ligh_Sleep_Duration");
		}
		
		int wakeSum = 0;
		for(int i=WakeUpTime.size()-1;i>=0;i--)
		{
			wakeSum += (int) WakeUpTime.get(i).get("Wake_Up_Duration");
		}
		
		
		// Deep time is the deep list total minus light and wake, so the first field equals the
		// deep list total again. Deep periods totalling 130, with light 40 and wake 20, give
		// "130_70-40=20".
		int deepSum=deepListSum-lightSum-wakeSum;
		return deepSum+lightSum+wakeSum+"_"+deepSum+"-"+lightSum+"="+wakeSum;
	
	}
	
	/**
	 * Left empty: the fixed tables are created by the constructor, and minute tables are created
	 * on demand.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
}
