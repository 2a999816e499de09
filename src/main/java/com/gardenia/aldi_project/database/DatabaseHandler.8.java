/*
 * Stores and reads user records in SQLite through SQLiteOpenHelper: scale measurements keyed by an
 * integer id and a uuid, daily activity summaries in three daily tables, and per-minute activity
 * records in tables named by calendar day. Every method opens its own readable or writable
 * database from the helper and touches only the tables it names. The bulk sync methods take lists
 * already parsed from a device and merge each record into its table inside a transaction, updating
 * an existing row or inserting a new one. The "ordering" column holds epoch milliseconds, and
 * every "latest" lookup sorts on it descending and takes the first row.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.raltalix.ble.Data_Fourbyte_RaltaLix;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Returns the scale row with the greatest "ordering" value for the given uuid, or null when
     * that uuid has no rows.
     */
    public Data_Scale getScaleData_Largest(String uuid) {
        SQLiteDatabase db = this.getReadableDatabase();

        // A null uuid is replaced by an empty string so the bound selection argument is never
        // null; the query then matches only rows whose uuid is the empty string.
        if(uuid==null){uuid="";}

        android.util.Log.d("DebugMessage","UUID"+uuid);
        // The LIKE "%" clause matches any non-null data_date, so it only drops rows without a
        // date; sorting by ordering descending puts the newest measurement first.
        Cursor cursor = db.query("scale",
                new String[] {
                        "id", "user", "uuid", "data_date", "data_time", "weight_value", "bmi_value",
                        "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering"
                }, "uuid" + " =? AND "+"data_date" + " LIKE ? ", new String[] {uuid,"%"}, null, null, "ordering"+" DESC");
        Data_Scale object=null;
        if (cursor.moveToFirst()) {
            // Columns reach the Data_Scale constructor out of select order: uuid(2), user(1),
            // data_date(3), data_time(4), then indexes 9, 10, 5, 7, 8, 11, 12 and 6; ordering(14)
            // is selected only for sorting and is never read.
            object =new Data_Scale(cursor.getString(2), cursor.getInt(1), cursor.getString(3), cursor.getString(4), cursor.getInt(9), cursor.getInt(10), cursor.getInt(5), cursor.getInt(7), cursor.getInt(8), cursor.getInt(11), cursor.getInt(12),cursor.getInt(6));
            object.setComment(cursor.getString(13));
            object.setPrimary_Key(cursor.getInt(0));
        }
        cursor.close();

        return object;
    }


//SQLで取ってきたものを変数に入れてる
    public Data_Scale getScaleData(int id) {
        // Looks up one scale row by its primary key; the id is converted to text for binding, and
        // null is returned when no row has that id.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("scale",
                new String[] {
                        "id", "user", "uuid", "data_date", "data_time", "weight_value", "bmi_value",
                        "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering"
                }, "id" + " = ? ", new String[] { String.valueOf(id) }, null, null, "ordering"+" DESC");
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {

            Data_Scale object = new Data_Scale(cursor.getString(2), cursor.getInt(1), cursor.getString(3), cursor.getString(4), cursor.getInt(9), cursor.getInt(10), cursor.getInt(5), cursor.getInt(7), cursor.getInt(8), cursor.getInt(11), cursor.getInt(12), cursor.getInt(6));
            object.setComment(cursor.getString(13));
            object.setPrimary_Key(cursor.getInt(0));


            return object;
        }

        cursor.close();
        return null;
    }


//データベースのアップデート機能
    public void updateScaleData(Data_Scale data){

        // Rewrites every column of the row whose id equals data.getPrimary_Key() and marks the row
        // as not yet synced.
        SimpleDateFormat Date_Time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar currentTime = Calendar.getInstance();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();


        values.put("user",data.getID());
        values.put("uuid",data.getUserUUID());

        values.put("data_date",data.getDate());
        values.put("data_time",data.getTime());

        values.put("weight_value",data.getWeight());
        values.put("bmi_value",data.getBMI());
        // Body fat, water, muscle and bone are written only when greater than zero, so a zero or
        // negative reading leaves the stored value in place instead of overwriting it.
        if(data.getBodyFat()>0) {
            values.put("bodyfat_value", data.getBodyFat());
        }
        if(data.getWaterRate()>0) {
            values.put("water_value", data.getWaterRate());
        }
        if(data.getMuscle()>0) {
            values.put("muscle_value", data.getMuscle());
        }

        if(data.getBone()>0) {
            values.put("bone_value", data.getBone());
        }
        values.put("bmr_value",data.getBMR());
        values.put("amr_value",data.getAMR());

        values.put("comment",data.getComment());

        // The ordering key is the measurement's own date and time in "yyyy-MM-dd HH:mm:ss". If
        // parsing fails the exception is swallowed and currentTime keeps the moment of the call,
        // so the row sorts as the newest.
        try{
            currentTime.setTime(Date_Time.parse(data.getDate()+" "+data.getTime()));
        }catch(Exception e){}
        values.put("ordering",currentTime.getTimeInMillis());
        // sync 0 flags the row as changed locally; SyncScaleFinished sets it back to 1 once the
        // upload is done.
        values.put("sync",0);
        values.put("edit","0");

        // When no row has that primary key, update affects nothing and no row is inserted.
        db.update("scale", values,
                "id" + "=?",
                new String[] {String.valueOf(data.getPrimary_Key())});
//Syncったとき用
    }public void SyncScaleFinished(Data_Scale data){

        SimpleDateFormat Date_Time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar currentTime = Calendar.getInstance();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("sync",1);
        values.put("edit","0");

        db.update("scale", values,
                "id" + "=?",
                new String[] {String.valueOf(data.getPrimary_Key())});
    }
// db.delete...とは言えただ単にdeleteするだけ
    public void deleteScaleData(int id){
        // Removes at most one row, since the match is on the id column.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("scale", "id" + "=?",
                new String[] { String.valueOf(id) });
    }public void deleteScaleData_ByUUID(String UUID){
        // Removes every scale row carrying this uuid.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("scale", "uuid" + "=?",
                new String[] { UUID });
    }



    //最新のデータの日付を取る
    public String sync_FindLastUpdateAnalog(){
        // Builds the date of the newest Analog_daily_data row by putting "20" before its stored
        // data_date, which the sync methods keep as a two-digit-year "yy-MM-dd" string. An empty
        // table gives "".
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Analog_daily_data",
                new String[] {
                        "id", "WB_ID", "data_date", "distance",
                        "step", "calories", "deep_time", "light_time",
                        "wake_time", "active_time", "ordering", "sync", "edit"
                }, "data_date" + " LIKE ?", new String[] {"%"}, null, null, "ordering"+" DESC");
        if (cursor.moveToFirst()) {
            return "20"+cursor.getString(2); //2=date 1=no use
        }
        return "";
    }
//最新のデータのWB_IDを取る
    public String sync_FindLastAnalog(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("Analog_daily_data",
                new String[] {
                        "id", "WB_ID", "data_date", "distance",
                        "step", "calories", "deep_time", "light_time",
                        "wake_time", "active_time", "ordering", "sync", "edit"
                }, "data_date" + " LIKE ?", new String[] {"%"}, null, null, "ordering"+" DESC");
        if (cursor.moveToFirst()) {
            if(cursor.getString(1)!=null)
                return cursor.getString(1); //1=LastReceivedMac
        }
        return "";
    }



    /**
     * Same lookup as sync_FindLastUpdateAnalog but on wb_daily: the "20"-prefixed date of the
     * newest row, or "" when the table is empty.
     */
    public String sync_FindLastUpdateWB(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_daily",
                new String[] {
                        "id", "WB_ID", "data_date", "distance",
                        "step", "calories", "deep_time", "light_time",
                        "wake_time", "active_time", "ordering", "sync", "edit"
                }, "data_date" + " LIKE ?", new String[] {"%"}, null, null, "ordering"+" DESC");
        if (cursor.moveToFirst()) {
            return "20"+cursor.getString(2);            //2=date 1=no use
        }
        return "";
    }
    /**
     * Same as sync_FindLastAnalog but on wb_daily: the WB_ID of the newest row, or "" when there
     * is none or it is null.
     */
    public String sync_FindLastWB(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("wb_daily",
                new String[] {
                        "id", "WB_ID", "data_date", "distance",
                        "step", "calories", "deep_time", "light_time",
                        "wake_time", "active_time", "ordering", "sync", "edit"
                }, "data_date" + " LIKE ?", new String[] {"%"}, null, null, "ordering"+" DESC");
        if (cursor.moveToFirst()) {
            if(cursor.getString(1)!=null)
                return cursor.getString(1); //1=LastReceivedMac
        }
        return "";
    }



    /**
     * Merges a list of daily summaries into Analog_daily_data inside one transaction, so all
     * changed rows are committed together at setTransactionSuccessful/endTransaction.
     */
    public void sync_createAnalogData(ArrayList<Data_Daily> Daily_dataset) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar currentTime = Calendar.getInstance();


        SQLiteDatabase db = this.getWritableDatabase();
        // An empty list still opens and commits a transaction and writes nothing.
        db.beginTransactionNonExclusive();

        for (Data_Daily data : Daily_dataset) {
            ContentValues values = new ContentValues();
            values.put("WB_ID", data.getDeviceID());
            values.put("data_date", data.getDate());
            values.put("distance", data.getDistance());
            values.put("step", data.getStep());
            values.put("calories", data.getCalories());
            values.put("deep_time", data.getDeepSleepTime());
            values.put("light_time", data.getLightSleepTime());
            values.put("wake_time", data.getWakeUpTime());
            values.put("active_time", data.getActiveTime());
            values.put("unique_code", data.getPrimaryKey());

            try {
                // The stored date has a two-digit year, so "20" is prefixed to parse it as
                // yyyy-MM-dd, and the time is cut to local midnight. On a parse failure the
                // Calendar keeps its earlier value: the time of the call for the first record, the
                // previous record's midnight after that.
                currentTime.setTime(formatter.parse("20"+data.getDate()));
                currentTime.set(Calendar.HOUR_OF_DAY,0);
                currentTime.set(Calendar.MINUTE,0);
                currentTime.set(Calendar.SECOND,0);
                currentTime.set(Calendar.MILLISECOND,0);
            }catch(Exception e){}
            values.put("ordering",currentTime.getTimeInMillis());

            // The row is overwritten only when its data_date matches and the new calories or steps
            // exceed the stored ones. WB_ID is not part of the match. For example, stored 300
            // calories and 4000 steps against incoming 350 and 3900: 350 > 300, so the row is
            // updated and result is 1. Incoming 200 and 3000 leaves it untouched and result is 0.
            int result  = db.update("Analog_daily_data",
                    values,
                    "("+"data_date" + "=? ) AND ( ? > "+"calories"+" OR ? > "+"step"+" )",
                    new String[]{data.getDate(), String.valueOf(data.getCalories()),String.valueOf(data.getStep())});

            // An insert needs both a zero update count and isTableRowExists_Analog returning false
            // for this device and date. A lower reading for a date already stored is therefore
            // dropped, not duplicated.
            if (!isTableRowExists_Analog(data.getDeviceID(), data.getDate())&&result==0) {
                values.put("unique_code", data.getPrimaryKey());
                // sync and edit are added only for a new row here, so an updated row keeps its
                // earlier sync and edit values. This differs from the wb_daily and gps19016
                // methods, which set them before the update.
                values.put("sync", 1);
                values.put("edit", "0");

                // Inserting Row
                db.insert("Analog_daily_data", null, values);
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }



    /**
     * Same merge rule as sync_createAnalogData, applied to wb_daily, with sync 1 and edit "0"
     * written on both the update and the insert path.
     */
    public void sync_createWBData(ArrayList<Data_Daily> Daily_dataset) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar currentTime = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        // Any exception inside the loop is caught and logged here, outside the transaction calls,
        // so setTransactionSuccessful and endTransaction run only when every record went through.
        try {
            db.beginTransactionNonExclusive();

            for (Data_Daily data : Daily_dataset) {
                android.util.Log.d("DebugMessage","Logging Daily");
                ContentValues values = new ContentValues();
                values.put("WB_ID", data.getDeviceID());
                values.put("data_date", data.getDate());
                values.put("distance", data.getDistance());
                values.put("step", data.getStep());
                values.put("calories", data.getCalories());
                values.put("deep_time", data.getDeepSleepTime());
                values.put("light_time", data.getLightSleepTime());
                values.put("wake_time", data.getWakeUpTime());
                values.put("active_time", data.getActiveTime());
                values.put("unique_code", data.getPrimaryKey());

                try {
                    currentTime.setTime(formatter.parse("20"+data.getDate()));
                    currentTime.set(Calendar.HOUR_OF_DAY,0);
                    currentTime.set(Calendar.MINUTE,0);
                    currentTime.set(Calendar.SECOND,0);
                    currentTime.set(Calendar.MILLISECOND,0);
                }catch(Exception e){}
                values.put("ordering",currentTime.getTimeInMillis());
                values.put("sync", 1);
                values.put("edit", "0");

                // The update is keyed on data_date alone, and it replaces the row only if it
                // raises calories or steps, as in the analog version.
                int result  = db.update("wb_daily",
                        values,
                        "("+"data_date" + "=? ) AND ( ? > "+"calories"+" OR ? > "+"step"+" )",
                        new String[]{data.getDate(), String.valueOf(data.getCalories()),String.valueOf(data.getStep())});
                android.util.Log.d("Checkcase","Updateresult: "+result);
                // isTableRowExists is checked after the update, so the insert happens only for a
                // device and date it reports as absent and when no row was updated.
                if (!isTableRowExists(data.getDeviceID(), data.getDate())&&result==0) {
                    values.put("unique_code", data.getPrimaryKey());
                    values.put("sync", 1);
                    values.put("edit", "0");
                    // Inserting Row
                    db.insert("wb_daily", null, values);
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }catch(Exception e){
            android.util.Log.d("DebugMessage","Error_sync_createWBData: "+e.toString());
        }
    }

    /**
     * Merges RaltaLix daily summaries into gps19016_daily_data, using the same
     * higher-calories-or-steps update rule and insert-if-absent fallback as sync_createWBData.
     */
    public void sync_createWBData_19016(ArrayList<Data_Daily_RaltaLix> Daily_dataset) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar currentTime = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransactionNonExclusive();

            for (Data_Daily_RaltaLix data : Daily_dataset) {
                Log.d("AldiDB","3589 : sync_createWBData_19016 : Logging Daily");
                ContentValues values = new ContentValues();
                values.put("WB_ID", data.getDeviceID());
                values.put("data_date", data.getDate());
                values.put("distance", data.getDistance());
                values.put("step", data.getStep());
                values.put("calories", data.getCalories());
                values.put("deep_time", data.getDeepSleepTime());
                values.put("light_time", data.getLightSleepTime());
                values.put("wake_time", data.getWakeUpTime());
                values.put("active_time", data.getActiveTime());
                values.put("unique_code", data.getPrimaryKey());

                Log.d("AldiDB","3603 : ID - Date|D|S|C|key = "+data.getDeviceID()+" - "+data.getDate()+"|"+data.getDistance()+"|"+data.getStep()+"|"+data.getCalories()+"|"+data.getPrimaryKey());
                try {
                    currentTime.setTime(formatter.parse("20"+data.getDate()));
                    currentTime.set(Calendar.HOUR_OF_DAY,0);
                    currentTime.set(Calendar.MINUTE,0);
                    currentTime.set(Calendar.SECOND,0);
                    currentTime.set(Calendar.MILLISECOND,0);
                }catch(Exception e){}
                values.put("ordering",currentTime.getTimeInMillis());
                values.put("sync", 1);
                values.put("edit", "0");

                // The result is logged with the device id, date and key so the update outcome of
                // each record can be traced.
                int result  = db.update("gps19016_daily_data",
                        values,
                        "("+"data_date" + "=? ) AND ( ? > "+"calories"+" OR ? > "+"step"+" )",
                        new String[]{data.getDate(), String.valueOf(data.getCalories()),String.valueOf(data.getStep())});
                android.util.Log.d("AldiDB","3629 : Updateresult_19016 : "+result+"|"+data.getDeviceID()+"|"+data.getDate()+"|"+data.getPrimaryKey());
                // The insert needs both isTableRowExists_19016 to return false and the update
                // count to be zero. The nested ifs give the same effect as the && in the other
                // daily methods.
                if (!isTableRowExists_19016(data.getDeviceID(), data.getDate())) {
                    android.util.Log.d("AldiDB","3632 : Updateresult_19016 ---> "+result+"|"+data.getPrimaryKey());
                    if(result==0) {
                        values.put("unique_code", data.getPrimaryKey());
                        values.put("sync", 1);
                        values.put("edit", "0");
                        // Inserting Row
                        db.insert("gps19016_daily_data", null, values);
                    }
                }
            }

            // When an exception is caught below, these two calls are skipped, and the method still
            // logs its end line.
            db.setTransactionSuccessful();
            db.endTransaction();
        }catch(Exception e){
            android.util.Log.d("AldiDB","3642 : Error_sync_createWBData_19016 : "+e.toString());
        }
        Log.d("AldiDB","3580 : End of sync_createWBData_19016");
    }

    /**
     * Writes per-minute records into tables named Analog_minute_data_ plus the local yyyy_MM_dd of
     * each record's start time. Each inner list gets its own transaction, so lists are committed
     * one by one.
     */
    public void sync_createAnalogData_minute(ArrayList<ArrayList<Data_Fourbyte>> Total_dataset){
        SQLiteDatabase db = this.getWritableDatabase();

        for (ArrayList<Data_Fourbyte> dataset: Total_dataset){
            Calendar now = Calendar.getInstance();

            // dataset.get(0) means an empty inner list throws IndexOutOfBoundsException, which is
            // not caught here.
            Analog_MinuteDataTableCreate(dataset.get(0).getStartTime(),false);

            now.setTimeInMillis(dataset.get(0).getStartTime());
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy_MM_dd");
            formatter1.format(now.getTime());

            db.beginTransactionNonExclusive();
            for (Data_Fourbyte data: dataset){
                try {
                    ContentValues values = new ContentValues();

                    // Data Value
                    values.put("WB_ID", data.getDeviceID());
                    values.put("date_time", data.getStartTime());
                    values.put("type", data.getType());
                    values.put("distance", data.getDistance());
                    values.put("move", data.getStep_or_Move());
                    values.put("calories", data.getCalories());
                    // The sleep and active booleans are stored as 1 or 0 integers.
                    values.put("sleep", data.getSleepStatus()?1:0);
                    values.put("active", data.getActiveStatus()?1:0);
                    // Minute rows arrive with sync 0, leaving them marked for upload.
                    values.put("sync", 0);
                    values.put("edit", "0");

                    // The create call is repeated for each record, so a list whose start times
                    // cross midnight still has a table for each day it touches.
                    Analog_MinuteDataTableCreate(data.getStartTime(), false);

                    now.setTimeInMillis(data.getStartTime());
                    // The table name comes from the record's own start time in local time; a
                    // record stamped in a later day's local calendar goes into that day's table.
                    String table_name = "Analog_minute_data_" + formatter1.format(now.getTime());

                    // date_time in epoch milliseconds is the match key, so re-sending a minute
                    // overwrites it instead of adding a second row.
                    int result  = db.update(table_name,
                            values,
                            "date_time" + " =? ",
                            new String[]{String.valueOf(data.getStartTime())});
                    if (result==0) {
                        // Runs only when no row had that date_time; CONFLICT_REPLACE then replaces
                        // any row that clashes on a table constraint instead of failing.
                        db.insertWithOnConflict(table_name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }

                }catch (Exception e) {

                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }

    }


    /**
     * Writes per-minute records into minute_ tables named by the local yyyy_MM_dd of each start
     * time. Unlike the analog variant, it uses a single transaction around all the lists.
     */
    public void sync_createWBData_minute(ArrayList<ArrayList<Data_Fourbyte>> Total_dataset){
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransactionNonExclusive();
        Log.d("AldiDB","3761 : sync_createWBData_minute : Allset Size = "+Total_dataset.size());
        for (ArrayList<Data_Fourbyte> dataset: Total_dataset){
            Calendar now = Calendar.getInstance();
            // Table creation is requested only for the date of the first record in each list,
            // twice with the same arguments; records from other days rely on their table already
            // existing.
            MinuteDataTableCreate(dataset.get(0).getStartTime(),false);

            now.setTimeInMillis(dataset.get(0).getStartTime());
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy_MM_dd");
            String table_name = "minute_" + formatter1.format(now.getTime());
            Log.d("AldiDB","3770 : Logging Minute "+table_name);
            Log.d("AldiDB","3773 : Check : "+(new SimpleDateFormat("HH:mm:ss:SSS")).format(Calendar.getInstance().getTime()));

            MinuteDataTableCreate(dataset.get(0).getStartTime(), false);

            for (Data_Fourbyte data: dataset){
                try {
                    ContentValues values = new ContentValues();

                    // Data Value
                    values.put("WB_ID", data.getDeviceID());
                    values.put("date_time", data.getStartTime());
                    values.put("type", data.getType());
                    values.put("distance", data.getDistance());
                    values.put("move", data.getStep_or_Move());
                    values.put("calories", data.getCalories());
                    values.put("sleep", data.getSleepStatus()?1:0);
                    values.put("active", data.getActiveStatus()?1:0);
                    values.put("sync", 0);
                    values.put("edit", "0");

                    now.setTimeInMillis(data.getStartTime());
                    // table_name is recomputed from each record's start time, so records from one
                    // list can go into different day tables.
                    table_name = "minute_" + formatter1.format(now.getTime());
                    // The update is keyed on date_time and falls back to an insert with
                    // CONFLICT_REPLACE, the same upsert as the analog minute method.
                    int result  = db.update(table_name,
                            values,
                            "date_time" + " =? ",
                            new String[]{String.valueOf(data.getStartTime())});
                    if (result==0) {
                        db.insertWithOnConflict(table_name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }catch (Exception e) {
                    Log.d("AldiDB","Error? "+e.toString());
                    e.printStackTrace();
                }
            }

        }

        // If an inner list is empty, get(0) throws before this point and neither call runs.
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Stores RaltaLix per-minute records in gps19016_minute_data_ tables, using one transaction
     * for all lists and the date_time upsert used by the other minute methods.
     */
    public void sync_createWBData_minute_19016(ArrayList<ArrayList<Data_Fourbyte_RaltaLix>> Total_dataset){
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransactionNonExclusive();
        for (ArrayList<Data_Fourbyte_RaltaLix> dataset: Total_dataset){
            Calendar now = Calendar.getInstance();

            // Only the day of the first record gets a table-creation call, which matches the
            // single table that all records of this list are written to.
            MinuteDataTableCreate_19016(dataset.get(0).getStartTime(),false);

            now.setTimeInMillis(dataset.get(0).getStartTime());
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy_MM_dd");
            String table_name = "gps19016_minute_data_" + formatter1.format(now.getTime());
            Log.d("AldiDB","3817 : sync_createWBData_minute_19016 : Logging Minute "+table_name);
            Log.d("AldiDB","3820 : sync_createWBData_minute_19016 : Check : "+(new SimpleDateFormat("HH:mm:ss:SSS")).format(Calendar.getInstance().getTime()));

            MinuteDataTableCreate_19016(dataset.get(0).getStartTime(), false);
            Log.d("AldiDB","3823 : sync_createWBData_minute_19016 : dataset_size = "+dataset.size());
            for (Data_Fourbyte_RaltaLix data: dataset){
                try {
                    ContentValues values = new ContentValues();

                    // Data Value
                    values.put("WB_ID", data.getDeviceID());
                    values.put("date_time", data.getStartTime());
                    values.put("type", data.getType());
                    values.put("distance", data.getDistance());
                    values.put("move", data.getStep_or_Move());
                    values.put("calories", data.getCalories());
                    values.put("sleep", data.getSleepStatus()?1:0);
                    values.put("active", data.getActiveStatus()?1:0);
                    values.put("sync", 0);
                    values.put("edit", "0");

                    // the table is chosen by the first record of the dataset
                    now.setTimeInMillis(dataset.get(0).getStartTime());
                    table_name = "gps19016_minute_data_" + formatter1.format(now.getTime());
                    // Records are matched by their own date_time, even though every record of the
                    // list goes into the first record's day table.
                    int result  = db.update(table_name,
                            values,
                            "date_time" + " =? ",
                            new String[]{String.valueOf(data.getStartTime())});
                    if (result==0) {
                        db.insertWithOnConflict(table_name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }catch (Exception e) {
                    // Per-record failures are logged and skipped, so the commit below still runs
                    // for the records that succeeded.
                    android.util.Log.d("DebugMessage","Error? "+e.toString());
                    e.printStackTrace();
                }
            }

        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }


}
