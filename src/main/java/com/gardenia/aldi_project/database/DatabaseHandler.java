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
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import com.aldi_project.R;
import com.gardenia.aldi_project.datastructure.Data_Pulsoximeter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import com.gardenia.aldi_project.watch.BLEwatch_summary;
import java.util.HashMap;
import com.solviria.sdk.crane.GPS_ANCS_SDK;
import com.gardenia.aldi_project.watch.BLEwatch_lap;
import com.gardenia.aldi_project.watch.BLEwatch_point;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.fenvinia.data.Data_Daily;
import com.raltalix.ble.Data_Fourbyte_RaltaLix;
import com.fenvinia.data.Data_Fourbyte;
import java.util.TimeZone;
import java.util.Iterator;
import com.gardenia.aldi_project.hrm.fileformat.LapData;
import com.gardenia.aldi_project.hrm.fileformat.WorkoutData;
import android.database.DatabaseUtils;
import com.fenvinia.data.Data_HeartRate;
import java.util.Locale;
import com.raltalix.ble.BLEwatch_lap_RaltaLix;
import com.raltalix.ble.BLEwatch_point_RaltaLix;
import com.raltalix.ble.BLEwatch_summary_RaltaLix;
import com.raltalix.ble.Data_HeartRate_RaltaLix;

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

	/*
	 * Keeps the app's local SQLite file "Aldi_Project.db" (schema version 4) and reads and writes its
	 * pulse oximeter records. Building a handler opens the database for writing and brings older
	 * schemas up to date: it runs probe queries that name the expected columns, then adds columns or
	 * creates tables when a probe throws. The pulse oximeter methods work as a sync cycle. Local
	 * creates and edits store sync "0", getPulseSyncData returns those rows, and SyncFinishPulseData
	 * marks a row sent. sync_createPulseData merges incoming records by unique code or local id. Every
	 * write stores an "ordering" value in epoch milliseconds, which the read methods sort on.
	 */
	
	
	
	
	/**
	 * SQLiteOpenHelper subclass; each public method fetches its own database handle from the helper
	 * instead of keeping one in a field.
	 */



	/**
	 * Context passed to the constructor, used for the package name in copyDBToSDCard and for
	 * loading preferences.
	 */
	private Context mContext;
	/**
	 * Private preferences file named by the app_prefs_name string resource, loaded in the
	 * constructor.
	 */
	private SharedPreferences Prefs;
	
	/**
	 * Table name constants. The pulse oximeter methods use TABLE_PULSOXIMETER, though several
	 * queries and the constructor spell table names out literally.
	 */
	private static final String TABLE_RallaTro_LAP ="rallatro_lap";
    private static final String TABLE_WATCH_SUMMARY = "rallatro_summary";
    private static final String TABLE_WRISTBAND_MINUTE = "minute";
    private static final String TABLE_WRISTBAND_DAILY = "wb_daily";
    private static final String TABLE_WRISTBAND_TIMEZONE = "timezone_check_dst";
    private static final String TABLE_MINUTE_ANALOG = "Analog_minute_data";
    private static final String TABLE_WRISTBAND_TIMEZONE_ANALOG = "Analog_timezone_check_dst";
    private static final String TABLE_SUMMARY_ANALOG = "Analog_device_summary";
    private static final String TABLE_SESSION_ANALOG = "Analog_session_data";
    private static final String TABLE_TIMEZONE_CHECKING_ANALOG = "Analog_timezone_check_dst";
    private static final String TABLE_SCALE_USER = "scale_user";
    private static final String TABLE_HEARTRATE = "wb_heartrate_data";
    private static final String TABLE_SCALE = "scale";

    private static final String TABLE_PULSOXIMETER = "pulse_oximeter";
    private static final String TABLE_GPS20_DAILY = "gps19016_daily_data";
    private static final String TABLE_GPS20_MINUTE = "gps19016_minute_data";
    private static final String TABLE_TIMEZONE_CHECKING_GPS20 = "gps19016_timezone_check_dst";

    private static final String TAG = "AldiDB";
    private int Counter = 0;

	/**
	 * Copies the database file byte for byte to the root of external storage, overwriting any
	 * earlier copy there. Returns true once the whole file is written, and false after logging any
	 * exception raised while opening, reading or writing.
	 */
	public boolean copyDBToSDCard() {
		try {

			// The path is built from the package name and the same file name passed to the
			// SQLiteOpenHelper constructor, so it points at this helper's database.
			InputStream myInput = new FileInputStream("/data/data/" + mContext.getPackageName()+ "/databases/Aldi_Project.db");

			File myFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Aldi_Project.db");
			// A failed createNewFile is ignored here; FileOutputStream then creates or truncates
			// the file itself, or throws into the outer catch.
			if(!myFile.exists()){
				try{
					myFile.createNewFile();
		        }catch(IOException e){   //catches exception if any
		        }
			}
			OutputStream myOutput = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/Aldi_Project.db");

			// Copies in 1024-byte chunks. read returns -1 at end of stream, which ends the loop.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);

			}

			// Flushes and closes the output before the input so the whole copy is on disk before
			// true is returned.
			myOutput.flush();
			myOutput.close();
			myInput.close();

			return true;
		} catch (Exception e) {
			Log.i("FO", "exception="+e);

			return false;
		}

	}




    /**
     * Fixes the file name and version 4 for SQLiteOpenHelper, then runs the schema checks below on
     * every construction. Each check uses CREATE TABLE IF NOT EXISTS or runs only when a probe
     * fails, so repeating it on an up-to-date database changes nothing.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;

        // Opening the writable database here, before the probes, creates the file if it is missing
        // and gives the ALTER and CREATE statements below a handle they can write through.
        SQLiteDatabase db = this.getWritableDatabase();

        // MODE_PRIVATE keeps the preferences file readable only by this app.
        Prefs = mContext.getSharedPreferences(mContext.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        // Probe for the comment column; add it when the query fails.
        try {
            // The "id = ?" selection with "%" as its argument is only there to make a valid
            // statement. The point is that compiling the query throws when a listed column, here
            // comment, is missing, which sends control to the ALTER.
            Cursor cursor=db.query("chest_summary", new String[] {"id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time","sync", "edit", "comment"}, "id = ?", new String[] {"%"}, null, null, null);

        }catch(Exception e){
            // The comment column is added with no declared type, so SQLite gives it no type
            // affinity and stores values as given.
            db.execSQL("ALTER TABLE chest_summary ADD COLUMN comment");
        }

        // Probe for the comment column; add it, or create the table when that fails too.
        try {
            // Same probe for the watch summary table. If the ALTER also fails, the table is taken
            // to be missing and is created with the full current column set, comment included.
            Cursor cursor=db.query("rallatro_summary", new String[] {"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver","sync", "edit", "hr_nor", "comment"}, "id = ?", new String[] {"%"}, null, null, null);

        }catch(Exception e){

            try {
                db.execSQL("ALTER TABLE rallatro_summary ADD COLUMN comment");
            }catch(Exception E){

                db.execSQL("CREATE TABLE IF NOT EXISTS rallatro_summary("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "type INTEGER,"
                        + "start_time INTEGER,"
                        + "distance REAL,"
                        + "spd REAL,"
                        + "duration INTEGER,"
                        + "calories TEXT,"
                        + "start_time_string TEXT,"
                        + " unique_code TEXT,"
                        + " manual INTEGER,"
                        + " hr TEXT,"
                        + "hr_max TEXT,"
                        + "hr_high INTEGER,"
                        + "hr_low INTEGER,"
                        + "ver TEXT,"
                        + "sync INTEGER,"
                        + " edit TEXT,"
                        + " hr_nor INTEGER,"
                        + " comment TEXT )"

                );
            }




        }

        // Probe the heart rate table; create it when the query fails.
        try{
            // The selection "hr_date LIKE '%'" matches any non-null date. Only a compile failure
            // from a missing table or column leads to the CREATE below. If the table already
            // exists, CREATE IF NOT EXISTS does nothing.
            Cursor cursor=db.query("wb_heartrate_data", new String[] {"id", "device_name", "hr_date", "hr_samplerate", "hr_distance","hr_step", "hr_calories", "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", "hr_lowhr", "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t", "hr_inhr_t", "hr_list"}, "hr_date LIKE ?", new String[] {"%"}, null, null, null);

        }catch(Exception e){
            db.execSQL("CREATE TABLE IF NOT EXISTS wb_heartrate_data("
                    + "id INTEGER PRIMARY KEY,"
                    + "device_name TEXT,"
                    + "hr_date TEXT,"
                    + "hr_samplerate INTEGER,"
                    + "hr_distance INTEGER,"
                    + "hr_step INTEGER,"
                    + "hr_calories INTEGER,"
                    + "hr_speed INTEGER,"
                    + "hr_avhr INTEGER,"
                    + "hr_maxhr INTEGER,"
                    + "hr_uphr INTEGER,"
                    + "hr_lowhr INTEGER,"
                    + "hr_duration INTEGER,"
                    + "hr_maxhr_t INTEGER,"
                    + "hr_uphr_t INTEGER,"
                    + "hr_lowhr_t INTEGER,"
                    + "hr_inhr_t INTEGER,"
                    + "hr_list TEXT,"
                    + " unique_code TEXT,"
                    + " manual INTEGER,"
                    + " update_time INTEGER,"
                    + "sync INTEGER,"
                    + " edit TEXT  "
                    + ")");
        }


        // Add the sync and edit columns when the query on them fails.
        try{
            // The table is created with sync and edit first, so a brand-new table passes the
            // probe. A table from an older schema fails the query, and both columns are then
            // added.
            db.execSQL("CREATE TABLE IF NOT EXISTS device_daily_heartrate("
                    + "id INTEGER PRIMARY KEY,"
                    + "hr_date TEXT,"
                    + "hr_span TEXT,"
                    + "hr_average TEXT,"
                    + "hr_value TEXT,"
                    + " sync INTEGER,"
                    + " edit TEXT  "
                    + ")");

            Cursor cursor=db.query("device_daily_heartrate", new String[] {"id","hr_date","hr_span","hr_average","hr_value","sync", "edit"}, "id = ?", new String[] {"%"}, null, null, null);

        }catch(Exception e){
            // DEFAULT 0 gives rows that already exist sync 0 when the column is added.
            db.execSQL("ALTER TABLE device_daily_heartrate ADD COLUMN sync INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE device_daily_heartrate ADD COLUMN edit");

        }


        // Analog device tables

        try{
            // The Analog and GPS19016 tables share one try block whose catch is empty. The first
            // statement that throws skips every statement after it, and the constructor still
            // completes without an error.
            db.execSQL("CREATE TABLE IF NOT EXISTS Analog_device_summary("
                    + "id INTEGER PRIMARY KEY,"
                    + "WB_ID TEXT,"
                    + "total_daily INTEGER,"
                    + "total_session INTEGER,"
                    + "total_minute INTEGER,"
                    + "pointer_daily INTEGER,"
                    + "pointer_session INTEGER,"
                    + "pointer_minute INTEGER,"
                    + "latest_time TEXT,"
                    + "latest_date TEXT,"
                    + "reset_time INTEGER,"
                    + "model_and_version TEXT "
                    + ")");

            // Daily totals per WB_ID and data_date. The same column layout is repeated below for
            // gps19016_daily_data.
            db.execSQL("CREATE TABLE IF NOT EXISTS Analog_daily_data("
                    + "id INTEGER PRIMARY KEY,"
                    + "WB_ID TEXT,"
                    + "data_date TEXT,"
                    + "distance INTEGER,"
                    + "step INTEGER,"
                    + "calories INTEGER,"
                    + "deep_time INTEGER,"
                    + "light_time INTEGER,"
                    + "wake_time INTEGER,"
                    + "active_time INTEGER,"
                    + " ordering INTEGER,"
                    + " unique_code TEXT,"
                    + " manual INTEGER,"
                    + " update_time INTEGER,"
                    + "sync INTEGER,"
                    + " edit TEXT  "
                    + ")");

            db.execSQL("CREATE TABLE IF NOT EXISTS Analog_minute_data("
                    + "id INTEGER PRIMARY KEY,"
                    + "WB_ID TEXT,"
                    + "date_time Integer,"
                    + "type INTEGER,"
                    + "distance INTEGER,"
                    + "move INTEGER,"
                    + "calories INTEGER,"
                    + "sleep INTEGER,"
                    + "active INTEGER,"
                    + " sync INTEGER,"
                    + "edit TEXT "
                    + ")");


            db.execSQL("CREATE TABLE IF NOT EXISTS Analog_session_data("
                    + "id INTEGER PRIMARY KEY,"
                    + "WB_ID TEXT,"
                    + "data_date TEXT,"
                    + "session_start_minute INTEGER,"
                    + "session_start_second INTEGER,"
                    + "session_end_minute INTEGER,"
                    + "session_end_second INTEGER,"
                    + "session_distance INTEGER,"
                    + "session_step INTEGER,"
                    + "session_calories INTEGER "
                    + ")");

            // The Analog_timezone_check_dst table stores one row per table_name with its timezone
            // and DST values; TABLE_WRISTBAND_TIMEZONE_ANALOG and TABLE_TIMEZONE_CHECKING_ANALOG
            // both name it.
            db.execSQL("CREATE TABLE IF NOT EXISTS Analog_timezone_check_dst("
                    + "id INTEGER PRIMARY KEY,"
                    + "table_name TEXT,"
                    + "table_timezone INTEGER,"
                    + "table_dst INTEGER "
                    + ")");

            // Schema that the pulse oximeter methods depend on. Their projections read columns by
            // position in this order: 0 id, 1 user, 2 data_date, 3 data_time, 4 spo2, 5 pi, 6
            // pulse, 7 comment, 9 unique_code. AUTOINCREMENT keeps ids from being reused after
            // deletes.
            db.execSQL("CREATE TABLE IF NOT EXISTS pulse_oximeter ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "user TEXT,"
                    + "data_date TEXT,"
                    + "data_time TEXT,"
                    + "spo2 INTEGER,"
                    + "pi INTEGER,"
                    + "pulse INTEGER,"
                    + "comment TEXT,"
                    + "ordering INTEGER,"
                    + " unique_code TEXT,"
                    + " manual INTEGER,"
                    + " update_time INTEGER,"
                    + "sync INTEGER,"
                    + " edit TEXT  "
                    + ")");

            // This table was already created in the earlier block, so this statement has no effect
            // unless the earlier block failed before creating it.
            db.execSQL("CREATE TABLE IF NOT EXISTS device_daily_heartrate("
                    + "id INTEGER PRIMARY KEY,"
                    + "hr_date TEXT,"
                    + "hr_span TEXT,"
                    + "hr_average TEXT,"
                    + "hr_value TEXT,"
                    + " sync INTEGER,"
                    + " edit TEXT  "
                    + ")");


            // Gps 19016
            db.execSQL("CREATE TABLE IF NOT EXISTS gps19016_daily_heartrate("
                    + "id INTEGER PRIMARY KEY,"
                    + "hr_date TEXT,"
                    + "hr_span TEXT,"
                    + "hr_average TEXT,"
                    + "hr_value TEXT,"
                    + " sync INTEGER,"
                    + " edit TEXT  "
                    + ")");

            // Minute Data Table for GPS19016
            db.execSQL("CREATE TABLE IF NOT EXISTS gps19016_minute_data("
                    + "id INTEGER PRIMARY KEY,"
                    + "WB_ID TEXT,"
                    + "date_time INTEGER,"
                    + "type INTEGER,"
                    + "distance INTEGER,"
                    + "move INTEGER,"
                    + "calories INTEGER,"
                    + "sleep INTEGER,"
                    + "active INTEGER,"
                    + "manual INTEGER,"
                    + " sync INTEGER,"
                    + "edit TEXT "
                    + ")");

            // Daily Data Table for GPS19016
            db.execSQL("CREATE TABLE IF NOT EXISTS gps19016_daily_data("
                    + "id INTEGER PRIMARY KEY,"
                    + "WB_ID TEXT,"
                    + "data_date TEXT,"
                    + "distance INTEGER,"
                    + "step INTEGER,"
                    + "calories INTEGER,"
                    + "deep_time INTEGER,"
                    + "light_time INTEGER,"
                    + "wake_time INTEGER,"
                    + "active_time INTEGER,"
                    + "ordering INTEGER,"
                    + " unique_code TEXT,"
                    + " manual INTEGER,"
                    + " update_time INTEGER,"
                    + "sync INTEGER,"
                    + " edit TEXT  "
                    + ")");

            // Timezone Table for GPS19016
            db.execSQL("CREATE TABLE IF NOT EXISTS gps19016_timezone_check_dst("
                    + "id INTEGER PRIMARY KEY,"
                    + "table_name TEXT,"
                    + "table_timezone INTEGER,"
                    + "table_dst INTEGER "
                    + ")");


        }catch (Exception e){

        }

        CreateGPSSummaryTable();
    }

/**
 * Marks the row with the object's primary key as synced, setting sync to 1 and edit back to "0".
 * If no row has that id, update changes nothing and nothing is reported.
 */
public void SyncFinishPulseData(Data_Pulsoximeter data_pulsoximeter) {

    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();

    values.put("sync", 1);
    values.put("edit", "0");

    db.update(TABLE_PULSOXIMETER, values, "id=?", new String[] { String.valueOf(data_pulsoximeter.getPrimaryKey()) });
}


    /**
     * Returns every pulse oximeter row that has not been synced yet, in unspecified order, and an
     * empty list when there is none.
     */
    public ArrayList<Data_Pulsoximeter> getPulseSyncData() {

        ArrayList<Data_Pulsoximeter> data_pulsoximeterList = new ArrayList<Data_Pulsoximeter>();



        SQLiteDatabase db = this.getReadableDatabase();

        // "data_date LIKE '%'" keeps rows with a non-null date. "sync LIKE '0'" compares as text,
        // so it matches sync stored either as integer 0 or as the string "0".
        Cursor cursor = db.query(TABLE_PULSOXIMETER,  new String[]{"id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual", "update_time", "sync", "edit"},  "data_date Like ? AND sync LIKE ? ", new String[]{"%",  "0" }, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {


                // The constructor arguments come from projection positions 1 to 6: user, date,
                // time, spo2, pi and pulse.
                Data_Pulsoximeter data_pulsoximeter = new Data_Pulsoximeter(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));


                data_pulsoximeter.setPrimaryKey(cursor.getInt(0));


                // The setters are skipped when the column is null, so the object keeps whatever
                // defaults Data_Pulsoximeter gives those fields.
                if(cursor.getString(9) != null){
                    data_pulsoximeter.setUniqueCode(cursor.getString(9));
                }

                if(cursor.getString(7) != null){
                    data_pulsoximeter.setComment(cursor.getString(7));
                }




                data_pulsoximeterList.add(data_pulsoximeter);
                cursor.moveToNext();
            }
        }

        cursor.close();


        return data_pulsoximeterList;

    }

    /**
     * Overwrites a row's measurement fields and comment, found by primary key. It recomputes
     * ordering and resets sync to "0" so that getPulseSyncData picks the row up again. unique_code
     * and manual are left as they are.
     */
    public void EditPulsoximeterData(Data_Pulsoximeter data_pulsoximeter) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Date and time are joined with a space and parsed together as "yyyy-MM-dd HH:mm:ss". Both
        // strings must match that layout for ordering to reflect the measurement time.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar mCal = Calendar.getInstance();
        ContentValues values = new ContentValues();

        values.put("user", data_pulsoximeter.get_User());
        values.put("data_date", data_pulsoximeter.get_Date());
        values.put("data_time", data_pulsoximeter.get_Time());
        values.put("spo2", data_pulsoximeter.get_SpO2());
        values.put("pi", data_pulsoximeter.get_PI());
        values.put("pulse", data_pulsoximeter.get_Pulse());
        values.put("comment", data_pulsoximeter.get_comment());


        try {

            Date date = mSimpleDateFormat.parse(data_pulsoximeter.get_Date() + " " + data_pulsoximeter.get_Time());
            mCal.setTime(date);
        }catch(Exception e){



        }
        // When parsing fails, mCal still holds the time of Calendar.getInstance(), so ordering
        // becomes the moment of the edit and the row sorts as the newest.
        values.put("ordering", mCal.getTimeInMillis());
        values.put("sync", "0");
        values.put("edit", "0");

        db.update("pulse_oximeter", values, "id =? ",new String[]{ String.valueOf(data_pulsoximeter.getPrimaryKey()) });

    }


    /**
     * Merges a batch of records inside one non-exclusive transaction. For each record it updates
     * the row with the same unique code, or else the row whose id equals the code's suffix, or
     * else inserts a new row marked as synced. email must be the prefix used when the codes were
     * generated.
     */
    public void sync_createPulseData(ArrayList<Data_Pulsoximeter> data_pulsoximeterList,String email) {



        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // One Calendar is shared across the loop. A record whose date fails to parse keeps the
        // previous record's parsed time, or the start time for the first record, as its ordering.
        Calendar mCal = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransactionNonExclusive();

        for (Data_Pulsoximeter data_pulsoximeter : data_pulsoximeterList) {

            int rowid = 0;
            ContentValues values = new ContentValues();
            values.put("user", data_pulsoximeter.get_User());
            values.put("data_date", data_pulsoximeter.get_Date());
            values.put("data_time", data_pulsoximeter.get_Time());
            values.put("spo2", data_pulsoximeter.get_SpO2());
            values.put("pi", data_pulsoximeter.get_PI());
            values.put("pulse", data_pulsoximeter.get_Pulse());
            values.put("comment", data_pulsoximeter.get_comment());
            values.put("unique_code", data_pulsoximeter.get_uniqueCode());

            try {

                Date date = mSimpleDateFormat.parse(data_pulsoximeter.get_Date() + " " + data_pulsoximeter.get_Time());
                mCal.setTime(date);
            }catch(Exception e){




            }
            values.put("ordering", mCal.getTimeInMillis());

            // update returns the number of rows changed, and the code reuses that count as
            // "found". Zero means no local row carries this unique code.
            rowid = db.update(TABLE_PULSOXIMETER, values, "unique_code =? ", new String[]{data_pulsoximeter.get_uniqueCode()});

            if (rowid == 0) {

                // The unique code's part after the prefix and dash may be a local row id.
                try {

                    // Skips the email and the dash that follows it. For a 10-character email, a
                    // code of that email plus "-2005" gives substring(11) = "2005", which is
                    // matched against id. A code shorter than the prefix throws, the exception is
                    // swallowed, and rowid stays 0.
                    int first = email.length() + 1;
                    int last = data_pulsoximeter.get_uniqueCode().length();

                    rowid = db.update(TABLE_PULSOXIMETER, values, "id =? ", new String[]{data_pulsoximeter.get_uniqueCode().substring(first, last)});


                } catch (Exception e) {



                }

            }

            //if still not found existing data, create new record
            if (rowid == 0) {

                // Rows inserted here count as already synced (sync 1), so getPulseSyncData never
                // returns them. manual 0 marks them as not entered locally.
                values.put("sync", 1);
                values.put("edit", "0");
                values.put("manual", 0);

                db.insert(TABLE_PULSOXIMETER, null, values);
            }
        }
        // Marking the transaction successful before ending it commits all the updates and inserts
        // together.
        db.setTransactionSuccessful();
        db.endTransaction();

    }


    /**
     * Inserts a locally entered reading with a unique code of the form email-N. N is one more than
     * the highest suffix among codes that contain email, and starts at 2000. The row is stored
     * with sync "0", so it waits for upload.
     */
    public void CreatePulsoximeterData(Data_Pulsoximeter data_pulsoximeter,String email) {

        SQLiteDatabase db = this.getWritableDatabase();
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar mCal = Calendar.getInstance();
        ContentValues values = new ContentValues();

        values.put("user", data_pulsoximeter.get_User());
        values.put("data_date", data_pulsoximeter.get_Date());
        values.put("data_time", data_pulsoximeter.get_Time());
        values.put("spo2", data_pulsoximeter.get_SpO2());
        values.put("pi", data_pulsoximeter.get_PI());
        values.put("pulse", data_pulsoximeter.get_Pulse());
        values.put("comment", data_pulsoximeter.get_comment());


        int unique_code_value = 0;

        // Rows are sorted by unique_code as text, but the loop still scans all of them and keeps
        // the numeric maximum, because text order does not match numeric order; "999" sorts above
        // "2000".
        Cursor cur_code = db.query("pulse_oximeter", new String[]{"id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual", "update_time", "sync", "edit"}, "unique_code LIKE ?", new String[]{"%" + email + "%"}, null, null, "unique_code DESC");

        if (cur_code.moveToFirst()) {
            while (!cur_code.isAfterLast()) {
                String temp_value = cur_code.getString(9);
                int temp_unique_code_value = 2000;

                // Takes everything after the last dash as the number. Integer.valueOf throws if
                // that text is not a plain integer, and no catch is present here.
                temp_value = temp_value.substring(temp_value.lastIndexOf("-") + 1);
                temp_unique_code_value = Integer.valueOf(temp_value);

                if (temp_unique_code_value > unique_code_value) {
                    unique_code_value = temp_unique_code_value;
                }

                cur_code.moveToNext();

            }
        }

        // Codes start at 2000; otherwise take the next one after the highest.
        if (unique_code_value >= 2000) {
            unique_code_value = unique_code_value + 1;
        } else {
            unique_code_value = 2000;
        }

        cur_code.close();

        values.put("unique_code", email + "-" + unique_code_value);


        try {

            Date date = mSimpleDateFormat.parse(data_pulsoximeter.get_Date() + " " + data_pulsoximeter.get_Time());
            mCal.setTime(date);
        }catch(Exception e){



        }
        // As in EditPulsoximeterData, a failed parse leaves ordering at the current time.
        values.put("ordering", mCal.getTimeInMillis());
        values.put("sync", "0");
        values.put("edit", "0");

        db.insert(TABLE_PULSOXIMETER, null, values);

    }


    /**
     * Returns the unique_code stored for the given row id. It returns "" when no row has that id,
     * and null when the stored code is null or the string "0". Because id is the primary key, the
     * loop runs at most once.
     */
    public String Check_PulseUniqueCode(int id) {


        String unique_code_value = "";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PULSOXIMETER,  new String[]{"id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual", "update_time", "sync", "edit"},  "id = ? ", new String[]{String.valueOf(id) }, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {


                unique_code_value = cursor.getString(9);

                if(unique_code_value != null){
                    if(unique_code_value.equals("0")){
                        unique_code_value = null;
                    }
                }





                cursor.moveToNext();
            }
        }

        cursor.close();


        return unique_code_value;

    }




    /**
     * Lists readings whose user matches strTemp as a LIKE pattern, so callers can pass wildcards.
     * Rows with spo2 of 0 or below are left out. The result is newest first by ordering and is
     * empty when nothing matches. Comment and unique code are not copied onto the objects.
     */
    public ArrayList<Data_Pulsoximeter> ReadPulsoximeterdata(String strTemp) {

        ArrayList<Data_Pulsoximeter> data_pulsoximeterList = new ArrayList<Data_Pulsoximeter>();



        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PULSOXIMETER,  new String[]{"id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual", "update_time", "sync", "edit"},  "user LIKE ? AND spo2 > ?", new String[]{strTemp,  "0" }, null, null, "ordering DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {


                Data_Pulsoximeter data_pulsoximeter = new Data_Pulsoximeter(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));


                data_pulsoximeter.setPrimaryKey(cursor.getInt(0));



                data_pulsoximeterList.add(data_pulsoximeter);
                cursor.moveToNext();
            }
        }

        cursor.close();


        return data_pulsoximeterList;

    }




    /**
     * Like ReadPulsoximeterdata, except the date is matched as a LIKE pattern and the user must
     * match exactly. For example, strTemp set to a year-month prefix followed by "%" would select
     * that month's readings for one user.
     */
    public ArrayList<Data_Pulsoximeter> getPulseData(String strTemp,String strUser) {



        ArrayList<Data_Pulsoximeter> data_pulsoximeterList = new ArrayList<Data_Pulsoximeter>();



        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PULSOXIMETER,  new String[]{"id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual", "update_time", "sync", "edit"},  "data_date LIKE ? AND user = ? AND spo2 > ?", new String[]{strTemp,strUser,  "0" }, null, null, "ordering DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {


                Data_Pulsoximeter data_pulsoximeter = new Data_Pulsoximeter(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));


                data_pulsoximeter.setPrimaryKey(cursor.getInt(0));



                data_pulsoximeterList.add(data_pulsoximeter);
                cursor.moveToNext();
            }
        }

        cursor.close();


        return data_pulsoximeterList;

    }



    /**
     * Loads one reading by primary key, including its comment, which may be null. Returns null
     * when no row has that id. The unique code is not set on the returned object.
     */
    public Data_Pulsoximeter ReadPulsoximeterOnedata(int primary_id) {

        Data_Pulsoximeter data_pulsoximeter = null;


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PULSOXIMETER,  new String[]{"id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual", "update_time", "sync", "edit"},  "id = ? ", new String[]{String.valueOf(primary_id) }, null, null, null);

        if (cursor.moveToFirst()) {
            if (!cursor.isAfterLast()) {


                Data_Pulsoximeter temp = new Data_Pulsoximeter(cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getInt(6));


                temp.setPrimaryKey(cursor.getInt(0));

                temp.setComment(cursor.getString(7));



                data_pulsoximeter = temp;
            }
        }

        cursor.close();


        return data_pulsoximeter;

    }

	/*
	 * Stores and queries an Android app's health data in SQLite through SQLiteOpenHelper. It covers
	 * fingertip pulse oximeter records, scale users keyed by uuid, and GPS watch workout summaries.
	 * Every method fetches the readable or writable database itself, builds ContentValues or a cursor
	 * query, and closes any cursor it opens, so no state is shared between calls. Pulse users are
	 * found through rows whose spo2 is "-1", while scale users are tied to a device through the
	 * user_no and scale columns, with "---" marking an unbound user. GPS summaries expect
	 * CreateGPSSummaryTable to have run first, and each new summary gets a unique_code numbered from
	 * 2000 upward per device name.
	 */
	
	
	/**
	 * Each method asks SQLiteOpenHelper for the database on every call rather than keeping one open,
	 * so callers need no setup beyond constructing the helper.
	 */

    // 更新指遠血氧資料 // Update the selected fingertip SpO2 record
    public void UpdatePulsoximeterData(Data_Pulsoximeter DB_Pulse, int data_id)
    {
        SQLiteDatabase DB = getWritableDatabase();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();

        ContentValues UpdateData = new ContentValues();
        UpdateData.put("user", DB_Pulse.get_User());
        UpdateData.put("data_date", DB_Pulse.get_Date());
        UpdateData.put("data_time", DB_Pulse.get_Time());
        UpdateData.put("spo2", DB_Pulse.get_SpO2());
        UpdateData.put("pi", DB_Pulse.get_PI());
        UpdateData.put("pulse", DB_Pulse.get_Pulse());
        UpdateData.put("comment", DB_Pulse.get_comment());

        try {
            // The date and time are joined with one space to fit the formatter pattern. If parsing
            // fails, the exception is swallowed and the calendar keeps the current time, so
            // ordering then holds the moment of the edit instead of the measurement time.
            calendar.setTime(formatter.parse(DB_Pulse.get_Date() + " " + DB_Pulse.get_Time()));

        } catch (Exception e){}
        // ordering holds epoch milliseconds as a numeric sort key, so records sort by time without
        // comparing date and time strings.
        UpdateData.put("ordering", Long.valueOf(calendar.getTimeInMillis()));
        // Every edit in this class writes sync and edit as "0", and SyncFinishGPSData is the only
        // place that writes sync as 1.
        UpdateData.put("sync", "0");
        UpdateData.put("edit", "0");

        // The row count returned by update is ignored, so an id that matches nothing leaves the
        // table unchanged and gives no signal to the caller.
        DB.update("pulse_oximeter", UpdateData, "id =? ", new String[] { String.valueOf(data_id) });
    }

    // 刪除指遠血氧資料 // Delete the selected fingertip SpO2 record
    public void DeletePulsoximeterData(int data_id)
    {
        SQLiteDatabase DB = getWritableDatabase();
        // A missing id deletes nothing and raises no error.
        DB.delete("pulse_oximeter", "id =? ", new String[] { String.valueOf(data_id) });
    }

    // 確認這個人有沒有存在紀錄裡 // Check whether this user exists in the saved records
    public boolean PulseUserExist(String user_name)
    {
        SQLiteDatabase DB = getReadableDatabase();
        // Distinct and grouped by user, this finds the user's marker rows whose spo2 is "-1". Only
        // whether any row exists matters, so the long column list is never read.
        Cursor cursor = DB.query(true, "pulse_oximeter", new String[] { "id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual", "update_time", "sync", "edit" }, "spo2 =? AND user =? ", new String[] { "-1", user_name }, "user", null, null, null, null);
        // A row that moveToFirst reached means the user has at least one marker row, so the method
        // returns true.
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    // 取出所有記錄中複數人的名字 // Read the names of all users in the records
    public ArrayList<String> ReadPulsoximeterUserdata()
    {
        ArrayList<String> UserList = new ArrayList<>();
        SQLiteDatabase DB = getReadableDatabase();
        // Grouping by user gives one marker row per distinct name, in ascending id order. Column
        // index 1 of the projection is user.
        Cursor cursor = DB.query(true, "pulse_oximeter", new String[] { "id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual", "update_time", "sync", "edit" }, "spo2=?", new String[] { "-1" }, "user", null, "id ASC", null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Only the user name is copied out. A table with no marker rows returns an empty
                // list, never null.
                UserList.add(cursor.getString(1));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return UserList;
    }

    // 修改指遠時的複數人名字 // Update the multi-user name in fingertip records
    public void UpdatePulsoximeterUserData(String OldUserName, String NewUserName)
    {
        SQLiteDatabase DB = getWritableDatabase();

        ContentValues UpdateData = new ContentValues();
        UpdateData.put("user", NewUserName);
        UpdateData.put("sync", "0");
        UpdateData.put("edit", "0");

        // Every row with the old name is renamed, both the marker row and measurements. If
        // NewUserName already exists, the two users' rows merge under one name.
        DB.update("pulse_oximeter", UpdateData, "user =? ", new String[] { OldUserName });
    }

    // 刪除指遠血氧複數人資料 // Delete the selected multi-user fingertip SpO2 records
    public void DeletePulsoximeterUserData(String user_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        // This removes the marker row and all measurements of that user together.
        DB.delete("pulse_oximeter", "user =? ", new String[] { user_name });
    }

    /**
     * Upserts scale users by uuid inside one transaction. Each map needs the keys Name, UUID,
     * Root, Level, Height, Birth and Gender, and any missing key writes null into that column.
     */
    public void ScaleUser_CreateData(ArrayList<HashMap<String, String>> UserList, String ble_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        // A non-exclusive transaction lets readers keep working while the loop writes, and it
        // turns all the updates and inserts into a single commit.
        DB.beginTransactionNonExclusive();

        for (HashMap<String, String>user : UserList) {
            ContentValues NewData_scale_user = new ContentValues();
            NewData_scale_user.put("name", user.get("Name"));
            NewData_scale_user.put("uuid", user.get("UUID"));
            NewData_scale_user.put("root", user.get("Root"));
            NewData_scale_user.put("level", user.get("Level"));
            NewData_scale_user.put("height", user.get("Height"));
            NewData_scale_user.put("birthday", user.get("Birth"));
            NewData_scale_user.put("gender", user.get("Gender"));
            NewData_scale_user.put("scale", ble_name);

            // update returns how many rows already had this uuid, and 0 means the user is new. If
            // the list holds a uuid twice, the second entry overwrites the first.
            int ID = DB.update("scale_user", NewData_scale_user, "uuid =? ", new String[] { user.get("UUID") });
            Log.d("Aldi_Debug", "Check Update Time ? " + ID);

            // user_no is set to "0" only on insert, so an existing user keeps the number bound
            // earlier by ScaleUser_UpdateUserNo.
            if (ID == 0) {
                NewData_scale_user.put("user_no", "0");
                DB.insert("scale_user", null, NewData_scale_user);
            }
        }

        // setTransactionSuccessful must come before endTransaction, or endTransaction rolls back
        // every write made in the loop.
        DB.setTransactionSuccessful();
        DB.endTransaction();
    }

    public void ScaleUser_CreateData_NoUserNo(ArrayList<HashMap<String, String>> UserList, String ble_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        DB.beginTransactionNonExclusive();

        for (HashMap<String, String>user : UserList) {
            ContentValues NewData_scale_user = new ContentValues();
            NewData_scale_user.put("name", user.get("Name"));
            NewData_scale_user.put("uuid", user.get("UUID"));
            NewData_scale_user.put("root", user.get("Root"));
            NewData_scale_user.put("level", user.get("Level"));
            NewData_scale_user.put("height", user.get("Height"));
            NewData_scale_user.put("birthday", user.get("Birth"));
            NewData_scale_user.put("gender", user.get("Gender"));
            NewData_scale_user.put("scale", ble_name);

            int ID = DB.update("scale_user", NewData_scale_user, "uuid =? ", new String[] { user.get("UUID") });

            // Same upsert as ScaleUser_CreateData, except inserted rows get no user_no value and
            // keep the column's default.
            if (ID == 0)
                DB.insert("scale_user", null, NewData_scale_user);
        }

        DB.setTransactionSuccessful();
        DB.endTransaction();
    }

    // 修改主要使用者資料 // Update the primary user data
    public void ScaleUser_SettingRootChange(String user_name, String height, String birth, String gender)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues scale_user_change = new ContentValues();
        scale_user_change.put("name", user_name);
        scale_user_change.put("height", height);
        scale_user_change.put("birthday", birth);
        scale_user_change.put("gender", gender);

        // No uuid filter is used, so every row whose root is "Y" receives this name, height,
        // birthday and gender.
        DB.update("scale_user", scale_user_change, "root =? ", new String[] { "Y" });
    }

    /**
     * This stores the user number and sets scale to "---", the same unbound marker that
     * ScaleUser_NewScale writes, so the user is no longer tied to a device.
     */
    public void ScaleUser_UpdateUserNo(String root_uuid, int user_id)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues scale_user_change = new ContentValues();
        scale_user_change.put("user_no", user_id);
        scale_user_change.put("scale", "---");

        DB.update("scale_user", scale_user_change, "uuid =? ", new String[] { root_uuid });
    }

    public void ScaleUser_UpdateUserName(String user_uuid, String user_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues scale_user_change = new ContentValues();
        scale_user_change.put("name", user_name);

        DB.update("scale_user", scale_user_change, "uuid =? ", new String[] { user_uuid });
    }

    /**
     * Overload that binds the user to ble_name under the given number instead of unbinding it.
     */
    public void ScaleUser_UpdateUserNo(String user_uuid, int user_id, String ble_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues scale_user_change = new ContentValues();
        scale_user_change.put("user_no", user_id);
        scale_user_change.put("scale", ble_name);

        DB.update("scale_user", scale_user_change, "uuid =? ", new String[] { user_uuid });
    }

    // 讀出當前使用者資料 // Read the current user data
    public ArrayList<HashMap<String, String>> ScaleUser_ReadData(String ble_id)
    {
        SQLiteDatabase DB = getReadableDatabase();
        ArrayList<HashMap<String, String>> UserList = new ArrayList<>();

        // ble_id is a LIKE pattern, not a plain value, so '%' or '_' inside it act as wildcards.
        // Without them it matches the whole value, ignoring ASCII case.
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "scale LIKE ? ", new String[] { ble_id }, null, null, "id ASC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> getUser = new HashMap<>();
                getUser.put("PrimaryKey", String.valueOf(cursor.getInt(0)));
                getUser.put("Name", cursor.getString(1));
                getUser.put("UUID", cursor.getString(2));
                getUser.put("Root", cursor.getString(3));
                getUser.put("Level", cursor.getString(4));
                getUser.put("Height", cursor.getString(5));
                getUser.put("Birth", cursor.getString(6));
                getUser.put("Gender", cursor.getString(7));
                // String.valueOf turns a null user_no into the text "null", not a null map value.
                getUser.put("Number", String.valueOf(cursor.getString(8)));
                getUser.put("Scale", cursor.getString(9));

                // Builds a list ordered for display. The first row is appended, a later root row
                // goes to index 0, a row whose height is not "---" goes to index 1, and the rest
                // are appended. Example: rows A (plain), B (root) and C (height "170") give [A],
                // then [B,A], then [B,C,A]. Rows after the first must have non-null root and
                // height, because equals is called on them.
                if (UserList.size() == 0) {
                    UserList.add(getUser);

                } else if (cursor.getString(3).equals("Y")) {
                    UserList.add(0, getUser);

                } else if (!cursor.getString(5).equals("---")) {
                    UserList.add(1, getUser);

                } else {
                    UserList.add(getUser);
                }

                cursor.moveToNext();
            }
        }

        cursor.close();
        return UserList;
    }

    // 讀出指定 Key 的使用者資料 // Read user data for the specified key
    public HashMap<String, String> ScaleUser_ReadData_Key(String key) {
        SQLiteDatabase DB = getReadableDatabase();
        HashMap<String, String> User1 = new HashMap<>();

        // The lookup uses the id primary key, passed as text. If several rows matched, the loop
        // would keep only the last one, and no match returns an empty map.
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "id = ? ", new String[] { key }, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                User1 = new HashMap<>();
                User1.put("PrimaryKey", String.valueOf(cursor.getInt(0)));
                User1.put("Name", cursor.getString(1));
                User1.put("UUID", cursor.getString(2));
                User1.put("Root", cursor.getString(3));
                User1.put("Level", cursor.getString(4));
                User1.put("Height", cursor.getString(5));
                User1.put("Birth", cursor.getString(6));
                User1.put("Gender", cursor.getString(7));
                User1.put("Number", String.valueOf(cursor.getString(8)));
                User1.put("Scale", cursor.getString(9));

                cursor.moveToNext();
            }
        }

        cursor.close();
        return User1;
    }

    public void ScaleUser_NewScale(String ble_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues NewData_scale_user = new ContentValues();
        // user_no goes back to 0 and scale to "---" for every row bound to some other device.
        NewData_scale_user.put("user_no", 0);
        NewData_scale_user.put("scale", "---");

        // Rows whose scale is NULL are not matched, because "!=" against NULL is never true in
        // SQL.
        DB.update("scale_user", NewData_scale_user, "scale != ? ", new String[] { ble_name });
    }

    public HashMap<String, String> ScaleUser_ReadData_Root()
    {
        SQLiteDatabase DB = getReadableDatabase();
        HashMap<String, String> User1 = new HashMap<>();

        // If more than one row is marked root "Y", the last one read is returned. If none is, the
        // map is empty.
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "root = ? ", new String[] { "Y" }, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                User1 = new HashMap<>();
                User1.put("PrimaryKey", String.valueOf(cursor.getInt(0)));
                User1.put("Name", cursor.getString(1));
                User1.put("UUID", cursor.getString(2));
                User1.put("Root", cursor.getString(3));
                User1.put("Level", cursor.getString(4));
                User1.put("Height", cursor.getString(5));
                User1.put("Birth", cursor.getString(6));
                User1.put("Gender", cursor.getString(7));
                User1.put("Number", String.valueOf(cursor.getString(8)));
                User1.put("Scale", cursor.getString(9));

                cursor.moveToNext();
            }
        }

        cursor.close();
        return User1;
    }

    // 修改使用者資料 // Update the current user data
    public void ScaleUset_UpdateData(ArrayList<HashMap<String, String>> UserList)
    {
        // No transaction wraps these updates, so each one commits on its own, and a failure
        // partway leaves the earlier users already changed.
        SQLiteDatabase DB = getWritableDatabase();

        for (HashMap<String, String>user : UserList) {
            ContentValues NewData_scale_user = new ContentValues();
            NewData_scale_user.put("name", user.get("Name"));
            NewData_scale_user.put("uuid", user.get("UUID"));
            NewData_scale_user.put("root", user.get("Root"));
            NewData_scale_user.put("level", user.get("Level"));
            NewData_scale_user.put("height", user.get("Height"));
            // gender, user_no and scale are not written here, so those columns keep their stored
            // values.
            NewData_scale_user.put("birthday", user.get("Birth"));

            DB.update("scale_user", NewData_scale_user, "uuid =? ", new String[] { user.get("UUID") });
        }
    }

    // 刪掉當前使用者資訊 // Delete the current user information
    public void ScaleUser_DeleteData(String user_uuid)
    {
        SQLiteDatabase DB = getWritableDatabase();
        DB.delete("scale_user", "uuid =? ", new String[] { user_uuid });
    }

    public void ScaleUser_DeleteData_S(String ble_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        // This removes every user bound to the named scale.
        DB.delete("scale_user", "scale =? ", new String[] { ble_name });
    }

    // Read the list name //
    public String ScaleUser_ReadListName(String uuid)
    {
        String name = "";

        SQLiteDatabase DB = getReadableDatabase();
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "uuid = ? ", new String[] { uuid }, null, null, null);

        // An unknown uuid returns the empty string set above.
        if (cursor.moveToFirst() && !cursor.isAfterLast())
            name = cursor.getString(1);

        cursor.close();
        return name;
    }

    // Read the root flag of the user with the given UUID
    public String ScaleUser_ReadRootUser(String uuid)
    {
        String RootUUID = "";

        SQLiteDatabase DB = getReadableDatabase();
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "uuid = ? ", new String[] { uuid }, null, null, null);
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            // Column index 3 is the root flag, so the result is that user's root value (such as
            // "Y"), or "" when the uuid is not found.
            RootUUID = cursor.getString(3);
        }

        cursor.close();
        return RootUUID;
    }

    // Read the list birthday //
    public String ScaleUser_ReadListAge(String uuid)
    {
        String birthday = "";
        SQLiteDatabase DB = getReadableDatabase();

        Log.d("DebugMessage", "Db: " + uuid);
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "uuid = ? ", new String[] { uuid }, null, null, null);
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            birthday = cursor.getString(6);
        }

        cursor.close();
        return birthday;
    }

    // Read the list gender //
    public boolean ScaleUser_ReadListGender(String uuid)
    {
        // An unknown uuid defaults to true. Otherwise only the stored value "M" gives true, and
        // any other value gives false.
        boolean gender = true;

        SQLiteDatabase DB = getReadableDatabase();
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "uuid = ? ", new String[] { uuid }, null, null, null);

        if (cursor.moveToFirst() && !cursor.isAfterLast())
            gender = cursor.getString(7).equals("M");

        cursor.close();
        return gender;
    }

    // Read the list height //
    public String ScaleUser_ReadListHeight(String uuid)
    {
        String height = "";
        SQLiteDatabase DB = getReadableDatabase();

        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "uuid = ? ", new String[] { uuid }, null, null, null);

        if (cursor.moveToFirst() && !cursor.isAfterLast())
            height = cursor.getString(5);

        cursor.close();
        return height;
    }

    public int ScaleUser_ReadListAvailable(String ble_id)
    {
        SQLiteDatabase DB = getReadableDatabase();

        int ID = 0;
        // This counts rows whose uuid, not scale, matches the ble_id LIKE pattern. It returns 0
        // when none match.
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "uuid LIKE ? ", new String[] { ble_id }, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ID++;
                cursor.moveToNext();
            }
        }

        cursor.close();
        return ID;
    }

    // Create the GPS structure //
    public void CreateGPSSummaryTable()
    {
        SQLiteDatabase DB;
        Log.d("AldiDB", "1298 : CreateGPSSummaryTable");

        // "IF NOT EXISTS" makes this method safe to call repeatedly, for example on every start,
        // without dropping stored summaries.
        String SQL_Summary = "CREATE TABLE IF NOT EXISTS rallatro_summary(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type INTEGER," +
                "start_time INTEGER," +
                "distance REAL," +
                "spd REAL," +
                "duration INTEGER," +
                "calories TEXT," +
                "start_time_string TEXT, " +
                "unique_code TEXT, " +
                "manual INTEGER, " +
                "hr TEXT," +
                "hr_max TEXT," +
                "hr_high INTEGER," +
                "hr_low INTEGER," +
                "ver TEXT," +
                "sync INTEGER, " +
                "edit TEXT, " +
                "hr_nor INTEGER, " +
                "comment TEXT " +
                ")";

        // Lap tables use a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so their ids come from
        // the rowid.
        String SQL_Lap = "CREATE TABLE IF NOT EXISTS rallatro_lap(" +
                "id INTEGER PRIMARY KEY," +
                "start_time TEXT," +
                "number INTEGER," +
                "distance REAL," +
                "duration INTEGER," +
                "speed REAL," +
                "pace REAL," +
                "lat REAL," +
                "lon REAL," +
                "calories REAL," +
                "hr INTEGER" +
                ")";

        // The gps19016 tables repeat the rallatro summary and lap schemas column for column.
        String SQL_Summary_19016 = "CREATE TABLE IF NOT EXISTS gps19016_summary(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type INTEGER," +
                "start_time INTEGER," +
                "distance REAL," +
                "spd REAL," +
                "duration INTEGER," +
                "calories TEXT," +
                "start_time_string TEXT, " +
                "unique_code TEXT, " +
                "manual INTEGER, " +
                "hr TEXT," +
                "hr_max TEXT," +
                "hr_high INTEGER," +
                "hr_low INTEGER," +
                "ver TEXT," +
                "sync INTEGER, " +
                "edit TEXT, " +
                "hr_nor INTEGER, " +
                "comment TEXT " +
                ")";

        String SQL_Lap_19016 = "CREATE TABLE IF NOT EXISTS gps19016_lap(" +
                "id INTEGER PRIMARY KEY," +
                "start_time TEXT," +
                "number INTEGER," +
                "distance REAL," +
                "duration INTEGER," +
                "speed REAL," +
                "pace REAL," +
                "lat REAL," +
                "lon REAL," +
                "calories REAL," +
                "hr INTEGER" +
                ")";

        // No transaction is used, so if one statement fails, the tables created before it stay.
        // Every exception, including one from opening the database, is swallowed by the return.
        try {
            DB = getWritableDatabase();
            DB.execSQL(SQL_Summary);
            DB.execSQL(SQL_Lap);
            DB.execSQL(SQL_Summary_19016);
            DB.execSQL(SQL_Lap_19016);
        } catch (Exception e) {
            return;
        }
    }

    public void CreateRallaTroSummary(BLEwatch_summary GPSHead, String GPS_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues NewData_Summary = new ContentValues();

        NewData_Summary.put("type", GPSHead.getType());
        NewData_Summary.put("start_time", Long.valueOf(GPSHead.getStartTime()));
        NewData_Summary.put("distance", GPSHead.getdistance());
        NewData_Summary.put("duration", GPSHead.getduration());
        NewData_Summary.put("calories", GPSHead.getcalories());
        NewData_Summary.put("start_time_string", GPSHead.getStartTime_S());
        NewData_Summary.put("spd", GPSHead.getSpeed());
        NewData_Summary.put("hr", GPSHead.getHeartRate());
        NewData_Summary.put("hr_max", GPSHead.getHeartRate_max());
        NewData_Summary.put("hr_nor", GPSHead.getHeartRate_N());
        NewData_Summary.put("hr_high", GPSHead.getHeartRate_H());
        NewData_Summary.put("hr_low", GPSHead.getHeartRate_L());
        NewData_Summary.put("ver", GPSHead.getVersion());
        // New summaries start with sync 0, edit "0" and manual 0. SyncFinishGPSData later sets
        // sync to 1.
        NewData_Summary.put("sync", 0);
        NewData_Summary.put("edit", "0");
        NewData_Summary.put("manual", 0);
        NewData_Summary.put("comment", GPSHead.getComment());

        Log.d("AldiDB", "1336 : CreateRallaTroSummary");

        int ID_FIT = 0;
        int ID_M = 0;
        // Finds every summary whose unique_code contains GPS_name anywhere. Because of the
        // surrounding '%', codes of other devices whose names contain GPS_name as a substring are
        // matched too.
        Cursor cursor = DB.query("rallatro_summary", new String[] { "id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment" }, "unique_code LIKE ?", new String[] { "%" + GPS_name + "%" }, null, null, "unique_code DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Parses the text after the last '-' of unique_code as an integer and keeps the
                // largest. For example, "W-2005" yields 2005. A suffix that is not an integer
                // throws NumberFormatException out of this method.
                ID_M = Integer.valueOf(cursor.getString(8).substring(cursor.getString(8).lastIndexOf("-") + 1)).intValue();
                if (ID_M > ID_FIT) {
                    ID_FIT = ID_M;
                }
                cursor.moveToNext();
            }
        }

        // Numbering starts at 2000. With no matching rows, the code is GPS_name-2000, and with a
        // highest suffix of 2005 the next one is 2006.
        if (ID_FIT < 2000) {
            ID_M = 2000;
        } else {
            ID_M = ID_FIT + 1;
        }
        cursor.close();

        // The unique_code is the device name, a hyphen and the sequence number chosen above.
        NewData_Summary.put("unique_code", GPS_name + "-" + ID_M);
        DB.insert("rallatro_summary", null, NewData_Summary);
    }

    public void SyncFinishGPSData(BLEwatch_summary GPSHead)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues UpdateNewData_Summary = new ContentValues();
        UpdateNewData_Summary.put("sync", 1);
        UpdateNewData_Summary.put("edit", "0");

        // Looks the summary up by its primary key and marks it synced by setting sync to 1 and
        // resetting edit to "0".
        DB.update("rallatro_summary", UpdateNewData_Summary, "id=?", new String[] { String.valueOf(GPSHead.getPrimaryKey()) });
    }

	/*
	 * Stores workout records downloaded for a watch in SQLite and reads back the ones waiting to be
	 * uploaded. sync_createGPSData writes each summary into one of two summary tables, picked by
	 * whether its unique code starts with 19016. It then rebuilds a per-second table named after the
	 * start time and replaces that start time's laps. The getters select summaries by their sync flag
	 * and attach the per-second and lap rows stored under the same start time string, so that string
	 * must be built and matched the same way everywhere.
	 */
	
	
	/**
	 * Two table sets are used: rallatro_summary, rallatro_lap and gps_second_* for most watches, and
	 * gps19016_summary, gps19016_lap and gps19016_second_* for 19016 codes. Every summary query
	 * selects the same 19 columns in the same order, so cursor indices such as 17 for hr_nor and 18
	 * for comment depend on that list staying unchanged.
	 */

    /**
     * Every summary is written with sync 1, edit "0" and manual 0, so downloaded records count as
     * already uploaded and the sync = 0 readers below skip them. Each summary needs a non-null
     * unique code and start time string, because both are dereferenced before any write.
     */
    public void sync_createGPSData(ArrayList<BLEwatch_summary> ewatch_list, String Customer_ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // One ContentValues is shared by all passes and never cleared; every key is put again on
        // each pass, so heart rate values copied from a stored 19016 row are overwritten by the
        // next summary's own values.
        ContentValues values = new ContentValues();
        for (BLEwatch_summary ewatch_data : ewatch_list) {
            // This transaction covers only the summary row and is committed before the per-second
            // table is dropped and recreated, so that DDL runs outside any transaction.
            db.beginTransactionNonExclusive();
            values.put("type", ewatch_data.getType());
            values.put("start_time", ewatch_data.getStartTime()); // Date
            values.put("distance", ewatch_data.getdistance()); // distance
            values.put("duration", ewatch_data.getduration()); // duration
            values.put("calories", ewatch_data.getcalories());
            values.put("start_time_string", ewatch_data.getStartTime_S());
            values.put("spd", ewatch_data.getSpeed());
            values.put("hr", ewatch_data.getHeartRate());
            values.put("hr_max", ewatch_data.getHeartRate_max());
            values.put("hr_nor", ewatch_data.getHeartRate_N());
            values.put("hr_high", ewatch_data.getHeartRate_H());
            values.put("hr_low", ewatch_data.getHeartRate_L());
            values.put("ver", ewatch_data.getVersion());
            values.put("unique_code", ewatch_data.getUniqueCode());
            values.put("sync", 1);
            values.put("edit", "0");
            values.put("manual", 0);
            values.put("comment", ewatch_data.getComment());
            /* Save Activity Summary Data */
            Log.d("AldiDB", "1403 : Web_Download : dataUniqueCode = |" + ewatch_data.getUniqueCode());
            Log.d("AldiDB", "1404 : Web_Download : date = |" + ewatch_data.getStartTime_S() + "|" + ewatch_data.getHeartRate_max() + "|" + ewatch_data.getHeartRate_N() + "|" + ewatch_data.getHeartRate_H() + "|" + ewatch_data.getHeartRate_L() + "|" + ewatch_data.getUniqueCode() + "|" + ewatch_data.getComment() + "|");
            if (Prefs.getBoolean("Data_Logging", false)) {
                GPS_ANCS_SDK.Debug_Logging_Save("AldiDB\t1409 : Web_Download : date = |" + ewatch_data.getStartTime_S() + "|" + ewatch_data.getHeartRate_max() + "|" + ewatch_data.getHeartRate_N() + "|" + ewatch_data.getHeartRate_H() + "|" + ewatch_data.getHeartRate_L() + "|" + ewatch_data.getUniqueCode() + "|" + ewatch_data.getComment() + "|");
            }

            // The prefix picks the table set for this record's summary, per-second and lap data,
            // and also picks the prefix that is stripped on the retry.
            if (ewatch_data.getUniqueCode().startsWith("19016")) {
                /* 19016 watch data */
                final String[] _ColumnListsA = new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"};
                // The existing-record test matches on start_time_string, not unique code, so a
                // stored row with the same start time but a different code still takes this
                // branch.
                Cursor cursor = db.query("gps19016_summary", _ColumnListsA, "start_time_string = ?", new String[]{ewatch_data.getStartTime_S()}, null, null, "start_time DESC");
                if (cursor.moveToFirst()) {
                    // Existing record keeps its stored heart rate values and version
                    Log.d("AldiDB", "1427 : have : " + ewatch_data.getStartTime_S() + " " + cursor.getInt(17) + " " + cursor.getInt(11) + " " + cursor.getInt(12) + " " + cursor.getInt(13) + " " + cursor.getString(14));
                    // Indices follow _ColumnListsA: 17 is hr_nor, 11 hr_max, 12 hr_high, 13 hr_low
                    // and 14 ver, so the update keeps these stored values and takes the rest from
                    // the download.
                    values.put("hr_nor", cursor.getInt(17));
                    values.put("hr_max", cursor.getInt(11));
                    values.put("hr_high", cursor.getInt(12));
                    values.put("hr_low", cursor.getInt(13));
                    values.put("ver", cursor.getString(14));
                    // The update matches by unique_code; if the row found by start time holds
                    // another code, zero rows change and this branch does not insert.
                    db.update("gps19016_summary", values, "unique_code =? ", new String[]{ewatch_data.getUniqueCode()});
                    if (Prefs.getBoolean("Data_Logging", false)) {
                        GPS_ANCS_SDK.Debug_Logging_Save("AldiDB\t1438 : (HAVE) Web Download : date = " + ewatch_data.getStartTime_S() + " " + cursor.getInt(17) + " " + cursor.getInt(11) + " " + cursor.getInt(12) + " " + cursor.getInt(13) + " " + cursor.getString(14));
                    }

                } else {
                    Log.d("AldiDB", "1445 : new add ");
                    // With Customer_ID "42", DEVICE is "19016-42".
                    String DEVICE = "19016-" + Customer_ID;
                    /* A */
                    int done = db.update("gps19016_summary", values, "unique_code =? ", new String[]{ewatch_data.getUniqueCode()});
                    Log.d("AldiDB", "1449 : Write to database HR A (19016) : " + done + "   " + ewatch_data.getUniqueCode() + "  " + DEVICE + " " + ewatch_data.getUniqueCode().substring(Math.min(DEVICE.length() + 1, ewatch_data.getUniqueCode().length())));
                    if (done == 0) {
                        if (ewatch_data.getUniqueCode().startsWith(DEVICE)) {
                            // With DEVICE "19016-42" (8 characters) and code "19016-42-ABC",
                            // substring(9) gives "ABC": the extra character skipped is the
                            // separator after the prefix.
                            String NewS = ewatch_data.getUniqueCode().substring(DEVICE.length() + 1, ewatch_data.getUniqueCode().length());
                            Log.d("AldiDB", "1431 : new String (19016) = " + NewS);
                            /* B: retry with the code stripped of its device prefix */
                            done = db.update("gps19016_summary", values, "unique_code =? ", new String[]{NewS});
                        }
                    }
                    Log.d("AldiDB", "1454 : Write to database HR B (19016) : " + done + "   " + ewatch_data.getUniqueCode() + "  " + DEVICE);
                    // The query is repeated because the updates above write start_time_string, so
                    // a row may now match this start time; an insert only happens when no update
                    // took and no such row exists, which avoids a duplicate summary.
                    cursor = db.query("gps19016_summary", _ColumnListsA, "start_time_string = ?", new String[]{ewatch_data.getStartTime_S()}, null, null, "start_time DESC");
                    Log.d("AldiDB", "1466 : Write to database (19016) : " + ewatch_data.getStartTime_S() + "  " + done + "  " + cursor.getCount());
                    if (done == 0) {
                        if (cursor.getCount() == 0) {
                            Log.d("AldiDB", "1470 : Write to SYNC = 1");
                            values.put("sync", 1);
                            values.put("manual", 0);
                            db.insert("gps19016_summary", null, values);
                        }
                    }
                }

                db.setTransactionSuccessful();
                db.endTransaction();

                // Dashes, spaces and colons in the start time become underscores, so "A-B C:D"
                // gives gps19016_second_A_B_C_D; quoting keeps any other characters from breaking
                // the SQL.
                String GPX19016_SECOND_Table = quoteIdentifier("gps19016_second_" + ewatch_data.getStartTime_S().replace("-", "_").replace(" ", "_").replace(":", "_"));
                // Dropping first means each download fully replaces the per-second rows; a summary
                // with no points leaves an empty table.
                db.execSQL("DROP TABLE IF EXISTS " + GPX19016_SECOND_Table);
                String CREATE_GPSSecondData_TABLE = "CREATE TABLE IF NOT EXISTS " + GPX19016_SECOND_Table + "(" + "id INTEGER PRIMARY KEY," + "second_index INTEGER," + "speed REAL," + "hr INTEGER," + "lat REAL," + "lon REAL," + "alt INTEGER" + ")";
                db.execSQL(CREATE_GPSSecondData_TABLE);

                // One transaction around all point inserts commits them together instead of once
                // per insert.
                db.beginTransactionNonExclusive();
                ArrayList<BLEwatch_point> second_data = ewatch_data.GetPoint_Dataset(); //Second
                for (BLEwatch_point data : second_data) {
                    ContentValues values2 = new ContentValues();
                    // second_index is filled from the point's getdistance value.
                    values2.put("second_index", data.getdistance());
                    values2.put("hr", data.getHeartRate());
                    values2.put("speed", data.getSpeed());
                    values2.put("lat", data.getLatitude());
                    values2.put("lon", data.getLongitude());
                    values2.put("alt", data.getAltitude());
                    db.insert(GPX19016_SECOND_Table, null, values2);
                    values2.clear();
                }
                db.setTransactionSuccessful();
                db.endTransaction();

                /***** LAP DATA ****/
                if (ewatch_data.GetLap_Dataset().size() > 0) {
                    //Lap Table
                    db.delete("gps19016_lap", "start_time=?", new String[]{ewatch_data.getStartTime_S()});
                }
                // Old laps are deleted only when the download carries laps, so an empty lap list
                // keeps whatever laps were stored for this start time.
                db.beginTransactionNonExclusive();
                ArrayList<BLEwatch_lap> lap_data = ewatch_data.GetLap_Dataset();
                for (BLEwatch_lap data : lap_data) {
                    CreateGPSLapData_19016(data);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                /***** LAP DATA ****/
            } else {
                /* Other watch data */
                int done = db.update("rallatro_summary", values, "unique_code =? ", new String[]{ewatch_data.getUniqueCode()});
                Log.d("DebugMessage", "Write to database HR A: " + done + "   " + ewatch_data.getUniqueCode() + "  " + Customer_ID);
                if (done == 0) {
                    if (ewatch_data.getUniqueCode().startsWith(Customer_ID)) {
                        // With Customer_ID "42" and code "42-XYZ", substring(3) gives "XYZ", again
                        // skipping one separator character after the prefix.
                        String NewS = ewatch_data.getUniqueCode().substring(Customer_ID.length() + 1, ewatch_data.getUniqueCode().length());
                        /* B: retry with the code stripped of its customer prefix */
                        done = db.update("rallatro_summary", values, "unique_code =? ", new String[]{NewS});
                    }
                }
                Log.d("DebugMessage", "Write to database HR B: " + done + "   " + ewatch_data.getUniqueCode() + "  " + Customer_ID);
                final String[] _ColumnListsA = new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"};
                // Queried after the updates, so a row whose start_time_string was just written
                // counts as present and blocks a second insert.
                Cursor cursor = db.query("rallatro_summary", _ColumnListsA, "start_time_string = ?", new String[]{ewatch_data.getStartTime_S()}, null, null, "start_time DESC");
                Log.d("DebugMessage", "Write to database : " + ewatch_data.getStartTime_S() + "  " + done + "  " + cursor.getCount());
                if (done == 0) {
                    if (cursor.getCount() == 0) {
                        values.put("sync", 1);
                        values.put("manual", 0);
                        db.insert("rallatro_summary", null, values);
                    }
                }

                db.setTransactionSuccessful();
                db.endTransaction();

                // Same naming as the 19016 path with the gps_second_ prefix; this table is what
                // ReadGPSSecondData is given the start time string to find.
                String GPX_SECOND_Table = quoteIdentifier("gps_second_" + ewatch_data.getStartTime_S().replace("-", "_").replace(" ", "_").replace(":", "_"));
                db.execSQL("DROP TABLE IF EXISTS " + GPX_SECOND_Table);
                String CREATE_GPSSecondData_TABLE = "CREATE TABLE IF NOT EXISTS " + GPX_SECOND_Table + "(" + "id INTEGER PRIMARY KEY," + "second_index INTEGER," + "speed REAL," + "hr INTEGER," + "lat REAL," + "lon REAL," + "alt INTEGER" + ")";
                db.execSQL(CREATE_GPSSecondData_TABLE);

                db.beginTransactionNonExclusive();
                ArrayList<BLEwatch_point> second_data = ewatch_data.GetPoint_Dataset(); //Second
                for (BLEwatch_point data : second_data) {
                    ContentValues values2 = new ContentValues();
                    values2.put("second_index", data.getdistance());
                    values2.put("hr", data.getHeartRate());
                    values2.put("speed", data.getSpeed());
                    values2.put("lat", data.getLatitude());
                    values2.put("lon", data.getLongitude());
                    values2.put("alt", data.getAltitude());
                    db.insert(GPX_SECOND_Table, null, values2);
                    values2.clear();
                }
                db.setTransactionSuccessful();
                db.endTransaction();

                /***** LAP DATA ****/
                if (ewatch_data.GetLap_Dataset().size() > 0) {
                    //Lap Table
                    db.delete("rallatro_lap", "start_time=?", new String[]{ewatch_data.getStartTime_S()});
                }
                // Laps are written through CreateGPSLapData, the non-19016 counterpart of the lap
                // writer used above.
                db.beginTransactionNonExclusive();
                ArrayList<BLEwatch_lap> lap_data = ewatch_data.GetLap_Dataset();
                for (BLEwatch_lap data : lap_data) {
                    CreateGPSLapData(data);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                /***** LAP DATA ****/
            }
        }
    }

    /**
     * Returns the non-19016 summaries still waiting for upload, newest start_time first, each with
     * its per-second points and laps attached.
     */
    public ArrayList<BLEwatch_summary> getGPSSyncData() {
        /* database part */
        final String[] _ColumnLists = new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"};
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<BLEwatch_summary> GPSData_Lists = new ArrayList<BLEwatch_summary>();
        ArrayList<BLEwatch_summary> GPSData_s = new ArrayList<BLEwatch_summary>();
        // LIKE '%' matches any non-null value, so rows with a NULL start_time or sync are
        // excluded; sync = '0' then keeps only records not yet uploaded.
        Cursor cursor = db.query("rallatro_summary", _ColumnLists, "start_time LIKE ? AND sync LIKE ? AND sync =?", new String[]{"%", "%", "0"}, null, null, "start_time DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Argument order is type(1), start_time as long(2), start string(7), distance(3),
                // spd(4), duration(5), calories(6), hr(10), hr_max(11), hr_nor(17), hr_high(12),
                // hr_low(13), unique_code(8), ver(14); note hr_nor comes before hr_high here.
                BLEwatch_summary GPSData = new BLEwatch_summary(cursor.getInt(1), cursor.getLong(2), cursor.getString(7), cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(10), cursor.getInt(11), cursor.getInt(17), cursor.getInt(12), cursor.getInt(13), cursor.getString(8), cursor.getString(14));
                // The row id is kept as a string key on the object.
                GPSData.setPrimaryKey(String.valueOf(cursor.getInt(0)));
                if (cursor.getString(18) != null) {
                    GPSData.setComment(cursor.getString(18));
                }
                // Any non-zero manual value becomes "1", so a stored 2 reads back as "1".
                GPSData.setManual((cursor.getInt(9) == 0) ? "0" : "1");
                GPSData_s.add(GPSData);
                cursor.moveToNext();
            }
        }
        // The cursor is closed before the second loop, which issues further queries for each
        // summary.
        cursor.close();
        for (BLEwatch_summary gpData : GPSData_s) {
            // Points and laps are looked up by start time string, the same key used to name the
            // per-second table and to tag lap rows when writing.
            gpData.SetPoint_Dataset(ReadGPSSecondData(gpData.getStartTime_S()));
            gpData.SetLap_Dataset(GPS_ReadAllLapData(gpData.getStartTime_S()));
            GPSData_Lists.add(gpData);
        }
        return GPSData_Lists;
    }

    /**
     * Same selection and mapping as getGPSSyncData, but over gps19016_summary, with points and
     * laps read from the 19016 tables.
     */
    public ArrayList<BLEwatch_summary> getGPSSyncData_19016() {
        Log.d("AldiDB", "1632 : getGPSSyncData_19016_1 about TABLE_GPS19016_SUMMARY");
        /* database part */
        final String[] _ColumnLists = new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"};
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<BLEwatch_summary> GPSData_Lists = new ArrayList<BLEwatch_summary>();
        ArrayList<BLEwatch_summary> GPSData_s = new ArrayList<BLEwatch_summary>();
        // Only sync = '0' rows are returned, so summaries stored by sync_createGPSData, which
        // writes sync 1, never appear here.
        Cursor cursor = db.query("gps19016_summary", _ColumnLists, "start_time LIKE ? AND sync LIKE ? AND sync =?", new String[]{"%", "%", "0"}, null, null, "start_time DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                BLEwatch_summary GPSData = new BLEwatch_summary(cursor.getInt(1), cursor.getLong(2), cursor.getString(7), cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(10), cursor.getInt(11), cursor.getInt(17), cursor.getInt(12), cursor.getInt(13), cursor.getString(8), cursor.getString(14));
                GPSData.setPrimaryKey(String.valueOf(cursor.getInt(0)));
                if (cursor.getString(18) != null) {
                    GPSData.setComment(cursor.getString(18));
                }
                Log.d("AldiDB", "1657 : getGPSSyncData_19016_2 : Time|distance|duration|calories|sync : " + cursor.getString(7) + "|" + cursor.getDouble(3) + "|" + cursor.getInt(5) + "|" + cursor.getInt(6) + "|" + cursor.getInt(15));
                if (Prefs.getBoolean("Data_Logging", false)) {
                    GPS_ANCS_SDK.Debug_Logging_Save("AldiDB\t1619 : getGPSSyncData_19016_2 : Time|distance|duration|calories|sync : " + cursor.getString(7) + "|" + cursor.getDouble(3) + "|" + cursor.getInt(5) + "|" + cursor.getInt(6) + "|" + cursor.getInt(15));
                }
                GPSData.setManual((cursor.getInt(9) == 0) ? "0" : "1");
                GPSData_s.add(GPSData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        for (BLEwatch_summary gpData : GPSData_s) {
            Log.d("AldiDB", "1668 : getGPSSyncData_19016_3 : time = " + gpData.getStartTime_S());
            gpData.SetPoint_Dataset(ReadGPSSecondData_19016(gpData.getStartTime_S()));
            Log.d("AldiDB", "1670 : getGPSSyncData_19016_4 : time : " + gpData.getStartTime_S());
            gpData.SetLap_Dataset(GPS19016_ReadAllLapData(gpData.getStartTime_S()));
            Log.d("AldiDB", "1672 : getGPSSyncData_19016_5");
            GPSData_Lists.add(gpData);
        }
        return GPSData_Lists;
    }

    /**
     * Returns 19016 summaries already marked sync = 1, newest first, as summaries only: no
     * per-second points or laps are attached.
     */
    public ArrayList<BLEwatch_summary> get_1_GPSSyncData_19016() {
        Log.d("AldiDB", "1680 : get_1_GPSSyncData_19016");
        /* database part */
        final String[] _ColumnLists = new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"};
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<BLEwatch_summary> GPSData_Lists = new ArrayList<BLEwatch_summary>();
        // The filter value "1" is the only difference from getGPSSyncData_19016's query.
        Cursor cursor = db.query("gps19016_summary", _ColumnLists, "start_time LIKE ? AND sync LIKE ? AND sync =?", new String[]{"%", "%", "1"}, null, null, "start_time DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                BLEwatch_summary GPSData = new BLEwatch_summary(cursor.getInt(1), cursor.getLong(2), cursor.getString(7), cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(10), cursor.getInt(11), cursor.getInt(17), cursor.getInt(12), cursor.getInt(13), cursor.getString(8), cursor.getString(14));
                GPSData.setPrimaryKey(String.valueOf(cursor.getInt(0)));
                if (cursor.getString(18) != null) {
                    GPSData.setComment(cursor.getString(18));
                }
                Log.d("AldiDB", "1718 : get_1_GPSSyncData_19016_2 : Time|distance|duration|calories : " + cursor.getString(7) + "|" + cursor.getDouble(3) + "|" + cursor.getInt(5) + "|" + cursor.getInt(6));
                GPSData.setManual((cursor.getInt(9) == 0) ? "0" : "1");
                GPSData_Lists.add(GPSData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return GPSData_Lists;
    }

    /**
     * Looks up one non-19016 summary by its exact start time string and returns null when none
     * matches; the result has no primary key, manual flag, points or laps set.
     */
    public BLEwatch_summary ReadGPSSummary(String start_time) {
        BLEwatch_summary GPSData = null;
        Log.d("DebugMessage", "Check Date: " + start_time);
        /* database part */
        final String[] _ColumnLists = new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"};
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("rallatro_summary", _ColumnLists, "start_time_string = ?", new String[]{start_time}, null, null, "start_time DESC");
        // Only the newest matching record is read
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            // Logs manual (index 9) and hr (index 10) of the row found.
            Log.d("DebugMessage", "Check DB: " + cursor.getInt(9) + "  " + cursor.getInt(10));
            GPSData = new BLEwatch_summary(cursor.getInt(1), cursor.getLong(2), cursor.getString(7), cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(10), cursor.getInt(11), cursor.getInt(17), cursor.getInt(12), cursor.getInt(13), cursor.getString(8), cursor.getString(14));
            if (cursor.getString(18) != null) {
                GPSData.setComment(cursor.getString(18));
            }
        }
        cursor.close();
        return GPSData;
    }

    /**
     * Returns every rallatro_lap row tied to the given start time, in whatever order SQLite
     * yields, since no ORDER BY is given; the list is empty, never null, when none match.
     */
    public ArrayList<BLEwatch_lap> GPS_ReadAllLapData(String start_time) {
        ArrayList<BLEwatch_lap> lap_data = new ArrayList<BLEwatch_lap>();
        /* database part */
        final String[] _ColumnLists = new String[]{"id", "start_time", "number", "distance", "duration", "speed", "pace", "lat", "lon", "calories", "hr"};
        SQLiteDatabase db = this.getWritableDatabase();
        // The value is wrapped in % wildcards, so this is a substring match: any lap whose
        // start_time contains the given text is returned, and % or _ inside start_time act as
        // wildcards too.
        Cursor cursor = db.query("rallatro_lap", _ColumnLists, "start_time LIKE ?", new String[]{"%" + start_time + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Argument order is start_time(1), number(2), distance(3), duration(4), speed(5),
                // pace as string(6), lat(7), lon(8), calories(9), hr(10); the id in column 0 is
                // not used.
                BLEwatch_lap LapData = new BLEwatch_lap(cursor.getString(1), cursor.getInt(2), cursor.getDouble(3), cursor.getInt(4), cursor.getDouble(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getInt(10));
                // Adding lap to list
                lap_data.add(LapData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lap_data;
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it, so ab"c becomes "ab""c" and
     * is read by SQLite as a single identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

	/*
	 * Stores GPS watch workouts in SQLite as three linked kinds of data: one summary row per session
	 * in rallatro_summary, lap rows, and one per-second table per session. All of these are tied
	 * together by the session's start-time string. A per-second table is named from that string by
	 * turning every '-', ' ' and ':' into '_' and adding a prefix, so every method that builds the
	 * name must apply the same three replacements. Read methods walk a cursor into BLEwatch_* objects
	 * and return an empty list when nothing matches. Write methods insert inside non-exclusive
	 * transactions, and GPS_sync_createHRData keeps summary, per-second table and laps in step when a
	 * session's start string changes.
	 */
	
	
	/**
	 * Database helper whose methods each open the database through getReadableDatabase or
	 * getWritableDatabase themselves, so there is no order in which they must be called.
	 */


    /**
     * Matches start_time with LIKE '%s%', so any lap whose start_time merely contains the argument
     * is returned, not only exact matches; rows come back in the table's natural order.
     */
    public ArrayList<  BLEwatch_lap> GPS19016_ReadAllLapData(String start_time_s){
        ArrayList<  BLEwatch_lap> GPSinfo_all = new ArrayList<   BLEwatch_lap >();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor  = db.query( "gps19016_lap",new String[]{"id","start_time","number","distance","duration","speed","pace","lat","lon","calories","hr"},
                "start_time LIKE ?",new String[]{"%"+start_time_s+"%"},null,null, null);
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                // Cursor indexes follow the projection array, so index 0 (id) is skipped and
                // indexes 1 to 10 feed the constructor in column order; reordering the array
                // shifts every argument.
                BLEwatch_lap data = new  BLEwatch_lap(cursor.getString(1),cursor.getInt(2),cursor.getDouble(3),cursor.getInt(4),cursor.getDouble(5),cursor.getString(6),cursor.getDouble(7),cursor.getDouble(8),cursor.getInt(9),cursor.getInt(10));
                GPSinfo_all.add(data);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return GPSinfo_all;
    }

    /**
     * Reads a session's per-second table, which has two layouts, and adds altitude only when the
     * table has it; for example a start string "x-y z:w" reads table gps_second_x_y_z_w.
     */
    public ArrayList<  BLEwatch_point> ReadGPSSecondData(String start_time_s){
        ArrayList<  BLEwatch_point> GPSMinute_all = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String second_str = "gps_second_"+start_time_s.replace("-","_").replace(" ","_").replace(":","_");
        // LIMIT 0 returns no rows, but the cursor still knows the table's column names, which is
        // all the layout check below needs.
        String countQuery = "SELECT * FROM " + second_str+" LIMIT 0";
        Cursor cursor = null;
        Cursor mCur_data  = db.rawQuery(countQuery, null);
        // Tables with an "alt" column store altitude as well
        if (mCur_data.getColumnIndex("alt")!=-1){
            Log.d("DebugMessage","New Table");
            mCur_data.close();
            // LIKE '%' matches every row whose second_index is not null, so this reads the whole
            // table.
            cursor  = db.query( second_str,new String[]{"id","second_index","speed","hr","lat","lon","alt"},
                    "second_index LIKE ?",new String[]{"%"},null,null, null);
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    // Latitude, longitude and heart rate go to the constructor with a 0 fourth
                    // argument. second_index is stored back through setDistance, mirroring how the
                    // CreateGPSSecondData variants fill that column.
                    BLEwatch_point data = new BLEwatch_point(cursor.getDouble(4),cursor.getDouble(5),cursor.getInt(3),0);
                    data.setSpeed(cursor.getDouble(2));
                    data.setDistance(cursor.getInt(1));
                    data.setAltitude(cursor.getInt(6));
                    GPSMinute_all.add(data);
                    cursor.moveToNext();
                }
            }
        }
        else {
                Log.d("DebugMessage","Old Table");
                mCur_data.close();
                cursor = db.query(second_str, new String[]{"id", "second_index", "speed", "hr", "lat", "lon"},
                        "second_index LIKE ?", new String[]{"%"}, null, null, null);
                if (cursor.moveToFirst()) {
                    while (cursor.isAfterLast() == false) {
                        // Old layout has no alt column, so the point keeps whatever altitude the
                        // constructor gives it.
                        BLEwatch_point data = new BLEwatch_point(cursor.getDouble(4), cursor.getDouble(5), cursor.getInt(3), 0);
                        data.setSpeed(cursor.getDouble(2));
                        data.setDistance(cursor.getInt(1));
                        GPSMinute_all.add(data);
                        cursor.moveToNext();
                    }
                }
            }

        cursor.close();
        return GPSMinute_all;
    }

    /**
     * Reads the gps19016_second_ table for the session and always asks for the alt column. The alt
     * value is passed as the constructor's fourth argument rather than through setAltitude.
     */
    public ArrayList<  BLEwatch_point> ReadGPSSecondData_19016(String start_time_s) {
        Log.d("AldiDB", "1698 : ReadGPSSecondData_19016_1");
        ArrayList<  BLEwatch_point> GPSMinute_all = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String second_str = "gps19016_second_" + start_time_s.replace("-", "_").replace(" ", "_").replace(":", "_");
        String countQuery = "SELECT * FROM " + second_str + " LIMIT 0";
        Cursor cursor = null;
        Cursor mCur_data = db.rawQuery(countQuery, null);
        Log.d("AldiDB", "1816 : ReadGPSSecondData_19016_2 and use old table");
        mCur_data.close();
        cursor = db.query(second_str, new String[]{"id", "second_index", "speed", "hr", "lat", "lon", "alt"},
                "second_index LIKE ?", new String[]{"%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                BLEwatch_point data = new BLEwatch_point(cursor.getDouble(4), cursor.getDouble(5), cursor.getInt(3), cursor.getInt(6));
                data.setSpeed(cursor.getDouble(2));
                data.setDistance(cursor.getInt(1));
                GPSMinute_all.add(data);
                cursor.moveToNext();
            }
        }


        cursor.close();
        return GPSMinute_all;
    }

    /**
     * Returns every summary with start_time sorted descending. The LIKE '%' filter drops only rows
     * whose start_time is null.
     */
    public ArrayList<  BLEwatch_summary> ReadAllGPSSummary(){
        ArrayList<  BLEwatch_summary> GPSsummarys = new ArrayList<  BLEwatch_summary>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query( "rallatro_summary",new String[]{"id","type","start_time","distance","spd","duration","calories",
                        "start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver", "sync", "edit", "hr_nor","comment"},
                "start_time LIKE ?",new String[]{"%"},null,null,
                "start_time DESC");
        Log.d("AldiDB", "1956 : ReadAllGPSSummary");
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                // Arguments are taken out of column order: for instance index 17 (hr_nor) sits
                // between hr_max (11) and hr_high (12), and unique_code (8) and ver (14) come
                // last, matching the constructor's parameter order.
                BLEwatch_summary data = new BLEwatch_summary(cursor.getInt(1),cursor.getLong(2),cursor.getString(7),cursor.getDouble(3),cursor.getDouble(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(10),cursor.getInt(11),cursor.getInt(17),cursor.getInt(12),cursor.getInt(13),cursor.getString(8),cursor.getString(14));
                // Only a non-null comment is set, so a session without one keeps the object's
                // default comment.
                if (cursor.getString(18)!= null){
                    data.setComment(cursor.getString(18));
                }
                GPSsummarys.add(data);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return GPSsummarys;
    }

    //*** Check whether a summary with this start time string exists ***//
    public boolean  RallaTro_checkDataBase(String Start_Time_string) {
        SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("rallatro_summary", new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories",
                            "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor","comment"},
                    "start_time_string = ?", new String[]{Start_Time_string}, null, null, null);

        // moveToFirst is false on an empty result, so the answer is true exactly when at least one
        // row has this exact start_time_string.
        if (cursor.moveToFirst()) {
            return true ;
        }
        else {
            return false;
        }
    }

    /**
     * Writes the old layout (no alt). second_index is the list position, and speed is derived from
     * positions rather than taken from the points.
     */
    public void CreateGPSSecondData(ArrayList<BLEwatch_point  > GPSMinute_all,String start_time_s){

        SQLiteDatabase db = this.getWritableDatabase();
        // One ContentValues object is reused for every row; each pass overwrites all five keys, so
        // no value from the previous point is carried into the next row.
        ContentValues values = new ContentValues();
        String GPS_Second_str = "gps_second_" + start_time_s.replace("-", "_").replace(" ", "_").replace(":", "_");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + GPS_Second_str +"(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL)");
        // All inserts share one transaction and are committed together by setTransactionSuccessful
        // and endTransaction below.
        db.beginTransactionNonExclusive();
        double distance_1 =0;
        for (int  i =0; i< GPSMinute_all.size(); i++){
            values.put("second_index", i);
            // Speed from the distance covered over the last four points
            if (i>3){
                double Lat = GPSMinute_all.get(i).getLatitude();
                double Lon = GPSMinute_all.get(i).getLongitude();
                double Lat_LAG = GPSMinute_all.get(i-4).getLatitude();
                double Lon_LAG = GPSMinute_all.get(i-4).getLongitude();
                // Kilometres times 3600, later divided by 4, gives km/h when points are one second
                // apart. For example 0.02 km over four points gives 72, then 18 km/h.
                distance_1 = LatLonToDistKM(Lat,Lon,Lat_LAG,Lon_LAG)* 3600.0;
            }
            // A value of 480 or more (120 km/h after the division) is recorded as speed 0. Because
            // distance_1 is recomputed each pass once i exceeds 3, the reset affects only that
            // row.
            if (distance_1>=480){
                distance_1 =0;
            }
            values.put("hr", GPSMinute_all.get(i).getHeartRate());
            values.put("speed", distance_1/4);
            values.put("lat", GPSMinute_all.get(i).getLatitude());
            values.put("lon", GPSMinute_all.get(i).getLongitude());
            // Inserting Row
            db.insert(GPS_Second_str, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Unlike the two-argument version, copies each point's own getdistance value into second_index
     * and its own speed unchanged, still in the old layout without alt.
     */
    public void CreateGPSSecondData(ArrayList<BLEwatch_point  > GPSMinute_all,String start_time_s, boolean new_table){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        String GPS_Second_str = "gps_second_" + start_time_s.replace("-", "_").replace(" ", "_").replace(":", "_");
        Log.d("DebugMessage", "Check GPS Second: "+GPS_Second_str);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + GPS_Second_str +"(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL)");
        db.beginTransactionNonExclusive();
        for (int  i =0; i< GPSMinute_all.size(); i++){
            values.put("second_index",GPSMinute_all.get(i).getdistance());
            values.put("hr", GPSMinute_all.get(i).getHeartRate());
            values.put("speed", GPSMinute_all.get(i).getSpeed());
            values.put("lat", GPSMinute_all.get(i).getLatitude());
            values.put("lon", GPSMinute_all.get(i).getLongitude());
            // Inserting Row
            db.insert(GPS_Second_str, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Same as the overload above but creates the alt column and stores each point's altitude.
     * CREATE TABLE IF NOT EXISTS leaves an existing table's columns as they are.
     */
    public void CreateGPSSecondData_new(ArrayList<BLEwatch_point> GPSMinute_all, String start_time_s, boolean new_table) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        String GPS_Second_str = "gps_second_" + start_time_s.replace("-", "_").replace(" ", "_").replace(":", "_");
        Log.d("DebugMessage", "Check GPS Second: " + GPS_Second_str);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + GPS_Second_str
                + "(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL,alt INTEGER)");
        db.beginTransactionNonExclusive();
        for (int i = 0; i < GPSMinute_all.size(); i++) {
            values.put("second_index", GPSMinute_all.get(i).getdistance());
            values.put("hr", GPSMinute_all.get(i).getHeartRate());
            values.put("speed", GPSMinute_all.get(i).getSpeed());
            values.put("lat", GPSMinute_all.get(i).getLatitude());
            values.put("lon", GPSMinute_all.get(i).getLongitude());
            values.put("alt", GPSMinute_all.get(i).getAltitude());
            // Inserting Row
            db.insert(GPS_Second_str, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    // Haversine distance in kilometres
    private static double LatLonToDistKM(double lat1, double lon1, double lat2, double lon2) {
        // Haversine with a 6373 km radius. For example, a 0.001 degree latitude change gives dLat
        // of about 1.745e-5 rad, a of about 7.6e-11, c of about 1.745e-5, and roughly 0.111 km.
        double earthRadiusKm = 6373;

        double dLat = Math.toRadians(lat2-lat1);
        double dLon = Math.toRadians(lon2-lon1);

        double a = Math.pow(Math.sin(dLat/2),2) + Math.pow(Math.sin(dLon/2),2) *  Math.cos(Math.toRadians(lat1)) *  Math.cos(Math.toRadians(lat2));
        double c = 2  * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        return earthRadiusKm * c;
    }

    /**
     * Inserts one lap row into rallatro_lap, the table that DeleteGPSLapData and
     * GPS_sync_createHRData use. GPS19016_ReadAllLapData reads gps19016_lap instead. There is no
     * transaction, and nothing checks for duplicates.
     */
    public void CreateGPSLapData(BLEwatch_lap GPSLap_data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("start_time", GPSLap_data.getStartTime_S());
        values.put("number", GPSLap_data.getLap_Num());
        values.put("distance", GPSLap_data.getDistance());
        values.put("duration", GPSLap_data.getDuration());
        values.put("speed", GPSLap_data.getSpeed());
        values.put("pace", GPSLap_data.getPace());
        values.put("lat", GPSLap_data.getLatitude());
        values.put("lon", GPSLap_data.getLongitude());
        values.put("calories", GPSLap_data.getCalories());
        values.put("hr", GPSLap_data.getHeartRate());
        // Inserting Row
        db.insert("rallatro_lap", null, values);

    }

    /**
     * Returns the unique_code of the last matching summary. A stored "0" becomes null, and when no
     * row matches the initial empty string is returned.
     */
    public String Check_GPSUniqueCode(String Strat_Date_S){
        String code = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query( "rallatro_summary",new String[]{"id","type","start_time","distance","spd","duration","calories",
                        "start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver","sync", "edit","hr_nor","comment"},
                "start_time_string = ?",new String[]{Strat_Date_S},null,null, null);

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                code = cursor.getString(8);
               if (code!=null){
                   if(code.equals("0")) {
                       code = null;
                   }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return code;
    }

    public void DeleteGPSLapData(String Start_Time_S){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every lap whose start_time equals the string exactly, unlike the substring match
        // used when reading laps.
        db.delete("rallatro_lap", "start_time=?",new String[]{String.valueOf(Start_Time_S)});
    }

    public void DeleteGPSSecondData(String Start_Time_S){
        SQLiteDatabase db = this.getWritableDatabase();
        // Dropping the per-second table needs the same name-building as CreateGPSSecondData,
        // otherwise the wrong table name is dropped; IF EXISTS makes a missing table a no-op.
        String minute_str = "gps_second_"+Start_Time_S.replace("-","_").replace(" ","_").replace(":","_");
        db.execSQL("DROP TABLE IF EXISTS " + minute_str);
    }

    /**
     * Reads before deleting so it can return column 0, which is the row id (not unique_code), of
     * the last matching row, or 0 when none matched. It then deletes every summary with that start
     * string.
     */
    public int DeleteGPSSummary(String Start_Time_S){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query( "rallatro_summary",new String[]{"id","type","start_time","distance","spd","duration","calories",
                        "start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver","sync", "edit","hr_nor","comment"},
                "start_time_string = ?",new String[]{Start_Time_S},null,null,
                "start_time DESC");
        int UniqueCode = 0;
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                UniqueCode = cursor.getInt(0);
                cursor.moveToNext();
            }
        }
        db.delete("rallatro_summary", "start_time_string=?",new String[]{String.valueOf(Start_Time_S)});
        cursor.close();
        return UniqueCode;
    }

    /**
     * Adds a new summary only when no row already has its start_time_string, then creates an empty
     * old-layout per-second table for it; when the start string exists, nothing is written.
     */
    public void GPS_sync_createHRDataT(BLEwatch_summary Summary_data, String MAC) {

        int CodeInt = 0;

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", Summary_data.getType());
        values.put("start_time", Summary_data.getStartTime());
        values.put("distance", Summary_data.getdistance());
        values.put("duration", Summary_data.getduration());
        values.put("calories", Summary_data.getcalories());
        values.put("start_time_string", Summary_data.getStartTime_S());
        values.put("spd", Summary_data.getSpeed());
        values.put("hr", Summary_data.getHeartRate());
        values.put("hr_max", Summary_data.getHeartRate_max());
        values.put("hr_high", Summary_data.getHeartRate_H());
        values.put("hr_low", Summary_data.getHeartRate_L());
        values.put("hr_nor", Summary_data.getHeartRate_N());
        // A new session starts with sync 0, edit "0" and manual 0, whatever the summary object
        // holds.
        values.put("sync", 0);
        values.put("edit", "0");
        values.put("manual",0);

        Cursor cursor = db.query( "rallatro_summary",new String[]{"id","type","start_time","distance","spd","duration","calories",
                        "start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver","sync", "edit","hr_nor","comment"},
                "start_time_string = ?",new String[]{Summary_data.getStartTime_S()},null,null,
                "start_time DESC");

        if(cursor.getCount() ==0 ) {
            Cursor cursor_1 = db.query( "rallatro_summary",new String[]{"id","type","start_time","distance","spd","duration","calories",
                            "start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver","sync", "edit","hr_nor","comment"},
                    "unique_code LIKE ?", new String[]{"%"+MAC+"%"}, null, null,
                    "unique_code DESC");
            // Find the highest number used after "-" in the existing unique codes
            if (cursor_1.moveToFirst()) {
                while (cursor_1.isAfterLast() == false) {
                    // Takes the digits after the last '-' of each matching code; every matched
                    // code must have only an integer there, otherwise Integer.valueOf throws
                    // NumberFormatException.
                    int code = Integer.valueOf(cursor_1.getString(8).substring(cursor_1.getString(8).lastIndexOf("-") + 1));
                    if (code > CodeInt) {
                        CodeInt = code;
                    }
                    cursor_1.moveToNext();
                }
            }
            // Codes start at 2000 and then go one past the largest suffix found. For example,
            // existing "M-2000" and "M-2003" give 2004, while no codes, or a largest suffix of
            // 1500, give 2000.
            if (CodeInt >= 2000) {
                CodeInt = CodeInt + 1;

            } else {
                CodeInt = 2000;
            }
            cursor_1.close();
            // The appended number makes the stored code MAC-plus-counter; it is written only on
            // this new-row path.
            MAC = MAC+"-"+CodeInt;
            values.put("unique_code", MAC);
            // Inserting Row
            db.insert("rallatro_summary", null, values);
            String GPSSecond_str = "gps_second_"+Summary_data.getStartTime_S().replace("-","_").replace(" ","_").replace(":","_");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + GPSSecond_str +"(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL)");
        }
    }

    /**
     * Rewrites the summary currently stored under StartTime with Summary_data's values; the new
     * start string may differ from StartTime.
     */
    public void GPS_sync_createHRData(BLEwatch_summary Summary_data,String StartTime) {


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", Summary_data.getType());
        values.put("start_time", Summary_data.getStartTime());
        values.put("distance", Summary_data.getdistance());
        values.put("duration", Summary_data.getduration());
        values.put("calories", Summary_data.getcalories());
        values.put("start_time_string", Summary_data.getStartTime_S());
        values.put("spd", Summary_data.getSpeed());
        values.put("hr", Summary_data.getHeartRate());
        values.put("hr_max", Summary_data.getHeartRate_max());
        values.put("hr_high", Summary_data.getHeartRate_H());
        values.put("hr_low", Summary_data.getHeartRate_L());
        values.put("hr_nor", Summary_data.getHeartRate_N());
        values.put("sync", 0);
        values.put("edit", "0");
        values.put("manual",0);
        // unique_code and ver are not in values, so the update leaves those columns as they were.
        values.put("comment",Summary_data.getComment());

        Cursor cursor = db.query( "rallatro_summary",new String[]{"id","type","start_time","distance","spd","duration","calories",
                        "start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver","sync", "edit","hr_nor","comment"},
                "start_time_string = ?",new String[]{Summary_data.getStartTime_S()},null,null,
                "start_time DESC");

        // Goes ahead when the new start string is unused or unchanged. For example, moving "A" to
        // "B" proceeds when no row has "B", but is skipped when another session already uses "B".
        if(cursor.getCount() ==0 || StartTime.equals(Summary_data.getStartTime_S()) ){
            // updating row
                db.update("rallatro_summary", values, "start_time_string =? ", new String[]{StartTime});
                String GPSSecond_str = "gps_second_"+Summary_data.getStartTime_S().replace("-","_").replace(" ","_").replace(":","_");
                String GPSSecond_str_old = "gps_second_"+StartTime.replace("-","_").replace(" ","_").replace(":","_");

                db.beginTransactionNonExclusive();
                try {
                    // The rename runs only when the start string changed; otherwise the table
                    // already has the right name.
                    if (!StartTime.equals(Summary_data.getStartTime_S())){
                        db.execSQL("ALTER TABLE " + GPSSecond_str_old +" RENAME TO " + GPSSecond_str + ";");
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // endTransaction in finally closes the transaction even if ALTER throws.
                    // Without setTransactionSuccessful it rolls back, but the summary update above
                    // has already been written.
                    db.endTransaction();
                }

                ContentValues values_GPS_Lap = new ContentValues();
                values_GPS_Lap.put("start_time", Summary_data.getStartTime_S());
                // Laps still keyed by the old start string are moved to the new one so they follow
                // the renamed session.
                db.update("rallatro_lap", values_GPS_Lap, "start_time =? ", new String[]{StartTime});
        }
    }

	/*
	 * Keeps a local SQLite store of health measurements: blood pressure, scale readings, daily
	 * wristband totals, chest-strap workout summaries and laps, scale users, and a log of pending
	 * deletions. onCreate builds the schema once, and onUpgrade adds or drops tables by version.
	 * Blood-pressure rows come in two ways: manual entries, saved with sync 0, which
	 * getBloodPressureSyncData later collects; and server records, saved with sync 1 and matched on
	 * their unique code. Deletions are queued in delete_record through DeleteTable_Create, listed by
	 * DeleteTable_Read and cleared by DeleteTable_Delete, while DeleteExecute removes the rows
	 * themselves. The database is the only shared state, and every method opens its own handle from
	 * the helper.
	 */
	
	
	/**
	 * Each public method gets a database from getReadableDatabase or getWritableDatabase on each call
	 * and never closes it, so the helper's cached connection is reused across calls.
	 */


    /**
     * Runs only when the database file does not exist yet, so changes here reach existing installs
     * only through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every measurement table carries the same trailing bookkeeping columns: unique_code,
        // manual, update_time, sync and edit. The sync methods below match and flag rows through
        // these columns.
        String CREATE_BLOODPRESSURE_TABLE = "CREATE TABLE bloodpressure("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user TEXT,"
                + "data_date TEXT,"
                + "data_time TEXT,"
                + "sys_value INTEGER,"
                + "dia_value INTEGER,"
                + "pulse_value INTEGER,"
                + "cardiac INTEGER,"
                + "resting INTEGER,"
                + "comment TEXT,"
                + "medication TEXT,"
                + "ordering INTEGER, "
                + "unique_code TEXT, "
                + "manual INTEGER, "
                + "update_time INTEGER,"
                + "sync INTEGER, "
                + "edit TEXT "
                + " )";
        db.execSQL(CREATE_BLOODPRESSURE_TABLE);

        String CREATE_SCALE_TABLE = "CREATE TABLE scale("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user TEXT,"
                + "uuid TEXT,"
                + "data_date TEXT,"
                + "data_time TEXT,"
                + "weight_value INTEGER,"
                + "bmi_value INTEGER,"
                + "bodyfat_value INTEGER,"
                + "water_value INTEGER,"
                + "muscle_value INTEGER,"
                + "bone_value INTEGER,"
                + "bmr_value INTEGER,"
                + "amr_value INTEGER,"
                + "comment TEXT,"
                + "ordering INTEGER, "
                + "unique_code TEXT, "
                + "manual INTEGER, "
                + "update_time INTEGER,"
                + "sync INTEGER, "
                + "edit TEXT "
                + " )";
        db.execSQL(CREATE_SCALE_TABLE);


        String CREATE_WB_dayily_TABLE = "CREATE TABLE wb_daily("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "WB_ID TEXT,"
                + "data_date TEXT,"
                + "distance INTEGER,"
                + "step INTEGER,"
                + "calories INTEGER,"
                + "deep_time INTEGER,"
                + "light_time INTEGER,"
                + "wake_time INTEGER,"
                + "active_time INTEGER,"
                + "ordering INTEGER, "
                + "unique_code TEXT, "
                + "manual INTEGER, "
                + "update_time INTEGER,"
                + "sync INTEGER, "
                + "edit TEXT "
                + " )";
        db.execSQL(CREATE_WB_dayily_TABLE);


        // IF NOT EXISTS lets this statement run without error even if a table of this name is
        // already present.
        String CREATE_TIMEZONE_TABLE = "CREATE TABLE IF NOT EXISTS timezone_check_dst("
                + "id INTEGER PRIMARY KEY,"
                + "table_name TEXT,"
                + "table_timezone INTEGER,"
                + "table_dst INTEGER"
                + " )";
        db.execSQL(CREATE_TIMEZONE_TABLE);


        String CREATE_HRM_TABLE = "CREATE TABLE chest_summary("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type INTEGER,"
                + "start_time INTEGER,"
                + "distance REAL,"
                + "duration INTEGER,"
                + "calories TEXT,"
                + "start_time_string TEXT, "
                + "unique_code TEXT, "
                + "manual INTEGER, "
                + "hr_vhigh INTEGER,"
                + "hr_high INTEGER,"
                + "hr_low INTEGER,"
                + "hr_vlow INTEGER,"
                + "update_time INTEGER,"
                + "sync INTEGER, "
                + "edit TEXT, "
                + "comment TEXT"
                + " )";
        db.execSQL(CREATE_HRM_TABLE);


        // id here is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the
        // ids of deleted rows.
        String CREATE_HRM_Lap_TABLE = "CREATE TABLE chest_lap("
                + "id INTEGER PRIMARY KEY,"
                + "start_time TEXT,"
                + "number INTEGER,"
                + "distance REAL,"
                + "duration REAL,"
                + "speed REAL,"
                + "pace REAL,"
                + "lat REAL,"
                + "lon REAL,"
                + "calories REAL,"
                + "hr INTEGER"
                + ")";
        db.execSQL(CREATE_HRM_Lap_TABLE);


        // Holds one row per pending deletion. table_name is a short label chosen by
        // DeleteTable_Create, and column_name holds the identifier passed with it.
        String CREATE_delete_TABLE = "CREATE TABLE delete_record("
                + "id INTEGER PRIMARY KEY,"
                + "table_name TEXT,"
                + "column_name TEXT"
                + ")";
        db.execSQL(CREATE_delete_TABLE);

        String CREATE_SCALE_USER_TABLE = "CREATE TABLE scale_user("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,"
                + "uuid TEXT,"
                + "root TEXT,"
                + "level TEXT,"
                + "height TEXT,"
                + "birthday TEXT,"
                + "gender TEXT,"
                + "user_no INTEGER,"
                + "scale TEXT"
                + ")";
        db.execSQL(CREATE_SCALE_USER_TABLE);


        String minute_date = "";
        String minute_title = "";

        Calendar calendar = Calendar.getInstance();

        // The pattern has no locale, so the default locale formats the digits. The resulting name,
        // such as minute_ followed by year_month_day, fixes the minute table to the day onCreate
        // ran.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        minute_date = sdf.format(calendar.getTime());

        minute_title = "minute_" + minute_date;

        // The table name is built by concatenation because SQL placeholders cannot bind
        // identifiers, and IF NOT EXISTS avoids a failure if a table for that day already exists.
        String CREATE_PO_minute_Table = "CREATE TABLE IF NOT EXISTS " + minute_title + " ("
                + "id INTEGER PRIMARY KEY,"
                + "WB_ID TEXT,"
                + "date_time Integer,"
                + "type INTEGER,"
                + "distance INTEGER,"
                + "move INTEGER,"
                + "calories INTEGER,"
                + "sleep INTEGER,"
                + "active INTEGER,"
                + "manual INTEGER, "
                + "sync INTEGER,"
                + "edit TEXT"
                + " )";

        db.execSQL(CREATE_PO_minute_Table);


        String CREATE_TIMEZONE_GPS_TABLE = "CREATE TABLE IF NOT EXISTS gps19016_timezone_check_dst("
                + "id INTEGER PRIMARY KEY,"
                + "table_name TEXT,"
                + "table_timezone INTEGER,"
                + "table_dst INTEGER"
                + " )";

        db.execSQL(CREATE_TIMEZONE_GPS_TABLE);


    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The two branches exclude each other. An upgrade whose newVersion is 2 only creates
        // wb_daily, even when oldVersion is below 4. An upgrade from 3 to 5 skips the first branch
        // and runs the second.
        if (newVersion == 2) {
            String CREATE_WB_dayily_TABLE = "CREATE TABLE wb_daily("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "WB_ID TEXT,"
                    + "data_date TEXT,"
                    + "distance INTEGER,"
                    + "step INTEGER,"
                    + "calories INTEGER,"
                    + "deep_time INTEGER,"
                    + "light_time INTEGER,"
                    + "wake_time INTEGER,"
                    + "active_time INTEGER,"
                    + "ordering INTEGER, "
                    + "unique_code TEXT, "
                    + "manual INTEGER, "
                    + "update_time INTEGER,"
                    + "sync INTEGER, "
                    + "edit TEXT "
                    + " )";
            db.execSQL(CREATE_WB_dayily_TABLE);
        } else if (oldVersion < 4) {
            // The table is created first, and hr_nor is then added with DEFAULT 0, so every row in
            // rallatro_summary reads 0 for hr_nor until it is written.
            String CREATE_gps19016_summary = "CREATE TABLE IF NOT EXISTS rallatro_summary("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "type INTEGER,"
                    + "start_time INTEGER,"
                    + "distance REAL,"
                    + "spd REAL,"
                    + "duration INTEGER,"
                    + "calories TEXT,"
                    + "start_time_string TEXT, "
                    + "unique_code TEXT, "
                    + "manual INTEGER, "
                    + "hr TEXT,"
                    + "hr_max TEXT,"
                    + "hr_high INTEGER,"
                    + "hr_low INTEGER,"
                    + "ver TEXT,"
                    + "sync INTEGER, "
                    + "edit TEXT, "
                    + "comment TEXT"
                    + " )";

            db.execSQL(CREATE_gps19016_summary);
            db.execSQL("ALTER TABLE rallatro_summary ADD COLUMN hr_nor integer DEFAULT 0");

            // delete tables
            db.execSQL("DROP TABLE IF EXISTS gps19016_minute_data");
            db.execSQL("DROP TABLE IF EXISTS gps19016_daily_data");
        }


    }

    /**
     * Maps the numeric TableID to a short label: 0 BP, 1 SCALE, 2 HRM, 3 scaleUUID, 4 GPS, 5 PO, 6
     * poID, 7 WBWORKOUT. Any other TableID puts no table_name, so the row is inserted with a null
     * label.
     */
    public void DeleteTable_Create(int TableID, String DeleteData) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();

        Log.d("AldiDB", "2371 : DeleteTable_Create : Table|ID = " + TableID + "|" + DeleteData);
        if (TableID == 0) {
            values.put("table_name", "BP");
        } else if (TableID == 1) {
            values.put("table_name", "SCALE");
        } else if (TableID == 2) {
            values.put("table_name", "HRM");
        } else if (TableID == 3) {
            values.put("table_name", "scaleUUID");
        } else if (TableID == 4) {
            values.put("table_name", "GPS");
        } else if (TableID == 5) {
            values.put("table_name", "PO");
        } else if (TableID == 6) {
            values.put("table_name", "poID");
        } else if (TableID == 7) {
            values.put("table_name", "WBWORKOUT");
        }


        // DeleteData is stored as it comes. The caller decides whether it is a unique code, a user
        // or another key.
        values.put("column_name", DeleteData);
        db.insert("delete_record", null, values);

    }

    public ArrayList<HashMap<String, String>> DeleteTable_Read() {
        Log.d("AldiDB", "2393 : DeleteTable_Read");

        ArrayList<HashMap<String, String>> data_array = new ArrayList<HashMap<String, String>>();


        SQLiteDatabase db = this.getReadableDatabase();
        // LIKE with a lone % wildcard matches every row with a non-null id, so this reads the
        // whole deletion log. The id column is fetched but never copied into the result.
        Cursor cursor = db.query("delete_record",
                new String[]{"id", "table_name", "column_name"},
                "id LIKE? ",
                new String[]{"%"}, null, null, null);


        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {


                HashMap<String, String> temp_map = new HashMap<String, String>();
                // Callers read the map keys Table_Name and Table_Column, not the SQL column names,
                // and the rows are kept in cursor order.
                temp_map.put("Table_Name", cursor.getString(1));
                temp_map.put("Table_Column", cursor.getString(2));
                data_array.add(temp_map);
                Log.d("Aldi_db", "2009 : Table_Name|Table_Column :   " + cursor.getString(1) + "|" + cursor.getString(2));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return data_array;
    }

    /**
     * Dropping and recreating clears every queued deletion at once, and the table keeps the same
     * schema as in onCreate. Call it only after every entry returned by DeleteTable_Read has been
     * handled, or those entries are lost.
     */
    public void DeleteTable_Delete() {
        Log.d("AldiDB", "2414 : DeleteTable_Delete");
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS delete_record");

        String CREATE_delete_TABLE = "CREATE TABLE delete_record("
                + "id INTEGER PRIMARY KEY,"
                + "table_name TEXT,"
                + "column_name TEXT"
                + ")";
        db.execSQL(CREATE_delete_TABLE);
    }

    /**
     * table_id selects the target: 0 bloodpressure, 1 scale, 2 chest_summary, 3 scale data and
     * scale user for the uuid passed as user, 4 rallatro_summary, 5 pulse_oximeter by code, 6
     * every pulse_oximeter row whose user equals unique_code. Any other value deletes nothing.
     */
    public void DeleteExecute(int table_id, String unique_code, String user) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The unique code is the user, one separator character and the local row id;
        // the row id is the fallback when no row carries the unique code yet.
        String original_id = unique_code.substring(user.length() + 1, unique_code.length());

        if (table_id == 0) {
            // delete returns the number of rows removed, so only a zero count falls back to the
            // local id.
            if (db.delete("bloodpressure", "unique_code=?",
                    new String[]{unique_code}) == 0) {
                db.delete("bloodpressure", "id=?", new String[]{String.valueOf(original_id)});
            }
        } else if (table_id == 2) {
            // Lap and per-second rows are keyed by start_time_string, so they are removed before
            // the summary row. Once the summary row is deleted, its start_time_string can no
            // longer be looked up.
            Cursor HRM_Summary_readDatas = db.query("chest_summary", new String[]{"id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "unique_code = ?", new String[]{unique_code}, null, null, null);
            if (HRM_Summary_readDatas.moveToFirst()) {
                while (!HRM_Summary_readDatas.isAfterLast()) {
                    // Index 6 is start_time_string in the projection above. Every matching summary
                    // has its children removed, not only the first one.
                    String start_time_string = HRM_Summary_readDatas.getString(6);

                    DeleteChestLapData(start_time_string);
                    DeleteChestSecondData(start_time_string);

                    HRM_Summary_readDatas.moveToNext();

                }

            }
            HRM_Summary_readDatas.close();

            if (db.delete("chest_summary", "unique_code=?",
                    new String[]{unique_code}) == 0) {
                // The same child cleanup is repeated for the row found by local id. Without it,
                // the fallback path would delete the summary and leave its laps and per-second
                // data behind.
                Cursor HRM_Summary_readDatas_2 = db.query("chest_summary", new String[]{"id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "id = ?", new String[]{String.valueOf(original_id)}, null, null, null);
                if (HRM_Summary_readDatas_2.moveToFirst()) {
                    while (!HRM_Summary_readDatas_2.isAfterLast()) {
                        String start_time_string = HRM_Summary_readDatas_2.getString(6);

                        DeleteChestLapData(start_time_string);
                        DeleteChestSecondData(start_time_string);

                        HRM_Summary_readDatas_2.moveToNext();

                    }

                }
                HRM_Summary_readDatas_2.close();

                db.delete("chest_summary", "id=?", new String[]{original_id});
            }

        } else if (table_id == 1) {
            if (db.delete("scale", "unique_code=?",
                    new String[]{unique_code}) == 0) {
                db.delete("scale", "id=?", new String[]{String.valueOf(original_id)});
            }
        } else if (table_id == 3) {
            // Here user carries the scale user's uuid. The measurements are deleted before the
            // user row, and unique_code is not used.
            deleteScaleData_ByUUID(user);
            ScaleUser_DeleteData(user);

        } else if (table_id == 4) {
            Cursor GPS_Summary_readDatas = db.query("rallatro_summary", new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "unique_code = ?", new String[]{unique_code}, null, null, null);
            if (GPS_Summary_readDatas.moveToFirst()) {
                while (!GPS_Summary_readDatas.isAfterLast()) {
                    // Index 7 is start_time_string in this projection, one further along than in
                    // chest_summary because of the extra spd column.
                    String start_time_string = GPS_Summary_readDatas.getString(7);

                    DeleteGPSLapData(start_time_string);
                    DeleteGPSSecondData(start_time_string);


                    GPS_Summary_readDatas.moveToNext();

                }

            }
            GPS_Summary_readDatas.close();

            if (db.delete("rallatro_summary", "unique_code=?",
                    new String[]{unique_code}) == 0) {
                Cursor GPS_Summary_readDatas_2 = db.query("rallatro_summary", new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "id = ?", new String[]{String.valueOf(original_id)}, null, null, null);
                if (GPS_Summary_readDatas_2.moveToFirst()) {
                    while (!GPS_Summary_readDatas_2.isAfterLast()) {
                        String start_time_string = GPS_Summary_readDatas_2.getString(7);

                        DeleteGPSLapData(start_time_string);
                        DeleteGPSSecondData(start_time_string);

                        GPS_Summary_readDatas_2.moveToNext();

                    }

                }
                GPS_Summary_readDatas_2.close();

                db.delete("rallatro_summary", "id=?", new String[]{original_id});
            }


        } else if (table_id == 5) {
            if (db.delete("pulse_oximeter", "unique_code=?",
                    new String[]{unique_code}) == 0) {
                db.delete("pulse_oximeter", "id=?", new String[]{String.valueOf(original_id)});
            }
        } else if (table_id == 6) {
            // unique_code is bound against the user column, so the caller passes a user identifier
            // in that argument for table_id 6.
            db.delete("pulse_oximeter", "user=?", new String[]{unique_code});

        }

    }


    /**
     * Returns the stored unique code of the row with this local id. It returns null when the
     * stored value is null or "0", and the empty string when no row has that id. Callers therefore
     * need to tell "" apart from null.
     */
    public String Check_BPUniqueCode(int id) {
        String re = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor readDatas = db.query("bloodpressure",
                new String[]{"id", "user", "data_date", "data_time", "sys_value", "dia_value", "pulse_value", "cardiac", "resting", "comment", "medication", "ordering", "unique_code"},
                "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        if (readDatas.moveToFirst()) {
            while (!readDatas.isAfterLast()) {
                // Index 12 is unique_code. id is the primary key, so this loop runs at most once.
                re = readDatas.getString(12);
                if (re != null) {
                    if (re.equals("0")) {
                        re = null;
                    }
                }
                readDatas.moveToNext();
            }
        }
        readDatas.close();

        return re;

    }

    /**
     * Works like Check_BPUniqueCode on the scale table. The query is sorted by ordering DESC, but
     * id is unique, so there is at most one row.
     */
    public String Check_ScaleUniqueCode(int id) {
        String re = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor readDatas = db.query("scale", new String[]{"id", "user", "uuid", "data_date", "data_time", "weight_value", "bmi_value", "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering", "unique_code"}, "id = ? ", new String[]{String.valueOf(id)}, null, null, "ordering DESC");
        if (readDatas.moveToFirst()) {
            while (!readDatas.isAfterLast()) {
                // Index 15 is unique_code in this projection.
                re = readDatas.getString(15);
                if (re != null) {
                    if (re.equals("0")) {
                        re = null;
                    }
                }
                readDatas.moveToNext();
            }
        }
        readDatas.close();

        return re;

    }

    /**
     * start_time_string is not unique in the schema. When several summaries share it, each pass
     * overwrites re, so the last row in cursor order decides the result.
     */
    public String Check_HRMUniqueCode(String start_time_string) {
        String re = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor readDatas = db.query("chest_summary", new String[]{"id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "start_time_string = ?", new String[]{start_time_string}, null, null, null);
        if (readDatas.moveToFirst()) {
            while (!readDatas.isAfterLast()) {
                re = readDatas.getString(7);
                if (re != null) {
                    if (re.equals("0")) {
                        re = null;
                    }
                }
                readDatas.moveToNext();
            }
        }
        readDatas.close();

        return re;

    }


    /**
     * Merges records received from the server. Each record updates the row with the same unique
     * code, or else the row whose local id follows the ID_num prefix in that code, and it is
     * inserted only when neither matches. Every record goes into one transaction, so they are
     * committed together.
     */
    public void sync_createBloodPressureData(ArrayList<Data_BloodPressure> Data_BP_Array, String ID_num) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar ordering_s = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        int check = 0;
        db.beginTransactionNonExclusive();

        for (Data_BloodPressure temp : Data_BP_Array) {
            ContentValues values = new ContentValues();
            values.put("user", temp.getID());
            values.put("data_date", temp.getDate());
            values.put("data_time", temp.getTime());
            values.put("sys_value", temp.getSystolic());
            values.put("dia_value", temp.getDiastolic());
            values.put("pulse_value", temp.getPulse());
            values.put("comment", temp.getComment());
            values.put("medication", temp.getMedication());
            values.put("unique_code", temp.get_uniqueCode());

            try {
                // If parsing fails, ordering_s keeps its last value: the current time for the
                // first record, or the previous record's time afterwards. The stored ordering is
                // then that value.
                ordering_s.setTime(sdf.parse(temp.getDate() + " " + temp.getTime()));
            } catch (Exception e) {
            }
            values.put("ordering", ordering_s.getTimeInMillis());

            Log.d("DebugMessage", "Check BP: " + temp.get_uniqueCode() + "  " + ID_num);

            // The update path leaves sync, edit and manual as they are, so a local row that is
            // still pending keeps sync 0 after being matched here.
            check = db.update("bloodpressure", values, "unique_code =? ", new String[]{temp.get_uniqueCode()});
            if (check == 0) {
                try {
                    // The fallback finds local rows that have no server code yet. For ID_num "7"
                    // and code "7_123", it updates the row whose id is 123. A null code or one
                    // shorter than the prefix throws, the exception is swallowed, and check stays
                    // 0, so the record is inserted.
                    check = db.update("bloodpressure", values, "id =? ", new String[]{temp.get_uniqueCode().substring(ID_num.length() + 1, temp.get_uniqueCode().length())});
                } catch (Exception e) {
                }
            }

            // Inserted server records are marked sync 1, manual 0 and edit "0", so
            // getBloodPressureSyncData never returns them for upload.
            if (check == 0) {
                values.put("sync", 1);
                values.put("edit", "0");
                values.put("manual", 0);
                db.insert("bloodpressure", null, values);
            }

        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Inserts every record without looking for existing rows, so running it twice on the same list
     * duplicates rows. ID_num is not read here.
     */
    public void sync_createBloodPressureData_First(ArrayList<Data_BloodPressure> Data_BP_Array, String ID_num) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar ordering_s = Calendar.getInstance();


        // The whole batch runs inside one try. An exception from getWritableDatabase or from any
        // insert is only logged, and the method returns without rethrowing.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransactionNonExclusive();
            for (Data_BloodPressure temp : Data_BP_Array) {
                Log.d("DebugMessage", "Debug BP6");
                ContentValues values = new ContentValues();
                values.put("user", temp.getID());
                values.put("data_date", temp.getDate());
                values.put("data_time", temp.getTime());
                values.put("sys_value", temp.getSystolic());
                values.put("dia_value", temp.getDiastolic());
                values.put("pulse_value", temp.getPulse());
                values.put("comment", temp.getComment());
                values.put("medication", temp.getMedication());
                values.put("unique_code", temp.get_uniqueCode());

                try {
                    ordering_s.setTime(sdf.parse(temp.getDate() + " " + temp.getTime()));
                } catch (Exception e) {
                    Log.d("DebugMessage", "Error: " + e.toString());
                }
                values.put("ordering", ordering_s.getTimeInMillis());
                values.put("sync", 1);
                values.put("edit", "0");
                values.put("manual", 0);
                db.insert("bloodpressure", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Log.d("DebugMessage", "Error_BP_First: " + e.toString());
        }

    }


    /**
     * Saves locally entered readings. A row already holding the same user, date, time, systolic,
     * diastolic and pulse is overwritten with identical values, so only ordering can change.
     * Otherwise a new row is added.
     */
    public void createBloodPressureData(ArrayList<Data_BloodPressure> Data_BP_Array) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar ordering_s = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        int check = 0;
        db.beginTransactionNonExclusive();
        for (Data_BloodPressure temp : Data_BP_Array) {
            ContentValues values = new ContentValues();
            values.put("user", temp.getID());
            values.put("data_date", temp.getDate());
            values.put("data_time", temp.getTime());
            values.put("sys_value", temp.getSystolic());
            values.put("dia_value", temp.getDiastolic());
            values.put("pulse_value", temp.getPulse());

            try {
                ordering_s.setTime(sdf.parse(temp.getDate() + " " + temp.getTime()));
            } catch (Exception e) {
            }
            values.put("ordering", ordering_s.getTimeInMillis());
            // Every argument is converted to a string because SQL bindings here are text. SQLite
            // type affinity still lets them match the INTEGER columns.
            check = db.update("bloodpressure", values, "user =? AND data_date =? AND data_time =? AND sys_value =? AND dia_value =? AND pulse_value =?", new String[]{String.valueOf(temp.getID()), String.valueOf(temp.getDate()), String.valueOf(temp.getTime()), String.valueOf(temp.getSystolic()), String.valueOf(temp.getDiastolic()), String.valueOf(temp.getPulse())});


            // New manual rows get sync 0 and manual 1, which is the state getBloodPressureSyncData
            // selects when collecting uploads.
            if (check == 0) {
                values.put("sync", 0);
                values.put("edit", "0");
                values.put("manual", 1);
                db.insert("bloodpressure", null, values);
            }

        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * data_date is matched by prefix, so a full day string returns that day and a shorter prefix
     * such as year-month returns the whole month. Rows come newest first by ordering.
     */
    public ArrayList<Data_BloodPressure> getBloodPressureData(String date, int id) {
        ArrayList<Data_BloodPressure> dataArray = new ArrayList<Data_BloodPressure>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor readDatas = db.query("bloodpressure",
                new String[]{"id", "user", "data_date", "data_time", "sys_value", "dia_value", "pulse_value", "cardiac", "resting", "comment", "medication", "ordering"},
                "data_date LIKE ? AND user = ?",
                new String[]{date + "%", String.valueOf(id)}, null, null, "ordering DESC");


        if (readDatas.moveToFirst()) {
            while (!readDatas.isAfterLast()) {
                // cardiac and resting become true only when stored as exactly 1. Any other value,
                // including NULL read as 0, gives false.
                Data_BloodPressure task = new Data_BloodPressure(
                        readDatas.getInt(0),
                        readDatas.getInt(1),
                        readDatas.getString(2),
                        readDatas.getString(3),
                        readDatas.getInt(4),
                        readDatas.getInt(5),
                        readDatas.getInt(6),
                        (readDatas.getInt(7) == 1),
                        (readDatas.getInt(8) == 1),
                        readDatas.getString(9),
                        readDatas.getString(10)
                );
                dataArray.add(task);
                readDatas.moveToNext();
            }
        }
        readDatas.close();

        return dataArray;
    }

    /**
     * user is matched as a prefix, so "1" also returns rows for users "12" or "100". Only rows
     * still marked sync 0 are returned, newest first.
     */
    public ArrayList<Data_BloodPressure> getBloodPressureSyncData(String user) {
        ArrayList<Data_BloodPressure> dataArray = new ArrayList<Data_BloodPressure>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor readDatas = db.query("bloodpressure",
                new String[]{"id", "user", "data_date", "data_time", "sys_value", "dia_value", "pulse_value", "cardiac", "resting", "comment", "medication", "ordering", "unique_code", "manual", "update_time", "sync", "edit"},
                "user LIKE ? AND sync = ? ",
                new String[]{user + "%", "0"}, null, null, "ordering DESC");


        if (readDatas.moveToFirst()) {
            while (!readDatas.isAfterLast()) {
                Data_BloodPressure task = new Data_BloodPressure(
                        readDatas.getInt(0),
                        readDatas.getInt(1),
                        readDatas.getString(2),
                        readDatas.getString(3),
                        readDatas.getInt(4),
                        readDatas.getInt(5),
                        readDatas.getInt(6),
                        (readDatas.getInt(7) == 1),
                        (readDatas.getInt(8) == 1),
                        readDatas.getString(9),
                        readDatas.getString(10)
                );

                // manual is stored as an integer: 0 maps to false and any other value to true.
                task.setManual(readDatas.getInt(13) == 0 ? false : true);
                // A null unique_code is left unset on the task rather than copied, so the object
                // keeps whatever default Data_BloodPressure assigns.
                if (readDatas.getString(12) != null) {
                    task.setUniqueCode(readDatas.getString(12));
                }

                dataArray.add(task);
                readDatas.moveToNext();
            }
        }
        readDatas.close();

        return dataArray;
    }

	/*
	 * Stores, reads and updates health measurements in a local SQLite database: blood-pressure
	 * readings, scale readings, and sync flags for several daily-activity and heart-rate tables. Each
	 * method opens the database through the SQLiteOpenHelper getters and works on one table by fixed
	 * column names. New local rows get a text unique_code of the form prefix-number, where the number
	 * comes from scanning existing codes, and start with sync 0. A sync routine later reads rows with
	 * sync 0 and calls a SyncFinish method to set sync to 1. Rows pulled from the server are written
	 * through sync_addScaleData with sync already 1. Every date/time pair is parsed into an
	 * epoch-millisecond "ordering" value that drives newest-first sorting.
	 */

    /**
     * Looks up one blood-pressure row by its id primary key and returns it, or null when no row
     * matches; the cursor is closed on both paths.
     */
    public Data_BloodPressure getBloodPressureData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("bloodpressure", new String[] { "id",
                "user", "data_date", "data_time",
                "sys_value", "dia_value",
                "pulse_value", "cardiac",
                "resting", "comment",
                "medication", "ordering"},
                "id = ? ",
                new String[] { String.valueOf(id) }, null, null, "ordering DESC");

        Data_BloodPressure entry_bloodpressure;
        // Projection indices 0 to 10 map to id through medication; cardiac and resting are stored
        // as 0/1 integers and become true only for exactly 1.
        if (c.moveToFirst() && !c.isAfterLast()) {
            entry_bloodpressure = new Data_BloodPressure(c.getInt(0), c.getInt(1), c.getString(2),
                    c.getString(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7) == 1 , c.getInt(8) == 1 ,c.getString(9) , c.getString(10));
        } else {
            entry_bloodpressure = null;
            c.close();
            return entry_bloodpressure;
        }
        c.close();
        return entry_bloodpressure;
    }

    /**
     * Inserts a new local blood-pressure row marked unsynced and not manual, giving it the next
     * free unique_code under uniqueCodePrefix.
     */
    public void addBloodPressureData(Data_BloodPressure entry_bloodpressure, String uniqueCodePrefix){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The "user" column receives getID(), not getPrimaryKey(); the row's own id is assigned by
        // SQLite on insert.
        values.put("user", entry_bloodpressure.getID());
        values.put("data_date", entry_bloodpressure.getDate());
        values.put("data_time", entry_bloodpressure.getTime());
        values.put("sys_value", entry_bloodpressure.getSystolic());
        values.put("dia_value", entry_bloodpressure.getDiastolic());
        values.put("pulse_value", entry_bloodpressure.getPulse());
        values.put("cardiac", entry_bloodpressure.getCardiac() ? 1 : 0);
        values.put("resting", entry_bloodpressure.getResting() ? 1 : 0);
        values.put("comment", entry_bloodpressure.getComment());
        values.put("medication", entry_bloodpressure.getMedication());
        // If date plus time does not parse as "yyyy-MM-dd HH:mm:ss", the exception is swallowed
        // and cal keeps the current time, so ordering becomes the moment of insertion rather than
        // the reading's time.
        try {
            cal.setTime(df.parse(entry_bloodpressure.getDate() + " " + entry_bloodpressure.getTime()));
        } catch (Exception e) { }
        values.put("sync", 0); // entry is not yet synced to server
        values.put("edit", "0");
        values.put("manual", 0);
        values.put("ordering", cal.getTimeInMillis());

        int Code_Last = 0;
        int Code_Current;
        // Collects every code containing the prefix anywhere, not just at the start, so one prefix
        // that is a substring of another also picks up the other's codes.
        Cursor c = db.query("bloodpressure", new String[] { "id", "user", "data_date", "data_time",
                        "sys_value", "dia_value", "pulse_value", "cardiac",
                        "resting", "comment", "medication", "ordering", "unique_code",
                        "manual", "update_time", "sync", "edit"},
                "unique_code LIKE ?",
                new String[] { "%" + uniqueCodePrefix + "%"}, null, null, "unique_code DESC");
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // The number is the text after the last hyphen; a code whose remainder is not an
                // integer makes Integer.valueOf throw NumberFormatException and no row is
                // inserted.
                String temp_Code = c.getString(12);
                String temp_Generated_Code = temp_Code.substring(temp_Code.lastIndexOf("-") + 1);
                Code_Current = Integer.valueOf(temp_Generated_Code);
                // The loop takes the numeric maximum because the SQL sort on text ranks "U-999"
                // above "U-2000", so the first row is not always the highest.
                if(Code_Current > Code_Last)
                    Code_Last = Code_Current;
                c.moveToNext();
            }
        }
        // New codes continue after the highest existing number, starting at 2000
        Code_Current = Code_Last >= 2000 ? Code_Last + 1 : 2000;
        c.close();
        values.put("unique_code", uniqueCodePrefix + "-" + Code_Current );
        db.insert("bloodpressure", null, values);
    }

    /**
     * Rewrites every editable field of the row whose id equals getPrimaryKey(); unique_code and
     * manual are left as they were.
     */
    public void updateBloodPressureData(Data_BloodPressure entry_bloodpressure){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("user", entry_bloodpressure.getID());
        values.put("data_date", entry_bloodpressure.getDate());
        values.put("data_time", entry_bloodpressure.getTime());
        values.put("sys_value", entry_bloodpressure.getSystolic());
        values.put("dia_value", entry_bloodpressure.getDiastolic());
        values.put("pulse_value", entry_bloodpressure.getPulse());
        values.put("cardiac", entry_bloodpressure.getCardiac() ? 1 : 0);
        values.put("resting", entry_bloodpressure.getResting() ? 1 : 0);
        values.put("comment", entry_bloodpressure.getComment());
        values.put("medication", entry_bloodpressure.getMedication());
        try {
            cal.setTime(df.parse(entry_bloodpressure.getDate() + " " + entry_bloodpressure.getTime()));
        } catch (Exception e) { }
        values.put("ordering", cal.getTimeInMillis());
        // Resetting sync to 0 queues the edited row to be sent again even if it had already been
        // synced.
        values.put("sync", 0); // entry is not yet synced to server
        values.put("edit", "0");

        db.update("bloodpressure", values, "id=?", new String[] {String.valueOf(entry_bloodpressure.getPrimaryKey())});
    }

    /**
     * Marks one blood-pressure row, matched by id, as synced and clears edit; no other column
     * changes.
     */
    public void SyncFinishBloodPressureData(Data_BloodPressure entry_bloodpressure){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sync", 1);
        values.put("edit", "0");

        db.update("bloodpressure", values, "id=?", new String[] {String.valueOf(entry_bloodpressure.getPrimaryKey())});
    }

    /**
     * Same sync completion for a chest_summary row, matched by its id.
     */
    public void SyncFinishChestData(SummaryData entry_summary){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("sync", 1);
        values.put("edit", "0");
        db.update("chest_summary", values, "id=?", new String[] {String.valueOf(entry_summary.getPrimaryKey())});
    }

    /**
     * Removes the row by id; a missing id deletes nothing and raises no error.
     */
    public void deleteBloodPressureData(int entry_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bloodpressure", "id=?", new String[]{String.valueOf(entry_id)});
    }

    /**
     * Here the entry's primary key is compared against the unique_code column, not against id.
     */
    public void SyncFinishWBData(Data_Daily entry){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sync", 1);
        values.put("edit", "0");
        db.update("wb_daily", values, "unique_code=?", new String[] {String.valueOf(entry.getPrimaryKey())});
    }

    /**
     * Marks all heart-rate rows for the entry's date as synced; the date is passed to LIKE without
     * wildcards, so it matches the exact text unless the date itself holds % or _.
     */
    public void SyncFinishWBDataDailyHR(Data_Daily entry){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sync", 1);
        values.put("edit", "0");
        db.update("device_daily_heartrate", values, "hr_date Like ?", new String[] {String.valueOf(entry.getDate())});
    }

    /**
     * Same as SyncFinishWBData but for gps19016_daily_data, matched on unique_code.
     */
    public void SyncFinishWBData_19016(Data_Daily_RaltaLix entry){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sync", 1);
        values.put("edit", "0");
        db.update("gps19016_daily_data", values, "unique_code=?", new String[] {String.valueOf(entry.getPrimaryKey())});
    }

    /**
     * Same as SyncFinishWBDataDailyHR but for gps19016_daily_heartrate, matched on hr_date.
     */
    public void SyncFinishWBDataDailyHR_19016(Data_Daily_RaltaLix entry){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sync", 1);
        values.put("edit", "0");
        db.update("gps19016_daily_heartrate", values, "hr_date Like ?", new String[] {String.valueOf(entry.getDate())});
    }

    /**
     * Marks an Analog_daily_data row synced, matched on unique_code.
     */
    public void SyncFinishAnalogData(Data_Daily entry){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sync", 1);
        values.put("edit", "0");
        db.update("Analog_daily_data", values, "unique_code=?", new String[] {String.valueOf(entry.getPrimaryKey())});
    }

    /**
     * Merges one scale reading received from the server: it updates a matching row if one exists
     * and otherwise inserts it as already synced, all inside one transaction.
     */
    public void sync_addScaleData(Data_Scale entry_scale, String uniqueCodePrefix){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();

        ContentValues values = new ContentValues();
        values.put("user", entry_scale.getID());
        values.put("uuid", entry_scale.getUserUUID());
        values.put("data_date", entry_scale.getDate());
        values.put("data_time", entry_scale.getTime());
        values.put("weight_value", entry_scale.getWeight());
        values.put("bmi_value", entry_scale.getBMI());
        // Body fat, water, muscle and bone are written only when above zero, so a zero from the
        // server leaves an existing row's stored value untouched on update.
        if (entry_scale.getBodyFat() > 0) values.put("bodyfat_value", entry_scale.getBodyFat());
        if (entry_scale.getWaterRate() > 0) values.put("water_value", entry_scale.getWaterRate());
        if (entry_scale.getMuscle() > 0) values.put("muscle_value", entry_scale.getMuscle());
        if (entry_scale.getBone() > 0) values.put("bone_value", entry_scale.getBone());
        values.put("unique_code", entry_scale.get_uniqueCode());
        values.put("bmr_value", entry_scale.getBMR());
        values.put("amr_value", entry_scale.getAMR());
        values.put("comment", entry_scale.getComment());
        values.put("unique_code", entry_scale.get_uniqueCode());
        try {
            cal.setTime(df.parse(entry_scale.getDate() + " " + entry_scale.getTime()));
        } catch (Exception e) { }
        values.put("ordering", cal.getTimeInMillis());

        // First try matches the row that already carries the same unique_code; count is the number
        // of rows changed.
        int count = db.update(
                "scale",
                values,
                "unique_code =? ",
                new String[] { entry_scale.get_uniqueCode()});

        // Fall back to matching by row id for rows whose code is still missing or unchanged
        if(count == 0 && entry_scale.get_uniqueCode().startsWith(uniqueCodePrefix)) {
            // Example: prefix "U7" and code "U7-42" yield the id text "42" (prefix length plus one
            // skips the hyphen), updating row id 42 only if its unique_code is null or already
            // "U7-42".
            count = db.update(
                    "scale",
                    values,
                    "id =? AND ( unique_code is null OR unique_code = ? )",
                    new String[]{
                            entry_scale.get_uniqueCode().substring(uniqueCodePrefix.length() + 1,
                                    entry_scale.get_uniqueCode().length()),
                            entry_scale.get_uniqueCode()
                    });
        }

        // Only when neither update touched a row is a new one inserted; sync 1 keeps it out of
        // getScaleSyncData, and manual is set to 1.
        if (count == 0) {
            values.put("sync", 1);
            values.put("edit", "0");
            values.put("manual", 1);
            db.insert("scale", null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Inserts a server scale reading unconditionally, without checking for an existing row with
     * the same unique_code, and marks it synced and manual.
     */
    public void sync_addScaleData(Data_Scale entry_scale){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();

        ContentValues values = new ContentValues();
        values.put("user", entry_scale.getID());
        values.put("uuid", entry_scale.getUserUUID());
        values.put("data_date", entry_scale.getDate());
        values.put("data_time", entry_scale.getTime());
        values.put("weight_value", entry_scale.getWeight());
        values.put("bmi_value", entry_scale.getBMI());
        if (entry_scale.getBodyFat() > 0) values.put("bodyfat_value", entry_scale.getBodyFat());
        if (entry_scale.getWaterRate() > 0) values.put("water_value", entry_scale.getWaterRate());
        if (entry_scale.getMuscle() > 0) values.put("muscle_value", entry_scale.getMuscle());
        if (entry_scale.getBone() > 0) values.put("bone_value", entry_scale.getBone());
        values.put("unique_code", entry_scale.get_uniqueCode());
        values.put("bmr_value", entry_scale.getBMR());
        values.put("amr_value", entry_scale.getAMR());
        values.put("comment", entry_scale.getComment());
        try {
            cal.setTime(df.parse(entry_scale.getDate() + " " + entry_scale.getTime()));
        } catch (Exception e) { }
        values.put("ordering", cal.getTimeInMillis());
        values.put("sync", 1);
        values.put("edit", "0");
        values.put("manual", 1);

        db.insert("scale", null, values);

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Stores a batch of scale readings in one transaction, giving each a new code under the user
     * prefix read from Prefs.
     */
    public void createScaleData(ArrayList<Data_Scale> entry_scale){

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();


        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();

        for(Data_Scale entry : entry_scale) {

            ContentValues values = new ContentValues();
            values.put("user", entry.getID());
            values.put("uuid", entry.getUserUUID());
            values.put("data_date", entry.getDate());
            values.put("data_time", entry.getTime());
            values.put("weight_value", entry.getWeight());
            values.put("bmi_value", entry.getBMI());
            // Unlike the single-entry methods, all four body-composition values are written even
            // when zero.
            values.put("bodyfat_value", entry.getBodyFat());
            values.put("water_value", entry.getWaterRate());
            values.put("muscle_value", entry.getMuscle());
            values.put("bone_value", entry.getBone());
            values.put("bmr_value", entry.getBMR());
            values.put("amr_value", entry.getAMR());
            values.put("comment", entry.getComment());
            try {
                cal.setTime(df.parse(entry.getDate() + " " + entry.getTime()));
            } catch (Exception e) {
            }
            values.put("ordering", cal.getTimeInMillis());

            String unique_User_Code =  Prefs.getString("Setting_User_Unique_Code", "---");

            int Code_Last = 0;
            int Code_Current;
            // The scan runs once per entry inside the open transaction, so a code inserted for an
            // earlier entry is seen here and the numbers run on, e.g. 2000, 2001, 2002 for a batch
            // of three into an empty table.
            Cursor c = db.query("scale", new String[] { "id", "user", "uuid", "data_date", "data_time",
                            "weight_value", "bmi_value", "bodyfat_value",
                            "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment",
                            "ordering", "unique_code", "manual", "update_time", "sync", "edit"},
                    "unique_code LIKE ?",
                    new String[] { "%" + unique_User_Code + "%"}, null, null, "unique_code DESC");


            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String temp_Code = c.getString(15);
                    String temp_Generated_Code = temp_Code.substring(temp_Code.lastIndexOf("-") + 1);
                    Code_Current = Integer.valueOf(temp_Generated_Code);
                    if(Code_Current > Code_Last)
                        Code_Last = Code_Current;
                    c.moveToNext();
                }
            }

            // New codes continue after the highest existing number, starting at 2000
            Code_Current = Code_Last >= 2000 ? Code_Last + 1 : 2000;
            c.close();
            values.put("unique_code", unique_User_Code + "-" + Code_Current );




            // A row with exactly the same ordering millisecond is treated as the same reading and
            // overwritten, including its unique_code, which then takes the newly computed number.
            int count = db.update(
                    "scale",
                    values,
                    "ordering =? ",
                    new String[] { String.valueOf(cal.getTimeInMillis())});

            // Rows inserted by the batch stay unsynced (sync 0) so they are uploaded, but are
            // flagged manual 1, unlike addScaleData.
            if (count == 0) {
                values.put("sync", 0 );
                values.put("edit", "0");
                values.put("manual", 1);
                db.insert("scale", null, values);
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Inserts one locally measured scale reading with the next free code under uniqueCodePrefix,
     * unsynced and with manual 0.
     */
    public void addScaleData(Data_Scale entry_scale, String uniqueCodePrefix){

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();


        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();

        ContentValues values = new ContentValues();
        values.put("user", entry_scale.getID());
        values.put("uuid", entry_scale.getUserUUID());
        values.put("data_date", entry_scale.getDate());
        values.put("data_time", entry_scale.getTime());
        values.put("weight_value", entry_scale.getWeight());
        values.put("bmi_value", entry_scale.getBMI());
        // A non-positive body-composition value leaves that column out, so it takes the table's
        // default instead of storing zero.
        if (entry_scale.getBodyFat() > 0) values.put("bodyfat_value", entry_scale.getBodyFat());
        if (entry_scale.getWaterRate() > 0) values.put("water_value", entry_scale.getWaterRate());
        if (entry_scale.getMuscle() > 0) values.put("muscle_value", entry_scale.getMuscle());
        if (entry_scale.getBone() > 0) values.put("bone_value", entry_scale.getBone());
        values.put("bmr_value", entry_scale.getBMR());
        values.put("amr_value", entry_scale.getAMR());
        values.put("comment", entry_scale.getComment());
        try {
            cal.setTime(df.parse(entry_scale.getDate() + " " + entry_scale.getTime()));
        } catch (Exception e) { }
        values.put("ordering", cal.getTimeInMillis());

        int Code_Last = 0;
        int Code_Current;
        // Same code scan as in addBloodPressureData, reading unique_code at projection index 15 of
        // the scale table.
        Cursor c = db.query("scale", new String[] { "id", "user", "uuid", "data_date", "data_time",
                        "weight_value", "bmi_value", "bodyfat_value",
                        "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment",
                        "ordering", "unique_code", "manual", "update_time", "sync", "edit"},
                "unique_code LIKE ?",
                new String[] { "%" + uniqueCodePrefix + "%"}, null, null, "unique_code DESC");


        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                String temp_Code = c.getString(15);
                String temp_Generated_Code = temp_Code.substring(temp_Code.lastIndexOf("-") + 1);
                Code_Current = Integer.valueOf(temp_Generated_Code);
                if(Code_Current > Code_Last)
                    Code_Last = Code_Current;
                c.moveToNext();
            }
        }

        // New codes continue after the highest existing number, starting at 2000
        Code_Current = Code_Last >= 2000 ? Code_Last + 1 : 2000;
        c.close();


        values.put("unique_code", uniqueCodePrefix + "-" + Code_Current );


        values.put("sync", 0 );
        values.put("edit", "0");
        values.put("manual", 0);
        db.insert("scale", null, values);


        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Returns all readings for one uuid whose data_date starts with data_date, newest first; an
     * empty list when none match.
     */
    public ArrayList<Data_Scale> getScaleData(String data_date, String uuid) {
        ArrayList<Data_Scale> entry_scale = new ArrayList<Data_Scale>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query("scale",
                new String[] { "id", "user", "uuid", "data_date", "data_time",
                        "weight_value", "bmi_value", "bodyfat_value", "water_value",
                        "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering"},
                "data_date LIKE ? AND uuid =? " ,
                new String[] { data_date + "%", uuid }, null, null, "ordering DESC");

        Data_Scale entry_scale_temp;
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // The Data_Scale constructor takes the projected columns in a different order from
                // the query, so these indices must change together with the projection.
                entry_scale_temp = new Data_Scale(
                        c.getString(2), c.getInt(1), c.getString(3),  c.getString(4),
                        c.getInt(9), c.getInt(10), c.getInt(5),
                        c.getInt(7), c.getInt(8),
                        c.getInt(11), c.getInt(12), c.getInt(6));
                entry_scale_temp.setComment(c.getString(13));
                entry_scale_temp.setPrimary_Key(c.getInt(0));
                entry_scale.add(entry_scale_temp);
                c.moveToNext();
            }
        }

        c.close();

        return entry_scale;
    }

    /**
     * Returns the unsynced scale rows (sync 0) whose user value starts with userCode, newest
     * first, for upload.
     */
    public ArrayList<Data_Scale> getScaleSyncData(String userCode) {
        ArrayList<Data_Scale> entry_scale = new ArrayList<Data_Scale>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query("scale",
                new String[] { "id", "user", "uuid", "data_date", "data_time",
                        "weight_value", "bmi_value", "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment",
                        "ordering", "unique_code", "manual", "update_time", "sync", "edit"},
                "user LIKE ? AND sync = ? ",
                new String[] { userCode + "%", "0" }, null, null, "ordering DESC");

        Data_Scale entry_scale_temp;
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                entry_scale_temp = new Data_Scale(
                        c.getString(2), c.getInt(1), c.getString(3),  c.getString(4),
                        c.getInt(9), c.getInt(10), c.getInt(5),
                        c.getInt(7), c.getInt(8),
                        c.getInt(11), c.getInt(12), c.getInt(6));
                entry_scale_temp.setComment(c.getString(13));
                entry_scale_temp.setPrimary_Key(c.getInt(0));
                // unique_code is copied only when present; a null column leaves whatever default
                // the Data_Scale object already has.
                if (c.getString(15) != null) entry_scale_temp.setUniqueCode(c.getString(15));
                // manual is stored as an integer, and any non-zero value counts as true.
                entry_scale_temp.setManual(c.getInt(16) != 0);

                entry_scale.add(entry_scale_temp);
                c.moveToNext();
            }
        }

        c.close();

        return entry_scale;
    }

    /**
     * Returns the scale reading with the greatest ordering value, that is the latest measurement
     * time, across all users, or null when the table has no rows with a non-null data_date.
     */
    public Data_Scale getScaleData_Largest() {
        Data_Scale entry_scale;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query("scale",
                new String[] { "id", "user", "uuid", "data_date", "data_time",
                        "weight_value", "bmi_value", "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering"},
                "data_date LIKE ? " ,
                new String[] { "%" }, null, null, "ordering DESC");

        if (c.moveToFirst()) {
            entry_scale = new Data_Scale(
                    c.getString(2), c.getInt(1), c.getString(3),  c.getString(4),
                    c.getInt(9), c.getInt(10), c.getInt(5),
                    c.getInt(7), c.getInt(8),
                    c.getInt(11), c.getInt(12), c.getInt(6));
            entry_scale.setComment(c.getString(13));
            entry_scale.setPrimary_Key(c.getInt(0));
        }
        else
        {
            entry_scale = null;
        }

        c.close();

        return entry_scale;
    }

	/*
	 * Stores and reads user records in SQLite through SQLiteOpenHelper: scale measurements keyed by an
	 * integer id and a uuid, daily activity summaries in three daily tables, and per-minute activity
	 * records in tables named by calendar day. Every method opens its own readable or writable
	 * database from the helper and touches only the tables it names. The bulk sync methods take lists
	 * already parsed from a device and merge each record into its table inside a transaction, updating
	 * an existing row or inserting a new one. The "ordering" column holds epoch milliseconds, and
	 * every "latest" lookup sorts on it descending and takes the first row.
	 */


    /**
     * Returns the scale row with the greatest "ordering" value for the given uuid, or null when
     * that uuid has no rows.
     */
    public Data_Scale getScaleData_Largest(String uuid) {
        SQLiteDatabase db = this.getReadableDatabase();

        // A null uuid is replaced by an empty string so the bound selection argument is never
        // null; the query then matches only rows whose uuid is the empty string.
        if(uuid==null){uuid="";}

        android.util.Log.d("DebugMessage","UUID"+uuid);
        // The LIKE "%" clause matches any non-null data_date, so it only drops rows without a
        // date; sorting by ordering descending puts the newest measurement first.
        Cursor cursor = db.query("scale",
                new String[] {
                        "id", "user", "uuid", "data_date", "data_time", "weight_value", "bmi_value",
                        "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering"
                }, "uuid" + " =? AND "+"data_date" + " LIKE ? ", new String[] {uuid,"%"}, null, null, "ordering"+" DESC");
        Data_Scale object=null;
        if (cursor.moveToFirst()) {
            // Columns reach the Data_Scale constructor out of select order: uuid(2), user(1),
            // data_date(3), data_time(4), then indexes 9, 10, 5, 7, 8, 11, 12 and 6; ordering(14)
            // is selected only for sorting and is never read.
            object =new Data_Scale(cursor.getString(2), cursor.getInt(1), cursor.getString(3), cursor.getString(4), cursor.getInt(9), cursor.getInt(10), cursor.getInt(5), cursor.getInt(7), cursor.getInt(8), cursor.getInt(11), cursor.getInt(12),cursor.getInt(6));
            object.setComment(cursor.getString(13));
            object.setPrimary_Key(cursor.getInt(0));
        }
        cursor.close();

        return object;
    }


//SQLで取ってきたものを変数に入れてる
    public Data_Scale getScaleData(int id) {
        // Looks up one scale row by its primary key; the id is converted to text for binding, and
        // null is returned when no row has that id.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("scale",
                new String[] {
                        "id", "user", "uuid", "data_date", "data_time", "weight_value", "bmi_value",
                        "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering"
                }, "id" + " = ? ", new String[] { String.valueOf(id) }, null, null, "ordering"+" DESC");
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {

            Data_Scale object = new Data_Scale(cursor.getString(2), cursor.getInt(1), cursor.getString(3), cursor.getString(4), cursor.getInt(9), cursor.getInt(10), cursor.getInt(5), cursor.getInt(7), cursor.getInt(8), cursor.getInt(11), cursor.getInt(12), cursor.getInt(6));
            object.setComment(cursor.getString(13));
            object.setPrimary_Key(cursor.getInt(0));


            return object;
        }

        cursor.close();
        return null;
    }


//データベースのアップデート機能
    public void updateScaleData(Data_Scale data){

        // Rewrites every column of the row whose id equals data.getPrimary_Key() and marks the row
        // as not yet synced.
        SimpleDateFormat Date_Time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar currentTime = Calendar.getInstance();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();


        values.put("user",data.getID());
        values.put("uuid",data.getUserUUID());

        values.put("data_date",data.getDate());
        values.put("data_time",data.getTime());

        values.put("weight_value",data.getWeight());
        values.put("bmi_value",data.getBMI());
        // Body fat, water, muscle and bone are written only when greater than zero, so a zero or
        // negative reading leaves the stored value in place instead of overwriting it.
        if(data.getBodyFat()>0) {
            values.put("bodyfat_value", data.getBodyFat());
        }
        if(data.getWaterRate()>0) {
            values.put("water_value", data.getWaterRate());
        }
        if(data.getMuscle()>0) {
            values.put("muscle_value", data.getMuscle());
        }

        if(data.getBone()>0) {
            values.put("bone_value", data.getBone());
        }
        values.put("bmr_value",data.getBMR());
        values.put("amr_value",data.getAMR());

        values.put("comment",data.getComment());

        // The ordering key is the measurement's own date and time in "yyyy-MM-dd HH:mm:ss". If
        // parsing fails the exception is swallowed and currentTime keeps the moment of the call,
        // so the row sorts as the newest.
        try{
            currentTime.setTime(Date_Time.parse(data.getDate()+" "+data.getTime()));
        }catch(Exception e){}
        values.put("ordering",currentTime.getTimeInMillis());
        // sync 0 flags the row as changed locally; SyncScaleFinished sets it back to 1 once the
        // upload is done.
        values.put("sync",0);
        values.put("edit","0");

        // When no row has that primary key, update affects nothing and no row is inserted.
        db.update("scale", values,
                "id" + "=?",
                new String[] {String.valueOf(data.getPrimary_Key())});
//Syncったとき用
    }public void SyncScaleFinished(Data_Scale data){

        SimpleDateFormat Date_Time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar currentTime = Calendar.getInstance();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("sync",1);
        values.put("edit","0");

        db.update("scale", values,
                "id" + "=?",
                new String[] {String.valueOf(data.getPrimary_Key())});
    }
// db.delete...とは言えただ単にdeleteするだけ
    public void deleteScaleData(int id){
        // Removes at most one row, since the match is on the id column.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("scale", "id" + "=?",
                new String[] { String.valueOf(id) });
    }public void deleteScaleData_ByUUID(String UUID){
        // Removes every scale row carrying this uuid.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("scale", "uuid" + "=?",
                new String[] { UUID });
    }



    //最新のデータの日付を取る
    public String sync_FindLastUpdateAnalog(){
        // Builds the date of the newest Analog_daily_data row by putting "20" before its stored
        // data_date, which the sync methods keep as a two-digit-year "yy-MM-dd" string. An empty
        // table gives "".
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Analog_daily_data",
                new String[] {
                        "id", "WB_ID", "data_date", "distance",
                        "step", "calories", "deep_time", "light_time",
                        "wake_time", "active_time", "ordering", "sync", "edit"
                }, "data_date" + " LIKE ?", new String[] {"%"}, null, null, "ordering"+" DESC");
        if (cursor.moveToFirst()) {
            return "20"+cursor.getString(2); //2=date 1=no use
        }
        return "";
    }
//最新のデータのWB_IDを取る
    public String sync_FindLastAnalog(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Analog_daily_data",
                new String[] {
                        "id", "WB_ID", "data_date", "distance",
                        "step", "calories", "deep_time", "light_time",
                        "wake_time", "active_time", "ordering", "sync", "edit"
                }, "data_date" + " LIKE ?", new String[] {"%"}, null, null, "ordering"+" DESC");
        if (cursor.moveToFirst()) {
            if(cursor.getString(1)!=null)
                return cursor.getString(1); //1=LastReceivedMac
        }
        return "";
    }



    /**
     * Same lookup as sync_FindLastUpdateAnalog but on wb_daily: the "20"-prefixed date of the
     * newest row, or "" when the table is empty.
     */
    public String sync_FindLastUpdateWB(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_daily",
                new String[] {
                        "id", "WB_ID", "data_date", "distance",
                        "step", "calories", "deep_time", "light_time",
                        "wake_time", "active_time", "ordering", "sync", "edit"
                }, "data_date" + " LIKE ?", new String[] {"%"}, null, null, "ordering"+" DESC");
        if (cursor.moveToFirst()) {
            return "20"+cursor.getString(2);            //2=date 1=no use
        }
        return "";
    }
    /**
     * Same as sync_FindLastAnalog but on wb_daily: the WB_ID of the newest row, or "" when there
     * is none or it is null.
     */
    public String sync_FindLastWB(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_daily",
                new String[] {
                        "id", "WB_ID", "data_date", "distance",
                        "step", "calories", "deep_time", "light_time",
                        "wake_time", "active_time", "ordering", "sync", "edit"
                }, "data_date" + " LIKE ?", new String[] {"%"}, null, null, "ordering"+" DESC");
        if (cursor.moveToFirst()) {
            if(cursor.getString(1)!=null)
                return cursor.getString(1); //1=LastReceivedMac
        }
        return "";
    }



    /**
     * Merges a list of daily summaries into Analog_daily_data inside one transaction, so all
     * changed rows are committed together at setTransactionSuccessful/endTransaction.
     */
    public void sync_createAnalogData(ArrayList<Data_Daily> Daily_dataset) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar currentTime = Calendar.getInstance();


        SQLiteDatabase db = this.getWritableDatabase();
        // An empty list still opens and commits a transaction and writes nothing.
        db.beginTransactionNonExclusive();

        for (Data_Daily data : Daily_dataset) {
            ContentValues values = new ContentValues();
            values.put("WB_ID", data.getDeviceID());
            values.put("data_date", data.getDate());
            values.put("distance", data.getDistance());
            values.put("step", data.getStep());
            values.put("calories", data.getCalories());
            values.put("deep_time", data.getDeepSleepTime());
            values.put("light_time", data.getLightSleepTime());
            values.put("wake_time", data.getWakeUpTime());
            values.put("active_time", data.getActiveTime());
            values.put("unique_code", data.getPrimaryKey());

            try {
                // The stored date has a two-digit year, so "20" is prefixed to parse it as
                // yyyy-MM-dd, and the time is cut to local midnight. On a parse failure the
                // Calendar keeps its earlier value: the time of the call for the first record, the
                // previous record's midnight after that.
                currentTime.setTime(formatter.parse("20"+data.getDate()));
                currentTime.set(Calendar.HOUR_OF_DAY,0);
                currentTime.set(Calendar.MINUTE,0);
                currentTime.set(Calendar.SECOND,0);
                currentTime.set(Calendar.MILLISECOND,0);
            }catch(Exception e){}
            values.put("ordering",currentTime.getTimeInMillis());

            // The row is overwritten only when its data_date matches and the new calories or steps
            // exceed the stored ones. WB_ID is not part of the match. For example, stored 300
            // calories and 4000 steps against incoming 350 and 3900: 350 > 300, so the row is
            // updated and result is 1. Incoming 200 and 3000 leaves it untouched and result is 0.
            int result  = db.update("Analog_daily_data",
                    values,
                    "("+"data_date" + "=? ) AND ( ? > "+"calories"+" OR ? > "+"step"+" )",
                    new String[]{data.getDate(), String.valueOf(data.getCalories()),String.valueOf(data.getStep())});

            // An insert needs both a zero update count and isTableRowExists_Analog returning false
            // for this device and date. A lower reading for a date already stored is therefore
            // dropped, not duplicated.
            if (!isTableRowExists_Analog(data.getDeviceID(), data.getDate())&&result==0) {
                values.put("unique_code", data.getPrimaryKey());
                // sync and edit are added only for a new row here, so an updated row keeps its
                // earlier sync and edit values. This differs from the wb_daily and gps19016
                // methods, which set them before the update.
                values.put("sync", 1);
                values.put("edit", "0");

                // Inserting Row
                db.insert("Analog_daily_data", null, values);
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }



    /**
     * Same merge rule as sync_createAnalogData, applied to wb_daily, with sync 1 and edit "0"
     * written on both the update and the insert path.
     */
    public void sync_createWBData(ArrayList<Data_Daily> Daily_dataset) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar currentTime = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        // Any exception inside the loop is caught and logged here, so setTransactionSuccessful runs
        // only when every record went through; endTransaction in finally then commits or rolls back.
        try {
            db.beginTransactionNonExclusive();

            for (Data_Daily data : Daily_dataset) {
                android.util.Log.d("DebugMessage","Logging Daily");
                ContentValues values = new ContentValues();
                values.put("WB_ID", data.getDeviceID());
                values.put("data_date", data.getDate());
                values.put("distance", data.getDistance());
                values.put("step", data.getStep());
                values.put("calories", data.getCalories());
                values.put("deep_time", data.getDeepSleepTime());
                values.put("light_time", data.getLightSleepTime());
                values.put("wake_time", data.getWakeUpTime());
                values.put("active_time", data.getActiveTime());
                values.put("unique_code", data.getPrimaryKey());

                try {
                    currentTime.setTime(formatter.parse("20"+data.getDate()));
                    currentTime.set(Calendar.HOUR_OF_DAY,0);
                    currentTime.set(Calendar.MINUTE,0);
                    currentTime.set(Calendar.SECOND,0);
                    currentTime.set(Calendar.MILLISECOND,0);
                }catch(Exception e){}
                values.put("ordering",currentTime.getTimeInMillis());
                values.put("sync", 1);
                values.put("edit", "0");

                // The update is keyed on data_date alone, and it replaces the row only if it
                // raises calories or steps, as in the analog version.
                int result  = db.update("wb_daily",
                        values,
                        "("+"data_date" + "=? ) AND ( ? > "+"calories"+" OR ? > "+"step"+" )",
                        new String[]{data.getDate(), String.valueOf(data.getCalories()),String.valueOf(data.getStep())});
                android.util.Log.d("Checkcase","Updateresult: "+result);
                // isTableRowExists is checked after the update, so the insert happens only for a
                // device and date it reports as absent and when no row was updated.
                if (!isTableRowExists(data.getDeviceID(), data.getDate())&&result==0) {
                    values.put("unique_code", data.getPrimaryKey());
                    values.put("sync", 1);
                    values.put("edit", "0");
                    // Inserting Row
                    db.insert("wb_daily", null, values);
                }
            }

            db.setTransactionSuccessful();
        }catch(Exception e){
            android.util.Log.d("DebugMessage","Error_sync_createWBData: "+e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Merges RaltaLix daily summaries into gps19016_daily_data, using the same
     * higher-calories-or-steps update rule and insert-if-absent fallback as sync_createWBData.
     */
    public void sync_createWBData_19016(ArrayList<Data_Daily_RaltaLix> Daily_dataset) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar currentTime = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransactionNonExclusive();

            for (Data_Daily_RaltaLix data : Daily_dataset) {
                Log.d("AldiDB","3589 : sync_createWBData_19016 : Logging Daily");
                ContentValues values = new ContentValues();
                values.put("WB_ID", data.getDeviceID());
                values.put("data_date", data.getDate());
                values.put("distance", data.getDistance());
                values.put("step", data.getStep());
                values.put("calories", data.getCalories());
                values.put("deep_time", data.getDeepSleepTime());
                values.put("light_time", data.getLightSleepTime());
                values.put("wake_time", data.getWakeUpTime());
                values.put("active_time", data.getActiveTime());
                values.put("unique_code", data.getPrimaryKey());

                Log.d("AldiDB","3603 : ID - Date|D|S|C|key = "+data.getDeviceID()+" - "+data.getDate()+"|"+data.getDistance()+"|"+data.getStep()+"|"+data.getCalories()+"|"+data.getPrimaryKey());
                try {
                    currentTime.setTime(formatter.parse("20"+data.getDate()));
                    currentTime.set(Calendar.HOUR_OF_DAY,0);
                    currentTime.set(Calendar.MINUTE,0);
                    currentTime.set(Calendar.SECOND,0);
                    currentTime.set(Calendar.MILLISECOND,0);
                }catch(Exception e){}
                values.put("ordering",currentTime.getTimeInMillis());
                values.put("sync", 1);
                values.put("edit", "0");

                // The result is logged with the device id, date and key so the update outcome of
                // each record can be traced.
                int result  = db.update("gps19016_daily_data",
                        values,
                        "("+"data_date" + "=? ) AND ( ? > "+"calories"+" OR ? > "+"step"+" )",
                        new String[]{data.getDate(), String.valueOf(data.getCalories()),String.valueOf(data.getStep())});
                android.util.Log.d("AldiDB","3629 : Updateresult_19016 : "+result+"|"+data.getDeviceID()+"|"+data.getDate()+"|"+data.getPrimaryKey());
                // The insert needs both isTableRowExists_19016 to return false and the update
                // count to be zero. The nested ifs give the same effect as the && in the other
                // daily methods.
                if (!isTableRowExists_19016(data.getDeviceID(), data.getDate())) {
                    android.util.Log.d("AldiDB","3632 : Updateresult_19016 ---> "+result+"|"+data.getPrimaryKey());
                    if(result==0) {
                        values.put("unique_code", data.getPrimaryKey());
                        values.put("sync", 1);
                        values.put("edit", "0");
                        // Inserting Row
                        db.insert("gps19016_daily_data", null, values);
                    }
                }
            }

            // When an exception is caught below, this call is skipped, so endTransaction in finally
            // rolls the records back, and the method still logs its end line.
            db.setTransactionSuccessful();
        }catch(Exception e){
            android.util.Log.d("AldiDB","3642 : Error_sync_createWBData_19016 : "+e.toString());
        } finally {
            db.endTransaction();
        }
        Log.d("AldiDB","3580 : End of sync_createWBData_19016");
    }

    /**
     * Writes per-minute records into tables named Analog_minute_data_ plus the local yyyy_MM_dd of
     * each record's start time. Each inner list gets its own transaction, so lists are committed
     * one by one.
     */
    public void sync_createAnalogData_minute(ArrayList<ArrayList<Data_Fourbyte>> Total_dataset){
        SQLiteDatabase db = this.getWritableDatabase();

        for (ArrayList<Data_Fourbyte> dataset: Total_dataset){
            Calendar now = Calendar.getInstance();

            // dataset.get(0) means an empty inner list throws IndexOutOfBoundsException, which is
            // not caught here.
            Analog_MinuteDataTableCreate(dataset.get(0).getStartTime(),false);

            now.setTimeInMillis(dataset.get(0).getStartTime());
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy_MM_dd");
            formatter1.format(now.getTime());

            db.beginTransactionNonExclusive();
            for (Data_Fourbyte data: dataset){
                try {
                    ContentValues values = new ContentValues();

                    // Data Value
                    values.put("WB_ID", data.getDeviceID());
                    values.put("date_time", data.getStartTime());
                    values.put("type", data.getType());
                    values.put("distance", data.getDistance());
                    values.put("move", data.getStep_or_Move());
                    values.put("calories", data.getCalories());
                    // The sleep and active booleans are stored as 1 or 0 integers.
                    values.put("sleep", data.getSleepStatus()?1:0);
                    values.put("active", data.getActiveStatus()?1:0);
                    // Minute rows arrive with sync 0, leaving them marked for upload.
                    values.put("sync", 0);
                    values.put("edit", "0");

                    // The create call is repeated for each record, so a list whose start times
                    // cross midnight still has a table for each day it touches.
                    Analog_MinuteDataTableCreate(data.getStartTime(), false);

                    now.setTimeInMillis(data.getStartTime());
                    // The table name comes from the record's own start time in local time; a
                    // record stamped in a later day's local calendar goes into that day's table.
                    String table_name = "Analog_minute_data_" + formatter1.format(now.getTime());

                    // date_time in epoch milliseconds is the match key, so re-sending a minute
                    // overwrites it instead of adding a second row.
                    int result  = db.update(table_name,
                            values,
                            "date_time" + " =? ",
                            new String[]{String.valueOf(data.getStartTime())});
                    if (result==0) {
                        // Runs only when no row had that date_time; CONFLICT_REPLACE then replaces
                        // any row that clashes on a table constraint instead of failing.
                        db.insertWithOnConflict(table_name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }

                }catch (Exception e) {

                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }

    }


    /**
     * Writes per-minute records into minute_ tables named by the local yyyy_MM_dd of each start
     * time. Unlike the analog variant, it uses a single transaction around all the lists.
     */
    public void sync_createWBData_minute(ArrayList<ArrayList<Data_Fourbyte>> Total_dataset){
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransactionNonExclusive();
        Log.d("AldiDB","3761 : sync_createWBData_minute : Allset Size = "+Total_dataset.size());
        for (ArrayList<Data_Fourbyte> dataset: Total_dataset){
            Calendar now = Calendar.getInstance();
            // Table creation is requested only for the date of the first record in each list,
            // twice with the same arguments; records from other days rely on their table already
            // existing.
            MinuteDataTableCreate(dataset.get(0).getStartTime(),false);

            now.setTimeInMillis(dataset.get(0).getStartTime());
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy_MM_dd");
            String table_name = "minute_" + formatter1.format(now.getTime());
            Log.d("AldiDB","3770 : Logging Minute "+table_name);
            Log.d("AldiDB","3773 : Check : "+(new SimpleDateFormat("HH:mm:ss:SSS")).format(Calendar.getInstance().getTime()));

            MinuteDataTableCreate(dataset.get(0).getStartTime(), false);

            for (Data_Fourbyte data: dataset){
                try {
                    ContentValues values = new ContentValues();

                    // Data Value
                    values.put("WB_ID", data.getDeviceID());
                    values.put("date_time", data.getStartTime());
                    values.put("type", data.getType());
                    values.put("distance", data.getDistance());
                    values.put("move", data.getStep_or_Move());
                    values.put("calories", data.getCalories());
                    values.put("sleep", data.getSleepStatus()?1:0);
                    values.put("active", data.getActiveStatus()?1:0);
                    values.put("sync", 0);
                    values.put("edit", "0");

                    now.setTimeInMillis(data.getStartTime());
                    // table_name is recomputed from each record's start time, so records from one
                    // list can go into different day tables.
                    table_name = "minute_" + formatter1.format(now.getTime());
                    // The update is keyed on date_time and falls back to an insert with
                    // CONFLICT_REPLACE, the same upsert as the analog minute method.
                    int result  = db.update(table_name,
                            values,
                            "date_time" + " =? ",
                            new String[]{String.valueOf(data.getStartTime())});
                    if (result==0) {
                        db.insertWithOnConflict(table_name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }catch (Exception e) {
                    Log.d("AldiDB","Error? "+e.toString());
                    e.printStackTrace();
                }
            }

        }

        // If an inner list is empty, get(0) throws before this point and neither call runs.
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Stores RaltaLix per-minute records in gps19016_minute_data_ tables, using one transaction
     * for all lists and the date_time upsert used by the other minute methods.
     */
    public void sync_createWBData_minute_19016(ArrayList<ArrayList<Data_Fourbyte_RaltaLix>> Total_dataset){
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransactionNonExclusive();
        for (ArrayList<Data_Fourbyte_RaltaLix> dataset: Total_dataset){
            Calendar now = Calendar.getInstance();

            // Only the day of the first record gets a table-creation call, which matches the
            // single table that all records of this list are written to.
            MinuteDataTableCreate_19016(dataset.get(0).getStartTime(),false);

            now.setTimeInMillis(dataset.get(0).getStartTime());
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy_MM_dd");
            String table_name = "gps19016_minute_data_" + formatter1.format(now.getTime());
            Log.d("AldiDB","3817 : sync_createWBData_minute_19016 : Logging Minute "+table_name);
            Log.d("AldiDB","3820 : sync_createWBData_minute_19016 : Check : "+(new SimpleDateFormat("HH:mm:ss:SSS")).format(Calendar.getInstance().getTime()));

            MinuteDataTableCreate_19016(dataset.get(0).getStartTime(), false);
            Log.d("AldiDB","3823 : sync_createWBData_minute_19016 : dataset_size = "+dataset.size());
            for (Data_Fourbyte_RaltaLix data: dataset){
                try {
                    ContentValues values = new ContentValues();

                    // Data Value
                    values.put("WB_ID", data.getDeviceID());
                    values.put("date_time", data.getStartTime());
                    values.put("type", data.getType());
                    values.put("distance", data.getDistance());
                    values.put("move", data.getStep_or_Move());
                    values.put("calories", data.getCalories());
                    values.put("sleep", data.getSleepStatus()?1:0);
                    values.put("active", data.getActiveStatus()?1:0);
                    values.put("sync", 0);
                    values.put("edit", "0");

                    // the table is chosen by the first record of the dataset
                    now.setTimeInMillis(dataset.get(0).getStartTime());
                    table_name = "gps19016_minute_data_" + formatter1.format(now.getTime());
                    // Records are matched by their own date_time, even though every record of the
                    // list goes into the first record's day table.
                    int result  = db.update(table_name,
                            values,
                            "date_time" + " =? ",
                            new String[]{String.valueOf(data.getStartTime())});
                    if (result==0) {
                        db.insertWithOnConflict(table_name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }catch (Exception e) {
                    // Per-record failures are logged and skipped, so the commit below still runs
                    // for the records that succeeded.
                    android.util.Log.d("DebugMessage","Error? "+e.toString());
                    e.printStackTrace();
                }
            }

        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

	/*
	 * Stores and reads a wearable's activity data in SQLite: daily summaries go to the wb_daily table,
	 * and per-minute records go to date-named tables that hold one table per day. createWBData inserts
	 * each daily record with a generated numbered unique_code, or updates the stored row for that day.
	 * MinuteCreateData routes each minute record to the newest numbered table of its day. When
	 * daylight saving time changes inside a batch, it creates tables through MinuteDataTableCreate and
	 * stamps every touched table through TimeZoneTableUpdated. The read methods return the first daily
	 * row for a date prefix, or one row per date across devices.
	 */
	
	
	/**
	 * All methods get their connection from the inherited getReadableDatabase or getWritableDatabase,
	 * and the write methods wrap their loops in one non-exclusive transaction.
	 */


    /**
     * Each record either updates the existing row for its device and date, or is inserted with a
     * new unique_code of the form unique_code-number.
     */
    public void createWBData(ArrayList<Data_Daily> datas, String unique_code) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
        Calendar mCalendar = Calendar.getInstance();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransactionNonExclusive();
        for (Data_Daily temp : datas) {
            ContentValues rowValues = new ContentValues();
            rowValues.put("WB_ID", temp.getDeviceID());
            rowValues.put("data_date", temp.getDate());
            rowValues.put("distance", temp.getDistance());
            rowValues.put("step", temp.getStep());
            rowValues.put("calories", temp.getCalories());
            rowValues.put("deep_time", temp.getDeepSleepTime());
            rowValues.put("light_time", temp.getLightSleepTime());
            rowValues.put("wake_time", temp.getWakeUpTime());
            rowValues.put("active_time", temp.getActiveTime());
            try {
                // The stored date lacks the century, so "20" is prefixed: "24-05-14" becomes
                // 2024-05-14, which is then cut to local midnight.
                mCalendar.setTime(time.parse("20" + temp.getDate()));
                mCalendar.set(Calendar.HOUR_OF_DAY, 0);
                mCalendar.set(Calendar.MINUTE, 0);
                mCalendar.set(Calendar.SECOND, 0);
                mCalendar.set(Calendar.MILLISECOND, 0);
            } catch (Exception e) {
            }
            // If parsing fails, the catch leaves mCalendar unchanged, so ordering gets the
            // previous record's midnight, or the current time for the first record.
            rowValues.put("ordering", mCalendar.getTimeInMillis()); //timestamp
            // The update touches the stored row only when the new calories or new steps exceed the
            // stored ones and the new active_time exceeds the stored one; otherwise the row stays
            // as it was.
            if (isTableRowExists(temp.getDeviceID(), temp.getDate())) {
                rowValues.put("sync", 0);
                rowValues.put("edit", "0");
                db.update("wb_daily", rowValues, "(WB_ID=? AND data_date=? ) AND ( ? > calories OR ? > step ) AND ( active_time < ? )", new String[]{temp.getDeviceID(), temp.getDate(), String.valueOf(temp.getCalories()), String.valueOf(temp.getStep()), String.valueOf(temp.getActiveTime())});
            } else {
                rowValues.put("sync", 0);
                rowValues.put("edit", "0");
                int maxNum = 0;
                int now = 2000;
                // Every row whose unique_code contains the given code is scanned. Inserts earlier
                // in this same transaction are visible here, so each record in the batch gets the
                // next number.
                Cursor c = db.query("wb_daily", new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code", "manual", "update_time", "sync", "edit"}, "unique_code LIKE ?", new String[]{"%" + unique_code + "%"}, null, null, "unique_code DESC");
                if (c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        // The number is the text after the last hyphen, for example 2003 from
                        // "abc-2003".
                        int number = Integer.valueOf(c.getString(11).substring(c.getString(11).lastIndexOf("-") + 1));
                        if (number > maxNum) maxNum = number;
                        c.moveToNext();
                    }
                }
                // unique codes are numbered from 2000 upwards
                if (maxNum >= now) {
                    maxNum++;
                    now = maxNum;
                }
                c.close();
                // The counter starts at 2000 and otherwise follows the highest number found: with
                // no match the code is "abc-2000"; with "abc-2000" and "abc-2003" present, maxNum
                // is 2003 and the code is "abc-2004".
                rowValues.put("unique_code", unique_code + "-" + now);
                db.insert("wb_daily", null, rowValues);
            }
        }
        // The rows are committed together only after every record has been handled.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Analog selects which numbered table of the day receives each row. An empty sourceData throws
     * at source.get(0) after the transaction has begun, and the finally block then ends the
     * transaction without committing it.
     */
    public void MinuteCreateData(String ID, ArrayList<Data_Fourbyte> sourceData, boolean Analog) throws Exception {
        ArrayList<Data_Fourbyte> source = sourceData;
        boolean note = false;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransactionNonExclusive();
            if (!Analog) {

                ArrayList<String> DBlist = new ArrayList<>();
                String DBfirst = "";
                Calendar calendar = Calendar.getInstance();
                // This is the raw zone offset in minutes, without daylight saving: UTC+8 gives
                // 28800000 / 1000 / 60 = 480.
                int byteTimezone = TimeZone.getDefault().getRawOffset() / 1000 / 60;
                // The daylight state at the first record is the baseline, so a batch that stays
                // within one daylight state never sets note.
                calendar.setTimeInMillis(source.get(0).getStartTime() - 1);
                boolean before = TimeZone.getDefault().inDaylightTime(calendar.getTime());
                boolean now;
                String changeColum = "";
                for (Data_Fourbyte sou : source) {
                    ContentValues rowValues = new ContentValues();
                    rowValues.put("WB_ID", ID);
                    rowValues.put("date_time", sou.getStartTime());
                    rowValues.put("type", sou.getType());
                    rowValues.put("distance", sou.getDistance());
                    rowValues.put("move", sou.getStep_or_Move());
                    rowValues.put("calories", sou.getCalories());
                    rowValues.put("sleep", sou.getSleepStatus() ? 1 : 0);
                    rowValues.put("active", sou.getActiveStatus() ? 1 : 0);
                    rowValues.put("sync", 0);
                    rowValues.put("edit", "0");
                    // One millisecond is subtracted, so a record starting exactly at 00:00:00.000
                    // falls on the previous day's table.
                    calendar.setTimeInMillis(sou.getStartTime() - 1);
                    String dataDate = "minute_" + new SimpleDateFormat("yyyy_MM_dd").format(calendar.getTime());//取出日期
                    now = TimeZone.getDefault().inDaylightTime(calendar.getTime());//看時區有改變嗎
                    // A change in daylight state between consecutive records creates tables for
                    // that instant, and note marks the batch for the relabeling and drop steps
                    // after the loop.
                    if (now != before) {
                        before = now;
                        // daylight saving time changed
                        MinuteDataTableCreate(calendar.getTimeInMillis(), true);
                        note = true;
                    }
                    // use the newest numbered table of this day
                    if (isTableExists(dataDate)) {
                        // The search walks _0, _1, _2… while tables exist and keeps the last one
                        // that exists. With minute_2024_03_10, _0 and _1 present, dataDate ends as
                        // minute_2024_03_10_1. If only the base table exists, dataDate stays the
                        // base name.
                        String tmp = dataDate + "_0";
                        int n = 0;
                        while (isTableExists(tmp)) {
                            String defaultName = tmp;
                            tmp = tmp.substring(0, tmp.lastIndexOf("_") + 1);
                            n++;
                            dataDate = tmp + n;
                            if (isTableExists(dataDate)) {
                                tmp = dataDate;
                            } else {
                                tmp = dataDate;
                                dataDate = defaultName;
                            }
                        }
                    }
                    try {
                        // Only a change from the previous record's table adds a name, so a run of
                        // rows for one table appears once, but a table revisited later is listed
                        // again.
                        if (!DBfirst.equals(dataDate)) {
                            DBlist.add(dataDate);
                            DBfirst = dataDate;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    try {
                        // A row whose date_time is already in the table is skipped, so resending
                        // the same minutes adds no duplicates. Any exception, such as a missing
                        // table, is swallowed and that record is dropped.
                        Cursor c = db.query(dataDate, new String[]{"id", "WB_ID", "date_time", "type", "distance", "move", "calories", "sleep", "active"}, "date_time = ?", new String[]{String.valueOf(sou.getStartTime())}, null, null, "date_time ASC");
                        if (!c.moveToFirst()) {
                            db.insert(dataDate, null, rowValues); //寫入data
                        } else {
                            Log.d("DebugMessage", "Minute Find");
                        }
                        c.close();
                        // changeColum keeps the first table written after daylight saving changed.
                        // That table splits DBlist in the stamping loop below.
                        if (note && changeColum.equals("")) {
                            changeColum = dataDate;
                        }
                    } catch (Exception e) {
                    }
                }

                // tables written before the daylight saving change get the opposite flag
                boolean passed = false;
                // The daylight flag comes from the present moment, not from the data. With no
                // change every table gets the current flag; otherwise tables listed before
                // changeColum get the opposite flag, and the rest get the current one.
                for (String table : DBlist) {
                    if (!note) {
                        TimeZoneTableUpdated(table, byteTimezone, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
                    } else {
                        if (changeColum.equals(table)) {
                            passed = true;
                        }
                        if (!passed) {
                            TimeZoneTableUpdated(table, byteTimezone, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 0 : 1);
                        } else {
                            TimeZoneTableUpdated(table, byteTimezone, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
                        }
                    }
                }

                String will = "";
                String name = changeColum;
                if (!name.equals("")) {
                    // The prefix is the name up to and including its last underscore. For
                    // changeColum minute_2024_03_10_1, when no table is named minute_2024_03_10_,
                    // will becomes minute_2024_03_10_1, the loop ends on the missing prefix, and
                    // that table is dropped.
                    while (isTableExists(name)) {
                        String prefix = name.substring(0, name.lastIndexOf("_") + 1);
                        if (isTableExists(prefix)) {
                            name = prefix;
                            will = name;
                        } else {
                            will = name;
                            name = prefix;
                        }
                    }
                    db.execSQL("DROP TABLE IF EXISTS " + will);
                }
            } else {

                // This branch finds the newest numbered table exactly as the other one does. Each
                // row, however, is written to the table one number below it.
                String tableName = "";
                ArrayList<String> DBlist = new ArrayList<>();
                String DBfirst = "";
                Calendar calendar = Calendar.getInstance();
                int byteTimezone = TimeZone.getDefault().getRawOffset() / 1000 / 60;
                calendar.setTimeInMillis(source.get(0).getStartTime() - 1);
                boolean before = TimeZone.getDefault().inDaylightTime(calendar.getTime());
                boolean now;
                String changeColum = "";
                for (Data_Fourbyte sou : source) {
                    ContentValues rowValues = new ContentValues();
                    rowValues.put("WB_ID", ID);
                    rowValues.put("date_time", sou.getStartTime());
                    rowValues.put("type", sou.getType());
                    rowValues.put("distance", sou.getDistance());
                    rowValues.put("move", sou.getStep_or_Move());
                    rowValues.put("calories", sou.getCalories());
                    rowValues.put("sleep", sou.getSleepStatus() ? 1 : 0);
                    rowValues.put("active", sou.getActiveStatus() ? 1 : 0);
                    rowValues.put("sync", 0);
                    rowValues.put("edit", "0");
                    calendar.setTimeInMillis(sou.getStartTime() - 1);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd");
                    String dataDate = "minute_" + format.format(calendar.getTime());//取出日期
                    now = TimeZone.getDefault().inDaylightTime(calendar.getTime());//看時區有改變嗎
                    if (now != before) {
                        before = now;
                        // daylight saving time changed
                        MinuteDataTableCreate(calendar.getTimeInMillis(), true);
                        MinuteDataTableCreate(calendar.getTimeInMillis(), true);
                        note = true;
                    }
                    // use the newest numbered table of this day
                    if (isTableExists(dataDate)) {
                        String tmp = dataDate + "_0";
                        int n = 0;
                        while (isTableExists(tmp)) {
                            String defaultName = tmp;
                            tmp = tmp.substring(0, tmp.lastIndexOf("_") + 1);
                            n++;
                            dataDate = tmp + n;
                            if (isTableExists(dataDate)) {
                                tmp = dataDate;
                            } else {
                                tmp = dataDate;
                                dataDate = defaultName;
                            }
                        }
                    }
                    try {
                        if (!DBfirst.equals(dataDate)) {
                            DBlist.add(dataDate);
                            DBfirst = dataDate;
                        }
                    } catch (Exception e) {
                        continue;
                    }

                    // the data goes to the table one number below the newest one
                    boolean changeDate;
                    // The suffix is found by counting n1 upward. A newest table of
                    // minute_2024_03_10_2 sends the row to minute_2024_03_10_1, _1 sends it to _0,
                    // and _0 sends it to the base table minute_2024_03_10.
                    int n1 = 1;
                    try {
                        if (dataDate.endsWith("_0")) {
                            tableName = "minute_" + format.format(calendar.getTime());
                            changeDate = false;
                        } else {
                            changeDate = true;
                        }
                        while (changeDate) {
                            if (dataDate.endsWith("_" + n1)) {
                                tableName = format.format(calendar.getTime());
                                tableName = "minute_" + tableName + "_" + (n1 - 1);
                                changeDate = false;
                            }
                            n1++;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    // DBlist holds the newest table names, while rows and changeColum use
                    // tableName, so the stamping loop compares changeColum against those newest
                    // names.
                    try {
                        Cursor c = db.query(tableName, new String[]{"id", "WB_ID", "date_time", "type", "distance", "move", "calories", "sleep", "active"}, "date_time = ?", new String[]{String.valueOf(sou.getStartTime())}, null, null, "date_time ASC");
                        if (!c.moveToFirst()) {
                            db.insert(tableName, null, rowValues); //寫入data
                        } else {
                            Log.d("DebugMessage", "Minute Find");
                        }
                        c.close();
                        if (note && changeColum.equals("")) {
                            changeColum = tableName;
                        }
                    } catch (Exception e) {
                    }
                }

                // tables written before the daylight saving change get the opposite flag
                boolean passed = false;
                for (String table : DBlist) {
                    if (!note) {
                        TimeZoneTableUpdated(table, byteTimezone, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
                    } else {
                        if (changeColum.equals(table)) {
                            passed = true;
                        }
                        if (!passed) {
                            TimeZoneTableUpdated(table, byteTimezone, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 0 : 1);
                        } else {
                            TimeZoneTableUpdated(table, byteTimezone, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
                        }
                    }
                }

                String will = "";
                String name = changeColum;
                if (!name.equals("")) {
                    while (isTableExists(name)) {
                        String prefix = name.substring(0, name.lastIndexOf("_") + 1);
                        if (isTableExists(prefix)) {
                            name = prefix;
                            will = name;
                        } else {
                            will = name;
                            name = prefix;
                        }
                    }
                    db.execSQL("DROP TABLE IF EXISTS " + will);
                }
            }
            // The commit is marked only when no exception escaped. Otherwise the finally block
            // rolls back every insert, table change and drop in the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * This returns the first wb_daily row whose data_date starts with date, or a placeholder with
     * date "----" and zero values when none matches.
     */
    public Data_Daily DailyReadData(String id, String date) {
        Data_Daily mdata = new Data_Daily("----", 0, 0, 0, 0, 0, 0, 0);
        SQLiteDatabase db = this.getReadableDatabase();
        // The date is used as a prefix, so a value like "24-05" matches every day of that month,
        // and the first row SQLite returns wins.
        Cursor cursor = db.query("wb_daily", new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit"}, "data_date LIKE ?", new String[]{date + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            if (!cursor.isAfterLast()) {
                // Cursor columns 2 to 9 map in order to the constructor's date, distance, step,
                // calories, deep, light, wake and active times. The device ID is set separately
                // from column 1.
                mdata = new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                mdata.setDeviceID(cursor.getString(1));
                cursor.close();
                return mdata;
            }
        }
        cursor.close();
        return mdata;
    }

    /**
     * This reads Analog_daily_data with the same prefix match, mapping and "----" placeholder as
     * DailyReadData.
     */
    public Data_Daily Analog_DailyReadData(String id, String date) {
        Data_Daily mdata = new Data_Daily("----", 0, 0, 0, 0, 0, 0, 0);
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // The transaction is marked successful only on the path that finds a row. The finally
            // block ends it on every path.
            db.beginTransactionNonExclusive();
            Cursor cursor = db.query("Analog_daily_data", new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit"}, "data_date LIKE ?", new String[]{date + "%"}, null, null, null);
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    mdata = new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                    mdata.setDeviceID(cursor.getString(1));
                    cursor.close();
                    db.setTransactionSuccessful();
                    return mdata;
                }
            }
            cursor.close();
        } finally {
            db.endTransaction();
        }
        return mdata;
    }

    /**
     * This returns every row of the given device for the date prefix. Each date that device lacks
     * is filled from one other device's row.
     */
    public ArrayList<Data_Daily> DailyReadSetData(String id, String date) {
        ArrayList<Data_Daily> array = new ArrayList<>();
        Data_Daily mdata;
        SQLiteDatabase db = this.getReadableDatabase();
        // WB_ID uses LIKE, so any % or _ in id acts as a wildcard.
        Cursor cursor = db.query("wb_daily", new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit"}, "WB_ID LIKE ? AND data_date Like ? ", new String[]{id, date + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                mdata = new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                mdata.setDeviceID(cursor.getString(1));
                array.add(mdata);
                cursor.moveToNext();
            }
        }//抓出device的
        cursor.close();

        // add days of other devices that this device has no entry for
        Cursor c = db.query("wb_daily", new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit"}, "data_date Like ? ", new String[]{date + "%"}, null, null, null);
        // The second scan covers all devices. Because array grows while scanning, only the first
        // other device seen for a date is added: if A has 24-05-01, B has 24-05-01 and 24-05-02,
        // and C has 24-05-02, the result is A's 05-01 and B's 05-02.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                if (!id.equals(c.getString(1))) {
                    boolean check = true;
                    for (Data_Daily date1 : array) {
                        if (c.getString(2).equals(date1.getDate())) {
                            check = false;
                        }
                    }
                    if (check) {
                        // Rows filled from other devices carry no device ID, since setDeviceID is
                        // never called on them.
                        array.add(new Data_Daily(c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9)));
                    }
                }
                c.moveToNext();
            }
        }
        c.close();

        return array;
    }

	/*
	 * Reads fitness records from a local SQLite store and turns them into Data_Daily and Data_Fourbyte
	 * objects for callers. The daily readers make two passes over a daily table. The first pass
	 * collects the rows of the requested device. The second scans every row in the date range and adds
	 * rows from other devices only for dates the first pass left empty, so each date appears once and
	 * the requested device is preferred. MinuteReadDataTableName works on per-day tables named
	 * minute_yyyy_MM_dd with an optional index suffix: it creates the previous, given and next day's
	 * tables if absent, reads them in that order, shifts times by a zone difference and may drop
	 * neighbour tables it created. Every cursor is closed before the method returns.
	 */
	
	/**
	 * Extends SQLiteOpenHelper, so getReadableDatabase and getWritableDatabase open or create the
	 * database lazily and return the helper's cached connection; repeated calls inside one method
	 * reuse it.
	 */


    /**
     * Returns Analog_daily_data rows for device WB_ID whose data_date starts with date, then fills
     * dates that device lacks from other devices. date is a LIKE prefix, so "15-03-10" matches
     * that exact string and any longer one beginning with it. No ORDER BY is given, so rows arrive
     * in whatever order SQLite yields.
     */
    public ArrayList<Data_Daily> Analog_DailyReadSetData(String WB_ID, String date){

        ArrayList<Data_Daily> actList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // LIKE with the raw WB_ID matches it exactly unless it contains % or _, and SQLite's LIKE
        // ignores ASCII letter case, so this pass can also return rows whose WB_ID differs only in
        // case.
        Cursor cursor = db.query("Analog_daily_data",
                new String[] {"id","WB_ID", "data_date", "distance", "step", "calories"
                        ,"deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "WB_ID LIKE ? AND data_date Like ? ",
                new String[] {WB_ID, date + "%"},
                null, null, null);
        // moveToFirst returns false on an empty result, so an empty list goes straight on to the
        // second pass.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                // Indexes follow the projection: 2 data_date, 3 distance, 4 step, 5 calories, 6
                // deep_time, 7 light_time, 8 wake_time, 9 active_time; id, ordering, sync and edit
                // are selected but never read.
                Data_Daily data_actTemp = new Data_Daily(cursor.getString(2)
                        , cursor.getInt(3), cursor.getInt(4)
                        , cursor.getInt(5)
                        , cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));

                // Only first-pass records carry a device ID; records added in the second pass
                // leave it unset.
                data_actTemp.setDeviceID(cursor.getString(1));

                actList.add(data_actTemp);

                cursor.moveToNext();
            }
        }
        cursor.close();

        // add other devices' records for dates this device has none of
        Cursor cursor2 = db.query("Analog_daily_data",
                new String[] {"id","WB_ID", "data_date", "distance", "step", "calories"
                        ,"deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "data_date Like ? ",
                new String[] {date + "%"},
                null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {

                // Uses a case-sensitive equals to skip the requested device's own rows; WB_ID must
                // not be null here because equals is called on it.
                if(!WB_ID.equals(cursor2.getString(1))) {

                    boolean add = true;

                    // Scans everything collected so far, including other-device rows added earlier
                    // in this loop, so the first row seen for a date wins; with n results this
                    // costs O(n²).
                    for (Data_Daily d : actList) {
                        // Compares full data_date strings, not prefixes: if the first pass holds
                        // "15-03-10", another device's "15-03-10" is dropped and its "15-03-11" is
                        // added.
                        if (cursor2.getString(2).equals(d.getDate()))
                            add = false;
                    }

                    if (add)
                        actList.add(new Data_Daily(cursor2.getString(2)
                                , cursor2.getInt(3), cursor2.getInt(4)
                                , cursor2.getInt(5)
                                , cursor2.getInt(6), cursor2.getInt(7), cursor2.getInt(8), cursor2.getInt(9)));

                }
                cursor2.moveToNext();
            }
        }
        cursor2.close();

        return actList;
    }

    // Daily table: select the data by WB_ID and date
    public ArrayList<Data_Daily>     DailyReadSetDataM(String WB_ID, String date){

        // Builds the same records over wb_daily with the same two-pass merge as
        // Analog_DailyReadSetData, tagging each first-pass record with its WB_ID.
        ArrayList<Data_Daily> actList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("wb_daily",
                new String[] {"id","WB_ID", "data_date", "distance", "step", "calories"
                        ,"deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "WB_ID LIKE ? AND data_date Like ? OR data_date Like ?",
                new String[] {WB_ID, date + "%"},
                null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

               // Constructor arguments come from columns 2 to 9 in the same order as the
               // projection, ending with active_time.
               Data_Daily data_actTemp = new Data_Daily(cursor.getString(2)
                        , cursor.getInt(3), cursor.getInt(4)
                        , cursor.getInt(5)
                        , cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));

                data_actTemp.setDeviceID(cursor.getString(1));

                actList.add(data_actTemp);

                cursor.moveToNext();
            }
        }
        cursor.close();

        // add other devices' records for dates this device has none of
        Cursor cursor2 = db.query("wb_daily",
                new String[] {"id","WB_ID", "data_date", "distance", "step", "calories"
                        ,"deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "data_date Like ? OR data_date Like ?",
                new String[] {WB_ID, date + "%"},
                null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {

                // Rows of the requested device are skipped by an exact, case-sensitive match; only
                // other devices' rows can fill gaps.
                if(!WB_ID.equals(cursor2.getString(1))) {

                    boolean add = true;

                    // A row is added only when no collected record has an identical data_date
                    // string.
                    for (Data_Daily d : actList) {
                        if (cursor2.getString(2).equals(d.getDate()))
                            add = false;
                    }

                    if (add)
                        actList.add(new Data_Daily(cursor2.getString(2)
                                , cursor2.getInt(3), cursor2.getInt(4)
                                , cursor2.getInt(5)
                                , cursor2.getInt(6), cursor2.getInt(7), cursor2.getInt(8), cursor2.getInt(9)));

                }
                cursor2.moveToNext();
            }
        }
        cursor2.close();

        return actList;
    }



    /**
     * Returns Analog_daily_data records with the same column layout and gap-filling merge as
     * Analog_DailyReadSetData; only the selection strings differ.
     */
    public ArrayList<Data_Daily> Analog_DailyReadSetDataM(String WB_ID, String date){

        ArrayList<Data_Daily> actList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("Analog_daily_data",
                new String[] {"id","WB_ID", "data_date", "distance", "step", "calories"
                        ,"deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                        "WB_ID LIKE ? AND data_date Like ? OR data_date Like ?",
                new String[] {WB_ID, date + "%"},
                null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

               Data_Daily data_actTemp = new Data_Daily(cursor.getString(2)
                        , cursor.getInt(3), cursor.getInt(4)
                        , cursor.getInt(5)
                        , cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));

                // Here too, only first-pass records receive a device ID.
                data_actTemp.setDeviceID(cursor.getString(1));

                actList.add(data_actTemp);

                cursor.moveToNext();
            }
        }
        cursor.close();

        // add other devices' records for dates this device has none of
        Cursor cursor2 = db.query("Analog_daily_data",
                new String[] {"id","WB_ID", "data_date", "distance", "step", "calories"
                        ,"deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "data_date Like ? OR data_date Like ?",
                new String[] {date + "%"},
                null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {

                if(!WB_ID.equals(cursor2.getString(1))) {

                    boolean add = true;

                    // First match by date wins, including rows added earlier in this same pass.
                    for (Data_Daily d : actList) {
                        if (cursor2.getString(2).equals(d.getDate()))
                            add = false;
                    }

                    if (add)
                        actList.add(new Data_Daily(cursor2.getString(2)
                                , cursor2.getInt(3), cursor2.getInt(4)
                                , cursor2.getInt(5)
                                , cursor2.getInt(6), cursor2.getInt(7), cursor2.getInt(8), cursor2.getInt(9)));

                }
                cursor2.moveToNext();
            }
        }
        cursor2.close();

        return actList;
    }



    // Daily table: select the data by WB_ID for seven date prefixes
    public ArrayList<Data_Daily> DailyReadWeekData(String WB_ID, String[] date){

        // Reads a week of daily rows: date must hold at least seven prefixes. Indexes 0 to 6 are
        // bound and any further entries are ignored; a shorter array throws
        // ArrayIndexOutOfBoundsException while the argument array is built.
        ArrayList<Data_Daily> actList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The parentheses keep the whole OR chain under the WB_ID test; without them AND would
        // bind to the first date only, and other devices' rows for the other six dates would enter
        // the first pass.
        Cursor cursor = db.query("wb_daily",
                new String[] {"id","WB_ID", "data_date", "distance", "step", "calories"
                        ,"deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "WB_ID LIKE ? AND ( data_date Like ? " +
                        "OR data_date Like ? OR data_date Like ? " +
                        "OR data_date Like ? OR " +
                        "data_date Like ? OR data_date Like ? " + "OR data_date Like ? )",
                new String[] {WB_ID, date[0] + "%", date[1] + "%", date[2] + "%", date[3] + "%", date[4] + "%", date[5] + "%" , date[6] + "%"},
                null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                Data_Daily data_actTemp = new Data_Daily(cursor.getString(2)
                        , cursor.getInt(3), cursor.getInt(4)
                        , cursor.getInt(5)
                        , cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));

                // Unlike the single-date readers, first-pass records here get no device ID.
                actList.add(data_actTemp);

                cursor.moveToNext();
            }
        }
        cursor.close();

        // add other devices' records for dates this device has none of
        Cursor cursor2 = db.query("wb_daily",
                new String[] {"id","WB_ID", "data_date", "distance", "step", "calories"
                        ,"deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "(data_date Like ? " +
                        "OR data_date Like ? OR data_date Like ? " +
                        "OR data_date Like ? OR " +
                        "data_date Like ? OR data_date Like ? " + "OR data_date Like ? )" ,
                new String[] {date[0] + "%", date[1] + "%", date[2] + "%", date[3] + "%", date[4] + "%", date[5] + "%" , date[6] + "%"},
                null, null, null);
        // This pass covers all seven prefixes for every device, and the filter below keeps only
        // other devices' rows.
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {

                if(!WB_ID.equals(cursor2.getString(1))) {

                    boolean add = true;

                    // Full data_date strings are compared, so the merge works per exact date
                    // across the whole week.
                    for(Data_Daily d : actList){
                        if(cursor2.getString(2).equals(d.getDate())) add = false;
                    }

                    if (add)
                        actList.add(new Data_Daily(cursor2.getString(2)
                                , cursor2.getInt(3), cursor2.getInt(4)
                                , cursor2.getInt(5)
                                , cursor2.getInt(6), cursor2.getInt(7), cursor2.getInt(8), cursor2.getInt(9)));

                }
                cursor2.moveToNext();
            }
        }
        cursor2.close();

        return actList;

    }


    // Analog daily table: select the data by WB_ID for seven date prefixes
    public ArrayList<Data_Daily> Analog_DailyReadWeekData(String WB_ID, String[] date){

        // Same weekly two-pass merge as DailyReadWeekData, run against Analog_daily_data; date
        // needs at least seven entries.
        ArrayList<Data_Daily> actList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Analog_daily_data",
                new String[] {"id","WB_ID", "data_date", "distance", "step", "calories"
                        ,"deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "WB_ID Like ? AND ( data_date Like ? " +
                        "OR data_date Like ? OR data_date Like ? " +
                        "OR data_date Like ? OR " +
                        "data_date Like ? OR data_date Like ? " + "OR data_date Like ? )",
                new String[] {WB_ID, date[0] + "%", date[1] + "%", date[2] + "%", date[3] + "%", date[4] + "%", date[5] + "%" , date[6] + "%"},
                null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                Data_Daily data_actTemp = new Data_Daily(cursor.getString(2)
                        , cursor.getInt(3), cursor.getInt(4)
                        , cursor.getInt(5)
                        , cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));

                // First-pass records are added without a device ID.
                actList.add(data_actTemp);

                cursor.moveToNext();
            }
        }
        cursor.close();

        // add other devices' records for dates this device has none of
        Cursor cursor2 = db.query("Analog_daily_data",
                new String[] {"id","WB_ID", "data_date", "distance", "step", "calories"
                        ,"deep_time","light_time","wake_time","active_time","ordering","sync","edit"},
                "( data_date Like ? " +
                        "OR data_date Like ? OR data_date Like ? " +
                        "OR data_date Like ? OR " +
                        "data_date Like ? OR data_date Like ? " + "OR data_date Like ? )" ,
                new String[] {date[0] + "%", date[1] + "%", date[2] + "%", date[3] + "%", date[4] + "%", date[5] + "%" , date[6] + "%"},
                null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {

                if(!WB_ID.equals(cursor2.getString(1))) {

                    boolean add = true;

                    // The first record already collected for a data_date blocks later rows with
                    // that date.
                    for(Data_Daily d : actList){
                        if(cursor2.getString(2).equals(d.getDate())) add = false;
                    }

                    if (add)
                        actList.add(new Data_Daily(cursor2.getString(2)
                                , cursor2.getInt(3), cursor2.getInt(4)
                                , cursor2.getInt(5)
                                , cursor2.getInt(6), cursor2.getInt(7), cursor2.getInt(8), cursor2.getInt(9)));

                }
                cursor2.moveToNext();
            }
        }
        cursor2.close();

        return actList;

    }


    /**
     * Collects minute records around date, which is parsed as yy-MM-dd. It reads the previous
     * day's table within a time window, the whole given day's table, and the next day's table
     * within the window. When isCurrent is true, only the given day's rows are returned. Any
     * exception inside yields an empty list instead of propagating.
     */
    public ArrayList<Data_Fourbyte> MinuteReadDataTableName(String WB_ID, String date, boolean isCurrent, int index) {
        try{
            ArrayList<Data_Fourbyte> actList = new ArrayList<>();
            // formatSimple reads the caller's date and formatSimple2 builds table names, so
            // "15-03-10" maps to table minute_2015_03_10.
            SimpleDateFormat formatSimple = new SimpleDateFormat("yy-MM-dd");
            SimpleDateFormat formatSimple2 = new SimpleDateFormat("yyyy_MM_dd");
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            Calendar endCalendarNext = Calendar.getInstance();
            Calendar realStart = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();

            // Every negative index collapses to -1, which means no suffix; 0 and above append "_"
            // plus the index, so index 2 gives minute_2015_03_10_2 while -1 and -7 both give
            // minute_2015_03_10.
            int customIndex = index;
            if(customIndex < 0) customIndex = -1;

            String dbCustomIndex = "";
            if(customIndex != -1) dbCustomIndex = "_" + customIndex;

            // next day, given day and previous day tables
            try {
                // If parsing fails, the exception is swallowed and these calendars keep the
                // current time, so today's table and its neighbours are used instead.
                Date d = formatSimple.parse(date);
                endCalendarNext.setTime(d);
                realStart.setTime(d);
                yesterday.setTime(d);
                // DAY_OF_YEAR arithmetic rolls across month and year ends, so 15-12-31 gives a
                // next-day table of minute_2016_01_01.
                endCalendarNext.add(Calendar.DAY_OF_YEAR, 1);
                yesterday.add(Calendar.DAY_OF_YEAR, -1);
            } catch (Exception e) {

            }

            String endDB = "minute_" + formatSimple2.format(endCalendarNext.getTime());
            String endDB2 = "minute_" + formatSimple2.format(realStart.getTime());
            String dbCurrentTable = "minute_" + formatSimple2.format(yesterday.getTime());

            // Existence is recorded before the CREATE statements below, which would otherwise make
            // every check true; the two flags later decide whether neighbour tables may be
            // dropped.
            boolean endDBisExist = isTableExists(endDB + dbCustomIndex);
            isTableExists(endDB2 + dbCustomIndex);
            boolean dbCurrentIsExists  = isTableExists(dbCurrentTable+ dbCustomIndex);

            SQLiteDatabase db = this.getWritableDatabase();
            // All three day tables are created if missing so the queries below cannot fail on an
            // absent table; date_time is compared against Calendar.getTimeInMillis values.
            db.execSQL("CREATE TABLE IF NOT EXISTS minute_" + (formatSimple2.format(endCalendarNext.getTime()))+dbCustomIndex+ " (id"
                    + " INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,"
                    + "move INTEGER,calories INTEGER,sleep INTEGER,"
                    + "active INTEGER,sync INTEGER,"
                    + "edit TEXT )");


            db.execSQL("CREATE TABLE IF NOT EXISTS minute_" + (formatSimple2.format(realStart.getTime())) +dbCustomIndex+ " (id"
                    + " INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,"
                    + "move INTEGER,calories INTEGER,sleep INTEGER,"
                    + "active INTEGER,sync INTEGER,"
                    + "edit TEXT )");

            db.execSQL("CREATE TABLE IF NOT EXISTS minute_" + (formatSimple2.format(yesterday.getTime())) +dbCustomIndex+ " (id"
                    + " INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,"
                    + "move INTEGER,calories INTEGER,sleep INTEGER,"
                    + "active INTEGER,sync INTEGER,"
                    + "edit TEXT )");

            // Parsed again so the window calendars start at midnight of date, with the same
            // fallback to the current time if parsing fails.
            try {
                Date d = formatSimple.parse(date);
                startCalendar.setTime(d);
                endCalendar.setTime(d);

            } catch (Exception e) {

            }

            if(isCurrent){
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);
                startCalendar.set(Calendar.MINUTE, 1);
                // The end becomes 23:59:59 and then moves forward one second, landing exactly on
                // midnight after date.
                endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                endCalendar.set(Calendar.MINUTE, 59);
                endCalendar.set(Calendar.SECOND, 59);
                endCalendar.add(Calendar.SECOND,1);


            }
            else{
                // The window runs from midnight of the previous day to one minute past midnight
                // after date; for 15-03-10 that is 15-03-09 00:00:00 to 15-03-11 00:01:00, before
                // the zone shift.
                startCalendar.add(Calendar.DAY_OF_YEAR, -1);
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);
                endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                endCalendar.set(Calendar.MINUTE, 59);
                endCalendar.set(Calendar.SECOND, 59);
                endCalendar.add(Calendar.SECOND,1);
                endCalendar.add(Calendar.MINUTE,1);
            }


            String DATABASE_CREATE_DST_TIMEZONE = "CREATE TABLE IF NOT EXISTS timezone_check_dst(id INTEGER PRIMARY KEY,table_name TEXT,table_timezone INTEGER,table_dst INTEGER )";

            db = this.getWritableDatabase();
            // The timezone_check_dst table is created if missing before the zone lookup below.
            db.execSQL(DATABASE_CREATE_DST_TIMEZONE);

            // shift the range by the difference between the current and the stored time zone (minutes)
            TimeZone tz = TimeZone.getDefault();
            // current starts as the device's raw UTC offset in minutes, which ignores daylight
            // saving, and then becomes the difference from GetTimeZoneTable's value for the given
            // day's table. For example, 480 at UTC+8 against a returned 0 gives 480, so the window
            // moves 480 minutes later and each start time moves 28,800,000 ms earlier.
            int current = (tz.getRawOffset()/1000/60);
            int dbTimezone = GetTimeZoneTable("minute_" + (formatSimple2.format(realStart.getTime()))+dbCustomIndex);
            current = current - dbTimezone;
            startCalendar.add(Calendar.MINUTE,current);
            endCalendar.add(Calendar.MINUTE,current);


            String time_diff = "";
            boolean sameId = false;
            SQLiteDatabase db2 = this.getReadableDatabase();
            // Reads the previous day's table, limited to the shifted window and sorted ascending
            // by date_time; it is queried even when isCurrent is true, but its rows are then
            // ignored.
            Cursor previousDayCursor = db2.query("minute_" + formatSimple2.format(yesterday.getTime())+dbCustomIndex,
                    new String[]{"id", "WB_ID", "date_time", "type","distance","move","calories","sleep","active"},
                    "date_time >=? AND date_time <=? ",
                    new String[]{String.valueOf(startCalendar.getTimeInMillis()), String.valueOf(endCalendar.getTimeInMillis())},
                    null, null, "date_time ASC");
            if (previousDayCursor.moveToFirst() && !isCurrent) {
                while (!previousDayCursor.isAfterLast()) {

                    Data_Fourbyte data_actTemp = new Data_Fourbyte(previousDayCursor.getInt(3), previousDayCursor.getInt(4)
                            , previousDayCursor.getInt(5), previousDayCursor.getInt(6),previousDayCursor.getInt(7)==1,previousDayCursor.getInt(8)==1);

                    if(previousDayCursor.getString(1) != null)
                        data_actTemp.setDeviceID(previousDayCursor.getString(1));

                    // Subtracts the same minute difference in milliseconds, so returned start
                    // times are the stored date_time minus the zone difference.
                    data_actTemp.setStartTime(previousDayCursor.getLong(2)-(current*60*1000));

                    // sameId is reset for each row, and the row is appended only if the loop below
                    // leaves it false.
                    sameId = false;
                    for(Data_Fourbyte d : actList){
                        if(!time_diff.equals(previousDayCursor.getString(2))) {
                            time_diff = previousDayCursor.getString(2);

                            if(d.getStartTime() == data_actTemp.getStartTime()){
                                sameId = true;
                                break;
                            }
                        }
                    }

                    if(!sameId) actList.add(data_actTemp);


                    previousDayCursor.moveToNext();
                }
            }
            previousDayCursor.close();

            // Reads the given day's table in full: date_time >= 0 admits every non-negative value,
            // and this read happens whatever isCurrent is.
            Cursor dayCursor = db2.query("minute_" + formatSimple2.format(realStart.getTime())+dbCustomIndex,
                    new String[]{"id", "WB_ID", "date_time", "type","distance","move","calories","sleep","active"},
                    "date_time >=?",
                    new String[]{String.valueOf(0)},
                    null, null, "date_time ASC");
            if (dayCursor.moveToFirst()) {

                while (!dayCursor.isAfterLast()) {

                    Data_Fourbyte data_actTemp = new Data_Fourbyte(dayCursor.getInt(3), dayCursor.getInt(4)
                            , dayCursor.getInt(5), dayCursor.getInt(6),dayCursor.getInt(7)==1,dayCursor.getInt(8)==1);

                    if(dayCursor.getString(1) != null)
                        data_actTemp.setDeviceID(dayCursor.getString(1));

                    // Applies the same zone difference as the other two tables, so all records
                    // share one time base.
                    data_actTemp.setStartTime(dayCursor.getLong(2)-(current*60*1000));

                    sameId = false;
                    for(Data_Fourbyte d : actList){
                        if(!time_diff.equals(dayCursor.getString(2))) {
                            time_diff = dayCursor.getString(2);

                            if(d.getStartTime() == data_actTemp.getStartTime()){
                                sameId = true;
                                break;
                            }
                        }
                    }

                    if(!sameId) actList.add(data_actTemp);


                    dayCursor.moveToNext();
                }
            }
            dayCursor.close();


            // Reads the next day's table with the same shifted window as the previous day's; it
            // likewise contributes only when isCurrent is false.
            Cursor nextDayCursor = db2.query("minute_" + formatSimple2.format(endCalendarNext.getTime())+dbCustomIndex,
                    new String[]{"id", "WB_ID", "date_time", "type","distance","move","calories","sleep","active"},
                    "date_time >=? AND date_time <=? ",
                    new String[]{String.valueOf(startCalendar.getTimeInMillis()), String.valueOf(endCalendar.getTimeInMillis())},
                    null, null, "date_time ASC");
            if (nextDayCursor.moveToFirst() && !isCurrent) {
                while (!nextDayCursor.isAfterLast()) {

                    Data_Fourbyte data_actTemp = new Data_Fourbyte(nextDayCursor.getInt(3), nextDayCursor.getInt(4)
                            , nextDayCursor.getInt(5), nextDayCursor.getInt(6),nextDayCursor.getInt(7)==1,nextDayCursor.getInt(8)==1);

                    if(nextDayCursor.getString(1) != null)
                        data_actTemp.setDeviceID(nextDayCursor.getString(1));

                    // Shifted like the rows of the other tables so that start times line up across
                    // day boundaries.
                    data_actTemp.setStartTime(nextDayCursor.getLong(2)-(current*60*1000));


                    sameId = false;
                    for(Data_Fourbyte d : actList){
                        if(!time_diff.equals(nextDayCursor.getString(2)))
                            {
                            time_diff = nextDayCursor.getString(2);

                            if(d.getStartTime() == data_actTemp.getStartTime()){
                                sameId = true;
                                break;
                            }
                        }
                    }


                    if(!sameId)actList.add(data_actTemp);

                    nextDayCursor.moveToNext();
                }
            }
            nextDayCursor.close();


            Calendar.getInstance();

            // drop the neighbouring tables again if they did not exist before this call
            if ((DailyTableRowCounter(formatSimple.format(yesterday.getTime())+dbCustomIndex) < 0) && !dbCurrentIsExists){
                // A neighbour table is dropped only if it did not exist before this call and
                // DailyTableRowCounter returns a negative value for the argument built above.
                db2.execSQL("DROP TABLE IF EXISTS minute_" + formatSimple2.format(yesterday.getTime())+dbCustomIndex);
            }

            // Applies the same rule to the next day's table; the given day's table is never
            // dropped, so reading a date leaves its table in place.
            if((DailyTableRowCounter(formatSimple.format(endCalendarNext.getTime())+dbCustomIndex)<0)&&(!endDBisExist)) {
                db2.execSQL("DROP TABLE IF EXISTS minute_" + formatSimple2.format(endCalendarNext.getTime())+dbCustomIndex);
            }


            // Records come in table order (previous, given, next), each ascending by date_time;
            // nothing sorts across tables.
            return actList;

        }catch(Exception ex){
            // Any failure, such as a query error, returns an empty list, so callers cannot tell an
            // error from a day with no data.
            return new ArrayList<Data_Fourbyte>();
        }
    }

	/*
	 * Stores and reads wearable activity data in SQLite. The data lives in per-day minute tables named
	 * by date with an optional numeric suffix, in a wb_daily summary table, and in side tables that
	 * record the UTC offset and DST flag each minute table was written under.
	 * Analog_MinuteReadDataTableName is the main read path: it makes sure the neighbouring day tables
	 * exist, gets the stored offset from Analog_GetTimeZoneTable, shifts its query window by the
	 * change in offset, turns rows from three tables into Data_Fourbyte objects and drops the tables
	 * it created if they stayed empty. DailyUpdatDate writes daily totals, updating a row under a size
	 * condition or inserting one with a generated unique code. The smaller helpers probe
	 * sqlite_master, count rows and find the next free table suffix, each opening the database through
	 * the SQLiteOpenHelper getters on every call.
	 */
	
	
	/**
	 * SQLiteOpenHelper is used here only through getReadableDatabase and getWritableDatabase, and no
	 * method keeps a database handle between calls.
	 */



    /**
     * Returns the minute records for daily_date, parsed as yy-MM-dd, from tables named
     * Analog_minute_data_yyyy_MM_dd, with _table_index appended when table_index is zero or more.
     * With Type true only the day's own table feeds the result; with Type false, rows from the
     * previous and next day's tables that fall inside the shifted window are added too.
     */
    public ArrayList<Data_Fourbyte> Analog_MinuteReadDataTableName(String WB_ID,String daily_date,boolean Type,int table_index){
        try {
            //set Arraylist
            ArrayList<Data_Fourbyte> reArr_DayTotal = new ArrayList<Data_Fourbyte>();

            //set date format
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
            SimpleDateFormat tdf = new SimpleDateFormat("yyyy_MM_dd");
            //get calendar
            Calendar before_calendar= Calendar.getInstance();
            Calendar load_calendar= Calendar.getInstance();
            Calendar after_calendar=Calendar.getInstance();
            Calendar now_calendar= Calendar.getInstance();
            Calendar yester_day_calendar= Calendar.getInstance();

            String TableSpace="";
            // Any negative index becomes -1, meaning no suffix; index 2 gives the suffix _2 and
            // names such as Analog_minute_data_20yy_MM_dd_2.
            if(table_index<0){
                table_index=-1;
            }
            if(table_index!=-1){
                TableSpace="_"+table_index;
            }
            //set string to calendar const

            try {
                // If daily_date cannot be parsed, the exception is swallowed, the day offsets in
                // this block are skipped and all three calendars keep the current moment, so the
                // same table name is used for all three.
                after_calendar.setTime(sdf.parse(daily_date));
                now_calendar.setTime(sdf.parse(daily_date));
                yester_day_calendar.setTime(sdf.parse(daily_date));
                after_calendar.add(Calendar.DAY_OF_YEAR, 1);
                yester_day_calendar.add(Calendar.DAY_OF_YEAR, -1);

            }catch (Exception e ){
                //default
            }


            //check data base isexist
            boolean after_day_bl=isTableExists("Analog_minute_data_"+tdf.format(after_calendar.getTime())+TableSpace);
            // Existence is recorded before the CREATE statements below, so the cleanup at the end
            // can tell which neighbour tables this call created itself.
            boolean now_day_bl=isTableExists("Analog_minute_data_"+tdf.format(now_calendar.getTime())+TableSpace);
            boolean yester_day_bl=isTableExists("Analog_minute_data_" + tdf.format(yester_day_calendar.getTime())+TableSpace);

            SQLiteDatabase db = this.getWritableDatabase();


            // Creating all three day tables first keeps the three queries below from throwing on a
            // missing table.
            db.execSQL("CREATE TABLE IF NOT EXISTS Analog_minute_data_"+tdf.format(after_calendar.getTime())+TableSpace+" (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS Analog_minute_data_"+tdf.format(now_calendar.getTime())+TableSpace+" (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS Analog_minute_data_" + tdf.format(yester_day_calendar.getTime())+TableSpace+" (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )");
            try {

                before_calendar.setTime(sdf.parse(daily_date));
                load_calendar.setTime(sdf.parse(daily_date));
            }catch(Exception e){
                //default
            }
            // With Type true the window runs from 00:01:00 of the day to 00:00:00 of the next day
            // (23:59:59 plus one second). With Type false it runs from 00:00:00 of the previous
            // day to 00:01:00 of the next day. Milliseconds are zero because both calendars were
            // set from the parsed midnight date.
            if(Type) {
                before_calendar.set(Calendar.HOUR_OF_DAY, 0);
                before_calendar.set(Calendar.MINUTE, 0);
                before_calendar.set(Calendar.SECOND, 0);

                before_calendar.set(Calendar.MINUTE, 1);
                load_calendar.set(Calendar.HOUR_OF_DAY, 23);
                load_calendar.set(Calendar.MINUTE, 59);
                load_calendar.set(Calendar.SECOND, 59);
                load_calendar.add(Calendar.SECOND, 1);
            }else{
                before_calendar.add(Calendar.DAY_OF_YEAR, -1);
                before_calendar.set(Calendar.HOUR_OF_DAY, 0);
                before_calendar.set(Calendar.MINUTE, 0);
                before_calendar.set(Calendar.SECOND, 0);
                load_calendar.set(Calendar.HOUR_OF_DAY, 23);
                load_calendar.set(Calendar.MINUTE, 59);
                load_calendar.set(Calendar.SECOND, 59);
                load_calendar.add(Calendar.SECOND,1);
                load_calendar.add(Calendar.MINUTE,1);

            }
            // This table must exist before Analog_GetTimeZoneTable queries it; otherwise that
            // query throws and the whole method returns an empty list.
            db.execSQL("CREATE TABLE IF NOT EXISTS Analog_timezone_check_dst(id INTEGER PRIMARY KEY,table_name TEXT,table_timezone INTEGER,table_dst INTEGER )");


            // Current raw UTC offset in minutes, without DST; UTC+9 gives 32400000 / 1000 / 60 =
            // 540.
            int mEL_Now=TimeZone.getDefault().getRawOffset()/1000/60;


            int time_zone_table_int=Analog_GetTimeZoneTable("Analog_minute_data_"+tdf.format(now_calendar.getTime())+TableSpace);
            // Positive when the device offset now lies east of the one recorded for the day's
            // table. With 540 now and 480 stored the diff is 60, so the window moves 60 minutes
            // later and 3,600,000 ms is subtracted from every stored date_time below.
            int time_zone_diff=mEL_Now-time_zone_table_int;

            //change time zone
            before_calendar.add(Calendar.MINUTE,time_zone_diff);
            load_calendar.add(Calendar.MINUTE, time_zone_diff);

            SQLiteDatabase read = this.getReadableDatabase();

            String temp_time_string = "" ;

            // Reads the previous day's rows inside the shifted window; date_time is compared as
            // epoch milliseconds, and the rows are only used when Type is false.
            Cursor today_cursor_befor=read.query("Analog_minute_data_" +tdf.format(yester_day_calendar.getTime())+TableSpace,
                    new String[]{"id","WB_ID","date_time",
                    "type","distance","move","calories","sleep","active"
                    },
                    "date_time >=? AND date_time <=? ",new String[]{String.valueOf(before_calendar.getTimeInMillis()),String.valueOf(load_calendar.getTimeInMillis())},null,null,"date_time ASC");

            // Cursor columns follow the projection: 1 WB_ID, 2 date_time, 3 type, 4 distance, 5
            // move, 6 calories, and 7 and 8 are 0/1 values turned into the sleep and active
            // booleans.
            if(today_cursor_befor.moveToFirst() && !Type ){
                do {
                    Data_Fourbyte reDataDayTotal = null;
                    reDataDayTotal = new Data_Fourbyte(today_cursor_befor.getInt(3),today_cursor_befor.getInt(4),today_cursor_befor.getInt(5), today_cursor_befor.getInt(6),today_cursor_befor.getInt(7) == 1,today_cursor_befor.getInt(8) == 1);
                    if(today_cursor_befor.getString(1)!=null) {
                        reDataDayTotal.setDeviceID(today_cursor_befor.getString(1));
                    }
                    // Reverses the window shift, so start times come back in the offset the data
                    // was stored under.
                    reDataDayTotal.setStartTime(today_cursor_befor.getLong(2) - ((time_zone_diff * 60)*1000));

                    // A row is left out of the result when bl_check is set by a list entry with
                    // the same start time.
                    boolean bl_check=false;

                    for(Data_Fourbyte temp_19byte:reArr_DayTotal){
                        if(!temp_time_string.equals(today_cursor_befor.getString(2))){
                            temp_time_string=today_cursor_befor.getString(2);
                            if(temp_19byte.getStartTime()==reDataDayTotal.getStartTime()){
                                bl_check=true;
                                break;
                            }
                        }
                    }

                    if(!bl_check){
                        reArr_DayTotal.add(reDataDayTotal);
                    }

                } while(today_cursor_befor.moveToNext());
            }
            today_cursor_befor.close();


            // The day's own table is read completely (date_time >= 0) in ascending time order,
            // whatever Type is.
            Cursor day_cursor=read.query("Analog_minute_data_" +tdf.format(now_calendar.getTime())+TableSpace,
                    new String[]{"id","WB_ID","date_time",
                            "type","distance","move","calories","sleep","active"
                    },
                    "date_time >=?",new String[]{String.valueOf(0)},null,null,"date_time ASC");

            if(day_cursor.moveToFirst()){
                do {
                    Data_Fourbyte reDataDayTotal = null;
                    reDataDayTotal = new Data_Fourbyte(day_cursor.getInt(3),day_cursor.getInt(4),day_cursor.getInt(5), day_cursor.getInt(6),day_cursor.getInt(7) == 1,day_cursor.getInt(8) == 1);
                    if(day_cursor.getString(1)!=null) {
                        reDataDayTotal.setDeviceID(day_cursor.getString(1));
                    }
                    reDataDayTotal.setStartTime(day_cursor.getLong(2) - ((time_zone_diff * 60)*1000));


                    boolean bl_check=false;
                    for(Data_Fourbyte temp_19byte:reArr_DayTotal){
                        if(!temp_time_string.equals(day_cursor.getString(2))){
                            temp_time_string=day_cursor.getString(2);
                            if(temp_19byte.getStartTime()==reDataDayTotal.getStartTime()){
                                bl_check=true;
                                break;
                            }
                        }
                    }
                    if(!bl_check){
                        reArr_DayTotal.add(reDataDayTotal);
                    }

                } while(day_cursor.moveToNext());
            }
            day_cursor.close();

            // The next day's table is bounded by the same shifted window and, like the previous
            // day's, contributes only when Type is false.
            Cursor today_cursor_after=read.query("Analog_minute_data_" +tdf.format(after_calendar.getTime())+TableSpace,
                    new String[]{"id","WB_ID","date_time",
                            "type","distance","move","calories","sleep","active"
                    },
                    "date_time >=? AND date_time <=? ",new String[]{String.valueOf(before_calendar.getTimeInMillis()),String.valueOf(load_calendar.getTimeInMillis())},null,null,"date_time ASC");

            if(today_cursor_after.moveToFirst() && !Type ){
                do {
                    Data_Fourbyte reDataDayTotal = null;
                    reDataDayTotal = new Data_Fourbyte(today_cursor_after.getInt(3),today_cursor_after.getInt(4),today_cursor_after.getInt(5), today_cursor_after.getInt(6),today_cursor_after.getInt(7) == 1,today_cursor_after.getInt(8) == 1);
                    if(today_cursor_after.getString(1)!=null) {
                        reDataDayTotal.setDeviceID(today_cursor_after.getString(1));
                    }
                    reDataDayTotal.setStartTime(today_cursor_after.getLong(2) - ((time_zone_diff * 60)*1000));

                    boolean bl_check=false;

                    for(Data_Fourbyte temp_19byte:reArr_DayTotal){
                        if(!temp_time_string.equals(today_cursor_after.getString(2))){
                            temp_time_string=today_cursor_after.getString(2);
                            if(temp_19byte.getStartTime()==reDataDayTotal.getStartTime()){
                                bl_check=true;
                                break;
                            }
                        }
                    }

                    if(!bl_check){
                        reArr_DayTotal.add(reDataDayTotal);
                    }

                } while(today_cursor_after.moveToNext());
            }
            today_cursor_after.close();


            Calendar now_cal=Calendar.getInstance();
            // Analog_DailyTableRowCounter rebuilds the same table name from yy-MM-dd plus the
            // suffix and returns -1 for a missing or empty table. A neighbour table is dropped
            // only when it is empty and did not exist before this call, so a read never leaves
            // behind empty tables it created.
            if(Analog_DailyTableRowCounter(sdf.format(yester_day_calendar.getTime())+TableSpace)<0){
                if(!yester_day_bl)
                    read.execSQL("DROP TABLE IF EXISTS Analog_minute_data_"+tdf.format(yester_day_calendar.getTime())+TableSpace);
            }
            if(Analog_DailyTableRowCounter(sdf.format(after_calendar.getTime())+TableSpace)<0){
                if(!after_day_bl)
                    read.execSQL("DROP TABLE IF EXISTS Analog_minute_data_"+tdf.format(after_calendar.getTime())+TableSpace);
            }

            return reArr_DayTotal;
        }catch (Exception e){

            // Any failure while creating, querying or reading cursors ends here with an empty list
            // instead of an exception.
            return new ArrayList<Data_Fourbyte >();
        }

    }




    // 데일리 업데이트  누적 저장
    public void DailyUpdatDate(String device_id,String setdate,int distance,int step,int calory,int deep,int light,int wake,int active){

        // Merges one day's totals for setdate (yy-MM-dd) into wb_daily: an existing row is updated
        // only under the condition below, and a new row is inserted only when no row for the date
        // exists at all.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Zero distance, step, calories or active time are left out of the update so the stored
        // values stay. The three sleep durations are always overwritten, and sync and edit are
        // reset to 0 on every write.
        if(distance!=0)values.put("distance",distance);
        if(step!=0)values.put("step",step);
        if(calory!=0)values.put("calories",calory);
        if(active!=0)values.put("active_time",active);
        values.put("deep_time", deep);
        values.put("light_time", light);
        values.put("wake_time", wake);

        values.put("sync",0);
        values.put("edit","0");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ddd= Calendar.getInstance();
        try{
            // Prefixing 20 gives a four-digit year, so ordering holds local midnight of that day
            // in epoch ms; if parsing fails, ordering keeps the current time.
            ddd.setTime(sdf.parse("20" + setdate));
            ddd.set(Calendar.HOUR_OF_DAY,0);
            ddd.set(Calendar.MINUTE,0);
            ddd.set(Calendar.SECOND,0);
            ddd.set(Calendar.MILLISECOND,0);
        }catch (Exception e ){

        }

        values.put("ordering", ddd.getTimeInMillis());


        // A row with this data_date is updated when the new calories or steps exceed the stored
        // ones, when the stored calories exceed 40000000, or when the stored active_time is below
        // the new one; otherwise it is left unchanged.
        int intupdate=db.update("wb_daily",values, "(data_date=? ) AND ( ? > calories OR ? > step OR calories > ?  OR active_time < ? )" , new String[]{setdate, String.valueOf(calory), String.valueOf(step), String.valueOf(40000000L), String.valueOf(active)});

        // Inserting needs both zero updated rows and no row whose data_date starts with setdate.
        // isTableRowExists does not filter by device, so a row for the same date under another
        // WB_ID also prevents the insert.
        if(!isTableRowExists(device_id,setdate)&&intupdate==0){

            ContentValues insert_value = new ContentValues();

            insert_value.put("WB_ID",device_id);
            insert_value.put("data_date",setdate);
            insert_value.put("distance", distance);
            insert_value.put("step", step);
            insert_value.put("calories", calory);
            insert_value.put("deep_time", deep);
            insert_value.put("light_time", light);
            insert_value.put("wake_time", wake);
            insert_value.put("active_time", active);

            insert_value.put("sync", "0");
            insert_value.put("edit", "0");
            insert_value.put("ordering",ddd.getTimeInMillis());

            // Existing unique_code values hold this user prefix, a hyphen and a number; the query
            // collects every row whose code contains the prefix so the loop can find the largest
            // number.
            String unique_code = Prefs.getString("Setting_User_Unique_Code", "---");

            //get Unique Code

            Cursor mUniqueCursor = db.query("wb_daily",new String[]{
                            "id","WB_ID","data_date",
                            "distance","step","calories",
                            "deep_time","light_time","wake_time",
                            "active_time","ordering","unique_code",
                            "manual","update_time","sync","edit"},
                    "unique_code LIKE ?", new String[]{"%" + unique_code + "%"},null, null, "unique_code DESC");

            int maxid = 0;
            if (mUniqueCursor.moveToFirst()) {
                do {
                    // The number is the text after the last hyphen; a non-numeric tail makes
                    // Integer.valueOf throw, and the exception is not caught in this method.
                    int codeId = Integer.valueOf(mUniqueCursor.getString(11).substring(mUniqueCursor.getString(11).lastIndexOf("-") + 1));

                    if(codeId>maxid){
                        maxid=codeId;
                    }

                } while (mUniqueCursor.moveToNext());
            }

            // Numbering starts at 2000: with no matching rows, or a largest number below 2000, the
            // new code ends in -2000; otherwise it is the largest plus one, so 2005 gives -2006.
            if(maxid>=2000)
                maxid+=1;
            else
                maxid=2000;

            mUniqueCursor.close();

            unique_code = unique_code + "-" + maxid;
            insert_value.put("unique_code", unique_code);

            db.insert("wb_daily",null, insert_value);
        }

    }

    /**
     * Stores the offset and DST flag for TableName in timezone_check_dst only when no row for that
     * name exists yet, so the first recorded values are kept; any error is ignored.
     */
    private void TimeZoneTableUpdated(String TableName,int TimeZone,int DST){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS timezone_check_dst(id INTEGER PRIMARY KEY,table_name TEXT,table_timezone INTEGER,table_dst INTEGER )");

            ContentValues values = new ContentValues();
            values.put("table_name", TableName);
            values.put("table_timezone", TimeZone);
            values.put("table_dst", DST);

            Cursor mCursor = db.query("timezone_check_dst",new String[] {"id","table_name","table_timezone","table_dst"},"table_name = ?",new String[] { TableName },null, null, null);
            if(!mCursor.moveToFirst()){
                db.insert("timezone_check_dst",null, values);
            }
            mCursor.close();
        }catch (Exception e){

        }

    }

    /**
     * Returns the offset in minutes that TableName's data is treated as written under, defaulting
     * to the current raw offset when no row matches. While DST is in effect now, a row with dst 0
     * gives its stored offset minus 60, and a row with dst set leaves the value unchanged. Outside
     * DST the result is the stored offset plus 60 times the dst flag, so 540 with dst 1 gives 600.
     * With several rows, the last one decides.
     */
    public int GetTimeZoneTable(String TableName){
        //일단 기본사용하던 시간으로 적용.
        SQLiteDatabase db = this.getReadableDatabase();
        int intTZ=TimeZone.getDefault().getRawOffset()/1000/60;

        Cursor mCursor = db.query(
                "timezone_check_dst",
                new String[] {
                        "id","table_name",
                        "table_timezone","table_dst"
                },
                "table_name = ?",new String[]{TableName},null, null, null);

        if(mCursor.moveToFirst()){
            do{
                //현재 데이터가 DST적용인지확인
                if (TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())){
                    if (mCursor.getInt(3)==0){
                        intTZ=mCursor.getInt(2)-60;
                    }

                }else {
                    //적용중이지않음
                    intTZ=mCursor.getInt(2)+(60*mCursor.getInt(3));

                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();


        return intTZ;
    }

    //////////////////////////////////////////////////////////////////////////////
    ////////////////// Analog ////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    public int Analog_GetTimeZoneTable(String TableName){
        //일단 기본사용하던 시간으로 적용.
        SQLiteDatabase db = this.getReadableDatabase();
        // Same rule as GetTimeZoneTable, read from Analog_timezone_check_dst; that table must
        // already exist or the query throws, which is why Analog_MinuteReadDataTableName creates
        // it before calling here.
        int intTZ=TimeZone.getDefault().getRawOffset()/1000/60;

        Cursor mCursor = db.query(
                "Analog_timezone_check_dst",
                new String[] {
                        "id","table_name",
                        "table_timezone","table_dst"
                },
                "table_name = ?",new String[]{TableName},null, null, null);

        if(mCursor.moveToFirst()){
            do{
                //현재 데이터가 DST적용인지확인
                if (TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())){
                    if (mCursor.getInt(3)==0){
                        intTZ=mCursor.getInt(2)-60;
                    }

                }else {
                    //적용중이지않음
                    intTZ=mCursor.getInt(2)+(60*mCursor.getInt(3));

                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();


        return intTZ;
    }
    /**
     * Returns the next suffix number for a day's minute tables. It returns 1 when the unsuffixed
     * table or its _0 variant is missing, otherwise one more than the first missing index. With
     * minute_X, minute_X_0 and minute_X_1 present and _2 absent, the loop checks _0, _1 and _2 and
     * returns 3.
     */
    public int checkMaxTable(Calendar t_calendar){

        int max_int=0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");

        String TableNameString="minute_"+sdf.format(t_calendar.getTime());

        if(isTableExists(TableNameString)){
            max_int++;
            String checkTable=TableNameString+"_"+0;
            while(isTableExists(checkTable)){
                // Cuts after the last underscore and appends the counter, so each pass replaces
                // only the trailing index.
                checkTable=checkTable.substring(0,checkTable.lastIndexOf("_")+1);
                checkTable=checkTable+max_int;
                max_int++;
            }
        }
        if (max_int==0) max_int=1;
        return max_int;
    }
    /**
     * Same suffix search as checkMaxTable, over the Analog_minute_data_ tables.
     */
    public int Analog_checkMaxTable(Calendar t_calendar){

        int max_int=0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");

        String TableNameString="Analog_minute_data_"+sdf.format(t_calendar.getTime());

        if(isTableExists(TableNameString)){
            max_int++;
            String checkTable=TableNameString+"_"+0;
            while(isTableExists(checkTable)){
                checkTable=checkTable.substring(0,checkTable.lastIndexOf("_")+1);
                checkTable=checkTable+max_int;
                max_int++;
            }
        }
        if (max_int==0) max_int=1;
        return max_int;
    }

    /**
     * Returns true only when sqlite_master lists no table named tableName; row contents are never
     * read, and a null name or closed database gives false.
     */
    private boolean isTableEmpty(String tableName) {
        SQLiteDatabase mDatabase=this.getReadableDatabase();
        if (mDatabase == null || tableName == null || !mDatabase.isOpen()
        ) {
            return false;
        }

        Cursor cursor = mDatabase.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[] { "table", tableName });
        if (!cursor.moveToFirst()) {
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();

        if (count > 0) return false;
        else return true;
    }

    /**
     * True when wb_daily has a row whose data_date begins with datestirng and whose id, the first
     * projected column, is above zero. WB_ID is checked for null but is not part of the filter.
     */
    private boolean isTableRowExists(String WB_ID,String datestirng) {
        SQLiteDatabase mDatabase=this.getReadableDatabase();
        if (mDatabase == null || WB_ID == null || datestirng == null || !mDatabase.isOpen()
        ) {
            return false;
        }
        Cursor cursor = mDatabase.query(
                "wb_daily",
                new String[] {
                        "id",
                        "WB_ID",
                        "data_date",
                        "distance","step",
                        "calories","deep_time",
                        "light_time","wake_time",
                        "active_time",
                        "ordering",
                        "sync","edit"
                },
                "data_date LIKE ?", new String[] { datestirng+"%" },
                null, null, null);
        if(!cursor.moveToFirst()){

            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();

        return count>0;
    }
    /**
     * Same check against Analog_daily_data, limited here to rows with the given WB_ID.
     */
    private boolean isTableRowExists_Analog(String WB_ID,String datestirng) {
        SQLiteDatabase mDatabase=this.getReadableDatabase();
        if (mDatabase == null || WB_ID == null || datestirng == null || !mDatabase.isOpen()
        ) {
            return false;
        }
        Cursor cursor = mDatabase.query(
                "Analog_daily_data",
                new String[] {
                        "id",
                        "WB_ID",
                        "data_date",
                        "distance","step",
                        "calories","deep_time",
                        "light_time","wake_time",
                        "active_time",
                        "ordering",
                        "sync","edit"
                },
                "WB_ID = ? AND data_date LIKE ?", new String[] { WB_ID,datestirng+"%" },
                null, null, null);
        if(!cursor.moveToFirst()){

            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();

        return count>0;
    }

    /**
     * Counts sqlite_master entries of type table with exactly this name; any exception during the
     * query gives false.
     */
    private boolean isTableExists(String tableName) {

        SQLiteDatabase mDatabase=this.getReadableDatabase();
        if (mDatabase == null || tableName == null || !mDatabase.isOpen()
        ) {
            return false;
        }
        try {

            Cursor cursor = mDatabase.rawQuery(
                    "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                    new String[]{"table", tableName});
            if (!cursor.moveToFirst()) {
                return false;
            }
            int count = cursor.getInt(0);
            cursor.close();

            if (count > 0) return true;
        }catch (Exception e){
        }


        return false;
    }

    /**
     * Turns yy-MM-dd into minute_20yy_MM_dd and returns the index of the last row, which is the
     * row count minus one. Three rows give 2 and one row gives 0, while an empty, missing or
     * unreadable table gives -1.
     */
    public int DailyTableRowCounter(String DateString){
        DateString="minute_20"+DateString;
        DateString=DateString.replace("-","_");

        SQLiteDatabase mDatabase=this.getReadableDatabase();
        if (mDatabase == null || DateString == null ||  !mDatabase.isOpen()){
            return -1;
        }

        try {
            //table check
            Cursor cursor = mDatabase.rawQuery(
                    "SELECT WB_ID FROM "+DateString,
                    null);

            if (!cursor.moveToFirst()) {
                return -1;
            }
            else{
                cursor.moveToLast();
                int count = cursor.getPosition();
                cursor.close();
                return count;
            }
        }catch (Exception e){
            return -1;
        }
    }

    /**
     * Same count for Analog_minute_data_20yy_MM_dd. A suffix such as _2 passes through unchanged
     * because it has no hyphen, and callers read any negative result as an empty or missing table.
     */
    public int Analog_DailyTableRowCounter(String DateString){
        DateString="Analog_minute_data_20"+DateString;
        DateString=DateString.replace("-","_");

        SQLiteDatabase mDatabase=this.getReadableDatabase();
        if (mDatabase == null || DateString == null ||  !mDatabase.isOpen()){
            return -1;
        }

        try {
            //table check
            Cursor cursor = mDatabase.rawQuery(
                    "SELECT WB_ID FROM "+DateString,
                    null);

            if (!cursor.moveToFirst()) {
                return -1;
            }
            else{
                cursor.moveToLast();

                int count = cursor.getPosition();
                cursor.close();
                return count;
            }
        }catch (Exception e){
            return -1;
        }
    }

	/*
	 * Rebuilds per-day activity and sleep summaries from per-minute tables, and collects unsynced
	 * daily rows for upload. DailyReCalcuateData walks a date's minute table and its numbered
	 * siblings, sums the activity values, and gets a sleep breakdown from SleepData_Regrouping, which
	 * classifies sleep minutes as deep, light or awake one at a time. It then writes each result
	 * through DailyUpdatDate. The sync getters first run a refill step, then query rows whose sync is
	 * 0, then attach each date's minute records. Analog_MinuteDataTableCreate creates per-day tables,
	 * adding a numbered suffix when the day's table already holds rows.
	 */
	
	
	/**
	 * Extends SQLiteOpenHelper, so every query goes through getReadableDatabase or getWritableDatabase
	 * of this helper. The only instance state used here is Prefs.
	 */

    /**
     * Recomputes daily totals for one date from every minute table belonging to it: the unsuffixed
     * table first, then _0, _1 and so on, stopping at the first missing name. It writes one daily
     * row per table. date_time is expected as yy-MM-dd, and strict only affects the unsuffixed
     * table.
     */
    public void DailyReCalcuateData(String user_unique_code, String date_time, boolean strict) {
        SimpleDateFormat ft = new SimpleDateFormat("yy-MM-dd");
        SimpleDateFormat ft2 = new SimpleDateFormat("yy_MM_dd");
        Calendar cal = Calendar.getInstance();
        try {
            // The calendar only feeds the table name below; date_time itself is passed unchanged
            // to the readers and the writer.
            cal.setTime(ft.parse(date_time));
        } catch (Exception e) {
            // keeps the current date when the date cannot be parsed
        }
        // For a date_time in yy-MM-dd form the name becomes minute_20yy_MM_dd: the prefix fixes
        // the century and the two-digit year supplies the rest.
        String time_long_string = "minute_20" + ft2.format(cal.getTime());
        // -1 marks the unsuffixed table and 0 upward the numbered suffixes. The same value is
        // passed to the readers so they pick the matching table.
        int Multiple_time_index = -1;
        while (isTableExists(time_long_string)) {
            int distance = 0;
            int step = 0;
            int calories = 0;
            int activity = 0;
            int sleep_deep = 0;
            int sleep_light = 0;
            int sleep_awake = 0;
            // Steps are added only for records whose sleep flag is clear, so the shared
            // step-or-move value of sleep minutes never enters the step total.
            ArrayList<Data_Fourbyte> Time_Data_Set = MinuteReadDataTableName(user_unique_code, date_time, true, Multiple_time_index);
            for (int i = 0; i < Time_Data_Set.size(); i++) {
                if (!Time_Data_Set.get(i).getSleepStatus()) {
                    step += Time_Data_Set.get(i).getStep_or_Move();
                }
                // Distance and calories are scaled by 1000 and 100 before being summed into int
                // totals. Activity is a count of records flagged active.
                distance += Time_Data_Set.get(i).getDistance() * 1000;
                calories += Time_Data_Set.get(i).getCalories() * 100;
                activity += Time_Data_Set.get(i).getActiveStatus() ? 1 : 0;
            }
            // The false flag requests the read used for sleep, which SleepData_Regrouping turns
            // into a "total_deep-light=awake" string. On "Fail" the three sleep values stay 0.
            ArrayList<Data_Fourbyte> Sleep_Data_Set = MinuteReadDataTableName(user_unique_code, date_time, false, Multiple_time_index);
            String Sleep_Data = SleepData_Regrouping(Sleep_Data_Set, date_time, Multiple_time_index);
            if (!Sleep_Data.equals("Fail")) {
                // total sleep time is parsed but not stored
                Integer.valueOf(Sleep_Data.substring(0, Sleep_Data.lastIndexOf("_"))).intValue();
                // Each slice is cut between the last occurrences of the separators, so
                // "300_200-80=20" yields deep 200, light 80 and awake 20.
                sleep_deep = Integer.valueOf(Sleep_Data.substring(Sleep_Data.lastIndexOf("_") + 1, Sleep_Data.lastIndexOf("-"))).intValue();
                sleep_light = Integer.valueOf(Sleep_Data.substring(Sleep_Data.lastIndexOf("-") + 1, Sleep_Data.lastIndexOf("="))).intValue();
                sleep_awake = Integer.valueOf(Sleep_Data.substring(Sleep_Data.lastIndexOf("=") + 1, Sleep_Data.length())).intValue();
            }
            if (Multiple_time_index == -1) {
                // In strict mode the unsuffixed row gets zero distance, steps, calories and
                // activity when a table named with the suffix "_-1" exists. Its sleep values are
                // still written.
                if (strict && isTableExists(time_long_string + "_" + Multiple_time_index)) {
                    distance = 0;
                    step = 0;
                    calories = 0;
                    activity = 0;
                }
                DailyUpdatDate(user_unique_code, date_time, distance, step, calories, sleep_deep, sleep_light, sleep_awake, activity);
            } else {
                // A numbered table is stored under the date plus the same suffix, such as
                // date_time + "_0", so each table keeps its own daily row.
                DailyUpdatDate(user_unique_code, date_time + "_" + Multiple_time_index, distance, step, calories, sleep_deep, sleep_light, sleep_awake, activity);
            }
            // The name advances from minute_20yy_MM_dd to ..._0. A suffixed name is cut back to
            // its last underscore and given the next index, so _0 becomes _1. A gap in the
            // numbering therefore ends the loop before later tables.
            if (Multiple_time_index != -1) {
                String time_long_string2 = time_long_string.substring(0, time_long_string.lastIndexOf("_") + 1);
                Multiple_time_index++;
                time_long_string = time_long_string2 + Multiple_time_index;
            } else {
                Multiple_time_index++;
                time_long_string = time_long_string + "_" + Multiple_time_index;
            }
        }
    }

    /** Blocks the last SleepData_Regrouping built: whole sleeps (drawn as deep), light and awake, under the sleep chart's keys. */
    public ArrayList<ArrayList<HashMap<String, Integer>>> Sleep_Blocks = new ArrayList<>();

    // Returns "total_deep-light=awake" in minutes, or "Fail".
    public String SleepData_Regrouping(ArrayList<Data_Fourbyte> Sleep_Data_Set, String today, int Multiple_time_index) {
        // Splits the sleep records of the requested day into deep, light and awake blocks and
        // returns their summed minutes. today arrives as yy-MM-dd and is rewritten to the
        // underscore form before parsing. An unparsable date or an empty record list yields "Fail"
        // before any work.
        String today2 = today.replace("-", "_");
        SimpleDateFormat DFormat = new SimpleDateFormat("yy_MM_dd");
        Calendar Alldata_cal = Calendar.getInstance();
        try {
            Alldata_cal.setTime(DFormat.parse(today2));
        } catch (Exception e) {
            return "Fail";
        }
        if (Sleep_Data_Set.size() == 0) {
            return "Fail";
        }
        ArrayList<HashMap<String, Integer>> sleep_Deep_array = new ArrayList<>();
        ArrayList<HashMap<String, Integer>> sleep_Light_array = new ArrayList<>();
        ArrayList<HashMap<String, Integer>> sleep_Awake_array = new ArrayList<>();
        new SimpleDateFormat("HH");
        new SimpleDateFormat("mm");
        new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        Calendar tmep_Cal = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // All minute positions below are measured from this calendar. Records of the previous day
        // therefore fall in 0..1440, and those of the requested day above 1440.
        calendar.setTimeInMillis(Alldata_cal.getTimeInMillis());
        int sleep_start = -1;
        // midnight at the start of the previous day
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND of java.util.Calendar,
        // and field 6 above is DAY_OF_YEAR. Together they clear the time to midnight in the
        // default time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int ELAPSED_MINUTES_PER_DAY = 24 * 60;
        // This table name uses a four-digit year, unlike the caller's minute_20 prefix. It gets
        // the caller's _N suffix whenever Multiple_time_index is not -1.
        String minuteAllData = "minute_data_" + new SimpleDateFormat("yyyy_MM_dd").format(Alldata_cal.getTime());
        if (Multiple_time_index == -1) {
            int TimeZone_Offset = (TimeZone.getDefault().getRawOffset() / 1000) / 60;
            GetTimeZoneTable(minuteAllData);
        } else {
            int TimeZone_Offset2 = (TimeZone.getDefault().getRawOffset() / 1000) / 60;
            GetTimeZoneTable(minuteAllData + "_" + Multiple_time_index);
        }
        // light_sleep and wake_time hold the start minute of the open light or awake block (-1
        // when none), and the duration fields hold its length so far. Sleep_Start_Time and
        // Sleep_Duration describe the open overall block, and all_sleep numbers each block so its
        // pieces can be found later. The countdowns count how many more minutes are forced to
        // awake or light.
        int index = 0;
        int light_sleep = -1;
        int light_duration = 0;
        int wake_time = -1;
        int all_sleep = 0;
        int Sleep_Start_Time = -1;
        int Sleep_Duration = 0;
        int wake_duration = 0;
        int Sleep_Time = 0;
        int Sleep_Temp_Time = 0;
        int light_countdown = 0;
        int wake_countdown = 0;
        while (index < Sleep_Data_Set.size()) {
            boolean heavy_move = true;
            // minutes since the start of the previous day
            tmep_Cal.setTimeInMillis(Sleep_Data_Set.get(index).getStartTime() - calendar.getTimeInMillis());
            // Example: a record starting at 01:30 on the requested day lies 1440 + 90 = 1530
            // minutes after the reference midnight.
            Sleep_Time = (int) (tmep_Cal.getTimeInMillis() / 60000L);
            int next = index + 1;
            boolean continuous;
            try {
                // A record continues the block only if the next one starts within 60000 ms. A
                // longer gap makes this record close the block like a non-sleep record.
                continuous = Sleep_Data_Set.get(next).getStartTime() - Sleep_Data_Set.get(index).getStartTime() <= 60000L;
            } catch (Exception e) {
                // the last record counts as continuous
                continuous = true;
            }
            if (Sleep_Data_Set.get(index).getSleepStatus() && continuous) {
                if (sleep_start == -1) {
                    sleep_start = Sleep_Time;
                }
                // A new block starts here. all_sleep is bumped first so every deep, light and
                // awake entry it produces carries this number.
                if (Sleep_Start_Time == -1) {
                    all_sleep++;
                    Sleep_Start_Time = Sleep_Time;
                }
                Sleep_Temp_Time++;
                int move = Sleep_Data_Set.get(index).getStep_or_Move();
                boolean moving;
                // A heavy move is a value above 180, or, once the block has two minutes, an
                // average above 180 with the previous record. Otherwise the minute is moving at 30
                // or more; from the tenth minute on it is also moving when the ten-record average
                // ending here is 30 or more.
                if (move <= 180) {
                    if (Sleep_Temp_Time >= 2) {
                        if ((move + Sleep_Data_Set.get(index - 1).getStep_or_Move()) / 2 > 180) {
                            moving = false;
                        } else {
                            if (Sleep_Temp_Time >= 10) {
                                int check_10min_sum = 0;
                                // Sleep_Temp_Time is at least 10 here and never exceeds the
                                // records visited, so index - 9 is never negative. The same
                                // reasoning keeps index - 1 valid above.
                                for (int j = index; j > index - 10; j--) {
                                    check_10min_sum += Sleep_Data_Set.get(j).getStep_or_Move();
                                }
                                int check_10min_aver = check_10min_sum / 10;
                                moving = !(move < 30 && check_10min_aver < 30);
                            } else {
                                moving = move >= 30;
                            }
                            heavy_move = false;
                        }
                    } else {
                        moving = move >= 30;
                        heavy_move = false;
                    }
                } else {
                    moving = false;
                }
                // A heavy move forces three awake minutes, this one included, followed by ten
                // light minutes. A moving minute outside an awake stretch resets light to 11; this
                // minute uses one, so the next ten are light too. Minutes with both countdowns at
                // zero are deep.
                if (heavy_move) {
                    wake_countdown = 3;
                    light_countdown = 10;
                } else if (moving && wake_countdown == 0) {
                    light_countdown = 11;
                }
                Calendar.getInstance().setTimeInMillis(Sleep_Data_Set.get(index).getStartTime());
                // An awake minute first closes any open light block, storing its start, length and
                // block number. The awake block then keeps its first minute as its start.
                if (wake_countdown != 0) {
                    if (light_sleep != -1) {
                        HashMap<String, Integer> light_block = new HashMap<>();
                        light_block.put("Ligh_Sleep_Time", Integer.valueOf(light_sleep));
                        light_block.put("Ligh_Sleep_Duration", Integer.valueOf(light_duration));
                        light_block.put("Ligh_Sleep_Number", Integer.valueOf(all_sleep));
                        sleep_Light_array.add(light_block);
                        light_sleep = -1;
                        light_duration = 0;
                    }
                    if (wake_time == -1) {
                        wake_time = Sleep_Time;
                    }
                    wake_duration++;
                    wake_countdown--;
                } else if (light_countdown != 0) {
                    if (wake_time != -1) {
                        HashMap<String, Integer> wake_block = new HashMap<>();
                        wake_block.put("Wake_Up_Time", Integer.valueOf(wake_time));
                        wake_block.put("Wake_Up_Duration", Integer.valueOf(wake_duration));
                        wake_block.put("Wake_Up_Number", Integer.valueOf(all_sleep));
                        sleep_Awake_array.add(wake_block);
                        wake_time = -1;
                        wake_duration = 0;
                    }
                    if (light_sleep == -1) {
                        light_sleep = Sleep_Time;
                    }
                    light_duration++;
                    light_countdown--;
                } else if (light_sleep != -1) {
                    HashMap<String, Integer> light_block = new HashMap<>();
                    light_block.put("Ligh_Sleep_Time", Integer.valueOf(light_sleep));
                    light_block.put("Ligh_Sleep_Duration", Integer.valueOf(light_duration));
                    light_block.put("Ligh_Sleep_Number", Integer.valueOf(all_sleep));
                    sleep_Light_array.add(light_block);
                    light_sleep = -1;
                    light_duration = 0;
                }
                // Every sleeping minute adds to the overall block length, whatever class it got,
                // so deep time is later derived by subtraction.
                Sleep_Duration++;
            } else {
                // A non-sleep record, or one followed by a gap, ends the current sleep.
                if (Sleep_Time <= ELAPSED_MINUTES_PER_DAY) {
                    // sleep ending on the previous day is discarded
                    sleep_Deep_array = new ArrayList<>();
                    sleep_Light_array = new ArrayList<>();
                    sleep_Awake_array = new ArrayList<>();
                    light_countdown = 0;
                    light_sleep = -1;
                    light_duration = 0;
                    sleep_start = -1;
                    wake_time = -1;
                    all_sleep = 0;
                    Sleep_Start_Time = -1;
                    Sleep_Duration = 0;
                    wake_duration = 0;
                    Sleep_Temp_Time = 0;
                } else {
                    // Past the previous day, the open overall, light and awake blocks are stored
                    // with their block number and their state is reset. Sleep_Temp_Time keeps
                    // counting.
                    if (Sleep_Start_Time != -1) {
                        HashMap<String, Integer> sleep_block = new HashMap<>();
                        sleep_block.put("Deep_Sleep_Time", Integer.valueOf(Sleep_Start_Time));
                        sleep_block.put("Deep_Sleep_Duration", Integer.valueOf(Sleep_Duration));
                        sleep_block.put("Deep_Sleep_Number", Integer.valueOf(all_sleep));
                        sleep_Deep_array.add(sleep_block);
                        Sleep_Start_Time = -1;
                        Sleep_Duration = 0;
                    }
                    if (light_sleep != -1) {
                        HashMap<String, Integer> light_block = new HashMap<>();
                        light_block.put("Ligh_Sleep_Time", Integer.valueOf(light_sleep));
                        light_block.put("Ligh_Sleep_Duration", Integer.valueOf(light_duration));
                        light_block.put("Ligh_Sleep_Number", Integer.valueOf(all_sleep));
                        sleep_Light_array.add(light_block);
                        light_sleep = -1;
                        light_duration = 0;
                    }
                    if (wake_time != -1) {
                        HashMap<String, Integer> wake_block = new HashMap<>();
                        wake_block.put("Wake_Up_Time", Integer.valueOf(wake_time));
                        wake_block.put("Wake_Up_Duration", Integer.valueOf(wake_duration));
                        wake_block.put("Wake_Up_Number", Integer.valueOf(all_sleep));
                        sleep_Awake_array.add(wake_block);
                        light_countdown = 0;
                        wake_time = -1;
                        wake_duration = 0;
                    } else {
                        light_countdown = 0;
                    }
                }
                // Clearing the awake countdown in both branches keeps a forced awake stretch from
                // carrying into the next block.
                wake_countdown = 0;
            }
            index = next;
        }
        // Blocks still open after the last record are stored here, so a sleep running to the end
        // of the data exists before the check below.
        if (light_sleep != -1) {
            HashMap<String, Integer> light_block = new HashMap<>();
            light_block.put("Ligh_Sleep_Time", Integer.valueOf(light_sleep));
            light_block.put("Ligh_Sleep_Duration", Integer.valueOf(light_duration));
            light_block.put("Ligh_Sleep_Number", Integer.valueOf(all_sleep));
            sleep_Light_array.add(light_block);
        }
        if (Sleep_Start_Time != -1) {
            HashMap<String, Integer> sleep_block = new HashMap<>();
            sleep_block.put("Deep_Sleep_Time", Integer.valueOf(Sleep_Start_Time));
            sleep_block.put("Deep_Sleep_Duration", Integer.valueOf(Sleep_Duration));
            sleep_block.put("Deep_Sleep_Number", Integer.valueOf(all_sleep));
            sleep_Deep_array.add(sleep_block);
        }
        if (wake_time != -1) {
            HashMap<String, Integer> wake_block = new HashMap<>();
            wake_block.put("Wake_Up_Time", Integer.valueOf(wake_time));
            wake_block.put("Wake_Up_Duration", Integer.valueOf(wake_duration));
            wake_block.put("Wake_Up_Number", Integer.valueOf(all_sleep));
            sleep_Awake_array.add(wake_block);
        }
        // a sleep still running at the end of the data is dropped
        if (Sleep_Data_Set.get(Sleep_Data_Set.size() - 1).getSleepStatus() && Sleep_Time == 2881) {
            // Removes every entry whose number equals all_sleep, which is the latest block. The
            // loops run backwards so a removal never shifts an entry not yet checked.
            for (int m = sleep_Deep_array.size() - 1; m >= 0; m--) {
                if (sleep_Deep_array.get(m).get("Deep_Sleep_Number").equals(Integer.valueOf(all_sleep))) {
                    sleep_Deep_array.remove(m);
                }
            }
            for (int m = sleep_Light_array.size() - 1; m >= 0; m--) {
                if (sleep_Light_array.get(m).get("Ligh_Sleep_Number").equals(Integer.valueOf(all_sleep))) {
                    sleep_Light_array.remove(m);
                }
            }
            for (int m = sleep_Awake_array.size() - 1; m >= 0; m--) {
                if (sleep_Awake_array.get(m).get("Wake_Up_Number").equals(Integer.valueOf(all_sleep))) {
                    sleep_Awake_array.remove(m);
                }
            }
            if (sleep_Deep_array.size() != 0) {
                sleep_Deep_array.get(sleep_Deep_array.size() - 1).get("Deep_Sleep_Time").intValue();
                sleep_Deep_array.get(sleep_Deep_array.size() - 1).get("Deep_Sleep_Duration").intValue();
            }
        }
        // Deep-block durations cover every sleeping minute, so deep is their sum minus light and
        // awake, and the first field equals that sum again. Example: 300 minutes with 80 light and
        // 20 awake give "300_200-80=20".
        int all_sleep_time = 0;
        for (int m = sleep_Deep_array.size() - 1; m >= 0; m--) {
            all_sleep_time += sleep_Deep_array.get(m).get("Deep_Sleep_Duration").intValue();
        }
        int light_minutes = 0;
        int awake_minutes = 0;
        for (int m = sleep_Light_array.size() - 1; m >= 0; m--) {
            light_minutes += sleep_Light_array.get(m).get("Ligh_Sleep_Duration").intValue();
        }
        for (int m = sleep_Awake_array.size() - 1; m >= 0; m--) {
            awake_minutes += sleep_Awake_array.get(m).get("Wake_Up_Duration").intValue();
        }
        int deep_minutes = all_sleep_time - light_minutes - awake_minutes;
        int total_minutes = deep_minutes + light_minutes + awake_minutes;
        Sleep_Blocks = new ArrayList<>();
        Sleep_Blocks.add(sleep_Deep_array);
        Sleep_Blocks.add(sleep_Light_array);
        Sleep_Blocks.add(sleep_Awake_array);
        return total_minutes + "_" + deep_minutes + "-" + light_minutes + "=" + awake_minutes;
    }

    /**
     * Refill_ActivityTracker runs first, for the user code from Prefs or "---", so the query below
     * sees whatever it wrote. Unsynced wb_daily rows then become Data_Daily objects with their
     * minute records attached.
     */
    public ArrayList<Data_Daily> getWBSyncData() {
        ArrayList<Data_Daily> result = new ArrayList<>();
        ArrayList<Data_Daily> SearchSet = new ArrayList<>();
        Refill_ActivityTracker(this.Prefs.getString("Setting_User_Unique_Code", "---"));
        String[] columns = {"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code", "manual", "update_time", "sync", "edit"};
        // LIKE "%" matches any non-null date and LIKE "0" picks unsynced rows. The columns array
        // fixes the indexes read below: 1 the device id, 2 the date, 3 to 9 the totals, and 11 the
        // unique code used as primary key.
        Cursor cursor = getReadableDatabase().query("wb_daily", columns, "data_date Like ? AND sync LIKE ? ", new String[]{"%", "0"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Data_Daily syncData = new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                syncData.setDeviceID(cursor.getString(1));
                syncData.SetPrimaryKey(cursor.getString(11));
                SearchSet.add(syncData);
                cursor.moveToNext();
            }
        }
        // Minute data is loaded after the cursor walk, with a null user code and -1, so only each
        // date's unsuffixed table is read. The cursor is closed after this loop.
        Iterator<Data_Daily> it = SearchSet.iterator();
        while (it.hasNext()) {
            Data_Daily temp = it.next();
            temp.SetSecondData(MinuteReadDataTableName(null, temp.getDate(), true, -1));
            Log.d("DebugMessage", "Check Date and size: " + temp.getDate() + "  " + temp.getSecondData().size());
            result.add(temp);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns unsynced device_daily_heartrate rows as string maps keyed Date, Time_Span,
     * HeartRate_Average and HeartRate_Logging. No order is requested, so rows come in whatever
     * order SQLite returns.
     */
    public ArrayList<HashMap<String, String>> getWBSyncDataDailyHR() {
        ArrayList<HashMap<String, String>> sync_data = new ArrayList<>();
        String[] columns = {"id", "hr_date", "hr_span", "hr_average", "hr_value"};
        Cursor cursor = getReadableDatabase().query("device_daily_heartrate", columns, "sync LIKE ? ", new String[]{"0"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> syncData_DailyHR = new HashMap<>();
                // Rows whose hr_date does not start with "1" are skipped and left unchanged in the
                // table.
                if (cursor.getString(1).startsWith("1")) {
                    syncData_DailyHR.put("Date", cursor.getString(1));
                    syncData_DailyHR.put("Time_Span", cursor.getString(2));
                    syncData_DailyHR.put("HeartRate_Average", cursor.getString(3));
                    syncData_DailyHR.put("HeartRate_Logging", cursor.getString(4));
                    sync_data.add(syncData_DailyHR);
                }
                cursor.moveToNext();
            }
        }
        return sync_data;
    }

    /**
     * Follows getWBSyncData for gps19016_daily_data. Refill_RallaTro_19016 runs first, unsynced
     * rows become Data_Daily_RaltaLix objects, and each gets minute data from
     * MinuteReadDataTableName_19016 for its unsuffixed table.
     */
    public ArrayList<Data_Daily_RaltaLix> getWBSyncData_19016() {
        Log.d("AldiDB", "6046 : getWBSyncData_19016");
        ArrayList<Data_Daily_RaltaLix> result = new ArrayList<>();
        ArrayList<Data_Daily_RaltaLix> SearchSet = new ArrayList<>();
        Refill_RallaTro_19016(this.Prefs.getString("Setting_User_Unique_Code", "---"));
        String[] columns = {"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code", "manual", "update_time", "sync", "edit"};
        Cursor cursor = getReadableDatabase().query("gps19016_daily_data", columns, "data_date Like ? AND sync LIKE ? ", new String[]{"%", "0"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Data_Daily_RaltaLix syncData = new Data_Daily_RaltaLix(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                syncData.setDeviceID(cursor.getString(1));
                syncData.SetPrimaryKey(cursor.getString(11));
                SearchSet.add(syncData);
                cursor.moveToNext();
            }
        }
        Log.d("AldiDB", "5861 : getWBSyncData_19016_2 : SearchSet_size = " + SearchSet.size());
        Iterator<Data_Daily_RaltaLix> it = SearchSet.iterator();
        while (it.hasNext()) {
            Data_Daily_RaltaLix temp = it.next();
            Log.d("AldiDB", "6076 : getWBSyncData_19016_3 : Data = " + temp.getDate());
            temp.SetSecondData(MinuteReadDataTableName_19016(null, temp.getDate(), true, -1));
            result.add(temp);
        }
        cursor.close();
        return result;
    }

    /**
     * Like getWBSyncDataDailyHR for gps19016_daily_heartrate, but without the hr_date prefix
     * filter, so every unsynced row is returned.
     */
    public ArrayList<HashMap<String, String>> getWBSyncDataDailyHR_19016() {
        ArrayList<HashMap<String, String>> sync_data = new ArrayList<>();
        String[] columns = {"id", "hr_date", "hr_span", "hr_average", "hr_value"};
        Cursor cursor = getReadableDatabase().query("gps19016_daily_heartrate", columns, "sync LIKE ? ", new String[]{"0"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> syncData_DailyHR = new HashMap<>();
                syncData_DailyHR.put("Date", cursor.getString(1));
                syncData_DailyHR.put("Time_Span", cursor.getString(2));
                syncData_DailyHR.put("HeartRate_Average", cursor.getString(3));
                syncData_DailyHR.put("HeartRate_Logging", cursor.getString(4));
                sync_data.add(syncData_DailyHR);
                cursor.moveToNext();
            }
        }
        return sync_data;
    }

    /**
     * Follows getWBSyncData for Analog_daily_data after Refill_AnalogWatch, but keeps only one
     * unsynced row per date.
     */
    public ArrayList<Data_Daily> getAnalogSyncData() {
        ArrayList<Data_Daily> result = new ArrayList<>();
        ArrayList<Data_Daily> SearchSet = new ArrayList<>();
        Refill_AnalogWatch(this.Prefs.getString("Setting_User_Unique_Code", "---"));
        String[] columns = {"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code", "manual", "update_time", "sync", "edit"};
        Cursor cursor = getReadableDatabase().query("Analog_daily_data", columns, "data_date Like ? AND sync LIKE ? ", new String[]{"%", "0"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Data_Daily syncData = new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                syncData.setDeviceID(cursor.getString(1));
                syncData.SetPrimaryKey(cursor.getString(11));
                boolean Add_Flag_repeat = false;
                int i = 0;
                // A linear scan of the dates collected so far, up to n*(n-1)/2 comparisons for n
                // rows. The first row met for a date wins, in the order SQLite returns them.
                while (true) {
                    if (i >= SearchSet.size()) {
                        break;
                    } else if (cursor.getString(2).equals(SearchSet.get(i).getDate())) {
                        Add_Flag_repeat = true;
                        break;
                    } else {
                        i++;
                    }
                }
                // a second record for an already collected date is marked as synced
                if (Add_Flag_repeat) {
                    SyncFinishAnalogData(syncData);
                } else {
                    SearchSet.add(syncData);
                }
                cursor.moveToNext();
            }
        }
        Iterator<Data_Daily> it = SearchSet.iterator();
        while (it.hasNext()) {
            Data_Daily temp = it.next();
            // Kept rows get their minute records from Analog_MinuteReadDataTableName, again for
            // the unsuffixed table only.
            temp.SetSecondData(Analog_MinuteReadDataTableName(null, temp.getDate(), true, -1));
            result.add(temp);
        }
        cursor.close();
        return result;
    }

    /**
     * Creates the Analog minute table for the day holding Date_input in the default time zone.
     * Without Multiple_time it only ensures the base table exists. With it, a day whose base table
     * already holds rows gets a fresh numbered table.
     */
    public void Analog_MinuteDataTableCreate(long Date_input, boolean Multiple_time) {
        if (!Multiple_time) {
            SQLiteDatabase db = getWritableDatabase();
            // The CREATE runs inside a non-exclusive transaction. It is committed because
            // setTransactionSuccessful precedes endTransaction.
            db.beginTransactionNonExclusive();
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTimeInMillis(Date_input);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + ("Analog_minute_data_" + new SimpleDateFormat("yyyy_MM_dd").format(tempCal.getTime())) + " (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )");
            db.setTransactionSuccessful();
            db.endTransaction();
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransactionNonExclusive();
        Calendar tempCal2 = Calendar.getInstance();
        tempCal2.setTimeInMillis(Date_input);
        String Table_Time = "Analog_minute_data_" + new SimpleDateFormat("yyyy_MM_dd").format(tempCal2.getTime());
        // a filled table for this day gets the next free numbered suffix
        if (isTableExists(Table_Time) && !isTableEmpty(Table_Time)) {
            // Example: if the base table and _0 exist, the loop tries _0, cuts back to the last
            // underscore, and tries _1, which is created if free. An existing but empty base table
            // is reused, since CREATE TABLE IF NOT EXISTS leaves it untouched.
            String test_time = Table_Time + "_";
            Table_Time = test_time + "0";
            int i = 0;
            while (isTableExists(Table_Time)) {
                test_time = Table_Time.substring(0, Table_Time.lastIndexOf("_") + 1);
                i++;
                Table_Time = test_time + i;
            }
        }
        // The base and numbered tables share this one column layout.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Table_Time + " (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

	/*
	 * Stores heart-rate workout sessions in SQLite and reads them back. Each session has one row in
	 * chest_summary, keyed by its start-time string. Its per-second samples go in a table of their
	 * own, named chest_second_ plus that string with '-', ' ' and ':' turned into '_'. Its laps are
	 * rows in chest_lap, matched by start time. Sync methods merge incoming sessions and write samples
	 * and laps in that order, while edit methods rename the sample table when a start time changes.
	 * Minute tables are named per day as minute_yyyy_MM_dd, with optional numbered copies.
	 */
	
	
	/**
	 * All methods open the database through the helper's getWritableDatabase or getReadableDatabase,
	 * so a caller never holds a database reference.
	 */


    /**
     * Creates a minute table for the day of date_time, using the device's default time zone
     * through Calendar and SimpleDateFormat.
     */
    public void MinuteDataTableCreate(long date_time, boolean unique) {
        SQLiteDatabase db;

        // Non-unique mode: CREATE TABLE IF NOT EXISTS leaves an existing day table and its rows
        // untouched.
        if (!unique) {
            db = this.getWritableDatabase();
            db.beginTransactionNonExclusive();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date_time);
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy_MM_dd");

            db.execSQL("CREATE TABLE IF NOT EXISTS minute_" + format1.format(calendar.getTime()) + " (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )");

            db.setTransactionSuccessful();
            db.endTransaction();
        } else {
            db = this.getWritableDatabase();
            db.beginTransactionNonExclusive();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date_time);
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy_MM_dd");

            // Unique mode starts from the same day name and only changes it if that table already
            // has rows.
            String tablename = "minute_" + format1.format(calendar.getTime());

            // A filled table for the day already exists: find the next free numbered suffix
            if (isTableExists(tablename)) {
                // An existing but empty day table is reused under its plain name, and the CREATE
                // below then does nothing.
                if (!isTableEmpty(tablename)) {

                    tablename = tablename + "_";
                    int count = 0;
                    tablename = tablename + count;

                    // Each pass cuts the name back to its last '_' and appends the next count, so
                    // minute_<day>_0 becomes minute_<day>_1, and so on, until isTableExists
                    // reports the name free.
                    while (isTableExists(tablename)) {
                        tablename = tablename.substring(0, tablename.lastIndexOf("_") + 1);
                        count++;
                        tablename = tablename + count;
                    }
                }
            }
            // This table name is not passed through quoteIdentifier; it only holds digits,
            // underscores and the minute_ prefix from the date format.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tablename + " (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )");

            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Merges a batch of synced sessions, one summary row per item, and rebuilds each item's
     * samples and laps from scratch. An existing row is found by unique_code.
     */
    public void sync_createHRData(ArrayList<SummaryData> data, String code) {
        SQLiteDatabase db;

        db = this.getWritableDatabase();
        // The same ContentValues is reused for every item, so the sync=1 and manual=0 put for an
        // insert stay in it for the items that follow.
        ContentValues values = new ContentValues();

        for (SummaryData item : data) {
            db.beginTransactionNonExclusive();
                values.put("type", item.getType());
                values.put("start_time", item.getStartDate());
                values.put("distance", item.getDistance());
                values.put("duration", item.getDuration());
                values.put("calories", item.getCalories());
                values.put("start_time_string", item.getStartTime());
                values.put("hr_vhigh", item.getHR_Vhigh());
                values.put("hr_high", item.getHR_High());
                values.put("hr_low", item.getHR_Low());
                values.put("hr_vlow", item.getHR_Vlow());
                values.put("unique_code", item.get_uniqueCode());
                values.put("edit", item.getHeartRate());
                values.put("comment", item.getComment());

                // Updates first, and the row count decides the next step: non-zero means the
                // session already existed under this unique_code.
                int updateids = db.update("chest_summary", values, "unique_code =? ", new String[]{item.get_uniqueCode()});
                Log.d("DebugMessage", "Check Value HR A: " + updateids + "  " + item.get_uniqueCode());
                // Looks for a row with the same start-time string, which guards against a second
                // row for one session that carries a different code.
                Cursor cursor = db.query("chest_summary", new String[]{
                                "id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual",
                                "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "start_time_string = ?",
                        new String[]{item.getStartTime()}, null, null, null);
            Log.d("AldiDB", "6242 : Check Value HR C: " + updateids);
                // A new row is inserted only when the code matched nothing and the start time is
                // unused; new rows are marked sync=1 because they came from the sync source.
                if (updateids == 0) {
                if (cursor.getCount() == 0) {
                    Log.d("AldiDB", "6246 : Check Value Record number : " + ++Counter);
                    db.beginTransactionNonExclusive();
                    values.put("sync", 1);
                    values.put("manual", 0);
                    db.insert("chest_summary", null,
                            values);

                    db.setTransactionSuccessful();
                    db.endTransaction();
                } else {
                    Log.d("DebugMessage", "Check Value HR D Same Time Stamp");
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();

            // Sample table name from the start-time string: start time "A-B C:D" gives
            // chest_second_A_B_C_D.
            String tablename = quoteIdentifier("chest_second_" + item.getStartTime().replace("-", "_").replace(" ", "_").replace(":", "_"));
            // Dropping before creating replaces any earlier samples, so a re-sync never adds
            // duplicate points.
            db.execSQL("DROP TABLE IF EXISTS " + tablename);
            String create_stm = "CREATE TABLE IF NOT EXISTS " + tablename + "(id INTEGER PRIMARY KEY," + "second_index INTEGER,speed REAL,elevation REAL,hr INTEGER,lat REAL,lon REAL)";
            db.execSQL(create_stm);

            db.beginTransactionNonExclusive();
            {
                for (WorkoutData point : item.GetPoint_Dataset()) {
                    ContentValues values2 = new ContentValues();

                    values2.put("second_index", point.getIndex());
                    values2.put("speed", point.getSpeed());
                    values2.put("elevation", point.getElevate());
                    values2.put("hr", point.getHeartRate());
                    values2.put("lat", point.getLatitude());
                    values2.put("lon", point.getLongitude());

                    // Runs the IF NOT EXISTS create again before each insert; once the table
                    // exists this does nothing.
                    db.execSQL(create_stm);
                    db.insert(tablename, null, values2);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }

            // Old laps are deleted by the first lap's start date, so a session synced with no laps
            // keeps the laps it already had.
            if (item.GetLap_Dataset().size() > 0) {
                db.delete("chest_lap", "start_time=?", new String[]{
                        item.GetLap_Dataset().get(0).getStartDate()});
            }

            db.beginTransactionNonExclusive();
            {
                for (LapData lap : item.GetLap_Dataset()) {
                    // Each lap is written through CreateChestLapData, which gets its own database
                    // handle from the helper.
                    CreateChestLapData(lap);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
    }

    /**
     * Adds one session under a freshly numbered unique code, marked unsynced (sync=0), and leaves
     * an empty sample table ready for its points.
     */
    public void sync_createHRDataT(SummaryData data, String code) {
        SQLiteDatabase db;

        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("type", data.getType());
        values.put("start_time", data.getStartDate());
        values.put("distance", data.getDistance());
        values.put("duration", data.getDuration());
        values.put("calories", data.getCalories());
        values.put("start_time_string", data.getStartTime());
        values.put("hr_vhigh", data.getHR_Vhigh());
        values.put("hr_high", data.getHR_High());
        values.put("hr_low", data.getHR_Low());
        values.put("hr_vlow", data.getHR_Vlow());
        values.put("edit", data.getHeartRate());
        values.put("sync", 0);
        values.put("manual", 0);
        int count = 0;

        // Find the highest numeric suffix already used for this code
        Cursor cx = db.query("chest_summary", new String[]{
                        "id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual",
                        "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "unique_code LIKE ?",
                new String[]{"%" + code + "%"}, null, null, "unique_code DESC");
        // Reads the number after the last '-' of each matching code and keeps the highest. With
        // codes X-2000 and X-2003 the maximum is 2003.
        if (cx.moveToFirst()) {
            while (!cx.isAfterLast()) {
                int num = Integer.valueOf(cx.getString(7).substring(cx.getString(7).lastIndexOf("-") + 1));
                if (num > count) {
                    count = num;
                }
                cx.moveToNext();
            }
        }
        // Numbering starts at 2000: a maximum of 2003 gives 2004, while no match or a maximum
        // below 2000 gives 2000.
        if (count >= 2000) {
            count = count + 1;
        } else {
            count = 2000;
        }
        cx.close();

        values.put("unique_code", code + "-" + count);
        values.put("comment", data.getComment());

        Cursor cursor = db.query("chest_summary", new String[]{
                        "id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual",
                        "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "start_time_string = ?",
                new String[]{data.getStartTime()}, null, null, null);

        // Nothing is written when a session with the same start-time string exists, so a duplicate
        // neither gets a code nor a table.
        if (cursor.getCount() == 0) {
            db.insert("chest_summary", null,
                    values);
            String tablename = quoteIdentifier("chest_second_" + data.getStartTime().replace("-", "_").replace(" ", "_").replace(":", "_"));
            String create_stm = "CREATE TABLE IF NOT EXISTS " + tablename + "(id INTEGER PRIMARY KEY," + "second_index INTEGER,speed REAL,elevation REAL,hr INTEGER,lat REAL,lon REAL)";
            db.execSQL(create_stm);
        }
    }

    /**
     * Edits a session that is looked up by its old start-time string, start_time, and may give it
     * a new start time from data.
     */
    public void sync_createHRData(SummaryData data, String start_time) {
        SQLiteDatabase db;

        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("type", data.getType());
        values.put("start_time", data.getStartDate());
        values.put("distance", data.getDistance());
        values.put("duration", data.getDuration());
        values.put("calories", data.getCalories());
        values.put("start_time_string", data.getStartTime());
        values.put("hr_vhigh", data.getHR_Vhigh());
        values.put("hr_high", data.getHR_High());
        values.put("hr_low", data.getHR_Low());
        values.put("hr_vlow", data.getHR_Vlow());
        values.put("edit", data.getHeartRate());
        values.put("sync", 0);
        values.put("manual", 0);
        values.put("comment", data.getComment());

        Cursor cursor = db.query("chest_summary", new String[]{
                        "id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual",
                        "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "start_time_string = ?",
                new String[]{data.getStartTime()}, null, null, null);

        // Goes ahead only when the new start time is free or unchanged, so an edit never moves a
        // session onto another session's start time.
        if (cursor.getCount() == 0 || start_time.equals(data.getStartTime())) {
            db.update("chest_summary", values, "start_time_string =? ", new String[]{start_time});

            String new_table_id = quoteIdentifier("chest_second_" + data.getStartTime().replace("-", "_").replace(" ", "_").replace(":", "_"));
            String old_table_id = quoteIdentifier("chest_second_" + start_time.replace("-", "_").replace(" ", "_").replace(":", "_"));

            db.beginTransactionNonExclusive();
            try {
                // The sample table is renamed only when the start time really changed, because
                // renaming a table to its own name would be an error.
                if (!start_time.equals(data.getStartTime())) {
                    db.execSQL("ALTER TABLE " + old_table_id + " RENAME TO " + new_table_id + ";");
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // Moves the session's laps to the new start-time key by updating chest_lap rows that
            // still carry the old one.
            ContentValues value = new ContentValues();
            value.put("start_time", data.getStartTime());
            db.update("chest_lap", value, "start_time =? ", new String[]{start_time});
        }
    }

    /**
     * Inserts a session created on the device: unsynced, edit "0", manual 0, with a code numbered
     * as in sync_createHRDataT. There is no check for an existing start time.
     */
    public void CreateChestSummary(SummaryData data, String code) {
        SQLiteDatabase db;
        ContentValues values = new ContentValues();

        db = this.getWritableDatabase();

        values.put("type", data.getType());
        values.put("start_time", data.getStartDate());
        values.put("distance", data.getDistance());
        values.put("duration", data.getDuration());
        values.put("calories", data.getCalories());
        values.put("start_time_string", data.getStartTime());
        values.put("hr_vhigh", data.getHR_Vhigh());
        values.put("hr_high", data.getHR_High());
        values.put("hr_low", data.getHR_Low());
        values.put("hr_vlow", data.getHR_Vlow());
        values.put("sync", 0);
        values.put("edit", "0");
        values.put("manual", 0);
        values.put("comment", data.getComment());
        int count = 0;

        // Find the highest numeric suffix already used for this code
        Cursor cx = db.query("chest_summary", new String[]{
                        "id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual",
                        "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "unique_code LIKE ?",
                new String[]{"%" + code + "%"}, null, null, "unique_code DESC");
        if (cx.moveToFirst()) {
            while (!cx.isAfterLast()) {
                int num = Integer.valueOf(cx.getString(7).substring(cx.getString(7).lastIndexOf("-") + 1));
                if (num > count) {
                    count = num;
                }
                cx.moveToNext();
            }
        }
        // Same numbering rule as sync_createHRDataT: the highest suffix plus one, or 2000 when the
        // highest is below 2000 or no code matches.
        if (count >= 2000) {
            count = count + 1;
        } else {
            count = 2000;
        }
        cx.close();

        values.put("unique_code", code + "-" + count);

        db.insert("chest_summary", null,
                values);
    }

    /**
     * Gathers the sessions still waiting to be synced (sync = 0), newest first, each with its
     * samples and laps attached.
     */
    public ArrayList<SummaryData> getChestSyncData() {
        ArrayList<SummaryData> chest_data = new ArrayList<>();
        ArrayList<SummaryData> summary_data = new ArrayList<>();
        SQLiteDatabase db;
        db = this.getReadableDatabase();

        // In SQL, LIKE '%' matches any non-null value, so rows with a null start_time or sync are
        // left out even when they are unsynced.
        Cursor cursor = db.query("chest_summary", new String[]{
                        "id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual",
                        "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "start_time LIKE ? AND sync LIKE ? AND sync =?",
                new String[]{"%", "%", "0"}, null, null, "start_time DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Constructor takes column values by index: type, start_time as a long, distance,
                // duration, calories as text and the start-time string.
                SummaryData item = new SummaryData(cursor.getInt(1),
                        cursor.getLong(2), cursor.getDouble(3), cursor.getInt(4),
                        cursor.getString(5), cursor.getString(6));

                item.setPrimaryKey(String.valueOf(cursor.getInt(0)));
                if (cursor.getString(7) != null) {
                    item.setUniqueCode(cursor.getString(7));
                }
                item.setHR_Vhigh(cursor.getInt(9));
                item.setHR_High(cursor.getInt(10));
                item.setHR_Low(cursor.getInt(11));
                item.setHR_Vlow(cursor.getInt(12));
                // Any non-zero manual value is reported as "1".
                item.setManual(cursor.getInt(8) == 0 ? "0" : "1");
                item.setHeartRate(cursor.getInt(15));
                if (cursor.getString(16) != null) {
                    item.setComment(cursor.getString(16));
                }

                summary_data.add(item);
                cursor.moveToNext();
            }
        }
        cursor.close();

        // Sessions are only read here, after the summary cursor is closed, so each detail read
        // works on its own cursor.
        for (SummaryData item : summary_data) {
            // A session whose samples or laps fail to load is left out of the result without
            // error. Querying a missing chest_second_ table throws, so such a session is never
            // returned.
            try {
                item.SetPoint_Dataset(ReadChestSecondData(item.getStartTime()));
                item.SetLap_Dataset(ReadAllLapData(item.getStartTime()));
                chest_data.add(item);
            } catch (Exception e) {

            }
        }


        return chest_data;
    }

    /**
     * Lists every session with a non-null start_time, newest first. It fills only the constructor
     * fields, the key and the comment, and leaves out heart-rate zones, unique code and detail
     * data.
     */
    public ArrayList<SummaryData> ReadAllChestSummary() {
        ArrayList<SummaryData> SummaryDatas = new ArrayList<>();
        SQLiteDatabase db;
        db = this.getReadableDatabase();

        Cursor cursor = db.query("chest_summary", new String[]{
                        "id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual",
                        "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "start_time LIKE ?",
                new String[]{"%"}, null, null, "start_time DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                SummaryData item = new SummaryData(cursor.getInt(1),
                        cursor.getLong(2), cursor.getDouble(3), cursor.getInt(4),
                        cursor.getString(5), cursor.getString(6));

                item.setPrimaryKey(String.valueOf(cursor.getInt(0)));

                if (cursor.getString(16) != null) {
                    item.setComment(cursor.getString(16));
                }

                SummaryDatas.add(item);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return SummaryDatas;
    }

    /**
     * Returns the first session whose start-time string equals st_time, with zones, heart rate and
     * comment, or null if none matches.
     */
    public SummaryData ReadChestSummary(String st_time) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("chest_summary", new String[]{
                        "id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual",
                        "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "start_time_string = ?",
                new String[]{st_time}, null, null, "start_time DESC");

        SummaryData item;
        if (cursor.moveToFirst() == true && cursor.isAfterLast() == false) {
            item = new SummaryData(cursor.getInt(1),
                    cursor.getLong(2), cursor.getDouble(3), cursor.getInt(4), cursor.getString(5),
                    cursor.getString(6));

            item.setPrimaryKey(String.valueOf(cursor.getInt(0)));
            item.setHR_Vhigh(cursor.getInt(9));
            item.setHR_High(cursor.getInt(10));
            item.setHR_Low(cursor.getInt(11));
            item.setHR_Vlow(cursor.getInt(12));
            item.setHeartRate(cursor.getInt(15));
            if (cursor.getString(16) != null) {
                item.setComment(cursor.getString(16));
            }
            return item;
        }

        cursor.close();
        return null;
    }

    /**
     * Deletes every summary row with this start-time string. The per-second table and laps are
     * left in place; DeleteChestSecondData and DeleteChestLapData remove those.
     */
    public int DeleteChestSummary(String start_time) {
        int lastID = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("chest_summary", new String[]{
                        "id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual",
                        "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "start_time_string = ?",
                new String[]{start_time}, null, null, "start_time DESC");

        // Ends on the last row in start_time DESC order, so the returned id belongs to the oldest
        // match. The result is 0 when nothing matched.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                lastID = cursor.getInt(0);
                cursor.moveToNext();
            }
        }
        db.delete("chest_summary", "start_time_string=?", new String[]{
                String.valueOf(start_time)});

        cursor.close();
        return lastID;
    }

    /**
     * Appends one sample, choosing its table from the point's own start date and creating that
     * table if it is missing, so points may arrive before any summary row exists.
     */
    public void CreateChestSecondData(WorkoutData data) {
        SQLiteDatabase db;
        ContentValues values = new ContentValues();

        db = this.getWritableDatabase();
        String tablename = quoteIdentifier("chest_second_" + data.getStartDate().replace("-", "_").replace(" ", "_").replace(":", "_"));

        values.put("second_index", data.getIndex());
        values.put("speed", data.getSpeed());
        values.put("elevation", data.getElevate());
        values.put("hr", data.getHeartRate());
        values.put("lat", data.getLatitude());
        values.put("lon", data.getLongitude());

        String create_stm = "CREATE TABLE IF NOT EXISTS " + tablename + "(id INTEGER PRIMARY KEY," + "second_index INTEGER,speed REAL,elevation REAL,hr INTEGER,lat REAL,lon REAL)";

        db.execSQL(create_stm);

        // Fetches the database from the helper again if the handle was closed between the create
        // and the insert.
        if (!db.isOpen()) // Reopen the database if it was closed meanwhile
            db = this.getWritableDatabase();

        db.insert(tablename, null,
                values);
    }

    /**
     * Reads every sample with a non-null second_index from one session's table; it throws if the
     * table does not exist.
     */
    public ArrayList<WorkoutData> ReadChestSecondData(String start_date_time) {
        ArrayList<WorkoutData> points = new ArrayList<>();
        SQLiteDatabase db;
        db = this.getReadableDatabase();
        String tablename = quoteIdentifier("chest_second_" + start_date_time.replace("-", "_").replace(" ", "_").replace(":", "_"));

        Cursor cursor = db.query(tablename, new String[]{
                "id", "second_index", "speed", "elevation", "hr", "lat", "lon"}, "second_index LIKE ?",
                new String[]{"%"}, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // The constructor's arguments are not in column order: index, elevation, heart
                // rate, speed, latitude, longitude.
                points.add(new WorkoutData("", cursor.getInt(1),
                        cursor.getDouble(3), cursor.getInt(4), cursor.getDouble(2), cursor.getDouble(5), cursor.getDouble(6)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return points;
    }

    /**
     * Drops the session's sample table; IF EXISTS makes this do nothing for a session that has
     * none.
     */
    public void DeleteChestSecondData(String start_time) {
        SQLiteDatabase db = this.getWritableDatabase();
        String tablename = quoteIdentifier("chest_second_" + start_time.replace("-", "_").replace(" ", "_").replace(":", "_"));
        db.execSQL("DROP TABLE IF EXISTS " + tablename);
    }

    /**
     * Adds one lap row to chest_lap, keyed by the lap's start date, which links it to its session.
     */
    public void CreateChestLapData(LapData data) {
        SQLiteDatabase db;
        ContentValues values = new ContentValues();

        db = this.getWritableDatabase();

        values.put("start_time", data.getStartDate());
        values.put("number", data.getLap());
        values.put("distance", data.getDistance());
        values.put("duration", data.getDuration());
        values.put("speed", data.getSpeed());
        values.put("pace", data.getPace());
        values.put("lat", data.getLatitude());
        values.put("lon", data.getLongitude());
        values.put("calories", data.getCalories());
        values.put("hr", data.getHeartRate());

        db.insert("chest_lap", null,
                values);
    }

    /**
     * Matches by substring, because start_time is wrapped in '%', so any lap key that contains the
     * given text is returned.
     */
    public ArrayList<LapData> ReadAllLapData(String start_time) {
        ArrayList<LapData> laps = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query("chest_lap", new String[]{
                        "id", "start_time", "number", "distance", "duration", "speed", "pace", "lat", "lon", "calories", "hr"}, "start_time LIKE ?",
                new String[]{"%" + start_time + "%"}, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                laps.add(new LapData(cursor.getString(1),
                        cursor.getInt(2), cursor.getDouble(3), cursor.getString(4),
                        cursor.getDouble(5), cursor.getString(6),
                        cursor.getDouble(7), cursor.getDouble(8), cursor.getDouble(9), cursor.getInt(10)));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return laps;
    }

    /**
     * Removes laps whose start_time equals key exactly, unlike the substring match used when
     * reading them.
     */
    public void DeleteChestLapData(String key) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("chest_lap", "start_time=?", new String[]{
                String.valueOf(key)});
    }

	/*
	 * Fills in a missing per-user code on several device data tables and trims the per-day minute
	 * tables behind the activity table. Every Refill method makes two passes over one table. The first
	 * pass finds the largest number after the dash in codes that contain the given identification. The
	 * second pass gives each row with a null or empty code either the identification plus its own row
	 * id (when sync is 1) or the identification plus a counter. ReArraneActivityDB walks wb_daily, and
	 * days whose minute table holds too many entries are pruned and recalculated.
	 */
	
	
	/**
	 * Every method fetches its own writable database from this helper, and cursors and counters live
	 * only in local variables. No state is shared between calls, so the methods can run in any order.
	 */


/**
 * Example: identification ABC, with existing codes ABC-2003 and ABC-17. The counter becomes 2004,
 * so the first unsynced empty row gets ABC-2004 and the next gets ABC-2005. A synced empty row
 * with id 12 gets ABC-12. Counters are per table, so the same number can appear in different
 * tables.
 */
public void Refill_BloodPressure (String identification)
{
    // Running maximum of the parsed suffixes. After the first pass it becomes the first number
    // handed to an unsynced row.
    int create_unique_code=0;
    SQLiteDatabase db = this.getWritableDatabase();
    // The % on both sides matches the identification anywhere in the code, not only as a prefix.
    // The DESC order does not change the outcome, because every matching row is scanned for the
    // maximum.
    Cursor cursor = db.query("bloodpressure", new String[] {
                    "id", "user", "data_date", "data_time", "sys_value", "dia_value", "pulse_value", "cardiac", "resting", "comment", "medication", "ordering", "unique_code", "manual","update_time", "sync", "edit"
            }, "unique_code LIKE ?",
            new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

    if (cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
            // Column 12 is unique_code in this projection. Everything after the last dash is
            // parsed as an int, so ABC-2010 yields 2010, and the default code "---" gives
            // ----2010 that yields 2010 too.
            int unique_id=Integer.valueOf(cursor.getString(12).substring(cursor.getString(12).lastIndexOf("-") + 1));
            if (unique_id > create_unique_code)
                create_unique_code =unique_id;
            cursor.moveToNext();
        }
    }
    // Numbers below 2000 are never handed out by the counter. With no matching rows, or a maximum
    // of 1999 or less, counting starts at 2000; otherwise it starts one past the maximum, so 2003
    // gives 2004.
    if(create_unique_code<2000) create_unique_code=2000;
    else create_unique_code++;
    cursor.close();


    // Selects only rows whose code is SQL null or the empty string. The single bind argument
    // supplies the empty string for the second test.
    Cursor cursor2 = db.query("bloodpressure", new String[] {
                    "id", "user", "data_date", "data_time", "sys_value", "dia_value", "pulse_value", "cardiac", "resting", "comment", "medication", "ordering", "unique_code", "manual","update_time", "sync", "edit"
            }, "unique_code is null or unique_code = ?",
            new String[]{""}, null, null, null);
    if (cursor2.moveToFirst()) {
        while (!cursor2.isAfterLast()) {
            ContentValues values = new ContentValues();
            // Column 15 is sync in this projection. Any value other than 1 takes the counter
            // branch.
            if(cursor2.getInt(15)==1)//synced rows take their own id
            {
                // A code built from the row id uses no counter value. On later calls the first
                // pass also parses that id, and if it exceeds the maximum it raises the next
                // starting number.
                values.put("unique_code", identification + "-" + cursor2.getInt(0));;
            }
            else
            {
                values.put("unique_code", identification + "-" + create_unique_code);;
                // Incremented only after use, so the unsynced rows of one call get consecutive
                // numbers starting at the value chosen above.
                create_unique_code++;
            }

            // Each update targets exactly one row through the id read from column 0.
            db.update("bloodpressure", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
            cursor2.moveToNext();
        }
    }
    // Both cursors are closed before returning; the database handle itself is left open.
    cursor2.close();

}

    /**
     * Same two-pass scheme as the blood pressure table, applied to chest_summary. Here unique_code
     * is column 7 and sync is column 14 of the projection.
     */
    public void Refill_HeartRate (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("chest_summary", new String[] {
                        "id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"
                }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 7 is unique_code here, and its suffix after the last dash is the number
                // compared.
                int unique_id=Integer.valueOf(cursor.getString(7).substring(cursor.getString(7).lastIndexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Same 2000 floor and one-past-the-maximum rule as in the blood pressure method.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("chest_summary", new String[] {
                        "id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"
                }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 14 is sync in this projection.
                if(cursor2.getInt(14)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    // Advances only for unsynced rows, keeping the handed-out numbers gapless
                    // within one call.
                    create_unique_code++;

                }

                // One row per update, matched on its id.
                db.update("chest_summary", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();

    }
    /**
     * Same two-pass scheme on rallatro_summary, where unique_code is column 8 and sync is column
     * 15.
     */
    public void Refill_GPS (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("rallatro_summary", new String[] {
                "id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 8 is unique_code in this projection.
                int unique_id=Integer.valueOf(cursor.getString(8).substring(cursor.getString(8).lastIndexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Start value is 2000, or one past the largest suffix already present.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("rallatro_summary", new String[] {
                "id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 15 is sync here.
                if(cursor2.getInt(15)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    // Next unsynced row receives the following number.
                    create_unique_code++;

                }

                // Writes the new code to the single row with this id.
                db.update("rallatro_summary", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();
    }


    /**
     * Same two-pass scheme on scale, where unique_code is column 15 and sync is column 18 of the
     * projection.
     */
    public void Refill_Scale (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("scale", new String[] {
                "id", "user", "uuid", "data_date", "data_time", "weight_value", "bmi_value", "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering", "unique_code", "manual","update_time", "sync", "edit"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 15 is unique_code in this longer projection.
                int unique_id=Integer.valueOf(cursor.getString(15).substring(cursor.getString(15).lastIndexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Same floor of 2000 as the other tables.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("scale", new String[] {
                "id", "user", "uuid", "data_date", "data_time", "weight_value", "bmi_value", "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering", "unique_code", "manual","update_time", "sync", "edit"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 18 is sync in this projection.
                if(cursor2.getInt(18)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    // Counter advances only after an unsynced row has used it.
                    create_unique_code++;

                }

                // Update keyed on the row id from column 0.
                db.update("scale", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();

    }
    /**
     * Same two-pass scheme on pulse_oximeter, where unique_code is column 9 and sync is column 12.
     */
    public void Refill_PulsOximeter (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("pulse_oximeter", new String[] {
                "id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual","update_time", "sync", "edit"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 9 is unique_code in this projection.
                int unique_id=Integer.valueOf(cursor.getString(9).substring(cursor.getString(9).lastIndexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Start value is 2000, or one past the largest suffix found.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("pulse_oximeter", new String[] {
                "id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual","update_time", "sync", "edit"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 12 is sync here.
                if(cursor2.getInt(12)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    create_unique_code++;

                }

                // Single-row update keyed on id.
                db.update("pulse_oximeter", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();
    }
    /**
     * Same two-pass scheme on wb_daily, where unique_code is column 11 and sync is column 14. It
     * also logs each code it assigns.
     */
    public void Refill_ActivityTracker (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("wb_daily", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 11 is unique_code in the wb_daily projection.
                int unique_id=Integer.valueOf(cursor.getString(11).substring(cursor.getString(11).lastIndexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Start value is 2000, or one past the largest suffix found.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("wb_daily", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 14 is sync in this projection.
                if(cursor2.getInt(14)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    create_unique_code++;

                }
                // Logs under the tag Checkcase the code just chosen, before the row is written, so
                // the log shows it even if the update changes nothing.
                Log.d("Checkcase","Refill Unique code: "+values.getAsString("unique_code"));
                // Single-row update keyed on id.
                db.update("wb_daily", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();

    }
    /**
     * Same two-pass scheme on gps19016_daily_data. That table is queried with the same column list
     * as wb_daily, so unique_code is again column 11 and sync is column 14.
     */
    public void Refill_RallaTro_19016 (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("gps19016_daily_data", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 11 is unique_code, as in wb_daily.
                int unique_id=Integer.valueOf(cursor.getString(11).substring(cursor.getString(11).lastIndexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Start value is 2000, or one past the largest suffix found.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("gps19016_daily_data", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 14 is sync here.
                if(cursor2.getInt(14)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    create_unique_code++;

                }
                // Logs each assigned code under the tag StoreDB before the update.
                Log.d("StoreDB","7018 : Refill Unique code: "+values.getAsString("unique_code"));
                db.update("gps19016_daily_data", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();

    }
    /**
     * Same two-pass scheme on Analog_daily_data, using the wb_daily column layout: unique_code at
     * 11, sync at 14.
     */
    public void Refill_AnalogWatch (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("Analog_daily_data", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 11 is unique_code in this projection.
                int unique_id=Integer.valueOf(cursor.getString(11).substring(cursor.getString(11).lastIndexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Start value is 2000, or one past the largest suffix found.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("Analog_daily_data", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 14 is sync here.
                if(cursor2.getInt(14)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    create_unique_code++;

                }
                // Single-row update keyed on id.
                db.update("Analog_daily_data", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();

    }
    /**
     * Same two-pass scheme on wb_heartrate_data, where unique_code is column 18 and sync is column
     * 21 of the long projection. A debug line is logged on entry.
     */
    public void Refill_WristbandHR (String identification)
    {
        Log.d("DebugMessage","Check Refill code");
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("wb_heartrate_data", new String[] {
                "id", "device_name", "hr_date",
                "hr_samplerate", "hr_distance", "hr_step",
                "hr_calories", "hr_speed", "hr_avhr",
                "hr_maxhr", "hr_uphr", "hr_lowhr",
                "hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t",
                "hr_inhr_t", "hr_list",
                "unique_code","manual", "update_time","sync","edit"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 18 is unique_code in this projection.
                int unique_id=Integer.valueOf(cursor.getString(18).substring(cursor.getString(18).lastIndexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Start value is 2000, or one past the largest suffix found.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("wb_heartrate_data", new String[]{
                "id", "device_name", "hr_date",
                "hr_samplerate", "hr_distance", "hr_step",
                "hr_calories", "hr_speed", "hr_avhr",
                "hr_maxhr", "hr_uphr", "hr_lowhr",
                "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t",
                "hr_inhr_t", "hr_list",
                "unique_code", "manual", "update_time", "sync", "edit"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 21 is sync in this projection.
                if(cursor2.getInt(21)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    // Counter advances only for unsynced rows.
                    create_unique_code++;

                }
                // Single-row update keyed on id.
                db.update("wb_heartrate_data", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();

    }
    /**
     * For each wb_daily row, counts the entries in the minute table named after that row's date.
     * When there are too many, entries timed outside that date are deleted, the row is passed to
     * DailyReCalcuateData, and its sync is set to 0. An exception on one row is swallowed and the
     * loop moves on to the next row.
     */
    public void ReArraneActivityDB()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The pattern % matches every row whose id is not null, so this reads the whole table.
        Cursor cursor = db.query("wb_daily", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "id Like ?", new String[]{"%"}, null, null, null);

        try {
            SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd");

            Calendar Calendar_Start_Date= Calendar.getInstance();
            Calendar Calendar_End_Date= Calendar.getInstance();
            Calendar_Start_Date.set(Calendar.HOUR_OF_DAY,0);
            Calendar_Start_Date.set(Calendar.MINUTE,0);
            Calendar_Start_Date.set(Calendar.SECOND,0);
            Calendar_End_Date.set(Calendar.HOUR_OF_DAY,23);
            Calendar_End_Date.set(Calendar.MINUTE,59);
            Calendar_End_Date.set(Calendar.SECOND,59);
            db.delete("minute_20"+cursor.getString(2).replace("-", "_"), "date_time<? OR date_time >?", new String[]{String.valueOf(Calendar_Start_Date.getTimeInMillis()), String.valueOf(Calendar_End_Date.getTimeInMillis())});
            DailyReCalcuateData(cursor.getString(1),cursor.getString(2),false);
            ContentValues data = new ContentValues();
            data.put("sync", "0");
            db.update("wb_daily", data, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
        } catch (Exception e) {

        }
        // An empty wb_daily skips the loop entirely.
        if (cursor.moveToFirst()) {
            long pedometer_13=0;
            Calendar Calendar_Start_Date,Calendar_End_Date;
            do {

                try {
                    // Counts all rows of the minute table. Its name is minute_20 followed by
                    // data_date with dashes turned into underscores, so data_date must be a
                    // two-digit-year yy-MM-dd string. If that table is missing, the call throws
                    // and the row is skipped.
                    pedometer_13=DatabaseUtils.queryNumEntries(db,"minute_20"+cursor.getString(2).replace("-", "_"));
                    SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd");
                    Calendar_Start_Date= Calendar.getInstance();
                    Calendar_End_Date= Calendar.getInstance();
                    // Prefixing 20 turns the two-digit year into the four-digit year the
                    // yyyy-MM-dd parser expects. Both calendars begin on that date at local
                    // midnight.
                    Calendar_Start_Date.setTime(dateFormat.parse("20"+cursor.getString(2)));
                    Calendar_End_Date.setTime(dateFormat.parse("20"+cursor.getString(2)));
                    Calendar_Start_Date.set(Calendar.HOUR_OF_DAY,0);
                    Calendar_Start_Date.set(Calendar.MINUTE,0);
                    Calendar_Start_Date.set(Calendar.SECOND,0);
                    Calendar_End_Date.set(Calendar.HOUR_OF_DAY,23);
                    Calendar_End_Date.set(Calendar.MINUTE,59);
                    // The parsed date carries zero milliseconds and only hour, minute and second
                    // are reset. The window therefore runs from 00:00:00.000 to 23:59:59.000 of
                    // that date, in epoch milliseconds.
                    Calendar_End_Date.set(Calendar.SECOND,59);
                    // more entries than minutes in a day: drop those outside the day
                    if(pedometer_13>1440) {
                        // Deletes minute rows whose date_time falls before the start or after the
                        // end. The bounds are passed as millisecond strings.
                        db.delete("minute_20" + cursor.getString(2).replace("-", "_"), "date_time<? OR date_time >?", new String[]{String.valueOf(Calendar_Start_Date.getTimeInMillis()), String.valueOf(Calendar_End_Date.getTimeInMillis())});
                        // Called only after the delete, with the row's WB_ID and data_date and the
                        // flag false.
                        DailyReCalcuateData(cursor.getString(1), cursor.getString(2), false);
                        ContentValues data = new ContentValues();
                        data.put("sync", "0");
                        // Sets this row's sync to 0, the same column the Refill methods test for
                        // 1.
                        db.update("wb_daily", data, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
                    }
                    // Column 5 is calories. This check needs both a calories value above 40000000
                    // and more than 1400 counted entries, and it recalculates without deleting
                    // anything or touching sync. The count was taken before the delete above, so a
                    // row with over 1440 entries and such calories is recalculated twice.
                    if(cursor.getInt(5)>40000000&&pedometer_13>1400)
                    {
                        DailyReCalcuateData(cursor.getString(1),cursor.getString(2),false);
                    }
                } catch (Exception e) {

                }

            } while (cursor.moveToNext());
        }
    }

	/*
	 * Manages the app's SQLite tables for wristband daily totals, wristband heart-rate workouts and
	 * per-day five-minute heart-rate logs. The daily passes walk every wb_daily row and hand
	 * qualifying days to DailyReCalcuateData. Workouts are written by HeartRateCreateData and read
	 * back as Data_HeartRate objects. Rows still marked sync 0 or null are gathered by getWBHRSyncData
	 * and flagged done one by one through SyncFinishWristBandHR. HeartRate_LoggingCreate merges
	 * incoming day logs into device_daily_heartrate, reading through HeartRate_LoggingRead_Day and
	 * writing through HeartRate_LoggingUpdate inside one transaction.
	 */
	
	
	/**
	 * Every method opens its database through this helper, so all share the helper's single database
	 * and the table layouts it sets up.
	 */
	
    /**
     * Scans every wb_daily row and asks DailyReCalcuateData to rebuild, with the flag false, any
     * day whose active_time or light_time is 0.
     */
    public void ReArrangeActive(){
    	
    	SQLiteDatabase db = this.getWritableDatabase();
		// The "id Like '%'" filter matches every row whose id is not null, so this is a full-table
		// scan.
		Cursor Mycursor = db.query("wb_daily",
				new String[] { "id","WB_ID","data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","unique_code","manual","update_time","sync","edit"}, "id Like ?",
				new String[] { "%" }, null, null, null);
		
		if (Mycursor.moveToFirst()) {
			while (Mycursor.isAfterLast() == false) {
				// Indexes follow the projection above: 9 is active_time and 7 is light_time.
				if(Mycursor.getInt(9)==0 || Mycursor.getInt(7)==0){
					Log.d("DebugMessage","Need to Rearrange");
					DailyReCalcuateData(Mycursor.getString(1),Mycursor.getString(2),false);
				}
				Mycursor.moveToNext();
    		}
	    }
    }
    /**
     * Rebuilds, with the flag true, only those days whose per-minute table holds more than 1400
     * rows, out of the 1440 minutes in a day.
     */
    public void ReArrangeSleep(){
    	
    	Log.d("AldiDB","7264 : ReArrangeSleep");
    	
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor Wcursor = db.query("wb_daily",
				new String[] { "id","WB_ID","data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","unique_code","manual","update_time","sync","edit"}, "id Like ?",
				new String[] { "%" }, null, null, null);
		
		String cName = "";
		
		if (Wcursor.moveToFirst()) {
			
			while (!Wcursor.isAfterLast()) {
				try{
					// data_date is stored without the century, so a value such as "15-03-02"
					// becomes "15_03_02" and the table checked is minute_2015_03_02.
					cName = Wcursor.getString(2).replace("-", "_");
	        	
	        	// the per-day minute table is only recalculated when it is (nearly) full
	        	long count = DatabaseUtils.queryNumEntries(db, "minute_20" + cName);
	        	Log.d("AldiDB","7276 : ReArrangeSleep : count = " + count + "|" + Wcursor.getString(1) + "|" + Wcursor.getString(2));
	        	
	        	SimpleDateFormat d_format = new SimpleDateFormat("yyyy-MM-dd");
	            Calendar Mycal_Start = Calendar.getInstance();
	            Calendar Mycal_End = Calendar.getInstance();
	        	
	        	// Prefixing "20" restores a four-digit year for the yyyy-MM-dd pattern, so
	        	// "15-03-02" parses as 2015-03-02.
	        	Date lastDate = d_format.parse("20"+Wcursor.getString(2));
	            Date firstDate = d_format.parse("20"+Wcursor.getString(2));
	            Mycal_Start.setTime(lastDate);
	            Mycal_End.setTime(firstDate);
	            Mycal_Start.set(Calendar.HOUR_OF_DAY, 0);
	            Mycal_Start.set(Calendar.MINUTE, 0);
	            Mycal_Start.set(Calendar.SECOND, 0);
	        	Mycal_End.set(Calendar.HOUR_OF_DAY, 23);
	        	Mycal_End.set(Calendar.MINUTE, 59);
	        	Mycal_End.set(Calendar.SECOND, 59);
	        	
	        	// Any exception in this block, such as a missing minute table or an unparsable
	        	// date, is swallowed, and the loop moves on to the next row.
	        	if(count > 1400){
	        		DailyReCalcuateData(Wcursor.getString(1),Wcursor.getString(2),true);
	        	}
				}catch(Exception e){
				}
				Wcursor.moveToNext();
    		}
    	}
    }
    
    /******************************  Wristband HeartRate  ******************************/
    public void SyncFinishWristBandHR(Data_HeartRate Mydata){
    	SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("sync", 1);
		values.put("edit", "0");

		db.update("wb_heartrate_data", values, "unique_code =? ", new String[] { String.valueOf(Mydata.getPrimaryKey()) });
    }
    
    /**
     * Runs Refill_WristbandHR with the user code, then returns every workout whose sync is null or
     * '0', each carrying its heart-rate list and its unique_code as primary key.
     */
    public ArrayList<Data_HeartRate> getWBHRSyncData(){
		
    	ArrayList<Data_HeartRate> Wristband_HR_Data = new ArrayList<Data_HeartRate>();
    	
    	// If the preference is absent, "---" is passed on to Refill_WristbandHR.
    	String UniqueCode = Prefs.getString("Setting_User_Unique_Code","---");
    	Refill_WristbandHR(UniqueCode);
    	
		//select the workouts that are not synced yet
    	SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list","unique_code","manual","update_time","sync","edit" }, "hr_date LIKE ? AND ( sync is null or sync LIKE ? )", new String[] {"%","0"}, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()){
				// The indexes from here on must stay in the projection's order: 2 is hr_date, 3 to
				// 16 are the numeric columns, and 17 is hr_list.
				int count = 2; // id and device_name are not read
				String Date = cursor.getString(count++);
				int SampleRate = cursor.getInt(count++);
				int Distance = cursor.getInt(count++);
				int Step = cursor.getInt(count++);
				int Kilo_Cal = cursor.getInt(count++);
				int Speed = cursor.getInt(count++);
				int AvhgHeartRate = cursor.getInt(count++);
				int MaxHeartRate = cursor.getInt(count++);
				int UpHeartRate = cursor.getInt(count++);
				int LowHeartRate = cursor.getInt(count++);
				int Duration_Time = cursor.getInt(count++);
				int maxhr_t = cursor.getInt(count++);
				int uphr_t = cursor.getInt(count++);
				int downhr_t = cursor.getInt(count++);
				int inhr_t = cursor.getInt(count++);
				String HR_List = cursor.getString(count++);
				
				
				Data_HeartRate Mydata = new Data_HeartRate(SampleRate,
						Date,
						Distance,
						Step,
						Kilo_Cal,
						Speed,
						AvhgHeartRate,
						MaxHeartRate,
						UpHeartRate,
						LowHeartRate,
						Duration_Time,
						maxhr_t,
						uphr_t,
						downhr_t,
						inhr_t);		    				
				Mydata.setHeartRateValue(HR_List);
				// Index 18 is unique_code; SyncFinishWristBandHR later matches on this value.
				Mydata.setPrimaryKey(cursor.getString(18));
				Wristband_HR_Data.add(Mydata);
    			cursor.moveToNext();
	    	}
	    }
		cursor.close();
		
    	return Wristband_HR_Data;
    }
    
    /**
     * Saves one workout unless a row whose hr_date starts with its date already exists. Otherwise
     * it updates by unique_code, then by exact hr_date, and inserts only when neither update
     * touches a row.
     */
    public void HeartRateCreateData(Data_HeartRate Mydata,String Device,boolean _insync){
    	//If any of this data is not existing -> insert to database
    	SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransactionNonExclusive();
            ContentValues values = new ContentValues();
        	//check if workout is existed or not
        	if(HeartRate_WorkoutExist(Mydata.getDate())){
        		// Returning here still runs the finally block, which ends the transaction without
        		// marking it successful; nothing has been written at this point.
        		return;
        	}
			values.put("device_name", Device);
			values.put("hr_date", Mydata.getDate());
			values.put("hr_samplerate", Integer.valueOf(Mydata.getSamplePeriod()));
			values.put("hr_distance", Integer.valueOf(Mydata.getDistance()));
			values.put("hr_step", Integer.valueOf(Mydata.getStep()));
			values.put("hr_calories", Integer.valueOf(Mydata.getCalories()));
			values.put("hr_speed", Integer.valueOf(Mydata.getSpeed()));
			values.put("hr_avhr", Integer.valueOf(Mydata.getAvgHeartRate()));
			values.put("hr_maxhr",Integer.valueOf(Mydata.getMaxHeartRate()));
			values.put("hr_uphr",Integer.valueOf(Mydata.getUpHeartRate()));
			values.put("hr_lowhr",Integer.valueOf(Mydata.getLowHeartRate()));
			values.put("hr_duration",Integer.valueOf(Mydata.getDuration_Time()));
			
			values.put("hr_maxhr_t",Integer.valueOf(Mydata.getMaxHeartRate_Time()));
			values.put("hr_uphr_t",Integer.valueOf(Mydata.getUpHeartRate_Time()));
			values.put("hr_lowhr_t",Integer.valueOf(Mydata.getLowHeartRate_Time()));
			values.put("hr_inhr_t",Integer.valueOf(Mydata.getInRangeHeartRate_Time()));
			values.put("hr_list",Mydata.getHeartRateValue());
			
			// _insync true stores the row as already uploaded; false leaves it for getWBHRSyncData
			// to pick up.
			if(_insync){
        		values.put("sync", "1");
        	}else{
        		values.put("sync", "0");
            }
			//check AGAIN if any workout data existed (by unique code, then by date)
        	int numUpdateHR = Mydata.getPrimaryKey() == null ? 0 : db.update("wb_heartrate_data", values, "unique_code =? ", new String[] {Mydata.getPrimaryKey()});
        	
        	// update returns the number of rows changed, so 0 means no match and the next lookup
        	// is tried.
        	if(numUpdateHR == 0){
        		numUpdateHR = db.update("wb_heartrate_data", values, "hr_date =? ", new String[] {Mydata.getDate()});
        		if(numUpdateHR == 0){
					//then, insert this workout information to database
        			db.insert("wb_heartrate_data", null, values);
	    		}
        	}
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
	
    /**
     * Reports whether any workout has an hr_date starting with _Date; SQLite LIKE ignores ASCII
     * case, and any % or _ in _Date acts as a wildcard.
     */
    public boolean HeartRate_WorkoutExist(String _Date){
		//select the first workout in the database
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list" }, "hr_date LIKE ?", new String[] { _Date+"%" }, null, null, null);
		
		// The cursor is closed only on this branch.
		if (cursor.moveToFirst() && !cursor.isAfterLast()) {

			Log.d("DebugMessage", "Database find");
			cursor.close();
        	return true;
	    } else {
        	Log.d("DebugMessage", "Database cannot find");
        	return false;
	    }

    }
    
    /**
     * Returns every workout with its summary fields only. hr_list is projected but not copied, so
     * the objects carry no heart-rate list and no primary key.
     */
    public ArrayList<Data_HeartRate> HeartRateReadAllData(){
    	ArrayList<Data_HeartRate> Wristband_HR_Data = new ArrayList<Data_HeartRate>();
		//select all workout in the database
    	SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list" }, "id LIKE ?", new String[] { "%" }, null, null, null);
		if (cursor.moveToFirst()) {
    		
    		while (!cursor.isAfterLast()){
    			int count = 2; // id and device_name are not read
    			String Date = cursor.getString(count++);
    			int SampleRate = cursor.getInt(count++);
    			int Distance = cursor.getInt(count++);
    			int Step = cursor.getInt(count++);
    			int Kilo_Cal = cursor.getInt(count++);
    			int Speed = cursor.getInt(count++);
    			int AvhgHeartRate = cursor.getInt(count++);
    			int MaxHeartRate = cursor.getInt(count++);
    			int UpHeartRate = cursor.getInt(count++);
    			int LowHeartRate = cursor.getInt(count++);
    			int Duration_Time = cursor.getInt(count++);
    			int maxhr_t = cursor.getInt(count++);
    			int uphr_t = cursor.getInt(count++);
    			int downhr_t = cursor.getInt(count++);
    			int inhr_t = cursor.getInt(count++);
    			
    			Data_HeartRate Mydata = new Data_HeartRate(SampleRate,
    					Date,
    					Distance,
    					Step,
    					Kilo_Cal,
    					Speed,
    					AvhgHeartRate,
    					MaxHeartRate,
    					UpHeartRate,
    					LowHeartRate,
    					Duration_Time,
    					maxhr_t,
    					uphr_t,
    					downhr_t,
    					inhr_t);		    				
    			Wristband_HR_Data.add(Mydata);
    				
    			//then move to the next
    			cursor.moveToNext();
    		}
   	    }

        return Wristband_HR_Data;
    }
    /**
     * Returns the first row whose id, read as text, starts with _ID, or null if none matches. For
     * 5, the pattern "5%" also matches ids 50 and 512, and the row chosen depends on query order.
     */
    public Data_HeartRate HeartRateReadData(int _ID){
    	Data_HeartRate Mydata = null;
    	//select the workout in the database
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list" }, "id LIKE ?", new String[] { String.valueOf(_ID)+"%" }, null, null, null);
		
		if (cursor.moveToFirst() && !cursor.isAfterLast()){
			int count = 2; // id and device_name are not read
			String Date = cursor.getString(count++);
			int SampleRate = cursor.getInt(count++);
			int Distance = cursor.getInt(count++);
			int Step = cursor.getInt(count++);
			int Kilo_Cal = cursor.getInt(count++);
			int Speed = cursor.getInt(count++);
			int AvhgHeartRate = cursor.getInt(count++);
			int MaxHeartRate = cursor.getInt(count++);
			int UpHeartRate = cursor.getInt(count++);
			int LowHeartRate = cursor.getInt(count++);
			int Duration_Time = cursor.getInt(count++);
			int maxhr_t = cursor.getInt(count++);
			int uphr_t = cursor.getInt(count++);
			int downhr_t = cursor.getInt(count++);
			int inhr_t = cursor.getInt(count++);
			String HR_List = cursor.getString(count++);
			
			Mydata = new Data_HeartRate(SampleRate,
					Date,
					Distance,
					Step,
					Kilo_Cal,
					Speed,
					AvhgHeartRate,
					MaxHeartRate,
					UpHeartRate,
					LowHeartRate,
					Duration_Time,
					maxhr_t,
					uphr_t,
					downhr_t,
					inhr_t);		    				
			Mydata.setHeartRateValue(HR_List);
		}
		return Mydata;
    }
    /**
     * Like HeartRateReadData but matches on an hr_date prefix; it returns null when no row
     * matches.
     */
    public Data_HeartRate HeartRateReadData_byDate(String _ID){
    	Data_HeartRate Mydata = null;
    	//select the workout in the database
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list" }, "hr_date LIKE ?", new String[] { _ID+"%" }, null, null, null);

		if (cursor.moveToFirst() && !cursor.isAfterLast()){
			int count = 2; // id and device_name are not read
			String Date = cursor.getString(count++);
			int SampleRate = cursor.getInt(count++);
			int Distance = cursor.getInt(count++);
			int Step = cursor.getInt(count++);
			int Kilo_Cal = cursor.getInt(count++);
			int Speed = cursor.getInt(count++);
			int AvhgHeartRate = cursor.getInt(count++);
			int MaxHeartRate = cursor.getInt(count++);
			int UpHeartRate = cursor.getInt(count++);
			int LowHeartRate = cursor.getInt(count++);
			int Duration_Time = cursor.getInt(count++);
			int maxhr_t = cursor.getInt(count++);
			int uphr_t = cursor.getInt(count++);
			int downhr_t = cursor.getInt(count++);
			int inhr_t = cursor.getInt(count++);
			String HR_List = cursor.getString(count++);
			
			Mydata = new Data_HeartRate(SampleRate,
					Date,
					Distance,
					Step,
					Kilo_Cal,
					Speed,
					AvhgHeartRate,
					MaxHeartRate,
					UpHeartRate,
					LowHeartRate,
					Duration_Time,
					maxhr_t,
					uphr_t,
					downhr_t,
					inhr_t);		    				
			Mydata.setHeartRateValue(HR_List);
		}
		return Mydata;
    }
    
    /**
     * Deletes every row whose id starts with the given digits, so 5 removes ids 5, 50 to 59, 500
     * and so on.
     */
    public void HeartRateDeleteAllData(int _ID) {
    	SQLiteDatabase db = this.getWritableDatabase();
        db.delete("wb_heartrate_data", "id LIKE ?",
                new String[] { String.valueOf(_ID)+"%" });
    }
	
    /**
     * Returns the unique_code of the last row whose hr_date matches _r_date as a LIKE pattern. A
     * stored "0" becomes null, and the result is an empty string when no row matches.
     */
    public String Check_WBHRUniqueCode(String _r_date){
		SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list","unique_code" }, "hr_date LIKE ?", new String[] { _r_date }, null, null, null);
		
		String Uniquecode = "";
		
		if (cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				Uniquecode = cursor.getString(18);
				if(Uniquecode != null){
					if(Uniquecode.equals("0"))
						Uniquecode = null;
				}
				cursor.moveToNext();    				
    		}
	    }
    	cursor.close();
    	return Uniquecode;
    }
    
    
    /**
     * Records the id of the last row matching _r_date exactly as a pattern, then deletes all rows
     * whose hr_date starts with _r_date. It returns that id, or 0 if nothing matched before the
     * delete.
     */
    public int DeleteWBworkoutUCode(String _r_date){
    	int ID = 0;
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list" }, "hr_date LIKE ?", new String[] { _r_date }, null, null, null);
		
		if (cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				ID = cursor.getInt(0);
				cursor.moveToNext();
    		}
	    }
		cursor.close();
	    db.delete("wb_heartrate_data", "hr_date LIKE ?",
                new String[] { _r_date+"%" });
    	return ID;
    }
    
    
    /******************************  Minute Device HeartRate  ******************************/
    public void HeartRate_LoggingCreate(ArrayList<HashMap<String, String>> employeeList){
    	
    	//employeeList: Date,Time_Span,HeartRate_Average,HeartRate_Logging
    	HashMap<String,String> Main_Record;
    	// Here 40 is the lower and 225 the upper bound: a slot holding less than 40 may be
    	// overwritten, and only values strictly between the two count toward the average.
    	int HR_Max = 40;
    	int HR_Min = 225;
    	
    	SQLiteDatabase db = this.getWritableDatabase();
        try {
	    	db.beginTransactionNonExclusive();
	        Iterator<HashMap<String, String>> iterator = employeeList.iterator();	    	
	    	while (iterator.hasNext()) {
    			HashMap<String, String> Temp = iterator.next();
    			
    			//Check for existence
    			Main_Record = HeartRate_LoggingRead_Day(Temp.get("Date"));
    			// No row for this date yet, so the incoming log is stored as sent, with sync "0".
    			if(Main_Record == null){
    				//Save the base's HeartRate_Logging to main table
    				ContentValues values = new ContentValues();
            		values.put("hr_date",Temp.get("Date"));
            		values.put("hr_span",Temp.get("Time_Span"));
            		values.put("hr_average",Temp.get("HeartRate_Average"));
            		values.put("hr_value",Temp.get("HeartRate_Logging"));
            		values.put("sync", "0"); //(Sync Status)-> 0 = need sync
            		values.put("edit", "0");
            		
            		//Insert this workout information to database
            		db.insert("device_daily_heartrate", null, values);
    			}else{
    				/*Check every 5-minute slot and append/replace that value to the saved one*/
    				Log.d("DebugMessage","Append to the list");
    				
    				// There are 288 five-minute slots in a 1440-minute day; -1 marks a slot with
    				// no reading.
    				int[] MinuteList = new int[288];
    				//Reset the value of each to -1
    				for(int t=0;t<288;t++){
    					MinuteList[t] = -1;
    				}
    				
    				// Saved HeartRate_Logging, entries "MMMM-value" separated by ","
    				String Check_List = Main_Record.get("HeartRate_Logging");
					// Stored entries are merged first, so a stored reading of at least 40 is never
					// replaced by an incoming one.
					if(Check_List != null){
	    				while (Check_List.contains(",")) {
	    					String TempSave = Check_List.substring(0, Check_List.indexOf(","));
	    					Check_List = Check_List.substring(Check_List.indexOf(",")+1);
	    					
	    					// Each entry is "MMMM-value": "0125-72" gives minute 125, slot 25 and
	    					// value 72. A minute of 1440 or more, or a malformed or empty entry,
	    					// throws and rolls back the batch.
	    					int Minute = Integer.valueOf(TempSave.substring(0, 4));
	    					int heartrate = Integer.valueOf(TempSave.substring(5));
		                    // The slot takes the new value only while its current one is below 40.
		                    // The first reading always lands on -1, and a later one replaces it
		                    // only if the earlier value was below 40.
		                    if(MinuteList[Minute/5] < HR_Max){
		                    	MinuteList[Minute/5] = heartrate;
		                    }
	                    }
						// The text left after the last comma is the final entry and is parsed
						// separately.
						int Minute = Integer.valueOf(Check_List.substring(0, 4));
						int heartrate = Integer.valueOf(Check_List.substring(5));
	                   if(MinuteList[Minute/5] < HR_Max){
	                    	MinuteList[Minute/5] = heartrate;
	                    }
    				}
                    
                    // Check HeartRate_Logging
    				Check_List = Temp.get("HeartRate_Logging");
					// Incoming entries go through the same rule, filling empty slots and those
					// holding values below 40.
					if(Check_List != null){
	    				while (Check_List.contains(",")) {
	    					String TempSave = Check_List.substring(0, Check_List.indexOf(","));
	    					Check_List = Check_List.substring(Check_List.indexOf(",")+1);
	    					
	    					int Minute = Integer.valueOf(TempSave.substring(0, 4));
	    					int heartrate = Integer.valueOf(TempSave.substring(5));
		                    if(MinuteList[Minute/5] < HR_Max){
		                    	MinuteList[Minute/5] = heartrate;
		                    }
	                    }
						int Minute = Integer.valueOf(Check_List.substring(0, 4));
						int heartrate = Integer.valueOf(Check_List.substring(5));
	                    if(MinuteList[Minute/5] < HR_Max){
	                    	MinuteList[Minute/5] = heartrate;
	                    }
    				}
    				
    				/* re-arrange the data for format */
		            String Temp_Minute_List = "";
		            String Temp_Minute = "";
		            int Save_HeartRate = 0;
		            int Save_HeartRate_Count = 0;
		            
    				for(int t=0;t<288;t++){
    					if(MinuteList[t] != -1){
    						// The minute is left-padded to four digits: slot 25 gives "0125", and
    						// slot 287 gives "1435", which needs no padding.
    						int length = String.valueOf(t*5).length();
    						Temp_Minute = String.valueOf(t*5);
    						if(length == 1)
    							Temp_Minute = "000"+Temp_Minute;
    						else if(length == 2)
    							Temp_Minute = "00"+Temp_Minute;
    						else if(length == 3)
    							Temp_Minute = "0"+Temp_Minute;
    						Temp_Minute_List += Temp_Minute + "-" + String.valueOf(MinuteList[t]) + ",";
    						if(MinuteList[t]> HR_Max && MinuteList[t] < HR_Min){
    							Save_HeartRate += MinuteList[t];
    							Save_HeartRate_Count++;
    						}
    					}
    				}
    				// drop the trailing ","; an empty list is saved as null
    				String Save_Minute_List = null;
    				// If every slot stayed -1, hr_value is written as null, which the null check
    				// above accepts on the next merge.
    				if(!Temp_Minute_List.isEmpty())
    					Save_Minute_List = Temp_Minute_List.substring(0,Temp_Minute_List.length()-1);
    				
    				if(Save_HeartRate_Count>0){
    					Save_HeartRate = Save_HeartRate / Save_HeartRate_Count;
    				}
	            	//Write back to database
    				HashMap<String,String> Record = new HashMap<String,String>();
    				Record.put("Date",Temp.get("Date"));
    				Record.put("Time_Span",Temp.get("Time_Span"));
    				Record.put("HeartRate_Average",String.valueOf(Save_HeartRate));
    				Record.put("HeartRate_Logging",Save_Minute_List);
    				// The merged row is rewritten through HeartRate_LoggingUpdate; its sync and
    				// edit columns are left as they were.
    				HeartRate_LoggingUpdate(Record);
    			}
    			
	    	}	
	    	
		    db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
		}finally {
		    db.endTransaction();
		}
    }
    
    /**
     * Returns the first row whose hr_date contains _date anywhere, as a map keyed the same way as
     * the incoming records, or null when none matches.
     */
    public HashMap<String,String> HeartRate_LoggingRead_Day(String _date){
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor_HeartRate;
    	Log.d("DebugMessage","check date: " + _date);
    	cursor_HeartRate = db.query("device_daily_heartrate",
			 new String[] { "id","hr_date","hr_span","hr_average","hr_value" }, "hr_date LIKE ?", new String[] { "%"+_date+"%" }, null, null, null);
    	
    	if (cursor_HeartRate.moveToFirst() && !cursor_HeartRate.isAfterLast()) {
			
    		HashMap<String,String> Temp_Row = new HashMap<String,String>();
    		Temp_Row.put("Date",cursor_HeartRate.getString(1));
    		Temp_Row.put("Time_Span",cursor_HeartRate.getString(2));
    		Temp_Row.put("HeartRate_Average",cursor_HeartRate.getString(3));
    		Temp_Row.put("HeartRate_Logging",cursor_HeartRate.getString(4));
    		cursor_HeartRate.close();
    		return Temp_Row;
	    } else {
	    	cursor_HeartRate.close();
	    	return null;
	    }
    }
    
    /**
     * Returns every logged day as maps keyed Date, Time_Span, HeartRate_Average and
     * HeartRate_Logging, in query order.
     */
    public ArrayList<HashMap<String,String>> HeartRate_LoggingRead(){
    	ArrayList<HashMap<String,String>> Total_Record = new ArrayList<HashMap<String,String>>();
    	
    	//select all Device HeartRate Logging in the database
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor_HeartRate = db.query("device_daily_heartrate",
			 new String[] { "id","hr_date","hr_span","hr_average","hr_value" }, "id LIKE ?", new String[] { "%" }, null, null, null);

    	if (cursor_HeartRate.moveToFirst()) {
			
    		while (!cursor_HeartRate.isAfterLast()) {
    			
    			HashMap<String,String> Temp_Row = new HashMap<String,String>();
    			Temp_Row.put("Date",cursor_HeartRate.getString(1));
    			Temp_Row.put("Time_Span",cursor_HeartRate.getString(2));
    			Temp_Row.put("HeartRate_Average",cursor_HeartRate.getString(3));
    			Temp_Row.put("HeartRate_Logging",cursor_HeartRate.getString(4));
    			Total_Record.add(Temp_Row);
    			cursor_HeartRate.moveToNext();
    		}
	    }
        cursor_HeartRate.close();

        return Total_Record;
		
	}
    /**
     * Overwrites the date, span, average and value columns of every row whose hr_date starts with
     * the given Date; rows that don't match are left untouched and nothing is inserted.
     */
    public void HeartRate_LoggingUpdate(HashMap<String,String> employeeList){
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
        values.put("hr_date", employeeList.get("Date"));
        values.put("hr_span", employeeList.get("Time_Span"));
        values.put("hr_average", employeeList.get("HeartRate_Average"));
        values.put("hr_value", employeeList.get("HeartRate_Logging"));

        db.update("device_daily_heartrate", values,"hr_date Like?", new String[] {employeeList.get("Date")+"%"});
    }

	/*
	 * Stores and summarises watch data in a SQLite database: daily totals in gps19016_daily_data,
	 * per-minute data in per-day tables named gps19016_minute_data_yyyy_MM_dd plus numbered variants
	 * ending _0, _1 and so on, and read-only lookups over heart-rate and workout summary tables. Daily
	 * rows come either from a batch of parsed daily records or from DailyReCalcuateData_19016, which
	 * walks each minute table of a date, sums it, decodes a sleep summary string and hands the totals
	 * to DailyUpdatDate_19016. A new daily row gets a unique_code "<code>-<n>", where n is one above
	 * the largest existing suffix for that code, and never below 2000. Dates enter as yy-MM-dd
	 * strings; "20" is prepended before parsing, and the ordering column gets that day's local
	 * midnight in milliseconds.
	 */

    // ----------------------------------    RallaTro 19016 Daily Data   --------------------------------------

    public int GPS20_GetTimeZoneTable(String table_name) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Fallback result is the device's standard offset in minutes, without DST, e.g. 28800000
        // ms gives 480; it is returned unchanged when no row matches table_name.
        int timezone = (TimeZone.getDefault().getRawOffset() / 1000) / 60;

        // Column 2 is table_timezone and column 3 is table_dst, read by index below.
        Cursor cursor = db.query("gps19016_timezone_check_dst",
                new String[] {"id", "table_name", "table_timezone", "table_dst"},
                "table_name = ?",
                new String[] {table_name}, null, null, null);

        if (cursor.moveToFirst()) {
            // Each matching row overwrites timezone, so with several rows for one table_name the
            // last one returned by the query wins.
            while (!cursor.isAfterLast()) {
                // Three cases: in DST with table_dst 0 subtracts an hour from the stored zone (120
                // gives 60); in DST with table_dst nonzero keeps the device offset; outside DST
                // adds table_dst hours (120 with dst 1 gives 180).
                if(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())   ) {
                    if(cursor.getInt(3) == 0)
                        timezone = cursor.getInt(2) - 60; // 現在處於 DST 但表格未記錄 DST 時，多扣一小時
                } else
                    timezone = cursor.getInt(2) + cursor.getInt(3) * 60;

                cursor.moveToNext();
            }
        }
        return timezone;
    }

    /**
     * Counts the minute tables of a date: 1 for the base table plus one per consecutive _0, _1 and
     * so on. With the base, _0 and _1 present and _2 absent the loop runs twice and returns 3;
     * with no base table it returns 1.
     */
    public int GPS20_checkMaxTable(Calendar tempdate_S) {
        int number = 0;

        String TableName;
        // Uses the default locale, unlike the Locale.US parser in createGPS20Data, so the table
        // name's digits follow the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        TableName = "gps19016_minute_data_" + sdf.format(tempdate_S.getTime());

        // 如果原始資料表存在才從對應的MAX才找
        if (isTableExists(TableName)) {
            TableName = TableName + "_";
            String check_TableName = TableName + "0";

            number = 1;
            int pointer_number = 0;
            while (isTableExists(check_TableName)) {
                number++;
                // Replaces everything after the last underscore with the next index, turning
                // ..._05_0 into ..._05_1; the date underscores come earlier, so only the suffix
                // changes.
                check_TableName = check_TableName.substring(0, check_TableName.lastIndexOf("_") + 1) + ++pointer_number;
            }
        }
        return (number == 0) ? 1 : number;
    }

    /**
     * Writes each record inside one transaction: dates without a row get a new row with a fresh
     * unique_code built from Device_unique_code, and dates with a row are updated only when the
     * new values pass the condition in the update below.
     */
    public void createGPS20Data(ArrayList<Data_Daily_RaltaLix> watch_value_S, String Device_unique_code) {
        Log.d("AldiDB", "8193 : createGPS20Data : dataset_size = " + watch_value_S.size());
        SimpleDateFormat getTempDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // One Calendar is reused for every record, so when a date fails to parse, ordering keeps
        // the previous record's midnight, or the current time for the first record.
        Calendar date_CS = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();

        // Inserts and updates become visible together only when setTransactionSuccessful is
        // reached after the loop.
        db.beginTransactionNonExclusive();
        for (Data_Daily_RaltaLix DataSet : watch_value_S) {

            ContentValues values = new ContentValues();
            values.put("WB_ID", DataSet.getDeviceID());
            values.put("data_date", DataSet.getDate());
            values.put("distance", DataSet.getDistance());
            values.put("step", DataSet.getStep());
            values.put("calories", DataSet.getCalories());
            values.put("deep_time", DataSet.getDeepSleepTime());
            values.put("light_time", DataSet.getLightSleepTime());
            values.put("wake_time", DataSet.getWakeUpTime());
            values.put("active_time", DataSet.getActiveTime());
            try {
                date_CS.setTime(getTempDate.parse("20" + DataSet.getDate()));    // 日期為 yy-MM-dd，補上 "20" 再解析
                // Clearing the time fields makes ordering the local midnight of the day, so
                // records of the same date always get the same ordering value.
                date_CS.set(Calendar.HOUR_OF_DAY, 0);
                date_CS.set(Calendar.MINUTE, 0);
                date_CS.set(Calendar.SECOND, 0);
                date_CS.set(Calendar.MILLISECOND, 0);
            } catch (Exception e) {
            }

            values.put("ordering", date_CS.getTimeInMillis());
            Log.d("AldiDB", "8222 : createGPS20Data : " + DataSet.getDate() + "  " + DataSet.getDeviceID());

            // The existence check matches data_date by prefix only; the device ID is tested for
            // null but not used in its query.
            if (!isTableRowExists_19016(DataSet.getDeviceID(), DataSet.getDate())) {
                values.put("sync", 0);
                values.put("edit", "0");

                // Every row whose unique_code contains the code is scanned to find the highest
                // numeric suffix.
                Cursor cursor = db.query("gps19016_daily_data",
                        new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code", "manual", "update_time", "sync", "edit"},
                        "unique_code LIKE ?",
                        new String[]{"%" + Device_unique_code + "%"}, null, null, "unique_code DESC");
                int key = 0;

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // The suffix is the text after the last '-', e.g. "AB-2005" gives 2005; a
                        // non-numeric suffix makes Integer.valueOf throw.
                        int key_b = Integer.valueOf(cursor.getString(11).substring((cursor.getString(11).lastIndexOf("-")+1)));
                        key = key_b > key ? key_b : key;
                        cursor.moveToNext();
                    }
                }

                // No matching rows gives 2000, a maximum of 2005 gives 2006, and a maximum below
                // 2000 (e.g. 15) gives 2000.
                key = key >= 2000 ? key + 1 : 2000;
                cursor.close();

                values.put("unique_code", Device_unique_code + "-" + key);
                db.insert("gps19016_daily_data", null, values);
                Log.d("AldiDB", "8245 : Daily Data Not Exist " + DataSet.getDate() + "  " + DataSet.getDeviceID());
            } else {
                // 只在 calories 或 step 比較大時更新
                Log.d("AldiDB", "8247 : Daily Data Exist " + DataSet.getDate() + "  " + DataSet.getDeviceID());
                values.put("sync", 0);
                values.put("edit", "0");
                // An existing row for this device and date changes only if the new calories or
                // step exceed the stored ones and the stored active_time is below the new one;
                // e.g. stored step 100 and active 10 with new step 150 and active 12 updates, but
                // new active 10 does not.
                db.update("gps19016_daily_data", values, "(WB_ID=? AND data_date=? ) AND ( ? > calories OR ? > step ) AND ( active_time < ? )", new String[]{DataSet.getDeviceID(), DataSet.getDate(), String.valueOf(DataSet.getCalories()), String.valueOf(DataSet.getStep()), String.valueOf(DataSet.getActiveTime())});
            }

        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Updates all rows with this date, or inserts one if none exists. A zero distance, step,
     * calories or activetime is left out of the update so it cannot overwrite a stored value,
     * while the three sleep values and the sync and edit flags are always written.
     */
    public void DailyUpdatDate_19016(String Device_Name, String update_Date, int distance, int step, int calories, int Deep, int Light, int Awake, int activetime) {
        SQLiteDatabase db = this.getWritableDatabase();
        Calendar date_CS;
        String install_Device_unique_code;

        ContentValues values = new ContentValues();
        if (distance != 0)
            values.put("distance", distance);
        if (step != 0)
            values.put("step", step);
        if (calories != 0)
            values.put("calories", calories);
        if (activetime != 0)
            values.put("active_time", activetime);

        values.put("deep_time", Deep);
        values.put("light_time", Light);
        values.put("wake_time", Awake);
        values.put("sync", 0);
        values.put("edit", "0");

        // update_Date is yy-MM-dd; prepending "20" lets the yyyy pattern parse it, e.g. "24-03-05"
        // becomes 2024-03-05.
        SimpleDateFormat getTempDate = new SimpleDateFormat("yyyy-MM-dd");
        date_CS = Calendar.getInstance();

        try {
            date_CS.setTime(getTempDate.parse("20" + update_Date));
            date_CS.set(Calendar.HOUR_OF_DAY, 0);
            date_CS.set(Calendar.MINUTE, 0);
            date_CS.set(Calendar.SECOND, 0);
            date_CS.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
        }
        // If parsing failed this is the current time rather than a midnight.
        values.put("ordering", date_CS.getTimeInMillis());

        //將數據update進去資料庫中，如果calories & step 比較小則不進行動作
        int row_Num = db.update("gps19016_daily_data", values, "(data_date=? ) AND ( ? > calories OR ? > step OR calories > ?  OR active_time < ? )", new String[]{update_Date, String.valueOf(calories), String.valueOf(step) , String.valueOf(40000000L) , String.valueOf(activetime) });

        //需要判斷在update的時候，沒有對應的data需要加入new row 的機制
        if (!isTableRowExists_19016(Device_Name, update_Date)) {
            // An insert happens only when no row has this date prefix and the preceding update,
            // which matches on data_date alone, changed no rows.
            if (row_Num == 0) {

                // Unlike the update set, the new row stores every value, zeros included.
                ContentValues values_New = new ContentValues();
                values_New.put("WB_ID", Device_Name);
                values_New.put("data_date", update_Date);
                values_New.put("distance", distance);
                values_New.put("step", step);
                values_New.put("calories", calories);
                values_New.put("deep_time", Deep);
                values_New.put("light_time", Light);
                values_New.put("wake_time", Awake);
                values_New.put("active_time", activetime);
                values_New.put("sync", "0");
                values_New.put("edit", "0");
                values_New.put("ordering", date_CS.getTimeInMillis());

                // Falls back to "---" when no code is saved, so new rows then get "----<n>".
                install_Device_unique_code = Prefs.getString("Setting_User_Unique_Code", "---");

                Cursor cursor = db.query("gps19016_daily_data",
                        new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code", "manual", "update_time", "sync", "edit"},
                        "unique_code LIKE ?",
                        new String[]{"%" + install_Device_unique_code + "%"}, null, null, "unique_code DESC");

                int key = 0;
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        Log.d("AldiDB", "8301 : key | comparator | CurPointer = " + install_Device_unique_code + "|" + cursor.getString(11) + "|" + key);
                        int key_b = Integer.valueOf(cursor.getString(11).substring((cursor.getString(11).lastIndexOf("-") + 1)));
                        key = key_b > key ? key_b : key;
                        cursor.moveToNext();
                    }
                }
                key = key < 2000 ? key = 2000 : key + 1;  // unique_code 編號從 2000 起算
                cursor.close();

                values_New.put("unique_code", install_Device_unique_code + "-" + key);
                db.insert("gps19016_daily_data", null, values_New);
            }
        }
    }

    /**
     * Rebuilds daily rows from a date's minute tables: the base table updates the row for
     * UpdateDate and each table _n updates a row whose date is UpdateDate + "_n". The loop stops
     * at the first table name that does not exist, so a gap ends it early.
     */
    public void DailyReCalcuateData_19016(String Device_Name, String UpdateDate, boolean ClearBefore_SameMinuteData) {
        // UpdateDate is yy-MM-dd; it is reformatted to yy_MM_dd and prefixed with "20", e.g.
        // "24-03-05" gives gps19016_minute_data_2024_03_05. If parsing fails, today's date is
        // used.
        SimpleDateFormat getTempDate = new SimpleDateFormat("yy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yy_MM_dd");//create sdf 取得table_name資料
        Calendar date_CS = Calendar.getInstance();
        try {
            date_CS.setTime(getTempDate.parse(UpdateDate));
        } catch (Exception e) {
        }
        String TableName_20yy_MM_dd;
        TableName_20yy_MM_dd = "gps19016_minute_data_20" + sdf.format(date_CS.getTime());

        // -1 selects the base table; the minute reader and SleepData_Regrouping_19016 get the same
        // pointer so they read the table being summed.
        int pointer = -1;
        //讀取當天的每一張表
        while (isTableExists(TableName_20yy_MM_dd)) {
            int distance = 0;
            int step = 0;
            int calories = 0;
            int ActiveTime = 0;

            ArrayList<Data_Fourbyte_RaltaLix> ReadminuteDataDataSet_S = MinuteReadDataTableName_19016(Device_Name, UpdateDate, true, pointer);

            for (Data_Fourbyte_RaltaLix DataSet : ReadminuteDataDataSet_S) {
                if (!DataSet.getSleepStatus()) {// 獲得非睡眠中的資料
                    step = step + DataSet.getStep_or_Move();
                }
                // Distance is scaled by 1000 and calories by 100 per minute record before summing,
                // whatever the sleep status.
                distance = distance + DataSet.getDistance() * 1000;
                calories = calories + DataSet.getCalories() * 100;
                // ActiveTime is the number of minute records flagged active.
                ActiveTime = ActiveTime + (DataSet.getActiveStatus() ? 1 : 0);
            }

            // 結果格式為 "start_deep-light=wake"，失敗時為 "Fail"
            String SleepData_Regrouping = SleepData_Regrouping_19016(MinuteReadDataTableName_19016(Device_Name, UpdateDate, false, pointer), UpdateDate, pointer);

            int daily_sleep_start_time = 0;
            int Deep_Sleep_Time = 0;
            int Light_Sleep_Time = 0;
            int Wake_up_Time = 0;

            // On "Fail" all sleep values stay 0, and DailyUpdatDate_19016 writes those zeros
            // because it always writes the sleep fields.
            if (!SleepData_Regrouping.equals("Fail")) {
                // Parsed by last separators, e.g. "1320_90-200=15" yields start 1320, deep 90,
                // light 200 and wake 15.
                daily_sleep_start_time = Integer.valueOf(SleepData_Regrouping.substring(0, SleepData_Regrouping.lastIndexOf("_")));//將日開始時間從結算中找出並暫時存下
                Deep_Sleep_Time = Integer.valueOf(SleepData_Regrouping.substring(SleepData_Regrouping.lastIndexOf("_") + 1, SleepData_Regrouping.lastIndexOf("-")));
                Light_Sleep_Time = Integer.valueOf(SleepData_Regrouping.substring(SleepData_Regrouping.lastIndexOf("-") + 1, SleepData_Regrouping.lastIndexOf("=")));
                Wake_up_Time = Integer.valueOf(SleepData_Regrouping.substring(SleepData_Regrouping.lastIndexOf("=") + 1, SleepData_Regrouping.length()));
            }

            //表格整理完後更新對應的日資料，再換下一張表
            if (pointer == -1) {

                if (ClearBefore_SameMinuteData && isTableExists(TableName_20yy_MM_dd + "_" + pointer)) {
                    // Zeroed totals are left out of the daily update, so only the sleep values
                    // reach the base row.
                    distance = 0;
                    step = 0;
                    calories = 0;
                    ActiveTime = 0;
                }
                DailyUpdatDate_19016(Device_Name, UpdateDate, distance, step, calories, Deep_Sleep_Time, Light_Sleep_Time, Wake_up_Time, ActiveTime);
                // After the base table the next name is the base name plus "_0".
                pointer++;
                TableName_20yy_MM_dd = TableName_20yy_MM_dd + "_" + pointer;
                continue;
            }
            // Suffixed tables are stored as their own daily rows, e.g. "24-03-05_0", which a
            // prefix lookup for "24-03-05" also matches.
            DailyUpdatDate_19016(Device_Name, UpdateDate + "_" + pointer, distance, step, calories, Deep_Sleep_Time, Light_Sleep_Time, Wake_up_Time, ActiveTime);
            pointer++;
            TableName_20yy_MM_dd = TableName_20yy_MM_dd.substring(0, TableName_20yy_MM_dd.lastIndexOf("_") + 1) + pointer;
        }

    }

    /**
     * Returns the index of the last row of the date's minute table (row count minus one, e.g. 3
     * rows give 2), or -1 when the table is empty, missing, or the query throws. UpdateDate like
     * "24-03-05" becomes gps19016_minute_data_2024_03_05.
     */
    public int GPS20_DailyTableRowCounter(String UpdateDate) {
        String TableName_query = "";
        TableName_query = "gps19016_minute_data_20" + UpdateDate;
        TableName_query = TableName_query.replace("-", "_");   //-取代成_

        SQLiteDatabase test_db = this.getReadableDatabase();
        if (TableName_query != null && test_db != null && test_db.isOpen()) {
            try {
                // Selects device_name, so a table without that column throws and yields -1;
                // DailyTableRowCounter_19016 counts the same table through WB_ID instead.
                Cursor test_cursor = test_db.rawQuery("SELECT device_name FROM " + TableName_query, null);
                if (test_cursor.moveToFirst()) {
                    test_cursor.moveToLast();
                    int res = test_cursor.getPosition();
                    test_cursor.close();
                    return res;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * LIKE '%' matches every non-null id, so this clears all heart-rate rows that have an id.
     */
    public void HeartRate_LoggingDelete()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String TABLE_Device_Daily_Heartratw = "device_daily_heartrate";

        db.delete(TABLE_Device_Daily_Heartratw, "id LIKE ?", new String[] {"%"});
    }

    /**
     * HR_date_S needs at least seven entries, each used as a hr_date prefix; rows matching any of
     * them are returned in query order. hr_value is selected but not copied into the maps.
     */
    public ArrayList<HashMap<String, String>> HeartRateReadWeekData(String[] HR_date_S) {
        ArrayList<HashMap<String, String>> heartrate_Week_List = new ArrayList<HashMap<String, String>>();
        String TABLE_Device_Daily_Heartratw = "device_daily_heartrate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_Device_Daily_Heartratw,
                new String[]{"id", "hr_date", "hr_span", "hr_average", "hr_value"},
                "( hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? )", new String[]{HR_date_S[0] + "%", HR_date_S[1] + "%", HR_date_S[2] + "%", HR_date_S[3] + "%", HR_date_S[4] + "%", HR_date_S[5] + "%", HR_date_S[6] + "%"}, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> heartrate_List = new HashMap<String, String>();

                heartrate_List.put("Date", cursor.getString(1));
                heartrate_List.put("Time_Span", cursor.getString(2));
                heartrate_List.put("HeartRate_Average", cursor.getString(3));
                heartrate_Week_List.add(heartrate_List);
                cursor.moveToNext();
            }
        }
        return heartrate_Week_List;
    }

    /**
     * Returns every heart-rate row whose hr_date starts with Date_M, mapped to Date, Time_Span and
     * HeartRate_Average.
     */
    public ArrayList<HashMap<String, String>> HeartRateReadSetDataM(String Date_M){
        ArrayList<HashMap<String, String>> heartrate_Month_List = new ArrayList<HashMap<String, String>>();
        String TABLE_Device_Daily_Heartrate = "device_daily_heartrate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_Device_Daily_Heartrate,
                new String[]{"id", "hr_date", "hr_span", "hr_average", "hr_value"},
                "hr_date Like ?", new String[]{Date_M + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> HR_month = new HashMap<String, String>();

                HR_month.put("Date", cursor.getString(1));
                HR_month.put("Time_Span", cursor.getString(2));
                HR_month.put("HeartRate_Average", cursor.getString(3));
                heartrate_Month_List.add(HR_month);
                cursor.moveToNext();
            }
        }
        return heartrate_Month_List;
    }

    /**
     * Same prefix lookup and map keys as HeartRateReadSetDataM; the cursor is closed before
     * returning.
     */
    public ArrayList<HashMap<String, String>> HeartRateReadSetData(String HR_Date) {
        ArrayList<HashMap<String, String>> hrmList = new ArrayList<HashMap<String, String>>();
        String TABLE_Device_Daily_Heartrate = "device_daily_heartrate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_Device_Daily_Heartrate,
                new String[]{"id", "hr_date", "hr_span", "hr_average", "hr_value"},
                "hr_date Like ? ", new String[]{HR_Date + "%"}, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> hrmMap = new HashMap<String, String>();

                hrmMap.put("Date", cursor.getString(1));
                hrmMap.put("Time_Span", cursor.getString(2));
                hrmMap.put("HeartRate_Average", cursor.getString(3));
                // Adding hrmMap to list
                hrmList.add(hrmMap);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return hrmList;
    }

    /**
     * Returns one start_time_string per chest_summary row starting with year, duplicates included,
     * so the list size is the row count.
     */
    public ArrayList<String> Check_HRMSizeInYear(String year) {
        ArrayList<String> summary_Year = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("chest_summary",
                new String[]{"id", "type", "start_time", "distance", "duration", "calories", "start_time_string"},
                "start_time_string Like ? ", new String[]{year + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                summary_Year.add(cursor.getString(6));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return summary_Year;
    }

    /**
     * Same as Check_HRMSizeInYear for rallatro_summary, whose start_time_string is column 7 in
     * this projection.
     */
    public ArrayList<String> Check_GPSizeInYear(String Date_year) {
        ArrayList<String> summary_Year = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("rallatro_summary",
                new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string"},
                "start_time_string Like ? ", new String[]{Date_year + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                summary_Year.add(cursor.getString(7));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return summary_Year;
    }

    /**
     * Returns the hr_date of every wb_heartrate_data row whose hr_date starts with year; only
     * column 2 of the wide projection is used.
     */
    public ArrayList<String> Check_WBHRizeInYear(String year) {
        ArrayList<String> summary_Year = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("wb_heartrate_data",
                new String[]{"id", "device_name", "hr_date", "hr_samplerate", "hr_distance", "hr_step", "hr_calories", "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", "hr_lowhr",
                        "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t", "hr_inhr_t", "hr_list"},
                "hr_date LIKE ? ", new String[]{year + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                summary_Year.add(cursor.getString(2));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return summary_Year;
    }

    /**
     * Same computation as GPS20_DailyTableRowCounter, selecting WB_ID: last-row index, or -1 on
     * empty, missing or failing tables.
     */
    public int DailyTableRowCounter_19016(String UpdateDate) {
        String TableName_query = "";

        TableName_query = "gps19016_minute_data_20" + UpdateDate;
        TableName_query = TableName_query.replace("-", "_");   //-取代成_

        SQLiteDatabase test_db = this.getReadableDatabase();
        if (TableName_query != null && test_db != null && test_db.isOpen()) {
            try {
                Cursor test_cursor = test_db.rawQuery("SELECT WB_ID FROM " + TableName_query, null);
                if (test_cursor.moveToFirst()) {
                    test_cursor.moveToLast();
                    int res = test_cursor.getPosition();
                    test_cursor.close();

                    return res;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    private boolean isTableRowExists_19016(String Device_Name, String UpdateDate) { // 確認是否已有相同日期的資料存在
        SQLiteDatabase db = this.getReadableDatabase();
        // The result depends only on the first row whose data_date starts with UpdateDate: true
        // when its id is positive. Device_Name is only checked for null, so any device's row for
        // the date counts.
        if (Device_Name != null && UpdateDate != null && db != null && db.isOpen()) {
            Cursor cursor = db.query("gps19016_daily_data",
                    new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit"},
                    "data_date LIKE ?", new String[]{UpdateDate + "%"}, null, null, null);
            int Count = 0;

            if (cursor.moveToFirst()) {
                Count = cursor.getInt(0);
                cursor.close();
                return Count > 0;
            } else {
                Log.d("AldiDB", "5411 : isTableRowExists_19016 return false ");
                return false;
            }
        } else {
            Log.d("AldiDB", "5400 : isTableRowExists_19016 return false ");
            return false;
        }
    }

    /**
     * Returns the first daily row whose data_date starts with in_date, with WB_ID set as device
     * ID, or a placeholder with device "----" and zero values. Readdevice_table_name is only
     * logged.
     */
    public Data_Daily_RaltaLix DailyReadData_19016(String Readdevice_table_name, String in_date) {
        Log.d("AldiDB", "8151: DailyReadData_19016 : Name | Date = " + Readdevice_table_name + " | " + in_date);

        Data_Daily_RaltaLix output_dataset = new Data_Daily_RaltaLix("----", 0, 0, 0, 0, 0, 0, 0);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("gps19016_daily_data",
                new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit"},
                "data_date LIKE ?",
                new String[]{in_date + "%"}, null, null, null);
        Log.d("AldiDB", "8161 : DailyReadData_2");
        if (cursor.moveToFirst()) {
            if (!cursor.isAfterLast()) {
                // Columns 2 to 9 map to date, distance, step, calories, deep, light, wake and
                // active time in constructor order.
                output_dataset = new Data_Daily_RaltaLix(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                output_dataset.setDeviceID(cursor.getString(1));//WB_ID
                return output_dataset;
            }

            Log.d("AldiDB", "8172 : DailyReadData_4 : " + cursor.getString(2) + "|" + cursor.getInt(3) + "|" + cursor.getInt(4) + "|" + cursor.getInt(5));
        } else {
            Log.d("AldiDB", "8174 : No Data Find");
        }
        cursor.close();

        Log.d("AldiDB", "8178 : DailyReadData_End : Dataset = " + output_dataset);
        return output_dataset;
    }

    /**
     * Builds the list in two passes: rows for this device and date prefix, then rows of other
     * devices whose exact date is not yet in the list. Readdevice_table_name is a LIKE pattern, so
     * % and _ in it act as wildcards.
     */
    public ArrayList<Data_Daily_RaltaLix> DailyReadSetData_19016(String Readdevice_table_name, String in_date) {
        ArrayList<Data_Daily_RaltaLix> outputdataset = new ArrayList<Data_Daily_RaltaLix>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("gps19016_daily_data",
                new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit"},
                "WB_ID LIKE ? AND data_date Like ? ",
                new String[]{Readdevice_table_name, in_date + "%"}, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                Data_Daily_RaltaLix inneroutput = new Data_Daily_RaltaLix(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                inneroutput.setDeviceID(cursor.getString(1));//WB_ID
                outputdataset.add(inneroutput);

                cursor.moveToNext();
            }
        }

        Cursor cursor2 = db.query("gps19016_daily_data",
                new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit"},
                "data_date Like ? ",
                new String[]{in_date + "%"}, null, null, null);

        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                // Rows of the requested device are skipped here because the first pass already
                // added them.
                if (!Readdevice_table_name.equals(cursor2.getString(1))) {
                    //check is the same name in same date or not
                    boolean devicename_same_check = true;
                    // The list grows as rows are added, so for a date seen only on other devices,
                    // only the first such row is kept.
                    for (Data_Daily_RaltaLix check_same : outputdataset) {
                        if (cursor2.getString(2).equals(check_same.getDate())) {
                            devicename_same_check = false;
                        }
                    }
                    if (devicename_same_check) {
                        Data_Daily_RaltaLix inneroutput = new Data_Daily_RaltaLix(cursor2.getString(2), cursor2.getInt(3), cursor2.getInt(4), cursor2.getInt(5), cursor2.getInt(6), cursor2.getInt(7), cursor2.getInt(8), cursor2.getInt(9));
                        // Rows added in this pass carry no device ID, which separates them from
                        // the requested device's rows.
                        outputdataset.add(inneroutput);
                    }
                }
                cursor2.moveToNext();
            }
        }

        cursor2.close();
        return outputdataset;
    }

	/*
	 * Stores and reads GPS watch activity in SQLite. Daily summaries come from one table, while
	 * per-minute records go into per-day tables named by date, with an optional numeric "_N" suffix.
	 * Each daily reader runs two queries: the first collects the requested device's rows, and the
	 * second fills dates that are still missing from rows of other devices. The minute writer works
	 * out which dated table each record belongs in and inserts it unless a row with the same timestamp
	 * already exists. It then passes every table it touched, with the time-zone offset and a daylight
	 * flag, to TimeZoneTableUpdated. All minute writes share one transaction.
	 */
	
	
	/**
	 * Each method gets its database through getReadableDatabase or getWritableDatabase from
	 * SQLiteOpenHelper rather than keeping one in a field.
	 */


    // 일별 데이터 조회
    public ArrayList<Data_Daily_RaltaLix> DailyReadSetDataM_19016(String deviceID, String startDate) {
        // The result lists the requested device's rows first, each tagged through setDeviceID.
        // After them come rows from other devices whose dates are not yet listed, and these carry
        // no device ID. A null deviceID throws at the equals check in the second pass.
        ArrayList<Data_Daily_RaltaLix> dailyLinked = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        // The projection fixes the column positions: 1 is WB_ID, 2 is data_date, and 3 to 9 are
        // the seven values handed in order to the Data_Daily_RaltaLix constructor. ordering,
        // sync and edit are fetched but never read. Reordering these columns shifts every getInt
        // index below. A trailing "%" makes LIKE match any data_date that begins with startDate.
        Cursor cursor = sqLiteDatabase.query("gps19016_daily_data"
            , new String[]{ "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit" }
            , "WB_ID LIKE ? AND data_date Like ? OR data_date Like ?"
            , new String[] { deviceID, startDate + "%" }
            , null, null, null);

        // On an empty result moveToFirst returns false and the loop is skipped, so the list stays
        // empty instead of failing.
        if(cursor.moveToFirst()) {
            // moveToFirst : 커서를 first row로 이동
            while(!cursor.isAfterLast()) { // moveToNext를 통해 각 row에 이동 후 처리 > 반복
                // isAfterLast : 현재 커서가 마지막 row 보다 다음 row를 수행해야 할 때
                Data_Daily_RaltaLix data_daily_raltaLix = new Data_Daily_RaltaLix(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                data_daily_raltaLix.setDeviceID(cursor.getString(1));
                dailyLinked.add(data_daily_raltaLix);
                cursor.moveToNext();
            }
        }
        cursor.close();

        // The same cursor variable is reused only after the first cursor has been closed.
        cursor = sqLiteDatabase.query("gps19016_daily_data"
            , new String[]{ "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit" }
            , "data_date Like ? OR data_date Like ?", new String[] { deviceID, startDate + "%" }
            , null, null, null);
        if(cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                // Rows of the requested device are skipped because the first pass already took
                // them. A null WB_ID counts as another device, since equals(null) is false.
                if(!deviceID.equals(cursor.getString(1))) {
                    boolean flag = true;
                    // The date test is exact string equality against every entry in the growing
                    // list, so the first row seen for a date wins. For example, if another device
                    // has two rows for one date, the first is appended and the second then finds
                    // it and is dropped.
                    for (Data_Daily_RaltaLix tempData : dailyLinked) {
                        if (cursor.getString(2).equals(tempData.getDate())) {
                            flag = false;
                        }
                    }

                    if (flag == true) {
                        // Unlike the first pass, setDeviceID is not called, so these entries keep
                        // whatever device ID the constructor leaves.
                        Data_Daily_RaltaLix data_daily_raltaLix = new Data_Daily_RaltaLix( cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9) );
                        dailyLinked.add(data_daily_raltaLix);
                    }
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        return dailyLinked;
    }
    /**
     * strArrDate must hold at least seven date prefixes, at indices 0 to 6. A shorter array throws
     * ArrayIndexOutOfBoundsException while the arguments are built, and entries past index 6 are
     * ignored. setDeviceID is never called here, in either pass.
     */
    public ArrayList<Data_Daily_RaltaLix> DailyReadWeekData_19016(String deviceID, String strArrDate[]) {
        ArrayList<Data_Daily_RaltaLix> dailyLinked = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        // The parentheses around the OR group make WB_ID LIKE ? apply to all seven dates. Without
        // them, AND would bind only to the first date term.
        Cursor cursor = sqLiteDatabase.query("gps19016_daily_data" // param : table
            , new String[]{ "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit" }
            , "WB_ID LIKE ? AND ( data_date Like ? OR data_date Like ? "
            + "OR data_date Like ? OR data_date Like ? "
            + "OR data_date Like ? OR data_date Like ? "
            + "OR data_date Like ? )"
            , new String[]{ deviceID, strArrDate[0] + "%", strArrDate[1] + "%", strArrDate[2] + "%", strArrDate[3] + "%", strArrDate[4] + "%", strArrDate[5] + "%", strArrDate[6] + "%" }
            , null , null , null);

        if(cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                Data_Daily_RaltaLix data_daily_raltaLix = new Data_Daily_RaltaLix(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                dailyLinked.add(data_daily_raltaLix);
                cursor.moveToNext();
            }
        }
        cursor.close();

        // This query uses the same seven prefixes with no device filter; the device check is done
        // in Java below.
        cursor = sqLiteDatabase.query("gps19016_daily_data"
            , new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit" }
            , "(data_date Like ? OR data_date Like ? OR data_date Like ? OR data_date Like ? "
            + "OR data_date Like ? OR data_date Like ? OR data_date Like ? )"
            , new String[]{strArrDate[0] + "%", strArrDate[1] + "%", strArrDate[2] + "%", strArrDate[3] + "%", strArrDate[4] + "%", strArrDate[5] + "%", strArrDate[6] + "%"}
            , null , null , null);
        if(cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                // Rows of the requested device were already taken by the first query, so only
                // other devices' rows can fill gaps.
                if(!deviceID.equals(cursor.getString(1))) {
                    boolean flag = true;
                    // A date already in the list, from either pass, blocks the row, so each date
                    // appears at most once among the appended rows.
                    for (Data_Daily_RaltaLix tempData : dailyLinked) {
                        if (cursor.getString(2).equals(tempData.getDate())) {
                            flag = false;
                        }
                    }
                    if (flag == true) {
                        Data_Daily_RaltaLix data_daily_raltaLix =new Data_Daily_RaltaLix( cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9) );
                        dailyLinked.add(data_daily_raltaLix);
                    }
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        return dailyLinked;
    }

    // 1분 단위 데이터
    public void MinuteCreateData_19016(String deviceID, ArrayList<Data_Fourbyte_RaltaLix> MinuteData_Fourbyte, boolean makeDB) throws Exception {
        // The list must not be empty, because get(0) throws before any record is written. That
        // exception bypasses setTransactionSuccessful, so nothing is committed.
        final SQLiteDatabase db = getWritableDatabase();
        // Every insert and the DROP below join this transaction. An exception that escapes the
        // per-record catch rolls back all of them. Failures caught inside that catch are silently
        // skipped and do not stop the commit.
        try { db.beginTransactionNonExclusive(); // 쓰기 작업 수행
            // makeDB chooses the insert target. When true, a record goes into the table one suffix
            // below the newest existing one (the base date table for "_0"). When false, it goes
            // into the newest existing table itself.
            if (makeDB) {
                boolean boolChangeTime = false;
                ArrayList<String> tablename = new ArrayList<>();
                String firstTableName = "";
                String queryTableName = "";
                Calendar calendarOld = Calendar.getInstance();
                // The raw offset excludes daylight saving and is converted from milliseconds to
                // minutes; for example, UTC+9 gives 32400000 / 1000 / 60 = 540.
                int timeOffset = TimeZone.getDefault().getRawOffset() / 1000 / 60;

                // The previous DST state is seeded from the first record, so the first iteration
                // never counts as a switch. Only a change between consecutive records sets
                // boolChangeTime.
                calendarOld.setTimeInMillis(MinuteData_Fourbyte.get(0).getStartTime() - 1); // Time In Milliseconds
                boolean boolInDayLightTimeOld = TimeZone.getDefault().inDaylightTime(calendarOld.getTime());

                for (Data_Fourbyte_RaltaLix data_fourbyte : MinuteData_Fourbyte) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("WB_ID", deviceID);
                    contentValues.put("date_time", data_fourbyte.getStartTime());
                    contentValues.put("type", data_fourbyte.getType());
                    contentValues.put("distance", data_fourbyte.getDistance());
                    contentValues.put("move", data_fourbyte.getStep_or_Move());
                    contentValues.put("calories", data_fourbyte.getCalories());
                    contentValues.put("sleep", data_fourbyte.getSleepStatus() ? 1 : 0);
                    contentValues.put("active", data_fourbyte.getActiveStatus() ? 1 : 0);
                    contentValues.put("sync", 0);
                    contentValues.put("edit", "0");

                    // Subtracting one millisecond places a record starting exactly at midnight in
                    // the previous day. A start of 00:00:00.000 becomes 23:59:59.999 of the day
                    // before, so both the table name and the DST test use that day.
                    calendarOld.setTimeInMillis(data_fourbyte.getStartTime() - 1);
                    boolean boolInDayLightTimeCal = TimeZone.getDefault().inDaylightTime(calendarOld.getTime());

                    // The formatter uses the default time zone, the same one the DST test uses, so
                    // table names follow local calendar days.
                    SimpleDateFormat format4 = new SimpleDateFormat("yyyy_MM_dd");
                    String receiDate = "gps19016_minute_data_" + format4.format(calendarOld.getTime());

                    // 서머타임 변경 시 테이블 생성
                    if (boolInDayLightTimeCal != boolInDayLightTimeOld) {
                        // When the DST state differs from the previous record's,
                        // MinuteDataTableCreate_19016 is called with this record's shifted time.
                        // boolChangeTime then stays true for the rest of the list, which changes
                        // how the table loop below assigns flags.
                        MinuteDataTableCreate_19016(calendarOld.getTimeInMillis(), true);
                        MinuteDataTableCreate_19016(calendarOld.getTimeInMillis(), true);
                        boolChangeTime = true;
                    }

                    // This finds the highest existing suffix table. If D, D_0 and D_1 exist but
                    // D_2 does not, the loop moves to D_1, tests D_2, leaves receiDate at D_1 and
                    // exits. If D exists but D_0 does not, or D itself does not exist, receiDate
                    // stays D.
                    if (isTableExists(receiDate) == true) {
                        int i = 0;
                        String addDBname = "";
                        String tempDBname = "";
                        String tempDBnameOld = receiDate;
                        tempDBname = tempDBnameOld + "_";     // gps19016_minute_data_yyyy_MM_dd_
                        tempDBnameOld = tempDBname + i;  // gps19016_minute_data_yyyy_MM_dd_0

                        // 존재하는 가장 큰 _N 테이블 이름 찾기
                        while (isTableExists(tempDBnameOld) == true){
                            // Keeping everything up to and including the last underscore strips
                            // the numeric suffix, so appending i builds the next candidate name.
                            addDBname = tempDBnameOld.substring(0, tempDBnameOld.lastIndexOf("_") + 1);
                            i++;
                            tempDBname = addDBname + i;
                            if (isTableExists(tempDBname) == true){
                                tempDBnameOld = tempDBname;
                                receiDate = tempDBnameOld;
                            } else {
                                receiDate = tempDBnameOld;
                                tempDBnameOld = tempDBname;
                            }
                        }
                    }

                    // A table is added only when it differs from the last entry, so each run of
                    // consecutive records is listed once and in order; a table reached again after
                    // a different one is listed twice. For the first record, get(-1) throws and
                    // the catch adds the name.
                    try { if (!tablename.get(tablename.size()-1).equals(receiDate)) {
                        tablename.add(receiDate);
                    }} catch (Exception e){ tablename.add(receiDate); } // 목록이 비어 있을 때

                    try {   // 날짜별 테이블에 1분 데이터 추가(Insert) 여부 확인
                        // 조회 테이블 : _0 이면 날짜 테이블, _N 이면 _(N-1) 테이블
                        boolean searchSuffix;
                        // For example, D_0 queries D, while D_3 makes the suffix loop try 1, 2 and
                        // 3 and then pick D_2. The loop ends only when some "_N" suffix matches.
                        if (receiDate.endsWith("_0")) {
                            queryTableName = "gps19016_minute_data_" + format4.format(calendarOld.getTime());
                            searchSuffix = false;
                        } else {
                            searchSuffix = true;
                        }
                        int suffix = 1;
                        while (searchSuffix) {
                            if (receiDate.endsWith("_" + suffix)) {
                                queryTableName = "gps19016_minute_data_" + format4.format(calendarOld.getTime()) + "_" + (suffix - 1);
                                searchSuffix = false;
                            }
                            suffix++;
                        }

                        // The lookup by exact date_time means resent data adds no duplicates: a
                        // timestamp already in the chosen table is logged and skipped. WB_ID is
                        // not part of the check.
                        Cursor cursor = db.query(queryTableName // query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
                        , new String[]{"id", "WB_ID", "date_time", "type", "distance", "move", "calories", "sleep", "active"}
                        , "date_time = ?" // 질의하기 원하는 조건
                        , new String[]{String.valueOf(data_fourbyte.getStartTime())} // 질의 조건 값
                            , null, null
                            , "date_time ASC"
                        );

                        if (cursor.moveToFirst() == false) {
                            db.insert(queryTableName, null, contentValues); // insert(String table, String nullColumnHack, ContentValues values)
                        } else {
                            Log.d("AldiDB","8341 : Minute Find");
                        } cursor.close();

                        // firstTableName takes the target table of the first record that gets
                        // through the query after the switch. If that record's query throws, the
                        // next successful record sets it instead.
                        if (boolChangeTime == true){
                            if (firstTableName.equals("")) {
                                firstTableName = queryTableName;
                            }
                        }
                    } catch (Exception e){
                        // 실패한 데이터는 건너뜀
                    }
                    // Carrying the state forward compares each record with the one before it
                    // rather than with the first.
                    boolInDayLightTimeOld = boolInDayLightTimeCal;
                }

                // With no switch, every listed table gets 1 if the current moment is in DST,
                // otherwise 0. After a switch, tables listed before firstTableName get the
                // opposite value, and tables from firstTableName on get the current value. For
                // example, if it is now DST and the tables are A, B and C with firstTableName B,
                // the flags are A 0, B 1, C 1. If firstTableName was never set, every table gets
                // the opposite value.
                boolean passedFirstTable = false;
                for (String date : tablename) { // 테이블별 TimeZoneTableUpdated 함수 호출
                    if (boolChangeTime == false) {
                        TimeZoneTableUpdated(date, timeOffset, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
                    } else {
                        if (firstTableName.equals(date)) {
                            passedFirstTable = true;
                        }
                        if (passedFirstTable == false) {
                            TimeZoneTableUpdated(date, timeOffset, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 0 : 1);
                        } else {
                            TimeZoneTableUpdated(date, timeOffset, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
                        }
                    }
                }

                // 첫 테이블 이름의 접미사를 줄여 가며 마지막으로 존재하는 테이블을 찾아 삭제
                if (!firstTableName.equals("")) {
                    // The walk strips the trailing suffix and steps down only while the shortened
                    // name exists as a table. For firstTableName D_2 with no table named "D_", the
                    // else branch swaps the names, the next existence check fails, and D_2 is
                    // dropped. The initial value of addDBname is used only when firstTableName
                    // itself does not exist.
                    String addDBname = "gps19016_minute_data_2020_01_01";
                    String tempDBnameOld = firstTableName;

                    while (isTableExists(tempDBnameOld) == true){
                        addDBname = tempDBnameOld.substring(0, tempDBnameOld.lastIndexOf("_") + 1);
                        if (isTableExists(addDBname) == true){
                            tempDBnameOld = addDBname;
                        } else {
                            String existingDBname = tempDBnameOld;
                            tempDBnameOld = addDBname;
                            addDBname = existingDBname;
                        }
                    }
                    Log.d("AldiDB", "1249 : DROP TABLE IF EXISTS = " + addDBname);
                    // The table name is concatenated because SQLite cannot bind identifiers as
                    // parameters. The DROP runs inside the transaction, so it rolls back together
                    // with the inserts.
                    db.execSQL("DROP TABLE IF EXISTS" + " " + addDBname);
                }

            } else {
                // This branch follows the same flow, but each record is checked and inserted
                // directly in receiDate, so firstTableName records that resolved table.
                boolean boolChangeTime = false;
                ArrayList<String> tablename = new ArrayList<>();
                String firstTableName = "";
                Calendar calendarOld = Calendar.getInstance();
                int timeOffset = TimeZone.getDefault().getRawOffset() / 1000 / 60;

                calendarOld.setTimeInMillis(MinuteData_Fourbyte.get(0).getStartTime() - 1);
                boolean boolInDayLightTimeOld = TimeZone.getDefault().inDaylightTime(calendarOld.getTime());

                for (Data_Fourbyte_RaltaLix data_fourbyte : MinuteData_Fourbyte) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("WB_ID", deviceID);
                    contentValues.put("date_time", data_fourbyte.getStartTime());
                    contentValues.put("type", data_fourbyte.getType());
                    contentValues.put("distance", data_fourbyte.getDistance());
                    contentValues.put("move", data_fourbyte.getStep_or_Move());
                    contentValues.put("calories", data_fourbyte.getCalories());
                    contentValues.put("sleep", data_fourbyte.getSleepStatus() ? 1 : 0);
                    contentValues.put("active", data_fourbyte.getActiveStatus() ? 1 : 0);
                    contentValues.put("sync", 0);
                    contentValues.put("edit", "0");

                    calendarOld.setTimeInMillis(data_fourbyte.getStartTime() - 1);
                    boolean boolInDayLightTimeCal = TimeZone.getDefault().inDaylightTime(calendarOld.getTime());

                    SimpleDateFormat format4 = new SimpleDateFormat ( "yyyy_MM_dd");
                    String receiDate = "gps19016_minute_data_" + format4.format(calendarOld.getTime());

                    // 서머타임 변경 시 테이블 생성
                    if(boolInDayLightTimeCal != boolInDayLightTimeOld) {
                        // Here MinuteDataTableCreate_19016 is called once per DST switch.
                        MinuteDataTableCreate_19016(calendarOld.getTimeInMillis(), true);
                        boolChangeTime = true;
                    }

                    if (isTableExists(receiDate) == true) {
                        int i = 0;
                        String addDBname = "";
                        String tempDBname = "";
                        String tempDBnameOld = receiDate;
                        tempDBname = tempDBnameOld + "_";
                        tempDBnameOld = tempDBname + i;

                        // 존재하는 가장 큰 _N 테이블 이름 찾기
                        while (isTableExists(tempDBnameOld) == true){
                            addDBname = tempDBnameOld.substring(0, tempDBnameOld.lastIndexOf("_") + 1);
                            i = i + 1;
                            tempDBname = addDBname + i;
                            if (isTableExists(tempDBname) == true){
                                tempDBnameOld = tempDBname;
                                receiDate = tempDBnameOld;
                            } else {
                                receiDate = tempDBnameOld;
                                tempDBnameOld = tempDBname;
                            }
                        }
                    }

                    try {
                        if (!tablename.get(tablename.size()-1).equals(receiDate)) {
                            tablename.add(receiDate);
                        }
                    } catch (Exception e){
                        tablename.add(receiDate);
                    }

                    try {
                        // The duplicate check and the insert target the same table: the newest
                        // existing suffix table, or the base date table.
                        Cursor cursor = db.query(receiDate, new String[]{"id", "WB_ID", "date_time", "type", "distance", "move", "calories", "sleep", "active" }
                            , "date_time = ?", new String[] {String.valueOf(data_fourbyte.getStartTime()) }, null, null, "date_time ASC");
                        if (cursor.moveToFirst() == false) {
                            db.insert(receiDate, null, contentValues);
                        } else {
                            Log.d("AldiDB","8459 : Minute Find");
                        }

                        cursor.close();

                        if (boolChangeTime == true){
                            if (firstTableName.equals("")){
                                firstTableName = receiDate;
                            }
                        }
                    } catch (Exception e){
                        // 실패한 데이터는 건너뜀
                    }
                    boolInDayLightTimeOld = boolInDayLightTimeCal;
                }


                // The flags follow the same rule as in the other branch: the opposite value before
                // firstTableName after a switch, and the current DST value otherwise.
                boolean passedFirstTable = false;
                for (String date : tablename) {
                    if (boolChangeTime == false) {
                        TimeZoneTableUpdated(date, timeOffset, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
                    } else {
                        if (firstTableName.equals(date)) {
                            passedFirstTable = true;
                        }
                        if (passedFirstTable == false) {
                            TimeZoneTableUpdated(date, timeOffset, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 0 : 1);
                        } else {
                            TimeZoneTableUpdated(date, timeOffset, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
                        }
                    }
                }

                // 첫 테이블 이름의 접미사를 줄여 가며 마지막으로 존재하는 테이블을 찾아 삭제
                if (!firstTableName.equals("")) {
                    String addDBname = "gps19016_minute_data_2020_01_01";

                    String tempDBnameOld = firstTableName;

                    // The same suffix walk as above picks the table to drop.
                    while (isTableExists(tempDBnameOld) == true){
                        addDBname = tempDBnameOld.substring(0, tempDBnameOld.lastIndexOf("_") + 1);
                        if (isTableExists(addDBname) == true){
                            tempDBnameOld = addDBname;
                        } else {
                            String existingDBname = tempDBnameOld;
                            tempDBnameOld = addDBname;
                            addDBname = existingDBname;
                        }
                    }
                    db.execSQL("DROP TABLE IF EXISTS" + " " + addDBname);
                }
            }
            // This is reached only when no exception escaped either branch, and it marks the
            // transaction for commit.
            db.setTransactionSuccessful(); // 트랜잭션 성공
        } finally {
            // endTransaction runs in finally, so it commits when the transaction was marked and
            // rolls back when an exception is propagating to the caller.
            db.endTransaction(); // 트랜잭션 종료
        }
    }

	/*
	 * Keeps a watch's per-minute activity records in SQLite, one table per calendar day, named
	 * gps19016_minute_data_ plus the day as yyyy_MM_dd and an optional numbered suffix such as _0 or
	 * _1. MinuteDataTableCreate_19016 creates a day's table, or the next free numbered copy when the
	 * day already holds data. MinuteReadDataTableName_19016 builds the same names to read the
	 * requested day and, optionally, the days around it. While reading it shifts times by the gap
	 * between the current time zone and the one stored for that day. SleepData_Regrouping_19016 takes
	 * such a time-ordered list and splits its sleep minutes into deep, light and wake totals.
	 */
	
	
	/**
	 * Extends SQLiteOpenHelper, so every method here reaches its tables through this helper's
	 * getWritableDatabase and getReadableDatabase.
	 */


    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////       MinuteData Function       ////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void MinuteDataTableCreate_19016(long Temp_time,boolean TimeZoneCall){
        // Temp_time is an epoch-millisecond instant; its calendar day in the device's default time
        // zone decides the table name, so an instant near midnight can name different days under
        // different zones.
        Log.d("AldiDB", "8897 : MinuteDataTableCreate_19016 : TimeZone = " + TimeZoneCall);
        // With TimeZoneCall false the day's base table is only created when absent, never given a
        // numbered copy, so repeated calls for one day always land on the same table.
        if(!TimeZoneCall ) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransactionNonExclusive();   //鎖資料庫
            Calendar CalendarCreate = Calendar.getInstance();
            CalendarCreate.setTimeInMillis(Temp_time);

            // Locale.US keeps the digits ASCII whatever the device locale is, so the formatted
            // date is always usable inside an unquoted table name.
            SimpleDateFormat DateformatData = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
            Log.d("AldiDB", "8905 : MinuteDataTableCreate_19016 : data = " + DateformatData.format(CalendarCreate.getTime()));
            // create minute data table by date_time
            String CREATE_MINUTE_DATA_19016 = "CREATE TABLE IF NOT EXISTS gps19016_minute_data_"
                    + DateformatData.format(CalendarCreate.getTime())
                    + " (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )";
            db.execSQL(CREATE_MINUTE_DATA_19016);

            // Marking the transaction successful before endTransaction commits the CREATE; ending
            // without it would roll the new table back.
            db.setTransactionSuccessful();
            db.endTransaction();
        }else{
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransactionNonExclusive();   //鎖資料庫
            Calendar CalendarCreate = Calendar.getInstance();
            CalendarCreate.setTimeInMillis(Temp_time);

            SimpleDateFormat DateformatData = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
            String sleep_Date_N = "gps19016_minute_data_" + DateformatData.format(CalendarCreate.getTime());  //表格名稱
            // From here the name is chosen in three cases: no base table, so the base name is
            // used; an existing empty base table, which is reused; or a base table holding rows,
            // which moves the name to the first unused numbered copy.
            boolean TableExists = false;
            boolean EmptyFlag = true;
            TableExists = isTableExists(sleep_Date_N);
            if( TableExists ){
                EmptyFlag = isTableEmpty(sleep_Date_N);
                if( !EmptyFlag ){           // old table holds data: use the next free numbered name
                    // The first candidate is the base name plus _0.
                    sleep_Date_N = sleep_Date_N + "_";
                    int copyLength = 0;
                    sleep_Date_N = sleep_Date_N + copyLength;
                    TableExists = isTableExists(sleep_Date_N); //check the table is or not exist.
                    while( TableExists ){
                        // Cutting after the last underscore removes only the numeric suffix,
                        // because the date part sits before it; if _0 and _1 both exist, the loop
                        // tries _1 and then _2, and _2 is created.
                        sleep_Date_N = sleep_Date_N.substring(0, sleep_Date_N.lastIndexOf("_") + 1);
                        copyLength = copyLength + 1;
                        sleep_Date_N = sleep_Date_N + copyLength;
                        TableExists = isTableExists(sleep_Date_N); //check the table is or not exist.
                    }
                }
            }

            // When the chosen name is an existing empty base table, IF NOT EXISTS makes this
            // statement do nothing, so that table keeps its place as the day's table.
            String CREATE_MINUTE_DATA_19016 = "CREATE TABLE IF NOT EXISTS " + sleep_Date_N
                    + " (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )";

            db.execSQL(CREATE_MINUTE_DATA_19016);

            db.setTransactionSuccessful();
            db.endTransaction();
        }

    }

    /**
     * TargetTableName is a day in yy-MM-dd form, not a table name; the method returns that day's
     * records, plus boundary rows from the neighbouring days when TodayCheck is false, or an empty
     * list if any step throws.
     */
    public ArrayList<Data_Fourbyte_RaltaLix> MinuteReadDataTableName_19016(String MacAddress,String TargetTableName, boolean TodayCheck, int timezoneDSTchange) {
        try {
            ArrayList<Data_Fourbyte_RaltaLix> Recvlist = new ArrayList<Data_Fourbyte_RaltaLix>();
            SimpleDateFormat sdfRead = new SimpleDateFormat("yy-MM-dd", Locale.US);
            SimpleDateFormat sdfname = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
            Calendar calendarrow = Calendar.getInstance();    // start of the read range
            Calendar calendarend = Calendar.getInstance();    // end of the read range
            Calendar calendarnct = Calendar.getInstance();    // next day
            Calendar calendarToday = Calendar.getInstance();  // requested day
            Calendar calendarlast = Calendar.getInstance();   // previous day
            String dst_Num = "";

            // Any negative timezoneDSTchange means the unnumbered base table; zero or more picks
            // the numbered copy, so 0 reads the table ending in _0, the same suffixes
            // MinuteDataTableCreate_19016 hands out.
            if(timezoneDSTchange<0) timezoneDSTchange = -1;
            if(timezoneDSTchange !=-1) dst_Num = "_" + timezoneDSTchange;


            try {
                calendarnct.setTime(sdfRead.parse(TargetTableName));
                calendarToday.setTime(sdfRead.parse(TargetTableName));
                calendarlast.setTime(sdfRead.parse(TargetTableName));
                // Adding to DAY_OF_YEAR rolls across month and year ends, so the next and previous
                // days are always real calendar days.
                calendarnct.add(Calendar.DAY_OF_YEAR, 1);
                calendarlast.add(Calendar.DAY_OF_YEAR, -1);
            } catch (Exception e) {
                // unparsable date: the calendars keep the current time
            }
            // 確認table is or not exist
            boolean fb_tableExists = isTableExists("gps19016_minute_data_" + sdfname.format(calendarnct.getTime())+dst_Num);
            isTableExists("gps19016_minute_data_" + sdfname.format(calendarToday.getTime())+dst_Num);
            // Existence of both neighbour tables is recorded before the CREATE statements below,
            // so the clean-up at the end can tell a table this call made from one that was already
            // there.
            boolean lt_tableExists = isTableExists("gps19016_minute_data_" + sdfname.format(calendarlast.getTime())+dst_Num);

            SQLiteDatabase db = this.getWritableDatabase();

            // create minute data table by date_time
            String CREATE_MINUTE_DATA_F19016 = "CREATE TABLE IF NOT EXISTS gps19016_minute_data_"
                    + sdfname.format(calendarnct.getTime())
                    + dst_Num
                    + " (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )";
            // All three day tables are created when absent, so the three queries below never meet
            // a missing table; a new table just gives no rows.
            db.execSQL(CREATE_MINUTE_DATA_F19016);

            CREATE_MINUTE_DATA_F19016 = "CREATE TABLE IF NOT EXISTS gps19016_minute_data_"
                    + sdfname.format(calendarToday.getTime())
                    + dst_Num
                    + " (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )";
            db.execSQL(CREATE_MINUTE_DATA_F19016);

            CREATE_MINUTE_DATA_F19016 = "CREATE TABLE IF NOT EXISTS gps19016_minute_data_"
                    + sdfname.format(calendarlast.getTime())
                    + dst_Num
                    + " (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )";
            db.execSQL(CREATE_MINUTE_DATA_F19016);

            //Get Calendar
            try {
                calendarrow.setTime(sdfRead.parse(TargetTableName));
                calendarend.setTime(sdfRead.parse(TargetTableName));
            } catch (Exception e) {
                // unparsable date: the calendars keep the current time
            }

            // With TodayCheck the bounds become the day's 00:01:00 to the next day's 00:00:00, but
            // the neighbour-day loops are skipped, so only the requested day's table adds rows.
            if(TodayCheck == true){
                calendarrow.set(Calendar.HOUR_OF_DAY, 0);
                calendarrow.set(Calendar.MINUTE, 0);
                calendarrow.set(Calendar.SECOND, 0);
                calendarrow.set(Calendar.MINUTE, 1);

                calendarend.set(Calendar.HOUR_OF_DAY, 23);
                calendarend.set(Calendar.MINUTE, 59);
                calendarend.set(Calendar.SECOND, 59);
                calendarend.add(Calendar.SECOND, 1);
            }
            else{
                // Without TodayCheck the range runs from the previous day's 00:00:00 to the next
                // day's 00:01:00, which is 2881 minutes; the extra minute reaches the first record
                // after midnight.
                calendarrow.add(Calendar.DAY_OF_YEAR, -1);
                calendarrow.set(Calendar.HOUR_OF_DAY, 0);
                calendarrow.set(Calendar.MINUTE, 0);
                calendarrow.set(Calendar.SECOND, 0);
                calendarend.set(Calendar.HOUR_OF_DAY, 23);
                calendarend.set(Calendar.MINUTE, 59);
                calendarend.set(Calendar.SECOND, 59);
                calendarend.add(Calendar.SECOND, 1);
                calendarend.add(Calendar.MINUTE, 1);     //多一分鐘 供臨界點抓資料
            }

            // The time zone lookup table holds a table name with its time zone and DST values; it
            // is created here so it exists whenever GetTimeZoneTable runs for the requested day.
            String CREATE_TIMEZONECHECK_NAME = "CREATE TABLE IF NOT EXISTS gps19016_timezone_check_dst(id INTEGER PRIMARY KEY,table_name TEXT,table_timezone INTEGER,table_dst INTEGER )";
            this.getWritableDatabase().execSQL(CREATE_TIMEZONECHECK_NAME);

            // offset in minutes between the current time zone and the one the day was recorded in
            int currentTimeZone = ((TimeZone.getDefault().getRawOffset()) / 1000) / 60;
            // getRawOffset leaves out daylight saving time; for a raw offset of 28,800,000 ms this
            // gives 480 minutes, and if the lookup returns 420 the shift is 60 minutes, so the two
            // values must share a unit.
            int RecodTimeZone = currentTimeZone - GetTimeZoneTable("gps19016_minute_data_" + sdfname.format(calendarToday.getTime())+dst_Num);
            // Both bounds move by the same shift, so the window keeps its length and is compared
            // with date_time values in the same stored frame.
            calendarrow.add(Calendar.MINUTE, RecodTimeZone);
            calendarend.add(Calendar.MINUTE, RecodTimeZone);
            SimpleDateFormat read_time = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            String Store_Time = "";

            SQLiteDatabase rdb = this.getReadableDatabase();

            // read the previous day, then the requested day, then the next day
            {
                // date_time is compared with epoch milliseconds taken from the shifted bounds;
                // both bounds are inclusive and rows come back in ascending time.
                Cursor cursor = rdb.query("gps19016_minute_data_" + sdfname.format(calendarlast.getTime()) + dst_Num,
                        new String[]{"id", "WB_ID", "date_time",
                                "type", "distance", "move",
                                "calories", "sleep", "active"}, "date_time >=? AND date_time <=? "
                        , new String[]{String.valueOf(calendarrow.getTimeInMillis()), String.valueOf(calendarend.getTimeInMillis())}, null, null, "date_time ASC");

                // With TodayCheck set the previous day's rows are skipped, though the cursor is
                // still opened and closed.
                if (cursor.moveToFirst() && !TodayCheck) {
                    while (!cursor.isAfterLast()) {
                        boolean addFlag = true;     //用來判斷是否覆寫
                        // The constructor gets the type, distance, move and calories columns in
                        // that order, plus the sleep and active flags as booleans that are true
                        // only when the stored value is 1.
                        Data_Fourbyte_RaltaLix add_data = new Data_Fourbyte_RaltaLix(cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), (cursor.getInt(7) == 1), (cursor.getInt(8) == 1));
                        if((cursor.getString(1))!=null) add_data.setDeviceID(cursor.getString(1));
                        // This undoes the shift applied to the bounds: a 60-minute shift subtracts
                        // 3,600,000 ms, so start times are back in the current zone's frame.
                        add_data.setStartTime(cursor.getLong(2) - RecodTimeZone * 60 * 1000);    //把分鐘轉回毫秒

                        // Store_Time holds the date_time text of the last row checked and is
                        // shared by all three reads; a pass compares start times only while the
                        // row's text differs from it, and the first pass updates it, so the next
                        // pass leaves the loop; with an empty list nothing is compared and the row
                        // is kept.
                        for (Data_Fourbyte_RaltaLix compare_data : Recvlist) {
                            if(!Store_Time.equals(cursor.getString(2))) {
                                Store_Time = cursor.getString(2);
                                if (compare_data.getStartTime() == add_data.getStartTime()) {
                                    addFlag = false;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if( addFlag ) Recvlist.add(add_data);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }

            {
                // The requested day is read in full (date_time >= 0), unlike the neighbour days,
                // which only give rows inside the shifted window.
                Cursor cursor = rdb.query("gps19016_minute_data_" + sdfname.format(calendarToday.getTime()) + dst_Num,
                        new String[]{"id", "WB_ID", "date_time",
                                "type", "distance", "move",
                                "calories", "sleep", "active"}, "date_time >=?"
                        , new String[]{String.valueOf(0)}, null, null, "date_time ASC");
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        boolean addFlag = true;     //用來判斷是否覆寫
                        Data_Fourbyte_RaltaLix add_data = new Data_Fourbyte_RaltaLix(cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), (cursor.getInt(7) == 1), (cursor.getInt(8) == 1));
                        if((cursor.getString(1))!=null) add_data.setDeviceID(cursor.getString(1));
                        add_data.setStartTime(cursor.getLong(2)- RecodTimeZone * 60 * 1000);    //把分鐘轉回毫秒

                        for (Data_Fourbyte_RaltaLix compare_data : Recvlist)
                        {
                            if(!Store_Time.equals(cursor.getString(2))) {
                                Store_Time = cursor.getString(2);
                                if (compare_data.getStartTime() == add_data.getStartTime()) {
                                    addFlag = false;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if (addFlag ) Recvlist.add(add_data);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }


            {
                // The next day is read like the previous day, so with TodayCheck false the list
                // ends with the first minute past midnight that the window allows.
                Cursor cursor = rdb.query("gps19016_minute_data_" + sdfname.format(calendarnct.getTime()) + dst_Num,
                        new String[]{"id", "WB_ID", "date_time",
                                "type", "distance", "move",
                                "calories", "sleep", "active"}, "date_time >=? AND date_time <=? "
                        , new String[]{String.valueOf(calendarrow.getTimeInMillis()), String.valueOf(calendarend.getTimeInMillis())}, null, null, "date_time ASC");

                if (cursor.moveToFirst() && !TodayCheck) {
                    while (!cursor.isAfterLast()) {

                        boolean addFlag = true;     //用來判斷是否覆寫
                        Data_Fourbyte_RaltaLix add_data = new Data_Fourbyte_RaltaLix(cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), (cursor.getInt(7) == 1), (cursor.getInt(8) == 1));
                        if((cursor.getString(1))!=null) add_data.setDeviceID(cursor.getString(1));
                        add_data.setStartTime(cursor.getLong(2) - RecodTimeZone * 60 * 1000);    //把分鐘轉回毫秒

                        for (Data_Fourbyte_RaltaLix compare_data : Recvlist) {
                            if(!Store_Time.equals(cursor.getString(2))) {
                                Store_Time = cursor.getString(2);
                                if (compare_data.getStartTime() == add_data.getStartTime()) {
                                    addFlag = false;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if( addFlag ) Recvlist.add(add_data);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }

            Calendar cal = Calendar.getInstance();

            // A neighbour table is dropped only when it was absent before this call and the
            // row-count check on its yy-MM-dd name returns below zero, so tables made only to be
            // queried can be removed again.
            if( DailyTableRowCounter_19016(sdfRead.format(calendarlast.getTime()) + dst_Num) < 0 && !lt_tableExists ) {
                rdb.execSQL("DROP TABLE IF EXISTS gps19016_minute_data_" + sdfname.format(calendarlast.getTime()) + dst_Num);
            }
            if( DailyTableRowCounter_19016(sdfRead.format(calendarnct.getTime()) + dst_Num) < 0 && !fb_tableExists ) {
                rdb.execSQL("DROP TABLE IF EXISTS gps19016_minute_data_" + sdfname.format(calendarnct.getTime()) + dst_Num);
            }

            // The list holds previous-day rows, then requested-day rows, then next-day rows, each
            // in ascending time.
            return Recvlist;
        }catch (Exception e){
            // Any exception, such as a failing query, ends here, so an empty list stands both for
            // no data and for an error.
            return new ArrayList<Data_Fourbyte_RaltaLix>();
        }
    }

    // Splits the sleep minutes into deep, light and wake segments and returns "total_deep-light=wake" in minutes.
    private String SleepData_Regrouping_19016(ArrayList<Data_Fourbyte_RaltaLix> list, String sleepDate, int timezone_reset) {
        // sleepDate may use dashes or underscores between yy, MM and dd; both parse as yy_MM_dd
        // after the replace.
        String calendar_date = sleepDate.replace("-", "_");
        SimpleDateFormat Readsdf = new SimpleDateFormat("yy_MM_dd");
        Calendar calendarSleep = Calendar.getInstance();
        try {
            calendarSleep.setTime(Readsdf.parse( calendar_date ));
        } catch (Exception e) {
            return "Fail";
        }

        // An empty list gives the same "Fail" as an unparsable date.
        if(list.size() == 0 ){
            return "Fail";
        }

        ArrayList<HashMap<String, Integer>> Deep_Sleep = new ArrayList<>();
        ArrayList<HashMap<String, Integer>> Light_Sleep = new ArrayList<>();
        ArrayList<HashMap<String, Integer>> Wake_Up = new ArrayList<>();

        SimpleDateFormat df = new SimpleDateFormat("HH");
        SimpleDateFormat gmdf = new SimpleDateFormat("mm");
        SimpleDateFormat sdfRead = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        Calendar calendar_time = Calendar.getInstance();
        Calendar calendarstart = Calendar.getInstance();   // previous day 00:00:00
        calendarstart.setTimeInMillis(calendarSleep.getTimeInMillis());
        int sleep_start_time = -1;
        // calendarstart is the previous day's 00:00:00.000, the zero point of every minute index
        // below; the millisecond is cleared so the division gives whole minutes.
        calendarstart.add(Calendar.DAY_OF_YEAR, -1);
        calendarstart.set(Calendar.HOUR_OF_DAY, 0);
        calendarstart.set(Calendar.MINUTE, 0);
        calendarstart.set(Calendar.SECOND, 0);
        calendarstart.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat TableDateFromat = new SimpleDateFormat( "yyyy_MM_dd");
        int currentTimeZone = 0;
        int RecodTimeZone = 0;
        if( timezone_reset == -1 )   //本地時間
        {
            currentTimeZone = ((TimeZone.getDefault().getRawOffset()) / 1000) / 60;
            RecodTimeZone = GetTimeZoneTable("minute_data_" + TableDateFromat.format(calendarSleep.getTime()) );
        }else       //device time
        {
            currentTimeZone = ((TimeZone.getDefault().getRawOffset()) / 1000) / 60;
            RecodTimeZone = GetTimeZoneTable( "minute_data_" + TableDateFromat.format(calendarSleep.getTime()) + "_" + timezone_reset  );
        }

        int Light_Minute_time = -1;
        int Light_count = 0;
        int Wake_Minute_time = -1;
        int sleep_number = 0;
        int Deep_Minute_time = -1;
        int Deep_count = 0;
        int Wake_count = 0;
        int randkt = 0;
        int sleep_minutes = 0;
        int light_remain = 0;
        int wake_remain = 0;

        for (int M = 0; M < list.size(); M++ ) {
            boolean wakeFlag = true;
            calendar_time.setTimeInMillis(list.get(M).getStartTime() - calendarstart.getTimeInMillis());
            // randkt counts minutes from that zero point: 0 to 1439 is the previous day, 1440 the
            // requested day's midnight, and a record at 01:30 on the requested day gives 1440 + 90
            // = 1530.
            randkt = (int)( calendar_time.getTimeInMillis() / 60000L );     // minutes since the previous day's 00:00
            boolean continuous;
            try {
                // A record counts as continuous when the next one starts within 60,000 ms; for the
                // last record list.get(M + 1) throws and it is treated as continuous.
                continuous = list.get(M + 1).getStartTime() - list.get(M).getStartTime() <= 60000L;
            } catch (Exception e) {
                continuous = true;   // last record
            }

            // Only sleep minutes followed without a gap are scored; a sleep minute before a gap
            // takes the awake path below.
            if (list.get(M).getSleepStatus() && continuous)
            {
                if (sleep_start_time == -1) sleep_start_time = randkt;
                // A deep segment opens each new sleep session and sleep_number numbers the
                // session; every later segment stores this number so a session's segments can be
                // found again.
                if (Deep_Minute_time == -1) {
                    sleep_number++;
                    Deep_Minute_time = randkt;
                }
                sleep_minutes++;
                boolean restless;
                // A move value above 180 leaves wakeFlag true, so the minute starts a wake period;
                // at or below 180 the minute is judged on its neighbours.
                if (list.get(M).getStep_or_Move() <= 180) {
                    if (sleep_minutes >= 2) {
                        // sleep_minutes rises at most once per record, so a value of 2 or more
                        // means M is at least 1; for example 150 after 250 averages 200, over 180,
                        // and still counts as a wake start.
                        if ((list.get(M).getStep_or_Move() + list.get(M - 1).getStep_or_Move()) / 2 > 180) {
                            restless = false;
                        } else {
                            // With 10 or more sleep minutes M is at least 9, so the window M down
                            // to M - 9 stays in the list; the minute counts as calm only when its
                            // move and the window's integer average are both under 30.
                            if (sleep_minutes >= 10) {
                                int move_sum = 0;
                                for (int s = M; s > M - 10; s--) {
                                    move_sum += list.get(s).getStep_or_Move();
                                }
                                int move_avg = move_sum / 10;
                                restless = !(list.get(M).getStep_or_Move() < 30 && move_avg < 30);
                            } else {
                                restless = list.get(M).getStep_or_Move() >= 30;
                            }
                            wakeFlag = false;
                        }
                    } else {
                        restless = list.get(M).getStep_or_Move() >= 30;
                        wakeFlag = false;
                    }
                } else {
                    restless = false;
                }

                // strong movement: 3 minutes awake followed by 10 minutes of light sleep
                if (wakeFlag) {
                    wake_remain = 3;
                    light_remain = 10;
                } else if (restless && wake_remain == 0) {
                    // Eleven because the light branch below also counts this minute: the minute
                    // plus the next ten become light sleep, and a wake start gives three wake
                    // minutes followed by ten light ones.
                    light_remain = 11;
                }
                Calendar.getInstance().setTimeInMillis(list.get(M).getStartTime());
                // Starting or continuing wake closes any open light segment first, so light and
                // wake segments never overlap.
                if (wake_remain != 0) {
                    if (Light_Minute_time != -1) {
                        HashMap<String, Integer> data = new HashMap<>();
                        data.put("Ligh_Sleep_Time", Light_Minute_time);
                        data.put("Ligh_Sleep_Duration", Light_count);
                        data.put("Ligh_Sleep_Number", sleep_number);
                        Light_Sleep.add(data);
                        Light_Minute_time = -1;
                        Light_count = 0;
                    }
                    if (Wake_Minute_time == -1) Wake_Minute_time = randkt;
                    Wake_count++;
                    wake_remain--;
                } else if (light_remain != 0) {
                    // Entering light sleep closes the wake segment, which holds the three wake
                    // minutes set up above.
                    if (Wake_Minute_time != -1) {
                        HashMap<String, Integer> data = new HashMap<>();
                        data.put("Wake_Up_Time", Wake_Minute_time);
                        data.put("Wake_Up_Duration", Wake_count);
                        data.put("Wake_Up_Number", sleep_number);
                        Wake_Up.add(data);
                        Wake_Minute_time = -1;
                        Wake_count = 0;
                    }
                    if (Light_Minute_time == -1) Light_Minute_time = randkt;
                    Light_count++;
                    light_remain--;
                } else if (Light_Minute_time != -1) {
                    // With no wake or light minutes pending, an open light segment is closed and
                    // the minute stays plain deep sleep.
                    HashMap<String, Integer> data = new HashMap<>();
                    data.put("Ligh_Sleep_Time", Light_Minute_time);
                    data.put("Ligh_Sleep_Duration", Light_count);
                    data.put("Ligh_Sleep_Number", sleep_number);
                    Light_Sleep.add(data);
                    Light_Minute_time = -1;
                    Light_count = 0;
                }
                // Every scored sleep minute counts towards the deep segment, light and wake
                // minutes included; the totals at the end subtract them again.
                Deep_count++;
            } else {
                // An awake or broken minute at or before 1440 lies before the requested day's
                // midnight, so everything collected so far is dropped and counting starts again.
                if (randkt <= 1440) {
                    // awake before the end of the first day: start over
                    Deep_Sleep = new ArrayList<>();
                    Light_Sleep = new ArrayList<>();
                    Wake_Up = new ArrayList<>();
                    light_remain = 0;
                    Light_Minute_time = -1;
                    Light_count = 0;
                    sleep_start_time = -1;
                    Wake_Minute_time = -1;
                    sleep_number = 0;
                    Deep_Minute_time = -1;
                    Deep_count = 0;
                    Wake_count = 0;
                    sleep_minutes = 0;
                } else {
                    // After midnight an awake minute ends the session: the open deep, light and
                    // wake segments are stored in that order with the session number.
                    if (Deep_Minute_time != -1) {
                        HashMap<String, Integer> data = new HashMap<>();
                        data.put("Deep_Sleep_Time", Deep_Minute_time);
                        data.put("Deep_Sleep_Duration", Deep_count);
                        data.put("Deep_Sleep_Number", sleep_number);
                        Deep_Sleep.add(data);
                        Deep_Minute_time = -1;
                        Deep_count = 0;
                    }
                    if (Light_Minute_time != -1) {
                        HashMap<String, Integer> data = new HashMap<>();
                        data.put("Ligh_Sleep_Time", Light_Minute_time);
                        data.put("Ligh_Sleep_Duration", Light_count);
                        data.put("Ligh_Sleep_Number", sleep_number);
                        Light_Sleep.add(data);
                        Light_Minute_time = -1;
                        Light_count = 0;
                    }
                    if (Wake_Minute_time != -1) {
                        HashMap<String, Integer> data = new HashMap<>();
                        data.put("Wake_Up_Time", Wake_Minute_time);
                        data.put("Wake_Up_Duration", Wake_count);
                        data.put("Wake_Up_Number", sleep_number);
                        Wake_Up.add(data);
                        Wake_Minute_time = -1;
                        Wake_count = 0;
                    }
                    // Clearing the pending light minutes, and the wake minutes below, stops a
                    // finished session's countdown from running on into the next one.
                    light_remain = 0;
                }
                wake_remain = 0;
            }
        }

        // Segments still open when the list ends are stored as they are.
        if (Light_Minute_time != -1) {
            HashMap<String, Integer> data = new HashMap<>();
            data.put("Ligh_Sleep_Time", Light_Minute_time);
            data.put("Ligh_Sleep_Duration", Light_count);
            data.put("Ligh_Sleep_Number", sleep_number);
            Light_Sleep.add(data);
        }

        if (Deep_Minute_time != -1) {
            HashMap<String, Integer> data = new HashMap<>();
            data.put("Deep_Sleep_Time", Deep_Minute_time);
            data.put("Deep_Sleep_Duration", Deep_count);
            data.put("Deep_Sleep_Number", sleep_number);
            Deep_Sleep.add(data);
        }

        if (Wake_Minute_time != -1) {
            HashMap<String, Integer> data = new HashMap<>();
            data.put("Wake_Up_Time", Wake_Minute_time);
            data.put("Wake_Up_Duration", Wake_count);
            data.put("Wake_Up_Number", sleep_number);
            Wake_Up.add(data);
        }

        // still asleep at the very end of the range: drop the unfinished last session
        if (list.get(list.size() - 1).getSleepStatus() && randkt == 2881) {
            // 2881 minutes after the previous day's midnight is the next day's 00:01, the end of
            // the window MinuteReadDataTableName_19016 reads with TodayCheck false; a session
            // still asleep there has no end, so all segments with the last session number are
            // removed.
            for (int s = Deep_Sleep.size() - 1; s >= 0; s--) {
                if (Deep_Sleep.get(s).get("Deep_Sleep_Number").equals(sleep_number)) {
                    Deep_Sleep.remove(s);
                }
            }
            for (int s = Light_Sleep.size() - 1; s >= 0; s--) {
                if (Light_Sleep.get(s).get("Ligh_Sleep_Number").equals(sleep_number)) {
                    Light_Sleep.remove(s);
                }
            }
            for (int s = Wake_Up.size() - 1; s >= 0; s--) {
                if (Wake_Up.get(s).get("Wake_Up_Number").equals(sleep_number)) {
                    Wake_Up.remove(s);
                }
            }
            if (Deep_Sleep.size() != 0) {
                Deep_Sleep.get(Deep_Sleep.size() - 1).get("Deep_Sleep_Time").intValue();
                Deep_Sleep.get(Deep_Sleep.size() - 1).get("Deep_Sleep_Duration").intValue();
            }
        }

        // Each total adds the durations of the segments that remain, so removed sessions count
        // nowhere.
        int deep_data_act_sum = 0;
        for (int s = Deep_Sleep.size() - 1; s >= 0; s--) {
            deep_data_act_sum = deep_data_act_sum + Deep_Sleep.get(s).get("Deep_Sleep_Duration").intValue();
        }

        int light_data_act_sum = 0;
        for (int s = Light_Sleep.size() - 1; s >= 0; s--) {
            light_data_act_sum = light_data_act_sum + Light_Sleep.get(s).get("Ligh_Sleep_Duration").intValue();
        }

        int wake_data_act_sum = 0;
        for (int s = Wake_Up.size() - 1; s >= 0; s--) {
            wake_data_act_sum = wake_data_act_sum + Wake_Up.get(s).get("Wake_Up_Duration").intValue();
        }

        // the deep sleep segments span all sleep minutes: take out the light and wake minutes
        deep_data_act_sum = deep_data_act_sum - light_data_act_sum - wake_data_act_sum;

        // The result reads total_deep-light=wake, and the total equals the deep sum before
        // subtraction: deep segments of 480, light 100 and wake 12 give "480_368-100=12".
        return ""+(deep_data_act_sum+light_data_act_sum+wake_data_act_sum)+
                "_"+deep_data_act_sum+
                "-"+light_data_act_sum+
                "="+wake_data_act_sum;
    }

	/*
	 * Stores and reads workout data from a watch in SQLite: heart-rate workouts, daily heart-rate
	 * rows, GPS workout summaries, lap rows and per-second GPS point tables. Writers build
	 * ContentValues from the watch model objects, and readers map fixed column positions back into
	 * those objects or into HashMaps keyed by labels such as "Date" and "HeartRate_Average". Summaries
	 * in gps19016_summary are linked to their per-second table by start time.
	 * CreateGPSSecondData_19016 formats the first point's start time into the table-name suffix, and
	 * GPS20_ReadGPSSecondData rebuilds that same suffix from a start-time string.
	 */


    /**
     * Upserts one heart-rate workout inside a non-exclusive transaction. If HeartRate_WorkoutExist
     * reports the workout's date, nothing is written and the transaction ends without being marked
     * successful. Auto picks the stored sync flag: "1" when true, "0" when false.
     */
    public void HeartRateCreateData20(Data_HeartRate LoggingData, String DeviceName, boolean Auto) {
        SQLiteDatabase db = getWritableDatabase();
        Log.d("AldiDB", "9267 : HeartRateCreateData20");
        try {
            db.beginTransactionNonExclusive();
            ContentValues values = new ContentValues();
            if (!HeartRate_WorkoutExist(LoggingData.getDate())) {
                values.put("device_name", DeviceName);
                values.put("hr_date", LoggingData.getDate());
                values.put("hr_samplerate", Integer.valueOf(LoggingData.getSamplePeriod()));
                values.put("hr_distance", Integer.valueOf(LoggingData.getDistance()));
                values.put("hr_step", Integer.valueOf(LoggingData.getStep()));
                values.put("hr_calories", Integer.valueOf(LoggingData.getCalories()));
                values.put("hr_speed", Integer.valueOf(LoggingData.getSpeed()));
                values.put("hr_avhr", Integer.valueOf(LoggingData.getAvgHeartRate()));
                values.put("hr_maxhr", Integer.valueOf(LoggingData.getMaxHeartRate()));
                values.put("hr_uphr", Integer.valueOf(LoggingData.getUpHeartRate()));
                values.put("hr_lowhr", Integer.valueOf(LoggingData.getLowHeartRate()));
                values.put("hr_duration", Integer.valueOf(LoggingData.getDuration_Time()));
                values.put("hr_maxhr_t", Integer.valueOf(LoggingData.getMaxHeartRate_Time()));
                values.put("hr_uphr_t", Integer.valueOf(LoggingData.getUpHeartRate_Time()));
                values.put("hr_lowhr_t", Integer.valueOf(LoggingData.getLowHeartRate_Time()));
                values.put("hr_inhr_t", Integer.valueOf(LoggingData.getInRangeHeartRate_Time()));
                values.put("hr_list", LoggingData.getHeartRateValue());
                if (Auto) {
                    values.put("sync", "1");
                } else {
                    values.put("sync", "0");
                }
                Log.d("AldiDB", "9295 : HeartRateCreateData20 : date|KEY_UNIQUE = " + LoggingData.getDate() + "|" + LoggingData.getPrimaryKey());
                // Tries to update by unique_code first. Only when that touches no row does it try
                // hr_date, and only when both miss does it insert, so a workout already stored
                // under either key is overwritten instead of duplicated.
                if ((LoggingData.getPrimaryKey() == null || db.update("wb_heartrate_data", values, "unique_code =? ", new String[]{LoggingData.getPrimaryKey()}) == 0) && db.update("wb_heartrate_data", values, "hr_date =? ", new String[]{LoggingData.getDate()}) == 0) {
                    db.insert("wb_heartrate_data", null, values);
                }
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<Data_HeartRate_RaltaLix> GPS20_HeartRateReadAllData() {
        ArrayList<Data_HeartRate_RaltaLix> mList = new ArrayList();
        // Matching id against "%" with LIKE selects every row whose id is not null, so this reads
        // the whole table in storage order.
        Cursor cursor = getReadableDatabase().query("wb_heartrate_data", new String[]{"id", "device_name", "hr_date", "hr_samplerate", "hr_distance", "hr_step", "hr_calories", "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", "hr_lowhr", "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t", "hr_inhr_t", "hr_list"}, "id LIKE ?", new String[]{"%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // The constructor takes hr_samplerate (column 3) first and hr_date (column 2)
                // second, followed by columns 4 to 16 in order. Changing the projection means
                // reworking these indexes.
                Data_HeartRate_RaltaLix data = new Data_HeartRate_RaltaLix(cursor.getInt(3), cursor.getString(2), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(11), cursor.getInt(12), cursor.getInt(13), cursor.getInt(14), cursor.getInt(15), cursor.getInt(16));
                data.setWristbandID(cursor.getString(1));
                data.setHeartRateValue(cursor.getString(17));
                // The list holds one object per row and is empty when the table has no rows.
                mList.add(data);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mList;
    }

    public HashMap<String, String> HeartRate_LoggingRead20_Day(String Date) {
        // Matching on the Date prefix lets a shorter string match several days. Only the first
        // matching row becomes the returned map, and the method returns null when nothing matches.
        Cursor cursor = getReadableDatabase().query("gps19016_daily_heartrate", new String[]{"id", "hr_date", "hr_span", "hr_average", "hr_value"}, "hr_date LIKE ?", new String[]{Date + "%"}, null, null, null);
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap();
            map.put("Date", cursor.getString(1));
            map.put("Time_Span", cursor.getString(2));
            map.put("HeartRate_Average", cursor.getString(3));
            map.put("HeartRate_Logging", cursor.getString(4));
            cursor.close();
            return map;
        }
        return null;
    }

    public ArrayList<HashMap<String, String>> GPS20_HeartRateReadWeekData(String[] Date) {
        ArrayList<HashMap<String, String>> mList = new ArrayList();
        // Date must hold at least seven entries, because indexes 0 to 6 are read directly and a
        // shorter array throws ArrayIndexOutOfBoundsException. Each entry is prefix-matched and
        // the seven matches are combined with OR.
        Cursor cursor = getReadableDatabase().query("gps19016_daily_heartrate", new String[]{"id", "hr_date", "hr_span", "hr_average", "hr_value"}, "( hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? )", new String[]{String.valueOf(Date[0] + "%"), String.valueOf(Date[1] + "%"), String.valueOf(Date[2] + "%"), String.valueOf(Date[3] + "%"), String.valueOf(Date[4] + "%"), String.valueOf(Date[5] + "%"), String.valueOf(Date[6] + "%")}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // hr_value is fetched but left out of the map. Only the date, span and average
                // reach callers.
                HashMap<String, String> map = new HashMap();
                map.put("Date", cursor.getString(1));
                map.put("Time_Span", cursor.getString(2));
                map.put("HeartRate_Average", cursor.getString(3));
                mList.add(map);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mList;
    }

    public ArrayList<HashMap<String, String>> GPS20_HeartRateReadSetDataM(String Date) {
        ArrayList<HashMap<String, String>> mList = new ArrayList();
        // The query is a prefix match on hr_date, so the granularity comes from how much of the
        // date the caller passes: a shorter prefix covers more days.
        Cursor cursor = getReadableDatabase().query("gps19016_daily_heartrate", new String[]{"id", "hr_date", "hr_span", "hr_average", "hr_value"}, "hr_date Like ?", new String[]{Date + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> map = new HashMap();
                map.put("Date", cursor.getString(1));
                map.put("Time_Span", cursor.getString(2));
                map.put("HeartRate_Average", cursor.getString(3));
                mList.add(map);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mList;
    }

    /**
     * Runs the same prefix query as GPS20_HeartRateReadSetDataM and returns rows in the same
     * shape, differing only by the debug log line.
     */
    public ArrayList<HashMap<String, String>> GPS20_HeartRateReadSetData(String Date) {
        Log.d("HertDB", "3471 : HeartRateReadSetData_YEAR : Date = " + Date);
        ArrayList<HashMap<String, String>> mList = new ArrayList();
        Cursor cursor = getReadableDatabase().query("gps19016_daily_heartrate", new String[]{"id", "hr_date", "hr_span", "hr_average", "hr_value"}, "hr_date Like ? ", new String[]{Date + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> map = new HashMap();
                map.put("Date", cursor.getString(1));
                map.put("Time_Span", cursor.getString(2));
                map.put("HeartRate_Average", cursor.getString(3));
                mList.add(map);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mList;
    }

    /**
     * Inserts one GPS workout summary under a new unique_code of the form "19016-<Deviceid>-<n>".
     * It starts with sync, edit and manual set to zero, and it does not check whether a workout
     * with the same start time already exists. Check_RallaTroSummary_19016 is the start_time
     * lookup for that.
     */
    public void CreateRallaTroSummary_19016(BLEwatch_summary_RaltaLix WatchData, String Deviceid, boolean DLog) {
        Log.d("AldiDB", "9833 : CreateRallaTroSummary_19016_1 :  key = " + Deviceid);
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(WatchData.getType()));
        values.put("start_time", Long.valueOf(WatchData.getStartTime()));
        values.put("distance", Double.valueOf(WatchData.getdistance()));
        values.put("duration", Integer.valueOf(WatchData.getduration()));
        values.put("calories", Integer.valueOf(WatchData.getcalories()));
        values.put("start_time_string", WatchData.getStartTime_S());
        values.put("spd", Double.valueOf(WatchData.getSpeed()));
        values.put("hr", Integer.valueOf(WatchData.getHeartRate()));
        values.put("hr_max", Integer.valueOf(WatchData.getHeartRate_max()));
        values.put("hr_nor", Integer.valueOf(WatchData.getHeartRate_N()));
        values.put("hr_high", Integer.valueOf(WatchData.getHeartRate_H()));
        values.put("hr_low", Integer.valueOf(WatchData.getHeartRate_L()));
        values.put("ver", WatchData.getVersion());
        values.put("sync", Integer.valueOf(0));
        values.put("edit", "0");
        values.put("manual", Integer.valueOf(0));
        values.put("comment", WatchData.getComment());
        String QueryFormat = "19016-" + Deviceid;
        int KEY_MAX = 0;
        Log.d("AldiDB", "9867 : CreateRallaTroSummary_19016_2 :  key = " + QueryFormat);
        // The substring LIKE collects every stored code containing the device prefix. The loop
        // below scans all of them for the maximum, so the textual DESC ordering does not change
        // the result.
        Cursor cursor = db.query("gps19016_summary", new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "unique_code LIKE ?", new String[]{"%" + QueryFormat + "%"}, null, null, "unique_code DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Drops the "19016-" part, then takes everything after the next hyphen as the
                // sequence number. For example, "19016-7-2003" gives tmp1 "7-2003" and key 2003. A
                // suffix that is not an integer makes Integer.valueOf throw NumberFormatException.
                String tmp1 = cursor.getString(8).substring(cursor.getString(8).indexOf("-") + 1);
                int key = Integer.valueOf(tmp1.substring(tmp1.indexOf("-") + 1)).intValue();
                if (key > KEY_MAX) {
                    KEY_MAX = key;
                }
                cursor.moveToNext();
            }
        }
        // Sequence numbers start at 2000; otherwise take the next one after the highest stored
        if (KEY_MAX < 2000) {
            KEY_MAX = 2000;
        } else {
            KEY_MAX++;
        }
        cursor.close();
        // For example, with stored codes ending 2000 and 2003 for device 7, the new code is
        // "19016-7-2004". With no stored codes, KEY_MAX stays 0 and the new code is
        // "19016-7-2000".
        values.put("unique_code", QueryFormat + "-" + KEY_MAX);
        Log.d("AldiDB", "9191 : CreateRallaTroSummary_19016 : StartTime = " + WatchData.getStartTime() + " | " + KEY_MAX);
        // DLog additionally writes the same message to the SDK's debug log.
        if (DLog) {
            GPS_ANCS_SDK.Debug_Logging_Save("AldiDB" + "\t9193 : CreateRallaTroSummary_19016 : StartTime = " + WatchData.getStartTime() + " | " + KEY_MAX);
        }
        db.insert("gps19016_summary", null, values);
    }

    /**
     * Returns the summary whose start_time_string equals CheckDate exactly, or null when none
     * does. When several rows match, DESC ordering makes the row with the latest start_time win.
     */
    public BLEwatch_summary ReadGPSSummary20(String CheckDate) {
        Log.d("AldiDB", "9199 : Check Date: " + CheckDate);
        Cursor cursor = getReadableDatabase().query("gps19016_summary", new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "start_time_string = ?", new String[]{CheckDate}, null, null, "start_time DESC");
        if (!cursor.moveToFirst() || cursor.isAfterLast()) {
            cursor.close();
            return null;
        }
        Log.d("AldiDB", "9220 : Check DB: " + cursor.getInt(9) + "  " + cursor.getInt(10));
        // Argument order is type, start_time, start_time_string, distance, spd, duration,
        // calories, hr, hr_max, hr_nor, hr_high, hr_low, unique_code, ver. The cursor indexes are
        // not in column order, so keep them aligned with the projection above.
        BLEwatch_summary data = new BLEwatch_summary(cursor.getInt(1), cursor.getLong(2), cursor.getString(7), cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(10), cursor.getInt(11), cursor.getInt(17), cursor.getInt(12), cursor.getInt(13), cursor.getString(8), cursor.getString(14));
        // The comment is copied only when the column is non-null, so a null column leaves whatever
        // comment the constructor set.
        if (cursor.getString(18) != null) {
            data.setComment(cursor.getString(18));
        }
        return data;
    }

    /**
     * Has the same query and mapping as ReadGPSSummary20 and differs only in its log tags.
     */
    public BLEwatch_summary GPS19016_ReadGPSSummary(String CheckDate) {
        Log.d("AldiDB", "8755 : Check Date: " + CheckDate);
        Cursor cursor = getReadableDatabase().query("gps19016_summary", new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "start_time_string = ?", new String[]{CheckDate}, null, null, "start_time DESC");
        if (!cursor.moveToFirst() || cursor.isAfterLast()) {
            cursor.close();
            return null;
        }
        Log.d("AldiDB", "8770 : Check DB: " + cursor.getInt(9) + "  " + cursor.getInt(10));
        BLEwatch_summary data = new BLEwatch_summary(cursor.getInt(1), cursor.getLong(2), cursor.getString(7), cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(10), cursor.getInt(11), cursor.getInt(17), cursor.getInt(12), cursor.getInt(13), cursor.getString(8), cursor.getString(14));
        if (cursor.getString(18) != null) {
            data.setComment(cursor.getString(18));
        }
        return data;
    }

    public ArrayList<BLEwatch_lap_RaltaLix> GPS20_ReadAllLapData(String StartTime) {
        ArrayList<BLEwatch_lap_RaltaLix> mList = new ArrayList();
        // Selects laps whose start_time contains StartTime anywhere, not just the rows equal to
        // it. Rows come back in storage order.
        Cursor cursor = getWritableDatabase().query("gps19016_lap", new String[]{"id", "start_time", "number", "distance", "duration", "speed", "pace", "lat", "lon", "calories", "hr"}, "start_time LIKE ?", new String[]{"%" + StartTime + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                mList.add(new BLEwatch_lap_RaltaLix(cursor.getString(1), cursor.getInt(2), cursor.getDouble(3), cursor.getInt(4), cursor.getDouble(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getInt(10)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mList;
    }

    public ArrayList<BLEwatch_point_RaltaLix> GPS20_ReadGPSSecondData(String StartTime) {
        ArrayList<BLEwatch_point_RaltaLix> mList = new ArrayList();
        Cursor cursor;
        SQLiteDatabase db = getReadableDatabase();
        Log.d("GPSWdb", "3721 : ReadGPSSecondData : Date = " + StartTime);
        // Rebuilds the per-workout table name by turning hyphens, spaces and colons into
        // underscores. A value shaped like yyyy-MM-dd HH:mm:ss becomes the yyyy_MM_dd_HH_mm_ss
        // suffix that CreateGPSSecondData_19016 uses. SQLite throws SQLiteException when no such
        // table exists.
        String gpsTableName = "gps19016_second_" + StartTime.replace("-", "_").replace(" ", "_").replace(":", "_");
        Log.d("GPSWdb", "3725 : TableName : " + gpsTableName);
        // LIMIT 0 returns no rows but still exposes the table's column names. That is enough to
        // decide below which projection the table supports.
        cursor = db.rawQuery("SELECT * FROM " + gpsTableName + " LIMIT 0", null);
        Log.d("GPSWdb", "3729 : ReadGPSSecondData_2 : cursor = " + cursor);
        Cursor cursor2;
        // Newer tables carry an altitude column
        if (cursor.getColumnIndex("alt") != -1) {
            Log.d("DixonsDB", "3473 : New Table");
            cursor.close();
            cursor2 = db.query(gpsTableName, new String[]{"id", "second_index", "speed", "hr", "lat", "lon", "alt"}, "second_index LIKE ?", new String[]{"%"}, null, null, null);
            if (cursor2.moveToFirst()) {
                while (!cursor2.isAfterLast()) {
                    // The constructor takes latitude, longitude and heart rate, with a fixed 0 as
                    // the last argument. second_index is passed to setDistance because the writer
                    // stores each point's getdistance() value in that column.
                    BLEwatch_point_RaltaLix data = new BLEwatch_point_RaltaLix(cursor2.getDouble(4), cursor2.getDouble(5), cursor2.getInt(3), 0);
                    data.setSpeed(cursor2.getDouble(2));
                    data.setDistance(cursor2.getInt(1));
                    data.setAltitude(cursor2.getInt(6));
                    mList.add(data);
                    cursor2.moveToNext();
                }
            }
        } else {
            Log.d("AldiDB", "9372 : Old Table");
            cursor.close();
            // Tables without an alt column are read with the six-column projection, so their
            // points never get setAltitude called.
            cursor2 = db.query(gpsTableName, new String[]{"id", "second_index", "speed", "hr", "lat", "lon"}, "second_index LIKE ?", new String[]{"%"}, null, null, null);
            if (cursor2.moveToFirst()) {
                while (!cursor2.isAfterLast()) {
                    BLEwatch_point_RaltaLix data = new BLEwatch_point_RaltaLix(cursor2.getDouble(4), cursor2.getDouble(5), cursor2.getInt(3), 0);
                    data.setSpeed(cursor2.getDouble(2));
                    data.setDistance(cursor2.getInt(1));
                    mList.add(data);
                    cursor2.moveToNext();
                }
            }
        }
        cursor2.close();
        return mList;
    }

    public ArrayList<BLEwatch_summary> ReadAllGPSSummary_19016() {
        ArrayList<BLEwatch_summary> mList = new ArrayList();
        // Reads every summary with a non-null start_time, newest first, using the same column
        // mapping as ReadGPSSummary20.
        Cursor cursor = getReadableDatabase().query("gps19016_summary", new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "start_time LIKE ?", new String[]{"%"}, null, null, "start_time DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                BLEwatch_summary data = new BLEwatch_summary(cursor.getInt(1), cursor.getLong(2), cursor.getString(7), cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(10), cursor.getInt(11), cursor.getInt(17), cursor.getInt(12), cursor.getInt(13), cursor.getString(8), cursor.getString(14));
                if (cursor.getString(18) != null) {
                    data.setComment(cursor.getString(18));
                }
                mList.add(data);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mList;
    }

    public boolean GPS20_checkDataBase(String StartTime_String) {
        boolean checkDB = false;
        // Reports only whether any row's start_time_string equals the argument exactly. The
        // returned columns are never read.
        Cursor cursor = getReadableDatabase().query("gps19016_summary", new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "start_time_string = ?", new String[]{StartTime_String}, null, null, null);
        if (cursor.moveToFirst()) {
            checkDB = true;
        }
        cursor.close();
        return checkDB;
    }

    public boolean Check_RallaTroSummary_19016(long StartTime, boolean DLog) {
        // Looks for an exact start_time match, passing the long as a string argument. It returns
        // true on the first matching row and false otherwise, and DLog mirrors either result to
        // the SDK debug log.
        Cursor cursor = getReadableDatabase().query("gps19016_summary", new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "start_time = ?", new String[]{"" + StartTime}, null, null, null);
        if (cursor.moveToFirst()) {
            cursor.close();
            Log.d("AldiDB", "9505 : Check_RallaTroSummary_19016 : true : " + StartTime);
            if (DLog) {
                GPS_ANCS_SDK.Debug_Logging_Save("AldiDB" + "\t 9506 : Check_RallaTroSummary_19016 : true : " + StartTime);
            }
            return true;
        }
        Log.d("AldiDB", "9511 : Check_RallaTroSummary_19016 : false : " + StartTime);
        if (DLog) {
            GPS_ANCS_SDK.Debug_Logging_Save("AldiDB" + "\t9512 : Check_RallaTroSummary_19016 : false : " + StartTime);
        }
        cursor.close();
        return false;
    }

    /**
     * Creates a per-second GPS table for one workout and fills it in a single transaction, so all
     * points are committed together. WatchData must be non-empty, because get(0) throws on an
     * empty list.
     */
    public void CreateGPSSecondData_19016(ArrayList<BLEwatch_point_RaltaLix> WatchData, String DeviceId, boolean DLog) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        Calendar data_time = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        // The table name comes only from the first point's start time, formatted by the
        // default-zone Calendar down to seconds. Two workouts starting in the same second share
        // one name.
        data_time.setTimeInMillis(WatchData.get(0).getStartTime());
        Log.d("AldiDB", "9543 : data_timie " + WatchData.get(0).getStartTime() + "|" + data_time.getTimeInMillis());
        Log.d("AldiDB", "9544 : CreateGPSSecondData = " + WatchData.size());
        Log.d("AldiDB", "9545 : CreateGPSSecondData(data_time) = " + sdf.format(data_time.getTime()));
        String TABLE_LAP_ST = "gps19016_second_" + sdf.format(data_time.getTime());
        Log.d("AldiDB", "9545 : Check GPS Second: " + TABLE_LAP_ST);
        // When isTableExists reports the table, nothing is written, so an existing workout's
        // points are never appended to or replaced.
        if (!isTableExists(TABLE_LAP_ST)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LAP_ST + "(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL,alt INTEGER)");
            db.beginTransactionNonExclusive();
            for (int i = 0; i < WatchData.size(); i++) {
                // The single ContentValues is reused for every row. That is only sound because all
                // six columns are overwritten on each pass, so no value carries over from the
                // previous point.
                values.put("second_index", Integer.valueOf(WatchData.get(i).getdistance()));
                values.put("hr", Integer.valueOf(WatchData.get(i).getHeartRate()));
                values.put("speed", Double.valueOf(WatchData.get(i).getSpeed()));
                values.put("lat", Double.valueOf(WatchData.get(i).getLatitude()));
                values.put("lon", Double.valueOf(WatchData.get(i).getLongitude()));
                values.put("alt", Integer.valueOf(WatchData.get(i).getAltitude()));
                db.insert(TABLE_LAP_ST, null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

	/*
	 * Stores GPS watch workout records and daily heart-rate logs in SQLite. Each workout has a summary
	 * row in gps19016_summary keyed by its start-time string, lap rows in gps19016_lap keyed by that
	 * same string, and its own per-second table whose name is built from the string. Creating a
	 * summary also creates that per-second table. Renaming a workout's start string moves the summary,
	 * the per-second table and the lap rows together. Daily heart-rate logs are merged into 288
	 * five-minute slots before being written back as one text value per day.
	 */
	
	
	/**
	 * Every method opens the database through this helper's getWritableDatabase or getReadableDatabase
	 * and does not close the database itself, only the cursors it uses.
	 */


    /**
     * Inserts one lap row for a workout; the row has no unique key here, so calling it twice for
     * the same lap stores two rows.
     */
    public void CreateGPSLapData_19016(BLEwatch_lap ewatch_lap){
        Log.d("AldiDB", "10115 : CreateGPSLapData_19016 (BLEwatch_lap)");
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The string form of the start time goes into start_time, so lap rows match the summary's
        // start_time_string; the lap delete and rename methods rely on this.
        values.put("start_time", ewatch_lap.getStartTime_S());
        values.put("number", ewatch_lap.getLap_Num());
        values.put("distance", ewatch_lap.getDistance());
        values.put("duration", ewatch_lap.getDuration());
        values.put("speed", ewatch_lap.getSpeed());
        values.put("pace", ewatch_lap.getPace());
        values.put("lat", ewatch_lap.getLatitude());
        values.put("lon", ewatch_lap.getLongitude());
        values.put("calories", ewatch_lap.getCalories());
        values.put("hr", ewatch_lap.getHeartRate());

        // insert row
        db.insert("gps19016_lap", null, values);

    }

    /**
     * Same column mapping as the BLEwatch_lap overload, for laps from the other watch model.
     */
    public void CreateGPSLapData_19016(BLEwatch_lap_RaltaLix ewatch_lap) {

        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        Log.d("AldiDB", "10037 : CreateGPSLapData_19016 (BLEwatch_lap_RaltaLix) ");
        values.put("start_time", ewatch_lap.getStartTime_S());
        values.put("number", ewatch_lap.getLap_Num());
        values.put("distance", ewatch_lap.getDistance());
        values.put("duration", ewatch_lap.getDuration());
        values.put("speed", ewatch_lap.getSpeed());
        values.put("pace", ewatch_lap.getPace());
        values.put("lat", ewatch_lap.getLatitude());
        values.put("lon", ewatch_lap.getLongitude());
        values.put("calories", ewatch_lap.getCalories());
        values.put("hr", ewatch_lap.getHeartRate());

        // insert row
        db.insert("gps19016_lap", null, values);

    }

    //Check the UniqueID from Database
    public String Check_GPSUniqueCode_GPS20(String starttime){
        // Returns an empty string when no summary has this start string, but null when the stored
        // code is "0", so callers can tell the two cases apart.
        String uniquecode = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("gps19016_summary", new String[] {"id", "type", "start_time",
                "distance", "spd", "duration", "calories",
                "start_time_string", "unique_code", "manual", "hr", "hr_max",
                "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor",
                "comment"}, "start_time_string" + " = ?", new String[] {starttime},
                null, null, null);


        if (c.moveToFirst()) {
            while (c.isAfterLast() == false) {

                // Index 8 is unique_code by its position in the projection; if several rows match,
                // the last row read wins.
                uniquecode=c.getString(8);
                Log.d("AldiDB", "10290 : Check_GPSUniqueCode_GPS20 : Check Unique CodeDB: " + uniquecode);
                if(uniquecode!=null && uniquecode.equals("0"))
                    uniquecode = null;
                c.moveToNext();
            }
        }

        // close the db connection
        c.close();
        return uniquecode;
    }

    /**
     * Removes every lap row of one workout, matched on the same start string the laps were stored
     * with.
     */
    public void GPS20_DeleteGPSLapData(String starttime){
        SQLiteDatabase db = this.getWritableDatabase();

        // delete lap data
        db.delete("gps19016_lap", "start_time" + "=?",
                new String[] { String.valueOf(starttime) });

    }

    public void GPS20_DeleteGPSSecondData(String starttime){
        SQLiteDatabase db = this.getWritableDatabase();

        // Per-second table names swap '-', ' ' and ':' for '_', so a start string "a-b c:d" maps
        // to gps19016_second_a_b_c_d; the create and rename code builds the name the same way.
        String reformat = starttime.replace("-", "_")
                .replace(" ", "_")
                .replace(":", "_");
        String DatabaseTable = "gps19016_second_" + reformat;



        // IF EXISTS keeps this from failing when the workout never had a per-second table.
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseTable);


    }

    public int GPS20_DeleteGPSSummary(String starttime){
        // Stays 0 when no summary row matches, and 0 is then what the caller receives.
        int column_number=0;
        Log.d("AldiDB", "10199 : GPS20_DeleteGPSSummary : startdate = " + starttime);
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor_pri = db.query(
                "gps19016_summary",
                new String[] {"id","type", "start_time",
                        "distance", "spd", "duration", "calories",
                        "start_time_string", "unique_code", "manual", "hr", "hr_max",
                        "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor",
                        "comment"},
                "start_time_string" + " = ?",
                new String[] { starttime },
                null,
                null,
                "start_time" + " DESC");

        // looping through all rows, keeping the id of the last one
        if (cursor_pri.moveToFirst()) {
            // Rows are read newest first, so the id kept after the loop is that of the matching
            // row with the oldest start_time.
            do {
                column_number = cursor_pri.getInt(0);
            } while (cursor_pri.moveToNext());
        }


        // delete summary data
        db.delete("gps19016_summary", "start_time_string" + "=?",
                new String[] { String.valueOf(starttime) });

        // close the db connection
        cursor_pri.close();

        Log.d("AldiDB", "10343 : GPS20_DeleteGPSSummary : column_number = " + column_number);
        // The id is read before the delete, so it identifies a row that no longer exists.
        return column_number;
    }

    /**
     * Creates a summary and its per-second table only when no summary yet has this start string;
     * if one exists, nothing is written.
     */
    public void GPS19016_sync_createHRDataT(BLEwatch_summary ewatch_summary,String starttime){
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values_ = new ContentValues();
        values_.put("type", ewatch_summary.getType());
        values_.put("start_time", ewatch_summary.getStartTime());
        values_.put("distance", ewatch_summary.getdistance());
        values_.put("duration", ewatch_summary.getduration());
        values_.put("calories", ewatch_summary.getcalories());
        values_.put("start_time_string", ewatch_summary.getStartTime_S());
        values_.put("spd", ewatch_summary.getSpeed());
        values_.put("hr", ewatch_summary.getHeartRate());
        values_.put("hr_max", ewatch_summary.getHeartRate_max());
        values_.put("hr_high", ewatch_summary.getHeartRate_H());
        values_.put("hr_low", ewatch_summary.getHeartRate_L());
        values_.put("hr_nor",ewatch_summary.getHeartRate_N());
        // New summaries start as not synced, not edited and not manual.
        values_.put("sync",0);
        values_.put("edit","0");
        values_.put("manual",0);

        // Unique codes take the form "19016-" + starttime + "-" + N, and N is numbered per
        // starttime.
        String SUMMARY_UNIQUE_ID="19016-" + starttime;
        int comparator=0;

        Cursor c1 = db.query("gps19016_summary", new String[] {"id", "type", "start_time",
                "distance", "spd", "duration", "calories",
                "start_time_string", "unique_code", "manual", "hr", "hr_max",
                "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor",
                "comment"}, "start_time_string" + " = ?", new String[] {ewatch_summary.getStartTime_S()},
                null, null, "start_time" + " DESC");

        if (c1.getCount() == 0) {
            // Finds every code that contains this prefix, to choose the next free N.
            Cursor c2 = db.query("gps19016_summary", new String[] {"id", "type", "start_time",
                    "distance", "spd", "duration", "calories",
                    "start_time_string", "unique_code", "manual", "hr", "hr_max",
                    "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor",
                    "comment"}, "unique_code" + " LIKE ?", new String[]{"%" + SUMMARY_UNIQUE_ID + "%"},
                    null, null, "unique_code" + " DESC");
            if (c2.moveToFirst()) {
                while (!c2.isAfterLast()) {

                    String temp;
                    String temp2;
                    String temp3;

                    temp = c2.getString(8);
                    // Takes the text after the second hyphen as N. Integer.valueOf throws
                    // NumberFormatException if that text is not a plain integer, and nothing in
                    // this method catches it.
                    temp2 = temp.substring(temp.indexOf("-") + 1);
                    temp3 = temp2.substring(temp2.indexOf("-") + 1);
                    int compare = Integer.valueOf(temp3);
                    Log.d("AldiDB", "10351 : GPS19016_sync_createHRDataT : comparator = " + compare);
                    if (compare > comparator)
                        comparator = compare;
                    c2.moveToNext();
                }
            }
            // unique code numbering starts at 2000
            if (comparator >= 2000)
                comparator = comparator + 1;
            else
                comparator = 2000;
            c2.close();

            // For example, if the previous step chose 2004, the stored code is SUMMARY_UNIQUE_ID
            // followed by "-2004".
            values_.put("unique_code", SUMMARY_UNIQUE_ID + "-" + comparator);
            Log.d("AldiDB", "10361 : GPS19016_sync_createHRDataT : KEY_UNIQUE :\u3000" +SUMMARY_UNIQUE_ID + "-" + comparator );
            db.insert("gps19016_summary", null, values_);

            String reformat = ewatch_summary.getStartTime_S().replace("-", "_")
                    .replace(" ", "_")
                    .replace(":", "_");


            String DatabaseTable = "gps19016_second_" + reformat;
            // One row per recorded second: second_index, speed, heart rate and position, with id
            // as the primary key.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseTable +
                    "(id INTEGER PRIMARY KEY," +
                    "second_index INTEGER," +
                    "speed REAL," +
                    "hr INTEGER," +
                    "lat REAL," +
                    "lon REAL" +
                    ")");
        }

        c1.close();
    }

    /**
     * Rewrites the summary found by the old start string (starttime) with the watch's values, and
     * moves its per-second table and laps to the new start string.
     */
    public void GPS19016_sync_createHRData(BLEwatch_summary ewatch_summary,String starttime){
        Log.d("AldiDB", "9728 : GPS19016_sync_createHRData");
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("type", ewatch_summary.getType());
        values.put("start_time", ewatch_summary.getStartTime());
        values.put("distance", ewatch_summary.getdistance());
        values.put("duration", ewatch_summary.getduration());
        values.put("calories", ewatch_summary.getcalories());
        values.put("start_time_string", ewatch_summary.getStartTime_S());
        values.put("spd", ewatch_summary.getSpeed());
        values.put("hr", ewatch_summary.getHeartRate());
        values.put("hr_max", ewatch_summary.getHeartRate_max());
        values.put("hr_high", ewatch_summary.getHeartRate_H());
        values.put("hr_low", ewatch_summary.getHeartRate_L());
        values.put("hr_nor",ewatch_summary.getHeartRate_N());
        values.put("sync",0);
        values.put("edit","0");
        values.put("manual",0);
        values.put("comment",ewatch_summary.getComment());

        Cursor c1 = db.query("gps19016_summary", new String[] {"id","type", "start_time", "distance", "spd",
                "duration", "calories", "start_time_string", "unique_code", "manual", "hr",
                "hr_max", "hr_high", "hr_low", "ver", "sync",
                "edit", "hr_nor","comment"},
                "start_time_string" + " = ?", new String[] {ewatch_summary.getStartTime_S()},
                null, null, "start_time" + " DESC");

        // Runs when the new start string is unused, or unchanged; if the new string already
        // belongs to another summary, nothing is updated.
        if(c1.getCount() == 0 || starttime.equals(ewatch_summary.getStartTime_S())) { //no duplicated start_time
            // unique_code is not in values, so the summary keeps its old code even when its start
            // string changes.
            db.update("gps19016_summary", values, "start_time_string" + " =? ", new String[]{starttime});

            String reformat = ewatch_summary.getStartTime_S().replace("-", "_")
                    .replace(" ", "_")
                    .replace(":", "_");

            String reformat2 = starttime.replace("-", "_")
                    .replace(" ", "_")
                    .replace(":", "_");

            String DatabaseTable = "gps19016_second_" + reformat;
            String DatabaseTable2 = "gps19016_second_" + reformat2;

            // The rename runs in its own transaction, and it is marked successful only when
            // execSQL does not throw.
            db.beginTransactionNonExclusive();

            try {
                // Renames only when the start string changed; ALTER TABLE fails if the old table
                // is missing or the new name is taken.
                if(!starttime.equals(ewatch_summary.getStartTime_S())) {
                    db.execSQL("ALTER TABLE "+ DatabaseTable2 +" RENAME TO "+ DatabaseTable +";");
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            ContentValues values_1 = new ContentValues();
            values_1.put("start_time", ewatch_summary.getStartTime_S());
            // Points the lap rows at the new start string so they stay linked to the renamed
            // summary.
            db.update("gps19016_lap", values_1, "start_time" + " =? ", new String[]{starttime});

        }
        c1.close();
    }


    /**
     * Each map holds one day: Date, Time_Span, HeartRate_Average and HeartRate_Logging, a
     * comma-separated list of "MMMM-value" entries. Days with no stored row are inserted as given;
     * existing days are merged and updated.
     */
    public void HeartRate_LoggingCreate_19016(ArrayList<HashMap<String, String>> logging_list) {

        String value1;
        String value2;
        String temp1;
        String HeartRate_Logging;

        Log.d("AldiDB", "7782 : HeartRate_LoggingCreate_19016_1");

        SQLiteDatabase db = this.getWritableDatabase();

        // All days share one transaction, so one exception stops the loop and rolls back every day
        // in the list.
        db.beginTransactionNonExclusive();

        try {
            for (HashMap<String, String> Logging : logging_list) {

                Log.d("AldiDB", "7787 : HeartRate_LoggingCreate_19016_2 : Data = " + Logging.get("Date"));
                HashMap<String, String> Logging_1 = null;

                // The lookup matches on the date as a substring of hr_date, and returns the first
                // matching row or null.
                Logging_1 = HeartRate_LoggingRead_Day_19016(Logging.get("Date"));


                // New days are stored exactly as received, without merging or recomputing the
                // average.
                if(Logging_1 == null){//Create New
                    ContentValues values = new ContentValues();
                    values.put("hr_date", Logging.get("Date"));
                    values.put("hr_span", Logging.get("Time_Span"));
                    values.put("hr_average", Logging.get("HeartRate_Average"));
                    values.put("hr_value", Logging.get("HeartRate_Logging"));
                    values.put("sync", "0");
                    values.put("edit", "0");

                    // insert row
                    db.insert("gps19016_daily_heartrate", null, values);

                }
                else{//Read Existing and Append this.
                    Log.d("AldiDB", "7484 : Append to the list");
                    int[] temp;
                    //initial
                    temp = new int[288];
                    // Each slot is five minutes, so 288 slots cover a day, and -1 marks a slot
                    // with no reading.
                    for(int i=0; i<288; i++)
                        temp[i] = -1;
                    // Stored readings are loaded first, so they take precedence over incoming
                    // readings for the same slot.
                    if( (HeartRate_Logging=Logging_1.get("HeartRate_Logging")) !=null){
                        while(HeartRate_Logging.contains(",")) {
                            temp1 = HeartRate_Logging.substring(0,HeartRate_Logging.indexOf(","));
                            HeartRate_Logging=HeartRate_Logging.substring(HeartRate_Logging.indexOf(",")+1);
                            // The first four characters are the minute of the day; substring(5)
                            // skips them and the separator to reach the value.
                            value1=temp1.substring(0,4);
                            int count = Integer.valueOf(value1)/5;//minute of the day, one slot per 5 minutes
                            value2=temp1.substring(5);
                            int hr_value = Integer.valueOf(value2);

                            // A slot is written only while it holds -1 or a value below 40, so its
                            // first reading of 40 or more is kept and later readings are ignored.
                            if(temp[count] < 40)//filter the  < 40
                                temp[count]=hr_value;

                        }
                        // The entry after the last comma, or the only entry when there is no
                        // comma, is handled outside the loop.
                        value1=HeartRate_Logging.substring(0,4);
                        int count = Integer.valueOf(value1)/5;//minute of the day, one slot per 5 minutes
                        value2=HeartRate_Logging.substring(5);
                        int hr_value = Integer.valueOf(value2);
                        if(temp[count] < 40)//filter the  < 40
                            temp[count]=hr_value;
                    }
                    //Start to add more.
                    if( (HeartRate_Logging=Logging.get("HeartRate_Logging")) !=null){
                        while(HeartRate_Logging.contains(",")) {
                            temp1 = HeartRate_Logging.substring(0,HeartRate_Logging.indexOf(","));
                            HeartRate_Logging=HeartRate_Logging.substring(HeartRate_Logging.indexOf(",")+1);
                            value1=temp1.substring(0,4);
                            int count = Integer.valueOf(value1)/5;//minute of the day, one slot per 5 minutes
                            value2=temp1.substring(5);
                            int hr_value = Integer.valueOf(value2);
                            if(temp[count] < 40)//filter the  < 40
                                temp[count]=hr_value;
                        }
                        value1=HeartRate_Logging.substring(0,4);
                        int count = Integer.valueOf(value1)/5;//minute of the day, one slot per 5 minutes
                        value2=HeartRate_Logging.substring(5);
                        int hr_value = Integer.valueOf(value2);
                        if(temp[count] < 40)//filter the  < 40
                            temp[count]=hr_value;
                    }
                    String send = "";
                    int Heartbeat_average=0;
                    int Count_average=0;
                    // Rebuilds the log in slot order, so duplicates and unsorted input become one
                    // entry per slot.
                    for(int i=0 ; i<288 ; i++){
                        if(temp[i] != -1){
                            String change = "";
                            // Slot 121 writes minute 605 as "0605"; an input minute of 607 also
                            // lands in slot 121 and comes back as "0605".
                            change = String.valueOf(i*5);
                            if(change.length()==1)
                                change = "000" + change;
                            else if(change.length()==2)
                                change = "00" + change;
                            else if(change.length()==3)
                                change = "0" + change;
                            send = send + (change+"-"+temp[i]+",");

                            //Calculate the average
                            if(temp[i] > 40 && temp[i]<225){
                                Heartbeat_average=Heartbeat_average + temp[i];
                                Count_average++;
                            }
                        }
                    }
                    try{
                        // Drops the trailing comma. An empty log makes substring(0, -1) throw, and
                        // the catch turns it into a null hr_value.
                        send = send.substring(0, send.length() - 1 );
                    }
                    catch(Exception e)
                    {
                        send = null;
                    }

                    // Integer division truncates, so readings of 70 and 73 average to 71; with no
                    // counted reading, the average stays 0.
                    if(Count_average > 0){
                        Heartbeat_average=Heartbeat_average/Count_average;
                    }


                    HashMap<String, String> values2 = new HashMap<String, String>();
                    values2.put("Date", Logging.get("Date"));
                    values2.put("Time_Span", Logging.get("Time_Span"));
                    values2.put("HeartRate_Average", String.valueOf(Heartbeat_average));
                    // The merged row is written through the update method, which matches hr_date
                    // as a prefix of the date.
                    values2.put("HeartRate_Logging", send);


                    // Updating row
                    HeartRate_LoggingUpdate_19016(values2);
                }
            }
            // Reached only if no day threw an exception; otherwise endTransaction rolls back and
            // the exception is only printed.
            db.setTransactionSuccessful();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }

    }

    /**
     * Overwrites every row whose hr_date starts with the given Date; if no row matches, nothing is
     * written.
     */
    public void HeartRate_LoggingUpdate_19016(HashMap<String, String> values) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values1 = new ContentValues();
        values1.put("hr_date", values.get("Date"));
        values1.put("hr_span", values.get("Time_Span"));
        values1.put("hr_average", values.get("HeartRate_Average"));
        values1.put("hr_value", values.get("HeartRate_Logging"));


        // Updating row
        db.update("gps19016_daily_heartrate", values1, "hr_date" + " Like?",
                new String[]{ values.get("Date") + "%" });


    }

    public HashMap<String, String> HeartRate_LoggingRead_Day_19016(String date) {

        HashMap<String, String> data;
        SQLiteDatabase db = this.getReadableDatabase();

        Log.d("AldiDB", "7605 : HeartRate_LoggingRead_Day_19016 : check date: " + date);

        // Matches hr_date containing the date anywhere, which is wider than the prefix match the
        // update method uses.
        Cursor c = db.query("gps19016_daily_heartrate", new String[] {"id", "hr_date",
                        "hr_span", "hr_average", "hr_value"},
                "hr_date" + " LIKE ?", new String[]{"%" + date + "%" }, null,null,null);

        if (c.moveToFirst()) {
            while (c.isAfterLast() == false) {
                data = new HashMap<String, String>();
                data.put("Date", c.getString(1));
                data.put("Time_Span", c.getString(2));
                data.put("HeartRate_Average", c.getString(3));
                data.put("HeartRate_Logging", c.getString(4));
                // Returns the first matching row at once, leaving any later matches unread.
                return data;

            }
        }
        // close the db connection
        c.close();

        // null tells the caller that no row exists for this day, so a new row must be inserted.
        return null;
    }


    public void ReArrangeSpeed() {
    }
}
