/*
 * Turns a buffer of 4-byte records (heart rate, day, month, year offset from 2000) into maps. Each
 * map holds "Date" formatted as yy-MM-dd and "HeartRate" as a decimal string; dates starting with
 * "13" are dropped.
 */
package com.fenvinia.decode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Decode_DailyHR {

	private byte[] RawData;
	
	public Decode_DailyHR(byte[] data){
		this.RawData = data;
	}
	
	public ArrayList<HashMap<String, String>> decode() throws Exception{
		ArrayList<HashMap<String, String>> arrayHR = new ArrayList<HashMap<String, String>>();
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
		int i = 0;
		while(i < RawData.length){
			Calendar cal = Calendar.getInstance();
			// Calendar is lenient, so a month byte of 0 becomes December of the previous year. For
			// example, bytes 72, 5, 3, 24 give Date "24-03-05" and HeartRate "72".
			cal.set(Calendar.YEAR, 2000 + (RawData[i+3]&0xFF));
			cal.set(Calendar.MONTH, (RawData[i+2]&0xFF) -1);
			cal.set(Calendar.DATE, RawData[i+1]&0xFF);
			String strDate = dateFormat.format(cal.getTime());
			String strHr = String.valueOf(RawData[i]&0xFF);
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("Date", strDate);
			data.put("HeartRate", strHr);
			if(!strDate.startsWith("13")){
				arrayHR.add(data);
			}
			i += 4;
		}
		return arrayHR;
	}
}
