/*
 * Stores, reads and updates health measurements in a local SQLite database: blood-pressure
 * readings, scale readings, and sync flags for several daily-activity and heart-rate tables. Each
 * method opens the database through the SQLiteOpenHelper getters and works on one table by fixed
 * column names. New local rows get a text unique_code of the form prefix-number, where the number
 * comes from scanning existing codes, and start with sync 0. A sync routine later reads rows with
 * sync 0 and calls a SyncFinish method to set sync to 1. Rows pulled from the server are written
 * through sync_addScaleData with sync already 1. Every date/time pair is parsed into an
 * epoch-millisecond "ordering" value that drives newest-first sorting.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.fenvinia.data.Data_Daily;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Read only by createScaleData, which takes the user's code prefix from it under
     * "Setting_User_Unique_Code", falling back to "---".
     */
    private SharedPreferences Prefs;

    /**
     * Looks up one blood-pressure row by its id primary key and returns it, or null when no row
     * matches; the cursor is closed on both paths.
     */
    public Data_BloodPressure getBloodPressureData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("bloodpressure", new String[] { "id",
                "user", "data_date", "data_time",
                "sys_value", "dia_value",
                "pulse_value", "cardiac",
                "resting", "comment",
                "medication", "ordering"},
                "id = ? ",
                new String[] { String.valueOf(id) }, null, null, "ordering DESC");

        Data_BloodPressure entry_bloodpressure;
        // Projection indices 0 to 10 map to id through medication; cardiac and resting are stored
        // as 0/1 integers and become true only for exactly 1.
        if (c.moveToFirst() && !c.isAfterLast()) {
            entry_bloodpressure = new Data_BloodPressure(c.getInt(0), c.getInt(1), c.getString(2),
                    c.getString(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7) == 1 , c.getInt(8) == 1 ,c.getString(9) , c.getString(10));
        } else {
            entry_bloodpressure = null;
            c.close();
            return entry_bloodpressure;
        }
        c.close();
        return entry_bloodpressure;
    }

    /**
     * Inserts a new local blood-pressure row marked unsynced and not manual, giving it the next
     * free unique_code under uniqueCodePrefix.
     */
    public void addBloodPressureData(Data_BloodPressure entry_bloodpressure, String uniqueCodePrefix){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The "user" column receives getID(), not getPrimaryKey(); the row's own id is assigned by
        // SQLite on insert.
        values.put("user", entry_bloodpressure.getID());
        values.put("data_date", entry_bloodpressure.getDate());
        values.put("data_time", entry_bloodpressure.getTime());
        values.put("sys_value", entry_bloodpressure.getSystolic());
        values.put("dia_value", entry_bloodpressure.getDiastolic());
        values.put("pulse_value", entry_bloodpressure.getPulse());
        values.put("cardiac", entry_bloodpressure.getCardiac() ? 1 : 0);
        values.put("resting", entry_bloodpressure.getResting() ? 1 : 0);
        values.put("comment", entry_bloodpressure.getComment());
        values.put("medication", entry_bloodpressure.getMedication());
        // If date plus time does not parse as "yyyy-MM-dd HH:mm:ss", the exception is swallowed
        // and cal keeps the current time, so ordering becomes the moment of insertion rather than
        // the reading's time.
        try {
            cal.setTime(df.parse(entry_bloodpressure.getDate() + " " + entry_bloodpressure.getTime()));
        } catch (Exception e) { }
        values.put("sync", 0); // entry is not yet synced to server
        values.put("edit", "0");
        values.put("manual", 0);
        values.put("ordering", cal.getTimeInMillis());

        int Code_Last = 0;
        int Code_Current;
        // Collects every code containing the prefix anywhere, not just at the start, so one prefix
        // that is a substring of another also picks up the other's codes.
        Cursor c = db.query("bloodpressure", new String[] { "id", "user", "data_date", "data_time",
                        "sys_value", "dia_value", "pulse_value", "cardiac",
                        "resting", "comment", "medication", "ordering", "unique_code",
                        "manual", "update_time", "sync", "edit"},
                "unique_code LIKE ?",
                new String[] { "%" + uniqueCodePrefix + "%"}, null, null, "unique_code DESC");
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // The number is the text after the first hyphen; a code whose remainder is not an
                // integer makes Integer.valueOf throw NumberFormatException and no row is
                // inserted.
                String temp_Code = c.getString(12);
                String temp_Generated_Code = temp_Code.substring(temp_Code.indexOf("-") + 1);
                Code_Current = Integer.valueOf(temp_Generated_Code);
                // The loop takes the numeric maximum because the SQL sort on text ranks "U-999"
                // above "U-2000", so the first row is not always the highest.
                if(Code_Current > Code_Last)
                    Code_Last = Code_Current;
                c.moveToNext();
            }
        }
        // New codes continue after the highest existing number, starting at 2000
        Code_Current = Code_Last >= 2000 ? Code_Last + 1 : 2000;
        c.close();
        values.put("unique_code", uniqueCodePrefix + "-" + Code_Current );
        db.insert("bloodpressure", null, values);
    }

    /**
     * Rewrites every editable field of the row whose id equals getPrimaryKey(); unique_code and
     * manual are left as they were.
     */
    public void updateBloodPressureData(Data_BloodPressure entry_bloodpressure){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("user", entry_bloodpressure.getID());
        values.put("data_date", entry_bloodpressure.getDate());
        values.put("data_time", entry_bloodpressure.getTime());
        values.put("sys_value", entry_bloodpressure.getSystolic());
        values.put("dia_value", entry_bloodpressure.getDiastolic());
        values.put("pulse_value", entry_bloodpressure.getPulse());
        values.put("cardiac", entry_bloodpressure.getCardiac() ? 1 : 0);
        values.put("resting", entry_bloodpressure.getResting() ? 1 : 0);
        values.put("comment", entry_bloodpressure.getComment());
        values.put("medication", entry_bloodpressure.getMedication());
        try {
            cal.setTime(df.parse(entry_bloodpressure.getDate() + " " + entry_bloodpressure.getTime()));
        } catch (Exception e) { }
        values.put("ordering", cal.getTimeInMillis());
        // Resetting sync to 0 queues the edited row to be sent again even if it had already been
        // synced.
        values.put("sync", 0); // entry is not yet synced to server
        values.put("edit", "0");

        db.update("bloodpressure", values, "id=?", new String[] {String.valueOf(entry_bloodpressure.getPrimaryKey())});
    }

    /**
     * Marks one blood-pressure row, matched by id, as synced and clears edit; no other column
     * changes.
     */
    public void SyncFinishBloodPressureData(Data_BloodPressure entry_bloodpressure){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sync", 1);
        values.put("edit", "0");

        db.update("bloodpressure", values, "id=?", new String[] {String.valueOf(entry_bloodpressure.getPrimaryKey())});
    }

    /**
     * Same sync completion for a chest_summary row, matched by its id.
     */
    public void SyncFinishChestData(SummaryData entry_summary){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("sync", 1);
        values.put("edit", "0");
        db.update("chest_summary", values, "id=?", new String[] {String.valueOf(entry_summary.getPrimaryKey())});
    }

    /**
     * Removes the row by id; a missing id deletes nothing and raises no error.
     */
    public void deleteBloodPressureData(int entry_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("bloodpressure", "id=?", new String[]{String.valueOf(entry_id)});
    }

    /**
     * Here the entry's primary key is compared against the unique_code column, not against id.
     */
    public void SyncFinishWBData(Data_Daily entry){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sync", 1);
        values.put("edit", "0");
        db.update("wb_daily", values, "unique_code=?", new String[] {String.valueOf(entry.getPrimaryKey())});
    }

    /**
     * Marks all heart-rate rows for the entry's date as synced; the date is passed to LIKE without
     * wildcards, so it matches the exact text unless the date itself holds % or _.
     */
    public void SyncFinishWBDataDailyHR(Data_Daily entry){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sync", 1);
        values.put("edit", "0");
        db.update("device_daily_heartrate", values, "hr_date Like ?", new String[] {String.valueOf(entry.getDate())});
    }

    /**
     * Same as SyncFinishWBData but for gps19016_daily_data, matched on unique_code.
     */
    public void SyncFinishWBData_19016(Data_Daily_RaltaLix entry){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sync", 1);
        values.put("edit", "0");
        db.update("gps19016_daily_data", values, "unique_code=?", new String[] {String.valueOf(entry.getPrimaryKey())});
    }

    /**
     * Same as SyncFinishWBDataDailyHR but for gps19016_daily_heartrate, matched on hr_date.
     */
    public void SyncFinishWBDataDailyHR_19016(Data_Daily_RaltaLix entry){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sync", 1);
        values.put("edit", "0");
        db.update("gps19016_daily_heartrate", values, "hr_date Like ?", new String[] {String.valueOf(entry.getDate())});
    }

    /**
     * Marks an Analog_daily_data row synced, matched on unique_code.
     */
    public void SyncFinishAnalogData(Data_Daily entry){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sync", 1);
        values.put("edit", "0");
        db.update("Analog_daily_data", values, "unique_code=?", new String[] {String.valueOf(entry.getPrimaryKey())});
    }

    /**
     * Merges one scale reading received from the server: it updates a matching row if one exists
     * and otherwise inserts it as already synced, all inside one transaction.
     */
    public void sync_addScaleData(Data_Scale entry_scale, String uniqueCodePrefix){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();

        ContentValues values = new ContentValues();
        values.put("user", entry_scale.getID());
        values.put("uuid", entry_scale.getUserUUID());
        values.put("data_date", entry_scale.getDate());
        values.put("data_time", entry_scale.getTime());
        values.put("weight_value", entry_scale.getWeight());
        values.put("bmi_value", entry_scale.getBMI());
        // Body fat, water, muscle and bone are written only when above zero, so a zero from the
        // server leaves an existing row's stored value untouched on update.
        if (entry_scale.getBodyFat() > 0) values.put("bodyfat_value", entry_scale.getBodyFat());
        if (entry_scale.getWaterRate() > 0) values.put("water_value", entry_scale.getWaterRate());
        if (entry_scale.getMuscle() > 0) values.put("muscle_value", entry_scale.getMuscle());
        if (entry_scale.getBone() > 0) values.put("bone_value", entry_scale.getBone());
        values.put("unique_code", entry_scale.get_uniqueCode());
        values.put("bmr_value", entry_scale.getBMR());
        values.put("amr_value", entry_scale.getAMR());
        values.put("comment", entry_scale.getComment());
        values.put("unique_code", entry_scale.get_uniqueCode());
        try {
            cal.setTime(df.parse(entry_scale.getDate() + " " + entry_scale.getTime()));
        } catch (Exception e) { }
        values.put("ordering", cal.getTimeInMillis());

        // First try matches the row that already carries the same unique_code; count is the number
        // of rows changed.
        int count = db.update(
                "scale",
                values,
                "unique_code =? ",
                new String[] { entry_scale.get_uniqueCode()});

        // Fall back to matching by row id for rows whose code is still missing or unchanged
        if(count == 0 && entry_scale.get_uniqueCode().startsWith(uniqueCodePrefix)) {
            // Example: prefix "U7" and code "U7-42" yield the id text "42" (prefix length plus one
            // skips the hyphen), updating row id 42 only if its unique_code is null or already
            // "U7-42".
            count = db.update(
                    "scale",
                    values,
                    "id =? AND ( unique_code is null OR unique_code = ? )",
                    new String[]{
                            entry_scale.get_uniqueCode().substring(uniqueCodePrefix.length() + 1,
                                    entry_scale.get_uniqueCode().length()),
                            entry_scale.get_uniqueCode()
                    });
        }

        // Only when neither update touched a row is a new one inserted; sync 1 keeps it out of
        // getScaleSyncData, and manual is set to 1.
        if (count == 0) {
            values.put("sync", 1);
            values.put("edit", "0");
            values.put("manual", 1);
            db.insert("scale", null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Inserts a server scale reading unconditionally, without checking for an existing row with
     * the same unique_code, and marks it synced and manual.
     */
    public void sync_addScaleData(Data_Scale entry_scale){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();

        ContentValues values = new ContentValues();
        values.put("user", entry_scale.getID());
        values.put("uuid", entry_scale.getUserUUID());
        values.put("data_date", entry_scale.getDate());
        values.put("data_time", entry_scale.getTime());
        values.put("weight_value", entry_scale.getWeight());
        values.put("bmi_value", entry_scale.getBMI());
        if (entry_scale.getBodyFat() > 0) values.put("bodyfat_value", entry_scale.getBodyFat());
        if (entry_scale.getWaterRate() > 0) values.put("water_value", entry_scale.getWaterRate());
        if (entry_scale.getMuscle() > 0) values.put("muscle_value", entry_scale.getMuscle());
        if (entry_scale.getBone() > 0) values.put("bone_value", entry_scale.getBone());
        values.put("unique_code", entry_scale.get_uniqueCode());
        values.put("bmr_value", entry_scale.getBMR());
        values.put("amr_value", entry_scale.getAMR());
        values.put("comment", entry_scale.getComment());
        try {
            cal.setTime(df.parse(entry_scale.getDate() + " " + entry_scale.getTime()));
        } catch (Exception e) { }
        values.put("ordering", cal.getTimeInMillis());
        values.put("sync", 1);
        values.put("edit", "0");
        values.put("manual", 1);

        db.insert("scale", null, values);

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Stores a batch of scale readings in one transaction, giving each a new code under the user
     * prefix read from Prefs.
     */
    public void createScaleData(ArrayList<Data_Scale> entry_scale){

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();


        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();

        for(Data_Scale entry : entry_scale) {

            ContentValues values = new ContentValues();
            values.put("user", entry.getID());
            values.put("uuid", entry.getUserUUID());
            values.put("data_date", entry.getDate());
            values.put("data_time", entry.getTime());
            values.put("weight_value", entry.getWeight());
            values.put("bmi_value", entry.getBMI());
            // Unlike the single-entry methods, all four body-composition values are written even
            // when zero.
            values.put("bodyfat_value", entry.getBodyFat());
            values.put("water_value", entry.getWaterRate());
            values.put("muscle_value", entry.getMuscle());
            values.put("bone_value", entry.getBone());
            values.put("bmr_value", entry.getBMR());
            values.put("amr_value", entry.getAMR());
            values.put("comment", entry.getComment());
            try {
                cal.setTime(df.parse(entry.getDate() + " " + entry.getTime()));
            } catch (Exception e) {
            }
            values.put("ordering", cal.getTimeInMillis());

            String unique_User_Code =  Prefs.getString("Setting_User_Unique_Code", "---");

            int Code_Last = 0;
            int Code_Current;
            // The scan runs once per entry inside the open transaction, so a code inserted for an
            // earlier entry is seen here and the numbers run on, e.g. 2000, 2001, 2002 for a batch
            // of three into an empty table.
            Cursor c = db.query("scale", new String[] { "id", "user", "uuid", "data_date", "data_time",
                            "weight_value", "bmi_value", "bodyfat_value",
                            "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment",
                            "ordering", "unique_code", "manual", "update_time", "sync", "edit"},
                    "unique_code LIKE ?",
                    new String[] { "%" + unique_User_Code + "%"}, null, null, "unique_code DESC");


            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    String temp_Code = c.getString(15);
                    String temp_Generated_Code = temp_Code.substring(temp_Code.indexOf("-") + 1);
                    Code_Current = Integer.valueOf(temp_Generated_Code);
                    if(Code_Current > Code_Last)
                        Code_Last = Code_Current;
                    c.moveToNext();
                }
            }

            // New codes continue after the highest existing number, starting at 2000
            Code_Current = Code_Last >= 2000 ? Code_Last + 1 : 2000;
            c.close();
            values.put("unique_code", unique_User_Code + "-" + Code_Current );




            // A row with exactly the same ordering millisecond is treated as the same reading and
            // overwritten, including its unique_code, which then takes the newly computed number.
            int count = db.update(
                    "scale",
                    values,
                    "ordering =? ",
                    new String[] { String.valueOf(cal.getTimeInMillis())});

            // Rows inserted by the batch stay unsynced (sync 0) so they are uploaded, but are
            // flagged manual 1, unlike addScaleData.
            if (count == 0) {
                values.put("sync", 0 );
                values.put("edit", "0");
                values.put("manual", 1);
                db.insert("scale", null, values);
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Inserts one locally measured scale reading with the next free code under uniqueCodePrefix,
     * unsynced and with manual 0.
     */
    public void addScaleData(Data_Scale entry_scale, String uniqueCodePrefix){

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();


        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransactionNonExclusive();

        ContentValues values = new ContentValues();
        values.put("user", entry_scale.getID());
        values.put("uuid", entry_scale.getUserUUID());
        values.put("data_date", entry_scale.getDate());
        values.put("data_time", entry_scale.getTime());
        values.put("weight_value", entry_scale.getWeight());
        values.put("bmi_value", entry_scale.getBMI());
        // A non-positive body-composition value leaves that column out, so it takes the table's
        // default instead of storing zero.
        if (entry_scale.getBodyFat() > 0) values.put("bodyfat_value", entry_scale.getBodyFat());
        if (entry_scale.getWaterRate() > 0) values.put("water_value", entry_scale.getWaterRate());
        if (entry_scale.getMuscle() > 0) values.put("muscle_value", entry_scale.getMuscle());
        if (entry_scale.getBone() > 0) values.put("bone_value", entry_scale.getBone());
        values.put("bmr_value", entry_scale.getBMR());
        values.put("amr_value", entry_scale.getAMR());
        values.put("comment", entry_scale.getComment());
        try {
            cal.setTime(df.parse(entry_scale.getDate() + " " + entry_scale.getTime()));
        } catch (Exception e) { }
        values.put("ordering", cal.getTimeInMillis());

        int Code_Last = 0;
        int Code_Current;
        // Same code scan as in addBloodPressureData, reading unique_code at projection index 15 of
        // the scale table.
        Cursor c = db.query("scale", new String[] { "id", "user", "uuid", "data_date", "data_time",
                        "weight_value", "bmi_value", "bodyfat_value",
                        "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment",
                        "ordering", "unique_code", "manual", "update_time", "sync", "edit"},
                "unique_code LIKE ?",
                new String[] { "%" + uniqueCodePrefix + "%"}, null, null, "unique_code DESC");


        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                String temp_Code = c.getString(15);
                String temp_Generated_Code = temp_Code.substring(temp_Code.indexOf("-") + 1);
                Code_Current = Integer.valueOf(temp_Generated_Code);
                if(Code_Current > Code_Last)
                    Code_Last = Code_Current;
                c.moveToNext();
            }
        }

        // New codes continue after the highest existing number, starting at 2000
        Code_Current = Code_Last >= 2000 ? Code_Last + 1 : 2000;
        c.close();


        values.put("unique_code", uniqueCodePrefix + "-" + Code_Current );


        values.put("sync", 0 );
        values.put("edit", "0");
        values.put("manual", 0);
        db.insert("scale", null, values);


        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Returns all readings for one uuid whose data_date starts with data_date, newest first; an
     * empty list when none match.
     */
    public ArrayList<Data_Scale> getScaleData(String data_date, String uuid) {
        ArrayList<Data_Scale> entry_scale = new ArrayList<Data_Scale>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query("scale",
                new String[] { "id", "user", "uuid", "data_date", "data_time",
                        "weight_value", "bmi_value", "bodyfat_value", "water_value",
                        "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering"},
                "data_date LIKE ? AND uuid =? " ,
                new String[] { data_date + "%", uuid }, null, null, "ordering DESC");

        Data_Scale entry_scale_temp;
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // The Data_Scale constructor takes the projected columns in a different order from
                // the query, so these indices must change together with the projection.
                entry_scale_temp = new Data_Scale(
                        c.getString(2), c.getInt(1), c.getString(3),  c.getString(4),
                        c.getInt(9), c.getInt(10), c.getInt(5),
                        c.getInt(7), c.getInt(8),
                        c.getInt(11), c.getInt(12), c.getInt(6));
                entry_scale_temp.setComment(c.getString(13));
                entry_scale_temp.setPrimary_Key(c.getInt(0));
                entry_scale.add(entry_scale_temp);
                c.moveToNext();
            }
        }

        c.close();

        return entry_scale;
    }

    /**
     * Returns the unsynced scale rows (sync 0) whose user value starts with userCode, newest
     * first, for upload.
     */
    public ArrayList<Data_Scale> getScaleSyncData(String userCode) {
        ArrayList<Data_Scale> entry_scale = new ArrayList<Data_Scale>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query("scale",
                new String[] { "id", "user", "uuid", "data_date", "data_time",
                        "weight_value", "bmi_value", "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment",
                        "ordering", "unique_code", "manual", "update_time", "sync", "edit"},
                "user LIKE ? AND sync = ? ",
                new String[] { userCode + "%", "0" }, null, null, "ordering DESC");

        Data_Scale entry_scale_temp;
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                entry_scale_temp = new Data_Scale(
                        c.getString(2), c.getInt(1), c.getString(3),  c.getString(4),
                        c.getInt(9), c.getInt(10), c.getInt(5),
                        c.getInt(7), c.getInt(8),
                        c.getInt(11), c.getInt(12), c.getInt(6));
                entry_scale_temp.setComment(c.getString(13));
                entry_scale_temp.setPrimary_Key(c.getInt(0));
                // unique_code is copied only when present; a null column leaves whatever default
                // the Data_Scale object already has.
                if (c.getString(15) != null) entry_scale_temp.setUniqueCode(c.getString(15));
                // manual is stored as an integer, and any non-zero value counts as true.
                entry_scale_temp.setManual(c.getInt(16) != 0);

                entry_scale.add(entry_scale_temp);
                c.moveToNext();
            }
        }

        c.close();

        return entry_scale;
    }

    /**
     * Returns the scale reading with the greatest ordering value, that is the latest measurement
     * time, across all users, or null when the table has no rows with a non-null data_date.
     */
    public Data_Scale getScaleData_Largest() {
        Data_Scale entry_scale;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query("scale",
                new String[] { "id", "user", "uuid", "data_date", "data_time",
                        "weight_value", "bmi_value", "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering"},
                "data_date LIKE ? " ,
                new String[] { "%" }, null, null, "ordering DESC");

        if (c.moveToFirst()) {
            entry_scale = new Data_Scale(
                    c.getString(2), c.getInt(1), c.getString(3),  c.getString(4),
                    c.getInt(9), c.getInt(10), c.getInt(5),
                    c.getInt(7), c.getInt(8),
                    c.getInt(11), c.getInt(12), c.getInt(6));
            entry_scale.setComment(c.getString(13));
            entry_scale.setPrimary_Key(c.getInt(0));
        }
        else
        {
            entry_scale = null;
        }

        c.close();

        return entry_scale;
    }

}
