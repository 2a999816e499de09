/*
 * Decodes a workout in two steps: decode_Part1 builds a Data_HeartRate_RaltaLix from a
 * fixed-layout header packet, and decode_Part2 adds heart-rate samples to that same object as
 * comma-separated text.
 */
package com.raltalix.ble;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Decode_HeartRate_Seperate20 
{	
	public static Data_HeartRate_RaltaLix decode_Part1(byte[] Value) throws Exception 
	{
		int status = (Value[0]&0xff);
		String dates = "yy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(dates);
		Calendar cal = Calendar.getInstance();
		// Date bytes run from seconds at index 2 up to the year at 7. The year is stored as an
		// offset from 2000 and the month is 1-based, hence the minus one for Calendar.
		cal.set(Calendar.YEAR, 2000+(Value[7]&0xff));
		cal.set(Calendar.MONTH, ((Value[6]&0xff)-1));
		cal.set(Calendar.DATE, (Value[5]&0xff));
		cal.set(Calendar.HOUR_OF_DAY, (Value[4]&0xff));
		cal.set(Calendar.MINUTE, (Value[3]&0xff));
		cal.set(Calendar.SECOND, (Value[2]&0xff));
		String StartTS = sdf.format(cal.getTime());
		//Data value and pausing time
		int Calories = ((Value[11]&0xff)<<24)+((Value[10]&0xff)<<16)+((Value[9]&0xff)<<8)+(Value[8]&0xff);
		// Totals are 32-bit little-endian, low byte first, at offsets 8 to 23.
		int Distance = ((Value[15]&0xff)<<24)+((Value[14]&0xff)<<16)+((Value[13]&0xff)<<8)+(Value[12]&0xff);
		int Step = ((Value[19]&0xff)<<24)+((Value[18]&0xff)<<16)+((Value[17]&0xff)<<8)+(Value[16]&0xff);
		int Value4 = ((Value[23]&0xff)<<24)+((Value[22]&0xff)<<16)+((Value[21]&0xff)<<8)+(Value[20]&0xff);
		
		/*Average, maximum and duration time*/
		int Average = (Value[28]&0xff);
		int Maximum = Value[44]&0xff;
		int PauseTime1 = (Value[45]&0xff);
		int PauseTime2 = (Value[46]&0xff);
		
		// Each time is three bytes, seconds first; e.g. 3, 2, 1 at 29..31 gives 1*3600 + 2*60 + 3
		// = 3723 seconds.
		int StartTime = (Value[31]&0xff)*60*60+(Value[30]&0xff)*60+(Value[29]&0xff);//Hour+Minutes+Seconds (in seconds)
		int StopTime = (Value[34]&0xff)*60*60+(Value[33]&0xff)*60+(Value[32]&0xff);
		int ActualStartTime = (Value[37]&0xff)*60*60+(Value[36]&0xff)*60+(Value[35]&0xff);
		int ActualStopTime = (Value[40]&0xff)*60*60+(Value[39]&0xff)*60+(Value[38]&0xff);
		int DurationTime = (Value[43]&0xff)*60*60+(Value[42]&0xff)*60+(Value[41]&0xff);
		
		Data_HeartRate_RaltaLix WorkStatus = new Data_HeartRate_RaltaLix(status, StartTS, Calories, Distance, Step, Value4, Average, Maximum, PauseTime1, PauseTime2, StartTime, ActualStopTime, StopTime, ActualStartTime, DurationTime);
		Log.d("DebugMessage", "Workout Data: "+WorkStatus.getDate()+WorkStatus.getDuration_Time());
		return WorkStatus;
	}
	
	public static Data_HeartRate_RaltaLix decode_Part2(Data_HeartRate_RaltaLix DataParameter20, byte[] RawData)
	{
		String average_value = "";
		for (int wm=0; wm<RawData.length; wm++)
		{
			// Bytes 0xF0 and above become 0, so 72, 0xFF, 75 gives "72,0,75".
			if((RawData[wm]&0xff)<0xF0)
			{
				average_value += (RawData[wm]&0xff)+",";
			}
			else
			{
				average_value += String.valueOf(0)+",";
			}
		}
		try 
		{
			// Drops the trailing comma; for an empty array substring throws and the value stays
			// "".
			average_value = average_value.substring(0, average_value.length()-1);
		}
		catch (Exception e)
		{
		}
		Log.d("DebugMessage", "Value: "+average_value);
		DataParameter20.setHeartRateValue(average_value);
		return DataParameter20;
	}
}
