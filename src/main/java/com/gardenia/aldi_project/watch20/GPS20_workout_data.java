/*
 * Shows one recorded workout taken from the application object: a summary, a list of track points
 * and a list of laps. onCreateView binds the views (InitComp), sets unit labels and chart toggles
 * (InitValue), then LoadData fills the value fields, builds the chart datasets from the points,
 * fills the lap list and draws the heart-rate zone pie. Every unit choice follows the same
 * precedence: Setting_Watch_Neutical first, then Setting_User_isMetric, otherwise miles. The
 * preferences HRM_main_Display_Pace and Setting_User_History_Graph_Duration are read at load time
 * and rewritten by the click listeners, which then redraw the chart. GenerateLink reads the text
 * the other methods already put in the views, so it depends on LoadData having run.
 */
package com.gardenia.aldi_project.watch20;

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
import com.raltalix.ble.BLEwatch_lap_RaltaLix;
import com.raltalix.ble.BLEwatch_point_RaltaLix;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.graphview.HRM_chart;
import com.gardenia.aldi_project.graphview.HRM_piechart;
import com.gardenia.aldi_project.hrm.fileformat.MovingAverage;
import com.gardenia.aldi_project.ulity.CustomLapAdapter;
import com.gardenia.aldi_project.ulity.ListUtility;
import com.gardenia.aldi_project.ulity.XY_chart_dataset;
import com.gardenia.aldi_project.watch.BLEwatch_summary;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * View fields are bound once in InitComp and only exist after onCreateView; LapRefresh and
 * PieChartRefresh are public but write to those views, so calling them before onCreateView throws
 * a NullPointerException.
 */
public class GPS20_workout_data extends Fragment {
    private final static String TAG = "GPS20_workout_data";
    /**
     * Root of the inflated layout; every findViewById in InitComp searches it.
     */
    private View view;
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;
    private LinearLayout PieCharLayout;
    private HRM_chart Chart;
    private TextView ChangeChart;
    private TextView  Duration_val,Calories_val,Speed_val,Distance_val,Pace_val,Heart_val;
    private TextView Speed_unit,Calories_unit,Distance_unit,Pace_unit,Heart_unit;
    private TextView Distance_Sel,Duration_Sel;
    private ListView LapLisView;
    private TextView List_Distance_Unit;
    private TextView List_SpdPa_Unit;
    private TextView List_Spdpa;

    private TextView Per_vhigh,Per_high,Per_mod,Per_low,Per_vlow;
    private TextView Val_vhigh,Val_mod,Val_vlow;

    private HRM_piechart PieChart;
    private View Comment_Line;
    private RelativeLayout Comment_Layout;
    private EditText Comment_Box;
    /**
     * Cached copy of the HRM_main_Display_Pace preference; the ChangeChart listener flips the
     * preference and reloads this field from it.
     */
    private boolean isDispalyPace =true;
    /**
     * Multiplier applied to km and km/h figures in the miles branch, e.g. 10 km * 0.621371192 =
     * 6.21.
     */
    private double KMtoMilemulti=0.621371192;
    private String Type_val;
    /**
     * Divisor applied to km and km/h figures in the Setting_Watch_Neutical branch, e.g. 10 km /
     * 1.852 = 5.40.
     */
    private double KMtoNM=1.852;
    /**
     * Multiplier applied to point altitudes when Setting_User_isMetric is false, e.g. 100 gives
     * 328.
     */
    private double MtoFt=3.28;
    /**
     * Static, so it is shared by every instance of this fragment; GenerateLink rebuilds it from
     * scratch on each call.
     */
    private static String Gen_URL="";
    /**
     * When true, the point loop charts only every fourth point and uses i / 4 as its x index.
     * LoadData sets it to true just before that loop.
     */
    private boolean sectorDamage = false;
    /**
     * Set to true in LoadData as soon as any point has a non-zero altitude. LoadData only ever
     * assigns true, so once set it stays true for the life of this instance.
     */
    private boolean haveAltitude = false;
    /**
     * Running total in km of the filtered point-to-point distances; used for the displayed values
     * when the summary distance is 0.
     */
    private double DistanceFromData ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,   Bundle savedInstanceState) {
        // Builds the whole screen; the fields bound in InitComp all come from this layout.
        view = inflater.inflate(R.layout.watch_history_data, null);
        // The summary, point and lap getters used below all live on this application object.
        Aldi_app =(Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        // InitComp must run first, because InitValue and LoadData write to the views it binds.
        InitComp();
        InitValue();

        LoadData();
        return view;

    }
    /**
     * Builds a share URL from the values shown on screen, posts it on a background thread and
     * hands a generated photo ID to the host activity's Share. Time must have at least 10
     * characters, or substring at the end throws. The host activity must be a
     * GPS20_workout_Fragmentactivity, or the cast on the last line throws.
     */
    public void GenerateLink(final int shareMode , String Time) {
        // Formats the current time as six digits, e.g. 14:05:09 becomes "140509".
        SimpleDateFormat dateformat = new SimpleDateFormat("HHmmss");
        Calendar cal = Calendar.getInstance();
        // Made of the user's unique code (or "---" when unset), the six time digits and six random
        // hex characters, e.g. "AB12" + "140509" + "3f9a0c".
        final String PHOTO_ID = Prefs.getString("Setting_User_Unique_Code", "---")+dateformat.format(cal.getTime())+getRandomHexString(6);

        // The base address comes from the Server_Link system property, with a built-in default
        // when that property is not set.
        Gen_URL = System.getProperty("Server_Link", "https://share.example/") + "sharing/image.php?photoID=" + PHOTO_ID;
        // This label is not URL-encoded like the others; "/" becomes "@" and spaces become "_".
        // Its value is left empty.
        Gen_URL += "&"+getString(R.string.All_Settings_watch).replace("/","@").replace(" ","_")+"=";
        // Any exception inside this block, such as a NullPointerException when Type_val was never
        // set, is swallowed. The URL then keeps only the parameters appended before the failure.
        try {
            // TIME is a placeholder that is replaced after the block; values are appended
            // unencoded, apart from the activity type.
            Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8") + "=TIME";
            // Follows the same unit precedence as InitValue, so the unit suffix added to each
            // value matches the unit label shown on screen.
            if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_duration), "UTF-8") + "=" + Duration_val.getText().toString();
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_speed), "UTF-8") + "=" + Speed_val.getText().toString() + getString(R.string.Unit_speed_NM);
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_pace), "UTF-8") + "=" + Pace_val.getText().toString() + getString(R.string.Unit_pace_NM);
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_cal), "UTF-8") + "=" + Calories_val.getText().toString();
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_distance), "UTF-8") + "=" + Distance_val.getText().toString() + getString(R.string.Unit_NM);
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_hr), "UTF-8") + "=" + Heart_val.getText().toString();
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_type), "UTF-8") + "=" + URLEncoder.encode(Type_val.toString(), "UTF-8");
            } else if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_duration), "UTF-8") + "=" + Duration_val.getText().toString();
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_speed), "UTF-8") + "=" + Speed_val.getText().toString() + getString(R.string.Unit_KmH);
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_pace), "UTF-8") + "=" + Pace_val.getText().toString() + getString(R.string.Unit_pKm);
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_cal), "UTF-8") + "=" + Calories_val.getText().toString();
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_distance), "UTF-8") + "=" + Distance_val.getText().toString() + getString(R.string.Unit_Km);
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_hr), "UTF-8") + "=" + Heart_val.getText().toString();
                Gen_URL += "&" + URLEncoder.encode(getString(R.string.Share_type), "UTF-8") + "=" + URLEncoder.encode(Type_val.toString(), "UTF-8");
            }
            else{
                Gen_URL += "&"+URLEncoder.encode(getString(R.string.Share_duration),"UTF-8")+"="+Duration_val.getText().toString();
                Gen_URL += "&"+URLEncoder.encode(getString(R.string.Share_speed),"UTF-8")+"="+Speed_val.getText().toString()+getString(R.string.Unit_MileH);
                Gen_URL += "&"+URLEncoder.encode(getString(R.string.Share_pace),"UTF-8")+"="+Pace_val.getText().toString()+getString(R.string.Unit_pMileH);
                Gen_URL += "&"+URLEncoder.encode(getString(R.string.Share_cal),"UTF-8")+"="+Calories_val.getText().toString();
                Gen_URL+="&"+URLEncoder.encode(getString(R.string.Share_distance),"UTF-8")+"="+Distance_val.getText().toString()+getString(R.string.Unit_Mile);
                Gen_URL+="&"+URLEncoder.encode(getString(R.string.Share_hr),"UTF-8")+"="+Heart_val.getText().toString();
                Gen_URL += "&"+URLEncoder.encode(getString(R.string.Share_type),"UTF-8")+"="+URLEncoder.encode(Type_val.toString(),"UTF-8");

            }
        }
        catch (Exception e) {
        }
        // Replaces every occurrence of TIME in the whole URL, including any that appear inside a
        // label or value, with the first 10 characters of Time.
        Gen_URL = Gen_URL.replace("TIME",Time.substring(0,10));
        // The background thread gets its own final copy, so a later call that rebuilds the static
        // Gen_URL cannot change what this thread posts.
        final String post_url = Gen_URL;
        // Android does not allow network calls on the main thread, so the POST runs here. The
        // response is never read and any failure is ignored.
        Thread webthread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                try{
                    HttpPost httpPost = new HttpPost(post_url);
                    httpClient.execute(httpPost);
                }

                catch(Exception e){
                }
                finally{
                    // Releases the client's connections whether the POST succeeded or threw.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        });
        // The thread is started and Share is called right away, without waiting for the POST to
        // finish.
        webthread.start();
        ((GPS20_workout_Fragmentactivity) getActivity()).Share(shareMode, PHOTO_ID);
    }
    /**
     * Appends the hex form of random ints until at least numchars characters exist, then cuts to
     * exactly numchars. Each int gives 1 to 8 hex digits (a negative int always gives 8), e.g.
     * 0x3f9a0c12 gives "3f9a0c12", cut to "3f9a0c" for 6. A numchars of 0 returns an empty string;
     * a negative value makes substring throw.
     */
    private String getRandomHexString(int   numchars){
        Random r = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        while(sb.length() < numchars) {
            sb.append(Integer.toHexString(r.nextInt()));
        }
        return sb.toString().substring(0, numchars);
    }
    /**
     * Binds every view used elsewhere, loads the pace preference, and installs the listener that
     * switches the chart between pace and speed.
     */
    private void InitComp(){

        PieCharLayout = (LinearLayout)view.findViewById(R.id.hrm_history_piechart_layout);

        Chart = (HRM_chart) view.findViewById(R.id.hrm_history_chart_graph);

        Duration_val = (TextView) view.findViewById(R.id.hrm_history_duration_val);
        Speed_val = (TextView) view.findViewById(R.id.hrm_history_speed_val);
        Calories_val = (TextView) view.findViewById(R.id.hrm_history_calories_val);
        Distance_val = (TextView) view.findViewById(R.id.hrm_history_distance_val);
        Pace_val = (TextView) view.findViewById(R.id.hrm_history_pace_val);
        Heart_val = (TextView) view.findViewById(R.id.hrm_history_hrm_val);


        Speed_unit = (TextView) view.findViewById(R.id.hrm_history_speed_unit);
        Calories_unit = (TextView) view.findViewById(R.id.hrm_history_calories_unit);
        Distance_unit = (TextView) view.findViewById(R.id.hrm_history_distance_unit);
        Pace_unit = (TextView) view.findViewById(R.id.hrm_history_pace_unit);
        Heart_unit = (TextView) view.findViewById(R.id.hrm_history_hrm_unit);

        LapLisView = (ListView) view.findViewById(R.id.hrm_main_laplist_hr_listview);

        List_Distance_Unit = (TextView) view.findViewById(R.id.hrm_main_laplist_distance_unit);
        List_SpdPa_Unit = (TextView) view.findViewById(R.id.hrm_main_laplist_spdpa_unit);
        List_Spdpa = (TextView) view.findViewById(R.id.hrm_main_laplist_spdpa);

        Per_vhigh = (TextView) view.findViewById(R.id.hrm_history_piechart_vhigh_per);
        Per_high = (TextView) view.findViewById(R.id.hrm_history_piechart_high_per);
        Per_mod = (TextView) view.findViewById(R.id.hrm_history_piechart_mod_per);
        Per_low = (TextView) view.findViewById(R.id.hrm_history_piechart_low_per);
        Per_vlow = (TextView) view.findViewById(R.id.hrm_history_piechart_vlow_per);

        Val_vhigh = (TextView) view.findViewById(R.id.hrm_history_piechart_vhigh_val);
        Val_mod = (TextView) view.findViewById(R.id.hrm_history_piechart_mod_val);
        Val_vlow = (TextView) view.findViewById(R.id.hrm_history_piechart_vlow_val);
        PieChart = (HRM_piechart) view.findViewById(R.id.hrm_history_piechart);

        Distance_Sel = (TextView) view.findViewById(R.id.hrm_history_chart_distance_sel);
        Duration_Sel =(TextView) view.findViewById(R.id.hrm_history_chart_duration_sel);

        // Must be read before LoadData and LapRefresh run, since both base the chart mode and lap
        // column on this preference.
        isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);

        Comment_Line = view.findViewById(R.id.watch_history_comment_Line);
        Comment_Layout = (RelativeLayout) view.findViewById(R.id.watch_history_comment_Layout);
        Comment_Box = (EditText) view.findViewById(R.id.watch_history_comment_comment);

        ChangeChart = (TextView) view.findViewById(R.id.hrm_history_chart_type);

        // Flips the stored preference and pushes the new mode into the chart. LapRefresh is called
        // as well, because the lap list's column title, unit and values also switch between pace
        // and speed.
        ChangeChart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // apply() writes to disk asynchronously, but it updates the in-memory preferences
                // at once, so the read on the next line already sees the new value.
                Prefs.edit().putBoolean("HRM_main_Display_Pace", !isDispalyPace).apply();
                isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
                Chart.setDisplay_Pace(isDispalyPace);
                // The NM flag is set again here, with the same rule as in LoadData, before the
                // redraw.
                if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
                    Chart.setisDisplayNM(true);
                } else {
                    Chart.setisDisplayNM(false);
                }
                Chart.ReDrawGraph();
                LapRefresh();
            }
        });
    }

    /**
     * Sets the unit labels of the summary fields and the chart's metric flag, using the unit
     * precedence. The Setting_Watch_Neutical branch also passes true to setDisplay_Metric.
     */
    private void InitValue(){
        if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
            Speed_unit.setText(getString(R.string.Unit_speed_NM));
            Distance_unit.setText(getString(R.string.Unit_NM));
            Pace_unit.setText(getString(R.string.Unit_pace_NM));
            Chart.setDisplay_Metric(true);
        } else if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            Speed_unit.setText(getString(R.string.Unit_KmH));
            Distance_unit.setText(getString(R.string.Unit_Km));
            Pace_unit.setText(getString(R.string.Unit_pKm));
            Chart.setDisplay_Metric(true);
        } else {
            Speed_unit.setText(getString(R.string.Unit_MileH));
            Distance_unit.setText(getString(R.string.Unit_Mile));
            Pace_unit.setText(getString(R.string.Unit_pMileH));
            Chart.setDisplay_Metric(false);
        }
        // The preference defaults to true, so the duration axis is highlighted unless the user
        // picked distance. The selected option gets the "on" background with white text; the other
        // gets the "off" background with blue text.
        if(Prefs.getBoolean("Setting_User_History_Graph_Duration",true)){
            Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Duration_Sel.setTextColor(Color.rgb(255, 255, 255));
            Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Distance_Sel.setTextColor(Color.rgb(29, 155, 245));
        }
        else{
            Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Distance_Sel.setTextColor(Color.rgb(255, 255, 255));
            Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Duration_Sel.setTextColor(Color.rgb(29, 155, 245));
        }

        // Each selector restyles both buttons and writes the preference. It then reads the
        // preference back into the chart before redrawing, so the chart and the stored choice stay
        // in step.
        Distance_Sel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Distance_Sel.setTextColor(Color.rgb(255, 255, 255));
                Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Duration_Sel.setTextColor(Color.rgb(29, 155, 245));
                // commit() writes synchronously, so the read on the next line returns the new
                // value.
                Prefs.edit().putBoolean("Setting_User_History_Graph_Duration", false).commit();

                Chart.setDisplay_Duration( Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
                Chart.ReDrawGraph();
            }
        });
        // Mirror image of the distance listener: it stores true, so the chart's x axis goes back
        // to duration.
        Duration_Sel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "0272 : Duration_Sel");
                Duration_Sel.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Duration_Sel.setTextColor(Color.rgb(255, 255, 255));
                Distance_Sel.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Distance_Sel.setTextColor(Color.rgb(29, 155, 245));
                Prefs.edit().putBoolean("Setting_User_History_Graph_Duration", true).commit();
                Chart.setDisplay_Duration( Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
                Chart.ReDrawGraph();
            }
        });
    }

    /**
     * Fills the summary fields, builds the chart series from the points, refreshes the lap list
     * and the pie chart. It assumes the summary and the point list are non-null and that
     * summary.getComment() is non-null.
     */
    private void LoadData(){
        Log.d(TAG, "0292 : LoadData()");

        // Both are reset before use, because DistanceFromData is added to in the loop and
        // sectorDamage decides which points are charted.
        sectorDamage = false;
        DistanceFromData = 0;

        BLEwatch_summary summary = Aldi_app.GPS19016_getHistory_Summary();
        ArrayList<BLEwatch_point_RaltaLix> data = Aldi_app.GPS20_getHistory_Pt();


        // Only minutes and seconds come from this format; hours are added in front as duration /
        // 3600. That keeps durations of 24 hours or more correct.
        SimpleDateFormat dformat = new SimpleDateFormat(":mm:ss",Locale.US);

        String[] stringArray_activity_type = getResources().getStringArray(R.array.activity_type);

        //Check is workout data contain Altitude or not
        for(BLEwatch_point_RaltaLix s:data){
            if(s.getAltitude()!=0 ){
                haveAltitude = true;
                break;
            }
        }

        //Check workout type
        if (summary.getType() < 0){
            // A negative type maps to the last entry of the activity_type array. Any other value
            // is used as an index, so it must be below the array length.
            Type_val = stringArray_activity_type[stringArray_activity_type.length - 1];
        } else {
            Type_val=stringArray_activity_type[summary.getType()];
        }

        Calendar cal = Calendar.getInstance();
        // Sets the calendar to local midnight (month 1 is February) and then adds the duration in
        // seconds. Only :mm:ss is printed, so the date does not matter. Example: 3725 s gives 3725
        // / 3600 = 1 plus ":02:05", shown as "1:02:05".
        cal.set(2011, 1, 1, 0, 0, 0);
        cal.add(Calendar.SECOND,summary.getduration());
        Duration_val.setText(String.valueOf(summary.getduration()/3600)+dformat.format(cal.getTime()));

        double Distance;
        double Speed = 0;
        double Heart_perMinute = 0;
        double simp_speed =0;

        Distance = summary.getdistance();
        Speed = summary.getSpeed();
        // The calories value is divided by 100 and shown with no decimals, e.g. 25049 becomes
        // 250.49, shown as "250".
        Heart_perMinute = summary.getcalories()/100.0;
        Calories_val.setText(String.format(Locale.US, "%.0f", Heart_perMinute));
        // Summary speed and distance are handled as km figures. They are divided by KMtoNM,
        // multiplied by KMtoMilemulti, or shown unchanged, depending on the unit precedence.
        if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
            Speed_val.setText(String.format(Locale.US, "%.1f", Speed/KMtoNM));
            Distance_val.setText(String.format(Locale.US, "%.2f", Distance/KMtoNM));
            // SpeedToPace pads minutes to two digits, so a leading zero is removed for display,
            // e.g. "05:30" becomes "5:30". The "----" and "99:59" results are left as they are.
            if (SpeedToPace(Speed/KMtoNM).startsWith("0")) {
                Pace_val.setText(SpeedToPace(Speed/KMtoNM).substring(1));
            } else {
                Pace_val.setText(SpeedToPace(Speed/KMtoNM));
            }
        }else {
            Speed_val.setText(String.format(Locale.US, "%.1f", (Prefs.getBoolean("Setting_User_isMetric", true) ? Speed : KMtoMilemulti * Speed)));
            Distance_val.setText(String.format(Locale.US, "%.2f", (Prefs.getBoolean("Setting_User_isMetric", true) ? Distance : Distance * KMtoMilemulti)));
            if (SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? Speed : KMtoMilemulti * Speed).startsWith("0")) {
                Pace_val.setText(SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? Speed : KMtoMilemulti * Speed).substring(1));
            } else {
                Pace_val.setText(SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? Speed : KMtoMilemulti * Speed));
            }
            {
                Log.d(TAG, "0326 : StSpeed = " + (SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? Speed : KMtoMilemulti * Speed).startsWith("0") ? SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? Speed : KMtoMilemulti * Speed).substring(1) : SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? Speed : KMtoMilemulti * Speed)));
            }
        }

        // An empty comment hides the comment area. Otherwise the stored "#@!" separators are
        // turned into line breaks. The box is disabled either way, so the comment stays read-only.
        if (summary.getComment().equals("")){
            Comment_Line.setVisibility(View.GONE);
            Comment_Layout.setVisibility(View.GONE);
            Comment_Box.setText("");
            Comment_Box.setEnabled(false);
        } else{
            Comment_Line.setVisibility(View.VISIBLE);
            Comment_Layout.setVisibility(View.VISIBLE);
            Comment_Box.setText(summary.getComment().replace("#@!","\n"));
            Comment_Box.setEnabled(false);
        }

        boolean isNew = false;
        try{
            int Latest = 0;
            // Joins the characters at index 1 and 3 of the version string into a number, e.g.
            // "v1.5" gives "15", which is 15, so the record counts as new. A shorter string or a
            // non-digit throws, and the catch treats the record as old.
            Latest = Integer.valueOf(summary.getVersion().substring(1,2)+summary.getVersion().substring(3,4)).intValue();
            if (Latest >= 15){
                isNew = true;
            } else {
                isNew = false;
            }
        }
        catch(Exception e){
            isNew = false;
        }

        //Set Heart Rate value
        Heart_val.setText(String.valueOf(summary.getHeartRate()));

        //Set Speed/Pace function for Moving Average by 32
        MovingAverage Spavg = new MovingAverage(32);
        MovingAverage Paavg = new MovingAverage(32);

        //Datasets for graph
        ArrayList speed_Dataset = new ArrayList();
        ArrayList pace_Dataset = new ArrayList();
        ArrayList distance_Dataset = new ArrayList();
        ArrayList hr_Dataset = new ArrayList();
        ArrayList alt_Dataset = new ArrayList();

        //for graph

        Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
        Chart.setDisplay_Pace(Prefs.getBoolean("HRM_main_Display_Pace", true));
        if (Prefs.getBoolean("Setting_Watch_Neutical", false)){
            Chart.setisDisplayNM(true);
        } else {
            Chart.setisDisplayNM(false);
        }

        // A previous position of (0, 0) stands for "no previous fix"; it is the starting value
        // before the first point.
        double previousLat=0,previousLon=0;
        double[] latLonTmp;
        double latChk=0,lonChk=0;

        double distance =0 ;

        //for graph
        Log.d("DebugMessage","Check size of i: "+data.size() +"|"+ summary.getduration());

        // only every 4th point goes into the graph
        sectorDamage = true;

        for (int i = 0; i < data.size(); i++) {

            latLonTmp = new double[2];
            latLonTmp[0] = data.get(i).getLatitude();
            latLonTmp[1] = data.get(i).getLongitude();

            // While the previous fix is (0, 0), both ends of the measure are (0, 0), so the first
            // point adds 0 km. After that, the distance runs from the previous point to the
            // current one.
            if (previousLat == 0 && previousLon == 0) {
                latChk = 0;
                lonChk = 0;
            } else {
                latChk = latLonTmp[0];
                lonChk = latLonTmp[1];
            }
            double dis = 0;
            dis = LatLonToDistKM(previousLat, previousLon, latChk, lonChk);

            // Any step above 1 km is dropped. A point at (0, 0) following a real fix would
            // otherwise add thousands of km.
            if(dis > 1){
                dis = 0;
            }

            // At the last point, the running metre total is raised to the summary distance if it
            // is lower, e.g. 4870 m with a 5.0 km summary becomes 5000 before the last step is
            // added. That last value only reaches the chart when the last index is a multiple of
            // 4.
            if (i == data.size() - 1) {
                if (distance < summary.getdistance() * 1000) {
                    distance = (int)(summary.getdistance() * 1000);
                }
            }
            // distance is in metres. The km total below adds the same filtered step.
            distance += (dis * 1000);
            // Kept in km and reset at the start of LoadData. It supplies the fallback totals used when
            // the summary distance is 0.
            DistanceFromData += dis ;

            // Only the points that pass this test feed the moving averages and the datasets, so
            // the smoothing in old-version records runs over every fourth point, not every point.
            if (!sectorDamage || (i % 4 == 0)) {

                XY_chart_dataset XYpoint_distance;
                XY_chart_dataset XYpoint_speed;
                XY_chart_dataset XYpoint_pace;
                // Speed is stored as an int times 10, keeping one decimal, e.g. 12.34 becomes 123.
                // Pace is stored in seconds through SpeedToPaceSecond. Distance is the metre
                // total, passed through the same unit factor as the summary.
                if (isNew) {
                    if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
                        XYpoint_distance = new XY_chart_dataset((sectorDamage ? i / 4 : i), (int) (((int)distance) / KMtoNM));
                        XYpoint_speed = new XY_chart_dataset((sectorDamage ? i / 4 : i), (int) (data.get(i).getSpeed() / KMtoNM * 10));
                        XYpoint_pace = new XY_chart_dataset((sectorDamage ? i / 4 : i), SpeedToPaceSecond(data.get(i).getSpeed() / KMtoNM));

                    } else if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        XYpoint_distance = new XY_chart_dataset((sectorDamage ? i / 4 : i), (int)(distance));
                        XYpoint_speed = new XY_chart_dataset((sectorDamage ? i / 4 : i), (int) (data.get(i).getSpeed() * 10));
                        XYpoint_pace = new XY_chart_dataset((sectorDamage ? i / 4 : i), SpeedToPaceSecond(data.get(i).getSpeed()));
                    } else {
                        XYpoint_distance = new XY_chart_dataset((sectorDamage ? i / 4 : i), (int)((int)(distance) * KMtoMilemulti));
                        XYpoint_speed = new XY_chart_dataset((sectorDamage ? i / 4 : i), (int) (data.get(i).getSpeed() * 10 * KMtoMilemulti));
                        XYpoint_pace = new XY_chart_dataset((sectorDamage ? i / 4 : i), SpeedToPaceSecond(data.get(i).getSpeed() * KMtoMilemulti));
                    }
                } else { //using moving average
                    if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
                        XYpoint_distance = new XY_chart_dataset((sectorDamage ? i / 4 : i), (int) (((int)distance) / KMtoNM));
                        XYpoint_speed = new XY_chart_dataset((sectorDamage ? i / 4 : i), (int) Spavg.add((data.get(i).getSpeed() / KMtoNM * 10)));
                        XYpoint_pace = new XY_chart_dataset((sectorDamage ? i / 4 : i), SpeedToPaceSecond(Paavg.add(data.get(i).getSpeed() / KMtoNM)));
                    } else if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        XYpoint_distance = new XY_chart_dataset((sectorDamage ? i / 4 : i), (int)(distance));
                        XYpoint_speed = new XY_chart_dataset((sectorDamage ? i / 4 : i), (int) Spavg.add((data.get(i).getSpeed() * 10)));
                        XYpoint_pace = new XY_chart_dataset((sectorDamage ? i / 4 : i), SpeedToPaceSecond(Paavg.add(data.get(i).getSpeed())));
                    } else {
                        XYpoint_distance = new XY_chart_dataset((sectorDamage ? i / 4 : i), (int)((int)(distance) * KMtoMilemulti));
                        XYpoint_speed = new XY_chart_dataset((sectorDamage ? i / 4 : i), (int) Spavg.add((data.get(i).getSpeed() * 10 * KMtoMilemulti)));
                        XYpoint_pace = new XY_chart_dataset((sectorDamage ? i / 4 : i), SpeedToPaceSecond(Paavg.add(data.get(i).getSpeed() * KMtoMilemulti)));
                    }
                }
                // Heart rate is charted exactly as recorded, with no unit change or smoothing.
                XY_chart_dataset XYpoint_hr = new XY_chart_dataset((sectorDamage ? i / 4 : i), data.get(i).getHeartRate());

                // Altitude depends only on Setting_User_isMetric, not on Setting_Watch_Neutical.
                // Feet are rounded, e.g. 100 becomes 328. When haveAltitude is true, this list
                // grows in step with the other four lists.
                if(haveAltitude){
                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        alt_Dataset.add(new XY_chart_dataset((sectorDamage ? i / 4 : i), data.get(i).getAltitude()));
                    }else {
                        alt_Dataset.add(new XY_chart_dataset((sectorDamage ? i / 4 : i), (int)(Math.round(data.get(i).getAltitude()*MtoFt))));
                        }
                }

                // All four lists get one entry per sampled point, which keeps them the same
                // length; the thinning loop below depends on that.
                speed_Dataset.add(XYpoint_speed);
                hr_Dataset.add(XYpoint_hr);
                pace_Dataset.add(XYpoint_pace);
                distance_Dataset.add(XYpoint_distance);

            }
            // The current point becomes the previous one even when its step was dropped, so the
            // next step is measured from here.
            previousLon = latLonTmp[1];
            previousLat = latLonTmp[0];
        }
        Log.d(TAG, "Check alt "+ alt_Dataset.size());
        // The lap list is built from the lap data, not from the points, so it can be refreshed
        // before the chart gets its datasets.
        LapRefresh();

        //Set the dataset to graph with sampled data
        ArrayList temp_speed_Dataset = new ArrayList();
        ArrayList temp_pace_Dataset = new ArrayList();
        ArrayList temp_distance_Dataset = new ArrayList();
        ArrayList temp_hr_Dataset = new ArrayList();
        ArrayList temp_Alt_Dataset = new ArrayList();
        // Thins the series to at most 250 samples. Example: 1000 points give a step of 5, so 200
        // samples; 249 points give a step of 1, so all are kept; 499 points give a step of 2, so
        // 250.
        int step = (speed_Dataset.size() /250 )+1;
        for(int i=0;i<speed_Dataset.size();i+=(step*1)){
            temp_speed_Dataset.add(speed_Dataset.get(i));
            temp_pace_Dataset.add(pace_Dataset.get(i));
            temp_distance_Dataset.add(distance_Dataset.get(i));
            temp_hr_Dataset.add(hr_Dataset.get(i));
            // When it is not empty, the altitude list has the same length as the speed list, so
            // index i is valid in it.
            if(alt_Dataset.size()>0){
                temp_Alt_Dataset.add(alt_Dataset.get(i));
            }
        }

        //if the summary has no distance, derive speed, distance and pace from the GPS points
        if (summary.getdistance() == 0){
            // Fallback: the filtered km total times 3600, divided by a quarter of the point count.
            // Example: 2 km over 4800 points gives 2 * 3600 / 1200 = 6.0. Fewer than 4 points give
            // 0. These String.format calls use the default locale, unlike the Locale.US calls
            // above.
            simp_speed = (data.size()/4) == 0 ? 0 : (DistanceFromData*3600) / (data.size()/4);
            if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
                Speed_val.setText(String.format("%.1f", simp_speed/KMtoNM));
                Distance_val.setText(String.format("%.2f", DistanceFromData/KMtoNM));
                if (SpeedToPace(simp_speed/KMtoNM).startsWith("0")) {
                    Pace_val.setText(SpeedToPace(simp_speed/KMtoNM).substring(1));
                } else {
                    Pace_val.setText(SpeedToPace(simp_speed/KMtoNM));
                }
            }else {
                Speed_val.setText(String.format("%.1f", (Prefs.getBoolean("Setting_User_isMetric", true) ? simp_speed : KMtoMilemulti * simp_speed)));
                Distance_val.setText(String.format("%.2f", (Prefs.getBoolean("Setting_User_isMetric", true) ? DistanceFromData : DistanceFromData * KMtoMilemulti)));
                if (SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? simp_speed : KMtoMilemulti * simp_speed).startsWith("0")) {
                    Pace_val.setText(SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? simp_speed : KMtoMilemulti * simp_speed).substring(1));
                } else {
                    Pace_val.setText(SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? simp_speed : KMtoMilemulti * simp_speed));
                }
                {
                    Log.d(TAG, "0528 : StSpeed = " + (SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? simp_speed : KMtoMilemulti * simp_speed).startsWith("0") ? SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? simp_speed : KMtoMilemulti * simp_speed).substring(1) : SpeedToPace(Prefs.getBoolean("Setting_User_isMetric", true) ? simp_speed : KMtoMilemulti * simp_speed)));
                }
            }
        }

        // The chart receives only the thinned series and is then redrawn once.
        Chart.setAltDisplay(haveAltitude);
        Chart.setAltDataset(temp_Alt_Dataset);
        Chart.setHRDataset(temp_hr_Dataset);
        Chart.setSpeedDataset(temp_speed_Dataset);
        Chart.setPaceDataset(temp_pace_Dataset);
        Chart.setDistanceDataset(temp_distance_Dataset);
        Chart.ReDrawGraph();


        // Passes the summary's H, N and L zone values as the pie's three zones, together with the
        // average and maximum heart rate.
        PieChartRefresh(summary.getHeartRate_H(),summary.getHeartRate_N(),summary.getHeartRate_L(),summary.getHeartRate_max(),summary.getHeartRate() );

    }

    /**
     * Shows three zone shares and their times. The values are treated as seconds. Example: 600,
     * 1200 and 1800 give 16.7%, 33.3% and 50.0%. The third share is computed as 100 minus the
     * first two, not from Low itself.
     */
    public void PieChartRefresh(int vHigh,int High,int Low,int maxValue,int avgValue){

        // When Total is 0, the float divisions below give NaN or Infinity text, but the whole pie
        // layout is hidden at the end of the method.
        int Total = vHigh+High+Low;
        Per_vhigh.setText(String.format("%.1f",Math.abs(vHigh*100.0f/Total))+"%");
        Per_mod.setText(String.format("%.1f",Math.abs(High*100.0f/Total))+"%");
        Per_vlow.setText(String.format("%.1f",Math.abs(100-vHigh*100.0f/Total-High*100.0f/Total))+"%");


        int Minute;
        int Sec;
        String strvhigh;
        String strHigh;
        String strLow;
        // Formats each value as H:MM:SS. The remainder below 3600 is compared with 600 to decide
        // whether the minutes need a leading zero, e.g. 3725 gives "1:02:05".
        Minute = vHigh/3600;
        Sec = vHigh%3600;
        strvhigh = String.valueOf(Minute)+":" +(Sec>=600?"":"0")+String.valueOf(Sec/60)+":"+(Sec%60>9?"":"0")+String.valueOf(Sec%60);
        Minute = High/3600;
        Sec = High%3600;
        strHigh = String.valueOf(Minute)+":" +(Sec>=600?"":"0")+String.valueOf(Sec/60)+":"+(Sec%60>9?"":"0")+String.valueOf(Sec%60);
        Minute = Low/3600;
        Sec = Low%3600;
        strLow = String.valueOf(Minute)+":" +(Sec>=600?"":"0")+String.valueOf(Sec/60)+":"+(Sec%60>9?"":"0")+String.valueOf(Sec%60);

        Val_vhigh.setText(strvhigh);
        Val_mod.setText(strHigh);
        Val_vlow.setText(strLow);

        if(Total==0){
            PieCharLayout.setVisibility(View.GONE);
        }else{
            // The three shares are given in thousandths with integer division, e.g. 600 * 1000 /
            // 3600 = 166. Rounding down can leave their sum slightly under 1000.
            PieChart.SetDegreeOfSector(vHigh*1000/Total, 0, High*1000/Total, 0, Low*1000/Total);
            PieChart.SetHeartRate(avgValue, maxValue);
        }
    }

    /**
     * Sets the lap list's column headings for the current unit and pace/speed mode, then rebuilds
     * its adapter from the application's lap list. A null or empty lap list leaves an empty
     * adapter.
     */
    public void LapRefresh(){

        boolean PaceDispaly = Prefs.getBoolean("HRM_main_Display_Pace", true);

        if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
            List_Distance_Unit.setText( getString(R.string.Chest_main_Lap_Unit_NM) );
            if(PaceDispaly) {
                List_Spdpa.setText( getString(R.string.Chest_main_Lap_Title_Pace) );
                List_SpdPa_Unit.setText( getString(R.string.Chest_main_Lap_Unit_pNM) );
            }else{
                List_Spdpa.setText( getString(R.string.Chest_main_Lap_Title_Speed) );
                List_SpdPa_Unit.setText( getString(R.string.Chest_main_Lap_Unit_NMh) );
            }} else if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            List_Distance_Unit.setText( getString(R.string.Chest_main_Lap_Unit_km) );
            if(PaceDispaly) {
                List_Spdpa.setText( getString(R.string.Chest_main_Lap_Title_Pace) );
                List_SpdPa_Unit.setText( getString(R.string.Chest_main_Lap_Unit_pkm) );
            }else{
                List_Spdpa.setText( getString(R.string.Chest_main_Lap_Title_Speed) );
                List_SpdPa_Unit.setText( getString(R.string.Chest_main_Lap_Unit_kmh) );
            }
        }else {
            List_Distance_Unit.setText( getString(R.string.Chest_main_Lap_Unit_mile) );
            if(PaceDispaly) {
                List_Spdpa.setText( getString(R.string.Chest_main_Lap_Title_Pace) );
                List_SpdPa_Unit.setText( getString(R.string.Chest_main_Lap_Unit_pmile) );
            }else{
                List_Spdpa.setText( getString(R.string.Chest_main_Lap_Title_Speed) );
                List_SpdPa_Unit.setText( getString(R.string.Chest_main_Lap_Unit_mileh) );
            }
        }

        //set lap list view
        ArrayList<HashMap<String, Object>> listMap = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map_lap;

        // Laps are read fresh on every call, so a toggle from the chart listener redraws the rows
        // from the current data.
        ArrayList<BLEwatch_lap_RaltaLix> lap = Aldi_app.GPS20_getHistory_Lap();

        int Calo;
        if (lap != null && lap.size() > 0 ){
            for ( BLEwatch_lap_RaltaLix i : lap ){
                map_lap = new HashMap<String, Object>();
                map_lap.put("LAP_NUMBER", String.valueOf(i.getLap_Num()));
                // Lap distance and speed are handled as km figures and converted with the same
                // factors as the summary. In the metric pace case, the lap's own getPace string is
                // shown instead of recomputing it.
                if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
                    map_lap.put("LAP_DISTANCE", String.format("%.2f", i.getDistance()/KMtoNM ));

                    if(PaceDispaly) {
                        if (SpeedToPace(i.getSpeed()/KMtoNM).startsWith("0")) {
                            map_lap.put("LAP_SPDPA", SpeedToPace(i.getSpeed()/KMtoNM).substring(1));
                        } else {
                            map_lap.put("LAP_SPDPA", SpeedToPace(i.getSpeed()/KMtoNM));
                        }
                    }else {
                        map_lap.put("LAP_SPDPA", String.format("%.1f", i.getSpeed()/KMtoNM));
                    }
                } else if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    map_lap.put("LAP_DISTANCE", String.format("%.2f", i.getDistance() ));

                    if(PaceDispaly) {
                        if (i.getPace().startsWith("0")) {
                            map_lap.put("LAP_SPDPA", i.getPace().substring(1));
                        } else {
                            map_lap.put("LAP_SPDPA", i.getPace());
                        }
                    }else {
                        map_lap.put("LAP_SPDPA", String.format("%.1f", i.getSpeed()));
                    }
                } else {
                    map_lap.put("LAP_DISTANCE", String.format("%.2f", i.getDistance() * KMtoMilemulti ) );

                    if(PaceDispaly) {
                        if (SpeedToPace(i.getSpeed() * KMtoMilemulti).startsWith("0")) {
                            map_lap.put("LAP_SPDPA", SpeedToPace(i.getSpeed() * KMtoMilemulti).substring(1));
                        } else {
                            map_lap.put("LAP_SPDPA", SpeedToPace(i.getSpeed() * KMtoMilemulti));
                        }
                    }else {
                        map_lap.put("LAP_SPDPA", String.format("%.1f", i.getSpeed()*KMtoMilemulti));
                    }
                }

                // Same H:MM:SS construction as the summary duration; the base date does not matter
                // because only minutes and seconds are printed.
                SimpleDateFormat dformat = new SimpleDateFormat(":mm:ss");
                Calendar cal = Calendar.getInstance();
                cal.set(2000, 1, 1, 0, 0, 0);
                cal.add(Calendar.SECOND,i.getDuration());
                map_lap.put("LAP_DURATION", String.valueOf(i.getDuration()/3600)+dformat.format(cal.getTime()));

                // A negative calorie count or a heart rate of 0 is shown as "---" rather than as a
                // number.
                Calo = i.getCalories();
                if(Calo < 0){
                    map_lap.put("LAP_CALORIES","---");
                } else {
                    map_lap.put("LAP_CALORIES", String.valueOf(i.getCalories()));
                }
                map_lap.put("LAP_HR", i.getHeartRate() == 0?"---":String.valueOf(i.getHeartRate()));

                PaceDispaly = Prefs.getBoolean("HRM_main_Display_Pace", true);
                listMap.add(map_lap);


            }}

        // The row keys LAP_NUMBER, LAP_DISTANCE, LAP_SPDPA, LAP_DURATION, LAP_CALORIES and LAP_HR
        // written above must match what CustomLapAdapter reads.
        CustomLapAdapter adapter = new CustomLapAdapter(getActivity(), 0,  listMap);
        LapLisView.setAdapter(adapter);
        // Called after setAdapter, so it works with the rows just created.
        ListUtility.setListViewHeightBasedOnChildren(LapLisView);


    }

    /**
     * Inputs are in degrees and converted to radians before the formula. Example: two points 0.001
     * degree of latitude apart give 6373 * 0.00001745, about 0.111 km.
     */
    private double LatLonToDistKM(double lat1_degree, double lon1_degree, double lat2_degree, double lon2_degree){
        // Haversine distance in km between two coordinates given in degrees

        double R = 6373.0; // earth radius in km .
        double dLat = Math.toRadians(lat2_degree - lat1_degree);
        double dLon = Math.toRadians(lon2_degree - lon1_degree);

        double lat1 = Math.toRadians(lat1_degree);
        double lat2 = Math.toRadians(lat2_degree);

        double a = Math.pow(Math.sin(dLat/2),2) + Math.pow(Math.sin(dLon/2),2) * Math.cos(lat1) * Math.cos(lat2);
        // Central angle from the haversine term; multiplying by R turns it into km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double d = R * c;

        return d;
    }
    /**
     * Turns a speed per hour into an MM:SS pace per unit. pace_double is 6000 / spd, i.e. minutes
     * times 100. The whole part gives the minutes, held in sec, and the two digits after it are
     * scaled to seconds. Example: 11 gives 545.45, so 5 minutes and round(0.45 * 60) = 27 seconds,
     * "05:27".
     */
    private static String SpeedToPace(double spd) {
        String stampTime = "";

        double pace_double = 100 * (1 / (spd / 60));
        double minute = pace_double / 100;
        int sec = (int) Math.floor(minute);
        int resultSecond = (int) Math.floor(pace_double) % 100;
        // resultSecond is at most 99, so this is at most round(59.4) = 59 and never reaches 60.
        int ms = round(resultSecond / 100d * 60);

        // A speed of 0 gives an infinite pace_double, but the int casts do not throw and this
        // branch replaces the result anyway. Any speed below 0.6, including negative ones, is
        // shown as "99:59".
        if (spd == 0) {
            stampTime = "00:00";
        }
        else if (spd < 0.6) {
            stampTime = "99:59";
        } else {
            if (sec == 0) {
                stampTime = "00:";
            } else {
                stampTime += (sec < 10 ? "0" : "") + sec + ":";
            }

            if (ms < 10) {
                stampTime += "0" + Integer.toString(ms);
            } else {
                stampTime += Integer.toString(ms);
            }
        }
        // "00:00" becomes "----". Besides a speed of 0, that also happens for speeds above 6000,
        // where pace_double drops below 1.
        if (stampTime.equals("0:00") || stampTime.equals("00:00")) {
            stampTime = "----";
        }

        return stampTime;
    }

    /**
     * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3, 2.49 gives 2.
     */
    private static int round(double d) {
        double dAbs = Math.abs(d);
        int i = (int) dAbs;
        double result = dAbs - (double) i;
        if (result < 0.5) {
            return d < 0 ? -i : i;
        } else {
            return d < 0 ? -(i + 1) : i + 1;
        }
    }

    /**
     * Returns the pace in whole seconds, 3600 / spd truncated, e.g. 10 gives 360. A speed of 0 or
     * less gives 0. Results are capped at 1200, e.g. 2.5 would give 1440 and returns 1200.
     */
    private static int SpeedToPaceSecond(double spd) {

        int pace = 0;

        if(spd>0){
            pace = ((int)(1 / (spd / 60) * 60));
        }

        if(pace>1200)pace = 1200;

        return pace;

    }

}
