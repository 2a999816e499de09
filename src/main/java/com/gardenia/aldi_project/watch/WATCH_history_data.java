/*
 * Shows one stored watch workout: summary values, a chart of speed, pace, distance, heart rate and
 * altitude, a heart-rate zone pie, and a lap list. It can also post a share link. onCreateView
 * inflates the layout, InitComp binds the views, InitValue sets unit labels and the chart-axis
 * selectors, and LoadData reads the summary, points and laps from the application object. LoadData
 * converts values to the unit mode in preferences (nautical first, then metric or imperial), thins
 * the points and hands them to the chart. Click handlers write preferences and the drawing code
 * rereads them. GenerateLink reads the texts LoadData filled, so LoadData must have run first.
 */
package com.gardenia.aldi_project.watch;

import android.content.Context;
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
import com.gardenia.aldi_project.hrm.fileformat.MovingAverage;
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

public class WATCH_history_data extends Fragment {

	private HRM_chart				Chart;
	private HRM_piechart			PieChart;
	
	private LinearLayout PieCharLayout;
	private ListView LapLisView;

	private TextView				Duration_val;
	private TextView				Speed_val;
	private TextView				Calories_val;
	private TextView				Distance_val;
	private TextView				Pace_val;
	private TextView				Heart_val;
	
	private TextView				Speed_unit;
	private TextView 				Calories_unit;
	private TextView 				Distance_unit;
	private TextView 				Pace_unit;
	private TextView 				Heart_unit;
	
	private TextView List_Distance_Unit;
	private TextView List_SpdPa_Unit;
	private TextView List_Spdpa;

	private TextView				ChangeChart;

	private TextView				Per_vhigh;		
	private TextView				Per_high;		
	private TextView				Per_mod;		
	private TextView				Per_low;		
	private TextView				Per_vlow;		
	
	private TextView				Val_vhigh;
	private TextView				Val_mod;
	private TextView				Val_vlow;
	
	private TextView  Distance_Sel;
	private TextView  Duration_Sel;
	/**
	 * Kilometres-to-miles factor; in imperial mode, kilometre distances and km/h speeds are
	 * multiplied by it.
	 */
	private double   KMtoMilemulti = 0.621371192;
	/**
	 * Mirrors the HRM_main_Display_Pace preference; the chart-type click handler uses it to flip
	 * that preference.
	 */
	private boolean isDispalyPace = true;

	private Aldi_application	Aldi_app;
	private SharedPreferences	Prefs;
	private RelativeLayout				Comment_Layout;
	private View							Comment_Line;
	private EditText            Comment_Box;
	private View view;

	/**
	 * Kilometres summed from point-to-point GPS distances in LoadData; these replace the summary
	 * figures when the summary distance is zero.
	 */
	private double DistanceFromData;
	/**
	 * Kilometres per nautical mile; in nautical mode, km and km/h values are divided by it.
	 */
	private double KMtoNM								=	1.852;
	/**
	 * Feet per metre, applied to altitudes when the metric preference is off.
	 */
	private double MtoFt								= 3.28;
	/**
	 * Activity-type label picked in LoadData and sent as the type parameter by GenerateLink.
	 */
	private String      Type_val;
	/**
	 * LoadData sets this true before the point loop, so only indices that are multiples of four
	 * are charted, with x = index / 4.
	 */
	private boolean sectorDamage = false;
	/**
	 * Set true once any point has a nonzero altitude; LoadData never resets it to false.
	 */
	private boolean haveAltitude = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent; every later findViewById call goes through this view.
		view = inflater.inflate(R.layout.watch_history_data, null);
		
		// Get application object and preferences
		Aldi_app = (Aldi_application) getActivity().getApplicationContext();
		// Prefs must exist before InitComp, which reads the pace preference. InitComp must run
		// before InitValue and LoadData, because both write to the views it binds.
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		
		// Init all of component
		InitComp();
		
		// Init all of component value
		InitValue();
		
		// Draw data 
		LoadData();
		
		return view;
	}
	
	/**
	 * Builds a share URL from the displayed summary texts, posts it on a background thread, and
	 * asks the host activity to share using the same photo ID. The host must be a
	 * WATCH_history_Fragmentactivity. datetime needs at least ten characters, since its first ten
	 * fill the TIME placeholder.
	 */
	public void GenerateLink(final int index, String datetime){
		SimpleDateFormat df					=	new SimpleDateFormat("HHmmss");
		Calendar cal						=	Calendar.getInstance();

		// The photo ID is the stored user code (or "---"), then the current time as HHmmss, then
		// six random hex digits.
		String PhotoID_front = Prefs.getString("Setting_User_Unique_Code", "---") +df.format(cal.getTime())+getRandomHexString(6);
		// The base address comes from the Server_Link system property when it is set, otherwise
		// from the built-in default.
		String url1 = System.getProperty("Server_Link", "https://www.activity-share.example/") + "sharing/image.php?photoID=" + PhotoID_front;
		// Adds the watch-settings label as a parameter with an empty value, its slashes turned
		// into @ and spaces into underscores.
		url1  +=  "&"+(getString(R.string.All_Settings_watch)).replace("/","@").replace(" ","_")+"=";
		try {
			// Parameter names are URL-encoded and TIME is replaced after the try block. Displayed
			// values are appended as shown, followed by the unit string of the active mode; only
			// the activity type is encoded.
			url1+="&" +URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8")+"="+ "TIME";
			// Unit precedence matches the display: the nautical setting wins over the metric or
			// imperial choice.
			if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
				url1+="&" +URLEncoder.encode(getString(R.string.Share_duration), "UTF-8")+"="+ Duration_val.getText().toString();
				url1+="&" +URLEncoder.encode(getString(R.string.Share_speed), "UTF-8")+"="+ Speed_val.getText().toString() + getString(R.string.Unit_speed_NM);
				url1+="&" +URLEncoder.encode(getString(R.string.Share_pace), "UTF-8")+"="+  Pace_val.getText().toString() + getString(R.string.Unit_pace_NM);
				url1+="&" +URLEncoder.encode(getString(R.string.Share_cal), "UTF-8")+"="+ Calories_val.getText().toString();
				url1+="&" +URLEncoder.encode(getString(R.string.Share_distance), "UTF-8")+"="+ Distance_val.getText().toString() + getString(R.string.Unit_NM);
				url1+="&" +URLEncoder.encode(getString(R.string.Share_hr), "UTF-8")+"="+ Heart_val.getText().toString();
				url1+="&" +URLEncoder.encode(getString(R.string.Share_type),   "UTF-8")+"="+ URLEncoder.encode(Type_val.toString(),   "UTF-8");
			}
			else {
				if (Prefs.getBoolean("Setting_User_isMetric", true)) {
					url1+="&" +URLEncoder.encode(getString(R.string.Share_duration), "UTF-8")+"="+ Duration_val.getText().toString();
					url1+="&" +URLEncoder.encode(getString(R.string.Share_speed), "UTF-8")+"="+ Speed_val.getText().toString() + getString(R.string.Unit_KmH);
					url1+="&" +URLEncoder.encode(getString(R.string.Share_pace), "UTF-8")+"="+  Pace_val.getText().toString() + getString(R.string.Unit_pKm);
					url1+="&" +URLEncoder.encode(getString(R.string.Share_cal), "UTF-8")+"="+ Calories_val.getText().toString();
					url1+="&" +URLEncoder.encode(getString(R.string.Share_distance), "UTF-8")+"="+ Distance_val.getText().toString() + getString(R.string.Unit_Km);
					url1+="&" +URLEncoder.encode(getString(R.string.Share_hr), "UTF-8")+"="+ Heart_val.getText().toString();
					url1+="&" +URLEncoder.encode(getString(R.string.Share_type), "UTF-8")+"="+ URLEncoder.encode(Type_val.toString(), "UTF-8");
				} else {
					url1+="&" +URLEncoder.encode(getString(R.string.Share_duration), "UTF-8")+"="+ Duration_val.getText().toString();
					url1+="&" +URLEncoder.encode(getString(R.string.Share_speed), "UTF-8")+"="+ Speed_val.getText().toString() + getString(R.string.Unit_MileH);
					url1+="&" +URLEncoder.encode(getString(R.string.Share_pace), "UTF-8")+"="+  Pace_val.getText().toString() + getString(R.string.Unit_pMileH);
					url1+="&" +URLEncoder.encode(getString(R.string.Share_cal), "UTF-8")+"="+ Calories_val.getText().toString();
					url1+="&" +URLEncoder.encode(getString(R.string.Share_distance), "UTF-8")+"="+ Distance_val.getText().toString() + getString(R.string.Unit_Mile);
					url1+="&" +URLEncoder.encode(getString(R.string.Share_hr), "UTF-8")+"="+ Heart_val.getText().toString();
					url1+="&" +URLEncoder.encode(getString(R.string.Share_type),   "UTF-8")+"="+ URLEncoder.encode(Type_val.toString(),   "UTF-8");
				}

			}
		} catch (Exception e) {

		}

		// If encoding throws, url1 keeps only the parameters appended before the failure. The
		// replace swaps every occurrence of TIME in the URL, not just the placeholder, for the
		// first ten characters of datetime.
		final String post_url = url1.replace("TIME",datetime.substring(0,10));
		// The post runs on its own thread because Android throws NetworkOnMainThreadException for
		// network calls on the main thread. Errors are ignored, and the connection manager is shut
		// down either way.
		Thread t = new Thread(new Runnable() {
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost httppost = new HttpPost(post_url);
					httpclient.execute(httppost);
				} catch (Exception e) {

				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			}
		});
		// Share is called as soon as the thread starts; it does not wait for the post to complete.
		t.start();
		((WATCH_history_Fragmentactivity)getActivity()).Share(index,PhotoID_front);

	}

	/**
	 * Integer.toHexString gives one to eight digits with no leading zeros, so chunks are appended
	 * until there are at least numchars digits, then the result is cut to numchars. For 6, one
	 * eight-digit chunk usually suffices.
	 */
	private String getRandomHexString(int numchars){
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		while(sb.length() < numchars){
			sb.append(Integer.toHexString(r.nextInt()));
		}

		return sb.toString().substring(0, numchars);
	}
	
	/**
	 * Binds every view this fragment uses to a field and installs the chart-type toggle. The
	 * nautical and metric preferences are read later, in the handler and in LoadData.
	 */
	private void InitComp(){
		
		PieCharLayout = (LinearLayout) view.findViewById(R.id.hrm_history_piechart_layout);
		Chart = (HRM_chart) view.findViewById(R.id.hrm_history_chart_graph);
		
		Duration_val = (TextView) view.findViewById(R.id.hrm_history_duration_val);
		Speed_val    = (TextView) view.findViewById(R.id.hrm_history_speed_val);
		Calories_val    = (TextView) view.findViewById(R.id.hrm_history_calories_val);
		Distance_val    = (TextView) view.findViewById(R.id.hrm_history_distance_val);
		Pace_val    = (TextView) view.findViewById(R.id.hrm_history_pace_val);
		Heart_val    = (TextView) view.findViewById(R.id.hrm_history_hrm_val);
		
		Speed_unit = (TextView) view.findViewById(R.id.hrm_history_speed_unit);
		Calories_unit = (TextView) view.findViewById(R.id.hrm_history_calories_unit);
		Distance_unit = (TextView) view.findViewById(R.id.hrm_history_distance_unit);
		Pace_unit = (TextView) view.findViewById(R.id.hrm_history_pace_unit);
		Heart_unit = (TextView) view.findViewById(R.id.hrm_history_hrm_unit);
		
		LapLisView = (ListView) view.findViewById(R.id.hrm_main_laplist_hr_listview);
		
		List_Distance_Unit = (TextView) view.findViewById(R.id.hrm_main_laplist_distance_unit);
		List_SpdPa_Unit    = (TextView) view.findViewById(R.id.hrm_main_laplist_spdpa_unit);
		List_Spdpa    = (TextView) view.findViewById(R.id.hrm_main_laplist_spdpa);
		
		Per_vhigh      = (TextView) view.findViewById(R.id.hrm_history_piechart_vhigh_per);		
		Per_high       = (TextView) view.findViewById(R.id.hrm_history_piechart_high_per);				
		Per_mod        = (TextView) view.findViewById(R.id.hrm_history_piechart_mod_per);					
		Per_low        = (TextView) view.findViewById(R.id.hrm_history_piechart_low_per);	
		Per_vlow       = (TextView) view.findViewById(R.id.hrm_history_piechart_vlow_per);	
		
		Val_vhigh       = (TextView) view.findViewById(R.id.hrm_history_piechart_vhigh_val);		
		Val_mod       = (TextView) view.findViewById(R.id.hrm_history_piechart_mod_val);	
		Val_vlow       = (TextView) view.findViewById(R.id.hrm_history_piechart_vlow_val);		
		
		PieChart   = (HRM_piechart) view.findViewById(R.id.hrm_history_piechart);
		
		ChangeChart  = (TextView) view.findViewById(R.id.hrm_history_chart_type);
		
		Distance_Sel  = (TextView) view.findViewById(R.id.hrm_history_chart_distance_sel);
		Duration_Sel  = (TextView) view.findViewById(R.id.hrm_history_chart_duration_sel);
		// Cached for the chart-type toggle; LoadData and LapRefresh read the preference directly.
		isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);

		Comment_Line = view.findViewById(R.id.watch_history_comment_Line);
		Comment_Layout = (RelativeLayout)view.findViewById(R.id.watch_history_comment_Layout);
		Comment_Box = (EditText) view.findViewById(R.id.watch_history_comment_comment);
		
		ChangeChart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// commit writes synchronously, so the read right after it returns the flipped
				// value. The chart and lap-list header then both follow that value.
				Prefs.edit().putBoolean("HRM_main_Display_Pace", !isDispalyPace).commit();
				isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
				
				Chart.setDisplay_Pace(isDispalyPace);
				// The nautical flag is passed again so the redrawn chart labels match the current
				// unit mode.
				if (Prefs.getBoolean("Setting_Watch_Neutical", false)){
					Chart.setisDisplayNM(true);
				}else{
					Chart.setisDisplayNM(false);
				}
				
				// Redraw graph
				Chart.ReDrawGraph();
				// Lap rows are rebuilt because the pace/speed column header and contents depend on
				// the flag just flipped.
				LapRefresh();
			}
		});
		
	}
	
	/**
	 * Sets the summary unit labels from the nautical and metric preferences. Styles the
	 * duration/distance x-axis selectors from the stored choice and installs their click handlers.
	 * Nautical mode also sets the chart to metric display.
	 */
	private void InitValue(){
		
		if (Prefs.getBoolean("Setting_Watch_Neutical", false)){
			Speed_unit.setText(getString(R.string.Unit_speed_NM));
			Distance_unit.setText(getString(R.string.Unit_NM));
			Pace_unit.setText(getString(R.string.Unit_pace_NM));
			Chart.setDisplay_Metric(true);
		}else{ 
			
			if (Prefs.getBoolean("Setting_User_isMetric", true)){
				Speed_unit.setText(getString(R.string.Unit_KmH));
				Distance_unit.setText(getString(R.string.Unit_Km));
				Pace_unit.setText(getString(R.string.Unit_pKm));
				Chart.setDisplay_Metric(true);
			}else{
				Speed_unit.setText(getString(R.string.Unit_MileH));
				Distance_unit.setText(getString(R.string.Unit_Mile));
				Pace_unit.setText(getString(R.string.Unit_pMileH));
				Chart.setDisplay_Metric(false);
			}
		}
		
		// Duration is the default axis when nothing is stored. The selected button gets the "on"
		// background with white text; the other gets the "off" background with blue text.
		if (Prefs.getBoolean("Setting_User_History_Graph_Duration", true)){
			Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
			Duration_Sel.setTextColor(Color.rgb(255, 255, 255));
			
			Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
			Distance_Sel.setTextColor(Color.rgb(29, 155, 245));
			
		}else{
			Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
			Distance_Sel.setTextColor(Color.rgb(255, 255, 255));
			
			Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
			Duration_Sel.setTextColor(Color.rgb(29, 155, 245));
		}
		
		Distance_Sel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Distance_Sel.setTextColor(Color.rgb(255, 255, 255));
				
				Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Duration_Sel.setTextColor(Color.rgb(29, 155, 245));
				
				// The choice is stored, then read back for the chart, so the chart follows the
				// stored value.
				Prefs.edit().putBoolean("Setting_User_History_Graph_Duration", false).commit();
				
				Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
				
				// Redraw graph
				Chart.ReDrawGraph();
				
			}
		});
		
		Duration_Sel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Duration_Sel.setTextColor(Color.rgb(255, 255, 255));
				
				Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Distance_Sel.setTextColor(Color.rgb(29, 155, 245));

				Prefs.edit().putBoolean("Setting_User_History_Graph_Duration", true).commit();
				
				Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
				
				// Redraw graph
				Chart.ReDrawGraph();
				
			}
		});	
	}

	/**
	 * Fills the summary texts, builds per-point chart series, thins them, and draws the chart, lap
	 * list and zone pie. The summary, points and laps come from the application object, which must
	 * already hold the selected workout.
	 */
	private void LoadData(){

		// Reset on each load; DistanceFromData accumulates in the point loop below.
		sectorDamage = false;
		DistanceFromData = 0;
		// Get point and summary data
		BLEwatch_summary summary = Aldi_app.GPS_getHistory_Summary();
		ArrayList<BLEwatch_point> Datalist_pt = Aldi_app.GPS_getHistory_Pt();
		SimpleDateFormat df_time		=	new SimpleDateFormat(":mm:ss");
		
		String seq[] = getResources().getStringArray(R.array.activity_type);
		// One nonzero altitude is enough to enable the altitude series for the whole workout.
		for (BLEwatch_point pts: Datalist_pt){
			if (pts.getAltitude() != 0){
				haveAltitude = true;
				break;
			}
		}

		// A negative type maps to the last entry of the activity_type array. Other values index it
		// directly, so they must be smaller than its length.
		if(summary.getType() < 0 ){
			Type_val = seq[seq.length-1];
		}else{
			Type_val = seq[summary.getType()];
		}

		// Month 1 is February. Only minutes and seconds of the shifted time are formatted, while
		// hours come from seconds / 3600, so durations over 24 hours still show. For example, 3725
		// s gives "1" + ":02:05" = "1:02:05".
		Calendar c = Calendar.getInstance();
		c.set( 2011, 1 , 1, 0, 0, 0);
		c.add(Calendar.SECOND, summary.getduration() );	
		
		Duration_val.setText(String.valueOf(summary.getduration()/3600) + df_time.format(c.getTime()));
		double speed = summary.getSpeed();
		// The stored calorie value is divided by 100 before display.
		Calories_val.setText(String.valueOf(summary.getcalories()/100));
		
		// Nautical takes precedence over the metric preference. Pace drops one leading zero, so
		// "05:27" shows as "5:27"; "----" is left as is.
		if (Prefs.getBoolean("Setting_Watch_Neutical", false)){
			Speed_val.setText(String.format("%.1f", speed / KMtoNM));
			Distance_val.setText(String.format("%.2f", summary.getdistance() / KMtoNM));
			Pace_val.setText(
					SpeedToPace(speed / KMtoNM).startsWith("0") 
					?SpeedToPace(speed / KMtoNM).substring(1)
							:SpeedToPace(speed / KMtoNM));
		}else{		
			// Imperial multiplies km and km/h by KMtoMilemulti. Pace is computed from the
			// converted speed, so it is per mile.
			Speed_val.setText(
					String.format("%.1f", Prefs.getBoolean("Setting_User_isMetric", true) 
					? speed 
							: KMtoMilemulti*speed));		
			Distance_val.setText(
					String.format("%.2f", Prefs.getBoolean("Setting_User_isMetric", true) 
					? summary.getdistance() 
							: summary.getdistance()*KMtoMilemulti));	
			Pace_val.setText(
					SpeedToPace(
							Prefs.getBoolean("Setting_User_isMetric", true) 
							? speed 
									: KMtoMilemulti*speed).startsWith("0")
							? SpeedToPace(
									Prefs.getBoolean("Setting_User_isMetric", true) 
									? speed 
											: speed*KMtoMilemulti).substring(1)
											
											:SpeedToPace(
													Prefs.getBoolean("Setting_User_isMetric", true) 
													? speed 
															: speed*KMtoMilemulti));
											
		}
		
		// The comment box is shown read-only. The marker "#@!" in the stored text is turned into
		// line breaks.
		if(summary.getComment().equals("")){
			Comment_Line.setVisibility(View.GONE);	
			Comment_Layout.setVisibility(View.GONE);
			Comment_Box.setText("");
			Comment_Box.setEnabled(false);
			
		}else{
			Comment_Line.setVisibility(View.VISIBLE);	
			Comment_Layout.setVisibility(View.VISIBLE);
			Comment_Box.setText(summary.getComment().replace("#@!", "\n"));
			Comment_Box.setEnabled(false);
		}

		// Joins the characters at indices 1 and 3 of the version string and parses them; for
		// example, "x1.5" gives "15", which is at least 15, so true. A short or non-numeric
		// version string leaves false.
		boolean isVersion15 = false;
		try{
			isVersion15 = Integer.valueOf(summary.getVersion().substring(1,2)+summary.getVersion().substring(3, 4)).intValue() >= 15 ? true:false;
		}catch (Exception e){
		}
		Heart_val.setText(String.valueOf(summary.getHeartRate()));	
		
		// Used only when isVersion15 is false: per-point speed and pace go through
		// MovingAverage.add, and the returned value is charted.
		MovingAverage MAspeed = new MovingAverage(32);
	    MovingAverage MApace = new MovingAverage(32);
		ArrayList<XY_chart_dataset> Datalist_speed    = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> Datalist_pace    = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> Datalist_distance = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> Datalist_hr       = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> Datalist_alt = new ArrayList<XY_chart_dataset>();
		// A previous position of 0,0 stands for "no previous point", so the first point adds no
		// distance.
		double PREV_FLAT = 0;
		double PREV_FLONG = 0;
		
		Chart.setDisplay_Duration( Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
		Chart.setDisplay_Pace( Prefs.getBoolean("HRM_main_Display_Pace", true));
		if (Prefs.getBoolean("Setting_Watch_Neutical", false)){
			Chart.setisDisplayNM(true);
		}else{
			Chart.setisDisplayNM(false);
		}

		Log.d("DebugMessage", "Check size of i: "+ Datalist_pt.size() + "|"+summary.getduration() );
		int i = 0;
		// Only every fourth point is charted
		sectorDamage = true;
		double totalDistance = 0;
		for(i = 0; i < Datalist_pt.size(); i++ )
		{

			double FLAT =       Datalist_pt.get(i).getLatitude();
			double FLONG =      Datalist_pt.get(i).getLongitude();
			double curdistance = 0;
			if(!(PREV_FLAT == 0 && PREV_FLONG ==0)){
				curdistance = LatLonToDistKM(PREV_FLAT,PREV_FLONG,FLAT,FLONG);
				Log.d("DebugMessage", "Check Pro Distance: " + i + "|"+ curdistance) ;
				// A jump of more than 1 km between consecutive points counts as 0 km.
				if(curdistance > 1){curdistance = 0;}
			}
			// On the last point, if the running metres fall short of the summary distance, they
			// are raised to it (in metres, truncated to int). The last segment is still added
			// afterwards.
			if(i == Datalist_pt.size()-1){
				if(totalDistance < summary.getdistance()*1000){ totalDistance = (int) (summary.getdistance() * 1000);}
			}
			// totalDistance is in metres for the chart; DistanceFromData is in kilometres for the
			// fallback summary.
			totalDistance += (curdistance * 1000);
			DistanceFromData += curdistance;

			if(!(sectorDamage && i % 4 != 0)) {
				XY_chart_dataset XYpoint_distance;
				XY_chart_dataset XYpoint_speed;
				XY_chart_dataset XYpoint_pace;
				if (isVersion15) {
					if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
						// Distance points are whole metres, divided by KMtoNM or multiplied by
						// KMtoMilemulti. Speeds are multiplied by 10 and truncated to keep one
						// decimal, e.g. 11.37 becomes 113. Pace points are seconds from
						// SpeedToPaceSecond.
						XYpoint_distance = new XY_chart_dataset(sectorDamage ? i / 4 : i, (int) ((int) totalDistance / KMtoNM));
						XYpoint_speed = new XY_chart_dataset(sectorDamage ? i / 4 : i, (int) ((Datalist_pt.get(i).getSpeed() / KMtoNM) * 10.0));
						XYpoint_pace = new XY_chart_dataset(sectorDamage ? i / 4 : i, SpeedToPaceSecond(Datalist_pt.get(i).getSpeed() / KMtoNM));
					} else {
						if (Prefs.getBoolean("Setting_User_isMetric", true)) {
							XYpoint_distance = new XY_chart_dataset(sectorDamage ? i / 4 : i, (int) totalDistance);
							XYpoint_speed = new XY_chart_dataset(sectorDamage ? i / 4 : i, (int) (1.0 * (Datalist_pt.get(i).getSpeed()) * 10.0));
							XYpoint_pace = new XY_chart_dataset(sectorDamage ? i / 4 : i, SpeedToPaceSecond(Datalist_pt.get(i).getSpeed()));
						} else {
							XYpoint_distance = new XY_chart_dataset(sectorDamage ? i / 4 : i, (int) ((int) totalDistance * KMtoMilemulti));
							XYpoint_speed = new XY_chart_dataset(sectorDamage ? i / 4 : i, (int) (1.0 * (Datalist_pt.get(i).getSpeed()) * 10.0 * KMtoMilemulti));
							XYpoint_pace = new XY_chart_dataset(sectorDamage ? i / 4 : i, SpeedToPaceSecond(Datalist_pt.get(i).getSpeed() * KMtoMilemulti));
						}
					}

				} else {
					if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
						XYpoint_distance = new XY_chart_dataset(sectorDamage ? i / 4 : i, (int) ((int) totalDistance / KMtoNM));
						XYpoint_speed = new XY_chart_dataset(sectorDamage ? i / 4 : i, (int) MAspeed.add(Datalist_pt.get(i).getSpeed() / KMtoNM * 10.0));
						XYpoint_pace = new XY_chart_dataset(sectorDamage ? i / 4 : i, SpeedToPaceSecond(MApace.add(Datalist_pt.get(i).getSpeed() / KMtoNM)));
					} else {
						if (Prefs.getBoolean("Setting_User_isMetric", true)) {
							XYpoint_distance = new XY_chart_dataset(sectorDamage ? i / 4 : i, (int) totalDistance);
							XYpoint_speed = new XY_chart_dataset(sectorDamage ? i / 4 : i, (int) MAspeed.add(Datalist_pt.get(i).getSpeed() * 10.0));
							XYpoint_pace = new XY_chart_dataset(sectorDamage ? i / 4 : i, SpeedToPaceSecond(MApace.add(Datalist_pt.get(i).getSpeed())));
						} else {
							XYpoint_distance = new XY_chart_dataset(sectorDamage ? i / 4 : i, (int) ((int) totalDistance * KMtoMilemulti));
							XYpoint_speed = new XY_chart_dataset(sectorDamage ? i / 4 : i, (int) MAspeed.add(Datalist_pt.get(i).getSpeed() * 10.0 * KMtoMilemulti));
							XYpoint_pace = new XY_chart_dataset(sectorDamage ? i / 4 : i, SpeedToPaceSecond(MApace.add(Datalist_pt.get(i).getSpeed() * KMtoMilemulti)));
						}
					}
				}
				// Heart rate is charted as stored, with no unit conversion.
				XY_chart_dataset XYpoint_hr = new XY_chart_dataset(sectorDamage ? i / 4 : i, Datalist_pt.get(i).getHeartRate());
				// Altitude is in metres in metric mode and rounded feet otherwise. The list is
				// filled only when haveAltitude is true, and then it has the same length as the
				// other series.
				if (haveAltitude) {
					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						Datalist_alt.add(new XY_chart_dataset(sectorDamage ? i / 4 : i, Datalist_pt.get(i).getAltitude()));
					} else {
						Datalist_alt.add(new XY_chart_dataset(sectorDamage ? i / 4 : i, (int) Math.round(Datalist_pt.get(i).getAltitude() * MtoFt)));
					}
				}
				Datalist_speed.add(XYpoint_speed);
				Datalist_hr.add(XYpoint_hr);
				Datalist_pace.add(XYpoint_pace);
				Datalist_distance.add(XYpoint_distance);
			}

			PREV_FLAT = FLAT;
			PREV_FLONG = FLONG;
		}

		Log.d("DebugMessage", "Check alt "+ Datalist_alt.size());
		
		// Lap rows come from the application's stored laps, not from the points just processed.
		LapRefresh();		

		// With no summary distance, the texts are recomputed from the GPS sum. Speed = 3600 × km /
		// (points / 4), using integer division; e.g. 400 points and 2 km give 3600 × 2 / 100 = 72.
		// With fewer than four points the divisor would be zero, so speed is set to 0.
		if(summary.getdistance() == 0){
			double speedETC = Datalist_pt.size() < 4 ? 0 : 3600*DistanceFromData/(Datalist_pt.size()/4);
			if (Prefs.getBoolean("Setting_Watch_Neutical", false)){
				Speed_val.setText(String.format("%.1f", speedETC / KMtoNM));
				Distance_val.setText(String.format("%.2f", DistanceFromData / KMtoNM));
				Pace_val.setText(
						SpeedToPace(speedETC / KMtoNM).startsWith("0")
								?SpeedToPace(speedETC / KMtoNM).substring(1)
								:SpeedToPace(speedETC / KMtoNM));
			}else{
				Speed_val.setText(
						String.format("%.1f", Prefs.getBoolean("Setting_User_isMetric", true)
								? speedETC
								: KMtoMilemulti*speedETC));
				Distance_val.setText(
						String.format("%.2f", Prefs.getBoolean("Setting_User_isMetric", true)
								? DistanceFromData
								: DistanceFromData*KMtoMilemulti));
				Pace_val.setText(
						SpeedToPace(
								Prefs.getBoolean("Setting_User_isMetric", true)
										? speedETC
										: KMtoMilemulti*speedETC).startsWith("0")
										? SpeedToPace(
										Prefs.getBoolean("Setting_User_isMetric", true)
												? speedETC
												: speedETC*KMtoMilemulti).substring(1)

												:SpeedToPace(
												Prefs.getBoolean("Setting_User_isMetric", true)
														? speedETC
														: speedETC*KMtoMilemulti));

			}
		}

		ArrayList<XY_chart_dataset> Datalist_speed_sel    = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> Datalist_pace_sel    = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> Datalist_distance_sel = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> Datalist_hr_sel       = new ArrayList<XY_chart_dataset>();
		ArrayList<XY_chart_dataset> Datalist_alt_sel       = new ArrayList<XY_chart_dataset>();
		// Keeps at most 250 chart points, since DIV = size / 250 + 1. For example, 600 points give
		// DIV 3, picking indices 0, 3, 6 and so on, which is 200 points. Lists of 249 or fewer are
		// kept whole.
		int DIV = (Datalist_speed.size()/250)+1;
		for (i = 0 ; i < Datalist_speed.size(); i+=DIV*1){
			Datalist_speed_sel.add(Datalist_speed.get(i));
			Datalist_pace_sel.add(Datalist_pace.get(i));
			Datalist_distance_sel.add(Datalist_distance.get(i));
			Datalist_hr_sel.add(Datalist_hr.get(i));
			// Altitude is picked at the same index. This relies on the altitude list, when not
			// empty, being as long as the speed list.
			if(Datalist_alt.size() > 0){
				Datalist_alt_sel.add(Datalist_alt.get(i));
			}
		}

		// All series are set before ReDrawGraph so the redraw uses the new data.
		Chart.setAltDisplay(haveAltitude);
		Chart.setAltDataset(Datalist_alt_sel);
		Chart.setHRDataset(Datalist_hr_sel);
		Chart.setSpeedDataset(Datalist_speed_sel);
		Chart.setPaceDataset(Datalist_pace_sel);
		Chart.setDistanceDataset(Datalist_distance_sel);
		
		// Redraw graph
		Chart.ReDrawGraph();
		
		// Passes the summary's H, N and L zone values, then its max and average heart rate, in
		// that order.
		PieChartRefresh( summary.getHeartRate_H(),
				summary.getHeartRate_N(),
				summary.getHeartRate_L(),
				summary.getHeartRate_max(),
				summary.getHeartRate());		
	}
	
	/**
	 * Only the first three arguments are summed into TotalTime. Per_vhigh shows the vlow share,
	 * Per_mod the low share, and Per_vlow the remainder of 100, each to one decimal. Val_vhigh,
	 * Val_mod and Val_vlow get vlow, low and med as times. vhigh and avg go only to the pie.
	 */
	public void PieChartRefresh( int vlow, int low, int med, int vhigh, int avg ){
		int TotalTime     = vlow+low+med;
		Per_vhigh.setText (String.format("%.1f", Math.abs(100*(float)vlow/TotalTime)) + "%" );
		Per_mod.setText   (String.format("%.1f", Math.abs(100*(float)low/TotalTime)) + "%" );
		Per_vlow.setText  (String.format("%.1f", Math.abs( 100 - 100*(float)vlow/TotalTime - 100*(float)low/TotalTime)) + "%" );
		
		// Each value is seconds shown as h:mm:ss. Minutes are zero-padded when under 600 s into
		// the hour, and seconds when under 10; e.g. 3725 gives "1:02:05".
		String vllowstr = vlow/3600 + ":" + ((vlow%3600 >= 600)?"":"0") + (vlow%3600)/60 
				+ ":" + ((vlow%60 > 9     )?"":"0") + (vlow%60); 				
		String lowstr = low/3600 + ":" + ((low%3600 >= 600)?"":"0") + (low%3600)/60 
				+ ":" + ((low%60 > 9     )?"":"0") + (low%60); 				
		String modstr = med/3600 + ":" + ((med%3600 >= 600)?"":"0") + (med%3600)/60 
				+ ":" + ((med%60 > 9     )?"":"0") + (med%60); 
		
		Val_vhigh.setText(vllowstr);		
		Val_mod.setText	 (lowstr);					
		Val_vlow.setText (modstr);			
		
		// With no zone time the pie layout is hidden. Otherwise sectors are per-mille shares: 600,
		// 300 and 100 s give 600, 0, 300, 0, 100. The int products such as vlow*1000 fit only for
		// values below about 2,147,483 seconds.
		if( TotalTime == 0){
			PieCharLayout.setVisibility(View.GONE);
		}else{
			PieChart.SetDegreeOfSector(vlow*1000/TotalTime, 0, low*1000/TotalTime, 0, med*1000/TotalTime);
			PieChart.SetHeartRate(avg,vhigh);
		}
	}
	
	/**
	 * Sets the lap-list header for the unit mode and pace/speed choice, then rebuilds the list
	 * adapter from the application's stored laps. Both LoadData and the chart-type toggle call it.
	 */
	public void LapRefresh(){
		boolean isPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
		if (Prefs.getBoolean("Setting_Watch_Neutical", false)){
			List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_NM));
			if(isPace){
				List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Pace));
				List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_pNM));
			}else{
				List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Speed));
				List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_NMh));
			}
			
		}else{ 
			if (Prefs.getBoolean("Setting_User_isMetric", true)){
				List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
				if(isPace){
					List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Pace));
					List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_pkm));
				}else{
					List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Speed));
					List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_kmh));
				}
			}else{
				List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
				if(isPace){
					List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Pace));
					List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_pmile));
				}else{
					List_Spdpa.setText(getString(R.string.Chest_main_Lap_Title_Speed));
					List_SpdPa_Unit.setText(getString(R.string.Chest_main_Lap_Unit_mileh));
				}
			}
		}
		
		
		// One map per lap, keyed by the names CustomLapAdapter reads. A null or empty lap list
		// gives an empty adapter.
		ArrayList<HashMap<String, Object>> Data = new ArrayList<HashMap<String, Object>>();
		ArrayList<BLEwatch_lap> Datalist_Lap = Aldi_app.GPS_getHistory_Lap();
		if(Datalist_Lap != null && Datalist_Lap.size() > 0){
			for(BLEwatch_lap lap:Datalist_Lap){
				HashMap<String, Object> map_lap = new HashMap<String, Object>();
				map_lap.put("LAP_NUMBER", String.valueOf(lap.getLap_Num()));

				if (Prefs.getBoolean("Setting_Watch_Neutical", false)){
					map_lap.put("LAP_DISTANCE", String.format("%.2f", lap.getDistance()/KMtoNM));
					if (isPace)
						map_lap.put("LAP_SPDPA", SpeedToPace(lap.getSpeed()/KMtoNM).startsWith("0")
								?SpeedToPace(lap.getSpeed()/KMtoNM).substring(1)
										:SpeedToPace(lap.getSpeed()/KMtoNM));
					else
						map_lap.put("LAP_SPDPA", String.format("%.1f",lap.getSpeed() /KMtoNM));
				}else{
					// Metric pace uses the lap's own pace text. Nautical and imperial derive pace
					// from speed via SpeedToPace, and only nautical drops a leading zero.
					if (Prefs.getBoolean("Setting_User_isMetric", true)){
						map_lap.put("LAP_DISTANCE", String.format("%.2f",lap.getDistance()));
						if (isPace)
							map_lap.put("LAP_SPDPA",lap.getPace());
						else
							map_lap.put("LAP_SPDPA", String.format("%.1f",lap.getSpeed() ));
					}else{
						map_lap.put("LAP_DISTANCE", String.format("%.2f",lap.getDistance()*KMtoMilemulti));
						if (isPace)
							map_lap.put("LAP_SPDPA", SpeedToPace(lap.getSpeed()*KMtoMilemulti));
						else
							map_lap.put("LAP_SPDPA", String.format("%.1f",lap.getSpeed() *KMtoMilemulti));
					}
				}
				SimpleDateFormat df_time		=	new SimpleDateFormat(":mm:ss");



				Calendar c = Calendar.getInstance();
				// Same duration formatting as LoadData: hours from seconds / 3600, minutes and
				// seconds from a calendar shifted by the lap's seconds.
				c.set(2000, 1 , 1, 0, 0, 0);
				c.add(Calendar.SECOND, lap.getDuration() );	
				
				
				map_lap.put("LAP_DURATION", String.valueOf(lap.getDuration()/3600) + df_time.format(c.getTime()));

				// Negative calories show "---"; a zero heart rate shows as blank.
				if (lap.getCalories()<0){
					map_lap.put("LAP_CALORIES", "---");
				}else{
					map_lap.put("LAP_CALORIES", String.valueOf(lap.getCalories()));
				}
				map_lap.put("LAP_HR", lap.getHeartRate() ==0 ?"":String.valueOf(lap.getHeartRate()));
	            
				isPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
				
				Data.add(map_lap);
			}
		}
		CustomLapAdapter adapter = new CustomLapAdapter(getActivity(), 0, Data);
	
		LapLisView.setAdapter(adapter);
		// After the adapter is set, the list's height is recomputed from its rows.
		ListUtility.setListViewHeightBasedOnChildren(LapLisView);
	}
	
	/**
	 * Haversine great-circle distance in kilometres, using an earth radius of 6373 km. For
	 * example, a 0.001-degree latitude step gives about 6373 × 0.0000175 ≈ 0.111 km.
	 */
	private double LatLonToDistKM(double PLAT1, double PLNG1,double PLAT2, double PLNG2){
		
	 	double dLat = Math.toRadians(PLAT2-PLAT1);
	    double dLon = Math.toRadians(PLNG2-PLNG1);
	    
	    double a = 
	      Math.sin(dLat/2) * Math.sin(dLat/2) +
	      Math.sin(dLon/2) * Math.sin(dLon/2) * 
	      Math.cos(Math.toRadians(PLAT1)) * Math.cos(Math.toRadians(PLAT2));
	    
	    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	    double d = 6373 * c;

	    return d;
	}
	
	/**
	 * Turns a speed in units per hour into an "mm:ss" pace per unit. 0 gives "----", and any speed
	 * below 0.6 (including negative) gives "99:59". A speed of exactly 0.6 gives "100:00".
	 */
	private static String SpeedToPace(double Speed){
	
		String PaceVal;
		// PaceSec is minutes per unit times 100, i.e. 6000 / Speed; 12 gives 500, meaning 5.00
		// minutes.
		double PaceSec = 1/(Speed/60)*100;
		if(Speed == 0){
			PaceVal = ("00:00");
		}else if (Speed < 0.6){
			PaceVal = ("99:59");
		}else{
			// Whole minutes are padded to two digits. The two-digit fraction of PaceSec becomes
			// seconds, so the seconds never exceed 59. For example, speed 11 gives PaceSec 545.45,
			// so minutes 05, fraction 45, and 0.45 × 60 = 27 seconds, giving "05:27".
			PaceVal = ((PaceSec/100) == 0 ? "00:" :((PaceSec/100)<10?"0":"")+((int)(PaceSec/100))+":") + ((round((int)(PaceSec%100)/100.0 * 60)) < 10 ? "0"+Integer.toString(round((int)(PaceSec%100)/100.0 * 60)) : Integer.toString(round((int)(PaceSec%100)/100.0 * 60)));
		}
		
		// Both zero forms are shown as "----".
		if(PaceVal.equals("0:00")||PaceVal.equals("00:00")){
			return "----";
		}else{
			return PaceVal;
		}
	}
	
	/**
	 * Rounds half away from zero, e.g. 2.5 gives 3, -2.5 gives -3, and 2.49 gives 2.
	 */
	private static int round(double x) {
		double absX = Math.abs(x);
		int absXInt = (int)absX;
		double lowerDigits = absX - (double)absXInt;
		int ret;
		if(lowerDigits < 0.5) {
			ret = absXInt;
		} else {
			ret = absXInt + 1;
		}
		return x >= 0 ? ret : -ret;
	}
	
	/**
	 * Pace in seconds per unit for the chart, 3600 / Speed truncated; e.g. 12 gives 300. A speed
	 * of zero or below gives 0, and the result is capped at 1200, so speed 2 (1800) charts as
	 * 1200.
	 */
	private static int SpeedToPaceSecond (double Speed){
		
		int PaceSec = (Speed >0) ? (int)(1/(Speed/60) * 60) :  0;
		
		return (PaceSec > 20*60) ? 20*60 :  PaceSec;
		
	}
}
