/*
 * Keeps a watch's per-minute activity records in SQLite, one table per calendar day, named
 * gps19016_minute_data_ plus the day as yyyy_MM_dd and an optional numbered suffix such as _0 or
 * _1. MinuteDataTableCreate_19016 creates a day's table, or the next free numbered copy when the
 * day already holds data. MinuteReadDataTableName_19016 builds the same names to read the
 * requested day and, optionally, the days around it. While reading it shifts times by the gap
 * between the current time zone and the one stored for that day. SleepData_Regrouping_19016 takes
 * such a time-ordered list and splits its sleep minutes into deep, light and wake totals.
 */
package com.gardenia.aldi_project.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.raltalix.ble.Data_Fourbyte_RaltaLix;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Extends SQLiteOpenHelper, so every method here reaches its tables through this helper's
 * getWritableDatabase and getReadableDatabase.
 */
public class DatabaseHandler extends SQLiteOpenHelper{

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
            ArrayList<Data_Fourbyte_RaltaLix> Recvlist = new ArrayList<Data_Fourbyte_RaltaLix>();
            return Recvlist;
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
}
