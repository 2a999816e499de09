/*
 * Rebuilds per-day activity and sleep summaries from per-minute tables, and collects unsynced
 * daily rows for upload. DailyReCalcuateData walks a date's minute table and its numbered
 * siblings, sums the activity values, and gets a sleep breakdown from SleepData_Regrouping, which
 * classifies sleep minutes as deep, light or awake one at a time. It then writes each result
 * through DailyUpdatDate. The sync getters first run a refill step, then query rows whose sync is
 * 0, then attach each date's minute records. Analog_MinuteDataTableCreate creates per-day tables,
 * adding a numbered suffix when the day's table already holds rows.
 */
package com.gardenia.aldi_project.database;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Extends SQLiteOpenHelper, so every query goes through getReadableDatabase or getWritableDatabase
 * of this helper. The only instance state used here is Prefs.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Supplies the user code under key "Setting_User_Unique_Code" to the three refilling sync
     * getters. It is dereferenced without a null check, so it must be set before any of them runs.
     */
    private SharedPreferences Prefs;

    /**
     * Recomputes daily totals for one date from every minute table belonging to it: the unsuffixed
     * table first, then _0, _1 and so on, stopping at the first missing name. It writes one daily
     * row per table. date_time is expected as yy-MM-dd, and strict only affects the unsuffixed
     * table.
     */
    public void DailyReCalcuateData(String user_unique_code, String date_time, boolean strict) {
        SimpleDateFormat ft = new SimpleDateFormat("yy-MM-dd");
        SimpleDateFormat ft2 = new SimpleDateFormat("yy_MM_dd");
        Calendar cal = Calendar.getInstance();
        try {
            // The calendar only feeds the table name below; date_time itself is passed unchanged
            // to the readers and the writer.
            cal.setTime(ft.parse(date_time));
        } catch (Exception e) {
            // keeps the current date when the date cannot be parsed
        }
        // For a date_time in yy-MM-dd form the name becomes minute_20yy_MM_dd: the prefix fixes
        // the century and the two-digit year supplies the rest.
        String time_long_string = "minute_20" + ft2.format(cal.getTime());
        // -1 marks the unsuffixed table and 0 upward the numbered suffixes. The same value is
        // passed to the readers so they pick the matching table.
        int Multiple_time_index = -1;
        while (isTableExists(time_long_string)) {
            int distance = 0;
            int step = 0;
            int calories = 0;
            int activity = 0;
            int sleep_deep = 0;
            int sleep_light = 0;
            int sleep_awake = 0;
            // Steps are added only for records whose sleep flag is clear, so the shared
            // step-or-move value of sleep minutes never enters the step total.
            ArrayList<Data_Fourbyte> Time_Data_Set = MinuteReadDataTableName(user_unique_code, date_time, true, Multiple_time_index);
            for (int i = 0; i < Time_Data_Set.size(); i++) {
                if (!Time_Data_Set.get(i).getSleepStatus()) {
                    step += Time_Data_Set.get(i).getStep_or_Move();
                }
                // Distance and calories are scaled by 1000 and 100 before being summed into int
                // totals. Activity is a count of records flagged active.
                distance += Time_Data_Set.get(i).getDistance() * 1000;
                calories += Time_Data_Set.get(i).getCalories() * 100;
                activity += Time_Data_Set.get(i).getActiveStatus() ? 1 : 0;
            }
            // The false flag requests the read used for sleep, which SleepData_Regrouping turns
            // into a "total_deep-light=awake" string. On "Fail" the three sleep values stay 0.
            ArrayList<Data_Fourbyte> Sleep_Data_Set = MinuteReadDataTableName(user_unique_code, date_time, false, Multiple_time_index);
            String Sleep_Data = SleepData_Regrouping(Sleep_Data_Set, date_time, Multiple_time_index);
            if (!Sleep_Data.equals("Fail")) {
                // total sleep time is parsed but not stored
                Integer.valueOf(Sleep_Data.substring(0, Sleep_Data.lastIndexOf("_"))).intValue();
                // Each slice is cut between the last occurrences of the separators, so
                // "300_200-80=20" yields deep 200, light 80 and awake 20.
                sleep_deep = Integer.valueOf(Sleep_Data.substring(Sleep_Data.lastIndexOf("_") + 1, Sleep_Data.lastIndexOf("-"))).intValue();
                sleep_light = Integer.valueOf(Sleep_Data.substring(Sleep_Data.lastIndexOf("-") + 1, Sleep_Data.lastIndexOf("="))).intValue();
                sleep_awake = Integer.valueOf(Sleep_Data.substring(Sleep_Data.lastIndexOf("=") + 1, Sleep_Data.length())).intValue();
            }
            if (Multiple_time_index == -1) {
                // In strict mode the unsuffixed row gets zero distance, steps, calories and
                // activity when a table named with the suffix "_-1" exists. Its sleep values are
                // still written.
                if (strict && isTableExists(time_long_string + "_" + Multiple_time_index)) {
                    distance = 0;
                    step = 0;
                    calories = 0;
                    activity = 0;
                }
                DailyUpdatDate(user_unique_code, date_time, distance, step, calories, sleep_deep, sleep_light, sleep_awake, activity);
            } else {
                // A numbered table is stored under the date plus the same suffix, such as
                // date_time + "_0", so each table keeps its own daily row.
                DailyUpdatDate(user_unique_code, date_time + "_" + Multiple_time_index, distance, step, calories, sleep_deep, sleep_light, sleep_awake, activity);
            }
            // The name advances from minute_20yy_MM_dd to ..._0. A suffixed name is cut back to
            // its last underscore and given the next index, so _0 becomes _1. A gap in the
            // numbering therefore ends the loop before later tables.
            if (Multiple_time_index != -1) {
                String time_long_string2 = time_long_string.substring(0, time_long_string.lastIndexOf("_") + 1);
                Multiple_time_index++;
                time_long_string = time_long_string2 + Multiple_time_index;
            } else {
                Multiple_time_index++;
                time_long_string = time_long_string + "_" + Multiple_time_index;
            }
        }
    }

    // Returns "total_deep-light=awake" in minutes, or "Fail".
    private String SleepData_Regrouping(ArrayList<Data_Fourbyte> Sleep_Data_Set, String today, int Multiple_time_index) {
        // Splits the sleep records of the requested day into deep, light and awake blocks and
        // returns their summed minutes. today arrives as yy-MM-dd and is rewritten to the
        // underscore form before parsing. An unparsable date or an empty record list yields "Fail"
        // before any work.
        String today2 = today.replace("-", "_");
        SimpleDateFormat DFormat = new SimpleDateFormat("yy_MM_dd");
        Calendar Alldata_cal = Calendar.getInstance();
        try {
            Alldata_cal.setTime(DFormat.parse(today2));
        } catch (Exception e) {
            return "Fail";
        }
        if (Sleep_Data_Set.size() == 0) {
            return "Fail";
        }
        ArrayList<HashMap<String, Integer>> sleep_Deep_array = new ArrayList<>();
        ArrayList<HashMap<String, Integer>> sleep_Light_array = new ArrayList<>();
        ArrayList<HashMap<String, Integer>> sleep_Awake_array = new ArrayList<>();
        new SimpleDateFormat("HH");
        new SimpleDateFormat("mm");
        new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        Calendar tmep_Cal = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // All minute positions below are measured from this calendar. Records of the previous day
        // therefore fall in 0..1440, and those of the requested day above 1440.
        calendar.setTimeInMillis(Alldata_cal.getTimeInMillis());
        int sleep_start = -1;
        // midnight at the start of the previous day
        calendar.add(6, -1);
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND of java.util.Calendar,
        // and field 6 above is DAY_OF_YEAR. Together they clear the time to midnight in the
        // default time zone.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        int ELAPSED_MINUTES_PER_DAY = 24 * 60;
        // This table name uses a four-digit year, unlike the caller's minute_20 prefix. It gets
        // the caller's _N suffix whenever Multiple_time_index is not -1.
        String minuteAllData = "minute_data_" + new SimpleDateFormat("yyyy_MM_dd").format(Alldata_cal.getTime());
        if (Multiple_time_index == -1) {
            int TimeZone_Offset = (int) ((TimeZone.getDefault().getRawOffset() / 1000) / 60);
            GetTimeZoneTable(minuteAllData);
        } else {
            int TimeZone_Offset2 = (int) ((TimeZone.getDefault().getRawOffset() / 1000) / 60);
            GetTimeZoneTable(minuteAllData + "_" + Multiple_time_index);
        }
        // light_sleep and wake_time hold the start minute of the open light or awake block (-1
        // when none), and the duration fields hold its length so far. Sleep_Start_Time and
        // Sleep_Duration describe the open overall block, and all_sleep numbers each block so its
        // pieces can be found later. The countdowns count how many more minutes are forced to
        // awake or light.
        int index = 0;
        int light_sleep = -1;
        int light_duration = 0;
        int wake_time = -1;
        int all_sleep = 0;
        int Sleep_Start_Time = -1;
        int Sleep_Duration = 0;
        int wake_duration = 0;
        int Sleep_Time = 0;
        int Sleep_Temp_Time = 0;
        int light_countdown = 0;
        int wake_countdown = 0;
        while (index < Sleep_Data_Set.size()) {
            boolean heavy_move = true;
            // minutes since the start of the previous day
            tmep_Cal.setTimeInMillis(Sleep_Data_Set.get(index).getStartTime() - calendar.getTimeInMillis());
            // Example: a record starting at 01:30 on the requested day lies 1440 + 90 = 1530
            // minutes after the reference midnight.
            Sleep_Time = (int) (tmep_Cal.getTimeInMillis() / 60000L);
            int next = index + 1;
            boolean continuous;
            try {
                // A record continues the block only if the next one starts within 60000 ms. A
                // longer gap makes this record close the block like a non-sleep record.
                continuous = Sleep_Data_Set.get(next).getStartTime() - Sleep_Data_Set.get(index).getStartTime() <= 60000L;
            } catch (Exception e) {
                // the last record counts as continuous
                continuous = true;
            }
            if (Sleep_Data_Set.get(index).getSleepStatus() && continuous) {
                if (sleep_start == -1) {
                    sleep_start = Sleep_Time;
                }
                // A new block starts here. all_sleep is bumped first so every deep, light and
                // awake entry it produces carries this number.
                if (Sleep_Start_Time == -1) {
                    all_sleep++;
                    Sleep_Start_Time = Sleep_Time;
                }
                Sleep_Temp_Time++;
                int move = Sleep_Data_Set.get(index).getStep_or_Move();
                boolean moving;
                // A heavy move is a value above 180, or, once the block has two minutes, an
                // average above 180 with the previous record. Otherwise the minute is moving at 30
                // or more; from the tenth minute on it is also moving when the ten-record average
                // ending here is 30 or more.
                if (move <= 180) {
                    if (Sleep_Temp_Time >= 2) {
                        if ((move + Sleep_Data_Set.get(index - 1).getStep_or_Move()) / 2 > 180) {
                            moving = false;
                        } else {
                            if (Sleep_Temp_Time >= 10) {
                                int check_10min_sum = 0;
                                // Sleep_Temp_Time is at least 10 here and never exceeds the
                                // records visited, so index - 9 is never negative. The same
                                // reasoning keeps index - 1 valid above.
                                for (int j = index; j > index - 10; j--) {
                                    check_10min_sum += Sleep_Data_Set.get(j).getStep_or_Move();
                                }
                                int check_10min_aver = check_10min_sum / 10;
                                moving = !(move < 30 && check_10min_aver < 30);
                            } else {
                                moving = move >= 30;
                            }
                            heavy_move = false;
                        }
                    } else {
                        moving = move >= 30;
                        heavy_move = false;
                    }
                } else {
                    moving = false;
                }
                // A heavy move forces three awake minutes, this one included, followed by ten
                // light minutes. A moving minute outside an awake stretch resets light to 11; this
                // minute uses one, so the next ten are light too. Minutes with both countdowns at
                // zero are deep.
                if (heavy_move) {
                    wake_countdown = 3;
                    light_countdown = 10;
                } else if (moving && wake_countdown == 0) {
                    light_countdown = 11;
                }
                Calendar.getInstance().setTimeInMillis(Sleep_Data_Set.get(index).getStartTime());
                // An awake minute first closes any open light block, storing its start, length and
                // block number. The awake block then keeps its first minute as its start.
                if (wake_countdown != 0) {
                    if (light_sleep != -1) {
                        HashMap<String, Integer> temp = new HashMap<>();
                        temp.put("Ligh_Sleep_Time", Integer.valueOf(light_sleep));
                        temp.put("Ligh_Sleep_Duration", Integer.valueOf(light_duration));
                        temp.put("Ligh_Sleep_Number", Integer.valueOf(all_sleep));
                        sleep_Light_array.add(temp);
                        light_sleep = -1;
                        light_duration = 0;
                    }
                    if (wake_time == -1) {
                        wake_time = Sleep_Time;
                    }
                    wake_duration++;
                    wake_countdown--;
                } else if (light_countdown != 0) {
                    if (wake_time != -1) {
                        HashMap<String, Integer> temp2 = new HashMap<>();
                        temp2.put("Wake_Up_Time", Integer.valueOf(wake_time));
                        temp2.put("Wake_Up_Duration", Integer.valueOf(wake_duration));
                        temp2.put("Wake_Up_Number", Integer.valueOf(all_sleep));
                        sleep_Awake_array.add(temp2);
                        wake_time = -1;
                        wake_duration = 0;
                    }
                    if (light_sleep == -1) {
                        light_sleep = Sleep_Time;
                    }
                    light_duration++;
                    light_countdown--;
                } else if (light_sleep != -1) {
                    HashMap<String, Integer> temp3 = new HashMap<>();
                    temp3.put("Ligh_Sleep_Time", Integer.valueOf(light_sleep));
                    temp3.put("Ligh_Sleep_Duration", Integer.valueOf(light_duration));
                    temp3.put("Ligh_Sleep_Number", Integer.valueOf(all_sleep));
                    sleep_Light_array.add(temp3);
                    light_sleep = -1;
                    light_duration = 0;
                }
                // Every sleeping minute adds to the overall block length, whatever class it got,
                // so deep time is later derived by subtraction.
                Sleep_Duration++;
            } else {
                // A non-sleep record, or one followed by a gap, ends the current sleep.
                if (Sleep_Time <= ELAPSED_MINUTES_PER_DAY) {
                    // sleep ending on the previous day is discarded
                    sleep_Deep_array = new ArrayList<>();
                    sleep_Light_array = new ArrayList<>();
                    sleep_Awake_array = new ArrayList<>();
                    light_countdown = 0;
                    light_sleep = -1;
                    light_duration = 0;
                    sleep_start = -1;
                    wake_time = -1;
                    all_sleep = 0;
                    Sleep_Start_Time = -1;
                    Sleep_Duration = 0;
                    wake_duration = 0;
                    Sleep_Temp_Time = 0;
                } else {
                    // Past the previous day, the open overall, light and awake blocks are stored
                    // with their block number and their state is reset. Sleep_Temp_Time keeps
                    // counting.
                    if (Sleep_Start_Time != -1) {
                        HashMap<String, Integer> temp4 = new HashMap<>();
                        temp4.put("Deep_Sleep_Time", Integer.valueOf(Sleep_Start_Time));
                        temp4.put("Deep_Sleep_Duration", Integer.valueOf(Sleep_Duration));
                        temp4.put("Deep_Sleep_Number", Integer.valueOf(all_sleep));
                        sleep_Deep_array.add(temp4);
                        Sleep_Start_Time = -1;
                        Sleep_Duration = 0;
                    }
                    if (light_sleep != -1) {
                        HashMap<String, Integer> temp5 = new HashMap<>();
                        temp5.put("Ligh_Sleep_Time", Integer.valueOf(light_sleep));
                        temp5.put("Ligh_Sleep_Duration", Integer.valueOf(light_duration));
                        temp5.put("Ligh_Sleep_Number", Integer.valueOf(all_sleep));
                        sleep_Light_array.add(temp5);
                        light_sleep = -1;
                        light_duration = 0;
                    }
                    if (wake_time != -1) {
                        HashMap<String, Integer> temp6 = new HashMap<>();
                        temp6.put("Wake_Up_Time", Integer.valueOf(wake_time));
                        temp6.put("Wake_Up_Duration", Integer.valueOf(wake_duration));
                        temp6.put("Wake_Up_Number", Integer.valueOf(all_sleep));
                        sleep_Awake_array.add(temp6);
                        light_countdown = 0;
                        wake_time = -1;
                        wake_duration = 0;
                    } else {
                        light_countdown = 0;
                    }
                }
                // Clearing the awake countdown in both branches keeps a forced awake stretch from
                // carrying into the next block.
                wake_countdown = 0;
            }
            index = next;
        }
        // Blocks still open after the last record are stored here, so a sleep running to the end
        // of the data exists before the check below.
        if (light_sleep != -1) {
            HashMap<String, Integer> temp10 = new HashMap<>();
            temp10.put("Ligh_Sleep_Time", Integer.valueOf(light_sleep));
            temp10.put("Ligh_Sleep_Duration", Integer.valueOf(light_duration));
            temp10.put("Ligh_Sleep_Number", Integer.valueOf(all_sleep));
            sleep_Light_array.add(temp10);
        }
        if (Sleep_Start_Time != -1) {
            HashMap<String, Integer> temp11 = new HashMap<>();
            temp11.put("Deep_Sleep_Time", Integer.valueOf(Sleep_Start_Time));
            temp11.put("Deep_Sleep_Duration", Integer.valueOf(Sleep_Duration));
            temp11.put("Deep_Sleep_Number", Integer.valueOf(all_sleep));
            sleep_Deep_array.add(temp11);
        }
        if (wake_time != -1) {
            HashMap<String, Integer> temp12 = new HashMap<>();
            temp12.put("Wake_Up_Time", Integer.valueOf(wake_time));
            temp12.put("Wake_Up_Duration", Integer.valueOf(wake_duration));
            temp12.put("Wake_Up_Number", Integer.valueOf(all_sleep));
            sleep_Awake_array.add(temp12);
        }
        // a sleep still running at the end of the data is dropped
        if (Sleep_Data_Set.get(Sleep_Data_Set.size() - 1).getSleepStatus() && Sleep_Time == 2881) {
            // Removes every entry whose number equals all_sleep, which is the latest block. The
            // loops run backwards so a removal never shifts an entry not yet checked.
            for (int m = sleep_Deep_array.size() - 1; m >= 0; m--) {
                if (sleep_Deep_array.get(m).get("Deep_Sleep_Number").equals(Integer.valueOf(all_sleep))) {
                    sleep_Deep_array.remove(m);
                }
            }
            for (int m2 = sleep_Light_array.size() - 1; m2 >= 0; m2--) {
                if (sleep_Light_array.get(m2).get("Ligh_Sleep_Number").equals(Integer.valueOf(all_sleep))) {
                    sleep_Light_array.remove(m2);
                }
            }
            for (int m3 = sleep_Awake_array.size() - 1; m3 >= 0; m3--) {
                if (sleep_Awake_array.get(m3).get("Wake_Up_Number").equals(Integer.valueOf(all_sleep))) {
                    sleep_Awake_array.remove(m3);
                }
            }
            if (sleep_Deep_array.size() != 0) {
                sleep_Deep_array.get(sleep_Deep_array.size() - 1).get("Deep_Sleep_Time").intValue();
                sleep_Deep_array.get(sleep_Deep_array.size() - 1).get("Deep_Sleep_Duration").intValue();
            }
        }
        // Deep-block durations cover every sleeping minute, so deep is their sum minus light and
        // awake, and the first field equals that sum again. Example: 300 minutes with 80 light and
        // 20 awake give "300_200-80=20".
        int all_sleep_time = 0;
        for (int m4 = sleep_Deep_array.size() - 1; m4 >= 0; m4--) {
            all_sleep_time += sleep_Deep_array.get(m4).get("Deep_Sleep_Duration").intValue();
        }
        int pre_sleep4 = 0;
        int pre_sleep5 = 0;
        for (int m5 = sleep_Light_array.size() - 1; m5 >= 0; m5--) {
            pre_sleep4 += sleep_Light_array.get(m5).get("Ligh_Sleep_Duration").intValue();
        }
        for (int m6 = sleep_Awake_array.size() - 1; m6 >= 0; m6--) {
            pre_sleep5 += sleep_Awake_array.get(m6).get("Wake_Up_Duration").intValue();
        }
        int deep_sleep2 = all_sleep_time - pre_sleep4 - pre_sleep5;
        int all_sleep_time3 = deep_sleep2 + pre_sleep4 + pre_sleep5;
        return all_sleep_time3 + "_" + deep_sleep2 + "-" + pre_sleep4 + "=" + pre_sleep5;
    }

    /**
     * Refill_ActivityTracker runs first, for the user code from Prefs or "---", so the query below
     * sees whatever it wrote. Unsynced wb_daily rows then become Data_Daily objects with their
     * minute records attached.
     */
    public ArrayList<Data_Daily> getWBSyncData() {
        ArrayList<Data_Daily> result = new ArrayList<>();
        ArrayList<Data_Daily> SearchSet = new ArrayList<>();
        Refill_ActivityTracker(this.Prefs.getString("Setting_User_Unique_Code", "---"));
        String[] columns = {"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code", "manual", "update_time", "sync", "edit"};
        // LIKE "%" matches any non-null date and LIKE "0" picks unsynced rows. The columns array
        // fixes the indexes read below: 1 the device id, 2 the date, 3 to 9 the totals, and 11 the
        // unique code used as primary key.
        Cursor cursor = getReadableDatabase().query("wb_daily", columns, "data_date Like ? AND sync LIKE ? ", new String[]{"%", "0"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Data_Daily syncData = new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                syncData.setDeviceID(cursor.getString(1));
                syncData.SetPrimaryKey(cursor.getString(11));
                SearchSet.add(syncData);
                cursor.moveToNext();
            }
        }
        // Minute data is loaded after the cursor walk, with a null user code and -1, so only each
        // date's unsuffixed table is read. The cursor is closed after this loop.
        Iterator<Data_Daily> it = SearchSet.iterator();
        while (it.hasNext()) {
            Data_Daily temp = it.next();
            temp.SetSecondData(MinuteReadDataTableName(null, temp.getDate(), true, -1));
            Log.d("DebugMessage", "Check Date and size: " + temp.getDate() + "  " + temp.getSecondData().size());
            result.add(temp);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns unsynced device_daily_heartrate rows as string maps keyed Date, Time_Span,
     * HeartRate_Average and HeartRate_Logging. No order is requested, so rows come in whatever
     * order SQLite returns.
     */
    public ArrayList<HashMap<String, String>> getWBSyncDataDailyHR() {
        ArrayList<HashMap<String, String>> sync_data = new ArrayList<>();
        String[] columns = {"id", "hr_date", "hr_span", "hr_average", "hr_value"};
        Cursor cursor = getReadableDatabase().query("device_daily_heartrate", columns, "sync LIKE ? ", new String[]{"0"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> syncData_DailyHR = new HashMap<>();
                // Rows whose hr_date does not start with "1" are skipped and left unchanged in the
                // table.
                if (cursor.getString(1).startsWith("1")) {
                    syncData_DailyHR.put("Date", cursor.getString(1));
                    syncData_DailyHR.put("Time_Span", cursor.getString(2));
                    syncData_DailyHR.put("HeartRate_Average", cursor.getString(3));
                    syncData_DailyHR.put("HeartRate_Logging", cursor.getString(4));
                    sync_data.add(syncData_DailyHR);
                }
                cursor.moveToNext();
            }
        }
        return sync_data;
    }

    /**
     * Follows getWBSyncData for gps19016_daily_data. Refill_RallaTro_19016 runs first, unsynced
     * rows become Data_Daily_RaltaLix objects, and each gets minute data from
     * MinuteReadDataTableName_19016 for its unsuffixed table.
     */
    public ArrayList<Data_Daily_RaltaLix> getWBSyncData_19016() {
        Log.d("AldiDB", "6046 : getWBSyncData_19016");
        ArrayList<Data_Daily_RaltaLix> result = new ArrayList<>();
        ArrayList<Data_Daily_RaltaLix> SearchSet = new ArrayList<>();
        Refill_RallaTro_19016(this.Prefs.getString("Setting_User_Unique_Code", "---"));
        String[] columns = {"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code", "manual", "update_time", "sync", "edit"};
        Cursor cursor = getReadableDatabase().query("gps19016_daily_data", columns, "data_date Like ? AND sync LIKE ? ", new String[]{"%", "0"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Data_Daily_RaltaLix syncData = new Data_Daily_RaltaLix(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                syncData.setDeviceID(cursor.getString(1));
                syncData.SetPrimaryKey(cursor.getString(11));
                SearchSet.add(syncData);
                cursor.moveToNext();
            }
        }
        Log.d("AldiDB", "5861 : getWBSyncData_19016_2 : SearchSet_size = " + SearchSet.size());
        Iterator<Data_Daily_RaltaLix> it = SearchSet.iterator();
        while (it.hasNext()) {
            Data_Daily_RaltaLix temp = it.next();
            Log.d("AldiDB", "6076 : getWBSyncData_19016_3 : Data = " + temp.getDate());
            temp.SetSecondData(MinuteReadDataTableName_19016(null, temp.getDate(), true, -1));
            result.add(temp);
        }
        cursor.close();
        return result;
    }

    /**
     * Like getWBSyncDataDailyHR for gps19016_daily_heartrate, but without the hr_date prefix
     * filter, so every unsynced row is returned.
     */
    public ArrayList<HashMap<String, String>> getWBSyncDataDailyHR_19016() {
        ArrayList<HashMap<String, String>> sync_data = new ArrayList<>();
        String[] columns = {"id", "hr_date", "hr_span", "hr_average", "hr_value"};
        Cursor cursor = getReadableDatabase().query("gps19016_daily_heartrate", columns, "sync LIKE ? ", new String[]{"0"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> syncData_DailyHR = new HashMap<>();
                syncData_DailyHR.put("Date", cursor.getString(1));
                syncData_DailyHR.put("Time_Span", cursor.getString(2));
                syncData_DailyHR.put("HeartRate_Average", cursor.getString(3));
                syncData_DailyHR.put("HeartRate_Logging", cursor.getString(4));
                sync_data.add(syncData_DailyHR);
                cursor.moveToNext();
            }
        }
        return sync_data;
    }

    /**
     * Follows getWBSyncData for Analog_daily_data after Refill_AnalogWatch, but keeps only one
     * unsynced row per date.
     */
    public ArrayList<Data_Daily> getAnalogSyncData() {
        ArrayList<Data_Daily> result = new ArrayList<>();
        ArrayList<Data_Daily> SearchSet = new ArrayList<>();
        Refill_AnalogWatch(this.Prefs.getString("Setting_User_Unique_Code", "---"));
        String[] columns = {"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code", "manual", "update_time", "sync", "edit"};
        Cursor cursor = getReadableDatabase().query("Analog_daily_data", columns, "data_date Like ? AND sync LIKE ? ", new String[]{"%", "0"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Data_Daily syncData = new Data_Daily(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                syncData.setDeviceID(cursor.getString(1));
                syncData.SetPrimaryKey(cursor.getString(11));
                boolean Add_Flag_repeat = false;
                int i = 0;
                // A linear scan of the dates collected so far, up to n*(n-1)/2 comparisons for n
                // rows. The first row met for a date wins, in the order SQLite returns them.
                while (true) {
                    if (i >= SearchSet.size()) {
                        break;
                    } else if (cursor.getString(2).equals(SearchSet.get(i).getDate())) {
                        Add_Flag_repeat = true;
                        break;
                    } else {
                        i++;
                    }
                }
                // a second record for an already collected date is marked as synced
                if (Add_Flag_repeat) {
                    SyncFinishAnalogData(syncData);
                } else {
                    SearchSet.add(syncData);
                }
                cursor.moveToNext();
            }
        }
        Iterator<Data_Daily> it = SearchSet.iterator();
        while (it.hasNext()) {
            Data_Daily temp = it.next();
            // Kept rows get their minute records from Analog_MinuteReadDataTableName, again for
            // the unsuffixed table only.
            temp.SetSecondData(Analog_MinuteReadDataTableName(null, temp.getDate(), true, -1));
            result.add(temp);
        }
        cursor.close();
        return result;
    }

    /**
     * Creates the Analog minute table for the day holding Date_input in the default time zone.
     * Without Multiple_time it only ensures the base table exists. With it, a day whose base table
     * already holds rows gets a fresh numbered table.
     */
    public void Analog_MinuteDataTableCreate(long Date_input, boolean Multiple_time) {
        if (!Multiple_time) {
            SQLiteDatabase db = getWritableDatabase();
            // The CREATE runs inside a non-exclusive transaction. It is committed because
            // setTransactionSuccessful precedes endTransaction.
            db.beginTransactionNonExclusive();
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTimeInMillis(Date_input);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + ("Analog_minute_data_" + new SimpleDateFormat("yyyy_MM_dd").format(tempCal.getTime())) + " (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )");
            db.setTransactionSuccessful();
            db.endTransaction();
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransactionNonExclusive();
        Calendar tempCal2 = Calendar.getInstance();
        tempCal2.setTimeInMillis(Date_input);
        String Table_Time = "Analog_minute_data_" + new SimpleDateFormat("yyyy_MM_dd").format(tempCal2.getTime());
        // a filled table for this day gets the next free numbered suffix
        if (isTableExists(Table_Time) && !isTableEmpty(Table_Time)) {
            // Example: if the base table and _0 exist, the loop tries _0, cuts back to the last
            // underscore, and tries _1, which is created if free. An existing but empty base table
            // is reused, since CREATE TABLE IF NOT EXISTS leaves it untouched.
            String test_time = Table_Time + "_";
            Table_Time = test_time + "0";
            int i = 0;
            while (isTableExists(Table_Time)) {
                test_time = Table_Time.substring(0, Table_Time.lastIndexOf("_") + 1);
                i++;
                Table_Time = test_time + i;
            }
        }
        // The base and numbered tables share this one column layout.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Table_Time + " (id INTEGER PRIMARY KEY,WB_ID TEXT,date_time Integer,type INTEGER,distance INTEGER,move INTEGER,calories INTEGER,sleep INTEGER,active INTEGER,sync INTEGER,edit TEXT )");
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
