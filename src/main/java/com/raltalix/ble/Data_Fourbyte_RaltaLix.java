/*
 * Holds one interval record: type, distance, step-or-move count, calories, and sleep and active
 * flags, all fixed by the constructor. Start time and device ID are set afterwards. FirstTimeOfDay
 * defaults to false and HeartRate to 0. Values are stored exactly as given, with no checks or
 * conversions, and records can be grouped per day through Data_Daily_RaltaLix.SetSecondData.
 */
package com.raltalix.ble;

public class Data_Fourbyte_RaltaLix {
	
	private long StartTime;
	private String Device_ID;
	private int Type;
	private int Distance;
	private int Step_or_Move;
	private int Calories;
	private boolean SleepStatus;
	private boolean ActiveStatus;
	private boolean FirstTimeOfDay = false;
	private int HeartRate = 0;
	
	public Data_Fourbyte_RaltaLix(int _type, int _distance, int _step_or_move, int _calories, boolean _SleepStatus, boolean _ActiveStatus)
	{
		Type = _type;		
		Distance = _distance;
		Step_or_Move = _step_or_move;
		Calories = _calories;
		SleepStatus = _SleepStatus;
		
		ActiveStatus = _ActiveStatus;
	}
	public void setDeviceID(String in_id)
	{
		Device_ID = in_id;	
	}
	
	/**
	 * Stored exactly as given; no unit conversion happens here.
	 */
	public void setStartTime(long in_start_sec)
	{
		StartTime = in_start_sec;	
	}	
	
	public String getDeviceID()
	{
		return Device_ID;	
	}
	
	public long getStartTime()
	{
		return StartTime;	
	}
	
	public int getType()
	{
		return Type;
	}
	
	public int getDistance()
	{
		return Distance;
	}
	
	public int getStep_or_Move()
	{
		return Step_or_Move;
	}
	
	public int getCalories()
	{
		return Calories;
	}
	
	public boolean getSleepStatus()
	{
		return SleepStatus;
	}
	
	public boolean getActiveStatus()
	{
		return ActiveStatus;
	}
	
	public void setFirstTimeOfDay(boolean _IsFirst)
	{
		FirstTimeOfDay = _IsFirst;
	}
	
	public boolean getFirstTimeOfDay()
	{
		return FirstTimeOfDay;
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
