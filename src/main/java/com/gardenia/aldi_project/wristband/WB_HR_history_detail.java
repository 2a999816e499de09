/*
 * Shows one stored heart-rate workout record in detail. onCreate looks the record up by the table
 * name passed in the launching intent, sets the action-bar title from the record's date, binds the
 * views and then fills them. Binding must come first, because LoadList and LoadPieChart write into
 * the fields InitComp sets. LoadList turns the record's comma-separated heart-rate samples into a
 * downsampled chart series, then passes the highest reading to LoadPieChart, which shows the three
 * heart-rate zone times as durations and percentages. Units and formats come from shared
 * preferences, and tapping the speed/pace panel switches between speed and pace.
 */
package com.gardenia.aldi_project.wristband;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.graphview.HRM_chart;
import com.gardenia.aldi_project.graphview.HRM_piechart;
import com.gardenia.aldi_project.ulity.XY_chart_dataset;
import com.fenvinia.data.Data_HeartRate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WB_HR_history_detail extends Activity {

	
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	/**
	 * Record loaded once in onCreate; every display method reads from it.
	 */
	private Data_HeartRate DataHR;
	

	private TextView tv_val_duration;
	private TextView tv_val_steps;
	private TextView tv_val_calories;
	private TextView tv_val_distance;
	private TextView tv_val_hr;
	private TextView tv_val_spdpace;
	private TextView tv_title_spdpace;
	private TextView tv_unit_spdpace;
	
	private TextView tv_hr_max_val;
	private TextView tv_hr_max_per;
	
	private TextView tv_high_max_val;
	private TextView tv_high_max_per;
	
	private TextView tv_low_max_val;
	private TextView tv_low_max_per;
	
	private HRM_piechart PieChart;
	private LinearLayout Layout_PieChart;
	private RelativeLayout Layout_SpeedPace;
	private HRM_chart Chart;
	
	/**
	 * Kilometres-to-miles factor, used for speed, pace and distance when the metric setting is
	 * off.
	 */
	private double KMtoMilemulti = 0.621371192;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_history_data);
		
		Aldi_app = (Aldi_application)getApplicationContext();
		Prefs = this.getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);

		// getExtras returns null when the intent carries no extras, and the next line would then
		// throw; the record key is read from the WB_HR_form_Table_Name extra.
		Bundle extras = getIntent().getExtras();
		String tablename = extras.getString("WB_HR_form_Table_Name");
		DataHR = Aldi_app.HeartRate_getHistoryData(tablename);

		InitActionBar(DataHR.getDate());
		InitComp();
		LoadList();

	}
	
	
	private void InitActionBar(String date)
	{
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled (true);
		getActionBar().setCustomView(R.layout.custom_titlebar_history_wristband);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);			
		Drawable bg = getResources().getDrawable(R.drawable.title_bg);
		getActionBar().setBackgroundDrawable(bg);	
		TextView title_msg = (TextView)findViewById(R.id.titlebar_msg);


		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance(); 
		// If the stored date does not match yy-MM-dd HH:mm:ss, the exception is swallowed and the
		// title shows the current time instead.
		try{ c.setTime(sdf.parse(date)); }catch (Exception e) {}
		
		SimpleDateFormat timedf;
		
		// Both settings default to true, so without saved preferences the title uses the
		// day-first, 24-hour form.
		if(Prefs.getBoolean("Setting_User_24_Hour", true)) {
			if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
				timedf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			}else{
				timedf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			}
		} else {
			if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
				timedf = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
			}else{
				timedf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
			}
		}
		
		title_msg.setText(timedf.format(c.getTime()));
		
		RelativeLayout title_edit = (RelativeLayout)findViewById(R.id.titlebar_edit_layout);
		title_edit.setVisibility(View.GONE);
		
		RelativeLayout title_back = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
		// The custom back area forwards to onBackPressed, so it behaves like the system back key.
		title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WB_HR_history_detail.this.onBackPressed();
			}
		});
		

		
	}
	
	
	private void InitComp()
	{
		tv_val_duration = (TextView)findViewById(R.id.wb_history_duration_val);
		tv_val_steps = (TextView)findViewById(R.id.wb_history_step_val);
		tv_val_calories = (TextView)findViewById(R.id.wb_history_calories_val);
		tv_val_distance = (TextView)findViewById(R.id.wb_history_distance_val);
		tv_val_spdpace = (TextView)findViewById(R.id.wb_history_speedpace_val);
		tv_val_hr = (TextView)findViewById(R.id.wb_history_hrm_val);
		tv_title_spdpace = (TextView)findViewById(R.id.wb_history_speedpace_title);
		tv_unit_spdpace = (TextView)findViewById(R.id.wb_history_speedpace_unit);
		
		tv_hr_max_val = (TextView)findViewById(R.id.wb_history_piechart_vhigh_val);
		tv_hr_max_per = (TextView)findViewById(R.id.wb_history_piechart_vhigh_per);
		
		tv_high_max_val = (TextView)findViewById(R.id.wb_history_piechart_mod_val);
		tv_high_max_per = (TextView)findViewById(R.id.wb_history_piechart_mod_per);
		
		tv_low_max_val = (TextView)findViewById(R.id.wb_history_piechart_vlow_val);
		tv_low_max_per = (TextView)findViewById(R.id.wb_history_piechart_vlow_per);
		
		PieChart = (HRM_piechart)findViewById(R.id.wb_history_piechart);
		Layout_PieChart = (LinearLayout)findViewById(R.id.wb_history_piechart_layout);
		
		Layout_SpeedPace = (RelativeLayout)findViewById(R.id.wb_history_speedpace_layout);
		Layout_SpeedPace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stored flag is flipped and committed first, then read again, so the branch
				// below draws the new mode. This block repeats LoadList's speed/pace block, so a
				// change to one must be made in the other too.
				Prefs.edit().putBoolean("WB_HeartRate_isDisplaySpeed", !Prefs.getBoolean("WB_HeartRate_isDisplaySpeed", true)).commit();
				if(Prefs.getBoolean("WB_HeartRate_isDisplaySpeed", true)){
					//Speed
					tv_title_spdpace.setText(getString(R.string.Chest_main_title_Speed));
					if(Prefs.getBoolean("Setting_User_isMetric", true)) {
						tv_unit_spdpace.setText(getString(R.string.Unit_KmH));
						// Speed is divided by 10 and then by 100, 1000 in all: a stored 12000
						// shows as 12.00.
						tv_val_spdpace.setText(String.format("%.2f",(double)(DataHR.getSpeed()/10)/100));
					}
					else {
						tv_unit_spdpace.setText(getString(R.string.Unit_MileH));									
						tv_val_spdpace.setText(String.format("%.2f",(((double)(DataHR.getSpeed()/10))*KMtoMilemulti)/100));
					}								
				} 
				else{
					//Pace
					tv_title_spdpace.setText(getString(R.string.Chest_main_title_Pace));
					if(Prefs.getBoolean("Setting_User_isMetric", true)) {
						tv_unit_spdpace.setText(getString(R.string.Unit_pKm));
						// Pace is worked out from the speed per hour in the chosen unit;
						// SpeedToPace turns it into minutes and seconds.
						tv_val_spdpace.setText(SpeedToPace(((double)DataHR.getSpeed()/1000)));
					}
					else {
						tv_unit_spdpace.setText(getString(R.string.Unit_pMileH));									
						tv_val_spdpace.setText(SpeedToPace(((double)DataHR.getSpeed()*KMtoMilemulti)/1000));
					}
				}
				
			}
		});
		
		
		
		Chart = (HRM_chart)findViewById(R.id.wb_history_chart_graph);
		Chart.setDisplay_Duration(true);
		Chart.SkipSpeedDisplay(true);
	}
	
	
	private void LoadList()
	{
		// Formats a count of seconds by adding it to a fixed midnight, so 3725 seconds gives
		// 1:02:05. Only the time of day is printed, so 24 hours or more wrap back round.
		SimpleDateFormat hms = new SimpleDateFormat("H:mm:ss");
		Calendar c = Calendar.getInstance(); 
		c.set(2011, 1, 1, 0, 0,0);
		c.add(Calendar.SECOND, DataHR.getDuration_Time());  	
		tv_val_duration.setText(hms.format(c.getTime()));
		
		tv_val_steps.setText(String.valueOf(DataHR.getStep()));
		// Stored calories are divided by 10000 for display.
		tv_val_calories.setText(String.valueOf(DataHR.getCalories()/10000));
		if(Prefs.getBoolean("WB_HeartRate_isDisplaySpeed", true)){
			//Speed
			tv_title_spdpace.setText(getString(R.string.Chest_main_title_Speed));
			if(Prefs.getBoolean("Setting_User_isMetric", true)) {
				tv_unit_spdpace.setText(getString(R.string.Unit_KmH));
				tv_val_spdpace.setText(String.format("%.2f",(double)(DataHR.getSpeed()/10)/100));
			}
			else {
				tv_unit_spdpace.setText(getString(R.string.Unit_MileH));									
				tv_val_spdpace.setText(String.format("%.2f",(((double)(DataHR.getSpeed()/10))*KMtoMilemulti)/100));
			}								
		} 
		else{
			//Pace
			tv_title_spdpace.setText(getString(R.string.Chest_main_title_Pace));
			if(Prefs.getBoolean("Setting_User_isMetric", true)) {
				tv_unit_spdpace.setText(getString(R.string.Unit_pKm));
				tv_val_spdpace.setText(SpeedToPace(((double)DataHR.getSpeed()/1000)));
			}
			else {
				tv_unit_spdpace.setText(getString(R.string.Unit_pMileH));									
				tv_val_spdpace.setText(SpeedToPace(((double)DataHR.getSpeed()*KMtoMilemulti)/1000));
			}
		}
		
		// Distance is divided by 100000 and then by 100, so a stored 50000000 shows as 5.00, or as
		// 3.11 when converted to miles.
		if(Prefs.getBoolean("Setting_User_isMetric", true))
			tv_val_distance.setText(String.format("%.2f",((double)(DataHR.getDistance()/100000))/100));
		else
			tv_val_distance.setText(String.format("%.2f",((double)(DataHR.getDistance()/100000)*KMtoMilemulti)/100));
		tv_val_hr.setText(String.valueOf(DataHR.getAvgHeartRate()));
		
		int Duration = 1;
		// Samples are comma-separated integers. Only a token followed by a comma is read, so a
		// last token with no trailing comma is dropped. A non-numeric or empty token makes
		// Integer.valueOf throw NumberFormatException, which nothing here catches.
		String Buffer = DataHR.getHeartRateValue();
		
		int MaxHR = 0;
		String tempData;
		ArrayList<Integer> BeatStroke_Value = new ArrayList<Integer>();
		while(Buffer.contains(","))
		{				
			tempData = Buffer.substring(0, Buffer.indexOf(","));
			
			// Readings below 40 are left out of the peak passed to the pie chart.
			if(Integer.valueOf(tempData) >= 40)
			{
				if( Integer.valueOf(tempData) > MaxHR)
					MaxHR = Integer.valueOf(tempData);
			}
			
			// Codes 0, 1, 4 and 5 repeat the previous plotted value (0 if there is none yet),
			// codes 2 and 3 plot 0, and any other value is plotted as it is. For example
			// "72,0,2,80," plots 72, 72, 0, 80, with a peak of 80.
			if((Integer.valueOf(tempData) == 0) || (Integer.valueOf(tempData) == 1) || (Integer.valueOf(tempData) == 4) || (Integer.valueOf(tempData) == 5)){
				if(BeatStroke_Value.size() > 0){
					BeatStroke_Value.add(BeatStroke_Value.get(BeatStroke_Value.size()-1));
				}else{
					BeatStroke_Value.add(0);
				}
			}else if((Integer.valueOf(tempData) == 2) || (Integer.valueOf(tempData) == 3)){
				BeatStroke_Value.add(0);
			}else{
				BeatStroke_Value.add(Integer.valueOf(tempData));
			}
			
			// Drops the token just read and its comma, so the loop moves on.
			Buffer = Buffer.substring(Buffer.indexOf(",")+1);
			}
		
		// Sample periods 0, 1 and 2 place points 4 x-units apart; any other period places them 1
		// apart.
		if((DataHR.getSamplePeriod() == 0) || (DataHR.getSamplePeriod() == 1) || (DataHR.getSamplePeriod() == 2) )
			Duration = 4;
		
		ArrayList<XY_chart_dataset> DataSet = new ArrayList<XY_chart_dataset>();
		for(int i = 0 ; i < BeatStroke_Value.size() ; i++){
			DataSet.add(new XY_chart_dataset((i*Duration),BeatStroke_Value.get(i)));
		}
		
		
		// Keeps every Step-th point, so the chart gets at most 150 points. For example 450 points
		// give Step 4 and keep 113; fewer than 150 are all kept, and an empty series stays empty.
		int Step = (DataSet.size()/150) + 1;
		ArrayList<XY_chart_dataset> NewDataSet_Gallery = new ArrayList<XY_chart_dataset>();
		for(int j = 0 ; j < DataSet.size() ; j = j + (Step*1) ){
			NewDataSet_Gallery.add(DataSet.get(j));
		}
		
		Chart.setHRDataset(NewDataSet_Gallery);
		Chart.ReDrawGraph();
		
		LoadPieChart(MaxHR);
		
	}
	/**
	 * Converts a speed per hour into an mm:ss pace per unit of distance. Result holds minutes
	 * times 100, so its last two digits are hundredths of a minute, later turned into seconds:
	 * speed 8 gives Result 750, or 7.5 minutes, shown as 07:30. Zero, speeds under 0.1 (negatives
	 * included) and paces over 99 minutes all show 99:59.
	 */
	private static String SpeedToPace(double Speed){
		
		Log.d("DebugMessage", "Show Speed: "+ Speed);
		String Result_Text = "";
		double Result;
		if(Speed == 0){
			Result_Text = "00:00";
		}
		else if(Speed < 0.1){
			Result_Text = "99:59";
		}else{
			Result = (1/(Speed/60))*100;
			
			if(Result/100 > 99){
				Result_Text = "99:59";
			}
			else{		
					
				// The minutes are padded to two digits. The seconds are rounded from the
				// hundredths, so 99 hundredths become 59 and the seconds never reach 60.
				if((Result/100) == 0)
					Result_Text += "00:" ;
				else
					Result_Text += ((Result/100) < 10 ? "0":"") + ((int)(Result/100)) + ":" ; //HH:
				
				//MM
				if(round(((int)Result%100)/100.0*60) < 10)
					Result_Text +=  "0"+Integer.toString(round(((int)Result%100)/100.0*60)); 
				else
					Result_Text += Integer.toString(round(((int)Result%100)/100.0*60));
			
			}
		}
		// This also catches the zero-speed case, so a stopped reading shows 99:59 rather than
		// 00:00.
		if(Result_Text.equals("0:00") || Result_Text.equals("00:00"))
			Result_Text = "99:59";
		
		return Result_Text;
	}
	
	/**
	 * Rounds half away from zero: 59.4 gives 59, 2.5 gives 3 and -2.5 gives -3.
	 */
	private static int round(double a) {
		int temp = (int) (Math.abs(a) + 0.5);
		if (a < 0) {
			temp *= -1.0;
		}
		return temp;
	}
	
	private void LoadPieChart(int MaxHR)
	{
		SimpleDateFormat hms = new SimpleDateFormat("H:mm:ss");
		Calendar c = Calendar.getInstance(); 
		c.set(2011, 1, 1, 0, 0,0);
		c.add(Calendar.SECOND, DataHR.getUpHeartRate_Time());  	
		tv_hr_max_val.setText(hms.format(c.getTime()));
		
		// The calendar is reused, so it is reset to the fixed midnight before each zone's seconds
		// are added.
		c.set(2011, 1, 1, 0, 0,0);
		c.add(Calendar.SECOND, DataHR.getInRangeHeartRate_Time());  	
		tv_high_max_val.setText(hms.format(c.getTime()));
		
		c.set(2011, 1, 1, 0, 0,0);
		c.add(Calendar.SECOND, DataHR.getLowHeartRate_Time());  	
		tv_low_max_val.setText(hms.format(c.getTime()));
		
		int Total = (DataHR.getInRangeHeartRate_Time() + 
					 DataHR.getUpHeartRate_Time() + 
					 DataHR.getLowHeartRate_Time());
		
		
		if(Total > 0 ){
			
			Log.d("DebugMessage", "Check :" + Total + "|" + 
					 DataHR.getUpHeartRate_Time() + "|" + 
					 DataHR.getInRangeHeartRate_Time());
			
			// Integer percentages are truncated, and the low share takes the remainder, so the
			// three always add up to 100. For example, up 100 s, in range 200 s and low 50 s give
			// 28, 57 and 15.
			int ansUp = (DataHR.getUpHeartRate_Time() * 100) / Total;
			int ansHigh = (DataHR.getInRangeHeartRate_Time() * 100) / Total;
			int ansLow = 100 - ansHigh - ansUp;
			
			tv_hr_max_per.setText(String.valueOf(ansUp) + " %");
			tv_high_max_per.setText(String.valueOf(ansHigh) + " %");
			tv_low_max_per.setText(String.valueOf(ansLow) + " %");

			PieChart.SetHeartRate(DataHR.getAvgHeartRate(), MaxHR);
			// Shares are passed in tenths of a percent, summing to 1000, with 0 in the second and
			// fourth slots.
			PieChart.SetDegreeOfSector(ansUp*10, 0, ansHigh*10,0, ansLow*10);
			
			Layout_PieChart.setVisibility(View.VISIBLE);
				
		}else{
			// With no zone time recorded, the whole pie section is hidden and its percentage texts
			// are not set.
			Layout_PieChart.setVisibility(View.GONE);
		}
		
	}
	
}
