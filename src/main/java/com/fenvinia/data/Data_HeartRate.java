/*
 * Mutable holder for a heart-rate workout summary. The constructor supplies the date and fourteen
 * int values, which are read-only afterwards. Wristband ID, primary key, the heart-rate value
 * string and lap data are attached later through setters. Nothing is computed here; each getter
 * returns its stored field unchanged.
 */
package com.fenvinia.data;

import java.util.ArrayList;
import java.util.HashMap;

public class Data_HeartRate {

	private String PrimaryKey;
	private String ID;
	private int SamplePeriod;
	private String Date;
	private int Distance;
	private int Step;
	private int Calories;
	private int Speed;
	private int AvgHeartRate;
	private int MaxHeartRate;
	private int UpHeartRate;
	private int LowHeartRate;
	private int Duration_Time;
	private int MaxHeartRate_Time;
	private int UpHeartRate_Time;
	private int LowHeartRate_Time;
	private int InRangeHeartRate_Time;
	/**
	 * Defaults to an empty string, so getHeartRateValue returns "" rather than null until a value
	 * is set.
	 */
	private String HeartRateValue = "";
	/**
	 * Null until addLapData runs, so anything reading getLapData must handle null.
	 */
	private ArrayList<HashMap<String, String>> LapData = null;
	
	/**
	 * Fourteen parameters are positional ints, so swapping two of them still compiles but stores
	 * values under the wrong getters. Keep the argument order matched to this signature.
	 */
	public Data_HeartRate(int SamplePeriod, String Date, int Distance, int Step, int Calories, int Speed, int AvgHeartRate, int MaxHeartRate, 
			int UpHeartRate, int LowHeartRate, int Duration_Time, int MaxHeartRate_Time, int UpHeartRate_Time, int LowHeartRate_Time, int InRangeHeartRate_Time){
		this.SamplePeriod = SamplePeriod;
		this.Date = Date;
		this.Distance = Distance;
		this.Step = Step;
		this.Calories = Calories;
		this.Speed = Speed;
		this.AvgHeartRate = AvgHeartRate;
		this.MaxHeartRate = MaxHeartRate;
		this.UpHeartRate = UpHeartRate;
		this.LowHeartRate = LowHeartRate;
		this.Duration_Time = Duration_Time;
		this.MaxHeartRate_Time = MaxHeartRate_Time;
		this.UpHeartRate_Time = UpHeartRate_Time;
		this.LowHeartRate_Time = LowHeartRate_Time;
		this.InRangeHeartRate_Time = InRangeHeartRate_Time;
	}
	
	public int getSamplePeriod(){
		return this.SamplePeriod;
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
	
	public int getSpeed(){
		return this.Speed;
	}
	
	public int getAvgHeartRate(){
		return this.AvgHeartRate;
	}
	
	public int getMaxHeartRate(){
		return this.MaxHeartRate;
	}
	
	public int getUpHeartRate(){
		return this.UpHeartRate;
	}
	
	public int getLowHeartRate(){
		return this.LowHeartRate;
	}
	
	public int getDuration_Time(){
		return this.Duration_Time;
	}
	
	public int getMaxHeartRate_Time(){
		return this.MaxHeartRate_Time;
	}
	
	public int getUpHeartRate_Time(){
		return this.UpHeartRate_Time;
	}
	
	public int getLowHeartRate_Time(){
		return this.LowHeartRate_Time;
	}
	
	public int getInRangeHeartRate_Time(){
		return this.InRangeHeartRate_Time;
	}
	
	/**
	 * Returns the ID field, which only setWristbandID assigns.
	 */
	public String getWristbandID(){
		return this.ID;
	}
	
	public String getHeartRateValue(){
		return this.HeartRateValue;
	}
	
	public void setHeartRateValue(String Value){
		this.HeartRateValue = Value;
	}
	
	public void setWristbandID(String ID){
		this.ID = ID;
	}
	
	/**
	 * Replaces any earlier list with the given one rather than appending to it, and keeps the
	 * caller's reference.
	 */
	public void addLapData(ArrayList<HashMap<String, String>> ListData){
		this.LapData = ListData;
	}
	
	public ArrayList<HashMap<String, String>> getLapData(){
		return this.LapData;
	}
	
	public void setPrimaryKey(String Value){
		this.PrimaryKey = Value;
	}
	
	public String getPrimaryKey(){
		return this.PrimaryKey;
	}
}
