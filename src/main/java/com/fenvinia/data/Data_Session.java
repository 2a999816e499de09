/*
 * Mutable holder for one recorded session. The constructor supplies the date, start and end times
 * split into minute and second parts, and the distance, step and calorie totals. Only the device
 * ID can be set afterwards.
 */
package com.fenvinia.data;

public class Data_Session {

	private String Device_ID;
	private String Date;
	private int Start_Minute;
	private int Start_Second;
	private int End_Minute;
	private int End_Second;
	private int Distance;
	private int Step;
	private int Calories;
	
	/**
	 * No duration is derived here, so callers must compute it. For example, end 12 min 30 s minus
	 * start 10 min 45 s is 750 − 645 = 105 seconds.
	 */
	public Data_Session(String Date, int Start_Minute, int Start_Second, int End_Minute, int End_Second, int Distance, int Step, int Calories){
		this.Date = Date;
		this.Start_Minute = Start_Minute;
		this.Start_Second = Start_Second;
		this.End_Minute = End_Minute;
		this.End_Second = End_Second;
		this.Distance = Distance;
		this.Step = Step;
		this.Calories = Calories;
	}
	
	public void setDeviceID(String DeviceID){
		this.Device_ID = DeviceID;
	}
	
	public String getDeviceID(){
		return this.Device_ID;
	}
	
	public String getDate(){
		return this.Date;
	}
	
	public int getStart_Minute(){
		return this.Start_Minute;
	}
	
	public int getStart_Second(){
		return this.Start_Second;
	}
	
	public int getEnd_Minute(){
		return this.End_Minute;
	}
	
	public int getEnd_Second(){
		return this.End_Second;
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
}
