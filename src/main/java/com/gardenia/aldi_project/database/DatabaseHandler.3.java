/*
 * Stores and queries an Android app's health data in SQLite through SQLiteOpenHelper. It covers
 * fingertip pulse oximeter records, scale users keyed by uuid, and GPS watch workout summaries.
 * Every method fetches the readable or writable database itself, builds ContentValues or a cursor
 * query, and closes any cursor it opens, so no state is shared between calls. Pulse users are
 * found through rows whose spo2 is "-1", while scale users are tied to a device through the
 * user_no and scale columns, with "---" marking an unbound user. GPS summaries expect
 * CreateGPSSummaryTable to have run first, and each new summary gets a unique_code numbered from
 * 2000 upward per device name.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.gardenia.aldi_project.datastructure.Data_Pulsoximeter;
import com.gardenia.aldi_project.watch.BLEwatch_summary;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Each method asks SQLiteOpenHelper for the database on every call rather than keeping one open,
 * so callers need no setup beyond constructing the helper.
 */
public class DatabaseHandler extends SQLiteOpenHelper
{
    // 更新指遠血氧資料 // Update the selected fingertip SpO2 record
    public void UpdatePulsoximeterData(Data_Pulsoximeter DB_Pulse, int data_id)
    {
        SQLiteDatabase DB = getWritableDatabase();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();

        ContentValues UpdateData = new ContentValues();
        UpdateData.put("user", DB_Pulse.get_User());
        UpdateData.put("data_date", DB_Pulse.get_Date());
        UpdateData.put("data_time", DB_Pulse.get_Time());
        UpdateData.put("spo2", DB_Pulse.get_SpO2());
        UpdateData.put("pi", DB_Pulse.get_PI());
        UpdateData.put("pulse", DB_Pulse.get_Pulse());
        UpdateData.put("comment", DB_Pulse.get_comment());

        try {
            // The date and time are joined with one space to fit the formatter pattern. If parsing
            // fails, the exception is swallowed and the calendar keeps the current time, so
            // ordering then holds the moment of the edit instead of the measurement time.
            calendar.setTime(formatter.parse(DB_Pulse.get_Date() + " " + DB_Pulse.get_Time()));

        } catch (Exception e){}
        // ordering holds epoch milliseconds as a numeric sort key, so records sort by time without
        // comparing date and time strings.
        UpdateData.put("ordering", Long.valueOf(calendar.getTimeInMillis()));
        // Every edit in this class writes sync and edit as "0", and SyncFinishGPSData is the only
        // place that writes sync as 1.
        UpdateData.put("sync", "0");
        UpdateData.put("edit", "0");

        // The row count returned by update is ignored, so an id that matches nothing leaves the
        // table unchanged and gives no signal to the caller.
        DB.update("pulse_oximeter", UpdateData, "id =? ", new String[] { String.valueOf(data_id) });
    }

    // 刪除指遠血氧資料 // Delete the selected fingertip SpO2 record
    public void DeletePulsoximeterData(int data_id)
    {
        SQLiteDatabase DB = getWritableDatabase();
        // A missing id deletes nothing and raises no error.
        DB.delete("pulse_oximeter", "id =? ", new String[] { String.valueOf(data_id) });
    }

    // 確認這個人有沒有存在紀錄裡 // Check whether this user exists in the saved records
    public boolean PulseUserExist(String user_name)
    {
        SQLiteDatabase DB = getReadableDatabase();
        // Distinct and grouped by user, this finds the user's marker rows whose spo2 is "-1". Only
        // whether any row exists matters, so the long column list is never read.
        Cursor cursor = DB.query(true, "pulse_oximeter", new String[] { "id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual", "update_time", "sync", "edit" }, "spo2 =? AND user =? ", new String[] { "-1", user_name }, "user", null, null, null, null);
        // A row that moveToFirst reached means the user has at least one marker row, so the method
        // returns true.
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    // 取出所有記錄中複數人的名字 // Read the names of all users in the records
    public ArrayList<String> ReadPulsoximeterUserdata()
    {
        ArrayList<String> UserList = new ArrayList<>();
        SQLiteDatabase DB = getReadableDatabase();
        // Grouping by user gives one marker row per distinct name, in ascending id order. Column
        // index 1 of the projection is user.
        Cursor cursor = DB.query(true, "pulse_oximeter", new String[] { "id", "user", "data_date", "data_time", "spo2", "pi", "pulse", "comment", "ordering", "unique_code", "manual", "update_time", "sync", "edit" }, "spo2=?", new String[] { "-1" }, "user", null, "id ASC", null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Only the user name is copied out. A table with no marker rows returns an empty
                // list, never null.
                UserList.add(cursor.getString(1));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return UserList;
    }

    // 修改指遠時的複數人名字 // Update the multi-user name in fingertip records
    public void UpdatePulsoximeterUserData(String OldUserName, String NewUserName)
    {
        SQLiteDatabase DB = getWritableDatabase();

        ContentValues UpdateData = new ContentValues();
        UpdateData.put("user", NewUserName);
        UpdateData.put("sync", "0");
        UpdateData.put("edit", "0");

        // Every row with the old name is renamed, both the marker row and measurements. If
        // NewUserName already exists, the two users' rows merge under one name.
        DB.update("pulse_oximeter", UpdateData, "user =? ", new String[] { OldUserName });
    }

    // 刪除指遠血氧複數人資料 // Delete the selected multi-user fingertip SpO2 records
    public void DeletePulsoximeterUserData(String user_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        // This removes the marker row and all measurements of that user together.
        DB.delete("pulse_oximeter", "user =? ", new String[] { user_name });
    }

    /**
     * Upserts scale users by uuid inside one transaction. Each map needs the keys Name, UUID,
     * Root, Level, Height, Birth and Gender, and any missing key writes null into that column.
     */
    public void ScaleUser_CreateData(ArrayList<HashMap<String, String>> UserList, String ble_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        // A non-exclusive transaction lets readers keep working while the loop writes, and it
        // turns all the updates and inserts into a single commit.
        DB.beginTransactionNonExclusive();

        for (HashMap<String, String>user : UserList) {
            ContentValues NewData_scale_user = new ContentValues();
            NewData_scale_user.put("name", user.get("Name"));
            NewData_scale_user.put("uuid", user.get("UUID"));
            NewData_scale_user.put("root", user.get("Root"));
            NewData_scale_user.put("level", user.get("Level"));
            NewData_scale_user.put("height", user.get("Height"));
            NewData_scale_user.put("birthday", user.get("Birth"));
            NewData_scale_user.put("gender", user.get("Gender"));
            NewData_scale_user.put("scale", ble_name);

            // update returns how many rows already had this uuid, and 0 means the user is new. If
            // the list holds a uuid twice, the second entry overwrites the first.
            int ID = DB.update("scale_user", NewData_scale_user, "uuid =? ", new String[] { user.get("UUID") });
            Log.d("Aldi_Debug", "Check Update Time ? " + ID);

            // user_no is set to "0" only on insert, so an existing user keeps the number bound
            // earlier by ScaleUser_UpdateUserNo.
            if (ID == 0) {
                NewData_scale_user.put("user_no", "0");
                DB.insert("scale_user", null, NewData_scale_user);
            }
        }

        // setTransactionSuccessful must come before endTransaction, or endTransaction rolls back
        // every write made in the loop.
        DB.setTransactionSuccessful();
        DB.endTransaction();
    }

    public void ScaleUser_CreateData_NoUserNo(ArrayList<HashMap<String, String>> UserList, String ble_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        DB.beginTransactionNonExclusive();

        for (HashMap<String, String>user : UserList) {
            ContentValues NewData_scale_user = new ContentValues();
            NewData_scale_user.put("name", user.get("Name"));
            NewData_scale_user.put("uuid", user.get("UUID"));
            NewData_scale_user.put("root", user.get("Root"));
            NewData_scale_user.put("level", user.get("Level"));
            NewData_scale_user.put("height", user.get("Height"));
            NewData_scale_user.put("birthday", user.get("Birth"));
            NewData_scale_user.put("gender", user.get("Gender"));
            NewData_scale_user.put("scale", ble_name);

            int ID = DB.update("scale_user", NewData_scale_user, "uuid =? ", new String[] { user.get("UUID") });

            // Same upsert as ScaleUser_CreateData, except inserted rows get no user_no value and
            // keep the column's default.
            if (ID == 0)
                DB.insert("scale_user", null, NewData_scale_user);
        }

        DB.setTransactionSuccessful();
        DB.endTransaction();
    }

    // 修改主要使用者資料 // Update the primary user data
    public void ScaleUser_SettingRootChange(String user_name, String height, String birth, String gender)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues scale_user_change = new ContentValues();
        scale_user_change.put("name", user_name);
        scale_user_change.put("height", height);
        scale_user_change.put("birthday", birth);
        scale_user_change.put("gender", gender);

        // No uuid filter is used, so every row whose root is "Y" receives this name, height,
        // birthday and gender.
        DB.update("scale_user", scale_user_change, "root =? ", new String[] { "Y" });
    }

    /**
     * This stores the user number and sets scale to "---", the same unbound marker that
     * ScaleUser_NewScale writes, so the user is no longer tied to a device.
     */
    public void ScaleUser_UpdateUserNo(String root_uuid, int user_id)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues scale_user_change = new ContentValues();
        scale_user_change.put("user_no", user_id);
        scale_user_change.put("scale", "---");

        DB.update("scale_user", scale_user_change, "uuid =? ", new String[] { root_uuid });
    }

    public void ScaleUser_UpdateUserName(String user_uuid, String user_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues scale_user_change = new ContentValues();
        scale_user_change.put("name", user_name);

        DB.update("scale_user", scale_user_change, "uuid =? ", new String[] { user_uuid });
    }

    /**
     * Overload that binds the user to ble_name under the given number instead of unbinding it.
     */
    public void ScaleUser_UpdateUserNo(String user_uuid, int user_id, String ble_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues scale_user_change = new ContentValues();
        scale_user_change.put("user_no", user_id);
        scale_user_change.put("scale", ble_name);

        DB.update("scale_user", scale_user_change, "uuid =? ", new String[] { user_uuid });
    }

    // 讀出當前使用者資料 // Read the current user data
    public ArrayList<HashMap<String, String>> ScaleUser_ReadData(String ble_id)
    {
        SQLiteDatabase DB = getReadableDatabase();
        ArrayList<HashMap<String, String>> UserList = new ArrayList<>();

        // ble_id is a LIKE pattern, not a plain value, so '%' or '_' inside it act as wildcards.
        // Without them it matches the whole value, ignoring ASCII case.
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "scale LIKE ? ", new String[] { ble_id }, null, null, "id ASC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                HashMap<String, String> getUser = new HashMap<>();
                getUser.put("PrimaryKey", String.valueOf(cursor.getInt(0)));
                getUser.put("Name", cursor.getString(1));
                getUser.put("UUID", cursor.getString(2));
                getUser.put("Root", cursor.getString(3));
                getUser.put("Level", cursor.getString(4));
                getUser.put("Height", cursor.getString(5));
                getUser.put("Birth", cursor.getString(6));
                getUser.put("Gender", cursor.getString(7));
                // String.valueOf turns a null user_no into the text "null", not a null map value.
                getUser.put("Number", String.valueOf(cursor.getString(8)));
                getUser.put("Scale", cursor.getString(9));

                // Builds a list ordered for display. The first row is appended, a later root row
                // goes to index 0, a row whose height is not "---" goes to index 1, and the rest
                // are appended. Example: rows A (plain), B (root) and C (height "170") give [A],
                // then [B,A], then [B,C,A]. Rows after the first must have non-null root and
                // height, because equals is called on them.
                if (UserList.size() == 0) {
                    UserList.add(getUser);

                } else if (cursor.getString(3).equals("Y")) {
                    UserList.add(0, getUser);

                } else if (!cursor.getString(5).equals("---")) {
                    UserList.add(1, getUser);

                } else {
                    UserList.add(getUser);
                }

                cursor.moveToNext();
            }
        }

        cursor.close();
        return UserList;
    }

    // 讀出指定 Key 的使用者資料 // Read user data for the specified key
    public HashMap<String, String> ScaleUser_ReadData_Key(String key) {
        SQLiteDatabase DB = getReadableDatabase();
        HashMap<String, String> User1 = new HashMap<>();

        // The lookup uses the id primary key, passed as text. If several rows matched, the loop
        // would keep only the last one, and no match returns an empty map.
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "id = ? ", new String[] { key }, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                User1 = new HashMap<>();
                User1.put("PrimaryKey", String.valueOf(cursor.getInt(0)));
                User1.put("Name", cursor.getString(1));
                User1.put("UUID", cursor.getString(2));
                User1.put("Root", cursor.getString(3));
                User1.put("Level", cursor.getString(4));
                User1.put("Height", cursor.getString(5));
                User1.put("Birth", cursor.getString(6));
                User1.put("Gender", cursor.getString(7));
                User1.put("Number", String.valueOf(cursor.getString(8)));
                User1.put("Scale", cursor.getString(9));

                cursor.moveToNext();
            }
        }

        cursor.close();
        return User1;
    }

    public void ScaleUser_NewScale(String ble_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues NewData_scale_user = new ContentValues();
        // user_no goes back to 0 and scale to "---" for every row bound to some other device.
        NewData_scale_user.put("user_no", 0);
        NewData_scale_user.put("scale", "---");

        // Rows whose scale is NULL are not matched, because "!=" against NULL is never true in
        // SQL.
        DB.update("scale_user", NewData_scale_user, "scale != ? ", new String[] { ble_name });
    }

    public HashMap<String, String> ScaleUser_ReadData_Root()
    {
        SQLiteDatabase DB = getReadableDatabase();
        HashMap<String, String> User1 = new HashMap<>();

        // If more than one row is marked root "Y", the last one read is returned. If none is, the
        // map is empty.
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "root = ? ", new String[] { "Y" }, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                User1 = new HashMap<>();
                User1.put("PrimaryKey", String.valueOf(cursor.getInt(0)));
                User1.put("Name", cursor.getString(1));
                User1.put("UUID", cursor.getString(2));
                User1.put("Root", cursor.getString(3));
                User1.put("Level", cursor.getString(4));
                User1.put("Height", cursor.getString(5));
                User1.put("Birth", cursor.getString(6));
                User1.put("Gender", cursor.getString(7));
                User1.put("Number", String.valueOf(cursor.getString(8)));
                User1.put("Scale", cursor.getString(9));

                cursor.moveToNext();
            }
        }

        cursor.close();
        return User1;
    }

    // 修改使用者資料 // Update the current user data
    public void ScaleUset_UpdateData(ArrayList<HashMap<String, String>> UserList)
    {
        // No transaction wraps these updates, so each one commits on its own, and a failure
        // partway leaves the earlier users already changed.
        SQLiteDatabase DB = getWritableDatabase();

        for (HashMap<String, String>user : UserList) {
            ContentValues NewData_scale_user = new ContentValues();
            NewData_scale_user.put("name", user.get("Name"));
            NewData_scale_user.put("uuid", user.get("UUID"));
            NewData_scale_user.put("root", user.get("Root"));
            NewData_scale_user.put("level", user.get("Level"));
            NewData_scale_user.put("height", user.get("Height"));
            // gender, user_no and scale are not written here, so those columns keep their stored
            // values.
            NewData_scale_user.put("birthday", user.get("Birth"));

            DB.update("scale_user", NewData_scale_user, "uuid =? ", new String[] { user.get("UUID") });
        }
    }

    // 刪掉當前使用者資訊 // Delete the current user information
    public void ScaleUser_DeleteData(String user_uuid)
    {
        SQLiteDatabase DB = getWritableDatabase();
        DB.delete("scale_user", "uuid =? ", new String[] { user_uuid });
    }

    public void ScaleUser_DeleteData_S(String ble_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        // This removes every user bound to the named scale.
        DB.delete("scale_user", "scale =? ", new String[] { ble_name });
    }

    // Read the list name //
    public String ScaleUser_ReadListName(String uuid)
    {
        String name = "";

        SQLiteDatabase DB = getReadableDatabase();
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "uuid = ? ", new String[] { uuid }, null, null, null);

        // An unknown uuid returns the empty string set above.
        if (cursor.moveToFirst() && !cursor.isAfterLast())
            name = cursor.getString(1);

        cursor.close();
        return name;
    }

    // Read the root flag of the user with the given UUID
    public String ScaleUser_ReadRootUser(String uuid)
    {
        String RootUUID = "";

        SQLiteDatabase DB = getReadableDatabase();
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "uuid = ? ", new String[] { uuid }, null, null, null);
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            // Column index 3 is the root flag, so the result is that user's root value (such as
            // "Y"), or "" when the uuid is not found.
            RootUUID = cursor.getString(3);
        }

        cursor.close();
        return RootUUID;
    }

    // Read the list birthday //
    public String ScaleUser_ReadListAge(String uuid)
    {
        String birthday = "";
        SQLiteDatabase DB = getReadableDatabase();

        Log.d("DebugMessage", "Db: " + uuid);
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "uuid = ? ", new String[] { uuid }, null, null, null);
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            birthday = cursor.getString(6);
        }

        cursor.close();
        return birthday;
    }

    // Read the list gender //
    public boolean ScaleUser_ReadListGender(String uuid)
    {
        // An unknown uuid defaults to true. Otherwise only the stored value "M" gives true, and
        // any other value gives false.
        boolean gender = true;

        SQLiteDatabase DB = getReadableDatabase();
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "uuid = ? ", new String[] { uuid }, null, null, null);

        if (cursor.moveToFirst() && !cursor.isAfterLast())
            gender = cursor.getString(7).equals("M");

        cursor.close();
        return gender;
    }

    // Read the list height //
    public String ScaleUser_ReadListHeight(String uuid)
    {
        String height = "";
        SQLiteDatabase DB = getReadableDatabase();

        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "uuid = ? ", new String[] { uuid }, null, null, null);

        if (cursor.moveToFirst() && !cursor.isAfterLast())
            height = cursor.getString(5);

        cursor.close();
        return height;
    }

    public int ScaleUser_ReadListAvailable(String ble_id)
    {
        SQLiteDatabase DB = getReadableDatabase();

        int ID = 0;
        // This counts rows whose uuid, not scale, matches the ble_id LIKE pattern. It returns 0
        // when none match.
        Cursor cursor = DB.query("scale_user", new String[] { "id", "name", "uuid", "root", "level", "height", "birthday", "gender", "user_no", "scale" }, "uuid LIKE ? ", new String[] { ble_id }, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ID++;
                cursor.moveToNext();
            }
        }

        cursor.close();
        return ID;
    }

    // Create the GPS structure //
    public void CreateGPSSummaryTable()
    {
        SQLiteDatabase DB;
        Log.d("AldiDB", "1298 : CreateGPSSummaryTable");

        // "IF NOT EXISTS" makes this method safe to call repeatedly, for example on every start,
        // without dropping stored summaries.
        String SQL_Summary = "CREATE TABLE IF NOT EXISTS rallatro_summary(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type INTEGER," +
                "start_time INTEGER," +
                "distance REAL," +
                "spd REAL," +
                "duration INTEGER," +
                "calories TEXT," +
                "start_time_string TEXT, " +
                "unique_code TEXT, " +
                "manual INTEGER, " +
                "hr TEXT," +
                "hr_max TEXT," +
                "hr_high INTEGER," +
                "hr_low INTEGER," +
                "ver TEXT," +
                "sync INTEGER, " +
                "edit TEXT, " +
                "hr_nor INTEGER, " +
                "comment TEXT " +
                ")";

        // Lap tables use a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so their ids come from
        // the rowid.
        String SQL_Lap = "CREATE TABLE IF NOT EXISTS rallatro_lap(" +
                "id INTEGER PRIMARY KEY," +
                "start_time TEXT," +
                "number INTEGER," +
                "distance REAL," +
                "duration INTEGER," +
                "speed REAL," +
                "pace REAL," +
                "lat REAL," +
                "lon REAL," +
                "calories REAL," +
                "hr INTEGER" +
                ")";

        // The gps19016 tables repeat the rallatro summary and lap schemas column for column.
        String SQL_Summary_19016 = "CREATE TABLE IF NOT EXISTS gps19016_summary(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type INTEGER," +
                "start_time INTEGER," +
                "distance REAL," +
                "spd REAL," +
                "duration INTEGER," +
                "calories TEXT," +
                "start_time_string TEXT, " +
                "unique_code TEXT, " +
                "manual INTEGER, " +
                "hr TEXT," +
                "hr_max TEXT," +
                "hr_high INTEGER," +
                "hr_low INTEGER," +
                "ver TEXT," +
                "sync INTEGER, " +
                "edit TEXT, " +
                "hr_nor INTEGER, " +
                "comment TEXT " +
                ")";

        String SQL_Lap_19016 = "CREATE TABLE IF NOT EXISTS gps19016_lap(" +
                "id INTEGER PRIMARY KEY," +
                "start_time TEXT," +
                "number INTEGER," +
                "distance REAL," +
                "duration INTEGER," +
                "speed REAL," +
                "pace REAL," +
                "lat REAL," +
                "lon REAL," +
                "calories REAL," +
                "hr INTEGER" +
                ")";

        // No transaction is used, so if one statement fails, the tables created before it stay.
        // Every exception, including one from opening the database, is swallowed by the return.
        try {
            DB = getWritableDatabase();
            DB.execSQL(SQL_Summary);
            DB.execSQL(SQL_Lap);
            DB.execSQL(SQL_Summary_19016);
            DB.execSQL(SQL_Lap_19016);
        } catch (Exception e) {
            return;
        }
    }

    public void CreateRallaTroSummary(BLEwatch_summary GPSHead, String GPS_name)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues NewData_Summary = new ContentValues();

        NewData_Summary.put("type", GPSHead.getType());
        NewData_Summary.put("start_time", Long.valueOf(GPSHead.getStartTime()));
        NewData_Summary.put("distance", GPSHead.getdistance());
        NewData_Summary.put("duration", GPSHead.getduration());
        NewData_Summary.put("calories", GPSHead.getcalories());
        NewData_Summary.put("start_time_string", GPSHead.getStartTime_S());
        NewData_Summary.put("spd", GPSHead.getSpeed());
        NewData_Summary.put("hr", GPSHead.getHeartRate());
        NewData_Summary.put("hr_max", GPSHead.getHeartRate_max());
        NewData_Summary.put("hr_nor", GPSHead.getHeartRate_N());
        NewData_Summary.put("hr_high", GPSHead.getHeartRate_H());
        NewData_Summary.put("hr_low", GPSHead.getHeartRate_L());
        NewData_Summary.put("ver", GPSHead.getVersion());
        // New summaries start with sync 0, edit "0" and manual 0. SyncFinishGPSData later sets
        // sync to 1.
        NewData_Summary.put("sync", 0);
        NewData_Summary.put("edit", "0");
        NewData_Summary.put("manual", 0);
        NewData_Summary.put("comment", GPSHead.getComment());

        Log.d("AldiDB", "1336 : CreateRallaTroSummary");

        int ID_FIT = 0;
        int ID_M = 0;
        // Finds every summary whose unique_code contains GPS_name anywhere. Because of the
        // surrounding '%', codes of other devices whose names contain GPS_name as a substring are
        // matched too.
        Cursor cursor = DB.query("rallatro_summary", new String[] { "id", "type", "start_time", "distance", "spd", "duration", "calories", "start_time_string", "unique_code", "manual", "hr", "hr_max", "hr_high", "hr_low", "ver", "sync", "edit", "hr_nor", "comment" }, "unique_code LIKE ?", new String[] { "%" + GPS_name + "%" }, null, null, "unique_code DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Parses the text after the first '-' of unique_code as an integer and keeps the
                // largest. For example, "W-2005" yields 2005. A suffix that is not an integer
                // throws NumberFormatException out of this method.
                ID_M = Integer.valueOf(cursor.getString(8).substring(cursor.getString(8).indexOf("-") + 1)).intValue();
                if (ID_M > ID_FIT) {
                    ID_FIT = ID_M;
                }
                cursor.moveToNext();
            }
        }

        // Numbering starts at 2000. With no matching rows, the code is GPS_name-2000, and with a
        // highest suffix of 2005 the next one is 2006.
        if (ID_FIT < 2000) {
            ID_M = 2000;
        } else {
            ID_M = ID_FIT + 1;
        }
        cursor.close();

        // The unique_code is the device name, a hyphen and the sequence number chosen above.
        NewData_Summary.put("unique_code", GPS_name + "-" + ID_M);
        DB.insert("rallatro_summary", null, NewData_Summary);
    }

    public void SyncFinishGPSData(BLEwatch_summary GPSHead)
    {
        SQLiteDatabase DB = getWritableDatabase();
        ContentValues UpdateNewData_Summary = new ContentValues();
        UpdateNewData_Summary.put("sync", 1);
        UpdateNewData_Summary.put("edit", "0");

        // Looks the summary up by its primary key and marks it synced by setting sync to 1 and
        // resetting edit to "0".
        DB.update("rallatro_summary", UpdateNewData_Summary, "id=?", new String[] { String.valueOf(GPSHead.getPrimaryKey()) });
    }
}
