/*
 * Immutable record of one activity session: a date, start and end times split into minute and
 * second fields, and distance, step and calorie totals. Only the device ID is set after
 * construction, through setDeviceID.
 */
package com.raltalix.ble;

public class Data_Session_RaltaLix {
	
	private String Device_ID;
	private String Date;
	/**
	 * Start and end are held as separate minute and second parts. No duration is derived here, so
	 * callers combine them themselves.
	 */
	private int Start_Minute, Start_Second, End_Minute, End_Second;
	private int Distance, Step, Calories;

	public Data_Session_RaltaLix(String date, int start_Minute, int start_Second, int end_Minute, int end_Second, int distance, int step, int calories) {		
		Date = date;
		Start_Minute = start_Minute;
		Start_Second = start_Second;
		End_Minute = end_Minute;
		End_Second = end_Second;
		Distance = distance;
		Step = step;
		Calories = calories;
	}
	
	/**
	 * The device ID is not a constructor argument, so it stays null until this is called.
	 */
	public void setDeviceID(String str) {
		Device_ID = str;
	}
	
	public String getDeviceID() {
        return Device_ID;
    }
	
	public String getDate() {
        return Date;
    }
	
	public int getStart_Minute() {
        return Start_Minute;
    }
	
	public int getStart_Second() {
        return Start_Second;
    }
	
	public int getEnd_Minute() {
        return End_Minute;
    }
	
	public int getEnd_Second() {
        return End_Second;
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
}
