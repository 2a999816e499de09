/*
 * Stores and reads workout data from a watch in SQLite: heart-rate workouts, daily heart-rate
 * rows, GPS workout summaries, lap rows and per-second GPS point tables. Writers build
 * ContentValues from the watch model objects, and readers map fixed column positions back into
 * those objects or into HashMaps keyed by labels such as "Date" and "HeartRate_Average". Summaries
 * in gps19016_summary are linked to their per-second table by start time.
 * CreateGPSSecondData_19016 formats the first point's start time into the table-name suffix, and
 * GPS20_ReadGPSSecondData rebuilds that same suffix from a start-time string.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.solviria.sdk.crane.GPS_ANCS_SDK;
import com.raltalix.ble.BLEwatch_lap_RaltaLix;
import com.raltalix.ble.BLEwatch_point_RaltaLix;
import com.raltalix.ble.BLEwatch_summary_RaltaLix;
import com.raltalix.ble.Data_HeartRate_RaltaLix;
import com.gardenia.aldi_project.watch.BLEwatch_summary;
import com.fenvinia.data.Data_HeartRate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {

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
                if (db.update("wb_heartrate_data", values, "unique_code =? ", new String[]{LoggingData.getPrimaryKey()}) == 0 && db.update("wb_heartrate_data", values, "hr_date =? ", new String[]{LoggingData.getDate()}) == 0) {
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
                data.setHeartRateValue(cursor.getString(1));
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
        Cursor cursor = getReadableDatabase().query("device_daily_heartrate", new String[]{"id", "hr_date", "hr_span", "hr_average", "hr_value"}, "( hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? )", new String[]{String.valueOf(Date[0] + "%"), String.valueOf(Date[1] + "%"), String.valueOf(Date[2] + "%"), String.valueOf(Date[3] + "%"), String.valueOf(Date[4] + "%"), String.valueOf(Date[5] + "%"), String.valueOf(Date[6] + "%")}, null, null, null);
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
        Cursor cursor = getReadableDatabase().query("device_daily_heartrate", new String[]{"id", "hr_date", "hr_span", "hr_average", "hr_value"}, "hr_date Like ?", new String[]{Date + "%"}, null, null, null);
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
        Cursor cursor = getReadableDatabase().query("device_daily_heartrate", new String[]{"id", "hr_date", "hr_span", "hr_average", "hr_value"}, "hr_date Like ? ", new String[]{Date + "%"}, null, null, null);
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
}
