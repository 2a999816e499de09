/*
 * Stores one activity session: its date, a start and an end each split into minute and second
 * parts, and its distance, steps and calories, all fixed at construction. Only the device
 * identifier can change afterwards, and it stays null until setDeviceID is called.
 */
package com.rallatro.ble;

public class Data_Session_RallaTro
{
	private String Date;
	private int Start_Minute;
	private int Start_Second;
	private int End_Minute;
	private int End_Second;
	private int Distance;
	private int Step;
	private int Calories;
	
	private String Device_ID;

	/**
	 * Minutes and seconds are stored as given; nothing checks that the end comes after the start.
	 */
	public Data_Session_RallaTro(String Date, int Start_Minute, int Start_Second,
			int End_Minute, int End_Second, int Distance,
			int Step, int Calories)
	{
		this.Date = Date;
		this.Start_Minute = Start_Minute;
		this.Start_Second = Start_Second;
		this.End_Minute = End_Minute;
		this.End_Second = End_Second;
		this.Distance = Distance;
		this.Step = Step;
		this.Calories = Calories;
	}
	public void setDeviceID(String ID)
	{
		Device_ID = ID;
	}
	
	public String getDeviceID()
	{
		return Device_ID;
	}
	
	public String getDate()
	{
		return Date;
	}
	
	public int getStart_Minute()
	{
		return Start_Minute;
	}

	public int getStart_Second()
	{
		return Start_Second;
	}
	
	public int getEnd_Minute()
	{
		return End_Minute;
	}
	
	public int getEnd_Second()
	{
		return End_Second;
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
	
}
