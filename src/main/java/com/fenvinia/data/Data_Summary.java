/*
 * Mutable summary of the device's stored-data state. The constructor supplies the reset count, the
 * totals and pointers for daily, session and minute records, and the latest time and date. Further
 * flags and counts come through setters. Until set, booleans are false, workout and per-sport
 * session counts are 0, and UUID and version are null.
 */
package com.fenvinia.data;

public class Data_Summary {

	private int ResetTimes;
	private String Latest_Time;
	private String Latest_Date;
	private int Total_daily;
	private int Total_session;
	private int Total_minute;
	private int Pointer_daily;
	private int Pointer_session;
	private int Pointer_minute;
	
	private String UUID;
	private String VersionNumber;
	
	private boolean HR_Checking = false;
	private int workout = 0;
	private int Compare_Date;
	private int Compare_Month;
	private int Compare_Year;
	
	/**
	 * Plain flags read through getTMinuteMax, getTDailyMax and getEigbtByte; only their matching
	 * setters change them.
	 */
	private boolean TMinute = false;
	private boolean TDaily = false;
	private boolean isEightByte = false;
	
	private int Session_Swim = 0;
	private int Session_Run = 0;
	private int Session_Cycling = 0;
	
	/**
	 * Reset count, daily and minute totals, and the daily pointer have no setters, so they keep
	 * their constructed values for the object's lifetime.
	 */
	public Data_Summary(int ResetTimes, int Total_daily, int Total_session, int Total_minute, int Pointer_daily, int Pointer_session, int Pointer_minute, String Latest_Time, String Latest_Date){
		this.ResetTimes = ResetTimes;
		this.Total_daily = Total_daily;
		this.Total_session = Total_session;
		this.Total_minute = Total_minute;
		this.Pointer_daily = Pointer_daily;
		this.Pointer_session = Pointer_session;
		this.Pointer_minute = Pointer_minute;
		this.Latest_Time = Latest_Time;
		this.Latest_Date = Latest_Date;
	}
	
	public void setUUID(String UUID){
		this.UUID = UUID;
	}
	
	public void setLatestTime(String Time){
		this.Latest_Time = Time;
	}
	
	public void setLatesDate(String Date){
		this.Latest_Date = Date;
	}
	
	public void setVersion(String Version){
		this.VersionNumber = Version;
	}
	
	public String getUUID(){
		return this.UUID;
	}
	
	public int getResetTimes(){
		return this.ResetTimes;
	}
	
	public int getTotalDaily(){
		return this.Total_daily;
	}
	
	public int getTotalSession(){
		return this.Total_session;
	}
	
	public int getTotalMinute(){
		return this.Total_minute;
	}
	
	public int getPointerDaily(){
		return this.Pointer_daily;
	}
	
	public int getPointerSession(){
		return this.Pointer_session;
	}
	
	/**
	 * Besides this one, the session pointer is the only pointer that can change after
	 * construction.
	 */
	public void setPointerMinute(int minute){
		this.Pointer_minute = minute;
	}
	
	public int getPointerMinute(){
		return this.Pointer_minute;
	}
	
	public String getLatestTime(){
		return this.Latest_Time;
	}
	
	public String getLatestDate(){
		return this.Latest_Date;
	}
	
	public boolean getCheckingHR(){
		return this.HR_Checking;
	}
	
	public void setCheckingHR(boolean value){
		this.HR_Checking = value;
	}
	
	/**
	 * Stores whatever value is passed into Total_session; setPointerSessionToZero does the same
	 * for Pointer_session.
	 */
	public void setTotalSessionToZero(int total){
		this.Total_session = total;
	}
	
	public void setPointerSessionToZero(int pointer){
		this.Pointer_session = pointer;
	}
	
	public void setTotalWorkout(int total){
		this.workout = total;
	}
	
	public int getTotalWorkout(){
		return this.workout;
	}
	
	public void setTMinuteMax(boolean status){
		this.TMinute = status;
	}
	
	public void setTDailyMax(boolean status){
		this.TDaily = status;
	}
	
	public void setEightByte(boolean status){
		this.isEightByte = status;
	}
	
	public boolean getTMinuteMax(){
		return this.TMinute;
	}
	
	public boolean getTDailyMax(){
		return this.TDaily;
	}
	
	public boolean getEigbtByte(){
		return this.isEightByte;
	}
	
	/**
	 * Sets all three per-sport session counts in one call; each stays 0 until this runs.
	 */
	public void set3SessionValue(int Swim, int Run, int Cycling){
		this.Session_Swim = Swim;
		this.Session_Run = Run;
		this.Session_Cycling = Cycling;
	}
	
	public int getSession_Swim(){
		return this.Session_Swim;
	}
	
	public int getSession_Run(){
		return this.Session_Run;
	}
	
	public int getSession_Cycling(){
		return this.Session_Cycling;
	}
}
