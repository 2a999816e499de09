/*
 * Turns a buffer of daily summary records from the wristband into a list of Data_Daily objects.
 * Byte 3 of the buffer picks the layout for every record in it: when it equals 1, records are 32
 * bytes wide and also carry step, time and heart-rate fields; otherwise they are 16 bytes wide and
 * carry only the date, calories, fat burning and distance. Records whose date string starts with
 * "13" are decoded and logged but left out of the result.
 */
package com.bridelio.ble;

import android.util.Log;

import com.solviria.data.Data_Daily;

import java.util.ArrayList;

public class Decode_Daily_Wristband {
	
	private byte[] RawData;
	
	public Decode_Daily_Wristband(byte[] raw){
		this.RawData=raw;
	}
	
	public ArrayList<Data_Daily> decode()throws Exception{
		ArrayList<Data_Daily> tmp=new ArrayList<Data_Daily>();
		boolean isEightByte=false;
		// Only the first record's byte 3 is read, so the buffer must hold at least 4 bytes and
		// cannot mix the two layouts.
		byte check=RawData[3];
		int bd=1;
		if(check==bd){
			isEightByte=true;
		}
		if(isEightByte){
		// A trailing partial record shorter than 26 bytes makes the index reads below throw
		// ArrayIndexOutOfBoundsException.
		for(int i=0;i<RawData.length;i+=32){
			// Bytes 2, 1 and 0 are each padded to two digits and joined with dashes, so bytes 0=5,
			// 1=3, 2=24 give "24-03-05".
			String Calendar_date=((RawData[i+2]&0xff)<10?"0"+String.valueOf(RawData[i+2]&0xff):String.valueOf(RawData[i+2]&0xff))+"-"+((RawData[i+1]&0xff)<10?"0"+String.valueOf(RawData[i+1]&0xff):String.valueOf(RawData[i+1]&0xff))+"-"+((RawData[i+0]&0xff)<10?"0"+String.valueOf(RawData[i+0]&0xff):String.valueOf(RawData[i+0]&0xff));
			// Four bytes are read little-endian; if byte 7 is 0x80 or above, the int comes out
			// negative.
			int Calories=((RawData[i+7]&0xff)<<24)+((RawData[i+6]&0xff)<<16)+((RawData[i+5]&0xff)<<8)+(RawData[i+4]&0xff);
			int Fat_Burning=((RawData[i+11]&0xff)<<24)+((RawData[i+10]&0xff)<<16)+((RawData[i+9]&0xff)<<8)+(RawData[i+8]&0xff);
			int Walking_Distance=((RawData[i+15]&0xff)<<24)+((RawData[i+14]&0xff)<<16)+((RawData[i+13]&0xff)<<8)+(RawData[i+12]&0xff);
			// Two-byte little-endian counts, with the low byte first.
			int Step_Walking=((RawData[i+19]&0xff)<<8)+(RawData[i+18]&0xff);
			int Step_Running=((RawData[i+21]&0xff)<<8)+(RawData[i+20]&0xff);
			int Walking_Time=((RawData[i+17]&0xff)<<8)+(RawData[i+16]&0xff);
			// Byte 24 times 60 plus byte 23, so 2 and 15 give 135; byte 22 is not read.
			int Running_Time=((RawData[i+24]&0xff)*60)+(RawData[i+23]&0xff);
			
			Data_Daily Datadaily=new Data_Daily(Calendar_date,Calories,Fat_Burning,Walking_Distance,Step_Walking,Step_Running,Walking_Time,Running_Time);
			Datadaily.setHeartRate(RawData[i+25]&0xff);
			if(!Calendar_date.startsWith("13")){
				tmp.add(Datadaily);
			}
			Log.d("DebugMessage","Daily Data: "+Calendar_date+" "+Calories+" "+Fat_Burning+" "+Walking_Distance+" "+Step_Walking+" "+Step_Running+" "+Walking_Time+" "+Running_Time);
			
		}
		}else{
			
			for(int i=0;i<RawData.length;i+=16){
				String Calendar_date=((RawData[i+2]&0xff)<10?"0"+String.valueOf(RawData[i+2]&0xff):String.valueOf(RawData[i+2]&0xff))+"-"+((RawData[i+1]&0xff)<10?"0"+String.valueOf(RawData[i+1]&0xff):String.valueOf(RawData[i+1]&0xff))+"-"+((RawData[i+0]&0xff)<10?"0"+String.valueOf(RawData[i+0]&0xff):String.valueOf(RawData[i+0]&0xff));
				int Calories=((RawData[i+7]&0xff)<<24)+((RawData[i+6]&0xff)<<16)+((RawData[i+5]&0xff)<<8)+(RawData[i+4]&0xff);
				int Fat_Burning=((RawData[i+11]&0xff)<<24)+((RawData[i+10]&0xff)<<16)+((RawData[i+9]&0xff)<<8)+(RawData[i+8]&0xff);
				int Walking_Distance=((RawData[i+15]&0xff)<<24)+((RawData[i+14]&0xff)<<16)+((RawData[i+13]&0xff)<<8)+(RawData[i+12]&0xff);
				
				// The short layout has no step or time fields, so those four are passed as 0 and
				// no heart rate is set.
				Data_Daily Datadaily=new Data_Daily(Calendar_date,Calories,Fat_Burning,Walking_Distance,0,0,0,0);
				if(!Calendar_date.startsWith("13")){
					tmp.add(Datadaily);
				}
				Log.d("DebugMessage","Daily Data: "+Calendar_date+" "+Calories+" "+Fat_Burning+" "+Walking_Distance);
			}
		}
		return tmp;
	}

}
