/*
 * Parses a raw byte buffer of fixed-size daily records into Data_Daily objects. Byte 3 picks one
 * layout for the whole buffer: 32-byte records that also carry sleep and active times, or 16-byte
 * records with only date, distance, steps and calories. Multi-byte counters are read
 * little-endian.
 */
package com.fenvinia.decode;

import com.fenvinia.data.Data_Daily;

import java.util.ArrayList;

public class Decode_Daily {

	private byte[] RawData;
	
	public Decode_Daily(byte[] data){
		this.RawData = data;
	}
	
	/**
	 * Buffer length must be a whole multiple of the chosen record size, or reading the last
	 * partial record throws ArrayIndexOutOfBoundsException. An empty buffer throws as soon as byte
	 * 3 is read. Only the first record's byte 3 decides the layout.
	 */
	public ArrayList<Data_Daily> decode() throws Exception{
		ArrayList<Data_Daily> arrayDaily = new ArrayList<Data_Daily>();
		// byte 3 marks 32-byte records with sleep and active times; otherwise 16-byte records
		boolean isLongDaily = RawData[3] == (byte)0x01 ? true : false;
		int i = 0;
		if(isLongDaily){
			while(i < RawData.length){				
				// Bytes i+2, i+1 and i are each zero-padded to two digits. For example, 5, 3, 24
				// gives "24-03-05"; a byte above 99 yields three digits.
				String strDate = ((RawData[i+2]&0xFF) < 10 ? "0"+String.valueOf((RawData[i+2]&0xFF)) : String.valueOf((RawData[i+2]&0xFF))) + "-" + 
								 ((RawData[i+1]&0xFF) < 10 ? "0"+String.valueOf((RawData[i+1]&0xFF)) : String.valueOf((RawData[i+1]&0xFF))) + "-" + 
								 ((RawData[i]&0xFF) < 10 ? "0"+String.valueOf((RawData[i]&0xFF)) : String.valueOf((RawData[i]&0xFF)));
				// Bytes 0x10, 0x27, 0x00, 0x00 give 10000. A top byte of 0x80 or more makes the
				// int negative.
				int Distance = ((RawData[i+7]&0xFF) << 24) + ((RawData[i+6]&0xFF) << 16) + ((RawData[i+5]&0xFF) << 8) + (RawData[i+4]&0xFF);
				int Step = ((RawData[i+11]&0xFF) << 24) + ((RawData[i+10]&0xFF) << 16) + ((RawData[i+9]&0xFF) << 8) + (RawData[i+8]&0xFF);
				int Calories = ((RawData[i+15]&0xFF) << 24) + ((RawData[i+14]&0xFF) << 16) + ((RawData[i+13]&0xFF) << 8) + (RawData[i+12]&0xFF);
				int DeepSleepTime = ((RawData[i+19]&0xFF) << 8) + (RawData[i+18]&0xFF);
				int LightSleepTime = ((RawData[i+21]&0xFF) << 8) + (RawData[i+20]&0xFF);
				int WakeUpTime = ((RawData[i+17]&0xFF) << 8) + (RawData[i+16]&0xFF);
				// Byte i+24 is multiplied by 60 and added to byte i+23; for example, 2 and 15 give
				// 135. Byte i+22 is never read.
				int ActiveTime = ((RawData[i+24]&0xFF) * 60) + (RawData[i+23]&0xFF);

				Data_Daily data = new Data_Daily(strDate, Distance, Step, Calories, DeepSleepTime, LightSleepTime, WakeUpTime, ActiveTime);
				// Records whose date string begins with "13" are decoded but left out of the
				// result.
				if(!strDate.startsWith("13")){
					arrayDaily.add(data);
				}
				i += 32;
			}
		}
		else{
			while(i < RawData.length){				
				String strDate = ((RawData[i+2]&0xFF) < 10 ? "0"+String.valueOf((RawData[i+2]&0xFF)) : String.valueOf((RawData[i+2]&0xFF))) + "-" + 
								 ((RawData[i+1]&0xFF) < 10 ? "0"+String.valueOf((RawData[i+1]&0xFF)) : String.valueOf((RawData[i+1]&0xFF))) + "-" + 
								 ((RawData[i]&0xFF) < 10 ? "0"+String.valueOf((RawData[i]&0xFF)) : String.valueOf((RawData[i]&0xFF)));
				int Distance = ((RawData[i+7]&0xFF) << 24) + ((RawData[i+6]&0xFF) << 16) + ((RawData[i+5]&0xFF) << 8) + (RawData[i+4]&0xFF);
				int Step = ((RawData[i+11]&0xFF) << 24) + ((RawData[i+10]&0xFF) << 16) + ((RawData[i+9]&0xFF) << 8) + (RawData[i+8]&0xFF);
				int Calories = ((RawData[i+15]&0xFF) << 24) + ((RawData[i+14]&0xFF) << 16) + ((RawData[i+13]&0xFF) << 8) + (RawData[i+12]&0xFF);

				Data_Daily data = new Data_Daily(strDate, Distance, Step, Calories, 0, 0, 0, 0);
				if(!strDate.startsWith("13")){
					arrayDaily.add(data);
				}
				i += 16;
			}
		}
		return arrayDaily;
	}
}
