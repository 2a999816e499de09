/*
 * Stores data synced from a wearable in one SQLite file and reads it back: device summaries, daily
 * totals, per-minute records, sessions, GPS workout summaries with their laps and per-second
 * points, workout and daily heart rate, and lap button marks. Sync code writes each batch through
 * a create method, usually in one non-exclusive transaction, and screens read rows back as model
 * objects or string maps. onCreate makes six tables on first open, and the constructor makes five
 * more with CREATE TABLE IF NOT EXISTS each time it runs. Rows are linked by shared text values
 * rather than foreign keys. A GPS summary, its laps and its points all carry the same start time
 * text, which GPS_sync_createHRData rewrites in every place at once. Some methods work on strings
 * in memory: the sleep regrouping turns minute records into deep, light and wake totals, and the
 * heart rate logging merges comma-separated time-value lists into five-minute slots.
 */
package com.raltalix.ble;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.rallatro.ble.Data_HeartRate_RallaTro;
import com.rallatro.ble.Data_Session_RallaTro;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Each method gets the database from getReadableDatabase or getWritableDatabase on every call and
 * does not close it afterwards. The helper keeps that connection cached, and copySDCardToDB is the
 * only method that closes it. Several constants hold the same text, so two different constant
 * names can refer to one column.
 */
@SuppressWarnings("unused")
public class DatabaseHandler_RaltaLix extends SQLiteOpenHelper {

	/**
	 * Stored as the file's user version. Raising it makes SQLiteOpenHelper call onUpgrade on the
	 * next open.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * copyDBToSDCard and copySDCardToDB also use this name for the backup file in the external
	 * storage root. Their internal path is written out as a literal that ends in the same name.
	 */
	private static final String DATABASE_NAME = "RallaTro_SDK.db";

	// Device Summary table name
	private static final String TABLE_SUMMARY = "device_summary";
	// Daily table name
	private static final String TABLE_DAILY = "daily_data";
	// Minute table name
	private static final String TABLE_MINUTE = "minute_data";
	// Second table name
	private static final String TABLE_SECOND = "second_data";
	// Session table name
	private static final String TABLE_SESSION = "session_data";

	/**
	 * Index rows of GPS sessions: a date text plus two integers copied from the Session_Address
	 * and Session_Size map values by GPSSessionCreateData.
	 */
	private static final String TABLE_GPSSESSION = "gpssession_data";

	// Daily HeartRate table name
	private static final String TABLE_DAILY_HEARTRATE = "device_daily_heartrate";

	// Workout HeartRate table name
	private static final String TABLE_HEARTRATE = "wb_heartrate_data";

	// SDK session lap table
	private static final String TABLE_SESSION_LAP = "session_lap";
	// SDK watch summary table, include important information
	private static final String TABLE_WATCH_SUMMARY = "rallatro_summary";
	// SDK watch lap table, current lap location + laptime
	private static final String TABLE_RallaTro_LAP = "rallatro_lap";

	// SDK table and time zone check setting, whether need to adjust time zone.
	private static final String TABLE_TIMEZONE_CHECKING = "timezone_check_dst";

	/**
	 * Filled by DeleteTable_Create, which stores a fixed label in table_name and the caller's
	 * value in column_name.
	 */
	private static final String TABLE_DELETE_RECORD = "delete_record";

	/**
	 * Queried by Check_HRMSizeInYear using the chest summary column names.
	 */
	private static final String TABLE_CHEST_SUMMARY = "chest_summary";

	// WristBand Daily table name
	private static final String TABLE_WRISTBAND_DAILY = "wb_daily";

	// Summary Table Columns names
	private static final String KEY_ID = "id";
	/**
	 * In most tables this column holds a device id. In second_data, CreateGPSSecondData stores the
	 * workout start time text here instead, and in session_lap it receives the WB_ID map value.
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

	// Daily Table Columns names
	private static final String KEY_DATE = "data_date";
	private static final String KEY_DISTANCE_DAILY = "distance";
	private static final String KEY_STEP_DAILY = "step";
	private static final String KEY_CALORIES_DAILY = "calories";
	private static final String KEY_DEEP_DAILY = "deep_time";
	private static final String KEY_LIGHT_DAILY = "light_time";
	private static final String KEY_WAKE_DAILY = "wake_time";
	private static final String KEY_ACTIVE_DAILY = "active_time";

	/**
	 * Columns of daily_data. DailyCreateData skips days that already exist and DailyUpdatDate
	 * updates or else inserts, so there is one row per device and date.
	 */
	private static final String KEY_DAILY_DISTANCE = "daily_distance";
	private static final String KEY_DAILY_STEP = "daily_step";
	private static final String KEY_DAILY_CALORIES = "daily_calories";
	private static final String KEY_DAILY_DEEP_SLEEP = "daily_deep_sleep";
	private static final String KEY_DAILY_LIGHT_SLEEP = "daily_light_sleep";
	private static final String KEY_DAILY_WAKEUP = "daily_wakeup";
	private static final String KEY_DAILY_ACTIVE = "daily_active";

	// Minute Table Columns names
	private static final String KEY_MINUTE_TYPE = "minutes_type";
	/**
	 * Minute rows keep data_date as epoch milliseconds in a column declared Integer.
	 * MinuteReadData and MinuteDeleteDayData compare that value numerically against millisecond
	 * bounds.
	 */
	private static final String KEY_MINUTE_DISTANCE = "minutes_distance";
	private static final String KEY_MINUTE_STEP_MOVE = "minutes_move";
	private static final String KEY_MINUTE_CALORIES = "minutes_calories";
	private static final String KEY_MINUTE_SLEEP = "minutes_sleep";
	private static final String KEY_MINUTE_ACTIVE = "minutes_active";

	// Session Table Columns names
	private static final String KEY_SESSION_START_MINUTE = "session_start_minute";
	/**
	 * A session's start and end are each split into a minute field and a second field. The delete
	 * methods identify a session by its date plus its start minute and start second.
	 */
	private static final String KEY_SESSION_START_SECOND = "session_start_second";
	private static final String KEY_SESSION_END_MINUTE = "session_end_minute";
	private static final String KEY_SESSION_END_SECOND = "session_end_second";
	private static final String KEY_SESSION_DISTANCE = "session_distance";
	private static final String KEY_SESSION_STEP = "session_step";
	private static final String KEY_SESSION_CALORIES = "session_calories";

	// RallaTro_Session Table Columns names
	private static final String KEY_RALLATRO_SESSION_ADDRESS = "sess_adr";
	/**
	 * Plain integers copied from each session map, written only by GPSSessionCreateData.
	 */
	private static final String KEY_RALLATRO_SESSION_SIZE = "sess_size";

	// Second Table Columns names
	private static final String KEY_SECOND = "data_date";
	private static final String KEY_TIME_ORDERING = "ordering";
	/**
	 * KEY_SECOND has the same text as KEY_DATE, so both name the data_date column. second_index
	 * receives each point's distance in CreateGPSSecondData and is read back into setDistance, so
	 * it holds distance.
	 */
	private static final String KEY_SECOND_INDEX = "second_index";
	private static final String KEY_SECOND_SPEED = "speed";
	private static final String KEY_SECOND_HEARTRATE = "hr";
	private static final String KEY_SECOND_LATITUDE = "lat";
	private static final String KEY_SECOND_LONGITUDE = "lon";
	private static final String KEY_SECOND_ALTITUDE = "alt";

	// HeartRate_Daily Table Columns names
	private static final String KEY_HEARTRATE_LOGGING_DATE = "hr_date";
	/**
	 * hr_value holds comma-separated entries of the form TTTT-V: a four-digit minute of the day, a
	 * separator, then the reading. hr_average holds the integer mean of the in-range readings,
	 * stored as text.
	 */
	private static final String KEY_HEARTRATE_LOGGING_TIMESPAN = "hr_span";
	private static final String KEY_HEARTRATE_LOGGING_AVERAGE = "hr_average";
	private static final String KEY_HEARTRATE_LOGGING_TEXT = "hr_value";

	// HeartRate Table Columns names
	private static final String KEY_HEARTRATE_DATE = "hr_date";
	/**
	 * One row per workout, found by its hr_date text. hr_list holds the reading list as text;
	 * every other column is an integer copied from Data_HeartRate_RallaTro.
	 */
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

	/**
	 * The lap and summary start time constants share the text start_time. GPS_ReadAllLapData
	 * filters the lap table with the summary constant and still reaches this column.
	 */
	private static final String KEY_CHEST_LAP_START_TIME = "start_time";
	private static final String KEY_CHEST_LAP_NUMBER = "number";
	private static final String KEY_CHEST_LAP_DISTANCE = "distance";
	private static final String KEY_CHEST_LAP_DURATION = "duration";
	private static final String KEY_CHEST_LAP_SPEED = "speed";
	private static final String KEY_CHEST_LAP_PACE = "pace";
	private static final String KEY_CHEST_LAP_CALORIES = "calories";
	private static final String KEY_CHEST_LAP_LATITUDE = "lat";
	private static final String KEY_CHEST_LAP_LONGITUDE = "lon";
	private static final String KEY_CHEST_LAP_HEARRATE = "hr";

	/**
	 * start_time is an INTEGER used for ordering. start_time_string is the text form that the
	 * lookups, renames and duplicate checks match on.
	 */
	private static final String KEY_CHEST_SUMMARY_TYPE = "type";
	private static final String KEY_CHEST_SUMMARY_START_TIME = "start_time";
	private static final String KEY_CHEST_SUMMARY_DISTANCE = "distance";
	private static final String KEY_CHEST_SUMMARY_DURATION = "duration";
	private static final String KEY_CHEST_SUMMARY_CALORIES = "calories";
	private static final String KEY_CHEST_SUMMARY_START_TIME_TEXT = "start_time_string";
	private static final String KEY_CHEST_SUMMARY_STEP = "hr_step";
	private static final String KEY_CHEST_SUMMARY_HR_VHIGH = "hr_vhigh";
	private static final String KEY_CHEST_SUMMARY_HR_HIGH = "hr_high";
	private static final String KEY_CHEST_SUMMARY_HR_LOW = "hr_low";
	private static final String KEY_CHEST_SUMMARY_HR_VLOW = "hr_vlow";
	private static final String KEY_CHEST_SUMMARY_COMMENT = "comment";

	/**
	 * unique_code holds codes shaped like prefix-number, such as X-2000, assigned when a row is
	 * inserted. sync, manual and edit are written as 0 for every new row.
	 */
	private static final String KEY_RALLATRO_SPEED = "spd";
	private static final String KEY_RALLATRO_HEARTRATE = "hr";
	private static final String KEY_RALLATRO_HEARTRATE_MAX = "hr_max";
	private static final String KEY_RALLATRO_SYNCCode = "sync";
	private static final String KEY_RALLATRO_VERSION = "ver";
	private static final String KEY_RALLATRO_HR_NORMAL = "hr_nor";
	private static final String KEY_UNIQUE = "unique_code";
	private static final String KEY_MANUAL = "manual";
	private static final String KEY_EDIT = "edit";

	/**
	 * Lap button marks: a device id, a date text, a lap time text and a lap type text. All are
	 * written and read as strings.
	 */
	private static final String KEY_SESSION_DATE = "date";
	private static final String KEY_SESSION_LAP_TIME = "lap_time";
	private static final String KEY_SESSION_LAP_TYPE = "lap_type";

	/**
	 * One row per table name, holding a zone offset and a daylight saving flag. GetTimeZoneTable
	 * combines them with offsets in minutes.
	 */
	private static final String KEY_TIMEZONE_TABLE = "table_name";
	private static final String KEY_TIMEZONE_TIMEZONE = "table_timezone";
	private static final String KEY_TIMEZONE_DST = "table_dst";
	private static final String KEY_UPDATE_TIME = "update_time";

	/**
	 * Has the same text as KEY_TIMEZONE_TABLE, but this constant is used only for the
	 * delete_record table.
	 */
	private static final String KEY_TABLE_NAME = "table_name";
	
	private static final String KEY_TABLE_COL = "column_name";
	
	/**
	 * A map key, not a column. Session lap maps carry the device id under WB_ID, and it is stored
	 * in device_name.
	 */
	private static final String KEY_WB_ID = "WB_ID";

	// Watch_Summary Table Creation sentence
	private static final String CREATE_TABLE_SUMMARY = "CREATE TABLE " + TABLE_SUMMARY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_TOTAL_DAILY + " INTEGER,"
			+ KEY_TOTAL_SESSION + " INTEGER," + KEY_TOTAL_MINUTE + " INTEGER," + KEY_POINTER_DAILY + " INTEGER," + KEY_POINTER_SESSION + " INTEGER," + KEY_POINTER_MINUTE + " INTEGER," + KEY_LATEST_TIME
			+ " TEXT," + KEY_LATEST_DATE + " TEXT," + KEY_RESET_TIME + " INTEGER," + KEY_MODEL_AND_VERSION + " TEXT )";

	// Daily_Summary Table Creation sentence
	private static final String CREATE_TABLE_DAILY = "CREATE TABLE " + TABLE_DAILY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE + " TEXT," + KEY_DAILY_DISTANCE + " INTEGER,"
			+ KEY_DAILY_STEP + " INTEGER," + KEY_DAILY_CALORIES + " INTEGER," + KEY_DAILY_DEEP_SLEEP + " INTEGER," + KEY_DAILY_LIGHT_SLEEP + " INTEGER," + KEY_DAILY_WAKEUP + " INTEGER," + KEY_DAILY_ACTIVE
			+ " INTEGER )";

	// Minute_Summary Table Creation sentence
	private static final String CREATE_TABLE_MINUTE = "CREATE TABLE " + TABLE_MINUTE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE + " Integer," + KEY_MINUTE_TYPE + " INTEGER,"
			+ KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER," + KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE + " INTEGER )";

	// Session_Summary Table Creation sentence
	private static final String CREATE_TABLE_SESSION = "CREATE TABLE " + TABLE_SESSION + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_DATE + " TEXT," + KEY_SESSION_START_MINUTE
			+ " INTEGER," + KEY_SESSION_START_SECOND + " INTEGER," + KEY_SESSION_END_MINUTE + " INTEGER," + KEY_SESSION_END_SECOND + " INTEGER," + KEY_SESSION_DISTANCE + " INTEGER," + KEY_SESSION_STEP
			+ " INTEGER," + KEY_SESSION_CALORIES + " INTEGER )";

	// RallaTro_Session_Summary Table Creation sentence
	private static final String CREATE_TABLE_GPSSESSION = "CREATE TABLE " + TABLE_GPSSESSION + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATE + " TEXT," + KEY_RALLATRO_SESSION_ADDRESS + " INTEGER,"
			+ KEY_RALLATRO_SESSION_SIZE + " INTEGER )";

	// Daily Heart Rate Table Creation sentence
	private static final String CREATE_TABLE_DAILY_HEARTRATE = "CREATE TABLE IF NOT EXISTS " + TABLE_DAILY_HEARTRATE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_HEARTRATE_LOGGING_DATE + " TEXT,"
			+ KEY_HEARTRATE_LOGGING_TIMESPAN + " TEXT," + KEY_HEARTRATE_LOGGING_AVERAGE + " TEXT," + KEY_HEARTRATE_LOGGING_TEXT + " TEXT)";

	// Workout Heart Rate Table Creation sentence
	private static final String CREATE_TABLE_HEARTRATE = "CREATE TABLE IF NOT EXISTS " + TABLE_HEARTRATE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_HEARTRATE_DATE + " TEXT,"
			+ KEY_HEARTRATE_SAMPLEPERIOD + " INTEGER," + KEY_HEARTRATE_DISTANCE + " INTEGER," + KEY_HEARTRATE_STEP + " INTEGER," + KEY_HEARTRATE_CALORIES + " INTEGER," + KEY_HEARTRATE_SPEED + " INTEGER,"
			+ KEY_HEARTRATE_AVGHEARTRATE + " INTEGER," + KEY_HEARTRATE_MAXHEARTRATE + " INTEGER," + KEY_HEARTRATE_UPHEARTRATE + " INTEGER," + KEY_HEARTRATE_LOWHEARTRATE + " INTEGER,"
			+ KEY_HEARTRATE_DURATION_TIME + " INTEGER," + KEY_HEARTRATE_MAXHEARTRATE_TIME + " INTEGER," + KEY_HEARTRATE_UPHEARTRATE_TIME + " INTEGER," + KEY_HEARTRATE_LOWHEARTRATE_TIME + " INTEGER,"
			+ KEY_HEARTRATE_INHEARTRATE_TIME + " INTEGER," + KEY_HEARTRATE_HEARTRATEVALUE + " TEXT)";

	// SDK second_table_information
	private static final String CREATE_TABLE_SECOND = "CREATE TABLE " + TABLE_SECOND + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_SECOND + " Integer," + KEY_SECOND_INDEX
			+ " INTEGER," + KEY_SECOND_SPEED + " REAL," + KEY_SECOND_HEARTRATE + " INTEGER," + KEY_SECOND_LATITUDE + " REAL," + KEY_SECOND_LONGITUDE + " REAL," + KEY_SECOND_ALTITUDE + " INTEGER)";

	// SDK Session_table_information use to track lap button status.
	private static final String CREATE_TABLE_SESSION_LAP = "CREATE TABLE IF NOT EXISTS " + TABLE_SESSION_LAP + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_SESSION_DATE + " TEXT,"
			+ KEY_SESSION_LAP_TIME + " TEXT," + KEY_SESSION_LAP_TYPE + " TEXT)";

	// GPS Watch Summary Table Creation sentence
	private static final String CREATE_TABLE_WATCH_SUMMARY = "CREATE TABLE IF NOT EXISTS " + TABLE_WATCH_SUMMARY + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_CHEST_SUMMARY_TYPE + " INTEGER,"
			+ KEY_CHEST_SUMMARY_START_TIME + " INTEGER," + KEY_CHEST_SUMMARY_DISTANCE + " REAL," + KEY_RALLATRO_SPEED + " REAL," + KEY_CHEST_SUMMARY_DURATION + " INTEGER," + KEY_CHEST_SUMMARY_CALORIES
			+ " TEXT," + KEY_CHEST_SUMMARY_START_TIME_TEXT + " TEXT, " + KEY_UNIQUE + " TEXT, " + KEY_MANUAL + " INTEGER, " + KEY_RALLATRO_HEARTRATE + " TEXT,"
			+ KEY_RALLATRO_HEARTRATE_MAX + " TEXT," + KEY_CHEST_SUMMARY_HR_HIGH + " INTEGER," + KEY_CHEST_SUMMARY_HR_LOW + " INTEGER," + KEY_CHEST_SUMMARY_STEP + " INTEGER," + KEY_RALLATRO_VERSION + " TEXT,"
			+ KEY_RALLATRO_SYNCCode + " INTEGER," + KEY_EDIT + " TEXT, " + KEY_RALLATRO_HR_NORMAL + " INTEGER, " + KEY_CHEST_SUMMARY_COMMENT + " TEXT )";

	//SDK GPS Watch Lap Table creation sentence
	private static final String CREATE_TABLE_RallaTro_LAP = "CREATE TABLE IF NOT EXISTS " + TABLE_RallaTro_LAP + "("
													+ KEY_ID + " INTEGER PRIMARY KEY,"
													+ KEY_CHEST_LAP_START_TIME + " TEXT,"
													+ KEY_CHEST_LAP_NUMBER + " INTEGER,"
													+ KEY_CHEST_LAP_DISTANCE + " REAL,"
													+ KEY_CHEST_LAP_DURATION + " INTEGER,"
													+ KEY_CHEST_LAP_SPEED + " REAL,"
													+ KEY_CHEST_LAP_PACE + " REAL,"
													+ KEY_CHEST_LAP_LATITUDE + " REAL,"
													+ KEY_CHEST_LAP_LONGITUDE + " REAL,"
													+ KEY_CHEST_LAP_CALORIES + " REAL,"
													+ KEY_CHEST_LAP_HEARRATE + " INTEGER)";

	// Time Zone Check Information Table Creation sentence
	private static final String CREATE_TABLE_TIMEZONE_CHECKING = "CREATE TABLE IF NOT EXISTS " + TABLE_TIMEZONE_CHECKING + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TIMEZONE_TABLE + " TEXT,"
			+ KEY_TIMEZONE_TIMEZONE + " INTEGER," + KEY_TIMEZONE_DST + " INTEGER )";

	// Constructor
	public DatabaseHandler_RaltaLix(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// The first getWritableDatabase on a new file runs onCreate, so the six base tables exist
		// before the statements below run.
		SQLiteDatabase db_sdk = this.getWritableDatabase();
		// SDK Device Daily HeartRate
		db_sdk.execSQL(CREATE_TABLE_HEARTRATE);
		// These use IF NOT EXISTS, so they run on every construction without failing on an
		// existing file. onCreate does not create them, so a file only gets them through this
		// constructor; the summary and lap tables can also come from CreateGPSSummaryTable.
		db_sdk.execSQL(CREATE_TABLE_DAILY_HEARTRATE);
		db_sdk.execSQL(CREATE_TABLE_SESSION_LAP);

		db_sdk.execSQL(CREATE_TABLE_WATCH_SUMMARY);
		db_sdk.execSQL(CREATE_TABLE_RallaTro_LAP);
	}

	/**
	 * Runs once, inside SQLiteOpenHelper's own transaction, when the file has no version yet.
	 * These statements have no IF NOT EXISTS, so each one throws if its table is already present.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SUMMARY);
		db.execSQL(CREATE_TABLE_DAILY);
		db.execSQL(CREATE_TABLE_MINUTE);
		db.execSQL(CREATE_TABLE_SECOND);
		db.execSQL(CREATE_TABLE_SESSION);
		db.execSQL(CREATE_TABLE_GPSSESSION);
	}

	/**
	 * Runs only when DATABASE_VERSION is higher than the version stored in the file. It drops the
	 * device summary, daily, minute and session tables, losing their rows, and then calls
	 * onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUMMARY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAILY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MINUTE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
		onCreate(db);

	}

	/**
	 * Copies the database file byte by byte to the backup path in external storage. Returns true
	 * when the copy completes; on any exception it logs and returns false. The finally block
	 * closes both streams quietly on every path, so on success they are closed a second time,
	 * which closeQuietly tolerates.
	 */
	@SuppressWarnings("resource")
    // Copies the database file to external storage.
	public boolean copyDBToSDCard(){
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {

            // The source is a fixed path inside the app's internal databases directory. It must
            // match the package the helper runs under and DATABASE_NAME.
            myInput = new FileInputStream("/data/data/com.gardenia.rallatro/databases/RallaTro_SDK.db");
            // Path to the backup file
            File f_exbackup = new File(Environment.getExternalStorageDirectory().getPath() + "/" + DATABASE_NAME);
            // A failure of createNewFile is ignored. The FileOutputStream below creates or
            // truncates the file itself, provided its directory exists.
            if (!f_exbackup.exists()) {

                try {
                    f_exbackup.createNewFile();
                } catch (IOException ioe) {
                }
            }

            // Open the backup file as the output stream
            myOutput = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/" + DATABASE_NAME);

            // transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, so the loop stops there. It never returns 0 here
            // because the buffer is not empty.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
            return true;

        } catch (Exception e) {
            // Reached on any failure, such as a missing source file or unwritable storage. A
            // partly written backup file can remain.
            android.util.Log.i("FO", "exception=" + e);
            return false;
        } finally {
            IOUtils.closeQuietly(myInput);
            IOUtils.closeQuietly(myOutput);
        }
    }

    // Restores the database file from external storage.
    public boolean copySDCardToDB(){

        // The order of steps matters. The backup is opened first, so a missing backup throws
        // before the live database is touched. Only after that are the database files deleted, the
        // connection closed, and the backup bytes written to the internal path.
        try {
            File dbFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + DATABASE_NAME);
            dbFile.exists();
            InputStream myInput = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + "/" + DATABASE_NAME);

            SQLiteDatabase db = this.getWritableDatabase();
            db.getPath();
            // deleteDatabase removes the database file along with its journal and other companion
            // files.
            SQLiteDatabase.deleteDatabase(new File(db.getPath()));
            // After close, the helper opens a fresh connection on the next getReadableDatabase or
            // getWritableDatabase call, and that connection sees the restored file.
            db.close();
            // Open the local db as the output stream
            OutputStream myOutput= new FileOutputStream("/data/data/com.gardenia.rallatro/databases/RallaTro_SDK.db");

            // transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
            return true;

        } catch (Exception e) {
            // Any exception, such as a missing backup file, returns false and is logged.
            android.util.Log.i("FO", "exception=" + e);
            return false;
        }
    }
	
	// special function
    private boolean isTableEmpty(String tableName) {
    	
    	// Counts sqlite_master entries of type table with this name. The result is true when no
    	// such table exists and false when it does, however many rows the table holds.
    	SQLiteDatabase db =  this.getReadableDatabase();
    	// Check invalid input.
        if (tableName == null || db == null || !db.isOpen()) {
            // A null name or a closed database returns false, the same answer as for an existing
            // table.
            return false;
        }
        
        // Check exist table.
        Cursor cursor =  db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", 
                new String[] {"table", tableName});
        if (!cursor.moveToFirst()) {
            return false;
        }
        
        int count = cursor.getInt(0);
        cursor.close();
        return count<=0 ? true : false;
    }
    
    // Check if this date already exists for the device in the daily table
    private boolean isTableRowExists(String name, String Date){
    	
    	// Matches rows of this device whose data_date begins with Date, so a stored date that only
    	// starts with the argument also counts.
    	SQLiteDatabase db =  this.getReadableDatabase();
    	// Check invalid input.
        if (name == null || Date == null || db == null || !db.isOpen()) {
            return false;
        }
        
        Cursor cursor =  db.query(TABLE_DAILY, 
        		new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP, 
            			KEY_DAILY_CALORIES, KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE }, 
            			KEY_NAME + " = ?" + " AND " + KEY_DATE + " LIKE ?", new String[] {name, Date+"%"}, null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        
        // Column 0 is the row id, not a count, so the result is true when the first match has a
        // positive id. SQLite assigns ids starting at 1, so any row it numbered makes this true.
        int count = cursor.getInt(0);
        cursor.close();
        return count>0 ? true : false;
    }

    // Prefix of the per-session GPS second tables
    private static final String TABLE_SECOND_HEADER = "gps_second_";

    // Builds the quoted name of the GPS second table for a start time
    private static String secondTableName(String date) {
        // Hyphens, spaces and colons all become underscores, so A-B C:D becomes
        // gps_second_A_B_C_D.
        String name = TABLE_SECOND_HEADER + date.replace("-", "_").replace(" ", "_").replace(":","_");
        // Wraps the name in double quotes and doubles any embedded quote. The result is a quoted
        // SQLite identifier that can be spliced into CREATE and ALTER statements even if the text
        // has other punctuation.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Creates only the GPS summary and lap tables, and only if they are missing. Any exception,
     * including one from opening the database, is swallowed.
     */
    public void CreateGPSSummaryTable(){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(CREATE_TABLE_WATCH_SUMMARY);
            db.execSQL(CREATE_TABLE_RallaTro_LAP);
        } catch(Exception ed){}

    }

    /** Function used to write GPS summary to database. */
    public void CreateRallaTroSummary(BLEwatch_summary_RaltaLix raw_data, String UUID_code){

        // The row values are collected first; the unique code is added last, after the existing
        // codes have been scanned.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_CHEST_SUMMARY_TYPE, raw_data.getType());
        values.put(KEY_CHEST_SUMMARY_START_TIME, raw_data.getStartTime());
        values.put(KEY_CHEST_SUMMARY_DISTANCE, raw_data.getdistance());
        values.put(KEY_CHEST_SUMMARY_DURATION, raw_data.getduration());
        values.put(KEY_CHEST_SUMMARY_CALORIES, raw_data.getcalories());
        values.put(KEY_CHEST_SUMMARY_START_TIME_TEXT, raw_data.getStartTime_S());
        values.put(KEY_RALLATRO_SPEED, raw_data.getSpeed());

        values.put(KEY_RALLATRO_HEARTRATE, raw_data.getHeartRate());
        values.put(KEY_RALLATRO_HEARTRATE_MAX, raw_data.getHeartRate_max());
        values.put(KEY_RALLATRO_HR_NORMAL, raw_data.getHeartRate_N());
        values.put(KEY_CHEST_SUMMARY_HR_HIGH, raw_data.getHeartRate_H());
        values.put(KEY_CHEST_SUMMARY_HR_LOW, raw_data.getHeartRate_L());
        values.put(KEY_CHEST_SUMMARY_STEP, raw_data.getStep());
        values.put(KEY_RALLATRO_VERSION, raw_data.getVersion());
        values.put(KEY_RALLATRO_SYNCCode, 0);                 // new data insert is 0.

        // for manual page, insert as 0
        values.put(KEY_EDIT, "0");
        values.put(KEY_MANUAL,0);

        // Unlike GPS_sync_createHRDataT, this path stores both the comment and the version.
        values.put(KEY_CHEST_SUMMARY_COMMENT,raw_data.getComment());


        Log.d("db_sdk","3241 : KEY_UNIQUE = " + KEY_UNIQUE);

        // LIKE with % on both sides matches every code that contains UUID_code anywhere, so codes
        // whose prefix merely contains that text count as well.
        Cursor cursor =  db.query(TABLE_WATCH_SUMMARY,
                new String[] {KEY_ID, KEY_CHEST_SUMMARY_TYPE,
                        KEY_CHEST_SUMMARY_START_TIME, KEY_CHEST_SUMMARY_DISTANCE, KEY_RALLATRO_SPEED,
                        KEY_CHEST_SUMMARY_DURATION,KEY_CHEST_SUMMARY_CALORIES,
                        KEY_CHEST_SUMMARY_START_TIME_TEXT, KEY_UNIQUE, KEY_MANUAL, KEY_RALLATRO_HEARTRATE,
                        KEY_RALLATRO_HEARTRATE_MAX, KEY_CHEST_SUMMARY_HR_HIGH, KEY_CHEST_SUMMARY_HR_LOW,
                        KEY_CHEST_SUMMARY_STEP, KEY_RALLATRO_VERSION, KEY_RALLATRO_SYNCCode,
                        KEY_EDIT, KEY_RALLATRO_HR_NORMAL, KEY_CHEST_SUMMARY_COMMENT}, KEY_UNIQUE + " LIKE ?", new String[]{"%" + UUID_code + "%"} , null, null, KEY_UNIQUE + " DESC");
        // max starts at 0, so a device with no stored codes ends up in the 2000 branch below.
        int max = 0;
        int number = 0;
        int temp = 0;
        if (cursor.moveToFirst()) {
            // Loop through all rows and find the highest number
            do {
                // Parses the text after the first hyphen of unique_code. If that text is not a
                // plain integer, for example when the prefix itself contains a hyphen,
                // Integer.valueOf throws NumberFormatException.
                temp = Integer.valueOf(cursor.getString(8).substring(cursor.getString(8).indexOf("-")+1));
                if(temp > max)
                    max = temp;
            } while (cursor.moveToNext());
        }

        // Numbers start at 2000 and then go one past the highest seen. Stored X-2000 and X-2003
        // give max 2003 and the new code X-2004. No stored codes, or only numbers below 2000, give
        // X-2000.
        if(max>=2000){
            number = max+1;
        }else{
            number = 2000;
        }
        cursor.close();

        values.put(KEY_UNIQUE, UUID_code+"-"+number);
        // The AUTOINCREMENT id is assigned here, so ids are never reused, even after rows are
        // deleted.
        db.insert(TABLE_WATCH_SUMMARY, null, values);
    }

    /**
     * Returns the summary whose start_time_string equals Date exactly, or null. When several rows
     * match, the one with the largest numeric start time is taken.
     */
    public BLEwatch_summary_RaltaLix ReadGPSSummary(String Date){
        Log.d("db_sdk","3272 : Check Date: "+ Date);
        SQLiteDatabase db_sdk = this.getReadableDatabase();
        Cursor cursor = db_sdk.query(TABLE_WATCH_SUMMARY, new String[] { KEY_ID, KEY_CHEST_SUMMARY_TYPE,
                KEY_CHEST_SUMMARY_START_TIME, KEY_CHEST_SUMMARY_DISTANCE, KEY_RALLATRO_SPEED,
                KEY_CHEST_SUMMARY_DURATION,KEY_CHEST_SUMMARY_CALORIES, KEY_CHEST_SUMMARY_START_TIME_TEXT,
                KEY_UNIQUE, KEY_MANUAL, KEY_RALLATRO_HEARTRATE, KEY_RALLATRO_HEARTRATE_MAX, KEY_CHEST_SUMMARY_HR_HIGH,
                KEY_CHEST_SUMMARY_HR_LOW, KEY_CHEST_SUMMARY_STEP, KEY_RALLATRO_VERSION, KEY_RALLATRO_SYNCCode,
                KEY_EDIT, KEY_RALLATRO_HR_NORMAL, KEY_CHEST_SUMMARY_COMMENT}, KEY_CHEST_SUMMARY_START_TIME_TEXT + " = ?", new String[]{Date} , null, null, KEY_CHEST_SUMMARY_START_TIME + " DESC");

        if (cursor.moveToFirst()) {
            do {
                // return summary and date
                Log.d("db_sdk","3286 : Check DB: "+ cursor.getInt(9)+"  "+ cursor.getInt(10));

                // Arguments are mapped by position: type, start time, start text, distance, speed,
                // duration, calories, heart rate, maximum, the hr_nor column, high, low, step,
                // unique code, version. calories and hr are TEXT columns read with getInt, so
                // numeric text converts and other text becomes 0.
                BLEwatch_summary_RaltaLix sqlReturn = new BLEwatch_summary_RaltaLix(
                        cursor.getInt(1),
                        cursor.getLong(2),
                        cursor.getString(7),
                        cursor.getDouble(3),
                        cursor.getDouble(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(10),
                        cursor.getInt(11),
                        cursor.getInt(18),
                        cursor.getInt(12),
                        cursor.getInt(13),
                        cursor.getInt(14),
                        cursor.getString(8),
                        cursor.getString(15));

                // A NULL comment leaves the object's default comment in place.
                if(cursor.getString(19)!=null){
                    sqlReturn.setComment(cursor.getString(19));
                }

                // The loop body returns on its first pass, so only the first row is ever used.
                cursor.close();
                return sqlReturn;
            } while (cursor.moveToNext());
        }
        cursor.close();

        return null;
    }

    /** Function used to return GPS lap information as a list. */
    public ArrayList<BLEwatch_lap_RaltaLix> GPS_ReadAllLapData(){
        ArrayList<BLEwatch_lap_RaltaLix> Dates = new ArrayList<BLEwatch_lap_RaltaLix>();

        SQLiteDatabase db = this.getWritableDatabase();
        // LIKE with % matches every row whose start_time is not NULL, so rows with a NULL start
        // time are left out. There is no ORDER BY, so rows come back in SQLite's scan order.
        Cursor cursor = db.query(TABLE_RallaTro_LAP, new String[] { KEY_ID, KEY_CHEST_LAP_START_TIME,
                        KEY_CHEST_LAP_NUMBER, KEY_CHEST_LAP_DISTANCE, KEY_CHEST_LAP_DURATION, KEY_CHEST_LAP_SPEED,
                        KEY_CHEST_LAP_PACE, KEY_CHEST_LAP_LATITUDE, KEY_CHEST_LAP_LONGITUDE, KEY_CHEST_LAP_CALORIES, KEY_CHEST_LAP_HEARRATE},
                KEY_CHEST_SUMMARY_START_TIME+ " LIKE ?", new String[] {"%"}, null, null, null);


        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // pace is a REAL column read as a string. calories is a REAL column read with
                // getInt, which drops the fraction, so 12.7 becomes 12.
                Dates.add(new BLEwatch_lap_RaltaLix(
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getDouble(3),
                        cursor.getInt(4),
                        cursor.getDouble(5),
                        cursor.getString(6),
                        cursor.getDouble(7),
                        cursor.getDouble(8),
                        cursor.getInt(9),
                        cursor.getInt(10)));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return Dates;
    }

    /** Function used to return GPS second information as a list. */
    public ArrayList<BLEwatch_point_RaltaLix> ReadGPSSecondData(String Date){

        ArrayList<BLEwatch_point_RaltaLix> Dates = new ArrayList<BLEwatch_point_RaltaLix>();
        SQLiteDatabase db = this.getReadableDatabase();

        // CreateGPSSecondData keeps every session's points in the second table under its start time
        String date_id = TABLE_SECOND;
        Log.d("db_sdk","3338 : TableName : "+date_id);

        // LIMIT 0 returns no rows but still exposes the column names. It is used only to check
        // whether the alt column exists.
        Cursor c = db.rawQuery("SELECT * FROM " + date_id + " LIMIT 0", null);
        Cursor cursor;
        // When alt exists, altitude is read as well. Otherwise points keep the 0 passed as the
        // constructor's last argument, the slot that SecondReadAllData fills with altitude.
        if ( c .getColumnIndex("alt") != -1) {
            Log.d("db_sdk","3343 : New Table");
            c.close();
            // Points are selected by device_name, which CreateGPSSecondData fills with the session
            // start time. Date must therefore equal that start time text exactly.
            cursor = db.query(date_id, new String[] { KEY_ID, KEY_SECOND_INDEX, KEY_SECOND_SPEED, KEY_SECOND_HEARTRATE, KEY_SECOND_LATITUDE, KEY_SECOND_LONGITUDE, KEY_SECOND_ALTITUDE},
                    KEY_NAME+ " = ?", new String[] {Date}, null, null, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    // The constructor takes latitude, longitude, heart rate and a last value of 0.
                    // Altitude is then set as an int from the INTEGER column.
                    BLEwatch_point_RaltaLix point = new BLEwatch_point_RaltaLix(cursor.getDouble(4), cursor.getDouble(5), cursor.getInt(3),0);
                    point.setSpeed(cursor.getDouble(2));
                    // second_index is where CreateGPSSecondData stored the distance, so it goes
                    // back into setDistance.
                    point.setDistance(cursor.getInt(1));
                    point.setAltitude(cursor.getInt(6));
                    Dates.add(point);
                } while (cursor.moveToNext());
            }
        } else  {
            Log.d("db_sdk","3360 : Old Table");
            c.close();
            cursor = db.query(date_id, new String[] { KEY_ID, KEY_SECOND_INDEX, KEY_SECOND_SPEED, KEY_SECOND_HEARTRATE, KEY_SECOND_LATITUDE, KEY_SECOND_LONGITUDE},
                    KEY_NAME+ " = ?", new String[] {Date}, null, null, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    BLEwatch_point_RaltaLix point = new BLEwatch_point_RaltaLix(cursor.getDouble(4), cursor.getDouble(5), cursor.getInt(3),0);
                    point.setSpeed(cursor.getDouble(2));
                    point.setDistance(cursor.getInt(1));
                    Dates.add(point);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return Dates;
    }


    /** Function used to return all GPS watch summaries, newest first. */
    public ArrayList<BLEwatch_summary_RaltaLix> ReadAllGPSSummary(){
        ArrayList<BLEwatch_summary_RaltaLix> Dates = new ArrayList<BLEwatch_summary_RaltaLix>();

        SQLiteDatabase db = this.getReadableDatabase();
        // LIKE with % on the INTEGER start_time matches every non-NULL value, because SQLite
        // compares it in text form. The ORDER BY uses the numeric value, so the newest start time
        // comes first.
        Cursor cursor = db.query(TABLE_WATCH_SUMMARY, new String[] { KEY_ID, KEY_CHEST_SUMMARY_TYPE,
                        KEY_CHEST_SUMMARY_START_TIME, KEY_CHEST_SUMMARY_DISTANCE,KEY_RALLATRO_SPEED,
                        KEY_CHEST_SUMMARY_DURATION,KEY_CHEST_SUMMARY_CALORIES, KEY_CHEST_SUMMARY_START_TIME_TEXT,
                        KEY_UNIQUE, KEY_MANUAL, KEY_RALLATRO_HEARTRATE, KEY_RALLATRO_HEARTRATE_MAX,
                        KEY_CHEST_SUMMARY_HR_HIGH, KEY_CHEST_SUMMARY_HR_LOW, KEY_CHEST_SUMMARY_STEP,
                        KEY_RALLATRO_VERSION, KEY_RALLATRO_SYNCCode, KEY_EDIT,
                        KEY_RALLATRO_HR_NORMAL,KEY_CHEST_SUMMARY_COMMENT},
                KEY_CHEST_SUMMARY_START_TIME+ " LIKE ?", new String[] {"%"}, null, null, KEY_CHEST_SUMMARY_START_TIME + " DESC");
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Uses the same positional mapping as ReadGPSSummary, so the two must change
                // together whenever the constructor changes.
                BLEwatch_summary_RaltaLix sqlReturn = new BLEwatch_summary_RaltaLix(
                        cursor.getInt(1),
                        cursor.getLong(2),
                        cursor.getString(7),
                        cursor.getDouble(3),
                        cursor.getDouble(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(10),
                        cursor.getInt(11),
                        cursor.getInt(18),
                        cursor.getInt(12),
                        cursor.getInt(13),
                        cursor.getInt(14),
                        cursor.getString(8),
                        cursor.getString(15));


                if(cursor.getString(19)!=null)
                    sqlReturn.setComment(cursor.getString(19));


                Dates.add(sqlReturn);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Dates;
    }

    /** Function used to check whether start_time is already exist in database. */
    public boolean RallaTro_checkDataBase(String Date){

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor =  db.query(TABLE_WATCH_SUMMARY, new String[] { KEY_ID, KEY_CHEST_SUMMARY_TYPE,
                        KEY_CHEST_SUMMARY_START_TIME, KEY_CHEST_SUMMARY_DISTANCE,KEY_RALLATRO_SPEED,
                        KEY_CHEST_SUMMARY_DURATION,KEY_CHEST_SUMMARY_CALORIES, KEY_CHEST_SUMMARY_START_TIME_TEXT,
                        KEY_UNIQUE, KEY_MANUAL, KEY_RALLATRO_HEARTRATE, KEY_RALLATRO_HEARTRATE_MAX,
                        KEY_CHEST_SUMMARY_HR_HIGH, KEY_CHEST_SUMMARY_HR_LOW, KEY_CHEST_SUMMARY_STEP,
                        KEY_RALLATRO_VERSION, KEY_RALLATRO_SYNCCode, KEY_EDIT,
                        KEY_RALLATRO_HR_NORMAL,KEY_CHEST_SUMMARY_COMMENT}, KEY_CHEST_SUMMARY_START_TIME_TEXT + " = ?", new String[]{Date} , null, null, null);

        // True as soon as one summary has exactly this start_time_string; the row's contents are
        // not read.
        boolean returnA = false;
        if (cursor.moveToFirst()) {
            returnA = true;
        }
        cursor.close();

        return returnA;
    }

    /** Function used to write GPS second information to database. */
    public void CreateGPSSecondData(ArrayList<BLEwatch_point_RaltaLix> summary, String start_time, boolean createTable){

        BLEwatch_point_RaltaLix summary_now ;
        SQLiteDatabase db = this.getWritableDatabase();
        // All inserts share one transaction. If an exception escapes the loop, endTransaction runs
        // without setTransactionSuccessful and none of the points are kept. insert itself catches
        // SQL errors and returns -1, so such a row is skipped without rolling back the others.
        db.beginTransactionNonExclusive();
        try{
            for (int i = 0;i<summary.size();i++) {
                summary_now = summary.get(i);
                ContentValues values = new ContentValues();
                // The session start time goes into device_name. ReadGPSSecondData selects points
                // by it and GPS_sync_createHRData rewrites it.
                values.put(KEY_NAME, start_time);
                // data_date gets the point's own start time, and second_index gets its distance.
                values.put(KEY_SECOND, summary_now.getStartTime());
                values.put(KEY_SECOND_INDEX, summary_now.getdistance());
                values.put(KEY_SECOND_SPEED, summary_now.getSpeed());
                values.put(KEY_SECOND_HEARTRATE, summary_now.getHeartRate());
                values.put(KEY_SECOND_LATITUDE, summary_now.getLatitude());
                values.put(KEY_SECOND_LONGITUDE, summary_now.getLongitude());
                values.put(KEY_SECOND_ALTITUDE, summary_now.getAltitude());
                db.insert(TABLE_SECOND, null, values);
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }

    /** Function used to write GPS second information to database. */
    public void CreateGPSSecondData_new (ArrayList<BLEwatch_point_RaltaLix> summary, String start_time, boolean createTable){

        BLEwatch_point_RaltaLix summary_now ;
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("GPSWSDKDB","3515 : CreateGPSSecondData_new");
        db.beginTransactionNonExclusive();

        // counter advances together with i, so after a normal finish it equals summary.size(). It
        // is logged after the transaction has ended.
        int counter = 0;
        try{
            for (int i = 0;i<summary.size();i++, counter ++) {
                summary_now = summary.get(i);
                ContentValues values = new ContentValues();
                values.put(KEY_NAME, start_time);
                values.put(KEY_SECOND, summary_now.getStartTime());
                values.put(KEY_SECOND_INDEX, summary_now.getdistance());
                values.put(KEY_SECOND_SPEED, summary_now.getSpeed());
                values.put(KEY_SECOND_HEARTRATE, summary_now.getHeartRate());
                values.put(KEY_SECOND_LATITUDE, summary_now.getLatitude());
                values.put(KEY_SECOND_LONGITUDE, summary_now.getLongitude());
                values.put(KEY_SECOND_ALTITUDE, summary_now.getAltitude());
                // Rows go into the shared second_data table, not into the per-session gps_second_
                // table that GPS_sync_createHRDataT creates.
                db.insert(TABLE_SECOND, null, values);
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
        Log.d("GPSWSDKDB","3562 : CreateGPSSecondData_new : counter = "+counter);
    }


    /** Function used to return second information as a list. */
    public ArrayList<BLEwatch_point_RaltaLix> SecondReadAllData(){
        ArrayList<BLEwatch_point_RaltaLix> Dates = new ArrayList<BLEwatch_point_RaltaLix>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Reads every point whose device_name is not NULL, across all sessions, in scan order.
        Cursor cursor = db.query(TABLE_SECOND, new String[] { KEY_ID, KEY_NAME, KEY_SECOND, KEY_SECOND_INDEX, KEY_SECOND_SPEED, KEY_SECOND_HEARTRATE, KEY_SECOND_LATITUDE, KEY_SECOND_LONGITUDE, KEY_SECOND_ALTITUDE},
                KEY_NAME+ " LIKE ?", new String[] {"%"}, null, null, null);


        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Here the fourth constructor argument is the stored alt value, and setStartTime
                // restores data_date as a long.
                BLEwatch_point_RaltaLix point = new BLEwatch_point_RaltaLix(cursor.getDouble(6), cursor.getDouble(7), cursor.getInt(5), cursor.getInt(8));
                point.setStartTime(cursor.getLong(2));
                point.setDistance(cursor.getInt(3));
                point.setSpeed(cursor.getDouble(4));
                Dates.add(point);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Dates;
    }

    /**
     * Computes the haversine great-circle distance on a sphere of radius 6373 km. alpha is the
     * squared half-chord and theta the central angle in radians. For two points one degree of
     * latitude apart on the same meridian, dlat is 0.017453 rad, theta is the same, and the result
     * is about 111.2 km.
     */
    private static double LatLonToDistKM(double lat1, double lon1, double lat2, double lon2) {

        double R = 6373.0;                                            // Approx. Earth's radius in km

        double dlon 	= Math.toRadians(lon2 - lon1);
        double dlat 	= Math.toRadians(lat2 - lat1);
        double alpha 	= Math.sin (dlat/2) * Math.sin(dlat/2) + Math.pow(Math.sin (dlon/2),2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double theta 	= 2 * Math.atan2(Math.sqrt(alpha), Math.sqrt(1-alpha));

        return (R*theta);
    }

    /** Function used to write GPS lap information to database. */
    public void CreateGPSLapData(BLEwatch_lap_RaltaLix summary){

        // Inserts one row per call without looking for an existing lap with the same start time
        // and number, so repeated calls store repeated rows.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A lap is tied to its workout only by this start time text, which GPS_sync_createHRData
        // rewrites when the workout's start time changes.
        values.put(KEY_CHEST_LAP_START_TIME, summary.getStartTime_S());
        values.put(KEY_CHEST_LAP_NUMBER, summary.getLap_Num());

        values.put(KEY_CHEST_LAP_DISTANCE, summary.getDistance());
        values.put(KEY_CHEST_LAP_DURATION, summary.getDuration());
        values.put(KEY_CHEST_LAP_SPEED, summary.getSpeed());
        values.put(KEY_CHEST_LAP_PACE, summary.getPace());

        values.put(KEY_CHEST_LAP_LATITUDE, summary.getLatitude());
        values.put(KEY_CHEST_LAP_LONGITUDE, summary.getLongitude());
        values.put(KEY_CHEST_LAP_CALORIES, summary.getCalories());
        values.put(KEY_CHEST_LAP_HEARRATE, summary.getHeartRate());

        // Inserting Row
        db.insert(TABLE_RallaTro_LAP, null, values);
    }

    /** Function used to return the unique code of the GPS summary with this start time. */
    public String Check_GPSUniqueCode(String Date){

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor =  db.query(TABLE_WATCH_SUMMARY, new String[] { KEY_ID, KEY_CHEST_SUMMARY_TYPE,
                        KEY_CHEST_SUMMARY_START_TIME, KEY_CHEST_SUMMARY_DISTANCE, KEY_RALLATRO_SPEED,
                        KEY_CHEST_SUMMARY_DURATION,KEY_CHEST_SUMMARY_CALORIES, KEY_CHEST_SUMMARY_START_TIME_TEXT,
                        KEY_UNIQUE, KEY_MANUAL, KEY_RALLATRO_HEARTRATE, KEY_RALLATRO_HEARTRATE_MAX,
                        KEY_CHEST_SUMMARY_HR_HIGH, KEY_CHEST_SUMMARY_HR_LOW, KEY_CHEST_SUMMARY_STEP,
                        KEY_RALLATRO_VERSION, KEY_RALLATRO_SYNCCode, KEY_EDIT,
                        KEY_RALLATRO_HR_NORMAL,KEY_CHEST_SUMMARY_COMMENT}, KEY_CHEST_SUMMARY_START_TIME_TEXT + " = ?", new String[]{Date} , null, null, null);

        // Returns "" when no summary matches. Otherwise it returns the unique code of the last
        // matching row, or null when that code is NULL or the text 0.
        String Date_out = "";
        if (cursor.moveToFirst()) {
            do {
                Date_out = cursor.getString(8);
                if(Date_out!=null){
                    if(Date_out.equals("0"))
                        Date_out = null;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Date_out;
    }

    /** Function used to clear GPS lap information. */
    public void DeleteGPSLapAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // id LIKE % is true for every row, because the INTEGER PRIMARY KEY is never NULL and its
        // text form matches %. This empties the lap table.
        db.delete(TABLE_RallaTro_LAP, KEY_ID + " LIKE ?", new String[] { "%" });
    }

    /** Function used to clear GPS second information. */
    public void DeleteGPSSecondAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties second_data for every session. The per-session gps_second_ tables are not
        // dropped.
        db.delete(TABLE_SECOND, KEY_ID + " LIKE ?", new String[] { "%" });
    }

    /** Function used to clear GPS summary information. */
    public void DeleteGPSSummaryAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the watch summary table. AUTOINCREMENT still remembers the highest id used, so
        // new rows get higher ids.
        db.delete(TABLE_WATCH_SUMMARY, KEY_ID + " LIKE ?", new String[] { "%" });
    }

    /** Function used to clear GPS session information. */
    public void DeleteGPSSummaryInfoAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the GPS session index table.
        db.delete(TABLE_GPSSESSION, KEY_ID + " LIKE ?", new String[] { "%" });
    }
    
  	/** Inserts a GPS summary if none exists for its start time and creates its second table. */
  	public void GPS_sync_createHRDataT(BLEwatch_summary_RaltaLix summary, String deviceName){

  		// Builds the summary row. Unlike CreateRallaTroSummary, it writes neither the comment nor
  		// the version, so both stay NULL on new rows.
  		SQLiteDatabase db = this.getWritableDatabase();
          ContentValues values = new ContentValues();

          values.put(KEY_CHEST_SUMMARY_TYPE, summary.getType());
          values.put(KEY_CHEST_SUMMARY_START_TIME, summary.getStartTime());
          values.put(KEY_CHEST_SUMMARY_DISTANCE, summary.getdistance());
          values.put(KEY_CHEST_SUMMARY_DURATION, summary.getduration());
          values.put(KEY_CHEST_SUMMARY_CALORIES, summary.getcalories());
          values.put(KEY_CHEST_SUMMARY_START_TIME_TEXT, summary.getStartTime_S());
          values.put(KEY_RALLATRO_SPEED, summary.getSpeed());

          values.put(KEY_RALLATRO_HEARTRATE, summary.getHeartRate());
          values.put(KEY_RALLATRO_HEARTRATE_MAX, summary.getHeartRate_max());
          values.put(KEY_CHEST_SUMMARY_HR_HIGH, summary.getHeartRate_H());
          values.put(KEY_CHEST_SUMMARY_HR_LOW, summary.getHeartRate_L());
          values.put(KEY_RALLATRO_HR_NORMAL, summary.getHeartRate_N());
          values.put(KEY_CHEST_SUMMARY_STEP, summary.getStep());
          values.put(KEY_RALLATRO_SYNCCode, 0);                 // new data insert is 0.

          // for manual page, insert as 0
          values.put(KEY_EDIT, "0");
          values.put(KEY_MANUAL,0);

          // An exact match on start_time_string decides whether this workout is already stored.
          Cursor cursor =  db.query(TABLE_WATCH_SUMMARY, new String[] { KEY_ID, KEY_CHEST_SUMMARY_TYPE,
                  KEY_CHEST_SUMMARY_START_TIME, KEY_CHEST_SUMMARY_DISTANCE, KEY_RALLATRO_SPEED,
                  KEY_CHEST_SUMMARY_DURATION,KEY_CHEST_SUMMARY_CALORIES, KEY_CHEST_SUMMARY_START_TIME_TEXT,
                  KEY_UNIQUE, KEY_MANUAL, KEY_RALLATRO_HEARTRATE, KEY_RALLATRO_HEARTRATE_MAX,
                  KEY_CHEST_SUMMARY_HR_HIGH, KEY_CHEST_SUMMARY_HR_LOW, KEY_CHEST_SUMMARY_STEP,
            KEY_RALLATRO_VERSION, KEY_RALLATRO_SYNCCode, KEY_EDIT,
                  KEY_RALLATRO_HR_NORMAL,KEY_CHEST_SUMMARY_COMMENT}, KEY_CHEST_SUMMARY_START_TIME_TEXT + " = ?", new String[]{summary.getStartTime_S()} , null, null, KEY_CHEST_SUMMARY_START_TIME + " DESC");


  		
          // Only a new start time gets a summary row and a point table. A start time that is
          // already stored leaves the database unchanged.
          if (cursor.getCount() == 0) {

            
            // Uses the same numbering as CreateRallaTroSummary, keyed by deviceName: codes
            // containing deviceName give the next number from 2000 up.
            Cursor cursor_Sess =  db.query(TABLE_WATCH_SUMMARY, 
        			new String[] { KEY_ID, KEY_CHEST_SUMMARY_TYPE, 
                    		KEY_CHEST_SUMMARY_START_TIME, KEY_CHEST_SUMMARY_DISTANCE, KEY_RALLATRO_SPEED,
                    		KEY_CHEST_SUMMARY_DURATION,KEY_CHEST_SUMMARY_CALORIES, 
                    		KEY_CHEST_SUMMARY_START_TIME_TEXT, KEY_UNIQUE, KEY_MANUAL, KEY_RALLATRO_HEARTRATE, 
                    		KEY_RALLATRO_HEARTRATE_MAX, KEY_CHEST_SUMMARY_HR_HIGH, KEY_CHEST_SUMMARY_HR_LOW,
                    		KEY_CHEST_SUMMARY_STEP, KEY_RALLATRO_VERSION, KEY_RALLATRO_SYNCCode,
                    		KEY_EDIT, KEY_RALLATRO_HR_NORMAL, KEY_CHEST_SUMMARY_COMMENT}, KEY_UNIQUE + " LIKE ?", new String[]{"%" + deviceName + "%"} , null, null, KEY_UNIQUE + " DESC");
            int max = 0;
            int number = 0;									
            int temp = 0;
            if (cursor_Sess.moveToFirst()) {
                // Loop through all rows and find the highest number
                do {
                	// Throws NumberFormatException when the text after the first hyphen of a
                	// matched code is not an integer.
                	temp = Integer.valueOf(cursor_Sess.getString(8).substring(cursor_Sess.getString(8).indexOf("-")+1));
                	if(temp > max)
                		max = temp;
                } while (cursor_Sess.moveToNext());
            }
            
            if(max>=2000){
            	number = max+1;
            }else{
            	number = 2000;
            }
            cursor_Sess.close();

            values.put(KEY_UNIQUE, deviceName+"-"+number);
            db.insert(TABLE_WATCH_SUMMARY, null, values);

              // The per-session table name is derived from the start time text by secondTableName.
              // GPS_sync_createHRData renames this table when the start time changes.
              String date_id = secondTableName(summary.getStartTime_S());
              // IF NOT EXISTS lets a table that outlived its summary row, for example after
              // DeleteGPSSummaryAllData, be reused instead of throwing. alt is REAL here but
              // INTEGER in second_data.
              db.execSQL("CREATE TABLE IF NOT EXISTS " + date_id + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_SECOND_INDEX + " INTEGER," + KEY_SECOND_SPEED + " REAL," + KEY_SECOND_HEARTRATE + " INTEGER," + KEY_SECOND_LATITUDE + " REAL," + KEY_SECOND_LONGITUDE + " REAL," + KEY_SECOND_ALTITUDE + " REAL)");
          }
          cursor.close();
  	}
  	
  	/** Updates the GPS summary stored under the old start time, renames its second table and moves its points and laps. */
  	public void GPS_sync_createHRData(BLEwatch_summary_RaltaLix summary, String deviceName){
        // deviceName carries the old start time text here, and summary carries the new one.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_CHEST_SUMMARY_TYPE, summary.getType());
        values.put(KEY_CHEST_SUMMARY_START_TIME, summary.getStartTime());
        values.put(KEY_CHEST_SUMMARY_DISTANCE, summary.getdistance());
        values.put(KEY_CHEST_SUMMARY_DURATION, summary.getduration());
        values.put(KEY_CHEST_SUMMARY_CALORIES, summary.getcalories());
        values.put(KEY_CHEST_SUMMARY_START_TIME_TEXT, summary.getStartTime_S());
        values.put(KEY_RALLATRO_SPEED, summary.getSpeed());
        values.put(KEY_RALLATRO_HEARTRATE, summary.getHeartRate());
        values.put(KEY_RALLATRO_HEARTRATE_MAX, summary.getHeartRate_max());
        values.put(KEY_CHEST_SUMMARY_HR_HIGH, summary.getHeartRate_H());
        values.put(KEY_CHEST_SUMMARY_HR_LOW, summary.getHeartRate_L());
        values.put(KEY_RALLATRO_HR_NORMAL, summary.getHeartRate_N());
        values.put(KEY_CHEST_SUMMARY_STEP, summary.getStep());
        values.put(KEY_RALLATRO_SYNCCode, 0);
        // for manual page, insert as 0
        values.put(KEY_EDIT, "0");
        values.put(KEY_MANUAL,0);
        values.put(KEY_CHEST_SUMMARY_COMMENT, summary.getComment());

        // Looks for a summary that already uses the new start time.
        Cursor cursor =  db.query(TABLE_WATCH_SUMMARY, new String[] { KEY_ID, KEY_CHEST_SUMMARY_TYPE,
                KEY_CHEST_SUMMARY_START_TIME, KEY_CHEST_SUMMARY_DISTANCE, KEY_RALLATRO_SPEED,
                KEY_CHEST_SUMMARY_DURATION,KEY_CHEST_SUMMARY_CALORIES, KEY_CHEST_SUMMARY_START_TIME_TEXT,
                KEY_UNIQUE, KEY_MANUAL, KEY_RALLATRO_HEARTRATE, KEY_RALLATRO_HEARTRATE_MAX,
                KEY_CHEST_SUMMARY_HR_HIGH, KEY_CHEST_SUMMARY_HR_LOW, KEY_CHEST_SUMMARY_STEP,
                KEY_RALLATRO_VERSION, KEY_RALLATRO_SYNCCode, KEY_EDIT,
                KEY_RALLATRO_HR_NORMAL,KEY_CHEST_SUMMARY_COMMENT}, KEY_CHEST_SUMMARY_START_TIME_TEXT + " = ?", new String[]{summary.getStartTime_S()} , null, null, KEY_CHEST_SUMMARY_START_TIME + " DESC");

        // Continues when the new start time is unused, or when it equals the old one so the row is
        // updated in place; otherwise nothing changes. Example: moving from old A to an unused B
        // moves A's row, point table, laps and points to B.
        if (cursor.getCount() == 0 || deviceName.equals(summary.getStartTime_S())) {

            // Updates every summary whose start_time_string equals the old value. This runs before
            // the transaction below, so it stays even if the rename throws.
            db.update(TABLE_WATCH_SUMMARY, values, KEY_CHEST_SUMMARY_START_TIME_TEXT +" =? ", new String[]{deviceName});

            // date_id is the new table name and date_idd the old one, both quoted by
            // secondTableName.
            String date_id = secondTableName(summary.getStartTime_S());
            String date_idd = secondTableName(deviceName);

            db.beginTransactionNonExclusive();
            try{
                // Equal names skip the rename. ALTER TABLE throws SQLException if the old table is
                // missing or the new name is taken, and the exception leaves this method after
                // endTransaction.
                if(!deviceName.equals(summary.getStartTime_S()))
                    db.execSQL("ALTER TABLE " + date_idd  + " RENAME TO " + date_id + ";");
                db.setTransactionSuccessful();
            }finally{
                db.endTransaction();
            }
            // Laps and points are moved to the new start time, so lookups by that text still find
            // them.
            ContentValues values_lap = new ContentValues();
            values_lap.put(KEY_CHEST_LAP_START_TIME, summary.getStartTime_S());
            db.update(TABLE_RallaTro_LAP, values_lap, KEY_CHEST_LAP_START_TIME +" =? ", new String[]{deviceName});
            ContentValues values_second = new ContentValues();
            values_second.put(KEY_NAME, summary.getStartTime_S());
            // Points in second_data are found by device_name, which holds the start time, so they
            // are moved the same way.
            db.update(TABLE_SECOND, values_second, KEY_NAME +" =? ", new String[]{deviceName});
        }
        cursor.close();
    }
    
    // Records a deleted entry in the delete record table.
    public void DeleteTable_Create(int type, String Col){
    	// type selects a fixed label: 0 BP, 1 SCALE, 2 HRM, 3 scaleUUID, 4 GPS, 5 PO, 6 poID, 7
    	// WBWORKOUT. Any other type leaves table_name unset, so the row stores NULL there.
    	ContentValues values = new ContentValues();
    	SQLiteDatabase db = this.getWritableDatabase();
    	if(type == 0){
    		values.put(KEY_TABLE_NAME, "BP");
    	}else if(type == 1){
    		values.put(KEY_TABLE_NAME, "SCALE");
    	}else if(type == 2){
    		values.put(KEY_TABLE_NAME, "HRM");
    	}else if(type == 3){
    		values.put(KEY_TABLE_NAME, "scaleUUID");
    	}else if(type == 4){
    		values.put(KEY_TABLE_NAME, "GPS");
    	}else if(type == 5){
    		values.put(KEY_TABLE_NAME, "PO");
    	}else if(type == 6){
            values.put(KEY_TABLE_NAME, "poID");
        }else if(type == 7){
            values.put(KEY_TABLE_NAME, "WBWORKOUT");
        }
    	// Col is stored as given in column_name, next to the label.
    	values.put(KEY_TABLE_COL, Col);
    	db.insert(TABLE_DELETE_RECORD, null, values);
    }
    
    /**
     * Returns the start_time_string of every chest summary whose text begins with Dates. A year
     * prefix therefore lists all that year's entries, one per row, duplicates kept, in scan order.
     */
    public ArrayList<String> Check_HRMSizeInYear(String Dates){
		SQLiteDatabase db_sdk = this.getReadableDatabase();
		
		Cursor cursor = db_sdk.query(TABLE_CHEST_SUMMARY, new String[] { KEY_ID, KEY_CHEST_SUMMARY_TYPE,
				KEY_CHEST_SUMMARY_START_TIME, KEY_CHEST_SUMMARY_DISTANCE, KEY_CHEST_SUMMARY_DURATION,
				KEY_CHEST_SUMMARY_CALORIES, KEY_CHEST_SUMMARY_START_TIME_TEXT}, 
				KEY_CHEST_SUMMARY_START_TIME_TEXT + " Like ? ", new String[]{Dates+"%"} , null, null, null);

		ArrayList<String> day_TH = new ArrayList<String>();

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				String day = cursor.getString(6);
				day_TH.add(day);
			} while (cursor.moveToNext());
		}
		cursor.close(); return day_TH;
	}
    
    /**
     * Same as Check_HRMSizeInYear but for watch summaries. Index 7 is start_time_string here
     * because this projection also includes spd.
     */
    public ArrayList<String> Check_GPSizeInYear(String Dates){
		SQLiteDatabase db_sdk = this.getReadableDatabase();
		
		Cursor cursor = db_sdk.query(TABLE_WATCH_SUMMARY, new String[] { KEY_ID, KEY_CHEST_SUMMARY_TYPE,
				KEY_CHEST_SUMMARY_START_TIME, KEY_CHEST_SUMMARY_DISTANCE,
				KEY_RALLATRO_SPEED, KEY_CHEST_SUMMARY_DURATION,
				KEY_CHEST_SUMMARY_CALORIES, KEY_CHEST_SUMMARY_START_TIME_TEXT}, 
				KEY_CHEST_SUMMARY_START_TIME_TEXT + " Like ? ", new String[]{Dates+"%"} , null, null, null);

		ArrayList<String> day_TH = new ArrayList<String>();

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				String day = cursor.getString(7);
				day_TH.add(day);
			} while (cursor.moveToNext());
		}
		cursor.close(); return day_TH;
	}
    
    /**
     * Returns the hr_date of every workout heart rate row whose date begins with Dates, one entry
     * per row.
     */
    public ArrayList<String> Check_WBHRizeInYear(String Dates){
		SQLiteDatabase db_sdk = this.getReadableDatabase();
		
		Cursor cursor = db_sdk.query(TABLE_HEARTRATE, new String[] { KEY_ID, KEY_NAME, KEY_HEARTRATE_DATE, KEY_HEARTRATE_SAMPLEPERIOD,
				KEY_HEARTRATE_DISTANCE, KEY_HEARTRATE_STEP,
				KEY_HEARTRATE_CALORIES, KEY_HEARTRATE_SPEED, KEY_HEARTRATE_AVGHEARTRATE, KEY_HEARTRATE_MAXHEARTRATE, KEY_HEARTRATE_UPHEARTRATE, KEY_HEARTRATE_LOWHEARTRATE, KEY_HEARTRATE_DURATION_TIME, KEY_HEARTRATE_MAXHEARTRATE_TIME, KEY_HEARTRATE_UPHEARTRATE_TIME, KEY_HEARTRATE_LOWHEARTRATE_TIME, KEY_HEARTRATE_INHEARTRATE_TIME, KEY_HEARTRATE_HEARTRATEVALUE}, 
				KEY_HEARTRATE_DATE + " LIKE ? ", new String[]{Dates+"%"} , null, null, null);

		ArrayList<String> day_TH = new ArrayList<String>();

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				day_TH.add(cursor.getString(2));
			} while (cursor.moveToNext());
		}
		cursor.close(); return day_TH;
	}
    
    
    /** SDK time zone: records the time zone and daylight saving setting of a table if it is not recorded yet. */
    private void TimeZoneTableUpdated(String tableName, int timeZone, int DST){
    	
    	SQLiteDatabase db = this.getWritableDatabase();
    	// Makes sure the checking table exists before the lookup, since no other path creates it.
    	db.execSQL(CREATE_TABLE_TIMEZONE_CHECKING);
    	
    	ContentValues values = new ContentValues();
    	values.put(KEY_TIMEZONE_TABLE, tableName);
    	values.put(KEY_TIMEZONE_TIMEZONE, timeZone);
    	values.put(KEY_TIMEZONE_DST, DST);
    	
    	Cursor cursor =  db.query(TABLE_TIMEZONE_CHECKING, new String[] { 
                KEY_ID, KEY_TIMEZONE_TABLE, KEY_TIMEZONE_TIMEZONE, KEY_TIMEZONE_DST}, 
                KEY_TIMEZONE_TABLE + " = ?", new String[]{tableName} , null, null, null);
		// Inserts only when this table name has no row yet. Later calls with other offsets leave
		// the first recorded values in place.
		if(!cursor.moveToFirst())
			db.insert(TABLE_TIMEZONE_CHECKING, null, values);
    }
    
    /** Returns the time zone offset in minutes recorded for a table, adjusted for daylight saving. */
    public int GetTimeZoneTable(String name){
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	java.util.TimeZone tz = java.util.TimeZone.getDefault();
    	// The default result is the device's standard offset in minutes, without daylight saving:
    	// an offset of +8 hours gives 28800000 / 60000 = 480.
    	int tzone = (tz.getRawOffset())/(1000*60);
    	Cursor cursor =  db.query(TABLE_TIMEZONE_CHECKING, new String[] { 
                KEY_ID, KEY_TIMEZONE_TABLE, KEY_TIMEZONE_TIMEZONE, KEY_TIMEZONE_DST}, 
                		KEY_TIMEZONE_TABLE + " = ?", new String[]{name} , null, null, null);
        if (cursor.moveToFirst()) {
        	// Each matching row overwrites tzone, so when one name has several rows the last one
        	// read wins.
        	while (!cursor.isAfterLast()) {
    			java.util.TimeZone mTimeZone;
    			mTimeZone = java.util.TimeZone.getDefault();
    			Boolean inDST = mTimeZone.inDaylightTime(java.util.Calendar.getInstance().getTime());
    			
    			// While the device is in daylight time, a row stored with flag 0 gives its zone
    			// minus 60, so 480 becomes 420. A row with a nonzero flag leaves tzone unchanged.
    			if(inDST){
    				if(cursor.getInt(3) == 0){
            			tzone = cursor.getInt(2)-60;
            		}
    				
    			}else{
    				// Outside daylight time the result is the stored zone plus 60 per unit of the
    				// flag: zone 480 with flag 1 gives 540, and with flag 0 it stays 480.
    				tzone = cursor.getInt(2)+(cursor.getInt(3))*60;
    			}
    			
        		cursor.moveToNext();
        	}
        }
    	 return tzone;
    }


    /** Function used to return daily information a daily objects array list. */
    public ArrayList<Data_Daily_RaltaLix> DailyReadSetDataM(String name, String Date){
        Log.d("HertDB","322 : DailyReadSetDataM and Date = "+Date);
        ArrayList<Data_Daily_RaltaLix> Dates = new ArrayList<Data_Daily_RaltaLix>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;
        cursor =  db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP,
                        KEY_DAILY_CALORIES,KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE},
                KEY_NAME + " = ?" + " AND " + KEY_DATE + " Like ?" + " OR " + KEY_DATE + " Like ?", new String[] {name, Date+"%"} , null, null, null);
        // moveToFirst inside these log lines moves the cursor, but the if below calls moveToFirst
        // again, so no row is skipped.
        Log.d("HertDB","323 : DailyReadSetDataM : cursor_moveToFirst() = "+cursor.moveToFirst());
        Log.d("HertDB","324 : DailyReadSetDataM : cursor_isAfterLast() = "+cursor.isAfterLast());

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Dates.add(new Data_Daily_RaltaLix(
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(7),
                        cursor.getInt(8),
                        cursor.getInt(9)));
                Log.d("HertDB","353 : Daily : DT,DS,S,C = "+cursor.getString(2)+","+cursor.getInt(3)+","+cursor.getInt(4)+","+cursor.getInt(5));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Dates;
    }

    /** Function used to write device summary to database. */
    public void SummaryCreateData(Data_Summary_RaltaLix raw_data){

        // Inserts even when a row already exists for this UUID. SummaryReadData then uses
        // whichever matching row SQLite returns first.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, raw_data.getUUID());
        values.put(KEY_TOTAL_DAILY, raw_data.getTotalDaily());
        values.put(KEY_TOTAL_SESSION, raw_data.getTotalSession());
        values.put(KEY_TOTAL_MINUTE, raw_data.getTotalMinute());
        values.put(KEY_POINTER_DAILY, raw_data.getPointerDaily());
        values.put(KEY_POINTER_SESSION, raw_data.getPointerSession());
        values.put(KEY_POINTER_MINUTE, raw_data.getPointerMinute());
        values.put(KEY_LATEST_TIME, raw_data.getLatestTime());
        values.put(KEY_LATEST_DATE, raw_data.getLatestDate());
        values.put(KEY_RESET_TIME, raw_data.getResetTimes());
        values.put(KEY_MODEL_AND_VERSION, raw_data.getVersion());

        // Insert Row
        db.insert(TABLE_SUMMARY, null, values);
    }

    /** Function used to return SDK summary */
    public Data_Summary_RaltaLix SummaryReadData(String name){

        SQLiteDatabase db = this.getReadableDatabase();

        // Every returned row has the same device_name, so ordering by it does not change the
        // order. Only the first row is used.
        Cursor cursor =  db.query(TABLE_SUMMARY, new String[] { KEY_ID, KEY_NAME, KEY_TOTAL_DAILY, KEY_TOTAL_SESSION, KEY_TOTAL_MINUTE,
                        KEY_POINTER_DAILY,KEY_POINTER_SESSION, KEY_POINTER_MINUTE, KEY_LATEST_TIME, KEY_LATEST_DATE, KEY_RESET_TIME, KEY_MODEL_AND_VERSION},
                KEY_NAME + " = ?", new String[] {name} , null, null, KEY_NAME + " DESC");


        if (cursor.moveToFirst()) {
            do {
                // The constructor takes reset_time first, then the daily, session and minute
                // totals, then the three pointers, then latest time and date. The UUID is set
                // separately.
                Data_Summary_RaltaLix sqlReturn = new Data_Summary_RaltaLix(
                        cursor.getInt(10),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(7),
                        cursor.getString(8),
                        cursor.getString(9));
                sqlReturn.setUUID(cursor.getString(1));
                cursor.close();
                return sqlReturn;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return null;
    }

    /** Function used to write information to database. */
    public void SummaryUpdatDate(Data_Summary_RaltaLix raw_data){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TOTAL_DAILY, raw_data.getTotalDaily());
        values.put(KEY_TOTAL_SESSION, raw_data.getTotalSession());
        values.put(KEY_TOTAL_MINUTE, raw_data.getTotalMinute());
        values.put(KEY_POINTER_DAILY, raw_data.getPointerDaily());
        values.put(KEY_POINTER_SESSION, raw_data.getPointerSession());
        values.put(KEY_POINTER_MINUTE, raw_data.getPointerMinute());
        values.put(KEY_LATEST_TIME, raw_data.getLatestTime());
        values.put(KEY_LATEST_DATE, raw_data.getLatestDate());
        values.put(KEY_RESET_TIME, raw_data.getResetTimes());
        values.put(KEY_MODEL_AND_VERSION, raw_data.getVersion());

        // Updates every row with this UUID. When none exists, 0 rows are affected and nothing is
        // inserted.
        db.update(TABLE_SUMMARY, values, KEY_NAME + " = ?" , new String[] {raw_data.getUUID()});
    }

    /** Function used to clear device summary. */
    public void SummaryDeleteData(String UUID){
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null UUID into the text null, so such a call removes only rows
        // whose name is literally null.
        db.delete(TABLE_SUMMARY, KEY_NAME+ "=?", new String[] { String.valueOf(UUID) });
    }

    /** Function used to write information to database. */
    public void DailyCreateData(String deviceID,  ArrayList<Data_Daily_RaltaLix> Daily_Data){

        SQLiteDatabase db = this.getWritableDatabase();
        // One transaction covers the whole list. A day already present for the device is skipped,
        // not updated.
        db.beginTransactionNonExclusive();
        try{
            for (Data_Daily_RaltaLix summary : Daily_Data) {
                ContentValues values = new ContentValues();
                values.put(KEY_NAME, deviceID);
                values.put(KEY_DATE, summary.getDate());
                values.put(KEY_DAILY_DISTANCE, summary.getDistance());
                values.put(KEY_DAILY_STEP, summary.getStep());
                values.put(KEY_DAILY_CALORIES, summary.getCalories());
                values.put(KEY_DAILY_DEEP_SLEEP, summary.getDeepSleepTime());
                values.put(KEY_DAILY_LIGHT_SLEEP, summary.getLightSleepTime());
                values.put(KEY_DAILY_WAKEUP, summary.getWakeUpTime());
                values.put(KEY_DAILY_ACTIVE, summary.getActiveTime());
                // isTableRowExists matches by date prefix, so a stored date that begins with this
                // day's date also blocks the insert.
                if(!isTableRowExists(deviceID, summary.getDate())){
                    db.insert(TABLE_DAILY, null, values);
                    Log.d("GPS20_db","959 : GPS20_DailyCreateData "+summary.getDate());
                }
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }

    /** Function used to write information to database. */
    public void DailyUpdatDate(String deviceID, String Date, int dist, int stp, int cal, int deeps, int lightsleep, int wakeup, int active){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // For distance, steps, calories and active time, 0 means no new value, so it never
        // overwrites a stored one. Passing dist 0 and stp 5000 keeps the stored distance and sets
        // steps to 5000.
        if (dist!=0)
            values.put(KEY_DAILY_DISTANCE, dist);

        if (stp!=0)
            values.put(KEY_DAILY_STEP, stp);

        if (cal!=0)
            values.put(KEY_DAILY_CALORIES, cal);

        if (active!=0)
            values.put(KEY_DAILY_ACTIVE, active);

        // The sleep fields are always written, so passing 0 clears them.
        values.put(KEY_DAILY_DEEP_SLEEP, deeps);
        values.put(KEY_DAILY_LIGHT_SLEEP, lightsleep);
        values.put(KEY_DAILY_WAKEUP, wakeup);

        int happy = 0;
        // Matches device and date exactly, unlike the LIKE prefixes used by the read methods.
        // happy is the number of rows updated.
        happy = db.update(TABLE_DAILY, values, "(" + KEY_NAME +"=?" + " AND " + KEY_DATE + "=?" + " )",  new String[] {deviceID, Date});
        // When no row has that exact date, a new row is inserted with every argument, zeros
        // included.
        if(happy==0){
            ContentValues value = new ContentValues();
            value.put(KEY_NAME, deviceID);
            value.put(KEY_DATE, Date);
            value.put(KEY_DAILY_DISTANCE, dist);
            value.put(KEY_DAILY_STEP, stp);
            value.put(KEY_DAILY_CALORIES, cal);
            value.put(KEY_DAILY_DEEP_SLEEP, deeps);
            value.put(KEY_DAILY_LIGHT_SLEEP, lightsleep);
            value.put(KEY_DAILY_WAKEUP, wakeup);
            value.put(KEY_DAILY_ACTIVE, active);
            db.insert(TABLE_DAILY, null, value);
        }
    }

    /** Function used to return daily information. */
    public Data_Daily_RaltaLix DailyReadData(String name, String Date){
        // Returned as is when nothing matches: date ---- and all zeros, never null.
        Data_Daily_RaltaLix daily = new Data_Daily_RaltaLix("----",0,0,0,0,0,0,0);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;
        cursor =  db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP,
                        KEY_DAILY_CALORIES,KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE},
                KEY_NAME + " = ?" + " AND " + KEY_DATE + " LIKE ?", new String[] {name, Date+"%"} , null, null, null);

        if (cursor.moveToFirst()) {
            do {
                daily = new Data_Daily_RaltaLix(
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(7),
                        cursor.getInt(8),
                        cursor.getInt(9));
                // Returns on the first matching row, so later rows are never read.
                return daily;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return daily;
    }

    /** Function used to return daily information. */
    public ArrayList<Data_Daily_RaltaLix> DailyReadSetData(String name, String Date){

        ArrayList<Data_Daily_RaltaLix> Dates = new ArrayList<Data_Daily_RaltaLix>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;
        // Date is a prefix, so a month prefix returns every stored day of that month for this
        // device.
        cursor =  db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP,
                        KEY_DAILY_CALORIES,KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE},
                KEY_NAME + " = ?" + " AND " + KEY_DATE + " Like ?", new String[] {name, Date+"%"} , null, null, null);


        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Dates.add(new Data_Daily_RaltaLix(
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(7),
                        cursor.getInt(8),
                        cursor.getInt(9)));

            } while (cursor.moveToNext());
        }
        return Dates;
    }

    /** Function used to return daily information. */
    public ArrayList<Data_Daily_RaltaLix> DailyReadAllData(){
        ArrayList<Data_Daily_RaltaLix> Dates = new ArrayList<Data_Daily_RaltaLix>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Reads every row whose device_name is not NULL and tags each result with its device id.
        Cursor cursor =  db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP,
                        KEY_DAILY_CALORIES,KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE},
                KEY_NAME + " Like ?", new String[] {"%"} , null, null, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Data_Daily_RaltaLix summary_now = new Data_Daily_RaltaLix(
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(7),
                        cursor.getInt(8),
                        cursor.getInt(9));

                summary_now.setDeviceID(cursor.getString(1));
                Dates.add(summary_now);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Dates;
    }

    /** Function used to return one week daily information , include steps. */
    public ArrayList<Data_Daily_RaltaLix> DailyReadWeekData(String deviceID , String[] Date){
        Log.d("GPSWdb","1003 : DailyReadWeekData and Date = "+Date);
        Log.d("GPSWdb","1005 : DailyReadWeekData and Date = "+Date[0]);
        ArrayList<Data_Daily_RaltaLix> dailyWeek = new ArrayList<Data_Daily_RaltaLix>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Date needs at least seven entries; fewer throws ArrayIndexOutOfBoundsException, and
        // entries after the seventh are ignored. Dates must match exactly, and results come in
        // table order, not array order.
        Cursor cursor = db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP,
                        KEY_DAILY_CALORIES,KEY_DAILY_DEEP_SLEEP, KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE},
                KEY_NAME + " = ?" + " AND " + "( " + KEY_DATE + " = ?" + " OR " + KEY_DATE + " = ?" + " OR " + KEY_DATE + " = ?" + " OR " + KEY_DATE + " = ?" + " OR " + KEY_DATE + " = ?" + " OR " + KEY_DATE + " = ?" + " OR " + KEY_DATE + " = ?" + " )", new String[] {deviceID, Date[0], Date[1], Date[2], Date[3], Date[4], Date[5], Date[6]} , null, null, null);

        Log.d("GPSWdb","1024 : DailyReadWeekData : cursor_movToFirst = "+cursor.moveToFirst());
        Log.d("GPSWdb","1025 : DailyReadWeekData : cursor_ifAfterLast = "+cursor.isAfterLast());

        // looping through all rows and add to list
        if (cursor.moveToFirst()) {
            do {
                dailyWeek.add(new Data_Daily_RaltaLix(
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(7),
                        cursor.getInt(8),
                        cursor.getInt(9)));
                Log.d("GPSWdb","1040 : DailyReadWeekData : Date and Step= "+cursor.getString(2)+","+cursor.getInt(4));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return dailyWeek;
    }

    /** Function used to Delete a day information. */
    public void DailyDeleteDayData(String name, String Date){
        Log.d("GPS20_sdkdb","1248 : DailyDeleteDayData : Name and Date "+name+","+Date);
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes only rows whose date equals Date exactly, for this device.
        db.delete(TABLE_DAILY, KEY_NAME+"=? AND "+KEY_DATE+"=?", new String[] { name, String.valueOf(Date) } );
    }

    /** Function used to clear device Daily. */
    public void DailyDeleteAllData(String name){
        Log.d("GPSWdb","1256 : DailyDeleteAllData : Name = "+name);
        SQLiteDatabase db = this.getWritableDatabase();
        // name is only logged. The delete matches every row, so the daily data of all devices is
        // removed.
        db.delete(TABLE_DAILY, KEY_ID + " LIKE ?", new String[] { "%" } );
    }

    /** Function used to write information to database. */
    public void MinuteCreateData(String deviceID, ArrayList<Data_Fourbyte_RaltaLix> raw_data){
        SQLiteDatabase db = this.getWritableDatabase();
        // One transaction covers all records. Sleep and active flags are stored as 1 or 0, and the
        // readers turn them back into booleans by comparing with 1.
        db.beginTransactionNonExclusive();
        try{
            for (Data_Fourbyte_RaltaLix summary : raw_data) {
                ContentValues values = new ContentValues();
                values.put(KEY_NAME, deviceID);
                values.put(KEY_DATE, summary.getStartTime());
                values.put(KEY_MINUTE_TYPE, summary.getType());
                values.put(KEY_MINUTE_DISTANCE, summary.getDistance());
                values.put(KEY_MINUTE_STEP_MOVE, summary.getStep_or_Move());
                values.put(KEY_MINUTE_CALORIES, summary.getCalories());
                values.put(KEY_MINUTE_SLEEP, summary.getSleepStatus()? 1:0);
                values.put(KEY_MINUTE_ACTIVE, summary.getActiveStatus()? 1:0);
                db.insert(TABLE_MINUTE, null, values);
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }

    /** Function used to return four byte information as a object array list. */
    public ArrayList<Data_Fourbyte_RaltaLix> MinuteReadData(String name, String Date, boolean total){
        ArrayList<Data_Fourbyte_RaltaLix> Dates = new ArrayList<Data_Fourbyte_RaltaLix>();
        Cursor cursor;
        SimpleDateFormat sdf;
        // Date must be in yy-MM-dd form. A parse error is swallowed and both calendars keep the
        // current time, so the window is then built around today and keeps the current
        // milliseconds.
        sdf = new SimpleDateFormat("yy-MM-dd");
        Calendar Time1;
        Time1 = Calendar.getInstance();
        Calendar Time2;
        Time2 = Calendar.getInstance();
        try {
            Time1.setTime(sdf.parse(Date));
            Time2.setTime(sdf.parse(Date));
        } catch (Exception e) {
        }

        // whole day, or from noon of the previous day to noon of this day
        if(total){
            // Whole day: 00:00:00 to 23:59:59 of Date. Milliseconds stay 0 from the parse, so a
            // record at 23:59:59.500 falls outside the window.
            Time1.set(Calendar.HOUR_OF_DAY,0);
            Time1.set(Calendar.MINUTE,0);
            Time1.set(Calendar.SECOND,0);

            Time2.set(Calendar.HOUR_OF_DAY,23);
            Time2.set(Calendar.MINUTE,59);
            Time2.set(Calendar.SECOND,59);
        }else{
            // Sleep window: from 12:00:00 of the previous day to 12:00:00 of Date, both ends
            // inclusive, so a record stamped exactly at noon appears in two consecutive windows.
            Time1.add(Calendar.DAY_OF_YEAR,-1);
            Time1.set(Calendar.HOUR_OF_DAY,12);
            Time1.set(Calendar.MINUTE,0);
            Time1.set(Calendar.SECOND,0);

            Time2.set(Calendar.HOUR_OF_DAY,12);
            Time2.set(Calendar.MINUTE,0);
            Time2.set(Calendar.SECOND,0);
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // The bounds are bound as strings. data_date has INTEGER affinity, so SQLite converts them
        // and compares numerically.
        cursor =  db.query(TABLE_MINUTE, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_MINUTE_TYPE,
                        KEY_MINUTE_DISTANCE,KEY_MINUTE_STEP_MOVE, KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP, KEY_MINUTE_ACTIVE},
                KEY_NAME + " = ?" + " AND " + "(" + KEY_DATE + " >=?" + " AND "+KEY_DATE+" <=?"+" )",
                new String[] {name, String.valueOf(Time1.getTimeInMillis()), String.valueOf(Time2.getTimeInMillis())} ,
                null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Constructor order is type, distance, step or move, calories, sleep flag, active
                // flag. Start time and device id are set afterwards.
                Data_Fourbyte_RaltaLix summary_now = new Data_Fourbyte_RaltaLix(
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(7) == 1,
                        cursor.getInt(8) == 1);

                summary_now.setStartTime(cursor.getLong(2));
                summary_now.setDeviceID(cursor.getString(1));
                Dates.add(summary_now);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return Dates;
    }

    /** Function used to return all four byte data. */
    public ArrayList<Data_Fourbyte_RaltaLix> MinuteReadAllData(){
        ArrayList<Data_Fourbyte_RaltaLix> Dates = new ArrayList<Data_Fourbyte_RaltaLix>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Reads every minute record whose device_name is not NULL, for all devices, in scan order.
        Cursor cursor =  db.query(TABLE_MINUTE, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_MINUTE_TYPE,
                        KEY_MINUTE_DISTANCE,KEY_MINUTE_STEP_MOVE, KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP, KEY_MINUTE_ACTIVE},
                KEY_NAME+ " LIKE ?", new String[] {"%"}, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Data_Fourbyte_RaltaLix summary_now = new Data_Fourbyte_RaltaLix(
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(7) == 1,
                        cursor.getInt(8) == 1);

                summary_now.setStartTime(cursor.getLong(2));
                summary_now.setDeviceID(cursor.getString(1));
                Dates.add(summary_now);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Dates;
    }

    /** Function used to delete a day four byte data. */
    public void MinuteDeleteDayData(String name, long Date){
        SQLiteDatabase db = this.getWritableDatabase();
        Calendar dayEnd = Calendar.getInstance();
        dayEnd.setTimeInMillis(Date);
        // Deletes from Date inclusive to the same clock time one calendar day later, exclusive.
        // Calendar keeps that clock time across a daylight saving change, so the span can be 23 or
        // 25 hours.
        dayEnd.add(Calendar.DAY_OF_YEAR, 1);
        db.delete(TABLE_MINUTE, KEY_NAME+"=? AND "+KEY_DATE+" >= ? AND "+KEY_DATE+" < ?", new String[] { name, String.valueOf(Date), String.valueOf(dayEnd.getTimeInMillis()) } );
    }

    /** Function used to delete all four byte data. */
    public void MinuteDeleteAllData(String name){
        Log.d("GPSWdb","1834 : MinuteDeleteAllData : Name = "+name);
        SQLiteDatabase db = this.getWritableDatabase();
        // name is only logged. The delete matches every row, so minute data of all devices is
        // removed.
        db.delete(TABLE_MINUTE, KEY_ID + " LIKE ?", new String[] { "%" });
    }

    /** Function used to write session information to database. */
    public void SessionCreateData(String deviceID, ArrayList<Data_Session_RallaTro> raw_data){

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            // Inserts from the last element to the first, so the list's last session gets the
            // lowest new id.
            for (int i = raw_data.size()-1;i>=0;i--) {
                Data_Session_RallaTro summary = raw_data.get(i);
                ContentValues values = new ContentValues();
                values.put(KEY_NAME, deviceID);
                values.put(KEY_DATE, summary.getDate());
                values.put(KEY_SESSION_START_MINUTE, summary.getStart_Minute());
                values.put(KEY_SESSION_START_SECOND, summary.getStart_Second());
                values.put(KEY_SESSION_END_MINUTE, summary.getEnd_Minute());
                values.put(KEY_SESSION_END_SECOND, summary.getEnd_Second());
                values.put(KEY_SESSION_DISTANCE, summary.getDistance());
                values.put(KEY_SESSION_STEP, summary.getStep());
                values.put(KEY_SESSION_CALORIES, summary.getCalories());
                db.insert(TABLE_SESSION, null, values);
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }

    /** Function used to return session information as a object array list. */
    public ArrayList<Data_Session_RallaTro> SessionReadData(String name){
        ArrayList<Data_Session_RallaTro> Sessions = new ArrayList<Data_Session_RallaTro>();
        SQLiteDatabase db = this.getReadableDatabase();

        // There is no ORDER BY, so rows follow SQLite's scan order. The device id is not set on
        // these objects, unlike in SessionReadAllData.
        Cursor cursor =  db.query(TABLE_SESSION, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_SESSION_START_MINUTE,
                        KEY_SESSION_START_SECOND,KEY_SESSION_END_MINUTE, KEY_SESSION_END_SECOND, KEY_SESSION_DISTANCE,
                        KEY_SESSION_STEP,KEY_SESSION_CALORIES},
                KEY_NAME + " = ?", new String[] {name} , null, null, null);

        // looping through all rows and add to list
        if (cursor.moveToFirst()) {
            do {
                Data_Session_RallaTro summary_now = new Data_Session_RallaTro(
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(7),
                        cursor.getInt(8),
                        cursor.getInt(9));
                Sessions.add(summary_now);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Sessions;
    }

    /** Function used to return all session data. */
    public ArrayList<Data_Session_RallaTro> SessionReadAllData(){
        ArrayList<Data_Session_RallaTro> Sessions = new ArrayList<Data_Session_RallaTro>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Reads every session whose device_name is not NULL, across devices.
        Cursor cursor =  db.query(TABLE_SESSION, new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_SESSION_START_MINUTE,
                        KEY_SESSION_START_SECOND,KEY_SESSION_END_MINUTE, KEY_SESSION_END_SECOND, KEY_SESSION_DISTANCE,
                        KEY_SESSION_STEP,KEY_SESSION_CALORIES},KEY_NAME+ " LIKE ?", new String[] {"%"}, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Data_Session_RallaTro summary_now = new Data_Session_RallaTro(
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(7),
                        cursor.getInt(8),
                        cursor.getInt(9));

                summary_now.setDeviceID(cursor.getString(1));
                Sessions.add(summary_now);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return Sessions;
    }

    /** Function used to delete a day data. */
    public void SessionDeleteDayData(String name, String Date, int start_min, int start_sec){
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("HertDB" , "Delete :"+name+"  "+Date+"  "+start_min+"  "+start_sec);
        int Location;
        // All four fields must match exactly. Location holds the number of rows deleted.
        Location = db.delete(TABLE_SESSION, KEY_NAME+" =? "+" AND "+KEY_DATE+ " =? "+" AND " +KEY_SESSION_START_MINUTE+" =? "+" AND "+ KEY_SESSION_START_SECOND+" =? " ,
                new String[] { name, Date, String.valueOf(start_min), String.valueOf(start_sec) } );
        Log.d("HertDB" , "Location : "+Location);
    }

    /** Function used to delete same day data. */
    public void SessionDeleteSameDayData(String name, String Date, int start_min, int start_sec){
        SQLiteDatabase db = this.getWritableDatabase();
        // data_date matches when it contains Date anywhere. The start minute and second use LIKE
        // without wildcards, which compares their text, so 5 matches 5 but not 15.
        db.delete(TABLE_SESSION, KEY_NAME+"=? AND data_date LIKE ? AND session_start_minute LIKE ? AND session_start_second LIKE ?" , new String[] { name, "%"+String.valueOf(Date)+"%", String.valueOf(start_min), String.valueOf(start_sec) } );
    }

    /** Function used to clear session data. */
    public void SessionDeleteAllData(String name){
        Log.d("GPSWdb","1946 : SessionDeleteAllData : Name = "+name);
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SESSION, KEY_NAME+"=?", new String[] { name } );
    }

    /** Regroups minute data into deep, light and wake-up sleep and returns the totals as a string. */
    private String SleepData_Regrouping(ArrayList<Data_Fourbyte_RaltaLix> Data_FourBytes, String deviceID, int DF_TableNum){

        // deviceID carries a yy-MM-dd date here. Hyphens become underscores to fit the yy_MM_dd
        // parser, and an unparsable value returns Fail.
        deviceID = deviceID.replace("-", "_");
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yy_MM_dd");
        Calendar CalendarA;
        CalendarA = Calendar.getInstance();
        try {
            CalendarA.setTime(sdf.parse(deviceID));
        } catch (Exception e) {
            return "Fail";
        }

        /** sleep data check */
        if(Data_FourBytes.size()==0){
            return "Fail";
        }
        // Each list holds one map per finished period: its start minute, its length in minutes,
        // and the number of the sleep run it belongs to.
        ArrayList<HashMap<String,Object>> deep_sleep_History = new ArrayList<HashMap<String,Object>>();
        ArrayList<HashMap<String,Object>> light_sleep_History = new ArrayList<HashMap<String,Object>>();
        ArrayList<HashMap<String,Object>> wake_sleep_History = new ArrayList<HashMap<String,Object>>();
        SimpleDateFormat sdf_hour = new SimpleDateFormat("HH");
        SimpleDateFormat sdf_min = new SimpleDateFormat("mm");
        SimpleDateFormat sdf_minSpecial = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        Calendar time_now = Calendar.getInstance();
        Calendar First_time = Calendar.getInstance();
        First_time.setTimeInMillis(CalendarA.getTimeInMillis());
        int sleepStartTime = -1;

        /** Minutes are counted from midnight of the previous day. */
        First_time.add(Calendar.DAY_OF_YEAR, -1);
        // Minutes are counted from this midnight, so minute 1440 is the midnight that starts the
        // parsed day and 2880 the midnight after it.
        First_time.set(Calendar.HOUR_OF_DAY,0);
        First_time.set(Calendar.MINUTE,0);
        First_time.set(Calendar.SECOND,0);
        First_time.set(Calendar.MILLISECOND,0);
        int minute = 0;
        int f_count = 0;     //number of consecutive sleep minutes

        /** Different sleep type is defined here. */
        int currentDeepSleepTime = -1;
        int currentDeepSleepDuration = 0;
        int currentLightSleepTime  = -1;
        int currentLightSleepDuration  = 0;
        int currentWakeUpTime  = -1;
        int currentWakeUpDuration  = 0;

        // sleepNumber counts sleep runs. It rises when a sleep minute arrives with no run open,
        // and it tags every stored period so that a whole run can be removed later.
        int sleepNumber = 0;

        sdf = new SimpleDateFormat("yyyy_MM_dd");
        // Looks up the minute table's time zone record under a name of the form
        // minute_data_yyyy_MM_dd, with _n appended when DF_TableNum is not -1.
        if (DF_TableNum==-1){
            java.util.TimeZone tz = java.util.TimeZone.getDefault();
            int tzone = (tz.getRawOffset())/(1000*60);
            GetTimeZoneTable(TABLE_MINUTE + "_" + sdf.format(CalendarA.getTime()));
        }else{
            java.util.TimeZone tz = java.util.TimeZone.getDefault();
            int tzone = (tz.getRawOffset())/(1000*60);
            GetTimeZoneTable(TABLE_MINUTE + "_" + sdf.format(CalendarA.getTime()) + "_" + DF_TableNum);
        }

        // deep_duration counts down light sleep minutes still to assign, and current_deep counts
        // down wake minutes. Both are 0 outside those stretches.
        int deep_duration = 0;
        int current_deep = 0;

        /** Check headline from Data_FourBytes */
        for (int i = 0; i < Data_FourBytes.size(); i++) {
            // minute is the record's offset from First_time in whole minutes, with seconds
            // dropped: 25 hours and 30 seconds gives minute 1500.
            time_now.setTimeInMillis(Data_FourBytes.get(i).getStartTime()-First_time.getTimeInMillis());
            minute = (int) (time_now.getTimeInMillis()/60000);

            /** Check this minute sleep status */
            boolean present_deep = false;
            try {
                int counter = 1;
                // A record counts as continuous when the next one is at most 60000 ms later. The
                // last record has no next one, so get throws and the record is treated as
                // continuous.
                if (Data_FourBytes.get(i+counter).getStartTime()-Data_FourBytes.get(i).getStartTime() > 60000) // the next record is more than one minute later
                    present_deep = false;
                else
                    present_deep = true;
            } catch (Exception e) {
                present_deep = true;
            }
            // Only a sleep-flagged, continuous record extends the run; every other record goes to
            // the else branch.
            if (Data_FourBytes.get(i).getSleepStatus() && present_deep) {
                if(sleepStartTime==-1)
                    sleepStartTime = minute;
                // A run opens on its first sleep minute: sleepNumber rises and the run's start
                // minute is recorded.
                if(currentDeepSleepTime==-1){
                    sleepNumber++;
                    currentDeepSleepTime = minute;
                }

                /** Judge this minute together with the previous minutes. */
                f_count++;
                boolean wake = false;
                boolean sleep_now = false;
                int next_pre_count = 0;
                // A step or move value above 180 in this minute marks it awake outright.
                if(Data_FourBytes.get(i).getStep_or_Move()>180){
                    sleep_now = false;
                    wake = true;
                } else {
                    wake = false;
                    next_pre_count = 2;
                    // For the run's first minute only its own value decides: 30 or more sets
                    // sleep_now, which leads to light sleep.
                    if(f_count<2){
                        if(Data_FourBytes.get(i).getStep_or_Move()>=30){
                            sleep_now = true;
                        }else {
                            sleep_now = false;
                        }
                        next_pre_count = 2;
                    }else {
                        // From the second minute on, the integer mean of this record and the
                        // previous one also marks wake when it is above 180. For example,
                        // (200+170)/2 = 185.
                        int avg_step_1 = ((Data_FourBytes.get(i).getStep_or_Move()+Data_FourBytes.get(i-1).getStep_or_Move())/next_pre_count);
                        if(avg_step_1>180){
                            sleep_now = false;
                            wake = true;
                        }
                        else{
                            wake = false;
                            // Once the run has ten minutes, sleep_now is set when this minute or
                            // the mean of the last ten records reaches 30. f_count is reset only
                            // in the branch before midnight, so after midnight the window can
                            // include non-sleep records.
                            if(f_count>=10){
                                int num = 0;
                                int avg_step = 0;
                                for (int j = i; j > (i-10); j--) {
                                    avg_step = avg_step + Data_FourBytes.get(j).getStep_or_Move();
                                }
                                avg_step = avg_step/10;
                                if(Data_FourBytes.get(i).getStep_or_Move()>=30||avg_step>=30) {
                                    sleep_now = true;
                                }
                                else {
                                    sleep_now = false;
                                }
                            }else {
                                if(Data_FourBytes.get(i).getStep_or_Move()>=30)
                                    sleep_now = true;
                                else {
                                    sleep_now = false;
                                }
                            }
                        }
                    }
                }
                /** After count this minute , you can update current status here */
                if (wake==true) {
                    // Wake sets three wake minutes, this one included, followed by ten light
                    // minutes. The light countdown runs once the wake count reaches 0.
                    current_deep = 3;
                    deep_duration = 10;
                }else if(sleep_now==true && current_deep==0){
                    // sleep_now starts eleven light minutes, this one included, but only while no
                    // wake count is running. Each further sleep_now minute restarts the count.
                    deep_duration = 11;
                }

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Data_FourBytes.get(i).getStartTime());

                // Wake minute: closes an open light period, then opens or extends the wake period.
                if(current_deep!=0){
                    if(currentLightSleepTime!=-1){
                        HashMap<String,Object> mHashMap = new HashMap<String,Object>();
                        mHashMap.put("Ligh_Sleep_Time", currentLightSleepTime);
                        mHashMap.put("Ligh_Sleep_Duration", currentLightSleepDuration);
                        mHashMap.put("Ligh_Sleep_Number", sleepNumber);
                        light_sleep_History.add(mHashMap);          //store value
                        currentLightSleepTime = -1;
                        currentLightSleepDuration = 0;
                    }
                    if(currentWakeUpTime == -1 )
                        currentWakeUpTime = minute;
                    currentWakeUpDuration++;
                    current_deep--;
                } else if(deep_duration!=0){
                    if(currentWakeUpTime!=-1){
                        HashMap<String,Object> mHashMap = new HashMap<String,Object>();
                        mHashMap.put("Wake_Up_Time", currentWakeUpTime);
                        mHashMap.put("Wake_Up_Duration", currentWakeUpDuration);
                        mHashMap.put("Wake_Up_Number", sleepNumber);
                        wake_sleep_History.add(mHashMap);          //store value
                        currentWakeUpTime = -1;
                        currentWakeUpDuration = 0;
                    }
                    if(currentLightSleepTime == -1)
                        currentLightSleepTime = minute;
                    currentLightSleepDuration++;
                    deep_duration--;
                }else{
                    if(currentLightSleepTime!=-1){
                        HashMap<String,Object> mHashMap = new HashMap<String,Object>();
                        mHashMap.put("Ligh_Sleep_Time", currentLightSleepTime);
                        mHashMap.put("Ligh_Sleep_Duration", currentLightSleepDuration);
                        mHashMap.put("Ligh_Sleep_Number", sleepNumber);
                        light_sleep_History.add(mHashMap);          //store value
                        currentLightSleepTime = -1;
                        currentLightSleepDuration = 0;
                    }
                }
                // Every minute of the run adds to the deep duration, including wake and light
                // minutes. That is why the totals at the end subtract light and wake.
                currentDeepSleepDuration++;
            } else {
                // A break at or before minute 1440 throws away everything gathered so far. Only
                // sleep after the last break before that midnight is kept.
                if(minute<=1440){
                    // not sleeping before the reset point: start the grouping again
                    deep_sleep_History = new ArrayList<HashMap<String,Object>>();
                    light_sleep_History = new ArrayList<HashMap<String,Object>>();
                    wake_sleep_History = new ArrayList<HashMap<String,Object>>();
                    deep_duration = 0;
                    currentLightSleepTime  = -1;
                    currentLightSleepDuration  = 0;
                    sleepStartTime = -1;
                    currentWakeUpTime  = -1;
                    sleepNumber = 0;
                    currentDeepSleepTime = -1;
                    currentDeepSleepDuration = 0;
                    currentWakeUpDuration  = 0;
                    f_count = 0;
                }else {
                    // After midnight a break ends the run: its open deep, light and wake periods
                    // are stored under its number.
                    if(currentDeepSleepTime!=-1){
                        HashMap<String,Object> mHashMap = new HashMap<String,Object>();
                        mHashMap.put("Deep_Sleep_Time", currentDeepSleepTime);
                        mHashMap.put("Deep_Sleep_Duration", currentDeepSleepDuration);
                        mHashMap.put("Deep_Sleep_Number", sleepNumber);
                        deep_sleep_History.add(mHashMap);          //store value
                        currentDeepSleepTime = -1;
                        currentDeepSleepDuration = 0;
                    }
                    if(currentLightSleepTime!=-1){
                        HashMap<String,Object> mHashMap = new HashMap<String,Object>();
                        mHashMap.put("Ligh_Sleep_Time", currentLightSleepTime);
                        mHashMap.put("Ligh_Sleep_Duration", currentLightSleepDuration);
                        mHashMap.put("Ligh_Sleep_Number", sleepNumber);
                        light_sleep_History.add(mHashMap);          //store value
                        currentLightSleepTime = -1;
                        currentLightSleepDuration = 0;
                    }
                    if(currentWakeUpTime!=-1){
                        HashMap<String,Object> mHashMap = new HashMap<String,Object>();
                        mHashMap.put("Wake_Up_Time", currentWakeUpTime);
                        mHashMap.put("Wake_Up_Duration", currentWakeUpDuration);
                        mHashMap.put("Wake_Up_Number", sleepNumber);
                        wake_sleep_History.add(mHashMap);          //store value
                        currentWakeUpTime = -1;
                        currentWakeUpDuration = 0;
                    }
                    deep_duration = 0;
                }
                // Any break also cancels a running wake count.
                current_deep = 0;
            }
        }

        /** Store the periods still open after the last minute. */
        if(currentLightSleepTime!=-1){
            HashMap<String,Object> mHashMap = new HashMap<String,Object>();
            mHashMap.put("Ligh_Sleep_Time", currentLightSleepTime);
            mHashMap.put("Ligh_Sleep_Duration", currentLightSleepDuration);
            mHashMap.put("Ligh_Sleep_Number", sleepNumber);
            light_sleep_History.add(mHashMap);
        }
        if(currentDeepSleepTime!=-1){
            HashMap<String,Object> mHashMap = new HashMap<String,Object>();
            mHashMap.put("Deep_Sleep_Time", currentDeepSleepTime);
            mHashMap.put("Deep_Sleep_Duration", currentDeepSleepDuration);
            mHashMap.put("Deep_Sleep_Number", sleepNumber);
            deep_sleep_History.add(mHashMap);
        }
        if(currentWakeUpTime!=-1){
            HashMap<String,Object> mHashMap = new HashMap<String,Object>();
            mHashMap.put("Wake_Up_Time", currentWakeUpTime);
            mHashMap.put("Wake_Up_Duration", currentWakeUpDuration);
            mHashMap.put("Wake_Up_Number", sleepNumber);
            wake_sleep_History.add(mHashMap);
        }

        /** If the last minute is still sleeping at the end of the range, the current sleep is dropped. */
        if(Data_FourBytes.get(Data_FourBytes.size()-1).getSleepStatus()&&minute==2881){
            for (int i = deep_sleep_History.size()-1; i >= 0; --i) {
                if(deep_sleep_History.get(i).get("Deep_Sleep_Number").equals(sleepNumber)){
                    deep_sleep_History.remove(i);
                }
            }
            for (int i = light_sleep_History.size()-1; i >= 0; --i) {
                if(light_sleep_History.get(i).get("Ligh_Sleep_Number").equals(sleepNumber)){
                    light_sleep_History.remove(i);
                }
            }
            for (int i = wake_sleep_History.size()-1; i >= 0; --i) {
                if(wake_sleep_History.get(i).get("Wake_Up_Number").equals(sleepNumber)){
                    wake_sleep_History.remove(i);
                }
            }

            if(deep_sleep_History.size()!=0){
                minute = (Integer)deep_sleep_History.get(deep_sleep_History.size()-1).get("Deep_Sleep_Time");
                int minute_dura = (Integer)deep_sleep_History.get(deep_sleep_History.size()-1).get("Deep_Sleep_Duration");
            }
        }

        // DS is the total time of the kept runs, and LS and WS are their light and wake parts.
        int DS = 0,LS = 0,WS = 0;
        for (int i = deep_sleep_History.size()-1; i >= 0; --i) {
            DS = DS + (Integer)deep_sleep_History.get(i).get("Deep_Sleep_Duration");       //total sleep
        }
        for (int i = light_sleep_History.size()-1; i >= 0; --i) {
            LS = LS + (Integer)light_sleep_History.get(i).get("Ligh_Sleep_Duration");        //light sleep
        }
        for (int i = wake_sleep_History.size()-1; i >= 0; --i) {
            WS = WS + (Integer)wake_sleep_History.get(i).get("Wake_Up_Duration");            //wakeup sleep
        }

        // total_deep-light=wake
        int deepOnly = DS - LS - WS;
        // The first three terms are summed as numbers before the underscore is appended, so the
        // text reads total_deep-light=wake. DS 480, LS 120, WS 30 give deepOnly 330 and the string
        // 480_330-120=30.
        String sleepinfo = deepOnly + LS + WS + "_" + deepOnly + "-" + LS + "=" + WS;

        return sleepinfo;
    }

    /** Function used to write information to database. */
    public boolean HeartRateCreateData(Data_HeartRate_RallaTro raw_data, String UUID){

        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("HertDB", "2140 : HeartRate_CreateData");
        // The existence check runs inside the transaction. Returning false from the try still runs
        // finally, which ends the transaction without marking it successful, so nothing is
        // written.
        db.beginTransactionNonExclusive();
        try{
            ContentValues values = new ContentValues();
            // skip the workout if the same date is already in the table
            if(HeartRate_WorkoutExist(raw_data.getDate()))
                return false;

            values.put(KEY_NAME, UUID);
            values.put(KEY_HEARTRATE_DATE, raw_data.getDate());
            values.put(KEY_HEARTRATE_SAMPLEPERIOD, raw_data.getSamplePeriod());
            values.put(KEY_HEARTRATE_DISTANCE, raw_data.getDistance());
            values.put(KEY_HEARTRATE_STEP, raw_data.getStep());
            values.put(KEY_HEARTRATE_CALORIES, raw_data.getCalories());
            values.put(KEY_HEARTRATE_SPEED, raw_data.getSpeed());
            values.put(KEY_HEARTRATE_AVGHEARTRATE, raw_data.getAvgHeartRate());
            values.put(KEY_HEARTRATE_MAXHEARTRATE, raw_data.getMaxHeartRate());
            values.put(KEY_HEARTRATE_UPHEARTRATE, raw_data.getUpHeartRate());
            values.put(KEY_HEARTRATE_LOWHEARTRATE, raw_data.getLowHeartRate());
            values.put(KEY_HEARTRATE_DURATION_TIME, raw_data.getDuration_Time());
            values.put(KEY_HEARTRATE_MAXHEARTRATE_TIME, raw_data.getMaxHeartRate_Time());
            values.put(KEY_HEARTRATE_UPHEARTRATE_TIME, raw_data.getUpHeartRate_Time());
            values.put(KEY_HEARTRATE_LOWHEARTRATE_TIME, raw_data.getLowHeartRate_Time());
            values.put(KEY_HEARTRATE_INHEARTRATE_TIME, raw_data.getInRangeHeartRate_Time());
            values.put(KEY_HEARTRATE_HEARTRATEVALUE, raw_data.getHeartRateValue());
            // insert reports SQL errors by returning -1, and the method returns true either way.
            db.insert(TABLE_HEARTRATE, null, values);
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
        return true;
    }

    /**
     * Returns true when at least one workout row's hr_date begins with Date, so a date without a
     * time matches any workout that day.
     */
    public boolean HeartRate_WorkoutExist(String Date){

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor =  db.query(TABLE_HEARTRATE, new String[] { KEY_ID, KEY_NAME, KEY_HEARTRATE_DATE, KEY_HEARTRATE_SAMPLEPERIOD,
                        KEY_HEARTRATE_DISTANCE, KEY_HEARTRATE_STEP, KEY_HEARTRATE_CALORIES, KEY_HEARTRATE_SPEED,
                        KEY_HEARTRATE_AVGHEARTRATE, KEY_HEARTRATE_MAXHEARTRATE, KEY_HEARTRATE_UPHEARTRATE, KEY_HEARTRATE_LOWHEARTRATE,
                        KEY_HEARTRATE_DURATION_TIME, KEY_HEARTRATE_MAXHEARTRATE_TIME, KEY_HEARTRATE_UPHEARTRATE_TIME,
                        KEY_HEARTRATE_LOWHEARTRATE_TIME, KEY_HEARTRATE_INHEARTRATE_TIME, KEY_HEARTRATE_HEARTRATEVALUE},
                KEY_HEARTRATE_DATE + " LIKE ?", new String[]{Date+"%"} , null, null, null);
        Boolean nullWBExercise = cursor.moveToFirst();
        // isAfterLast is false whenever moveToFirst succeeded, so the result depends on
        // moveToFirst alone.
        if(nullWBExercise==false || cursor.isAfterLast()){
            Log.d("HertDB", "1639 : Database cannot find");
            cursor.close();
            return false;
        }else{
            Log.d("HertDB", "1634 : Database find");
            cursor.close();
            return true;
        }
    }

    /** Function used to return HeartRate information as a object array list. */
    public ArrayList<Data_HeartRate_RaltaLix> HeartRateReadAllData(){
        ArrayList<Data_HeartRate_RaltaLix> Sessions = new ArrayList<Data_HeartRate_RaltaLix>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor =  db.query(TABLE_HEARTRATE, new String[] { KEY_ID, KEY_NAME, KEY_HEARTRATE_DATE, KEY_HEARTRATE_SAMPLEPERIOD,
                        KEY_HEARTRATE_DISTANCE, KEY_HEARTRATE_STEP, KEY_HEARTRATE_CALORIES, KEY_HEARTRATE_SPEED,
                        KEY_HEARTRATE_AVGHEARTRATE, KEY_HEARTRATE_MAXHEARTRATE, KEY_HEARTRATE_UPHEARTRATE, KEY_HEARTRATE_LOWHEARTRATE,
                        KEY_HEARTRATE_DURATION_TIME, KEY_HEARTRATE_MAXHEARTRATE_TIME, KEY_HEARTRATE_UPHEARTRATE_TIME,
                        KEY_HEARTRATE_LOWHEARTRATE_TIME, KEY_HEARTRATE_INHEARTRATE_TIME, KEY_HEARTRATE_HEARTRATEVALUE},	KEY_ID + " LIKE ?", new String[]{"%"} , null, null, null);

        // looping through all rows and add to list
        if (cursor.moveToFirst()) {
            do {
                // The constructor takes the sample period before the date. The wristband id and
                // the hr_list text are set afterwards.
                Data_HeartRate_RaltaLix summary_now = new Data_HeartRate_RaltaLix(
                        cursor.getInt(3),
                        cursor.getString(2),
                        cursor.getInt(4),
                        cursor.getInt(5),
                        cursor.getInt(6),
                        cursor.getInt(7),
                        cursor.getInt(8),
                        cursor.getInt(9),
                        cursor.getInt(10),
                        cursor.getInt(11),
                        cursor.getInt(12),
                        cursor.getInt(13),
                        cursor.getInt(14),
                        cursor.getInt(15),
                        cursor.getInt(16));
                summary_now.setWristbandID(cursor.getString(1));
                summary_now.setHeartRateValue(cursor.getString(17));
                Sessions.add(summary_now);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Sessions;
    }

    /** Function used to return the workout heart rate information of a date. */
    public Data_HeartRate_RallaTro HeartRateReadData_byDate(String Date_Check){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor =  db.query(TABLE_HEARTRATE, new String[] { KEY_ID, KEY_NAME, KEY_HEARTRATE_DATE, KEY_HEARTRATE_SAMPLEPERIOD,
                        KEY_HEARTRATE_DISTANCE, KEY_HEARTRATE_STEP, KEY_HEARTRATE_CALORIES, KEY_HEARTRATE_SPEED,
                        KEY_HEARTRATE_AVGHEARTRATE, KEY_HEARTRATE_MAXHEARTRATE, KEY_HEARTRATE_UPHEARTRATE, KEY_HEARTRATE_LOWHEARTRATE,
                        KEY_HEARTRATE_DURATION_TIME, KEY_HEARTRATE_MAXHEARTRATE_TIME, KEY_HEARTRATE_UPHEARTRATE_TIME,
                        KEY_HEARTRATE_LOWHEARTRATE_TIME, KEY_HEARTRATE_INHEARTRATE_TIME, KEY_HEARTRATE_HEARTRATEVALUE},	KEY_HEARTRATE_DATE + " LIKE ?", new String[]{Date_Check+"%"} , null, null, null);

        // Returns the first row whose date begins with Date_Check, or null. It builds
        // Data_HeartRate_RallaTro, not the Data_HeartRate_RaltaLix type that HeartRateReadAllData
        // returns.
        if (cursor.moveToFirst()) {
            Data_HeartRate_RallaTro Heart_Summary = new Data_HeartRate_RallaTro(
                    cursor.getInt(3),
                    cursor.getString(2),
                    cursor.getInt(4),
                    cursor.getInt(5),
                    cursor.getInt(6),
                    cursor.getInt(7),
                    cursor.getInt(8),
                    cursor.getInt(9),
                    cursor.getInt(10),
                    cursor.getInt(11),
                    cursor.getInt(12),
                    cursor.getInt(13),
                    cursor.getInt(14),
                    cursor.getInt(15),
                    cursor.getInt(16));
            Heart_Summary.setHeartRateValue(cursor.getString(17));
            return Heart_Summary;
        }
        return null;
    }

    /** Function used to delete all heart rate data. */
    public void HeartRateDeleteAllData(){
        Log.d("GPSWdb","2488 : HeartRateDeleteAllData");
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the workout heart rate table for all devices.
        db.delete(TABLE_HEARTRATE, KEY_ID + " LIKE ?", new String[] { "%" });
    }

    /** Function used to check the workout heart rate record of a date. */
    public String Check_WBHRUniqueCode(String Date_CHK){

        SQLiteDatabase db = this.getReadableDatabase();

        // Date_CHK is used as a LIKE pattern exactly as given, with no wildcard added. Without %
        // or _ it must equal hr_date apart from ASCII case.
        Cursor cursor =  db.query(TABLE_HEARTRATE, new String[] {
                        KEY_ID, KEY_NAME, KEY_HEARTRATE_DATE, KEY_HEARTRATE_SAMPLEPERIOD,
                        KEY_HEARTRATE_DISTANCE, KEY_HEARTRATE_STEP, KEY_HEARTRATE_CALORIES, KEY_HEARTRATE_SPEED,
                        KEY_HEARTRATE_AVGHEARTRATE, KEY_HEARTRATE_MAXHEARTRATE, KEY_HEARTRATE_UPHEARTRATE, KEY_HEARTRATE_LOWHEARTRATE,
                        KEY_HEARTRATE_DURATION_TIME, KEY_HEARTRATE_MAXHEARTRATE_TIME, KEY_HEARTRATE_UPHEARTRATE_TIME,
                        KEY_HEARTRATE_LOWHEARTRATE_TIME, KEY_HEARTRATE_INHEARTRATE_TIME, KEY_HEARTRATE_HEARTRATEVALUE},
                KEY_HEARTRATE_DATE + " LIKE ?", new String[] {Date_CHK} , null, null, null);

        Log.d("HertDB","1738 : Check_WBHRUniqueCode : cursor_movToFirst = "+cursor.moveToFirst());
        Log.d("HertDB","1739 : Check_WBHRUniqueCode : cursor_ifAfterLast = "+cursor.isAfterLast());
        String Date_out = "";
        if (cursor.moveToFirst()) {
            do {
                // Column 7 is hr_speed. Its text from the last matching row is returned; NULL or 0
                // becomes null, and no match leaves "".
                Date_out = cursor.getString(7);
                if(Date_out!=null){
                    if(Date_out.equals("0"))
                        Date_out = null;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Date_out;
    }

    /** Function used to delete the workout heart rate data of a date, returns the last matching id. */
    public int DeleteWBworkoutUCode(String Date_CHK){

        SQLiteDatabase db = this.getReadableDatabase();

        // The lookup uses Date_CHK as the pattern, but the delete below appends %. The delete can
        // therefore also remove rows whose date only begins with Date_CHK.
        Cursor cursor =  db.query(TABLE_HEARTRATE,
                new String[] { KEY_ID, KEY_NAME, KEY_HEARTRATE_DATE, KEY_HEARTRATE_SAMPLEPERIOD,
                        KEY_HEARTRATE_DISTANCE, KEY_HEARTRATE_STEP, KEY_HEARTRATE_CALORIES, KEY_HEARTRATE_SPEED,
                        KEY_HEARTRATE_AVGHEARTRATE, KEY_HEARTRATE_MAXHEARTRATE, KEY_HEARTRATE_UPHEARTRATE, KEY_HEARTRATE_LOWHEARTRATE,
                        KEY_HEARTRATE_DURATION_TIME, KEY_HEARTRATE_MAXHEARTRATE_TIME, KEY_HEARTRATE_UPHEARTRATE_TIME,
                        KEY_HEARTRATE_LOWHEARTRATE_TIME, KEY_HEARTRATE_INHEARTRATE_TIME, KEY_HEARTRATE_HEARTRATEVALUE},
                KEY_HEARTRATE_DATE + " LIKE ?", new String[] {Date_CHK} , null, null, null);

        Log.d("HertDB","1769 : DeleteWBworkoutUCode : cursor_movToFirst = "+cursor.moveToFirst());
        Log.d("HertDB","1770 : DeleteWBworkoutUCode : cursor_ifAfterLast = "+cursor.isAfterLast());
        int ID_return = 0;
        if (cursor.moveToFirst()) {
            // Keeps the id of the last matching row, or 0 when nothing matched.
            do { ID_return = cursor.getInt(0); } while (cursor.moveToNext());
        }
        cursor.close();
        db.delete(TABLE_HEARTRATE, KEY_HEARTRATE_DATE + " LIKE ?", new String[] { Date_CHK + "%" });
        return ID_return;
    }

    /** Function used to write information to database. */
    public void HeartRate_LoggingCreate(ArrayList<HashMap<String,String>> DataArray){

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();
        try{
            for(HashMap<String,String> value : DataArray){
                // Each input map needs the string keys KEY_HEARTRATE_LOGGING_DATE and
                // KEY_HEARTRATE_LOGGING_TEXT. A day already stored, found by date prefix, is
                // merged instead of inserted.
                HashMap<String,String> HR_LoggingArray = HeartRate_LoggingRead_Day(value.get("KEY_HEARTRATE_LOGGING_DATE"));
                if(HR_LoggingArray==null){
                    ContentValues values = new ContentValues();
                    values.put(KEY_HEARTRATE_LOGGING_DATE, value.get("KEY_HEARTRATE_LOGGING_DATE"));

                    int time_split = 5;
                    // 288 slots of five minutes each. Every entry's four-digit minute must be 0 to
                    // 1439, because minute 1440 gives slot 288 and throws.
                    int DataList[] = new int[24*60/time_split];      //one day has 24 hours, 60 minutes each hour divide with setting value.
                    for(int i = 0;i<DataList.length;i++){
                        DataList[i] = -1; // -1 marks a slot without value
                    }
                    String heartRate = value.get("KEY_HEARTRATE_LOGGING_TEXT");
                    // Entries are comma-separated: characters 0 to 3 are the minute, character 4 a
                    // separator, and the rest the value. The text after the last comma is handled
                    // after the loop, and an empty text throws at substring.
                    while(heartRate.contains(",")){
                        String HR_row = heartRate.substring(0, heartRate.indexOf(","));         //heart rate per row data
                        heartRate = heartRate.substring(heartRate.indexOf(",")+1);
                        int time = Integer.valueOf(HR_row.substring(0, 4));                     //heart rate time
                        int heart_rate = Integer.valueOf(HR_row.substring(5));

                        time = time/time_split;
                        // A later entry in the same slot overwrites an earlier one on this path.
                        DataList[time] = heart_rate;
                    }
                    int time = Integer.valueOf(heartRate.substring(0, 4));                     //heart rate time
                    int heart_rate = Integer.valueOf(heartRate.substring(5));
                    DataList[time/time_split] = heart_rate;

                    String HeartRate_daily = "";
                    int SummArray = 0;
                    int totalDivide = 0;
                    for(int i = 0;i<DataList.length;i++){

                        if(DataList[i]!=-1){
                            // The slot's start minute is padded to four digits, so minutes 3 and 4
                            // both come out as 0000.
                            String time_string = String.valueOf(String.valueOf(i*time_split));
                            if(time_string.length()==1){
                                time_string = "000" + time_string;
                            }else if(time_string.length()==2){
                                time_string = "00" + time_string;
                            }else if(time_string.length()==3){
                                time_string = "0" + time_string;
                            }
                            HeartRate_daily = HeartRate_daily + time_string + "-" + String.valueOf(DataList[i]) + ",";

                            // Only values strictly between 40 and 225 count toward the mean, but
                            // every filled slot is written to the text.
                            if(DataList[i]> 40 && DataList[i] < 225){
                                SummArray += DataList[i];
                                totalDivide++;
                            }
                        }
                    }

                    // Drops the trailing comma. Input 0003-70,0004-72,0010-80 gives slot 0 = 72
                    // and slot 2 = 80, text 0000-72,0010-80 and average (72+80)/2 = 76.
                    String HeartRate_daliy_save = HeartRate_daily.substring(0, HeartRate_daily.length()-1);

                    // With no value in range the average stays 0.
                    if(totalDivide>0)
                        SummArray = SummArray/totalDivide;

                    // The input's Time_Span is not stored on this path, so hr_span stays NULL for
                    // new days.
                    values.put(KEY_HEARTRATE_LOGGING_AVERAGE, String.valueOf(SummArray));
                    values.put(KEY_HEARTRATE_LOGGING_TEXT, HeartRate_daliy_save);
                    db.insert(TABLE_DAILY_HEARTRATE, null, values);

                }else{
                    Log.d("HertDB","1782 : Append to the list");
                    // define again the array list
                    int time_span = 5;
                    int Origin_Array[] = new int[24*60/time_span];      //one day has 24 hours, 60 minutes each hour divide with setting value.
                    for(int i = 0;i<Origin_Array.length;i++){
                        Origin_Array[i] = -1;       // -1 marks a slot without value
                    }
                    // Stored entries fill the slots first, and a NULL stored text leaves every
                    // slot empty.
                    String heartRate = HR_LoggingArray.get("HeartRate_Logging");
                    if(heartRate!=null){
                        while(heartRate.contains(",")){
                            String HR_row = heartRate.substring(0, heartRate.indexOf(","));         //heart rate per row data
                            heartRate = heartRate.substring(heartRate.indexOf(",")+1);
                            int time = Integer.valueOf(HR_row.substring(0, 4));                     //heart rate time
                            int heart_rate = Integer.valueOf(HR_row.substring(5));
                            time = time/time_span;
                            // A slot is filled only while its value is below 40, which includes
                            // the empty marker -1. The first reading of 40 or more therefore
                            // stays, and stored readings win over new ones: stored 0010-80 with
                            // new 0011-90 keeps 80, while a stored 30 would be replaced.
                            if(Origin_Array[time]<40)
                                Origin_Array[time] = heart_rate;
                        }
                        int time = Integer.valueOf(heartRate.substring(0, 4));                     //heart rate time
                        int heart_rate = Integer.valueOf(heartRate.substring(5));
                        time = time/time_span;
                        if(Origin_Array[time]<40)
                            Origin_Array[time] = heart_rate;
                    }

                    heartRate = value.get("KEY_HEARTRATE_LOGGING_TEXT");
                    while(heartRate.contains(",")){
                        String HR_row = heartRate.substring(0, heartRate.indexOf(","));         //heart rate per row data
                        heartRate = heartRate.substring(heartRate.indexOf(",")+1);
                        int time = Integer.valueOf(HR_row.substring(0, 4));                     //heart rate time
                        int heart_rate = Integer.valueOf(HR_row.substring(5));
                        time = time/time_span;
                        if(Origin_Array[time]<40)
                            Origin_Array[time] = heart_rate;
                    }
                    Log.d("HertDB","1842 : HeartRate_Logging_Create (3)");
                    int time = Integer.valueOf(heartRate.substring(0, 4));                     //heart rate time
                    int heart_rate = Integer.valueOf(heartRate.substring(5));
                    time = time/time_span;
                    if(Origin_Array[time]<40)
                        Origin_Array[time] = heart_rate;

                    String HeartRate_daily = "";
                    int SummArray = 0;
                    int totalDivide = 0;
                    for(int i = 0;i<Origin_Array.length;i++){

                        if(Origin_Array[i]!=-1){
                            String time_string = String.valueOf(String.valueOf(i*time_span));
                            if(time_string.length()==1){
                                time_string = "000" + time_string;
                            }else if(time_string.length()==2){
                                time_string = "00" + time_string;
                            }else if(time_string.length()==3){
                                time_string = "0" + time_string;
                            }
                            HeartRate_daily = HeartRate_daily + time_string + "-" + String.valueOf(Origin_Array[i]) + ",";
                            if(Origin_Array[i]> 40 && Origin_Array[i] < 225){
                                SummArray += Origin_Array[i];
                                totalDivide++;
                            }
                        }
                    }
                    String heartrateSubValue;
                    // On an empty result, substring(0, -1) throws and the stored text becomes
                    // NULL.
                    try {
                        heartrateSubValue = HeartRate_daily.substring(0, HeartRate_daily.length()-1);
                    } catch (Exception e) {
                        heartrateSubValue = null;
                    }

                    if(totalDivide>0)
                        SummArray = SummArray/totalDivide;

                    // The update writes the date, the input's Time_Span, the new average and the
                    // merged text to every row whose date begins with this date.
                    HashMap<String,String> Logging_now = new HashMap<String,String>();
                    Logging_now.put("Date", value.get("KEY_HEARTRATE_LOGGING_DATE"));             //new value date
                    Logging_now.put("Time_Span", value.get("Time_Span"));                           //new value time span
                    Logging_now.put("HeartRate_Average", String.valueOf(SummArray));               //new value average
                    Logging_now.put("HeartRate_Logging", heartrateSubValue);                        //add new value
                    HeartRate_LoggingUpdate(Logging_now);
                }
            }
            // All inserts and merges of the batch commit together.
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }

    /** Function used to return the heart rate logging of one day as a map. */
    public HashMap<String, String> HeartRate_LoggingRead_Day(String Date){
        SQLiteDatabase db_sdk = this.getReadableDatabase();

        // Date is a prefix. The map has keys Date, Time_Span, HeartRate_Average and
        // HeartRate_Logging, and null is returned when nothing matches.
        Cursor cursor = db_sdk.query(TABLE_DAILY_HEARTRATE, new String[] { KEY_ID, KEY_HEARTRATE_LOGGING_DATE, KEY_HEARTRATE_LOGGING_TIMESPAN, KEY_HEARTRATE_LOGGING_AVERAGE, KEY_HEARTRATE_LOGGING_TEXT},
                KEY_HEARTRATE_LOGGING_DATE+" LIKE ?", new String[]{Date+"%"}, null, null, null);

        if (cursor.moveToFirst()) {				// only the first row is returned
            do {
                HashMap<String,String> mHashMap = new HashMap<String, String>();
                mHashMap.put("Date", cursor.getString(1));
                mHashMap.put("Time_Span", cursor.getString(2));
                mHashMap.put("HeartRate_Average", cursor.getString(3));
                mHashMap.put("HeartRate_Logging", cursor.getString(4));
                cursor.close();
                return mHashMap;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return null;
    }

    /** Function used to write information to database. */
    public void HeartRate_LoggingCreateDaily(String Date, int avgHR){

        ArrayList<Data_Daily_RaltaLix> Daily_Data = new ArrayList<Data_Daily_RaltaLix>();
        // Prepends 20 to Date to form the stored date text. LIKE without wildcards then needs an
        // equal date apart from ASCII case.
        String deviceID = "20" + Date;

        SQLiteDatabase db = this.getWritableDatabase();
        // insertHeartRate
        Cursor cursorHeartRate = db.query(TABLE_DAILY_HEARTRATE, new String[] {
                KEY_ID, KEY_HEARTRATE_LOGGING_DATE, KEY_HEARTRATE_LOGGING_TIMESPAN, KEY_HEARTRATE_LOGGING_AVERAGE, KEY_HEARTRATE_LOGGING_TEXT}, KEY_HEARTRATE_LOGGING_DATE + " LIKE ?", new String[]{deviceID}, null, null, null);
        Boolean nullHeart = cursorHeartRate.moveToFirst();
        if(nullHeart)
            Log.d("GPS20_sdkdb","2912 : Have data no need to do. : Date = "+deviceID);
        else{
            Log.d("GPS20_sdkdb","2915 : No data need to insert : Date = "+deviceID);
            // The new row holds only date and average; time span and logging text stay NULL. A
            // later HeartRate_LoggingCreate for a date that this row's date text begins with
            // merges into it and treats the NULL text as empty.
            ContentValues values = new ContentValues();
            values.put(KEY_HEARTRATE_LOGGING_DATE, deviceID);
            values.put(KEY_HEARTRATE_LOGGING_AVERAGE, String.valueOf(avgHR));
            db.insert(TABLE_DAILY_HEARTRATE, null, values);
        }
        cursorHeartRate.close();
    }

    /** Function used to return all heart rate logging as a list of maps. */
    public ArrayList<HashMap<String, String>> HeartRate_LoggingRead(){
        ArrayList<HashMap<String,String>> Logging_Values = new ArrayList<HashMap<String,String>>();
        SQLiteDatabase db_sdk = this.getReadableDatabase();
        // Returns every daily row as a map with the same four keys as HeartRate_LoggingRead_Day.
        Cursor cursor = db_sdk.query(TABLE_DAILY_HEARTRATE, new String[] { KEY_ID, KEY_HEARTRATE_LOGGING_DATE, KEY_HEARTRATE_LOGGING_TIMESPAN, KEY_HEARTRATE_LOGGING_AVERAGE, KEY_HEARTRATE_LOGGING_TEXT},
                KEY_ID+" LIKE ?", new String[]{"%"}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String,String> mHashMap = new HashMap<String, String>();
                mHashMap.put("Date", cursor.getString(1));
                mHashMap.put("Time_Span", cursor.getString(2));
                mHashMap.put("HeartRate_Average", cursor.getString(3));
                mHashMap.put("HeartRate_Logging", cursor.getString(4));

                Logging_Values.add(mHashMap);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Logging_Values;
    }

    /** Function used to write information to database. */
    public void HeartRate_LoggingUpdate(HashMap<String,String> raw_data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_HEARTRATE_LOGGING_DATE, raw_data.get("Date"));
        values.put(KEY_HEARTRATE_LOGGING_TIMESPAN, raw_data.get("Time_Span"));
        values.put(KEY_HEARTRATE_LOGGING_AVERAGE, raw_data.get("HeartRate_Average"));
        values.put(KEY_HEARTRATE_LOGGING_TEXT, raw_data.get("HeartRate_Logging"));
        // Updates every row whose date begins with Date. A missing map key writes NULL into that
        // column.
        db.update(TABLE_DAILY_HEARTRATE, values, KEY_HEARTRATE_LOGGING_DATE+ " Like?", new String[] {raw_data.get("Date")+"%"});
    }

    /** Function used to delete HearRate information. */
    public void HeartRate_LoggingDelete(){
        Log.d("GPSWdb","2990 : HeartRate_LoggingDelete");
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the daily heart rate table.
        db.delete(TABLE_DAILY_HEARTRATE, KEY_ID + " LIKE ?", new String[] { "%" });
    }

    /** Function used to return the daily heart rate averages of one week. */
    public ArrayList<HashMap<String,String>> HeartRateReadWeekData(String[] Date){
        Log.d("GPSWdb","2157 : HeartRateWeekData_Week : Date = "+Date);
        ArrayList<HashMap<String, String>> HeartRateWeek = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Each of the seven entries is a date prefix; fewer than seven throws
        // ArrayIndexOutOfBoundsException. The maps leave out the logging text.
        Cursor cursor =  db.query(TABLE_DAILY_HEARTRATE, new String[] { KEY_ID, KEY_HEARTRATE_LOGGING_DATE, KEY_HEARTRATE_LOGGING_TIMESPAN, KEY_HEARTRATE_LOGGING_AVERAGE, KEY_HEARTRATE_LOGGING_TEXT},
                "( " + KEY_HEARTRATE_LOGGING_DATE + " Like ?"+ " OR " + KEY_HEARTRATE_LOGGING_DATE + " Like ?"
                        + " OR " + KEY_HEARTRATE_LOGGING_DATE + " Like ?"+ " OR " + KEY_HEARTRATE_LOGGING_DATE + " Like ?"
                        + " OR " + KEY_HEARTRATE_LOGGING_DATE + " Like ?"+ " OR " + KEY_HEARTRATE_LOGGING_DATE + " Like ?" + " OR "
                        + KEY_HEARTRATE_LOGGING_DATE + " Like ? )", new String[] {Date[0]+"%", Date[1]+"%", Date[2]+"%", Date[3]+"%", Date[4]+"%", Date[5]+"%", Date[6]+"%"} , null, null, null);

        // looping through all rows and add to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String,String> mHashMap = new HashMap<String, String>();
                mHashMap.put("Date", cursor.getString(1));
                mHashMap.put("Time_Span", cursor.getString(2));
                mHashMap.put("HeartRate_Average", cursor.getString(3));
                HeartRateWeek.add(mHashMap);
            } while (cursor.moveToNext());
        }
        return HeartRateWeek;
    }

    /** Function used to return the daily heart rate averages of a month. */
    public ArrayList<HashMap<String,String>> HeartRateReadSetDataM(String Date){
        Log.d("HertDB","2193 : HeartRateReadSetDataM_Month : Date = "+Date);
        ArrayList<HashMap<String,String>> HeartRateYear = new ArrayList<HashMap<String,String>>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The query is the same as in HeartRateReadSetData; month or year scope comes only from
        // the length of the Date prefix.
        Cursor cursor =  db.query(TABLE_DAILY_HEARTRATE, new String[] { KEY_ID, KEY_HEARTRATE_LOGGING_DATE, KEY_HEARTRATE_LOGGING_TIMESPAN, KEY_HEARTRATE_LOGGING_AVERAGE, KEY_HEARTRATE_LOGGING_TEXT},
                KEY_HEARTRATE_LOGGING_DATE + " Like ?", new String[] {Date+"%"} , null, null, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String,String> mHashMap = new HashMap<String, String>();
                mHashMap.put("Date", cursor.getString(1));
                mHashMap.put("Time_Span", cursor.getString(2));
                mHashMap.put("HeartRate_Average", cursor.getString(3));
                HeartRateYear.add(mHashMap);
            } while (cursor.moveToNext());
        }
        return HeartRateYear;
    }

    /** Function used to return the daily heart rate averages of a year. */
    public ArrayList<HashMap<String,String>> HeartRateReadSetData(String Date){

        Log.d("HertDB","2221 : HeartRateReadSetData_YEAR : Date = "+Date);
        ArrayList<HashMap<String,String>> HeartRateYear = new ArrayList<HashMap<String,String>>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Returns date, time span and average for every day whose date begins with Date, without
        // the logging text.
        Cursor cursor =  db.query(TABLE_DAILY_HEARTRATE, new String[] { KEY_ID, KEY_HEARTRATE_LOGGING_DATE, KEY_HEARTRATE_LOGGING_TIMESPAN, KEY_HEARTRATE_LOGGING_AVERAGE, KEY_HEARTRATE_LOGGING_TEXT},
                KEY_HEARTRATE_LOGGING_DATE + " Like ? ", new String[] {Date+"%"} , null, null, null);
        // looping through all rows and adding to list

        if (cursor.moveToFirst()) {
            do {
                HashMap<String,String> mHashMap = new HashMap<String, String>();
                mHashMap.put("Date", cursor.getString(1));
                mHashMap.put("Time_Span", cursor.getString(2));
                mHashMap.put("HeartRate_Average", cursor.getString(3));
                HeartRateYear.add(mHashMap);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return HeartRateYear;
    }


    /**SDK Session_Lap_Information.use to track lap button status. */
    public void HeartRate_LoggingCreateSession(ArrayList<HashMap<String,String>> Session){
        SQLiteDatabase db = this.getWritableDatabase();
        // One ContentValues object is reused, and each pass puts all four keys again, so nothing
        // carries over from the previous map. Inserts run one by one without a transaction.
        ContentValues values = new ContentValues();
        for(HashMap<String,String> value: Session){
            // The WB_ID map value goes to device_name; the other map keys are Date, Lap_time and
            // Lap_type.
            values.put(KEY_NAME, value.get(KEY_WB_ID));
            values.put(KEY_SESSION_DATE, value.get("Date"));
            values.put(KEY_SESSION_LAP_TIME, value.get("Lap_time"));
            values.put(KEY_SESSION_LAP_TYPE, value.get("Lap_type"));
            db.insert(TABLE_SESSION_LAP, null, values);
        }
    }
    /** Function used to return all session lap information as a list of maps. */
    public ArrayList<HashMap<String, String>> HeartRate_SessionRead(){

        ArrayList<HashMap<String,String>> Logging_Values = new ArrayList<HashMap<String,String>>();
        SQLiteDatabase db_sdk = this.getReadableDatabase();
        // Maps use the same four keys that HeartRate_LoggingCreateSession reads, so the output can
        // be written back unchanged.
        Cursor cursor = db_sdk.query(TABLE_SESSION_LAP,
                new String[] { KEY_ID, KEY_NAME, KEY_SESSION_DATE, KEY_SESSION_LAP_TIME, KEY_SESSION_LAP_TYPE},
                KEY_ID + " LIKE ?", new String[]{"%"}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String,String> mHashMap = new HashMap<String, String>();
                mHashMap.put(KEY_WB_ID, cursor.getString(1));
                mHashMap.put("Date", cursor.getString(2));
                mHashMap.put("Lap_time", cursor.getString(3));
                mHashMap.put("Lap_type", cursor.getString(4));
                Logging_Values.add(mHashMap);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Logging_Values;
    }

    /** Function used to return the session lap information of one day as a list of maps. */
    public ArrayList<HashMap<String, String>> HeartRate_SessionRead_OneDay(String Date){
        ArrayList<HashMap<String,String>> Logging_Values = new ArrayList<HashMap<String,String>>();
        SQLiteDatabase db_sdk = this.getReadableDatabase();
        // Date is a LIKE pattern as given; add % to match by prefix.
        Cursor cursor = db_sdk.query(TABLE_SESSION_LAP, new String[] { KEY_ID, KEY_NAME, KEY_SESSION_DATE, KEY_SESSION_LAP_TIME, KEY_SESSION_LAP_TYPE},
                KEY_SESSION_DATE+" LIKE ?", new String[]{Date}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String,String> mHashMap = new HashMap<String, String>();
                mHashMap.put(KEY_WB_ID, cursor.getString(1));
                mHashMap.put("Date", cursor.getString(2));
                mHashMap.put("Lap_time", cursor.getString(3));
                mHashMap.put("Lap_type", cursor.getString(4));
                Logging_Values.add(mHashMap);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Logging_Values;
    }

    /** Function used to delete session lap information. */
    public void HeartRate_SessionDelete(){
        Log.d("GPSWdb","3125 : HeartRate_SessionDelete");
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the session lap table for all devices.
        db.delete(TABLE_SESSION_LAP, KEY_ID + " LIKE ?", new String[] { "%" });
    }
    
    /**
     * Each map must hold Session_Date as a String and Session_Address and Session_Size as Integer.
     * Any other type throws ClassCastException, which rolls back the whole batch. Elements are
     * inserted from last to first.
     */
    public void GPSSessionCreateData(ArrayList<HashMap<String,Object>> Session){
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            for (int i = Session.size()-1;i>=0;i--) {
                ContentValues values = new ContentValues();
                values.put(KEY_DATE, (String)Session.get(i).get("Session_Date"));
                values.put(KEY_RALLATRO_SESSION_ADDRESS, (Integer)Session.get(i).get("Session_Address"));
                values.put(KEY_RALLATRO_SESSION_SIZE, (Integer)Session.get(i).get("Session_Size"));
                db.insert(TABLE_GPSSESSION, null, values);
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }
    }
    
    /** Function used to return all GPS session information. */
    public ArrayList<HashMap<String,Object>> ReadAllGPSSummaryInfo(){
        ArrayList<HashMap<String,Object>> Dates = new ArrayList<HashMap<String,Object>>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Returns rows with a non-NULL date as maps with the same three keys that
        // GPSSessionCreateData reads.
        Cursor cursor = db.query(TABLE_GPSSESSION,
                new String[] { KEY_ID, KEY_DATE, KEY_RALLATRO_SESSION_ADDRESS, KEY_RALLATRO_SESSION_SIZE},
                KEY_DATE + " LIKE ?", new String[] {"%"}, null, null, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String,Object> mHashMap = new HashMap<String, Object>();
                mHashMap.put("Session_Date", cursor.getString(1));
                mHashMap.put("Session_Address", cursor.getInt(2));
                mHashMap.put("Session_Size", cursor.getInt(3));

                Dates.add(mHashMap);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Dates;
    }
}
