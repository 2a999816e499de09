/*
 * Stores heart-rate workout sessions in SQLite and reads them back. Each session has one row in
 * chest_summary, keyed by its start-time string. Its per-second samples go in a table of their
 * own, named chest_second_ plus that string with '-', ' ' and ':' turned into '_'. Its laps are
 * rows in chest_lap, matched by start time. Sync methods merge incoming sessions and write samples
 * and laps in that order, while edit methods rename the sample table when a start time changes.
 * Minute tables are named per day as minute_yyyy_MM_dd, with optional numbered copies.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.gardenia.aldi_project.hrm.fileformat.LapData;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.gardenia.aldi_project.hrm.fileformat.WorkoutData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * All methods open the database through the helper's getWritableDatabase or getReadableDatabase,
 * so a caller never holds a database reference.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Lives as long as this helper and is only raised, once for each row inserted by the list form
     * of sync_createHRData, to number log lines.
     */
    private int Counter = 0;

    /**
     * Wraps a name in double quotes and doubles any quote inside it, so a start-time-derived table
     * name is read as one SQL identifier; for example a"b becomes "a""b".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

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
        // Reads the number after the first '-' of each matching code and keeps the highest. With
        // codes X-2000 and X-2003 the maximum is 2003.
        if (cx.moveToFirst()) {
            while (!cx.isAfterLast()) {
                int num = Integer.valueOf(cx.getString(7).substring(cx.getString(7).indexOf("-") + 1));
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
                int num = Integer.valueOf(cx.getString(7).substring(cx.getString(7).indexOf("-") + 1));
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
}
