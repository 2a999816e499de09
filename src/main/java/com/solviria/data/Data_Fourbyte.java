/*
 * Holds one fine-grained activity record: type, distance, a step-or-move count, calories and sleep
 * and active flags come from the constructor. Device ID, start time, heart rate and a first-of-day
 * marker are set later and default to null, 0 or false.
 */
package com.solviria.data;

public class Data_Fourbyte {
	private String Device_ID;
	private int Type;
	private int Distance;
	/**
	 * One field holds either a step or a move count; the constructor does not look at Type to
	 * decide which.
	 */
	private int Step_or_Move;
	private int Calories;
	private int HeartRate;
	
	private boolean SleepStatus;
	private boolean ActiveStatus;
	
	private long StartTime;
	
	private boolean FirstTimeOfDay;
		
	/**
	 * Heart rate starts at 0 and FirstTimeOfDay at false whatever is passed; StartTime stays 0
	 * until setStartTime.
	 */
	public Data_Fourbyte(int type, int distance, int step_or_move, int calories, boolean sleeping, boolean active)
	{
		HeartRate = 0;
		FirstTimeOfDay = false;
		Type = type;
		Distance = distance;
		Step_or_Move = step_or_move;
		Calories = calories;
		SleepStatus = sleeping;
		ActiveStatus = active;
		FirstTimeOfDay = false;
	}
	
	public void setDeviceID(String deviceID)
	{
		Device_ID = deviceID;
	}
	public void setStartTime(long time)
	{
		StartTime = time;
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
	
	public void setFirstTimeOfDay(boolean first)
	{
		FirstTimeOfDay = first;
	}
	
	public boolean getFirstTimeOfDay()
	{
		return FirstTimeOfDay;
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
