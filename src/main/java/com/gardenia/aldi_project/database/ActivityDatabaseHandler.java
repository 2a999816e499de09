/*
 * Stores tracker data in one SQLite database with four tables (hourly activity totals, heart-rate
 * samples, sleep segments and sport sessions) and converts between their rows and the
 * ActivityData, HeartRateData, SleepData and SportData models. Each insert method writes its whole
 * list in one transaction and uses replace-on-conflict on the table's UNIQUE time column, so a
 * record sent again overwrites the earlier row. Read methods splice the caller's epoch-second
 * bounds into SQL and often group rows by local calendar day or by %W week number using SQLite
 * date functions. Time columns hold Unix seconds, while the getLatest methods return milliseconds.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.gardenia.aldi_project.activitytracker.view.model.ActivityData;
import com.gardenia.aldi_project.activitytracker.view.model.HeartRateData;
import com.gardenia.aldi_project.activitytracker.view.model.SleepData;
import com.gardenia.aldi_project.activitytracker.view.model.SportData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Extends SQLiteOpenHelper, so the file is opened or created lazily on the first
 * getWritableDatabase call, and onCreate runs only when the file does not exist yet.
 */
public class ActivityDatabaseHandler extends SQLiteOpenHelper {
    /**
     * File name inside the app's databases directory; copyDBToSDCard and copyDataBase reuse it for
     * the external copy and for the asset name.
     */
    private static final String DATABASE_NAME = "activity_tracker.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; a higher number routes
     * the open through onUpgrade, which leaves the tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    // KEY
    public static final String KEY_SUMMARY_STEP = "step";
    /**
     * The public keys repeat column names across tables: "calories" and "step" name columns in
     * both activity_summary and sport_summary, so the same string serves either table.
     */
    public static final String KEY_SUMMARY_CALORIES = "calories";
    public static final String KEY_SUMMARY_DISTANCE = "distance";
    public static final String KEY_SPORT_TYPE = "type";
    public static final String KEY_SPORT_CALORIES = "calories";
    public static final String KEY_SPORT_STEP = "step";
    private static final String KEY_ID = "id";
    private static final String KEY_SPORT_START_TIME = "start_time";
    private static final String KEY_SPORT_END_TIME = "end_time";

    //Means ActivityData TableName
    private static final String TABLE_SUMMARY = "activity_summary";
    /**
     * Holds the epoch seconds of the start of the hour the row covers; being UNIQUE, it is the key
     * that replace-on-conflict matches on.
     */
    private static final String KEY_SUMMARY_DATETIME = "datetime";
    private static final String KEY_SUMMARY_YEAR = "year";
    private static final String KEY_SUMMARY_MONTH = "month";
    private static final String KEY_SUMMARY_DAY = "day";
    private static final String KEY_SUMMARY_HOUR = "hour";
    private static final String KEY_SUMMARY_SYNC = "sync";

    /**
     * DATE columns get NUMERIC affinity in SQLite, so the epoch-second integers written here stay
     * integers and compare numerically in BETWEEN. On a second insert with the same datetime,
     * CONFLICT_REPLACE deletes the old row and inserts a new one with a fresh id.
     */
    private static final String CREATE_TABLE_SUMMARY = "CREATE TABLE activity_summary(id INTEGER PRIMARY KEY AUTOINCREMENT,datetime DATE UNIQUE,year INTEGER,month INTEGER,day INTEGER,hour INTEGER,step INTEGER, calories REAL,distance REAL, sync INTEGER)";

    //Means HeartRateData TableName
    private static final String TABLE_HEART_RATE = "heart_rate_summary";
    private static final String KEY_HEART_RATE_VALUE = "heart";
    private static final String KEY_HEART_RATE_DATETIME = "datetime";
    private static final String KEY_HEART_RATE_YEAR = "year";
    private static final String KEY_HEART_RATE_MONTH = "month";
    private static final String KEY_HEART_RATE_DAY = "day";
    private static final String KEY_HEART_RATE_HOUR = "hour";
    private static final String KEY_HEART_RATE_MINUTE = "minute";
    private static final String KEY_HEART_RATE_SECOND = "second";
    private static final String KEY_HEART_RATE_SYNC = "sync";

    /**
     * datetime is UNIQUE, so two samples on the same second leave only the one inserted last.
     */
    private static final String CREATE_TABLE_HEART_RATE = "CREATE TABLE heart_rate_summary(id INTEGER PRIMARY KEY AUTOINCREMENT,datetime DATE UNIQUE,year INTEGER,month INTEGER,day INTEGER,hour INTEGER,minute INTEGER, second INTEGER,heart INTEGER, sync INTEGER)";

    //Means SleepData TableName
    private static final String TABLE_SLEEP = "sleep_summary";
    /**
     * Epoch seconds of the segment start; unique per row and used as the replace key.
     */
    private static final String KEY_SLEEP_DATETIME = "datetime";
    /**
     * Text in yyyy-MM-dd form written through sdf. The sleep queries run SQLite date() on it and
     * match a row dated day N to a request for day N+1.
     */
    private static final String KEY_SLEEP_DATE = "date";
    private static final String KEY_SLEEP_HOUR = "hour";
    private static final String KEY_SLEEP_MINUTE = "minute";
    private static final String KEY_SLEEP_DURATION = "duration";
    private static final String KEY_SLEEP_MODE = "mode";
    private static final String KEY_SLEEP_SYNC = "sync";

    /**
     * duration and mode are plain integers; the readers sum duration, leave out mode 0 in most
     * sleep totals, and count only mode 2 in getDeepSleepMinutes.
     */
    private static final String CREATE_TABLE_SLEEP = "CREATE TABLE sleep_summary(id INTEGER PRIMARY KEY AUTOINCREMENT,datetime DATE UNIQUE,date DATE,hour INTEGER,minute INTEGER,duration INTEGER,mode INTEGER, sync INTEGER)";

    //Means SportData TableName
    private static final String TABLE_SPORT = "sport_summary";
    private static final String KEY_SPORT_SYNC = "sync";

    /**
     * start_time is UNIQUE, so a session is identified by its start: inserting the same start
     * replaces the session, and deleteSport removes by that value.
     */
    private static final String CREATE_TABLE_SPORT = "CREATE TABLE sport_summary(id INTEGER PRIMARY KEY AUTOINCREMENT,start_time DATE UNIQUE,end_time DATE,type INTEGER,step INTEGER,calories REAL,sync INTEGER)";


    /**
     * Used for the package name in copyDBToSDCard; through getInstance it is the application
     * context, not an activity.
     */
    private Context mContext;
    /**
     * Formats and parses the sleep date column as yyyy-MM-dd in the default time zone; Locale.US
     * keeps the digits ASCII whatever the device language.
     */
    private SimpleDateFormat sdf;
    /**
     * Shared instance handed out by getInstance; null until the first call.
     */
    private static ActivityDatabaseHandler _instance;

    /**
     * The first call builds the helper from the application context; later calls return that same
     * object and ignore the context they are given.
     */
    public static ActivityDatabaseHandler getInstance(Context context){
        if(_instance == null){
            _instance = new ActivityDatabaseHandler(context.getApplicationContext());
        }
        return _instance;
    }

    /**
     * The super call only records name and version; no file is touched until a database is first
     * requested.
     */
    public ActivityDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.i("ActivityDatabaseHandler", "179 : Context");
        mContext = context;
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /**
     * Copies the database file byte for byte to the root of external storage under the same name.
     * Returns true only when the whole copy finishes; any exception is logged and gives false, and
     * the finally block closes whichever streams were opened.
     */
    public boolean copyDBToSDCard() {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            // The source is the database file under the package's data directory, built from the
            // package name of the held context.
            myInput = new FileInputStream("/data/data/" + mContext.getPackageName() + "/databases/" + DATABASE_NAME);
            final File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + DATABASE_NAME);
            // A failure to pre-create the file is ignored, since FileOutputStream below creates or
            // truncates the file on its own.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }
            }
            String outFileName = Environment.getExternalStorageDirectory().getPath() + "/" + DATABASE_NAME;
            myOutput = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each write copies only the
            // bytes actually read, e.g. 1024, 1024, then 300 for a 2348-byte file.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // The streams are closed here on success and again in finally; closing an already
            // closed file stream has no effect.
            myOutput.flush();
            myOutput.close();
            myInput.close();
            return true;

        } catch (Exception e) {
            Log.i("FO", "exception=" + e);
        } finally {
            try {
                if (myOutput != null) myOutput.close();
            } catch (IOException e) {
            }
            try {
                if (myInput != null) myInput.close();
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * Runs once, when the database file is first created, and builds all four tables; none
     * references another, so their order does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("ActivityDatabaseHandler", "179 : onCreate()");
        db.execSQL(CREATE_TABLE_SUMMARY);
        db.execSQL(CREATE_TABLE_HEART_RATE);
        db.execSQL(CREATE_TABLE_SLEEP);
        db.execSQL(CREATE_TABLE_SPORT);
    }

    /**
     * Left empty, so a version bump keeps the existing tables and data unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Writes model objects into activity_summary in one transaction and marks each row with sync
     * 1.
     */
    public void insertActivities(ArrayList<ActivityData> activityList) {
        SQLiteDatabase sql = this.getWritableDatabase();
        sql.beginTransaction();
        try {
            for (ActivityData activityData : activityList) {
                ContentValues cv = new ContentValues();
                // Calendar.getInstance starts from the current time in the default zone; set
                // replaces year through second but keeps the current millisecond, which the
                // division by 1000 then drops.
                Calendar c = Calendar.getInstance();
                // Calendar months are zero-based, so a model month of 3 becomes index 2; minute
                // and second are zeroed so every record lands on the start of its hour.
                c.set(activityData.getYear(), activityData.getMonth() - 1, activityData.getDay(), activityData.getHour(), 0, 0);
                long timestamp = c.getTimeInMillis() / 1000;

                cv.put(KEY_SUMMARY_DATETIME, timestamp);
                cv.put(KEY_SUMMARY_YEAR, activityData.getYear());
                cv.put(KEY_SUMMARY_MONTH, activityData.getMonth());
                cv.put(KEY_SUMMARY_DAY, activityData.getDay());
                cv.put(KEY_SUMMARY_HOUR, activityData.getHour());
                cv.put(KEY_SUMMARY_STEP, activityData.getSteps());
                cv.put(KEY_SUMMARY_CALORIES, activityData.getCalories());
                cv.put(KEY_SUMMARY_DISTANCE, activityData.getDistance());
                // Rows from model objects are marked synced; the map-based insert leaves sync
                // NULL, which getLatestActivitySyncDate counts as unsynced.
                cv.put(KEY_SUMMARY_SYNC, 1);
                // Replaces any row with the same hour timestamp, so reading an hour from the
                // tracker again updates its totals instead of failing on the UNIQUE constraint.
                sql.insertWithOnConflict(TABLE_SUMMARY, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Reached only when every row was inserted; an exception skips it, and endTransaction
            // then rolls back the whole batch, so one bad record discards every record of this
            // call.
            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sql.endTransaction();
        }
    }

    /**
     * Same hourly insert as insertActivities, but from maps holding Integer "year", "month",
     * "day", "hour" and "step" and Double "calorie" and "distance"; sync is not written.
     */
    public void insertActivityRecords(ArrayList<HashMap<String, Object>> data) {
        SQLiteDatabase sql = this.getWritableDatabase();
        sql.beginTransaction();
        try {
            for (HashMap<String, Object> dailySteeps : data) {
                ContentValues cv = new ContentValues();
                Calendar c = Calendar.getInstance();
                // A missing key unboxes null and throws NullPointerException, and a value of
                // another boxed type throws ClassCastException; either is caught below and rolls
                // back the batch.
                int y = (Integer) dailySteeps.get("year");
                int M = (Integer) dailySteeps.get("month");
                int d = (Integer) dailySteeps.get("day");
                int h = (Integer) dailySteeps.get("hour");
                c.set(y, M - 1, d, h, 0, 0);
                long timestamp = c.getTimeInMillis() / 1000;

                cv.put(KEY_SUMMARY_DATETIME, timestamp);
                cv.put(KEY_SUMMARY_YEAR, y);
                cv.put(KEY_SUMMARY_MONTH, M);
                cv.put(KEY_SUMMARY_DAY, d);
                cv.put(KEY_SUMMARY_HOUR, h);
                cv.put(KEY_SUMMARY_STEP, ((Integer) dailySteeps.get("step")).intValue());
                cv.put(KEY_SUMMARY_CALORIES, ((Double) dailySteeps.get("calorie")).doubleValue());
                cv.put(KEY_SUMMARY_DISTANCE, ((Double) dailySteeps.get("distance")).doubleValue());
                sql.insertWithOnConflict(TABLE_SUMMARY, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sql.endTransaction();
        }
    }

    /**
     * Inserts sessions from model objects with sync 1; start and end are stored exactly as
     * SportData returns them, with no unit conversion.
     */
    public void insertSport(ArrayList<SportData> dataList) {
        SQLiteDatabase sql = this.getWritableDatabase();
        sql.beginTransaction();
        try {
            for (SportData sportData : dataList) {
                ContentValues cv = new ContentValues();
                cv.put(KEY_SPORT_START_TIME, sportData.getStartTime());
                cv.put(KEY_SPORT_END_TIME, sportData.getEndTime());
                cv.put(KEY_SPORT_TYPE, sportData.getMode());
                cv.put(KEY_SPORT_STEP, sportData.getSteps());
                cv.put(KEY_SPORT_CALORIES, sportData.getCalories());
                cv.put(KEY_SPORT_SYNC, 1);
                // Replaces any earlier session that has the same start_time.
                sql.insertWithOnConflict(TABLE_SPORT, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sql.endTransaction();
        }
    }

    /* Insert each sport record from its map of raw fields */
    public void insertSportRecords(ArrayList<HashMap<String, Object>> data) {
        // One transaction covers the whole list, so a failed cast on any record rolls back every
        // record of this call.
        SQLiteDatabase sql = this.getWritableDatabase();
        sql.beginTransaction();
        try {
            for (int i = 0; i < data.size(); i++) {
                HashMap<String, Object> sportRecord = data.get(i);
                int y = (Integer) sportRecord.get("year");
                int M = (Integer) sportRecord.get("month");
                int d = (Integer) sportRecord.get("day");
                int startHour = (Integer) sportRecord.get("startHour");
                int startMinute = (Integer) sportRecord.get("startMin");
                int startSecond;
                // Seconds are optional in the map and default to 0, while the hour and minute keys
                // must be present.
                if (sportRecord.containsKey("startSec")) {
                    startSecond = (Integer) sportRecord.get("startSec");
                } else {
                    startSecond = 0;
                }
                int endHour = (Integer) sportRecord.get("endHour");
                int endMinute = (Integer) sportRecord.get("endMin");
                int endSecond;
                if (sportRecord.containsKey("endSec")) {
                    endSecond = (Integer) sportRecord.get("endSec");
                } else {
                    endSecond = 0;
                }
                int type = (Integer) sportRecord.get("type");
                int step = (Integer) sportRecord.get("step");
                // Casting an Object to float casts to Float and unboxes, so "calorie" must hold a
                // Float; a Double here throws ClassCastException.
                float calories = (float) sportRecord.get("calorie");

                ContentValues cv = new ContentValues();
                Calendar sc = Calendar.getInstance();
                sc.set(y, M - 1, d, startHour, startMinute, startSecond);
                // The end calendar copies the start instant and then sets the same year, month and
                // day with the end clock time, so both timestamps fall on one day; an end time
                // earlier in the day than the start gives an end timestamp below the start.
                Calendar ec = Calendar.getInstance();
                ec.setTime(sc.getTime());
                ec.set(y, M - 1, d, endHour, endMinute, endSecond);

                // Both values are epoch seconds; a start at 08:15:00 and an end at 08:45:30 differ
                // by 1830.
                long startTimestamp = sc.getTimeInMillis() / 1000;
                long endTimestamp = ec.getTimeInMillis() / 1000;

                cv.put(KEY_SPORT_START_TIME, startTimestamp);
                cv.put(KEY_SPORT_END_TIME, endTimestamp);
                cv.put(KEY_SPORT_TYPE, type);
                cv.put(KEY_SPORT_STEP, step);
                cv.put(KEY_SPORT_CALORIES, calories);

                // sync is not set, so these rows keep NULL and are returned by getUnsyncedSports
                // and getLatestWorkoutSyncDate.
                sql.insertWithOnConflict(TABLE_SPORT, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sql.endTransaction();
        }
    }

    /**
     * Returns hourly rows whose datetime lies in the inclusive range [dateFrom, dateTo] of epoch
     * seconds, oldest first, or an empty list when none match.
     */
    public List<ActivityData> getActivities(long dateFrom, long dateTo) {
        List<ActivityData> activities = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // The bounds are spliced into the SQL as long literals and compared with the seconds
        // column, so they must be in seconds too.
        String selectQuery = "SELECT * FROM activity_summary WHERE datetime BETWEEN " + dateFrom + " AND " + dateTo + " ORDER BY datetime";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // Arguments go in the order datetime, year, month, day, hour, steps, distance,
                // then calories.
                activities.add(new ActivityData(
                        c.getLong(c.getColumnIndex(KEY_SUMMARY_DATETIME)),
                        c.getInt(c.getColumnIndex(KEY_SUMMARY_YEAR)),
                        c.getInt(c.getColumnIndex(KEY_SUMMARY_MONTH)),
                        c.getInt(c.getColumnIndex(KEY_SUMMARY_DAY)),
                        c.getInt(c.getColumnIndex(KEY_SUMMARY_HOUR)),
                        c.getInt(c.getColumnIndex(KEY_SUMMARY_STEP)),
                        c.getFloat(c.getColumnIndex(KEY_SUMMARY_DISTANCE)),
                        c.getFloat(c.getColumnIndex(KEY_SUMMARY_CALORIES))));
                c.moveToNext();
            }
        }
        c.close();
        return activities;
    }

    /**
     * Returns one row per hour in the range, each holding the mean of that hour's non-zero
     * readings.
     */
    public List<HeartRateData> getHeartRates(long dateFrom, long dateTo) {
        List<HeartRateData> heartRates = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // datetime / 3600 is integer division, so samples share a group when they fall in the same
        // whole hour since the epoch: 7200 and 10799 both give 2. Bare columns from SELECT * take
        // their values from one row of each group, not from any aggregate.
        String selectQuery = "SELECT *, AVG(heart) as average FROM heart_rate_summary WHERE datetime BETWEEN " + dateFrom + " AND " + dateTo + " AND heart <> 0 GROUP BY datetime / 3600 ORDER BY datetime";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // AVG yields a real, and getInt truncates it: readings 70, 71 and 73 average 71.33
                // and become 71.
                heartRates.add(new HeartRateData(
                        c.getLong(c.getColumnIndex(KEY_HEART_RATE_DATETIME)),
                        c.getInt(c.getColumnIndex(KEY_HEART_RATE_YEAR)),
                        c.getInt(c.getColumnIndex(KEY_HEART_RATE_MONTH)),
                        c.getInt(c.getColumnIndex(KEY_HEART_RATE_DAY)),
                        c.getInt(c.getColumnIndex(KEY_HEART_RATE_HOUR)),
                        c.getInt(c.getColumnIndex(KEY_HEART_RATE_MINUTE)),
                        c.getInt(c.getColumnIndex(KEY_HEART_RATE_SECOND)),
                        c.getInt(c.getColumnIndex("average"))));
                c.moveToNext();
            }
        }
        c.close();
        return heartRates;
    }

    /**
     * Deletes the sleep rows of the night ending on the local day that contains timestamp (epoch
     * seconds): a row dated day N matches a timestamp on day N+1.
     */
    public void deleteSleepData(long timestamp) {
        String sql = "DELETE FROM sleep_summary WHERE date(date, '+1 day') = date(" + timestamp + ", 'unixepoch', 'localtime')";
        // rawQuery compiles the DELETE, and moveToFirst is what executes it; the cursor has no
        // rows to read.
        Cursor c = this.getWritableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        c.close();
    }

    /**
     * Returns each sleep segment of the night before the local day of date, in id order; a row
     * replaced by a later insert gets a new id and moves to the end.
     */
    public List<SleepData> getSleepData(long date) {
        List<SleepData> sleepDataList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM sleep_summary WHERE date(date, '+1 day') = date("+date+", 'unixepoch', 'localtime') ORDER BY id";
        Log.d("getSleepData", selectQuery);
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // The column holds seconds and Calendar takes milliseconds; year, month and day
                // then come from the segment's own start in the default zone.
                calendar.setTimeInMillis(c.getLong(c.getColumnIndex(KEY_SLEEP_DATETIME)) * 1000);
                sleepDataList.add(new SleepData(
                        calendar.getTimeInMillis() / 1000,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        c.getInt(c.getColumnIndex(KEY_SLEEP_HOUR)),
                        c.getInt(c.getColumnIndex(KEY_SLEEP_MINUTE)),
                        c.getInt(c.getColumnIndex(KEY_SLEEP_DURATION)),
                        c.getInt(c.getColumnIndex(KEY_SLEEP_MODE))));
                c.moveToNext();
            }
        }
        c.close();
        return sleepDataList;
    }

    /**
     * Returns one entry per night in the range, carrying the summed duration of its segments with
     * non-zero mode and non-zero duration, dated by the day after the stored date.
     */
    public List<SleepData> getSleepData(long dateFrom, long dateTo) {
        // This string is only logged; the query that runs is rebuilt below with mode <> 0 added.
        String selectQuery = "SELECT *, date(date, '+1 day') as newDate, SUM(duration) as sum FROM sleep_summary WHERE duration <> '0' AND date(date) BETWEEN date("+dateFrom+", 'unixepoch', '-1 day', 'localtime') AND date("+dateTo+", 'unixepoch', '-1 day', 'localtime') GROUP BY date(date, 'localtime') ORDER BY datetime";
        Log.e("getSleepData", selectQuery);
        List<SleepData> sleepDataList = new ArrayList<>();
        Calendar tempCal = Calendar.getInstance();
        SQLiteDatabase db = this.getWritableDatabase();
        // Both bounds are moved back one day because the date column holds the earlier side of a
        // night, so a request starting on day N+1 selects rows dated N. newDate adds the day back
        // for the result, and grouping by date gives one row per night.
        selectQuery = "SELECT *, date(date, '+1 day') as newDate, SUM(duration) as sum FROM sleep_summary WHERE mode <> 0 AND duration <> '0' AND date(date) BETWEEN date("+dateFrom+", 'unixepoch', '-1 day', 'localtime') AND date("+dateTo+", 'unixepoch', '-1 day', 'localtime') GROUP BY date(date, 'localtime') ORDER BY datetime";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                try {
                    // sdf parses newDate to local midnight of that day; a value that fails to
                    // parse skips only that row, since the loop still advances after the catch.
                    tempCal.setTime(sdf.parse(c.getString(c.getColumnIndex("newDate"))));
                    sleepDataList.add(new SleepData(
                            tempCal.getTimeInMillis() / 1000,
                            tempCal.get(Calendar.YEAR),
                            tempCal.get(Calendar.MONTH) + 1,
                            tempCal.get(Calendar.DAY_OF_MONTH),
                            c.getInt(c.getColumnIndex(KEY_SLEEP_HOUR)),
                            c.getInt(c.getColumnIndex(KEY_SLEEP_MINUTE)),
                            c.getInt(c.getColumnIndex("sum")),
                            c.getInt(c.getColumnIndex(KEY_SLEEP_MODE))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }
        }
        c.close();
        return sleepDataList;
    }

    /**
     * Builds weekly averages for one year from daily figures: the inner query keeps, per local
     * day, the largest step, distance and calorie values among hours with steps, and the outer
     * query averages those days per week.
     */
    public List<ActivityData> getYearlyActivities(int year, boolean useWeekdayStart) {
        List<ActivityData> activityDataList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // year is compared with a quoted literal, but the INTEGER column's affinity turns the text
        // into a number, so the match is numeric.
        String selectQuery = "SELECT *, MAX(step) as dailySteps, MAX(distance) as dailyDistance, MAX(calories) as dailyCalories FROM activity_summary WHERE year = '" + year + "' AND step > 0 GROUP BY date(datetime, 'unixepoch', 'localtime')";
        Cursor c;
        if (!useWeekdayStart) {
            // %W numbers weeks from Monday. Without the flag each day is moved one day forward
            // first, so a Sunday takes the number of the Monday after it and weeks run Sunday to
            // Saturday; with the flag, weeks run Monday to Sunday.
            c = db.rawQuery("SELECT *, AVG(dailySteps) as averageSteps, AVG(dailyDistance) as averageDistance, AVG(dailyCalories) as averageCalories FROM (" + selectQuery + ") GROUP BY strftime('%W', date(datetime, 'unixepoch', 'localtime'), '+1 day') ORDER BY datetime", null);
        } else {
            c = db.rawQuery("SELECT *, AVG(dailySteps) as averageSteps, AVG(dailyDistance) as averageDistance, AVG(dailyCalories) as averageCalories FROM (" + selectQuery + ") GROUP BY strftime('%W', date(datetime, 'unixepoch', 'localtime')) ORDER BY datetime", null);
        }
        // The logged text always shows the '+1 day' form, whichever of the two queries actually
        // ran.
        Log.e("getYearlyActivity", "SELECT *, AVG(dailySteps) as averageSteps, AVG(dailyDistance) as averageDistance, AVG(dailyCalories) as averageCalories FROM (" + selectQuery + ") GROUP BY strftime('%W', date(datetime, 'unixepoch', 'localtime'), '+1 day') ORDER BY datetime");
        Calendar tempCal = Calendar.getInstance();
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // datetime, and hour below, come from one row of the week's group rather than from
                // the aggregates, so the returned date is one of the days inside that week.
                tempCal.setTimeInMillis(c.getLong(c.getColumnIndex(KEY_SUMMARY_DATETIME)) * 1000);
                activityDataList.add(new ActivityData(
                        tempCal.getTimeInMillis() / 1000,
                        tempCal.get(Calendar.YEAR),
                        tempCal.get(Calendar.MONTH) + 1,
                        tempCal.get(Calendar.DAY_OF_MONTH),
                        c.getInt(c.getColumnIndex(KEY_SUMMARY_HOUR)),
                        c.getInt(c.getColumnIndex("averageSteps")),
                        c.getFloat(c.getColumnIndex("averageDistance")),
                        c.getFloat(c.getColumnIndex("averageCalories"))));
                c.moveToNext();
            }
        }
        c.close();
        return activityDataList;
    }

    /**
     * Builds weekly averages of nightly sleep for one year: the inner query sums the durations of
     * non-zero-mode segments per stored date, and the outer query averages those nightly totals
     * per week.
     */
    public List<SleepData> getYearlySleepData(int year, boolean useWeekdayStart) {
        List<SleepData> sleepDataList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // The year test uses the date minus one day, so a night stored on the first day of a year
        // counts toward the year before.
        String selectQuery = "SELECT *, SUM(duration) as dailySleep FROM sleep_summary WHERE mode <> 0 AND strftime('%Y', date(date, '-1 day')) = '" + year + "' AND duration > 0 GROUP BY date(date)";
        Cursor c;
        if (!useWeekdayStart) {
            // A night stored as date D is numbered by D+2 here and by D+1 in the other branch;
            // since D+1 is the day after the stored date, that gives Sunday-first weeks here and
            // Monday-first weeks with the flag.
            c = db.rawQuery("SELECT strftime('%W', date(date, '+2 day')) as weekNumber, *, AVG(dailySleep) as averageSleep FROM (" + selectQuery + ") GROUP BY strftime('%W', date(date, '+2 day')) ORDER BY datetime", null);
        } else {
            c = db.rawQuery("SELECT strftime('%W', date(date, '+1 day')) as weekNumber, MAX(date) as maxDate, *, AVG(dailySleep) as averageSleep FROM (" + selectQuery + ") GROUP BY strftime('%W', date(date, '+1 day')) ORDER BY datetime", null);
        }
        Log.e("getYearlySleep", "SELECT strftime('%W', date(date, '+2 day')) as weekNumber, *, AVG(dailySleep) as averageSleep FROM (" + selectQuery + ") GROUP BY strftime('%W', date(date, '+2 day')) ORDER BY datetime");
        Calendar tempCal = Calendar.getInstance();
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                tempCal.setTimeInMillis(c.getLong(c.getColumnIndex(KEY_SLEEP_DATETIME)) * 1000);
                // The first SleepData field here holds the %W week number from weekNumber, not
                // epoch seconds.
                sleepDataList.add(new SleepData(
                        c.getLong(c.getColumnIndex("weekNumber")),
                        tempCal.get(Calendar.YEAR),
                        tempCal.get(Calendar.MONTH) + 1,
                        tempCal.get(Calendar.DAY_OF_MONTH),
                        c.getInt(c.getColumnIndex(KEY_SLEEP_HOUR)),
                        c.getInt(c.getColumnIndex(KEY_SLEEP_MINUTE)),
                        c.getInt(c.getColumnIndex("averageSleep")),
                        c.getInt(c.getColumnIndex(KEY_SLEEP_MODE))));
                c.moveToNext();
            }
        }
        c.close();
        return sleepDataList;
    }

    /**
     * Weekly averages of daily mean heart rate for one year: the inner query averages each local
     * day's non-zero readings, and the outer query averages those daily means per week.
     */
    public List<HeartRateData> getYearlyHeartRates(int year, boolean useWeekdayStart) {
        List<HeartRateData> heartRateDataList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT *, AVG(heart) as dailyAverage FROM heart_rate_summary WHERE year = '" + year + "' AND heart > 0 GROUP BY date(datetime, 'unixepoch', 'localtime')";
        Cursor c;
        if (!useWeekdayStart) {
            // Week grouping matches getYearlyActivities: one day forward for Sunday-first weeks
            // without the flag, plain %W for Monday-first weeks with it; weekNumber exposes that
            // same expression as a column.
            c = db.rawQuery("SELECT *, strftime('%W', date(datetime, 'unixepoch', 'localtime'), '+1 day') as weekNumber, AVG(dailyAverage) as weeklyAverage FROM (" + selectQuery + ") GROUP BY strftime('%W', date(datetime, 'unixepoch', 'localtime'), '+1 day') ORDER BY datetime", null);
        } else {
            c = db.rawQuery("SELECT *, strftime('%W', date(datetime, 'unixepoch', 'localtime')) as weekNumber, AVG(dailyAverage) as weeklyAverage FROM (" + selectQuery + ") GROUP BY strftime('%W', date(datetime, 'unixepoch', 'localtime')) ORDER BY datetime", null);
        }
        Log.e("getYearlyHR", "SELECT *, strftime('%W', date(datetime, 'unixepoch', 'localtime'), '+1 day') as weekNumber, AVG(dailyAverage) as weeklyAverage FROM (" + selectQuery + ") GROUP BY strftime('%W', date(datetime, 'unixepoch', 'localtime'), '+1 day') ORDER BY datetime");
        Calendar tempCal = Calendar.getInstance();
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // The KEY_SUMMARY names hold the same strings, "year", "month", "day" and "hour",
                // as this table's columns, so they read heart-rate values; month is made
                // zero-based before set.
                tempCal.set(
                        c.getInt(c.getColumnIndex(KEY_SUMMARY_YEAR)),
                        c.getInt(c.getColumnIndex(KEY_SUMMARY_MONTH)) - 1,
                        c.getInt(c.getColumnIndex(KEY_SUMMARY_DAY)),
                        0, 0, 0);
                // The first field again holds the week number, read with getInt from the text
                // strftime returns, e.g. "05" becomes 5; minute and second come from one sample
                // row of the group.
                heartRateDataList.add(new HeartRateData(
                        c.getInt(c.getColumnIndex("weekNumber")),
                        tempCal.get(Calendar.YEAR),
                        tempCal.get(Calendar.MONTH) + 1,
                        tempCal.get(Calendar.DAY_OF_MONTH),
                        c.getInt(c.getColumnIndex(KEY_SUMMARY_HOUR)),
                        c.getInt(c.getColumnIndex(KEY_HEART_RATE_MINUTE)),
                        c.getInt(c.getColumnIndex(KEY_HEART_RATE_SECOND)),
                        c.getInt(c.getColumnIndex("weeklyAverage"))));
                c.moveToNext();
            }
        }
        c.close();
        return heartRateDataList;
    }

    /**
     * Total minutes of mode-2 sleep over nights whose stored date runs from one day before
     * startDate's local day to one day before endDate's.
     */
    public int getDeepSleepMinutes(long startDate, long endDate) {
        int sleepMinutes = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // mode = '2' compares with text, but the INTEGER column's affinity turns it into the
        // number 2. An aggregate without GROUP BY always returns one row, so moveToFirst succeeds
        // even when nothing matches.
        String selectQuery = "SELECT *, SUM(duration) as sum FROM sleep_summary WHERE mode = '2' AND date(date) BETWEEN date(date(" + startDate + ", 'unixepoch', 'localtime'), '-1 day') AND date(date(" + endDate + ", 'unixepoch', 'localtime'), '-1 day')";
        Cursor c = null;
        Log.e("getDeepSleepMinutes", selectQuery);
        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            // SUM over no rows is NULL, and getInt reads NULL as 0, so an empty range yields 0.
            sleepMinutes = c.getInt(c.getColumnIndex("sum"));
            c.close();
        }
        return sleepMinutes;
    }

    /**
     * Same window as getDeepSleepMinutes, but summed over every segment whose mode is not 0.
     */
    public int getTotalSleepMinutes(long startDate, long endDate) {
        int sleepMinutes = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // Only logged; the query run below adds mode <> 0.
        String selectQuery = "SELECT *, SUM(duration) as sum FROM sleep_summary WHERE date(date) BETWEEN date(date(" + startDate + ", 'unixepoch', 'localtime'), '-1 day') AND date(date(" + endDate + ", 'unixepoch', 'localtime'), '-1 day')";
        Cursor c = null;
        Log.e("getYearlySleepMinutes", selectQuery);
        selectQuery = "SELECT *, SUM(duration) as sum FROM sleep_summary WHERE mode <> 0 AND date(date) BETWEEN date(date(" + startDate + ", 'unixepoch', 'localtime'), '-1 day') AND date(date(" + endDate + ", 'unixepoch', 'localtime'), '-1 day')";
        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            sleepMinutes = c.getInt(c.getColumnIndex("sum"));
            c.close();
        }
        return sleepMinutes;
    }

    /**
     * One entry per local day in the range holding the mean of that day's non-zero readings; the
     * date fields come from one sample of that day.
     */
    public List<HeartRateData> getHeartRateData(long startDate, long endDate) {
        // Only logged; the query that runs below adds the heart <> '0' filter.
        String selectQuery = "SELECT *, AVG(heart) as average FROM heart_rate_summary WHERE datetime BETWEEN " + startDate + " AND " + endDate + " GROUP BY date(datetime, 'unixepoch', 'localtime') ORDER BY datetime";
        Log.e("getHeartRateData", selectQuery);
        List<HeartRateData> heartRateList = new ArrayList<>();
        Calendar tempCal = Calendar.getInstance();
        SQLiteDatabase db = this.getWritableDatabase();
        selectQuery = "SELECT *, AVG(heart) as average FROM heart_rate_summary WHERE heart<> '0' AND datetime BETWEEN " + startDate + " AND " + endDate + " GROUP BY date(datetime, 'unixepoch', 'localtime') ORDER BY datetime";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                tempCal.setTimeInMillis(c.getLong(c.getColumnIndex(KEY_HEART_RATE_DATETIME)) * 1000);
                heartRateList.add(new HeartRateData(
                        tempCal.getTimeInMillis() / 1000,
                        tempCal.get(Calendar.YEAR),
                        tempCal.get(Calendar.MONTH) + 1,
                        tempCal.get(Calendar.DAY_OF_MONTH),
                        c.getInt(c.getColumnIndex(KEY_HEART_RATE_HOUR)),
                        c.getInt(c.getColumnIndex(KEY_HEART_RATE_MINUTE)),
                        c.getInt(c.getColumnIndex(KEY_HEART_RATE_SECOND)),
                        c.getInt(c.getColumnIndex("average"))));
                c.moveToNext();
            }
        }
        c.close();
        return heartRateList;
    }

    /**
     * Returns every stored session, newest start first.
     */
    public ArrayList<SportData> getSports() {
        ArrayList<SportData> sportDataArrayList = new ArrayList<>();
        SQLiteDatabase dbw = this.getWritableDatabase();
        String SQL = "SELECT * FROM " + TABLE_SPORT + " ORDER BY start_time DESC";
        Cursor c = dbw.rawQuery(SQL, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                sportDataArrayList.add(new SportData(
                        c.getLong(c.getColumnIndex(KEY_SPORT_START_TIME)),
                        c.getLong(c.getColumnIndex(KEY_SPORT_END_TIME)),
                        c.getInt(c.getColumnIndex(KEY_SPORT_TYPE)),
                        c.getInt(c.getColumnIndex(KEY_SPORT_STEP)),
                        c.getFloat(c.getColumnIndex(KEY_SPORT_CALORIES))));
                c.moveToNext();
            }
        }
        c.close();

        return sportDataArrayList;
    }

    /**
     * Returns the largest hourly step value in the range, not a sum; with no rows MAX is NULL and
     * getInt gives 0.
     */
    public int getStep(long dateFrom, long dateTo) {
        SQLiteDatabase db = this.getWritableDatabase();
        String SQL = "SELECT MAX(step) as Total FROM " + TABLE_SUMMARY + " WHERE datetime BETWEEN " + dateFrom + " AND " + dateTo;
        Cursor c = db.rawQuery(SQL, null);
        int total = 0;
        if (c.moveToFirst()) {
            total = c.getInt(c.getColumnIndex("Total"));
        }
        c.close();
        return total;
    }

    /**
     * Same MAX pattern as getStep, for distance; an empty range gives 0.
     */
    public float getDistance(long dateFrom, long dateTo) {
        SQLiteDatabase db = this.getWritableDatabase();
        String SQL = "SELECT MAX(" + KEY_SUMMARY_DISTANCE + ") as Total FROM " + TABLE_SUMMARY + " WHERE datetime BETWEEN " + dateFrom + " AND " + dateTo;
        Cursor c = db.rawQuery(SQL, null);
        float total = 0;
        if (c.moveToFirst()) {
            total = c.getFloat(c.getColumnIndex("Total"));
        }
        c.close();
        return total;
    }

    /**
     * Same MAX pattern, for calories; an empty range gives 0.
     */
    public float getCalories(long dateFrom, long dateTo) {
        SQLiteDatabase db = this.getWritableDatabase();
        String SQL = "SELECT MAX(" + KEY_SUMMARY_CALORIES + ") as Total FROM " + TABLE_SUMMARY + " WHERE datetime BETWEEN " + dateFrom + " AND " + dateTo;
        Cursor c = db.rawQuery(SQL, null);
        float total = 0;
        if (c.moveToFirst()) {
            total = c.getFloat(c.getColumnIndex("Total"));
        }
        c.close();
        return total;
    }

    /**
     * Inserts samples from model objects with sync 1; getDateTime is divided by 1000, so it is
     * taken as milliseconds and stored as seconds like the map-based insert.
     */
    public void insertHeartRate(ArrayList<HeartRateData> heartRateArrayList) {
        SQLiteDatabase sql = this.getWritableDatabase();
        sql.beginTransaction();
        try {
            for (HeartRateData heartRateData : heartRateArrayList) {
                ContentValues cv = new ContentValues();
                // Samples on the same second replace each other through the UNIQUE datetime.
                cv.put(KEY_HEART_RATE_DATETIME, heartRateData.getDateTime()/1000);
                cv.put(KEY_HEART_RATE_YEAR, heartRateData.getYear());
                cv.put(KEY_HEART_RATE_MONTH, heartRateData.getMonth());
                cv.put(KEY_HEART_RATE_DAY, heartRateData.getDay());
                cv.put(KEY_HEART_RATE_HOUR, heartRateData.getHour());
                cv.put(KEY_HEART_RATE_MINUTE, heartRateData.getMinute());
                cv.put(KEY_HEART_RATE_SECOND, heartRateData.getSecond());
                cv.put(KEY_HEART_RATE_VALUE, heartRateData.getHeartRate());
                cv.put(KEY_HEART_RATE_SYNC, 1);
                sql.insertWithOnConflict(TABLE_HEART_RATE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sql.endTransaction();
        }
    }

    /**
     * Map-based heart-rate insert: the keys year through second and "heart" must each hold an
     * Integer; the timestamp is built to the exact second in the default zone, and sync is left
     * NULL.
     */
    public void insertHeartRateRecords(ArrayList<HashMap<String, Object>> data) {
        SQLiteDatabase sql = this.getWritableDatabase();
        sql.beginTransaction();
        try {
            for (HashMap<String, Object> heartRateRecord : data) {
                ContentValues cv = new ContentValues();
                Calendar c = Calendar.getInstance();

                int y = (Integer) heartRateRecord.get("year");
                int M = (Integer) heartRateRecord.get("month");
                int d = (Integer) heartRateRecord.get("day");
                int h = (Integer) heartRateRecord.get("hour");
                int m = (Integer) heartRateRecord.get("minute");
                int s = (Integer) heartRateRecord.get("second");

                c.set(y, M - 1, d, h, m, s);
                long timestamp = c.getTimeInMillis() / 1000;

                // The KEY_SUMMARY names write "datetime", "year", "month" and "day", which are
                // also this table's column names.
                cv.put(KEY_SUMMARY_DATETIME, timestamp);
                cv.put(KEY_SUMMARY_YEAR, y);
                cv.put(KEY_SUMMARY_MONTH, M);
                cv.put(KEY_SUMMARY_DAY, d);
                cv.put(KEY_HEART_RATE_HOUR, h);
                cv.put(KEY_HEART_RATE_MINUTE, m);
                cv.put(KEY_HEART_RATE_SECOND, s);
                cv.put(KEY_HEART_RATE_VALUE, ((Integer) heartRateRecord.get("heart")).intValue());
                sql.insertWithOnConflict(TABLE_HEART_RATE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sql.endTransaction();
        }
    }

    /**
     * Inserts sleep segments from model objects with sync 1; getDateTime is taken as milliseconds,
     * stored divided by 1000 and also formatted by sdf into the date column.
     */
    public void insertSleepRecords(ArrayList<SleepData> sleepArrayList) {
        SQLiteDatabase sql = this.getWritableDatabase();
        sql.beginTransaction();
        try {

            for (SleepData data : sleepArrayList) {
                ContentValues cv = new ContentValues();
                cv.put(KEY_SLEEP_DATETIME, data.getDateTime() / 1000);
                // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the
                // stored date is the local day of the segment start.
                cv.put(KEY_SLEEP_DATE, sdf.format(data.getDateTime()));
                cv.put(KEY_SLEEP_HOUR, data.getHour());
                cv.put(KEY_SLEEP_MINUTE, data.getMinute());
                cv.put(KEY_SLEEP_DURATION, data.getDuration());
                cv.put(KEY_SLEEP_MODE, data.getMode());
                cv.put(KEY_SLEEP_SYNC, 1);
                sql.insertWithOnConflict(TABLE_SLEEP, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }

            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sql.endTransaction();
        }
    }

    /**
     * Inserts one day's segments from maps, each timed by "sleepHour" and "sleepMinute" on the
     * given year, month and day; duration is optional and sync stays NULL.
     */
    public void insertSleepRecords(int year, int month, int day, ArrayList<HashMap<String, Object>> data) {
        SQLiteDatabase sql = this.getWritableDatabase();
        // One Calendar serves every map; each set overwrites year through second, so nothing
        // carries over except the millisecond, which the division drops.
        Calendar c = Calendar.getInstance();
        sql.beginTransaction();
        try {
            for (HashMap<String, Object> sleepHashMap : data) {
                ContentValues cv = new ContentValues();

                // Calendar is lenient, so out-of-range values roll over: an hour of 24 becomes 00
                // of the next day, and both datetime and date follow the rolled value while the
                // hour column keeps 24.
                c.set(year, month - 1, day, (Integer) sleepHashMap.get("sleepHour"), (Integer) sleepHashMap.get("sleepMinute"), 0);
                long timestamp = c.getTimeInMillis() / 1000;
                cv.put(KEY_SLEEP_DATETIME, timestamp);
                cv.put(KEY_SLEEP_DATE, sdf.format(c.getTime()));
                cv.put(KEY_SLEEP_HOUR, (Integer) sleepHashMap.get("sleepHour"));
                cv.put(KEY_SLEEP_MINUTE, (Integer) sleepHashMap.get("sleepMinute"));
                // A map without "sleepDuration" stores 0, and such rows are skipped by the range
                // readers that filter duration <> '0' or duration > 0.
                cv.put(KEY_SLEEP_DURATION, sleepHashMap.containsKey("sleepDuration") ? (Integer) sleepHashMap.get("sleepDuration") : 0);
                cv.put(KEY_SLEEP_MODE, ((Integer) sleepHashMap.get("sleepMode")).intValue());
                sql.insertWithOnConflict(TABLE_SLEEP, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            sql.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sql.endTransaction();
        }
    }

    /**
     * Newest hourly timestamp in milliseconds; an empty table gives NULL, read as 0, so the result
     * is 0.
     */
    public long getLatestActivityDate() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT MAX(datetime) as DateTime FROM activity_summary";
        Cursor cursor = db.rawQuery(query, null);
        long dateTime = 0;
        if (cursor.moveToFirst()) {
            dateTime = cursor.getLong(cursor.getColumnIndex("DateTime"));
        }
        cursor.close();
        return dateTime * 1000;
    }

    /**
     * Same as getLatestActivityDate, for heart-rate samples.
     */
    public long getLatestHeartRateDate() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT MAX(datetime) as DateTime FROM heart_rate_summary";
        Cursor cursor = db.rawQuery(query, null);
        long dateTime = 0;
        if (cursor.moveToFirst()) {
            dateTime = cursor.getLong(cursor.getColumnIndex("DateTime"));
        }
        cursor.close();
        return dateTime * 1000;
    }

    /**
     * MAX always yields one row, so the branch runs and closes the cursor; an empty table returns
     * 0.
     */
    public long getLatestSleepDate() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT MAX(datetime) as DateTime FROM sleep_summary";
        Cursor cursor = db.rawQuery(query, null);
        long dateTime = 0;
        if (cursor.moveToFirst()) {
            dateTime = cursor.getLong(cursor.getColumnIndex("DateTime"));
            cursor.close();
        }
        return dateTime * 1000;
    }

    /**
     * One entry per local day in the range: time is the day's earliest hour, and step, distance
     * and calories are the day's largest hourly values; year, month, day and hour are passed as 0.
     */
    public ArrayList<ActivityData> getActivityData(long startDate, long endDate) {
        ArrayList<ActivityData> returnCalorieInfo = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT MIN(datetime) as time, MAX(step) as step, Max(distance) as distance, MAX(calories) as calories, datetime FROM activity_summary WHERE datetime BETWEEN " + startDate + " AND " + endDate + " GROUP BY date(datetime, 'unixepoch', 'localtime')";
        Log.d("DB", query);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                returnCalorieInfo.add(new ActivityData(
                        cursor.getLong(cursor.getColumnIndex("time")),
                        0,
                        0,
                        0,
                        0,
                        cursor.getInt(cursor.getColumnIndex("step")),
                        cursor.getFloat(cursor.getColumnIndex("distance")),
                        cursor.getFloat(cursor.getColumnIndex("calories"))));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return returnCalorieInfo;
    }

    /**
     * Like getActivityData, but for the calendar's month: rows match on the year of the local date
     * and on the stored month column, and time is the day's latest hour.
     */
    public ArrayList<ActivityData> getMonthlyData(Calendar calendar) {
        ArrayList<ActivityData> dataList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to compare with the stored month.
        int month = calendar.get(Calendar.MONTH) + 1;
        String query = "SELECT MAX(datetime) as time, MAX(step) as step, Max(distance) as distance, MAX(calories) as calories, datetime FROM activity_summary WHERE strftime('%Y', Date(datetime, 'unixepoch', 'localtime')) = '" + year + "' AND month = '" + month + "' GROUP BY date(datetime, 'unixepoch', 'localtime')";
        Log.d("DB", query);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                dataList.add(new ActivityData(
                        cursor.getLong(cursor.getColumnIndex("time")),
                        0,
                        0,
                        0,
                        0,
                        cursor.getInt(cursor.getColumnIndex("step")),
                        cursor.getFloat(cursor.getColumnIndex("distance")),
                        cursor.getFloat(cursor.getColumnIndex("calories"))));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return dataList;
    }

    /**
     * Marks every row of activity_summary as synced, with no range; the UPDATE runs when
     * moveToFirst executes the statement.
     */
    public boolean setActivitySync() {
        SQLiteDatabase db = this.getWritableDatabase();
        String SQL = "UPDATE " + TABLE_SUMMARY + " SET " + KEY_SUMMARY_SYNC + "= 1";
        Cursor c = db.rawQuery(SQL, null);
        boolean result = c.moveToFirst();
        c.close();
        return result;
    }

    /**
     * Deletes the session whose start_time equals the value, which must be in the unit the session
     * was stored with; no match deletes nothing.
     */
    public void deleteSport(long startTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SPORT, KEY_SPORT_START_TIME+"=?", new String[]{String.valueOf(startTime)});
    }

    /**
     * Returns, in milliseconds, the earliest hour whose sync is NULL or 0, or 0 when every row is
     * marked; IS compares without NULL yielding unknown, and the OR covers both the unset and the
     * zero flag.
     */
    public long getLatestActivitySyncDate() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT MIN(datetime) as DateTime FROM activity_summary WHERE sync is NULL or sync is 0";
        Cursor cursor = db.rawQuery(query, null);
        long dateTime = 0;
        if (cursor.moveToFirst()) {
            dateTime = cursor.getLong(cursor.getColumnIndex("DateTime"));
            cursor.close();
        }
        return dateTime * 1000;
    }

    /**
     * Same as getLatestActivitySyncDate, for sport sessions keyed by their start time.
     */
    public long getLatestWorkoutSyncDate() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT MIN(start_time) as DateTime FROM sport_summary WHERE sync is NULL or sync is 0";
        Cursor cursor = db.rawQuery(query, null);
        long dateTime = 0;
        if (cursor.moveToFirst()) {
            dateTime = cursor.getLong(cursor.getColumnIndex("DateTime"));
            cursor.close();
        }
        return dateTime * 1000;
    }

    /**
     * Sessions whose sync is NULL or 0, oldest first; this includes rows written by
     * insertSportRecords, which leaves sync NULL.
     */
    public ArrayList<SportData> getUnsyncedSports() {
        ArrayList<SportData> sportDataArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_SPORT + " WHERE sync is NULL or sync is 0 ORDER BY start_time";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                sportDataArrayList.add(new SportData(
                        c.getLong(c.getColumnIndex(KEY_SPORT_START_TIME)),
                        c.getLong(c.getColumnIndex(KEY_SPORT_END_TIME)),
                        c.getInt(c.getColumnIndex(KEY_SPORT_TYPE)),
                        c.getInt(c.getColumnIndex(KEY_SPORT_STEP)),
                        c.getFloat(c.getColumnIndex(KEY_SPORT_CALORIES))));
                c.moveToNext();
            }
        }
        c.close();

        return sportDataArrayList;
    }

    /**
     * Marks every session as synced; as in setActivitySync, the UPDATE runs on moveToFirst.
     */
    public boolean setSportSync() {
        SQLiteDatabase db = this.getWritableDatabase();
        String SQL = "UPDATE " + TABLE_SPORT + " SET " + KEY_SPORT_SYNC + "= 1";
        Cursor c = db.rawQuery(SQL, null);
        boolean result = c.moveToFirst();
        c.close();
        return result;
    }

    /**
     * Overwrites the database file at a fixed path under /data/data with the asset of the same
     * name; IOExceptions propagate to the caller.
     */
    public void copyDataBase(Context context) throws IOException {
        // The target is opened first, which creates or truncates it before any asset bytes are
        // read.
        OutputStream myOutput = new FileOutputStream("/data/data/com.aldi_project/databases/" + DATABASE_NAME);
        InputStream myInput = context.getAssets().open(DATABASE_NAME);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myInput.close();
        myOutput.flush();
        myOutput.close();
    }
}
