/*
 * Reads a fixed-layout summary packet. The first two bytes mark the packet as valid and tell the
 * rollover case apart, and decode pulls counters, a time and a date from fixed offsets into a
 * Data_Summary.
 */
package com.solviria.decode.newmodel;

import com.solviria.data.Data_Summary;

public class Decode_Summary_NewModel {
	private byte[] RawData;
	
	public Decode_Summary_NewModel(byte[] inputData){
		RawData = inputData;
	}
	
	/**
	 * Valid only when byte 1 is 8 and byte 0 is 20 or 21; notRollover accepts only the 21 case.
	 */
	public boolean isValidate(){
		if((RawData[1] == 8 && RawData[0] == 20) || (RawData[1] == 8 && RawData[0] == 21)){
			return true;
		}
		else{
			return false;
		}
			
	}
	
	public boolean notRollover(){
		if((RawData[1] == 8 && RawData[0] == 21)){
			return true;
		}
		else{
			return false;
		}
	}
	
	
	/**
	 * Needs at least 23 bytes. The time is bytes 18:17:16 and the date is bytes 21-20-19, each
	 * zero-padded, so 9, 5, 0 give "09:05:00".
	 */
	public Data_Summary decode(){
		int Step = (RawData[4] & 0xff);
		int Over = (RawData[7] & 0xff) ;
		int Move = ((RawData[11]&0xff)<<8) + (RawData[10]&0xff);
		int Daily_Step = (RawData[5]&0xff);
		int Move_HrMin = (RawData[7]&0xff);
		int Cal = ((RawData[13]&0xff)<<8)+(RawData[12]&0xff);
		int MCU = RawData[22] & 0xff;
		String Time = ((RawData[18]&0xff)<10?"0"+String.valueOf(RawData[18]&0xff):String.valueOf(RawData[18]&0xff))+
				":"+((RawData[17]&0xff)<10? "0"+String.valueOf(RawData[17]&0xff):String.valueOf(RawData[17]&0xff))+
				":"+((RawData[16]&0xff)<10? "0"+String.valueOf(RawData[16]&0xff):String.valueOf(RawData[16]&0xff));
		String Date = ((RawData[21]&0xff)<10?"0"+String.valueOf(RawData[21]&0xff):String.valueOf(RawData[21]&0xff))+
				"-"+((RawData[20]&0xff)<10? "0"+String.valueOf(RawData[20]&0xff):String.valueOf(RawData[20]&0xff))+
				"-"+((RawData[19]&0xff)<10? "0"+String.valueOf(RawData[19]&0xff):String.valueOf(RawData[19]&0xff));
		
		return new Data_Summary(MCU,Step,Over,Move,Daily_Step,Move_HrMin,Cal,Time,Date);
	}

}
