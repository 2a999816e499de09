/*
 * Shows one recorded cadence workout taken from the application object: summary figures, a
 * speed/cadence/distance chart, a pie chart of time in cadence zones, a lap list and an optional
 * comment. onCreateView runs InitComp, which finds the views, then InitValue, which sets units and
 * the chart's axis toggle, then LoadData, which fills everything and in turn calls LapRefresh and
 * PieChartRefresh. Metric or imperial display follows the Setting_User_isMetric preference, read
 * again at each use with metric as the default. GenerateLink builds a share link from the values
 * already on screen, posts it on a background thread and passes its code to the host activity.
 */
package com.gardenia.aldi_project.csc;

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
import com.gardenia.aldi_project.csc.fileformat.CSCLapData;
import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;
import com.gardenia.aldi_project.csc.fileformat.CSCWorkoutData;
import com.gardenia.aldi_project.graphview.CSC_chart;
import com.gardenia.aldi_project.graphview.CSC_piechart;
import com.gardenia.aldi_project.ulity.CSCLapAdapter;
import com.gardenia.aldi_project.ulity.ListUtility;
import com.gardenia.aldi_project.ulity.XY_chart_dataset;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class CSC_history_data extends Fragment {

    /**
     * Last link built by GenerateLink; being static, it is shared by every instance of this
     * fragment.
     */
    private static String Gen_URL = "";
    private TextView Duration_val;
    private TextView Speed_val;
    private TextView Calories_val;
    private TextView Distance_val;
    private TextView Cadence_val;
    private TextView Max_Speed_val;

    private TextView Speed_unit;
    private TextView Max_Speed_unit;
    private TextView Distance_unit;
    private TextView Cadence_unit;

    private View Comment_Line;
    private RelativeLayout Comment_Layout;
    private EditText Comment_Box;

    private CSC_chart Chart;


    private View view;

    private LinearLayout PieCharLayout;
    private CSC_piechart pieChart;
    private TextView textviewHighPercentage, textviewNormalPercentage, textviewLowPercentage, textviewEasyPercentage;
    private TextView textviewValueHigh, textviewValueNormal, textviewValueLow, textviewValueEasy;

    private ListView lapListView;

    private TextView segmentDistance, segmentDuration;


    private TextView List_Distance_Unit;
    private TextView List_Speed_Unit;
    private TextView List_Speed;

    /**
     * Application object that supplies the selected history's summary, per-sample points and laps.
     */
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;

    public CSC_history_data() {
    }

    /**
     * The order matters: InitValue and LoadData use the views InitComp looks up, and all three
     * read Prefs, which must be set first. The layout is inflated without a parent, so no parent
     * layout params are applied.
     */
    @Override
    public View onCreateView(LayoutInflater Inflater, ViewGroup Parent, Bundle savedState) {
        view = Inflater.inflate(R.layout.csc_history_data, null);
        Aldi_app = ((Aldi_application) this.getActivity().getApplicationContext());
        Prefs = this.getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        InitComp();
        InitValue();
        LoadData();
        return view;
    }


    /**
     * Must run after LoadData, since every value is read back from the TextViews as displayed text
     * and units. Date must be at least 10 characters, or the substring below throws. The host
     * activity must be a CSC_history_Fragmentactivity, or the cast before Share fails.
     */
    public void GenerateLink(final int Share_Type,final String Date) {
        String code_t;

        SimpleDateFormat t  = new SimpleDateFormat("HHmmss", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        // Share code = the user's stored code ("---" if none) + the current time as HHmmss + 6
        // random hex digits, e.g. "---" + "142530" + "3fa91c".
        code_t = Prefs.getString("Setting_User_Unique_Code", "---") + t.format(cal.getTime())  + getRandomHexString(6);
        String Link_Mess = System.getProperty("Server_Link", "https://www.fitness-share.example/") + "sharing/image.php?photoID=" + code_t;

        // Keys are URL-encoded but values are appended as shown on screen. If any step throws, the
        // catch drops the error and the link keeps only the parameters added before it.
        try {
            Link_Mess += "&" + URLEncoder.encode(getString(R.string.title_bar_csc_normal), "UTF-8").replace("/", "@").replace(" ","_") + "=";
            Link_Mess += "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8") + "=" + "TIME";
            if(Prefs.getBoolean("Setting_User_isMetric", true)) {
                Link_Mess += "&" + URLEncoder.encode(getString(R.string.Share_duration), "UTF-8") + "=" + Duration_val.getText().toString();
                Link_Mess += "&" + URLEncoder.encode(getString(R.string.Share_speed), "UTF-8") + "=" + Speed_val.getText().toString() + getString(R.string.Unit_KmH);
                Link_Mess += "&" + URLEncoder.encode(getString(R.string.Share_pace), "UTF-8") + "=" + Cadence_val.getText().toString() + getString(R.string.Unit_RPM);
                Link_Mess += "&" + URLEncoder.encode(getString(R.string.Share_cal), "UTF-8") + "=" + Calories_val.getText().toString();
                Link_Mess += "&" + URLEncoder.encode(getString(R.string.Share_distance), "UTF-8") + "=" + Distance_val.getText().toString()+ getString(R.string.Unit_Km);
                Link_Mess += "&" + URLEncoder.encode(getString(R.string.Share_hr), "UTF-8") + "=" + Max_Speed_val.getText().toString();
            }else{
                Link_Mess += "&" + URLEncoder.encode(getString(R.string.Share_duration), "UTF-8") + "=" + Duration_val.getText().toString();
                Link_Mess += "&" + URLEncoder.encode(getString(R.string.Share_speed), "UTF-8") + "=" + Speed_val.getText().toString() + getString(R.string.Unit_MileH);
                Link_Mess += "&" + URLEncoder.encode(getString(R.string.Share_pace), "UTF-8") + "=" + Cadence_val.getText().toString() + getString(R.string.Unit_RPM);
                Link_Mess += "&" + URLEncoder.encode(getString(R.string.Share_cal), "UTF-8") + "=" + Calories_val.getText().toString();
                Link_Mess += "&" + URLEncoder.encode(getString(R.string.Share_distance), "UTF-8") + "=" + Distance_val.getText().toString()+ getString(R.string.Unit_Mile);
                Link_Mess += "&" + URLEncoder.encode(getString(R.string.Share_hr), "UTF-8") + "=" + Max_Speed_val.getText().toString();
            }
        }catch(Exception e){}

        // "TIME" was only a placeholder for the date parameter; it is swapped for the first 10
        // characters of Date here.
        Link_Mess = Link_Mess.replace("TIME", Date.substring(0, 10));
        Gen_URL = Link_Mess;
        final String Post_URL = Link_Mess;
        Log.d("DebugMessage", "Check Output Link : " +  Gen_URL);
        // The POST is fire-and-forget: the response is ignored, any exception is swallowed, and
        // the connection manager is shut down in finally. Share is called straight away without
        // waiting for the request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = null;
                try {
                    httpClient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(Post_URL);
                    httpClient.execute(httppost);
                } catch(Exception e) {
                } finally {
                    if (httpClient != null) {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
        }).start();

        ((CSC_history_Fragmentactivity)this.getActivity()).Share(Share_Type, code_t);
    }

    /**
     * Integer.toHexString gives 1 to 8 digits per random int, since leading zeros are dropped, so
     * chunks are appended until there are at least numchars digits, then the result is cut to
     * length. Example: "3f" then "a91c0d2e" gives "3fa91c0d2e", cut to "3fa91c" for 6.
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
        PieCharLayout = (LinearLayout) view.findViewById(R.id.csc_history_piechart_layout);

        Chart = (CSC_chart) view.findViewById(R.id.csc_history_chart_graph);

        Duration_val = (TextView) view.findViewById(R.id.csc_history_duration_val);
        Speed_val = (TextView) view.findViewById(R.id.csc_history_speed_val);
        Calories_val = (TextView) view.findViewById(R.id.csc_history_calories_val);
        Distance_val = (TextView) view.findViewById(R.id.csc_history_distance_val);
        Cadence_val= (TextView) view.findViewById(R.id.csc_history_cadence_val);
        Max_Speed_val=(TextView) view.findViewById(R.id.csc_history_max_speed_val);

        Speed_unit = (TextView) view.findViewById(R.id.csc_history_speed_unit);
        Max_Speed_unit = (TextView) view.findViewById(R.id.csc_history_max_speed_unit);
        Distance_unit = (TextView) view.findViewById(R.id.csc_history_distance_unit);
        Cadence_unit = (TextView) view.findViewById(R.id.csc_history_cadence_unit);

        lapListView = (ListView) view.findViewById(R.id.csc_main_laplist_cadence_listview);
        lapListView.setFocusable(false);
        List_Distance_Unit = (TextView) view.findViewById(R.id.csc_main_laplist_distance_unit);
        List_Speed_Unit =(TextView) view.findViewById(R.id.csc_main_laplist_speed_unit);
        List_Speed = (TextView) view.findViewById(R.id.csc_main_laplist_speed);

        textviewHighPercentage = (TextView) view.findViewById(R.id.csc_history_piechart_high_percentage);
        textviewNormalPercentage = (TextView) view.findViewById(R.id.csc_history_piechart_normal_percentage);
        textviewLowPercentage = (TextView) view.findViewById(R.id.csc_history_piechart_low_percentage);
        textviewEasyPercentage = (TextView) view.findViewById(R.id.csc_history_piechart_easy_percentage);
        textviewValueHigh = (TextView) view.findViewById(R.id.csc_history_piechart_high_value);
        textviewValueNormal = (TextView) view.findViewById(R.id.csc_history_piechart_normal_value);
        textviewValueLow = (TextView) view.findViewById(R.id.csc_history_piechart_low_value);
        textviewValueEasy = (TextView) view.findViewById(R.id.csc_history_piechart_easy_value);
        pieChart = (CSC_piechart) view.findViewById(R.id.csc_history_piechart);



        segmentDistance = (TextView) view.findViewById(R.id.csc_history_chart_distance_sel);
        segmentDuration = (TextView) view.findViewById(R.id.csc_history_chart_duration_sel);

        Comment_Line = view.findViewById(R.id.csc_history_comment_Line);
        Comment_Layout = (RelativeLayout) view.findViewById(R.id.csc_history_comment_Layout);
        Comment_Box = (EditText) view.findViewById(R.id.csc_history_comment_comment);
    }


    /**
     * Sets unit labels and the chart's metric flag, then restores the duration/distance axis
     * toggle from Setting_User_History_Graph_Duration (default duration). The selected segment
     * gets the "on" background with white text, the other gets "off" with blue text.
     */
    private void InitValue(){
        if(Prefs.getBoolean("Setting_User_isMetric", true)) {
            Speed_unit.setText(getString(R.string.Unit_KmH));
            Max_Speed_unit.setText(getString(R.string.Unit_KmH));
            Distance_unit.setText(getString(R.string.Unit_Km));
            Chart.setDisplay_Metric(true);

        }else{
            Speed_unit.setText(getString(R.string.Unit_MileH));
            Max_Speed_unit.setText(getString(R.string.Unit_MileH));
            Distance_unit.setText(getString(R.string.Unit_Mile));
            Chart.setDisplay_Metric(false);
        }
        Cadence_unit.setText(getString(R.string.Unit_RPM));

        if(Prefs.getBoolean("Setting_User_History_Graph_Duration", true)){
            segmentDuration.setBackgroundResource(R.drawable.cs_setting_switch_on);
            segmentDuration.setTextColor(Color.rgb(255, 255, 255));
            segmentDistance.setBackgroundResource(R.drawable.cs_setting_switch_off);
            segmentDistance.setTextColor(Color.rgb(29, 155, 245));
        }else{
            segmentDistance.setBackgroundResource(R.drawable.cs_setting_switch_on);
            segmentDistance.setTextColor(Color.rgb(255, 255, 255));
            segmentDuration.setBackgroundResource(R.drawable.cs_setting_switch_off);
            segmentDuration.setTextColor(Color.rgb(29, 155, 245));
        }

        // Each click stores the choice with commit, reads it back for the chart and redraws.
        // Because InitValue reads the same key, the choice also holds the next time this screen is
        // built.
        segmentDistance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                segmentDistance.setBackgroundResource(R.drawable.cs_setting_switch_on);
                segmentDistance.setTextColor(Color.rgb(255, 255, 255));
                segmentDuration.setBackgroundResource(R.drawable.cs_setting_switch_off);
                segmentDuration.setTextColor(Color.rgb(29, 155, 245));
                Prefs.edit().putBoolean("Setting_User_History_Graph_Duration", false).commit();
                Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
                Chart.ReDrawGraph();
            }
        });

        segmentDuration.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                segmentDuration.setBackgroundResource(R.drawable.cs_setting_switch_on);
                segmentDuration.setTextColor(Color.rgb(255, 255, 255));
                segmentDistance.setBackgroundResource(R.drawable.cs_setting_switch_off);
                segmentDistance.setTextColor(Color.rgb(29, 155, 245));
                Prefs.edit().putBoolean("Setting_User_History_Graph_Duration", true).commit();
                Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
                Chart.ReDrawGraph();
            }
        });

    }


    /**
     * Fills the summary values, fills the comment area, builds the chart series while counting
     * zone samples, then fills the lap list, chart and pie chart. Summary must not be null, and
     * neither may its comment, which is compared with equals.
     */
    private void LoadData(){
        CSCSummaryData Summary = Aldi_app.CSC_getHistory_Summary();
        ArrayList<CSCWorkoutData> Details = Aldi_app.CSC_getHistory_Pt();


        // Duration in seconds is added to a fixed midnight and formatted as H:mm:ss, e.g. 3725 s
        // gives 1:02:05. Since only the time of day is shown, 24 hours or more wraps back to 0.
        SimpleDateFormat s  = new SimpleDateFormat("H:mm:ss", Locale.getDefault());
        Calendar Duration = Calendar.getInstance();
        Duration.set(2011, 2 - 1, 1, 0, 0, 0);
        Duration.add(Calendar.SECOND, Summary.getDuration());
        Duration_val.setText(s.format(Duration.getTime()));

        // Distance / duration * 3.6 turns metres per second into km/h, e.g. 10000 over 1800 s
        // gives 20.0. A zero duration gives 0 instead of dividing by zero. In imperial mode the
        // km-to-mile factor is applied after.
        double temp_speed_val = Summary.getDuration() > 0 ? ((double) Summary.getDistance() / (double)Summary.getDuration() * 3.6) : 0;


        if (!Prefs.getBoolean("Setting_User_isMetric", true)) {
            temp_speed_val = temp_speed_val * 0.621371192237334;
        }
        Speed_val.setText(String.format(Locale.getDefault(),"%.1f", temp_speed_val));


        // Stored calories are divided by 100 with integer division, so the remainder is dropped,
        // e.g. 45678 shows as 456.
        Calories_val.setText(String.format(Locale.getDefault(), "%d", Summary.getCalories() / 100));

        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            // Distance is shown in km (or miles) with two decimals, e.g. 12345 becomes "12.35" in
            // metric.
            Distance_val.setText(String.format(Locale.getDefault(), "%.2f", (float) Summary.getDistance() / (float)1000));
        }else{
            Distance_val.setText(String.format(Locale.getDefault(), "%.2f", (double)Summary.getDistance() * 0.621371192237334 / (double)1000));
        }

        // An empty comment hides the divider and the comment area. Otherwise the "#@!" markers are
        // turned into line breaks. The box is disabled in both cases, so it is read-only here.
        if(Summary.getComment().equals("")) {
            Comment_Line.setVisibility(View.GONE);
            Comment_Layout.setVisibility(View.GONE);
            Comment_Box.setText("");
            Comment_Box.setEnabled(false);
        }else{
            Comment_Line.setVisibility(View.VISIBLE);
            Comment_Layout.setVisibility(View.VISIBLE);
            Comment_Box.setText(Summary.getComment().replace("#@!", "\n"));
            Comment_Box.setEnabled(false);
        }


        // Zone thresholds (high, normal, low), tested in that order below, so a sample lands in
        // the first zone whose threshold it reaches.
        int managedTime1 = Summary.getZoneHigh();
        int managedTime2 = Summary.getZoneNormal();
        int managedTime3 = Summary.getZoneLow();

        ArrayList<XY_chart_dataset> Temp_speed_val_series = new ArrayList<XY_chart_dataset>();
        ArrayList<XY_chart_dataset> Temp_distance_val_series = new ArrayList<XY_chart_dataset>();
        ArrayList<XY_chart_dataset> Temp_cadence_val_series = new ArrayList<XY_chart_dataset>();

        Chart.setDisplay_Duration(Prefs.getBoolean("Setting_User_History_Graph_Duration", true));
        // zone1..zone4 count samples, not seconds; PieChartRefresh formats them as seconds.
        // cadenceAVG is a running sum until it is divided by timeCount.
        int zone1 = 0, zone2 = 0, zone3 = 0, zone4 = 0;
        int timeCount = 0;
        int cadenceAVG = 0;
        int cadenceMax = 0;
        for(int i = 0; i < Details.size(); i++) {
            timeCount = timeCount + 1;
            cadenceAVG = cadenceAVG + Details.get(i).getCadence();
            if(Details.get(i).getCadence() > cadenceMax){
                cadenceMax = Details.get(i).getCadence();
            }


            // Example with thresholds 90/70/50: cadence 95 counts in zone1, 75 in zone2, 55 in
            // zone3 and 40 in zone4.
            if(Details.get(i).getCadence() >= managedTime1){
                zone1 = zone1 + 1;
            }else if(Details.get(i).getCadence() >= managedTime2){
                zone2 = zone2 + 1;
            }else if(Details.get(i).getCadence() >= managedTime3){
                zone3 = zone3 + 1;
            }else{
                zone4 = zone4 + 1;
            }



            XY_chart_dataset temp_x_data;
            XY_chart_dataset temp_x_data2;
            XY_chart_dataset temp_x_data3;

            // X is the sample index times the summary interval. Speed is divided by 100 before
            // plotting. In imperial mode distance and speed are converted and then cut to int.
            if(Prefs.getBoolean("Setting_User_isMetric", true)) {
                temp_x_data = new XY_chart_dataset(Summary.getInterval() * i, Details.get(i).getDistance());
                temp_x_data2 = new XY_chart_dataset(Summary.getInterval() * i, Details.get(i).getSpeed() / 100);
            }else{
                temp_x_data = new XY_chart_dataset(Summary.getInterval() * i, (int)((double)Details.get(i).getDistance() * 0.621371192237334));
                temp_x_data2 = new XY_chart_dataset(Summary.getInterval() * i, (int)((double)Details.get(i).getSpeed() * 0.621371192237334 / 100));
            }

            temp_x_data3 = new XY_chart_dataset(Summary.getInterval() * i, Details.get(i).getCadence());

            Temp_speed_val_series.add(temp_x_data2);
            Temp_cadence_val_series.add(temp_x_data3);
            Temp_distance_val_series.add(temp_x_data);
        }

        // The cadence figure comes from the summary, not from the average computed in the loop,
        // which only feeds the pie chart.
        Cadence_val.setText(String.valueOf(Summary.getCadence()));



        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            // Max speed is shown divided by 1000 with two decimals, converted to miles first in
            // imperial mode.
            Max_Speed_val.setText(String.format(Locale.getDefault(), "%.2f",(float) Summary.getMaxSpeed()/ (float) 1000));
        }else{
            Max_Speed_val.setText(String.format(Locale.getDefault(), "%.2f", ((double) Summary.getMaxSpeed()  * 0.621371192237334 / (double) 1000)));
        }
        LapRefresh();

        ArrayList<XY_chart_dataset> RPMHK_speed_val_series = new ArrayList<XY_chart_dataset>();
        ArrayList<XY_chart_dataset> RPMHK_distance_val_series = new ArrayList<XY_chart_dataset>();
        ArrayList<XY_chart_dataset> RPMHK_cadence_val_series = new ArrayList<XY_chart_dataset>();

        // Thin the series out to at most about 150 points for the chart
        int RPM_resize = ((Temp_speed_val_series.size()/150)+1) * 1;
        for(int i = 0; i < Temp_speed_val_series.size(); i++) {
            if(i % RPM_resize == 0){
                RPMHK_speed_val_series.add(Temp_speed_val_series.get(i));
                RPMHK_distance_val_series.add(Temp_distance_val_series.get(i));
                RPMHK_cadence_val_series.add(Temp_cadence_val_series.get(i));
            }
        }

        Chart.setSpeedDataset(RPMHK_speed_val_series);
        Chart.setCadenceDataset(RPMHK_cadence_val_series);
        Chart.setDistanceDataset(RPMHK_distance_val_series);
        Chart.ReDrawGraph();

        // A zero cadence sum covers an empty sample list, so hiding the pie chart here also
        // prevents dividing by a zero timeCount, and by a zero zone total in PieChartRefresh.
        if(cadenceAVG == 0){
            PieCharLayout.setVisibility(View.GONE);
        }else{
            PieCharLayout.setVisibility(View.VISIBLE);
            PieChartRefresh(zone1, zone2, zone3, zone4, cadenceMax, cadenceAVG / timeCount);
        }


    }



    /**
     * The four counts must add to more than zero; with a zero total the float divisions below give
     * NaN. Each zone's share is its count * 100 / total. Easy is 100 minus the other three, so the
     * four shares sum to 100 before rounding. Math.abs keeps the shown values non-negative.
     */
    public void PieChartRefresh(int TimeScale1,int TimeScale2,int TimeScale3,int TimeScale4, int MaxRPM, int AvgRPM){
        textviewHighPercentage.setText(String.format(Locale.getDefault(), "%.1f%%", Math.abs((float)TimeScale1 * 100 / (TimeScale1 + TimeScale2 + TimeScale3 + TimeScale4))));
        textviewNormalPercentage.setText(String.format(Locale.getDefault(), "%.1f%%", Math.abs((float)TimeScale2 * 100 / (TimeScale1 + TimeScale2 + TimeScale3 + TimeScale4))));
        textviewLowPercentage.setText(String.format(Locale.getDefault(), "%.1f%%", Math.abs((float)TimeScale3 * 100 / (TimeScale1 + TimeScale2 + TimeScale3 + TimeScale4))));

        textviewEasyPercentage.setText(String.format(Locale.getDefault(), "%.1f%%", Math.abs(100 -
                (float)TimeScale1 * 100 / (TimeScale1 + TimeScale2 + TimeScale3 + TimeScale4) -
                (float)TimeScale2 * 100 / (TimeScale1 + TimeScale2 + TimeScale3 + TimeScale4) -
                (float)TimeScale3 * 100 / (TimeScale1 + TimeScale2 + TimeScale3 + TimeScale4))));



        Log.d("Aldi_Debug","4 dividison : " +TimeScale1 + " " + TimeScale2 + " " + TimeScale3 + " " + TimeScale4);
        // Each count is formatted as H:MM:SS. A minute is padded when the remainder within the
        // hour is under 600 s, i.e. under ten minutes, and a second when it is under 10. Example:
        // 3725 gives "1:02:05" and 59 gives "0:00:59".
        String HighTime = (TimeScale1 / 3600) + ":" + ((TimeScale1 % 3600) >= 600 ? "" : "0") + ((TimeScale1 % 3600) / 60) + ":" + ((TimeScale1 % 60) > 9 ? "" : "0") + (TimeScale1 % 60);
        String NormalTime = (TimeScale2 / 3600) + ":" + ((TimeScale2 % 3600) >= 600 ? "" : "0") + ((TimeScale2 % 3600) / 60) + ":" + ((TimeScale2 % 60) > 9 ? "" : "0") + (TimeScale2 % 60);
        String LowTime = (TimeScale3 / 3600) + ":" + ((TimeScale3 % 3600) >= 600 ? "" : "0") + ((TimeScale3 % 3600) / 60) + ":" + ((TimeScale3 % 60) > 9 ? "" : "0") + (TimeScale3 % 60);
        String EasyTime = (TimeScale4 / 3600) + ":" + ((TimeScale4 % 3600) >= 600 ? "" : "0") + ((TimeScale4 % 3600) / 60) + ":" + ((TimeScale4 % 60) > 9 ? "" : "0") + (TimeScale4 % 60);

        textviewValueHigh.setText(HighTime);
        textviewValueNormal.setText(NormalTime);
        textviewValueLow.setText(LowTime);
        textviewValueEasy.setText(EasyTime);
        // Sector sizes are per-mille shares of the total, e.g. counts 30/50/15/5 give
        // 300/500/150/50, which add up to 1000.
        pieChart.SetDegreeOfSector((float)TimeScale1 * 1000 / (TimeScale1 + TimeScale2 + TimeScale3 + TimeScale4), (float)TimeScale2 * 1000 / (TimeScale1 + TimeScale2 + TimeScale3 + TimeScale4), (float)TimeScale3 * 1000 / (TimeScale1 + TimeScale2 + TimeScale3 + TimeScale4), (float)TimeScale4 * 1000 / (TimeScale1 + TimeScale2 + TimeScale3 + TimeScale4));
        pieChart.SetCadence(AvgRPM, MaxRPM);
    }



    /**
     * Builds one map per lap from the application's lap history, keyed by the LAP_ names that
     * CSCLapAdapter is given. Distance and speed are divided by 1000 (and converted to miles in
     * imperial mode), and calories are divided by 100 and shown with one decimal. LAP_DURATION
     * keeps the raw value from the lap instead of a formatted string.
     */
    public void LapRefresh() {
        if(Prefs.getBoolean("Setting_User_isMetric", true)) {
            List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_km)); //km
            List_Speed.setText(getString(R.string.Chest_main_Lap_Title_Speed)); //Speed
            List_Speed_Unit.setText(getString(R.string.Chest_main_Lap_Unit_kmh)); //km/h
        }else{
            List_Distance_Unit.setText(getString(R.string.Chest_main_Lap_Unit_mile)); //mile
            List_Speed.setText(getString(R.string.Chest_main_Lap_Title_Speed)); //Speed
            List_Speed_Unit.setText(getString(R.string.Chest_main_Lap_Unit_mileh)); //mile/h
        }

        ArrayList<HashMap<String, Object>> laparray = new ArrayList<HashMap<String, Object>>();

        for (CSCLapData element : Aldi_app.CSC_getHistory_Lap()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("LAP_NUMBER",String.valueOf(element.getLap()));

            if(Prefs.getBoolean("Setting_User_isMetric", true)) {
                map.put("LAP_DISTANCE",String.format(Locale.getDefault(), "%.2f",(float)element.getDistance()/(float)1000));
                map.put("LAP_SPEED",String.format(Locale.getDefault(), "%.1f",(float)element.getSpeed()/(float) 1000));
            }else{
                map.put("LAP_DISTANCE", String.format(Locale.getDefault(),"%.2f", (double)element.getDistance() * 0.621371192237334 / 1000));
                map.put("LAP_SPEED", String.format(Locale.getDefault(),"%.1f", (double)element.getSpeed() * 0.621371192237334 / 1000));
            }

            map.put("LAP_DURATION", element.getDuration());

            map.put("LAP_CALORIES", String.format(Locale.getDefault(),"%.1f", element.getCalories() / (double) 100));
            map.put("LAP_CADENCE", String.valueOf(element.getCadence()));

            laparray.add(map);
        }

        CSCLapAdapter listItemAdapter = new CSCLapAdapter(this.getActivity(), 0, laparray);
        lapListView.setAdapter(listItemAdapter);

        ListUtility.setListViewHeightBasedOnChildren(lapListView);

    }


    /**
     * Haversine great-circle distance on a sphere of radius 6373 km; inputs are in degrees.
     * Example: one degree of latitude along a meridian gives 6373 * pi / 180, about 111.2 km.
     */
    private double LatLonToDistKM(double Old_Lat_val, double Old_Lon_val, double Lat_val , double Lon_val){
        double Earth_r = 6373; // KM

        double dLat = Math.toRadians(Lat_val - Old_Lat_val);
        double dLng = Math.toRadians(Lon_val - Old_Lon_val);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2) * Math.cos(Math.toRadians(Old_Lat_val)) * Math.cos(Math.toRadians(Lat_val));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double distance = Earth_r * c;

        return distance;
    }

    /**
     * Turns a speed per hour into a pace of minutes:seconds per distance unit. s is minutes per
     * unit * 100. Example: 8 gives s = 750, so 7 minutes, and 50 / 100 * 60 = 30 seconds, giving
     * "07:30". Speeds below 0.6, including negative ones, give "99:59". Zero gives "00:00", which
     * the last check turns into "----".
     */
    private static String SpeedToPace(double st){
        int ufms = 100;
        double s = (1/(st/60))*ufms;
        String ts = "";
        if (st == 0) {
            ts = "00:00";
        } else if (st < 0.6) {
            ts = "99:59";
        }else {
            double d_mTemp = s/(double)ufms;
            String s_h = "";
            if(d_mTemp == (double)0){// m = 0
                s_h = "00:";
            }else{// m != 0
                if (d_mTemp < 10) {
                    s_h = "0";
                }
                else {
                    s_h = "";
                }
                d_mTemp = (int)d_mTemp;
                s_h = s_h + (int)d_mTemp;
                s_h = s_h + ":";
            }

            // Uses the hundredths of a minute left in s, turned into seconds, e.g. 750 leaves 50,
            // which is 0.5 minute, or 30 seconds.
            double d_sTemp = (int)s % ufms;
            d_sTemp = d_sTemp / (double)ufms;
            d_sTemp = d_sTemp * 60;

            d_sTemp = round(d_sTemp);

            String s_s = "";
            if ((int)d_sTemp < 10) {// s
                int i_temp = (int)d_sTemp;

                s_s="0" + Integer.toString(i_temp);
            }
            else {
                int i_temp = (int)d_sTemp;

                s_s = Integer.toString( i_temp );
            }

            ts = s_h + s_s;
        }
        if(ts.equals("0:00") || ts.equals("00:00")){
            ts = "----";
        }
        return ts;
    }

    /**
     * Rounds half away from zero by working on the absolute value and restoring the sign: 2.5
     * gives 3, -2.5 gives -3, and 2.49 gives 2.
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
     * Pace in seconds per distance unit, 60 / speed * 60, cut to int and capped at 1200. Example:
     * 12 gives 300, and 2 would give 1800 but is capped to 1200. Zero or negative speed gives 0.
     */
    private static int SpeedToPaceSecond (double st) {
        int s = 0;
        if (st > 0) {
            s = (int) ((1/(st/60))*60);
        }
        if (s>1200) {
            s = 1200;
        }
        return s;
    }
}
