/*
 * Plain data holder for one heart-rate record from a wristband. The constructor fixes the
 * distance, step, calorie, speed, heart-rate and duration figures, and none of them can change
 * afterwards. The wristband ID, heart-rate value string, lap list and primary key are filled in
 * afterwards by their setters. Those four fields can be read before they are set: the value string
 * then reads as empty, and the other three read as null.
 */
package com.raltalix.ble;

import java.util.ArrayList;
import java.util.HashMap;

public class Data_HeartRate_RaltaLix {

	private String PrimaryKey;
	/**
	 * Starts as an empty string rather than null, so callers can read it before setHeartRateValue
	 * is called.
	 */
	private String HeartRateValue = "";
	/**
	 * Null until addLapData is called, so getLapData can return null.
	 */
	private ArrayList<HashMap<String, String>> LapData = null;
	private int SamplePeriod, Distance, Step, Calories, Speed, AvgHeartRate, MaxHeartRate, 
	UpHeartRate, LowHeartRate;
	private int Duration_Time, MaxHeartRate_Time, UpHeartRate_Time, LowHeartRate_Time, 
	InRangeHeartRate_Time;
	private String Date;
	/**
	 * Backs getWristbandID and setWristbandID and stays null until setWristbandID runs.
	 */
	private String ID;
	
	/**
	 * The date string and every numeric figure are fixed here, because the class has no setters
	 * for them.
	 */
	public Data_HeartRate_RaltaLix(int samplePeriod, String date, int distance, int step,
			int calories, int speed, int avgHeartRate, int maxHeartRate, int upHeartRate,
			int lowHeartRate, int duration_Time, int maxHeartRate_Time, int upHeartRate_Time, 
			int lowHeartRate_Time, int inRangeHeartRate_Time) {
		super();
		SamplePeriod = samplePeriod;
		Date = date;
		Distance = distance;
		Step = step;
		Calories = calories;
		Speed = speed;
		AvgHeartRate = avgHeartRate;
		MaxHeartRate = maxHeartRate;
		UpHeartRate = upHeartRate;
		LowHeartRate = lowHeartRate;
		Duration_Time = duration_Time;
		MaxHeartRate_Time = maxHeartRate_Time;
		UpHeartRate_Time = upHeartRate_Time;
		LowHeartRate_Time = lowHeartRate_Time;
		InRangeHeartRate_Time = inRangeHeartRate_Time;
	}

	public String getDate() {
        return Date;
    }
	
	public int getDistance() {
        return Distance;
    }
	
	public int getStep() {
        return Step;
    }
	
	public int getCalories() {
        return Calories;
    }
	
	public int getSpeed() {
        return Speed;
    }
	
	public int getAvgHeartRate() {
        return AvgHeartRate;
    }
	
	public int getMaxHeartRate() {
        return MaxHeartRate;
    }
	
	public int getUpHeartRate() {
        return UpHeartRate;
    }
	
	public int getLowHeartRate() {
        return LowHeartRate;
    }
	
	public int getDuration_Time() {
        return Duration_Time;
    }
	
	public int getMaxHeartRate_Time() {
        return MaxHeartRate_Time;
    }
	
	public int getUpHeartRate_Time() {
        return UpHeartRate_Time;
    }
	
	public int getLowHeartRate_Time() {
        return LowHeartRate_Time;
    }
	
	public int getInRangeHeartRate_Time() {
        return InRangeHeartRate_Time;
    }
	
	public String getWristbandID() {
        return ID;
    }
	
	public String getHeartRateValue() {
		return HeartRateValue;
	}
	
	public void setHeartRateValue(String str) {
		HeartRateValue = str;
	}
	
	public void setWristbandID(String str) {
		ID = str;
	}
	
	/**
	 * Despite the name this replaces any earlier list. It keeps the caller's list object itself,
	 * so later changes the caller makes to that list show through getLapData.
	 */
	public void addLapData (ArrayList<HashMap<String, String>> data_Lap) {
		LapData  = data_Lap;
	}
	
	public ArrayList<HashMap<String, String>> getLapData() {
		return LapData;
	}
	
	/**
	 * Stays null until set.
	 */
	public void setPrimaryKey (String primaryKey) {
		PrimaryKey = primaryKey;
	}
	
	public String getPrimaryKey() {
		return PrimaryKey;
	}
}
