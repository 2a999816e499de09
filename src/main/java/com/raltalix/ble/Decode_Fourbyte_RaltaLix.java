/*
 * Decodes raw packets, read as consecutive 4-byte minute records, into Data_Fourbyte_RaltaLix
 * objects and gives each one a start time in milliseconds. Both public methods fill the TransData
 * field through DataProcess, which needs that field set because repeat records copy its last
 * entry. decode stamps the whole list backwards from one end time, while decodeReset stamps it in
 * segments that end at reset timestamps. RepeatTimeOF is set by DataProcess and is never cleared,
 * so it stays true for the rest of the object's life.
 */
package com.raltalix.ble;

import com.solviria.ulity.BitOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Decode_Fourbyte_RaltaLix {
	private ArrayList<byte[]> Rawdata;
	private ArrayList<Data_Fourbyte_RaltaLix> TransData;
	/**
	 * Set when a repeat record asks for more than 80 copies; decodeReset stops reading once it is
	 * true.
	 */
	private boolean RepeatTimeOF;
	
	
	
	public Decode_Fourbyte_RaltaLix(ArrayList<byte[]> raw)
	{
		this.Rawdata = raw;
		RepeatTimeOF = false;
	}
	
	public ArrayList<Data_Fourbyte_RaltaLix> decodeReset(ArrayList<HashMap<String, Object>> ResetData, Calendar calValue) 
	{	
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		byte[] Temp = new byte[4];
		ArrayList<Data_Fourbyte_RaltaLix> Mid;
		// cal aliases the caller's Calendar, so the truncation here and the later parsing and
		// minute steps change the caller's object too.
		cal = calValue;
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		int mintues = 0;
		
		TransData = new ArrayList<Data_Fourbyte_RaltaLix>();
		
		for(int packetNumber=0; packetNumber<Rawdata.size(); packetNumber++)
		{
			for(int rs=0; rs<Rawdata.get(packetNumber).length; rs+=4)
			{
				for(int rr=0; rr<4; rr++)
				{
					Temp[rr] = Rawdata.get(packetNumber)[rr+rs];
				}
				Mid = DataProcess(Temp);
				// Checked before Mid is used, so the null returned for an overflowing repeat
				// record is never iterated. Output is capped at 10080 records, 7 days at one per
				// minute.
				if(RepeatTimeOF==true || TransData.size()>=10080)
				{
					break;
				}
				
				for(int in=0; in<Mid.size(); in++)
				{
					TransData.add(Mid.get(in));
					if(TransData.size()>=10080)//In 7 days, one day 1440
					{
						break;
					}
				}
			}
			if(RepeatTimeOF==true ||TransData.size()>=10080)//In 7 days, one day 1440
			{
				break;
			}
		}
		int arrayPointer=TransData.size()-1;
		
		/*Remove reset records of the default sync date 14-01-01*/
		for (int i=0; i<ResetData.size(); i++)
		{
			if(((String) ResetData.get(i).get("Data_Reset_Date")).contains("14-01-01"))
			{
				ResetData.remove(i);
				i--;
			}
		}
		
		Calendar TempCal = Calendar.getInstance();
		// Walks resets from newest to oldest; index 0 only supplies the previous pointer and never
		// ends a segment.
		for(int size=(ResetData.size()-1); size>=1; size--)
		{
			int now = (Integer) ResetData.get(size).get("Data_Reset_Minute_Pointer");
			int prev = (Integer) ResetData.get(size-1).get("Data_Reset_Minute_Pointer");
			// With three or fewer resets the first segment covers every record and arrayPointer
			// goes negative, so later segments stamp nothing.
			if(ResetData.size()<=3)
			{
				mintues = TransData.size();
			}
			else
			{
				if(now >= prev)
				{
					mintues = (now - prev);
				}
				else
				{
					// Minute pointers wrap at 10080; e.g. prev 10070 and now 20 give 20 + 10 = 30
					// minutes.
					mintues = (now + (10080 - prev));
				}
			}
			
			
			// On a parse failure the exception is swallowed and cal keeps counting down from the
			// last stamped minute.
			try {
				cal.setTime(sdf.parse((String) ResetData.get(size).get("Data_Reset_Date") + " " + (String) ResetData.get(size).get("Data_Reset_Time")));
			} catch (Exception e) {
			}
			for(int m=0; m<mintues; m++)
			{
				int pointer = arrayPointer - m;
				if(pointer<0)
				{
					break;
				}
				TransData.get(pointer).setStartTime(cal.getTimeInMillis());
				TempCal.setTimeInMillis(cal.getTimeInMillis());
				cal.add(Calendar.MINUTE, -1);//minus 1
			}
			arrayPointer = arrayPointer - mintues;//decrease the number of mintues
		}
		return TransData;
	}
	
	public ArrayList<Data_Fourbyte_RaltaLix> decode(Calendar argTime) throws Exception 
	{
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		byte[] Temp = new byte[4];
		ArrayList<Data_Fourbyte_RaltaLix> Mid;
		cal = argTime;
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		
		TransData = new ArrayList<Data_Fourbyte_RaltaLix>();
		for(int pn=0; pn<Rawdata.size(); pn++)
		{
			for(int i=0; i<Rawdata.get(pn).length; i+=4)
			{	
				for(int x=0; x<4; x++)
				{
					Temp[x] = Rawdata.get(pn)[x+i];
				}
				Mid = DataProcess(Temp) ;
				// A null result ends only the current packet; the next packet is still read.
				if(Mid==null)
				{
					break;
				}
				for(int in=0; in<Mid.size(); in++)
				{
					TransData.add(Mid.get(in));
				}
			}
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		
		Calendar TempCal = Calendar.getInstance();
		// The newest record gets argTime truncated to the minute and each earlier one a minute
		// less; e.g. three records ending at 10:05 get 10:03, 10:04 and 10:05.
		for(int size=TransData.size()-1; size>=0; size--)
		{
			TransData.get(size).setStartTime(cal.getTimeInMillis());
			TempCal.setTimeInMillis(cal.getTimeInMillis());
			cal.add(Calendar.MINUTE, -1);//minus 1
		}
		
		return TransData;
	}
	
	private ArrayList<Data_Fourbyte_RaltaLix> DataProcess(byte[] TemperData)
	{			
		byte Data0 = TemperData[0];
		boolean ActStatus, SleepStatus;
		ArrayList<Data_Fourbyte_RaltaLix> Normal = new ArrayList<Data_Fourbyte_RaltaLix>();
		/*Check Time To Repeat*/
		if(BitOperation.CheckBit(Data0, 0).equals("1"))
		{
			// Repeat records copy the last decoded entry; a count above 80 sets the flag and
			// returns null instead of a list.
			int where = TransData.size()-1;
			Data_Fourbyte_RaltaLix Last = TransData.get(where);
			
			int RepeatTime = (BitOperation.BitToInteger(BitOperation.CheckBit(TemperData, 23, 8)));//use bit 0-7 to check time repeat (index from 1)
			for(int i=0; i<RepeatTime; i++)
			{
				if(RepeatTime>80)
				{
					RepeatTimeOF=true;
					return null;
				}
				Normal.add(new Data_Fourbyte_RaltaLix(Last.getType(), Last.getDistance(), Last.getStep_or_Move(), Last.getCalories(), Last.getSleepStatus(), Last.getActiveStatus()));
			}
			return Normal;
		}
		ActStatus = BitOperation.CheckBit(TemperData[2], 0).equals("1");//True-Sleep, False-Non-Sleep
		SleepStatus = BitOperation.CheckBit(TemperData[1], 7).equals("1");//True- active, false- non-active
		// When bit 0 of byte 2 is set the record carries only calories and movement, with type and
		// distance 0.
		if(ActStatus==true)
		{
			int Calories = BitOperation.BitToInteger(BitOperation.CheckBit(TemperData, 14, 3));
			int Movement = BitOperation.BitToInteger(BitOperation.CheckBit(TemperData, 31, 23));
			Data_Fourbyte_RaltaLix Temp = new Data_Fourbyte_RaltaLix(0, 0, Movement, Calories, ActStatus, SleepStatus);
			Normal.add(Temp);
			return Normal;
		}
		else
		{
			// Otherwise type 1 gives distance and calories with no steps, and any other type gives
			// distance, steps and calories scaled by 100.
			int Type = BitOperation.BitToInteger(BitOperation.CheckBit(TemperData, 2, 1));
			if(Type==1)//run data
			{
				int Distance = BitOperation.BitToInteger(BitOperation.CheckBit(TemperData, 14, 3));
				int Calories = BitOperation.BitToInteger(BitOperation.CheckBit(TemperData, 31, 17));
				Data_Fourbyte_RaltaLix Temp = new Data_Fourbyte_RaltaLix(Type, Distance, 0, Calories, ActStatus, SleepStatus);
				Normal.add(Temp);
			}
			else
			{
				int Distance = BitOperation.BitToInteger(BitOperation.CheckBit(TemperData, 14, 3));
				int Calories = BitOperation.BitToInteger(BitOperation.CheckBit(TemperData, 22, 17));
				int Step = BitOperation.BitToInteger(BitOperation.CheckBit(TemperData, 31, 23));
				Data_Fourbyte_RaltaLix Temp = new Data_Fourbyte_RaltaLix(Type, Distance, Step, Calories*100, ActStatus, SleepStatus);
				Normal.add(Temp);
			}
			return Normal;
		}
	}
}
