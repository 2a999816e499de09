/*
 * Stores GPS watch workouts in SQLite as three linked kinds of data: one summary row per session
 * in rallatro_summary, lap rows, and one per-second table per session. All of these are tied
 * together by the session's start-time string. A per-second table is named from that string by
 * turning every '-', ' ' and ':' into '_' and adding a prefix, so every method that builds the
 * name must apply the same three replacements. Read methods walk a cursor into BLEwatch_* objects
 * and return an empty list when nothing matches. Write methods insert inside non-exclusive
 * transactions, and GPS_sync_createHRData keeps summary, per-second table and laps in step when a
 * session's start string changes.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.gardenia.aldi_project.watch.BLEwatch_lap;
import com.gardenia.aldi_project.watch.BLEwatch_point;
import com.gardenia.aldi_project.watch.BLEwatch_summary;
import java.util.ArrayList;

/**
 * Database helper whose methods each open the database through getReadableDatabase or
 * getWritableDatabase themselves, so there is no order in which they must be called.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Matches start_time with LIKE '%s%', so any lap whose start_time merely contains the argument
     * is returned, not only exact matches; rows come back in the table's natural order.
     */
    public ArrayList<  BLEwatch_lap> GPS19016_ReadAllLapData(String start_time_s){
        ArrayList<  BLEwatch_lap> GPSinfo_all = new ArrayList<   BLEwatch_lap >();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor  = db.query( "gps19016_lap",new String[]{"id","start_time","number","distance","duration","speed","pace","lat","lon","calories","hr"},
                "start_time LIKE ?",new String[]{"%"+start_time_s+"%"},null,null, null);
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                // Cursor indexes follow the projection array, so index 0 (id) is skipped and
                // indexes 1 to 10 feed the constructor in column order; reordering the array
                // shifts every argument.
                BLEwatch_lap data = new  BLEwatch_lap(cursor.getString(1),cursor.getInt(2),cursor.getDouble(3),cursor.getInt(4),cursor.getDouble(5),cursor.getString(6),cursor.getDouble(7),cursor.getDouble(8),cursor.getInt(9),cursor.getInt(10));
                GPSinfo_all.add(data);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return GPSinfo_all;
    }

    /**
     * Reads a session's per-second table, which has two layouts, and adds altitude only when the
     * table has it; for example a start string "x-y z:w" reads table gps_second_x_y_z_w.
     */
    public ArrayList<  BLEwatch_point> ReadGPSSecondData(String start_time_s){
        ArrayList<  BLEwatch_point> GPSMinute_all = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String second_str = "gps_second_"+start_time_s.replace("-","_").replace(" ","_").replace(":","_");
        // LIMIT 0 returns no rows, but the cursor still knows the table's column names, which is
        // all the layout check below needs.
        String countQuery = "SELECT * FROM " + second_str+" LIMIT 0";
        Cursor cursor = null;
        Cursor mCur_data  = db.rawQuery(countQuery, null);
        // Tables with an "alt" column store altitude as well
        if (mCur_data.getColumnIndex("alt")!=-1){
            Log.d("DebugMessage","New Table");
            mCur_data.close();
            // LIKE '%' matches every row whose second_index is not null, so this reads the whole
            // table.
            cursor  = db.query( second_str,new String[]{"id","second_index","speed","hr","lat","lon","alt"},
                    "second_index LIKE ?",new String[]{"%"},null,null, null);
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    // Latitude, longitude and heart rate go to the constructor with a 0 fourth
                    // argument. second_index is stored back through setDistance, mirroring how the
                    // CreateGPSSecondData variants fill that column.
                    BLEwatch_point data = new BLEwatch_point(cursor.getDouble(4),cursor.getDouble(5),cursor.getInt(3),0);
                    data.setSpeed(cursor.getDouble(2));
                    data.setDistance(cursor.getInt(1));
                    data.setAltitude(cursor.getInt(6));
                    GPSMinute_all.add(data);
                    cursor.moveToNext();
                }
            }
        }
        else {
                Log.d("DebugMessage","Old Table");
                mCur_data.close();
                cursor = db.query(second_str, new String[]{"id", "second_index", "speed", "hr", "lat", "lon"},
                        "second_index LIKE ?", new String[]{"%"}, null, null, null);
                if (cursor.moveToFirst()) {
                    while (cursor.isAfterLast() == false) {
                        // Old layout has no alt column, so the point keeps whatever altitude the
                        // constructor gives it.
                        BLEwatch_point data = new BLEwatch_point(cursor.getDouble(4), cursor.getDouble(5), cursor.getInt(3), 0);
                        data.setSpeed(cursor.getDouble(2));
                        data.setDistance(cursor.getInt(1));
                        GPSMinute_all.add(data);
                        cursor.moveToNext();
                    }
                }
            }

        cursor.close();
        return GPSMinute_all;
    }

    /**
     * Reads the gps19016_second_ table for the session and always asks for the alt column. The alt
     * value is passed as the constructor's fourth argument rather than through setAltitude.
     */
    public ArrayList<  BLEwatch_point> ReadGPSSecondData_19016(String start_time_s) {
        Log.d("AldiDB", "1698 : ReadGPSSecondData_19016_1");
        ArrayList<  BLEwatch_point> GPSMinute_all = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String second_str = "gps19016_second_" + start_time_s.replace("-", "_").replace(" ", "_").replace(":", "_");
        String countQuery = "SELECT * FROM " + second_str + " LIMIT 0";
        Cursor cursor = null;
        Cursor mCur_data = db.rawQuery(countQuery, null);
        Log.d("AldiDB", "1816 : ReadGPSSecondData_19016_2 and use old table");
        mCur_data.close();
        cursor = db.query(second_str, new String[]{"id", "second_index", "speed", "hr", "lat", "lon", "alt"},
                "second_index LIKE ?", new String[]{"%"}, null, null, null);
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                BLEwatch_point data = new BLEwatch_point(cursor.getDouble(4), cursor.getDouble(5), cursor.getInt(3), cursor.getInt(6));
                data.setSpeed(cursor.getDouble(2));
                data.setDistance(cursor.getInt(1));
                GPSMinute_all.add(data);
                cursor.moveToNext();
            }
        }


        cursor.close();
        return GPSMinute_all;
    }

    /**
     * Returns every summary with start_time sorted descending. The LIKE '%' filter drops only rows
     * whose start_time is null.
     */
    public ArrayList<  BLEwatch_summary> ReadAllGPSSummary(){
        ArrayList<  BLEwatch_summary> GPSsummarys = new ArrayList<  BLEwatch_summary>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query( "rallatro_summary",new String[]{"id","type","start_time","distance","spd","duration","calories",
                        "start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver", "sync", "edit", "hr_nor","comment"},
                "start_time LIKE ?",new String[]{"%"},null,null,
                "start_time DESC");
        Log.d("AldiDB", "1956 : ReadAllGPSSummary");
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                // Arguments are taken out of column order: for instance index 17 (hr_nor) sits
                // between hr_max (11) and hr_high (12), and unique_code (8) and ver (14) come
                // last, matching the constructor's parameter order.
                BLEwatch_summary data = new BLEwatch_summary(cursor.getInt(1),cursor.getLong(2),cursor.getString(7),cursor.getDouble(3),cursor.getDouble(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(10),cursor.getInt(11),cursor.getInt(17),cursor.getInt(12),cursor.getInt(13),cursor.getString(8),cursor.getString(14));
                // Only a non-null comment is set, so a session without one keeps the object's
                // default comment.
                if (cursor.getString(18)!= null){
                    data.setComment(cursor.getString(18));
                }
                GPSsummarys.add(data);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return GPSsummarys;
    }

    //*** Check whether a summary with this start time string exists ***//
    public boolean  RallaTro_checkDataBase(String Start_Time_string) {
        SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("rallatro_summary", new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories",
                            "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor","comment"},
                    "start_time_string = ?", new String[]{Start_Time_string}, null, null, null);

        // moveToFirst is false on an empty result, so the answer is true exactly when at least one
        // row has this exact start_time_string.
        if (cursor.moveToFirst()) {
            return true ;
        }
        else {
            return false;
        }
    }

    /**
     * Writes the old layout (no alt). second_index is the list position, and speed is derived from
     * positions rather than taken from the points.
     */
    public void CreateGPSSecondData(ArrayList<BLEwatch_point  > GPSMinute_all,String start_time_s){

        SQLiteDatabase db = this.getWritableDatabase();
        // One ContentValues object is reused for every row; each pass overwrites all five keys, so
        // no value from the previous point is carried into the next row.
        ContentValues values = new ContentValues();
        String GPS_Second_str = "gps_second_" + start_time_s.replace("-", "_").replace(" ", "_").replace(":", "_");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + GPS_Second_str +"(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL)");
        // All inserts share one transaction and are committed together by setTransactionSuccessful
        // and endTransaction below.
        db.beginTransactionNonExclusive();
        double distance_1 =0;
        for (int  i =0; i< GPSMinute_all.size(); i++){
            values.put("second_index", i);
            // Speed from the distance covered over the last four points
            if (i>3){
                double Lat = GPSMinute_all.get(i).getLatitude();
                double Lon = GPSMinute_all.get(i).getLongitude();
                double Lat_LAG = GPSMinute_all.get(i-4).getLatitude();
                double Lon_LAG = GPSMinute_all.get(i-4).getLongitude();
                // Kilometres times 3600, later divided by 4, gives km/h when points are one second
                // apart. For example 0.02 km over four points gives 72, then 18 km/h.
                distance_1 = LatLonToDistKM(Lat,Lon,Lat_LAG,Lon_LAG)* 3600.0;
            }
            // A value of 480 or more (120 km/h after the division) is recorded as speed 0. Because
            // distance_1 is recomputed each pass once i exceeds 3, the reset affects only that
            // row.
            if (distance_1>=480){
                distance_1 =0;
            }
            values.put("hr", GPSMinute_all.get(i).getHeartRate());
            values.put("speed", distance_1/4);
            values.put("lat", GPSMinute_all.get(i).getLatitude());
            values.put("lon", GPSMinute_all.get(i).getLongitude());
            // Inserting Row
            db.insert(GPS_Second_str, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Unlike the two-argument version, copies each point's own getdistance value into second_index
     * and its own speed unchanged, still in the old layout without alt.
     */
    public void CreateGPSSecondData(ArrayList<BLEwatch_point  > GPSMinute_all,String start_time_s, boolean new_table){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        String GPS_Second_str = "gps_second_" + start_time_s.replace("-", "_").replace(" ", "_").replace(":", "_");
        Log.d("DebugMessage", "Check GPS Second: "+GPS_Second_str);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + GPS_Second_str +"(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL)");
        db.beginTransactionNonExclusive();
        for (int  i =0; i< GPSMinute_all.size(); i++){
            values.put("second_index",GPSMinute_all.get(i).getdistance());
            values.put("hr", GPSMinute_all.get(i).getHeartRate());
            values.put("speed", GPSMinute_all.get(i).getSpeed());
            values.put("lat", GPSMinute_all.get(i).getLatitude());
            values.put("lon", GPSMinute_all.get(i).getLongitude());
            // Inserting Row
            db.insert(GPS_Second_str, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Same as the overload above but creates the alt column and stores each point's altitude.
     * CREATE TABLE IF NOT EXISTS leaves an existing table's columns as they are.
     */
    public void CreateGPSSecondData_new(ArrayList<BLEwatch_point> GPSMinute_all, String start_time_s, boolean new_table) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        String GPS_Second_str = "gps_second_" + start_time_s.replace("-", "_").replace(" ", "_").replace(":", "_");
        Log.d("DebugMessage", "Check GPS Second: " + GPS_Second_str);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + GPS_Second_str
                + "(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL,alt INTEGER)");
        db.beginTransactionNonExclusive();
        for (int i = 0; i < GPSMinute_all.size(); i++) {
            values.put("second_index", GPSMinute_all.get(i).getdistance());
            values.put("hr", GPSMinute_all.get(i).getHeartRate());
            values.put("speed", GPSMinute_all.get(i).getSpeed());
            values.put("lat", GPSMinute_all.get(i).getLatitude());
            values.put("lon", GPSMinute_all.get(i).getLongitude());
            values.put("alt", GPSMinute_all.get(i).getAltitude());
            // Inserting Row
            db.insert(GPS_Second_str, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    // Haversine distance in kilometres
    private static double LatLonToDistKM(double lat1, double lon1, double lat2, double lon2) {
        // Haversine with a 6373 km radius. For example, a 0.001 degree latitude change gives dLat
        // of about 1.745e-5 rad, a of about 7.6e-11, c of about 1.745e-5, and roughly 0.111 km.
        double earthRadiusKm = 6373;

        double dLat = Math.toRadians(lat2-lat1);
        double dLon = Math.toRadians(lon2-lon1);

        double a = Math.pow(Math.sin(dLat/2),2) + Math.pow(Math.sin(dLon/2),2) *  Math.cos(Math.toRadians(lat1)) *  Math.cos(Math.toRadians(lat2));
        double c = 2  * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        return earthRadiusKm * c;
    }

    /**
     * Inserts one lap row into rallatro_lap, the table that DeleteGPSLapData and
     * GPS_sync_createHRData use. GPS19016_ReadAllLapData reads gps19016_lap instead. There is no
     * transaction, and nothing checks for duplicates.
     */
    public void CreateGPSLapData(BLEwatch_lap GPSLap_data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("start_time", GPSLap_data.getStartTime_S());
        values.put("number", GPSLap_data.getLap_Num());
        values.put("distance", GPSLap_data.getDistance());
        values.put("duration", GPSLap_data.getDuration());
        values.put("speed", GPSLap_data.getSpeed());
        values.put("pace", GPSLap_data.getPace());
        values.put("lat", GPSLap_data.getLatitude());
        values.put("lon", GPSLap_data.getLongitude());
        values.put("calories", GPSLap_data.getCalories());
        values.put("hr", GPSLap_data.getHeartRate());
        // Inserting Row
        db.insert("rallatro_lap", null, values);

    }

    /**
     * Returns the unique_code of the last matching summary. A stored "0" becomes null, and when no
     * row matches the initial empty string is returned.
     */
    public String Check_GPSUniqueCode(String Strat_Date_S){
        String code = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query( "rallatro_summary",new String[]{"id","type","start_time","distance","spd","duration","calories",
                        "start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver","sync", "edit","hr_nor","comment"},
                "start_time_string = ?",new String[]{Strat_Date_S},null,null, null);

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                code = cursor.getString(8);
               if (code!=null){
                   if(code.equals("0")) {
                       code = null;
                   }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return code;
    }

    public void DeleteGPSLapData(String Start_Time_S){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every lap whose start_time equals the string exactly, unlike the substring match
        // used when reading laps.
        db.delete("rallatro_lap", "start_time=?",new String[]{String.valueOf(Start_Time_S)});
    }

    public void DeleteGPSSecondData(String Start_Time_S){
        SQLiteDatabase db = this.getWritableDatabase();
        // Dropping the per-second table needs the same name-building as CreateGPSSecondData,
        // otherwise the wrong table name is dropped; IF EXISTS makes a missing table a no-op.
        String minute_str = "gps_second_"+Start_Time_S.replace("-","_").replace(" ","_").replace(":","_");
        db.execSQL("DROP TABLE IF EXISTS " + minute_str);
    }

    /**
     * Reads before deleting so it can return column 0, which is the row id (not unique_code), of
     * the last matching row, or 0 when none matched. It then deletes every summary with that start
     * string.
     */
    public int DeleteGPSSummary(String Start_Time_S){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query( "rallatro_summary",new String[]{"id","type","start_time","distance","spd","duration","calories",
                        "start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver","sync", "edit","hr_nor","comment"},
                "start_time_string = ?",new String[]{Start_Time_S},null,null,
                "start_time DESC");
        int UniqueCode = 0;
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                UniqueCode = cursor.getInt(0);
                cursor.moveToNext();
            }
        }
        db.delete("rallatro_summary", "start_time_string=?",new String[]{String.valueOf(Start_Time_S)});
        cursor.close();
        return UniqueCode;
    }

    /**
     * Adds a new summary only when no row already has its start_time_string, then creates an empty
     * old-layout per-second table for it; when the start string exists, nothing is written.
     */
    public void GPS_sync_createHRDataT(BLEwatch_summary Summary_data, String MAC) {

        int CodeInt = 0;

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", Summary_data.getType());
        values.put("start_time", Summary_data.getStartTime());
        values.put("distance", Summary_data.getdistance());
        values.put("duration", Summary_data.getduration());
        values.put("calories", Summary_data.getcalories());
        values.put("start_time_string", Summary_data.getStartTime_S());
        values.put("spd", Summary_data.getSpeed());
        values.put("hr", Summary_data.getHeartRate());
        values.put("hr_max", Summary_data.getHeartRate_max());
        values.put("hr_high", Summary_data.getHeartRate_H());
        values.put("hr_low", Summary_data.getHeartRate_L());
        values.put("hr_nor", Summary_data.getHeartRate_N());
        // A new session starts with sync 0, edit "0" and manual 0, whatever the summary object
        // holds.
        values.put("sync", 0);
        values.put("edit", "0");
        values.put("manual",0);

        Cursor cursor = db.query( "rallatro_summary",new String[]{"id","type","start_time","distance","spd","duration","calories",
                        "start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver","sync", "edit","hr_nor","comment"},
                "start_time_string = ?",new String[]{Summary_data.getStartTime_S()},null,null,
                "start_time DESC");

        if(cursor.getCount() ==0 ) {
            Cursor cursor_1 = db.query( "rallatro_summary",new String[]{"id","type","start_time","distance","spd","duration","calories",
                            "start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver","sync", "edit","hr_nor","comment"},
                    "unique_code LIKE ?", new String[]{"%"+MAC+"%"}, null, null,
                    "unique_code DESC");
            // Find the highest number used after "-" in the existing unique codes
            if (cursor_1.moveToFirst()) {
                while (cursor_1.isAfterLast() == false) {
                    // Takes the digits after the first '-' of each matching code; every matched
                    // code must have only an integer there, otherwise Integer.valueOf throws
                    // NumberFormatException.
                    int code = Integer.valueOf(cursor_1.getString(8).substring(cursor_1.getString(8).indexOf("-") + 1));
                    if (code > CodeInt) {
                        CodeInt = code;
                    }
                    cursor_1.moveToNext();
                }
            }
            // Codes start at 2000 and then go one past the largest suffix found. For example,
            // existing "M-2000" and "M-2003" give 2004, while no codes, or a largest suffix of
            // 1500, give 2000.
            if (CodeInt >= 2000) {
                CodeInt = CodeInt + 1;

            } else {
                CodeInt = 2000;
            }
            cursor_1.close();
            // The appended number makes the stored code MAC-plus-counter; it is written only on
            // this new-row path.
            MAC = MAC+"-"+CodeInt;
            values.put("unique_code", MAC);
            // Inserting Row
            db.insert("rallatro_summary", null, values);
            String GPSSecond_str = "gps_second_"+Summary_data.getStartTime_S().replace("-","_").replace(" ","_").replace(":","_");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + GPSSecond_str +"(id INTEGER PRIMARY KEY,second_index INTEGER,speed REAL,hr INTEGER,lat REAL,lon REAL)");
        }
    }

    /**
     * Rewrites the summary currently stored under StartTime with Summary_data's values; the new
     * start string may differ from StartTime.
     */
    public void GPS_sync_createHRData(BLEwatch_summary Summary_data,String StartTime) {


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", Summary_data.getType());
        values.put("start_time", Summary_data.getStartTime());
        values.put("distance", Summary_data.getdistance());
        values.put("duration", Summary_data.getduration());
        values.put("calories", Summary_data.getcalories());
        values.put("start_time_string", Summary_data.getStartTime_S());
        values.put("spd", Summary_data.getSpeed());
        values.put("hr", Summary_data.getHeartRate());
        values.put("hr_max", Summary_data.getHeartRate_max());
        values.put("hr_high", Summary_data.getHeartRate_H());
        values.put("hr_low", Summary_data.getHeartRate_L());
        values.put("hr_nor", Summary_data.getHeartRate_N());
        values.put("sync", 0);
        values.put("edit", "0");
        values.put("manual",0);
        // unique_code and ver are not in values, so the update leaves those columns as they were.
        values.put("comment",Summary_data.getComment());

        Cursor cursor = db.query( "rallatro_summary",new String[]{"id","type","start_time","distance","spd","duration","calories",
                        "start_time_string","unique_code","manual","hr","hr_max","hr_high","hr_low","ver","sync", "edit","hr_nor","comment"},
                "start_time_string = ?",new String[]{Summary_data.getStartTime_S()},null,null,
                "start_time DESC");

        // Goes ahead when the new start string is unused or unchanged. For example, moving "A" to
        // "B" proceeds when no row has "B", but is skipped when another session already uses "B".
        if(cursor.getCount() ==0 || StartTime.equals(Summary_data.getStartTime_S()) ){
            // updating row
                db.update("rallatro_summary", values, "start_time_string =? ", new String[]{StartTime});
                String GPSSecond_str = "gps_second_"+Summary_data.getStartTime_S().replace("-","_").replace(" ","_").replace(":","_");
                String GPSSecond_str_old = "gps_second_"+StartTime.replace("-","_").replace(" ","_").replace(":","_");

                db.beginTransactionNonExclusive();
                try {
                    // The rename runs only when the start string changed; otherwise the table
                    // already has the right name.
                    if (!StartTime.equals(Summary_data.getStartTime_S())){
                        db.execSQL("ALTER TABLE " + GPSSecond_str_old +" RENAME TO " + GPSSecond_str + ";");
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // endTransaction in finally closes the transaction even if ALTER throws.
                    // Without setTransactionSuccessful it rolls back, but the summary update above
                    // has already been written.
                    db.endTransaction();
                }

                ContentValues values_GPS_Lap = new ContentValues();
                values_GPS_Lap.put("start_time", Summary_data.getStartTime_S());
                // Laps still keyed by the old start string are moved to the new one so they follow
                // the renamed session.
                db.update("rallatro_lap", values_GPS_Lap, "start_time =? ", new String[]{StartTime});
        }
    }



}
