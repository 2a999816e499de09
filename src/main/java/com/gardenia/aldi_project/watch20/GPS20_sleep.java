/*
 * Shows a sleep summary fragment: total sleep time, the deep, light and wake shares as
 * percentages, and a sleep chart. onCreateView inflates the layout and binds its views into static
 * fields, and onResume calls DataReload, which reads the daily summary and graph series from the
 * application object. With zero total sleep, the chart and labels are reset to fixed defaults.
 */
package com.gardenia.aldi_project.watch20;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

/**
 * View references are static, so every instance of this fragment shares them and the most recently
 * created view overwrites them.
 */
public class GPS20_sleep                            extends Fragment
{
	private static Aldi_application 			Aldi_app;
	private static SharedPreferences 	        Prefs;
	private static View 						view;

	private static WristBand_sleepchart         SleepGraph;
	private static com.gardenia.aldi_project.ulity.cs_TextView_Time_h_m 				Time_Sleep;
	private static TextView 					Deep_Sleep;
	private static TextView 					Light_Sleep;
	private static TextView 					Wake_Sleep;
	private static com.gardenia.aldi_project.ulity.Horizontalscroll					    scroll;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		// Inflated without a parent, so the layout's root layout parameters are not applied from a
		// container.
		view 							= inflater.inflate(R.layout.wb_sleep, null);
		Aldi_app						= (Aldi_application)getActivity().getApplicationContext();
		Prefs 					        = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		InitComp();
		return view;
	}

	@Override
	public void onResume()
	{
		// Data loads on every resume, so returning to the fragment shows the current summary.
		DataReload();
		super.onResume();
	}

	private void InitComp()
	{
		Deep_Sleep          						= (TextView) 	                                view.findViewById(R.id.wb_sleep_deep_val);
		Light_Sleep         						= (TextView) 	                                view.findViewById(R.id.wb_sleep_light_val);
		Wake_Sleep          						= (TextView) 	                                view.findViewById(R.id.wb_sleep_wake_val);
		Time_Sleep          						= (cs_TextView_Time_h_m) 		                view.findViewById(R.id.wb_sleep_icon_val);
		scroll          							= (Horizontalscroll) 	                        view.findViewById(R.id.wb_sleep_scroll);
		SleepGraph          						= (WristBand_sleepchart)                        view.findViewById(R.id.wb_sleep_graph_sleep);

		// Sets the color and text size of the total-time view once, at bind time.
		Time_Sleep.SetBlueColor();
		Time_Sleep.set_h_m_STextSize();
	}

	public void DataReload()
	{
		try
		{
			int startTime 									= 0;
			int endTime 									= 0;

			// Sleep
			int screenWidth 								= getActivity().getWindowManager().getDefaultDisplay().getWidth();
			SleepGraph.setScreenSize(screenWidth);
			SleepGraph.setTimeLine(0,32);
			SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
			SleepGraph.Redraw();

			// Each duration is cast from Object to int, so a missing key or a non-Integer value
			// throws; the catch at the end then skips the remaining updates.
			HashMap<String, Object> db_Summary 				            = Aldi_app.GPS20_getDailySummary(false);
			int totalSleep 									= (int)db_Summary.get("Sleep_Total_Time");
			int deepSleep  									= (int)db_Summary.get("Sleep_Deep_Time");
			int lightSleep 									= (int)db_Summary.get("Sleep_Light_Time");
			int wakeTime   									= (int)db_Summary.get("Sleep_Wake_Time");

			Time_Sleep.setTotalMinute(totalSleep);
			// Each share is that phase over the total, with one decimal and US locale so the
			// separator is always a dot: 120 deep of 480 total gives 25.0%.
			Deep_Sleep.setText(new StringBuilder().append(String.format(Locale.US, "%.1f", ((double)deepSleep*100) / (double)totalSleep)).append("%").toString());
			Light_Sleep.setText(String.format(Locale.US, "%.1f", ((double)lightSleep*100) / (double)totalSleep) + "%");
			Wake_Sleep.setText(String.format(Locale.US, "%.1f", ((double)wakeTime*100) / (double)totalSleep) + "%");

			// When the total is 0, the divisions above yield NaN or Infinity, so this branch
			// replaces those texts with 0.0%.
			if(totalSleep == 0)
			{
				Time_Sleep.setTotalMinute(0);
				Deep_Sleep.setText("0.0%");
				Light_Sleep.setText("0.0%");
				Wake_Sleep.setText("0.0%");

				SleepGraph.setTimeLine(0,32);
				SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
				SleepGraph.setDeepSleep(Aldi_app.GPS20_getSleepGraph(0));   // deep sleep
				SleepGraph.setLightSleep(Aldi_app.GPS20_getSleepGraph(1));  // light sleep
				SleepGraph.setWakeTime(Aldi_app.GPS20_getSleepGraph(2));    // wake time
				SleepGraph.Redraw();
			}
			else
			{
				// The start and end keys are read only when some sleep is recorded.
				startTime 										= (int)db_Summary.get("Sleep_Start_Time");
				endTime 										= (int)db_Summary.get("Sleep_End_Time");

				// The chart starts at the recorded start time and spans four times the
				// end-minus-start difference.
				int fullTime 									= endTime - startTime;
				SleepGraph.setTimeLine(startTime,fullTime*4);
				SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
				SleepGraph.setDeepSleep(Aldi_app.GPS20_getSleepGraph(0));   // deep sleep
				SleepGraph.setLightSleep(Aldi_app.GPS20_getSleepGraph(1));  // light sleep
				SleepGraph.setWakeTime(Aldi_app.GPS20_getSleepGraph(2));    // wake time
				SleepGraph.Redraw();

				// Scrolls back to the left edge so the chart opens at its start.
				scroll.scrollTo(0,0);
			}
		}
		catch (Exception e){}
	}
}
