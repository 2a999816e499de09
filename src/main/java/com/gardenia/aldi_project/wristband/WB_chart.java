/*
 * Shows one day of wristband activity: summary values for steps, distance, calories and active
 * minutes, plus a horizontally scrolling, zoomable graph of one chosen metric. onCreateView picks
 * a layout from a preference. InitComp then binds the views and restores the saved chart type and
 * zoom, InitAction wires the buttons, and DataReload fills the text and graph from the shared
 * application object. Each metric button saves its choice in SharedPreferences, reloads the graph
 * data and, after a short delay, restores the scroll position. Views live in static fields, so the
 * most recently created view is the one all code touches.
 */
package com.gardenia.aldi_project.wristband;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.graphview.WristBand_zoomchart;
import com.gardenia.aldi_project.ulity.Horizontalscroll;
import com.gardenia.aldi_project.ulity.cs_TextView_Time_h_m;
import com.gardenia.aldi_project.ulity.cs_button;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The host activity's application context must be an Aldi_application, because onCreateView casts
 * it without a check.
 */
public class WB_chart extends Fragment {
    /**
     * Static and overwritten by every onCreateView, so all instances share the latest inflated
     * view; onDestroyView only clears it when it still belongs to the instance being destroyed.
     */
    private static View view;

    private static  WristBand_zoomchart GraphView;
    private static  TextView Step_Val;
    private static  TextView Distance_Val;
    private static  TextView Burn_Val;
    private static  cs_TextView_Time_h_m Active_Val;
    private static  TextView HeartRate_Val;
    private static  TextView Distance_Unit;


    private static  RelativeLayout Step_but;
    private static  RelativeLayout Distance_but;
    private static  RelativeLayout Burn_but;
    private static  RelativeLayout Active_but;
    private static  cs_button HR_but;


    /**
     * Horizontal container holding the graph; its scroll listener feeds the scroll offset into
     * GraphView and clamps scrolling at the graph's right edge.
     */
    private static  Horizontalscroll scroll;
    /**
     * Prefs and Aldi_app are assigned at the start of onCreateView; InitComp, InitAction and
     * DataReload all depend on them being set first.
     */
    private static  SharedPreferences Prefs;
    private static  Aldi_application Aldi_app;
    private static cs_button Zoom_in;
    private static cs_button Zoom_out;


    /**
     * Display strings pushed to the summary views by UpdateValue; these defaults are what appears
     * when there is no data or parsing fails.
     */
    private String Current_Step = "0";
    private String Current_Calories = "0";
    private String Current_Distance = "0.0";

    private int Current_Active = 0;
    /**
     * Miles per kilometre, applied to the raw distance before it is scaled down to whole units.
     */
    private final double KmToMile = 0.6215040397762586;
    /**
     * Chart type code: 0 steps, 1 distance, 2 calories, 3 active minutes, 4 heart rate. It is also
     * the value persisted under "WristBand_Main_Memory_Chart_Type".
     */
    private int TypeSelection = 0;
    private boolean InitGraph = true;
    /**
     * Refreshed from Aldi_app.isToday() at the start of each DataReload.
     */
    private boolean Today = true;
    /**
     * Flipped by the zoom-type button in the heart-rate layout and passed to GraphView each time.
     */
    private boolean smoothcurve = true;

    public WB_chart() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The application object is the single source of summaries, graph datasets and both zoom
        // levels for this screen.
        Aldi_app = (Aldi_application)getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

       Log.d("DebugMessage","what? "+Prefs.getBoolean("Writband_Display_HR_Setting", false));
        // Prefs must be set before inflation, since this preference picks the layout: the
        // heart-rate variant when true, the plain one otherwise.
        if(!Prefs.getBoolean("Writband_Display_HR_Setting", false)) {
            view = inflater.inflate(R.layout.wb_chart , null);
        }else{
            view = inflater.inflate(R.layout.wb_chart_new , null);
        }
        // Order matters. InitComp finds the views that InitAction attaches listeners to, and
        // DataReload needs GraphView and the TypeSelection restored by InitComp.
        InitComp();
        InitAction();
        DataReload();
        // The zoom-type button is looked up only for the heart-rate layout; it toggles the graph
        // between smooth and non-smooth curves.
        if(Prefs.getBoolean("Writband_Display_HR_Setting", false)) {
            cs_button btn = (cs_button)view.findViewById(R.id.wb_chart_zoom_type);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    smoothcurve = !smoothcurve;
                    GraphView.setsmoothCurve(smoothcurve);
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If a newer instance has already replaced the static view, the views are left alone so
        // that instance keeps working.
        if (view == getView()) {
            view = null;
            GraphView = null;
            Step_Val = Distance_Val = Burn_Val = HeartRate_Val = Distance_Unit = null;
            Active_Val = null;
            Step_but = Distance_but = Burn_but = Active_but = null;
            HR_but = Zoom_in = Zoom_out = null;
            scroll = null;
        }
    }

    /**
     * Shows or hides the zoom button bar. It returns quietly when the current layout has no such
     * bar, and swallows any exception, for example when view is null.
     */
    public void zoomControl(boolean show){
        try {
            RelativeLayout sb = (RelativeLayout)view.findViewById(R.id.wb_button_control_layout);
            if (sb == null){return;}
            if (show) {
                ((RelativeLayout) view.findViewById(R.id.wb_button_control_layout)).setVisibility(View.VISIBLE);
            } else {
                ((RelativeLayout) view.findViewById(R.id.wb_button_control_layout)).setVisibility(View.INVISIBLE);
            }
        }catch (Exception ex){

        }
    }

    @Override
    public void onResume() {
        // Nothing is touched when the fragment is not attached to an activity.
        if(!isAdded()){return;}
        if(getActivity() == null) {
            try {
                InitComp();
                InitAction();
            }catch (Exception ex){

            }
        }
        // Posting to the scroll view defers the scroll until after layout, so the graph has a
        // width and ScrollLocation() can be scrolled to.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(GraphView.ScrollLocation(),0);
                InitGraph = true;
            }
        });

        super.onResume();
    }


    /**
     * Binds every view from the static view and configures the graph for the chart type stored in
     * preferences. It needs view, Prefs and Aldi_app already set, and an attached activity for the
     * display width.
     */
    private void InitComp(){

            Step_but = (RelativeLayout)view.findViewById(R.id.wb_chart_step_but);
            Distance_but = (RelativeLayout)view.findViewById(R.id.wb_chart_distance_but);
            Burn_but = (RelativeLayout)view.findViewById(R.id.wb_chart_burn_but);
            Active_but = (RelativeLayout)view.findViewById(R.id.wb_chart_vactive_but);
            HR_but = (cs_button)view.findViewById(R.id.wb_chart_heartrate_but);

            Step_Val = (TextView)view.findViewById(R.id.wb_chart_step_val);
            Distance_Val = (TextView)view.findViewById(R.id.wb_chart_distance_val);
            Burn_Val = (TextView)view.findViewById(R.id.wb_chart_burn_val);
            Active_Val = (cs_TextView_Time_h_m)view.findViewById(R.id.wb_chart_vactive_val);
            HeartRate_Val = (TextView)view.findViewById(R.id.wb_chart_heartrate_val);
            Distance_Unit = (TextView) view.findViewById(R.id.wb_chart_distance_unit);
            scroll = (Horizontalscroll)view.findViewById(R.id.wb_chart_scroll);
            GraphView = (WristBand_zoomchart)view.findViewById(R.id.wb_chart_graph_zoom);
            Zoom_in = (cs_button) view.findViewById(R.id.wb_chart_zoom_in);
            Zoom_out = (cs_button) view.findViewById(R.id.wb_chart_zoom_out);

            // GraphView receives the full screen width, which it uses to size its visible window.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            GraphView.SetScreenWidth(width);
            TypeSelection = Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0);
            // Heart rate (type 4) uses its own zoom level from Aldi_app; every other type shares
            // the general one.
            if(TypeSelection != 4) {
                GraphView.SetZoomsize(Aldi_app.getZoomLevel());
                zoomControl(true);
            }else{
                zoomControl(true);
                GraphView.SetZoomsize(Aldi_app.getHRZoomLevel());
            }
            Active_Val.set_h_m_MTextSize();
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                Distance_Unit.setText(getString(R.string.Unit_Km));
            } else {
                Distance_Unit.setText(getString(R.string.Unit_Mile));
            }
        // Highlight scheme: the selected metric button gets grey 221 and the others 238. The
        // heart-rate button instead swaps its drawable between btn_hr_log and btn_hr_log_over. Bar
        // charts are used for all types except heart rate.
        if(Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 0){
                Step_but.setBackgroundColor(Color.rgb(221,221,221));
                Distance_but.setBackgroundColor(Color.rgb(238,238,238));
                Burn_but.setBackgroundColor(Color.rgb(238,238,238));
                Active_but.setBackgroundColor(Color.rgb(238,238,238));
            GraphView.SetUnitTitle(getString(R.string.WB_chart_count));
            GraphView.SetInteger(true);
            GraphView.setisBarChart(true);
            HR_but.setBackgroundResource(R.drawable.btn_hr_log);
        }else if(Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 1){
                Step_but.setBackgroundColor(Color.rgb(238,238,238));
                Distance_but.setBackgroundColor(Color.rgb(221,221,221));
                Burn_but.setBackgroundColor(Color.rgb(238,238,238));
                Active_but.setBackgroundColor(Color.rgb(238,238,238));
                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    GraphView.SetUnitTitle(getString(R.string.Unit_Km));
                } else {
                    GraphView.SetUnitTitle(getString(R.string.Unit_Mile));
                }
            GraphView.SetInteger(false);
            GraphView.setisBarChart(true);
            HR_but.setBackgroundResource(R.drawable.btn_hr_log);
        }else if(Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 2){
                Step_but.setBackgroundColor(Color.rgb(238,238,238));
                Distance_but.setBackgroundColor(Color.rgb(238, 238,238));
                Burn_but.setBackgroundColor(Color.rgb(221,221,221));
                Active_but.setBackgroundColor(Color.rgb(238,238,238));
            GraphView.SetUnitTitle(getString(R.string.Unit_KCalories));
            GraphView.SetInteger(false);
            GraphView.setisBarChart(true);
            HR_but.setBackgroundResource(R.drawable.btn_hr_log);
        }else if(Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 3){
                Step_but.setBackgroundColor(Color.rgb(238,238,238));
                Distance_but.setBackgroundColor(Color.rgb(238,238,238));
                Burn_but.setBackgroundColor(Color.rgb(238,238,238));
                Active_but.setBackgroundColor(Color.rgb(221,221,221));
            GraphView.SetUnitTitle(getString(R.string.Unit_min));
            GraphView.SetInteger(true);
            GraphView.setisBarChart(true);
            HR_but.setBackgroundResource(R.drawable.btn_hr_log);
        }else if(Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 4){
                Step_but.setBackgroundColor(Color.rgb(238,238,238));
                Distance_but.setBackgroundColor(Color.rgb(238,238,238));
                Burn_but.setBackgroundColor(Color.rgb(238,238,238));
                Active_but.setBackgroundColor(Color.rgb(238,238,238));
            GraphView.SetUnitTitle(getString(R.string.Unit_BPM));
            GraphView.SetInteger(true);
            GraphView.setisBarChart(false);
            HR_but.setBackgroundResource(R.drawable.btn_hr_log_over);
        }
    }
    private void InitAction() {

        // Each metric listener does the same steps: update highlights, set zoom, dataset, unit and
        // integer mode on GraphView, store TypeSelection, persist it, then restore scroll after a
        // delay.
        HR_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            HR_but.setBackgroundResource(R.drawable.btn_hr_log_over);
            Step_but.setBackgroundColor(Color.rgb(238,238,238));
            Distance_but.setBackgroundColor(Color.rgb(238,238,238));
            Burn_but.setBackgroundColor(Color.rgb(238,238,238));
            Active_but.setBackgroundColor(Color.rgb(238,238,238));
            GraphView.SetUnitTitle(getString(R.string.Unit_BPM));
            GraphView.SetZoomsize(Aldi_app.getHRZoomLevel());
            GraphView.setisBarChart(false);
            // Dataset index 4 holds heart rate. Dataset indices do not always match TypeSelection;
            // see the distance and calories buttons.
            GraphView.SetDataSet(Aldi_app.getDailyGraph(4));
            GraphView.SetInteger(true);
            TypeSelection = 4;
            zoomControl(true);
            // commit() writes synchronously, so the choice is already stored if the view is
            // recreated right away and InitComp reads it back.
            Prefs.edit()
                    .putInt("WristBand_Main_Memory_Chart_Type", TypeSelection).commit();
            // Runs on the main thread's Handler after 100 ms, giving GraphView time to take the
            // new dataset before LastScrollLocation() is read. The isAdded and getActivity checks
            // stop a detached fragment from scrolling views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isAdded()){return;}
                    if (getActivity() == null) {return;}
                    if(Today) {
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }else{
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }
                }
            }, 100);
            }
        });
        Step_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            HR_but.setBackgroundResource(R.drawable.btn_hr_log);
            Step_but.setBackgroundColor(Color.rgb(221,221,221));
            Distance_but.setBackgroundColor(Color.rgb(238,238,238));
            Burn_but.setBackgroundColor(Color.rgb(238,238,238));
            Active_but.setBackgroundColor(Color.rgb(238,238,238));

            GraphView.SetZoomsize(Aldi_app.getZoomLevel());
            GraphView.SetDataSet(Aldi_app.getDailyGraph(0));
            GraphView.SetUnitTitle(getString(R.string.WB_chart_count));
            GraphView.SetInteger(true);
            TypeSelection = 0;
            zoomControl(true);
            Prefs.edit()
                    .putInt("WristBand_Main_Memory_Chart_Type",TypeSelection).commit();
            GraphView.setisBarChart(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isAdded()){return;}
                    if (getActivity() == null) {return;}
                    if(Today) {
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }else{
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }
                }
            }, 100);
            }
        });
        // Distance is TypeSelection 1 but dataset index 2; the zoom buttons and DataReload apply
        // the same 1 to 2 mapping.
        Distance_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            HR_but.setBackgroundResource(R.drawable.btn_hr_log);
            Step_but.setBackgroundColor(Color.rgb(238,238,238));
            Distance_but.setBackgroundColor(Color.rgb(221,221,221));
            Burn_but.setBackgroundColor(Color.rgb(238,238,238));
            Active_but.setBackgroundColor(Color.rgb(238,238,238));
            GraphView.SetZoomsize(Aldi_app.getZoomLevel());
            GraphView.SetDataSet(Aldi_app.getDailyGraph(2));
            // The unit title follows the same metric preference used when formatting
            // Current_Distance.
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                GraphView.SetUnitTitle(getString(R.string.Unit_Km));
            } else {
                GraphView.SetUnitTitle(getString(R.string.Unit_Mile));
            }
            GraphView.SetInteger(false);
            TypeSelection = 1;
            zoomControl(true);
            Prefs.edit()
                    .putInt("WristBand_Main_Memory_Chart_Type",TypeSelection).commit();
            GraphView.setisBarChart(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isAdded()){return;}
                    if (getActivity() == null) {return;}
                    if(Today) {
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }else{
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }
                }
            }, 100);
            }
        });
        // Calories is TypeSelection 2 but dataset index 1.
        Burn_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            HR_but.setBackgroundResource(R.drawable.btn_hr_log);
            Step_but.setBackgroundColor(Color.rgb(238,238,238));
            Distance_but.setBackgroundColor(Color.rgb(238,238,238));
            Burn_but.setBackgroundColor(Color.rgb(221,221,221));
            Active_but.setBackgroundColor(Color.rgb(238,238,238));

            GraphView.SetZoomsize(Aldi_app.getZoomLevel());
            GraphView.SetDataSet(Aldi_app.getDailyGraph(1));
            GraphView.SetUnitTitle(getString(R.string.Unit_KCalories));
            GraphView.SetInteger(false);
            TypeSelection = 2;
            zoomControl(true);
            Prefs.edit()
                    .putInt("WristBand_Main_Memory_Chart_Type",TypeSelection).commit();
            GraphView.setisBarChart(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isAdded()){return;}
                    if (getActivity() == null) {return;}
                    if(Today) {
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }else{
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }
                }
            }, 100);
            }
        });
        Active_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            HR_but.setBackgroundResource(R.drawable.btn_hr_log);
            Step_but.setBackgroundColor(Color.rgb(238,238,238));
            Distance_but.setBackgroundColor(Color.rgb(238,238,238));
            Burn_but.setBackgroundColor(Color.rgb(238,238,238));
            Active_but.setBackgroundColor(Color.rgb(221,221,221));

            GraphView.SetZoomsize(Aldi_app.getZoomLevel());
            GraphView.SetDataSet(Aldi_app.getDailyGraph(3));
            GraphView.SetUnitTitle(getString(R.string.Unit_min));
            GraphView.SetInteger(true);
            TypeSelection = 3;
            zoomControl(true);
            Prefs.edit()
                    .putInt("WristBand_Main_Memory_Chart_Type",TypeSelection).commit();
            GraphView.setisBarChart(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isAdded()){return;}
                    if (getActivity() == null) {return;}
                    if(Today) {
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }else{
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }
                }
            }, 100);
            }
        });
        // Raises the zoom level only while it is below its cap: 3 for general charts, 2 for heart
        // rate. At the cap the level stays put, but the dataset is still reapplied and the scroll
        // restored.
        Zoom_in.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


            if(TypeSelection != 4) {
                if (Aldi_app.getZoomLevel() < 3) {
                    Aldi_app.ChangeZoomLevel(true);
                    // LoadDailyData runs after the zoom change and before getDailyGraph, so the
                    // dataset fetched below matches the new zoom level.
                    Aldi_app.LoadDailyData();
                    GraphView.SetZoomsize(Aldi_app.getZoomLevel());
                }
            }else{
                if (Aldi_app.getHRZoomLevel() < 2) {
                    Aldi_app.ChangeZoomLevelHR(true);
                    Aldi_app.LoadDailyData();
                    GraphView.SetZoomsize(Aldi_app.getHRZoomLevel());
                }
            }
            // Maps TypeSelection to the dataset index (1 to 2 and 2 to 1 swapped, others equal).
            // Any value outside 0 to 4 leaves the dataset unchanged.
            if (TypeSelection == 0) {
                GraphView.SetDataSet(Aldi_app.getDailyGraph(0));
            } else if (TypeSelection == 1) {
                GraphView.SetDataSet(Aldi_app.getDailyGraph(2));
            } else if (TypeSelection == 2) {
                GraphView.SetDataSet(Aldi_app.getDailyGraph(1));
            } else if (TypeSelection == 3) {
                GraphView.SetDataSet(Aldi_app.getDailyGraph(3));
            }else if (TypeSelection == 4) {
                GraphView.SetDataSet(Aldi_app.getDailyGraph(4));
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isAdded()){return;}
                    if (getActivity() == null) {return;}
                    if(Today) {
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }else{
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }
                }
            }, 100);
            }
        });
        // Mirror of zoom in. The level only drops while it is above 0, using the heart-rate level
        // when TypeSelection is 4.
        Zoom_out.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            if(TypeSelection != 4) {
                if (Aldi_app.getZoomLevel() > 0) {
                    Aldi_app.ChangeZoomLevel(false);
                    Aldi_app.LoadDailyData();
                    GraphView.SetZoomsize(Aldi_app.getZoomLevel());
                }
            }else{
                if (Aldi_app.getHRZoomLevel() > 0) {
                    Aldi_app.ChangeZoomLevelHR(false);
                    Aldi_app.LoadDailyData();
                    GraphView.SetZoomsize(Aldi_app.getHRZoomLevel());
                }
            }
            if (TypeSelection == 0) {
                GraphView.SetDataSet(Aldi_app.getDailyGraph(0));
            } else if (TypeSelection == 1) {
                GraphView.SetDataSet(Aldi_app.getDailyGraph(2));
            } else if (TypeSelection == 2) {
                GraphView.SetDataSet(Aldi_app.getDailyGraph(1));
            } else if (TypeSelection == 3) {
                GraphView.SetDataSet(Aldi_app.getDailyGraph(3));
            }else if (TypeSelection == 4) {
                GraphView.SetDataSet(Aldi_app.getDailyGraph(4));
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isAdded()){return;}
                    if (getActivity() == null) {return;}
                    if(Today) {
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }else{
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }
                }
            }, 100);
            }
        });
        // Keeps GraphView's drawing offset in step with the scroll position and prevents scrolling
        // past the graph's end.
        scroll.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // Scroll events can arrive after detach; without an activity the display width
                // below can't be read.
                if (!isAdded()){return;}
                if(getActivity() == null) { return;}

                    GraphView.SetXOffset(scroll.getScrollX());

                // Example: a graph 3000 px wide on a 1080 px screen gives MaxScroll = 3000 + 20 -
                // 1080 = 1940, so any scrollX of 1940 or more is pinned to 1940.
                int MaxScroll = GraphView.GetMaxWidth()+20 - getActivity().getWindowManager().getDefaultDisplay().getWidth();
                if (scroll.getScrollX() >= MaxScroll) {
                    scroll.setScrollX(MaxScroll);
                }
            }
        });
    }
    /**
     * Copies the four current strings and minutes into the summary views. Active_Val takes a
     * minute count and formats hours and minutes itself.
     */
    private void UpdateValue(){
            Step_Val.setText(Current_Step);
            Distance_Val.setText(Current_Distance);
            Burn_Val.setText(Current_Calories);
            Active_Val.setTotalMinute(Current_Active);
    }
    /**
     * Reloads the summary and graph from Aldi_app. It first resets the stored
     * "Device_Current_Data_Calories" to 0, then fills the text values, then reapplies zoom and
     * dataset for TypeSelection. Any exception from the outer block is ignored.
     */
    public void DataReload(){
        try {
            Prefs.edit()
                    .putInt("Device_Current_Data_Calories", 0).commit();
            HashMap<String, Object> item;
            int Step;
            int Calories;
            int KM;
            Today = Aldi_app.isToday();

            item = Aldi_app.getDailySummary(true);
            // With an empty summary the text resets to zeros, the graph gets an empty list, and
            // the method returns before the zoom and dataset reload below.
            if(item.size()<=0){
               Log.d("DebugMessage","Clear Current Data 7");
                Current_Step = "0";
                Current_Calories = "0";
                Current_Distance = "0.0";
                Current_Active = 0;
                GraphView.SetDataSet(new ArrayList<>());
                GraphView.SetInteger(true);
                UpdateValue();
                return;
            }
            try {
                Step = (int) item.get("Summary_Step");
                // Stored calories are divided by 100 using integer division, e.g. 12345 shows as
                // "123".
                Calories = ((int) item.get("Summary_Calories") / 100);
                KM = (int) item.get("Summary_Distance");
                Current_Active = (int) item.get("Summary_Active_Minute");

                // Example: KM = 12345678 gives 12345678 / 100000 = 123 in int division, so rawKM =
                // 12300000.
                double rawKM = KM / 100000 * 100000; // drop precision below 0.01 km
                DecimalFormat df = new DecimalFormat("0.00");
                df.setRoundingMode(RoundingMode.DOWN);

                Current_Step = String.valueOf(Step);
                Current_Calories = String.valueOf(Calories);
                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    // 10000000 raw units make one kilometre, so 12300000 formats as "1.23". The
                    // DOWN rounding mode keeps the format from rounding up.
                    Current_Distance = df.format(rawKM / 10000000);
                } else {
                    // The imperial value is rounded by String.format rather than truncated.
                    // Example: 12300000 × 0.62150 / 10000000 ≈ 0.7644, shown as "0.76". Locale.US
                    // forces a dot as the decimal separator.
                    Current_Distance = String.format(Locale.US, "%.2f", (rawKM * KmToMile / 10000000));
                }
                UpdateValue();
            }catch (Exception ex){
                ex.printStackTrace();
                Log.d("DebugMessage","Clear Current Data 6");
                Current_Step = "0";
                Current_Calories = "0";
                Current_Distance = "0.0";
                Current_Active = 0;
                UpdateValue();
            }

            try{
                // Same zoom choice and TypeSelection-to-dataset mapping as the zoom buttons, so a
                // reload shows the chart the user last picked.
                if(TypeSelection != 4) {
                    GraphView.SetZoomsize(Aldi_app.getZoomLevel());
                }else{
                    GraphView.SetZoomsize(Aldi_app.getHRZoomLevel());
                }
                if (TypeSelection == 0) {
                    GraphView.SetDataSet(Aldi_app.getDailyGraph(0));
                } else if (TypeSelection == 1) {
                    GraphView.SetDataSet(Aldi_app.getDailyGraph(2));
                } else if (TypeSelection == 2) {
                    GraphView.SetDataSet(Aldi_app.getDailyGraph(1));
                } else if (TypeSelection == 3) {
                    GraphView.SetDataSet(Aldi_app.getDailyGraph(3));
                }else if (TypeSelection == 4) {
                    GraphView.SetDataSet(Aldi_app.getDailyGraph(4));
                }
                // The delay here is 20 ms, shorter than the 100 ms used by the button handlers; it
                // also checks that the fragment is attached.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                    }
                }, 20);
            }catch (Exception ex){

            }
        }catch (Exception ex){

        }
    }
    /**
     * Sets the summary text from values pushed by the caller instead of from Aldi_app, and leaves
     * the graph untouched. Any failure resets the text to zeros.
     */
    public void SetDirectData(int SetStep,int SetCalories,double SetKM,int activeminute,int icon){
        try {
            // The cast to int happens before the division, so 12345678.9 becomes 12345678 and then
            // 12300000; it is then formatted like DataReload's distance.
            double rawKM = (int) SetKM / 100000*100000; // drop precision below 0.01 km
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.DOWN);
            Current_Step = String.valueOf(SetStep);
            // Unlike DataReload, calories are shown exactly as passed, with no division by 100.
            Current_Calories = String.valueOf(SetCalories);
            Current_Active = activeminute;
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                Current_Distance = df.format(rawKM / 10000000);
            } else {
                Current_Distance = String.format(Locale.US, "%.2f",(rawKM * KmToMile / 10000000));
            }
            // The heart-rate heading is set only when the heart-rate layout was chosen in
            // onCreateView.
            if(Prefs.getBoolean("Writband_Display_HR_Setting", false)) {
                HeartRate_Val.setText(getString(R.string.Chest_main_title_HeartRate_s));
            }
            UpdateValue();
        }catch (Exception ex){
            ex.printStackTrace();
            Log.d("DebugMessage","Clear Current Data 8");
            Current_Step = "0";
            Current_Calories = "0";
            Current_Distance = "0.0";

            Current_Active = 0;
            UpdateValue();
        }
    }


}
