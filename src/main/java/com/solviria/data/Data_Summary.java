/*
 * Holds a device's summary header: reset count, totals and pointers for daily, session and minute
 * records, and the latest time and date as strings. The counts and pointers are fixed by the
 * constructor except the minute pointer, which setPointerMinute can move. Three boolean flags, all
 * false by default, plus UUID and version strings that stay null, are filled in later through
 * setters.
 */
package com.solviria.data;

public class Data_Summary {
	private int ResetTimes;
	private int Total_daily;
	private int Total_session;
	private int Total_minute;
	/**
	 * These pointers are set together with the totals; among them only Pointer_minute has a
	 * setter.
	 */
	private int Pointer_daily;
	private int Pointer_session;
	private int Pointer_minute;
	private int Compare_Year;
	private int Compare_Month;
	private int Compare_Date;
	/**
	 * TMinute and TDaily are read and written through the setTMinuteMax/getTMinuteMax and
	 * setTDailyMax/getTDailyMax pairs.
	 */
	private boolean TMinute = false;
	private boolean TDaily = false;
	/**
	 * Read back through getEigbtByte.
	 */
	private boolean isEightByte = false;
	private String Latest_Time;
	private String Latest_Date;
	private String VersionNumber;
	private String UUID;
	
	/**
	 * Time and Date are stored as given, with no parsing or checks.
	 */
	public Data_Summary(int reset, int total_daily, int total_session, int total_minute, int pt_daily, int pt_session, int pt_minute, String Time, String Date)
	{
		ResetTimes = reset;
		Total_daily = total_daily;
		Total_session = total_session;
		Total_minute = total_minute;
		Pointer_daily = pt_daily;
		Pointer_session = pt_session;
		Pointer_minute = pt_minute;
		Latest_Time = Time;
		Latest_Date = Date;
	}
	
	public void setUUID(String uuid)
	{
		UUID = uuid;
	}
	
	public void setLatestTime(String time)
	{
		Latest_Time = time;
	}
	
	/**
	 * Replaces the date string stored by the constructor.
	 */
	public void setLatesDate(String date)
	{
		Latest_Date = date;
	}
	
	public void setVersion(String version)
	{
		VersionNumber = version;
	}
	
	public String getUUID()
	{
		return UUID;
	}
	
	public int getResetTimes()
	{
		return ResetTimes;
	}
	
	public int getTotalDaily()
	{
		return Total_daily;
	}
	
	public int getTotalSession()
	{
		return Total_session;
	}

	public int getTotalMinute()
	{
		return Total_minute;
	}
	
	public int getPointerDaily()
	{
		return Pointer_daily;
	}
	
	public int getPointerSession()
	{
		return Pointer_session;
	}
	
	public void setPointerMinute(int minute)
	{
		Pointer_minute = minute;
	}
	
	public int getPointerMinute()
	{
		return Pointer_minute;
	}
	
	public String getLatestTime()
	{
		return Latest_Time;
	}
	
	public String getLatestDate()
	{
		return Latest_Date;
	}
	
	public void setTMinuteMax(boolean check)
	{
		TMinute = check;
	}
	
	public void setTDailyMax(boolean check)
	{
		TDaily = check;
	}
	
	public void setEightByte(boolean check)
	{
		isEightByte = check;
	}
	
	public boolean getTMinuteMax()
	{
		return TMinute;
	}
	
	public boolean getTDailyMax()
	{
		return TDaily;
	}
	
	public boolean getEigbtByte()
	{
		return isEightByte;
	}
}
