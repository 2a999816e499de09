/*
 * Reads a summary status packet. isValidate checks bytes 0 and 1 against two accepted headers, and
 * notRollover accepts only one of those two. decode builds a Data_Summary from the pointer, step
 * and minute bytes, a two-byte size, clock and date strings, and three flags from byte 10.
 */
package com.bridelio.ble;

import android.util.Log;

import com.solviria.data.Data_Summary;

public class Decode_Summary_Wristband {
	
	private byte[] RawData=null;
	
	public Decode_Summary_Wristband(byte[] raw){
		RawData=raw;
	}
	
	
	
	public boolean isValidate(){
		// Byte 1 must be 0x08 and byte 0 either 0x14 or 0x15.
		if(RawData[1]==(byte)0x08&&(RawData[0]==(byte)0x14||RawData[0]==(byte)0x15)){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean notRollover(){
		// True only for the 0x15 header, so a valid 0x14 packet returns false here.
		if(RawData[1]==(byte)0x08&&RawData[0]==(byte)0x15){
			return true;
		}else{
			return false;
		}
	}
	
	public Data_Summary decode(){
		
		// decode does not call isValidate itself and needs at least 16 bytes; byte 13 is not read.
		int Daily_Step_Value=(RawData[12]&0xff);
		int Daily_Minute_Value=(RawData[11]&0xff);
		int Daily_Size_Value=((RawData[15]&0xff)<<8)+(RawData[14]&0xff);
		Log.d("DebugMessage","Check Workout size: "+Daily_Minute_Value);
		int Daily_Pointer_Value=(RawData[5]&0xff);
		// Hours from byte 4, minutes from byte 3 and seconds from byte 2, each padded to two
		// digits, so 9, 5 and 0 give "09:05:00"; the date below is built the same way from bytes
		// 8, 7 and 6.
		String Daily_Clock=((RawData[4]&0xff)<10?"0"+String.valueOf(RawData[4]&0xff):String.valueOf(RawData[4]&0xff))+":"+((RawData[3]&0xff)<10?"0"+String.valueOf(RawData[3]&0xff):String.valueOf(RawData[3]&0xff))+":"+((RawData[2]&0xff)<10?"0"+String.valueOf(RawData[2]&0xff):String.valueOf(RawData[2]&0xff));
		String Daily_Date=((RawData[8]&0xff)<10?"0"+String.valueOf(RawData[8]&0xff):String.valueOf(RawData[8]&0xff))+"-"+((RawData[7]&0xff)<10?"0"+String.valueOf(RawData[7]&0xff):String.valueOf(RawData[7]&0xff))+"-"+((RawData[6]&0xff)<10?"0"+String.valueOf(RawData[6]&0xff):String.valueOf(RawData[6]&0xff));
		Data_Summary Summary=new Data_Summary(Daily_Pointer_Value,0,0,0,Daily_Step_Value,Daily_Minute_Value,Daily_Size_Value,Daily_Clock,Daily_Date);
		
		// Bits 0x02, 0x08 and 0x40 of byte 10 set the three flags independently, and a clear bit
		// sets the flag to false.
		if((RawData[10]&0x02)>0){
			Summary.setTMinuteMax(true);
		}else{
			Summary.setTMinuteMax(false);
		}
		
		if((RawData[10]&0x08)>0){
			Summary.setTDailyMax(true);
		}else{
			Summary.setTDailyMax(false);
		}
		
		if((RawData[10]&0x40)>0){
			Summary.setEightByte(true);
		}else{
			Summary.setEightByte(false);
		}
		
		return Summary;
	}

}
