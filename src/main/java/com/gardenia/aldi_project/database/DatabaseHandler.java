/*
 * Defines the schema of one SQLite database file as constants: a file name and version for
 * SQLiteOpenHelper, names for tables and columns, and CREATE TABLE statements built by joining
 * those names into SQL text. Every statement is a static final String assembled once when the
 * class is initialised, so a column constant embedded in several statements fixes the same column
 * name in all of those tables. Many record tables end with the same bookkeeping columns (ordering,
 * unique_code, manual, update_time, sync, edit), while lap, timezone and device summary tables use
 * shorter layouts of their own. The statements are only text until they are passed to execSQL on
 * an open database.
 */
package com.gardenia.aldi_project.database;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * As a SQLiteOpenHelper subclass, this class relies on the helper to open or create the database
 * file on the first getWritableDatabase or getReadableDatabase call. The helper calls onCreate
 * when the file is new and onUpgrade when the stored version is lower than the version given to
 * its constructor.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 4;

	// Database Name
	private static final String DATABASE_NAME = "Aldi_Project.db";

	/**
	 * The bloodpressure statement uses plain CREATE TABLE without IF NOT EXISTS, so executing it
	 * on a database that already holds this table throws an SQLiteException instead of doing
	 * nothing. The same holds for the chest_lap, chest_summary, scale, scale_user, wb_daily and
	 * delete_record statements.
	 */
	private static final String TABLE_BLOODPRESSURE = "bloodpressure";
	/**
	 * chest_lap declares id as INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite gives a new
	 * row one more than the current largest id and can hand out an id again once the row holding
	 * the largest one is deleted: with ids 1 to 5 and row 5 removed, the next insert gets 5.
	 */
	private static final String TABLE_CHEST_LAP = "chest_lap";
	/**
	 * chest_summary's id uses AUTOINCREMENT, which keeps ids rising even after deletes: with ids 1
	 * to 5 and row 5 removed, the next insert gets 6, never 5 again.
	 */
	private static final String TABLE_CHEST_SUMMARY = "chest_summary";
	/**
	 * This table is created with IF NOT EXISTS, so running its statement again on an existing
	 * database leaves the table and its rows untouched. It has the same columns as the gps19016
	 * daily heartrate table but keeps its rows separately.
	 */
	private static final String TABLE_DAILY_HEARTRATE = "device_daily_heartrate";
	/**
	 * gps19016_lap repeats chest_lap's column names but declares duration INTEGER where chest_lap
	 * declares REAL. Under SQLite affinity an exact value such as 12.0 is stored here as integer
	 * 12, but in chest_lap the integer 12 is stored as 12.0.
	 */
	private static final String TABLE_GPS19016_LAP = "gps19016_lap";
	/**
	 * Its columns and types match device_daily_heartrate exactly, so the same column constants
	 * serve both tables.
	 */
	private static final String TABLE_DAILY_HEARTRATE_19016 = "gps19016_daily_heartrate";
	/**
	 * gps19016_summary has the same column layout as rallatro_summary: spd REAL, hr and hr_max as
	 * TEXT, ver TEXT, and hr_nor INTEGER after sync and edit. Each statement lists its columns by
	 * itself, so changing one layout does not carry over to the other.
	 */
	private static final String TABLE_GPS19016_SUMMARY = "gps19016_summary";
	/**
	 * delete_record rows pair a table name with a column name, both free text; nothing in the
	 * schema ties these values to existing tables, so any string is accepted.
	 */
	private static final String TABLE_DELETE_RECORD = "delete_record";

	/**
	 * TABLE_ANALOG_DAILY and TABLE_DAILY_ANALOG hold the same string, so both constants name one
	 * table. Changing only one of them would send the code that uses the other constant to a
	 * different table.
	 */
	private static final String TABLE_ANALOG_DAILY = "Analog_daily_data";
	/**
	 * Analog_minute_data declares date_time with the type name Integer. SQLite matches type names
	 * without regard to case, so this column gets the same integer affinity as the INTEGER
	 * columns.
	 */
	private static final String TABLE_ANALOG_MINUTE = "Analog_minute_data";
	/**
	 * This constant names the same table as TABLE_ANALOG_DAILY; the two must be kept equal.
	 */
	private static final String TABLE_DAILY_ANALOG = "Analog_daily_data";
	/**
	 * Two separate create statements target this table name with identical columns and IF NOT
	 * EXISTS, so whichever runs first creates the table and the other then does nothing.
	 */
	private static final String TABLE_ANALOG_TIMEZONE = "Analog_timezone_check_dst";


	// Blood Pressure Table Columns names
	private static final String KEY_ID = "id";
	/**
	 * user is a TEXT column in bloodpressure, pulse_oximeter and scale, so a filter on it compares
	 * strings exactly, including case.
	 */
	private static final String KEY_USER = "user";
	/**
	 * data_time and data_date are TEXT, so ORDER BY on them compares strings character by
	 * character and matches time order only when every value has the same fixed-width layout.
	 */
	private static final String KEY_Time = "data_time";
	private static final String KEY_DATE = "data_date";
	/**
	 * sys_value, dia_value and pulse_value are INTEGER in bloodpressure. KEY_PULSE's "pulse_value"
	 * is a different column name from KEY_PULSE_PULSE's "pulse" in pulse_oximeter.
	 */
	private static final String KEY_SYSTOLIC = "sys_value";
	private static final String KEY_DIASTOLIC = "dia_value";
	private static final String KEY_PULSE = "pulse_value";
	/**
	 * cardiac and resting are INTEGER columns; nothing in the schema limits the values they may
	 * hold.
	 */
	private static final String KEY_CARDIAC = "cardiac";
	private static final String KEY_RESTING = "resting";
	private static final String KEY_MEDICATION = "medication";
	private static final String KEY_COMMENT = "comment";
	/**
	 * ordering is INTEGER in every table that has it, so sorting on it compares numbers: 9 comes
	 * before 10, whereas the same values in a TEXT column would sort "10" before "9".
	 */
	private static final String KEY_TIME_ORDERING = "ordering";
	/**
	 * unique_code is TEXT with no UNIQUE constraint in any of these statements, so the database
	 * accepts two rows that carry the same code.
	 */
	private static final String KEY_UNIQUE = "unique_code";
	/**
	 * manual is INTEGER because SQLite has no separate boolean type; any flag kept here is stored
	 * as a whole number.
	 */
	private static final String KEY_MANUAL = "manual";
	/**
	 * update_time is INTEGER, and SQLite stores integers in up to 8 bytes, so values beyond the
	 * 32-bit range, such as millisecond counts, fit without loss.
	 */
	private static final String KEY_UPDATE_TIME = "update_time";
	/**
	 * sync appears as INTEGER in nearly every record table, including both daily heartrate tables
	 * and the analog and gps19016 minute tables.
	 */
	private static final String KEY_SYNC = "sync";
	/**
	 * edit is TEXT and is the last column in most statements. In the gps19016 and rallatro summary
	 * statements it is followed by a comma and further columns.
	 */
	private static final String KEY_EDIT = "edit";
	
	// Chest Strap Table Column names
	private static final String KEY_CHEST_SUMMARY_TYPE = "type";
	/**
	 * start_time is INTEGER in the summary tables but TEXT in chest_lap and the gps19016 and
	 * rallatro lap tables. In a lap row SQLite affinity stores a written number as text, so 3600
	 * becomes "3600".
	 */
	private static final String KEY_CHEST_SUMMARY_START_TIME = "start_time";
	/**
	 * start_time_string sits next to the INTEGER start_time in the chest, gps19016 and rallatro
	 * summary tables as a separate TEXT column.
	 */
	private static final String KEY_CHEST_SUMMARY_START_TIME_TEXT = "start_time_string";
	/**
	 * distance is REAL in the summary and lap tables, but the same string "distance" is INTEGER in
	 * wb_daily and in the analog and gps19016 daily and minute tables.
	 */
	private static final String KEY_CHEST_SUMMARY_DISTANCE = "distance";
	private static final String KEY_CHEST_SUMMARY_DURATION = "duration";
	/**
	 * calories is TEXT in the summary tables yet REAL in the lap tables, so SQL arithmetic on
	 * summary calories depends on SQLite converting each stored string to a number.
	 */
	private static final String KEY_CHEST_SUMMARY_CALORIES = "calories";
	/**
	 * The four zone columns hr_vhigh, hr_high, hr_low and hr_vlow are INTEGER in chest_summary;
	 * the gps19016 and rallatro summaries reuse only hr_high and hr_low.
	 */
	private static final String KEY_CHEST_SUMMARY_HR_VHIGH = "hr_vhigh";
	private static final String KEY_CHEST_SUMMARY_HR_HIGH = "hr_high";
	private static final String KEY_CHEST_SUMMARY_HR_LOW = "hr_low";
	private static final String KEY_CHEST_SUMMARY_HR_VLOW = "hr_vlow";
	/**
	 * comment is the same string as KEY_COMMENT and KEY_PULSE_COMMENT, so all three constants name
	 * one column name wherever they are used.
	 */
	private static final String KEY_CHEST_SUMMARY_COMMENT = "comment";

	/**
	 * This constant holds the same string as KEY_CHEST_SUMMARY_START_TIME, so the declared type of
	 * "start_time" depends only on which statement uses it.
	 */
	private static final String KEY_CHEST_LAP_START_TIME = "start_time";
	private static final String KEY_CHEST_LAP_NUMBER = "number";
	private static final String KEY_CHEST_LAP_DISTANCE = "distance";
	/**
	 * duration is REAL in chest_lap but INTEGER in the gps19016 and rallatro lap tables and in
	 * every summary table.
	 */
	private static final String KEY_CHEST_LAP_DURATION = "duration";
	private static final String KEY_CHEST_LAP_SPEED = "speed";
	private static final String KEY_CHEST_LAP_PACE = "pace";
	/**
	 * lat and lon are REAL, which SQLite stores as 8-byte IEEE floating point, keeping about 15
	 * significant digits of each coordinate.
	 */
	private static final String KEY_CHEST_LAP_LATITUDE = "lat";
	private static final String KEY_CHEST_LAP_LONGITUDE = "lon";
	private static final String KEY_CHEST_LAP_CALORIES = "calories";
	/**
	 * hr is INTEGER in the lap tables. KEY_CHEST_SECOND_HEARTRATE and KEY_RALLATRO_HEARTRATE hold
	 * the same string, and the gps19016 and rallatro summaries declare that column TEXT.
	 */
	private static final String KEY_CHEST_LAP_HEARRATE = "hr";

	// Pulse Oximeter Table Columns names
	private static final String KEY_PULSE_SPO2 = "spo2";
	/**
	 * The pulse_oximeter table name is written as a literal inside its statement rather than
	 * through a TABLE_ constant, so renaming the table means editing that statement's text.
	 */
	private static final String KEY_PULSE_PI = "pi";
	private static final String KEY_PULSE_PULSE = "pulse";
	private static final String KEY_PULSE_COMMENT = "comment";
	
	// Scale Table Columns names
	private static final String KEY_WEIGHT = "weight_value";
	/**
	 * The scale columns such as bmi_value are declared INTEGER. Under INTEGER affinity SQLite
	 * keeps a non-whole value like 22.5 as REAL rather than truncating it, while 22.0 is stored as
	 * integer 22.
	 */
	private static final String KEY_BMI = "bmi_value";
	private static final String KEY_BODYFAT = "bodyfat_value";
	private static final String KEY_WATER = "water_value";
	private static final String KEY_MUSCLE = "muscle_value";
	private static final String KEY_BONE = "bone_value";
	private static final String KEY_BMR = "bmr_value";
	private static final String KEY_AMR = "amr_value";
	
	// Wristband Heartrate Table Columns names
	private static final String KEY_NAME = "device_name";
	/**
	 * hr_date is also the string held by KEY_HEARTRATE_LOGGING_DATE, so wb_heartrate_data and both
	 * daily heartrate tables share that column name, all as TEXT.
	 */
	private static final String KEY_HEARTRATE_DATE = "hr_date";
	/**
	 * hr_samplerate and the distance, step, calories and speed columns of wb_heartrate_data are
	 * INTEGER, so SQL comparisons on them are numeric.
	 */
	private static final String KEY_HEARTRATE_SAMPLEPERIOD = "hr_samplerate";
	private static final String KEY_HEARTRATE_DISTANCE = "hr_distance";
	private static final String KEY_HEARTRATE_STEP = "hr_step";
	private static final String KEY_HEARTRATE_CALORIES = "hr_calories";
	private static final String KEY_HEARTRATE_SPEED = "hr_speed";
	/**
	 * The average, max, upper and lower heart rate columns are INTEGER. Each of the max, upper and
	 * lower columns sits beside an INTEGER column with the same name plus "_t".
	 */
	private static final String KEY_HEARTRATE_AVGHEARTRATE = "hr_avhr";
	private static final String KEY_HEARTRATE_MAXHEARTRATE = "hr_maxhr";	
	private static final String KEY_HEARTRATE_UPHEARTRATE = "hr_uphr";
	private static final String KEY_HEARTRATE_LOWHEARTRATE = "hr_lowhr";
	private static final String KEY_HEARTRATE_DURATION_TIME = "hr_duration";
	private static final String KEY_HEARTRATE_MAXHEARTRATE_TIME = "hr_maxhr_t";
	private static final String KEY_HEARTRATE_UPHEARTRATE_TIME = "hr_uphr_t";
	private static final String KEY_HEARTRATE_LOWHEARTRATE_TIME = "hr_lowhr_t";
	private static final String KEY_HEARTRATE_INHEARTRATE_TIME = "hr_inhr_t";
	/**
	 * hr_list is TEXT and is the only free-form value column in wb_heartrate_data apart from
	 * device_name and hr_date, so anything stored here must fit into a single string.
	 */
	private static final String KEY_HEARTRATE_HEARTRATEVALUE = "hr_list";
	
	// Daily Heartrate logging Columns names
	private static final String KEY_HEARTRATE_LOGGING_DATE = "hr_date";
	/**
	 * hr_span, hr_average and hr_value are all TEXT in both daily heartrate tables, so even
	 * hr_average is compared as a string: "95" sorts after "100".
	 */
	private static final String KEY_HEARTRATE_LOGGING_TIMESPAN = "hr_span";
	private static final String KEY_HEARTRATE_LOGGING_AVERAGE = "hr_average";
	private static final String KEY_HEARTRATE_LOGGING_TEXT = "hr_value";
	
	// Chest Strap per-second Column names
	private static final String KEY_CHEST_SECOND_ELEVATION = "elevation";	
	private static final String KEY_CHEST_SECOND_SPEED = "speed";
	private static final String KEY_CHEST_SECOND_HEARTRATE = "hr";
	private static final String KEY_CHEST_SECOND_ALTITUDE = "alt";
	private static final String KEY_CHEST_SECOND_LATITUDE = "lat";
	private static final String KEY_CHEST_SECOND_LONGITUDE = "lon";
	private static final String KEY_CHEST_SECOND_SECOND_INDEX = "second_index";
	
	// Scale User Table Column names
	private static final String KEY_SCALE_USER_NAME = "name";
	/**
	 * uuid is a TEXT column in both scale_user and scale and, apart from id, is the only column
	 * name the two tables share.
	 */
	private static final String KEY_SCALE_USER_UUID = "uuid";
	private static final String KEY_SCALE_USER_ROOT = "root";
	private static final String KEY_SCALE_USER_LEVEL = "level";
	/**
	 * height and birthday are TEXT in scale_user, so they compare as strings unless cast in SQL;
	 * user_no is the only INTEGER column besides id.
	 */
	private static final String KEY_SCALE_USER_HEIGHT = "height";
	private static final String KEY_SCALE_USER_BIRTHDAY = "birthday";
	private static final String KEY_SCALE_USER_GENDER = "gender";
	private static final String KEY_SCALE_USER_USER_NO = "user_no";
	private static final String KEY_SCALE_USER_SCALE = "scale";
	
	// RallaTro Table Columns names
	private static final String KEY_RALLATRO_SPEED = "spd";
	/**
	 * hr_max and hr are declared TEXT in the gps19016 and rallatro summary tables, so a numeric
	 * comparison on them in SQL needs a cast.
	 */
	private static final String KEY_RALLATRO_HEARTRATE_MAX = "hr_max";
	private static final String KEY_RALLATRO_HEARTRATE = "hr";
	private static final String KEY_RALLATRO_VERSION = "ver";
	/**
	 * hr_nor is INTEGER and comes just before comment, the last column of both the gps19016 and
	 * rallatro summary statements.
	 */
	private static final String KEY_RALLATRO_HR_NORMAL = "hr_nor";
	
	// Daily Activity Columns names
	private static final String KEY_DATE_TIME_MINUTE = "date_time";
	/**
	 * "type" is INTEGER both in the minute tables and in the summary tables, where
	 * KEY_CHEST_SUMMARY_TYPE spells the same column name.
	 */
	private static final String KEY_TYPE_MINUTE = "type";
	/**
	 * The _DAILY and _MINUTE constants spell the same column names as their _ANALOG counterparts:
	 * wb_daily uses the _DAILY ones, while the analog and gps19016 tables use the _ANALOG ones.
	 */
	private static final String KEY_DISTANCE_DAILY = "distance";
	private static final String KEY_DISTANCE_MINUTE = "distance";
	private static final String KEY_STEP_DAILY = "step";
	private static final String KEY_MOVE_MINUTE = "move";
	private static final String KEY_CALORIES_DAILY = "calories";
	private static final String KEY_CALORIES_MINUTE = "calories";
	/**
	 * deep_time, light_time, wake_time and active_time are INTEGER in wb_daily and in the analog
	 * and gps19016 daily tables, so sums and comparisons on them are numeric.
	 */
	private static final String KEY_DEEP_DAILY = "deep_time";
	private static final String KEY_SLEEP_MINUTE = "sleep";
	private static final String KEY_LIGHT_DAILY = "light_time";
	private static final String KEY_WAKE_DAILY = "wake_time";
	private static final String KEY_ACTIVE_DAILY = "active_time";
	private static final String KEY_ACTIVE_MINUTE = "active";
	
	// Analog Table Columns names
	private static final String KEY_ID_ANALOG = "id";
	/**
	 * KEY_NAME_ANALOG and KEY_WB_ID are both "WB_ID". wb_daily and Analog_device_summary use
	 * KEY_WB_ID, while the analog and gps19016 data tables use KEY_NAME_ANALOG, yet every one of
	 * these tables gets the same column name.
	 */
	private static final String KEY_NAME_ANALOG = "WB_ID";
	private static final String KEY_WB_ID = "WB_ID";
	/**
	 * data_date is TEXT in the daily and session tables while date_time is INTEGER in the minute
	 * tables, so minute rows sort numerically and daily rows sort as strings.
	 */
	private static final String KEY_DATE_ANALOG = "data_date";
	private static final String KEY_DATE_M_ANALOG = "date_time";
	private static final String KEY_DAILY_DISTANCE_ANALOG = "distance";
	private static final String KEY_DAILY_STEP_ANALOG = "step";
	private static final String KEY_DAILY_CALORIES_ANALOG = "calories";
	private static final String KEY_DAILY_DEEP_SLEEP_ANALOG = "deep_time";
	private static final String KEY_DAILY_LIGHT_SLEEP_ANALOG = "light_time";
	private static final String KEY_DAILY_WAKEUP_ANALOG = "wake_time";
	private static final String KEY_DAILY_ACTIVE_ANALOG = "active_time";
	
	/**
	 * The minute columns from type through active are INTEGER in both minute tables. Only the
	 * gps19016 minute table also has a manual column.
	 */
	private static final String KEY_MINUTE_TYPE_ANALOG = "type";
	private static final String KEY_MINUTE_DISTANCE_ANALOG = "distance";
	private static final String KEY_MINUTE_STEP_MOVE_ANALOG = "move";
	private static final String KEY_MINUTE_CALORIES_ANALOG = "calories";
	private static final String KEY_MINUTE_SLEEP_ANALOG = "sleep";
	private static final String KEY_MINUTE_ACTIVE_ANALOG = "active";
	
	/**
	 * latest_time and latest_date are TEXT in Analog_device_summary, unlike the INTEGER totals,
	 * pointers and reset_time stored next to them.
	 */
	private static final String KEY_LATEST_TIME_ANALOG = "latest_time";
	private static final String KEY_LATEST_DATE_ANALOG = "latest_date";
	private static final String KEY_TIME_ORDERING_ANALOG = "ordering";
	private static final String KEY_UNIQUE_ANALOG = "unique_code";
	
	/**
	 * These hold the same strings as KEY_TIMEZONE_TABLE, KEY_TIMEZONE_TIMEZONE and
	 * KEY_TIMEZONE_DST. As a result timezone_check_dst, Analog_timezone_check_dst and
	 * gps19016_timezone_check_dst all have identical columns: id, TEXT table_name, and INTEGER
	 * table_timezone and table_dst.
	 */
	private static final String KEY_TIMEZONE_TABLE_ANALOG = "table_name";
	private static final String KEY_TIMEZONE_TIMEZONE_ANALOG = "table_timezone";
	private static final String KEY_TIMEZONE_DST_ANALOG = "table_dst";
	
	/**
	 * total_daily, total_session and total_minute are INTEGER columns of Analog_device_summary,
	 * one row of which carries all three counts next to the pointer columns.
	 */
	private static final String KEY_TOTAL_DAILY_ANALOG = "total_daily";
	private static final String KEY_TOTAL_SESSION_ANALOG = "total_session";
	private static final String KEY_TOTAL_MINUTE_ANALOG = "total_minute";
	
	private static final String KEY_MANUAL_ANALOG = "manual";
	private static final String KEY_UPDATE_TIME_ANALOG = "update_time";
	private static final String KEY_SYNC_ANALOG = "sync";
	private static final String KEY_EDIT_ANALOG = "edit";
	
	/**
	 * Session start and end are each split across two INTEGER columns, one for minutes and one for
	 * seconds; nothing in the schema ties a pair together or keeps the second column within 0 to
	 * 59.
	 */
	private static final String KEY_SESSION_START_MINUTE_ANALOG = "session_start_minute";
	private static final String KEY_SESSION_START_SECOND_ANALOG = "session_start_second";
	private static final String KEY_SESSION_END_MINUTE_ANALOG = "session_end_minute";
	private static final String KEY_SESSION_END_SECOND_ANALOG = "session_end_second";
	/**
	 * session_distance, session_step and session_calories are INTEGER, so values written with
	 * fractions keep them as REAL under SQLite affinity rather than losing the fraction.
	 */
	private static final String KEY_SESSION_DISTANCE_ANALOG = "session_distance";
	private static final String KEY_SESSION_STEP_ANALOG = "session_step";
	private static final String KEY_SESSION_CALORIES_ANALOG = "session_calories";
	
	/**
	 * pointer_daily, pointer_session and pointer_minute are INTEGER columns of
	 * Analog_device_summary, declared right after the matching totals.
	 */
	private static final String KEY_POINTER_DAILY_ANALOG = "pointer_daily";
	private static final String KEY_POINTER_SESSION_ANALOG = "pointer_session";
	private static final String KEY_POINTER_MINUTE_ANALOG = "pointer_minute";
	
	/**
	 * reset_time is INTEGER, while model_and_version, the final column of Analog_device_summary,
	 * is TEXT.
	 */
	private static final String KEY_RESET_TIME_ANALOG = "reset_time";
	
	private static final String KEY_MODEL_AND_VERSION_ANALOG = "model_and_version";

	// Delete record Column names
	private static final String KEY_TABLE_NAME = "table_name";
	/**
	 * column_name is TEXT with no constraint, so it accepts empty or repeated values just as
	 * table_name does.
	 */
	private static final String KEY_TABLE_COL = "column_name";
	
	// Timezone check Db Columns names
	private static final String KEY_TIMEZONE_TABLE = "table_name";
	/**
	 * table_timezone and table_dst are INTEGER, so a stored offset that is not a whole number is
	 * kept as REAL rather than rounded.
	 */
	private static final String KEY_TIMEZONE_TIMEZONE = "table_timezone";
	private static final String KEY_TIMEZONE_DST = "table_dst";
	
	
	// Table Create Statements
	// Blood Pressure table create statement
	private static final String CREATE_TABLE_BLOODPRESSURE = "CREATE TABLE "
			+ TABLE_BLOODPRESSURE + "(" 
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ KEY_USER + " TEXT," 
			+ KEY_DATE + " TEXT," 
			+ KEY_Time + " TEXT," 
			+ KEY_SYSTOLIC + " INTEGER," 
			+ KEY_DIASTOLIC + " INTEGER," 
			+ KEY_PULSE + " INTEGER," 
			+ KEY_CARDIAC + " INTEGER,"
			+ KEY_RESTING + " INTEGER," 
			+ KEY_COMMENT + " TEXT," 
			+ KEY_MEDICATION + " TEXT,"
			+ KEY_TIME_ORDERING + " INTEGER, " 
			+ KEY_UNIQUE + " TEXT, "
			+ KEY_MANUAL + " INTEGER, "
			+ KEY_UPDATE_TIME + " INTEGER,"
			+ KEY_SYNC + " INTEGER, "
			+ KEY_EDIT + " TEXT "
			+ " )";

	// Chest Strap summary table create statement
	private static final String CREATE_TABLE_CHEST_SUMMARY = "CREATE TABLE "
			+ TABLE_CHEST_SUMMARY + "(" 
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ KEY_CHEST_SUMMARY_TYPE + " INTEGER," 
			+ KEY_CHEST_SUMMARY_START_TIME + " INTEGER," 
			+ KEY_CHEST_SUMMARY_DISTANCE + " REAL," 
			+ KEY_CHEST_SUMMARY_DURATION + " INTEGER," 
			+ KEY_CHEST_SUMMARY_CALORIES + " TEXT," 
			+ KEY_CHEST_SUMMARY_START_TIME_TEXT + " TEXT, "
			+ KEY_UNIQUE + " TEXT, "
			+ KEY_MANUAL + " INTEGER, "
			+ KEY_CHEST_SUMMARY_HR_VHIGH + " INTEGER," 
			+ KEY_CHEST_SUMMARY_HR_HIGH + " INTEGER," 
			+ KEY_CHEST_SUMMARY_HR_LOW + " INTEGER," 
			+ KEY_CHEST_SUMMARY_HR_VLOW + " INTEGER," 
			+ KEY_UPDATE_TIME + " INTEGER,"
			+ KEY_SYNC + " INTEGER, "
			+ KEY_EDIT + " TEXT "
			+ KEY_CHEST_SUMMARY_COMMENT + " TEXT " 
			+ ")";

	// Chest Strap lap table create statement
	private static final String CREATE_TABLE_CHEST_LAP = "CREATE TABLE "
			+ TABLE_CHEST_LAP + "(" 
			+ KEY_ID + " INTEGER PRIMARY KEY," 
			+ KEY_CHEST_LAP_START_TIME + " TEXT," 
			+ KEY_CHEST_LAP_NUMBER + " INTEGER," 
			+ KEY_CHEST_LAP_DISTANCE + " REAL," 
			+ KEY_CHEST_LAP_DURATION + " REAL," 
			+ KEY_CHEST_LAP_SPEED + " REAL," 
			+ KEY_CHEST_LAP_PACE + " REAL," 
			+ KEY_CHEST_LAP_LATITUDE + " REAL," 
			+ KEY_CHEST_LAP_LONGITUDE + " REAL," 
			+ KEY_CHEST_LAP_CALORIES + " REAL," 
			+ KEY_CHEST_LAP_HEARRATE + " INTEGER" 
			+ ")";
	
	// Daily heartrate table create statement
		private static final String CREATE_TABLE_DAILY_HEARTRATE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_DAILY_HEARTRATE + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_HEARTRATE_LOGGING_DATE + " TEXT," 
				+ KEY_HEARTRATE_LOGGING_TIMESPAN + " TEXT," 
				+ KEY_HEARTRATE_LOGGING_AVERAGE + " TEXT," 
				+ KEY_HEARTRATE_LOGGING_TEXT + " TEXT, " 
				+ KEY_SYNC + " INTEGER, "
				+ KEY_EDIT + " TEXT "
				+ " )";
	
		// Pulse Oximeter table create statement
		private static final String CREATE_TABLE_PULSOXIMETER = "CREATE TABLE IF NOT EXISTS "
				+ "pulse_oximeter" + " (" 
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ KEY_USER + " TEXT," 
				+ KEY_DATE + " TEXT," 
				+ KEY_Time + " TEXT," 
				+ KEY_PULSE_SPO2 + " INTEGER," 
				+ KEY_PULSE_PI + " INTEGER," 
				+ KEY_PULSE_PULSE + " INTEGER," 
				+ KEY_PULSE_COMMENT + " TEXT,"
				+ KEY_TIME_ORDERING + " INTEGER, " 
				+ KEY_UNIQUE + " TEXT, "
				+ KEY_MANUAL + " INTEGER, "
				+ KEY_UPDATE_TIME + " INTEGER,"
				+ KEY_SYNC + " INTEGER, "
				+ KEY_EDIT + " TEXT "
				+ " )";
		
		// Scale table create statement
		private static final String CREATE_TABLE_SCALE = "CREATE TABLE "
				+ "scale" + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ KEY_USER + " TEXT," 
				+ KEY_SCALE_USER_UUID + " TEXT,"
				+ KEY_DATE + " TEXT," 
				+ KEY_Time + " TEXT," 
				+ KEY_WEIGHT + " INTEGER,"
				+ KEY_BMI + " INTEGER,"
				+ KEY_BODYFAT + " INTEGER,"
				+ KEY_WATER + " INTEGER,"
				+ KEY_MUSCLE + " INTEGER,"
				+ KEY_BONE + " INTEGER,"
				+ KEY_BMR + " INTEGER,"
				+ KEY_AMR + " INTEGER,"
				+ KEY_COMMENT + " TEXT,"
				+ KEY_TIME_ORDERING + " INTEGER, "
				+ KEY_UNIQUE + " TEXT, "
				+ KEY_MANUAL + " INTEGER, "
				+ KEY_UPDATE_TIME + " INTEGER,"
				+ KEY_SYNC + " INTEGER, "
				+ KEY_EDIT + " TEXT "
				+ " )";
		
		// Scale user table create statement
		private static final String CREATE_TABLE_SCALE_USER = "CREATE TABLE "
				+ "scale_user" + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ KEY_SCALE_USER_NAME + " TEXT," 
				+ KEY_SCALE_USER_UUID + " TEXT," 
				+ KEY_SCALE_USER_ROOT + " TEXT," 
				+ KEY_SCALE_USER_LEVEL + " TEXT," 
				+ KEY_SCALE_USER_HEIGHT + " TEXT," 
				+ KEY_SCALE_USER_BIRTHDAY + " TEXT," 
				+ KEY_SCALE_USER_GENDER + " TEXT," 
				+ KEY_SCALE_USER_USER_NO + " INTEGER," 
				+ KEY_SCALE_USER_SCALE + " TEXT" 
				+ ")";
		
		// Wristband daily table create statement
		private static final String CREATE_TABLE_WRISTBAND_DAILY = "CREATE TABLE "
				+ "wb_daily" + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ KEY_WB_ID + " TEXT," 
				+ KEY_DATE + " TEXT," 
				+ KEY_DISTANCE_DAILY + " INTEGER," 
				+ KEY_STEP_DAILY + " INTEGER," 
				+ KEY_CALORIES_DAILY + " INTEGER," 
				+ KEY_DEEP_DAILY + " INTEGER," 
				+ KEY_LIGHT_DAILY + " INTEGER," 
				+ KEY_WAKE_DAILY + " INTEGER," 
				+ KEY_ACTIVE_DAILY + " INTEGER," 
				+ KEY_TIME_ORDERING + " INTEGER, " 
				+ KEY_UNIQUE + " TEXT, "
				+ KEY_MANUAL + " INTEGER, "
				+ KEY_UPDATE_TIME + " INTEGER,"
				+ KEY_SYNC + " INTEGER, "
				+ KEY_EDIT + " TEXT "
				+ " )";
		
		// Wristband Heartrate table create statement
		private static final String CREATE_TABLE_HEARTRATE = "CREATE TABLE IF NOT EXISTS "
				+ "wb_heartrate_data" + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_NAME + " TEXT," 
				+ KEY_HEARTRATE_DATE + " TEXT," 
				+ KEY_HEARTRATE_SAMPLEPERIOD + " INTEGER,"
				+ KEY_HEARTRATE_DISTANCE + " INTEGER," 
				+ KEY_HEARTRATE_STEP + " INTEGER," 
				+ KEY_HEARTRATE_CALORIES + " INTEGER,"
				+ KEY_HEARTRATE_SPEED + " INTEGER," 
				+ KEY_HEARTRATE_AVGHEARTRATE + " INTEGER," 
				+ KEY_HEARTRATE_MAXHEARTRATE + " INTEGER,"
				+ KEY_HEARTRATE_UPHEARTRATE + " INTEGER," 
				+ KEY_HEARTRATE_LOWHEARTRATE + " INTEGER," 
				+ KEY_HEARTRATE_DURATION_TIME + " INTEGER,"
				+ KEY_HEARTRATE_MAXHEARTRATE_TIME + " INTEGER," 
				+ KEY_HEARTRATE_UPHEARTRATE_TIME + " INTEGER," 
				+ KEY_HEARTRATE_LOWHEARTRATE_TIME + " INTEGER,"
				+ KEY_HEARTRATE_INHEARTRATE_TIME + " INTEGER,"
				+ KEY_HEARTRATE_HEARTRATEVALUE + " TEXT, "
				+ KEY_UNIQUE + " TEXT, "
				+ KEY_MANUAL + " INTEGER, "
				+ KEY_UPDATE_TIME + " INTEGER,"
				+ KEY_SYNC + " INTEGER, " 
				+ KEY_EDIT + " TEXT "
				+ " )";
		
		/**
		 * The delete_record statement has no IF NOT EXISTS, so it succeeds only on a database file
		 * where the table does not exist yet. Its id is INTEGER PRIMARY KEY without AUTOINCREMENT.
		 */
		private static final String CREATE_TABLE_DELETE_TABLE = "CREATE TABLE "
				+ TABLE_DELETE_RECORD + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_TABLE_NAME + " TEXT," 
				+ KEY_TABLE_COL + " TEXT" 
				+ ")";
		
		// GPS 19016 lap table create statement
		private static final String CREATE_TABLE_GPS19016_LAP = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_GPS19016_LAP + "(" 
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
				+ KEY_CHEST_LAP_HEARRATE + " INTEGER" 
				+ ")";
		
		// GPS 19016 daily heartrate table create statement
				private static final String CREATE_TABLE_DAILY_HEARTRATE_19016 = "CREATE TABLE IF NOT EXISTS "
						+ TABLE_DAILY_HEARTRATE_19016 + "(" 
						+ KEY_ID + " INTEGER PRIMARY KEY,"
						+ KEY_HEARTRATE_LOGGING_DATE + " TEXT," 
						+ KEY_HEARTRATE_LOGGING_TIMESPAN + " TEXT," 
						+ KEY_HEARTRATE_LOGGING_AVERAGE + " TEXT," 
						+ KEY_HEARTRATE_LOGGING_TEXT + " TEXT, " 
						+ KEY_SYNC + " INTEGER, "
						+ KEY_EDIT + " TEXT "
						+ " )";

			// GPS 19016 summary table create statement
private static final String CREATE_TABLE_GPS19016_SUMMARY = "CREATE TABLE IF NOT EXISTS "
								+ TABLE_GPS19016_SUMMARY + "(" 
								+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
								+ KEY_CHEST_SUMMARY_TYPE + " INTEGER," 
								+ KEY_CHEST_SUMMARY_START_TIME + " INTEGER," 
								+ KEY_CHEST_SUMMARY_DISTANCE + " REAL," 
								+ KEY_RALLATRO_SPEED + " REAL," 
								+ KEY_CHEST_SUMMARY_DURATION + " INTEGER," 
								+ KEY_CHEST_SUMMARY_CALORIES + " TEXT," 
								+ KEY_CHEST_SUMMARY_START_TIME_TEXT + " TEXT, "
								+ KEY_UNIQUE + " TEXT, "
								+ KEY_MANUAL + " INTEGER, "
								+ KEY_RALLATRO_HEARTRATE + " TEXT,"
								+ KEY_RALLATRO_HEARTRATE_MAX + " TEXT," 
								+ KEY_CHEST_SUMMARY_HR_HIGH + " INTEGER," 
								+ KEY_CHEST_SUMMARY_HR_LOW + " INTEGER," 
								+ KEY_RALLATRO_VERSION + " TEXT," 
								+ KEY_SYNC + " INTEGER, "
								+ KEY_EDIT + " TEXT, "
								+ KEY_RALLATRO_HR_NORMAL + " INTEGER, "
								+ KEY_CHEST_SUMMARY_COMMENT + " TEXT " 
								+ ")";
		
		// RallaTro summary table create statement
		private static final String CREATE_TABLE_RALLATRO_SUMMARY = "CREATE TABLE IF NOT EXISTS "
								+ "rallatro_summary" + "(" 
								+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
								+ KEY_CHEST_SUMMARY_TYPE + " INTEGER," 
								+ KEY_CHEST_SUMMARY_START_TIME + " INTEGER," 
								+ KEY_CHEST_SUMMARY_DISTANCE + " REAL," 
								+ KEY_RALLATRO_SPEED + " REAL," 
								+ KEY_CHEST_SUMMARY_DURATION + " INTEGER," 
								+ KEY_CHEST_SUMMARY_CALORIES + " TEXT," 
								+ KEY_CHEST_SUMMARY_START_TIME_TEXT + " TEXT, "
								+ KEY_UNIQUE + " TEXT, "
								+ KEY_MANUAL + " INTEGER, "
								+ KEY_RALLATRO_HEARTRATE + " TEXT,"
								+ KEY_RALLATRO_HEARTRATE_MAX + " TEXT," 
								+ KEY_CHEST_SUMMARY_HR_HIGH + " INTEGER," 
								+ KEY_CHEST_SUMMARY_HR_LOW + " INTEGER," 
								+ KEY_RALLATRO_VERSION + " TEXT," 
								+ KEY_SYNC + " INTEGER, "
								+ KEY_EDIT + " TEXT, "
								+ KEY_RALLATRO_HR_NORMAL + " INTEGER, "
								+ KEY_CHEST_SUMMARY_COMMENT + " TEXT " 
								+ ")";
		
		// RallaTro lap table create statement
		private static final String CREATE_TABLE_RALLATRO_LAP = "CREATE TABLE IF NOT EXISTS "
				+ "rallatro_lap" + "(" 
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
				+ KEY_CHEST_LAP_HEARRATE + " INTEGER" 
				+ ")";
							
			// Analog minute table create statement
		private static final String CREATE_TABLE_MINUTE_ANALOG = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_ANALOG_MINUTE + "(" 
				+ KEY_ID_ANALOG + " INTEGER PRIMARY KEY,"
					+ KEY_NAME_ANALOG + " TEXT," 
					+ KEY_DATE_M_ANALOG + " Integer," 
					+ KEY_MINUTE_TYPE_ANALOG + " INTEGER,"
					+ KEY_MINUTE_DISTANCE_ANALOG + " INTEGER," 
					+ KEY_MINUTE_STEP_MOVE_ANALOG + " INTEGER," 
					+ KEY_MINUTE_CALORIES_ANALOG + " INTEGER,"
					+ KEY_MINUTE_SLEEP_ANALOG + " INTEGER," 
					+ KEY_MINUTE_ACTIVE_ANALOG + " INTEGER, "
					+ KEY_SYNC_ANALOG + " INTEGER,"
					+ KEY_EDIT_ANALOG + " TEXT "
				+ ")";
		
		// Analog daily table create statement
		private static final String CREATE_TABLE_DAILY_ANALOG = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_ANALOG_DAILY + "(" 
					+ KEY_ID_ANALOG + " INTEGER PRIMARY KEY,"
					+ KEY_NAME_ANALOG + " TEXT," 
					+ KEY_DATE_ANALOG + " TEXT," 
					+ KEY_DAILY_DISTANCE_ANALOG + " INTEGER," 
					+ KEY_DAILY_STEP_ANALOG + " INTEGER," 
					+ KEY_DAILY_CALORIES_ANALOG + " INTEGER,"
					+ KEY_DAILY_DEEP_SLEEP_ANALOG + " INTEGER," 
					+ KEY_DAILY_LIGHT_SLEEP_ANALOG + " INTEGER," 
					+ KEY_DAILY_WAKEUP_ANALOG + " INTEGER,"
					+ KEY_DAILY_ACTIVE_ANALOG + " INTEGER, " 
					+ KEY_TIME_ORDERING_ANALOG + " INTEGER, " 
					+ KEY_UNIQUE_ANALOG + " TEXT, "
					+ KEY_MANUAL_ANALOG + " INTEGER, "
					+ KEY_UPDATE_TIME_ANALOG + " INTEGER,"
					+ KEY_SYNC_ANALOG + " INTEGER, "
					+ KEY_EDIT_ANALOG + " TEXT "
					+ " )";
		
		// Timezone check table create statement
	private static final String CREATE_TABLE_TIMEZONE_CHECKING = "CREATE TABLE IF NOT EXISTS "
				+ "timezone_check_dst" + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_TIMEZONE_TABLE + " TEXT," 
				+ KEY_TIMEZONE_TIMEZONE + " INTEGER," 
				+ KEY_TIMEZONE_DST + " INTEGER" 
				+ " )";
		
		// Analog timezone check table create statement
		private static final String CREATE_TABLE_ANALOG_TIMEZONE_CHECKING = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_ANALOG_TIMEZONE + "(" 
					+ KEY_ID + " INTEGER PRIMARY KEY,"
					+ KEY_TIMEZONE_TABLE_ANALOG + " TEXT," 
					+ KEY_TIMEZONE_TIMEZONE_ANALOG + " INTEGER," 
					+ KEY_TIMEZONE_DST_ANALOG + " INTEGER" 
					+ " )";
		
		// Analog timezone check table create statement
		private static final String CREATE_TABLE_TIMEZONE_CHECKING_ANALOG = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_ANALOG_TIMEZONE + "(" 
					+ KEY_ID + " INTEGER PRIMARY KEY,"
					+ KEY_TIMEZONE_TABLE_ANALOG + " TEXT," 
					+ KEY_TIMEZONE_TIMEZONE_ANALOG + " INTEGER," 
					+ KEY_TIMEZONE_DST_ANALOG + " INTEGER" 
					+ " )";
				
				// GPS 19016 minute table create statement
		private static final String CREATE_TABLE_MINUTE_GPS20 = "CREATE TABLE IF NOT EXISTS "
					+ "gps19016_minute_data" + "(" 
					+ KEY_ID + " INTEGER PRIMARY KEY,"
					+ KEY_NAME_ANALOG + " TEXT," 
					+ KEY_DATE_M_ANALOG + " INTEGER," 
					+ KEY_MINUTE_TYPE_ANALOG + " INTEGER,"
					+ KEY_MINUTE_DISTANCE_ANALOG + " INTEGER," 
					+ KEY_MINUTE_STEP_MOVE_ANALOG + " INTEGER," 
					+ KEY_MINUTE_CALORIES_ANALOG + " INTEGER,"
					+ KEY_MINUTE_SLEEP_ANALOG + " INTEGER," 
					+ KEY_MINUTE_ACTIVE_ANALOG + " INTEGER," 
					+ KEY_MANUAL_ANALOG + " INTEGER, "
					+ KEY_SYNC_ANALOG + " INTEGER,"
					+ KEY_EDIT_ANALOG + " TEXT "
					+ ")";
		
		// GPS 19016 daily table create statement
		private static final String CREATE_TABLE_DAILY_GPS20 = "CREATE TABLE IF NOT EXISTS "
						+ "gps19016_daily_data" + "(" 
						+ KEY_ID + " INTEGER PRIMARY KEY,"
						+ KEY_NAME_ANALOG + " TEXT," 
						+ KEY_DATE_ANALOG + " TEXT," 
						+ KEY_DAILY_DISTANCE_ANALOG + " INTEGER," 
						+ KEY_DAILY_STEP_ANALOG + " INTEGER," 
						+ KEY_DAILY_CALORIES_ANALOG + " INTEGER,"
						+ KEY_DAILY_DEEP_SLEEP_ANALOG + " INTEGER," 
						+ KEY_DAILY_LIGHT_SLEEP_ANALOG + " INTEGER," 
						+ KEY_DAILY_WAKEUP_ANALOG + " INTEGER,"
						+ KEY_DAILY_ACTIVE_ANALOG + " INTEGER," 
						+ KEY_TIME_ORDERING_ANALOG + " INTEGER, " 
						+ KEY_UNIQUE_ANALOG + " TEXT, "
						+ KEY_MANUAL_ANALOG + " INTEGER, "
						+ KEY_UPDATE_TIME_ANALOG + " INTEGER,"
						+ KEY_SYNC_ANALOG + " INTEGER, "
						+ KEY_EDIT_ANALOG + " TEXT "
						+ " )";
		
		// GPS 19016 timezone check table create statement
		private static final String CREATE_TABLE_TIMEZONE_CHECKING_GPS20 = "CREATE TABLE IF NOT EXISTS "
						+ "gps19016_timezone_check_dst" + "(" 
						+ KEY_ID + " INTEGER PRIMARY KEY,"
						+ KEY_TIMEZONE_TABLE_ANALOG + " TEXT," 
						+ KEY_TIMEZONE_TIMEZONE_ANALOG + " INTEGER," 
						+ KEY_TIMEZONE_DST_ANALOG + " INTEGER" 
						+ " )";

					// Analog device summary table create statement
					private static final String CREATE_TABLE_SUMMARY_ANALOG = "CREATE TABLE IF NOT EXISTS "
								+ "Analog_device_summary" + "(" 
								+ KEY_ID_ANALOG + " INTEGER PRIMARY KEY,"
								+ KEY_WB_ID + " TEXT," 
								+ KEY_TOTAL_DAILY_ANALOG + " INTEGER," 
								+ KEY_TOTAL_SESSION_ANALOG + " INTEGER," 
								+ KEY_TOTAL_MINUTE_ANALOG + " INTEGER,"
								+ KEY_POINTER_DAILY_ANALOG + " INTEGER," 
								+ KEY_POINTER_SESSION_ANALOG + " INTEGER," 
								+ KEY_POINTER_MINUTE_ANALOG + " INTEGER,"
								+ KEY_LATEST_TIME_ANALOG + " TEXT," 
								+ KEY_LATEST_DATE_ANALOG + " TEXT," 
								+ KEY_RESET_TIME_ANALOG + " INTEGER,"
								+ KEY_MODEL_AND_VERSION_ANALOG + " TEXT "
								+ ")";
					
					// Analog session table create statement
							private static final String CREATE_TABLE_SESSION_ANALOG = "CREATE TABLE IF NOT EXISTS "
										+ "Analog_session_data" + "(" 
										+ KEY_ID_ANALOG + " INTEGER PRIMARY KEY,"
										+ KEY_NAME_ANALOG + " TEXT," 
										+ KEY_DATE_ANALOG + " TEXT," 
										+ KEY_SESSION_START_MINUTE_ANALOG + " INTEGER," 
										+ KEY_SESSION_START_SECOND_ANALOG + " INTEGER,"
										+ KEY_SESSION_END_MINUTE_ANALOG + " INTEGER," 
										+ KEY_SESSION_END_SECOND_ANALOG + " INTEGER," 
										+ KEY_SESSION_DISTANCE_ANALOG + " INTEGER,"
										+ KEY_SESSION_STEP_ANALOG + " INTEGER," 
										+ KEY_SESSION_CALORIES_ANALOG + " INTEGER " 
										+ ")";

}
