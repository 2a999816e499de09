/*
 * Mutable per-day record. The constructor takes the date plus distance, step, calorie, sleep and
 * active totals. Device ID, primary key, the per-record list and heart rate are attached later
 * through setters, and stay null or 0 until then. Decode_Daily builds these with all four time
 * fields set to 0 when the device sends short records.
 */
package com.fenvinia.data;

import java.util.ArrayList;

public class Data_Daily {

	private String Device_ID;
	private String PrimaryKey;
	private String Date; //YY-MM-DD
	private int Distance;
	private int Step;
	private int Calories;
	private int DeepSleepTime;
	private int LightSleepTime;
	private int WakeUpTime;
	private int ActiveTime;
	private ArrayList<Data_Fourbyte> SecondData;
	private int HeartRate;
	
	public Data_Daily(String Date, int Distance, int Step, int Calories, int DeepSleepTime, int LightSleepTime, int WakeUpTime, int ActiveTime){
		this.Date = Date;
		this.Distance = Distance;
		this.Step = Step;
		this.Calories = Calories;
		this.DeepSleepTime = DeepSleepTime;
		this.LightSleepTime = LightSleepTime;
		this.WakeUpTime = WakeUpTime;
		this.ActiveTime = ActiveTime;
	}
	
	public void setDeviceID(String DeviceID){
		this.Device_ID = DeviceID;
	}
	
	public void setDate(String strDate){
		this.Date = strDate;
	}
	
	public String getDeviceID(){
		return this.Device_ID;
	}
	
	public String getDate(){
		return this.Date;
	}
	
	public int getDistance(){
		return this.Distance;
	}
	
	public int getStep(){
		return this.Step;
	}
	
	public int getCalories(){
		return this.Calories;
	}
	
	public int getDeepSleepTime(){
		return this.DeepSleepTime;
	}
	
	public int getLightSleepTime(){
		return this.LightSleepTime;
	}
	
	public int getWakeUpTime(){
		return this.WakeUpTime;
	}
	
	public int getActiveTime(){
		return this.ActiveTime;
	}
	
	/**
	 * The key is not derived from the other fields; it is whatever the caller sets.
	 */
	public void SetPrimaryKey(String Key){
		this.PrimaryKey = Key;
	}
	
	public String getPrimaryKey(){
		return this.PrimaryKey;
	}
	
	/**
	 * Keeps the caller's list reference, so later changes to that list show through getSecondData.
	 */
	public void SetSecondData(ArrayList<Data_Fourbyte> SecondData){
		this.SecondData = SecondData;
	}
	
	public ArrayList<Data_Fourbyte> getSecondData(){
		return this.SecondData;
	}
	
	public void setHeartRate(int Value){
		this.HeartRate = Value;
	}
	
	public int getHeartRate(){
		return this.HeartRate;
	}
}
