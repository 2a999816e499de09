/*
 * Decodes a workout session in two steps. decode_Part1 parses a header buffer into a
 * Data_HeartRate_Wristband holding the timestamp, four 32-bit heart-rate counters, the first
 * heart-rate value, calories, distance, speed and five zone durations. decode_Part2 then attaches
 * a comma-separated list of per-sample heart-rate values from a second buffer to that same object,
 * so Part1's result is what Part2 takes in.
 */
package com.bridelio.ble;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Decode_HeartRate_Seperate {
	

	
	/**
	 * The buffer must hold at least 47 bytes, since byte 46 is read; byte 0 is passed on as the
	 * type.
	 */
	public static Data_HeartRate_Wristband decode_Part1(byte[] RawData)throws Exception{
		Data_HeartRate_Wristband Data_part1=null;
		int type=RawData[0]&0xff;
		
	
		
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		// The calendar starts at the current time and each field is overwritten; leftover
		// milliseconds do not appear in the formatted string.
		Calendar calendar=Calendar.getInstance();
		// The year byte is added to 2000, and 1 is taken off the month byte because Calendar
		// months start at 0.
		calendar.set(Calendar.YEAR, 2000+(RawData[7]&0xff));
		calendar.set(Calendar.MONTH, (RawData[6]&0xff)-1);
		calendar.set(Calendar.DAY_OF_MONTH,RawData[5]&0xff);
		calendar.set(Calendar.HOUR_OF_DAY, RawData[4]&0xff);
		calendar.set(Calendar.MINUTE, RawData[3]&0xff);
		calendar.set(Calendar.SECOND, RawData[2]&0xff);
		
		
		Date t=calendar.getTime();
		String Date=dateformat1.format(t);
		
		
		int HeartRate_Average=((RawData[11]&0xff)<<24)+((RawData[10]&0xff)<<16)+((RawData[9]&0xff)<<8)+(RawData[8]&0xff);
		int HeartRate_Receive=((RawData[15]&0xff)<<24)+((RawData[14]&0xff)<<16)+((RawData[13]&0xff)<<8)+(RawData[12]&0xff);
		int HeartRate_Remove_Filter=((RawData[19]&0xff)<<24)+((RawData[18]&0xff)<<16)+((RawData[17]&0xff)<<8)+(RawData[16]&0xff);
		int HeartRate_Sample=((RawData[23]&0xff)<<24)+((RawData[22]&0xff)<<16)+((RawData[21]&0xff)<<8)+(RawData[20]&0xff);
		int HeartRate_First_Value=(RawData[28]&0xff);
		
		int Calories=RawData[44]&0xff;
		int Distance=RawData[45]&0xff;
		int Speed=RawData[46]&0xff;
		
		// Each duration is hours*3600 + minutes*60 + seconds from three bytes, so 1, 2 and 3 give
		// 3723 seconds.
		int Duration_Easy=(RawData[31]&0xff)*3600+(RawData[30]&0xff)*60+(RawData[29]&0xff);
		int Duration_Fat=(RawData[34]&0xff)*3600+(RawData[33]&0xff)*60+(RawData[32]&0xff);
		int Duration_Cardio=(RawData[37]&0xff)*3600+(RawData[36]&0xff)*60+(RawData[35]&0xff);
		int Duration_Peak=(RawData[40]&0xff)*3600+(RawData[39]&0xff)*60+(RawData[38]&0xff);
		int Duration_Light_Exercise=(RawData[43]&0xff)*3600+(RawData[42]&0xff)*60+(RawData[41]&0xff);
		
		// The constructor takes Duration_Peak before Duration_Fat and Duration_Cardio, which is
		// not the order they are computed in above.
		Data_part1=new Data_HeartRate_Wristband(type,Date,HeartRate_Average,HeartRate_Receive,HeartRate_Remove_Filter,HeartRate_Sample,HeartRate_First_Value,Calories,Distance,Speed,Duration_Easy,Duration_Peak,Duration_Fat,Duration_Cardio,Duration_Light_Exercise);
		Log.d("DebugMessage","Workout Data: " +Data_part1.getDate()+Data_part1.getDuration_Time());
		return Data_part1;
	}
	
	/**
	 * Mutates and returns the object passed in, and writes each byte of 240 or above as 0, so
	 * bytes 72, 250 and 80 give "72,0,80".
	 */
	public static Data_HeartRate_Wristband decode_Part2(Data_HeartRate_Wristband Data_part1,byte[] RawData){
		String RawString="";
		for(int i=0;i<RawData.length;i++){
			
			if((RawData[i]&0xff)<240){
				RawString+=(RawData[i]&0xff);
				RawString+=",";
			}else{
				RawString+=String.valueOf(0);
				RawString+=",";
			}
			
			
		}
		// Removes the trailing comma; for an empty buffer, substring(0,-1) throws, the exception
		// is swallowed, and the value stays "".
		try{
			RawString=RawString.substring(0,RawString.length()-1);
		}catch(Exception e){
			
		}
		
		Log.d("DebugMessage","Value: "+RawString);
		Data_part1.setHeartRateValue(RawString);
		return Data_part1;
	}
	
	
}
