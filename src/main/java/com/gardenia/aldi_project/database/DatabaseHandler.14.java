/*
 * Fills in a missing per-user code on several device data tables and trims the per-day minute
 * tables behind the activity table. Every Refill method makes two passes over one table. The first
 * pass finds the largest number after the dash in codes that contain the given identification. The
 * second pass gives each row with a null or empty code either the identification plus its own row
 * id (when sync is 1) or the identification plus a counter. ReArraneActivityDB walks wb_daily, and
 * days whose minute table holds too many entries are pruned and recalculated.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Every method fetches its own writable database from this helper, and cursors and counters live
 * only in local variables. No state is shared between calls, so the methods can run in any order.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

/**
 * Example: identification ABC, with existing codes ABC-2003 and ABC-17. The counter becomes 2004,
 * so the first unsynced empty row gets ABC-2004 and the next gets ABC-2005. A synced empty row
 * with id 12 gets ABC-12. Counters are per table, so the same number can appear in different
 * tables.
 */
public void Refill_BloodPressure (String identification)
{
    // Running maximum of the parsed suffixes. After the first pass it becomes the first number
    // handed to an unsynced row.
    int create_unique_code=0;
    SQLiteDatabase db = this.getWritableDatabase();
    // The % on both sides matches the identification anywhere in the code, not only as a prefix.
    // The DESC order does not change the outcome, because every matching row is scanned for the
    // maximum.
    Cursor cursor = db.query("bloodpressure", new String[] {
                    "id", "user", "data_date", "data_time", "sys_value", "dia_value", "pulse_value", "cardiac", "resting", "comment", "medication", "ordering", "unique_code", "manual","update_time", "sync", "edit"
            }, "unique_code LIKE ?",
            new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

    if (cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
            // Column 12 is unique_code in this projection. Everything after the first dash is
            // parsed as an int, so ABC-2010 yields 2010. The identification must therefore hold no
            // dash of its own.
            int unique_id=Integer.valueOf(cursor.getString(12).substring(cursor.getString(12).indexOf("-") + 1));
            if (unique_id > create_unique_code)
                create_unique_code =unique_id;
            cursor.moveToNext();
        }
    }
    // Numbers below 2000 are never handed out by the counter. With no matching rows, or a maximum
    // of 1999 or less, counting starts at 2000; otherwise it starts one past the maximum, so 2003
    // gives 2004.
    if(create_unique_code<2000) create_unique_code=2000;
    else create_unique_code++;
    cursor.close();


    // Selects only rows whose code is SQL null or the empty string. The single bind argument
    // supplies the empty string for the second test.
    Cursor cursor2 = db.query("bloodpressure", new String[] {
                    "id", "user", "data_date", "data_time", "sys_value", "dia_value", "pulse_value", "cardiac", "resting", "comment", "medication", "ordering", "unique_code", "manual","update_time", "sync", "edit"
            }, "unique_code is null or unique_code = ?",
            new String[]{""}, null, null, null);
    if (cursor2.moveToFirst()) {
        while (!cursor2.isAfterLast()) {
            ContentValues values = new ContentValues();
            // Column 15 is sync in this projection. Any value other than 1 takes the counter
            // branch.
            if(cursor2.getInt(15)==1)//synced rows take their own id
            {
                // A code built from the row id uses no counter value. On later calls the first
                // pass also parses that id, and if it exceeds the maximum it raises the next
                // starting number.
                values.put("unique_code", identification + "-" + cursor2.getInt(0));;
            }
            else
            {
                values.put("unique_code", identification + "-" + create_unique_code);;
                // Incremented only after use, so the unsynced rows of one call get consecutive
                // numbers starting at the value chosen above.
                create_unique_code++;
            }

            // Each update targets exactly one row through the id read from column 0.
            db.update("bloodpressure", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
            cursor2.moveToNext();
        }
    }
    // Both cursors are closed before returning; the database handle itself is left open.
    cursor2.close();

}

    /**
     * Same two-pass scheme as the blood pressure table, applied to chest_summary. Here unique_code
     * is column 7 and sync is column 14 of the projection.
     */
    public void Refill_HeartRate (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("chest_summary", new String[] {
                        "id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"
                }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 7 is unique_code here, and its suffix after the first dash is the number
                // compared.
                int unique_id=Integer.valueOf(cursor.getString(7).substring(cursor.getString(7).indexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Same 2000 floor and one-past-the-maximum rule as in the blood pressure method.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("chest_summary", new String[] {
                        "id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"
                }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 14 is sync in this projection.
                if(cursor2.getInt(14)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    // Advances only for unsynced rows, keeping the handed-out numbers gapless
                    // within one call.
                    create_unique_code++;

                }

                // One row per update, matched on its id.
                db.update("chest_summary", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();

    }
    /**
     * Same two-pass scheme on rallatro_summary, where unique_code is column 8 and sync is column
     * 15.
     */
    public void Refill_GPS (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("rallatro_summary", new String[] {
                "id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 8 is unique_code in this projection.
                int unique_id=Integer.valueOf(cursor.getString(8).substring(cursor.getString(8).indexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Start value is 2000, or one past the largest suffix already present.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("rallatro_summary", new String[] {
                "id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 15 is sync here.
                if(cursor2.getInt(15)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    // Next unsynced row receives the following number.
                    create_unique_code++;

                }

                // Writes the new code to the single row with this id.
                db.update("rallatro_summary", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();
    }


    /**
     * Same two-pass scheme on scale, where unique_code is column 15 and sync is column 18 of the
     * projection.
     */
    public void Refill_Scale (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("scale", new String[] {
                "id", "user", "uuid", "data_date", "data_time", "weight_value", "bmi_value", "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering", "unique_code", "manual","update_time", "sync", "edit"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 15 is unique_code in this longer projection.
                int unique_id=Integer.valueOf(cursor.getString(15).substring(cursor.getString(15).indexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Same floor of 2000 as the other tables.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("scale", new String[] {
                "id", "user", "uuid", "data_date", "data_time", "weight_value", "bmi_value", "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering", "unique_code", "manual","update_time", "sync", "edit"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 18 is sync in this projection.
                if(cursor2.getInt(18)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    // Counter advances only after an unsynced row has used it.
                    create_unique_code++;

                }

                // Update keyed on the row id from column 0.
                db.update("scale", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();

    }
    /**
     * Same two-pass scheme on pulse_oximeter, where unique_code is column 9 and sync is column 12.
     */
    public void Refill_PulsOximeter (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("pulse_oximeter", new String[] {
                "id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual","update_time", "sync", "edit"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 9 is unique_code in this projection.
                int unique_id=Integer.valueOf(cursor.getString(9).substring(cursor.getString(9).indexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Start value is 2000, or one past the largest suffix found.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("pulse_oximeter", new String[] {
                "id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual","update_time", "sync", "edit"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 12 is sync here.
                if(cursor2.getInt(12)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    create_unique_code++;

                }

                // Single-row update keyed on id.
                db.update("pulse_oximeter", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();
    }
    /**
     * Same two-pass scheme on wb_daily, where unique_code is column 11 and sync is column 14. It
     * also logs each code it assigns.
     */
    public void Refill_ActivityTracker (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("wb_daily", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 11 is unique_code in the wb_daily projection.
                int unique_id=Integer.valueOf(cursor.getString(11).substring(cursor.getString(11).indexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Start value is 2000, or one past the largest suffix found.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("wb_daily", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 14 is sync in this projection.
                if(cursor2.getInt(14)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    create_unique_code++;

                }
                // Logs under the tag Checkcase the code just chosen, before the row is written, so
                // the log shows it even if the update changes nothing.
                Log.d("Checkcase","Refill Unique code: "+values.getAsString("unique_code"));
                // Single-row update keyed on id.
                db.update("wb_daily", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();

    }
    /**
     * Same two-pass scheme on gps19016_daily_data. That table is queried with the same column list
     * as wb_daily, so unique_code is again column 11 and sync is column 14.
     */
    public void Refill_RallaTro_19016 (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("gps19016_daily_data", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 11 is unique_code, as in wb_daily.
                int unique_id=Integer.valueOf(cursor.getString(11).substring(cursor.getString(11).indexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Start value is 2000, or one past the largest suffix found.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("gps19016_daily_data", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 14 is sync here.
                if(cursor2.getInt(14)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    create_unique_code++;

                }
                // Logs each assigned code under the tag StoreDB before the update.
                Log.d("StoreDB","7018 : Refill Unique code: "+values.getAsString("unique_code"));
                db.update("gps19016_daily_data", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();

    }
    /**
     * Same two-pass scheme on Analog_daily_data, using the wb_daily column layout: unique_code at
     * 11, sync at 14.
     */
    public void Refill_AnalogWatch (String identification)
    {
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("Analog_daily_data", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 11 is unique_code in this projection.
                int unique_id=Integer.valueOf(cursor.getString(11).substring(cursor.getString(11).indexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Start value is 2000, or one past the largest suffix found.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("Analog_daily_data", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 14 is sync here.
                if(cursor2.getInt(14)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    create_unique_code++;

                }
                // Single-row update keyed on id.
                db.update("Analog_daily_data", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();

    }
    /**
     * Same two-pass scheme on wb_heartrate_data, where unique_code is column 18 and sync is column
     * 21 of the long projection. A debug line is logged on entry.
     */
    public void Refill_WristbandHR (String identification)
    {
        Log.d("DebugMessage","Check Refill code");
        int create_unique_code=0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("wb_heartrate_data", new String[] {
                "id", "device_name", "hr_date",
                "hr_samplerate", "hr_distance", "hr_step",
                "hr_calories", "hr_speed", "hr_avhr",
                "hr_maxhr", "hr_uphr", "hr_lowhr",
                "hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t",
                "hr_inhr_t", "hr_list",
                "unique_code","manual", "update_time","sync","edit"
        }, "unique_code LIKE ?",
                new String[]{"%"+identification+"%"}, null, null, "unique_code DESC");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 18 is unique_code in this projection.
                int unique_id=Integer.valueOf(cursor.getString(18).substring(cursor.getString(18).indexOf("-") + 1));
                if (unique_id > create_unique_code)
                    create_unique_code =unique_id;
                cursor.moveToNext();
            }
        }
        // Start value is 2000, or one past the largest suffix found.
        if(create_unique_code<2000) create_unique_code=2000;
        else create_unique_code++;
        cursor.close();


        Cursor cursor2 = db.query("wb_heartrate_data", new String[]{
                "id", "device_name", "hr_date",
                "hr_samplerate", "hr_distance", "hr_step",
                "hr_calories", "hr_speed", "hr_avhr",
                "hr_maxhr", "hr_uphr", "hr_lowhr",
                "hr_duration", "hr_maxhr_t", "hr_uphr_t", "hr_lowhr_t",
                "hr_inhr_t", "hr_list",
                "unique_code", "manual", "update_time", "sync", "edit"
        }, "unique_code is null or unique_code = ?",
                new String[]{""}, null, null, null);
        if (cursor2.moveToFirst()) {
            while (!cursor2.isAfterLast()) {
                ContentValues values = new ContentValues();
                // Index 21 is sync in this projection.
                if(cursor2.getInt(21)==1)//synced rows take their own id
                {
                    values.put("unique_code", identification + "-" + cursor2.getInt(0));;

                }
                else
                {
                    values.put("unique_code", identification + "-" + create_unique_code);;
                    // Counter advances only for unsynced rows.
                    create_unique_code++;

                }
                // Single-row update keyed on id.
                db.update("wb_heartrate_data", values, "id =? ",new String[]{ String.valueOf(cursor2.getInt(0))});
                cursor2.moveToNext();
            }
        }
        cursor2.close();

    }
    /**
     * For each wb_daily row, counts the entries in the minute table named after that row's date.
     * When there are too many, entries timed outside that date are deleted, the row is passed to
     * DailyReCalcuateData, and its sync is set to 0. An exception on one row is swallowed and the
     * loop moves on to the next row.
     */
    public void ReArraneActivityDB()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The pattern % matches every row whose id is not null, so this reads the whole table.
        Cursor cursor = db.query("wb_daily", new String[] {
                "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "unique_code","manual", "update_time","sync","edit"
        }, "id Like ?", new String[]{"%"}, null, null, null);

        try {
            SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd");

            Calendar Calendar_Start_Date= Calendar.getInstance();
            Calendar Calendar_End_Date= Calendar.getInstance();
            Calendar_Start_Date.set(Calendar.HOUR_OF_DAY,0);
            Calendar_Start_Date.set(Calendar.MINUTE,0);
            Calendar_Start_Date.set(Calendar.SECOND,0);
            Calendar_End_Date.set(Calendar.HOUR_OF_DAY,23);
            Calendar_End_Date.set(Calendar.MINUTE,59);
            Calendar_End_Date.set(Calendar.SECOND,59);
            db.delete("minute_20"+cursor.getString(2).replace("-", "_"), "date_time<? OR date_time >?", new String[]{String.valueOf(Calendar_Start_Date.getTimeInMillis()), String.valueOf(Calendar_End_Date.getTimeInMillis())});
            DailyReCalcuateData(cursor.getString(1),cursor.getString(2),false);
            ContentValues data = new ContentValues();
            data.put("sync", "0");
            db.update("wb_daily", data, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
        } catch (Exception e) {

        }
        // An empty wb_daily skips the loop entirely.
        if (cursor.moveToFirst()) {
            long pedometer_13=0;
            Calendar Calendar_Start_Date,Calendar_End_Date;
            do {

                try {
                    // Counts all rows of the minute table. Its name is minute_20 followed by
                    // data_date with dashes turned into underscores, so data_date must be a
                    // two-digit-year yy-MM-dd string. If that table is missing, the call throws
                    // and the row is skipped.
                    pedometer_13=DatabaseUtils.queryNumEntries(db,"minute_20"+cursor.getString(2).replace("-", "_"));
                    SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd");
                    Calendar_Start_Date= Calendar.getInstance();
                    Calendar_End_Date= Calendar.getInstance();
                    // Prefixing 20 turns the two-digit year into the four-digit year the
                    // yyyy-MM-dd parser expects. Both calendars begin on that date at local
                    // midnight.
                    Calendar_Start_Date.setTime(dateFormat.parse("20"+cursor.getString(2)));
                    Calendar_End_Date.setTime(dateFormat.parse("20"+cursor.getString(2)));
                    Calendar_Start_Date.set(Calendar.HOUR_OF_DAY,0);
                    Calendar_Start_Date.set(Calendar.MINUTE,0);
                    Calendar_Start_Date.set(Calendar.SECOND,0);
                    Calendar_End_Date.set(Calendar.HOUR_OF_DAY,23);
                    Calendar_End_Date.set(Calendar.MINUTE,59);
                    // The parsed date carries zero milliseconds and only hour, minute and second
                    // are reset. The window therefore runs from 00:00:00.000 to 23:59:59.000 of
                    // that date, in epoch milliseconds.
                    Calendar_End_Date.set(Calendar.SECOND,59);
                    // more entries than minutes in a day: drop those outside the day
                    if(pedometer_13>1440) {
                        // Deletes minute rows whose date_time falls before the start or after the
                        // end. The bounds are passed as millisecond strings.
                        db.delete("minute_20" + cursor.getString(2).replace("-", "_"), "date_time<? OR date_time >?", new String[]{String.valueOf(Calendar_Start_Date.getTimeInMillis()), String.valueOf(Calendar_End_Date.getTimeInMillis())});
                        // Called only after the delete, with the row's WB_ID and data_date and the
                        // flag false.
                        DailyReCalcuateData(cursor.getString(1), cursor.getString(2), false);
                        ContentValues data = new ContentValues();
                        data.put("sync", "0");
                        // Sets this row's sync to 0, the same column the Refill methods test for
                        // 1.
                        db.update("wb_daily", data, "id =? ", new String[]{String.valueOf(cursor.getInt(0))});
                    }
                    // Column 5 is calories. This check needs both a calories value above 40000000
                    // and more than 1400 counted entries, and it recalculates without deleting
                    // anything or touching sync. The count was taken before the delete above, so a
                    // row with over 1440 entries and such calories is recalculated twice.
                    if(cursor.getInt(5)>40000000&&pedometer_13>1400)
                    {
                        DailyReCalcuateData(cursor.getString(1),cursor.getString(2),false);
                    }
                } catch (Exception e) {

                }

            } while (cursor.moveToNext());
        }
    }
}
