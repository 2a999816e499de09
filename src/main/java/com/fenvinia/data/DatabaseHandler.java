/*
 * Stores a device's activity, sleep, session and heart-rate records in one SQLite database through
 * Android's SQLiteOpenHelper, with create, read, update and delete methods for each table. Four
 * core tables (summary, daily, minute, session) are made in onCreate and rebuilt by onUpgrade.
 * Three more (workout heart rate, daily heart rate, session laps) are created with IF NOT EXISTS
 * on every construction, so upgrades leave them alone. Most rows carry a device_name column that
 * limits reads and deletes to one device, while the heart-rate and lap tables are mostly read and
 * cleared whole. Bulk writes run in one transaction per call, and daily heart-rate logging merges
 * new samples into an existing day row instead of adding a second row.
 */
package com.fenvinia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Every method asks the helper for the database on each call instead of keeping it in a field.
 * SQLiteOpenHelper caches the open connection and getReadableDatabase returns the writable one
 * when it is open, so nested calls made inside a method's transaction use the same connection.
 */
public class DatabaseHandler extends SQLiteOpenHelper{
	//Database Version
	private static final int DATABASE_VERSION = 1;
	
	// Database Name
    private static final String DATABASE_NAME = "Wristband_SDK.db";
    
    // Table Names
    private static final String TABLE_SUMMARY = "device_summary";
    private static final String TABLE_DAILY = "daily_data";
    private static final String TABLE_MINUTE = "minute_data";
    private static final String TABLE_SESSION = "session_data";
    /**
     * This table and the two after it are created from the constructor, not from onCreate.
     */
    private static final String TABLE_HEARTRATE = "wb_heartrate_data";
    private static final String TABLE_DAILY_HEARTRATE = "device_daily_heartrate";
    private static final String TABLE_SESSION_LAP = "session_lap";
    
    // Common column names
    private static final String KEY_ID = "id";
    /**
     * Holds the device identifier, from getUUID or a device_ID argument, and is the filter for
     * almost every per-device read and delete. The daily heart-rate table has no such column.
     */
    private static final String KEY_NAME = "device_name";
    
    // device_summary Table - column names
    private static final String KEY_TOTAL_DAILY = "total_daily";
    private static final String KEY_TOTAL_SESSION = "total_session";
    private static final String KEY_TOTAL_MINUTE = "total_minute";
    private static final String KEY_POINTER_DAILY = "pointer_daily";
    private static final String KEY_POINTER_SESSION = "pointer_session";
    private static final String KEY_POINTER_MINUTE = "pointer_minute";
    private static final String KEY_LATEST_TIME = "latest_time";
    private static final String KEY_LATEST_DATE = "latest_date";
    private static final String KEY_RESET_TIME = "reset_time";
    /**
     * This column is in the schema and in the read projection, but SummaryCreateData and
     * SummaryUpdatDate never write it, so it stays NULL in rows created here.
     */
    private static final String KEY_MODEL_AND_VERSION = "model_and_version";
    
    
    // daily_data Table - column names
    private static final String KEY_DATE = "data_date";
    private static final String KEY_DAILY_DISTANCE = "daily_distance";
    private static final String KEY_DAILY_STEP = "daily_step";
    private static final String KEY_DAILY_CALORIES = "daily_calories";
    private static final String KEY_DAILY_DEEP_SLEEP = "daily_deep_sleep";
    private static final String KEY_DAILY_LIGHT_SLEEP = "daily_light_sleep";
    private static final String KEY_DAILY_WAKEUP = "daily_wakeup";
    private static final String KEY_DAILY_ACTIVE = "daily_active";
    
    // minute_data Table - column names
    private static final String KEY_MINUTE_TYPE = "minutes_type";
    private static final String KEY_MINUTE_DISTANCE = "minutes_distance";
    private static final String KEY_MINUTE_STEP_MOVE = "minutes_move";
    private static final String KEY_MINUTE_CALORIES = "minutes_calories";
    /**
     * Sleep and active flags are stored as 1 or 0. MinuteCreateData writes them that way, and the
     * readers treat only 1 as true.
     */
    private static final String KEY_MINUTE_SLEEP = "minutes_sleep";
    private static final String KEY_MINUTE_ACTIVE = "minutes_active";
    
    // session_data Table - column names
    private static final String KEY_SESSION_START_MINUTE = "session_start_minute";
    private static final String KEY_SESSION_START_SECOND = "session_start_second";
    private static final String KEY_SESSION_END_MINUTE = "session_end_minute";
    private static final String KEY_SESSION_END_SECOND = "session_end_second";
    private static final String KEY_SESSION_DISTANCE = "session_distance";
    private static final String KEY_SESSION_STEP= "session_step";
    private static final String KEY_SESSION_CALORIES = "session_calories";

    // heartrate_data Table - column names
    private static final String KEY_HEARTRATE_DATE= "hr_date";
    private static final String KEY_HEARTRATE_SAMPLEPERIOD = "hr_samplerate";
    private static final String KEY_HEARTRATE_DISTANCE = "hr_distance";
    private static final String KEY_HEARTRATE_STEP = "hr_step";
    private static final String KEY_HEARTRATE_CALORIES = "hr_calories";
    private static final String KEY_HEARTRATE_SPEED = "hr_speed";
    private static final String KEY_HEARTRATE_AVGHEARTRATE = "hr_avhr";
    private static final String KEY_HEARTRATE_MAXHEARTRATE = "hr_maxhr";
    private static final String KEY_HEARTRATE_UPHEARTRATE = "hr_uphr";
    private static final String KEY_HEARTRATE_LOWHEARTRATE = "hr_lowhr";
    private static final String KEY_HEARTRATE_DURATION_TIME = "hr_duration";
    private static final String KEY_HEARTRATE_MAXHEARTRATE_TIME= "hr_maxhr_t";
    private static final String KEY_HEARTRATE_UPHEARTRATE_TIME = "hr_uphr_t";
    private static final String KEY_HEARTRATE_LOWHEARTRATE_TIME = "hr_lowhr_t";
    private static final String KEY_HEARTRATE_INHEARTRATE_TIME = "hr_inhr_t";
    /**
     * Holds the sample list as one TEXT value, passed through unchanged from getHeartRateValue and
     * setHeartRateValue.
     */
    private static final String KEY_HEARTRATE_HEARTRATEVALUE = "hr_list";

    // heartrate_daily Table - column names
    private static final String KEY_HEARTRATE_LOGGING_DATE= "hr_date";
    /**
     * Written only on the merge path of HeartRate_LoggingCreate, through HeartRate_LoggingUpdate.
     * A fresh insert leaves it NULL.
     */
    private static final String KEY_HEARTRATE_LOGGING_TIMESPAN = "hr_span";
    private static final String KEY_HEARTRATE_LOGGING_AVERAGE = "hr_average";
    /**
     * Holds a day's samples as comma-separated "tttt-v" entries, where tttt is a zero-padded
     * four-digit number. HeartRate_LoggingCreate both parses and produces this form.
     */
    private static final String KEY_HEARTRATE_LOGGING_TEXT = "hr_value";

    // session_lap Table - column names
    private static final String KEY_SESSION_DATE= "date";
    private static final String KEY_SESSION_LAP_TIME = "lap_time";
    private static final String KEY_SESSION_LAP_TYPE = "lap_type";
    
    

	//Table Create Statements
    private static final String CREATE_TABLE_SUMMARY = "CREATE TABLE " + TABLE_SUMMARY 
    		+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
    		+ KEY_TOTAL_DAILY + " INTEGER," + KEY_TOTAL_SESSION + " INTEGER,"
    		+ KEY_TOTAL_MINUTE + " INTEGER," + KEY_POINTER_DAILY + " INTEGER,"
    		+ KEY_POINTER_SESSION + " INTEGER," + KEY_POINTER_MINUTE + " INTEGER,"
    		+ KEY_LATEST_TIME + " TEXT," + KEY_LATEST_DATE + " TEXT,"
    		+ KEY_RESET_TIME + " INTEGER," + KEY_MODEL_AND_VERSION + " TEXT )";
    
    
    /**
     * The first four create statements use plain CREATE TABLE and run only from onCreate, which
     * SQLiteOpenHelper calls once for a new file. Running them again would fail because the table
     * already exists.
     */
    private static final String CREATE_TABLE_DAILY = "CREATE TABLE " + TABLE_DAILY
    		+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," 
    		+ KEY_DATE + " TEXT," + KEY_DAILY_DISTANCE + " INTEGER," + KEY_DAILY_STEP + " INTEGER,"
    		+ KEY_DAILY_CALORIES + " INTEGER," + KEY_DAILY_DEEP_SLEEP + " INTEGER,"
    		+ KEY_DAILY_LIGHT_SLEEP + " INTEGER," + KEY_DAILY_WAKEUP + " INTEGER," 
    		+KEY_DAILY_ACTIVE + " INTEGER )";
    
    /**
     * INTEGER affinity on data_date makes SQLite convert the string bounds that MinuteReadData
     * binds into numbers, so the range comparisons there work on numbers.
     */
    private static final String CREATE_TABLE_MINUTE = "CREATE TABLE " + TABLE_MINUTE
    		+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
    		+ KEY_DATE + " Integer," + KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE + " INTEGER,"
    		+ KEY_MINUTE_STEP_MOVE + " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER," + KEY_MINUTE_SLEEP + " INTEGER,"
    		+ KEY_MINUTE_ACTIVE + " INTEGER )";    
    
    private static final String CREATE_TABLE_SESSION = "CREATE TABLE " + TABLE_SESSION
    		+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
    		+ KEY_DATE + " TEXT," + KEY_SESSION_START_MINUTE + " INTEGER,"
    		+ KEY_SESSION_START_SECOND + " INTEGER," + KEY_SESSION_END_MINUTE + " INTEGER,"
    		+ KEY_SESSION_END_SECOND + " INTEGER," + KEY_SESSION_DISTANCE + " INTEGER,"
    		+ KEY_SESSION_STEP + " INTEGER," + KEY_SESSION_CALORIES + " INTEGER )";
    
    /**
     * The last three statements use IF NOT EXISTS because the constructor runs them every time an
     * instance is made. The trailing numbers count the columns declared up to that point.
     */
    private static final String CREATE_TABLE_HEARTRATE = "CREATE TABLE IF NOT EXISTS " + TABLE_HEARTRATE
    		+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"		//2
    		+ KEY_HEARTRATE_DATE + " TEXT," + KEY_HEARTRATE_SAMPLEPERIOD+ " INTEGER," + KEY_HEARTRATE_DISTANCE + " INTEGER,"		//5
    		+ KEY_HEARTRATE_STEP + " INTEGER," + KEY_HEARTRATE_CALORIES + " INTEGER," + KEY_HEARTRATE_SPEED+ " INTEGER,"		//8
    		+ KEY_HEARTRATE_AVGHEARTRATE + " INTEGER," + KEY_HEARTRATE_MAXHEARTRATE + " INTEGER," + KEY_HEARTRATE_UPHEARTRATE + " INTEGER,"	//11
    		+ KEY_HEARTRATE_LOWHEARTRATE + " INTEGER," + KEY_HEARTRATE_DURATION_TIME + " INTEGER," + KEY_HEARTRATE_MAXHEARTRATE_TIME + " INTEGER,"	//14
    		+ KEY_HEARTRATE_UPHEARTRATE_TIME + " INTEGER," + KEY_HEARTRATE_LOWHEARTRATE_TIME + " INTEGER," + KEY_HEARTRATE_INHEARTRATE_TIME + " INTEGER,"
    		+ KEY_HEARTRATE_HEARTRATEVALUE+ " TEXT)";
    
    /**
     * This table has no device_name column, so its rows are told apart only by hr_date.
     */
    private static final String CREATE_TABLE_DAILY_HEARTRATE = "CREATE TABLE IF NOT EXISTS " + TABLE_DAILY_HEARTRATE
    		+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_HEARTRATE_LOGGING_DATE + " TEXT,"		//2
    		+ KEY_HEARTRATE_LOGGING_TIMESPAN + " TEXT," + KEY_HEARTRATE_LOGGING_AVERAGE + " TEXT,"+ KEY_HEARTRATE_LOGGING_TEXT + " TEXT)";
    
    /**
     * Stores one row per lap entry. Every column except id is TEXT, including the lap time.
     */
    private static final String CREATE_TABLE_SESSION_LAP = "CREATE TABLE IF NOT EXISTS " + TABLE_SESSION_LAP
    		+"(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," 
    		+ KEY_SESSION_DATE + " TEXT," + KEY_SESSION_LAP_TIME + " TEXT," + KEY_SESSION_LAP_TYPE + " TEXT)";	

	
	
	/**
	 * Opening a writable database here makes onCreate or onUpgrade run at once if needed, before
	 * the extra tables are ensured. Constructing the helper therefore does disk I/O and throws
	 * SQLiteException if the file cannot be opened.
	 */
	public DatabaseHandler(Context context) {

		
		// A null cursor factory selects the default cursor.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);	//Call SQLiteOpenHelper
		SQLiteDatabase db = this.getWritableDatabase();
		
		// To add the table
        db.execSQL(CREATE_TABLE_HEARTRATE);
        db.execSQL(CREATE_TABLE_DAILY_HEARTRATE);
        db.execSQL(CREATE_TABLE_SESSION_LAP);		
	}

	/**
	 * SQLiteOpenHelper calls this only for a database file with no schema version yet. It creates
	 * just the four core tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create the table 1st time
		db.execSQL(CREATE_TABLE_SUMMARY);
        db.execSQL(CREATE_TABLE_DAILY);
        db.execSQL(CREATE_TABLE_MINUTE);
        db.execSQL(CREATE_TABLE_SESSION);
		
	}

	//When database version change
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The upgrade drops all summary, daily, minute and session rows whatever oldVersion and
		// newVersion are, then rebuilds empty tables. The heart-rate and lap tables are not
		// touched.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUMMARY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAILY);		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MINUTE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
		
		// creating table again
        onCreate(db);
		
	}
	
	
	/**
	 * Inserts a new summary row on every call without checking for an existing row with the same
	 * device_name. Calling it twice gives two rows, and SummaryReadData then uses only the first
	 * one the query returns. The id is assigned by SQLite because KEY_ID is not put.
	 */
	public void SummaryCreateData(Data_Summary data){
		SQLiteDatabase db = this.getWritableDatabase();
			
		ContentValues values = new ContentValues();
		
		//Put the input data into ContentValues		
		values.put(KEY_NAME, data.getUUID());
		values.put(KEY_TOTAL_DAILY, data.getTotalDaily());
		values.put(KEY_TOTAL_SESSION, data.getTotalSession());
		values.put(KEY_TOTAL_MINUTE, data.getTotalMinute());
		values.put(KEY_POINTER_DAILY, data.getPointerDaily());
		values.put(KEY_POINTER_SESSION, data.getPointerSession());
		values.put(KEY_POINTER_MINUTE, data.getPointerMinute());
		values.put(KEY_LATEST_TIME, data.getLatestTime());
		values.put(KEY_LATEST_DATE, data.getLatestDate());
		values.put(KEY_RESET_TIME, data.getResetTimes());
		
		//insert "values" into TABLE_Summary
        db.insert(TABLE_SUMMARY, null, values);        
   	
	}

	/**
	 * Looks up one device's summary by exact device_name and returns null when there is none, so
	 * callers must handle null.
	 */
	public Data_Summary SummaryReadData(String device_name){
		Data_Summary summary = null;		
		SQLiteDatabase db = this.getReadableDatabase();
		
		String[] column = { 	KEY_ID, KEY_NAME, KEY_TOTAL_DAILY, KEY_TOTAL_SESSION, KEY_TOTAL_MINUTE, 
								KEY_POINTER_DAILY, KEY_POINTER_SESSION, KEY_POINTER_MINUTE,
								KEY_LATEST_TIME, KEY_LATEST_DATE, KEY_RESET_TIME, KEY_MODEL_AND_VERSION };
		//where
		String selection = KEY_NAME + " = ?";
		String[] where = new String[] { device_name };
		//order by
		String order = KEY_NAME + " DESC";
		// The filter pins device_name to one value, so ordering by it cannot decide between
		// duplicate rows. Which duplicate comes first is left to SQLite.
		Cursor cursor = db.query(TABLE_SUMMARY,column, selection, where, null, null, order);

		if(cursor.moveToFirst() && !cursor.isAfterLast()){
			// Arguments come from the projection: index 10 (reset_time) first, then 2 to 4 (daily,
			// session and minute totals), 5 to 7 (pointers), 8 (latest time) and 9 (latest date).
			// Index 11 is fetched but not passed.
			summary = new Data_Summary(		cursor.getInt(10), cursor.getInt(2), cursor.getInt(3), //Cursor column +1
											cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), 
											cursor.getInt(7), cursor.getString(8), cursor.getString(9));
			// The device name is set separately because the constructor takes no name.
			summary.setUUID(cursor.getString(1));
		}
		else {
			cursor.close();
			return null;
		 }
		
		cursor.close();
		return summary;
	}
	
	/**
	 * Overwrites counters, pointers, latest time, latest date and reset count on every row whose
	 * device_name equals data.getUUID(). The name itself is not changed. If no row matches,
	 * nothing is written, so SummaryCreateData must have run for that device first.
	 */
	public void SummaryUpdatDate(Data_Summary data){
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_TOTAL_DAILY, data.getTotalDaily());
		values.put(KEY_TOTAL_SESSION, data.getTotalSession());
		values.put(KEY_TOTAL_MINUTE, data.getTotalMinute());
		values.put(KEY_POINTER_DAILY, data.getPointerDaily());
		values.put(KEY_POINTER_SESSION, data.getPointerSession());
		values.put(KEY_POINTER_MINUTE, data.getPointerMinute());
		values.put(KEY_LATEST_TIME, data.getLatestTime());
		values.put(KEY_LATEST_DATE, data.getLatestDate());
		values.put(KEY_RESET_TIME, data.getResetTimes());

        db.update(TABLE_SUMMARY, values, KEY_NAME+"=?", new String[] {data.getUUID()} );
	}	
	
	/**
	 * String.valueOf on a null Device_ID gives the text "null", so only rows literally named
	 * "null" would be deleted.
	 */
	public void SummaryDeleteData(String Device_ID){
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Delete the summary of this device
		db.delete(TABLE_SUMMARY, KEY_NAME + "=?", new String[]{String.valueOf(Device_ID)});
	}
	
	/**
	 * Inserts one daily_data row per list element, all tagged with device_ID, without checking for
	 * an existing row on the same date. Resyncing a day without first calling DailyDeleteDayData
	 * leaves two rows for it. An empty list commits an empty transaction.
	 */
	public void DailyCreateData(String device_ID, ArrayList<Data_Daily> data){
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			// Starts an IMMEDIATE transaction so that all inserts commit together. If anything
			// throws before setTransactionSuccessful, the endTransaction in finally rolls back
			// every row of this call.
			db.beginTransactionNonExclusive(); // Exception Check
			for (Data_Daily data_oneday:data){

				ContentValues values = new ContentValues();
				values.put(KEY_NAME, device_ID);												//0
				values.put(KEY_DATE, data_oneday.getDate());									//1
				values.put(KEY_DAILY_DISTANCE, data_oneday.getDistance());						//2
				values.put(KEY_DAILY_STEP, data_oneday.getStep());								//3
				values.put(KEY_DAILY_CALORIES, data_oneday.getCalories());						//4
				values.put(KEY_DAILY_DEEP_SLEEP, data_oneday.getDeepSleepTime());				//5
				values.put(KEY_DAILY_LIGHT_SLEEP, data_oneday.getLightSleepTime()); 			//6
				values.put(KEY_DAILY_WAKEUP, data_oneday.getWakeUpTime());						//7
				values.put(KEY_DAILY_ACTIVE, data_oneday.getActiveTime());						//8
				// insert reports a failed row by returning -1 rather than throwing, so such a row
				// is skipped without undoing the others.
				db.insert(TABLE_DAILY, null, values);
			}
			db.setTransactionSuccessful(); //Synchronize operation
		} finally {
			db.endTransaction(); //Closer
		}
	}
	
	/**
	 * Returns the first daily row for the device whose date starts with specify_date (LIKE
	 * prefix), so a shorter prefix can match several days and only one is used. With no match it
	 * returns a placeholder dated "----" with all zeros instead of null.
	 */
	public Data_Daily DailyReadData(String device_name, String specify_date){
		Data_Daily data_Daily = new Data_Daily("----", 0, 0, 0, 0, 0, 0, 0);
		SQLiteDatabase db = this.getReadableDatabase();
		
		String[] field 	= 	{ 	KEY_ID,					//0
								KEY_NAME,				//1
								KEY_DATE,				//2
								KEY_DAILY_DISTANCE,		//3
								KEY_DAILY_STEP,			//4
								KEY_DAILY_CALORIES,		//5
								KEY_DAILY_DEEP_SLEEP,
								KEY_DAILY_LIGHT_SLEEP,
								KEY_DAILY_WAKEUP,
								KEY_DAILY_ACTIVE		//9
							};
		
		String 	sWhere 	= 	KEY_NAME + " = ? AND " + KEY_DATE + " LIKE ?";
		// A null specify_date becomes the pattern "null%", which matches only dates starting with
		// that text.
		String[] oWhere = 	new String[] { device_name, String.valueOf(specify_date) + "%" };
		Cursor cursor = db.query(TABLE_DAILY,field, sWhere, oWhere, null, null, null);
		if(cursor.moveToFirst() && !cursor.isAfterLast()){
			// Indexes skip 0 (id) and 1 (device_name), so the result carries no device ID here,
			// unlike in DailyReadAllData.
			data_Daily = new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), 
									cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));	
		}		
		cursor.close();
		return data_Daily;
	}
	
	/**
	 * Like DailyReadData, but returns every day matching the date prefix. An empty list means no
	 * match.
	 */
	public ArrayList<Data_Daily> DailyReadSetData(String device_name, String specify_date){
		ArrayList<Data_Daily> data_Daily_set = new ArrayList<Data_Daily>();
		SQLiteDatabase db = this.getReadableDatabase();
		
		String[] field 	= 	{ 	KEY_ID,
								KEY_NAME,
								KEY_DATE,
								KEY_DAILY_DISTANCE, 
								KEY_DAILY_STEP, 
								KEY_DAILY_CALORIES, 
								KEY_DAILY_DEEP_SLEEP, 
								KEY_DAILY_LIGHT_SLEEP, 
								KEY_DAILY_WAKEUP, 
								KEY_DAILY_ACTIVE
							};
		
		String 	sWhere 	= 	KEY_NAME + " = ? AND " + KEY_DATE + " Like ?";
		String[] oWhere = 	new String[] { device_name,String.valueOf(specify_date)+ "%" };
		
		Cursor cursor = db.query(TABLE_DAILY, field, sWhere, oWhere, null, null, null);
		
		// moveToFirst is false on an empty cursor, so the method returns an empty list and never
		// null.
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				data_Daily_set.add(new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), 
						cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9)));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return data_Daily_set;
	}
	
	/**
	 * LIKE '%' on device_name matches every row whose name is not NULL. Rows of all devices come
	 * back, each tagged with its device ID through setDeviceID, and rows with a NULL name are left
	 * out.
	 */
	public ArrayList<Data_Daily> DailyReadAllData(){
		ArrayList<Data_Daily> data_Daily_set = new ArrayList<Data_Daily>();
		SQLiteDatabase db = this.getReadableDatabase();
		
		String[] field 	= 	{ 	KEY_ID,						// 0
								KEY_NAME,					// 1
								KEY_DATE, 					// 2
								KEY_DAILY_DISTANCE, 		// 3
								KEY_DAILY_STEP, 			// 4
								KEY_DAILY_CALORIES, 		// 5
								KEY_DAILY_DEEP_SLEEP, 		// 6
								KEY_DAILY_LIGHT_SLEEP, 		// 7
								KEY_DAILY_WAKEUP, 			// 8
								KEY_DAILY_ACTIVE			// 9
							};
		
		String 	sWhere 	= 	KEY_NAME + " Like ?";
		String[] oWhere = 	new String[] { "%" };
		
		Cursor cursor = db.query(TABLE_DAILY, field, sWhere, oWhere, null, null, null);
		
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				Data_Daily data = new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), 
										 	    cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
				data.setDeviceID(cursor.getString(1));
				data_Daily_set.add(data);
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		return data_Daily_set;
	}	
	
	
	/**
	 * date must hold at least seven entries. Only date[0] to date[6] are bound, so a shorter array
	 * throws ArrayIndexOutOfBoundsException and extra entries are ignored. Dates are matched
	 * exactly, not by prefix. Rows come in SQLite's order, not array order, and days with no row
	 * are simply absent.
	 */
	public ArrayList<Data_Daily> DailyReadWeekData(String device_name, String[] date){
		ArrayList<Data_Daily> data_Daily_set = new ArrayList<Data_Daily>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		String[] field 	= 	{ 	KEY_ID,						//0
								KEY_NAME,					//1
								KEY_DATE, 					//2
								KEY_DAILY_DISTANCE,			//3 
								KEY_DAILY_STEP, 			//4
								KEY_DAILY_CALORIES, 		//5
								KEY_DAILY_DEEP_SLEEP, 		//6
								KEY_DAILY_LIGHT_SLEEP, 		//7
								KEY_DAILY_WAKEUP, 			//8
								KEY_DAILY_ACTIVE			//9	
							};
		
		// Seven placeholders, bound in the same order as date[0] to date[6] after device_name.
		String 	sWhere 	= 	KEY_NAME + " = ? AND " + "( " + KEY_DATE + " = ?" + " OR " + KEY_DATE+ " = ? " + " OR " 
							 + KEY_DATE + " = ?" + " OR " + KEY_DATE+ " = ? " + " OR " 
							 + KEY_DATE + " = ?" + " OR " + KEY_DATE+ " = ? " + " OR " 
							 + KEY_DATE + " = ?" + " )";
		
		String[] oWhere = 	new String[] { device_name,date[0], date[1], date[2], date[3], date[4], date[5], date[6] };
		
		Cursor cursor = db.query(TABLE_DAILY, field, sWhere, oWhere, null, null, null);
		
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				
				data_Daily_set.add(	new Data_Daily(	cursor.getString(2), cursor.getInt(3), 
													cursor.getInt(4), cursor.getInt(5), 
													cursor.getInt(6), cursor.getInt(7), 
													cursor.getInt(8), cursor.getInt(9)
				));
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		return data_Daily_set;
	}
	
	/**
	 * Removes the device's rows whose date equals specify_time exactly. Unlike the readers, this
	 * is not a prefix match.
	 */
	public void DailyDeleteDayData(String Device_ID, String specify_time){
		SQLiteDatabase db = this.getWritableDatabase();
		String	sWhere = KEY_NAME + " =? " + " AND " + KEY_DATE + "=?";
		// Delete the data of this day
		db.delete(TABLE_DAILY, sWhere, new String[]{Device_ID, String.valueOf(specify_time)});
	}	
	
	/**
	 * Removes every daily row of this device. Other devices are kept.
	 */
	public void DailyDeleteAllData(String Device_ID){
		SQLiteDatabase db = this.getWritableDatabase();
		
		String	sWhere = KEY_NAME + " =? ";
		
		 // Delete All
		db.delete(TABLE_DAILY, sWhere, new String[]{Device_ID});
	}
	
	/**
	 * Same transaction pattern as DailyCreateData. Each record's start time goes into data_date,
	 * and the two boolean flags are stored as 1 or 0.
	 */
	public void MinuteCreateData(String device_ID, ArrayList<Data_Fourbyte> data){
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			db.beginTransactionNonExclusive(); // Exception Check
			for (Data_Fourbyte data_oneday:data){
				ContentValues values = new ContentValues();
				values.put(KEY_NAME, device_ID);												//0
				values.put(KEY_DATE, data_oneday.getStartTime());								//1
				values.put(KEY_MINUTE_TYPE, data_oneday.getType());								//2
				values.put(KEY_MINUTE_DISTANCE, data_oneday.getDistance());						//3
				values.put(KEY_MINUTE_STEP_MOVE, data_oneday.getStep_or_Move());				//4
				values.put(KEY_MINUTE_CALORIES, data_oneday.getCalories());						//5
				values.put(KEY_MINUTE_SLEEP, data_oneday.getSleepStatus() ? 1:0); 				//6
				values.put(KEY_MINUTE_ACTIVE, data_oneday.getActiveStatus() ? 1:0);				//7
				db.insert(TABLE_MINUTE, null, values);
			}
			db.setTransactionSuccessful(); //Synchronize operation
		} finally {
			db.endTransaction(); //Closer
		}
	}	
	
	/**
	 * Returns the device's minute rows whose numeric data_date lies inside a window built from
	 * specify_date, read as "yy-MM-dd". The flag picks the window: true gives the given day, false
	 * gives noon of the previous day to noon of the given day. Both bounds are inclusive.
	 */
	public ArrayList<Data_Fourbyte> MinuteReadData(String device_name, String specify_date, boolean manualORauto){
		ArrayList<Data_Fourbyte> data_Minute_set = new ArrayList<Data_Fourbyte>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		// SimpleDateFormat uses the default time zone, so both window bounds are local times
		// converted to epoch milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		
		// Get the time period
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		// A parse failure is swallowed and both calendars stay at the current moment, so the hours
		// set below are applied to today.
		try {
			start.setTime(sdf.parse(specify_date));
			end.setTime(sdf.parse(specify_date));
		} catch (Exception e) {
		}
		
		
		// False: auto sync,   previous day 12:00:00 ---> 12:00:00 of the given day
		//  True: manual sync, 00:00:00 ---> 23:59:59 of the given day
		if(manualORauto) { 	
			// Parsing leaves milliseconds at 0, so this window runs from 00:00:00.000 to
			// 23:59:59.000 of the day. A record stamped later within that last second falls
			// outside it.
			start.set(Calendar.HOUR_OF_DAY, 0); 
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			end.set(Calendar.HOUR_OF_DAY, 23); 
			end.set(Calendar.MINUTE, 59);
			end.set(Calendar.SECOND, 59);
		}
		else {
			// The start moves back one day and is then set to noon, and the end is noon of the
			// given day. Because both bounds are inclusive, a record at exactly noon appears both
			// in this window and in the next day's window.
			start.add(Calendar.DAY_OF_YEAR, -1);
			start.set(Calendar.HOUR_OF_DAY, 12); 
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			end.set(Calendar.HOUR_OF_DAY, 12); 
			end.set(Calendar.MINUTE, 0);
			end.set(Calendar.SECOND, 0);
		}
		//==============================================
		
		String[] field 	= 	{ 	KEY_ID,						//0
								KEY_NAME,					//1
								KEY_DATE,					//2
								KEY_MINUTE_TYPE, 			//3 
								KEY_MINUTE_DISTANCE, 		//4
								KEY_MINUTE_STEP_MOVE, 		//5
								KEY_MINUTE_CALORIES, 		//6
								KEY_MINUTE_SLEEP, 			//7
								KEY_MINUTE_ACTIVE			//8
							};
		
		String 	sWhere 	= 	KEY_NAME + " = ? AND (" + KEY_DATE + " >=? AND " + KEY_DATE + " <=? )";
		// The millisecond bounds are bound as strings. The INTEGER affinity of data_date in
		// minute_data converts them, so the comparison is numeric.
		String[] oWhere = 	new String[] { device_name, String.valueOf(start.getTimeInMillis()), String.valueOf(end.getTimeInMillis())};
		
		Cursor cursor = db.query(TABLE_MINUTE, field, sWhere, oWhere, null, null, null);
		
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				// Arguments are type, distance, step or move, calories, sleep and active. Only a
				// stored 1 becomes true.
				Data_Fourbyte data = new Data_Fourbyte(	cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),  
														cursor.getInt(6), (cursor.getInt(7)==1?true:false), (cursor.getInt(8)==1?true:false));
				// Read as a long so that start times beyond the int range are kept intact.
				data.setStartTime(cursor.getLong(2));
				data.setDeviceID(cursor.getString(1));
				data_Minute_set.add(data);
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		return data_Minute_set;
	}
	
	/**
	 * Same row mapping as MinuteReadData but with no time window. LIKE '%' on device_name returns
	 * the rows of every device with a non-NULL name.
	 */
	public ArrayList<Data_Fourbyte> MinuteReadAllData(){
		/*
		 * Reads the minute data of all devices
		 */
		
		ArrayList<Data_Fourbyte> data_Minute_set = new ArrayList<Data_Fourbyte>();
		
		SQLiteDatabase db = this.getReadableDatabase();		
		
		String[] field 	= 	{ 	KEY_ID,						//0
								KEY_NAME,					//1
								KEY_DATE,					//2
								KEY_MINUTE_TYPE, 			//3 
								KEY_MINUTE_DISTANCE, 		//4
								KEY_MINUTE_STEP_MOVE, 		//5
								KEY_MINUTE_CALORIES, 		//6
								KEY_MINUTE_SLEEP, 			//7
								KEY_MINUTE_ACTIVE			//8
							};
		
		String 	sWhere 	= 	KEY_NAME + " LIKE ?";
		String[] oWhere = 	new String[] { "%"};
		
		Cursor cursor = db.query(TABLE_MINUTE, field, sWhere, oWhere, null, null, null);
		
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				Data_Fourbyte data = new Data_Fourbyte(	cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),  
														cursor.getInt(6), (cursor.getInt(7)==1?true:false), (cursor.getInt(8)==1?true:false));
				data.setStartTime(cursor.getLong(2));
				data.setDeviceID(cursor.getString(1));
				data_Minute_set.add(data);
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		return data_Minute_set;	
	}	

	
	/**
	 * Deletes every minute row of the device whose data_date is at or after time_Second, not just
	 * one day's rows. The value must be in the same unit as the stored start times for the cut to
	 * land where intended.
	 */
	public void MinuteDeleteDayData(String Device_ID, long time_Second){
		SQLiteDatabase db = this.getWritableDatabase();
		
		String	sWhere = KEY_NAME + "=? AND " + KEY_DATE + " >= ?";
		
		 // Delete the data from this time on
		db.delete(TABLE_MINUTE, sWhere, new String[]{Device_ID, String.valueOf(time_Second)});
		
	}
	
	/**
	 * Clears all minute rows of this device only.
	 */
	public void MinuteDeleteAllData(String Device_ID){
		SQLiteDatabase db = this.getWritableDatabase();
		
		String	sWhere = KEY_NAME + " =? ";
		
		 // Delete All
		db.delete(TABLE_MINUTE, sWhere, new String[]{Device_ID});
		
	}
	
	/**
	 * Same transaction pattern as DailyCreateData, but the list is walked from last element to
	 * first, so the last element gets the lowest new id. An empty list commits an empty
	 * transaction.
	 */
	public void SessionCreateData(String device_ID, ArrayList<Data_Session> data){
		SQLiteDatabase db = this.getWritableDatabase();		
		try{
			db.beginTransactionNonExclusive(); // Exception Check		
			for (int i=(data.size()-1); i>=0; i--){
				Data_Session data_oneday = data.get(i); 
				ContentValues values = new ContentValues();
				values.put(KEY_NAME, device_ID);												//0
				values.put(KEY_DATE, data_oneday.getDate());									//1
				values.put(KEY_SESSION_START_MINUTE, data_oneday.getStart_Minute());			//2
				values.put(KEY_SESSION_START_SECOND, data_oneday.getStart_Second());			//3 
				values.put(KEY_SESSION_END_MINUTE, data_oneday.getEnd_Minute());				//4
				values.put(KEY_SESSION_END_SECOND, data_oneday.getEnd_Second());				//5
				values.put(KEY_SESSION_DISTANCE, data_oneday.getDistance()); 					//6
				values.put(KEY_SESSION_STEP, data_oneday.getStep());							//7
				values.put(KEY_SESSION_CALORIES, data_oneday.getCalories());					//8
				db.insert(TABLE_SESSION, null, values);
			}
			db.setTransactionSuccessful(); //Synchronize operation
		} finally {
			db.endTransaction(); //Closer
		}		
	}
	
	/**
	 * Returns all sessions of one device. There is no ORDER BY, so the order is whatever SQLite
	 * returns, and the objects carry no device ID.
	 */
	public ArrayList<Data_Session> SessionReadData(String device_name){
		ArrayList<Data_Session> data_Session_set = new ArrayList<Data_Session>();
		
		SQLiteDatabase db = this.getReadableDatabase();		
		
		String[] field 	= 	{ 	KEY_ID,						//0
								KEY_NAME,					//1
								KEY_DATE, 					//2
								KEY_SESSION_START_MINUTE, 	//3 
								KEY_SESSION_START_SECOND, 	//4
								KEY_SESSION_END_MINUTE, 	//5
								KEY_SESSION_END_SECOND, 	//6
								KEY_SESSION_DISTANCE, 		//7
								KEY_SESSION_STEP, 			//8
								KEY_SESSION_CALORIES 		//9
							};
		
		String 	sWhere 	= 	KEY_NAME + " = ?";
		String[] oWhere = 	new String[] { device_name };
		
		Cursor cursor = db.query(TABLE_SESSION, field, sWhere, oWhere, null, null, null);
		
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				// Arguments map indexes 2 to 9: date, start minute, start second, end minute, end
				// second, distance, step and calories.
				data_Session_set.add(new Data_Session (	cursor.getString(2), cursor.getInt(3), cursor.getInt(4), 
														cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), 
														cursor.getInt(8), cursor.getInt(9)  ));
				
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		return data_Session_set;
	}	
	
	/**
	 * Same mapping as SessionReadData across all devices with a non-NULL device_name, and each
	 * object is tagged with its device ID.
	 */
	public ArrayList<Data_Session> SessionReadAllData(){
		ArrayList<Data_Session> data_Session_set = new ArrayList<Data_Session>();
		
		SQLiteDatabase db = this.getReadableDatabase();		
		
		String[] field 	= 	{ 	KEY_ID,						//0
								KEY_NAME,					//1
								KEY_DATE, 					//2
								KEY_SESSION_START_MINUTE, 	//3 
								KEY_SESSION_START_SECOND, 	//4
								KEY_SESSION_END_MINUTE, 	//5
								KEY_SESSION_END_SECOND, 	//6
								KEY_SESSION_DISTANCE, 		//7
								KEY_SESSION_STEP, 			//8
								KEY_SESSION_CALORIES 		//9
							};
		
		String 	sWhere 	= 	KEY_NAME + " LIKE ?";
		String[] oWhere = 	new String[] { "%"};
		
		Cursor cursor = db.query(TABLE_SESSION, field, sWhere, oWhere, null, null, null);
		
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				Data_Session data = new Data_Session (	cursor.getString(2), cursor.getInt(3), cursor.getInt(4), 
														cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), 
														cursor.getInt(8), cursor.getInt(9)  );
				data.setDeviceID(cursor.getString(1));
				data_Session_set.add(data);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return data_Session_set;
	}	
	

	/**
	 * Deletes the session whose device, date, start minute and start second all match exactly. The
	 * integers are bound as strings, and the INTEGER affinity of their columns makes the
	 * comparison numeric.
	 */
	public void SessionDeleteDayData(String Device_ID, String date, int start_minute, int start_second){
		SQLiteDatabase db = this.getWritableDatabase();
		
		String	sWhere = 	KEY_NAME + " =?  AND " + 
							KEY_DATE + " =?  AND " + 
							KEY_SESSION_START_MINUTE + " =?  AND " +
							KEY_SESSION_START_SECOND + " =? ";
		
		Log.d("DebugMessage","Delete :"+Device_ID+"  "+date+"  "+start_minute+"  "+start_second);
		
		int De_L = db.delete(TABLE_SESSION, 
					sWhere, 
					new String[]{Device_ID, 
								date,
								String.valueOf(start_minute),
								String.valueOf(start_second)});
		
		// delete returns the number of rows removed. 0 here means no session matched.
		Log.d("DebugMessage","Location : "+De_L);
		
	}	
	
	/**
	 * The date is wrapped as %date%, so any stored date containing it matches. LIKE on the start
	 * minute and second, with no wildcards, compares their text forms, which for integers works
	 * like equality.
	 */
	public void SessionDeleteSameDayData(String Device_ID, String date, int start_minute, int start_second){
		SQLiteDatabase db = this.getWritableDatabase();
		
		String	sWhere = 	KEY_NAME + "=? AND " + 
							KEY_DATE + " LIKE ? AND " + 
							KEY_SESSION_START_MINUTE + " LIKE ? AND " +
							KEY_SESSION_START_SECOND + " LIKE ?";
		
		db.delete(TABLE_SESSION, sWhere, new String[]{Device_ID, "%"+date+"%", String.valueOf(start_minute), String.valueOf(start_second)});
		
	}
	
	/**
	 * Clears all session rows of this device only.
	 */
	public void SessionDeleteAllData(String Device_ID){
		SQLiteDatabase db = this.getWritableDatabase();
		
		String	sWhere = KEY_NAME + " =? ";
		
		 // Delete All
		db.delete(TABLE_SESSION, sWhere, new String[]{Device_ID});
		
	}	
	
	/**
	 * Inserts one workout heart-rate row and returns true, unless a row whose hr_date starts with
	 * data.getDate() already exists. In that case it writes nothing and returns false. The check
	 * ignores device_ID, so when two devices report the same date only the first is kept.
	 */
	public boolean HeartRateCreateData(Data_HeartRate data,String device_ID){
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		try{
				db.beginTransactionNonExclusive(); // Exception Check
				boolean Workoutexist=false;
				ContentValues values = new ContentValues();
				// The existence check runs on the same connection inside the transaction opened
				// above, so it sees rows this connection has already written.
				Workoutexist=HeartRate_WorkoutExist(data.getDate());//to avoid duplicate data queried	
			
				if(Workoutexist==false){
					values.put(KEY_NAME, device_ID);
					values.put(KEY_HEARTRATE_DATE, data.getDate());											//0
					values.put(KEY_HEARTRATE_SAMPLEPERIOD, data.getSamplePeriod());								//1
					values.put(KEY_HEARTRATE_DISTANCE, data.getDistance());						//2
					values.put(KEY_HEARTRATE_STEP, data.getStep());							//3
					values.put(KEY_HEARTRATE_CALORIES, data.getCalories());					//4
					values.put(KEY_HEARTRATE_SPEED, data.getSpeed());				//5
					values.put(KEY_HEARTRATE_AVGHEARTRATE, data.getAvgHeartRate()); 			//6
					values.put(KEY_HEARTRATE_MAXHEARTRATE, data.getMaxHeartRate());						//7
					values.put(KEY_HEARTRATE_UPHEARTRATE, data.getUpHeartRate());						//8
					values.put(KEY_HEARTRATE_LOWHEARTRATE, data.getLowHeartRate());						//9
					values.put(KEY_HEARTRATE_DURATION_TIME, data.getDuration_Time());						//10
					values.put(KEY_HEARTRATE_MAXHEARTRATE_TIME, data.getMaxHeartRate_Time());						//11
					values.put(KEY_HEARTRATE_UPHEARTRATE_TIME, data.getUpHeartRate_Time());				//12
					values.put(KEY_HEARTRATE_LOWHEARTRATE_TIME, data.getLowHeartRate_Time()); 			//13
					values.put(KEY_HEARTRATE_INHEARTRATE_TIME, data.getInRangeHeartRate_Time()); 	//14
					values.put(KEY_HEARTRATE_HEARTRATEVALUE, data.getHeartRateValue());							//15
					db.insert(TABLE_HEARTRATE, null, values);
					// The transaction is marked successful only on the insert path. The false path
					// ends it without that mark, and nothing was written there.
					db.setTransactionSuccessful(); //Synchronize operation
					// Returning from inside try still runs the finally block, so endTransaction
					// always happens before the caller gets the result.
					return true;	
				}
				
				else {
					return false;
				}
		} finally {
			db.endTransaction(); //Closer
		}		
	}
	
	/**
	 * Returns true when any workout row's hr_date starts with date, for any device. The full
	 * projection is fetched, but only the existence of a first row decides the result.
	 */
	public boolean HeartRate_WorkoutExist(String date){
		SQLiteDatabase db = this.getReadableDatabase();		
		
		String[] field 	= 	{ 	KEY_ID,								//0
								KEY_NAME,					//1
								KEY_HEARTRATE_DATE,			//2 
								KEY_HEARTRATE_SAMPLEPERIOD,	//3
								KEY_HEARTRATE_DISTANCE, 	//4
								KEY_HEARTRATE_STEP, 		//5
								KEY_HEARTRATE_CALORIES, 	//6
								KEY_HEARTRATE_SPEED, 		//7
								KEY_HEARTRATE_AVGHEARTRATE,	 //8
								KEY_HEARTRATE_MAXHEARTRATE,		//9
								KEY_HEARTRATE_UPHEARTRATE, 		//10
								KEY_HEARTRATE_LOWHEARTRATE,		//11
								KEY_HEARTRATE_DURATION_TIME, 		//12
								KEY_HEARTRATE_MAXHEARTRATE_TIME,		//13
								KEY_HEARTRATE_UPHEARTRATE_TIME,			//14
								KEY_HEARTRATE_LOWHEARTRATE_TIME, 		//15
								KEY_HEARTRATE_INHEARTRATE_TIME,			//16
								KEY_HEARTRATE_HEARTRATEVALUE				//17
							};
		
		String 	sWhere 	= 	 KEY_HEARTRATE_DATE+ " LIKE ?"; 
		String[] oWhere = 	new String[] { date+"%" };
		
		Cursor cursor = db.query(TABLE_HEARTRATE, field, sWhere, oWhere, null, null, null);		
		if(cursor.moveToFirst() && !cursor.isAfterLast()){
			Log.d("DebugMessage","Database find");
			cursor.close();
			return true;
		}		
		
		Log.d("DebugMessage","Database cannot find");
		cursor.close();
		return false;
	}
	
	/**
	 * id is INTEGER PRIMARY KEY and never NULL, so LIKE '%' on it matches every row. All workout
	 * rows come back regardless of device.
	 */
	public ArrayList<Data_HeartRate> HeartRateReadAllData(){
		ArrayList<Data_HeartRate> deviceday_HeartRate_arrlist = new ArrayList<Data_HeartRate>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		String[] field 	= 	{ 	KEY_ID,								//0
								KEY_NAME,					//1
								KEY_HEARTRATE_DATE,			//2 
								KEY_HEARTRATE_SAMPLEPERIOD,	//3
								KEY_HEARTRATE_DISTANCE, 	//4
								KEY_HEARTRATE_STEP, 		//5
								KEY_HEARTRATE_CALORIES, 	//6
								KEY_HEARTRATE_SPEED, 		//7
								KEY_HEARTRATE_AVGHEARTRATE,	 //8
								KEY_HEARTRATE_MAXHEARTRATE,		//9
								KEY_HEARTRATE_UPHEARTRATE, 		//10
								KEY_HEARTRATE_LOWHEARTRATE,		//11
								KEY_HEARTRATE_DURATION_TIME, 		//12
								KEY_HEARTRATE_MAXHEARTRATE_TIME,		//13
								KEY_HEARTRATE_UPHEARTRATE_TIME,			//14
								KEY_HEARTRATE_LOWHEARTRATE_TIME, 		//15
								KEY_HEARTRATE_INHEARTRATE_TIME,			//16
								KEY_HEARTRATE_HEARTRATEVALUE				//17
							};		
		String 	sWhere 	= 	 KEY_ID+ " LIKE ?"; 
		String[] oWhere = 	new String[] {'%'+"" };
		Cursor cursor = db.query(TABLE_HEARTRATE, field, sWhere, oWhere, null, null, null);				
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				// Arguments are index 3 (sample period) first, then 2 (date), 4 to 7 (distance,
				// step, calories, speed), 8 to 11 (average, maximum, upper and lower heart rate)
				// and 12 to 16 (duration and the four zone times).
				Data_HeartRate data = new Data_HeartRate(cursor.getInt(3),cursor.getString(2),cursor.getInt(4),  
														cursor.getInt(5), cursor.getInt(6), cursor.getInt(7),  
														cursor.getInt(8), cursor.getInt(9), cursor.getInt(10),cursor.getInt(11),
														cursor.getInt(12),cursor.getInt(13), cursor.getInt(14),
														cursor.getInt(15), cursor.getInt(16));
				data.setWristbandID(cursor.getString(1));
				data.setHeartRateValue(cursor.getString(17));
				deviceday_HeartRate_arrlist.add(data);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return deviceday_HeartRate_arrlist;
	}	
	
	/**
	 * Matches every row through the never-NULL id, so the whole workout table is emptied.
	 */
	public void HeartRateDeleteAllData(){		
		SQLiteDatabase db = this.getWritableDatabase();		
		String	sWhere = KEY_ID + " LIKE ? ";		
		 // Delete All
		db.delete(TABLE_HEARTRATE, sWhere, new String[]{'%'+""});		
	}

	//==================================================================================
	//===========      Daily Heart rate setion          ===============================
	// ================================================================================
	public void HeartRate_LoggingCreate(ArrayList<HashMap<String, String>> heartrate_daily_arrlist ){

		// For each map, looks up the day by date prefix. With no row, it inserts a new one;
		// otherwise it merges old and new samples slot by slot and updates the row. Each map must
		// provide KEY_HEARTRATE_LOGGING_DATE and KEY_HEARTRATE_LOGGING_TEXT, and Time_Span is read
		// only on the merge path.
		SQLiteDatabase db = this.getWritableDatabase();
		
		try{			
			// One transaction covers the whole list, so a parse exception on any map rolls back
			// the rows written for the earlier maps too.
			db.beginTransactionNonExclusive(); //Exception Check
			for(HashMap<String, String> map :heartrate_daily_arrlist){
				// The lookup uses the same connection, so it sees rows inserted earlier in this
				// loop. A date repeated later in the list takes the merge path.
				HashMap<String, String> out_result = HeartRate_LoggingRead_Day(map.get("KEY_HEARTRATE_LOGGING_DATE"));						
				
				//=======================================    Sycn data to DB
				if (out_result==null){
					Log.d("DebugMessage","Create HR in SDK");	
					
					// 288 slots, where slot = time/5. Times 0000 to 1439 fill slots 0 to 287, and
					// a negative time or one of 1440 or more throws
					// ArrayIndexOutOfBoundsException. -1 marks an empty slot.
					int [] values_hr = new int[288];
					for (int i=0;i<288;i++){
						values_hr[i]=-1;
					}
					String values = map.get("KEY_HEARTRATE_LOGGING_TEXT");
					// Each entry is read as "tttt-v": the first four characters are the time, the
					// fifth is skipped as a separator, and the rest is the value. For
					// "0007-72,0012-80", 7/5=1 and 12/5=2, so slots 1 and 2 get 72 and 80. A later
					// entry in the same slot overwrites an earlier one.
					while (values.contains(",")){
						String value_one = values.substring(0, values.indexOf(","));
						values = values.substring(values.indexOf(",")+1);
						int job = Integer.valueOf(value_one.substring(0, 4));						
						int job_hr = Integer.valueOf(value_one.substring(5));
						values_hr[job/5]= job_hr;	
					}
					// The text after the last comma, or the whole string when there is no comma,
					// is the final entry. An empty string throws StringIndexOutOfBoundsException.
					int job_end = Integer.valueOf(values.substring(0, 4));				
					int job_end_hr = Integer.valueOf(values.substring(5));
					values_hr[job_end/5]= job_end_hr;
					//*********************************** Transfer data format!!
					String job_out="";
					int hr_count=0;
					int hr_total=0;
					// The text is rebuilt from the slots, so times are snapped down to multiples
					// of 5 and zero-padded to four digits. The example above becomes
					// "0005-72,0010-80".
					for (int i = 0;i<values_hr.length;i++){
						if(values_hr[i]!=-1){
							String job_time;
							job_time = String.valueOf(String.valueOf(i*5));
							if(job_time.length()==1){
								job_time = "000"+job_time;
							}else if(job_time.length()==2){
								job_time = "00"+job_time;
							}else if(job_time.length()==3){
								job_time = "0"+job_time;
							}
							job_out += job_time+"-"+String.valueOf(values_hr[i])+",";												
							
							// Only values from 41 to 224 count toward the average, though every
							// filled slot is kept in the text.
							if(values_hr[i]>40&&values_hr[i]<225){
								hr_count++;
								hr_total+=values_hr[i];
							}														
						}						
					}
					// Drops the trailing comma. On this path at least one slot is always filled,
					// because the final entry always sets one.
					job_out=job_out.substring(0,job_out.length()-1);
					if(hr_count>0){
						// Integer division truncates: 72 and 81 give 153/2 = 76. If no value is in
						// range, the average stays 0.
						hr_total=hr_total/hr_count;
					}	
					//**********************************
					ContentValues values_data = new ContentValues();
					
					// The time span is not put, so a new row has a NULL hr_span.
					values_data.put(KEY_HEARTRATE_LOGGING_DATE, map.get("KEY_HEARTRATE_LOGGING_DATE"));
					values_data.put(KEY_HEARTRATE_LOGGING_AVERAGE, String.valueOf(hr_total));
					values_data.put(KEY_HEARTRATE_LOGGING_TEXT,job_out);
					
					// insert returns the new row id, or -1 on failure. The result is only logged.
					long re = db.insert(TABLE_DAILY_HEARTRATE, null, values_data);
					Log.d("DebugMessage","insert success? "+re);										
				}
				
				else{
					Log.d("DebugMessage","Append to the list");										
					int [] values_hr = new int[288];
					for (int i=0;i<288;i++){
						values_hr[i]=-1;
					}
					//********* Get exist values
							
					{
						// The stored text is parsed the same way. A NULL text, such as a row made
						// by HeartRate_LoggingCreateDaily, is skipped, so only the new samples
						// fill slots.
						String values = out_result.get("HeartRate_Logging");
						if (values!=null){
							while (values.contains(",")){
								String value_one = values.substring(0, values.indexOf(","));
								values = values.substring(values.indexOf(",")+1);
								int job = Integer.valueOf(value_one.substring(0, 4));
								int job_hr = Integer.valueOf(value_one.substring(5));
								values_hr[job/5]= job_hr;
							}
							int job_end = Integer.valueOf(values.substring(0, 4));						
							int job_end_hr = Integer.valueOf(values.substring(5));
							values_hr[job_end/5]= job_end_hr;
						}						
					}
					//*******  Get new values
					{
						// New samples are parsed after the stored ones, so for a shared slot the
						// new value wins.
						String values = map.get("KEY_HEARTRATE_LOGGING_TEXT");
						while (values.contains(",")){
							String value_one = values.substring(0, values.indexOf(","));
							values = values.substring(values.indexOf(",")+1);
							int job = Integer.valueOf(value_one.substring(0, 4));
							int job_hr = Integer.valueOf(value_one.substring(5));
							values_hr[job/5]= job_hr;
						}
						int job_end = Integer.valueOf(values.substring(0, 4));						
						int job_end_hr = Integer.valueOf(values.substring(5));
						values_hr[job_end/5]= job_end_hr;
					}
					
					//*********************************** Transfer data format!!
					String job_out="";
					int hr_count=0;
					int hr_total=0;
					// As on the insert path, only values from 41 to 224 count toward the average,
					// though every filled slot is kept in the text.
					for (int i = 0;i<values_hr.length;i++){
						if(values_hr[i]!=-1){
							String job_time;
							job_time = String.valueOf(String.valueOf(i*5));
							if(job_time.length()==1){
								job_time = "000"+job_time;
							}else if(job_time.length()==2){
								job_time = "00"+job_time;
							}else if(job_time.length()==3){
								job_time = "0"+job_time;
							}
							job_out += job_time+"-"+String.valueOf(values_hr[i])+",";							
							if(values_hr[i]>40&&values_hr[i]<225){
								hr_count++;
								hr_total+=values_hr[i];
							}
						}						
					}
					job_out=job_out.substring(0,job_out.length()-1);
					if(hr_count>0){
						hr_total=hr_total/hr_count;
					}
					//**********************************
					HashMap<String, String> hr_list = new HashMap<String, String>();
					hr_list.put("Date",map.get("KEY_HEARTRATE_LOGGING_DATE"));
					// Taken from the incoming map. A missing key gives null, which clears the
					// stored span.
					hr_list.put("Time_Span", map.get("Time_Span"));
					hr_list.put("HeartRate_Average", String.valueOf(hr_total));
					hr_list.put("HeartRate_Logging", job_out);
										
					// The update matches rows by date prefix and rewrites all four columns of each
					// matching row.
					HeartRate_LoggingUpdate(hr_list);			
				}			
			}
			db.setTransactionSuccessful(); //Synchronize operation
		} finally {
			db.endTransaction(); //Closer
		}		
	}
	

	/**
	 * Returns the first day row whose date starts with specialday, as a map with the keys Date,
	 * Time_Span, HeartRate_Average and HeartRate_Logging, whose values may be null. Returns null
	 * when there is no row, and HeartRate_LoggingCreate uses that null to decide between insert
	 * and merge.
	 */
	public HashMap<String, String> HeartRate_LoggingRead_Day(String specialday){
		SQLiteDatabase db = this.getReadableDatabase();		
		String[] field 	= 	{ 	KEY_ID,								//0
								KEY_HEARTRATE_LOGGING_DATE,					//1
								KEY_HEARTRATE_LOGGING_TIMESPAN,			//2 
								KEY_HEARTRATE_LOGGING_AVERAGE,
								KEY_HEARTRATE_LOGGING_TEXT
							};		
		String 	sWhere 	= 	KEY_HEARTRATE_LOGGING_DATE + " LIKE ?"; 
		// String concatenation turns a null specialday into "null%".
		String[] oWhere = 	new String[] { specialday+"%" };		
		Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, field, sWhere, oWhere, null, null, null);				
		// to check whether is need to create the list in SQLite
		if(cursor.moveToFirst() && !cursor.isAfterLast()){			
			HashMap<String, String> history = new HashMap<String,String>();
			history.put("Date", cursor.getString(1));				
			history.put("Time_Span", cursor.getString(2));	
			history.put("HeartRate_Average", cursor.getString(3));
			history.put("HeartRate_Logging", cursor.getString(4));	
			cursor.close();
			return history;			
		}
		else {	
			// No record for this day yet
			cursor.close();
			return null;		
		}	
	}
	
	/**
	 * Inserts a row with only the date and average when no row matches date. No wildcard is
	 * appended here, so the whole stored date must match, ignoring ASCII case. The span and sample
	 * text stay NULL, and HeartRate_LoggingCreate later treats such a row as existing and merges
	 * into it.
	 */
	public void HeartRate_LoggingCreateDaily(String date,int avg){	
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] field 	= 	{ 	KEY_ID,							// 0
								KEY_HEARTRATE_LOGGING_DATE,					// 1
								KEY_HEARTRATE_LOGGING_TIMESPAN,
								KEY_HEARTRATE_LOGGING_AVERAGE,
								KEY_HEARTRATE_LOGGING_TEXT
								};
		
		String 	sWhere 	= 	KEY_HEARTRATE_LOGGING_DATE + " LIKE ?";
		
		Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, field, sWhere, new String[] {date}, null, null, null);				
		// to check whether is need to create the list in SQLite
		if(cursor.moveToFirst()){
			Log.d("DebugMessage","Have data no need to do.");
		}
		else
		{
			Log.d("DebugMessage","No data need to insert.");
			ContentValues values = new ContentValues();
			values.put(KEY_HEARTRATE_LOGGING_DATE, date);
			values.put(KEY_HEARTRATE_LOGGING_AVERAGE, String.valueOf(avg));	
			db.insert(TABLE_DAILY_HEARTRATE, null, values);
		}
		cursor.close();
	}	
	
	
	/**
	 * Returns every daily heart-rate row, matched through the never-NULL id, as maps with the same
	 * four keys as HeartRate_LoggingRead_Day.
	 */
	public ArrayList<HashMap<String, String>> HeartRate_LoggingRead(){
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();		
		SQLiteDatabase db = this.getReadableDatabase();		
		String[] field 	= 	{ 	KEY_ID,								//0
								KEY_HEARTRATE_LOGGING_DATE,					//1
								KEY_HEARTRATE_LOGGING_TIMESPAN,			//2 
								KEY_HEARTRATE_LOGGING_AVERAGE,
								KEY_HEARTRATE_LOGGING_TEXT
							};		
		String 	sWhere 	= 	KEY_ID + " LIKE ?"; 
		String[] oWhere = 	new String[] {"%" };		
		Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, field, sWhere, oWhere, null, null, null);				
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				HashMap<String, String> history = new HashMap<String,String>();
				history.put("Date", cursor.getString(1));				
				history.put("Time_Span", cursor.getString(2));	
				history.put("HeartRate_Average", cursor.getString(3));
				history.put("HeartRate_Logging", cursor.getString(4));							
				list.add(history);
				cursor.moveToNext();
			}
		}		
		cursor.close();
		return list;		
	}
	
	/**
	 * Overwrites date, span, average and text on every row whose date starts with history's Date.
	 * Keys missing from the map write NULL.
	 */
	public void HeartRate_LoggingUpdate(HashMap<String, String> history){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();		
		values.put(KEY_HEARTRATE_LOGGING_DATE, history.get("Date"));
		values.put(KEY_HEARTRATE_LOGGING_TIMESPAN, history.get("Time_Span"));
		values.put(KEY_HEARTRATE_LOGGING_AVERAGE, history.get("HeartRate_Average"));	
		values.put(KEY_HEARTRATE_LOGGING_TEXT, history.get("HeartRate_Logging"));
		db.update(TABLE_DAILY_HEARTRATE, values, KEY_HEARTRATE_LOGGING_DATE+ " Like?", new String[] {history.get("Date")+"%"} );
	}	
	
	/**
	 * Empties the daily heart-rate table through the never-NULL id.
	 */
	public void HeartRate_LoggingDelete(){		
		SQLiteDatabase db = this.getWritableDatabase();		
		String	sWhere = KEY_ID + " LIKE ? ";		
		 // Delete All
		db.delete(TABLE_DAILY_HEARTRATE, sWhere, new String[]{'%'+""});		
	}	
	
	//====================================================================================
	//===========     Session  ===========================================================
	//====================================================================================================
	public void HeartRate_LoggingCreateSession(ArrayList<HashMap<String, String>> heartrate_session_arrlist){
		
		// Inserts one lap row per map with no transaction, so each insert commits on its own and a
		// failure partway keeps the rows already written.
		SQLiteDatabase db = this.getWritableDatabase();		
			// One ContentValues is reused, but all four keys are put on every pass, so each row
			// gets only the current map's values. Missing keys become NULL.
			ContentValues values = new ContentValues();
			for(HashMap<String, String> map :heartrate_session_arrlist){		
				values.put(KEY_NAME, map.get("WB_ID"));
				values.put(KEY_SESSION_DATE, map.get("Date"));
				values.put(KEY_SESSION_LAP_TIME, map.get("Lap_time"));
				values.put(KEY_SESSION_LAP_TYPE, map.get("Lap_type"));		
				db.insert(TABLE_SESSION_LAP, null, values);
			}		
	}
	
	/**
	 * Returns every lap row of every device as maps with the keys WB_ID, Date, Lap_time and
	 * Lap_type.
	 */
	public ArrayList<HashMap<String, String>> HeartRate_SessionRead(){
		ArrayList<HashMap<String, String>> Sessionlist = new ArrayList<HashMap<String, String>>();		
		SQLiteDatabase db = this.getReadableDatabase();		
		String[] field 	= 	{ 	KEY_ID,								//0
								KEY_NAME,					//1
								KEY_SESSION_DATE,			//2 
								KEY_SESSION_LAP_TIME,
								KEY_SESSION_LAP_TYPE
							};		
		String 	sWhere 	= 	KEY_ID + " LIKE ?"; 
		String[] oWhere = 	new String[] {"%" };		
		Cursor cursor = db.query(TABLE_SESSION_LAP, field, sWhere, oWhere, null, null, null);				
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				HashMap<String, String> history = new HashMap<String,String>();
				history.put("WB_ID", cursor.getString(1));				
				history.put("Date", cursor.getString(2));	
				history.put("Lap_time", cursor.getString(3));
				history.put("Lap_type", cursor.getString(4));							
				Sessionlist.add(history);
				cursor.moveToNext();
			}
		}		
		cursor.close();
		return Sessionlist;		
	}
	
	/**
	 * day is bound as given with no wildcard appended, so a caller who wants a prefix match must
	 * include % itself.
	 */
	public ArrayList<HashMap<String, String>> HeartRate_SessionRead_OneDay(String day){
		ArrayList<HashMap<String, String>> Sessionlist = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();		
		String[] field 	= 	{ 	KEY_ID,								//0
								KEY_NAME,					//1
								KEY_SESSION_DATE,			//2 
								KEY_SESSION_LAP_TIME,
								KEY_SESSION_LAP_TYPE
							};		
		String 	sWhere 	= 	KEY_SESSION_DATE + " LIKE ?"; 
		String[] oWhere = 	new String[] {day };		
		Cursor cursor = db.query(TABLE_SESSION_LAP, field, sWhere, oWhere, null, null, null);				
		if(cursor.moveToFirst()){
			while(!cursor.isAfterLast()){
				HashMap<String, String> history = new HashMap<String,String>();
				history.put("WB_ID", cursor.getString(1));				
				history.put("Date", cursor.getString(2));	
				history.put("Lap_time", cursor.getString(3));
				history.put("Lap_type", cursor.getString(4));							
				Sessionlist.add(history);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return Sessionlist;
	}
	
	/**
	 * Empties the lap table. Every id is non-NULL, so LIKE '%' matches all rows.
	 */
	public void HeartRate_SessionDelete(){
		SQLiteDatabase db = this.getWritableDatabase();		
		String	sWhere = KEY_ID + " LIKE ? ";		
		 // Delete All
		db.delete(TABLE_SESSION_LAP, sWhere, new String[]{"%"});
		
	}
	
}
