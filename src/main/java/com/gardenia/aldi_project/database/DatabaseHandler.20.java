/*
 * Stores GPS watch workout records and daily heart-rate logs in SQLite. Each workout has a summary
 * row in gps19016_summary keyed by its start-time string, lap rows in gps19016_lap keyed by that
 * same string, and its own per-second table whose name is built from the string. Creating a
 * summary also creates that per-second table. Renaming a workout's start string moves the summary,
 * the per-second table and the lap rows together. Daily heart-rate logs are merged into 288
 * five-minute slots before being written back as one text value per day.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.raltalix.ble.BLEwatch_lap_RaltaLix;
import com.gardenia.aldi_project.watch.BLEwatch_lap;
import com.gardenia.aldi_project.watch.BLEwatch_summary;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every method opens the database through this helper's getWritableDatabase or getReadableDatabase
 * and does not close the database itself, only the cursors it uses.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Inserts one lap row for a workout; the row has no unique key here, so calling it twice for
     * the same lap stores two rows.
     */
    public void CreateGPSLapData_19016(BLEwatch_lap ewatch_lap){
        Log.d("AldiDB", "10115 : CreateGPSLapData_19016 (BLEwatch_lap)");
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The string form of the start time goes into start_time, so lap rows match the summary's
        // start_time_string; the lap delete and rename methods rely on this.
        values.put("start_time", ewatch_lap.getStartTime_S());
        values.put("number", ewatch_lap.getLap_Num());
        values.put("distance", ewatch_lap.getDistance());
        values.put("duration", ewatch_lap.getDuration());
        values.put("speed", ewatch_lap.getSpeed());
        values.put("pace", ewatch_lap.getPace());
        values.put("lat", ewatch_lap.getLatitude());
        values.put("lon", ewatch_lap.getLongitude());
        values.put("calories", ewatch_lap.getCalories());
        values.put("hr", ewatch_lap.getHeartRate());

        // insert row
        db.insert("gps19016_lap", null, values);

    }

    /**
     * Same column mapping as the BLEwatch_lap overload, for laps from the other watch model.
     */
    public void CreateGPSLapData_19016(BLEwatch_lap_RaltaLix ewatch_lap) {

        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        Log.d("AldiDB", "10037 : CreateGPSLapData_19016 (BLEwatch_lap_RaltaLix) ");
        values.put("start_time", ewatch_lap.getStartTime_S());
        values.put("number", ewatch_lap.getLap_Num());
        values.put("distance", ewatch_lap.getDistance());
        values.put("duration", ewatch_lap.getDuration());
        values.put("speed", ewatch_lap.getSpeed());
        values.put("pace", ewatch_lap.getPace());
        values.put("lat", ewatch_lap.getLatitude());
        values.put("lon", ewatch_lap.getLongitude());
        values.put("calories", ewatch_lap.getCalories());
        values.put("hr", ewatch_lap.getHeartRate());

        // insert row
        db.insert("gps19016_lap", null, values);

    }

    //Check the UniqueID from Database
    public String Check_GPSUniqueCode_GPS20(String starttime){
        // Returns an empty string when no summary has this start string, but null when the stored
        // code is "0", so callers can tell the two cases apart.
        String uniquecode = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("gps19016_summary", new String[] {"id", "type", "start_time",
                "distance", "spd", "duration", "calories",
                "start_time_string", "unique_code", "manual", "hr", "hr_max",
                "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor",
                "comment"}, "start_time_string" + " = ?", new String[] {starttime},
                null, null, null);


        if (c.moveToFirst()) {
            while (c.isAfterLast() == false) {

                // Index 8 is unique_code by its position in the projection; if several rows match,
                // the last row read wins.
                uniquecode=c.getString(8);
                Log.d("AldiDB", "10290 : Check_GPSUniqueCode_GPS20 : Check Unique CodeDB: " + uniquecode);
                if(uniquecode!=null && uniquecode.equals("0"))
                    uniquecode = null;
                c.moveToNext();
            }
        }

        // close the db connection
        c.close();
        return uniquecode;
    }

    /**
     * Removes every lap row of one workout, matched on the same start string the laps were stored
     * with.
     */
    public void GPS20_DeleteGPSLapData(String starttime){
        SQLiteDatabase db = this.getWritableDatabase();

        // delete lap data
        db.delete("gps19016_lap", "start_time" + "=?",
                new String[] { String.valueOf(starttime) });

    }

    public void GPS20_DeleteGPSSecondData(String starttime){
        SQLiteDatabase db = this.getWritableDatabase();

        // Per-second table names swap '-', ' ' and ':' for '_', so a start string "a-b c:d" maps
        // to gps19016_second_a_b_c_d; the create and rename code builds the name the same way.
        String reformat = starttime.replace("-", "_")
                .replace(" ", "_")
                .replace(":", "_");
        String DatabaseTable = "gps19016_second_" + reformat;



        // IF EXISTS keeps this from failing when the workout never had a per-second table.
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseTable);


    }

    public int GPS20_DeleteGPSSummary(String starttime){
        // Stays 0 when no summary row matches, and 0 is then what the caller receives.
        int column_number=0;
        Log.d("AldiDB", "10199 : GPS20_DeleteGPSSummary : startdate = " + starttime);
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor_pri = db.query(
                "gps19016_summary",
                new String[] {"id","type", "start_time",
                        "distance", "spd", "duration", "calories",
                        "start_time_string", "unique_code", "manual", "hr", "hr_max",
                        "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor",
                        "comment"},
                "start_time_string" + " = ?",
                new String[] { starttime },
                null,
                null,
                "start_time" + " DESC");

        // looping through all rows, keeping the id of the last one
        if (cursor_pri.moveToFirst()) {
            // Rows are read newest first, so the id kept after the loop is that of the matching
            // row with the oldest start_time.
            do {
                column_number = cursor_pri.getInt(0);
            } while (cursor_pri.moveToNext());
        }


        // delete summary data
        db.delete("gps19016_summary", "start_time_string" + "=?",
                new String[] { String.valueOf(starttime) });

        // close the db connection
        cursor_pri.close();

        Log.d("AldiDB", "10343 : GPS20_DeleteGPSSummary : column_number = " + column_number);
        // The id is read before the delete, so it identifies a row that no longer exists.
        return column_number;
    }

    /**
     * Creates a summary and its per-second table only when no summary yet has this start string;
     * if one exists, nothing is written.
     */
    public void GPS19016_sync_createHRDataT(BLEwatch_summary ewatch_summary,String starttime){
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values_ = new ContentValues();
        values_.put("type", ewatch_summary.getType());
        values_.put("start_time", ewatch_summary.getStartTime());
        values_.put("distance", ewatch_summary.getdistance());
        values_.put("duration", ewatch_summary.getduration());
        values_.put("calories", ewatch_summary.getcalories());
        values_.put("start_time_string", ewatch_summary.getStartTime_S());
        values_.put("spd", ewatch_summary.getSpeed());
        values_.put("hr", ewatch_summary.getHeartRate());
        values_.put("hr_max", ewatch_summary.getHeartRate_max());
        values_.put("hr_high", ewatch_summary.getHeartRate_H());
        values_.put("hr_low", ewatch_summary.getHeartRate_L());
        values_.put("hr_nor",ewatch_summary.getHeartRate_N());
        // New summaries start as not synced, not edited and not manual.
        values_.put("sync",0);
        values_.put("edit","0");
        values_.put("manual",0);

        // Unique codes take the form "19016-" + starttime + "-" + N, and N is numbered per
        // starttime.
        String SUMMARY_UNIQUE_ID="19016-" + starttime;
        int comparator=0;

        Cursor c1 = db.query("gps19016_summary", new String[] {"id", "type", "start_time",
                "distance", "spd", "duration", "calories",
                "start_time_string", "unique_code", "manual", "hr", "hr_max",
                "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor",
                "comment"}, "start_time_string" + " = ?", new String[] {ewatch_summary.getStartTime_S()},
                null, null, "start_time" + " DESC");

        if (c1.getCount() == 0) {
            // Finds every code that contains this prefix, to choose the next free N.
            Cursor c2 = db.query("gps19016_summary", new String[] {"id", "type", "start_time",
                    "distance", "spd", "duration", "calories",
                    "start_time_string", "unique_code", "manual", "hr", "hr_max",
                    "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor",
                    "comment"}, "unique_code" + " LIKE ?", new String[]{"%" + SUMMARY_UNIQUE_ID + "%"},
                    null, null, "unique_code" + " DESC");
            if (c2.moveToFirst()) {
                while (!c2.isAfterLast()) {

                    String temp;
                    String temp2;
                    String temp3;

                    temp = c2.getString(8);
                    // Takes the text after the second hyphen as N. Integer.valueOf throws
                    // NumberFormatException if that text is not a plain integer, and nothing in
                    // this method catches it.
                    temp2 = temp.substring(temp.indexOf("-") + 1);
                    temp3 = temp2.substring(temp2.indexOf("-") + 1);
                    int compare = Integer.valueOf(temp3);
                    Log.d("AldiDB", "10351 : GPS19016_sync_createHRDataT : comparator = " + compare);
                    if (compare > comparator)
                        comparator = compare;
                    c2.moveToNext();
                }
            }
            // unique code numbering starts at 2000
            if (comparator >= 2000)
                comparator = comparator + 1;
            else
                comparator = 2000;
            c2.close();

            // For example, if the previous step chose 2004, the stored code is SUMMARY_UNIQUE_ID
            // followed by "-2004".
            values_.put("unique_code", SUMMARY_UNIQUE_ID + "-" + comparator);
            Log.d("AldiDB", "10361 : GPS19016_sync_createHRDataT : KEY_UNIQUE :\u3000" +SUMMARY_UNIQUE_ID + "-" + comparator );
            db.insert("gps19016_summary", null, values_);

            String reformat = ewatch_summary.getStartTime_S().replace("-", "_")
                    .replace(" ", "_")
                    .replace(":", "_");


            String DatabaseTable = "gps19016_second_" + reformat;
            // One row per recorded second: second_index, speed, heart rate and position, with id
            // as the primary key.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseTable +
                    "(id INTEGER PRIMARY KEY," +
                    "second_index INTEGER," +
                    "speed REAL," +
                    "hr INTEGER," +
                    "lat REAL," +
                    "lon REAL" +
                    ")");
        }

        c1.close();
    }

    /**
     * Rewrites the summary found by the old start string (starttime) with the watch's values, and
     * moves its per-second table and laps to the new start string.
     */
    public void GPS19016_sync_createHRData(BLEwatch_summary ewatch_summary,String starttime){
        Log.d("AldiDB", "9728 : GPS19016_sync_createHRData");
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("type", ewatch_summary.getType());
        values.put("start_time", ewatch_summary.getStartTime());
        values.put("distance", ewatch_summary.getdistance());
        values.put("duration", ewatch_summary.getduration());
        values.put("calories", ewatch_summary.getcalories());
        values.put("start_time_string", ewatch_summary.getStartTime_S());
        values.put("spd", ewatch_summary.getSpeed());
        values.put("hr", ewatch_summary.getHeartRate());
        values.put("hr_max", ewatch_summary.getHeartRate_max());
        values.put("hr_high", ewatch_summary.getHeartRate_H());
        values.put("hr_low", ewatch_summary.getHeartRate_L());
        values.put("hr_nor",ewatch_summary.getHeartRate_N());
        values.put("sync",0);
        values.put("edit","0");
        values.put("manual",0);
        values.put("comment",ewatch_summary.getComment());

        Cursor c1 = db.query("gps19016_summary", new String[] {"id","type", "start_time", "distance", "spd",
                "duration", "calories", "start_time_string", "unique_code", "manual", "hr",
                "hr_max", "hr_high", "hr_low", "ver", "sync",
                "edit", "hr_nor","comment"},
                "start_time_string" + " = ?", new String[] {ewatch_summary.getStartTime_S()},
                null, null, "start_time" + " DESC");

        // Runs when the new start string is unused, or unchanged; if the new string already
        // belongs to another summary, nothing is updated.
        if(c1.getCount() == 0 || starttime.equals(ewatch_summary.getStartTime_S())) { //no duplicated start_time
            // unique_code is not in values, so the summary keeps its old code even when its start
            // string changes.
            db.update("gps19016_summary", values, "start_time_string" + " =? ", new String[]{starttime});

            String reformat = ewatch_summary.getStartTime_S().replace("-", "_")
                    .replace(" ", "_")
                    .replace(":", "_");

            String reformat2 = starttime.replace("-", "_")
                    .replace(" ", "_")
                    .replace(":", "_");

            String DatabaseTable = "gps19016_second_" + reformat;
            String DatabaseTable2 = "gps19016_second_" + reformat2;

            // The rename runs in its own transaction, and it is marked successful only when
            // execSQL does not throw.
            db.beginTransactionNonExclusive();

            try {
                // Renames only when the start string changed; ALTER TABLE fails if the old table
                // is missing or the new name is taken.
                if(!starttime.equals(ewatch_summary.getStartTime_S())) {
                    db.execSQL("ALTER TABLE "+ DatabaseTable2 +" RENAME TO "+ DatabaseTable +";");
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            ContentValues values_1 = new ContentValues();
            values_1.put("start_time", ewatch_summary.getStartTime_S());
            // Points the lap rows at the new start string so they stay linked to the renamed
            // summary.
            db.update("gps19016_lap", values_1, "start_time" + " =? ", new String[]{starttime});

        }
        c1.close();
    }


    /**
     * Each map holds one day: Date, Time_Span, HeartRate_Average and HeartRate_Logging, a
     * comma-separated list of "MMMM-value" entries. Days with no stored row are inserted as given;
     * existing days are merged and updated.
     */
    public void HeartRate_LoggingCreate_19016(ArrayList<HashMap<String, String>> logging_list) {

        String value1;
        String value2;
        String temp1;
        String HeartRate_Logging;

        Log.d("AldiDB", "7782 : HeartRate_LoggingCreate_19016_1");

        SQLiteDatabase db = this.getWritableDatabase();

        // All days share one transaction, so one exception stops the loop and rolls back every day
        // in the list.
        db.beginTransactionNonExclusive();

        try {
            for (HashMap<String, String> Logging : logging_list) {

                Log.d("AldiDB", "7787 : HeartRate_LoggingCreate_19016_2 : Data = " + Logging.get("Date"));
                HashMap<String, String> Logging_1 = null;

                // The lookup matches on the date as a substring of hr_date, and returns the first
                // matching row or null.
                Logging_1 = HeartRate_LoggingRead_Day_19016(Logging.get("Date"));


                // New days are stored exactly as received, without merging or recomputing the
                // average.
                if(Logging_1 == null){//Create New
                    ContentValues values = new ContentValues();
                    values.put("hr_date", Logging.get("Date"));
                    values.put("hr_span", Logging.get("Time_Span"));
                    values.put("hr_average", Logging.get("HeartRate_Average"));
                    values.put("hr_value", Logging.get("HeartRate_Logging"));
                    values.put("sync", "0");
                    values.put("edit", "0");

                    // insert row
                    db.insert("gps19016_daily_heartrate", null, values);

                }
                else{//Read Existing and Append this.
                    Log.d("AldiDB", "7484 : Append to the list");
                    int[] temp;
                    //initial
                    temp = new int[288];
                    // Each slot is five minutes, so 288 slots cover a day, and -1 marks a slot
                    // with no reading.
                    for(int i=0; i<288; i++)
                        temp[i] = -1;
                    // Stored readings are loaded first, so they take precedence over incoming
                    // readings for the same slot.
                    if( (HeartRate_Logging=Logging_1.get("HeartRate_Logging")) !=null){
                        while(HeartRate_Logging.contains(",")) {
                            temp1 = HeartRate_Logging.substring(0,HeartRate_Logging.indexOf(","));
                            HeartRate_Logging=HeartRate_Logging.substring(HeartRate_Logging.indexOf(",")+1);
                            // The first four characters are the minute of the day; substring(5)
                            // skips them and the separator to reach the value.
                            value1=temp1.substring(0,4);
                            int count = Integer.valueOf(value1)/5;//minute of the day, one slot per 5 minutes
                            value2=temp1.substring(5);
                            int hr_value = Integer.valueOf(value2);

                            // A slot is written only while it holds -1 or a value below 40, so its
                            // first reading of 40 or more is kept and later readings are ignored.
                            if(temp[count] < 40)//filter the  < 40
                                temp[count]=hr_value;

                        }
                        // The entry after the last comma, or the only entry when there is no
                        // comma, is handled outside the loop.
                        value1=HeartRate_Logging.substring(0,4);
                        int count = Integer.valueOf(value1)/5;//minute of the day, one slot per 5 minutes
                        value2=HeartRate_Logging.substring(5);
                        int hr_value = Integer.valueOf(value2);
                        if(temp[count] < 40)//filter the  < 40
                            temp[count]=hr_value;
                    }
                    //Start to add more.
                    if( (HeartRate_Logging=Logging.get("HeartRate_Logging")) !=null){
                        while(HeartRate_Logging.contains(",")) {
                            temp1 = HeartRate_Logging.substring(0,HeartRate_Logging.indexOf(","));
                            HeartRate_Logging=HeartRate_Logging.substring(HeartRate_Logging.indexOf(",")+1);
                            value1=temp1.substring(0,4);
                            int count = Integer.valueOf(value1)/5;//minute of the day, one slot per 5 minutes
                            value2=temp1.substring(5);
                            int hr_value = Integer.valueOf(value2);
                            if(temp[count] < 40)//filter the  < 40
                                temp[count]=hr_value;
                        }
                        value1=HeartRate_Logging.substring(0,4);
                        int count = Integer.valueOf(value1)/5;//minute of the day, one slot per 5 minutes
                        value2=HeartRate_Logging.substring(5);
                        int hr_value = Integer.valueOf(value2);
                        if(temp[count] < 40)//filter the  < 40
                            temp[count]=hr_value;
                    }
                    String send = "";
                    int Heartbeat_average=0;
                    int Count_average=0;
                    // Rebuilds the log in slot order, so duplicates and unsorted input become one
                    // entry per slot.
                    for(int i=0 ; i<288 ; i++){
                        if(temp[i] != -1){
                            String change = "";
                            // Slot 121 writes minute 605 as "0605"; an input minute of 607 also
                            // lands in slot 121 and comes back as "0605".
                            change = String.valueOf(i*5);
                            if(change.length()==1)
                                change = "000" + change;
                            else if(change.length()==2)
                                change = "00" + change;
                            else if(change.length()==3)
                                change = "0" + change;
                            send = send + (change+"-"+temp[i]+",");

                            //Calculate the average
                            if(temp[i] > 40 && temp[i]<225){
                                Heartbeat_average=Heartbeat_average + temp[i];
                                Count_average++;
                            }
                        }
                    }
                    try{
                        // Drops the trailing comma. An empty log makes substring(0, -1) throw, and
                        // the catch turns it into a null hr_value.
                        String send2 = send.substring(0, send.length() - 1 );
                        send = send2;
                    }
                    catch(Exception e)
                    {
                        send = null;
                    }

                    // Integer division truncates, so readings of 70 and 73 average to 71; with no
                    // counted reading, the average stays 0.
                    if(Count_average > 0){
                        Heartbeat_average=Heartbeat_average/Count_average;
                    }


                    HashMap<String, String> values2 = new HashMap<String, String>();
                    values2.put("Date", Logging.get("Date"));
                    values2.put("Time_Span", Logging.get("Time_Span"));
                    values2.put("HeartRate_Average", String.valueOf(Heartbeat_average));
                    // The merged row is written through the update method, which matches hr_date
                    // as a prefix of the date.
                    values2.put("HeartRate_Logging", send);


                    // Updating row
                    HeartRate_LoggingUpdate_19016(values2);
                }
            }
            // Reached only if no day threw an exception; otherwise endTransaction rolls back and
            // the exception is only printed.
            db.setTransactionSuccessful();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }

    }

    /**
     * Overwrites every row whose hr_date starts with the given Date; if no row matches, nothing is
     * written.
     */
    public void HeartRate_LoggingUpdate_19016(HashMap<String, String> values) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values1 = new ContentValues();
        values1.put("hr_date", values.get("Date"));
        values1.put("hr_span", values.get("Time_Span"));
        values1.put("hr_average", values.get("HeartRate_Average"));
        values1.put("hr_value", values.get("HeartRate_Logging"));


        // Updating row
        db.update("gps19016_daily_heartrate", values1, "hr_date" + " Like?",
                new String[]{ values.get("Date") + "%" });


    }

    public HashMap<String, String> HeartRate_LoggingRead_Day_19016(String date) {

        HashMap<String, String> data;
        SQLiteDatabase db = this.getReadableDatabase();

        Log.d("AldiDB", "7605 : HeartRate_LoggingRead_Day_19016 : check date: " + date);

        // Matches hr_date containing the date anywhere, which is wider than the prefix match the
        // update method uses.
        Cursor c = db.query("gps19016_daily_heartrate", new String[] {"id", "hr_date",
                        "hr_span", "hr_average", "hr_value"},
                "hr_date" + " LIKE ?", new String[]{"%" + date + "%" }, null,null,null);

        if (c.moveToFirst()) {
            while (c.isAfterLast() == false) {
                data = new HashMap<String, String>();
                data.put("Date", c.getString(1));
                data.put("Time_Span", c.getString(2));
                data.put("HeartRate_Average", c.getString(3));
                data.put("HeartRate_Logging", c.getString(4));
                // Returns the first matching row at once, leaving any later matches unread.
                return data;

            }
        }
        // close the db connection
        c.close();

        // null tells the caller that no row exists for this day, so a new row must be inserted.
        return null;
    }


    public void ReArrangeSpeed() {
    }

}
