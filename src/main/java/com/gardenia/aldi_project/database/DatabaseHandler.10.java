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
package com.gardenia.aldi_project.database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Extends SQLiteOpenHelper, so getReadableDatabase and getWritableDatabase open or create the
 * database lazily and return the helper's cached connection; repeated calls inside one method
 * reuse it.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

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
            Cursor cursorTest2 = db2.query("minute_" + formatSimple2.format(yesterday.getTime())+dbCustomIndex,
                    new String[]{"id", "WB_ID", "date_time", "type","distance","move","calories","sleep","active"},
                    "date_time >=? AND date_time <=? ",
                    new String[]{String.valueOf(startCalendar.getTimeInMillis()), String.valueOf(endCalendar.getTimeInMillis())},
                    null, null, "date_time ASC");
            if (cursorTest2.moveToFirst() && !isCurrent) {
                while (!cursorTest2.isAfterLast()) {

                    Data_Fourbyte data_actTemp = new Data_Fourbyte(cursorTest2.getInt(3), cursorTest2.getInt(4)
                            , cursorTest2.getInt(5), cursorTest2.getInt(6),cursorTest2.getInt(7)==1,cursorTest2.getInt(8)==1);

                    if(cursorTest2.getString(1) != null)
                        data_actTemp.setDeviceID(cursorTest2.getString(1));

                    // Subtracts the same minute difference in milliseconds, so returned start
                    // times are the stored date_time minus the zone difference.
                    data_actTemp.setStartTime(cursorTest2.getLong(2)-(current*60*1000));

                    // sameId is reset for each row, and the row is appended only if the loop below
                    // leaves it false.
                    sameId = false;
                    for(Data_Fourbyte d : actList){
                        if(!time_diff.equals(cursorTest2.getString(2))) {
                            time_diff = cursorTest2.getString(2);

                            if(d.getStartTime() == data_actTemp.getStartTime()){
                                sameId = true;
                                break;
                            }
                        }
                    }

                    if(!sameId) actList.add(data_actTemp);


                    cursorTest2.moveToNext();
                }
            }
            cursorTest2.close();

            // Reads the given day's table in full: date_time >= 0 admits every non-negative value,
            // and this read happens whatever isCurrent is.
            Cursor cursorTest5 = db2.query("minute_" + formatSimple2.format(realStart.getTime())+dbCustomIndex,
                    new String[]{"id", "WB_ID", "date_time", "type","distance","move","calories","sleep","active"},
                    "date_time >=?",
                    new String[]{String.valueOf(0)},
                    null, null, "date_time ASC");
            if (cursorTest5.moveToFirst()) {

                while (!cursorTest5.isAfterLast()) {

                    Data_Fourbyte data_actTemp = new Data_Fourbyte(cursorTest5.getInt(3), cursorTest5.getInt(4)
                            , cursorTest5.getInt(5), cursorTest5.getInt(6),cursorTest5.getInt(7)==1,cursorTest5.getInt(8)==1);

                    if(cursorTest5.getString(1) != null)
                        data_actTemp.setDeviceID(cursorTest5.getString(1));

                    // Applies the same zone difference as the other two tables, so all records
                    // share one time base.
                    data_actTemp.setStartTime(cursorTest5.getLong(2)-(current*60*1000));

                    sameId = false;
                    for(Data_Fourbyte d : actList){
                        if(!time_diff.equals(cursorTest5.getString(2))) {
                            time_diff = cursorTest5.getString(2);

                            if(d.getStartTime() == data_actTemp.getStartTime()){
                                sameId = true;
                                break;
                            }
                        }
                    }

                    if(!sameId) actList.add(data_actTemp);


                    cursorTest5.moveToNext();
                }
            }
            cursorTest5.close();


            // Reads the next day's table with the same shifted window as the previous day's; it
            // likewise contributes only when isCurrent is false.
            Cursor cursorTest3 = db2.query("minute_" + formatSimple2.format(endCalendarNext.getTime())+dbCustomIndex,
                    new String[]{"id", "WB_ID", "date_time", "type","distance","move","calories","sleep","active"},
                    "date_time >=? AND date_time <=? ",
                    new String[]{String.valueOf(startCalendar.getTimeInMillis()), String.valueOf(endCalendar.getTimeInMillis())},
                    null, null, "date_time ASC");
            if (cursorTest3.moveToFirst() && !isCurrent) {
                while (!cursorTest3.isAfterLast()) {

                    Data_Fourbyte data_actTemp = new Data_Fourbyte(cursorTest3.getInt(3), cursorTest3.getInt(4)
                            , cursorTest3.getInt(5), cursorTest3.getInt(6),cursorTest3.getInt(7)==1,cursorTest3.getInt(8)==1);

                    if(cursorTest3.getString(1) != null)
                        data_actTemp.setDeviceID(cursorTest3.getString(1));

                    // Shifted like the rows of the other tables so that start times line up across
                    // day boundaries.
                    data_actTemp.setStartTime(cursorTest3.getLong(2)-(current*60*1000));


                    sameId = false;
                    for(Data_Fourbyte d : actList){
                        if(!time_diff.equals(cursorTest3.getString(2)))
                            {
                            time_diff = cursorTest3.getString(2);

                            if(d.getStartTime() == data_actTemp.getStartTime()){
                                sameId = true;
                                break;
                            }
                        }
                    }


                    if(!sameId)actList.add(data_actTemp);

                    cursorTest3.moveToNext();
                }
            }
            cursorTest3.close();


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

}
