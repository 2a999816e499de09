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
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.fenvinia.data.Data_Fourbyte;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * SQLiteOpenHelper is used here only through getReadableDatabase and getWritableDatabase, and no
 * method keeps a database handle between calls.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Read only by DailyUpdatDate for the Setting_User_Unique_Code prefix; it must be assigned
     * before DailyUpdatDate reaches its insert branch, or the getString call throws a
     * NullPointerException.
     */
    private SharedPreferences Prefs;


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
                    // The number is the text after the first hyphen; a non-numeric tail makes
                    // Integer.valueOf throw, and the exception is not caught in this method.
                    int codeId = Integer.valueOf(mUniqueCursor.getString(11).substring(mUniqueCursor.getString(11).indexOf("-") + 1));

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
}
