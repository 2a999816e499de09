/*
 * Builds and drives a scrolling chart of scale measurements inside a fragment. On every resume,
 * and whenever a period tab is tapped, ViewSetData pulls all stored records from the application
 * object and converts each raw weight into two integer forms. It then either lists every record or
 * averages the records into per-day or per-week buckets, and hands the resulting list of maps to
 * the graph view. While building, it keeps the largest and smallest value for each of seven slots,
 * so the metric buttons can rescale the graph by switching Line_Type without rebuilding the data.
 * Scroll events pass the graph its offset and send the visible date to the hosting activity, and
 * ScrollLocation moves the scroll to the entry nearest a given date.
 */
package com.gardenia.aldi_project.scale;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.graphview.Scale_chartGraph;
import com.gardenia.aldi_project.ulity.Horizontalscroll;
import com.gardenia.aldi_project.ulity.cs_button;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds the inflated view, the records from the last build and the per-slot ranges between calls.
 * onCreateView must run first, because ViewSetData, InitAction and ScrollLocation all use the
 * views and preferences it sets up.
 */
public class Scale_chart extends Fragment 
{
	private View view;
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	  		
	/**
	 * Records loaded by the last ViewSetData pass. ScrollLocation reads this list, so its
	 * positions match whatever the chart was last built from.
	 */
	private ArrayList<Data_Scale>				dataset;
	
	private Scale_chartGraph        		Chart_graph;
	private Horizontalscroll     			Chart_scroll; 
	/**
	 * Display width in pixels, read once in InitComp. It sets the graph's screen size and, in
	 * ScrollLocation, both the spacing between entries and the centring offset.
	 */
	private int                          	ScreenWidth                  = 0;
	/**
	 * Largest value per slot from the last build, indexed by Line_Type. Slot 0 holds the
	 * Scale_Chart_Weight values, 1 the Scale_Chart_Weight_in_KG values, 2 BMI divided by ten, 3
	 * fat, 4 muscle, 5 water, and 6 the Scale_Chart_Weight values divided by 14.
	 */
	private int[]                       	Graph_max;
	/**
	 * Smallest nonzero value per slot, with the same indexing. Each build starts every slot at
	 * 999999. Slots 3 to 5, which the target weight never touches, keep 999999 when all of their
	 * values are zero.
	 */
	private int[]                       	Graph_min;
	/**
	 * Period tab in use: 0 lists every record, 1 averages per day, 2 averages per week. It picks
	 * both the branch in ViewSetData and the spacing formula in ScrollLocation.
	 */
	private int                          	Graph_Type                   = 0;
	/**
	 * Slot of Graph_max and Graph_min that the graph is scaled to and draws. The weight button
	 * sets it from the unit preferences, and the other metric buttons set it to 2 through 5.
	 */
	private int                          	Line_Type                    = 0;
	private cs_button 						weight_but;
	private RelativeLayout 					bmi_but;
	private RelativeLayout 					fat_but;
	private RelativeLayout					muscle_but;
	private RelativeLayout 					water_but;
	private ImageView 						tabM_but;
	private ImageView 						tabW_but;
	private ImageView 						tabY_but;
	 
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.scale_chart, null);	
		// The application object owns the stored scale records that ViewSetData reads on every
		// rebuild.
		Aldi_app											= (Aldi_application) getActivity().getApplicationContext();
		// Seven slots, one for each value Line_Type can select, 0 through 6.
		Graph_max											= new int[7];
		Graph_min											= new int[7];
		// Prefs must be assigned before InitComp runs, because InitComp reads the 24-hour setting
		// from it.
		Prefs 												= getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		
		// Starting weight slot is 0 when the metric setting is off, and 1 when it is on or absent.
		// The stone setting below overrides both with 6. The weight button's handler repeats the
		// same choice.
		if(!Prefs.getBoolean("Setting_User_isMetric", true))
		{	Line_Type										= 0;
		}
		else
		{	Line_Type										= 1;
		}
		
		if(Prefs.getBoolean("Setting_Scale_isStone",false))
		{	Line_Type										= 6;
		}
		// InitComp must come before InitAction, because the click listeners are attached to the
		// views that InitComp finds.
		InitComp();
		InitAction();
		return view;
	}
	
	@Override
	public void onResume() 
	{
		ViewSetData();
		super.onResume();
	}
	
	/**
	 * Rebuilds the chart for the current Graph_Type from every stored record. It resets the
	 * ranges, pushes the line and graph type, and walks the records from the last index down to
	 * the first, so chart entries come out in reverse stored order. It then folds in the target
	 * weight, sets the range for the current slot and the data, and posts a scroll to the graph's
	 * last location. Any exception is swallowed, which leaves the graph with whatever it had
	 * already been given.
	 */
	public void ViewSetData()
	{
		try
    	{
    		// Resets every slot so ranges from a previous tab do not carry over. A max of 0 and a
    		// min of 999999 let the first real value replace both.
    		for(int j=0;j<7;j++)
    		{	Graph_max[j]                                = 0;
    			Graph_min[j]                                = 999999;
    		}	
    		Chart_graph.SetLineType(Line_Type);
    		SimpleDateFormat dateformat						= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		Chart_graph.SetGraphType(Graph_Type);
    		// With no records, the graph receives an empty list. The method returns before the
    		// target weight, the ranges or the scroll are set, so the arrays stay at 0 and 999999.
    		dataset											= Aldi_app.Scale_getAllData();
    		if(dataset.size()<=0)
    		{	Chart_graph.SetChartData(new ArrayList<HashMap<String, Object>>());
    			return;
    		}
    		// The reference is the first day of the month of the last stored record. If that
    		// record's date text fails to parse, the empty catch leaves the calendar at the
    		// current time, so the current month is used instead.
    		Calendar cal_PresentMonth 				        = Calendar.getInstance();
    		try
			{	Date dt										= dateformat.parse(dataset.get(dataset.size()-1).getDate()+" "+dataset.get(dataset.size()-1).getTime());
	        	cal_PresentMonth.setTime(dt);
			}
			catch(Exception e)
			{	
			}
			cal_PresentMonth.set(Calendar.DAY_OF_MONTH, 1);
    		Chart_graph.SetPresentDate(cal_PresentMonth);
    		// Per-record branch: one map per record, carrying display text, timestamp and every
    		// measurement.
    		if(Graph_Type == 0)
    		{
    			SimpleDateFormat sdf			                = new SimpleDateFormat("dd  MMM HH:mm");
    			// Shared across iterations. When a record's date fails to parse, the calendar
    			// keeps the previous record's time (or the current time for the first record), and
    			// the entry is labelled and timed with that.
    			Calendar cal_PresentTime 				        = Calendar.getInstance();
    			ArrayList<HashMap<String, Object>>      mapList     = new ArrayList<HashMap<String, Object>>();
    			for(int y=this.dataset.size();y>0;y--)
    			{
    				HashMap<String, Object> map                 = new HashMap<String, Object>();
    				try
    				{	Date dt									= dateformat.parse(this.dataset.get(y-1).getDate()+" "+this.dataset.get(y-1).getTime());
    					cal_PresentTime.setTime(dt);
    				}
    				catch (Exception e)
    				{	
    				}
    				// The label pattern travels with each entry: dd/MM when the setting is on or
    				// absent, MM/dd when it is off.
    				map.put("Scale_Chart_Display_Format", Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM" : "MM/dd");
    				map.put("Scale_Chart_Display", sdf.format(cal_PresentTime.getTime()));
    				map.put("Scale_Chart_Date", cal_PresentTime.getTimeInMillis());
        		    // A raw weight above 10000 carries a marker: only the remainder modulo 10000
        		    // is used, and the flag suppresses the even rounding below. For example, 11500
        		    // becomes 1500 with the flag set.
        		    double double_W_Data                        = dataset.get(y-1).getWeight();
        			boolean is_bothStone                        = false;
        			if(double_W_Data>10000)
        			{	double_W_Data                           = double_W_Data%10000;
        				is_bothStone                            = true;
        			}
        			// Raw weight divided by 20, rounded to one decimal. Raw 1517 gives 75.85;
        			// times 10 is 758.5, which rounds to 759, so 75.9, stored below as the integer
        			// 759.
        			double double_KG_W_Data                     = Math.round(double_W_Data/20.00*10)/10.00;
        			// Raw weight times 1.1023, rounded to a whole number. Raw 1500 gives 1653.45,
        			// which becomes 1653.
        			double double_ST_W_Data                     = Math.round(double_W_Data*11023.00/10000);
        			// Unless the marker was set, an odd result is raised to the next even number,
        			// so 1653 becomes 1654. Marked weights keep an odd value.
        			if(!is_bothStone && (int) double_ST_W_Data%2==1)
        			{	double_ST_W_Data = (int) double_ST_W_Data+1;
        			}
        			int int_KG_W_Data                           = (int) (double_KG_W_Data*10);
        			int int_ST_W_Data                           = (int) double_ST_W_Data;
        			
    				// Scale_Chart_Weight gets the 1.1023-based value and Scale_Chart_Weight_in_KG
    				// gets the tenths value. Scale_Chart_Weight_in_ST is the former divided by 14
    				// with truncation, so 1654 gives 118.
    				map.put("Scale_Chart_Weight", int_ST_W_Data);
    				map.put("Scale_Chart_Weight_in_ST", int_ST_W_Data/14);
    				map.put("Scale_Chart_Weight_in_KG", int_KG_W_Data);
    				// BMI is divided by ten with integer truncation, so a stored 235 is sent as
    				// 23.
    				map.put("Scale_Chart_Bmi", this.dataset.get(y-1).getBMI()/10);
    				map.put("Scale_Chart_Fat", this.dataset.get(y-1).getBodyFat());
    				map.put("Scale_Chart_Muscle", this.dataset.get(y-1).getMuscle());
    				map.put("Scale_Chart_Water", this.dataset.get(y-1).getWaterRate());
    				mapList.add(map);
    				
    				// Maxima accept every value, zeros included. Only the minima below skip zero,
    				// so missing measurements do not pull a lower bound down to zero.
    				if(int_ST_W_Data > Graph_max[0])
    				{	Graph_max[0]                            = int_ST_W_Data;
    				}
    				if(int_KG_W_Data > Graph_max[1])
    				{	Graph_max[1]                            = int_KG_W_Data;
    				}
    				if(this.dataset.get(y-1).getBMI()/10 > Graph_max[2])
    				{	Graph_max[2]                            = this.dataset.get(y-1).getBMI()/10;
    				}
    				if(this.dataset.get(y-1).getBodyFat() > Graph_max[3])
    				{	Graph_max[3]                            = this.dataset.get(y-1).getBodyFat();
    				}
    				if(this.dataset.get(y-1).getMuscle() > Graph_max[4])
    				{	Graph_max[4]                            = this.dataset.get(y-1).getMuscle();
    				}
    				if(this.dataset.get(y-1).getWaterRate() > Graph_max[5])
    				{	Graph_max[5]                            = this.dataset.get(y-1).getWaterRate();
    				}
    				if(int_ST_W_Data/14 > Graph_max[6])
    				{	Graph_max[6]                            = int_ST_W_Data/14;
    				}
    				
    				if(int_ST_W_Data < Graph_min[0] && int_ST_W_Data!=0)
    				{	Graph_min[0]                            = int_ST_W_Data;
    				}
    				if(int_KG_W_Data < Graph_min[1] && int_KG_W_Data!=0)
    				{	Graph_min[1]                            = int_KG_W_Data;
    				}
    				if(this.dataset.get(y-1).getBMI()/10 < Graph_min[2] && this.dataset.get(y-1).getBMI()!=0)
    				{	Graph_min[2]                            = this.dataset.get(y-1).getBMI()/10;
    				}
    				if(this.dataset.get(y-1).getBodyFat() < Graph_min[3] && this.dataset.get(y-1).getBodyFat()!=0)
    				{	Graph_min[3]                            = this.dataset.get(y-1).getBodyFat();
    				}
    				if(this.dataset.get(y-1).getMuscle() < Graph_min[4] && this.dataset.get(y-1).getMuscle()!=0)
    				{	Graph_min[4]                            = this.dataset.get(y-1).getMuscle();
    				}
    				if(this.dataset.get(y-1).getWaterRate() < Graph_min[5] && this.dataset.get(y-1).getWaterRate()!=0)
    				{	Graph_min[5]                            = this.dataset.get(y-1).getWaterRate();
    				}
    				if(int_ST_W_Data/14 < Graph_min[6] && int_ST_W_Data!=0)
    				{	Graph_min[6]                            = int_ST_W_Data/14;
    				}
    			}
    			
    			// The target weight preference, 1760 when unset, is folded into the weight ranges
    			// so the goal line falls inside the scale. The value itself widens slot 0,
    			// value/2.2 widens slot 1, and value/14 widens slot 6. With 1760 these are 1760,
    			// 800 and 125.
    			int int_KG_W_Data	                            = Prefs.getInt("Setting_Target_Weight",1760);
    			int int_ST_W_Data	                            = (int) (Prefs.getInt("Setting_Target_Weight",1760)/2.2);
    			// The graph receives the stored target value unchanged, the
    			// Setting_Target_Weight_Once flag and the goal label text.
    			Chart_graph.setTargetWeight(Prefs.getBoolean("Setting_Target_Weight_Once",false),int_KG_W_Data, getString(R.string.Scale_Weight_Goal));
    			
    			if(int_KG_W_Data > Graph_max[0])
    			{	Graph_max[0] 								= int_KG_W_Data;
    			}
    			// Unlike the record minima, these comparisons do not skip zero, so a stored target
    			// of 0 would set the minimum of slot 0 to 0.
    			if(int_KG_W_Data < Graph_min[0])
    			{	Graph_min[0]  								= int_KG_W_Data;
    			}
    			if(int_ST_W_Data > Graph_max[1])
    			{	Graph_max[1]  								= int_ST_W_Data;
    			}
    			if(int_ST_W_Data < Graph_min[1])
    			{	Graph_min[1] 								= int_ST_W_Data;
    			}
    			if(int_KG_W_Data/14 > Graph_max[6])
    			{	Graph_max[6]                                = int_KG_W_Data/14;
    			}
    			if(int_KG_W_Data/14 < Graph_min[6])
    			{	Graph_min[6]                                = int_KG_W_Data/14;
    			}
    			// Only the slot picked by Line_Type is sent. The other six stay in the arrays so
    			// the metric buttons can switch ranges without a rebuild.
    			Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
    			Chart_graph.SetChartData(mapList);
    		}
    		else if(Graph_Type == 1)
    		{	
    			// Per-day branch, where each running sum covers one calendar day. Weekly_KG_Data
    			// sums the 1.1023-based weight, Weekly_BMI_Data the tenths weight and
    			// Weekly_Fat_Data the raw BMI. Weekly_M_Data, Weekly_W_Data and Weekly_T_Data sum
    			// fat, muscle and water.
    			int                                             Weekly_KG_Data = 0;
    			int                                             Weekly_BMI_Data = 0;
    			int                                             Weekly_Fat_Data = 0;
    			int                                             Weekly_M_Data = 0;
    			int                                             Weekly_W_Data = 0;
    			int                                             Weekly_T_Data = 0;
    			// DoubleU_Coun1 counts every record in the bucket. DoubleU_Coun8, DoubleU_Coun7
    			// and DoubleU_Coun6 count only records with nonzero fat, muscle and water, so
    			// those averages ignore missing readings.
    			int                                             DoubleU_Coun1 = 0;
    			int                                             DoubleU_Coun7 = 0;
    			int                                             DoubleU_Coun8 = 0;
    			int                                             DoubleU_Coun6 = 0;
    			// A Last_Day of -1 means no record has been seen yet. The first record sets it, so
    			// no empty bucket is ever flushed.
    			int Last_Day                                    = -1;
    			// cal_PresentTime keeps the previous record's date for labelling the bucket being
    			// closed, while cal_PresentTime2 holds the record currently being read.
    			SimpleDateFormat sdf	                        = new SimpleDateFormat("dd MMM yyyy");
    			Calendar cal_PresentDate 				        = Calendar.getInstance();
    			Calendar cal_PresentTime 				        = Calendar.getInstance();
    			Calendar cal_PresentTime2 				        = Calendar.getInstance();
    			ArrayList<HashMap<String, Object>>          mapList = new ArrayList<HashMap<String, Object>>();

    			try
    			{	Date dt										= dateformat.parse(this.dataset.get(this.dataset.size()-1).getDate()+" "+this.dataset.get(this.dataset.size()-1).getTime());
    				cal_PresentDate.setTime(dt);
    			}
    			catch (Exception e)
    			{	
    			}
    			// Day numbers count from midnight on the first of the last record's month. Days in
    			// that month are 0 and up, and days in earlier months are negative.
    			cal_PresentDate.set(Calendar.DAY_OF_MONTH, 1);
    			cal_PresentDate.set(Calendar.HOUR_OF_DAY, 0);
		    	cal_PresentDate.set(Calendar.MINUTE, 0);
		    	cal_PresentDate.set(Calendar.SECOND, 0);
		    	cal_PresentDate.set(Calendar.MILLISECOND, 0);
    			for(int y=this.dataset.size();y>0;y--)
    			{
                    try
	        		{	Date dt									= dateformat.parse(this.dataset.get(y-1).getDate()+" "+this.dataset.get(y-1).getTime());
	        			cal_PresentTime2.setTime(dt);
	        		}
	        		catch (Exception e)
	        		{	
	        		}
	        		// Dropping the time of day gives every record on the same date the same Day
	        		// value.
	        		cal_PresentTime2.set(Calendar.HOUR_OF_DAY, 0);
	        		cal_PresentTime2.set(Calendar.MINUTE, 0);
	        		cal_PresentTime2.set(Calendar.SECOND, 0);
	        		cal_PresentTime2.set(Calendar.MILLISECOND, 0);
	        		// The millisecond difference is divided by the length of a day and rounded to the
	        		// nearest whole day, so a daylight-saving hour does not shift it. A record on the
	        		// 5th of the reference month gives 4; one on the last day of the previous month
	        		// gives -1.
	        		int Day                                     = (int) Math.round((cal_PresentTime2.getTimeInMillis() - cal_PresentDate.getTimeInMillis())/86400000.0);
	        		if(Last_Day == -1)
	        		{	Last_Day                                = Day;
	        		}
	        		// A new Day closes the bucket built so far. Its label and Day come from the
	        		// previous record, which is why cal_PresentTime and Last_Day advance only
	        		// after this block.
	        		if(Day != Last_Day)
	        		{	if(DoubleU_Coun8 ==0)
	    				{	DoubleU_Coun8                       = 1;
	    				}
	    				if(DoubleU_Coun7 ==0)
	    				{	DoubleU_Coun7                       = 1;
	    				}
	    				if(DoubleU_Coun6 ==0)
	    				{	DoubleU_Coun6                       = 1;
	    				}
	    				HashMap<String, Object> map             = new HashMap<String, Object>();
    					map.put("Scale_Chart_Display", sdf.format(cal_PresentTime.getTime()));
    					// Scale_Chart_Day is one-based, so Day 0 (the first of the month) is sent
    					// as 1.
    					map.put("Scale_Chart_Day", Last_Day+1);
    					// Averages are integer sums divided by counts, with truncation. Weights
    					// 1654 and 1659 give 3313/2 = 1656. BMI is divided by ten before
    					// averaging, so 235 and 241 give 476/10 = 47, then 47/2 = 23.
    					map.put("Scale_Chart_Weight", Weekly_KG_Data/DoubleU_Coun1);
    					map.put("Scale_Chart_Weight_in_ST", Weekly_KG_Data/DoubleU_Coun1/14);
    					map.put("Scale_Chart_Weight_in_KG", Weekly_BMI_Data/DoubleU_Coun1);
    					map.put("Scale_Chart_Bmi", (Weekly_Fat_Data/10)/DoubleU_Coun1);
    					map.put("Scale_Chart_Fat", Weekly_M_Data/DoubleU_Coun8);
    					map.put("Scale_Chart_Muscle", Weekly_W_Data/DoubleU_Coun7);
    					map.put("Scale_Chart_Water", Weekly_T_Data/DoubleU_Coun6);
    					mapList.add(map);
    					
    					// Ranges here fill the same slots as in the per-record branch, but they
    					// are taken over bucket averages rather than single records.
    					if(Weekly_KG_Data/DoubleU_Coun1 > Graph_max[0])
    					{	Graph_max[0]                        = Weekly_KG_Data/DoubleU_Coun1;
        				}
    					if(Weekly_BMI_Data/DoubleU_Coun1 > Graph_max[1])
    					{	Graph_max[1]                        = Weekly_BMI_Data/DoubleU_Coun1;
        				}
    					if((Weekly_Fat_Data/10)/DoubleU_Coun1 > Graph_max[2])
    					{	Graph_max[2]                        = (Weekly_Fat_Data/10)/DoubleU_Coun1;
        				}
    					if(Weekly_M_Data/DoubleU_Coun8 > Graph_max[3]) 
    					{	Graph_max[3]                        = Weekly_M_Data/DoubleU_Coun8;
            			}
    					if(Weekly_W_Data/DoubleU_Coun7 > Graph_max[4]) 
    					{	Graph_max[4]                        = Weekly_W_Data/DoubleU_Coun7;
        				}
    					if(Weekly_T_Data/DoubleU_Coun6 > Graph_max[5]) 
    					{	Graph_max[5]                        = Weekly_T_Data/DoubleU_Coun6;
        				}
    					if(Weekly_KG_Data/DoubleU_Coun1/14 > Graph_max[6])
    					{	Graph_max[6]                        = Weekly_KG_Data/DoubleU_Coun1/14;
    					}
    					
    					if(Weekly_KG_Data/DoubleU_Coun1 < Graph_min[0] && Weekly_KG_Data/DoubleU_Coun1!= 0) 
    					{	Graph_min[0]                        = Weekly_KG_Data/DoubleU_Coun1;
        				}
    					if(Weekly_BMI_Data/DoubleU_Coun1 < Graph_min[1] && Weekly_KG_Data/DoubleU_Coun1!=0) 
    					{	Graph_min[1]                        = Weekly_BMI_Data/DoubleU_Coun1;
        				}
    					if((Weekly_Fat_Data/10)/DoubleU_Coun1 < Graph_min[2] && (Weekly_Fat_Data/10)/DoubleU_Coun1!=0)
    					{	Graph_min[2]  						= (Weekly_Fat_Data/10)/DoubleU_Coun1;
        				}
    					if(Weekly_M_Data/DoubleU_Coun8 < Graph_min[3] && Weekly_M_Data/DoubleU_Coun8!= 0) 
    					{	Graph_min[3]                        = Weekly_M_Data/DoubleU_Coun8;
            			}
            			if(Weekly_W_Data/DoubleU_Coun7 < Graph_min[4] && Weekly_W_Data/DoubleU_Coun7!=0) 
            			{	Graph_min[4]                        = Weekly_W_Data/DoubleU_Coun7;
                		}
                		if(Weekly_T_Data/DoubleU_Coun6 < Graph_min[5] && Weekly_T_Data/DoubleU_Coun6!=0)
                		{	Graph_min[5] 						= Weekly_T_Data/DoubleU_Coun6;
                		}
                		if(Weekly_KG_Data/DoubleU_Coun1/14 < Graph_min[6] && Weekly_KG_Data/DoubleU_Coun1!=0)
    					{	Graph_min[6] 						= Weekly_KG_Data/DoubleU_Coun1/14; 
    					}
	        			// All sums and counts reset, so the current record starts a fresh bucket.
	        			DoubleU_Coun1                       = 0;
		        		DoubleU_Coun7                       = 0;
		        		DoubleU_Coun8                       = 0;
		        		DoubleU_Coun6                       = 0;
		        		Weekly_KG_Data                      = 0;
		        		Weekly_BMI_Data                     = 0;
		        		Weekly_Fat_Data                     = 0;
		        		Weekly_M_Data                       = 0;
		        		Weekly_W_Data                       = 0;
		        		Weekly_T_Data                       = 0;
		        	}
	        		// Last_Day and cal_PresentTime advance on every record, so the next flush is
	        		// labelled with the day of the bucket it closes.
	        		Last_Day                                = Day;
	        		cal_PresentTime.setTime(cal_PresentTime2.getTime());

    			    // Weight conversion matches the per-record branch, including the 10000 marker
    			    // and the even rounding.
    			    double double_W_Data                        = dataset.get(y-1).getWeight();
    			    boolean is_bothStone                        = false;
    			    if(double_W_Data>10000)
    			    {	double_W_Data                           = double_W_Data%10000;
    			    	is_bothStone                            = true;
	        		}
	        		double double_KG_W_Data                     = Math.round(double_W_Data/20.00*10)/10.00;
	        		double double_ST_W_Data                     = Math.round(double_W_Data*11023.00/10000);
	        		if(!is_bothStone && (int) double_ST_W_Data%2==1)
	        		{	double_ST_W_Data                        = (int) double_ST_W_Data+1;
	        		}

	        		int int_KG_W_Data                           = (int) (double_KG_W_Data*10);
	        		int int_ST_W_Data                           = (int) double_ST_W_Data;
    				// Every record adds to the two weight sums, the BMI sum and DoubleU_Coun1,
    				// even when its BMI is zero.
    				Weekly_BMI_Data                         += int_KG_W_Data;
    				Weekly_KG_Data                          += int_ST_W_Data;
    				Weekly_Fat_Data                         += this.dataset.get(y-1).getBMI();
    				DoubleU_Coun1++;
    				// Zero fat, muscle or water readings are left out of both the sum and the
    				// count.
    				if(dataset.get(y-1).getBodyFat() != 0)
    				{	Weekly_M_Data                       += this.dataset.get(y-1).getBodyFat();
    					DoubleU_Coun8++;
    				}
    				if(dataset.get(y-1).getMuscle() != 0)
    				{	Weekly_W_Data                       += dataset.get(y-1).getMuscle();
    					DoubleU_Coun7++;
    				}
    				if(dataset.get(y-1).getWaterRate() != 0)
    				{	Weekly_T_Data                       += dataset.get(y-1).getWaterRate();
    					DoubleU_Coun6++;
    				}
    			}
    			// After the loop, the bucket holding the lowest-index records is flushed the same
    			// way. It always holds at least one record, because an empty dataset returned
    			// earlier.
    			if(DoubleU_Coun8 ==0)
    			{	DoubleU_Coun8                           = 1;
    			}
    			if(DoubleU_Coun7 ==0)
    			{	DoubleU_Coun7                           = 1;
    			}
    			if(DoubleU_Coun6 ==0)
    			{	DoubleU_Coun6                           = 1;
    			}
    			HashMap<String, Object> map                 = new HashMap<String, Object>();
				map.put("Scale_Chart_Display", sdf.format(cal_PresentTime.getTime()));
				map.put("Scale_Chart_Day", Last_Day+1);
				map.put("Scale_Chart_Weight", Weekly_KG_Data/DoubleU_Coun1);
				map.put("Scale_Chart_Weight_in_KG", Weekly_BMI_Data/DoubleU_Coun1);
				map.put("Scale_Chart_Weight_in_ST", Weekly_KG_Data/DoubleU_Coun1/14);
				map.put("Scale_Chart_Bmi", (Weekly_Fat_Data/10)/DoubleU_Coun1);
				map.put("Scale_Chart_Fat", Weekly_M_Data/DoubleU_Coun8);
				map.put("Scale_Chart_Muscle", Weekly_W_Data/DoubleU_Coun7);
				map.put("Scale_Chart_Water", Weekly_T_Data/DoubleU_Coun6);
				mapList.add(map);
				
				if(Weekly_KG_Data/DoubleU_Coun1 > Graph_max[0])
				{	Graph_max[0]                            = Weekly_KG_Data/DoubleU_Coun1;
    			}
				if(Weekly_BMI_Data/DoubleU_Coun1 > Graph_max[1])
				{	Graph_max[1]                            = Weekly_BMI_Data/DoubleU_Coun1;
    			}
				if((Weekly_Fat_Data/10)/DoubleU_Coun1 > Graph_max[2])
				{	Graph_max[2]                            = (Weekly_Fat_Data/10)/DoubleU_Coun1;
    			}
				if(Weekly_M_Data/DoubleU_Coun8 > Graph_max[3]) 
				{	Graph_max[3]                            = Weekly_M_Data/DoubleU_Coun8;
        		}
				if(Weekly_W_Data/DoubleU_Coun7 > Graph_max[4]) 
				{	Graph_max[4]                            = Weekly_W_Data/DoubleU_Coun7;
    			}
				if(Weekly_T_Data/DoubleU_Coun6 > Graph_max[5]) 
				{	Graph_max[5]                            = Weekly_T_Data/DoubleU_Coun6;
    			}
    			if(Weekly_KG_Data/DoubleU_Coun1/14 > Graph_max[6])
    			{	Graph_max[6]                            = Weekly_KG_Data/DoubleU_Coun1/14;
    			}
				
				if(Weekly_KG_Data/DoubleU_Coun1 < Graph_min[0] && Weekly_KG_Data/DoubleU_Coun1!=0 ) 
				{	Graph_min[0]                            = Weekly_KG_Data/DoubleU_Coun1;
    			}
				if(Weekly_BMI_Data/DoubleU_Coun1 < Graph_min[1] && Weekly_BMI_Data/DoubleU_Coun1!=0) 
				{	Graph_min[1]                            = Weekly_BMI_Data/DoubleU_Coun1;
    			}
				if((Weekly_Fat_Data/10)/DoubleU_Coun1 < Graph_min[2] && (Weekly_Fat_Data/10)/DoubleU_Coun1!=0)
				{	Graph_min[2]                            = (Weekly_Fat_Data/10)/DoubleU_Coun1;
    			}
				if(Weekly_M_Data/DoubleU_Coun8 < Graph_min[3] && Weekly_M_Data/DoubleU_Coun8!=0) 
				{	Graph_min[3]                            = Weekly_M_Data/DoubleU_Coun8;
        		}
        		if(Weekly_W_Data/DoubleU_Coun7 < Graph_min[4] && Weekly_W_Data/DoubleU_Coun7!=0) 
        		{	Graph_min[4]                            = Weekly_W_Data/DoubleU_Coun7;
            	}
            	if(Weekly_T_Data/DoubleU_Coun6 < Graph_min[5] && Weekly_T_Data/DoubleU_Coun6!=0)
            	{	Graph_min[5] 						    = Weekly_T_Data/DoubleU_Coun6; 
            	}
    			if(Weekly_KG_Data/DoubleU_Coun1/14 < Graph_min[6] && Weekly_KG_Data/DoubleU_Coun1!=0)
    			{	Graph_min[6] 						    = Weekly_KG_Data/DoubleU_Coun1/14;
    			}
    			// The target weight widens slots 0, 1 and 6 exactly as in the per-record branch.
    			int int_KG_W_Data	                        = Prefs.getInt("Setting_Target_Weight",1760);
    			int int_ST_W_Data	                        = (int) (Prefs.getInt("Setting_Target_Weight",1760)/2.2);
    			Chart_graph.setTargetWeight(Prefs.getBoolean("Setting_Target_Weight_Once",false),int_KG_W_Data,getString(R.string.Scale_Weight_Goal));
    			
    			if(int_KG_W_Data > Graph_max[0])
    			{	Graph_max[0]                            = int_KG_W_Data;
    			}
    			if(int_KG_W_Data < Graph_min[0]) 
    			{	Graph_min[0]                            = int_KG_W_Data;
    			}
    			if(int_ST_W_Data > Graph_max[1])
    			{	Graph_max[1]  							= int_ST_W_Data;
    			}
    			if(int_ST_W_Data < Graph_min[1])
    			{	Graph_min[1] 				    		= int_ST_W_Data;
    			}
    			if(int_KG_W_Data/14 > Graph_max[6])
    			{	Graph_max[6]                            = int_KG_W_Data/14;
    			}
    			if(int_KG_W_Data/14 < Graph_min[6])
    			{	Graph_min[6]                            = int_KG_W_Data/14;
    			}
    			Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
    			Chart_graph.SetChartData(mapList);
    		}
    		else if(Graph_Type==2)
    		{	
    			// Per-week branch. WeeklyTotal is a week number with a cross-year offset added,
    			// and a change in it closes the bucket. Sums and counts have the same roles as in
    			// the per-day branch, except that Weekly_FF_Data holds water.
    			int WeeklyTotal                             = 0;
    			int Weekly_KG_Data                          = 0;
    			int Weekly_BMI_Data                         = 0;
    			int Weekly_Fat_Data                         = 0;
    			int Weekly_M_Data                           = 0;
    			int Weekly_W_Data                           = 0;
    			int Weekly_FF_Data                          = 0;
    			// A Last_week of 0 means no record has been seen. A real WeeklyTotal is at least
    			// 1, because WEEK_OF_YEAR starts at 1, so 0 never collides with it.
    			int Last_week                               = 0;
    			int DoubleU_Coun1                           = 0;
    			int DoubleU_Coun7                           = 0;
    			int DoubleU_Coun8                           = 0;
    			int DoubleU_Coun6                           = 0;
    			SimpleDateFormat sdf	                    = new SimpleDateFormat("yyyy");
    			Calendar cal_PresentDate 				    = Calendar.getInstance();
    			Calendar cal_PresentTime 				    = Calendar.getInstance();
    			Calendar cal_PresentTime2 				    = Calendar.getInstance();
    			Calendar cal_PullsDate 				        = Calendar.getInstance();
    			// All four calendars get the preferred first weekday (Monday by default), since it
    			// decides which week a date falls in. The graph is given the same setting at the
    			// end of this branch.
    			if(Prefs.getBoolean("Setting_User_is_Monday_First",true))
    			{	cal_PresentDate.setFirstDayOfWeek(Calendar.MONDAY);
    				cal_PresentTime.setFirstDayOfWeek(Calendar.MONDAY);
    				cal_PresentTime2.setFirstDayOfWeek(Calendar.MONDAY);
    				cal_PullsDate.setFirstDayOfWeek(Calendar.MONDAY);
    			}
    			else
    			{	cal_PresentDate.setFirstDayOfWeek(Calendar.SUNDAY);
    				cal_PresentTime.setFirstDayOfWeek(Calendar.SUNDAY);
    				cal_PresentTime2.setFirstDayOfWeek(Calendar.SUNDAY);
    				cal_PullsDate.setFirstDayOfWeek(Calendar.SUNDAY);
    			}
    			ArrayList<HashMap<String, Object>>          mapList = new ArrayList<HashMap<String, Object>>();
    			// The reference here is the last record's own date and time, not a month start as
    			// in the other branches. If parsing fails it stays at the current time.
    			try
    			{	Date dt										= dateformat.parse(this.dataset.get(this.dataset.size()-1).getDate()+" "+this.dataset.get(this.dataset.size()-1).getTime());
    				cal_PresentDate.setTime(dt);
    			}
    			catch (Exception e)
    			{	
    			}
    			for(int y=this.dataset.size();y>0;y--)
    			{
	        		try
	        		{	Date dt                             = dateformat.parse(this.dataset.get(y-1).getDate()+" "+this.dataset.get(y-1).getTime());
	        			cal_PresentTime2.setTime(dt);
	        		}
	        		catch (Exception e)
	        		{	
	        		}
	        		// weeks of the years between the first record and this one, so week numbers keep rising across years
	        		int WeekOffset                          = 0;
	        		// When the years differ, cal_PullsDate walks up from the reference year to the
	        		// record's year, adding each year's actual week count, so weeks are added only
	        		// when the record's year is later. If the record falls in January or February
	        		// with a week number of 52 or more, the year before it is stepped over without
	        		// adding its weeks.
	        		if(cal_PresentTime2.get(Calendar.YEAR) != cal_PresentDate.get(Calendar.YEAR))
	        		{	cal_PullsDate.setTime(cal_PresentDate.getTime());
	        			while(cal_PullsDate.get(Calendar.YEAR) < cal_PresentTime2.get(Calendar.YEAR))
	        			{	if(cal_PullsDate.get(Calendar.YEAR)==cal_PresentTime2.get(Calendar.YEAR)-1 && cal_PresentTime2.get(Calendar.MONTH)<2 && cal_PresentTime2.get(Calendar.WEEK_OF_YEAR)>=52)
		        			{	cal_PullsDate.add(Calendar.YEAR, 1);
		        			}
	        				else
	        				{	WeekOffset                  += cal_PullsDate.getActualMaximum(Calendar.WEEK_OF_YEAR);
		        				cal_PullsDate.add(Calendar.YEAR, 1);
		        			}	
	        			}
	        			// MONTH is zero-based, so above 10 means December. A December date in week
	        			// 1 gets its year's actual maximum week count added, so with 52 weeks its
	        			// WeeklyTotal is 52 + 1 = 53 instead of 1.
	        			if(cal_PresentTime2.get(Calendar.MONTH)>10)
	        			{	if(cal_PresentTime2.get(Calendar.WEEK_OF_YEAR)==1)
	        				{	WeekOffset                  += cal_PresentTime2.getActualMaximum(Calendar.WEEK_OF_YEAR);
		        			}
	        			}
	        		}
	        		else
	        		{   if(cal_PresentTime2.get(Calendar.MONTH)>10)
	        			{	if(cal_PresentTime2.get(Calendar.WEEK_OF_YEAR)==1)
	        				{	WeekOffset                  += cal_PresentTime2.getActualMaximum(Calendar.WEEK_OF_YEAR);
		        			}
	        			}
	        		}
	        		Log.d("DebugMessage","Check WEEK_OF_YEAR : "+cal_PresentTime2.get(Calendar.WEEK_OF_YEAR)+"  "+WeekOffset);
	        		// For example, a record in week 14 with no offset gets a WeeklyTotal of 14.
	        		WeeklyTotal                             = WeekOffset + (cal_PresentTime2.get(Calendar.WEEK_OF_YEAR)); 
	        		if(Last_week == 0)
	        		{	Last_week                           = WeeklyTotal;
	        		}
	        		// Flushes the previous week's bucket. Its label combines the Unit_Week text,
	        		// the WEEK_OF_YEAR of the previous record's date and that date's year.
	        		if(Last_week != WeeklyTotal)
	        		{	HashMap<String, Object> map         = new HashMap<String, Object>();
    					map.put("Scale_Chart_Display", getString(R.string.Unit_Week)+" "+cal_PresentTime.get(Calendar.WEEK_OF_YEAR)+"  "+sdf.format(cal_PresentTime.getTime()));
    					Log.d("DebugMessage","Check Week Last: "+Last_week);
    					// Scale_Chart_Week carries the combined WeeklyTotal, offset included,
    					// while the label shows only the plain week of the year.
    					map.put("Scale_Chart_Week", Last_week);
    					if(DoubleU_Coun8 ==0)
    					{	DoubleU_Coun8                   = 1;
    					}
    					if(DoubleU_Coun7 ==0)
    					{	DoubleU_Coun7                   = 1;
    					}
    					if(DoubleU_Coun6 ==0)
    					{	DoubleU_Coun6                   = 1;
    					}
    					
    					map.put("Scale_Chart_Weight", Weekly_KG_Data/DoubleU_Coun1);
    					map.put("Scale_Chart_Weight_in_ST", Weekly_KG_Data/DoubleU_Coun1/14);
    					map.put("Scale_Chart_Weight_in_KG", Weekly_BMI_Data/DoubleU_Coun1);
    					map.put("Scale_Chart_Bmi", (Weekly_Fat_Data/10)/DoubleU_Coun1);
    					map.put("Scale_Chart_Fat", Weekly_M_Data/DoubleU_Coun8);
    					map.put("Scale_Chart_Muscle", Weekly_W_Data/DoubleU_Coun7);
    					// Water is averaged from Weekly_FF_Data over DoubleU_Coun6. The other keys
    					// are filled as in the per-day branch.
    					map.put("Scale_Chart_Water", Weekly_FF_Data/DoubleU_Coun6);
    					
    					mapList.add(map);
    					
    					if(Weekly_KG_Data/DoubleU_Coun1 > Graph_max[0]) 
    					{	Graph_max[0]                    = Weekly_KG_Data/DoubleU_Coun1;
    					}
    					if(Weekly_BMI_Data/DoubleU_Coun1 > Graph_max[1])
    					{	Graph_max[1]                    = Weekly_BMI_Data/DoubleU_Coun1;
    					}
    					if((Weekly_Fat_Data/10)/DoubleU_Coun1 > Graph_max[2])
    					{	Graph_max[2]                    = (Weekly_Fat_Data/10)/DoubleU_Coun1;
    					}
    					if(Weekly_M_Data/DoubleU_Coun8 > Graph_max[3]) 
    					{	Graph_max[3]                    = Weekly_M_Data/DoubleU_Coun8;
    					}
    					if(Weekly_W_Data/DoubleU_Coun7 > Graph_max[4])
    					{	Graph_max[4]                    = Weekly_W_Data/DoubleU_Coun7;
    					}
    					if(Weekly_FF_Data/DoubleU_Coun6 > Graph_max[5]) 
    					{	Graph_max[5]                    = Weekly_FF_Data/DoubleU_Coun6;
    					}
    					if(Weekly_KG_Data/DoubleU_Coun1/14 > Graph_max[6])
    					{	Graph_max[6]                    = Weekly_KG_Data/DoubleU_Coun1/14;
    					}
    					
    					if(Weekly_KG_Data/DoubleU_Coun1 < Graph_min[0] && Weekly_KG_Data/DoubleU_Coun1!=0)
    					{	Graph_min[0]                    = Weekly_KG_Data/DoubleU_Coun1;
    					}
    					if(Weekly_BMI_Data/DoubleU_Coun1 < Graph_min[1] && Weekly_BMI_Data/DoubleU_Coun1!=0) 
    					{	Graph_min[1]                    = Weekly_BMI_Data/DoubleU_Coun1;
        				}
    					if((Weekly_Fat_Data/10)/DoubleU_Coun1 < Graph_min[2] && (Weekly_Fat_Data/10)/DoubleU_Coun1!=0)
    					{	Graph_min[2]  					= (Weekly_Fat_Data/10)/DoubleU_Coun1;
        				}
    					if(Weekly_M_Data/DoubleU_Coun8 < Graph_min[3] && Weekly_M_Data/DoubleU_Coun8!=0)
    					{	Graph_min[3]                    = Weekly_M_Data/DoubleU_Coun8;
            			}
            			if(Weekly_W_Data/DoubleU_Coun7 < Graph_min[4] && Weekly_W_Data/DoubleU_Coun7!=0)
            			{	Graph_min[4]                    = Weekly_W_Data/DoubleU_Coun7;
                		}
                		if(Weekly_FF_Data/DoubleU_Coun6 < Graph_min[5] && Weekly_FF_Data/DoubleU_Coun6!=0)
                		{	Graph_min[5] 					= Weekly_FF_Data/DoubleU_Coun6;
                		}
                		if(Weekly_KG_Data/DoubleU_Coun1/14 < Graph_min[6] && Weekly_KG_Data/DoubleU_Coun1!=0)
    					{	Graph_min[6] 					= Weekly_KG_Data/DoubleU_Coun1/14;
    					}
    					
    					// Last_week changes only on a flush here. That has the same effect as
    					// updating it on every record, because without a flush it already equals
    					// WeeklyTotal.
    					Last_week                           = WeeklyTotal;
	        			DoubleU_Coun1                       = 0;
		        		DoubleU_Coun7                       = 0;
		        		DoubleU_Coun8                       = 0;
		        		DoubleU_Coun6                       = 0;
		        		Weekly_KG_Data                      = 0;
		        		Weekly_BMI_Data                     = 0;
		        		Weekly_Fat_Data                     = 0;
		        		Weekly_M_Data                       = 0;
		        		Weekly_W_Data                       = 0;
		        		Weekly_FF_Data                      = 0;
		        	}
	        		cal_PresentTime.setTime(cal_PresentTime2.getTime());
	        		// Both start at 0 and are added to once, so they end up equal to the converted
	        		// values used in the other branches.
	        		int int_KG_W_Data                       = 0;
    				int int_ST_W_Data                       = 0;
    			    double double_W_Data                    = dataset.get(y-1).getWeight();
    			    boolean is_bothStone                    = false;
    			    if(double_W_Data>10000)
    			    {	double_W_Data                       = double_W_Data%10000;
    			    	is_bothStone                        = true;
	        		}
	        		double double_KG_W_Data                 = Math.round(double_W_Data/20.00*10)/10.00;
	        		double double_ST_W_Data                 = Math.round(double_W_Data*11023.00/10000);
	        		if(!is_bothStone && (int) double_ST_W_Data%2==1)
	        		{	double_ST_W_Data                    = (int) double_ST_W_Data+1;
	        		}

	        		int_KG_W_Data                           += (int) (double_KG_W_Data*10);
	        		int_ST_W_Data                           += (int) double_ST_W_Data;
    				Weekly_BMI_Data                         += int_KG_W_Data;
    				Weekly_KG_Data                          += int_ST_W_Data;
    				Weekly_Fat_Data                         += dataset.get(y-1).getBMI();
    				if(dataset.get(y-1).getBodyFat() != 0)
    				{	Weekly_M_Data                       += dataset.get(y-1).getBodyFat();
    					DoubleU_Coun8++;
    				}
    				if(dataset.get(y-1).getMuscle() != 0)
    				{	Weekly_W_Data                       += dataset.get(y-1).getMuscle();
    					DoubleU_Coun7++;
    				}
    				if(dataset.get(y-1).getWaterRate() != 0)
    				{	Weekly_FF_Data                      += dataset.get(y-1).getWaterRate();
    					DoubleU_Coun6++;
    				}
    				// DoubleU_Coun1 is incremented at the end of each pass, and a flush only
    				// happens on a later pass, so it is never zero when used as a divisor.
    				DoubleU_Coun1++;
    			}
    			// Final flush for the last bucket walked, with the same zero-count guards and
    			// ranges as the flushes inside the loop.
    			HashMap<String, Object> map                 = new HashMap<String, Object>();
				map.put("Scale_Chart_Display", getString(R.string.Unit_Week)+" "+cal_PresentTime.get(Calendar.WEEK_OF_YEAR)+"  "+sdf.format(cal_PresentTime.getTime()));
				map.put("Scale_Chart_Week", Last_week);
    			if(DoubleU_Coun8 ==0)
    			{	DoubleU_Coun8                           = 1;
    			}
    			if(DoubleU_Coun7 ==0)
    			{	DoubleU_Coun7                           = 1;
    			}
    			if(DoubleU_Coun6 ==0)
    			{	DoubleU_Coun6                           = 1;
    			}
				map.put("Scale_Chart_Weight", Weekly_KG_Data/DoubleU_Coun1);
				map.put("Scale_Chart_Weight_in_KG", Weekly_BMI_Data/DoubleU_Coun1);
				map.put("Scale_Chart_Weight_in_ST", Weekly_KG_Data/DoubleU_Coun1/14);
				map.put("Scale_Chart_Bmi", (Weekly_Fat_Data/10)/DoubleU_Coun1);
				map.put("Scale_Chart_Fat", Weekly_M_Data/DoubleU_Coun8);
				map.put("Scale_Chart_Muscle", Weekly_W_Data/DoubleU_Coun7);
				map.put("Scale_Chart_Water", Weekly_FF_Data/DoubleU_Coun6);
				mapList.add(map);	
				
				if(Weekly_KG_Data/DoubleU_Coun1 > Graph_max[0])
				{	Graph_max[0]                            = Weekly_KG_Data/DoubleU_Coun1;
    			}
				if(Weekly_BMI_Data/DoubleU_Coun1 > Graph_max[1])
				{	Graph_max[1]                            = Weekly_BMI_Data/DoubleU_Coun1;
    			}
				if((Weekly_Fat_Data/10)/DoubleU_Coun1 > Graph_max[2])
				{	Graph_max[2]                            = (Weekly_Fat_Data/10)/DoubleU_Coun1;
    			}
				if(Weekly_M_Data/DoubleU_Coun8 > Graph_max[3]) 
				{	Graph_max[3]                            = Weekly_M_Data/DoubleU_Coun8;
        		}
				if(Weekly_W_Data/DoubleU_Coun7 > Graph_max[4]) 
				{	Graph_max[4]                            = Weekly_W_Data/DoubleU_Coun7;
    			}
				if(Weekly_FF_Data/DoubleU_Coun6 > Graph_max[5]) 
				{	Graph_max[5]                            = Weekly_FF_Data/DoubleU_Coun6;
    			}
				if(Weekly_KG_Data/DoubleU_Coun1/14 > Graph_max[6])
				{	Graph_max[6]                            = Weekly_KG_Data/DoubleU_Coun1/14;
    			}
				
				if(Weekly_KG_Data/DoubleU_Coun1 < Graph_min[0] && Weekly_KG_Data/DoubleU_Coun1!=0)
				{	Graph_min[0]                            = Weekly_KG_Data/DoubleU_Coun1;
    			}
				if(Weekly_BMI_Data/DoubleU_Coun1 < Graph_min[1] && Weekly_BMI_Data/DoubleU_Coun1!=0) 
				{	Graph_min[1]                            = Weekly_BMI_Data/DoubleU_Coun1;
    			}
				if((Weekly_Fat_Data/10)/DoubleU_Coun1 < Graph_min[2] && (Weekly_Fat_Data/10)/DoubleU_Coun1!=0)
				{	Graph_min[2]                            = (Weekly_Fat_Data/10)/DoubleU_Coun1;
    			}
				if(Weekly_M_Data/DoubleU_Coun8 < Graph_min[3] && Weekly_M_Data/DoubleU_Coun8!=0) 
				{	Graph_min[3]                            = Weekly_M_Data/DoubleU_Coun8;
        		}
        		if(Weekly_W_Data/DoubleU_Coun7 < Graph_min[4] && Weekly_W_Data/DoubleU_Coun7!=0) 
        		{	Graph_min[4]                            = Weekly_W_Data/DoubleU_Coun7;
            	}
            	if(Weekly_FF_Data/DoubleU_Coun6 < Graph_min[5] && Weekly_FF_Data/DoubleU_Coun6!=0) 
            	{	Graph_min[5] 							= Weekly_FF_Data/DoubleU_Coun6; 
            	}
            	if(Weekly_KG_Data/DoubleU_Coun1/14 < Graph_min[6] && Weekly_KG_Data/DoubleU_Coun1!=0)
    			{	Graph_min[6] 							= Weekly_KG_Data/DoubleU_Coun1/14;
    			}
            	// The target weight widens slots 0, 1 and 6 as in the other branches.
            	int int_KG_W_Data	                        = Prefs.getInt("Setting_Target_Weight",1760);
    			int int_ST_W_Data	                        = (int) (Prefs.getInt("Setting_Target_Weight",1760)/2.2);
    			Chart_graph.setTargetWeight(Prefs.getBoolean("Setting_Target_Weight_Once",false),int_KG_W_Data,getString(R.string.Scale_Weight_Goal));
    			
    			if(int_KG_W_Data > Graph_max[0])
    			{	Graph_max[0]                            = int_KG_W_Data;
    			}
    			if(int_KG_W_Data < Graph_min[0]) 
    			{	Graph_min[0]                            = int_KG_W_Data;
    			}
    			if(int_ST_W_Data > Graph_max[1])
    			{	Graph_max[1]  							= int_ST_W_Data;
    			}
    			if(int_ST_W_Data < Graph_min[1])
    			{	Graph_min[1] 				    		= int_ST_W_Data;
    			}
    			if(int_KG_W_Data/14 > Graph_max[6])
    			{	Graph_max[6]                            = int_KG_W_Data/14;
    			}
    			if(int_KG_W_Data/14 < Graph_min[6])
    			{	Graph_min[6]                            = int_KG_W_Data/14;
    			}
    			// Gives the graph the same first-weekday setting that was used for bucketing, so
    			// its week layout matches the data.
    			Chart_graph.setFirstisMonday(Prefs.getBoolean("Setting_User_is_Monday_First",true));
    			Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
    			Chart_graph.SetChartData(mapList);
    		}
    		// The scroll to the graph's last location is posted, so it runs on a later pass of the
    		// UI thread's message loop after this method has finished setting data.
    		// getLastLocation is read at that point, not now.
    		this.Chart_graph.post(new Runnable()
    		{	@Override
    			public void run()
    			{	Chart_scroll.setScrollX(Chart_graph.getLastLocation());
    			}
    		});
		}
		catch(Exception e)
		{	
		}
	}
	
	/**
	 * Attaches the click handlers. Metric buttons only change Line_Type and rescale from the
	 * stored ranges, without rebuilding data. Tabs change Graph_Type and rebuild through
	 * ViewSetData.
	 */
	private void InitAction()
	{
		weight_but.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{	weight_but.setBackgroundResource(R.drawable.scale_weight_over);
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(238, 238, 238));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				
				// The weight slot is worked out from the preferences again on every tap, so unit
				// settings changed elsewhere apply without recreating the fragment.
				if(!Prefs.getBoolean("Setting_User_isMetric", true))
				{	Line_Type									= 0;
				}
				else
				{	Line_Type									= 1;
				}
				
				if(Prefs.getBoolean("Setting_Scale_isStone",false))
				{	Line_Type									= 6;
				}
				
				// The range comes from the arrays filled by the last ViewSetData and is set before
				// the line type. If there were no records, those arrays still hold 0 and 999999.
				Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
				Chart_graph.SetLineType(Line_Type);
			}
		});
		
		bmi_but.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{	weight_but.setBackgroundResource(R.drawable.scale_weight);
				bmi_but.setBackgroundColor(Color.rgb(190, 190, 190));
				fat_but.setBackgroundColor(Color.rgb(238, 238, 238));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				// BMI slot, whose range holds BMI divided by ten.
				Line_Type                          			= 2;
				Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
				Chart_graph.SetLineType(Line_Type);
			}
		});

		fat_but.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{	weight_but.setBackgroundResource(R.drawable.scale_weight);
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(190, 190, 190));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				// Fat slot. Its minimum stays 999999 if every fat value in the last build was
				// zero.
				Line_Type                          			= 3;
				Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
				Chart_graph.SetLineType(Line_Type);
			}
		});
		
		muscle_but.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{	weight_but.setBackgroundResource(R.drawable.scale_weight);
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(238, 238, 238));
				muscle_but.setBackgroundColor(Color.rgb(190, 190, 190));
				water_but.setBackgroundColor(Color.rgb(238, 238, 238));
				// Muscle slot, with the same zero rule as fat.
				Line_Type                          			= 4;
				Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
				Chart_graph.SetLineType(Line_Type);
			}
		});
		
		water_but.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{	weight_but.setBackgroundResource(R.drawable.scale_weight);
				bmi_but.setBackgroundColor(Color.rgb(238, 238, 238));
				fat_but.setBackgroundColor(Color.rgb(238, 238, 238));
				muscle_but.setBackgroundColor(Color.rgb(238, 238, 238));
				water_but.setBackgroundColor(Color.rgb(190, 190, 190));
				// Water slot, with the same zero rule as fat.
				Line_Type                          			= 5;
				Chart_graph.SetMaxMinValue(Graph_max[Line_Type], Graph_min[Line_Type]);
				Chart_graph.SetLineType(Line_Type);
			}										  
		});
		
		tabM_but.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	tabM_but.setBackgroundResource(R.drawable.tab_1on_1);
				tabW_but.setBackgroundResource(R.drawable.tab_1on_2);
				tabY_but.setBackgroundResource(R.drawable.tab_1on_3);
				
				// Graph_Type changes before ViewSetData, so the rebuild takes the new branch.
				// Line_Type is kept, so the same metric stays selected.
				Graph_Type                     = 0;
				ViewSetData();
				PostDisplaying();
			}
		});
		
		tabW_but.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	tabM_but.setBackgroundResource(R.drawable.tab_2on_1);
				tabW_but.setBackgroundResource(R.drawable.tab_2on_2);
				tabY_but.setBackgroundResource(R.drawable.tab_2on_3);
				
				Graph_Type                     = 1;
				ViewSetData();
				PostDisplaying();
			}
		});
		
		tabY_but.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{	tabM_but.setBackgroundResource(R.drawable.tab_3on_1);
				tabW_but.setBackgroundResource(R.drawable.tab_3on_2);
				tabY_but.setBackgroundResource(R.drawable.tab_3on_3);
				
				Graph_Type                     = 2;
				ViewSetData();
				PostDisplaying();
			}
		});
	}
	
	/**
	 * The date update is posted to run later on the UI thread, after the graph has drawn. The
	 * host activity must be a Scale_Fragmentactivity, or the cast throws.
	 */
	public void PostDisplaying()
	{	Chart_graph.post(new Runnable()
		{	@Override
			public void run()
			{	((Scale_Fragmentactivity)getActivity()).setChartDate(Chart_graph.getDisplayDate());
			}
		});
	}

	/**
	 * Returns the graph's current display date text, or an empty string if any exception is
	 * thrown, for example when it is called before onCreateView has found the graph.
	 */
	public String getDisplaying()
	{	try
    	{
    		return Chart_graph.getDisplayDate();
		}
		catch(Exception e)
		{	return "";
		}
	}

	/**
	 * Finds the views, gives the graph the 24-hour preference and the screen width, and wires the
	 * scroll listener. It needs view and Prefs to be set already.
	 */
	private void InitComp()
	{	weight_but			                                		= (cs_button)view.findViewById(R.id.Scale_chart_but_weight);
		bmi_but				                                		= (RelativeLayout)view.findViewById(R.id.Scale_chart_but_bmi);
		fat_but				                                		= (RelativeLayout)view.findViewById(R.id.Scale_chart_but_fat);
		muscle_but			                                		= (RelativeLayout)view.findViewById(R.id.Scale_chart_but_muscle);
		water_but			                                		= (RelativeLayout)view.findViewById(R.id.Scale_chart_but_water);
		tabM_but			                                	 	= (ImageView)view.findViewById(R.id.Scale_chart_tab_1);			
		tabW_but			                                 		= (ImageView)view.findViewById(R.id.Scale_chart_tab_2);
		tabY_but			                                	 	= (ImageView)view.findViewById(R.id.Scale_chart_tab_3);
		
		Chart_scroll 										 		= (Horizontalscroll)view.findViewById(R.id.Scale_chart_scroll);
		Chart_graph				                                	= (Scale_chartGraph)view.findViewById(R.id.Scale_chart_graph);
		Chart_graph.set24HRFormat(Prefs.getBoolean("Setting_User_24_Hour", true));
		// The width comes from the default display size in pixels, not from this fragment's own
		// width.
		Display display 			                                = getActivity().getWindowManager().getDefaultDisplay();
	    Point size 				                                	= new Point();
	    display.getSize(size);
	    ScreenWidth					                                = size.x;

	    Chart_graph.SetScreensize(ScreenWidth);
    	// On each scroll, the graph gets its x offset, the hosting activity is sent the date now
    	// shown, and the scroll is held within the graph's drawing space.
    	Chart_scroll.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener()
    	{	@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy)
			{
    			Chart_graph.SetXOffset(Chart_scroll.getScrollX());
    			PostDisplaying();
    			int space                                      		= Chart_graph.getDrawingSpace();
    			// Any scroll position at or past the drawing space is set back to exactly that
    			// space.
    			if(Chart_scroll.getScrollX()>=space)
    			{	Chart_scroll.setScrollX(space);
    			}
			}
    	});
	}
	
	/**
	 * Scrolls so the chart entry nearest the given date sits at the middle of the screen. It first
	 * sets cal to midnight, which changes the caller's object. It then measures each record's
	 * distance from cal in whole hours, picks the nearest, and turns its position into a pixel x
	 * of half an entry width, plus 130, plus the entry width times the entry's index. It depends
	 * on dataset from the last ViewSetData.
	 */
	public void ScrollLocation(Calendar cal)
	{	int ESAD_space_width                                     	= 0;
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Calendar cal2                                               = Calendar.getInstance();
		SimpleDateFormat dateformat					        		= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int[] ESAD_save                                             = new int[dataset==null?0:dataset.size()];
		if(Graph_Type==0)
		{	ESAD_space_width 				                        = ScreenWidth/9;
			for(int y=dataset.size();y>0;y--)
			{	try
				{	Date dt								            = dateformat.parse(dataset.get(y-1).getDate()+" "+dataset.get(y-1).getTime());
					cal2.setTime(dt);
				}
				catch (Exception e)
				{	
				}
				// Distances are absolute seconds cast to int. The index dataset.size()-y puts the
				// last stored record at 0, the same order in which the per-record chart entries
				// are built.
				ESAD_save[dataset.size()-y]                         = Math.abs((int) ((cal2.getTimeInMillis() - cal.getTimeInMillis())/1000));
			}
			int mintInterval                                        = 999999999;
			int minPos                                              = 0;
			for(int x=0;x<ESAD_save.length;x++)
			{	if(ESAD_save[x]/3600 < mintInterval)
				{	mintInterval                                    = ESAD_save[x]/3600;
					minPos                                          = x;
				}
			}
			// With a width of 1080, each entry is 120 pixels. A nearest entry at index 3 gives 60
			// + 130 + 360 = 550, and the final scroll is 550 − 540 = 10.
			ESAD_space_width                                        = ESAD_space_width/2+130+ESAD_space_width*(minPos);
		}
		else if(Graph_Type==1)
		{	ESAD_space_width                                        = ScreenWidth/15;
			for(int y=dataset.size();y>0;y--)
			{	try
				{	Date dt										    = dateformat.parse(dataset.get(y-1).getDate()+" "+dataset.get(y-1).getTime());
					cal2.setTime(dt);
				}
				catch (Exception e)
				{	
				}
				ESAD_save[dataset.size()-y]                         = Math.abs((int) ((cal2.getTimeInMillis() - cal.getTimeInMillis())/1000));
			}
			int mintInterval 										= 999999999;
			int minPos 											    = 0;
			for(int x=0;x<ESAD_save.length;x++)
			{	if(ESAD_save[x]/3600 < mintInterval)
				{	mintInterval 									= ESAD_save[x]/3600;
					minPos 											= x;
				}
			}
			// Converts the walk-order position back into a dataset index, so with 10 records,
			// position 0 becomes index 9. The clamp keeps it non-negative.
			minPos 													= dataset.size()-1-minPos;
			if(minPos<0)
			{	minPos												= 0;
			}
    		// Same reference as the per-day branch of ViewSetData: midnight on the first of the
    		// last record's month.
    		Calendar cal_PresentDate 				        		= Calendar.getInstance();
    		try
			{	Date dt 											= dateformat.parse(dataset.get(dataset.size()-1).getDate()+" "+dataset.get(dataset.size()-1).getTime());
        		cal_PresentDate.setTime(dt);
			}
			catch(Exception e)
			{	
			}
    		cal_PresentDate.set(Calendar.DAY_OF_MONTH, 1);
    		cal_PresentDate.set(Calendar.HOUR_OF_DAY, 0);
    		cal_PresentDate.set(Calendar.MINUTE, 0);
    		cal_PresentDate.set(Calendar.SECOND, 0);
    		cal_PresentDate.set(Calendar.MILLISECOND, 0);
    		try
        	{	Date dt 										= dateformat.parse(dataset.get(minPos).getDate()+" "+dataset.get(minPos).getTime());
        		cal2.setTime(dt);
        	}
        	catch(Exception e)
        	{	
        	}
    		cal2.set(Calendar.HOUR_OF_DAY, 0);
    		cal2.set(Calendar.MINUTE, 0);
    		cal2.set(Calendar.SECOND, 0);
    		cal2.set(Calendar.MILLISECOND, 0);
    		// Day offset of the nearest record, computed as in ViewSetData. With a width of 72
    		// (1080/15), Day 20 gives 36 + 130 + 1440 = 1606, which scrolls to 1606 − 540 = 1066.
    		int Day                                                 = (int) Math.round((cal2.getTimeInMillis() - cal_PresentDate.getTimeInMillis())/86400000.0);
    		ESAD_space_width 										= ESAD_space_width/2+130+ESAD_space_width*Day;
		}
		else if(Graph_Type==2)
    	{	ESAD_space_width                                 		= ScreenWidth/15;
    		for(int y=dataset.size();y>0;y--)
    		{	try
				{	Date dt									    	= dateformat.parse(dataset.get(y-1).getDate()+" "+dataset.get(y-1).getTime());
					cal2.setTime(dt);
				}
				catch (Exception e)
				{	
				}
				ESAD_save[dataset.size()-y]                   		= Math.abs((int) ((cal2.getTimeInMillis() - cal.getTimeInMillis())/1000));
    		}
    		int mintInterval 								    	= 999999999;
    		int minPos 												= 0;
    		for(int x=0;x<ESAD_save.length;x++)
    		{	if(ESAD_save[x]/3600 < mintInterval)
        		{	mintInterval									= ESAD_save[x]/3600;
        			minPos 											= x;
        		}
    		}
    		minPos 													= dataset.size()-1-minPos;
    		if(minPos<0)
    		{	minPos												= 0;
    		}
    		// The reference is the last record's own date, as in the weekly branch of ViewSetData.
    		Calendar cal_PresentDate 				        		= Calendar.getInstance();
    		Calendar cal_PullsDate 				        		    = Calendar.getInstance();
    		int FirstDayOfWeek 										= Prefs.getBoolean("Setting_User_is_Monday_First",true) ? Calendar.MONDAY : Calendar.SUNDAY;
    		cal_PresentDate.setFirstDayOfWeek(FirstDayOfWeek);
    		cal_PullsDate.setFirstDayOfWeek(FirstDayOfWeek);
    		cal2.setFirstDayOfWeek(FirstDayOfWeek);
    		try
        	{	Date dt										    	= dateformat.parse(dataset.get(dataset.size()-1).getDate()+" "+dataset.get(dataset.size()-1).getTime());
        		cal_PresentDate.setTime(dt);
        	}
        	catch(Exception e)
        	{	
        	}
        	try
        	{	Date dt 												= dateformat.parse(dataset.get(minPos).getDate()+" "+dataset.get(minPos).getTime());
        		cal2.setTime(dt);
        	}
        	catch(Exception e)
        	{	
        	}
    		// The cross-year week offset is built by walking years as in ViewSetData, with the
    		// user's first day of the week and the January and February skip. The record's own
    		// week number is then added, and x uses weeks − 1, so week 1 lands in the first slot.
    		int weeks 												= 0;
    		if(cal2.get(Calendar.YEAR) != cal_PresentDate.get(Calendar.YEAR))
    		{	cal_PullsDate.setTime(cal_PresentDate.getTime());
    			while(cal_PullsDate.get(Calendar.YEAR) < cal2.get(Calendar.YEAR))
    			{	if(!(cal_PullsDate.get(Calendar.YEAR)==cal2.get(Calendar.YEAR)-1 && cal2.get(Calendar.MONTH)<2 && cal2.get(Calendar.WEEK_OF_YEAR)>=52))
    					weeks                                       += cal_PullsDate.getActualMaximum(Calendar.WEEK_OF_YEAR);
    				cal_PullsDate.add(Calendar.YEAR, 1);
    			}
    		}
    		// The December week-1 adjustment is applied whether or not the record's year
    		// differs from the reference year, as in ViewSetData.
    		if(cal2.get(Calendar.MONTH)>10 && cal2.get(Calendar.WEEK_OF_YEAR)==1)
    		{	weeks                                           += cal2.getActualMaximum(Calendar.WEEK_OF_YEAR);
    		}
    		weeks                                                   += cal2.get(Calendar.WEEK_OF_YEAR);
    		ESAD_space_width 										= ESAD_space_width/2+130+ESAD_space_width*(weeks-1);
    	}
		// Subtracting half the screen width centres the chosen x. For entries near the start of
		// the chart, the resulting value can be negative.
		Chart_scroll.setScrollX(ESAD_space_width-(ScreenWidth/2));
	}

}
