/*
 * Stores wristband records in an Android SQLite database, mapping Data_Summary, Data_Daily,
 * Data_Fourbyte, Data_Session_Wristband and Data_HeartRate_Wristband objects to rows in six
 * tables. Every method fetches the helper's shared connection through getWritableDatabase or
 * getReadableDatabase, so callers need no separate open step. Batch inserts run inside one
 * non-exclusive transaction, so the rows of a list are committed together. The two heart-rate
 * tables are made in the constructor rather than in onCreate. The daily heart-rate logging methods
 * merge per-day text lists of five-minute readings by reading the stored row before rewriting it.
 */
package com.bridelio.ble;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solviria.data.Data_Daily;
import com.solviria.data.Data_Fourbyte;
import com.solviria.data.Data_Summary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DatabaseHandler_Wristband extends SQLiteOpenHelper
{
	// General Database Setting
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Wristband_SDK.db";

	// General Table There is store Data
	private static final String TABLE_SUMMARY = "device_summary";
	private static final String TABLE_DAILY = "daily_data";
	private static final String TABLE_SESSION = "session_data";
	private static final String TABLE_MINUTE = "minute_data";

	// Heart Rate Database Table Setting
	private static final String TABLE_HEARTRATE = "wb_heartrate_data";
	/**
	 * Unlike the four tables above, these two are created by the constructor with IF NOT EXISTS
	 * and are never dropped by onUpgrade, so their rows survive a version change.
	 */
	private static final String TABLE_DAILY_HEARTRATE = "device_daily_heartrate";

	public DatabaseHandler_Wristband(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		// Opening the database here lets the helper run onCreate or onUpgrade first. The IF NOT
		// EXISTS statements then create the heart-rate tables on every construction without
		// failing when they already exist.
		SQLiteDatabase database = this.getWritableDatabase();
		database.execSQL(CREATE_TABLE_HEARTRATE);
		database.execSQL(CREATE_TABLE_DAILY_HEARTRATE);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only when the database file is first created, so tables added here never reach an
		// existing file unless DATABASE_VERSION is raised.
		db.execSQL(CREATE_TABLE_SUMMARY);
		db.execSQL(CREATE_TABLE_DAILY);
		db.execSQL(CREATE_TABLE_MINUTE);
		db.execSQL(CREATE_TABLE_SESSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Drops and rebuilds the four data tables, losing all their rows. It runs only when
		// DATABASE_VERSION exceeds the stored version, and the heart-rate tables are left
		// untouched.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUMMARY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAILY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MINUTE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
		onCreate(db);
	}

	// Summary Database Column Name
	private static final String KEY_ID = "id";
	/**
	 * Device identifier column, shared by every table except the daily heart-rate log. Most reads
	 * and deletes filter on it.
	 */
	private static final String KEY_NAME = "device_name";
	private static final String KEY_TOTAL_DAILY = "total_daily";
	private static final String KEY_TOTAL_SESSION = "total_session";
	private static final String KEY_TOTAL_MINUTE = "total_minute";
	private static final String KEY_POINTER_DAILY = "pointer_daily";
	private static final String KEY_POINTER_SESSION = "pointer_session";
	private static final String KEY_POINTER_MINUTE = "pointer_minute";
	private static final String KEY_LATEST_TIME = "latest_time";
	private static final String KEY_LATEST_DATE = "latest_date";
	private static final String KEY_RESET_TIME = "reset_time";
	private static final String KEY_MODEL_AND_VERSION = "model_and_version";
	// Summary Database Table Setting
	private static final String CREATE_TABLE_SUMMARY = "CREATE TABLE " + TABLE_SUMMARY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_TOTAL_DAILY + " INTEGER,"
			+ KEY_TOTAL_SESSION + " INTEGER," + KEY_TOTAL_MINUTE + " INTEGER," + KEY_POINTER_DAILY + " INTEGER," + KEY_POINTER_SESSION + " INTEGER," + KEY_POINTER_MINUTE + " INTEGER,"
			+ KEY_LATEST_TIME + " TEXT," + KEY_LATEST_DATE + " TEXT," + KEY_RESET_TIME + " INTEGER," + KEY_MODEL_AND_VERSION + " TEXT " + ")";

	// Daily Database Column Name
	private static final String KEY_DATE = "data_date";
	/**
	 * data_date is TEXT in the daily and session tables but Integer in the minute table, where it
	 * holds a start time that is compared numerically.
	 */
	private static final String KEY_DAILY_DISTANCE = "daily_distance";
	private static final String KEY_DAILY_STEP = "daily_step";
	private static final String KEY_DAILY_CALORIES = "daily_calories";
	private static final String KEY_DAILY_DEEP_SLEEP = "daily_deep_sleep";
	private static final String KEY_DAILY_LIGHT_SLEEP = "daily_light_sleep";
	private static final String KEY_DAILY_WAKEUP = "daily_wakeup";
	private static final String KEY_DAILY_ACTIVE = "daily_active";
	// Daily Database Table Setting
	private static final String CREATE_TABLE_DAILY = "CREATE TABLE " + TABLE_DAILY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE + " TEXT," + KEY_DAILY_DISTANCE
			+ " INTEGER," + KEY_DAILY_STEP + " INTEGER," + KEY_DAILY_CALORIES + " INTEGER," + KEY_DAILY_DEEP_SLEEP + " INTEGER," + KEY_DAILY_LIGHT_SLEEP + " INTEGER," + KEY_DAILY_WAKEUP
			+ " INTEGER," + KEY_DAILY_ACTIVE + " INTEGER )";

	// Session Database Column Name
	private static final String KEY_SESSION_START_MINUTE = "session_start_minute";
	private static final String KEY_SESSION_START_SECOND = "session_start_second";
	private static final String KEY_SESSION_END_MINUTE = "session_end_minute";
	private static final String KEY_SESSION_END_SECOND = "session_end_second";
	private static final String KEY_SESSION_DISTANCE = "session_distance";
	private static final String KEY_SESSION_STEP = "session_step";
	private static final String KEY_SESSION_CALORIES = "session_calories";
	// Session Database Table Setting
	private static final String CREATE_TABLE_SESSION = "CREATE TABLE " + TABLE_SESSION + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE + " TEXT,"
			+ KEY_SESSION_START_MINUTE + " INTEGER," + KEY_SESSION_START_SECOND + " INTEGER," + KEY_SESSION_END_MINUTE + " INTEGER," + KEY_SESSION_END_SECOND + " INTEGER,"
			+ KEY_SESSION_DISTANCE + " INTEGER," + KEY_SESSION_STEP + " INTEGER," + KEY_SESSION_CALORIES + " INTEGER )";

	// Minute Database Column Name
	private static final String KEY_MINUTE_TYPE = "minutes_type";
	private static final String KEY_MINUTE_DISTANCE = "minutes_distance";
	private static final String KEY_MINUTE_STEP_MOVE = "minutes_move";
	private static final String KEY_MINUTE_CALORIES = "minutes_calories";
	private static final String KEY_MINUTE_SLEEP = "minutes_sleep";
	private static final String KEY_MINUTE_ACTIVE = "minutes_active";
	// Minute Database Table Setting
	private static final String CREATE_TABLE_MINUTE = "CREATE TABLE " + TABLE_MINUTE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE + " Integer,"
			+ KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER," + KEY_MINUTE_SLEEP + " INTEGER,"
			+ KEY_MINUTE_ACTIVE + " INTEGER )";

	/******************************
	 * Summary Database ******************************
	 */
	public void SummaryCreateData(Data_Summary newData)
	{
		// Inserts one summary row per call. device_name has no unique constraint, so calling this
		// twice for a device leaves two rows, and SummaryUpdatDate then changes both.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The Data_Summary UUID becomes device_name, the key that SummaryReadData,
		// SummaryUpdatDate and SummaryDeleteData match on.
		values.put(KEY_NAME, newData.getUUID());
		values.put(KEY_TOTAL_DAILY, newData.getTotalDaily());
		values.put(KEY_TOTAL_SESSION, newData.getTotalSession());
		values.put(KEY_TOTAL_MINUTE, newData.getTotalMinute());
		values.put(KEY_POINTER_DAILY, newData.getPointerDaily());
		values.put(KEY_POINTER_SESSION, newData.getPointerSession());
		values.put(KEY_POINTER_MINUTE, newData.getPointerMinute());
		values.put(KEY_LATEST_TIME, newData.getLatestTime());
		values.put(KEY_LATEST_DATE, newData.getLatestDate());
		values.put(KEY_RESET_TIME, newData.getResetTimes());

		db.insert(TABLE_SUMMARY, null, values);
	}

	/**
	 * Returns the first row whose device_name equals name, or null when there is none.
	 */
	public Data_Summary SummaryReadData(String name)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = { KEY_ID, KEY_NAME, KEY_TOTAL_DAILY, KEY_TOTAL_SESSION, KEY_TOTAL_MINUTE, KEY_POINTER_DAILY, KEY_POINTER_SESSION, KEY_POINTER_MINUTE, KEY_LATEST_TIME,
				KEY_LATEST_DATE, KEY_RESET_TIME, KEY_MODEL_AND_VERSION };

		String selection = KEY_NAME + " = ?";

		String[] selectionArgs =
		{ name };

		Cursor cursor = db.query(TABLE_SUMMARY, columns, selection, selectionArgs, null, null, KEY_NAME + " DESC");

		// moveToFirst followed by isAfterLast is the empty check used throughout: on an empty
		// result the cursor sits after the last row, so the branch is skipped.
		cursor.moveToFirst();
		if (!cursor.isAfterLast())
		{
			// Indices follow the columns array: reset_time at index 10 is the constructor's first
			// argument, followed by the totals at 2 to 4, the pointers at 5 to 7, the latest time
			// at 8 and the latest date at 9.
			Data_Summary responseData = new Data_Summary(cursor.getInt(10), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7),
					cursor.getString(8), cursor.getString(9));
			responseData.setUUID(cursor.getString(1));
			cursor.close();
			return responseData;
		}

		cursor.close();
		return null;
	}

	public void SummaryUpdatDate(Data_Summary data)
	{
		// Overwrites the counters, pointers, latest time, latest date and reset count on every row
		// whose name equals data.getUUID(). The name is not changed, and no row is added when none
		// matches.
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

		db.update(TABLE_SUMMARY, values, KEY_NAME + "=?", new String[]
		{ data.getUUID() });
	}

	public void SummaryDeleteData(String name)
	{
		// String.valueOf turns a null name into the text null, so the delete then matches rows
		// named null instead of throwing.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SUMMARY, KEY_NAME + "=?", new String[]
		{ String.valueOf(name) });
	}

	/******************************
	 * General Daily Database ******************************
	 */
	public void DailyCreateData(String deviceID, ArrayList<Data_Daily> newArraryData)
	{
		// Inserts one row per list item under deviceID without checking for an existing row on the
		// same date. To avoid a second row for a day, call DailyDeleteDayData before re-inserting
		// that day.
		SQLiteDatabase db = this.getWritableDatabase();

		try
		{
			db.beginTransactionNonExclusive();
			for (Data_Daily enum_NewData : newArraryData)
			{
				ContentValues values = new ContentValues();
				values.put(KEY_NAME, deviceID);
				values.put(KEY_DATE, enum_NewData.getDate());
				values.put(KEY_DAILY_DISTANCE, enum_NewData.getDistance());
				values.put(KEY_DAILY_STEP, enum_NewData.getStep());
				values.put(KEY_DAILY_CALORIES, enum_NewData.getCalories());
				values.put(KEY_DAILY_DEEP_SLEEP, enum_NewData.getDeepSleepTime());
				values.put(KEY_DAILY_LIGHT_SLEEP, enum_NewData.getLightSleepTime());
				values.put(KEY_DAILY_WAKEUP, enum_NewData.getWakeUpTime());
				values.put(KEY_DAILY_ACTIVE, enum_NewData.getActiveTime());

				db.insert(TABLE_DAILY, null, values);
			}

			// This line is reached only after every row has been inserted. If a getter or put
			// throws, endTransaction in the finally block discards the whole batch.
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}

	}

	public Data_Daily DailyReadData(String deviceID, String date)
	{

		// This placeholder, with date ---- and all counts 0, is returned when no row matches, so
		// callers always get a non-null object.
		Data_Daily responseData = new Data_Daily("----", 0, 0, 0, 0, 0, 0, 0);

		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP, KEY_DAILY_CALORIES, KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP,
				KEY_DAILY_ACTIVE };

		// date is used as a prefix: date% matches any stored date that begins with it, and only
		// the first match is returned. Any % or _ inside date also acts as a wildcard.
		String selection = KEY_NAME + " = ? AND " + KEY_DATE + " LIKE ?";

		String[] selectionArgs =
		{ deviceID, (date + "%") };

		Cursor cursor = db.query(TABLE_DAILY, columns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();
		if (!cursor.isAfterLast())
		{
			responseData = new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
		}

		cursor.close();
		return responseData;
	}

	public ArrayList<Data_Daily> DailyReadSetData(String deviceID, String date)
	{

		// Uses the same prefix match as DailyReadData but collects every matching row, so a
		// shorter prefix returns several days. An empty list means nothing matched, and the device
		// name is not set on the results.
		ArrayList<Data_Daily> responseData = new ArrayList<Data_Daily>();

		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP, KEY_DAILY_CALORIES, KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP,
				KEY_DAILY_ACTIVE };

		String selection = KEY_NAME + " = ? AND " + KEY_DATE + " Like ?";

		String[] selectionArgs =
		{ deviceID, (date + "%") };

		Cursor cursor = db.query(TABLE_DAILY, columns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			Data_Daily rowData = new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
					cursor.getInt(9));
			responseData.add(rowData);

			cursor.moveToNext();
		}

		cursor.close();
		return responseData;
	}

	public ArrayList<Data_Daily> DailyReadAllData()
	{
		// Returns the daily rows of every device, each tagged with its device name through
		// setDeviceID.
		ArrayList<Data_Daily> responseData = new ArrayList<Data_Daily>();

		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns =
		{ KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP, KEY_DAILY_CALORIES, KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE };
		// LIKE with a lone % matches every non-null device name, so rows whose device_name is NULL
		// are left out.
		String selection = KEY_NAME + " Like ?";
		String[] selectionArgs =
		{ "%" };

		Cursor cursor = db.query(TABLE_DAILY, columns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			Data_Daily tempStoreData = new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
					cursor.getInt(9));
			tempStoreData.setDeviceID(cursor.getString(1));
			responseData.add(tempStoreData);

			cursor.moveToNext();
		}

		cursor.close();
		return responseData;
	}

	public ArrayList<Data_Daily> DailyReadWeekData(String deviceID, String[] date)
	{

		// Matches exact dates, not prefixes. date must hold at least seven entries, or building
		// selectionArgs throws ArrayIndexOutOfBoundsException; entries after the seventh are
		// ignored. Rows come back in database order, not in the order of date.
		ArrayList<Data_Daily> responseData = new ArrayList<Data_Daily>();

		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP, KEY_DAILY_CALORIES, KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP,
				KEY_DAILY_ACTIVE };

		String selection = KEY_NAME + " = ? AND ( " + KEY_DATE + " = ? OR " + KEY_DATE + " = ? OR " + KEY_DATE + " = ? OR " + KEY_DATE + " = ? OR " + KEY_DATE + " = ? OR " + KEY_DATE
				+ " = ? OR " + KEY_DATE + " = ? )";

		String[] selectionArgs =
		{ deviceID, date[0], date[1], date[2], date[3], date[4], date[5], date[6] };

		Cursor cursor = db.query(TABLE_DAILY, columns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			Data_Daily rowData = new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
					cursor.getInt(9));
			responseData.add(rowData);
			cursor.moveToNext();
		}

		cursor.close();
		return responseData;
	}

	public void DailyDeleteDayData(String deviceID, String date)
	{
		// Needs an exact match on both device and date text, unlike the prefix reads. A null date
		// is sent as the text null.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_DAILY, KEY_NAME + "=? AND " + KEY_DATE + "=?", new String[]
		{ deviceID, String.valueOf(date) });
	}

	public void DailyDeleteAllData(String deviceID)
	{
		// Removes every daily row for the device; rows of other devices stay.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_DAILY, KEY_NAME + "=?", new String[]
		{ deviceID });
	}

	/******************************
	 * General Minute Database ******************************
	 */
	public void MinuteCreateData(String deviceID, ArrayList<Data_Fourbyte> newArraryData)
	{
		// Inserts each minute record inside one transaction, as DailyCreateData does. The sleep
		// and active flags are stored as 1 or 0, and the reads turn them back into booleans by
		// comparing with 1.
		SQLiteDatabase db = this.getWritableDatabase();

		try
		{
			db.beginTransactionNonExclusive();
			for (Data_Fourbyte enum_NewData : newArraryData)
			{
				ContentValues values = new ContentValues();
				values.put(KEY_NAME, deviceID);
				// Truncates the start time down to a multiple of 10000, so 1234567 becomes
				// 1230000. The value is written back into the caller's object, so the list passed
				// in changes as well as the stored row.
				enum_NewData.setStartTime(((enum_NewData.getStartTime() / 10000L) * 10000L));
				values.put(KEY_DATE, enum_NewData.getStartTime());
				values.put(KEY_MINUTE_TYPE, enum_NewData.getType());
				values.put(KEY_MINUTE_DISTANCE, enum_NewData.getDistance());
				values.put(KEY_MINUTE_STEP_MOVE, enum_NewData.getStep_or_Move());
				values.put(KEY_MINUTE_CALORIES, enum_NewData.getCalories());
				values.put(KEY_MINUTE_SLEEP, enum_NewData.getSleepStatus() ? 1 : 0);
				values.put(KEY_MINUTE_ACTIVE, enum_NewData.getActiveStatus() ? 1 : 0);

				db.insert(TABLE_MINUTE, null, values);
			}

			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Returns every minute row of deviceID whose stored start time lies in a millisecond window
	 * built from selectDate. The date is read as yy-MM-dd in the default time zone, and both ends
	 * of the window are inclusive.
	 */
	public ArrayList<Data_Fourbyte> MinuteReadData(String deviceID, String selectDate, boolean wholeDay)
	{
		ArrayList<Data_Fourbyte> responseData = new ArrayList<Data_Fourbyte>();

		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns =
		{ KEY_ID, KEY_NAME, KEY_DATE, KEY_MINUTE_TYPE, KEY_MINUTE_DISTANCE, KEY_MINUTE_STEP_MOVE, KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP, KEY_MINUTE_ACTIVE };

		SimpleDateFormat formatter_Date = new SimpleDateFormat("yy-MM-dd");

		Calendar tempCal_Start = Calendar.getInstance();
		Calendar tempCal_End = Calendar.getInstance();
		// A parse failure is swallowed, which leaves both calendars at the current moment,
		// milliseconds included. The window is then built around today instead of the call
		// failing.
		try
		{
			// Parsing twice gives two independent calendars, each at midnight with milliseconds at
			// 0, so the branches below can move each end separately.
			tempCal_Start.setTime(formatter_Date.parse(selectDate));
			tempCal_End.setTime(formatter_Date.parse(selectDate));
		}
		catch (Exception Ex)
		{
		}

		// Get a range of time.
		if (wholeDay)
		{
			// Whole Day Sync case, get this day 00:00:00-23:59:59.
			tempCal_Start.set(Calendar.HOUR_OF_DAY, 0);
			tempCal_Start.set(Calendar.MINUTE, 0);
			tempCal_Start.set(Calendar.SECOND, 0);

			tempCal_End.set(Calendar.HOUR_OF_DAY, 23);
			tempCal_End.set(Calendar.MINUTE, 59);
			// Because parsing leaves milliseconds at 0, the end is 23:59:59.000. A start time
			// truncated to 23:59:50.000 still falls inside the window.
			tempCal_End.set(Calendar.SECOND, 59);
		}
		else
		{
			// Read from the previous day's 12:00 to the selected day's 12:00.
			tempCal_Start.add(Calendar.DAY_OF_YEAR, -1);
			tempCal_Start.set(Calendar.HOUR_OF_DAY, 12);
			tempCal_Start.set(Calendar.MINUTE, 0);
			tempCal_Start.set(Calendar.SECOND, 0);

			tempCal_End.set(Calendar.HOUR_OF_DAY, 12);
			tempCal_End.set(Calendar.MINUTE, 0);
			// Both noon bounds are inclusive, so a record stamped exactly at 12:00:00.000 appears
			// in the windows of two consecutive selected days.
			tempCal_End.set(Calendar.SECOND, 0);
		}

		// The bounds are bound as strings, but the Integer affinity of data_date in this table
		// makes SQLite compare them as numbers.
		String selection = KEY_NAME + " = ? AND (" + KEY_DATE + " >=? AND " + KEY_DATE + " <=? )";

		String[] selectionArgs =
		{ deviceID, String.valueOf(tempCal_Start.getTimeInMillis()), String.valueOf(tempCal_End.getTimeInMillis()) };

		Cursor cursor = db.query(TABLE_MINUTE, columns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			// Columns 3 to 8 map to type, distance, step or move, calories and the two flags.
			// Start time and device come from columns 2 and 1 through setters because the
			// constructor takes neither.
			Data_Fourbyte tempStoreData = new Data_Fourbyte(cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), (cursor.getInt(7) == 1), (cursor.getInt(8) == 1));
			tempStoreData.setStartTime(cursor.getLong(2));
			tempStoreData.setDeviceID(cursor.getString(1));
			responseData.add(tempStoreData);

			cursor.moveToNext();
		}

		cursor.close();
		return responseData;
	}

	public ArrayList<Data_Fourbyte> MinuteReadAllData()
	{
		// Returns the minute rows of every device with a non-null name, each with its start time
		// and device set. There is no ORDER BY, so the order is not defined.
		ArrayList<Data_Fourbyte> responseData = new ArrayList<Data_Fourbyte>();

		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns =
		{ KEY_ID, KEY_NAME, KEY_DATE, KEY_MINUTE_TYPE, KEY_MINUTE_DISTANCE, KEY_MINUTE_STEP_MOVE, KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP, KEY_MINUTE_ACTIVE };
		String selection = KEY_NAME + " LIKE ?";
		String[] selectionArgs =
		{ "%" };

		Cursor cursor = db.query(TABLE_MINUTE, columns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			Data_Fourbyte tempStoreData = new Data_Fourbyte(cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), (cursor.getInt(7) == 1), (cursor.getInt(8) == 1));
			tempStoreData.setStartTime(cursor.getLong(2));
			tempStoreData.setDeviceID(cursor.getString(1));
			responseData.add(tempStoreData);

			cursor.moveToNext();
		}

		cursor.close();
		return responseData;

	}

	public void MinuteDeleteDayData(String DeviceName, long time)
	{
		// Deletes every minute row of the device whose start time is at or after time, with no
		// upper bound, so rows of later days go too. time must be in the same units as the stored
		// start times, which are truncated to multiples of 10000.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_MINUTE, KEY_NAME + "=? AND " + KEY_DATE + " >= ?", new String[]
		{ DeviceName, String.valueOf(time) });
	}

	public void MinuteDeleteAllData(String DeviceName)
	{
		// Removes every minute row of the device, whatever its start time.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_MINUTE, KEY_NAME + "=?", new String[]
		{ DeviceName });
	}

	/******************************
	 * General Session Database ******************************
	 */
	public void SessionCreateData(String deviceID, ArrayList<Data_Session_Wristband> newArraryData)
	{
		// Walks the list from last to first, so the final element is inserted first and gets the
		// lowest id. The rest, including the single transaction, works as in DailyCreateData.
		SQLiteDatabase db = this.getWritableDatabase();

		try
		{
			db.beginTransactionNonExclusive();
			for (int i = newArraryData.size() - 1; i >= 0; --i)
			{
				Data_Session_Wristband enum_NewData = newArraryData.get(i);

				ContentValues values = new ContentValues();
				values.put(KEY_NAME, deviceID);
				values.put(KEY_DATE, enum_NewData.getDate());
				values.put(KEY_SESSION_START_MINUTE, enum_NewData.getStart_Minute());
				values.put(KEY_SESSION_START_SECOND, enum_NewData.getStart_Second());
				values.put(KEY_SESSION_END_MINUTE, enum_NewData.getEnd_Minute());
				values.put(KEY_SESSION_END_SECOND, enum_NewData.getEnd_Second());
				values.put(KEY_SESSION_DISTANCE, enum_NewData.getDistance());
				values.put(KEY_SESSION_STEP, enum_NewData.getStep());
				values.put(KEY_SESSION_CALORIES, enum_NewData.getCalories());

				db.insert(TABLE_SESSION, null, values);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	public ArrayList<Data_Session_Wristband> SessionReadData(String deviceID)
	{
		// Returns every session row for the device with no ORDER BY. Unlike SessionReadAllData, it
		// does not set the device name on the results.
		ArrayList<Data_Session_Wristband> responseData = new ArrayList<Data_Session_Wristband>();

		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = { KEY_ID, KEY_NAME, KEY_DATE, KEY_SESSION_START_MINUTE, KEY_SESSION_START_SECOND, KEY_SESSION_END_MINUTE, KEY_SESSION_END_SECOND, KEY_SESSION_DISTANCE,
				KEY_SESSION_STEP, KEY_SESSION_CALORIES };

		String selection = KEY_NAME + " = ?";

		String[] selectionArgs =
		{ deviceID };

		Cursor cursor = db.query(TABLE_SESSION, columns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			// The constructor takes the date, start minute, start second, end minute, end second,
			// distance, step and calories, which are cursor columns 2 to 9.
			Data_Session_Wristband tempStoredData = new Data_Session_Wristband(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
					cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
			responseData.add(tempStoredData);
			cursor.moveToNext();
		}

		cursor.close();
		return responseData;
	}

	public ArrayList<Data_Session_Wristband> SessionReadAllData()
	{
		ArrayList<Data_Session_Wristband> responseData = new ArrayList<Data_Session_Wristband>();

		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns =
		{ KEY_ID, KEY_NAME, KEY_DATE, KEY_SESSION_START_MINUTE, KEY_SESSION_START_SECOND, KEY_SESSION_END_MINUTE, KEY_SESSION_END_SECOND, KEY_SESSION_DISTANCE, KEY_SESSION_STEP,
				KEY_SESSION_CALORIES };
		String selection = KEY_NAME + " LIKE ?";

		String[] selectionArgs =
		{ "%" };

		Cursor cursor = db.query(TABLE_SESSION, columns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			Data_Session_Wristband tempStoredData = new Data_Session_Wristband(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
					cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
			tempStoredData.setDeviceID(cursor.getString(1));

			responseData.add(tempStoredData);
			cursor.moveToNext();
		}

		cursor.close();
		return responseData;
	}

	public void SessionDeleteDayData(String deviceID, String date, int startMin, int startSec)
	{
		// Deletes only a session whose device, date text, start minute and start second all match
		// exactly. The debug log records the arguments and then the number of rows removed, which
		// is 0 when nothing matched.
		SQLiteDatabase db = this.getWritableDatabase();
		Log.d("DebugMessage", "Delete :" + deviceID + "  " + date + "  " + startMin + "  " + startSec);
		// startMin and startSec are sent as text, and the INTEGER affinity of their columns
		// converts them back, so "7" equals a stored 7.
		int MM = db.delete(TABLE_SESSION, KEY_NAME + " =?  AND " + KEY_DATE + " =?  AND " + KEY_SESSION_START_MINUTE + " =?  AND " + KEY_SESSION_START_SECOND + " =? ", new String[]
		{ deviceID, date, String.valueOf(startMin), String.valueOf(startSec) });
		Log.d("DebugMessage", "Location : " + MM);
	}

	public void SessionDeleteSameDayData(String deviceID, String date, int startMin, int startSec)
	{
		// Matches date anywhere inside the stored date text through %date%, so a short date
		// fragment can hit several days. The start minute and second use LIKE without wildcards,
		// which compares the integers as text and acts as equality.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SESSION, KEY_NAME + "=? AND " + KEY_DATE + " LIKE ? AND " + KEY_SESSION_START_MINUTE + " LIKE ? AND " + KEY_SESSION_START_SECOND + " LIKE ?", new String[]
		{ deviceID, "%" + date + "%", String.valueOf(startMin), String.valueOf(startSec) });
	}

	public void SessionDeleteAllData(String deviceID)
	{
		// Removes every session row of the device.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SESSION, KEY_NAME + "=?", new String[]
		{ deviceID });
	}

	/******************************
	 * Heart Rate Database ******************************
	 */
	private static final String KEY_HEARTRATE_DATE = "hr_date";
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
	private static final String KEY_HEARTRATE_MAXHEARTRATE_TIME = "hr_maxhr_t";
	private static final String KEY_HEARTRATE_UPHEARTRATE_TIME = "hr_uphr_t";
	private static final String KEY_HEARTRATE_LOWHEARTRATE_TIME = "hr_lowhr_t";
	private static final String KEY_HEARTRATE_INHEARTRATE_TIME = "hr_inhr_t";
	private static final String KEY_HEARTRATE_HEARTRATEVALUE = "hr_list";

	private static final String CREATE_TABLE_HEARTRATE = "CREATE TABLE IF NOT EXISTS " + TABLE_HEARTRATE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
			+ KEY_HEARTRATE_DATE + " TEXT," + KEY_HEARTRATE_SAMPLEPERIOD + " INTEGER," + KEY_HEARTRATE_DISTANCE + " INTEGER," + KEY_HEARTRATE_STEP + " INTEGER," + KEY_HEARTRATE_CALORIES
			+ " INTEGER," + KEY_HEARTRATE_SPEED + " INTEGER," + KEY_HEARTRATE_AVGHEARTRATE + " INTEGER," + KEY_HEARTRATE_MAXHEARTRATE + " INTEGER," + KEY_HEARTRATE_UPHEARTRATE + " INTEGER,"
			+ KEY_HEARTRATE_LOWHEARTRATE + " INTEGER," + KEY_HEARTRATE_DURATION_TIME + " INTEGER," + KEY_HEARTRATE_MAXHEARTRATE_TIME + " INTEGER," + KEY_HEARTRATE_UPHEARTRATE_TIME
			+ " INTEGER," + KEY_HEARTRATE_LOWHEARTRATE_TIME + " INTEGER," + KEY_HEARTRATE_INHEARTRATE_TIME + " INTEGER," + KEY_HEARTRATE_HEARTRATEVALUE + " TEXT)";

	public void HeartRateCreateData(Data_HeartRate_Wristband newHRData, String deviceID)
	{
		// Inserts one workout row unless HeartRate_WorkoutExist finds a stored row, of any device,
		// whose date starts with this workout's date. Duplicates are therefore skipped by date
		// alone, not by deviceID.
		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
			db.beginTransactionNonExclusive();
			ContentValues values = new ContentValues();
			boolean exist = HeartRate_WorkoutExist(newHRData.getDate());
			if (exist)
			{
				// Returning here still runs the finally block. endTransaction without
				// setTransactionSuccessful rolls back, which has no effect because nothing has
				// been written yet.
				return;
			}
			else
			{
				values.put(KEY_NAME, deviceID);
				values.put(KEY_HEARTRATE_DATE, newHRData.getDate());
				values.put(KEY_HEARTRATE_SAMPLEPERIOD, newHRData.getSamplePeriod());
				values.put(KEY_HEARTRATE_DISTANCE, newHRData.getDistance());
				values.put(KEY_HEARTRATE_STEP, newHRData.getStep());
				values.put(KEY_HEARTRATE_CALORIES, newHRData.getCalories());
				values.put(KEY_HEARTRATE_SPEED, newHRData.getSpeed());
				values.put(KEY_HEARTRATE_AVGHEARTRATE, newHRData.getAvgHeartRate());
				values.put(KEY_HEARTRATE_MAXHEARTRATE, newHRData.getMaxHeartRate());
				values.put(KEY_HEARTRATE_UPHEARTRATE, newHRData.getUpHeartRate());
				values.put(KEY_HEARTRATE_LOWHEARTRATE, newHRData.getLowHeartRate());
				values.put(KEY_HEARTRATE_DURATION_TIME, newHRData.getDuration_Time());
				values.put(KEY_HEARTRATE_MAXHEARTRATE_TIME, newHRData.getMaxHeartRate_Time());
				values.put(KEY_HEARTRATE_UPHEARTRATE_TIME, newHRData.getUpHeartRate_Time());
				values.put(KEY_HEARTRATE_LOWHEARTRATE_TIME, newHRData.getLowHeartRate_Time());
				values.put(KEY_HEARTRATE_INHEARTRATE_TIME, newHRData.getInRangeHeartRate_Time());
				values.put(KEY_HEARTRATE_HEARTRATEVALUE, newHRData.getHeartRateValue());

				db.insert(TABLE_HEARTRATE, null, values);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	public boolean HeartRate_WorkoutExist(String date)
	{
		// Returns true on the first row whose hr_date begins with date, whatever its device. A
		// null date becomes the pattern null%.
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = { KEY_ID, KEY_NAME, KEY_HEARTRATE_DATE, KEY_HEARTRATE_SAMPLEPERIOD, KEY_HEARTRATE_DISTANCE, KEY_HEARTRATE_STEP, KEY_HEARTRATE_CALORIES, KEY_HEARTRATE_SPEED,
				KEY_HEARTRATE_AVGHEARTRATE, KEY_HEARTRATE_MAXHEARTRATE, KEY_HEARTRATE_UPHEARTRATE, KEY_HEARTRATE_LOWHEARTRATE, KEY_HEARTRATE_DURATION_TIME, KEY_HEARTRATE_MAXHEARTRATE_TIME,
				KEY_HEARTRATE_UPHEARTRATE_TIME, KEY_HEARTRATE_LOWHEARTRATE_TIME, KEY_HEARTRATE_INHEARTRATE_TIME, KEY_HEARTRATE_HEARTRATEVALUE };

		String selection = KEY_HEARTRATE_DATE + " LIKE ?";

		String[] selectionArgs =
		{ (date + "%") };

		Cursor cursor = db.query(TABLE_HEARTRATE, columns, selection, selectionArgs, null, null, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast())
		{
			Log.d("DebugMessage", "Database find");
			cursor.close();
			return true;

		}
		else
		{
			Log.d("DebugMessage", "Database cannot find");
			cursor.close();
			return false;
		}

	}

	public ArrayList<Data_HeartRate_Wristband> HeartRateReadAllData()
	{
		// Returns every workout row. The sample period from column 3 is the constructor's first
		// argument and the date from column 2 its second, followed by columns 4 to 16 in order.
		ArrayList<Data_HeartRate_Wristband> responseData = new ArrayList<Data_HeartRate_Wristband>();

		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = { KEY_ID, KEY_NAME, KEY_HEARTRATE_DATE, KEY_HEARTRATE_SAMPLEPERIOD, KEY_HEARTRATE_DISTANCE, KEY_HEARTRATE_STEP, KEY_HEARTRATE_CALORIES, KEY_HEARTRATE_SPEED,
				KEY_HEARTRATE_AVGHEARTRATE, KEY_HEARTRATE_MAXHEARTRATE, KEY_HEARTRATE_UPHEARTRATE, KEY_HEARTRATE_LOWHEARTRATE, KEY_HEARTRATE_DURATION_TIME, KEY_HEARTRATE_MAXHEARTRATE_TIME,
				KEY_HEARTRATE_UPHEARTRATE_TIME, KEY_HEARTRATE_LOWHEARTRATE_TIME, KEY_HEARTRATE_INHEARTRATE_TIME, KEY_HEARTRATE_HEARTRATEVALUE };

		// KEY_ID LIKE % matches every row, because the integer primary key is never NULL and is
		// compared as its text form.
		String selection = KEY_ID + " LIKE ?";

		String[] selectionArgs =
		{ "%" };
		Cursor cursor = db.query(TABLE_HEARTRATE, columns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			Data_HeartRate_Wristband tempStoredData = new Data_HeartRate_Wristband(cursor.getInt(3), cursor.getString(2), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
					cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getInt(13), cursor.getInt(14), cursor.getInt(15),
					cursor.getInt(16));

			tempStoredData.setWristbandID(cursor.getString(1));
			tempStoredData.setHeartRateValue(cursor.getString(17));
			responseData.add(tempStoredData);
			cursor.moveToNext();
		}

		cursor.close();
		return responseData;
	}

	public void HeartRateDeleteAllData()
	{
		// Uses the same match-all pattern, so every workout row of every device is removed.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_HEARTRATE, KEY_ID + " LIKE ?", new String[]
		{ "%" });
	}

	/******************************
	 * Heart Rate Logging Database ******************************
	 */
	private static final String KEY_HEARTRATE_LOGGING_DATE = "hr_date";
	/**
	 * All four logging columns are TEXT, so the average is stored and read back as a decimal
	 * string.
	 */
	private static final String KEY_HEARTRATE_LOGGING_TIMESPAN = "hr_span";
	private static final String KEY_HEARTRATE_LOGGING_AVERAGE = "hr_average";
	private static final String KEY_HEARTRATE_LOGGING_TEXT = "hr_value";

	/**
	 * This table has no device-name column, so each row is identified only by its hr_date text.
	 */
	private static final String CREATE_TABLE_DAILY_HEARTRATE = "CREATE TABLE IF NOT EXISTS " + TABLE_DAILY_HEARTRATE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_HEARTRATE_LOGGING_DATE
			+ " TEXT," + KEY_HEARTRATE_LOGGING_TIMESPAN + " TEXT," + KEY_HEARTRATE_LOGGING_AVERAGE + " TEXT," + KEY_HEARTRATE_LOGGING_TEXT + " TEXT)";

	// Logging entries are "TTTT-V" separated by commas, TTTT being the minute of the day;
	// a day holds 24 * 12 five-minute slots.
	public void HeartRate_LoggingCreate(ArrayList<HashMap<String, String>> newArraryData)
	{
		// For each map, reads the stored day and either merges the new readings into it and
		// rewrites the row, or inserts a fresh row. Maps are read with the literal keys
		// KEY_HEARTRATE_LOGGING_DATE, KEY_HEARTRATE_LOGGING_TEXT and Time_Span. Any exception,
		// such as a malformed entry or a null text, is caught and printed;
		// setTransactionSuccessful is then skipped, so the whole batch, earlier days included, is
		// rolled back.
		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
			db.beginTransactionNonExclusive();
			for (HashMap<String, String> enum_NewData : newArraryData)
			{
				// Runs on the same connection inside the open transaction, so a second map for a
				// date already handled in this batch finds the row just written and merges into
				// it.
				HashMap<String, String> oldData = HeartRate_LoggingRead_Day(enum_NewData.get("KEY_HEARTRATE_LOGGING_DATE"));
				if (oldData != null)
				{
					// One slot per five minutes of the day, 288 in all. -1 marks an empty slot, so
					// a real reading of 0 is still kept.
					int[] totalHeartRateData_Array = new int[24 * 12];
					for (int i = 0; i < 24 * 12; i++)
					{
						totalHeartRateData_Array[i] = -1;
					}

					// Old Data
					String total_originData = oldData.get("HeartRate_Logging");
					// A row made by HeartRate_LoggingCreateDaily has NULL logging text, so in that
					// case only the new readings are used.
					if (total_originData != null)
					{
						// Splits on commas; the loop handles every entry but the last, which is
						// parsed after it. Each value goes into slot timeID / 5, so 0137-72 lands
						// in slot 27.
						while (total_originData.contains(","))
						{
							String oneUnit_AllData = total_originData.substring(0, total_originData.indexOf(","));
							total_originData = total_originData.substring(total_originData.indexOf(",") + 1);

							// substring(0, 4) needs a four-digit minute, and substring(5) skips
							// the separator. A minute of 1440 or more gives slot 288 or beyond and
							// throws, which aborts the batch.
							int timeID = Integer.valueOf(oneUnit_AllData.substring(0, 4));
							int heartRateData = Integer.valueOf(oneUnit_AllData.substring(5));
							totalHeartRateData_Array[timeID / 5] = heartRateData;

						}
						int timeID = Integer.valueOf(total_originData.substring(0, 4));
						int heartRateData = Integer.valueOf(total_originData.substring(5));
						totalHeartRateData_Array[timeID / 5] = heartRateData;
					}

					// New Data
					total_originData = enum_NewData.get("KEY_HEARTRATE_LOGGING_TEXT");
					while (total_originData.contains(","))
					{
						String oneUnit_AllData = total_originData.substring(0, total_originData.indexOf(","));
						total_originData = total_originData.substring(total_originData.indexOf(",") + 1);

						int timeID = Integer.valueOf(oneUnit_AllData.substring(0, 4));
						int heartRateData = Integer.valueOf(oneUnit_AllData.substring(5));
						totalHeartRateData_Array[timeID / 5] = heartRateData;
					}
					int timeID = Integer.valueOf(total_originData.substring(0, 4));
					int heartRateData = Integer.valueOf(total_originData.substring(5));
					totalHeartRateData_Array[timeID / 5] = heartRateData;

					// As in the insert branch, only readings strictly between 40 and 225 count
					// toward the average.
					long count = 0;
					int total = 0;
					int heartRateAverage = 0;

					String logging_Data = "";
					for (int i = 0; i < 24 * 12; i++)
					{
						if (totalHeartRateData_Array[i] != -1)
						{
							// Slot i is written back as minute 5 * i, so entries come out in
							// ascending five-minute steps. Slot 27 becomes 0135 even if it arrived
							// as 0137.
							int round = 5 * i, length;

							String roundToString = String.valueOf(String.valueOf(round));
							length = roundToString.length();
							// Zero-pads to four digits so the text keeps the format the parser
							// expects. The largest minute written, 1435, already has four digits.
							if (length == 1)
							{
								roundToString = "000" + roundToString;
							}
							else if (length == 2)
							{
								roundToString = "00" + roundToString;
							}
							else if (length == 3)
							{
								roundToString = "0" + roundToString;
							}
							logging_Data += roundToString + "-" + String.valueOf(totalHeartRateData_Array[i]) + ",";
							if (totalHeartRateData_Array[i] > 40 && totalHeartRateData_Array[i] < 225)
							{
								count++;
								total += totalHeartRateData_Array[i];
							}
						}
					}

					// At least one entry is always parsed, so logging_Data is never empty here and
					// removing the trailing comma cannot fail.
					logging_Data = logging_Data.substring(0, logging_Data.length() - 1);
					if (count > 0)
					{
						// Integer division truncates: slots holding 70, 71 and 73 total 214 over 3
						// and give 71.
						heartRateAverage = (int) (total / count);
					}

					HashMap<String, String> newData = new HashMap<String, String>();
					// HeartRate_LoggingUpdate matches by Date prefix and rewrites all four
					// columns. Time_Span therefore becomes the new map's value, or null if the map
					// lacks that key.
					newData.put("Date", enum_NewData.get("KEY_HEARTRATE_LOGGING_DATE"));
					newData.put("Time_Span", enum_NewData.get("Time_Span"));
					newData.put("HeartRate_Average", String.valueOf(heartRateAverage));
					newData.put("HeartRate_Logging", logging_Data);
					HeartRate_LoggingUpdate(newData);

				}
				else
				{
					// The insert path sets only the date, average and logging text, leaving the
					// time-span column NULL.
					ContentValues values = new ContentValues();
					values.put(KEY_HEARTRATE_LOGGING_DATE, enum_NewData.get("KEY_HEARTRATE_LOGGING_DATE"));

					int[] totalHeartRateData_Array = new int[24 * 12];
					for (int i = 0; i < 24 * 12; i++)
					{
						totalHeartRateData_Array[i] = -1;
					}

					// New Data
					String total_originData = enum_NewData.get("KEY_HEARTRATE_LOGGING_TEXT");
					while (total_originData.contains(","))
					{
						String oneUnit_AllData = total_originData.substring(0, total_originData.indexOf(","));
						total_originData = total_originData.substring(total_originData.indexOf(",") + 1);

						int timeID = Integer.valueOf(oneUnit_AllData.substring(0, 4));
						int heartRateData = Integer.valueOf(oneUnit_AllData.substring(5));
						totalHeartRateData_Array[timeID / 5] = heartRateData;
					}
					int timeID = Integer.valueOf(total_originData.substring(0, 4));
					int heartRateData = Integer.valueOf(total_originData.substring(5));
					totalHeartRateData_Array[timeID / 5] = heartRateData;

					long count = 0;
					int total = 0;
					int heartRateAverage = 0;

					String logging_Data = "";
					for (int i = 0; i < 24 * 12; i++)
					{
						if (totalHeartRateData_Array[i] != -1)
						{
							int round = 5 * i, length;

							String roundToString = String.valueOf(String.valueOf(round));
							length = roundToString.length();
							if (length == 1)
							{
								roundToString = "000" + roundToString;
							}
							else if (length == 2)
							{
								roundToString = "00" + roundToString;
							}
							else if (length == 3)
							{
								roundToString = "0" + roundToString;
							}
							logging_Data += roundToString + "-" + String.valueOf(totalHeartRateData_Array[i]) + ",";
							// Only readings strictly between 40 and 225 count toward the average,
							// though every reading is stored. Readings of 30 and 80 average to 80,
							// and if none qualify the average stays 0.
							if (totalHeartRateData_Array[i] > 40 && totalHeartRateData_Array[i] < 225)
							{
								count++;
								total += totalHeartRateData_Array[i];
							}
						}
					}

					logging_Data = logging_Data.substring(0, logging_Data.length() - 1);
					if (count > 0)
					{
						heartRateAverage = (int) (total / count);
					}

					values.put(KEY_HEARTRATE_LOGGING_AVERAGE, String.valueOf(heartRateAverage));
					values.put(KEY_HEARTRATE_LOGGING_TEXT, logging_Data);

					db.insert(TABLE_DAILY_HEARTRATE, null, values);
				}
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Returns the first row whose date starts with date as a map keyed Date, Time_Span,
	 * HeartRate_Average and HeartRate_Logging, or null when none matches. Values in the map can be
	 * null for a row made by HeartRate_LoggingCreateDaily.
	 */
	public HashMap<String, String> HeartRate_LoggingRead_Day(String date)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = { KEY_ID, KEY_HEARTRATE_LOGGING_DATE, KEY_HEARTRATE_LOGGING_TIMESPAN, KEY_HEARTRATE_LOGGING_AVERAGE, KEY_HEARTRATE_LOGGING_TEXT };
		String selection = KEY_HEARTRATE_LOGGING_DATE + " LIKE ?";
		String[] selectionArgs =
		{ date + "%" };

		Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, columns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();
		if (!cursor.isAfterLast())
		{
			HashMap<String, String> logingEquipData = new HashMap<String, String>();
			logingEquipData.put("Date", cursor.getString(1));
			logingEquipData.put("Time_Span", cursor.getString(2));
			logingEquipData.put("HeartRate_Average", cursor.getString(3));
			logingEquipData.put("HeartRate_Logging", cursor.getString(4));

			cursor.close();
			return logingEquipData;
		}

		cursor.close();
		return null;
	}

	/**
	 * Inserts a row holding only the date and the average when no row matches, and leaves existing
	 * rows as they are. Unlike the other lookups it appends no %, so the stored date must equal
	 * date apart from ASCII case.
	 */
	public void HeartRate_LoggingCreateDaily(String date, int hr_average)
	{
		ArrayList<String> logingEquipData = new ArrayList<String>();

		SQLiteDatabase db = this.getWritableDatabase();

		String[] columns = { KEY_ID, KEY_HEARTRATE_LOGGING_DATE, KEY_HEARTRATE_LOGGING_TIMESPAN, KEY_HEARTRATE_LOGGING_AVERAGE, KEY_HEARTRATE_LOGGING_TEXT };
		String selection = KEY_HEARTRATE_LOGGING_DATE + " LIKE ?";
		String[] selectionArgs =
		{ date };

		Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, columns, selection, selectionArgs, null, null, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast())
		{
			Log.d("DebugMessage", "Have data no need to do.");
		}
		else
		{
			Log.d("DebugMessage", "No data need to insert.");
			ContentValues values = new ContentValues();
			values.put(KEY_HEARTRATE_LOGGING_DATE, date);
			values.put(KEY_HEARTRATE_LOGGING_AVERAGE, String.valueOf(hr_average));
			db.insert(TABLE_DAILY_HEARTRATE, null, values);
		}
		cursor.close();

	}

	public ArrayList<HashMap<String, String>> HeartRate_LoggingRead()
	{
		// Returns every day row as a map with the same four keys as HeartRate_LoggingRead_Day; an
		// empty table gives an empty list.
		ArrayList<HashMap<String, String>> logingEquipData = new ArrayList<HashMap<String, String>>();

		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = { KEY_ID, KEY_HEARTRATE_LOGGING_DATE, KEY_HEARTRATE_LOGGING_TIMESPAN, KEY_HEARTRATE_LOGGING_AVERAGE, KEY_HEARTRATE_LOGGING_TEXT };

		String selection = KEY_ID + " LIKE ?";
		String[] selectionArgs =
		{ "%" };

		Cursor cursor = db.query(TABLE_DAILY_HEARTRATE, columns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			HashMap<String, String> rowData = new HashMap<String, String>();
			rowData.put("Date", cursor.getString(1));
			rowData.put("Time_Span", cursor.getString(2));
			rowData.put("HeartRate_Average", cursor.getString(3));
			rowData.put("HeartRate_Logging", cursor.getString(4));

			logingEquipData.add(rowData);

			cursor.moveToNext();
		}

		cursor.close();
		return logingEquipData;
	}

	public void HeartRate_LoggingUpdate(HashMap<String, String> newData)
	{
		// Rewrites every row whose date starts with newData's Date, the date column included. A
		// missing key puts NULL in its column, and no row is inserted when none matches.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_HEARTRATE_LOGGING_DATE, newData.get("Date"));
		values.put(KEY_HEARTRATE_LOGGING_TIMESPAN, newData.get("Time_Span"));
		values.put(KEY_HEARTRATE_LOGGING_AVERAGE, newData.get("HeartRate_Average"));
		values.put(KEY_HEARTRATE_LOGGING_TEXT, newData.get("HeartRate_Logging"));

		String select = KEY_HEARTRATE_LOGGING_DATE + " Like?";
		String[] selectionArgs =
		{ newData.get("Date") + "%" };

		db.update(TABLE_DAILY_HEARTRATE, values, select, selectionArgs);
	}

	public void HeartRate_LoggingDelete()
	{
		// Clears the whole logging table, every date included.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_DAILY_HEARTRATE, KEY_ID + " LIKE ?", new String[]
		{ "%" });
	}
}
