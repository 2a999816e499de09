/*
 * Shows one saved heart-rate workout from history: summary numbers, a speed, pace, distance and
 * heart-rate chart, a lap table and a five-zone heart-rate pie, with a way to publish a share
 * link. onCreateView binds the views in InitComp, sets units and chart-axis switches in InitValue,
 * then LoadData reads the summary, track points and laps held by the application object and fills
 * every widget. LapRefresh rebuilds the lap table both on load and whenever the pace/speed toggle
 * flips. Metric or imperial display, pace-or-speed and duration-or-distance chart axis are all
 * read from SharedPreferences each time they are needed, so a toggle's effect persists.
 * GenerateLink is public and reads the already-filled summary TextViews, so it only gives useful
 * values after LoadData has run.
 */
package com.gardenia.aldi_project.hrm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.graphview.HRM_chart;
import com.gardenia.aldi_project.graphview.HRM_piechart;
import com.gardenia.aldi_project.hrm.fileformat.LapData;
import com.gardenia.aldi_project.hrm.fileformat.MovingAverage;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.gardenia.aldi_project.hrm.fileformat.WorkoutData;
import com.gardenia.aldi_project.ulity.CustomLapAdapter;
import com.gardenia.aldi_project.ulity.ListUtility;
import com.gardenia.aldi_project.ulity.XY_chart_dataset;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HRM_history_data extends Fragment {

	private View view;
	private SharedPreferences Prefs;
	private Aldi_application Aldi_app;

	private HRM_chart Chart;
	private HRM_piechart PieChart;
	
	private TextView Duration_val,Speed_val,Calories_val,Distance_val,Pace_val,Heart_val;
	private TextView Speed_unit,Calories_unit,Distance_unit,Pace_unit,Heart_unit;
	private TextView List_SpdPa_Unit,List_Distance_Unit,List_Spdpa;
	private TextView Distance_Sel,Duration_Sel;
	
	private TextView Per_vhigh,Per_high,Per_mod,Per_low,Per_vlow;
	private TextView Val_vhigh,Val_high,Val_mod,Val_low,Val_vlow;
	
	private ListView LapLisView;
	
	/**
	 * Factor applied to kilometre values, and to km/h speeds, to get the imperial figures shown
	 * when Setting_User_isMetric is false.
	 */
	private double KMtoMilemulti = 0.621371192;
	
	/**
	 * Activity type name looked up in LoadData from R.array.activity_type by the summary's type
	 * index; GenerateLink sends it URL-encoded.
	 */
	private String Type_val;
	
	/**
	 * Static, so it holds the last link built by any instance of this fragment; it is only written
	 * and logged in GenerateLink.
	 */
	private static String Gen_URL="";
	
	private TextView ChangeChart;
	/**
	 * Mirror of the HRM_main_Display_Pace preference; true means the chart and lap table show pace
	 * rather than speed.
	 */
	private boolean isDispalyPace = true;
	
	private LinearLayout PieCharLayout;
	
	private View Comment_Line;
	private RelativeLayout Comment_Layout;
	private EditText Comment_Box;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		// The order below matters: Prefs must exist before InitComp reads the pace setting, and
		// the views bound in InitComp are used by InitValue and LoadData; InitValue also tells the
		// chart the unit system before LoadData hands it the datasets.
		view = inflater.inflate(R.layout.hrm_history_data, null);
		Aldi_app = (Aldi_application)getActivity().getApplicationContext();
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name),Activity.MODE_PRIVATE);
		InitComp();
		InitValue();
		LoadData();
		return view;
	}
	
	/**
	 * Builds a share URL from the values already shown in the summary TextViews, posts it on a
	 * background thread, then hands the photo id to the host activity. SelectedDate must be at
	 * least 10 characters long, because its first 10 replace the TIME placeholder. Only parameter
	 * names and the type value are URL-encoded; the other values are appended as displayed, with a
	 * unit string added.
	 */
	public void GenerateLink(int Type,String SelectedDate){
		
		
		// Set uniq ID.
		SimpleDateFormat time_format = new SimpleDateFormat("HHmmss");
		Calendar cal = Calendar.getInstance();
		// Id is the user's stored code (or "---"), then the current HHmmss, then 6 random hex
		// characters, e.g. code + "143015" + "3fa91c".
		String uniq_id = Prefs.getString("Setting_User_Unique_Code", "---")+time_format.format(cal.getTime())+getRandomHexString(6);
		
		// The base address can be overridden with the Server_Link system property.
		String URL = System.getProperty("Server_Link", "https://share.example/") + "sharing/image.php?photoID="+uniq_id;

		try {
			URL += "&"+URLEncoder.encode(getString(R.string.title_bar_chest_normal), "UTF-8").replace("/", "@").replace(" ", "_") + "=";
			// TIME is only a placeholder here; it is swapped for the real date once all parameters
			// are appended.
			URL += "&"+URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8") + "="
								+ "TIME"  ;
			// The metric and imperial branches differ only in the unit suffixes put on speed, pace
			// and distance.
			if(Prefs.getBoolean("Setting_User_isMetric", true)){
				
				URL += "&"+URLEncoder.encode(getString(R.string.Share_duration), "UTF-8") + "="
						+ Duration_val.getText().toString()  ;
				URL += "&"+URLEncoder.encode(getString(R.string.Share_speed), "UTF-8") + "="
						+ Speed_val.getText().toString()+getString(R.string.Unit_KmH)  ;
				URL += "&"+URLEncoder.encode(getString(R.string.Share_pace), "UTF-8") + "="
						+ Pace_val.getText().toString()+getString(R.string.Unit_pKm)  ;
				URL += "&"+URLEncoder.encode(getString(R.string.Share_cal), "UTF-8") + "="
						+ Calories_val.getText().toString()  ;
				URL += "&"+URLEncoder.encode(getString(R.string.Share_distance), "UTF-8") + "="
						+ Distance_val.getText().toString()+getString(R.string.Unit_Km)  ;
				URL += "&"+URLEncoder.encode(getString(R.string.Share_hr), "UTF-8") + "="
						+ Heart_val.getText().toString()  ;
				URL += "&"+URLEncoder.encode(getString(R.string.Share_type), "UTF-8") + "="
						+ URLEncoder.encode(Type_val.toString(), "UTF-8")  ;
			}
			else{
				URL += "&"+URLEncoder.encode(getString(R.string.Share_duration), "UTF-8") + "="
						+ Duration_val.getText().toString()  ;
				URL += "&"+URLEncoder.encode(getString(R.string.Share_speed), "UTF-8") + "="
						+ Speed_val.getText().toString()+getString(R.string.Unit_MileH)  ;
				URL += "&"+URLEncoder.encode(getString(R.string.Share_pace), "UTF-8") + "="
						+ Pace_val.getText().toString()+getString(R.string.Unit_pMileH)  ;
				URL += "&"+URLEncoder.encode(getString(R.string.Share_cal), "UTF-8") + "="
						+ Calories_val.getText().toString()  ;
				URL += "&"+URLEncoder.encode(getString(R.string.Share_distance), "UTF-8") + "="
						+ Distance_val.getText().toString()+getString(R.string.Unit_Mile)  ;
				URL += "&"+URLEncoder.encode(getString(R.string.Share_hr), "UTF-8") + "="
						+ Heart_val.getText().toString()   ;
				URL += "&"+URLEncoder.encode(getString(R.string.Share_type), "UTF-8") + "="
						+ URLEncoder.encode(Type_val.toString(), "UTF-8")  ;
			}
		}
		catch (Exception e) {} 

		//Replace realDate to URL
		URL = URL.replace("TIME", SelectedDate.substring(0, 10));
		
		Gen_URL=URL;
		final String postURL = URL;
		
		Log.d("DebugMessage", "Check Output Link : "+Gen_URL);
		
		// Fire-and-forget POST: the response is not read, any error is ignored, and the finally
		// block shuts the client's connection manager down whether or not the request succeeded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();  
				try {
					HttpPost post;       
					post = new HttpPost(postURL);
					client.execute(post);
					
				} catch (Exception e) {}
				finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
		
		((HRM_history_Fragmentactivity)getActivity()).Share(Type, uniq_id);
	}
	
	/**
	 * Appends the hex form of random ints, each 1 to 8 characters long because leading zeros are
	 * dropped, until there are at least numchars characters, then cuts to exactly numchars.
	 */
	private String getRandomHexString(int numchars){
	    Random r = new Random();
	    StringBuffer sb = new StringBuffer();
	    while(sb.length() < numchars){
	      sb.append(Integer.toHexString(r.nextInt()));
	    }

	    return sb.toString().substring(0, numchars);
	}
	
	private void InitComp(){
		PieCharLayout = (LinearLayout)view.findViewById(R.id.hrm_history_piechart_layout);
		Chart = (HRM_chart)view.findViewById(R.id.hrm_history_chart_graph);

		Duration_val = (TextView)view.findViewById(R.id.hrm_history_duration_val);
		Speed_val = (TextView)view.findViewById(R.id.hrm_history_speed_val);
		Calories_val = (TextView)view.findViewById(R.id.hrm_history_calories_val);
		Distance_val = (TextView)view.findViewById(R.id.hrm_history_distance_val);
		Pace_val = (TextView)view.findViewById(R.id.hrm_history_pace_val);
		Heart_val = (TextView)view.findViewById(R.id.hrm_history_hrm_val);
		Speed_unit = (TextView)view.findViewById(R.id.hrm_history_speed_unit);
		Calories_unit = (TextView)view.findViewById(R.id.hrm_history_calories_unit);
		Distance_unit = (TextView)view.findViewById(R.id.hrm_history_distance_unit);
		Pace_unit = (TextView)view.findViewById(R.id.hrm_history_pace_unit);
		Heart_unit = (TextView)view.findViewById(R.id.hrm_history_hrm_unit);
		LapLisView = (ListView)view.findViewById(R.id.hrm_main_laplist_hr_listview);
		List_Distance_Unit = (TextView)view.findViewById(R.id.hrm_main_laplist_distance_unit);
		List_SpdPa_Unit = (TextView)view.findViewById(R.id.hrm_main_laplist_spdpa_unit);
		List_Spdpa = (TextView)view.findViewById(R.id.hrm_main_laplist_spdpa);
		Per_vhigh = (TextView)view.findViewById(R.id.hrm_history_piechart_vhigh_per);
		Per_high = (TextView)view.findViewById(R.id.hrm_history_piechart_high_per);
		Per_mod = (TextView)view.findViewById(R.id.hrm_history_piechart_mod_per);
		Per_low = (TextView)view.findViewById(R.id.hrm_history_piechart_low_per);
		Per_vlow = (TextView)view.findViewById(R.id.hrm_history_piechart_vlow_per);
		Val_vhigh = (TextView)view.findViewById(R.id.hrm_history_piechart_vhigh_val);
		Val_high = (TextView)view.findViewById(R.id.hrm_history_piechart_high_val);
		Val_mod = (TextView)view.findViewById(R.id.hrm_history_piechart_mod_val);
		Val_low = (TextView)view.findViewById(R.id.hrm_history_piechart_low_val);
		Val_vlow = (TextView)view.findViewById(R.id.hrm_history_piechart_vlow_val);
		
		PieChart = (HRM_piechart)view.findViewById(R.id.hrm_history_piechart);
		
		Distance_Sel = (TextView)view.findViewById(R.id.hrm_history_chart_distance_sel);
		Duration_Sel = (TextView)view.findViewById(R.id.hrm_history_chart_duration_sel);
		
		// Initial pace/speed choice comes from the stored preference, defaulting to pace.
		isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
		
		Comment_Line = view.findViewById(R.id.hrm_history_comment_Line);
		Comment_Layout = (RelativeLayout)view.findViewById(R.id.hrm_history_comment_Layout);
		Comment_Box = (EditText)view.findViewById(R.id.hrm_history_comment_comment);

		
		ChangeChart = (TextView)view.findViewById(R.id.hrm_history_chart_type);
		// Flips the stored pace/speed preference and rereads it into isDispalyPace, then redraws
		// the chart and rebuilds the lap table, whose header and value column depend on the same
		// preference.
		ChangeChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("HRM_main_Display_Pace", !isDispalyPace).commit();
				isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
				Chart.setDisplay_Pace(isDispalyPace);
				Chart.ReDrawGraph();

				LapRefresh();
				
				
			}
		});
		
		
	}
	/**
	 * Sets the summary unit labels and the chart's unit system, then wires the Distance/Duration
	 * switch pair, which both styles the selected button and stores the choice before redrawing
	 * the chart.
	 */
	private void InitValue(){


		if(Prefs.getBoolean("Setting_User_isMetric", true)){
			Speed_unit.setText(getString(R.string.Unit_KmH));
			Distance_unit.setText(getString(R.string.Unit_Km));
			Pace_unit.setText(getString(R.string.Unit_pKm));
			Chart.setDisplay_Metric(true);
			
			
		}
		else{
			Speed_unit.setText(getString(R.string.Unit_MileH));
			Distance_unit.setText(getString(R.string.Unit_Mile));
			Pace_unit.setText(getString(R.string.Unit_pMileH));		
			Chart.setDisplay_Metric(false);
		}
		
		// The stored axis choice, defaulting to duration, decides which of the two buttons starts
		// highlighted.
		if(Prefs.getBoolean("Setting_User_History_Graph_Duration", true)){
			Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
			Duration_Sel.setTextColor(Color.rgb(255,255,255));
			Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
			Distance_Sel.setTextColor(Color.rgb(29,155,245));

		}else{
			Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
			Distance_Sel.setTextColor(Color.rgb(255,255,255));
			Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
			Duration_Sel.setTextColor(Color.rgb(29,155,245));
		}
		Distance_Sel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Distance_Sel.setTextColor(Color.rgb(255,255,255));
				Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Duration_Sel.setTextColor(Color.rgb(29,155,245));
				// commit() writes the preference synchronously, so the read on the next line
				// already sees the new value.
				Prefs.edit().putBoolean("Setting_User_History_Graph_Duration", false).commit();
				Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
				Chart.ReDrawGraph();
				
			}
		});

		Duration_Sel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Duration_Sel.setTextColor(Color.rgb(255,255,255));
				Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Distance_Sel.setTextColor(Color.rgb(29,155,245));
				Prefs.edit().putBoolean("Setting_User_History_Graph_Duration", true).commit();
				Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
				Chart.ReDrawGraph();
			}
		});




	}
	/**
	 * Runs in one pass over the track points, building four datasets indexed alike, a running
	 * distance and heart-rate zone counts, then fills the summary, lap table, chart and pie chart
	 * from them. Distances from the summary are in km and durations in seconds.
	 */
	private void LoadData(){
		// Summary Data
		SummaryData TempSUM = Aldi_app.Chest_getHistory_Summary();
		// Track points
		ArrayList<WorkoutData> TempWorkout = Aldi_app.Chest_getHistory_Pt();

		// Time Format
		SimpleDateFormat s_time_format = new SimpleDateFormat("H:mm:ss");	

		/*
		 * Summary
		 */
		String types[] = getResources().getStringArray(R.array.activity_type);
		// The summary's type index must be within the bounds of the activity_type array.
		Type_val = types[TempSUM.getType()];
		
		int i;
		Calendar cal = Calendar.getInstance();
		// Adding the duration in seconds to a fixed midnight and formatting H:mm:ss gives elapsed
		// time, e.g. 3725 s shows 1:02:05; only the time of day is formatted, so 24 hours or more
		// wraps around.
		cal.set(2011, 1, 1, 0, 0, 0);
		cal.add(Calendar.SECOND, TempSUM.getDuration());
		Duration_val.setText(s_time_format.format(cal.getTime()));
		
		// km divided by seconds times 3600 gives km/h, e.g. 5 km in 1800 s is 10 km/h; a zero
		// duration gives speed 0.
		double Current_Speed = (TempSUM.getDuration()==0)?0:(TempSUM.getDistance()/TempSUM.getDuration())*3600;
		Speed_val.setText(String.format("%.1f", (Prefs.getBoolean("Setting_User_isMetric", true))?Current_Speed:Current_Speed*KMtoMilemulti));
		Calories_val.setText(TempSUM.getCalories());
		Distance_val.setText(String.format("%.2f", (Prefs.getBoolean("Setting_User_isMetric", true))?TempSUM.getDistance():TempSUM.getDistance()*KMtoMilemulti));


		
		// SpeedToPace returns mm:ss with two minute digits, so a leading 0 is cut: 10 km/h gives
		// "06:00" and shows "6:00". "----" and "99:59" are kept as is.
		Pace_val.setText((SpeedToPace((Prefs.getBoolean("Setting_User_isMetric", true))?Current_Speed:Current_Speed*KMtoMilemulti)).startsWith("0")?SpeedToPace((Prefs.getBoolean("Setting_User_isMetric", true))?Current_Speed:Current_Speed*KMtoMilemulti).substring(1):SpeedToPace((Prefs.getBoolean("Setting_User_isMetric", true))?Current_Speed:Current_Speed*KMtoMilemulti));

		
		// Comments are stored with "#@!" marking line breaks; the box is disabled in both
		// branches, so the comment is read-only here.
		if(TempSUM.getComment().equals("")){
			Comment_Line.setVisibility(View.GONE);
			Comment_Layout.setVisibility(View.GONE);
			Comment_Box.setText("");
			Comment_Box.setEnabled(false);
		}
		else{
			Comment_Line.setVisibility(View.VISIBLE);
			Comment_Layout.setVisibility(View.VISIBLE);
			Comment_Box.setText(TempSUM.getComment().replace("#@!","\n"));
			Comment_Box.setEnabled(false);
		}
		

		
		// Heart Data
		int	Val_HR_Vhigh = TempSUM.getHR_Vhigh();
		// The zone limits come from the summary: a rate at or above Vhigh is very high, at or
		// above High is high, at or above Low is moderate, at or above Vlow is low, and anything
		// lower is very low.
		int Val_HR_High = TempSUM.getHR_High();
		int Val_HR_Low = TempSUM.getHR_Low();
		int Val_HR_Vlow = TempSUM.getHR_Vlow();

		// speed average to reduce jitter
		MovingAverage filterSPD = new MovingAverage(12); 
		// Speed and pace each get their own 12-sample moving average, so both smooth the raw speed
		// independently.
		MovingAverage filterPA = new MovingAverage(12); 

		int max_hr = 0;
		// A previous position of exactly (0,0) is treated as "no fix yet", so no distance is added
		// for the first point.
		double prev_lat=0,prev_lon=0;
		// Running distance in whole metres; each segment is truncated to metres before it is
		// added.
		int cur_distance=0;
		int cnt_vhigh,cnt_high,cnt_mod,cnt_low,cnt_vlow;
		
		ArrayList<XY_chart_dataset> speedDatasetRaw = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> paceDatasetRaw = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> distanceDatasetRaw = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> heartDatasetRaw = new ArrayList<XY_chart_dataset>();
		
		
		cnt_vhigh=cnt_high=cnt_mod=cnt_low=cnt_vlow=0;
		int total_hr=0,total_cnt=0;
		XY_chart_dataset distance_tmp;
		XY_chart_dataset speedDataset_tmp;
		XY_chart_dataset paceDataset_tmp;
		XY_chart_dataset hrDataset_tmp;
		for(i=0;i<TempWorkout.size();i++){
	
			
			double cur_lat = TempWorkout.get(i).getLatitude();
			double cur_lon = TempWorkout.get(i).getLongitude();
	
			
			if(!((prev_lat==0)&&(prev_lon==0))){
				double distance = LatLonToDistKM(prev_lat,prev_lon,cur_lat,cur_lon);
				double distance_real = distance;
				// A segment longer than 1 km adds nothing but still moves the previous position
				// forward, so the next segment is measured from the jumped-to point.
				if(distance_real>1){ // ignore jumps over 1 km
					distance = 0;
				}
				
				cur_distance += (int)(distance*1000);
			}

			// the last point reaches at least the summary distance
			if(i==(TempWorkout.size()-1)){
				// E.g. a track summing to 4870 m with a summary distance of 5.0 km ends at 5000 m;
				// a larger track total is kept.
				if(cur_distance<(TempSUM.getDistance()*1000)){
					cur_distance = (int)(TempSUM.getDistance()*1000);
				}
			}

			// X is the point's index in every dataset. Speed is stored as tenths (12.3 km/h
			// becomes 123) and pace as seconds, while distance stays in metres or is scaled by the
			// mile factor.
			if(Prefs.getBoolean("Setting_User_isMetric", true)){
				distance_tmp = new XY_chart_dataset(TempWorkout.get(i).getIndex(),cur_distance);
				speedDataset_tmp = new XY_chart_dataset(TempWorkout.get(i).getIndex(),(int)filterSPD.add(TempWorkout.get(i).getSpeed()*10));
				paceDataset_tmp = new XY_chart_dataset(TempWorkout.get(i).getIndex(),SpeedToPaceSecond(filterPA.add(TempWorkout.get(i).getSpeed())));
			}else{
				distance_tmp = new XY_chart_dataset(TempWorkout.get(i).getIndex(),(int)((cur_distance*KMtoMilemulti)));
				speedDataset_tmp = new XY_chart_dataset(TempWorkout.get(i).getIndex(),(int)filterSPD.add(TempWorkout.get(i).getSpeed()*10*KMtoMilemulti));
				paceDataset_tmp = new XY_chart_dataset(TempWorkout.get(i).getIndex(),SpeedToPaceSecond(filterPA.add(TempWorkout.get(i).getSpeed()*KMtoMilemulti)));
			}
			hrDataset_tmp = new XY_chart_dataset(TempWorkout.get(i).getIndex(),TempWorkout.get(i).getHeartRate());
			
			// Each point adds one entry to all four lists, keeping them the same length and
			// aligned by position, which the down-sampling loop below relies on.
			speedDatasetRaw.add(speedDataset_tmp);
			heartDatasetRaw.add(hrDataset_tmp);
			paceDatasetRaw.add(paceDataset_tmp);
			distanceDatasetRaw.add(distance_tmp);
			
			
			// A heart rate of 0 is still charted but is left out of the average, the maximum and
			// the zone counts.
			if(TempWorkout.get(i).getHeartRate()!=0){
				
				total_cnt+=1;
				total_hr+=TempWorkout.get(i).getHeartRate();
				// Get Max
				if(TempWorkout.get(i).getHeartRate()>max_hr)	max_hr = TempWorkout.get(i).getHeartRate();
				
				// HR CNT
				if(TempWorkout.get(i).getHeartRate()>=Val_HR_Vhigh){
					cnt_vhigh++;
				}
				else if((TempWorkout.get(i).getHeartRate()<Val_HR_Vhigh)&&(TempWorkout.get(i).getHeartRate()>=Val_HR_High)){
					cnt_high++;
				}
				else if((TempWorkout.get(i).getHeartRate()<Val_HR_High)&&(TempWorkout.get(i).getHeartRate()>=Val_HR_Low)){
					cnt_mod++;
				}
				else if((TempWorkout.get(i).getHeartRate()<Val_HR_Low)&&(TempWorkout.get(i).getHeartRate()>=Val_HR_Vlow)){
					cnt_low++;
				}
				else{
					cnt_vlow++;
				}
				
			}
			prev_lat = cur_lat;
			prev_lon = cur_lon;
			
			
		}
		
		
		// Heart rate display.
		if(TempSUM.getHeartRate()!=0){
			// The summary's own heart rate wins; otherwise the integer mean of non-zero samples is
			// shown, or nothing when there were none.
			Heart_val.setText(String.valueOf(TempSUM.getHeartRate()));
		}
		else{
			Heart_val.setText((total_cnt==0)?"":String.valueOf(total_hr/total_cnt));
		}


		LapRefresh();
		
		
		
		// reduce point (for chart)
		int max_track_point = 150;
		int stride = 1;
		// Keeps roughly 150 points or fewer: 1000 points give sample 7, so indices 0, 7, ..., 994
		// (143 points) are kept; fewer than 150 keep every point, and an empty track gives empty
		// datasets.
		int sample = speedDatasetRaw.size()/max_track_point+1;
		ArrayList<XY_chart_dataset> speedDataset_TEMP = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> paceDataset_TEMP = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> distanceDataset_TEMP = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> hearDataset_TEMP = new ArrayList<XY_chart_dataset>();
		
		for(i=0;i<speedDatasetRaw.size();i+=(stride*sample)){
			speedDataset_TEMP.add(speedDatasetRaw.get(i));
			paceDataset_TEMP.add(paceDatasetRaw.get(i));
			distanceDataset_TEMP.add(distanceDatasetRaw.get(i));
			hearDataset_TEMP.add(heartDatasetRaw.get(i));
		}

		Chart.setSpeedDataset(speedDataset_TEMP);
		Chart.setHRDataset(hearDataset_TEMP);
		Chart.setPaceDataset(paceDataset_TEMP);
		Chart.setDistanceDataset(distanceDataset_TEMP);
		Chart.ReDrawGraph();
		
		// The pie is shown only when at least one non-zero heart rate was counted, which also
		// keeps the zone total passed to PieChartRefresh above zero.
		if(total_cnt==0){
			PieCharLayout.setVisibility(View.GONE);
		}else{
			PieCharLayout.setVisibility(View.VISIBLE);
			PieChartRefresh(cnt_vhigh,cnt_high,cnt_mod,cnt_low,cnt_vlow,max_hr,total_hr/total_cnt);
		}
	 	
		
	}
	// Set Percent for 5 region
	public void PieChartRefresh(int vhight,int hight,int mod, int low, int vlow,int max_hr,int avg_hr){
		// Each zone is a share of the five-zone total; the total must be positive for these
		// percentages to be numbers.
		Per_vhigh.setText( String.format("%.1f", Math.abs( ((float)vhight*100/(vhight+hight+mod+low+vlow)) ) )+"%");
		Per_high.setText( String.format("%.1f", Math.abs( ((float)hight*100/(vhight+hight+mod+low+vlow)) ) )+"%");
		Per_mod.setText( String.format("%.1f", Math.abs( ((float)mod*100/(vhight+hight+mod+low+vlow)) ) )+"%");
		Per_low.setText( String.format("%.1f", Math.abs( ((float)low*100/(vhight+hight+mod+low+vlow)) ) )+"%");
		//Because it must sum 100 percent 
		Per_vlow.setText( String.format("%.1f", Math.abs( 100-((float)vhight*100/(vhight+hight+mod+low+vlow))-((float)hight*100/(vhight+hight+mod+low+vlow))-((float)mod*100/(vhight+hight+mod+low+vlow))-((float)low*100/(vhight+hight+mod+low+vlow))) )+"%");  
		//Refresh Text 
		Log.d("Aldi_Debug", "5 dividison : "+vhight+" "+hight+" "+mod+" "+low+" "+vlow);
		// Each count is formatted as seconds in h:mm:ss: 3725 gives 1:02:05 and 700 gives 0:11:40.
		// The minute pad tests the remainder against 600 seconds, i.e. ten minutes.
		Val_vhigh.setText((vhight/3600)+":"+((vhight%3600>=600)?"":"0")+((vhight%3600)/60)+":"+((vhight%60>9)?"":"0")+(vhight%60));
		Val_high.setText((hight/3600)+":"+((hight%3600>=600)?"":"0")+((hight%3600)/60)+":"+((hight%60>9)?"":"0")+(hight%60));
		Val_mod.setText((mod/3600)+":"+((mod%3600>=600)?"":"0")+((mod%3600)/60)+":"+((mod%60>9)?"":"0")+(mod%60));
		Val_low.setText((low/3600)+":"+((low%3600>=600)?"":"0")+((low%3600)/60)+":"+((low%60>9)?"":"0")+(low%60));
		Val_vlow.setText((vlow/3600)+":"+((vlow%3600>=600)?"":"0")+((vlow%3600)/60)+":"+((vlow%60>9)?"":"0")+(vlow%60));

		//Refresh range Pie Chart
		PieChart.SetDegreeOfSector( (((float)(vhight)*1000/(vhight+hight+mod+low+vlow))), (((float)(hight)*1000/(vhight+hight+mod+low+vlow))), (((float)(mod)*1000/(vhight+hight+mod+low+vlow))), (((float)(low)*1000/(vhight+hight+mod+low+vlow))), (((float)(vlow)*1000/(vhight+hight+mod+low+vlow))));
		PieChart.SetHeartRate(avg_hr, max_hr);


	}
	
	
	/**
	 * Rebuilds the lap list header and rows from the application's lap data using the current unit
	 * and pace/speed preferences. It reads the preference rather than isDispalyPace.
	 */
	public void LapRefresh(){
		boolean displayPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
		if(Prefs.getBoolean("Setting_User_isMetric", true)){
			List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
			if(displayPace){
				List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Pace));
				List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_pkm));
			}
			else{
				List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Speed));
				List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_kmh));
			}
			
			
			
		}
		else{
			List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));	
			if(displayPace){
				List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Pace));
				List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_pmile));
			}
			else{
				List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Speed));
				List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_mileh));
			}

		}
		// Lap Data
		ArrayList<LapData> TempLapData = Aldi_app.Chest_getHistory_Lap();
		ArrayList<HashMap<String, Object>> ListData = new ArrayList<HashMap<String, Object>>();
		for(LapData all:TempLapData){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("LAP_NUMBER", String.valueOf(all.getLap()));
			if(Prefs.getBoolean("Setting_User_isMetric", true)){
				map.put("LAP_DISTANCE", String.format("%.2f", all.getDistance()));
				if(displayPace){
					// Metric pace uses the lap's stored pace text as is, while imperial pace is
					// computed from the lap speed converted to mph.
					map.put("LAP_SPDPA", all.getPace());
				}
				else{
					map.put("LAP_SPDPA", String.format("%.1f", all.getSpeed()));
				}
				
			}
			else{
				map.put("LAP_DISTANCE", String.format("%.2f", all.getDistance()*KMtoMilemulti));
				if(displayPace){
					
					map.put("LAP_SPDPA", SpeedToPace(((all.getSpeed()*KMtoMilemulti))));
				}
				else{
					map.put("LAP_SPDPA", String.format("%.1f", all.getSpeed()*KMtoMilemulti));
				}
				
			}
			map.put("LAP_DURATION", all.getDuration());
			map.put("LAP_CALORIES", String.format("%.1f", all.getCalories()));
			// A lap heart rate of 0 shows as an empty cell.
			map.put("LAP_HR", (all.getHeartRate()==0)?"":String.valueOf(all.getHeartRate()));
			displayPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
			ListData.add(map);
		}
		CustomLapAdapter adapter = new CustomLapAdapter(getActivity(), 0, ListData);
		LapLisView.setAdapter(adapter);
		// Height is set from the rows so every lap is shown at full length.
		ListUtility.setListViewHeightBasedOnChildren(LapLisView);
		
		
	}

	
	
	/**
	 * Haversine great-circle distance in km on a sphere of radius 6373 km; identical points give
	 * 0.
	 */
	private double LatLonToDistKM(double lat1, double lon1, double lat2, double lon2) {

		   double R = 6373; // km
		   double dLat = Math.toRadians(lat2 - lat1);
		   double dLon = Math.toRadians(lon2 - lon1);
		   double courrenta = Math.pow(Math.sin(dLat / 2),2) +
		        Math.pow(Math.sin(dLon / 2),2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
		   double c = 2 * Math.atan2(Math.sqrt(courrenta), Math.sqrt(1-courrenta));
		   double d = R * c;
		   
		   return d;
	}

	/**
	 * Converts a speed into a pace text of minutes per distance unit. The whole minutes are the
	 * integer part of 100 times 60 divided by speed, scaled back by 100; the fraction of a minute
	 * becomes seconds. For example, 8 km/h gives 750, so "07:" plus 50/100 of 60 = 30 seconds,
	 * giving "07:30". A speed of 0 gives "----" and any speed below 0.6 gives "99:59".
	 */
	private static String SpeedToPace(double speed) {

    	double pace = (1/(speed/60))*100;
		String ret = "00:00";
		
		if(speed==0){
			ret = "00:00";
		}
		else if(speed<0.6){
			ret = "99:59";
		}
		else{
			ret = "";
			ret += ((pace/100)==0)?"00:":((pace/100)<10)?"0":"";
			ret += ((pace/100)==0)?"":(int)(pace/100)+":";
			
			// Only the hundredths of the minute count are kept, and multiplying them by 60 gives
			// seconds; 750 keeps 50, which becomes 30 seconds.
			int pace_range = (int)pace%100;// ex 402 2 is the range for speed in second
			pace = round((pace_range/100.0*60));
			if(pace<10){
				ret += "0"+Integer.toString((int)pace);
			}else{
				ret += Integer.toString((int)pace);
			}


		}
		
		
		// A zero result in either form is shown as "----".
		return (ret.equals("0:00")||ret.equals("00:00"))?"----":ret;
	}
	
	// Fix Round function for java system.
	private static int round(double a){
		double tempa;
		int result;
		tempa = Math.abs(a);
		result = (int)tempa;
		if(tempa - result < 0.5){ // float part < 0.5
			if(a<0){
				return -result;
			}
			else{
				return result;
			}
		}else{
			if (a < 0) {
		        return -(result + 1);
		    }
		    else{
		        return result + 1;
		    }
		}
	}
	
	/**
	 * Pace as whole seconds per unit for the chart, e.g. 10 gives 360 s. Zero or negative speed
	 * gives 0, and slow speeds are capped at 1200 s, so 2 gives 1200 rather than 1800.
	 */
	private static int SpeedToPaceSecond(double speed){
    	int pace = 0;
		if(speed>0){
			pace = (int)((1/(speed/60))*60);
		}
		return (pace>1200)?1200:pace;
	}

}
