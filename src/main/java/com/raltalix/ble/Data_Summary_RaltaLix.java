/*
 * State record for a wristband's stored-data summary. The constructor takes the record counts, the
 * daily/session/minute pointers and the latest time and date. Later setters fill in the UUID, the
 * version, a heart-rate checking flag, a workout total, three flags, the per-sport session counts,
 * and replacement latest time/date, minute pointer and session values. Fields the constructor does
 * not take keep Java defaults or their initialisers until their setter runs.
 */
package com.raltalix.ble;

public class Data_Summary_RaltaLix {

	//Wristband
	private String UUID; 
	/**
	 * Null until setVersion is called, so getVersion can return null.
	 */
	private String VersionNumber = null;
	private int ResetTimes, Total_daily, Total_session, Total_minute;
	private int Pointer_daily, Pointer_session, Pointer_minute, Compare_Date, Compare_Month, Compare_Year;
	private String Latest_Time, Latest_Date;
	/**
	 * These flags and the workout total start as false and 0 and change only through their
	 * setters.
	 */
	private boolean HR_Checking = false;
	private int workout = 0;
	private boolean TMinute = false;
	private boolean TDaily = false;
	private boolean isEightByte = false;
	
	/**
	 * Per-sport session counts default to 0 until set3SessionValue stores all three together.
	 */
	private int Session_Swim = 0, Session_Run = 0, Session_Cycling = 0;
	
	public Data_Summary_RaltaLix(int resetTimes, int total_daily, int total_session, int total_minute, 
			int pointer_daily, int pointer_session, int pointer_minute, 
			String latest_Time, String latest_Date) {		
		ResetTimes = resetTimes;
		Total_daily = total_daily;
		Total_session = total_session;
		Total_minute = total_minute;
		Pointer_daily = pointer_daily;
		Pointer_session = pointer_session;
		Pointer_minute = pointer_minute;
		Latest_Time = latest_Time;
		Latest_Date = latest_Date;
	}

	/**
	 * The UUID is not a constructor argument, so it stays null until this is called.
	 */
	public void setUUID(String uuid) {
		UUID = uuid;
	}
	
	public void setLatestTime(String str) {		
		Latest_Time = str;
	}
	
	/**
	 * Overwrites the latest date passed to the constructor.
	 */
	public void setLatesDate(String str) {
		Latest_Date = str;
	}
	
	public void setVersion(String version) {
		VersionNumber = version;
	}
	
	public String getVersion() {
		return VersionNumber;
	}
	
    public String getUUID() {
        return UUID;
    }
    
    public int getResetTimes() {
        return ResetTimes;
    }
    
    public int getTotalDaily() {
        return Total_daily;
    }
    
    public int getTotalSession() {
        return Total_session;
    }
    
    public int getTotalMinute() {
        return Total_minute;
    }
    
    public int getPointerDaily() {
        return Pointer_daily;
    }
    
    public int getPointerSession() {
        return Pointer_session;
    }
    
    /**
     * Only the minute pointer has a setter. The daily pointer is fixed at construction, and the
     * session pointer changes only through setPointerSessionToZero.
     */
    public void setPointerMinute(int pointer_minute) {
		Pointer_minute = pointer_minute;
	}
    
	public int getPointerMinute() {
        return Pointer_minute;
    }
	
	public String getLatestTime() {
        return Latest_Time;
    }
	
	public String getLatestDate() {
        return Latest_Date;
    }
	
	public boolean getCheckingHR() {
        return HR_Checking;
    }
	
	public void setCheckingHR(boolean boo) {
        HR_Checking = boo;
    }
	
	/**
	 * Stores whatever value is passed, so the total becomes zero only when the caller passes 0.
	 */
	public void setTotalSessionToZero(int WB_Session_No) {
		Total_session = WB_Session_No;
	}
	
	/**
	 * Like setTotalSessionToZero, this assigns the argument as given.
	 */
	public void setPointerSessionToZero(int WB_Session_No) {
		Pointer_session = WB_Session_No;
	}
	
	public void setTotalWorkout(int W) {
		workout = W;
	}
	
	public int getTotalWorkout() {
		return workout;
	}
	
	public void setTMinuteMax(boolean flag) {
		TMinute = flag;
	}
	
	public void setTDailyMax(boolean flag) {
		TDaily = flag;
	}
	
	public void setEightByte(boolean flag) {
		isEightByte = flag;
	}
	
	public boolean getTMinuteMax() {
		return TMinute;
	}
	
	public boolean getTDailyMax() {
		return TDaily;
	}
	
	public boolean getEigbtByte() {
		return isEightByte;
	}
	
	/**
	 * Sets all three session counts in one call, so none can be changed alone.
	 */
	public void set3SessionValue(int swim, int run, int cycling) {
		Session_Swim = swim;
		Session_Run = run;
		Session_Cycling = cycling;
	}
	
	public int getSession_Swim() {
		return Session_Swim;
	}
	
	public int getSession_Run() {
		return Session_Run;
	}
	
	public int getSession_Cycling() {
		return Session_Cycling;
	}
}
