/*
 * Splits a daily-history buffer into fixed-size records and turns each into a Data_Daily with a
 * date string and counters. Byte 3 of the buffer picks one layout for every record: 32-byte
 * records with extra two-byte fields, or 16-byte records with only the three four-byte counters.
 * Records whose formatted date begins with "13" are logged but not returned.
 */
package com.solviria.decode.newmodel;

import android.util.Log;

import com.solviria.data.Data_Daily;

import java.util.ArrayList;

public class Decode_Daily_NewModel {
	private byte[] RawData;
	
	public Decode_Daily_NewModel(byte[] inputData){
		RawData = inputData;
	}
	
	/**
	 * Reads RawData[3] first, so the buffer must hold at least four bytes. Its length must also be
	 * a multiple of the chosen record size, or the last partial record reads past the end and
	 * throws.
	 */
	public ArrayList<Data_Daily> decode() throws Exception{
		ArrayList<Data_Daily> TransData = new ArrayList<Data_Daily>();
		boolean SleepEnabled = false;
		int SizeCount = 0;
		if(RawData[3] == 0x01){
			SleepEnabled = true;
			SizeCount = 32;
		}
		else{
			SleepEnabled = false;
			SizeCount = 16;
		}
		
		if(SleepEnabled){
			for(int i=0;i<RawData.length;i+=SizeCount){
				String Date = "";
				// The date is byte 2, byte 1 and byte 0 of the record, each zero-padded to two
				// digits: bytes 5, 3, 24 give "24-03-05".
				Date = (RawData[i+2]&0xff)<10?"0"+String.valueOf(RawData[i+2]&0xff):String.valueOf(RawData[i+2]&0xff);
				Date = Date + "-";
				Date = (RawData[i+1]&0xff)<10?Date+"0"+String.valueOf(RawData[i+1]&0xff):Date+String.valueOf(RawData[i+1]&0xff);
				Date = Date + "-";
				Date = (RawData[i+0]&0xff)<10?Date+"0"+String.valueOf(RawData[i+0]&0xff):Date+String.valueOf(RawData[i+0]&0xff);
				
				// Four-byte fields are little-endian: bytes 4..7 holding 0x10, 0x27, 0, 0 give
				// 10000.
				int Step = ((RawData[i+7] &0xff)<<24)+((RawData[i+6]&0xff)<<16)+((RawData[i+5]&0xff)<<8)+(RawData[i+4]&0xff);
				int Over = ((RawData[i+11]&0xff)<<24)+((RawData[i+10]&0xff)<<16)+((RawData[i+9]&0xff)<<8) +(RawData[i+8]&0xff);	
				int Cal  = ((RawData[i+15]&0xff)<<24)+((RawData[i+14]&0xff)<<16)+((RawData[i+13]&0xff)<<8) +(RawData[i+12]&0xff);				
				int Sleep= ((RawData[i+19]&0xff)<<8) +(RawData[i+18]&0xff);
				int SleepDetail = ((RawData[i+21]&0xff)<<8) +(RawData[i+20]&0xff);
				int Active  = ((RawData[i+17]&0xff)<<8) +(RawData[i+16]&0xff);
				// Unlike the other fields, Stand is byte 24 times 60 plus byte 23, so 2 and 15
				// give 135.
				int Stand  = ((RawData[i+24]&0xff)*60) +(RawData[i+23]&0xff);
				Data_Daily Data = new Data_Daily(Date,Step,Over,Cal,Sleep,SleepDetail,Active,Stand);
				if(!Date.startsWith("13")){
					TransData.add(Data);
				}
				Log.d("DebugMessage","Daily Data: "+Date+" "+Step+" "+Over+" "+Cal+ " "+ Sleep+" "+SleepDetail+" "+ Active+" "+Stand);
			}
		}else{
			for(int i=0;i<RawData.length;i+=SizeCount){
				String Date = "";
				Date = (RawData[i+2]&0xff)<10?"0"+String.valueOf(RawData[i+2]&0xff):String.valueOf(RawData[i+2]&0xff);
				Date = Date + "-";
				Date = (RawData[i+1]&0xff)<10?Date+"0"+String.valueOf(RawData[i+1]&0xff):Date+String.valueOf(RawData[i+1]&0xff);
				Date = Date + "-";
				Date = (RawData[i+0]&0xff)<10?Date+"0"+String.valueOf(RawData[i+0]&0xff):Date+String.valueOf(RawData[i+0]&0xff);

				int Step = ((RawData[i+7] &0xff)<<24) + ((RawData[i+6]&0xff)<<16) + ((RawData[i+5]&0xff)<<8)+(RawData[i+4]&0xff);
				int Over = ((RawData[i+11]&0xff)<<24) + ((RawData[i+10]&0xff)<<16) + ((RawData[i+9]&0xff)<<8) +(RawData[i+8]&0xff);
				int Cal  = ((RawData[i+15]&0xff)<<24) + ((RawData[i+14]&0xff)<<16) + ((RawData[i+13]&0xff)<<8) +(RawData[i+12]&0xff);

				// The short layout has no sleep, active or stand fields, so they are passed as
				// zero.
				Data_Daily Data = new Data_Daily(Date,Step,Over,Cal,0,0,0,0);
				if(!Date.startsWith("13")){
					TransData.add(Data);
				}
				Log.d("DebugMessage","Daily Data: "+Date+" "+Step+" "+Over+" "+Cal);
			}
		}
		

		return TransData;
	}

}
