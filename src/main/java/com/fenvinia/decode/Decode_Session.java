/*
 * Splits a session log into 32-byte records and decodes each into a Data_Session. Each holds a
 * date string, four bit-packed time fields and three 32-bit step counts. Records with a zero or
 * out-of-range date byte, or a date string starting with "13", are dropped.
 */
package com.fenvinia.decode;

import com.fenvinia.data.Data_Session;
import com.fenvinia.ulity.BitOperation;

import java.util.ArrayList;

public class Decode_Session {
	
	private byte[] RawData;
	
	public Decode_Session(byte[] raw){
		RawData = raw;
	}
	
	public ArrayList<Data_Session> decode() throws Exception{
		ArrayList<Data_Session> data_session = new ArrayList<Data_Session>();
		
		for(int i=0;i<RawData.length;i+=32){
			// Date is byte i+2, then i+1, then i, each as two digits joined by '-': 14, 3, 5 give
			// "14-03-05".
			String Date = ((RawData[i+2]&0xff)<10?"0"+String.valueOf((RawData[i+2]&0xff)):String.valueOf((RawData[i+2]&0xff)))
					+"-"+((RawData[i+1]&0xff)<10?"0"+String.valueOf((RawData[i+1]&0xff)):String.valueOf((RawData[i+1]&0xff)))
					+"-"+((RawData[i]&0xff)<10?"0"+String.valueOf((RawData[i]&0xff)):String.valueOf((RawData[i]&0xff)));
			byte[] data = new byte[5];
			for(int j=0;j<data.length;j++){
				data[j] = RawData[i+3+j];
			}  
			
			
			// The time fields come from bytes i+3 to i+7 as bit ranges passed to BitOperation.
			int start_time = BitOperation.BitToInteger(BitOperation.CheckBit(data, 10, 0));
			int end_time = BitOperation.BitToInteger(BitOperation.CheckBit(data, 16, 11));
			int start_time_minute = BitOperation.BitToInteger(BitOperation.CheckBit(data, 30, 20));
			int end_time_minute = BitOperation.BitToInteger(BitOperation.CheckBit(data, 36, 31));
			// Step counts are little-endian ints at offsets 16, 20 and 24 of the record; bytes 28
			// to 31 are not read.
			int deep_step = (RawData[i+19]&0xff)<<24;
			deep_step += (RawData[i+18]&0xff)<<16;
			deep_step += (RawData[i+17]&0xff)<<8;
			deep_step += (RawData[i+16]&0xff);
			int light_step = (RawData[i+23]&0xff)<<24;
			light_step += (RawData[i+22]&0xff)<<16;
			light_step += (RawData[i+21]&0xff)<<8;
			light_step += (RawData[i+20]&0xff);
			int active_step = (RawData[i+27]&0xff)<<24;
			active_step += (RawData[i+26]&0xff)<<16;
			active_step += (RawData[i+25]&0xff)<<8;
			active_step += (RawData[i+24]&0xff);
			
			Data_Session temp = new Data_Session(Date, start_time, end_time, start_time_minute, end_time_minute, deep_step, light_step, active_step);
			// Skipped only when both bytes are out of range, e.g. 13 and 32; a single out-of-range
			// byte still passes. Either byte being 0 also skips the record.
			if ((RawData[i+1]&0xff)>12 && (RawData[i]&0xff)>31) continue;
			if ((RawData[i+1]&0xff)==0 || (RawData[i]&0xff)==0) continue;
			
			if (!Date.startsWith("13")) data_session.add(temp);
		}
		
		return data_session;
	}
	

}
