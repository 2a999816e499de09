/*
 * Turns a block of one-byte heart-rate readings into one text line per day. It first times each
 * reading from the reset records, then groups the readings by date. Readings are taken from the
 * end of the array backwards, and the newest reset record claims the newest readings. Each older
 * record continues below the last through the shared amount counter. Both the given reset list and
 * the given calendar are changed.
 */
package com.fenvinia.decode;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Decode_HeartRateLogging {
	
	private byte[] RawData;
	
	public Decode_HeartRateLogging(byte[] raw){
		RawData = raw;
	}
	
	public ArrayList<HashMap<String, String>> decode(ArrayList<HashMap<String, Object>> data, Calendar calendar) throws Exception{
		boolean key_heartRate_open;
		int index = 0;
		// Number of readings not yet given a time; readings at index amount-1 and below go to the
		// current record.
		int amount = RawData.length;
		int count=0;
		
		ArrayList<HashMap<String, Long>> dataTemp = new ArrayList<HashMap<String, Long>>();
		
		Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		Calendar temp = Calendar.getInstance();
		
		// Records dated 14-01-01 are removed from the caller's list, and the index steps back so
		// the next record is not skipped.
		for(int i=0;i<data.size();i++){
			if (((String)data.get(i).get("Data_Reset_Date")).contains("14-01-01")){
				data.remove(i--);
			}
		}
		
		Log.d("DebugMessage", "Check a: "+(data.size()-1));
		for(int i=data.size()-1;i>=1;i--){
			index = (int)data.get(i).get("Data_Reset_HeartRate_Pointer");
			int index2 = (int)data.get(i-1).get("Data_Reset_HeartRate_Pointer");
			// With three or fewer records each span claims all remaining readings. Otherwise
			// pointers wrap at 2016, so older 2000 and newer 10 give 10 + 16 = 26.
			if (data.size()<=3) count = amount;
			else{
				if (index >= index2) count = index - index2;
				else count = index+(2016-index2);
			}
			
			// On a parse failure calendar stays where the previous span stopped. When the record's
			// heart-rate flag is set, its readings start five minutes before the reset time.
			try {
				calendar.setTime(sdf.parse((String)data.get(i).get("Data_Reset_Date")+" "+(String)data.get(i).get("Data_Reset_Time")));
				key_heartRate_open = (boolean)data.get(i).get("Data_Reset_HeartRate_Open");
				if (key_heartRate_open) calendar.add(Calendar.MINUTE, -5);
				
			} catch (Exception e) {
				
			}
			Log.d("DebugMessage", "Check b: "+count);
			for(int k=0;k<count;k++){
				Log.d("DebugMessage", "Check c: "+amount+"|"+k);
				int j = amount-1-k;
				if (j<0) break;
				
				// Rounds down to a 5-minute mark. With the one-minute step after each reading,
				// consecutive readings land 5 minutes apart: 10:02 becomes 10:00, and the next
				// reading gets 9:55.
				while((calendar.get(Calendar.MINUTE)%5)!=0){
					temp.setTimeInMillis(calendar.getTimeInMillis());
					calendar.add(Calendar.MINUTE,-1);
				}
				
				HashMap<String, Long> temp_map = new HashMap<String, Long>();
				Log.d("DebugMessage", "HR Data: "+sdf.format(calendar.getTime()));
				temp_map.put("Time", calendar.getTimeInMillis());
				temp_map.put("HeartRate", (long)(RawData[j]&0xff));
				
				dataTemp.add(temp_map);
				calendar.add(Calendar.MINUTE, -1);
			}
			
			// The next older record starts below the readings just used.
			amount = amount-count;
		}
		
		
		
		Log.d("DebugMessage", "Finish decode");
		
		//Group the readings into one text entry per date
		
		ArrayList<HashMap<String, String>> temp_arraylist = new ArrayList<HashMap<String, String>>();
		Calendar temp_calendar = Calendar.getInstance();

		String dateString = "";
		String dataString = "";
		SimpleDateFormat sdf_temp = new SimpleDateFormat("yy-MM-dd");
		
		// dataTemp runs newest first, so each day's pairs come in falling time order. A new group
		// starts whenever a reading's date differs from the one before it.
		for(HashMap<String, Long> temp_data : dataTemp){
			int value = 0;
			
			temp_calendar.setTimeInMillis(temp_data.get("Time"));
								
				
			if (!dateString.equals(sdf_temp.format(temp_calendar.getTime()))){	

	    		// On a date change the finished day is stored with its trailing comma removed; the
	    		// empty starting dateString skips this for the first reading.
	    		if (!dateString.equals("")){
		    		HashMap<String, String> temp_map = new HashMap<String, String>();

	    			String temp_dataString = dataString.substring(0, dataString.length()-1);
	    			
	    			temp_map.put("KEY_HEARTRATE_LOGGING_DATE", dateString);
	    			temp_map.put("KEY_HEARTRATE_LOGGING_TEXT", temp_dataString);
	    			temp_arraylist.add(temp_map);
	    		}
	    		
	    		dateString = sdf_temp.format(temp_calendar.getTime());
				
				// Minute of the day padded to four digits, so 09:55 gives 595 and then "0595",
				// joined with the reading as "0595-72,".
				value = (temp_calendar.get(Calendar.HOUR_OF_DAY) * 60)
						+ (temp_calendar.get(Calendar.MINUTE));
				String value_string = String.valueOf(value);
				int length_string = value_string.length();
				if (length_string == 1) {
					value_string = "000" + value_string;
				} else if (length_string == 2) {
					value_string = "00" + value_string;
				} else if (length_string == 3) {
					value_string = "0" + value_string;
				}
				
				dataString = value_string + "-" + temp_data.get("HeartRate") + ",";
			}else{
				
				value = (temp_calendar.get(Calendar.HOUR_OF_DAY) * 60)
						+ (temp_calendar.get(Calendar.MINUTE));
				String value_string = String.valueOf(value);
				int length_string = value_string.length();
				if (length_string == 1) {
					value_string = "000" + value_string;
				} else if (length_string == 2) {
					value_string = "00" + value_string;
				} else if (length_string == 3) {
					value_string = "0" + value_string;
				}
				
				dataString = dataString + value_string + "-" + String.valueOf(temp_data.get("HeartRate")) + ",";
				
			}
			
			
		}
    	
    	if (!dataTemp.equals("")){
    		// Stores the last day, which the loop never flushes; with no readings dataString stays
    		// empty and nothing is added.
    		if (!dataString.equals("")){
	    		HashMap<String, String> temp_map = new HashMap<String, String>();
	
				String temp_dataString = dataString.substring(0, dataString.length()-1);
				
	    		temp_map.put("KEY_HEARTRATE_LOGGING_DATE", dateString);
				temp_map.put("KEY_HEARTRATE_LOGGING_TEXT", temp_dataString);
				temp_arraylist.add(temp_map);
    		}
    	}
		
		return temp_arraylist;
		
	}
	
}
