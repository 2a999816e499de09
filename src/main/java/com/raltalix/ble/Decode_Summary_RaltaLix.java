/*
 * Reads a summary packet held in the constructor's array: two checks on its first two bytes
 * classify it, and two decoders map fixed byte offsets into a Data_Summary_RaltaLix with battery
 * level, session counts, a minute-per-hour value, time and date strings, and three flags from byte
 * 10. decode_16037 reads a shifted layout that also carries three session values.
 */
package com.raltalix.ble;

import android.util.Log;

public class Decode_Summary_RaltaLix 
{
	private byte[] RawData;
	public Decode_Summary_RaltaLix(byte[] argData)
	{
		this.RawData = argData;
	}
	
	public boolean isValidate()
	{
		// Valid only when byte 1 is 0x08 and byte 0 is 0x14 or 0x15; the array length is not
		// checked first.
		if((RawData[1]==(byte)0x08&&RawData[0]==(byte)0x14)||(RawData[1]==(byte)0x08&&RawData[0]==(byte)0x15))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean notRollover()
	{
		// True only for the 0x15 header; a 0x14 header passes isValidate but returns false here.
		if(RawData[1]==(byte)0x08&&RawData[0]==(byte)0x15)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public Data_Summary_RaltaLix decode()
	{	
		Data_Summary_RaltaLix Sumdata = null;
		int BattryLevel = RawData[5]&0xff;
		
		/*This method needing to check how many workout records*/
		int NewSessionSize = RawData[12]&0xff;
		int OldSessionSize = RawData[11]&0xff;
		// 16-bit little-endian value: byte 14 is low, byte 15 high.
		int MinutePerHour = ((RawData[15]&0xff)<<8)+(RawData[14]&0xff);
		Log.d("DebugMessage", "Check Workout size: "+OldSessionSize);
		
		String StartTime_Set;
		String Date_Set;
		// Each field is zero-padded to two digits; e.g. bytes 4, 3, 2 holding 7, 30, 5 give
		// "07:30:05". The date is built the same way from bytes 8, 7, 6.
		StartTime_Set = ((RawData[4]&0xff) < 10 ? "0"+String.valueOf(RawData[4]&0xff) : String.valueOf(RawData[4]&0xff))+ ":"+ ((RawData[3]&0xff) < 10 ? "0"+String.valueOf(RawData[3]&0xff) : String.valueOf(RawData[3]&0xff))+ ":"+ ((RawData[2]&0xff) < 10 ? "0"+String.valueOf(RawData[2]&0xff) : String.valueOf(RawData[2]&0xff));
		Date_Set = ((RawData[8]&0xff) < 10 ? "0"+String.valueOf(RawData[8]&0xff) : String.valueOf(RawData[8]&0xff))+ "-"+((RawData[7]&0xff) < 10 ? "0"+String.valueOf(RawData[7]&0xff) : String.valueOf(RawData[7]&0xff))+ "-"+((RawData[6]&0xff) < 10 ? "0"+String.valueOf(RawData[6]&0xff) : String.valueOf(RawData[6]&0xff));
		/*Construct the header*/
		Sumdata = new Data_Summary_RaltaLix(BattryLevel, 0, 0, 0, NewSessionSize, OldSessionSize, MinutePerHour, StartTime_Set, Date_Set);			
		/*Embedded time information*/
		if((RawData[10]&0x0002)>0)
		{
			Sumdata.setTMinuteMax(true);			
		}
		else
		{
			Sumdata.setTMinuteMax(false);	
		}
		if((RawData[10]&0x0008)>0)
		{
			Sumdata.setTDailyMax(true);			
		}
		else
		{
			Sumdata.setTDailyMax(false);	
		}
		if((RawData[10]&0x0040)>0)
		{
			Sumdata.setEightByte(true);			
		}
		else
		{
			Sumdata.setEightByte(false);	
		}
		return Sumdata;
	}

	public Data_Summary_RaltaLix decode_16037()
	{	
		Data_Summary_RaltaLix Sumdata = null;
		int BattryLevel = RawData[5]&0xff;
		
		/*This method needing to check how many workout records*/
		int NewSessionSize = RawData[11]&0xff;
		// In this layout the session count sits at byte 11, the old count is fixed at 0 and the
		// minute value moves to bytes 13-14.
		int MinutePerHour = ((RawData[14]&0xff)<<8)+(RawData[13]&0xff);
		
		String StartTime_Set;
		String Date_Set;
		StartTime_Set = ((RawData[4]&0xff) < 10 ? "0"+String.valueOf(RawData[4]&0xff) : String.valueOf(RawData[4]&0xff))+ ":"+ ((RawData[3]&0xff) < 10 ? "0"+String.valueOf(RawData[3]&0xff) : String.valueOf(RawData[3]&0xff))+ ":"+ ((RawData[2]&0xff) < 10 ? "0"+String.valueOf(RawData[2]&0xff) : String.valueOf(RawData[2]&0xff));
		Date_Set = ((RawData[8]&0xff) < 10 ? "0"+String.valueOf(RawData[8]&0xff) : String.valueOf(RawData[8]&0xff))+ "-"+((RawData[7]&0xff) < 10 ? "0"+String.valueOf(RawData[7]&0xff) : String.valueOf(RawData[7]&0xff))+ "-"+((RawData[6]&0xff) < 10 ? "0"+String.valueOf(RawData[6]&0xff) : String.valueOf(RawData[6]&0xff));
		/*Construct the header*/
		Sumdata = new Data_Summary_RaltaLix(BattryLevel, 0, 0, 0, NewSessionSize, 0, MinutePerHour, StartTime_Set, Date_Set);			
		/*Embedded time information*/
		if((RawData[10]&0x0002)>0)
		{
			Sumdata.setTMinuteMax(true);			
		}
		else
		{
			Sumdata.setTMinuteMax(false);	
		}
		if((RawData[10]&0x0008)>0)
		{
			Sumdata.setTDailyMax(true);			
		}
		else
		{
			Sumdata.setTDailyMax(false);	
		}
		if((RawData[10]&0x0040)>0)
		{
			Sumdata.setEightByte(true);			
		}
		else
		{
			Sumdata.setEightByte(false);	
		}
		/*3 sessions*/
		int Session1 = RawData[17]&0xff;
		int Session2 = RawData[19]&0xff;
		int Session3 = RawData[21]&0xff;
		// Bytes 17, 19 and 21 are passed in the order first, third, second.
		Sumdata.set3SessionValue(Session1, Session3, Session2);
		return Sumdata;
	}
}
