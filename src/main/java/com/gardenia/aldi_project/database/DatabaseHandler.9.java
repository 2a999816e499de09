/*
 * Stores and reads a wearable's activity data in SQLite: daily summaries go to the wb_daily table,
 * and per-minute records go to date-named tables that hold one table per day. createWBData inserts
 * each daily record with a generated numbered unique_code, or updates the stored row for that day.
 * MinuteCreateData routes each minute record to the newest numbered table of its day. When
 * daylight saving time changes inside a batch, it creates tables through MinuteDataTableCreate and
 * stamps every touched table through TimeZoneTableUpdated. The read methods return the first daily
 * row for a date prefix, or one row per date across devices.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * All methods get their connection from the inherited getReadableDatabase or getWritableDatabase,
 * and the write methods wrap their loops in one non-exclusive transaction.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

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
                        // The number is the text after the first hyphen, for example 2003 from
                        // "abc-2003".
                        int number = Integer.valueOf(c.getString(11).substring(c.getString(11).indexOf("-") + 1));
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

}
