/*
 * Holds one day's totals decoded from the device: date, distance, steps, calories, three sleep and
 * wake durations and active time, all fixed by the constructor. Device ID, primary key, heart rate
 * and the list of finer Data_Fourbyte records are attached afterwards through setters and stay
 * null or 0 until then.
 */
package com.solviria.data;

import java.util.ArrayList;

public class Data_Daily {
	
	private String Device_ID;
	private String Date;
	
	private int Distance;
	private int Step;
	private int Calories;
	
	private int DeepSleepTime;
	private int LightSleepTime;
	private int WakeUpTime;
	
	private int ActiveTime;
	private int PrimaryKey;
	private int HeartRate;
	
	/**
	 * Stored and returned as the same list reference, and null until SetSecondData is called.
	 */
	private ArrayList<Data_Fourbyte> SecondData;
	
	/**
	 * Argument order is distance, steps, calories, deep sleep, light sleep, wake, active, which is
	 * not the field order; Decode_Daily passes TD, TS, TC, DST, LST, WDT, TUI to match.
	 */
	public Data_Daily(String date, int total_distance, int total_steps, int total_calories, int total_DST, int total_LST, int total_WDT, int total_ActiveT)
	{
		Date = date;
		Distance = total_distance;
		Step = total_steps;
		Calories = total_calories;
		DeepSleepTime = total_DST;
		LightSleepTime = total_LST;
		WakeUpTime = total_WDT;
		ActiveTime = total_ActiveT;
	}
	
	public void setDeviceID(String DeviceId)
	{
		Device_ID = DeviceId;
	}
	
	/**
	 * Overwrites the date given to the constructor; nothing checks its format.
	 */
	public void setDate(String date)
	{
		Date = date;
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
	
	public void SetPrimaryKey(int primarykey)
	{
		PrimaryKey = primarykey;
	}
	
	public int getPrimaryKey()
	{
		return PrimaryKey;
	}
	
	public void SetSecondData(ArrayList<Data_Fourbyte> SecondData)
	{
		this.SecondData = SecondData;
	}
	
	public ArrayList<Data_Fourbyte> getSecondData()
	{
		return SecondData;
	}
	
	public void setHeartRate(int data)
	{
		HeartRate = data;
	}
	
	public int getHeartRate()
	{
		return HeartRate;
	}
}
