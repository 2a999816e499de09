/*
 * Decodes one heart-rate packet into a Data_HeartRate. It reads a sequence number, a timestamp,
 * four 32-bit values, a count, an hour-minute-second triple and five three-byte groups. The bytes
 * from offset 48 onward become a comma-separated list. Every byte is read as unsigned.
 */
package com.fenvinia.decode;

import com.fenvinia.data.Data_HeartRate;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Decode_HeartRate {

	private byte[] RawData;
	
	public Decode_HeartRate(byte[] raw){
		RawData = raw;
	}
	
	public Data_HeartRate decode() throws Exception{
		int Seq = RawData[0]&0xff;
		
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		
		// Bytes 1 to 6 hold second, minute, hour, day, month and year after 2000. The month is
		// lowered by one because Calendar months start at 0.
		cal.set(Calendar.YEAR, (RawData[6]&0xff)+2000);
		cal.set(Calendar.MONTH, (RawData[5]&0xff)-1);
		cal.set(Calendar.DAY_OF_MONTH, RawData[4]&0xff);
		cal.set(Calendar.HOUR_OF_DAY, RawData[3]&0xff);
		cal.set(Calendar.MINUTE, RawData[2]&0xff);
		cal.set(Calendar.SECOND, RawData[1]&0xff);
			
		String time = sDateFormat.format(cal.getTime());  
		
		// Each value is little-endian over four bytes, e.g. bytes 9 to 12 = 0x10, 0, 0, 0 give 16.
		// A top byte of 0x80 or more makes the int negative.
		int Data_01 = ((RawData[12]&0xff)<<24)+((RawData[11]&0xff)<<16)+((RawData[10]&0xff)<<8)+(RawData[9]&0xff);
		int Data_02 = ((RawData[16]&0xff)<<24)+((RawData[15]&0xff)<<16)+((RawData[14]&0xff)<<8)+(RawData[13]&0xff);
		int Data_03 = ((RawData[20]&0xff)<<24)+((RawData[19]&0xff)<<16)+((RawData[18]&0xff)<<8)+(RawData[17]&0xff);
		int Data_04 = ((RawData[24]&0xff)<<24)+((RawData[23]&0xff)<<16)+((RawData[22]&0xff)<<8)+(RawData[21]&0xff);
		
		int AmountOfData = RawData[29]&0xff;
		int Hour = RawData[45]&0xff;
		int Min = RawData[46]&0xff;
		int Sec = RawData[47]&0xff;
		
		// Each group reads hours from its highest offset, then minutes, then seconds, and sums
		// them to seconds: bytes 30, 31, 32 = 5, 2, 1 give 3725.
		int Distance_00 = ((RawData[32]&0xff)*3600)+((RawData[31]&0xff)*60)+(RawData[30]&0xff);
		int Distance_10 = ((RawData[35]&0xff)*3600)+((RawData[34]&0xff)*60)+(RawData[33]&0xff);
		int Distance_20 = ((RawData[38]&0xff)*3600)+((RawData[37]&0xff)*60)+(RawData[36]&0xff);
		int Distance_30 = ((RawData[41]&0xff)*3600)+((RawData[40]&0xff)*60)+(RawData[39]&0xff);
		int Distance_40 = ((RawData[44]&0xff)*3600)+((RawData[43]&0xff)*60)+((RawData[42]&0xff));
		
		Data_HeartRate NewData = new Data_HeartRate(Seq, time, Data_01, Data_02, Data_03, Data_04, AmountOfData, Hour, Min, Sec, Distance_00, Distance_30, Distance_10, Distance_20, Distance_40);
		
		String temp="";
		for(int i=48;i<RawData.length;i++){
			temp = temp + (RawData[i]&0xff) + ",";
		}
		
		// With no bytes past offset 47 the string is empty, so substring throws and the catch
		// leaves the heart-rate value empty.
		try{
			temp = temp.substring(0, temp.length()-1);
		}catch (Exception e){
			
		}

		NewData.setHeartRateValue(temp);
		
		return NewData;
		
	}
	
}
