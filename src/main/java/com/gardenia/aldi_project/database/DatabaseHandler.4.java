/*
 * Stores workout records downloaded for a watch in SQLite and reads back the ones waiting to be
 * uploaded. sync_createGPSData writes each summary into one of two summary tables, picked by
 * whether its unique code starts with 19016. It then rebuilds a per-second table named after the
 * start time and replaces that start time's laps. The getters select summaries by their sync flag
 * and attach the per-second and lap rows stored under the same start time string, so that string
 * must be built and matched the same way everywhere.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.solviria.sdk.crane.GPS_ANCS_SDK;
import com.gardenia.aldi_project.watch.BLEwatch_lap;
import com.gardenia.aldi_project.watch.BLEwatch_point;
import com.gardenia.aldi_project.watch.BLEwatch_summary;
import java.util.ArrayList;

/**
 * Two table sets are used: rallatro_summary, rallatro_lap and gps_second_* for most watches, and
 * gps19016_summary, gps19016_lap and gps19016_second_* for 19016 codes. Every summary query
 * selects the same 19 columns in the same order, so cursor indices such as 17 for hr_nor and 18
 * for comment depend on that list staying unchanged.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Consulted for the Data_Logging flag; when it is true, log lines are also passed to
     * GPS_ANCS_SDK.Debug_Logging_Save.
     */
    private SharedPreferences Prefs;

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
                    Log.d("AldiDB", "1449 : Write to database HR A (19016) : " + done + "   " + ewatch_data.getUniqueCode() + "  " + DEVICE + " " + ewatch_data.getUniqueCode().substring(DEVICE.length() + 1, ewatch_data.getUniqueCode().length()));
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
}
