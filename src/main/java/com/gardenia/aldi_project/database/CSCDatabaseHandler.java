/*
 * Stores cycling ride records in one SQLite file: a summary table with one row per ride, a table
 * of unique codes queued for deletion, and two per-ride tables of track points and laps whose
 * names embed the ride's start time. The start time is the key that ties a summary row to its
 * point and lap tables, so every method that creates, reads, renames or drops those tables formats
 * the name from it. The sync column marks summary rows as pending (1) or synced (0).
 * getCSCSyncData gathers pending rows together with their points and laps, syncCSCData merges a
 * server copy by unique code and update time, and setSummarySync clears the flag. Callers share
 * one instance through getInstance, and every method works on the connection returned by
 * getWritableDatabase.
 */
package com.gardenia.aldi_project.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.gardenia.aldi_project.csc.fileformat.CSCLapData;
import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;
import com.gardenia.aldi_project.csc.fileformat.CSCWorkoutData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Opens cadence.db at schema version 1; onCreate builds only the two fixed tables, while point and
 * lap tables are created per ride as rows arrive or are synced.
 */
public class CSCDatabaseHandler extends SQLiteOpenHelper
{
    /**
     * Counts the rows syncCSCData inserts during this object's life; the value only appears in log
     * output and is never stored.
     */
    private int Counter = 0;

    /**
     * Kept for copyDBToSDCard, which needs the package name; getInstance passes the application
     * context here rather than the caller's.
     */
    private Context mContext;

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "cadence.db";

    /**
     * Lazily built shared instance; the constructor stays public, so code that calls it directly
     * gets a separate helper for the same file.
     */
    private static CSCDatabaseHandler _instance = null;

    /**
     * The first call decides the context; later calls return the same object and ignore their
     * argument.
     */
    public static CSCDatabaseHandler getInstance(Context context)
    {
        if (_instance == null)
        {
            _instance = new CSCDatabaseHandler(context.getApplicationContext());
        }
        return _instance;
    }

    /**
     * Copies the raw database file byte for byte to the root of external storage under the same
     * name, returning true on success and false when any exception occurs; the caught exception is
     * only logged.
     */
    public boolean copyDBToSDCard()
    {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try
        {
            // The source path is the default location where SQLiteOpenHelper keeps a database
            // named DATABASE_NAME for this package.
            myInput = new FileInputStream("/data/data/" + mContext.getPackageName() + "/databases/" + DATABASE_NAME);

            // Path to the copy on external storage
            File outFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + DATABASE_NAME);

            // The result of createNewFile and any IOException are ignored; the FileOutputStream
            // opened below creates the file if needed and truncates an existing copy anyway.
            if (!outFile.exists())
            {
                try
                {
                    boolean created = outFile.createNewFile();
                }
                catch (IOException e)
                {
                }
            }
            // Open the copy as the output stream
            myOutput = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/" + DATABASE_NAME);

            // transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the loop; a 3000-byte file is written as
            // chunks of 1024, 1024 and 952 bytes.
            while ((length = myInput.read(buffer)) > 0)
            {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            // The streams are closed here and again in finally; closing an already closed file
            // stream has no effect, so the second close is harmless.
            myOutput.close();
            myInput.close();
            return true;
        }
        catch (Exception e)
        {
            // A missing source file or refused storage access ends up here, after which the method
            // falls through to return false.
            Log.i("FO", "exception=" + e);
        }
        finally
        {
            // Each stream is closed in its own try so a failure closing the output does not stop
            // the input from being closed.
            try
            {
                if (myOutput != null)
                    myOutput.close();
            }
            catch (IOException e)
            {
            }
            try
            {
                if (myInput != null)
                    myInput.close();
            }
            catch (IOException e)
            {
            }
        }
        return false;
    }


    private static final String KEY_SUMMARY_CALORIES = "calories";
    private static final String KEY_SUMMARY_DURATION = "duration";
    private static final String KEY_SUMMARY_DISTANCE = "distance";
    private static final String KEY_SUMMARY_START_TIME = "start_time";
    private static final String KEY_SUMMARY_MANUAL = "manual";
    private static final String KEY_SUMMARY_WHEEL_CIRCUM = "wheel_circum";
    private static final String KEY_SUMMARY_UPDATE_TIME = "update_time";

    /**
     * The three zone values are stored under the columns cs_1, cs_2 and cs_3; existing databases
     * already use these names, and the schema is only built in onCreate.
     */
    private static final String KEY_SUMMARY_ZONE_HIGH = "cs_1";
    private static final String KEY_SUMMARY_ZONE_NORMAL = "cs_2";
    private static final String KEY_SUMMARY_ZONE_LOW = "cs_3";
    private static final String KEY_SUMMARY_MAX_SPEED = "max_speed";

    private static final String KEY_SUMMARY_CADENCE = "cadence";
    /**
     * Holds a code of the form deviceId-epochSeconds, for example "D7-1000", built by
     * CreateCSCSummary and sync_createCSCDataT; syncCSCData and DeleteCSCSummaryFromServer find
     * rows by it.
     */
    private static final String KEY_SUMMARY_UNIQUE_CODE = "unique_code";
    /**
     * 1 means the row still has to be sent (set by CreateCSCSummary, sync_createCSCDataT and
     * sync_editCSCData); 0 means synced (set by setSummarySync and by rows inserted in
     * syncCSCData).
     */
    private static final String KEY_SUMMARY_SYNC = "sync";
    private static final String KEY_SUMMARY_COMMENT = "comment";
    /**
     * Declared TEXT, so the integer 1 written by CreateCSCSummary and sync_editCSCData is stored
     * as the text "1" under SQLite column affinity.
     */
    private static final String KEY_SUMMARY_INTERVAL = "interval";


    /**
     * Primary key column name shared by the summary, delete, point and lap tables.
     */
    private static final String KEY_ID = "id";

    private static final String TABLE_SUMMARY = "cadence_summary";

    /**
     * Only stores the context; the database file is opened lazily by the first getWritableDatabase
     * call.
     */
    public CSCDatabaseHandler(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    // Create Summary Table
    private static final String CREATE_TABLE_SUMMARY =
            "CREATE TABLE " + TABLE_SUMMARY + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_SUMMARY_START_TIME + " INTEGER,"
                    + KEY_SUMMARY_DISTANCE + " INTEGER,"
                    + KEY_SUMMARY_DURATION + " INTEGER,"
                    + KEY_SUMMARY_CALORIES + " INTEGER,"
                    + KEY_SUMMARY_UNIQUE_CODE + " TEXT, "
                    + KEY_SUMMARY_ZONE_HIGH + " INTEGER,"
                    + KEY_SUMMARY_ZONE_NORMAL + " INTEGER,"
                    + KEY_SUMMARY_ZONE_LOW + " INTEGER,"
                    + KEY_SUMMARY_WHEEL_CIRCUM + " INTEGER,"
                    + KEY_SUMMARY_CADENCE + " INTEGER,"
                    + KEY_SUMMARY_MANUAL + " INTEGER, "
                    + KEY_SUMMARY_UPDATE_TIME + " INTEGER,"
                    + KEY_SUMMARY_SYNC + " INTEGER, "
                    + KEY_SUMMARY_MAX_SPEED + " INTEGER,"
                    + KEY_SUMMARY_INTERVAL + " TEXT, "
                    + KEY_SUMMARY_COMMENT + " TEXT"
                    + " )";

    /**
     * Column that holds one unique code per queued deletion; DeleteCSCSummaryFromServer removes
     * entries whose value matches the codes it deletes.
     */
    private static final String KEY_TABLE_COL = "column_name";

    // Create Delete Table
    private static final String TABLE_DELETE_RECORD = "delete_record";
    /**
     * id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite assigns rowids, and column_name
     * has no unique constraint, so the same code can be queued twice.
     */
    private static final String CREATE_TABLE_DELETE_TABLE =
            "CREATE TABLE " + TABLE_DELETE_RECORD +
                    "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TABLE_COL + " TEXT)";

    /**
     * Runs only when the database file does not yet exist; per-ride point and lap tables are not
     * part of this step.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        sqLiteDatabase.execSQL(CREATE_TABLE_SUMMARY);
        sqLiteDatabase.execSQL(CREATE_TABLE_DELETE_TABLE);
    }

    /**
     * With DATABASE_VERSION at 1 this is not called; raising the version would run this empty body
     * and leave every table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {

    }

    // Insert a record into the delete table
    public void DeleteTable_Create(String data)
    {
        // Queues one code for later deletion; each call adds a new row even when the same code is
        // already present.
        ContentValues values = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        values.put(KEY_TABLE_COL, data);
        db.insert(TABLE_DELETE_RECORD, null, values);
    }

    // READ
    public ArrayList<String> DeleteTable_Read()
    {
        ArrayList<String> Buffer = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // The LIKE '%' filter on id matches every row with a non-null id, which is every row since
        // id is the primary key, so all queued codes are returned; no ORDER BY is given.
        Cursor cursor = db.query(TABLE_DELETE_RECORD, new String[]{KEY_ID, KEY_TABLE_COL},
                KEY_ID + " LIKE? ", new String[]{"%"}, null, null, null);
        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                // Index 1 is column_name in the two-column projection; index 0 would be the id.
                Buffer.add(cursor.getString(1));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return Buffer;
    }

    // DELETE
    public void DeleteTable_Delete()
    {
        // Clears the queue by dropping and recreating the table, so rowids start again from 1
        // afterwards.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DELETE_RECORD);
        db.execSQL(CREATE_TABLE_DELETE_TABLE);
    }

    public void DeleteExecute(int time, String tableName, String s)
    {
        SQLiteDatabase db = getWritableDatabase();
        String Table_Time = tableName.substring(s.length() + 1, tableName.length());
    }

    /**
     * Database Table Operation for Cadence Summary
     **/
    // Check Unique Code
    public String Check_CSCUniqueCode(int startTime)
    {
        // Returns the unique code of the row with this start time; if several rows match, the last
        // one read wins, a stored "0" becomes null, and when no row matches the initial value is
        // returned untouched.
        SQLiteDatabase db = getWritableDatabase();
        String Unique = "";
        Cursor cursor = db.query(TABLE_SUMMARY,
                new String[]{KEY_ID, KEY_SUMMARY_START_TIME, KEY_SUMMARY_UNIQUE_CODE}, KEY_SUMMARY_START_TIME + " = ?",
                new String[]{String.valueOf(startTime)}, null, null, null);
        if (cursor.moveToFirst())
        {

            while (!cursor.isAfterLast())
            {
                Unique = cursor.getString(2);
                // Maps the stored "0" to null so the caller sees it the same way as a NULL column.
                if (Unique != null && Unique.equals("0"))
                    Unique = null;
                cursor.moveToNext();
            }

        }
        cursor.close();
        return Unique;
    }

    // CREATE
    public String CreateCSCSummary(CSCSummaryData cscSummaryData, String DeviceId)
    {
        // Inserts a newly recorded ride as pending (sync 1), stamps update_time with the current
        // time in seconds, builds a fresh unique code from DeviceId and returns it; wheel
        // circumference is not written, so that column stays NULL.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_SUMMARY_START_TIME, cscSummaryData.getStartTime());
        values.put(KEY_SUMMARY_DISTANCE, cscSummaryData.getDistance());
        values.put(KEY_SUMMARY_DURATION, cscSummaryData.getDuration());
        values.put(KEY_SUMMARY_CALORIES, cscSummaryData.getCalories());
        values.put(KEY_SUMMARY_CADENCE, cscSummaryData.getCadence());
        values.put(KEY_SUMMARY_MAX_SPEED, cscSummaryData.getMaxSpeed());
        values.put(KEY_SUMMARY_ZONE_HIGH, cscSummaryData.getZoneHigh());
        values.put(KEY_SUMMARY_ZONE_NORMAL, cscSummaryData.getZoneNormal());
        values.put(KEY_SUMMARY_ZONE_LOW, cscSummaryData.getZoneLow());
        values.put(KEY_SUMMARY_SYNC, 1);
        values.put(KEY_SUMMARY_INTERVAL, 1);
        // Using for sync function
        long currentTime = System.currentTimeMillis() / 1000;
        values.put(KEY_SUMMARY_UPDATE_TIME, currentTime);
        // Manual or auto GPS
        values.put(KEY_SUMMARY_MANUAL, cscSummaryData.getManual());
        values.put(KEY_SUMMARY_COMMENT, cscSummaryData.getComment());
        String Unique_id = null;

        Log.d("CSC_DB", "0247 : CreateCSCSummary");
        // The clock is read a second time, so if a second boundary passes in between, the code can
        // differ from update_time, for example update_time 1000 with code "D7-1001".
        currentTime = System.currentTimeMillis() / 1000;
        // Because the left operand is a String, the char '-' is appended as text: DeviceId "D7"
        // and time 1000 give "D7-1000".
        Unique_id = DeviceId + '-' + currentTime;

        values.put(KEY_SUMMARY_UNIQUE_CODE, Unique_id);

        db.insert(TABLE_SUMMARY, null, values);

        return Unique_id;
    }

    /**
     * METHOD RETURN DATA THAT PENDING TO SYNC FROM LOCAL DATABASE
     * 1 MEANS PENDING TO SYNC
     * 0 MEANS DATA BEEN SYNC
     */
    public ArrayList<CSCSummaryData> getCSCSyncData()
    {
        // Works in two passes: the first reads pending summary rows into track and closes the
        // cursor, the second loads each ride's point and lap tables and keeps only the rides whose
        // reads finished.
        ArrayList<CSCSummaryData> Pending_Sync = new ArrayList<>();
        ArrayList<CSCSummaryData> track = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        // Both LIKE '%' terms match any non-null value, so the effective filter is sync = 1 with a
        // non-null start time; the text argument "1" matches the stored integer through column
        // affinity, and the newest start time comes first.
        Cursor cursor = db.query(TABLE_SUMMARY,
                new String[]{KEY_ID, KEY_SUMMARY_START_TIME, KEY_SUMMARY_DISTANCE, KEY_SUMMARY_DURATION,
                        KEY_SUMMARY_CALORIES, KEY_SUMMARY_UNIQUE_CODE, KEY_SUMMARY_ZONE_HIGH, KEY_SUMMARY_ZONE_NORMAL, KEY_SUMMARY_ZONE_LOW,
                        KEY_SUMMARY_WHEEL_CIRCUM, KEY_SUMMARY_CADENCE, KEY_SUMMARY_MANUAL, KEY_SUMMARY_UPDATE_TIME, KEY_SUMMARY_SYNC,
                        KEY_SUMMARY_MAX_SPEED, KEY_SUMMARY_INTERVAL, KEY_SUMMARY_COMMENT},
                KEY_SUMMARY_START_TIME + " LIKE ? AND " + KEY_SUMMARY_SYNC + " LIKE ? AND " + KEY_SUMMARY_SYNC + " =?", new String[]{"%", "%", "1"}, null, null,
                KEY_SUMMARY_START_TIME + " DESC");
        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                // The constructor takes start time, distance, duration, calories, cadence and max
                // speed in that order; any column read as NULL yields 0 from getInt here.
                CSCSummaryData summary = new CSCSummaryData(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_START_TIME)), cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_DISTANCE)),
                        cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_DURATION)), cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_CALORIES)),
                        cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_CADENCE)), cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_MAX_SPEED)));
                // Keep primary key
                summary.setPrimaryKey(String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ID))));

                // NULL unique codes and comments are skipped, so the object keeps whatever default
                // it was built with instead of receiving null.
                if (cursor.getString(cursor.getColumnIndex(KEY_SUMMARY_UNIQUE_CODE)) != null)
                    summary.setUniqueCode(cursor.getString(cursor.getColumnIndex(KEY_SUMMARY_UNIQUE_CODE)));
                summary.setUpdatedTime(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_UPDATE_TIME)));
                summary.setZoneHigh(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_ZONE_HIGH)));
                summary.setZoneNormal(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_ZONE_NORMAL)));
                summary.setZoneLow(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_ZONE_LOW)));
                summary.setWheelCircumference(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_WHEEL_CIRCUM)));
                summary.setManual(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_MANUAL)));

                if (cursor.getString(cursor.getColumnIndex(KEY_SUMMARY_COMMENT)) != null)
                {
                    summary.setComment(cursor.getString(cursor.getColumnIndex(KEY_SUMMARY_COMMENT)));
                }
                track.add(summary);
                cursor.moveToNext();
            }
        }
        cursor.close();

        // Runs after the summary cursor is closed, so each ride's point and lap reads open their
        // own cursors.
        for (CSCSummaryData t : track)
        {
            try
            {
                // Create point list
                ArrayList<CSCWorkoutData> pointList = readCSCWorkoutData(t.getStartTime());

                // An empty list is attached when the ride has no point table, because
                // readCSCWorkoutData checks sqlite_master first.
                t.SetPoint_Dataset(pointList);

                // Create lap list
                ArrayList<CSCLapData> lapList = readCSCLapData(t.getStartTime());

                t.SetLap_Dataset(lapList);
                // Reached only when both reads succeed; an exception from either skips this ride
                // without any log, so it is left out of the returned list.
                Pending_Sync.add(t);
            }
            catch (Exception ex) { }
        }

        return Pending_Sync;
    }

    /**
     * READ ALL THE  DATA HAVE IN DATABASE INCLUDING PENDING TO SYNC
     * AND ALREADY SYNC DATA.
     */
    public ArrayList<CSCSummaryData> ReadAllCSCSummary()
    {
        // Reads every ride whatever its sync flag, newest start time first; unlike readCSCSummary
        // it leaves zones and wheel circumference at the object defaults and does not load points
        // or laps.
        ArrayList<CSCSummaryData> Summary_Buffer = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.query(TABLE_SUMMARY,
                new String[]{KEY_ID, KEY_SUMMARY_START_TIME, KEY_SUMMARY_DISTANCE, KEY_SUMMARY_DURATION,
                        KEY_SUMMARY_CALORIES, KEY_SUMMARY_UNIQUE_CODE, KEY_SUMMARY_ZONE_HIGH, KEY_SUMMARY_ZONE_NORMAL, KEY_SUMMARY_ZONE_LOW,
                        KEY_SUMMARY_WHEEL_CIRCUM, KEY_SUMMARY_CADENCE, KEY_SUMMARY_MANUAL, KEY_SUMMARY_UPDATE_TIME, KEY_SUMMARY_SYNC,
                        KEY_SUMMARY_MAX_SPEED, KEY_SUMMARY_INTERVAL, KEY_SUMMARY_COMMENT},
                KEY_SUMMARY_START_TIME + " LIKE ?", new String[]{"%"},
                null, null, KEY_SUMMARY_START_TIME + " DESC");
        Log.d("CSC_DB", "0344 : ReadAllCSCSummary()");
        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                CSCSummaryData summary = new CSCSummaryData(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_START_TIME)), cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_DISTANCE)),
                        cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_DURATION)), cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_CALORIES)),
                        cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_CADENCE)), cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_MAX_SPEED)));

                summary.setPrimaryKey(String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ID))));
                summary.setManual(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_MANUAL)));
                summary.setUpdatedTime(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_UPDATE_TIME)));

                if (cursor.getString(cursor.getColumnIndex(KEY_SUMMARY_UNIQUE_CODE)) != null)
                    summary.setUniqueCode(cursor.getString(cursor.getColumnIndex(KEY_SUMMARY_UNIQUE_CODE)));

                if (cursor.getString(cursor.getColumnIndex(KEY_SUMMARY_COMMENT)) != null)
                {
                    summary.setComment(cursor.getString(cursor.getColumnIndex(KEY_SUMMARY_COMMENT)));
                }
                Summary_Buffer.add(summary);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return Summary_Buffer;
    }

    // Read Summary
    public CSCSummaryData readCSCSummary(int start_time)
    {
        // Looks up a ride by start time and returns the first matching row fully populated except
        // for points and laps, or null when none matches.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE_SUMMARY,
                new String[]{KEY_ID, KEY_SUMMARY_START_TIME, KEY_SUMMARY_DISTANCE, KEY_SUMMARY_DURATION,
                        KEY_SUMMARY_CALORIES, KEY_SUMMARY_UNIQUE_CODE, KEY_SUMMARY_ZONE_HIGH, KEY_SUMMARY_ZONE_NORMAL, KEY_SUMMARY_ZONE_LOW,
                        KEY_SUMMARY_WHEEL_CIRCUM, KEY_SUMMARY_CADENCE, KEY_SUMMARY_MANUAL, KEY_SUMMARY_UPDATE_TIME, KEY_SUMMARY_SYNC,
                        KEY_SUMMARY_MAX_SPEED, KEY_SUMMARY_INTERVAL, KEY_SUMMARY_COMMENT},
                KEY_SUMMARY_START_TIME + " = ?", new String[]{String.valueOf(start_time)}, null, null,
                KEY_SUMMARY_START_TIME + " DESC");
        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                CSCSummaryData result;

                result = new CSCSummaryData(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_START_TIME)), cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_DISTANCE)),
                        cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_DURATION)),
                        cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_CALORIES)),
                        cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_CADENCE)),
                        cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_MAX_SPEED)));

                result.setPrimaryKey(String.valueOf(cursor.getInt(cursor.getColumnIndex(KEY_ID))));

                result.setUpdatedTime(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_UPDATE_TIME)));

                if (cursor.getString(cursor.getColumnIndex(KEY_SUMMARY_UNIQUE_CODE)) != null)
                    result.setUniqueCode(cursor.getString(cursor.getColumnIndex(KEY_SUMMARY_UNIQUE_CODE)));
                result.setZoneHigh(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_ZONE_HIGH)));
                result.setZoneNormal(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_ZONE_NORMAL)));
                result.setZoneLow(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_ZONE_LOW)));
                result.setWheelCircumference(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_WHEEL_CIRCUM)));
                result.setManual(cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_MANUAL)));
                // Index 16 is the comment column, the seventeenth entry of the projection above.
                if (cursor.getString(16) != null)
                    result.setComment(cursor.getString(16));

                // The cursor is closed and the method returns inside the loop, so at most one row
                // is ever converted.
                cursor.close();
                return result;
            }
        }
        cursor.close();
        return null;
    }

    // Quote each value as an SQL string literal and join them with commas
    private static String joinQuoted(String[] values)
    {
        // Each value is wrapped in single quotes with inner quotes doubled, so {"D7-1", "O'x"}
        // becomes 'D7-1','O''x'; String.valueOf turns a null element into 'null', and an empty
        // array yields an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++)
        {
            if (i > 0)
                builder.append(',');
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(values[i])));
        }
        return builder.toString();
    }

    // Delete
    public int DeleteCSCSummaryFromServer(String[] tag)
    {
        // Deletes rides the server has removed: finds each matching ride's start time, drops its
        // lap and point tables, deletes the summary rows, then clears the matching delete_record
        // entries; returns the number of summary rows deleted.
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT " + KEY_SUMMARY_START_TIME + " FROM "
                + TABLE_SUMMARY + " WHERE " + KEY_SUMMARY_UNIQUE_CODE + " IN" + " (" + joinQuoted(tag) + ")";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                // The start times must be read before the summary rows are deleted, because the
                // point and lap table names are built from them.
                int start_time = cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_START_TIME));
                deleteCSCLapData(start_time);
                deleteCSCWorkoutData(start_time);
                cursor.moveToNext();
            }
        }
        cursor.close();

        // Here is to delete the summary data row in database
        int effect = db.delete(TABLE_SUMMARY, KEY_SUMMARY_UNIQUE_CODE + " IN" + " (" + joinQuoted(tag) + ")", null);
        // Remove delete record if success delete CSC from the server.
        db.delete(TABLE_DELETE_RECORD, KEY_TABLE_COL + " IN" + " (" + joinQuoted(tag) + ")", null);

        return effect;
    }

    // Here is to delete cadence summary from database
    public int DeleteCSCSummary(int start_time)
    {
        // Deletes every summary row with this start time and returns the id of the last matching
        // row read (column 0 is KEY_ID), or 0 when none matched; the ride's point and lap tables
        // are left in place.
        SQLiteDatabase db = getWritableDatabase();
        int Start_Time = 0;
        Cursor cursor = db.query(TABLE_SUMMARY,
                new String[]{KEY_ID, KEY_SUMMARY_START_TIME, KEY_SUMMARY_DISTANCE, KEY_SUMMARY_DURATION,
                        KEY_SUMMARY_CALORIES, KEY_SUMMARY_UNIQUE_CODE, KEY_SUMMARY_ZONE_HIGH, KEY_SUMMARY_ZONE_NORMAL, KEY_SUMMARY_ZONE_LOW,
                        KEY_SUMMARY_WHEEL_CIRCUM, KEY_SUMMARY_CADENCE, KEY_SUMMARY_MANUAL, KEY_SUMMARY_UPDATE_TIME, KEY_SUMMARY_SYNC,
                        KEY_SUMMARY_MAX_SPEED, KEY_SUMMARY_INTERVAL, KEY_SUMMARY_COMMENT},
                KEY_SUMMARY_START_TIME + " = ?", new String[]{String.valueOf(start_time)}, null, null,
                KEY_SUMMARY_START_TIME + " DESC");
        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                Start_Time = cursor.getInt(0);
                cursor.moveToNext();
            }
        }
        // The cursor has already been read to the end, so deleting while it is still open does not
        // change the returned value.
        db.delete(TABLE_SUMMARY, KEY_SUMMARY_START_TIME + "=?", new String[]{
                String.valueOf(start_time)});
        cursor.close();
        return Start_Time;
    }

    /*************************************************
     * Workout Table
     **************************************************/
    private static final String TABLE_WORKOUT = "cadence_workout_%d";
    // column table
    private static final String KEY_WORKOUT_LAP_NUMBER = "lap_number";
    private static final String KEY_WORKOUT_LATITUDE = "latitude";
    private static final String KEY_WORKOUT_LONGITUDE = "longitude";
    private static final String KEY_WORKOUT_ALTITUDE = "altitude";
    private static final String KEY_WORKOUT_CADENCE = "cadence";
    private static final String KEY_WORKOUT_SPEED = "speed";
    private static final String KEY_WORKOUT_DISTANCE = "distance";
    private static final String KEY_WORKOUT_HEART_RATE = "hr";

    // CREATE
    @SuppressLint("StringFormatInvalid")
    public void createCSCWorkoutData(int start_time, CSCWorkoutData cscWorkoutData)
    {
        // Appends one track point to the ride's point table, creating the table on the first
        // point.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The start time fills the %d in the name, so 1234 gives "cadence_workout_1234".
        String tableName = String.format(Locale.getDefault(), TABLE_WORKOUT, start_time);

        values.put(KEY_WORKOUT_LAP_NUMBER, cscWorkoutData.getLapNumber());
        values.put(KEY_WORKOUT_LATITUDE, cscWorkoutData.getLatitude());
        values.put(KEY_WORKOUT_LONGITUDE, cscWorkoutData.getLongitude());
        values.put(KEY_WORKOUT_ALTITUDE, cscWorkoutData.getAltitude());
        values.put(KEY_WORKOUT_CADENCE, cscWorkoutData.getCadence());
        values.put(KEY_WORKOUT_SPEED, cscWorkoutData.getSpeed());
        values.put(KEY_WORKOUT_DISTANCE, cscWorkoutData.getDistance());
        values.put(KEY_WORKOUT_HEART_RATE, cscWorkoutData.getHeartRate());

        // This schema has to stay identical to the one in syncCSCData and sync_createCSCDataT and
        // to the projection in readCSCWorkoutData, since all of them work on the same tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                "(" + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_WORKOUT_LAP_NUMBER + " INTEGER," +
                KEY_WORKOUT_LATITUDE + " REAL," +
                KEY_WORKOUT_LONGITUDE + " REAL," +
                KEY_WORKOUT_ALTITUDE + " REAL," +
                KEY_WORKOUT_CADENCE + " INTEGER," +
                KEY_WORKOUT_SPEED + " INTEGER," +
                KEY_WORKOUT_DISTANCE + " INTEGER, " +
                KEY_WORKOUT_HEART_RATE + " INTEGER)");

        // Reopens the connection if it was closed after the CREATE statement, so the insert has an
        // open database.
        if (!db.isOpen())
            db = getWritableDatabase();
        db.insert(tableName, null, values);
    }

    // READ
    @SuppressLint("StringFormatInvalid")
    public ArrayList<CSCWorkoutData> readCSCWorkoutData(int start_time)
    {
        ArrayList<CSCWorkoutData> workoutBuffer = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        String tableName = String.format(Locale.getDefault(), TABLE_WORKOUT, start_time);
        // A ride whose point table was never created has no points, so it reads as an empty list.
        if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND name = ?", new String[]{tableName}) == 0)
            return workoutBuffer;
        // No selection and no ORDER BY are given, so every point is returned in the order SQLite
        // yields the rows.
        Cursor cursor = db.query(tableName,
                new String[]{KEY_ID, KEY_WORKOUT_LAP_NUMBER, KEY_WORKOUT_LATITUDE, KEY_WORKOUT_LONGITUDE,
                        KEY_WORKOUT_ALTITUDE, KEY_WORKOUT_CADENCE, KEY_WORKOUT_SPEED, KEY_WORKOUT_DISTANCE,
                        KEY_WORKOUT_HEART_RATE},
                null, null, null, null, null);
        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                // Constructor arguments follow the order lap, latitude, longitude, altitude,
                // cadence, speed, distance, heart rate.
                CSCWorkoutData data = new CSCWorkoutData(
                        cursor.getInt(cursor.getColumnIndex(KEY_WORKOUT_LAP_NUMBER)),
                        cursor.getDouble(cursor.getColumnIndex(KEY_WORKOUT_LATITUDE)),
                        cursor.getDouble(cursor.getColumnIndex(KEY_WORKOUT_LONGITUDE)),
                        cursor.getDouble(cursor.getColumnIndex(KEY_WORKOUT_ALTITUDE)),
                        cursor.getInt(cursor.getColumnIndex(KEY_WORKOUT_CADENCE)),
                        cursor.getInt(cursor.getColumnIndex(KEY_WORKOUT_SPEED)),
                        cursor.getInt(cursor.getColumnIndex(KEY_WORKOUT_DISTANCE)),
                        cursor.getInt(cursor.getColumnIndex(KEY_WORKOUT_HEART_RATE)));
                workoutBuffer.add(data);
                cursor.moveToNext();
            }
        }
        cursor.close();
        // return
        return workoutBuffer;

    }

    // DELETE
    @SuppressLint("StringFormatInvalid")
    public void deleteCSCWorkoutData(int start_time)
    {
        // IF EXISTS makes this a no-op for a ride that never got a point table.
        String tableName = String.format(Locale.getDefault(), TABLE_WORKOUT, start_time);
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /*****************************************************
     * LAP Table
     *****************************************************/
    private static final String TABLE_LAP = "cadence_lap_%d";
    // column table
    private static final String KEY_LAP_NUMBER = "lap_number";
    private static final String KEY_LAP_START_TIME = "start_time";
    private static final String KEY_LAP_LATITUDE = "latitude";
    private static final String KEY_LAP_LONGITUDE = "longitude";
    /**
     * Lap tables store altitude under the column name "atitude"; existing lap tables already use
     * this name, so the string must stay as it is.
     */
    private static final String KEY_LAP_ALTITUDE = "atitude";
    private static final String KEY_LAP_DURATION = "duration";
    private static final String KEY_LAP_DISTANCE = "distance";
    private static final String KEY_LAP_CADENCE = "cadence";
    private static final String KEY_LAP_CALORIES = "calories";
    private static final String KEY_LAP_HEART_RATE = "hr";

    // CREATE
    @SuppressLint("StringFormatInvalid")
    public void CreateCSCLapData(int cadenceStartTime, CSCLapData data)
    {
        // Appends one lap row to the ride's lap table, creating the table on the first lap;
        // syncCSCData also uses this to rebuild lap tables.
        SQLiteDatabase db;
        String tableName = String.format(Locale.getDefault(), TABLE_LAP, cadenceStartTime);
        db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_LAP_NUMBER, data.getLap());
        // The lap's own start comes from getStartDate and is stored as an integer column next to
        // the lap number.
        values.put(KEY_LAP_START_TIME, data.getStartDate());
        values.put(KEY_LAP_LATITUDE, data.getLatitude());
        values.put(KEY_LAP_LONGITUDE, data.getLongitude());
        values.put(KEY_LAP_ALTITUDE, data.getAltitude());
        values.put(KEY_LAP_DURATION, data.getDuration());
        values.put(KEY_LAP_DISTANCE, data.getDistance());
        values.put(KEY_LAP_CADENCE, data.getCadence());
        values.put(KEY_LAP_CALORIES, data.getCalories());
        values.put(KEY_LAP_HEART_RATE, data.getHeartRate());

        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                "(" + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_LAP_NUMBER + " INTEGER," +
                KEY_LAP_START_TIME + " INTEGER," +
                KEY_LAP_LATITUDE + " REAL," +
                KEY_LAP_LONGITUDE + " REAL," +
                KEY_LAP_ALTITUDE + " REAL," +
                KEY_LAP_DURATION + " INTEGER," +
                KEY_LAP_DISTANCE + " INTEGER," +
                KEY_LAP_CADENCE + " INTEGER," +
                KEY_LAP_CALORIES + " INTEGER," +
                KEY_LAP_HEART_RATE + " INTEGER)");

        // Reopens the connection if it was closed after the CREATE statement, so the insert has an
        // open database.
        if (!db.isOpen())
        {
            db = getWritableDatabase();

        }
        db.insert(tableName, null, values);
    }

    // READ
    @SuppressLint("StringFormatInvalid")
    public ArrayList<CSCLapData> readCSCLapData(int cadenceStartTime)
    {
        String tableName = String.format(Locale.getDefault(), TABLE_LAP, cadenceStartTime);
        ArrayList<CSCLapData> lapBuffer = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // A ride that ended without a lap has no lap table, so it reads as an empty list.
        if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND name = ?", new String[]{tableName}) == 0)
            return lapBuffer;
        // No selection and no ORDER BY are given, so every lap is returned in the order SQLite
        // yields the rows.
        Cursor cursor = db.query(tableName,
                new String[]{KEY_ID, KEY_LAP_NUMBER, KEY_LAP_START_TIME, KEY_LAP_LATITUDE, KEY_LAP_LONGITUDE,
                        KEY_LAP_ALTITUDE, KEY_LAP_DURATION, KEY_LAP_DISTANCE, KEY_LAP_CADENCE, KEY_LAP_CALORIES, KEY_LAP_HEART_RATE},
                null, null, null, null, null);

        if (cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                // Constructor arguments follow the order lap number, start time, latitude,
                // longitude, altitude, duration, distance, cadence, calories, heart rate.
                CSCLapData data = new CSCLapData(
                        cursor.getInt(cursor.getColumnIndex(KEY_LAP_NUMBER)),
                        cursor.getInt(cursor.getColumnIndex(KEY_LAP_START_TIME)),
                        cursor.getDouble(cursor.getColumnIndex(KEY_LAP_LATITUDE)),
                        cursor.getDouble(cursor.getColumnIndex(KEY_LAP_LONGITUDE)),
                        cursor.getDouble(cursor.getColumnIndex(KEY_LAP_ALTITUDE)),
                        cursor.getInt(cursor.getColumnIndex(KEY_LAP_DURATION)),
                        cursor.getInt(cursor.getColumnIndex(KEY_LAP_DISTANCE)),
                        cursor.getInt(cursor.getColumnIndex(KEY_LAP_CADENCE)),
                        cursor.getInt(cursor.getColumnIndex(KEY_LAP_CALORIES)),
                        cursor.getInt(cursor.getColumnIndex(KEY_LAP_HEART_RATE)));
                lapBuffer.add(data);
                cursor.moveToNext();
            }
        }
        cursor.close();
        // return
        return lapBuffer;
    }

    // DELETE
    @SuppressLint("StringFormatInvalid")
    public void deleteCSCLapData(int start_time)
    {
        // IF EXISTS makes this a no-op for a ride that never got a lap table.
        String tableName = String.format(Locale.getDefault(), TABLE_LAP, start_time);
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Merges one server ride into the local data, matched by unique code: an older local row is
     * updated, a missing one is inserted as synced, and an equal or newer local row stops the
     * method before any point or lap data is touched. When it continues, the point and lap tables
     * are dropped and rebuilt from the server object's lists.
     */
    @SuppressLint("StringFormatInvalid")
    public void syncCSCData(CSCSummaryData summaryData)
    {
        // Update Summary Data into Summary Table
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        // start transaction mode
        db.beginTransactionNonExclusive();

        // These values carry no sync column, so an updated row keeps its current flag; only the
        // insert branch adds sync 0, and interval is never written here.
        values.put(KEY_SUMMARY_START_TIME, summaryData.getStartTime());
        values.put(KEY_SUMMARY_DISTANCE, summaryData.getDistance());
        values.put(KEY_SUMMARY_DURATION, summaryData.getDuration());
        values.put(KEY_SUMMARY_CALORIES, summaryData.getCalories());
        values.put(KEY_SUMMARY_CADENCE, summaryData.getCadence());
        values.put(KEY_SUMMARY_MAX_SPEED, summaryData.getMaxSpeed());
        values.put(KEY_SUMMARY_MANUAL, summaryData.getManual());
        values.put(KEY_SUMMARY_ZONE_HIGH, summaryData.getZoneHigh());
        values.put(KEY_SUMMARY_ZONE_NORMAL, summaryData.getZoneNormal());
        values.put(KEY_SUMMARY_ZONE_LOW, summaryData.getZoneLow());
        values.put(KEY_SUMMARY_WHEEL_CIRCUM, summaryData.getWheelCircumference());
        values.put(KEY_SUMMARY_UNIQUE_CODE, summaryData.getUniqueCode());
        values.put(KEY_SUMMARY_UPDATE_TIME, summaryData.getUpdatedTime());
        values.put(KEY_SUMMARY_COMMENT, summaryData.getComment());

        // *** Here is editing to sync local database with server
        Cursor cursor = db.query(TABLE_SUMMARY,
                new String[]{KEY_ID, KEY_SUMMARY_START_TIME, KEY_SUMMARY_DISTANCE, KEY_SUMMARY_DURATION,
                        KEY_SUMMARY_CALORIES, KEY_SUMMARY_UNIQUE_CODE, KEY_SUMMARY_ZONE_HIGH, KEY_SUMMARY_ZONE_NORMAL, KEY_SUMMARY_ZONE_LOW,
                        KEY_SUMMARY_WHEEL_CIRCUM, KEY_SUMMARY_CADENCE, KEY_SUMMARY_MANUAL, KEY_SUMMARY_UPDATE_TIME, KEY_SUMMARY_SYNC,
                        KEY_SUMMARY_MAX_SPEED, KEY_SUMMARY_INTERVAL, KEY_SUMMARY_COMMENT},
                KEY_SUMMARY_UNIQUE_CODE + " = ?", new String[]{summaryData.getUniqueCode()}, null, null, null);
        if (cursor.moveToFirst())
        {
            // Update times are epoch seconds; with local 500 and server 600 the row is updated,
            // while with 600 against 600 the strict less-than sends the call to the early return.
            int local_Updated_time = cursor.getInt(cursor.getColumnIndex(KEY_SUMMARY_UPDATE_TIME));
            if (local_Updated_time < summaryData.getUpdatedTime())
            {
                int summary_Update = db.update(TABLE_SUMMARY, values, KEY_SUMMARY_UNIQUE_CODE + " =? ", new String[]{summaryData.getUniqueCode()});
                Log.d("syncCSCData", "Updated Local Record " + summary_Update + ", " + summaryData.getUniqueCode());
            }
            else
            {
                // The first transaction is committed with nothing changed and the method returns,
                // leaving the local point and lap tables as they are.
                Log.d("syncCSCData", "Local record with newer " + summaryData.getUniqueCode());
                cursor.close();
                db.setTransactionSuccessful();
                db.endTransaction();
                return;
            }
        }
        else
        {
            Counter++;
            Log.d("syncCSCData", "No Local record with : " + summaryData.getUniqueCode() + ", insert - " + Counter);
            // Rows that come from the server are marked synced so getCSCSyncData does not send
            // them back.
            values.put(KEY_SUMMARY_SYNC, 0);
            db.insert(TABLE_SUMMARY, null, values);
        }
        cursor.close();
        // End Update Summary

        // set transaction success
        db.setTransactionSuccessful();
        // end transaction
        db.endTransaction();

        // Here is to create data point into new table
        String tablePoint = String.format(Locale.getDefault(), TABLE_WORKOUT, summaryData.getStartTime());

        // *** Drop table if exist
        db.execSQL("DROP TABLE IF EXISTS " + tablePoint);

        // create table point data
        String Point = "CREATE TABLE IF NOT EXISTS " + tablePoint +
                "(" + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_WORKOUT_LAP_NUMBER + " INTEGER," +
                KEY_WORKOUT_LATITUDE + " REAL," +
                KEY_WORKOUT_LONGITUDE + " REAL," +
                KEY_WORKOUT_ALTITUDE + " REAL," +
                KEY_WORKOUT_CADENCE + " INTEGER," +
                KEY_WORKOUT_SPEED + " INTEGER," +
                KEY_WORKOUT_DISTANCE + " INTEGER, " +
                KEY_WORKOUT_HEART_RATE + " INTEGER)";
        // The point table was dropped just above so no earlier points for this start time remain;
        // it is rebuilt with the same schema as createCSCWorkoutData.
        db.execSQL(Point);

        // Point inserts are grouped in one transaction so they are committed together at
        // endTransaction.
        db.beginTransactionNonExclusive();
        // Read point data from the summary object
        ArrayList<CSCWorkoutData> track = summaryData.GetPoint_Dataset();

        for (CSCWorkoutData d : track)
        {
            ContentValues pointValues = new ContentValues();
            pointValues.put(KEY_WORKOUT_LAP_NUMBER, d.getLapNumber());
            pointValues.put(KEY_WORKOUT_LATITUDE, d.getLatitude());
            pointValues.put(KEY_WORKOUT_LONGITUDE, d.getLongitude());
            pointValues.put(KEY_WORKOUT_ALTITUDE, d.getAltitude());
            pointValues.put(KEY_WORKOUT_CADENCE, d.getCadence());
            pointValues.put(KEY_WORKOUT_SPEED, d.getSpeed());
            pointValues.put(KEY_WORKOUT_DISTANCE, d.getDistance());
            pointValues.put(KEY_WORKOUT_HEART_RATE, d.getHeartRate());

            // CREATE TABLE IF NOT EXISTS finds the table already present after the statement
            // above, so repeating it for each point changes nothing.
            db.execSQL(Point);
            // Create New Point Dataset
            db.insert(tablePoint, null, pointValues);
        }

        // set transaction success
        db.setTransactionSuccessful();
        // Save in the database
        db.endTransaction();

        // *** End workout / Point Table

        // *** LAP TABLE
        // Here is to create LAP data into new table
        String tableLap = String.format(Locale.getDefault(), TABLE_LAP, summaryData.getStartTime());

        // Drop table if exist
        db.execSQL("DROP TABLE IF EXISTS " + tableLap);

        // create table Lap data
        String Lap = "CREATE TABLE IF NOT EXISTS " + tableLap +
                "(" + KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_LAP_NUMBER + " INTEGER," +
                KEY_LAP_START_TIME + " INTEGER," +
                KEY_LAP_LATITUDE + " REAL," +
                KEY_LAP_LONGITUDE + " REAL," +
                KEY_LAP_ALTITUDE + " REAL," +
                KEY_LAP_DURATION + " INTEGER," +
                KEY_LAP_DISTANCE + " INTEGER," +
                KEY_LAP_CADENCE + " INTEGER," +
                KEY_LAP_CALORIES + " INTEGER," +
                KEY_LAP_HEART_RATE + " INTEGER)";

        // create table lap data
        db.execSQL(Lap);

        // transaction mode
        db.beginTransactionNonExclusive();

        // Read lap data from the summary object
        ArrayList<CSCLapData> lap = summaryData.GetLap_Dataset();

        // CreateCSCLapData calls getWritableDatabase again, which returns the same open
        // connection, so its inserts fall inside the transaction started above.
        for (CSCLapData t : lap)
        {
            // Create New Lap Dataset
            CreateCSCLapData(summaryData.getStartTime(), t);
        }

        // transaction success
        db.setTransactionSuccessful();
        // Save in the database
        db.endTransaction();

        // *** End LAP Table
    }

    /**
     * The scenario when user want to sync hist data, just update the local database.
     **/
    @SuppressLint("StringFormatInvalid")
    public void sync_createCSCDataT(CSCSummaryData summaryData, String DeviceID)
    {
        // Read writable database
        SQLiteDatabase db = getWritableDatabase();
        // Adds a local summary row for a ride only when no row already has its start time, giving
        // it a new code built from DeviceID and the current time, sync 1 and update time now; it
        // then creates empty point and lap tables for that start time.
        ContentValues values = new ContentValues();

        values.put(KEY_SUMMARY_START_TIME, summaryData.getStartTime());
        values.put(KEY_SUMMARY_DISTANCE, summaryData.getDistance());
        values.put(KEY_SUMMARY_DURATION, summaryData.getDuration());
        values.put(KEY_SUMMARY_CALORIES, summaryData.getCalories());
        values.put(KEY_SUMMARY_CADENCE, summaryData.getCadence());
        values.put(KEY_SUMMARY_MAX_SPEED, summaryData.getMaxSpeed());
        // Using for sync function
        long currentTime = System.currentTimeMillis() / 1000;
        values.put(KEY_SUMMARY_UPDATE_TIME, currentTime);
        values.put(KEY_SUMMARY_ZONE_HIGH, summaryData.getZoneHigh());
        values.put(KEY_SUMMARY_ZONE_NORMAL, summaryData.getZoneNormal());
        values.put(KEY_SUMMARY_ZONE_LOW, summaryData.getZoneLow());
        values.put(KEY_SUMMARY_WHEEL_CIRCUM, summaryData.getWheelCircumference());
        values.put(KEY_SUMMARY_SYNC, 1);
        values.put(KEY_SUMMARY_MANUAL, summaryData.getManual());

        // Scan the existing records of this device
        String[] params = {KEY_ID, KEY_SUMMARY_START_TIME, KEY_SUMMARY_DISTANCE, KEY_SUMMARY_DURATION,
                KEY_SUMMARY_CALORIES, KEY_SUMMARY_UNIQUE_CODE, KEY_SUMMARY_ZONE_HIGH, KEY_SUMMARY_ZONE_NORMAL, KEY_SUMMARY_ZONE_LOW,
                KEY_SUMMARY_WHEEL_CIRCUM, KEY_SUMMARY_CADENCE, KEY_SUMMARY_MANUAL, KEY_SUMMARY_UPDATE_TIME, KEY_SUMMARY_SYNC,
                KEY_SUMMARY_MAX_SPEED, KEY_SUMMARY_INTERVAL, KEY_SUMMARY_COMMENT};
        // Selects rows whose unique code contains DeviceID anywhere, sorted by code in descending
        // order.
        Cursor cursor = db.query(TABLE_SUMMARY, params,
                KEY_SUMMARY_UNIQUE_CODE + " LIKE ?", new String[]{"%" + DeviceID + "%"},
                null, null, KEY_SUMMARY_UNIQUE_CODE + " DESC");
        if (cursor.moveToFirst())
        {
            int last_id = 0;
            while (!cursor.isAfterLast())
            {
                int Next = Integer.valueOf(cursor.getString(8).substring(cursor.getString(8).indexOf("-") + 1));
                if (Next > last_id)
                    last_id = Next;
                cursor.moveToNext();
            }
        }
        cursor.close();

        // Create Unique ID
        String Unique_id = null;
        // The code uses a fresh clock read, so it can be one second later than the update_time
        // stored above.
        currentTime = System.currentTimeMillis() / 1000;
        Unique_id = DeviceID + '-' + currentTime;

        values.put(KEY_SUMMARY_UNIQUE_CODE, Unique_id);
        values.put(KEY_SUMMARY_COMMENT, summaryData.getComment());

        // Check if data has been existed in local database.
        String[] columns = {KEY_ID, KEY_SUMMARY_START_TIME, KEY_SUMMARY_DISTANCE, KEY_SUMMARY_DURATION,
                KEY_SUMMARY_CALORIES, KEY_SUMMARY_UNIQUE_CODE, KEY_SUMMARY_ZONE_HIGH, KEY_SUMMARY_ZONE_NORMAL, KEY_SUMMARY_ZONE_LOW,
                KEY_SUMMARY_WHEEL_CIRCUM, KEY_SUMMARY_CADENCE, KEY_SUMMARY_MANUAL, KEY_SUMMARY_UPDATE_TIME, KEY_SUMMARY_SYNC,
                KEY_SUMMARY_MAX_SPEED, KEY_SUMMARY_INTERVAL, KEY_SUMMARY_COMMENT};
        Cursor summaryCursor = db.query(TABLE_SUMMARY, columns, KEY_SUMMARY_START_TIME + " = ?",
                new String[]{String.valueOf(summaryData.getStartTime())}, null, null, null);

        // A row with the same start time counts as already present, and then nothing at all is
        // written, neither the summary nor the tables.
        if (summaryCursor.getCount() == 0)
        {
            db.insert(TABLE_SUMMARY, null, values);

            // Create workout table
            String tablePoint = "CREATE TABLE IF NOT EXISTS " +
                    String.format(Locale.getDefault(), TABLE_WORKOUT, summaryData.getStartTime()) +
                    "(" + KEY_ID + " INTEGER PRIMARY KEY," +
                    KEY_WORKOUT_LAP_NUMBER + " INTEGER," +
                    KEY_WORKOUT_LATITUDE + " REAL," +
                    KEY_WORKOUT_LONGITUDE + " REAL," +
                    KEY_WORKOUT_ALTITUDE + " REAL," +
                    KEY_WORKOUT_CADENCE + " INTEGER," +
                    KEY_WORKOUT_SPEED + " INTEGER," +
                    KEY_WORKOUT_DISTANCE + " INTEGER," +
                    KEY_WORKOUT_HEART_RATE + " INTEGER)";
            // Only the empty point table is created; the point and lap lists carried by
            // summaryData are not read in this method.
            db.execSQL(tablePoint);

            // Create lap table
            String tableLap = "CREATE TABLE IF NOT EXISTS " +
                    String.format(Locale.getDefault(), TABLE_LAP, summaryData.getStartTime()) +
                    "(" + KEY_ID + " INTEGER PRIMARY KEY," +
                    KEY_LAP_NUMBER + " INTEGER," +
                    KEY_LAP_START_TIME + " INTEGER," +
                    KEY_LAP_LATITUDE + " REAL," +
                    KEY_LAP_LONGITUDE + " REAL," +
                    KEY_LAP_ALTITUDE + " REAL," +
                    KEY_LAP_DURATION + " INTEGER," +
                    KEY_LAP_DISTANCE + " INTEGER," +
                    KEY_LAP_CADENCE + " INTEGER," +
                    KEY_LAP_CALORIES + " INTEGER," +
                    KEY_LAP_HEART_RATE + " INTEGER)";
            db.execSQL(tableLap);
        }
        summaryCursor.close();
    }

    @SuppressLint("StringFormatInvalid")
    public void sync_editCSCData(CSCSummaryData summaryData, int Old_StartTime)
    {
        // take the database
        SQLiteDatabase db = getWritableDatabase();
        // Updates the ride stored at Old_StartTime with the edited values, marks it pending with
        // update time now, and when the start time changed renames its point and lap tables to
        // match.
        ContentValues values = new ContentValues();

        values.put(KEY_SUMMARY_START_TIME, summaryData.getStartTime());
        values.put(KEY_SUMMARY_DISTANCE, summaryData.getDistance());
        values.put(KEY_SUMMARY_DURATION, summaryData.getDuration());
        values.put(KEY_SUMMARY_CALORIES, summaryData.getCalories());
        values.put(KEY_SUMMARY_ZONE_HIGH, summaryData.getZoneHigh());
        values.put(KEY_SUMMARY_ZONE_NORMAL, summaryData.getZoneNormal());
        values.put(KEY_SUMMARY_ZONE_LOW, summaryData.getZoneLow());
        values.put(KEY_SUMMARY_WHEEL_CIRCUM, summaryData.getWheelCircumference());
        values.put(KEY_SUMMARY_CADENCE, summaryData.getCadence());
        values.put(KEY_SUMMARY_MANUAL, summaryData.getManual());
        // Using for sync function
        long currentTime = System.currentTimeMillis() / 1000;
        values.put(KEY_SUMMARY_UPDATE_TIME, currentTime);
        values.put(KEY_SUMMARY_SYNC, 1);
        values.put(KEY_SUMMARY_MAX_SPEED, summaryData.getMaxSpeed());
        values.put(KEY_SUMMARY_INTERVAL, 1);
        values.put(KEY_SUMMARY_COMMENT, summaryData.getComment());

        // Check whether a record already uses the new start time
        String[] columns = {KEY_ID, KEY_SUMMARY_START_TIME, KEY_SUMMARY_DISTANCE, KEY_SUMMARY_DURATION,
                KEY_SUMMARY_CALORIES, KEY_SUMMARY_UNIQUE_CODE, KEY_SUMMARY_ZONE_HIGH, KEY_SUMMARY_ZONE_NORMAL, KEY_SUMMARY_ZONE_LOW,
                KEY_SUMMARY_WHEEL_CIRCUM, KEY_SUMMARY_CADENCE, KEY_SUMMARY_MANUAL, KEY_SUMMARY_UPDATE_TIME, KEY_SUMMARY_SYNC,
                KEY_SUMMARY_MAX_SPEED, KEY_SUMMARY_INTERVAL, KEY_SUMMARY_COMMENT};
        Cursor summaryCursor = db.query(TABLE_SUMMARY, columns, KEY_SUMMARY_START_TIME + " = ?",
                new String[]{String.valueOf(summaryData.getStartTime())}, null, null, null);

        // Proceeds when no row holds the new start time or when the time is unchanged; for
        // example, old 100 to new 200 with a row already at 200 changes nothing.
        if (summaryCursor.getCount() == 0 || Old_StartTime == summaryData.getStartTime())
        {
            // Update the local summary record
            db.update(TABLE_SUMMARY, values, KEY_SUMMARY_START_TIME + " =? ", new String[]{String.valueOf(Old_StartTime)});

            // Create name format of point and lap table
            String NewPoint = String.format(Locale.getDefault(), TABLE_WORKOUT, summaryData.getStartTime());
            String OldPoint = String.format(Locale.getDefault(), TABLE_WORKOUT, Old_StartTime);

            // If the rename throws, for example because the old table does not exist,
            // setTransactionSuccessful is skipped and endTransaction rolls back, but the lap
            // rename below is still attempted.
            db.beginTransactionNonExclusive();
            try
            {
                if ((Old_StartTime != summaryData.getStartTime()))
                {
                    // The start time changed, so rename the point table to the new start time.
                    db.execSQL("ALTER TABLE " + OldPoint + " RENAME TO " + NewPoint + ";");
                }

                db.setTransactionSuccessful();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // end transaction
                db.endTransaction();
            }

            String nLap = String.format(Locale.getDefault(), TABLE_LAP, summaryData.getStartTime());
            String oLap = String.format(Locale.getDefault(), TABLE_LAP, Old_StartTime);
            // Same pattern for laps: old 100 and new 200 rename cadence_lap_100 to cadence_lap_200
            // in its own transaction.
            db.beginTransactionNonExclusive();
            try
            {
                if ((Old_StartTime != summaryData.getStartTime()))
                    db.execSQL("ALTER TABLE " + oLap + " RENAME TO " + nLap + ";");
                db.setTransactionSuccessful();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // end transaction
                db.endTransaction();
            }
        }
        summaryCursor.close();
    }

    public boolean setSummarySync(CSCSummaryData s)
    {
        // Marks every row with this start time as synced and returns true when at least one row
        // changed.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SUMMARY_SYNC, 0);
        return db.update(TABLE_SUMMARY, values, KEY_SUMMARY_START_TIME + " =? ", new String[]{String.valueOf(s.getStartTime())}) > 0;
    }

    public int getTotalDistance(int firstDay, int lastDay)
    {
        SQLiteDatabase db = getWritableDatabase();
        // BETWEEN includes both ends; with rides at 100 (5000) and 250 (3000), the range 100 to
        // 200 sums to 5000, and SUM yields NULL when no ride falls in the range.
        Cursor cur = db.rawQuery("SELECT SUM(" + KEY_SUMMARY_DISTANCE + ") as Total FROM " + TABLE_SUMMARY + " WHERE " + KEY_SUMMARY_START_TIME + " BETWEEN " + String.valueOf(firstDay) + " AND " + String.valueOf(lastDay), null);
        // An aggregate query always returns one row, so moveToFirst succeeds and the total comes
        // from the Total alias.
        int total = cur.moveToFirst() ? cur.getInt(cur.getColumnIndex("Total")) : 0;
        cur.close();
        return total;
    }
}
