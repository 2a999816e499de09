/*
 * Mutable holder for one fine-grained activity record. The constructor fixes type, distance, the
 * step-or-move count, calories and the sleep/active flags. Device ID, start time, heart rate and
 * the first-of-day flag are set afterwards. Heart rate stays 0 and the first-of-day flag stays
 * false until their setters run.
 */
package com.fenvinia.data;

public class Data_Fourbyte {

	private String Device_ID;
	private long StartTime;
	private int Type;
	private int Distance;
	private int Step_or_Move;
	private int Calories;
	private int HeartRate = 0;
	private boolean SleepStatus;
	private boolean ActiveStatus;
	private boolean FirstTimeOfDay = false;
	
	/**
	 * The Carories argument is stored in Calories and read back through getCalories.
	 */
	public Data_Fourbyte(int Type, int Distance, int Step_or_Move, int Carories, boolean SleepStatus, boolean ActiveStatus){
		this.Type = Type;
		this.Distance = Distance;
		this.Step_or_Move = Step_or_Move;
		this.Calories = Carories;
		this.SleepStatus = SleepStatus;
		this.ActiveStatus = ActiveStatus;
	}
	
	public void setDeviceID(String DeviceID){
		this.Device_ID = DeviceID;
	}
	
	/**
	 * Kept exactly as given; no unit or epoch is applied here.
	 */
	public void setStartTime(long StartTime){
		this.StartTime = StartTime;
	}
	
	public String getDeviceID(){
		return this.Device_ID;
	}
	
	public long getStartTime(){
		return this.StartTime;
	}
	
	public int getType(){
		return this.Type;
	}
	
	public int getDistance(){
		return this.Distance;
	}
	
	public int getStep_or_Move(){
		return this.Step_or_Move;
	}
	
	public int getCalories(){
		return this.Calories;
	}
	
	public boolean getSleepStatus(){
		return this.SleepStatus;
	}
	
	public boolean getActiveStatus(){
		return this.ActiveStatus;
	}
	
	public void setFirstTimeOfDay(boolean Status){
		this.FirstTimeOfDay = Status;
	}
	
	public boolean getFirstTimeOfDay(){
		return this.FirstTimeOfDay;
	}
	
	public void setHeartRate(int Value){
		this.HeartRate = Value;
	}
	
	public int getHeartRate(){
		return this.HeartRate;
	}
}
