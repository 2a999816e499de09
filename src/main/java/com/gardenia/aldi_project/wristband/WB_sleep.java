/*
 * Shows the current daily sleep summary: total sleep time, the deep, light and awake shares, and a
 * sleep chart. onCreateView inflates the layout and binds the views once, while DataReload runs on
 * every onResume, so the figures refresh each time the fragment comes back into view. The data
 * comes from the application's daily summary map and its three sleep graph series.
 */
package com.gardenia.aldi_project.wristband;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.graphview.WristBand_sleepchart;
import com.gardenia.aldi_project.ulity.Horizontalscroll;
import com.gardenia.aldi_project.ulity.cs_TextView_Time_h_m;

import java.util.HashMap;
import java.util.Locale;

public class WB_sleep extends Fragment{
	
	/**
	 * These fields are static, so all instances share them, and whichever instance last created
	 * its view overwrites them.
	 */
	private static Aldi_application Aldi_app;
	private static SharedPreferences Prefs;
	private cs_TextView_Time_h_m Time_Sleep;
	private TextView Light_Sleep;
	private TextView Deep_Sleep;
	private TextView Wake_Sleep;
	private View view;
	private WristBand_sleepchart SleepGraph;
	private Horizontalscroll scroll;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.wb_sleep, null);
		
		Aldi_app = (Aldi_application)getActivity().getApplicationContext();
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		
		
		InitComp();
		
		return view;
	}
	
	@Override
	public void onResume() {
		DataReload();
		
		super.onResume();

	}
	
	
	private void InitComp() {
		Deep_Sleep = (TextView)view.findViewById(R.id.wb_sleep_deep_val);
		Light_Sleep = (TextView)view.findViewById(R.id.wb_sleep_light_val);
		Wake_Sleep = (TextView)view.findViewById(R.id.wb_sleep_wake_val);
		Time_Sleep = (cs_TextView_Time_h_m)view.findViewById(R.id.wb_sleep_icon_val);
		scroll = (Horizontalscroll)view.findViewById(R.id.wb_sleep_scroll);
		SleepGraph = (WristBand_sleepchart)view.findViewById(R.id.wb_sleep_graph_sleep);
		
		Time_Sleep.SetBlueColor();
		Time_Sleep.set_h_m_STextSize();
		
		
	}
	
	
	public void DataReload()
	{
		try
		{
			
	    	// The chart gets the screen width and a default 0 to 32 timeline and is drawn before
	    	// any data is read, so it still shows an empty axis if the lookup below throws.
	    	int display_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();   
			SleepGraph.setScreenSize(display_width);
			SleepGraph.setTimeLine(0, 32);
			SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
			SleepGraph.Redraw();
			
			HashMap<String, Object > DailySummary = Aldi_app.getDailySummary(false);
					
			// An empty summary map gives zeros. In a non-empty map, a missing key unboxes null and
			// throws, and the catch below logs it.
			int sleep_total = DailySummary.isEmpty() ? 0 : (Integer)(DailySummary.get("Sleep_Total_Time"));
			int sleep_deep = DailySummary.isEmpty() ? 0 : (Integer)(DailySummary.get("Sleep_Deep_Time"));
			int sleep_light = DailySummary.isEmpty() ? 0 : (Integer)(DailySummary.get("Sleep_Light_Time"));
			int sleep_wake = DailySummary.isEmpty() ? 0 : (Integer)(DailySummary.get("Sleep_Wake_Time"));
			Time_Sleep.setTotalMinute(sleep_total);
			// With sleep_total at 0 these divisions give NaN and print as NaN%, which is why the
			// zero branch below writes over them.
			Deep_Sleep.setText(String.format(Locale.US, "%.1f",(sleep_deep*100.0)/sleep_total)+"%");
			Light_Sleep.setText(String.format(Locale.US, "%.1f",(sleep_light*100.0)/sleep_total)+"%");
			Wake_Sleep.setText(String.format(Locale.US, "%.1f",(sleep_wake*100.0)/sleep_total)+"%");
			if(sleep_total == 0){
				Time_Sleep.setTotalMinute(0);
				Deep_Sleep.setText(   "0.0%");
				Light_Sleep.setText("0.0%");
				Wake_Sleep.setText("0.0%");
				SleepGraph.setTimeLine(0, 32);
				SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
				// Series 0, 1 and 2 feed the deep, light and wake layers.
				SleepGraph.setDeepSleep(Aldi_app.getSleepGraph(0));
				SleepGraph.setLightSleep(Aldi_app.getSleepGraph(1));
				SleepGraph.setWakeTime(Aldi_app.getSleepGraph(2));
				SleepGraph.Redraw();
			}
			else{
				// The timeline starts at the sleep start value and spans four times end minus
				// start, so start 10 and end 18 give setTimeLine(10, 32).
				int gapTime = (Integer)(DailySummary.get("Sleep_End_Time")) - (Integer)(DailySummary.get("Sleep_Start_Time"));
				SleepGraph.setTimeLine((Integer)(DailySummary.get("Sleep_Start_Time")), gapTime*4);
				SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
				SleepGraph.setDeepSleep(Aldi_app.getSleepGraph(0)); 
				SleepGraph.setLightSleep(Aldi_app.getSleepGraph(1));
				SleepGraph.setWakeTime(Aldi_app.getSleepGraph(2));
				SleepGraph.Redraw();
				// Scrolls back to the left edge after the redraw.
				scroll.scrollTo(0, 0);
			}
		
		}
		catch(Exception e)
		{
			// Any failure, including a ClassCastException from a map value that is not an Integer,
			// is logged, and the views keep whatever was set before it.
			Log.e("WB_sleep", "DataReload failed", e);
		}
	}
}
