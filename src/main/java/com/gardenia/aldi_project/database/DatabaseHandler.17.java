/*
 * Stores and reads GPS watch activity in SQLite. Daily summaries come from one table, while
 * per-minute records go into per-day tables named by date, with an optional numeric "_N" suffix.
 * Each daily reader runs two queries: the first collects the requested device's rows, and the
 * second fills dates that are still missing from rows of other devices. The minute writer works
 * out which dated table each record belongs in and inserts it unless a row with the same timestamp
 * already exists. It then passes every table it touched, with the time-zone offset and a daylight
 * flag, to TimeZoneTableUpdated. All minute writes share one transaction.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.raltalix.ble.Data_Fourbyte_RaltaLix;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Each method gets its database through getReadableDatabase or getWritableDatabase from
 * SQLiteOpenHelper rather than keeping one in a field.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // 일별 데이터 조회
    public ArrayList<Data_Daily_RaltaLix> DailyReadSetDataM_19016(String deviceID, String startDate) {
        // The result lists the requested device's rows first, each tagged through setDeviceID.
        // After them come rows from other devices whose dates are not yet listed, and these carry
        // no device ID. A null deviceID throws at the equals check in the second pass.
        ArrayList<Data_Daily_RaltaLix> dailyLinked = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        // The projection fixes the column positions: 1 is WB_ID, 2 is data_date, and 3 to 9 are
        // the seven values handed in order to the Data_Daily_RaltaLix constructor. ordering,
        // sync and edit are fetched but never read. Reordering these columns shifts every getInt
        // index below. A trailing "%" makes LIKE match any data_date that begins with startDate.
        Cursor cursor = sqLiteDatabase.query("gps19016_daily_data"
            , new String[]{ "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit" }
            , "WB_ID LIKE ? AND data_date Like ? OR data_date Like ?"
            , new String[] { deviceID, startDate + "%" }
            , null, null, null);

        // On an empty result moveToFirst returns false and the loop is skipped, so the list stays
        // empty instead of failing.
        if(cursor.moveToFirst()) {
            // moveToFirst : 커서를 first row로 이동
            while(!cursor.isAfterLast()) { // moveToNext를 통해 각 row에 이동 후 처리 > 반복
                // isAfterLast : 현재 커서가 마지막 row 보다 다음 row를 수행해야 할 때
                Data_Daily_RaltaLix data_daily_raltaLix = new Data_Daily_RaltaLix(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                data_daily_raltaLix.setDeviceID(cursor.getString(1));
                dailyLinked.add(data_daily_raltaLix);
                cursor.moveToNext();
            }
        }
        cursor.close();

        // The same cursor variable is reused only after the first cursor has been closed.
        cursor = sqLiteDatabase.query("gps19016_daily_data"
            , new String[]{ "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit" }
            , "data_date Like ? OR data_date Like ?", new String[] { deviceID, startDate + "%" }
            , null, null, null);
        if(cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                // Rows of the requested device are skipped because the first pass already took
                // them. A null WB_ID counts as another device, since equals(null) is false.
                if(!deviceID.equals(cursor.getString(1))) {
                    boolean flag = true;
                    // The date test is exact string equality against every entry in the growing
                    // list, so the first row seen for a date wins. For example, if another device
                    // has two rows for one date, the first is appended and the second then finds
                    // it and is dropped.
                    for (Data_Daily_RaltaLix tempData : dailyLinked) {
                        if (cursor.getString(2).equals(tempData.getDate())) {
                            flag = false;
                        }
                    }

                    if (flag == true) {
                        // Unlike the first pass, setDeviceID is not called, so these entries keep
                        // whatever device ID the constructor leaves.
                        Data_Daily_RaltaLix data_daily_raltaLix = new Data_Daily_RaltaLix( cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9) );
                        dailyLinked.add(data_daily_raltaLix);
                    }
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        return dailyLinked;
    }
    /**
     * strArrDate must hold at least seven date prefixes, at indices 0 to 6. A shorter array throws
     * ArrayIndexOutOfBoundsException while the arguments are built, and entries past index 6 are
     * ignored. setDeviceID is never called here, in either pass.
     */
    public ArrayList<Data_Daily_RaltaLix> DailyReadWeekData_19016(String deviceID, String strArrDate[]) {
        ArrayList<Data_Daily_RaltaLix> dailyLinked = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        // The parentheses around the OR group make WB_ID LIKE ? apply to all seven dates. Without
        // them, AND would bind only to the first date term.
        Cursor cursor = sqLiteDatabase.query("gps19016_daily_data" // param : table
            , new String[]{ "id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit" }
            , "WB_ID LIKE ? AND ( data_date Like ? OR data_date Like ? "
            + "OR data_date Like ? OR data_date Like ? "
            + "OR data_date Like ? OR data_date Like ? "
            + "OR data_date Like ? )"
            , new String[]{ deviceID, strArrDate[0] + "%", strArrDate[1] + "%", strArrDate[2] + "%", strArrDate[3] + "%", strArrDate[4] + "%", strArrDate[5] + "%", strArrDate[6] + "%" }
            , null , null , null);

        if(cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                Data_Daily_RaltaLix data_daily_raltaLix = new Data_Daily_RaltaLix(cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
                dailyLinked.add(data_daily_raltaLix);
                cursor.moveToNext();
            }
        }
        cursor.close();

        // This query uses the same seven prefixes with no device filter; the device check is done
        // in Java below.
        cursor = sqLiteDatabase.query("gps19016_daily_data"
            , new String[]{"id", "WB_ID", "data_date", "distance", "step", "calories", "deep_time", "light_time", "wake_time", "active_time", "ordering", "sync", "edit" }
            , "(data_date Like ? OR data_date Like ? OR data_date Like ? OR data_date Like ? "
            + "OR data_date Like ? OR data_date Like ? OR data_date Like ? )"
            , new String[]{strArrDate[0] + "%", strArrDate[1] + "%", strArrDate[2] + "%", strArrDate[3] + "%", strArrDate[4] + "%", strArrDate[5] + "%", strArrDate[6] + "%"}
            , null , null , null);
        if(cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                // Rows of the requested device were already taken by the first query, so only
                // other devices' rows can fill gaps.
                if(!deviceID.equals(cursor.getString(1))) {
                    boolean flag = true;
                    // A date already in the list, from either pass, blocks the row, so each date
                    // appears at most once among the appended rows.
                    for (Data_Daily_RaltaLix tempData : dailyLinked) {
                        if (cursor.getString(2).equals(tempData.getDate())) {
                            flag = false;
                        }
                    }
                    if (flag == true) {
                        Data_Daily_RaltaLix data_daily_raltaLix =new Data_Daily_RaltaLix( cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9) );
                        dailyLinked.add(data_daily_raltaLix);
                    }
                }
                cursor.moveToNext();
            }
        }

        cursor.close();
        return dailyLinked;
    }

    // 1분 단위 데이터
    public void MinuteCreateData_19016(String deviceID, ArrayList<Data_Fourbyte_RaltaLix> MinuteData_Fourbyte, boolean makeDB) throws Exception {
        // The list must not be empty, because get(0) throws before any record is written. That
        // exception bypasses setTransactionSuccessful, so nothing is committed.
        final SQLiteDatabase db = getWritableDatabase();
        // Every insert and the DROP below join this transaction. An exception that escapes the
        // per-record catch rolls back all of them. Failures caught inside that catch are silently
        // skipped and do not stop the commit.
        try { db.beginTransactionNonExclusive(); // 쓰기 작업 수행
            // makeDB chooses the insert target. When true, a record goes into the table one suffix
            // below the newest existing one (the base date table for "_0"). When false, it goes
            // into the newest existing table itself.
            if (makeDB) {
                boolean boolChangeTime = false;
                ArrayList<String> tablename = new ArrayList<>();
                String firstTableName = "";
                String queryTableName = "";
                Calendar calendarOld = Calendar.getInstance();
                // The raw offset excludes daylight saving and is converted from milliseconds to
                // minutes; for example, UTC+9 gives 32400000 / 1000 / 60 = 540.
                int timeOffset = TimeZone.getDefault().getRawOffset() / 1000 / 60;

                // The previous DST state is seeded from the first record, so the first iteration
                // never counts as a switch. Only a change between consecutive records sets
                // boolChangeTime.
                calendarOld.setTimeInMillis(MinuteData_Fourbyte.get(0).getStartTime() - 1); // Time In Milliseconds
                boolean boolInDayLightTimeOld = TimeZone.getDefault().inDaylightTime(calendarOld.getTime());

                for (Data_Fourbyte_RaltaLix data_fourbyte : MinuteData_Fourbyte) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("WB_ID", deviceID);
                    contentValues.put("date_time", data_fourbyte.getStartTime());
                    contentValues.put("type", data_fourbyte.getType());
                    contentValues.put("distance", data_fourbyte.getDistance());
                    contentValues.put("move", data_fourbyte.getStep_or_Move());
                    contentValues.put("calories", data_fourbyte.getCalories());
                    contentValues.put("sleep", data_fourbyte.getSleepStatus() ? 1 : 0);
                    contentValues.put("active", data_fourbyte.getActiveStatus() ? 1 : 0);
                    contentValues.put("sync", 0);
                    contentValues.put("edit", "0");

                    // Subtracting one millisecond places a record starting exactly at midnight in
                    // the previous day. A start of 00:00:00.000 becomes 23:59:59.999 of the day
                    // before, so both the table name and the DST test use that day.
                    calendarOld.setTimeInMillis(data_fourbyte.getStartTime() - 1);
                    boolean boolInDayLightTimeCal = TimeZone.getDefault().inDaylightTime(calendarOld.getTime());

                    // The formatter uses the default time zone, the same one the DST test uses, so
                    // table names follow local calendar days.
                    SimpleDateFormat format4 = new SimpleDateFormat("yyyy_MM_dd");
                    String receiDate = "gps19016_minute_data_" + format4.format(calendarOld.getTime());

                    // 서머타임 변경 시 테이블 생성
                    if (boolInDayLightTimeCal != boolInDayLightTimeOld) {
                        // When the DST state differs from the previous record's,
                        // MinuteDataTableCreate_19016 is called with this record's shifted time.
                        // boolChangeTime then stays true for the rest of the list, which changes
                        // how the table loop below assigns flags.
                        MinuteDataTableCreate_19016(calendarOld.getTimeInMillis(), true);
                        MinuteDataTableCreate_19016(calendarOld.getTimeInMillis(), true);
                        boolChangeTime = true;
                    }

                    // This finds the highest existing suffix table. If D, D_0 and D_1 exist but
                    // D_2 does not, the loop moves to D_1, tests D_2, leaves receiDate at D_1 and
                    // exits. If D exists but D_0 does not, or D itself does not exist, receiDate
                    // stays D.
                    if (isTableExists(receiDate) == true) {
                        int i = 0;
                        String addDBname = "";
                        String tempDBname = "";
                        String tempDBnameOld = receiDate;
                        tempDBname = tempDBnameOld + "_";     // gps19016_minute_data_yyyy_MM_dd_
                        tempDBnameOld = tempDBname + i;  // gps19016_minute_data_yyyy_MM_dd_0

                        // 존재하는 가장 큰 _N 테이블 이름 찾기
                        while (isTableExists(tempDBnameOld) == true){
                            // Keeping everything up to and including the last underscore strips
                            // the numeric suffix, so appending i builds the next candidate name.
                            addDBname = tempDBnameOld.substring(0, tempDBnameOld.lastIndexOf("_") + 1);
                            i++;
                            tempDBname = addDBname + i;
                            if (isTableExists(tempDBname) == true){
                                tempDBnameOld = tempDBname;
                                receiDate = tempDBnameOld;
                            } else {
                                receiDate = tempDBnameOld;
                                tempDBnameOld = tempDBname;
                            }
                        }
                    }

                    // A table is added only when it differs from the last entry, so each run of
                    // consecutive records is listed once and in order; a table reached again after
                    // a different one is listed twice. For the first record, get(-1) throws and
                    // the catch adds the name.
                    try { if (!tablename.get(tablename.size()-1).equals(receiDate)) {
                        tablename.add(receiDate);
                    }} catch (Exception e){ tablename.add(receiDate); } // 목록이 비어 있을 때

                    try {   // 날짜별 테이블에 1분 데이터 추가(Insert) 여부 확인
                        // 조회 테이블 : _0 이면 날짜 테이블, _N 이면 _(N-1) 테이블
                        boolean searchSuffix;
                        // For example, D_0 queries D, while D_3 makes the suffix loop try 1, 2 and
                        // 3 and then pick D_2. The loop ends only when some "_N" suffix matches.
                        if (receiDate.endsWith("_0")) {
                            queryTableName = "gps19016_minute_data_" + format4.format(calendarOld.getTime());
                            searchSuffix = false;
                        } else {
                            searchSuffix = true;
                        }
                        int suffix = 1;
                        while (searchSuffix) {
                            if (receiDate.endsWith("_" + suffix)) {
                                queryTableName = "gps19016_minute_data_" + format4.format(calendarOld.getTime()) + "_" + (suffix - 1);
                                searchSuffix = false;
                            }
                            suffix++;
                        }

                        // The lookup by exact date_time means resent data adds no duplicates: a
                        // timestamp already in the chosen table is logged and skipped. WB_ID is
                        // not part of the check.
                        Cursor cursor = db.query(queryTableName // query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
                        , new String[]{"id", "WB_ID", "date_time", "type", "distance", "move", "calories", "sleep", "active"}
                        , "date_time = ?" // 질의하기 원하는 조건
                        , new String[]{String.valueOf(data_fourbyte.getStartTime())} // 질의 조건 값
                            , null, null
                            , "date_time ASC"
                        );

                        if (cursor.moveToFirst() == false) {
                            db.insert(queryTableName, null, contentValues); // insert(String table, String nullColumnHack, ContentValues values)
                        } else {
                            Log.d("AldiDB","8341 : Minute Find");
                        } cursor.close();

                        // firstTableName takes the target table of the first record that gets
                        // through the query after the switch. If that record's query throws, the
                        // next successful record sets it instead.
                        if (boolChangeTime == true){
                            if (firstTableName.equals("")) {
                                firstTableName = queryTableName;
                            }
                        }
                    } catch (Exception e){
                        // 실패한 데이터는 건너뜀
                    }
                    // Carrying the state forward compares each record with the one before it
                    // rather than with the first.
                    boolInDayLightTimeOld = boolInDayLightTimeCal;
                }

                // With no switch, every listed table gets 1 if the current moment is in DST,
                // otherwise 0. After a switch, tables listed before firstTableName get the
                // opposite value, and tables from firstTableName on get the current value. For
                // example, if it is now DST and the tables are A, B and C with firstTableName B,
                // the flags are A 0, B 1, C 1. If firstTableName was never set, every table gets
                // the opposite value.
                boolean passedFirstTable = false;
                for (String date : tablename) { // 테이블별 TimeZoneTableUpdated 함수 호출
                    if (boolChangeTime == false) {
                        TimeZoneTableUpdated(date, timeOffset, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
                    } else {
                        if (firstTableName.equals(date)) {
                            passedFirstTable = true;
                        }
                        if (passedFirstTable == false) {
                            TimeZoneTableUpdated(date, timeOffset, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 0 : 1);
                        } else {
                            TimeZoneTableUpdated(date, timeOffset, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
                        }
                    }
                }

                // 첫 테이블 이름의 접미사를 줄여 가며 마지막으로 존재하는 테이블을 찾아 삭제
                if (!firstTableName.equals("")) {
                    // The walk strips the trailing suffix and steps down only while the shortened
                    // name exists as a table. For firstTableName D_2 with no table named "D_", the
                    // else branch swaps the names, the next existence check fails, and D_2 is
                    // dropped. The initial value of addDBname is used only when firstTableName
                    // itself does not exist.
                    String addDBname = "gps19016_minute_data_2020_01_01";
                    String tempDBnameOld = firstTableName;

                    while (isTableExists(tempDBnameOld) == true){
                        addDBname = tempDBnameOld.substring(0, tempDBnameOld.lastIndexOf("_") + 1);
                        if (isTableExists(addDBname) == true){
                            tempDBnameOld = addDBname;
                        } else {
                            String existingDBname = tempDBnameOld;
                            tempDBnameOld = addDBname;
                            addDBname = existingDBname;
                        }
                    }
                    Log.d("AldiDB", "1249 : DROP TABLE IF EXISTS = " + addDBname);
                    // The table name is concatenated because SQLite cannot bind identifiers as
                    // parameters. The DROP runs inside the transaction, so it rolls back together
                    // with the inserts.
                    db.execSQL("DROP TABLE IF EXISTS" + " " + addDBname);
                }

            } else {
                // This branch follows the same flow, but each record is checked and inserted
                // directly in receiDate, so firstTableName records that resolved table.
                boolean boolChangeTime = false;
                ArrayList<String> tablename = new ArrayList<>();
                String firstTableName = "";
                Calendar calendarOld = Calendar.getInstance();
                int timeOffset = TimeZone.getDefault().getRawOffset() / 1000 / 60;

                calendarOld.setTimeInMillis(MinuteData_Fourbyte.get(0).getStartTime() - 1);
                boolean boolInDayLightTimeOld = TimeZone.getDefault().inDaylightTime(calendarOld.getTime());

                for (Data_Fourbyte_RaltaLix data_fourbyte : MinuteData_Fourbyte) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("WB_ID", deviceID);
                    contentValues.put("date_time", data_fourbyte.getStartTime());
                    contentValues.put("type", data_fourbyte.getType());
                    contentValues.put("distance", data_fourbyte.getDistance());
                    contentValues.put("move", data_fourbyte.getStep_or_Move());
                    contentValues.put("calories", data_fourbyte.getCalories());
                    contentValues.put("sleep", data_fourbyte.getSleepStatus() ? 1 : 0);
                    contentValues.put("active", data_fourbyte.getActiveStatus() ? 1 : 0);
                    contentValues.put("sync", 0);
                    contentValues.put("edit", "0");

                    calendarOld.setTimeInMillis(data_fourbyte.getStartTime() - 1);
                    boolean boolInDayLightTimeCal = TimeZone.getDefault().inDaylightTime(calendarOld.getTime());

                    SimpleDateFormat format4 = new SimpleDateFormat ( "yyyy_MM_dd");
                    String receiDate = "gps19016_minute_data_" + format4.format(calendarOld.getTime());

                    // 서머타임 변경 시 테이블 생성
                    if(boolInDayLightTimeCal != boolInDayLightTimeOld) {
                        // Here MinuteDataTableCreate_19016 is called once per DST switch.
                        MinuteDataTableCreate_19016(calendarOld.getTimeInMillis(), true);
                        boolChangeTime = true;
                    }

                    if (isTableExists(receiDate) == true) {
                        int i = 0;
                        String addDBname = "";
                        String tempDBname = "";
                        String tempDBnameOld = receiDate;
                        tempDBname = tempDBnameOld + "_";
                        tempDBnameOld = tempDBname + i;

                        // 존재하는 가장 큰 _N 테이블 이름 찾기
                        while (isTableExists(tempDBnameOld) == true){
                            addDBname = tempDBnameOld.substring(0, tempDBnameOld.lastIndexOf("_") + 1);
                            i = i + 1;
                            tempDBname = addDBname + i;
                            if (isTableExists(tempDBname) == true){
                                tempDBnameOld = tempDBname;
                                receiDate = tempDBnameOld;
                            } else {
                                receiDate = tempDBnameOld;
                                tempDBnameOld = tempDBname;
                            }
                        }
                    }

                    try {
                        if (!tablename.get(tablename.size()-1).equals(receiDate)) {
                            tablename.add(receiDate);
                        }
                    } catch (Exception e){
                        tablename.add(receiDate);
                    }

                    try {
                        // The duplicate check and the insert target the same table: the newest
                        // existing suffix table, or the base date table.
                        Cursor cursor = db.query(receiDate, new String[]{"id", "WB_ID", "date_time", "type", "distance", "move", "calories", "sleep", "active" }
                            , "date_time = ?", new String[] {String.valueOf(data_fourbyte.getStartTime()) }, null, null, "date_time ASC");
                        if (cursor.moveToFirst() == false) {
                            db.insert(receiDate, null, contentValues);
                        } else {
                            Log.d("AldiDB","8459 : Minute Find");
                        }

                        cursor.close();

                        if (boolChangeTime == true){
                            if (firstTableName.equals("")){
                                firstTableName = receiDate;
                            }
                        }
                    } catch (Exception e){
                        // 실패한 데이터는 건너뜀
                    }
                    boolInDayLightTimeOld = boolInDayLightTimeCal;
                }


                // The flags follow the same rule as in the other branch: the opposite value before
                // firstTableName after a switch, and the current DST value otherwise.
                boolean passedFirstTable = false;
                for (String date : tablename) {
                    if (boolChangeTime == false) {
                        TimeZoneTableUpdated(date, timeOffset, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
                    } else {
                        if (firstTableName.equals(date)) {
                            passedFirstTable = true;
                        }
                        if (passedFirstTable == false) {
                            TimeZoneTableUpdated(date, timeOffset, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 0 : 1);
                        } else {
                            TimeZoneTableUpdated(date, timeOffset, TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime()) ? 1 : 0);
                        }
                    }
                }

                // 첫 테이블 이름의 접미사를 줄여 가며 마지막으로 존재하는 테이블을 찾아 삭제
                if (!firstTableName.equals("")) {
                    String addDBname = "gps19016_minute_data_2020_01_01";

                    String tempDBnameOld = firstTableName;

                    // The same suffix walk as above picks the table to drop.
                    while (isTableExists(tempDBnameOld) == true){
                        addDBname = tempDBnameOld.substring(0, tempDBnameOld.lastIndexOf("_") + 1);
                        if (isTableExists(addDBname) == true){
                            tempDBnameOld = addDBname;
                        } else {
                            String existingDBname = tempDBnameOld;
                            tempDBnameOld = addDBname;
                            addDBname = existingDBname;
                        }
                    }
                    db.execSQL("DROP TABLE IF EXISTS" + " " + addDBname);
                }
            }
            // This is reached only when no exception escaped either branch, and it marks the
            // transaction for commit.
            db.setTransactionSuccessful(); // 트랜잭션 성공
        } finally {
            // endTransaction runs in finally, so it commits when the transaction was marked and
            // rolls back when an exception is propagating to the caller.
            db.endTransaction(); // 트랜잭션 종료
        }
    }
}
