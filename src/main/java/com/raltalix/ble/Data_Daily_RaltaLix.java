/*
 * Holds one day's activity summary for the watch: distance, steps, calories, and deep sleep, light
 * sleep, wake-up and active times. It can also carry a list of Data_Fourbyte_RaltaLix interval
 * records and a heart rate. The constructor sets the totals. Device ID, primary key, interval list
 * and heart rate are set afterwards and stay null or 0 until then. No units or ranges are checked.
 */
package com.raltalix.ble;

import java.util.ArrayList;

public class Data_Daily_RaltaLix {
	private String Device_ID;
	private String Date;
	private int Distance;
	private int Step;
	private int Calories;
	private int DeepSleepTime;
	private int LightSleepTime;
	private int WakeUpTime;	
	private int ActiveTime;
	private String PrimaryKey;
	
	/**
	 * Stored and returned by reference, so changes a caller makes to the list show up in this
	 * object.
	 */
	private ArrayList<Data_Fourbyte_RaltaLix> SecondData;
	
	/**
	 * Stays 0 unless setHeartRate is called.
	 */
	private int HeartRate;
	
	public Data_Daily_RaltaLix(String _date, int _distance, int _step, int _calories, int _DeepSleepTime, 
			int _LightSleepTime, int _WakeUpTime, int _ActiveTime)
	{
		Date = _date;		
		Distance = _distance;
		Step = _step;
		Calories = _calories;
		
		DeepSleepTime = _DeepSleepTime;
		LightSleepTime = _LightSleepTime;
		WakeUpTime = _WakeUpTime;
		ActiveTime = _ActiveTime;
	}
	public void setDeviceID(String in_id)
	{
		Device_ID = in_id;	
	}
	
	public void setDate(String in_str)
	{
		Date = in_str;	
	}	
	
	public String getDeviceID()
	{
		return Device_ID;	
	}
	
	public String getDate()
	{
		return Date;	
	}
	
	public int getDistance()
	{
		return Distance;
	}
	
	public int getStep()
	{
		return Step;
	}
	
	public int getCalories()
	{
		return Calories;
	}
	
	public int getDeepSleepTime()
	{
		return DeepSleepTime;
	}
	
	public int getLightSleepTime()
	{
		return LightSleepTime;
	}
	
	public int getWakeUpTime()
	{
		return WakeUpTime;
	}
	public int getActiveTime()
	{
		return ActiveTime;
	}
	
	public void SetPrimaryKey(String in_str){
		PrimaryKey=in_str;
	}
	public String getPrimaryKey(){
		return PrimaryKey;
	}
	
	public void SetSecondData(ArrayList<Data_Fourbyte_RaltaLix> in_Data)
	{
		SecondData = in_Data;
	}
	
	public ArrayList<Data_Fourbyte_RaltaLix> getSecondData()
	{
		return SecondData;
	}
	
	public void setHeartRate(int in_HeartRate)
	{
		HeartRate = in_HeartRate;
	}
	
	public int getHeartRate()
	{
		return HeartRate;
	}
	
	
	
	
	
}
