/*
 * Keeps the app's local SQLite file "Aldi_Project.db" (schema version 4) and reads and writes its
 * pulse oximeter records. Building a handler opens the database for writing and brings older
 * schemas up to date: it runs probe queries that name the expected columns, then adds columns or
 * creates tables when a probe throws. The pulse oximeter methods work as a sync cycle. Local
 * creates and edits store sync "0", getPulseSyncData returns those rows, and SyncFinishPulseData
 * marks a row sent. sync_createPulseData merges incoming records by unique code or local id. Every
 * write stores an "ordering" value in epoch milliseconds, which the read methods sort on.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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

/**
 * SQLiteOpenHelper subclass; each public method fetches its own database handle from the helper
 * instead of keeping one in a field.
 */
public class DatabaseHandler extends SQLiteOpenHelper {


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
        super(context, "Aldi_Project.db", null, 4);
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

                // Takes everything after the first dash as the number. Integer.valueOf throws if
                // that text is not a plain integer, and no catch is present here.
                temp_value = temp_value.substring(temp_value.indexOf("-") + 1);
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


}
