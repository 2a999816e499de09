/*
 * Builds the byte arrays the app sends to a watch, one static method per command, with no state
 * kept between calls. Each array starts with a command code, and most of the methods not prefixed
 * LED_ end with 0x03. In the frames led by 0xEE, byte 1 counts the bytes that follow it, trailer
 * included. Values wider than a byte go low byte first, split with %256 and /256. Methods prefixed
 * LED_ build shorter frames with their own codes and no 0x03 trailer.
 */
package com.fenvinia.nordic.data;

import android.util.Log;

import com.fenvinia.ulity.BitOperation;

import java.util.Calendar;

public class WatchCommand {
	/**
	 * Sends the given time in bytes 3 to 5 and the phone's current local time, read from Calendar
	 * at the moment of the call, in bytes 6 to 8. Byte 1 is 8 because bytes 2 through 9 follow it.
	 */
	public static byte[] UpdateAnalogTime(int hour,int min,int second){
		byte[] UpdateTime=new byte[10];
		Calendar cal=Calendar.getInstance();
		UpdateTime[0]=(byte) 0xEE;//Update Time command
		UpdateTime[1]=0x08;//Data length
		UpdateTime[2]=0x07;//data index
		UpdateTime[3]=(byte)hour;
		UpdateTime[4]=(byte)min;
		UpdateTime[5]=(byte)second;
		
		UpdateTime[6]=(byte)cal.get(Calendar.HOUR_OF_DAY);
		UpdateTime[7]=(byte)cal.get(Calendar.MINUTE);
		UpdateTime[8]=(byte)cal.get(Calendar.SECOND);
		
		UpdateTime[9]=0x03;
		return UpdateTime;
	}
	/**
	 * The year is split low byte first, so 2024 gives 232 in byte 1 and 7 in byte 2 (7 × 256 + 232
	 * = 2024). Month and the other fields are sent as given, and byte 8 is 1 for 24-hour mode,
	 * else 0.
	 */
	public static byte[] SetTime(int year, int month, int day,int hour,int minute,int second,boolean is24Hour,int tempUnit){
		byte[] SetTime=new byte[11];
		SetTime[0]=0x02;//Identify Code
		SetTime[1]=(byte)(year%256);
		SetTime[2]=(byte)(year/256);
		SetTime[3]=(byte)month;
		SetTime[4]=(byte)day;
		SetTime[5]=(byte)hour;
		SetTime[6]=(byte)minute;
		SetTime[7]=(byte)second;
		if(is24Hour){
			SetTime[8]=0x01;
		}else{
			SetTime[8]=0x00;
		}
		SetTime[9]=(byte)tempUnit;
		SetTime[10]=0x03;
		return SetTime;
	}
	/**
	 * A fixed two-byte request with no index or trailer; getMinuteData, getDailyData and
	 * getResetSummary share the 0xE1 lead byte and differ only in the second byte.
	 */
	public static byte[] getSummaryData(){
		byte[] data={(byte)0xE1,(byte)0xD0};
		return data;
	}
	public static byte[] getMinuteData(int minuteData){
		byte[] data =new byte[4];
		data[0]=(byte) 0xE1;
		data[1]=(byte) 0xD1;
		// The index goes low byte first, so 300 becomes 44 then 1; values above 65535 lose their
		// upper bits in the byte cast, so 70000 sends 17 as the high byte.
		data[2]=(byte) (minuteData%256);
		data[3]=(byte) (minuteData/256);
		return data;
	}
	public static byte[] getDailyData(int dailyData){
		byte[] data =new byte[4];
		data[0]=(byte) 0xE1;
		data[1]=(byte) 0xD2;
		data[2]=(byte) (dailyData%256);
		data[3]=(byte) (dailyData/256);
		return data;
	}
	public static byte[] getResetSummary(int resetNumber){
		byte[] data =new byte[4];
		data[0]=(byte) 0xE1;
		data[1]=(byte) 0xD3;
		
		data[2]=(byte) (resetNumber%256);
		data[3]=(byte) (resetNumber/256);
		return data;
	}
	/**
	 * Packs the profile into a 21-byte frame with the 16-bit fields low byte first. Stride length
	 * and weight are rescaled before packing, and the three booleans are folded into one code
	 * byte.
	 */
	public static byte[] SetPersonalData(int goal_DailySteps,int goal_DailyCalories,boolean hasNzOne,boolean hasNzTwo,boolean isMale,
			int height,int sleepgoal,int age,int itemNumberDisplay,int strideLength,int weight,int goal_DailyDistance,int dailySleepGoal){
		byte[] SetHardwareFeature=new byte[21];
		SetHardwareFeature[0]=(byte) 0x03;
		//Goal Steps
		SetHardwareFeature[1]=(byte) (goal_DailySteps%256);
		SetHardwareFeature[2]=(byte) (goal_DailySteps/256);
		//Goal Calories
		SetHardwareFeature[3]=(byte) (goal_DailyCalories%256);
		SetHardwareFeature[4]=(byte) (goal_DailyCalories/256);
		//Large stride lengths are sent divided by 10 with the top bit set
		if(strideLength>32767){
			// For example 40000 becomes 4000 | 0x8000 = 0x8FA0, sent as 0xA0 then 0x8F; values up
			// to 32767 go unchanged with the top bit clear.
			strideLength=(strideLength/10)|0x8000;
		}
		// Integer division drops the last digit, so 655 is sent as 65.
		weight=weight/10;
		//initialization
		int item=0x03;
		if(hasNzOne==false){
			if(hasNzTwo){
				if(isMale==false){
					item=0x01;
				}else{
					item=0x05;
				}
			}else{
				if(isMale==true){
					item=0x07;
				}
			}
		}else{
			if(hasNzTwo){
				if(isMale==true){
					item=0x04;
				}else{
					item=0x00;
				}
			}else{
				if(isMale==false){
					item=0x02;
				}else{
					item=0x06;
				}
			}
		}
		SetHardwareFeature[5]=(byte) item;
		SetHardwareFeature[6]=(byte) (height%256);
		SetHardwareFeature[7]=(byte) (height/256);
		SetHardwareFeature[8]=(byte) (sleepgoal%256);
		SetHardwareFeature[9]=(byte) (sleepgoal/256);
		SetHardwareFeature[10]=(byte) age;
		SetHardwareFeature[11]=(byte) itemNumberDisplay;
		SetHardwareFeature[12]=(byte) (strideLength%256);
		SetHardwareFeature[13]=(byte) (strideLength/256);
		
		SetHardwareFeature[14]=(byte) (weight%256);
		SetHardwareFeature[15]=(byte) (weight/256);
		SetHardwareFeature[16]=(byte) (goal_DailyDistance%256);
		SetHardwareFeature[17]=(byte) (goal_DailyDistance/256);
		// Split into quotient and remainder by 60, so 450 gives 7 and 30; sleepgoal is sent
		// separately above as a 16-bit value.
		SetHardwareFeature[18]=(byte) (dailySleepGoal/60);
		SetHardwareFeature[19]=(byte) (dailySleepGoal%60);
		SetHardwareFeature[20]=0x03;//Ending Code
		return SetHardwareFeature;
	}
	public static byte[] SetAlarmData(boolean ringTone_Const,boolean vibration_Const,boolean sleepDetect_Const,
			boolean dayFri,boolean daySat,
			int hour,int min,int volume,int duration_Min,int repeat_Num,int repeat_Interval,int startTone,int endTone,int allowance_Percentage,int mechanicMagnet){
		byte[] SetAlarm=new byte[13];
		SetAlarm[0]=0x04;
		byte item=0x00;
		// The five flags go to SetBit as 1 or 0 in argument order, followed by three zeros. Every
		// other field is cast to a single byte, so values above 255 wrap.
		item=BitOperation.SetBit(item, ringTone_Const? 1 : 0, vibration_Const? 1 : 0, sleepDetect_Const? 1 : 0, dayFri? 1 : 0, daySat? 1 : 0, 0, 0, 0);
		SetAlarm[1]=item;
		SetAlarm[2]=(byte) hour;
		SetAlarm[3]=(byte) min;
		SetAlarm[4]=(byte) volume;
		SetAlarm[5]=(byte) duration_Min;
		SetAlarm[6]=(byte) repeat_Num;
		SetAlarm[7]=(byte) repeat_Interval;
		SetAlarm[8]=(byte) startTone;
		SetAlarm[9]=(byte) endTone;
		SetAlarm[10]=(byte) allowance_Percentage;
		SetAlarm[11]=(byte) mechanicMagnet;
		
		SetAlarm[12]=0x03;
		return SetAlarm;
	}
	public static byte[] PagingWatch(){
		byte[] paging=new byte[]{(byte) 0x06,(byte) 0x02,(byte) 0x01,0x03};
		return paging;
	}
	public static byte[] AndroidDeviceConnect(){
		byte[] connect=new byte[]{(byte) 0x11,0x01};
		return connect;
	}
	public static byte[] AskWatchVersion(){
		// Byte 1 is 2, counting the 0x08 code and the trailer.
		byte[] askDeviceVersion= {(byte) 0xEE, 0x02, 0x08, 0x03};
		return askDeviceVersion;
	}
	public static byte[] StopRingTone(){
		// Shares the 0xEE, 0x04, 0x06 prefix with AnalogTimeStart; here byte 3 is 0x04 and byte 4
		// is 0, while AnalogTimeStart uses 0x00 and a 0 or 1 switch.
		byte[] stopAlarmTone={(byte) 0xEE,0x04,0x06,0x04,(byte) 0x00,0x03};
		return stopAlarmTone;
	}
	
	public static byte[] SetWatchFeature(boolean measureSPO2,boolean measureHeartRate,boolean measureBlood,
			boolean trackSleep,boolean trackStep,boolean trackCalories){
		byte startFeature=0x00;
		// Six flags go to SetBit as 1 or 0 in argument order, then two zeros. The result sits
		// between the 0x09 code and the trailer, and byte 1 is 3 for those three bytes.
		startFeature=BitOperation.SetBit(startFeature, 
				measureSPO2? 1 : 0, 
				measureHeartRate? 1 : 0, 
				measureBlood? 1 : 0, 
				trackSleep? 1 : 0, 
				trackStep? 1 : 0, 
				trackCalories? 1 : 0,
				0,
				0);
		byte[] AskWatchFeature={(byte) 0xEE,0x03,0x09,startFeature,0x03};
		return AskWatchFeature;
	}
	/**
	 * Byte 2 marks which vibration inputs are nonzero, or is forced to 0 when delete is set. Bytes
	 * 5 and 7 are 0x00 only when vibration1 or vibration2 is exactly 1, else 0x02, so a value of 2
	 * sets the flag in byte 2 yet still sends 0x02.
	 */
	public static byte[] SetWatchAlert(int id,int vibration0,int hour,int vibration1,int minute,int vibration2,int length,boolean delete){
		byte[] SetWatchAlert=new byte[12];
		SetWatchAlert[0]=0x05;
		SetWatchAlert[1]=(byte) id;
		byte alert_Type=0x00;
		alert_Type=BitOperation.SetBit(alert_Type, vibration0==0?0:1, vibration1==0?0:1, vibration2==0?0:1, 0, 0, 0, 0, 0);
		SetWatchAlert[2]=alert_Type;
		if(delete)
			SetWatchAlert[2]=0x00;
		int vibration_1=0x02;int vibration_2=0x02;
		if(vibration1==1)
			vibration_1=0x00;
		if(vibration2==1)
			vibration_2=0x00;
		// The two paths differ only in byte 3: 0x00 when vibration0 is exactly 1, otherwise 0x02.
		if(vibration0==1){
			SetWatchAlert[3]=0x00;
			SetWatchAlert[4]=(byte) hour;
			SetWatchAlert[5]=(byte) vibration_1;
			SetWatchAlert[6]=(byte) minute;
			SetWatchAlert[7]=(byte) vibration_2;
			SetWatchAlert[8]=(byte) length;
			SetWatchAlert[9]=(byte) 0x00;
			SetWatchAlert[10]=(byte) 0x00;
			SetWatchAlert[11]=0x03;
			return SetWatchAlert;
		}
		SetWatchAlert[3]=0x02;
		SetWatchAlert[4]=(byte) hour;
		SetWatchAlert[5]=(byte) vibration_1;
		SetWatchAlert[6]=(byte) minute;
		SetWatchAlert[7]=(byte) vibration_2;
		SetWatchAlert[8]=(byte) length;
		SetWatchAlert[9]=(byte) 0x00;
		SetWatchAlert[10]=(byte) 0x00;
		SetWatchAlert[11]=0x03;
		return SetWatchAlert;
	}
	
	/**
	 * Same index split as getMinuteData but behind code 0x01 with no 0xE1 lead or trailer; each
	 * call also writes a debug log line.
	 */
	public static byte[] LED_getMinuteData(int minuteData){
		byte[] data =new byte[3];
		data[0]=(byte) 0x01;
		data[1]=(byte) (minuteData%256);
		data[2]=(byte) (minuteData/256);
		Log.d("DebugMessage", "Request!");
		return data;
	}
	
	public static byte[] LED_PagingWatch(){
		byte[] paging=new byte[]{(byte) 0x19,(byte) 0x02,(byte) 0x01};
		return paging;
	}
	/**
	 * Eight bytes are allocated but only 0 to 6 are set, so byte 7 is always 0. The layout
	 * otherwise matches UpdateAnalogTime without its length, index and trailer bytes.
	 */
	public static byte[] LED_UpdateAnalogTime(int hour,int min,int second){
		byte[] UpdateTime=new byte[8];
		Calendar cal=Calendar.getInstance();
		UpdateTime[0]=(byte) 0x18;//Update Time command
		
		UpdateTime[1]=(byte)hour;
		UpdateTime[2]=(byte)min;
		UpdateTime[3]=(byte)second;
		
		UpdateTime[4]=(byte)cal.get(Calendar.HOUR_OF_DAY);
		UpdateTime[5]=(byte)cal.get(Calendar.MINUTE);
		UpdateTime[6]=(byte)cal.get(Calendar.SECOND);
		return UpdateTime;
	}
	
	public static byte[] AnalogTimeStart(boolean analogTimeStart){
		byte[] AnalogTime_Start=new byte[6];
		AnalogTime_Start[0]=(byte) 0xEE;
		AnalogTime_Start[1]=0x04;
		AnalogTime_Start[2]=0x06;
		AnalogTime_Start[3]=0x00;
		if(analogTimeStart)//0x01
			AnalogTime_Start[4]=0x01;
		else
			AnalogTime_Start[4]=0x00;
		AnalogTime_Start[5]=0x03;
		return AnalogTime_Start;
	}
	
	public static byte[] AskWatchBattery(){
		return new byte[]{0x12};
	}
	
	/**
	 * Shares the 0x19 code with LED_PagingWatch; byte 1 is 0x00 here and 0x02 there.
	 */
	public static byte[] LED_AnalogTimeStart(boolean analogTimeStart){
		byte[] AnalogTime_Start=new byte[3];
		AnalogTime_Start[0]=(byte) 0x19;
		AnalogTime_Start[1]=0x00;
		if(analogTimeStart)//0x01
			AnalogTime_Start[2]=0x01;
		else
			AnalogTime_Start[2]=0x00;
		return AnalogTime_Start;
	}
	
	public static byte[] LED_getDailyData(int dailyData){
		byte[] data =new byte[3];
		data[0]=0x03;
		// Only the low byte is sent and byte 2 is forced to 0, so 300 goes out as 44 and 0;
		// LED_getResetSummary does the same with its number.
		data[1]=(byte) (dailyData%256);
		data[2]=0;
		return data;
	}
	public static byte[] LED_getResetSummary(int resetNumber){
		byte[] data =new byte[3];
		data[0]=(byte) 0x05;
		data[1]=(byte) (resetNumber%256);
		data[2]=0;
		return data;
	}
	public static byte[] LED_getSummaryData(){
		byte[] data={0x00};
		return data;
	}
	
	/**
	 * The start and end times and the deep, light, awake and wake values are each cast to one
	 * byte, and unlike the LED_ methods the frame ends with 0x03.
	 */
	public static byte[] SetSleepData(int sleepStart_Hour,int sleepStart_Min,int sleepEnd_Hour,int sleepEnd_Min,
			int deep,int light,int awake,int wake,boolean myGreen,boolean sleepMode){
		byte[] LED_Sleeptime=new byte[11];
		LED_Sleeptime[0]=0x14;
		LED_Sleeptime[1]=(byte) sleepStart_Hour;
		LED_Sleeptime[2]=(byte) sleepStart_Min;
		LED_Sleeptime[3]=(byte) sleepEnd_Hour;
		LED_Sleeptime[4]=(byte) sleepEnd_Min;
		LED_Sleeptime[5]=(byte) deep;
		LED_Sleeptime[6]=(byte) light;
		LED_Sleeptime[7]=(byte) awake;
		LED_Sleeptime[8]=(byte) wake;
		// The mode byte works as two bits: myGreen adds 1 and sleepMode adds 2, giving 3 when both
		// are true and 0 when neither is.
		int sleep=0x00;
		if(myGreen){
			if(sleepMode){
				sleep=0x03;
			}else{
				sleep=0x01;
			}
		}
		else{
			if(sleepMode){
				sleep=0x02;
			}
		}
		LED_Sleeptime[9]=(byte) sleep;
		LED_Sleeptime[10]=0x03;
		return LED_Sleeptime;
	}
}
