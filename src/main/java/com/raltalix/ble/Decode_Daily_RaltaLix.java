/*
 * Turns one raw byte buffer of daily records into a list of Data_Daily_RaltaLix objects. Byte 3 of
 * the buffer picks the layout for the whole buffer: 32-byte records that also carry speed,
 * heart-rate and duration values, or 16-byte records with only date, distance, steps and calories.
 * Every record is logged, but records whose year field reads 13 are left out of the result.
 */
package com.raltalix.ble;

import android.util.Log;

import java.util.ArrayList;

public class Decode_Daily_RaltaLix {
	private byte[] RawData;

	public Decode_Daily_RaltaLix(byte[] rawData) {
		RawData = rawData;
	}

	/**
	 * The loop reads up to i+31 (or i+15), so the buffer length must be a whole multiple of the
	 * record size. Otherwise an ArrayIndexOutOfBoundsException is thrown out of this method.
	 */
	public ArrayList<Data_Daily_RaltaLix> decode() throws Exception
	{
		ArrayList<Data_Daily_RaltaLix> transData = new ArrayList<Data_Daily_RaltaLix>();
		// Only the first record's byte 3 is checked, and its answer applies to every record in the
		// buffer.
		boolean isNewDaily = RawData[3] == (byte)0x01;
		if(isNewDaily)
		{
			for(int i=0 ; i<RawData.length ; i+=32)
			{
				// Builds a year-month-day string from bytes 2, 1 and 0, padding values below 10
				// with a zero. For example, bytes 0=5, 1=3, 2=24 give "24-03-05".
				String date = 
				(((RawData[i+2]&0xff)<10)?("0"+(RawData[i+2]&0xff)):((RawData[i+2]&0xff))) + "-" +  // years
				(((RawData[i+1]&0xff)<10)?("0"+(RawData[i+1]&0xff)):((RawData[i+1]&0xff))) + "-" +  // months
				(((RawData[i+0]&0xff)<10)?("0"+(RawData[i+0]&0xff)):((RawData[i+0]&0xff)));

				// Reads a four-byte little-endian value. For example, bytes 4..7 = 0x10, 0x27,
				// 0x00, 0x00 give 0x2710 = 10000.
				int Distance_Daily = ((RawData[i+7]&0xff)<<24) + ((RawData[i+6]&0xff)<<16) + ((RawData[i+5]&0xff)<<8) + ((RawData[i+4]&0xff));
				int Step_Daily =  ((RawData[i+11]&0xff)<<24) + ((RawData[i+10]&0xff)<<16) + ((RawData[i+9]&0xff)<<8) + ((RawData[i+8]&0xff));
				int Calories_Daily = ((RawData[i+15]&0xff)<<24) + ((RawData[i+14]&0xff)<<16) + ((RawData[i+13]&0xff)<<8) + ((RawData[i+12]&0xff));
				int Speed_Avg = (((RawData[i+19]&0xff)<<8) + (RawData[i+18]&0xff));
				int AvgHeartRate_Daily = (((RawData[i+21]&0xff)<<8) + (RawData[i+20]&0xff));
				int MaxHeartRate_Daily = (((RawData[i+17]&0xff)<<8) + (RawData[i+16]&0xff));
				// Byte 24 holds the higher unit and byte 23 the lower, so 1 and 30 give 1*60+30 =
				// 90.
				int Duration_Time = ((RawData[i+24]&0xff)*60 + (RawData[i+23]&0xff));
				int Heart_Calo = RawData[i+25]&0xff;
				Data_Daily_RaltaLix daily = new Data_Daily_RaltaLix(date, Distance_Daily, Step_Daily, Calories_Daily, Speed_Avg, 
						AvgHeartRate_Daily, MaxHeartRate_Daily, Duration_Time);
				daily.setHeartRate(Heart_Calo);
				
				// The check is made on the formatted string, so it matches a year byte of 13
				// exactly. The record is still logged below.
				if(!date.startsWith("13"))
				{
					transData.add(daily);
				}
				Log.d("DebugMessage", "Daily Data: " + date + " " + Distance_Daily + " " + Step_Daily + " " + Calories_Daily + " " + 
						Speed_Avg + " " + AvgHeartRate_Daily + " " + MaxHeartRate_Daily + " " + Duration_Time);
				
			}
		}
		else
		{
			for(int i=0 ; i<RawData.length ; i+=16)
			{
				String date = 
				(((RawData[i+2]&0xff)<10)?("0"+(RawData[i+2]&0xff)):((RawData[i+2]&0xff))) + "-" +  // years
				(((RawData[i+1]&0xff)<10)?("0"+(RawData[i+1]&0xff)):((RawData[i+1]&0xff))) + "-" +  // months
				(((RawData[i+0]&0xff)<10)?("0"+(RawData[i+0]&0xff)):((RawData[i+0]&0xff)));
				int Distance_Daily = ((RawData[i+7]&0xff)<<24) + ((RawData[i+6]&0xff)<<16) + ((RawData[i+5]&0xff)<<8) + ((RawData[i+4]&0xff));
				int Step_Daily =  ((RawData[i+11]&0xff)<<24) + ((RawData[i+10]&0xff)<<16) + ((RawData[i+9]&0xff)<<8) + ((RawData[i+8]&0xff));
				int Calories_Daily = ((RawData[i+15]&0xff)<<24) + ((RawData[i+14]&0xff)<<16) + ((RawData[i+13]&0xff)<<8) + ((RawData[i+12]&0xff));
				
				// The short layout has no speed, heart-rate or duration fields, so zeros are
				// passed for them and setHeartRate is not called.
				Data_Daily_RaltaLix daily = new Data_Daily_RaltaLix(date, Distance_Daily, Step_Daily, Calories_Daily, 0, 0, 0, 0);
				if(!date.startsWith("13"))
				{
					transData.add(daily);
				}
				Log.d("DebugMessage", "Daily Data: " + date + " " + Distance_Daily + " " + Step_Daily + " " + Calories_Daily);
			}
		}
		
		
		return transData;
	}



}
