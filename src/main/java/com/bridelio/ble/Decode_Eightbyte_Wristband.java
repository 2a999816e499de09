/*
 * Expands raw packets into per-minute Data_Fourbyte records and gives each one a start time, one
 * minute earlier per record going back from the newest. Each packet is cut into 8-byte words, and
 * DataProcess turns each word into one record or, for a repeat word, into copies of the last
 * record already in TransData, so it relies on TransData holding the earlier output. decode stamps
 * every record backwards from the calendar passed in, while decodeReset caps the list at 10080
 * records and stamps it in segments taken from a list of reset entries. Both methods move the
 * caller's Calendar.
 */
package com.bridelio.ble;

import android.util.Log;

import com.solviria.data.Data_Fourbyte;
import com.solviria.ulity.BitOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Decode_Eightbyte_Wristband {

	/**
	 * Holds the records of the latest decode call; both decode methods replace it before filling
	 * it, and DataProcess copies its last element for repeat words.
	 */
	private ArrayList<Data_Fourbyte> TransData;
	private ArrayList<byte[]> Rawdata;
	private boolean RepeatTimeOF;
	
	public Decode_Eightbyte_Wristband(ArrayList<byte[]> Raw){
		this.Rawdata=Raw;
		RepeatTimeOF=false;
	}
	
	/**
	 * Each time entry is a map read through "Data_Reset_Date" and "Data_Reset_Time" (joined and
	 * parsed as yy-MM-dd HH:mm:ss) and "Data_Reset_Minute_Pointer" (an Integer); entries are
	 * walked from last to first, and each one stamps the next-newest run of records.
	 */
	public ArrayList<Data_Fourbyte> decodeReset(ArrayList<HashMap<String,Object>> time,Calendar calendar){
		
		Calendar cal=Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		// Seconds and milliseconds are cleared so that every stamp falls on a whole minute.
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND, 0);
		TransData=new ArrayList<Data_Fourbyte>();
		for(int i=0;i<Rawdata.size();i++){
			// Each packet's length must be a multiple of 8, or the copy below reads past its end
			// and throws.
			for(int k=0;k<Rawdata.get(i).length;k+=8){
				byte[] tmpData=new byte[8];
				for(int j=0;j<8;j++){
					tmpData[j]=Rawdata.get(i)[j+k];
				}
				ArrayList<Data_Fourbyte> tmp=DataProcess(tmpData);
				
				if(RepeatTimeOF==true||TransData.size()>=10080){
					break;
				}
				for(int h=0;h<tmp.size();h++){
					TransData.add(tmp.get(h));
					// This break stops adding as soon as the cap is reached, even partway through
					// the copies from a repeat word.
					if(TransData.size()>=10080){
						break;
					}
				}
			}
			if(RepeatTimeOF==true||TransData.size()>=10080){
				break;
			}
		}
		// Index of the newest record that has no stamp yet; it moves toward 0 as each segment is
		// stamped.
		int TakenDataSize=TransData.size()-1;
		
		// The loop stops above index 1, so entries 0 and 1 are kept even when their date contains
		// "14-01-01" or "00-00-00".
		for(int i=time.size()-1;i>1;i--){
			if(((String)time.get(i).get("Data_Reset_Date")).contains("14-01-01")||((String)time.get(i).get("Data_Reset_Date")).contains("00-00-00")){
				time.remove(i);
			}
		}
		
		Calendar Time_Calendar=Calendar.getInstance();
		for(int i=time.size()-1;i>=1;i--){
			int Day_Worker=(Integer)time.get(i).get("Data_Reset_Minute_Pointer");
			int Daypast_Worker=(Integer)time.get(i-1).get("Data_Reset_Minute_Pointer");
			int Target_Worker=0;
			
			
			
			// With two or fewer entries, one segment covers the whole list.
			if(time.size()<=2){
				Target_Worker=TransData.size();
			}else{
				
			
				// Pointer difference with wraparound at 10080: Day_Worker 30 and Daypast_Worker
				// 10070 give 30+(10080-10070)=40 records.
				if(Day_Worker>=Daypast_Worker){
					Target_Worker=Day_Worker-Daypast_Worker;
					
				}else{
					Target_Worker=Day_Worker+(10080-Daypast_Worker);
					
				}
			}
			// If parsing fails, the calendar keeps its last value, which is one minute before the
			// last record stamped, so stamping carries on backwards without a jump.
			try{
				Date t=dateformat.parse(time.get(i).get("Data_Reset_Date")+" "+time.get(i).get("Data_Reset_Time"));
				calendar.setTime(t);
			}catch(Exception k){
				
			}
			
			for(int travel=0;travel<Target_Worker;travel++){
				
				// Stops at the oldest record when a segment is longer than what is left.
				if((TakenDataSize-travel)<0){
					break;
				}
				
				TransData.get(TakenDataSize-travel).setStartTime(calendar.getTimeInMillis());
				Time_Calendar.setTimeInMillis(calendar.getTimeInMillis());
				calendar.add(Calendar.MINUTE, -1);
			}
			// Can go below 0; later segments then stamp nothing.
			TakenDataSize-=Target_Worker;
		}
		return TransData;
	}
	
	/**
	 * Unlike decodeReset, this has no record cap and ignores reset entries.
	 */
	public ArrayList<Data_Fourbyte> decode(Calendar calendar)throws Exception{
		
		Calendar cal=Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND, 0);
		TransData=new ArrayList<Data_Fourbyte>();
		for(int i=0;i<Rawdata.size();i++){
			for(int k=0;k<Rawdata.get(i).length;k+=8){
				byte[] tmpData=new byte[8];
				for(int j=0;j<8;j++){
					tmpData[j]=Rawdata.get(i)[j+k];
				}
				ArrayList<Data_Fourbyte> tmp=DataProcess(tmpData);
				for(int h=0;h<tmp.size();h++){
					TransData.add(tmp.get(h));
				}
			}
			
		}
		SimpleDateFormat newdate = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Calendar Time_Calendar=Calendar.getInstance();
		// The newest record gets the calendar's time and each earlier one a minute less; with the
		// calendar at 10:05 and three records, they get 10:03, 10:04 and 10:05.
		for(int i=TransData.size()-1;i>=0;i--){
			TransData.get(i).setStartTime(calendar.getTimeInMillis());
			Time_Calendar.setTimeInMillis(calendar.getTimeInMillis());
			calendar.add(Calendar.MINUTE, -1);
			
		}
		return TransData;
	}
	
	/**
	 * Returns one record for a normal word, or several for a repeat word; a word with the Bit0
	 * flag is a repeat, a word with the Bit16 flag uses the step layout, and any other word is
	 * split by its type bit.
	 */
	private ArrayList<Data_Fourbyte> DataProcess(byte[] input){
		
		boolean Bit0=BitOperation.CheckBit(input[0],0).equals("1");
		if(Bit0){
			// Repeat record: duplicate the last decoded minute as many times as the count says
			int GetEmptyCount=BitOperation.BitToInteger(BitOperation.CheckBit(input, 31,1));
			Data_Fourbyte Empty_Data;
			ArrayList<Data_Fourbyte> TmpData=new ArrayList<Data_Fourbyte>();
			// A count of 10080 or more is logged and gives an empty list.
			if(GetEmptyCount<10080){
				int TravelCount=GetEmptyCount;
				for(int i=0;i<TravelCount;i++){
					if(GetEmptyCount<10080){
						// If TransData is still empty, get(-1) throws IndexOutOfBoundsException;
						// it is caught and logged, so that copy is dropped.
						try{
						Empty_Data=new Data_Fourbyte(TransData.get(TransData.size()-1).getType(), TransData.get(TransData.size()-1).getDistance(), TransData.get(TransData.size()-1).getStep_or_Move(), TransData.get(TransData.size()-1).getCalories(), TransData.get(TransData.size()-1).getSleepStatus(), TransData.get(TransData.size()-1).getActiveStatus());
						Empty_Data.setHeartRate(TransData.get(TransData.size()-1).getHeartRate());
						TmpData.add(Empty_Data);
						}catch(Exception e){
							Log.d("DebugMessage","Minute Data Crash please check ");
							e.printStackTrace();
						}
					}
					
				}
			}else{
				Log.d("DebugMessage","Repeat Wrong");
			}
			return TmpData;
		}
		boolean Bit16=BitOperation.CheckBit(input[2],0).equals("1");
		boolean Bit14=BitOperation.CheckBit(input[1], 7).equals("1");
		if(Bit16){
			int New_Minute_Data=BitOperation.BitToInteger(BitOperation.CheckBit(input,15));
			int Calories=BitOperation.BitToInteger(BitOperation.CheckBit(input, 14,3));
			int StepOrMove=BitOperation.BitToInteger(BitOperation.CheckBit(input, 31,23));
			int HeartRateMinute=BitOperation.BitToInteger(BitOperation.CheckBit(input, 39,32));
			// Type and distance are 0, and the Bit16 flag (true here) goes into the fifth
			// argument.
			Data_Fourbyte Trans_Data=new Data_Fourbyte(0,0,StepOrMove,Calories,Bit16,false);
			Trans_Data.setHeartRate(HeartRateMinute);
			Trans_Data.setFirstTimeOfDay(New_Minute_Data==1?true:false);
			ArrayList<Data_Fourbyte> tmp=new ArrayList<Data_Fourbyte>();
			tmp.add(Trans_Data);
			return tmp;
		}else{
		int Type=BitOperation.BitToInteger(BitOperation.CheckBit(input, 1,1));
		int HeartRateMinute;
		if(Type==1){
			int New_Minute_Data=BitOperation.BitToInteger(BitOperation.CheckBit(input,2));
			int Distance_Minute=BitOperation.BitToInteger(BitOperation.CheckBit(input, 14,3));
			int Calories=BitOperation.BitToInteger(BitOperation.CheckBit(input, 31,17));
			HeartRateMinute=BitOperation.BitToInteger(BitOperation.CheckBit(input, 39,32));
			// Calories above 500 are replaced with 100, so 620 becomes 100 while 480 stays.
			Calories=Calories>500?100:Calories;
			Data_Fourbyte Trans_Data=new Data_Fourbyte(Type,0,0,Calories,Bit16,false);
			Trans_Data.setHeartRate(HeartRateMinute);
			Trans_Data.setFirstTimeOfDay(New_Minute_Data==1?true:false);
			ArrayList<Data_Fourbyte> tmp=new ArrayList<Data_Fourbyte>();
			tmp.add(Trans_Data);
			return tmp;
		}else{
			int New_Minute_Data=BitOperation.BitToInteger(BitOperation.CheckBit(input,2));
			int Distance_Minute=BitOperation.BitToInteger(BitOperation.CheckBit(input, 14,3));
			// This field is stored in units of 100, so a raw 3 becomes 300.
			int Calories=BitOperation.BitToInteger(BitOperation.CheckBit(input, 22,17))*100;
			int StepOrMove=BitOperation.BitToInteger(BitOperation.CheckBit(input, 31,23));
			HeartRateMinute=BitOperation.BitToInteger(BitOperation.CheckBit(input, 39,32));
			// Bit14 is kept only when the step-or-move count is non-zero.
			Bit14=StepOrMove==0?false:Bit14;
			Data_Fourbyte Trans_Data=new Data_Fourbyte(Type,Distance_Minute,StepOrMove,Calories,Bit16,Bit14);
			Trans_Data.setHeartRate(HeartRateMinute);
			Trans_Data.setFirstTimeOfDay(New_Minute_Data==1?true:false);
			ArrayList<Data_Fourbyte> tmp=new ArrayList<Data_Fourbyte>();
			tmp.add(Trans_Data);
			return tmp;
		}
		}
	}
	
	
	
	
}
