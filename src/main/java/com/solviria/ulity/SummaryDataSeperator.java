/*
 * Tracks a range of summary record numbers running from a past count to a present count, along
 * with the reset date, time and minute pointer entries collected while they are read. Pointer
 * starts at the past number. AllSent compares Pointer with the present number, and
 * GetSelectSummary moves it to the present number, so after that call AllSent returns true.
 */
package com.solviria.ulity;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SummaryDataSeperator {
	private int PresentSummary;
	private int PastSummary;
	private int Pointer;
	private boolean RowOver=false;
	private ArrayList<HashMap<String, Object>> Data_Date_Time;
	
	public SummaryDataSeperator(int present_number, int past_number)
	{
		Log.d("DebugMessage" , "Pointer :" +  past_number + "  " + present_number);
		PresentSummary = present_number;
		PastSummary = past_number;
		Pointer = past_number;
		Data_Date_Time = new ArrayList<HashMap<String, Object>>();
		RowOver = false;
	}
	public void SaveDateTime(String reset_date, String reset_time, int reset_pointer)
	{
		HashMap<String, Object> temp_array = new HashMap<String, Object>();
		temp_array.put("Data_Reset_Date", reset_date);
		temp_array.put("Data_Reset_Time", reset_time);
		// Each call appends one map and keeps duplicates; getDataTime hands out this same list.
		temp_array.put("Data_Reset_Minute_Pointer", reset_pointer);
		Data_Date_Time.add(temp_array);
	}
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
		if( Pointer >= PresentSummary )
			return true;
		else
			return false;
	}
	public int GetSelectSummary()
	{
		// This assigns as well as returns, so it marks every summary as reached.
		return Pointer = PresentSummary;
	}
	public boolean getRowOver()
	{
		return RowOver;
	}
	public void setRowOver(boolean select_day_all_got)
	{
		RowOver = select_day_all_got;
	}
}
