/*
 * Decodes a raw byte array of 32-byte daily records into Data_Daily objects. Multi-byte fields are
 * little-endian, the first three bytes become a zero-padded "aa-bb-cc" date, and records with an
 * implausible date are dropped.
 */
package com.solviria.decode;

import com.solviria.data.Data_Daily;

import java.util.ArrayList;

public class Decode_Daily {
	/**
	 * Kept by reference; decode reads it directly each time it is called.
	 */
	private byte[] MBA;
	
	public Decode_Daily(byte[] raw)
	{
		MBA = raw;
	}
	
	public ArrayList<Data_Daily> decode() throws Exception
	{
		
		ArrayList<Data_Daily> Daily_ObjectList = new ArrayList<Data_Daily>();
		Data_Daily DailyData;
		
		String date;
		//byte parser, 32 bytes per daily record
		int TUI = 0, TS = 0, TD = 0, TC = 0, DST = 0, LST = 0, WDT = 0;
		
		// The array length must be a multiple of 32, or the last partial record indexes past the
		// end and throws; bytes 22 to 31 of each record are not read.
		for(int x=0; x<MBA.length; x+=32)
		{
			//Date
			date = ((MBA[x+0] & 0xff ) < 10 ? ("0" + ( MBA[x+0] & 0xff )) : String.valueOf( MBA[x+0] & 0xff )) + "-" 
				+ ((MBA[x+1] & 0xff ) < 10 ? ("0" + ( MBA[x+1] & 0xff )) : String.valueOf( MBA[x+1] & 0xff )) + "-"
				+ ((MBA[x+2] & 0xff ) < 10 ? ("0" + ( MBA[x+2] & 0xff )) : String.valueOf( MBA[x+2] & 0xff ));			
			//Active time
			TUI = (MBA[x+3] & 0xff)*60 + (MBA[x+4] & 0xff);			
			//Step
			TS = ((MBA[x+7] & 0xff)<<16) + ((MBA[x+6] & 0xff)<<8) + (MBA[x+5] & 0xff);			
			//Distance
			TD = ((MBA[x+11] & 0xff)<<24) + ((MBA[x+10] & 0xff)<<16) + ((MBA[x+9] & 0xff)<<8) + (MBA[x+8] & 0xff);			
			//Calories
			TC = ((MBA[x+15] & 0xff)<<24) + ((MBA[x+14] & 0xff)<<16) + ((MBA[x+13] & 0xff)<<8) + (MBA[x+12] & 0xff);			
			//WDT
			WDT = ((MBA[x+17] & 0xff)<<8) + (MBA[x+16] & 0xff);			
			//DST
			DST = ((MBA[x+19] & 0xff)<<8) + (MBA[x+18] & 0xff);			
			//LST
			LST = ((MBA[x+21] & 0xff)<<8) + (MBA[x+20] & 0xff);
			
			// The object is built before the date check and discarded if the check fails.
			DailyData = new Data_Daily(date, TD, TS, TC, DST, LST, WDT, TUI);
			//skip records starting with "13" and those with an invalid month or day
			if(!date.startsWith("13") && ((MBA[x+1] & 0xff ))<=12 && ((MBA[x+2] & 0xff ))<=31) {
				Daily_ObjectList.add(DailyData);
			}
		}
		return Daily_ObjectList;
	}
}
