/*
 * Decodes a heart-rate record that arrives in two pieces. decode_Part1 reads the header bytes into
 * a new Data_HeartRate, and decode_Part2 adds the reading list to that same object. Part1 must run
 * first, since Part2 only sets a value on the object it is given.
 */
package com.fenvinia.decode;

import com.fenvinia.data.Data_HeartRate;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Decode_HeartRate_Seperate {
	
	/**
	 * Uses the single-packet layout shifted one byte later from the timestamp on. Second through
	 * year sit at bytes 2 to 7, the four 32-bit values at 8 to 23, the count at 28, the triple at
	 * 44 to 46 and the five groups at 29 to 43. Byte 1 is not read.
	 */
	public static Data_HeartRate decode_Part1(byte[] raw_byte, boolean special) throws Exception{
		
		int Seq = raw_byte[0]&0xff;
		
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		
		cal.set(Calendar.YEAR, (raw_byte[7]&0xff)+2000);
		cal.set(Calendar.MONTH, (raw_byte[6]&0xff)-1);
		cal.set(Calendar.DAY_OF_MONTH, raw_byte[5]&0xff);
		cal.set(Calendar.HOUR_OF_DAY, raw_byte[4]&0xff);
		cal.set(Calendar.MINUTE, raw_byte[3]&0xff);
		cal.set(Calendar.SECOND, raw_byte[2]&0xff);
			
		String time = sDateFormat.format(cal.getTime());  
		
		int Data_01 = ((raw_byte[11]&0xff)<<24)+((raw_byte[10]&0xff)<<16)+((raw_byte[9]&0xff)<<8)+(raw_byte[8]&0xff);
		int Data_02 = ((raw_byte[15]&0xff)<<24)+((raw_byte[14]&0xff)<<16)+((raw_byte[13]&0xff)<<8)+(raw_byte[12]&0xff);
		int Data_03 = ((raw_byte[19]&0xff)<<24)+((raw_byte[18]&0xff)<<16)+((raw_byte[17]&0xff)<<8)+(raw_byte[16]&0xff);
		int Data_04 = ((raw_byte[23]&0xff)<<24)+((raw_byte[22]&0xff)<<16)+((raw_byte[21]&0xff)<<8)+(raw_byte[20]&0xff);
		
		int AmountOfData = raw_byte[28]&0xff;
		int Hour = raw_byte[44]&0xff;
		int Min = raw_byte[45]&0xff;
		int Sec = raw_byte[46]&0xff;
		
		// Each group sums minutes*60 plus seconds here and adds hours*3600 below, e.g. bytes 29,
		// 30, 31 = 5, 2, 1 give 125 + 3600 = 3725.
		int Distance_00 = ((raw_byte[30]&0xff)*60)+(raw_byte[29]&0xff);
		int Distance_10 = ((raw_byte[33]&0xff)*60)+(raw_byte[32]&0xff);
		int Distance_20 = ((raw_byte[36]&0xff)*60)+(raw_byte[35]&0xff);
		int Distance_30 = ((raw_byte[39]&0xff)*60)+(raw_byte[38]&0xff);
		int Distance_40 = ((raw_byte[42]&0xff)*60)+((raw_byte[41]&0xff));
		
		Distance_00 += ((raw_byte[31]&0xff)*3600);
		Distance_10 += ((raw_byte[34]&0xff)*3600);
		Distance_20 += ((raw_byte[37]&0xff)*3600);
		Distance_30 += ((raw_byte[40]&0xff)*3600);
		Distance_40 += ((raw_byte[43]&0xff)*3600);
		
		// Unless special is true, only Data_03 keeps its decoded value and the other three are
		// passed as 0.
		if (!special){
			Data_01 = 0;
			Data_02 = 0;
			Data_04 = 0;
		}
		
		Data_HeartRate NewData = new Data_HeartRate(Seq, time, Data_01, Data_02, Data_03, Data_04, AmountOfData, Hour, Min, Sec, Distance_00, Distance_30, Distance_10, Distance_20, Distance_40);
		
		return NewData;
		
	}
	
	/**
	 * Joins every byte of raw_byte as an unsigned number with commas and stores the result on
	 * data, which is then returned.
	 */
	public static Data_HeartRate decode_Part2(Data_HeartRate data, byte[] raw_byte){
		String temp="";
		for(int i=0;i<raw_byte.length;i++){
    		// Bytes of 240 and above are written as 0, so 72, 255, 80 gives "72,0,80".
    		if ((raw_byte[i]&0xff)<240){
    			temp = temp + (raw_byte[i]&0xff) + ",";
    		}else{
    			temp = temp + 0 + ",";
    		}
    	}
		
		// An empty array gives an empty string; substring throws and the catch keeps the empty
		// string.
		try{
			temp = temp.substring(0, temp.length()-1);
		}catch (Exception e){
			
		}

		data.setHeartRateValue(temp);
		
		return data;
	}
	
}
