/*
 * Tracks which numbered summary records still have to be sent by stepping a pointer from the past
 * count up to the present count. It also collects reset date, time and pointer entries as
 * string-keyed maps. Callers call GetSelectSummary for the next record number and stop once
 * AllSent is true: with past 3 and present 5 the calls return 4 and then 5, after which AllSent
 * holds.
 */
package com.raltalix.ble.ulity;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SummaryDataSeperator {
	private ArrayList<HashMap<String, Object>> Data_Date_Time;
	private int PresentSummary;
	private int PastSummary;
	private int Pointer;
	private int ResetTimes;
	private boolean RowOver = false; 
	public SummaryDataSeperator(int Present_Summary, int Past_Summary) 
	{
		Log.d("SummarySep","18 : Pointer :" + Past_Summary + "  " + Present_Summary);
		PresentSummary = Present_Summary;
		PastSummary = Past_Summary;
		// Because the pointer starts at the past count, the first record handed out is the one
		// right after it.
		Pointer = Past_Summary;
		ResetTimes = Present_Summary;
		Data_Date_Time = new ArrayList<HashMap<String,Object>>();
		RowOver = false;				//目前還沒列尾
	}
	public void SaveDateTime(String date, String Time, int Minute_Pointer)
	{
		HashMap<String, Object> HashDataDateTime = new HashMap<String, Object>();
		HashDataDateTime.put("Data_Reset_Date", date);
		HashDataDateTime.put("Data_Reset_Time", Time);
		HashDataDateTime.put("Data_Reset_Minute_Pointer", Minute_Pointer);
		// getDataTime returns this same list, so callers see entries added later.
		Data_Date_Time.add(HashDataDateTime);
	}

	/**
	 * Adds the heart-rate pointer and open flag under two extra keys; entries from the shorter
	 * overload lack those keys, so readers must expect them to be absent.
	 */
	public void SaveDateTime(String date, String Time, int Minute_Pointer ,int HeartRate_Pointer,boolean Heart_open)
	{
		HashMap<String, Object> HashDataDateTime = new HashMap<String, Object>();
		HashDataDateTime.put("Data_Reset_Date", date);
		HashDataDateTime.put("Data_Reset_Time", Time);
		HashDataDateTime.put("Data_Reset_Minute_Pointer", Minute_Pointer);
		HashDataDateTime.put("Data_Reset_HeartRate_Pointer", HeartRate_Pointer);
		HashDataDateTime.put("Data_Reset_HeartRate_Open", Heart_open);
		Data_Date_Time.add(HashDataDateTime);
	}

	// 取出所有時間
	public ArrayList<HashMap<String, Object>> getDataTime()
	{
		return Data_Date_Time;
	}
	public int GetPresentNumber()
	{
		return PresentSummary;
	}
	public int GetPastNumber()
	{
		return PastSummary;
	}
	
	public boolean AllSent()				
	{
		if(Pointer >= PresentSummary)
			return true;
		else 
			return false;
	}
	public int GetSelectSummary()
	{
		Pointer++;							// 傳送第幾筆資料
		return Pointer;
	}
	public int GetResetSummaryTimes() 
	{
		// One more than the present count given to the constructor; ResetTimes is not changed
		// after construction.
		return (ResetTimes + 1);
	}
	public boolean getRowOver()
	{
		return RowOver;
	}
	public void setRowOver(boolean Sign)
	{
		RowOver = Sign;
	}
}
