/*
 * Keeps a local SQLite store of health measurements: blood pressure, scale readings, daily
 * wristband totals, chest-strap workout summaries and laps, scale users, and a log of pending
 * deletions. onCreate builds the schema once, and onUpgrade adds or drops tables by version.
 * Blood-pressure rows come in two ways: manual entries, saved with sync 0, which
 * getBloodPressureSyncData later collects; and server records, saved with sync 1 and matched on
 * their unique code. Deletions are queued in delete_record through DeleteTable_Create, listed by
 * DeleteTable_Read and cleared by DeleteTable_Delete, while DeleteExecute removes the rows
 * themselves. The database is the only shared state, and every method opens its own handle from
 * the helper.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Each public method gets a database from getReadableDatabase or getWritableDatabase on each call
 * and never closes it, so the helper's cached connection is reused across calls.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Runs only when the database file does not exist yet, so changes here reach existing installs
     * only through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every measurement table carries the same trailing bookkeeping columns: unique_code,
        // manual, update_time, sync and edit. The sync methods below match and flag rows through
        // these columns.
        String CREATE_BLOODPRESSURE_TABLE = "CREATE TABLE bloodpressure("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user TEXT,"
                + "data_date TEXT,"
                + "data_time TEXT,"
                + "sys_value INTEGER,"
                + "dia_value INTEGER,"
                + "pulse_value INTEGER,"
                + "cardiac INTEGER,"
                + "resting INTEGER,"
                + "comment TEXT,"
                + "medication TEXT,"
                + "ordering INTEGER, "
                + "unique_code TEXT, "
                + "manual INTEGER, "
                + "update_time INTEGER,"
                + "sync INTEGER, "
                + "edit TEXT "
                + " )";
        db.execSQL(CREATE_BLOODPRESSURE_TABLE);

        String CREATE_SCALE_TABLE = "CREATE TABLE scale("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user TEXT,"
                + "uuid TEXT,"
                + "data_date TEXT,"
                + "data_time TEXT,"
                + "weight_value INTEGER,"
                + "bmi_value INTEGER,"
                + "bodyfat_value INTEGER,"
                + "water_value INTEGER,"
                + "muscle_value INTEGER,"
                + "bone_value INTEGER,"
                + "bmr_value INTEGER,"
                + "amr_value INTEGER,"
                + "comment TEXT,"
                + "ordering INTEGER, "
                + "unique_code TEXT, "
                + "manual INTEGER, "
                + "update_time INTEGER,"
                + "sync INTEGER, "
                + "edit TEXT "
                + " )";
        db.execSQL(CREATE_SCALE_TABLE);


        String CREATE_WB_dayily_TABLE = "CREATE TABLE wb_daily("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "WB_ID TEXT,"
                + "data_date TEXT,"
                + "distance INTEGER,"
                + "step INTEGER,"
                + "calories INTEGER,"
                + "deep_time INTEGER,"
                + "light_time INTEGER,"
                + "wake_time INTEGER,"
                + "active_time INTEGER,"
                + "ordering INTEGER, "
                + "unique_code TEXT, "
                + "manual INTEGER, "
                + "update_time INTEGER,"
                + "sync INTEGER, "
                + "edit TEXT "
                + " )";
        db.execSQL(CREATE_WB_dayily_TABLE);


        // IF NOT EXISTS lets this statement run without error even if a table of this name is
        // already present.
        String CREATE_TIMEZONE_TABLE = "CREATE TABLE IF NOT EXISTS timezone_check_dst("
                + "id INTEGER PRIMARY KEY,"
                + "table_name TEXT,"
                + "table_timezone INTEGER,"
                + "table_dst INTEGER"
                + " )";
        db.execSQL(CREATE_TIMEZONE_TABLE);


        String CREATE_HRM_TABLE = "CREATE TABLE chest_summary("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type INTEGER,"
                + "start_time INTEGER,"
                + "distance REAL,"
                + "duration INTEGER,"
                + "calories TEXT,"
                + "start_time_string TEXT, "
                + "unique_code TEXT, "
                + "manual INTEGER, "
                + "hr_vhigh INTEGER,"
                + "hr_high INTEGER,"
                + "hr_low INTEGER,"
                + "hr_vlow INTEGER,"
                + "update_time INTEGER,"
                + "sync INTEGER, "
                + "edit TEXT, "
                + "comment TEXT"
                + " )";
        db.execSQL(CREATE_HRM_TABLE);


        // id here is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the
        // ids of deleted rows.
        String CREATE_HRM_Lap_TABLE = "CREATE TABLE chest_lap("
                + "id INTEGER PRIMARY KEY,"
                + "start_time TEXT,"
                + "number INTEGER,"
                + "distance REAL,"
                + "duration REAL,"
                + "speed REAL,"
                + "pace REAL,"
                + "lat REAL,"
                + "lon REAL,"
                + "calories REAL,"
                + "hr INTEGER"
                + ")";
        db.execSQL(CREATE_HRM_Lap_TABLE);


        // Holds one row per pending deletion. table_name is a short label chosen by
        // DeleteTable_Create, and column_name holds the identifier passed with it.
        String CREATE_delete_TABLE = "CREATE TABLE delete_record("
                + "id INTEGER PRIMARY KEY,"
                + "table_name TEXT,"
                + "column_name TEXT"
                + ")";
        db.execSQL(CREATE_delete_TABLE);

        String CREATE_SCALE_USER_TABLE = "CREATE TABLE scale_user("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,"
                + "uuid TEXT,"
                + "root TEXT,"
                + "level TEXT,"
                + "height TEXT,"
                + "birthday TEXT,"
                + "gender TEXT,"
                + "user_no INTEGER,"
                + "scale TEXT"
                + ")";
        db.execSQL(CREATE_SCALE_USER_TABLE);


        String minute_date = "";
        String minute_title = "";

        Calendar calendar = Calendar.getInstance();

        // The pattern has no locale, so the default locale formats the digits. The resulting name,
        // such as minute_ followed by year_month_day, fixes the minute table to the day onCreate
        // ran.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        minute_date = sdf.format(calendar.getTime());

        minute_title = "minute_" + minute_date;

        // The table name is built by concatenation because SQL placeholders cannot bind
        // identifiers, and IF NOT EXISTS avoids a failure if a table for that day already exists.
        String CREATE_PO_minute_Table = "CREATE TABLE IF NOT EXISTS " + minute_title + " ("
                + "id INTEGER PRIMARY KEY,"
                + "WB_ID TEXT,"
                + "date_time Integer,"
                + "type INTEGER,"
                + "distance INTEGER,"
                + "move INTEGER,"
                + "calories INTEGER,"
                + "sleep INTEGER,"
                + "active INTEGER,"
                + "manual INTEGER, "
                + "sync INTEGER,"
                + "edit TEXT"
                + " )";

        db.execSQL(CREATE_PO_minute_Table);


        String CREATE_TIMEZONE_GPS_TABLE = "CREATE TABLE IF NOT EXISTS gps19016_timezone_check_dst("
                + "id INTEGER PRIMARY KEY,"
                + "table_name TEXT,"
                + "table_timezone INTEGER,"
                + "table_dst INTEGER"
                + " )";

        db.execSQL(CREATE_TIMEZONE_GPS_TABLE);


    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The two branches exclude each other. An upgrade whose newVersion is 2 only creates
        // wb_daily, even when oldVersion is below 4. An upgrade from 3 to 5 skips the first branch
        // and runs the second.
        if (newVersion == 2) {
            String CREATE_WB_dayily_TABLE = "CREATE TABLE wb_daily("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "WB_ID TEXT,"
                    + "data_date TEXT,"
                    + "distance INTEGER,"
                    + "step INTEGER,"
                    + "calories INTEGER,"
                    + "deep_time INTEGER,"
                    + "light_time INTEGER,"
                    + "wake_time INTEGER,"
                    + "active_time INTEGER,"
                    + "ordering INTEGER, "
                    + "unique_code TEXT, "
                    + "manual INTEGER, "
                    + "update_time INTEGER,"
                    + "sync INTEGER, "
                    + "edit TEXT "
                    + " )";
            db.execSQL(CREATE_WB_dayily_TABLE);
        } else if (oldVersion < 4) {
            // The table is created first, and hr_nor is then added with DEFAULT 0, so every row in
            // rallatro_summary reads 0 for hr_nor until it is written.
            String CREATE_gps19016_summary = "CREATE TABLE IF NOT EXISTS rallatro_summary("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "type INTEGER,"
                    + "start_time INTEGER,"
                    + "distance REAL,"
                    + "spd REAL,"
                    + "duration INTEGER,"
                    + "calories TEXT,"
                    + "start_time_string TEXT, "
                    + "unique_code TEXT, "
                    + "manual INTEGER, "
                    + "hr TEXT,"
                    + "hr_max TEXT,"
                    + "hr_high INTEGER,"
                    + "hr_low INTEGER,"
                    + "ver TEXT,"
                    + "sync INTEGER, "
                    + "edit TEXT, "
                    + "comment TEXT"
                    + " )";

            db.execSQL(CREATE_gps19016_summary);
            db.execSQL("ALTER TABLE rallatro_summary ADD COLUMN hr_nor integer DEFAULT 0");

            // delete tables
            db.execSQL("DROP TABLE IF EXISTS gps19016_minute_data");
            db.execSQL("DROP TABLE IF EXISTS gps19016_daily_data");
        }


    }

    /**
     * Maps the numeric TableID to a short label: 0 BP, 1 SCALE, 2 HRM, 3 scaleUUID, 4 GPS, 5 PO, 6
     * poID, 7 WBWORKOUT. Any other TableID puts no table_name, so the row is inserted with a null
     * label.
     */
    public void DeleteTable_Create(int TableID, String DeleteData) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();

        Log.d("AldiDB", "2371 : DeleteTable_Create : Table|ID = " + TableID + "|" + DeleteData);
        if (TableID == 0) {
            values.put("table_name", "BP");
        } else if (TableID == 1) {
            values.put("table_name", "SCALE");
        } else if (TableID == 2) {
            values.put("table_name", "HRM");
        } else if (TableID == 3) {
            values.put("table_name", "scaleUUID");
        } else if (TableID == 4) {
            values.put("table_name", "GPS");
        } else if (TableID == 5) {
            values.put("table_name", "PO");
        } else if (TableID == 6) {
            values.put("table_name", "poID");
        } else if (TableID == 7) {
            values.put("table_name", "WBWORKOUT");
        }


        // DeleteData is stored as it comes. The caller decides whether it is a unique code, a user
        // or another key.
        values.put("column_name", DeleteData);
        db.insert("delete_record", null, values);

    }

    public ArrayList<HashMap<String, String>> DeleteTable_Read() {
        Log.d("AldiDB", "2393 : DeleteTable_Read");

        ArrayList<HashMap<String, String>> data_array = new ArrayList<HashMap<String, String>>();


        SQLiteDatabase db = this.getReadableDatabase();
        // LIKE with a lone % wildcard matches every row with a non-null id, so this reads the
        // whole deletion log. The id column is fetched but never copied into the result.
        Cursor cursor = db.query("delete_record",
                new String[]{"id", "table_name", "column_name"},
                "id LIKE? ",
                new String[]{"%"}, null, null, null);


        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {


                HashMap<String, String> temp_map = new HashMap<String, String>();
                // Callers read the map keys Table_Name and Table_Column, not the SQL column names,
                // and the rows are kept in cursor order.
                temp_map.put("Table_Name", cursor.getString(1));
                temp_map.put("Table_Column", cursor.getString(2));
                data_array.add(temp_map);
                Log.d("Aldi_db", "2009 : Table_Name|Table_Column :   " + cursor.getString(1) + "|" + cursor.getString(2));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return data_array;
    }

    /**
     * Dropping and recreating clears every queued deletion at once, and the table keeps the same
     * schema as in onCreate. Call it only after every entry returned by DeleteTable_Read has been
     * handled, or those entries are lost.
     */
    public void DeleteTable_Delete() {
        Log.d("AldiDB", "2414 : DeleteTable_Delete");
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS delete_record");

        String CREATE_delete_TABLE = "CREATE TABLE delete_record("
                + "id INTEGER PRIMARY KEY,"
                + "table_name TEXT,"
                + "column_name TEXT"
                + ")";
        db.execSQL(CREATE_delete_TABLE);
    }

    /**
     * table_id selects the target: 0 bloodpressure, 1 chest_summary, 2 scale, 3 scale data and
     * scale user for the uuid passed as user, 4 rallatro_summary, 5 pulse_oximeter by code, 6
     * every pulse_oximeter row whose user equals unique_code. Any other value deletes nothing.
     */
    public void DeleteExecute(int table_id, String unique_code, String user) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The unique code is the user, one separator character and the local row id;
        // the row id is the fallback when no row carries the unique code yet.
        String original_id = unique_code.substring(user.length() + 1, unique_code.length());

        if (table_id == 0) {
            // delete returns the number of rows removed, so only a zero count falls back to the
            // local id.
            if (db.delete("bloodpressure", "unique_code=?",
                    new String[]{unique_code}) == 0) {
                db.delete("bloodpressure", "id=?", new String[]{String.valueOf(original_id)});
            }
        } else if (table_id == 1) {
            // Lap and per-second rows are keyed by start_time_string, so they are removed before
            // the summary row. Once the summary row is deleted, its start_time_string can no
            // longer be looked up.
            Cursor HRM_Summary_readDatas = db.query("chest_summary", new String[]{"id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "unique_code = ?", new String[]{unique_code}, null, null, null);
            if (HRM_Summary_readDatas.moveToFirst()) {
                while (!HRM_Summary_readDatas.isAfterLast()) {
                    // Index 6 is start_time_string in the projection above. Every matching summary
                    // has its children removed, not only the first one.
                    String start_time_string = HRM_Summary_readDatas.getString(6);

                    DeleteChestLapData(start_time_string);
                    DeleteChestSecondData(start_time_string);

                    HRM_Summary_readDatas.moveToNext();

                }

            }
            HRM_Summary_readDatas.close();

            if (db.delete("chest_summary", "unique_code=?",
                    new String[]{unique_code}) == 0) {
                // The same child cleanup is repeated for the row found by local id. Without it,
                // the fallback path would delete the summary and leave its laps and per-second
                // data behind.
                Cursor HRM_Summary_readDatas_2 = db.query("chest_summary", new String[]{"id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "id = ?", new String[]{String.valueOf(original_id)}, null, null, null);
                if (HRM_Summary_readDatas_2.moveToFirst()) {
                    while (!HRM_Summary_readDatas_2.isAfterLast()) {
                        String start_time_string = HRM_Summary_readDatas_2.getString(6);

                        DeleteChestLapData(start_time_string);
                        DeleteChestSecondData(start_time_string);

                        HRM_Summary_readDatas_2.moveToNext();

                    }

                }
                HRM_Summary_readDatas_2.close();

                db.delete("chest_summary", "id=?", new String[]{original_id});
            }

        } else if (table_id == 2) {
            if (db.delete("scale", "unique_code=?",
                    new String[]{unique_code}) == 0) {
                db.delete("scale", "id=?", new String[]{String.valueOf(original_id)});
            }
        } else if (table_id == 3) {
            // Here user carries the scale user's uuid. The measurements are deleted before the
            // user row, and unique_code is not used.
            deleteScaleData_ByUUID(user);
            ScaleUser_DeleteData(user);

        } else if (table_id == 4) {
            Cursor GPS_Summary_readDatas = db.query("rallatro_summary", new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "unique_code = ?", new String[]{unique_code}, null, null, null);
            if (GPS_Summary_readDatas.moveToFirst()) {
                while (!GPS_Summary_readDatas.isAfterLast()) {
                    // Index 7 is start_time_string in this projection, one further along than in
                    // chest_summary because of the extra spd column.
                    String start_time_string = GPS_Summary_readDatas.getString(7);

                    DeleteGPSLapData(start_time_string);
                    DeleteGPSSecondData(start_time_string);


                    GPS_Summary_readDatas.moveToNext();

                }

            }
            GPS_Summary_readDatas.close();

            if (db.delete("rallatro_summary", "unique_code=?",
                    new String[]{unique_code}) == 0) {
                Cursor GPS_Summary_readDatas_2 = db.query("rallatro_summary", new String[]{"id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment"}, "id = ?", new String[]{String.valueOf(original_id)}, null, null, null);
                if (GPS_Summary_readDatas_2.moveToFirst()) {
                    while (!GPS_Summary_readDatas_2.isAfterLast()) {
                        String start_time_string = GPS_Summary_readDatas_2.getString(7);

                        DeleteGPSLapData(start_time_string);
                        DeleteGPSSecondData(start_time_string);

                        GPS_Summary_readDatas_2.moveToNext();

                    }

                }
                GPS_Summary_readDatas_2.close();

                db.delete("rallatro_summary", "id=?", new String[]{original_id});
            }


        } else if (table_id == 5) {
            if (db.delete("pulse_oximeter", "unique_code=?",
                    new String[]{unique_code}) == 0) {
                db.delete("pulse_oximeter", "id=?", new String[]{String.valueOf(original_id)});
            }
        } else if (table_id == 6) {
            // unique_code is bound against the user column, so the caller passes a user identifier
            // in that argument for table_id 6.
            db.delete("pulse_oximeter", "user=?", new String[]{unique_code});

        }

    }


    /**
     * Returns the stored unique code of the row with this local id. It returns null when the
     * stored value is null or "0", and the empty string when no row has that id. Callers therefore
     * need to tell "" apart from null.
     */
    public String Check_BPUniqueCode(int id) {
        String re = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor readDatas = db.query("bloodpressure",
                new String[]{"id", "user", "data_date", "data_time", "sys_value", "dia_value", "pulse_value", "cardiac", "resting", "comment", "medication", "ordering", "unique_code"},
                "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        if (readDatas.moveToFirst()) {
            while (!readDatas.isAfterLast()) {
                // Index 12 is unique_code. id is the primary key, so this loop runs at most once.
                re = readDatas.getString(12);
                if (re != null) {
                    if (re.equals("0")) {
                        re = null;
                    }
                }
                readDatas.moveToNext();
            }
        }
        readDatas.close();

        return re;

    }

    /**
     * Works like Check_BPUniqueCode on the scale table. The query is sorted by ordering DESC, but
     * id is unique, so there is at most one row.
     */
    public String Check_ScaleUniqueCode(int id) {
        String re = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor readDatas = db.query("scale", new String[]{"id", "user", "uuid", "data_date", "data_time", "weight_value", "bmi_value", "bodyfat_value", "water_value", "muscle_value", "bone_value", "bmr_value", "amr_value", "comment", "ordering", "unique_code"}, "id = ? ", new String[]{String.valueOf(id)}, null, null, "ordering DESC");
        if (readDatas.moveToFirst()) {
            while (!readDatas.isAfterLast()) {
                // Index 15 is unique_code in this projection.
                re = readDatas.getString(15);
                if (re != null) {
                    if (re.equals("0")) {
                        re = null;
                    }
                }
                readDatas.moveToNext();
            }
        }
        readDatas.close();

        return re;

    }

    /**
     * start_time_string is not unique in the schema. When several summaries share it, each pass
     * overwrites re, so the last row in cursor order decides the result.
     */
    public String Check_HRMUniqueCode(String start_time_string) {
        String re = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor readDatas = db.query("chest_summary", new String[]{"id", "type", "start_time", "distance", "duration", "calories", "start_time_string", "unique_code", "manual", "hr_vhigh", "hr_high", "hr_low", "hr_vlow", "update_time", "sync", "edit", "comment"}, "start_time_string = ?", new String[]{start_time_string}, null, null, null);
        if (readDatas.moveToFirst()) {
            while (!readDatas.isAfterLast()) {
                re = readDatas.getString(7);
                if (re != null) {
                    if (re.equals("0")) {
                        re = null;
                    }
                }
                readDatas.moveToNext();
            }
        }
        readDatas.close();

        return re;

    }


    /**
     * Merges records received from the server. Each record updates the row with the same unique
     * code, or else the row whose local id follows the ID_num prefix in that code, and it is
     * inserted only when neither matches. Every record goes into one transaction, so they are
     * committed together.
     */
    public void sync_createBloodPressureData(ArrayList<Data_BloodPressure> Data_BP_Array, String ID_num) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar ordering_s = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        int check = 0;
        db.beginTransactionNonExclusive();

        for (Data_BloodPressure temp : Data_BP_Array) {
            ContentValues values = new ContentValues();
            values.put("user", temp.getID());
            values.put("data_date", temp.getDate());
            values.put("data_time", temp.getTime());
            values.put("sys_value", temp.getSystolic());
            values.put("dia_value", temp.getDiastolic());
            values.put("pulse_value", temp.getPulse());
            values.put("comment", temp.getComment());
            values.put("medication", temp.getMedication());
            values.put("unique_code", temp.get_uniqueCode());

            try {
                // If parsing fails, ordering_s keeps its last value: the current time for the
                // first record, or the previous record's time afterwards. The stored ordering is
                // then that value.
                ordering_s.setTime(sdf.parse(temp.getDate() + " " + temp.getTime()));
            } catch (Exception e) {
            }
            values.put("ordering", ordering_s.getTimeInMillis());

            Log.d("DebugMessage", "Check BP: " + temp.get_uniqueCode() + "  " + ID_num);

            // The update path leaves sync, edit and manual as they are, so a local row that is
            // still pending keeps sync 0 after being matched here.
            check = db.update("bloodpressure", values, "unique_code =? ", new String[]{temp.get_uniqueCode()});
            if (check == 0) {
                try {
                    // The fallback finds local rows that have no server code yet. For ID_num "7"
                    // and code "7_123", it updates the row whose id is 123. A null code or one
                    // shorter than the prefix throws, the exception is swallowed, and check stays
                    // 0, so the record is inserted.
                    check = db.update("bloodpressure", values, "id =? ", new String[]{temp.get_uniqueCode().substring(ID_num.length() + 1, temp.get_uniqueCode().length())});
                } catch (Exception e) {
                }
            }

            // Inserted server records are marked sync 1, manual 0 and edit "0", so
            // getBloodPressureSyncData never returns them for upload.
            if (check == 0) {
                values.put("sync", 1);
                values.put("edit", "0");
                values.put("manual", 0);
                db.insert("bloodpressure", null, values);
            }

        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Inserts every record without looking for existing rows, so running it twice on the same list
     * duplicates rows. ID_num is not read here.
     */
    public void sync_createBloodPressureData_First(ArrayList<Data_BloodPressure> Data_BP_Array, String ID_num) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar ordering_s = Calendar.getInstance();


        // The whole batch runs inside one try. An exception from getWritableDatabase or from any
        // insert is only logged, and the method returns without rethrowing.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransactionNonExclusive();
            for (Data_BloodPressure temp : Data_BP_Array) {
                Log.d("DebugMessage", "Debug BP6");
                ContentValues values = new ContentValues();
                values.put("user", temp.getID());
                values.put("data_date", temp.getDate());
                values.put("data_time", temp.getTime());
                values.put("sys_value", temp.getSystolic());
                values.put("dia_value", temp.getDiastolic());
                values.put("pulse_value", temp.getPulse());
                values.put("comment", temp.getComment());
                values.put("medication", temp.getMedication());
                values.put("unique_code", temp.get_uniqueCode());

                try {
                    ordering_s.setTime(sdf.parse(temp.getDate() + " " + temp.getTime()));
                } catch (Exception e) {
                    Log.d("DebugMessage", "Error: " + e.toString());
                }
                values.put("ordering", ordering_s.getTimeInMillis());
                values.put("sync", 1);
                values.put("edit", "0");
                values.put("manual", 0);
                db.insert("bloodpressure", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Log.d("DebugMessage", "Error_BP_First: " + e.toString());
        }

    }


    /**
     * Saves locally entered readings. A row already holding the same user, date, time, systolic,
     * diastolic and pulse is overwritten with identical values, so only ordering can change.
     * Otherwise a new row is added.
     */
    public void createBloodPressureData(ArrayList<Data_BloodPressure> Data_BP_Array) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar ordering_s = Calendar.getInstance();

        SQLiteDatabase db = this.getWritableDatabase();
        int check = 0;
        db.beginTransactionNonExclusive();
        for (Data_BloodPressure temp : Data_BP_Array) {
            ContentValues values = new ContentValues();
            values.put("user", temp.getID());
            values.put("data_date", temp.getDate());
            values.put("data_time", temp.getTime());
            values.put("sys_value", temp.getSystolic());
            values.put("dia_value", temp.getDiastolic());
            values.put("pulse_value", temp.getPulse());

            try {
                ordering_s.setTime(sdf.parse(temp.getDate() + " " + temp.getTime()));
            } catch (Exception e) {
            }
            values.put("ordering", ordering_s.getTimeInMillis());
            // Every argument is converted to a string because SQL bindings here are text. SQLite
            // type affinity still lets them match the INTEGER columns.
            check = db.update("bloodpressure", values, "user =? AND data_date =? AND data_time =? AND sys_value =? AND dia_value =? AND pulse_value =?", new String[]{String.valueOf(temp.getID()), String.valueOf(temp.getDate()), String.valueOf(temp.getTime()), String.valueOf(temp.getSystolic()), String.valueOf(temp.getDiastolic()), String.valueOf(temp.getPulse())});


            // New manual rows get sync 0 and manual 1, which is the state getBloodPressureSyncData
            // selects when collecting uploads.
            if (check == 0) {
                values.put("sync", 0);
                values.put("edit", "0");
                values.put("manual", 1);
                db.insert("bloodpressure", null, values);
            }

        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * data_date is matched by prefix, so a full day string returns that day and a shorter prefix
     * such as year-month returns the whole month. Rows come newest first by ordering.
     */
    public ArrayList<Data_BloodPressure> getBloodPressureData(String date, int id) {
        ArrayList<Data_BloodPressure> dataArray = new ArrayList<Data_BloodPressure>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor readDatas = db.query("bloodpressure",
                new String[]{"id", "user", "data_date", "data_time", "sys_value", "dia_value", "pulse_value", "cardiac", "resting", "comment", "medication", "ordering"},
                "data_date LIKE ? AND user = ?",
                new String[]{date + "%", String.valueOf(id)}, null, null, "ordering DESC");


        if (readDatas.moveToFirst()) {
            while (!readDatas.isAfterLast()) {
                // cardiac and resting become true only when stored as exactly 1. Any other value,
                // including NULL read as 0, gives false.
                Data_BloodPressure task = new Data_BloodPressure(
                        readDatas.getInt(0),
                        readDatas.getInt(1),
                        readDatas.getString(2),
                        readDatas.getString(3),
                        readDatas.getInt(4),
                        readDatas.getInt(5),
                        readDatas.getInt(6),
                        (readDatas.getInt(7) == 1),
                        (readDatas.getInt(8) == 1),
                        readDatas.getString(9),
                        readDatas.getString(10)
                );
                dataArray.add(task);
                readDatas.moveToNext();
            }
        }
        readDatas.close();

        return dataArray;
    }

    /**
     * user is matched as a prefix, so "1" also returns rows for users "12" or "100". Only rows
     * still marked sync 0 are returned, newest first.
     */
    public ArrayList<Data_BloodPressure> getBloodPressureSyncData(String user) {
        ArrayList<Data_BloodPressure> dataArray = new ArrayList<Data_BloodPressure>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor readDatas = db.query("bloodpressure",
                new String[]{"id", "user", "data_date", "data_time", "sys_value", "dia_value", "pulse_value", "cardiac", "resting", "comment", "medication", "ordering", "unique_code", "manual", "update_time", "sync", "edit"},
                "user LIKE ? AND sync = ? ",
                new String[]{user + "%", "0"}, null, null, "ordering DESC");


        if (readDatas.moveToFirst()) {
            while (!readDatas.isAfterLast()) {
                Data_BloodPressure task = new Data_BloodPressure(
                        readDatas.getInt(0),
                        readDatas.getInt(1),
                        readDatas.getString(2),
                        readDatas.getString(3),
                        readDatas.getInt(4),
                        readDatas.getInt(5),
                        readDatas.getInt(6),
                        (readDatas.getInt(7) == 1),
                        (readDatas.getInt(8) == 1),
                        readDatas.getString(9),
                        readDatas.getString(10)
                );

                // manual is stored as an integer: 0 maps to false and any other value to true.
                task.setManual(readDatas.getInt(13) == 0 ? false : true);
                // A null unique_code is left unset on the task rather than copied, so the object
                // keeps whatever default Data_BloodPressure assigns.
                if (readDatas.getString(12) != null) {
                    task.setUniqueCode(readDatas.getString(12));
                }

                dataArray.add(task);
                readDatas.moveToNext();
            }
        }
        readDatas.close();

        return dataArray;
    }


}
