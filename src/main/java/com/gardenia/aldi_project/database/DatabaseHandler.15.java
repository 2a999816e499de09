/*
 * Manages the app's SQLite tables for wristband daily totals, wristband heart-rate workouts and
 * per-day five-minute heart-rate logs. The daily passes walk every wb_daily row and hand
 * qualifying days to DailyReCalcuateData. Workouts are written by HeartRateCreateData and read
 * back as Data_HeartRate objects. Rows still marked sync 0 or null are gathered by getWBHRSyncData
 * and flagged done one by one through SyncFinishWristBandHR. HeartRate_LoggingCreate merges
 * incoming day logs into device_daily_heartrate, reading through HeartRate_LoggingRead_Day and
 * writing through HeartRate_LoggingUpdate inside one transaction.
 */
package com.gardenia.aldi_project.database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.fenvinia.data.Data_HeartRate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Every method opens its database through this helper, so all share the helper's single database
 * and the table layouts it sets up.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Read only by getWBHRSyncData; it must be assigned before that call or the lookup throws a
     * NullPointerException.
     */
    private SharedPreferences Prefs;
	
    /**
     * Scans every wb_daily row and asks DailyReCalcuateData to rebuild, with the flag false, any
     * day whose active_time or light_time is 0.
     */
    public void ReArrangeActive(){
    	
    	SQLiteDatabase db = this.getWritableDatabase();
		// The "id Like '%'" filter matches every row whose id is not null, so this is a full-table
		// scan.
		Cursor Mycursor = db.query("wb_daily",
				new String[] { "id","WB_ID","data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","unique_code","manual","update_time","sync","edit"}, "id Like ?",
				new String[] { "%" }, null, null, null);
		
		if (Mycursor.moveToFirst()) {
			while (Mycursor.isAfterLast() == false) {
				// Indexes follow the projection above: 9 is active_time and 7 is light_time.
				if(Mycursor.getInt(9)==0 || Mycursor.getInt(7)==0){
					Log.d("DebugMessage","Need to Rearrange");
					DailyReCalcuateData(Mycursor.getString(1),Mycursor.getString(2),false);
				}
				Mycursor.moveToNext();
    		}
	    }
    }
    /**
     * Rebuilds, with the flag true, only those days whose per-minute table holds more than 1400
     * rows, out of the 1440 minutes in a day.
     */
    public void ReArrangeSleep(){
    	
    	Log.d("AldiDB","7264 : ReArrangeSleep");
    	
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor Wcursor = db.query("wb_daily",
				new String[] { "id","WB_ID","data_date","distance","step","calories","deep_time","light_time","wake_time","active_time","ordering","unique_code","manual","update_time","sync","edit"}, "id Like ?",
				new String[] { "%" }, null, null, null);
		
		String cName = "";
		
		if (Wcursor.moveToFirst()) {
			
			while (!Wcursor.isAfterLast()) {
				try{
					// data_date is stored without the century, so a value such as "15-03-02"
					// becomes "15_03_02" and the table checked is minute_2015_03_02.
					cName = Wcursor.getString(2).replace("-", "_");
	        	
	        	// the per-day minute table is only recalculated when it is (nearly) full
	        	long count = DatabaseUtils.queryNumEntries(db, "minute_20" + cName);
	        	Log.d("AldiDB","7276 : ReArrangeSleep : count = " + count + "|" + Wcursor.getString(1) + "|" + Wcursor.getString(2));
	        	
	        	SimpleDateFormat d_format = new SimpleDateFormat("yyyy-MM-dd");
	            Calendar Mycal_Start = Calendar.getInstance();
	            Calendar Mycal_End = Calendar.getInstance();
	        	
	        	// Prefixing "20" restores a four-digit year for the yyyy-MM-dd pattern, so
	        	// "15-03-02" parses as 2015-03-02.
	        	Date lastDate = d_format.parse("20"+Wcursor.getString(2));
	            Date firstDate = d_format.parse("20"+Wcursor.getString(2));
	            Mycal_Start.setTime(lastDate);
	            Mycal_End.setTime(firstDate);
	            Mycal_Start.set(Calendar.HOUR_OF_DAY, 0);
	            Mycal_Start.set(Calendar.MINUTE, 0);
	            Mycal_Start.set(Calendar.SECOND, 0);
	        	Mycal_End.set(Calendar.HOUR_OF_DAY, 23);
	        	Mycal_End.set(Calendar.MINUTE, 59);
	        	Mycal_End.set(Calendar.SECOND, 59);
	        	
	        	// Any exception in this block, such as a missing minute table or an unparsable
	        	// date, is swallowed, and the loop moves on to the next row.
	        	if(count > 1400){
	        		DailyReCalcuateData(Wcursor.getString(1),Wcursor.getString(2),true);
	        	}
				}catch(Exception e){
				}
				Wcursor.moveToNext();
    		}
    	}
    }
    
    /******************************  Wristband HeartRate  ******************************/
    public void SyncFinishWristBandHR(Data_HeartRate Mydata){
    	SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("sync", 1);
		values.put("edit", "0");

		db.update("wb_heartrate_data", values, "unique_code =? ", new String[] { String.valueOf(Mydata.getPrimaryKey()) });
    }
    
    /**
     * Runs Refill_WristbandHR with the user code, then returns every workout whose sync is null or
     * '0', each carrying its heart-rate list and its unique_code as primary key.
     */
    public ArrayList<Data_HeartRate> getWBHRSyncData(){
		
    	ArrayList<Data_HeartRate> Wristband_HR_Data = new ArrayList<Data_HeartRate>();
    	
    	// If the preference is absent, "---" is passed on to Refill_WristbandHR.
    	String UniqueCode = Prefs.getString("Setting_User_Unique_Code","---");
    	Refill_WristbandHR(UniqueCode);
    	
		//select the workouts that are not synced yet
    	SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list","unique_code","manual","update_time","sync","edit" }, "hr_date LIKE ? AND ( sync is null or sync LIKE ? )", new String[] {"%","0"}, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()){
				// The indexes from here on must stay in the projection's order: 2 is hr_date, 3 to
				// 16 are the numeric columns, and 17 is hr_list.
				int count = 2; // id and device_name are not read
				String Date = cursor.getString(count++);
				int SampleRate = cursor.getInt(count++);
				int Distance = cursor.getInt(count++);
				int Step = cursor.getInt(count++);
				int Kilo_Cal = cursor.getInt(count++);
				int Speed = cursor.getInt(count++);
				int AvhgHeartRate = cursor.getInt(count++);
				int MaxHeartRate = cursor.getInt(count++);
				int UpHeartRate = cursor.getInt(count++);
				int LowHeartRate = cursor.getInt(count++);
				int Duration_Time = cursor.getInt(count++);
				int maxhr_t = cursor.getInt(count++);
				int uphr_t = cursor.getInt(count++);
				int downhr_t = cursor.getInt(count++);
				int inhr_t = cursor.getInt(count++);
				String HR_List = cursor.getString(count++);
				
				
				Data_HeartRate Mydata = new Data_HeartRate(SampleRate,
						Date,
						Distance,
						Step,
						Kilo_Cal,
						Speed,
						AvhgHeartRate,
						MaxHeartRate,
						UpHeartRate,
						LowHeartRate,
						Duration_Time,
						maxhr_t,
						uphr_t,
						downhr_t,
						inhr_t);		    				
				Mydata.setHeartRateValue(HR_List);
				// Index 18 is unique_code; SyncFinishWristBandHR later matches on this value.
				Mydata.setPrimaryKey(cursor.getString(18));
				Wristband_HR_Data.add(Mydata);
    			cursor.moveToNext();
	    	}
	    }
		cursor.close();
		
    	return Wristband_HR_Data;
    }
    
    /**
     * Saves one workout unless a row whose hr_date starts with its date already exists. Otherwise
     * it updates by unique_code, then by exact hr_date, and inserts only when neither update
     * touches a row.
     */
    public void HeartRateCreateData(Data_HeartRate Mydata,String Device,boolean _insync){
    	//If any of this data is not existing -> insert to database
    	SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransactionNonExclusive();
            ContentValues values = new ContentValues();
        	//check if workout is existed or not
        	if(HeartRate_WorkoutExist(Mydata.getDate())){
        		// Returning here still runs the finally block, which ends the transaction without
        		// marking it successful; nothing has been written at this point.
        		return;
        	}
			values.put("device_name", Device);
			values.put("hr_date", Mydata.getDate());
			values.put("hr_samplerate", Integer.valueOf(Mydata.getSamplePeriod()));
			values.put("hr_distance", Integer.valueOf(Mydata.getDistance()));
			values.put("hr_step", Integer.valueOf(Mydata.getStep()));
			values.put("hr_calories", Integer.valueOf(Mydata.getCalories()));
			values.put("hr_speed", Integer.valueOf(Mydata.getSpeed()));
			values.put("hr_avhr", Integer.valueOf(Mydata.getAvgHeartRate()));
			values.put("hr_maxhr",Integer.valueOf(Mydata.getMaxHeartRate()));
			values.put("hr_uphr",Integer.valueOf(Mydata.getUpHeartRate()));
			values.put("hr_lowhr",Integer.valueOf(Mydata.getLowHeartRate()));
			values.put("hr_duration",Integer.valueOf(Mydata.getDuration_Time()));
			
			values.put("hr_maxhr_t",Integer.valueOf(Mydata.getMaxHeartRate_Time()));
			values.put("hr_uphr_t",Integer.valueOf(Mydata.getUpHeartRate_Time()));
			values.put("hr_lowhr_t",Integer.valueOf(Mydata.getLowHeartRate_Time()));
			values.put("hr_inhr_t",Integer.valueOf(Mydata.getInRangeHeartRate_Time()));
			values.put("hr_list",Mydata.getHeartRateValue());
			
			// _insync true stores the row as already uploaded; false leaves it for getWBHRSyncData
			// to pick up.
			if(_insync){
        		values.put("sync", "1");
        	}else{
        		values.put("sync", "0");
            }
			//check AGAIN if any workout data existed (by unique code, then by date)
        	int numUpdateHR = db.update("wb_heartrate_data", values, "unique_code =? ", new String[] {Mydata.getPrimaryKey()});
        	
        	// update returns the number of rows changed, so 0 means no match and the next lookup
        	// is tried.
        	if(numUpdateHR == 0){
        		numUpdateHR = db.update("wb_heartrate_data", values, "hr_date =? ", new String[] {Mydata.getDate()});
        		if(numUpdateHR == 0){
					//then, insert this workout information to database
        			db.insert("wb_heartrate_data", null, values);
	    		}
        	}
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
	
    /**
     * Reports whether any workout has an hr_date starting with _Date; SQLite LIKE ignores ASCII
     * case, and any % or _ in _Date acts as a wildcard.
     */
    public boolean HeartRate_WorkoutExist(String _Date){
		//select the first workout in the database
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list" }, "hr_date LIKE ?", new String[] { _Date+"%" }, null, null, null);
		
		// The cursor is closed only on this branch.
		if (cursor.moveToFirst() && !cursor.isAfterLast()) {

			Log.d("DebugMessage", "Database find");
			cursor.close();
        	return true;
	    } else {
        	Log.d("DebugMessage", "Database cannot find");
        	return false;
	    }

    }
    
    /**
     * Returns every workout with its summary fields only. hr_list is projected but not copied, so
     * the objects carry no heart-rate list and no primary key.
     */
    public ArrayList<Data_HeartRate> HeartRateReadAllData(){
    	ArrayList<Data_HeartRate> Wristband_HR_Data = new ArrayList<Data_HeartRate>();
		//select all workout in the database
    	SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list" }, "id LIKE ?", new String[] { "%" }, null, null, null);
		if (cursor.moveToFirst()) {
    		
    		while (!cursor.isAfterLast()){
    			int count = 2; // id and device_name are not read
    			String Date = cursor.getString(count++);
    			int SampleRate = cursor.getInt(count++);
    			int Distance = cursor.getInt(count++);
    			int Step = cursor.getInt(count++);
    			int Kilo_Cal = cursor.getInt(count++);
    			int Speed = cursor.getInt(count++);
    			int AvhgHeartRate = cursor.getInt(count++);
    			int MaxHeartRate = cursor.getInt(count++);
    			int UpHeartRate = cursor.getInt(count++);
    			int LowHeartRate = cursor.getInt(count++);
    			int Duration_Time = cursor.getInt(count++);
    			int maxhr_t = cursor.getInt(count++);
    			int uphr_t = cursor.getInt(count++);
    			int downhr_t = cursor.getInt(count++);
    			int inhr_t = cursor.getInt(count++);
    			
    			Data_HeartRate Mydata = new Data_HeartRate(SampleRate,
    					Date,
    					Distance,
    					Step,
    					Kilo_Cal,
    					Speed,
    					AvhgHeartRate,
    					MaxHeartRate,
    					UpHeartRate,
    					LowHeartRate,
    					Duration_Time,
    					maxhr_t,
    					uphr_t,
    					downhr_t,
    					inhr_t);		    				
    			Wristband_HR_Data.add(Mydata);
    				
    			//then move to the next
    			cursor.moveToNext();
    		}
   	    }

        return Wristband_HR_Data;
    }
    /**
     * Returns the first row whose id, read as text, starts with _ID, or null if none matches. For
     * 5, the pattern "5%" also matches ids 50 and 512, and the row chosen depends on query order.
     */
    public Data_HeartRate HeartRateReadData(int _ID){
    	Data_HeartRate Mydata = null;
    	//select the workout in the database
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list" }, "id LIKE ?", new String[] { String.valueOf(_ID)+"%" }, null, null, null);
		
		if (cursor.moveToFirst() && !cursor.isAfterLast()){
			int count = 2; // id and device_name are not read
			String Date = cursor.getString(count++);
			int SampleRate = cursor.getInt(count++);
			int Distance = cursor.getInt(count++);
			int Step = cursor.getInt(count++);
			int Kilo_Cal = cursor.getInt(count++);
			int Speed = cursor.getInt(count++);
			int AvhgHeartRate = cursor.getInt(count++);
			int MaxHeartRate = cursor.getInt(count++);
			int UpHeartRate = cursor.getInt(count++);
			int LowHeartRate = cursor.getInt(count++);
			int Duration_Time = cursor.getInt(count++);
			int maxhr_t = cursor.getInt(count++);
			int uphr_t = cursor.getInt(count++);
			int downhr_t = cursor.getInt(count++);
			int inhr_t = cursor.getInt(count++);
			String HR_List = cursor.getString(count++);
			
			Mydata = new Data_HeartRate(SampleRate,
					Date,
					Distance,
					Step,
					Kilo_Cal,
					Speed,
					AvhgHeartRate,
					MaxHeartRate,
					UpHeartRate,
					LowHeartRate,
					Duration_Time,
					maxhr_t,
					uphr_t,
					downhr_t,
					inhr_t);		    				
			Mydata.setHeartRateValue(HR_List);
		}
		return Mydata;
    }
    /**
     * Like HeartRateReadData but matches on an hr_date prefix; it returns null when no row
     * matches.
     */
    public Data_HeartRate HeartRateReadData_byDate(String _ID){
    	Data_HeartRate Mydata = null;
    	//select the workout in the database
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list" }, "hr_date LIKE ?", new String[] { _ID+"%" }, null, null, null);

		if (cursor.moveToFirst() && !cursor.isAfterLast()){
			int count = 2; // id and device_name are not read
			String Date = cursor.getString(count++);
			int SampleRate = cursor.getInt(count++);
			int Distance = cursor.getInt(count++);
			int Step = cursor.getInt(count++);
			int Kilo_Cal = cursor.getInt(count++);
			int Speed = cursor.getInt(count++);
			int AvhgHeartRate = cursor.getInt(count++);
			int MaxHeartRate = cursor.getInt(count++);
			int UpHeartRate = cursor.getInt(count++);
			int LowHeartRate = cursor.getInt(count++);
			int Duration_Time = cursor.getInt(count++);
			int maxhr_t = cursor.getInt(count++);
			int uphr_t = cursor.getInt(count++);
			int downhr_t = cursor.getInt(count++);
			int inhr_t = cursor.getInt(count++);
			String HR_List = cursor.getString(count++);
			
			Mydata = new Data_HeartRate(SampleRate,
					Date,
					Distance,
					Step,
					Kilo_Cal,
					Speed,
					AvhgHeartRate,
					MaxHeartRate,
					UpHeartRate,
					LowHeartRate,
					Duration_Time,
					maxhr_t,
					uphr_t,
					downhr_t,
					inhr_t);		    				
			Mydata.setHeartRateValue(HR_List);
		}
		return Mydata;
    }
    
    /**
     * Deletes every row whose id starts with the given digits, so 5 removes ids 5, 50 to 59, 500
     * and so on.
     */
    public void HeartRateDeleteAllData(int _ID) {
    	SQLiteDatabase db = this.getWritableDatabase();
        db.delete("wb_heartrate_data", "id LIKE ?",
                new String[] { String.valueOf(_ID)+"%" });
    }
	
    /**
     * Returns the index-7 value of the last row whose hr_date matches _r_date as a LIKE pattern. A
     * stored "0" becomes null, and the result is an empty string when no row matches.
     */
    public String Check_WBHRUniqueCode(String _r_date){
		SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list" }, "hr_date LIKE ?", new String[] { _r_date }, null, null, null);
		
		String Uniquecode = "";
		
		if (cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				Uniquecode = cursor.getString(7);
				if(Uniquecode != null){
					if(Uniquecode.equals("0"))
						Uniquecode = null;
				}
				cursor.moveToNext();    				
    		}
	    }
    	cursor.close();
    	return Uniquecode;
    }
    
    
    /**
     * Records the id of the last row matching _r_date exactly as a pattern, then deletes all rows
     * whose hr_date starts with _r_date. It returns that id, or 0 if nothing matched before the
     * delete.
     */
    public int DeleteWBworkoutUCode(String _r_date){
    	int ID = 0;
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.query("wb_heartrate_data",
				new String[] { "id","device_name","hr_date","hr_samplerate","hr_distance","hr_step","hr_calories","hr_speed","hr_avhr","hr_maxhr","hr_uphr","hr_lowhr","hr_duration","hr_maxhr_t","hr_uphr_t","hr_lowhr_t","hr_inhr_t","hr_list" }, "hr_date LIKE ?", new String[] { _r_date }, null, null, null);
		
		if (cursor.moveToFirst()) {
			
			while (!cursor.isAfterLast()) {
				ID = cursor.getInt(0);
				cursor.moveToNext();
    		}
	    }
		cursor.close();
	    db.delete("wb_heartrate_data", "hr_date LIKE ?",
                new String[] { _r_date+"%" });
    	return ID;
    }
    
    
    /******************************  Minute Device HeartRate  ******************************/
    public void HeartRate_LoggingCreate(ArrayList<HashMap<String, String>> employeeList){
    	
    	//employeeList: Date,Time_Span,HeartRate_Average,HeartRate_Logging
    	HashMap<String,String> Main_Record;
    	// Here 40 is the lower and 225 the upper bound: a slot holding less than 40 may be
    	// overwritten, and only values strictly between the two count toward the average.
    	int HR_Max = 40;
    	int HR_Min = 225;
    	
    	SQLiteDatabase db = this.getWritableDatabase();
        try {
	    	db.beginTransactionNonExclusive();
	        Iterator<HashMap<String, String>> iterator = employeeList.iterator();	    	
	    	while (iterator.hasNext()) {
    			HashMap<String, String> Temp = iterator.next();
    			
    			//Check for existence
    			Main_Record = HeartRate_LoggingRead_Day(Temp.get("Date"));
    			// No row for this date yet, so the incoming log is stored as sent, with sync "0".
    			if(Main_Record == null){
    				//Save the base's HeartRate_Logging to main table
    				ContentValues values = new ContentValues();
            		values.put("hr_date",Temp.get("Date"));
            		values.put("hr_span",Temp.get("Time_Span"));
            		values.put("hr_average",Temp.get("HeartRate_Average"));
            		values.put("hr_value",Temp.get("HeartRate_Logging"));
            		values.put("sync", "0"); //(Sync Status)-> 0 = need sync
            		values.put("edit", "0");
            		
            		//Insert this workout information to database
            		db.insert("device_daily_heartrate", null, values);
    			}else{
    				/*Check every 5-minute slot and append/replace that value to the saved one*/
    				Log.d("DebugMessage","Append to the list");
    				
    				// There are 288 five-minute slots in a 1440-minute day; -1 marks a slot with
    				// no reading.
    				int[] MinuteList = new int[288];
    				//Reset the value of each to -1
    				for(int t=0;t<288;t++){
    					MinuteList[t] = -1;
    				}
    				
    				// Saved HeartRate_Logging, entries "MMMM-value" separated by ","
    				String Check_List = Main_Record.get("HeartRate_Logging");
					// Stored entries are merged first, so a stored reading of at least 40 is never
					// replaced by an incoming one.
					if(Check_List != null){
	    				while (Check_List.contains(",")) {
	    					String TempSave = Check_List.substring(0, Check_List.indexOf(","));
	    					Check_List = Check_List.substring(Check_List.indexOf(",")+1);
	    					
	    					// Each entry is "MMMM-value": "0125-72" gives minute 125, slot 25 and
	    					// value 72. A minute of 1440 or more, or a malformed or empty entry,
	    					// throws and rolls back the batch.
	    					int Minute = Integer.valueOf(TempSave.substring(0, 4));
	    					int heartrate = Integer.valueOf(TempSave.substring(5));
		                    // The slot takes the new value only while its current one is below 40.
		                    // The first reading always lands on -1, and a later one replaces it
		                    // only if the earlier value was below 40.
		                    if(MinuteList[Minute/5] < HR_Max){
		                    	MinuteList[Minute/5] = heartrate;
		                    }
	                    }
						// The text left after the last comma is the final entry and is parsed
						// separately.
						int Minute = Integer.valueOf(Check_List.substring(0, 4));
						int heartrate = Integer.valueOf(Check_List.substring(5));
	                   if(MinuteList[Minute/5] < HR_Max){
	                    	MinuteList[Minute/5] = heartrate;
	                    }
    				}
                    
                    // Check HeartRate_Logging
    				Check_List = Temp.get("HeartRate_Logging");
					// Incoming entries go through the same rule, filling empty slots and those
					// holding values below 40.
					if(Check_List != null){
	    				while (Check_List.contains(",")) {
	    					String TempSave = Check_List.substring(0, Check_List.indexOf(","));
	    					Check_List = Check_List.substring(Check_List.indexOf(",")+1);
	    					
	    					int Minute = Integer.valueOf(TempSave.substring(0, 4));
	    					int heartrate = Integer.valueOf(TempSave.substring(5));
		                    if(MinuteList[Minute/5] < HR_Max){
		                    	MinuteList[Minute/5] = heartrate;
		                    }
	                    }
						int Minute = Integer.valueOf(Check_List.substring(0, 4));
						int heartrate = Integer.valueOf(Check_List.substring(5));
	                    if(MinuteList[Minute/5] < HR_Max){
	                    	MinuteList[Minute/5] = heartrate;
	                    }
    				}
    				
    				/* re-arrange the data for format */
		            String Temp_Minute_List = "";
		            String Temp_Minute = "";
		            int Save_HeartRate = 0;
		            int Save_HeartRate_Count = 0;
		            
    				for(int t=0;t<288;t++){
    					if(MinuteList[t] != -1){
    						// The minute is left-padded to four digits: slot 25 gives "0125", and
    						// slot 287 gives "1435", which needs no padding.
    						int length = String.valueOf(t*5).length();
    						Temp_Minute = String.valueOf(t*5);
    						if(length == 1)
    							Temp_Minute = "000"+Temp_Minute;
    						else if(length == 2)
    							Temp_Minute = "00"+Temp_Minute;
    						else if(length == 3)
    							Temp_Minute = "0"+Temp_Minute;
    						Temp_Minute_List += Temp_Minute + "-" + String.valueOf(MinuteList[t]) + ",";
    						if(MinuteList[t]> HR_Max && MinuteList[t] < HR_Min){
    							Save_HeartRate += MinuteList[t];
    							Save_HeartRate_Count++;
    						}
    					}
    				}
    				// drop the trailing ","; an empty list is saved as null
    				String Save_Minute_List = null;
    				// If every slot stayed -1, hr_value is written as null, which the null check
    				// above accepts on the next merge.
    				if(!Temp_Minute_List.isEmpty())
    					Save_Minute_List = Temp_Minute_List.substring(0,Temp_Minute_List.length()-1);
    				
    				if(Save_HeartRate_Count>0){
    					Save_HeartRate = Save_HeartRate / Save_HeartRate_Count;
    				}
	            	//Write back to database
    				HashMap<String,String> Record = new HashMap<String,String>();
    				Record.put("Date",Temp.get("Date"));
    				Record.put("Time_Span",Temp.get("Time_Span"));
    				Record.put("HeartRate_Average",String.valueOf(Save_HeartRate));
    				Record.put("HeartRate_Logging",Save_Minute_List);
    				// The merged row is rewritten through HeartRate_LoggingUpdate; its sync and
    				// edit columns are left as they were.
    				HeartRate_LoggingUpdate(Record);
    			}
    			
	    	}	
	    	
		    db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
		}finally {
		    db.endTransaction();
		}
    }
    
    /**
     * Returns the first row whose hr_date contains _date anywhere, as a map keyed the same way as
     * the incoming records, or null when none matches.
     */
    public HashMap<String,String> HeartRate_LoggingRead_Day(String _date){
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor_HeartRate;
    	Log.d("DebugMessage","check date: " + _date);
    	cursor_HeartRate = db.query("device_daily_heartrate",
			 new String[] { "id","hr_date","hr_span","hr_average","hr_value" }, "hr_date LIKE ?", new String[] { "%"+_date+"%" }, null, null, null);
    	
    	if (cursor_HeartRate.moveToFirst() && !cursor_HeartRate.isAfterLast()) {
			
    		HashMap<String,String> Temp_Row = new HashMap<String,String>();
    		Temp_Row.put("Date",cursor_HeartRate.getString(1));
    		Temp_Row.put("Time_Span",cursor_HeartRate.getString(2));
    		Temp_Row.put("HeartRate_Average",cursor_HeartRate.getString(3));
    		Temp_Row.put("HeartRate_Logging",cursor_HeartRate.getString(4));
    		return Temp_Row;
	    } else {
	    	return null;
	    }
    }
    
    /**
     * Returns every logged day as maps keyed Date, Time_Span, HeartRate_Average and
     * HeartRate_Logging, in query order.
     */
    public ArrayList<HashMap<String,String>> HeartRate_LoggingRead(){
    	ArrayList<HashMap<String,String>> Total_Record = new ArrayList<HashMap<String,String>>();
    	
    	//select all Device HeartRate Logging in the database
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor_HeartRate = db.query("device_daily_heartrate",
			 new String[] { "id","hr_date","hr_span","hr_average","hr_value" }, "id LIKE ?", new String[] { "%" }, null, null, null);

    	if (cursor_HeartRate.moveToFirst()) {
			
    		while (!cursor_HeartRate.isAfterLast()) {
    			
    			HashMap<String,String> Temp_Row = new HashMap<String,String>();
    			Temp_Row.put("Date",cursor_HeartRate.getString(1));
    			Temp_Row.put("Time_Span",cursor_HeartRate.getString(2));
    			Temp_Row.put("HeartRate_Average",cursor_HeartRate.getString(3));
    			Temp_Row.put("HeartRate_Logging",cursor_HeartRate.getString(4));
    			Total_Record.add(Temp_Row);
    			cursor_HeartRate.moveToNext();
    		}
	    }

        return Total_Record;
		
	}
    /**
     * Overwrites the date, span, average and value columns of every row whose hr_date starts with
     * the given Date; rows that don't match are left untouched and nothing is inserted.
     */
    public void HeartRate_LoggingUpdate(HashMap<String,String> employeeList){
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
        values.put("hr_date", employeeList.get("Date"));
        values.put("hr_span", employeeList.get("Time_Span"));
        values.put("hr_average", employeeList.get("HeartRate_Average"));
        values.put("hr_value", employeeList.get("HeartRate_Logging"));

        db.update("device_daily_heartrate", values,"hr_date Like?", new String[] {employeeList.get("Date")+"%"});
    }
}
