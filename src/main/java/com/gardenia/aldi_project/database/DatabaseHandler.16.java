/*
 * Stores and summarises watch data in a SQLite database: daily totals in gps19016_daily_data,
 * per-minute data in per-day tables named gps19016_minute_data_yyyy_MM_dd plus numbered variants
 * ending _0, _1 and so on, and read-only lookups over heart-rate and workout summary tables. Daily
 * rows come either from a batch of parsed daily records or from DailyReCalcuateData_19016, which
 * walks each minute table of a date, sums it, decodes a sleep summary string and hands the totals
 * to DailyUpdatDate_19016. A new daily row gets a unique_code "<code>-<n>", where n is one above
 * the largest existing suffix for that code, and never below 2000. Dates enter as yy-MM-dd
 * strings; "20" is prepended before parsing, and the ordering column gets that day's local
 * midnight in milliseconds.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.raltalix.ble.Data_Fourbyte_RaltaLix;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Read only when DailyUpdatDate_19016 inserts a new daily row, for the
     * "Setting_User_Unique_Code" prefix, so it must be assigned before that path runs.
     */
    private SharedPreferences Prefs;

    // ----------------------------------    RallaTro 19016 Daily Data   --------------------------------------

    public int GPS20_GetTimeZoneTable(String table_name) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Fallback result is the device's standard offset in minutes, without DST, e.g. 28800000
        // ms gives 480; it is returned unchanged when no row matches table_name.
        int timezone = (TimeZone.getDefault().getRawOffset() / 1000) / 60;

        // Column 2 is table_timezone and column 3 is table_dst, read by index below.
        Cursor cursor = db.query("gps19016_timezone_check_dst",
                new String[] {"id", "table_name", "table_timezone", "table_dst"},
                "table_name = ?",
                new String[] {table_name}, null, null, null);

        if (cursor.moveToFirst()) {
            // Each matching row overwrites timezone, so with several rows for one table_name the
            // last one returned by the query wins.
            while (!cursor.isAfterLast()) {
                // Three cases: in DST with table_dst 0 subtracts an hour from the stored zone (120
                // gives 60); in DST with table_dst nonzero keeps the device offset; outside DST
                // adds table_dst hours (120 with dst 1 gives 180).
                if(TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())   ) {
                    if(cursor.getInt(3) == 0)
                        timezone = cursor.getInt(2) - 60; // 現在處於 DST 但表格未記錄 DST 時，多扣一小時
                } else
                    timezone = cursor.getInt(2) + cursor.getInt(3) * 60;

                cursor.moveToNext();
            }
        }
        return timezone;
    }

    /**
     * Counts the minute tables of a date: 1 for the base table plus one per consecutive _0, _1 and
     * so on. With the base, _0 and _1 present and _2 absent the loop runs twice and returns 3;
     * with no base table it returns 1.
     */
    public int GPS20_checkMaxTable(Calendar tempdate_S) {
        int number = 0;

        String TableName;
        // Uses the default locale, unlike the Locale.US parser in createGPS20Data, so the table
        // name's digits follow the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        TableName = "gps19016_minute_data_" + sdf.format(tempdate_S.getTime());

        // 如果原始資料表存在才從對應的MAX才找
        if (isTableExists(TableName)) {
            TableName = TableName + "_";
            String check_TableName = TableName + "0";

            number = 1;
            int pointer_number = 0;
            while (isTableExists(check_TableName)) {
                number++;
                // Replaces everything after the last underscore with the next index, turning
                // ..._05_0 into ..._05_1; the date underscores come earlier, so only the suffix
                // changes.
                check_TableName = check_TableName.substring(0, check_TableName.lastIndexOf("_") + 1) + ++pointer_number;
            }
        }
        return (number == 0) ? 1 : number;
    }

    /**
     * Writes each record inside one transaction: dates without a row get a new row with a fresh
     * unique_code built from Device_unique_code, and dates with a row are updated only when the
     * new values pass the condition in the update below.
     */
    public void createGPS20Data(ArrayList<Data_Daily_RaltaLix> watch_value_S, String Device_unique_code) {
        Log.d("AldiDB", "8193 : createGPS20Data : dataset_size = " + watch_value_S.size());
        SimpleDateFormat getTempDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // One Calendar is reused for every record, so when a date fails to parse, ordering keeps
        // the previous record's midnight, or the current time for the first record.
        Calendar date_CS = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();

        // Inserts and updates become visible together only when setTransactionSuccessful is
        // reached after the loop.
        db.beginTransactionNonExclusive();
        for (Data_Daily_RaltaLix DataSet : watch_value_S) {

            ContentValues values = new ContentValues();
            values.put("WB_ID", DataSet.getDeviceID());
            values.put("data_date", DataSet.getDate());
            values.put("distance", DataSet.getDistance());
            values.put("step", DataSet.getStep());
            values.put("calories", DataSet.getCalories());
            values.put("deep_time", DataSet.getDeepSleepTime());
            values.put("light_time", DataSet.getLightSleepTime());
            values.put("wake_time", DataSet.getWakeUpTime());
            values.put("active_time", DataSet.getActiveTime());
            try {
                date_CS.setTime(getTempDate.parse("20" + DataSet.getDate()));    // 日期為 yy-MM-dd，補上 "20" 再解析
                // Clearing the time fields makes ordering the local midnight of the day, so
                // records of the same date always get the same ordering value.
                date_CS.set(Calendar.HOUR_OF_DAY, 0);
                date_CS.set(Calendar.MINUTE, 0);
                date_CS.set(Calendar.SECOND, 0);
                date_CS.set(Calendar.MILLISECOND, 0);
            } catch (Exception e) {
            }

            values.put("ordering", date_CS.getTimeInMillis());
            Log.d("AldiDB", "8222 : createGPS20Data : " + DataSet.getDate() + "  " + DataSet.getDeviceID());

            // The existence check matches data_date by prefix only; the device ID is tested for
            // null but not used in its query.
            if (!isTableRowExists_19016(DataSet.getDeviceID(), DataSet.getDate())) {
                values.put("sync", 0);
                values.put("edit", "0");

                // Every row whose unique_code contains the code is scanned to find the highest
                // numeric suffix.
                Cursor cursor = db.query("gps19016_daily_data",
                        new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code", "manual", "update_time", "sync", "edit"},
                        "unique_code LIKE ?",
                        new String[]{"%" + Device_unique_code + "%"}, null, null, "unique_code DESC");
                int key = 0;

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        // The suffix is the text after the first '-', e.g. "AB-2005" gives 2005; a
                        // code with its own '-' or a non-numeric suffix makes Integer.valueOf
                        // throw.
                        int key_b = Integer.valueOf(cursor.getString(11).substring((cursor.getString(11).indexOf("-")+1)));
                        key = key_b > key ? key_b : key;
                        cursor.moveToNext();
                    }
                }

                // No matching rows gives 2000, a maximum of 2005 gives 2006, and a maximum below
                // 2000 (e.g. 15) gives 2000.
                key = key >= 2000 ? key + 1 : 2000;
                cursor.close();

                values.put("unique_code", Device_unique_code + "-" + key);
                db.insert("gps19016_daily_data", null, values);
                Log.d("AldiDB", "8245 : Daily Data Not Exist " + DataSet.getDate() + "  " + DataSet.getDeviceID());
            } else {
                // 只在 calories 或 step 比較大時更新
                Log.d("AldiDB", "8247 : Daily Data Exist " + DataSet.getDate() + "  " + DataSet.getDeviceID());
                values.put("sync", 0);
                values.put("edit", "0");
                // An existing row for this device and date changes only if the new calories or
                // step exceed the stored ones and the stored active_time is below the new one;
                // e.g. stored step 100 and active 10 with new step 150 and active 12 updates, but
                // new active 10 does not.
                db.update("gps19016_daily_data", values, "(WB_ID=? AND data_date=? ) AND ( ? > calories OR ? > step ) AND ( active_time < ? )", new String[]{DataSet.getDeviceID(), DataSet.getDate(), String.valueOf(DataSet.getCalories()), String.valueOf(DataSet.getStep()), String.valueOf(DataSet.getActiveTime())});
            }

        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Updates all rows with this date, or inserts one if none exists. A zero distance, step,
     * calories or activetime is left out of the update so it cannot overwrite a stored value,
     * while the three sleep values and the sync and edit flags are always written.
     */
    public void DailyUpdatDate_19016(String Device_Name, String update_Date, int distance, int step, int calories, int Deep, int Light, int Awake, int activetime) {
        SQLiteDatabase db = this.getWritableDatabase();
        Calendar date_CS;
        String install_Device_unique_code;

        ContentValues values = new ContentValues();
        if (distance != 0)
            values.put("distance", distance);
        if (step != 0)
            values.put("step", step);
        if (calories != 0)
            values.put("calories", calories);
        if (activetime != 0)
            values.put("active_time", activetime);

        values.put("deep_time", Deep);
        values.put("light_time", Light);
        values.put("wake_time", Awake);
        values.put("sync", 0);
        values.put("edit", "0");

        // update_Date is yy-MM-dd; prepending "20" lets the yyyy pattern parse it, e.g. "24-03-05"
        // becomes 2024-03-05.
        SimpleDateFormat getTempDate = new SimpleDateFormat("yyyy-MM-dd");
        date_CS = Calendar.getInstance();

        try {
            date_CS.setTime(getTempDate.parse("20" + update_Date));
            date_CS.set(Calendar.HOUR_OF_DAY, 0);
            date_CS.set(Calendar.MINUTE, 0);
            date_CS.set(Calendar.SECOND, 0);
            date_CS.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
        }
        // If parsing failed this is the current time rather than a midnight.
        values.put("ordering", date_CS.getTimeInMillis());

        //將數據update進去資料庫中，如果calories & step 比較小則不進行動作
        int row_Num = db.update("gps19016_daily_data", values, "(data_date=? ) AND ( ? > calories OR ? > step OR calories > ?  OR active_time < ? )", new String[]{update_Date, String.valueOf(calories), String.valueOf(step) , String.valueOf(40000000L) , String.valueOf(activetime) });

        //需要判斷在update的時候，沒有對應的data需要加入new row 的機制
        if (!isTableRowExists_19016(Device_Name, update_Date)) {
            // An insert happens only when no row has this date prefix and the preceding update,
            // which matches on data_date alone, changed no rows.
            if (row_Num == 0) {

                // Unlike the update set, the new row stores every value, zeros included.
                ContentValues values_New = new ContentValues();
                values_New.put("WB_ID", Device_Name);
                values_New.put("data_date", update_Date);
                values_New.put("distance", distance);
                values_New.put("step", step);
                values_New.put("calories", calories);
                values_New.put("deep_time", Deep);
                values_New.put("light_time", Light);
                values_New.put("wake_time", Awake);
                values_New.put("active_time", activetime);
                values_New.put("sync", "0");
                values_New.put("edit", "0");
                values_New.put("ordering", date_CS.getTimeInMillis());

                // Falls back to "---" when no code is saved, so new rows then get "----<n>".
                install_Device_unique_code = Prefs.getString("Setting_User_Unique_Code", "---");

                Cursor cursor = db.query("gps19016_daily_data",
                        new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code", "manual", "update_time", "sync", "edit"},
                        "unique_code LIKE ?",
                        new String[]{"%" + install_Device_unique_code + "%"}, null, null, "unique_code DESC");

                int key = 0;
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        Log.d("AldiDB", "8301 : key | comparator | CurPointer = " + install_Device_unique_code + "|" + cursor.getString(11) + "|" + key);
                        int key_b = Integer.valueOf(cursor.getString(11).substring((cursor.getString(11).indexOf("-") + 1)));
                        key = key_b > key ? key_b : key;
                        cursor.moveToNext();
                    }
                }
                key = key < 2000 ? key = 2000 : key + 1;  // unique_code 編號從 2000 起算
                cursor.close();

                values_New.put("unique_code", install_Device_unique_code + "-" + key);
                db.insert("gps19016_daily_data", null, values_New);
            }
        }
    }

    /**
     * Rebuilds daily rows from a date's minute tables: the base table updates the row for
     * UpdateDate and each table _n updates a row whose date is UpdateDate + "_n". The loop stops
     * at the first table name that does not exist, so a gap ends it early.
     */
    public void DailyReCalcuateData_19016(String Device_Name, String UpdateDate, boolean ClearBefore_SameMinuteData) {
        // UpdateDate is yy-MM-dd; it is reformatted to yy_MM_dd and prefixed with "20", e.g.
        // "24-03-05" gives gps19016_minute_data_2024_03_05. If parsing fails, today's date is
        // used.
        SimpleDateFormat getTempDate = new SimpleDateFormat("yy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yy_MM_dd");//create sdf 取得table_name資料
        Calendar date_CS = Calendar.getInstance();
        try {
            date_CS.setTime(getTempDate.parse(UpdateDate));
        } catch (Exception e) {
        }
        String TableName_20yy_MM_dd;
        TableName_20yy_MM_dd = "gps19016_minute_data_20" + sdf.format(date_CS.getTime());

        // -1 selects the base table; the minute reader and SleepData_Regrouping_19016 get the same
        // pointer so they read the table being summed.
        int pointer = -1;
        //讀取當天的每一張表
        while (isTableExists(TableName_20yy_MM_dd)) {
            int distance = 0;
            int step = 0;
            int calories = 0;
            int ActiveTime = 0;

            ArrayList<Data_Fourbyte_RaltaLix> ReadminuteDataDataSet_S = MinuteReadDataTableName_19016(Device_Name, UpdateDate, true, pointer);

            for (Data_Fourbyte_RaltaLix DataSet : ReadminuteDataDataSet_S) {
                if (!DataSet.getSleepStatus()) {// 獲得非睡眠中的資料
                    step = step + DataSet.getStep_or_Move();
                }
                // Distance is scaled by 1000 and calories by 100 per minute record before summing,
                // whatever the sleep status.
                distance = distance + DataSet.getDistance() * 1000;
                calories = calories + DataSet.getCalories() * 100;
                // ActiveTime is the number of minute records flagged active.
                ActiveTime = ActiveTime + (DataSet.getActiveStatus() ? 1 : 0);
            }

            // 結果格式為 "start_deep-light=wake"，失敗時為 "Fail"
            String SleepData_Regrouping = SleepData_Regrouping_19016(MinuteReadDataTableName_19016(Device_Name, UpdateDate, false, pointer), UpdateDate, pointer);

            int daily_sleep_start_time = 0;
            int Deep_Sleep_Time = 0;
            int Light_Sleep_Time = 0;
            int Wake_up_Time = 0;

            // On "Fail" all sleep values stay 0, and DailyUpdatDate_19016 writes those zeros
            // because it always writes the sleep fields.
            if (!SleepData_Regrouping.equals("Fail")) {
                // Parsed by last separators, e.g. "1320_90-200=15" yields start 1320, deep 90,
                // light 200 and wake 15.
                daily_sleep_start_time = Integer.valueOf(SleepData_Regrouping.substring(0, SleepData_Regrouping.lastIndexOf("_")));//將日開始時間從結算中找出並暫時存下
                Deep_Sleep_Time = Integer.valueOf(SleepData_Regrouping.substring(SleepData_Regrouping.lastIndexOf("_") + 1, SleepData_Regrouping.lastIndexOf("-")));
                Light_Sleep_Time = Integer.valueOf(SleepData_Regrouping.substring(SleepData_Regrouping.lastIndexOf("-") + 1, SleepData_Regrouping.lastIndexOf("=")));
                Wake_up_Time = Integer.valueOf(SleepData_Regrouping.substring(SleepData_Regrouping.lastIndexOf("=") + 1, SleepData_Regrouping.length()));
            }

            //表格整理完後更新對應的日資料，再換下一張表
            if (pointer == -1) {

                if (ClearBefore_SameMinuteData && isTableExists(TableName_20yy_MM_dd + "_" + pointer)) {
                    // Zeroed totals are left out of the daily update, so only the sleep values
                    // reach the base row.
                    distance = 0;
                    step = 0;
                    calories = 0;
                    ActiveTime = 0;
                }
                DailyUpdatDate_19016(Device_Name, UpdateDate, distance, step, calories, Deep_Sleep_Time, Light_Sleep_Time, Wake_up_Time, ActiveTime);
                // After the base table the next name is the base name plus "_0".
                pointer++;
                TableName_20yy_MM_dd = TableName_20yy_MM_dd + "_" + pointer;
                continue;
            }
            // Suffixed tables are stored as their own daily rows, e.g. "24-03-05_0", which a
            // prefix lookup for "24-03-05" also matches.
            DailyUpdatDate_19016(Device_Name, UpdateDate + "_" + pointer, distance, step, calories, Deep_Sleep_Time, Light_Sleep_Time, Wake_up_Time, ActiveTime);
            pointer++;
            TableName_20yy_MM_dd = TableName_20yy_MM_dd.substring(0, TableName_20yy_MM_dd.lastIndexOf("_") + 1) + pointer;
        }

    }

    /**
     * Returns the index of the last row of the date's minute table (row count minus one, e.g. 3
     * rows give 2), or -1 when the table is empty, missing, or the query throws. UpdateDate like
     * "24-03-05" becomes gps19016_minute_data_2024_03_05.
     */
    public int GPS20_DailyTableRowCounter(String UpdateDate) {
        String TableName_query = "";
        TableName_query = "gps19016_minute_data_20" + UpdateDate;
        TableName_query = TableName_query.replace("-", "_");   //-取代成_

        SQLiteDatabase test_db = this.getReadableDatabase();
        if (TableName_query != null && test_db != null && test_db.isOpen()) {
            try {
                // Selects device_name, so a table without that column throws and yields -1;
                // DailyTableRowCounter_19016 counts the same table through WB_ID instead.
                Cursor test_cursor = test_db.rawQuery("SELECT device_name FROM " + TableName_query, null);
                if (test_cursor.moveToFirst()) {
                    test_cursor.moveToLast();
                    int res = test_cursor.getPosition();
                    test_cursor.close();
                    return res;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * LIKE '%' matches every non-null id, so this clears all heart-rate rows that have an id.
     */
    public void HeartRate_LoggingDelete()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String TABLE_Device_Daily_Heartratw = "device_daily_heartrate";

        db.delete(TABLE_Device_Daily_Heartratw, "id LIKE ?", new String[] {"%"});
    }

    /**
     * HR_date_S needs at least seven entries, each used as a hr_date prefix; rows matching any of
     * them are returned in query order. hr_value is selected but not copied into the maps.
     */
    public ArrayList<HashMap<String, String>> HeartRateReadWeekData(String[] HR_date_S) {
        ArrayList<HashMap<String, String>> heartrate_Week_List = new ArrayList<HashMap<String, String>>();
        String TABLE_Device_Daily_Heartratw = "device_daily_heartrate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_Device_Daily_Heartratw,
                new String[]{"id", "hr_date", "hr_span", "hr_average", "hr_value"},
                "( hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? OR hr_date Like ? )", new String[]{HR_date_S[0] + "%", HR_date_S[1] + "%", HR_date_S[2] + "%", HR_date_S[3] + "%", HR_date_S[4] + "%", HR_date_S[5] + "%", HR_date_S[6] + "%"}, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> heartrate_List = new HashMap<String, String>();

                heartrate_List.put("Date", cursor.getString(1));
                heartrate_List.put("Time_Span", cursor.getString(2));
                heartrate_List.put("HeartRate_Average", cursor.getString(3));
                heartrate_Week_List.add(heartrate_List);
                cursor.moveToNext();
            }
        }
        return heartrate_Week_List;
    }

    /**
     * Returns every heart-rate row whose hr_date starts with Date_M, mapped to Date, Time_Span and
     * HeartRate_Average.
     */
    public ArrayList<HashMap<String, String>> HeartRateReadSetDataM(String Date_M){
        ArrayList<HashMap<String, String>> heartrate_Month_List = new ArrayList<HashMap<String, String>>();
        String TABLE_Device_Daily_Heartrate = "device_daily_heartrate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_Device_Daily_Heartrate,
                new String[]{"id", "hr_date", "hr_span", "hr_average", "hr_value"},
                "hr_date Like ?", new String[]{Date_M + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> HR_month = new HashMap<String, String>();

                HR_month.put("Date", cursor.getString(1));
                HR_month.put("Time_Span", cursor.getString(2));
                HR_month.put("HeartRate_Average", cursor.getString(3));
                heartrate_Month_List.add(HR_month);
                cursor.moveToNext();
            }
        }
        return heartrate_Month_List;
    }

    /**
     * Same prefix lookup and map keys as HeartRateReadSetDataM; the cursor is closed before
     * returning.
     */
    public ArrayList<HashMap<String, String>> HeartRateReadSetData(String HR_Date) {
        ArrayList<HashMap<String, String>> hrmList = new ArrayList<HashMap<String, String>>();
        String TABLE_Device_Daily_Heartrate = "device_daily_heartrate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_Device_Daily_Heartrate,
                new String[]{"id", "hr_date", "hr_span", "hr_average", "hr_value"},
                "hr_date Like ? ", new String[]{HR_Date + "%"}, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> hrmMap = new HashMap<String, String>();

                hrmMap.put("Date", cursor.getString(1));
                hrmMap.put("Time_Span", cursor.getString(2));
                hrmMap.put("HeartRate_Average", cursor.getString(3));
                // Adding hrmMap to list
                hrmList.add(hrmMap);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return hrmList;
    }

    /**
     * Returns one start_time_string per chest_summary row starting with year, duplicates included,
     * so the list size is the row count.
     */
    public ArrayList<String> Check_HRMSizeInYear(String year) {
        ArrayList<String> summary_Year = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("chest_summary",
                new String[]{"id", "type", "start_time", "distance", "duration", "calories", "start_time_string"},
                "start_time_string Like ? ", new String[]{year + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                summary_Year.add(cursor.getString(6));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return summary_Year;
    }

    /**
     * Same as Check_HRMSizeInYear for rallatro_summary, whose start_time_string is column 7 in
     * this projection.
     */
    public ArrayList<String> Check_GPSizeInYear(String Date_year) {
        ArrayList<String> summary_Year = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("rallatro_summary",
                new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string"},
                "start_time_string Like ? ", new String[]{Date_year + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                summary_Year.add(cursor.getString(7));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return summary_Year;
    }

    /**
     * Returns the hr_date of every wb_heartrate_data row whose hr_date starts with year; only
     * column 2 of the wide projection is used.
     */
    public ArrayList<String> Check_WBHRizeInYear(String year) {
        ArrayList<String> summary_Year = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("wb_heartrate_data",
                new String[]{"id", "device_name", "hr_date", "hr_samplerate", "hr_distance", "hr_step", "hr_calories", "hr_speed", "hr_avhr", "hr_maxhr", "hr_uphr", "hr_lowhr",
                        "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t", "hr_inhr_t", "hr_list"},
                "hr_date LIKE ? ", new String[]{year + "%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                summary_Year.add(cursor.getString(2));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return summary_Year;
    }

    /**
     * Same computation as GPS20_DailyTableRowCounter, selecting WB_ID: last-row index, or -1 on
     * empty, missing or failing tables.
     */
    public int DailyTableRowCounter_19016(String UpdateDate) {
        String TableName_query = "";

        TableName_query = "gps19016_minute_data_20" + UpdateDate;
        TableName_query = TableName_query.replace("-", "_");   //-取代成_

        SQLiteDatabase test_db = this.getReadableDatabase();
        if (TableName_query != null && test_db != null && test_db.isOpen()) {
            try {
                Cursor test_cursor = test_db.rawQuery("SELECT WB_ID FROM " + TableName_query, null);
                if (test_cursor.moveToFirst()) {
                    test_cursor.moveToLast();
                    int res = test_cursor.getPosition();
                    test_cursor.close();

                    return res;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    private boolean isTableRowExists_19016(String Device_Name, String UpdateDate) { // 確認是否已有相同日期的資料存在
        SQLiteDatabase db = this.getReadableDatabase();
        // The result depends only on the first row whose data_date starts with UpdateDate: true
        // when its id is positive. Device_Name is only checked for null, so any device's row for
        // the date counts.
        if (Device_Name != null && UpdateDate != null && db != null && db.isOpen()) {
            Cursor cursor = db.query("gps19016_daily_data",
                    new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit"},
                    "data_date LIKE ?", new String[]{UpdateDate + "%"}, null, null, null);
            int Count = 0;

            if (cursor.moveToFirst()) {
                Count = cursor.getInt(0);
                cursor.close();
                return Count > 0;
            } else {
                Log.d("AldiDB", "5411 : isTableRowExists_19016 return false ");
                return false;
            }
        } else {
            Log.d("AldiDB", "5400 : isTableRowExists_19016 return false ");
            return false;
        }
    }

    /**
     * Returns the first daily row whose data_date starts with in_date, with WB_ID set as device
     * ID, or a placeholder with device "----" and zero values. Readdevice_table_name is only
     * logged.
     */
    public Data_Daily_RaltaLix DailyReadData_19016(String Readdevice_table_name, String in_date) {
        Log.d("AldiDB", "8151: DailyReadData_19016 : Name | Date = " + Readdevice_table_name + " | " + in_date);

        Data_Daily_RaltaLix output_dataset = new Data_Daily_RaltaLix("----", 0, 0, 0, 0, 0, 0, 0);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("gps19016_daily_data",
                new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit"},
                "data_date LIKE ?",
                new String[]{in_date + "%"}, null, null, null);
        Log.d("AldiDB", "8161 : DailyReadData_2");
        if (cursor.moveToFirst()) {
            if (!cursor.isAfterLast()) {
                // Columns 2 to 9 map to date, distance, step, calories, deep, light, wake and
                // active time in constructor order.
                output_dataset = new Data_Daily_RaltaLix(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                output_dataset.setDeviceID(cursor.getString(1));//WB_ID
                return output_dataset;
            }

            Log.d("AldiDB", "8172 : DailyReadData_4 : " + cursor.getString(2) + "|" + cursor.getInt(3) + "|" + cursor.getInt(4) + "|" + cursor.getInt(5));
        } else {
            Log.d("AldiDB", "8174 : No Data Find");
        }
        cursor.close();

        Log.d("AldiDB", "8178 : DailyReadData_End : Dataset = " + output_dataset);
        return output_dataset;
    }

    /**
     * Builds the list in two passes: rows for this device and date prefix, then rows of other
     * devices whose exact date is not yet in the list. Readdevice_table_name is a LIKE pattern, so
     * % and _ in it act as wildcards.
     */
    public ArrayList<Data_Daily_RaltaLix> DailyReadSetData_19016(String Readdevice_table_name, String in_date) {
        ArrayList<Data_Daily_RaltaLix> outputdataset = new ArrayList<Data_Daily_RaltaLix>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("gps19016_daily_data",
                new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit"},
                "WB_ID LIKE ? AND data_date Like ? ",
                new String[]{Readdevice_table_name, in_date + "%"}, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                Data_Daily_RaltaLix inneroutput = new Data_Daily_RaltaLix(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                inneroutput.setDeviceID(cursor.getString(1));//WB_ID
                outputdataset.add(inneroutput);

                cursor.moveToNext();
            }
        }

        Cursor cursor2 = db.query("gps19016_daily_data",
                new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit"},
                "data_date Like ? ",
                new String[]{in_date + "%"}, null, null, null);

        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                // Rows of the requested device are skipped here because the first pass already
                // added them.
                if (!Readdevice_table_name.equals(cursor2.getString(1))) {
                    //check is the same name in same date or not
                    boolean devicename_same_check = true;
                    // The list grows as rows are added, so for a date seen only on other devices,
                    // only the first such row is kept.
                    for (Data_Daily_RaltaLix check_same : outputdataset) {
                        if (cursor2.getString(2).equals(check_same.getDate())) {
                            devicename_same_check = false;
                        }
                    }
                    if (devicename_same_check) {
                        Data_Daily_RaltaLix inneroutput = new Data_Daily_RaltaLix(cursor2.getString(2), cursor2.getInt(3), cursor2.getInt(4), cursor2.getInt(5), cursor2.getInt(6), cursor2.getInt(7), cursor2.getInt(8), cursor2.getInt(9));
                        // Rows added in this pass carry no device ID, which separates them from
                        // the requested device's rows.
                        outputdataset.add(inneroutput);
                    }
                }
                cursor2.moveToNext();
            }
        }

        cursor2.close();
        return outputdataset;
    }
}
