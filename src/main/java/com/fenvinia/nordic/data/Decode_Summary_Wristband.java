/*
 * Interprets one summary packet received from a wristband, kept as a raw byte array. Callers can
 * check the two header bytes with isValidate and notRollover, then call decode or decode_16037.
 * Both decode methods read the same time bytes, date bytes and status flags, but take their
 * counters from different offsets. Every byte is read as unsigned by adding 256 to negative
 * values, and each decode returns a new Data_Summary filled from the packet.
 */
package com.fenvinia.nordic.data;

import android.util.Log;

import com.fenvinia.data.Data_Summary;

public class Decode_Summary_Wristband {
	/**
	 * The packet as passed in; the methods only read it. decode needs at least 16 bytes,
	 * decode_16037 at least 22 and isValidate at least 2, or the array access throws.
	 */
	private byte[] RawData;
	
	public Decode_Summary_Wristband(byte[] data){
		RawData=data;
	}
	/**
	 * Accepts a packet whose byte 1 is 0x08 and byte 0 is 0x14 or 0x15; any other pair returns
	 * false.
	 */
	public boolean isValidate(){
		if(RawData[1]==0x08&&RawData[0]==0x14){
			return true;
		}else if(RawData[1]==0x08&&RawData[0]==0x15){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * True only for 0x15 with 0x08, so a 0x14 packet that passes isValidate returns false here.
	 */
	public boolean notRollover(){
		if(RawData[1]==0x08&&RawData[0]==0x15){
			return true;
		}else{
			return false;
		}
	}
	public Data_Summary decode(){
		// Java bytes are signed, so a negative value is shifted up by 256; for example 0xC8 reads
		// as -56 and becomes 200.
		int size=RawData[12]<0? 256+RawData[12]:RawData[12];
		int commentNumber=RawData[11]<0? 256+RawData[11]:RawData[11];
		// A 16-bit little-endian value with byte 15 high and byte 14 low, so 0x01 and 0x2C give
		// 256 + 44 = 300.
		int datetime=RawData[15]<0?256*(256+RawData[15]):256*RawData[15];
		datetime+=RawData[14]<0?256+RawData[14]:RawData[14];
		Log.d("DebugMessage", "Check Workout size: "+commentNumber);
		int mainValue=RawData[5]<0?256+RawData[5]:RawData[5];
		// Bytes 4, 3 and 2 are joined with colons in that order, each written with a leading zero
		// below 10, so 9, 5 and 30 yield 09:05:30.
		String time=(RawData[4]<0? 256+RawData[4]<10? "0"+String.valueOf(256+RawData[4]):String.valueOf(256+RawData[4]): RawData[4]<10?"0"+String.valueOf(RawData[4]):String.valueOf(RawData[4]))+":";
		time+=((RawData[3]<0? 256+RawData[3]<10? "0"+String.valueOf(256+RawData[3]):String.valueOf(256+RawData[3]): RawData[3]<10?"0"+String.valueOf(RawData[3]):String.valueOf(RawData[3]))+":");
		time+=((RawData[2]<0? 256+RawData[2]<10? "0"+String.valueOf(256+RawData[2]):String.valueOf(256+RawData[2]): RawData[2]<10?"0"+String.valueOf(RawData[2]):String.valueOf(RawData[2])));
		// Joined with hyphens from byte 8, then 7, then 6, with the same two-digit padding as the
		// time.
		String date=(RawData[8]<0?256+RawData[8]<10?"0"+String.valueOf(256+RawData[8]) : String.valueOf(256+RawData[8]) : RawData[8]<10?"0"+String.valueOf(RawData[8]):String.valueOf(RawData[8]))+"-";
		date+=(RawData[7]<0?256+RawData[7]<10?"0"+String.valueOf(256+RawData[7]): String.valueOf(256+RawData[7]) : RawData[7]<10?"0"+String.valueOf(RawData[7]): String.valueOf(RawData[7]))+"-";
		date+=(RawData[6]<0? 256+RawData[6]<10?"0"+String.valueOf(256+RawData[6]):String.valueOf(256+RawData[6]) : RawData[6]<10?"0"+String.valueOf(RawData[6]): String.valueOf(RawData[6]));
		Data_Summary summary=new Data_Summary(mainValue, 0, 0, 0, size, commentNumber, datetime,time,date);
		// Byte 10 holds three status bits (1, 3 and 6), each setting one flag, and a clear bit
		// sets that flag false; for example 0x48 sets the daily and eight-byte flags and clears
		// the minute flag.
		if((RawData[10]&(1<<1))>0){
			summary.setTMinuteMax(true);
		}else{
			summary.setTMinuteMax(false);
		}
		if((RawData[10]&(1<<3))>0){
			summary.setTDailyMax(true);
		}else{
			summary.setTDailyMax(false);
		}
		if((RawData[10]&(1<<6))>0){
			summary.setEightByte(true);
		}else{
			summary.setEightByte(false);
		}
		return summary;
	}
	/**
	 * Reads the count from byte 11 and a 16-bit little-endian value from bytes 14 (high) and 13
	 * (low). It also reads three session bytes from 17, 19 and 21, with the same time, date and
	 * byte 10 flags as decode.
	 */
	public Data_Summary decode_16037(){
		int size=RawData[11]<0? 256+RawData[11]:RawData[11];
		int reset_Number=RawData[14]<0?256*(256+RawData[14]):256*RawData[14];
		reset_Number+=RawData[13]<0?256+RawData[13]:RawData[13];
		int mainValue=RawData[5]<0?256+RawData[5]:RawData[5];
		String time=(RawData[4]<0? 256+RawData[4]<10? "0"+String.valueOf(256+RawData[4]):String.valueOf(256+RawData[4]): RawData[4]<10?"0"+String.valueOf(RawData[4]):String.valueOf(RawData[4]))+":";
		time+=((RawData[3]<0? 256+RawData[3]<10? "0"+String.valueOf(256+RawData[3]):String.valueOf(256+RawData[3]): RawData[3]<10?"0"+String.valueOf(RawData[3]):String.valueOf(RawData[3]))+":");
		time+=((RawData[2]<0? 256+RawData[2]<10? "0"+String.valueOf(256+RawData[2]):String.valueOf(256+RawData[2]): RawData[2]<10?"0"+String.valueOf(RawData[2]):String.valueOf(RawData[2])));
		String date=(RawData[8]<0?256+RawData[8]<10?"0"+String.valueOf(256+RawData[8]) : String.valueOf(256+RawData[8]) : RawData[8]<10?"0"+String.valueOf(RawData[8]):String.valueOf(RawData[8]))+"-";
		date+=(RawData[7]<0?256+RawData[7]<10?"0"+String.valueOf(256+RawData[7]): String.valueOf(256+RawData[7]) : RawData[7]<10?"0"+String.valueOf(RawData[7]): String.valueOf(RawData[7]))+"-";
		date+=(RawData[6]<0? 256+RawData[6]<10?"0"+String.valueOf(256+RawData[6]):String.valueOf(256+RawData[6]) : RawData[6]<10?"0"+String.valueOf(RawData[6]): String.valueOf(RawData[6]));
		// Daily records held: the whole ring of 23 once it is full (bit 3), else up to the pointer.
		Data_Summary summary=new Data_Summary(mainValue, (RawData[10]&(1<<3))>0 ? 23 : size, 0, 0, size, 0, reset_Number,time,date);
		if((RawData[10]&(1<<1))>0){
			summary.setTMinuteMax(true);
		}else{
			summary.setTMinuteMax(false);
		}
		if((RawData[10]&(1<<3))>0){
			summary.setTDailyMax(true);
		}else{
			summary.setTDailyMax(false);
		}
		if((RawData[10]&(1<<6))>0){
			summary.setEightByte(true);
		}else{
			summary.setEightByte(false);
		}
		int numberOfSession=RawData[17]<0?256+RawData[17]:RawData[17];
		int session_First=RawData[19]<0?256+RawData[19]:RawData[19];
		int session_Second=RawData[21]<0?256+RawData[21]:RawData[21];
		// The arguments go as byte 17, then byte 21, then byte 19, so the second session value is
		// passed before the first.
		summary.set3SessionValue(numberOfSession, session_Second, session_First);
		return summary;
	}
}
