/*
 * Tracks which summary records remain to be fetched and collects reset date, time and pointer
 * entries along the way. Pointer starts at the past count, and GetSelectSummary advances it until
 * AllSent is true. Callers set and read the RowOver flag themselves.
 */
package com.fenvinia.ulity;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SummaryDataSeperator {
    private int PastSummary; 
    private int PresentSummary;
    private int Pointer;
    private ArrayList<HashMap<String, Object>> Data_Date_Time;
    private boolean RowOver=false;
   
    public SummaryDataSeperator(int Present,int Past)
    {
   
    	Log.d("DebugMessage","Pointer :"+Past+"  "+Present);
    	PresentSummary=Present;
    	PastSummary=Past;
    	Pointer=Past;
    	
    	Data_Date_Time=new ArrayList<HashMap<String, Object>>();
    	RowOver=false;
    }
    
    /**
     * Each call appends a new map and no entry is ever replaced, so repeated values pile up in
     * call order.
     */
    public void SaveDateTime(String date,String time,int Position){
    	HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Data_Reset_Date", date);
		map.put("Data_Reset_Time", time);
		map.put("Data_Reset_Minute_Pointer", Position);
		Data_Date_Time.add(map);
	}
    /**
     * Uses the same keys as the three-argument overload plus the heart rate pointer and its open
     * flag, so maps in the list can differ in keys.
     */
    public void SaveDateTime(String date,String time,int MinutePointer,int heartratePointer,boolean firstTime){
    	HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Data_Reset_Date", date);
		map.put("Data_Reset_Time", time);
		map.put("Data_Reset_Minute_Pointer", MinutePointer);
		map.put("Data_Reset_HeartRate_Pointer", heartratePointer);
		map.put("Data_Reset_HeartRate_Open", firstTime);
		Data_Date_Time.add(map);
	}
    /**
     * Returns the list itself, so changes made by the caller show up here.
     */
    public ArrayList<HashMap<String, Object>> getDataTime(){
    	return Data_Date_Time;
    }
    public int GetPresentNumber(){
    	return PresentSummary;
    }
    public int GetPastNumber(){
    	return PastSummary;
    }
    public boolean AllSent(){
    	return Pointer>=PresentSummary?true : false;
    }
    /**
     * Increments before returning: with Past 3 and Present 5 the calls yield 4 and then 5, after
     * which AllSent is true.
     */
    public int GetSelectSummary(){
    	Pointer++;
    	return Pointer;
    }
   public boolean getRowOver(){
    	
    	return RowOver;
    }
    public void setRowOver(boolean RO){
    	RowOver=RO;
    }
    
}
